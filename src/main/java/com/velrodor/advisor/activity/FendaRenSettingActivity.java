/*
 * Shows three on/off switches for a chat group's settings, with their starting states read from
 * intent extras, and sends each toggle the user makes to the server. The adapter keeps its own
 * copy of the items, and each view holder binds one item to a row. Only toggles made by pressing a
 * switch send a request and set settingChanged. Leaving through the back key or the back button
 * returns RESULT_OK with a "setting_change" extra that tells the caller whether any switch was
 * pressed.
 */
package com.velrodor.advisor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velrodor.common.widget.UPAdapterListView;

import java.util.ArrayList;
import java.util.List;

import config.Logger;

import usercenter.UserCenter;

import account.UserInfo;

/**
 * 顾问聊天设置Activity
 *
 */
public class FendaRenSettingActivity extends com.velrodor.common.BaseActivity implements View.OnClickListener {

    private TextView titleView;

    private SettingAdapter settingAdapter;

    /**
     * Read from the "group_id" extra and passed unchanged to every config request; it is null when
     * the extra is absent.
     */
    private String groupId;

    /**
     * Does nothing unless a user with a non-empty uid is logged in. The null callback means the
     * response is not handled here, and the call is only logged.
     */
    private void setGroupConfig(String groupId, int configType, int value) {
        UserInfo userInfo = UserCenter.getUser(this);
        if (userInfo == null || TextUtils.isEmpty(userInfo.uid)) {
            return;
        }
        advisorapi.DataApi.setGroupConfig(this, groupId, configType, value, userInfo.uid, null);
        Logger.log("[FendaRenSettingActivity]setGroupConfig groupId=" + groupId
                + ",config=" + configType + ",type=" + value + ",uid=" + userInfo.uid);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        intent.putExtra("setting_change", settingChanged);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Starts false and becomes true on the first pressed toggle; nothing resets it.
     */
    private boolean settingChanged = false;

    @Override
    public void onClick(View view) {
        // Returns the same result as the back key before finishing.
        if (view.getId() == advisorres.ViewIds.chatSettingBack) {
            Intent intent = new Intent();
            intent.putExtra("setting_change", settingChanged);
            setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = null;
        boolean group = false;
        // Missing boolean extras default to false, so those switches start off.
        boolean count = false;
        boolean privateChat = false;
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            groupId = intent.getStringExtra("group_id");
            group = intent.getBooleanExtra("group", false);
            count = intent.getBooleanExtra("count", false);
            privateChat = intent.getBooleanExtra("private", false);
        }
        setContentView(advisorres.LayoutIds.fendaRenSettingActivity);
        findViewById(advisorres.ViewIds.chatSettingBack).setOnClickListener(this);
        titleView = (TextView) findViewById(advisorres.ViewIds.chatSettingTitle);
        UPAdapterListView listView = (UPAdapterListView) findViewById(advisorres.ViewIds.chatSettingList);
        listView.setAdapter(settingAdapter = new SettingAdapter());
        // An empty title shows "--" before the fixed suffix.
        titleView.setText((TextUtils.isEmpty(title) ? "--" : title) + "设置");
        List<SettingItem> items = new ArrayList<>();
        // Each item's type is the configType sent when its switch is pressed.
        items.add(new SettingItem(1, "是否开启群聊", group));
        items.add(new SettingItem(2, "是否展示群聊人数", count));
        items.add(new SettingItem(3, "是否开启私聊", privateChat));
        settingAdapter.setItems(items);
    }

    /**
     * The enabled field holds the state read from the intent.
     */
    private static class SettingItem {

        String title;
        boolean enabled;
        int type;

        SettingItem(int type, String title, boolean enabled) {
            this.type = type;
            this.title = title;
            this.enabled = enabled;
        }
    }

    private class SettingAdapter extends UPAdapterListView.Adapter {

        private List<SettingItem> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public UPAdapterListView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new SettingViewHolder(LayoutInflater.from(parent.getContext()).inflate(advisorres.LayoutIds.fendaRenSettingItem, parent, false));
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ViewHolder holder, int position) {
            ((SettingViewHolder) holder).bind(items.get(position));
        }

        /**
         * Copies the given items into the adapter's own list; null just clears it.
         */
        void setItems(List<SettingItem> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }
    }

    private class SettingViewHolder extends UPAdapterListView.ViewHolder {

        private SettingItem item;
        private TextView titleView;
        private CompoundButton switchView;

        SettingViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(advisorres.ViewIds.chatSettingItemTitle);
            switchView = (CompoundButton) itemView.findViewById(advisorres.ViewIds.chatSettingItemSwitch);
            // One listener per holder, reading the item field so it always acts on the row's
            // current item.
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The isPressed check skips the setChecked call in bind, so binding or
                    // rebinding a row sends no request.
                    if (buttonView.isPressed()) {
                        if (item.type == 1) {
                            // A checked switch sends 1 and an unchecked one sends 0.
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

        void bind(SettingItem item) {
            this.item = item;
            titleView.setText(TextUtils.isEmpty(item.title) ? "--" : item.title);
            switchView.setChecked(item.enabled);
        }
    }
}
