package standin;

import com.velrodor.taf.protocol.News.NewsBannerInfo;
import com.velrodor.taf.protocol.News.NewsBaseInfo;
import com.velrodor.taf.protocol.News.NewsIdListReq;
import com.velrodor.taf.protocol.News.NewsListInfo;
import com.velrodor.taf.protocol.News.NewsListRsp;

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
 * Part of the TAF stand-in server: the news servant's list pages (news_broker, getNewsIdListWithBegin)
 * from stubs/server/brief.csv. A page holds, newest first, at most reqNum news of the list type (a
 * stock's list, asked with the stock's code in extData, those of that stock): the
 * newest for beginId "-1", else those older (direction 1) or newer (direction 0) than beginId. The
 * list's banners come with it when the request's version differs from theirs ("b" + their count),
 * and pageInfo carries that version.
 */
final class BriefListFunctions {

    private BriefListFunctions() {
    }

    private static final class Entry {
        boolean banner;
        int listType;
        String stock, id, source, title;
        long time;
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final List<Entry> entries = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        for (String line : Files.readAllLines(new File(dataDir, "brief.csv").toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",", 7);
            Entry e = new Entry();
            e.banner = "banner".equals(f[0]);
            e.listType = Integer.parseInt(f[1]);
            e.stock = f[2];
            e.id = f[3];
            try {
                e.time = format.parse(f[4]).getTime() / 1000;
            } catch (ParseException ex) {
                throw new IOException(ex);
            }
            e.source = f[5];
            e.title = f[6];
            entries.add(e);
        }
        entries.sort(Comparator.comparingLong((Entry e) -> e.time).reversed());

        server.register("getNewsIdListWithBegin", (request, response) -> {
            NewsIdListReq req = request.get("req", new NewsIdListReq());
            List<Entry> news = new ArrayList<>();
            List<NewsBannerInfo> banners = new ArrayList<>();
            String stock = req.extData != null && !req.extData.isEmpty() ? req.extData.values().iterator().next() : "";
            for (Entry e : entries) {
                if (e.listType != req.listType || !e.stock.equals(stock)) {
                    continue;
                }
                if (e.banner) {
                    NewsBannerInfo b = new NewsBannerInfo();
                    b.baseInfo = baseInfo(e);
                    banners.add(b);
                } else {
                    news.add(e);
                }
            }
            int from = 0;
            int to = news.size();
            if (!"-1".equals(req.beginId)) {
                int at = -1;
                for (int i = 0; i < news.size(); i++) {
                    if (news.get(i).id.equals(req.beginId)) {
                        at = i;
                    }
                }
                if (req.direction == 1) {
                    from = at + 1;
                } else {
                    to = Math.max(at, 0);
                }
            }
            List<NewsListInfo> page = new ArrayList<>();
            for (int i = from; i < to && page.size() < req.reqNum; i++) {
                NewsListInfo info = new NewsListInfo();
                info.baseInfo = baseInfo(news.get(i));
                page.add(info);
            }
            NewsListRsp rsp = new NewsListRsp();
            rsp.vNewsList = page.toArray(new NewsListInfo[0]);
            String version = "b" + banners.size();
            if (!version.equals(req.version)) {
                rsp.vBanner = banners.toArray(new NewsBannerInfo[0]);
            }
            rsp.pageInfo = version;
            response.put("", 0);
            response.put("rsp", rsp);
        });
    }

    private static NewsBaseInfo baseInfo(Entry e) {
        NewsBaseInfo info = new NewsBaseInfo();
        info.newsId = e.id;
        info.title = e.title;
        info.source = e.source;
        info.timestamp = e.time;
        info.toUrl = "https://news.example.invalid/" + e.id;
        return info;
    }
}
