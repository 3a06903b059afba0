package com.android.thinkive.framework.message;

import org.json.JSONObject;

/**
 * Stand-in for the brokerage H5 framework's message (not on Maven Central): a numbered request
 * between a page and the native side, with its JSON parameters.
 */
public class AppMessage {
    private final int msgId;
    private final JSONObject content;

    public AppMessage(int msgId, JSONObject content) {
        this.msgId = msgId;
        this.content = content == null ? new JSONObject() : content;
    }

    public int getMsgId() {
        return msgId;
    }

    public JSONObject getContent() {
        return content;
    }
}
