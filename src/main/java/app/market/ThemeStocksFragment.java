/*
 * Shows a list of theme stocks whose rows come from a block view in the list header, and fetches
 * live quotes only for the rows on screen. The block view loads pages and reports them through
 * onDataChanged, which fills or appends the adapter, resets the pull-to-refresh mode and then asks
 * for quotes. All quote requests share request id 0 on one requester, so a new request, a scroll
 * start, a pause or a data change first cancels the pending one. initView must run before the
 * other methods, since it creates the adapter, layout manager, block view, label and requester
 * they all use.
 */
package app.market;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.theme.FilterPopup;
import app.market.ui2.StockListAdapter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.market.view.MarketSpecBlockTCYDView;

import market.blockchange.BlockChange;

import java.util.ArrayList;
import java.util.List;

public class ThemeStocksFragment extends BaseFragment implements View.OnClickListener,
        MarketSpecBlockTCYDView.DataChangeListener, FilterPopup.FilterListener {

    private MarketSpecBlockTCYDView blockView;
    private UPTipsView tipsView;

    private StockListAdapter adapter;
    private LinearLayoutManager layoutManager;

    private FilterPopup typePopup;
    private TextView typeLabel;

    private MarketRequester quoteManager;

    /**
     * Decides whether pulling from the top may refresh; it defaults to true and is changed only by
     * newInstance.
     */
    private boolean refreshable = true;
    /**
     * Set while the list is moving; requestQuotes returns early while it is true, so quotes are
     * fetched only once the list settles.
     */
    private boolean scrolling = false;

    private void dismissPopup() {
        if (typePopup != null && typePopup.isShowing()) {
            typePopup.dismiss();
        }
    }

    /**
     * Returns null when the adapter has no items, which makes requestQuotes skip; it returns an
     * empty list when items exist but no position is laid out yet.
     */
    private List<BlockChange> getVisibleStocks() {
        List<BlockChange> changes = adapter.getItems();
        if (changes.isEmpty()) {
            return null;
        }
        List<BlockChange> stocks = new ArrayList<>();
        int startPosition = layoutManager.findFirstVisibleItemPosition();
        int endPosition = layoutManager.findLastVisibleItemPosition();
        if (startPosition == -1 || endPosition == -1) {
            return stocks;
        }
        for (int i = startPosition; i <= endPosition; i++) {
            if (!adapter.isHeaderPosition(i) && !adapter.isFooterPosition(i)) {
                // Position 0 is the header view, so visible positions 1 to 5 map to items 0 to 4;
                // the bounds check drops any position past the last item.
                int index = i - 1; // Skip header
                if (index >= 0 && index < changes.size()) {
                    stocks.add(changes.get(index));
                }
            }
        }
        return stocks;
    }

    /**
     * The flag goes straight into the field rather than into an arguments Bundle.
     */
    public static ThemeStocksFragment newInstance(boolean refreshable) {
        ThemeStocksFragment fragment = new ThemeStocksFragment();
        fragment.refreshable = refreshable;
        return fragment;
    }

    /**
     * The popup is built once, with the block view's type at that moment; later type changes reach
     * the block view through onSelected.
     */
    private void showPopup(View view) {
        if (typePopup == null) {
            typePopup = new FilterPopup(getContext(), blockView.getType());
            typePopup.setMode(1);
        }
        // Guards against showing the popup twice on repeated taps.
        if (!typePopup.isShowing()) {
            typePopup.showBelow(view, this);
        }
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Only the idle state asks for quotes of the rows now on screen; dragging or settling
        // cancels the pending request instead.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                requestQuotes();
            } else {
                scrolling = true;
                cancelQuotes();
            }
        }
    };

    /**
     * Builds one query from each visible row's own code plus its non-null lead stocks, so two
     * visible rows with three lead stocks each give eight fields.
     */
    private void requestQuotes() {
        cancelQuotes();
        if (scrolling) {
            return;
        }
        List<BlockChange> stocks = getVisibleStocks();
        if (stocks == null) {
            return;
        }
        QueryParams queryParams = new QueryParams();
        queryParams.setTypeFlag(true);
        for (BlockChange c : stocks) {
            queryParams.addField(c.market, c.code);
            if (c.leadStocks != null && c.leadStocks.length > 0) {
                for (BlockChange.LeadStock stock : c.leadStocks) {
                    if (stock != null) {
                        queryParams.addField(stock.market, stock.code);
                    }
                }
            }
        }
        // Nothing to ask for, so no request is sent.
        if (queryParams.getFieldCount() == 0) {
            return;
        }
        quoteManager.requestOptStockHqEx(0, queryParams, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // A response may arrive after the fragment has left the resumed state; it is
                // ignored then, and a failed data set leaves the current quotes in place.
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    adapter.updateQuotes(dataSet.getStocks());
                }
            }
        });
    }

    private void cancelQuotes() {
        quoteManager.cancel(0);
    }

    /**
     * Empty and refreshable allows pull from start only; empty and not refreshable disables
     * pulling; with items, refreshable allows both ends and otherwise only pulling from the end to
     * load more.
     */
    private void updateRefreshMode() {
        if (adapter.isEmpty()) {
            refreshView.setMode(refreshable ? UPPullToRefreshBase.Mode.PULL_FROM_START : UPPullToRefreshBase.Mode.DISABLED);
        } else {
            refreshView.setMode(refreshable ? UPPullToRefreshBase.Mode.BOTH : UPPullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    @Override
    public void onPageRefresh() {
        // Restarts the block view at once, but only while the adapter still shows its loading
        // state.
        if (isResumedState() && adapter.isLoading()) {
            blockView.stop();
            blockView.loadNow();
        }
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase p) {
        // The next page is asked for by the key of the last item; with no items a pull-up sends
        // nothing.
        if (adapter.getItems().size() > 0) {
            BlockChange data = adapter.getItems().get(adapter.getItems().size() - 1);
            blockView.loadAt(data.key);
        }
    }

    @Override
    public void onSelected(int value, String label) {
        // The new data comes back through onDataChanged.
        blockView.setType(value);
        typeLabel.setText(label);
        blockView.load();
    }

    public void refreshAdapter() {
        // The list is redrawn only while the fragment is resumed.
        if (isResumedState()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        // The theme tree has come: rows bound before it show their names now.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in initView before the base class tears down.
        unregisterLocalReceiver();
        super.onDestroy();
    }

    @Override
    public void onPauseHook() {
        // Stops block loading, drops the pending quote request and closes the popup, so nothing
        // keeps updating or stays open while the page is hidden.
        blockView.stop();
        cancelQuotes();
        dismissPopup();
    }

    @Override
    public void onShow() {
        // Shows the open indicator; onDismiss puts back the closed one.
        typeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.filter_indicator_open, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.filter_type) {
            showPopup(v);
        }
    }

    @Override
    public void onDismiss() {
        typeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.filter_indicator_closed, 0);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.theme_stocks_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.theme_stocks_title);
    }

    /**
     * The pending quote request is dropped before the items change, and the refresh mode is
     * recomputed afterwards so it matches the new emptiness; null data skips the quote request,
     * but the loading view and the refresh spinner are ended in every case.
     */
    @Override
    public void onDataChanged(List<BlockChange> data, boolean clear, boolean hasMore) {
        // Update loading state
        adapter.setLoading(hasMore);

        // Make sure the quotes are canceled
        cancelQuotes();

        // Set or append data to the adapter
        if (clear) {
            adapter.setItems(data);
        } else {
            adapter.appendItems(data);
        }

        // Update the refresh mode
        updateRefreshMode();

        // Check the subscribing info
        if (tipsView != null) {
            tipsView.refreshState(getContext());
        }

        // Start to update quotes
        if (data != null) {
            requestQuotes();
        }

        dismissLoading();

        // Finish loading the data
        refreshView.onRefreshComplete();
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();

        // Locate the refresh view
        UPPullToRefreshRecyclerView pullToRefreshView = (UPPullToRefreshRecyclerView) rootView.findViewById(IdRes.refresh_view);
        // Hands the view to the base class, which is where the refreshView used by
        // updateRefreshMode and onDataChanged comes from.
        setRefreshView(pullToRefreshView);
        RecyclerView recyclerView = (RecyclerView) pullToRefreshView.getRefreshableView();
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StockListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);
        // The adapter is still empty here, so the list starts with pull from start or with pulling
        // disabled.
        updateRefreshMode();

        LayoutInflater inflater = LayoutInflater.from(context);
        View headerView = inflater.inflate(LayoutRes.theme_stocks_header, recyclerView, false);
        // The header takes position 0, the offset that getVisibleStocks subtracts.
        adapter.setHeaderView(headerView);
        blockView = (MarketSpecBlockTCYDView) headerView.findViewById(IdRes.block_view);
        blockView.setUsePosition(1);
        blockView.setOnBlockTCYDDataClick(this);
        tipsView = (UPTipsView) headerView.findViewById(IdRes.tips_view);
        // The tips view always shows; access is checked against an installed package set, and a
        // denial opens a custom page.
        tipsView.setSubscribeInfo("题材成分股", new UPTipsView.TipsCallback() {

            @Override
            public boolean shouldShow() {
                return true;
            }

            @Override
            public boolean canAccess(Context context) {
                return AppPackages.isAllInstalled(context, 37);
            }

            @Override
            public void onDenied(Context context) {
                AppRouter.openCustomPage(context, 37, AppRouter.buildSecondTqlqUrl("33"));
            }

            @Override
            public String[] getSubscribeTypes() {
                return AppPackages.getPackages(getContext(), 37);
            }
        });
        adapter.setTipsView(tipsView);
        // Paired with unregisterLocalReceiver in onDestroy; the rows' names come from the theme tree.
        registerLocalReceiver("com.velrodor.common.themetree.ACTION_REQUEST_COMPLETE");
        typeLabel = (TextView) headerView.findViewById(IdRes.filter_type);
        typeLabel.setOnClickListener(this);
        quoteManager = new MarketRequester(context, 5000);
    }

    @Override
    public void loadData(int state) {
        // State 1 loads the block view only when the list is empty, then refreshes the tips and
        // ends tracking; state 2 always reloads; any other state does nothing.
        if (state == 1) {
            if (adapter.isEmpty()) {
                blockView.loadNow();
            }
            if (tipsView != null) {
                tipsView.refreshState(getContext());
            }
            TeachStatManager.trackEnd("tcyd");
        } else if (state == 2) {
            blockView.reload();
        }
    }
}
