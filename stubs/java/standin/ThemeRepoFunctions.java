package standin;

import com.velrodor.taf.protocol.HQSys.HBlockIndexHq;
import com.velrodor.taf.protocol.HQSys.HStockHq;
import com.velrodor.taf.protocol.HQSys.HStockSimHq;
import com.velrodor.taf.protocol.HQSys.HType2StockRsp;
import com.velrodor.taf.protocol.HQSys.HType2StockSimpleReq;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the TAF stand-in server: the HQSys quote servant's type2StockSimple for the theme library's
 * list types 122 to 125 (other types go on to BlockFunctions): the themes of themes.csv over the period
 * asked as the column (1 the last day, 39 three days, 38 five days, 68 the month), each with its
 * members' mean change over it (history.csv), in percent and in price, and over the last 3 and 5 days
 * (the block quote's, which the bubbles of those periods show); 122 most new members first, 123
 * fewest (members of the theme or its sub-themes listed in the period), ties by the change; 124 the
 * biggest change first, 125 the smallest.
 */
final class ThemeRepoFunctions {

    private ThemeRepoFunctions() {
    }

    static void register(TafStandInServer server, ThemeFile themes) {
        final TafStandInServer.Function lists = server.function("type2StockSimple");
        server.register("type2StockSimple", (request, response) -> {
            HType2StockSimpleReq req = request.get("stReq", new HType2StockSimpleReq());
            int type = req.vType != null && req.vType.length > 0 ? req.vType[0] : 0;
            if (type < 122 || type > 125) {
                lists.call(request, response);
                return;
            }
            int start = start(themes, req.eColumn == 1 ? 1 : req.eColumn == 39 ? 3 : req.eColumn == 38 ? 5 : 0);
            List<HStockHq> list = new ArrayList<>();
            Map<String, Integer> news = new HashMap<>();
            for (ThemeFile.Theme th : themes.themes) {
                HStockHq hq = new HStockHq();
                hq.shtSetcode = (short) th.market;
                hq.sCode = th.code;
                hq.sName = th.name;
                hq.shtPrecise = 2;
                hq.stSimHq = new HStockSimHq();
                double[] chg = chg(themes, th, start);
                hq.stSimHq.fChgRatio = chg[0];
                hq.stSimHq.fChgValue = chg[1];
                hq.stBlockHq = periods(themes, th, new HBlockIndexHq());
                news.put(th.code, newMembers(themes, th, start).size());
                list.add(hq);
            }
            Comparator<HStockHq> order = Comparator.comparingDouble(hq -> hq.stSimHq.fChgRatio);
            if (type <= 123) {
                order = Comparator.<HStockHq>comparingInt(hq -> news.get(hq.sCode)).thenComparing(order);
            }
            list.sort(type % 2 == 0 ? order.reversed() : order);
            int to = req.iWantNum > 0 ? Math.min(req.iWantNum, list.size()) : list.size();
            HType2StockRsp rsp = new HType2StockRsp();
            rsp.vStock = list.subList(0, to).toArray(new HStockHq[0]);
            rsp.iTotalNum = list.size();
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    /** The period's first day: the last n trade days, or (n 0) the last day's month. */
    static int start(ThemeFile themes, int n) {
        List<Integer> dates = themes.dates();
        if (dates.isEmpty()) return 0;
        if (n > 0) return dates.get(Math.max(dates.size() - n, 0));
        int last = dates.get(dates.size() - 1);
        for (int d : dates) {
            if (d / 100 == last / 100) return d;
        }
        return last;
    }

    /**
     * The theme's members' mean change from the close before start (or their first bar) to the last close: in percent, and in
     * price (their equal-weighted index on their mean base, so of the percent's sign, as a block's quote is); and that base.
     */
    static double[] chg(ThemeFile themes, ThemeFile.Theme theme, int start) {
        double sum = 0, value = 0;
        int n = 0;
        for (StockFile.Stock s : themes.members(theme)) {
            for (int i = 0; i < s.bars.size(); i++) {
                if (s.bars.get(i).date >= start) {
                    double base = s.bars.get(Math.max(i - 1, 0)).close;
                    sum += (s.price() - base) / base * 100;
                    value += base;
                    n++;
                    break;
                }
            }
        }
        return n == 0 ? new double[3] : new double[] {sum / n, value / n * sum / n / 100, value / n};
    }

    /** The block quote's 3- and 5-day changes: the theme's members' mean change (percent) over the last 3 and 5 trade days. */
    static HBlockIndexHq periods(ThemeFile themes, ThemeFile.Theme theme, HBlockIndexHq hq) {
        hq.d3DayChg = chg(themes, theme, start(themes, 3))[0];
        hq.d5DayChg = chg(themes, theme, start(themes, 5))[0];
        return hq;
    }

    /** The members of the theme and its sub-themes whose theme was listed on start or later. */
    private static Set<StockFile.Stock> newMembers(ThemeFile themes, ThemeFile.Theme theme, int start) {
        Set<StockFile.Stock> set = new HashSet<>(theme.listed >= start ? theme.own : new ArrayList<>());
        for (ThemeFile.Theme child : themes.children(theme)) set.addAll(newMembers(themes, child, start));
        return set;
    }
}
