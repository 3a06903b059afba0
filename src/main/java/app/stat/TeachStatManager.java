/*
 * Static wrapper over one StatisticsReporter that init creates for the "teach" channel. Every
 * tracking call forwards to that reporter only after init has run and is silently dropped before
 * then. setUserTag and flush instead call StatisticsReporter's static methods directly and need no
 * init. markStart and markEnd time pages in a static map and report the elapsed whole seconds
 * through trackDuration.
 */
package app.stat;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.stat.taf.StatisticsReporter;
import app.util.AppContext;
import app.util.DateFormats;

public final class TeachStatManager {

    static TeachStatManager instance;
    final StatisticsReporter tracker;
    /**
     * Keyed by page name. Entries are never removed, so markStart overwrites the last start and
     * each markEnd measures from it again.
     */
    private static Map<String, Long> startTimes = new HashMap<>();

    private TeachStatManager(Context context) {
        this.tracker = new StatisticsReporter(context, "teach");
    }

    public static void trackEvent(String eventId) {
        if (instance != null) {
            instance.tracker.trackEvent(eventId);
        }
    }

    // The same click event under the names its callers use.
    public static void logEvent(String eventId) { trackEvent(eventId); }
    public static void onEvent(String eventId) { trackEvent(eventId); }
    public static void track(String eventId) { trackEvent(eventId); }
    public static void reportEvent(String eventId) { trackEvent(eventId); }
    public static void reportClick(String eventId) { trackEvent(eventId); }
    /**
     * Unlike the click aliases above, this forwards to trackPageView, and the next one to
     * setUserTag.
     */
    public static void reportPageView(String pageName) { trackPageView(pageName); }
    public static void setUserId(Context context, String uid) { setUserTag(context, uid); }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        context = AppContext.getApplication(context);
        if (instance == null) {
            synchronized (TeachStatManager.class) {
                if (instance == null) {
                    instance = new TeachStatManager(context);
                }
            }
        }
    }

    /**
     * 设置用户标签信息。
     *
     * @param context Context
     * @param tag     用户标签
     */
    public static void setUserTag(Context context, String tag) {
        StatisticsReporter.setUserTag(context, tag);
    }

    public static void markStart(String pageName) {
        startTimes.put(pageName, System.currentTimeMillis());
    }

    public static void markEnd(String pageName) {
        Long starTime = startTimes.get(pageName);
        // Without a matching markStart nothing is reported.
        if (starTime == null) {
            return;
        }
        long duration = System.currentTimeMillis() - starTime;
        // Durations are cut to whole seconds: 1,999 ms reports 1, and 500 ms passes this check yet
        // reports 0.
        if (duration <= 0) return;
        trackDuration(pageName, DateFormats.DATE_FORMAT.format(new Date()), (int) (duration / 1000));
    }

    /**
     * 统计耗时事件
     *
     * @param pageName  页面ID
     * @param dateStr   日期, 格式 {@link DateFormats#DATE_FORMAT}
     * @param durations 耗时, 单位秒
     */
    public static void trackDuration(String pageName, String dateStr, int durations) {
        if (instance != null) {
            instance.tracker.trackDuration(pageName, dateStr, durations);
        }
    }

    /**
     * 统计页面访问
     *
     * @param pageName 页面名称
     */
    public static void trackPageView(String pageName) {
        if (instance != null) {
            instance.tracker.trackPageView(pageName);
        }
    }

    /**
     * 统计行为数据事件
     *
     * @param eventId  事件ID
     * @param paramMap 事件参数
     */
    public static void trackWithParams(String eventId, String[] paramMap) {
        if (instance != null) {
            instance.tracker.trackWithParams(eventId, paramMap);
        }
    }

    /**
     * 统计事件结束
     *
     * @param eventId 事件ID
     */
    public static void trackEnd(String eventId) {
        if (instance != null) {
            instance.tracker.trackEnd(eventId);
        }
    }

    public static void flush(Context context) {
        StatisticsReporter.flush(context);
    }
}
