/*
 * Describes one request for HttpClient. The factories fix the method, address, timeout and body.
 * addHeader and addParam fill insertion-ordered maps and return this for chaining. HttpClient
 * reads the package-private fields directly and calls fullUrl on the address it actually uses,
 * which may be rewritten.
 */
package http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: method, address, headers, query parameters (GET) or form/JSON body (POST).
 */
public class HttpRequest {
    final String method;
    final String url;
    final int timeout;
    /**
     * LinkedHashMaps keep insertion order. Adding a name again replaces its value without moving
     * it.
     */
    final Map<String, String> headers = new LinkedHashMap<>();
    final Map<String, String> params = new LinkedHashMap<>();
    final JsonBody body;

    private HttpRequest(String method, String url, int timeout, JsonBody body) {
        this.method = method;
        this.url = url;
        this.timeout = timeout;
        this.body = body;
    }

    /**
     * The 15 s value is used as both the connect and the read timeout.
     */
    public static HttpRequest get(String url) {
        return new HttpRequest("GET", url, 15 * 1000, null);
    }

    public static HttpRequest create(String url) {
        return get(url);
    }

    /**
     * timeoutMillis applies to connecting and to reading, each separately.
     */
    public static HttpRequest create(String url, int timeoutMillis) {
        return new HttpRequest("GET", url, timeoutMillis, null);
    }

    public static HttpRequest post(String url, JsonBody body) {
        return new HttpRequest("POST", url, 15 * 1000, body);
    }

    public HttpRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public HttpRequest addParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The address with the parameters in its query.
     */
    String fullUrl(String base) {
        // Without parameters the address is returned untouched, not reparsed.
        if (params.isEmpty()) {
            return base;
        }
        Uri.Builder builder = Uri.parse(base).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // The Uri builder encodes each name and value and keeps any query the address already
            // has. Example: base "a?x=1" with y "b c" gives "a?x=1&y=b%20c".
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }
}
