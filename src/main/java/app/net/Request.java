package app.net;

import android.content.Context;

/** {@link rpc.Request} under the name its subclasses and callers use. */
public abstract class Request<T> extends rpc.Request<T> {
    public Request(Context context, String servantName, String funcName) {
        super(context, servantName, funcName);
    }
}
