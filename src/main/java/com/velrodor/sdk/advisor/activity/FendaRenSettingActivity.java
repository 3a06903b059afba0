/*
 * Shows three on/off settings for one group, taking the title, group_id and the group, count and
 * private flags from intent extras, with each flag defaulting to false. Each row is a SettingItem
 * rendered by SettingViewHolder inside an AdvisorAdapterListView. A user tap on a switch calls
 * GroupApi.setGroupConfig with the item's type and 1 or 0, and sets settingChanged. Leaving
 * through the back key or the title back button returns RESULT_OK with "setting_change" carrying
 * that flag.
 */
package com.velrodor.sdk.advisor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velrodor.sdk.advisor.widget.AdvisorAdapterListView;

import java.util.ArrayList;
import java.util.List;

import advisor.im.LayoutRes;
import advisor.im.ResourceIds;

import app.chat.util.ImLog;
import app.group.GroupApi;

import user.UserManager;

import account.UserInfo2;

/**
 * 圈子聊天设置界面
 */
public class FendaRenSettingActivity extends AdvisorBaseActivity implements View.OnClickListener {
    private TextView titleView;
    private SettingListAdapter settingAdapter;
    private String groupId;
    /**
     * Reset in onCreate and set after any user tap on a switch, even when setGroupConfig sends
     * nothing because there is no user id.
     */
    private boolean settingChanged;

    /**
     * Builds the same result as the title back button, so the caller receives setting_change on
     * either exit path.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("setting_change", settingChanged);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.title_back) {
            Intent intent = new Intent();
            intent.putExtra("setting_change", settingChanged);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Missing extras leave the title null, so it becomes "--设置", and all three switches start off.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingChanged = false;
        String title = null;
        boolean groupEnable = false;
        boolean countEnable = false;
        boolean privateEnable = false;
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            this.groupId = intent.getStringExtra("group_id");
            groupEnable = intent.getBooleanExtra("group", false);
            countEnable = intent.getBooleanExtra("count", false);
            privateEnable = intent.getBooleanExtra("private", false);
        }
        setContentView(LayoutRes.advisor_chat_setting_layout);
        findViewById(ResourceIds.title_back).setOnClickListener(this);
        titleView = findViewById(ResourceIds.title_text);
        AdvisorAdapterListView listView = findViewById(ResourceIds.setting_list);
        settingAdapter = new SettingListAdapter();
        listView.setAdapter(settingAdapter);
        titleView.setText((TextUtils.isEmpty(title) ? "--" : title) + "设置");
        List<SettingItem> items = new ArrayList<>();
        // Item types 1, 2 and 3 are passed unchanged as the config type in setGroupConfig.
        items.add(new SettingItem(1, "是否开启群聊", groupEnable));
        items.add(new SettingItem(2, "是否展示群聊人数", countEnable));
        items.add(new SettingItem(3, "是否开启私聊", privateEnable));
        settingAdapter.setItems(items);
    }

    /**
     * A plain row model; type selects the config key and enabled is the switch's initial state.
     */
    private static class SettingItem {
        int type;
        String title;
        boolean enabled;

        public SettingItem(int type, String title, boolean enabled) {
            this.type = type;
            this.title = title;
            this.enabled = enabled;
        }
    }

    /**
     * setItems copies into its own list; passing null empties the list and still notifies.
     */
    private class SettingListAdapter extends AdvisorAdapterListView.ListAdapter {
        private List<SettingItem> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AdvisorAdapterListView.ViewHolder createView(ViewGroup parent, int type) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new SettingViewHolder(inflater.inflate(LayoutRes.setting_item_layout, parent, false));
        }

        @Override
        public void bindView(AdvisorAdapterListView.ViewHolder holder, int position) {
            ((SettingViewHolder) holder).bind(this.items.get(position));
        }

        public void setItems(List<SettingItem> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyChanged();
        }
    }

    /**
     * The item field is replaced on each bind and is read only when a tap happens, so a recycled
     * holder sends the config for the item it was last bound to.
     */
    private class SettingViewHolder extends AdvisorAdapterListView.ViewHolder {
        private TextView titleView;
        private CompoundButton checkBox;
        private SettingItem item;
        public SettingViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ResourceIds.setting_item_title);
            checkBox = itemView.findViewById(ResourceIds.setting_item_switch);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // 仅响应用户点击，忽略 setChecked 引起的回调
                    if (buttonView.isPressed()) {
                        // Each branch passes the same number as item.type; a type outside 1 to 3
                        // sends nothing but still marks settingChanged.
                        if (item.type == 1) {
                            setGroupConfig(groupId, 1, isChecked ? 1 : 0);
                        } else if (item.type == 2) {
                            setGroupConfig(groupId, 2, isChecked ? 1 : 0);
                        } else if (item.type == 3) {
                            setGroupConfig(groupId, 3, isChecked ? 1 : 0);
                        }
                        settingChanged = true;
                    }
                }
            });
        }

        /**
         * setChecked here fires the change listener, but isPressed is false during binding, so no
         * config request is sent.
         */
        public void bind(SettingItem item) {
            this.item = item;
            titleView.setText(TextUtils.isEmpty(item.title) ? "--" : item.title);
            checkBox.setChecked(item.enabled);
        }
    }

    /**
     * Sends the request only when a user with a non-empty uid is present, and passes a null
     * callback, so the result is neither awaited nor reported; with no user it returns without
     * sending or logging.
     */
    private void setGroupConfig(String gid, int type, int enable) {
        UserInfo2 userInfo = UserManager.getUserInfo(this);
        String uid;
        if (userInfo != null && !TextUtils.isEmpty(userInfo.uid)) {
            uid = userInfo.uid;
            GroupApi.setGroupConfig(this, gid, type, enable, uid, null);
            ImLog.logDebug("[FendaRenSettingActivity]setGroupConfig" +
                    " groupId=" + gid +
                    ",config=" + type +
                    ",type=" + enable +
                    ",uid=" + uid);
        }
    }
}
