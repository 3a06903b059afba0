package com.velrodor.sdk.news.callback;

import news.model.StockResult;

/**
 * Gets a news id list (ids as keywords, the stocks they name, the list's version as title), on the
 * main thread.
 */
public interface NewsIdListCallback {
    void onResult(StockResult response);
}
