package app.quote2;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.taf.protocol.HQExtend.CYQData;
import com.velrodor.taf.protocol.HQExtend.CYQDataByDate;
import com.velrodor.taf.protocol.HQExtend.CYQRsp;
import com.velrodor.taf.protocol.HQExtend.HCWPeriodItem;
import com.velrodor.taf.protocol.HQExtend.HCWPeriodRsp;
import com.velrodor.taf.protocol.HQExtend.HCWReportData;
import com.velrodor.taf.protocol.HQExtend.HCWReportDataRsp;
import com.velrodor.taf.protocol.HQExtend.HTSNode;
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
import derivative.DerivativeData;
import derivative.DerivativeStore;
import model2.AhPremium;
import model2.BrokerQueue;
import model2.ChipData;
import model2.DrawlineData;
import app.quote2.ExtendData;
import model2.FactorInfo;
import model2.FactorTag;
import model2.FxInfo;
import model2.KLineData;
import model2.OptionGroup;
import model2.OptionInfo;
import model2.StockBlock;
import model2.StockData;
import model2.TenderOffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static converters from protocol responses to model objects. Most list converters return null,
 * not an empty list, when the source array or map is null or empty. toKLineArray and
 * toOptionGroups always return a container.
 */
public final class QuoteConverter {

    /**
     * rsp must be non-null. Returns null when vData is null or empty; null entries are skipped, so
     * the list can be shorter than vData.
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
     * Always returns a single-element list for non-null data.
     */
    public static List<DerivativeData> toWarrantList(HWarrantHkData data) {
        if (data == null) {
            return null;
        }
        List<DerivativeData> list = new ArrayList<>();
        DerivativeData warrant = new DerivativeData();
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
     * rsp must be non-null. Returns null for a null or empty vData, and null entries are skipped.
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
     * items is left null when the response has no entries, and pools is left null for an item with
     * no pool stocks. Null items and null pool stocks are skipped.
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
                    HWinEffectPoolItem[] vData1 = item.vData;
                    if (vData1 != null && vData1.length > 0) {
                        List<ExtendData.PoolStock> list1 = new ArrayList<>();
                        for (HWinEffectPoolItem item1 : item.vData) {
                            if (item1 != null) {
                                ExtendData.PoolStock stock = new ExtendData.PoolStock();
                                stock.market = item1.shtMarket;
                                stock.code = item1.sCode;
                                stock.name = item1.sName;
                                stock.ztFactors = item1.vZTYZ;
                                HTSNode[] vBelongTS = item1.vBelongTS;
                                if (vBelongTS != null && vBelongTS.length > 0) {
                                    // themes is sized to vBelongTS, so there is one ThemeNode per
                                    // node, in the same order.
                                    stock.themes = new ExtendData.ThemeNode[vBelongTS.length];
                                    int index = 0;
                                    while (true) {
                                        HTSNode[] vBelongTS1 = item1.vBelongTS;
                                        if (index >= vBelongTS1.length) {
                                            break;
                                        }
                                        HTSNode node = vBelongTS1[index];
                                        stock.themes[index] = new ExtendData.ThemeNode();
                                        ExtendData.ThemeNode theme = stock.themes[index];
                                        theme.level = node.level;
                                        theme.market = node.market;
                                        theme.code = node.code;
                                        theme.name = node.name;
                                        index++;
                                    }
                                }
                                list1.add(stock);
                            }
                        }
                        effectItem.pools = list1;
                    }
                    list.add(effectItem);
                }
            }
            winEffect.items = list;
        }
        return winEffect;
    }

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
     * Returns null for a null or empty array; otherwise every kept entry is converted through
     * toFxInfo.
     */
    public static List<FxInfo> toFxInfoList(int market, HFXInfo[] infos, int type) {
        if (infos != null && infos.length != 0) {
            List<FxInfo> list = new ArrayList<>();
            for (HFXInfo info : infos) {
                // types 0 and 3 keep every entry, other types keep only matching ones
                if (type != 0 && type != 3) {
                    // shtType 0 can never equal a type that reaches this branch, so those entries
                    // are always skipped here.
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
     * Returns a one-element list, or null when the item is missing or has an empty code. Only one
     * side of the premium is filled.
     */
    public static List<AhPremium> toAhPremiumList(HAHItem item, double premiumRate) {
        AhPremium.Item ahItem = toAhItem(item);
        if (ahItem != null && !TextUtils.isEmpty(ahItem.code)) {
            List<AhPremium> list = new ArrayList<>(1);
            AhPremium premium = new AhPremium();
            // Scaled down by 100; for example, a raw 12.5 becomes 0.125. The same scaling applies
            // to every "/ 100.0" field in this class.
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
     * A null element in infos becomes a null entry in the list, since toTenderOffer returns null
     * for it. market comes from the argument, not from each entry.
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
     * aItem or hItem is null when the matching side of the stock is missing. The stock elements
     * themselves must be non-null.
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
        // The market is supplied by the caller, because it is not read from HYYInfo.
        offer.market = market;
        offer.code = info.sCode;
        offer.name = info.sName;
        offer.targetCode = info.sBdCode;
        offer.targetPrice = info.dBdPrice;
        offer.type = info.shtType;
        offer.status = info.shtStatus;
        offer.price = info.dPrice;
        offer.startDate = info.iStartDate;
        offer.endDate = info.iEndDate;
        offer.volume = info.dVol;
        offer.premiumRatio = info.dYJL / 100.0;
        return offer;
    }

    /**
     * Returns null for a null or empty array. Elements must be non-null. date and time keep their
     * defaults when sttDateTime is null.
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
     * Every key of the source map appears in the result. Keys whose array is null or empty map to
     * an empty list, not to null.
     */
    public static Map<String, List<FactorTag>> toFactorTagMap(StkZNFactorBatchRsp rsp) {
        Map<String, HitFactorBatchInfo[]> mapFactorData = rsp.mapFactorData;
        if (mapFactorData != null && !mapFactorData.isEmpty()) {
            Map<String, List<FactorTag>> map = new HashMap<>();
            Iterator<Map.Entry<String, HitFactorBatchInfo[]>> iterator = rsp.mapFactorData.entrySet().iterator();
            while (iterator.hasNext()) {
                List<FactorTag> list = new ArrayList<>();
                Map.Entry<String, HitFactorBatchInfo[]> entry = iterator.next();
                HitFactorBatchInfo[] value = entry.getValue();
                if (value != null && value.length > 0) {
                    for (HitFactorBatchInfo info : value) {
                        list.add(new FactorTag(info.sName, MarketHelper.toFactorType(info.iType)));
                    }
                }
                map.put(entry.getKey(), list);
            }
            return map;
        }
        return null;
    }

    /**
     * Never returns null; with no usable stocks the array is just empty. Stocks with a null
     * stStock or no K-lines are left out. If two stocks give the same key, the later one replaces
     * the earlier in the SparseArray.
     */
    public static SparseArray<List<KLineData>> toKLineArray(HKLineDataByPeriodRsp rsp) {
        SparseArray<List<KLineData>> array = new SparseArray<>();
        HStockAnalyData[] vStockAnalyData = rsp.vStockAnalyData;
        if (vStockAnalyData != null && vStockAnalyData.length > 0) {
            for (HStockAnalyData data : vStockAnalyData) {
                if (data != null && data.stStock != null) {
                    List<KLineData> list = toKLineList(data.vAnalayData);
                    if (list != null && !list.isEmpty()) {
                        HStockUnique stStock = data.stStock;
                        array.put(UPMarketDataCache.getStockKey(stStock.shtSetcode, stStock.sCode), list);
                    }
                }
            }
        }
        return array;
    }

    /**
     * Each list stays null when its source array is null, and becomes an empty list when the array
     * is empty. The response itself must be non-null.
     */
    public static FactorInfo toFactorInfo(StkZNFactorRsp rsp) {
        FactorInfo factorInfo = new FactorInfo();
        PoolInfo[] vecSelectedPool = rsp.vecSelectedPool;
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
            // index starts at 0 from its declaration and is used only by this loop.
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
     * Flattens the nested map into one list, following the map's iteration order. Example: {"A":
     * {"B": ["C"]}} gives StockBlock(A), StockBlock(A, B), StockBlock(B, C). An empty key skips
     * its whole subtree, and an empty sub-key skips its names.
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
     * When data is present, extraTexts is replaced with a new array even if no text ends up in it.
     * When info is present, blocks is replaced with a one-element list.
     */
    private static void fillZtAndBlock(SZTData data, BlockBasicInfo info, StockData stock) {
        if (data != null) {
            stock.extraTexts = new SparseArray<>();
            String s = toZtText(data);
            byte bZT = data.bZT;
            boolean isLimitUp = true;
            if (bZT != 1) {
                isLimitUp = false;
            }
            stock.isLimitUp = isLimitUp;
            // limitUpDays is written only when bZT is exactly 1; otherwise the stock keeps
            // whatever value it already had.
            if (isLimitUp) {
                stock.limitUpDays = data.iBoardDays;
            }
            if (!TextUtils.isEmpty(s)) {
                stock.extraTexts.put(100, toZtText(data));
            }
        }
        if (info != null) {
            stock.blocks = new ArrayList<>();
            StockData.Block block = new StockData.Block();
            // The block takes its market from the stock, not from info.
            block.market = stock.market;
            block.code = info.sCode;
            block.name = info.sName;
            stock.blocks.add(block);
        }
    }

    /**
     * Returns null for a null or empty map. Sides whose broker array is null or empty are left out
     * of the result. Each key is unboxed for put, so map keys must be non-null, and every
     * HBrokerData element must be non-null.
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
     * chips stays null when vChip is null or empty.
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
     * buyBrokers or sellBrokers ends up null when that side has no brokers.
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
     * rsp must be non-null, and each CYQDataByDate element must be non-null.
     */
    public static List<ChipData> toChipDataList(Context context, CYQRsp rsp) {
        CYQDataByDate[] vData = rsp.vData;
        if (vData != null && vData.length != 0) {
            List<ChipData> list = new ArrayList<>();
            for (CYQDataByDate date : rsp.vData) {
                ChipData chipData = new ChipData();
                if (!TextUtils.isEmpty(date.sDate)) {
                    // Only hyphens are removed, so a value like yyyy-MM-dd becomes the int
                    // yyyyMMdd. Any other separator makes parsing fail; the error is logged and
                    // date keeps its default.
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
                chipData.gainData = toChipSimple(date.stGainData);
                chipData.lossData = toChipSimple(date.stLossData);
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
        if (flag == 80) {
            return 1;
        }
        return 0;
    }

    /**
     * Fields are overwritten only when the code is non-empty and the store has a matching stock.
     * Otherwise data keeps its own values.
     */
    public static void fillFromStore(Context context, DerivativeData data) {
        if (data != null && !TextUtils.isEmpty(data.code)) {
            StockData stock = DerivativeStore.queryStock(context, data.market, data.code);
            if (stock != null) {
                data.name = stock.name;
                data.precise = stock.precise;
                data.status = stock.status;
                data.type = stock.type;
                data.subType = stock.subType;
            }
        }
    }

    /**
     * Groups options by monthKey, keeping each month's first-seen order, and gives each group one
     * row per strike price in first-seen order. Within a row, an optionType of 0 fills call and
     * any other value fills put. A later item with the same month, strike and side replaces the
     * earlier one. Items without optionInfo are dropped. The list must be non-null, and the result
     * is whatever sortGroups returns.
     */
    public static List<OptionGroup> toOptionGroups(List<DerivativeData> list) {
        List<OptionGroup> groups = new ArrayList<>();
        Map<Object, OptionGroup> groupMap = new HashMap<>();
        Map<Object, Map<Object, OptionGroup.Row>> rowMaps = new HashMap<>();
        for (DerivativeData item : list) {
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
                // rowMaps is keyed by the same monthKey as groupMap, so each group has its own
                // strike index. Two months sharing a strike price still get separate rows.
                Map<Object, OptionGroup.Row> rowMap = rowMaps.get(group.monthKey);
                if (rowMap == null) {
                    rowMap = new HashMap<>();
                    rowMaps.put(group.monthKey, rowMap);
                }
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
}
