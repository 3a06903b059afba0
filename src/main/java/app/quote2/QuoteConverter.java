package app.quote2;

import android.content.Context;
import android.util.SparseArray;

import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.taf.protocol.HQExtend.HIndexStockInfo;
import com.velrodor.taf.protocol.HQExtend.HIndexTC2StockRsp;
import com.velrodor.taf.protocol.HQExtend.HKlineAddTCRsp;
import com.velrodor.taf.protocol.HQExtend.HRecommend;
import com.velrodor.taf.protocol.HQExtend.HStockExtRankRsp;
import com.velrodor.taf.protocol.HQExtend.HStockID;
import com.velrodor.taf.protocol.HQExtend.HStockInfo;
import com.velrodor.taf.protocol.HQSys.HHqSnapRsp;
import com.velrodor.taf.protocol.HQSys.HKZZInfo;
import com.velrodor.taf.protocol.HQSys.HRTMinDataSimp;
import com.velrodor.taf.protocol.HQSys.HSNFundDataRsp;
import com.velrodor.taf.protocol.HQSys.HSNFundsData;
import com.velrodor.taf.protocol.HQSys.HSNNetData;
import com.velrodor.taf.protocol.HQSys.HSNNetDataRsp;
import com.velrodor.taf.protocol.HQSys.HStockExHq;
import com.velrodor.taf.protocol.HQSys.HStockHq;
import com.velrodor.taf.protocol.HQSys.HStockRankData;
import com.velrodor.taf.protocol.HQSys.HStockSimHq;
import com.velrodor.taf.protocol.HQSys.HStockTB;
import com.velrodor.taf.protocol.HQSys.HTolMoneyFlow;
import com.velrodor.taf.protocol.HQSys.HWarrantData;
import com.velrodor.taf.protocol.HQSys.HZtdata;
import com.velrodor.taf.protocol.HQSys.HisStockztRsp;
import com.velrodor.taf.protocol.HQSys.OptStockHqEx;
import com.velrodor.taf.protocol.HQSys.SGetL2DynamicRsp;
import com.velrodor.taf.protocol.HQSys.SL2DynamicData;
import com.velrodor.taf.protocol.IndicatorSys.HotStockData;
import com.velrodor.taf.protocol.IndicatorSys.HotStockRsp;
import com.velrodor.taf.protocol.IndicatorSys.IndexDirTree;
import com.velrodor.taf.protocol.IndicatorSys.IndexDirTreeRsp;
import model2.CapitalFlow;
import model2.ConvertibleBond;
import model2.Curve;
import model2.DirNode;
import model2.HotStock;
import model2.L2Dynamic;
import model2.MarketSnapshot;
import model2.CyreNex;
import model2.NorthNet;
import model2.RankStock;
import app.market.data.StockStats;
import model2.ZtInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class QuoteConverter {

    public static List<StockData> convertWarrants(int level, HWarrantData[] warrantAry) {
        // A null or empty input gives null, not an empty list, so callers must check for null.
        if (warrantAry == null || warrantAry.length == 0) {
            return null;
        }

        List<StockData> warrants = new ArrayList<>();
        for (HWarrantData warrant : warrantAry) {
            StockData stockData = new StockData();
            stockData.market = warrant.shtMarket;
            stockData.code = warrant.sCode;
            stockData.name = warrant.sName;
            stockData.price = warrant.dNowPrice;
            stockData.tradeValue = warrant.dAmount;
            stockData.level = level;
            warrants.add(stockData);
        }

        return warrants;
    }

    public static List<StockStats> convertIndexStocks(HIndexTC2StockRsp rsp, int[] flags) {
        if (rsp == null) {
            return null;
        }
        HIndexStockInfo[] infoAry = rsp.vData;
        if (infoAry == null || infoAry.length == 0) {
            return null;
        }

        // The result can be empty but not null when every element of vData is null.
        List<StockStats> stocks = new ArrayList<>();
        for (HIndexStockInfo info : rsp.vData) {
            if (info == null) {
                continue;
            }
            StockStats stats = new StockStats();
            stats.market = info.market;
            stats.code = info.code;
            stats.name = info.name;
            if (flags != null && flags.length > 0) {
                for (int i = 0; i < flags.length; i++) {
                    int flag = flags[i];
                    // flag 9 is the only text value, all others come from the numeric map
                    if (flag == 9) {
                        Map<Integer, String> textMap = info.m2;
                        if (textMap != null) {
                            stats.tcValue9 = textMap.get(flag);
                        }
                        continue;
                    }
                    // Flags outside 1 to 13 are ignored. A flag missing from a map leaves its
                    // field at its default value.
                    if (flag < 1 || flag > 13) {
                        continue;
                    }
                    Map<Integer, Double> valueMap = info.m1;
                    if (valueMap == null) {
                        continue;
                    }
                    Double value = valueMap.get(flag);
                    if (value == null) {
                        continue;
                    }
                    switch (flag) {
                        case 1:
                            // The server percent becomes a fraction, so 3.5 becomes 0.035.
                            stats.changeRatio = value / 100.0;
                            break;
                        case 2:
                            // intValue truncates toward zero, so 3.9 becomes 3.
                            stats.tcValue2 = value.intValue();
                            break;
                        case 3:
                            stats.ztCount = value.intValue();
                            break;
                        case 4:
                            stats.tcValue4 = value.intValue();
                            break;
                        case 5:
                            stats.tcValue5 = value;
                            break;
                        case 6:
                            stats.tcValue6 = value.intValue();
                            break;
                        case 7:
                            stats.tcValue7 = value.intValue();
                            break;
                        case 8:
                            stats.tcValue8 = value.intValue();
                            break;
                        case 10:
                            stats.tcValue10 = value.intValue();
                            break;
                        case 11:
                            stats.tcValue11 = value;
                            break;
                        case 12:
                            stats.tcValue12 = value.longValue();
                            break;
                        case 13:
                            stats.tcValue13 = value.intValue();
                            break;
                        default:
                            break;
                    }
                }
            }
            stocks.add(stats);
        }
        return stocks;
    }

    public static List<HotStock> convertHotStocks(HotStockRsp rsp) {
        HotStockData[] dataAry = rsp.vData;
        if (dataAry == null || dataAry.length == 0) {
            return null;
        }

        List<HotStock> hotStocks = new ArrayList<>();
        for (HotStockData data : rsp.vData) {
            if (data == null) {
                continue;
            }
            HotStock hotStock = new HotStock();
            hotStock.name = data.sName;
            hotStock.market = data.shtMarket;
            hotStock.code = data.sCode;
            hotStock.reason = data.sReason;
            hotStock.changeRatio = data.dZdf;
            Map<String, Double> fieldMap = data.mFiled;
            if (fieldMap != null) {
                Double holdDays = fieldMap.get("holdDayNum");
                if (holdDays != null) {
                    // The hold-day count is truncated to int, and it stays at its default when the
                    // map lacks holdDayNum.
                    hotStock.holdDays = holdDays.intValue();
                }
            }
            hotStocks.add(hotStock);
        }
        return hotStocks;
    }

    public static List<DirNode> convertIndexDirTree(IndexDirTreeRsp rsp) {
        if (rsp == null) {
            return null;
        }
        IndexDirTree[] treeAry = rsp.vTree;
        if (treeAry == null || treeAry.length <= 0) {
            return null;
        }

        List<DirNode> nodes = new ArrayList<>();
        for (IndexDirTree tree : rsp.vTree) {
            if (tree == null) {
                continue;
            }
            DirNode node = new DirNode();
            node.id = tree.id;
            node.parentId = tree.pid;
            node.dirName = tree.dirName;
            node.alias = tree.alias;
            node.sortId = tree.sortId;
            node.busType = tree.eBusType;
            node.type = tree.iType;
            node.desc = tree.desc;
            node.remark = tree.remark;
            node.nodeType = tree.nodeType;
            node.showType = tree.showType;
            node.relatedData = tree.relatedData;
            node.tips = tree.tips;
            node.url = tree.url;
            int[] permissions = tree.vPermission;
            if (permissions != null && permissions.length > 0) {
                // The array is copied so the node does not share it with the response. An empty
                // array leaves node.permissions unset.
                node.permissions = new int[permissions.length];
                System.arraycopy(permissions, 0, node.permissions, 0, permissions.length);
            }
            node.videoName = tree.videoName;
            node.videoUrl = tree.videoUrl;
            node.level = tree.level;
            node.permissionType = tree.permissionType;
            node.poolDataSize = tree.poolDataSize;
            nodes.add(node);
        }
        return nodes;
    }

    public static MarketSnapshot convertHqSnap(HHqSnapRsp rsp) {
        if (rsp == null || rsp.vecHq == null) {
            return null;
        }

        MarketSnapshot snapshot = new MarketSnapshot();
        snapshot.remain = rsp.bRemain;
        snapshot.items = new ArrayList<>();
        for (HStockHq hq : rsp.vecHq) {
            MarketSnapshot.Item item = new MarketSnapshot.Item();
            HStockSimHq simHq = hq.stSimHq;
            if (simHq != null) {
                item.price = simHq.fNowPrice;
            }
            HStockExHq exHq = hq.stExHq;
            if (exHq != null) {
                item.tradeMin = exHq.iTradeMin;
                item.tradeTime = exHq.iTradeTime;
                // only entries in status 'C' are kept
                if (exHq.bTransactionStatus != 67) {
                    continue;
                }
                long[] buyVolumes = exHq.vBuyv;
                if (buyVolumes != null && buyVolumes.length > 1) {
                    long[] sellVolumes = exHq.vSellv;
                    if (sellVolumes != null && sellVolumes.length > 1) {
                        long matchVolume = buyVolumes[0];
                        // Index 0 of both sides must agree on the matched volume, or the entry is
                        // dropped. Arrays shorter than two leave the entry in, without match
                        // fields.
                        if (matchVolume != sellVolumes[0]) {
                            continue;
                        }
                        item.matchVolume = matchVolume;
                        // side of the volume left unmatched: 1 buy, 2 sell, 0 none
                        if (buyVolumes[1] != 0L) {
                            item.unmatchVolume = buyVolumes[1];
                            item.unmatchSide = 1;
                        } else if (sellVolumes[1] != 0L) {
                            item.unmatchVolume = sellVolumes[1];
                            item.unmatchSide = 2;
                        } else {
                            item.unmatchSide = 0;
                        }
                    }
                }
            }
            snapshot.items.add(item);
        }
        return snapshot;
    }

    public static void putRecommends(Map<String, List<StockStats>> map, String key, HRecommend[] recommends) {
        if (recommends == null || recommends.length <= 0) {
            return;
        }

        List<StockStats> stocks = new ArrayList<>();
        for (HRecommend recommend : recommends) {
            if (recommend == null) {
                continue;
            }
            StockStats stats = new StockStats();
            stats.market = recommend.market;
            stats.code = recommend.code;
            stats.name = recommend.name;
            stats.changeRatio = recommend.chg;
            stats.totalDays = recommend.totalDays;
            stats.chooseDays = recommend.chooseDays;
            stats.count = recommend.iCount;
            stats.driveContent = recommend.sDriveContent;
            stats.ztCount = recommend.ztCount;
            stocks.add(stats);
        }
        // The list replaces any earlier value for the key. The map is not touched when recommends
        // is null or empty, but it does get an empty list if every element is null.
        map.put(key, stocks);
    }

    private static ConvertibleBond convertKzzInfo(HKZZInfo info) {
        if (info == null) {
            return null;
        }
        // Only price and the start and end dates are carried over. A null input gives null.
        ConvertibleBond bond = new ConvertibleBond();
        bond.price = info.fPrice;
        bond.startDate = info.iStartDate;
        bond.endDate = info.iEndDate;
        return bond;
    }

    public static CyreNex convertCyreNex(HSNFundDataRsp rsp) {
        CyreNex fund = new CyreNex();
        fund.date = rsp.iDate;
        HSNFundsData[] dataAry = rsp.vSNFundData;
        if (dataAry != null && dataAry.length > 0) {
            // items stays unset when no fund data arrives, but date is always filled.
            fund.items = new CyreNex.Item[dataAry.length];
            for (int i = 0; i < rsp.vSNFundData.length; i++) {
                HSNFundsData data = rsp.vSNFundData[i];
                CyreNex.Item item = new CyreNex.Item();
                // Values are scaled by a million in float, so 2.5 becomes 2,500,000. Float keeps
                // only about seven significant digits.
                item.net = data.fNet * 1E06F;
                item.balance = data.fBalance * 1E06F;
                item.total = data.fTotal * 1E06F;
                item.type = data.shtType;
                fund.items[i] = item;
            }
        }
        return fund;
    }

    public static List<L2Dynamic> convertL2Dynamic(SGetL2DynamicRsp rsp) {
        SL2DynamicData[] dataAry = rsp.vData;
        if (dataAry == null || dataAry.length == 0) {
            return null;
        }

        List<L2Dynamic> dynamics = new ArrayList<>();
        for (SL2DynamicData data : rsp.vData) {
            if (data == null || data.mField == null) {
                continue;
            }
            L2Dynamic dynamic = new L2Dynamic();
            // Seconds are turned into milliseconds. The 1000L forces long arithmetic so large
            // second values do not overflow int.
            dynamic.time = data.iTime * 1000L;
            dynamic.name = data.mField.get("gpName");
            // code carries a two-letter market prefix, e.g. SH600000
            String fullCode = data.mField.get("gpcode");
            // Only eight-character codes are split. With a prefix other than SH or SZ, the code is
            // still set but market keeps its default.
            if (fullCode != null && fullCode.length() == 8) {
                String prefix = fullCode.substring(0, 2);
                if ("SH".equals(prefix)) {
                    dynamic.market = 1;
                } else if ("SZ".equals(prefix)) {
                    dynamic.market = 0;
                }
                // For example, "SZ000001" gives market 0 and code "000001".
                dynamic.code = fullCode.substring(2);
            }
            dynamic.dataType1 = data.mField.get("DataType1");
            dynamic.dataType2 = data.mField.get("DataType2");
            dynamic.dataType3 = data.mField.get("DataType3");
            dynamics.add(dynamic);
        }
        return dynamics;
    }

    public static List<NorthNet> convertNorthNet(HSNNetDataRsp rsp) {
        HSNNetData[] dataAry = rsp.vNetData;
        if (dataAry == null || dataAry.length == 0) {
            return null;
        }

        List<NorthNet> nets = new ArrayList<>();
        // keeps only the first entry for each time
        SparseArray timeMap = new SparseArray<>();
        for (HSNNetData data : rsp.vNetData) {
            if (data == null) {
                continue;
            }
            int time = data.iTime;
            // Because the first entry for a time wins, the output follows the order in which each
            // time first appears.
            if ((NorthNet) timeMap.get(time) == null) {
                NorthNet net = new NorthNet();
                timeMap.put(time, net);
                net.time = time;
                // Values are scaled by a million, so 1.25 becomes 1,250,000.
                net.szNet = data.dSZNet * 1E06;
                net.shNet = data.dSHNet * 1E06;
                nets.add(net);
            }
        }
        return nets;
    }

    public static CapitalFlow convertMoneyFlow(HTolMoneyFlow flow) {
        if (flow == null) {
            return null;
        }
        // The eight in and out amounts are copied without scaling.
        CapitalFlow capitalFlow = new CapitalFlow();
        capitalFlow.superIn = flow.fSuperIn;
        capitalFlow.superOut = flow.fSuperOut;
        capitalFlow.bigIn = flow.fBigIn;
        capitalFlow.bigOut = flow.fBigOut;
        capitalFlow.midIn = flow.fMidIn;
        capitalFlow.midOut = flow.fMidOut;
        capitalFlow.smallIn = flow.fSmallIn;
        capitalFlow.smallOut = flow.fSmallOut;
        return capitalFlow;
    }

    public static StockStats convertKlineAddTC(HKlineAddTCRsp rsp) {
        // No stock in the response gives null. The match date and type are otherwise copied as is.
        if (rsp.stock == null) {
            return null;
        }
        StockStats stats = new StockStats();
        HStockID stock = rsp.stock;
        stats.market = stock.market;
        stats.code = stock.code;
        stats.name = stock.name;
        stats.matchDate = rsp.iMatchDate;
        stats.matchType = rsp.iMatchType;
        return stats;
    }

    public static List<RankStock> convertRankData(HStockRankData[] topAry, HStockRankData[] bottomAry) {
        // Null is returned only when both arrays are null. Two empty arrays give an empty list.
        if (topAry == null && bottomAry == null) {
            return null;
        }

        List<RankStock> rankStocks = new ArrayList<>();
        if (topAry != null) {
            for (HStockRankData data : topAry) {
                RankStock rankStock = new RankStock();
                rankStock.rankValue = data.dRankValue;
                rankStock.market = data.shtSetCode;
                rankStock.code = data.sCode;
                rankStocks.add(rankStock);
            }
        }
        // the second array is appended in reverse order
        if (bottomAry != null && bottomAry.length > 0) {
            // Walking from the last index means bottomAry[length-1] lands right after the top
            // entries. For example, bottom [A, B, C] is appended as C, B, A.
            for (int i = bottomAry.length - 1; i >= 0; i--) {
                RankStock rankStock = new RankStock();
                HStockRankData data = bottomAry[i];
                rankStock.rankValue = data.dRankValue;
                rankStock.market = data.shtSetCode;
                rankStock.code = data.sCode;
                rankStocks.add(rankStock);
            }
        }
        return rankStocks;
    }

    public static void fillExtRank(MarketDataSet dataSet, HStockExtRankRsp rsp) {
        if (rsp == null) {
            return;
        }
        // Total size and date are applied even when vData is empty. In that case the stock list on
        // the data set is left as it was.
        dataSet.setTotalSize(rsp.iTotalSize);
        // The date is narrowed to int, and high bits beyond 32 are discarded.
        dataSet.setDate((int) rsp.lDate);
        HStockInfo[] infoAry = rsp.vData;
        if (infoAry == null || infoAry.length == 0) {
            return;
        }

        List<StockStats> stocks = new ArrayList<>();
        for (HStockInfo info : rsp.vData) {
            if (info == null) {
                continue;
            }
            StockStats stats = new StockStats();
            stats.market = info.market;
            stats.code = info.code;
            stats.flagBitmap = info.flagBitmap;
            stats.ext = info.iExt;
            stocks.add(stats);
        }
        dataSet.setStockList(stocks);
    }

    public static List<StockData> convertOptionalStocks(Context context, QueryParams params, OptStockHqEx[] hqAry) {
        // Capacity is taken from params so the list need not grow while stocks are added.
        List<StockData> stocks = new ArrayList<>(params == null ? 0 : params.getStockSize());
        SparseArray hqMap = new SparseArray<>();
        if (hqAry != null && hqAry.length > 0) {
            for (OptStockHqEx hq : hqAry) {
                // If hqAry holds the same stock twice, the later entry replaces the earlier one
                // under the same key.
                hqMap.put(UPMarketDataCache.getStockKey(hq.shtSetcode, hq.sCode), hq);
            }
        }
        if (params != null && params.getStockSize() > 0) {
            for (int i = 0; i < params.getStockSize(); i++) {
                stocks.add(new StockData(params.getMarket(i), params.getCode(i)));
            }
        }
        // The output follows params in order and size. Quotes for stocks not in params are
        // ignored, and requested stocks with no quote are filled from the cache instead.
        for (StockData stockData : stocks) {
            OptStockHqEx hq = (OptStockHqEx) hqMap.get(UPMarketDataCache.getStockKey(stockData.market, stockData.code));
            if (hq == null) {
                fillFromCache(context, stockData);
                continue;
            }
            short market = hq.shtSetcode;
            stockData.market = market;
            stockData.code = hq.sCode;
            stockData.name = hq.sName;
            stockData.price = hq.fNowPrice;
            stockData.changeValue = hq.fChgValue;
            // Percent values become fractions throughout, so 2.5 becomes 0.025.
            stockData.changeRatio = hq.fChg / 100.0;
            // Markets 0, 1, 3, 10, 12 and 64 use the HS status parser, and every other market uses
            // the generic one. The market here comes from the quote, since it overwrote
            // stockData.market above.
            if (market != 0 && market != 1 && market != 3 && market != 64 && market != 10
                    && market != 12) {
                stockData.tradeStatus = QuoteUtils.parseTradeStatus(hq.bTransactionStatus);
            } else {
                stockData.tradeStatus = QuoteUtils.parseHSTradeStatus(hq.bTransactionStatus);
            }
            stockData.turnoverRate = hq.fTurnoverRate / 100.0;
            stockData.upSpeed = hq.dUpSpeed / 100.0;
            StockData.MainMoney mainMoney = new StockData.MainMoney();
            stockData.mainMoney = mainMoney;
            mainMoney.dayMainInflow = hq.fDayMainMoneyInflow;
            // Each main-money ratio is doubled and then scaled from percent. For example, 10
            // becomes 10 * 2 / 100 = 0.2.
            mainMoney.dayMainRatio = hq.fDayMainMoneyRatio * 2.0 / 100.0;
            mainMoney.day3MainInflow = hq.f3DayMainMoneyInflow;
            mainMoney.day3MainRatio = hq.f3DayMainMoneyRatio * 2.0 / 100.0;
            mainMoney.day5MainInflow = hq.f5DayMainMoneyInflow;
            mainMoney.day5MainRatio = hq.f5DayMainMoneyRatio * 2.0 / 100.0;
            mainMoney.min3MainInflow = hq.f3MinMainMoneyInflow;
            mainMoney.min3MainRatio = hq.f3MinMainMoneyRatio * 2.0 / 100.0;
            mainMoney.min5MainInflow = hq.f5MinMainMoneyInflow;
            mainMoney.min5MainRatio = hq.f5MinMainMoneyRatio * 2.0 / 100.0;
            mainMoney.min10MainInflow = hq.f10MinMainMoneyInflow;
            mainMoney.min10MainRatio = hq.f10MinMainMoneyRatio * 2.0 / 100.0;
            mainMoney.min30MainInflow = hq.f30MinMainMoneyInflow;
            mainMoney.min30MainRatio = hq.f30MinMainMoneyRatio * 2.0 / 100.0;
            mainMoney.min60MainInflow = hq.f60MinMainMoneyInflow;
            mainMoney.min60MainRatio = hq.f60MinMainMoneyRatio * 2.0 / 100.0;
            stockData.precise = hq.precise;
            stockData.open = hq.dOpen;
            stockData.high = hq.dHigh;
            stockData.low = hq.dLow;
            stockData.preClose = hq.dPreClose;
            stockData.volume = hq.lVolume;
            stockData.tradeValue = hq.dAmount;
            stockData.amplitude = hq.fZhenfu / 100.0F;
            stockData.volumeRatio = hq.fLiangBi;
            // An existing bidAskData is reused so that only commissionRatio is overwritten.
            if (stockData.bidAskData == null) {
                stockData.bidAskData = new StockData.BidAskData();
            }
            stockData.bidAskData.commissionRatio = hq.fWeibi / 100.0F;
            stockData.lybCurrDayRank = hq.uiLYBCurrDayRank;
            stockData.lybPreDayRank = hq.uiLYBPreDayRank;
            stockData.chg5Day = hq.f5DayChg / 100.0F;
            stockData.chg10Day = hq.f10DayChg / 100.0F;
            stockData.chg20Day = hq.f20DayChg / 100.0F;
            stockData.chgMonth = hq.fMonthChg / 100.0F;
            stockData.chgSeason = hq.fSeasonChg / 100.0F;
            stockData.chgThisYear = hq.fThisYearChg / 100.0F;
            HStockTB tb = hq.stTB;
            if (tb != null) {
                fillTBData(stockData, tb);
            }
            fillZtAndLeadBlock(hq.ztData, hq.leadBlock, stockData);
            HRTMinDataSimp[] minuteAry = hq.vRTMinData;
            // minuteCurve is replaced only when minute data arrive. Otherwise any earlier curve
            // stays on the object.
            if (minuteAry != null && minuteAry.length > 0) {
                stockData.minuteCurve = new Curve();
                stockData.minuteCurve.points = new Curve.Point[hq.vRTMinData.length];
                for (int i = 0; i < hq.vRTMinData.length; i++) {
                    HRTMinDataSimp minute = hq.vRTMinData[i];
                    Curve.Point point = new Curve.Point();
                    point.minute = minute.shtMinute;
                    point.price = minute.fNow;
                    point.average = minute.fAverage;
                    stockData.minuteCurve.points[i] = point;
                }
            }
        }
        return stocks;
    }

    public static SparseArray<List<ZtInfo>> convertHisZt(HisStockztRsp rsp) {
        if (rsp == null) {
            return null;
        }
        HZtdata[] ztAry = rsp.mStock;
        if (ztAry == null || ztAry.length == 0) {
            return null;
        }

        // Keys are stock keys from UPMarketDataCache, so lookups must use the same key function.
        SparseArray<List<ZtInfo>> ztMap = new SparseArray<>();
        for (HZtdata ztData : rsp.mStock) {
            if (ztData == null) {
                continue;
            }
            // Rows are grouped per stock key, keeping each stock's input order within its list.
            int key = UPMarketDataCache.getStockKey(ztData.iMarket, ztData.sCode);
            List<ZtInfo> ztList = ztMap.get(key);
            if (ztList == null) {
                ztList = new ArrayList<>();
                ztMap.put(key, ztList);
            }
            ZtInfo ztInfo = new ZtInfo();
            ztInfo.date = ztData.iDate;
            ztInfo.lastZtTime = ztData.iLastZDTime;
            ztInfo.firstZtTime = ztData.iFirstZDTime;
            ztInfo.boardCount = ztData.lb;
            ztList.add(ztInfo);
        }
        return ztMap;
    }

}
