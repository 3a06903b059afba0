package standin;

import com.velrodor.taf.protocol.HQSys.HIntervalRsp;
import com.velrodor.taf.protocol.HQSys.HPeriodRsp;
import com.velrodor.taf.protocol.HQSys.HTradePeriodTime;
import com.velrodor.taf.protocol.HQSys.HTradeTime;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's poll interval (hq_basichq getInterval),
 * from the stock file and the clock as regStatus reads them: trading while the file's last day is
 * today and the time is within 9:30 to 11:30 or 13:00 to 15:00; the interval the seconds to the end
 * of that session, else to the next session's start (Monday to Friday); the calendar version the
 * file's last day. getPeriod: the same two sessions (hhmm) on the file's last day for each market of
 * the stocks (setcodes 0 and 1).
 */
final class IntervalFunctions {

    private IntervalFunctions() {
    }

    static void register(TafStandInServer server) {
        final StockFile file = server.stocks;
        server.register("getInterval", (request, response) -> {
            int date = 0;
            for (StockFile.Stock s : file.stocks) {
                date = s.bars.isEmpty() ? date : Math.max(date, s.last().date);
            }
            Calendar now = Calendar.getInstance();
            int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
            int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            boolean trading = date == today && (minute >= 570 && minute < 690 || minute >= 780 && minute < 900);
            // Minutes from now to the session's end while trading, else to the next session's start.
            Calendar next = (Calendar) now.clone();
            next.set(Calendar.SECOND, 0);
            next.set(Calendar.MILLISECOND, 0);
            int target = trading ? (minute < 690 ? 690 : 900) : minute < 570 ? 570 : minute < 780 ? 780 : 570 + 24 * 60;
            next.add(Calendar.MINUTE, target - minute);
            while (!trading && (next.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || next.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
                next.add(Calendar.DAY_OF_MONTH, 1);
            }
            HIntervalRsp rsp = new HIntervalRsp();
            rsp.bTrading = trading;
            rsp.lInterval = Math.max(1, (next.getTimeInMillis() - now.getTimeInMillis()) / 1000);
            rsp.iSequence = date;
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getPeriod", (request, response) -> {
            int date = 0;
            for (StockFile.Stock s : file.stocks) {
                date = s.bars.isEmpty() ? date : Math.max(date, s.last().date);
            }
            HPeriodRsp rsp = new HPeriodRsp();
            rsp.vTime = new HashMap<>();
            for (StockFile.Stock s : file.stocks) {
                HTradePeriodTime time = new HTradePeriodTime();
                time.vPeriod = new HTradeTime[]{new HTradeTime(), new HTradeTime()};
                int[][] sessions = {{930, 1130}, {1300, 1500}};
                for (int i = 0; i < 2; i++) {
                    time.vPeriod[i].iTradeDate = date;
                    time.vPeriod[i].iBegTime = sessions[i][0];
                    time.vPeriod[i].iEndTime = sessions[i][1];
                }
                rsp.vTime.put((short) s.market, time);
            }
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    /** Whether a minute of the day (570 is 9:30) has its slot on a day's minute chart: 9:30 to 11:30, 13:01 to 15:00. */
    static boolean tradeMinute(int minute) {
        return minute >= 570 && minute <= 690 || minute > 780 && minute <= 900;
    }
}
