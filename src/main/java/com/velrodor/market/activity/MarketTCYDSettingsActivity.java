/*
 * Lets a signed-in user switch a list of alarm options on and off and save the changes through
 * AlarmApi. Each Option has two flags: checked is the state shown on screen, and enabled is the
 * state last loaded or saved. An item counts as changed when the two differ, and that count drives
 * both the save button and the exit prompt. loadSettings fills the list and switches among
 * loading, content, empty and network-error views, while saveSettings sends only the changed
 * items. Leaving through the back button or key goes through confirmExit. When nothing has
 * changed, it returns the master switch state as "status" in the result.
 */
package com.velrodor.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPSwitchView;
import app.compat.ResourceUtils;
import db.AlarmApi;
import db.AlarmResult;
import model.Option;
import res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import user.UserManager;
import com.velrodor.common.widget.AlertDialogWrapper;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MarketTCYDSettingsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout contentLayout;
    private TextView saveButton;
    private UPSwitchView selectAllSwitch;
    private RecyclerView recyclerView;
    private SettingsAdapter adapter;
    private UPEmptyView emptyView;
    private ProgressBar progressBar;
    /**
     * Shared by the adapter and every view holder, which index into it by position. It is cleared
     * at the start of each load.
     */
    private List<Option> items = new ArrayList<>();
    /**
     * Set in onDestroy so that API callbacks skip UI work after the activity is gone.
     */
    private boolean activityDestroyed = false;
    private List<Option> changedItems = new ArrayList<>();

    private void confirmExit() {
        // With changes, the user chooses between discarding, which finishes without setting a
        // result, and saving, which finishes with a result only if the save succeeds.
        if (getChangedItems().size() > 0) {
            AlertDialogWrapper builder = new AlertDialogWrapper(this);
            builder.setMessage(getString(StringRes.tcydUnsavedTip));
            builder.setNegativeButton(getString(StringRes.tcydDiscard), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            builder.setPositiveButton(getString(StringRes.tcydSave), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveSettings(true);
                }
            });
            builder.show();
        } else {
            finishWithResult();
        }
    }

    private List<Option> getChangedItems() {
        changedItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // Example: an item loaded with checked=true and enabled=true is toggled off, so it is
            // listed; toggling it back on removes it again.
            if (items.get(i).checked != items.get(i).enabled) {
                changedItems.add(items.get(i));
            }
        }
        return changedItems;
    }

    private void loadSettings() {
        items.clear();
        // Without a user the list is emptied and no request or loading view is shown.
        if (UserManager.getUser(this) == null) {
            return;
        }
        showLoading();
        AlarmApi.queryMsgCenter(this, UserManager.getUser(this).uid, 2, new AlarmApi.Callback() {
            @Override
            public void onResult(AlarmResult result) {
                if (activityDestroyed) {
                    return;
                }
                if (result.isSuccess()) {
                    // The master switch follows the server's total flag even when the option list
                    // comes back empty.
                    selectAllSwitch.setChecked(result.isTotalEnabled());
                    if (result.getAlarmTypes() != null && result.getAlarmTypes().size() > 0) {
                        List<Option> options = result.getAlarmTypes();
                        for (Option item : options) {
                            // Records the loaded state as the baseline, so right after a load
                            // nothing counts as changed.
                            item.enabled = item.checked;
                        }
                        items.addAll(options);
                        adapter.notifyDataSetChanged();
                        showContent();
                    } else {
                        showEmpty();
                    }
                } else {
                    showNetworkError();
                }
            }
        });
    }

    private void saveSettings(final boolean finish) {
        progressBar.setVisibility(View.VISIBLE);
        // Sends only the items whose checked differs from enabled, so an unchanged list sends an
        // empty list.
        AlarmApi.updateMsgCenter(this, UserManager.getUser(this).uid, 2, getChangedItems(), new AlarmApi.Callback() {
            @Override
            public void onResult(AlarmResult result) {
                // The progress bar is hidden before the destroyed check.
                progressBar.setVisibility(View.GONE);
                if (activityDestroyed) {
                    return;
                }
                // The master switch is reset from the result on failure as well as on success.
                selectAllSwitch.setChecked(result.isTotalEnabled());
                if (result.isSuccess()) {
                    for (Option item : items) {
                        // Once the save succeeds, the new states become the baseline. This empties
                        // the changed list and disables the save button.
                        item.enabled = item.checked;
                    }
                    updateSaveButton();
                    ToastUtil.makeText(MarketTCYDSettingsActivity.this, StringRes.tcydSaveSuccess, Toast.LENGTH_SHORT).show();
                    if (finish) {
                        finishWithResult();
                    }
                } else {
                    ToastUtil.makeText(MarketTCYDSettingsActivity.this, StringRes.tcydSaveFailed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // The caller reads the master switch state from the "status" extra.
        data.putExtra("status", selectAllSwitch.isChecked());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void updateSaveButton() {
        // Both the enabled state and the text color depend on whether any item differs from its
        // baseline.
        saveButton.setEnabled(getChangedItems().size() > 0);
        saveButton.setTextColor(getChangedItems().size() > 0 ? ResourceUtils.getColor(this, ColorRes.saveTextEnabled)
                : ResourceUtils.getColor(this, ColorRes.saveTextDisabled));
    }

    protected void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    protected void showEmpty() {
        contentLayout.setVisibility(View.GONE);
        // The retry button reloads from the server. The network-error view below offers the same
        // retry.
        emptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeData, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSettings();
            }
        });
        progressBar.setVisibility(View.GONE);
    }

    protected void showNetworkError() {
        contentLayout.setVisibility(View.GONE);
        emptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSettings();
            }
        });
        progressBar.setVisibility(View.GONE);
    }

    protected void showLoading() {
        contentLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.tcydBack) { // 根据是否有改变的选中状态弹窗
            confirmExit();
        } else if (id == IdRes.tcydSave) {  //保存选择
            saveSettings(false);
        } else if (id == IdRes.tcydSwitchAll) {  //全选
            // The master switch is flipped first, and every item is then set to its new state.
            // Items whose baseline differs now count as changed.
            selectAllSwitch.setChecked(!selectAllSwitch.isChecked());
            for (Option item : items) {
                item.checked = selectAllSwitch.isChecked();
            }
            adapter.notifyDataSetChanged();
            updateSaveButton();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.marketTcydSettingsActivity);

        findViewById(IdRes.tcydBack).setOnClickListener(this);
        contentLayout = findViewById(IdRes.tcydContent);
        saveButton = findViewById(IdRes.tcydSave);
        saveButton.setOnClickListener(this);
        // Runs while items is still empty, so the save button starts disabled.
        updateSaveButton();
        selectAllSwitch = findViewById(IdRes.tcydSwitchAll);
        selectAllSwitch.setOnClickListener(this);
        recyclerView = findViewById(IdRes.tcydList);
        emptyView = findViewById(IdRes.tcydEmpty);
        progressBar = findViewById(IdRes.tcydProgress);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new SettingsAdapter());
        loadSettings();
    }

    @Override
    protected void onDestroy() {
        activityDestroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to confirmExit and is not passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private class SettingsAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.marketTcydSettingsItem, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private UPSwitchView switchView;
        /**
         * Stored at bind time so a click updates the option this row currently shows.
         */
        private int position;

        ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.tcydItemTitle);
            switchView = itemView.findViewById(IdRes.tcydItemSwitch);
            switchView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(Option item, int position) {
            this.position = position;
            titleView.setText(item.name);
            switchView.setChecked(item.checked);
        }

        @Override
        public void onClick(View v) {

            boolean isAnyChecked = false;
            // Clicking either the row or its switch flips the option and keeps the switch in step
            // with it.
            items.get(position).checked = !items.get(position).checked;
            switchView.setChecked(items.get(position).checked);
            // the master switch is on as long as at least one item is on
            for (Option item : items) {
                if (item.checked) {
                    isAnyChecked = true;
                    break;
                }
            }
            // The master switch is only changed when its state actually differs.
            if (isAnyChecked != selectAllSwitch.isChecked()) {
                selectAllSwitch.setChecked(isAnyChecked);
            }
            // Refreshes the save button because this click may have created or undone a change.
            updateSaveButton();
        }
    }
}
