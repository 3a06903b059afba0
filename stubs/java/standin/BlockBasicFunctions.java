package standin;

import com.velrodor.taf.protocol.GarlaZo.FBlkBasicDataReq;
import com.velrodor.taf.protocol.GarlaZo.FBlkBasicDataRsp;
import com.velrodor.taf.protocol.GarlaZo.FBlkDazhangjieduHeadPageReq;
import com.velrodor.taf.protocol.GarlaZo.FBlkDazhangjieduHeadPageRsp;
import com.velrodor.taf.protocol.GarlaZo.FBlockBasicData;
import com.velrodor.taf.protocol.GarlaZo.FBlockBasicInfo;
import com.velrodor.taf.protocol.GarlaZo.FBlockSimpleInfo;
import com.velrodor.taf.protocol.GarlaZo.FDateBlkBasicData;
import com.velrodor.taf.protocol.GarlaZo.FTicaiSimpleInfo;
import com.velrodor.taf.protocol.GarlaZo.FTicaiStockDazhangInfo;
import com.velrodor.taf.protocol.GarlaZo.StockInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the TAF stand-in server: the short-term servant's (hq_garlazo_guniuniu) block figures,
 * from the stock file, themes.csv and blocks.csv, on the last trade day: the asked themes' or
 * blocks' day change (the members' mean, in percent), drive and member count, with the members'
 * rise/fall levels leaving ST names out (getBlockBasicData: -6 limit-down to 6 limit-up, 1 to 5 by
 * each 2% of the change, 0 flat; the app reads the limit-up count, the last level), and the day's
 * surges (getDazhangjieduHeadPage: the stocks up PoolFunctions.SURGE percent or more, by the
 * deepest theme holding them, the theme with its change, drive and surge count, the stocks with
 * their board count).
 */
final class BlockBasicFunctions {

    private BlockBasicFunctions() {
    }

    static void register(TafStandInServer server, ThemeFile themes, File dataDir) throws IOException {
        final Map<String, List<StockFile.Stock>> blocks = new LinkedHashMap<>();
        final Map<String, String> names = new HashMap<>();
        for (String line : Files.readAllLines(new File(dataDir, "blocks.csv").toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] r = line.split(",");
            StockFile.Stock s = themes.file.get(Integer.parseInt(r[3]), r[4]);
            if (s != null) blocks.computeIfAbsent(r[0] + ":" + r[1], k -> new ArrayList<>()).add(s);
            names.put(r[0] + ":" + r[1], r[2]);
        }
        server.register("getBlockBasicData", (request, response) -> {
            FBlkBasicDataReq req = request.get("stReq", new FBlkBasicDataReq());
            int date = themes.lastDate();
            List<FBlockBasicData> out = new ArrayList<>();
            for (StockInfo b : req.vecBlk != null ? req.vecBlk : new StockInfo[0]) {
                if (b == null) continue;
                ThemeFile.Theme t = themes.get(b.sCode);
                String key = b.shtSetcode + ":" + b.sCode;
                if (t == null && !blocks.containsKey(key)) continue;
                List<StockFile.Stock> members = t != null ? new ArrayList<>(themes.members(t)) : blocks.get(key);
                FBlockBasicInfo info = new FBlockBasicInfo();
                info.blk = new FBlockSimpleInfo();
                info.blk.iMarket = b.shtSetcode;
                info.blk.sCode = b.sCode;
                info.blk.sName = t != null ? t.name : names.get(key);
                info.sDriveEvent = t != null ? t.drive : "";
                info.iTotalNum = members.size();
                info.vecZDFenBuFiltSTNew = new int[13];
                double sum = 0;
                int n = 0;
                for (StockFile.Stock s : members) {
                    double chg = ThemeFile.chg(s, date);
                    if (Double.isNaN(chg)) continue;
                    sum += chg;
                    n++;
                    if (s.name.contains("ST")) continue;
                    int level = LimitBoardFunctions.boards(s, date) > 0 ? 6 : (int) Math.min(5, Math.ceil(Math.abs(chg) / 2));
                    info.vecZDFenBuFiltSTNew[6 + (chg < 0 ? -level : level)]++;
                }
                info.dChgRatio = n > 0 ? sum / n : 0;
                FBlockBasicData d = new FBlockBasicData();
                d.stBlkBasic = info;
                out.add(d);
            }
            FDateBlkBasicData day = new FDateBlkBasicData();
            day.vecData = out.toArray(new FBlockBasicData[0]);
            FBlkBasicDataRsp rsp = new FBlkBasicDataRsp();
            rsp.vecDateData = new FDateBlkBasicData[]{day};
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getDazhangjieduHeadPage", (request, response) -> {
            FBlkDazhangjieduHeadPageReq req = request.get("stReq", new FBlkDazhangjieduHeadPageReq());
            int date = PoolFunctions.day(themes, req.iEndDate);
            Map<ThemeFile.Theme, List<StockFile.Stock>> byTheme = new LinkedHashMap<>();
            for (StockFile.Stock s : themes.file.stocks) {
                List<ThemeFile.Theme> of = themes.themesOf(s);
                if (ThemeFile.chg(s, date) >= PoolFunctions.SURGE && !of.isEmpty()) {
                    byTheme.computeIfAbsent(of.get(0), k -> new ArrayList<>()).add(s);
                }
            }
            List<FTicaiSimpleInfo> list = new ArrayList<>();
            Map<String, FTicaiStockDazhangInfo[]> stocks = new HashMap<>();
            for (Map.Entry<ThemeFile.Theme, List<StockFile.Stock>> e : byTheme.entrySet()) {
                ThemeFile.Theme t = e.getKey();
                FTicaiSimpleInfo info = new FTicaiSimpleInfo();
                info.themeCode = t.code;
                info.sName = t.name;
                info.drive_event = t.drive;
                info.stkNum = e.getValue().size();
                info.dZdf = themes.value(t, date, ThemeFile.CHG);
                list.add(info);
                List<FTicaiStockDazhangInfo> members = new ArrayList<>();
                for (StockFile.Stock s : e.getValue()) {
                    FTicaiStockDazhangInfo d = new FTicaiStockDazhangInfo();
                    d.iMarket = s.market;
                    d.sCode = s.code;
                    d.iContinueBoard = LimitBoardFunctions.boards(s, date);
                    members.add(d);
                }
                stocks.put(t.market + "_" + t.code, members.toArray(new FTicaiStockDazhangInfo[0]));
            }
            FBlkDazhangjieduHeadPageRsp rsp = new FBlkDazhangjieduHeadPageRsp();
            rsp.iDate = date;
            rsp.vecTicaiInfo = list.toArray(new FTicaiSimpleInfo[0]);
            rsp.mapTicaiStock = stocks;
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }
}
