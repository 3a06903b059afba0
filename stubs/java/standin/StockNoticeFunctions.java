package standin;

import com.velrodor.taf.protocol.News.ColumnData;
import com.velrodor.taf.protocol.News.ColumnInfoReq;
import com.velrodor.taf.protocol.News.ColumnInfoRsp;
import com.velrodor.taf.protocol.News.NewsBaseInfo;
import com.velrodor.taf.protocol.News.NewsIdListReq;
import com.velrodor.taf.protocol.News.NewsListInfo;
import com.velrodor.taf.protocol.News.NewsListRsp;
import com.velrodor.taf.protocol.News.StockInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * Part of the TAF stand-in server: the news servant's columns and a stock's notices (news_broker).
 * getColumnInfo answers the columns of stubs/server/news_columns.csv whose request type is the asked
 * ColumnReqType, in the file's order (none for another type). getNewsIdList answers, newest first, at
 * most reqNum notices of stubs/server/stock_notices.csv of the stock whose code the request's ext
 * data holds, of the categories the first column's args name (all without args), each with its page's
 * address (https, as the news lists give theirs).
 */
final class StockNoticeFunctions {

    private StockNoticeFunctions() {
    }

    static void register(TafStandInServer server, File dataDir) throws IOException {
        final List<String[]> rows = AlarmFunctions.rows(new File(dataDir, "news_columns.csv"), 4);
        final List<String[]> notices = AlarmFunctions.rows(new File(dataDir, "stock_notices.csv"), 6);
        notices.sort(Comparator.comparing((String[] f) -> f[1]).reversed());
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        server.register("getColumnInfo", (request, response) -> {
            ColumnInfoReq req = request.get("req", new ColumnInfoReq());
            List<ColumnData> list = new ArrayList<>();
            for (String[] f : rows) {
                if (Integer.parseInt(f[0]) == req.ColumnReqType) {
                    ColumnData data = new ColumnData();
                    data.columnReqType = req.ColumnReqType;
                    data.columnName = f[1];
                    data.columnType = Integer.parseInt(f[2]);
                    data.vColumnArgs = Arrays.stream(f[3].isEmpty() ? new String[0] : f[3].split("\\|")).mapToInt(Integer::parseInt).toArray();
                    list.add(data);
                }
            }
            ColumnInfoRsp rsp = new ColumnInfoRsp();
            rsp.vColumnData = list.toArray(new ColumnData[0]);
            response.put("", 0);
            response.put("rsp", rsp);
        });
        server.register("getNewsIdList", (request, response) -> {
            NewsIdListReq req = request.get("req", new NewsIdListReq());
            List<String> codes = req.extData != null ? new ArrayList<>(req.extData.values()) : new ArrayList<>();
            int[] categories = req.vColumnData != null && req.vColumnData.length > 0 && req.vColumnData[0].vColumnArgs != null
                    ? req.vColumnData[0].vColumnArgs : new int[0];
            List<NewsListInfo> list = new ArrayList<>();
            for (String[] f : notices) {
                int category = Integer.parseInt(f[4]);
                if (codes.contains(f[3]) && (categories.length == 0 || Arrays.stream(categories).anyMatch(c -> c == category))
                        && (req.reqNum <= 0 || list.size() < req.reqNum)) {
                    NewsListInfo info = new NewsListInfo();
                    info.baseInfo = new NewsBaseInfo();
                    info.baseInfo.newsId = f[0];
                    info.baseInfo.timestamp = format.parse(f[1]).getTime() / 1000;
                    info.baseInfo.title = f[5];
                    info.baseInfo.newsType = 20;
                    info.baseInfo.toUrl = "https://news.example.invalid/" + f[0];
                    info.baseInfo.listType = req.listType;
                    StockInfo stock = new StockInfo();
                    stock.market = Integer.parseInt(f[2]);
                    stock.stock_code = f[3];
                    StockFile.Stock s = server.stocks.get(stock.market, f[3]);
                    stock.stock_name = s != null ? s.name : "";
                    info.vStockList = new StockInfo[]{stock};
                    list.add(info);
                }
            }
            NewsListRsp rsp = new NewsListRsp();
            rsp.vNewsList = list.toArray(new NewsListInfo[0]);
            response.put("", 0);
            response.put("rsp", rsp);
        });
    }
}
