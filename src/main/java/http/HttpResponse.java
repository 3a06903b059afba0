package http;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The answer to an HttpRequest; code -1 when no answer came (the error says why).
 */
public class HttpResponse {
    private final int code;
    private final byte[] data;
    private final Exception error;

    HttpResponse(int code, byte[] data, Exception error) {
        this.code = code;
        this.data = data;
        this.error = error;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }

    public Exception getError() {
        return error;
    }

    public String getContent() {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public String getBody() {
        return getContent();
    }

    /**
     * Null when the body is not a JSON object.
     */
    public JSONObject getJson() {
        String content = getContent();
        if (content == null) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
    }
}
