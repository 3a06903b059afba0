package app.quote2;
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
import model2.Curve;
import model2.DistributionStat;
import model2.Indicator;
import model2.Link;
import model2.MarketSnapshot;
import model2.Slot;
import model2.StockBase;
import model2.StockData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行情线协议 → app 业务模型的转换函数集。
 */
public final class QuoteConverter {

    public static List<StockData> toRankRecords(HTSRankInfoRsp rsp) {
        // rsp itself must be non-null. Null units are skipped, so the list can be empty even when
        // vData is not.
        if (rsp.data == null || rsp.data.vData == null || rsp.data.vData.length == 0) {
            return null;
        }
        List<StockData> collection = new ArrayList<>();
        for (HTSHisUnit o : rsp.data.vData) {
            if (o == null) {
                continue;
            }
            StockData temp = new StockData();
            temp.date = o.iDate;
            // chg is divided by 100, e.g. 250 becomes 2.5.
            temp.changeRate = o.chg / 100.0f;
            temp.changeRank = o.chgRank;
            temp.limitUpCount = o.ztCount;
            temp.limitUpCountRank = o.ztCountRank;
            temp.riseRatio = o.riseRatio;
            temp.riseRatioRank = o.riseRatioRank;
            temp.tenDayOnListCount = o.day10ChgOnListCount;
            temp.upDays = o.iUpNDay;
            if (o.vXS != null && o.vXS.length > 0) {
                // ranges stays null when the unit has no vXS entries.
                temp.ranges = new ArrayList<>();
                for (HXSUnit oo : o.vXS) {
                    if (oo == null) {
                        continue;
                    }
                    StockData.Range ran = new StockData.Range();
                    ran.id = oo.lId;
                    ran.time = oo.lTime;
                    ran.title = oo.sTitle;
                    temp.ranges.add(ran);
                }
            }
            temp.driveContent = o.driveContent;
            collection.add(temp);
        }
        return collection;
    }

    public static List<Indicator> toXdrInfos(SQXData[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        List<Indicator> collection = new ArrayList<>();
        // Null entries are not skipped here, unlike the other converters.
        for (SQXData o : data) {
            Indicator temp = new Indicator();
            temp.market = o.shtMarket;
            temp.code = o.sCode;
            if (o.mChgData != null && o.mChgData.length > 0) {
                temp.changes = new HashMap<>();
                for (int i = 0; i < o.mChgData.length; i++) {
                    Indicator.Bar ii = new Indicator.Bar();
                    SQXChgData oo = o.mChgData[i];
                    // Changes are keyed by date, so a repeated date keeps only the last entry. The
                    // Bar is put before its fields are set, which works because the map holds the
                    // same object.
                    temp.changes.put(ii.date = oo.lChanDate, ii);
                    ii.cashBonus = oo.dCashBt;
                    ii.bonusShares = oo.dBonusShr;
                    ii.capitalShares = oo.dCapShr;
                    ii.allotRatio = oo.dAllotPct;
                    ii.allotPrice = oo.dAllotPrice;
                    ii.issuePrice = oo.dIssPri;
                    ii.issueShares = oo.dIssShareNum;
                }
            }
            collection.add(temp);
        }
        return collection;
    }

    public static List<StockData> toExtendRecords(HStockExtRsp object, int[] pd) {
        if (object == null || object.vData == null || object.vData.length == 0) {
            return null;
        }
        List<StockData> collection = new ArrayList<>();
        for (HQtExtend o : object.vData) {
            if (o == null) {
                continue;
            }
            StockData temp = new StockData();
            // pd is passed through unchanged for every record.
            fillFields(o, temp, pd);
            collection.add(temp);
        }
        return collection;
    }

    public static List<Curve> toSingleMinuteSeries
        (int period, double preClose, HRTMinData[] rsp) {
        Map<Integer, HRTMinData[]> di = new HashMap<>(1);
        di.put(period, rsp);
        Map<Integer, Double> pc = new HashMap<>(1);
        pc.put(period, preClose);
        // skipNullVal is false, so a null or empty rsp still yields a one-element list whose curve
        // has no points.
        return toMinuteSeriesMap(di, pc, false);
    }

    public static List<StockData> toStrongStocks(HTCStrongStockRsp rsp) {
        // rsp must be non-null. Only market, code and name are copied.
        if (rsp.vData == null || rsp.vData.length == 0) {
            return null;
        }
        List<StockData> collection = new ArrayList<>();
        for (HStrongSubTC o : rsp.vData) {
            if (o == null) {
                continue;
            }
            StockData temp = new StockData();
            temp.market = o.market;
            temp.code = o.code;
            temp.name = o.name;
            collection.add(temp);
        }
        return collection;
    }

    public static List<Curve> toMinuteSeriesMap
        (Map<Integer, HRTMinData[]> muils, Map<Integer, Double> pcs, boolean skipNullVal) {
        // Curves are built from the keys of pcs. A count with no entry in muils yields a curve
        // without points.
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
                    Curve.Point ii = temp.points[i];
                    HRTMinData oo = array[i];
                    ii.minute = oo.shtMinute;
                    ii.price = oo.fNow;
                    ii.average = oo.fAverage;
                    ii.volume = oo.uiNowVol;
                    ii.buyVolume = oo.uiBuyv;
                    ii.sellVolume = oo.uiSellv;
                    ii.amount = oo.dAmount;
                    ii.holdVolume = oo.uiVolInStock;
                    ii.lead = oo.fLead;
                    ii.marked = oo.shtFlag == 1;
                    ii.date = oo.iDate;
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
     * Bits are tested from 0x10 upward and the first set bit wins, e.g. 0x30 gives 1 and 0x80
     * alone gives 4. With none of these bits set the result is 0.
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

    private static List<StockBase.StockAttribute> toRelatedStocks(RelationStock[] relationStock) {
        // A null array gives null. An empty array gives an empty list.
        if (relationStock == null) {
            return null;
        }
        List<StockBase.StockAttribute> stocks = new ArrayList<>();
        for (RelationStock o : relationStock) {
            StockBase.StockAttribute ii = new StockBase.StockAttribute();
            stocks.add(ii);
            ii.market = o.shtMarket;
            ii.code = o.sCode;
            ii.name = o.sName;
            ii.type = o.shtType;
            // category is computed before subCategory because subCategory takes it as input.
            ii.category = RequestHeaders.toCategory(o.shtMarket, o.shtMainType, o.shtSubType);
            ii.mainType = o.shtMainType;
            ii.subCategory = RequestHeaders.toSubCategory(ii.category, o.shtMainType, o.shtSubType);
            // Only types 1, 2 and 3 carry extra info, and each fills its own field. Other types
            // leave all three unset.
            if (o.shtType == 2) {
                ii.fxInfo = toFxInfo(o.shtMarket, o.sFXInfo);
            } else if (o.shtType == 1) {
                ii.yyInfo = yyInfo(o.shtMarket, o.sYYInfo);
            } else if (o.shtType == 3) {
                ii.kzzInfo = convertKzzInfo(o.sKZZInfo);
            }
        }
        return stocks;
    }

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
        if (hStockBaseInfo.vTags != null && hStockBaseInfo.vTags.length > 0) {
            v.tags = new int[hStockBaseInfo.vTags.length];
            for (int i = 0; i < hStockBaseInfo.vTags.length; i++) {
                v.tags[i] = hStockBaseInfo.vTags[i].shtType;
                // A tag of type 1 turns on both margin and securities flags, whatever the mark
                // bytes said.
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
        // Rates arrive scaled by 100 and are stored divided by 100, e.g. 3.5 becomes 0.035.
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
        // Without stHK the auction fields keep their defaults.
        if (hStockBaseInfo.stHK != null) {
            v.cas = hStockBaseInfo.stHK.bCAS;
            v.vcm = hStockBaseInfo.stHK.bVCM;
            v.pos = hStockBaseInfo.stHK.bPOS;
            v.openHighLimitPrice = hStockBaseInfo.stHK.dOpenHighLimitPrice;
            v.openLowLimitPrice = hStockBaseInfo.stHK.dOpenLowLimitPrice;
        }
        v.lxbd = hStockBaseInfo.bLXBD;
        v.tszlsr = hStockBaseInfo.bTSZLSR;
        // Both target and targetFlag come from eTarget == 1.
        v.targetFlag = hStockBaseInfo.eTarget == 1;
        v.regist = hStockBaseInfo.bRegist;
        return v;
    }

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
            // Example: 93015 gives hour 9, min 30, minute 570 and second 15.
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

    public static short[][] toTradeTimeRanges(HTradeTime[] times) {
        if (times == null || times.length == 0) {
            return null;
        }
        // One row per entry, as {begin, end, flag}, before merging.
        short[][] ret = new short[times.length][3];
        int curDate = times[0].iTradeDate;
        int idx = 0;
        for (int i = 0; i < times.length; i++) {
            HTradeTime o = times[i];
            // Entries whose trade date differs from the first entry's date are converted with
            // true, all others with false.
            if (o.iTradeDate != curDate) {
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
                ret[idx - 1][1] = ret[idx][1];
                ret[idx][0] = 0;
                ret[idx][1] = 0;
            } else {
                idx++;
            }
        }
        // Rows are trimmed to the idx ranges that survived merging, so the result can be shorter
        // than times.
        short[][] rested = new short[idx][3];
        System.arraycopy(ret, 0, rested, 0, idx);
        return rested;
    }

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
            // PriceNow and RiseNow are parsed outside any try, so a malformed value there
            // propagates. The buy and sell fields are parsed in separate blocks, so a failure on
            // one side does not skip the other. Within a block, a failure stops the fields after
            // it.
            if (o.mField.containsKey("PriceNow")) {
                shortlineData.price = Double.parseDouble(o.mField.get("PriceNow"));
            }
            if (o.mField.containsKey("RiseNow")) {
                shortlineData.rise = Double.parseDouble(o.mField.get("RiseNow"));
            }
            // first and second are always created, even when none of their fields are present.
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
                    // Volume is parsed as a double and truncated, so "1.5E6" becomes 1500000 and
                    // "12.9" becomes 12.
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
            // A null bucket value still puts an entry with default counts under its key.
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
                if (v.mapFenbu != null && v.mapFenbu.size() > 0) {
                    // Lookups use short keys. An int literal would box to Integer and not equal a
                    // Short key. Missing buckets keep their default value.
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
                }
            }
            map.put(k, ds);
        }
        return map;
    }

    public static List<Batch> toIndexConstituents(StockAdjustmentRsp rsp) {
        if (rsp == null || rsp.mData == null) {
            return null;
        }
        List<Batch> rets = new ArrayList<>();
        for (Map.Entry<Integer, SIndexNew> oo : rsp.mData.entrySet()) {
            Integer key = oo.getKey();
            SIndexNew v = oo.getValue();
            Batch single = new Batch();
            single.key = key;
            // A null index entry still produces a Batch carrying only its key.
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
                            // B is checked before S, so when both are 1 the direction is 1. When
                            // neither is 1 the direction keeps its default.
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
        // The final order comes from SortUtils.sortRanks, not from the map's iteration order.
        return SortUtils.sortRanks(rets);
    }

    public static List<Slot> toLatestAnomalies(LatestData[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        List<Slot> rets = new ArrayList<>();
        for (LatestData o : data) {
            Slot slot = new Slot();
            slot.anomalyType = o.eAnomalyType;
            slot.type = o.iType;
            // Entries without a quoted stock are dropped, so the list can be empty even when data
            // is not.
            if (o.hq != null && o.hq.stStock != null) {
                slot.stock = new app.market.data.StockData();
                slot.stock.market = o.hq.stStock.shtMarket;
                slot.stock.code = o.hq.stStock.sCode;
                slot.stock.name = o.hq.stStock.sName;
                slot.stock.price = o.hq.fPrice;
                // fZdf is divided by 100, e.g. 4.2 becomes 0.042.
                slot.stock.changeRate = o.hq.fZdf / 100.0f;
                rets.add(slot);
            }
        }
        return rets;
    }

}
