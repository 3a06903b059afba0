package standin;

import com.velrodor.taf.protocol.DataCenter.GetThemeListReq;
import com.velrodor.taf.protocol.DataCenter.GetThemeListRsp;
import com.velrodor.taf.protocol.DataCenter.PlateInfo;
import com.velrodor.taf.protocol.DataCenter.SimHq;
import com.velrodor.taf.protocol.DataCenter.StockInfo;
import com.velrodor.taf.protocol.DataCenter.TopThemeInfo;
import com.velrodor.taf.protocol.HQSys.HStockHq;
import com.velrodor.taf.protocol.HQSys.HStockHqRsp;
import com.velrodor.taf.protocol.HQSys.HStockSimHq;
import com.velrodor.taf.protocol.SpecialTheme.GetRecentDayThemeRsp;
import com.velrodor.taf.protocol.SpecialTheme.RecentDayThemeNode;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * Part of the TAF stand-in server: the theme data servant's theme list (theme_data, getThemeList)
 * from stubs/server/theme_list.csv: a page (iOffset, iLimit) of the themes, by their drive event,
 * newest first (order 8; any other order keeps the file's), each with its change as the mean of its
 * member stocks' last-day changes (those with bars in history.csv) and, when stNeedStock asks,
 * iCount of those members, by change, highest first (order 4; else the file's order). Changes go
 * out in percent. stockHq quotes a theme of the file by the same figures: its name and its members'
 * mean change. getRecentDayTheme (specialTheme): every theme of the file, newest drive event first,
 * with the event's day; new (flag 0) when that day is the last trade day of history.csv.
 */
final class ThemeListFunctions {

    private ThemeListFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final StockFile file = server.stocks;
        final List<String[]> rows = AlarmFunctions.rows(new File(dataDir, "theme_list.csv"), 7);
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        server.register("getThemeList", (request, response) -> {
            GetThemeListReq req = request.get("req", new GetThemeListReq());
            List<String[]> themes = new ArrayList<>(rows);
            if (req.iOrderField == 8) {
                themes.sort(Comparator.comparing((String[] f) -> f[5]).reversed());
            }
            int from = Math.min(Math.max(req.iOffset, 0), themes.size());
            int to = req.iLimit > 0 ? Math.min(from + req.iLimit, themes.size()) : themes.size();
            List<TopThemeInfo> list = new ArrayList<>();
            for (String[] f : themes.subList(from, to)) {
                List<StockFile.Stock> members = new ArrayList<>();
                double chg = 0, value = 0;
                for (String member : f[6].split(" ")) {
                    String[] key = member.split(":");
                    StockFile.Stock s = file.get(Integer.parseInt(key[0]), key[1]);
                    if (s != null && !s.bars.isEmpty()) {
                        members.add(s);
                        chg += s.chg();
                        value += s.price() - s.preClose();
                    }
                }
                TopThemeInfo info = new TopThemeInfo();
                info.stData = new PlateInfo();
                info.stData.iMarket = Integer.parseInt(f[0]);
                info.stData.sPlateCode = f[1];
                info.stData.sName = f[2];
                info.stData.sParentName = f[3];
                info.stData.sDriveEventTitle = f[4];
                info.stData.iDriveEventTime = (int) (format.parse(f[5]).getTime() / 1000);
                info.stData.stSimHq = simHq(members.isEmpty() ? 0 : chg / members.size(), members.isEmpty() ? 0 : value / members.size());
                if (req.stNeedStock != null && req.stNeedStock.iNeedStock == 1) {
                    if (req.stNeedStock.iOrderField == 4) {
                        members.sort(Comparator.comparingDouble(StockFile.Stock::chg).reversed());
                    }
                    List<StockInfo> stocks = new ArrayList<>();
                    for (StockFile.Stock s : members.subList(0, req.stNeedStock.iCount > 0 ? Math.min(req.stNeedStock.iCount, members.size()) : members.size())) {
                        StockInfo stock = new StockInfo();
                        stock.iMarket = s.market;
                        stock.sStockCode = s.code;
                        stock.sName = s.name;
                        stock.stSimHq = simHq(s.chg(), s.price() - s.preClose());
                        stocks.add(stock);
                    }
                    info.vStockList = stocks.toArray(new StockInfo[0]);
                }
                list.add(info);
            }
            GetThemeListRsp rsp = new GetThemeListRsp();
            rsp.vThemeList = list.toArray(new TopThemeInfo[0]);
            response.put("", 0);
            response.put("rsp", rsp);
        });
        server.register("getRecentDayTheme", (request, response) -> {
            int last = 0;
            for (StockFile.Stock s : file.stocks) {
                if (!s.bars.isEmpty()) last = Math.max(last, s.last().date);
            }
            List<String[]> themes = new ArrayList<>(rows);
            themes.sort(Comparator.comparing((String[] f) -> f[5]).reversed());
            List<RecentDayThemeNode> list = new ArrayList<>();
            for (String[] f : themes) {
                int day = Integer.parseInt(f[5].substring(0, 10).replace("-", ""));
                list.add(new RecentDayThemeNode(Short.parseShort(f[0]), f[1], f[2], f[4], (short) (day >= last ? 0 : 1), day));
            }
            GetRecentDayThemeRsp rsp = new GetRecentDayThemeRsp();
            rsp.vRecentDayTheme = list.toArray(new RecentDayThemeNode[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        final TafStandInServer.Function stockHq = server.function("stockHq");
        server.register("stockHq", (request, response) -> {
            stockHq.call(request, response);
            HStockHqRsp rsp = response.get("stRsp", new HStockHqRsp());
            for (HStockHq hq : rsp.vStockHq) {
                for (String[] f : rows) {
                    if (Integer.parseInt(f[0]) == hq.shtSetcode && f[1].equals(hq.sCode)) {
                        double chg = 0, value = 0;
                        int count = 0;
                        for (String member : f[6].split(" ")) {
                            String[] key = member.split(":");
                            StockFile.Stock s = file.get(Integer.parseInt(key[0]), key[1]);
                            if (s != null && !s.bars.isEmpty()) {
                                count++;
                                chg += s.chg();
                                value += s.price() - s.preClose();
                            }
                        }
                        hq.sName = f[2];
                        hq.shtPrecise = 2;
                        hq.stSimHq = new HStockSimHq();
                        hq.stSimHq.fChgRatio = count == 0 ? 0 : chg / count;
                        hq.stSimHq.fChgValue = count == 0 ? 0 : value / count;
                    }
                }
            }
            response.put("stRsp", rsp);
        });
    }

    private static SimHq simHq(double chg, double value) {
        SimHq hq = new SimHq();
        hq.fChgRatio = (float) chg;
        hq.fChgValue = (float) value;
        return hq;
    }
}
