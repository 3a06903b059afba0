package standin;

import com.velrodor.taf.protocol.HQSys.HRzrqData;
import com.velrodor.taf.protocol.HQSys.HRzrqRsp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's margin trading balances (getRzrq,
 * protocol written from the app's caller) from rzrq.csv: the market's financing and securities
 * lending balances of each trade day up to the stock file's last day, oldest first.
 */
final class RzrqFunctions {

    private RzrqFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final List<HRzrqData> days = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "rzrq.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] r = line.split(",");
                HRzrqData d = new HRzrqData();
                d.iDate = Integer.parseInt(r[0]);
                d.dFinanceBalance = Double.parseDouble(r[1]);
                d.dSecurityBalance = Double.parseDouble(r[2]);
                days.add(d);
            }
        }
        int last = 0;
        for (StockFile.Stock s : server.stocks.stocks) {
            last = s.bars.isEmpty() ? last : Math.max(last, s.last().date);
        }
        final int lastDate = last;
        server.register("getRzrq", (request, response) -> {
            List<HRzrqData> out = new ArrayList<>();
            for (HRzrqData d : days) {
                if (d.iDate <= lastDate) {
                    out.add(d);
                }
            }
            out.sort((a, b) -> Integer.compare(a.iDate, b.iDate));
            HRzrqRsp rsp = new HRzrqRsp();
            rsp.vData = out.toArray(new HRzrqData[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }
}
