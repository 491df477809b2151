package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * U-API 的 EMV 内核：AID / CA 公钥参数，发起 EMV 流程（结果经 {@link EmvCallback}），读标签，
 * 交上联机结果，确认卡号，选应用。
 */
public interface EmvHandler extends IInterface {

	int updateAids(List<PacketRecord> aids) throws RemoteException;

	int updateRids(List<RidRecord> rids) throws RemoteException;

	/** 按参数（channelType 0 接触 / 1 非接，procType，transAmt，9C，transDate...）发起 EMV 流程。 */
	int startEmv(Bundle params, EmvCallback callback) throws RemoteException;

	/** 读电子现金余额，slot 0 接触 / 1 非接。 */
	int startEmvForBalance(EmvCallback callback, int slot) throws RemoteException;

	/** 读当前交易的标签值，slot 0 接触 / 1 非接；没有时为 null。 */
	byte[] readTag(byte[] tag, int slot) throws RemoteException;

	/** 联机结果：rejCode（应答码）、authCode、recvField55（发卡行数据）。 */
	void finishOnline(int result, Bundle response) throws RemoteException;

	void confirmPan(boolean confirmed) throws RemoteException;

	/** 选第 index 个应用，-1 取消。 */
	void selectApp(int index) throws RemoteException;

	void setAmountData(String amount) throws RemoteException;

	void setCertVerified(boolean verified) throws RemoteException;
}
