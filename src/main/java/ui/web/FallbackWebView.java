/*
 * Last-resort web container that loads nothing. Its view is a scrolling error message in large red
 * text. Navigation, scripting and cache calls are empty or report false, and the current URL is
 * always empty. It passes false for lightMode and cacheEnabled, and the base constructor calls
 * initView, so the error view exists before construction finishes.
 */
package ui.web;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

/**
 * 兜底的WebView
 */
public final class FallbackWebView extends BaseWebView {

    private NestedScrollView errorView;

    public FallbackWebView(Context context) {
        super(context, false, false);
    }

    @Override
    public void reload() {

    }

    @Override
    public void setScrollEnabled(boolean enabled) {

    }


    @Override
    public void setTouchInterceptor(TouchInterceptor interceptor) {

    }

    @Override
    public void setNestedScrollEnabled(boolean enabled) {
        // errorView is never null here, because initView ran during the superclass constructor.
        errorView.setNestedScrollingEnabled(enabled);
    }

    @Override
    public void removeJavascriptInterface(String name) {

    }

    @Override
    public void evaluateJavascript(String url, ScriptCallback callback) {

    }

    @Override
    public void addJavascriptInterface(Object ob, String name) {

    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void clearCache() {

    }

    @Override
    public boolean isPageLoading() {
        return false;
    }

    @Override
    public boolean canZoomIn() {
        return false;
    }

    @Override
    public String getErrorMessage() {
        return "页面加载失败，请检查系统设置";
    }

    @Override
    public String getCurrentUrl() {
        return "";
    }

    @Override
    public View getView() {
        return errorView;
    }

    @Override
    public void initView() {
        // errorView has no field initializer, so the value set here during the superclass
        // constructor is kept after the subclass finishes initialising.
        errorView = new NestedScrollView(context);
        TextView textView = new TextView(context);
        // The size is 32 in scaled pixels, the default unit of setTextSize.
        textView.setTextSize(32);
        textView.setText("\n页面加载失败\n\n请检查系统设置");
        // This is opaque red in ARGB form.
        textView.setTextColor(0xFFFF0000);
        textView.setGravity(Gravity.CENTER);
        errorView.addView(textView);
    }

    @Override
    public void loadUrl(String url) {
    }

}
