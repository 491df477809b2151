/*
 * Declares searching for a card of the listed types within a timeout in seconds, with results on
 * the callback, and closing the reader.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * U-API 读卡器（接触或非接）：按卡类型寻卡，结果由 {@link CardReaderDriver} 返回。
 */
public interface IccCardReader extends IInterface {

	int searchCard(CardReaderDriver callback, int timeoutSeconds, String[] cardTypes) throws RemoteException;

	void close() throws RemoteException;
}
