/*
 * Keeps app-wide settings in one private SharedPreferences file. Most values are mirrored in
 * static nullable fields: the first getter call reads the file, later calls return the cached
 * value, and each setter updates the field and writes through apply(). Install and upgrade state
 * (first install, version changed, old user, GUID changed) is computed once, all together, by
 * loadFlags through ensureLoaded; checkVersionChange then persists the current version, install
 * time and GUID. initRemoteSwitches fetches two server switches and stores them through the
 * ordinary setters. App type and channel checks come from the package name and the channel code.
 */
package app.ui3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import app.common.AppUtils;
import app.quote.QuoteInfo;
import app.quote.QuoteRequests;
import app.quote.ResultCallback;
import app.taf.DeviceInfo;
import app.util.AppContext;
import app.util.DateFormats;
import filelog.FileLogger;
import push.message.MessageHelper;
import user.UserManager;

/**
 * APP相关的配置
 */
public final class AppConfig2 {
    private static final String APP_CONFIG = "app_config";
    private static final String KEY_AGREE_PRIVACY_POLICY = "agree_privacy_policy";
    private static final String KEY_NOTIFICATION_CHECK_TIMES = "notification_check_times";
    private static final String KEY_HOME_LIVE_WINDOW_CLOSE_COUNT = "home_live_window_close_count";
    private static final String KEY_LIVE_WINDOW_CLOSE_TIME = "live_window_close_time";
    private static final String KEY_HOME_LIVE_WINDOW_CLOSE_TIME = "home_live_window_close_time";
    private static final String KEY_REPORT_CLIENT_INFO = "report_client_info";
    private static final String KEY_SPLASH_VERSION = "splash_version";
    private static final String KEY_SPLASH_THEME_SHOW_TIME = "splash_theme_show_time";
    private static final String KEY_POPUP_THEME_SHOW_TIME = "popup_theme_show_time";
    private static final String KEY_GUID = "guid";
    private static final String KEY_GUIDE_ANIMATOR_END = "guide_animator_end";
    private static final String KEY_IS_THEME_STOCK_HIDE_DATA = "is_theme_stock_hide_data";
    private static final String KEY_SHOW_HOW_PLAYED = "is_show_how_played";
    private static final String KEY_SMALL_WINDOW_AUTO_PLAY = "small_window_auto_play";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String KEY_IS_OLD_USER = "is_old_user";
    private static final String KEY_UPGRADE_SHOW_TIME = "upgrade_show_time";
    private static final String KEY_TRADE_AVAILABLE = "trade_available";
    private static final String KEY_SENSITIVE_RIGHTS_OPEN = "sensitive_rights_open";
    private static final String KEY_IS_NIGHT_MODE = "is_night_mode";
    private static final String KEY_FOLLOW_SYSTEM_TEXTSIZE = "follow_system_text_size";
    private static final String KEY_EFFECT_FILTER_ST = "effect_filter_st";
    private static final String KEY_INSTALL_TIME = "install_time";
    private static final String KEY_INTERCEPT_SCREENSHOT = "intercept_screenshot";
    private static final String KEY_HIDE_STOCK_TRENDVIEW = "hide_stock_trendview";

    /**
     * A null field means the key has not been read yet. Once a getter fills the field it never
     * rereads the file, so only the setters in this class change the value seen for the rest of
     * the process.
     */
    private static Boolean agreePrivacyPolicy;
    private static Long liveWindowCloseTime;
    private static Integer homeLiveWindowCloseCount;
    private static Long homeLiveWindowCloseTime;
    private static Boolean reportClientInfo;
    private static Long splashThemeShowTime;
    private static Long popupThemeShowTime;
    private static Boolean themeStockHideData;

    private static Boolean followSystemTextSize;
    private static Boolean effectFilterSt;
    private static Boolean nightMode;

    private static Boolean sensitiveRightsOpen;
    private static Boolean tradeAvailable;
    private static Boolean hideStockTrendView;
    private static Boolean interceptScreenshot;

    /**
     * The advisor package is checked before the teach package. Any other package, or a null
     * context, falls through to "stock".
     */
    public static String getAppType(Context context) {
        if (isAdvisorApp(context)) {
            return "advisor";
        } else if (isTeachApp(context)) {
            // 教育版
            return "teach";
        }

        return "stock";
    }

    /**
     * Uses the same order of checks as getAppType. The returned numbers are fixed per variant and
     * are not the same numbers getAppIdType returns.
     */
    public static int getAppTypeId(Context context) {
        if (isAdvisorApp(context)) {
            return 6;
        } else if (isTeachApp(context)) {
            return 5;
        }
        return 2;
    }

    public static int getAppIdType(Context context) {
        if (isAdvisorApp(context)) {
            return 4;
        } else if (isTeachApp(context)) {
            return 5;
        }
        return 1;
    }


    /**
     * A null context yields false, so the type methods pick their default branch for null.
     */
    public static boolean isAdvisorApp(Context context) {
        if (context == null) {
            return false;
        }
        return "com.velrodor.advisor".equals(context.getPackageName());
    }

    public static boolean isTeachApp(Context context) {
        if (context == null) {
            return false;
        }
        return "com.velrodor.teach".equals(context.getPackageName());
    }

    /**
     * The literal is on the left of equals, so a null channel code gives false instead of
     * throwing; the same holds for the string-based checks below.
     */
    public static boolean isChannel55003(Context context) {
        return "55003".equals(DeviceInfo.getChannelCode(context));
    }

    public static boolean isChannel55006(String channel) {
        return "55006".equals(channel);
    }

    public static boolean isChannel55014(String channel) {
        return "55014".equals(channel);
    }

    public static boolean isStockChannelCode(String channelCode) {
        return "55004".equals(channelCode);
    }
    public static boolean isStockTradeChannel(Context context) {
        String channelCode = DeviceInfo.getChannelCode(context);
        return isStockChannelCode(channelCode);
    }

    /**
     * Starts two independent asynchronous loads whose callbacks may finish in either order; each
     * callback writes only its own key. The JSON config travels in the info title and is used only
     * when info.isNone() is true. For example, {"switch":"1"} stores true. {"switch":0} stores
     * false, because optString turns the number into "0". A missing or null "switch", an empty
     * title, or a parse error leaves the stored flag as it was, and a parse error is logged.
     */
    public static void initRemoteSwitches(final Context context) {
        QuoteRequests.loadByName(context, "GNNInit_Trade", new ResultCallback() {
            @Override
            public void onResult(QuoteInfo info) {
                if (info.isNone()) {
                    String config = info.getTitle();
                    FileLogger.debug(context, "UPAppConfig", "GNNInit_Trade config: " + config);
                    if (!TextUtils.isEmpty(config)) {
                        try {
                            JSONObject jsonObj = new JSONObject(config);
                            if (!jsonObj.isNull("switch")) {
                                String trade = jsonObj.optString("switch");
                                setTradeAvailable(context, !"0".equals(trade));
                            }
                        } catch (Exception e) {
                            FileLogger.error(context, "UPAppConfig", "GNNInit_Trade error:", e);
                        }
                    }
                }
            }
        });
        // Same parsing rules as the trade switch above, but the result goes to the
        // sensitive-rights flag.
        QuoteRequests.loadByName(context, "GNN_Sensitive_Rights", new ResultCallback() {
            @Override
            public void onResult(QuoteInfo info) {
                if (info.isNone()) {
                    String config = info.getTitle();
                    FileLogger.debug(context, "UPAppConfig", "GNN_Sensitive_Rights config: " + config);
                    if (!TextUtils.isEmpty(config)) {
                        try {
                            JSONObject jsonObj = new JSONObject(config);
                            if (!jsonObj.isNull("switch")) {
                                String sensitiveRights = jsonObj.optString("switch");
                                setSensitiveRightsOpen(context, !"0".equals(sensitiveRights));
                            }
                        } catch (Exception e) {
                            FileLogger.error(context, "UPAppConfig", "GNN_Sensitive_Rights error:", e);
                        }
                    }
                }
            }
        });
    }

    /**
     * 是否是首次安装
     */
    public static boolean isFirstInstall(Context context) {
        // ensureLoaded must run first so the Boolean is non-null before it is unboxed; otherwise
        // this would throw NullPointerException.
        ensureLoaded(context);
        return isFirstInstall;
    }
    /**
     * 是否是老用户
     */
    public static boolean isOldUser(Context context) {
        ensureLoaded(context);
        return isOldUser;
    }

    /**
     * Changes only the old-user flag. loadFlags calls this when an upgrade crosses its first
     * version threshold.
     */
    public static void setOldUser(Context context, boolean isOldUser) {
        AppConfig2.isOldUser = isOldUser;
        getPrefs(context).edit().putBoolean(KEY_IS_OLD_USER, isOldUser).apply();
    }

    public static boolean isAgreePrivacyPolicy(Context context) {
        if (agreePrivacyPolicy == null) {
            agreePrivacyPolicy = getPrefs(context).getBoolean(KEY_AGREE_PRIVACY_POLICY, false);
        }
        return agreePrivacyPolicy;
    }

    public static void setAgreePrivacyPolicy(Context context, boolean times) {
        agreePrivacyPolicy = times;
        getPrefs(context).edit().putBoolean(KEY_AGREE_PRIVACY_POLICY, times).apply();
    }

    /**
     * The splash version has no cache field; each get reads the file.
     */
    public static void setSplashVersion(Context context, int version) {
        getPrefs(context).edit().putInt(KEY_SPLASH_VERSION, version).apply();
    }

    /**
     * Returns -1 when the key was never saved, so any saved non-negative version compares as
     * different.
     */
    public static int getSplashVersion(Context context) {
        return getPrefs(context).getInt(KEY_SPLASH_VERSION, -1);
    }

    public static void setShowHowPlayed(Context context, boolean isShow) {
        getPrefs(context).edit().putBoolean(KEY_SHOW_HOW_PLAYED, isShow).apply();
    }

    public static void setSplashThemeShowTime(Context context, long time) {
        AppConfig2.splashThemeShowTime = time;
        getPrefs(context).edit().putLong(KEY_SPLASH_THEME_SHOW_TIME, time).apply();
    }

    /**
     * Returns 0 when the splash theme was never recorded as shown.
     */
    public static long getSplashThemeShowTime(Context context) {
        if (splashThemeShowTime == null) {
            splashThemeShowTime = getPrefs(context).getLong(KEY_SPLASH_THEME_SHOW_TIME, 0);
        }
        return splashThemeShowTime;
    }

    public static void setPopupThemeShowTime(Context context, long time) {
        AppConfig2.popupThemeShowTime = time;
        getPrefs(context).edit().putLong(KEY_POPUP_THEME_SHOW_TIME, time).apply();
    }

    public static long getPopupThemeShowTime(Context context) {
        if (popupThemeShowTime == null) {
            popupThemeShowTime = getPrefs(context).getLong(KEY_POPUP_THEME_SHOW_TIME, 0);
        }
        return popupThemeShowTime;
    }


    public static void setNotificationCheckTimes(Context context, int times) {
        getPrefs(context).edit().putInt(KEY_NOTIFICATION_CHECK_TIMES, times).apply();
    }

    /**
     * Not cached: each call reads the file. Returns 0 before the first check is saved.
     */
    public static int getNotificationCheckTimes(Context context) {
        return getPrefs(context).getInt(KEY_NOTIFICATION_CHECK_TIMES, 0);
    }

    public static void setHomeLiveWindowCloseCount(Context context, int count) {
        AppConfig2.homeLiveWindowCloseCount = count;
        getPrefs(context).edit().putInt(KEY_HOME_LIVE_WINDOW_CLOSE_COUNT, count).apply();
    }

    /**
     * Returns 0 until setHomeLiveWindowCloseCount has been called at least once, in this process
     * or an earlier one.
     */
    public static int getHomeLiveWindowCloseCount(Context context) {
        if (homeLiveWindowCloseCount == null) {
            homeLiveWindowCloseCount = getPrefs(context).getInt(KEY_HOME_LIVE_WINDOW_CLOSE_COUNT, 0);
        }
        return homeLiveWindowCloseCount;
    }

    /**
     * The put reads the field that was just assigned, so the cache and the file hold the same
     * timestamp.
     */
    public static void setHomeLiveWindowCloseNow(Context context) {
        AppConfig2.homeLiveWindowCloseTime = System.currentTimeMillis();
        getPrefs(context).edit().putLong(KEY_HOME_LIVE_WINDOW_CLOSE_TIME, homeLiveWindowCloseTime).apply();
    }

    public static long getHomeLiveWindowCloseTime(Context context) {
        if (homeLiveWindowCloseTime == null) {
            homeLiveWindowCloseTime = getPrefs(context).getLong(KEY_HOME_LIVE_WINDOW_CLOSE_TIME, 0);
        }
        return homeLiveWindowCloseTime;
    }

    public static void setLiveWindowCloseNow(Context context) {
        AppConfig2.liveWindowCloseTime = System.currentTimeMillis();
        getPrefs(context).edit().putLong(KEY_LIVE_WINDOW_CLOSE_TIME, liveWindowCloseTime).apply();
    }

    public static long getLiveWindowCloseTime(Context context) {
        if (liveWindowCloseTime == null) {
            liveWindowCloseTime = getPrefs(context).getLong(KEY_LIVE_WINDOW_CLOSE_TIME, 0);
        }
        return liveWindowCloseTime;
    }

    /**
     * Reads the key directly and does not go through any cache field, so it pairs with
     * saveCurrentTimeAs on the same key. days3 is 3*24*3600*1000 = 259,200,000 ms, and the long
     * suffix makes the product a long. A missing key gives showTime 0, so the result is true. A
     * gap of exactly 259,200,000 ms gives false, because the test is strict.
     */
    public static boolean isPastThreeDays(Context context, String key) {
        long showTime = getPrefs(context).getLong(key, 0);
        long now = System.currentTimeMillis();

        long days3 = 3 * 24 * 3600 * 1000L;

        if (now - showTime > days3) {
            return true;
        }

        return false;
    }

    /**
     * Stores the current time under any caller-chosen key, for later checks with isPastThreeDays.
     */
    public static void saveCurrentTimeAs(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }


    public static void setReportClientInfo(Context context, boolean enable) {
        reportClientInfo = enable;
        getPrefs(context).edit().putBoolean(KEY_REPORT_CLIENT_INFO, enable).apply();
    }

    /**
     * Defaults to false when nothing has been saved.
     */
    public static boolean isReportClientInfo(Context context) {
        if (reportClientInfo == null) {
            reportClientInfo = getPrefs(context).getBoolean(KEY_REPORT_CLIENT_INFO, false);
        }
        return reportClientInfo;
    }

    public static void setGuideAnimatorEnd(Context context, boolean isShow) {
        getPrefs(context).edit().putBoolean(KEY_GUIDE_ANIMATOR_END, isShow).apply();
    }

    /**
     * Read from the file on every call. It stays false until setGuideAnimatorEnd(true) is saved.
     */
    public static boolean isGuideAnimatorEnd(Context context) {
        return getPrefs(context).getBoolean(KEY_GUIDE_ANIMATOR_END, false);
    }

    public static void setThemeStockHideData(Context context, boolean enable) {
        themeStockHideData = enable;
        getPrefs(context).edit().putBoolean(KEY_IS_THEME_STOCK_HIDE_DATA, enable).apply();
    }

    public static boolean isThemeStockHideData(Context context) {
        if (themeStockHideData == null) {
            themeStockHideData = getPrefs(context).getBoolean(KEY_IS_THEME_STOCK_HIDE_DATA, false);
        }
        return themeStockHideData;
    }

    public static void setFollowSystemTextSize(Context context, boolean follow) {
        followSystemTextSize = follow;
        getPrefs(context).edit().putBoolean(KEY_FOLLOW_SYSTEM_TEXTSIZE, follow).apply();
    }

    public static boolean isFollowSystemTextSize(Context context) {
        if (followSystemTextSize == null) {
            followSystemTextSize = getPrefs(context).getBoolean(KEY_FOLLOW_SYSTEM_TEXTSIZE, false);
        }
        return followSystemTextSize;
    }

    public static void setEffectFilterSt(Context context, boolean effect) {
        effectFilterSt = effect;
        getPrefs(context).edit().putBoolean(KEY_EFFECT_FILTER_ST, effect).apply();
    }

    public static boolean isEffectFilterSt(Context context) {
        if (effectFilterSt == null) {
            effectFilterSt = getPrefs(context).getBoolean(KEY_EFFECT_FILTER_ST, false);
        }
        return effectFilterSt;
    }

    public static void setNightMode(Context context, boolean nightMode) {
        AppConfig2.nightMode = nightMode;
        getPrefs(context).edit().putBoolean(KEY_IS_NIGHT_MODE, nightMode).apply();
    }

    /**
     * A missing key resolves to false. The result is cached after the first call, like the other
     * flags.
     */
    public static boolean isNightMode(Context context) {
        if (nightMode == null) {
            if (getPrefs(context).contains(KEY_IS_NIGHT_MODE)) {
                nightMode = getPrefs(context).getBoolean(KEY_IS_NIGHT_MODE, false);
            } else {
                nightMode = false;
            }
        }
        return nightMode;
    }

    /**
     * Also written from the remote-switch callback in initRemoteSwitches.
     */
    public static void setTradeAvailable(Context context, boolean tradeAvailable) {
        AppConfig2.tradeAvailable = tradeAvailable;
        getPrefs(context).edit().putBoolean(KEY_TRADE_AVAILABLE, tradeAvailable).apply();
    }

    public static void setSensitiveRightsOpen(Context context, boolean open) {
        AppConfig2.sensitiveRightsOpen = open;
        getPrefs(context).edit().putBoolean(KEY_SENSITIVE_RIGHTS_OPEN, open).apply();
    }

    /**
     * False until a setter or the remote switch stores a value.
     */
    public static boolean isSensitiveRightsOpen(Context context) {
        if (sensitiveRightsOpen == null) {
            sensitiveRightsOpen = getPrefs(context).getBoolean(KEY_SENSITIVE_RIGHTS_OPEN, false);
        }
        return sensitiveRightsOpen;
    }

    /**
     * 是否版本有变化
     */
    public static boolean isVersionChanged(Context context) {
        // Compares the saved version with the running one as of the first ensureLoaded in this
        // process. Saving a new version later does not reset the flag.
        ensureLoaded(context);
        return isVersionChanged;

    }

    /**
     * Returns the value passed in, so a caller can use the result directly.
     */
    public static boolean setHideStockTrendView(Context context, boolean hide) {
        hideStockTrendView = hide;
        getPrefs(context).edit().putBoolean(KEY_HIDE_STOCK_TRENDVIEW, hide).apply();
        return hide;
    }

    public static boolean isHideStockTrendView(Context context) {
        if (hideStockTrendView == null) {
            hideStockTrendView = getPrefs(context).getBoolean(KEY_HIDE_STOCK_TRENDVIEW, false);
        }
        return hideStockTrendView;
    }

    public static void setInterceptScreenshot(Context context, boolean isIntercept) {
        AppConfig2.interceptScreenshot = isIntercept;
        getPrefs(context).edit().putBoolean(KEY_INTERCEPT_SCREENSHOT, isIntercept).apply();
    }

    public static boolean isInterceptScreenshot(Context context) {
        if (interceptScreenshot == null) {
            interceptScreenshot = getPrefs(context).getBoolean(KEY_INTERCEPT_SCREENSHOT, false);
        }
        return interceptScreenshot;
    }

    /**
     * 设备GUID
     */
    private static String guid;
    /**
     * 首次安装
     */
    private static Boolean isFirstInstall;
    /**
     * 是否是老用户
     */
    private static Boolean isOldUser;
    /**
     * 设备ID
     */
    private static String cachedDeviceId;
    /**
     * 安装APP时的时间
     */
    private static Long installTime;

    /**
     * Filled together by loadFlags. appVersion caches the saved version string, and saveAppVersion
     * keeps it current.
     */
    private static Boolean isVersionChanged;
    private static String appVersion;
    private static Boolean isGuidChanged;

    /**
     * The saved version is an empty string when none was stored, and that is treated as a first
     * install. Both migrations run only when the saved version is below a threshold and the
     * current version is at or above it. For example, saved "2.5.0" with current "2.9.0" marks the
     * user as old, clears user info and upgrades messages. Saved "2.7.0" with current "2.9.0" only
     * upgrades messages. isOldUser is read from the file before the migrations so that setOldUser
     * can override it. Until checkVersionChange saves the current version, each new process
     * repeats these migrations.
     */
    private static void loadFlags(Context context) {
        //保存的上个版本号是空，说明是第一次安装
        // 版本有变化，说明用户进行了更新
        String lastAppVersion = getSavedAppVersion(context);
        String curAppVersion = AppContext.getAppVersion(context);
        isOldUser = getPrefs(context).getBoolean(KEY_IS_OLD_USER, false);
        //首次安装是不包含方案老用户的标记
        if (!TextUtils.isEmpty(lastAppVersion)) {
            if (AppUtils.compareVersions(lastAppVersion, "2.6.6") < 0 && AppUtils.compareVersions(curAppVersion, "2.6.6") >= 0) {
                setOldUser(context, true);
                //在这个版本要清空userInfo
                UserManager.clearUserInfo(context, null);
            }
            if(AppUtils.compareVersions(lastAppVersion, "2.8.1") < 0 && AppUtils.compareVersions(curAppVersion, "2.8.1") >= 0){
                MessageHelper.upgradeMessages(context);
            }
        }
        isFirstInstall = TextUtils.isEmpty(lastAppVersion);
        isVersionChanged = !TextUtils.equals(lastAppVersion, curAppVersion);
        // An empty stored GUID compared with a non-empty device GUID counts as changed.
        isGuidChanged = !TextUtils.equals(getGuid(context), DeviceInfo.getDeviceGuid(context));
    }

    /**
     * All four flags are checked, because setOldUser can make isOldUser non-null before loadFlags
     * has ever run.
     */
    private static void ensureLoaded(Context context) {
        if (isOldUser == null || isFirstInstall == null || isVersionChanged == null || isGuidChanged == null) {
            loadFlags(context);
        }
    }


    /**
     * Relies on the flags computed from the old saved values, so it must run after ensureLoaded.
     * Saving does not recompute the flags. For example, isFirstInstall stays true for the rest of
     * this process even after the version is stored.
     */
    public static void checkVersionChange(Context context) {
        ensureLoaded(context);
        if (isFirstInstall) {
            saveInstallTime(context, System.currentTimeMillis());
        }
        if (isVersionChanged) {
            saveAppVersion(context, AppContext.getAppVersion(context));
        }
        if (isGuidChanged) {
            setGuid(context, DeviceInfo.getDeviceGuid(context));
        }

    }

    /**
     * 设备GUID是否有变化
     */
    public static boolean isGuidChanged(Context context) {
        ensureLoaded(context);
        return isGuidChanged;
    }

    /**
     * An empty string is cached when nothing was saved, and loadFlags treats that as a first
     * install.
     */
    private static String getSavedAppVersion(Context context) {
        if (appVersion == null) {
            appVersion = getPrefs(context).getString(KEY_APP_VERSION, "");
        }
        return appVersion;
    }

    /**
     * Skips the disk write when the cached version already equals the new one.
     */
    private static void saveAppVersion(Context context, String version) {
        if(!TextUtils.equals(AppConfig2.appVersion, version)) {
            AppConfig2.appVersion = version;
            getPrefs(context).edit().putString(KEY_APP_VERSION, version).apply();
        }
    }

    private static void saveInstallTime(Context context, long installTime) {
        AppConfig2.installTime = installTime;
        getPrefs(context).edit().putLong(KEY_INSTALL_TIME, installTime).apply();
    }

    /**
     * Returns 0 if the install time was never saved. It is saved only when checkVersionChange runs
     * on a first install.
     */
    public static long getInstallTime(Context context) {
        if (installTime == null) {
            installTime = getPrefs(context).getLong(KEY_INSTALL_TIME, 0);
        }
        return installTime;
    }

    /**
     * 设置当前设备GUID
     */
    public static void setGuid(Context context, String guid) {
        AppConfig2.guid = guid;
        getPrefs(context).edit().putString(KEY_GUID, guid).apply();
    }

    /**
     * 获取当前设备GUID
     */
    public static String getGuid(Context context) {
        // Only null triggers a read. An empty saved GUID is cached and not reread until setGuid is
        // called.
        if(guid == null) {
            guid = getPrefs(context).getString(KEY_GUID, "");
        }
        return guid;
    }

    /**
     * 获取当前设备的ID
     */
    public static String getDeviceId(Context context) {
        // An empty result is not cached, so DeviceInfo is queried again on the next call.
        if (TextUtils.isEmpty(cachedDeviceId)) {
            cachedDeviceId = DeviceInfo.getDeviceId(context);
        }
        return cachedDeviceId;
    }

    /**
     * The trial right, as the user centre last granted it. It counts as expired from the day after
     * it was granted, so it is asked for again once a day.
     */
    public static boolean hasTrialRight(Context context) {
        // setTrialRight(false) stores 0, so this returns false after a revoke.
        return getPrefs(context).getLong("trial_right_time", 0) > 0;
    }

    public static boolean isTrialRightExpired(Context context) {
        // Compares the stored grant time with now using DateFormats.isSameDay. A grant from an
        // earlier calendar day counts as expired.
        return !DateFormats.isSameDay(getPrefs(context).getLong("trial_right_time", 0), System.currentTimeMillis());
    }

    public static void setTrialRight(Context context, boolean granted) {
        getPrefs(context).edit().putLong("trial_right_time", granted ? System.currentTimeMillis() : 0).apply();
    }

    /**
     * 设置更新提示的时间
     */
    public static void setUpgradeShowTime(Context context, long timestamp) {
        getPrefs(context).edit().putLong(KEY_UPGRADE_SHOW_TIME, timestamp).apply();
    }

    /**
     * 获取更新提示的时间
     */
    public static long getUpgradeShowTime(Context context) {
        return getPrefs(context).getLong(KEY_UPGRADE_SHOW_TIME, 0);
    }

    /**
     * 设置小窗口自动播放开关
     */
    public static void setSmallWindowAutoPlay(Context context, boolean autoPlay) {
        getPrefs(context).edit().putBoolean(KEY_SMALL_WINDOW_AUTO_PLAY, autoPlay).apply();
    }

    /**
     * 是否小窗口视频播放
     */
    public static boolean isSmallWindowAutoPlay(Context context) {
        // Defaults to true, unlike the other flags in this class, which default to false.
        return getPrefs(context).getBoolean(KEY_SMALL_WINDOW_AUTO_PLAY, true);
    }

    /**
     * Every accessor opens the same "app_config" file. A null context throws NullPointerException
     * here, except in the methods that check for null first.
     */
    private static SharedPreferences getPrefs(Context context) {
        //APP_CONFIG  文件名   MODE_MULTI_PROCESS  多进程方式
        return context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    /**
     * 调试模式
     */
    public static boolean debugMode = false;


}
