/*
 * Declares the single call that asks the driver to open the cash drawer, with the outcome arriving
 * on the callback.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 钱箱：打开结果由 {@link CashBoxCallback} 返回。
 */
public interface CashBoxDriver extends IInterface {

	void openCashBox(CashBoxCallback callback) throws RemoteException;
}
