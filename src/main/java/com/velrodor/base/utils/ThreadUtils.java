package com.velrodor.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on the main thread (post, execute, runOnMainThread ...) or on a background pool (runInBackground ...). */
public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable r) { MAIN.post(r); }

    public static void postDelayed(Runnable r, long delayMillis) { MAIN.postDelayed(r, delayMillis); }

    /** Runs r at once on the main thread, or posts it there from another thread. */
    public static void runOnMainThread(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void runOnUiThread(Runnable r) { runOnMainThread(r); }
    public static void runOnMain(Runnable r) { runOnMainThread(r); }

    /** Hands r over to the main thread (ImServer.init: "在主线程中初始化"; WhitelistManager's result reaches a screen). */
    public static void execute(Runnable r) { MAIN.post(r); }
    public static void runInBackground(Runnable r) { POOL.execute(r); }
    public static void runOnBackground(Runnable r) { POOL.execute(r); }
    public static void runAsync(Runnable r) { POOL.execute(r); }
}
