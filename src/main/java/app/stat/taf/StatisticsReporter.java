package app.stat.taf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 统计上报: hands each record to the "statistics" service behind TAFProvider, which stores it in
 * its database and uploads it later. Rows of the "statistics" path are summed per bid, key and
 * name; rows of the "statisticsEvent" path are kept one by one in the current session.
 */
public class StatisticsReporter {
    static final int TYPE_AVG = 1;
    static final int TYPE_COUNT = 2;
    static final int TYPE_SUM = 3;
    static final int TYPE_CLICK = 4;
    static final int TYPE_RESULT = 5;

    static final int EVENT_PAGE_VIEW = 1;
    static final int EVENT_CLICK = 2;
    static final int EVENT_PARAMS = 3;
    static final int EVENT_END = 4;
    static final int EVENT_DURATION = 5;

    private final Context context;
    private final String bid;

    public StatisticsReporter(Context context) {
        this(context, "");
    }

    public StatisticsReporter(Context context, String bid) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.bid = bid;
    }

    static Uri uri(Context context, String path) {
        return Uri.parse("content://" + context.getPackageName() + ".taf/statistics?p=" + path);
    }

    private static Bundle name() {
        Bundle extras = new Bundle();
        extras.putString("_NAME_", "statistics");
        return extras;
    }

    /** Sets the user the statistics are uploaded for. */
    public static void setUserTag(Context context, String tag) {
        try {
            context.getContentResolver().call(uri(context, ""), "SET_UID", tag, name());
        } catch (Exception ignored) {
        }
    }

    /** Uploads what is stored now, without waiting for the upload interval. */
    public static void flush(Context context) {
        try {
            context.getContentResolver().call(uri(context, ""), "UPLOAD", null, name());
        } catch (Exception ignored) {
        }
    }

    private void record(String key, int type, String name, String[] extras, float value) {
        ContentValues values = new ContentValues();
        values.put("bid", bid);
        values.put("key", key);
        values.put("type", type);
        values.put("name", extras == null || extras.length == 0 ? name : name + "|" + TextUtils.join("|", extras));
        values.put("value", value);
        insert("statistics", values);
    }

    private void event(int type, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("key", key);
        values.put("value", value);
        insert("statisticsEvent", values);
    }

    private void insert(String path, ContentValues values) {
        try {
            context.getContentResolver().insert(uri(context, path), values);
        } catch (Exception ignored) {
        }
    }

    public void reportAvg(String key, String name, String[] extras, int value) {
        record(key, TYPE_AVG, name, extras, value);
    }

    public void reportCount(String key, String name, String[] extras) {
        record(key, TYPE_COUNT, name, extras, 1);
    }

    public void reportSum(String key, String name, String[] extras, int value) {
        record(key, TYPE_SUM, name, extras, value);
    }

    public void reportClick(String name, String[] extras) {
        record("", TYPE_CLICK, name, extras, 1);
    }

    /** Counts one call of category/func on host, e.g. a failed connect. */
    public void report(String type, String host, String category, String func, int requestId) {
        record(type + ":" + host, TYPE_COUNT, category + "." + func, null, 1);
    }

    /** Counts one call of category/func on host under its result code. */
    public void reportResult(String type, String host, String category, String func, int requestId, int code) {
        record(type + ":" + host, TYPE_RESULT, category + "." + func + ":" + code, null, 1);
    }

    public void trackPageView(String pageName) {
        event(EVENT_PAGE_VIEW, pageName, bid);
    }

    public void trackEvent(String eventId) {
        event(EVENT_CLICK, eventId, bid);
    }

    public void trackWithParams(String eventId, String[] params) {
        event(EVENT_PARAMS, eventId, params == null ? "" : TextUtils.join("|", params));
    }

    public void trackEnd(String eventId) {
        event(EVENT_END, eventId, bid);
    }

    public void trackDuration(String pageName, String dateStr, int durations) {
        event(EVENT_DURATION, pageName, dateStr + "|" + durations);
    }
}
