package com.velrodor.common.ad;

import android.content.Context;

/**
 * Stand-in for the ad service's positions (an ad service is not rebuilt here): it names the splash
 * position the app loads at start and serves no ad.
 */
public final class AdPosition {
    public static final String SPLASH = "splash";

    private AdPosition() {
    }

    public static void init(Context context) {
    }
}
