/*
 * Picks a web engine in order. SystemWebView is tried first. If constructing it throws, the error
 * is printed and reported, and X5 is tried when tryTencentX5 is set. FallbackWebView is returned
 * when both fail or X5 was not requested.
 */
package ui.web;

import android.content.Context;

import app.io.Logger2;

import com.tencent.smtt.sdk.QbSdk;
import com.velrodor.sdk.hybrid.engine.system.SystemWebView;

import x5.X5WebView;

/**
 * Web容器的创建工厂
 *
 */
public final class WebViewFactory {

    public static BaseWebView create(Context context, boolean tryTencentX5, boolean lightMode, boolean cacheEnabled) {
        // Throwable is caught, not just Exception, so linkage errors from the engine also fall
        // through to the next option.
        try {
            BaseWebView webView = new SystemWebView(context, lightMode, cacheEnabled);
            return webView;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger2.report(e);
            if (tryTencentX5) {
                try {
                    // If the X5 classes are absent, this lookup throws and control drops to the
                    // fallback. Any failure during X5 setup is swallowed without reporting.
                    Class.forName("com.tencent.smtt.sdk.WebView");
                    QbSdk.initX5Environment(context, null);
                    return new X5WebView(context, lightMode, cacheEnabled);
                } catch (Throwable e2) {
                }
            }
        }
        return new FallbackWebView(context);
    }

}
