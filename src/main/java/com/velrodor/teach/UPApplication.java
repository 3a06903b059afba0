package com.velrodor.teach;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import app.util.DateFormats;
import com.velrodor.common.CommonInit;
import com.velrodor.common.ad.AdPosition;
import com.velrodor.common.audio.UPAudioFileActivity;
import com.velrodor.common.fileReader.UPFileReaderActivity;
import com.velrodor.common.photo.UPPhotoViewActivity;
import com.velrodor.common.webview.UPWebViewFragment;
import com.velrodor.common.analytics.EventTracker;
import app.stat.LifecycleSessionTimer;
import velrodor.hybrid.HybridFragment;
import com.velrodor.AppBootstrap;
import com.velrodor.ToolsInitService;
import com.velrodor.common.VersionSwitcher;
import com.velrodor.sdk.open.OpenSdk;
import user.UserManager;
import com.velrodor.sdk.user.UserSdk;
import account.UserInfo;
import com.velrodor.taf.TafSdk;
import com.velrodor.taf.push.PushSdk;
import com.velrodor.taf.push.third.ThirdPushSdk;

import app.auth2.ThirdPartyLogin;
import app.callback.ResultCallback;
import app.callbacks.EventBridge;
import app.common.SafFileSaver;
import app.device.ServiceHub;
import app.common.AppRouter;
import app.common.ProcessUtils;
import app.imagepick.ImagePickIntentBuilder;
import app.monitor.MiniProgramLaunchReceiver;
import app.push2.PushInitializer;
import app.resources.StringResIds;
import app.taf.DeviceInfo;
import app.tradedate.TradeDateManager;
import app.ui3.DeviceInfoUtils;
import app.ui3.SchemeUrlHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * App
 *
 */
public class UPApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static UPApplication instance = null;

    private long startTimeMillis;
    private static int activityStartCount = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        initCrashReport();

        TafSdk.init(this);
        PushSdk.init(this);
        ThirdPushSdk.init(this);
        EventTracker.init(this);
        UserSdk.init(this);
        CommonInit.init(this);
        OpenSdk.init(this);
        AdPosition.init(this);
        // the advisor chat: its rights follow the sign-in and open the IM connection; test mode in the test environment
        PushInitializer.init(this, false, DeviceInfo.isTestEnv(this));
        registerMessageHooks();
        registerAdvisorHooks();

        UserInfo userInfo = UserManager.getUser(this);
        if (userInfo != null) {
            PushSdk.register(this, userInfo.getUid());
            EventTracker.setUid(this, userInfo.getUid());
        }

        try {
            startService(new Intent(this, AppInitService.class));
        } catch (Throwable e) {
            AppInitService.startInMainProcess(this);
        }
        try {
            startService(new Intent(this, ToolsInitService.class));
        } catch (Throwable e) {
            ToolsInitService.startInitAsync(this);
        }
        if (ProcessUtils.isMainProcess(this)) {
            MiniProgramLaunchReceiver.init(this);
        }

        initUmengAnalytics();

        adjustFontScale();

        registerActivityLifecycleCallbacks(this);
        TradeDateManager.register(this);
        VersionSwitcher.messageShower = AppBootstrap.userChangeListener;

        HybridFragment.setUserAgentInfo(this, HybridFragment.getUserAgentVersion(this), "teach");
    }

    /**
     * 消息中心的宿主回调：跳转走协议路由，登录走登录页，权限同行情的权限检查
     */
    private void registerMessageHooks() {
        EventBridge.setMessageHandler(new EventBridge.MessageHandler() {
            @Override
            public void openLogin(Context ctx) {
                AppRouter.openLogin(ctx);
            }

            @Override
            public void openUrl(Context ctx, String url) {
                SchemeUrlHandler.openUrl(ctx, url);
            }
        });
        // 云端栏目(999)在本应用没有数据来源：回答失败，同步照常结束
        EventBridge.setResultSink(new EventBridge.ResultSink() {
            @Override
            public void request(Context ctx, String query, int type, int extType, EventBridge.ResultCallback cb) {
                cb.onResult(false, null);
            }
        });
        EventBridge.setPermissionChecker(new EventBridge.PermissionChecker() {
            @Override
            public boolean checkPermissions(Context ctx, String[] perms) {
                // 不要求权限的栏目人人可见
                return perms == null || perms.length == 0 || DeviceInfoUtils.hasPermissions(ctx, perms);
            }
        });
    }

    /**
     * 投顾模块的宿主服务（ServiceHub）：链接走协议路由，登录走登录页，附件按类型打开（pdf、音频、文档），图片走看图页；
     * 圈子和老师空间的网页tab是打开其地址的网页页面；聊天发图走选图页，关联微信走微信授权，附件下载存到下载目录
     */
    private void registerAdvisorHooks() {
        ServiceHub.setResourceResolver(new ServiceHub.ResourceResolver() {
            @Override
            public HybridFragment resolve(String url, String title, boolean interactive, boolean async) {
                UPWebViewFragment page = new UPWebViewFragment();
                Bundle args = new Bundle();
                args.putString("url", url);
                page.setArguments(args);
                return page;
            }
        });
        ServiceHub.setPushService(new ServiceHub.PushService2() {
            @Override
            public void openUrl(Context ctx, String url) {
                SchemeUrlHandler.openUrl(ctx, url);
            }

            @Override
            public void openLogin(Context ctx) {
                AppRouter.openLogin(ctx);
            }

            @Override
            public void openPdf(Context ctx, String url, String name, boolean download) {
                AppRouter.openPdfFile(ctx, url, name, download);
            }

            @Override
            public void openAudio(Context ctx, String name, String url) {
                ctx.startActivity(new Intent(ctx, UPAudioFileActivity.class).putExtra("file_name", name).putExtra("file_url", url));
            }

            @Override
            public void openDocument(Context ctx, String name, String url, boolean download) {
                ctx.startActivity(new Intent(ctx, UPFileReaderActivity.class).putExtra("file_name", name).putExtra("file_url", url)
                        .putExtra("allow_download", download));
            }

            @Override
            public void viewImages(Context ctx, ArrayList<String> images) {
                ctx.startActivity(new Intent(ctx, UPPhotoViewActivity.class).putStringArrayListExtra("image_url_list", images));
            }

            // 文本中的链接项（loadEntries）无来源，另一版本的圈子（vid 不同）也无从切换
            @Override
            public String getLinkUrl(int type, String value) {
                return null;
            }

            @Override
            public void bindAlias(Context ctx, String vid, String name) {
            }
        });
        // 聊天发图：拍照(1)或相册(0)走选图页，回来的是图片文件或失败的说明
        ServiceHub.setIntentFactory(new ServiceHub.IntentFactory() {
            @Override
            public Intent createIntent(Context ctx, int source, int width, int height) {
                return (source == 1 ? ImagePickIntentBuilder.openCamera() : ImagePickIntentBuilder.openGallery()).setSize(width, height).buildIntent(ctx);
            }

            @Override
            public String getErrorMessage(Intent data) {
                return ImagePickIntentBuilder.getErrorCode(data) == 1 ? getString(StringResIds.image_pick_error) : null;
            }

            @Override
            public File getIntentFile(Intent data) {
                return ImagePickIntentBuilder.getOutputFile(data);
            }
        });
        // 关联微信：走微信授权并绑定，结束时（含失败）回报
        ServiceHub.setActionHandler(new ServiceHub.ActionHandler() {
            @Override
            public void runAction(Context ctx, final ServiceHub.Completion completion) {
                ThirdPartyLogin.authorizeWeChat(ctx, new ThirdPartyLogin.AuthCallback() {
                    @Override
                    public void onResult(boolean success) {
                        completion.complete();
                    }

                    @Override
                    public boolean isActive() {
                        return completion.isCancelled();
                    }
                });
            }
        });
        // 聊天附件的下载：存到下载目录（SAF），按文件名判断是否已存过
        ServiceHub.setInstaller(new ServiceHub.PackageInstaller() {
            @Override
            public boolean isFileSaved(Context ctx, String fileName) {
                return SafFileSaver.hasSavedFile(ctx, fileName);
            }

            @Override
            public void saveFile(Context ctx, File file, String fileName, final ServiceHub.BoolCallback callback) {
                SafFileSaver.saveFileAsync(ctx, file, fileName, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean saved) {
                        callback.onResult(saved != null && saved);
                    }
                });
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustFontScale();
    }

    private void adjustFontScale() {
        try {
            Configuration configuration = getResources().getConfiguration();
            configuration.fontScale = 1.0f;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                if (dm.widthPixels >= 1000 || dm.heightPixels >= 1000) {//大分辨率屏幕上densityDpi至少为320
                    if (configuration.densityDpi < 320) {
                        configuration.densityDpi = 320;
                    }
                }
            }
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化Crash上报组件
     */
    private void initCrashReport() {
        UserInfo userInfo = UserManager.getUser(this);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setDeviceID(TafSdk.getGuid(this));
        strategy.setEnableANRCrashMonitor(true);
        CrashReport.initCrashReport(this, "", false, strategy);
        CrashReport.setIsDevelopmentDevice(this, false);
        if (userInfo != null) {
            CrashReport.setUserId(this, userInfo.getUserId());
        }
        CrashReport.putUserData(this, "GUID", TafSdk.getGuid(this));
        CrashReport.putUserData(this, "", TafSdk.getImei(this));
    }

    /**
     * 初始化友盟统计
     */
    private void initUmengAnalytics() {
        String key = null;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                key = appInfo.metaData.getString("UMENG_APPKEY");
            }
        } catch (Throwable ignored) {
        }
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, key, TafSdk.getChannel(this)));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activityStartCount == 0) {
            startTimeMillis = System.currentTimeMillis();
        }
        activityStartCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MobclickAgent.onResume(activity);
        LifecycleSessionTimer.getInstance(this).checkSessionTimeout(System.currentTimeMillis());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        MobclickAgent.onPause(activity);
        LifecycleSessionTimer.getInstance(this).saveSessionEnd(System.currentTimeMillis());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityStartCount--;
        if (activityStartCount == 0) {
            long now = System.currentTimeMillis();
            if (DateFormats.isSameDay(now, startTimeMillis)) {
                reportUsage(now, now - startTimeMillis);
            } else {
                reportUsage(startTimeMillis, DateFormats.getDayEnd(new Date(startTimeMillis)) - startTimeMillis);
                reportUsage(now, now - DateFormats.getDayStart(new Date()));
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private void reportUsage(long time, long duration) {
        EventTracker.trackUsage("", DateFormats.DATE_FORMAT.format(new Date(time)), (int) (duration / 1000));
        EventTracker.flush(this);
    }
}
