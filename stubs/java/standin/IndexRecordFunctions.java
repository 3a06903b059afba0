package standin;

import com.velrodor.taf.protocol.HQSys.SGetIndexByDateReq;
import com.velrodor.taf.protocol.HQSys.SGetIndexByIntervalNewRsp;
import com.velrodor.taf.protocol.HQSys.SGetIndexByIntervalReq;
import com.velrodor.taf.protocol.HQSys.SGetIndexRsp;
import com.velrodor.taf.protocol.HQSys.SGetStkPoolStatisRsp;
import com.velrodor.taf.protocol.HQSys.SIndexDataNew;
import com.velrodor.taf.protocol.HQSys.SIndexNew;
import com.velrodor.taf.protocol.IndicatorSys.IndexSerialData;
import com.velrodor.taf.protocol.IndicatorSys.IndexStockInfo;
import com.velrodor.taf.protocol.IndicatorSys.RegIndexReq;
import com.velrodor.taf.protocol.IndicatorSys.RegPoolReq;
import com.velrodor.taf.protocol.IndicatorSys.RegPoolRsp;
import com.velrodor.taf.protocol.IndicatorSys.RegStockIndexBatchReq;
import com.velrodor.taf.protocol.IndicatorSys.RegStockIndexBatchRsp;
import com.velrodor.taf.protocol.IndicatorSys.RegStockIndexReq;
import com.velrodor.taf.protocol.IndicatorSys.StockIndexData;
import com.velrodor.taf.protocol.IndicatorSys.StockIndexItem;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the TAF stand-in server: the index servants' pick lists and their records, from
 * stubs/server/index_picks.csv (index kind, pick day, stock): index_data_app regIndex (a kind's
 * picks as one serialized list) and regPool (a kind's picks by pick day, paged), regStockIndex (a
 * stock's board marks day by day from the stock file: closed at its limit-up or limit-down price,
 * or touched limit-up and lost it) and regStockIndexBatch (the same for each asked stock, the last
 * asked number of days), ic_index getIndexByIntervalNew (the asked stock's marks the same way, the
 * last asked number of days), getIndexByDateNew (each asked kind's picks, newest first or by the asked field, within the asked
 * days) and getStkPoolStatisData (each asked kind's success rate and mean rise). Each pick carries,
 * from the stock file, its pick day's close, its rise since then, the days held, its highest rise
 * since the pick and within five days, and its last price and day's change.
 */
final class IndexRecordFunctions {

    private IndexRecordFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final StockFile file = server.stocks;
        final List<String[]> picks = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "index_picks.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) picks.add(line.split(","));
        }
        server.register("regIndex", (request, response) -> {
            RegIndexReq req = request.get("stReq", new RegIndexReq());
            List<SIndexDataNew> list = picks(file, picks, req.iType, req.iDate, req.iDate, 0);
            list.sort(Comparator.comparingInt((SIndexDataNew d) -> d.iDate).reversed());
            IndexSerialData rsp = new IndexSerialData();
            rsp.eBusType = 2;
            rsp.mode = 1;
            rsp.data = bytes(index(list));
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("regStockIndex", (request, response) -> {
            RegStockIndexReq req = request.get("stReq", new RegStockIndexReq());
            StockIndexData rsp = marks(file, req.stock, req.iType, req.iStartDate, req.iEndDate, 0);
            rsp.ePeriodType = req.ePeriodType;
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("regStockIndexBatch", (request, response) -> {
            RegStockIndexBatchReq req = request.get("stReq", new RegStockIndexBatchReq());
            List<StockIndexData> out = new ArrayList<>();
            for (IndexStockInfo stock : req.vStock != null ? req.vStock : new IndexStockInfo[0]) {
                out.add(marks(file, stock, req.iType, req.iStartDate, req.iEndDate, req.iWantNum));
            }
            RegStockIndexBatchRsp rsp = new RegStockIndexBatchRsp();
            rsp.vData = out.toArray(new StockIndexData[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        // The charts' indicator series (ic_index): the asked stock's marks the same way, the last ushtNum days when asked.
        server.register("getIndexByIntervalNew", (request, response) -> {
            SGetIndexByIntervalReq req = request.get("req", new SGetIndexByIntervalReq());
            StockFile.Stock s = file.get(req.shtMarket, req.sCode);
            List<SIndexDataNew> out = new ArrayList<>();
            for (int i = 1; s != null && i < s.bars.size(); i++) {
                out.add(mark(s, i));
            }
            if (req.ushtNum > 0 && out.size() > req.ushtNum) out = out.subList(out.size() - req.ushtNum, out.size());
            SGetIndexByIntervalNewRsp rsp = new SGetIndexByIntervalNewRsp();
            rsp.vData = out.toArray(new SIndexDataNew[0]);
            response.put("", 0);
            response.put("rsp", rsp);
        });
        server.register("regPool", (request, response) -> {
            RegPoolReq req = request.get("stReq", new RegPoolReq());
            List<SIndexDataNew> list = picks(file, picks, req.iType, req.iStartDate, req.iEndDate, 0);
            sort(list, req.sSortField, req.iSortType);
            int from = Math.min(Math.max(req.iStartPos, 0), list.size());
            int to = req.iWantNum > 0 ? Math.min(from + req.iWantNum, list.size()) : list.size();
            // One item per pick day, in the order of the page's first pick of that day.
            Map<Integer, List<SIndexDataNew>> days = new LinkedHashMap<>();
            for (SIndexDataNew d : list.subList(from, to)) {
                days.computeIfAbsent(d.iDate, k -> new ArrayList<>()).add(d);
            }
            List<StockIndexItem> items = new ArrayList<>();
            for (Map.Entry<Integer, List<SIndexDataNew>> e : days.entrySet()) {
                items.add(new StockIndexItem(e.getKey(), bytes(index(e.getValue()))));
            }
            RegPoolRsp rsp = new RegPoolRsp();
            rsp.eBusType = 2;
            rsp.mode = 1;
            rsp.iType = req.iType;
            rsp.vData = items.toArray(new StockIndexItem[0]);
            rsp.iTotalNum = list.size();
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getIndexByDateNew", (request, response) -> {
            SGetIndexByDateReq req = request.get("req", new SGetIndexByDateReq());
            SGetIndexRsp rsp = new SGetIndexRsp();
            rsp.mData = new HashMap<>();
            for (int kind : req.eType != null ? req.eType : new int[0]) {
                List<SIndexDataNew> list = picks(file, picks, kind, (int) req.uiStartDate, (int) req.uiEndDate, req.iTradeDateNum);
                sort(list, req.sSortField, req.iSortType);
                if (req.iNum > 0 && list.size() > req.iNum) list = new ArrayList<>(list.subList(0, req.iNum));
                rsp.mData.put(kind, index(list));
            }
            response.put("", 0);
            response.put("rsp", rsp);
        });
        server.register("getStkPoolStatisData", (request, response) -> {
            SGetIndexByDateReq req = request.get("req", new SGetIndexByDateReq());
            SGetStkPoolStatisRsp rsp = new SGetStkPoolStatisRsp();
            rsp.mData = new HashMap<>();
            for (int kind : req.eType != null ? req.eType : new int[0]) {
                List<SIndexDataNew> list = picks(file, picks, kind, (int) req.uiStartDate, (int) req.uiEndDate, 0);
                if (list.isEmpty()) continue;
                double up = 0, sum = 0, low = Double.MAX_VALUE;
                for (SIndexDataNew d : list) {
                    double rise = d.mField.get("rangeRise");
                    up += rise > 0 ? 1 : 0;
                    sum += rise;
                    low = Math.min(low, rise);
                }
                Map<String, Float> stat = new HashMap<>();
                stat.put("successRate", (float) (up / list.size() * 100));
                stat.put("avgIncome", (float) (sum / list.size()));
                stat.put("risk", (float) low);
                stat.put("income", (float) sum);
                stat.put("SuccessRate", stat.get("successRate"));
                stat.put("AvgIncome", stat.get("avgIncome"));
                rsp.mData.put(kind, stat);
            }
            response.put("", 0);
            response.put("rsp", rsp);
        });
    }

    /** The stock's board marks on its bar i (i > 0): closed at its limit-up or limit-down price, or touched limit-up and lost it. */
    private static SIndexDataNew mark(StockFile.Stock s, int i) {
        StockFile.Bar b = s.bars.get(i);
        double ratio = s.code.startsWith("300") || s.code.startsWith("688") ? 0.2 : 0.1, pre = s.bars.get(i - 1).close;
        double up = Math.round(pre * (1 + ratio) * 100) / 100.0, down = Math.round(pre * (1 - ratio) * 100) / 100.0;
        SIndexDataNew d = new SIndexDataNew();
        d.shtMarket = (short) s.market;
        d.sCode = s.code;
        d.sName = s.name;
        d.iDate = b.date;
        d.mField = new HashMap<>();
        d.mField.put("redZT", b.close >= up - 0.001 ? 1.0 : 0.0);
        d.mField.put("blueDT", b.close <= down + 0.001 ? 1.0 : 0.0);
        d.mField.put("whiteZD", b.high >= up - 0.001 && b.close < up - 0.001 ? 1.0 : 0.0);
        return d;
    }

    /** The stock's board marks day by day within start and end (0 leaves a side open), the last want of them when asked. */
    private static StockIndexData marks(StockFile file, IndexStockInfo stock, int type, int start, int end, int want) {
        StockFile.Stock s = stock != null ? file.get(stock.shtMarket, stock.sCode) : null;
        List<StockIndexItem> items = new ArrayList<>();
        for (int i = 1; s != null && i < s.bars.size(); i++) {
            StockFile.Bar b = s.bars.get(i);
            if ((start > 0 && b.date < start) || (end > 0 && b.date > end)) continue;
            JceOutputStream os = new JceOutputStream();
            mark(s, i).writeTo(os);
            items.add(new StockIndexItem(b.date, os.toByteArray()));
        }
        if (want > 0 && items.size() > want) items = items.subList(items.size() - want, items.size());
        StockIndexData rsp = new StockIndexData();
        rsp.eBusType = 2;
        rsp.mode = 1;
        rsp.iType = type;
        rsp.stock = stock;
        rsp.vData = items.toArray(new StockIndexItem[0]);
        return rsp;
    }

    /** The picks of a kind from..to (0: open), or within the last tradeDays days, with their figures. */
    private static List<SIndexDataNew> picks(StockFile file, List<String[]> rows, int kind, int from, int to, int tradeDays) {
        TreeMap<Integer, Boolean> days = new TreeMap<>();
        for (StockFile.Stock s : file.stocks) {
            for (StockFile.Bar b : s.bars) days.put(b.date, true);
        }
        int last = days.isEmpty() ? 0 : days.lastKey();
        if (tradeDays > 0) {
            List<Integer> all = new ArrayList<>(days.keySet());
            from = Math.max(from, all.get(Math.max(all.size() - tradeDays, 0)));
        }
        List<SIndexDataNew> list = new ArrayList<>();
        for (String[] r : rows) {
            int date = Integer.parseInt(r[1]);
            StockFile.Stock s = file.get(Integer.parseInt(r[2]), r[3]);
            if (Integer.parseInt(r[0]) != kind || s == null || s.barOn(date) == null) continue;
            if ((from > 0 && date < from) || (to > 0 && date > to)) continue;
            double pick = s.barOn(date).close, high = pick, high5 = pick;
            int held = 0;
            for (StockFile.Bar b : s.bars) {
                if (b.date > date) {
                    held++;
                    high = Math.max(high, b.high);
                    if (held <= 5) high5 = Math.max(high5, b.high);
                }
            }
            SIndexDataNew d = new SIndexDataNew();
            d.shtMarket = (short) s.market;
            d.sCode = s.code;
            d.sName = s.name;
            d.iDate = date;
            d.mField = new HashMap<>();
            d.mField.put("signalPrice", pick);
            d.mField.put("buyPrice", pick);
            d.mField.put("singlePrice", pick);
            d.mField.put("PriceNow", s.price());
            d.mField.put("RiseNow", s.chg());
            d.mField.put("rangeRise", (s.price() - pick) / pick * 100);
            d.mField.put("riseAfterPick", (s.price() - pick) / pick * 100);
            d.mField.put("holdDayNum", (double) held);
            d.mField.put("RiseMax", (high - pick) / pick * 100);
            d.mField.put("holdZdf", (high - pick) / pick * 100);
            d.mField.put("MaxRise_FiveDays", (high5 - pick) / pick * 100);
            d.mField.put("in", date == last ? 1.0 : 0.0);
            list.add(d);
        }
        return list;
    }

    /** Newest picks first, or by the asked field (1 ascending, else descending). */
    private static void sort(List<SIndexDataNew> list, String field, int sortType) {
        Comparator<SIndexDataNew> order = Comparator.comparingInt(d -> d.iDate);
        if (field != null && !field.isEmpty() && !"iDate".equals(field)) {
            order = Comparator.comparingDouble(d -> d.mField.getOrDefault(field, 0.0));
        }
        list.sort(sortType == 1 ? order : order.reversed());
    }

    /** The list with its counts: the stocks picked on the last day, and all of them. */
    private static SIndexNew index(List<SIndexDataNew> list) {
        SIndexNew index = new SIndexNew();
        index.vData = list.toArray(new SIndexDataNew[0]);
        for (SIndexDataNew d : list) {
            index.iInStkNum += d.mField.get("in") > 0 ? 1 : 0;
        }
        index.iTotalStkNum = list.size();
        return index;
    }

    private static byte[] bytes(SIndexNew index) {
        JceOutputStream os = new JceOutputStream();
        index.writeTo(os);
        return os.toByteArray();
    }
}
