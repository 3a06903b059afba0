package com.syvonix.lib.applet.interfaces;

/**
 * Stand-in for the mini-program engine's result callback (the engine is not rebuilt here).
 */
public interface FinCallback<T> {
    void onSuccess(T result);

    void onError(int code, String msg);

    void onProgress(int code, String msg);
}
