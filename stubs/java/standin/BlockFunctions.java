package standin;

import com.velrodor.taf.protocol.HQSys.HBlock2StockReq;
import com.velrodor.taf.protocol.HQSys.HBlock2StockRsp;
import com.velrodor.taf.protocol.HQSys.HCustomType2StockReq;
import com.velrodor.taf.protocol.HQSys.HStock2BlockReq;
import com.velrodor.taf.protocol.HQSys.HStock2BlockRsp;
import com.velrodor.taf.protocol.HQSys.HStockHq;
import com.velrodor.taf.protocol.HQSys.HType2StockRsp;
import com.velrodor.taf.protocol.HQSys.HType2StockSimpleReq;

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
 * Part of the TAF stand-in server: the HQSys quote servant's block lists from blocks.csv (blocks
 * and stock categories with their member stocks). block2Stock answers each block code asked for
 * with its members' quotes, type2StockSimple and customType2Stock the stocks of the categories
 * asked for, and stock2Block the blocks a stock belongs to (code and name). Lists keep the file's
 * order and are cut to the page asked for (start, count); the total is the whole list's size.
 */
final class BlockFunctions {

    private BlockFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        StockFile file = server.stocks;
        Map<String, String> names = new LinkedHashMap<>();
        Map<String, String[]> members = new HashMap<>();
        for (String line : Files.readAllLines(new File(dataDir, "blocks.csv").toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split(",", -1);
            names.put(f[0] + f[1], f[2]);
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
        server.register("customType2Stock", (request, response) -> {
            HCustomType2StockReq req = request.get("stReq", new HCustomType2StockReq());
            String[] stocks = members.get("T" + req.iType);
            response.put("", 0);
            response.put("stRsp", page(file, stocks != null ? stocks : new String[0], req.iStartPos, req.iWantNum));
        });
        server.register("stock2Block", (request, response) -> {
            HStock2BlockReq req = request.get("stReq", new HStock2BlockReq());
            String key = (req.stHeader != null ? req.stHeader.shtMarket : -1) + ":" + req.sStockCode;
            List<HStockHq> blocks = new ArrayList<>();
            for (Map.Entry<String, String> block : names.entrySet()) {
                if (!block.getKey().startsWith("B") || !java.util.Arrays.asList(members.get(block.getKey())).contains(key)) continue;
                HStockHq hq = new HStockHq();
                hq.sCode = block.getKey().substring(1);
                hq.sName = block.getValue();
                blocks.add(hq);
            }
            if (req.iWantNum > 0 && blocks.size() > req.iWantNum) blocks = blocks.subList(0, req.iWantNum);
            HStock2BlockRsp rsp = new HStock2BlockRsp();
            rsp.vBlock = blocks.toArray(new HStockHq[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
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
