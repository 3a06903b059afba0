package com.velrodor.sdk.news;

import android.content.Context;

import com.velrodor.sdk.news.callback.NewsIdListCallback;
import com.velrodor.sdk.news.callback.NewsListCallback;
import com.velrodor.sdk.news.model.NewsLink;
import com.velrodor.sdk.news.model.NewsListResult;
import com.velrodor.sdk.news.model.NewsTag;

import java.util.ArrayList;
import java.util.List;

import listeners.ActionListener;
import listeners.StatusListener;
import news.model.ExtraItem;
import news.model.NewsPageResult;
import news.model.StockItem;
import news.model.StockResult;
import news.model.TagItem;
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
    /**
     * A page of the user's (upId) recommended news: reqNum items from beginId ("0" the newest, "1" the page after
     * the held version) in the direction; the result's version asks for the next page.
     */
    public static void getRecommendNewsList(Context context, String upId, String beginId, int direction, int reqNum,
                                            String version, final NewsListCallback callback) {
        NewsService.getInstance(context).queryRecommendList(upId, beginId, direction, reqNum, version, new StatusListener() {
            @Override
            public void onStatus(NewsPageResult page) {
                List<com.velrodor.sdk.news.model.NewsItem> list = new ArrayList<>();
                if (page.getNewsList() != null) {
                    for (news.model.NewsItem news : page.getNewsList()) {
                        list.add(toRecommendItem(news));
                    }
                }
                callback.onResult(new NewsListResult(page.isSuccess() ? 0 : -1, list, page.getNextCursor()));
            }
        });
    }

    private static com.velrodor.sdk.news.model.NewsItem toRecommendItem(news.model.NewsItem news) {
        com.velrodor.sdk.news.model.NewsItem item = new com.velrodor.sdk.news.model.NewsItem();
        item.id = news.newsId;
        item.time = news.timestamp;
        item.title = news.title;
        item.content = news.summary;
        item.type = news.newsType;
        item.status = news.displayType;
        item.srcType = news.srcType;
        item.url = news.toUrl;
        item.avatarUrl = news.avatar;
        item.name = !android.text.TextUtils.isEmpty(news.author) ? news.author : news.source;
        if (news.imageUrls != null) {
            item.images.addAll(news.imageUrls);
        }
        if (news.price != null) {
            item.priceRange = new com.velrodor.sdk.news.model.NewsItem.PriceRange();
            item.priceRange.low = news.price.lowPrice;
            item.priceRange.high = news.price.highPrice;
        }
        if (news.stocks != null) {
            item.stocks = new ArrayList<>();
            for (StockItem stock : news.stocks) {
                NewsLink link = new NewsLink();
                link.market = stock.market;
                link.code = stock.stockCode;
                link.name = stock.stockName;
                item.stocks.add(link);
            }
        }
        if (news.tags != null) {
            item.tags = new ArrayList<>();
            for (TagItem tag : news.tags) {
                NewsTag newsTag = new NewsTag();
                newsTag.name = tag.title;
                newsTag.type = tag.tagType;
                newsTag.value = tag.tagValue;
                item.tags.add(newsTag);
            }
        }
        return item;
    }
}
