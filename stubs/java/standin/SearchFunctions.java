package standin;

import com.velrodor.taf.protocol.FCS.Announcement;
import com.velrodor.taf.protocol.FCS.AnnouncementRlt;
import com.velrodor.taf.protocol.FCS.DATATYPE;
import com.velrodor.taf.protocol.FCS.HitKeywordInfo;
import com.velrodor.taf.protocol.FCS.Report;
import com.velrodor.taf.protocol.FCS.ReportRlt;
import com.velrodor.taf.protocol.FCS.SearchRequest;
import com.velrodor.taf.protocol.FCS.SearchResponse;
import com.velrodor.taf.protocol.FCS.TextInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Part of the TAF stand-in server: the information search servant (infomation_search getData, and
 * getDataNew the same), over the research reports of brief.csv (its news rows of the research lists
 * 24, 31, 32 and 33) and the announcements (its notices, list 16, and stock_notices.csv): for each
 * asked kind (1 announcements, 5 reports; both when none is asked), the items whose title holds the
 * query or whose stock's name or code does (of the asked stocks, named in the title, when some are
 * asked), newest first, a page of pageSize from startNum, with the
 * hit marked in the title and the count of all hits.
 */
final class SearchFunctions {

    private SearchFunctions() {
    }

    /** kind (1 announcement, 5 report), id, time (seconds), source, title, stock name and code ("" for none). */
    private static final class Item {
        int kind, time;
        String id, source, title, stock;
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final StockFile file = server.stocks;
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        final List<Item> items = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(new File(dataDir, "brief.csv").toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split(",", 7);
                if (line.startsWith("#") || f.length < 7 || !"news".equals(f[0]) || !f[1].matches("16|24|31|32|33")) continue;
                items.add(item(f[1].equals("16") ? DATATYPE._TYPE_ANN : DATATYPE._TYPE_REPORT, f[3], (int) (format.parse(f[4]).getTime() / 1000), f[5], f[6], ""));
            }
            for (String line : Files.readAllLines(new File(dataDir, "stock_notices.csv").toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split(",", 6);
                StockFile.Stock s = line.startsWith("#") || f.length < 6 ? null : file.get(Integer.parseInt(f[2]), f[3]);
                if (s != null) items.add(item(DATATYPE._TYPE_ANN, f[0], (int) (format.parse(f[1]).getTime() / 1000), "", f[5], s.name + s.code));
            }
        } catch (ParseException e) {
            throw new IOException(e);
        }
        items.sort(Comparator.comparingInt((Item i) -> i.time).reversed());
        TafStandInServer.Function search = (request, response) -> {
            SearchRequest req = request.get("req", new SearchRequest());
            String query = req.sQueryString == null ? "" : req.sQueryString.trim().toLowerCase(Locale.ROOT);
            // The asked stocks' names and codes (codes by kind); an item must name one of them when some are asked.
            List<String> stocks = new ArrayList<>();
            for (String[] codes : req.code != null ? req.code.values() : new ArrayList<String[]>()) {
                for (String c : codes != null ? codes : new String[0]) {
                    for (StockFile.Stock s : file.stocks) {
                        if (s.code.equals(c)) stocks.add(s.name);
                    }
                }
            }
            SearchResponse rsp = new SearchResponse();
            for (int kind : req.vDataType != null && req.vDataType.length > 0 ? req.vDataType : new int[]{DATATYPE._TYPE_ANN, DATATYPE._TYPE_REPORT}) {
                List<Item> hits = new ArrayList<>();
                for (Item i : query.isEmpty() ? new ArrayList<Item>() : items) {
                    boolean named = stocks.isEmpty();
                    for (String name : stocks) named |= i.title.contains(name) || i.stock.contains(name);
                    if (named && i.kind == kind && (i.title.toLowerCase(Locale.ROOT).contains(query) || i.stock.toLowerCase(Locale.ROOT).contains(query))) hits.add(i);
                }
                int from = Math.min(Math.max(req.startNum, 0), hits.size());
                int to = req.pageSize > 0 ? Math.min(from + req.pageSize, hits.size()) : hits.size();
                if (kind == DATATYPE._TYPE_ANN) {
                    rsp.announcement = new AnnouncementRlt();
                    rsp.announcement.count = hits.size();
                    List<Announcement> out = new ArrayList<>();
                    for (Item i : hits.subList(from, to)) {
                        Announcement a = new Announcement();
                        a.id = i.id;
                        a.type = kind;
                        a.title = text(i.title, query);
                        a.pubTime = i.time;
                        out.add(a);
                    }
                    rsp.announcement.vResults = out.toArray(new Announcement[0]);
                } else if (kind == DATATYPE._TYPE_REPORT) {
                    rsp.report = new ReportRlt();
                    rsp.report.count = hits.size();
                    List<Report> out = new ArrayList<>();
                    for (Item i : hits.subList(from, to)) {
                        Report r = new Report();
                        r.id = i.id;
                        r.type = kind;
                        r.title = text(i.title, query);
                        r.pubAngency = i.source;
                        r.pubTime = i.time;
                        out.add(r);
                    }
                    rsp.report.vResults = out.toArray(new Report[0]);
                }
            }
            response.put("", 0);
            response.put("rsp", rsp);
        };
        server.register("getData", search);
        server.register("getDataNew", search);
    }

    private static Item item(int kind, String id, int time, String source, String title, String stock) {
        Item i = new Item();
        i.kind = kind;
        i.id = id;
        i.time = time;
        i.source = source;
        i.title = title;
        i.stock = stock;
        return i;
    }

    /** The title with the query's place in it marked, when it holds the query. */
    private static TextInfo text(String title, String query) {
        TextInfo t = new TextInfo();
        t.text = title;
        int at = title.toLowerCase(Locale.ROOT).indexOf(query);
        if (at >= 0) {
            HitKeywordInfo hit = new HitKeywordInfo();
            hit.startPos = at;
            hit.length = query.length();
            t.keywords = new HitKeywordInfo[]{hit};
        }
        return t;
    }
}
