package standin;

import com.velrodor.taf.protocol.HQSys.HStockHq;
import com.velrodor.taf.protocol.HQSys.OptStockHqEx;
import com.velrodor.taf.protocol.HQSys.OptStockHqExReq;
import com.velrodor.taf.protocol.HQSys.OptStockHqExRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's watchlist quotes (optStockHqEx): for
 * each code asked for, in the order asked, the quote that stockHq gives (name, last day's price,
 * change, change ratio in percent, open, high, low, previous close, volume, amount; a theme's or a
 * block's as stockHq quotes it), a stock's turnover, and its change in percent over 5, 10 and 20 trading
 * days and since the month's, the quarter's and the year's start, from the history's closes (0 where
 * the history is too short); a code quoted by none comes back with its code alone.
 */
final class OptFunctions {

    private OptFunctions() {
    }

    static void register(TafStandInServer server) {
        StockFile file = server.stocks;
        server.register("optStockHqEx", (request, response) -> {
            OptStockHqExReq req = request.get("stReq", new OptStockHqExReq());
            List<OptStockHqEx> out = new ArrayList<>();
            for (HStockHq hq : HQSysFunctions.quotes(server.function("stockHq"), req.vStock)) {
                out.add(quote(file, hq));
            }
            OptStockHqExRsp rsp = new OptStockHqExRsp();
            rsp.vOptStockHqEx = out.toArray(new OptStockHqEx[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    private static OptStockHqEx quote(StockFile file, HStockHq hq) {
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
        StockFile.Stock s = file.get(hq.shtSetcode, hq.sCode);
        if (s == null) {
            return ex;
        }
        ex.fTurnoverRate = s.turnover;
        int date = s.last().date;
        ex.f5DayChg = chgFrom(s, back(s, 5));
        ex.f10DayChg = chgFrom(s, back(s, 10));
        ex.f20DayChg = chgFrom(s, back(s, 20));
        ex.fMonthChg = chgFrom(s, s.barOn(date / 100 * 100));
        ex.fSeasonChg = chgFrom(s, s.barOn(date / 10000 * 10000 + ((date / 100 % 100 - 1) / 3 * 3 + 1) * 100));
        ex.fThisYearChg = chgFrom(s, s.barOn(date / 10000 * 10000 + 100));
        return ex;
    }

    /** The bar n trading days before the last one, or null when the file holds fewer. */
    private static StockFile.Bar back(StockFile.Stock s, int n) {
        return s.bars.size() > n ? s.bars.get(s.bars.size() - 1 - n) : null;
    }

    /** The last price's change in percent against the close of bar from; 0 without that bar. */
    private static double chgFrom(StockFile.Stock s, StockFile.Bar from) {
        return from == null ? 0 : (s.price() - from.close) / from.close * 100;
    }
}
