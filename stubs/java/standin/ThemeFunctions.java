package standin;

import com.velrodor.taf.protocol.SpecialTheme.HStock;
import com.velrodor.taf.protocol.SpecialTheme.HTSRankData;
import com.velrodor.taf.protocol.SpecialTheme.HTSRankReq;
import com.velrodor.taf.protocol.SpecialTheme.HTSRankRsp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Part of the TAF stand-in server: the theme servant's theme rank (specialTheme, getTSRank): for each
 * asked level the themes of themes.csv of that level (level 0: all of them, guess), by the last day's
 * change, highest first, cut to the page asked for (uiStart, uiCount), with price and change ratio in
 * percent as stockHq quotes a theme, the whole list's size as the total.
 */
final class ThemeFunctions {

    private ThemeFunctions() {
    }

    static void register(TafStandInServer server, ThemeFile themes) {
        server.register("getTSRank", (request, response) -> {
            HTSRankReq req = request.get("stReq", new HTSRankReq());
            int date = themes.lastDate();
            HTSRankRsp rsp = new HTSRankRsp(0, 0, true, new HashMap<>());
            for (int level : req.vLevel != null ? req.vLevel : new int[0]) {
                List<ThemeFile.Theme> list = new ArrayList<>();
                for (ThemeFile.Theme t : themes.themes) {
                    if (level == 0 || t.level == level) {
                        list.add(t);
                    }
                }
                list.sort(Comparator.comparingDouble((ThemeFile.Theme t) -> themes.value(t, date, ThemeFile.CHG)).reversed());
                int from = (int) Math.min(Math.max(req.uiStart, 0), list.size());
                int to = req.uiCount > 0 ? (int) Math.min(from + req.uiCount, list.size()) : list.size();
                HTSRankData[] page = new HTSRankData[to - from];
                for (int i = from; i < to; i++) {
                    ThemeFile.Theme t = list.get(i);
                    double[] day = ThemeRepoFunctions.chg(themes, t, date);
                    page[i - from] = new HTSRankData(new HStock(t.market, t.code, t.name), day[2] + day[1], themes.value(t, date, ThemeFile.CHG));
                }
                rsp.iTotal = list.size();
                rsp.bEnd = to >= list.size();
                rsp.mapData.put(level, page);
            }
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }
}
