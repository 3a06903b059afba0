/*
 * Shows one stock's alarm history with pull-to-refresh in both directions. The stock arrives as a
 * MarketAlarmSettingsData in the "data" extra. Pulling down reloads from scratch, and pulling up
 * appends older messages using the last row's time as the cursor. Results go into a
 * MarketAlarmSortTimeAdapter with row taps disabled. The empty view shows either no data or a
 * network error with a retry button. The title bar opens the main alarm screen, and the bottom
 * button opens this stock's alarm settings.
 */
package com.velrodor.market.alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.MarketResources;
import com.velrodor.market.alarm.AlarmHistoryResult;
import com.velrodor.market.alarm.MarketAlarmManager;
import com.velrodor.market.alarm.model.AlarmHistoryItem;
import com.velrodor.market.alarm.model.MarketAlarmSettingsData;
import account.UserInfo;
import user.UserManager;

/**
 * @remark 个股提醒历史记录界面，
 */
public class MarketAlarmStockHistoryActivity extends BaseActivity implements View.OnClickListener, UPPullToRefreshBase.OnRefreshListener {
    private MarketAlarmSettingsData alarmStock;
    private MarketAlarmSortTimeAdapter timeAdapter;
    private UPPullToRefreshRecyclerView refreshView;
    private UPEmptyView emptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MarketResources.layout.up_market_alarm_stock_his_activity);

        refreshView = (UPPullToRefreshRecyclerView) findViewById(MarketResources.id.up_market_alarm_stock_his_refresh_view);
        // BOTH enables pull-down reload and pull-up paging.
        refreshView.setMode(UPPullToRefreshBase.Mode.BOTH);
        refreshView.setOnRefreshListener(this);
        emptyView = new UPEmptyView(this);
        refreshView.setEmptyView(emptyView);

        RecyclerView recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Row taps are disabled because they would reopen this same stock's history.
        timeAdapter = new MarketAlarmSortTimeAdapter(this, false);
        recyclerView.setAdapter(timeAdapter);

        findViewById(MarketResources.id.up_market_alarm_stock_his_bottom).setOnClickListener(this);

        Intent intent = getIntent();
        alarmStock = intent.getParcelableExtra("data");
        // Calling finish() in onCreate skips onResume, so loadHistory, which dereferences
        // alarmStock, is not reached with a null stock.
        if (alarmStock == null) {
            finish();
        } else {
            TextView title = (TextView) findViewById(MarketResources.id.up_market_title_view);
            title.setText(getString(MarketResources.string.up_market_alarm_stock_his_title, alarmStock.name));

            TextView roteBtn = (TextView) findViewById(MarketResources.id.up_market_right_btn);
            roteBtn.setText(MarketResources.string.up_market_price_alarm_edit_sub_title);
            roteBtn.setOnClickListener(this);

            findViewById(MarketResources.id.up_market_back_btn).setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MarketResources.id.up_market_back_btn) {
            finish();
        } else if (v.getId() == MarketResources.id.up_market_right_btn) {
            startActivity(new Intent(this, MarketAlarmMainActivity.class));
        } else if (v.getId() == MarketResources.id.up_market_alarm_stock_his_bottom) {
            Intent intent = new Intent(this, MarketAlarmSettingsActivity.class);
            // The settings screen receives the stock converted by toAlarmInfo under the same
            // "data" key.
            intent.putExtra("data", alarmStock.toAlarmInfo());
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only when nothing is loaded, so returning from the settings or main screens
        // keeps the rows already shown.
        if (timeAdapter.getItemCount() == 0) {
            refreshView.setRefreshing();
        }
    }


    /**
     * 加载用户的提醒历史记录，
     *
     * @param refresh false，刷新数据，true，是加载更多数据
     */
    private void loadHistory(final boolean refresh) {
        UserInfo userInfo = UserManager.getUser(this);
        // With no signed-in user, nothing is requested: the list is cleared, the spinner stopped
        // and the no-data view shown.
        if (userInfo == null) {
            timeAdapter.clear();
            refreshView.onRefreshComplete();
            emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        } else {
            // A cursor of 0 asks for the newest page. When loading more, the cursor is the time of
            // the last row shown; it stays 0 if the list is empty.
            long lastTime = 0;
            if (refresh) {
                AlarmHistoryItem item = timeAdapter.lastData();
                if (item != null) {
                    lastTime = item.time;
                }
            }
            MarketAlarmManager.loadStockMessages(this, userInfo.uid, alarmStock.market, alarmStock.code, lastTime, new MarketAlarmManager.AlarmResultCallback() {
                @Override
                public void onResult(AlarmHistoryResult result) {
                    if (result.isSuccessful()) {
                        // refresh doubles as the append flag: true keeps existing rows and adds
                        // the new page after them.
                        int cnt = timeAdapter.setData(result, refresh);
                        // The toast appears only when loading more returns nothing; an empty
                        // reload is reported by the empty view below.
                        if (cnt == 0 && refresh) {
                            Toast.makeText(MarketAlarmStockHistoryActivity.this, MarketResources.string.up_common_none_data_tip, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MarketAlarmStockHistoryActivity.this, MarketResources.string.up_common_network_error_toast, Toast.LENGTH_SHORT).show();
                    }
                    // Stops the spinner whether or not the request succeeded.
                    refreshView.onRefreshComplete();
                    if (timeAdapter.getItemCount() == 0) {
                        if (result.isSuccessful()) {
                            emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
                        } else {
                            // The retry button reloads from scratch and hides the tapped view
                            // until the next result decides what to show.
                            emptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadHistory(false);
                                    v.setVisibility(View.GONE);
                                }
                            });
                        }
                    } else {
                        // Hidden whenever rows exist, including after a failed load-more that kept
                        // earlier rows.
                        emptyView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        loadHistory(false);
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        loadHistory(true);
    }
}
