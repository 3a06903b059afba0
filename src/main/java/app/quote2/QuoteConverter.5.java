package app.quote2;

import android.util.SparseArray;
import market.StockData;
import com.velrodor.taf.protocol.HQExtend.HQtExtend;
import com.velrodor.taf.protocol.HQExtend.HStockExtRsp;
import com.velrodor.taf.protocol.HQExtend.HTSCycle;
import com.velrodor.taf.protocol.HQExtend.HTSCycleRsp;
import com.velrodor.taf.protocol.HQExtend.HTSStockCycle;
import com.velrodor.taf.protocol.HQSys.HBlockIndexHq;
import com.velrodor.taf.protocol.HQSys.HOptionHq;
import com.velrodor.taf.protocol.HQSys.HStockCwHq;
import com.velrodor.taf.protocol.HQSys.HStockDeriveHq;
import com.velrodor.taf.protocol.HQSys.HStockExHq;
import com.velrodor.taf.protocol.HQSys.HStockHq;
import com.velrodor.taf.protocol.HQSys.HStockQhHq;
import com.velrodor.taf.protocol.HQSys.HStockSimHq;
import com.velrodor.taf.protocol.HQSys.HTickData;
import com.velrodor.taf.protocol.HQSys.HTolMoneyFlow;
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
import app.quote2.TickEntry;
import app.quote2.TransactionEntry;
import app.quote2.TypeStatus;
import java.util.ArrayList;
import java.util.List;

/**
 * Static converters from protocol objects to app models. A null or empty input array gives null,
 * not an empty list, so callers must check for null.
 */
public final class QuoteConverter {

    /**
     * 将协议层的 {@link HStockHq} 数组转换为应用层的 {@link StockData} 列表
     *
     * @param list 协议层的行情数组
     * @return 应用层行情列表
     */
    public static List<StockData> toQuoteList(HStockHq[] list) {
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
        // A null response or an empty vData gives null. Null entries are skipped, so the list can
        // be empty if every entry is null.
        if (rsp == null) {
            return null;
        }
        HQtExtend[] list = rsp.vData;
        if (list == null || list.length == 0) {
            return null;
        }

        List<ExtendData> result = new ArrayList<>();

        for (HQtExtend hq : rsp.vData) {
            if (hq != null) {
                ExtendData item = new ExtendData();
                // fieldIds is passed through unchanged to pick which extend fields are filled.
                fillFields(hq, item, fieldIds);

                result.add(item);
            }
        }

        return result;
    }

    /**
     * 将周期协议响应转换为周期数据列表
     *
     * @param rsp 周期协议响应
     * @return 周期数据列表
     */
    public static List<ExtendData.CycleData> toCycleList(HTSCycleRsp rsp) {
        // rsp is dereferenced without a check, so it must be non-null.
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
                // cycles stays null when an entry has no stock data. The dated entry is still
                // added.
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
     * Net flow over all four order sizes: total inflow minus total outflow.
     */
    private static double totalNetFlow(HTolMoneyFlow flow) {
        return flow.fSuperIn + flow.fBigIn + flow.fMidIn + flow.fSmallIn
                - flow.fSuperOut - flow.fBigOut - flow.fMidOut - flow.fSmallOut;
    }

    /**
     * Net flow of the super and big sizes only. Medium and small orders are left out.
     */
    private static double largeNetFlow(HTolMoneyFlow flow) {
        return flow.fSuperIn + flow.fBigIn - flow.fSuperOut - flow.fBigOut;
    }

    /**
     * Divides twice the net value by the gross in-plus-out turnover of all sizes. Example: large
     * net 40 with gross 200 gives 2*40/200 = 0.4. A zero gross returns 0 rather than NaN or
     * Infinity.
     */
    private static double flowRatio(double netValue, HTolMoneyFlow flow) {
        double total = flow.fSuperIn + flow.fBigIn + flow.fMidIn + flow.fSmallIn
                + flow.fSuperOut + flow.fBigOut + flow.fMidOut + flow.fSmallOut;
        return total != 0 ? 2 * netValue / total : 0;
    }

    /**
     * Copies each present sub-block of hq into d. A null hq leaves d untouched, so toQuoteList
     * still adds a default StockData for it. Sub-blocks that are null leave their fields
     * unchanged.
     */
    private static void fillQuote(HStockHq hq, StockData d) {
        if (hq == null) {
            return;
        }

        d.setCode = hq.shtSetcode;
        d.code = hq.sCode;
        d.name = hq.sName;
        d.precise = hq.shtPrecise;

        HStockSimHq st = hq.stSimHq;
        if (st != null) {
            d.nowPrice = (st.fNowPrice);
            d.changeValue = (st.fChgValue);
            // Percent values are stored as fractions here and below. Example: 5.2 becomes 0.052.
            d.changeRatio = (st.fChgRatio / 100.0);
            d.amplitude = (st.fZhenfu / 100.0);
            d.openPrice = (st.fOpen);
            d.highPrice = (st.fHigh);
            d.lowPrice = (st.fLow);
            d.closePrice = (st.fClose);
            d.volume = (st.lVolume);
            d.amount = (st.fAmount);

            d.openAmount = (st.dOpenAmount);
            d.openVolume = (st.lOpenVolume);

            fillZtAndBlock(st.ztData, st.leadBlock, d);
        }

        HStockExHq ex = hq.stExHq;
        if (ex != null) {
            d.nowVolume = (ex.lNowVol);
            d.bsFlag = (ex.iBSFlag);
            d.insideVolume = (ex.lInside);
            d.outsideVolume = (ex.lOutside);
            d.averagePrice = (ex.fAveragePrice);
            d.limitUpPrice = (ex.fZTPrice);
            d.limitDownPrice = (ex.fDTPrice);
            d.turnoverRate = (ex.fTurnoverRate / 100.0);
            d.zdMark = (ex.bZDMark);
            d.tradeStatus = (CrosshairController.fromTransactionStatus(ex.bTransactionStatus));
            d.tradeDate = (ex.iTradeDate);
            d.tradeTime = (ex.iTradeTime);
            d.tradeMinute = (ex.iTradeMin);

            // stats is shared with the derive block below. Whichever runs first creates it and the
            // other reuses it, so order-book arrays and derive stats end up on one object.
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

        HStockQhHq qh = hq.stQhHq;
        if (qh != null) {
            d.preSettlementPrice = (qh.dPreSettlementPrice);
            // The cast drops any fractional part of the open interest.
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
            // Reads d.headNowPrice, so the line above must run first.
            d.headChangeValue = ((d.headNowPrice - global.fHeadClose));
            d.headChangeRatio = (global.dHeadChgRatio / 100.0);
            d.upDays = (global.iUpNDay);

            // Market values arrive in thousands. Example: 1.5 becomes 1500.
            d.circulationMarketValue = (global.dCirculationMarketValue * 1000);
            d.totalMarketValue = (global.dTotalMarketValue * 1000);
        }

        HStockDeriveHq de = hq.stDeriveHq;
        if (de != null) {
            int setCode = hq.shtSetcode;
            // Only these set codes take the trade status from the derive block. It overrides the
            // status set from the ex block above. Other set codes keep the ex status.
            if (setCode == 0 || setCode == 1 || setCode == 3 || setCode == 64 || setCode == 10 || setCode == 12 || setCode == 7) {
                d.tradeStatus = (CrosshairController.fromDeriveStatus(de.eStatus));
            }

            d.volumeRatio = (de.dLiangBi);
            d.upSpeed = (de.dUpSpeed / 100.0);

            if (d.stats == null) {
                d.stats = new StockData.StockStats();
            }

            d.stats.buyAvgPrice = de.dBuyAvg;
            d.stats.sellAvgPrice = de.dSellAvg;
            d.stats.buyPriceNum = de.lBuyPriceNum;
            d.stats.sellPriceNum = de.lSellPriceNum;
            d.stats.buyVolume = de.lBuyVol;
            d.stats.sellVolume = de.lSellVol;
            d.stats.totalVolume = de.lBuyVol + de.lSellVol;
            d.stats.volumeDiff = de.lBuyVol - de.lSellVol;
            // Signed buy/sell imbalance in [-1, 1]. Example: buy 300, sell 100 gives 200/400 =
            // 0.5. A zero total gives 0.
            d.stats.orderRatio = (d.stats.totalVolume != 0 ? d.stats.volumeDiff / (double) d.stats.totalVolume : 0);
            d.stats.atpAmount = de.dAtpAmount;
            d.stats.atpVolume = de.lAtpVolume;
            d.stats.repoAvgBP = de.iGzhgAvgBP;
            d.stats.repoBP = de.iGzhgBP;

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

            // prices is shared with the money-flow block below and created by whichever runs
            // first.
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

        // prices is only created when at least one money-flow block is present.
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

        if (hq.stZQhq != null) {
            // Unlike stats and prices, summary is replaced on each call, so earlier values are
            // discarded.
            d.summary = new StockData.StockSummary();
            d.summary.annualRate = (hq.stZQhq.fRoRPerYear / 100.0f);
            d.summary.ratePer100k = (hq.stZQhq.dRatePer10w);
            d.summary.ratePer1k = (hq.stZQhq.dRatePer1k);

            // Base value of 100 per 100 units. ratePer1k/10 scales the per-1000 rate to per-100.
            // Example: ratePer1k 25 gives 102.5.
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

        // This runs after the ex and derive blocks, so anything it sets on d takes effect last.
        if (hq.stTB != null) {
            applyTradeStatus(d, hq.stTB);
        }

        HOptionHq dopt = hq.stOpt;
        if (dopt != null) {
            d.intrinsicValue = (dopt.fInstrinsicValue);
            d.premiumRatio = (dopt.fPremiumRatio / 100.0f);
            d.impliedVolatility = (dopt.fImpliedVolatility);
            d.leverageRatio = (dopt.fLeverageRatio / 100.0f);
        }

        if (hq.stHK != null) {
            // ticks is also replaced on each call rather than reused.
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
     * 将协议层的 {@link HTickData} 数组转换为应用层的 {@link TickEntry} 列表
     *
     * @param list 协议层的分笔数据数组
     * @return 应用层分笔数据列表
     */
    public static List<TickEntry> toTickList(HTickData[] list) {
        if (list == null || list.length == 0) {
            return null;
        }

        List<TickEntry> result = new ArrayList<>();

        // Every element is dereferenced, so the array must not contain null.
        for (HTickData hq : list) {
            TickEntry item = new TickEntry();
            item.minute = (hq.shtMinute);
            item.time = (hq.iTime);
            item.price = (hq.fNowPrice);
            item.volume = (hq.uiNowVol);
            item.inOutFlag = (hq.shtInOutFlag);
            item.tradeNum = (hq.iTradeNum);
            item.volumeDiff = (hq.iVolInStockDif);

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
        // rsp must be non-null. Null configs and null line items are skipped.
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
                            e.condition = (drawLine(i.condition));
                            e.value = (drawLine(i.value));
                            e.start = (drawLine(i.start));
                            e.end = (drawLine(i.end));
                            e.color = (i.color);
                            e.width = (i.width);
                            e.type = (i.type);
                            e.dWidth = (i.dWidth);

                            U2DMagicStickLineChunk[] chunks = i.vU2dMagicChunks;
                            // magicChunks stays null when there are no chunks.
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

                            e.magicColors = (i.vL2RMagicColors);

                            item.entries.add(e);
                        }
                    }
                }

                // Keyed by formulaId. A later config with the same id replaces the earlier one.
                result.put(item.formulaId, item);
            }
        }

        return result;
    }

    /**
     * 将协议层的 {@link HTransDataRsp} 响应转换为应用层的 {@link TransactionEntry} 列表
     *
     * @param rsp 逐笔成交数据响应
     * @return 应用层逐笔成交数据列表
     */
    public static List<TransactionEntry> toTransactionList(HTransDataRsp rsp) {
        // rsp must be non-null, and every element of vTrans is dereferenced.
        HTransaction[] list = rsp.vTrans;
        if (list == null || list.length == 0) {
            return null;
        }

        List<TransactionEntry> result = new ArrayList<>();

        for (HTransaction hq : list) {
            TransactionEntry item = new TransactionEntry();
            // The cast keeps only the low 32 bits of lTime.
            item.time = (int) (hq.lTime);
            item.tradeNo = (hq.lTradeNo);
            item.price = (hq.dPrice);
            item.volume = (hq.lVolume);
            item.type = (hq.bType);
            item.buyNo = (hq.lBuyNo);
            item.sellNo = (hq.lSellNo);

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

        // Sized up front to the array length. Null icons are skipped, and a duplicate iconId keeps
        // the last icon.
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
        if (list == null || list.length == 0) {
            return null;
        }

        TypeStatus result = new TypeStatus();

        result.time = (time);

        // Returns the first entry whose eType equals type. Only type 0 and type 1 are matched.
        // Every element is dereferenced, so none may be null.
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

        // With no match, or with a type other than 0 or 1, falls back to the first entry. time is
        // set in every case.
        result.status = (CrosshairController.fromTypeStatus(list[0].iStatus));

        return result;
    }

}
