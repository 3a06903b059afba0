package com.velrodor.sdk.news.callback;

import com.velrodor.sdk.news.model.NewsListResult;

import news.model.NewsPageResult;

/**
 * Gets one page of news, on the main thread. Callers override one of the two names; onResult is
 * called and passes the page on to onResponse.
 */
public interface NewsListCallback {
    default void onResult(NewsPageResult response) {
        onResponse(response);
    }

    default void onResponse(NewsPageResult response) {
    }

    /** One page of the recommend list (NewsApi.getRecommendNewsList). */
    default void onResult(NewsListResult result) {
    }
}
