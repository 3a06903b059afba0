package standin;

import com.velrodor.taf.protocol.HQSys.HStockUnique;
import com.velrodor.taf.protocol.HQSys.HYYDataReq;
import com.velrodor.taf.protocol.HQSys.HYYDataRsp;
import com.velrodor.taf.protocol.HQSys.HYYInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's tender offers (getYYData) from
 * tender_offers.csv: the offers of the asked market (those named, when the request names some),
 * each with its target's market, its target's last price from the stock file, its premium over that
 * price in percent, and its status by the file's last day: 0 not started, 1 running, 2 ended.
 */
final class TenderOfferFunctions {

    private TenderOfferFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final StockFile file = server.stocks;
        final List<String[]> offers = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "tender_offers.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                offers.add(line.split(","));
            }
        }
        server.register("getYYData", (request, response) -> {
            HYYDataReq req = request.get("stReq", new HYYDataReq());
            int date = (int) HQExtendFunctions.lastDate(file);
            List<HYYInfo> out = new ArrayList<>();
            for (String[] r : offers) {
                if (Integer.parseInt(r[0]) != req.shtMarket || !named(req.vStock, r[1])) {
                    continue;
                }
                StockFile.Stock target = file.get(Integer.parseInt(r[3]), r[4]);
                HYYInfo info = new HYYInfo();
                info.sCode = r[1];
                info.sName = r[2];
                info.shtBdMarket = Short.parseShort(r[3]);
                info.sBdCode = r[4];
                info.shtType = Short.parseShort(r[5]);
                info.dPrice = Double.parseDouble(r[6]);
                info.iStartDate = Integer.parseInt(r[7]);
                info.iEndDate = Integer.parseInt(r[8]);
                info.dVol = Double.parseDouble(r[9]);
                info.shtStatus = (short) (date < info.iStartDate ? 0 : date <= info.iEndDate ? 1 : 2);
                if (target != null && !target.bars.isEmpty()) {
                    info.dBdPrice = target.price();
                    info.dYJL = (info.dPrice - info.dBdPrice) / info.dBdPrice * 100;
                }
                out.add(info);
            }
            HYYDataRsp rsp = new HYYDataRsp();
            rsp.vData = out.toArray(new HYYInfo[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    static boolean named(HStockUnique[] stocks, String code) {
        if (stocks == null || stocks.length == 0) {
            return true;
        }
        for (HStockUnique u : stocks) {
            if (code.equals(u.sCode)) {
                return true;
            }
        }
        return false;
    }
}
