/*
 * Declares starting a magnetic card search with a timeout in seconds, and stopping it.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 磁条卡寻卡：刷卡结果由 {@link MagCardDriver} 返回。
 */
public interface MagCardReader extends IInterface {

	void startSearch(MagCardDriver callback, int timeoutSeconds) throws RemoteException;

	void stop() throws RemoteException;
}
