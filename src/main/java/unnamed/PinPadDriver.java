/*
 * Receiving side of PIN entry, fed by the pad while a requestPin runs.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 输密回调：按键，结束时的结果（0 成功带 PIN 密文，-7006 取消，-7005 跳过，其他超时）。
 */
public interface PinPadDriver extends IInterface {

	void onKeyInput(byte keyCode) throws RemoteException;

	void onPinResult(int ret, byte[] pinData) throws RemoteException;

	/**
	 * Being its own Binder, a subclass can be passed straight to requestPin.
	 */
	abstract class Listener extends Binder implements PinPadDriver {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
