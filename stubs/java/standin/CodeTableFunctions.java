package standin;

import com.velrodor.taf.protocol.HQSys.JMarketUpdate;
import com.velrodor.taf.protocol.HQSys.JMarketsUpdateReq;
import com.velrodor.taf.protocol.HQSys.JMarketsUpdateRsp;
import com.velrodor.taf.protocol.HQSys.JStockUpdate;
import com.velrodor.taf.protocol.HQSys.TypeFilt;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the TAF stand-in server: the code table servant's updates (hq_feature getMarketUpdate)
 * that the app's search and watchlist look stocks up in: the stocks of stocks.csv, then the
 * indexes of indexes.csv, then the blocks of blocks.csv and the themes of themes.csv (each once), then the other quotes of
 * markets.csv under their market and category, of the types the request's filter asks (-1: all).
 * The version is the count of entries the client holds: each answer is the next page of iSize
 * entries, grouped by market, with the new count and whether more remain.
 */
final class CodeTableFunctions {

    /**
     * The types as the app reads its code table's category: 1 a Shanghai/Shenzhen stock, 5 an index,
     * 8 a block (as stockBaseInfo gives a block's category); markets.csv's quotes their own.
     */
    private static final short STOCK = 1;
    private static final short INDEX = 5;
    private static final short BLOCK = 8;

    private CodeTableFunctions() {
    }

    static void register(TafStandInServer server, File dataDir, ThemeFile themes) throws IOException {
        StockFile file = server.stocks;
        Map<String, StockFile.Stock> blocks = new LinkedHashMap<>();
        for (String line : Files.readAllLines(new File(dataDir, "blocks.csv").toPath(), StandardCharsets.UTF_8)) {
            String[] r = line.split(",");
            if (!line.isEmpty() && !line.startsWith("#") && !blocks.containsKey(r[0] + ":" + r[1])) {
                StockFile.Stock b = new StockFile.Stock();
                b.market = Integer.parseInt(r[0]);
                b.code = r[1];
                b.name = r[2];
                blocks.put(r[0] + ":" + r[1], b);
            }
        }
        // The themes of themes.csv too: stockHq quotes them as blocks, and the watchlist takes them.
        for (ThemeFile.Theme t : themes.themes) {
            StockFile.Stock b = new StockFile.Stock();
            b.market = t.market;
            b.code = t.code;
            b.name = t.name;
            blocks.putIfAbsent(t.market + ":" + t.code, b);
        }
        server.register("getMarketUpdate", (request, response) -> {
            JMarketsUpdateReq req = request.get("stReq", new JMarketsUpdateReq());
            List<StockFile.Stock> asked = new ArrayList<>();
            for (StockFile.Stock s : file.stocks) {
                if (wanted(req.vecType, STOCK)) asked.add(s);
            }
            for (StockFile.Stock s : file.indexes) {
                if (wanted(req.vecType, INDEX)) asked.add(s);
            }
            for (StockFile.Stock s : blocks.values()) {
                if (wanted(req.vecType, BLOCK)) asked.add(s);
            }
            for (StockFile.Stock s : file.others) {
                if (wanted(req.vecType, (short) s.category)) asked.add(s);
            }
            int from = (int) Math.min(Math.max(req.lVersion, 0), asked.size());
            int to = Math.min(from + Math.max(req.iSize, 1), asked.size());
            Map<Short, List<JStockUpdate>> byMarket = new HashMap<>();
            for (StockFile.Stock s : asked.subList(from, to)) {
                JStockUpdate u = new JStockUpdate();
                u.sCode = s.code;
                u.sName = s.name;
                u.shtType = blocks.containsValue(s) ? BLOCK : (short) s.category;
                u.cPrecise = 2;
                u.shtUnit = 100;
                byMarket.computeIfAbsent((short) s.market, k -> new ArrayList<>()).add(u);
            }
            JMarketsUpdateRsp rsp = new JMarketsUpdateRsp();
            rsp.vMarketsUpdate = new HashMap<>();
            for (Map.Entry<Short, List<JStockUpdate>> e : byMarket.entrySet()) {
                JMarketUpdate update = new JMarketUpdate();
                update.vStockUpdate = e.getValue().toArray(new JStockUpdate[0]);
                rsp.vMarketsUpdate.put(e.getKey(), update);
            }
            rsp.lVersion = to;
            rsp.bRemain = to < asked.size();
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    private static boolean wanted(TypeFilt[] filters, short type) {
        if (filters == null || filters.length == 0) {
            return true;
        }
        for (TypeFilt f : filters) {
            if (f != null && (f.shtType == -1 || f.shtType == type)) {
                return true;
            }
        }
        return false;
    }
}
