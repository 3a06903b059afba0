package com.velrodor.taf.protocol.DataCenter;

import android.content.Context;

/** The dragon-tiger list servant's client; the app makes it but calls none of its functions.
 */
public final class LhbProxy {
    private final Context context;
    private final String serviceName;

    public LhbProxy(Context context, String serviceName) {
        this.context = context.getApplicationContext();
        this.serviceName = serviceName;
    }
}
