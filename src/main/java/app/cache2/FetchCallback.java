/*
 * Turns an HTTP response into a LoadResult and hands it to ThreadUtils.post inside a
 * ResponseRunnable, which caches the result and notifies the loader's callback.
 */
package app.cache2;

import http.HttpClient;
import com.velrodor.base.utils.ThreadUtils;
import http.HttpResponse;

class FetchCallback implements HttpClient.HttpCallback {

    final String requestUrl;
    final CachedUrlLoader loader;
    final CachedUrlLoader.LoadCallback callback;

    FetchCallback(CachedUrlLoader loader, String url, CachedUrlLoader.LoadCallback callback) {
        this.loader = loader;
        requestUrl = url;
        this.callback = callback;
    }

    @Override
    public void onResponse(HttpResponse result) {
        CachedUrlLoader.LoadResult loadResult = new CachedUrlLoader.LoadResult();
        // A null or unsuccessful response leaves the default failure code and no data.
        if (result != null && result.isSuccessful()) {
            loadResult.setCode(0);
            loadResult.setData(result.getBody());
        }

        ThreadUtils.post(new ResponseRunnable(this, loadResult));
    }
}
