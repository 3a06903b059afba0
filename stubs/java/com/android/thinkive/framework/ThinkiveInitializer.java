package com.android.thinkive.framework;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the brokerage H5 framework's initializer (not on Maven Central): its main-thread handler. */
public final class ThinkiveInitializer {
    private static final ThinkiveInitializer INSTANCE = new ThinkiveInitializer();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ThinkiveInitializer() {
    }

    public static ThinkiveInitializer getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return handler;
    }
}
