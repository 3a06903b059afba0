package standin;

import com.velrodor.taf.protocol.GarlaZo.FHisFactorData;
import com.velrodor.taf.protocol.GarlaZo.FHisFactorReq;
import com.velrodor.taf.protocol.GarlaZo.FHisFactorRsp;
import com.velrodor.taf.protocol.GarlaZo.FMarketCopyWriter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the TAF stand-in server: the GarlaZo servant's history factors (getHisFactorData), of
 * the one factor kept here, the market copy (type 7): over the stock file's stocks on their last
 * day, the heat is the share of rising stocks (%), the trend counts risers and fallers, the fund
 * sums the day's amount and the making-money text gives the mean change; the heat's band in
 * stubs/server/market_copy.csv gives level, short-term word and position rate. Other factor types
 * are not kept and fail.
 */
final class HisFactorFunctions {

    private HisFactorFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final List<String[]> bands = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "market_copy.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                bands.add(line.split(","));
            }
        }
        final StockFile file = server.stocks;
        server.register("getHisFactorData", (request, response) -> {
            FHisFactorReq req = request.get("stReq", new FHisFactorReq());
            if (req.eHisFactorType != 7) {
                throw new UnsupportedOperationException("factor type " + req.eHisFactorType + " not kept");
            }
            FMarketCopyWriter copy = new FMarketCopyWriter();
            int up = 0;
            int down = 0;
            int count = 0;
            double amount = 0;
            double chg = 0;
            for (StockFile.Stock s : file.stocks) {
                if (s.bars.isEmpty()) {
                    continue;
                }
                copy.nDate = Math.max(copy.nDate, s.last().date);
                up += s.chg() > 0 ? 1 : 0;
                down += s.chg() < 0 ? 1 : 0;
                amount += s.last().amount;
                chg += s.chg();
                count++;
            }
            copy.dMarketHot = up + down == 0 ? 0 : Math.round(10000.0 * up / (up + down)) / 100.0;
            for (String[] band : bands) {
                if (copy.dMarketHot >= Double.parseDouble(band[0])) {
                    copy.sLevel = band[1];
                    copy.sShortTerm = band[2];
                    copy.sPositionRate = band[3];
                }
            }
            copy.sTrend = String.format(Locale.ROOT, "上涨%d家，下跌%d家", up, down);
            copy.sFund = String.format(Locale.ROOT, "成交额%.2f亿", amount / 1e8);
            copy.sMakeMoney = String.format(Locale.ROOT, "平均涨幅%.2f%%", count == 0 ? 0 : chg / count);
            FHisFactorData data = new FHisFactorData();
            data.nDate = copy.nDate;
            data.stMarketCopyWriter = copy;
            FHisFactorRsp rsp = new FHisFactorRsp();
            rsp.vecHisFactorData = new FHisFactorData[]{data};
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }
}
