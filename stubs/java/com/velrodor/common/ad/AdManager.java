package com.velrodor.common.ad;

import android.content.Context;

/** Stand-in for the ad service's loader (an ad service is not rebuilt here): a load finds no ad. */
public final class AdManager {
    private static AdManager instance;

    private AdManager() {
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void load(String position) {
    }
}
