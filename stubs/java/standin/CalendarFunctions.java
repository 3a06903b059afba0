package standin;

import com.velrodor.taf.protocol.HQSys.GetMarketTradeCaleReq;
import com.velrodor.taf.protocol.HQSys.GetMarketTradeCaleRsp;
import com.velrodor.taf.protocol.HQSys.MarketTradeCaleUnit;
import com.velrodor.taf.protocol.HQSys.TradeCale;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Part of the TAF stand-in server: the HQSys servant's trade calendar (getMarketTradeCale): for
 * each market unit asked for, every day from its start to its end date, status 1 (a trade day)
 * from Monday to Friday and 0 at the weekend; the stand-in knows no holidays.
 */
final class CalendarFunctions {

    private CalendarFunctions() {
    }

    static void register(TafStandInServer server) {
        server.register("getMarketTradeCale", (request, response) -> {
            GetMarketTradeCaleReq req = request.get("stReq", new GetMarketTradeCaleReq());
            GetMarketTradeCaleRsp rsp = new GetMarketTradeCaleRsp();
            rsp.mapTradeCale = new HashMap<>();
            if (req.vMarketUnit != null) {
                for (MarketTradeCaleUnit unit : req.vMarketUnit) {
                    rsp.mapTradeCale.put(unit.shtMarket, days(unit.iStartDate, unit.iEndDate));
                }
            }
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    private static TradeCale[] days(int start, int end) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(start / 10000, start / 100 % 100 - 1, start % 100);
        List<TradeCale> out = new ArrayList<>();
        for (int date = start; date <= end; day.add(Calendar.DATE, 1),
                date = day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DATE)) {
            int weekDay = day.get(Calendar.DAY_OF_WEEK);
            TradeCale cale = new TradeCale();
            cale.iDate = date;
            cale.shtStatus = (short) (weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY ? 0 : 1);
            out.add(cale);
        }
        return out.toArray(new TradeCale[0]);
    }
}
