package standin;

import com.velrodor.taf.protocol.DataCenter.GetThemeListByStockReq;
import com.velrodor.taf.protocol.DataCenter.GetThemeListByStockRsp;
import com.velrodor.taf.protocol.DataCenter.PlateInfo;
import com.velrodor.taf.protocol.DataCenter.RelThemeInfo;
import com.velrodor.taf.protocol.DataCenter.SimHq;
import com.velrodor.taf.protocol.DataCenter.StockParam;
import com.velrodor.taf.protocol.DataCenter.StockRelaInfo;
import com.velrodor.taf.protocol.SpecialTheme.HLTThemeReq;
import com.velrodor.taf.protocol.SpecialTheme.HLTThemeRsp;
import com.velrodor.taf.protocol.SpecialTheme.HLThemeStock;
import com.velrodor.taf.protocol.SpecialTheme.HStock;
import com.velrodor.taf.protocol.SpecialTheme.HTSData;
import com.velrodor.taf.protocol.SpecialTheme.HTSDataReq;
import com.velrodor.taf.protocol.SpecialTheme.HTSDataRsp;
import com.velrodor.taf.protocol.SpecialTheme.HXSData;
import com.velrodor.taf.protocol.SpecialTheme.HXSDataReq;
import com.velrodor.taf.protocol.SpecialTheme.HXSDataRsp;
import com.velrodor.taf.protocol.SpecialTheme.E_XS_SORT_COLUMN;
import com.velrodor.taf.protocol.SpecialTheme.HXSRankData;
import com.velrodor.taf.protocol.SpecialTheme.HXSRankReq;
import com.velrodor.taf.protocol.SpecialTheme.HXSRankRsp;
import com.velrodor.taf.protocol.SpecialTheme.HXSRecomendStock;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Part of the TAF stand-in server: the theme servant's (specialTheme) theme data and clues and the
 * data centre's themes of a stock, from themes.csv, blocks.csv, categories.csv, clues.csv and the stock file: the
 * asked themes' or stocks' records for the asked bitmap fields (getTSData: the level as status, the
 * parent theme (or a stock's block) as industry, the drive (also as a theme's logic, field 3), and the member count with the drive as
 * description, and its parent theme's code (field 4, "0" on level 1; also when no field is asked, as the theme
 * tree asks); getTSDataNewTheme the same, every theme for the theme tree), the clues newest first, of the asked stocks if any and up to the asked day, paged
 * (getXSData: each stock's last price and its change since the day before the clue, and its related stocks'), the clues by
 * date or by that change (getXSRank), a theme's
 * leaders (getThemeLT: the member with the day's biggest rise, and the one with the biggest amount)
 * and a stock's industry and area blocks (categories.csv's 22 and 23) and themes with their day's change (getThemeListByStock, data centre).
 */
final class ThemeDataFunctions {

    private ThemeDataFunctions() {
    }

    static void register(TafStandInServer server, ThemeFile themes, File dataDir) throws IOException {
        final List<String[]> blocks = rows(new File(dataDir, "blocks.csv"));
        final List<String[]> clues = rows(new File(dataDir, "clues.csv"));
        final List<String> industries = BaseInfoFunctions.category(dataDir, "22");
        final List<String> areas = BaseInfoFunctions.category(dataDir, "23");
        final StockFile file = themes.file;
        final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        TafStandInServer.Function tsData = (request, response) -> {
            HTSDataReq req = request.get("stReq", new HTSDataReq());
            List<Integer> fields = new ArrayList<>();
            for (int i = 0; req.vBitmap != null && i < req.vBitmap.length * 8; i++) {
                if (asked(req.vBitmap, i)) fields.add(i);
            }
            List<HStock> asked = new ArrayList<>();
            if (req.block != null) asked.add(req.block);
            if (req.vStock != null) for (HStock h : req.vStock) asked.add(h);
            if (asked.isEmpty()) {
                for (ThemeFile.Theme t : themes.themes) asked.add(new HStock(t.market, t.code, t.name));
            }
            int date = themes.lastDate();
            List<HTSData> out = new ArrayList<>();
            for (HStock h : asked) {
                if (h == null) continue;
                ThemeFile.Theme t = themes.get(h.sCode);
                StockFile.Stock s = t == null ? file.get(h.market, h.sCode) : null;
                if (t == null && s == null) continue;
                Map<Integer, Double> m1 = new HashMap<>();
                Map<Integer, String> m2 = new HashMap<>();
                if (fields.contains(0)) m1.put(0, (double) (t != null ? t.level : 0));
                if (fields.contains(1)) {
                    ThemeFile.Theme parent = t != null && !t.parent.isEmpty() ? themes.get(t.parent) : null;
                    String industry = parent != null ? parent.name : null;
                    for (String[] b : blocks) {
                        if (s != null && industries.contains(b[1]) && b[4].equals(s.code) && Integer.parseInt(b[3]) == s.market) industry = b[2];
                    }
                    if (industry != null) m2.put(1, industry);
                }
                if (fields.contains(2)) {
                    List<ThemeFile.Theme> of = s != null ? themes.themesOf(s) : null;
                    String drive = t != null ? t.drive : of.isEmpty() ? null : of.get(0).drive;
                    if (drive != null) m2.put(2, drive);
                }
                if (fields.contains(3) && t != null) m2.put(3, t.drive);
                // The theme tree's request asks no field: its list carries each theme's parent (field 4).
                if ((fields.isEmpty() || fields.contains(4)) && t != null) m2.put(40, t.parent.isEmpty() ? "0" : t.parent);
                if (fields.contains(6) && t != null) {
                    m2.put(60, t.drive);
                    m2.put(61, String.valueOf(themes.members(t).size()));
                }
                out.add(new HTSData((short) h.market, h.sCode, t != null ? t.name : s.name, m1, m2));
            }
            HTSDataRsp rsp = new HTSDataRsp();
            rsp.vStock = out.toArray(new HTSData[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        };
        server.register("getTSData", tsData);
        // The new theme list asks the same request and takes the same reply.
        server.register("getTSDataNewTheme", tsData);
        server.register("getXSData", (request, response) -> {
            HXSDataReq req = request.get("stReq", new HXSDataReq());
            List<HXSData> list = new ArrayList<>();
            for (String[] r : clues) {
                HXSData d = clue(file, time, r);
                int day = Integer.parseInt(r[1].substring(0, 10).replace("-", ""));
                if (d == null || (req.lDate > 0 && day > req.lDate)) continue;
                if (req.vStock != null && req.vStock.length > 0) {
                    boolean named = false;
                    for (HStock h : req.vStock) named |= h != null && h.market == d.stock.stock.market && d.stock.stock.sCode.equals(h.sCode);
                    if (!named) continue;
                }
                list.add(d);
            }
            int from = (int) Math.min(Math.max(req.uiStart, 0), list.size());
            int to = req.uiCount > 0 ? (int) Math.min(from + req.uiCount, list.size()) : list.size();
            HXSDataRsp rsp = new HXSDataRsp();
            rsp.iTotal = list.size();
            rsp.bEnd = to >= list.size();
            rsp.vData = list.subList(from, to).toArray(new HXSData[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getXSRank", (request, response) -> {
            HXSRankReq req = request.get("stReq", new HXSRankReq());
            List<HXSData> list = new ArrayList<>();
            for (String[] r : clues) {
                HXSData d = clue(file, time, r);
                if (d != null) list.add(d);
            }
            Comparator<HXSData> order = req.iColumn == E_XS_SORT_COLUMN._E_XS_COLUMN_CHG
                    ? Comparator.comparingDouble(d -> d.stock.dChg) : Comparator.comparingLong(d -> d.lTime);
            list.sort(req.iSort == 1 ? order : order.reversed());
            int from = (int) Math.min(Math.max(req.uiStart, 0), list.size());
            int to = req.uiCount > 0 ? (int) Math.min(from + req.uiCount, list.size()) : list.size();
            List<HXSRankData> page = new ArrayList<>();
            for (HXSData d : list.subList(from, to)) {
                HXSRankData r = new HXSRankData();
                r.stData = d;
                page.add(r);
            }
            HXSRankRsp rsp = new HXSRankRsp();
            rsp.iTotal = list.size();
            rsp.bEnd = to >= list.size();
            rsp.vData = page.toArray(new HXSRankData[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getThemeLT", (request, response) -> {
            HLTThemeReq req = request.get("stReq", new HLTThemeReq());
            ThemeFile.Theme t = themes.get(req.sCode);
            HLTThemeRsp rsp = new HLTThemeRsp();
            if (t != null) {
                StockFile.Stock rise = null, amount = null;
                for (StockFile.Stock s : themes.members(t)) {
                    if (s.bars.isEmpty()) continue;
                    if (rise == null || s.chg() > rise.chg()) rise = s;
                    if (amount == null || s.last().amount > amount.last().amount) amount = s;
                }
                if (rise != null) {
                    rsp.rqlt = new HLThemeStock(rise.market, rise.code, rise.name, rise.chg(), t.name, "", "", "");
                    rsp.hylt = new HLThemeStock(amount.market, amount.code, amount.name, amount.chg(), t.name, "", "", "");
                }
            }
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getThemeListByStock", (request, response) -> {
            GetThemeListByStockReq req = request.get("req", new GetThemeListByStockReq());
            int date = themes.lastDate();
            GetThemeListByStockRsp rsp = new GetThemeListByStockRsp();
            rsp.mAreaPlate = new HashMap<>();
            rsp.mIndustryPlate = new HashMap<>();
            rsp.mData = new HashMap<>();
            for (StockParam p : req.vStockParam != null ? req.vStockParam : new StockParam[0]) {
                StockFile.Stock s = p != null ? file.get(p.iMarket, p.sStockCode) : null;
                if (s == null) continue;
                String key = "0" + s.market + "00" + s.code;
                for (String[] b : blocks) {
                    Map<String, PlateInfo> plates = null;
                    if (req.iGetIndustryPlate != 0 && industries.contains(b[1])) plates = rsp.mIndustryPlate;
                    if (req.iGetAreaPlate != 0 && areas.contains(b[1])) plates = rsp.mAreaPlate;
                    if (plates != null && b[4].equals(s.code) && Integer.parseInt(b[3]) == s.market) {
                        PlateInfo plate = new PlateInfo();
                        plate.sPlateCode = b[1];
                        plate.iMarket = Integer.parseInt(b[0]);
                        plate.sName = b[2];
                        plates.put(key, plate);
                    }
                }
                List<RelThemeInfo> list = new ArrayList<>();
                for (ThemeFile.Theme t : themes.themesOf(s)) {
                    RelThemeInfo info = new RelThemeInfo();
                    info.stData = new PlateInfo();
                    info.stData.sPlateCode = t.code;
                    info.stData.iMarket = t.market;
                    info.stData.sName = t.name;
                    ThemeFile.Theme parent = t.parent.isEmpty() ? null : themes.get(t.parent);
                    info.stData.sParentName = parent != null ? parent.name : "";
                    info.stData.sDriveEventTitle = t.drive;
                    info.stData.iDriveEventTime = date;
                    info.stData.stSimHq = new SimHq();
                    info.stData.stSimHq.fChgRatio = (float) themes.value(t, date, ThemeFile.CHG);
                    // A theme holding the stock itself relates fully, one holding it through a sub-theme by half.
                    info.stStockRelaInfo = new StockRelaInfo();
                    info.stStockRelaInfo.fRelaCode = t.own.contains(s) ? 1f : 0.5f;
                    list.add(info);
                }
                rsp.mData.put(key, list.toArray(new RelThemeInfo[0]));
            }
            response.put("", 0);
            response.put("rsp", rsp);
        });
    }

    /** A clue of clues.csv with its stock's last price and its change since the day before the clue (a ratio), or null for an unknown stock. */
    private static HXSData clue(StockFile file, SimpleDateFormat time, String[] r) throws java.text.ParseException {
        StockFile.Stock s = file.get(Integer.parseInt(r[3]), r[4]);
        if (s == null || s.bars.isEmpty()) return null;
        int day = Integer.parseInt(r[1].substring(0, 10).replace("-", ""));
        StockFile.Bar pre = s.barOn(day - 1);
        HXSData d = new HXSData();
        d.lId = Long.parseLong(r[0]);
        d.stock = new HXSRecomendStock(new HStock(s.market, s.code, s.name), s.price(), pre == null ? 0 : (s.price() - pre.close) / pre.close);
        d.cType = Integer.parseInt(r[2]);
        d.lTime = time.parse(r[1]).getTime();
        d.sTitle = r[5];
        d.sDesc = r[6];
        d.sRecomend = r[7];
        // Its related stocks (column 9, market:code;...), each with its last price and the day's change (a ratio).
        List<HXSRecomendStock> related = new ArrayList<>();
        for (String m : r.length > 8 ? r[8].split(";") : new String[0]) {
            StockFile.Stock t = file.get(Integer.parseInt(m.split(":")[0]), m.split(":")[1]);
            if (t != null && !t.bars.isEmpty()) related.add(new HXSRecomendStock(new HStock(t.market, t.code, t.name), t.price(), t.chg() / 100));
        }
        d.vStock = related.toArray(new HXSRecomendStock[0]);
        return d;
    }

    /** Whether a request's field bitmap (the highest bit of its first byte field 0) asks the field. */
    static boolean asked(byte[] bitmap, int field) {
        return bitmap != null && field / 8 < bitmap.length && (bitmap[field / 8] & (0x80 >> (field % 8))) != 0;
    }

    private static List<String[]> rows(File f) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split(","));
        }
        return rows;
    }
}
