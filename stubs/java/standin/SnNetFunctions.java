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
 * from the asked start position on, each trade minute from the first of stubs/server/sn_net.csv to 15:00
 * (none at the midday break) with the Shanghai and Shenzhen connect nets summed up to that minute
 * (million yuan), as the day's running totals; a minute the file lacks adds nothing.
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
            int i = 0;
            int pos = 0;
            for (int minute = rows.isEmpty() ? 901 : Integer.parseInt(rows.get(0)[0]); minute <= 900; minute++) {
                if (!IntervalFunctions.tradeMinute(minute)) {
                    continue;
                }
                for (; i < rows.size() && Integer.parseInt(rows.get(i)[0]) <= minute; i++) {
                    sh += Double.parseDouble(rows.get(i)[1]);
                    sz += Double.parseDouble(rows.get(i)[2]);
                }
                if (pos++ >= req.iStartPos) {
                    HSNNetData data = new HSNNetData();
                    data.iTime = minute;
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
