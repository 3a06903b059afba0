package com.syvonix.lib.applet.client;

import android.app.Application;
import android.content.Context;

import com.syvonix.lib.applet.api.AppletApi;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the mini-program engine's client (the engine is not rebuilt here): this process is
 * never an engine process, starting the engine and starting an applet answer "not available", and
 * the web APIs registered with it are only kept.
 */
public final class FinAppClient {
    public static final FinAppClient INSTANCE = new FinAppClient();
    public static final int ERROR_NOT_AVAILABLE = -1;
    public static final String NOT_AVAILABLE = "mini-program engine not available";

    private final ExtensionWebApiManager extensionWebApiManager = new ExtensionWebApiManager();
    private final AppletApiManager appletApiManager = new AppletApiManager();

    private FinAppClient() {
    }

    public boolean isFinAppProcess(Application application) {
        return false;
    }

    public void init(Application application, FinAppConfig config, FinCallback<Object> callback) {
        if (callback != null) {
            callback.onError(ERROR_NOT_AVAILABLE, NOT_AVAILABLE);
        }
    }

    public ExtensionWebApiManager getExtensionWebApiManager() {
        return extensionWebApiManager;
    }

    public AppletApiManager getAppletApiManager() {
        return appletApiManager;
    }

    public static final class ExtensionWebApiManager {
        private final List<AppletApi> apis = new ArrayList<>();

        public void registerApi(AppletApi api) {
            apis.add(api);
        }
    }

    public static final class AppletApiManager {
        public void startApplet(Context context, IFinAppletRequest request, FinCallback<String> callback) {
            if (callback != null) {
                callback.onError(ERROR_NOT_AVAILABLE, NOT_AVAILABLE);
            }
        }
    }
}
