package standin;

import com.velrodor.taf.protocol.GarlaZo.FDaRouDaMianStk;
import com.velrodor.taf.protocol.GarlaZo.FDaRouDaMianStkIf;
import com.velrodor.taf.protocol.GarlaZo.FDaRouDaMianStkTs;
import com.velrodor.taf.protocol.GarlaZo.FDaRouDaMianTsIf;
import com.velrodor.taf.protocol.GarlaZo.FDaRouMianStkNum;
import com.velrodor.taf.protocol.GarlaZo.FDataAnalyse;
import com.velrodor.taf.protocol.GarlaZo.FHisFactorData;
import com.velrodor.taf.protocol.GarlaZo.FHisFactorReq;
import com.velrodor.taf.protocol.GarlaZo.FHisFactorRsp;
import com.velrodor.taf.protocol.GarlaZo.FMSFreezingPoint;
import com.velrodor.taf.protocol.GarlaZo.FMarketCopyWriter;
import com.velrodor.taf.protocol.GarlaZo.FMarketMood;
import com.velrodor.taf.protocol.GarlaZo.FMarketMoodRisk;
import com.velrodor.taf.protocol.GarlaZo.FMarketRisk;
import com.velrodor.taf.protocol.GarlaZo.FMarketZdData;
import com.velrodor.taf.protocol.GarlaZo.FMarketZtDtSts;
import com.velrodor.taf.protocol.GarlaZo.FTermMoodLevelClassify;
import com.velrodor.taf.protocol.GarlaZo.FTermMoodLevelIf;
import com.velrodor.taf.protocol.GarlaZo.FZDCurrent;
import com.velrodor.taf.protocol.GarlaZo.FZTProfitCurrent;
import com.velrodor.taf.protocol.GarlaZo.FZTStockAnalyse;
import com.velrodor.taf.protocol.GarlaZo.StkSimpInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Part of the TAF stand-in server: the GarlaZo servant's history factors (getHisFactorData, and
 * getHisFactorDataV2 the same). Type 7, the market copy: over the stock file's stocks on their last
 * day, the heat is the share of rising stocks (%), the trend counts risers and fallers, the fund
 * sums the day's amount and the making-money text gives the mean change; the heat's band in
 * stubs/server/market_copy.csv gives level, short-term word and position rate. Types 16, 20, 26 and
 * 27 go out one entry a trade day of history.csv (the asked start to end, else nDayNum days to the
 * end, 0 the last day): 16 the day's big-meat stocks (closing 7% of the previous close or more
 * above the day's low) and big-noodle ones (as far below the high); 20 the day's analysis (those
 * counts, risers' share, limit-ups and limit-downs, stocks on two boards or more, the mean change
 * of the day before's limit-ups, each with the day before's); 26 the share of risers as mood with
 * its band's level, and the share of fallers as risk with its band's short-term word; 27 the highest
 * board count of the day (minor) and of its ten days (major) with its stocks, by market (0 all).
 * Type 17: the big-meat and big-noodle counts at each minute of minutes.csv of the day. Types 32
 * to 36, the freezing points, go out by trade day too: the day's risers' share (a fraction), big-meat
 * count, big-noodle count, stocks on two boards or more and highest board count, with the lowest,
 * mean and highest of the same figure over the up to ten trade days before (from the second day of
 * the file; the day's own figure when there are none) as its bands (a guess). Other factor types
 * are not kept and fail.
 */
final class HisFactorFunctions {

    private HisFactorFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final List<String[]> bands = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "market_copy.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                bands.add(line.split(","));
            }
        }
        final List<String[]> minutes = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "minutes.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) minutes.add(line.split(","));
        }
        final StockFile file = server.stocks;
        TafStandInServer.Function factors = (request, response) -> {
            FHisFactorReq req = request.get("stReq", new FHisFactorReq());
            if (req.eHisFactorType != 7) {
                FHisFactorRsp rsp = new FHisFactorRsp();
                rsp.vecHisFactorData = days(file, bands, req, minutes).toArray(new FHisFactorData[0]);
                response.put("", 0);
                response.put("stRsp", rsp);
                return;
            }
            FMarketCopyWriter copy = new FMarketCopyWriter();
            int up = 0;
            int down = 0;
            int count = 0;
            double amount = 0;
            double chg = 0;
            for (StockFile.Stock s : file.stocks) {
                if (s.bars.isEmpty()) {
                    continue;
                }
                copy.nDate = Math.max(copy.nDate, s.last().date);
                up += s.chg() > 0 ? 1 : 0;
                down += s.chg() < 0 ? 1 : 0;
                amount += s.last().amount;
                chg += s.chg();
                count++;
            }
            copy.dMarketHot = up + down == 0 ? 0 : Math.round(10000.0 * up / (up + down)) / 100.0;
            for (String[] band : bands) {
                if (copy.dMarketHot >= Double.parseDouble(band[0])) {
                    copy.sLevel = band[1];
                    copy.sShortTerm = band[2];
                    copy.sPositionRate = band[3];
                }
            }
            copy.sTrend = String.format(Locale.ROOT, "上涨%d家，下跌%d家", up, down);
            copy.sFund = String.format(Locale.ROOT, "成交额%.2f亿", amount / 1e8);
            copy.sMakeMoney = String.format(Locale.ROOT, "平均涨幅%.2f%%", count == 0 ? 0 : chg / count);
            FHisFactorData data = new FHisFactorData();
            data.nDate = copy.nDate;
            data.stMarketCopyWriter = copy;
            FHisFactorRsp rsp = new FHisFactorRsp();
            rsp.vecHisFactorData = new FHisFactorData[]{data};
            response.put("", 0);
            response.put("stRsp", rsp);
        };
        server.register("getHisFactorData", factors);
        server.register("getHisFactorDataV2", factors);
    }

    /** The asked trade days of history.csv, each with the asked type's factor. */
    private static List<FHisFactorData> days(StockFile file, List<String[]> bands, FHisFactorReq req, List<String[]> minutes) {
        TreeSet<Integer> all = new TreeSet<>();
        for (StockFile.Stock s : file.stocks) {
            for (StockFile.Bar b : s.bars) all.add(b.date);
        }
        List<Integer> dates = new ArrayList<>(all);
        int end = dates.size() - 1;
        while (end >= 0 && req.nEndDate > 0 && dates.get(end) > req.nEndDate) end--;
        int start = end;
        if (req.nStartDate > 0 && req.nDayNum == 0) {
            while (start > 0 && dates.get(start - 1) >= req.nStartDate) start--;
        } else {
            start = Math.max(0, end - Math.max(1, req.nDayNum) + 1);
        }
        List<FHisFactorData> out = new ArrayList<>();
        for (int i = Math.max(0, start); i <= end; i++) {
            int date = dates.get(i);
            int pre = i > 0 ? dates.get(i - 1) : 0;
            FHisFactorData d = new FHisFactorData();
            d.nDate = date;
            int type = req.eHisFactorType;
            if (type == 16) {
                d.stDaRouMianStk = new FDaRouDaMianStk();
                List<FDaRouDaMianStkIf> rou = new ArrayList<>();
                List<FDaRouDaMianStkIf> mian = new ArrayList<>();
                for (StockFile.Stock s : file.stocks) {
                    int kind = meat(s, date);
                    FDaRouDaMianStkIf f = new FDaRouDaMianStkIf();
                    f.eMarketType = s.market;
                    if (kind > 0) rou.add(f);
                    if (kind < 0) mian.add(f);
                }
                d.stDaRouMianStk.vecDaRouStk = rou.toArray(new FDaRouDaMianStkIf[0]);
                d.stDaRouMianStk.vecDaMianStk = mian.toArray(new FDaRouDaMianStkIf[0]);
            } else if (type == 17) {
                d.stDaRouMianStkTs = minuteMeat(file, minutes, date);
            } else if (type == 20) {
                d.stDataAnalyse = analyse(file, date, pre, i > 1 ? dates.get(i - 2) : 0);
            } else if (type == 26) {
                int[] c = counts(file, date);
                FMarketMood mood = new FMarketMood();
                mood.dMoodValue = c[0] + c[1] == 0 ? 0 : Math.round(10000.0 * c[0] / (c[0] + c[1])) / 100.0;
                FMarketRisk risk = new FMarketRisk();
                risk.dRiskValue = c[0] + c[1] == 0 ? 0 : Math.round(10000.0 * c[1] / (c[0] + c[1])) / 100.0;
                for (String[] band : bands) {
                    if (mood.dMoodValue >= Double.parseDouble(band[0])) mood.sMoodTitle = band[1];
                    if (100 - risk.dRiskValue >= Double.parseDouble(band[0])) risk.sRiskTitle = band[2];
                }
                d.stMarketMoodRisk = new FMarketMoodRisk();
                d.stMarketMoodRisk.mapMarketMood = new HashMap<>();
                d.stMarketMoodRisk.mapMarketMood.put(0, mood);
                d.stMarketMoodRisk.stMarketRisk = risk;
            } else if (type == 27) {
                d.stTermMoodLevelClassify = new FTermMoodLevelClassify();
                d.stTermMoodLevelClassify.mapMinorLevel = new HashMap<>();
                d.stTermMoodLevelClassify.mapMajorLevel = new HashMap<>();
                TreeSet<Integer> markets = new TreeSet<>();
                markets.add(0);
                for (StockFile.Stock s : file.stocks) markets.add(s.market);
                for (int market : markets) {
                    d.stTermMoodLevelClassify.mapMinorLevel.put(market, top(file, market, dates.subList(i, i + 1)));
                    d.stTermMoodLevelClassify.mapMajorLevel.put(market, top(file, market, dates.subList(Math.max(0, i - 9), i + 1)));
                }
            } else if (type >= 32 && type <= 36) {
                FMSFreezingPoint p = new FMSFreezingPoint();
                p.nDate = date;
                p.val = p.low = p.middle = p.high = freezing(file, type, date);
                List<Integer> before = dates.subList(Math.max(1, i - 10), Math.max(1, i));
                for (int k = 0; k < before.size(); k++) {
                    double v = freezing(file, type, before.get(k));
                    p.low = k == 0 ? v : Math.min(p.low, v);
                    p.high = k == 0 ? v : Math.max(p.high, v);
                    p.middle = (k == 0 ? 0 : p.middle) + v / before.size();
                }
                if (type == 32) d.stMSFPByRatio = p;
                else if (type == 33) d.stMSFPByDaRou = p;
                else if (type == 34) d.stMSFPByDaMian = p;
                else if (type == 35) d.stMSFPByLBS = p;
                else d.stMSFPByMoodLevel = p;
            } else {
                throw new UnsupportedOperationException("factor type " + type + " not kept");
            }
            out.add(d);
        }
        return out;
    }

    /** 1: big meat on date (close 7% of the previous close or more above the low), -1: big noodle (as far below the high), else 0. */
    static int meat(StockFile.Stock s, int date) {
        StockFile.Bar b = s.barOn(date);
        int i = s.bars.indexOf(b);
        if (b == null || b.date != date || i < 1) return 0;
        double pre = s.bars.get(i - 1).close;
        return (b.close - b.low) / pre >= 0.07 ? 1 : (b.high - b.close) / pre >= 0.07 ? -1 : 0;
    }

    /** Freezing-point figure 32-36 on date: risers' share (fraction), big-meat, big-noodle, two-board-or-more count, highest board. */
    private static double freezing(StockFile file, int type, int date) {
        int[] c = counts(file, date);
        if (type == 32) return c[0] + c[1] == 0 ? 0 : Math.round(10000.0 * c[0] / (c[0] + c[1])) / 10000.0;
        if (type == 35) return c[4];
        if (type == 36) return top(file, 0, Collections.singletonList(date)).iMoodLevel;
        int n = 0;
        for (StockFile.Stock s : file.stocks) n += meat(s, date) == (type == 33 ? 1 : -1) ? 1 : 0;
        return n;
    }

    /** Risers, fallers, limit-ups (boards of 1 or more), limit-downs, stocks on two boards or more on date. */
    private static int[] counts(StockFile file, int date) {
        int[] c = new int[5];
        for (StockFile.Stock s : file.stocks) {
            StockFile.Bar b = s.barOn(date);
            int i = s.bars.indexOf(b);
            if (b == null || b.date != date || i < 1) continue;
            double pre = s.bars.get(i - 1).close;
            double ratio = s.code.startsWith("300") || s.code.startsWith("301") || s.code.startsWith("688") ? 0.2 : s.name.contains("ST") ? 0.05 : 0.1;
            int boards = LimitBoardFunctions.boards(s, date);
            c[0] += b.close > pre ? 1 : 0;
            c[1] += b.close < pre ? 1 : 0;
            c[2] += boards > 0 ? 1 : 0;
            c[3] += b.close <= Math.round(pre * (1 - ratio) * 100) / 100.0 + 0.001 ? 1 : 0;
            c[4] += boards > 1 ? 1 : 0;
        }
        return c;
    }

    private static FDataAnalyse analyse(StockFile file, int date, int pre, int prePre) {
        FDataAnalyse a = new FDataAnalyse();
        int[] cur = counts(file, date);
        int[] before = counts(file, pre);
        a.stDaRouMianStkNum = new FDaRouMianStkNum();
        for (StockFile.Stock s : file.stocks) {
            int kind = meat(s, date);
            int preKind = meat(s, pre);
            a.stDaRouMianStkNum.iDaRouStkNum += kind > 0 ? 1 : 0;
            a.stDaRouMianStkNum.iDaMianStkNum += kind < 0 ? 1 : 0;
            a.stDaRouMianStkNum.iPreDaRouStkNum += preKind > 0 ? 1 : 0;
            a.stDaRouMianStkNum.iPreDaMianStkNum += preKind < 0 ? 1 : 0;
        }
        a.stZDRtio = new FMarketZdData();
        a.stZDRtio.currZD = zd(cur);
        a.stZDRtio.preZd = zd(before);
        a.stZtDtSts = new FMarketZtDtSts();
        a.stZtDtSts.curZt = cur[2];
        a.stZtDtSts.curDt = cur[3];
        a.stZtDtSts.preZt = before[2];
        a.stZtDtSts.preDt = before[3];
        a.stZDStkAnalyse = new FZTStockAnalyse();
        // Index 0 the one-board stocks, index 1 those on two or more.
        a.stZDStkAnalyse.vecContinueBoardNum = new int[]{cur[2] - cur[4], cur[4]};
        a.stZDStkAnalyse.iPreConintueBoardNum = before[4];
        a.stZTProfitRate = new FZTProfitCurrent();
        double sum = 0;
        int n = 0;
        for (StockFile.Stock s : file.stocks) {
            StockFile.Bar b = s.barOn(date);
            int i = s.bars.indexOf(b);
            if (b == null || b.date != date || i < 1 || pre == 0 || LimitBoardFunctions.boards(s, pre) == 0) continue;
            sum += (b.close - s.bars.get(i - 1).close) / s.bars.get(i - 1).close * 100;
            n++;
        }
        a.stZTProfitRate.dZTProfit = n == 0 ? 0 : Math.round(100 * sum / n) / 100.0;
        return a;
    }

    static FZDCurrent zd(int[] c) {
        FZDCurrent z = new FZDCurrent();
        z.iUpNum = c[0];
        z.iDownNum = c[1];
        z.dRatio = c[0] + c[1] == 0 ? 0 : Math.round(10000.0 * c[0] / (c[0] + c[1])) / 100.0;
        return z;
    }

    /** The highest board count of the market's stocks (0 all) over the days, with the stocks at it on their day. */
    private static FTermMoodLevelIf top(StockFile file, int market, List<Integer> days) {
        FTermMoodLevelIf level = new FTermMoodLevelIf();
        List<StkSimpInfo> stocks = new ArrayList<>();
        for (int date : days) {
            for (StockFile.Stock s : file.stocks) {
                int boards = market != 0 && s.market != market ? 0 : LimitBoardFunctions.boards(s, date);
                if (boards == 0 || boards < level.iMoodLevel) continue;
                if (boards > level.iMoodLevel) stocks.clear();
                level.iMoodLevel = boards;
                StkSimpInfo info = new StkSimpInfo();
                info.iMarket = s.market;
                info.sCode = s.code;
                info.sName = s.name;
                stocks.add(info);
            }
        }
        level.iOriContinueBoardNum = level.iMoodLevel;
        level.vecStk = stocks.toArray(new StkSimpInfo[0]);
        return level;
    }

    /** At each minute of minutes.csv on date (of the day): the stocks up 7% of the previous close from their low by then, and those as far down from their high. */
    private static FDaRouDaMianStkTs minuteMeat(StockFile file, List<String[]> minutes, int date) {
        TreeMap<Integer, int[]> byTime = new TreeMap<>();
        for (StockFile.Stock s : file.stocks) {
            StockFile.Bar b = s.barOn(date);
            int i = s.bars.indexOf(b);
            if (b == null || b.date != date || i < 1) continue;
            double pre = s.bars.get(i - 1).close;
            double low = Double.MAX_VALUE;
            double high = 0;
            for (String[] m : minutes) {
                if (Integer.parseInt(m[0]) != s.market || !m[1].equals(s.code) || Integer.parseInt(m[2]) != date) continue;
                double price = Double.parseDouble(m[4]);
                low = Math.min(low, price);
                high = Math.max(high, price);
                int[] c = byTime.computeIfAbsent(Integer.parseInt(m[3]), t -> new int[2]);
                c[0] += (price - low) / pre >= 0.07 ? 1 : 0;
                c[1] += (high - price) / pre >= 0.07 ? 1 : 0;
            }
        }
        List<FDaRouDaMianTsIf> rou = new ArrayList<>();
        List<FDaRouDaMianTsIf> mian = new ArrayList<>();
        for (Map.Entry<Integer, int[]> e : byTime.entrySet()) {
            int hhmm = e.getKey();
            FDaRouDaMianTsIf r = new FDaRouDaMianTsIf();
            r.iTime = hhmm;
            r.iStkNum = e.getValue()[0];
            rou.add(r);
            FDaRouDaMianTsIf m = new FDaRouDaMianTsIf();
            m.iTime = hhmm;
            m.iStkNum = e.getValue()[1];
            mian.add(m);
        }
        FDaRouDaMianStkTs ts = new FDaRouDaMianStkTs();
        ts.vecDaRouTs = rou.toArray(new FDaRouDaMianTsIf[0]);
        ts.vecDaMianTs = mian.toArray(new FDaRouDaMianTsIf[0]);
        return ts;
    }
}
