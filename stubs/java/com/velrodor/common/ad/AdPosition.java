package com.velrodor.common.ad;

import android.content.Context;

import java.lang.ref.SoftReference;

/**
 * Stand-in for the ad service's positions (an ad service is not rebuilt here): it names the splash
 * position the app loads at start and serves no ad; a request answers "no ad", reports go nowhere.
 */
public final class AdPosition {
    public static final String SPLASH = "splash";
    public static final String POSITION_FIRST = "position_first";
    public static final String POSITION_SECOND = "position_second";
    public static final String POSITION_INDUSTRY = "position_industry";
    public static final String POSITION_CONCEPT = "position_concept";
    public static final String MARKET_HK = "market_hk";
    public static final String MARKET_US = "market_us";
    public static final String MARKET_ROBOT = "market_robot";

    private static AdPosition instance;

    private AdPosition() {
    }

    public static void init(Context context) {
    }

    public static synchronized AdPosition getInstance(Context context) {
        if (instance == null) {
            instance = new AdPosition();
        }
        return instance;
    }

    public void requestAD(String position, boolean useCache, SoftReference<ADCallback> callback) {
        ADCallback cb = callback != null ? callback.get() : null;
        if (cb != null) {
            cb.onADResult(false, null);
        }
    }

    public void reportShow(UPADMaterial material) {
    }

    public void reportClick(UPADMaterial material) {
    }
}
