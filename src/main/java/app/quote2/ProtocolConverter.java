/*
 * Converts decoded quote and indicator responses into the app's display models: ItemList, Pair,
 * Statistics, GameState, Profile2, StockReport, MarketVolume and TreeModel nodes. Many responses
 * carry an inner payload serialized in the Jce format, which is decoded with JceInputStream. A
 * decode failure is logged through LogUtil, and conversion then goes on with whatever the target
 * object already holds. Indicator rows carry a map from field name to number, and an integer kind
 * or type picks which sub-object of the model is filled and which keys are read; that integer is
 * passed in or carried by the response. Most list converters return null on null or empty input,
 * while the fill methods write date, total and rows into a caller's MarketDataSet.
 */
package app.quote2;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import app.market.data.MarketDataSet;

import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.taf.protocol.HQExtend.HNodeInfo;
import com.velrodor.taf.protocol.HQExtend.HTCTreeRsp;
import com.velrodor.taf.protocol.HQExtend.HTreeNode;
import com.velrodor.taf.protocol.HQSys.ExcraInfo;
import com.velrodor.taf.protocol.HQSys.FGgtHoldStockVolInfo;
import com.velrodor.taf.protocol.HQSys.FGgtMoneyFlow;
import com.velrodor.taf.protocol.HQSys.FStkTag;
import com.velrodor.taf.protocol.HQSys.FactorDayList;
import com.velrodor.taf.protocol.HQSys.FactorInfo;
import com.velrodor.taf.protocol.HQSys.HMarketVolInfo;
import com.velrodor.taf.protocol.HQSys.HMarketVolRsp;
import com.velrodor.taf.protocol.HQSys.SHotMoneyInfo;
import com.velrodor.taf.protocol.HQSys.SIndexDataNew;
import com.velrodor.taf.protocol.HQSys.SIndexNew;
import com.velrodor.taf.protocol.HQExtend.SBlockChange;
import com.velrodor.taf.protocol.HQExtend.SLeadBlkInfo;
import com.velrodor.taf.protocol.IndicatorSys.AiAucEvaluationRsp;
import com.velrodor.taf.protocol.IndicatorSys.DirectionScore;
import com.velrodor.taf.protocol.IndicatorSys.DirectionScoreRsp;
import com.velrodor.taf.protocol.IndicatorSys.EnvScore;
import com.velrodor.taf.protocol.IndicatorSys.EnvScoreRsp;
import com.velrodor.taf.protocol.IndicatorSys.GetIndexPoolBatchRsp;
import com.velrodor.taf.protocol.IndicatorSys.GetPoolRsp;
import com.velrodor.taf.protocol.IndicatorSys.IndexSerialData;
import com.velrodor.taf.protocol.IndicatorSys.RegPoolRsp;
import com.velrodor.taf.protocol.IndicatorSys.StockIndexData;
import com.velrodor.taf.protocol.IndicatorSys.StockIndexItem;
import com.velrodor.taf.protocol.IndicatorSys.StockPoolPreviewBatchRsp;
import com.velrodor.taf.protocol.IndicatorSys.StockPoolPreviewRsp;
import com.velrodor.taf.protocol.IndicatorSys.XmtCfgInfoRsp;
import com.velrodor.taf.protocol.IndicatorSys.XnAnomalyData;
import com.velrodor.taf.protocol.IndicatorSys.XnMode;
import com.velrodor.taf.protocol.IndicatorSys.XnModeCategory;
import com.velrodor.taf.protocol.IndicatorSys.XnModeStockData;
import com.velrodor.taf.protocol.IndicatorSys.XnModeStockRsp;
import com.velrodor.taf.protocol.IndicatorSys.XnModeTagConfig;
import com.velrodor.taf.protocol.IndicatorSys.XnModeZjbRsp;
import com.velrodor.taf.wup.jce.JceInputStream;

import model2.GameState;
import model2.ItemList;
import model2.MarketVolume;
import model2.Pair;
import model2.Profile2;
import model2.Statistics;
import model2.StockReport;
import model2.TreeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The class has no instance fields. Its only shared state is the static typeCodes table, which
 * only regPoolStocks reads. The methods that fill a MarketDataSet write into the caller's object,
 * so two calls on the same set leave the date, total and rows of the later call.
 */
public class ProtocolConverter {
    /**
     * Maps a regPoolStocks pool type to the mField key that holds that pool's per-row count. Every
     * key from 0x00 through 0x12 is present exactly once. A pool type outside that range looks up
     * null, and regPoolStocks then skips every row of the call for types 21 to 24.
     */
    private static final SparseArray<String> typeCodes = new SparseArray<String>() {
        {
            append(0x01, "CXZJ");
            append(0x02, "DXZJ");
            append(0x03, "YDSM");
            append(0x04, "RDJJ");
            // Key 0x00 comes after 0x04, so it goes through the sorted-insert path and ends up at
            // index 0. The same happens for 0x05, 0x0a and 0x0f.
            append(0x00, "DXYJ");
            append(0x06, "ZLZD");
            append(0x07, "DBJJ");
            append(0x08, "ZJZX");
            append(0x09, "JCDL");
            append(0x05, "ZLCJ");
            append(0x0b, "SZLD");
            append(0x0c, "FJLD");
            append(0x0d, "DDLD");
            append(0x0e, "ZZLD");
            append(0x0a, "YZGW");
            append(0x10, "JSCP");
            append(0x11, "FZJJ");
            append(0x12, "ZJBD");
            append(0x0f, "CPYJ");
        }
    };


    /**
     * Converts block change records one-to-one into ItemList rows, in input order. Null or empty
     * input yields null rather than an empty list, so callers must check for null. The generic
     * ItemList fields carry the block's values: count holds the market, weight the rise, width the
     * change type, height the time and depth the date.
     */
    public static List<ItemList> toBlockChanges(SBlockChange[] sBlockChanges) {
        if (sBlockChanges == null || sBlockChanges.length == 0) {
            return null;
        }
        List<ItemList> itemList = new ArrayList<>();
        for (SBlockChange sBlockChange : sBlockChanges) {
            ItemList item = new ItemList();
            item.name = sBlockChange.sName;
            item.label = sBlockChange.sCode;
            item.count = sBlockChange.shtMarket;
            item.weight = sBlockChange.fRise;
            item.width = sBlockChange.eType;
            item.height = sBlockChange.iTime;
            item.depth = sBlockChange.iDate;
            item.detail = sBlockChange.sCopywriting;
            // Lead stocks become entries only when the array is non-empty. Otherwise entries keeps
            // its default, so a block without lead stocks is recognised by that field and not by
            // an empty array.
            if (sBlockChange.vLeadStocks != null && sBlockChange.vLeadStocks.length > 0) {
                // The array is sized exactly to the lead stocks, so entries[i] mirrors
                // vLeadStocks[i] index for index.
                item.entries = new ItemList.ListEntry[sBlockChange.vLeadStocks.length];
                for (int i = 0; i < sBlockChange.vLeadStocks.length; i++) {
                    item.entries[i] = new ItemList.ListEntry();
                    item.entries[i].market = sBlockChange.vLeadStocks[i].iMarket;
                    item.entries[i].code = sBlockChange.vLeadStocks[i].sCode;
                    item.entries[i].name = sBlockChange.vLeadStocks[i].sName;
                    item.entries[i].rise = sBlockChange.vLeadStocks[i].fRise;
                }
            }
            itemList.add(item);
        }
        return itemList;
    }

    /**
     * Lead block records map one-to-one to Pair objects in input order. first is the name and
     * second the code, while width, height, depth and mass hold the market, type, time and date.
     * Null or empty input returns null.
     */
    public static List<Pair> toLeadBlocks(SLeadBlkInfo[] sLeadBlkInfos) {
        if (sLeadBlkInfos == null || sLeadBlkInfos.length == 0) {
            return null;
        }
        List<Pair> leadItems = new ArrayList<>();
        for (SLeadBlkInfo sLeadBlkInfo : sLeadBlkInfos) {
            Pair pair = new Pair();
            pair.first = sLeadBlkInfo.sName;
            pair.second = sLeadBlkInfo.sCode;
            pair.width = sLeadBlkInfo.iMarket;
            pair.height = sLeadBlkInfo.eType;
            pair.depth = sLeadBlkInfo.iTime;
            pair.mass = sLeadBlkInfo.iDate;
            leadItems.add(pair);
        }
        return leadItems;
    }

    /**
     * Builds one Statistics object for an indicator kind from a map of per-key value maps. The
     * kind is translated by CrosshairController.toStatKey before the lookup, so mapData is keyed
     * by that translated key and not by kind itself. Only a null map returns null. A missing key
     * or an unhandled kind still yields an object with just type set.
     */
    public static Statistics buildStatItem(Map<Integer, Map<String, Float>> mapData, int kind) {
        if (mapData == null) {
            return null;
        }
        Statistics item = new Statistics();
        // type keeps the caller's kind, not the translated key, so consumers see the value they
        // asked with.
        item.type = kind;
        int key = CrosshairController.toStatKey(kind);
        if (mapData.containsKey(key)) {
            Map<String, Float> values = mapData.get(key);
            // Kind 33 reads capitalised keys (AvgIncome, SuccessRate), while the kinds in the next
            // branch read lower-camel keys. The same quantity therefore comes under different
            // spellings depending on the kind.
            if (kind == 33) {
                if (values.containsKey("AvgIncome")) {
                    // The map holds Float values, and the cast widens each one to double before it
                    // is stored. An absent key leaves the field at whatever Statistics starts
                    // with.
                    item.avgIncome = (double) values.get("AvgIncome");
                }
                if (values.containsKey("SuccessRate")) {
                    item.successRate = (double) values.get("SuccessRate");
                }
            } else if (kind == 45 || kind == 50 || kind == 54 || kind == 68) {
                if (values.containsKey("successRate")) {
                    item.successRate = (double) values.get("successRate");
                }
                if (values.containsKey("avgIncome")) {
                    item.avgIncome = (double) values.get("avgIncome");
                }
                if (values.containsKey("risk")) {
                    item.risk = (double) values.get("risk");
                }
                if (values.containsKey("income")) {
                    item.income = (double) values.get("income");
                }
            }
        }
        return item;
    }

    /**
     * Turns indicator rows into GameState points, one per row in input order, including rows whose
     * field map is empty. level takes the row date and tier takes its time. The kind decides which
     * single sub-object is created and which mField keys are read. An unlisted kind leaves only
     * level and tier set. Null or empty input returns null.
     */
    public static List<GameState> buildIndexItems(int kind, SIndexDataNew[] sIndexDataNews) {
        if (sIndexDataNews == null || sIndexDataNews.length == 0) {
            return null;
        }
        List<GameState> dataList = new ArrayList<>();
        for (SIndexDataNew sIndexDataNew : sIndexDataNews) {
            GameState data = new GameState();
            data.level = sIndexDataNew.iDate;
            // The cast to short keeps the low 16 bits, so a time above 32767 wraps to a negative
            // tier. Only times that fit in a short come through unchanged.
            data.tier = (short) sIndexDataNew.iTime;
            // The sub-object is created only when the map has entries. A consumer therefore finds,
            // for example, starSignal null on a row without fields, even for kind 1.
            if (sIndexDataNew.mField != null && sIndexDataNew.mField.size() > 0) {
                if (kind == 1) {
                    data.starSignal = new GameState.StarSignal();
                    if (sIndexDataNew.mField.containsKey("B")) {
                        // Each flag comes from comparing the numeric value with zero. 1.0 gives
                        // true and 0.0 gives false, and any other non-zero value, such as 0.5 or
                        // -1.0, also gives true. A missing key leaves the flag at its default.
                        data.starSignal.buy = sIndexDataNew.mField.get("B") != 0;
                    }
                    if (sIndexDataNew.mField.containsKey("S")) {
                        data.starSignal.sell = sIndexDataNew.mField.get("S") != 0;
                    }
                    if (sIndexDataNew.mField.containsKey("star")) {
                        // intValue truncates star toward zero, so 2.9 becomes 2 and -1.5 becomes
                        // -1.
                        data.starSignal.star = sIndexDataNew.mField.get("star").intValue();
                    }
                } else if (kind == 2) {
                    // Kind 2 copies its ten numeric fields unchanged; none of them is turned into
                    // a flag, so consumers compare the raw numbers themselves.
                    data.combat = new GameState.CombatStats();
                    if (sIndexDataNew.mField.containsKey("DWX")) {
                        data.combat.dwx = sIndexDataNew.mField.get("DWX");
                    }
                    if (sIndexDataNew.mField.containsKey("GWX")) {
                        data.combat.gwx = sIndexDataNew.mField.get("GWX");
                    }
                    if (sIndexDataNew.mField.containsKey("YellowLight")) {
                        data.combat.yellowLight = sIndexDataNew.mField.get("YellowLight");
                    }
                    if (sIndexDataNew.mField.containsKey("RedLight")) {
                        data.combat.redLight = sIndexDataNew.mField.get("RedLight");
                    }
                    if (sIndexDataNew.mField.containsKey("GreenLight")) {
                        data.combat.greenLight = sIndexDataNew.mField.get("GreenLight");
                    }
                    if (sIndexDataNew.mField.containsKey("DXBuy")) {
                        data.combat.dxBuy = sIndexDataNew.mField.get("DXBuy");
                    }
                    if (sIndexDataNew.mField.containsKey("DXSell")) {
                        data.combat.dxSell = sIndexDataNew.mField.get("DXSell");
                    }
                    if (sIndexDataNew.mField.containsKey("VAR1")) {
                        data.combat.var1 = sIndexDataNew.mField.get("VAR1");
                    }
                    if (sIndexDataNew.mField.containsKey("QS")) {
                        data.combat.qs = sIndexDataNew.mField.get("QS");
                    }
                    if (sIndexDataNew.mField.containsKey("QSDX")) {
                        data.combat.qsdx = sIndexDataNew.mField.get("QSDX");
                    }
                } else if (kind == 3) {
                    // Kind 3 copies five numeric values as they are, each guarded by its own
                    // containsKey check so missing keys keep defaults.
                    data.economy = new GameState.PositionStats();
                    if (sIndexDataNew.mField.containsKey("TJ")) {
                        data.economy.tj = sIndexDataNew.mField.get("TJ");
                    }
                    if (sIndexDataNew.mField.containsKey("HD")) {
                        data.economy.hd = sIndexDataNew.mField.get("HD");
                    }
                    if (sIndexDataNew.mField.containsKey("MMJC")) {
                        data.economy.mmjc = sIndexDataNew.mField.get("MMJC");
                    }
                    if (sIndexDataNew.mField.containsKey("HCLP2")) {
                        data.economy.hclp2 = sIndexDataNew.mField.get("HCLP2");
                    }
                    if (sIndexDataNew.mField.containsKey("HCLP3")) {
                        data.economy.hclp3 = sIndexDataNew.mField.get("HCLP3");
                    }
                } else if (kind == 5) {
                    // Kind 5 carries only the buy/sell pair. It is built the same way as for kind
                    // 1, but into inventory.
                    data.inventory = new GameState.PairFlags();
                    if (sIndexDataNew.mField.containsKey("B")) {
                        data.inventory.buy = sIndexDataNew.mField.get("B") != 0;
                    }
                    if (sIndexDataNew.mField.containsKey("S")) {
                        data.inventory.sell = sIndexDataNew.mField.get("S") != 0;
                    }
                } else if (kind == 6) {
                    // Kind 6 mixes two numeric levels, upside and below, with the B/S flags from
                    // the non-zero test.
                    data.quests = new GameState.RangeStats();
                    if (sIndexDataNew.mField.containsKey("upside")) {
                        data.quests.upside = sIndexDataNew.mField.get("upside");
                    }
                    if (sIndexDataNew.mField.containsKey("below")) {
                        data.quests.below = sIndexDataNew.mField.get("below");
                    }
                    if (sIndexDataNew.mField.containsKey("B")) {
                        data.quests.buy = sIndexDataNew.mField.get("B") != 0;
                    }
                    if (sIndexDataNew.mField.containsKey("S")) {
                        data.quests.sell = sIndexDataNew.mField.get("S") != 0;
                    }
                } else if (kind == 7) {
                    // Kind 7 reads the same three keys as kind 1 but stores them in rankedSignal,
                    // so the two kinds never share a sub-object.
                    data.rankedSignal = new GameState.RankedSignal();
                    if (sIndexDataNew.mField.containsKey("B")) {
                        data.rankedSignal.buy = sIndexDataNew.mField.get("B") != 0;
                    }
                    if (sIndexDataNew.mField.containsKey("S")) {
                        data.rankedSignal.sell = sIndexDataNew.mField.get("S") != 0;
                    }
                    if (sIndexDataNew.mField.containsKey("star")) {
                        data.rankedSignal.star = sIndexDataNew.mField.get("star").intValue();
                    }
                } else if (kind == 8) {
                    // Kind 8 copies four numeric levels with no conversion.
                    data.skills = new GameState.BoxStats();
                    if (sIndexDataNew.mField.containsKey("DLValue")) {
                        data.skills.dlValue = sIndexDataNew.mField.get("DLValue");
                    }
                    if (sIndexDataNew.mField.containsKey("DLStrong")) {
                        data.skills.dlStrong = sIndexDataNew.mField.get("DLStrong");
                    }
                    if (sIndexDataNew.mField.containsKey("DLMiddle")) {
                        data.skills.dlMiddle = sIndexDataNew.mField.get("DLMiddle");
                    }
                    if (sIndexDataNew.mField.containsKey("DLWeak")) {
                        data.skills.dlWeak = sIndexDataNew.mField.get("DLWeak");
                    }
                } else if (kind == 9) {
                    // Kind 9 turns both of its keys into flags by the non-zero test, so 0.3 counts
                    // as true here.
                    data.equipment = new GameState.PairToggles();
                    if (sIndexDataNew.mField.containsKey("PBQY")) {
                        data.equipment.pbqy = sIndexDataNew.mField.get("PBQY") != 0;
                    }
                    if (sIndexDataNew.mField.containsKey("QTCH")) {
                        data.equipment.qtch = sIndexDataNew.mField.get("QTCH") != 0;
                    }
                } else if (kind == 11) {
                    // Kind 11 copies two numeric values as they are.
                    data.pets = new GameState.Vector2Stats();
                    if (sIndexDataNew.mField.containsKey("YLW")) {
                        data.pets.ylw = sIndexDataNew.mField.get("YLW");
                    }
                    if (sIndexDataNew.mField.containsKey("ZCW")) {
                        data.pets.zcw = sIndexDataNew.mField.get("ZCW");
                    }
                } else if (kind == 12) {
                    data.daySignal = new GameState.DaySignal();
                    if (sIndexDataNew.mField.containsKey("B")) {
                        data.daySignal.buy = sIndexDataNew.mField.get("B") != 0;
                    }
                    if (sIndexDataNew.mField.containsKey("S")) {
                        data.daySignal.sell = sIndexDataNew.mField.get("S") != 0;
                    }
                    if (sIndexDataNew.mField.containsKey("dayNum")) {
                        // dayNum is truncated with intValue, so both 3.0 and 3.7 become 3.
                        data.daySignal.dayNum = sIndexDataNew.mField.get("dayNum").intValue();
                    }
                } else if (kind == 14) {
                    // Kind 14 keeps SEGMENT and WAVE as numbers but turns CD and TD into flags.
                    data.mining = new GameState.ScaleStats();
                    if (sIndexDataNew.mField.containsKey("SEGMENT")) {
                        data.mining.segment = sIndexDataNew.mField.get("SEGMENT");
                    }
                    if (sIndexDataNew.mField.containsKey("WAVE")) {
                        data.mining.wave = sIndexDataNew.mField.get("WAVE");
                    }
                    if (sIndexDataNew.mField.containsKey("CD")) {
                        data.mining.cd = sIndexDataNew.mField.get("CD") != 0;
                    }
                    if (sIndexDataNew.mField.containsKey("TD")) {
                        data.mining.td = sIndexDataNew.mField.get("TD") != 0;
                    }
                } else if (kind == 25) {
                    // The keys normalB and selectB are read into normal and select; the field
                    // names drop the B suffix.
                    data.fishing = new GameState.ToggleSet();
                    if (sIndexDataNew.mField.containsKey("normalB")) {
                        data.fishing.normal = sIndexDataNew.mField.get("normalB") != 0;
                    }
                    if (sIndexDataNew.mField.containsKey("selectB")) {
                        data.fishing.select = sIndexDataNew.mField.get("selectB") != 0;
                    }
                } else if (kind == 26) {
                    // Kind 26 mixes five numeric fields with two flags, many and empty, each
                    // converted by the non-zero test on the Double.
                    data.farming = new GameState.MotionStats();
                    if (sIndexDataNew.mField.containsKey("buyChip")) {
                        data.farming.buyChip = sIndexDataNew.mField.get("buyChip");
                    }
                    if (sIndexDataNew.mField.containsKey("sellChip")) {
                        data.farming.sellChip = sIndexDataNew.mField.get("sellChip");
                    }
                    if (sIndexDataNew.mField.containsKey("many")) {
                        data.farming.many = sIndexDataNew.mField.get("many") != 0;
                    }
                    if (sIndexDataNew.mField.containsKey("empty")) {
                        data.farming.empty = sIndexDataNew.mField.get("empty") != 0;
                    }
                    if (sIndexDataNew.mField.containsKey("BalanceCtrl")) {
                        data.farming.balanceCtrl = sIndexDataNew.mField.get("BalanceCtrl");
                    }
                    if (sIndexDataNew.mField.containsKey("ZLQC")) {
                        data.farming.zlqc = sIndexDataNew.mField.get("ZLQC");
                    }
                    if (sIndexDataNew.mField.containsKey("PSQC")) {
                        data.farming.psqc = sIndexDataNew.mField.get("PSQC");
                    }
                } else if (kind == 27) {
                    // Kind 27 keeps the two wave trend values as numbers and turns up and down
                    // into flags.
                    data.trade = new GameState.SpanStats();
                    if (sIndexDataNew.mField.containsKey("RedWaveTrend")) {
                        data.trade.redWaveTrend = sIndexDataNew.mField.get("RedWaveTrend");
                    }
                    if (sIndexDataNew.mField.containsKey("BlueWaveTrend")) {
                        data.trade.blueWaveTrend = sIndexDataNew.mField.get("BlueWaveTrend");
                    }
                    if (sIndexDataNew.mField.containsKey("up")) {
                        data.trade.up = sIndexDataNew.mField.get("up") != 0;
                    }
                    if (sIndexDataNew.mField.containsKey("down")) {
                        data.trade.down = sIndexDataNew.mField.get("down") != 0;
                    }
                } else if (kind == 37) {
                    data.titles = new GameState.ValueCount();
                    if (sIndexDataNew.mField.containsKey("XB")) {
                        data.titles.xb = sIndexDataNew.mField.get("XB");
                    }
                    if (sIndexDataNew.mField.containsKey("XBCD")) {
                        data.titles.xbcd = sIndexDataNew.mField.get("XBCD");
                    }
                    if (sIndexDataNew.mField.containsKey("StickLineType")) {
                        // StickLineType is truncated to int, while XB and XBCD stay numeric.
                        data.titles.stickLineType = (sIndexDataNew.mField.get("StickLineType")).intValue();
                    }
                } else if (kind == 38) {
                    // Kind 38 has a buy flag from B but reads no S key, so it carries no sell
                    // flag.
                    data.pressure = new GameState.PressureLines();
                    if (sIndexDataNew.mField.containsKey("YJ")) {
                        data.pressure.yj = sIndexDataNew.mField.get("YJ");
                    }
                    if (sIndexDataNew.mField.containsKey("CP")) {
                        data.pressure.cp = sIndexDataNew.mField.get("CP");
                    }
                    if (sIndexDataNew.mField.containsKey("QS")) {
                        data.pressure.qs = sIndexDataNew.mField.get("QS");
                    }
                    if (sIndexDataNew.mField.containsKey("HJK")) {
                        data.pressure.hjk = sIndexDataNew.mField.get("HJK");
                    }
                    if (sIndexDataNew.mField.containsKey("B")) {
                        data.pressure.buy = sIndexDataNew.mField.get("B") != 0;
                    }
                } else if (kind == 39) {
                    data.arena = new GameState.IndexedStats();
                    if (sIndexDataNew.mField.containsKey("ZLZD")) {
                        // ZLZD is truncated to int; the other three arena values stay numeric.
                        data.arena.zlzd = sIndexDataNew.mField.get("ZLZD").intValue();
                    }
                    if (sIndexDataNew.mField.containsKey("JM")) {
                        data.arena.jm = sIndexDataNew.mField.get("JM");
                    }
                    if (sIndexDataNew.mField.containsKey("ZZZJXC")) {
                        data.arena.zzzjxc = sIndexDataNew.mField.get("ZZZJXC");
                    }
                    if (sIndexDataNew.mField.containsKey("JSDYDX")) {
                        data.arena.jsdydx = sIndexDataNew.mField.get("JSDYDX");
                    }
                } else if (kind == 40) {
                    // Kind 40 reads two numeric levels and then the S and B flags. Each key goes
                    // to its own field, so the order of reads does not change the result.
                    data.dungeon = new GameState.RangeFlags();
                    if (sIndexDataNew.mField.containsKey("GP")) {
                        data.dungeon.gp = sIndexDataNew.mField.get("GP");
                    }
                    if (sIndexDataNew.mField.containsKey("DX")) {
                        data.dungeon.dx = sIndexDataNew.mField.get("DX");
                    }
                    if (sIndexDataNew.mField.containsKey("S")) {
                        data.dungeon.sell = sIndexDataNew.mField.get("S") != 0;
                    }
                    if (sIndexDataNew.mField.containsKey("B")) {
                        data.dungeon.buy = sIndexDataNew.mField.get("B") != 0;
                    }
                }
            }
            // A point is added for every row, even when no sub-object was created, so on return
            // the list is as long as the input.
            dataList.add(data);
        }
        return dataList;
    }

    /**
     * Merges several factor series into one GameState per date. For each requested index,
     * CrosshairController.toFactorKey gives the factor key; that key finds the series in
     * mapFactorDay and also chooses the decoding branch. A series maps dates to FactorInfo, whose
     * vJceBuf holds a serialized record of the type that key selects. Entries for the same date
     * from different factors land on the same GameState, each in its own field. Null inputs or an
     * empty index array return null.
     */
    public static List<GameState> buildFactorItems(Context ctx, Map<Integer, FactorDayList> mapFactorDay, int[] nindexes) {
        if (mapFactorDay == null || nindexes == null || nindexes.length <= 0) {
            return null;
        }

        // SparseArray keeps its keys sorted. The list built at the end is therefore ordered by
        // ascending date, whatever order the factor maps iterate in.
        SparseArray<GameState> factorArray = new SparseArray<>();
        for (int tIndex : nindexes) {
            int factorIndex = CrosshairController.toFactorKey(tIndex);
            // A requested index whose key is missing, or maps to null, is skipped silently; the
            // other indexes still contribute.
            if (mapFactorDay.containsKey(factorIndex) && mapFactorDay.get(factorIndex) != null) {
                FactorDayList factorDayList = mapFactorDay.get(factorIndex);
                Map<Integer, FactorInfo> mapFactorData = factorDayList.mapFactorDay;
                if (mapFactorData != null) {
                    for (Map.Entry<Integer, FactorInfo> entry : mapFactorData.entrySet()) {
                        int date = entry.getKey();
                        FactorInfo factorInfo = entry.getValue();
                        GameState data = factorArray.get(date);
                        // The first factor that mentions a date creates its GameState. Later
                        // factors for the same date add to that object instead of replacing it.
                        if (data == null) {
                            data = new GameState();
                            factorArray.put(date, data);
                            data.level = date;
                        }
                        // Only keys 2, 9, 13, 14 and 30 are decoded. Any other key still creates
                        // the dated GameState but adds nothing to it.
                        if (factorIndex == 2) {
                            ExcraInfo sInfo = new ExcraInfo();
                            // A decode failure is logged, and the code goes on with whatever sInfo
                            // holds. A broken buffer therefore still produces an achievements
                            // entry from that object's current fields.
                            try {
                                sInfo.readFrom(new JceInputStream(factorInfo.vJceBuf));
                            } catch (Exception e) {
                                LogUtil.logError(ctx, "dataFromFactorData - ExcraInfo readFrom byte Exception!", e.getMessage());
                            }
                            GameState.NamedTimer menu = new GameState.NamedTimer();
                            data.achievements = menu;
                            menu.date = sInfo.iDate;
                            menu.tradeAmount = sInfo.lTradeAmount;
                            menu.tradeNum = sInfo.lTradeNum;
                            menu.typeCode = sInfo.iTypeCode;
                            // url comes from the FactorInfo wrapper and not from the decoded
                            // record.
                            menu.url = factorInfo.strUrl;
                        } else {
                            if (factorIndex == 9) {
                                SHotMoneyInfo sInfo = new SHotMoneyInfo();
                                try {
                                    sInfo.readFrom(new JceInputStream(factorInfo.vJceBuf));
                                } catch (Exception e) {
                                    LogUtil.logError(ctx, "dataFromFactorData - SHotMoneyInfo readFrom byte Exception!", e.getMessage());
                                }
                                // The hot-money entry is kept only when iUpStopType is non-zero
                                // and the last down-stop time is not after the last up-stop time.
                                // Example with type 1 and last up 1000: a last down of 930 keeps
                                // the entry. A last down of 1400 drops it and leaves data.mail
                                // unset, although the dated GameState still appears in the result.
                                if (!(sInfo.iUpStopType == 0 || sInfo.iLastDownStopTime > sInfo.iLastUpStopTime)) {
                                    GameState.NamedRange mail = new GameState.NamedRange();
                                    data.mail = mail;
                                    mail.tradeDate = sInfo.iTradeDate;
                                    mail.firstUpStopTime = sInfo.iFirstUpStopTime;
                                    mail.lastUpStopTime = sInfo.iLastUpStopTime;
                                    mail.shutUpStopNum = sInfo.iShutUpStopNum;
                                    mail.stopReason = sInfo.strStopReason;
                                }
                            } else if (factorIndex == 13) {
                                FGgtMoneyFlow fInfo = new FGgtMoneyFlow();
                                try {
                                    fInfo.readFrom(new JceInputStream(factorInfo.vJceBuf));
                                } catch (Exception e) {
                                    LogUtil.logError(ctx, "dataFromFactorData - FGgtMoneyFlow readFrom byte Exception!", e.getMessage());
                                }
                                GameState.SizedStats social = new GameState.SizedStats();
                                // As in the other branches, a failed decode leaves fInfo's current
                                // values in place, and they are still copied into social.
                                data.social = social;
                                social.date = fInfo.iDate;
                                social.money = fInfo.dMoney;
                                social.moneyAcc = fInfo.dMoneyAcc;
                                social.closePrice = fInfo.dClosePrice;
                            } else if (factorIndex == 14) {
                                FGgtHoldStockVolInfo fInfo = new FGgtHoldStockVolInfo();
                                try {
                                    fInfo.readFrom(new JceInputStream(factorInfo.vJceBuf));
                                } catch (Exception e) {
                                    LogUtil.logError(ctx, "dataFromFactorData - FGgtHoldStockVolInfo readFrom byte Exception!", e.getMessage());
                                }
                                GameState.MixedStats market = new GameState.MixedStats();
                                // Holding data goes into data.market, and its date and close price
                                // come from the decoded record rather than from the map key.
                                data.market = market;
                                market.date = fInfo.iDate;
                                market.volume = fInfo.lVolume;
                                market.ratio = fInfo.fRatio;
                                market.holdValue = fInfo.dHoldValue;
                                market.closePrice = fInfo.dClosePrice;
                            } else if (factorIndex == 30) {
                                FStkTag sTag = new FStkTag();
                                try {
                                    sTag.readFrom(new JceInputStream(factorInfo.vJceBuf));
                                } catch (Exception e) {
                                    LogUtil.logError(ctx, "dataFromFactorData - FStkTag readFrom byte Exception!", e.getMessage());
                                }
                                GameState.IntArrayStats auction = new GameState.IntArrayStats();
                                data.auction = auction;
                                // auction.key is the map date, unlike the other branches, which
                                // copy a date from the decoded record.
                                auction.key = date;

                                Map<Integer, ?> mapTag = sTag.mapTag;
                                if (mapTag != null && !mapTag.isEmpty()) {
                                    // The keys are copied into a list so that each one gets a
                                    // stable index. codes[i] lines up with the i-th key in
                                    // mapTag's own iteration order.
                                    List<Integer> keys = new ArrayList<>(mapTag.keySet());
                                    // The array has one slot per tag key. When mapTag is null or
                                    // empty, codes is left unset rather than empty.
                                    data.auction.codes = new int[keys.size()];
                                    // Map the tag keys to display codes
                                    for (int i = 0; i < keys.size(); i++) {
                                        // Translation table: 2 becomes 1, 2 or 3 depending on
                                        // iLHBType (2 and 3 are kept, anything else gives 1); 3
                                        // becomes 4; 9 becomes 5; 6 stays 6; 5 becomes 7; 31
                                        // becomes 9, 10 or 8 for iYJType 1, 2 or anything else;
                                        // every other key becomes 0. For example, keys {3, 31}
                                        // with iYJType 2 give codes {4, 10}.
                                        int type = keys.get(i).intValue();
                                        if (type == 2) {
                                            if (sTag.iLHBType == 2) {
                                                type = 2;
                                            } else if (sTag.iLHBType == 3) {
                                                type = 3;
                                            } else {
                                                type = 1;
                                            }
                                        } else if (type == 3) {
                                            type = 4;
                                        } else if (type != 9) {
                                            if (type == 6) {
                                                type = 6;
                                            } else if (type == 5) {
                                                type = 7;
                                            } else if (type == 31) {
                                                if (sTag.iYJType == 1) {
                                                    type = 9;
                                                } else if (sTag.iYJType == 2) {
                                                    type = 10;
                                                } else {
                                                    type = 8;
                                                }
                                            } else {
                                                // Unknown tag keys are stored as 0 instead of being
                                                // dropped, so codes always has as many entries as
                                                // mapTag.
                                                type = 0;
                                            }
                                        } else {
                                            type = 5;
                                        }
                                        data.auction.codes[i] = type;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The SparseArray is flattened in key order. When no factor matched, this is an empty list
        // and not null.
        List<GameState> dataList = new ArrayList<>();
        for (int i = 0; i < factorArray.size(); i++) {
            dataList.add(factorArray.valueAt(i));
        }
        return dataList;
    }

    /**
     * Decodes one serialized indicator payload into a list of security rows. The payload is
     * converted only when eBusType is 2, data is non-empty and mode is 1. Any other eBusType or
     * empty data returns null, and so does a mode other than 1. The response must be non-null. The
     * type chooses which Profile2 sub-object each row fills.
     */
    public static List<Profile2> regIndexStockList(Context ctx, int type, IndexSerialData indexSerialData) {
        if (indexSerialData.eBusType == 2 && indexSerialData.data != null && indexSerialData.data.length != 0) {
            // mode is checked only after eBusType and data pass, and both kinds of failure end in
            // the same null.
            if (indexSerialData.mode != 1) {
                return null;
            }
            List<Profile2> stocks = new ArrayList<>();
            SIndexNew sStock = new SIndexNew();
            try {
                // On a decode failure the error is logged, and sStock.vData is read as it stands.
                // If it is null or empty, the result is an empty list rather than null.
                sStock.readFrom(new JceInputStream(indexSerialData.data));
            } catch (Exception e) {
                LogUtil.logError(ctx, "dataFromRegIndexStockList - SIndexNew readFrom byte Exception!", e.getMessage());
            }

            SIndexDataNew[] vData = sStock.vData;
            if (vData != null && vData.length > 0) {
                for (SIndexDataNew sData : vData) {
                    // Null rows are skipped. Non-null rows are kept even without fields, with only
                    // their identity fields set.
                    if (sData != null) {
                        Profile2 stock = new Profile2();
                        stock.market = sData.shtMarket;
                        stock.title = sData.sCode;
                        stock.summary = sData.sName;
                        // id carries the row date, and each sub-object below also stores the same
                        // date in its own date field.
                        stock.id = sData.iDate;
                        if (sData.mField != null && sData.mField.size() > 0) {
                            // Type 41 fills style, and holdDayNum is truncated to whole days.
                            if (type == 41) {
                                stock.style = new Profile2.Quad();
                                stock.style.date = sData.iDate;
                                if (sData.mField.containsKey("holdDayNum")) {
                                    stock.style.holdDays = sData.mField.get("holdDayNum").intValue();
                                }
                                if (sData.mField.containsKey("signalPrice")) {
                                    stock.style.signalPrice = sData.mField.get("signalPrice");
                                }
                                if (sData.mField.containsKey("rangeRise")) {
                                    stock.style.rangeRise = sData.mField.get("rangeRise");
                                }
                            } else if (type == 46) {
                                stock.theme = new Profile2.Bits();
                                stock.theme.date = sData.iDate;
                                if (sData.mField.containsKey("in")) {
                                    // in and out are truncated before the zero test, so 0.9 gives
                                    // false here, while the Double comparison in buildIndexItems
                                    // would give true.
                                    stock.theme.in = sData.mField.get("in").intValue() != 0;
                                }
                                if (sData.mField.containsKey("out")) {
                                    stock.theme.out = sData.mField.get("out").intValue() != 0;
                                }
                                if (sData.mField.containsKey("holdDayNum")) {
                                    stock.theme.holdDays = sData.mField.get("holdDayNum").intValue();
                                }
                                if (sData.mField.containsKey("signalPrice")) {
                                    stock.theme.signalPrice = sData.mField.get("signalPrice");
                                }
                                if (sData.mField.containsKey("rangeRise")) {
                                    stock.theme.rangeRise = sData.mField.get("rangeRise");
                                }
                                if (sData.mField.containsKey("gjb")) {
                                    stock.theme.gjb = sData.mField.get("gjb");
                                }
                                if (sData.mField.containsKey("htb")) {
                                    stock.theme.htb = sData.mField.get("htb");
                                }
                                if (sData.mField.containsKey("tag")) {
                                    stock.theme.tag = sData.mField.get("tag").intValue();
                                }
                            } else if (type == 51) {
                                // Type 51 stores the singlePrice key in buyPrice. Its tag string
                                // comes from mTagField rather than the numeric map.
                                stock.panel = new Profile2.Tagged();
                                stock.panel.date = sData.iDate;
                                if (sData.mField.containsKey("singlePrice")) {
                                    stock.panel.buyPrice = sData.mField.get("singlePrice");
                                }
                                if (sData.mField.containsKey("MaxRise_FiveDays")) {
                                    stock.panel.maxRise5Days = sData.mField.get("MaxRise_FiveDays");
                                }
                                Map<String, String> mapTagField = sData.mTagField;
                                // The string map is checked on its own because it can be null even
                                // when mField has entries.
                                if (mapTagField != null && mapTagField.size() > 0) {
                                    if (sData.mTagField.containsKey("tag")) {
                                        stock.panel.tag = sData.mTagField.get("tag");
                                    }
                                }
                            } else if (type == 57 || type == 59) {
                                // Types 57 and 59 share the frame layout, with its rises after 5,
                                // 10, 20 and 50 days and the rise after the pick.
                                stock.frame = new Profile2.Block();
                                stock.frame.date = sData.iDate;
                                if (sData.mField.containsKey("signalPrice")) {
                                    stock.frame.signalPrice = sData.mField.get("signalPrice");
                                }
                                if (sData.mField.containsKey("riseAfterPick")) {
                                    stock.frame.riseAfterPick = sData.mField.get("riseAfterPick");
                                }
                                if (sData.mField.containsKey("holdDayNum")) {
                                    stock.frame.holdDays = sData.mField.get("holdDayNum").intValue();
                                }
                                if (sData.mField.containsKey("rangeRise")) {
                                    stock.frame.rangeRise = sData.mField.get("rangeRise");
                                }
                                if (sData.mField.containsKey("rise5Days")) {
                                    stock.frame.rise5Days = sData.mField.get("rise5Days");
                                }
                                if (sData.mField.containsKey("rise10Days")) {
                                    stock.frame.rise10Days = sData.mField.get("rise10Days");
                                }
                                if (sData.mField.containsKey("rise20Days")) {
                                    stock.frame.rise20Days = sData.mField.get("rise20Days");
                                }
                                if (sData.mField.containsKey("rise50Days")) {
                                    stock.frame.rise50Days = sData.mField.get("rise50Days");
                                }
                            } else if (type == 65) {
                                // Type 65 fills margin from the same three keys that type 41 reads
                                // into style.
                                stock.margin = new Profile2.Panel();
                                stock.margin.date = sData.iDate;
                                if (sData.mField.containsKey("holdDayNum")) {
                                    stock.margin.holdDays = sData.mField.get("holdDayNum").intValue();
                                }
                                if (sData.mField.containsKey("signalPrice")) {
                                    stock.margin.signalPrice = sData.mField.get("signalPrice");
                                }
                                if (sData.mField.containsKey("rangeRise")) {
                                    stock.margin.rangeRise = sData.mField.get("rangeRise");
                                }
                            }
                        }
                        stocks.add(stock);
                    }
                }
            }

            return stocks;
        }
        return null;
    }

    /**
     * Merges several pool preview responses into one list with one Profile2 per security, in the
     * order the securities are first seen. UPMarketDataCache.quoteKey(market, code) is the merge
     * key, so the same code in two markets stays as two rows. Each response's iType decides which
     * sub-object of the shared Profile2 it fills. A security found in pools 341, 358 and 356
     * therefore ends up with theme, bounds and margin all set. rsp must be non-null, and a null or
     * empty vData returns null.
     */
    public static List<Profile2> poolPreviewBatchItems(Context ctx, StockPoolPreviewBatchRsp rsp) {
        StockPoolPreviewRsp[] stockPoolPreviewRsps = rsp.vData;
        if (stockPoolPreviewRsps == null || stockPoolPreviewRsps.length == 0) {
            return null;
        }

        List<Profile2> stockList = new ArrayList<>();
        SparseArray<Profile2> stockMap = new SparseArray<>();
        for (StockPoolPreviewRsp stockPoolPreviewRsp : rsp.vData) {
            // Responses of another business type, or without data, are skipped. If all of them are
            // skipped, the result is an empty list rather than null.
            if (stockPoolPreviewRsp.eBusType == 2 && stockPoolPreviewRsp.data != null && stockPoolPreviewRsp.data.length != 0) {
                SIndexNew sIndexNew = new SIndexNew();
                try {
                    sIndexNew.readFrom(new JceInputStream(stockPoolPreviewRsp.data));
                } catch (Exception e) {
                    LogUtil.logError(ctx, "dataFromStockPoolPreviewBatchRsp - SIndexNew readFrom byte Exception!", e.getMessage());
                }

                SIndexDataNew[] vData = sIndexNew.vData;
                if (vData != null && vData.length > 0) {
                    for (SIndexDataNew sIndexDataNew : vData) {
                        if (sIndexDataNew != null) {
                            // The int key indexes stockMap, which serves only for lookups;
                            // stockList keeps the display order.
                            int code = UPMarketDataCache.quoteKey(sIndexDataNew.shtMarket, sIndexDataNew.sCode);
                            Profile2 stock = stockMap.get(code);
                            if (stock == null) {
                                stock = new Profile2();
                                stock.market = sIndexDataNew.shtMarket;
                                stock.title = sIndexDataNew.sCode;
                                stock.summary = sIndexDataNew.sName;
                                stockList.add(stock);
                                // Name and market come from the first row seen; later rows for the
                                // same key do not update them.
                                stockMap.put(code, stock);
                            }
                            if (sIndexDataNew.mField != null && sIndexDataNew.mField.size() > 0) {
                                // An iType other than 341, 358 or 356 leaves the stock with
                                // identity fields only. A second row of the same iType for a
                                // security replaces the earlier sub-object, so the last one wins.
                                switch (stockPoolPreviewRsp.iType) {
                                    case 341:
                                        stock.theme = new Profile2.Bits();
                                        stock.theme.date = sIndexDataNew.iDate;
                                        if (sIndexDataNew.mField.containsKey("in")) {
                                            // intValue truncates before the zero test, so 0.9
                                            // gives false and 1.0 gives true.
                                            stock.theme.in = sIndexDataNew.mField.get("in").intValue() != 0;
                                        }
                                        if (sIndexDataNew.mField.containsKey("out")) {
                                            stock.theme.out = sIndexDataNew.mField.get("out").intValue() != 0;
                                        }
                                        if (sIndexDataNew.mField.containsKey("B")) {
                                            stock.theme.buy = sIndexDataNew.mField.get("B").intValue() != 0;
                                        }
                                        if (sIndexDataNew.mField.containsKey("S")) {
                                            stock.theme.sell = sIndexDataNew.mField.get("S").intValue() != 0;
                                        }
                                        if (sIndexDataNew.mField.containsKey("holdDayNum")) {
                                            stock.theme.holdDays = sIndexDataNew.mField.get("holdDayNum").intValue();
                                        }
                                        if (sIndexDataNew.mField.containsKey("signalPrice")) {
                                            stock.theme.signalPrice = sIndexDataNew.mField.get("signalPrice");
                                        }
                                        if (sIndexDataNew.mField.containsKey("days")) {
                                            stock.theme.days = sIndexDataNew.mField.get("days").intValue();
                                        }
                                        if (sIndexDataNew.mField.containsKey("rangeRise")) {
                                            stock.theme.rangeRise = sIndexDataNew.mField.get("rangeRise");
                                        }
                                        if (sIndexDataNew.mField.containsKey("gjb")) {
                                            stock.theme.gjb = sIndexDataNew.mField.get("gjb");
                                        }
                                        if (sIndexDataNew.mField.containsKey("htb")) {
                                            stock.theme.htb = sIndexDataNew.mField.get("htb");
                                        }
                                        if (sIndexDataNew.mField.containsKey("tag")) {
                                            stock.theme.tag = sIndexDataNew.mField.get("tag").intValue();
                                        }
                                        break;
                                    case 358:
                                        // Pool 358 fills bounds with the same keys as pool 341,
                                        // except gjb, htb and tag.
                                        stock.bounds = new Profile2.Flags();
                                        stock.bounds.date = sIndexDataNew.iDate;
                                        if (sIndexDataNew.mField.containsKey("in")) {
                                            stock.bounds.in = sIndexDataNew.mField.get("in").intValue() != 0;
                                        }
                                        if (sIndexDataNew.mField.containsKey("out")) {
                                            stock.bounds.out = sIndexDataNew.mField.get("out").intValue() != 0;
                                        }
                                        if (sIndexDataNew.mField.containsKey("B")) {
                                            stock.bounds.buy = sIndexDataNew.mField.get("B").intValue() != 0;
                                        }
                                        if (sIndexDataNew.mField.containsKey("S")) {
                                            stock.bounds.sell = sIndexDataNew.mField.get("S").intValue() != 0;
                                        }
                                        if (sIndexDataNew.mField.containsKey("holdDayNum")) {
                                            stock.bounds.holdDays = sIndexDataNew.mField.get("holdDayNum").intValue();
                                        }
                                        if (sIndexDataNew.mField.containsKey("signalPrice")) {
                                            stock.bounds.signalPrice = sIndexDataNew.mField.get("signalPrice");
                                        }
                                        if (sIndexDataNew.mField.containsKey("days")) {
                                            stock.bounds.days = sIndexDataNew.mField.get("days").intValue();
                                        }
                                        if (sIndexDataNew.mField.containsKey("rangeRise")) {
                                            stock.bounds.rangeRise = sIndexDataNew.mField.get("rangeRise");
                                        }
                                        break;
                                    case 356:
                                        // Pool 356 fills margin with exactly the keys that pool
                                        // 358 reads.
                                        stock.margin = new Profile2.Panel();
                                        stock.margin.date = sIndexDataNew.iDate;
                                        if (sIndexDataNew.mField.containsKey("in")) {
                                            stock.margin.in = sIndexDataNew.mField.get("in").intValue() != 0;
                                        }
                                        if (sIndexDataNew.mField.containsKey("out")) {
                                            stock.margin.out = sIndexDataNew.mField.get("out").intValue() != 0;
                                        }
                                        if (sIndexDataNew.mField.containsKey("B")) {
                                            stock.margin.buy = sIndexDataNew.mField.get("B").intValue() != 0;
                                        }
                                        if (sIndexDataNew.mField.containsKey("S")) {
                                            stock.margin.sell = sIndexDataNew.mField.get("S").intValue() != 0;
                                        }
                                        if (sIndexDataNew.mField.containsKey("holdDayNum")) {
                                            stock.margin.holdDays = sIndexDataNew.mField.get("holdDayNum").intValue();
                                        }
                                        if (sIndexDataNew.mField.containsKey("signalPrice")) {
                                            stock.margin.signalPrice = sIndexDataNew.mField.get("signalPrice");
                                        }
                                        if (sIndexDataNew.mField.containsKey("days")) {
                                            stock.margin.days = sIndexDataNew.mField.get("days").intValue();
                                        }
                                        if (sIndexDataNew.mField.containsKey("rangeRise")) {
                                            stock.margin.rangeRise = sIndexDataNew.mField.get("rangeRise");
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }

        return stockList;
    }

    /**
     * Decodes a single preview response into a map from quoteKey to Profile2, for lookups by
     * security rather than ordered display. A null response, another eBusType or empty data
     * returns null. When two rows name the same security, only the later one is kept, because put
     * replaces the earlier value.
     */
    public static SparseArray<Profile2> stockIndexSparseMap(Context ctx, int type, StockPoolPreviewRsp rsp) {
        if (rsp != null && rsp.eBusType == 2 && rsp.data != null && rsp.data.length != 0) {
            SparseArray<Profile2> stocks = new SparseArray<>();
            SIndexNew sStock = new SIndexNew();
            try {
                sStock.readFrom(new JceInputStream(rsp.data));
            } catch (Exception e) {
                LogUtil.logError(ctx, "dataFromStockIndexData - SIndexNew readFrom byte Exception!", e.getMessage());
            }

            SIndexDataNew[] vData = sStock.vData;
            if (vData != null && vData.length > 0) {
                for (SIndexDataNew sData : vData) {
                    if (sData != null) {
                        Profile2 stock = new Profile2();
                        stock.market = sData.shtMarket;
                        stock.title = sData.sCode;
                        stock.summary = sData.sName;
                        // The key is computed from the stored market, cast back to short, and the
                        // stored code. It is the same key that poolPreviewBatchItems and
                        // fillRegPool build from shtMarket and sCode.
                        stocks.put(UPMarketDataCache.quoteKey((short) stock.market, stock.title), stock);
                        if (sData.mField != null && sData.mField.size() > 0) {
                            // Types 10 and 73 both fill bounds, 46 fills theme and 65 fills
                            // margin. Any other type leaves only identity fields.
                            if (type == 10) {
                                stock.bounds = new Profile2.Flags();
                                stock.bounds.date = sData.iDate;
                                // Here get is null-checked instead of using containsKey. A missing
                                // key and a stored null both give false, so the flag is always
                                // written.
                                stock.bounds.buy = sData.mField.get("B") != null ? (sData.mField.get("B").intValue() != 0) : false;
                                stock.bounds.sell = sData.mField.get("S") != null ? (sData.mField.get("S").intValue() != 0) : false;
                                // days is written only when present, truncated to int.
                                if (sData.mField.get("days") != null) {
                                    stock.bounds.days = (sData.mField.get("days")).intValue();
                                }
                            } else if (type == 46) {
                                stock.theme = new Profile2.Bits();
                                stock.theme.date = sData.iDate;
                                stock.theme.buy = sData.mField.get("B") != null ? (sData.mField.get("B").intValue() != 0) : false;
                                stock.theme.sell = sData.mField.get("S") != null ? (sData.mField.get("S").intValue() != 0) : false;
                                if (sData.mField.get("days") != null) {
                                    stock.theme.days = (sData.mField.get("days")).intValue();
                                }
                            } else if (type == 65) {
                                stock.margin = new Profile2.Panel();
                                stock.margin.date = sData.iDate;
                                stock.margin.buy = sData.mField.get("B") != null ? (sData.mField.get("B").intValue() != 0) : false;
                                stock.margin.sell = sData.mField.get("S") != null ? (sData.mField.get("S").intValue() != 0) : false;
                                if (sData.mField.get("days") != null) {
                                    stock.margin.days = (sData.mField.get("days")).intValue();
                                }
                            } else if (type == 73) {
                                stock.bounds = new Profile2.Flags();
                                stock.bounds.date = sData.iDate;
                                stock.bounds.buy = sData.mField.get("B") != null ? (sData.mField.get("B").intValue() != 0) : false;
                                stock.bounds.sell = sData.mField.get("S") != null ? (sData.mField.get("S").intValue() != 0) : false;
                                if (sData.mField.get("days") != null) {
                                    stock.bounds.days = (sData.mField.get("days")).intValue();
                                }
                            }
                        }
                    }
                }
            }
            return stocks;
        }
        return null;
    }

    /**
     * Converts batch indicator items into GameState points, in input order. The response must be
     * non-null, with eBusType 2, mode 1 and non-empty vData; otherwise the method returns null.
     * Each item carries its own serialized SIndexDataNew. The date comes from the item wrapper,
     * and the decoded map supplies only the buy/sell flags for types 10, 46, 65 and 73.
     */
    public static List<GameState> stockIndexBatchItems(Context ctx, int type, StockIndexData rsp) {
        if (rsp.eBusType != 2 || rsp.vData == null || rsp.vData.length == 0 || rsp.mode != 1) {
            return null;
        }
        List<GameState> indexList = new ArrayList<>();
        for (StockIndexItem siItem : rsp.vData) {
            // Items that are null or have no data are skipped, so the output can be shorter than
            // vData.
            if (siItem != null && siItem.data != null && siItem.data.length > 0) {
                GameState data = new GameState();
                data.level = siItem.iDate;

                SIndexDataNew sData = new SIndexDataNew();
                try {
                    // A failed decode is logged and sData stays as constructed. If its map is then
                    // null or empty, the point is still added with only level set.
                    sData.readFrom(new JceInputStream(siItem.data));
                } catch (Exception e) {
                    LogUtil.logError(ctx, "dataFromStockIndexBatchData - SIndexDataNew readFrom byte Exception!", e.getMessage());
                }
                if (sData.mField != null && sData.mField.size() > 0) {
                    if (type == 10) {
                        data.buffs = new GameState.FlaggedCount();
                        Double bdouble = sData.mField.get("B");
                        // A null value and one that truncates to 0 both give false: 0.4 gives
                        // false and 1.0 gives true.
                        if (bdouble == null || bdouble.intValue() == 0) {
                            data.buffs.buy = false;
                        } else {
                            data.buffs.buy = true;
                        }
                        Double sdouble = sData.mField.get("S");
                        if (sdouble == null || sdouble.intValue() == 0) {
                            data.buffs.sell = false;
                        } else {
                            data.buffs.sell = true;
                        }
                    } else if (type == 46) {
                        data.pvp = new GameState.PairSwitch();
                        Double bdouble = sData.mField.get("B");
                        if (bdouble == null || bdouble.intValue() == 0) {
                            data.pvp.buy = false;
                        } else {
                            data.pvp.buy = true;
                        }
                        Double sdouble = sData.mField.get("S");
                        if (sdouble == null || sdouble.intValue() == 0) {
                            data.pvp.sell = false;
                        } else {
                            data.pvp.sell = true;
                        }
                    } else if (type == 65) {
                        // Type 65 stores B in bpoint rather than in a buy field, next to the sell
                        // flag.
                        data.events = new GameState.QuadFlags();
                        Double bdouble = sData.mField.get("B");
                        if (bdouble == null || bdouble.intValue() == 0) {
                            data.events.bpoint = false;
                        } else {
                            data.events.bpoint = true;
                        }
                        Double sdouble = sData.mField.get("S");
                        if (sdouble == null || sdouble.intValue() == 0) {
                            data.events.sell = false;
                        } else {
                            data.events.sell = true;
                        }
                    } else if (type == 73) {
                        // Type 73 shares the buffs layout with type 10 and fills it in the same
                        // way.
                        data.buffs = new GameState.FlaggedCount();
                        Double bdouble = sData.mField.get("B");
                        if (bdouble == null || bdouble.intValue() == 0) {
                            data.buffs.buy = false;
                        } else {
                            data.buffs.buy = true;
                        }
                        Double sdouble = sData.mField.get("S");
                        if (sdouble == null || sdouble.intValue() == 0) {
                            data.buffs.sell = false;
                        } else {
                            data.buffs.sell = true;
                        }
                    }
                }

                indexList.add(data);
            }
        }
        return indexList;
    }

    /**
     * Converts real-time minute rows from vRtminData into GameState points carrying date and time.
     * These rows are of the IndicatorSys SIndexDataNew type, hence the fully qualified name,
     * because the HQSys class with the same simple name is imported. Type 91 goes through
     * IndicatorFieldParser.parseMinuteFields, and other types keep the field map itself. The
     * response checks match stockIndexBatchItems, but here they test vRtminData.
     */
    public static List<GameState> rtminItems(Context ctx, int type, StockIndexData rsp) {
        if (rsp.eBusType != 2 || rsp.vRtminData == null || rsp.vRtminData.length == 0 || rsp.mode != 1) {
            return null;
        }
        List<GameState> indexList = new ArrayList<>();
        for (com.velrodor.taf.protocol.IndicatorSys.SIndexDataNew sData : rsp.vRtminData) {
            if (sData != null) {
                GameState data = new GameState();
                data.level = sData.iDate;
                data.tier = (short) sData.iTime;
                if (sData.mField != null && !sData.mField.isEmpty()) {
                    if (type == 91) {
                        data.minuteIndicator = IndicatorFieldParser.parseMinuteFields(sData.mField);
                    } else {
                        // rawFields refers to the response's own map object, so a change made
                        // through either reference is seen through the other.
                        data.rawFields = sData.mField;
                    }
                }
                indexList.add(data);
            }
        }
        return indexList;
    }

    /**
     * Walks the rows the same way as rtminItems. Type 83 builds an RSI signal from five keys, type
     * 92 uses IndicatorFieldParser.parseFields, and other types keep the raw map.
     */
    public static List<GameState> rtminSignalItems(Context ctx, int type, StockIndexData rsp) {
        if (rsp.eBusType != 2 || rsp.vRtminData == null || rsp.vRtminData.length == 0 || rsp.mode != 1) {
            return null;
        }
        List<GameState> indexList = new ArrayList<>();
        for (com.velrodor.taf.protocol.IndicatorSys.SIndexDataNew sData : rsp.vRtminData) {
            if (sData != null) {
                GameState data = new GameState();
                data.level = sData.iDate;
                data.tier = (short) sData.iTime;
                if (sData.mField != null && !sData.mField.isEmpty()) {
                    if (type == 83) {
                        data.rsiSignal = new GameState.RsiSignal();
                        // Each read is guarded by containsKey and by a null check. A key stored
                        // with a null value therefore leaves the field at its default instead of
                        // failing on unboxing.
                        if (sData.mField.containsKey("SIGTYPE")) {
                            Double value = sData.mField.get("SIGTYPE");
                            if (value != null) {
                                // SIGTYPE is truncated toward zero, so 2.0 becomes 2.
                                data.rsiSignal.sigType = value.intValue();
                            }
                        }
                        if (sData.mField.containsKey("RSI")) {
                            Double value = sData.mField.get("RSI");
                            if (value != null) {
                                data.rsiSignal.rsi = value;
                            }
                        }
                        if (sData.mField.containsKey("MA25")) {
                            Double value = sData.mField.get("MA25");
                            if (value != null) {
                                data.rsiSignal.ma25 = value;
                            }
                        }
                        if (sData.mField.containsKey("MA125")) {
                            Double value = sData.mField.get("MA125");
                            if (value != null) {
                                data.rsiSignal.ma125 = value;
                            }
                        }
                        if (sData.mField.containsKey("MA250")) {
                            Double value = sData.mField.get("MA250");
                            if (value != null) {
                                data.rsiSignal.ma250 = value;
                            }
                        }
                    } else if (type == 92) {
                        data.fieldIndicator = IndicatorFieldParser.parseFields(sData.mField);
                    } else {
                        data.rawFields = sData.mField;
                    }
                }
                indexList.add(data);
            }
        }
        return indexList;
    }

    /**
     * The catch-all day-level converter. It applies the same response checks and per-item decoding
     * as stockIndexBatchItems, then a long chain of types that each fill one GameState sub-object.
     * Types 88 and 89 read through FieldUtil.getValue, type 92 through
     * IndicatorFieldParser.parseFields, and any unlisted type keeps the raw map in rawFields.
     */
    public static List<GameState> otherIndexItems(Context ctx, int type, StockIndexData rsp) {
        if (rsp.eBusType != 2 || rsp.vData == null || rsp.vData.length == 0 || rsp.mode != 1) {
            return null;
        }
        List<GameState> indexList = new ArrayList<>();
        for (StockIndexItem siItem : rsp.vData) {
            if (siItem != null && siItem.data != null && siItem.data.length > 0) {
                GameState data = new GameState();
                data.level = siItem.iDate;

                SIndexDataNew sData = new SIndexDataNew();
                try {
                    sData.readFrom(new JceInputStream(siItem.data));
                } catch (Exception e) {
                    LogUtil.logError(ctx, "otherIndexDataFromRegIndexData - SIndexDataNew readFrom byte Exception!", e.getMessage());
                }
                if (sData.mField != null && sData.mField.size() > 0) {
                    if (type == 42) {
                        // Type 42 stores B, S and star in the generic active, visible and count
                        // fields; star is truncated to int.
                        data.flags = new GameState.ToggleFlags();
                        if (sData.mField.containsKey("B")) {
                            data.flags.active = sData.mField.get("B").intValue() != 0;
                        }
                        if (sData.mField.containsKey("S")) {
                            data.flags.visible = sData.mField.get("S").intValue() != 0;
                        }
                        if (sData.mField.containsKey("star")) {
                            data.flags.count = sData.mField.get("star").intValue();
                        }
                    } else if (type == 47) {
                        data.pvp = new GameState.PairSwitch();
                        if (sData.mField.containsKey("B")) {
                            data.pvp.buy = sData.mField.get("B").intValue() != 0;
                        }
                        if (sData.mField.containsKey("S")) {
                            data.pvp.sell = sData.mField.get("S").intValue() != 0;
                        }
                    } else if (type == 55) {
                        // Type 55 combines the buy/sell flags with a single boardType chosen from
                        // six colour flags, plus the htb and gjb values.
                        data.boardSignal = new GameState.BoardSignal();
                        if (sData.mField.containsKey("B")) {
                            data.boardSignal.buy = sData.mField.get("B").intValue() != 0;
                        }
                        if (sData.mField.containsKey("S")) {
                            data.boardSignal.sell = sData.mField.get("S").intValue() != 0;
                        }
                        // Later flags take precedence over earlier ones
                        if (sData.mField.containsKey("redZT") && sData.mField.get("redZT").intValue() != 0) {
                            data.boardSignal.boardType = 1;
                        }
                        if (sData.mField.containsKey("blueDT") && sData.mField.get("blueDT").intValue() != 0) {
                            data.boardSignal.boardType = 2;
                        }
                        if (sData.mField.containsKey("yellowKB") && sData.mField.get("yellowKB").intValue() != 0) {
                            data.boardSignal.boardType = 3;
                        }
                        if (sData.mField.containsKey("whiteZD") && sData.mField.get("whiteZD").intValue() != 0) {
                            // whiteZD sets 5 but is checked before whiteTP, which sets 4. A row
                            // with redZT=1 and whiteTP=1 therefore ends with 4, and a row with
                            // whiteZD=1 and whiteFT=1 ends with 6. A row with none of the six set
                            // leaves boardType at its default.
                            data.boardSignal.boardType = 5;
                        }
                        if (sData.mField.containsKey("whiteTP") && sData.mField.get("whiteTP").intValue() != 0) {
                            data.boardSignal.boardType = 4;
                        }
                        if (sData.mField.containsKey("whiteFT") && sData.mField.get("whiteFT").intValue() != 0) {
                            data.boardSignal.boardType = 6;
                        }
                        // htb and gjb are copied only when non-zero, so a zero in the reply leaves
                        // the default in place.
                        if (sData.mField.containsKey("htb") && sData.mField.get("htb") != 0) {
                            data.boardSignal.htb = sData.mField.get("htb");
                        }
                        if (sData.mField.containsKey("gjb") && sData.mField.get("gjb") != 0) {
                            data.boardSignal.gjb = sData.mField.get("gjb");
                        }
                    } else if (type == 56) {
                        data.mounts = new GameState.ScalarStat();
                        // E wins over M; M is read only when E is missing or zero. E=0 and M=7
                        // give 7, E=3 and M=7 give 3, and both zero leave value unset.
                        if (sData.mField.containsKey("E") && sData.mField.get("E") != 0) {
                            data.mounts.value = sData.mField.get("E");
                        } else if (sData.mField.containsKey("M") && sData.mField.get("M") != 0) {
                            data.mounts.value = sData.mField.get("M");
                        }
                    } else if (type == 25) {
                        data.fishing = new GameState.ToggleSet();
                        // The outer check already guarantees a non-empty map, so type 25 sets both
                        // flags true on every row with fields. buildIndexItems, by contrast, reads
                        // normalB and selectB for kind 25.
                        if (sData.mField != null && sData.mField.size() > 0) {
                            data.fishing.select = true;
                            data.fishing.normal = true;
                        }
                    } else if (type == 63) {
                        data.housing = new GameState.ValueFlag();
                        // Type 63 keeps XNZS as a number and turns G into a flag after truncation.
                        if (sData.mField.containsKey("XNZS")) {
                            data.housing.value = sData.mField.get("XNZS");
                        }
                        if (sData.mField.containsKey("G")) {
                            data.housing.flag = sData.mField.get("G").intValue() != 0;
                        }
                    } else if (type == 64) {
                        data.storage = new GameState.ValueFlagB();
                        // Type 64 keeps CJZS as a number, with a sell flag from S.
                        if (sData.mField.containsKey("CJZS")) {
                            data.storage.value = sData.mField.get("CJZS");
                        }
                        if (sData.mField.containsKey("S")) {
                            data.storage.sell = sData.mField.get("S").intValue() != 0;
                        }
                    } else if (type == 65) {
                        data.events = new GameState.QuadFlags();
                        // For type 65 this method reads APOINT, BPOINT and CPOINT, while
                        // stockIndexBatchItems fills the same events object from B and S.
                        if (sData.mField.containsKey("APOINT")) {
                            data.events.apoint = sData.mField.get("APOINT").intValue() != 0;
                        }
                        if (sData.mField.containsKey("BPOINT")) {
                            data.events.bpoint = sData.mField.get("BPOINT").intValue() != 0;
                        }
                        if (sData.mField.containsKey("CPOINT")) {
                            data.events.cpoint = sData.mField.get("CPOINT").intValue() != 0;
                        }
                        if (sData.mField.containsKey("S")) {
                            data.events.sell = sData.mField.get("S").intValue() != 0;
                        }
                    } else if (type == 69) {
                        data.rewards = new GameState.DualFlags();
                        if (sData.mField.containsKey("B")) {
                            data.rewards.buy = sData.mField.get("B").intValue() != 0;
                        }
                        if (sData.mField.containsKey("S")) {
                            data.rewards.sell = sData.mField.get("S").intValue() != 0;
                        }
                    } else if (type == 70) {
                        data.weather = new GameState.TripleFlags();
                        // A null-checked get: a missing AP, BP or CP leaves that flag at its
                        // default.
                        Double apValue = sData.mField.get("AP");
                        if (apValue != null) {
                            data.weather.ap = apValue.intValue() != 0;
                        }
                        Double bpValue = sData.mField.get("BP");
                        if (bpValue != null) {
                            data.weather.bp = bpValue.intValue() != 0;
                        }
                        Double cpValue = sData.mField.get("CP");
                        if (cpValue != null) {
                            data.weather.cp = cpValue.intValue() != 0;
                        }
                    } else if (type == 71) {
                        data.spells = new GameState.FiveStats();
                        // Type 71 copies five price levels as they are.
                        if (sData.mField.containsKey("FIRSTPRICE")) {
                            data.spells.firstPrice = sData.mField.get("FIRSTPRICE");
                        }
                        if (sData.mField.containsKey("SECONDPRICE")) {
                            data.spells.secondPrice = sData.mField.get("SECONDPRICE");
                        }
                        if (sData.mField.containsKey("THREEPRICE")) {
                            data.spells.threePrice = sData.mField.get("THREEPRICE");
                        }
                        if (sData.mField.containsKey("FOURPRICE")) {
                            data.spells.fourPrice = sData.mField.get("FOURPRICE");
                        }
                        if (sData.mField.containsKey("FIVEPRICE")) {
                            data.spells.fivePrice = sData.mField.get("FIVEPRICE");
                        }
                    } else if (type == 72) {
                        // Type 72 repeats the kind-1 star signal of buildIndexItems, with the same
                        // non-zero test on the Double.
                        data.starSignal = new GameState.StarSignal();
                        if (sData.mField.containsKey("B")) {
                            data.starSignal.buy = sData.mField.get("B") != 0;
                        }
                        if (sData.mField.containsKey("S")) {
                            data.starSignal.sell = sData.mField.get("S") != 0;
                        }
                        if (sData.mField.containsKey("star")) {
                            data.starSignal.star = sData.mField.get("star").intValue();
                        }
                    } else if (type == 73) {
                        // Type 73 here also reads star into count, which stockIndexBatchItems does
                        // not do for the same type.
                        data.buffs = new GameState.FlaggedCount();
                        if (sData.mField.containsKey("B")) {
                            data.buffs.buy = sData.mField.get("B").intValue() != 0;
                        }
                        if (sData.mField.containsKey("S")) {
                            data.buffs.sell = sData.mField.get("S").intValue() != 0;
                        }
                        if (sData.mField.containsKey("star")) {
                            data.buffs.count = sData.mField.get("star").intValue();
                        }
                    } else if (type == 74) {
                        // Type 74 copies five D levels and five K levels, numbered 2 to 6.
                        data.levels = new GameState.LevelLines();
                        if (sData.mField.containsKey("D2")) {
                            data.levels.d2 = sData.mField.get("D2");
                        }
                        if (sData.mField.containsKey("D3")) {
                            data.levels.d3 = sData.mField.get("D3");
                        }
                        if (sData.mField.containsKey("D4")) {
                            data.levels.d4 = sData.mField.get("D4");
                        }
                        if (sData.mField.containsKey("D5")) {
                            data.levels.d5 = sData.mField.get("D5");
                        }
                        if (sData.mField.containsKey("D6")) {
                            data.levels.d6 = sData.mField.get("D6");
                        }
                        if (sData.mField.containsKey("K2")) {
                            data.levels.k2 = sData.mField.get("K2");
                        }
                        if (sData.mField.containsKey("K3")) {
                            data.levels.k3 = sData.mField.get("K3");
                        }
                        if (sData.mField.containsKey("K4")) {
                            data.levels.k4 = sData.mField.get("K4");
                        }
                        if (sData.mField.containsKey("K5")) {
                            data.levels.k5 = sData.mField.get("K5");
                        }
                        if (sData.mField.containsKey("K6")) {
                            data.levels.k6 = sData.mField.get("K6");
                        }
                    } else if (type == 75) {
                        // Type 75 copies eight trend line values with no conversion.
                        data.trendLines = new GameState.TrendLines();
                        if (sData.mField.containsKey("QSSP")) {
                            data.trendLines.qssp = sData.mField.get("QSSP");
                        }
                        if (sData.mField.containsKey("QSKP")) {
                            data.trendLines.qskp = sData.mField.get("QSKP");
                        }
                        if (sData.mField.containsKey("GP")) {
                            data.trendLines.gp = sData.mField.get("GP");
                        }
                        if (sData.mField.containsKey("DX")) {
                            data.trendLines.dx = sData.mField.get("DX");
                        }
                        if (sData.mField.containsKey("QRFJ")) {
                            data.trendLines.qrfj = sData.mField.get("QRFJ");
                        }
                        if (sData.mField.containsKey("BDZB")) {
                            data.trendLines.bdzb = sData.mField.get("BDZB");
                        }
                        if (sData.mField.containsKey("BDGD")) {
                            data.trendLines.bdgd = sData.mField.get("BDGD");
                        }
                        if (sData.mField.containsKey("CCZT")) {
                            data.trendLines.cczt = sData.mField.get("CCZT");
                        }
                    } else if (type == 76) {
                        // Types 76 to 79 copy their named line values as they are. Type 80 below
                        // is the only one of these that adds flags.
                        data.rare = new GameState.FiveValuesC();
                        if (sData.mField.containsKey("JGKP")) {
                            data.rare.jgkp = sData.mField.get("JGKP");
                        }
                        if (sData.mField.containsKey("JGGDKP")) {
                            data.rare.jggdkp = sData.mField.get("JGGDKP");
                        }
                        if (sData.mField.containsKey("JGCT")) {
                            data.rare.jgct = sData.mField.get("JGCT");
                        }
                        if (sData.mField.containsKey("JGSP")) {
                            data.rare.jgsp = sData.mField.get("JGSP");
                        }
                        if (sData.mField.containsKey("SHHYBEG")) {
                            data.rare.shhybeg = sData.mField.get("SHHYBEG");
                        }
                    } else if (type == 77) {
                        data.runes = new GameState.FiveValuesB();
                        if (sData.mField.containsKey("NLGX")) {
                            data.runes.nlgx = sData.mField.get("NLGX");
                        }
                        if (sData.mField.containsKey("XYS1")) {
                            data.runes.xys1 = sData.mField.get("XYS1");
                        }
                        if (sData.mField.containsKey("XYS2")) {
                            data.runes.xys2 = sData.mField.get("XYS2");
                        }
                        if (sData.mField.containsKey("UPJT")) {
                            data.runes.upjt = sData.mField.get("UPJT");
                        }
                        if (sData.mField.containsKey("DOWNJT")) {
                            data.runes.downjt = sData.mField.get("DOWNJT");
                        }
                    } else if (type == 78) {
                        data.chipLines = new GameState.ChipLines();
                        if (sData.mField.containsKey("QSX")) {
                            data.chipLines.qsx = sData.mField.get("QSX");
                        }
                        if (sData.mField.containsKey("CMXH")) {
                            data.chipLines.cmxh = sData.mField.get("CMXH");
                        }
                        if (sData.mField.containsKey("ZLXC")) {
                            data.chipLines.zlxc = sData.mField.get("ZLXC");
                        }
                        if (sData.mField.containsKey("ZLXP")) {
                            data.chipLines.zlxp = sData.mField.get("ZLXP");
                        }
                        if (sData.mField.containsKey("DBZS")) {
                            data.chipLines.dbzs = sData.mField.get("DBZS");
                        }
                    } else if (type == 79) {
                        data.channel = new GameState.ChannelLines();
                        if (sData.mField.containsKey("SY")) {
                            data.channel.sy = sData.mField.get("SY");
                        }
                        if (sData.mField.containsKey("XY")) {
                            data.channel.xy = sData.mField.get("XY");
                        }
                        if (sData.mField.containsKey("UPJT")) {
                            data.channel.upjt = sData.mField.get("UPJT");
                        }
                        if (sData.mField.containsKey("DOWNJT")) {
                            data.channel.downjt = sData.mField.get("DOWNJT");
                        }
                        if (sData.mField.containsKey("XXMA")) {
                            data.channel.xxma = sData.mField.get("XXMA");
                        }
                        if (sData.mField.containsKey("LX")) {
                            data.channel.lx = sData.mField.get("LX");
                        }
                    } else if (type == 80) {
                        data.baseLines = new GameState.BaseLines();
                        if (sData.mField.containsKey("JCX")) {
                            data.baseLines.jcx = sData.mField.get("JCX");
                        }
                        if (sData.mField.containsKey("JCSX")) {
                            data.baseLines.jcsx = sData.mField.get("JCSX");
                        }
                        if (sData.mField.containsKey("FSX")) {
                            data.baseLines.fsx = sData.mField.get("FSX");
                        }
                        if (sData.mField.containsKey("B")) {
                            // Type 80 turns B and S into flags by the non-zero test and keeps the
                            // positions BPOS and SPOS as numbers.
                            data.baseLines.buy = sData.mField.get("B") != 0;
                        }
                        if (sData.mField.containsKey("S")) {
                            data.baseLines.sell = sData.mField.get("S") != 0;
                        }
                        if (sData.mField.containsKey("BPOS")) {
                            data.baseLines.bpos = sData.mField.get("BPOS");
                        }
                        if (sData.mField.containsKey("SPOS")) {
                            data.baseLines.spos = sData.mField.get("SPOS");
                        }
                    } else if (type == 81) {
                        data.candle = new GameState.CandleStats();
                        if (sData.mField.containsKey("zf")) {
                            Double value = sData.mField.get("zf");
                            if (value != null) {
                                // zf is scaled from a percent to a fraction: 3.5 becomes 0.035 and
                                // -10 becomes -0.1.
                                data.candle.change = value / 100.0;
                            }
                        }
                        if (sData.mField.containsKey("rc")) {
                            Double value = sData.mField.get("rc");
                            if (value != null) {
                                // rc, yc, wc, lbs, usg and dsg are counts, truncated with
                                // intValue.
                                data.candle.rc = value.intValue();
                            }
                        }
                        if (sData.mField.containsKey("yc")) {
                            Double value = sData.mField.get("yc");
                            if (value != null) {
                                data.candle.yc = value.intValue();
                            }
                        }
                        if (sData.mField.containsKey("wc")) {
                            Double value = sData.mField.get("wc");
                            if (value != null) {
                                data.candle.wc = value.intValue();
                            }
                        }
                        if (sData.mField.containsKey("op")) {
                            Double value = sData.mField.get("op");
                            if (value != null) {
                                data.candle.open = value;
                            }
                        }
                        if (sData.mField.containsKey("cp")) {
                            Double value = sData.mField.get("cp");
                            if (value != null) {
                                data.candle.close = value;
                            }
                        }
                        if (sData.mField.containsKey("hp")) {
                            Double value = sData.mField.get("hp");
                            if (value != null) {
                                data.candle.high = value;
                            }
                        }
                        if (sData.mField.containsKey("lp")) {
                            Double value = sData.mField.get("lp");
                            if (value != null) {
                                data.candle.low = value;
                            }
                        }
                        if (sData.mField.containsKey("lbs")) {
                            Double value = sData.mField.get("lbs");
                            if (value != null) {
                                data.candle.lbs = value.intValue();
                            }
                        }
                        if (sData.mField.containsKey("cjl")) {
                            Double value = sData.mField.get("cjl");
                            if (value != null) {
                                // Volume is truncated to long, so 12345.9 becomes 12345.
                                data.candle.volume = value.longValue();
                            }
                        }
                        if (sData.mField.containsKey("usg")) {
                            Double value = sData.mField.get("usg");
                            if (value != null) {
                                data.candle.usg = value.intValue();
                            }
                        }
                        if (sData.mField.containsKey("dsg")) {
                            Double value = sData.mField.get("dsg");
                            if (value != null) {
                                data.candle.dsg = value.intValue();
                            }
                        }
                    } else if (type == 82) {
                        data.priceRange = new GameState.PriceRange();
                        // closeLine and close both take the cp key, so whenever it is present they
                        // hold the same value.
                        if (sData.mField.containsKey("cp")) {
                            Double value = sData.mField.get("cp");
                            if (value != null) {
                                data.priceRange.closeLine = value;
                            }
                        }
                        if (sData.mField.containsKey("op")) {
                            Double value = sData.mField.get("op");
                            if (value != null) {
                                data.priceRange.open = value;
                            }
                        }
                        if (sData.mField.containsKey("cp")) {
                            Double value = sData.mField.get("cp");
                            if (value != null) {
                                data.priceRange.close = value;
                            }
                        }
                        if (sData.mField.containsKey("HH1")) {
                            Double value = sData.mField.get("HH1");
                            if (value != null) {
                                data.priceRange.hh1 = value;
                            }
                        }
                        if (sData.mField.containsKey("LL1")) {
                            Double value = sData.mField.get("LL1");
                            if (value != null) {
                                data.priceRange.ll1 = value;
                            }
                        }
                    } else if (type == 83) {
                        data.rsiSignal = new GameState.RsiSignal();
                        if (sData.mField.containsKey("SIGTYPE")) {
                            Double value = sData.mField.get("SIGTYPE");
                            if (value != null) {
                                data.rsiSignal.sigType = value.intValue();
                            }
                        }
                        if (sData.mField.containsKey("RSI")) {
                            Double value = sData.mField.get("RSI");
                            if (value != null) {
                                data.rsiSignal.rsi = value;
                            }
                        }
                        if (sData.mField.containsKey("MA25")) {
                            Double value = sData.mField.get("MA25");
                            if (value != null) {
                                data.rsiSignal.ma25 = value;
                            }
                        }
                        if (sData.mField.containsKey("MA125")) {
                            Double value = sData.mField.get("MA125");
                            if (value != null) {
                                data.rsiSignal.ma125 = value;
                            }
                        }
                        if (sData.mField.containsKey("MA250")) {
                            Double value = sData.mField.get("MA250");
                            if (value != null) {
                                data.rsiSignal.ma250 = value;
                            }
                        }
                    } else if (type == 84) {
                        data.vendors = new GameState.PairFlagsB();
                        if (sData.mField.containsKey("B")) {
                            data.vendors.buy = sData.mField.get("B").intValue() != 0;
                        }
                        if (sData.mField.containsKey("S")) {
                            data.vendors.sell = sData.mField.get("S").intValue() != 0;
                        }
                    } else if (type == 85) {
                        // Type 85 copies ten volume and amount values, each guarded against a
                        // stored null.
                        data.volumeStats = new GameState.VolumeStats();
                        if (sData.mField.containsKey("OPTVOL")) {
                            Double value = sData.mField.get("OPTVOL");
                            if (value != null) {
                                data.volumeStats.optVol = value;
                            }
                        }
                        if (sData.mField.containsKey("OPTAMO")) {
                            Double value = sData.mField.get("OPTAMO");
                            if (value != null) {
                                data.volumeStats.optAmo = value;
                            }
                        }
                        if (sData.mField.containsKey("VVOL")) {
                            Double value = sData.mField.get("VVOL");
                            if (value != null) {
                                data.volumeStats.vVol = value;
                            }
                        }
                        if (sData.mField.containsKey("VAMO")) {
                            Double value = sData.mField.get("VAMO");
                            if (value != null) {
                                data.volumeStats.vAmo = value;
                            }
                        }
                        if (sData.mField.containsKey("MAVOL1")) {
                            Double value = sData.mField.get("MAVOL1");
                            if (value != null) {
                                data.volumeStats.maVol1 = value;
                            }
                        }
                        if (sData.mField.containsKey("MAVOL2")) {
                            Double value = sData.mField.get("MAVOL2");
                            if (value != null) {
                                data.volumeStats.maVol2 = value;
                            }
                        }
                        if (sData.mField.containsKey("MAVOL3")) {
                            Double value = sData.mField.get("MAVOL3");
                            if (value != null) {
                                data.volumeStats.maVol3 = value;
                            }
                        }
                        if (sData.mField.containsKey("MAAMO1")) {
                            Double value = sData.mField.get("MAAMO1");
                            if (value != null) {
                                data.volumeStats.maAmo1 = value;
                            }
                        }
                        if (sData.mField.containsKey("MAAMO2")) {
                            Double value = sData.mField.get("MAAMO2");
                            if (value != null) {
                                data.volumeStats.maAmo2 = value;
                            }
                        }
                        if (sData.mField.containsKey("MAAMO3")) {
                            Double value = sData.mField.get("MAAMO3");
                            if (value != null) {
                                data.volumeStats.maAmo3 = value;
                            }
                        }
                    } else if (type == 86) {
                        // Type 86 copies five moving averages, each guarded against a stored null.
                        data.averages = new GameState.MovingAverages();
                        if (sData.mField.containsKey("MA5")) {
                            Double value = sData.mField.get("MA5");
                            if (value != null) {
                                data.averages.ma5 = value;
                            }
                        }
                        if (sData.mField.containsKey("MA7")) {
                            Double value = sData.mField.get("MA7");
                            if (value != null) {
                                data.averages.ma7 = value;
                            }
                        }
                        if (sData.mField.containsKey("MA8")) {
                            Double value = sData.mField.get("MA8");
                            if (value != null) {
                                data.averages.ma8 = value;
                            }
                        }
                        if (sData.mField.containsKey("MA11")) {
                            Double value = sData.mField.get("MA11");
                            if (value != null) {
                                data.averages.ma11 = value;
                            }
                        }
                        if (sData.mField.containsKey("MA89")) {
                            Double value = sData.mField.get("MA89");
                            if (value != null) {
                                data.averages.ma89 = value;
                            }
                        }
                    } else if (type == 88) {
                        data.zones = new GameState.ZoneLines();
                        // Types 88 and 89 go through FieldUtil.getValue for every field. How a
                        // missing key is handled therefore depends on that helper, not on the
                        // containsKey checks used above.
                        data.zones.qkx = FieldUtil.getValue(sData.mField, "QKX");
                        data.zones.top = FieldUtil.getValue(sData.mField, "TOP");
                        data.zones.ris = FieldUtil.getValue(sData.mField, "RIS");
                        data.zones.pre = FieldUtil.getValue(sData.mField, "PRE");
                        data.zones.mid = FieldUtil.getValue(sData.mField, "MID");
                        data.zones.att = FieldUtil.getValue(sData.mField, "ATT");
                        data.zones.low = FieldUtil.getValue(sData.mField, "LOW");
                        data.zones.bot = FieldUtil.getValue(sData.mField, "BOT");
                    } else if (type == 89) {
                        data.seasons = new GameState.SeasonStats();
                        data.seasons.zc = FieldUtil.getValue(sData.mField, "zc");
                        data.seasons.zcCond = FieldUtil.getValue(sData.mField, "zcCond");
                        data.seasons.yl = FieldUtil.getValue(sData.mField, "yl");
                        data.seasons.ylCond = FieldUtil.getValue(sData.mField, "ylCond");
                        data.seasons.emp = FieldUtil.getValue(sData.mField, "emp");
                        // The season keys are upper case, while the other five keys in this block
                        // are lower or mixed case.
                        data.seasons.spring = FieldUtil.getValue(sData.mField, "SPRING");
                        data.seasons.winter = FieldUtil.getValue(sData.mField, "WINTER");
                        data.seasons.autumn = FieldUtil.getValue(sData.mField, "AUTUMN");
                        data.seasons.summer = FieldUtil.getValue(sData.mField, "SUMMER");
                    } else if (type == 92) {
                        data.fieldIndicator = IndicatorFieldParser.parseFields(sData.mField);
                    } else {
                        // An unlisted type keeps the decoded map itself, so the consumer reads
                        // keys directly.
                        data.rawFields = sData.mField;
                    }
                }

                indexList.add(data);
            }
        }
        return indexList;
    }

    /**
     * Builds the rows of a registered pool. The map is keyed by
     * CrosshairController.toStatKey(type). Each data row becomes a Profile2 carrying its date in
     * id, its time in sizeX and the type in kind, plus a type-specific sub-object. For types 21 to
     * 24 the rows are also filtered by a count and may be merged by code. A null or empty map, a
     * missing entry or a missing vData returns null.
     */
    public static List<Profile2> regPoolStocks(int type, int regPoolType, Map<Integer, SIndexNew> regMapData) {
        if (regMapData == null || regMapData.size() == 0) {
            return null;
        }

        SIndexNew sStock = regMapData.get(CrosshairController.toStatKey(type));
        if (sStock == null || sStock.vData == null) {
            return null;
        }

        List<Profile2> stocks = new ArrayList<>();
        // Once merging is on, othStocks maps a code to the first row kept for it. Later rows with
        // that code update that row instead of being added.
        Map<String, Profile2> othStocks = new HashMap<>();
        // needMerge starts false and, once set, stays true for the rest of the loop. Only the
        // branch for types 21 to 24 sets it.
        boolean needMerge = false;
        for (SIndexDataNew sData : sStock.vData) {
            Profile2 stock = new Profile2();
            stock.id = sData.iDate;
            stock.sizeX = sData.iTime;
            stock.market = sData.shtMarket;
            stock.title = sData.sCode;
            stock.summary = sData.sName;
            stock.kind = type;
            // A row without fields is still added, with only its identity fields and kind.
            if (sData.mField != null && sData.mField.size() > 0) {
                if (type == 4) {
                    stock.header = new Profile2.Header();
                    if (sData.mField.containsKey("time")) {
                        stock.header.time = sData.mField.get("time").intValue();
                    }
                    if (sData.mField.containsKey("price")) {
                        stock.header.price = sData.mField.get("price");
                    }
                    if (sData.mField.containsKey("RiseNow")) {
                        stock.header.rise = sData.mField.get("RiseNow");
                    }
                    if (sData.mField.containsKey("Rise_NextDay")) {
                        stock.header.riseNextDay = sData.mField.get("Rise_NextDay");
                    }
                    // The header type takes the first non-zero of ZT (3), CC (2) and XN (1), in
                    // that order, so ZT=1 and CC=1 give 3. With no match the type keeps its
                    // default.
                    if (sData.mField.containsKey("ZT") && sData.mField.get("ZT") != 0) {
                        stock.header.type = 3;
                    } else if (sData.mField.containsKey("CC") && sData.mField.get("CC") != 0) {
                        stock.header.type = 2;
                    } else if (sData.mField.containsKey("XN") && sData.mField.get("XN") != 0) {
                        stock.header.type = 1;
                    }
                } else if (type == 13 || type == 35 || type == 34 || type == 36) {
                    // Types 13, 34, 35 and 36 share the origin layout. rgType is truncated to int,
                    // and the tag comes from the string map.
                    stock.origin = new Profile2.Label();
                    if (sData.mField.containsKey("RiseNow")) {
                        stock.origin.rise = sData.mField.get("RiseNow");
                    }
                    if (sData.mField.containsKey("PriceNow")) {
                        stock.origin.price = sData.mField.get("PriceNow");
                    }
                    if (sData.mField.containsKey("rgType")) {
                        stock.origin.type = sData.mField.get("rgType").intValue();
                    }
                    Map<String, String> mapTagField = sData.mTagField;
                    if (mapTagField != null && mapTagField.size() > 0) {
                        if (sData.mTagField.containsKey("tag")) {
                            stock.origin.tag = sData.mTagField.get("tag");
                        }
                    }
                } else if (type == 15 || type == 16) {
                    stock.offset = new Profile2.Spacing();
                    if (sData.mField.containsKey("PriceNow")) {
                        stock.offset.price = sData.mField.get("PriceNow");
                    }
                    if (sData.mField.containsKey("RiseNow")) {
                        stock.offset.rise = sData.mField.get("RiseNow");
                    }
                    if (sData.mField.containsKey("XL")) {
                        // XL and QD are truncated to int, while XG stays numeric.
                        stock.offset.xl = sData.mField.get("XL").intValue();
                    }
                    if (sData.mField.containsKey("QD")) {
                        stock.offset.qd = sData.mField.get("QD").intValue();
                    }
                    if (sData.mField.containsKey("XG")) {
                        stock.offset.xg = sData.mField.get("XG");
                    }
                } else if (type == 17 || type == 18) {
                    // Types 17 and 18 copy five values into grid, with no conversion.
                    stock.grid = new Profile2.Extent();
                    if (sData.mField.containsKey("PriceNow")) {
                        stock.grid.price = sData.mField.get("PriceNow");
                    }
                    if (sData.mField.containsKey("RiseNow")) {
                        stock.grid.rise = sData.mField.get("RiseNow");
                    }
                    if (sData.mField.containsKey("ZJQD")) {
                        stock.grid.zjqd = sData.mField.get("ZJQD");
                    }
                    if (sData.mField.containsKey("ZLZB")) {
                        stock.grid.zlzb = sData.mField.get("ZLZB");
                    }
                    if (sData.mField.containsKey("SHZB")) {
                        stock.grid.shzb = sData.mField.get("SHZB");
                    }
                } else if (type == 19 || type == 20) {
                    stock.rules = new Profile2.Toggles();
                    if (sData.mField.containsKey("PriceNow")) {
                        stock.rules.price = sData.mField.get("PriceNow");
                    }
                    if (sData.mField.containsKey("RiseNow")) {
                        stock.rules.rise = sData.mField.get("RiseNow");
                    }
                    // KSLS is checked after KNLS, so when both are 1 or more, kind ends as 2. When
                    // neither is, kind keeps its default. After truncation a value such as 0.9
                    // counts as below 1.
                    if (sData.mField.containsKey("KNLS") && sData.mField.get("KNLS").intValue() >= 1) {
                        stock.rules.kind = 1;
                    }
                    if (sData.mField.containsKey("KSLS") && sData.mField.get("KSLS").intValue() >= 1) {
                        stock.rules.kind = 2;
                    }
                    if (sData.mField.containsKey("time")) {
                        stock.rules.time = sData.mField.get("time").intValue();
                    }
                    if (sData.mField.containsKey("count")) {
                        stock.rules.count = sData.mField.get("count").intValue();
                    }
                    if (sData.mField.containsKey("TJSD")) {
                        stock.rules.tjsd = sData.mField.get("TJSD").intValue();
                    }
                    if (sData.mField.containsKey("CJQD")) {
                        stock.rules.cjqd = sData.mField.get("CJQD").intValue();
                    }
                    if (sData.mField.containsKey("TJNL")) {
                        stock.rules.tjnl = sData.mField.get("TJNL").intValue();
                    }
                    if (sData.mField.containsKey("TJZL")) {
                        stock.rules.tjzl = sData.mField.get("TJZL").intValue();
                    }
                } else if (type == 21 || type == 22 || type == 23 || type == 24) {
                    // When regPoolType has no entry in typeCodes, every row of these types is
                    // skipped and none is added, and needMerge is not touched.
                    if (typeCodes.get(regPoolType) == null) {
                        continue;
                    }
                    stock.schedule = new Profile2.Range();
                    // A row without the count key, or with a count of zero or less, is
                    // dropped. It still switches the rest of the call into merge mode.
                    if (!sData.mField.containsKey(typeCodes.get(regPoolType))) {
                        needMerge = true;
                        continue;
                    }
                    // The count is read from the key that typeCodes names for regPoolType and is
                    // truncated, so 0.5 gives 0 and drops the row.
                    int stockCount = sData.mField.get(typeCodes.get(regPoolType)).intValue();
                    if (stockCount <= 0) {
                        needMerge = true;
                        continue;
                    }
                    stock.schedule.type = regPoolType;
                    stock.schedule.count = stockCount;
                    if (sData.mField.containsKey("time")) {
                        stock.schedule.time = sData.mField.get("time").intValue();
                    }
                    // PriceYesterday is read before High because ratio needs it. If the two reads
                    // were swapped, ratio would be worked out against the default previous close.
                    if (sData.mField.containsKey("PriceYesterday")) {
                        stock.schedule.priceYesterday = sData.mField.get("PriceYesterday");
                    }
                    if (sData.mField.containsKey("High")) {
                        stock.schedule.high = sData.mField.get("High");
                        // ratio is the high's gain over the previous close, as a fraction: a
                        // previous close of 10 and a high of 11 give 0.1. A zero previous close
                        // skips the division and leaves ratio at its default.
                        if (stock.schedule.priceYesterday != 0) {
                            stock.schedule.ratio =
                                    (stock.schedule.high - stock.schedule.priceYesterday) / stock.schedule.priceYesterday;
                        }
                    }
                    if (sData.mField.containsKey("RiseNow")) {
                        stock.schedule.rise = sData.mField.get("RiseNow");
                    }
                    if (sData.mField.containsKey("RiseNow")) {
                        stock.schedule.rise = sData.mField.get("RiseNow");
                    }
                    // A kept row switches merging on as well, so every later row of the call goes
                    // through othStocks.
                    needMerge = true;
                } else if (type == 28) {
                    stock.limits = new Profile2.Triple();
                    if (sData.mField.containsKey("PriceNow")) {
                        stock.limits.price = sData.mField.get("PriceNow");
                    }
                    if (sData.mField.containsKey("RiseNow")) {
                        stock.limits.rise = sData.mField.get("RiseNow");
                    }
                    if (sData.mField.containsKey("RiseMax")) {
                        stock.limits.riseMax = sData.mField.get("RiseMax");
                    }
                } else if (type == 29) {
                    stock.options = new Profile2.Pair();
                    if (sData.mField.containsKey("PriceNow")) {
                        stock.options.price = sData.mField.get("PriceNow");
                    }
                    if (sData.mField.containsKey("RiseNow")) {
                        stock.options.rise = sData.mField.get("RiseNow");
                    }
                    if (sData.mField.containsKey("RiseMax")) {
                        stock.options.riseMax = sData.mField.get("RiseMax");
                    }
                } else if (type == 30) {
                    stock.palette = new Profile2.Counter();
                    // The date here comes from mField, truncated to int, and not from the row's
                    // iDate.
                    if (sData.mField.containsKey("date")) {
                        stock.palette.date = sData.mField.get("date").intValue();
                    }
                } else if (type == 31) {
                    stock.geometry = new Profile2.Pivot();
                    if (sData.mField.containsKey("signalPrice")) {
                        stock.geometry.signalPrice = sData.mField.get("signalPrice");
                    }
                    if (sData.mField.containsKey("MaxRise_FiveDays")) {
                        stock.geometry.maxRise5Days = sData.mField.get("MaxRise_FiveDays");
                    }
                    if (sData.mField.containsKey("stockPoolType")) {
                        int stockPoolType = sData.mField.get("stockPoolType").intValue();
                        // stockPoolType 11 maps to 1 and 12 maps to 2; any other value leaves
                        // poolType at its default.
                        if (stockPoolType == 11) {
                            stock.geometry.poolType = 1;
                        } else if (stockPoolType == 12) {
                            stock.geometry.poolType = 2;
                        }
                    }
                } else if (type == 32) {
                    stock.layout = new Profile2.Trio();
                    if (sData.mField.containsKey("buyPrice")) {
                        stock.layout.buyPrice = sData.mField.get("buyPrice");
                    }
                    if (sData.mField.containsKey("MaxRise_FiveDays")) {
                        stock.layout.maxRise5Days = sData.mField.get("MaxRise_FiveDays");
                    }
                    if (sData.mField.containsKey("RiseNow")) {
                        stock.layout.rise = sData.mField.get("RiseNow");
                    }
                } else if (type == 44 || type == 43) {
                    stock.style = new Profile2.Quad();
                    stock.style.date = sData.iDate;
                    if (sData.mField.containsKey("holdDayNum")) {
                        stock.style.holdDays = sData.mField.get("holdDayNum").intValue();
                    }
                    if (sData.mField.containsKey("rangeRise")) {
                        stock.style.rangeRise = sData.mField.get("rangeRise");
                    }
                    if (sData.mField.containsKey("signalPrice")) {
                        stock.style.signalPrice = sData.mField.get("signalPrice");
                    }
                    // Type 44 attaches a rank and type 43 a stat, both from the same style values.
                    // Types 49 and 48 do the same from theme.
                    if (type == 44) {
                        stock.hsRank = recordRank(stock.style.rangeRise);
                    } else {
                        stock.periodStat = recordStat(stock.style.holdDays, stock.style.rangeRise);
                    }
                } else if (type == 49 || type == 48) {
                    stock.theme = new Profile2.Bits();
                    stock.theme.date = sData.iDate;
                    if (sData.mField.containsKey("holdDayNum")) {
                        stock.theme.holdDays = sData.mField.get("holdDayNum").intValue();
                    }
                    if (sData.mField.containsKey("rangeRise")) {
                        stock.theme.rangeRise = sData.mField.get("rangeRise");
                    }
                    if (sData.mField.containsKey("signalPrice")) {
                        stock.theme.signalPrice = sData.mField.get("signalPrice");
                    }
                    if (type == 49) {
                        stock.aShareRank = recordRank(stock.theme.rangeRise);
                    } else {
                        stock.tradeStat = recordStat(stock.theme.holdDays, stock.theme.rangeRise);
                    }
                } else if (type == 52 || type == 53) {
                    // Types 52 and 53 read buyPrice here, whereas regIndexStockList fills the same
                    // panel from singlePrice for type 51.
                    stock.panel = new Profile2.Tagged();
                    stock.panel.date = sData.iDate;
                    if (sData.mField.containsKey("buyPrice")) {
                        stock.panel.buyPrice = sData.mField.get("buyPrice");
                    }
                    if (sData.mField.containsKey("MaxRise_FiveDays")) {
                        stock.panel.maxRise5Days = sData.mField.get("MaxRise_FiveDays");
                    }
                    Map<String, String> mapTagField = sData.mTagField;
                    if (mapTagField != null && mapTagField.size() > 0) {
                        if (sData.mTagField.containsKey("tag")) {
                            stock.panel.tag = sData.mTagField.get("tag");
                        }
                    }
                } else if (type == 57 || type == 59) {
                    // Types 57 and 59 fill border here, while regIndexStockList fills frame for
                    // the same type numbers; the two methods do not share a layout per type.
                    stock.border = new Profile2.Slot();
                    if (sData.mField.containsKey("RiseMax")) {
                        stock.border.riseMax = sData.mField.get("RiseMax");
                    }
                    if (sData.mField.containsKey("RiseNow")) {
                        stock.border.rise = sData.mField.get("RiseNow");
                    }
                    if (sData.mField.containsKey("holdDayNum")) {
                        stock.border.holdDays = sData.mField.get("holdDayNum").intValue();
                    }
                } else if (type == 58 || type == 60) {
                    // Types 58 and 60 build rankStat from holdDays and holdZdf, not rangeRise. For
                    // example, holdDays 5 and holdZdf 7.0 give secondaryCount 5 and changeRatio
                    // 0.07.
                    stock.frame = new Profile2.Block();
                    stock.frame.date = sData.iDate;
                    if (sData.mField.containsKey("holdDayNum")) {
                        stock.frame.holdDays = sData.mField.get("holdDayNum").intValue();
                    }
                    if (sData.mField.containsKey("rangeRise")) {
                        stock.frame.rangeRise = sData.mField.get("rangeRise");
                    }
                    if (sData.mField.containsKey("holdZdf")) {
                        stock.frame.holdZdf = sData.mField.get("holdZdf");
                    }
                    // The board opened from the trend marquee shows what the marquee shows: days held and holdZdf.
                    stock.rankStat = recordStat(stock.frame.holdDays, stock.frame.holdZdf);
                } else if (type == 67 || type == 66) {
                    stock.margin = new Profile2.Panel();
                    stock.margin.date = sData.iDate;
                    if (sData.mField.containsKey("holdDayNum")) {
                        stock.margin.holdDays = sData.mField.get("holdDayNum").intValue();
                    }
                    if (sData.mField.containsKey("rangeRise")) {
                        stock.margin.rangeRise = sData.mField.get("rangeRise");
                    }
                    if (sData.mField.containsKey("signalPrice")) {
                        stock.margin.signalPrice = sData.mField.get("signalPrice");
                    }
                }
            }
            // Entries with the same code are merged into the first one
            if (needMerge) {
                // Merging uses the code alone. The market is not part of this key, unlike the
                // quoteKey maps in the other converters.
                if (othStocks.containsKey(stock.title)) {
                    Profile2 oth = othStocks.get(stock.title);
                    // Only schedule data is merged. For any other layout, a duplicate code
                    // arriving while merging is on is simply dropped.
                    if (stock.schedule != null && oth.schedule != null) {
                        // The merged row keeps the earliest date with its time, while the count
                        // follows later rows: a later date, or the same date with a time that is
                        // not earlier, takes the new count. Example: first id 5, time 1000, count
                        // 2; then id 5, time 930, count 3 sets the time to 930 and keeps count 2;
                        // then id 6, time 900, count 4 sets the count to 4.
                        if (stock.id < oth.id) {
                            oth.id = stock.id;
                            oth.schedule.time = stock.schedule.time;
                        } else if (stock.id == oth.id) {
                            if (stock.schedule.time < oth.schedule.time) {
                                oth.schedule.time = stock.schedule.time;
                            } else {
                                oth.schedule.count = stock.schedule.count;
                            }
                        } else {
                            oth.schedule.count = stock.schedule.count;
                        }
                    }
                } else {
                    othStocks.put(stock.title, stock);
                    stocks.add(stock);
                }
            } else {
                // Rows added before merging switched on never enter othStocks, so later rows with
                // the same code cannot merge into them.
                stocks.add(stock);
            }
        }
        return stocks;
    }

    /**
     * A record history row's rank (market/trend StockListFragment2): the change since the pick, a
     * percent in the reply, as a fraction. The reply holds no high days nor streak: -1, shown "-".
     * A row without the change gets none.
     */
    private static Profile2.Rank recordRank(Double change) {
        if (change == null) {
            return null;
        }
        Profile2.Rank rank = new Profile2.Rank();
        // Both day counts are set to -1, the value the display shows as a dash.
        rank.highDays = -1;
        rank.streakDays = -1;
        // For example, a change of 12.5 gives changeRatio 0.125.
        rank.changeRatio = change / 100;
        return rank;
    }

    /**
     * A record board row's stat (market/trend StockListFragment3): the days held and the change, a
     * percent in the reply, as a fraction, as the board's marquees show them. The reply holds no
     * times picked: -1, shown "-". A row without the change gets none.
     */
    private static Profile2.Stat recordStat(int holdDays, Double change) {
        if (change == null) {
            return null;
        }
        Profile2.Stat stat = new Profile2.Stat();
        stat.primaryCount = -1;
        // holdDays goes into the secondary count, while the primary count carries the -1 for the
        // missing times-picked value.
        stat.secondaryCount = holdDays;
        // For example, 8 percent over 3 days gives changeRatio 0.08 with secondaryCount 3.
        stat.changeRatio = change / 100;
        return stat;
    }

    /**
     * Fills a MarketDataSet from a registered-pool response. Each item carries a serialized
     * SIndexNew, and the rows of all items are merged into one Profile2 per security, keyed by
     * quoteKey, in first-seen order; the list is then stored with setProfile2List. The response
     * must be non-null, with eBusType 2, mode 1 and non-empty vData; otherwise the set is left
     * untouched. rsp.iType chooses between the frame and extras layouts.
     */
    public static void fillRegPool(Context ctx, MarketDataSet marketDataSet,
                                   int recIndexKind, RegPoolRsp rsp) {
        if (rsp.eBusType != 2 || rsp.vData == null
                || rsp.vData.length == 0 || rsp.mode != 1) {
            return;
        }

        List<Profile2> stocks = new ArrayList<>();
        SparseArray<Profile2> stocksMap = new SparseArray<>();
        for (StockIndexItem siItem : rsp.vData) {
            if (siItem == null) {
                continue;
            }
            // setDate runs for every non-null item, so the set ends up with the date of the last
            // one.
            marketDataSet.setDate(siItem.iDate);

            SIndexNew sStock = new SIndexNew();
            try {
                // A failed decode is logged. The item is then skipped only if its vData turns out
                // null or empty.
                sStock.readFrom(new JceInputStream(siItem.data));
            } catch (Exception e) {
                LogUtil.logError(ctx, "dataFromRegPool - SIndexNew readFrom byte Exception!", e.getMessage());
            }

            SIndexDataNew[] vData = sStock.vData;
            if (vData == null || vData.length <= 0) {
                continue;
            }
            for (SIndexDataNew sData : vData) {
                if (sData == null) {
                    continue;
                }
                int code = UPMarketDataCache.quoteKey(sData.shtMarket, sData.sCode);
                Profile2 stock = stocksMap.get(code);
                if (stock == null) {
                    stock = new Profile2();
                    stock.market = sData.shtMarket;
                    stock.title = sData.sCode;
                    stock.summary = sData.sName;
                    stock.id = sData.iDate;
                    // A recIndexKind of 0 leaves score unset; any other value is stored as it is.
                    if (recIndexKind != 0) {
                        stock.score = recIndexKind;
                    }
                    // metrics and labels take the maps of the first row for a security. Later rows
                    // for it refresh frame or extras but not these maps.
                    stock.metrics = sData.mField;
                    stock.labels = sData.mTagField;

                    stocksMap.put(code, stock);
                    stocks.add(stock);
                }
                if (sData.mField != null && sData.mField.size() > 0) {
                    // Each listed iType fills frame, and 111200 fills extras. Any other iType
                    // leaves only identity fields and maps. A later row for the same security
                    // replaces the sub-object.
                    switch (rsp.iType) {
                        case 360:
                        case 361:
                        case 50008:
                        case 1146:
                        case 50005:
                        case 50006:
                        case 50007:
                        case 1159:
                        case 1196:
                        case 58:
                            stock.frame = new Profile2.Block();
                            stock.frame.date = sData.iDate;
                            if (sData.mField.containsKey("signalPrice")) {
                                stock.frame.signalPrice = sData.mField.get("signalPrice");
                            }
                            if (sData.mField.containsKey("riseAfterPick")) {
                                stock.frame.riseAfterPick = sData.mField.get("riseAfterPick");
                            }
                            if (sData.mField.containsKey("holdDayNum")) {
                                stock.frame.holdDays = sData.mField.get("holdDayNum").intValue();
                            }
                            if (sData.mField.containsKey("rangeRise")) {
                                stock.frame.rangeRise = sData.mField.get("rangeRise");
                            }
                            if (sData.mField.containsKey("rise5Days")) {
                                stock.frame.rise5Days = sData.mField.get("rise5Days");
                            }
                            if (sData.mField.containsKey("rise10Days")) {
                                stock.frame.rise10Days = sData.mField.get("rise10Days");
                            }
                            if (sData.mField.containsKey("rise20Days")) {
                                stock.frame.rise20Days = sData.mField.get("rise20Days");
                            }
                            if (sData.mField.containsKey("rise50Days")) {
                                stock.frame.rise50Days = sData.mField.get("rise50Days");
                            }
                            if (sData.mField.containsKey("zdf")) {
                                stock.frame.changePct = sData.mField.get("zdf");
                            }
                            if (sData.mField.containsKey("cp")) {
                                stock.frame.closePrice = sData.mField.get("cp");
                            }
                            if (sData.mField.containsKey("tn")) {
                                stock.frame.turnover = sData.mField.get("tn");
                            }
                            if (sData.mField.containsKey("in")) {
                                stock.frame.inFlag = sData.mField.get("in").intValue() != 0;
                            }
                            if (sData.mField.containsKey("out")) {
                                stock.frame.outFlag = sData.mField.get("out").intValue() != 0;
                            }
                            // neither is set only when both flags are false, which includes the
                            // case where the in and out keys are missing.
                            if (!stock.frame.inFlag && !stock.frame.outFlag) {
                                stock.frame.neither = true;
                            }
                            // factorTag has the form "index:text|index:text"
                            Map<String, String> mapTagField = sData.mTagField;
                            if (mapTagField != null && mapTagField.size() > 0) {
                                if (sData.mTagField.containsKey("factorTag")) {
                                    String factors = sData.mTagField.get("factorTag");
                                    if (factors != null) {
                                        stock.frame.factorTags = new HashMap<>();
                                        // For example, "1:abc|4:def" splits into two pairs. Each
                                        // index goes through CrosshairController.toFactorIndex,
                                        // and its trimmed text is stored under the result. A pair
                                        // whose text holds a colon splits into more than two parts
                                        // and is skipped.
                                        for (String string : factors.split("\\|")) {
                                            String[] subs = string.split(":");
                                            if (subs.length == 2) {
                                                try {
                                                    // A non-numeric index throws NumberFormatException,
                                                    // which is printed; only that pair is lost, and the
                                                    // remaining pairs are still read.
                                                    int tindex = CrosshairController.toFactorIndex(Integer.parseInt(subs[0].trim()));
                                                    stock.frame.factorTags.put(tindex, subs[1].trim());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (sData.mField.containsKey("maxRise10Days")) {
                                stock.frame.maxRise10Days = sData.mField.get("maxRise10Days");
                            }
                            if (sData.mField.containsKey("holdZdf")) {
                                stock.frame.holdZdf = sData.mField.get("holdZdf");
                            }
                            break;
                        case 111200:
                            stock.extras = new Profile2.Frame();
                            stock.extras.date = sData.iDate;
                            if (sData.mField.containsKey("rangeRise")) {
                                stock.extras.rangeRise = sData.mField.get("rangeRise");
                            }
                            if (sData.mField.containsKey("holdDayNum")) {
                                stock.extras.holdDays = sData.mField.get("holdDayNum").intValue();
                            }
                            if (sData.mField.containsKey("holdZdf")) {
                                stock.extras.holdZdf = sData.mField.get("holdZdf");
                            }
                            break;
                    }
                }
            }
        }
        // The list is stored even when empty, so the set's rows are always replaced once the
        // response passes the checks.
        marketDataSet.setProfile2List(stocks);
    }

    /**
     * Fills a MarketDataSet from only the first date entry of an index pool batch; later entries
     * of vDateData are not read. Null or empty data, a null first entry or an empty pool leaves
     * the set untouched. The rows keep input order and are not merged.
     */
    public static void fillIndexPoolBatch(MarketDataSet marketDataSet, int recIndexKind,
                                          GetIndexPoolBatchRsp rsp) {
        if (rsp.vDateData == null || rsp.vDateData.length == 0) {
            return;
        }
        GetPoolRsp getPoolRsp = rsp.vDateData[0];
        if (getPoolRsp == null || getPoolRsp.vPoolData == null || getPoolRsp.vPoolData.length == 0) {
            return;
        }
        // Date and total are set before any row is built, both taken from that first entry.
        marketDataSet.setDate(getPoolRsp.iDate);
        marketDataSet.setTotal(getPoolRsp.iTotalStkNum);

        List<Profile2> stocks = new ArrayList<>();
        for (com.velrodor.taf.protocol.IndicatorSys.SIndexDataNew sData : getPoolRsp.vPoolData) {
            if (sData == null) {
                continue;
            }
            Profile2 stock = new Profile2();
            stock.market = sData.shtMarket;
            stock.title = sData.sCode;
            stock.summary = sData.sName;
            stock.id = sData.iDate;

            if (sData.mField != null && sData.mField.size() > 0) {
                // Only recIndexKind 87 adds a layout. Other kinds give rows with identity fields
                // only.
                switch (recIndexKind) {
                    case 87:
                        // Kind 87 builds extras and then blockStat from holdDays and rangeRise.
                        // For example, holdDays 4 and rangeRise 6.0 give secondaryCount 4 and
                        // changeRatio 0.06.
                        stock.extras = new Profile2.Frame();
                        stock.extras.date = sData.iDate;
                        if (sData.mField.containsKey("rangeRise")) {
                            stock.extras.rangeRise = sData.mField.get("rangeRise");
                        }
                        if (sData.mField.containsKey("holdDayNum")) {
                            stock.extras.holdDays = sData.mField.get("holdDayNum").intValue();
                        }
                        if (sData.mField.containsKey("holdZdf")) {
                            stock.extras.holdZdf = sData.mField.get("holdZdf");
                        }
                        // The board opened from the main operate flipper shows what the flipper shows: days held and rangeRise.
                        stock.blockStat = recordStat(stock.extras.holdDays, stock.extras.rangeRise);
                        break;
                }
            }
            stocks.add(stock);
        }
        marketDataSet.setProfile2List(stocks);
    }

    /**
     * Appends one StockReport per non-null entry to the caller's list, with env scores, direction
     * scores, modes and anomalies as nested lists. xnModeStocks must be non-null; both callers
     * here check it before calling. A nested list is created only when its source array is
     * non-empty, so a null list means no data rather than an empty one.
     */
    public static void fillStockModes(List<StockReport> stockList, XnModeStockData[] xnModeStocks) {
        for (XnModeStockData stockData : xnModeStocks) {
            if (stockData != null) {
                StockReport stock = new StockReport();
                stock.market = stockData.shtMarket;
                stock.code = stockData.sCode;
                stock.name = stockData.sName;
                stock.dataStatus = stockData.dataStatus;

                if (stockData.vEnvScore != null && stockData.vEnvScore.length > 0) {
                    stock.envScores = new ArrayList<>();
                    for (EnvScore envScore : stockData.vEnvScore) {
                        if (envScore != null) {
                            StockReport.Margin margin = new StockReport.Margin();
                            // These env margins leave dataStatus unset, whereas envScores fills it
                            // from the response.
                            margin.type = envScore.envType;
                            margin.name = envScore.envName;
                            margin.score = envScore.score;
                            margin.scoreChg = envScore.scoreChg;
                            margin.recentScore = envScore.recentScore;
                            stock.envScores.add(margin);
                        }
                    }
                }

                if (stockData.vDirectionScore != null && stockData.vDirectionScore.length > 0) {
                    stock.directionScores = new ArrayList<>();
                    for (DirectionScore directionScore : stockData.vDirectionScore) {
                        if (directionScore != null) {
                            StockReport.Dividend dividend = new StockReport.Dividend();
                            dividend.market = directionScore.shtMarket;
                            dividend.code = directionScore.tcCode;
                            dividend.name = directionScore.tcName;
                            dividend.dataStatus = directionScore.dataStatus;
                            dividend.score = directionScore.score;
                            dividend.scoreChg = directionScore.scoreChg;
                            dividend.recentScore = directionScore.recentScore;
                            dividend.aucZdf = directionScore.aucZdf;
                            stock.directionScores.add(dividend);
                        }
                    }
                }

                if (stockData.vXnMode != null && stockData.vXnMode.length > 0) {
                    stock.modes = new ArrayList<>();
                    for (XnMode xnMode : stockData.vXnMode) {
                        if (xnMode != null) {
                            StockReport.Shareholder mode = new StockReport.Shareholder();
                            mode.type = xnMode.modeType;
                            mode.name = xnMode.modeName;
                            stock.modes.add(mode);
                        }
                    }
                }

                // The scalar fields are copied one-to-one, with no scaling.
                stock.openZdf = stockData.openZdf;
                stock.zdf = stockData.zdf;
                stock.profit = stockData.profit;
                stock.lbjl = stockData.lbjl;
                stock.hpqb = stockData.hpqb;
                stock.lpdx = stockData.lpdx;
                stock.curPrice = stockData.curPrice;
                stock.ztTag = stockData.ztTag;
                stock.rise10Days = stockData.rise10Days;
                stock.belongHY = stockData.belongHY;
                stock.liangbi = stockData.liangbi;
                stock.aucLast = stockData.aucLast;
                stock.aucAmt = stockData.aucAmt;
                stock.aucHsl = stockData.aucHsl;
                stock.amo = stockData.amo;
                stock.hsl = stockData.hsl;
                stock.zhenfu = stockData.zhenfu;
                stock.dPeRatio = stockData.dPeRatio;
                stock.ltsz = stockData.ltsz;
                stock.zsz = stockData.zsz;
                stock.preClose = stockData.preClose;
                stock.curZdf = stockData.curZdf;
                stock.selectRise2Days = stockData.selectRise2Days;
                stock.closeRise3Days = stockData.closeRise3Days;
                stock.qspf = stockData.qspf;

                if (stockData.vAnomalyData != null && stockData.vAnomalyData.length > 0) {
                    stock.anomalies = new ArrayList<>();
                    for (XnAnomalyData anomalyData : stockData.vAnomalyData) {
                        if (anomalyData != null) {
                            StockReport.PriceLevel ref = new StockReport.PriceLevel();
                            ref.type = anomalyData.anomalyType;
                            ref.pendingZdf = anomalyData.anomalyPendingZdf;
                            ref.monitorBeg = anomalyData.anomalyMonitorBeg;
                            ref.monitorEnd = anomalyData.anomalyMonitorEnd;
                            stock.anomalies.add(ref);
                        }
                    }
                }

                stockList.add(stock);
            }
        }
    }

    /**
     * Wraps fillStockModes for a ZJB response. Date and total are set on the set only when there
     * is data; otherwise null is returned and the set is unchanged.
     */
    public static List<StockReport> xnModeZjbStocks(MarketDataSet marketDataSet, XnModeZjbRsp rsp) {
        if (rsp.vData == null || rsp.vData.length == 0) {
            return null;
        }
        marketDataSet.setDate(rsp.date);
        marketDataSet.setTotal(rsp.totalNum);

        List<StockReport> stockList = new ArrayList<>();
        fillStockModes(stockList, rsp.vData);

        return stockList;
    }

    /**
     * Does the same as xnModeZjbStocks for the other mode response type.
     */
    public static List<StockReport> xnModeStocks(MarketDataSet marketDataSet, XnModeStockRsp rsp) {
        if (rsp.vData == null || rsp.vData.length == 0) {
            return null;
        }
        marketDataSet.setDate(rsp.date);
        marketDataSet.setTotal(rsp.totalNum);

        List<StockReport> stockList = new ArrayList<>();
        fillStockModes(stockList, rsp.vData);

        return stockList;
    }

    /**
     * Builds a configuration holding mode tags and categories. It returns null only for a null
     * response. Tag entries and categories are appended in input order, skipping nulls.
     */
    public static StockReport.SectorBoard xmtConfig(XmtCfgInfoRsp rsp) {
        if (rsp == null) {
            return null;
        }

        StockReport.SectorBoard modeConfig = new StockReport.SectorBoard();
        modeConfig.description = rsp.tagDesc;
        modeConfig.url = rsp.yxUrlApp;
        if (rsp.vXmtConfig != null && rsp.vXmtConfig.length > 0) {
            for (XnModeTagConfig xmtTagConfig : rsp.vXmtConfig) {
                if (xmtTagConfig != null) {
                    StockReport.NewsItem newsItem = new StockReport.NewsItem();
                    newsItem.type = xmtTagConfig.modeType;
                    newsItem.name = xmtTagConfig.modeName;
                    // Both colour values are cast to int before they are stored.
                    newsItem.colour = (int) xmtTagConfig.colour;
                    newsItem.colourApp = (int) xmtTagConfig.colourApp;
                    if (xmtTagConfig.vPermission != null && xmtTagConfig.vPermission.length > 0) {
                        List<String> permissions = new ArrayList<>();
                        for (int i = 0; i < xmtTagConfig.vPermission.length; i++) {
                            int permitId = xmtTagConfig.vPermission[i];
                            // Only positive ids are kept, as decimal strings: [3, 0, -1, 12]
                            // becomes ["3", "12"]. An array with no positive id gives an empty
                            // array, and a null or empty vPermission leaves permissions unset.
                            if (permitId > 0) {
                                permissions.add(String.valueOf(permitId));
                            }
                        }
                        newsItem.permissions = permissions.toArray(new String[permissions.size()]);
                    }
                    newsItem.url = xmtTagConfig.yxUrlApp;
                    newsItem.category = xmtTagConfig.category;
                    modeConfig.newsItems.add(newsItem);
                }
            }
        }
        if (rsp.vCategoryList != null && rsp.vCategoryList.length > 0) {
            for (XnModeCategory category : rsp.vCategoryList) {
                if (category != null) {
                    StockReport.Constituent com = new StockReport.Constituent();
                    com.categoryId = category.categoryId;
                    com.categoryName = category.categoryName;
                    com.sortId = category.sortId;
                    modeConfig.categories.add(com);
                }
            }
        }
        return modeConfig;
    }

    /**
     * Sets the set's date and copies the auction evaluation fields; rsp and marketDataSet must
     * both be non-null.
     */
    public static StockReport.Candle aucEvaluation(MarketDataSet marketDataSet, AiAucEvaluationRsp rsp) {
        marketDataSet.setDate(rsp.date);

        StockReport.Candle aucEvaluation = new StockReport.Candle();
        aucEvaluation.dataStatus = rsp.dataStatus;
        aucEvaluation.score = rsp.score;
        aucEvaluation.scoreChg = rsp.scoreChg;

        aucEvaluation.upRatio = rsp.upRatio;
        aucEvaluation.ztNum = rsp.ztNum;
        aucEvaluation.dtNum = rsp.dtNum;
        aucEvaluation.preZtRedNum = rsp.preZtRedNum;
        aucEvaluation.preZtGreenNum = rsp.preZtGreenNum;
        aucEvaluation.scoreDesc = rsp.scoreDesc;
        return aucEvaluation;
    }

    /**
     * The date is set before the empty check, so it changes even when null is returned. Each
     * margin takes dataStatus from the response.
     */
    public static List<StockReport.Margin> envScores(MarketDataSet marketDataSet, EnvScoreRsp rsp) {
        marketDataSet.setDate(rsp.date);

        if (rsp.vScore == null || rsp.vScore.length <= 0) {
            return null;
        }
        List<StockReport.Margin> envScores = new ArrayList<>();
        for (EnvScore envScore : rsp.vScore) {
            if (envScore != null) {
                StockReport.Margin margin = new StockReport.Margin();
                margin.type = envScore.envType;
                margin.name = envScore.envName;
                margin.score = envScore.score;
                margin.scoreChg = envScore.scoreChg;
                margin.recentScore = envScore.recentScore;
                margin.dataStatus = rsp.dataStatus;
                envScores.add(margin);
            }
        }
        return envScores;
    }

    /**
     * Works like envScores for direction scores, except that dataStatus comes from each score
     * entry rather than from the response.
     */
    public static List<StockReport.Dividend> directionScores(MarketDataSet marketDataSet, DirectionScoreRsp rsp) {
        marketDataSet.setDate(rsp.date);

        if (rsp.vScore == null || rsp.vScore.length <= 0) {
            return null;
        }
        List<StockReport.Dividend> directionScores = new ArrayList<>();
        for (DirectionScore directionScore : rsp.vScore) {
            if (directionScore != null) {
                StockReport.Dividend dividend = new StockReport.Dividend();
                dividend.market = directionScore.shtMarket;
                dividend.code = directionScore.tcCode;
                dividend.name = directionScore.tcName;
                dividend.dataStatus = directionScore.dataStatus;
                dividend.score = directionScore.score;
                dividend.scoreChg = directionScore.scoreChg;
                dividend.recentScore = directionScore.recentScore;
                dividend.aucZdf = directionScore.aucZdf;
                directionScores.add(dividend);
            }
        }
        return directionScores;
    }

    /**
     * Builds one MarketVolume per non-null entry, and the response's iType is copied onto every
     * entry. The three maps are shared with the response, not copied. item must be non-null, and a
     * null or empty vData returns null.
     */
    public static List<MarketVolume> marketVolumes(HMarketVolRsp item) {
        if (item.vData == null || item.vData.length == 0) {
            return null;
        }
        List<MarketVolume> marketVolumes = new ArrayList<>();
        for (HMarketVolInfo info : item.vData) {
            if (info != null) {
                MarketVolume marketVolume = new MarketVolume();
                marketVolume.market = info.shtMarket;
                marketVolume.date = info.iDate;
                marketVolume.time = info.iTime;
                marketVolume.volume = info.dVol;
                marketVolume.vVolume = info.dVVol;
                marketVolume.preVolume = info.dPreVol;
                marketVolume.preVolumeNow = info.dPreVolNow;
                marketVolume.volumes = info.mapVol;
                marketVolume.preVolumes = info.mapPreVol;
                marketVolume.amounts = info.mapAmount;
                marketVolume.type = item.iType;
                marketVolumes.add(marketVolume);
            }
        }
        return marketVolumes;
    }

    /**
     * Makes one pass over the waiting nodes, linking in and removing each one whose parent is now
     * in the tree. It returns whether any node was attached, so the caller can repeat the pass
     * until one finds nothing. Nodes without a parent code stay in the list.
     */
    private static boolean attachPendingNodes(TreeModel.TreeNode root, List<TreeModel.TreeNode> pendingNodes) {
        boolean attached = false;
        if (!pendingNodes.isEmpty()) {
            // Removal goes through the iterator, which is the way to remove elements while walking
            // the list without a ConcurrentModificationException.
            for (Iterator<TreeModel.TreeNode> iterator = pendingNodes.iterator(); iterator.hasNext(); ) {
                TreeModel.TreeNode node = iterator.next();
                if (node != null && !TextUtils.isEmpty(node.parentCode)) {
                    // findNode is called on root, so only nodes already linked under this root can
                    // serve as parents. A parent still waiting in the list does not count until it
                    // is attached.
                    TreeModel.TreeNode parent = root.findNode(node.parentCode);
                    if (parent != null) {
                        node.parent = parent;
                        parent.children.add(node);
                        iterator.remove();
                        attached = true;
                    }
                }
            }
        }
        return attached;
    }

    /**
     * Builds a tree from a map of nodes with parent codes and returns its root. Each node gets its
     * level, market, code, name and new flag, and then its change, count and rise ratio from
     * mapNodeInfo by code. The root is the node without a parent code. Nodes whose parent is not
     * in the tree yet wait in a list and are attached once it is. Null or empty mapData returns
     * null, and so does input that has no parentless node.
     */
    public static TreeModel.TreeNode buildStockTree(HTCTreeRsp data) {
        if (data.mapData == null || data.mapData.isEmpty()) {
            return null;
        }
        List<TreeModel.TreeNode> nodes = new ArrayList<>();
        for (Map.Entry<String, HTreeNode> entry : data.mapData.entrySet()) {
            if (entry != null) {
                HTreeNode tNode = entry.getValue();
                // Entries without a node, or with an empty code, are dropped here and never appear
                // in the tree.
                if (tNode != null && tNode.node != null && !TextUtils.isEmpty(tNode.node.code)) {
                    TreeModel.TreeNode node = new TreeModel.TreeNode();
                    node.level = tNode.node.level;
                    node.market = tNode.node.market;
                    node.code = tNode.node.code;
                    node.name = tNode.node.name;
                    node.isNew = tNode.node.bNew;
                    // A parent with an empty code leaves parentCode empty, which later makes the
                    // node a root candidate.
                    if (tNode.parentNode != null && !TextUtils.isEmpty(tNode.parentNode.code)) {
                        node.parentCode = tNode.parentNode.code;
                    }
                    nodes.add(node);
                }
            }
        }

        // Node info is looked up by code for each collected node. A node without an entry keeps
        // its default change, count and ratio.
        if (!nodes.isEmpty() && data.mapNodeInfo != null && !data.mapNodeInfo.isEmpty()) {
            for (TreeModel.TreeNode node : nodes) {
                if (node != null && !TextUtils.isEmpty(node.code)) {
                    HNodeInfo nodeInfo = data.mapNodeInfo.get(node.code);
                    if (nodeInfo != null) {
                        node.chg = nodeInfo.chg;
                        node.ztCount = nodeInfo.ztCount;
                        node.riseRatio = nodeInfo.riseRatio;
                    }
                }
            }
        }

        TreeModel.TreeNode root = null;
        if (!nodes.isEmpty()) {
            List<TreeModel.TreeNode> pendingNodes = new ArrayList<>();
            for (TreeModel.TreeNode node : nodes) {
                if (node == null || TextUtils.isEmpty(node.code)) {
                    continue;
                }

                // When several nodes lack a parent code, each replaces root in turn and the last
                // one is returned; nodes attached under an earlier root stay with it.
                if (TextUtils.isEmpty(node.parentCode)) {
                    root = node;
                } else {
                    TreeModel.TreeNode parent = null;
                    // Until a root exists, every child goes into pendingNodes.
                    if (root != null) {
                        parent = root.findNode(node.parentCode);
                    }
                    if (parent != null) {
                        node.parent = parent;
                        parent.children.add(node);
                    } else {
                        pendingNodes.add(node);
                    }
                }

                // Keep attaching waiting nodes until no more parents are found
                if (root != null) {
                    // Trace with the order C (parent B), B (parent A), A (no parent). C and B
                    // wait. After A becomes root, the first pass skips C, because B is not yet in
                    // the tree, and attaches B. The second pass attaches C, and the third finds
                    // nothing and stops.
                    while (attachPendingNodes(root, pendingNodes)) {
                    }
                }
            }
        }
        // Nodes whose parent never appears stay in pendingNodes and are not part of the returned
        // tree.
        return root;
    }
}
