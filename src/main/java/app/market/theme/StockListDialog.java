/*
 * Centered dialog listing a given set of stocks with their names and latest change figures. The
 * caller sets the items, optional filter options and a title before showDialog. initView applies
 * the title and the adapter, and loadData, when items is non-empty, requests quotes for all of
 * them. Returned quotes are stored in selectedMap under UPMarketDataCache.quoteKey(market, code),
 * and each row looks up its quote there when bound. Names matching a filter option are masked and
 * tagged with new/strong marks in their own colors, and tapping a row that has a loaded quote
 * opens that stock.
 */
package app.market.theme;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import com.velrodor.base.utils.ScreenUtils;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.ui3.BaseDialogFragment;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import model2.DriveItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票列表弹窗
 */
public class StockListDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView titleView;
    private UPAdapterListView listView;

    private String title;
    private List<DriveItem.Option> filterItems;

    private ItemAdapter adapter;
    /**
     * Quotes from successful responses, keyed by quoteKey. Rows without an entry show no value and
     * ignore taps.
     */
    private SparseArray<StockData> selectedMap = new SparseArray<>();
    /**
     * The dialog's own copy of the caller's list; rows keep its order.
     */
    private List<StockData> items = new ArrayList<>();

    /**
     * Copies the given list, so later changes to the caller's list are not seen. Null or empty
     * leaves the dialog with no rows. It must be called before loadData runs.
     */
    public void setItems(List<StockData> items) {
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    /**
     * Creates the list on first use. Null or an empty list still leaves an empty, non-null list,
     * which bind treats the same as having no filter.
     */
    public void setFilterItems(List<DriveItem.Option> items) {
        if (this.filterItems == null) {
            this.filterItems = new ArrayList<>();
        }
        this.filterItems.clear();
        if (items != null && items.size() > 0) {
            this.filterItems.addAll(items);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Skips showing once the FragmentManager has saved its state, because the commit inside show
     * would then throw IllegalStateException.
     */
    public void showDialog(final FragmentManager fm) {
        if (!fm.isStateSaved()) {
            super.show(fm, "ltsb_qdtc_dialog");
        }
    }

    @Override
    public int getDialogWidth(Context context) {
        // For example, a screen 1080 pixels wide gives a dialog 864 pixels wide.
        return (int) (ScreenUtils.getScreenWidth(context) * 0.8f);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dialog_stock_list;
    }

    @Override
    public void initView(View view) {
        view.findViewById(IdRes.stock_list_close).setOnClickListener(this);
        this.titleView = (TextView) view.findViewById(IdRes.stock_list_title);
        // An empty title keeps the layout's own text.
        if (!TextUtils.isEmpty(this.title)) {
            this.titleView.setText(this.title);
        }
        this.listView = (UPAdapterListView) view.findViewById(IdRes.stock_list_view);
        this.listView.setAdapter(this.adapter = new ItemAdapter());
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void loadData() {
        if (!this.items.isEmpty()) {
            loadQuotes();
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private void loadQuotes() {
        // Adds one query field per item, by market and code.
        QueryParams params = new QueryParams();
        for (StockData item : this.items) {
            params.addField(item.market, item.code);
        }
        params.setFieldIds(new int[]{6, 7});
        MarketApi.requestStockHq(getContext(), params, this::onQuotesLoaded);
    }

    private void onQuotesLoaded(MarketDataSet data) {
        // A response that arrives after the dialog has paused is dropped.
        if (!isResumedState()) {
            return;
        }
        // A failed or empty response leaves the rows as they are. A successful one is merged into
        // selectedMap, replacing quotes with the same key, and then all rows are rebound.
        if (data.isSuccessful()) {
            List<StockData> quotes = data.getStocks();
            if (quotes != null && !quotes.isEmpty()) {
                for (StockData quote : quotes) {
                    this.selectedMap.put(UPMarketDataCache.quoteKey(quote.market, quote.code), quote);
                }
                this.adapter.notifyChanged();
            }
        }
    }

    private class ItemAdapter extends UPAdapterListView.ListAdapter {
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((ItemHolder) holder).bind(items.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            return new ItemHolder(LayoutInflater.from(getContext()).inflate(LayoutRes.item_stock_list, parent, false));
        }
    }

    private class ItemHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView valueView;

        private StockData item;

        public ItemHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(IdRes.stock_item_name);
            this.valueView = (TextView) itemView.findViewById(IdRes.stock_item_value);
            itemView.setOnClickListener(this);
        }

        public void bind(StockData stock) {
            Context context = this.itemView.getContext();
            // The looked-up quote, not the passed stock, becomes the click target. It stays null
            // until quotes have loaded.
            this.item = stock != null ? selectedMap.get(UPMarketDataCache.quoteKey(stock.market, stock.code)) : null;
            String stockName = stock != null ? stock.name : null;

            int textColor = ResourceUtils.getColor(context, ResourceIds.stock_list_name_color);
            if(!TextUtils.isEmpty(stockName)) {
                // The first option whose name equals the stock name wins. An option with neither
                // flag still masks the name but keeps the default color.
                if (filterItems != null && filterItems.size() > 0) {
                    DriveItem.Option itemFilter = null;
                    for (DriveItem.Option item : filterItems) {
                        if (item != null && item.name.equals(stockName)) {
                            itemFilter = item;
                            break;
                        }
                    }
                    if (itemFilter != null) {
                        stockName = AppUtils.maskSensitive(stockName);
                        // 按新、强标记追加文本并调整文本色
                        if (itemFilter.isNew && itemFilter.strong) {
                            stockName += "(强、新)";
                            textColor = ResourceUtils.getColor(context, ResourceIds.stock_list_new_strong_color);
                        } else if(itemFilter.isNew) {
                            stockName += "(新)";
                            textColor = ResourceUtils.getColor(context, ResourceIds.stock_list_new_color);
                        } else if (itemFilter.strong) {
                            stockName += "(强)";
                            textColor = ResourceUtils.getColor(context, ResourceIds.stock_list_strong_color);
                        }
                    }
                }
                this.nameView.setText(stockName);
            } else {
                this.nameView.setText("--");
            }
            this.nameView.setTextColor(textColor);

            // The value text and its color are set only when a quote exists.
            if (this.item != null) {
                this.valueView.setText(QuoteFormatter.formatChangeRate(this.item.changeRatio, this.item.change));
                this.valueView.setTextColor(QuoteStyles.getColorByValue(getContext(), this.item.changeRatio));
            }
        }

        @Override
        public void onClick(View v) {
            if (this.item != null) {
                MarketIntents.startSingleStock(v.getContext(), this.item);
            }
        }
    }
}
