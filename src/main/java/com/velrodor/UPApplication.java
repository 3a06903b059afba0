/*
 * Application class that sets up each process at start and tracks foreground use through the
 * activity lifecycle. onCreate stops early when FinManager reports a Fin app process. Otherwise it
 * initialises storage, WebView data directories and OOM reporting, then runs either full SDK setup
 * (after privacy consent) or Umeng pre-init, then logging, URL rewriting and toasts. A static
 * count of started activities marks when the app enters and leaves the foreground, and each
 * foreground span is reported split by calendar day. Activities that are not BaseActivity get font
 * scale and density adjustments when created.
 */
package com.velrodor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import app.common.ProcessUtils;

import config.Logger;

import app.monitor.MiniProgramLaunchReceiver;
import app.monitor.OomDumpReporter;

import app.stat.LifecycleSessionTimer;
import app.stat.TeachStatManager;

import app.ui3.AppConfig2;

import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import com.velrodor.common.BaseActivity;
import com.velrodor.trade.finclip.FinManager;

import http.HttpClient;

import up.config.ConfigManager;

import app.toast.ToastUtil;

import app.util.AppContext;
import app.util.DateFormats;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

public class UPApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set before the early return in onCreate, so getInstance works in every process.
     */
    private static UPApplication instance;
    /**
     * Activities started but not yet stopped; 0 means the app is in the background.
     */
    private static int startedActivityCount;
    private long foregroundStartTime;

    /**
     * Always sets the default night mode. Only when killOtherProcess is true does it kill each
     * process whose name starts with the package name, is longer than it, and lacks ":push"; the
     * main process is kept. onCreate passes false, so there it only sets night mode.
     */
    static void killAppProcesses(Context context, boolean isNightMode, boolean killOtherProcess) {
        AppCompatDelegate.setDefaultNightMode(isNightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

        if(killOtherProcess) {
            try {
                ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
                List<ActivityManager.RunningAppProcessInfo> appProcs = am.getRunningAppProcesses();
                if (appProcs == null) {
                    return;
                }
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcs) {
                    if (appProcess.processName != null &&
                            appProcess.processName.startsWith(context.getPackageName()) && appProcess.processName.length() != context.getPackageName().length() &&
                            !appProcess.processName.contains(":push")){
                        android.os.Process.killProcess(appProcess.pid);
                    }
                }
            } catch (Exception e) {}
        }
    }

    public static UPApplication getInstance() {
        return instance;
    }

    /**
     * On Android P and later, uses reflection to set ActivityThread's hidden-API warning flag so
     * that warning is not shown; any reflection failure is ignored.
     */
    private void disableHiddenApiWarning() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor construct = clazz.getDeclaredConstructor(String.class);
            construct.setAccessible(true);
        } catch (Exception e) {
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so classes in secondary dex files
        // can load.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (FinManager.isFinAppProcess(this)) {
            return;
        }
        AppConfig2.debugMode = false;
        MMKV.initialize(this);

        if (ProcessUtils.isMainProcess(this)) {
            MiniProgramLaunchReceiver.init(this);
        }
        String process = AppContext.getProcessName(this);
        // From API 28 WebView refuses to share one data directory across processes, so every
        // process not named "com.velrodor.teach" gets a suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !"com.velrodor.teach".equals(process)) {
            WebView.setDataDirectorySuffix(process);
        }
        OomDumpReporter.install(this);
        disableHiddenApiWarning();


        // Before privacy consent, only the Umeng pre-init runs, and full SDK setup is skipped in
        // this launch.
        if (AppConfig2.isAgreePrivacyPolicy(this)) {
            AppBootstrap.initSdks(this);
        } else {
            AppBootstrap.preInitUmeng(this);
        }
        Logger.init(this);
        Logger.setEnabled(false);
        // Replaces either of two staging hosts in a URL with the main host; a null URL or one with
        // neither host yields null.
        HttpClient.setUrlRewriter(new HttpClient.UrlRewriter() {
            @Override
            public String rewrite(String url) {
                if(url == null)
                    return null;
                if (url.contains("stage-one.example")) {
                    return url.replace("stage-one.example", "main-site.example");
                } else if (url.contains("stage-two.example")) {
                    return url.replace("stage-two.example", "main-site.example");
                }
                return null;
            }
        });

        killAppProcesses(this, AppConfig2.isNightMode(this), false);
        ToastUtil.init(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // BaseActivity instances are left out of the font and density fix here.
        if (!(activity instanceof BaseActivity)) {
            fixFontScale(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pause records the session end time, and resume compares now against it for a timeout, so
        // the timer spans the gaps between activities.
        MobclickAgent.onPause(activity);
        LifecycleSessionTimer sessionTimer = LifecycleSessionTimer.getInstance(this);
        sessionTimer.saveSessionEnd(System.currentTimeMillis());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MobclickAgent.onResume(activity);
        LifecycleSessionTimer sessionTimer = LifecycleSessionTimer.getInstance(this);
        sessionTimer.checkSessionTimeout(System.currentTimeMillis());
        // Config is requested on every resume of any activity.
        ConfigManager.requestConfig(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The first started activity marks the start of a foreground span.
        if (startedActivityCount == 0) {
            foregroundStartTime = System.currentTimeMillis();
        }
        startedActivityCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Example: foreground from 23:50 to 00:10 the next day reports 10 minutes against the
        // start day (up to the day end) and 10 against the end day (from the day start). A
        // same-day span is reported once, dated at its end time.
        if (--startedActivityCount == 0) {
            long foregroundEndTime = System.currentTimeMillis();
            if (DateFormats.isSameDay(foregroundEndTime, foregroundStartTime)) {
                reportUsageTime(foregroundEndTime, foregroundEndTime - foregroundStartTime);
            } else {
                Date startDay = new Date(foregroundStartTime);
                long dayEndTime = DateFormats.getDayEnd(startDay);
                reportUsageTime(foregroundStartTime, dayEndTime - foregroundStartTime);
                Date endDay = new Date();
                long dayStartTime = DateFormats.getDayStart(endDay);
                reportUsageTime(foregroundEndTime, foregroundEndTime - dayStartTime);
            }
        }
    }

    private void reportUsageTime(long foregroundTime, long duration) {
        // The duration is sent as whole seconds, truncated, under the formatted date, and flushed
        // at once.
        TeachStatManager.trackDuration("apptime001", DateFormats.dateFormat.format(new Date(foregroundTime)), (int)(duration / 1000));
        TeachStatManager.flush(this);
    }

    static void fixFontScale(Context context) {
        try {
            Resources resources = context.getResources();
            Configuration cfg = resources.getConfiguration();
            // Unless the user follows the system text size, the font scale is pinned to 1.
            if (!AppConfig2.isFollowSystemTextSize(context)) {
                cfg.fontScale = 1;
            }
            // 屏幕宽或高不小于1000像素时, dpi最低固定为320
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // Example: a 1080x1920 screen at 240 dpi gets 320; a 720x900 screen keeps its own dpi.
            if ((displayMetrics.widthPixels >= 1000 ||  displayMetrics.heightPixels >= 1000) && cfg.densityDpi < 320) {
                cfg.densityDpi = 320;
            }
            // Applies both changes to this context's resources; any error is only printed.
            resources.updateConfiguration(cfg, resources.getDisplayMetrics());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
