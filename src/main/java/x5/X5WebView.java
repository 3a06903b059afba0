package x5;

import android.content.Context;

import com.velrodor.sdk.hybrid.engine.system.SystemWebView;

/**
 * The page engine for the X5 kernel. The X5 SDK is not available, so it runs on the system
 * WebView engine.
 */
public class X5WebView extends SystemWebView {

    public X5WebView(Context context, boolean lightMode, boolean cacheEnabled) {
        super(context, lightMode, cacheEnabled);
    }
}
