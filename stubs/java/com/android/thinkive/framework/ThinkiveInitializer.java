package com.android.thinkive.framework;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the brokerage H5 framework's initializer (not on Maven Central): its main-thread handler and its screens by name. */
public final class ThinkiveInitializer {
    private static final ThinkiveInitializer INSTANCE = new ThinkiveInitializer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Activity> activities = new LinkedHashMap<>();

    private ThinkiveInitializer() {
    }

    public static ThinkiveInitializer getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return handler;
    }

    public void pushActivity(String name, Activity activity) {
        activities.put(name, activity);
    }

    public void popActivity(String name) {
        activities.remove(name);
    }
}
