package com.velrodor.taf.rpc;

import android.content.Context;

/** {@link rpc.Request} under the name its subclasses and callers use. */
public abstract class TafCall<T> extends app.request.Request<T> {
    public TafCall(Context context, String servantName, String funcName) {
        super(context, servantName, funcName);
    }
}
