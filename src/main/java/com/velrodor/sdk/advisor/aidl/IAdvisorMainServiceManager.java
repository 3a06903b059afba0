/*
 * Carries two calls across processes over a Binder. Each call sends a conversation type, an id, an
 * optional level for the set call, and a callback binder. The caller goes through asInterface,
 * which yields either the local Stub or a Proxy. The Proxy writes the interface token and the
 * arguments into a Parcel and transacts a numbered code. The Stub's onTransact checks the token,
 * reads the arguments in the same order and calls the service's own implementation. No value comes
 * back in the reply. A result reaches the caller only through the IFendaRenPushLevelCallback
 * passed along.
 */
package com.velrodor.sdk.advisor.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The main process's advisor service as the tools process calls it (AdvisorToolsIPCManager): the
 * chat push level of a conversation, read or set, answered through the callback. In the form the
 * aidl tool gives an interface (Stub the service side, asInterface the caller's side).
 */
public interface IAdvisorMainServiceManager extends IInterface {

    void getChatPushLevel(int type, String id, IFendaRenPushLevelCallback callback) throws RemoteException;

    void setChatPushLevel(int type, String id, int level, IFendaRenPushLevelCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IAdvisorMainServiceManager {
        /**
         * The Proxy writes this token and enforceInterface checks it. Both processes must use the
         * same string, or the Stub rejects the call.
         */
        static final String DESCRIPTOR = "com.velrodor.sdk.advisor.aidl.IAdvisorMainServiceManager";
        /**
         * The Proxy and the Stub identify each call by these codes. Changing or reordering them on
         * one side only makes the calls reach the wrong method.
         */
        static final int TRANSACTION_getChatPushLevel = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setChatPushLevel = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Inside the same process it hands back the Stub itself,
         * so calls skip parcelling. Otherwise it wraps the binder in a Proxy.
         */
        public static IAdvisorMainServiceManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAdvisorMainServiceManager) {
                return (IAdvisorMainServiceManager) local;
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
                // Answers the framework's interface query with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // The fields are read in the order the Proxy wrote them: int type, String id, then
                // the callback binder. Any change in order must be made on both sides.
                case TRANSACTION_getChatPushLevel: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    String id = data.readString();
                    // A null callback binder turns into a null callback here, so the
                    // implementation has to allow for null.
                    getChatPushLevel(type, id, IFendaRenPushLevelCallback.Stub.asInterface(data.readStrongBinder()));
                    // Written once the implementation returns, telling the Proxy that no exception
                    // occurred.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setChatPushLevel: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    String id = data.readString();
                    // The level comes between the id and the callback, matching setChatPushLevel
                    // in the Proxy.
                    int level = data.readInt();
                    setChatPushLevel(type, id, level, IFendaRenPushLevelCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The caller's side of the interface. It turns each method call into one transaction on
         * the remote binder.
         */
        private static class Proxy implements IAdvisorMainServiceManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void getChatPushLevel(int type, String id, IFendaRenPushLevelCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(id);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 0 makes the call two-way, so the caller blocks until the remote
                    // onTransact returns.
                    remote.transact(TRANSACTION_getChatPushLevel, data, reply, 0);
                    // Rethrows on this side an exception that the remote side wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setChatPushLevel(int type, String id, int level, IFendaRenPushLevelCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(id);
                    data.writeInt(level);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Same sequence as getChatPushLevel, with the level written after the id.
                    remote.transact(TRANSACTION_setChatPushLevel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
