package com.velrodor.market.alarm;

import com.velrodor.market.alarm.model.AlarmHistoryItem;
import com.velrodor.market.alarm.model.MarketAlarmSettingsData;

import java.util.List;

/**
 * Result of an alarm request: the server's return code, and the subscriptions, the messages in
 * time order or the messages grouped by stock, as the request asked for.
 */
public class AlarmHistoryResult {
    /**
     * Stays -1 unless a reply arrived, so a failed request never counts as success.
     */
    public int code = -1;
    private List<MarketAlarmSettingsData> settings;
    private List<AlarmHistoryItem> items;
    private List<List<AlarmHistoryItem>> groupedItems;

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isSuccessful() {
        return isSuccess();
    }

    public void setSettings(List<MarketAlarmSettingsData> settings) {
        this.settings = settings;
    }

    public void setItems(List<AlarmHistoryItem> items) {
        this.items = items;
    }

    public void setGroupedItems(List<List<AlarmHistoryItem>> groupedItems) {
        this.groupedItems = groupedItems;
    }

    public List<MarketAlarmSettingsData> getSettings() {
        return settings;
    }

    public List<AlarmHistoryItem> getHistoryList() {
        return items;
    }

    public List<List<AlarmHistoryItem>> getStockHistoryList() {
        return groupedItems;
    }
}
