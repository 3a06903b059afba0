package standin;

import com.velrodor.taf.protocol.HQSys.HMarketVolInfo;
import com.velrodor.taf.protocol.HQSys.HMarketVolReq;
import com.velrodor.taf.protocol.HQSys.HMarketVolRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's market turnover (getMarketVol) for
 * each market asked, summed over the stock file's stocks of that market (indexes left out): the
 * amount of each stock's last day, and of the day before it as the previous turnover.
 */
final class MarketVolFunctions {

    private MarketVolFunctions() {
    }

    static void register(TafStandInServer server) {
        StockFile file = server.stocks;
        server.register("getMarketVol", (request, response) -> {
            HMarketVolReq req = request.get("stReq", new HMarketVolReq());
            List<HMarketVolInfo> out = new ArrayList<>();
            if (req.vMarket != null) {
                for (short market : req.vMarket) {
                    HMarketVolInfo info = new HMarketVolInfo();
                    info.shtMarket = market;
                    for (StockFile.Stock s : file.stocks) {
                        if (s.market != market || s.bars.isEmpty()) {
                            continue;
                        }
                        info.iDate = Math.max(info.iDate, s.last().date);
                        info.dVol += s.last().amount;
                        if (s.bars.size() > 1) {
                            info.dPreVol += s.bars.get(s.bars.size() - 2).amount;
                        }
                    }
                    out.add(info);
                }
            }
            HMarketVolRsp rsp = new HMarketVolRsp();
            rsp.vData = out.toArray(new HMarketVolInfo[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }
}
