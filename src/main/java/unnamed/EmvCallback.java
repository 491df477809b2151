/*
 * Declares the callbacks an EMV kernel makes while a card transaction runs: application selection,
 * card number and certificate confirmation, risk management, PIN entry and key presses, parameter
 * requests, the online step and the final result code with a bundle.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * EMV 流程回调。onFinish 的 retCode：0 成功，-8003 需联机，-8020 取消，-8021 拒绝，其他为错误。
 */
public interface EmvCallback extends IInterface {

	void onSelApp(List<String> appNameList, boolean isFirstSelect) throws RemoteException;

	void onConfirmCardNo(String cardNo) throws RemoteException;

	void onCertVerify(String certType, String certInfo) throws RemoteException;

	void onTRiskManage(String cardNo, String amount) throws RemoteException;

	void onCardHolderInputPin(boolean isOnlinePin, int leftTimes) throws RemoteException;

	void onPinPress(byte key) throws RemoteException;

	void onSetAIDParameter(String appList) throws RemoteException;

	void onSetCAPubkey(String rid, int index, int arithInd) throws RemoteException;

	void onOnlineProc(Bundle params) throws RemoteException;

	void onFinish(int retCode, Bundle bundle) throws RemoteException;

	abstract class Listener extends Binder implements EmvCallback {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
