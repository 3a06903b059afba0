package standin;

import com.velrodor.taf.protocol.GarlaZo.FBatchSubDragonHeadStockReq;
import com.velrodor.taf.protocol.GarlaZo.FSimpleStockInfo;
import com.velrodor.taf.protocol.GarlaZo.FSubDragonHeadBlkInfo;
import com.velrodor.taf.protocol.GarlaZo.FSubDragonHeadBlkRspInfo;
import com.velrodor.taf.protocol.GarlaZo.FSubDragonHeadStockRsp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the TAF stand-in server: the GarlaZo servant's block leaders (batchSubDragonHeadStock):
 * for each asked block, its member stocks of blocks.csv that the stock file holds, the one that
 * rose most on the last day first.
 */
final class DragonHeadFunctions {

    private DragonHeadFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final StockFile file = server.stocks;
        final List<String[]> blocks = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "blocks.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                blocks.add(line.split(","));
            }
        }
        server.register("batchSubDragonHeadStock", (request, response) -> {
            FBatchSubDragonHeadStockReq req = request.get("stReq", new FBatchSubDragonHeadStockReq());
            List<FSubDragonHeadBlkRspInfo> out = new ArrayList<>();
            for (FSubDragonHeadBlkInfo subject : req.vecSubject != null ? req.vecSubject : new FSubDragonHeadBlkInfo[0]) {
                List<StockFile.Stock> members = new ArrayList<>();
                for (String[] r : blocks) {
                    StockFile.Stock s = file.get(Integer.parseInt(r[3]), r[4]);
                    if (subject.blk != null && r[1].equals(subject.blk.sCode) && s != null && !s.bars.isEmpty()) {
                        members.add(s);
                    }
                }
                members.sort(Comparator.comparingDouble(StockFile.Stock::chg).reversed());
                FSubDragonHeadBlkRspInfo info = new FSubDragonHeadBlkRspInfo();
                info.vecStk = new FSimpleStockInfo[members.size()];
                for (int i = 0; i < members.size(); i++) {
                    info.vecStk[i] = new FSimpleStockInfo();
                    info.vecStk[i].iMarket = members.get(i).market;
                    info.vecStk[i].sCode = members.get(i).code;
                }
                out.add(info);
            }
            FSubDragonHeadStockRsp rsp = new FSubDragonHeadStockRsp();
            rsp.vecSubject = out.toArray(new FSubDragonHeadBlkRspInfo[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }
}
