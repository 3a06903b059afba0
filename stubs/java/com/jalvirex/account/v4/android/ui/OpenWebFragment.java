package com.jalvirex.account.v4.android.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.thinkive.framework.fragment.BaseWebFragment;

/**
 * Stand-in for the account-opening SDK's H5 fragment (not on Maven Central): the framework's web
 * page, which tells its listener the titles the page takes.
 */
public class OpenWebFragment extends BaseWebFragment {
    private WebStatusBarListener statusBarListener;

    public interface WebStatusBarListener {
        void onStatusColor(String color);

        void onStatusStyle(boolean isLightStyle);

        void onTitleChanged(String title);
    }

    public void setStatusBarListener(WebStatusBarListener listener) {
        statusBarListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                if (statusBarListener != null) {
                    statusBarListener.onTitleChanged(title);
                }
            }
        });
        return view;
    }
}
