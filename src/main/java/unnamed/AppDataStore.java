package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 智能 POS 设备服务（U-API，包 com.ums.upos.uapi，action com.ums.upos.uservice）的客户端接口：
 * 登录，取打印机、读卡器、CPU 卡操作、EMV、密码键盘、钱箱、磁条卡寻卡，设备信息与认证。
 * 服务与客户端在同一进程时由 {@link Stub#asInterface} 取得本地对象。
 */
public interface AppDataStore extends IInterface {

	/** 登录，返回 0/2 成功，1 需重试，其他失败。 */
	int login(Bundle bundle, String sessionKey) throws RemoteException;

	void disconnect() throws RemoteException;

	Bundle getDeviceInfo() throws RemoteException;

	/** 以随机数做设备认证，返回 AUTHDATA。 */
	Bundle authenticate(String random) throws RemoteException;

	PrinterDriver getPrinter() throws RemoteException;

	/** 读卡器：1 接触 IC 卡，7 非接卡。 */
	IccCardReader getCardReader(int slot) throws RemoteException;

	IccCardHandler getCpuHandler(IccCardReader reader) throws RemoteException;

	EmvHandler getEmvHandler() throws RemoteException;

	PinPad getPinPad() throws RemoteException;

	CashBoxDriver getCashBoxDriver() throws RemoteException;

	MagCardReader getCardSearcher() throws RemoteException;

	abstract class Stub extends Binder implements AppDataStore {

		public static final String DESCRIPTOR = "com.ums.upos.uapi.DeviceService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static AppDataStore asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof AppDataStore) {
				return (AppDataStore) local;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
