/*
 * Binder IPC contract for callbacks from a network service: connect, disconnect and incoming data
 * per int handle, plus an error code. A client extends NetWorkListenerStub to receive these calls.
 * The service side gets a NetWorkListenerProxy through asInterface to send them. Proxy methods and
 * onTransact share codes 1 to 4 in declaration order, and each Parcel begins with the listener
 * interface token.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NetWorkListener extends IInterface {
	void onConnect(int handle) throws RemoteException;

	void onDisconnect(int handle) throws RemoteException;

	void onData(int handle, Bundle data) throws RemoteException;

	void onError(int error) throws RemoteException;

	public abstract static class NetWorkListenerStub extends Binder implements NetWorkListener {
		/**
		 * Uses the same lookup as NetWorkHandlerStub.asInterface: a local listener is returned as
		 * is, and a remote one is wrapped in a proxy.
		 */
		public static NetWorkListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}

			IInterface iin = obj.queryLocalInterface("com.ums.upos.uapi.network.NetWorkListener");
			if (iin != null && iin instanceof NetWorkListener) {
				return (NetWorkListener) iin;
			}

			return new NetWorkListenerStub.NetWorkListenerProxy(obj);
		}

		static class NetWorkListenerProxy implements NetWorkListener {
			private IBinder remote;

			NetWorkListenerProxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onConnect(int handle) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.ums.upos.uapi.network.NetWorkListener");
					data.writeInt(handle);
					// FIRST_CALL_TRANSACTION is 1, the code onTransact routes to onConnect. Flag 0
					// makes the call synchronous, so the caller waits for the reply.
					remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void onDisconnect(int handle)throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.ums.upos.uapi.network.NetWorkListener");
					data.writeInt(handle);
					remote.transact(2, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void onData(int handle, Bundle data) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.ums.upos.uapi.network.NetWorkListener");
					_data.writeInt(handle);
					// A 1/0 marker precedes the Bundle so that onTransact can rebuild a null
					// argument as null.
					if ((null != data)) {
						_data.writeInt(1);
						data.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					remote.transact(3, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void onError(int error) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.ums.upos.uapi.network.NetWorkListener");
					_data.writeInt(error);
					remote.transact(4, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}

		/**
		 * Reads arguments in the order the proxy wrote them. For code 3, the handle comes before
		 * the Bundle marker, so neither side can change that order alone.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch(code) {

			default:
				return super.onTransact(code, data, reply, flags);
			case 0X1: {
				data.enforceInterface("com.ums.upos.uapi.network.NetWorkListener");
				onConnect(data.readInt());
				reply.writeNoException();
				return true;
			}
			case 0X2: {
				data.enforceInterface("com.ums.upos.uapi.network.NetWorkListener");
				onDisconnect(data.readInt());
				reply.writeNoException();
				return true;
			}
			case 0X3: {
				data.enforceInterface("com.ums.upos.uapi.network.NetWorkListener");
				int _arg0 = data.readInt();
				Bundle _arg1;
				if ((0 != data.readInt())) {
					_arg1 = Bundle.CREATOR.createFromParcel(data);
				} else {
					_arg1 = null;
				}
				onData(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case 0X4: {
				data.enforceInterface("com.ums.upos.uapi.network.NetWorkListener");
				int _arg0 = data.readInt();
				onError(_arg0);
				reply.writeNoException();
				return true;
			}
			// Answers descriptor queries with the same name the proxies write as their token.
			case INTERFACE_TRANSACTION:
				reply.writeString("com.ums.upos.uapi.network.NetWorkListener");
				return true;
			}

		}
	}
}
