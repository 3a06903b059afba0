package com.android.thinkive.framework.view;

import android.content.Context;
import android.webkit.WebView;

/** Stand-in for the brokerage H5 framework's web view (not on Maven Central): a plain WebView. */
public class MyWebView extends WebView {
    public MyWebView(Context context) {
        super(context);
    }
}
