/*
 * Wires up the app's third-party SDKs and per-launch behaviour from static entry points called by
 * UPApplication and the launch activity. UPApplication calls initSdks once privacy consent exists,
 * or preInitUmeng otherwise. initSdks sets up crash reporting, device info, push, stats and
 * config, and starts the two init services. It also registers the application for activity
 * lifecycle callbacks and installs userChangeListener as the VersionSwitcher message shower. That
 * listener reconciles stored channel state with the channel it is given and then relaunches the
 * activity.
 */
package com.velrodor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.ad.AdPrefs;

import app.common.ProcessUtils;

import app.index.IndexManager;

import app.push.PushTokenReporter;

import app.push4.PushChatEventListener;

import app.stat.TeachStatManager;

import com.velrodor.common.analytics.EventTracker;

import app.taf.DeviceInfo;

import app.tradedate.TradeDateManager;

import app.ui3.AppConfig2;
import app.ui3.PageStatTracker;
import app.ui3.RegChannelManager;
import app.ui3.SecretConfig;
import app.ui3.WupAddressManager;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.velrodor.common.VersionSwitcher;
import com.velrodor.teach.R;

import com.velrodor.taf.push.third.ThirdPushInitializer;

import app.push3.LaunchRelauncher;

import im.sdk.ImManager;
import im.sdk.PushTokenManager;

import io.rong.push.PushType;

import java.util.List;

import rules.ColorRules;

import app.network.NetworkInitializer;
import user.UserManager;

import up.config.ConfigManager;

import com.velrodor.taf.push.PushSdk;
import com.velrodor.teach.AppInitService;
import com.velrodor.teach.LaunchActivity;

import account.UserInfo2;
import account.UserInfo3;

import com.velrodor.sdk.open.OpenSdk;

/**
 * App启动初始化
 */
public final class AppBootstrap {

    /**
     * Maps the integer vendor code from PushTokenReporter to the IM SDK's PushType: codes 1 to 6
     * each pick one vendor, and any other value yields the unknown type.
     */
    private static PushType toPushType(int pushType) {
        if (pushType == 1) {
            return PushTokenManager.xiaomiPushType;
        } else if (pushType == 2) {
            return PushTokenManager.huaweiPushType;
        } else if (pushType == 3) {
            return PushTokenManager.oppoPushType;
        } else if (pushType == 4) {
            return PushTokenManager.vivoPushType;
        } else if (pushType == 5) {
            return PushTokenManager.meizuPushType;
        } else if (pushType == 6) {
            return PushTokenManager.honorPushType;
        } else {
            return PushTokenManager.unknownPushType;
        }
    }

    /**
     * Bugly uses the device GUID as its device ID with ANR monitoring on, and uploads are enabled
     * only when running in the main process.
     */
    private static void initCrashReport(Context context) {
        UserInfo2 userInfo = UserManager.getUserInfo2(context);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setDeviceID(DeviceInfo.getGuid(context));
        strategy.setEnableANRCrashMonitor(true);
        strategy.setUploadProcess(ProcessUtils.isMainProcess(context));
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
        CrashReport.setIsDevelopmentDevice(context, false);
        // With no logged-in user there is no UserInfo2, so crash reports carry only the GUID and
        // XUA data, not a user ID.
        if (userInfo != null) {
            CrashReport.setUserId(context, userInfo.getUserId());
        }
        CrashReport.putUserData(context, "GUID", DeviceInfo.getGuid(context));
        CrashReport.putUserData(context, "XUA", DeviceInfo.getXua(context));
    }

    static void initSdks(UPApplication application) {
        // Crash reporting is set up first, so a failure in any later step is already captured.
        initCrashReport(application);
        DeviceInfo.init(application);
        PushSdk.init(application);
        // A token is dropped when its vendor code is 0 or the token is empty; otherwise it is
        // stored under the mapped PushType.
        PushTokenReporter.setListener(new PushTokenReporter.Listener() {
            @Override
            public void onReport(Context context, int pushType, String token) {
                if (pushType == 0) {
                    return;
                }
                if (TextUtils.isEmpty(token)) {
                    return;
                }
                PushTokenManager.getInstance(context).updateToken(toPushType(pushType), token);
            }
        });
        // Third-party vendor push is enabled except on the stock trade channel.
        ThirdPushInitializer.init(application, !AppConfig2.isStockTradeChannel(application));

        TeachStatManager.init(application);
        EventTracker.init(application);

        SecretConfig.init(application);
        OpenSdk.init(application);
        AdPrefs.initTexts(application);

        // A logged-in user's tag is registered with both push and stats; without a user neither is
        // registered here.
        UserInfo2 userInfo = UserManager.getUserInfo2(application);
        if (userInfo != null) {
            PushSdk.register(application, userInfo.getUserTag());
            TeachStatManager.setUserTag(application, userInfo.getUserTag());
        }
        // If starting the service throws, for example when the system refuses a background service
        // start, the work falls back to running in-process.
        try {
            application.startService(new Intent(application, AppInitService.class));
        } catch (Throwable th) {
            AppInitService.startInMainProcess(application);
        }
        // Same fallback for the tools service; startInitAsync acts only in the tools process, and
        // its initDone flag limits the work to once per process.
        try {
            application.startService(new Intent(application, ToolsInitService.class));
        } catch (Throwable th) {
            ToolsInitService.startInitAsync(application);
        }

        // The application itself handles lifecycle callbacks, which drive Umeng sessions, session
        // timing, config requests and foreground-time reports.
        application.registerActivityLifecycleCallbacks(application);
        initUmeng(application);
        TradeDateManager.register(application);
        PageStatTracker.init(application);
        ImManager.setPushEventListener(new PushChatEventListener());
        VersionSwitcher.messageShower = userChangeListener;
    }

    static void onLaunchActivity(LaunchActivity activity) {
        showSplashLogo(activity);
        ColorRules.applyRules(activity);
    }

    /**
     * Reads the Umeng app key from manifest meta-data; a missing key or failed lookup leaves it
     * null, and init still runs with the device's Umeng channel.
     */
    static void initUmeng(Context context) {
        String umAppKey = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                umAppKey = appInfo.metaData.getString("UMENG_APPKEY");
            }
        } catch (Throwable th) {
            // ignore
        }
        UMConfigure.init(context, umAppKey, DeviceInfo.getUmengChannel(context), UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /**
     * Same key lookup as initUmeng but only pre-initialises Umeng; used when privacy consent is
     * not yet given.
     */
    static void preInitUmeng(Context context) {
        String umAppKey = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                umAppKey = appInfo.metaData.getString("UMENG_APPKEY");
            }
        } catch (Throwable th) {
            // ignore
        }
        UMConfigure.preInit(context, umAppKey, DeviceInfo.getUmengChannel(context));
    }

    /**
     * When the channel differs from the registered one (RegChannelManager), the manual server address, the cached config and
     * the index cache are reset, and a full refresh follows. The stored channel is synced on its
     * own. The current channel is cleared when the allowed list is empty or does not contain it.
     */
    public static final VersionSwitcher.MessageShower userChangeListener = new VersionSwitcher.MessageShower() {
        // All resets depend on a UserInfo3 being present; with no user nothing is reset, but the
        // activity is still relaunched.
        @Override
        public void show(Context context, String channel) {
            UserInfo3 userInfo = UserManager.getUserInfo3(context);
            boolean channelChanged = false;
            if (userInfo != null) {
                // Example: registered channel A and incoming B: B is registered, then A's manual
                // address, config and index cache are dropped.
                if (!TextUtils.equals(channel, RegChannelManager.getChannel(context))) {
                    channelChanged = true;
                    RegChannelManager.updateChannel(context, channel);
                    WupAddressManager.setManualAddress(context, null);
                    ConfigManager.getInstance(context).clearConfig();
                    IndexManager.getInstance(context).clearCache();
                }
                if (!TextUtils.equals(DeviceInfo.getStoredChannel(context), channel)) {
                    DeviceInfo.setStoredChannel(context, channel);
                }
                // Example: allowed [X, Y] with current Z clears the current channel; an empty
                // current channel is left alone; a null or empty list clears it in any case.
                List<String> allowedChannels = userInfo.allowedChannels;
                if (allowedChannels == null || allowedChannels.isEmpty()) {
                    NetworkInitializer.setCurrentChannel(context, null);
                } else {
                    String currentChannel = NetworkInitializer.getCurrentChannel(context);
                    if (!TextUtils.isEmpty(currentChannel) && !userInfo.allowedChannels.contains(currentChannel)) {
                        NetworkInitializer.setCurrentChannel(context, null);
                    }
                }
            }
            // The forced config update and index refresh run only after the resets above, so they
            // start from cleared state.
            if (channelChanged) {
                ConfigManager.forceUpdateConfig(context);
                IndexManager.setForceRefresh(context, true);
            }
            // The context is cast to Activity, so it must be one; the relaunch intent targets that
            // same activity class.
            LaunchRelauncher.relaunchForVersionChange((Activity) context, new Intent(context, context.getClass()));
        }
    };

    /**
     * 显示启动页渠道logo
     * @param activity 启动Activity
     */
    private static void showSplashLogo(final LaunchActivity activity) {
        // Only two channels have a logo; any other leaves logoResId at 0, which hides the view.
        // Errors, such as the view being absent from the layout, are swallowed so the splash
        // screen still shows.
        String channel = DeviceInfo.getChannel(activity);
        int logoResId = 0;
        if (AppConfig2.isChannel55014(channel)) {
            logoResId = R.drawable.main_splash_logo_meizu;
        } else if (AppConfig2.isChannel55006(channel)) {
            logoResId = R.drawable.main_splash_logo_360;
        }
        ImageView splashChannelView = (ImageView) activity.findViewById(R.id.splash_channel_logo);
        try {
            if (logoResId != 0) {
                splashChannelView.setVisibility(View.VISIBLE);
                splashChannelView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), logoResId));
            } else {
                splashChannelView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // do nothing
        }
    }
}
