/*
 * Binder interface for a remote OpenID service. Stub.asInterface turns an IBinder into an
 * OpenIdService: it returns the in-process object when the binder has a local implementation under
 * the descriptor, and otherwise wraps the binder in Proxy. Proxy.queryOpenId writes the pkg, appId
 * and ts strings into a Parcel, makes one synchronous transaction and reads back a single string.
 */
package app.openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenIdService extends IInterface {
    /**
     * Stub implementation of the Service interface.
     */
    public abstract static class Stub extends Binder implements OpenIdService {
        /**
         * @param obj service binder object
         * @return returns Service
         */
        public static OpenIdService asInterface(final IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }
            final IInterface localInterface = obj.queryLocalInterface("com.heytap.openid.IOpenID");
            // queryLocalInterface finds an object only when the service lives in this process, so
            // those calls skip parcel marshalling entirely.
            if (localInterface != null && localInterface instanceof OpenIdService) {
                return (OpenIdService) localInterface;
            }
            return new Proxy(obj);
        }

        public static class Proxy implements OpenIdService {
            public IBinder remote;

            /**
             * @param remote binder object
             */
            public Proxy(final IBinder remote) {
                this.remote = remote;
            }

            /**
             * @return binder service
             */
            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * @return string containing information
             */
            public String queryOpenId(final String pkg, final String appId, final String ts) {
                try {
                    final Parcel data;
                    final Parcel parcel;
                    // Both parcels come from the Parcel pool and are recycled in the finally
                    // block, whether the transaction returns or throws.
                    data = Parcel.obtain();
                    parcel = Parcel.obtain();
                    try {
                        // The interface token, then the three strings in this order, plus the
                        // first call transaction code, must match what the remote side reads.
                        data.writeInterfaceToken("com.heytap.openid.IOpenID");
                        data.writeString(pkg);
                        data.writeString(appId);
                        data.writeString(ts);

                        remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, parcel, 0);
                        // readException rethrows any exception the remote side wrote into the
                        // reply, so the result string is read only after a successful call.
                        parcel.readException();
                        return parcel.readString();
                    } finally {
                        parcel.recycle();
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    throw sneakyThrow(e);
                }
            }

            // 不声明受检异常，直接将RemoteException抛给调用方
            @SuppressWarnings("unchecked")
            private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
                // The cast is erased at runtime, so the original Throwable is thrown unchanged.
                // The RuntimeException return type only lets the caller write throw, which keeps
                // the compiler from requiring a return after the catch.
                throw (E) thrown;
            }
        }
    }
}
