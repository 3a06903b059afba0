/*
 * Abstract web container that concrete engines extend. Subclasses build the view and handle
 * loading and navigation. This class forwards page, dialog and permission events to a registered
 * Host, and with no Host set those calls do nothing or return false. Lifecycle and activity
 * results are relayed to a JsBridge, and URL-encoded extra headers are kept for GET requests. The
 * constructor calls initView before any subclass constructor body runs, and a download marks the
 * page to be reloaded on the next onStart.
 */
package ui.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import http.HttpClient;
import http.HttpRequest;
import http.HttpResponse;

import velrodor.hybrid.BasePlugin;
import velrodor.hybrid.JsBridge;

/**
 * Web容器抽象类
 *
 */
public abstract class BaseWebView {

    protected final Context context;
    /**
     * Set by onDownloadStart. Cleared when a page finishes loading, or after the reload done in
     * onStart.
     */
    private boolean needsReload = false;
    protected Host host;
    protected boolean enabled = true;
    protected final boolean lightMode;
    protected final boolean cacheEnabled;
    protected final JsBridge bridge;
    /**
     * Keys and values are stored URL-encoded by addHeader and sent with every request made through
     * get.
     */
    protected final Map<String, String> headers = new HashMap<>(4);

    protected final HttpClient client;

    /**
     * 构造方法
     *
     * @param context    Context
     * @param lightMode  是否省流量模式
     * @param cacheEnabled 是否缓存
     */
    public BaseWebView(Context context, boolean lightMode, boolean cacheEnabled) {
        this.context = context;
        this.lightMode = lightMode;
        this.cacheEnabled = cacheEnabled;
        // The bridge receives this instance before initView has run.
        this.bridge = new JsBridge(context, this);
        this.client = HttpClient.getInstance();
        // The client follows redirects and does not retry failed requests.
        client.setFollowRedirects(true);
        client.setRetryOnFailure(false);
        // initView runs inside the base constructor, before subclass field initializers and
        // constructor bodies. Subclass fields assigned here must have no initializer, or that
        // initializer would overwrite them.
        init();
    }

    private void init() {
        initView();
    }

    public boolean onJsAlert(String url, String message, ConfirmCallback callback) {
        if (host != null) {
            return host.onJsAlert(url, message, callback);
        }
        return false;
    }

    public boolean onJsConfirm(String url, String message, ConfirmCallback callback) {
        if (host != null) {
            return host.onJsConfirm(url, message, callback);
        }
        return false;
    }

    public boolean onJsPrompt(String url, String message, String defaultValue, ResultCallback callback) {
        // 以up://开头的默认值是H5发给Native的消息，交给bridge处理
        if (defaultValue != null && defaultValue.startsWith("up://")) {
            String subUrl = defaultValue.substring(5);
            if (!TextUtils.isEmpty(subUrl)) {
                bridge.handleMessage(subUrl);
                callback.onResult(null);
                return true;
            }
        } else if (host != null) {
            return host.onJsPrompt(url, message, defaultValue, callback);
        }
        return false;
    }

    public void onPageStarted(String url) {
        if (host != null) {
            host.onPageReset();
        }
    }

    public void onPageFinished(String url) {
        bridge.onPageFinished();
        // A completed load satisfies any pending reload requested by a download.
        needsReload = false;
        if (host != null) {
            host.onPageLoaded();
        }
    }

    public boolean onPermissionRequest(PermissionRequest request) {
        if (host != null) {
            return host.onPermissionRequest(request);
        }
        return false;
    }

    public void onProgress(int newProgress) {
        if (host != null) {
            host.onProgress(newProgress);
        }
    }

    public void onReceivedError(int errorCode, String description, String failingUrl) {
        if (host != null) {
            // Only the error code reaches the host; the description and failing URL are dropped.
            host.onPageError(errorCode);
        }
    }

    public void onShowCustomView(View view, ActionCallback callback) {
        if (host != null) {
            host.onShowCustomView(view, callback);
        }
    }

    public void onHideCustomView() {
        if (host != null) {
            host.onExitFullscreen();
        }
    }

    public void onOpenFileChooser(FileCallback uploadFile, String acceptType, boolean capture) {
        if (host != null) {
            host.onOpenFileChooser(uploadFile, acceptType, capture);
        }
    }


    public void removeHeader(String key) {
        // The key is encoded the same way addHeader stores it, so a raw key finds its stored
        // entry.
        if (!TextUtils.isEmpty(key)) {
            try {
                headers.remove(URLEncoder.encode(key, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported by the platform, so this branch is not reached in
                // practice.
                e.printStackTrace();
            }
        }
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        if (host != null) {
            host.requestPermissions(permissions, requestCode);
        }
    }

    public void setHost(Host host) {
        this.host = host;
    }

    public HttpResponse get(String cmd, String url, Map<String, String> map) {
        // The request runs only when cmd is exactly GET; any other value returns null without a
        // request. Headers from map are added as given, then the stored headers in their encoded
        // form.
        if (TextUtils.equals(cmd, "GET")) {
            HttpRequest builder = HttpRequest.get(url);
            if (map != null && !map.isEmpty()) {
                for (Map.Entry<String, String> me : map.entrySet()) {
                    builder.addHeader(me.getKey(), me.getValue());
                }
            }
            if (!headers.isEmpty()) {
                for (Map.Entry<String, String> me : headers.entrySet()) {
                    builder.addHeader(me.getKey(), me.getValue());
                }
            }
            return client.execute(builder);
        }
        return null;
    }

    public boolean shouldOverrideUrl(String url) {
        if (host != null) {
            return host.shouldOverrideUrl(url);
        }
        return false;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (host != null) {
            host.startActivityForResult(intent, requestCode);
        }
    }

    public void addHeader(String key, String value) {
        // Both parts must be non-empty. They are stored URL-encoded, so a value of a b is sent as
        // a+b.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            try {
                headers.put(URLEncoder.encode(key, "UTF-8"), URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public void addBridgeHandler(BasePlugin handler) {
        bridge.addPlugin(handler);
    }

    /**
     * Native的初始化逻辑
     */
    public abstract void initView();

    public abstract void reload();

    public abstract void setScrollEnabled(boolean enabled);

    public abstract void setTouchInterceptor(TouchInterceptor interceptor);

    public abstract void setNestedScrollEnabled(boolean enabled);

    public abstract void loadUrl(String url);

    public abstract void removeJavascriptInterface(String name);

    public abstract void evaluateJavascript(String url, ScriptCallback callback);

    public abstract void addJavascriptInterface(Object ob, String name);

    public abstract boolean canGoBack();

    public abstract boolean isPageLoading();

    public abstract boolean canZoomIn();

    public abstract String getErrorMessage();

    public abstract String getCurrentUrl();

    public abstract View getView();

    public abstract void clearCache();

    /**
     * The url and isFinished arguments are not used; the host is only told that the state changed.
     */
    public void onPageLoad(String url, boolean isFinished) {
        if (host != null) {
            host.onWebStateChanged();
        }
    }

    /**
     * 返回应用图标，没有图标时返回灰色占位图
     *
     * @return icon bitmap
     */
    public Bitmap getIcon() {
        Bitmap bitmap;

        // An icon resource id of 0 means the application declares no icon.
        if (context.getApplicationInfo().icon > 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
        } else {
            // The placeholder is 400 by 300 pixels, filled light grey. It is then copied into an
            // immutable bitmap, which is what gets returned.
            bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.RGB_565);
            bitmap.eraseColor(Color.LTGRAY);
            bitmap = Bitmap.createBitmap(bitmap);
        }

        return bitmap;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bridge.onActivityResult(requestCode, resultCode, data);
    }

    public void onResume() {
        bridge.onResume();
    }

    public void onPause() {
        bridge.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        bridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onStart() {
        bridge.onStart();
        // This reloads the page if a download started since the last finished load.
        if (needsReload) {
            reload();
            needsReload = false;
        }
    }

    public void onStop() {
        bridge.onStop();
    }

    public void onDestroy() {
        bridge.onDestroy();
    }

    public boolean isLightMode() {
        return lightMode;
    }

    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The reload flag is set before the host opens the download. contentDisposition is passed
        // in the slot the Host names filename.
        this.needsReload = true;
        if (host != null) {
            host.onOpenExternal(url, mimetype, contentDisposition);
        }
    }

    /**
     * 处理 Web 页面的返回事件
     */
    public boolean goBack() {
        // Default navigation and title methods do nothing, report false or return an empty title.
        // Engines override them where they support these features.
        return false;
    }

    public void goForward() {
    }

    public String getTitle() {
        return "";
    }

    public void setUserAgent(String userAgent) {
    }

    /**
     * Receives the events forwarded above. A true return tells the engine that the host has
     * handled the event.
     */
    public interface Host {

        boolean onJsAlert(String url, String message, ConfirmCallback callback);

        boolean onJsPrompt(String url, String message, String defaultValue, ResultCallback callback);

        boolean onJsConfirm(String url, String message, ConfirmCallback callback);

        void onPageReset();

        void onPageLoaded();

        void onProgress(int newProgress);

        boolean onPermissionRequest(PermissionRequest request);

        void onPageError(int errorCode);

        void onShowCustomView(View view, ActionCallback callback);

        void onOpenFileChooser(FileCallback uploadFile, String acceptType, boolean capture);

        void requestPermissions(String[] permissions, int requestCode);

        void startActivityForResult(Intent intent, int requestCode);

        boolean shouldOverrideUrl(String url);

        void onWebStateChanged();

        void onExitFullscreen();
        void onOpenExternal(String url, String mimeType, String filename);
    }

    public interface ResultCallback {
        void onResult(String result);
    }

    public interface ConfirmCallback {
        void confirm();

        void cancel();
    }

    public interface FileCallback {
        void onReceiveValue(Uri uri);
    }

    public interface ActionCallback {
        void onAction();
    }

    public interface ScriptCallback {
        void onResult(String result);
    }

    public interface PermissionRequest {
        String[] getResources();

        void grant(String[] resources);
    }

    public interface Marker{

    }

    public interface TouchInterceptor{
        boolean dispatchTouchEvent(MotionEvent ev);
    }

}
