/*
 * Shows a list of brief entries, each either as a list of titles or, when the entry is flagged, as
 * a row of stock chips above insight text with stock names turned into links. Each outer row
 * holder owns two nested adapters, one for titles and one for the stock flow view. It refills them
 * on every bind and forwards taps to the ItemActionListener the host sets. Stock chips read live
 * quotes from the shared quotes array; updateQuotes swaps that array and rebinds one row. Stock
 * matches found in insight text are cached by their text in spanCache, so repeated binds of the
 * same text skip the search.
 */
package home.feed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cardsearch.StockSearch;
import cardsearch.TrieMatch;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.MarketIntents;
import com.velrodor.base.utils.NumberFormatter;
import app.market.data.StockData;

import briefs.BriefResult.BriefDetail;

import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.LinkSpan;
import com.velrodor.common.widget.UPAdapterFlowView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.teach.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model2.StockBase;

public class PreDiskListAdapter extends RecyclerView.Adapter<PreDiskListAdapter.InfoViewHolder> {
    /**
     * Backing list: addItems appends, setItems replaces, and getItems hands out this same list, so
     * outside edits only show after a notify call.
     */
    private List<BriefDetail> items = new ArrayList<>();
    /**
     * Quote lookup keyed by UPMarketDataCache.quoteKey(market, code). StockViewHolder.bind reads
     * it on every bind, and updateQuotes replaces it whole.
     */
    private SparseArray<StockData> quotes = new SparseArray<>();
    /**
     * Can be null; InfoViewHolder.onClick returns early in that case, but TitleViewHolder.onClick
     * calls it directly.
     */
    public ItemActionListener itemListener;
    /**
     * Maps insight text to the matches StockSearch found in it. Entries are only ever added here,
     * one per distinct text, and null results are stored too.
     */
    private Map<String, List<TrieMatch<StockData>>> spanCache = new HashMap<>();

    /**
     * Callbacks to the host; each position is the adapter position captured when the row was last
     * bound.
     */
    public interface ItemActionListener {
        void onShareClick(int position);

        void onAiClick(BriefDetail item);

        void onItemClick(BriefDetail item, int position);
    }

    public PreDiskListAdapter(Context context) {

    }

    /**
     * Null or empty input appends nothing but still triggers a full refresh.
     */
    public void addItems(List<BriefDetail> newItems) {
        if (newItems != null && !newItems.isEmpty()) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<BriefDetail> getItems() {
        return items;
    }

    /**
     * Returns null at or past the end; a negative position still reaches List.get and throws.
     */
    public BriefDetail getItem(int position) {
        if (position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(InfoViewHolder infoViewHolder, int position) {
        infoViewHolder.bind(items.get(position), position);
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The holder constructor wires the nested adapters, so that work happens once per inflated
        // view, not once per bind.
        return new InfoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_pre_disk_must_read_info_item_view, viewGroup, false));
    }

    /**
     * One brief row. It keeps the bound item and position so later clicks can report them.
     */
    public class InfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView dateText;
        private TextView shareButton;
        private TextView aiButton;
        private RecyclerView titleList;
        private RelativeLayout titleLayout;
        private UPAdapterFlowView stockList;
        private LinearLayout contentLayout;
        private TextView contentText;
        private BriefDetail item;
        private int position;
        private TitleListAdapter titleAdapter;
        private StockListAdapter stockAdapter;

        public InfoViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.home_pre_disk_must_read_info_item_date);
            shareButton = itemView.findViewById(R.id.home_pre_disk_must_read_info_item_share);
            aiButton = itemView.findViewById(R.id.home_pre_disk_must_read_info_item_ai);
            titleList = itemView.findViewById(R.id.home_pre_disk_must_read_info_item_title_list);
            titleLayout = itemView.findViewById(R.id.home_pre_disk_must_read_info_item_title_rl);
            stockList = itemView.findViewById(R.id.home_pre_disk_must_read_info_item_stock_list);
            contentLayout = itemView.findViewById(R.id.home_pre_disk_must_read_info_item_content_ll);
            contentText = itemView.findViewById(R.id.home_pre_disk_must_read_info_item_content);
            // Created once per holder and refilled by bind, so a recycled row reuses the same
            // nested adapters.
            titleAdapter = new TitleListAdapter();
            titleList.setAdapter(titleAdapter);
            stockAdapter = new StockListAdapter();
            stockList.setAdapter(stockAdapter);
            // Only these three views route through this holder's onClick; title rows use
            // TitleViewHolder's listener instead.
            dateText.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            aiButton.setOnClickListener(this);
        }

        /**
         * Uses the item's rich insight, not getContent. Each matched stock range gets a LinkSpan
         * built from that stock's route URI, and then the builder itself is shown.
         */
        private void bindContent(BriefDetail item) {
            if (item.getRichInsight() != null) {
                SpannableStringBuilder ssb = item.getRichInsight();
                List<TrieMatch<StockData>> stocks;
                // The key is the plain string, so two builders with equal text share one match
                // list.
                if (spanCache.containsKey(ssb.toString())) {
                    stocks = spanCache.get(ssb.toString());
                } else {
                    stocks = StockSearch.search(ssb.toString());
                    spanCache.put(ssb.toString(), stocks);
                }
                if (stocks != null && !stocks.isEmpty() && !TextUtils.isEmpty(ssb.toString())) {
                    for (TrieMatch<StockData> stock : stocks) {
                        // Skips matches without stock data rather than building a route from
                        // missing market or code.
                        if (stock == null || stock.data == null) {
                            continue;
                        }
                        String theLink = AppRouter.buildStockUri(stock.data.market, stock.data.code);
                        LinkSpan confirmSpan = new LinkSpan(theLink, 0xFF318CF8, false);
                        // Spans go onto the builder held by the item, so they stay on it after the
                        // row is recycled. The range runs from start inclusive to end exclusive.
                        ssb.setSpan(confirmSpan, stock.start, stock.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                // Without LinkMovementMethod the TextView would not pass taps to the LinkSpans.
                contentText.setMovementMethod(LinkMovementMethod.getInstance());
                contentText.setText(ssb);
            } else {
                contentText.setText("--");
            }
        }

        /**
         * A null item stores null and returns, leaving the views as the previous binding left
         * them. Flagged items show the stock row and content and hide titles; unflagged items show
         * only the title list.
         */
        public void bind(BriefDetail item, int position) {
            this.item = item;
            this.position = position;
            if (item == null) {
                return;
            }
            dateText.setText(AppUtils.formatDateMinute(item.getCreateTime()));
            if (item.isFlagged()) {
                // An empty stock list hides the flow view instead of leaving the previous row's
                // chips visible.
                if (item.getStocks() == null || item.getStocks().isEmpty()) {
                    stockList.setVisibility(View.GONE);
                } else {
                    stockAdapter.setStocks(item.getStocks());
                    stockList.setVisibility(View.VISIBLE);
                }
                // getContent decides visibility, but bindContent renders getRichInsight. Non-empty
                // content with no rich insight therefore shows "--".
                if (item.getContent() == null || item.getContent().isEmpty()) {
                    contentText.setVisibility(View.GONE);
                } else {
                    bindContent(item);
                    contentText.setVisibility(View.VISIBLE);
                }
                titleLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                // Unflagged items with no titles clear the title adapter; setTitles takes a null
                // or empty list as none.
                titleAdapter.setTitles(item.getTitles(), item, position);
                titleLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (itemListener == null) {
                return;
            }
            if (v == dateText || v == titleList) {
                // Flagged items ignore these taps; only unflagged ones report onItemClick.
                if (item != null && !item.isFlagged()) {
                    itemListener.onItemClick(item, position);
                }
            } else if (v == shareButton) {
                // Only the position is passed, so the listener has to look up the item through
                // getItem.
                itemListener.onShareClick(position);
            } else if (v == aiButton) {
                if (item != null) {
                    itemListener.onAiClick(item);
                }
            }
        }
    }

    /**
     * Each title row receives the parent brief and its position, so tapping any title reports the
     * whole brief.
     */
    public class TitleListAdapter extends RecyclerView.Adapter<TitleViewHolder> {
        private List<String> titles = new ArrayList<>();
        private BriefDetail item;
        private int position;

        @Override
        public void onBindViewHolder(TitleViewHolder titleViewHolder, int i) {
            titleViewHolder.bind(titles.get(i), item, position);
        }

        @Override
        public TitleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new TitleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_list_pre_disk_must_read_list_itemview, viewGroup, false));
        }

        /**
         * Replaces the titles; null or empty leaves zero rows. The brief and position are stored
         * first so rows bound after the notify use them.
         */
        public void setTitles(List<String> newTitles, BriefDetail item, int pos) {
            this.item = item;
            position = pos;
            titles.clear();
            if (newTitles != null && !newTitles.isEmpty()) {
                titles.addAll(newTitles);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }
    }

    /**
     * itemListener is called here without a null check, so it has to be set before title rows can
     * be tapped.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView contentText;
        private BriefDetail item;
        private int position;

        TitleViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.home_list_pre_disk_must_read_list_itemview_content);
            itemView.setOnClickListener(this);
        }

        public void bind(String content, BriefDetail item, int pos) {
            this.item = item;
            position = pos;
            // An empty or null title shows "--".
            contentText.setText(TextUtils.isEmpty(content) ? "--" : content);
        }

        @Override
        public void onClick(View v) {
            if (item != null && !item.isFlagged()) {
                itemListener.onItemClick(item, position);
            }
        }
    }

    /**
     * Feeds the UPAdapterFlowView; notifyChanged is that widget's refresh call.
     */
    private class StockListAdapter extends AdapterViewGroup.Adapter {
        private List<StockData> stocks = new ArrayList<>();

        @Override
        public int getItemCount() {
            return stocks.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder viewHolder, int i) {
            ((StockViewHolder) viewHolder).bind(stocks.get(i));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup viewGroup, int i) {
            return new StockViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_list_pre_disk_must_read_list_stock_itemview, viewGroup, false));
        }

        /**
         * Copies the given stocks into this adapter's own list; null leaves no chips.
         */
        public void setStocks(List<StockData> newStocks) {
            stocks.clear();
            if (newStocks != null) {
                stocks.addAll(newStocks);
            }
            notifyChanged();
        }
    }

    private class StockViewHolder extends AdapterViewGroup.ViewHolder implements View.OnClickListener {
        private TextView nameText;
        private TextView ratioText;
        private StockData stock;

        StockViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.home_list_pre_disk_must_read_list_stock_itemview_name);
            ratioText = itemView.findViewById(R.id.home_list_pre_disk_must_read_list_stock_itemview_ratio);
            itemView.setOnClickListener(this);
        }

        /**
         * A live quote for the same market and code is preferred. Otherwise the brief's change, in
         * percent, is divided by 100 before formatting, so for example a stored 2.5 shows 2.50%.
         */
        public void bind(StockData stock) {
            this.stock = stock;
            if (stock != null) {
                // The same key scheme as the quotes array, so a live quote lines up with the
                // brief's stock by market and code.
                int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                StockBase quote = quotes.get(key);
                nameText.setText(TextUtils.isEmpty(stock.name) ? "--" : stock.name);
                if (quote != null) {
                    ratioText.setText(NumberFormatter.formatChangeRatio(quote.changeRatio, false));
                    ratioText.setTextColor(QuoteStyles.getColorByValue(itemView.getContext(), quote.changeRatio));
                } else {
                    ratioText.setText(NumberFormatter.formatChangeRatio(stock.changeRatio / 100.0, false));
                    ratioText.setTextColor(QuoteStyles.getColorByValue(itemView.getContext(), stock.changeRatio));
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (stock != null) {
                // Opens the detail screen for the brief's stock object, not for the live quote.
                MarketIntents.startSingleStock(v.getContext(), stock);
            }
        }
    }

    /**
     * Replaces all rows; null or empty input empties the list.
     */
    public void setItems(List<BriefDetail> newItems) {
        items.clear();
        if (newItems != null && !newItems.isEmpty()) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * The array is taken by reference, not merged, and only row pos is rebound. Other visible rows
     * keep their old ratios until they bind again.
     */
    public void updateQuotes(SparseArray<StockData> quotes1, int pos) {
        quotes = quotes1;
        notifyItemChanged(pos);
    }

    /**
     * Same effect as assigning the public itemListener field.
     */
    public void setItemListener(ItemActionListener listener) {
        this.itemListener = listener;
    }
}
