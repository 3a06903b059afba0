package com.android.thinkive.framework.view;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Stand-in for the brokerage H5 framework's web view (not on Maven Central): a WebView that knows when its page has loaded. */
public class MyWebView extends WebView {
    private boolean loadComplete;

    public MyWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadComplete = true;
            }
        });
    }

    public boolean isLoadComplete() {
        return loadComplete;
    }
}
