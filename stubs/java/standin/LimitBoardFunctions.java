package standin;

import com.velrodor.taf.protocol.HQExtend.HLBStock;
import com.velrodor.taf.protocol.HQExtend.HLBStockReq;
import com.velrodor.taf.protocol.HQExtend.HLBStockRsp;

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
 * are answered (all when iSize is 0).
 */
final class LimitBoardFunctions {

    private LimitBoardFunctions() {
    }

    static void register(TafStandInServer server) {
        StockFile file = server.stocks;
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
