/*
 * Shows a ranked list in two categories chosen by a radio group, fetched 20 entries at a time from
 * ThemeApi.getHxsRank and kept in items alongside the adapter. The first page loads in onResume
 * when nothing is shown and again whenever the category changes or the list is pulled down; a
 * pull-up asks for the next page starting at the current item count. Each response is dropped if
 * the activity has been destroyed or the category changed while it was pending. Depending on the
 * result, the screen shows the list, an empty state or a network error with retry. The share
 * button sends the first entry as a mini-program card whose title is built by describeItem.
 */
package com.velrodor.market.qinniu.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.DividerDecoration;
import com.velrodor.common.widget.UPEmptyView;

import app.adapter.RankAdapter;

import app.common.AppUtils;

import app.fields.QuoteFormatter;

import app.market.data.StockData;

import com.velrodor.base.utils.NetworkUtil;

import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import share.ShareManager;
import share.ShareContent;

import app.taf.DeviceInfo;

import app.toast.ToastUtil;

import app.ui3.SchemeUrlHandler;

import theme2.ThemeApi;
import theme2.ThemeResult;
import theme2.ThemeSource;
import theme2.ThemeStock;

import java.util.ArrayList;
import java.util.List;

/**
 * 猎手-线索战记
 */
public class MarketCatchXSZJActivity extends BaseActivity implements View.OnClickListener, UPPullToRefreshBase.OnRefreshListener, RadioGroup.OnCheckedChangeListener{
    private UPPullToRefreshRecyclerView refreshView;
    private RadioGroup typeGroup;
    private UPEmptyView emptyView;
    private View loadingView;

    private RecyclerView recyclerView;
    private RankAdapter adapter;

    /**
     * 0 for the first radio button and 1 for the second; sent with each request and used to drop
     * responses for a category no longer selected.
     */
    private int selectedType = 0;
    /**
     * Mirrors everything loaded for the current category; its size is the offset of the next page.
     */
    private List<ThemeStock> items = new ArrayList<>();

    /**
     * Assigned false only in onCreate and true only in onDestroy, so it marks a destroyed activity
     * rather than a paused one; async callbacks return early when it is set.
     */
    private boolean paused = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.marketCatchXszjActivity);
        paused = false;

        findViewById(IdRes.catchXszjBack).setOnClickListener(this);
        findViewById(IdRes.catchXszjShare).setOnClickListener(this);
        findViewById(IdRes.catchXszjHelp).setOnClickListener(this);

        emptyView = (UPEmptyView) findViewById(IdRes.catchXszjEmpty);

        loadingView = findViewById(IdRes.catchXszjLoading);

        typeGroup = (RadioGroup) findViewById(IdRes.catchXszjTypeGroup);
        typeGroup.setOnCheckedChangeListener(this);

        // 列表
        refreshView = (UPPullToRefreshRecyclerView) findViewById(IdRes.catchXszjList);
        refreshView.setMode(UPPullToRefreshBase.Mode.BOTH);
        refreshView.setOnRefreshListener(this);

        final DividerDecoration decoration = new DividerDecoration(this);
        decoration.setColor(ContextCompat.getColor(this, ResourceIds.listDivider));
        decoration.setDividerSize(getResources().getDimensionPixelSize(DimenRes.listDividerHeight));
        decoration.setIncludeLast(false);

        recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(decoration);
        // No data is requested here; onResume loads the first page because items starts out empty.
        recyclerView.setAdapter(adapter = new RankAdapter());
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == IdRes.catchXszjBack) {   // 关闭
            finish();
        } else if (id == IdRes.catchXszjShare) {  // 分享
            // Sharing needs an entry to title the card, so the button does nothing on an empty
            // list.
            if (items != null && !items.isEmpty()) {
                shareItem(this, items.get(0));
            }
        } else if (id == IdRes.catchXszjHelp) { // 常见问题
            SchemeUrlHandler.openUrl(this, "https://cdn.market-help.example/project/helpcenter/cnt_md/xiansuozhanji.html");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId ==  IdRes.catchXszjTypeFirst) {
            selectedType = 0;
        } else if (checkedId ==  IdRes.catchXszjTypeSecond) {
            selectedType = 1;
        }
        // Switching category always reloads from offset 0 and replaces the list.
        loadData(false);
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        // Offline pulls end the refresh indicator right away, since no callback will arrive to end
        // it.
        if (NetworkUtil.isConnected(this)) {
            loadData(false);
        } else {
            ToastUtil.makeText(this, StringRes.networkUnavailable, Toast.LENGTH_SHORT).show();
            this.refreshView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        if (NetworkUtil.isConnected(this)) {
            loadData(true);
        } else {
            ToastUtil.makeText(this, StringRes.networkUnavailable, Toast.LENGTH_SHORT).show();
            this.refreshView.onRefreshComplete();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when nothing is shown, so returning to a filled screen keeps its data and
        // scroll position.
        if (items.isEmpty()) {
            loadData(false);
        }
    }

    @Override
    protected void onDestroy() {
        paused = true;
        super.onDestroy();
    }

    /**
     * Builds the share title from a name and a change rate. For sourceType 1, it takes the larger
     * change of the first two stocks (for example 3.2 and 5.1 picks the second); for sourceType 2,
     * it takes the entry's own name and change. For other types, rate stays 0 and the name falls
     * back to "--".
     */
    private String describeItem(ThemeStock item) {
        String name = "--";
        if (item != null) {
            double rate = 0;
            String itemName = "";
            if (item.sourceType == 1) {
                final List<StockData> topStocks = item.stocks;
                if (topStocks != null && !topStocks.isEmpty()) {
                    StockData topStock = topStocks.get(0);
                    if (topStocks.size() > 1) {
                        StockData stock = topStocks.get(1);
                        // A null first stock is replaced by a non-null second stock regardless of
                        // its ratio.
                        if (stock != null && (topStock == null || topStock.changeRatio < stock.changeRatio)) {
                            topStock = stock;
                        }
                    }
                    if (topStock != null) {
                        rate = topStock.changeRatio;
                        itemName = topStock.name;
                    }
                }
            } else if (item.sourceType == 2) {
                rate = item.changePercent;
                itemName = item.name;
            }
            return getString(StringRes.catchXszjShareTitle, !TextUtils.isEmpty(itemName) ? itemName : name,
                    QuoteFormatter.formatChangeRate(rate, rate));
        }
        return "--";
    }

    private void loadData(final boolean loadMore) {
        final int requestType = selectedType;
        // A load-more starts at the count already held. Example: 40 items loaded means the request
        // starts at 40 for 20 more.
        ThemeApi.getHxsRank(this, selectedType, loadMore ? items.size() : 0, 20, new ThemeSource() {

            @Override
            public void setListener(ThemeResult result) {
                // requestType is captured at call time, so a reply for the previous category after
                // a switch is ignored.
                if (paused || requestType != selectedType) {
                    return;
                }
                if (result.isSuccess()) {
                    if (loadMore) {
                        if (result.isEnd()) {
                            ToastUtil.makeText(MarketCatchXSZJActivity.this, StringRes.noMoreData, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Cleared only once a first-page reply succeeds, so a failed reload keeps
                        // the old list on screen.
                        items.clear();
                    }
                    final List<ThemeStock> rankList = result.getRankList();
                    if (rankList != null) {
                        items.addAll(rankList);
                        if (loadMore) {
                            adapter.addItems(rankList);
                        } else {
                            adapter.setItems(rankList);
                        }
                    } else if (!loadMore) {
                        adapter.setItems(new ArrayList<ThemeStock>());
                    }

                    if (items.isEmpty()) {
                        showEmptyState();
                    } else {
                        showList();
                    }
                } else {
                    // A failure replaces the content with the error view only when nothing is
                    // shown; otherwise the old rows stay.
                    if (adapter.getItems().isEmpty()) {
                        showNetworkError();
                    }
                }
                refreshView.onRefreshComplete();
            }
        });
    }

    private void showList() {
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The retry button switches to the loading view and reloads the first page of the current
     * category.
     */
    private void showNetworkError() {
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.networkErrorRetry),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        loadData(false);
                    }
                });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void shareItem(final Context context, final ThemeStock item) {
        final ShareContent content = new ShareContent(3);
        content.userName = "YOUR_MINI_PROGRAM_ID";
        content.path = "/pages/stockSub/clueRanking/index";
        content.url = "/pages/stockSub/clueRanking/index";
        content.title = describeItem(item);
        content.description = "";
        // The mini-program type is 2 in the test environment and 0 otherwise.
        content.miniType = DeviceInfo.isTestEnvironment(context) ? 2 : 0;
        content.thumb = AppUtils.loadResourcePng(context, DrawableIds.catchXszjShareCover);

        ShareManager.share(context, 1, content, new ShareManager.ShareListener() {
            @Override
            public void onComplete(int shareType) {
                // The share result may arrive after the activity is gone, so toasts are skipped
                // once it is destroyed.
                if (paused) {
                    return;
                }
                ToastUtil.makeText(context, StringRes.shareSuccess, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int shareType) {
                if (paused) {
                    return;
                }
                // On error, checks whether the sharing client is installed to choose the toast
                // text; a cancelled share shows nothing.
                if (!ShareManager.isClientInstalled(context)) {
                    ToastUtil.makeText(context, StringRes.shareClientNotInstalled, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(context, StringRes.shareFailed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(int shareType) {
            }
        });
    }
}
