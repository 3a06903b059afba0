package standin;

import com.velrodor.taf.protocol.HQExtend.HRecommend;
import com.velrodor.taf.protocol.HQExtend.HTSRecommendReq;
import com.velrodor.taf.protocol.HQExtend.HTSRecommendRsp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the TAF stand-in server: the HQExtend servant's theme picks of a day (getTSRecommend),
 * from themes.csv and the stock file, on the asked day (the last trade day when none): the iTSSize
 * themes with the day's biggest change (their change in percent, limit-up count, count of members up
 * PoolFunctions.SURGE percent or more, and drive), the iSBSize themes that led the most of the ten days up to it (the days first, the days
 * among the first iTSSize), and the iDZSize themes with the most limit-up members that day.
 */
final class TSRecommendFunctions {

    /** The days looked back over for the leading themes. */
    static final int DAYS = 10;

    private TSRecommendFunctions() {
    }

    static void register(TafStandInServer server, ThemeFile themes) {
        server.register("getTSRecommend", (request, response) -> {
            HTSRecommendReq req = request.get("stReq", new HTSRecommendReq());
            int date = PoolFunctions.day(themes, req.iDate);
            List<ThemeFile.Theme> byChg = themes.ranked(null, date, ThemeFile.CHG);
            List<ThemeFile.Theme> byZt = themes.ranked(null, date, ThemeFile.ZT);
            List<Integer> dates = themes.dates();
            List<Integer> days = dates.subList(Math.max(0, dates.indexOf(date) + 1 - DAYS), dates.indexOf(date) + 1);
            Map<ThemeFile.Theme, int[]> led = new HashMap<>();
            for (int d : days) {
                List<ThemeFile.Theme> ranked = themes.ranked(null, d, ThemeFile.CHG);
                for (int i = 0; i < Math.min(req.iTSSize, ranked.size()); i++) {
                    int[] n = led.computeIfAbsent(ranked.get(i), k -> new int[2]);
                    n[0] += i == 0 ? 1 : 0;
                    n[1]++;
                }
            }
            List<ThemeFile.Theme> leaders = new ArrayList<>(led.keySet());
            leaders.sort(Comparator.comparingInt((ThemeFile.Theme t) -> led.get(t)[0]).thenComparingInt(t -> led.get(t)[1]).reversed());
            HTSRecommendRsp rsp = new HTSRecommendRsp();
            rsp.vTS = picks(themes, byChg, req.iTSSize, date, led);
            rsp.vSB = picks(themes, leaders, req.iSBSize, date, led);
            rsp.vDZ = picks(themes, byZt, req.iDZSize, date, led);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    private static HRecommend[] picks(ThemeFile themes, List<ThemeFile.Theme> list, int size, int date, Map<ThemeFile.Theme, int[]> led) {
        List<HRecommend> out = new ArrayList<>();
        for (ThemeFile.Theme t : list.subList(0, Math.min(Math.max(size, 0), list.size()))) {
            HRecommend r = new HRecommend();
            r.market = t.market;
            r.code = t.code;
            r.name = t.name;
            r.chg = themes.value(t, date, ThemeFile.CHG);
            r.ztCount = (int) themes.value(t, date, ThemeFile.ZT);
            for (StockFile.Stock s : themes.members(t)) r.iCount += ThemeFile.chg(s, date) >= PoolFunctions.SURGE ? 1 : 0;
            r.sDriveContent = t.drive;
            int[] n = led.getOrDefault(t, new int[2]);
            r.chooseDays = n[0];
            r.totalDays = n[1];
            out.add(r);
        }
        return out.toArray(new HRecommend[0]);
    }
}
