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
import com.velrodor.taf.protocol.FCS.ThemeSpecial;
import com.velrodor.taf.protocol.FCS.ThemeSpecialRlt;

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
 * 24, 31, 32 and 33), the announcements (its notices, list 16, and stock_notices.csv) and the themes
 * of themes.csv: for each asked kind (1 announcements, 5 reports, 7 themes; announcements and reports
 * when none is asked), the items whose title (a theme's name) holds the query or whose stock's name or
 * code does (a theme's: its members'; of the asked stocks, named in the title, when some are
 * asked), newest first (a theme by its listed day), a page of pageSize from startNum, with the
 * hit marked in the title, the count of all hits and the address that opens each: an announcement's
 * or report's page (https, as BriefListFunctions gives its news), a theme's quote page (its stock route).
 */
final class SearchFunctions {

    private SearchFunctions() {
    }

    /** kind (1 announcement, 5 report, 7 theme), id, time (seconds), source, title, stock name and code ("" for none), text (a theme's drive), address. */
    private static final class Item {
        int kind, time;
        String id, source, title, stock, text, url;
    }

    static void register(TafStandInServer server, ThemeFile themes, File dataDir) throws IOException {
        final StockFile file = server.stocks;
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        final List<Item> items = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(new File(dataDir, "brief.csv").toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split(",", 7);
                if (line.startsWith("#") || f.length < 7 || !"news".equals(f[0]) || !f[1].matches("16|24|31|32|33")) continue;
                String stock = "";
                for (StockFile.Stock s : file.stocks) {
                    if (s.code.equals(f[2])) stock += s.name + s.code;
                }
                items.add(item(f[1].equals("16") ? DATATYPE._TYPE_ANN : DATATYPE._TYPE_REPORT, f[3], (int) (format.parse(f[4]).getTime() / 1000), f[5], f[6], stock));
            }
            for (String line : Files.readAllLines(new File(dataDir, "stock_notices.csv").toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split(",", 6);
                StockFile.Stock s = line.startsWith("#") || f.length < 6 ? null : file.get(Integer.parseInt(f[2]), f[3]);
                if (s != null) items.add(item(DATATYPE._TYPE_ANN, f[0], (int) (format.parse(f[1]).getTime() / 1000), "", f[5], s.name + s.code));
            }
            for (ThemeFile.Theme th : themes.themes) {
                StringBuilder members = new StringBuilder();
                for (StockFile.Stock s : themes.members(th)) members.append(s.name).append(s.code).append(' ');
                Item i = item(DATATYPE._TYPE_THEME_SPECIAL, th.code, (int) (format.parse(th.listed / 10000 + "-" + th.listed / 100 % 100 + "-" + th.listed % 100 + " 00:00:00").getTime() / 1000), "", th.name, members.toString());
                i.text = th.drive;
                i.url = "velrodor://market/stock?setcode=" + th.market + "&code=" + th.code;
                items.add(i);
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
                // A kind with no hit sends no group, as the pages expect of an empty answer.
                if (hits.isEmpty()) continue;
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
                        a.skipUrl = i.url;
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
                        r.skipUrl = i.url;
                        out.add(r);
                    }
                    rsp.report.vResults = out.toArray(new Report[0]);
                } else if (kind == DATATYPE._TYPE_THEME_SPECIAL) {
                    rsp.themespecial = new ThemeSpecialRlt();
                    rsp.themespecial.count = hits.size();
                    List<ThemeSpecial> out = new ArrayList<>();
                    for (Item i : hits.subList(from, to)) {
                        ThemeSpecial t = new ThemeSpecial();
                        t.id = i.id;
                        t.type = kind;
                        t.title = text(i.title, query);
                        // The row shows the content: the name and the drive, the hit marked.
                        t.content = text(i.title + "：" + i.text, query);
                        t.pubTime = i.time;
                        t.skipUrl = i.url;
                        out.add(t);
                    }
                    rsp.themespecial.vResults = out.toArray(new ThemeSpecial[0]);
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
        i.url = "https://news.example.invalid/" + id;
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
