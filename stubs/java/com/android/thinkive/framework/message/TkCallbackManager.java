package com.android.thinkive.framework.message;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the brokerage H5 framework's callback registry (not on Maven Central): listeners by
 * id, through which an SDK screen reports its result.
 */
public final class TkCallbackManager {
    private static final TkCallbackManager INSTANCE = new TkCallbackManager();
    private final Map<String, OnCallbackListener> listeners = new HashMap<>();

    private TkCallbackManager() {
    }

    public static TkCallbackManager getInstance() {
        return INSTANCE;
    }

    public interface OnCallbackListener {
        void onCallback(Object o, Map map);
    }

    public synchronized void register(String id, OnCallbackListener listener) {
        listeners.put(id, listener);
    }

    public synchronized void unRegister(String id) {
        listeners.remove(id);
    }
}
