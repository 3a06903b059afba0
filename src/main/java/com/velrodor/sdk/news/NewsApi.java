package com.velrodor.sdk.news;

import android.content.Context;

import com.velrodor.sdk.news.callback.NewsIdListCallback;
import com.velrodor.sdk.news.callback.NewsListCallback;

import listeners.ActionListener;
import listeners.StatusListener;
import news.model.ExtraItem;
import news.model.NewsPageResult;
import news.model.StockResult;
import news.service.NewsService;

/**
 * The news lists of the news pages, asked for through the process-wide NewsService; each result
 * reaches its callback on the main thread.
 */
public final class NewsApi {

    private NewsApi() {
    }

    /**
     * The ids of a news list of the user (upId): reqNum ids from beginId on in the direction, of
     * the tag (sent as the column type); version is the list version the caller holds, which the
     * answer repeats when nothing changed.
     */
    public static void getNewsIdList(Context context, String upId, int listType, String beginId, int direction, int reqNum,
                                     int tag, String version, final NewsIdListCallback callback) {
        ExtraItem column = new ExtraItem();
        column.type = tag;
        NewsService.getInstance(context).queryColumnNews(upId, listType, beginId, direction, reqNum, column, version,
                new ActionListener() {
                    @Override
                    public void onAction(StockResult result) {
                        callback.onResult(result);
                    }
                });
    }

    /** The news of the given ids, from the page info on. */
    public static void getNewsList(Context context, String upId, int listType, String[] ids, String pageInfo,
                                   final NewsListCallback callback) {
        NewsService.getInstance(context).queryNewsByStocks(upId, listType, ids, pageInfo, new StatusListener() {
            @Override
            public void onStatus(NewsPageResult result) {
                callback.onResult(result);
            }
        });
    }

    /**
     * One page of the news list of listType: reqCount items after lastId ("-1": the newest;
     * loadType 0 newer, 1 older), with its banners when their version differs from bannerVersion.
     */
    public static void requestBriefList(Context context, String upId, int listType, String lastId, int loadType, int reqCount,
                                        String bannerVersion, final NewsListCallback callback) {
        NewsService.getInstance(context).queryBriefList(upId, listType, lastId, loadType, reqCount, bannerVersion,
                new StatusListener() {
                    @Override
                    public void onStatus(NewsPageResult result) {
                        callback.onResult(result);
                    }
                });
    }
}
