/*
 * Shows the hot-stock ranking as up to ten rows, each with a change ratio, a figure from
 * Profile.rank, a description and a watchlist toggle. loadData(1) calls MarketApi.requestHotStock
 * with start 0 and end 12. On success it replaces items, clears quoteCache, and then either shows
 * the empty view or requests quotes and shows the content. loadQuotes batches every item into one
 * quote request and fills quoteCache, which TopItemHolder reads when it binds. A Profile's level
 * and title serve as the market and code for quote keys, watchlist calls and navigation.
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

import app.common.AppRouter;
import app.common.QuoteStyles;
import app.user.GroupManager;
import app.user.ResultCallback2;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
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

import model2.Profile;

import java.util.ArrayList;
import java.util.List;

public class TopStockFragment extends BaseFragment{
    /**
     * Created in initView. The id 0 used by requestStockHq matches the id that cancelRequests
     * cancels.
     */
    private MarketRequester marketService;

    private View contentView8;
    private UPEmptyView emptyView;
    private View loadingView;
    private TopAdapter adapter;

    /**
     * Holds at most ten profiles and is replaced on each successful hot-stock reply.
     */
    private List<Profile> items = new ArrayList<>();
    /**
     * Keyed by quoteKey(level, title) and cleared on each successful hot-stock reply, so quotes
     * from a previous list are not shown against new rows.
     */
    private SparseArray<StockData> quoteCache = new SparseArray<>();
    /**
     * True when the reply held more than ten profiles; the adapter then adds a footer row.
     */
    private boolean hasMore = false;

    @Override
    public int getLayoutId() {
        return R.layout.up_search_fragment_top_stock;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(R.string.up_search_page_name_top_stock);
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        marketService = new MarketRequester(context);

        contentView8 = view.findViewById(R.id.up_search_top_stock_content);
        UPAdapterListView listView = view.findViewById(R.id.up_search_top_stock_list_view);
        emptyView = view.findViewById(R.id.up_search_top_stock_empty_view);
        loadingView = view.findViewById(R.id.up_search_top_stock_loading);
        adapter = new TopAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void loadData(int d) {
        // Only d == 1 triggers the hot-stock request.
        if (d == 1) {
            loadData();
        }
    }

    @Override
    public void onPauseHook() {
        cancelRequests();
    }
    /**
     * Also called from the error view's retry button.
     */
    private void loadData() {
        QueryParams params = new QueryParams();
        params.setStart(0);
        params.setEnd(12);
        MarketApi.requestHotStock(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                // On failure the current rows stay; the error view appears only when there is
                // nothing to show.
                if (dataSet.isSuccess()) {
                    // The pending quote request is cancelled before the cache is cleared, and
                    // loadQuotes issues a fresh request for the new list.
                    cancelRequests();
                    hasMore = false;
                    items.clear();
                    quoteCache.clear();
                    List<Profile> newProfileList = dataSet.getProfileList();
                    if (newProfileList != null) {
                        // For example, 12 profiles become 10 rows plus a footer row.
                        if (newProfileList.size() > 10) {
                            newProfileList = newProfileList.subList(0, 10);
                            hasMore = true;
                        }
                        items.addAll(newProfileList);
                    }
                    adapter.notifyChanged();
                    // A successful but empty reply shows the no-data view, not the network error
                    // view.
                    if (items.isEmpty()) {
                        showEmpty();
                    } else {
                        // Rows bind at once with "--" prices and are refreshed when the quote
                        // reply fills the cache.
                        loadQuotes();
                        showContent();
                    }
                } else if (items.isEmpty()) {
                    showError();
                }
            }
        });
    }

    private void loadQuotes() {
        cancelRequests();
        // If the list is empty, the earlier cancel still runs and no new request is sent.
        if (items.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setTypeFlag(true);

        for (Profile item : items) {
            if (item != null) {
                // level and title are passed as the market and code, the same pair bind uses for
                // its cache key.
                params.addField(item.level, item.title);
            }
        }
        // A list of only null items sends no request.
        if (params.getFieldCount() == 0) {
            return;
        }
        marketService.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!isResumedState()) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    List<StockData> list = dataSet.getStocks();
                    if (list != null && !list.isEmpty()) {
                        for (StockData data : list) {
                            if (data != null) {
                                quoteCache.put(UPMarketDataCache.quoteKey(data.market, data.code), data);
                            }
                        }
                        // Rows are rebound only when the reply carried at least one stock.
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
        contentView8.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The no-data view offers no retry, unlike showError.
     */
    private void showEmpty() {
        contentView8.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Retry shows the spinner and reruns the private loadData().
     */
    private void showError() {
        contentView8.setVisibility(View.GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(R.string.up_search_find_error),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        loadData();
                    }
                });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        contentView8.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * One hot-stock row. bind keeps the profile and its watchlist state for the click handlers.
     */
    private class TopItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private ImageView rankIcon;
        private TextView rankText;
        private UPAutoSizeTextView nameView;
        private TextView priceView;
        private UPAutoSizeTextView changeView;
        private ImageView favoriteIcon;
        private TextView detailView;

        private Profile item;
        private boolean favorited = false;

        TopItemHolder(View itemView) {
            super(itemView);

            rankIcon = itemView.findViewById(R.id.up_search_top_stock_rank_icon);
            rankText = itemView.findViewById(R.id.up_search_top_stock_rank_text);
            nameView = itemView.findViewById(R.id.up_search_top_stock_name);
            priceView = itemView.findViewById(R.id.up_search_top_stock_price);
            changeView = itemView.findViewById(R.id.up_search_top_stock_change);
            favoriteIcon = itemView.findViewById(R.id.up_search_top_stock_favorite_icon);
            detailView = itemView.findViewById(R.id.up_search_top_stock_detail);

            favoriteIcon.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(Profile item, int position) {
            this.item = item;
            Context context = itemView.getContext();

            // Null until a quote for this level and title has arrived, and after each successful
            // reload clears the cache.
            StockData quote = (item == null) ? null : quoteCache.get(UPMarketDataCache.quoteKey(item.level, item.title));

            // Positions 0–2 get medal icons; position 4 shows "5".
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

            final String name = (item == null) ? null : item.name;
            // Falls back from the profile name to the quote name, and then to "--".
            nameView.setText(TextUtils.isEmpty(name) && quote != null && !TextUtils.isEmpty(quote.name) ?
                    quote.name : (TextUtils.isEmpty(name) ? "--" : name));

            // "--" in the flat color until a quote exists; after that the change ratio is shown as
            // a percent and colored by its sign.
            if (quote == null) {
                priceView.setText("--");
                priceView.setTextColor(QuoteStyles.getFlatColor(context));
            } else {
                priceView.setText(NumberFormatter.formatPercent(quote.changeRatio, true));
                priceView.setTextColor(QuoteStyles.getColorByValue(context, quote.changeRatio));
            }

            // A null item gives -1, which hides the view. Any rank of 0 or more, such as 0, is
            // formatted into up_search_winner_rate and shown.
            int rank = (item == null) ? -1 : item.rank;
            if (rank >= 0) {
                changeView.setText(context.getString(R.string.up_search_winner_rate, rank));
                changeView.setVisibility(View.VISIBLE);
            } else {
                changeView.setVisibility(View.GONE);
            }

            // Drives the icon and the choice between add and remove on click; a null item counts
            // as not favorited.
            favorited = item != null && ColorRules.isOptional(context, item.level, item.title);
            if (favorited) {
                favoriteIcon.setImageResource(R.drawable.up_search_icon_favorite_on);
            } else {
                favoriteIcon.setImageResource(R.drawable.up_search_icon_favorite_off);
            }
            final String desc = (item == null) ? null : item.description;
            // An empty or null description is shown as "--" inside the up_search_detail text.
            detailView.setText(context.getString(R.string.up_search_detail, TextUtils.isEmpty(desc) ? "--" : desc));
        }

        /**
         * 0 rebinds the rows and shows a success toast. -1 and -2 get their own toasts, and other
         * codes show nothing.
         */
        private void addToWatchlist(final Context context, final Profile item) {
            OptionalManager.addOptional(context, item.level, item.title, item.name, new ResultCallback2() {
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
         * Any nonzero result shows the failure toast without rebinding.
         */
        private void removeFromWatchlist(final Context context, final Profile item) {
            GroupManager.removeStock(context, item.level, item.title, new ResultCallback2() {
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
         * The row click records the page-view statistic even when no item is bound.
         */
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (v == favoriteIcon) {
                final Profile item = this.item;
                if (item == null) {
                    return;
                }
                if (favorited) {
                    removeFromWatchlist(context, item);
                } else {
                    addToWatchlist(context, item);
                }
            } else if (v == itemView) {
                final Profile item = this.item;
                if (item != null) {
                    AppRouter.openStock(context, item.level, item.title);
                }
                TeachStatManager.trackPageView("syy006");
            }
        }
    }

    private class TopAdapter extends UPAdapterListView.ListAdapter {
        @Override
        public int getItemCount() {
            // The footer is counted only for a non-empty list with hasMore set; ten items with
            // hasMore give 11.
            return (!items.isEmpty() && hasMore)? items.size() + 1 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The footer is type 1 at index items.size(); item rows share Integer.MIN_VALUE.
            if (!items.isEmpty() && hasMore && position == items.size()) {
                return 1;
            }
            return Integer.MIN_VALUE;
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder viewHolder, int position) {
            // Footer holders are skipped, so items.get is never called with index items.size().
            if (viewHolder instanceof TopItemHolder) {
                TopItemHolder itemHolder = (TopItemHolder) viewHolder;
                itemHolder.bind(items.get(position), position);
            }
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 1) {
                return new TopFooterHolder(inflater.inflate(R.layout.up_search_item_find_footer, parent, false));
            }
            return new TopItemHolder(inflater.inflate(R.layout.up_search_item_top_stock, parent, false));
        }
    }

    /**
     * The footer row opens the full hot-stock page through AppRouter.openHotStock.
     */
    private static class TopFooterHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        TopFooterHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (v == itemView) {
                AppRouter.openHotStock(context);
            }
        }
    }
}
