/*
 * Acts as a static registry that lets the rest of the app reach platform services through
 * interfaces whose implementations are installed at runtime. Each setter stores one implementation
 * in a static slot. Each public wrapper forwards to that slot when it is set. Otherwise a void
 * wrapper does nothing, and a value wrapper returns a fallback: null, an empty string, false,
 * "normal" or the system clock. Setters can run in any order, but a call made before its setter
 * has run is silently dropped or gets the fallback. The nested classes are plain data holders
 * passed through the download and entry-loading interfaces.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import velrodor.hybrid.HybridFragment;

public class ServiceHub {
    // 空提供者
    public interface EmptyMarker {

    }

    // 统计上报
    public interface StatsReporter {
        void reportEvent(Context context, String event, String category, String action);

        void reportClick(Context context, String event, String category, String action);

        void reportStat(Context context, String event, int count, String category, String action, String label, long value);

        void reportError(Context context, String event, String category, String action);
    }

    // 设备信息
    public interface DeviceInfoProvider {
        /**
         * Surfaced by isAllowed, which yields false when no provider is set.
         */
        boolean isAllowed(Context context);

        String getChannel();

        String getToken(Context context);

        /**
         * Exposed by getDeviceVersion rather than by a method with a matching name.
         */
        String getDeviceId(Context context);

        /**
         * An empty or null return is replaced by "normal" in getChannelOrNormal.
         */
        String getChannelName(Context context);

        boolean isEnabled();

        /**
         * Exposed by getDeviceKey.
         */
        String getModel();

    }

    // 时间提供者
    public interface TimeProvider {
        /**
         * When no provider is set, getTime uses System.currentTimeMillis instead.
         */
        long currentTime(Context context);

    }

    // 资源解析
    public interface ResourceResolver {
        /**
         * resolveResource returns null when no resolver is set, so callers must handle a missing
         * fragment.
         */
        HybridFragment resolve(String url, String title, boolean interactive, boolean async);

    }

    // 下载控制器
    public interface DownloadController {
        /**
         * Reached through queueDownload; the TaskInfo is passed through without any change or
         * check.
         */
        void queue(Context context, String query, TaskInfo task, int priority, boolean unique);

        void start(Context context, String query, FileInfo file);

    }

    // Intent工厂
    public interface IntentFactory {
        /**
         * The intent and its helpers all return null through the wrappers when no factory is set.
         */
        Intent createIntent(Context context, int source, int width, int height);

        String getErrorMessage(Intent intent);

        File getIntentFile(Intent intent);

    }

    // 打开处理器
    public interface OpenHandler {
        void open(Context context, String target, String source);

    }

    // 操作处理器
    public interface ActionHandler {
        /**
         * The Completion is passed straight through; with no handler set, runAction never calls
         * complete, so anything waiting on it gets no signal.
         */
        void runAction(Context context, Completion completion);
    }

    // 推送服务
    public interface PushService2 {
        void openDocument(Context context, String name, String url, boolean download);

        String getLinkUrl(int type, String value);

        void viewImages(Context context, ArrayList<String> images);

        void openUrl(Context context, String url);

        void openAudio(Context context, String name, String url);

        void openPdf(Context context, String url, String name, boolean download);

        void bindAlias(Context context, String alias, String user);

        void openLogin(Context context);
    }

    // 包安装器
    public interface PackageInstaller {
        boolean isFileSaved(Context context, String fileName);

        /**
         * The callback is also never called when no installer is set, because saveFile then
         * returns without doing anything.
         */
        void saveFile(Context context, File file, String fileName, BoolCallback callback);
    }

    // 条目加载器
    public interface EntryLoader {
        /**
         * loadEntries returns null, not an empty list, when no loader is set.
         */
        List<ItemInfo> load(String cacheKey);
    }

    public interface BoolCallback {
        void onResult(boolean result);
    }

    /**
     * Lets an ActionHandler check for cancellation while it works and signal when it is done.
     */
    public interface Completion {
        boolean isCancelled();

        void complete();

    }

    /**
     * Each slot holds at most one implementation; it is null until its setter runs, and a later
     * set replaces the earlier value.
     */
    private static OpenHandler openHandler;
    private static DownloadController downloadController;
    private static ActionHandler actionHandler;
    private static ResourceResolver resourceResolver;
    private static DeviceInfoProvider deviceInfo;
    private static TimeProvider timeProvider;
    private static PushService2 pushService;
    private static IntentFactory intentFactory;
    private static EntryLoader entryLoader;
    private static PackageInstaller installer;
    private static StatsReporter statsReporter;
    private static EmptyMarker marker;

    /**
     * Like every void wrapper here, this drops the call without error when the service is unset.
     */
    public static void startDownload(Context context, String query, FileInfo file) {
        if (downloadController != null) {
            downloadController.start(context, query, file);
        }
    }

    public static void handleOpen(Context context, String target, String source) {
        if (openHandler != null) {
            openHandler.open(context, target, source);
        }
    }

    public static void saveFile(Context context, File file, String fileName, BoolCallback callback) {
        if (installer != null) {
            installer.saveFile(context, file, fileName, callback);
        }
    }

    public static void reportStat(Context context, String event, int count, String category, String action, String label, long value) {
        if (statsReporter != null) {
            statsReporter.reportStat(context, event, count, category, action, label, value);
        }
    }

    /**
     * The result comes straight from the loader and may be null either way.
     */
    public static List<ItemInfo> loadEntries(String cacheKey) {
        return entryLoader != null ? entryLoader.load(cacheKey) : null;
    }

    /**
     * Passing null unregisters the service, and the wrappers go back to their fallbacks.
     */
    public static void setStatsReporter(StatsReporter statsReporter) {
        ServiceHub.statsReporter = statsReporter;
    }

    public static void setDeviceInfo(DeviceInfoProvider deviceInfo) {
        ServiceHub.deviceInfo = deviceInfo;
    }

    public static void setResourceResolver(ResourceResolver resourceResolver) {
        ServiceHub.resourceResolver = resourceResolver;
    }

    public static void setDownloadController(DownloadController downloadController) {
        ServiceHub.downloadController = downloadController;
    }

    public static void setIntentFactory(IntentFactory intentFactory) {
        ServiceHub.intentFactory = intentFactory;
    }

    public static void setOpenHandler(OpenHandler openHandler) {
        ServiceHub.openHandler = openHandler;
    }

    public static void setActionHandler(ActionHandler actionHandler) {
        ServiceHub.actionHandler = actionHandler;
    }

    public static void setMarker(EmptyMarker marker) {
        ServiceHub.marker = marker;
    }

    public static void setPushService(PushService2 pushService) {
        ServiceHub.pushService = pushService;
    }

    public static void setInstaller(PackageInstaller installer) {
        ServiceHub.installer = installer;
    }

    public static void setEntryLoader(EntryLoader entryLoader) {
        ServiceHub.entryLoader = entryLoader;
    }

    public static void setTimeProvider(TimeProvider timeProvider) {
        ServiceHub.timeProvider = timeProvider;
    }

    /**
     * Only forwards; completion handling belongs entirely to the installed handler.
     */
    public static void runAction(Context context, Completion completion) {
        if (actionHandler != null) {
            actionHandler.runAction(context, completion);
        }
    }

    public static HybridFragment resolveResource(String url, String title, boolean interactive, boolean async) {
        return resourceResolver != null ? resourceResolver.resolve(url, title, interactive, async) : null;
    }

    /**
     * Falls back to an empty string; unlike getChannelOrNormal, it does not substitute "normal".
     */
    public static String getChannel() {
        return deviceInfo != null ? deviceInfo.getChannel() : "";
    }

    /**
     * Example: a provider returning "beta" gives "beta"; a missing provider, or a provider
     * returning null or "", gives "normal".
     */
    public static String getChannelOrNormal(Context context) {
        String result = deviceInfo != null ? deviceInfo.getChannelName(context) : "";
        return TextUtils.isEmpty(result) ? "normal" : result;
    }

    /**
     * Delegates to the provider when one is set, so the returned time may differ from the device
     * clock.
     */
    public static long getTime(Context context) {
        return timeProvider != null ? timeProvider.currentTime(context) : System.currentTimeMillis();
    }

    /**
     * Returns the provider's model string, or "" when no provider is set.
     */
    public static String getDeviceKey() {
        return deviceInfo != null ? deviceInfo.getModel() : "";
    }

    /**
     * Returns the provider's device id, or "" when no provider is set.
     */
    public static String getDeviceVersion(Context context) {
        return deviceInfo != null ? deviceInfo.getDeviceId(context) : "";
    }

    /**
     * Null when no factory is set, the same as an intent that carries no error.
     */
    public static String getErrorMessage(Intent intent) {
        return intentFactory != null ? intentFactory.getErrorMessage(intent) : null;
    }

    public static Intent createIntent(Context context, int source, int width, int height) {
        return intentFactory != null ? intentFactory.createIntent(context, source, width, height) : null;
    }

    public static File getIntentFile(Intent intent) {
        return intentFactory != null ? intentFactory.getIntentFile(intent) : null;
    }

    /**
     * Falls back to an empty string rather than null, like the other string getters on deviceInfo.
     */
    public static String getDeviceToken(Context context) {
        return deviceInfo != null ? deviceInfo.getToken(context) : "";
    }

    /**
     * Returns null when no push service is set; callers need a null check before using the link.
     */
    public static String getLinkUrl(int type, String value) {
        return pushService != null ? pushService.getLinkUrl(type, value) : null;
    }

    public static void openAudio(Context context, String name, String url) {
        if (pushService != null) {
            pushService.openAudio(context, name, url);
        }
    }

    public static void openDocument(Context context, String name, String url, boolean download) {
        if (pushService != null) {
            pushService.openDocument(context, name, url, download);
        }
    }

    public static void openPdf(Context context, String url, String name, boolean download) {
        if (pushService != null) {
            pushService.openPdf(context, url, name, download);
        }
    }

    public static void viewImages(Context context, ArrayList<String> images) {
        if (pushService != null) {
            pushService.viewImages(context, images);
        }
    }

    public static void bindAlias(Context context, String alias, String user) {
        if (pushService != null) {
            pushService.bindAlias(context, alias, user);
        }
    }

    public static void openLogin(Context context) {
        if (pushService != null) {
            pushService.openLogin(context);
        }

    }

    /**
     * The boolean checks are false whenever their service is unset, so a missing provider reads as
     * "not enabled", "not saved" or "not allowed".
     */
    public static boolean isEnabled() {
        return deviceInfo != null && deviceInfo.isEnabled();
    }

    public static boolean isFileSaved(Context context, String fileName) {
        return installer != null && installer.isFileSaved(context, fileName);
    }

    public static boolean isAllowed(Context context) {
        return deviceInfo != null && deviceInfo.isAllowed(context);
    }

    public static void openUrl(Context context, String url) {
        if (pushService != null) {
            pushService.openUrl(context, url);
        }
    }

    public static void reportEvent(Context context, String event, String category, String action) {
        if (statsReporter != null) {
            statsReporter.reportEvent(context, event, category, action);
        }
    }

    public static void reportClick(Context context, String event, String category, String action) {
        if (statsReporter != null) {
            statsReporter.reportClick(context, event, category, action);
        }
    }

    public static void reportError(Context context, String event, String category, String action) {
        if (statsReporter != null) {
            statsReporter.reportError(context, event, category, action);
        }
    }

    /**
     * Calls made before setDownloadController runs are lost rather than kept for later.
     */
    public static void queueDownload(Context context, String query, TaskInfo task, int priority, boolean unique) {
        if (downloadController != null) {
            downloadController.queue(context, query, task, priority, unique);
        }
    }

    /**
     * Describes a single file for DownloadController.start; the fields are public and not
     * validated here.
     */
    public static class FileInfo {
        public String title;
        public String url;
        public long timestamp;
        public String localPath;
        public String checksum;
        public long length;
    }

    /**
     * Describes a queued download; resumable starts false and visible starts true, while the other
     * fields keep Java defaults until the caller fills them.
     */
    public static class TaskInfo {
        public String url;
        public String filePath;
        public String mimeType;
        public boolean resumable = false;
        public long totalBytes;
        public String md5;
        public String title;
        public int status;
        public boolean visible = true;
        public String iconUrl;
        public String packageName;
        public long createdTime;
        public String version;
    }

    /**
     * Element type of the list returned by loadEntries; all fields are public and filled by the
     * EntryLoader.
     */
    public static class ItemInfo {
        public String name;
        public int count;
        public String value;
        public int index;
        public int type;
    }

    /**
     * Mutable static values shared process-wide: defaultState starts at 1 and baseState at 0, and
     * any code can change either one because neither is final.
     */
    public static class Defaults {
        public static int defaultState = 1;
        public static int baseState;

    }

    public interface ErrorCallback {
        void onError(int code, String reason);

    }
}
