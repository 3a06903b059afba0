package standin;

import com.velrodor.taf.protocol.HQExtend.E_QTEXT_SORT_METHOD;
import com.velrodor.taf.protocol.HQExtend.HIndexStockInfo;
import com.velrodor.taf.protocol.HQExtend.HIndexTC2StockReq;
import com.velrodor.taf.protocol.HQExtend.HIndexTC2StockRsp;
import com.velrodor.taf.protocol.HQExtend.HIndexTCReq;
import com.velrodor.taf.protocol.HQExtend.HIndexTCRsp;
import com.velrodor.taf.protocol.HQExtend.HNodeDrive;
import com.velrodor.taf.protocol.HQExtend.HNodeInfo;
import com.velrodor.taf.protocol.HQExtend.HStock2TCNode;
import com.velrodor.taf.protocol.HQExtend.HStock2TCPath;
import com.velrodor.taf.protocol.HQExtend.HStock2TCUnit;
import com.velrodor.taf.protocol.HQExtend.HStock2TSInfoReq;
import com.velrodor.taf.protocol.HQExtend.HStock2TSInfoRsp;
import com.velrodor.taf.protocol.HQExtend.HStock2TSPathReq;
import com.velrodor.taf.protocol.HQExtend.HStock2TSPathRsp;
import com.velrodor.taf.protocol.HQExtend.HStockID;
import com.velrodor.taf.protocol.HQExtend.HStrongSubTC;
import com.velrodor.taf.protocol.HQExtend.HTCStrongStockReq;
import com.velrodor.taf.protocol.HQExtend.HTCStrongStockRsp;
import com.velrodor.taf.protocol.HQExtend.HTCTreeReq;
import com.velrodor.taf.protocol.HQExtend.HTCTreeRsp;
import com.velrodor.taf.protocol.HQExtend.HTSNode;
import com.velrodor.taf.protocol.HQExtend.HTreeNode;
import com.velrodor.taf.protocol.HQExtend.HTSCycle;
import com.velrodor.taf.protocol.HQExtend.HTSCycleReq;
import com.velrodor.taf.protocol.HQExtend.HTSCycleRsp;
import com.velrodor.taf.protocol.HQExtend.HTSHisRankInfo;
import com.velrodor.taf.protocol.HQExtend.HTSHisUnit;
import com.velrodor.taf.protocol.HQExtend.HTSRankInfoReq;
import com.velrodor.taf.protocol.HQExtend.HTSRankInfoRsp;
import com.velrodor.taf.protocol.HQExtend.HTSStockCycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Part of the TAF stand-in server: the HQExtend servant's (stockextapp) theme functions, from the
 * themes of themes.csv and their day figures (ThemeFile): a theme's day-by-day ranks
 * (getTSRankInfo), the theme wheel, each day's themes by a figure (getTSCycle), the theme tree a
 * theme (or a stock's deepest theme) belongs to with each node's figures (getTCTree), a theme's
 * sub-themes (getTCStrongStock: the groups of a theme table), and a stock's
 * theme paths, one unit a level-1 theme, with the drives of its themes (getStock2TSInfo), and a stock's
 * themes with their days on the list of the 10 days up to a date (getIndexTC, field 13), a theme's
 * member stocks with their day's change (getIndexTC2Stock, field 1) and a stock's theme paths, its
 * level-1 theme down to each theme it is a direct member of (getStock2TSPath).
 */
final class ThemeExtFunctions {

    private ThemeExtFunctions() {
    }

    static void register(TafStandInServer server, ThemeFile themes) {
        server.register("getTSRankInfo", (request, response) -> {
            HTSRankInfoReq req = request.get("stReq", new HTSRankInfoReq());
            ThemeFile.Theme theme = req.stock != null ? themes.get(req.stock.code) : null;
            List<Integer> dates = themes.dates();
            HTSRankInfoRsp rsp = new HTSRankInfoRsp();
            rsp.iTotal = dates.size();
            if (theme != null) {
                List<HTSHisUnit> units = new ArrayList<>();
                for (int date : page(dates, req.iType, req.iStart, req.iSize, req.iStartDate)) {
                    units.add(unit(themes, theme, dates, date));
                }
                rsp.data = new HTSHisRankInfo(new HStockID(theme.market, theme.code, theme.name), units.toArray(new HTSHisUnit[0]));
                for (int date : dates) {
                    if (themes.rank(theme, date, ThemeFile.CHG) == 1) rsp.iOnTop++;
                }
            }
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getTSCycle", (request, response) -> {
            HTSCycleReq req = request.get("stReq", new HTSCycleReq());
            List<Integer> dates = themes.dates();
            List<Integer> asked;
            if (req.iReqType == 0) {
                // By date: the iSize days up to lDate (0: the last day).
                List<Integer> upTo = new ArrayList<>();
                for (int d : dates) {
                    if (req.lDate <= 0 || d <= req.lDate) upTo.add(d);
                }
                int n = req.iSize > 0 ? Math.min(req.iSize, upTo.size()) : upTo.size();
                asked = upTo.subList(upTo.size() - n, upTo.size());
            } else {
                // By place: iStart counts back from the last day, |iSize| days from there.
                int size = Math.abs(req.iSize);
                int to = Math.max(dates.size() - Math.max(req.iStart, 0), 0);
                int from = size > 0 ? Math.max(to - size, 0) : 0;
                asked = dates.subList(from, to);
            }
            List<HTSCycle> cycles = new ArrayList<>();
            for (int date : asked) {
                List<ThemeFile.Theme> ranked = themes.ranked(req.sBlockId, date, req.eColumn);
                if (req.eSort == E_QTEXT_SORT_METHOD._E_QTEXT_SORT_ASCEND) Collections.reverse(ranked);
                int n = req.iCount > 0 ? Math.min(req.iCount, ranked.size()) : ranked.size();
                HTSStockCycle[] items = new HTSStockCycle[n];
                for (int i = 0; i < n; i++) {
                    ThemeFile.Theme th = ranked.get(i);
                    HTSStockCycle c = new HTSStockCycle();
                    c.m = th.market;
                    c.c = th.code;
                    c.n = th.name;
                    c.f = themes.value(th, date, req.eColumn);
                    c.t = (byte) (0x10 << (th.level - 1));
                    items[i] = c;
                }
                cycles.add(new HTSCycle(date, items));
            }
            HTSCycleRsp rsp = new HTSCycleRsp();
            rsp.vData = cycles.toArray(new HTSCycle[0]);
            rsp.iTotal = dates.size();
            rsp.bEnd = asked.isEmpty() || asked.get(0).equals(dates.get(0));
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        registerTrees(server, themes);
        registerIndexThemes(server, themes);
    }

    private static void registerTrees(TafStandInServer server, ThemeFile themes) {
        server.register("getTCTree", (request, response) -> {
            HTCTreeReq req = request.get("stReq", new HTCTreeReq());
            String code = req.stock != null ? req.stock.code : "";
            ThemeFile.Theme theme = themes.get(code);
            if (theme == null && req.stock != null) {
                StockFile.Stock s = themes.file.get(req.stock.market, code);
                List<ThemeFile.Theme> of = s != null ? themes.themesOf(s) : Collections.emptyList();
                theme = of.isEmpty() ? null : of.get(0);
            }
            int date = req.iDate > 0 ? req.iDate : themes.lastDate();
            HTCTreeRsp rsp = new HTCTreeRsp(new HashMap<>(), new HashMap<>());
            ThemeFile.Theme root = theme;
            while (root != null && !root.parent.isEmpty()) root = themes.get(root.parent);
            List<ThemeFile.Theme> nodes = new ArrayList<>();
            if (req.bOnldFindParent) {
                for (ThemeFile.Theme t = theme; t != null; t = t.parent.isEmpty() ? null : themes.get(t.parent)) nodes.add(t);
            } else if (root != null) {
                subtree(themes, root, nodes);
            }
            for (ThemeFile.Theme t : nodes) {
                List<ThemeFile.Theme> children = themes.children(t);
                HTSNode[] vChild = new HTSNode[children.size()];
                for (int i = 0; i < vChild.length; i++) vChild[i] = node(children.get(i));
                ThemeFile.Theme parent = t.parent.isEmpty() ? null : themes.get(t.parent);
                rsp.mapData.put(t.code, new HTreeNode(node(t), parent != null ? node(parent) : null, vChild));
                rsp.mapNodeInfo.put(t.code, new HNodeInfo(themes.value(t, date, ThemeFile.CHG),
                        (int) themes.value(t, date, ThemeFile.ZT), themes.value(t, date, ThemeFile.RISE)));
            }
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getTCStrongStock", (request, response) -> {
            HTCStrongStockReq req = request.get("stReq", new HTCStrongStockReq());
            ThemeFile.Theme theme = themes.get(req.sCode);
            List<HStrongSubTC> subs = new ArrayList<>();
            for (ThemeFile.Theme t : theme != null ? themes.children(theme) : Collections.<ThemeFile.Theme>emptyList()) {
                subs.add(new HStrongSubTC(t.market, t.code, t.name, null));
            }
            response.put("", 0);
            response.put("stRsp", new HTCStrongStockRsp(subs.toArray(new HStrongSubTC[0]), "", "", ""));
        });
        server.register("getStock2TSInfo", (request, response) -> {
            HStock2TSInfoReq req = request.get("stReq", new HStock2TSInfoReq());
            StockFile.Stock s = req.stock != null ? themes.file.get(req.stock.market, req.stock.code) : null;
            int date = themes.lastDate();
            List<HStock2TCUnit> units = new ArrayList<>();
            List<HNodeDrive> drives = new ArrayList<>();
            for (ThemeFile.Theme t : s != null ? themes.themesOf(s) : Collections.<ThemeFile.Theme>emptyList()) {
                drives.add(new HNodeDrive(date, t.code, t.name, t.drive, "", (float) themes.value(t, date, ThemeFile.CHG)));
                if (!t.own.contains(s)) continue;
                // One path a theme the stock is a direct member of: its level-1 theme down to it, then the stock.
                List<HTSNode> path = new ArrayList<>();
                path.add(new HTSNode(t.level + 1, s.market, s.code, s.name, false));
                ThemeFile.Theme top = t;
                for (ThemeFile.Theme p = t; p != null; p = p.parent.isEmpty() ? null : themes.get(p.parent)) {
                    path.add(0, node(p));
                    top = p;
                }
                HStock2TCNode leaf = new HStock2TCNode(path.toArray(new HTSNode[0]), themes.value(t, date, ThemeFile.CHG),
                        (int) themes.value(t, date, ThemeFile.ZT), themes.value(t, date, ThemeFile.RISE), t.drive, null, "", null);
                HStock2TCUnit unit = null;
                for (HStock2TCUnit u : units) {
                    if (u.level1Node.code.equals(top.code)) unit = u;
                }
                if (unit == null) {
                    HTSHisUnit figures = unit(themes, top, themes.dates(), date);
                    unit = new HStock2TCUnit(node(top), figures.day10ChgOnListCount, figures.chg, figures.ztCount, figures.riseRatio,
                            new HStock2TCNode[0], top.drive, "");
                    units.add(unit);
                }
                HStock2TCNode[] grown = java.util.Arrays.copyOf(unit.vData, unit.vData.length + 1);
                grown[unit.vData.length] = leaf;
                unit.vData = grown;
            }
            response.put("", 0);
            response.put("stRsp", new HStock2TSInfoRsp(units.toArray(new HStock2TCUnit[0]), drives.toArray(new HNodeDrive[0])));
        });
    }

    private static void registerIndexThemes(TafStandInServer server, ThemeFile themes) {
        server.register("getIndexTC", (request, response) -> {
            HIndexTCReq req = request.get("stReq", new HIndexTCReq());
            StockFile.Stock s = req.stock != null ? themes.file.get(req.stock.market, req.stock.code) : null;
            List<Integer> dates = themes.dates();
            int date = req.iDate > 0 ? req.iDate : themes.lastDate();
            List<HIndexStockInfo> list = new ArrayList<>();
            for (ThemeFile.Theme t : s != null ? themes.themesOf(s) : Collections.<ThemeFile.Theme>emptyList()) {
                HashMap<Integer, Double> m1 = new HashMap<>();
                m1.put(13, (double) unit(themes, t, dates, date).day10ChgOnListCount);
                list.add(new HIndexStockInfo(t.market, t.code, t.name, m1, new HashMap<>()));
            }
            response.put("", 0);
            response.put("stRsp", new HIndexTCRsp(list.toArray(new HIndexStockInfo[0])));
        });
        // The LTGZ picker's stocks of the picked theme: its members (with its sub-themes') and their last-day change (field 1, %).
        server.register("getIndexTC2Stock", (request, response) -> {
            HIndexTC2StockReq req = request.get("stReq", new HIndexTC2StockReq());
            ThemeFile.Theme t = req.stock != null ? themes.get(req.stock.code) : null;
            List<HIndexStockInfo> list = new ArrayList<>();
            for (StockFile.Stock s : t != null ? themes.members(t) : Collections.<StockFile.Stock>emptySet()) {
                HashMap<Integer, Double> m1 = new HashMap<>();
                m1.put(1, ThemeFile.chg(s, themes.lastDate()));
                list.add(new HIndexStockInfo(s.market, s.code, s.name, m1, new HashMap<>()));
            }
            response.put("", 0);
            response.put("stRsp", new HIndexTC2StockRsp(list.toArray(new HIndexStockInfo[0])));
        });
        // The K-line mask picker's themes of a stock: one path a theme it is a direct member of, its level-1 theme down to it.
        server.register("getStock2TSPath", (request, response) -> {
            HStock2TSPathReq req = request.get("stReq", new HStock2TSPathReq());
            StockFile.Stock s = req.stock != null ? themes.file.get(req.stock.market, req.stock.code) : null;
            List<HStock2TCPath> paths = new ArrayList<>();
            for (ThemeFile.Theme t : s != null ? themes.themesOf(s) : Collections.<ThemeFile.Theme>emptyList()) {
                if (!t.own.contains(s)) continue;
                List<HTSNode> path = new ArrayList<>();
                for (ThemeFile.Theme p = t; p != null; p = p.parent.isEmpty() ? null : themes.get(p.parent)) {
                    path.add(0, node(p));
                }
                paths.add(new HStock2TCPath(path.toArray(new HTSNode[0])));
            }
            response.put("", 0);
            response.put("stRsp", new HStock2TSPathRsp(paths.toArray(new HStock2TCPath[0])));
        });
    }

    private static void subtree(ThemeFile themes, ThemeFile.Theme t, List<ThemeFile.Theme> out) {
        out.add(t);
        for (ThemeFile.Theme c : themes.children(t)) subtree(themes, c, out);
    }

    private static HTSNode node(ThemeFile.Theme t) {
        return new HTSNode(t.level, t.market, t.code, t.name, false);
    }

    /**
     * The days asked for: type 0 counts iStart back from the last day, newest first; type 1 is
     * anchored on the last day up to date: a positive size goes back from it (newest first), a
     * negative one forward (oldest first). A size of 0 takes all.
     */
    private static List<Integer> page(List<Integer> dates, int type, int start, int size, int date) {
        List<Integer> out = new ArrayList<>();
        if (type == 0) {
            for (int i = dates.size() - 1 - Math.max(start, 0); i >= 0 && (size <= 0 || out.size() < size); i--) {
                out.add(dates.get(i));
            }
            return out;
        }
        int anchor = -1;
        for (int i = 0; i < dates.size(); i++) {
            if (dates.get(i) <= date) anchor = i;
        }
        if (size >= 0) {
            for (int i = anchor; i >= 0 && (size == 0 || out.size() < size); i--) out.add(dates.get(i));
        } else {
            for (int i = Math.max(anchor, 0); i < dates.size() && out.size() < -size; i++) out.add(dates.get(i));
        }
        return out;
    }

    /** The theme's figures and ranks on date, with its days on the list of the 10 days up to it and its rising streak. */
    static HTSHisUnit unit(ThemeFile themes, ThemeFile.Theme theme, List<Integer> dates, int date) {
        HTSHisUnit u = new HTSHisUnit();
        u.iDate = date;
        u.chg = (float) themes.value(theme, date, ThemeFile.CHG);
        u.chgRank = themes.rank(theme, date, ThemeFile.CHG);
        u.ztCount = (int) themes.value(theme, date, ThemeFile.ZT);
        u.ztCountRank = themes.rank(theme, date, ThemeFile.ZT);
        u.riseRatio = (float) themes.value(theme, date, ThemeFile.RISE);
        u.riseRatioRank = themes.rank(theme, date, ThemeFile.RISE);
        u.driveContent = theme.drive;
        int at = dates.indexOf(date);
        for (int i = at; i >= 0 && i > at - 10; i--) {
            if (themes.rank(theme, dates.get(i), ThemeFile.CHG) <= ON_LIST) u.day10ChgOnListCount++;
        }
        for (int i = at; i >= 0 && themes.value(theme, dates.get(i), ThemeFile.CHG) > 0; i--) {
            u.iUpNDay++;
        }
        return u;
    }

    /** A theme is on the list on a day when its change ranks within this many of its level. */
    private static final int ON_LIST = 3;
}
