/*
 * Shows a short list of Summary entries from requestDxjl in a RecyclerView, or an empty-text view
 * when the result has no entries, and opens a stock page when a row is tapped. Page and visibility
 * callbacks drive it: onPageEnter and onShownChanged(true) set active and call loadData, while
 * onPageLeave and onShownChanged(false) clear active and cancel the request. The response callback
 * reads the shared active flag and drops data that arrives after the view went inactive. The
 * adapter keeps its own copy of the list, and the header link opens only when that copy is
 * non-empty.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callback.PageLifecycle;
import app.callback.VisibilityListener;
import app.common.AppUtils;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui3.SchemeUrlHandler;
import model2.Summary;

import java.util.ArrayList;
import java.util.List;

public class MarketShortElfView extends FrameLayout implements View.OnClickListener, VisibilityListener, PageLifecycle {
    /**
     * Request id passed to both requestDxjl and cancel, so cancelRequest stops exactly the load
     * that loadData started.
     */
    private static final int REQUEST_ID_SHORT_ELF = 0;

    private RecyclerView         recyclerView;
    private TextView             emptyView;
    /**
     * Sends and cancels the list request; built with 30 * 1000 (30000) as its second argument.
     */
    private MarketRequester refreshTimer;

    private ShortElfAdapter adapter;

    /**
     * True between enter or shown and leave or hidden; the response callback checks it so a late
     * response never touches the views.
     */
    private boolean active;

    public MarketShortElfView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketShortElfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates into this FrameLayout itself, so the findViewById calls below search the
        // inflated children.
        LayoutInflater.from(context).inflate(LayoutRes.market_short_elf_view, this);

        findViewById(IdRes.short_elf_header).setOnClickListener(this);
        emptyView = (TextView) findViewById(IdRes.short_elf_empty);
        refreshTimer = new MarketRequester(context, 30 * 1000);

        recyclerView = (RecyclerView) findViewById(IdRes.short_elf_list);
        adapter = new ShortElfAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a query with end set to 2 and sends it under REQUEST_ID_SHORT_ELF; the callback
     * either fills the adapter or switches to the empty text.
     */
    private void loadData() {
        QueryParams params = new QueryParams();

        params.setEnd(2);
        this.refreshTimer.requestDxjl(REQUEST_ID_SHORT_ELF, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                // Drops responses that arrive after onPageLeave or onShownChanged(false).
                if (!active)
                    return;

                // On a failed result nothing changes: the list or empty state shown before stays,
                // and this view's own visibility is left as it was.
                if (data.isSuccessful() ) {
                    List<Summary> elf = data.getSummaries();
                    if (elf != null && elf.size() > 0) {
                        adapter.setItems(elf);
                        emptyView.setVisibility(GONE);
                        recyclerView.setVisibility(VISIBLE);
                    } else {
                        emptyView.setVisibility(VISIBLE);
                        recyclerView.setVisibility(GONE);
                    }
                    // The whole view becomes visible only after a successful response, whether it
                    // had entries or not.
                    setVisibility(VISIBLE);
                }
            }
        });
    }

    private void cancelRequest() {
        refreshTimer.cancel(REQUEST_ID_SHORT_ELF);
    }

    @Override
    public void onPageLeave() {
        active = false;
        cancelRequest();
    }

    @Override
    public void onPageEnter() {
        active = true;
        loadData();
    }

    /**
     * Always cancels the pending request first, so calling this twice with true cancels the first
     * load before starting the second, and false leaves no request running.
     */
    @Override
    public void onShownChanged(boolean active) {
        this.active = active;
        cancelRequest();
        if (active) {
            loadData();
        }
    }

    /**
     * The header opens its link only while the adapter holds at least one row; with zero rows the
     * tap does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.short_elf_header) {
            if (null != adapter) {
                if (adapter.getItemCount() > 0) {
                    SchemeUrlHandler.openUrl(v.getContext(), "https://market-news.example/elves/");
                }
            }
        }
    }

    /**
     * One list row; it keeps the bound Summary so its own click can open that entry's stock.
     */
    private class StockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView volumeView;
        private TextView nameView;
        private TextView changeView;
        private TextView priceView;

        private Summary item;

        public StockViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            volumeView = (TextView) itemView.findViewById(IdRes.short_elf_item_volume);
            nameView = (TextView) itemView.findViewById(IdRes.short_elf_item_name);
            changeView = (TextView) itemView.findViewById(IdRes.short_elf_item_change);
            priceView = (TextView) itemView.findViewById(IdRes.short_elf_item_price);
        }

        /**
         * Each field falls back when the item is null: time 0, "--" for name and category text,
         * and category 0 for the colours. The category value picks both the text of changeView and
         * the colour of changeView and priceView, while volumeView shows the time formatted by
         * formatTimeOfDay.
         */
        void bind(Summary info) {
            item = info;

            Context context = itemView.getContext();

            int time = item == null ? 0 : item.time;
            volumeView.setText(AppUtils.formatTimeOfDay(time));
            String name = item == null ? null : item.name;
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
            int upDown = item == null ? 0 : item.category;
            String change = item == null ? null : QuoteFormatter.getCategoryName(context, upDown);
            changeView.setText(TextUtils.isEmpty(change) ? "--" : change);
            priceView.setText(QuoteFormatter.formatVolumeUnit(info));
            changeView.setTextColor(QuoteFormatter.getCategoryColor(context, upDown));
            priceView.setTextColor(QuoteFormatter.getCategoryColor(context, upDown));
        }

        @Override
        public void onClick(View view) {
            // Only the row root registers this listener; the null check skips rows bound with a
            // null Summary.
            if (view == itemView && item != null) {
                StockData stock = new StockData(item.market, item.code);
                // Uses the outer view's context, since getContext here resolves to
                // MarketShortElfView.
                MarketIntents.startSingleStock(getContext(), stock);
            }
        }
    }

    private class ShortElfAdapter extends RecyclerView.Adapter<StockViewHolder> {
        /**
         * Owned list that is never replaced, only cleared and refilled by setItems, so
         * getItemCount always matches the last setItems call.
         */
        private List<Summary> items = new ArrayList<>();

        @Override
        public StockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StockViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_short_elf_item, parent, false));
        }

        @Override
        public void onBindViewHolder(StockViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        /**
         * Copies the entries into the owned list and redraws every row; null or empty input leaves
         * it empty. For example, 3 summaries give a count of 3, and a later call with null gives
         * 0.
         */
        public void setItems(List<Summary> items) {
            this.items.clear();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
