package standin;

import com.velrodor.taf.protocol.GarlaZo.FBatchStkDataReq;
import com.velrodor.taf.protocol.GarlaZo.FBatchStkDataRsp;
import com.velrodor.taf.protocol.GarlaZo.FBlockStockInfo;
import com.velrodor.taf.protocol.GarlaZo.FZDPanKouInfo;
import com.velrodor.taf.protocol.GarlaZo.FZDPanKouInfoReq;
import com.velrodor.taf.protocol.GarlaZo.FZDPanKouInfoRsq;
import com.velrodor.taf.protocol.GarlaZo.StockInfo;
import com.velrodor.taf.protocol.HQExtend.HLBStock;
import com.velrodor.taf.protocol.HQExtend.HLBStockReq;
import com.velrodor.taf.protocol.HQExtend.HLBStockRsp;
import com.velrodor.taf.protocol.HQSys.HZtdata;
import com.velrodor.taf.protocol.HQSys.HisStockztReq;
import com.velrodor.taf.protocol.HQSys.HisStockztRsp;
import com.velrodor.taf.protocol.HQSys.Stock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the TAF stand-in server: the HQExtend servant's (stockextapp) consecutive limit-up
 * boards (getLBStock) computed from the stock file: on the asked date (0: the last day with bars)
 * each stock that closed at its limit-up price (the previous close plus 10%, 20% for 300/301/688
 * codes, 5% for ST names, rounded to the cent) on that day and the days just before counts as one
 * board a day; the stocks are grouped by board count, and the iSize highest counts from iStart
 * are answered (all when iSize is 0). For the GarlaZo servant (hq_garlazo_guniuniu): batchStockData,
 * the asked stocks on the asked day (0: the last) with close, change (ratio), board count and, on the
 * last day, the time of the first trade of trans.csv at the limit price and of the last sealing (the
 * first at the limit after the last trade below it; 0 without trades); getZTPanKouInfo, of the asked stocks those closing at the limit on the last
 * day, with the drive of the deepest theme of themes.csv holding them as reason, the sealed amount
 * as the buy levels of orderbook.csv at the limit price (also the highest, no history kept), its
 * share of the day's amount (%) and the amount of trans.csv's trades at the limit price. For the
 * K-line (hq_stock_his): getHisStockZtData, the asked stocks' days at limit-up between the asked
 * dates, with their boards (and the last day's sealing times).
 */
final class LimitBoardFunctions {

    private LimitBoardFunctions() {
    }

    static void register(TafStandInServer server, ThemeFile themes, File dataDir) throws IOException {
        StockFile file = server.stocks;
        List<String[]> levels = AlarmFunctions.rows(new File(dataDir, "orderbook.csv"), 7);
        List<String[]> trades = AlarmFunctions.rows(new File(dataDir, "trans.csv"), 9);
        server.register("batchStockData", (request, response) -> {
            FBatchStkDataReq req = request.get("stReq", new FBatchStkDataReq());
            int date = req.iDate > 0 ? req.iDate : lastDate(file);
            List<FBlockStockInfo> out = new ArrayList<>();
            for (StockInfo asked : req.vecStk == null ? new StockInfo[0] : req.vecStk) {
                StockFile.Stock s = file.get(asked.shtSetcode, asked.sCode);
                StockFile.Bar bar = s == null ? null : s.barOn(date);
                if (bar == null) continue;
                FBlockStockInfo info = new FBlockStockInfo();
                info.iMarket = s.market;
                info.sCode = s.code;
                info.dNowPrice = bar.close;
                int i = s.bars.indexOf(bar);
                info.dChgRatio = i == 0 ? 0 : (bar.close - s.bars.get(i - 1).close) / s.bars.get(i - 1).close;
                info.iContinueBoard = boards(s, date);
                if (info.iContinueBoard > 0 && bar == s.last()) {
                    int[] times = sealTimes(s, trades);
                    info.iFirstZTime = times[0];
                    info.iLastZTime = times[1];
                }
                out.add(info);
            }
            response.put("", 0);
            FBatchStkDataRsp rsp = new FBatchStkDataRsp();
            rsp.iDate = date;
            rsp.vecStk = out.toArray(new FBlockStockInfo[0]);
            response.put("stRsp", rsp);
        });
        server.register("getZTPanKouInfo", (request, response) -> {
            FZDPanKouInfoReq req = request.get("stReq", new FZDPanKouInfoReq());
            int date = lastDate(file);
            List<FZDPanKouInfo> out = new ArrayList<>();
            for (StockInfo asked : req.vecStk == null ? new StockInfo[0] : req.vecStk) {
                StockFile.Stock s = file.get(asked.shtSetcode, asked.sCode);
                if (s == null || boards(s, date) == 0) continue;
                double limit = s.last().close;
                FZDPanKouInfo info = new FZDPanKouInfo();
                info.iMarket = s.market;
                info.strCode = s.code;
                info.strStockZTReason = "";
                int level = 0;
                for (ThemeFile.Theme t : themes.themes) {
                    if (t.own.contains(s) && t.level > level) {
                        level = t.level;
                        info.strStockZTReason = t.drive;
                    }
                }
                for (String[] l : levels) {
                    if (Integer.parseInt(l[0]) == s.market && l[1].equals(s.code) && "B".equals(l[2]) && Double.parseDouble(l[3]) >= limit - 0.001) {
                        info.dCurFDAmount += Double.parseDouble(l[3]) * Double.parseDouble(l[4]);
                    }
                }
                info.dHighFDAmout = info.dCurFDAmount;
                info.dFDRatio = s.last().amount == 0 ? 0 : info.dCurFDAmount / s.last().amount * 100;
                for (String[] t : trades) {
                    if (Integer.parseInt(t[0]) == s.market && t[1].equals(s.code) && Double.parseDouble(t[4]) >= limit - 0.001) {
                        info.dZTTradeAmout += Double.parseDouble(t[4]) * Double.parseDouble(t[5]);
                    }
                }
                out.add(info);
            }
            FZDPanKouInfoRsq rsp = new FZDPanKouInfoRsq();
            rsp.vecFZDPanKouInfo = out.toArray(new FZDPanKouInfo[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        // The K-line's past limit-ups (hq_stock_his): each asked stock's days between the asked dates (0: open) it closed at
        // its limit-up price, with its boards then and, on the last day, its sealing times as batchStockData gives them.
        server.register("getHisStockZtData", (request, response) -> {
            HisStockztReq req = request.get("stReq", new HisStockztReq());
            List<HZtdata> out = new ArrayList<>();
            for (Stock asked : req.vInfo == null ? new Stock[0] : req.vInfo) {
                StockFile.Stock s = asked == null ? null : file.get(asked.shtMarket, asked.sCode);
                for (StockFile.Bar bar : s == null ? new ArrayList<StockFile.Bar>() : s.bars) {
                    int boards = boards(s, bar.date);
                    if (boards == 0 || (req.startDate > 0 && bar.date < req.startDate) || (req.endDate > 0 && bar.date > req.endDate)) continue;
                    int[] times = bar == s.last() ? sealTimes(s, trades) : new int[2];
                    HZtdata d = new HZtdata();
                    d.iMarket = s.market;
                    d.sCode = s.code;
                    d.iDate = bar.date;
                    d.iFirstZDTime = times[0];
                    d.iLastZDTime = times[1];
                    d.lb = boards;
                    out.add(d);
                }
            }
            response.put("", 0);
            response.put("stRsp", new HisStockztRsp(out.toArray(new HZtdata[0])));
        });
        server.register("getLBStock", (request, response) -> {
            HLBStockReq req = request.get("stReq", new HLBStockReq());
            int date = req.iDate;
            if (date <= 0) {
                for (StockFile.Stock s : file.stocks) {
                    if (!s.bars.isEmpty()) date = Math.max(date, s.last().date);
                }
            }
            TreeMap<Integer, List<HLBStock>> groups = new TreeMap<>();
            for (StockFile.Stock s : file.stocks) {
                int boards = boards(s, date);
                if (boards > 0) {
                    groups.computeIfAbsent(boards, k -> new ArrayList<>()).add(new HLBStock(s.market, s.code, s.name, null, null));
                }
            }
            Map<Integer, HLBStock[]> data = new HashMap<>();
            int i = 0;
            for (Map.Entry<Integer, List<HLBStock>> e : groups.descendingMap().entrySet()) {
                if (i >= req.iStart && (req.iSize <= 0 || i < req.iStart + req.iSize)) {
                    data.put(e.getKey(), e.getValue().toArray(new HLBStock[0]));
                }
                i++;
            }
            response.put("", 0);
            response.put("stRsp", new HLBStockRsp(0, data, null));
        });
    }

    private static int lastDate(StockFile file) {
        int date = 0;
        for (StockFile.Stock s : file.stocks) {
            if (!s.bars.isEmpty()) date = Math.max(date, s.last().date);
        }
        return date;
    }

    /** The time of the stock's first trade of trans.csv at its last close and of the last sealing (the first at it after the last trade below it), 0 without trades; then the times it opened (a trade below it after one at it). */
    static int[] sealTimes(StockFile.Stock s, List<String[]> trades) {
        int[] times = new int[3];
        for (String[] t : trades) {
            if (Integer.parseInt(t[0]) != s.market || !t[1].equals(s.code)) continue;
            int time = Integer.parseInt(t[2]);
            if (Double.parseDouble(t[4]) < s.last().close - 0.001) {
                if (times[1] != 0) times[2]++;
                times[1] = 0;
            } else {
                if (times[0] == 0) times[0] = time;
                if (times[1] == 0) times[1] = time;
            }
        }
        return times;
    }

    /** How many days in a row, ending on date, the stock closed at its limit-up price. */
    static int boards(StockFile.Stock s, int date) {
        double ratio = s.code.startsWith("300") || s.code.startsWith("301") || s.code.startsWith("688") ? 0.2
                : s.name.contains("ST") ? 0.05 : 0.1;
        int end = -1;
        for (int i = 0; i < s.bars.size(); i++) {
            if (s.bars.get(i).date == date) end = i;
        }
        int boards = 0;
        for (int i = end; i > 0; i--) {
            double limit = Math.round(s.bars.get(i - 1).close * (1 + ratio) * 100) / 100.0;
            if (s.bars.get(i).close < limit - 0.001) break;
            boards++;
        }
        return boards;
    }
}
