package standin;

import com.velrodor.taf.protocol.HQSys.E_PERIOD_TYPE;
import com.velrodor.taf.protocol.HQSys.HAnalyData;
import com.velrodor.taf.protocol.HQSys.HBlockIndexHq;
import com.velrodor.taf.protocol.HQSys.HDateTime;
import com.velrodor.taf.protocol.HQSys.HKLineDataReq;
import com.velrodor.taf.protocol.HQSys.HKLineDataRsp;
import com.velrodor.taf.protocol.HQSys.HStockDeriveHq;
import com.velrodor.taf.protocol.HQSys.HStockExHq;
import com.velrodor.taf.protocol.HQSys.HStockHq;
import com.velrodor.taf.protocol.HQSys.HStockHqReq;
import com.velrodor.taf.protocol.HQSys.HStockHqRsp;
import com.velrodor.taf.protocol.HQSys.HStockQhHq;
import com.velrodor.taf.protocol.HQSys.HStockSimHq;
import com.velrodor.taf.protocol.HQSys.HStockUnique;
import com.velrodor.taf.protocol.HQSys.SZTData;
import com.velrodor.taf.wup.WupPacket;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;

import java.util.List;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's K-line (kLineData) computed from
 * the stock file's history: the last bars of the stock named by the header's market and the code, before the newest ones the start skips,
 * oldest first, at most the number asked for: its day bars, or for the week and month periods
 * those days merged by week or month (the minute periods: MinuteFunctions); and its quotes (stockHq): for each stock asked for
 * that the file holds, its name and its last day's price, change, amplitude, open, high, low, previous close,
 * volume and amount, turnover (stocks.csv), current volume, volume ratio, rise speed, average price and inner and outer volume (StockFile),
 * its trade date and time (the last day's close), its limit-up
 * boards in a row on the last day or the day before (LimitBoardFunctions), in the order asked
 * (a stock the file lacks comes back with its code alone); a quote of market 8 (the gold exchange,
 * whose pages read it) also its pre-settlement: the previous day's mean price (its amount over its
 * volume in shares, lots x 100; guess: the day's settlement); an index's (indexes.csv) also its market's
 * stocks of stocks.csv that rose, stayed and fell;
 * a theme of themes.csv is quoted with its last day's figures (ThemeFile): its change (in price its
 * members' mean, ThemeRepoFunctions), its price and previous close (their index on their mean previous close),
 * and its members that rose, fell, stayed and closed at limit-up.
 */
final class HQSysFunctions {

    private HQSysFunctions() {
    }

    static void register(TafStandInServer server, ThemeFile themes) {
        StockFile file = server.stocks;
        server.register("kLineData", (request, response) -> {
            HKLineDataReq req = request.get("stReq", new HKLineDataReq());
            int market = req.stHeader != null ? req.stHeader.shtMarket : -1;
            StockFile.Stock s = file.get(market, req.sCode);
            List<StockFile.Bar> days = s != null ? s.bars : java.util.Collections.<StockFile.Bar>emptyList();
            // A week or month bar merges its days: the first one's open, the last one's close and date, the highest high, the lowest low, the summed volume and amount.
            List<HAnalyData> bars = new ArrayList<>();
            for (StockFile.Bar day : days) {
                HAnalyData d = analyData(day), last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
                if (last == null || period(req.eLineType, last.sttDateTime.iDate) != period(req.eLineType, day.date)) {
                    bars.add(d);
                    continue;
                }
                last.sttDateTime.iDate = day.date;
                last.fHigh = Math.max(last.fHigh, day.high);
                last.fLow = Math.min(last.fLow, day.low);
                last.fClose = day.close;
                last.lVolume += d.lVolume;
                last.fAmount += day.amount;
            }
            int end = Math.max(0, bars.size() - req.shtStartxh);
            int from = req.shtWantNum > 0 ? Math.max(0, end - req.shtWantNum) : 0;
            HAnalyData[] out = bars.subList(from, end).toArray(new HAnalyData[0]);
            HKLineDataRsp rsp = new HKLineDataRsp();
            rsp.vAnalyData = out;
            response.put("", s != null ? 0 : -1);
            response.put("stRsp", rsp);
        });
        server.register("stockHq", (request, response) -> {
            HStockHqReq req = request.get("stReq", new HStockHqReq());
            List<HStockHq> out = new ArrayList<>();
            if (req.vStock != null) {
                for (HStockUnique u : req.vStock) {
                    if (u == null) {
                        continue;
                    }
                    ThemeFile.Theme theme = themes.get(u.sCode);
                    out.add(theme != null && theme.market == u.shtSetcode ? theme(themes, theme) : quote(file, u.shtSetcode, u.sCode));
                }
            }
            HStockHqRsp rsp = new HStockHqRsp();
            rsp.vStockHq = out.toArray(new HStockHq[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    /** The quotes that a stockHq function (with the wrappers registered before it) gives the codes asked. */
    static HStockHq[] quotes(TafStandInServer.Function stockHq, HStockUnique... codes) throws Exception {
        HStockHqReq req = new HStockHqReq();
        req.vStock = codes;
        WupPacket asked = new WupPacket();
        asked.put("stReq", req);
        WupPacket answer = new WupPacket();
        stockHq.call(asked, answer);
        return answer.get("stRsp", new HStockHqRsp()).vStockHq;
    }

    /** The stock's quote from the file: its code alone when the file lacks it. */
    static HStockHq quote(StockFile file, short setcode, String code) {
        StockFile.Stock s = file.get(setcode, code);
        HStockHq hq = new HStockHq();
        hq.shtSetcode = setcode;
        hq.sCode = code;
        if (s == null || s.bars.isEmpty()) {
            return hq;
        }
        StockFile.Bar bar = s.last();
        hq.sName = s.name;
        hq.shtPrecise = 2;
        hq.stSimHq = new HStockSimHq();
        hq.stSimHq.fNowPrice = s.price();
        hq.stSimHq.fChgValue = s.price() - s.preClose();
        hq.stSimHq.fChgRatio = s.chg();
        hq.stSimHq.fZhenfu = (bar.high - bar.low) / s.preClose() * 100;
        hq.stSimHq.fOpen = bar.open;
        hq.stSimHq.fHigh = bar.high;
        hq.stSimHq.fLow = bar.low;
        hq.stSimHq.fClose = s.preClose();
        hq.stSimHq.lVolume = (long) bar.volume;
        hq.stSimHq.fAmount = bar.amount;
        // Its limit-up state: closed at the limit on the last day (or else the day before), with its boards in a row then.
        int boards = LimitBoardFunctions.boards(s, bar.date);
        int pre = s.bars.size() > 1 ? LimitBoardFunctions.boards(s, s.bars.get(s.bars.size() - 2).date) : 0;
        hq.stSimHq.ztData = new SZTData();
        hq.stSimHq.ztData.bZT = (byte) (boards > 0 ? 1 : 0);
        hq.stSimHq.ztData.bPreZT = (byte) (pre > 0 ? 1 : 0);
        hq.stSimHq.ztData.iBoardDays = boards > 0 ? boards : pre;
        hq.stExHq = new HStockExHq();
        hq.stExHq.lNowVol = (long) s.nowVol;
        hq.stExHq.fTurnoverRate = s.turnover;
        hq.stExHq.fAveragePrice = s.avgPrice;
        hq.stExHq.lInside = (long) s.inside;
        hq.stExHq.lOutside = (long) s.outside;
        // Its trade date and time: the last day's, at its close.
        hq.stExHq.iTradeDate = bar.date;
        hq.stExHq.iTradeTime = 150000;
        hq.stDeriveHq = new HStockDeriveHq();
        hq.stDeriveHq.dLiangBi = s.liangBi();
        hq.stDeriveHq.dUpSpeed = s.upSpeed;
        // An index's members are its market's stocks: those that rose, stayed and fell on their last day.
        if (s.category == 5) {
            hq.stBlockHq = new HBlockIndexHq();
            for (StockFile.Stock m : file.stocks) {
                if (m.market != setcode || m.bars.isEmpty()) continue;
                hq.stBlockHq.iStockNum++;
                hq.stBlockHq.iUpNum += m.chg() > 0 ? 1 : 0;
                hq.stBlockHq.iDownNum += m.chg() < 0 ? 1 : 0;
                hq.stBlockHq.iEqualNum += m.chg() == 0 ? 1 : 0;
            }
        }
        if (setcode == 8 && s.bars.size() > 1) {
            StockFile.Bar preBar = s.bars.get(s.bars.size() - 2);
            hq.stQhHq = new HStockQhHq();
            hq.stQhHq.dPreSettlementPrice = preBar.amount / (preBar.volume * 100);
        }
        return hq;
    }

    /** A theme's quote from its figures on the last day: its change (percent and price), its trade date, its members that rose, fell, stayed and closed at limit-up, and their mean rise speed; also its 3- and 5-day changes, and its head (the member that rose most, as a block's). */
    static HStockHq theme(ThemeFile themes, ThemeFile.Theme theme) {
        int date = themes.lastDate();
        HStockHq hq = new HStockHq();
        hq.shtSetcode = (short) theme.market;
        hq.sCode = theme.code;
        hq.sName = theme.name;
        hq.shtPrecise = 2;
        hq.stSimHq = new HStockSimHq();
        hq.stSimHq.fChgRatio = themes.value(theme, date, ThemeFile.CHG);
        double[] day = ThemeRepoFunctions.chg(themes, theme, date);
        hq.stSimHq.fChgValue = day[1];
        // Its price: the members' equal-weighted index, moved from their mean base close by that change.
        hq.stSimHq.fClose = day[2];
        hq.stSimHq.fNowPrice = day[2] + day[1];
        // Its trade date and time: the last day's, at its close, as a stock's.
        hq.stExHq = new HStockExHq();
        hq.stExHq.iTradeDate = date;
        hq.stExHq.iTradeTime = 150000;
        hq.stBlockHq = ThemeRepoFunctions.periods(themes, theme, new HBlockIndexHq());
        hq.stBlockHq.iZTNum = (int) themes.value(theme, date, ThemeFile.ZT);
        hq.stDeriveHq = new HStockDeriveHq();
        for (StockFile.Stock s : themes.members(theme)) {
            double chg = ThemeFile.chg(s, date);
            if (Double.isNaN(chg)) {
                continue;
            }
            if (hq.stBlockHq.sHeadCode.isEmpty() || chg > hq.stBlockHq.dHeadChgRatio) {
                hq.stBlockHq.sHeadMarket = (short) s.market;
                hq.stBlockHq.sHeadCode = s.code;
                hq.stBlockHq.sHeadName = s.name;
                hq.stBlockHq.fHeadNow = s.price();
                hq.stBlockHq.fHeadClose = s.preClose();
                hq.stBlockHq.dHeadChgRatio = chg;
            }
            hq.stDeriveHq.dUpSpeed += s.upSpeed;
            hq.stBlockHq.iStockNum++;
            hq.stBlockHq.iUpNum += chg > 0 ? 1 : 0;
            hq.stBlockHq.iDownNum += chg < 0 ? 1 : 0;
            hq.stBlockHq.iEqualNum += chg == 0 ? 1 : 0;
        }
        hq.stDeriveHq.dUpSpeed /= Math.max(hq.stBlockHq.iStockNum, 1);
        return hq;
    }

    /** The week (its Monday) or month (yyyyMM) a day (yyyyMMdd) falls in, by the K-line's period; the day itself for any other period. */
    private static long period(int lineType, int date) {
        if (lineType == E_PERIOD_TYPE._E_PERIOD_MONTH) {
            return date / 100;
        }
        if (lineType == E_PERIOD_TYPE._E_PERIOD_WEEK) {
            return LocalDate.of(date / 10000, date / 100 % 100, date % 100).with(DayOfWeek.MONDAY).toEpochDay();
        }
        return date;
    }

    /** A day bar as the K-line answers carry it (kLineData, kLineDataByPeriod). */
    static HAnalyData analyData(StockFile.Bar bar) {
        HAnalyData d = new HAnalyData();
        d.sttDateTime = new HDateTime();
        d.sttDateTime.iDate = bar.date;
        d.fOpen = bar.open;
        d.fHigh = bar.high;
        d.fLow = bar.low;
        d.fClose = bar.close;
        d.lVolume = (long) bar.volume;
        d.fAmount = bar.amount;
        return d;
    }
}
