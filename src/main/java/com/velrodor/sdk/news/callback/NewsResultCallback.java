package com.velrodor.sdk.news.callback;

import com.velrodor.sdk.news.entity.NewsResult;

/**
 * Gets the result of a NewsRequester call, on the main thread.
 */
public interface NewsResultCallback {
    void onResult(NewsResult result);
}
