package com.velrodor.market.util;

import android.content.Context;

import app.fields.IndicatorFactory;
import app.index.IndexManager;
import app.market.index.IndexItem;
import indicator.IndicatorConfig;

import com.velrodor.market.MarketInit;

/**
 * What the index list screens ask about an indicator id, answered from the indicator definitions
 * (IndexManager) and IndicatorFactory: a paid (VIP) indicator is one whose definition asks for
 * rights (type 2), a level-2 one is a fund-flow (DDE) indicator, an outside-tool (Xsbdw) one is
 * bound to another app (type 4; its sub indicators are those that are no main-chart indicator).
 */
public final class IndexUtils {

    private IndexUtils() {
    }

    private static IndicatorConfig.Indicator define(int id) {
        Context context = MarketInit.getContext();
        return context == null ? null : IndexManager.getDefineItem(context, id);
    }

    /** The list row of indicator id for the main chart (isMain) or vice slot index. */
    public static IndexItem createIndex(Context context, boolean isMain, boolean isKline, int index, int id) {
        return IndicatorFactory.createIndicatorState(context, isMain, index, id);
    }

    public static IndexItem createIndexItem(Context context, boolean isMain, boolean isKline, int index, int id) {
        return createIndex(context, isMain, isKline, index, id);
    }

    public static boolean isVipIndex(int id) {
        IndicatorConfig.Indicator define = define(id);
        return define != null && define.type == 2;
    }

    public static boolean isL2Index(int id) {
        return IndicatorFactory.isFundFlowIndicator(id);
    }

    public static boolean isXsbdwIndex(int id) {
        IndicatorConfig.Indicator define = define(id);
        return define != null && define.type == 4 && define.isMainIndex;
    }

    public static boolean isXsbdwSubIndex(int id) {
        IndicatorConfig.Indicator define = define(id);
        return define != null && define.type == 4 && !define.isMainIndex;
    }

    /** The indicator has parameters of its own to set. */
    public static boolean hasSetting(int id, String flag) {
        return IndicatorFactory.isParamConfigurable(id);
    }

    /** The user holds the rights the indicator asks for. */
    public static boolean isIndexAvailable(int id) {
        Context context = MarketInit.getContext();
        return context == null || !IndicatorFactory.isLocked(context, id);
    }

    public static boolean isSelectable(int id) {
        return isIndexAvailable(id);
    }
}
