/*
 * Delivers one fetched result: it stores non-empty data in the URL cache, then calls the loader's
 * callback unless the loader has been cancelled.
 */
package app.cache2;

import android.text.TextUtils;

class ResponseRunnable implements Runnable {

    final FetchCallback fetchCallback;
    final CachedUrlLoader.LoadResult result;

    ResponseRunnable(FetchCallback fetchCallback, CachedUrlLoader.LoadResult result) {
        this.fetchCallback = fetchCallback;
        this.result = result;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(result.getData())) {
            // Caching happens even after cancel, so a later load of the same rule URL gets a cache
            // hit.
            CacheTable.urlCache.put(fetchCallback.requestUrl, result.getData());
        }
        if (!fetchCallback.loader.cancelled) {
            if (fetchCallback.callback != null) {
                fetchCallback.callback.onLoaded(fetchCallback.loader.url, result);
            }
        }
    }
}
