package standin;

import com.velrodor.taf.protocol.GarlaZo.FStkLYBOfBlkReq;
import com.velrodor.taf.protocol.GarlaZo.FStkLYBOfBlkRsp;
import com.velrodor.taf.protocol.GarlaZo.FStkOfBlkLYB;
import com.velrodor.taf.protocol.GarlaZo.StkSimpInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: the block's stock list of the GarlaZo servant
 * (getStkLYBOfBlockData): the member stocks of the asked block (stubs/server/blocks.csv, by block
 * code) that the stock file holds, in the file's order, with name, last price and change ratio (a
 * fraction, as getBlockLYBData sends it) from the stock file, and as date the last day the file
 * has bars for. No ranking data is kept here, so the rows carry none.
 */
final class LybFunctions {

    private LybFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "blocks.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(","));
            }
        }
        final StockFile file = server.stocks;
        server.register("getStkLYBOfBlockData", (request, response) -> {
            FStkLYBOfBlkReq req = request.get("stReq", new FStkLYBOfBlkReq());
            List<FStkOfBlkLYB> out = new ArrayList<>();
            int date = 0;
            for (String[] r : rows) {
                StockFile.Stock s = req.blk != null && r[1].equals(req.blk.sCode) ? file.get(Integer.parseInt(r[3]), r[4]) : null;
                if (s == null || s.bars.isEmpty()) {
                    continue;
                }
                FStkOfBlkLYB item = new FStkOfBlkLYB();
                item.stk = new StkSimpInfo();
                item.stk.iMarket = s.market;
                item.stk.sCode = s.code;
                item.stk.sName = s.name;
                item.dLastPrice = s.price();
                item.dNowChgRatio = s.chg() / 100;
                out.add(item);
                date = Math.max(date, s.last().date);
            }
            FStkLYBOfBlkRsp rsp = new FStkLYBOfBlkRsp();
            rsp.iDate = date;
            rsp.vecStk = out.toArray(new FStkOfBlkLYB[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }
}
