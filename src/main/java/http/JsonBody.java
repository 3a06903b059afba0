/*
 * Serializes the JSON once, for HttpClient to write as a POST body; null becomes "{}".
 */
package http;

import org.json.JSONObject;

/**
 * A JSON request body.
 */
public class JsonBody {
    final String content;

    public JsonBody(JSONObject json) {
        this.content = json == null ? "{}" : json.toString();
    }
}
