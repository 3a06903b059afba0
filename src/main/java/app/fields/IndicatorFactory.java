/*
 * Maps numeric indicator ids to what the chart screens need: a display-state record, a
 * ChartRenderer2 to draw the indicator, configured parameter values, an action id and a set of
 * yes/no feature checks. Definitions and config entries come from IndexManager lookups by id, and
 * most other answers are fixed id tables written into the methods. createChartRenderer checks
 * cloud-defined indicators first, then the built-in id table, then falls back to a volume chart,
 * so it never returns null. All members are static and no state is kept between calls.
 */
package app.fields;

import android.content.Context;

import app.chart4.ChartRenderer2;
import app.chart4.IndicatorConfigs;
import app.index.IndexManager;
import app.market.data.StockData;
import app.market.index.IndexItem;
import app.res.AppInitializer;

import chart6.BarChart;
import chart6.BarGradientChart;
import chart6.BarMarkerChart;
import chart6.BiasChart;
import chart6.CandleChart;
import chart6.ControlLevelChart;
import chart6.DdyHistogramChart;
import chart6.DdyLineChart;
import chart6.DeltaColumnChart;
import chart6.DdxChart;
import chart6.DualLineChart;
import chart6.DualLineSignalChart;
import chart6.IndexArrowChart;
import chart6.IndexVolumeChart;
import chart6.KdjChart;
import chart6.KlineMainRender;
import chart6.KlineTcqdView;
import chart6.LineChart;
import chart6.LtgzIndicatorView;
import chart6.MacdIndicatorView;
import chart6.MarkerIndicator;
import chart6.MomentumHistogramChart;
import chart6.MultiLineChart;
import chart6.RangeBarChart;
import chart6.RsiIndicator;
import chart6.SignalLineChart;
import chart6.SignalMarkerChart;
import chart6.SignalRenderer;
import chart6.SignedBarChart;
import chart6.SpreadBarChart;
import chart6.ThresholdChart;
import chart6.TrendIndicator;
import chart6.VolumeChart;
import chart6.VolumeChart2;
import chart6.VolumeChart3;
import chart6.VolumeRenderer;

import chart7.AverageChart;
import chart7.DdyChart;
import chart7.DdzChart;
import chart7.DiffLineAltChart;
import chart7.DiffLineChart;
import chart7.MinuteViceIndexChart;
import chart7.PercentileChart;
import chart7.RatioChart;
import chart7.RatioLineChart;
import chart7.TradeVolumeChart;
import chart7.TrendMarkChart;

import indicator.Capability;
import indicator.IndexConfig;
import indicator.IndicatorConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class IndicatorFactory {

    /**
     * Builds an IndexItem from the position arguments and, when IndexManager has a definition for
     * the id, from that definition. marketId, pinned and order are always set from indicatorId,
     * mobileUser and index. The eight descriptive fields are copied under different names, for
     * example explain goes to code, flag to label and rightsUrl to link. For an id with no
     * definition the item keeps only those three values and its other fields keep their defaults.
     */
    public static IndexItem createIndicatorState(Context context, boolean mobileUser, int index, int indicatorId) {
        IndexItem state = new IndexItem();
        state.marketId = indicatorId;
        state.pinned = mobileUser;
        state.order = index;
        IndicatorConfig.Indicator indicator = IndexManager.getDefineItem(context, indicatorId);
        if (indicator != null) {
            state.name = indicator.name;
            state.code = indicator.explain;
            state.label = indicator.flag;
            state.kind = indicator.type;
            state.symbols = indicator.rightsIds;
            state.link = indicator.rightsUrl;
            state.remark = indicator.zfxxUrl;
            state.tag = indicator.detailUrl;
        }
        return state;
    }

    /**
     * Picks the renderer class for an indicator id, and stockType and subType are passed through
     * to constructors. The cloud branch comes first, so a cloud definition wins even when its id
     * also appears in the built-in table below. In the built-in table, ids in the 1000 and 2000
     * ranges create chart7 classes and ids in the 3000 and 4000 ranges create chart6 classes. That
     * is why same-named classes such as TrendChart, MacdChart, DdxChart and DualLineChart are
     * written with their package. Some constructors take subType and others do not.
     */
    public static ChartRenderer2 createChartRenderer(Context context, ChartRenderer2.ChartCallback callback, int subType, int indicatorId, int stockType) {
        // True when Capability reports a K-line stock type. It is used only by the cloud branch
        // and by the final fallback; the built-in ids ignore it.
        boolean futureSubType = Capability.isKLine(stockType);
        ChartRenderer2 result = null;
        IndicatorConfig.Indicator indicator = IndexManager.getDefineItem(context, indicatorId);
        // Cloud indicators split on two choices, K-line or not and main index or secondary. A main
        // index is created with the definition's own id, and the non-K-line main chart also takes
        // the definition's klineOverlays. Secondary cloud charts are created with the requested
        // indicatorId.
        if (indicator != null && indicator.isCloudIndex) {
            if (futureSubType) {
                if (indicator.isMainIndex) {
                    result = new KlineMainRender(context, callback, stockType, subType, 137438953472L, indicator.id);
                } else {
                    result = new IndexVolumeChart(context, callback, stockType, subType, indicatorId);
                }
            } else {
                if (indicator.isMainIndex) {
                    result = new chart7.TrendChart(context, callback, stockType, 68719476739L, indicator.id, indicator.klineOverlays);
                } else {
                    result = new MinuteViceIndexChart(context, callback, stockType, subType, indicatorId);
                }
            }

        } else if (indicatorId == 1001) {
            result = new chart7.TrendChart(context, callback, stockType, 3L);
        } else if (indicatorId == 1002) {
            result = new chart7.TrendChart(context, callback, stockType, 5L);
        } else if (indicatorId == 1003) {
            result = new chart7.TrendChart(context, callback, stockType, 259L);
        } else if (indicatorId == 3001) {
            // Every id from 3001 to 3027 creates KlineMainRender, and each passes a different long
            // constant. A new main-chart id needs its own branch and constant here.
            result = new KlineMainRender(context, callback, stockType, subType, 0L);
        } else if (indicatorId == 3022) {
            result = new KlineMainRender(context, callback, stockType, subType, 16L);
        } else if (indicatorId == 3023) {
            result = new KlineMainRender(context, callback, stockType, subType, 32L);
        } else if (indicatorId == 3017) {
            result = new KlineMainRender(context, callback, stockType, subType, 64L);
        } else if (indicatorId == 3013) {
            result = new KlineMainRender(context, callback, stockType, subType, 512L);
        } else if (indicatorId == 3006) {
            result = new KlineMainRender(context, callback, stockType, subType, 2048L);
        } else if (indicatorId == 3020) {
            result = new KlineMainRender(context, callback, stockType, subType, 4096L);
        } else if (indicatorId == 3018) {
            result = new KlineMainRender(context, callback, stockType, subType, 8192L);
        } else if (indicatorId == 3019) {
            result = new KlineMainRender(context, callback, stockType, subType, 16384L);
        } else if (indicatorId == 3009) {
            result = new KlineMainRender(context, callback, stockType, subType, 131072L);
        } else if (indicatorId == 3014) {
            result = new KlineMainRender(context, callback, stockType, subType, 1024L);
        } else if (indicatorId == 3005) {
            result = new KlineMainRender(context, callback, stockType, subType, 2097152L);
        } else if (indicatorId == 3012) {
            result = new KlineMainRender(context, callback, stockType, subType, 16777216L);
        } else if (indicatorId == 3015) {
            result = new KlineMainRender(context, callback, stockType, subType, 524288L);
        } else if (indicatorId == 3016) {
            result = new KlineMainRender(context, callback, stockType, subType, 1048576L);
        } else if (indicatorId == 3010) {
            result = new KlineMainRender(context, callback, stockType, subType, 8388608L);
        } else if (indicatorId == 3011) {
            result = new KlineMainRender(context, callback, stockType, subType, 4194304L);
        } else if (indicatorId == 3021) {
            result = new KlineMainRender(context, callback, stockType, subType, 33554432L);
        } else if (indicatorId == 3002) {
            result = new KlineMainRender(context, callback, stockType, subType, 268435456L);
        } else if (indicatorId == 3008) {
            result = new KlineMainRender(context, callback, stockType, subType, 536870912L);
        } else if (indicatorId == 3007) {
            result = new KlineMainRender(context, callback, stockType, subType, 1073741824L);
        } else if (indicatorId == 3004) {
            result = new KlineMainRender(context, callback, stockType, subType, 2147483648L);
        } else if (indicatorId == 3003) {
            result = new KlineMainRender(context, callback, stockType, subType, 4294967296L);
        } else if (indicatorId == 3024) {
            result = new KlineMainRender(context, callback, stockType, subType, 8589934592L);
        } else if (indicatorId == 3025) {
            result = new KlineMainRender(context, callback, stockType, subType, 17179869184L);
        } else if (indicatorId == 3026) {
            result = new KlineMainRender(context, callback, stockType, subType, 34359738368L);
        } else if (indicatorId == 3027) {
            result = new KlineMainRender(context, callback, stockType, subType, 274877906944L);
        } else if (indicatorId == 2002) {
            result = new PercentileChart(context, callback, stockType);
        } else if (indicatorId == 2003) {
            result = new chart7.MacdChart(context, callback, stockType, subType);
        } else if (indicatorId == 4002) {
            result = new MacdIndicatorView(context, callback, stockType, subType);
        } else if (indicatorId == 4003) {
            result = new KdjChart(context, callback, stockType, subType);
        } else if (indicatorId == 4004) {
            result = new RsiIndicator(context, callback, stockType, subType);
        } else if (indicatorId == 2008) {
            result = new chart7.DdxChart(context, callback, stockType);
        } else if (indicatorId == 4009) {
            result = new DdxChart(context, callback, stockType);
        } else if (indicatorId == 2009) {
            result = new DdyChart(context, callback, stockType);
        } else if (indicatorId == 4010) {
            result = new DdyLineChart(context, callback, stockType);
        } else if (indicatorId == 2010) {
            result = new DdzChart(context, callback, stockType);
        } else if (indicatorId == 4011) {
            result = new SpreadBarChart(context, callback, stockType);
        } else if (indicatorId == 2011) {
            result = new RatioChart(context, callback, stockType);
        } else if (indicatorId == 4012) {
            result = new DeltaColumnChart(context, callback, stockType);
        } else if (indicatorId == 2012) {
            result = new RatioLineChart(context, callback, stockType);
        } else if (indicatorId == 4013) {
            result = new LineChart(context, callback, stockType);
        } else if (indicatorId == 2004) {
            result = new DiffLineChart(context, callback, stockType);
        } else if (indicatorId == 4017) {
            result = new SignedBarChart(context, callback, stockType);
        } else if (indicatorId == 2005) {
            result = new DiffLineAltChart(context, callback, stockType);
        } else if (indicatorId == 4006) {
            result = new DdyHistogramChart(context, callback, stockType);
        } else if (indicatorId == 4019) {
            result = new MomentumHistogramChart(context, callback, stockType);
        } else if (indicatorId == 4029) {
            result = new CandleChart(context, callback, stockType);
        } else if (indicatorId == 4005) {
            result = new BiasChart(context, callback, stockType, subType);
        } else if (indicatorId == 4014) {
            result = new ThresholdChart(context, callback, stockType);
        } else if (indicatorId == 2013) {
            result = new TrendMarkChart(context, callback, stockType);
        } else if (indicatorId == 2006) {
            result = new AverageChart(context, callback, stockType);
        } else if (indicatorId == 2007) {
            result = new chart7.DualLineChart(context, callback, stockType);
        } else if (indicatorId == 4018) {
            result = new chart6.MacdChart(context, callback, stockType);
        } else if (indicatorId == 4034) {
            result = new DualLineChart(context, callback, stockType);
        } else if (indicatorId == 4030) {
            result = new SignalLineChart(context, callback, stockType);
        } else if (indicatorId == 4015) {
            result = new IndexArrowChart(context, callback, stockType);
        } else if (indicatorId == 4016) {
            result = new DualLineSignalChart(context, callback, stockType);
        } else if (indicatorId == 4027) {
            result = new SignalMarkerChart(context, callback, stockType);
        } else if (indicatorId == 4028) {
            result = new BarChart(context, callback, stockType);
        } else if (indicatorId == 4007) {
            result = new VolumeRenderer(context, callback, stockType);
        } else if (indicatorId == 4008) {
            result = new BarMarkerChart(context, callback, stockType);
        } else if (indicatorId == 4024) {
            result = new MarkerIndicator(context, callback, stockType);
        } else if (indicatorId == 4025) {
            result = new SignalRenderer(context, callback, stockType);
        } else if (indicatorId == 4026) {
            result = new MultiLineChart(context, callback, stockType);
        } else if (indicatorId == 4020) {
            result = new TrendIndicator(context, callback, stockType);
        } else if (indicatorId == 4021) {
            result = new BarGradientChart(context, callback, stockType);
        } else if (indicatorId == 4023) {
            result = new chart6.TrendChart(context, callback, stockType);
        } else if (indicatorId == 4022) {
            result = new ControlLevelChart(context, callback, stockType);
        } else if (indicatorId == 4031) {
            result = new KlineTcqdView(context, callback, stockType);
        } else if (indicatorId == 4032) {
            result = new LtgzIndicatorView(context, callback, stockType);
        } else if (indicatorId == 4033) {
            result = new RangeBarChart(context, callback, stockType);
        } else if (indicatorId == 4035) {
            result = new VolumeChart3(context, callback, stockType);
        } else if (indicatorId == 4036) {
            // 4036 uses VolumeChart2 with the same 8L argument that the K-line fallback passes to
            // VolumeChart.
            result = new VolumeChart2(context, callback, stockType, subType, 8L);
        }

        // Reached for ids that are neither cloud-defined nor in the table. K-line types get
        // VolumeChart, and other types get TradeVolumeChart.
        if (result == null) {
            if (futureSubType) {
                result = new VolumeChart(context, callback, stockType, subType, 8L);
            } else {
                result = new TradeVolumeChart(context, callback, stockType);
            }
        }
        return result;
    }

    /**
     * Reads one integer from the config entry stored under indicatorId. When first is true it
     * reads slot 0; otherwise it reads slot subCategoryId + 1, so for subCategoryId 2 the list
     * needs at least four values and get(3) is returned. A missing entry or a list that is too
     * short gives 0.
     */
    public static int getConfigValue(Context context, int indicatorId, boolean first, int subCategoryId) {
        IndexConfig.ConfigEntry configEntry = IndexManager.getConfigItem(context, indicatorId);
        if (configEntry != null) {
            if (first) {
                if (configEntry.values.size() > 0) {
                    return configEntry.values.get(0);
                }
            } else if (configEntry.values.size() > subCategoryId + 1) {
                return configEntry.values.get(subCategoryId + 1);
            }
        }
        return 0;
    }

    /**
     * Returns a new map that is never null. Only ids 4001, 4036 and 3025 fill it, and every other
     * id gets an empty map.
     */
    public static Map<String, Double> getIndicatorParams(Context context, boolean first, int subCategoryId, int indicatorId) {
        Map<String, Double> result = new HashMap<>();
        // 4001 and 4036 share one config shape and always yield both period entries.
        if (indicatorId == 4001 ||
                indicatorId == 4036) {
            IndicatorConfigs.MaExtConfig config = IndicatorConfigs.loadMaExtConfig(context, first, subCategoryId, indicatorId);
            result.put("M1", (double) config.ma1Period);
            result.put("M2", (double) config.ma2Period);
        } else if (indicatorId == 3025) {
            IndicatorConfigs.MaConfig config = IndicatorConfigs.loadMaConfig(context, first, subCategoryId, indicatorId);
            if (config.open1) result.put("M5", (double) config.ma1Period);
            if (config.open2) result.put("M7", (double) config.ma2Period);
            if (config.open3) result.put("M8", (double) config.ma3Period);
            if (config.open4) result.put("M11", (double) config.ma4Period);
            if (config.open5) result.put("M89", (double) config.ma5Period);
        }
        return result;
    }

    /**
     * Fixed table from indicator id to action id, where 0 means the id has none; hasActionId
     * depends on that. The values are not in id order, and 4001 and 4036 share 85. Ids missing
     * from the chain, such as 3001, return 0.
     */
    public static int getActionId(int indicatorId) {
        if (indicatorId == 3022) {
            return 1;
        } else if (indicatorId == 3023) {
            return 3;
        } else if (indicatorId == 3017) {
            return 5;
        } else if (indicatorId == 3013) {
            return 12;
        } else if (indicatorId == 4029) {
            return 2;
        } else if (indicatorId == 1002) {
            return 7;
        } else if (indicatorId == 1003) {
            return 9;
        } else if (indicatorId == 2013) {
            return 6;
        } else if (indicatorId == 4018) {
            return 8;
        } else if (indicatorId == 4034) {
            return 11;
        } else if (indicatorId == 4030) {
            return 14;
        } else if (indicatorId == 3006) {
            return 25;
        } else if (indicatorId == 4015) {
            return 26;
        } else if (indicatorId == 4016) {
            return 27;
        } else if (indicatorId == 3020) {
            return 38;
        } else if (indicatorId == 4027) {
            return 39;
        } else if (indicatorId == 4028) {
            return 37;
        } else if (indicatorId == 3019) {
            return 40;
        } else if (indicatorId == 3009) {
            return 47;
        } else if (indicatorId == 4007) {
            return 63;
        } else if (indicatorId == 4008) {
            return 64;
        } else if (indicatorId == 3005) {
            return 42;
        } else if (indicatorId == 3010) {
            return 65;
        } else if (indicatorId == 3012) {
            return 69;
        } else if (indicatorId == 3015) {
            return 101;
        } else if (indicatorId == 3016) {
            return 100;
        } else if (indicatorId == 3011) {
            return 56;
        } else if (indicatorId == 4024) {
            return 70;
        } else if (indicatorId == 4026) {
            return 71;
        } else if (indicatorId == 3021) {
            return 73;
        } else if (indicatorId == 3008) {
            return 74;
        } else if (indicatorId == 4020) {
            return 75;
        } else if (indicatorId == 4021) {
            return 77;
        } else if (indicatorId == 4023) {
            return 78;
        } else if (indicatorId == 3007) {
            return 79;
        } else if (indicatorId == 4022) {
            return 76;
        } else if (indicatorId == 3004) {
            return 80;
        } else if (indicatorId == 4033) {
            return 82;
        } else if (indicatorId == 3003) {
            return 83;
        } else if (indicatorId == 3024) {
            return 84;
        } else if (indicatorId == 4001 || indicatorId == 4036) {
            return 85;
        } else if (indicatorId == 3025) {
            return 86;
        } else if (indicatorId == 3026) {
            return 88;
        } else if (indicatorId == 3027) {
            return 89;
        }
        return 0;
    }

    /**
     * Looks up the config entry by subCategoryId, not by an indicator id, and keeps the indicators
     * that pass both filters, in entry order. The result is an empty array, not null, when the
     * entry is missing or nothing matches. Null list elements are skipped.
     */
    public static IndicatorConfig.Indicator[] getMatchedIndicators(Context context, StockData stockData, int subCategoryId) {
        IndexConfig.ConfigEntry configEntry = IndexManager.getConfigItem(context, subCategoryId);
        List<IndicatorConfig.Indicator> result = new ArrayList<>();
        if (configEntry != null) {
            for (IndicatorConfig.Indicator indicator : configEntry.indicators) {
                if (indicator != null) {
                    // Only type 2 indicators are checked for availability here. isAvailableForType
                    // also checks type 4.
                    if (indicator.type == 2) {
                        if (!indicator.isAvailable(context)) {
                            continue;
                        }
                    }
                    // 3013 is kept for any stock whose code QuoteFormatter treats as an index
                    // code, without consulting matchesScene. For other stocks it goes through the
                    // normal scene check.
                    if (3013 == indicator.id && QuoteFormatter.isIndexCode(stockData.code)) {
                        result.add(indicator);
                    } else {
                        if (indicator.matchesScene(stockData)) {
                            result.add(indicator);
                        }
                    }
                }
            }
        }
        return result.toArray(new IndicatorConfig.Indicator[0]);
    }

    /**
     * Same filtering as getMatchedIndicators, but it walks the entry's optionalIndicators and has
     * no 3013 special case. It returns an empty array when nothing matches.
     */
    public static IndicatorConfig.Indicator[] getMatchedOptionalIndicators(Context context, StockData stockData, int subCategoryId) {
        IndexConfig.ConfigEntry configEntry = IndexManager.getConfigItem(context, subCategoryId);
        List<IndicatorConfig.Indicator> result = new ArrayList<>();
        if (configEntry != null) {
            for (IndicatorConfig.Indicator indicator : configEntry.optionalIndicators) {
                if (indicator == null) continue;
                if (indicator.type == 2) {
                    if (!indicator.isAvailable(context)) {
                        continue;
                    }
                }
                if (indicator.matchesScene(stockData)) {
                    result.add(indicator);
                }
            }
        }
        return result.toArray(new IndicatorConfig.Indicator[0]);
    }

    public static boolean isAvailableForType(Context context, IndicatorConfig.Indicator indicator) {
        // Types 2 and 4 defer to the indicator's own availability check, and every other type
        // counts as available. The indicator must not be null.
        if (indicator.type == 2 || indicator.type == 4) {
            return indicator.isAvailable(context);
        }
        return true;
    }

    /**
     * True only for the ids in requiresNetwork, and only while AppInitializer reports the network
     * as unavailable. Every other id returns false without checking the network.
     */
    public static boolean isBlockedByNetwork(int indicatorId) {
        if (IndicatorFactory.requiresNetwork(indicatorId)) {
            return AppInitializer.isNetworkUnavailable();
        }
        return false;
    }

    public static boolean requiresNetwork(int indicatorId) {
        // 3009, 3005 and 3021 are the only ids treated as needing the network.
        if ((indicatorId == 3009) ||
                (indicatorId == 3005) ||
                (indicatorId == 3021)) {
            return true;
        }
        return false;
    }

    /**
     * Ids whose parameters can be edited. It includes 4001, 4036 and 3025, the ids for which
     * getIndicatorParams returns values.
     */
    public static boolean isParamConfigurable(int indicatorId) {
        return (indicatorId == 3001 ||
                indicatorId == 4001 ||
                indicatorId == 2003 ||
                indicatorId == 4002 ||
                indicatorId == 4003 ||
                indicatorId == 4004 ||
                indicatorId == 3014 ||
                indicatorId == 4005 ||
                indicatorId == 4036 ||
                indicatorId == 3025);
    }

    public static boolean isSpecialTrackIndicator(int indicatorId) {
        return indicatorId == 3015 ||
                indicatorId == 3016;
    }

    /**
     * An id with no definition returns false; otherwise the definition's own check decides.
     */
    public static boolean canCheckRisk(Context context, int indicatorId) {
        IndicatorConfig.Indicator indicator = IndexManager.getDefineItem(context, indicatorId);
        return indicator != null && indicator.canCheckRisk(context);
    }

    /**
     * Locked means defined but not available. An id with no definition is reported as not locked.
     */
    public static boolean isLocked(Context context, int indicatorId) {
        IndicatorConfig.Indicator indicator = IndexManager.getDefineItem(context, indicatorId);
        return indicator != null && !indicator.isAvailable(context);
    }

    public static boolean showsConcept(Context context, int indicatorId) {
        // 3004 returns true without any lookup. Other ids need a cloud definition with showConcept
        // set.
        if (indicatorId == 3004) {
            return true;
        }
        IndicatorConfig.Indicator indicator = IndexManager.getDefineItem(context, indicatorId);
        return indicator != null && indicator.isCloudIndex && indicator.showConcept;
    }

    /**
     * The four K-line ids listed here are all main-chart ids in createChartRenderer's 3000 range.
     */
    public static boolean isKlineBaseIndicator(int indicatorId) {
        return indicatorId == 3001 ||
                indicatorId == 3014 ||
                indicatorId == 3015 ||
                indicatorId == 3016;
    }



    /**
     * The 2000-range and 4000-range ids here form the pairs created as chart7 and chart6 classes
     * in createChartRenderer, such as 2008 with 4009. 3018 is the one main-chart id in the set.
     */
    public static boolean isFundFlowIndicator(int indicatorId) {
        return indicatorId == 2008 ||
                indicatorId == 4009 ||
                indicatorId == 2009 ||
                indicatorId == 4010 ||
                indicatorId == 2010 ||
                indicatorId == 4011 ||
                indicatorId == 2011 ||
                indicatorId == 4012 ||
                indicatorId == 2012 ||
                indicatorId == 4013 ||
                indicatorId == 2004 ||
                indicatorId == 4017 ||
                indicatorId == 2005 ||
                indicatorId == 4006 ||
                indicatorId == 3018;
    }

    /**
     * Scans only the first size entries, so size must not exceed the array length. A size of 0
     * returns false.
     */
    public static boolean containsFundFlowIndicator(int[] indicatorIds, int size) {
        for (int i = 0; i < size; i++) {
            if (IndicatorFactory.isFundFlowIndicator(indicatorIds[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasActionId(int indicatorId) {
        return getActionId(indicatorId) != 0;
    }
}
