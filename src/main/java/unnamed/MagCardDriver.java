/*
 * Declares the callback a magnetic stripe search reports to, carrying a result code and the track
 * data.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 刷卡结果回调：0 成功（带磁道数据），-3 超时，-5001 无刷卡，-5999 其他错误。
 */
public interface MagCardDriver extends IInterface {

	void onSearchResult(int retCode, MagTrackData trackData) throws RemoteException;

	abstract class Listener extends Binder implements MagCardDriver {
		@Override
		public IBinder asBinder() {
			// The listener answers asBinder with itself, so it can be passed directly to
			// MagCardReader.startSearch.
			return this;
		}
	}
}
