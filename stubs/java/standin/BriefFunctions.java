package standin;

import com.velrodor.taf.protocol.TP.GetLatestPreMarketBriefRsp;
import com.velrodor.taf.protocol.TP.GetPreMarketBriefDetailReq;
import com.velrodor.taf.protocol.TP.GetPreMarketBriefDetailRsp;
import com.velrodor.taf.protocol.TP.GetPreMarketBriefPageReq;
import com.velrodor.taf.protocol.TP.GetPreMarketBriefPageRsp;
import com.velrodor.taf.protocol.TP.HBrief;
import com.velrodor.taf.protocol.TP.HPreMarketBriefDetail;
import com.velrodor.taf.protocol.TP.HPreMarketBriefSimple;
import com.velrodor.taf.protocol.TP.HSimplePageCache;
import com.velrodor.taf.protocol.TP.HStock;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * Part of the TAF stand-in server: the pre-market brief servant (tp_pmb). getPreMarketBriefPage
 * answers page pageNum (1 the newest, 10 a page) of stubs/server/premarket_briefs.csv, newest first,
 * with bEnd on the last page; getPreMarketBriefDetail answers one brief's sections, insight and
 * stocks (named from stocks.csv), or no data for an unknown id; getLatestPreMarketBrief the newest
 * brief of the file (none when it has none).
 */
final class BriefFunctions {

    private static final int PAGE_SIZE = 10;

    private BriefFunctions() {
    }

    private static final class Brief {
        String id, insight;
        long time;
        String[] titles, stocks, sections;
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final List<Brief> briefs = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        for (String line : Files.readAllLines(new File(dataDir, "premarket_briefs.csv").toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",", 6);
            Brief b = new Brief();
            b.id = f[0];
            try {
                b.time = format.parse(f[1]).getTime();
            } catch (ParseException e) {
                throw new IOException(e);
            }
            b.titles = f[2].split("\\|");
            b.insight = f[3];
            b.stocks = f[4].isEmpty() ? new String[0] : f[4].split("\\|");
            b.sections = f[5].split("\\|");
            briefs.add(b);
        }
        briefs.sort(Comparator.comparingLong((Brief b) -> b.time).reversed());

        server.register("getPreMarketBriefPage", (request, response) -> {
            GetPreMarketBriefPageReq req = request.get("stReq", new GetPreMarketBriefPageReq());
            int from = Math.max(0, (req.pageNum - 1) * PAGE_SIZE);
            int to = Math.min(briefs.size(), from + PAGE_SIZE);
            List<HPreMarketBriefSimple> list = new ArrayList<>();
            for (int i = from; i < to; i++) {
                Brief b = briefs.get(i);
                list.add(new HPreMarketBriefSimple(b.id, b.titles, stocks(server, b), b.time));
            }
            response.put("", 0);
            response.put("stRsp", new GetPreMarketBriefPageRsp("", new HSimplePageCache(list.toArray(new HPreMarketBriefSimple[0]), to >= briefs.size())));
        });
        server.register("getLatestPreMarketBrief", (request, response) -> {
            response.put("", 0);
            response.put("stRsp", new GetLatestPreMarketBriefRsp("", briefs.isEmpty() ? null
                    : new HPreMarketBriefSimple(briefs.get(0).id, briefs.get(0).titles, stocks(server, briefs.get(0)), briefs.get(0).time)));
        });
        server.register("getPreMarketBriefDetail", (request, response) -> {
            GetPreMarketBriefDetailReq req = request.get("stReq", new GetPreMarketBriefDetailReq());
            HPreMarketBriefDetail detail = null;
            for (Brief b : briefs) {
                if (b.id.equals(req.contentId)) {
                    detail = new HPreMarketBriefDetail();
                    detail.contentId = b.id;
                    detail.createTime = b.time;
                    detail.insight = b.insight;
                    detail.sortedStockList = stocks(server, b);
                    List<HBrief> content = new ArrayList<>();
                    for (String section : b.sections) {
                        String[] tc = section.split("=", 2);
                        content.add(new HBrief(tc[0], tc.length > 1 ? tc[1] : ""));
                    }
                    detail.content = content.toArray(new HBrief[0]);
                }
            }
            response.put("", 0);
            response.put("stRsp", new GetPreMarketBriefDetailRsp("", detail));
        });
    }

    private static HStock[] stocks(TafStandInServer server, Brief b) {
        List<HStock> out = new ArrayList<>();
        for (String mc : b.stocks) {
            String[] f = mc.split(":");
            StockFile.Stock s = server.stocks.get(Integer.parseInt(f[0]), f[1]);
            HStock h = new HStock();
            h.shtMarket = (short) Integer.parseInt(f[0]);
            h.sCode = f[1];
            h.sName = s == null ? f[1] : s.name;
            h.chgRatio = s == null ? 0 : s.chg();
            out.add(h);
        }
        return out.toArray(new HStock[0]);
    }
}
