package standin;

import com.velrodor.taf.protocol.News.NewsBaseInfo;
import com.velrodor.taf.protocol.News.NewsIdListReq;
import com.velrodor.taf.protocol.News.NewsIdListRsp;
import com.velrodor.taf.protocol.News.NewsListInfo;
import com.velrodor.taf.protocol.News.NewsListReq;
import com.velrodor.taf.protocol.News.NewsListRsp;
import com.velrodor.taf.protocol.News.StockInfo;
import com.velrodor.taf.protocol.News.StockInfoLite;
import com.velrodor.taf.protocol.News.TagInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Part of the TAF stand-in server: the news servant's id list and news pages (news_broker). The news
 * are those of stubs/server/news.csv, for every user alike (no watchlist is kept here).
 * getColumnNewsIdList answers, newest first, at most reqNum ids of the news of the asked tag (the
 * column type: 2 good, 4 bad, else all) and of the list type's kind (20 notices, 21 research, 19 the
 * other news; other list types every kind), for a watchlist's list (isChooseType) only those naming one
 * of the stocks it sends (vChooseStk), the stocks they name (name, price and change from
 * stocks.csv) and as version the newest id; getNewsList answers the news of the asked ids, in
 * their order. getRecomNewsList (the recommend servant news_recomEx) answers the same news, newest first, as
 * pages of reqNum: beginId "0" the first page, "1" the page from the version on; the next page's version (the
 * offset it starts at) comes back as the page info.
 */
final class NewsFunctions {

    private NewsFunctions() {
    }

    private static final class News {
        String id, sentiment, title;
        long time;
        int newsType;
        String[] stocks;
    }

    static void register(final TafStandInServer server, File dataDir) throws IOException {
        final Map<String, News> news = new LinkedHashMap<>();
        List<News> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        for (String line : Files.readAllLines(new File(dataDir, "news.csv").toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",", 6);
            News n = new News();
            n.id = f[0];
            try {
                n.time = format.parse(f[1]).getTime() / 1000;
            } catch (ParseException e) {
                throw new IOException(e);
            }
            n.newsType = Integer.parseInt(f[2]);
            n.sentiment = f[3];
            n.stocks = f[4].isEmpty() ? new String[0] : f[4].split("\\|");
            n.title = f[5];
            list.add(n);
        }
        list.sort(Comparator.comparingLong((News n) -> n.time).reversed());
        for (News n : list) {
            news.put(n.id, n);
        }

        server.register("getColumnNewsIdList", (request, response) -> {
            NewsIdListReq req = request.get("req", new NewsIdListReq());
            int tag = req.vColumnData != null && req.vColumnData.length > 0 ? req.vColumnData[0].columnType : 0;
            String wanted = tag == 2 ? "good" : tag == 4 ? "bad" : null;
            // The list type asks one kind (20 the notices, 21 the research, 19 the other news); other lists take all.
            boolean kinds = req.listType >= 19 && req.listType <= 21;
            // A watchlist's list (isChooseType) holds the news naming one of its stocks (vChooseStk).
            List<String> chosen = new ArrayList<>();
            for (StockInfoLite s : req.vChooseStk != null ? req.vChooseStk : new StockInfoLite[0]) {
                chosen.add(s.market + ":" + s.stock_code);
            }
            List<String> ids = new ArrayList<>();
            Map<String, StockInfo> stocks = new LinkedHashMap<>();
            for (News n : news.values()) {
                int kind = n.newsType == 20 || n.newsType == 21 ? n.newsType : 19;
                boolean named = !req.isChooseType || java.util.Arrays.stream(n.stocks).anyMatch(chosen::contains);
                if ((wanted == null || wanted.equals(n.sentiment)) && (!kinds || kind == req.listType) && named && ids.size() < req.reqNum) {
                    ids.add(n.id);
                    for (String key : n.stocks) {
                        stocks.put(key, stockInfo(server, key));
                    }
                }
            }
            NewsIdListRsp rsp = new NewsIdListRsp();
            rsp.vList = ids.toArray(new String[0]);
            rsp.vStockList = stocks.values().toArray(new StockInfo[0]);
            rsp.version = ids.isEmpty() ? "" : ids.get(0);
            response.put("", 0);
            response.put("rsp", rsp);
        });

        server.register("getRecomNewsList", (request, response) -> {
            com.velrodor.taf.protocol.NewsRecom.NewsIdListReq req =
                    request.get("req", new com.velrodor.taf.protocol.NewsRecom.NewsIdListReq());
            int from = 0;
            if ("1".equals(req.beginId) && req.version != null && req.version.matches("\\d+")) {
                from = Integer.parseInt(req.version);
            }
            List<NewsListInfo> page = new ArrayList<>();
            List<News> all = new ArrayList<>(news.values());
            for (int i = from; i < all.size() && page.size() < req.reqNum; i++) {
                page.add(newsInfo(server, all.get(i)));
            }
            NewsListRsp rsp = new NewsListRsp();
            rsp.vNewsList = page.toArray(new NewsListInfo[0]);
            rsp.pageInfo = String.valueOf(from + page.size());
            response.put("", 0);
            response.put("rsp", rsp);
        });

        server.register("getNewsList", (request, response) -> {
            NewsListReq req = request.get("req", new NewsListReq());
            List<NewsListInfo> page = new ArrayList<>();
            if (req.baseInfo != null && req.baseInfo.vCodes != null) {
                for (String id : req.baseInfo.vCodes) {
                    News n = news.get(id);
                    if (n != null) {
                        page.add(newsInfo(server, n));
                    }
                }
            }
            NewsListRsp rsp = new NewsListRsp();
            rsp.vNewsList = page.toArray(new NewsListInfo[0]);
            response.put("", 0);
            response.put("rsp", rsp);
        });
    }

    private static StockInfo stockInfo(TafStandInServer server, String key) {
        String[] mc = key.split(":");
        StockInfo info = new StockInfo();
        info.market = Integer.parseInt(mc[0]);
        info.stock_code = mc[1];
        StockFile.Stock s = server.stocks.get(info.market, mc[1]);
        if (s != null) {
            info.stock_name = s.name;
            info.cur_price = s.price();
            info.accer = s.chg();
        }
        return info;
    }

    private static NewsListInfo newsInfo(TafStandInServer server, News n) {
        NewsListInfo info = new NewsListInfo();
        info.baseInfo = new NewsBaseInfo();
        info.baseInfo.newsId = n.id;
        info.baseInfo.title = n.title;
        info.baseInfo.timestamp = n.time;
        info.baseInfo.newsType = n.newsType;
        List<StockInfo> stocks = new ArrayList<>();
        for (String key : n.stocks) {
            stocks.add(stockInfo(server, key));
        }
        info.vStockList = stocks.toArray(new StockInfo[0]);
        if (!n.sentiment.isEmpty()) {
            // Notices carry their sentiment as a type-1 tag (1 good, 2 bad), research as a type-2
            // rating (1 buy, 5 sell); tag values count from 1.
            TagInfo tag = new TagInfo();
            tag.type = n.newsType == 21 ? 2 : 1;
            tag.value = "good".equals(n.sentiment) ? 1 : n.newsType == 21 ? 5 : 2;
            info.vTag = new TagInfo[] {tag};
        }
        return info;
    }
}
