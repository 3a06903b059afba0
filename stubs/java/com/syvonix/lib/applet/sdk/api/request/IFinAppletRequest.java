package com.syvonix.lib.applet.sdk.api.request;

import java.util.Map;

/**
 * Stand-in for the mini-program engine's applet start request (the engine is not rebuilt here):
 * the store, applet, start parameters and process mode, as given.
 */
public class IFinAppletRequest {
    public static final Companion Companion = new Companion();

    public final String storeId;
    public final String appId;
    public Map<String, String> startParams;
    public boolean singleProcess;

    private IFinAppletRequest(String storeId, String appId) {
        this.storeId = storeId;
        this.appId = appId;
    }

    public IFinAppletRequest setStartParams(Map<String, String> startParams) {
        this.startParams = startParams;
        return this;
    }

    public IFinAppletRequest setSingleProcess(boolean singleProcess) {
        this.singleProcess = singleProcess;
        return this;
    }

    public static final class Companion {
        public IFinAppletRequest fromAppId(String storeId, String appId) {
            return new IFinAppletRequest(storeId, appId);
        }
    }
}
