/*
 * Declares the one-method callback through which a cash drawer driver reports its open result as
 * an int code.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 开钱箱结果回调（0 成功）。
 */
public interface CashBoxCallback extends IInterface {

	void onCashBoxResult(int retCode) throws RemoteException;

	abstract class Listener extends Binder implements CashBoxCallback {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
