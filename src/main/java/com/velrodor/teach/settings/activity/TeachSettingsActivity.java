/*
 * Shows a settings list built from a string array resource and reacts to taps on its entries.
 * onCreate builds the adapter, then pushes the current cache size and a "V"-prefixed version label
 * into it. Taps come back through onItemClick, which dispatches on each item's type. An upgrade
 * check runs through an UpgradeManager whose three callbacks each clear the upgrading flag, and
 * onDestroy cancels the latest manager created by checkUpgrade.
 */
package com.velrodor.teach.settings.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.util.AppContext;
import app.common.CacheUtils;
import com.velrodor.base.utils.NetworkUtil;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.upgrade.UpgradeManager;
import com.velrodor.teach.R;
import com.velrodor.teach.router.TeachRouter;
import com.velrodor.teach.settings.adapter.TeachSettingAdapter;
import com.velrodor.user.adapter.UserItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页
 */
public class TeachSettingsActivity extends BaseActivity implements View.OnClickListener, UpgradeManager.UpgradeListener, TeachSettingAdapter.OnItemClickListener {
    private TeachSettingAdapter settingAdapter;
    private UpgradeManager upgrader;
    /**
     * True from the start of a check until onUpgrade, onNoNewVersion or onFailure runs; while it
     * is set, further taps on the upgrade entry do nothing.
     */
    private boolean upgrading = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.teach_settings_activity);

        findViewById(R.id.teach_back_btn).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.teach_settings_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this activity as its click listener, so row taps arrive in onItemClick.
        settingAdapter = new TeachSettingAdapter(buildItems(), this);
        recyclerView.setAdapter(settingAdapter);
        recyclerView.addItemDecoration(new UserItemDecoration(this, new UserItemDecoration.SpaceCallback() {
            @Override
            public boolean isGroupBoundary(int position) {
                // Only the item at position 1 is reported to the decoration as a group boundary.
                return position == 1;
            }
        }));

        // This must come after the adapter exists: setCacheSize writes into the type 1 item and
        // setVersionCode into the type 2 item, and each does nothing if the array has no such
        // entry.
        settingAdapter.setCacheSize(CacheUtils.getCacheSize(this));
        String versionName = AppContext.getVersionName(this);
        settingAdapter.setVersionCode(TextUtils.concat("V", versionName));
    }

    private List<TeachSettingAdapter.SettingItem> buildItems() {
        // Each array entry is a JSON string that SettingItem parses into type, title and explain.
        String[] strings = getResources().getStringArray(R.array.teach_settings_list);
        List<TeachSettingAdapter.SettingItem> items = new ArrayList<>(strings.length);
        for (String string : strings) {
            TeachSettingAdapter.SettingItem settingItem = new TeachSettingAdapter.SettingItem(string);
            items.add(settingItem);
        }
        return items;
    }

    @Override
    protected void onDestroy() {
        if (upgrader != null) {
            upgrader.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.teach_back_btn) {
            finish();
        }
    }

    @Override
    public void onItemClick(TeachSettingAdapter.SettingItem item) {
        // Only types 1, 2 and 3 are handled; any other type is ignored.
        switch (item.type) {
            case 1:
                // Reads the size last stored through setCacheSize. A zero size shows a toast
                // instead of clearing, and after a clear the item is set to 0, so a second tap
                // takes the toast branch.
                if (item.cacheSize == 0) {
                    Toast.makeText(this, R.string.teach_settings_no_cache, Toast.LENGTH_SHORT).show();
                } else {
                    CacheUtils.clearCache(this);
                    settingAdapter.setCacheSize(0);
                }
                break;
            case 2:
                checkUpgrade();
                break;
            case 3:
                TeachRouter.open(this);
                break;
        }
    }

    private void checkUpgrade() {
        // 0 表示无网络
        if (NetworkUtil.getNetworkType(this) == 0) {
            Toast.makeText(this, R.string.up_common_upgrade_no_network, Toast.LENGTH_SHORT).show();
        } else if (!upgrading) {
            upgrading = true;
            // A new manager replaces the one in the field, so onDestroy cancels only the latest.
            upgrader = new UpgradeManager(this, this);
            upgrader.check();
        }
    }

    @Override
    public void onUpgrade(UpgradeManager.UpgradeInfo info) {
        upgrading = false;
        // Passes the result's URL, title, version name, description and forced flag to
        // TeachRouter.openUpgrade.
        TeachRouter.openUpgrade(this, info.url, info.title, info.versionName, info.description, info.forced);
    }

    @Override
    public void onNoNewVersion() {
        upgrading = false;
        Toast.makeText(this, R.string.teach_settings_version_no_newer, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure() {
        upgrading = false;
        Toast.makeText(this, R.string.teach_settings_version_check_failure, Toast.LENGTH_SHORT).show();
    }
}
