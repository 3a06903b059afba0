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

/**
 * Static entry points that each get the NewsService instance for the given context and pass the
 * arguments on in the same order. Results arrive only through the listener or callback handed in.
 */
public class RequestApi {

    /**
     * Forwards to queryNewsDetail with the arguments unchanged.
     */
    public static void queryNewsDetail(Context context, String type, int size, String content, String assiantId, StatusListener statusListener) {
        NewsService.getInstance(context).queryNewsDetail(type,size,content,assiantId,statusListener);
    }

    public static void queryColumnNews(Context context, String type, int index, String keyword, int sortType, int size, ExtraItem beans, String cndKey, ActionListener onActionListener) {
        NewsService.getInstance(context).queryColumnNews(type,index,keyword,sortType,size,beans,cndKey,onActionListener);
    }

    public static void queryNewsByStocks(Context context, String type, int index, String[] filterTypes, String keyword, StatusListener statusListener) {
        NewsService.getInstance(context).queryNewsByStocks(type,index,filterTypes,keyword,statusListener);
    }

    public static void queryRecommend(Context context, String type, int index, int subMode, String[] vendorCodes1, EventListener data) {
        NewsService.getInstance(context).queryRecommend(type,index,subMode,vendorCodes1,data);
    }

    public static void queryColumnsByCode(Context context, String type, int index, String keyword, ExtraItem[] filterTypes, StatusListener statusListener) {
        NewsService.getInstance(context).queryColumnsByCode(type,index,keyword,filterTypes,statusListener);
    }

    public static void queryColumnInfo(Context context, int id, StatusListener statusListener) {
        // Only the id and listener are forwarded, to queryColumnInfo.
        NewsService.getInstance(context).queryColumnInfo(id,statusListener);
    }

    public static void queryNewsList(Context context, String type, String keyword, int page, int size, GenericCallback<List<NewsIdResult>> callback) {
        NewsService.getInstance(context).queryNewsList(type,keyword,page,size,callback);
    }

    public static void fetchMessagePage(Context context, String type, int page, int size, boolean isFirst, String cndKey, GenericCallback<List<NewsItem2>> callback) {
        NewsService.getInstance(context).queryNewsByListType(type,page,size,isFirst,cndKey,callback);
    }

    public static void fetchMessages(Context context, String type, GenericCallback<List<NewsItem2>> callback) {
        // Fixed defaults: page 0, size 10, isFirst false and an empty cndKey. Changing them
        // changes every caller of fetchMessages.
        fetchMessagePage(context, type, 0, 10, false, "", callback);
    }

    public static void searchStock(Context context, String keyword, int market, String prefix) {
        // No listener is passed here, so whatever the search yields is handled inside NewsService.
        NewsService.getInstance(context).requestSearchStock(keyword, market, prefix);
    }

    public static void fetchNewsDetailByCode(Context context, String type, int index, String keyword, StatusListener statusListener) {
        NewsService.getInstance(context).queryNewsDetailByCode(type,index,keyword,statusListener);
    }

    public static void fetchColumnList(Context context, String type, int page, int size, boolean isFirst, String cndKey, GenericCallback<List<FundNotice>> callback) {
        NewsService.getInstance(context).queryColumnList(type,page,size,isFirst,cndKey,callback);
    }

    public static void fetchColumns(Context context, String type, GenericCallback<List<FundNotice>> callback) {
        // Uses the same defaults as fetchMessages: page 0, size 10, isFirst false and an empty
        // cndKey.
        fetchColumnList(context, type, 0, 10, false, "", callback);
    }
}
