/*
 * Shows a bottom dialog for searching a given list of stocks. The dialog fetches quotes once on
 * first show, copies the returned prices into the stock objects and sorts them by price or change
 * percent. A background ResultLoader does the sort and then shows the result filtered by the
 * current keyword. Typing waits 200 ms before it filters through the SearchCache. Each filter
 * rebuilds quoteMap, which the rows read to show a matched name and code. setStocks and
 * setSearcher must be called before showing, and initViews must run before onShown because it
 * creates the handler and the adapter. Tapping a row reports that stock unless it is the
 * highlighted one, then the dialog closes.
 */
package app.stock.picker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.async.ResultLoader;
import app.chart.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import app.res.DrawableIds;
import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.Dimen;
import com.velrodor.sdk.marketui.Id;
import com.velrodor.sdk.marketui.Layout2;

import model2.StockBase;
import model2.StockData;

import search.cache.SearchCache;
import search.cache.SearchEntry;

import widget.LabelDrawable;

import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StockSearchFragment extends BottomDialogFragment implements View.OnClickListener {

    /**
     * Static, so one badge is built and then shared by every instance of this dialog. It keeps the
     * sizes and up color of the first context that built it.
     */
    private static LabelDrawable badgeDrawable;

    private View loadingView;
    private EditText searchInput;
    private View clearButton;
    private RecyclerView listView;
    private View emptyView;
    private String keyword;
    private TextView priceSortView;
    private TextView changeSortView;
    /**
     * Holds the sort headers; each header's tag is the field id it sorts by, which is what
     * refreshSortIcons and the click listener compare with sortField.
     */
    private List<TextView> sortViews = new ArrayList<>();
    // Sort field: 1 = price, 11 = change percent
    private int sortField = 1;
    // Sort order: 2 = descending, 1 = ascending, 0 = unsorted
    private int sortOrder = 2;
    private List<StockData> stocks = new ArrayList<>();
    /**
     * Search entries from the last filter, keyed by UPMarketDataCache.quoteKey of market and code.
     * It is empty whenever the keyword is empty.
     */
    private SparseArray<SearchEntry> quoteMap = new SparseArray<>();
    private ResultAdapter resultAdapter;
    private OnStockSelectListener listener;
    private Handler handler;
    /**
     * Compared by object identity when rows are bound, so only this exact instance gets the badge.
     */
    private StockData checkedStock;
    /**
     * Compared by market and code; this stock is drawn in the up color and tapping it reports
     * nothing.
     */
    private StockData highlightedStock;
    private SearchCache searcher;

    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer fieldId = (Integer) v.getTag();
            if (fieldId == null) {
                return;
            }
            // Tapping the active field again switches between descending and ascending. Tapping
            // another field starts it at descending. For example, price descending becomes price
            // ascending on a second tap, and a tap on change then gives change descending.
            if (fieldId == sortField) {
                sortOrder = nextSortOrder(sortOrder);
            } else {
                sortField = fieldId;
                sortOrder = 2;
            }
            refreshSortIcons();
            // Sorting happens only inside a load, so each header tap fetches quotes again before
            // the rows are reordered.
            reload();
        }
    };
    /**
     * Set only once a load has delivered while the dialog is in the foreground, so an interrupted
     * load is tried again on the next onShown.
     */
    private boolean loaded = false;

    @Override
    public int getLayoutRes() {
        return Layout2.stock_search_dialog;
    }

    @Override
    public void initViews(View root) {
        Context context = getContext();

        root.findViewById(Id.search_close).setOnClickListener(this);

        priceSortView = root.findViewById(Id.search_sort_price);
        priceSortView.setTag(1);
        priceSortView.setOnClickListener(sortClickListener);
        sortViews.add(priceSortView);

        changeSortView = root.findViewById(Id.search_sort_change);
        changeSortView.setTag(11);
        changeSortView.setOnClickListener(sortClickListener);
        sortViews.add(changeSortView);
        refreshSortIcons();

        listView = root.findViewById(Id.search_list);
        emptyView = root.findViewById(Id.search_empty);
        loadingView = root.findViewById(Id.search_loading);

        searchInput = root.findViewById(Id.search_input);
        clearButton = root.findViewById(Id.search_clear);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s == null ? null : s.toString();
                // A new keystroke cancels the pending search, so filtering runs only after 200 ms
                // with no further typing.
                handler.removeMessages(1);
                if (TextUtils.isEmpty(keyword)) {
                    // An empty keyword is filtered at once, without the delay, and shows every
                    // stock.
                    resultAdapter.setItems(filterStocksByKeyword(null));
                    if (resultAdapter.getItemCount() == 0) {
                        showEmpty();
                    } else {
                        showList();
                    }
                    clearButton.setVisibility(View.GONE);
                } else {
                    handler.sendEmptyMessageDelayed(1, 200);
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText(null);
            }
        });
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (isInForeground()) {
                        // The keyword is read again when the message is handled, so the latest
                        // text is used. It is lowercased with Locale.CHINA, the same as after a
                        // load.
                        String searchKey = TextUtils.isEmpty(keyword) ? null : keyword.toLowerCase(Locale.CHINA);
                        resultAdapter.setItems(filterStocksByKeyword(searchKey));
                        if (resultAdapter.getItemCount() == 0) {
                            showEmpty();
                        } else {
                            showList();
                        }
                    }
                }
                return true;
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter((resultAdapter = new ResultAdapter()));
    }

    @Override
    public void onShown() {
        if (!loaded) {
            loadQuotes();
        }
    }

    @Override
    public void onHidden() {
    }

    public void refreshSortIcons() {
        // The active field shows the descending or ascending icon. Every other header shows
        // sort_none, and so does the active one if sortOrder is 0.
        for (TextView textView : sortViews) {
            Integer fieldId = (Integer) textView.getTag();
            int color = DrawableIds.sort_none;
            if (fieldId != null && fieldId == sortField) {
                if (sortOrder == 2) {
                    color = DrawableIds.sort_desc;
                } else if (sortOrder == 1) {
                    color = DrawableIds.sort_asc;
                }
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, color, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Id.search_close) {
            dismissDialog();
        }
    }

    public void setStocks(List<StockData> stocks, StockData checkedStock, StockData highlightedStock) {
        this.stocks.clear();
        if (stocks != null) {
            this.stocks.addAll(stocks);
        }
        this.checkedStock = checkedStock;
        this.highlightedStock = highlightedStock;
    }

    public void setSearcher(SearchCache searcher) {
        this.searcher = searcher;
    }

    public void setOnStockSelectListener(OnStockSelectListener listener) {
        this.listener = listener;
    }

    private void reload() {
        // Clearing loaded first means a reload cut short while hidden is retried by onShown.
        loaded = false;
        showLoading();
        loadQuotes();
    }

    private void loadQuotes() {
        // With no stocks there is nothing to query, so the list is cleared and marked loaded
        // without a request.
        if (stocks.isEmpty()) {
            resultAdapter.setItems(null);
            loaded = true;
            showEmpty();
            return;
        }
        QueryParams queryParams = new QueryParams();
        queryParams.setFieldIds(new int[]{7});
        for (StockData stock : stocks) {
            if (stock != null) {
                queryParams.addField(stock.market, stock.code);
            }
        }
        MarketApi.requestStockHq(getContext(), queryParams, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // A reply that arrives while the dialog is not in the foreground is dropped,
                // leaving loaded false.
                if (!isInForeground()) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    // Replies are indexed by market and code so that each stock can find its quote
                    // whatever order the reply uses.
                    SparseArray<StockBase> marketDataMap = new SparseArray<>();
                    List<app.market.data.StockData> marketDataList = dataSet.getStocks();
                    if (marketDataList != null && !marketDataList.isEmpty()) {
                        for (StockBase marketDataItem : marketDataList) {
                            if (marketDataItem != null) {
                                marketDataMap.put(UPMarketDataCache.quoteKey(marketDataItem.market, marketDataItem.code), marketDataItem);
                            }
                        }
                    }
                    for (StockData stock : stocks) {
                        if (stock == null) {
                            continue;
                        }
                        StockBase marketDataItem = marketDataMap.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
                        if (marketDataItem != null) {
                            // Only the price is copied, and it changes the StockData objects the
                            // caller passed in. Stocks with no quote keep their old price.
                            stock.price = marketDataItem.price;
                        }
                    }
                }
                // Sorting runs even after a failed request, using whatever prices the stocks
                // already hold. The copy is sorted so that stocks is replaced only in deliver.
                final List<StockData> sorting = new ArrayList<>(stocks);
                final Comparator<StockData> comparator = createSortComparator(sortField, sortOrder);
                new ResultLoader<List<StockData>>() {
                    @Override
                    public List<StockData> load() {
                        // The comparator uses sortField and sortOrder as they were when the load began.
                        Collections.sort(sorting, comparator);
                        return sorting;
                    }

                    @Override
                    public void deliver(List<StockData> sorted) {
                        if (sorted != null) {
                            // The sorted list holds the same objects, so the identity check
                            // against checkedStock still works after the reorder.
                            stocks.clear();
                            stocks.addAll(sorted);
                        }
                        if (isInForeground()) {
                            String searchKey = TextUtils.isEmpty(keyword) ? null : keyword.toLowerCase(Locale.CHINA);
                            resultAdapter.setItems(filterStocksByKeyword(searchKey));
                            loaded = true;
                            if (resultAdapter.getItemCount() == 0) {
                                showEmpty();
                            } else {
                                showList();
                            }
                        }
                    }
                }.execute();
            }
        });
    }

    private int nextSortOrder(int sortOrder) {
        // Only 2 leads to 1; any other value leads to 2, so this method never returns the unsorted
        // value 0.
        if (sortOrder == 2) {
            return 1;
        }
        return 2;
    }

    private List<StockData> filterStocksByKeyword(String keyword) {
        List<StockData> matched = new ArrayList<>();
        // Clearing first means rows bound after an empty-keyword filter fall back to the stock's
        // own name and code.
        quoteMap.clear();
        if (stocks.isEmpty()) {
            return matched;
        }
        if (TextUtils.isEmpty(keyword)) {
            matched.addAll(stocks);
        } else {
            // A non-empty keyword needs setSearcher to have been called. If there are no search
            // results, no stocks match.
            List<SearchEntry> searchEntries = searcher.search(keyword);
            if (searchEntries == null || searchEntries.isEmpty()) {
                return matched;
            }
            for (SearchEntry searchEntry : searchEntries) {
                if (searchEntry != null) {
                    // Entries with the same market and code overwrite each other, so the last one
                    // is kept.
                    quoteMap.put(UPMarketDataCache.quoteKey(searchEntry.setCode, searchEntry.code), searchEntry);
                }
            }
            // The matches keep the sorted order of stocks rather than the order of the search
            // results.
            for (StockData stock : stocks) {
                if (stock != null && quoteMap.get(UPMarketDataCache.quoteKey(stock.market, stock.code)) != null) {
                    matched.add(stock);
                }
            }
        }
        return matched;
    }

    private Drawable createBadgeDrawable(Context context) {
        // Built lazily, with fixed text on a background in the up color; its bounds are set to its
        // intrinsic size.
        if (badgeDrawable == null) {
            Resources resources = context.getResources();
            badgeDrawable = LabelDrawable.builder().beginConfig()
                    .width(resources.getDimensionPixelSize(Dimen.badge_width))
                    .height(resources.getDimensionPixelSize(Dimen.badge_height))
                    .radius(resources.getDimensionPixelSize(Dimen.badge_radius))
                    .textColor(0xFFFFFFFF).fontSize(resources.getDimensionPixelSize(Dimen.badge_text_size)).endConfig()
                    .create("龙", QuoteFormatter.getUpColor(context));
            badgeDrawable.setBounds(0, 0, badgeDrawable.getIntrinsicWidth(), badgeDrawable.getIntrinsicHeight());
        }
        return badgeDrawable;
    }

    private static boolean matchesStock(StockData stock1, StockData stock2) {
        return stock1 != null && stock2 != null && stock1.market == stock2.market && TextUtils.equals(stock1.code, stock2.code);
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private Comparator<StockData> createSortComparator(final int sortField, final int sortOrder) {
        return new Comparator<StockData>() {
            @Override
            public int compare(StockData stock1, StockData stock2) {
                // Returning 0 for every pair leaves the order unchanged, since Collections.sort is
                // stable; an unknown field gives 0 in the same way.
                if (sortOrder == 0) {
                    return 0;
                }
                int result = 0;
                if (sortField == 1) {
                    result = MathUtils.compare(stock1.price, stock2.price);
                } else if (sortField == 11) {
                    result = MathUtils.compare(stock1.changePercent, stock2.changePercent);
                }
                // For descending order the result is negated, which reverses whatever order
                // MathUtils.compare gives. For prices 10 and 12, the 12 then comes first.
                return sortOrder == 2 ? -result : result;
            }
        };
    }

    private class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<StockData> items = new ArrayList<>();

        public void setItems(List<StockData> items) {
            // The items are copied into the adapter's own list, so later changes to stocks do not
            // change the shown rows until setItems runs again. A null list clears the rows.
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((StockViewHolder) holder).bind(items.get(position), position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StockViewHolder(LayoutInflater.from(parent.getContext()).inflate(Layout2.stock_search_item, parent, false));
        }
    }

    private class StockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;
        private TextView codeView;
        private TextView priceView;
        private TextView subtitleView;
        private TextView changeView;
        private StockData stock;

        StockViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(Id.search_item_name);
            codeView = itemView.findViewById(Id.search_item_code);
            priceView = itemView.findViewById(Id.search_item_price);
            subtitleView = itemView.findViewById(Id.search_item_subtitle);
            changeView = itemView.findViewById(Id.search_item_change);
            itemView.setOnClickListener(this);
        }

        public void bind(StockData stock, int pos) {
            this.stock = stock;
            Context context = itemView.getContext();
            // The highlight colors both the name and the code; other rows get fixed dark and grey
            // text colors.
            boolean isHighlighted = stock != null && highlightedStock != null && matchesStock(stock, highlightedStock);
            if (isHighlighted) {
                nameView.setTextColor(QuoteFormatter.getUpColor(context));
                codeView.setTextColor(QuoteFormatter.getUpColor(context));
            } else {
                nameView.setTextColor(0xFF111111);
                codeView.setTextColor(0xFF999999);
            }

            if (stock != null && stock == checkedStock) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, createBadgeDrawable(context), null);
            } else {
                nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // When a keyword is active, the search entry draws the name and code itself. Otherwise
            // the stock's plain fields are shown, with "--" for empty ones.
            SearchEntry searchEntry = stock == null ? null : quoteMap.get(UPMarketDataCache.quoteKey(stock.market, stock.code));
            if (searchEntry != null) {
                searchEntry.showName(context, nameView);
            } else {
                String stockName = stock == null ? null : stock.name;
                if (TextUtils.isEmpty(stockName)) {
                    stockName = "--";
                }
                nameView.setText(stockName);
            }
            if (searchEntry != null) {
                searchEntry.showCode(context, codeView);
            } else {
                String stockCode = stock == null ? null : stock.code;
                if (TextUtils.isEmpty(stockCode)) {
                    stockCode = "--";
                }
                codeView.setText(stockCode);
            }

            if (stock == null) {
                priceView.setText("--");
                priceView.setTextColor(QuoteFormatter.getFlatColor(context));
            } else {
                // The price and change percent are colored by their own value through
                // QuoteFormatter; a null row shows "--" in the flat color.
                priceView.setText(NumberFormatter.format(stock.price, true));
                priceView.setTextColor(QuoteFormatter.getValueColor(context, stock.price));
            }
            if (stock == null) {
                subtitleView.setText("--");
            } else {
                subtitleView.setText(TextUtils.isEmpty(stock.subtitle) ? "--" : stock.subtitle);
            }
            if (stock == null) {
                changeView.setText("--");
                changeView.setTextColor(QuoteFormatter.getFlatColor(context));
            } else {
                changeView.setText(NumberFormatter.format(stock.changePercent, true));
                changeView.setTextColor(QuoteFormatter.getValueColor(context, stock.changePercent));
            }
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                // Picking the highlighted stock, or having no listener, reports nothing.
                if (stock != null && !matchesStock(highlightedStock, stock) && listener != null) {
                    listener.onStockSelected(stock);
                }
                // The dialog closes after every row tap, whether or not a stock was reported.
                StockSearchFragment.this.dismissDialog();
            }
        }
    }

    public interface OnStockSelectListener {
        void onStockSelected(StockData stockData);
    }
}
