package com.velrodor.taf.protocol.DataCenter;

import android.content.Context;

/** The stock label servant's client; the app makes it but calls none of its functions.
 */
public final class StockLabelProxy {
    private final Context context;
    private final String serviceName;

    public StockLabelProxy(Context context, String serviceName) {
        this.context = context.getApplicationContext();
        this.serviceName = serviceName;
    }
}
