/*
 * Shows a ranked list of up to ten theme stocks, with an optional theme widget above it, and gives
 * each row a live change ratio and a watchlist toggle. loadData(1) refreshes the widget and
 * requests the ranking through ThemeApi, and the widget reports its own list back through
 * onThemesLoaded. Both callbacks choose between the content view and the retry error view, then
 * call loadQuotes. loadQuotes sends one batched quote request for every theme and stock and stores
 * the replies in quoteCache, which the row holders read when they bind. The adapter reads stocks,
 * hasMore and quoteCache, so each change to them is followed by adapter.notifyChanged().
 */
package app.market.ui3;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.QuoteStyles;
import app.user.GroupManager;
import app.user.ResultCallback2;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import com.velrodor.base.utils.NumberFormatter;
import app.optional.OptionalManager;
import rules.ColorRules;
import app.stat.TeachStatManager;
import app.toast.ToastUtil;
import app.ui3.BaseFragment;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.search.view.SearchThemeXSView;

import model2.StockBase;

import theme2.ThemeApi;
import theme2.ThemeResult;
import theme2.ThemeSource;
import theme2.ThemeStock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThemeStockFragment extends BaseFragment implements View.OnClickListener, ThemeResultListener{
    /**
     * Created in initView. The id 0 passed to requestStockHq is the same id that cancelRequests
     * passes to cancel, so cancelRequests targets the pending quote request.
     */
    private MarketRequester marketService;

    private View contentView9;
    private UPEmptyView emptyView;
    private View loadingView;

    private SearchThemeXSView themeView;
    private View headerView;
    private ThemeAdapter adapter;

    /**
     * Replaced as a whole by onThemesLoaded and may become null; loadQuotes and both content
     * checks test for null before use.
     */
    private List<ThemeStock> themes = new ArrayList<>();
    /**
     * Holds at most ten entries. It is cleared and refilled only when a ranking result succeeds,
     * so a failed result leaves the previous rows in place.
     */
    private List<StockData> stocks = new ArrayList<>();
    /**
     * Keyed by UPMarketDataCache.quoteKey(market, code). Entries are only added or overwritten,
     * never cleared here, so a row keeps its last quote until a newer reply replaces it.
     */
    private SparseArray<StockData> quoteCache = new SparseArray<>();
    /**
     * True when the last successful ranking returned more than ten stocks; the adapter then
     * appends one footer row.
     */
    private boolean hasMore = false;

    @Override
    public int getLayoutId() {
        return R.layout.up_search_fragment_theme_stock;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(R.string.up_search_page_name_theme_stock);
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        marketService = new MarketRequester(context);

        contentView9 = view.findViewById(R.id.up_search_theme_stock_content);
        emptyView = view.findViewById(R.id.up_search_theme_stock_empty_view);
        loadingView = view.findViewById(R.id.up_search_theme_stock_loading);
        themeView = view.findViewById(R.id.up_search_theme_stock_xinhuangpwan_view);
        // Registers this fragment so that the widget delivers its theme list through
        // onThemesLoaded.
        themeView.setListener(this);

        // The widget is shown only when AppPackages.isAllInstalled returns true for 16. The later
        // refresh, reset and quote pushes to themeView all check this visibility first.
        if (AppPackages.isAllInstalled(context, 16)) {
            themeView.setVisibility(View.VISIBLE);
        } else {
            themeView.setVisibility(View.GONE);
        }
        headerView = view.findViewById(R.id.up_search_theme_stock_header_view);
        UPAdapterListView listView = view.findViewById(R.id.up_search_theme_stock_list_view);
        adapter = new ThemeAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void loadData(int d) {
        // Only d == 1 starts a load; any other value does nothing.
        if (d == 1) {
            if (themeView.getVisibility() == View.VISIBLE) {
                themeView.refreshData();
            }
            loadThemes();
        }
    }

    @Override
    public void onPauseHook() {
        if (themeView.getVisibility() == View.VISIBLE) {
            themeView.resetChildren();
        }
        cancelRequests();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Asks ThemeApi for the ranking. The reply arrives through ThemeSource.setListener, and the
     * stock list is read from key 0 of the result's stock map.
     */
    private void loadThemes() {
        // 请求主题股票
        ThemeApi.getTsRank(getContext(), new int[]{0}, 0, 12, new ThemeSource() {
            @Override
            public void setListener(ThemeResult themeResult) {
                // Replies that arrive while the fragment is not resumed are ignored, so no views
                // are touched after a pause.
                if (!isResumedState()) {
                    return;
                }
                // Stops any quote request in flight, because loadQuotes below sends a new one that
                // covers the new list.
                cancelRequests();
                if (themeResult.isSuccess()) {
                    hasMore = false;
                    stocks.clear();
                    Map<Integer, List<StockData>> stockMap = themeResult.getStockMap();
                    List<StockData> newStockList = stockMap == null ? null : stockMap.get(0);
                    if (newStockList != null) {
                        // Truncates to ten rows and flags the overflow. For example, 12 stocks
                        // give rows 0–9 plus a footer, so getItemCount returns 11.
                        if (newStockList.size() > 10) {
                            newStockList = newStockList.subList(0, 10);
                            hasMore = true;
                        }
                        stocks.addAll(newStockList);
                    }
                    adapter.notifyChanged();
                    // The column header is hidden whenever the list has no rows, including when
                    // the stock map is null or has no key 0.
                    if (stocks.isEmpty()) {
                        headerView.setVisibility(View.GONE);
                    } else {
                        headerView.setVisibility(View.VISIBLE);
                    }
                }
                // Content is shown when either the widget's themes or the list has something;
                // otherwise the error view with retry is shown. onThemesLoaded runs the same
                // check, so whichever callback arrives later sets the final state.
                if ((themes != null && !themes.isEmpty()) || adapter.getItemCount() > 0) {
                    showContent();
                    loadQuotes();
                } else {
                    showError();
                }
            }
        });

    }

    /**
     * Stores the widget's list, then applies the same content-or-error check as the ranking
     * callback. The quote request it sends now also includes the theme codes.
     */
    @Override
    public void onThemesLoaded(boolean success, List<ThemeStock> themes) {
        this.themes = themes;
        cancelRequests();
        if ((this.themes != null && !this.themes.isEmpty()) || adapter.getItemCount() > 0) {
            showContent();
            loadQuotes();
        } else {
            showError();
        }
    }


    /**
     * Combines theme codes and ranked stock codes into one request. Null entries are skipped, and
     * a null themes list contributes nothing.
     */
    private void loadQuotes() {
        cancelRequests();
        QueryParams params = new QueryParams();
        params.setTypeFlag(true);

        if (themes != null) {
            for (ThemeStock theme : themes) {
                if (theme != null) {
                    params.addField(theme.market, theme.code);
                }
            }
        }

        for (StockData data : stocks) {
            if (data != null) {
                params.addField(data.market, data.code);
            }
        }

        // When both sources are empty or hold only nulls, no request is sent and quoteCache keeps
        // its old entries.
        if (params.getFieldCount() == 0) {
            return;
        }

        marketService.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                // A failed or empty reply leaves the cache, the widget and the list unchanged.
                if (dataSet.isSuccess()) {
                    List<StockData> list = dataSet.getStocks();
                    if (list != null && !list.isEmpty()) {
                        for (StockData data : list) {
                            if (data != null) {
                                // Uses the same key that ThemeItemHolder.bind uses for its lookup,
                                // so each reply matches its row.
                                quoteCache.put(UPMarketDataCache.quoteKey(data.market, data.code), data);
                            }
                        }
                        if (themeView.getVisibility() == View.VISIBLE) {
                            // The widget receives the whole cache, which also holds the quotes for
                            // the ranked rows.
                            themeView.setHqData(quoteCache);
                        }
                        adapter.notifyChanged();
                    }
                }
            }
        });
    }

    private void cancelRequests() {
        marketService.cancel(0);
    }

    private void showContent() {
        contentView9.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The retry button shows the spinner and reruns only the ranking request; it does not call the
     * widget's refreshData.
     */
    private void showError() {
        contentView9.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(R.string.up_search_find_error),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        loadThemes();
                    }
                });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        contentView9.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * One ranked row. bind stores the stock and its watchlist state so that later clicks act on
     * the row as it was last bound.
     */
    private class ThemeItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private ImageView rankIcon;
        private TextView rankText;
        private UPAutoSizeTextView nameView;
        private TextView priceView;
        private ImageView favoriteIcon;

        private StockData stock;
        /**
         * Set in bind from ColorRules.isOptional. onClick uses it to choose between remove and
         * add, and it is updated only when the adapter rebinds, which happens after a successful
         * change.
         */
        private boolean favorited = false;

        ThemeItemHolder(View itemView) {
            super(itemView);

            rankIcon = itemView.findViewById(R.id.up_search_theme_stock_rank_icon);
            rankText = itemView.findViewById(R.id.up_search_theme_stock_rank_text);
            nameView = itemView.findViewById(R.id.up_search_theme_stock_name);
            priceView = itemView.findViewById(R.id.up_search_theme_stock_price);
            favoriteIcon = itemView.findViewById(R.id.up_search_theme_stock_favorite_icon_l);

            favoriteIcon.setOnClickListener(this);

            itemView.setOnClickListener(this);
        }

        public void bind(StockData stock, int position) {
            this.stock = stock;
            Context context = itemView.getContext();

            // Null until a quote reply containing this market and code has arrived.
            StockData quote = (stock == null) ? null :  quoteCache.get(UPMarketDataCache.quoteKey(stock.market, stock.code));

            // Positions 0–2 show gold, silver and bronze icons; later positions show a 1-based
            // number, so position 3 shows "4".
            if (position < 3) {
                if (position == 0) {
                    rankIcon.setImageResource(R.drawable.up_search_icon_gold);
                } else if (position == 1) {
                    rankIcon.setImageResource(R.drawable.up_search_icon_silver);
                } else if (position == 2) {
                    rankIcon.setImageResource(R.drawable.up_search_icon_bronze);
                }
                rankIcon.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
            } else {
                rankIcon.setVisibility(View.GONE);
                rankText.setText(String.valueOf(position + 1));
                rankText.setVisibility(View.VISIBLE);
            }

            final String name = (stock == null) ? null : stock.name;
            // Uses the row's own name first, then the quote's name, then "--". For example, an
            // empty row name with quote name "X" displays "X".
            nameView.setText(TextUtils.isEmpty(name) && quote != null && !TextUtils.isEmpty(quote.name) ?
                    quote.name : (TextUtils.isEmpty(name) ? "--" : name));

            // Shows "--" in the flat color until a quote exists; after that the change ratio is
            // shown as a percent and colored by its value through QuoteStyles.
            if (quote == null) {
                priceView.setText("--");
                priceView.setTextColor(QuoteStyles.getFlatColor(context));
            } else {
                priceView.setText(NumberFormatter.formatPercent(quote.changeRatio, true));
                priceView.setTextColor(QuoteStyles.getColorByValue(context, quote.changeRatio));
            }

            // A null stock counts as not favorited, and clicking its icon does nothing.
            favorited = stock != null && ColorRules.isOptional(context, stock.market, stock.code);
            if (favorited) {
                favoriteIcon.setImageResource(R.drawable.up_search_icon_favorite_on);
            } else {
                favoriteIcon.setImageResource(R.drawable.up_search_icon_favorite_off);
            }
        }

        /**
         * Result 0 rebinds the rows so the icon switches to on and shows a success toast. -1 and
         * -2 show their own toasts. Any other code is silent.
         */
        private void addToWatchlist(final Context context, final StockData data) {
            OptionalManager.addOptional(context, data.market, data.code, data.name, new ResultCallback2() {
                @Override
                public void onResult(int ret) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (ret == 0) {
                        adapter.notifyChanged();
                        ToastUtil.makeText(context, R.string.up_search_add_optional_success, Toast.LENGTH_SHORT).show();
                    } else if (ret == -1) {
                        ToastUtil.makeText(context, R.string.up_search_add_optional_full, Toast.LENGTH_SHORT).show();
                    } else if (ret == -2) {
                        ToastUtil.makeText(context, R.string.up_search_add_optional_exist, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * Every nonzero result shows the failure toast; only 0 rebinds the rows.
         */
        private void removeFromWatchlist(final Context context, final StockData data) {
            GroupManager.removeStock(context, data.market, data.code, new ResultCallback2() {
                @Override
                public void onResult(int ret) {
                    if (!isResumedState()) {
                        return;
                    }
                    int strRes = R.string.up_search_remove_optional_failed;
                    if (ret == 0) {
                        adapter.notifyChanged();
                        strRes = R.string.up_search_remove_optional_success;
                    }
                    ToastUtil.makeText(context, strRes, Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * The favorite icon toggles the watchlist entry based on the stored flag. A row click
         * opens the stock when one is bound, and it records the page-view statistic even when no
         * stock is bound.
         */
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (v == favoriteIcon) {
                final StockData data = this.stock;
                if (data == null) {
                    return;
                }
                if (favorited) {
                    removeFromWatchlist(context, data);
                } else {
                    addToWatchlist(context, data);
                }
            } else if (v == itemView) {
                final StockBase stock = this.stock;
                if (stock != null) {
                    AppRouter.openStock(context, stock.market, stock.code);
                }
                TeachStatManager.trackPageView("syy008");
            }
        }
    }

    private class ThemeAdapter extends UPAdapterListView.ListAdapter {

        @Override
        public int getItemCount() {
            // The footer is counted only when the list is non-empty and hasMore is set. For
            // example, ten stocks with hasMore give 11 items.
            return !stocks.isEmpty() && hasMore ? stocks.size() + 1 : stocks.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The footer gets type 1 at index stocks.size(); every other row shares
            // Integer.MIN_VALUE.
            if (!stocks.isEmpty() && hasMore && position == stocks.size()) {
                return 1;
            }
            return Integer.MIN_VALUE;
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder viewHolder, int position) {
            // Footer holders bind nothing, and skipping them keeps stocks.get from being called
            // with index stocks.size().
            if (viewHolder instanceof ThemeItemHolder) {
                ThemeItemHolder itemHolder = (ThemeItemHolder) viewHolder;
                itemHolder.bind(stocks.get(position), position);
            }
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 1) {
                return new ThemeFooterHolder(inflater.inflate(R.layout.up_search_item_find_footer, parent, false));
            }
            return new ThemeItemHolder(inflater.inflate(R.layout.up_search_item_theme_stock, parent, false));
        }
    }

    /**
     * The footer row opens the block ranking page through AppRouter.openBlockTck with argument 0.
     */
    private static class ThemeFooterHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        ThemeFooterHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (v == itemView) {
                AppRouter.openBlockTck(context, 0);
            }
        }
    }
}
