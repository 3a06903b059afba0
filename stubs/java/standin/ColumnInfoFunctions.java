package standin;

import com.velrodor.taf.protocol.News.ColumnData;
import com.velrodor.taf.protocol.News.ColumnInfoReq;
import com.velrodor.taf.protocol.News.ColumnInfoRsp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: the news servant's columns (news_broker, getColumnInfo): the
 * columns of stubs/server/news_columns.csv whose request type is the asked ColumnReqType, in the
 * file's order (none for another type).
 */
final class ColumnInfoFunctions {

    private ColumnInfoFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final List<String[]> rows = AlarmFunctions.rows(new File(dataDir, "news_columns.csv"), 4);
        server.register("getColumnInfo", (request, response) -> {
            ColumnInfoReq req = request.get("req", new ColumnInfoReq());
            List<ColumnData> list = new ArrayList<>();
            for (String[] f : rows) {
                if (Integer.parseInt(f[0]) == req.ColumnReqType) {
                    ColumnData data = new ColumnData();
                    data.columnReqType = req.ColumnReqType;
                    data.columnName = f[1];
                    data.columnType = Integer.parseInt(f[2]);
                    String[] args = f[3].isEmpty() ? new String[0] : f[3].split("\\|");
                    data.vColumnArgs = new int[args.length];
                    for (int i = 0; i < args.length; i++) {
                        data.vColumnArgs[i] = Integer.parseInt(args[i]);
                    }
                    list.add(data);
                }
            }
            ColumnInfoRsp rsp = new ColumnInfoRsp();
            rsp.vColumnData = list.toArray(new ColumnData[0]);
            response.put("", 0);
            response.put("rsp", rsp);
        });
    }
}
