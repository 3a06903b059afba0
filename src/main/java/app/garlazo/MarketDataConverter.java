/*
 * Converts market-analysis protocol responses into the app's stock, block, trend and detail
 * models. Each method either returns the model it built or passes it to a QuoteResponse setter.
 * buildHisFactor picks one private builder per section of StockDetail from a factor type code.
 * buildMarketTrend merges a series of trend records into one TrendData, calling one builder per
 * chart. Server pool codes, limit-up kinds and block kinds go through mapPoolType, mapEType and
 * toBlockTypeCode before they reach a model. Some builders divide percentage fields by 100 and
 * others keep them as sent, so check each method's scaling before reusing its output.
 */
package app.garlazo;

import android.text.TextUtils;
import android.util.SparseArray;

import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.taf.protocol.GarlaZo.FBatchStkDataRsp;
import com.velrodor.taf.protocol.GarlaZo.FBlkCaUnuActTypeInfo;
import com.velrodor.taf.protocol.GarlaZo.FBlkDazhangjieduHeadPageRsp;
import com.velrodor.taf.protocol.GarlaZo.FBlkLYBRsp;
import com.velrodor.taf.protocol.GarlaZo.FBlkStormEyeSimpleInfo;
import com.velrodor.taf.protocol.GarlaZo.FBlkStormEyeSimpleInfoList;
import com.velrodor.taf.protocol.GarlaZo.FBlockBasicData;
import com.velrodor.taf.protocol.GarlaZo.FBlockBasicInfo;
import com.velrodor.taf.protocol.GarlaZo.FBlockClassifyLYB;
import com.velrodor.taf.protocol.GarlaZo.FBlockLYBInfo;
import com.velrodor.taf.protocol.GarlaZo.FBlockSimpleInfo;
import com.velrodor.taf.protocol.GarlaZo.FBlockStkCompData;
import com.velrodor.taf.protocol.GarlaZo.FBlockStockInfo;
import com.velrodor.taf.protocol.GarlaZo.FCaExternData;
import com.velrodor.taf.protocol.GarlaZo.FCaTsLevelChanceData;
import com.velrodor.taf.protocol.GarlaZo.FCaUnuActData;
import com.velrodor.taf.protocol.GarlaZo.FCaUnuActInfo;
import com.velrodor.taf.protocol.GarlaZo.FCaUnuActTypeData;
import com.velrodor.taf.protocol.GarlaZo.FCaUnuActTypeDataRsq;
import com.velrodor.taf.protocol.GarlaZo.FConBoardCurrent;
import com.velrodor.taf.protocol.GarlaZo.FConBoardTrend;
import com.velrodor.taf.protocol.GarlaZo.FDaRouDaMianStk;
import com.velrodor.taf.protocol.GarlaZo.FDaRouDaMianStkIf;
import com.velrodor.taf.protocol.GarlaZo.FDaRouDaMianStkTs;
import com.velrodor.taf.protocol.GarlaZo.FDaRouDaMianTsIf;
import com.velrodor.taf.protocol.GarlaZo.FDataAnalyse;
import com.velrodor.taf.protocol.GarlaZo.FDateBlkBasicData;
import com.velrodor.taf.protocol.GarlaZo.FDateBlkStkData;
import com.velrodor.taf.protocol.GarlaZo.FHisFactorData;
import com.velrodor.taf.protocol.GarlaZo.FHitBoardCurrent;
import com.velrodor.taf.protocol.GarlaZo.FHitBoardTrend;
import com.velrodor.taf.protocol.GarlaZo.FHotBlockInfo;
import com.velrodor.taf.protocol.GarlaZo.FHotPointBlkRspInfo;
import com.velrodor.taf.protocol.GarlaZo.FHotPointBlkStockInfo;
import com.velrodor.taf.protocol.GarlaZo.FHotSubject;
import com.velrodor.taf.protocol.GarlaZo.FIndexPrice;
import com.velrodor.taf.protocol.GarlaZo.FLYBInfo;
import com.velrodor.taf.protocol.GarlaZo.FLastCaActChanceStkRsq;
import com.velrodor.taf.protocol.GarlaZo.FMDaySubNewStockInfo;
import com.velrodor.taf.protocol.GarlaZo.FMSFreezingPoint;
import com.velrodor.taf.protocol.GarlaZo.FMarketCopyWriter;
import com.velrodor.taf.protocol.GarlaZo.FMarketMood;
import com.velrodor.taf.protocol.GarlaZo.FMarketMoodRisk;
import com.velrodor.taf.protocol.GarlaZo.FMarketNFJLRRtMin;
import com.velrodor.taf.protocol.GarlaZo.FMarketNFJLRRtMinItem;
import com.velrodor.taf.protocol.GarlaZo.FMarketPriceVolCurrent;
import com.velrodor.taf.protocol.GarlaZo.FMarketPriceVolTrend;
import com.velrodor.taf.protocol.GarlaZo.FMarketTrendData;
import com.velrodor.taf.protocol.GarlaZo.FMarketVolDataRtMin;
import com.velrodor.taf.protocol.GarlaZo.FMarketVolDataRtMinItem;
import com.velrodor.taf.protocol.GarlaZo.FMarketZtDtStsRtMin;
import com.velrodor.taf.protocol.GarlaZo.FMarketZtDtStsRtMinItem;
import com.velrodor.taf.protocol.GarlaZo.FNHFoundCurrent;
import com.velrodor.taf.protocol.GarlaZo.FNHFoundTrend;
import com.velrodor.taf.protocol.GarlaZo.FNumOfCallAuctionStkRsp;
import com.velrodor.taf.protocol.GarlaZo.FOpenBoardCurrent;
import com.velrodor.taf.protocol.GarlaZo.FOpenBoardTrend;
import com.velrodor.taf.protocol.GarlaZo.FRecord;
import com.velrodor.taf.protocol.GarlaZo.FRecordData;
import com.velrodor.taf.protocol.GarlaZo.FRelatedBlkLYBOfStkInfo;
import com.velrodor.taf.protocol.GarlaZo.FRelatedBlkLYBOfStkRsp;
import com.velrodor.taf.protocol.GarlaZo.FSimpleStockInfo;
import com.velrodor.taf.protocol.GarlaZo.FSimpleZTStockInfo;
import com.velrodor.taf.protocol.GarlaZo.FStkCaUnuActTypeInfo;
import com.velrodor.taf.protocol.GarlaZo.FStkLYBOfBlkRsp;
import com.velrodor.taf.protocol.GarlaZo.FStkOfBlkLYB;
import com.velrodor.taf.protocol.GarlaZo.FStockCaUnuActDataRsq;
import com.velrodor.taf.protocol.GarlaZo.FStockSEHisRsp;
import com.velrodor.taf.protocol.GarlaZo.FSubDragonHeadBlkRspInfo;
import com.velrodor.taf.protocol.GarlaZo.FSubNewStockInfo;
import com.velrodor.taf.protocol.GarlaZo.FTagClassifyInfo;
import com.velrodor.taf.protocol.GarlaZo.FTermMoodLevel;
import com.velrodor.taf.protocol.GarlaZo.FTermMoodLevelClassify;
import com.velrodor.taf.protocol.GarlaZo.FTermMoodLevelIf;
import com.velrodor.taf.protocol.GarlaZo.FTicaiSimpleInfo;
import com.velrodor.taf.protocol.GarlaZo.FTicaiStockDazhangInfo;
import com.velrodor.taf.protocol.GarlaZo.FTimePrice;
import com.velrodor.taf.protocol.GarlaZo.FTsLevelChanceRecordData;
import com.velrodor.taf.protocol.GarlaZo.FUltraShortStkPoolLYBRsp;
import com.velrodor.taf.protocol.GarlaZo.FUltraShorttermStkIf;
import com.velrodor.taf.protocol.GarlaZo.FUltraShorttermStkPool;
import com.velrodor.taf.protocol.GarlaZo.FUltraShorttermStkSimpleIf;
import com.velrodor.taf.protocol.GarlaZo.FUltraShtLastZtStkRspInfo;
import com.velrodor.taf.protocol.GarlaZo.FZDCurrent;
import com.velrodor.taf.protocol.GarlaZo.FZDFenBuCurrent;
import com.velrodor.taf.protocol.GarlaZo.FZDFenBuNewCurrent;
import com.velrodor.taf.protocol.GarlaZo.FZDFenBuNewTrend;
import com.velrodor.taf.protocol.GarlaZo.FZDPanKouInfo;
import com.velrodor.taf.protocol.GarlaZo.FZDStockInfo;
import com.velrodor.taf.protocol.GarlaZo.FZDTrend;
import com.velrodor.taf.protocol.GarlaZo.FZTDTCurrent;
import com.velrodor.taf.protocol.GarlaZo.FZTDTTrend;
import com.velrodor.taf.protocol.GarlaZo.FZTModelBlkInfo;
import com.velrodor.taf.protocol.GarlaZo.FZTModelInfo;
import com.velrodor.taf.protocol.GarlaZo.FZTProfitCurrent;
import com.velrodor.taf.protocol.GarlaZo.FZTProfitTrend;
import com.velrodor.taf.protocol.GarlaZo.StkSimpInfo;
import com.velrodor.taf.protocol.GarlaZo.TsLevelCaUnuActTypeInfo;
import com.velrodor.taf.protocol.HQExtend.SBlockChange;
import com.velrodor.taf.protocol.HQExtend.SLeadBlkInfo;

import app.common.AppUtils;
import app.market.data.StockData;
import app.stock.model.Amount;
import app.stock.model.Notice;
import app.stock.model.QuoteGroup;
import app.stock.model.QuotePair;
import app.stock.model.StockDetail;
import app.stock.model.StockNotice2;
import app.stock.model.StockQuote;
import app.stock.model.TickRecord;
import app.stock.model.TrendData;
import app.stock.model.Volume;
import app.stock.model.ZtDtCount;
import model2.Curve;
import model2.ItemList;
import model2.Pair;
import model2.StockBase;
import quote.request.QuoteResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts GarlaZo and IC protocol responses into the app's market models. Every member is static,
 * and none of them keeps state between calls.
 */
public final class MarketDataConverter {

    /**
     * Builds a StockDetail in which only the fields chosen by type are filled. A null array and an
     * unknown type code both return a detail with every section left unset rather than null, so
     * callers can read the result without a null check. The market argument is used only by types
     * 16, 26 and 27.
     */
    public static StockDetail buildHisFactor(int type, int market, FHisFactorData[] data) {
        StockDetail detail = new StockDetail();
        if (data == null) return detail;
        // The type chain runs in order and at most one branch runs. Types whose builder reads only
        // the first record (7, 20, 15, 3, 17, 29, 30, 31) ignore any later records in data.
        if (type == 7) {
            detail.summary = buildMarketCopy(data);
        } else if (type == 20) {
            detail.snapshot = buildMarketAnalyse(data);
        } else if (type == 15) {
            // Type 15 reads only the pool of the first record. An empty array leaves
            // ultraShortPool null and the rest of the detail at defaults.
            if (data.length > 0) {
                StockDetail.Index index = MarketDataConverter.buildUltraShortPoolData(data[0].stUltraShorttermStkPool);
                detail.ultraShortPool = index;
                // buildUltraShortPoolData copies the pool's own nDate. It leaves the date at 0
                // when the pool is absent or carries no date, and in that case the outer record's
                // nDate fills the gap.
                if (index.date == 0) {
                    index.date = data[0].nDate;
                }
            }
        } else if (type == 18) {
            detail.termMoodLevels = buildTermMoodLevels(data);
        } else if (type == 3) {
            detail.hotBlocks = buildHotBlocks(data);
        } else if (type == 17) {
            // Types 17 and 16 each fill two fields from the same array, one for the DaRou lists
            // and one for the DaMian lists, so both fields always come from the same response.
            detail.daRouTimeSeries = buildDaRouTimeSeries(data);
            detail.daMianTimeSeries = buildDaMianTimeSeries(data);
        } else if (type == 16) {
            detail.daRouStkNums = buildDaRouStkNums(market, data);
            detail.daMianStkNums = buildDaMianStkNums(market, data);
        } else if (type == 26) {
            detail.moodRisks = buildMarketMoodRisk(market, data);
        } else if (type == 27) {
            detail.moodClassify = buildTermMoodClassify(market, data);
        } else if (type == 29) {
            detail.volumeTrend = buildVolumeTrend(data);
        } else if (type == 30) {
            detail.netFundInflowTrend = buildNetFundInflowTrend(data);
        } else if (type == 31) {
            detail.ztDtSeries = buildZtDtMinuteSeries(data);
        } else if (type == 32 ||
                type == 33 ||
                type == 34 ||
                type == 35 ||
                type == 36) {
            // Types 32 to 36 share one builder, which picks a different freezing-point field of
            // each record depending on which of these five codes was passed.
            detail.points = buildFreezingPoints(type, data);
        }

        return detail;
    }

    /**
     * Returns null rather than an empty list for a null or empty array, unlike most builders here.
     * Null records, and records whose field for this type is null, are skipped, so the list can be
     * shorter than data.
     */
    private static List<StockDetail.ChartPoint> buildFreezingPoints(int type, FHisFactorData[] data) {
        if (data == null || data.length == 0) return null;

        List<StockDetail.ChartPoint> ret = new ArrayList<>();
        for (FHisFactorData datum : data)
            if (datum != null) {
                FMSFreezingPoint point = null;
                if (type == 32)
                    point = datum.stMSFPByRatio;
                else if (type == 33)
                    point = datum.stMSFPByDaRou;
                else if (type == 34)
                    point = datum.stMSFPByDaMian;
                else if (type == 35)
                    point = datum.stMSFPByLBS;
                else if (type == 36)
                    point = datum.stMSFPByMoodLevel;

                // The ChartPoint fields are used as plain slots. kind carries the date, x the low
                // value, y the middle, width the high and height the value itself, and every
                // reader of these points must use the same mapping.
                if (point != null) {
                    StockDetail.ChartPoint p = new StockDetail.ChartPoint();
                    p.kind = point.nDate;
                    p.x = (float) point.low;
                    p.y = (float) point.middle;
                    p.width = (float) point.high;
                    p.height = (float) point.val;
                    ret.add(p);
                }
            }

        return ret;
    }

    /**
     * Reads only the first record's DaRou series. Each element becomes one TickRecord holding its
     * time narrowed to short and its stock count. A missing record, structure or series gives an
     * empty list, never null. buildHisFactor has already rejected a null array.
     */
    private static List<TickRecord> buildDaRouTimeSeries(FHisFactorData[] data) {
        FHisFactorData hisFactorData = data.length > 0 ? data[0] : null;
        FDaRouDaMianStkTs stDaRouMianStkTs = hisFactorData == null ? null : hisFactorData.stDaRouMianStkTs;
        FDaRouDaMianTsIf[] vecDaRouTs = stDaRouMianStkTs == null ? null : stDaRouMianStkTs.vecDaRouTs;

        List<TickRecord> ret = new ArrayList<>();
        if (vecDaRouTs != null && vecDaRouTs.length > 0) {
            for (FDaRouDaMianTsIf item : vecDaRouTs) {
                TickRecord trendItem = new TickRecord();
                trendItem.time = (short) item.iTime;
                trendItem.stockNum = item.iStkNum;
                ret.add(trendItem);
            }
        }
        return ret;
    }

    /**
     * Same walk as buildDaRouTimeSeries, but over vecDaMianTs, so the two lists share the shape
     * the chart expects. A change to one should be mirrored in the other.
     */
    private static List<TickRecord> buildDaMianTimeSeries(FHisFactorData[] data) {
        FHisFactorData hisFactorData = data.length > 0 ? data[0] : null;
        FDaRouDaMianStkTs stDaRouMianStkTs = hisFactorData == null ? null : hisFactorData.stDaRouMianStkTs;
        FDaRouDaMianTsIf[] vecDaMianTs = stDaRouMianStkTs == null ? null : stDaRouMianStkTs.vecDaMianTs;

        List<TickRecord> ret = new ArrayList<>();
        if (vecDaMianTs != null && vecDaMianTs.length > 0) {
            for (FDaRouDaMianTsIf item : vecDaMianTs) {
                TickRecord trendItem = new TickRecord();
                trendItem.time = (short) item.iTime;
                trendItem.stockNum = item.iStkNum;
                ret.add(trendItem);
            }
        }
        return ret;
    }

    /**
     * Produces one Level per non-null record, in record order. Each Level carries the record date
     * and the number of DaRou stocks for the requested market.
     */
    private static List<StockDetail.Level> buildDaRouStkNums(int market, FHisFactorData[] data) {
        // Folding -1 into 0 makes both values mean "no market filter", so the count below takes
        // the whole list.
        if (market == -1) market = 0;
        List<StockDetail.Level> ret = new ArrayList<>();
        for (FHisFactorData datum : data)
            if (datum != null) {
                FDaRouDaMianStk daRouMianStk = datum.stDaRouMianStk;
                FDaRouDaMianStkIf[] daRouStk = daRouMianStk == null ? null : daRouMianStk.vecDaRouStk;

                StockDetail.Level item = new StockDetail.Level();
                item.date = datum.nDate;
                // When the structure or its list is missing, the Level is still added with
                // stockNum left at its default. The date series therefore keeps one entry per
                // record.
                if (daRouStk != null) {
                    // Without a filter the array length is used directly, so null elements are
                    // counted too. With a filter, only non-null entries whose eMarketType equals
                    // market are counted. Example: five entries, three of them with eMarketType 1;
                    // market 0 or -1 gives 5, market 1 gives 3.
                    if (market == 0) {
                        item.stockNum = daRouStk.length;
                    } else {
                        int count = 0;
                        for (FDaRouDaMianStkIf f : daRouStk)
                            if (f != null && f.eMarketType == market)
                                count++;
                        item.stockNum = count;
                    }
                }
                ret.add(item);
            }
        return ret;
    }

    /**
     * Same counting rules as buildDaRouStkNums, applied to vecDaMianStk: -1 becomes 0, 0 counts
     * the full length, and any other market counts matching non-null entries.
     */
    private static List<StockDetail.Level> buildDaMianStkNums(int market, FHisFactorData[] data) {
        if (market == -1) market = 0;
        List<StockDetail.Level> ret = new ArrayList<>();
        for (FHisFactorData datum : data)
            if (datum != null) {
                FDaRouDaMianStk daRouMianStk = datum.stDaRouMianStk;
                FDaRouDaMianStkIf[] daMianStk = daRouMianStk == null ? null : daRouMianStk.vecDaMianStk;

                StockDetail.Level item = new StockDetail.Level();
                item.date = datum.nDate;
                if (daMianStk != null) {
                    if (market == 0) {
                        item.stockNum = daMianStk.length;
                    } else {
                        int count = 0;
                        for (FDaRouDaMianStkIf f : daMianStk)
                            if (f != null && f.eMarketType == market)
                                count++;
                        item.stockNum = count;
                    }
                }
                ret.add(item);
            }
        return ret;
    }


    /**
     * Takes the hot blocks of the first record only. Only entries whose block has eType 2 are
     * kept; for those, market, code, name and heat are copied. Null entries, entries without a
     * block and other kinds are dropped.
     */
    private static List<StockQuote> buildHotBlocks(FHisFactorData[] data) {
        FHotSubject stHotSubject = data.length > 0 ? data[0].stHotSubject : null;
        FHotBlockInfo[] vecBlk = stHotSubject == null ? null : stHotSubject.vecBlk;

        List<StockQuote> ret = new ArrayList<>();
        if (vecBlk != null && vecBlk.length > 0) {
            for (FHotBlockInfo item : vecBlk)
                if (item != null && item.block != null && item.block.eType == 2) {
                    StockQuote block = new StockQuote();
                    block.market = item.block.iMarket;
                    block.code = item.block.sCode;
                    block.name = item.block.sName;
                    block.hot = item.iHot;
                    ret.add(block);
                }
        }
        return ret;
    }

    /**
     * Copies the first record's copywriter texts, heat and date into a Summary. When that
     * structure is absent the Summary is still returned, with default fields, so the caller always
     * gets an object.
     */
    private static StockDetail.Summary buildMarketCopy(FHisFactorData[] data) {
        FMarketCopyWriter stMarketCopyWriter = data.length > 0 ? data[0].stMarketCopyWriter : null;

        StockDetail.Summary summary = new StockDetail.Summary();
        if (stMarketCopyWriter != null) {
            summary.date = stMarketCopyWriter.nDate;
            summary.marketHot = stMarketCopyWriter.dMarketHot;
            summary.level = stMarketCopyWriter.sLevel;
            summary.trend = stMarketCopyWriter.sTrend;
            summary.fund = stMarketCopyWriter.sFund;
            summary.makeMoney = stMarketCopyWriter.sMakeMoney;
            summary.shortTerm = stMarketCopyWriter.sShortTerm;
            summary.positionRate = stMarketCopyWriter.sPositionRate;
        }
        return summary;
    }

    /**
     * Builds the market snapshot from the first record's analysis structure. Every sub-structure
     * is optional, and a missing one leaves its snapshot fields at their defaults rather than
     * stopping the build.
     */
    private static StockDetail.Snapshot buildMarketAnalyse(FHisFactorData[] data) {
        FHisFactorData hisFactorData = data.length > 0 ? data[0] : null;
        FDataAnalyse stDataAnalyse = data.length > 0 ? hisFactorData.stDataAnalyse : null;

        StockDetail.Snapshot snapshot = new StockDetail.Snapshot();
        if (stDataAnalyse != null) {
            snapshot.date = stDataAnalyse.nDate;
            // A zero analysis date falls back to the enclosing record's date, so the snapshot
            // carries a date whenever either one is set.
            if (snapshot.date == 0) {
                snapshot.date = hisFactorData.nDate;
            }
            if (stDataAnalyse.stMarketTerm != null) {
                snapshot.marketTermType = stDataAnalyse.stMarketTerm.eMarketTermType;
                snapshot.marketTermCopy = stDataAnalyse.stMarketTerm.sMarketTermCopy;
                if (stDataAnalyse.stMarketTerm.vecRecommendStkPool != null) {
                    // Each server pool code is translated with mapPoolType and keeps its position
                    // in the array. Codes the mapping does not list become 0.
                    snapshot.recommendPools = new int[stDataAnalyse.stMarketTerm.vecRecommendStkPool.length];
                    for (int i = 0; i < stDataAnalyse.stMarketTerm.vecRecommendStkPool.length; i++) {
                        snapshot.recommendPools[i] = mapPoolType(stDataAnalyse.stMarketTerm.vecRecommendStkPool[i]);
                    }
                }
            }
            if (stDataAnalyse.stTopMoodStk != null) {
                snapshot.topMoodLevel = stDataAnalyse.stTopMoodStk.iMoodLevel;
                if (stDataAnalyse.stTopMoodStk.vecStk != null && stDataAnalyse.stTopMoodStk.vecStk.length > 0) {
                    snapshot.topMoodStock = new StockData();
                    snapshot.topMoodStock.market = stDataAnalyse.stTopMoodStk.vecStk[0].iMarket;
                    snapshot.topMoodStock.code = stDataAnalyse.stTopMoodStk.vecStk[0].sCode;
                    snapshot.topMoodStock.name = stDataAnalyse.stTopMoodStk.vecStk[0].sName;
                }
            }
            if (stDataAnalyse.stPosRateCopy != null) {
                if (stDataAnalyse.stPosRateCopy.stPositionRate != null) {
                    snapshot.positionRate = stDataAnalyse.stPosRateCopy.stPositionRate.dRate;
                    snapshot.positionCopy = stDataAnalyse.stPosRateCopy.sPositionCopy;
                    snapshot.positionCat = stDataAnalyse.stPosRateCopy.sPositionCat;

                    // The position rate splits into three states. A rate of 0.6 gives state 1, 0.2
                    // gives state 2 and -0.1 gives state 0. Exactly 0.5 falls into state 1 and
                    // exactly 0 into state 2.
                    if (snapshot.positionRate >= 0.5) {
                        snapshot.positionState = 1;
                    } else if (snapshot.positionRate >= 0) {
                        snapshot.positionState = 2;
                    } else {
                        snapshot.positionState = 0;
                    }
                }
            }
            if (stDataAnalyse.stDaRouMianStkNum != null) {
                snapshot.daRouNum = stDataAnalyse.stDaRouMianStkNum.iDaRouStkNum;
                snapshot.daMianNum = stDataAnalyse.stDaRouMianStkNum.iDaMianStkNum;
                snapshot.preDaRouNum = stDataAnalyse.stDaRouMianStkNum.iPreDaRouStkNum;
                snapshot.preDaMianNum = stDataAnalyse.stDaRouMianStkNum.iPreDaMianStkNum;
            }
            if (stDataAnalyse.stUltraShorttermStkNum != null) {
                snapshot.ultraShortMoodCopy = stDataAnalyse.stUltraShorttermStkNum.sUltraShortMoodCopy;
                snapshot.ultraShortNum = new StockDetail.Bucket();
                snapshot.ultraShortNum.rise = stDataAnalyse.stUltraShorttermStkNum.iRiseStkNum;
                snapshot.ultraShortNum.fall = stDataAnalyse.stUltraShorttermStkNum.iFallStkNum;
                // total is risers plus fallers. With rise 30 and fall 10, total is 40 and
                // riseRatio is 30 / 40 = 0.75. A zero total gives a ratio of 0 instead of a
                // division by zero.
                snapshot.ultraShortNum.total = stDataAnalyse.stUltraShorttermStkNum.iRiseStkNum + stDataAnalyse.stUltraShorttermStkNum.iFallStkNum;
                snapshot.riseRatio = snapshot.ultraShortNum.total == 0 ? 0 : ((double) snapshot.ultraShortNum.rise / (double) snapshot.ultraShortNum.total);
            }
            if (stDataAnalyse.stZDFenBu != null) {
                // The distribution is non-null here because of the check above, so toFenBuCurrent
                // returns an object and its limit-up and limit-down counts can be read at once.
                TrendData.FenBuPoint currentData = toFenBuCurrent(stDataAnalyse.stZDFenBu);
                snapshot.fenBu = currentData;
                snapshot.ztNum = currentData.ztNum;
                snapshot.dtNum = currentData.dtNum;
            }
            if (stDataAnalyse.stZDStkAnalyse != null) {
                if (stDataAnalyse.stZDStkAnalyse.vecContinueBoardNum != null) {
                    // Index 0 is skipped and the remaining slots are summed onto the field of the
                    // newly built snapshot. For [50, 8, 3, 1], continueBoardNum grows by 8 + 3 + 1
                    // = 12.
                    for (int i = 1; i < stDataAnalyse.stZDStkAnalyse.vecContinueBoardNum.length; i++) {
                        snapshot.continueBoardNum += stDataAnalyse.stZDStkAnalyse.vecContinueBoardNum[i];
                    }
                }
                snapshot.preContinueBoardNum = stDataAnalyse.stZDStkAnalyse.iPreConintueBoardNum;
            }
            if (stDataAnalyse.stZTProfitRate != null) {
                // Profit and hit rate arrive as percentages and are stored as fractions, so 12.5
                // becomes 0.125.
                snapshot.ztProfit = stDataAnalyse.stZTProfitRate.dZTProfit / 100.0;
            }
            if (stDataAnalyse.stHitBoardRate != null) {
                snapshot.hitRate = stDataAnalyse.stHitBoardRate.dHit / 100.0;
            }
            if (stDataAnalyse.stOpenBoardRate != null) {
                // openRate is opened boards over all boards that reached the limit. With 30 sealed
                // and 10 opened it is 10 / 40 = 0.25. When both are zero it is set to 0 to avoid
                // dividing by zero.
                if (stDataAnalyse.stOpenBoardRate.iZTNum + stDataAnalyse.stOpenBoardRate.iOpenZTNum == 0) {
                    snapshot.openRate = 0;
                } else {
                    snapshot.openRate = stDataAnalyse.stOpenBoardRate.iOpenZTNum / (double) (stDataAnalyse.stOpenBoardRate.iZTNum + stDataAnalyse.stOpenBoardRate.iOpenZTNum);
                }
                snapshot.openZtNum = stDataAnalyse.stOpenBoardRate.iOpenZTNum;
            }
            // The current and previous ratios are read independently, so one can be filled while
            // the other keeps its default.
            if (stDataAnalyse.stZDRtio != null) {
                if (stDataAnalyse.stZDRtio.currZD != null) {
                    snapshot.curZdRatio = stDataAnalyse.stZDRtio.currZD.dRatio;
                }
                if (stDataAnalyse.stZDRtio.preZd != null) {
                    snapshot.preZdRatio = stDataAnalyse.stZDRtio.preZd.dRatio;
                }
            }
            if (stDataAnalyse.stVolData != null) {
                snapshot.curVol = stDataAnalyse.stVolData.curVol;
                snapshot.preVol = stDataAnalyse.stVolData.preVol;
            }
            if (stDataAnalyse.stNFJLR != null) {
                snapshot.curNfjlr = stDataAnalyse.stNFJLR.curNFJLR;
                snapshot.preNfjlr = stDataAnalyse.stNFJLR.preNFJLR;
            }
            if (stDataAnalyse.stZtDtSts != null) {
                snapshot.curZt = stDataAnalyse.stZtDtSts.curZt;
                snapshot.curDt = stDataAnalyse.stZtDtSts.curDt;
                snapshot.preZt = stDataAnalyse.stZtDtSts.preZt;
                snapshot.preDt = stDataAnalyse.stZtDtSts.preDt;
            }
        }
        return snapshot;
    }

    /**
     * Adds one Segment per non-null record that has a term mood level. The major and minor levels
     * each contribute their level number and a stock list built by buildStockList, which may be
     * null. A missing level leaves its fields unset, but the Segment is still added.
     */
    private static List<StockDetail.Segment> buildTermMoodLevels(FHisFactorData[] data) {
        List<StockDetail.Segment> ret = new ArrayList<>();
        for (FHisFactorData datum : data)
            if (datum != null) {
                FTermMoodLevel stTermMoodLevel = datum.stTermMoodLevel;
                if (stTermMoodLevel != null) {
                    StockDetail.Segment item = new StockDetail.Segment();
                    item.date = datum.nDate;
                    if (stTermMoodLevel.stMajorLevel != null) {
                        item.majorLevel = stTermMoodLevel.stMajorLevel.iMoodLevel;
                        item.majorStocks = buildStockList(stTermMoodLevel.stMajorLevel.vecStk);
                    }
                    if (stTermMoodLevel.stMinorLevel != null) {
                        item.minorLevel = stTermMoodLevel.stMinorLevel.iMoodLevel;
                        item.minorStocks = buildStockList(stTermMoodLevel.stMinorLevel.vecStk);
                        item.oriContinueBoardNum = stTermMoodLevel.stMinorLevel.iOriContinueBoardNum;
                    }
                    ret.add(item);
                }
            }
        return ret;
    }

    /**
     * Adds one Tick per record that has mood-risk data. count holds the date and price holds the
     * mood value for the requested market, with -1 treated as 0. riskValue and riskTitle come from
     * the market-wide risk and do not depend on market.
     */
    private static List<StockDetail.Tick> buildMarketMoodRisk(int market, FHisFactorData[] data) {
        if (market == -1) market = 0;
        List<StockDetail.Tick> ret = new ArrayList<>();
        for (FHisFactorData datum : data)
            if (datum != null) {
                FMarketMoodRisk stMarketMoodRisk = datum.stMarketMoodRisk;
                if (stMarketMoodRisk != null) {
                    StockDetail.Tick item = new StockDetail.Tick();
                    item.count = datum.nDate;
                    if (stMarketMoodRisk.mapMarketMood != null) {
                        // The mood map is looked up by the market number. If that market has no
                        // entry, price and moodTitle stay unset, but the Tick is still added so
                        // the date series stays whole.
                        FMarketMood fMarketMood = stMarketMoodRisk.mapMarketMood.get(market);
                        if (fMarketMood != null) {
                            item.price = fMarketMood.dMoodValue;
                            item.moodTitle = fMarketMood.sMoodTitle;
                        }
                    }
                    if (stMarketMoodRisk.stMarketRisk != null) {
                        item.riskValue = stMarketMoodRisk.stMarketRisk.dRiskValue;
                        item.riskTitle = stMarketMoodRisk.stMarketRisk.sRiskTitle;
                    }
                    ret.add(item);
                }
            }
        return ret;
    }

    /**
     * The Segment fields are used here under other meanings. startIndex holds the date, endIndex
     * and ticks hold the minor level and its stocks, and segmentKind and extraTicks hold the major
     * level and its stocks. Both maps are looked up by market after -1 has been folded into 0.
     */
    private static List<StockDetail.Segment> buildTermMoodClassify(int market, FHisFactorData[] data) {
        if (market == -1) market = 0;
        List<StockDetail.Segment> ret = new ArrayList<>();
        for (FHisFactorData datum : data)
            if (datum != null) {
                FTermMoodLevelClassify stTermMoodLevelClassify = datum.stTermMoodLevelClassify;
                if (stTermMoodLevelClassify != null) {
                    StockDetail.Segment item = new StockDetail.Segment();
                    item.startIndex = datum.nDate;
                    if (stTermMoodLevelClassify.mapMinorLevel != null) {
                        FTermMoodLevelIf fTermMoodLevelIf = stTermMoodLevelClassify.mapMinorLevel.get(market);
                        if (fTermMoodLevelIf != null) {
                            item.endIndex = fTermMoodLevelIf.iMoodLevel;
                            item.ticks = buildStockList(fTermMoodLevelIf.vecStk);
                            item.oriContinueBoardNum = fTermMoodLevelIf.iOriContinueBoardNum;
                        }
                    }
                    if (stTermMoodLevelClassify.mapMajorLevel != null) {
                        FTermMoodLevelIf fTermMoodLevelIf = stTermMoodLevelClassify.mapMajorLevel.get(market);
                        if (fTermMoodLevelIf != null) {
                            item.segmentKind = fTermMoodLevelIf.iMoodLevel;
                            item.extraTicks = buildStockList(fTermMoodLevelIf.vecStk);
                        }
                    }
                    ret.add(item);
                }
            }
        return ret;
    }

    /**
     * Reads the first record's per-minute net inflow series into Amount points, with each time
     * narrowed to short. Any missing part gives an empty list instead of null.
     */
    private static List<Amount> buildNetFundInflowTrend(FHisFactorData[] data) {
        FHisFactorData hisFactorData = data.length > 0 ? data[0] : null;
        FMarketNFJLRRtMin stNFJLRRtMin = hisFactorData == null ? null : hisFactorData.stNFJLRRtMin;
        FMarketNFJLRRtMinItem[] vecNFJLRRtMin = stNFJLRRtMin == null ? null : stNFJLRRtMin.vecNFJLRRtMin;

        List<Amount> ret = new ArrayList<>();
        if (vecNFJLRRtMin != null && vecNFJLRRtMin.length > 0) {
            for (FMarketNFJLRRtMinItem item : vecNFJLRRtMin) {
                Amount point = new Amount();
                point.time = (short) item.iTime;
                point.amount = item.fNFJLR;
                ret.add(point);
            }
        }
        return ret;
    }

    /**
     * Same first-record walk as buildNetFundInflowTrend, carrying minute volume into Volume
     * points.
     */
    private static List<Volume> buildVolumeTrend(FHisFactorData[] data) {
        FHisFactorData hisFactorData = data.length > 0 ? data[0] : null;
        FMarketVolDataRtMin stVolRtMin = hisFactorData == null ? null : hisFactorData.stVolRtMin;
        FMarketVolDataRtMinItem[] vecVolRtMin = stVolRtMin == null ? null : stVolRtMin.vecVolRtMin;

        List<Volume> ret = new ArrayList<>();
        if (vecVolRtMin != null && vecVolRtMin.length > 0) {
            for (FMarketVolDataRtMinItem item : vecVolRtMin) {
                Volume point = new Volume();
                point.time = (short) item.iTime;
                point.volume = item.fVol;
                ret.add(point);
            }
        }
        return ret;
    }

    /**
     * Same first-record walk, carrying the limit-up and limit-down counts of each minute into
     * ZtDtCount points.
     */
    private static List<ZtDtCount> buildZtDtMinuteSeries(FHisFactorData[] data) {
        FHisFactorData hisFactorData = data.length > 0 ? data[0] : null;
        FMarketZtDtStsRtMin stZtDtStsRtMin = hisFactorData == null ? null : hisFactorData.stZtDtStsRtMin;
        FMarketZtDtStsRtMinItem[] vecZtDtStsRtMin = stZtDtStsRtMin == null ? null : stZtDtStsRtMin.vecZtDtStsRtMin;

        List<ZtDtCount> ret = new ArrayList<>();
        if (vecZtDtStsRtMin != null && vecZtDtStsRtMin.length > 0) {
            for (FMarketZtDtStsRtMinItem item : vecZtDtStsRtMin) {
                ZtDtCount point = new ZtDtCount();
                point.time = (short) item.iTime;
                point.ztNum = item.iZt;
                point.dtNum = item.iDt;
                ret.add(point);
            }
        }
        return ret;
    }

    /**
     * Copies the current up/down distribution counts field by field into a FenBuPoint. Returns
     * null for null input, though buildMarketAnalyse only calls it with a non-null value.
     */
    private static TrendData.FenBuPoint toFenBuCurrent(FZDFenBuCurrent src) {
        if (src == null) {
            return null;
        }
        TrendData.FenBuPoint dt = new TrendData.FenBuPoint();
        dt.zPer5Num = src.iZPer5Num;
        dt.dPer5Num = src.iDPer5Num;
        dt.ztNum = src.iZTNum;
        dt.zPer8Num = src.iZPer8Num;
        dt.zPer6Num = src.iZPer6Num;
        dt.zPer4Num = src.iZPer4Num;
        dt.zPer2Num = src.iZPer2Num;
        dt.zPer0Num = src.iZPer0Num;
        dt.dPer0Num = src.iDPer0Num;
        dt.dPer2Num = src.iDPer2Num;
        dt.dPer4Num = src.iDPer4Num;
        dt.dPer6Num = src.iDPer6Num;
        dt.dPer8Num = src.iDPer8Num;
        dt.dtNum = src.iDTNum;
        return dt;
    }

    /**
     * Unlike toFenBuCurrent, this method has no null check. buildFenBuNewTrend, which calls it,
     * skips null elements first and then sets the time on the point returned here.
     */
    private static TrendData.FenBuNewPoint toFenBuNewCurrent(FZDFenBuNewCurrent src) {
        TrendData.FenBuNewPoint dt = new TrendData.FenBuNewPoint();
        dt.zPer9Num = src.iZPer9Num;
        dt.zPer8Num = src.iZPer8Num;
        dt.zPer7Num = src.iZPer7Num;
        dt.zPer6Num = src.iZPer6Num;
        dt.zPer5Num = src.iZPer5Num;
        dt.zPer4Num = src.iZPer4Num;
        dt.zPer3Num = src.iZPer3Num;
        dt.zPer2Num = src.iZPer2Num;
        dt.zPer1Num = src.iZPer1Num;
        dt.zPer0Num = src.iZPer0Num;
        dt.dPer0Num = src.iDPer0Num;
        dt.dPer1Num = src.iDPer1Num;
        dt.dPer2Num = src.iDPer2Num;
        dt.dPer3Num = src.iDPer3Num;
        dt.dPer4Num = src.iDPer4Num;
        dt.dPer5Num = src.iDPer5Num;
        dt.dPer6Num = src.iDPer6Num;
        dt.dPer7Num = src.iDPer7Num;
        dt.dPer8Num = src.iDPer8Num;
        dt.dPer9Num = src.iDPer9Num;
        dt.ztNum = src.iZTNum;
        dt.dtNum = src.iDTNum;
        dt.zNum = src.iZNum;
        dt.dNum = src.iDNum;
        return dt;
    }

    /**
     * Returns the stocks whose chosen change ratio is zero or above. The open ratio is used when
     * isZero reports a nonzero auction price, and the current ratio otherwise. Ratios are kept as
     * sent rather than divided by 100 as in fillStockChance, so values from the two methods differ
     * in scale.
     */
    public static List<StockQuote> buildLastChanceStocks(FLastCaActChanceStkRsq rsp) {
        List<StockQuote> ret = new ArrayList<>();
        if (rsp.vecStk == null || rsp.vecStk.length <= 0) {
            return ret;
        }
        for (FStkCaUnuActTypeInfo xuanXia : rsp.vecStk) {
            if (xuanXia.stk == null) continue;
            StockQuote item = new StockQuote();
            item.name = xuanXia.stk.sName;
            item.market = xuanXia.stk.iMarket;
            item.code = xuanXia.stk.sCode;
            if (!AppUtils.isZero(xuanXia.dOpenPrice)) { // 没有集合拍卖成交价格时，使用盘中数据
                item.caChgRatio = xuanXia.dOpenChgRatio;
            } else {
                item.caChgRatio = xuanXia.dNowChgRatio;
            }
            // 过滤股票：现价涨幅为负，不显示
            if (item.caChgRatio >= 0) {
                ret.add(item);
            }
        }
        return ret;
    }

    /**
     * Builds the auction chance list and always passes it to setChanceStocks, even when empty, so
     * a previous list in the response is replaced.
     */
    public static void fillStockChance(QuoteResponse response, FStockCaUnuActDataRsq rsp) {
        List<StockQuote> ret = new ArrayList<>();
        if (rsp.vecStkCaUnuActData != null && rsp.vecStkCaUnuActData.length > 0) {
            for (FStkCaUnuActTypeInfo xuanXia : rsp.vecStkCaUnuActData) {
                if (xuanXia == null) continue;
                // 过滤掉ST股票，新股
                if (xuanXia.stk == null || xuanXia.bIsSTStk || xuanXia.bSubNewStock || xuanXia.bIsKcbStk) continue;

                // Besides ST and new stocks, entries flagged bIsKcbStk are skipped as well, which
                // fillCaUnuActChance and buildCaUnuActStocks do not do.
                StockQuote item = new StockQuote();
                // category and caType both take the chance type, so code reading either field sees
                // the same value.
                item.category = item.caType = xuanXia.eCaType;

                item.market = xuanXia.stk.iMarket;
                // setCode repeats the market number narrowed to short.
                item.setCode = (short) item.market;
                item.code = xuanXia.stk.sCode;
                item.name = xuanXia.stk.sName;
                if (!AppUtils.isZero(xuanXia.dOpenPrice)) { // 没有集合拍卖成交价格时，使用盘中数据
                    // Ratios are divided by 100 here, so 5.2 becomes 0.052.
                    item.caChgRatio = xuanXia.dOpenChgRatio / 100;
                } else {
                    item.caChgRatio = xuanXia.dNowChgRatio / 100;
                }
                item.preCallAmountRatio = xuanXia.dPreCallAmoutRatio;
                item.caTurnover = xuanXia.dTurnOver;
                item.caFloatValue = xuanXia.dFloatValue;
                item.caAmount = xuanXia.dCaUnuAmount;
                item.preAmount = xuanXia.dPreAmout;

                // Only the first action record and the first block are read. Later entries in
                // either array are ignored.
                if (xuanXia.vecCaUnuAct != null && xuanXia.vecCaUnuAct.length > 0) {
                    FCaUnuActInfo actInfo = xuanXia.vecCaUnuAct[0];
                    if (actInfo != null) {
                        item.caEndTime = actInfo.iEndTime;
                        item.caLevel = actInfo.eCaLv;
                    }
                }
                if (xuanXia.vecBlk != null && xuanXia.vecBlk.length > 0) {
                    FBlockSimpleInfo blockData = xuanXia.vecBlk[0];
                    if (blockData != null) {
                        StockData sd = new StockData();
                        sd.market = blockData.iMarket;
                        sd.code = blockData.sCode;
                        sd.name = blockData.sName;
                        item.leadBlock = sd;
                    }
                }
                item.caDesc = xuanXia.strCaUnuActDesc;
                item.closePrice = xuanXia.dClosePrice;
                item.times = xuanXia.iTimes;
                ret.add(item);
            }
        }
        response.setChanceStocks(ret);
    }

    /**
     * Reads only the first date record and fills three parts of the response: its date through
     * setTotal, the chance list and the track records. The chance list holds stocks from every
     * type map, followed by theme-level blocks.
     */
    public static void fillCaUnuActChance(QuoteResponse response, FCaUnuActTypeDataRsq rsp) {
        List<StockQuote> ret = new ArrayList<>();
        if (rsp.vecCaUnuAct != null && rsp.vecCaUnuAct.length > 0) {
            FCaUnuActData caDataOfDate = rsp.vecCaUnuAct[0];
            if (caDataOfDate != null) {
                response.setTotal(caDataOfDate.iDate);
                FCaUnuActTypeData[] vecCaUnuActData = caDataOfDate.vecCaUnuActData;
                if (vecCaUnuActData != null && vecCaUnuActData.length > 0) {
                    for (FCaUnuActTypeData dataOfType : vecCaUnuActData) {
                        if (dataOfType == null) continue;
                        Map<String, FStkCaUnuActTypeInfo> mapStkUnuActInfo = dataOfType.mapStkUnuActInfo;
                        // Each chance type carries a map of stocks. Its values are visited in the
                        // map's own iteration order, so stock order within a type follows that
                        // map.
                        if (mapStkUnuActInfo != null && mapStkUnuActInfo.size() > 0) {
                            for (FStkCaUnuActTypeInfo xuanXia : mapStkUnuActInfo.values()) {
                                // 过滤掉ST股票，新股
                                if (xuanXia == null || xuanXia.stk == null || xuanXia.bIsSTStk || xuanXia.bSubNewStock) continue;
                                StockQuote item = new StockQuote();
                                item.caType = xuanXia.eCaType;

                                item.market = xuanXia.stk.iMarket;
                                // The auction lists read the market as the set code.
                                item.setCode = (short) item.market;
                                item.code = xuanXia.stk.sCode;
                                item.name = xuanXia.stk.sName;
                                if (!AppUtils.isZero(xuanXia.dOpenPrice)) { // 没有集合拍卖成交价格时，使用盘中数据
                                    // Stock ratios stay as sent here, while the theme block rows
                                    // further down are divided by 100. The two kinds of row in the
                                    // same list differ in scale.
                                    item.changeRatio = xuanXia.dOpenChgRatio;
                                } else {
                                    item.changeRatio = xuanXia.dNowChgRatio;
                                }
                                item.preCallAmountRatio = xuanXia.dPreCallAmoutRatio;
                                item.caTurnover = xuanXia.dTurnOver;
                                item.caFloatValue = xuanXia.dFloatValue;
                                item.caAmount = xuanXia.dCaUnuAmount;
                                item.preAmount = xuanXia.dPreAmout;

                                if (xuanXia.vecCaUnuAct != null && xuanXia.vecCaUnuAct.length > 0) {
                                    // Takes the last action record of the stock, whereas
                                    // fillStockChance and buildCaUnuActStocks take the first.
                                    FCaUnuActInfo actInfo = xuanXia.vecCaUnuAct[xuanXia.vecCaUnuAct.length - 1];
                                    if (actInfo != null) {
                                        item.caEndTime = actInfo.iEndTime;
                                        item.caLevel = actInfo.eCaLv;

                                        // 涨停额
                                        Map<String, Double> extraValues = actInfo.m1;
                                        // aucZtAmount is set only when m1 holds a non-null
                                        // "auc_zt_amt". This avoids unboxing a null Double, and a
                                        // missing amount leaves the field at its default.
                                        if (extraValues != null && extraValues.containsKey("auc_zt_amt") && actInfo.m1.get("auc_zt_amt") != null) {
                                            item.aucZtAmount = actInfo.m1.get("auc_zt_amt");
                                        }
                                    }
                                }
                                if (xuanXia.vecBlk != null && xuanXia.vecBlk.length > 0) {
                                    FBlockSimpleInfo blockData = xuanXia.vecBlk[0];
                                    if (blockData != null) {
                                        StockData sd = new StockData();
                                        sd.market = blockData.iMarket;
                                        sd.code = blockData.sCode;
                                        sd.name = blockData.sName;
                                        item.leadBlock = sd;
                                    }
                                }
                                item.caDesc = xuanXia.strCaUnuActDesc;
                                ret.add(item);
                            }
                        }
                    }
                }

                // 梯度
                FCaTsLevelChanceData stTsLevelChanceData = caDataOfDate.stTsLevelChanceData;
                // Theme-level blocks are appended to the same list as the stocks above and come
                // after them, so readers of the list must tell the two kinds of row apart.
                TsLevelCaUnuActTypeInfo[] vecCaTsLevel = stTsLevelChanceData == null ? null : stTsLevelChanceData.vecCaTsLevel;
                if (vecCaTsLevel != null && vecCaTsLevel.length > 0) {
                    for (TsLevelCaUnuActTypeInfo xuanXue : vecCaTsLevel) {
                        if (xuanXue == null) continue;
                        if (xuanXue.blk == null) continue;

                        StockQuote item = new StockQuote();
                        item.market = xuanXue.blk.iMarket;
                        item.code = xuanXue.blk.sCode;
                        item.name = xuanXue.blk.sName;
                        // ratioA and changeRatio are divided by 100. kind and sourceCode hold the
                        // auction limit-up count and the real limit-up count of the block.
                        item.ratioA = xuanXue.dCaUnuChgRatio / 100;
                        item.changeRatio = xuanXue.dNowChgRatio / 100;
                        item.kind = xuanXue.iCaUnuZTNum;
                        item.sourceCode = xuanXue.iRealZTNum;

                        if (xuanXue.vecStkCaUnuActInfo != null && xuanXue.vecStkCaUnuActInfo.length > 0) {
                            item.items = new ArrayList<>();
                            for (FStkCaUnuActTypeInfo xuanXia : xuanXue.vecStkCaUnuActInfo) {
                                if (xuanXia == null) continue;
                                // Member stocks without stock info, or flagged ST or sub-new, are
                                // dropped before being counted, so actionCount counts only the
                                // members kept.
                                if (xuanXia.stk == null || xuanXia.bIsSTStk || xuanXia.bSubNewStock) continue;
                                StockQuote.Holding hold = new StockQuote.Holding();
                                hold.market = xuanXia.stk.iMarket;
                                hold.code = xuanXia.stk.sCode;
                                hold.name = xuanXia.stk.sName;
                                hold.caType = xuanXia.eCaType;
                                hold.nowChgRatio = xuanXia.dNowChgRatio / 100;
                                hold.floatValue = xuanXia.dFloatValue;
                                hold.openChgRatio = xuanXia.dOpenChgRatio / 100;
                                hold.preCallAmountRatio = xuanXia.dPreCallAmoutRatio;
                                item.items.add(hold);
                            }
                        }
                        // A block with no holdings list gets 0. The theme action plot sizes and labels its bubble by it.
                        item.actionCount = item.items == null ? 0 : item.items.size();
                        ret.add(item);
                    }
                }

                // 追踪梯度
                FTsLevelChanceRecordData stTsLevelRecordData = caDataOfDate.stTsLevelRecordData;
                // Track records are set only when the record list is present and non-empty.
                // Otherwise setTrackRecords is not called, and whatever the response held before
                // stays.
                if (stTsLevelRecordData != null &&
                        stTsLevelRecordData.vecRecordTsLevel != null && stTsLevelRecordData.vecRecordTsLevel.length > 0) {
                    List<StockQuote> holdList = new ArrayList<>();
                    for (FRecord stk : stTsLevelRecordData.vecRecordTsLevel) {
                        if (stk == null || stk.stk == null) {
                            continue;
                        }
                        StockQuote item = new StockQuote();
                        item.market = stk.stk.iMarket;
                        item.code = stk.stk.sCode;
                        item.name = stk.stk.sName;
                        item.selectedTime = stk.lSelectedTime; // 入选时间
                        item.selectedDate = stk.iSelectedDate; // 入选日期
                        item.highChgRatioOf2Days = stk.dHighChgRatioOf2Days; // 2天最高涨幅
                        holdList.add(item);
                    }
                    response.setTrackRecords(holdList);
                }
            }
        }
        response.setChanceStocks(ret);

        // 返回数据经过过滤，可能为空
        if (ret.isEmpty()) {
            // Mode 0 is set only when nothing survived the filters and the status is 0. In every
            // other case the mode is left as it was.
            if (rsp.eCurrStatus == 0) {
                response.setMode(0);
            }
        }
    }

    /**
     * The date is passed to setTotal before the emptiness check, so even an empty response carries
     * it. Stocks go into a SparseArray keyed by quoteKey of market and code, and a repeated key
     * keeps the later stock.
     */
    public static void fillBatchStockData(QuoteResponse response, FBatchStkDataRsp rsp) {
        response.setTotal(rsp.iDate);
        if (rsp.vecStk == null || rsp.vecStk.length <= 0) {
            return;
        }
        SparseArray<StockQuote> quoteMap = new SparseArray<>();
        for (FBlockStockInfo stk : rsp.vecStk) {
            if (stk == null) continue;
            StockQuote item = new StockQuote();
            item.market = stk.iMarket;
            item.code = stk.sCode;
            item.nowPrice = stk.dNowPrice;
            item.changeRatio = stk.dChgRatio;

            item.firstZtTime = stk.iFirstZTime;
            item.lastZtTime = stk.iLastZTime;
            item.continueBoardNum = stk.iContinueBoard;

            int key = UPMarketDataCache.quoteKey(item.market, item.code);
            quoteMap.put(key, item);
        }
        response.setStocksById(quoteMap);
    }

    /**
     * Builds block chance rows from the extension data of the first date record. Each row carries
     * its member stocks that pass the filters. The list is always set through setBlockChances.
     */
    public static void fillBlockChance(QuoteResponse response, FCaUnuActTypeDataRsq rsp) {
        List<StockNotice2> ret = new ArrayList<>();
        if (rsp.vecCaUnuAct != null && rsp.vecCaUnuAct.length > 0) {
            FCaUnuActData caDataOfDate = rsp.vecCaUnuAct[0];
            if (caDataOfDate != null) {
                response.setTotal(caDataOfDate.iDate);

                FCaExternData stExternData = caDataOfDate.stExternData;
                FBlkCaUnuActTypeInfo[] vecBlkChance = stExternData == null ? null : stExternData.vecBlkChance;
                if (vecBlkChance != null && vecBlkChance.length > 0) {
                    for (FBlkCaUnuActTypeInfo xuanXue : vecBlkChance) {
                        if (xuanXue == null) continue;
                        if (xuanXue.blk == null) continue;

                        StockNotice2 item = new StockNotice2();
                        item.market = xuanXue.blk.iMarket;
                        item.code = xuanXue.blk.sCode;
                        item.name = xuanXue.blk.sName;
                        // The block change ratio uses the open ratio divided by 100, so 3 becomes
                        // 0.03.
                        item.changeRatio = xuanXue.dOpenChgRatio / 100;
                        item.blockZtNum = xuanXue.iZTNum;
                        item.realZtNum = xuanXue.iRealZTNum;
                        item.driveEventTitle = xuanXue.sDriveEventTitle;

                        List<StockQuote> holdList = new ArrayList<>();
                        if (xuanXue.vecStkCaUnuActInfo != null && xuanXue.vecStkCaUnuActInfo.length > 0) {
                            for (FStkCaUnuActTypeInfo xuanXia : xuanXue.vecStkCaUnuActInfo) {
                                if (xuanXia == null) continue;
                                // 过滤掉ST股票，新股
                                if (xuanXia.stk == null || xuanXia.bIsSTStk || xuanXia.bSubNewStock || xuanXia.bIsKcbStk) {
                                    continue;
                                }

                                StockQuote hold = new StockQuote();

                                hold.caType = xuanXia.eCaType;

                                hold.market = xuanXia.stk.iMarket;
                                hold.code = xuanXia.stk.sCode;
                                hold.name = xuanXia.stk.sName;
                                // Same rule as in fillStockChance: the open ratio when isZero
                                // reports a nonzero auction price, else the current ratio, divided
                                // by 100 in both cases.
                                if (!AppUtils.isZero(xuanXia.dOpenPrice)) { // 没有集合拍卖成交价格时，使用盘中数据
                                    hold.caChgRatio = xuanXia.dOpenChgRatio / 100;
                                } else {
                                    hold.caChgRatio = xuanXia.dNowChgRatio / 100;
                                }
                                hold.preCallAmountRatio = xuanXia.dPreCallAmoutRatio;
                                hold.caFloatValue = xuanXia.dFloatValue;
                                holdList.add(hold);
                            }
                        }

                        item.chanceStocks = holdList;
                        // A block whose members were all filtered out is not added, so every row
                        // in the list has at least one member stock.
                        if (!holdList.isEmpty()) {
                            ret.add(item);
                        }
                    }
                }
            }
        }
        response.setBlockChances(ret);

        // 返回数据经过过滤，可能为空
        if (ret.isEmpty()) {
            // Same rule as in fillCaUnuActChance: mode 0 only when the filtered list is empty and
            // the status is 0.
            if (rsp.eCurrStatus == 0) {
                response.setMode(0);
            }
        }
    }

    /**
     * Theme rows get market 1 and their themeCode as code, and themes with an empty code are
     * skipped. The change ratio dZdf is divided by 100, so 2.4 becomes 0.024. The date is set
     * before the emptiness check.
     */
    public static void fillDazhangBlocks(QuoteResponse response, FBlkDazhangjieduHeadPageRsp rsp) {
        response.setTotal(rsp.iDate);
        if (rsp.vecTicaiInfo == null || rsp.vecTicaiInfo.length <= 0) {
            return;
        }
        List<StockQuote> ret = new ArrayList<>();
        for (FTicaiSimpleInfo ticai : rsp.vecTicaiInfo) {
            if (ticai == null) continue;
            if (TextUtils.isEmpty(ticai.themeCode)) {
                continue;
            }
            StockQuote item = new StockQuote();
            item.market = 1;
            item.code = ticai.themeCode;
            item.name = ticai.sName;
            item.driveEvent = ticai.drive_event;
            item.stockNum = ticai.stkNum;
            item.changeRatio = ticai.dZdf / 100;

            if (rsp.mapTicaiStock != null) {
                // The lookup key repeats the fixed market 1 set above, so a theme with code X
                // finds its stocks under "1_X". A theme with no entry gets no relatedStocks list.
                String key = "1_" + item.code;
                FTicaiStockDazhangInfo[] stocks = rsp.mapTicaiStock.get(key);
                if (stocks != null && stocks.length > 0) {
                    item.relatedStocks = new ArrayList<>();
                    for (FTicaiStockDazhangInfo stk : stocks) {
                        if (stk == null) continue;
                        StockData sd = new StockData();
                        sd.market = stk.iMarket;
                        sd.code = stk.sCode;
                        sd.continueBoard = stk.iContinueBoard;
                        item.relatedStocks.add(sd);
                    }
                }
            }
            ret.add(item);
        }
        response.setDazhangBlocks(ret);
    }

    /**
     * Uses only the first date record and the first block within it. Each early return leaves the
     * response without block stocks, and a return after the date check leaves the date already
     * set.
     */
    public static void fillBlockStocks(QuoteResponse response, FDateBlkStkData[] rsp) {
        if (rsp == null || rsp.length == 0) {
            return;
        }
        FDateBlkStkData dateData = rsp[0];
        if (dateData == null) {
            return;
        }
        response.setTotal(dateData.iDate);
        FBlockStkCompData[] vecBlkStk = dateData.vecBlkStk;
        if (vecBlkStk == null || vecBlkStk.length <= 0) {
            return;
        }
        FBlockStkCompData blockStkData = vecBlkStk[0];
        if (blockStkData == null) {
            return;
        }
        FBlockStockInfo[] vecStk = blockStkData.vecStk;
        if (vecStk == null || vecStk.length <= 0) {
            return;
        }
        List<StockQuote> ret = new ArrayList<>();
        for (int i = 0; i < blockStkData.vecStk.length; i++) {
            FBlockStockInfo stk = blockStkData.vecStk[i];
            if (stk == null) {
                continue;
            }
            StockQuote item = new StockQuote();
            item.market = stk.iMarket;
            item.code = stk.sCode;
            item.nowPrice = stk.dNowPrice;
            // The change ratio is divided by 100 while nowPrice is copied as sent.
            item.changeRatio = stk.dChgRatio / 100;
            item.ztReason = stk.sZTReason;
            item.rxReason = stk.mRxReason;
            // position is the index in the source array, and skipped nulls still use up an index.
            // With a null at index 1, the stocks get positions 0, 2, 3 and so on.
            item.position = i;
            ret.add(item);
        }
        response.setBlockStocks(ret);
    }

    /**
     * 集合竞价个股总数
     */
    public static Map<String, Integer> buildCallAuctionNumMap(FNumOfCallAuctionStkRsp rsp) {
        Map<String, Integer> ret = new HashMap<>();
        // Keys are strings. The overall count is stored under "1000000", each per-type count under
        // its number as text, and each extension count under "1_" plus its number, so type 5 lands
        // under "5" and extension 5 under "1_5". The per-type entries are written after the
        // overall count, so a type key whose text is "1000000" would replace it.
        ret.put(String.valueOf(1000_000), rsp.iNumOfAllStk);
        if (rsp.mapNumOfStk != null && !rsp.mapNumOfStk.isEmpty()) {
            for (Map.Entry<Integer, Integer> entry : rsp.mapNumOfStk.entrySet()) {
                ret.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        if (rsp.mapNumOfExternData != null && !rsp.mapNumOfExternData.isEmpty()) {
            for (Map.Entry<Integer, Integer> entry : rsp.mapNumOfExternData.entrySet()) {
                ret.put("1_" + entry.getKey(), entry.getValue());
            }
        }

        return ret;
    }

    /**
     * Builds one notice per block in the map, in the map's iteration order, and always passes the
     * list to setNotices. The date is set first.
     */
    public static void fillBlockLyb(QuoteResponse response, FBlkLYBRsp rsp) {
        List<StockNotice2> ret = new ArrayList<>();
        response.setTotal(rsp.iDate);
        FBlockClassifyLYB stBlockLYB = rsp.stBlockLYB;

        Map<String, FBlockLYBInfo> mapBlkLYB = stBlockLYB == null ? null : stBlockLYB.mapBlkLYB;
        if (mapBlkLYB != null && !mapBlkLYB.isEmpty()) {
            for (FBlockLYBInfo lhb : mapBlkLYB.values()) {
                if (lhb == null || lhb.blk == null) {
                    continue;
                }

                StockNotice2 item = new StockNotice2();
                item.market = lhb.blk.iMarket;
                item.code = lhb.blk.sCode;
                item.name = lhb.blk.sName;
                item.blockZtNum = lhb.iBlkZTNum;
                item.changeRatio = lhb.dBlkChgRatio;

                if (lhb.stk != null) {
                    StockData stk = new StockData();
                    stk.market = lhb.stk.iMarket;
                    stk.code = lhb.stk.sCode;
                    stk.name = lhb.stk.sName;
                    stk.changeRatio = lhb.dChgRatio;
                    // relatedStock and leadStock are the same StockData object, so a change made
                    // through either field shows in both.
                    item.relatedStock = item.leadStock = stk;
                }

                FLYBInfo blkLYB = lhb.blkLYB;
                if (blkLYB != null) {
                    item.lybCurrRanking = blkLYB.iCurrDayRanking;
                    item.lybNextRanking = blkLYB.iNextDayRanking;
                    item.lybRankingDiff = blkLYB.iDiffOfRanking;
                    item.lybPoolStockNum = blkLYB.iCurrDayNumOfStkPool;
                }
                // The heat is truncated toward zero when cast to int, so 87.9 becomes 87.
                item.blockHot = (int) (lhb.dHot);
                ret.add(item);
            }
        }
        response.setNotices(ret);
    }

    /**
     * Returns shallow copies. strClassifyName and the vecType array reference are shared with the
     * source, so changing a copy's array changes the source's. A null array returns null.
     */
    public static List<FTagClassifyInfo> copyTagClassifies(FTagClassifyInfo[] src) {
        if (src == null) {
            return null;
        }
        List<FTagClassifyInfo> ret = new ArrayList<>();
        for (FTagClassifyInfo source : src) {
            FTagClassifyInfo copy = new FTagClassifyInfo();
            copy.strClassifyName = source.strClassifyName;
            copy.vecType = source.vecType;
            ret.add(copy);
        }
        return ret;
    }

    /**
     * Converts each block member stock with its ranking data and always passes the list to
     * setStockLybList. The change ratio is kept as sent, and price comes from dLastPrice.
     */
    public static void fillStockLyb(QuoteResponse response, FStkLYBOfBlkRsp rsp) {
        List<StockQuote> ret = new ArrayList<>();
        response.setTotal(rsp.iDate);
        if (rsp.vecStk != null && rsp.vecStk.length > 0) {
            for (FStkOfBlkLYB stk : rsp.vecStk) {
                if (stk == null || stk.stk == null) {
                    continue;
                }
                StockQuote item = new StockQuote();
                item.market = stk.stk.iMarket;
                item.code = stk.stk.sCode;
                item.name = stk.stk.sName;
                item.changeRatio = stk.dNowChgRatio;
                item.price = stk.dLastPrice;

                FLYBInfo stkLYB = stk.stkLYB;
                if (stkLYB != null) {
                    item.currDayRanking = stkLYB.iCurrDayRanking;
                    item.nextDayRanking = stkLYB.iNextDayRanking;
                    item.rankingDiff = stkLYB.iDiffOfRanking;
                    item.poolStockNum = stkLYB.iCurrDayNumOfStkPool;
                }

                ret.add(item);
            }
        }
        response.setStockLybList(ret);
    }

    /**
     * Merges the blocks of all days into one SparseArray keyed by quoteKey, so a block seen on
     * several days keeps the values of the last day processed. Null or empty input returns null,
     * while input with no usable block returns an empty SparseArray.
     */
    public static SparseArray<StockQuote>  buildBlockBasicMap(FDateBlkBasicData[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        SparseArray<StockQuote>  ret = new SparseArray<>();
        for (FDateBlkBasicData dayData : data) {
            if (dayData == null) {
                continue;
            }
            FBlockBasicData[] vecData = dayData.vecData;
            if (vecData == null || vecData.length == 0) {
                continue;
            }
            for (FBlockBasicData datum : vecData) {
                if (datum == null) {
                    continue;
                }
                FBlockBasicInfo blockBasicData = datum.stBlkBasic;
                if (blockBasicData != null && blockBasicData.blk != null) {
                    StockQuote item = new StockQuote();
                    item.market = blockBasicData.blk.iMarket;
                    item.code = blockBasicData.blk.sCode;

                    // The change ratio is divided by 100, so 1.8 becomes 0.018.
                    item.changeRatio = blockBasicData.dChgRatio / 100;
                    item.driveEvent = blockBasicData.sDriveEvent;
                    item.totalNum = blockBasicData.iTotalNum;
                    item.wxNum = blockBasicData.iWxNum;

                    int[] vecZDFenBuFiltSTNew = blockBasicData.vecZDFenBuFiltSTNew;
                    if (vecZDFenBuFiltSTNew != null && vecZDFenBuFiltSTNew.length > 0) {
                        int len = vecZDFenBuFiltSTNew.length;
                        // ztNum is taken from the last slot of the distribution array. Example:
                        // for [4, 7, 2], ztNum becomes 2.
                        item.ztNum = vecZDFenBuFiltSTNew[len - 1];
                    }

                    int key = UPMarketDataCache.quoteKey(item.market, item.code);
                    ret.put(key, item);
                }
            }
        }
        return ret;
    }

    /**
     * Converts the related blocks of a stock, with their limit-up count and ranking data, and
     * always passes the list to setDownStocks after setting the date.
     */
    public static void fillRelatedBlkLyb(QuoteResponse response, FRelatedBlkLYBOfStkRsp rsp) {
        List<StockQuote> ret = new ArrayList<>();
        response.setTotal(rsp.iDate);
        if (rsp.vecBlk != null && rsp.vecBlk.length > 0) {
            for (FRelatedBlkLYBOfStkInfo src : rsp.vecBlk) {
                if (src == null || src.blk == null) {
                    continue;
                }
                StockQuote item = new StockQuote();
                item.market = src.blk.iMarket;
                item.code = src.blk.sCode;
                item.name = src.blk.sName;

                item.ztNum = src.nZTNum;

                FLYBInfo blkLYB = src.blkLYB;
                if (blkLYB != null) {
                    item.currDayRanking = blkLYB.iCurrDayRanking;
                    item.nextDayRanking = blkLYB.iNextDayRanking;
                    item.rankingDiff = blkLYB.iDiffOfRanking;
                    item.poolStockNum = blkLYB.iCurrDayNumOfStkPool;
                }

                ret.add(item);
            }
        }
        response.setDownStocks(ret);
    }

    /**
     * Builds one ItemList per change. The block rise is copied as sent, while each lead stock's
     * rise is divided by 100, so 250 becomes 2.5. Null or empty input returns null.
     */
    public static List<ItemList> buildBlockChanges(SBlockChange[] sBlockChanges) {
        if (sBlockChanges == null || sBlockChanges.length == 0) return null;

        List<ItemList> ret = new ArrayList<>();

        for (SBlockChange sBlockChange : sBlockChanges) {
            ItemList item = new ItemList();
            item.name = sBlockChange.sName;
            item.code = sBlockChange.sCode;
            item.market = sBlockChange.shtMarket;
            item.rise = sBlockChange.fRise;
            item.type = sBlockChange.eType;
            item.time = sBlockChange.iTime;
            item.date = sBlockChange.iDate;

            if (sBlockChange.vLeadStocks != null && sBlockChange.vLeadStocks.length > 0) {
                item.leadStocks = new ItemList.ListEntry[sBlockChange.vLeadStocks.length];

                for (int i = 0; i < sBlockChange.vLeadStocks.length; i++) {
                    item.leadStocks[i] = new ItemList.ListEntry();

                    item.leadStocks[i].market = sBlockChange.vLeadStocks[i].iMarket;
                    item.leadStocks[i].code = sBlockChange.vLeadStocks[i].sCode;
                    item.leadStocks[i].name = sBlockChange.vLeadStocks[i].sName;
                    item.leadStocks[i].rise = sBlockChange.vLeadStocks[i].fRise / 100.0F;
                }
            }
            ret.add(item);
        }
        return ret;
    }

    /**
     * Returns null for a null array and skips null elements, so callers must accept a null list
     * and one shorter than the input.
     */
    private static List<StockQuote> buildStockList(StkSimpInfo[] stocks) {
        if (stocks == null) {
            return null;
        }
        List<StockQuote> ret = new ArrayList<>();
        for (StkSimpInfo stk : stocks) {
            if (stk == null) {
                continue;
            }
            StockQuote item = new StockQuote();
            item.market = stk.iMarket;
            item.code = stk.sCode;
            item.name = stk.sName;
            ret.add(item);
        }
        return ret;
    }

    /**
     * Reads only the first response entry. Each of its stocks maps "market_code" to its 1-based
     * position, so market 1 code X at index 0 becomes "1_X" → 1. A repeated stock keeps its last
     * position. An empty array returns an empty map and a null array returns null.
     */
    public static Map<String, Integer> buildDragonHeadIndexMap(FSubDragonHeadBlkRspInfo[] curData) {
        if (curData == null) {
            return null;
        }
        Map<String, Integer> ret = new HashMap<>();
        if (curData.length > 0) {
            FSimpleStockInfo[] vecStk = curData[0].vecStk;
            for (int i = 0; vecStk != null && i < vecStk.length; i++) {
                FSimpleStockInfo stk = vecStk[i];
                String key = stk.iMarket + "_" + stk.sCode;
                ret.put(key, i + 1);
            }
        }
        return ret;
    }

    /**
     * Groups storm-eye blocks by trade date into a SparseArray passed to setBlocksById. A day with
     * no block array is skipped, while a day whose blocks are all null still gets an empty list. A
     * repeated date replaces the earlier list.
     */
    public static void fillStormEyeHistory(QuoteResponse response, FStockSEHisRsp rsp) {
        if (rsp.vStormData == null || rsp.vStormData.length <= 0) {
            return;
        }
        SparseArray<List<Notice>> ret = new SparseArray<>();
        for (FBlkStormEyeSimpleInfoList src : rsp.vStormData) {
            if (src == null || src.vecBlk == null || src.vecBlk.length <= 0) {
                continue;
            }
            List<Notice> simples = new ArrayList<>();
            for (FBlkStormEyeSimpleInfo info : src.vecBlk) {
                if (info == null || info.simpleInfo == null) {
                    continue;
                }
                Notice simple = new Notice();
                simple.market = info.simpleInfo.iMarket;
                simple.code = info.simpleInfo.sCode;
                simple.name = info.simpleInfo.sName;
                // eType 1 and 2 become state 1 and 2. Any other eType leaves state at its default.
                if (info.eType == 1) {
                    simple.state = 1;
                } else if (info.eType == 2) {
                    simple.state = 2;
                }
                simples.add(simple);
            }
            ret.put(src.tradeDate, simples);
        }
        response.setBlocksById(ret);
    }

    /**
     * Returns null when times are missing or the time and data counts differ, so a partial series
     * is never drawn. Example: 30 sealed and 10 opened give sealRate 0.75 and openRate 0.25. The
     * two rates sum to 1 except when both counts are zero and both are set to 0.
     */
    private static List<TrendData.OpenBoardPoint> buildOpenBoardTrend(FOpenBoardTrend src) {
        if (src == null) {
            return null;
        }
        int[] vecTime = src.vecTime;
        FOpenBoardCurrent[] vecData = src.vecData;
        if (vecTime == null || vecTime.length <= 0) {
            return null;
        }
        if (vecData == null || vecTime.length != vecData.length) {
            return null;
        }
        List<TrendData.OpenBoardPoint> ret = new ArrayList<>();
        for (int i = 0; i < vecData.length; i++) {
            TrendData.OpenBoardPoint dt = new TrendData.OpenBoardPoint();
            dt.time = (short) vecTime[i];
            FOpenBoardCurrent tvt = vecData[i];
            dt.openZtNum = tvt.iOpenZTNum;
            dt.ztNum = tvt.iZTNum;
            if (tvt.iOpenZTNum + tvt.iZTNum == 0) {
                dt.sealRate = 0;
                dt.openRate = 0;
            } else {
                dt.sealRate = (double) tvt.iZTNum / (double) (tvt.iOpenZTNum + tvt.iZTNum);
                dt.openRate = (double) tvt.iOpenZTNum / (double) (tvt.iOpenZTNum + tvt.iZTNum);
            }
            ret.add(dt);
        }
        return ret;
    }

    /**
     * Builds stocks with their per-pool ranking maps keyed by local pool code. Server codes that
     * mapPoolType does not list all become 0, so they collide and the last one wins. Null rankings
     * are skipped, and poolLybMap is always non-null even when empty.
     */
    public static List<StockQuote> buildUltraShortPoolLyb(FUltraShortStkPoolLYBRsp rsp) {
        List<StockQuote> ret = new ArrayList<>();
        if (rsp.vecStk == null || rsp.vecStk.length <= 0) {
            return ret;
        }
        for (FUltraShorttermStkSimpleIf src : rsp.vecStk) {
            if (src.stk == null) {
                continue;
            }
            StockQuote item = new StockQuote();

            item.market = src.stk.shtSetcode;
            item.code = src.stk.sCode;
            item.fbType = src.eFBType;

            item.poolLybMap = new HashMap<>();
            Map<Integer, FLYBInfo> mapPoolLYB = src.mapPoolLYB;
            if (mapPoolLYB != null && !mapPoolLYB.isEmpty()) {
                for (Map.Entry<Integer, FLYBInfo> entry : src.mapPoolLYB.entrySet()) {
                    int poolType = mapPoolType(entry.getKey());
                    FLYBInfo blkLYB = entry.getValue();
                    if (blkLYB == null) {
                        continue;
                    }
                    item.poolLybMap.put(poolType, blkLYB);
                }
            }

            ret.add(item);
        }
        return ret;
    }

    /**
     * Unlike the other per-chart builders, this returns an empty list rather than null when arrays
     * are missing or their counts differ, and it needs a non-null src. Type 0 fills timeAsShort
     * and type 1 fills timeAsInt; any other type leaves both unset.
     */
    private static List<TrendData.ConBoardPoint> buildConBoardTrend(int type, FConBoardTrend src) {
        List<TrendData.ConBoardPoint> ret = new ArrayList<>();
        int[] vecTime = src.vecTime;
        FConBoardCurrent[] vecData = src.vecData;
        if (vecTime == null || vecData == null) {
            return ret;
        }
        if (vecTime.length != vecData.length) {
            return ret;
        }
        for (int i = 0; i < vecData.length; i++) {
            TrendData.ConBoardPoint data = new TrendData.ConBoardPoint();
            final FConBoardCurrent tvt = vecData[i];
            if (type == 0) {
                data.timeAsShort = (short) vecTime[i];
            } else if (type == 1) {
                data.timeAsInt = vecTime[i];
            }
            data.continueNum = tvt.iContinueBNum;
            data.noOneNum = tvt.iNoOneBNum;
            ret.add(data);
        }
        return ret;
    }

    /**
     * Collects track records from every date record in order. Type 16 reads the stock records and
     * type 20 reads the theme-level records. Any other type finds no records and returns an empty
     * list.
     */
    public static List<StockQuote> buildRecordStocks(int type, FCaUnuActData[] hisData) {
        List<StockQuote> ret = new ArrayList<>();
        if (hisData == null || hisData.length <= 0) {
            return ret;
        }
        for (FCaUnuActData statData : hisData) {
            if (statData == null) {
                continue;
            }
            FRecord[] vecRecordStk = null;

            if (type == 16) {
                FRecordData stRecordData = statData.stRecordData;
                vecRecordStk = stRecordData == null ? null : stRecordData.vecRecordStk;
            } else if (type == 20) {
                FTsLevelChanceRecordData stTsLevelRecordData = statData.stTsLevelRecordData;
                vecRecordStk = stTsLevelRecordData == null ? null : stTsLevelRecordData.vecRecordTsLevel;
            }
            if (vecRecordStk == null || vecRecordStk.length <= 0) {
                continue;
            }
            for (FRecord stk : vecRecordStk) {
                if (stk == null || stk.stk == null) {
                    continue;
                }
                StockQuote item = new StockQuote();
                item.market = stk.stk.iMarket;
                item.code = stk.stk.sCode;
                item.name = stk.stk.sName;
                item.selectedTime = stk.lSelectedTime; // 入选时间
                item.selectedDate = stk.iSelectedDate; // 入选日期
                item.highChgRatioOf2Days = stk.dHighChgRatioOf2Days; // 2天最高涨幅
                ret.add(item);
            }
        }
        return ret;
    }

    /**
     * Merges all records into one TrendData. A later record overwrites an earlier one section by
     * section, but only with a non-empty list, so each section keeps the last non-empty series
     * seen. The date is the last non-zero iDate. Null or empty input returns null.
     */
    public static TrendData buildMarketTrend(int type, FMarketTrendData[] data) {
        if (data == null || data.length == 0) return null;
        TrendData trend = new TrendData();

        for (FMarketTrendData src : data) {
            if (src == null) continue;
            if (src.iDate != 0) {
                trend.date = src.iDate;
            }

            FZDFenBuNewTrend stZDFenBuNew = src.stZDFenBuNew;
            if (stZDFenBuNew != null) {
                List<TrendData.FenBuNewPoint> list = buildFenBuNewTrend(stZDFenBuNew);
                if (list != null && list.size() > 0) {
                    trend.fenBuNew = list;
                }
            }

            FOpenBoardTrend stOpenBoard = src.stOpenBoard;
            if (stOpenBoard != null) {
                List<TrendData.OpenBoardPoint> list = buildOpenBoardTrend(stOpenBoard);
                if (list != null && list.size() > 0) {
                    trend.openBoard = list;
                }
            }

            FZTProfitTrend stZTProfit = src.stZTProfit;
            if (stZTProfit != null) {
                // type is passed down to choose between a short and an int time field in the
                // profit, limit-up/down and streak charts.
                List<TrendData.TripleChartPoint> list = buildZtProfitTrend(type, stZTProfit);
                if (list != null && list.size() > 0) {
                    trend.ztProfit = list;
                }
            }

            FZDTrend stZD = src.stZD;
            if (stZD != null) {
                List<TrendData.EventMarker> list = buildZdTrend(stZD);
                if (list != null && list.size() > 0) {
                    trend.zd = list;
                }
            }

            FHitBoardTrend stHitBoard = src.stHitBoard;
            if (stHitBoard != null) {
                List<TrendData.HitBoardPoint> list = buildHitBoardTrend(stHitBoard);
                if (list != null && list.size() > 0) {
                    trend.hitBoard = list;
                }
            }

            FZTDTTrend stZTDT = src.stZTDT;
            if (stZTDT != null) {
                List<TrendData.DualChartPoint> list = buildZtDtTrendList(type, stZTDT);
                if (list != null && list.size() > 0) {
                    trend.ztDt = list;
                }
            }

            FConBoardTrend stConBoard = src.stConBoard;
            if (stConBoard != null) {
                // conBoard is assigned even when the list is empty. A later record with an empty
                // or mismatched series therefore clears a series set by an earlier record, unlike
                // every other section.
                List<TrendData.ConBoardPoint> list = buildConBoardTrend(type, stConBoard);
                trend.conBoard = list;
            }

            FMarketPriceVolTrend stMktPriceVol = src.stMktPriceVol;
            if (stMktPriceVol != null) {
                List<TrendData.PriceVolPoint> list = buildPriceVolTrend(stMktPriceVol);
                if (list != null && list.size() > 0) {
                    trend.priceVol = list;
                }
            }

            FNHFoundTrend stNHFound = src.stNHFound;
            if (stNHFound != null) {
                List<TrendData.NHFoundPoint> list = buildNHFoundTrend(stNHFound);
                if (list != null && list.size() > 0) {
                    trend.nhFound = list;
                }
            }

        }
        return trend;
    }

    /**
     * Returns an empty list when there is no data. Each element's time, net buy and net buy
     * difference are copied as sent.
     */
    private static List<TrendData.NHFoundPoint> buildNHFoundTrend(FNHFoundTrend src) {
        List<TrendData.NHFoundPoint> ret = new ArrayList<>();
        if (src.vecData == null || src.vecData.length == 0) {
            return ret;
        }

        for (int i = 0; i < src.vecData.length; i++) {
            TrendData.NHFoundPoint data = new TrendData.NHFoundPoint();
            FNHFoundCurrent trend = src.vecData[i];

            data.time = trend.iTime;
            data.netBuyDiff = trend.dNetBuyDiff;
            data.netBuy = trend.dNetBuy;

            ret.add(data);
        }
        return ret;
    }

    /**
     * Builds limit-order details keyed by quoteKey, with a repeated stock keeping its later entry.
     * fdRatio is divided by 100 and narrowed to float, so 250 becomes 2.5f. Null or empty input
     * returns null.
     */
    public static SparseArray<StockQuote> buildPanKouMap(FZDPanKouInfo[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        SparseArray<StockQuote> ret = new SparseArray<>();
        for (FZDPanKouInfo src : data) {
            if (src == null) {
                continue;
            }
            StockQuote item = new StockQuote();
            item.market = src.iMarket;
            item.code = src.strCode;

            item.ztReason = src.strStockZTReason; /* 封板原因 */
            item.curFdAmount = src.dCurFDAmount; /* 当前封单 */
            item.fdRatio = (float) (src.dFDRatio / 100); /* 封单比 */
            item.highFdAmount = src.dHighFDAmout; /* 最大封单 */
            item.ztTradeAmount = src.dZTTradeAmout; /* 涨停成交 */

            int key = UPMarketDataCache.quoteKey(item.market, item.code);
            ret.put(key, item);
        }
        return ret;
    }

    /**
     * Returns an empty list when either array is missing or their counts differ. Otherwise it
     * pairs each time with its predicted, changed, previous and current amounts and the
     * description, all copied unscaled.
     */
    private static List<TrendData.PriceVolPoint> buildPriceVolTrend(FMarketPriceVolTrend src) {
        List<TrendData.PriceVolPoint> ret = new ArrayList<>();
        int[] vecTime = src.vecTime;
        FMarketPriceVolCurrent[] vecData = src.vecData;
        if (vecTime == null || vecData == null) {
            return ret;
        }
        if (vecTime.length != vecData.length) {
            return ret;
        }

        for (int i = 0; i < vecData.length; i++) {
            TrendData.PriceVolPoint data = new TrendData.PriceVolPoint();
            FMarketPriceVolCurrent tvt = vecData[i];

            data.time = vecTime[i];

            data.predictAmount = tvt.dPredictSHSZAmout;
            data.chgAmount = tvt.dChgSHSZAmout;
            data.desc = tvt.sPvDesc;

            data.preAmount = tvt.dPreSHSZAmout;
            data.preTotalAmount = tvt.dPreTotalSHSZAmout;
            data.realAmount = tvt.dRealSHSZAmout;

            data.preShAmount = tvt.dPreSHAmout;
            data.preTotalShAmount = tvt.dPreTotalSHAmout;
            data.currentShAmount = tvt.dCurrentSHAmout;

            ret.add(data);
        }

        return ret;
    }

    /**
     * Returns null for missing times or a count mismatch. The four profit values are divided by
     * 100, and type chooses the time field as in buildConBoardTrend.
     */
    private static List<TrendData.TripleChartPoint> buildZtProfitTrend(int type, FZTProfitTrend src) {
        if (src == null) {
            return null;
        }
        int[] vecTime = src.vecTime;
        FZTProfitCurrent[] vecData = src.vecData;
        if (vecTime == null || vecTime.length <= 0) {
            return null;
        }
        if (vecData == null || vecTime.length != vecData.length) {
            return null;
        }
        List<TrendData.TripleChartPoint> ret = new ArrayList<>();
        for (int i = 0; i < vecData.length; i++) {
            TrendData.TripleChartPoint dt = new TrendData.TripleChartPoint();
            if (type == 0) {
                dt.timeAsShort = (short) vecTime[i];
            } else if (type == 1) {
                dt.timeAsInt = vecTime[i];
            }
            FZTProfitCurrent tvt = vecData[i];
            dt.chgBoardProfit = tvt.dChgBProfit / 100;
            dt.oneBoardProfit = tvt.dOneBProfit / 100;
            dt.shProfit = tvt.dSHProfit / 100;
            dt.ztProfit = tvt.dZTProfit / 100;
            ret.add(dt);
        }
        return ret;
    }

    /**
     * Each source element becomes exactly one element through buildZtStock. The list length equals
     * the array length, and a null source element becomes a null entry.
     */
    public static List<StockQuote> buildZtStocks(FSimpleZTStockInfo[] data) {
        if (data == null) {
            return null;
        }
        List<StockQuote> ret = new ArrayList<>(data.length);
        for (FSimpleZTStockInfo src : data) {
            ret.add(buildZtStock(src));
        }
        return ret;
    }

    /**
     * Skips ST and unopened new stocks and stamps each remaining item with the given tradeDate.
     * Change ratio and turnover are divided by 100. firstZdTime and firstZtTime both take
     * iFirstZDTime.
     */
    public static List<StockQuote> buildZdStocks(FZDStockInfo[] data, int tradeDate) {
        if (data == null) {
            return null;
        }
        List<StockQuote> ret = new ArrayList<>(data.length);
        for (FZDStockInfo src : data) {
            // 过滤 ST、新股
            if (src.bIsST || src.bUnOpenNewStock) {
                continue;
            }
            StockQuote item = new StockQuote();
            item.tradeDate = tradeDate;
            item.market = src.iMarket;
            item.code = src.sCode;
            item.nowPrice = src.dNowPrice;
            item.changeRatio = src.dChgRatio / 100;
            item.turnoverRate = src.dTurnOver / 100;

            item.isZt = src.bIsZt;
            item.continueBoardNum = src.iContinueBoard;
            item.detailNum = src.iDetailNum;
            // mapEType turns the server's limit-up kind into the local code, for example 2 into 3.
            item.ztType = mapEType(src.eType);
            item.ztReason = src.strStockZTReason;
            item.lastZtTime = src.iLastZDTime;
            item.firstZdTime = item.firstZtTime = src.iFirstZDTime;
            item.lastZdtVol = src.lLastZDTVol;
            if (src.stBoard != null) {
                item.strongWeakNum = src.stBoard.iStrongWeakNum;
                item.zdtNum = src.stBoard.iZDTNum;
                item.oneBoardNum = src.stBoard.iOneNum;
            }
            item.totalMarketValue = src.dTotalMarketValue;
            item.floatValue = src.dFloatValue;
            if (src.vecBlk != null) {
                item.blockLabels = new ArrayList<>(src.vecBlk.length);
                for (FBlockSimpleInfo blk : src.vecBlk) {
                    StockBase.Label sl = new StockBase.Label();
                    sl.market = blk.iMarket;
                    sl.code = blk.sCode;
                    sl.name = blk.sName;
                    sl.type = toBlockTypeCode(blk.eType);
                    item.blockLabels.add(sl);
                }
            }
            ret.add(item);
        }
        return ret;
    }

    /**
     * Skips entries without stkInfo. When the inner stock is null, the item keeps only its block
     * labels. Change ratio and turnover are copied unscaled here, unlike buildZdStocks.
     */
    public static List<StockQuote> buildSubNewStocks(FSubNewStockInfo[] data) {
        if (data == null) {
            return null;
        }
        List<StockQuote> ret = new ArrayList<>(data.length);
        for (FSubNewStockInfo src : data) {
            if (src.stkInfo == null) {
                continue;
            }
            StockQuote item = new StockQuote();
            FMDaySubNewStockInfo stkInfo = src.stkInfo;
            if (stkInfo.stock != null) {
                item.code = stkInfo.stock.sCode;
                item.market = stkInfo.stock.shtSetcode;
                item.nowPrice = stkInfo.dNowPrice;
                item.changeRatio = stkInfo.dIncrease;
                item.turnoverRate = stkInfo.dTurnOver;
                item.maxContinueBoard = stkInfo.nMaxConBoard;
            }
            if (src.vecBlk != null) {
                item.blockLabels = new ArrayList<>(src.vecBlk.length);
                for (FBlockSimpleInfo blk : src.vecBlk) {
                    StockBase.Label sl = new StockBase.Label();
                    sl.market = blk.iMarket;
                    sl.code = blk.sCode;
                    sl.name = blk.sName;
                    sl.type = toBlockTypeCode(blk.eType);
                    item.blockLabels.add(sl);
                }
            }
            ret.add(item);
        }
        return ret;
    }

    /**
     * Returns null when the stock list is null. An empty list gives a detail whose ultraShortPool
     * is null. Otherwise the pool index is built and stamped with the pool's nDate.
     */
    public static StockDetail buildUltraShortPool(int type, FUltraShorttermStkPool hisData) {
        if (hisData.vecStk == null) return null;

        StockDetail detail = new StockDetail();
        if (hisData.vecStk.length > 0) {
            detail.ultraShortPool = MarketDataConverter.buildUltraShortPoolData(hisData);
            detail.ultraShortPool.date = hisData.nDate;
        }
        return detail;
    }

    /**
     * Builds the pool index as a SparseArray of stock lists keyed by local pool code. Key 1 holds
     * every stock kept, each mapped pool code holds its members, and keys from 500 upward group
     * pool 5 by streak length. Null input or an empty list returns an index with a date but a null
     * poolMap.
     */
    public static StockDetail.Index buildUltraShortPoolData(FUltraShorttermStkPool hisData) {
        StockDetail.Index index = new StockDetail.Index();

        if (hisData == null) return index;

        index.date = hisData.nDate;

        if (hisData.vecStk == null || hisData.vecStk.length <= 0) {
            return index;
        }

        index.poolMap = new SparseArray<>();

        List<StockQuote> antList = new ArrayList<>();

        int maxContinueBoardNum = 0;

        for (FUltraShorttermStkIf src : hisData.vecStk) {
            if (src.stk == null) {
                continue;
            }
            StockQuote item = new StockQuote();

            item.market = src.stk.shtSetcode;
            item.code = src.stk.sCode;
            item.continueBoardNum = src.iContinueBoard;

            item.nowPrice = src.dNowPrice;
            // Open ratio, change ratio and turnover are divided by 100, while prices and market
            // values stay as sent.
            item.openChgRatio = src.dOpenChgRatio / 100;
            item.changeRatio = src.dChgRatio / 100; // 涨跌幅
            item.turnoverRate = src.dTurnOver / 100; // 换手率
            item.floatValue = src.dFloatValue; // 流通市值
            item.totalMarketValue = src.dTotalMarketValue; // 总市值
            item.attackWave = src.dAttackWave;
            item.turnoverWave = src.dTurnOverWave;
            item.maxContinueBoard = src.iMaxConBoard;
            item.ipoDate = src.iIPODate;
            item.ztType = mapEType(src.eType);
            item.fbType = src.eFBType;
            item.ztReason = src.strStockZTReason;
            item.selectedReason = src.sSelectedReason;
            if (src.vecTagType != null) {
                item.tagTypes = new ArrayList<>();
                for (int typeId : src.vecTagType) {
                    item.tagTypes.add(typeId);
                }
            }
            // The first and last detail entries give the first and last limit-up times, and the
            // last entry also gives the last volume.
            if (src.vecDetail != null && src.vecDetail.length > 0) {
                item.firstZtTime = src.vecDetail[0].iZDTTime;
                item.lastZtTime = src.vecDetail[src.vecDetail.length - 1].iZDTTime;
                item.lastZdtVol = src.vecDetail[src.vecDetail.length - 1].lLastZDTVol;

            }
            if (src.stBoard != null) {
                item.strongWeakNum = src.stBoard.iStrongWeakNum;
                item.zdtNum = src.stBoard.iZDTNum;
                item.oneBoardNum = src.stBoard.iOneNum;
            }
            if (src.vecBlk != null) {
                item.blockLabels = new ArrayList<>(src.vecBlk.length);
                for (FBlockSimpleInfo blk : src.vecBlk) {
                    StockBase.Label sl = new StockBase.Label();
                    sl.market = blk.iMarket;
                    sl.code = blk.sCode;
                    sl.name = blk.sName;
                    sl.type = toBlockTypeCode(blk.eType);
                    item.blockLabels.add(sl);
                }
            }

            // The maximum is taken over every stock with stock info, not only pool 5. The ladder
            // array sized from it is therefore long enough for every pool-5 streak.
            if (item.continueBoardNum > maxContinueBoardNum) {
                maxContinueBoardNum = item.continueBoardNum;
            }

            if (src.vecOriPoolType != null && src.vecOriPoolType.length > 0) {
                for (int t : src.vecOriPoolType) {
                    int type = mapPoolType(t);
                    List<StockQuote> list = index.poolMap.get(type);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // 过滤首日新股
                    if (!src.bUnOpenNewStock || type == 4) {
                        list.add(item);
                    }
                    index.poolMap.put(type, list);
                }
            }

            // Ranking keys are translated like pool codes. Null rankings are skipped, and the map
            // is always created.
            item.poolLybMap = new HashMap<>();
            Map<Integer, FLYBInfo> mapPoolLYB = src.mapPoolLYB;
            if (mapPoolLYB != null && !mapPoolLYB.isEmpty()) {
                for (Map.Entry<Integer, FLYBInfo> entry : src.mapPoolLYB.entrySet()) {
                    int poolType = mapPoolType(entry.getKey());
                    FLYBInfo blkLYB = entry.getValue();
                    if (blkLYB == null) {
                        continue;
                    }
                    item.poolLybMap.put(poolType, blkLYB);
                }
            }

            // Reason keys are translated the same way. Empty reasons are skipped, so every value
            // in reasonMap is non-empty.
            item.reasonMap = new HashMap<>();
            Map<Integer, String> mapReason = src.mapReason;
            if (mapReason != null && !mapReason.isEmpty()) {
                for (Map.Entry<Integer, String> entry : src.mapReason.entrySet()) {
                    int poolType = mapPoolType(entry.getKey());
                    String reason = entry.getValue();
                    if (TextUtils.isEmpty(reason)) {
                        continue;
                    }
                    item.reasonMap.put(poolType, reason);
                }
            }

            // 防止重复
            if (!antList.contains(item)) {
                // The full list takes a stock even when it was left out of the pools as an
                // unopened new stock.
                antList.add(item);
            }
        }

        // 全部个股
        index.poolMap.put(1, antList);

        // 各连板数的个股计数
        index.ladderCounts = new int[maxContinueBoardNum];

        // 类型5的个股按连板数分组，键为 500 + 连板数 - 1
        List<StockQuote> list = index.poolMap.get(5);
        if (list != null && list.size() > 0) {
            for (StockQuote temp : list) {
                // A stock with a streak of 3 increments ladderCounts[2] and is added to the list
                // under key 502.
                index.ladderCounts[temp.continueBoardNum - 1]++;

                List<StockQuote> boardStocks = index.poolMap.get(500 + temp.continueBoardNum - 1);
                boardStocks = boardStocks == null ? new ArrayList<StockQuote>() : boardStocks;
                boardStocks.add(temp);
                index.poolMap.put(500 + temp.continueBoardNum - 1, boardStocks);
            }
        }
        return index;
    }

    // 服务端池类型转换为本地池类型
    private static int mapPoolType(int type) {

        // Codes map one by one, for example 0 to 5, 1 to 2 and 12 to 500. Any code not in the
        // chain returns 0.
        if (type == 0) {
            return 5;
        } else if (type == 1) {
            return 2;
        } else if (type == 7) {
            return 3;
        } else if (type == 11) {
            return 4;
        } else if (type == 10) {
            return 1;
        } else if (type == 12) {
            return 500;
        } else if (type == 13) {
            return 6;
        } else if (type == 14) {
            return 7;
        } else if (type == 16) {
            return 8;
        } else if (type == 17) {
            return 9;
        } else if (type == 18) {
            return 10;
        } else if (type == 20) {
            return 11;
        } else if (type == 23) {
            return 12;
        }

        return 0;
    }

    /**
     * Reads only the distribution stored under map key 40. Returns null for missing times or a
     * count mismatch. Null elements are skipped but each point keeps the time at its own index, so
     * the output can be shorter than vecTime.
     */
    private static List<TrendData.FenBuNewPoint> buildFenBuNewTrend(FZDFenBuNewTrend src) {
        int[] vecTime = src.vecTime;
        Map<Integer, FZDFenBuNewCurrent[]> mapData = src.mapData;
        FZDFenBuNewCurrent[] vecData = mapData == null ? null : mapData.get(40);
        if (vecTime == null || vecTime.length <= 0) {
            return null;
        }
        if (vecData == null || vecTime.length != vecData.length) {
            return null;
        }
        List<TrendData.FenBuNewPoint> ret = new ArrayList<>();
        for (int i = 0; i < vecData.length; i++) {
            FZDFenBuNewCurrent tvt = vecData[i];
            if (tvt != null) {
                TrendData.FenBuNewPoint dt = toFenBuNewCurrent(tvt);
                dt.time = (short) vecTime[i];
                ret.add(dt);
            }
        }
        return ret;
    }

    /**
     * Returns null for missing times or a count mismatch. Time is kept as int here, while the
     * open-board, hit and distribution charts narrow it to short.
     */
    private static List<TrendData.EventMarker> buildZdTrend(FZDTrend src) {
        if (src == null) {
            return null;
        }
        int[] vecTime = src.vecTime;
        FZDCurrent[] vecData = src.vecData;
        if (vecTime == null || vecTime.length <= 0) {
            return null;
        }
        if (vecData == null || vecTime.length != vecData.length) {
            return null;
        }
        List<TrendData.EventMarker> ret = new ArrayList<>();
        for (int i = 0; i < vecData.length; i++) {
            TrendData.EventMarker dt = new TrendData.EventMarker();
            dt.time = vecTime[i];
            FZDCurrent tvt = vecData[i];
            dt.downNum = tvt.iDownNum;
            dt.upNum = tvt.iUpNum;
            dt.ratio = tvt.dRatio;
            ret.add(dt);
        }
        return ret;
    }

    /**
     * Same null rules as the other trend builders. The hit rate is divided by 100, so 65 becomes
     * 0.65.
     */
    private static List<TrendData.HitBoardPoint> buildHitBoardTrend(FHitBoardTrend src) {
        if (src == null) {
            return null;
        }
        int[] vecTime = src.vecTime;
        FHitBoardCurrent[] vecData = src.vecData;
        if (vecTime == null || vecTime.length <= 0) {
            return null;
        }
        if (vecData == null || vecTime.length != vecData.length) {
            return null;
        }
        List<TrendData.HitBoardPoint> ret = new ArrayList<>();
        for (int i = 0; i < vecData.length; i++) {
            TrendData.HitBoardPoint dt = new TrendData.HitBoardPoint();
            dt.time = (short) vecTime[i];
            FHitBoardCurrent tvt = vecData[i];
            dt.hitRate = tvt.dHit / 100;
            ret.add(dt);
        }
        return ret;
    }

    /**
     * Returns null on missing times or a count mismatch. type chooses timeAsShort or timeAsInt as
     * in buildConBoardTrend, and the four counts are copied as sent.
     */
    private static List<TrendData.DualChartPoint> buildZtDtTrendList(int type, FZTDTTrend src) {
        if (src == null) {
            return null;
        }
        int[] vecTime = src.vecTime;
        FZTDTCurrent[] vecData = src.vecData;
        if (vecTime == null || vecTime.length <= 0) {
            return null;
        }
        if (vecData == null || vecTime.length != vecData.length) {
            return null;
        }
        List<TrendData.DualChartPoint> ret = new ArrayList<>();
        for (int i = 0; i < vecData.length; i++) {
            TrendData.DualChartPoint dt = new TrendData.DualChartPoint();
            if (type == 0) {
                dt.timeAsShort = (short) vecTime[i];
            } else if (type == 1) {
                dt.timeAsInt = vecTime[i];
            }
            FZTDTCurrent tvt = vecData[i];
            dt.dtNum = tvt.iDTNum;
            dt.ztNum = tvt.iZTNum;
            dt.oneBoardNum = tvt.iOneBoardNum;
            dt.noOneBoardNum = tvt.iNoOneBNum;
            ret.add(dt);
        }
        return ret;
    }

    /**
     * Each model becomes one pair whose block is always a new object. Block market and code are
     * set only when the model has a block, and modelStocks only when its stock array exists.
     * pair.stock is null when stkInfo is null.
     */
    public static List<QuotePair> buildZtModels(FZTModelInfo[] data) {
        if (data == null) {
            return null;
        }
        List<QuotePair> ret = new ArrayList<>(data.length);
        for (FZTModelInfo src : data) {
            QuotePair pair = new QuotePair();
            pair.stock = buildZtStock(src.stkInfo);
            StockQuote block = new StockQuote();
            pair.block = block;
            FZTModelBlkInfo modelInfo = src.modelInfo;
            if (modelInfo != null && modelInfo.blk != null) {
                block.market = modelInfo.blk.shtSetcode;
                block.code = modelInfo.blk.sCode;
                if (modelInfo.vecStock != null) {
                    pair.modelStocks = new ArrayList<>();
                    for (FSimpleZTStockInfo stk : src.modelInfo.vecStock) {
                        pair.modelStocks.add(buildZtStock(stk));
                    }
                }
            }
            ret.add(pair);
        }
        return ret;
    }

    /**
     * Skips entries without a block. The stock list is created only when vecStk exists, and null
     * members or members without stkInfo are left out. Each member keeps its dragon-head index.
     */
    public static List<QuoteGroup> buildHotPointBlocks(FHotPointBlkRspInfo[] data) {
        if (data == null) {
            return null;
        }
        List<QuoteGroup> ret = new ArrayList<>();
        for (FHotPointBlkRspInfo src : data) {
            if (src.blk == null) {
                continue;
            }
            QuoteGroup group = new QuoteGroup();
            StockQuote block = new StockQuote();
            group.block = block;
            block.market = src.blk.shtSetcode;
            block.code = src.blk.sCode;
            block.hot = src.iHot;
            if (src.vecStk != null) {
                group.stocks = new ArrayList<>();
                for (FHotPointBlkStockInfo stk : src.vecStk) {
                    if (stk == null || stk.stkInfo == null) {
                        continue;
                    }
                    StockQuote item = buildZtStock(stk.stkInfo);
                    item.dragonHeadIndex = stk.iDragonHeadIdx;
                    group.stocks.add(item);
                }
            }
            ret.add(group);
        }
        return ret;
    }

    /**
     * Shared by every limit-up builder here. Returns null for null input. Block labels come from
     * vecHotBlk with kinds translated by toBlockTypeCode, and entries without a block are skipped.
     */
    private static StockQuote buildZtStock(FSimpleZTStockInfo src) {
        if (src == null) {
            return null;
        }
        StockQuote item = new StockQuote();
        item.market = src.iMarket;
        item.code = src.sCode;
        item.continueBoardNum = src.iContinueBoard;
        item.ztType = mapEType(src.eType);
        item.unOpenNewStock = src.bUnOpenNewStock;
        item.lastZtTime = src.iLastZTime;
        if (src.stBoard != null) {
            item.strongWeakNum = src.stBoard.iStrongWeakNum;
            item.zdtNum = src.stBoard.iZDTNum;
            item.oneBoardNum = src.stBoard.iOneNum;
        }
        if (src.vecHotBlk != null) {
            item.blockLabels = new ArrayList<>(src.vecHotBlk.length);
            for (FHotBlockInfo blk : src.vecHotBlk) {
                if (blk == null || blk.block == null) {
                    continue;
                }
                StockBase.Label sl = new StockBase.Label();
                sl.market = blk.block.iMarket;
                sl.code = blk.block.sCode;
                sl.name = blk.block.sName;
                sl.type = toBlockTypeCode(blk.block.eType);
                item.blockLabels.add(sl);
            }
        }
        return item;
    }

    /**
     * Skips entries without stock info. Each remaining stock gets its original pool translated by
     * mapPoolType and its last limit-up time rank.
     */
    public static List<StockQuote> buildUltraShortLastZt(FUltraShtLastZtStkRspInfo[] data) {
        if (data == null) {
            return null;
        }
        List<StockQuote> list = new ArrayList<>();

        for (FUltraShtLastZtStkRspInfo temp : data) {
            FSimpleZTStockInfo src = temp.stkInfo;
            if (src == null) continue;
            StockQuote item = buildZtStock(src);
            item.oriPool = mapPoolType(temp.eOriPool);
            item.lastZtTimeRank = temp.iLastZTTimeRank;
            list.add(item);
        }

        return list;
    }

    /**
     * Swaps 2 and 3, turns 4 into 1 and every other value into 0.
     */
    private static int mapEType(final int eType) {
        if (eType == 2) {
            return 3;
        } else if (eType == 3) {
            return 2;
        } else if (eType == 4) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Copies each lead block's name, code, market, type, time and date one to one. Null or empty
     * input returns null.
     */
    public static List<Pair> buildLeadBlocks(SLeadBlkInfo[] blocks) {
        if (blocks == null || blocks.length == 0) return null;

        List<Pair> ret = new ArrayList<>();

        for (SLeadBlkInfo block : blocks) {
            Pair item = new Pair();
            item.name = block.sName;
            item.code = block.sCode;
            item.market = block.iMarket;
            item.type = block.eType;
            item.time = block.iTime;
            item.date = block.iDate;
            ret.add(item);
        }
        return ret;
    }

    // 板块类型转换为标签类型
    private static int toBlockTypeCode(int hotBlockType) {
        // 1 becomes 7, 0 becomes 6 and 2 becomes 8. Any other kind returns 0.
        if (hotBlockType == 1) {
            return 7;
        } else if (hotBlockType == 0) {
            return 6;
        } else if (hotBlockType == 2) {
            return 8;
        }
        return 0;
    }

    /**
     * Always returns a TrendData; indexPrices stays null when nothing usable is found. An index
     * with a non-empty series gets an entry even if every point is past the cutoff, in which case
     * its list is empty.
     */
    public static TrendData buildIndexPriceData(FCaUnuActData[] hisData) {
        TrendData data = new TrendData();
        if (hisData == null || hisData.length <= 0) {
            return data;
        }
        FCaUnuActData firstData = hisData[0];
        if (firstData == null) {
            return data;
        }
        FCaExternData stExternData = firstData.stExternData;
        if (stExternData == null) {
            return data;
        }
        FIndexPrice[] vecIdxPrice = stExternData.vecIdxPrice;
        if (vecIdxPrice == null || vecIdxPrice.length <= 0) {
            return data;
        }
        for (FIndexPrice price : vecIdxPrice) {
            if (price == null) {
                continue;
            }
            FTimePrice[] vecPrice = price.vecPrice;
            if (vecPrice == null || vecPrice.length <= 0) {
                continue;
            }
            List<Curve.Point> ps = new ArrayList<>();
            for (FTimePrice p : vecPrice) {
                if (p == null) {
                    continue;
                }
                // 只保留 9:25:00 及之前的数据点
                if (p.iTime > 92500) continue;
                // Under the cutoff above, 92500 is kept and 93000 is dropped. Kept times are
                // converted by secondsFromOpen before being stored.
                Curve.Point point = new Curve.Point();
                point.time = AppUtils.secondsFromOpen(p.iTime);
                point.price = p.dPrice;
                ps.add(point);
            }
            if (data.indexPrices == null) {
                data.indexPrices = new SparseArray<>();
            }

            // Curves are keyed by quoteKey of the index's market and code, so a repeated index
            // keeps its later curve.
            int key = UPMarketDataCache.quoteKey(price.iMarket, price.sCode);
            data.indexPrices.put(key, ps);
        }
        return data;
    }

    /**
     * Same walk and filters as the stock part of fillCaUnuActChance, but returned as a list from
     * the first date record. Ratios stay unscaled, the first action record is read, and caAmount
     * comes from its dMatchVol. Missing data at any level returns an empty list.
     */
    public static List<StockQuote> buildCaUnuActStocks(FCaUnuActData[] hisData) {
        List<StockQuote> ret = new ArrayList<>();
        if (hisData == null || hisData.length <= 0) {
            return ret;
        }
        FCaUnuActData caDataOfDate = hisData[0];
        if (caDataOfDate == null) {
            return ret;
        }
        FCaUnuActTypeData[] vecCaUnuActData = caDataOfDate.vecCaUnuActData;
        if (vecCaUnuActData == null || vecCaUnuActData.length <= 0) {
            return ret;
        }
        for (FCaUnuActTypeData dataOfType : vecCaUnuActData) {
            if (dataOfType == null) continue;
            Map<String, FStkCaUnuActTypeInfo> mapStkUnuActInfo = dataOfType.mapStkUnuActInfo;
            if (mapStkUnuActInfo == null || mapStkUnuActInfo.size() <= 0) continue;
            for (FStkCaUnuActTypeInfo xuanXia : mapStkUnuActInfo.values()) {
                // 过滤掉ST股票，新股
                if (xuanXia == null || xuanXia.stk == null || xuanXia.bIsSTStk || xuanXia.bSubNewStock) continue;
                StockQuote item = new StockQuote();
                item.caType = xuanXia.eCaType;

                item.market = xuanXia.stk.iMarket;
                item.code = xuanXia.stk.sCode;
                item.name = xuanXia.stk.sName;
                if (!AppUtils.isZero(xuanXia.dOpenPrice)) { // 没有集合拍卖成交价格时，使用盘中数据
                    item.caChgRatio = xuanXia.dOpenChgRatio;
                } else {
                    item.caChgRatio = xuanXia.dNowChgRatio;
                }
                item.preCallAmountRatio = xuanXia.dPreCallAmoutRatio;

                if (xuanXia.vecCaUnuAct != null && xuanXia.vecCaUnuAct.length > 0) {
                    FCaUnuActInfo actInfo = xuanXia.vecCaUnuAct[0];
                    if (actInfo != null) {
                        item.caEndTime = actInfo.iEndTime;
                        item.caLevel = actInfo.eCaLv;
                        item.caAmount = actInfo.dMatchVol;
                    }
                }
                if (xuanXia.vecBlk != null && xuanXia.vecBlk.length > 0) {
                    FBlockSimpleInfo blockData = xuanXia.vecBlk[0];
                    if (blockData != null) {
                        StockData sd = new StockData();
                        sd.market = blockData.iMarket;
                        sd.code = blockData.sCode;
                        sd.name = blockData.sName;
                        item.leadBlock = sd;
                    }
                }
                ret.add(item);
            }
        }
        return ret;
    }
}
