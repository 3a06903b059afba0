/*
 * Shows an upgrade prompt built from intent extras and drives an APK download through
 * AppUpgradeLoadService. The confirm button runs startUpgrade, which either opens the link
 * externally, installs a download that has already finished, or starts the service after network
 * and storage checks. Progress is polled. A MSG_UPDATE_UI message is sent at creation if a
 * download is running, or when a local ACTION_UPGRADE_DOWNLOAD_START broadcast arrives. It makes
 * handleMessage read the service state and post itself again every 600 ms while the download is
 * pending or running. The destroyed flag and onDestroy's cleanup stop polling once the screen is
 * gone.
 */
package com.velrodor.teach.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velrodor.base.ui.widget.MessageDialog;
import com.velrodor.base.utils.NetworkUtil;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.upgrade.AppUpgradeLoadService;
import com.velrodor.common.upgrade.UpgradeManager;
import com.velrodor.teach.R;
import download.FileDownloader;
import com.velrodor.teach.popup.PopupManager;

import java.lang.ref.WeakReference;

/**
 * App下载升级消息提示界面
 *
 */

public class AppUpgradeActivity extends BaseActivity implements Handler.Callback, PopupManager.Listener {
    /**
     * 下载开始的广播，收到后刷新弹窗UI
     */
    private static final String ACTION_UPGRADE_DOWNLOAD_START = "ACTION_UPGRADE_DOWNLOAD_START";

    /**
     * 消息：弹窗刷新UI
     */
    private static final int MSG_UPDATE_UI = 0;

    /**
     * Read once in onCreate; downloadUrl must be non-empty, or the activity finishes before any
     * layout is set.
     */
    private String downloadUrl;
    private String title;
    private String versionName;
    private String description;
    /**
     * When true, the prompt cannot be dismissed from this screen: there is no cancel button, back
     * is ignored and outside touches do not finish it.
     */
    private boolean forced;

    private View confirmButton;

    private View cancelButton;
    private View line1;
    private View line2;

    private AppUpgradeProgressBar progressBar;

    private Handler handler;

    /**
     * Set in onDestroy and checked by handleMessage, the broadcast receiver and cancel, so late
     * callbacks leave a finished screen alone.
     */
    private boolean destroyed = false;

    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        UpgradeManager.register(this);

        downloadUrl = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        versionName = intent.getStringExtra("verName");
        description = intent.getStringExtra("desc");
        forced = intent.getBooleanExtra("isForced", false);

        // The activity is the Handler.Callback, so every message reaches handleMessage on the
        // thread that created the handler, which is the main thread in onCreate.
        handler = new Handler(this);

        if (TextUtils.isEmpty(downloadUrl)) {
            finish();
            return;
        }

        // Registers under key 5 through a weak reference, so PopupManager's hold on the listener
        // does not by itself keep the activity reachable; onDestroy unregisters the same key.
        PopupManager.register(5, new WeakReference<PopupManager.Listener>(this));

        setContentView(R.layout.popup_upgrade_activity);
        initViews();

        registerDownloadStartReceiver();

        if (forced) {
            setFinishOnTouchOutside(false);
        }

        // If a download is already running when the screen opens, polling starts at once instead
        // of waiting for the start broadcast.
        if (AppUpgradeLoadService.isDownloading()) {
            handler.sendEmptyMessage(MSG_UPDATE_UI);
        }
    }

    @Override
    public void onBackPressed() {
        // For a forced upgrade the back press is swallowed entirely.
        if (!forced) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops the receiver from posting new messages;
        // removeCallbacksAndMessages below drops the ones already queued.
        unregisterDownloadStartReceiver();

        super.onDestroy();
        destroyed = true;

        PopupManager.unregister(5);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A message that was already queued before destruction is ignored here.
        if (!destroyed) {
            // True means pending or downloading, so the progress layout is shown and another poll
            // is posted 600 ms later. False means no state, completed or failed; the buttons come
            // back and the polling loop ends because nothing is posted again.
            if (handleDownloadState()) {
                updateViews(true);
                handler.sendEmptyMessageDelayed(MSG_UPDATE_UI, 600);
            } else {
                updateViews(false);
            }
        }

        return true;
    }

    private void initViews() {
        TextView textView = (TextView) findViewById(R.id.upgrade_title);
        textView.setText(title);

        textView = (TextView) findViewById(R.id.upgrade_desc);
        textView.setText(description);

        progressBar = (AppUpgradeProgressBar) findViewById(R.id.upgrade_progress);

        line1 = findViewById(R.id.upgrade_line1);
        line2 = findViewById(R.id.upgrade_line2);

        cancelButton = findViewById(R.id.upgrade_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeManager.unregister(AppUpgradeActivity.this);
                finish();
            }
        });

        confirmButton = findViewById(R.id.upgrade_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpgrade();
            }
        });

        // This is the same visibility rule as the idle branch of updateViews.
        if (forced) {
            cancelButton.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }
    }

    private void updateViews(boolean downloading) {
        if (downloading) {
            progressBar.setVisibility(View.VISIBLE);

            confirmButton.setVisibility(View.GONE);

            cancelButton.setVisibility(View.GONE);

            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else {
            // Reset so the next download shows the bar from 0 rather than from the last value.
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);

            confirmButton.setVisibility(View.VISIBLE);

            line1.setVisibility(View.VISIBLE);

            if(forced) {
                cancelButton.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }else {
                cancelButton.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 确认按钮点击事件：外部链接交给浏览器，已下载则安装，否则下载
     */
    private void startUpgrade() {
        // Uri.parse does not validate. The isHierarchical check guards getQueryParameter, which
        // throws on opaque URIs such as mailto: ones.
        Uri uri = Uri.parse(downloadUrl);
        if (uri != null && uri.isHierarchical()) {
            String value = uri.getQueryParameter("_external_");
            // For example, a URL ending in ?_external_=TRUE matches despite the case and is opened
            // with ACTION_VIEW. If no activity can handle it, the exception is swallowed and the
            // normal download path continues.
            if (!TextUtils.isEmpty(value) && "true".equalsIgnoreCase(value)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                try {
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                }
            }
        }

        // A finished download is installed directly, with no network or storage check.
        if (AppUpgradeLoadService.isDownloadFinished()) {
            installApk(Uri.fromFile(AppUpgradeLoadService.getDownloadFile()));
            return;
        }
        int netType = NetworkUtil.getNetworkType(this);
        // 0 表示无网络
        if (netType == 0) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(getString(R.string.up_common_upgrade_title));
            dialog.setMessage(getString(R.string.up_common_upgrade_no_network));
            dialog.setPositiveButton(getString(R.string.up_common_upgrade_ok), null);
            dialog.show();
            return;
        }

        // 1 表示WIFI
        if (netType != 1) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(getString(R.string.up_common_upgrade_title));
            dialog.setMessage(getString(R.string.up_common_upgrade_no_wifi));
            dialog.setPositiveButton(getString(R.string.up_common_upgrade_continue_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDownload();
                }
            });
            dialog.setNegativeButton(getString(R.string.up_common_upgrade_cancel), null);
            dialog.show();
            return;
        }

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitle(getString(R.string.up_common_upgrade_title));
            dialog.setMessage(getString(R.string.up_common_upgrade_no_sdcard));
            dialog.setPositiveButton(getString(R.string.up_common_upgrade_ok), null);
            dialog.show();
            return;
        }

        startDownload();
    }

    private void startDownload() {
        // The package and explicit class aim the intent at AppUpgradeLoadService in this app, and
        // the URL travels as the url extra.
        Intent intent = new Intent("com.velrodor.upgrade.android.ACTION_START_DOWNLOAD");
        intent.setPackage(getPackageName());
        intent.setClass(this, AppUpgradeLoadService.class);
        intent.putExtra("url", downloadUrl);
        startService(intent);
    }

    private boolean handleDownloadState() {
        // A state of -1 is treated as no known download, which ends polling.
        int downloadState = AppUpgradeLoadService.getState();
        if (downloadState != -1) {
            if (downloadState == FileDownloader.STATE_COMPLETED) {
                // 下载完成，自动安装
                installApk(Uri.fromFile(AppUpgradeLoadService.getDownloadFile()));
                // Returning false ends polling and restores the confirm button.
                return false;
            } else if (downloadState == FileDownloader.STATE_FAILED || downloadState == FileDownloader.STATE_ERROR) {
                // 下载出错，显示错误提示对话框
                showDownloadError();
                return false;
            } else if (downloadState == FileDownloader.STATE_DOWNLOADING) {
                // 进度更新
                progressBar.setText(getString(R.string.up_common_upgrade_downloading_text));
                progressBar.setProgress(AppUpgradeLoadService.getProgress());
            } else {
                // 等待下载
                progressBar.setText(getString(R.string.up_common_upgrade_waiting_text));
            }
            // Both the downloading and the waiting states return true, which keeps the poll going.
            return true;
        }
        return false;
    }

    private void installApk(Uri uri) {
        try {
            // If the installer cannot be started, the exception is only logged.
            startActivity(createInstallIntent(uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Intent createInstallIntent(Uri uri) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The APK MIME type together with the file URI from Uri.fromFile is what selects an
        // installer activity.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    private void showDownloadError() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle(getString(R.string.up_common_upgrade_title));
        dialog.setMessage(getString(R.string.up_common_upgrade_download_error));
        dialog.setPositiveButton(getString(R.string.up_common_upgrade_ok), null);
        dialog.show();
    }

    /**
     * 注册下载开始的广播，收到后刷新UI
     */
    private void registerDownloadStartReceiver() {
        // The null check keeps registration from happening twice; unregistering clears the field,
        // so a later call would create a new receiver.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!destroyed) {
                        handler.sendEmptyMessage(MSG_UPDATE_UI);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_UPGRADE_DOWNLOAD_START);
            // LocalBroadcastManager delivers only broadcasts sent inside this process.
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        }
    }

    private void unregisterDownloadStartReceiver() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void cancel() {
        if (!destroyed) {
            finish();
        }
    }
}
