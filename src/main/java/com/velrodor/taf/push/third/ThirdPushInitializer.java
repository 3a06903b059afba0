package com.velrodor.taf.push.third;

import android.app.Application;

/** Starts the third-party push channels when the build's channel allows them. */
public final class ThirdPushInitializer {

    private ThirdPushInitializer() {
    }

    public static void init(Application application, boolean enabled) {
        if (enabled) {
            ThirdPushSdk.init(application);
        }
    }
}
