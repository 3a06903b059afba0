package com.android.thinkive.framework.message;

import android.content.Context;

import com.android.thinkive.framework.module.ModuleManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the brokerage H5 framework's message manager (not on Maven Central): builds the JSON
 * answer a native handler returns to the page.
 */
public final class MessageManager {
    private static MessageManager instance;

    private MessageManager() {
    }

    public static synchronized MessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /** {"errorNo": code, "errorInfo": info or "", "results": results or []}. */
    public String buildMessageReturn(int code, String info, JSONArray results) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("errorNo", code);
            answer.put("errorInfo", info == null ? "" : info);
            answer.put("results", results == null ? new JSONArray() : results);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer.toString();
    }

    /** Hands a native message to the web module it names; the module's answer, or null. */
    public String sendMessage(AppMessage message) {
        return ModuleManager.getInstance().sendMessage(message.getTargetModule(), message);
    }
}
