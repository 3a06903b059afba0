package com.velrodor.sdk.news.callback;

import news.model.NewsPageResult;

/**
 * Gets one page of news, on the main thread.
 */
public interface NewsListCallback {
    void onResult(NewsPageResult response);
}
