package com.syvonix.lib.applet.api;

import android.content.Context;

import com.syvonix.lib.applet.interfaces.ICallback;

import org.json.JSONObject;

/**
 * Stand-in for the mini-program engine's base of a host web API (the engine is not rebuilt here):
 * a host names the APIs it answers and answers a call.
 */
public abstract class AppletApi {
    protected final Context context;

    public AppletApi(Context context) {
        this.context = context;
    }

    public abstract String[] apis();

    public abstract void invoke(String appId, String api, JSONObject params, ICallback callback);
}
