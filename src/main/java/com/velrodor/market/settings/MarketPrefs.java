package com.velrodor.market.settings;

import android.content.Context;

import app.configdb.ConfigStore;
import app.index.IndexPrefs;
import indicator.Capability;

/**
 * The stock chart settings that the index list screens write and the chart tabs read. The vice
 * chart count and the chosen indicators are IndexPrefs' (kept per chart type: the day K-line for
 * the K-line charts, the day trend for the line charts), so the market's index dialogs see the
 * same values; the rights mode (before rights or none) is kept in ConfigStore.
 */
public final class MarketPrefs {
    private static final String KEY_BEFORE_RIGHTS = "market_before_rights";
    private static final String KEY_WXGPC_GUIDE = "market_wxgpc_guide_shown";

    private MarketPrefs() {
    }

    private static int chartType(boolean isKline) {
        return isKline ? Capability.KLINE_DAY : Capability.TREND_DAY;
    }

    public static int getViceNum(Context context, boolean isKline) {
        return IndexPrefs.getViceIndexNumber(context, chartType(isKline));
    }

    public static int getViceIndexNum(Context context, boolean isKline) {
        return getViceNum(context, isKline);
    }

    public static void setViceNum(Context context, boolean isKline, int num) {
        IndexPrefs.setViceIndexNumber(context, isKline, num);
    }

    /** index: the slot (0 for the main chart, 0 to 3 for the vice charts). */
    public static void setIndexId(Context context, boolean isMain, int index, boolean isKline, int id) {
        IndexPrefs.setIndexId(context, chartType(isKline), isMain, index, id);
    }

    public static void saveIndexId(Context context, boolean isMain, int index, boolean isKline, int id) {
        setIndexId(context, isMain, index, isKline, id);
    }

    /** The K-line prices are adjusted before the rights (ex-dividend) days unless the user chose none; adjusted until then. */
    public static boolean isBeforeRights(Context context) {
        return !"0".equals(ConfigStore.getConfig(context, KEY_BEFORE_RIGHTS, "1"));
    }

    /** Whether the K-line's five-star stock pool guide was shown once. */
    public static boolean isWxgpcGuideShown(Context context) {
        return "1".equals(ConfigStore.getConfig(context, KEY_WXGPC_GUIDE, "0"));
    }

    public static void setWxgpcGuideShown(Context context, boolean shown) {
        ConfigStore.putConfig(context, KEY_WXGPC_GUIDE, shown ? "1" : "0");
    }

    public static void setBeforeRights(Context context, boolean beforeRights) {
        ConfigStore.putConfig(context, KEY_BEFORE_RIGHTS, beforeRights ? "1" : "0");
    }
}
