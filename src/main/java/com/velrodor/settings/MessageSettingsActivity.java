/*
 * Shows and edits the user's message push settings, one switch per notice type, next to a
 * push-frequency view; changes are saved in a batch. Loading runs loadData, then
 * fetchPushSettings, then bindItems, which fills two index-aligned lists: settingItems, sent to
 * the server, and uiItems, shown by the adapter. A row counts as changed when its remembered flag
 * differs from autoLogin. Saving sends the changed rows and submits the frequency; when an exit
 * was requested, checkFinish closes the page on its second completion. Types 11 and 32 open their
 * own settings pages and save from the returned result.
 */
package com.velrodor.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppRouter;
import app.common.AppUtils;
import app.message.MessageListUtils;
import app.stat.TeachStatManager;
import app.ui3.RegChannelManager;
import app.user.model.LoginParams;
import app.messagesettings.MessageDividerDecoration;
import app.messagesettings.MessageSettingsAdapter;
import app.callback2.SyncTasks;
import push.message.MessageListener;
import push.message.MessageState;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollView;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.AlertDialogWrapper;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.activity.MarketTCYDSettingsActivity;
import com.velrodor.market.alarm.activity.MarketSelfSelectedAlarmSettingsActivity;
import com.velrodor.settings.view.MessagePushTimeSettingView;
import com.velrodor.teach.R;

import db.AlarmApi;
import db.AlarmResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import app.pushsetting.api.FrequencyApi;
import app.pushsetting.api.ResultCallback;

import app.pushsetting.model.PushSettingData;

import app.toast.ToastUtil;

import app.util.AppContext;

public class MessageSettingsActivity extends BaseActivity implements MessageSettingsAdapter.OnItemClickListener, View.OnClickListener, MessagePushTimeSettingView.FrequencyListener, UPPullToRefreshBase.OnRefreshListener {
    /**
     * Server-facing flags, one per row at the same index as uiItems; many methods read both lists
     * with one index, so the two are always filled and cleared together.
     */
    private List<PushSettingData> settingItems = new ArrayList<>();
    private List<LoginParams> uiItems = new ArrayList<>();
    private UPPullToRefreshNestedScrollView refreshView;
    private TextView noticeStatusText;
    private UPEmptyView emptyView;
    private MessagePushTimeSettingView frequencyView;
    private TextView saveButton;
    private ProgressBar progressBar;
    private RecyclerView listView;
    private TextView noticeDescText;
    private MessageSettingsAdapter adapter;
    /**
     * Last seen system notification permission; onResume compares against it to detect a change
     * made outside the app.
     */
    private boolean notificationEnabled;
    /**
     * Set when this page sends the user to system notification settings and cleared when a type 11
     * or 32 page opens; onResume rewrites the rows on return only while it is set.
     */
    private boolean openedSystemSettings;
    private ActivityResultLauncher<Intent> selfAlarmLauncher;
    private ActivityResultLauncher<Intent> tcydLauncher;
    /**
     * False until the first onResume completes, so the logged-out check there skips the very first
     * resume.
     */
    private boolean hasResumed;
    /**
     * Set in onDestroy; the async callbacks check it before touching views or lists.
     */
    private boolean destroyed = false;
    /**
     * pendingFinish asks for the page to close once saving is done; pendingCount counts the
     * checkFinish calls made while that request stands.
     */
    private boolean pendingFinish = false;
    private int pendingCount = 0;

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(intent.getAction())) {
            // A login-state value of 1 closes the page; any other value, including the default -1
            // when the extra is missing, reloads both the list and the frequency view.
            if (intent.getIntExtra("key_login_state", -1) == 1) {
                finish();
            } else {
                loadData();
                if (frequencyView != null) {
                    frequencyView.attachAndLoad();
                }
            }
        }
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase base) {
    }

    @Override
    public void onSaved() {
        // The frequency save reported back, so the button is recomputed and one of the two
        // completions checkFinish waits for is counted.
        refreshSaveButton();
        checkFinish();
    }

    @Override
    public void onChangeStateChanged(boolean enable) {
        refreshSaveButton();
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase upPullToRefreshBase) {
        loadData();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.up_message_iv_back) {
            confirmExit();
        } else if (viewId == R.id.up_message_settings_notice_status_tv) {
            // When notifications are already enabled, a dialog asks first; otherwise system
            // settings open directly and the return is handled in onResume.
            if (notificationEnabled) {
                showPermissionDialog();
            } else {
                openedSystemSettings = true;
                TeachStatManager.trackPageView("wd009002");
                AppUtils.openNotificationSettings(MessageSettingsActivity.this);
            }
        } else if (viewId == R.id.up_message_settings_save) {
            // Save-button path: pendingFinish is false, so the page stays open after saving.
            resetPendingState(false);
            saveAll();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.setStatusBarColor(getWindow(), getResources().getColor(R.color.up_common_brand_color_new));
        setContentView(R.layout.up_message_settings_activity);
        refreshView = findViewById(R.id.up_message_settings_refresh);
        refreshView.setOnRefreshListener(this);
        noticeStatusText = findViewById(R.id.up_message_settings_notice_status_tv);
        noticeDescText = findViewById(R.id.up_message_settings_notice_desc_tv);
        emptyView = findViewById(R.id.up_message_settings_empty_view);
        saveButton = findViewById(R.id.up_message_settings_save);
        // Stays disabled until refreshSaveButton finds an unsaved change.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(this);

        progressBar = findViewById(R.id.up_message_settings_progress_bar);
        findViewById(R.id.up_message_iv_back).setOnClickListener(this);
        noticeStatusText.setOnClickListener(this);

        frequencyView = (MessagePushTimeSettingView) findViewById(R.id.up_message_settings_frequency_view);
        frequencyView.setFrequencyClick(this);
        frequencyView.attachAndLoad();
        listView = (RecyclerView) findViewById(R.id.up_message_settings_list);
        // The list sits inside a nested scroll view, so its own nested scrolling is turned off.
        listView.setNestedScrollingEnabled(false);
        listView.setHasFixedSize(true);
        listView.addItemDecoration(new MessageDividerDecoration(this, new MessageDividerDecoration.DividerCallback() {
            @Override
            public boolean isGroupEnd(int pos) {
                return pos == RecyclerView.NO_POSITION;
            }

            @Override
            public boolean isHidden(int pos) {
                // Suppresses the divider after the last row.
                return pos == adapter.getItemCount() - 1;
            }
        }));
        // initAdapter reads the permission and starts loadData, which needs listView and the other
        // views found above.
        initAdapter();
        registerBroadcastReceiver("USER_LOGIN_STATE_CHANGE_ACTION");
        TeachStatManager.trackEnd("xxtzgl");
        // Result launchers are registered in onCreate, before the activity starts, as the Activity
        // Result API requires.
        registerResultLaunchers();
    }

    @Override
    protected void onDestroy() {
        this.destroyed = true;
        // Clearing pendingFinish stops a later onSaved callback, which does not check destroyed,
        // from reaching finish().
        this.resetPendingState(false);
        if (frequencyView != null) {
            frequencyView.dismissHelpPopup();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the default back handling from closing the
        // page before confirmExit decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        if (frequencyView != null) {
            frequencyView.hideFromUser();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the first resume, a missing user id means the user logged out elsewhere, so the
        // page closes.
        if (hasResumed && TextUtils.isEmpty(MessageListUtils.getUserId(this))) {
            finish();
        } else {
            if (frequencyView != null) {
                frequencyView.setVisibleToUser(true);
            }
            boolean openState = AppUtils.areNotificationsEnabled(this);
            // Only a change in system permission since the last check triggers the update below.
            if (notificationEnabled != openState) {
                notificationEnabled = openState;
                updateNoticeStatus();
                // Rows are rewritten only when the user returns from system settings opened from
                // this page, not after the type 11 or 32 pages.
                if (adapter != null && openedSystemSettings) {
                    for (int i = 0; i < uiItems.size(); i++) {
                        // Ordinary types follow the new permission both ways; types 11 and 32 are
                        // only forced off when permission is revoked and keep their own value when
                        // it is granted.
                        if (uiItems.get(i).loginType != 11 && uiItems.get(i).loginType != 32) {
                            uiItems.get(i).remembered = notificationEnabled;
                            settingItems.get(i).enabled = notificationEnabled;
                        } else if (!notificationEnabled) {
                            uiItems.get(i).remembered = false;
                            settingItems.get(i).enabled = false;
                        }
                    }

                    // saveChanged(true) sends every row, not just changed ones, so the server
                    // matches the new permission; pendingFinish false keeps the page open.
                    resetPendingState(false);
                    saveChanged(true);
                    adapter.notifyDataSetChanged();
                    if (!notificationEnabled) {
                        // Losing permission also shuts down alarm types 1 and 2; the callback
                        // ignores the result.
                        disablePushChannels(new int[]{1, 2});
                    }
                }
            }
            hasResumed = true;
        }
    }

    private void initAdapter() {
        // The permission is read before loading so bindItems seeds every row from it.
        notificationEnabled = AppUtils.areNotificationsEnabled(this);
        updateNoticeStatus();
        adapter = new MessageSettingsAdapter(this, getLayoutInflater(), this);
        listView.setAdapter(adapter);
        loadData();
    }

    private void registerResultLaunchers() {
        selfAlarmLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new androidx.activity.result.ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only RESULT_OK results are applied; backing out of the alarm page leaves row
                // type 11 unchanged.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    MessageSettingsActivity.this.onSettingResult(result.getData(), 11);
                }

            }
        });
        tcydLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new androidx.activity.result.ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Same as above for row type 32.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    MessageSettingsActivity.this.onSettingResult(result.getData(), 32);
                }

            }
        });
    }

    private void checkFinish() {
        // Counts only while an exit was requested. After saveAll with pendingFinish true, the list
        // save and the frequency save each call once: the first call sets the count to 1 and the
        // second sets it to 2 and finishes. An empty list save counts immediately.
        if (this.pendingFinish && ++this.pendingCount == 2) {
            this.finish();
        }

    }

    private void confirmExit() {
        // If nothing is unsaved, the page closes at once. Otherwise a dialog appears: the positive
        // button discards the changes and closes, and the negative button saves with pendingFinish
        // true so the page closes after both saves report back.
        if (!this.refreshSaveButton()) {
            this.finish();
        } else {

            final AlertDialogWrapper dialog = new AlertDialogWrapper(this);
            dialog.setTitle(this.getString(R.string.up_message_activity_settings_dialog_tips_title));
            dialog.setMessage(this.getString(R.string.up_message_activity_settings_dialog_tips_message));
            dialog.setPositiveButton(this.getString(R.string.up_message_activity_settings_dialog_tips_cancel), new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    MessageSettingsActivity.this.finish();
                }
            });
            dialog.setNegativeButton(this.getString(R.string.up_message_activity_settings_dialog_tips_confirm), new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    MessageSettingsActivity.this.resetPendingState(true);
                    MessageSettingsActivity.this.saveAll();
                }
            });
            dialog.show();
        }
    }

    private boolean refreshSaveButton() {
        // Also serves confirmExit as the unsaved-changes test, returning true when any row's
        // remembered differs from autoLogin or the frequency view reports a change.
        List<PushSettingData> select = new ArrayList<>();

        for (int i = 0; i < uiItems.size(); i++) {
            if (uiItems.get(i).remembered != uiItems.get(i).autoLogin) {
                select.add(settingItems.get(i));
            }
        }

        boolean batchSaveEnable = !select.isEmpty() || frequencyView.getIsChange();
        saveButton.setEnabled(batchSaveEnable);
        return batchSaveEnable;
    }

    private void fetchPushSettings(final List<MessageState.NoticeInfo> items) {
        // Without a user id the login page opens instead, and this screen is left as showLoading
        // set it.
        if (TextUtils.isEmpty(MessageListUtils.getUserId(this))) {
            AppRouter.openLogin(this);
        } else {
            FrequencyApi.fetchSettings(this, MessageListUtils.getUserId(this), new ResultCallback<PushSettingData>() {
                public void onResult(boolean success, List<PushSettingData> data) {
                    if (!MessageSettingsActivity.this.destroyed) {
                        // Both lists are cleared before rebinding so indexes restart at 0; on
                        // failure they stay empty and the network error view shows.
                        MessageSettingsActivity.this.uiItems.clear();
                        MessageSettingsActivity.this.settingItems.clear();
                        if (success) {
                            MessageSettingsActivity.this.bindItems(items, data);
                        } else {
                            MessageSettingsActivity.this.showNetworkError();
                        }
                    }
                }
            });
        }
    }

    private void loadData() {
        this.showLoading();
        // Syncs the notice catalogue first; its entries become the rows, which are bound only
        // after the user's saved flags are fetched.
        SyncTasks.syncFull(this, MessageListUtils.getUserId(this), RegChannelManager.getChannel(this), new MessageListener() {
            public void onMessage(MessageState state) {
                if (!MessageSettingsActivity.this.destroyed) {
                    if (state.isEnabled()) {
                        MessageSettingsActivity.this.fetchPushSettings(state.getTitle());
                    } else {
                        ToastUtil.makeText(MessageSettingsActivity.this, R.string.up_common_network_error_toast, Toast.LENGTH_SHORT).show();
                        MessageSettingsActivity.this.showNetworkError();
                    }

                    // The pull-to-refresh indicator stops on both outcomes but not on the fetch
                    // that follows.
                    MessageSettingsActivity.this.refreshView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Zeroes the completion counter and sets whether the second completion should close the page;
     * each batch save path calls this before saving.
     */
    private void resetPendingState(boolean need) {
        this.pendingCount = 0;
        this.pendingFinish = need;
    }

    private void saveAll() {
        // The list save and the frequency submit start together; checkFinish counts their
        // completions through saveChanged and onSaved.
        saveChanged(false);
        frequencyView.submitFrequency();
    }

    /**
     * Saves one row changed by a type 11 or 32 page. onSettingResult has already flipped the row;
     * on failure both lists are flipped back and a type-specific toast shows, and on success
     * remembered is set again through setRemembered.
     */
    private void saveItem(final List<PushSettingData> items, final int position, final boolean pushEnabled, final int requestCode) {
        FrequencyApi.saveSettings(this, items, new ResultCallback<Void>() {
            public void onResult(boolean success, List<Void> data) {
                if (!MessageSettingsActivity.this.destroyed) {
                    if (!success) {
                        ((PushSettingData) MessageSettingsActivity.this.settingItems.get(position)).enabled = !pushEnabled;
                        ((LoginParams) MessageSettingsActivity.this.uiItems.get(position)).remembered = !pushEnabled;
                        MessageSettingsActivity.this.adapter.notifyItemChanged(position);
                        ToastUtil.makeText(MessageSettingsActivity.this, requestCode == 11 ? R.string.up_message_alarm_settings_failed_tv : R.string.up_message_yidong_settings_failed_tv, Toast.LENGTH_SHORT).show();
                    } else {
                        ((LoginParams) MessageSettingsActivity.this.uiItems.get(position)).setRemembered(pushEnabled);
                        MessageSettingsActivity.this.adapter.notifyItemChanged(position);
                    }

                    MessageSettingsActivity.this.refreshSaveButton();
                }
            }
        });
    }

    private void disablePushChannels(int[] types) {
        AlarmApi.shutdownAlarms(MessageSettingsActivity.this,
                MessageListUtils.getUserId(MessageSettingsActivity.this), types,
                new AlarmApi.Callback() {
                    @Override
                    public void onResult(AlarmResult result) {

                    }
                });
    }

    private void bindItems(List<MessageState.NoticeInfo> items, List<PushSettingData> data) {
        // A null or empty catalogue shows the empty view; server flags alone never create rows.
        if (items != null && items.size() > 0) {

            List<MessageState.NoticeInfo> frontItems;
            {
                frontItems = new ArrayList<>();
                Iterator<MessageState.NoticeInfo> iterator = items.iterator();
                while (iterator.hasNext()) {
                    MessageState.NoticeInfo item = iterator.next();
                    // Types 10000 and 9 are dropped, and types 11 and 32 are moved to the front in
                    // ascending order, all in the caller's list. Example: types [5, 32, 7, 11, 9]
                    // become [11, 32, 5, 7].
                    if (item.type == 10000 || item.type == 9) {
                        iterator.remove();
                    }
                    if (item.type == 11 || item.type == 32){
                        frontItems.add(item);
                        iterator.remove();
                    }
                }

                if (frontItems.size() > 0){
                    Collections.sort(frontItems, new Comparator<MessageState.NoticeInfo>() {
                        @Override
                        public int compare(MessageState.NoticeInfo o1, MessageState.NoticeInfo o2) {
                            return AppUtils.compareLong(o1.type, o2.type);
                        }
                    });
                    items.addAll(0, frontItems);
                }
            }


            // Each catalogue entry yields one setting and one row at the same index, and both row
            // flags start at notificationEnabled.
            for (int i = 0; i < items.size(); i++) {
                PushSettingData setting = new PushSettingData();
                setting.type = items.get(i).type;
                setting.userId = MessageListUtils.getUserId(this);

                // For types 11 and 32, setting.enabled is not seeded from notificationEnabled; only
                // a matching server entry sets it.
                if (items.get(i).type == 11) {
                    this.uiItems.add(new LoginParams(this.getString(R.string.up_message_activity_alarm_oneself_warn_tv),
                            this.getString(R.string.up_message_activity_alarm_oneself_warn_desc_tv),
                            notificationEnabled, notificationEnabled, 11));
                } else if(items.get(i).type == 32) {
                    this.uiItems.add(new LoginParams(this.getString(R.string.up_message_activity_tcyd_warn_tv),
                            items.get(i).content,
                            notificationEnabled, notificationEnabled, 32));
                } else {
                    setting.enabled = notificationEnabled;
                    this.uiItems.add(new LoginParams(items.get(i).name, items.get(i).content, notificationEnabled, notificationEnabled, items.get(i).type));
                }

                this.settingItems.add(setting);
                // A server entry of the same type overrides the defaults in both lists; if several
                // match, the last one wins.
                if (data != null && data.size() > 0) {
                    for (int k = 0; k < data.size(); ++k) {
                        PushSettingData serverSetting = data.get(k);
                        if (this.settingItems.get(i).type == serverSetting.type) {
                            this.settingItems.get(i).enabled = serverSetting.enabled;
                            this.uiItems.get(i).setRemembered(serverSetting.enabled);
                        }
                    }
                }
            }

            // The adapter is given uiItems only after every row is built.
            adapter.setItems(this.uiItems);
            this.showList();
        } else {
            this.showEmpty();
        }

    }

    /**
     * With unchanged true every row is sent; otherwise only rows whose remembered differs from
     * autoLogin. Having nothing to send still counts as a completed save for checkFinish.
     */
    private void saveChanged(boolean unchanged) {
        final List<PushSettingData> select = new ArrayList<>();

        for (int i = 0; i < uiItems.size(); i++) {
            if (unchanged) {
                select.add(settingItems.get(i));
            } else if (uiItems.get(i).remembered != this.uiItems.get(i).autoLogin) {
                select.add(settingItems.get(i));
            }
        }

        if (select.size() == 0) {
            this.checkFinish();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            FrequencyApi.saveSettings(this, select, new ResultCallback<Void>() {
                public void onResult(boolean success, List<Void> data) {
                    if (!MessageSettingsActivity.this.destroyed) {
                        progressBar.setVisibility(View.GONE);
                        // On failure only a toast shows and checkFinish is not called, so a
                        // requested exit does not happen.
                        if (!success) {
                            ToastUtil.makeText(MessageSettingsActivity.this, R.string.up_message_set_fail_tv, Toast.LENGTH_SHORT).show();
                        } else {
                            // Each sent type is written back to every row with that loginType
                            // before the list redraws, the button is recomputed and the completion
                            // is counted.
                            Iterator<PushSettingData> iterator = select.iterator();
                            while (true) {
                                while (iterator.hasNext()) {
                                    PushSettingData item = iterator.next();

                                    for (int i = 0; i < uiItems.size(); ++i) {
                                        if (item.type == uiItems.get(i).loginType) {
                                            uiItems.get(i).setRemembered(item.enabled);
                                            settingItems.get(i).enabled = item.enabled;
                                        }
                                    }
                                }

                                adapter.notifyDataSetChanged();
                                refreshSaveButton();
                                checkFinish();
                                return;
                            }
                        }

                    }
                }
            });
        }
    }

    private void updateNoticeStatus() {
        if (notificationEnabled) {
            noticeStatusText.setText(getString(R.string.up_message_activity_settings_open));
            noticeDescText.setText(getString(R.string.up_message_activity_settings_notice_open));
        } else {
            noticeStatusText.setText(getString(R.string.up_message_activity_settings_close));
            noticeDescText.setText(getString(R.string.up_message_activity_settings_notice_close));
        }

    }

    private void onSettingResult(Intent data, int requestCode) {
        // Reads the "status" extra, defaulting to false, and applies it to the first row whose
        // loginType equals requestCode; a row that already matches is left alone and nothing is
        // saved.
        if (data != null) {
            boolean pushEnabled = data.getBooleanExtra("status", false);

            for (int i = 0; i < uiItems.size(); ++i) {
                if (uiItems.get(i).loginType == requestCode) {
                    if (uiItems.get(i).remembered != pushEnabled) {
                        settingItems.get(i).enabled = pushEnabled;
                        uiItems.get(i).remembered = pushEnabled;
                        List<PushSettingData> items = new ArrayList<>();
                        items.add(settingItems.get(i));
                        saveItem(items, i, pushEnabled, requestCode);
                    }
                    break;
                }
            }
        }

    }

    private void showPermissionDialog() {
        AlertDialogWrapper builder = new AlertDialogWrapper(this);
        builder.setMessage(getString(R.string.settings_notification_dialog_message_message));
        builder.setPositiveButton(getString(R.string.settings_notification_dialog_message_open), null);
        builder.setNegativeButton(getString(R.string.settings_notification_dialog_message_close), new View.OnClickListener() {
            public void onClick(View v) {
                MessageSettingsActivity.this.openedSystemSettings = true;
                AppUtils.openNotificationSettings(MessageSettingsActivity.this);
                TeachStatManager.trackPageView("wd009003");
            }
        });
        builder.show();
    }

    protected void showList() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    protected void showEmpty() {
        listView.setVisibility(View.GONE);
        // The empty view and the network error view both retry through loadData.
        emptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeData,
                null, new View.OnClickListener() {
            public void onClick(View v) {
                MessageSettingsActivity.this.loadData();
            }
        });
        progressBar.setVisibility(View.GONE);
    }

    protected void showNetworkError() {
        listView.setVisibility(View.GONE);
        emptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork,
                null, new View.OnClickListener() {
            public void onClick(View v) {
                MessageSettingsActivity.this.loadData();
            }
        });
        progressBar.setVisibility(View.GONE);
    }

    protected void showLoading() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(LoginParams item, int position) {
        // Rows cannot be toggled while system notifications are off.
        if (!this.notificationEnabled) {
            ToastUtil.makeText(MessageSettingsActivity.this, R.string.up_message_open_push_remind_tv, Toast.LENGTH_SHORT).show();
        } else {
            // Types 11 and 32 open their own pages, and their results come back through the
            // launchers registered in onCreate.
            if (item.loginType == 11) {
                openedSystemSettings = false;
                final Intent intent = new Intent(this, MarketSelfSelectedAlarmSettingsActivity.class);

                selfAlarmLauncher.launch(intent);
            } else if(item.loginType == 32) {
                openedSystemSettings = false;
                final Intent intent = new Intent(this, MarketTCYDSettingsActivity.class);

                tcydLauncher.launch(intent);
            } else {
                // Ordinary rows flip only locally; nothing is saved until the save button or the
                // exit dialog triggers saveAll.
                settingItems.get(position).enabled = !settingItems.get(position).enabled;
                item.remembered = !item.remembered;
                uiItems.set(position, item);
                adapter.notifyItemChanged(position);
                this.refreshSaveButton();
            }
        }
    }

}
