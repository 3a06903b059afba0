/*
 * The return channel of the push-level calls, as a Binder interface with a Stub for the side that
 * receives results and a Proxy for the side that sends them. onSuccess carries one int value.
 * onFailure carries an int error code and a message. The Proxy parcels these behind the descriptor
 * token under a fixed transaction code, and onTransact unpacks them in the same order and calls
 * the local implementation.
 */
package com.velrodor.sdk.advisor.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The answer of a chat push-level query or change, handed from the main process back to the tools
 * process, in the form the aidl tool gives an interface (Stub the receiving side, asInterface the
 * sending side).
 */
public interface IFendaRenPushLevelCallback extends IInterface {

    void onSuccess(int value) throws RemoteException;

    void onFailure(int errorCode, String errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements IFendaRenPushLevelCallback {
        /**
         * The token written by the Proxy and checked by enforceInterface, so both processes must
         * use the same string.
         */
        static final String DESCRIPTOR = "com.velrodor.sdk.advisor.aidl.IFendaRenPushLevelCallback";
        /**
         * The Proxy and the Stub must use the same codes, or a result arrives at the wrong method.
         */
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFailure = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when it lives in this process.
         * Otherwise it returns a Proxy that forwards across processes.
         */
        public static IFendaRenPushLevelCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFendaRenPushLevelCallback) {
                return (IFendaRenPushLevelCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess:
                    // A call whose token does not match is rejected before the value is read.
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFailure:
                    data.enforceInterface(DESCRIPTOR);
                    // The error code is read before the message, the same order in which the Proxy
                    // writes them.
                    int errorCode = data.readInt();
                    onFailure(errorCode, data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not listed here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Wraps the binder received from the other process, so that reporting a result becomes one
         * transaction.
         */
        private static class Proxy implements IFendaRenPushLevelCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onSuccess(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    // Flag 0 waits for the receiver's onSuccess to return before continuing.
                    remote.transact(TRANSACTION_onSuccess, data, reply, 0);
                    // An exception raised on the receiving side is rethrown here.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorCode);
                    data.writeString(errorMsg);
                    // Error code and message travel in one transaction, read back in this order by
                    // onTransact.
                    remote.transact(TRANSACTION_onFailure, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
