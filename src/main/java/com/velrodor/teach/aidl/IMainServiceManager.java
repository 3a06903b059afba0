/*
 * Carries nine calls from a caller to the main process's service over Binder. A caller gets an
 * IMainServiceManager from Stub.asInterface; in another process that is a Proxy, which writes the
 * interface token and the arguments into a Parcel, sends it under the method's transaction code
 * and reads the reply. Stub.onTransact on the service side checks the token, reads the arguments
 * in the same order, calls the implementation and writes the result after writeNoException. Both
 * sides must agree on each transaction code and on the order and type of every value written, so a
 * change to one side needs the same change on the other.
 */
package com.velrodor.teach.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The main process's service as the tools process calls it (UPToolsIPCManager), in the form the
 * aidl tool gives an interface: Stub is the service side, asInterface the caller's side (the Stub
 * itself in one process, a Proxy over the Binder across processes).
 */
public interface IMainServiceManager extends IInterface {

    List<String> getAllOptionals() throws RemoteException;

    String getConfig(String key, String defValue) throws RemoteException;

    String getEnvId() throws RemoteException;

    String getFeatureInfo(int id) throws RemoteException;

    List<String> getWebWhiteHostList() throws RemoteException;

    boolean hasRights(int rightsId) throws RemoteException;

    boolean hasRightsWithIds(String[] pkgs) throws RemoteException;

    boolean isPayCSOpen() throws RemoteException;

    void setConfig(String key, String value) throws RemoteException;

    abstract class Stub extends Binder implements IMainServiceManager {
        /**
         * The interface token is written first into every request and checked by enforceInterface,
         * and queryLocalInterface looks the Stub up by it, so both processes must use the same
         * string.
         */
        private static final String DESCRIPTOR = "com.velrodor.teach.aidl.IMainServiceManager";
        /**
         * The codes run without gaps from FIRST_CALL_TRANSACTION (offsets 0 to 8), and onTransact
         * relies on that: it treats any code from getAllOptionals to setConfig as its own. A new
         * method should take the next code, and the range check and the switch must follow it.
         */
        static final int TRANSACTION_getAllOptionals = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getConfig = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getEnvId = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getFeatureInfo = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getWebWhiteHostList = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_hasRights = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_hasRightsWithIds = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isPayCSOpen = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_setConfig = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // Registers this object under DESCRIPTOR so that asInterface in the same process finds
            // it through queryLocalInterface and calls it directly, with no Parcel involved.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMainServiceManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the service's own process this returns the Stub registered in its constructor;
            // across processes it yields nothing of this type, and a Proxy wraps the Binder
            // instead.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMainServiceManager) {
                return (IMainServiceManager) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks for the descriptor and carries no token, so it is
            // answered before enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the nine go to Binder's own handling, which leaves only this
            // interface's codes for the switch below.
            if (code < TRANSACTION_getAllOptionals || code > TRANSACTION_setConfig) {
                return super.onTransact(code, data, reply, flags);
            }
            // Rejects a Parcel whose first value is not this interface's token as Proxy.request
            // writes it; after this the read position is at the first argument.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_getAllOptionals: {
                    List<String> result = getAllOptionals();
                    // writeNoException comes before the result because the Proxy calls
                    // readException first and only then reads the value.
                    reply.writeNoException();
                    reply.writeStringList(result);
                    break;
                }
                case TRANSACTION_getConfig: {
                    // Read in the order the Proxy wrote them: key, then defValue.
                    String key = data.readString();
                    String defValue = data.readString();
                    String result = getConfig(key, defValue);
                    reply.writeNoException();
                    reply.writeString(result);
                    break;
                }
                case TRANSACTION_getEnvId: {
                    String result = getEnvId();
                    reply.writeNoException();
                    reply.writeString(result);
                    break;
                }
                case TRANSACTION_getFeatureInfo: {
                    String result = getFeatureInfo(data.readInt());
                    reply.writeNoException();
                    reply.writeString(result);
                    break;
                }
                case TRANSACTION_getWebWhiteHostList: {
                    List<String> result = getWebWhiteHostList();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    break;
                }
                case TRANSACTION_hasRights: {
                    boolean result = hasRights(data.readInt());
                    reply.writeNoException();
                    // A boolean travels as an int, 1 for true and 0 for false; the Proxy reads any
                    // non-zero value as true.
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case TRANSACTION_hasRightsWithIds: {
                    boolean result = hasRightsWithIds(data.createStringArray());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case TRANSACTION_isPayCSOpen: {
                    boolean result = isPayCSOpen();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                // The range check leaves only TRANSACTION_setConfig for this branch, so it handles
                // setConfig; a new code inside the range would land here unless it gets its own
                // case.
                default: {
                    String key = data.readString();
                    String value = data.readString();
                    setConfig(key, value);
                    reply.writeNoException();
                    break;
                }
            }
            // Every in-range code ends here, telling Binder the call was handled.
            return true;
        }

        private static class Proxy implements IMainServiceManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends the call with the arguments writer put in data and returns the read reply. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // Owns both Parcels. data is recycled here on success and on failure. reply is
                // handed to the caller, who must recycle it after reading, and is recycled here
                // only when transact or readException throws.
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply, so a failure in the
                    // remote method reaches the caller before any result is read.
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private Parcel request() {
                // Each request starts with the token that Stub.onTransact checks with
                // enforceInterface; the arguments follow it.
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public List<String> getAllOptionals() throws RemoteException {
                Parcel reply = call(TRANSACTION_getAllOptionals, request());
                try {
                    // A null list written by the service reads back as null.
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getConfig(String key, String defValue) throws RemoteException {
                Parcel data = request();
                data.writeString(key);
                data.writeString(defValue);
                Parcel reply = call(TRANSACTION_getConfig, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getEnvId() throws RemoteException {
                Parcel reply = call(TRANSACTION_getEnvId, request());
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getFeatureInfo(int id) throws RemoteException {
                Parcel data = request();
                data.writeInt(id);
                Parcel reply = call(TRANSACTION_getFeatureInfo, data);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public List<String> getWebWhiteHostList() throws RemoteException {
                Parcel reply = call(TRANSACTION_getWebWhiteHostList, request());
                try {
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean hasRights(int rightsId) throws RemoteException {
                Parcel data = request();
                data.writeInt(rightsId);
                Parcel reply = call(TRANSACTION_hasRights, data);
                try {
                    // Mirrors the Stub's 1/0 encoding of the boolean.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean hasRightsWithIds(String[] pkgs) throws RemoteException {
                Parcel data = request();
                // writeStringArray and the Stub's createStringArray carry the length before the
                // strings, so a null array arrives as null.
                data.writeStringArray(pkgs);
                Parcel reply = call(TRANSACTION_hasRightsWithIds, data);
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public boolean isPayCSOpen() throws RemoteException {
                Parcel reply = call(TRANSACTION_isPayCSOpen, request());
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setConfig(String key, String value) throws RemoteException {
                Parcel data = request();
                data.writeString(key);
                data.writeString(value);
                // setConfig returns nothing, so call only checks the reply for an exception, and
                // the reply is then recycled.
                call(TRANSACTION_setConfig, data).recycle();
            }
        }
    }
}
