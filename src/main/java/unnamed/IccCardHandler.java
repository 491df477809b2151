package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * CPU 卡操作：上电（写入 ATR）、下电、发送 APDU。
 */
public interface IccCardHandler extends IInterface {

	boolean powerOn(byte[] atr) throws RemoteException;

	void powerOff() throws RemoteException;

	/** 发送 APDU，应答写回 command；返回 0 成功。 */
	int transmit(ApduCommand command) throws RemoteException;
}
