/*
 * Shows the logged-in user's alarm options as a list of toggle items under one master switch, and
 * saves only the items whose state differs from what the server last returned. loadAlarms queries
 * AlarmApi, drops some ids unless AppPackages.isAllInstalled reports their packages, and records
 * each kept Option's checked value in enabled as the saved baseline. Item taps, the master switch
 * and saves change checked, and getChangedAlarms compares checked with enabled to drive the save
 * button and the exit prompt. A login-state broadcast either finishes the activity or reloads it,
 * and the destroyed flag stops late callbacks from touching views.
 */
package com.velrodor.market.alarm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.common.AppPackages;
import app.common.AppRouter;
import app.fields.ItemViewFactory;
import res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui.item.ClickableItemView;
import app.ui3.ColorIds;
import app.ui3.SchemeUrlHandler;
import app.ui3.UrlConstants;

import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPSwitchView;

import db.AlarmApi;
import db.AlarmResult;

import model.Option;

import java.util.ArrayList;
import java.util.List;

import app.compat.ResourceUtils;

import user.UserManager;

import account.UserInfo2;

import com.velrodor.common.widget.AlertDialogWrapper;
import app.toast.ToastUtil;

import app.util.AppContext;

public class MarketSelfSelectedAlarmSettingsActivity extends AppCompatActivity implements ClickableItemView.ClickListener, View.OnClickListener {
    /**
     * Parallel to alarmItems: the view at index i shows alarmItems[i], and the position each view
     * reports indexes both lists, so the two must be filled in the same order.
     */
    private List<ClickableItemView> itemViews = new ArrayList<>();
    /**
     * Each Option's checked is the state on screen and enabled is the last loaded or saved state;
     * the item counts as changed while the two differ.
     */
    private List<Option> alarmItems = new ArrayList<>();
    private LinearLayout listContainer;
    private UPEmptyView emptyView;
    private View loadingView;
    private TextView statusView;
    private UPSwitchView alarmSwitch;
    private TextView saveButton;
    /**
     * Set on each load; saveAlarms sends its uid with the update request.
     */
    private UserInfo2 loginUser;
    private BroadcastReceiver loginReceiver;
    /**
     * Set in onDestroy so that AlarmApi callbacks arriving after teardown return before touching
     * views.
     */
    private boolean destroyed = false;
    /**
     * Reused buffer: each getChangedAlarms call clears and refills this same list, so a list
     * returned earlier changes on the next call.
     */
    private List<Option> changedItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.setStatusBarColor(getWindow(), getResources().getColor(ColorIds.status_bar_background));
        setContentView(LayoutRes.self_selected_alarm_settings_activity);
        // Views must be bound before the receiver is registered and before loadAlarms runs,
        // because both paths use listContainer and the state views.
        initView();
        registerLoginReceiver();
        loadAlarms();
    }

    @Override
    protected void onDestroy() {
        unregisterLoginReceiver();
        // Callbacks still pending from AlarmApi check this flag and return early.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to confirmExit and super is not called, so the prompt decides whether the
        // activity finishes and with what result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onItemClick(ClickableItemView itemView, boolean drawable, int position) {
        // Ids other than 1005 and 1006 keep isInstalled true and simply toggle. For those two ids
        // a missing package changes the tap: a tap on the drawable forces the item off, and any
        // other tap opens the channel URL or the vipTransferUrl fallback. Example: id 1005 with
        // isAllInstalled(this, 9) false and drawable true gives checked = false.
        boolean isInstalled = true;
        String url = null;
        if (alarmItems.get(position).id == 1005) {
            isInstalled = AppPackages.isAllInstalled(this, 9);
            url = AppPackages.getChannelOrDefault(this, 9, UrlConstants.vipTransferUrl);
        } else if (alarmItems.get(position).id == 1006) {
            isInstalled = AppPackages.isAllInstalled(this, 8);
            url = AppPackages.getChannelOrDefault(this, 8, UrlConstants.vipTransferUrl);
        }
        if (!isInstalled) {
            if (drawable) {
                setItemChecked(itemView, position, false);
            } else {
                SchemeUrlHandler.openUrl(this, url);
            }
        } else {
            setItemChecked(itemView, position, !alarmItems.get(position).checked);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes.title_back) {
            confirmExit();
        } else if (i == IdRes.save_button) {
            saveAlarms(false);
        } else if (i == IdRes.alarm_switch) {
            // The view is flipped first and its new state is then read back as the value applied
            // to every item.
            alarmSwitch.setChecked(!alarmSwitch.isChecked());
            boolean isChecked = alarmSwitch.isChecked();
            statusView.setText(getString(isChecked ? StringRes.alarm_switch_on : StringRes.alarm_switch_off));
            for (int index = 0; index < alarmItems.size(); index++) {
                // Items 1005 and 1006 whose packages are missing are forced off whatever the
                // switch says. Every other item takes the switch state.
                if ((alarmItems.get(index).id == 1005 && !AppPackages.isAllInstalled(this, 9))
                        || (alarmItems.get(index).id == 1006 && !AppPackages.isAllInstalled(this, 8))) {
                    if (alarmItems.get(index).checked) {
                        alarmItems.get(index).checked = false;
                        itemViews.get(index).setViewChecked(false);
                    }
                } else {
                    alarmItems.get(index).checked = isChecked;
                    itemViews.get(index).setViewChecked(isChecked);
                }
            }
            updateSaveButton();
        }
    }

    /**
     * position is the index in alarmItems, which onItemClick and setItemChecked use to find the
     * Option.
     */
    private void addItemView(ViewGroup parent, Option item, int position) {
        ClickableItemView itemView = ItemViewFactory.createItemView(this, item);
        itemView.setPosition(position);
        itemView.setCallback(this);
        itemViews.add(itemView);
        parent.addView(itemView);
    }

    private void confirmExit() {
        // Pending changes open a dialog. "Exit without save" finishes without calling setResult,
        // so the caller gets the default cancelled result. "Save and exit" returns a result only
        // if the save succeeds.
        if (getChangedAlarms().size() > 0) {
            AlertDialogWrapper builder = new AlertDialogWrapper(this);
            builder.setTitle(getString(StringRes.unsaved_changes_message));
            builder.setNegativeButton(getString(StringRes.exit_without_save), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            builder.setPositiveButton(getString(StringRes.save_and_exit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAlarms(true);
                }
            });
            builder.show();
        } else {
            // No changes, so the current switch state is returned at once.
            returnResult();
        }
    }

    private List<Option> getChangedAlarms() {
        changedItems.clear();
        for (int i = 0; i < alarmItems.size(); i++) {
            // Example: an item loaded with enabled = true and then unchecked by the user has
            // checked = false, so it is listed. Toggling it back removes it again.
            if (alarmItems.get(i).checked != alarmItems.get(i).enabled) {
                changedItems.add(alarmItems.get(i));
            }
        }
        return changedItems;
    }

    private void registerLoginReceiver() {
        // The null check prevents a second registration. onDestroy unregisters the receiver and
        // clears the field.
        if (loginReceiver == null) {
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(intent.getAction())) {
                        int loginState = intent.getIntExtra("key_login_state", -1);
                        // A state of 1 closes the screen. Any other value, including the -1
                        // default when the extra is missing, reloads the list for the current
                        // user.
                        if (loginState == 1) {
                            finish();
                        } else {
                            loadAlarms();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("USER_LOGIN_STATE_CHANGE_ACTION");
            registerReceiver(loginReceiver, filter);
        }
    }

    private void loadAlarms() {
        // The views and both lists are cleared first so that a reload through a retry, the
        // receiver or a new login does not duplicate rows.
        listContainer.removeAllViews();
        alarmItems.clear();
        itemViews.clear();
        loginUser = UserManager.getLoginUser(this);
        if (loginUser == null) {
            showLoginPrompt();
        } else {
            showLoading();
            // The callback may run after the user leaves, hence the destroyed check. Only a
            // successful result replaces the list; a failure shows the network error view with a
            // retry button.
            AlarmApi.queryMsgCenter(this, loginUser.uid, 1, new AlarmApi.Callback() {
                @Override
                public void onResult(AlarmResult result) {
                    if (destroyed) {
                        return;
                    }
                    if (result.isSuccess()) {
                        // The master switch is set from the server total even when no items
                        // survive filtering.
                        updateSwitchState(result.isTotalEnabled());
                        // This local list shadows the field; kept items are copied into the field
                        // through the qualified this below.
                        List<Option> alarmItems = new ArrayList<>();
                        List<Option> types = result.getAlarmTypes();
                        if (types != null && !types.isEmpty()) {
                            for (Option option : types) {
                                // Null entries are skipped. Ids 1005, 1006 and 1007 are kept only
                                // when AppPackages.isAllInstalled returns true for 9, 8 and 22 in
                                // turn; every other id is kept.
                                if (option != null) {
                                    int alarmId = option.id;
                                    if (alarmId == 1005) {
                                        boolean isInstalled = AppPackages.isAllInstalled(MarketSelfSelectedAlarmSettingsActivity.this, 9);
                                        if (isInstalled) {
                                            alarmItems.add(option);
                                        }
                                    } else if (alarmId == 1006) {
                                        boolean isInstalled = AppPackages.isAllInstalled(MarketSelfSelectedAlarmSettingsActivity.this, 8);
                                        if (isInstalled) {
                                            alarmItems.add(option);
                                        }
                                    } else if (alarmId == 1007) {
                                        boolean isInstalled = AppPackages.isAllInstalled(MarketSelfSelectedAlarmSettingsActivity.this, 22);
                                        if (isInstalled) {
                                            alarmItems.add(option);
                                        }
                                    } else {
                                        alarmItems.add(option);
                                    }
                                }
                            }
                        }
                        if (!alarmItems.isEmpty()) {
                            for (int index = 0; index < alarmItems.size(); index++) {
                                Option item = alarmItems.get(index);
                                // Copying checked into enabled sets the baseline, so a fresh load
                                // starts with no changes and the save button stays disabled.
                                item.enabled = item.checked;
                                MarketSelfSelectedAlarmSettingsActivity.this.alarmItems.add(item);
                                // index counts kept items only, so positions stay contiguous after
                                // filtering.
                                addItemView(listContainer, item, index);
                            }
                            showList();
                        } else {
                            showEmpty();
                        }
                    } else {
                        showNetworkError();
                    }
                }
            });
        }
    }

    private void saveAlarms(final boolean returnOnSave) {
        loadingView.setVisibility(View.VISIBLE);
        // Only the changed items are sent, and the loading overlay blocks the screen until the
        // callback runs.
        AlarmApi.updateMsgCenter(this, loginUser.uid, 1, getChangedAlarms(), new AlarmApi.Callback() {
            @Override
            public void onResult(AlarmResult result) {
                // The overlay is hidden before the destroyed check, so it is cleared even on a
                // late callback.
                loadingView.setVisibility(View.GONE);
                if (destroyed) {
                    return;
                }
                // The switch follows the server's total state on success and on failure alike.
                alarmSwitch.setChecked(result.isTotalEnabled());
                if (result.isSuccess()) {
                    for (Option item : alarmItems) {
                        // A successful save makes the current states the new baseline, so
                        // getChangedAlarms returns nothing and the save button disables.
                        item.enabled = item.checked;
                    }
                    updateSaveButton();
                    ToastUtil.makeText(MarketSelfSelectedAlarmSettingsActivity.this, StringRes.save_success, Toast.LENGTH_SHORT).show();
                    // Reached with true only from the save-and-exit dialog button. After a failed
                    // save the activity stays open.
                    if (returnOnSave) {
                        returnResult();
                    }
                } else {
                    ToastUtil.makeText(MarketSelfSelectedAlarmSettingsActivity.this, StringRes.save_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void returnResult() {
        Intent intent = new Intent();
        // The caller receives the master switch state under "status" with RESULT_OK.
        intent.putExtra("status", alarmSwitch.isChecked());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void updateSwitchState(boolean isChecked) {
        alarmSwitch.setChecked(isChecked);
        statusView.setText(getString(isChecked ? StringRes.alarm_switch_on : StringRes.alarm_switch_off));
        // The first successful load attaches the switch's click handling; later loads attach it
        // again.
        alarmSwitch.setOnClickListener(this);
    }

    private void updateSaveButton() {
        // Enabled and in the primary color only while at least one item differs from its baseline;
        // otherwise it shows the disabled color.
        saveButton.setEnabled(getChangedAlarms().size() > 0);
        saveButton.setTextColor(getChangedAlarms().size() > 0 ?
                ResourceUtils.getColor(this, ColorRes.color_text_primary) : ResourceUtils.getColor(this, ColorRes.color_text_disabled));
    }

    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    private void initView() {
        findViewById(IdRes.title_back).setOnClickListener(this);
        emptyView = findViewById(IdRes.empty_view);
        loadingView = findViewById(IdRes.loading_view);
        saveButton = findViewById(IdRes.save_button);
        saveButton.setOnClickListener(this);
        // No items are loaded yet at this point, so the button starts disabled.
        updateSaveButton();
        statusView = findViewById(IdRes.switch_status_text);
        alarmSwitch = findViewById(IdRes.alarm_switch);
        listContainer = findViewById(IdRes.list_container);
        listContainer.removeAllViews();
        listContainer.setVisibility(View.VISIBLE);
    }

    public void setItemChecked(ClickableItemView itemView, int position, boolean checked) {
        alarmItems.get(position).checked = checked;
        itemView.setViewChecked(alarmItems.get(position).checked);

        // 开关切换显示状态
        boolean switchChecked = false;
        for (int i = 0; i < alarmItems.size(); i++) {
            if (alarmItems.get(i).checked) {
                switchChecked = true;
                break;
            }
        }
        if (switchChecked != alarmSwitch.isChecked()) {
            alarmSwitch.setChecked(switchChecked);
        }
        updateSaveButton();
    }

    protected void showList() {
        listContainer.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    protected void showEmpty() {
        listContainer.setVisibility(View.GONE);
        // Both the empty-data and the network-error views offer a button that calls loadAlarms
        // again.
        emptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeData, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAlarms();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    protected void showNetworkError() {
        listContainer.setVisibility(View.GONE);
        emptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAlarms();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    protected void showLoading() {
        listContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void showLoginPrompt() {
        listContainer.setVisibility(View.GONE);
        emptyView.showWithDescription(UPEmptyView.UPEmptyType.UPEmptyTypeData,
                getString(StringRes.login_prompt_message), getString(StringRes.login_prompt_action));
        // The login prompt's button opens the login screen; the list is only reloaded through the
        // login broadcast receiver.
        emptyView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openLogin(MarketSelfSelectedAlarmSettingsActivity.this);
            }
        });
        loadingView.setVisibility(View.GONE);
    }

}
