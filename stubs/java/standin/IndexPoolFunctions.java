/*
 * Loads the picks and pools CSV files once, when register runs, skipping blank and '#' lines and
 * splitting the rest on commas; the rows then stay in memory, so edits to those files show only
 * after a restart. The four handlers each read their request under "stReq" and put 0 under the
 * empty key before the answer. getPool and getHotStock sort their list and cut a page from an
 * offset and a count, where a count of 0 or less takes the rest. stockZNFactor and
 * stockZNFactorBatch share hits, which judges the stock's bar on ThemeFile's last date by
 * LimitBoardFunctions.boards and the PoolFunctions SURGE and LOSS thresholds.
 */
package standin;

import com.velrodor.taf.protocol.IndicatorSys.GetIndexPoolBatchRsp;
import com.velrodor.taf.protocol.IndicatorSys.GetPoolRsp;
import com.velrodor.taf.protocol.IndicatorSys.HitFactorBatchInfo;
import com.velrodor.taf.protocol.IndicatorSys.HitFactorInfo;
import com.velrodor.taf.protocol.IndicatorSys.HotStockData;
import com.velrodor.taf.protocol.IndicatorSys.HotStockReq;
import com.velrodor.taf.protocol.IndicatorSys.HotStockRsp;
import com.velrodor.taf.protocol.IndicatorSys.PoolInfo;
import com.velrodor.taf.protocol.IndicatorSys.RegPoolReq;
import com.velrodor.taf.protocol.IndicatorSys.SIndexDataNew;
import com.velrodor.taf.protocol.IndicatorSys.StkZNFactorBatchReq;
import com.velrodor.taf.protocol.IndicatorSys.StkZNFactorBatchRsp;
import com.velrodor.taf.protocol.IndicatorSys.StkZNFactorReq;
import com.velrodor.taf.protocol.IndicatorSys.StkZNFactorRsp;
import com.velrodor.taf.protocol.IndicatorSys.StockInfo;
import com.velrodor.taf.protocol.IndicatorSys.ThemeInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the TAF stand-in server: the index servants' stock lists: an index's picks
 * (index_data_app getPool, from stubs/server/index_picks.csv: each pick with its rise since the pick
 * day's close and the days held, from the stock file), the hot stocks (index_zn_factor getHotStock:
 * the stocks by the last day's amount, with the drive of their theme and their rising streak) and a
 * stock's factors (index_zn_factor stockZNFactor: the pools of pools.csv that hold it on the last
 * day, the factors its last day hits (limit-up, a surge, a big fall) and its themes) and stockZNFactorBatch
 * (those factors of each asked stock, keyed market|code).
 */
final class IndexPoolFunctions {

    private IndexPoolFunctions() {
    }

    static void register(TafStandInServer server, ThemeFile themes, File dataDir) throws IOException {
        final List<String[]> picks = rows(new File(dataDir, "index_picks.csv"));
        final List<String[]> pools = rows(new File(dataDir, "pools.csv"));
        final StockFile file = themes.file;
        server.register("getPool", (request, response) -> {
            RegPoolReq req = request.get("stReq", new RegPoolReq());
            int last = themes.lastDate();
            List<SIndexDataNew> list = new ArrayList<>();
            for (String[] r : picks) {
                int date = Integer.parseInt(r[1]);
                StockFile.Stock s = file.get(Integer.parseInt(r[2]), r[3]);
                if (Integer.parseInt(r[0]) != req.iType || s == null || s.barOn(date) == null) continue;
                if ((req.iStartDate > 0 && date < req.iStartDate) || (req.iEndDate > 0 && date > req.iEndDate)) continue;
                double pick = s.barOn(date).close, high = pick;
                int held = 0;
                for (StockFile.Bar b : s.bars) {
                    if (b.date > date) {
                        held++;
                        high = Math.max(high, b.high);
                    }
                }
                SIndexDataNew d = new SIndexDataNew();
                d.shtMarket = (short) s.market;
                d.sCode = s.code;
                d.sName = s.name;
                d.iDate = date;
                d.mField = new HashMap<>();
                d.mField.put("rangeRise", (s.price() - pick) / pick * 100);
                d.mField.put("holdDayNum", (double) held);
                d.mField.put("holdZdf", (high - pick) / pick * 100);
                list.add(d);
            }
            // Newest picks first, or by the asked field (1 ascending, else descending).
            Comparator<SIndexDataNew> order = Comparator.comparingInt(d -> d.iDate);
            if (req.sSortField != null && !req.sSortField.isEmpty() && !"iDate".equals(req.sSortField)) {
                order = Comparator.comparingDouble(d -> d.mField.getOrDefault(req.sSortField, 0.0));
            }
            list.sort(req.iSortType == 1 ? order : order.reversed());
            int from = Math.min(Math.max(req.iSepPageStartPos, 0), list.size());
            int to = req.iSepPageWantNum > 0 ? Math.min(from + req.iSepPageWantNum, list.size()) : list.size();
            GetIndexPoolBatchRsp rsp = new GetIndexPoolBatchRsp();
            rsp.vDateData = new GetPoolRsp[]{new GetPoolRsp(last, list.size(), list.subList(from, to).toArray(new SIndexDataNew[0]))};
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getHotStock", (request, response) -> {
            HotStockReq req = request.get("stReq", new HotStockReq());
            List<StockFile.Stock> list = new ArrayList<>();
            for (StockFile.Stock s : file.stocks) {
                if (!s.bars.isEmpty()) list.add(s);
            }
            list.sort(Comparator.comparingDouble((StockFile.Stock s) -> s.last().amount).reversed());
            if (req.bRand) Collections.shuffle(list, new Random());
            int from = req.bRand ? 0 : Math.min(Math.max(req.iOfst, 0), list.size());
            int to = req.iWantNum > 0 ? Math.min(from + req.iWantNum, list.size()) : list.size();
            List<HotStockData> out = new ArrayList<>();
            for (StockFile.Stock s : list.subList(from, to)) {
                int up = 0;
                for (int i = s.bars.size() - 1; i > 0 && s.bars.get(i).close > s.bars.get(i - 1).close; i--) up++;
                Map<String, Double> fields = new HashMap<>();
                fields.put("holdDayNum", (double) up);
                List<ThemeFile.Theme> of = themes.themesOf(s);
                out.add(new HotStockData((short) s.market, s.code, s.name, of.isEmpty() ? "" : of.get(0).drive, fields, s.chg() / 100));
            }
            HotStockRsp rsp = new HotStockRsp();
            rsp.vData = out.toArray(new HotStockData[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("stockZNFactor", (request, response) -> {
            StkZNFactorReq req = request.get("stReq", new StkZNFactorReq());
            StockFile.Stock s = req.stk != null ? file.get(req.stk.shtSetcode, req.stk.sCode) : null;
            StkZNFactorRsp rsp = new StkZNFactorRsp();
            if (s != null) {
                int last = themes.lastDate();
                Map<String, PoolInfo> in = new LinkedHashMap<>();
                for (String[] r : pools) {
                    if (Integer.parseInt(r[3]) == last && Integer.parseInt(r[4]) == s.market && r[5].equals(s.code)) {
                        in.put(r[0] + ":" + r[1], new PoolInfo(Integer.parseInt(r[0]), Integer.parseInt(r[1]), r[2], "", ""));
                    }
                }
                rsp.vecSelectedPool = in.values().toArray(new PoolInfo[0]);
                rsp.vecHitFactor = hits(s, last).toArray(new HitFactorInfo[0]);
                List<ThemeInfo> ts = new ArrayList<>();
                for (ThemeFile.Theme t : themes.themesOf(s)) {
                    ts.add(new ThemeInfo(t.name, t.drive, (short) s.market, s.code, "", "", (short) t.market, t.code));
                }
                rsp.vecThemeInfo = ts.toArray(new ThemeInfo[0]);
            }
            response.put("", 0);
            // The app's request reads the answer under "stRsq".
            response.put("stRsq", rsp);
        });
        server.register("stockZNFactorBatch", (request, response) -> {
            StkZNFactorBatchReq req = request.get("stReq", new StkZNFactorBatchReq());
            StkZNFactorBatchRsp rsp = new StkZNFactorBatchRsp();
            rsp.mapFactorData = new HashMap<>();
            for (StockInfo asked : req.vecStk == null ? new StockInfo[0] : req.vecStk) {
                StockFile.Stock s = file.get(asked.shtSetcode, asked.sCode);
                if (s == null) continue;
                List<HitFactorBatchInfo> out = new ArrayList<>();
                for (HitFactorInfo h : hits(s, themes.lastDate())) out.add(new HitFactorBatchInfo(h.sFactorName, h.iFactorId));
                rsp.mapFactorData.put(s.market + "|" + s.code, out.toArray(new HitFactorBatchInfo[0]));
            }
            response.put("", 0);
            response.put("stRsq", rsp);
        });
    }

    /** The factors the stock's day hits: its limit-up boards, a surge, a big fall. */
    private static List<HitFactorInfo> hits(StockFile.Stock s, int last) {
        List<HitFactorInfo> hits = new ArrayList<>();
        double chg = ThemeFile.chg(s, last);
        int boards = LimitBoardFunctions.boards(s, last);
        if (boards > 0) hits.add(new HitFactorInfo(boards + "连板", "", "涨停", "连续" + boards + "日涨停", 1));
        if (chg >= PoolFunctions.SURGE) hits.add(new HitFactorInfo("大涨", "", "涨幅", String.format("涨幅%.2f%%", chg), 2));
        if (chg <= -PoolFunctions.LOSS) hits.add(new HitFactorInfo("大跌", "", "涨幅", String.format("跌幅%.2f%%", -chg), 3));
        return hits;
    }

    private static List<String[]> rows(File f) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split(","));
        }
        return rows;
    }
}
