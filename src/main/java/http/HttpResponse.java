package http;

/**
 * The status code and body text of one HTTP exchange; code -1 when no response arrived.
 */
public class HttpResponse {
    private final int code;
    private final String body;

    HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    /** True for a 2xx status. */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
