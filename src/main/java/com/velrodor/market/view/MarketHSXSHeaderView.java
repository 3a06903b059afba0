/*
 * Shows a header panel of investment clues for one selected stock. After activate() and setData(),
 * loadData() runs a chain of account, package and device checks, and any failing check swaps the
 * content for a MarketXSStateView panel and stops; otherwise it fetches clue items through
 * ThemeApi. The clue list fills the StockAdapter rows. One batched quote request for every stock
 * attached to those clues then fills quoteCache, which each row's QuoteAdapter reads. The active
 * flag, set by activate() and cleared by deactivate(), makes the clue, quote and share callbacks
 * return early while the view is inactive.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.market.activity.MarketXSListActivity;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.DrawableRes;

import theme2.ThemeApi;
import theme2.ThemeResult;
import theme2.ThemeSource;
import theme2.ThemeStock;

import share.ShareManager;

import share.ShareContent;

import adapter.QuoteAdapter;

import java.util.ArrayList;
import java.util.List;

import app.stat.TeachStatManager;

import user.UserManager;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.ScreenshotShare;

import app.toast.ToastUtil;

import app.ui3.DeviceInfoUtils;
import app.ui3.SchemeUrlHandler;
import app.ui3.SupportChecker;

import app.fields.MarketIntents;

/**
 * 投资线索视图
 */
public class MarketHSXSHeaderView extends LinearLayout implements View.OnClickListener {
    private FragmentManager fragmentManager;

    /**
     * contentView holds the clue list and is made visible only by showContent(); every other show
     * method hides it and lets stateView show a message instead, and stateContainer is hidden by
     * every show method in this class.
     */
    private View contentView;
    private TextView titleView;
    private MarketXSStateView stateView;
    private View stateContainer;

    private StockAdapter listAdapter;
    /**
     * Quote requests go through this requester with request id 0, the same id that cancelLoading()
     * cancels.
     */
    private MarketRequester quoteManager;

    /**
     * Clue items from the last successful ThemeApi response, cleared and refilled in place so the
     * adapter, the quote request and the detail screen all read the same list.
     */
    private List<ThemeStock> stockItems = new ArrayList<>();
    /**
     * Quotes keyed by UPMarketDataCache.quoteKey(setCode, code). Entries are only added or
     * overwritten, never removed, so quotes from earlier loads stay visible to the rows.
     */
    private SparseArray<StockData> quoteCache = new SparseArray<>();

    /**
     * Stock whose clues are shown; set through setData(), and loadData() returns without sending
     * anything while it is null.
     */
    private StockData selectedStock;
    /**
     * Set true when the clue request reports failure and reset before each new request; a failure
     * leaves whatever panel was showing, so the flag is exposed through isLoadFailed().
     */
    private boolean loadFailed = false;
    /**
     * Gates loading from setData() and refreshIfActive(), and makes the clue, quote and share
     * callbacks return early once deactivate() has run.
     */
    private boolean active = false;

    public MarketHSXSHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketHSXSHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutRes.market_hsxs_header_view, this);
        if (getLayoutParams() == null) {
            // Gives the view full-width, content-height params when none exist yet, so it still
            // has sizing if added to a parent without params of its own.
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        findViewById(IdRes.xs_help).setOnClickListener(this);
        findViewById(IdRes.xs_membership).setOnClickListener(this);
        // The membership entry is shown only when AppPackages.isAllInstalled(context, 16) passes,
        // the same check loadData() uses to pick the permission panel.
        findViewById(IdRes.xs_membership).setVisibility(AppPackages.isAllInstalled(context, 16) ? VISIBLE : GONE);

        contentView = findViewById(IdRes.xs_content);
        UPAdapterListView listView = findViewById(IdRes.xs_list);
        titleView = findViewById(IdRes.xs_more);
        stateView = findViewById(IdRes.xs_state);
        stateContainer = findViewById(IdRes.state_container);

        listAdapter = new StockAdapter();
        listView.setAdapter(listAdapter);

        if (selectedStock != null) {
            titleView.setText(context.getString(StringRes.xs_more_format, selectedStock.name));
        }
        titleView.setOnClickListener(this);

        quoteManager = new MarketRequester(context);
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    /**
     * Reload request that is ignored unless activate() has run more recently than deactivate().
     */
    public void refreshIfActive() {
        if (active) {
            loadData();
        }
    }

    /**
     * The checks run in a fixed order, and the first one that fails shows its panel and returns;
     * for example, a missing user shows the login panel even when the device check would also
     * fail. The clue request is sent only when every check passes and a stock is set; with no
     * stock the method returns without changing the visible panel.
     */
    public void loadData() {
        Context context = getContext();
        if (UserManager.getUserInfo(context) == null) {
            showNotLoggedIn();
            return;
        }
        if (!AppPackages.isAllInstalled(context, 16)) {
            showNoPermission();
            return;
        }

        // A device that is not allowed leads to one of two panels: isNotAllowed true picks
        // showNetworkError(), otherwise showOffline(). Both show the prompt panel, whose button
        // re-runs the same device check inside MarketXSStateView.
        if (!DeviceInfoUtils.isAllowed(context)) {
            if (DeviceInfoUtils.isNotAllowed(context)) {
                showNetworkError();
            } else {
                showOffline();
            }
            return;
        }
        // A true result from hasPermissions here is what stops loading and shows the authorization
        // prompt.
        if (DeviceInfoUtils.hasPermissions(context, AppPackages.getPackages(context, 16))) {
            showLoginRequired();
            return;
        }
        if (!SupportChecker.isEnabled(context)) {
            showNoData();
            return;
        }

        // Copied to a local so the request uses the stock read at this point even if setData()
        // replaces it later.
        StockData stock = selectedStock;
        if (stock == null) {
            return;
        }

        loadFailed = false;
        ThemeApi.getHxsData(context, stock.market, stock.code, 0, 0, 3, new ThemeSource() {
            @Override
            public void setListener(ThemeResult result) {
                // Responses arriving after deactivate() are dropped here, because this class never
                // cancels the clue request itself.
                if (!active) {
                    return;
                }
                if (result.isSuccess()) {
                    // Cancels any quote request still pending from an earlier load before
                    // requestQuotes() sends one for the new items.
                    cancelLoading();
                    stockItems.clear();
                    List<ThemeStock> items = result.getDataList();
                    // A null list is treated like an empty one and ends in showNoClues().
                    if (items != null) {
                        stockItems.addAll(items);
                    }
                    listAdapter.notifyChanged();
                    if (stockItems.isEmpty()) {
                        showNoClues();
                    } else {
                        requestQuotes();
                        // The "more" title link stays visible only while result.isEnd() is false.
                        titleView.setVisibility(result.isEnd() ? GONE : VISIBLE);
                        showContent();
                    }
                } else {
                    // Failure only sets loadFailed; the previous list and panel stay on screen.
                    loadFailed = true;
                }
            }
        });
    }

    /**
     * Puts every non-null StockData of every clue into one QueryParams, so a load costs one quote
     * request however many clues there are; for example, two clues with three and two stocks add
     * five fields.
     */
    private void requestQuotes() {
        if (stockItems.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
                for (ThemeStock item : stockItems) {
            List<StockData> quotes = item.stocks;
            if (quotes != null && !quotes.isEmpty()) {
                for (StockData quote : item.stocks) {
                    if (quote != null) {
                        params.addField(quote.market, quote.code);
                    }
                }
            }
        }
        quoteManager.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!active) {
                    return;
                }
                if (data.isSuccess()) {
                    List<StockData> items = data.getStockList();
                    if (items != null && !items.isEmpty()) {
                        for (StockData item : items) {
                            // Keys use the quoteKey(market, code) format described on quoteCache,
                            // and later responses overwrite earlier entries for the same stock.
                            quoteCache.put(UPMarketDataCache.quoteKey(item.market, item.code), item);
                        }
                        // Rebinds every row so each QuoteAdapter reads the updated cache; an empty
                        // or failed response changes nothing on screen.
                        listAdapter.notifyChanged();
                    }
                }
            }
        });
    }

    /**
     * Cancels only quote request 0; the ThemeApi clue request is not affected.
     */
    private void cancelLoading() {
        quoteManager.cancel(0);
    }

    /**
     * The only method that makes contentView visible, so the list and the state panels are never
     * shown together.
     */
    private void showContent() {
        contentView.setVisibility(VISIBLE);
        stateView.hideAll();
        stateContainer.setVisibility(GONE);
    }

    /**
     * Shown when SupportChecker is disabled: the prompt panel with the login text, whose button
     * then opens account binding.
     */
    private void showNoData() {
        contentView.setVisibility(GONE);
        stateView.showLoginPrompt();
        stateContainer.setVisibility(GONE);
    }

    /**
     * Shown when the clue list is empty: the upgrade panel with the hint that setData() wrote.
     */
    private void showNoClues() {
        contentView.setVisibility(GONE);
        stateView.showUpgradePrompt();
        stateContainer.setVisibility(GONE);
    }

    /**
     * Shown when no user info exists: the login_view panel with its login button.
     */
    private void showNotLoggedIn() {
        contentView.setVisibility(GONE);
        stateView.showErrorState();
        stateContainer.setVisibility(GONE);
    }

    /**
     * Shown when hasPermissions is true: the prompt panel with the authorization text, whose
     * button opens the queried URL.
     */
    private void showLoginRequired() {
        contentView.setVisibility(GONE);
        stateView.showEmptyState();
        stateContainer.setVisibility(GONE);
    }

    /**
     * Shown when the package check fails: the permission_view panel.
     */
    private void showNoPermission() {
        contentView.setVisibility(GONE);
        stateView.showLoadingState();
        stateContainer.setVisibility(GONE);
    }

    /**
     * Shown when the device is not allowed and isNotAllowed is true: the prompt panel with the
     * network-error text.
     */
    private void showNetworkError() {
        contentView.setVisibility(GONE);
        stateView.showPermissionPrompt();
        stateContainer.setVisibility(GONE);
    }

    /**
     * Shown in the remaining not-allowed case: the prompt panel with the offline text.
     */
    private void showOffline() {
        contentView.setVisibility(GONE);
        stateView.showNoClues();
        stateContainer.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int id = v.getId();
        if (id == IdRes.xs_help) {
            SchemeUrlHandler.openUrl(context, "https://cdn.example/help/touzixiansuo.html");
        } else if (id == IdRes.xs_membership) {
            AppRouter.openAccountPage(context, true);
        } else if (id == IdRes.xs_more) {
            if (selectedStock != null) {
                Intent intent = new Intent(context, MarketXSListActivity.class);
                intent.putExtra("setCode", selectedStock.market);
                intent.putExtra("code", selectedStock.code);
                intent.putExtra("name", selectedStock.name);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Only the first non-null stock set while active starts a load here. Replacing one stock with
     * another, or setting a stock while inactive, just stores it for the next loadData(), which
     * activate() or refreshIfActive() will call.
     */
    public void setData(StockData stock) {
        if (selectedStock == null && stock != null && active) {
            // the stock has to be set before loading, loadData() reads it
            selectedStock = stock;
            loadData();
        }
        // Assigned on every call, so a null argument clears the selection; the title text is then
        // left as it was.
        selectedStock = stock;
        if (stock != null) {
            Context context = getContext();
            if (context != null) {
                if (titleView != null) {
                    titleView.setText(context.getString(StringRes.xs_more_format, stock.name));
                }
                // Passes the stock on so the upgrade hint in stateView names it.
                stateView.setData(selectedStock);
            }
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * The view is marked active before loading so that the callbacks of the new request are
     * accepted.
     */
    public void activate() {
        active = true;
        loadData();
    }

    /**
     * Clearing active first makes late clue and share callbacks return early; the pending quote
     * request is cancelled outright.
     */
    public void deactivate() {
        active = false;
        cancelLoading();
    }

    /**
     * Binds one row per entry of stockItems and rebinds all rows on notifyChanged() after new
     * clues or quotes arrive.
     */
    private class StockAdapter extends UPAdapterListView.ListAdapter {

        @Override
        public int getItemCount() {
            return stockItems.size();
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(LayoutRes.market_hsxs_item_view, parent, false);
            return new StockHolder(view);
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            StockHolder viewHolder = (StockHolder) holder;
            viewHolder.bind(stockItems.get(position), position);
        }
    }

    /**
     * Row for one clue: a rank icon, a relative time, the title and description texts, and a
     * nested quote list backed by the shared quoteCache.
     */
    private class StockHolder extends UPAdapterListView.ListViewHolder implements OnClickListener {
        private ImageView iconView;
        private TextView priceView;
        private TextView nameView;
        private TextView codeView;
        private UPAdapterListView quoteList;

        private QuoteAdapter quoteAdapter;
        /**
         * Clue last bound to this holder; the share and detail taps act on it.
         */
        private ThemeStock item;

        StockHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdRes.xs_item_icon);
            priceView = itemView.findViewById(IdRes.xs_item_price);
            nameView = itemView.findViewById(IdRes.xs_item_name);
            codeView = itemView.findViewById(IdRes.xs_item_code);
            quoteList = itemView.findViewById(IdRes.xs_item_stocks);

            quoteAdapter = new QuoteAdapter();
            quoteList.setAdapter(quoteAdapter);

            itemView.findViewById(IdRes.xs_item_share).setOnClickListener(this);
            itemView.findViewById(IdRes.xs_item_detail).setOnClickListener(this);
        }

        public void bind(ThemeStock item, int position) {
            this.item = item;
            Context context = itemView.getContext();
            // Only position 0 gets the first-rank icon and, two lines below, its own time color;
            // any other position, such as 2, gets the other icon and the shared color.
            iconView.setImageResource(position == 0 ? DrawableRes.xs_rank_first : DrawableRes.xs_rank_other);
            // priceView shows item.time formatted by formatTimeAgo; a zero or negative time, or a
            // missing item, shows "--".
            long price = item == null ? 0 : item.time;
            priceView.setText(price <= 0 ? "--" : AppUtils.formatTimeAgo(context, price));
            priceView.setTextColor(position == 0 ? 0xffff4d19 : 0xff999999);
            String name = item == null ? null : item.title;
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
            String code = item == null ? null : item.description;
            codeView.setText(TextUtils.isEmpty(code) ? "--" : code);

            // The nested adapter gets the clue type (-1 without an item), the clue's stocks and
            // the whole quote cache; the list is hidden when the adapter reports no rows.
            quoteAdapter.bindData(item == null ? -1 : item.type, item == null ? null : item.stocks, quoteCache);
            quoteList.setVisibility(quoteAdapter.getItemCount() == 0 ? GONE : VISIBLE);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            int id = v.getId();
            if (id == IdRes.xs_item_share) {
                // Sharing needs a bound item and the same package check that controls the
                // membership entry.
                if (item != null && AppPackages.isAllInstalled(context, 16)) {
                    shareClue(context, item);
                }
            } else if (id == IdRes.xs_item_detail) {
                if (item != null) {
                    // The detail screen gets the tapped clue together with the full clue list.
                    MarketIntents.startStockDetail(context, item, stockItems);
                }
                // The event is logged on every detail tap, even when no item is bound.
                TeachStatManager.logEvent("ggxqy087");
            }
        }
    }

    /**
     * Builds the share title from the clue title and a link path from the clue's ids and stock,
     * uses one timestamp both in the path and in the share data, and then attaches a fixed image.
     */
    private void shareClue(final Context context, ThemeStock item) {
        long currentTime = System.currentTimeMillis();
        ShareContent shareItem = ScreenshotShare.createShareData(context,
                "投资线索：" + item.title,
                AppRouter.buildClueStockPath(context, item.lastId, item.clueType, item.name, item.market, item.code, currentTime),
                currentTime, null);
        shareItem.image = AppUtils.drawableToPngBytes(context, DrawableRes.xs_share_image);
        ShareManager.share(context, 1, shareItem, new ShareManager.ShareListener() {
            @Override
            public void onStart(int i) {
            }

            @Override
            public void onComplete(int i) {
                // A toast is shown only while the view is active, so a share that finishes after
                // deactivate() stays silent.
                if (!active) {
                    return;
                }
                ToastUtil.makeText(context, StringRes.share_success, 0).show();
            }

            @Override
            public void onError(int i) {
                if (!active) {
                    return;
                }
                // After an error, ShareManager is asked whether the share app is installed, which
                // separates a missing app from any other failure.
                if (!ShareManager.isAppInstalled(context)) {
                    ToastUtil.makeText(context, StringRes.share_app_missing, 0).show();
                } else {
                    ToastUtil.makeText(context, StringRes.share_failed, 0).show();
                }
            }
        });
    }
}
