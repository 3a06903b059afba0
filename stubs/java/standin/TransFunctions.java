package standin;

import com.velrodor.taf.protocol.HQSys.HTransDataReq;
import com.velrodor.taf.protocol.HQSys.HTransDataRsp;
import com.velrodor.taf.protocol.HQSys.HTransaction;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's trade by trade list (transData) from
 * trans.csv: the trades of the stock named by the header's market and the code, oldest first, from
 * the position asked (iStatPos; -1: the last ones), at most the number asked (iWantNum, 0: all). A
 * stock the file lacks gets code -1 and no trades.
 */
final class TransFunctions {

    private TransFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "trans.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split(","));
        }
        server.register("transData", (request, response) -> {
            HTransDataReq req = request.get("stReq", new HTransDataReq());
            int market = req.stHeader != null ? req.stHeader.shtMarket : -1;
            List<HTransaction> trades = new ArrayList<>();
            for (String[] f : rows) {
                if (Integer.parseInt(f[0]) != market || !f[1].equals(req.sCode)) continue;
                HTransaction t = new HTransaction();
                t.lTime = Long.parseLong(f[2]);
                t.lTradeNo = Long.parseLong(f[3]);
                t.dPrice = Double.parseDouble(f[4]);
                t.lVolume = Long.parseLong(f[5]);
                t.bType = f[6].equals("1");
                t.lBuyNo = Long.parseLong(f[7]);
                t.lSellNo = Long.parseLong(f[8]);
                trades.add(t);
            }
            int count = req.iWantNum > 0 ? req.iWantNum : trades.size();
            int from = req.iStatPos < 0 ? Math.max(0, trades.size() - count) : Math.min(req.iStatPos, trades.size());
            int to = Math.min(from + count, trades.size());
            HTransDataRsp rsp = new HTransDataRsp();
            rsp.vTrans = trades.subList(from, to).toArray(new HTransaction[0]);
            response.put("", trades.isEmpty() ? -1 : 0);
            response.put("stRsp", rsp);
        });
    }
}
