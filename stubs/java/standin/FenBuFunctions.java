package standin;

import com.velrodor.taf.protocol.HQSys.HZDFenBuInfo;
import com.velrodor.taf.protocol.HQSys.HZDFenbuReq;
import com.velrodor.taf.protocol.HQSys.HZDFenbuRsp;

import java.util.HashMap;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's rise/fall distribution (getZDFenBu)
 * of the stock file's stocks on their last day, the same for each type asked: how many rose, fell,
 * stayed flat, closed at their limit-up or limit-down price (10%, 20% for 300/301/688, 5% for ST,
 * from the previous close), moved 5% or more up or down, and the distribution's levels: 1 to 5 by
 * the asked width (2% when none) of the change, the largest level 5, 6 at the limit; falls the
 * same levels negated.
 */
final class FenBuFunctions {

    private FenBuFunctions() {
    }

    static void register(TafStandInServer server) {
        final StockFile file = server.stocks;
        server.register("getZDFenBu", (request, response) -> {
            HZDFenbuReq req = request.get("stReq", new HZDFenbuReq());
            double width = req.shtWitdh > 0 ? req.shtWitdh : 2;
            HZDFenbuRsp rsp = new HZDFenbuRsp();
            rsp.mapData = new HashMap<>();
            for (short type : req.vecType != null ? req.vecType : new short[0]) {
                HZDFenBuInfo info = new HZDFenBuInfo();
                info.mapFenbu = new HashMap<>();
                for (StockFile.Stock s : file.stocks) {
                    if (s.bars.isEmpty()) {
                        continue;
                    }
                    info.iTradeDate = Math.max(info.iTradeDate, s.last().date);
                    double chg = s.chg();
                    double ratio = s.code.startsWith("300") || s.code.startsWith("301") || s.code.startsWith("688") ? 0.2
                            : s.name.contains("ST") ? 0.05 : 0.1;
                    boolean up = s.price() >= Math.round(s.preClose() * (1 + ratio) * 100) / 100.0 - 0.001;
                    boolean down = s.price() <= Math.round(s.preClose() * (1 - ratio) * 100) / 100.0 + 0.001;
                    info.iRiseNum += chg > 0 ? 1 : 0;
                    info.iFallNum += chg < 0 ? 1 : 0;
                    info.iFlatNum += chg == 0 ? 1 : 0;
                    info.iZTNum += up ? 1 : 0;
                    info.iDTNum += down ? 1 : 0;
                    info.iZChg5Num += chg >= 5 ? 1 : 0;
                    info.iDChg5Num += chg <= -5 ? 1 : 0;
                    if (chg != 0) {
                        int level = up || down ? 6 : (int) Math.min(5, Math.ceil(Math.abs(chg) / width));
                        info.mapFenbu.merge((short) (chg > 0 ? level : -level), 1, Integer::sum);
                    }
                }
                rsp.mapData.put((int) type, info);
            }
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }
}
