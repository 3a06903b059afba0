package app.quote2;
import android.util.SparseArray;

import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.taf.protocol.HQExtend.HBS;
import com.velrodor.taf.protocol.HQExtend.HIndexDataRsp;
import com.velrodor.taf.protocol.HQExtend.HIndexDataUnit;
import com.velrodor.taf.protocol.HQExtend.HIndexStockInfo;
import com.velrodor.taf.protocol.HQExtend.HIndexTCRsp;
import com.velrodor.taf.protocol.HQExtend.HNodeDrive;
import com.velrodor.taf.protocol.HQExtend.HPoolStat;
import com.velrodor.taf.protocol.HQExtend.HPoolStatRsp;
import com.velrodor.taf.protocol.HQExtend.HStock2TCNode;
import com.velrodor.taf.protocol.HQExtend.HStock2TCPath;
import com.velrodor.taf.protocol.HQExtend.HStock2TCUnit;
import com.velrodor.taf.protocol.HQExtend.HStock2TSInfoRsp;
import com.velrodor.taf.protocol.HQExtend.HStock2TSPathRsp;
import com.velrodor.taf.protocol.HQExtend.HTSNode;
import com.velrodor.taf.protocol.HQSys.HOptionBaseInfo;
import com.velrodor.taf.protocol.HQSys.HOptionUnderlyingDictInfo;
import com.velrodor.taf.protocol.HQSys.HOrderQueue;
import com.velrodor.taf.protocol.HQSys.HOrderQueuePrice;
import com.velrodor.taf.protocol.HQSys.HOrderSumStat;
import com.velrodor.taf.protocol.HQSys.HPriceOrderRsp;
import com.velrodor.taf.protocol.HQSys.HPriceVolInfo;
import com.velrodor.taf.protocol.HQSys.HVolPriceRsp;
import com.velrodor.taf.protocol.IndicatorSys.StockTsLevelHitInfo;
import com.velrodor.taf.protocol.IndicatorSys.StockTsLevelKLineInterval;
import com.velrodor.taf.protocol.IndicatorSys.StockTsLevelKLineRsp;
import com.velrodor.taf.protocol.IndicatorSys.StockWxBsInterval;
import model2.Balance;
import model2.MarketDataSnapshot;
import model2.OrderBook;
import model2.Portfolio;
import model2.StockBase;
import model2.StockData;
import model2.TradeItem;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stateless converters from protocol responses to model objects. Most return null for missing or
 * empty input, but the exceptions are noted per method.
 */
public final class QuoteConverter {

    // ==================== 期权 (HQSys) ====================

    public static MarketDataSnapshot convertOptionBaseInfo(HOptionBaseInfo in) {
        // Returns null for null input. Otherwise every field is copied with no validation of
        // ranges or dates.
        if (in == null) return null;
        MarketDataSnapshot out = new MarketDataSnapshot();
        out.market = in.market;
        out.code = in.sCode;
        out.name = in.sName;
        out.underlyingCode = in.sUnderlyingCode;
        out.underlyingName = in.sUnerlyingName;
        out.underlyingMarket = in.usUnderlyingMarket;
        out.callOrPut = flagFromByte(in.cCallOrPut);
        out.optionType = flagToShort(in.cOptionType);
        out.contractMultiplier = in.iContractMutiplierUnit;
        out.exercisePrice = in.dExercisePrice;
        out.endDate = in.iEndDate;
        out.exerciseDate = in.iExerciseDate;
        out.preClose = in.dPreClose;
        out.preSettlePrice = in.dPreSettlPrice;
        out.upLimit = in.dUpLimit;
        out.downLimit = in.dDownLimit;
        out.roundLot = in.iRoundLot;
        out.tickSize = in.fTickSize;
        // Only the character '0' maps to 0. Every other value, including a raw numeric 0, maps to
        // 1. The same rule applies to the next three flags.
        out.tradeFlag = (short) (in.cTradeFlag == '0' ? 0 : 1);
        out.tradePhase = (short) (in.cTradePhase == '0' ? 0 : 1);
        out.expireStatus = (short) (in.cExpireStatus == '0' ? 0 : 1);
        out.changeStatus = (short) (in.cChangeStatus == '0' ? 0 : 1);
        out.daysLeft = in.iDaysLeft;
        out.contractType = in.sContractType;
        return out;
    }

    public static List<StockData.Node> convertPathNodes(HStock2TSPathRsp rsp) {
        HStock2TCPath[] paths = rsp.vData;
        if (paths == null || paths.length == 0) return null;
        // Keeps the first node seen for each market/code pair
        SparseArray<HTSNode> nodes = new SparseArray<HTSNode>();
        for (HStock2TCPath path : rsp.vData) {
            if (path == null || path.vNode == null || path.vNode.length == 0) continue;
            for (HTSNode n : path.vNode) {
                if (n == null) continue;
                int qid = UPMarketDataCache.quoteKey(n.market, n.code);
                // Only the first node seen for a market/code pair is kept. A later duplicate with
                // a different name or level is dropped, not merged.
                if (nodes.get(qid) == null) nodes.put(qid, n);
            }
        }
        // Returns an empty list, not null, when every path or node is null, so callers must handle
        // both.
        List<StockData.Node> result = new ArrayList<StockData.Node>();
        if (nodes.size() > 0) {
            // SparseArray iterates in ascending key order, so the result is sorted by quote key
            // rather than by the order of paths and nodes in the response.
            for (int i = 0; i < nodes.size(); i++) {
                HTSNode in = nodes.valueAt(i);
                StockData.Node out = new StockData.Node();
                out.market = in.market;
                out.code = in.code;
                out.name = in.name;
                out.level = in.level;
                result.add(out);
            }
        }
        return result;
    }

    public static List<app.market.data.StockData> convertUnderlyingDicts(List<Integer> codes, Map<Integer, HOptionUnderlyingDictInfo[]> dicts) {
        if (dicts == null || dicts.size() == 0) return null;
        List<app.market.data.StockData> result = new ArrayList<app.market.data.StockData>();
        // The output follows the order of codes. Markets missing from codes are skipped, and a
        // market listed twice adds its items twice.
        for (int market : codes) {
            HOptionUnderlyingDictInfo[] items = dicts.get(market);
            if (items != null && items.length > 0) {
                for (HOptionUnderlyingDictInfo item : items) {
                    // The fields are set through the StockBase type. The cast on add cannot fail,
                    // because the instance is created here as app.market.data.StockData.
                    StockBase out = new app.market.data.StockData();
                    out.market = item.shtSetcode;
                    out.code = item.sCode;
                    out.name = item.sName;
                    result.add((app.market.data.StockData) out);
                }
            }
        }
        return result;
    }

    public static List<StockData> convertIndexData(HIndexDataRsp rsp, int[] keys) {
        if (rsp == null || rsp.vData == null || rsp.vData.length == 0) return null;
        List<StockData> result = new ArrayList<StockData>();
        // One entry per non-null unit, in response order.
        for (HIndexDataUnit in : rsp.vData) {
            if (in == null) continue;
            StockData out = new StockData();
            out.date = in.iDate;
            // With null or empty keys, each unit yields an entry carrying only its date.
            if (keys != null && keys.length > 0) {
                for (int i = 0; i < keys.length; i++) {
                    int key = keys[i];
                    // Keys 3 and 17 both write ztCount, and keys 4 and 18 both write key4Value. If
                    // both keys of a pair are requested, the one later in keys wins. Key 9 and any
                    // key not listed here are ignored.
                    if (key == 1) {
                        // Key 1 arrives as a percentage
                        out.chg = MapValues.getDouble(in.mapData, key) / 100.0;
                    } else if (key == 2) {
                        out.key2Value = MapValues.getInt(in.mapData, key);
                    } else if (key == 3) {
                        out.ztCount = MapValues.getInt(in.mapData, key);
                    } else if (key == 4) {
                        out.key4Value = MapValues.getInt(in.mapData, key);
                    } else if (key == 5) {
                        out.riseRatio = MapValues.getDouble(in.mapData, key);
                    } else if (key == 6) {
                        out.key6Value = MapValues.getInt(in.mapData, key);
                    } else if (key == 7) {
                        out.key7Value = MapValues.getInt(in.mapData, key);
                    } else if (key == 8) {
                        out.key8Value = MapValues.getInt(in.mapData, key);
                    } else if (key == 10) {
                        out.key10Value = MapValues.getInt(in.mapData, key);
                    } else if (key == 11) {
                        out.key11Value = MapValues.getDouble(in.mapData, key);
                    } else if (key == 12) {
                        out.key12Value = MapValues.getLong(in.mapData, key);
                    } else if (key == 13) {
                        out.day10ChgOnListCount = MapValues.getInt(in.mapData, key);
                    } else if (key == 14) {
                        out.key14Value = MapValues.getInt(in.mapData, key);
                    } else if (key == 15) {
                        out.key15Value = MapValues.getInt(in.mapData, key);
                    } else if (key == 16) {
                        out.key16Value = MapValues.getInt(in.mapData, key);
                    } else if (key == 17) {
                        out.ztCount = MapValues.getInt(in.mapData, key);
                    } else if (key == 18) {
                        out.key4Value = MapValues.getInt(in.mapData, key);
                    } else if (key == 19) {
                        out.key19Value = MapValues.getInt(in.mapData, key);
                    } else if (key == 20) {
                        out.key20Value = MapValues.getInt(in.mapData, key);
                    } else if (key == 21) {
                        out.key21Value = MapValues.getInt(in.mapData, key);
                    }
                }
            }
            result.add(out);
        }
        return result;
    }

    public static List<OrderBook> convertOrderQueues(HOrderQueue[] orders) {
        if (orders == null || orders.length == 0)
            return null;
        List<OrderBook> result = new ArrayList<OrderBook>();
        for (HOrderQueue in : orders) {
            OrderBook out = new OrderBook();
            out.time = in.lTime;
            out.price = in.dPrice;
            out.volume = in.lVolume;
            out.orderNum = in.lOrderNum;
            out.buySell = in.bBuySell;
            if (in.vOrder != null && in.vOrder.length > 0) {
                // levels stays null when the queue has no orders. Otherwise it matches vOrder
                // index for index.
                out.levels = new OrderBook.Level[in.vOrder.length];
                for (int i = 0; i < in.vOrder.length; i++) {
                    out.levels[i] = new OrderBook.Level();
                    out.levels[i].volume = in.vOrder[i].lVolume;
                    out.levels[i].status = CrosshairController.toStatus(in.vOrder[i].eStatus);
                }
            }
            result.add(out);
        }
        return result;
    }

    /**
     * Never returns null. The buy and sell sides are each null when their array is empty, and
     * support or obstruction stays null when the summary lacks it.
     */
    public static Balance convertPriceOrder(HPriceOrderRsp rsp) {
        Balance out = new Balance();
        out.buyOrders = convertOrderPrices(rsp.vBuyOrder);
        out.sellOrders = convertOrderPrices(rsp.vSellOrder);
        HOrderSumStat stSum = rsp.stSum;
        if (stSum != null && stSum.support != null) {
            Balance.BalanceEntry entry = new Balance.BalanceEntry();
            out.support = entry;
            HPriceVolInfo support = rsp.stSum.support;
            entry.price = support.dPrice;
            entry.sumVol = support.lVol;
        }
        HOrderSumStat stSum1 = rsp.stSum;
        if (stSum1 != null && stSum1.obstruction != null) {
            Balance.BalanceEntry entry = new Balance.BalanceEntry();
            out.obstruction = entry;
            HPriceVolInfo obstruction = rsp.stSum.obstruction;
            entry.price = obstruction.dPrice;
            entry.sumVol = obstruction.lVol;
        }
        return out;
    }

    private static Balance.BalanceEntry[] convertOrderPrices(HOrderQueuePrice[] items) {
        if (items == null || items.length == 0)
            return null;
        Balance.BalanceEntry[] result = new Balance.BalanceEntry[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = new Balance.BalanceEntry();
            result[i].price = items[i].dPrice;
            result[i].sumVol = items[i].lSumVol;
            // bigVol is only filled for per-price levels. Support and obstruction entries leave it
            // at its default.
            result[i].bigVol = items[i].lBigVol;
        }
        return result;
    }

    public static Portfolio convertVolPrice(HVolPriceRsp rsp) {
        if (rsp.mVolPrice == null || rsp.mVolPrice.size() == 0)
            return null;
        Portfolio result = new Portfolio();
        List<Portfolio.Holding> holdings = new ArrayList<Portfolio.Holding>();
        // Holdings come out in the map's iteration order, and no sorting by price is done here.
        for (java.util.Map.Entry<Double, Long> entry : rsp.mVolPrice.entrySet()) {
            Portfolio.Holding item = new Portfolio.Holding();
            item.price = entry.getKey().doubleValue();
            item.volume = entry.getValue().longValue();
            holdings.add(item);
        }
        result.holdings = holdings;
        // maxHolding stays null when no transaction statistic is present.
        if (rsp.statisticTrans != null && rsp.statisticTrans.transMax != null) {
            Portfolio.Holding max = new Portfolio.Holding();
            result.maxHolding = max;
            max.price = rsp.statisticTrans.transMax.dPrice;
            max.volume = rsp.statisticTrans.transMax.lVol;
        }
        return result;
    }

    public static List<StockData> convertIndexTcData(HIndexTCRsp rsp, int[] keys) {
        if (rsp == null || rsp.vData == null || rsp.vData.length == 0) return null;
        List<StockData> result = new ArrayList<StockData>();
        for (HIndexStockInfo in : rsp.vData) {
            if (in == null) continue;
            StockData out = new StockData();
            out.market = in.market;
            out.code = in.code;
            out.name = in.name;
            if (keys != null && keys.length > 0) {
                for (int i = 0; i < keys.length; i++) {
                    int key = keys[i];
                    // Only keys 1 to 13 (except 9) are handled here, unlike the 1 to 21 in
                    // convertIndexData. A key absent from m1, or m1 being null, leaves the field
                    // at its default instead of overwriting it. Integer fields truncate toward
                    // zero, so 3.9 becomes 3 and -3.9 becomes -3.
                    Double val;
                    // Key 1 is scaled the same way as in convertIndexData: 2.5 becomes 0.025.
                    if (key == 1) { if (in.m1 != null) { val = in.m1.get(key); if (val != null) out.chg = val / 100.0; } }
                    else if (key == 2) { if (in.m1 != null) { val = in.m1.get(key); if (val != null) out.key2Value = val.intValue(); } }
                    else if (key == 3) { if (in.m1 != null) { val = in.m1.get(key); if (val != null) out.ztCount = val.intValue(); } }
                    else if (key == 4) { if (in.m1 != null) { val = in.m1.get(key); if (val != null) out.key4Value = val.intValue(); } }
                    else if (key == 5) { if (in.m1 != null) { val = in.m1.get(key); if (val != null) out.riseRatio = val; } }
                    else if (key == 6) { if (in.m1 != null) { val = in.m1.get(key); if (val != null) out.key6Value = val.intValue(); } }
                    else if (key == 7) { if (in.m1 != null) { val = in.m1.get(key); if (val != null) out.key7Value = val.intValue(); } }
                    else if (key == 8) { if (in.m1 != null) { val = in.m1.get(key); if (val != null) out.key8Value = val.intValue(); } }
                    else if (key == 10) { if (in.m1 != null) { val = in.m1.get(key); if (val != null) out.key10Value = val.intValue(); } }
                    else if (key == 11) { if (in.m1 != null) { val = in.m1.get(key); if (val != null) out.key11Value = val; } }
                    else if (key == 12) { if (in.m1 != null) { val = in.m1.get(key); if (val != null) out.key12Value = val.longValue(); } }
                    else if (key == 13) { if (in.m1 != null) { val = in.m1.get(key); if (val != null) out.day10ChgOnListCount = val.intValue(); } }
                }
            }
            result.add(out);
        }
        return result;
    }

    public static List<StockData.Bounds> convertPoolStats(HPoolStatRsp rsp) {
        HPoolStat[] stats = rsp.vData;
        if (stats == null || stats.length == 0) return null;
        List<StockData.Bounds> result = new ArrayList<StockData.Bounds>();
        for (HPoolStat in : rsp.vData) {
            // Entries without pool data are skipped, so the result can be shorter than vData or
            // empty.
            if (in == null || in.stPoolData == null) continue;
            StockData.Bounds out = new StockData.Bounds();
            out.type = in.stPoolData.iType;
            out.id = in.stPoolData.iId;
            out.ext = in.stPoolData.iExt;
            out.total = in.iTotal;
            result.add(out);
        }
        return result;
    }

    public static List<StockData> convertTsInfoUnits(HStock2TSInfoRsp rsp) {
        if (rsp.vData == null || rsp.vData.length == 0) return null;
        List<StockData> result = new ArrayList<StockData>();
        for (HStock2TCUnit in : rsp.vData) {
            // Units lacking a level-1 node or child nodes are dropped entirely. Every kept unit
            // gets a non-null orders list, which may be empty if all child nodes are null.
            if (in == null || in.level1Node == null || in.vData == null || in.vData.length <= 0) continue;
            StockData out = new StockData();
            out.market = in.level1Node.market;
            out.code = in.level1Node.code;
            out.name = in.level1Node.name;
            out.day10ChgOnListCount = in.level1Day10ChgOnListCount;
            out.chg = in.level1Chg;
            out.ztCount = in.level1ZtCount;
            out.riseRatio = in.level1RiseRatio;
            out.driveContent = in.driveContent;
            out.xs = in.xs;
            out.orders = new ArrayList<StockData.Order>();
            for (HStock2TCNode node : in.vData) {
                if (node == null) continue;
                StockData.Order order = new StockData.Order();
                // nodes stays null when the source has no nodes, but is an empty list when all of
                // them are null. cells below follows the same rule.
                if (node.vNode != null && node.vNode.length > 0) {
                    order.nodes = new ArrayList<StockData.Node>();
                    for (HTSNode n : node.vNode) {
                        if (n == null) continue;
                        StockData.Node pathNode = new StockData.Node();
                        pathNode.level = n.level;
                        pathNode.market = n.market;
                        pathNode.code = n.code;
                        pathNode.name = n.name;
                        order.nodes.add(pathNode);
                    }
                }
                order.chg = node.chg;
                order.ztCount = node.ztCount;
                order.riseRatio = node.riseRatio;
                order.driveContent = node.driveContent;
                // range is left null when the node carries no xs.
                if (node.xs != null) {
                    StockData.Range range = new StockData.Range();
                    order.range = range;
                    range.id = node.xs.lId;
                    range.time = node.xs.lTime;
                    range.title = node.xs.sTitle;
                }
                order.position = node.position;
                if (node.vBS != null && node.vBS.length > 0) {
                    order.cells = new ArrayList<StockData.Cell>();
                    for (HBS cell : node.vBS) {
                        if (cell == null) continue;
                        StockData.Cell c = new StockData.Cell();
                        c.type = cell.type;
                        c.buy = cell.b;
                        c.sell = cell.s;
                        c.days = cell.days;
                        order.cells.add(c);
                    }
                }
                out.orders.add(order);
            }
            result.add(out);
        }
        return result;
    }

    public static List<StockData.Dealer> convertDriveNodes(HStock2TSInfoRsp rsp) {
        // Reads the drive-node array of the same response that convertTsInfoUnits reads. Null
        // entries are skipped and the response order is kept.
        HNodeDrive[] nodes = rsp.vDriveNode;
        if (nodes == null || nodes.length == 0) return null;
        List<StockData.Dealer> result = new ArrayList<StockData.Dealer>();
        for (HNodeDrive in : nodes) {
            if (in == null) continue;
            StockData.Dealer out = new StockData.Dealer();
            out.driveId = in.driveId;
            out.date = in.iDate;
            out.url = in.tsybUrl;
            out.name = in.driveName;
            out.content = in.driveContent;
            out.chg = in.chg;
            result.add(out);
        }
        return result;
    }

    public static List<TradeItem> convertTsLevelKLines(StockTsLevelKLineRsp rsp) {
        StockWxBsInterval[] intervals = rsp.vecWxBsInterval;
        if (intervals == null || intervals.length == 0) return null;
        List<TradeItem> result = new ArrayList<TradeItem>();
        // Flattens the nested intervals: one TradeItem per inner level interval, and the outer
        // grouping is not kept.
        for (StockWxBsInterval in : intervals) {
            if (in == null || in.vecTsLvInterval == null || in.vecTsLvInterval.length <= 0) continue;
            for (StockTsLevelKLineInterval lvl : in.vecTsLvInterval) {
                // Levels without hit info are skipped. A level whose hit entries are all null
                // still yields an item with an empty hit list.
                if (lvl == null || lvl.vec1LvTsHitInfo == null || lvl.vec1LvTsHitInfo.length <= 0) continue;
                TradeItem out = new TradeItem();
                out.beginDate = lvl.nBegDate;
                out.endDate = lvl.nEndDate;
                out.hits = new ArrayList<TradeItem.TsLevelHit>();
                for (StockTsLevelHitInfo hitInfo : lvl.vec1LvTsHitInfo) {
                    if (hitInfo == null) continue;
                    TradeItem.TsLevelHit hit = new TradeItem.TsLevelHit();
                    hit.market = hitInfo.market;
                    hit.code = hitInfo.code;
                    hit.name = hitInfo.sName;
                    hit.hitCount = hitInfo.nHitCnt;
                    hit.hitCountText = hitInfo.sHitCnt;
                    hit.dzjdLatest = hitInfo.sDzjdLastest;
                    out.hits.add(hit);
                }
                result.add(out);
            }
        }
        return result;
    }

}
