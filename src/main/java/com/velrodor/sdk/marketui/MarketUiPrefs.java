/*
 * Keeps five on/off market UI settings in the private SharedPreferences file "marketui_config",
 * stored as "1" or "0" strings. Each value is cached in a static field after its first read.
 * Getters load lazily, and setters write through apply() and update the cache.
 */
package com.velrodor.sdk.marketui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * MarketUI模块设置信息类
 */
public final class MarketUiPrefs {

    /**
     * Each cache is static, so one loaded value serves every Context in the process; null means
     * the key has not been read yet.
     */
    private static Boolean tckxGuideHasShown = null;
    private static Boolean ql1hTckxGuideHasShown = null;
    private static Boolean ql1hDrawTckx = null;
    private static Boolean ql1hDrawJcx = null;
    private static Boolean pankouShowAmount = null;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("marketui_config", Context.MODE_PRIVATE);
    }

    public static boolean isPankouShowAmount(Context context) {
        if (pankouShowAmount == null) {
            // Defaults: this flag reads as true when unset ("1"), the ql1h draw flags read as
            // false ("0"), and the guide flags read as false because a null default never equals
            // "1".
            pankouShowAmount = "1".equals(getPrefs(context).getString("pankou_show_amount", "1"));
        }
        return pankouShowAmount;
    }
    
    public static boolean isQl1hDrawJcx(Context context) {
        if (ql1hDrawJcx == null) {
            ql1hDrawJcx = "1".equals(getPrefs(context).getString("ql1h_draw_jcx", "0"));
        }
        return ql1hDrawJcx;
    }

    public static boolean isQl1hDrawTckx(Context context) {
        if (ql1hDrawTckx == null) {
            ql1hDrawTckx = "1".equals(getPrefs(context).getString("ql1h_draw_tckx", "0"));
        }
        return ql1hDrawTckx;
    }

    public static boolean isQl1hTckxGuideHasShown(Context context) {
        if (ql1hTckxGuideHasShown == null) {
            ql1hTckxGuideHasShown = "1".equals(getPrefs(context).getString("ql1h_tckx_guide_has_shown", null));
        }
        return ql1hTckxGuideHasShown;
    }

    public static boolean isTckxGuideHasShown(Context context) {
        if (tckxGuideHasShown == null) {
            tckxGuideHasShown = "1".equals(getPrefs(context).getString("tckx_guide_has_shown", null));
        }
        return tckxGuideHasShown;
    }

    public static void setPankouShowAmount(Context context, boolean pankouShowAmount) {
        // This setter and the next three skip the write when the cached value already equals the
        // new one, but write unconditionally when nothing is cached yet. apply() saves in the
        // background while the cache updates at once.
        if (MarketUiPrefs.pankouShowAmount != null && MarketUiPrefs.pankouShowAmount == pankouShowAmount) {
            return;
        }
        getPrefs(context).edit().putString("pankou_show_amount", pankouShowAmount ? "1" : "0").apply();
        MarketUiPrefs.pankouShowAmount = pankouShowAmount;
    }
    
    public static void setQl1hDrawJcx(Context context, boolean shown) {
        if (ql1hDrawJcx != null && ql1hDrawJcx == shown) {
            return;
        }
        getPrefs(context).edit().putString("ql1h_draw_jcx", shown ? "1" : "0").apply();
        ql1hDrawJcx = shown;
    }

    public static void setQl1hDrawTckx(Context context, boolean shown) {
        if (ql1hDrawTckx != null && ql1hDrawTckx == shown) {
            return;
        }
        getPrefs(context).edit().putString("ql1h_draw_tckx", shown ? "1" : "0").apply();
        ql1hDrawTckx = shown;
    }

    public static void setQl1hTckxGuideHasShown(Context context, boolean shown) {
        if (ql1hTckxGuideHasShown != null && ql1hTckxGuideHasShown == shown) {
            return;
        }
        getPrefs(context).edit().putString("ql1h_tckx_guide_has_shown", shown ? "1" : "0").apply();
        ql1hTckxGuideHasShown = shown;
    }

    public static void setTckxGuideHasShown(Context context, boolean shown) {
        // Unlike the other setters, this one loads the stored value first, so setting an unread
        // key to its current value causes no write.
        if (tckxGuideHasShown == null) {
            tckxGuideHasShown = "1".equals(getPrefs(context).getString("tckx_guide_has_shown", null));
        }
        if (tckxGuideHasShown != shown) {
            getPrefs(context).edit().putString("tckx_guide_has_shown", shown ? "1" : "0").apply();
            tckxGuideHasShown = shown;
        }
    }
}
