package com.velrodor.taf.protocol.NewsRecom;

import android.content.Context;

/**
 * The news recommendation servant under its service name. NewsRequestBuilder binds it but sends
 * no task through it.
 */
public final class RecomBroker {
    private final String appKey;
    private final Context context;

    public RecomBroker(Context context, String appKey) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }
}
