package standin;

import com.velrodor.taf.protocol.HQSys.HSNNetData;
import com.velrodor.taf.protocol.HQSys.HSNNetDataReq;
import com.velrodor.taf.protocol.HQSys.HSNNetDataRsp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's northbound net flow (getSNNetData):
 * from the asked start position on, each minute of stubs/server/sn_net.csv with the Shanghai and
 * Shenzhen connect nets summed up to that minute (million yuan), as the day's running totals.
 */
final class SnNetFunctions {

    private SnNetFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "sn_net.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(","));
            }
        }
        server.register("getSNNetData", (request, response) -> {
            HSNNetDataReq req = request.get("stReq", new HSNNetDataReq());
            List<HSNNetData> out = new ArrayList<>();
            double sh = 0;
            double sz = 0;
            for (int i = 0; i < rows.size(); i++) {
                String[] r = rows.get(i);
                sh += Double.parseDouble(r[1]);
                sz += Double.parseDouble(r[2]);
                if (i >= req.iStartPos) {
                    HSNNetData data = new HSNNetData();
                    data.iTime = Integer.parseInt(r[0]);
                    data.dSHNet = sh;
                    data.dSZNet = sz;
                    out.add(data);
                }
            }
            HSNNetDataRsp rsp = new HSNNetDataRsp();
            rsp.vNetData = out.toArray(new HSNNetData[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }
}
