package http;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work from the HTTP threads to the main thread.
 */
public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
