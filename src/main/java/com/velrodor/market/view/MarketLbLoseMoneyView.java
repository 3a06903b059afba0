/*
 * Shows a short ranked stock list with a footer link, filling each row from two requests.
 * loadQuotes fetches the ranked rows into mQuotes through mRequester, and on a non-empty success
 * loadQuoteDetails fetches extra fields for those same stocks into mQuoteMap. The adapter and
 * QuoteViewHolder read both collections when rows are bound. The host calls setLifeCycle first,
 * then onAttach and onDetach start and cancel loading, and each callback drops its data while the
 * host's isActive is false. Row and watch-cell taps route to stock pages, login or a
 * ThemeRankDialog.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.callback.ActiveCheck;
import app.callback.LifecycleHost;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.quote2.ExtendData;
import app.market.theme.ThemeRankDialog;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import model2.DriveItem;
import model2.StockData;

import user.UserManager;

import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：净亏个股视图
 *
 */
public class MarketLbLoseMoneyView extends FrameLayout implements LifecycleHost, View.OnClickListener {
    /**
     * Issues the rank request under id 0, created with 15000 as its second argument; stopRequest
     * cancels by that same id.
     */
    private MarketRequester mRequester;
    /**
     * Must be set by the host before onAttach: both callbacks call isActive on it with no null
     * check and discard results when it reports false.
     */
    private ActiveCheck mLifeCycle;

    private View mListContainer;
    private View mEmptyContainer;
    private View mLoadingView;
    private View mFooterView;
    private ImageView mEmptyIcon;
    private TextView mEmptyText;

    /**
     * Rows in display order; replaced as a whole on each successful rank response.
     */
    private List<StockData> mQuotes = new ArrayList<>();
    /**
     * Extra per-stock fields keyed by UPMarketDataCache.quoteKey(market, code); rows look
     * themselves up by the same key, so a stock missing here renders its detail columns as "--".
     */
    private SparseArray<DriveItem> mQuoteMap = new SparseArray<>();
    private QuoteAdapter mAdapter;

    public MarketLbLoseMoneyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketLbLoseMoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mRequester = new MarketRequester(context, 15000);

        LayoutInflater.from(context).inflate(LayoutRes.market_lb_lose_money_view, this);
        mListContainer = findViewById(IdRes.lb_lose_money_list_container);
        mEmptyContainer = findViewById(IdRes.lb_lose_money_empty_container);
        mLoadingView = findViewById(IdRes.lb_lose_money_loading);

        UPAdapterListView listView = (UPAdapterListView) mListContainer.findViewById(IdRes.lb_lose_money_list);
        mAdapter = new QuoteAdapter();
        listView.setAdapter(mAdapter);

        mFooterView = mListContainer.findViewById(IdRes.lb_lose_money_footer);
        mFooterView.setOnClickListener(this);

        mEmptyIcon = (ImageView) mEmptyContainer.findViewById(IdRes.empty_icon);
        mEmptyText = (TextView) mEmptyContainer.findViewById(IdRes.empty_text);
    }

    @Override
    public void setLifeCycle(ActiveCheck check) {
        mLifeCycle = check;
    }

    @Override
    public void onAttach() {
        loadQuotes();
    }

    @Override
    public void onDetach() {
        stopRequest();
    }

    /**
     * Second loading step: asks for extra fields for exactly the stocks now in mQuotes, one
     * addField per row, so it has to run after mQuotes is filled. Nothing is requested for an
     * empty list.
     */
    private void loadQuoteDetails() {
        if (mQuotes.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setSingleId(1);
        params.setGroup(14);
        params.setLimit(0);
        for (StockData quote : mQuotes) {
            params.addField(quote.market, quote.code);
        }

        params.setFieldIds(new int[] {
            2, 4, 29, 86
        });
        MarketApi.requestStockExt(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!mLifeCycle.isActive()) {
                    return;
                }
                // On success the map is cleared before the refill, so details for stocks absent
                // from the response disappear, and null entries are skipped. A failed response
                // leaves the previous map in place and rows keep their old details.
                if (data.isSuccess()) {
                    mQuoteMap.clear();
                    List<ExtendData> list = data.getStockRankExtList();
                    if (list != null && !list.isEmpty()) {
                        for (ExtendData quote : list) {
                            if (quote != null) {
                                mQuoteMap.put(UPMarketDataCache.quoteKey(quote.market, quote.code), quote);
                            }
                        }
                    }

                    mAdapter.notifyChanged();
                }
            }
        });
    }

    /**
     * First loading step: fetches the ranked list through mRequester under id 0, which lets
     * onDetach cancel it.
     */
    private void loadQuotes() {
        QueryParams params = new QueryParams();
        params.setSingleId(1);
        params.setGroup(14);
        params.setLimit(0);
        params.setFlags(70);
        params.setMode(2);
        params.setStart(0);
        params.setEnd(4);
        mRequester.requestStockExtRank(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!mLifeCycle.isActive()) {
                    return;
                }
                // Success replaces the list even when it comes back empty. The footer shows only
                // when rows arrived, and a non-empty list triggers the detail request; for example
                // three returned rows give a visible footer, the list shown and details requested
                // for those three stocks.
                if (data.isSuccess()) {
                    mQuotes.clear();
                    List<StockData> list = data.getStockList();
                    boolean hasData = false;
                    if (list != null && !list.isEmpty()) {
                        mQuotes.addAll(list);
                        hasData = true;
                    }
                    mAdapter.notifyChanged();
                    if (hasData) {
                        mFooterView.setVisibility(VISIBLE);
                    } else {
                        mFooterView.setVisibility(GONE);
                    }

                    if (mQuotes.isEmpty()) {
                        showEmpty();
                    } else {
                        showList();
                        loadQuoteDetails();
                    }
                } else {
                    // A failed refresh keeps an existing list on screen; the error view appears
                    // only when there is nothing to show.
                    if (mQuotes.isEmpty()) {
                        showError();
                    }
                }
            }
        });
    }

    /**
     * Cancels the request registered under id 0, which is the rank request from loadQuotes.
     */
    private void stopRequest() {
        mRequester.cancel(0);
    }

    private void showList() {
        mListContainer.setVisibility(VISIBLE);
        mEmptyContainer.setVisibility(GONE);
        mLoadingView.setVisibility(GONE);
    }

    /**
     * Empty and error share one container and icon and differ only in the message text; every show
     * method also hides the loading view.
     */
    private void showEmpty() {
        mListContainer.setVisibility(GONE);
        mEmptyContainer.setVisibility(VISIBLE);
        mEmptyIcon.setImageResource(DrawableIds.empty_data_icon);
        mEmptyText.setText(StringRes.lb_lose_money_empty);
        mLoadingView.setVisibility(GONE);
    }

    private void showError() {
        mListContainer.setVisibility(GONE);
        mEmptyContainer.setVisibility(VISIBLE);
        mEmptyIcon.setImageResource(DrawableIds.empty_data_icon);
        mEmptyText.setText(StringRes.data_load_error);
        mLoadingView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int id = v.getId();
        if (id == IdRes.lb_lose_money_footer) {
            AppRouter.openEarnEffect(context);
        }
    }

    /**
     * Reads mQuotes directly, so notifyChanged has to follow any change to that list or to
     * mQuoteMap for rows to redraw.
     */
    private class QuoteAdapter extends UPAdapterListView.ListAdapter {
        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QuoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_lb_lose_money_item, parent, false));
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((QuoteViewHolder)holder).bind(mQuotes.get(position));
        }

        @Override
        public int getItemCount() {
            return mQuotes.size();
        }
    }

    /**
     * Binds one row and handles taps on the whole row and on its watch cell; the watch cell acts
     * on its view tag, not on the bound quote field.
     */
    private class QuoteViewHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private UPAutoSizeTextView nameText;
        private TextView codeText;
        private TextView priceText;
        private TextView changeText;
        private TextView watchText;

        private StockData quote;

        QuoteViewHolder(View itemView) {
            super(itemView);
            nameText = (UPAutoSizeTextView) itemView.findViewById(IdRes.lb_lose_money_item_name);
            codeText = (TextView) itemView.findViewById(IdRes.lb_lose_money_item_code);
            priceText = (TextView) itemView.findViewById(IdRes.lb_lose_money_item_price);
            changeText = (TextView) itemView.findViewById(IdRes.lb_lose_money_item_change);
            watchText = (TextView) itemView.findViewById(IdRes.lb_lose_money_item_watch);

            itemView.setOnClickListener(this);
            watchText.setOnClickListener(this);
        }

        public void bind(StockData quote) {
            this.quote = quote;
            Context context = itemView.getContext();
            // Name, price and change come from the detail cache and only the code from the rank
            // row, so until loadQuoteDetails answers, a row shows its code with "--" everywhere
            // else.
            DriveItem quoteCache = quote == null ? null : mQuoteMap.get(UPMarketDataCache.quoteKey(quote.market, quote.code));

            String name = quoteCache == null ? null : quoteCache.name;
            nameText.setText(TextUtils.isEmpty(name) ? "--" : name);

            String code = quote == null ? null : quote.code;
            codeText.setText(TextUtils.isEmpty(code) ? "--" : code);

            // Text colour follows the value's sign through QuoteStyles; without details the cell
            // falls back to the flat colour.
            if (quoteCache != null) {
                priceText.setText(QuoteFormatter.formatChangeRate(quoteCache.htb, quoteCache.htb));
                priceText.setTextColor(QuoteStyles.getColorByValue(context, quoteCache.htb));
            } else {
                priceText.setText("--");
                priceText.setTextColor(QuoteStyles.getFlatColor(context));
            }

            if (quoteCache != null) {
                changeText.setText(NumberFormatter.formatRate(quoteCache.chg));
                changeText.setTextColor(QuoteStyles.getColorByValue(context, quoteCache.chg));
            } else {
                changeText.setText("--");
                changeText.setTextColor(QuoteStyles.getFlatColor(context));
            }

            // Takes the first entry of latestDriveList, or null when the cache is absent or the
            // list is null or empty.
            DriveItem.TsNode node = quoteCache == null || quoteCache.latestDriveList == null || quoteCache.latestDriveList.isEmpty() ? null : quoteCache.latestDriveList.get(0);
            // The tag decides whether a watch-cell tap does anything. When isAllInstalled(context,
            // 25) is false the text is masked but the tag is kept so a tap can still route to the
            // custom page; with no node name the tag is cleared and taps are ignored.
            if (!AppPackages.isAllInstalled(context, 25)) {
                watchText.setTag(quote);
                watchText.setText("****");
            } else if (node != null && !TextUtils.isEmpty(node.name)) {
                watchText.setTag(quote);
                watchText.setText(node.name);
            } else {
                watchText.setTag(null);
                watchText.setText("--");
            }
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (v == itemView) {
                StockData quote = this.quote;
                if (quote != null) {
                    AppRouter.openStock(context, quote.market, quote.code);
                }
            } else if (v == watchText) {
                StockData data = (StockData) v.getTag();
                if (data != null) {
                    // Converts the row's model2.StockData into app.market.data.StockData by market
                    // and code, the type the dialog takes.
                    app.market.data.StockData quote = new app.market.data.StockData(data.market, data.code);
                    // Order of checks: a signed-out user is sent to login first; only a
                    // MarketLbEffectView host can supply the FragmentManager, so any other host
                    // does nothing; then a failed isAllInstalled check opens a custom page instead
                    // of the dialog.
                    if (UserManager.getUser(context) != null) {
                        if (mLifeCycle instanceof MarketLbEffectView) {
                            FragmentManager fragmentManager = ((MarketLbEffectView) mLifeCycle).getFragmentManager();

                            if (!AppPackages.isAllInstalled(context, 25)) {
                                AppRouter.openCustomPage(context, 25, AppRouter.buildSecondTqlqUrl("38"));
                                return;
                            }

                            showDialog(quote, fragmentManager);
                        }
                    } else {
                        AppRouter.openLogin(context);
                    }
                }
            }
        }

        /**
         * Shows ThemeRankDialog for the stock on the given manager, which comes from the host
         * fragment's child FragmentManager.
         */
        private void showDialog(app.market.data.StockData quote, FragmentManager manager) {
            ThemeRankDialog dialog = new ThemeRankDialog();
            dialog.setStock(quote);
            dialog.showDialog(manager);
        }
    }
}
