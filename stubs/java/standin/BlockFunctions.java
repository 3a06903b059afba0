package standin;

import com.velrodor.taf.protocol.HQSys.HBlock2StockReq;
import com.velrodor.taf.protocol.HQSys.HBlockIndexHq;
import com.velrodor.taf.protocol.HQSys.HBlock2StockRsp;
import com.velrodor.taf.protocol.HQSys.HStock2BlockReq;
import com.velrodor.taf.protocol.HQSys.HStock2BlockRsp;
import com.velrodor.taf.protocol.HQSys.HStockHq;
import com.velrodor.taf.protocol.HQSys.HStockHqRsp;
import com.velrodor.taf.protocol.HQSys.HStockSimHq;
import com.velrodor.taf.protocol.HQSys.HType2StockReq;
import com.velrodor.taf.protocol.HQSys.HType2StockRsp;
import com.velrodor.taf.protocol.HQSys.HType2StockSimpleReq;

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

/**
 * Part of the TAF stand-in server: the HQSys quote servant's block functions from blocks.csv (one
 * row a member stock of a block): a block's member stocks with their quotes from the stock file
 * (block2Stock, by block code), and the blocks a stock belongs to (stock2Block, by market and code);
 * and the stocks of the list types asked for (type2StockSimple: the members of that list type's pool
 * of pools.csv, id 0, else the stocks of that category of categories.csv; the board pages' special ids
 * 52 and 51, asked with the common-type flag off, as the 科创板 and 创业板), sorted by the column asked
 * (1 or 4 change, 6 price; else the files' order), cut to the
 * page asked for (start, count), with the whole list's size as the total;
 * type2Stock the same for the categories of its request, sorted by the column asked (1 change, 6
 * price), where a member that is a block (the industry and concept categories) is quoted as its
 * members' equal-weighted index (its previous close the sum of theirs, its open, high, low and last
 * moved from there by their mean change to each; so its change is their mean change, as getThemeList
 * gives a theme's), with their summed amounts and volumes, its rising and falling
 * members and the one that rose most as its head; stockHq (HQSysFunctions) quotes a block the same way.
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
        final List<String[]> pools = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "pools.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) pools.add(line.split(","));
        }
        server.register("type2StockSimple", (request, response) -> {
            HType2StockSimpleReq req = request.get("stReq", new HType2StockSimpleReq());
            // A board page's special id, asked with the common-type flag off (eHqData 0), is its board: 52 科创板 (27), 51 创业板 (80).
            for (int i = 0; req.eHqData == 0 && req.vType != null && i < req.vType.length; i++) {
                req.vType[i] = (short) (req.vType[i] == 52 ? 27 : req.vType[i] == 51 ? 80 : req.vType[i]);
            }
            List<HStockHq> rows = new ArrayList<>();
            for (short type : req.vType != null ? req.vType : new short[0]) {
                // A list type with a pool of pools.csv (id 0) is that pool (the Hong Kong boards' 5 and 6), else the category.
                int pooled = rows.size();
                for (String[] r : pools) {
                    if (Integer.parseInt(r[0]) == type && r[1].equals("0")) rows.add(HQSysFunctions.quote(server.stocks, Short.parseShort(r[4]), r[5]));
                }
                for (String[] r : rows.size() == pooled ? categories.getOrDefault((int) type, new ArrayList<>()) : new ArrayList<String[]>()) {
                    rows.add(HQSysFunctions.quote(server.stocks, Short.parseShort(r[2]), r[3]));
                }
            }
            // Sorted by the asked column (1 change, 6 price, as type2Stock sorts; 4 the rise/fall screen's change column, guess) in the
            // asked direction (2 descending).
            Comparator<HStockHq> order = req.eColumn == 1 || req.eColumn == 4 ? Comparator.comparingDouble(hq -> hq.stSimHq != null ? hq.stSimHq.fChgRatio : 0)
                    : req.eColumn == 6 ? Comparator.comparingDouble(hq -> hq.stSimHq != null ? hq.stSimHq.fNowPrice : 0) : null;
            if (order != null && req.eSort != 0) {
                rows.sort(req.eSort == 2 ? order.reversed() : order);
            }
            int from = Math.min(Math.max(req.iStartPos, 0), rows.size());
            int to = req.iWantNum > 0 ? Math.min(from + req.iWantNum, rows.size()) : rows.size();
            HType2StockRsp list = new HType2StockRsp();
            list.vStock = rows.subList(from, to).toArray(new HStockHq[0]);
            list.iTotalNum = rows.size();
            response.put("", 0);
            response.put("stRsp", list);
        });
        server.register("type2Stock", (request, response) -> {
            HType2StockReq req = request.get("stReq", new HType2StockReq());
            List<HStockHq> list = new ArrayList<>();
            for (int type : req.vCategory != null ? req.vCategory : new int[0]) {
                for (String[] r : categories.getOrDefault(type, new ArrayList<>())) {
                    List<String[]> blockMembers = members.get(r[3]);
                    list.add(blockMembers != null ? block(server.stocks, Short.parseShort(r[2]), r[3], blockMembers)
                            : HQSysFunctions.quote(server.stocks, Short.parseShort(r[2]), r[3]));
                }
            }
            Comparator<HStockHq> order = req.eColumn == 1 ? Comparator.comparingDouble(hq -> hq.stSimHq != null ? hq.stSimHq.fChgRatio : 0)
                    : req.eColumn == 6 ? Comparator.comparingDouble(hq -> hq.stSimHq != null ? hq.stSimHq.fNowPrice : 0) : null;
            if (order != null && req.eSort != 0) {
                list.sort(req.eSort == 2 ? order.reversed() : order);
            }
            int from = Math.min(Math.max(req.iStartPos, 0), list.size());
            int to = req.iWantNum > 0 ? Math.min(from + req.iWantNum, list.size()) : list.size();
            HType2StockRsp rsp = new HType2StockRsp();
            rsp.vStock = list.subList(from, to).toArray(new HStockHq[0]);
            rsp.iTotalNum = list.size();
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        final TafStandInServer.Function stockHq = server.function("stockHq");
        server.register("stockHq", (request, response) -> {
            stockHq.call(request, response);
            HStockHqRsp rsp = response.get("stRsp", new HStockHqRsp());
            for (int i = 0; i < rsp.vStockHq.length; i++) {
                HStockHq hq = rsp.vStockHq[i];
                List<String[]> rows = members.get(hq.sCode);
                if (rows != null && Short.parseShort(rows.get(0)[0]) == hq.shtSetcode) {
                    rsp.vStockHq[i] = block(server.stocks, hq.shtSetcode, hq.sCode, rows);
                }
            }
            response.put("stRsp", rsp);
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

    /** A block's quote from its members' (rows of blocks.csv) last and previous days: their equal-weighted index. */
    private static HStockHq block(StockFile file, short setcode, String code, List<String[]> rows) {
        HStockHq hq = new HStockHq();
        hq.shtSetcode = setcode;
        hq.sCode = code;
        hq.sName = rows.get(0)[2];
        hq.shtPrecise = 2;
        hq.stSimHq = new HStockSimHq();
        hq.stBlockHq = new HBlockIndexHq();
        double preClose = 0;
        StockFile.Stock head = null;
        for (String[] r : rows) {
            StockFile.Stock s = file.get(Integer.parseInt(r[3]), r[4]);
            if (s == null || s.bars.isEmpty()) {
                continue;
            }
            hq.stSimHq.fNowPrice += s.price() / s.preClose();
            hq.stSimHq.fOpen += s.last().open / s.preClose();
            hq.stSimHq.fHigh += s.last().high / s.preClose();
            hq.stSimHq.fLow += s.last().low / s.preClose();
            hq.stSimHq.fAmount += s.last().amount;
            hq.stSimHq.lVolume += (long) s.last().volume;
            preClose += s.preClose();
            hq.stBlockHq.iStockNum++;
            hq.stBlockHq.iUpNum += s.chg() > 0 ? 1 : 0;
            hq.stBlockHq.iDownNum += s.chg() < 0 ? 1 : 0;
            hq.stBlockHq.iEqualNum += s.chg() == 0 ? 1 : 0;
            if (head == null || s.chg() > head.chg()) {
                head = s;
            }
        }
        if (head != null) {
            // The mean of the members' ratios to their previous close, on the block's previous close.
            int n = hq.stBlockHq.iStockNum;
            hq.stSimHq.fNowPrice *= preClose / n;
            hq.stSimHq.fOpen *= preClose / n;
            hq.stSimHq.fHigh *= preClose / n;
            hq.stSimHq.fLow *= preClose / n;
            hq.stSimHq.fClose = preClose;
            hq.stSimHq.fChgValue = hq.stSimHq.fNowPrice - preClose;
            hq.stSimHq.fChgRatio = hq.stSimHq.fChgValue / preClose * 100;
            hq.stBlockHq.sHeadMarket = (short) head.market;
            hq.stBlockHq.sHeadCode = head.code;
            hq.stBlockHq.sHeadName = head.name;
            hq.stBlockHq.fHeadNow = head.price();
            hq.stBlockHq.fHeadClose = head.preClose();
            hq.stBlockHq.dHeadChgRatio = head.chg();
        }
        return hq;
    }
}
