/*
 * Shows six alarm-type switches and returns their states to the caller. On open it reads a
 * MarketAlarmSettingsData from the "data" extra and sets each switch from isTypeEnabled. On finish
 * it builds a new settings object with one entry per switch and sets it as the RESULT_OK result.
 * switchTypeMap is shared by loading and saving, so it must be filled before loadSettings runs.
 */
package com.velrodor.market.alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import android.util.SparseArray;
import android.view.View;

import com.velrodor.common.BaseActivity;
import com.velrodor.market.MarketResources;
import com.velrodor.market.alarm.model.MarketAlarmSettingsData;

import java.util.HashMap;
import java.util.Map;

/**
 * @remark 更多界面
 */
public class MarketAlarmSettingsMoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Maps each switch to its alarm type number. Loading and saving both walk this map, so a
     * switch left out of it is neither restored nor returned. HashMap order is unspecified, which
     * does not matter here because each entry is handled on its own.
     */
    private HashMap<SwitchCompat, Integer> switchTypeMap = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MarketResources.layout.up_market_alarm_more_settings);
        // The order matters: loadSettings iterates switchTypeMap, so running it before
        // initSwitches would leave every switch at its layout default.
        initSwitches();
        loadSettings();
    }

    /**
     * 初始化各个switch
     */
    private void initSwitches() {
        findViewById(MarketResources.id.up_market_back_btn).setOnClickListener(this);
        switchTypeMap.put((SwitchCompat) findViewById(MarketResources.id.up_market_price_alarm_setting_notice_switch), 5);
        switchTypeMap.put((SwitchCompat) findViewById(MarketResources.id.up_market_price_alarm_settings_report_switch), 6);
        switchTypeMap.put((SwitchCompat) findViewById(MarketResources.id.up_market_price_alarm_setting_zdt_switch), 49);
        switchTypeMap.put((SwitchCompat) findViewById(MarketResources.id.up_market_price_alarm_setting_open_stop_switch), 48);
        switchTypeMap.put((SwitchCompat) findViewById(MarketResources.id.up_market_price_alarm_setting_quick_rise_switch), 42);
        switchTypeMap.put((SwitchCompat) findViewById(MarketResources.id.up_market_price_alarm_setting_quick_down_switch), 45);
    }

    /**
     * 加载各个提醒状态
     */
    private void loadSettings() {
        Intent intent = getIntent();
        MarketAlarmSettingsData settings = intent.getParcelableExtra("data");
        // Without a "data" extra, the switches keep the checked state the layout gives them.
        if (settings != null) {
            for (Map.Entry<SwitchCompat, Integer> entry : switchTypeMap.entrySet()) {
                SwitchCompat switchCompat = entry.getKey();
                switchCompat.setChecked(settings.isTypeEnabled(entry.getValue()));
            }
        }
    }

    /**
     * The result is set here rather than in onClick, so every path that calls finish() returns the
     * current switch states, not only the back button.
     */
    @Override
    public void finish() {
        saveSettings();
        super.finish();
    }

    /**
     * 保存提醒设置
     */
    private void saveSettings() {
        // Builds a fresh object and fills only typeValues with exactly the six mapped types.
        // Checked maps to 1.0 and unchecked to 0.0; for example, a checked quick-rise switch
        // stores 42 -> 1.0. Other fields stay at their defaults.
        MarketAlarmSettingsData data = new MarketAlarmSettingsData();
        data.typeValues = new SparseArray<>();
        for (Map.Entry<SwitchCompat, Integer> entry : switchTypeMap.entrySet()) {
            SwitchCompat switchCompat = entry.getKey();
            data.typeValues.put(entry.getValue(), switchCompat.isChecked() ? 1.0 : 0.0);
        }
        Intent intent = new Intent();
        intent.putExtra("data", data);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onClick(View v) {
        // Only the back button registers this listener.
        int id = v.getId();
        if (id == MarketResources.id.up_market_back_btn) {
            finish();
        }
    }
}
