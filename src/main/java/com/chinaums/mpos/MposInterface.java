/*
 * Declares the plugin's remote service as a Binder interface and supplies both ends of the IPC:
 * Stub is the service-side base that unpacks each incoming transaction and calls the matching
 * method on the subclass, while Proxy is the client-side object that packs the arguments and sends
 * them to the remote binder. Every call carries the same payload in the same order: the interface
 * token, an int flag telling whether a Bundle follows, the Bundle, then the callback's binder.
 * Only umspay returns a value; the other methods reply with just an exception status, and results
 * travel back through the ResultCallback.
 */
package com.chinaums.mpos;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 插件远程服务接口（按 aidl 生成的形式写出）。每个方法：参数包 + 结果回调。
 */
public interface MposInterface extends IInterface {
    int umspay(Bundle params, ResultCallback callback) throws RemoteException;
    void cancelTransaction(Bundle params, ResultCallback callback) throws RemoteException;
    void checkVersionUpdate(Bundle params, ResultCallback callback) throws RemoteException;
    void checkCurrentEnv(Bundle params, ResultCallback callback) throws RemoteException;
    void forbiddenApi(Bundle params, ResultCallback callback) throws RemoteException;
    void forbiddenApiWithStatus(Bundle params, ResultCallback callback) throws RemoteException;
    void getCardNum(Bundle params, ResultCallback callback) throws RemoteException;
    void getDeviceId(Bundle params, ResultCallback callback) throws RemoteException;
    void printBill(Bundle params, ResultCallback callback) throws RemoteException;
    void pay(Bundle params, ResultCallback callback) throws RemoteException;
    void preAuth(Bundle params, ResultCallback callback) throws RemoteException;
    void preAuthCancel(Bundle params, ResultCallback callback) throws RemoteException;
    void preAuthFin(Bundle params, ResultCallback callback) throws RemoteException;
    void preAuthFinCancel(Bundle params, ResultCallback callback) throws RemoteException;
    void queryOrderInfo(Bundle params, ResultCallback callback) throws RemoteException;
    void refund(Bundle params, ResultCallback callback) throws RemoteException;
    void resupplyVoucher(Bundle params, ResultCallback callback) throws RemoteException;
    void setDevice(Bundle params, ResultCallback callback) throws RemoteException;
    void returnGoods(Bundle params, ResultCallback callback) throws RemoteException;

    /**
     * Base for the service implementation: a subclass implements the nineteen methods, and
     * onTransact turns each binder call into one of them.
     */
    abstract class Stub extends Binder implements MposInterface {
        /**
         * Token written by Proxy and checked by onTransact; both processes must use the same
         * string, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.chinaums.mpos.MposInterface";
        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION, and caller and service must
         * agree on every one, so reordering breaks clients built with other numbers; a new method
         * takes the next offset after returnGoods, and the upper bound of the range check in
         * onTransact must move to it.
         */
        static final int TRANSACTION_umspay = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_cancelTransaction = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_checkVersionUpdate = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_checkCurrentEnv = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_forbiddenApi = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_forbiddenApiWithStatus = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getCardNum = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getDeviceId = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_printBill = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_pay = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_preAuth = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_preAuthCancel = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_preAuthFin = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_preAuthFinCancel = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_queryOrderInfo = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_refund = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_resupplyVoucher = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_setDevice = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_returnGoods = IBinder.FIRST_CALL_TRANSACTION + 18;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface return it, which is
         * how asInterface skips the Parcel round trip for callers in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder lives in this process
         * and implements the interface, and otherwise a Proxy that forwards each call across
         * processes.
         */
        public static MposInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof MposInterface) {
                return (MposInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads a call in the order Proxy writes it: token check, Bundle flag and Bundle, callback
         * binder, and only then dispatches on the code.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query; answering with DESCRIPTOR
            // lets the other side confirm which interface this binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range go to Binder's default handling instead of
            // being read as a method call.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > TRANSACTION_returnGoods) {
                return super.onTransact(code, data, reply, flags);
            }
            // The token is checked before any argument is read, so a Parcel meant for another
            // interface is rejected rather than misread.
            data.enforceInterface(DESCRIPTOR);
            // A flag of 0 means the caller passed null params, so implementations can receive a
            // null Bundle and must handle it.
            Bundle params = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            // A null binder gives a null callback, a binder from this process gives the local
            // object, and a remote one gives a ResultCallback proxy.
            ResultCallback callback = ResultCallback.Stub.asInterface(data.readStrongBinder());
            switch (code) {
                // The exception status is written before the int, matching Proxy, which calls
                // readException and then readInt; swapping the writes would make the caller read
                // the wrong field.
                case TRANSACTION_umspay: {
                    int result = this.umspay(params, callback);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_cancelTransaction:
                    this.cancelTransaction(params, callback);
                    break;
                case TRANSACTION_checkVersionUpdate:
                    this.checkVersionUpdate(params, callback);
                    break;
                case TRANSACTION_checkCurrentEnv:
                    this.checkCurrentEnv(params, callback);
                    break;
                case TRANSACTION_forbiddenApi:
                    this.forbiddenApi(params, callback);
                    break;
                case TRANSACTION_forbiddenApiWithStatus:
                    this.forbiddenApiWithStatus(params, callback);
                    break;
                case TRANSACTION_getCardNum:
                    this.getCardNum(params, callback);
                    break;
                case TRANSACTION_getDeviceId:
                    this.getDeviceId(params, callback);
                    break;
                case TRANSACTION_printBill:
                    this.printBill(params, callback);
                    break;
                case TRANSACTION_pay:
                    this.pay(params, callback);
                    break;
                case TRANSACTION_preAuth:
                    this.preAuth(params, callback);
                    break;
                case TRANSACTION_preAuthCancel:
                    this.preAuthCancel(params, callback);
                    break;
                case TRANSACTION_preAuthFin:
                    this.preAuthFin(params, callback);
                    break;
                case TRANSACTION_preAuthFinCancel:
                    this.preAuthFinCancel(params, callback);
                    break;
                case TRANSACTION_queryOrderInfo:
                    this.queryOrderInfo(params, callback);
                    break;
                case TRANSACTION_refund:
                    this.refund(params, callback);
                    break;
                case TRANSACTION_resupplyVoucher:
                    this.resupplyVoucher(params, callback);
                    break;
                case TRANSACTION_setDevice:
                    this.setDevice(params, callback);
                    break;
                case TRANSACTION_returnGoods:
                    this.returnGoods(params, callback);
                    break;
                // Every code that passes the range check has its own case, so this branch is not
                // reached.
                default:
                    break;
            }
            // Void methods reply with just the no-exception marker, which the Proxy's
            // readException consumes.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements MposInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one call and returns the filled reply, which the caller then owns and must
             * recycle; the request Parcel is always recycled here.
             */
            private Parcel call(int code, Bundle params, ResultCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and the Bundle, or just 0 for null, which is the flag onTransact
                    // reads before deciding whether to unparcel a Bundle.
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null callback goes over as a null binder, which the service side turns
                    // back into a null ResultCallback.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make this a two-way call: the thread waits until the service's
                    // onTransact has returned and filled the reply.
                    remote.transact(code, data, reply, 0);
                    // Rethrows any exception the reply carries, so a failure on the service side
                    // surfaces here instead of as bad data.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Reads the int that Stub writes after the no-exception marker, and recycles the reply
             * even when reading fails.
             */
            @Override
            public int umspay(Bundle params, ResultCallback callback) throws RemoteException {
                Parcel reply = call(TRANSACTION_umspay, params, callback);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            /**
             * Void calls have nothing to read beyond the exception status that call already
             * checked, so the reply is recycled at once.
             */
            @Override
            public void cancelTransaction(Bundle params, ResultCallback callback) throws RemoteException {
                call(TRANSACTION_cancelTransaction, params, callback).recycle();
            }

            @Override
            public void checkVersionUpdate(Bundle params, ResultCallback callback) throws RemoteException {
                call(TRANSACTION_checkVersionUpdate, params, callback).recycle();
            }

            @Override
            public void checkCurrentEnv(Bundle params, ResultCallback callback) throws RemoteException {
                call(TRANSACTION_checkCurrentEnv, params, callback).recycle();
            }

            @Override
            public void forbiddenApi(Bundle params, ResultCallback callback) throws RemoteException {
                call(TRANSACTION_forbiddenApi, params, callback).recycle();
            }

            @Override
            public void forbiddenApiWithStatus(Bundle params, ResultCallback callback) throws RemoteException {
                call(TRANSACTION_forbiddenApiWithStatus, params, callback).recycle();
            }

            @Override
            public void getCardNum(Bundle params, ResultCallback callback) throws RemoteException {
                call(TRANSACTION_getCardNum, params, callback).recycle();
            }

            @Override
            public void getDeviceId(Bundle params, ResultCallback callback) throws RemoteException {
                call(TRANSACTION_getDeviceId, params, callback).recycle();
            }

            @Override
            public void printBill(Bundle params, ResultCallback callback) throws RemoteException {
                call(TRANSACTION_printBill, params, callback).recycle();
            }

            @Override
            public void pay(Bundle params, ResultCallback callback) throws RemoteException {
                call(TRANSACTION_pay, params, callback).recycle();
            }

            @Override
            public void preAuth(Bundle params, ResultCallback callback) throws RemoteException {
                call(TRANSACTION_preAuth, params, callback).recycle();
            }

            @Override
            public void preAuthCancel(Bundle params, ResultCallback callback) throws RemoteException {
                call(TRANSACTION_preAuthCancel, params, callback).recycle();
            }

            @Override
            public void preAuthFin(Bundle params, ResultCallback callback) throws RemoteException {
                call(TRANSACTION_preAuthFin, params, callback).recycle();
            }

            @Override
            public void preAuthFinCancel(Bundle params, ResultCallback callback) throws RemoteException {
                call(TRANSACTION_preAuthFinCancel, params, callback).recycle();
            }

            @Override
            public void queryOrderInfo(Bundle params, ResultCallback callback) throws RemoteException {
                call(TRANSACTION_queryOrderInfo, params, callback).recycle();
            }

            @Override
            public void refund(Bundle params, ResultCallback callback) throws RemoteException {
                call(TRANSACTION_refund, params, callback).recycle();
            }

            @Override
            public void resupplyVoucher(Bundle params, ResultCallback callback) throws RemoteException {
                call(TRANSACTION_resupplyVoucher, params, callback).recycle();
            }

            @Override
            public void setDevice(Bundle params, ResultCallback callback) throws RemoteException {
                call(TRANSACTION_setDevice, params, callback).recycle();
            }

            @Override
            public void returnGoods(Bundle params, ResultCallback callback) throws RemoteException {
                call(TRANSACTION_returnGoods, params, callback).recycle();
            }
        }
    }
}
