package standin;

import com.velrodor.taf.protocol.HQExtend.E_QTEXT_SORT_METHOD;
import com.velrodor.taf.protocol.HQExtend.HBS;
import com.velrodor.taf.protocol.HQExtend.HQtExtend;
import com.velrodor.taf.protocol.HQExtend.HStockExtDetailReq;
import com.velrodor.taf.protocol.HQExtend.HStockExtRsp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the TAF stand-in server: the HQExtend servant's (stockextapp) stock list detail
 * (stockExtDetail): the quotes of the named stocks, else of the members of the block (blocks.csv)
 * that its text or id names or of the theme (themes.csv, else theme_list.csv) its text names (none
 * when its text names neither), else of all the stock file's stocks, sorted by the column asked as
 * stockExtRank sorts, a page of them with the whole list's count (a theme's members with their position of
 * theme_positions.csv). List type 5 asks the themes of a
 * category (themes.csv; 9999900000 all, ...01 to ...03 a level, or the level of filter 3), ranked on the
 * asked day by the column (change, limit-ups or rise ratio), each with its members' counts and leader,
 * its listed day, its signal (type 1255: up or down, for how many days in a row) and its days on the
 * list of the 10 days to the asked day (as getTSRankInfo counts them).
 */
final class ExtDetailFunctions {

    private ExtDetailFunctions() {
    }

    static void register(TafStandInServer server, File dataDir, ThemeFile themes) throws IOException {
        final StockFile file = server.stocks;
        final List<String[]> blocks = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "blocks.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                blocks.add(line.split(","));
            }
        }
        final List<String[]> themeList = AlarmFunctions.rows(new File(dataDir, "theme_list.csv"), 7);
        final Map<String, String> positions = HQExtendFunctions.positions(dataDir);
        server.register("stockExtDetail", (request, response) -> {
            HStockExtDetailReq req = request.get("stReq", new HStockExtDetailReq());
            if (req.iType == 5) {
                response.put("", 0);
                response.put("stRsp", themeList(themes, req));
                return;
            }
            ThemeFile.Theme theme = themes.get(req.sExt);
            List<StockFile.Stock> list = theme != null ? new ArrayList<>(themes.members(theme)) : new ArrayList<>();
            for (String[] r : blocks) {
                StockFile.Stock s = file.get(Integer.parseInt(r[3]), r[4]);
                if ((r[1].equals(req.sExt) || r[1].equals(String.valueOf(req.iId))) && s != null) {
                    list.add(s);
                }
            }
            for (String[] r : list.isEmpty() ? themeList : new ArrayList<String[]>()) {
                for (String m : r[1].equals(req.sExt) ? r[6].split(" ") : new String[0]) list.add(file.get(Integer.parseInt(m.split(":")[0]), m.split(":")[1]));
            }
            // A text that names no block or theme (a stock's code, say) has no members.
            if (list.isEmpty() && req.sExt.isEmpty() || req.vStock != null && req.vStock.length > 0) {
                list = HQExtendFunctions.select(file, req.vStock, true);
            }
            Comparator<StockFile.Stock> order = HQExtendFunctions.column(req.eColumn);
            if (order != null && req.eSort != E_QTEXT_SORT_METHOD._E_QTEXT_SORT_DEFAULT) {
                list.sort(req.eSort == E_QTEXT_SORT_METHOD._E_QTEXT_SORT_DESCEN ? order.reversed() : order);
            }
            int from = Math.min(Math.max(req.iStart, 0), list.size());
            int to = req.iSize > 0 ? Math.min(from + req.iSize, list.size()) : list.size();
            HQtExtend[] quotes = new HQtExtend[to - from];
            for (int i = from; i < to; i++) {
                StockFile.Stock s = list.get(i);
                HQtExtend q = new HQtExtend();
                q.market = (short) s.market;
                q.code = s.code;
                q.name = s.name;
                q.price = s.price();
                q.chg = s.chg();
                q.turnover = s.turnover;
                q.openChg = s.openChg();
                // A theme's member gets its position (theme_positions.csv) in its deepest theme having one.
                for (ThemeFile.Theme t : theme != null ? themes.themesOf(s) : new ArrayList<ThemeFile.Theme>()) {
                    if (q.position.isEmpty()) q.position = positions.getOrDefault(t.code + ":" + s.market + ":" + s.code, "");
                }
                quotes[i - from] = q;
            }
            response.put("", 0);
            response.put("stRsp", new HStockExtRsp(0, true, quotes, list.size(), 0, HQExtendFunctions.lastDate(file)));
        });
    }

    /** The asked day (date, 0 the last) of list type 5. */
    static int day(ThemeFile themes, long date) {
        int day = themes.lastDate();
        for (int d : themes.dates()) {
            if (date > 0 && d > date) break;
            day = d;
        }
        return day;
    }

    /** List type 5's themes: the category's (the text, or the level of filter 3), ranked on day by the column in the asked order. */
    static List<ThemeFile.Theme> ranked(ThemeFile themes, int day, Map<Integer, Integer> flags, String category, int column, int sort) {
        Integer level = flags != null ? flags.get(3) : null;
        List<ThemeFile.Theme> list = themes.ranked(level != null ? "999990000" + level : category, day, column);
        if (sort == E_QTEXT_SORT_METHOD._E_QTEXT_SORT_ASCEND) java.util.Collections.reverse(list);
        return list;
    }

    private static HStockExtRsp themeList(ThemeFile themes, HStockExtDetailReq req) {
        int day = day(themes, req.lDate);
        List<ThemeFile.Theme> list = ranked(themes, day, req.mapIncFlag, req.sExt, req.eColumn, req.eSort);
        int from = Math.min(Math.max(req.iStart, 0), list.size());
        int to = req.iSize > 0 ? Math.min(from + req.iSize, list.size()) : list.size();
        HQtExtend[] quotes = new HQtExtend[to - from];
        for (int i = from; i < to; i++) {
            ThemeFile.Theme t = list.get(i);
            HQtExtend q = new HQtExtend();
            q.market = (short) t.market;
            q.code = t.code;
            q.name = t.name;
            q.chg = themes.value(t, day, ThemeFile.CHG);
            q.ztCount = (int) themes.value(t, day, ThemeFile.ZT);
            q.riseRatio = themes.value(t, day, ThemeFile.RISE);
            q.iIPODate = t.listed;
            q.vBS = new HBS[] {signal(themes, t, day)};
            q.day10ChgOnListCount = ThemeExtFunctions.unit(themes, t, themes.dates(), day).day10ChgOnListCount;
            double lead = Double.NEGATIVE_INFINITY;
            for (StockFile.Stock s : themes.members(t)) {
                double c = ThemeFile.chg(s, day);
                if (Double.isNaN(c)) continue;
                q.totalNum++;
                if (c > 0) q.iUp++;
                else if (c < 0) q.iDown++;
                else q.iEqual++;
                int boards = LimitBoardFunctions.boards(s, day);
                q.maxLb = Math.max(q.maxLb, boards);
                if (boards == 1) q.lb1Num++;
                if (c > lead) {
                    lead = c;
                    q.leadMarket = (short) s.market;
                    q.leadCode = s.code;
                    q.leadName = s.name;
                    q.leadChg = c;
                }
            }
            quotes[i - from] = q;
        }
        return new HStockExtRsp(0, true, quotes, list.size(), 0, day);
    }

    /** A theme's signal (type 1255, guess): buy when its change on day is up, sell when down, for the days in a row with that sign. */
    private static HBS signal(ThemeFile themes, ThemeFile.Theme t, int day) {
        double last = themes.value(t, day, ThemeFile.CHG);
        List<Integer> dates = themes.dates();
        int days = 0;
        for (int i = dates.indexOf(day); i >= 0 && last != 0 && Math.signum(themes.value(t, dates.get(i), ThemeFile.CHG)) == Math.signum(last); i--) {
            days++;
        }
        return new HBS(1255, last > 0 ? 1 : 0, last < 0 ? 1 : 0, days);
    }
}
