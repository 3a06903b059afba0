package standin;

import com.velrodor.taf.protocol.SpecialTheme.HStock;
import com.velrodor.taf.protocol.SpecialTheme.HTSRankData;
import com.velrodor.taf.protocol.SpecialTheme.HTSRankReq;
import com.velrodor.taf.protocol.SpecialTheme.HTSRankRsp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Part of the TAF stand-in server: the theme servant's stock rank (specialTheme, getTSRank): for each
 * asked level the stocks of the stock file (no theme levels are kept here, so every level ranks
 * them all), by the last day's change, highest first, cut to the page asked for (uiStart, uiCount),
 * with price and change ratio in percent, the whole list's size as the total.
 */
final class ThemeFunctions {

    private ThemeFunctions() {
    }

    static void register(TafStandInServer server) {
        StockFile file = server.stocks;
        server.register("getTSRank", (request, response) -> {
            HTSRankReq req = request.get("stReq", new HTSRankReq());
            List<StockFile.Stock> list = new ArrayList<>();
            for (StockFile.Stock s : file.stocks) {
                if (!s.bars.isEmpty()) {
                    list.add(s);
                }
            }
            list.sort(Comparator.comparingDouble(StockFile.Stock::chg).reversed());
            int from = (int) Math.min(Math.max(req.uiStart, 0), list.size());
            int to = req.uiCount > 0 ? (int) Math.min(from + req.uiCount, list.size()) : list.size();
            HTSRankData[] page = new HTSRankData[to - from];
            for (int i = from; i < to; i++) {
                StockFile.Stock s = list.get(i);
                page[i - from] = new HTSRankData(new HStock(s.market, s.code, s.name), s.price(), s.chg());
            }
            HTSRankRsp rsp = new HTSRankRsp(0, list.size(), to >= list.size(), new HashMap<>());
            for (int level : req.vLevel != null ? req.vLevel : new int[0]) {
                rsp.mapData.put(level, page);
            }
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }
}
