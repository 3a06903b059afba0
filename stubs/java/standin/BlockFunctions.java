package standin;

import com.velrodor.taf.protocol.HQSys.HBlock2StockReq;
import com.velrodor.taf.protocol.HQSys.HBlock2StockRsp;
import com.velrodor.taf.protocol.HQSys.HStockHq;
import com.velrodor.taf.protocol.HQSys.HType2StockRsp;
import com.velrodor.taf.protocol.HQSys.HType2StockSimpleReq;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's block lists from blocks.csv (blocks
 * and stock categories with their member stocks). block2Stock answers each block code asked for
 * with its members' quotes, type2StockSimple the stocks of the categories asked for. Lists keep
 * the file's order and are cut to the page asked for (start, count); the total is the whole list's size.
 */
final class BlockFunctions {

    private BlockFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        StockFile file = server.stocks;
        Map<String, String[]> members = new HashMap<>();
        for (String line : Files.readAllLines(new File(dataDir, "blocks.csv").toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split(",", -1);
            members.put(f[0] + f[1], f[3].isEmpty() ? new String[0] : f[3].split(";"));
        }
        server.register("block2Stock", (request, response) -> {
            HBlock2StockReq req = request.get("stReq", new HBlock2StockReq());
            HBlock2StockRsp rsp = new HBlock2StockRsp();
            rsp.mStockList = new HashMap<>();
            if (req.vBlockCode != null) {
                for (String code : req.vBlockCode) {
                    String[] stocks = members.get("B" + code);
                    if (stocks != null) rsp.mStockList.put(code, page(file, stocks, req.iStartPos, req.iWantNum));
                }
            }
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("type2StockSimple", (request, response) -> {
            HType2StockSimpleReq req = request.get("stReq", new HType2StockSimpleReq());
            List<String> stocks = new ArrayList<>();
            if (req.vType != null) {
                for (short type : req.vType) {
                    String[] m = members.get("T" + type);
                    if (m != null) java.util.Collections.addAll(stocks, m);
                }
            }
            response.put("", 0);
            response.put("stRsp", page(file, stocks.toArray(new String[0]), req.iStartPos, req.iWantNum));
        });
    }

    /** The quotes of the stocks (market:code) from start, at most count of them (0: all). */
    private static HType2StockRsp page(StockFile file, String[] stocks, int start, int count) {
        int from = Math.min(Math.max(start, 0), stocks.length);
        int to = count > 0 ? Math.min(from + count, stocks.length) : stocks.length;
        HType2StockRsp rsp = new HType2StockRsp();
        rsp.vStock = new HStockHq[to - from];
        for (int i = from; i < to; i++) {
            String[] id = stocks[i].split(":");
            rsp.vStock[i - from] = HQSysFunctions.quote(file, Integer.parseInt(id[0]), id[1]);
        }
        rsp.iTotalNum = stocks.length;
        return rsp;
    }
}
