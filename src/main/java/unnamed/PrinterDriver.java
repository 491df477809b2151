/*
 * Bitmaps are queued with appendBitmap first, and print then reports its outcome only through the
 * callback, since it returns nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * U-API 打印机：0 为正常；追加位图后打印，结果由 {@link PrintCallback} 返回（-1005 缺纸）。
 */
public interface PrinterDriver extends IInterface {

	int getStatus() throws RemoteException;

	int appendBitmap(Bitmap bitmap) throws RemoteException;

	void print(PrintCallback callback) throws RemoteException;
}
