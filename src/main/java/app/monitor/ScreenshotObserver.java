/*
 * Watches the external images content URI. When a recent image whose path or name looks like a
 * screenshot appears while the app is in the foreground, it opens a share screen for it.
 * updateObserver registers or unregisters the one observer according to the intercept-screenshot
 * setting. Each change notification queries the newest image row, checks folder and name keywords,
 * requires a modification time within one minute, and posts a delayed start of
 * UPScreenshotShareActivity on the main thread. The lazily built singleton shares the observer and
 * the handler with every caller.
 */
package app.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.io.Logger2;

import com.velrodor.screenshot.UPScreenshotShareActivity;

import java.io.File;
import java.util.List;

import filelog.FileLogger;
import app.ui3.AppConfig2;
import app.util.AppContext;

/**
 * 截屏分享监控
 */
public class ScreenshotObserver {

    private static volatile ScreenshotObserver instance;
    private final Context context;
    private ContentObserver observer;
    private Handler handler;

    /**
     * Keywords are compared against lower-cased names and paths, so they must stay in lower case.
     */
    private final String englishKeyword = "screenshot";
    private final String chineseKeyword = "截屏";
    private final String englishFolder = "screenshots/";
    private final String chineseFolder = "截屏/";

    private final String[] projection = new String[]{MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA};

    private ScreenshotObserver(Context context) {
        this.context = AppContext.get(context);
        // Posts go to the main looper, so the delayed share start runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 分享截屏，延迟800ms触发
     *
     * @param path 图片路径
     */
    private void showShareActivity(final String path) {
        // Clearing pending posts means a burst of notifications within 800 ms opens a single share
        // screen, for the last path seen.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(context, UPScreenshotShareActivity.class);
                // NEW_TASK is needed because the activity is started from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("path", path);
                context.startActivity(intent);
            }
        }, 800);
    }

    /**
     * 处理图片
     *
     * @param contentUri 变更的Uri
     */
    private void handleNewImage(Uri contentUri) {
        Cursor cursor = null;
        try {
            // The sort string carries a LIMIT, so at most the newest row by date_added comes back;
            // moveToLast on one row equals moveToFirst.
            cursor = context.getContentResolver().query(contentUri, projection, null, null, "date_added desc limit 1");
            // A null cursor or an empty result ends handling with no share screen.
            if (cursor == null || !cursor.moveToLast()) {
                return;
            }
            // 获取图片名称
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
            // 获取图片路径
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // Either test is enough: a path with a screenshot folder, or a name starting with a
            // keyword.
            if (isScreenshotPath(path) || isScreenshotName(name)) {
                File file = new File(path);
                boolean isRecent = true;
                // A missing file or a zero modification time leaves isRecent true. Example:
                // modified 30 s ago gives a diff of 30,000, which passes; 90 s ago gives 90,000,
                // which is over 60,000 and skipped.
                if (file.exists() && file.lastModified() != 0) {
                    long diff = System.currentTimeMillis() - file.lastModified();// 一分钟内创建的文件
                    if (diff > 60000L) {
                        isRecent = false;
                    }
                }
                if (isRecent) {
                    showShareActivity(path);
                }
            }
        } catch (RuntimeException e) {
            FileLogger.warn(context, "UPScreenShotObserver", e.getMessage());

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 根据是否开启"拦截截屏设置"更新监听器
     *
     * @param context 上下文
     */
    public static void updateObserver(Context context) {
        // Safe to call on every setting change; both branches go through the same lazily built
        // instance.
        if (AppConfig2.isInterceptScreenshot(context)) {
            getInstance(context).registerObserver(context);
        } else {
            getInstance(context).unregisterObserver(context);
        }
    }

    /**
     * 获取实例
     *
     * @param context 上下文
     * @return 实例
     */
    public static ScreenshotObserver getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenshotObserver.class) {
                if (instance == null) {
                    instance = new ScreenshotObserver(context);
                }
            }
        }
        return instance;
    }

    /**
     * 按名称判断是否截图
     *
     * @param name 图片名称
     * @return true:是截图
     */
    private boolean isScreenshotName(final String name) {
        // Lower-casing affects only the English keyword; for example "Screenshot_1.png" matches
        // "screenshot". An empty or null name never matches.
        return !TextUtils.isEmpty(name)
                && (name.toLowerCase().startsWith(englishKeyword)
                || name.toLowerCase().startsWith(chineseKeyword));
    }

    /**
     * 判断应用是否在前台
     *
     * @param context 上下文
     * @return true:前台
     */
    private static boolean isAppInForeground(Context context) {
        // Returns true only if a running process with FOREGROUND importance has the same uid as
        // this one; a null service, a null or empty list, or any exception gives false.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null && !list.isEmpty()) {
                int size = list.size();
                // The value compared is the uid, so a foreground process of any app sharing this
                // uid counts.
                int pid = android.os.Process.myUid();
                for (int i = 0; i < size; i++) {
                    ActivityManager.RunningAppProcessInfo appProcessInfo = list.get(i);
                    if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && pid == appProcessInfo.uid) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 按路径判断是否截图
     *
     * @param path 图片路径
     * @return true:是截图
     */
    private boolean isScreenshotPath(final String path) {
        // The folder may sit anywhere in the path; for example ".../Pictures/Screenshots/a.png"
        // lower-cased contains "screenshots/".
        return !TextUtils.isEmpty(path)
                && (path.toLowerCase().contains(englishFolder) || path.toLowerCase().contains(chineseFolder));
    }

    /**
     * 注册监听器
     *
     * @param context 上下文
     */
    private void registerObserver(Context context) {
        try {
            // The observer is created once and reused across register and unregister cycles.
            if (observer == null) {
                observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        if (selfChange) {
                            return;
                        }
                        // 判断应用是否在前台，不在前台忽略截图
                        if (isAppInForeground(ScreenshotObserver.this.context)) {
                            handleNewImage(uri);
                        }
                    }
                };
            }
            // notifyForDescendants is true, so changes to single items under the images collection
            // also trigger onChange.
            context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        } catch (Exception e) {
            Logger2.log("[UPScreenShotObserver]registerObserver failed: " + e);
        }
    }

    /**
     * 解除监听器
     *
     * @param context 上下文
     */
    private void unregisterObserver(Context context) {
        // The observer field is kept after unregistering, so a later registerObserver reuses the
        // same instance.
        if (observer != null) {
            try {
                context.getContentResolver().unregisterContentObserver(observer);
            } catch (Exception e) {
                Logger2.log("[UPScreenShotObserver]unRegisterObserver failed: " + e);
            }
        }
    }
}
