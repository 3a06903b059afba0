package app.quote2;

import android.content.Context;
import android.util.Log;

/** The market data's log line: a message and its detail. */
public final class MarketLog {

    private MarketLog() {
    }

    public static void log(Context context, String message, String detail) {
        Log.w("MarketData", message + " " + detail);
    }
}
