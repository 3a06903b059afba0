/*
 * Every callback needs its listener: with none set, load events and close are dropped and a page
 * request is ignored.
 */
package cn.com.solrinix.kaihu.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.solrinix.kaihu.h5request.KhDataBean;

/**
 * Stand-in for the SDK's account-opening web view: loads the H5 flow, reports page load and errors to
 * the host, and hands a capture request from the page ({@code khBridge.request(json)}) to the host as
 * a bundle with the parsed {@link KhDataBean} under "data"; {@code khBridge.close()} closes.
 */
public class KhWebView extends WebView {

    /** Gets the capture steps that the page asks for. */
    public interface WebViewEventListener {
        void onBundleReceived(Bundle data);
    }

    /** Gets the page's load state. */
    public interface WebViewHostListener {
        void onPageStart();

        void onPageFinished();

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

        void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);

        void onLegacyReceivedError(WebView view, int errorCode, String description, String failingUrl);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebViewEventListener eventListener;
    private WebViewHostListener hostListener;
    private WebViewCloseListener closeListener;

    public KhWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "khBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (hostListener != null) hostListener.onPageStart();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (hostListener != null) hostListener.onPageFinished();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (hostListener != null) hostListener.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (hostListener != null) hostListener.onReceivedHttpError(view, request, errorResponse);
            }

            // The newer onReceivedError is overridden without calling super, so the platform
            // reaches this legacy form only on Android versions before 6.0.
            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (hostListener != null) hostListener.onLegacyReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    public void setKhUrl(String url) {
        if (url != null) {
            loadUrl(url);
        }
    }

    public void setStartActivityInter(WebViewEventListener listener) {
        eventListener = listener;
    }

    public void setOtherViewLister(WebViewHostListener listener) {
        hostListener = listener;
    }

    public void setCloseListener(WebViewCloseListener listener) {
        closeListener = listener;
    }

    /** A capture request from the page: the bean parsed from its JSON goes to the host under "data". */
    public void onRequest(String json) {
        if (eventListener == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putParcelable("data", new KhDataBean(json, getContext()));
        eventListener.onBundleReceived(data);
    }

    private class Bridge {
        @JavascriptInterface
        public void request(final String json) {
            // Bridge methods run on a WebView background thread, so the request is posted to the
            // main thread before the host sees it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onRequest(json);
                }
            });
        }

        @JavascriptInterface
        public void close() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (closeListener != null) closeListener.onClose();
                }
            });
        }
    }
}
