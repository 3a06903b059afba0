package com.velrodor.taf.protocol.DataCenter;

import android.content.Context;

/**
 * The news flash servant under its service name. NewsRequestBuilder binds it but sends no task
 * through it.
 */
public final class FlashBroker {
    private final String appKey;
    private final Context context;

    public FlashBroker(Context context, String appKey) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }
}
