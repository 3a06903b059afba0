package standin;

import com.velrodor.taf.protocol.HQExtend.HCWPeriodItem;
import com.velrodor.taf.protocol.HQExtend.HCWPeriodRsp;
import com.velrodor.taf.protocol.HQExtend.HDZData;
import com.velrodor.taf.protocol.HQExtend.HDZPoolReq;
import com.velrodor.taf.protocol.HQExtend.HDZPoolRsp;
import com.velrodor.taf.protocol.HQExtend.HPoolData;
import com.velrodor.taf.protocol.HQExtend.HPoolStat;
import com.velrodor.taf.protocol.HQExtend.HPoolStatReq;
import com.velrodor.taf.protocol.HQExtend.HPoolStatRsp;
import com.velrodor.taf.protocol.HQExtend.HQtExtend;
import com.velrodor.taf.protocol.HQExtend.HTSNode;
import com.velrodor.taf.protocol.HQExtend.HWinEffectItem;
import com.velrodor.taf.protocol.HQExtend.HWinEffectPoolItem;
import com.velrodor.taf.protocol.HQExtend.HWinEffectReq;
import com.velrodor.taf.protocol.HQExtend.HWinEffectRsp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the TAF stand-in server: the HQExtend servant's (stockextapp) stock pools, computed from
 * the stock file and themes.csv, or listed in pools.csv: the surge pool of a day (dzPool: the
 * stocks that rose SURGE percent or more, grouped by the theme that holds them as its drive, a
 * limit-up on the last day with its last sealing time of trans.csv), the
 * earning effect (winEffect: the day's limit-up stocks by board count and in sum, with the count of
 * surges), the pools' sizes on a day (getPoolStat, pools.csv) and
 * the finance report periods (getCWReportPeriod: the four quarter ends before the last trade day,
 * the latest the default).
 */
final class PoolFunctions {

    /** A surge: a day's change of this many percent or more; a big fall: this many or more down. */
    static final double SURGE = 2, LOSS = 3;

    private PoolFunctions() {
    }

    static void register(TafStandInServer server, ThemeFile themes, File dataDir) throws IOException {
        final List<String[]> pools = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "pools.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) pools.add(line.split(","));
        }
        StockFile file = themes.file;
        List<String[]> trades = AlarmFunctions.rows(new File(dataDir, "trans.csv"), 9);
        server.register("dzPool", (request, response) -> {
            HDZPoolReq req = request.get("stReq", new HDZPoolReq());
            int date = day(themes, req.iDate);
            Map<ThemeFile.Theme, List<StockFile.Stock>> byDrive = surges(themes, date);
            int total = 0;
            for (List<StockFile.Stock> stocks : byDrive.values()) {
                total += stocks.size();
            }
            List<HDZData> out = new ArrayList<>();
            for (Map.Entry<ThemeFile.Theme, List<StockFile.Stock>> e : byDrive.entrySet()) {
                ThemeFile.Theme t = e.getKey();
                List<HQtExtend> quotes = new ArrayList<>();
                int zt = 0;
                for (StockFile.Stock s : e.getValue()) {
                    int boards = LimitBoardFunctions.boards(s, date);
                    if (boards > 0) zt++;
                    HQtExtend q = quote(s, date);
                    q.lb = boards;
                    q.driveType = 1;
                    q.driveId = t.code;
                    q.driveName = t.name;
                    q.driveContent = t.drive;
                    if (boards > 0) q.ztReason = t.name;
                    // The last sealing time of a limit-up on the last day (trans.csv holds that day's trades).
                    if (boards > 0 && date == themes.lastDate()) q.lastFBTime = LimitBoardFunctions.sealTimes(s, trades)[1];
                    quotes.add(q);
                }
                out.add(new HDZData(e.getValue().size(), 1, t.code, t.name, t.drive, zt, out.size() + 1,
                        req.bOnlyStat ? null : quotes.toArray(new HQtExtend[0])));
            }
            response.put("", 0);
            response.put("stRsp", new HDZPoolRsp(0, date, out.toArray(new HDZData[0]), total));
        });
        server.register("winEffect", (request, response) -> {
            HWinEffectReq req = request.get("stReq", new HWinEffectReq());
            int date = day(themes, req.iDate);
            boolean noSt = false;
            for (int f : req.vFilterType != null ? req.vFilterType : new int[0]) {
                if (f == 1) noSt = true;
            }
            TreeMap<Integer, List<HWinEffectPoolItem>> groups = new TreeMap<>();
            List<HWinEffectPoolItem> all = new ArrayList<>();
            int surges = 0;
            for (StockFile.Stock s : file.stocks) {
                if (noSt && s.name.contains("ST")) continue;
                if (ThemeFile.chg(s, date) >= SURGE) surges++;
                int boards = LimitBoardFunctions.boards(s, date);
                if (boards <= 0) continue;
                List<HTSNode> nodes = new ArrayList<>();
                for (ThemeFile.Theme t : themes.themesOf(s)) nodes.add(new HTSNode(t.level, t.market, t.code, t.name, false));
                HWinEffectPoolItem item = new HWinEffectPoolItem((short) s.market, s.code, s.name, nodes.toArray(new HTSNode[0]), null);
                groups.computeIfAbsent(boards, k -> new ArrayList<>()).add(item);
                all.add(item);
            }
            List<HWinEffectItem> items = new ArrayList<>();
            for (Map.Entry<Integer, List<HWinEffectPoolItem>> e : groups.descendingMap().entrySet()) {
                if (req.iSize > 0 && items.size() >= req.iSize) break;
                items.add(new HWinEffectItem(0, e.getKey(), e.getValue().size(), e.getValue().toArray(new HWinEffectPoolItem[0])));
            }
            items.add(new HWinEffectItem(22, 0, all.size(), all.toArray(new HWinEffectPoolItem[0])));
            response.put("", 0);
            response.put("stRsp", new HWinEffectRsp(all.size(), surges, items.toArray(new HWinEffectItem[0])));
        });
        server.register("getPoolStat", (request, response) -> {
            HPoolStatReq req = request.get("stReq", new HPoolStatReq());
            int date = day(themes, req.iDate);
            List<HPoolStat> out = new ArrayList<>();
            for (HPoolData p : req.vPool != null ? req.vPool : new HPoolData[0]) {
                if (p == null) continue;
                int n = 0;
                for (String[] r : pools) {
                    if (Integer.parseInt(r[0]) == p.iType && Integer.parseInt(r[1]) == p.iId && Integer.parseInt(r[3]) == date) n++;
                }
                out.add(new HPoolStat(p, n));
            }
            HPoolStatRsp rsp = new HPoolStatRsp();
            rsp.vData = out.toArray(new HPoolStat[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getCWReportPeriod", (request, response) -> {
            int last = themes.lastDate();
            int year = last / 10000, md = last % 10000;
            int[] ends = {331, 630, 930, 1231};
            String[] names = {"一季报", "中报", "三季报", "年报"};
            int q = -1;
            for (int i = 0; i < 4; i++) {
                if (ends[i] < md) q = i;
            }
            List<HCWPeriodItem> out = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                if (q < 0) {
                    q = 3;
                    year--;
                }
                out.add(new HCWPeriodItem(year * 10000 + ends[q], year + names[q], i == 0));
                q--;
            }
            HCWPeriodRsp rsp = new HCWPeriodRsp();
            rsp.vData = out.toArray(new HCWPeriodItem[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    /** A day's surges grouped by the theme that holds them as its drive, the drives in the stock file's order. */
    static Map<ThemeFile.Theme, List<StockFile.Stock>> surges(ThemeFile themes, int date) {
        Map<ThemeFile.Theme, List<StockFile.Stock>> byDrive = new LinkedHashMap<>();
        for (StockFile.Stock s : themes.file.stocks) {
            List<ThemeFile.Theme> of = themes.themesOf(s);
            if (ThemeFile.chg(s, date) >= SURGE && !of.isEmpty()) {
                byDrive.computeIfAbsent(of.get(0), k -> new ArrayList<>()).add(s);
            }
        }
        return byDrive;
    }

    /** The surge pool of the last day on or before date (dzPool's stocks), or the part of one drive (its unique id, 1 for the first); drive 0: all of it. */
    static List<StockFile.Stock> surgePool(ThemeFile themes, int date, int drive) {
        List<StockFile.Stock> list = new ArrayList<>();
        int id = 0;
        for (List<StockFile.Stock> stocks : surges(themes, day(themes, date)).values()) {
            id++;
            if (drive == 0 || drive == id) list.addAll(stocks);
        }
        return list;
    }

    /** The last day with a change on or before the asked one (0: the last day). */
    static int day(ThemeFile themes, int date) {
        int day = 0;
        for (int d : themes.dates()) {
            if (date <= 0 || d <= date) day = d;
        }
        return day;
    }

    /** A stock's quote on date as the HQExtend servant gives it: price, change and open change in percent, turnover. */
    static HQtExtend quote(StockFile.Stock s, int date) {
        HQtExtend q = new HQtExtend();
        q.market = (short) s.market;
        q.code = s.code;
        q.name = s.name;
        StockFile.Bar bar = s.barOn(date);
        if (bar != null) {
            q.price = bar.close;
            q.chg = ThemeFile.chg(s, date);
            q.turnover = s.turnover;
            q.fAmount = bar.amount;
            q.lVolume = (long) bar.volume;
        }
        return q;
    }
}
