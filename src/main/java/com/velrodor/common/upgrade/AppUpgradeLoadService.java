/*
 * Downloads an upgrade APK from a URL passed in an intent extra into the external cache directory,
 * and mirrors its progress in a notification. onStartCommand dispatches on the intent action. The
 * start-download action creates a FileDownloader that reports back to this service, and its
 * callbacks drive an UpgradeNotifier. Tapping that notification sends the click action back to
 * this service, which installs the file once the download has finished and removes the
 * notification. The downloader sits in a static field, so the static queries can be read without
 * binding, and a new download is refused while one runs. The service stops itself on completion,
 * on error, on a null intent, or when a tap arrives while nothing is downloading.
 */
package com.velrodor.common.upgrade;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.ui3.ResourceIds2;

import app.util.AppContext;

import download.FileDownloader;

import installer.ApkInstaller;

import java.io.File;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * App升级下载Service
 */
public class AppUpgradeLoadService extends Service implements FileDownloader.FileDownloaderListener {
    /**
     * Static, so it outlives any one service instance. Nothing here resets it to null, so after
     * the service stops it still holds the finished file that a later tap installs.
     */
    private static FileDownloader downloadTask;

    /**
     * Built for each download in startDownload and null before the first one, so every callback
     * checks it first.
     */
    private UpgradeNotifier notifier;

    /**
     * The result tells onStartCommand whether to stop the service. It is true only when no url was
     * supplied; it is false both when a download is already running and when one has just been
     * started.
     */
    private boolean startDownload(Intent intent) {
        if (isDownloading()) {
            return false;
        }
        String url = null;
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
        }
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        // Any file of the same name left over from an earlier run is deleted before the new
        // download writes to that path.
        File file = buildApkFile(this, url);
        if (file.exists()) {
            file.delete();
        }

        downloadTask = new FileDownloader(url, file, this);
        downloadTask.start();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_UPGRADE_DOWNLOAD_START"));

        // Created after start(), so any callback that runs before this assignment finds notifier
        // null and is skipped. Progress is drawn against a maximum of 100.
        notifier = new UpgradeNotifier(this, url, 100);

        return false;
    }

    /**
     * Does nothing when the url extra is missing or empty. The url must be the same one the
     * download used, because its hashCode is the notification id.
     */
    private void cancelNotification(Intent intent) {
        if (!intent.hasExtra("url")) {
            return;
        }
        String url = intent.getStringExtra("url");

        if (!TextUtils.isEmpty(url)) {
            // the notification was posted with this tag, so it must be cancelled with it
            NotificationManagerCompat.from(this).cancel("UP_APP_UPGRADE", url.hashCode());
        }
    }

    /**
     * Installs only if the download completed and the file still exists. It returns true whenever
     * no download is running, so a tap mid-download leaves the service alive.
     */
    private boolean onUpgradeClick(Intent intent) {
        if (isDownloadFinished()) {
            // 下载完成了,安装
            ApkInstaller.install(this, getDownloadFile());

            // 清除Notification
            cancelNotification(intent);
        }
        return !isDownloading();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart a killed service with a null intent, and this
        // branch stops it again.
        if (intent != null) {
            if (TextUtils.equals("com.velrodor.upgrade.android.ACTION_START_DOWNLOAD", intent.getAction())) {
                if (startDownload(intent)) {
                    stopSelf();
                }
            } else if (TextUtils.equals("com.velrodor.upgrade.android.ACTION_CLICK", intent.getAction())) {
                if (onUpgradeClick(intent)) {
                    stopSelf();
                }
            }
        } else {
            stopSelf();
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Only a download still in progress is cancelled along with its notification; a finished
        // or failed notification is left for the user to tap.
        if (isDownloading()) {
            downloadTask.cancel();

            if (notifier != null) {
                notifier.cancel();
            }
        }

        super.onDestroy();
    }

    @Override
    public void onDownloadProgress(FileDownloader downloader, int progress) {
        if (notifier != null) {
            notifier.updateProgress(progress);
        }
    }

    @Override
    public void onDownloadComplete(FileDownloader downloader) {
        if (notifier != null) {
            notifier.showFinished();
        }

        // The tap on the finished notification starts the service again through its PendingIntent,
        // this time with the click action.
        stopSelf();
    }

    @Override
    public void onDownloadError(FileDownloader downloader, Exception e) {
        if (notifier != null) {
            notifier.showError();
        }

        stopSelf();
    }

    public static int getProgress() {
        return (downloadTask == null) ? 0 : downloadTask.getProgress();
    }

    /**
     * Returns -1 when no download has been started in this process.
     */
    public static int getState() {
        return (downloadTask == null) ? -1 : downloadTask.getState();
    }

    public static File getDownloadFile() {
        return (downloadTask != null) ? downloadTask.getFile() : null;
    }

    /**
     * Also requires the cached file to still exist, so a completed download whose APK was removed
     * counts as unfinished and is not installed.
     */
    public static boolean isDownloadFinished() {
        if (downloadTask == null) {
            return false;
        }

        int state = downloadTask.getState();
        File file = downloadTask.getFile();

        return state == FileDownloader.STATE_COMPLETE && file != null && file.exists();
    }

    public static boolean isDownloading() {
        return downloadTask != null && downloadTask.getState() == FileDownloader.STATE_DOWNLOADING;
    }

    /**
     * The name comes from the URL's last path segment, without its query. A path ending
     * "/v2/app.apk" keeps "app.apk", one ending "/files/latest" gives "latest.apk", and a URL with
     * no path gets the fallback name.
     */
    private static File buildApkFile(Context context, String url) {
        String fileName = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(fileName)) {
            fileName = "UPGNN-upgrade.apk";
        } else if (!fileName.endsWith(".apk")) {
            fileName += ".apk";
        }

        return new File(context.getExternalCacheDir(), fileName);
    }

    /**
     * Manages the one notification posted with tag "UP_APP_UPGRADE" and id url.hashCode(). The
     * builder is reused, so every later update keeps the icon, title and click intent.
     */
    private static class UpgradeNotifier {
        private Context context;

        private NotificationCompat.Builder builder;

        private int progress;
        private int notificationId;

        private int maxProgress;

        private long lastUpdateTime;

        UpgradeNotifier(Context context, String url, int max) {
            this.context = AppContext.getContext(context);

            // Returning early leaves builder null, and every method below then does nothing.
            if (this.context == null) {
                return;
            }

            notificationId = url.hashCode();
            maxProgress = max;

            // Notification channels exist only from Android O; any failure to create one is
            // swallowed, and posting proceeds anyway.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    ((NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE))
                            .createNotificationChannel(new NotificationChannel(
                                    "channel_app_download",
                                    this.context.getString(ResourceIds2.up_common_upgrade_channel_name),
                                    NotificationManager.IMPORTANCE_LOW));
                } catch (Exception e) {
                    // empty
                }
            }
            builder = new NotificationCompat.Builder(this.context, "channel_app_download")
                    .setSmallIcon(AppContext.getNotificationIcon(this.context))
                    .setTicker(this.context.getString(ResourceIds2.up_common_upgrading_ticker))
                    .setContentTitle(AppContext.getAppName(this.context))
                    .setContentText(this.context.getString(ResourceIds2.up_common_upgrading))
                    .setProgress(max, 0, false)
                    .setAutoCancel(false)
                    .setContentIntent(createClickIntent(this.context, url))
                    .setDefaults(8);
            NotificationManagerCompat.from(this.context).notify("UP_APP_UPGRADE", notificationId, builder.build());
        }

        /**
         * Explicitly targets this service with the click action and the url, so onUpgradeClick can
         * find the notification to cancel.
         */
        private PendingIntent createClickIntent(Context context, String url) {
            Intent intent = new Intent("com.velrodor.upgrade.android.ACTION_CLICK");
            intent.setPackage(context.getPackageName());
            intent.setClass(context, AppUpgradeLoadService.class);
            intent.putExtra("url", url);
            return PendingIntent.getService(context, 0, intent, 0);
        }

        void cancel() {
            if (context != null) {
                NotificationManagerCompat.from(context).cancel("UP_APP_UPGRADE", notificationId);
            }
        }

        void showError() {
            if (context != null && builder != null) {
                builder.setContentText(context.getString(ResourceIds2.up_common_upgrade_download_failed));
                NotificationManagerCompat.from(context).notify("UP_APP_UPGRADE", notificationId, builder.build());
            }
        }

        /**
         * Skips a repeat of the last value and any update within 200 ms of the last posted one.
         * For example, 40 posted at t=0 means 41 at t=150 is dropped and 42 at t=250 is posted.
         * Because progress starts at 0, an update of 0 is always skipped.
         */
        void updateProgress(int progress) {
            if (context == null || builder == null) {
                return;
            }
            long curTime = System.currentTimeMillis();

            if (this.progress == progress || curTime - lastUpdateTime <= 200) {
                return;
            }
            builder.setProgress(maxProgress, progress, false);
            builder.setContentText(context.getString(ResourceIds2.up_common_upgrade_progress, progress));
            this.progress = progress;
            lastUpdateTime = curTime;

            NotificationManagerCompat.from(context).notify("UP_APP_UPGRADE", notificationId, builder.build());
        }

        void showFinished() {
            if (context != null && builder != null) {
                // Fills the bar to the maximum whatever value the throttle last posted.
                builder.setProgress(maxProgress, maxProgress, false);
                builder.setContentText(context.getString(ResourceIds2.up_common_upgrade_complete));
                NotificationManagerCompat.from(context).notify("UP_APP_UPGRADE", notificationId, builder.build());
            }
        }
    }
}
