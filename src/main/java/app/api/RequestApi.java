/*
 * A static facade over the news service: each method looks up NewsService.getInstance(context) and
 * passes its remaining arguments on in the same order. Nothing is returned, and results reach the
 * caller through the listener or callback it passes in. fetchMessages and fetchColumns are
 * first-page shortcuts that fill in fixed paging values and delegate to fetchMessagePage and
 * fetchColumnList.
 */
package app.api;

import android.content.Context;

import java.util.List;

import listeners.ActionListener;
import listeners.EventListener;
import listeners.GenericCallback;
import listeners.StatusListener;

import news.model.ExtraItem;
import news.model.FundNotice;
import news.model.NewsIdResult;
import news.model.NewsItem2;
import news.service.NewsService;

public class RequestApi {

    public static void queryNewsDetail(Context context, String upId, int type, String extData, String beginId, StatusListener listener) {
        NewsService.getInstance(context).queryNewsDetail(upId,type,extData,beginId,listener);
    }

    public static void queryColumnNews(Context context, String upId, int type, String beginId, int direction, int reqNum, ExtraItem column, String version, ActionListener callback) {
        NewsService.getInstance(context).queryColumnNews(upId,type,beginId,direction,reqNum,column,version,callback);
    }

    public static void queryNewsByStocks(Context context, String upId, int regType, String[] codes, String pageInfo, StatusListener listener) {
        NewsService.getInstance(context).queryNewsByStocks(upId,regType,codes,pageInfo,listener);
    }

    public static void queryRecommend(Context context, String upId, int operation, int type, String[] codes, EventListener listener) {
        NewsService.getInstance(context).queryRecommend(upId,operation,type,codes,listener);
    }

    public static void queryColumnsByCode(Context context, String upId, int regType, String code, ExtraItem[] columns, StatusListener listener) {
        NewsService.getInstance(context).queryColumnsByCode(upId,regType,code,columns,listener);
    }

    public static void queryColumnInfo(Context context, int reqType, StatusListener listener) {
        // Only the reqType and listener are forwarded, to queryColumnInfo.
        NewsService.getInstance(context).queryColumnInfo(reqType,listener);
    }

    public static void queryNewsList(Context context, String upId, String stockCode, int market, int pageNum, GenericCallback<List<NewsIdResult>> callback) {
        NewsService.getInstance(context).queryNewsList(upId,stockCode,market,pageNum,callback);
    }

    /**
     * Forwards to NewsService.queryNewsByListType rather than a method of the same name. The six
     * remaining arguments keep their order, and the result comes back as a List of NewsItem2.
     */
    public static void fetchMessagePage(Context context, String type, int page, int size, boolean isFirst, String cndKey, GenericCallback<List<NewsItem2>> callback) {
        NewsService.getInstance(context).queryNewsByListType(type,page,size,isFirst,cndKey,callback);
    }

    /**
     * Requests page 0 with size 10, isFirst false and an empty cndKey. For example,
     * fetchMessages(ctx, "x", cb) behaves exactly like fetchMessagePage(ctx, "x", 0, 10, false,
     * "", cb).
     */
    public static void fetchMessages(Context context, String type, GenericCallback<List<NewsItem2>> callback) {
        fetchMessagePage(context, type, 0, 10, false, "", callback);
    }

    /**
     * Unlike every other method here, no listener or callback is passed on, so this call hands
     * nothing back to its caller.
     */
    public static void searchStock(Context context, String keyword, int market, String prefix) {
        NewsService.getInstance(context).requestSearchStock(keyword, market, prefix);
    }

    /**
     * Forwards to NewsService.queryNewsDetailByCode, with the argument order unchanged.
     */
    public static void fetchNewsDetailByCode(Context context, String upId, int regType, String code, StatusListener listener) {
        NewsService.getInstance(context).queryNewsDetailByCode(upId,regType,code,listener);
    }

    /**
     * Forwards to NewsService.queryColumnList, and results arrive as a List of FundNotice instead
     * of NewsItem2.
     */
    public static void fetchColumnList(Context context, String type, int page, int size, boolean isFirst, String cndKey, GenericCallback<List<FundNotice>> callback) {
        NewsService.getInstance(context).queryColumnList(type,page,size,isFirst,cndKey,callback);
    }

    /**
     * Uses the same defaults as fetchMessages (page 0, size 10, isFirst false, empty cndKey), but
     * for the FundNotice column list.
     */
    public static void fetchColumns(Context context, String type, GenericCallback<List<FundNotice>> callback) {
        fetchColumnList(context, type, 0, 10, false, "", callback);
    }
}
