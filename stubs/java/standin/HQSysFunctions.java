package standin;

import com.velrodor.taf.protocol.HQSys.HAnalyData;
import com.velrodor.taf.protocol.HQSys.HDateTime;
import com.velrodor.taf.protocol.HQSys.HKLineDataReq;
import com.velrodor.taf.protocol.HQSys.HKLineDataRsp;

import java.util.List;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's day K-line (kLineData) computed from
 * the stock file's history: the last bars of the stock named by the header's market and the code,
 * oldest first, at most the number asked for.
 */
final class HQSysFunctions {

    private HQSysFunctions() {
    }

    static void register(TafStandInServer server) {
        StockFile file = server.stocks;
        server.register("kLineData", (request, response) -> {
            HKLineDataReq req = request.get("stReq", new HKLineDataReq());
            int market = req.stHeader != null ? req.stHeader.shtMarket : -1;
            StockFile.Stock s = file.get(market, req.sCode);
            List<StockFile.Bar> bars = s != null ? s.bars : java.util.Collections.<StockFile.Bar>emptyList();
            int from = req.shtWantNum > 0 ? Math.max(0, bars.size() - req.shtWantNum) : 0;
            HAnalyData[] out = new HAnalyData[bars.size() - from];
            for (int i = from; i < bars.size(); i++) {
                StockFile.Bar bar = bars.get(i);
                HAnalyData d = new HAnalyData();
                d.sttDateTime = new HDateTime();
                d.sttDateTime.iDate = bar.date;
                d.fOpen = bar.open;
                d.fHigh = bar.high;
                d.fLow = bar.low;
                d.fClose = bar.close;
                d.lVolume = (long) bar.volume;
                d.fAmount = bar.amount;
                out[i - from] = d;
            }
            HKLineDataRsp rsp = new HKLineDataRsp();
            rsp.vAnalyData = out;
            response.put("", s != null ? 0 : -1);
            response.put("stRsp", rsp);
        });
    }
}
