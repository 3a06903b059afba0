package com.jalvirex.account.support.v3.account.base;

/**
 * Stand-in for the video-witness SDK's plugin (not on Maven Central): the H5 page that starts a
 * witness may register a callback for its errors; the app registers none.
 */
public final class JalvirexVideoPlugin {
    private static final JalvirexVideoPlugin INSTANCE = new JalvirexVideoPlugin();
    private VideoCallback videoCallback;

    public interface VideoCallback {
        void onError(String message);
    }

    private JalvirexVideoPlugin() {
    }

    public static JalvirexVideoPlugin getInstance() {
        return INSTANCE;
    }

    public VideoCallback getVideoCallback() {
        return videoCallback;
    }
}
