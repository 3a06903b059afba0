/*
 * Settings screen that lists its options as one RecyclerView of typed rows and acts on taps. Each
 * row is a SettingItem whose integer type is also its RecyclerView view type. SettingsAdapter uses
 * that type to choose a switch-style holder or a plain holder. Holders handle simple rows
 * themselves and pass the other rows back to the activity through ItemClickListener. The activity
 * rebuilds the row list in onResume and from a login-state broadcast, comparing the saved login
 * and debug flags so that it rebuilds only when something changed. Network work (version list,
 * logoff, upgrade check) runs through callbacks that first check the inherited destroyed flag
 * before touching the UI.
 */
package com.velrodor.settings;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppRouter;
import app.common.AppUtils;
import app.common.CacheUtils;
import app.decoration.ListDividerDecoration;
import com.velrodor.common.widget.AlertDialogWrapper;
import app.toast.ToastUtil;
import app.index.IndexManager;
import app.mapping.ErrorMessages;
import account.UserInfo2;
import account.UserInfo3;
import app.monitor.ScreenshotObserver;
import app.push3.LaunchRelauncher;
import app.stock.StockApi;
import app.stock.StockOperationCallback;
import app.stock.StockResult;
import app.taf.DeviceInfo;
import app.ui3.AppConfig2;
import app.ui3.RegChannelManager;
import app.ui3.SchemeUrlHandler;
import app.ui3.SecretConfig;
import app.ui3.WupAddressManager;
import app.upgrade.UpgradeChecker;
import user.ApiResponse;
import user.ResultCallback3;
import user.UserManager;
import app.util.AppContext;
import com.velrodor.base.utils.NetworkUtil;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPSwitchView;
import com.velrodor.permission.PermissionsActivity;
import com.velrodor.secret.SecretActivity;
import com.velrodor.teach.R;
import com.velrodor.upgrade.AppUpgradeActivity;

import java.util.ArrayList;
import java.util.List;

import teach.dialog.VersionExchangeDialog;

import up.config.ConfigManager;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private SettingsAdapter adapter;
    /**
     * Created and registered once in onCreate, then unregistered and reset to null in onDestroy.
     */
    private BroadcastReceiver loginReceiver;

    /**
     * Snapshots of the login and debug state that the current row list was built from; onResume
     * and the login receiver compare against them to decide whether refreshItems must run.
     */
    private boolean loggedIn = false;
    private boolean debugEnabled = false;
    /**
     * Bound to the main looper, so the delayed restart in restartApp runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while an upgrade check is in flight; it keeps repeated taps from starting parallel
     * checks.
     */
    private boolean upgradeChecking = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_title_back_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        findViewById(R.id.main_title_back_btn).setOnClickListener(this);
        TextView titleTv = findViewById(R.id.main_title_text_tv);
        titleTv.setText(R.string.settings_text);

        final RecyclerView recyclerView = findViewById(R.id.settings_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The rule reads the adapter field lazily, so it can be built before adapter is assigned
        // below; the callbacks only run when items are laid out and drawn.
        recyclerView.addItemDecoration(new ListDividerDecoration(this, new ListDividerDecoration.DividerRule() {
            @Override
            public boolean isHiddenDivider(int position) {
                // The divider is hidden after a few section-ending rows. indexOfItem returns -1
                // for a type that is not in the list, and no position equals -1, so a row left out
                // (for example the personalised-recommendation row on channel 55003) simply never
                // matches.
                return position == adapter.indexOfItem(TYPE_SMALL_WINDOW_PERSONAL)
                        || position == adapter.indexOfItem(TYPE_SWITCH_VERSION)
                        || position == adapter.indexOfItem(TYPE_ABOUT)
                        || position == adapter.indexOfItem(TYPE_USER_AGREEMENT)
                        || position == adapter.indexOfItem(TYPE_PRIVACY_POLICY_SETTINGS);
            }

            @Override
            public boolean isLastItem(int position) {
                // Marks the final row so the decoration can treat it apart from the others.
                return position == adapter.getItemCount() - 1;
            }
        }));
        adapter = new SettingsAdapter();
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(SettingItem item) {
                if (item != null) {
                    // Only types that the holders do not handle themselves reach here: cache,
                    // restart, version switch, privacy withdrawal, logoff, star mask, upgrade
                    // check, and the live-mode switch.
                    if (item.type == TYPE_CACHE) {
                        // A value of 0 means there is nothing to clear, so only a toast is shown;
                        // otherwise the cache is cleared and the row is zeroed in place.
                        if (item.value == 0) {
                            ToastUtil.makeText(SettingsActivity.this, R.string.settings_toast_no_cache, Toast.LENGTH_SHORT).show();
                        } else {
                            CacheUtils.clearCache(SettingsActivity.this);
                            item.value = 0;
                            // The item object is mutated directly, so a full rebind is enough to
                            // redraw the cache row as an empty size.
                            adapter.notifyDataSetChanged();
                            ToastUtil.makeText(SettingsActivity.this, R.string.settings_toast_clear_cache_success, Toast.LENGTH_SHORT).show();
                        }
                    } else if (item.type == TYPE_APP_RESTART) {
                        AppUtils.restartApp(SettingsActivity.this);
                    } else if (item.type == TYPE_SWITCH_VERSION) {
                        switchVersion();
                    } else if (item.type == TYPE_PRIVACY_POLICY_SETTINGS) {
                        showPrivacyDialog(SettingsActivity.this);
                    } else if (item.type == TYPE_SWTICH_LOGOFF) {
                        showLogoffDialog();
                    } else if (item.type == TYPE_SWITCH_JOIN_STAR) {
                        showStockMaskDialog();
                    } else if (item.type == TYPE_CHECK_UPGRADE) {
                        checkUpgrade();
                    } else if (item.type == TYPE_DEBUG_MODE) {
                        // Flips live mode and relaunches this screen. onResume does not look at
                        // liveMode, so the star-mask row, which refreshItems adds only in live
                        // mode, appears or disappears only when the list is built again.
                        SecretConfig.setLiveMode(!SecretConfig.liveMode);
                        Intent intent = new Intent(SettingsActivity.this, SettingsActivity.class);
                        LaunchRelauncher.relaunchForVersionChange(SettingsActivity.this, intent);
                    }
                }
            }

            @Override
            public void onRestartRequested() {
                // Raised after the user confirms the text-size change. The 500 ms delay is posted
                // on the list view, and the destroyed check skips the restart if the activity has
                // already gone.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            AppUtils.restartApp(SettingsActivity.this);
                        }
                    }
                }, 500);
            }
        });
        recyclerView.setAdapter(adapter);

        // Taken here so that the first onResume does not see a login change; the first list build
        // comes from the empty-adapter check in onResume instead.
        loggedIn = (UserManager.getUserInfo(this) != null);
        debugEnabled = SecretConfig.secretConfigEnabled;
        registerLoginReceiver();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so no broadcast can reach refreshItems on a finished
        // activity.
        unregisterLoginReceiver();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list is empty only before the first build, because refreshItems always adds rows.
        // This makes the first onResume build the list.
        boolean dataChanged = (adapter.getItemCount() == 0);
        // The local value shadows the field; the field is updated only when the two differ, and
        // then the list is marked for rebuild.
        boolean loggedIn = (UserManager.getUserInfo(this) != null);
        if (this.loggedIn != loggedIn) {
            this.loggedIn = loggedIn;
            dataChanged = true;
        }
        // Same comparison for the secret-config flag, which decides whether the debug entry row is
        // shown.
        boolean debugEnabled = SecretConfig.secretConfigEnabled;
        if (this.debugEnabled != debugEnabled) {
            this.debugEnabled = debugEnabled;
            dataChanged = true;
        }

        if (dataChanged) {
            refreshItems();
        }
    }

    /**
     * Builds the full ordered row list and replaces the adapter contents. Row order decides
     * divider placement and where indexOfItem finds each type.
     */
    private void refreshItems() {
        List<SettingItem> list = new ArrayList<>();
        list.add(new SettingItem(TYPE_PUSH));
        // The personalised-recommendation row is left out for channel 55003.
        if (!AppConfig2.isChannel55003(this)) {
            list.add(new SettingItem(TYPE_SMALL_WINDOW_PERSONAL));
        }
        list.add(new SettingItem(TYPE_SMALL_WINDOW));
        list.add(new SettingItem(TYPE_SMALL_WINDOW_SHOT));
        list.add(new SettingItem(TYPE_APP_TEXT_SIZE));
        // Only the cache row carries a value: the current cache size, measured each time the list
        // is rebuilt.
        list.add(new SettingItem(TYPE_CACHE, CacheUtils.getCacheSize(this)));
        list.add(new SettingItem(TYPE_PERMISSION_MANAGER));
        list.add(new SettingItem(TYPE_SWITCH_VERSION));
        list.add(new SettingItem(TYPE_DEBUG_MODE));
        // The star-mask row is offered only while live mode is on.
        if (SecretConfig.liveMode) {
            list.add(new SettingItem(TYPE_SWITCH_JOIN_STAR));
        }
        list.add(new SettingItem(TYPE_CHECK_UPGRADE));
        // Account deletion is offered only to a logged-in user.
        if (loggedIn) {
            list.add(new SettingItem(TYPE_SWTICH_LOGOFF));
        }
        list.add(new SettingItem(TYPE_USER_INFO));
        list.add(new SettingItem(TYPE_ABOUT));
        list.add(new SettingItem(TYPE_DISCLAIMER));
        list.add(new SettingItem(TYPE_PERSONAL_LIST));
        list.add(new SettingItem(TYPE_THIRD_SHARE));
        list.add(new SettingItem(TYPE_USER_AGREEMENT));
        list.add(new SettingItem(TYPE_PRIVACY_POLICY));
        list.add(new SettingItem(TYPE_PRIVACY_POLICY_SETTINGS));
        list.add(new SettingItem(TYPE_APP_RESTART));
        // The debug entry row comes last and only when secret config is enabled.
        if (debugEnabled) {
            list.add(new SettingItem(TYPE_DEBUG));
        }

        adapter.setItems(list);
    }

    private void switchVersion() {
        UserInfo2 userInfo2 = UserManager.getUserInfo(this);
        // A missing user or an empty uid sends the user to login instead of fetching versions.
        if (userInfo2 == null || TextUtils.isEmpty(userInfo2.uid)) {
            AppRouter.openLogin(this);
        } else {
            // The loading dialog is dismissed only inside the callback, and only while the
            // activity is alive.
            showLoadingDialog();
            StockApi.fetchStockList(this, new StockOperationCallback() {
                @Override
                public void onResult(StockResult result) {
                    if (!destroyed) {
                        dismissLoadingDialog();
                        if (result != null && result.isSuccess()) {
                            // Three outcomes: success with a non-empty item list opens the version
                            // picker; success with no items shows a "nothing to switch" toast; a
                            // null or failed result shows a fetch-failure toast.
                            if (result.data != null && result.data.items != null && !result.data.items.isEmpty()) {
                                VersionExchangeDialog.show(result.data.items, getSupportFragmentManager());
                            } else {
                                ToastUtil.makeText(SettingsActivity.this, "暂无可切换版本！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ToastUtil.makeText(SettingsActivity.this, "获取版本失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    private void showLogoffDialog() {
        AlertDialogWrapper alertDlg = new AlertDialogWrapper(this);
        alertDlg.setTitleRes(R.string.user_logoff_dialog_title);
        alertDlg.setMessageRes(R.string.user_logoff_dialog_message);
        // Cancel has no listener, so it only closes the dialog; only the confirm button calls
        // logoff.
        alertDlg.setNegativeButtonRes(R.string.up_common_cancel, null);
        alertDlg.setPositiveButtonRes(R.string.user_logoff_dialog_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoff();
            }
        });
        alertDlg.show();
    }

    /**
     * Withdraws privacy consent and then restarts the app. The consent flag is cleared at once,
     * before the delayed restart.
     */
    private void restartApp() {
        // 取消同意，将隐私协议修改为未同意
        AppConfig2.setAgreePrivacyPolicy(this, false);
        // The restart runs only if the activity is resumed one second later. If the user has left
        // by then, no restart happens, but consent stays withdrawn.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (resumed) {
                    AppUtils.restartApp(SettingsActivity.this);
                }
            }
        }, 1000);
    }

    private void showStockMaskDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置股票加*样式");
        // The clicked index (0, 1 or 2) is stored as the star-mask status; NormalViewHolder.bind
        // maps 0 and 1 to their labels and any other value to the third label.
        builder.setItems(new String[]{"全部加*", "前两个字加*", "后三个字加*"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SecretConfig.setJoinStarStatus(which);
                // Rebinding refreshes the star-mask row title so it shows the newly chosen style.
                adapter.notifyDataSetChanged();
            }
        });
        builder.show();
    }

    private void logoff() {
        showLoadingDialog();
        UserManager.logoff(this, true, new ResultCallback3<Void>() {
            @Override
            public void onResult(ApiResponse<Void> response) {
                // A result arriving after destroy is ignored entirely, including dismissing the
                // loading dialog.
                if (!destroyed) {
                    dismissLoadingDialog();
                    Context context = SettingsActivity.this;
                    if (response.isSuccess()) {
                        ToastUtil.makeText(context, R.string.user_logoff_success, Toast.LENGTH_SHORT).show();

                        // After a successful logoff, the stored user, manual address, device info,
                        // channel, config and index cache are all cleared before the screen
                        // closes.
                        UserManager.clearUserInfo(context, null);
                        WupAddressManager.setManualAddress(context, null);
                        DeviceInfo.clearDeviceInfo(context, null);
                        RegChannelManager.updateChannel(context, null);
                        ConfigManager.getInstance(context).clearConfig();
                        IndexManager.getInstance(context).clearCache();

                        SettingsActivity.this.finish();
                    } else {
                        // The failure toast maps the response code to a message, with the generic
                        // logoff-failed string as fallback.
                        ToastUtil.makeText(context, ErrorMessages.getStockError(context, response.getCode(), R.string.user_logoff_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void registerLoginReceiver() {
        // The null guard keeps a second call from registering a second receiver.
        if (loginReceiver == null) {
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(intent.getAction())) {
                        boolean newLoggedIn = (UserManager.getUserInfo(context) != null);
                        // The list is rebuilt only on a real login change, and the field is
                        // updated so the next onResume does not rebuild again.
                        if (newLoggedIn != SettingsActivity.this.loggedIn) {
                            SettingsActivity.this.loggedIn = newLoggedIn;
                            SettingsActivity.this.refreshItems();
                        }
                    }
                }
            };
            // The filter and the action check in onReceive use the same action string.
            registerReceiver(loginReceiver, new IntentFilter("USER_LOGIN_STATE_CHANGE_ACTION"));
        }
    }

    private void checkUpgrade() {
        // A tap while a check is running is ignored without feedback.
        if (upgradeChecking) {
            return;
        }

        // A network type of 0 is treated as no connection; in that case the in-flight flag is
        // never set and only a toast is shown.
        if (NetworkUtil.getNetworkType(this) != 0) {
            upgradeChecking = true;
            UpgradeChecker.checkUpgrade(this, new UpgradeChecker.UpgradeCallback() {
                @Override
                public void onUpgradeResult(UpgradeChecker.UpgradeResult result) {
                    // Cleared before the destroyed check, so the flag resets even when the result
                    // arrives after the screen has closed.
                    upgradeChecking = false;
                    if (!destroyed) {
                        Context context = SettingsActivity.this;
                        if (result.isSuccess()) {
                            if (result.isAvailable()) {
                                // The upgrade screen is opened only when the check succeeded and
                                // reports a newer version; otherwise a "no new version" or "check
                                // failed" toast is shown.
                                openUpgradeActivity(result.getDownloadUrl(), result.getTitle(), result.getContent(), result.getVersionName(), result.isForceUpdate());
                            } else {
                                ToastUtil.makeText(context, R.string.settings_upgrade_no_new_version, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ToastUtil.makeText(context, R.string.settings_version_check_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            });
        } else {
            ToastUtil.makeText(this, R.string.settings_upgrade_no_network, Toast.LENGTH_SHORT).show();
        }
    }

    private void openUpgradeActivity(String downloadUrl, String title, String content, String verName, boolean isForce) {
        Intent intent = new Intent(this, AppUpgradeActivity.class);
        // The upgrade screen reads the extras under the keys url, title, desc, verName and
        // isForced.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", downloadUrl);
        intent.putExtra("title", title);
        intent.putExtra("desc", content);
        intent.putExtra("verName", verName);
        intent.putExtra("isForced", isForce);
        // Any exception from startActivity is caught and dropped, so a launch failure leaves the
        // user on this screen with no message.
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            // Reset to null so a second call does nothing.
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    public void showPrivacyDialog(final Context context) {
        AlertDialogWrapper innerAlert = new AlertDialogWrapper(context);
        innerAlert.setTitle("隐私权政策设置");
        // The message names the app as returned by AppContext.getAppName.
        String text = "撤回同意隐私权政策，将退出" + AppContext.getAppName(context) + "，我们无法再为您提供服务。";
        innerAlert.setMessage(text);
        // Withdrawing goes through restartApp, which clears consent and then restarts the app. The
        // other button only closes the dialog.
        innerAlert.setPositiveButton("撤回并退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.restartApp();
            }
        });
        innerAlert.setNegativeButton("继续使用", null);
        innerAlert.show();
    }

    /**
     * Row types double as RecyclerView view types and as indexOfItem keys, so every value must be
     * unique. Hundreds roughly group the sections.
     */
    private static final int TYPE_PUSH = 1;
    private static final int TYPE_SMALL_WINDOW_PERSONAL = 2;
    private static final int TYPE_SMALL_WINDOW = 101;
    private static final int TYPE_SMALL_WINDOW_SHOT = 102;
    // APP字体大小是否跟随系统改变
    private static final int TYPE_APP_TEXT_SIZE = 103;
    private static final int TYPE_CACHE = 104;
    private static final int TYPE_PERMISSION_MANAGER = 105;
    private static final int TYPE_SWITCH_VERSION = 106;

    private static final int TYPE_SWITCH_JOIN_STAR = 202;
    private static final int TYPE_CHECK_UPGRADE = 203;
    private static final int TYPE_SWTICH_LOGOFF = 204;
    private static final int TYPE_USER_INFO = 205;
    private static final int TYPE_ABOUT = 206;
    private static final int TYPE_APP_RESTART = 207;

    private static final int TYPE_DISCLAIMER = 301;
    private static final int TYPE_PERSONAL_LIST = 302;
    private static final int TYPE_THIRD_SHARE = 303;
    private static final int TYPE_USER_AGREEMENT = 304;

    private static final int TYPE_PRIVACY_POLICY = 401;
    private static final int TYPE_PRIVACY_POLICY_SETTINGS = 402;

    private static final int TYPE_DEBUG = 1001;
    /**
     * Declared out of numeric order. It is listed right after the version-switch row and is one of
     * the four switch-style types.
     */
    private static final int TYPE_DEBUG_MODE = 201; // 直播模式

    /**
     * Lets view holders pass taps back to the activity: onItemClick for rows they do not handle
     * themselves, onRestartRequested after a confirmed text-size change.
     */
    public interface ItemClickListener {
        void onItemClick(SettingItem item);

        void onRestartRequested();
    }

    /**
     * Mutable row model; the activity changes value in place after clearing the cache.
     */
    private static class SettingItem {
        public int type;
        /**
         * Used only by the cache row, as a size that CacheUtils.formatFileSize turns into text; 0
         * for every other row.
         */
        public long value;

        public SettingItem(int type) {
            this.type = type;
        }

        public SettingItem(int type, long value) {
            this.type = type;
            this.value = value;
        }
    }

    // 开关变换
    private static class SwitchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView explainView;
        private UPSwitchView switchView;
        private ItemClickListener listener;
        private SettingItem item;

        /**
         * The switch and the whole row share one click handler, so tapping either one has the same
         * effect.
         */
        SwitchViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);

            this.listener = listener;
            titleView = itemView.findViewById(R.id.settings_item_title);
            explainView = itemView.findViewById(R.id.settings_item_explain);
            switchView = itemView.findViewById(R.id.settings_item_switch);
            switchView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Reads the switch state from stored config on every bind, so a rebind always reflects
         * what is persisted. An unknown type or a null item shows a "--" placeholder.
         */
        void bind(SettingItem item) {
            this.item = item;

            Context context = itemView.getContext();
            if (item == null) {
                titleView.setText("--");
                explainView.setText("");
                switchView.setChecked(false);
            } else if (item.type == TYPE_SMALL_WINDOW) {
                titleView.setText("视频退出自动小窗播放");
                explainView.setText("");
                switchView.setChecked(AppConfig2.isSmallWindowAutoPlay(context));
            } else if (item.type == TYPE_SMALL_WINDOW_SHOT) {
                titleView.setText("自动截屏分享");
                explainView.setText("");
                switchView.setChecked(AppConfig2.isInterceptScreenshot(context));
            } else if (item.type == TYPE_APP_TEXT_SIZE) {
                titleView.setText("字体大小是否跟随系统缩放");
                explainView.setText("");
                switchView.setChecked(AppConfig2.isFollowSystemTextSize(context));
            } else if (item.type == TYPE_DEBUG_MODE) {
                titleView.setText("直播模式");
                explainView.setText("隐藏个股名称/代码");
                switchView.setChecked(SecretConfig.liveMode);
            } else {
                titleView.setText("--");
                explainView.setText("");
                switchView.setChecked(false);
            }
        }

        @Override
        public void onClick(View v) {
            Context context = itemView.getContext();
            if (item != null) {
                if (item.type == TYPE_SMALL_WINDOW) {
                    // The auto-play switch flips at once and its new state is saved without
                    // confirmation.
                    switchView.setChecked(!switchView.isChecked());
                    AppConfig2.setSmallWindowAutoPlay(context, switchView.isChecked());
                } else if (item.type == TYPE_SMALL_WINDOW_SHOT) {
                    // Turning screenshot sharing on needs the explanation dialog to be confirmed;
                    // turning it off happens at once. Both paths refresh the screenshot observer
                    // after saving.
                    if (!switchView.isChecked()) {
                        showSensitiveDialog(context);
                    } else {
                        switchView.setChecked(false);
                        AppConfig2.setInterceptScreenshot(context, false);
                        ScreenshotObserver.updateObserver(context);
                    }
                } else if (item.type == TYPE_APP_TEXT_SIZE) {
                    // The target state is worked out now, but the switch does not change until the
                    // restart dialog is confirmed.
                    confirmSwitchChange(context, !switchView.isChecked());
                } else {
                    // Reached by the live-mode switch, which the activity handles; the switch here
                    // is not flipped, since the activity relaunches the screen instead.
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            }
        }

        /**
         * Cancel leaves the switch off; only confirm turns it on, saves the flag and updates the
         * observer.
         */
        private void showSensitiveDialog(final Context context) {
            AlertDialogWrapper builder = new AlertDialogWrapper(context);
            builder.setTitle("敏感操作说明");
            builder.setMessage("　　截屏分享功能开启之后软件会监测多媒体文件，用以响应用户截屏操作，实现分享截屏图片的业务目的。\n" +
                    "　　我们承诺我们只会读取、处理我们软件处于前台时生成的截屏图片，不会读取、处理其他多媒体文件，请用户放心！");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchView.setChecked(true);
                    AppConfig2.setInterceptScreenshot(context, true);
                    ScreenshotObserver.updateObserver(context);
                }
            });
            builder.show();
        }

        private void confirmSwitchChange(final Context context, final boolean checked) {
            AlertDialogWrapper builder = new AlertDialogWrapper(context);
            builder.setTitle("提示");
            builder.setMessage("修改该设置需要重启APP，是否继续？");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On confirm, the switch is set, the setting saved and a delayed restart
                    // requested; cancel leaves everything unchanged.
                    switchView.setChecked(checked);
                    AppConfig2.setFollowSystemTextSize(context, checked);
                    if (listener != null) {
                        listener.onRestartRequested();
                    }
                }
            });
            builder.show();
        }
    }

    private static class NormalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView explainView;
        private ItemClickListener listener;
        private SettingItem item;

        private NormalViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);

            this.listener = listener;
            titleView = itemView.findViewById(R.id.settings_item_title);
            explainView = itemView.findViewById(R.id.settings_item_explain);
            itemView.setOnClickListener(this);
        }

        /**
         * Shows account and device identifiers in a dialog with a copy option, or a not-logged-in
         * message when there is no user.
         */
        private void showUserInfo(final Context context) {
            final AlertDialogWrapper alertDlg = new AlertDialogWrapper(context);
            alertDlg.setTitle("用户信息");
            StringBuilder sb = new StringBuilder();
            UserInfo2 userInfo = UserManager.getUserInfo(context);
            if (userInfo == null) {
                sb.append("您还未登录");
            } else {
                sb.append("UID : " + userInfo.uid + "\n\n");
                sb.append("DVID : " + RegChannelManager.getChannel(context) + "\n\n");
                sb.append("CID : " + userInfo.cid + "\n\n");
                sb.append("RD : " + userInfo.rd + "\n\n");
                sb.append("GUID : " + DeviceInfo.getGuid(context) + "\n\n");
                sb.append("XUA : " + DeviceInfo.getXua(context) + "\n\n");
                sb.append("HQRIGHTS : " + userInfo.hqRights);
            }
            // The text is captured when the dialog opens, so copy always uses that snapshot, even
            // if login state changes while the dialog is shown.
            final String info = sb.toString();
            alertDlg.setMessage(info);
            alertDlg.setPositiveButton("取消", null);
            // The copy action sits on the negative button slot; its toast reports whether the
            // clipboard write succeeded.
            alertDlg.setNegativeButton("复制", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    if (AppUtils.copyToClipboard(context, "userinfo", info)) {
                        ToastUtil.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.makeText(context, "复制失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            alertDlg.show();
        }

        /**
         * Sets the title, and for a few rows a detail line, from the row type alone. A null item
         * or unknown type shows a "--" placeholder.
         */
        void bind(SettingItem item) {
            this.item = item;
            Context context = itemView.getContext();
            if (item == null) {
                titleView.setText("--");
                explainView.setText("");
            } else if (item.type == TYPE_PRIVACY_POLICY) {
                titleView.setText("隐私权政策");
                explainView.setText("");
            } else if (item.type == TYPE_USER_INFO) {
                titleView.setText("用户信息");
                explainView.setText("");
            } else if (item.type == TYPE_CACHE) {
                titleView.setText("清除缓存");
                explainView.setText(CacheUtils.formatFileSize(item.value));
            } else if (item.type == TYPE_PERMISSION_MANAGER) {
                titleView.setText("系统权限管理");
                explainView.setText("");
            } else if (item.type == TYPE_APP_RESTART) {
                titleView.setText("重启APP");
                explainView.setText("点击重启");
            } else if (item.type == TYPE_DEBUG) {
                titleView.setText("-==调试选项==-");
                explainView.setText("");
            } else if (item.type == TYPE_ABOUT) {
                titleView.setText("关于");
                explainView.setText("");
            } else if (item.type == TYPE_PUSH) {
                titleView.setText("消息通知管理");
                explainView.setText("");
            } else if (item.type == TYPE_USER_AGREEMENT) {
                titleView.setText("用户使用协议");
                explainView.setText("");
            } else if (item.type == TYPE_SWITCH_VERSION) {
                titleView.setText("切换版本");
                String versionLabel = "--";
                // Shows the user's current version label, or "--" when there is no extra user info
                // or the label is empty.
                UserInfo3 userInfo3 = UserManager.getUserInfo3(context);
                if (userInfo3 != null && !TextUtils.isEmpty(userInfo3.versionLabel)) {
                    versionLabel = userInfo3.versionLabel;
                }
                explainView.setText(versionLabel);
            } else if (item.type == TYPE_SMALL_WINDOW_PERSONAL) {
                titleView.setText("了解与管理个性化推荐");
                explainView.setText("");
            } else if (item.type == TYPE_SWTICH_LOGOFF) {
                titleView.setText("注销账号");
                explainView.setText("");
            } else if (item.type == TYPE_DISCLAIMER) {
                titleView.setText("免责声明");
                explainView.setText("");
            } else if (item.type == TYPE_THIRD_SHARE) {
                titleView.setText("第三方共享个人信息清单");
                explainView.setText("");
            } else if (item.type == TYPE_PERSONAL_LIST) {
                titleView.setText("个人信息收集清单");
                explainView.setText("");
            } else if (item.type == TYPE_PRIVACY_POLICY_SETTINGS) {
                titleView.setText("隐私权政策设置");
                explainView.setText("");
            } else if (item.type == TYPE_SWITCH_JOIN_STAR) {
                // Status 0 and 1 have their own labels; any other value, including 2, falls back
                // to the third label.
                int status = SecretConfig.joinStarStatus;
                String des = "(后三个字加*)";
                if (status == 0) {
                    des = "(全部加*)";
                } else if (status == 1) {
                    des = "(前两个字加*)";
                }
                titleView.setText("设置股票加*样式" + des);
                explainView.setText("");
            } else if (item.type == TYPE_CHECK_UPGRADE) {
                titleView.setText("软件升级");
                explainView.setText("");
            } else {
                titleView.setText("--");
                explainView.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            Context context = itemView.getContext();
            // Rows that only open a page or screen are handled here; every other type goes to the
            // activity through the listener.
            if (item != null) {
                if (item.type == TYPE_PRIVACY_POLICY) {
                    SchemeUrlHandler.openUrl(context, "velrodor://private/policy");
                } else if (item.type == TYPE_USER_INFO) {
                    showUserInfo(context);
                } else if (item.type == TYPE_PERMISSION_MANAGER) {
                    Intent intent = new Intent(context, PermissionsActivity.class);
                    context.startActivity(intent);
                } else if (item.type == TYPE_PUSH) {
                    AppRouter.openMessageSettings(context);
                } else if (item.type == TYPE_SMALL_WINDOW_PERSONAL) {
                    SchemeUrlHandler.openUrl(context, "https://cdn.vendor.example/AppPersonality/index.html");
                } else if (item.type == TYPE_ABOUT) {
                    context.startActivity(new Intent(context, SettingsAboutActivity.class));
                } else if (item.type == TYPE_DEBUG) {
                    context.startActivity(new Intent(context, SecretActivity.class));
                } else if (item.type == TYPE_USER_AGREEMENT) {
                    SchemeUrlHandler.openUrl(context, "https://cdn.vendor.example/acm/202003/gptyhfwxy/index.html");
                } else if (item.type == TYPE_PERSONAL_LIST) {
                    SchemeUrlHandler.openUrl(context, "https://files.vendor.example/ADR_Dist/personal_info_list.html");
                } else if (item.type == TYPE_THIRD_SHARE) {
                    SchemeUrlHandler.openUrl(context, "https://cdn.vendor.example/acm/202003/gnnysqzc/table-sdk.html");
                } else if (item.type == TYPE_DISCLAIMER) {
                    SchemeUrlHandler.openUrl(context, "https://cdn.vendor.example/acm/201904/gnnmzsm/index.html");
                } else {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            }
        }
    }

    /**
     * Holds the current rows and creates one of two holder kinds based on each row's type.
     */
    private static class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ItemClickListener listener;
        private List<SettingItem> items;

        private SettingsAdapter() {
            items = new ArrayList<>();
        }

        /**
         * Linear scan that returns the first position with the given type, or -1 when the type is
         * not in the list.
         */
        public int indexOfItem(int type) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).type == type) {
                    return i;
                }
            }
            return -1;
        }

        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Copies the given rows into the adapter's own list; null leaves the list empty. It then
         * rebinds everything.
         */
        public void setItems(List<SettingItem> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The row type itself is the view type, which is why onCreateViewHolder can branch on the
         * type constants.
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SwitchViewHolder) {
                ((SwitchViewHolder) holder).bind(items.get(position));
            } else if (holder instanceof NormalViewHolder) {
                ((NormalViewHolder) holder).bind(items.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only these four types get the switch layout; every other type, including unknown
            // ones, gets the plain layout.
            if (viewType == TYPE_SMALL_WINDOW || viewType == TYPE_SMALL_WINDOW_SHOT
                    || viewType == TYPE_APP_TEXT_SIZE || viewType == TYPE_DEBUG_MODE) {
                return new SwitchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_item_switch_view, parent, false), listener);
            } else {
                return new NormalViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_item_normal_view, parent, false), listener);
            }
        }
    }
}
