package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 寻卡结果回调：0 寻到卡（CardType），-3 超时，-10199 非 IC 卡。
 */
public interface CardReaderDriver extends IInterface {

	void onSearchResult(int retCode, Bundle bundle) throws RemoteException;

	abstract class Listener extends Binder implements CardReaderDriver {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
