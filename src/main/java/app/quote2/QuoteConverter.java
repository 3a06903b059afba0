/*
 * Turns server quote-protocol responses into the app's model objects: quotes, rankings, theme
 * paths, money flow, options, chips, K-lines and chart settings. Every method is static and the
 * class has no fields, so calls share no state and need no particular order. Most converters
 * return null rather than an empty list for a null or empty input array, so callers must check for
 * null. Shared helpers do the common work: fillFields copies an extended quote by requested field
 * id, fillQuote maps a full snapshot, fillZtAndBlock adds limit-up text and the leading block, and
 * applyTradeStatus sets status flags. Some public methods wrap others, such as toStockDetails over
 * convertTsInfoUnits.
 */
package app.quote2;

import android.content.Context;
import android.util.SparseArray;

import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.sdk.market.internal.StockSearchHelper;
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
import model2.Blank;
import model2.ConvertibleBond;
import model2.Curve;
import model2.DirNode;
import model2.HotStock;
import model2.Profile;
import model2.L2Dynamic;
import model2.MarketSnapshot;
import model2.CyreNex;
import model2.NorthNet;
import model2.RankStock;
import app.market.data.StockStats;
import model2.ZtInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import com.velrodor.taf.protocol.HQExtend.HBS;
import com.velrodor.taf.protocol.HQExtend.HIndexDataRsp;
import com.velrodor.taf.protocol.HQExtend.HIndexDataUnit;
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
import model2.TradeItem;
import com.velrodor.taf.protocol.HQExtend.HQtExtend;
import com.velrodor.taf.protocol.HQExtend.HStockExtRsp;
import com.velrodor.taf.protocol.HQExtend.HStrongSubTC;
import com.velrodor.taf.protocol.HQExtend.HTCStrongStockRsp;
import com.velrodor.taf.protocol.HQExtend.HTSHisUnit;
import com.velrodor.taf.protocol.HQExtend.HTSRankInfoRsp;
import com.velrodor.taf.protocol.HQExtend.HXSUnit;
import com.velrodor.taf.protocol.HQExtend.LatestData;
import com.velrodor.taf.protocol.HQSys.HRTMinData;
import com.velrodor.taf.protocol.HQSys.HRTMinDataAuc;
import com.velrodor.taf.protocol.HQSys.HRtminAuctionRsp;
import com.velrodor.taf.protocol.HQSys.HStockBaseInfo;
import com.velrodor.taf.protocol.HQSys.HTradeTime;
import com.velrodor.taf.protocol.HQSys.HZDFenBuInfo;
import com.velrodor.taf.protocol.HQSys.HZDFenbuRsp;
import com.velrodor.taf.protocol.HQSys.RelationStock;
import com.velrodor.taf.protocol.HQSys.SIndexDataNew;
import com.velrodor.taf.protocol.HQSys.SIndexNew;
import com.velrodor.taf.protocol.HQSys.SQXChgData;
import com.velrodor.taf.protocol.HQSys.SQXData;
import com.velrodor.taf.protocol.HQSys.SShortLineData;
import com.velrodor.taf.protocol.HQSys.StockAdjustmentRsp;
import model2.Batch;
import model2.DistributionStat;
import model2.Indicator;
import model2.Link;
import model2.Slot;
import java.util.HashMap;
import android.text.TextUtils;
import com.velrodor.taf.protocol.HQExtend.HDriveInfo;
import com.velrodor.taf.protocol.HQExtend.HRelateTCData;
import model2.DriveItem;
import com.velrodor.taf.protocol.HQExtend.HTSCycle;
import com.velrodor.taf.protocol.HQExtend.HTSCycleRsp;
import com.velrodor.taf.protocol.HQExtend.HTSStockCycle;
import com.velrodor.taf.protocol.HQSys.HBlockIndexHq;
import com.velrodor.taf.protocol.HQSys.HOptionHq;
import com.velrodor.taf.protocol.HQSys.HStockCwHq;
import com.velrodor.taf.protocol.HQSys.HStockDeriveHq;
import com.velrodor.taf.protocol.HQSys.HStockQhHq;
import com.velrodor.taf.protocol.HQSys.HTickData;
import com.velrodor.taf.protocol.HQSys.HTransDataRsp;
import com.velrodor.taf.protocol.HQSys.HTransaction;
import com.velrodor.taf.protocol.HQSys.HTypeStatusData;
import com.velrodor.taf.protocol.IndicatorSys.DrawlineItem;
import com.velrodor.taf.protocol.IndicatorSys.GetDrawLineConfigRsp;
import com.velrodor.taf.protocol.IndicatorSys.IndexDrawIcon;
import com.velrodor.taf.protocol.IndicatorSys.IndexDrawlineConfig;
import com.velrodor.taf.protocol.IndicatorSys.U2DMagicStickLineChunk;
import model2.DrawlineConfig;
import app.quote2.ExtendData;
import app.quote2.IconEntry;
import app.quote2.TypeStatus;
import com.velrodor.taf.protocol.HQExtend.CYQData;
import com.velrodor.taf.protocol.HQExtend.CYQDataByDate;
import com.velrodor.taf.protocol.HQExtend.CYQRsp;
import com.velrodor.taf.protocol.HQExtend.HCWPeriodItem;
import com.velrodor.taf.protocol.HQExtend.HCWPeriodRsp;
import com.velrodor.taf.protocol.HQExtend.HCWReportData;
import com.velrodor.taf.protocol.HQExtend.HCWReportDataRsp;
import com.velrodor.taf.protocol.HQExtend.HWinEffectItem;
import com.velrodor.taf.protocol.HQExtend.HWinEffectPoolItem;
import com.velrodor.taf.protocol.HQExtend.HWinEffectRsp;
import com.velrodor.taf.protocol.HQExtend.PriceVolume;
import com.velrodor.taf.protocol.HQSys.BlockBasicInfo;
import com.velrodor.taf.protocol.HQSys.HAHItem;
import com.velrodor.taf.protocol.HQSys.HAHStock;
import com.velrodor.taf.protocol.HQSys.HAnalyData;
import com.velrodor.taf.protocol.HQSys.HBrokerData;
import com.velrodor.taf.protocol.HQSys.HBrokerQueue;
import com.velrodor.taf.protocol.HQSys.HDateTime;
import com.velrodor.taf.protocol.HQSys.HFXInfo;
import com.velrodor.taf.protocol.HQSys.HKLineDataByPeriodRsp;
import com.velrodor.taf.protocol.HQSys.HStockAnalyData;
import com.velrodor.taf.protocol.HQSys.HStockUnique;
import com.velrodor.taf.protocol.HQSys.HTsBlockLevelRsp;
import com.velrodor.taf.protocol.HQSys.HWarrantHkData;
import com.velrodor.taf.protocol.HQSys.HYYInfo;
import com.velrodor.taf.protocol.HQSys.SZTData;
import com.velrodor.taf.protocol.IndicatorSys.DrawlineField;
import com.velrodor.taf.protocol.IndicatorSys.HitFactorBatchInfo;
import com.velrodor.taf.protocol.IndicatorSys.HitFactorInfo;
import com.velrodor.taf.protocol.IndicatorSys.PoolInfo;
import com.velrodor.taf.protocol.IndicatorSys.StkZNFactorBatchRsp;
import com.velrodor.taf.protocol.IndicatorSys.StkZNFactorRsp;
import com.velrodor.taf.protocol.IndicatorSys.ThemeInfo;
import model2.AhPremium;
import model2.BrokerQueue;
import model2.ChipData;
import model2.DrawlineData;
import model2.FactorInfo;
import model2.ShareData;
import model2.Label;
import model2.FxInfo;
import model2.KLineData;
import model2.OptionGroup;
import model2.OptionInfo;
import model2.StockBlock;
import model2.TenderOffer;
import java.util.Iterator;
import android.util.SparseIntArray;
import app.player2.QuoteSource;
import com.velrodor.taf.protocol.HQExtend.CYQDataSimple;
import com.velrodor.taf.protocol.HQExtend.HCurTimeRsp;
import com.velrodor.taf.protocol.HQExtend.HDZData;
import com.velrodor.taf.protocol.HQExtend.HDZPoolRsp;
import com.velrodor.taf.protocol.HQExtend.HHisPeriodData;
import com.velrodor.taf.protocol.HQExtend.HLBStock;
import com.velrodor.taf.protocol.HQExtend.HLBStockRsp;
import com.velrodor.taf.protocol.HQSys.HDDERank;
import com.velrodor.taf.protocol.HQSys.HDDZData;
import com.velrodor.taf.protocol.HQSys.HDxjl;
import com.velrodor.taf.protocol.HQSys.HMFlowRank;
import com.velrodor.taf.protocol.HQSys.HMFlowTrend;
import model2.Announcement2;
import model2.DdeRank;
import model2.DefaultFlagIndicator;
import model2.Group2;
import model2.KeyValue;
import model2.Summary;
import model2.Timing;
import java.util.Calendar;

public final class QuoteConverter {

    /**
     * Copies each warrant's market, code, name, current price and amount into a new StockData and
     * stamps every entry with the caller's level. A null or empty array gives null rather than an
     * empty list, so callers must check for null. The array's elements are read directly and must
     * be non-null. No percent scaling happens here: price and amount are copied as the server
     * sends them.
     */
    public static List<StockData> convertWarrants(int level, HWarrantData[] warrantAry) {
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

    /**
     * Builds one StockStats per non-null HIndexStockInfo, then fills only the values the flags
     * array asks for, in the array's order. Flag 9 is read from the text map m2, flags 1 to 13
     * from the numeric map m1, and any other flag is ignored. A flag missing from its map leaves
     * that field at its default. With null or empty flags only market, code and name are set. A
     * null response, or one with no entries, gives null.
     */
    public static List<StockStats> convertIndexStocks(HIndexTC2StockRsp rsp, int[] flags) {
        if (rsp == null) {
            return null;
        }
        HIndexStockInfo[] infoAry = rsp.vData;
        if (infoAry == null || infoAry.length == 0) {
            return null;
        }

        List<StockStats> stocks = new ArrayList<>();
        // Iterates rsp.vData, the same array checked as infoAry above. Null entries are dropped,
        // so the output can be shorter than the input and its indexes need not match the
        // response's.
        for (HIndexStockInfo info : rsp.vData) {
            if (info == null) {
                continue;
            }
            StockStats stats = new StockStats();
            stats.market = info.market;
            stats.code = info.code;
            stats.name = info.name;
            // Each flag is handled on its own pass, so a flag repeated in the array only rewrites
            // the same field with the same value.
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
                    // Flag 9 has already continued above, so every flag that passes this range
                    // check has its own case in the switch below and the default branch is never
                    // reached from here.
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
                    // Flags 5 and 11 keep the full double, flag 12 truncates to long, and the rest
                    // truncate to int, so an m1 value of 3.9 under flag 3 gives ztCount 3. Flag 1
                    // alone is stored twice: the raw percent and a fraction, so 2.5 becomes
                    // changePercent 2.5 and changeRatio 0.025.
                    switch (flag) {
                        case 1:
                            stats.changeRatio = value / 100.0;
                            stats.changePercent = value;
                            break;
                        case 2:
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

    /**
     * Converts the hot-stock answer in its given order. rsp itself must be non-null, as only its
     * vData array is checked. Null entries are skipped, and because each rank is taken from the
     * list size at the time of adding, skipped entries take no rank: entries [A, null, B] rank A 1
     * and B 2. The change ratio dZdf is copied without scaling.
     */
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
            // The answer comes in hot order: a stock's rank is its place in it, from 1.
            hotStock.rank = hotStocks.size() + 1;
            // holdDayNum is the only key read from the extra field map. Its double is truncated to
            // int, so 4.7 becomes 4, and a missing map or key leaves holdDays at its default.
            Map<String, Double> fieldMap = data.mFiled;
            if (fieldMap != null) {
                Double holdDays = fieldMap.get("holdDayNum");
                if (holdDays != null) {
                    hotStock.holdDays = holdDays.intValue();
                }
            }
            hotStocks.add(hotStock);
        }
        return hotStocks;
    }

    /** The hot stocks as the search's top-stock rows read them: level the market, title the code, description the reason. */
    public static List<Profile> convertHotStockProfiles(HotStockRsp rsp) {
        // Reuses convertHotStocks, so ranks, the skipping of null entries and the null result for
        // an empty answer carry over unchanged. Each profile also keeps the same values under
        // setCode, code and reason, beside level, title and description, for readers of either set
        // of names.
        List<HotStock> hotStocks = convertHotStocks(rsp);
        if (hotStocks == null) {
            return null;
        }
        List<Profile> profiles = new ArrayList<>();
        for (HotStock hotStock : hotStocks) {
            Profile profile = new Profile();
            profile.level = hotStock.market;
            profile.title = hotStock.code;
            profile.name = hotStock.name;
            profile.description = hotStock.reason;
            profile.rank = hotStock.rank;
            profile.setCode = hotStock.market;
            profile.code = hotStock.code;
            profile.reason = hotStock.reason;
            profiles.add(profile);
        }
        return profiles;
    }

    /**
     * Copies each non-null directory node field by field in the server's order. Parent links stay
     * as ids in parentId and no tree is assembled here. A null response or an empty tree array
     * gives null.
     */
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
            // Permissions are copied into a new array, so later changes to node.permissions do not
            // reach the response object. A null or empty array leaves node.permissions null rather
            // than an empty array.
            int[] permissions = tree.vPermission;
            if (permissions != null && permissions.length > 0) {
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

    /**
     * Keeps the response's remain flag and turns each quote into a price and trade-time item,
     * filtering only when the extended quote is present: such an item is dropped unless its
     * transaction status is 67, and, when both volume arrays have at least two entries, unless
     * their first entries are equal. An item with no extended quote is kept with only its price,
     * and one with short or missing volume arrays keeps no match data. Each element of vecHq must
     * be non-null.
     */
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
                        // Example: buy volumes [500, 200] and sell volumes [500, 0] give
                        // matchVolume 500, unmatchVolume 200 and side 1; buy [500, 0] with sell
                        // [500, 300] give 300 on side 2; buy [500, 0] with sell [400, 0] drop the
                        // item entirely.
                        long matchVolume = buyVolumes[0];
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

    /**
     * Replaces the list stored under key with the converted recommendations, skipping null
     * entries. A null or empty array leaves the map untouched, while an array holding only nulls
     * stores an empty list. The change is copied as given, without the division by 100 most other
     * converters here apply.
     */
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
        map.put(key, stocks);
    }

    /**
     * Returns null for null input. Called from toRelatedStocks for related stocks of type 3, it
     * copies only the price and the start and end dates.
     */
    private static ConvertibleBond convertKzzInfo(HKZZInfo info) {
        if (info == null) {
            return null;
        }
        ConvertibleBond bond = new ConvertibleBond();
        bond.price = info.fPrice;
        bond.startDate = info.iStartDate;
        bond.endDate = info.iEndDate;
        return bond;
    }

    /**
     * rsp must be non-null, and each vSNFundData element too, as neither is checked. items holds
     * one entry per server element in the same order and stays null when the array is empty or
     * absent. The three amounts are multiplied by the float 1E06F, so a net of 2.5 becomes
     * 2,500,000.
     */
    public static CyreNex convertCyreNex(HSNFundDataRsp rsp) {
        CyreNex fund = new CyreNex();
        fund.date = rsp.iDate;
        HSNFundsData[] dataAry = rsp.vSNFundData;
        if (dataAry != null && dataAry.length > 0) {
            fund.items = new CyreNex.Item[dataAry.length];
            for (int i = 0; i < rsp.vSNFundData.length; i++) {
                HSNFundsData data = rsp.vSNFundData[i];
                CyreNex.Item item = new CyreNex.Item();
                item.net = data.fNet * 1E06F;
                item.balance = data.fBalance * 1E06F;
                item.total = data.fTotal * 1E06F;
                item.type = data.shtType;
                fund.items[i] = item;
            }
        }
        return fund;
    }

    /**
     * rsp must be non-null. Entries that are null or carry no field map are skipped, and every
     * value comes from that string map under the keys gpName, gpcode and DataType1 to DataType3; a
     * missing key yields null for that field.
     */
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
            // Scales iTime by 1000 in long arithmetic, so the product cannot overflow int even for
            // large times.
            dynamic.time = data.iTime * 1000L;
            dynamic.name = data.mField.get("gpName");
            // code carries a two-letter market prefix, e.g. SH600000
            String fullCode = data.mField.get("gpcode");
            // A code of any length other than 8 leaves both market and code at their defaults.
            // With 8 characters the last 6 always become the code, even when the prefix is neither
            // SH nor SZ; only the market is then left at its default.
            if (fullCode != null && fullCode.length() == 8) {
                String prefix = fullCode.substring(0, 2);
                if ("SH".equals(prefix)) {
                    dynamic.market = 1;
                } else if ("SZ".equals(prefix)) {
                    dynamic.market = 0;
                }
                dynamic.code = fullCode.substring(2);
            }
            dynamic.dataType1 = data.mField.get("DataType1");
            dynamic.dataType2 = data.mField.get("DataType2");
            dynamic.dataType3 = data.mField.get("DataType3");
            dynamics.add(dynamic);
        }
        return dynamics;
    }

    /**
     * rsp must be non-null. The output keeps the first-seen order of times, not the SparseArray's
     * sorted key order, because each item is added to the list when its time is first met and
     * later entries for that time are ignored. Both nets are multiplied by 1E06, so 0.75 becomes
     * 750000.
     */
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
            if ((NorthNet) timeMap.get(time) == null) {
                NorthNet net = new NorthNet();
                timeMap.put(time, net);
                net.time = time;
                net.szNet = data.dSZNet * 1E06;
                net.shNet = data.dSHNet * 1E06;
                nets.add(net);
            }
        }
        return nets;
    }

    /**
     * Returns null for null input. toMoneyFlowList calls this three times per entry, for the
     * amount, volume and count flows. Only the super and big pairs get the plus/minus and up/down
     * aliases; the mid and small pairs carry three names each.
     */
    public static Blank convertMoneyFlow(HTolMoneyFlow flow) {
        if (flow == null) {
            return null;
        }
        // The eight in and out amounts are copied without scaling, each also under the names the
        // DDX, DDY, DDZ and 资金流向 charts read.
        Blank blank = new Blank();
        blank.superLargeIn = blank.bigBuy = blank.plusFirst = blank.upA = blank.buy1 = flow.fSuperIn;
        blank.superLargeOut = blank.bigSell = blank.minusFirst = blank.downA = blank.sell1 = flow.fSuperOut;
        blank.largeIn = blank.midBuy = blank.plusSecond = blank.upB = blank.buy2 = flow.fBigIn;
        blank.largeOut = blank.midSell = blank.minusSecond = blank.downB = blank.sell2 = flow.fBigOut;
        blank.mediumIn = blank.smallBuy = blank.buy3 = flow.fMidIn;
        blank.mediumOut = blank.smallSell = blank.sell3 = flow.fMidOut;
        blank.smallIn = blank.retailBuy = blank.buy4 = flow.fSmallIn;
        blank.smallOut = blank.retailSell = blank.sell4 = flow.fSmallOut;
        return blank;
    }

    /**
     * rsp must be non-null; a response without a stock gives null. Only identity and the match
     * date and type are copied.
     */
    public static StockStats convertKlineAddTC(HKlineAddTCRsp rsp) {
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

    /**
     * Puts the top array first in its given order, then the bottom array reversed. Example: top
     * [A, B] and bottom [X, Y, Z] give A, B, Z, Y, X. The result is null only when both arrays are
     * null; two empty arrays give an empty list. Array elements must be non-null.
     */
    public static List<RankStock> convertRankData(HStockRankData[] topAry, HStockRankData[] bottomAry) {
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

    /**
     * Total and date are set before the list check, so they update even when the response has no
     * entries, while setStockList is called only when at least one entry exists. lDate is narrowed
     * to int with a cast, and null entries are skipped.
     */
    public static void fillExtRank(MarketDataSet dataSet, HStockExtRankRsp rsp) {
        if (rsp == null) {
            return;
        }
        dataSet.setTotal(rsp.iTotalSize);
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

    /**
     * Builds the watchlist rows from the query, not from the quotes: one StockData per field index
     * of params, in that order. Quotes are indexed by the quoteKey of their market and code, and
     * each row picks its quote by the same key. Quotes with no matching row are dropped; rows with
     * no quote are filled from the local code table by fillFromStore. A null params gives an empty
     * list.
     */
    public static List<StockData> convertOptionalStocks(Context context, QueryParams params, OptStockHqEx[] hqAry) {
        List<StockData> stocks = new ArrayList<>(params == null ? 0 : params.getFieldCount());
        SparseArray hqMap = new SparseArray<>();
        if (hqAry != null && hqAry.length > 0) {
            for (OptStockHqEx hq : hqAry) {
                // Every quote element must be non-null. When two quotes share a key the later one
                // replaces the earlier in hqMap, so only it can be matched.
                hqMap.put(UPMarketDataCache.quoteKey(hq.shtSetcode, hq.sCode), hq);
            }
        }
        if (params != null && params.getFieldCount() > 0) {
            for (int i = 0; i < params.getFieldCount(); i++) {
                // Rows are created in params order and hold only what the constructor sets until a
                // quote or the code table fills them below; their market and code are what the
                // lookup uses.
                stocks.add(new StockData(params.getFieldId(i), params.getKeyAt(i)));
            }
        }
        for (StockData stockData : stocks) {
            OptStockHqEx hq = (OptStockHqEx) hqMap.get(UPMarketDataCache.quoteKey(stockData.market, stockData.code));
            if (hq == null) {
                fillFromStore(context, stockData);
                continue;
            }
            short market = hq.shtSetcode;
            stockData.market = market;
            stockData.code = hq.sCode;
            stockData.name = hq.sName;
            // The quote carries no kind: the watchlist filter's kind comes from the code table.
            StockData stored = StockSearchHelper.findStock(context, market, hq.sCode);
            stockData.category = stored == null ? 0 : stored.category;
            stockData.price = hq.fNowPrice;
            stockData.changeValue = hq.fChgValue;
            stockData.changeRatio = hq.fChg / 100.0;
            // The six markets listed use parseHSTradeStatus and every other market uses
            // parseTradeStatus; toFlowRankList tests the same set with the branches the other way
            // round.
            if (market != 0 && market != 1 && market != 3 && market != 64 && market != 10
                    && market != 12) {
                stockData.tradeStatus = QuoteUtils.parseTradeStatus(hq.bTransactionStatus);
            } else {
                stockData.tradeStatus = QuoteUtils.parseHSTradeStatus(hq.bTransactionStatus);
            }
            // Percent fields arrive multiplied by 100 and become fractions here, so a turnover of
            // 3.2 becomes 0.032 and an up speed of 1.5 becomes 0.015.
            stockData.turnoverRate = hq.fTurnoverRate / 100.0;
            stockData.upSpeed = hq.dUpSpeed / 100.0;
            StockData.MainMoney mainMoney = new StockData.MainMoney();
            stockData.mainMoney = mainMoney;
            mainMoney.dayMainInflow = hq.fDayMainMoneyInflow;
            // Main-money ratios are doubled before the division, so 12.5 becomes 0.25, while the
            // inflow amounts are copied unscaled. toFlowTrend doubles its main ratio in the same
            // way.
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
            // Dividing by the float 100.0F keeps these values in float arithmetic; an amplitude of
            // 4.5 becomes 0.045 and a five-day change of 8 becomes 0.08.
            stockData.amplitude = hq.fZhenfu / 100.0F;
            stockData.volumeRatio = hq.fLiangBi;
            // bidAskData is created only if the row does not already have one, and then only its
            // commission ratio is written, so other bid/ask fields keep what they held.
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
            // Trade flags come from the optional stTB block; without it the row's flags keep
            // whatever they held before.
            HStockTB tb = hq.stTB;
            if (tb != null) {
                applyTradeStatus(stockData, tb);
            }
            // market must already be set above, because fillZtAndBlock copies the row's market
            // into the leading block it creates.
            fillZtAndBlock(hq.ztData, hq.leadBlock, stockData);
            // The minute curve gets one point per simplified minute record, in server order, with
            // minute, price and average only; its elements must be non-null.
            HRTMinDataSimp[] minuteAry = hq.vRTMinData;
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

    /**
     * Groups limit-up history by the quoteKey of market and code. Each stock's list keeps the
     * response order, and null entries are skipped. Reading the SparseArray by index yields keys
     * in ascending order, not response order.
     */
    public static SparseArray<List<ZtInfo>> convertHisZt(HisStockztRsp rsp) {
        if (rsp == null) {
            return null;
        }
        HZtdata[] ztAry = rsp.mStock;
        if (ztAry == null || ztAry.length == 0) {
            return null;
        }

        SparseArray<List<ZtInfo>> ztMap = new SparseArray<>();
        for (HZtdata ztData : rsp.mStock) {
            if (ztData == null) {
                continue;
            }
            int key = UPMarketDataCache.quoteKey(ztData.iMarket, ztData.sCode);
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

    // ==================== 期权 (HQSys) ====================

    public static MarketDataSnapshot convertOptionBaseInfo(HOptionBaseInfo in) {
        // flagToShort turns the call/put and option-type characters into 1 for 'P' and 0
        // otherwise, while the four status characters become 0 only for '0' and 1 for any other
        // value, including a zero byte. Prices, limits and dates are copied raw.
        if (in == null) return null;
        MarketDataSnapshot out = new MarketDataSnapshot();
        out.market = in.market;
        out.code = in.sCode;
        out.name = in.sName;
        out.underlyingCode = in.sUnderlyingCode;
        out.underlyingName = in.sUnerlyingName;
        out.underlyingMarket = in.usUnderlyingMarket;
        out.callOrPut = flagToShort(in.cCallOrPut);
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
        out.tradeFlag = (short) (in.cTradeFlag == '0' ? 0 : 1);
        out.tradePhase = (short) (in.cTradePhase == '0' ? 0 : 1);
        out.expireStatus = (short) (in.cExpireStatus == '0' ? 0 : 1);
        out.changeStatus = (short) (in.cChangeStatus == '0' ? 0 : 1);
        out.daysLeft = in.iDaysLeft;
        out.contractType = in.sContractType;
        return out;
    }

    /**
     * Gathers every node of every path into one list without repeats, keyed by the quoteKey of
     * market and code; the first node met for a key wins. Because a SparseArray keeps its keys
     * sorted, the output follows ascending key order, not path order. rsp must be non-null; paths
     * that are all empty give an empty list, not null.
     */
    public static List<model2.StockData.Node> convertPathNodes(HStock2TSPathRsp rsp) {
        HStock2TCPath[] paths = rsp.vData;
        if (paths == null || paths.length == 0) return null;
        // Keeps the first node seen for each market/code pair
        SparseArray<HTSNode> nodes = new SparseArray<HTSNode>();
        for (HStock2TCPath path : rsp.vData) {
            if (path == null || path.vNode == null || path.vNode.length == 0) continue;
            for (HTSNode n : path.vNode) {
                if (n == null) continue;
                int qid = UPMarketDataCache.quoteKey(n.market, n.code);
                if (nodes.get(qid) == null) nodes.put(qid, n);
            }
        }
        List<model2.StockData.Node> result = new ArrayList<model2.StockData.Node>();
        if (nodes.size() > 0) {
            for (int i = 0; i < nodes.size(); i++) {
                HTSNode in = nodes.valueAt(i);
                model2.StockData.Node out = new model2.StockData.Node();
                out.market = in.market;
                out.code = in.code;
                out.name = in.name;
                out.level = in.level;
                result.add(out);
            }
        }
        return result;
    }

    /**
     * Walks the requested markets in the order of codes and appends each market's underlying
     * dictionary entries; markets absent from dicts add nothing. codes must be non-null. Each
     * entry is built as app.market.data.StockData, filled through its StockBase type for setCode,
     * code and name, and cast back when added.
     */
    public static List<app.market.data.StockData> convertUnderlyingDicts(List<Integer> codes, Map<Integer, HOptionUnderlyingDictInfo[]> dicts) {
        if (dicts == null || dicts.size() == 0) return null;
        List<app.market.data.StockData> result = new ArrayList<app.market.data.StockData>();
        for (int market : codes) {
            HOptionUnderlyingDictInfo[] items = dicts.get(market);
            if (items != null && items.length > 0) {
                for (HOptionUnderlyingDictInfo item : items) {
                    StockBase out = new app.market.data.StockData();
                    out.setCode = item.shtSetcode;
                    out.code = item.sCode;
                    out.name = item.sName;
                    result.add((app.market.data.StockData) out);
                }
            }
        }
        return result;
    }

    /**
     * One output per non-null unit, carrying its date and the keyed values the caller asks for,
     * read through MapValues. Keys 17 and 18 write the same fields as 3 and 4 (ztCount and
     * key4Value), so when both appear the one later in keys wins. Key 9 and unlisted keys are
     * ignored.
     */
    public static List<model2.StockData> convertIndexData(HIndexDataRsp rsp, int[] keys) {
        if (rsp == null || rsp.vData == null || rsp.vData.length == 0) return null;
        List<model2.StockData> result = new ArrayList<model2.StockData>();
        for (HIndexDataUnit in : rsp.vData) {
            if (in == null) continue;
            model2.StockData out = new model2.StockData();
            out.date = in.iDate;
            if (keys != null && keys.length > 0) {
                for (int i = 0; i < keys.length; i++) {
                    int key = keys[i];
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

    /**
     * Converts each order queue together with its per-order levels, whose status comes from
     * CrosshairController.toStatus. The array elements and their vOrder entries must be non-null.
     * An absent or empty vOrder leaves levels null.
     */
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
     * rsp must be non-null. Buy and sell levels come from convertOrderPrices and are each null
     * when empty. support and obstruction are set only when the summary and that part are present,
     * and each takes the volume as sumVol.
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
        if (stSum != null && stSum.obstruction != null) {
            Balance.BalanceEntry entry = new Balance.BalanceEntry();
            out.obstruction = entry;
            HPriceVolInfo obstruction = rsp.stSum.obstruction;
            entry.price = obstruction.dPrice;
            entry.sumVol = obstruction.lVol;
        }
        return out;
    }

    /**
     * Builds an array parallel to the input, one entry per price level with its summed and big
     * volumes; elements must be non-null.
     */
    private static Balance.BalanceEntry[] convertOrderPrices(HOrderQueuePrice[] items) {
        if (items == null || items.length == 0)
            return null;
        Balance.BalanceEntry[] result = new Balance.BalanceEntry[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = new Balance.BalanceEntry();
            result[i].price = items[i].dPrice;
            result[i].sumVol = items[i].lSumVol;
            result[i].bigVol = items[i].lBigVol;
        }
        return result;
    }

    /**
     * rsp must be non-null. Each map entry becomes a price and volume holding, in the map's own
     * iteration order; an empty map gives null. maxHolding is set only when statisticTrans and its
     * transMax are both present.
     */
    public static Portfolio convertVolPrice(HVolPriceRsp rsp) {
        if (rsp.mVolPrice == null || rsp.mVolPrice.size() == 0)
            return null;
        Portfolio result = new Portfolio();
        List<Portfolio.Holding> holdings = new ArrayList<Portfolio.Holding>();
        for (java.util.Map.Entry<Double, Long> entry : rsp.mVolPrice.entrySet()) {
            Portfolio.Holding item = new Portfolio.Holding();
            // Keys and values are unboxed here, so the map must not hold null keys or values.
            item.price = entry.getKey().doubleValue();
            item.volume = entry.getValue().longValue();
            holdings.add(item);
        }
        result.holdings = holdings;
        if (rsp.statisticTrans != null && rsp.statisticTrans.transMax != null) {
            Portfolio.Holding max = new Portfolio.Holding();
            result.maxHolding = max;
            max.price = rsp.statisticTrans.transMax.dPrice;
            max.volume = rsp.statisticTrans.transMax.lVol;
        }
        return result;
    }

    /**
     * Works like convertIndexStocks but writes into model2.StockData and has no text-valued key.
     * Keys 1 to 13 except 9 are read from m1: key 1 is divided by 100 into chg, 5 and 11 stay
     * double, 12 becomes long and the rest int. A missing m1 or key leaves the field at its
     * default.
     */
    public static List<model2.StockData> convertIndexTcData(HIndexTCRsp rsp, int[] keys) {
        if (rsp == null || rsp.vData == null || rsp.vData.length == 0) return null;
        List<model2.StockData> result = new ArrayList<model2.StockData>();
        for (HIndexStockInfo in : rsp.vData) {
            if (in == null) continue;
            model2.StockData out = new model2.StockData();
            out.market = in.market;
            out.code = in.code;
            out.name = in.name;
            if (keys != null && keys.length > 0) {
                for (int i = 0; i < keys.length; i++) {
                    int key = keys[i];
                    Double val;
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

    /**
     * rsp must be non-null. Entries without pool data are skipped; each kept one gives type, id
     * and ext from its pool data and its own total.
     */
    public static List<model2.StockData.Bounds> convertPoolStats(HPoolStatRsp rsp) {
        HPoolStat[] stats = rsp.vData;
        if (stats == null || stats.length == 0) return null;
        List<model2.StockData.Bounds> result = new ArrayList<model2.StockData.Bounds>();
        for (HPoolStat in : rsp.vData) {
            if (in == null || in.stPoolData == null) continue;
            model2.StockData.Bounds out = new model2.StockData.Bounds();
            out.type = in.stPoolData.iType;
            out.id = in.stPoolData.iId;
            out.ext = in.stPoolData.iExt;
            out.total = in.iTotal;
            result.add(out);
        }
        return result;
    }

    /**
     * rsp must be non-null. Units lacking a level-1 node or any path nodes are skipped; each kept
     * unit gives its level-1 theme's identity and figures plus one Order per non-null path node.
     * Within an order, the node and buy/sell cell lists stay null when absent, and range exists
     * only when xs does.
     */
    public static List<model2.StockData> convertTsInfoUnits(HStock2TSInfoRsp rsp) {
        if (rsp.vData == null || rsp.vData.length == 0) return null;
        List<model2.StockData> result = new ArrayList<model2.StockData>();
        for (HStock2TCUnit in : rsp.vData) {
            if (in == null || in.level1Node == null || in.vData == null || in.vData.length <= 0) continue;
            model2.StockData out = new model2.StockData();
            out.market = in.level1Node.market;
            out.code = in.level1Node.code;
            out.name = in.level1Node.name;
            out.day10ChgOnListCount = in.level1Day10ChgOnListCount;
            out.chg = in.level1Chg;
            out.ztCount = in.level1ZtCount;
            out.riseRatio = in.level1RiseRatio;
            out.driveContent = in.driveContent;
            out.xs = in.xs;
            out.orders = new ArrayList<model2.StockData.Order>();
            for (HStock2TCNode node : in.vData) {
                if (node == null) continue;
                model2.StockData.Order order = new model2.StockData.Order();
                if (node.vNode != null && node.vNode.length > 0) {
                    order.nodes = new ArrayList<model2.StockData.Node>();
                    for (HTSNode n : node.vNode) {
                        if (n == null) continue;
                        model2.StockData.Node pathNode = new model2.StockData.Node();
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
                if (node.xs != null) {
                    model2.StockData.Range range = new model2.StockData.Range();
                    order.range = range;
                    range.id = node.xs.lId;
                    range.time = node.xs.lTime;
                    range.title = node.xs.sTitle;
                }
                order.position = node.position;
                if (node.vBS != null && node.vBS.length > 0) {
                    order.cells = new ArrayList<model2.StockData.Cell>();
                    for (HBS cell : node.vBS) {
                        if (cell == null) continue;
                        model2.StockData.Cell c = new model2.StockData.Cell();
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

    /**
     * rsp must be non-null. Copies each non-null drive node as a Dealer; the result is the source
     * for toFlags.
     */
    public static List<model2.StockData.Dealer> convertDriveNodes(HStock2TSInfoRsp rsp) {
        HNodeDrive[] nodes = rsp.vDriveNode;
        if (nodes == null || nodes.length == 0) return null;
        List<model2.StockData.Dealer> result = new ArrayList<model2.StockData.Dealer>();
        for (HNodeDrive in : nodes) {
            if (in == null) continue;
            model2.StockData.Dealer out = new model2.StockData.Dealer();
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

    /**
     * The same response as the related-info page reads it: a stock detail per unit (its level-1
     * theme, with its days on the list as count), a topic per path (the path's drive as name, its
     * change, its nodes as stocks).
     */
    public static List<model2.StockDetail> toStockDetails(HStock2TSInfoRsp rsp) {
        List<model2.StockData> units = convertTsInfoUnits(rsp);
        // convertTsInfoUnits always creates an orders list for each unit it keeps, so the loop
        // below needs no null check on it.
        if (units == null) return null;
        List<model2.StockDetail> result = new ArrayList<model2.StockDetail>();
        for (model2.StockData unit : units) {
            model2.StockDetail out = new model2.StockDetail();
            out.market = unit.market;
            out.code = unit.code;
            out.name = unit.name;
            out.count = unit.day10ChgOnListCount;
            out.topics = new ArrayList<model2.StockDetail.Topic>();
            for (model2.StockData.Order order : unit.orders) {
                model2.StockDetail.Topic topic = new model2.StockDetail.Topic();
                topic.name = order.driveContent;
                topic.change = order.chg;
                topic.stocks = new ArrayList<model2.StockDetail.Quantum>();
                // A path with no nodes still gives a topic, only with an empty stock list.
                for (model2.StockData.Node node : order.nodes != null ? order.nodes : new ArrayList<model2.StockData.Node>()) {
                    model2.StockDetail.Quantum stock = new model2.StockDetail.Quantum();
                    stock.code = node.code;
                    stock.name = node.name;
                    stock.setCode = node.market;
                    stock.level = node.level;
                    topic.stocks.add(stock);
                }
                out.topics.add(topic);
            }
            result.add(out);
        }
        return result;
    }

    /** The drives of the same response as the related-info page's flags: a drive's node code, name and content. */
    public static List<model2.StockDetail.Tempore> toFlags(HStock2TSInfoRsp rsp) {
        // Reuses convertDriveNodes, so null drives are skipped and an empty response gives null;
        // the drive id becomes the flag code.
        List<model2.StockData.Dealer> drives = convertDriveNodes(rsp);
        if (drives == null) return null;
        List<model2.StockDetail.Tempore> result = new ArrayList<model2.StockDetail.Tempore>();
        for (model2.StockData.Dealer drive : drives) {
            model2.StockDetail.Tempore flag = new model2.StockDetail.Tempore();
            flag.code = drive.driveId;
            flag.label = drive.name;
            flag.desc = drive.content;
            result.add(flag);
        }
        return result;
    }

    /**
     * Flattens the nested intervals: each inner level interval with at least one hit becomes a
     * TradeItem with its begin and end dates, while the outer interval contributes no fields of
     * its own. rsp must be non-null, and null hit entries are skipped.
     */
    public static List<TradeItem> convertTsLevelKLines(StockTsLevelKLineRsp rsp) {
        StockWxBsInterval[] intervals = rsp.vecWxBsInterval;
        if (intervals == null || intervals.length == 0) return null;
        List<TradeItem> result = new ArrayList<TradeItem>();
        for (StockWxBsInterval in : intervals) {
            if (in == null || in.vecTsLvInterval == null || in.vecTsLvInterval.length <= 0) continue;
            for (StockTsLevelKLineInterval lvl : in.vecTsLvInterval) {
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

    public static List<model2.StockData> toRankRecords(HTSRankInfoRsp rsp) {
        // rsp must be non-null; a missing data block or an empty list gives null.
        if (rsp.data == null || rsp.data.vData == null || rsp.data.vData.length == 0) {
            return null;
        }
        List<model2.StockData> collection = new ArrayList<>();
        for (HTSHisUnit o : rsp.data.vData) {
            if (o == null) {
                continue;
            }
            model2.StockData temp = new model2.StockData();
            temp.date = o.iDate;
            // chg is divided by 100, e.g. 250 becomes 2.5. The rank page reads the limit-up count
            // and the rise ratio (its columns 42 and 79) as trendValue/trendRank and amount/amountRank.
            temp.changeRatio = o.chg / 100.0f;
            temp.changeRank = o.chgRank;
            temp.trendValue = o.ztCount;
            temp.trendRank = o.ztCountRank;
            temp.amount = o.riseRatio;
            temp.amountRank = o.riseRatioRank;
            temp.tenDayOnListCount = o.day10ChgOnListCount;
            temp.upDays = o.iUpNDay;
            // ranges is created only when vXS has entries, so it stays null otherwise; null range
            // units are skipped.
            if (o.vXS != null && o.vXS.length > 0) {
                temp.ranges = new ArrayList<>();
                for (HXSUnit rangeUnit : o.vXS) {
                    if (rangeUnit == null) {
                        continue;
                    }
                    model2.StockData.Range ran = new model2.StockData.Range();
                    ran.id = rangeUnit.lId;
                    ran.time = rangeUnit.lTime;
                    ran.title = rangeUnit.sTitle;
                    temp.ranges.add(ran);
                }
            }
            temp.driveContent = o.driveContent;
            collection.add(temp);
        }
        return collection;
    }

    /**
     * One Indicator per element, with its adjustment records keyed by change date. Elements must
     * be non-null, and changes stays null when an element has no change records.
     */
    public static List<Indicator> toXdrInfos(SQXData[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        List<Indicator> collection = new ArrayList<>();
        for (SQXData o : data) {
            Indicator temp = new Indicator();
            temp.market = o.shtMarket;
            temp.code = o.sCode;
            if (o.mChgData != null && o.mChgData.length > 0) {
                temp.changes = new HashMap<>();
                for (int i = 0; i < o.mChgData.length; i++) {
                    Indicator.Bar bar = new Indicator.Bar();
                    SQXChgData chgData = o.mChgData[i];
                    // The put also assigns bar.date; two records with the same date leave only the
                    // later one in the map.
                    temp.changes.put(bar.date = chgData.lChanDate, bar);
                    bar.cashBonus = chgData.dCashBt;
                    bar.bonusShares = chgData.dBonusShr;
                    bar.capitalShares = chgData.dCapShr;
                    bar.allotRatio = chgData.dAllotPct;
                    bar.allotPrice = chgData.dAllotPrice;
                    bar.issuePrice = chgData.dIssPri;
                    bar.issueShares = chgData.dIssShareNum;
                }
            }
            collection.add(temp);
        }
        return collection;
    }

    /**
     * Uses fillFields, which accepts model2.StockData because it is a DriveItem; pd decides which
     * fields are copied. Null entries are skipped, and a null or empty response gives null.
     */
    public static List<model2.StockData> toExtendRecords(HStockExtRsp object, int[] pd) {
        if (object == null || object.vData == null || object.vData.length == 0) {
            return null;
        }
        List<model2.StockData> collection = new ArrayList<>();
        for (HQtExtend o : object.vData) {
            if (o == null) {
                continue;
            }
            model2.StockData temp = new model2.StockData();
            fillFields(o, temp, pd);
            collection.add(temp);
        }
        return collection;
    }

    /**
     * Wraps one series into single-entry maps for toMinuteSeriesMap with skipNullVal false, so the
     * result is always a one-element list whose curve has null points when rsp is null or empty.
     */
    public static List<Curve> toSingleMinuteSeries
        (int period, double preClose, HRTMinData[] rsp) {
        Map<Integer, HRTMinData[]> di = new HashMap<>(1);
        di.put(period, rsp);
        Map<Integer, Double> pc = new HashMap<>(1);
        pc.put(period, preClose);
        return toMinuteSeriesMap(di, pc, false);
    }

    /**
     * rsp must be non-null; copies only market, code and name, skipping null entries.
     */
    public static List<model2.StockData> toStrongStocks(HTCStrongStockRsp rsp) {
        if (rsp.vData == null || rsp.vData.length == 0) {
            return null;
        }
        List<model2.StockData> collection = new ArrayList<>();
        for (HStrongSubTC o : rsp.vData) {
            if (o == null) {
                continue;
            }
            model2.StockData temp = new model2.StockData();
            temp.market = o.market;
            temp.code = o.code;
            temp.name = o.name;
            collection.add(temp);
        }
        return collection;
    }

    /**
     * Builds one Curve per previous-close entry, looking up the minute records under the same key;
     * muils must be non-null. With skipNullVal a key without records is left out, otherwise it
     * gives a curve with null points. The list is kept sorted by count as curves are inserted.
     */
    public static List<Curve> toMinuteSeriesMap
        (Map<Integer, HRTMinData[]> muils, Map<Integer, Double> pcs, boolean skipNullVal) {
        if (pcs == null || pcs.size() == 0) {
            return null;
        }
        List<Curve> list = new ArrayList<>();
        for (Map.Entry<Integer, Double> o : pcs.entrySet()) {
            Integer count = o.getKey();
            Double pc = o.getValue();
            HRTMinData[] array = muils.get(count);
            Curve temp = new Curve();
            temp.count = count;
            temp.scale = pc;
            if (array != null && array.length > 0) {
                temp.points = new Curve.Point[array.length];
                for (int i = 0; i < array.length; i++) {
                    temp.points[i] = new Curve.Point();
                    Curve.Point point = temp.points[i];
                    HRTMinData minData = array[i];
                    // The minute's sub-charts (DDX, DDY, DDZ, 资金流向) look a point's values up by value1.
                    point.minute = point.value1 = minData.shtMinute;
                    // The minute's MACD and percentile sub-charts read the price as value2.
                    point.price = point.value2 = minData.fNow;
                    point.average = minData.fAverage;
                    point.volume = minData.uiNowVol;
                    point.buyVolume = minData.uiBuyv;
                    point.sellVolume = minData.uiSellv;
                    point.amount = minData.dAmount;
                    point.holdVolume = minData.uiVolInStock;
                    point.lead = minData.fLead;
                    // Only an shtFlag of exactly 1 marks the point; any other value leaves it
                    // unmarked.
                    point.marked = minData.shtFlag == 1;
                    point.date = minData.iDate;
                }
            } else if (skipNullVal) {
                continue;
            }
            // keep the list ordered by key
            int idx = 0;
            while (idx < list.size() && list.get(idx).count <= count) {
                idx++;
            }
            list.add(idx, temp);
        }
        return list;
    }

    /**
     * Reads the first set bit among 0x10, 0x20, 0x40 and 0x80 in that order, so 0x30 gives 1 and
     * 0x40 gives 3; none of them gives 0. The byte is sign-extended when promoted to int, and the
     * 0x80 test still sees its high bit.
     */
    private static int flagToLevel(byte flag) {
        if ((flag & 0x10) != 0) {
            return 1;
        } else if ((flag & 0x20) != 0) {
            return 2;
        } else if ((flag & 0x40) != 0) {
            return 3;
        } else if ((flag & 0x80) != 0) {
            return 4;
        } else {
            return 0;
        }
    }

    /**
     * Returns null for a null array. Each related stock gets its category and sub-category from
     * RequestHeaders and, by its type, one detail: 2 an FxInfo, 1 a tender offer, 3 a convertible
     * bond; other types get none. Elements must be non-null.
     */
    private static List<StockBase.StockAttribute> toRelatedStocks(RelationStock[] relationStock) {
        if (relationStock == null) {
            return null;
        }
        List<StockBase.StockAttribute> stocks = new ArrayList<>();
        for (RelationStock o : relationStock) {
            StockBase.StockAttribute attribute = new StockBase.StockAttribute();
            stocks.add(attribute);
            attribute.market = o.shtMarket;
            attribute.code = o.sCode;
            attribute.name = o.sName;
            attribute.type = o.shtType;
            attribute.category = RequestHeaders.toCategory(o.shtMarket, o.shtMainType, o.shtSubType);
            attribute.mainType = o.shtMainType;
            attribute.subCategory = RequestHeaders.toSubCategory(attribute.category, o.shtMainType, o.shtSubType);
            if (o.shtType == 2) {
                attribute.fxInfo = toFxInfo(o.shtMarket, o.sFXInfo);
            } else if (o.shtType == 1) {
                attribute.yyInfo = toTenderOffer(o.shtMarket, o.sYYInfo);
            } else if (o.shtType == 3) {
                attribute.kzzInfo = convertKzzInfo(o.sKZZInfo);
            }
        }
        return stocks;
    }

    /**
     * Maps static stock information to PlayerSettings. Category, sub-category and currency come
     * from RequestHeaders; the dividend rates, return on equity and both three-year growth figures
     * are divided by 100 into fractions. The nested stHK block is read only when present, and
     * related stocks go through toRelatedStocks.
     */
    public static app.player2.PlayerSettings toStockBaseInfo(HStockBaseInfo hStockBaseInfo) {
        if (hStockBaseInfo == null) {
            return null;
        }
        app.player2.PlayerSettings v = new app.player2.PlayerSettings();
        v.market = hStockBaseInfo.shtSetcode;
        v.code = hStockBaseInfo.sCode;
        v.name = hStockBaseInfo.sName;
        v.nameEx = hStockBaseInfo.sNameEx;
        v.category = RequestHeaders.toCategory(hStockBaseInfo.shtSetcode, hStockBaseInfo.iType, hStockBaseInfo.iSubType);
        v.precise = hStockBaseInfo.cPrecise;
        v.subCategory = RequestHeaders.toSubCategory(v.category, hStockBaseInfo.iType, hStockBaseInfo.iSubType);
        v.type = hStockBaseInfo.iType;
        v.subType = hStockBaseInfo.iSubType;
        v.netValue = hStockBaseInfo.dNetValue;
        v.dtsy = hStockBaseInfo.dDTSY;
        v.mgsy = hStockBaseInfo.dMGSY;
        v.currency = RequestHeaders.toCurrency(hStockBaseInfo.cCoinType);
        v.totalShares = hStockBaseInfo.dZGB;
        v.circulationShares = hStockBaseInfo.fCirculationStocks;
        // 'y', 'Y', 't', 'T' mark an enabled flag
        v.marginEnabled = hStockBaseInfo.bMarginMark == 121 || hStockBaseInfo.bMarginMark == 89 ||
            hStockBaseInfo.bMarginMark == 116 || hStockBaseInfo.bMarginMark == 84;
        v.securitiesEnabled = hStockBaseInfo.bSecuritiesMark == 121 || hStockBaseInfo.bSecuritiesMark == 89
            || hStockBaseInfo.bSecuritiesMark == 116 || hStockBaseInfo.bSecuritiesMark == 84;
        v.target = hStockBaseInfo.eTarget == 1;
        // Each tag's type is kept in order, and any tag of type 1 forces both the margin and
        // securities flags on, overriding the mark characters read above.
        if (hStockBaseInfo.vTags != null && hStockBaseInfo.vTags.length > 0) {
            v.tags = new int[hStockBaseInfo.vTags.length];
            for (int i = 0; i < hStockBaseInfo.vTags.length; i++) {
                v.tags[i] = hStockBaseInfo.vTags[i].shtType;
                if (v.tags[i] == 1) {
                    v.marginEnabled = true;
                    v.securitiesEnabled = true;
                }
            }
        }
        v.diffRight = hStockBaseInfo.bDiffRight;
        v.cdr = hStockBaseInfo.bCDR;
        v.gdr = hStockBaseInfo.bGDR;
        v.ipoPrime = hStockBaseInfo.bIpoPrime;
        v.ipoFlag = hStockBaseInfo.bIpoFlag;
        v.ipoDate = hStockBaseInfo.iIPODate;
        v.fxj = hStockBaseInfo.dFXJ;
        v.fxgb = hStockBaseInfo.dFXGB;
        v.divideTtm = hStockBaseInfo.dDivide_TTM;
        v.divideLfy = hStockBaseInfo.dDivide_LFY;
        v.divideRateTtm = hStockBaseInfo.dDivideRate_TTM / 100.0d;
        v.divideRateLfy = hStockBaseInfo.dDivideRate_LFY / 100.0d;
        v.unit = hStockBaseInfo.iUnit;
        v.peStatic = hStockBaseInfo.dPE_Static;
        v.peTtm = hStockBaseInfo.dPE_TTM;
        v.zdLimit = hStockBaseInfo.fZDLimit;
        v.deficit = hStockBaseInfo.bDeficit;
        v.proControl = hStockBaseInfo.bProControl;
        v.switchOn = hStockBaseInfo.iSwitch == 1;
        v.relationStocks = toRelatedStocks(hStockBaseInfo.vRelationStock);
        v.zczb = hStockBaseInfo.dZCZB;
        v.industryBlockCode = hStockBaseInfo.sHyBlockCode;
        v.industryBlockName = hStockBaseInfo.sHyBlockName;
        v.flagged = hStockBaseInfo.cFlag == 1;
        v.endDate = hStockBaseInfo.iEndDate;
        v.relationBlockId = hStockBaseInfo.sRelationBlockId;
        v.mgsyBase = hStockBaseInfo.fMGSYBase;
        v.mgsyTtm = hStockBaseInfo.dMGSYTTM;
        v.jzcsyl = hStockBaseInfo.fJZCSYL / 100.0f;
        v.yszzl3y = hStockBaseInfo.fYSZZL3Y / 100.0f;
        v.jlrzzl3y = hStockBaseInfo.fJLRZZL3Y / 100.0f;
        if (hStockBaseInfo.stHK != null) {
            v.cas = hStockBaseInfo.stHK.bCAS;
            v.vcm = hStockBaseInfo.stHK.bVCM;
            v.pos = hStockBaseInfo.stHK.bPOS;
            v.openHighLimitPrice = hStockBaseInfo.stHK.dOpenHighLimitPrice;
            v.openLowLimitPrice = hStockBaseInfo.stHK.dOpenLowLimitPrice;
        }
        v.lxbd = hStockBaseInfo.bLXBD;
        v.tszlsr = hStockBaseInfo.bTSZLSR;
        // targetFlag repeats target's test of eTarget, so both fields always hold the same value.
        v.targetFlag = hStockBaseInfo.eTarget == 1;
        v.regist = hStockBaseInfo.bRegist;
        return v;
    }

    /**
     * Parses each auction record's HHMMSS time: 92515 gives hour 9 and minute 25, so minute of day
     * 565, and second 15. Null records are skipped; a null response or empty list gives null.
     */
    public static MarketSnapshot toAuctionMinute(HRtminAuctionRsp rsp) {
        if (rsp == null || rsp.vRTMinAuc == null || rsp.vRTMinAuc.length == 0) {
            return null;
        }
        MarketSnapshot snap = new MarketSnapshot();
        snap.date = rsp.iDate;
        snap.ticks = new ArrayList<>();
        for (HRTMinDataAuc o : rsp.vRTMinAuc) {
            if (o == null) {
                continue;
            }
            // shtTime is HHMMSS
            int timeCode = o.shtTime;
            int hour = timeCode / 10000;
            int min = timeCode % 10000 / 100;
            MarketSnapshot.Tick auc = new MarketSnapshot.Tick();
            auc.time = timeCode;
            auc.minute = hour * 60 + min;
            auc.second = timeCode % 100;
            auc.price = o.fNow;
            auc.volume = o.lVol;
            auc.unmatchedVolume = o.lUmVol;
            auc.direction = o.shtDir;
            snap.ticks.add(auc);
        }
        return snap;
    }

    /**
     * Turns trading sessions into rows of begin minute, end minute and flag, merging rows that
     * touch. The date compared against is fixed to the first session's, so only sessions on
     * another date pass true to Requester.toMinuteOfDay. A session merges into the previous row
     * when it begins 0 or 1 minute after that row ends: rows 570-690 and 691-780 become 570-780,
     * and the merged row keeps its own flag.
     */
    public static short[][] toTradeTimeRanges(HTradeTime[] times) {
        if (times == null || times.length == 0) {
            return null;
        }
        short[][] ret = new short[times.length][3];
        int curDate = times[0].iTradeDate;
        int idx = 0;
        for (int i = 0; i < times.length; i++) {
            HTradeTime o = times[i];
            if (o.iTradeDate != curDate) {
                // times[i] is the same element as o.
                ret[idx][0] = Requester.toMinuteOfDay(o.iBegTime, true);
                ret[idx][1] = Requester.toMinuteOfDay(times[i].iEndTime, true);
            } else {
                ret[idx][0] = Requester.toMinuteOfDay(o.iBegTime, false);
                ret[idx][1] = Requester.toMinuteOfDay(times[i].iEndTime, false);
            }
            ret[idx][2] = (short) times[i].iFlag;
            // merge with the previous range when they touch
            if (idx > 0 &&
                ret[idx][0] - ret[idx - 1][1] >= 0 && ret[idx][0] - ret[idx - 1][1] <= 1) {
                // The merged slot is cleared and idx stays put, so the next session overwrites it;
                // the copy below keeps only the first idx rows.
                ret[idx - 1][1] = ret[idx][1];
                ret[idx][0] = 0;
                ret[idx][1] = 0;
            } else {
                idx++;
            }
        }
        short[][] rested = new short[idx][3];
        System.arraycopy(ret, 0, rested, 0, idx);
        return rested;
    }

    /**
     * Elements and their field maps must be non-null. PriceNow and RiseNow are parsed outside any
     * try, so a NumberFormatException there leaves this method; the buy and the sell groups each
     * sit in their own try, so an unparsable value drops only the rest of its group. Volumes are
     * parsed as doubles and truncated, so 1234.9 becomes 1234.
     */
    public static List<Link> toShortLineQuotes(SShortLineData[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        List<Link> list = new ArrayList<>();
        for (SShortLineData o : data) {
            Link shortlineData = new Link();
            shortlineData.market = o.shtMarket;
            shortlineData.code = o.sCode;
            shortlineData.name = o.sName;
            if (o.mField.containsKey("PriceNow")) {
                shortlineData.price = Double.parseDouble(o.mField.get("PriceNow"));
            }
            if (o.mField.containsKey("RiseNow")) {
                shortlineData.rise = Double.parseDouble(o.mField.get("RiseNow"));
            }
            shortlineData.first = new Link.Pointer();
            shortlineData.second = new Link.Pointer();
            try {
                if (o.mField.containsKey("buyTimes")) {
                    shortlineData.first.times = Integer.parseInt(o.mField.get("buyTimes"));
                }
                if (o.mField.containsKey("buyTotal")) {
                    shortlineData.first.total = Double.parseDouble(o.mField.get("buyTotal"));
                }
                if (o.mField.containsKey("buyVolume")) {
                    shortlineData.first.volume = (long) Double.parseDouble(o.mField.get("buyVolume"));
                }
            } catch (Exception ignored) {
            }
            try {
                if (o.mField.containsKey("sellTimes")) {
                    shortlineData.second.times = Integer.parseInt(o.mField.get("sellTimes"));
                }
                if (o.mField.containsKey("sellTotal")) {
                    shortlineData.second.total = Double.parseDouble(o.mField.get("sellTotal"));
                }
                if (o.mField.containsKey("sellVolume")) {
                    shortlineData.second.volume = (long) Double.parseDouble(o.mField.get("sellVolume"));
                }
            } catch (Exception ignored) {
            }
            list.add(shortlineData);
        }
        return list;
    }

    /**
     * rsp must be non-null, and count is not read. Each server entry gives a DistributionStat
     * under the same key, with all counts left at zero when its info is null. Rise and fall counts
     * also go to leftValue and rightValue.
     */
    public static Map<Integer, DistributionStat> toDistributionMap(HZDFenbuRsp rsp, int count) {
        if (rsp.mapData == null || rsp.mapData.size() == 0) {
            return null;
        }
        Map<Integer, DistributionStat> map = new HashMap<>();
        for (Map.Entry<Integer, HZDFenBuInfo> o : rsp.mapData.entrySet()) {
            if (o == null) {
                continue;
            }
            DistributionStat ds = new DistributionStat();
            int k = o.getKey();
            HZDFenBuInfo v = o.getValue();
            if (v != null) {
                ds.flatCount = v.iFlatNum;
                ds.limitUpCount = v.iZTNum;
                ds.limitDownCount = v.iDTNum;
                ds.suspendCount = v.iSuspendNum;
                ds.riseCount = v.iRiseNum;
                ds.fallCount = v.iFallNum;
                ds.rise5Count = v.iZChg5Num;
                ds.fall5Count = v.iDChg5Num;
                ds.tradeDate = v.iTradeDate;
                ds.leftValue = v.iRiseNum;
                ds.rightValue = v.iFallNum;
                if (v.mapFenbu != null && v.mapFenbu.size() > 0) {
                    // Each named level is read only when present and non-null, leaving the field
                    // at its default otherwise; keys are shorts, so the lookups pass short values
                    // to match the boxed keys.
                    if (v.mapFenbu.containsKey((short) 8) && v.mapFenbu.get((short) 8) != null) {
                        ds.up8 = v.mapFenbu.get((short) 8);
                    }
                    if (v.mapFenbu.containsKey((short) 6) && v.mapFenbu.get((short) 6) != null) {
                        ds.up6 = v.mapFenbu.get((short) 6);
                    }
                    if (v.mapFenbu.containsKey((short) 4) && v.mapFenbu.get((short) 4) != null) {
                        ds.up4 = v.mapFenbu.get((short) 4);
                    }
                    if (v.mapFenbu.containsKey((short) 2) && v.mapFenbu.get((short) 2) != null) {
                        ds.up2 = v.mapFenbu.get((short) 2);
                    }
                    if (v.mapFenbu.containsKey((short) 0) && v.mapFenbu.get((short) 0) != null) {
                        ds.zero = v.mapFenbu.get((short) 0);
                    }
                    if (v.mapFenbu.containsKey((short) -2) && v.mapFenbu.get((short) -2) != null) {
                        ds.down2 = v.mapFenbu.get((short) -2);
                    }
                    if (v.mapFenbu.containsKey((short) -4) && v.mapFenbu.get((short) -4) != null) {
                        ds.down4 = v.mapFenbu.get((short) -4);
                    }
                    if (v.mapFenbu.containsKey((short) -6) && v.mapFenbu.get((short) -6) != null) {
                        ds.down6 = v.mapFenbu.get((short) -6);
                    }
                    if (v.mapFenbu.containsKey((short) -8) && v.mapFenbu.get((short) -8) != null) {
                        ds.down8 = v.mapFenbu.get((short) -8);
                    }
                    if (v.mapFenbu.containsKey((short) -10) && v.mapFenbu.get((short) -10) != null) {
                        ds.down10 = v.mapFenbu.get((short) -10);
                    }
                    // The overview's bars run from the top rise level (6) down to the top fall level (-6).
                    int[] bars = new int[13];
                    for (Map.Entry<Short, Integer> level : v.mapFenbu.entrySet()) {
                        int key = level.getKey();
                        if (key >= -6 && key <= 6 && key != 0 && level.getValue() != null) {
                            bars[key > 0 ? 7 - key : 6 - key] = level.getValue();
                        }
                    }
                    ds.value1 = bars[1];
                    ds.value2 = bars[2];
                    ds.value3 = bars[3];
                    ds.value4 = bars[4];
                    ds.value5 = bars[5];
                    ds.value6 = bars[6];
                    ds.value7 = bars[7];
                    ds.value8 = bars[8];
                    ds.value9 = bars[9];
                    ds.value10 = bars[10];
                    ds.value11 = bars[11];
                    ds.value12 = bars[12];
                }
            }
            map.put(k, ds);
        }
        return map;
    }

    /**
     * One Batch per map entry, a null value giving a batch with only its key. Each stock's
     * direction is 1 when its B field is 1, else 2 when its S field is 1, else left at its
     * default, so B wins when both are set. Elements of vData must be non-null. The batches pass
     * through SortUtils.sortRanks before returning.
     */
    public static List<Batch> toIndexConstituents(StockAdjustmentRsp rsp) {
        if (rsp == null || rsp.mData == null) {
            return null;
        }
        List<Batch> rets = new ArrayList<>();
        for (Map.Entry<Integer, SIndexNew> entry : rsp.mData.entrySet()) {
            Integer key = entry.getKey();
            SIndexNew v = entry.getValue();
            Batch single = new Batch();
            single.key = key;
            if (v != null) {
                single.inCount = v.iInStkNum;
                single.outCount = v.iOutStkNum;
                if (v.vData != null && v.vData.length > 0) {
                    single.items = new ArrayList<>(v.vData.length);
                    for (SIndexDataNew o : v.vData) {
                        Batch.Item item = new Batch.Item();
                        item.market = o.shtMarket;
                        item.code = o.sCode;
                        item.name = o.sName;
                        if (o.mField != null) {
                            // mField values are compared after intValue, so 1.0 and 1.9 both count
                            // as set and 0.9 does not.
                            if (o.mField.containsKey("B") && o.mField.get("B").intValue() == 1) {
                                item.direction = 1;
                            } else if (o.mField.containsKey("S") && o.mField.get("S").intValue() == 1) {
                                item.direction = 2;
                            }
                        }
                        single.items.add(item);
                    }
                }
            }
            rets.add(single);
        }
        return SortUtils.sortRanks(rets);
    }

    /**
     * Elements must be non-null. Slots without a quote stock are dropped, so the list can be
     * shorter than the input; the change rate is divided by the float 100.0f.
     */
    public static List<Slot> toLatestAnomalies(LatestData[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        List<Slot> rets = new ArrayList<>();
        for (LatestData o : data) {
            Slot slot = new Slot();
            slot.anomalyType = o.eAnomalyType;
            slot.type = o.iType;
            if (o.hq != null && o.hq.stStock != null) {
                slot.stock = new app.market.data.StockData();
                slot.stock.market = o.hq.stStock.shtMarket;
                slot.stock.code = o.hq.stStock.sCode;
                slot.stock.name = o.hq.stStock.sName;
                slot.stock.price = o.hq.fPrice;
                slot.stock.changeRate = o.hq.fZdf / 100.0f;
                rets.add(slot);
            }
        }
        return rets;
    }

    /**
     * 填充字段
     *
     * @param stkData 扩展行情数据
     * @param driveItem 个股数据单元
     * @param fieldId 字段ID
     */
    private static void fillFields(HQtExtend stkData, DriveItem driveItem, int[] fieldId) {
        // A null extended quote returns at once, leaving driveItem wholly untouched, including
        // topRank and tcFlagLevel. Otherwise market and code are always copied and the rest is
        // chosen by fieldId.
        if (stkData == null) {
            return;
        }
        driveItem.market = stkData.market;//市场
        driveItem.code = stkData.code;//代码

        // Ids are applied in array order, so when two ids write the same field the later id wins.
        // Ids with no case, such as 47 and 48, do nothing.
        if (fieldId != null && fieldId.length > 0) {
            for (int i = 0; i < fieldId.length; i++) {
                switch (fieldId[i]) {
                    case 2://名称
                        driveItem.name = stkData.name;
                        break;
                    // Ids 3 and 69 both copy the price, and ids 4 and 70 both divide the change by
                    // 100, so 250 becomes 2.5.
                    case 3: // 最新价
                        driveItem.price = stkData.price;
                        break;
                    case 4://涨幅
                        driveItem.chg = stkData.chg / 100.0;
                        break;
                    // Id 5 stores the turnover divided by 100 and also the raw value in
                    // holdingVolume and seriesCount; id 71 writes the raw value into turnover, so
                    // with both ids present the later one decides turnover.
                    case 5://换手率
                        driveItem.turnover = stkData.turnover / 100.0;
                        driveItem.holdingVolume = stkData.turnover;
                        driveItem.seriesCount = stkData.turnover;
                        break;
                    // Id 6 divides openChg by 100, while id 72 copies it raw into the same field.
                    case 6://高开溢价
                        driveItem.openChg = stkData.openChg / 100.0;
                        break;
                    // The factor list is stored by reference together with its md5.
                    case 7:
                        driveItem.factors = stkData.vFactor;
                        driveItem.factorMd5 = stkData.factorMd5;
                        break;
                    case 8://跟踪状态
                        driveItem.chooseStatus = stkData.chooseStatus;
                        break;
                    // Ids 9, 10 and 11 run the same code: each builds a new bsList from vBS, so
                    // repeating them only rebuilds it, and an empty vBS leaves bsList as it was.
                    case 9:
                    case 10:
                    case 11:// 买卖信号
                        if (stkData.vBS != null && stkData.vBS.length > 0) {
                            driveItem.bsList = new ArrayList<>();
                            for (HBS vbs : stkData.vBS) {
                                if (vbs == null) {
                                    continue;
                                }
                                DriveItem.Cell cell = new DriveItem.Cell();
                                cell.type = vbs.type;
                                cell.buy = vbs.b;
                                cell.sell = vbs.s;
                                cell.days = vbs.days;
                                driveItem.bsList.add(cell);
                            }
                        }
                        break;
                    case 12://入池时间
                        driveItem.chooseDate = stkData.chooseDate;
                        break;
                    case 13://持股天数
                        driveItem.holdDays = stkData.holdDays;
                        break;
                    case 14://入池价
                        driveItem.choosePrice = stkData.choosePrice;
                        break;
                    case 15://入池至今最高涨幅
                        driveItem.chooseMaxChg = stkData.chooseMaxChg;
                        break;
                    case 16: //信号类型
                        driveItem.signalType = stkData.signalType;
                        break;
                    case 17: // 连板
                        driveItem.lb = stkData.lb;
                        break;
                    case 18://涨停原因
                        driveItem.ztReason = stkData.ztReason;
                        driveItem.ztReasonMd5 = stkData.ztReasonMd5;
                        break;
                    case 19:
                        driveItem.lybBsRank = stkData.lybBsRank;
                        break;
                    case 20:
                        driveItem.lybCurRank = stkData.lybCurRank;
                        break;
                    case 21:
                        driveItem.lybNextRank = stkData.lybNextRank;
                        break;
                    case 22:// 首次封板时间
                        driveItem.firstFBTime = stkData.firstFBTime;
                        break;
                    case 23:// 最后封板时间
                        driveItem.lastFBTime = stkData.lastFBTime;
                        break;
                    case 24:// 开板次数
                        driveItem.kb = stkData.kb;
                        break;
                    case 25:
                        driveItem.lastZTCount = stkData.lastZTCount;
                        break;
                    case 26:
                        driveItem.lastZTDate = stkData.lastZTDate;
                        break;
                    case 27:// 封板方式
                        driveItem.fbType = stkData.fbType;
                        break;
                    case 28:
                        driveItem.gjb = stkData.gjb;
                        break;
                    case 29:
                        driveItem.htb = stkData.htb;
                        break;
                    case 30:// 隔日高开溢价
                        driveItem.nextOpenChg = stkData.nextOpenChg;
                        break;
                    case 31://隔日涨幅
                        driveItem.nextChg = stkData.nextChg;
                        break;
                    case 32:// 涨停类型
                        driveItem.ztType = stkData.ztType;
                        break;
                    case 33:
                        driveItem.ztyz = stkData.vZTYZ;
                        break;
                    case 34:// 封单量
                        driveItem.fdl = stkData.fdl;
                        break;
                    // boardInfo is created only when the source has one; an absent block leaves
                    // any earlier boardInfo in place.
                    case 35:
                        if (stkData.boardInfo != null) {
                            DriveItem.BoardInfo boardInfo = new DriveItem.BoardInfo();
                            driveItem.boardInfo = boardInfo;
                            boardInfo.lbDays = stkData.boardInfo.lbDays;
                            boardInfo.zdtNum = stkData.boardInfo.ZDTNum;
                            boardInfo.oneNum = stkData.boardInfo.OneNum;
                        }
                        break;
                    case 36:// 关联概念
                        driveItem.belongGN = stkData.belongGN;
                        driveItem.belongGNMd5 = stkData.belongGNMd5;
                        break;
                    case 37:// 流通市值
                        driveItem.ltsz = stkData.ltsz;
                        break;
                    case 38:// 总市值
                        driveItem.zsz = stkData.zsz;
                        break;
                    case 39:
                        driveItem.maxLBDays = stkData.maxLBDays;
                        break;
                    case 40://来源
                        driveItem.poolFrom = stkData.vPoolFrom;
                        break;
                    case 41://入池原因
                        driveItem.chooseReason = stkData.chooseReason;
                        driveItem.chooseReasonMd5 = stkData.chooseReasonMd5;
                        break;
                    case 42://累计涨停
                        driveItem.ztCount = stkData.ztCount;
                        driveItem.totalNum = stkData.totalNum;
                        break;
                    case 43://龙头
                        driveItem.leadMarket = stkData.leadMarket;
                        driveItem.leadCode = stkData.leadCode;
                        break;
                    case 44: // 龙头名称
                        driveItem.leadName = stkData.leadName;
                        break;
                    // The lead stock's change is divided by 100 like the stock's own change under
                    // id 4.
                    case 45: // 龙头涨幅
                        driveItem.leadChg = stkData.leadChg / 100.0;
                        break;
                    case 46: // 推荐原因
                        driveItem.recommendReason = stkData.recommendReason;
                        driveItem.recommendReasonMd5 = stkData.recommendReasonMd5;
                        break;
                    case 49:
                        driveItem.posRank = stkData.posRank;
                        driveItem.position = stkData.position;
                        driveItem.positionMd5 = stkData.positionMd5;
                        break;
                    case 50:
                        driveItem.logic = stkData.logic;
                        driveItem.logicMd5 = stkData.logicMd5;
                        break;
                    // Ids 51 to 56 and 62 divide by 100 into fractions, while the volume, amount,
                    // main-money, ratio and share fields from 57 on are copied raw.
                    case 51: //三日涨幅
                        driveItem.d3DayChg = stkData.d3DayChg / 100.0;
                        break;
                    case 52://5日涨幅
                        driveItem.d5DayChg = stkData.d5DayChg / 100.0;
                        break;
                    case 53://十日涨幅
                        driveItem.d10DayChg = stkData.d10DayChg / 100.0;
                        break;
                    case 54://二十日涨幅
                        driveItem.d20DayChg = stkData.d20DayChg / 100.0;
                        break;
                    case 55://十日最大涨幅
                        driveItem.d10DayMaxChg = stkData.d10DayMaxChg / 100.0;
                        break;
                    case 56://振幅
                        driveItem.zhenfu = stkData.fZhenfu / 100.0;
                        break;
                    case 57://成交量
                        driveItem.volume = stkData.lVolume;
                        break;
                    case 58://成交额
                        driveItem.amount = stkData.fAmount;
                        break;
                    case 59:
                        driveItem.mainBuy = stkData.fMainBuy;
                        break;
                    case 60:
                        driveItem.mainRatio = stkData.fMainRatio;
                        break;
                    case 61:// 量比
                        driveItem.liangBi = stkData.dLiangBi;
                        break;
                    case 62:// 涨速
                        driveItem.upSpeed = stkData.dUpSpeed / 100.0;
                        break;
                    case 63:// 所属行业板块
                        driveItem.hyBlockCode = stkData.sHyBlockCode;
                        driveItem.hyBlockName = stkData.sHyBlockName;
                        break;
                    case 64:// 市盈率
                        driveItem.peRatio = stkData.dPeRatio;
                        break;
                    case 65:// 市净率
                        driveItem.priceRatio = stkData.dPriceRatio;
                        break;
                    case 66: // 总股本
                        driveItem.zgb = stkData.dZGB;
                        break;
                    case 67:// 流通股本
                        driveItem.ltgb = stkData.dLTGB;
                        break;
                    case 68:// 每股收益
                        driveItem.mgsy = stkData.dMGSY;
                        break;

                    case 69:// 最新价
                        driveItem.price = stkData.price;
                        break;
                    case 70://涨幅
                        driveItem.chg = stkData.chg / 100.0;
                        break;
                    case 71:
                        driveItem.turnover = stkData.turnover;
                        break;
                    case 72:
                        driveItem.openChg = stkData.openChg;
                        break;
                    case 73:// 流通市值
                        driveItem.ltsz = stkData.ltsz;
                        break;
                    case 74:// 总市值
                        driveItem.zsz = stkData.zsz;
                        break;
                    // A new ztInfo is created only when the limit-up block is present, copying its
                    // current and previous flags and its day counts.
                    case 75:// 涨停数据
                        if (stkData.ztData != null) {
                            DriveItem.ZtInfo ztInfo = new DriveItem.ZtInfo();
                            driveItem.ztInfo = ztInfo;
                            ztInfo.zt = stkData.ztData.bZT;
                            ztInfo.preZt = stkData.ztData.bPreZT;
                            ztInfo.boardDays = stkData.ztData.iBoardDays;
                            ztInfo.strongDays = stkData.ztData.iStrongDays;
                            ztInfo.zdtDays = stkData.ztData.iZDTDays;
                        }
                        break;
                    case 76:
                        driveItem.gjb = stkData.dRealtimeGjb;
                        break;
                    case 77:
                        driveItem.htb = stkData.dRealtimeHtb;
                        break;
                    case 78:// 上市日期
                        driveItem.ipoDate = stkData.iIPODate;
                        break;
                    case 79:
                        driveItem.riseRatio = stkData.riseRatio;
                        break;
                    case 80:
                        driveItem.fiveStarNum = stkData.fiveStarNum;
                        break;
                    case 81://个数
                        driveItem.totalNum = stkData.totalNum;
                        break;
                    case 82://连涨天数
                        driveItem.upNDay = stkData.iUpNDay;
                        break;
                    case 83://上涨家数
                        driveItem.upCount = stkData.iUp;
                        break;
                    case 84://下跌家数
                        driveItem.downCount = stkData.iDown;
                        break;
                    case 85://平盘家数
                        driveItem.equalCount = stkData.iEqual;
                        break;

                    // Null theme nodes are skipped, and the md5 is copied even when the list is
                    // empty or absent.
                    case 86:// 所属题材
                        if (stkData.vBelongTS != null && stkData.vBelongTS.length > 0) {
                            driveItem.belongTSList = new ArrayList<>();
                            for (HTSNode vbs : stkData.vBelongTS) {
                                if (vbs != null) {
                                    DriveItem.TsNode tsNode = new DriveItem.TsNode();
                                    tsNode.level = vbs.level;
                                    tsNode.market = vbs.market;
                                    tsNode.code = vbs.code;
                                    tsNode.name = vbs.name;
                                    driveItem.belongTSList.add(tsNode);
                                }
                            }
                        }
                        driveItem.belongTSMd5 = stkData.belongTSMd5;
                        break;
                    case 87:// 集合竞价涨幅
                        driveItem.aucChg = stkData.aucChg;
                        break;
                    case 88://竞价价格
                        driveItem.aucLast = stkData.aucLast;
                        break;
                    case 89://竞价量
                        driveItem.aucVol = stkData.aucVol;
                        break;
                    case 90://竞价换手
                        driveItem.aucTurn = stkData.aucTurn;
                        break;
                    // Unlike most cases, a DriveInfo is always created here, even when every drive
                    // field is empty.
                    case 91:// 驱动原因
                        DriveItem.DriveInfo drive = new DriveItem.DriveInfo();
                        driveItem.drive = drive;
                        drive.type = stkData.driveType;
                        drive.id = stkData.driveId;
                        drive.name = stkData.driveName;
                        drive.content = stkData.driveContent;
                        drive.contentMd5 = stkData.driveContentMd5;
                        break;
                    case 92:
                        driveItem.tcLevel = stkData.tcLevel;
                        break;
                    case 93:
                        driveItem.tsybUrl = stkData.tsybUrl;
                        driveItem.tsybUrlMd5 = stkData.tsybUrlMd5;
                        break;
                    // Ids 94 to 113 copy their period and rise figures raw, with no division by
                    // 100.
                    case 94:// 所选时间内的涨幅
                        driveItem.periodChg = stkData.periodChg;
                        break;
                    case 95:// 所选时间段的最大涨幅
                        driveItem.periodMaxChg = stkData.periodMaxChg;
                        break;
                    case 96:// 类型
                        driveItem.type = stkData.type;
                        break;
                    case 97:
                        driveItem.ztFlag = stkData.bZT;
                        break;
                    // Case 132 sits among 97 to 99 in the source order, but a switch matches by
                    // value, so its place has no effect.
                    case 132:
                        driveItem.newOnListFlag = stkData.newOnListFlag;
                        break;
                    case 98://时间段内的成交量
                        driveItem.periodVol = stkData.periodVol;
                        break;
                    case 99://时间段内的成交额
                        driveItem.periodAmt = stkData.periodAmt;
                        break;
                    case 100:
                        driveItem.periodMF = stkData.periodMF;
                        break;
                    case 101://时间段内的主力买入额
                        driveItem.periodMainBuy = stkData.periodMainBuy;
                        break;
                    case 102://时间段内的主力净流入占比
                        driveItem.periodMainRatio = stkData.periodMainRatio;
                        break;
                    case 103:
                        driveItem.realtimeBlk2StkCount = stkData.realtimeBlk2StkCount;
                        break;
                    case 104:
                        driveItem.rywk = stkData.rywk;
                        break;
                    case 105:
                        driveItem.rywkCount = stkData.rywkCount;
                        break;
                    case 106:
                        driveItem.chgVal = stkData.chgVal;
                        break;
                    case 107://10日涨幅
                        driveItem.market10DayChg = stkData.market10DayChg;
                        break;
                    case 108: // 10个交易日最大涨幅
                        driveItem.rise10DaysMax = stkData.rise10DaysMax;
                        break;
                    case 109:// 20个交易日最大涨幅
                        driveItem.rise20DaysMax = stkData.rise20DaysMax;
                        break;
                    case 110://入选至今涨幅
                        driveItem.riseAfterPick = stkData.riseAfterPick;
                        break;
                    case 111:// 5 个交易日涨幅
                        driveItem.rise5Days = stkData.rise5Days;
                        break;
                    case 112:// 10个交易日涨幅
                        driveItem.rise10Days = stkData.rise10Days;
                        break;
                    case 113:// 20 个交易日涨幅
                        driveItem.rise20Days = stkData.rise20Days;
                        break;
                    // xsList becomes a fresh one-element list holding the single xs range; without
                    // xs an earlier list, if any, is left alone.
                    case 130:
                        if (stkData.xs != null) {
                            driveItem.xsList = new ArrayList<>();
                            DriveItem.Range range = new DriveItem.Range();
                            range.id = stkData.xs.lId;
                            range.time = stkData.xs.lTime;
                            range.title = stkData.xs.sTitle;
                            driveItem.xsList.add(range);
                        }
                        break;
                    // Ids 115 to 129 all write into one mainTC object, created on first use and
                    // shared across these ids, so each id adds its own part. matchList keeps the
                    // response's HStockID objects by reference, skipping nulls.
                    case 115:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.matchCount = stkData.mainTC.matchCount;
                            if (stkData.mainTC.vMatchTC != null && stkData.mainTC.vMatchTC.length > 0) {
                                driveItem.mainTC.matchList = new ArrayList<>();
                                for (HStockID stockID : stkData.mainTC.vMatchTC) {
                                    if (stockID != null) {
                                        driveItem.mainTC.matchList.add(stockID);
                                    }
                                }
                            }
                        }
                        break;
                    // Ids 116 to 122 fill the first theme slot's fields and 123 to 129 the
                    // matching fields of the second slot.
                    case 116:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.market1 = stkData.mainTC.market1;
                            driveItem.mainTC.code1 = stkData.mainTC.code1;
                            driveItem.mainTC.name1 = stkData.mainTC.name1;
                            driveItem.mainTC.topRank1 = stkData.mainTC.topRank1;
                        }
                        break;
                    case 117:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.last10OnListCount1 = stkData.mainTC.last10OnListCount1;
                        }
                        break;
                    case 118:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.chg1 = stkData.mainTC.chg1;
                        }
                        break;
                    case 119:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.ztCount1 = stkData.mainTC.ztCount1;
                            driveItem.mainTC.total1 = stkData.mainTC.iTotal1;
                        }
                        break;
                    case 120:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.riseRatio1 = stkData.mainTC.riseRatio1;
                        }
                        break;
                    case 121:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.upNDay1 = stkData.mainTC.iUpNDay1;
                        }
                        break;
                    case 122:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.position1 = stkData.mainTC.position1;
                            driveItem.mainTC.pos1Md5 = stkData.mainTC.pos1Md5;
                        }
                        break;
                    case 123:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.market2 = stkData.mainTC.market2;
                            driveItem.mainTC.code2 = stkData.mainTC.code2;
                            driveItem.mainTC.name2 = stkData.mainTC.name2;
                            driveItem.mainTC.topRank2 = stkData.mainTC.topRank2;
                        }
                        break;
                    case 124:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.last10OnListCount2 = stkData.mainTC.last10OnListCount2;
                        }
                        break;
                    case 125:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.chg2 = stkData.mainTC.chg2;
                        }
                        break;
                    case 126:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.ztCount2 = stkData.mainTC.ztCount2;
                            driveItem.mainTC.total2 = stkData.mainTC.iTotal2;
                        }
                        break;
                    case 127:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.riseRatio2 = stkData.mainTC.riseRatio2;
                        }
                        break;
                    case 128:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.upNDay2 = stkData.mainTC.iUpNDay2;
                        }
                        break;
                    case 129:
                        if (stkData.mainTC != null) {
                            if (driveItem.mainTC == null) {
                                driveItem.mainTC = new DriveItem.MainTC();
                            }
                            driveItem.mainTC.position2 = stkData.mainTC.position2;
                            driveItem.mainTC.pos2Md5 = stkData.mainTC.pos2Md5;
                        }
                        break;
                    // Id 114 is the only writer of day10ChgOnListCount in this switch.
                    case 114:// 近10日涨幅榜上榜次数
                        driveItem.day10ChgOnListCount = stkData.day10ChgOnListCount;
                        break;
                    // Example: "1##A##N@@0##B##M" gives two nodes, market 1 code A name N and
                    // market 0 code B name M. Pieces that are empty, have other than three parts
                    // or have a non-numeric market are skipped, and the md5 is copied regardless.
                    case 131:
                        // 格式: market##code##name, 以 @@ 分隔
                        if (!TextUtils.isEmpty(stkData.latestDrive)) {
                            String[] tcStrArr = stkData.latestDrive.split("@@");
                            if (tcStrArr != null && tcStrArr.length > 0) {
                                driveItem.latestDriveList = new ArrayList<>();
                                for (String aTcStr : tcStrArr) {
                                    if (TextUtils.isEmpty(aTcStr)) {
                                        continue;
                                    }
                                    String[] singleTc = aTcStr.split("##");
                                    if (singleTc != null && singleTc.length == 3) {
                                        try {
                                            DriveItem.TsNode tsNode = new DriveItem.TsNode();
                                            tsNode.market = Integer.parseInt(singleTc[0]);
                                            tsNode.code = singleTc[1];
                                            tsNode.name = singleTc[2];
                                            driveItem.latestDriveList.add(tsNode);
                                        } catch (Exception e) {
                                            // 过滤异常
                                        }
                                    }
                                }
                            }
                        }
                        driveItem.latestDriveMd5 = stkData.latestDriveMd5;
                        break;
                    // Each non-null drive record becomes a Rate with id, content, type, name and
                    // update date; the list is replaced only when records exist.
                    case 133:
                        if (stkData.vLatestData != null && stkData.vLatestData.length > 0) {
                            driveItem.latestDataList = new ArrayList<>();
                            for (HDriveInfo hDriveInfo : stkData.vLatestData) {
                                if (hDriveInfo == null) {
                                    continue;
                                }
                                DriveItem.Rate rate = new DriveItem.Rate();
                                rate.id = hDriveInfo.driveId;
                                rate.content = hDriveInfo.driveContent;
                                rate.type = hDriveInfo.driveType;
                                rate.name = hDriveInfo.driveName;
                                rate.updateDate = hDriveInfo.updateDate;
                                driveItem.latestDataList.add(rate);
                            }
                        }
                        break;
                    case 134:
                        driveItem.fde = stkData.fde;
                        break;
                    case 135:
                        driveItem.aucAmt = stkData.aucAmt;
                        break;
                    case 136:
                        driveItem.d3DayNetInflow = stkData.d3DayNetInflow;
                        break;
                    case 137:
                        driveItem.d5DayNetInflow = stkData.d5DayNetInflow;
                        break;
                    case 138:
                        driveItem.maxLb = stkData.maxLb;
                        break;
                    case 139:
                        driveItem.hotMoney = stkData.hotMoney;
                        break;
                    case 140:
                        driveItem.lb1Num = stkData.lb1Num;
                        break;
                    case 141:
                        driveItem.chooseTime = stkData.chooseTime;
                        break;
                    case 142:
                        driveItem.market10DayMaxChg = stkData.market10DayMaxChg;
                        break;
                    case 143:
                        driveItem.profit = stkData.profit;
                        break;
                    // Ids 145 to 149 copy month, season, year and this-year changes and the order
                    // ratio raw, unlike ids 51 to 55 which divide by 100.
                    case 145:
                        driveItem.monthChg = stkData.dMonthChg;
                        break;
                    case 146:
                        driveItem.seasonChg = stkData.dSeasonChg;
                        break;
                    case 147:
                        driveItem.yearChg = stkData.dYearChg;
                        break;
                    case 148:
                        driveItem.thisYearChg = stkData.dThisYearChg;
                        break;
                    case 149:
                        driveItem.weiBi = stkData.fWeiBi;
                        break;
                    case 144:
                        driveItem.companyType = stkData.companyType;
                        break;
                    // Ids 157 and 158 share day2ProfitValid, each writing it along with its own
                    // profit figure.
                    case 157:
                        driveItem.day2Profit = stkData.day2Profit;
                        driveItem.day2ProfitValid = stkData.day2ProfitValid;
                        break;
                    case 158:
                        driveItem.day2MaxProfit = stkData.day2MaxProfit;
                        driveItem.day2ProfitValid = stkData.day2ProfitValid;
                        break;

                    // Ids 159, 161 to 163 and 177 to 207 write into a shared extData object
                    // created on first use; without the source extData nothing is written.
                    // relateTCList is replaced only when the related array has entries.
                    case 159:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            HRelateTCData[] optionData = stkData.extData.vRelateTC;
                            if (optionData != null && optionData.length > 0) {
                                driveItem.extData.relateTCList = new ArrayList<>();
                                for (HRelateTCData relateTCData : stkData.extData.vRelateTC) {
                                    if (relateTCData == null) {
                                        continue;
                                    }
                                    DriveItem.Option optionSt = new DriveItem.Option();
                                    optionSt.code = relateTCData.code;
                                    optionSt.market = relateTCData.market;
                                    optionSt.name = relateTCData.name;
                                    optionSt.ipoDate = relateTCData.iIPODate;
                                    optionSt.mainTC = relateTCData.bMainTC;
                                    optionSt.isNew = relateTCData.bNew;
                                    optionSt.strong = relateTCData.bStrong;
                                    driveItem.extData.relateTCList.add(optionSt);
                                }
                            }
                        }
                        break;
                    case 161:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.aucLybBsRank = stkData.extData.aucLybBsRank;
                        }
                        break;
                    case 162:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.aucLybCurRank = stkData.extData.aucLybCurRank;
                        }
                        break;
                    case 163:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.aucLybNextRank = stkData.extData.aucLybNextRank;
                        }
                        break;
                    case 177:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.hisAucChg = stkData.extData.hisAucChg;
                        }
                        break;
                    case 178:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.hisAucLast = stkData.extData.hisAucLast;
                        }
                        break;
                    case 179:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.hisAucVol = stkData.extData.hisAucVol;
                        }
                        break;
                    case 180:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.hisAucTurn = stkData.extData.hisAucTurn;
                        }
                        break;
                    case 181:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.hisAucAmt = stkData.extData.hisAucAmt;
                        }
                        break;
                    case 182:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.niusan = stkData.extData.niusan;
                        }
                        break;
                    case 183:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.etfChoose = stkData.extData.etfChoose;
                        }
                        break;
                    case 184:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.buyPrice = stkData.extData.buyPrice;
                        }
                        break;

                    // The risk data is stored as given and its count separately; toQuoteDetails
                    // later reads both.
                    case 150://风控
                        driveItem.riskData = stkData.riskData;
                        break;
                    case 151: //风控数量
                        driveItem.riskCount = stkData.riskCount;
                        break;
                    // Ids 152 to 156 fill one shared finance object from cwData, created on first
                    // use; id 152 reads the source's yysr1 field.
                    case 152://营业收入
                        if (stkData.cwData != null) {
                            if (driveItem.finance == null) {
                                driveItem.finance = new DriveItem.FinanceData();
                            }
                            driveItem.finance.yysr = stkData.cwData.yysr1;
                        }
                        break;
                    case 153://利润总额
                        if (stkData.cwData != null) {
                            if (driveItem.finance == null) {
                                driveItem.finance = new DriveItem.FinanceData();
                            }
                            driveItem.finance.lrze = stkData.cwData.lrze;
                        }
                        break;
                    case 154://净利润
                        if (stkData.cwData != null) {
                            if (driveItem.finance == null) {
                                driveItem.finance = new DriveItem.FinanceData();
                            }
                            driveItem.finance.jlr = stkData.cwData.jlr;
                        }
                        break;
                    case 155://扣非净利润
                        if (stkData.cwData != null) {
                            if (driveItem.finance == null) {
                                driveItem.finance = new DriveItem.FinanceData();
                            }
                            driveItem.finance.kfjlr = stkData.cwData.kfjlr;
                        }
                        break;
                    case 156://期末净资产
                        if (stkData.cwData != null) {
                            if (driveItem.finance == null) {
                                driveItem.finance = new DriveItem.FinanceData();
                            }
                            driveItem.finance.qmjzc = stkData.cwData.qmjzc;
                        }
                        break;

                    // Ids 160 and 164 to 176 read from extData too but write top-level fields of
                    // driveItem, so they never create driveItem.extData.
                    case 160:
                        if (stkData.extData != null) {
                            driveItem.aucZtCount = stkData.extData.aucZtCount;
                        }
                        break;
                    case 164:
                        if (stkData.extData != null) {
                            driveItem.ztCountExcluST = stkData.extData.ztCountExcluST;
                        }
                        break;
                    case 165:
                        if (stkData.extData != null) {
                            driveItem.riseRatioExcluST = stkData.extData.riseRatioExcluST;
                        }
                        break;
                    case 166:
                        if (stkData.extData != null) {
                            driveItem.aucZtCountExcluST = stkData.extData.aucZtCountExcluST;
                        }
                        break;
                    case 167:
                        if (stkData.extData != null) {
                            driveItem.lybPreRank = stkData.extData.lybPreRank;
                        }
                        break;
                    case 168:
                        if (stkData.extData != null) {
                            driveItem.lybPreBsRank = stkData.extData.lybPreBsRank;
                        }
                        break;
                    case 169:
                        if (stkData.extData != null) {
                            driveItem.aucLybPreRank = stkData.extData.aucLybPreRank;
                        }
                        break;
                    case 170:
                        if (stkData.extData != null) {
                            driveItem.aucLybPreBsRank = stkData.extData.aucLybPreBsRank;
                        }
                        break;
                    case 171:
                        if (stkData.extData != null) {
                            driveItem.szzlDays = stkData.extData.szzlDays;
                        }
                        break;
                    case 172:
                        if (stkData.extData != null) {
                            driveItem.nextZTType = stkData.extData.nextZTType;
                        }
                        break;
                    case 173:
                        if (stkData.extData != null) {
                            driveItem.rtminFlag = stkData.extData.rtminFlag;
                        }
                        break;
                    case 174:
                        if (stkData.extData != null) {
                            driveItem.cross250MA = stkData.extData.bCross250MA;
                        }
                        break;
                    case 175:
                        if (stkData.extData != null) {
                            driveItem.willFirstZT = stkData.extData.bWillFirstZT;
                        }
                        break;
                    case 176:
                        if (stkData.extData != null) {
                            driveItem.firstZT = stkData.extData.bFirstZT;
                        }
                        break;

                    case 185: //持股涨幅
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.holdChg = stkData.extData.holdChg;
                        }
                        break;
                    case 186: // 封成比
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.fcb = stkData.extData.fcb;
                        }
                        break;
                    case 187://实时的封单量
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.realtimeFdl = stkData.extData.realtimeFdl;
                        }
                        break;
                    case 188:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.realtimeFde = stkData.extData.realtimeFde;
                        }
                        break;
                    case 189://实时的封成比
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.realtimeFcb = stkData.extData.realtimeFcb;
                        }
                        break;
                    case 190:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.nextDNFBL = stkData.extData.nextDNFBL;
                        }
                        break;
                    case 191://ETFTCRatio,relateId
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.etfTCRatio = stkData.extData.ETFTCRatio;
                            driveItem.extData.relateId = stkData.extData.relateId;
                        }
                        break;
                    case 192:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.d60DayChg = stkData.extData.d60DayChg;
                        }
                        break;
                    case 193:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.aiFactor = stkData.extData.sAIFactor;
                        }
                        break;
                    case 194:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.ztCnt5Days = stkData.extData.ztCnt5Days;
                        }
                        break;
                    case 195:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.ztCnt10Days = stkData.extData.ztCnt10Days;
                        }
                        break;
                    case 196:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.zljm1Day = stkData.extData.zljm1Day;
                        }
                        break;
                    case 197:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.zljm3Day = stkData.extData.zljm3Day;
                        }
                        break;
                    case 198:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.zljm5Day = stkData.extData.zljm5Day;
                        }
                        break;
                    case 199:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.zljm10Day = stkData.extData.zljm10Day;
                        }
                        break;
                    case 200:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.zljm20Day = stkData.extData.zljm20Day;
                        }
                        break;
                    case 201:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.c20xg3Days = stkData.extData.c20xg3Days;
                        }
                        break;
                    case 202:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.c120xg3Days = stkData.extData.c120xg3Days;
                        }
                        break;
                    case 203:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.c250xg3Days = stkData.extData.c250xg3Days;
                        }
                        break;
                    case 204:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.fsbd = stkData.extData.FSBD;
                        }
                        break;
                    case 205:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.zscxjx = stkData.extData.ZSCXJX;
                        }
                        break;
                    case 206:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.fsvs = stkData.extData.FSVS;
                        }
                        break;
                    case 207:
                        if (stkData.extData != null) {
                            if (driveItem.extData == null) {
                                driveItem.extData = new DriveItem.ExtData();
                            }
                            driveItem.extData.viewpoint = stkData.extData.viewpoint;
                            driveItem.extData.viewpointMd5 = stkData.extData.viewpointMd5;
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        // 通用字段填充
        driveItem.topRank = stkData.topRank;
        // Every non-null call ends with topRank, whatever ids were asked for. A tcFlag of -1, with
        // every bit set, is skipped; otherwise flagToLevel ranks it, so 0x20 gives level 2.
        byte tcFlag = stkData.tcFlag;
        if (tcFlag != -1) {
            // 设置题材排行
            driveItem.tcFlagLevel = flagToLevel(tcFlag);
        }
    }

    /**
     * 将协议层的 {@link HStockHq} 数组转换为应用层的 {@link StockData} 列表
     *
     * @param list 协议层的行情数组
     * @return 应用层行情列表
     */
    public static List<StockData> toQuoteList(HStockHq[] list) {
        // One StockData per element through fillQuote; a null element still yields an empty
        // StockData in its place, since fillQuote returns early.
        if (list == null || list.length == 0) {
            return null;
        }

        List<StockData> result = new ArrayList<>();

        for (HStockHq hq : list) {
            StockData item = new StockData();
            fillQuote(hq, item);

            result.add(item);
        }

        return result;
    }

    /**
     * 将扩展行情协议响应转换为应用层的 {@link ExtendData} 列表
     *
     * @param rsp 扩展行情协议响应
     * @param fieldIds 扩展行情字段 ID 数组
     * @return 应用层扩展数据列表
     */
    public static List<ExtendData> toExtendList(HStockExtRsp rsp, int[] fieldIds) {
        if (rsp == null) {
            return null;
        }
        HQtExtend[] list = rsp.vData;
        if (list == null || list.length == 0) {
            return null;
        }

        List<ExtendData> result = new ArrayList<>();

        // Null entries are skipped. The aliases below are copied after fillFields, so they hold
        // share counts only when ids 66 and 67 were requested and defaults otherwise.
        for (HQtExtend hq : rsp.vData) {
            if (hq != null) {
                ExtendData item = new ExtendData();
                fillFields(hq, item, fieldIds);
                // The concept list shows the share counts under these names: its column 40 (sorted by 66) the
                // total shares, its column 97 (sorted by 67) the tradable ones.
                item.floatValue = item.zgb;
                item.totalValue = item.ltgb;

                result.add(item);
            }
        }

        return result;
    }

    /**
     * The same rows as the watchlist's details (StockQuote.loadDetail): the first and last sealing
     * times (fields 22 and 23) as the two caps, the themes (86) as bids and the latest drives (131)
     * as asks with their md5s as the two counts, the risks' count (151) as dealCount and their
     * names (150) as statusNames.
     */
    public static List<model.StockDetail> toQuoteDetails(List<ExtendData> list) {
        // One detail per ExtendData in list order. The theme and drive node lists go through
        // toDetailNodes, which keeps null for an absent list.
        if (list == null) {
            return null;
        }
        List<model.StockDetail> result = new ArrayList<>();
        for (ExtendData item : list) {
            model.StockDetail detail = new model.StockDetail();
            detail.market = item.market;
            detail.code = item.code;
            detail.marketCap = item.firstFBTime;
            detail.floatCap = item.lastFBTime;
            detail.bids = toDetailNodes(item.belongTSList);
            detail.tradeCount = item.belongTSMd5;
            detail.asks = toDetailNodes(item.latestDriveList);
            detail.totalTrades = item.latestDriveMd5;
            detail.dealCount = item.riskCount;
            detail.statusNames = item.riskData;
            result.add(detail);
        }
        return result;
    }

    /**
     * Copies market, code and name of each node; the level is not carried over. Elements must be
     * non-null.
     */
    private static List<model.StockDetail.Node> toDetailNodes(List<model2.DriveItem.TsNode> list) {
        if (list == null) {
            return null;
        }
        List<model.StockDetail.Node> nodes = new ArrayList<>();
        for (model2.DriveItem.TsNode ts : list) {
            model.StockDetail.Node node = new model.StockDetail.Node();
            node.market = ts.market;
            node.code = ts.code;
            node.name = ts.name;
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * 将周期协议响应转换为周期数据列表
     *
     * @param rsp 周期协议响应
     * @return 周期数据列表
     */
    public static List<ExtendData.CycleData> toCycleList(HTSCycleRsp rsp) {
        // rsp must be non-null. Each non-null day keeps its date and its non-null stock cycles,
        // whose level comes from flagToLevel on t; cycles stays null when the day has none.
        HTSCycle[] cycles = rsp.vData;
        if (cycles == null || cycles.length == 0) {
            return null;
        }

        List<ExtendData.CycleData> result = new ArrayList<>();
        for (HTSCycle hq : rsp.vData) {
            if (hq != null) {
                ExtendData.CycleData item = new ExtendData.CycleData();
                item.date = hq.lDate;

                HTSStockCycle[] data = hq.vData;
                if (data != null && data.length > 0) {
                    item.cycles = new ArrayList<>();
                    for (HTSStockCycle d : hq.vData) {
                        if (d != null) {
                            ExtendData.StockCycle cycle = new ExtendData.StockCycle();
                            cycle.market = d.m;
                            cycle.code = d.c;
                            cycle.name = d.n;
                            cycle.fValue = d.f;
                            cycle.sValue = d.s;
                            cycle.level = flagToLevel(d.t);

                            item.cycles.add(cycle);
                        }
                    }
                }

                result.add(item);
            }
        }

        return result;
    }

    /**
     * The cycle list as the theme wheel pages read it: a day's section (index the date) and its
     * ranked stocks (market, code, text the name, score the value).
     */
    public static List<model2.StockData.Section> toSections(List<ExtendData.CycleData> cycles) {
        // Each day becomes a section even when it has no cycles, so the comment list can be empty;
        // the cycle's s value and level are not carried over.
        if (cycles == null) {
            return null;
        }
        List<model2.StockData.Section> result = new ArrayList<>();
        for (ExtendData.CycleData cycle : cycles) {
            model2.StockData.Section section = new model2.StockData.Section();
            section.index = cycle.date;
            section.comments = new ArrayList<>();
            if (cycle.cycles != null) {
                for (ExtendData.StockCycle c : cycle.cycles) {
                    model2.StockData.Comment2 comment = new model2.StockData.Comment2();
                    comment.market = c.market;
                    comment.code = c.code;
                    comment.text = c.name;
                    comment.score = c.fValue;
                    section.comments.add(comment);
                }
            }
            result.add(section);
        }
        return result;
    }

    /**
     * The win-effect groups as the earning-effect view reads them: type the group id (0 a board
     * count, 22 the summary), value its board count, rank its stock total, and its pool stocks with
     * their limit-up factors and themes.
     */
    public static List<DriveItem.Row> toEffectRows(List<ExtendData.WinEffectItem> items) {
        // One row per item, and stocks is always a list, possibly empty. Each stock's themes are
        // copied into a fresh TsNode array of the same length, whose elements must be non-null.
        if (items == null) {
            return null;
        }
        List<DriveItem.Row> rows = new ArrayList<>();
        for (ExtendData.WinEffectItem item : items) {
            DriveItem.Row row = new DriveItem.Row();
            row.type = item.id;
            row.value = item.ext;
            row.rank = item.total;
            row.stocks = new ArrayList<>();
            if (item.pools != null) {
                for (ExtendData.PoolStock pool : item.pools) {
                    DriveItem.LimitStock stock = new DriveItem.LimitStock();
                    stock.setCode = pool.market;
                    stock.code = pool.code;
                    stock.name = pool.name;
                    stock.statusTypes = pool.ztFactors;
                    if (pool.themes != null) {
                        stock.links = new DriveItem.TsNode[pool.themes.length];
                        for (int i = 0; i < pool.themes.length; i++) {
                            DriveItem.TsNode node = new DriveItem.TsNode();
                            node.level = pool.themes[i].level;
                            node.market = pool.themes[i].market;
                            node.code = pool.themes[i].code;
                            node.name = pool.themes[i].name;
                            stock.links[i] = node;
                        }
                    }
                    row.stocks.add(stock);
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * Total net flow across all four order sizes, ins minus outs. Example: ins 30, 20, 20, 20 and
     * outs 10, 0, 20, 20 give 90 - 50 = 40.
     */
    private static double totalNetFlow(HTolMoneyFlow flow) {
        return flow.fSuperIn + flow.fBigIn + flow.fMidIn + flow.fSmallIn
                - flow.fSuperOut - flow.fBigOut - flow.fMidOut - flow.fSmallOut;
    }

    /**
     * Main net flow counts only super and big orders; with the numbers above it is 30 + 20 - 10 -
     * 0 = 40.
     */
    private static double largeNetFlow(HTolMoneyFlow flow) {
        return flow.fSuperIn + flow.fBigIn - flow.fSuperOut - flow.fBigOut;
    }

    /**
     * Net value against half the two-way turnover, as 2 * net / total; a zero total gives 0.
     * Example: net 40 over a total of 140 gives 80 / 140, about 0.571.
     */
    private static double flowRatio(double netValue, HTolMoneyFlow flow) {
        double total = flow.fSuperIn + flow.fBigIn + flow.fMidIn + flow.fSmallIn
                + flow.fSuperOut + flow.fBigOut + flow.fMidOut + flow.fSmallOut;
        return total != 0 ? 2 * netValue / total : 0;
    }

    private static void fillQuote(HStockHq hq, StockData d) {
        // A null quote leaves d untouched. Each optional block is read only when present, and
        // later blocks can overwrite fields set by earlier ones, so the block order matters.
        if (hq == null) {
            return;
        }

        d.setCode = hq.shtSetcode;
        // The subscriptions and the pages key a quote by market and code, and format its prices
        // with precision.
        d.market = hq.shtSetcode;
        d.code = hq.sCode;
        d.name = hq.sName;
        d.precise = hq.shtPrecise;
        d.precision = hq.shtPrecise;

        // Percent values in this block are divided by 100, so a change ratio of 1.5 becomes 0.015;
        // preClose takes the same value as closePrice, from fClose.
        HStockSimHq st = hq.stSimHq;
        if (st != null) {
            d.nowPrice = (st.fNowPrice);
            d.changeValue = (st.fChgValue);
            // The detail, trade and index-bar views read the price, change, its rate and the previous close under these names.
            d.price = d.nowPrice;
            d.change = d.changeValue;
            d.changeRatio = (st.fChgRatio / 100.0);
            d.changeRate = d.changeRatio;
            d.amplitude = (st.fZhenfu / 100.0);
            d.openPrice = (st.fOpen);
            d.highPrice = (st.fHigh);
            d.lowPrice = (st.fLow);
            d.closePrice = (st.fClose);
            d.preClose = d.closePrice;
            d.volume = (st.lVolume);
            d.amount = (st.fAmount);
            // The indicator grid reads the price, change, amount and volume under these names.
            d.lastPrice = d.nowPrice;
            d.changeAmount = d.changeValue;
            d.tradeValue = d.amount;
            d.tradeVolume = st.lVolume;

            d.openAmount = (st.dOpenAmount);
            d.openVolume = (st.lOpenVolume);

            // Runs after market and code are set, so the leading block gets the quote's market.
            fillZtAndBlock(st.ztData, st.leadBlock, d);
        }

        HStockExHq ex = hq.stExHq;
        if (ex != null) {
            d.nowVolume = (ex.lNowVol);
            d.bsFlag = (ex.iBSFlag);
            d.insideVolume = (ex.lInside);
            d.outsideVolume = (ex.lOutside);
            d.sellVolume = ex.lInside / d.volume;
            d.buyVolume = ex.lOutside / d.volume;
            d.averagePrice = (ex.fAveragePrice);
            // The indicator grid and the minute chart's last point read the average price under this name.
            d.avgPrice = d.averagePrice;
            d.limitUpPrice = (ex.fZTPrice);
            d.limitDownPrice = (ex.fDTPrice);
            // Turnover 2.4 becomes 0.024. The trade status set here may be replaced below by the
            // derived block for the listed set codes.
            d.turnoverRate = (ex.fTurnoverRate / 100.0);
            d.zdMark = (ex.bZDMark);
            d.tradeStatus = (CrosshairController.fromTransactionStatus(ex.bTransactionStatus));
            d.tradeDate = (ex.iTradeDate);
            d.tradeTime = (ex.iTradeTime);
            d.tradeMinute = (ex.iTradeMin);

            // stats is shared by the extended, block and derived sections and created by whichever
            // needs it first; the order-book arrays are stored by reference.
            if (d.stats == null) {
                d.stats = new StockData.StockStats();
            }
            d.stats.buyPrices = ex.vBuyp;
            d.stats.buyVolumes = ex.vBuyv;
            d.stats.sellPrices = ex.vSellp;
            d.stats.sellVolumes = ex.vSellv;
            d.stats.buyNums = ex.vBuyNum;
            d.stats.sellNums = ex.vSellNum;
        }

        // Futures figures; open interest is truncated from double to long.
        HStockQhHq qh = hq.stQhHq;
        if (qh != null) {
            d.preSettlementPrice = (qh.dPreSettlementPrice);
            d.openInterest = ((long)qh.dOpenInterest);
            d.dayIncrease = (qh.dDayIncrease);
        }

        HBlockIndexHq global = hq.stBlockHq;
        if (global != null) {
            d.stockNum = (global.iStockNum);
            d.upNum = (global.iUpNum);
            d.downNum = (global.iDownNum);
            d.equalNum = (global.iEqualNum);
            d.limitUpNum = (global.iZTNum);
            d.headMarket = (global.sHeadMarket);
            d.headCode = (global.sHeadCode);
            d.headName = (global.sHeadName);
            d.headNowPrice = (global.fHeadNow);
            // The head stock's change is its current price minus its close, so 10.5 and 10.0 give
            // 0.5; the head ratio is divided by 100.
            d.headChangeValue = ((d.headNowPrice - global.fHeadClose));
            d.headChangeRatio = (global.dHeadChgRatio / 100.0);
            d.upDays = (global.iUpNDay);
            // The block's 5- and 3-day changes (percent), as the theme bubbles and table read them.
            if (d.stats == null) {
                d.stats = new StockData.StockStats();
            }
            d.stats.middle = global.d5DayChg;
            d.stats.lower = global.d3DayChg;

            // Block market values are multiplied by 1000, so 2.5 becomes 2500, and then copied
            // under three more names.
            d.circulationMarketValue = (global.dCirculationMarketValue * 1000);
            d.totalMarketValue = (global.dTotalMarketValue * 1000);
            // The list pages and their sort read the market values also under these names.
            d.floatMarketValue = d.circulationMarketValue;
            d.totalValue = d.totalMarketValue;
            d.marketValue = d.circulationMarketValue;
        }

        HStockDeriveHq de = hq.stDeriveHq;
        if (de != null) {
            int setCode = hq.shtSetcode;
            // For these seven set codes the derived status replaces the trade status from the
            // extended block; other set codes keep the earlier one.
            if (setCode == 0 || setCode == 1 || setCode == 3 || setCode == 64 || setCode == 10 || setCode == 12 || setCode == 7) {
                d.tradeStatus = (CrosshairController.fromDeriveStatus(de.eStatus));
            }

            d.volumeRatio = (de.dLiangBi);
            d.upSpeed = (de.dUpSpeed / 100.0);
            // The indicator grid and the dragon pool's holdings and trend tabs (column 5) read the rise speed under these names.
            d.askPrice = d.upSpeed;
            d.rate = d.upSpeed;

            if (d.stats == null) {
                d.stats = new StockData.StockStats();
            }

            d.stats.buyAvgPrice = de.dBuyAvg;
            d.stats.sellAvgPrice = de.dSellAvg;
            d.stats.buyPriceNum = de.lBuyPriceNum;
            d.stats.sellPriceNum = de.lSellPriceNum;
            d.stats.buyVolume = de.lBuyVol;
            d.stats.sellVolume = de.lSellVol;
            // Total and difference of buy and sell volume give the order ratio: buy 600 and sell
            // 400 give 200 / 1000 = 0.2, and a zero total gives 0.
            d.stats.totalVolume = de.lBuyVol + de.lSellVol;
            d.stats.volumeDiff = de.lBuyVol - de.lSellVol;
            d.stats.orderRatio = (d.stats.totalVolume != 0 ? d.stats.volumeDiff / (double) d.stats.totalVolume : 0);
            d.stats.atpAmount = de.dAtpAmount;
            d.stats.atpVolume = de.lAtpVolume;
            d.stats.repoAvgBP = de.iGzhgAvgBP;
            d.stats.repoBP = de.iGzhgBP;

            // The ten-day return, the period changes and the total change are divided by 100,
            // while the 60, 120 and 250 day changes, the open change and the ten-day high change
            // are copied raw.
            d.stats.returnRate10Day = (de.d10DayReturnRate / 100.0);
            d.stats.week52High = (de.d52WeekMax);
            d.stats.week52Low = (de.d52WeekMin);
            d.stats.historyHigh = (de.dHistoryMax);
            d.stats.historyLow = (de.dHistoryMin);

            d.stats.matchPrice = (de.dMatchPrice);
            d.stats.matchVolume = (de.lMatchVol);
            d.stats.unmatchedVolume = (de.lNoMatchVol);

            d.stats.refBeginPrice = (de.dRefBeginPrice);
            d.stats.refEndPrice = (de.dRefEndPrice);

            // prices is created on demand and shared with the money-flow section below.
            if (d.prices == null) {
                d.prices = new StockData.StockPrices();
            }
            d.prices.netInflow3Day = (de.d3DayNetInflow);
            d.prices.netInflow5Day = (de.d5DayNetInflow);
            d.prices.netInflow10Day = (de.d10DayNetInflow);
            d.prices.netInflow20Day = (de.d20DayNetInflow);

            d.stats.change5Day = (de.d5DayChg / 100.0);
            d.stats.change10Day = (de.d10DayChg / 100.0);
            d.stats.change20Day = (de.d20DayChg / 100.0);
            d.stats.changeMonth = (de.dMonthChg / 100.0);
            d.stats.changeSeason = (de.dSeasonChg / 100.0);
            d.stats.changeYear = (de.dYearChg / 100.0);
            d.stats.changeThisYear = (de.dThisYearChg / 100.0);
            d.stats.activeBsFlag = (CrosshairController.fromActiveBsFlag(de.bActBSFlag));
            d.stats.lastChange = (de.fLastChg);
            d.stats.blockTrade = (de.bBlockTrade);
            d.stats.totalChange = (de.dTotalChg / 100.0);
            d.stats.iopv = (de.dIOPV);

            d.stats.openChange = (de.fOpenChg);

            d.stats.htbRatio = (de.fHTB / 100.0f);

            d.stats.gjbRatio = (de.fGJB / 100.0f);

            d.stats.highChange10Day = (de.f10DayHighChg);

            d.stats.change60Day = (de.d60DayChg);
            d.stats.change120Day = (de.d120DayChg);
            d.stats.change250Day = (de.d250DayChg);

            d.stats.financingRatio = (de.dFinancingRatio);

            d.stats.auctionLast = (de.fAucLast);
            d.stats.auctionVolume = (de.iAucVol);
            d.stats.auctionTurnover = (de.fAucTurn);
            d.stats.auctionAmount = (de.fAucAmount);

            d.stats.virtualVolume = (de.dVVol);
            d.stats.auctionLimitUpAmount = (de.dAucZTAmount);
        }

        HStockCwHq cw = hq.stCwHq;
        if (cw != null) {
            d.netAssetPerShare = (cw.dMGJZC);
            d.roe = (cw.dJZCSYL / 100.0);
            d.revenueGrowth3Y = (cw.dYSZZL3Y / 100.0);
            d.profitGrowth3Y = (cw.dJLSZZL3Y / 100.0);
        }

        // prices is touched only when at least one money-flow block exists. The whole-day block
        // gives total, main, super and big net amounts; each minute window gives its main net
        // amount and ratio through largeNetFlow and flowRatio.
        if (hq.stMF != null
                || hq.st3MinMF != null
                || hq.st5MinMF != null
                || hq.st10MinMF != null
                || hq.st30MinMF != null
                || hq.st60MinMF != null) {
            if (d.prices == null) {
                d.prices = new StockData.StockPrices();
            }
            if (hq.stMF != null) {
                d.prices.netInflow = (totalNetFlow(hq.stMF));
                d.prices.mainNetInflow = (largeNetFlow(hq.stMF));
                d.prices.mainNetRatio = (flowRatio(d.prices.mainNetInflow, hq.stMF));
                // Super and big net amounts are plain in minus out, so in 30 and out 10 give 20.
                d.prices.superNetAmount = hq.stMF.fSuperIn - hq.stMF.fSuperOut;
                d.prices.largeNetAmount = hq.stMF.fBigIn - hq.stMF.fBigOut;
            }
            if (hq.st3MinMF != null) {
                d.prices.mainNetInflow3Min = (largeNetFlow(hq.st3MinMF));
                d.prices.mainNetRatio3Min = (flowRatio(d.prices.mainNetInflow3Min, hq.st3MinMF));
            }
            if (hq.st5MinMF != null) {
                d.prices.mainNetInflow5Min = (largeNetFlow(hq.st5MinMF));
                d.prices.mainNetRatio5Min = (flowRatio(d.prices.mainNetInflow5Min, hq.st5MinMF));
            }
            if (hq.st10MinMF != null) {
                d.prices.mainNetInflow10Min = (largeNetFlow(hq.st10MinMF));
                d.prices.mainNetRatio10Min = (flowRatio(d.prices.mainNetInflow10Min, hq.st10MinMF));
            }
            if (hq.st30MinMF != null) {
                d.prices.mainNetInflow30Min = (largeNetFlow(hq.st30MinMF));
                d.prices.mainNetRatio30Min = (flowRatio(d.prices.mainNetInflow30Min, hq.st30MinMF));
            }
            if (hq.st60MinMF != null) {
                d.prices.mainNetInflow60Min = (largeNetFlow(hq.st60MinMF));
                d.prices.mainNetRatio60Min = (flowRatio(d.prices.mainNetInflow60Min, hq.st60MinMF));
            }
        }

        // summary is replaced by a new object whenever a bond block exists, and the annual rate is
        // divided by 100.
        if (hq.stZQhq != null) {
            d.summary = new StockData.StockSummary();
            d.summary.annualRate = (hq.stZQhq.fRoRPerYear / 100.0f);
            d.summary.ratePer100k = (hq.stZQhq.dRatePer10w);
            d.summary.ratePer1k = (hq.stZQhq.dRatePer1k);

            // valuePer100 adds a tenth of ratePer1k to a base of 100, so 25 gives 102.5.
            double initVal = (1) * 100;
            d.summary.valuePer100 = (initVal + d.summary.ratePer1k / 10.0);

            d.summary.days = (hq.stZQhq.shtDays);
            d.summary.fundDays = (hq.stZQhq.shtZkDays);
            d.summary.interestFrom = (hq.stZQhq.iJxFrom);
            d.summary.interestTo = (hq.stZQhq.iJxTo);
            d.summary.todayBuy = (hq.stZQhq.iTodayBuy);
            d.summary.fundUseDay = (hq.stZQhq.iZjUserDay);
            d.summary.fundFetchDay = (hq.stZQhq.iZjFetchDay);
            d.summary.premiumRate = (hq.stZQhq.fYJL);
            d.summary.conversionValue = (hq.stZQhq.fGZJZ);
        }

        if (hq.stTB != null) {
            applyTradeStatus(d, hq.stTB);
        }

        // The premium and leverage ratios divide by the float 100.0f; intrinsic value and implied
        // volatility are copied raw.
        HOptionHq dopt = hq.stOpt;
        if (dopt != null) {
            d.intrinsicValue = (dopt.fInstrinsicValue);
            d.premiumRatio = (dopt.fPremiumRatio / 100.0f);
            d.impliedVolatility = (dopt.fImpliedVolatility);
            d.leverageRatio = (dopt.fLeverageRatio / 100.0f);
        }

        // ticks is replaced whenever the stHK block exists; the direction is cast to short.
        if (hq.stHK != null) {
            d.ticks = new StockData.StockTicks();
            d.ticks.balancePrice = (hq.stHK.dBalancePrice);
            d.ticks.balanceVolume = (hq.stHK.lBalanceVol);
            d.ticks.referencePrice = (hq.stHK.dReferencePrice);
            d.ticks.lowLimitPrice = (hq.stHK.dLowLimitPrice);
            d.ticks.highLimitPrice = (hq.stHK.dHighLimitPrice);
            d.ticks.direction = ((short) hq.stHK.cDirection);
            d.ticks.imbalanceVolume = (hq.stHK.lImbalanceVol);
            d.ticks.buyLowLimitPrice = (hq.stHK.dBuyLowLimitPrice);
            d.ticks.buyHighLimitPrice = (hq.stHK.dBuyHighLimitPrice);
            d.ticks.sellLowLimitPrice = (hq.stHK.dSellLowLimitPrice);
            d.ticks.sellHighLimitPrice = (hq.stHK.dSellHighLimitPrice);
        }
    }

    /**
     * 将协议层的 {@link HTickData} 数组转换为应用层的分笔列表 ({@link model2.Dimensions}: shortA the minute,
     * intA the time, ratio the price, stamp the volume, shortB the in/out flag, intB the trade count,
     * intC the holding change)
     *
     * @param list 协议层的分笔数据数组
     * @return 应用层分笔数据列表
     */
    public static List<model2.Dimensions> toTickList(HTickData[] list) {
        // Elements must be non-null; the output keeps the input's order and count.
        if (list == null || list.length == 0) {
            return null;
        }

        List<model2.Dimensions> result = new ArrayList<>();

        for (HTickData hq : list) {
            model2.Dimensions item = new model2.Dimensions();
            item.shortA = (hq.shtMinute);
            item.intA = (hq.iTime);
            item.ratio = (hq.fNowPrice);
            item.stamp = (hq.uiNowVol);
            item.shortB = (hq.shtInOutFlag);
            item.intB = (hq.iTradeNum);
            item.intC = (hq.iVolInStockDif);

            result.add(item);
        }

        return result;
    }

    /**
     * 将技术指标配置协议响应转换为应用层的技术指标配置数据
     *
     * @param rsp 技术指标配置
     * @return 技术指标配置数据
     */
    public static SparseArray<DrawlineConfig> toDrawlineMap(GetDrawLineConfigRsp rsp) {
        // rsp must be non-null. Configs are keyed by formula id, so a later config with the same
        // id replaces an earlier one; entries are appended to item.entries, which DrawlineConfig
        // must supply already created.
        IndexDrawlineConfig[] configs = rsp.vData;
        if (configs == null || configs.length == 0) {
            return null;
        }

        SparseArray<DrawlineConfig> result = new SparseArray<>();
        for (IndexDrawlineConfig cfg : rsp.vData) {
            if (cfg != null) {
                DrawlineConfig item = new DrawlineConfig();
                item.formulaId = (cfg.formulaID);
                item.name = (cfg.name);
                item.graph = (cfg.graph);

                DrawlineItem[] items = cfg.vItem;
                if (items != null && items.length > 0) {
                    for (DrawlineItem i : items) {
                        if (i != null) {
                            DrawlineConfig.DrawlineEntry e = new DrawlineConfig.DrawlineEntry();
                            e.func = (i.func);
                            // Each of the four fields goes through toDrawlineField, which gives
                            // null for an absent field.
                            e.condition = (toDrawlineField(i.condition));
                            e.value = (toDrawlineField(i.value));
                            e.start = (toDrawlineField(i.start));
                            e.end = (toDrawlineField(i.end));
                            e.color = (i.color);
                            e.width = (i.width);
                            e.type = (i.type);
                            e.dWidth = (i.dWidth);

                            U2DMagicStickLineChunk[] chunks = i.vU2dMagicChunks;
                            if (chunks != null && chunks.length > 0) {
                                e.magicChunks = new ArrayList<>();
                                for (U2DMagicStickLineChunk d : i.vU2dMagicChunks) {
                                    if (d != null) {
                                        DrawlineConfig.MagicChunk c = new DrawlineConfig.MagicChunk();
                                        c.begin = (d.beg);
                                        c.end = (d.end);
                                        c.color = (d.color);

                                        e.magicChunks.add(c);
                                    }
                                }
                            }

                            // The left-to-right colours are stored by reference.
                            e.magicColors = (i.vL2RMagicColors);

                            item.entries.add(e);
                        }
                    }
                }

                result.put(item.formulaId, item);
            }
        }

        return result;
    }

    /**
     * 将协议层的 {@link HTransDataRsp} 响应转换为应用层的逐笔列表 ({@link model2.Counters}: stampA the trade
     * number, count the time, amount the price, stampB the volume, mode the side, stampC and stampD the
     * buy and the sell order numbers)
     *
     * @param rsp 逐笔成交数据响应
     * @return 应用层逐笔成交数据列表
     */
    public static List<model2.Counters> toTransactionList(HTransDataRsp rsp) {
        HTransaction[] list = rsp.vTrans;
        if (list == null || list.length == 0) {
            return null;
        }

        List<model2.Counters> result = new ArrayList<>();

        for (HTransaction hq : list) {
            model2.Counters item = new model2.Counters();
            // lTime is narrowed to int with a cast, and the boolean bType becomes mode 1 or 0. rsp
            // and its elements must be non-null.
            item.count = (int) (hq.lTime);
            item.stampA = (hq.lTradeNo);
            item.amount = (hq.dPrice);
            item.stampB = (hq.lVolume);
            item.mode = (byte) (hq.bType ? 1 : 0);
            item.stampC = (hq.lBuyNo);
            item.stampD = (hq.lSellNo);

            result.add(item);
        }

        return result;
    }

    /**
     * 将图标信息数组转换为应用层的图标数据
     *
     * @param icons 图标信息数组
     * @return 应用层图标数据
     */
    public static SparseArray<IconEntry> toIconMap(IndexDrawIcon[] icons) {
        if (icons == null || icons.length == 0) {
            return null;
        }

        // Icons are keyed by id with capacity set to the array length; a later icon with the same
        // id replaces an earlier one, and null entries are skipped.
        SparseArray<IconEntry> result = new SparseArray<>(icons.length);

        for (IndexDrawIcon hq : icons) {
            if (hq != null) {
                IconEntry item = new IconEntry();
                item.iconId = (hq.nIconId);
                item.iconName = (hq.sIconName);
                item.iconContent = (hq.vIconCont);

                result.put(item.iconId, item);
            }
        }

        return result;
    }

    /**
     * 将协议层的交易状态数据数组转换为应用层的 {@link TypeStatus} 数据
     *
     * @param type 类型，按此匹配状态数据的类型，未匹配时取第一条
     * @param time 时间
     * @param list 交易状态数组
     * @return 应用层交易状态数据
     */
    public static TypeStatus toTypeStatus(int type, long time, HTypeStatusData[] list) {
        // For type 0 or 1 the first status whose eType equals type is returned; with no match, or
        // for any other type, the first element's status is used. Example: type 1 over eTypes [0,
        // 1] returns the second, type 2 returns the first. Elements must be non-null.
        if (list == null || list.length == 0) {
            return null;
        }

        TypeStatus result = new TypeStatus();

        result.time = (time);

        for (HTypeStatusData hq : list) {
            if (type == 0) {
                if (hq.eType == 0) {
                    result.status = (CrosshairController.fromTypeStatus(hq.iStatus));
                    return result;
                }
            } else if (type == 1) {
                if (hq.eType == 1) {
                    result.status = (CrosshairController.fromTypeStatus(hq.iStatus));
                    return result;
                }
            }
        }

        result.status = (CrosshairController.fromTypeStatus(list[0].iStatus));

        return result;
    }

    /**
     * rsp must be non-null. Percent fields divide by the float 100.0F, while amounts, status,
     * ranks and position are copied raw; null reports are skipped.
     */
    public static List<ExtendData.ReportData> toReportDataList(HCWReportDataRsp rsp) {
        HCWReportData[] vData = rsp.vData;
        if (vData != null && vData.length != 0) {
            List<ExtendData.ReportData> list = new ArrayList<>();
            for (HCWReportData data : rsp.vData) {
                if (data != null) {
                    ExtendData.ReportData report = new ExtendData.ReportData();
                    report.market = data.market;
                    report.code = data.code;
                    report.name = data.name;
                    report.changeRatio = data.chg / 100.0F;
                    report.revenue = data.yysr;
                    report.revenueRatio = data.zsrRatio / 100.0F;
                    report.deductedNetProfit = data.kfjlr;
                    report.deductedNetProfitRatio = data.kfjlrRatio / 100.0F;
                    report.grossMarginRatio = data.xsmRatio / 100.0F;
                    report.netMarginRatio = data.xsjRatio / 100.0F;
                    report.debtRatio = data.zcfzRatio / 100.0F;
                    report.totalAssets = data.zzc;
                    report.totalLiabilities = data.zfz;
                    report.status = data.status;
                    report.positionRank = data.posRank;
                    report.position = data.position;
                    report.positionMd5 = data.positionMd5;
                    report.topRank = data.topRank;
                    report.profit = data.profit;
                    report.companyType = data.companyType;
                    list.add(report);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Always a one-element list for non-null data; the change is divided by 100.
     */
    public static List<StockData> toWarrantList(HWarrantHkData data) {
        if (data == null) {
            return null;
        }
        List<StockData> list = new ArrayList<>();
        StockData warrant = new StockData();
        warrant.market = data.shtMarket;
        warrant.code = data.sCode;
        warrant.name = data.sName;
        warrant.nowPrice = data.dNowPrice;
        warrant.changeValue = data.dChgValue;
        warrant.changeRatio = data.dChg / 100.0;
        list.add(warrant);
        return list;
    }

    /**
     * rsp must be non-null; copies the date, description and default flag of each non-null period.
     */
    public static List<ExtendData.PeriodItem> toPeriodList(HCWPeriodRsp rsp) {
        HCWPeriodItem[] vData = rsp.vData;
        if (vData != null && vData.length != 0) {
            List<ExtendData.PeriodItem> list = new ArrayList<>();
            for (HCWPeriodItem item : rsp.vData) {
                if (item != null) {
                    ExtendData.PeriodItem period = new ExtendData.PeriodItem();
                    period.date = item.iDate;
                    period.desc = item.sDesc;
                    period.isDefault = item.bDefault;
                    list.add(period);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Totals are set even when there are no items, in which case items stays null; pools stays
     * null for an item without pool stocks.
     */
    public static ExtendData.WinEffect toWinEffect(HWinEffectRsp rsp) {
        if (rsp == null) {
            return null;
        }
        ExtendData.WinEffect winEffect = new ExtendData.WinEffect();
        winEffect.dzTotal = rsp.iDZTotal;
        winEffect.ztTotal = rsp.iZTTotal;
        HWinEffectItem[] vData = rsp.vData;
        if (vData != null && vData.length > 0) {
            List<ExtendData.WinEffectItem> list = new ArrayList<>();
            for (HWinEffectItem item : rsp.vData) {
                if (item != null) {
                    ExtendData.WinEffectItem effectItem = new ExtendData.WinEffectItem();
                    effectItem.id = item.iId;
                    effectItem.ext = item.iExt;
                    effectItem.total = item.iTotal;
                    HWinEffectPoolItem[] poolItems = item.vData;
                    if (poolItems != null && poolItems.length > 0) {
                        List<ExtendData.PoolStock> pools = new ArrayList<>();
                        for (HWinEffectPoolItem poolItem : item.vData) {
                            if (poolItem != null) {
                                ExtendData.PoolStock stock = new ExtendData.PoolStock();
                                stock.market = poolItem.shtMarket;
                                stock.code = poolItem.sCode;
                                stock.name = poolItem.sName;
                                stock.ztFactors = poolItem.vZTYZ;
                                HTSNode[] vBelongTS = poolItem.vBelongTS;
                                if (vBelongTS != null && vBelongTS.length > 0) {
                                    stock.themes = new ExtendData.ThemeNode[vBelongTS.length];
                                    int index = 0;
                                    // Copies every theme node by index; unlike the checks above,
                                    // these nodes must be non-null.
                                    while (true) {
                                        if (index >= vBelongTS.length) {
                                            break;
                                        }
                                        HTSNode node = vBelongTS[index];
                                        stock.themes[index] = new ExtendData.ThemeNode();
                                        ExtendData.ThemeNode theme = stock.themes[index];
                                        theme.level = node.level;
                                        theme.market = node.market;
                                        theme.code = node.code;
                                        theme.name = node.name;
                                        index++;
                                    }
                                }
                                pools.add(stock);
                            }
                        }
                        effectItem.pools = pools;
                    }
                    list.add(effectItem);
                }
            }
            winEffect.items = list;
        }
        return winEffect;
    }

    /**
     * The change ratio divides by 100; the change value is raw.
     */
    private static AhPremium.Item toAhItem(HAHItem item) {
        if (item == null) {
            return null;
        }
        AhPremium.Item ahItem = new AhPremium.Item();
        ahItem.market = item.shtMarket;
        ahItem.code = item.sCode;
        ahItem.name = item.sName;
        ahItem.nowPrice = item.fNowPrice;
        ahItem.changeRatio = item.fChg / 100.0;
        ahItem.changeValue = item.dChangeValue;
        return ahItem;
    }

    /**
     * Types 0 and 3 keep every entry. Any other type drops entries with shtType 0 and keeps only
     * those whose shtType equals type: type 2 over shtTypes [0, 1, 2] keeps only the third.
     * Elements must be non-null for the filtering types.
     */
    public static List<FxInfo> toFxInfoList(int market, HFXInfo[] infos, int type) {
        if (infos != null && infos.length != 0) {
            List<FxInfo> list = new ArrayList<>();
            for (HFXInfo info : infos) {
                // types 0 and 3 keep every entry, other types keep only matching ones
                if (type != 0 && type != 3) {
                    short shtType = info.shtType;
                    if (shtType == 0 || type != 0 && type != shtType) {
                        continue;
                    }
                }
                list.add(toFxInfo(market, info));
            }
            return list;
        }
        return null;
    }

    /**
     * Null or code-less items give null; otherwise a one-element list whose premium rate is
     * divided by 100 and whose item sits on the A side for markets 0, 1, 66, 67 and 68.
     */
    public static List<AhPremium> toAhPremiumList(HAHItem item, double premiumRate) {
        AhPremium.Item ahItem = toAhItem(item);
        if (ahItem != null && !TextUtils.isEmpty(ahItem.code)) {
            List<AhPremium> list = new ArrayList<>(1);
            AhPremium premium = new AhPremium();
            premium.premiumRate = premiumRate / 100.0;
            int market = ahItem.market;
            // items outside these markets belong to the H-share side
            if (market != 0 && market != 1 && market != 67 && market != 66 && market != 68) {
                premium.hItem = ahItem;
            } else {
                premium.aItem = ahItem;
            }
            list.add(premium);
            return list;
        }
        return null;
    }

    /**
     * Each info becomes a TenderOffer under the caller's market; a null info gives a null element,
     * since toTenderOffer returns null for it.
     */
    public static List<TenderOffer> toTenderOfferList(int market, HYYInfo[] infos) {
        if (infos != null && infos.length != 0) {
            List<TenderOffer> list = new ArrayList<>();
            for (HYYInfo info : infos) {
                list.add(toTenderOffer(market, info));
            }
            return list;
        }
        return null;
    }

    /**
     * Each pair gets both sides through toAhItem, so a missing side is null; the premium is
     * divided by 100 and elements must be non-null.
     */
    public static List<AhPremium> toAhStockList(HAHStock[] stocks) {
        if (stocks != null && stocks.length != 0) {
            List<AhPremium> list = new ArrayList<>();
            for (HAHStock stock : stocks) {
                AhPremium premium = new AhPremium();
                premium.premiumRate = stock.fPremiumRate / 100.0;
                premium.aItem = toAhItem(stock.stAItem);
                premium.hItem = toAhItem(stock.stHItem);
                list.add(premium);
            }
            return list;
        }
        return null;
    }

    private static TenderOffer toTenderOffer(int market, HYYInfo info) {
        if (info == null) {
            return null;
        }
        TenderOffer offer = new TenderOffer();
        // The offer's market is supplied by the caller; HYYInfo carries only its target's.
        offer.market = market;
        offer.code = info.sCode;
        offer.name = info.sName;
        offer.targetMarket = info.shtBdMarket;
        offer.targetCode = info.sBdCode;
        offer.targetPrice = info.dBdPrice;
        offer.type = info.shtType;
        offer.status = info.shtStatus;
        offer.price = info.dPrice;
        offer.startDate = info.iStartDate;
        offer.endDate = info.iEndDate;
        offer.volume = info.dVol;
        // dYJL is divided by 100 into a fraction, so 12 becomes 0.12.
        offer.premiumRatio = info.dYJL / 100.0;
        return offer;
    }

    /**
     * One K-line per element, elements non-null. Amplitude and turnover divide by the float
     * 100.0F, and date and time stay at defaults when sttDateTime is absent.
     */
    public static List<KLineData> toKLineList(HAnalyData[] datas) {
        if (datas != null && datas.length != 0) {
            List<KLineData> list = new ArrayList<>();
            for (HAnalyData data : datas) {
                KLineData kLine = new KLineData();
                kLine.open = data.fOpen;
                kLine.high = data.fHigh;
                kLine.low = data.fLow;
                kLine.close = data.fClose;
                kLine.amount = data.fAmount;
                kLine.volume = data.lVolume;
                kLine.settlementPrice = data.dSettlementPrice;
                kLine.atpVolume = data.uiAtpVolume;
                kLine.atpAmount = data.dAtpAmount;
                kLine.atpTradeNum = data.uiAtpTradeNum;
                HDateTime sttDateTime = data.sttDateTime;
                if (sttDateTime != null) {
                    kLine.date = sttDateTime.iDate;
                    kLine.time = sttDateTime.shtTime;
                }
                kLine.amplitude = data.fZhenfu / 100.0F;
                kLine.turnoverRate = data.fTurnoverRate / 100.0F;
                kLine.limitUpPrice = data.fZTPrice;
                kLine.limitDownPrice = data.fDTPrice;
                kLine.auctionVolume = data.uiAuctionvolume;
                kLine.auctionAmount = data.fAucAmount;
                list.add(kLine);
            }
            return list;
        }
        return null;
    }

    /**
     * rsp must be non-null. Every key is kept, an absent or empty array giving an empty list;
     * labels take the name and the factor type mapped by MarketHelper.toFactorType.
     */
    public static Map<String, List<Label>> toLabelMap(StkZNFactorBatchRsp rsp) {
        Map<String, HitFactorBatchInfo[]> mapFactorData = rsp.mapFactorData;
        if (mapFactorData != null && !mapFactorData.isEmpty()) {
            Map<String, List<Label>> map = new HashMap<>();
            Iterator<Map.Entry<String, HitFactorBatchInfo[]>> iterator = rsp.mapFactorData.entrySet().iterator();
            while (iterator.hasNext()) {
                List<Label> list = new ArrayList<>();
                Map.Entry<String, HitFactorBatchInfo[]> entry = iterator.next();
                HitFactorBatchInfo[] value = entry.getValue();
                if (value != null && value.length > 0) {
                    for (HitFactorBatchInfo info : value) {
                        list.add(new Label(info.sName, MarketHelper.toFactorType(info.iType)));
                    }
                }
                map.put(entry.getKey(), list);
            }
            return map;
        }
        return null;
    }

    /**
     * rsp must be non-null and the result is never null, only empty. Each list is keyed by the
     * quoteKey of the stock's set code and code, a later stock replacing an earlier one with the
     * same key.
     */
    public static SparseArray<List<KLineData>> toKLineArray(HKLineDataByPeriodRsp rsp) {
        SparseArray<List<KLineData>> array = new SparseArray<>();
        HStockAnalyData[] vStockAnalyData = rsp.vStockAnalyData;
        if (vStockAnalyData != null && vStockAnalyData.length > 0) {
            for (HStockAnalyData data : vStockAnalyData) {
                if (data != null && data.stStock != null) {
                    // toKLineList gives null for an absent or empty array, so such stocks are left
                    // out.
                    List<KLineData> list = toKLineList(data.vAnalayData);
                    if (list != null && !list.isEmpty()) {
                        HStockUnique stStock = data.stStock;
                        array.put(UPMarketDataCache.quoteKey(stStock.shtSetcode, stStock.sCode), list);
                    }
                }
            }
        }
        return array;
    }

    /**
     * rsp must be non-null and the result is never null. Each list is created only when its array
     * exists, so an empty array gives an empty list and an absent one null; array elements must be
     * non-null.
     */
    public static FactorInfo toFactorInfo(StkZNFactorRsp rsp) {
        FactorInfo factorInfo = new FactorInfo();
        PoolInfo[] vecSelectedPool = rsp.vecSelectedPool;
        // index serves only the theme loop below; the pool and hit-factor loops do not touch it.
        int index = 0;
        if (vecSelectedPool != null) {
            factorInfo.pools = new ArrayList<>();
            for (PoolInfo info : rsp.vecSelectedPool) {
                FactorInfo.Pool pool = new FactorInfo.Pool();
                pool.type = info.type;
                pool.formulaId = info.iformulaId;
                pool.name = info.sPoolName;
                pool.text = info.sText;
                pool.url = info.sUrl;
                factorInfo.pools.add(pool);
            }
        }
        if (rsp.vecHitFactor != null) {
            factorInfo.hitFactors = new ArrayList<>();
            for (HitFactorInfo info : rsp.vecHitFactor) {
                FactorInfo.HitFactor hitFactor = new FactorInfo.HitFactor();
                hitFactor.type = info.sFactorType;
                hitFactor.name = info.sFactorName;
                hitFactor.text = info.sText;
                hitFactor.url = info.sUrl;
                factorInfo.hitFactors.add(hitFactor);
            }
        }
        if (rsp.vecThemeInfo != null) {
            factorInfo.themes = new ArrayList<>();
            ThemeInfo[] vecThemeInfo = rsp.vecThemeInfo;
            int length = vecThemeInfo.length;
            for (; index < length; index++) {
                ThemeInfo info = vecThemeInfo[index];
                FactorInfo.Theme theme = new FactorInfo.Theme();
                theme.blockName = info.sBlockName;
                theme.text = info.sText;
                theme.market = info.shtBlkMarket;
                theme.code = info.sBlkCode;
                theme.factoryName = info.sFactoryName;
                factorInfo.themes.add(theme);
            }
        }
        return factorInfo;
    }

    /**
     * The same response as its readers read it (share data): the selected pools as the notice
     * rows (type, formula id as category, name, text, url), the hit factors as the report rows
     * (name, type as source, text as date, url), the themes as the theme rank rows (block market
     * and code, name, text as reason).
     */
    public static ShareData toShareData(StkZNFactorRsp rsp) {
        // Sections follow toFactorInfo: an absent source array leaves its list null here too.
        FactorInfo info = toFactorInfo(rsp);
        ShareData data = new ShareData();
        if (info.pools != null) {
            data.newsList = new ArrayList<>();
            for (FactorInfo.Pool pool : info.pools) {
                ShareData.NewsItem item = new ShareData.NewsItem();
                item.type = pool.type;
                item.category = pool.formulaId;
                item.title = pool.name;
                item.content = pool.text;
                item.url = pool.url;
                data.newsList.add(item);
            }
        }
        if (info.hitFactors != null) {
            data.reportList = new ArrayList<>();
            for (FactorInfo.HitFactor hit : info.hitFactors) {
                ShareData.ReportItem item = new ShareData.ReportItem();
                item.title = hit.name;
                item.source = hit.type;
                item.date = hit.text;
                item.url = hit.url;
                data.reportList.add(item);
            }
        }
        if (info.themes != null) {
            data.items = new ArrayList<>();
            for (FactorInfo.Theme theme : info.themes) {
                ShareData.Item item = new ShareData.Item();
                item.market = theme.market;
                item.code = theme.code;
                item.conceptNames = theme.blockName;
                item.reason = theme.text;
                data.items.add(item);
            }
        }
        return data;
    }

    /**
     * Flattens a three-level map into one list, parents before children: key A with sub-key B and
     * names [x] give StockBlock(A), StockBlock(A, B), StockBlock(B, x). Empty keys, sub-keys and
     * names are skipped along with everything under them, and the order follows the maps'
     * iteration.
     */
    public static List<StockBlock> toBlockLevelList(HTsBlockLevelRsp rsp) {
        Map<String, Map<String, String[]>> mTsLevel = rsp.mTsLevel;
        if (mTsLevel != null && mTsLevel.size() != 0) {
            List<StockBlock> list = new ArrayList<>();
            for (Map.Entry<String, Map<String, String[]>> entry : rsp.mTsLevel.entrySet()) {
                if (entry == null) {
                    continue;
                }
                String key = entry.getKey();
                if (!TextUtils.isEmpty(key)) {
                    list.add(new StockBlock(key));
                    Map<String, String[]> value = entry.getValue();
                    if (value != null && value.size() > 0) {
                        for (Map.Entry<String, String[]> subEntry : value.entrySet()) {
                            if (subEntry == null) {
                                continue;
                            }
                            String subKey = subEntry.getKey();
                            if (!TextUtils.isEmpty(subKey)) {
                                list.add(new StockBlock(key, subKey));
                                String[] names = subEntry.getValue();
                                if (names != null && names.length > 0) {
                                    for (String s : names) {
                                        if (!TextUtils.isEmpty(s)) {
                                            list.add(new StockBlock(subKey, s));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Sets limit-up state and the leading block on any StockBase; stock.market must be set first,
     * because the block copies it.
     */
    private static void fillZtAndBlock(SZTData data, BlockBasicInfo info, StockBase stock) {
        if (data != null) {
            // extraTexts is replaced whenever limit-up data exists, even if no text results,
            // dropping any earlier entries.
            stock.extraTexts = new SparseArray<>();
            String s = describeLimitUp(data);
            byte bZT = data.bZT;
            boolean isLimitUp = true;
            if (bZT != 1) {
                isLimitUp = false;
            }
            stock.isLimitUp = isLimitUp;
            // limitUpDays is set only on a current limit-up (bZT 1); otherwise it keeps its prior
            // value.
            if (isLimitUp) {
                stock.limitUpDays = data.iBoardDays;
            }
            // The text is stored under key 100; the second describeLimitUp call gives the same
            // result as the first.
            if (!TextUtils.isEmpty(s)) {
                stock.extraTexts.put(100, describeLimitUp(data));
            }
        }
        // blocks is replaced by a one-element list holding the leading block.
        if (info != null) {
            stock.blocks = new ArrayList<>();
            model2.StockData.Block block = new model2.StockData.Block();
            block.market = stock.market;
            block.code = info.sCode;
            block.name = info.sName;
            stock.blocks.add(block);
        }
    }

    /**
     * Each key with a non-empty broker array gets a Broker array of the same length; keys with
     * null or empty arrays are left out. A null or empty map gives null, and elements must be
     * non-null.
     */
    private static SparseArray<BrokerQueue.Broker[]> toBrokerArray(Map<Integer, HBrokerData[]> map) {
        if (map != null && !map.isEmpty()) {
            SparseArray<BrokerQueue.Broker[]> array = new SparseArray<>();
            for (Map.Entry<Integer, HBrokerData[]> entry : map.entrySet()) {
                Integer key = entry.getKey();
                HBrokerData[] value = entry.getValue();
                if (value != null && value.length > 0) {
                    BrokerQueue.Broker[] brokers = new BrokerQueue.Broker[value.length];
                    for (int index = 0; index < value.length; index++) {
                        BrokerQueue.Broker broker = new BrokerQueue.Broker();
                        brokers[index] = broker;
                        HBrokerData data = value[index];
                        broker.id = data.sId;
                        broker.enName = data.sEnName;
                        broker.enShortName = data.sEnShtName;
                        broker.cnName = data.sChName;
                        broker.cnShortName = data.sChShtName;
                    }
                    array.put(key, brokers);
                }
            }
            return array;
        }
        return null;
    }

    /**
     * Concentration and earning ratios divide by 100 and prices are raw. chips stays null when
     * vChip is absent or empty, and its elements must be non-null.
     */
    private static ChipData.Distribution toChipDistribution(CYQData data) {
        if (data == null) {
            return null;
        }
        ChipData.Distribution distribution = new ChipData.Distribution();
        distribution.avgCost = data.fAvgCost;
        distribution.concentrationRatio = data.fConcentrationRatio / 100.0;
        distribution.earningRatio = data.fEarningRatio / 100.0;
        distribution.supportPrice = data.fSupportPrice;
        distribution.pressurePrice = data.fPressurePrice;
        PriceVolume[] vChip = data.vChip;
        if (vChip != null && vChip.length > 0) {
            distribution.chips = new ArrayList<>();
            for (PriceVolume volume : data.vChip) {
                ChipData.Chip chip = new ChipData.Chip();
                chip.price = volume.fPrice;
                chip.volume = volume.fVolume;
                distribution.chips.add(chip);
            }
        }
        return distribution;
    }

    /**
     * Returns null for null input; each side goes through toBrokerArray and may be null.
     */
    public static BrokerQueue toBrokerQueue(HBrokerQueue queue) {
        if (queue == null) {
            return null;
        }
        BrokerQueue brokerQueue = new BrokerQueue();
        brokerQueue.setCode = queue.shtSetcode;
        brokerQueue.code = queue.sCode;
        brokerQueue.buyBrokers = toBrokerArray(queue.buySide);
        brokerQueue.sellBrokers = toBrokerArray(queue.sellSide);
        return brokerQueue;
    }

    private static DrawlineData.Field toDrawlineField(DrawlineField field) {
        if (field != null) {
            DrawlineData.Field drawlineField = new DrawlineData.Field();
            drawlineField.type = field.type;
            drawlineField.data = field.data;
            drawlineField.title = field.title;
            return drawlineField;
        }
        return null;
    }

    /**
     * rsp and its elements must be non-null. Dashes are stripped from sDate before parsing, so a
     * dashed yyyy-MM-dd becomes an eight-digit number; a parse failure is logged through MarketLog
     * and leaves date at its default. Both distributions and both gain and loss summaries may be
     * null.
     */
    public static List<ChipData> toChipDataList(Context context, CYQRsp rsp) {
        CYQDataByDate[] vData = rsp.vData;
        if (vData != null && vData.length != 0) {
            List<ChipData> list = new ArrayList<>();
            for (CYQDataByDate date : rsp.vData) {
                ChipData chipData = new ChipData();
                if (!TextUtils.isEmpty(date.sDate)) {
                    String s = date.sDate.replaceAll("-", "");
                    try {
                        chipData.date = Integer.parseInt(s);
                    } catch (Exception e) {
                        MarketLog.log(context, "dataFromCYQRspData - date format error!", e.getMessage());
                    }
                }
                chipData.closePrice = date.dClosePrice;
                chipData.distribution = toChipDistribution(date.stData);
                chipData.mainDistribution = toChipDistribution(date.stMainData);
                chipData.gainData = toChipSummary(date.stGainData);
                chipData.lossData = toChipSummary(date.stLossData);
                chipData.beginRegion90 = date.fBeginRegion90;
                chipData.endRegion90 = date.fEndRegion90;
                chipData.beginRegion70 = date.fBeginRegion70;
                chipData.endRegion70 = date.fEndRegion70;
                chipData.concentration90 = date.fConcenRatio90;
                chipData.concentration70 = date.fConcenRatio70;
                list.add(chipData);
            }
            return list;
        }
        return null;
    }

    // 80 is the character 'P'
    private static short flagToShort(byte flag) {
        // Any other value gives 0; used for the call/put and option-type flags.
        if (flag == 80) {
            return 1;
        }
        return 0;
    }

    /**
     * Fills name, precision, status, type and sub-type from the local code table by market and
     * code; nothing changes when data is null, the code is empty or no stock is found.
     */
    public static void fillFromStore(Context context, StockData data) {
        if (data != null && !TextUtils.isEmpty(data.code)) {
            StockData stock = StockSearchHelper.findStock(context, data.market, data.code);
            if (stock != null) {
                data.name = stock.name;
                data.precise = stock.precise;
                data.status = stock.status;
                data.type = stock.type;
                data.subType = stock.subType;
            }
        }
    }

    /** The stocks with each code's entries together, codes in the order first seen. */
    public static List<StockData> groupByCode(List<?> stocks) {
        // Groups by code in a LinkedHashMap, so codes keep the order first seen and entries within
        // a code keep list order: codes A, B, A, C give A, A, B, C. Every element must be a
        // StockData, and market is not part of the key.
        Map<String, List<StockData>> groups = new LinkedHashMap<>();
        for (Object o : stocks) {
            StockData stock = (StockData) o;
            List<StockData> group = groups.get(stock.code);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(stock.code, group);
            }
            group.add(stock);
        }
        List<StockData> result = new ArrayList<>();
        for (List<StockData> group : groups.values()) {
            result.addAll(group);
        }
        return result;
    }

    /**
     * Groups options by monthKey in first-seen order and, within each group, into one row per
     * strike price in first-seen order. optionType 0 fills the row's call and any other value its
     * put; a later option of the same side and strike replaces the earlier. Items without option
     * info are skipped, and OptionHelper.sortGroups orders the result.
     */
    public static List<OptionGroup> toOptionGroups(List<StockData> list) {
        List<OptionGroup> groups = new ArrayList<>();
        Map<Object, OptionGroup> groupMap = new HashMap<>();
        Map<Object, Map<Object, OptionGroup.Row>> rowMaps = new HashMap<>();
        for (StockData item : list) {
            OptionInfo option = item.optionInfo;
            if (option != null) {
                OptionGroup group = groupMap.get(option.monthKey);
                if (group == null) {
                    group = new OptionGroup();
                    groupMap.put(item.optionInfo.monthKey, group);
                    OptionInfo info = item.optionInfo;
                    group.monthKey = info.monthKey;
                    group.monthName = info.monthName;
                    group.underlyingMarket = info.underlyingMarket;
                    group.underlyingCode = info.underlyingCode;
                    group.remainDays = info.remainDays;
                    groups.add(group);
                }
                if (group.rows == null) {
                    group.rows = new ArrayList<>();
                }
                Map<Object, OptionGroup.Row> rowMap = rowMaps.get(group.monthKey);
                if (rowMap == null) {
                    rowMap = new HashMap<>();
                    rowMaps.put(group.monthKey, rowMap);
                }
                // Rows are looked up per month, so the same strike in two months gives two
                // separate rows.
                OptionGroup.Row row = rowMap.get(item.optionInfo.strikePrice);
                if (row == null) {
                    row = new OptionGroup.Row();
                    row.strikePrice = item.optionInfo.strikePrice;
                    group.rows.add(row);
                    rowMap.put(row.strikePrice, row);
                }
                if (item.optionInfo.optionType == 0) {
                    row.call = item;
                    continue;
                }
                row.put = item;
            }
        }
        return OptionHelper.sortGroups(groups);
    }

    // QuoteSource -> StockData
    public static StockData toQuote(QuoteSource source) {
        // Returns null for null input. category takes the source's stockType while type takes its
        // type, and flag is narrowed to byte.
        if (source == null) {
            return null;
        }
        StockData stock = new StockData();
        stock.market = source.market;
        stock.code = source.code;
        stock.name = source.name;
        int statusCode = source.statusCode;
        stock.statusCode = statusCode;
        // 状态码非 200 时按市场和状态码取错误文案；否则保留服务端状态文案。
        if (statusCode != 200) {
            stock.statusText = RequestHeaders.getErrorText(source.market, statusCode);
        } else {
            stock.statusText = source.statusText;
        }
        // The code table's kind of security, as the pages that look a stock up in it read it.
        stock.category = source.stockType;
        stock.type = source.type;
        stock.flag = (byte) source.flag;
        stock.refreshTime = source.refreshTime;
        stock.revision = source.revision;
        stock.group = source.group;
        stock.order = source.order;
        stock.remark = source.remark;
        return stock;
    }


    // Timing: turns the server's yyyyMMdd dates and HHmmss times into millis.
    public static Timing toTimeInfo(HCurTimeRsp rsp) {
        // The result is never null; start and end stay at defaults when their date or time fails
        // the checks, while first, second and third always take the raw dates of a non-null
        // response.
        Timing timing = new Timing();
        if (rsp != null) {
            int date = rsp.iCurDate;
            // Only dates strictly between 10000000 and 99999999 with a positive time pass, so a
            // time of 0 leaves start unset.
            if (date > 10000000 && date < 99999999 && rsp.iCurTime > 0) {
                int year = date / 10000;
                int month = (date / 100) % 100;
                int day = date % 100;
                Calendar start = Calendar.getInstance();
                // Calendar months count from 0, hence month - 1. A time of 93005 gives hour 9,
                // minute 30, second 5; milliseconds are not set, so they carry over from the
                // current clock.
                start.set(year, month - 1, day);
                int time = rsp.iCurTime;
                int hour = time / 10000;
                int minute = (time / 100) % 100;
                int second = time % 100;
                start.set(Calendar.HOUR_OF_DAY, hour);
                start.set(Calendar.MINUTE, minute);
                start.set(Calendar.SECOND, second);
                timing.start = start.getTimeInMillis();
            }
            int tradeDate = rsp.iTradeDate;
            if (tradeDate > 10000000 && tradeDate < 99999999 && rsp.iTradeTime > 0) {
                int year = tradeDate / 10000;
                int month = (tradeDate / 100) % 100;
                int day = tradeDate % 100;
                Calendar end = Calendar.getInstance();
                end.set(year, month - 1, day);
                int time = rsp.iTradeTime;
                int hour = time / 10000;
                int minute = (time / 100) % 100;
                int second = time % 100;
                end.set(Calendar.HOUR_OF_DAY, hour);
                end.set(Calendar.MINUTE, minute);
                end.set(Calendar.SECOND, second);
                timing.end = end.getTimeInMillis();
            }
            timing.first = rsp.iCurDate;
            timing.second = rsp.iTradeDate;
            timing.third = rsp.iLastTradeDate;
        }
        return timing;
    }

    /** 编码为 (year+1)*10000+month 的键。 */
    public static int encodeDateKey(int year, int month) {
        // Example: year 99 and month 7 give 100 * 10000 + 7 = 1000007; months 1 to 12 keep the
        // last four digits distinct within a year.
        return (year + 1) * 10000 + month;
    }

    // DDE: 把 HQSys.HDDERank[] 转成 List<DdeRank>。
    public static List<DdeRank> toDdeRankList(HDDERank[] ranks) {
        // Null entries are skipped; change and turnover divide by 100, the DDE figures are raw. An
        // empty array gives an empty list, unlike most converters here.
        if (ranks == null) {
            return null;
        }
        List<DdeRank> list = new ArrayList<>();
        for (HDDERank r : ranks) {
            if (r == null) {
                continue;
            }
            DdeRank d = new DdeRank();
            d.market = r.shtSetcode;
            d.code = r.sCode;
            d.price = r.fNowPrice;
            d.name = r.sName;
            d.change = r.fChg / 100.0;
            d.turnoverRate = r.fTurnoverRate / 100.0;
            d.ddx = r.fDDX;
            d.ddy = r.fDDY;
            d.ddz = r.fDDZ;
            d.ddf = r.fDDF;
            d.ddx5 = r.fDDX5;
            d.ddy5 = r.fDDY5;
            d.ddx60 = r.fDDX60;
            d.ddy60 = r.fDDY60;
            list.add(d);
        }
        return list;
    }

    // CYQDataSimple -> ChipData.ChipSummary
    private static ChipData.ChipSummary toChipSummary(CYQDataSimple data) {
        // Null for null input; chips stays null when vChip is absent or empty, and its elements
        // must be non-null.
        if (data == null) {
            return null;
        }
        ChipData.ChipSummary summary = new ChipData.ChipSummary();
        if (data.vChip != null && data.vChip.length > 0) {
            List<ChipData.ChipLevel> levels = new ArrayList<>();
            for (PriceVolume pv : data.vChip) {
                ChipData.ChipLevel level = new ChipData.ChipLevel();
                level.price = pv.fPrice;
                level.volume = pv.fVolume;
                levels.add(level);
            }
            summary.chips = levels;
        }
        return summary;
    }

    // HQSys.HDDZData[] -> List<Group2>
    public static List<Group2> toMoneyFlowList(HDDZData[] data) {
        // Elements must be non-null; each entry's three flows go through convertMoneyFlow and may
        // each be null.
        if (data == null || data.length == 0) {
            return null;
        }
        List<Group2> list = new ArrayList<>();
        for (HDDZData one : data) {
            Group2 flow = new Group2();
            flow.type = one.iTime;
            flow.first = convertMoneyFlow(one.stMfAmt);
            flow.second = convertMoneyFlow(one.stMfVol);
            flow.third = convertMoneyFlow(one.stMfNum);
            list.add(flow);
        }
        return list;
    }

    /**
     * Example: 3, 12 and 0 give "3_12_0".
     */
    public static String joinKey(int nIndex, int key, int index) {
        return nIndex + "_" + key + "_" + index;
    }

    // HQSys.HDxjl[] -> List<Summary>
    public static List<Summary> toLargeOrderList(HDxjl[] data) {
        // Elements must be non-null; the change divides by 100, while volume, time, type and count
        // are raw.
        if (data == null || data.length == 0) {
            return null;
        }
        List<Summary> list = new ArrayList<>();
        for (HDxjl one : data) {
            Summary large = new Summary();
            large.market = one.shtSetcode;
            large.code = one.sCode;
            large.name = one.sName;
            large.price = one.fNowPrice;
            large.change = one.fChg / 100.0;
            large.volume = one.dOrderVol;
            large.time = one.iOrderTime;
            large.category = one.iShtType;
            large.num = one.iNum;
            list.add(large);
        }
        return list;
    }

    /**
     * Replaces stock.flags with a fresh object. Each status chain copies only the values it lists
     * (1 to 5, 1 to 3, 1 to 4 or 0 to 2) and leaves any other value at the field's default, while
     * isDelisted and flagBits take their sources directly.
     */
    private static void applyTradeStatus(StockData stock, HStockTB data) {
        StockData.StockFlags flags = new StockData.StockFlags();
        stock.flags = flags;
        if (data.shtZRType == 1) {
            flags.isSuspended = 1;
        } else if (data.shtZRType == 2) {
            flags.isSuspended = 2;
        } else if (data.shtZRType == 3) {
            flags.isSuspended = 3;
        } else if (data.shtZRType == 4) {
            flags.isSuspended = 4;
        } else if (data.shtZRType == 5) {
            flags.isSuspended = 5;
        }
        if (data.shtZRStatus == 1) {
            flags.isNew = 1;
        } else if (data.shtZRStatus == 2) {
            flags.isNew = 2;
        } else if (data.shtZRStatus == 3) {
            flags.isNew = 3;
        } else if (data.shtZRStatus == 4) {
            flags.isNew = 4;
        } else if (data.shtZRStatus == 5) {
            flags.isNew = 5;
        }
        if (data.shtFC == 1) {
            flags.isSt = 1;
        } else if (data.shtFC == 2) {
            flags.isSt = 2;
        } else if (data.shtFC == 3) {
            flags.isSt = 3;
        }
        // shtType is narrowed to byte with a cast.
        flags.isDelisted = (byte) data.shtType;
        if (data.shtTpStatus == 1) {
            flags.isHalted = 1;
        } else if (data.shtTpStatus == 2) {
            flags.isHalted = 2;
        } else if (data.shtTpStatus == 3) {
            flags.isHalted = 3;
        }
        if (data.shtCQCXStatus == 1) {
            flags.isMarginable = 1;
        } else if (data.shtCQCXStatus == 2) {
            flags.isMarginable = 2;
        } else if (data.shtCQCXStatus == 3) {
            flags.isMarginable = 3;
        } else if (data.shtCQCXStatus == 4) {
            flags.isMarginable = 4;
        }
        if (data.cDiffRight == 0) {
            flags.isShortable = 0;
        } else if (data.cDiffRight == 1) {
            flags.isShortable = 1;
        } else if (data.cDiffRight == 2) {
            flags.isShortable = 2;
        }
        flags.flagBits = data.shtMarketMakeCount;
    }

    // HQSys.HFXInfo -> FxInfo
    private static FxInfo toFxInfo(int index, HFXInfo data) {
        // index holds the market passed by the caller. Issue methods 0 to 3 are copied; any other
        // value leaves method at its default.
        if (data == null) return null;
        FxInfo fx = new FxInfo();
        fx.index = index;
        fx.code = data.sCode;
        fx.name = data.sName;
        fx.bdCode = data.sBdCode;
        fx.type = data.shtType;
        fx.price = data.dPrice;
        fx.lowPrice = data.dLowPrice;
        fx.highPrice = data.dHighPrice;
        fx.startDate = data.iStartDate;
        fx.endDate = data.iEndDate;
        fx.minVol = data.dMinVol;
        fx.maxVol = data.dMaxVol;
        fx.vol = data.dVol;
        if (data.shtFXMethod == 0) {
            fx.method = 0;
        } else if (data.shtFXMethod == 1) {
            fx.method = 1;
        } else if (data.shtFXMethod == 2) {
            fx.method = 2;
        } else if (data.shtFXMethod == 3) {
            fx.method = 3;
        }
        return fx;
    }

    /**
     * A current limit-up wins, then a previous-day one, then a positive pair of strong and board
     * days; otherwise the text is empty. The first two forms use a fixed label when board days is
     * 1 and embed the day count otherwise; the third embeds both counts.
     */
    private static String describeLimitUp(SZTData ztData) {
        if (ztData.bZT == 1) {
            return ztData.iBoardDays == 1 ? "\u9996\u677f" : (ztData.iBoardDays + "\u8fde\u677f");
        }
        if (ztData.bPreZT == 1) {
            return ztData.iBoardDays == 1 ? "\u6628\u65e5\u6da8\u505c" : ("\u6628\u65e5" + ztData.iBoardDays + "\u8fde\u677f");
        }
        if (ztData.iStrongDays > 0 && ztData.iZDTDays > 0) {
            return ztData.iStrongDays + "\u5929" + ztData.iZDTDays + "\u677f";
        }
        return "";
    }

    // HQSys.HMFlowRank[] -> List<DefaultFlagIndicator>
    public static List<DefaultFlagIndicator> toFlowRankList(HMFlowRank[] data) {
        // Elements must be non-null. The change value is raw while the change rate divides by 100,
        // and fillZtAndBlock runs after market is set.
        if (data == null || data.length == 0) return null;
        List<DefaultFlagIndicator> list = new ArrayList<>();
        for (HMFlowRank item : data) {
            DefaultFlagIndicator flow = new DefaultFlagIndicator();
            flow.market = item.shtSetcode;
            flow.code = item.sCode;
            flow.name = item.sName;
            flow.nowPrice = item.fNowPrice;
            flow.change = item.fChange;
            flow.changeRate = item.fChg / 100.0;
            // Markets in this list use parseHSTradeStatus, and every other market uses
            // parseTradeStatus.
            if (flow.market == 0 || flow.market == 1 || flow.market == 3 || flow.market == 64
                    || flow.market == 10 || flow.market == 12) {
                flow.transactionStatus = QuoteUtils.parseHSTradeStatus(item.bTransactionStatus);
            } else {
                flow.transactionStatus = QuoteUtils.parseTradeStatus(item.bTransactionStatus);
            }
            flow.dayFlow = toFlowTrend(item.fDayMFlowTrend);
            flow.day3Flow = toFlowTrend(item.f3DayMFlowTrend);
            flow.day5Flow = toFlowTrend(item.f5DayMFlowTrend);
            flow.day10Flow = toFlowTrend(item.f10DayMFlowTrend);
            flow.min3Flow = toFlowTrend(item.f3MinMFlowTrend);
            flow.min5Flow = toFlowTrend(item.f5MinMFlowTrend);
            flow.min10Flow = toFlowTrend(item.f10MinMFlowTrend);
            flow.min30Flow = toFlowTrend(item.f30MinMFlowTrend);
            flow.min60Flow = toFlowTrend(item.f60MinMFlowTrend);
            // The rank page's columns: price, the day's big and mid orders (77, 78) and the main
            // flow of 1, 3, 5 and 10 days (7/8 to 83/84), as the servant sorts them (108, 110, 100-107).
            flow.price = item.fNowPrice;
            // trend1 to trend3 split the day's flow into big, mid and main parts; trend4 to trend6
            // give the main flow of the three-, five- and ten-day windows.
            flow.trend1 = toTrend(item.fDayMFlowTrend, 1);
            flow.trend2 = toTrend(item.fDayMFlowTrend, 2);
            flow.trend3 = toTrend(item.fDayMFlowTrend, 0);
            flow.trend4 = toTrend(item.f3DayMFlowTrend, 0);
            flow.trend5 = toTrend(item.f5DayMFlowTrend, 0);
            flow.trend6 = toTrend(item.f10DayMFlowTrend, 0);
            fillZtAndBlock(item.ztData, item.leadBlock, flow);
            list.add(flow);
        }
        return list;
    }

    // 驱动池数据：把 HDZPoolRsp 填入 MarketDataSet
    public static void fillDrivePool(MarketDataSet dataSet, HDZPoolRsp rsp, int[] fields) {
        // Date and total are set even when there is no drive data, and announcements only when
        // vData has entries. Each drive's stocks go through fillFields with the same fields, and
        // items stays null for a drive without stocks.
        if (rsp == null) return;
        dataSet.setDate(rsp.iDate);
        dataSet.setTotal(rsp.iTotal);
        if (rsp.vData != null && rsp.vData.length > 0) {
            List<Announcement2> driveList = new ArrayList<>();
            for (HDZData item : rsp.vData) {
                if (item == null) continue;
                Announcement2 d = new Announcement2();
                d.uniqueId = item.iUniqueId;
                d.driveId = item.sDriveId;
                d.driveName = item.sDriveName;
                d.driveType = item.iDriveType;
                d.driveContent = item.sDriveContent;
                d.total = item.iTotal;
                if (item.vData != null && item.vData.length > 0) {
                    List<model2.StockData> stockList = new ArrayList<>();
                    for (HQtExtend qt : item.vData) {
                        if (qt == null) continue;
                        model2.StockData quote = new model2.StockData();
                        fillFields(qt, quote, fields);
                        stockList.add(quote);
                    }
                    d.items = stockList;
                }
                driveList.add(d);
            }
            dataSet.setAnnouncements(driveList);
        }
    }

    // HQSys.HMFlowTrend -> DefaultFlagIndicator.Trend: size 1 the big orders, 2 the mid, 0 the main flow; the percent a fraction
    private static DefaultFlagIndicator.Trend toTrend(HMFlowTrend data, int size) {
        // size 1 picks the large figures, 2 the middle and anything else the main; the ratio is
        // divided by 100 without toFlowTrend's doubling, so a main ratio of 10 gives 0.1 here and
        // 0.2 there.
        if (data == null) return null;
        DefaultFlagIndicator.Trend trend = new DefaultFlagIndicator.Trend();
        trend.value = size == 1 ? data.fLargeInflow : size == 2 ? data.fMiddleInflow : data.fMainMoneyInflow;
        trend.ratio = (size == 1 ? data.fLargeRatio : size == 2 ? data.fMiddleRatio : data.fMainMoneyRatio) / 100.0;
        return trend;
    }

    // HQSys.HMFlowTrend -> DefaultFlagIndicator.MoneyFlowTrend
    private static DefaultFlagIndicator.MoneyFlowTrend toFlowTrend(HMFlowTrend data) {
        if (data == null) return null;
        DefaultFlagIndicator.MoneyFlowTrend trend = new DefaultFlagIndicator.MoneyFlowTrend();
        trend.mainInflow = data.fMainMoneyInflow;
        // Only the main ratio is doubled; every other ratio is divided by 100 alone.
        trend.mainRatio = data.fMainMoneyRatio * 2.0 / 100.0;
        trend.retailInflow = data.fRetailMoneyInflow;
        trend.retailRatio = data.fRetailMoneyRatio / 100.0;
        trend.superLargeInflow = data.fSuperLargeInflow;
        trend.superLargeRatio = data.fSuperLargeRatio / 100.0;
        trend.largeInflow = data.fLargeInflow;
        trend.largeRatio = data.fLargeRatio / 100.0;
        trend.middleInflow = data.fMiddleInflow;
        trend.middleRatio = data.fMiddleRatio / 100.0;
        trend.smallInflow = data.fSmallInflow;
        trend.smallRatio = data.fSmallRatio / 100.0;
        return trend;
    }

    // HHisPeriodData[] -> List<StockData>
    public static List<StockData> toHistoryPeriods(HHisPeriodData[] data) {
        // Elements must be non-null; the maximum change is narrowed to float with no division by
        // 100.
        if (data == null || data.length == 0) {
            return null;
        }
        List<StockData> list = new ArrayList<>();
        for (HHisPeriodData item : data) {
            StockData stock = new StockData();
            stock.market = item.market;
            stock.code = item.code;
            stock.lastPrice = item.dNowPrice;
            stock.tradeValue = item.dAmt;
            stock.heightRatio = (float) item.dMaxChg;
            list.add(stock);
        }
        return list;
    }

    // 按短整型 key 分组输出 KeyValue 列表。
    public static Map<Short, List<KeyValue>> toShortKeyMap(Map<Short, Map<Short, String>> data) {
        // Inner maps that are null or empty are skipped, so their keys are missing from the
        // result; each list follows its inner map's iteration order.
        if (data == null || data.isEmpty()) {
            return null;
        }
        Map<Short, List<KeyValue>> map = new HashMap<>();
        for (Map.Entry<Short, Map<Short, String>> entry : data.entrySet()) {
            Short key = entry.getKey();
            Map<Short, String> value = entry.getValue();
            if (value == null || value.isEmpty()) {
                continue;
            }
            List<KeyValue> list = new ArrayList<>();
            for (Map.Entry<Short, String> child : value.entrySet()) {
                list.add(new KeyValue(child.getKey().shortValue(), child.getValue()));
            }
            map.put(key, list);
        }
        return map;
    }

    // HLBStockRsp -> MarketDataSet。
    public static void fillLimitBoard(MarketDataSet dataSet, HLBStockRsp rsp) {
        // rsp must be non-null. Every key of mapData gets a list, empty when its array is null or
        // empty, and theme nodes in vTs must be non-null. The shapes and the index map are each
        // handed to dataSet only when their source map has entries.
        if (rsp.mapData != null && !rsp.mapData.isEmpty()) {
            SparseArray<List<model2.StockData.Shape>> stockArray = new SparseArray<>();
            for (Map.Entry<Integer, HLBStock[]> entry : rsp.mapData.entrySet()) {
                HLBStock[] data = entry.getValue();
                List<model2.StockData.Shape> list = new ArrayList<>();
                if (data != null && data.length > 0) {
                    for (HLBStock item : data) {
                        if (item == null) continue;
                        model2.StockData.Shape node = new model2.StockData.Shape();
                        node.market = item.market;
                        node.code = item.code;
                        node.name = item.name;
                        node.ztYz = item.vZTYZ;
                        if (item.vTs != null && item.vTs.length > 0) {
                            node.nodes = new model2.StockData.Node[item.vTs.length];
                            for (int i = 0; i < item.vTs.length; i++) {
                                HTSNode ts = item.vTs[i];
                                node.nodes[i] = new model2.StockData.Node();
                                node.nodes[i].level = ts.level;
                                node.nodes[i].market = ts.market;
                                node.nodes[i].code = ts.code;
                                node.nodes[i].name = ts.name;
                            }
                        }
                        list.add(node);
                    }
                }
                stockArray.put(entry.getKey(), list);
            }
            dataSet.setShapes(stockArray);
        }
        if (rsp.mapLB != null && !rsp.mapLB.isEmpty()) {
            SparseIntArray intArray = new SparseIntArray();
            for (Map.Entry<Integer, Integer> entry : rsp.mapLB.entrySet()) {
                // Unboxing requires non-null keys and values in mapLB.
                intArray.put(entry.getKey(), entry.getValue());
            }
            dataSet.setIndexes(intArray);
        }
    }
}
