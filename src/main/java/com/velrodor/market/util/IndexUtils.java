package com.velrodor.market.util;

import android.content.Context;

import app.fields.IndicatorFactory;
import app.index.IndexManager;
import app.market.index.IndexItem;
import indicator.IndicatorConfig;

import com.velrodor.market.MarketInit;
import com.velrodor.market.view.MarketStockTrendView;
import com.velrodor.market.view.render.MoneyTrendRender;
import com.velrodor.market.view.render.StockLineRender;
import com.velrodor.market.view.render.TrendRender;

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

    /**
     * The render of indicator id for the main chart (index 0 of the main slot) or a vice slot of
     * the stock page's minute or K-line chart: the main chart draws the stock's price (or close),
     * a fund-flow (DDE) indicator its main net inflow, the other vice indicators the volume. The
     * vice charts' ids start at 100 (the pages' defaults: main 1 and 3, vice 101 to 115).
     */
    public static TrendRender createRender(Context context, MarketStockTrendView view, int index, int id, boolean isKline) {
        if (IndicatorFactory.isFundFlowIndicator(id)) {
            return new MoneyTrendRender(context, isKline ? 101 : 100, view);
        }
        return new StockLineRender(context, view, id >= 100);
    }

    /** Of the first num ids, one is a fund-flow (DDE) indicator. */
    public static boolean hasDDEIndex(int[] ids, int num) {
        return IndicatorFactory.containsFundFlowIndicator(ids, num);
    }

    /** Lines around a zero axis (MACD). */
    public static boolean isCenterIndex(int id) {
        return id == IndicatorConfig.MERGED_INDEX_MACD || id == IndicatorConfig.MERGED_INDEX_MACD_DAY;
    }

    /** Drawn over the K-line (its definition names K-line overlays). */
    public static boolean isOverlayIndex(int id) {
        IndicatorConfig.Indicator define = define(id);
        return define != null && define.klineOverlays != null && define.klineOverlays.length > 0;
    }

    /** A cloud indicator, whose values come from the server. */
    public static boolean isRemoteIndex(int id) {
        IndicatorConfig.Indicator define = define(id);
        return define != null && define.isCloudIndex;
    }

    public static boolean needIndexData(int id) {
        return isRemoteIndex(id);
    }

    /** The index query's type for indicator id, 0 when it needs no query. */
    public static int getRequestType(int id) {
        return isRemoteIndex(id) ? id : 0;
    }

    public static int getIndexType(int id) {
        return getRequestType(id);
    }
}
