/*
 * Shows the signed-in user's alarm history in a pull-to-refresh list. The adapter is chosen from
 * the order handed to instance(): a time-sorted adapter for UPAlarmOrderTime and a stock-sorted
 * one for anything else. Pulling down, or opening the fragment with an empty list, reloads from
 * the start. Pulling up asks MarketAlarmManager for the page after the last row's time. Each
 * result goes into the adapter, and then the empty view shows either a no-data title or a network
 * retry button.
 */
package com.velrodor.market.alarm.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.MarketResources;
import com.velrodor.market.alarm.AlarmHistoryResult;
import com.velrodor.market.alarm.MarketAlarmManager;
import com.velrodor.market.alarm.model.AlarmHistoryItem;
import user.UserManager;
import account.UserInfo;

/**
 * 预警-个人预警历史列表Fragment
 *
 */
public class MarketAlarmUserHistoryFragment extends MarketBaseFragment implements UPPullToRefreshBase.OnRefreshListener {
    private UPEmptyView mEmptyView;

    private AlarmHistoryAdapter mAdapter;

    private MarketAlarmManager.UPAlarmOrder mAlarmOrder;

    /**
     * Sets the order before the view exists, because initView reads it to pick the adapter. A
     * fragment built with the plain constructor keeps a null order and so gets the stock-sorted
     * adapter.
     */
    static MarketAlarmUserHistoryFragment instance(MarketAlarmManager.UPAlarmOrder order) {
        MarketAlarmUserHistoryFragment fragment = new MarketAlarmUserHistoryFragment();
        fragment.mAlarmOrder = order;
        return fragment;
    }

    @Override
    public int getFragmentLayoutId() {
        return MarketResources.layout.up_market_alarm_user_his_fragment;
    }

    @Override
    public void initView(View view) {
        mEmptyView = (UPEmptyView) view.findViewById(MarketResources.id.up_market_alarm_user_his_empty_view);

        UPPullToRefreshRecyclerView refreshView = (UPPullToRefreshRecyclerView) view.findViewById(MarketResources.id.up_market_alarm_user_his_refresh_view);
        // BOTH mode turns on both gestures: pull-down goes to onPullDownToRefresh and pull-up goes
        // to onPullUpToRefresh.
        refreshView.setMode(UPPullToRefreshBase.Mode.BOTH);
        refreshView.setEmptyView(mEmptyView);
        setPullToRefreshListener(refreshView);

        RecyclerView recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        if (mAlarmOrder == MarketAlarmManager.UPAlarmOrder.UPAlarmOrderTime) {
            mAdapter = new MarketAlarmSortTimeAdapter(getContext(), true);
        } else {
            mAdapter = new MarketAlarmSortSockAdapter(getContext());
        }
        // The cast means both adapter classes must also be RecyclerView.Adapter subclasses, or
        // this line throws ClassCastException.
        recyclerView.setAdapter((RecyclerView.Adapter) mAdapter);
    }

    @Override
    public void startRefreshData(int flag) {
        // Loads only when the list is empty, so coming back to the fragment keeps the rows already
        // shown.
        if (mAdapter.getItemCount() == 0) {
            refresh(false);
        }
    }

    @Override
    public void stopRefreshData() {
    }

    private void refresh(final boolean isLoadMoreData) {
        UserInfo userInfo = UserManager.getUser(getContext());
        // With no signed-in user, only the refresh spinner is stopped and the list stays as it is.
        if (userInfo == null) {
            hidePullToRefreshView();
            return;
        }

        AlarmHistoryItem item = mAdapter.lastData();
        // A timeTag of 0 asks for the first page. On load-more it becomes the last row's time; for
        // example, a last item at time T requests the rows after T. On an empty list it stays 0.
        long timeTag = 0;
        if (isLoadMoreData) {
            if (item != null) {
                timeTag = item.time;
            }
        }
        MarketAlarmManager.loadUserMessages(getContext(), userInfo.uid, mAlarmOrder, timeTag, new MarketAlarmManager.AlarmResultCallback() {
            @Override
            public void onResult(AlarmHistoryResult result) {
                // The reply can arrive after the fragment is detached, and getContext or getString
                // must not be used then.
                if (isAdded()) {
                    hidePullToRefreshView();
                    if (result.isSuccess()) {
                        int size = mAdapter.setData(result, isLoadMoreData);
                        // The toast is shown only when a page load returns nothing. An empty first
                        // load is handled by the empty view below instead.
                        if (size == 0 && isLoadMoreData) {
                            Toast.makeText(getContext(), MarketResources.string.up_common_none_data_tip, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), MarketResources.string.up_common_network_error_toast, Toast.LENGTH_SHORT).show();
                    }
                    // On success with no rows the empty view shows a data title. On failure with
                    // no rows it shows a retry button. On failure with rows already listed, only
                    // the toast appears.
                    if (mAdapter.getItemCount() == 0) {
                        if (result.isSuccess()) {
                            mEmptyView.showWithTitle(UPEmptyView.UPEmptyType.UPEmptyTypeData, getString(MarketResources.string.up_market_alarm_stock_his_empty));
                        } else {
                            mEmptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry reloads from the first page and hides the clicked
                                    // button.
                                    refresh(false);
                                    v.setVisibility(View.GONE);
                                }
                            });
                        }
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        if (isAdded()) {
            refresh(false);
        }
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        refresh(true);
    }

    /**
     * lastData gives the row that load-more continues after, and null means start from 0.
     * setData's return value is treated as the number of rows received, so 0 on load-more means
     * there is nothing more to load.
     */
    public interface AlarmHistoryAdapter {
        AlarmHistoryItem lastData();

        int setData(AlarmHistoryResult result, boolean isLoadMoreData);

        int getItemCount();
    }
}
