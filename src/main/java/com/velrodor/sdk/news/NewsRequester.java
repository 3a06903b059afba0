package com.velrodor.sdk.news;

import android.content.Context;

import com.velrodor.sdk.news.callback.NewsResultCallback;

import news.service.NewsService;

/**
 * The news requests of the news pages, sent through the process-wide NewsService; each result
 * reaches its callback on the main thread.
 */
public final class NewsRequester {

    private NewsRequester() {
    }

    /** The tabs of the news flash page. */
    public static void requestFlashTags(Context context, NewsResultCallback callback) {
        NewsService.getInstance(context).queryFlashTags(callback);
    }

    /**
     * One page of news flash items of the given tags: at most num items older than endTime
     * (seconds), or the newest page for endTime 0.
     */
    public static void requestFlashList(Context context, int endTime, int num, boolean firstPage, String[] tagIds,
                                        String appParam, NewsResultCallback callback) {
        NewsService.getInstance(context).queryFlashList(firstPage ? 0 : endTime, num, tagIds, appParam, callback);
    }
}
