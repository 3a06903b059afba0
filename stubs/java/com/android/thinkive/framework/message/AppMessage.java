package com.android.thinkive.framework.message;

import com.android.thinkive.framework.view.MyWebView;

import org.json.JSONObject;

/**
 * Stand-in for the brokerage H5 framework's message (not on Maven Central): a numbered request
 * between a page and the native side, with its JSON parameters.
 */
public class AppMessage {
    private final int msgId;
    private final JSONObject content;
    private String targetModule;
    private MyWebView webView;

    public AppMessage(int msgId, JSONObject content) {
        this.msgId = msgId;
        this.content = content == null ? new JSONObject() : content;
    }

    public AppMessage(String targetModule, int msgId, JSONObject content) {
        this(msgId, content);
        this.targetModule = targetModule;
    }

    public String getTargetModule() {
        return targetModule;
    }

    /** The page's web view; null for a message the native side builds. */
    public MyWebView getWebView() {
        return webView;
    }

    public int getMsgId() {
        return msgId;
    }

    public JSONObject getContent() {
        return content;
    }
}
