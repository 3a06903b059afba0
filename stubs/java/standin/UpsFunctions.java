package standin;

import com.velrodor.taf.protocol.algo.ColumnRecord;
import com.velrodor.taf.protocol.algo.DataRecord;
import com.velrodor.taf.protocol.algo.UPResponse;
import com.velrodor.taf.protocol.algo.UPSRequest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the TAF stand-in server: the quant servant's (quant_fdserver) UPS data query (ups), for
 * the two dragon-list data sets, as columns by name: STK_GROUP_LIST_INFO_GNN from lhb_groups.csv
 * (the stocks each hot-money group traded) and STK_ORG_LIST_INFO_GNN from lhb_organs.csv (the
 * institution seats' net amounts). The rows are those of the day the options ask ("date=N"), else
 * of the file's latest day, which "dt" carries. SEC_COM_INC_INFO_TEN from main_products.csv gives the
 * asked stock's ("codes", e.g. 600519.SH) main income composition of its latest report. Any other
 * data set answers result code -1.
 */
final class UpsFunctions {

    private UpsFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        List<String[]> groups = read(new File(dataDir, "lhb_groups.csv"));
        List<String[]> organs = read(new File(dataDir, "lhb_organs.csv"));
        List<String[]> products = read(new File(dataDir, "main_products.csv"));
        server.register("ups", (request, response) -> {
            UPSRequest req = request.get("req", new UPSRequest());
            Map<String, ColumnRecord> data = new HashMap<>();
            if ("STK_GROUP_LIST_INFO_GNN".equals(req.upsname)) {
                List<String[]> rows = ofDay(groups, req.options);
                data.put("GROUP_CODE", longs(rows, 1));
                data.put("GROUP_NAME", strings(rows, 2));
                data.put("SEC_MAR_PAR", longs(rows, 3));
                data.put("SEC_CODE", strings(rows, 4));
                data.put("SEC_SHORT_NAME", strings(rows, 5));
                data.put("NET_AMOUNT", doubles(rows, 6));
                data.put("dt", longs(rows.subList(0, Math.min(1, rows.size())), 0));
            } else if ("STK_ORG_LIST_INFO_GNN".equals(req.upsname)) {
                List<String[]> rows = ofDay(organs, req.options);
                data.put("SEC_MAR_PAR", longs(rows, 1));
                data.put("SEC_CODE", strings(rows, 2));
                data.put("SEC_SHORT_NAME", strings(rows, 3));
                data.put("INFO_TYPE_LABEL", longs(rows, 4));
                data.put("NET_AMOUNT", doubles(rows, 5));
                data.put("dt", longs(rows.subList(0, Math.min(1, rows.size())), 0));
            } else if ("SEC_COM_INC_INFO_TEN".equals(req.upsname)) {
                List<String[]> rows = new ArrayList<>();
                for (String[] f : products) {
                    if (f[1].equals(req.codes)) rows.add(f);
                }
                rows = ofDay(rows, req.options);
                data.put("PRO_NAME", strings(rows, 2));
                data.put("PRO_INC", doubles(rows, 3));
                data.put("CLA_TYPE_PAR", longs(rows, 4));
                data.put("OP_PCT", doubles(rows, 5));
                data.put("dt", longs(rows.subList(0, Math.min(1, rows.size())), 0));
            } else {
                response.put("", -1);
                return;
            }
            UPResponse rsp = new UPResponse();
            rsp.value = new DataRecord();
            rsp.value.data = data;
            response.put("", 0);
            response.put("rsp", rsp);
        });
    }

    private static List<String[]> read(File file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split(","));
        }
        return rows;
    }

    /** The rows of the options' "date=N", or of the latest date when the options name none. */
    private static List<String[]> ofDay(List<String[]> rows, String options) {
        String day = null;
        for (String option : options == null ? new String[0] : options.split("[&;]")) {
            if (option.startsWith("date=")) day = option.substring(5);
        }
        if (day == null) {
            for (String[] f : rows) {
                if (day == null || f[0].compareTo(day) > 0) day = f[0];
            }
        }
        List<String[]> out = new ArrayList<>();
        for (String[] f : rows) {
            if (f[0].equals(day)) out.add(f);
        }
        return out;
    }

    private static ColumnRecord longs(List<String[]> rows, int column) {
        ColumnRecord record = new ColumnRecord();
        record.ival = new long[rows.size()];
        for (int i = 0; i < rows.size(); i++) record.ival[i] = Long.parseLong(rows.get(i)[column]);
        return record;
    }

    private static ColumnRecord strings(List<String[]> rows, int column) {
        ColumnRecord record = new ColumnRecord();
        record.sval = new String[rows.size()];
        for (int i = 0; i < rows.size(); i++) record.sval[i] = rows.get(i)[column];
        return record;
    }

    private static ColumnRecord doubles(List<String[]> rows, int column) {
        ColumnRecord record = new ColumnRecord();
        record.fval = new double[rows.size()];
        for (int i = 0; i < rows.size(); i++) record.fval[i] = Double.parseDouble(rows.get(i)[column]);
        return record;
    }
}
