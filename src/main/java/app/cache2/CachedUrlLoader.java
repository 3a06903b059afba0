/*
 * Loads the content tied to one URL. load picks the rule list of the first host rule whose key
 * occurs in the URL, then fetches every rule URL in turn. A fetch answers from CacheTable.urlCache
 * when a non-empty body is stored; otherwise it enqueues an HTTP request whose reply flows through
 * FetchCallback and ResponseRunnable. Each callback reports the loader's own URL, not the rule
 * URL. cancel sets a flag that is checked before each fetch and before a network result is
 * delivered.
 */
package app.cache2;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

import http.HttpClient;
import http.HttpRequest;

public class CachedUrlLoader {
    public interface LoadCallback {
        void onLoaded(String url, LoadResult result);
    }

    String url;
    boolean cancelled = false;

    public CachedUrlLoader(String url) {
        this.url = url;
    }

    public static class LoadResult {
        /**
         * Starts as a non-zero failure code, so isSuccess is true only after setCode(0), which
         * happens on a cache hit or a successful response.
         */
        private int code = -90001;
        private String data;

        public String getData() {
            return data;
        }

        public boolean isSuccess() {
            return code == 0;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    public static String appendTimestamp(String url) {
        String variableName = "ts";
        // 获取当前时间（毫秒）
        long currentTime = System.currentTimeMillis();
        Uri uri = Uri.parse(url);
        // 检查参数是否已存在
        if (uri.getQueryParameter(variableName) == null) {
            // 不存在则追加新参数
            return uri.buildUpon()
                    .appendQueryParameter(variableName, String.valueOf(currentTime))
                    .toString();
        } else {
            // 已存在则替换原有参数
            String regex = "([?&]" + variableName + "=)[^&]*";
            // Example: at time 1000, a query of a=1&ts=5&b=2 becomes a=1&ts=1000&b=2, because $1
            // keeps the matched ?ts= or &ts= prefix.
            return url.replaceAll(regex, "$1" + currentTime);
        }
    }

    private void fetch(String fetchUrl, LoadCallback callback) {
        if (TextUtils.isEmpty(fetchUrl)) {
            if (callback != null) {
                callback.onLoaded(url, new LoadResult());
            }
            return;
        }
        String cacheResult = CacheTable.urlCache.get(fetchUrl);
        if (!TextUtils.isEmpty(cacheResult)) {
            if (callback != null) {
                LoadResult result = new LoadResult();
                result.setCode(0);
                result.setData(cacheResult);
                callback.onLoaded(url, result);
            }
            return;
        }
        // Only the sent request carries the timestamp; FetchCallback keeps the bare fetchUrl, so
        // the cache key stays the same across requests.
        HttpClient.enqueue(HttpRequest.create(appendTimestamp(fetchUrl)), new FetchCallback(this, fetchUrl, callback));
    }

    public void cancel() {
        cancelled = true;
    }

    public void load(LoadCallback callback) {
        if (CacheTable.hostRules.isEmpty() || TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onLoaded(url, new LoadResult());
            }
            return;
        }
        String[] rules = null;
        // HashMap iteration order is unspecified, so if several keys occur in the URL, which one
        // wins is not defined.
        for (Map.Entry<String, String[]> e : CacheTable.hostRules.entrySet()) {
            if (e != null && url.contains(e.getKey())) {
                rules = e.getValue();
                break;
            }
        }

        if (rules == null || rules.length == 0) {
            if (callback != null) {
                callback.onLoaded(url, new LoadResult());
            }
            return;
        }
        // The callback may run once per rule: cache hits answer synchronously inside this loop,
        // and network fetches answer later.
        for (String rule : rules) {
            if(!cancelled) {
                fetch(rule, callback);
            }
        }
    }

    public boolean matches(String url) {
        return !cancelled && TextUtils.equals(this.url, url);
    }
}
