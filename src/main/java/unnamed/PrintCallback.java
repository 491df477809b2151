/*
 * Receiving side of a print job started by PrinterDriver.print.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * 打印结果回调：0 成功，-1005 缺纸，其他失败。
 */
public interface PrintCallback extends IInterface {

	void onPrintResult(int ret);

	/**
	 * Being its own Binder, it can be handed to print directly.
	 */
	abstract class Listener extends Binder implements PrintCallback {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
