package standin;

import com.velrodor.taf.protocol.HQSys.HCustomType2StockReq;
import com.velrodor.taf.protocol.HQSys.HRegStatusRsp;
import com.velrodor.taf.protocol.HQSys.HStockBaseInfo;
import com.velrodor.taf.protocol.HQSys.HStockBaseInfoReq;
import com.velrodor.taf.protocol.HQSys.HStockBaseInfoRsp;
import com.velrodor.taf.protocol.HQSys.HStockHq;
import com.velrodor.taf.protocol.HQSys.HStockUnique;
import com.velrodor.taf.protocol.HQSys.HType2StockRsp;
import com.velrodor.taf.protocol.HQSys.HTypeStatusData;
import com.velrodor.taf.protocol.HQSys.RelationStock;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's base data. stockBaseInfo: each asked
 * stock, index (indexes.csv), other quote (markets.csv), block (blocks.csv) or theme (themes.csv) with its name, its
 * category as the app counts them (1 a stock, 5 an index, 8 a block, 28 a theme, markets.csv's own; its sub kind the same), two
 * decimals, a stock's industry block (the industry
 * category's block of categories.csv that holds it) and its tradable shares, worked back from its
 * last day's volume and its turnover in stocks.csv; a fund's tracked index (markets.csv) as its relation
 * of type 8; its earnings (dMGSY) and net assets (dNetValue) per share,
 * those of its latest report in finance.csv over those shares. regStatus: the market time (the file's last
 * day, now up to the 15:00 close when that is today) and each market's (0, 1) trade status, 1
 * while trading (9:30 to 11:30, 13:00 to 15:00 of the file's last day), 2 closed.
 * customType2Stock: the members of the market pages' list type asked (pools.csv, id 0; 5 the Hong
 * Kong main board), else the indexes of the index category asked (1 Shanghai's, 5 Shenzhen's, 84
 * Beijing's), quoted as stockHq quotes them, a page of them.
 */
final class BaseInfoFunctions {

    private BaseInfoFunctions() {
    }

    static void register(TafStandInServer server, ThemeFile themes, File dataDir) throws IOException {
        final StockFile file = server.stocks;
        final Map<String, String> blocks = new LinkedHashMap<>();
        final Map<String, String[]> industry = new HashMap<>();
        List<String> industries = category(dataDir, "22");
        for (String[] r : rows(new File(dataDir, "blocks.csv"))) {
            blocks.put(r[0] + ":" + r[1], r[2]);
            if (industries.contains(r[1])) {
                industry.put(r[3] + ":" + r[4], r);
            }
        }
        final Map<String, String[]> reports = new HashMap<>();
        for (String[] r : rows(new File(dataDir, "finance.csv"))) {
            reports.merge(r[0] + ":" + r[1], r, (a, b) -> a[2].compareTo(b[2]) >= 0 ? a : b);
        }
        final List<String[]> indexes = rows(new File(dataDir, "indexes.csv"));
        final List<String[]> pools = rows(new File(dataDir, "pools.csv"));

        server.register("stockBaseInfo", (request, response) -> {
            HStockBaseInfoReq req = request.get("stReq", new HStockBaseInfoReq());
            List<HStockBaseInfo> out = new ArrayList<>();
            for (HStockUnique u : req.vStock != null ? req.vStock : new HStockUnique[0]) {
                String key = u.shtSetcode + ":" + u.sCode;
                StockFile.Stock s = file.get(u.shtSetcode, u.sCode);
                ThemeFile.Theme theme = themes.get(u.sCode);
                if (s == null && !blocks.containsKey(key) && (theme == null || theme.market != u.shtSetcode)) {
                    continue;
                }
                HStockBaseInfo info = new HStockBaseInfo();
                info.shtSetcode = u.shtSetcode;
                info.sCode = u.sCode;
                info.cPrecise = 2;
                if (s == null && !blocks.containsKey(key)) {
                    info.sName = theme.name;
                    info.iType = 28;
                } else if (s == null) {
                    info.sName = blocks.get(key);
                    info.iType = 8;
                } else {
                    info.sName = s.name;
                    info.iType = s.category;
                    if (s.turnover > 0 && !s.bars.isEmpty()) {
                        info.fCirculationStocks = shares(s);
                        info.dZGB = info.fCirculationStocks;
                        String[] report = reports.get(key);
                        if (report != null) {
                            info.dMGSY = Double.parseDouble(report[5]) / info.dZGB;
                            info.dNetValue = (Double.parseDouble(report[10]) - Double.parseDouble(report[11])) / info.dZGB;
                        }
                    }
                    StockFile.Stock index = s.tracks != null ? file.get(Integer.parseInt(s.tracks.split(":")[0]), s.tracks.split(":")[1]) : null;
                    if (index != null) {
                        RelationStock tracked = new RelationStock();
                        tracked.shtMarket = index.market;
                        tracked.sCode = index.code;
                        tracked.sName = index.name;
                        tracked.shtType = 8;
                        tracked.shtMainType = tracked.shtSubType = (short) index.category;
                        info.vRelationStock = new RelationStock[]{tracked};
                    }
                    String[] block = industry.get(key);
                    if (block != null) {
                        info.sHyBlockCode = block[1];
                        info.sHyBlockName = block[2];
                    }
                }
                info.iSubType = info.iType;
                out.add(info);
            }
            HStockBaseInfoRsp rsp = new HStockBaseInfoRsp();
            rsp.vStockInfo = out.toArray(new HStockBaseInfo[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });

        server.register("regStatus", (request, response) -> {
            int date = 0;
            for (StockFile.Stock s : file.stocks) {
                date = s.bars.isEmpty() ? date : Math.max(date, s.last().date);
            }
            Calendar now = Calendar.getInstance();
            int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
            int time = date == today ? Math.min(now.get(Calendar.HOUR_OF_DAY) * 10000 + now.get(Calendar.MINUTE) * 100 + now.get(Calendar.SECOND), 150000) : 150000;
            boolean trading = date == today && (time >= 93000 && time < 113000 || time >= 130000 && time < 150000);
            HRegStatusRsp rsp = new HRegStatusRsp();
            rsp.lMarketTime = date * 1000000L + time;
            rsp.vTypeStatus = new HTypeStatusData[2];
            for (int market = 0; market < 2; market++) {
                rsp.vTypeStatus[market] = new HTypeStatusData();
                rsp.vTypeStatus[market].eType = market;
                rsp.vTypeStatus[market].iStatus = trading ? 1 : 2;
            }
            response.put("", 0);
            response.put("stRsp", rsp);
        });

        server.register("customType2Stock", (request, response) -> {
            HCustomType2StockReq req = request.get("stReq", new HCustomType2StockReq());
            List<StockFile.Stock> listed = HQExtendFunctions.pool(file, pools, req.iType, 0, 0);
            int market = listed != null ? -1 : req.iType == 1 ? 1 : req.iType == 5 ? 0 : req.iType == 84 ? 2 : -1;
            List<HStockHq> list = new ArrayList<>();
            for (StockFile.Stock s : listed != null ? listed : new ArrayList<StockFile.Stock>()) {
                list.add(HQSysFunctions.quote(file, (short) s.market, s.code));
            }
            for (String[] r : indexes) {
                if (Integer.parseInt(r[0]) == market) {
                    list.add(HQSysFunctions.quote(file, (short) market, r[1]));
                }
            }
            int from = Math.min(Math.max(req.iStartPos, 0), list.size());
            int to = req.iWantNum > 0 ? Math.min(from + req.iWantNum, list.size()) : list.size();
            HType2StockRsp rsp = new HType2StockRsp();
            rsp.vStock = list.subList(from, to).toArray(new HStockHq[0]);
            rsp.iTotalNum = list.size();
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    /** A stock's tradable shares, worked back from its last day's volume (lots) and its turnover (%). */
    static double shares(StockFile.Stock s) {
        return s.last().volume * 100 / (s.turnover / 100);
    }

    /** The codes categories.csv lists under a category (22 the industry blocks, 23 the area blocks). */
    static List<String> category(File dataDir, String category) throws IOException {
        List<String> codes = new ArrayList<>();
        for (String[] r : rows(new File(dataDir, "categories.csv"))) {
            if (r[0].equals(category)) {
                codes.add(r[3]);
            }
        }
        return codes;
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
