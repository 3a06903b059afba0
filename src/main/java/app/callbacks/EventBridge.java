/*
 * Forwards app events, data requests, query text, login and URL opening, and permission checks to
 * callbacks registered from outside, so callers need only the static methods. Each callback type
 * has one static slot that its setter overwrites. A forwarding method checks its slot for null on
 * every call, so it can be called before, after or without registration. When nothing is
 * registered, void methods do nothing, queryText returns an empty string, and isReady and
 * checkPermissions return false.
 */
package app.callbacks;

import android.content.Context;

/**
 * 统一事件通知桥：各回调由外部注册，其他地方只调用静态方法转发。
 *
 * 约定：
 * - 所有方法都允许“未注册即为空操作”。
 * - 每类回调只保存最后一次注册的实例。
 */
public class EventBridge {

    /** 通用事件回调 */
    public interface EventSink {
        void onEvent(Context ctx, String event);
        void onEventData(Context ctx, String event, int eventId, String data);
    }

    /** 结果回调 */
    public interface ResultCallback {
        /**
         * fail reports whether the request failed; items is passed through exactly as the
         * ResultSink supplies it.
         */
        void onResult(boolean fail, java.util.List<PageItem> items);
    }

    /** 结果提供者 */
    public interface ResultSink {
        /**
         * 请求数据并通过 callback 返回结果
         * @param query   查询内容
         * @param type    类型
         * @param extType 扩展类型
         * @param cb      结果回调
         */
        void request(Context ctx, String query, int type, int extType, ResultCallback cb);
    }

    /**
     * Plain data holder with public mutable fields and no checks; selected defaults to false and
     * the reference fields default to null.
     */
    public static class PageItem {
        public int pageNumber;
        public String url;
        public String title;
        public String summary;
        public String author;
        public String date;
        public String imageUrl;
        public boolean selected;
    }

    /** 查询文本提供者 */
    public interface QueryProvider {
        String getQueryText(Context ctx);
        boolean isReady(Context ctx);
    }

    /** 事件回调 */
    public interface MessageHandler {
        void openLogin(Context ctx);
        void openUrl(Context ctx, String url);
    }

    public interface PlaceholderListener {
    }

    /**
     * 权限检查者
     */
    public interface PermissionChecker {
        boolean checkPermissions(Context ctx, String[] perms);
    }

    public interface MarkerListener {
    }

    /**
     * One slot per callback type: a setter replaces the previous value, and null means
     * unregistered.
     */
    private static EventSink eventSink;
    private static PermissionChecker permissionChecker;
    private static ResultSink resultSink;
    private static MessageHandler messageHandler;
    private static QueryProvider queryProvider;
    private static PlaceholderListener placeholderListener;

    private static MarkerListener markerListener;

    // ======================= 静态转发方法 =======================

    /**
     * 转发：通用事件
     */
    public static void dispatchEvent(Context ctx, String type) {
        if (eventSink != null) {
            eventSink.onEvent(ctx, type);
        }
    }

    /**
     * 转发：通用事件（带数据）
     */
    public static void dispatchEventData(Context ctx, String type, int eventId, String data) {
        if (eventSink != null) {
            eventSink.onEventData(ctx, type, eventId, data);
        }
    }

    /**
     * 转发：结果请求，结果通过回调返回
     */
    public static void dispatchResult(Context ctx, String query, int type, int extType, ResultCallback cb) {
        // With no ResultSink registered, cb is never invoked, so a caller waiting on it gets no
        // result at all.
        if (resultSink != null) {
            resultSink.request(ctx, query, type, extType, cb);
        }
    }

    /**
     * 转发：获取查询文本，未注册时返回空字符串
     */
    public static String queryText(Context ctx) {
        // An unregistered provider yields "" rather than null, so callers can use the result
        // without a null check.
        return queryProvider != null ? queryProvider.getQueryText(ctx) : "";
    }

    /**
     * 转发：打开登录页
     */
    public static void openLogin(Context ctx) {
        if (messageHandler != null) {
            messageHandler.openLogin(ctx);
        }
    }

    /**
     * 是否就绪，未注册时返回 false
     * @param ctx
     * @return
     */
    public static boolean isReady(Context ctx) {
        // Shares queryProvider with queryText, so one registration serves both.
        return queryProvider != null ? queryProvider.isReady(ctx) : false;
    }

    /**
     * 转发：打开链接
     */
    public static void openUrl(Context ctx, String url) {
        if (messageHandler != null) {
            messageHandler.openUrl(ctx, url);
        }
    }

    /**
     * No checker registered counts as not granted: the method returns false instead of guessing.
     */
    public static boolean checkPermissions(Context ctx, String[] perms) {
        if (permissionChecker != null) {
            return permissionChecker.checkPermissions(ctx, perms);
        }
        return false;
    }

    // ======================= 注册/设置器 =======================

    public static void setEventSink(EventSink sink) {
        // Passing null clears the slot, and dispatchEvent and dispatchEventData then do nothing.
        eventSink = sink;
    }

    public static void setResultSink(ResultSink sink) {
        resultSink = sink;
    }

    public static void setQueryProvider(QueryProvider provider) {
        queryProvider = provider;
    }

    public static void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    public static void setPermissionChecker(PermissionChecker checker) {
        permissionChecker = checker;
    }

    public static void setPlaceholderListener(PlaceholderListener listener) {
        placeholderListener = listener;
    }

    public static void setMarkerListener(MarkerListener listener) {
        markerListener = listener;
    }
}
