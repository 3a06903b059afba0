/*
 * Upgrade prompt, shown as an activity, that reads its URL, texts and forced flag from intent
 * extras and runs the APK download through AppUpgradeLoadService. Confirm can do one of three
 * things: open the URL in an external app, install a file that is already downloaded, or start the
 * download service after network and storage checks. The local broadcast
 * "ACTION_UPGRADE_DOWNLOAD_START", or a download already in progress, starts a handler loop. That
 * loop polls the service every 600 ms and switches between the progress bar and the buttons. A
 * forced upgrade hides cancel and ignores back presses and outside touches. The screen takes part
 * in PriorityDialogManager and finishes itself when preempted.
 */
package com.velrodor.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui3.AppConfig2;
import com.velrodor.common.widget.AlertDialogWrapper;
import download.FileDownloader;
import installer.ApkInstaller;
import com.velrodor.teach.upgrade.AppUpgradeProgressBar;
import com.velrodor.base.utils.NetworkUtil;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.upgrade.AppUpgradeLoadService;
import com.velrodor.teach.R;
import ui.dialog.base.PriorityDialogManager;

public class AppUpgradeActivity extends BaseActivity implements Handler.Callback, PriorityDialogManager.PriorityDialog {
    private String mUrl; // 下载链接
    private String mTitle; // 标题
    private String mVersionName; // 版本号
    private String mDesc; // 升级内容

    private boolean mIsForced; // 是否强制升级
    private View mConfirmButton; // 确定
    private View mCancelButton; // 取消
    private View mLine1; // 第一条分割线
    private View mLine2; // 第二条分割线
    private AppUpgradeProgressBar mProgressBar; // 下载进度条
    private BroadcastReceiver mReceiver; // 广播接收者
    private boolean mIsDestroyed = false; // 页面已销毁，不允许再操作UI
    /**
     * Only message 0 is used. Each poll posts the next one while the download is active.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Recorded before the URL check, so the show time is saved even when the activity closes
        // for a missing URL.
        AppConfig2.setUpgradeShowTime(this, System.currentTimeMillis());
        mUrl = intent.getStringExtra("url");
        mTitle = intent.getStringExtra("title");
        mVersionName = intent.getStringExtra("verName");
        mDesc = intent.getStringExtra("desc");
        mIsForced = intent.getBooleanExtra("isForced", false);

        // Created before the URL check so that onDestroy can clear it on that early-finish path.
        mHandler = new Handler(this);

        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }

        // 启用优先级框管理
        PriorityDialogManager.acquire(this);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_upgrade_activity);

        initView();
        registerDownloadReceiver();

        // 如果是强制升级，点击空白无法退出
        if (mIsForced) {
            setFinishOnTouchOutside(false);
        }

        // 是否已经触发下载了
        if (AppUpgradeLoadService.isDownloading()) {
            // Picks up a download that was started earlier, for example by a previous instance of
            // this screen, and begins polling at once.
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterDownloadReceiver();
        super.onDestroy();
        // Late broadcasts, handler messages and preemptions check this flag so they don't touch
        // the views after destruction.
        mIsDestroyed = true;

        // 释放优先级框
        PriorityDialogManager.release(this);
        // Drops any pending poll so the loop stops with the activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // 强制升级无法按返回键
        if (!mIsForced) {
            super.onBackPressed();
        }
    }

    @Override
    public int getPriority() {
        // Value passed to PriorityDialogManager to rank this prompt against other priority
        // dialogs.
        return 500;
    }

    @Override
    public void onPreempted() {
        if (!mIsDestroyed) {
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (mIsDestroyed) {
            // Returning true marks the message as handled, even when it is ignored.
            return true;
        }
        // 更新下载的最新状态
        if (refreshDownloadState()) {
            updateViewState(true);
        } else {
            updateViewState(false);
            return true;
        }
        mHandler.sendEmptyMessageDelayed(0, 600);
        return true;
    }

    private void initView() {
        ((TextView) findViewById(R.id.upgrade_title)).setText(mTitle);
        ((TextView) findViewById(R.id.upgrade_desc)).setText(mDesc);

        mProgressBar = (AppUpgradeProgressBar) findViewById(R.id.upgrade_progress);
        mLine1 = findViewById(R.id.upgrade_line1);
        mLine2 = findViewById(R.id.upgrade_line2);

        mCancelButton = findViewById(R.id.upgrade_cancel);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mConfirmButton = findViewById(R.id.upgrade_confirm);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUpgrade();
            }
        });

        // Same cancel and divider visibility that updateViewState(false) restores later.
        if (mIsForced) {
            mCancelButton.setVisibility(View.GONE);
            mLine2.setVisibility(View.GONE);
        } else {
            mCancelButton.setVisibility(View.VISIBLE);
            mLine2.setVisibility(View.VISIBLE);
        }
    }

    private void registerDownloadReceiver() {
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (!mIsDestroyed) {
                        // Any matching broadcast just posts message 0, which starts the polling
                        // loop.
                        mHandler.sendEmptyMessage(0);
                    }
                }
            };

            IntentFilter filter = new IntentFilter("ACTION_UPGRADE_DOWNLOAD_START");
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
        }
    }

    private void unregisterDownloadReceiver() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    private void updateViewState(boolean isDownloading) {
        if (isDownloading) {
            mProgressBar.setVisibility(View.VISIBLE);
            mConfirmButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);
            mLine1.setVisibility(View.GONE);
            mLine2.setVisibility(View.GONE);
        } else {
            // Reset so the next download's bar starts from 0.
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.GONE);
            mConfirmButton.setVisibility(View.VISIBLE);
            mLine1.setVisibility(View.VISIBLE);
            if (mIsForced) {
                mCancelButton.setVisibility(View.GONE);
                mLine2.setVisibility(View.GONE);
            } else {
                mCancelButton.setVisibility(View.VISIBLE);
                mLine2.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startUpgrade() {
        Uri updateUrl = Uri.parse(mUrl);
        if (updateUrl != null && updateUrl.isHierarchical()) { // 需要引用外部浏览器的特殊处理
            String isExternal = updateUrl.getQueryParameter("_external_");
            if (!TextUtils.isEmpty(isExternal) && "true".equalsIgnoreCase(isExternal)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(updateUrl);
                try {
                    startActivity(intent);
                    // If no app handles the URL, the exception is swallowed and the in-app
                    // download path below runs instead.
                    return;
                } catch (Exception e) {
                    // 如果上面操作成功，就直接退出了，失败就继续执行后续操作
                }
            }
        }

        // 已下载，直接启动安装
        if (AppUpgradeLoadService.isDownloadFinished()) {
            // An existing download skips the network and storage checks.
            ApkInstaller.install(this, AppUpgradeLoadService.getDownloadFile());
            return;
        }

        int netType = NetworkUtil.getNetworkType(this);
        // 0 shows the no-network message. Any value other than 1 asks for confirmation before
        // downloading. Only 1 goes on to the storage check.
        if (netType == 0) {
            AlertDialogWrapper builder = new AlertDialogWrapper(this);
            builder.setTitle(getString(R.string.up_common_upgrade_title));
            builder.setMessage(getString(R.string.up_common_upgrade_no_network));
            builder.setPositiveButton(getString(R.string.up_common_upgrade_ok), null);
            builder.show();
        } else if (netType != 1) {
            AlertDialogWrapper builder = new AlertDialogWrapper(this);
            builder.setTitle(getString(R.string.up_common_upgrade_title));
            builder.setMessage(getString(R.string.up_common_upgrade_no_wifi));
            builder.setPositiveButton(getString(R.string.up_common_upgrade_continue_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDownloadService();
                }
            });
            builder.setNegativeButton(getString(R.string.up_common_upgrade_cancel), null);
            builder.show();
        } else if (!TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) { // sdcard不可用
            AlertDialogWrapper builder = new AlertDialogWrapper(this);
            builder.setTitle(getString(R.string.up_common_upgrade_title));
            builder.setMessage(getString(R.string.up_common_upgrade_no_sdcard));
            builder.setPositiveButton(getString(R.string.up_common_upgrade_ok), null);
            builder.show();
        } else {
            startDownloadService();
        }
    }

    private void startDownloadService() {
        // The explicit class picks the service. The "url" extra tells it what to download.
        Intent intent = new Intent("com.velrodor.upgrade.android.ACTION_START_DOWNLOAD");
        intent.setPackage(getPackageName());
        intent.setClass(this, AppUpgradeLoadService.class);
        intent.putExtra("url", mUrl);
        startService(intent);
    }

    /**
     * True means "keep polling". A state of -1 stops without any message, COMPLETED starts the
     * installer and stops, FAILED or CANCELED shows an error and stops, and any other state shows
     * progress or the waiting text.
     */
    private boolean refreshDownloadState() {
        int state = AppUpgradeLoadService.getState();
        if (state == -1) {
            return false;
        }

        if (state == FileDownloader.STATE_COMPLETED) {
            ApkInstaller.install(this, AppUpgradeLoadService.getDownloadFile());
            return false;
        }

        if (state != FileDownloader.STATE_FAILED && state != FileDownloader.STATE_CANCELED) {
            if (state == FileDownloader.STATE_DOWNLOADING) {
                // Set before the number each poll, but setProgress overwrites this label with the
                // formatted percentage.
                mProgressBar.setText(getString(R.string.up_common_upgrade_downloading_text));
                mProgressBar.setProgress(AppUpgradeLoadService.getProgress());
            } else {
                mProgressBar.setText(getString(R.string.up_common_upgrade_waiting_text));
            }
            return true;
        } else {
            // 如果下载失败或者被手动取消了，则给出提示
            showDownloadError();
            return false;
        }
    }

    private void showDownloadError() {
        AlertDialogWrapper builder = new AlertDialogWrapper(this);
        builder.setTitle(getString(R.string.up_common_upgrade_title));
        builder.setMessage(getString(R.string.up_common_upgrade_download_error));
        builder.setPositiveButton(getString(R.string.up_common_upgrade_ok), null);
        builder.show();
    }
}
