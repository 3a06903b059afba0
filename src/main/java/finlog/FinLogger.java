package finlog;

import android.util.Log;

/**
 * Log of the trade mini-program setup (engine start, applet launches, encoded broker data).
 */
public final class FinLogger {
    private FinLogger() {
    }

    public static void log(String msg) {
        Log.d("FinLogger", String.valueOf(msg));
    }
}
