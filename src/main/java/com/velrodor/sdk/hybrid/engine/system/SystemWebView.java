/*
 * Wraps one android.webkit.WebView created in initView and connects it to BaseWebView. Page start,
 * finish and main-frame error events, JS alert, confirm and prompt dialogs, progress, full-screen
 * custom views, file choosers and downloads are each forwarded to BaseWebView's handlers, with
 * small callback adapters for the answers. Two fields are kept for callers: pageLoading, which is
 * true between page start and finish, and errorMessage, the description of the latest main-frame
 * error. A touch interceptor and a scroll switch reach into the WebView's own touch and
 * over-scroll handling. initView must run before any other method, since each one uses webView.
 */
package com.velrodor.sdk.hybrid.engine.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ui.web.BaseWebView;

/**
 * The page engine on the system WebView: it hands the WebView's page, dialog, prompt (the JS
 * bridge), progress, download and file-chooser events to BaseWebView.
 */
public class SystemWebView extends BaseWebView {

    private WebView webView;
    /**
     * Set true by onPageStarted and false by onPageFinished. After an error it stays true until
     * the finish callback arrives.
     */
    private boolean pageLoading;
    /**
     * Holds only main-frame errors and is cleared when the next page starts.
     */
    private String errorMessage;
    private TouchInterceptor touchInterceptor;
    private boolean scrollEnabled;

    public SystemWebView(Context context, boolean lightMode, boolean cacheEnabled) {
        super(context, lightMode, cacheEnabled);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        // Set before the WebView is built, because its overScrollBy override reads this field.
        scrollEnabled = true;
        webView = new WebView(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // The interceptor gets each touch first. When it returns true, the WebView never
                // sees that event.
                if (touchInterceptor != null && touchInterceptor.dispatchTouchEvent(ev)) {
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }

            @Override
            protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                           int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
                // With scrolling off, super is not called and false is returned, so this scroll
                // step is dropped.
                return scrollEnabled && super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                        scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            }
        };
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Light mode stops images from loading over the network. With the cache off, every load
        // goes to the network.
        settings.setBlockNetworkImage(lightMode);
        settings.setCacheMode(cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // BaseWebView decides: true keeps the WebView from loading the url itself.
                return shouldOverrideUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageLoading = true;
                // Clearing here means getErrorMessage reports only errors since the latest page
                // start.
                errorMessage = null;
                SystemWebView.this.onPageStarted(url);
                // The same onPageLoad hook serves both ends of the load, with false at start and
                // true at finish.
                onPageLoad(url, false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoading = false;
                SystemWebView.this.onPageFinished(url);
                onPageLoad(url, true);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors of sub-resources such as images or frames are ignored. Only the main
                // document's failure is recorded.
                if (request.isForMainFrame()) {
                    errorMessage = String.valueOf(error.getDescription());
                    SystemWebView.this.onReceivedError(error.getErrorCode(), errorMessage, request.getUrl().toString());
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The boolean from BaseWebView tells the WebView whether the dialog is handled.
                // When it is, the result must later be confirmed or cancelled through the adapter.
                return SystemWebView.this.onJsAlert(url, message, confirmOf(result));
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return SystemWebView.this.onJsConfirm(url, message, confirmOf(result));
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                return SystemWebView.this.onJsPrompt(url, message, defaultValue, new ResultCallback() {
                    @Override
                    public void onResult(String value) {
                        // The prompt channel returns the handler's value to the page script
                        // through confirm.
                        result.confirm(value);
                    }
                });
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onProgress(newProgress);
            }

            @Override
            public void onShowCustomView(View view, final CustomViewCallback callback) {
                SystemWebView.this.onShowCustomView(view, new ActionCallback() {
                    @Override
                    public void onAction() {
                        // Calling the adapter tells the WebView that the full-screen view was
                        // closed.
                        callback.onCustomViewHidden();
                    }
                });
            }

            @Override
            public void onHideCustomView() {
                SystemWebView.this.onHideCustomView();
            }

            @Override
            public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                String[] types = params.getAcceptTypes();
                onOpenFileChooser(new FileCallback() {
                    @Override
                    public void onReceiveValue(Uri uri) {
                        // A single chosen uri becomes a one-element array, and no choice becomes
                        // null.
                        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                    }
                }, types != null && types.length > 0 ? types[0] : "*/*", params.isCaptureEnabled());
                // Returning true takes over the request, so filePathCallback has to be answered
                // exactly once. Otherwise the page cannot open the chooser again.
                return true;
            }
        });
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
                onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength));
    }

    /**
     * Adapts a WebView JsResult to BaseWebView's confirm and cancel callback. It serves both alert
     * and confirm dialogs.
     */
    private static ConfirmCallback confirmOf(final JsResult result) {
        return new ConfirmCallback() {
            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        };
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        // Turning scrolling off also hides the vertical scrollbar.
        scrollEnabled = enabled;
        webView.setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setTouchInterceptor(TouchInterceptor interceptor) {
        touchInterceptor = interceptor;
    }

    @Override
    public void setNestedScrollEnabled(boolean enabled) {
        webView.setNestedScrollingEnabled(enabled);
    }

    /**
     * The stored headers go with every page load.
     */
    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url, headers);
    }

    @Override
    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    @Override
    public void evaluateJavascript(String script, final ScriptCallback callback) {
        // A null callback is passed as null, so the script's result is discarded.
        webView.evaluateJavascript(script, callback == null ? null : new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.onResult(value);
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object ob, String name) {
        webView.addJavascriptInterface(ob, name);
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean goBack() {
        // Returns whether there was a page to go back to, so the caller can handle back itself
        // when there is none.
        if (!webView.canGoBack()) {
            return false;
        }
        webView.goBack();
        return true;
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public void setUserAgent(String userAgent) {
        webView.getSettings().setUserAgentString(userAgent);
    }

    @Override
    public boolean isPageLoading() {
        return pageLoading;
    }

    @Override
    public boolean canZoomIn() {
        return webView.canZoomIn();
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getCurrentUrl() {
        return webView.getUrl();
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void clearCache() {
        // Passing true also deletes the disk cache, not only the memory cache.
        webView.clearCache(true);
    }
}
