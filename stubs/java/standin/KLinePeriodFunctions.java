package standin;

import com.velrodor.taf.protocol.HQSys.HAnalyData;
import com.velrodor.taf.protocol.HQSys.HKLineDataByPeriodReq;
import com.velrodor.taf.protocol.HQSys.HKLineDataByPeriodRsp;
import com.velrodor.taf.protocol.HQSys.HStockAnalyData;
import com.velrodor.taf.protocol.HQSys.HStockDatePeriod;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's day K-lines of several stocks over a
 * period (kLineDataByPeriod), from the stock file's history: for each asked stock the bars from
 * its start day to its end day (0 leaves that side open), oldest first, the last iNum of them when
 * a count is asked; a stock the file lacks comes back with no bars.
 */
final class KLinePeriodFunctions {

    private KLinePeriodFunctions() {
    }

    static void register(TafStandInServer server) {
        final StockFile file = server.stocks;
        server.register("kLineDataByPeriod", (request, response) -> {
            HKLineDataByPeriodReq req = request.get("stReq", new HKLineDataByPeriodReq());
            List<HStockAnalyData> out = new ArrayList<>();
            for (HStockDatePeriod p : req.vStockDatePeriod != null ? req.vStockDatePeriod : new HStockDatePeriod[0]) {
                if (p == null || p.stStock == null) continue;
                StockFile.Stock s = file.get(p.stStock.shtSetcode, p.stStock.sCode);
                List<HAnalyData> bars = new ArrayList<>();
                for (StockFile.Bar bar : s != null ? s.bars : new ArrayList<StockFile.Bar>()) {
                    if ((p.iStartDate > 0 && bar.date < p.iStartDate) || (p.iEndDate > 0 && bar.date > p.iEndDate)) continue;
                    bars.add(HQSysFunctions.analyData(bar));
                }
                if (p.iNum > 0 && bars.size() > p.iNum) bars = bars.subList(bars.size() - p.iNum, bars.size());
                HStockAnalyData a = new HStockAnalyData();
                a.stStock = p.stStock;
                a.vAnalayData = bars.toArray(new HAnalyData[0]);
                out.add(a);
            }
            HKLineDataByPeriodRsp rsp = new HKLineDataByPeriodRsp();
            rsp.vStockAnalyData = out.toArray(new HStockAnalyData[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }
}
