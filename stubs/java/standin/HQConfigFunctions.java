package standin;

import com.velrodor.taf.protocol.HQSys.HCommInfoRsp;
import com.velrodor.taf.protocol.HQSys.HIndexServerAddrRsp;
import com.velrodor.taf.protocol.HQSys.HServerListRsp;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the TAF stand-in server: the quote address service (servant "hq_config"). serverList and
 * indexServerList answer no socket quote server (this server has none). getCommInfo answers
 * comm/openBSE: "1" when markets.csv holds a 北证 stock (codes 4x, 8x, 92x of market 0), else "0".
 */
final class HQConfigFunctions {

    private HQConfigFunctions() {
    }

    static void register(TafStandInServer server) {
        // This server speaks WUP over HTTP only: it has no quote server for the app's sockets, so
        // both lists are empty and the app keeps sending its quote requests here over HTTP.
        server.register("serverList", (request, response) -> {
            response.put("", 0);
            response.put("stRsp", new HServerListRsp());
        });
        server.register("indexServerList", (request, response) -> {
            HIndexServerAddrRsp rsp = new HIndexServerAddrRsp();
            rsp.mapSvr = new HashMap<>();
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getCommInfo", (request, response) -> {
            boolean bse = false;
            for (StockFile.Stock s : server.stocks.others) {
                bse |= s.market == 0 && (s.code.startsWith("4") || s.code.startsWith("8") || s.code.startsWith("92"));
            }
            Map<String, String> comm = new HashMap<>();
            comm.put("openBSE", bse ? "1" : "0");
            HCommInfoRsp rsp = new HCommInfoRsp();
            rsp.mapCommInfo = new HashMap<>();
            rsp.mapCommInfo.put("comm", comm);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }
}
