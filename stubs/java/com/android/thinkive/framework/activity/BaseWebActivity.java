package com.android.thinkive.framework.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.thinkive.framework.message.AppMessage;

import org.json.JSONObject;

/**
 * Stand-in for the brokerage H5 framework's web screen (not on Maven Central): an optional native
 * title bar above a web view; messages to the page are posted as {@code window.onNativeMessage(json)}.
 */
public class BaseWebActivity extends Activity {
    private FrameLayout titleContainer;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleContainer = new FrameLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        root.addView(titleContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    public void setTitleBar(View titleBar) {
        titleContainer.removeAllViews();
        titleContainer.addView(titleBar);
    }

    public View getTitleBar() {
        return titleContainer.getChildCount() == 0 ? null : titleContainer.getChildAt(0);
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public void sendMessageToH5(AppMessage message) {
        JSONObject json = new JSONObject();
        try {
            json.put("msgId", message.getMsgId());
            json.put("content", message.getContent());
        } catch (Exception e) {
            return;
        }
        webView.evaluateJavascript("window.onNativeMessage && window.onNativeMessage(" + json + ")", null);
    }
}
