package com.android.thinkive.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.view.MyWebView;

import org.json.JSONObject;

/**
 * Stand-in for the brokerage H5 framework's web page fragment (not on Maven Central): a web view
 * that loads the "url" argument; messages to the page are posted as {@code window.onNativeMessage(json)}.
 */
public class BaseWebFragment extends Fragment {
    private MyWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new MyWebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    public MyWebView getWebView() {
        return webView;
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

    /** Closes the H5 flow: the screen that holds the page finishes. */
    public void closeWebFragment() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
