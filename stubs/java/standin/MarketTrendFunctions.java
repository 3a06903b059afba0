package standin;

import com.velrodor.taf.protocol.GarlaZo.FConBoardCurrent;
import com.velrodor.taf.protocol.GarlaZo.FConBoardTrend;
import com.velrodor.taf.protocol.GarlaZo.FMarketTrendData;
import com.velrodor.taf.protocol.GarlaZo.FMarketTrendReq;
import com.velrodor.taf.protocol.GarlaZo.FMarketTrendVecRsp;
import com.velrodor.taf.protocol.GarlaZo.FOpenBoardCurrent;
import com.velrodor.taf.protocol.GarlaZo.FOpenBoardTrend;
import com.velrodor.taf.protocol.GarlaZo.FTrendDataType;
import com.velrodor.taf.protocol.GarlaZo.FZDCurrent;
import com.velrodor.taf.protocol.GarlaZo.FZDTrend;
import com.velrodor.taf.protocol.GarlaZo.FZTDTCurrent;
import com.velrodor.taf.protocol.GarlaZo.FZTDTTrend;
import com.velrodor.taf.protocol.GarlaZo.FZTProfitCurrent;
import com.velrodor.taf.protocol.GarlaZo.FZTProfitTrend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Part of the TAF stand-in server: the short-term servant's market trends of a day (hq_garlazo_guniuniu
 * marketTrendVec), from the stock file and minutes.csv, one record per asked trend on its day (the
 * last trade day up to iDate): a point (time in minutes of the day) at each trade minute from the first
 * minutes.csv has that day, from the stocks with minutes (each at its last price by then, its high so
 * far), and one at 15:00 from every stock's day bar; asked by day (eDate 1), a point (time yyyyMMdd) at the close of each trade
 * day up to it. Trend 1: the stocks above and below their previous close, with the risers' share (%) as
 * getHisFactorData's day analysis gives it; 3: the stocks at their limit-up price (one-board ones and the others) and at
 * their limit-down price; 4: the mean change of the stocks that closed at limit-up the day before
 * (all, one board, two or more), and the Shanghai index's (1:000001) change; 6: the stocks at limit-up
 * and those that touched it and fell back; 7: the limit-up stocks on two boards or more. Other trends
 * come back empty.
 */
final class MarketTrendFunctions {

    private MarketTrendFunctions() {
    }

    static void register(TafStandInServer server, ThemeFile themes, File dataDir) throws IOException {
        final StockFile file = themes.file;
        final List<String[]> minutes = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "minutes.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) minutes.add(line.split(","));
        }
        server.register("marketTrendVec", (request, response) -> {
            FMarketTrendReq req = request.get("stReq", new FMarketTrendReq());
            List<FMarketTrendData> out = new ArrayList<>();
            for (FTrendDataType type : req.vecType != null ? req.vecType : new FTrendDataType[0]) {
                int day = PoolFunctions.day(themes, type.iDate);
                // Points as {date, minute}: each trade day up to day at its close (eDate 1), or day's minutes.
                List<int[]> points = new ArrayList<>();
                TreeSet<Integer> times = new TreeSet<>();
                for (String[] m : minutes) {
                    if (Integer.parseInt(m[2]) == day) times.add(Integer.parseInt(m[3]));
                }
                // Each trade minute from the day's first in minutes.csv to 15:00 (none at the midday break).
                for (int t = times.isEmpty() ? 900 : times.first(); t <= 900; t++) {
                    if (IntervalFunctions.tradeMinute(t)) times.add(t);
                }
                for (int t : type.eDate == 1 ? themes.dates() : times) {
                    if (t <= day) points.add(type.eDate == 1 ? new int[]{t, 900} : new int[]{day, t});
                }
                FMarketTrendData d = new FMarketTrendData();
                d.iDate = day;
                int[] vecTime = new int[points.size()];
                List<FZTDTCurrent> ztdt = new ArrayList<>();
                List<FZTProfitCurrent> profit = new ArrayList<>();
                List<FOpenBoardCurrent> open = new ArrayList<>();
                List<FConBoardCurrent> con = new ArrayList<>();
                List<FZDCurrent> zd = new ArrayList<>();
                int n = 0;
                for (int[] point : points) {
                    int date = point[0], t = point[1];
                    vecTime[n++] = type.eDate == 1 ? date : t;
                    FZTDTCurrent z = new FZTDTCurrent();
                    FOpenBoardCurrent o = new FOpenBoardCurrent();
                    double[] sum = new double[3];
                    int[] count = new int[3];
                    int[] upDown = new int[2];
                    for (StockFile.Stock s : file.stocks) {
                        double[] at = at(minutes, s, date, t);
                        StockFile.Bar bar = s.barOn(date);
                        if (at == null || bar == null || bar.date != date || s.bars.indexOf(bar) < 1) continue;
                        double pre = s.bars.get(s.bars.indexOf(bar) - 1).close;
                        double ratio = s.code.startsWith("300") || s.code.startsWith("301") || s.code.startsWith("688") ? 0.2 : s.name.contains("ST") ? 0.05 : 0.1;
                        double up = Math.round(pre * (1 + ratio) * 100) / 100.0, down = Math.round(pre * (1 - ratio) * 100) / 100.0;
                        boolean limit = at[0] >= up - 0.001;
                        upDown[0] += at[0] > pre ? 1 : 0;
                        upDown[1] += at[0] < pre ? 1 : 0;
                        int before = LimitBoardFunctions.boards(s, s.bars.get(s.bars.indexOf(bar) - 1).date);
                        z.iZTNum += limit ? 1 : 0;
                        z.iOneBoardNum += limit && before == 0 ? 1 : 0;
                        z.iNoOneBNum += limit && before > 0 ? 1 : 0;
                        z.iDTNum += at[0] <= down + 0.001 ? 1 : 0;
                        o.iZTNum += limit ? 1 : 0;
                        o.iOpenZTNum += !limit && at[1] >= up - 0.001 ? 1 : 0;
                        if (before > 0) {
                            double chg = (at[0] - pre) / pre * 100;
                            sum[0] += chg;
                            count[0]++;
                            sum[before == 1 ? 1 : 2] += chg;
                            count[before == 1 ? 1 : 2]++;
                        }
                    }
                    FZTProfitCurrent p = new FZTProfitCurrent();
                    p.dZTProfit = count[0] > 0 ? sum[0] / count[0] : 0;
                    p.dOneBProfit = count[1] > 0 ? sum[1] / count[1] : 0;
                    p.dChgBProfit = count[2] > 0 ? sum[2] / count[2] : 0;
                    StockFile.Stock sh = file.get(1, "000001");
                    double[] index = sh != null ? at(minutes, sh, date, t) : null;
                    StockFile.Bar shBar = sh != null ? sh.barOn(date) : null;
                    if (index != null && shBar != null && sh.bars.indexOf(shBar) > 0) {
                        double pre = sh.bars.get(sh.bars.indexOf(shBar) - 1).close;
                        p.dSHProfit = (index[0] - pre) / pre * 100;
                    }
                    FConBoardCurrent c = new FConBoardCurrent();
                    c.iContinueBNum = z.iNoOneBNum;
                    c.iNoOneBNum = z.iNoOneBNum;
                    ztdt.add(z);
                    profit.add(p);
                    open.add(o);
                    con.add(c);
                    zd.add(HisFactorFunctions.zd(upDown));
                }
                if (type.eTrend == 1) {
                    d.stZD = new FZDTrend();
                    d.stZD.vecTime = vecTime;
                    d.stZD.vecData = zd.toArray(new FZDCurrent[0]);
                } else if (type.eTrend == 3) {
                    d.stZTDT = new FZTDTTrend();
                    d.stZTDT.vecTime = vecTime;
                    d.stZTDT.vecData = ztdt.toArray(new FZTDTCurrent[0]);
                } else if (type.eTrend == 4) {
                    d.stZTProfit = new FZTProfitTrend();
                    d.stZTProfit.vecTime = vecTime;
                    d.stZTProfit.vecData = profit.toArray(new FZTProfitCurrent[0]);
                } else if (type.eTrend == 6) {
                    d.stOpenBoard = new FOpenBoardTrend();
                    d.stOpenBoard.vecTime = vecTime;
                    d.stOpenBoard.vecData = open.toArray(new FOpenBoardCurrent[0]);
                } else if (type.eTrend == 7) {
                    d.stConBoard = new FConBoardTrend();
                    d.stConBoard.vecTime = vecTime;
                    d.stConBoard.vecData = con.toArray(new FConBoardCurrent[0]);
                }
                out.add(d);
            }
            FMarketTrendVecRsp rsp = new FMarketTrendVecRsp();
            rsp.vecData = out.toArray(new FMarketTrendData[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    /**
     * The stock's price at minute t of date and its high by then: at 15:00 (900) its day bar's close
     * and high, before that its last minute of minutes.csv by then, or null when it has none.
     */
    private static double[] at(List<String[]> minutes, StockFile.Stock s, int date, int t) {
        StockFile.Bar bar = s.barOn(date);
        if (t >= 900) return bar != null && bar.date == date ? new double[]{bar.close, bar.high} : null;
        double[] at = null;
        for (String[] m : minutes) {
            if (Integer.parseInt(m[0]) != s.market || !m[1].equals(s.code) || Integer.parseInt(m[2]) != date || Integer.parseInt(m[3]) > t) continue;
            double price = Double.parseDouble(m[4]);
            at = new double[]{price, at == null ? price : Math.max(at[1], price)};
        }
        return at;
    }
}
