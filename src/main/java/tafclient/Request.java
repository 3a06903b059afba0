package tafclient;

import android.content.Context;

/** {@link rpc.Request} under the name its subclasses and callers use. */
public abstract class Request<T> extends com.velrodor.taf.rpc.TafCall<T> {
    public Request(Context context, String servantName, String funcName) {
        super(context, servantName, funcName);
    }
}
