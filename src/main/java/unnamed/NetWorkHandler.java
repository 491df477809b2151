/*
 * Binder IPC contract for a network service with five calls: start with a configuration Bundle,
 * send a packet to an ip and port, and set, add or remove NetWorkListener callbacks keyed by an
 * int handle. The serving side extends NetWorkHandlerStub, which unpacks each incoming
 * transaction. Clients get a NetWorkHandlerProxy from asInterface, and it packs each call the same
 * way. Both sides must agree on codes and argument order: start is 1, addListener 2,
 * removeListener 3, sendPacket 4, setListener 5, and each Parcel begins with the same interface
 * token.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NetWorkHandler extends IInterface {

	boolean addListener(int handle, NetWorkListener listener) throws RemoteException;

	boolean removeListener(int handle, NetWorkListener listener) throws RemoteException;

	int start(Bundle config) throws RemoteException;

	void sendPacket(String ip, int port, NetWorkListener listener) throws RemoteException;

	void setListener(NetWorkListener listener) throws RemoteException;

	public static abstract class NetWorkHandlerStub extends Binder implements NetWorkHandler {
		/**
		 * Dispatches by transaction code. Each case checks the interface token, reads arguments in
		 * the exact order the proxy wrote them, calls the subclass implementation, then writes the
		 * no-exception header before any result. Unknown codes fall through to Binder's default
		 * handling.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch(code) {
			default:
				return super.onTransact(code, data, reply, flags);
			case INTERFACE_TRANSACTION:
				reply.writeString("com.ums.upos.uapi.network.NetWorkHandler");
				return true;
			case 0X1: {
				data.enforceInterface("com.ums.upos.uapi.network.NetWorkHandler");
				Bundle _arg0 = null;
				// A leading int says whether a Bundle follows, matching the proxy's 1/0 marker, so
				// a null config arrives as null.
				if ((0 != data.readInt())) {
					_arg0 = Bundle.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				int _result = start(_arg0);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case 0x2: {
				data.enforceInterface("com.ums.upos.uapi.network.NetWorkHandler");
				// Listener binders are wrapped through NetWorkListenerStub.asInterface, which
				// gives a local object for an in-process listener and a proxy otherwise. Booleans
				// travel as 1 or 0.
				boolean _result = addListener(data.readInt(), NetWorkListener.NetWorkListenerStub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case 0x3: {
				data.enforceInterface("com.ums.upos.uapi.network.NetWorkHandler");
				boolean _result = removeListener(data.readInt(), NetWorkListener.NetWorkListenerStub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			case 0x4: {
				data.enforceInterface("com.ums.upos.uapi.network.NetWorkHandler");
				sendPacket(data.readString(), data.readInt(), NetWorkListener.NetWorkListenerStub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case 0x5: {
				data.enforceInterface("com.ums.upos.uapi.network.NetWorkHandler");
				setListener(NetWorkListener.NetWorkListenerStub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			}
		}

		/**
		 * Returns the local implementation directly when the binder lives in this process, so no
		 * parcelling is needed; otherwise it wraps the binder in a proxy. A null binder gives
		 * null.
		 */
		public static NetWorkHandler asInterface(IBinder obj) {
			if (null == obj) {
				return null;
			}

			IInterface iin = obj.queryLocalInterface("com.ums.upos.uapi.network.NetWorkHandler");
			if (iin != null && iin instanceof NetWorkHandler) {
				return (NetWorkHandler) iin;
			}
			return new NetWorkHandlerStub.NetWorkHandlerProxy(obj);
		}

		static class NetWorkHandlerProxy implements NetWorkHandler {
			/**
			 * Binder of the remote service; every proxy call transacts on it.
			 */
			private IBinder remote;

			NetWorkHandlerProxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			public int start(Bundle config) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				int result;
				try {
					data.writeInterfaceToken("com.ums.upos.uapi.network.NetWorkHandler");
					if (null != config) {
						data.writeInt(1);
						config.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// FIRST_CALL_TRANSACTION equals 1, the code the stub routes to start.
					remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
					// readException rethrows any exception the service reported, so the result int
					// is read only after a successful call.
					reply.readException();
					result = reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			public void sendPacket(String ip, int port, NetWorkListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.ums.upos.uapi.network.NetWorkHandler");
					data.writeString(ip);
					data.writeInt(port);
					// A null listener is sent as a null binder, which the stub turns back into
					// null through asInterface.
					data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
					remote.transact(4, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void setListener(NetWorkListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.ums.upos.uapi.network.NetWorkHandler");
					data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
					remote.transact(5, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public boolean addListener(int handle, NetWorkListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean result = false;
				try {
					data.writeInterfaceToken("com.ums.upos.uapi.network.NetWorkHandler");
					data.writeInt(handle);
					data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
					remote.transact(2, data, reply, 0);
					reply.readException();
					// Any nonzero reply int means true.
					result = 0 != reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}

			public boolean removeListener(int handle, NetWorkListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				boolean result = false;
				try {
					data.writeInterfaceToken("com.ums.upos.uapi.network.NetWorkHandler");
					data.writeInt(handle);
					data.writeStrongBinder((listener != null) ? listener.asBinder() : null);
					remote.transact(3, data, reply, 0);
					reply.readException();
					result = 0 != reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}

				return result;
			}
		}
	}
}
