package standin;

import com.velrodor.taf.protocol.HQSys.HBlock2StockRsp;
import com.velrodor.taf.protocol.HQSys.HDDZData;
import com.velrodor.taf.protocol.HQSys.HMFlowRank;
import com.velrodor.taf.protocol.HQSys.HMFlowRankReq;
import com.velrodor.taf.protocol.HQSys.HMFlowRankRsp;
import com.velrodor.taf.protocol.HQSys.HMFlowTrend;
import com.velrodor.taf.protocol.HQSys.HStockDDZReq;
import com.velrodor.taf.protocol.HQSys.HStockDDZRsp;
import com.velrodor.taf.protocol.HQSys.HStockHq;
import com.velrodor.taf.protocol.HQSys.HStockHqReq;
import com.velrodor.taf.protocol.HQSys.HStockHqRsp;
import com.velrodor.taf.protocol.HQSys.HStockUnique;
import com.velrodor.taf.protocol.HQSys.HTolMoneyFlow;
import com.velrodor.taf.protocol.HQSys.HType2StockRsp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's money flow from money_flow.csv (each
 * stock's active buys and sells by order size, a row a day, the last day a row a stretch), an
 * index's being the sum of its market's stocks (by indexes.csv), a block's of its members
 * (blocks.csv), a theme's of its members (themes.csv). stockHq: a quote with its last day's flows, or those of the last 3, 5 or 10 days as the kind asked (eHqData 2 to 4) (a stock's also its main net inflow of the last 3 and 5 days). stockDDZ: a stock's flows (amounts, volumes and order counts) by day (type 1, or 2 the day K-line's period; the last
 * days asked for, each at its close in epoch seconds) or the last day's flows minute by minute (type 100, each stretch's spread
 * over its trading minutes, at each minute of the day), oldest first. mfRank: the named
 * stocks, or those of the list type asked (-2 all A shares, 1 the industry, 2 the concept, 3 the
 * region blocks; other types a category of categories.csv), each with its quote (stockHq's: a block's
 * its members' equal-weighted index, BlockFunctions) and its main (super and big orders) net inflow of the last 1, 3, 5 and 10 days and
 * the last day's net inflow of each order size, ratios in percent of the amount; sorted by the column
 * asked (1 change, 6 price, 100-107 the 1, 3, 5, 10 days' main inflow and ratio, 108-113 the big, mid
 * and small orders' inflow and ratio), a page of them. stockHq and block2Stock: each quote also
 * carries its last day's flows (stMF).
 */
final class MoneyFlowFunctions {

    private MoneyFlowFunctions() {
    }

    static void register(TafStandInServer server, ThemeFile themes, File dataDir) throws IOException {
        final StockFile file = server.stocks;
        // market:code -> date -> time -> the eight amounts, their eight volumes (shares: each amount at the
        // day's average price, its bar's amount over its volume) and the eight order counts
        final Map<String, TreeMap<Integer, TreeMap<Integer, double[]>>> flows = new HashMap<>();
        for (String[] r : rows(new File(dataDir, "money_flow.csv"))) {
            StockFile.Stock s = file.get(Integer.parseInt(r[0]), r[1]);
            StockFile.Bar bar = s != null ? s.barOn(Integer.parseInt(r[2])) : null;
            double[] v = new double[24];
            for (int i = 0; i < 8; i++) {
                v[i] = Double.parseDouble(r[4 + i]);
                v[8 + i] = bar != null && bar.amount > 0 ? v[i] / (bar.amount / (bar.volume * 100)) : 0;
                v[16 + i] = Double.parseDouble(r[12 + i]);
            }
            flows.computeIfAbsent(r[0] + ":" + r[1], k -> new TreeMap<>())
                    .computeIfAbsent(Integer.parseInt(r[2]), k -> new TreeMap<>()).put(Integer.parseInt(r[3]), v);
        }
        final Map<Integer, List<String>> categories = new HashMap<>();
        for (String[] r : rows(new File(dataDir, "categories.csv"))) {
            categories.computeIfAbsent(Integer.parseInt(r[0]), k -> new ArrayList<>()).add(r[2] + ":" + r[3]);
        }
        // an index's members are its market's stocks, a block's its rows of blocks.csv
        final Map<String, List<StockFile.Stock>> members = new HashMap<>();
        final Map<String, String> blockNames = new HashMap<>();
        for (String[] r : rows(new File(dataDir, "indexes.csv"))) {
            List<StockFile.Stock> list = new ArrayList<>();
            for (StockFile.Stock s : file.stocks) {
                if (s.market == Integer.parseInt(r[0])) list.add(s);
            }
            members.put(r[0] + ":" + r[1], list);
        }
        for (String[] r : rows(new File(dataDir, "blocks.csv"))) {
            StockFile.Stock s = file.get(Integer.parseInt(r[3]), r[4]);
            blockNames.put(r[0] + ":" + r[1], r[2]);
            if (s != null) members.computeIfAbsent(r[0] + ":" + r[1], k -> new ArrayList<>()).add(s);
        }
        for (ThemeFile.Theme t : themes.themes) {
            members.put(t.market + ":" + t.code, new ArrayList<>(themes.members(t)));
        }

        server.register("stockDDZ", (request, response) -> {
            HStockDDZReq req = request.get("stReq", new HStockDDZReq());
            int market = req.stHeader != null ? req.stHeader.shtMarket : -1;
            TreeMap<Integer, TreeMap<Integer, double[]>> days = of(flows, members(members, file, market + ":" + req.sCode));
            List<HDDZData> out = new ArrayList<>();
            if (req.eType == 1 || req.eType == 2) {
                List<Integer> dates = new ArrayList<>(days.keySet());
                int from = req.shtWantNum > 0 ? Math.max(0, dates.size() - req.shtWantNum) : 0;
                for (int date : dates.subList(from, dates.size())) {
                    // the day as epoch seconds, at its 15:00 close (GMT+8)
                    int time = (int) java.time.LocalDate.of(date / 10000, date / 100 % 100, date % 100)
                            .atTime(15, 0).toEpochSecond(java.time.ZoneOffset.ofHours(8));
                    out.add(ddz(time, sum(days.get(date).values())));
                }
            } else if (req.eType == 100 && !days.isEmpty()) {
                // the day minute by minute, as the chart has a slot a trading minute (9:30, 9:31 to 11:30, 13:01 to
                // 15:00, each at its minute of the day: HHmm 930 is 570): each stretch's flows spread evenly over the
                // trading minutes it ends (a whole-day row over all of them)
                int from = 570;
                for (Map.Entry<Integer, double[]> stretch : days.lastEntry().getValue().entrySet()) {
                    int to = stretch.getKey() == 0 ? 900 : stretch.getKey() / 100 * 60 + stretch.getKey() % 100;
                    List<Integer> minutes = new ArrayList<>();
                    for (int m = from; m <= to; m++) {
                        if (IntervalFunctions.tradeMinute(m)) minutes.add(m);
                    }
                    for (int m : minutes) {
                        double[] v = new double[24];
                        for (int i = 0; i < 24; i++) v[i] = stretch.getValue()[i] / minutes.size();
                        out.add(ddz(m, v));
                    }
                    from = Math.max(from, to + 1);
                }
            }
            HStockDDZRsp rsp = new HStockDDZRsp();
            rsp.vDDZData = out.toArray(new HDDZData[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });

        // stockHq's money flow (stMF): the last day's flows of the stock, index or block (or of the last days of the kind asked).
        final TafStandInServer.Function stockHq = server.function("stockHq");
        server.register("stockHq", (request, response) -> {
            stockHq.call(request, response);
            HStockHqReq req = request.get("stReq", new HStockHqReq());
            HStockHqRsp rsp = response.get("stRsp", new HStockHqRsp());
            for (HStockHq hq : rsp.vStockHq) {
                TreeMap<Integer, TreeMap<Integer, double[]>> days = of(flows, members(members, file, hq.shtSetcode + ":" + hq.sCode));
                // the flows of the kind asked (eHqData 1 to 4, the money-flow page's tabs: the last 1, 3, 5 or 10 days)
                int kind = req.eHqData >= 2 && req.eHqData <= 4 ? new int[]{3, 5, 10}[req.eHqData - 2] : 1;
                double[] mf = new double[8];
                for (TreeMap<Integer, double[]> day : days.descendingMap().values()) {
                    if (kind-- > 0) add(mf, sum(day.values()));
                }
                if (!days.isEmpty()) {
                    hq.stMF = flow(mf);
                }
                // and a stock's main (super and big orders) net inflow of the last 3 and 5 days
                int n = 0;
                for (TreeMap<Integer, double[]> day : hq.stDeriveHq != null ? days.descendingMap().values() : new ArrayList<TreeMap<Integer, double[]>>()) {
                    double[] v = sum(day.values());
                    hq.stDeriveHq.d3DayNetInflow += n < 3 ? v[0] - v[1] + v[2] - v[3] : 0;
                    hq.stDeriveHq.d5DayNetInflow += n++ < 5 ? v[0] - v[1] + v[2] - v[3] : 0;
                }
            }
            response.put("stRsp", rsp);
        });

        // block2Stock's member quotes carry their last day's flows the same way.
        final TafStandInServer.Function block2Stock = server.function("block2Stock");
        server.register("block2Stock", (request, response) -> {
            block2Stock.call(request, response);
            HBlock2StockRsp rsp = response.get("stRsp", new HBlock2StockRsp());
            for (HType2StockRsp list : rsp.mStockList.values()) {
                for (HStockHq hq : list.vStock) {
                    TreeMap<Integer, TreeMap<Integer, double[]>> days = of(flows, members(members, file, hq.shtSetcode + ":" + hq.sCode));
                    if (!days.isEmpty()) {
                        hq.stMF = flow(sum(days.lastEntry().getValue().values()));
                    }
                }
            }
            response.put("stRsp", rsp);
        });

        server.register("mfRank", (request, response) -> {
            HMFlowRankReq req = request.get("stReq", new HMFlowRankReq());
            List<String> keys = new ArrayList<>();
            if (req.vStock != null && req.vStock.length > 0) {
                for (HStockUnique u : req.vStock) {
                    keys.add(u.shtSetcode + ":" + u.sCode);
                }
            } else if (req.eBussType == -2 || req.eBussType == 0) {
                for (StockFile.Stock s : file.stocks) {
                    keys.add(s.market + ":" + s.code);
                }
            } else {
                int category = req.eBussType == 1 ? 22 : req.eBussType == 2 ? 24 : req.eBussType == 3 ? 23 : req.eBussType;
                keys.addAll(categories.getOrDefault(category, new ArrayList<>()));
            }
            List<HMFlowRank> list = new ArrayList<>();
            for (String key : keys) {
                List<StockFile.Stock> of = members(members, file, key);
                TreeMap<Integer, TreeMap<Integer, double[]>> days = of(flows, of);
                if (of.isEmpty() || days.isEmpty()) {
                    continue;
                }
                String[] k = key.split(":");
                StockFile.Stock s = file.get(Integer.parseInt(k[0]), k[1]);
                HMFlowRank r = new HMFlowRank();
                r.shtSetcode = Short.parseShort(k[0]);
                r.sCode = k[1];
                r.sName = s != null ? s.name : blockNames.get(key);
                HStockHq hq = HQSysFunctions.quotes(stockHq, new HStockUnique(r.shtSetcode, r.sCode))[0];
                r.fNowPrice = hq.stSimHq.fNowPrice;
                r.fChange = hq.stSimHq.fChgValue;
                r.fChg = hq.stSimHq.fChgRatio;
                List<StockFile.Stock> amounts = s != null ? java.util.Collections.singletonList(s) : of;
                r.fDayMFlowTrend = trend(amounts, days, 1);
                r.f3DayMFlowTrend = trend(amounts, days, 3);
                r.f5DayMFlowTrend = trend(amounts, days, 5);
                r.f10DayMFlowTrend = trend(amounts, days, 10);
                list.add(r);
            }
            Comparator<HMFlowRank> order = column(req.eColumn);
            if (order != null && req.eSort != 0) {
                list.sort(req.eSort == 2 ? order.reversed() : order);
            }
            int from = Math.min(Math.max(req.shtStartxh, 0), list.size());
            int to = req.shtWantNum > 0 ? Math.min(from + req.shtWantNum, list.size()) : list.size();
            HMFlowRankRsp rsp = new HMFlowRankRsp();
            rsp.vMFlowRank = list.subList(from, to).toArray(new HMFlowRank[0]);
            rsp.iTotalSize = list.size();
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    /** The stocks whose flows make up a key's: an index's or a block's members, else the stock itself. */
    private static List<StockFile.Stock> members(Map<String, List<StockFile.Stock>> members, StockFile file, String key) {
        List<StockFile.Stock> of = members.get(key);
        if (of != null) {
            return of;
        }
        String[] k = key.split(":");
        StockFile.Stock s = file.get(Integer.parseInt(k[0]), k[1]);
        return s != null && !s.bars.isEmpty() ? java.util.Collections.singletonList(s) : new ArrayList<>();
    }

    /** The summed flows of these stocks, by date and time. */
    private static TreeMap<Integer, TreeMap<Integer, double[]>> of(Map<String, TreeMap<Integer, TreeMap<Integer, double[]>>> flows, List<StockFile.Stock> stocks) {
        TreeMap<Integer, TreeMap<Integer, double[]>> sum = new TreeMap<>();
        for (StockFile.Stock s : stocks) {
            for (Map.Entry<Integer, TreeMap<Integer, double[]>> day : flows.getOrDefault(s.market + ":" + s.code, new TreeMap<>()).entrySet()) {
                for (Map.Entry<Integer, double[]> stretch : day.getValue().entrySet()) {
                    add(sum.computeIfAbsent(day.getKey(), k -> new TreeMap<>()).computeIfAbsent(stretch.getKey(), k -> new double[24]), stretch.getValue());
                }
            }
        }
        return sum;
    }

    /** The main (super and big) and each size's net inflow over the last n days, ratios in percent of those days' amount (of the given stocks' bars). */
    private static HMFlowTrend trend(List<StockFile.Stock> stocks, TreeMap<Integer, TreeMap<Integer, double[]>> days, int n) {
        double[] v = new double[8];
        double amount = 0;
        int count = 0;
        for (Integer date : days.descendingKeySet()) {
            if (count++ == n) {
                break;
            }
            add(v, sum(days.get(date).values()));
            for (StockFile.Stock s : stocks) {
                StockFile.Bar bar = s.barOn(date);
                amount += bar != null && bar.date == date ? bar.amount : 0;
            }
        }
        HMFlowTrend t = new HMFlowTrend();
        t.fSuperLargeInflow = v[0] - v[1];
        t.fLargeInflow = v[2] - v[3];
        t.fMiddleInflow = v[4] - v[5];
        t.fSmallInflow = v[6] - v[7];
        t.fMainMoneyInflow = t.fSuperLargeInflow + t.fLargeInflow;
        t.fRetailMoneyInflow = t.fMiddleInflow + t.fSmallInflow;
        if (amount > 0) {
            t.fSuperLargeRatio = t.fSuperLargeInflow / amount * 100;
            t.fLargeRatio = t.fLargeInflow / amount * 100;
            t.fMiddleRatio = t.fMiddleInflow / amount * 100;
            t.fSmallRatio = t.fSmallInflow / amount * 100;
            t.fMainMoneyRatio = t.fMainMoneyInflow / amount * 100;
            t.fRetailMoneyRatio = t.fRetailMoneyInflow / amount * 100;
        }
        return t;
    }

    private static Comparator<HMFlowRank> column(int column) {
        switch (column) {
            case 1: return Comparator.comparingDouble(r -> r.fChg);
            case 6: return Comparator.comparingDouble(r -> r.fNowPrice);
            case 100: return Comparator.comparingDouble(r -> r.fDayMFlowTrend.fMainMoneyInflow);
            case 101: return Comparator.comparingDouble(r -> r.fDayMFlowTrend.fMainMoneyRatio);
            case 102: return Comparator.comparingDouble(r -> r.f3DayMFlowTrend.fMainMoneyInflow);
            case 103: return Comparator.comparingDouble(r -> r.f3DayMFlowTrend.fMainMoneyRatio);
            case 104: return Comparator.comparingDouble(r -> r.f5DayMFlowTrend.fMainMoneyInflow);
            case 105: return Comparator.comparingDouble(r -> r.f5DayMFlowTrend.fMainMoneyRatio);
            case 106: return Comparator.comparingDouble(r -> r.f10DayMFlowTrend.fMainMoneyInflow);
            case 107: return Comparator.comparingDouble(r -> r.f10DayMFlowTrend.fMainMoneyRatio);
            case 108: return Comparator.comparingDouble(r -> r.fDayMFlowTrend.fLargeInflow);
            case 109: return Comparator.comparingDouble(r -> r.fDayMFlowTrend.fLargeRatio);
            case 110: return Comparator.comparingDouble(r -> r.fDayMFlowTrend.fMiddleInflow);
            case 111: return Comparator.comparingDouble(r -> r.fDayMFlowTrend.fMiddleRatio);
            case 112: return Comparator.comparingDouble(r -> r.fDayMFlowTrend.fSmallInflow);
            case 113: return Comparator.comparingDouble(r -> r.fDayMFlowTrend.fSmallRatio);
            default: return null;
        }
    }

    private static HDDZData ddz(int time, double[] v) {
        HDDZData d = new HDDZData();
        d.iTime = time;
        d.stMfAmt = flow(v);
        d.stMfVol = flow(java.util.Arrays.copyOfRange(v, 8, 16));
        d.stMfNum = flow(java.util.Arrays.copyOfRange(v, 16, 24));
        return d;
    }

    /** Eight amounts (or volumes, or order counts) as the servant carries them: super, big, mid and small orders' in and out. */
    private static HTolMoneyFlow flow(double[] v) {
        HTolMoneyFlow f = new HTolMoneyFlow();
        f.fSuperIn = v[0];
        f.fSuperOut = v[1];
        f.fBigIn = v[2];
        f.fBigOut = v[3];
        f.fMidIn = v[4];
        f.fMidOut = v[5];
        f.fSmallIn = v[6];
        f.fSmallOut = v[7];
        return f;
    }

    private static double[] sum(Iterable<double[]> values) {
        double[] total = new double[24];
        for (double[] v : values) {
            add(total, v);
        }
        return total;
    }

    private static void add(double[] total, double[] v) {
        for (int i = 0; i < total.length; i++) {
            total[i] += v[i];
        }
    }

    private static List<String[]> rows(File f) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(","));
            }
        }
        return rows;
    }
}
