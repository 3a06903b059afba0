package app.stat.taf;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Page-stay tracking for web pages: onPageStart notes when a page (url) is shown, onPageEnd reports
 * how long it stayed, with the page's report JSON, as a duration event tagged "H5". Reports go out
 * once init() has handed in a context.
 */
public final class PageTracker {
    private static final Map<String, Long> STARTS = new HashMap<>();
    private static StatisticsReporter reporter;

    private PageTracker() {
    }

    public static synchronized void init(Context context) {
        reporter = new StatisticsReporter(context, "H5");
    }

    public static synchronized void onPageStart(String url, String json) {
        STARTS.put(url, SystemClock.elapsedRealtime());
        if (reporter != null) {
            reporter.trackPageView(url);
        }
    }

    public static synchronized void onPageEnd(String url, String json) {
        Long start = STARTS.remove(url);
        if (start != null && reporter != null) {
            int seconds = (int) ((SystemClock.elapsedRealtime() - start) / 1000);
            reporter.trackDuration(url, json, seconds);
        }
    }
}
