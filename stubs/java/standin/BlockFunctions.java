package standin;

import com.velrodor.taf.protocol.HQSys.HBlock2StockReq;
import com.velrodor.taf.protocol.HQSys.HBlock2StockRsp;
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
 * Part of the TAF stand-in server: the HQSys quote servant's block functions from blocks.csv (one
 * row a member stock of a block): a block's member stocks with their quotes from the stock file
 * (block2Stock, by block code), and the blocks a stock belongs to (stock2Block, by market and code);
 * and from categories.csv the stocks of the stock categories asked for (type2StockSimple), in the
 * file's order, cut to the page asked for (start, count), with the whole list's size as the total.
 */
final class BlockFunctions {

    private BlockFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final Map<String, List<String[]>> members = new LinkedHashMap<>();
        for (String line : Files.readAllLines(new File(dataDir, "blocks.csv").toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] r = line.split(",");
            members.computeIfAbsent(r[1], k -> new ArrayList<>()).add(r);
        }
        final Map<Integer, List<String[]>> categories = new HashMap<>();
        for (String line : Files.readAllLines(new File(dataDir, "categories.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] r = line.split(",");
                categories.computeIfAbsent(Integer.parseInt(r[0]), k -> new ArrayList<>()).add(r);
            }
        }
        server.register("type2StockSimple", (request, response) -> {
            HType2StockSimpleReq req = request.get("stReq", new HType2StockSimpleReq());
            List<String[]> rows = new ArrayList<>();
            for (short type : req.vType != null ? req.vType : new short[0]) {
                rows.addAll(categories.getOrDefault((int) type, new ArrayList<>()));
            }
            int from = Math.min(Math.max(req.iStartPos, 0), rows.size());
            int to = req.iWantNum > 0 ? Math.min(from + req.iWantNum, rows.size()) : rows.size();
            HType2StockRsp list = new HType2StockRsp();
            list.vStock = new HStockHq[to - from];
            for (int i = from; i < to; i++) {
                list.vStock[i - from] = HQSysFunctions.quote(server.stocks, Short.parseShort(rows.get(i)[2]), rows.get(i)[3]);
            }
            list.iTotalNum = rows.size();
            response.put("", 0);
            response.put("stRsp", list);
        });
        server.register("block2Stock", (request, response) -> {
            HBlock2StockReq req = request.get("stReq", new HBlock2StockReq());
            HBlock2StockRsp rsp = new HBlock2StockRsp();
            rsp.mStockList = new HashMap<>();
            for (String block : req.vBlockCode != null ? req.vBlockCode : new String[0]) {
                List<String[]> rows = members.get(block);
                if (rows == null) {
                    continue;
                }
                HType2StockRsp list = new HType2StockRsp();
                list.vStock = new HStockHq[rows.size()];
                for (int i = 0; i < rows.size(); i++) {
                    list.vStock[i] = HQSysFunctions.quote(server.stocks, Short.parseShort(rows.get(i)[3]), rows.get(i)[4]);
                }
                list.iTotalNum = rows.size();
                rsp.mStockList.put(block, list);
            }
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("stock2Block", (request, response) -> {
            HStock2BlockReq req = request.get("stReq", new HStock2BlockReq());
            int market = req.stHeader != null ? req.stHeader.shtMarket : -1;
            List<HStockHq> blocks = new ArrayList<>();
            for (List<String[]> rows : members.values()) {
                for (String[] r : rows) {
                    if (Integer.parseInt(r[3]) == market && r[4].equals(req.sStockCode)) {
                        HStockHq hq = new HStockHq();
                        hq.shtSetcode = Short.parseShort(r[0]);
                        hq.sCode = r[1];
                        hq.sName = r[2];
                        blocks.add(hq);
                    }
                }
            }
            HStock2BlockRsp rsp = new HStock2BlockRsp();
            rsp.vBlock = blocks.toArray(new HStockHq[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }
}
