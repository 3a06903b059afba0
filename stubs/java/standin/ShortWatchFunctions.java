package standin;

import com.velrodor.taf.protocol.GarlaZo.FBlkLYBReq;
import com.velrodor.taf.protocol.GarlaZo.FBlkLYBRsp;
import com.velrodor.taf.protocol.GarlaZo.FBlockClassifyLYB;
import com.velrodor.taf.protocol.GarlaZo.FBlockLYBInfo;
import com.velrodor.taf.protocol.GarlaZo.FBlockSimpleInfo;
import com.velrodor.taf.protocol.GarlaZo.FCaExternData;
import com.velrodor.taf.protocol.GarlaZo.FCaTsLevelChanceData;
import com.velrodor.taf.protocol.GarlaZo.FCaUnuActData;
import com.velrodor.taf.protocol.GarlaZo.FCaUnuActTypeData;
import com.velrodor.taf.protocol.GarlaZo.FCaUnuActTypeDataReq;
import com.velrodor.taf.protocol.GarlaZo.FCaUnuActTypeDataRsq;
import com.velrodor.taf.protocol.GarlaZo.FHotBlockInfo;
import com.velrodor.taf.protocol.GarlaZo.FIndexPrice;
import com.velrodor.taf.protocol.GarlaZo.FLYBInfo;
import com.velrodor.taf.protocol.GarlaZo.FLastCaActChanceStkRsq;
import com.velrodor.taf.protocol.GarlaZo.FMultiCaUnuActTypeDataReq;
import com.velrodor.taf.protocol.GarlaZo.FRecord;
import com.velrodor.taf.protocol.GarlaZo.FRecordData;
import com.velrodor.taf.protocol.GarlaZo.FRelatedBlkLYBOfStkInfo;
import com.velrodor.taf.protocol.GarlaZo.FRelatedBlkLYBOfStkReq;
import com.velrodor.taf.protocol.GarlaZo.FRelatedBlkLYBOfStkRsp;
import com.velrodor.taf.protocol.GarlaZo.FSimpleZTStockInfo;
import com.velrodor.taf.protocol.GarlaZo.FStkCaUnuActTypeInfo;
import com.velrodor.taf.protocol.GarlaZo.FStockCaUnuActDataRsq;
import com.velrodor.taf.protocol.GarlaZo.FTagClassifyInfo;
import com.velrodor.taf.protocol.GarlaZo.FTagTypeInfo;
import com.velrodor.taf.protocol.GarlaZo.FTimePrice;
import com.velrodor.taf.protocol.GarlaZo.FTsLevelChanceRecordData;
import com.velrodor.taf.protocol.GarlaZo.TsLevelCaUnuActTypeInfo;
import com.velrodor.taf.protocol.GarlaZo.FUltraShtLastZtStkRsp;
import com.velrodor.taf.protocol.GarlaZo.FUltraShtLastZtStkRspInfo;
import com.velrodor.taf.protocol.GarlaZo.FZTAllTagTypeRsp;
import com.velrodor.taf.protocol.GarlaZo.StkSimpInfo;
import com.velrodor.taf.protocol.HQExtend.BLOCKCHANGE_TYPE;
import com.velrodor.taf.protocol.HQExtend.FBlkChangesRsp;
import com.velrodor.taf.protocol.HQExtend.FLeadBlkRsp;
import com.velrodor.taf.protocol.HQExtend.SBlockChange;
import com.velrodor.taf.protocol.HQExtend.SLeadBlkInfo;
import com.velrodor.taf.protocol.HQExtend.StockInfo;
import com.velrodor.taf.wup.WupPacket;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the TAF stand-in server: the short-term servant's lists (hq_garlazo_guniuniu) and the
 * block changes (hq_block_change, also asked of the GarlaZo servant), computed from the stock file,
 * blocks.csv, themes.csv and the call auction picks of auction.csv: the blocks' day (the concept, industry and region
 * blocks of blocks.csv, by categories.csv, as the asked kinds say; hot or all: the blocks, all with concept also the themes) with their leading stock
 * and rank, changes as ratios, as the app's converter reads them (getBlockLYBData; getRelatedBlockLYBOfStkData: those
 * whose members hold the asked stock), the auction picks by day (getAllCallAuctionData: the
 * chance (16) and theme-level (20) records with their highest change over the pick day and the next,
 * each other type's picks with their open and the theme tier picks (19) as tiered blocks: their first block of blocks.csv
 * with the picks' mean open, the members' mean change and limit-ups; getCaUnuActTypeData: one type's picks of the last trade day the
 * same way, with each index's call auction price, its open at 9:25), the asked types' picks of the last day up to the
 * asked one as one list, sorted by the asked field, a page of it (getStockCaUnuActData), the last day's chance picks (getLastCaAuctChanceStk), the
 * last day's limit-up stocks by board count, with their themes as hot blocks and the time each last sealed of trans.csv
 * (getUltraShortLastZTStock), the limit-up tag types of
 * zt_tags.csv (getAllTagType), and the themes' moves of a day (getBlkChanges: up or down by MOVE
 * percent or more, or back up after a lower open, newest key first, with their leading stocks; the move
 * as a ratio, the leading stocks' changes in percent, as the app's converter reads them) and
 * the day's leading themes (getLeadBlkByDate).
 */
final class ShortWatchFunctions {

    /** A theme moves when its day's change reaches this many percent either way. */
    static final double MOVE = 1;

    private ShortWatchFunctions() {
    }

    static void register(TafStandInServer server, ThemeFile themes, File dataDir) throws IOException {
        final List<String[]> blocks = rows(new File(dataDir, "blocks.csv"));
        final List<String[]> picks = rows(new File(dataDir, "auction.csv"));
        final List<String[]> tags = rows(new File(dataDir, "zt_tags.csv"));
        final List<String[]> trades = rows(new File(dataDir, "trans.csv"));
        final StockFile file = themes.file;
        final List<String> concepts = BaseInfoFunctions.category(dataDir, "24");
        final List<String> industries = BaseInfoFunctions.category(dataDir, "22");
        final List<String> areas = BaseInfoFunctions.category(dataDir, "23");
        server.register("getBlockLYBData", (request, response) -> {
            FBlkLYBReq req = request.get("stReq", new FBlkLYBReq());
            int date = PoolFunctions.day(themes, req.iDate);
            List<Integer> dates = themes.dates();
            int next = dates.indexOf(date) + 1 < dates.size() ? dates.get(dates.indexOf(date) + 1) : 0;
            int prev = dates.indexOf(date) > 0 ? dates.get(dates.indexOf(date) - 1) : 0;
            // The asked kinds: 2 concept, 3 industry and 4 region (the blocks categories.csv files under 24, 22 and 23);
            // 0 (hot), 1 (all) or none ask all the blocks, and the themes too when 2 is asked with them, as a stock's related
            // blocks do (a theme of the same name as a block would stand twice in the block lists).
            List<Integer> kinds = new ArrayList<>();
            for (int k : req.vecBlkType != null ? req.vecBlkType : new int[0]) kinds.add(k);
            boolean all = kinds.isEmpty() || kinds.contains(0) || kinds.contains(1);
            Map<String, List<StockFile.Stock>> members = new LinkedHashMap<>();
            Map<String, String[]> heads = new HashMap<>();
            for (String[] r : blocks) {
                StockFile.Stock s = file.get(Integer.parseInt(r[3]), r[4]);
                if (s == null || !all && !(kinds.contains(2) && concepts.contains(r[1])) && !(kinds.contains(3) && industries.contains(r[1])) && !(kinds.contains(4) && areas.contains(r[1]))) continue;
                members.computeIfAbsent(r[1], k -> new ArrayList<>()).add(s);
                heads.put(r[1], new String[]{r[0], r[1], r[2], "3"});
            }
            for (ThemeFile.Theme t : all && kinds.contains(2) ? themes.themes : new ArrayList<ThemeFile.Theme>()) {
                members.put(t.code, new ArrayList<>(themes.members(t)));
                heads.put(t.code, new String[]{String.valueOf(t.market), t.code, t.name, "2"});
            }
            Map<String, FBlockLYBInfo> map = new LinkedHashMap<>();
            for (Map.Entry<String, List<StockFile.Stock>> e : members.entrySet()) {
                String[] h = heads.get(e.getKey());
                if (e.getValue().isEmpty()) continue;
                FBlockLYBInfo info = new FBlockLYBInfo();
                info.blk = new FBlockSimpleInfo();
                info.blk.iMarket = Integer.parseInt(h[0]);
                info.blk.sCode = h[1];
                info.blk.sName = h[2];
                info.blk.eType = Integer.parseInt(h[3]);
                info.dBlkChgRatio = mean(e.getValue(), date) / 100;
                StockFile.Stock lead = null;
                for (StockFile.Stock s : e.getValue()) {
                    if (LimitBoardFunctions.boards(s, date) > 0) info.iBlkZTNum++;
                    if (lead == null || ThemeFile.chg(s, date) > ThemeFile.chg(lead, date)) lead = s;
                    StockFile.Bar bar = s.barOn(date);
                    if (bar != null && bar.date == date) info.dHot += bar.amount / 1e8;
                }
                info.stk = new StkSimpInfo(lead.market, lead.code, lead.name);
                info.dChgRatio = ThemeFile.chg(lead, date) / 100;
                info.blkLYB = new FLYBInfo();
                info.blkLYB.iCurrDayRanking = rank(members, e.getKey(), date);
                info.blkLYB.iNextDayRanking = next > 0 ? rank(members, e.getKey(), next) : 0;
                info.blkLYB.iDiffOfRanking = prev > 0 ? rank(members, e.getKey(), prev) - info.blkLYB.iCurrDayRanking : 0;
                info.blkLYB.iCurrDayNumOfStkPool = e.getValue().size();
                map.put(h[1], info);
            }
            FBlkLYBRsp rsp = new FBlkLYBRsp();
            rsp.iDate = date;
            rsp.stBlockLYB = new FBlockClassifyLYB();
            rsp.stBlockLYB.mapBlkLYB = map;
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getRelatedBlockLYBOfStkData", (request, response) -> {
            FRelatedBlkLYBOfStkReq req = request.get("stReq", new FRelatedBlkLYBOfStkReq());
            StockFile.Stock stock = req.stk == null ? null : file.get(req.stk.shtSetcode, req.stk.sCode);
            FBlkLYBReq ask = new FBlkLYBReq();
            ask.iDate = req.iDate;
            ask.vecBlkType = new int[]{1, 2};
            WupPacket asked = new WupPacket();
            asked.put("stReq", ask);
            WupPacket answer = new WupPacket();
            server.function("getBlockLYBData").call(asked, answer);
            FBlkLYBRsp lyb = answer.get("stRsp", new FBlkLYBRsp());
            List<FRelatedBlkLYBOfStkInfo> out = new ArrayList<>();
            for (FBlockLYBInfo info : lyb.stBlockLYB.mapBlkLYB.values()) {
                ThemeFile.Theme theme = themes.get(info.blk.sCode);
                boolean holds = theme != null && themes.members(theme).contains(stock);
                for (String[] b : blocks) {
                    holds |= b[1].equals(info.blk.sCode) && file.get(Integer.parseInt(b[3]), b[4]) == stock;
                }
                if (stock == null || !holds) continue;
                FRelatedBlkLYBOfStkInfo item = new FRelatedBlkLYBOfStkInfo();
                item.blk = info.blk;
                item.nZTNum = info.iBlkZTNum;
                item.blkLYB = info.blkLYB;
                out.add(item);
            }
            FRelatedBlkLYBOfStkRsp rsp = new FRelatedBlkLYBOfStkRsp();
            rsp.iDate = lyb.iDate;
            rsp.vecBlk = out.toArray(new FRelatedBlkLYBOfStkInfo[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getAllCallAuctionData", (request, response) -> {
            FMultiCaUnuActTypeDataReq req = request.get("stReq", new FMultiCaUnuActTypeDataReq());
            List<Integer> types = new ArrayList<>();
            for (int t : req.vecType != null ? req.vecType : new int[0]) types.add(t);
            response.put("", 0);
            response.put("stRsp", auction(themes, picks, blocks, PoolFunctions.day(themes, req.iEndDate), types, req.iPreDayNum));
        });
        server.register("getStockCaUnuActData", (request, response) -> {
            FMultiCaUnuActTypeDataReq req = request.get("stReq", new FMultiCaUnuActTypeDataReq());
            List<Integer> types = new ArrayList<>();
            for (int t : req.vecType != null ? req.vecType : new int[0]) types.add(t);
            List<FStkCaUnuActTypeInfo> out = new ArrayList<>();
            for (FCaUnuActData d : auction(themes, picks, blocks, PoolFunctions.day(themes, req.iEndDate), types, 1).vecCaUnuAct) {
                for (FCaUnuActTypeData t : d.vecCaUnuActData) out.addAll(t.mapStkUnuActInfo.values());
            }
            Comparator<FStkCaUnuActTypeInfo> order = Comparator.comparingDouble(a -> {
                try {
                    return FStkCaUnuActTypeInfo.class.getField(req.sSortField).getDouble(a);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    return a.dOpenChgRatio;
                }
            });
            out.sort(req.iSortType == 1 ? order : order.reversed());
            int from = Math.min(req.iStartPos, out.size());
            FStockCaUnuActDataRsq rsp = new FStockCaUnuActDataRsq();
            rsp.vecStkCaUnuActData = out.subList(from, req.iWantNum > 0 ? Math.min(out.size(), from + req.iWantNum) : out.size()).toArray(new FStkCaUnuActTypeInfo[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getCaUnuActTypeData", (request, response) -> {
            FCaUnuActTypeDataReq req = request.get("stReq", new FCaUnuActTypeDataReq());
            List<Integer> types = new ArrayList<>();
            types.add(req.eType);
            int date = themes.lastDate();
            FCaUnuActTypeDataRsq rsp = auction(themes, picks, blocks, date, types, 1);
            if (rsp.vecCaUnuAct.length == 0 || rsp.vecCaUnuAct[0].iDate != date) {
                rsp.vecCaUnuAct = new FCaUnuActData[]{new FCaUnuActData()};
                rsp.vecCaUnuAct[0].iDate = date;
            }
            // Each index's call auction price: its day's open, matched at 9:25.
            List<FIndexPrice> prices = new ArrayList<>();
            for (StockFile.Stock index : file.indexes) {
                StockFile.Bar bar = index.barOn(date);
                if (bar == null || bar.date != date) continue;
                FIndexPrice price = new FIndexPrice();
                price.iMarket = index.market;
                price.sCode = index.code;
                FTimePrice at = new FTimePrice();
                at.iTime = 92500;
                at.dPrice = bar.open;
                price.vecPrice = new FTimePrice[]{at};
                prices.add(price);
            }
            rsp.vecCaUnuAct[0].stExternData = new FCaExternData();
            rsp.vecCaUnuAct[0].stExternData.iDate = date;
            rsp.vecCaUnuAct[0].stExternData.eCaType = req.eType;
            rsp.vecCaUnuAct[0].stExternData.vecIdxPrice = prices.toArray(new FIndexPrice[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getLastCaAuctChanceStk", (request, response) -> {
            int last = 0;
            for (String[] r : picks) {
                if ("16".equals(r[0])) last = Math.max(last, Integer.parseInt(r[1]));
            }
            List<FStkCaUnuActTypeInfo> out = new ArrayList<>();
            for (String[] r : picks) {
                StockFile.Stock s = file.get(Integer.parseInt(r[3]), r[4]);
                if ("16".equals(r[0]) && Integer.parseInt(r[1]) == last && s != null) out.add(act(themes, s, last, 16));
            }
            FLastCaActChanceStkRsq rsp = new FLastCaActChanceStkRsq();
            rsp.vecStk = out.toArray(new FStkCaUnuActTypeInfo[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getUltraShortLastZTStock", (request, response) -> {
            int date = themes.lastDate();
            List<FUltraShtLastZtStkRspInfo> out = new ArrayList<>();
            for (StockFile.Stock s : file.stocks) {
                int boards = LimitBoardFunctions.boards(s, date);
                if (boards <= 0) continue;
                FUltraShtLastZtStkRspInfo info = new FUltraShtLastZtStkRspInfo();
                info.stkInfo = new FSimpleZTStockInfo();
                info.stkInfo.iMarket = s.market;
                info.stkInfo.shtSetcode = s.market;
                info.stkInfo.sCode = s.code;
                info.stkInfo.iContinueBoard = boards;
                // The time it last sealed: its first trade at the limit after its last one below (trans.csv).
                info.stkInfo.iLastZTime = LimitBoardFunctions.sealTimes(s, trades)[1];
                List<FHotBlockInfo> hot = new ArrayList<>();
                for (ThemeFile.Theme t : themes.themesOf(s)) {
                    FHotBlockInfo b = new FHotBlockInfo();
                    b.block = new FBlockSimpleInfo();
                    b.block.iMarket = t.market;
                    b.block.sCode = t.code;
                    b.block.sName = t.name;
                    b.block.eType = 2;
                    b.iHot = (int) themes.value(t, date, ThemeFile.ZT);
                    hot.add(b);
                }
                info.stkInfo.vecHotBlk = hot.toArray(new FHotBlockInfo[0]);
                out.add(info);
            }
            // Ranked by board count, highest first.
            out.sort(Comparator.comparingInt((FUltraShtLastZtStkRspInfo i) -> i.stkInfo.iContinueBoard).reversed());
            for (int i = 0; i < out.size(); i++) out.get(i).iLastZTTimeRank = i + 1;
            FUltraShtLastZtStkRsp rsp = new FUltraShtLastZtStkRsp();
            rsp.vecStk = out.toArray(new FUltraShtLastZtStkRspInfo[0]);
            rsp.lRefreshTime = System.currentTimeMillis() / 1000;
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getAllTagType", (request, response) -> {
            Map<String, List<FTagTypeInfo>> byClass = new LinkedHashMap<>();
            for (String[] r : tags) {
                FTagTypeInfo t = new FTagTypeInfo();
                t.strTypeName = r[1];
                t.eType = Integer.parseInt(r[2]);
                byClass.computeIfAbsent(r[0], k -> new ArrayList<>()).add(t);
            }
            List<FTagClassifyInfo> out = new ArrayList<>();
            for (Map.Entry<String, List<FTagTypeInfo>> e : byClass.entrySet()) {
                FTagClassifyInfo c = new FTagClassifyInfo();
                c.strClassifyName = e.getKey();
                c.vecType = e.getValue().toArray(new FTagTypeInfo[0]);
                out.add(c);
            }
            FZTAllTagTypeRsp rsp = new FZTAllTagTypeRsp();
            rsp.vecClassifyType = out.toArray(new FTagClassifyInfo[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getBlkChanges", (request, response) -> {
            int askedDate, type, leads, want, skip = 0;
            long offset = 0;
            if (request.getServantName().startsWith("hq_garlazo")) {
                com.velrodor.taf.protocol.GarlaZo.FBlkChangesReq req = request.get("stReq", new com.velrodor.taf.protocol.GarlaZo.FBlkChangesReq());
                askedDate = req.iDate;
                type = req.eType;
                leads = req.iBlkLeadStockNum;
                want = req.iWantNum;
                skip = Math.max(req.iPos, 0);
            } else {
                com.velrodor.taf.protocol.HQExtend.FBlkChangesReq req = request.get("stReq", new com.velrodor.taf.protocol.HQExtend.FBlkChangesReq());
                askedDate = req.iDate;
                type = req.eType;
                leads = req.iBlkLeadStockNum;
                want = req.iWantNum;
                offset = req.offsetKey;
            }
            int date = PoolFunctions.day(themes, askedDate);
            List<SBlockChange> out = new ArrayList<>();
            for (ThemeFile.Theme t : themes.themes) {
                int kind = move(themes, t, date);
                if (kind == 0 || (type != BLOCKCHANGE_TYPE._E_TYPE_BKALL && type != kind)) continue;
                SBlockChange c = new SBlockChange();
                c.eType = kind;
                c.fRise = (float) (themes.value(t, date, ThemeFile.CHG) / 100);
                c.iBlockType = t.level;
                c.iDate = date;
                c.iTime = 150000;
                c.sCode = t.code;
                c.sName = t.name;
                c.shtMarket = (short) t.market;
                c.sCopywriting = t.name + (kind == BLOCKCHANGE_TYPE._E_TYPE_BKRAPIDLYUP ? "快速拉升" : kind == BLOCKCHANGE_TYPE._E_TYPE_BKQUICKLYDOWN ? "快速下跌" : "低开反弹") + "：" + t.drive;
                List<StockFile.Stock> members = new ArrayList<>(themes.members(t));
                members.sort(Comparator.comparingDouble((StockFile.Stock s) -> ThemeFile.chg(s, date)).reversed());
                List<StockInfo> lead = new ArrayList<>();
                for (StockFile.Stock s : members.subList(0, leads > 0 ? Math.min(leads, members.size()) : members.size())) {
                    lead.add(new StockInfo((short) s.market, s.code, s.name, (float) ThemeFile.chg(s, date)));
                }
                c.vLeadStocks = lead.toArray(new StockInfo[0]);
                out.add(c);
            }
            // The bigger move first; each move's key is its place, paged from the asked place or after the asked key.
            out.sort(Comparator.comparingDouble((SBlockChange c) -> Math.abs(c.fRise)).reversed());
            List<SBlockChange> page = new ArrayList<>();
            for (int i = 0; i < out.size(); i++) {
                out.get(i).lKey = (long) date * 1000 + out.size() - i;
                if (i >= skip && (offset <= 0 || out.get(i).lKey < offset) && (want <= 0 || page.size() < want)) page.add(out.get(i));
            }
            FBlkChangesRsp rsp = new FBlkChangesRsp();
            rsp.vecData = page.toArray(new SBlockChange[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
        server.register("getLeadBlkByDate", (request, response) -> {
            int askedDate = request.getServantName().startsWith("hq_garlazo")
                    ? request.get("stReq", new com.velrodor.taf.protocol.GarlaZo.FLeadBlkReq()).iDate
                    : request.get("stReq", new com.velrodor.taf.protocol.HQExtend.FLeadBlkReq()).iDate;
            int date = PoolFunctions.day(themes, askedDate);
            List<SLeadBlkInfo> out = new ArrayList<>();
            for (ThemeFile.Theme t : themes.ranked("9999900000", date, ThemeFile.CHG)) {
                int kind = move(themes, t, date);
                if (kind == 0) continue;
                SLeadBlkInfo b = new SLeadBlkInfo();
                b.eType = kind;
                b.iBlockType = t.level;
                b.iDate = date;
                b.iMarket = t.market;
                b.iTime = 150000;
                b.sCode = t.code;
                b.sName = t.name;
                out.add(b);
            }
            FLeadBlkRsp rsp = new FLeadBlkRsp();
            rsp.vecData = out.toArray(new SLeadBlkInfo[0]);
            response.put("", 0);
            response.put("stRsp", rsp);
        });
    }

    /** The auction picks of the asked types (all when none) by day, the preDays days up to end (the end day alone when none is asked), newest first. */
    private static FCaUnuActTypeDataRsq auction(ThemeFile themes, List<String[]> picks, List<String[]> blocks, int end, List<Integer> types, int preDays) {
        StockFile file = themes.file;
        TreeMap<Integer, List<String[]>> byDate = new TreeMap<>();
        for (String[] r : picks) {
            int date = Integer.parseInt(r[1]);
            if (date <= end && (types.isEmpty() || types.contains(Integer.parseInt(r[0])))) {
                byDate.computeIfAbsent(date, k -> new ArrayList<>()).add(r);
            }
        }
        int days = preDays > 0 ? preDays : 1;
        List<FCaUnuActData> out = new ArrayList<>();
        for (Map.Entry<Integer, List<String[]>> e : byDate.descendingMap().entrySet()) {
            if (out.size() >= days) break;
            FCaUnuActData d = new FCaUnuActData();
            d.iDate = e.getKey();
            List<FRecord> chance = new ArrayList<>(), level = new ArrayList<>();
            Map<Integer, Map<String, FStkCaUnuActTypeInfo>> byType = new TreeMap<>();
            Map<String, List<FStkCaUnuActTypeInfo>> tiers = new LinkedHashMap<>();
            for (String[] r : e.getValue()) {
                StockFile.Stock s = file.get(Integer.parseInt(r[3]), r[4]);
                if (s == null) continue;
                int type = Integer.parseInt(r[0]);
                FRecord rec = new FRecord();
                rec.stk = new StkSimpInfo(s.market, s.code, s.name);
                rec.lSelectedTime = Long.parseLong(r[2]);
                rec.iSelectedDate = d.iDate;
                rec.dHighChgRatioOf2Days = highOf2Days(s, d.iDate);
                if (type != 19) (type == 20 ? level : chance).add(rec);
                if (type != 19 && type != 20) {
                    byType.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(s.code, act(themes, s, d.iDate, type));
                }
                for (String[] b : blocks) {
                    if (type == 19 && Integer.parseInt(b[3]) == s.market && b[4].equals(s.code)) {
                        tiers.computeIfAbsent(b[0] + "," + b[1] + "," + b[2], k -> new ArrayList<>()).add(act(themes, s, d.iDate, type));
                        break;
                    }
                }
            }
            // The theme tier picks (19) go out as tiered blocks: each pick's first block of blocks.csv with its picks, their
            // mean open and the block members' mean change in percent and their limit-ups.
            List<TsLevelCaUnuActTypeInfo> tiered = new ArrayList<>();
            for (Map.Entry<String, List<FStkCaUnuActTypeInfo>> t : tiers.entrySet()) {
                String[] b = t.getKey().split(",");
                List<StockFile.Stock> members = new ArrayList<>();
                for (String[] m : blocks) {
                    StockFile.Stock s = file.get(Integer.parseInt(m[3]), m[4]);
                    if (m[1].equals(b[1]) && s != null) members.add(s);
                }
                TsLevelCaUnuActTypeInfo tier = new TsLevelCaUnuActTypeInfo();
                tier.blk = new FBlockSimpleInfo();
                tier.blk.iMarket = Integer.parseInt(b[0]);
                tier.blk.sCode = b[1];
                tier.blk.sName = b[2];
                for (FStkCaUnuActTypeInfo a : t.getValue()) {
                    tier.dCaUnuChgRatio += a.dOpenChgRatio / t.getValue().size();
                }
                tier.dNowChgRatio = mean(members, d.iDate);
                for (StockFile.Stock s : members) {
                    if (LimitBoardFunctions.boards(s, d.iDate) > 0) tier.iRealZTNum++;
                }
                tier.vecStkCaUnuActInfo = t.getValue().toArray(new FStkCaUnuActTypeInfo[0]);
                tiered.add(tier);
            }
            d.stTsLevelChanceData = new FCaTsLevelChanceData();
            d.stTsLevelChanceData.iDate = d.iDate;
            d.stTsLevelChanceData.vecCaTsLevel = tiered.toArray(new TsLevelCaUnuActTypeInfo[0]);
            d.stRecordData = new FRecordData();
            d.stRecordData.vecRecordStk = chance.toArray(new FRecord[0]);
            d.stTsLevelRecordData = new FTsLevelChanceRecordData();
            d.stTsLevelRecordData.iDate = d.iDate;
            d.stTsLevelRecordData.vecRecordTsLevel = level.toArray(new FRecord[0]);
            List<FCaUnuActTypeData> typeData = new ArrayList<>();
            for (Map<String, FStkCaUnuActTypeInfo> m : byType.values()) {
                FCaUnuActTypeData t = new FCaUnuActTypeData();
                t.mapStkUnuActInfo = m;
                typeData.add(t);
            }
            d.vecCaUnuActData = typeData.toArray(new FCaUnuActTypeData[0]);
            out.add(d);
        }
        FCaUnuActTypeDataRsq rsp = new FCaUnuActTypeDataRsq();
        rsp.vecCaUnuAct = out.toArray(new FCaUnuActData[0]);
        return rsp;
    }

    /** The theme's move on date: up or down by MOVE percent, back up after opening lower, or 0 for none. */
    private static int move(ThemeFile themes, ThemeFile.Theme t, int date) {
        double chg = themes.value(t, date, ThemeFile.CHG);
        if (chg >= MOVE) return BLOCKCHANGE_TYPE._E_TYPE_BKRAPIDLYUP;
        if (chg <= -MOVE) return BLOCKCHANGE_TYPE._E_TYPE_BKQUICKLYDOWN;
        double open = 0;
        int n = 0;
        for (StockFile.Stock s : themes.members(t)) {
            StockFile.Bar bar = s.barOn(date), pre = s.barOn(date - 1);
            if (bar != null && pre != null && bar.date == date) {
                open += (bar.open - pre.close) / pre.close * 100;
                n++;
            }
        }
        return n > 0 && open / n < 0 && chg > 0 ? BLOCKCHANGE_TYPE._E_TYPE_BKQUICKLYBACKUP : 0;
    }

    /** A pick's auction: its open against the previous close and its change on the day, in percent, with its themes as blocks. */
    private static FStkCaUnuActTypeInfo act(ThemeFile themes, StockFile.Stock s, int date, int type) {
        FStkCaUnuActTypeInfo a = new FStkCaUnuActTypeInfo();
        a.stk = new StkSimpInfo(s.market, s.code, s.name);
        a.eCaType = type;
        StockFile.Bar bar = s.barOn(date), pre = s.barOn(date - 1);
        if (bar != null && pre != null && bar.date == date) {
            a.dOpenPrice = bar.open;
            a.dOpenChgRatio = (bar.open - pre.close) / pre.close * 100;
            a.dNowChgRatio = (bar.close - pre.close) / pre.close * 100;
            a.dClosePrice = bar.close;
            a.dPreAmout = pre.amount;
        }
        a.dTurnOver = s.turnover;
        a.bIsSTStk = s.name.contains("ST");
        a.bIsKcbStk = s.code.startsWith("688");
        List<FBlockSimpleInfo> blks = new ArrayList<>();
        for (ThemeFile.Theme t : themes.themesOf(s)) {
            FBlockSimpleInfo b = new FBlockSimpleInfo();
            b.iMarket = t.market;
            b.sCode = t.code;
            b.sName = t.name;
            blks.add(b);
        }
        a.vecBlk = blks.toArray(new FBlockSimpleInfo[0]);
        return a;
    }

    /** The highest price over the pick day and the next against the close before the pick, in percent. */
    private static double highOf2Days(StockFile.Stock s, int date) {
        StockFile.Bar pre = s.barOn(date - 1);
        double high = 0;
        int seen = 0;
        for (StockFile.Bar b : s.bars) {
            if (b.date >= date && seen < 2) {
                high = Math.max(high, b.high);
                seen++;
            }
        }
        return pre == null || seen == 0 ? 0 : (high - pre.close) / pre.close * 100;
    }

    private static double mean(List<StockFile.Stock> stocks, int date) {
        double sum = 0;
        int n = 0;
        for (StockFile.Stock s : stocks) {
            double c = ThemeFile.chg(s, date);
            if (!Double.isNaN(c)) {
                sum += c;
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    /** The block's place among the blocks by their mean change on date (1 the highest). */
    private static int rank(Map<String, List<StockFile.Stock>> members, String code, int date) {
        double v = mean(members.get(code), date);
        int rank = 1;
        for (Map.Entry<String, List<StockFile.Stock>> e : members.entrySet()) {
            if (!e.getKey().equals(code) && mean(e.getValue(), date) > v) rank++;
        }
        return rank;
    }

    private static List<String[]> rows(File f) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split(","));
        }
        return rows;
    }
}
