package com.android.thinkive.framework.keyboard;

/**
 * Stand-in for the brokerage H5 framework's own keyboard (not on Maven Central): the stand-in pages
 * use the system keyboard, so no framework keyboard is ever created and there is no instance.
 */
public final class KeyboardManager {
    private static KeyboardManager instance;
    private boolean showing;

    private KeyboardManager() {
    }

    public static KeyboardManager getInstance() {
        return instance;
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        showing = false;
    }
}
