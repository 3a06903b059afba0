package standin;

import com.velrodor.taf.protocol.HQExtend.HIndexDataReq;
import com.velrodor.taf.protocol.HQExtend.HIndexDataRsp;
import com.velrodor.taf.protocol.HQExtend.HIndexDataUnit;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Part of the TAF stand-in server: the HQExtend servant's (stockextapp) index data (getIndexData)
 * from index_data.csv: the asked stock's daily indicator values, oldest first, of the days between
 * the two dates asked (either order; a date of 0 leaves that side open). A stock the file lacks
 * gets an empty list.
 */
final class IndexDataFunctions {

    private IndexDataFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "index_data.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split(","));
        }
        server.register("getIndexData", (request, response) -> {
            HIndexDataReq req = request.get("stReq", new HIndexDataReq());
            int from = req.iStartDate > 0 && req.iEndDate > 0 ? Math.min(req.iStartDate, req.iEndDate) : req.iStartDate;
            int to = req.iStartDate > 0 && req.iEndDate > 0 ? Math.max(req.iStartDate, req.iEndDate) : req.iEndDate;
            List<HIndexDataUnit> units = new ArrayList<>();
            for (String[] f : rows) {
                int date = Integer.parseInt(f[2]);
                if (req.stock == null || Integer.parseInt(f[0]) != req.stock.market || !f[1].equals(req.stock.code)
                        || (from > 0 && date < from) || (to > 0 && date > to)) continue;
                HIndexDataUnit unit = new HIndexDataUnit();
                unit.iDate = date;
                unit.mapData = new HashMap<>();
                for (String value : f[3].split(";")) {
                    String[] kv = value.split("=");
                    unit.mapData.put(Integer.parseInt(kv[0]), Double.parseDouble(kv[1]));
                }
                units.add(unit);
            }
            HIndexDataRsp rsp = new HIndexDataRsp();
            rsp.vData = units.toArray(new HIndexDataUnit[0]);
            rsp.iTotal = units.size();
            rsp.bEnd = true;
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }
}
