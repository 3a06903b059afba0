package standin;

import com.velrodor.taf.protocol.HQSys.HStockHq;
import com.velrodor.taf.protocol.HQSys.HStockUnique;
import com.velrodor.taf.protocol.HQSys.OptStockHqEx;
import com.velrodor.taf.protocol.HQSys.OptStockHqExReq;
import com.velrodor.taf.protocol.HQSys.OptStockHqExRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's watchlist quotes (optStockHqEx): for
 * each stock asked for, in the order asked, the quote that stockHq gives (name, last day's price,
 * change, change ratio in percent, open, high, low, previous close, volume, amount) and the file's
 * turnover; a stock the file lacks comes back with its code alone.
 */
final class OptFunctions {

    private OptFunctions() {
    }

    static void register(TafStandInServer server) {
        StockFile file = server.stocks;
        server.register("optStockHqEx", (request, response) -> {
            OptStockHqExReq req = request.get("stReq", new OptStockHqExReq());
            List<OptStockHqEx> out = new ArrayList<>();
            if (req.vStock != null) {
                for (HStockUnique u : req.vStock) {
                    if (u != null) {
                        out.add(quote(file, u.shtSetcode, u.sCode));
                    }
                }
            }
            OptStockHqExRsp rsp = new OptStockHqExRsp();
            rsp.vOptStockHqEx = out.toArray(new OptStockHqEx[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    private static OptStockHqEx quote(StockFile file, short setcode, String code) {
        HStockHq hq = HQSysFunctions.quote(file, setcode, code);
        OptStockHqEx ex = new OptStockHqEx();
        ex.shtSetcode = hq.shtSetcode;
        ex.sCode = hq.sCode;
        if (hq.stSimHq == null) {
            return ex;
        }
        ex.sName = hq.sName;
        ex.precise = hq.shtPrecise;
        ex.fNowPrice = hq.stSimHq.fNowPrice;
        ex.fChgValue = hq.stSimHq.fChgValue;
        ex.fChg = hq.stSimHq.fChgRatio;
        ex.dOpen = hq.stSimHq.fOpen;
        ex.dHigh = hq.stSimHq.fHigh;
        ex.dLow = hq.stSimHq.fLow;
        ex.dPreClose = hq.stSimHq.fClose;
        ex.lVolume = hq.stSimHq.lVolume;
        ex.dAmount = hq.stSimHq.fAmount;
        ex.fTurnoverRate = file.get(setcode, code).turnover;
        return ex;
    }
}
