package standin;

import com.velrodor.taf.protocol.HQSys.HFXDataReq;
import com.velrodor.taf.protocol.HQSys.HFXDataRsp;
import com.velrodor.taf.protocol.HQSys.HFXInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's share issues (getFXData) from
 * fx_issues.csv: the issues of the asked market (those named, when the request names some), with
 * their type, price and price range, subscription days, share limits and method.
 */
final class FXFunctions {

    private FXFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final List<String[]> issues = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "fx_issues.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) issues.add(line.split(","));
        }
        server.register("getFXData", (request, response) -> {
            HFXDataReq req = request.get("stReq", new HFXDataReq());
            List<HFXInfo> out = new ArrayList<>();
            for (String[] r : issues) {
                if (Integer.parseInt(r[0]) != req.shtMarket || !TenderOfferFunctions.named(req.vStock, r[1])) continue;
                HFXInfo info = new HFXInfo();
                info.sCode = r[1];
                info.sName = r[2];
                info.sBdCode = r[3];
                info.shtType = Short.parseShort(r[4]);
                info.dPrice = Double.parseDouble(r[5]);
                info.dLowPrice = Double.parseDouble(r[6]);
                info.dHighPrice = Double.parseDouble(r[7]);
                info.iStartDate = Integer.parseInt(r[8]);
                info.iEndDate = Integer.parseInt(r[9]);
                info.dMinVol = Double.parseDouble(r[10]);
                info.dMaxVol = Double.parseDouble(r[11]);
                info.dVol = Double.parseDouble(r[12]);
                info.shtFXMethod = Short.parseShort(r[13]);
                out.add(info);
            }
            HFXDataRsp rsp = new HFXDataRsp();
            rsp.vData = out.toArray(new HFXInfo[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }
}
