/*
 * A text content whose one field is both its encoded content and its only search word; a null text
 * gives no search words.
 */
package io.rong.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

import io.rong.imlib.MessageTag;

/** Rong IM SDK stand-in: a text message; its text is what a search matches. */
@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class TextMessage extends JsonContent {
    private String content;

    public TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }

    @Override
    public List<String> getSearchableWord() {
        return content == null ? null : Collections.singletonList(content);
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.putOpt("content", content);
    }
}
