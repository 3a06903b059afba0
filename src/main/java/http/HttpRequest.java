package http;

/**
 * One HTTP GET to a URL, with its timeout in milliseconds.
 */
public class HttpRequest {
    final String url;
    final int timeoutMillis;

    private HttpRequest(String url, int timeoutMillis) {
        this.url = url;
        this.timeoutMillis = timeoutMillis;
    }

    public static HttpRequest create(String url) {
        return new HttpRequest(url, 15 * 1000);
    }

    public String getUrl() {
        return url;
    }
}
