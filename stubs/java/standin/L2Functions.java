package standin;

import com.velrodor.taf.protocol.HQSys.HL2ListReq;
import com.velrodor.taf.protocol.HQSys.HL2ListRsp;
import com.velrodor.taf.protocol.HQSys.HL2Stock;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: the Level-2 servant's lists (protocol HQSys.HL2* written from
 * the app's callers) from l2_lists.csv: getL2List the stock lists of the asked type (a strategy's
 * by its name), getL2OrderList the order lists of the asked type, each stock with its figures of
 * the file and its name, price and change from the stock file. The servant answers whoever asks:
 * the Level-2 right is checked by the app where the lists are opened.
 */
final class L2Functions {

    private L2Functions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final StockFile file = server.stocks;
        final List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "l2_lists.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(",", -1));
            }
        }
        for (final String list : new String[]{"stock", "order"}) {
            server.register(list.equals("stock") ? "getL2List" : "getL2OrderList", (request, response) -> {
                HL2ListReq req = request.get("stReq", new HL2ListReq());
                List<HL2Stock> out = new ArrayList<>();
                for (String[] r : rows) {
                    if (!r[0].equals(list) || Integer.parseInt(r[1]) != req.iType || !r[2].equals(req.sStrategy == null ? "" : req.sStrategy)) {
                        continue;
                    }
                    HL2Stock s = new HL2Stock();
                    s.shtMarket = Short.parseShort(r[3]);
                    s.sCode = r[4];
                    StockFile.Stock stock = file.get(s.shtMarket, s.sCode);
                    if (stock != null && !stock.bars.isEmpty()) {
                        s.sName = stock.name;
                        s.dNowPrice = stock.price();
                        s.dChgRatio = stock.chg();
                    }
                    for (String figure : r[5].split(";")) {
                        String[] kv = figure.split("=");
                        Field f = HL2Stock.class.getField(kv[0]);
                        f.set(s, f.getType() == int.class ? (Object) Integer.parseInt(kv[1]) : f.getType() == long.class ? (Object) Long.parseLong(kv[1])
                                : f.getType() == double.class ? (Object) Double.parseDouble(kv[1]) : kv[1]);
                    }
                    out.add(s);
                }
                HL2ListRsp rsp = new HL2ListRsp();
                rsp.vStock = out.toArray(new HL2Stock[0]);
                response.put("", 0);
                response.put("stRsp", rsp);
            });
        }
    }
}
