/*
 * Carries two calls to the tools process's service over Binder: whether push interrupts are
 * forbidden, and a JSON string handed to it. asInterface returns the Stub itself in its own
 * process and a Proxy elsewhere. The Proxy writes the token and the argument, transacts and reads
 * the reply; Stub.onTransact checks the token, calls the implementation and writes
 * writeNoException and then the result. Each transaction code and the order of values must match
 * on both sides.
 */
package com.velrodor.teach.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The tools process's service as the main process calls it (UPMainIPCManager), in the form the
 * aidl tool gives an interface: Stub is the service side, asInterface the caller's side (the Stub
 * itself in one process, a Proxy over the Binder across processes).
 */
public interface IToolsServiceManager extends IInterface {

    boolean isForbidPushInterrupts() throws RemoteException;

    void setInjectJson(String json) throws RemoteException;

    abstract class Stub extends Binder implements IToolsServiceManager {
        private static final String DESCRIPTOR = "com.velrodor.teach.aidl.IToolsServiceManager";
        /**
         * The codes are FIRST_CALL_TRANSACTION and the one after it. The switch in onTransact maps
         * each to its method, and any other code goes to Binder's own handling.
         */
        static final int TRANSACTION_isForbidPushInterrupts = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setInjectJson = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IToolsServiceManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IToolsServiceManager) {
                return (IToolsServiceManager) local;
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
                case TRANSACTION_isForbidPushInterrupts:
                    // The token is checked inside each case rather than before the switch because
                    // INTERFACE_TRANSACTION carries no token.
                    data.enforceInterface(DESCRIPTOR);
                    boolean forbid = isForbidPushInterrupts();
                    reply.writeNoException();
                    // The boolean goes as 1 or 0; the Proxy reads any non-zero value as true.
                    reply.writeInt(forbid ? 1 : 0);
                    return true;
                case TRANSACTION_setInjectJson:
                    data.enforceInterface(DESCRIPTOR);
                    setInjectJson(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IToolsServiceManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isForbidPushInterrupts() throws RemoteException {
                // Both Parcels come from the pool and go back in the finally block, whether or not
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isForbidPushInterrupts, data, reply, 0);
                    // Throws here if the service wrote an exception, before the result is read.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setInjectJson(String json) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(json);
                    remote.transact(TRANSACTION_setInjectJson, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
