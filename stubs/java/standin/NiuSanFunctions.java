package standin;

import com.velrodor.taf.protocol.HQExtend.HTSNode;
import com.velrodor.taf.protocol.IndicatorSys.AINiuSanInfo;
import com.velrodor.taf.protocol.IndicatorSys.AINiuSanRadarChartReq;
import com.velrodor.taf.protocol.IndicatorSys.AINiuSanRadarChartRsp;
import com.velrodor.taf.protocol.IndicatorSys.AINiuSanReportPeriodRsp;
import com.velrodor.taf.protocol.IndicatorSys.AINiuSanStockInfo;
import com.velrodor.taf.protocol.IndicatorSys.AINiuSanStockListRankReq;
import com.velrodor.taf.protocol.IndicatorSys.AINiuSanStockListRankRsp;
import com.velrodor.taf.protocol.IndicatorSys.E_NSST_COLUMN;
import com.velrodor.taf.protocol.IndicatorSys.E_NS_SMY_SORT_COLUMN;
import com.velrodor.taf.protocol.IndicatorSys.E_NS_SORT_METHOD;
import com.velrodor.taf.protocol.IndicatorSys.NiuSanReportPeriod;
import com.velrodor.taf.protocol.IndicatorSys.NiuSanSummaryListReq;
import com.velrodor.taf.protocol.IndicatorSys.NiuSanSummaryListRsp;
import com.velrodor.taf.protocol.IndicatorSys.RadarAreaInfo;
import com.velrodor.taf.protocol.IndicatorSys.RadarChartInfo;
import com.velrodor.taf.protocol.IndicatorSys.RadarPointInfo;
import com.velrodor.taf.protocol.IndicatorSys.RadarStockNiuSanInfo;
import com.velrodor.taf.protocol.IndicatorSys.Stock2NiuSan;
import com.velrodor.taf.protocol.IndicatorSys.Stock2NiuSanReq;
import com.velrodor.taf.protocol.IndicatorSys.Stock2NiuSanRsp;
import com.velrodor.taf.protocol.IndicatorSys.StockDetailNiuSanInfo;
import com.velrodor.taf.protocol.IndicatorSys.SummaryInfoByNiuSan;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Part of the TAF stand-in server: the AI NiuSan servant (ai_niusan) from the holdings of
 * stubs/server/niusan.csv, valued at the stock file's last close: the report periods the file holds
 * (getAINiuSanReportPeriod, the latest the default), the held stocks of a period and tab filtered,
 * sorted and paged as asked (aiNiuSanStockListRank), the radar of the biggest holders and their
 * stocks (getAINiuSanRadarChart), each holder's sum, marked when the asking user follows it in
 * stubs/server/niusan_follows.csv, or only the holders it follows when so asked (getNiuSanSummaryList), and the holders of given
 * stocks in the latest period (stock2NiuSan).
 */
final class NiuSanFunctions {

    private static final class Holding {
        int date, id, type, shares;
        String name;
        boolean ai;
        StockFile.Stock stock;

        double value() {
            return stock.bars.isEmpty() ? 0 : shares * 10000.0 * stock.price();
        }
    }

    private NiuSanFunctions() {
    }

    static void register(TafStandInServer server, ThemeFile themes, File dataDir) throws IOException {
        final List<Holding> all = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "niusan.csv").toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split(",");
            Holding h = new Holding();
            h.date = Integer.parseInt(f[0]);
            h.id = Integer.parseInt(f[1]);
            h.name = f[2];
            h.type = Integer.parseInt(f[3]);
            h.stock = themes.file.get(Integer.parseInt(f[4]), f[5]);
            h.shares = Integer.parseInt(f[6]);
            h.ai = "1".equals(f[8]);
            if (h.stock != null) all.add(h);
        }
        final TreeSet<Integer> periods = new TreeSet<>();
        for (Holding h : all) periods.add(h.date);
        server.register("getAINiuSanReportPeriod", (request, response) -> {
            List<NiuSanReportPeriod> out = new ArrayList<>();
            for (int date : periods.descendingSet()) {
                int md = date % 10000;
                String desc = date / 10000 + (md == 331 ? "一季报" : md == 630 ? "中报" : md == 930 ? "三季报" : "年报");
                out.add(new NiuSanReportPeriod(date, desc, date == periods.last(), md == 1231));
            }
            AINiuSanReportPeriodRsp rsp = new AINiuSanReportPeriodRsp();
            rsp.vReportPeriod = out.toArray(new NiuSanReportPeriod[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("aiNiuSanStockListRank", (request, response) -> {
            AINiuSanStockListRankReq req = request.get("stReq", new AINiuSanStockListRankReq());
            int date = period(periods, req.reportDate);
            Map<StockFile.Stock, List<Holding>> byStock = new LinkedHashMap<>();
            for (Holding h : all) {
                if (h.date != date || h.type != req.niuSanType || (req.bAISelected && !h.ai)) continue;
                if (filtered(h.stock, req.bFilterKcb, req.bFilterCyb, req.bFilterST, req.bFilterSZ, req.bFilterSH, req.bFilterBJ)) continue;
                if (req.vStocks != null && req.vStocks.length > 0 && !asked(req.vStocks, h.stock)) continue;
                byStock.computeIfAbsent(h.stock, k -> new ArrayList<>()).add(h);
            }
            List<StockDetailNiuSanInfo> list = new ArrayList<>();
            for (Map.Entry<StockFile.Stock, List<Holding>> e : byStock.entrySet()) list.add(detail(themes, e.getKey(), e.getValue()));
            Comparator<StockDetailNiuSanInfo> order = order(req.eColumn);
            if (order != null && req.eSort != E_NS_SORT_METHOD._E_NS_SORT_DEFAULT) {
                list.sort(req.eSort == E_NS_SORT_METHOD._E_NS_SORT_DESCEN ? order.reversed() : order);
            }
            int from = Math.min(Math.max(req.nStart, 0), list.size());
            int to = req.nNum > 0 ? Math.min(from + req.nNum, list.size()) : list.size();
            AINiuSanStockListRankRsp rsp = new AINiuSanStockListRankRsp();
            rsp.vStockRank = list.subList(from, to).toArray(new StockDetailNiuSanInfo[0]);
            rsp.totalNum = list.size();
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getAINiuSanRadarChart", (request, response) -> {
            AINiuSanRadarChartReq req = request.get("stReq", new AINiuSanRadarChartReq());
            int date = period(periods, req.reportDate);
            Map<Integer, List<Holding>> byHolder = new LinkedHashMap<>();
            for (Holding h : all) {
                if (h.date != date || h.type != req.niuSanType) continue;
                if (filtered(h.stock, req.bFilterKcb, req.bFilterCyb, req.bFilterST, req.bFilterSZ, req.bFilterSH, req.bFilterBJ)) continue;
                byHolder.computeIfAbsent(h.id, k -> new ArrayList<>()).add(h);
            }
            List<RadarAreaInfo> areas = new ArrayList<>();
            for (List<Holding> hs : byHolder.values()) {
                List<RadarPointInfo> points = new ArrayList<>();
                double sum = 0;
                for (Holding h : hs) {
                    StockFile.Stock s = h.stock;
                    sum += h.value();
                    // The change as a ratio, as the app's converter and popup read it.
                    points.add(new RadarPointInfo((short) s.market, s.code, s.name, s.code.startsWith("688") || s.code.startsWith("300"),
                            h.value(), s.chg() / 100, s.price(), new RadarStockNiuSanInfo[]{new RadarStockNiuSanInfo(h.id, h.name, h.value())}));
                }
                areas.add(new RadarAreaInfo(hs.get(0).id, hs.get(0).name, sum, points.toArray(new RadarPointInfo[0])));
            }
            areas.sort(Comparator.comparingDouble((RadarAreaInfo a) -> a.dHoldValue).reversed());
            if (req.radarAreaNum > 0 && areas.size() > req.radarAreaNum) areas = areas.subList(0, req.radarAreaNum);
            AINiuSanRadarChartRsp rsp = new AINiuSanRadarChartRsp();
            rsp.radarChart = new RadarChartInfo(areas.toArray(new RadarAreaInfo[0]));
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        final List<String> follows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "niusan_follows.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) follows.add(line);
        }
        server.register("getNiuSanSummaryList", (request, response) -> {
            NiuSanSummaryListReq req = request.get("stReq", new NiuSanSummaryListReq());
            int date = period(periods, req.reportDate);
            Map<Integer, SummaryInfoByNiuSan> byHolder = new LinkedHashMap<>();
            for (Holding h : all) {
                boolean focused = follows.contains(req.uid + "," + h.id);
                if (h.date != date || (req.bFocused && !focused)) continue;
                SummaryInfoByNiuSan s = byHolder.computeIfAbsent(h.id, k -> new SummaryInfoByNiuSan(h.id, h.name, focused, 0, 0, 0));
                s.nHoldStock++;
                s.dHoldValue += h.value();
                s.dHoldNum += h.shares * 10000.0;
            }
            List<SummaryInfoByNiuSan> list = new ArrayList<>(byHolder.values());
            Comparator<SummaryInfoByNiuSan> order = req.eColumn == E_NS_SMY_SORT_COLUMN._E_NS_SMY_SORT_COLUMN_STOCK_NUM ? Comparator.comparingInt(s -> s.nHoldStock)
                    : req.eColumn == E_NS_SMY_SORT_COLUMN._E_NS_SMY_SORT_COLUMN_HOLD_VALUE ? Comparator.comparingDouble(s -> s.dHoldValue)
                    : req.eColumn == E_NS_SMY_SORT_COLUMN._E_NS_SMY_SORT_COLUMN_HOLD_NUM ? Comparator.comparingDouble(s -> s.dHoldNum) : null;
            if (order != null && req.eSort != E_NS_SORT_METHOD._E_NS_SORT_DEFAULT) {
                list.sort(req.eSort == E_NS_SORT_METHOD._E_NS_SORT_DESCEN ? order.reversed() : order);
            }
            NiuSanSummaryListRsp rsp = new NiuSanSummaryListRsp();
            rsp.vSummaryInfo = list.toArray(new SummaryInfoByNiuSan[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("stock2NiuSan", (request, response) -> {
            Stock2NiuSanReq req = request.get("stReq", new Stock2NiuSanReq());
            int date = periods.isEmpty() ? 0 : periods.last();
            List<Stock2NiuSan> out = new ArrayList<>();
            for (AINiuSanStockInfo id : req.vStockInfo != null ? req.vStockInfo : new AINiuSanStockInfo[0]) {
                List<AINiuSanInfo> holders = new ArrayList<>();
                for (Holding h : all) {
                    if (h.date == date && h.stock.market == id.shtMarket && h.stock.code.equals(id.sCode)) {
                        holders.add(new AINiuSanInfo(h.id, h.name, h.value()));
                    }
                }
                if (holders.isEmpty()) continue;
                Stock2NiuSan s = new Stock2NiuSan();
                s.stStockInfo = id;
                s.vNiuSanInfo = holders.toArray(new AINiuSanInfo[0]);
                out.add(s);
            }
            Stock2NiuSanRsp rsp = new Stock2NiuSanRsp();
            rsp.vData = out.toArray(new Stock2NiuSan[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    /** The asked report period, or the latest when none (0) is asked. */
    private static int period(TreeSet<Integer> periods, int date) {
        return date > 0 || periods.isEmpty() ? date : periods.last();
    }

    /** Whether a filter leaves the stock out: STAR market (688), ChiNext (300), ST names, Shenzhen (0), Shanghai (1), Beijing (2). */
    private static boolean filtered(StockFile.Stock s, boolean kcb, boolean cyb, boolean st, boolean sz, boolean sh, boolean bj) {
        return (kcb && s.code.startsWith("688")) || (cyb && s.code.startsWith("300")) || (st && s.name.contains("ST"))
                || (sz && s.market == 0) || (sh && s.market == 1) || (bj && s.market == 2);
    }

    private static boolean asked(AINiuSanStockInfo[] ids, StockFile.Stock s) {
        for (AINiuSanStockInfo id : ids) {
            if (id != null && id.shtMarket == s.market && s.code.equals(id.sCode)) return true;
        }
        return false;
    }

    /** A held stock with its holders, the last day's quote (change in percent), its 10-day changes and its themes. */
    private static StockDetailNiuSanInfo detail(ThemeFile themes, StockFile.Stock s, List<Holding> holders) {
        StockDetailNiuSanInfo d = new StockDetailNiuSanInfo();
        d.shtMarket = (short) s.market;
        d.sCode = s.code;
        d.sName = s.name;
        List<AINiuSanInfo> list = new ArrayList<>();
        for (Holding h : holders) {
            list.add(new AINiuSanInfo(h.id, h.name, h.value()));
            d.dHoldValue += h.value();
        }
        d.vNiuSanList = list.toArray(new AINiuSanInfo[0]);
        if (!s.bars.isEmpty()) {
            d.dPriceNow = s.price();
            d.dZdfNow = s.chg();
            d.dAmount = s.last().amount;
            d.lVolume = (long) s.last().volume;
            d.dTor = s.turnover;
            StockFile.Bar first = s.bars.get(Math.max(s.bars.size() - 11, 0));
            double high = 0;
            for (StockFile.Bar b : s.bars.subList(Math.max(s.bars.size() - 10, 0), s.bars.size())) high = Math.max(high, b.high);
            d.dRise10Days = (s.price() - first.close) / first.close * 100;
            d.dMaxRise10Days = (high - first.close) / first.close * 100;
        }
        List<HTSNode> nodes = new ArrayList<>();
        for (ThemeFile.Theme t : themes.themesOf(s)) nodes.add(new HTSNode(t.level, t.market, t.code, t.name, false));
        d.vBelongTS = nodes.toArray(new HTSNode[0]);
        if (!nodes.isEmpty()) d.driveContent = themes.themesOf(s).get(0).drive;
        return d;
    }

    private static Comparator<StockDetailNiuSanInfo> order(int column) {
        switch (column) {
            case E_NSST_COLUMN._E_NSST_COLUMN_CODE: return Comparator.comparing(d -> d.sCode);
            case E_NSST_COLUMN._E_NSST_COLUMN_NAME: return Comparator.comparing(d -> d.sName);
            case E_NSST_COLUMN._E_NSST_COLUMN_PRICENOW: return Comparator.comparingDouble(d -> d.dPriceNow);
            case E_NSST_COLUMN._E_NSST_COLUMN_ZDFNOW: return Comparator.comparingDouble(d -> d.dZdfNow);
            case E_NSST_COLUMN._E_NSST_COLUMN_HOLDVALUE: return Comparator.comparingDouble(d -> d.dHoldValue);
            case E_NSST_COLUMN._E_NSST_COLUMN_AMOUNT: return Comparator.comparingDouble(d -> d.dAmount);
            case E_NSST_COLUMN._E_NSST_COLUMN_VOLUME: return Comparator.comparingLong(d -> d.lVolume);
            case E_NSST_COLUMN._E_NSST_COLUMN_RISE10DAYS: return Comparator.comparingDouble(d -> d.dRise10Days);
            case E_NSST_COLUMN._E_NSST_COLUMN_MAXRISE10DAYS: return Comparator.comparingDouble(d -> d.dMaxRise10Days);
            case E_NSST_COLUMN._E_NSST_COLUMN_TOR: return Comparator.comparingDouble(d -> d.dTor);
            default: return null;
        }
    }
}
