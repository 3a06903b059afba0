package standin;

import com.velrodor.taf.protocol.HQExtend.E_QTEXT_COLUMN;
import com.velrodor.taf.protocol.HQExtend.HBS;
import com.velrodor.taf.protocol.HQExtend.HCurTimeRsp;
import com.velrodor.taf.protocol.HQExtend.E_QTEXT_SORT_METHOD;
import com.velrodor.taf.protocol.HQExtend.HHisPeriodData;
import com.velrodor.taf.protocol.HQExtend.HHisPeriodDataReq;
import com.velrodor.taf.protocol.HQExtend.HHisPeriodDataRsp;
import com.velrodor.taf.protocol.HQExtend.HQtExtend;
import com.velrodor.taf.protocol.HQExtend.HQtExtend2;
import com.velrodor.taf.protocol.HQExtend.HStockExtRankReq;
import com.velrodor.taf.protocol.HQExtend.HStockExtRankRsp;
import com.velrodor.taf.protocol.HQExtend.HStockExtReq;
import com.velrodor.taf.protocol.HQExtend.HStockExtRsp;
import com.velrodor.taf.protocol.HQExtend.HStockID;
import com.velrodor.taf.protocol.HQExtend.HStockInfo;
import com.velrodor.taf.protocol.HQExtend.HStockMainTCInfo;
import com.velrodor.taf.protocol.HQExtend.HTSNode;
import com.velrodor.taf.protocol.HQSys.HStockUnique;
import com.velrodor.taf.protocol.HQSys.HTolMoneyFlow;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the TAF stand-in server: the HQExtend functions (servant "stockextapp") computed from
 * the stock file: a ranked, filtered page of stocks (of the asked pool when pools.csv lists it; list
 * type 1 without a pool id: the surge pool, or a drive's part of it; list type 1, group 14: the day's big-noodle stocks; with
 * risk flags asked (mapIncFlag 11), the stocks with such a warning in risks.csv; of the boards asked (mapIncFlag2 15) only; a fund's holdings of
 * fund_holdings.csv, or the funds holding a block's members, for the lists a security names; list type 5 with a category:
 * its themes, as stockExtDetail ranks them),
 * their quotes (with their security type, the category stockBaseInfo gives, the last day's volume, amount, volume ratio and rise speed, the risk warnings of risks.csv, the
 * 10-day change, the 3-, 5-, 10- and 20-day, year's and this year's changes (from the first bar when the file holds fewer), its pick day
 * (its first day in a pool of pools.csv of the asked list type) and change since, its days up or down in a row, a limit-up close's sealing times, the auction (open) change, the company
 * type of stocks.csv, and the drive of the deepest theme holding the stock, its rank there and its position of
 * theme_positions.csv; its themes (as nodes, the latest drive's and its main themes), its industry block of blocks.csv,
 * its shares (as stockBaseInfo works them back) and its holders of niusan.csv;
 * a theme's its price (as stockHq's), day change, limit-up count, member count, 3-, 5- and 10-day changes and investment logic of themes.csv), and their change over a period,
 * and the server time with the trade calendar (the trade date is the last day the file has bars for).
 */
final class HQExtendFunctions {

    private HQExtendFunctions() {
    }

    static void register(TafStandInServer server, File dataDir, ThemeFile themes) throws IOException {
        StockFile file = server.stocks;
        List<String[]> pools = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "pools.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) pools.add(line.split(","));
        }
        Map<String, Map<Integer, String>> risks = new HashMap<>();
        for (String line : Files.readAllLines(new File(dataDir, "risks.csv").toPath(), StandardCharsets.UTF_8)) {
            String[] r = line.split(",", 4);
            if (!line.isEmpty() && !line.startsWith("#")) risks.computeIfAbsent(r[0] + ":" + r[1], k -> new LinkedHashMap<>()).put(Integer.parseInt(r[2]), r[3]);
        }
        List<String[]> funds = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "fund_holdings.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) funds.add(line.split(","));
        }
        List<String[]> blocks = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dataDir, "blocks.csv").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) blocks.add(line.split(","));
        }
        List<String[]> trades = AlarmFunctions.rows(new File(dataDir, "trans.csv"), 9);
        Map<String, String> positions = positions(dataDir);
        List<String> industries = BaseInfoFunctions.category(dataDir, "22");
        List<String[]> niusan = AlarmFunctions.rows(new File(dataDir, "niusan.csv"), 9);
        niusan.sort(Comparator.comparing((String[] r) -> r[0]));
        server.register("stockExtRank", (request, response) -> {
            HStockExtRankReq req = request.get("stReq", new HStockExtRankReq());
            if (req.iType == 5 && req.sExt != null && !req.sExt.isEmpty()) {
                // List type 5 with a category (the text): its themes, ranked as stockExtDetail ranks them.
                int day = ExtDetailFunctions.day(themes, req.lDate);
                List<ThemeFile.Theme> ranked = ExtDetailFunctions.ranked(themes, day, req.mapIncFlag, req.sExt, req.eColumn, req.eSort);
                int from = Math.min(Math.max(req.iStart, 0), ranked.size());
                int to = req.iSize > 0 ? Math.min(from + req.iSize, ranked.size()) : ranked.size();
                List<HStockInfo> page = new ArrayList<>();
                for (ThemeFile.Theme t : ranked.subList(from, to)) page.add(new HStockInfo(t.market, t.code, 0L, 0));
                response.put("", 0);
                response.put("stRsp", new HStockExtRankRsp(ranked.size(), 0, page.toArray(new HStockInfo[0]), from, day));
                return;
            }
            Integer flags = req.mapIncFlag != null ? req.mapIncFlag.get(11) : null;
            // A market page's list (its list type's pool, id 0) is asked by a plain rank: no stocks, flags or names.
            boolean plain = (req.vStock == null || req.vStock.length == 0) && (req.mapIncFlag == null || req.mapIncFlag.isEmpty())
                    && (req.mapReq == null || req.mapReq.isEmpty());
            // A security's lists, named by the text: a fund page's (types 8 and 10, "market_code"), a theme page's ETFs (type 9).
            List<StockFile.Stock> held = req.sExt == null || req.sExt.isEmpty() || req.iType < 8 || req.iType > 10 ? null : holdings(file, funds, blocks, req.iType, req.sExt);
            List<StockFile.Stock> members = held != null ? held : flags != null ? new ArrayList<>() : req.iId != 0 || plain ? pool(file, pools, req.iType, req.iId, req.lDate) : null;
            for (StockFile.Stock s : flags != null ? file.stocks : new ArrayList<StockFile.Stock>()) {
                for (int flag : risks.getOrDefault(s.market + ":" + s.code, new HashMap<>()).keySet()) {
                    if ((flag & flags) != 0 && !members.contains(s)) members.add(s);
                }
            }
            if (req.iType == 1 && req.iId == 14) {
                // List type 1, group 14: the day's big-noodle stocks (closing 7% of the previous close or more below the high, as
                // getHisFactorData's type 16 counts them).
                members = new ArrayList<>();
                for (StockFile.Stock s : file.stocks) {
                    if (HisFactorFunctions.meat(s, PoolFunctions.day(themes, (int) req.lDate)) == -1) members.add(s);
                }
            }
            if (members == null && req.iType == 1 && req.iId == 0) {
                // List type 1 with no pool id: the surge pool, or one drive's part of it (flag 2: the drive's unique id).
                members = PoolFunctions.surgePool(themes, (int) req.lDate, req.mapIncFlag != null ? req.mapIncFlag.getOrDefault(2, 0) : 0);
            }
            List<StockFile.Stock> list = new ArrayList<>(members != null ? members : select(file, req.vStock, true));
            // The asked boards (mapIncFlag2 15, the market picks): 2 Shanghai's main board, 27 STAR, 6 Shenzhen's main board, 80 ChiNext, 47 Beijing.
            String[] boards = req.mapIncFlag2 != null ? req.mapIncFlag2.get(15) : null;
            if (boards != null) {
                list.removeIf(s -> !java.util.Arrays.asList(boards).contains(String.valueOf(s.market == 1 ? s.code.startsWith("688") ? 27 : 2
                        : s.code.startsWith("30") ? 80 : s.code.startsWith("8") || s.code.startsWith("4") || s.code.startsWith("92") ? 47 : 6)));
            }
            // The pick day, the change since and the deepest theme (fields 12, 110 and 86) of the asked list type, a limit-up
            // close's boards, first and last sealing times and openings (17, 22, 23 and 24) and the risk warnings' count (151), as
            // stockExt answers them; the main net inflow and its ratio (59 and 60) as the app works them out of stockHq's money flow.
            Comparator<StockFile.Stock> order = req.eColumn == E_QTEXT_COLUMN._E_QTEXT_COLUMN_CHOOSE_DATE ? Comparator.comparingInt(s -> pickDay(pools, req.iType, s))
                    : req.eColumn == E_QTEXT_COLUMN._E_QTEXT_COLUMN_RISE_AFTER_PICK ? Comparator.comparingDouble(s -> sincePick(pools, req.iType, s))
                    : req.eColumn == E_QTEXT_COLUMN._E_QTEXT_COLUMN_REALTIME_BELONG_TS ? Comparator.comparing(s -> themes.themesOf(s).isEmpty() ? "" : themes.themesOf(s).get(0).name)
                    : req.eColumn == E_QTEXT_COLUMN._E_QTEXT_COLUMN_LB ? Comparator.comparingInt(s -> sealed(s, trades)[0])
                    : req.eColumn == E_QTEXT_COLUMN._E_QTEXT_COLUMN_FIRST_FB_TIME ? Comparator.comparingInt(s -> sealed(s, trades)[1])
                    : req.eColumn == E_QTEXT_COLUMN._E_QTEXT_COLUMN_LAST_FB_TIME ? Comparator.comparingInt(s -> sealed(s, trades)[2])
                    : req.eColumn == E_QTEXT_COLUMN._E_QTEXT_COLUMN_KB ? Comparator.comparingInt(s -> sealed(s, trades)[3])
                    : req.eColumn == E_QTEXT_COLUMN._E_QTEXT_COLUMN_RISK_COUNT ? Comparator.comparingInt(s -> risks.getOrDefault(s.market + ":" + s.code, new HashMap<>()).size())
                    : req.eColumn == E_QTEXT_COLUMN._E_QTEXT_COLUMN_MAIN_BUY ? Comparator.comparingDouble(s -> mainFlow(server, s)[0])
                    : req.eColumn == E_QTEXT_COLUMN._E_QTEXT_COLUMN_MAIN_RATIO ? Comparator.comparingDouble(s -> mainFlow(server, s)[1])
                    : column(req.eColumn);
            if (order != null && req.eSort != E_QTEXT_SORT_METHOD._E_QTEXT_SORT_DEFAULT) {
                list.sort(req.eSort == E_QTEXT_SORT_METHOD._E_QTEXT_SORT_DESCEN ? order.reversed() : order);
            }
            int from = Math.min(Math.max(req.iStart, 0), list.size());
            int to = req.iSize > 0 ? Math.min(from + req.iSize, list.size()) : list.size();
            HStockInfo[] page = new HStockInfo[to - from];
            for (int i = from; i < to; i++) {
                StockFile.Stock s = list.get(i);
                page[i - from] = new HStockInfo(s.market, s.code, 0L, 0);
            }
            response.put("", 0);
            response.put("stRsp", new HStockExtRankRsp(list.size(), 0, page, from, lastDate(file)));
        });
        server.register("stockExt", (request, response) -> {
            HStockExtReq req = request.get("stReq", new HStockExtReq());
            List<StockFile.Stock> list = select(file, req.vStock, req.bAll);
            List<HQtExtend> quotes = new ArrayList<>();
            for (StockFile.Stock s : list) {
                HQtExtend q = new HQtExtend();
                q.market = (short) s.market;
                q.code = s.code;
                q.name = s.name;
                // Its security type (field 96): its category as stockBaseInfo gives it (1 a stock, 5 an index, markets.csv's own).
                q.type = s.category;
                q.price = s.price();
                q.chg = s.chg();
                q.turnover = s.turnover;
                q.openChg = s.openChg();
                q.lVolume = (long) s.last().volume;
                q.fAmount = s.last().amount;
                q.dLiangBi = s.liangBi();
                q.dUpSpeed = s.upSpeed;
                // Its total and tradable shares (fields 66 and 67), as stockBaseInfo works them back.
                if (s.turnover > 0) {
                    q.dZGB = q.dLTGB = BaseInfoFunctions.shares(s);
                }
                q.companyType = s.companyType;
                q.riskData = risks.get(s.market + ":" + s.code);
                q.riskCount = q.riskData != null ? q.riskData.size() : 0;
                // The theme stock tab's 10-day change (a ratio; from the first bar when history.csv has fewer),
                // a limit-up close's boards in a row, sealing times and openings (of trans.csv, as batchStockData)
                // and reason: the drive of the deepest theme of themes.csv holding the stock.
                int[] sealed = sealed(s, trades);
                q.lb = sealed[0];
                q.firstFBTime = sealed[1];
                q.lastFBTime = sealed[2];
                q.kb = sealed[3];
                // Its signal (type 1255, as the theme list's, guess): up or down on the last day, for the days in a row of that sign.
                int days = 0;
                for (int i = s.bars.size() - 1; i > 0 && s.chg() != 0 && Math.signum(s.bars.get(i).close - s.bars.get(i - 1).close) == Math.signum(s.chg()); i--) {
                    days++;
                }
                q.vBS = new HBS[] {new HBS(1255, s.chg() > 0 ? 1 : 0, s.chg() < 0 ? 1 : 0, days)};
                StockFile.Bar from = s.bars.get(Math.max(s.bars.size() - 11, 0));
                q.market10DayChg = (s.price() - from.close) / from.close;
                // The period changes of the fund lists the same way: 3, 5, 10 and 20 days (percents), a year (250 days, guess) and
                // since the last close before the year (ratios, as the converter hands fields 147 and 148 on).
                int thisYear = 0;
                for (StockFile.Bar bar : s.bars) thisYear += bar.date / 10000 == s.last().date / 10000 ? 1 : 0;
                q.d3DayChg = chgOver(s, 3) * 100;
                q.d5DayChg = chgOver(s, 5) * 100;
                q.d10DayChg = chgOver(s, 10) * 100;
                q.d20DayChg = chgOver(s, 20) * 100;
                q.dYearChg = chgOver(s, 250);
                q.dThisYearChg = chgOver(s, thisYear);
                // Its pick day (field 12): the first day pools.csv lists it in a pool of the asked list type; its change
                // since (field 110, a ratio) against that day's close.
                q.chooseDate = pickDay(pools, req.iType, s);
                q.riseAfterPick = sincePick(pools, req.iType, s);
                // The auction change (field 177, when asked): the last day's open against the previous close (%).
                if (ThemeDataFunctions.asked(req.vBitmap, 177)) {
                    q.extData = new HQtExtend2();
                    q.extData.hisAucChg = s.openChg();
                }
                int level = 0;
                for (ThemeFile.Theme t : themes.themes) {
                    if (t.own.contains(s) && t.level > level) {
                        level = t.level;
                        q.ztReason = t.drive;
                        // Its place in that theme (the dragon rank; guess: its members by the last day's change, as the
                        // block leaders are) and its position there of theme_positions.csv.
                        List<StockFile.Stock> members = new ArrayList<>(themes.members(t));
                        members.sort(Comparator.comparingDouble(StockFile.Stock::chg).reversed());
                        q.posRank = members.indexOf(s) + 1;
                        q.position = positions.getOrDefault(t.code + ":" + s.market + ":" + s.code, "");
                    }
                }
                // Its themes of themes.csv, deepest first: the theme nodes (field 86), the latest drive's themes (131, guess: the
                // same, "market##code##name" joined by "@@") and, as its main themes (115-129), all of them with its first two
                // (each with its rank in its level by the day's change, limit-ups, members and its position there).
                List<ThemeFile.Theme> held = themes.themesOf(s);
                List<HTSNode> nodes = new ArrayList<>();
                List<HStockID> ids = new ArrayList<>();
                StringBuilder drive = new StringBuilder();
                for (ThemeFile.Theme t : held) {
                    nodes.add(new HTSNode(t.level, t.market, t.code, t.name, false));
                    ids.add(new HStockID(t.market, t.code, t.name));
                    drive.append(drive.length() > 0 ? "@@" : "").append(t.market).append("##").append(t.code).append("##").append(t.name);
                }
                q.vBelongTS = nodes.toArray(new HTSNode[0]);
                q.latestDrive = drive.toString();
                if (!held.isEmpty()) {
                    int date = themes.lastDate();
                    q.mainTC = new HStockMainTCInfo();
                    q.mainTC.matchCount = ids.size();
                    q.mainTC.vMatchTC = ids.toArray(new HStockID[0]);
                    ThemeFile.Theme t = held.get(0);
                    q.mainTC.market1 = t.market;
                    q.mainTC.code1 = t.code;
                    q.mainTC.name1 = t.name;
                    q.mainTC.topRank1 = themes.rank(t, date, ThemeFile.CHG);
                    q.mainTC.ztCount1 = (int) themes.value(t, date, ThemeFile.ZT);
                    q.mainTC.iTotal1 = themes.members(t).size();
                    q.mainTC.position1 = positions.getOrDefault(t.code + ":" + s.market + ":" + s.code, "");
                    if (held.size() > 1) {
                        t = held.get(1);
                        q.mainTC.market2 = t.market;
                        q.mainTC.code2 = t.code;
                        q.mainTC.name2 = t.name;
                        q.mainTC.topRank2 = themes.rank(t, date, ThemeFile.CHG);
                        q.mainTC.ztCount2 = (int) themes.value(t, date, ThemeFile.ZT);
                        q.mainTC.iTotal2 = themes.members(t).size();
                        q.mainTC.position2 = positions.getOrDefault(t.code + ":" + s.market + ":" + s.code, "");
                    }
                }
                // Its industry block (field 63): the block of blocks.csv of the industry category (22) holding it, as stockBaseInfo's.
                for (String[] b : blocks) {
                    if (industries.contains(b[1]) && Integer.parseInt(b[3]) == s.market && b[4].equals(s.code)) {
                        q.sHyBlockCode = b[1];
                        q.sHyBlockName = b[2];
                    }
                }
                // Its holders of niusan.csv in the latest report (field 182, when asked): "id##name" joined by "@@".
                StringBuilder holders = new StringBuilder();
                for (String[] h : niusan) {
                    if (h[0].equals(niusan.get(niusan.size() - 1)[0]) && Integer.parseInt(h[4]) == s.market && h[5].equals(s.code)) {
                        holders.append(holders.length() > 0 ? "@@" : "").append(h[1]).append("##").append(h[2]);
                    }
                }
                if (ThemeDataFunctions.asked(req.vBitmap, 182) && holders.length() > 0) {
                    if (q.extData == null) q.extData = new HQtExtend2();
                    q.extData.niusan = holders.toString();
                }
                quotes.add(q);
            }
            // Asked themes (the theme atlas's nodes) get their day change and limit-up count of the last trade day on or before the asked day,
            // and their member count (with their sub-themes').
            int day = themes.lastDate();
            for (int d : themes.dates()) {
                if (req.lDate > 0 && d > req.lDate) break;
                day = d;
            }
            for (HStockInfo id : req.vStock != null ? req.vStock : new HStockInfo[0]) {
                for (ThemeFile.Theme t : themes.themes) {
                    if (t.market == id.market && t.code.equals(id.code)) {
                        HQtExtend q = new HQtExtend();
                        q.market = (short) id.market;
                        q.code = t.code;
                        q.name = t.name;
                        // Its price (the watchlist's), as stockHq's theme quote gives it.
                        q.price = HQSysFunctions.theme(themes, t).stSimHq.fNowPrice;
                        q.chg = themes.value(t, day, ThemeFile.CHG);
                        q.ztCount = (int) themes.value(t, day, ThemeFile.ZT);
                        q.realtimeBlk2StkCount = themes.members(t).size();
                        // Its 3-, 5- and 10-day changes (fields 51 to 53, percents), as stockHq's block quote gives them: its members' mean change over the last n trade days.
                        q.d3DayChg = ThemeRepoFunctions.chg(themes, t, ThemeRepoFunctions.start(themes, 3))[0];
                        q.d5DayChg = ThemeRepoFunctions.chg(themes, t, ThemeRepoFunctions.start(themes, 5))[0];
                        q.d10DayChg = ThemeRepoFunctions.chg(themes, t, ThemeRepoFunctions.start(themes, 10))[0];
                        q.logic = t.logic;
                        quotes.add(q);
                    }
                }
            }
            response.put("", 0);
            response.put("stRsp", new HStockExtRsp(0, true, quotes.toArray(new HQtExtend[0]), quotes.size(), req.lUniqueId, lastDate(file)));
        });
        server.register("getCurTime", (request, response) -> {
            Calendar now = Calendar.getInstance();
            int curDate = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
            int curTime = now.get(Calendar.HOUR_OF_DAY) * 10000 + now.get(Calendar.MINUTE) * 100 + now.get(Calendar.SECOND);
            int tradeDate = (int) lastDate(file);
            int lastTradeDate = 0;
            for (StockFile.Stock s : file.stocks) {
                for (StockFile.Bar b : s.bars) {
                    if (b.date < tradeDate) lastTradeDate = Math.max(lastTradeDate, b.date);
                }
            }
            // On the trade date itself the last trade is now, up to the 15:00 close.
            int tradeTime = tradeDate == curDate ? Math.min(curTime, 150000) : 150000;
            response.put("", 0);
            response.put("stRsp", new HCurTimeRsp(tradeDate, tradeTime, curDate, curTime, lastTradeDate));
        });
        server.register("getHisPeriodData", (request, response) -> {
            HHisPeriodDataReq req = request.get("stReq", new HHisPeriodDataReq());
            List<HHisPeriodData> out = new ArrayList<>();
            for (HStockInfo id : req.vStock != null ? req.vStock : new HStockInfo[0]) {
                HHisPeriodData d = new HHisPeriodData();
                d.market = id.market;
                d.code = id.code;
                StockFile.Stock s = file.get(id.market, id.code);
                StockFile.Bar pre = s != null ? s.barOn(req.iStart - 1) : null;
                StockFile.Bar now = s != null ? s.barOn(req.iEnd) : null;
                if (pre != null && now != null && now.date >= req.iStart) {
                    d.bValid = true;
                    d.dPrePrice = pre.close;
                    d.dNowPrice = now.close;
                    d.dChg = (now.close - pre.close) / pre.close * 100;
                    double high = 0;
                    for (StockFile.Bar bar : s.bars) {
                        if (bar.date >= req.iStart && bar.date <= req.iEnd) {
                            high = Math.max(high, bar.high);
                            d.dVol += bar.volume;
                            d.dAmt += bar.amount;
                        }
                    }
                    d.dMaxChg = (high - pre.close) / pre.close * 100;
                }
                out.add(d);
            }
            response.put("", 0);
            response.put("stRsp", new HHisPeriodDataRsp(out.toArray(new HHisPeriodData[0])));
        });
    }

    /**
     * The members of the pool (type, id) of pools.csv on the last day it lists up to date (0: its
     * last day), or null when the file has no such pool.
     */
    static List<StockFile.Stock> pool(StockFile file, List<String[]> pools, int type, int id, long date) {
        int day = -1;
        for (String[] r : pools) {
            int d = Integer.parseInt(r[3]);
            if (Integer.parseInt(r[0]) == type && Integer.parseInt(r[1]) == id && (date <= 0 || d <= date)) day = Math.max(day, d);
        }
        if (day < 0) {
            return null;
        }
        List<StockFile.Stock> list = new ArrayList<>();
        for (String[] r : pools) {
            StockFile.Stock s = file.get(Integer.parseInt(r[4]), r[5]);
            if (Integer.parseInt(r[0]) == type && Integer.parseInt(r[1]) == id && Integer.parseInt(r[3]) == day && s != null) list.add(s);
        }
        return list;
    }

    /**
     * A fund's holdings of fund_holdings.csv (ext "market_code"); for type 9, the funds holding a member of the
     * block of blocks.csv that ext names, or all the funds when blocks.csv names none.
     */
    static List<StockFile.Stock> holdings(StockFile file, List<String[]> funds, List<String[]> blocks, int type, String ext) {
        List<StockFile.Stock> list = new ArrayList<>();
        List<String> members = new ArrayList<>();
        for (String[] r : blocks) {
            if (r[1].equals(ext)) members.add(r[3] + "_" + r[4]);
        }
        for (String[] r : funds) {
            StockFile.Stock s = type == 9 ? file.get(Integer.parseInt(r[0]), r[1]) : file.get(Integer.parseInt(r[2]), r[3]);
            boolean in = type == 9 ? members.isEmpty() || members.contains(r[2] + "_" + r[3]) : (r[0] + "_" + r[1]).equals(ext);
            if (in && s != null && !list.contains(s)) list.add(s);
        }
        return list;
    }

    /** The positions of theme_positions.csv by "theme code:member market:member code". */
    static Map<String, String> positions(File dataDir) throws IOException {
        Map<String, String> positions = new HashMap<>();
        for (String[] r : AlarmFunctions.rows(new File(dataDir, "theme_positions.csv"), 4)) {
            positions.put(r[0] + ":" + r[1] + ":" + r[2], r[3]);
        }
        return positions;
    }

    /** Its pick day: the first day pools.csv lists it in a pool of the list type (0: none). */
    static int pickDay(List<String[]> pools, int type, StockFile.Stock s) {
        int day = 0;
        for (String[] r : pools) {
            int d = Integer.parseInt(r[3]);
            if (Integer.parseInt(r[0]) == type && Integer.parseInt(r[4]) == s.market && r[5].equals(s.code) && (day == 0 || d < day)) day = d;
        }
        return day;
    }

    /** Its change since its pick day's close (a ratio; 0 without one). */
    static double sincePick(List<String[]> pools, int type, StockFile.Stock s) {
        StockFile.Bar pick = s.barOn(pickDay(pools, type, s));
        return pick != null ? (s.price() - pick.close) / pick.close : 0;
    }

    /**
     * A limit-up close's boards in a row, first and last sealing times and openings (of trans.csv, as batchStockData),
     * all 0 for a stock not closing at its limit.
     */
    static int[] sealed(StockFile.Stock s, List<String[]> trades) {
        int boards = LimitBoardFunctions.boards(s, s.last().date);
        int[] times = boards > 0 ? LimitBoardFunctions.sealTimes(s, trades) : new int[3];
        return new int[] {boards, times[0], times[1], times[2]};
    }

    /** The stocks asked for, in that order (unknown ones left out), or all of them when none are named and all is set. */
    /** The last price's change (a ratio) against the close n bars before the last, or the first bar's when the file holds fewer. */
    static double chgOver(StockFile.Stock s, int n) {
        StockFile.Bar from = s.bars.get(Math.max(s.bars.size() - 1 - n, 0));
        return (s.price() - from.close) / from.close;
    }

    static List<StockFile.Stock> select(StockFile file, HStockInfo[] ids, boolean all) {
        List<StockFile.Stock> list = new ArrayList<>();
        if (ids != null && ids.length > 0) {
            for (HStockInfo id : ids) {
                StockFile.Stock s = file.get(id.market, id.code);
                if (s != null) list.add(s);
            }
        } else if (all) {
            list.addAll(file.stocks);
        }
        return list;
    }

    /**
     * The last day's main (super and big orders) net inflow and its share of all orders' in and out (the app's ratio halved),
     * of the money flow stockHq serves (stMF; none without flows).
     */
    static double[] mainFlow(TafStandInServer server, StockFile.Stock s) {
        try {
            HTolMoneyFlow f = HQSysFunctions.quotes(server.function("stockHq"), new HStockUnique((short) s.market, s.code))[0].stMF;
            double main = f == null ? 0 : f.fSuperIn + f.fBigIn - f.fSuperOut - f.fBigOut;
            double all = f == null ? 0 : f.fSuperIn + f.fBigIn + f.fMidIn + f.fSmallIn + f.fSuperOut + f.fBigOut + f.fMidOut + f.fSmallOut;
            return new double[] {main, all != 0 ? main / all : 0};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Comparator<StockFile.Stock> column(int column) {
        switch (column) {
            case E_QTEXT_COLUMN._E_QTEXT_COLUMN_CODE: return Comparator.comparing(s -> s.code);
            case E_QTEXT_COLUMN._E_QTEXT_COLUMN_NAME: return Comparator.comparing(s -> s.name);
            case E_QTEXT_COLUMN._E_QTEXT_COLUMN_PRICE:
            case E_QTEXT_COLUMN._E_QTEXT_COLUMN_REALTIME_PRICE: return Comparator.comparingDouble(StockFile.Stock::price);
            case E_QTEXT_COLUMN._E_QTEXT_COLUMN_CHG:
            case E_QTEXT_COLUMN._E_QTEXT_COLUMN_REALTIME_CHG: return Comparator.comparingDouble(StockFile.Stock::chg);
            case E_QTEXT_COLUMN._E_QTEXT_COLUMN_TURNOVER: return Comparator.comparingDouble(s -> s.turnover);
            case E_QTEXT_COLUMN._E_QTEXT_COLUMN_OPENCHG: return Comparator.comparingDouble(StockFile.Stock::openChg);
            case E_QTEXT_COLUMN._E_QTEXT_COLUMN_VOL: return Comparator.comparingDouble(s -> s.last().volume);
            case E_QTEXT_COLUMN._E_QTEXT_COLUMN_AMT: return Comparator.comparingDouble(s -> s.last().amount);
            case E_QTEXT_COLUMN._E_QTEXT_COLUMN_LIANGBI: return Comparator.comparingDouble(StockFile.Stock::liangBi);
            case E_QTEXT_COLUMN._E_QTEXT_COLUMN_UP_SPEED: return Comparator.comparingDouble(s -> s.upSpeed);
            case E_QTEXT_COLUMN._E_QTEXT_COLUMN_5DAY_CHG: return Comparator.comparingDouble(s -> chgOver(s, 5));
            case E_QTEXT_COLUMN._E_QTEXT_COLUMN_10DAY_CHG: return Comparator.comparingDouble(s -> chgOver(s, 10));
            case E_QTEXT_COLUMN._E_QTEXT_COLUMN_20DAY_CHG: return Comparator.comparingDouble(s -> chgOver(s, 20));
            // The circulating and total market values, as the app works them out: stockBaseInfo's shares (both the tradable ones) times the price.
            case E_QTEXT_COLUMN._E_QTEXT_COLUMN_REALTIME_LTSZ:
            case E_QTEXT_COLUMN._E_QTEXT_COLUMN_REALTIME_ZSZ: return Comparator.comparingDouble(s -> BaseInfoFunctions.shares(s) * s.price());
            // The tradable shares as stockExt serves them (field 67): stockBaseInfo's, none without a turnover.
            case E_QTEXT_COLUMN._E_QTEXT_COLUMN_LTGB: return Comparator.comparingDouble(s -> s.turnover > 0 ? BaseInfoFunctions.shares(s) : 0);
            case E_QTEXT_COLUMN._E_QTEXT_COLUMN_REALTIME_CHG_VAL: return Comparator.comparingDouble(s -> s.price() - s.preClose());
            default: return null;
        }
    }

    static long lastDate(StockFile file) {
        int date = 0;
        for (StockFile.Stock s : file.stocks) {
            if (!s.bars.isEmpty()) date = Math.max(date, s.last().date);
        }
        return date;
    }
}
