/*
 * Shows a card with up to three top quotes from a paged quote request, plus a detail panel for the
 * selected one. The panel shows the quote's event name and up to three related stocks. start, stop
 * and release control loading through the active flag. The first page of each reply refills
 * stocks, hides the whole card when the list is empty, and restores the selection from
 * selectedIndex. TopStockAdapter and SurgeExchangeAdapter both read the shared selected field, and
 * setData refreshes both whenever the selection changes. Taps on the "more" buttons, theme buttons
 * and stock slots open other screens through AppRouter.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.callback.Presenter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.stock.model.StockQuote;
import app.ui3.BaseFragment;
import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteResponse;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPExchangeView;

import model2.StockBase;

import app.market.data.MarketApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情模块: 异动解析 View
 */
public class MarketSurgeDecodeView extends FrameLayout implements View.OnClickListener, Presenter<BaseFragment> {

    /**
     * All requests use id 0, and cancelRequest cancels that id.
     */
    private QuoteRequestManager requester;

    private UPAdapterListView topList;
    private UPExchangeView exchangeView;

    private TopStockAdapter topAdapter;
    private SurgeExchangeAdapter exchangeAdapter;

    /**
     * Holds at most three quotes, rebuilt only from first-page replies.
     */
    private List<StockQuote> stocks = new ArrayList<>();
    /**
     * Compared by reference in setData and TopStockHolder.bind. It is null until a reply arrives.
     */
    private StockQuote selected;
    /**
     * Kept across reloads so the same slot stays selected, and lowered if a reply has fewer
     * quotes.
     */
    private int selectedIndex;
    private boolean active = false;

    public MarketSurgeDecodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketSurgeDecodeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_surge_decode_view, this);

        requester = new QuoteRequestManager(context, 15000);

        findViewById(IdRes.market_surge_decode_more).setOnClickListener(this);

        topList = findViewById(IdRes.market_surge_decode_top_list);
        exchangeView = findViewById(IdRes.market_surge_decode_exchange);

        topAdapter = new TopStockAdapter();
        topList.setAdapter(topAdapter);

        exchangeAdapter = new SurgeExchangeAdapter();
        exchangeView.setAdapter(exchangeAdapter);
    }

    private void loadData() {
        QueryParams params = new QueryParams();
        params.setLimit(0);
        requester.requestType34(0, params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse data) {
                // Replies that arrive after stop are ignored.
                if (!active) {
                    return;
                }

                // Only first-page replies are used; later pages change nothing.
                if (data.isFirstPage()) {
                    stocks.clear();
                    // Clearing the selection makes the reference check in setData pass, so both
                    // adapters refresh even if the new reply reuses the same object.
                    selected = null;

                    List<StockQuote> result = data.getDazhangBlocks();
                    if (result != null) {
                        // For example, five blocks keep the first three and two blocks keep both.
                        // addAll copies the elements out of the subList view.
                        List<StockQuote> subResult = result.size() > 3 ? result.subList(0, 3) : result;
                        stocks.addAll(subResult);
                    }
                    topAdapter.notifyChanged();

                    if (stocks.isEmpty()) {
                        // With no quotes the whole card is hidden, not just shown empty.
                        setVisibility(View.GONE);
                    } else {
                        setVisibility(View.VISIBLE);
                        // For example, with selectedIndex 2 and a reply of two quotes, the index
                        // drops to 1. The list is non-empty here, so the index never goes below 0.
                        if (selectedIndex >= stocks.size()) {
                            selectedIndex = stocks.size() - 1;
                        }
                        setData(stocks.get(selectedIndex));
                    }
                }
            }
        });
    }

    private void cancelRequest() {
        requester.cancelRequest(0);
    }

    private void setData(StockQuote stock) {
        // Selecting the quote that is already selected causes no redraw.
        if (selected != stock) {
            selected = stock;
            topAdapter.notifyChanged();
            exchangeAdapter.notifyChanged();
        }
    }

    @Override
    public void init(BaseFragment fragment) {

    }

    @Override
    public void start() {
        active = true;
        loadData();
    }

    @Override
    public void stop() {
        active = false;
        cancelRequest();
    }

    /**
     * While active, reloads from scratch by cancelling the pending request and sending a new one.
     * While inactive it does nothing.
     */
    @Override
    public void release() {
        if (active) {
            cancelRequest();
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.market_surge_decode_more) {
            AppRouter.openSurgeDecode(v.getContext(), null);
        }
    }

    private class TopStockAdapter extends UPAdapterListView.ListAdapter {

        @Override
        public int getItemCount() {
            // The count is always three. Slots without a quote are bound with null and turned
            // invisible, so the remaining items keep their widths.
            return 3;
        }

        @Override
        public void onBindViewHolder(@NonNull UPAdapterListView.ListViewHolder holder, int position) {
            ((TopStockHolder) holder).bind(position < stocks.size() ? stocks.get(position) : null, position);
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TopStockHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_surge_decode_top_item, parent, false));
        }
    }

    private class TopStockHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {

        private UPAutoSizeTextView nameView;
        private TextView changeView;
        private TextView countView;

        private StockQuote quote;
        private int position;

        TopStockHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(IdRes.market_surge_decode_top_name);

            changeView = itemView.findViewById(IdRes.market_surge_decode_top_change);

            countView = itemView.findViewById(IdRes.market_surge_decode_top_count);

            // Width 0 with weight 1 gives the three slots equal shares of the row. The cast
            // assumes the parent list produces LinearLayout params.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            lp.width = 0;
            lp.weight = 1;
            itemView.setLayoutParams(lp);

            itemView.setOnClickListener(this);
        }

        void bind(StockQuote stock, int position) {
            this.quote = stock;
            this.position = position;

            if (stock == null) {
                // INVISIBLE rather than GONE keeps the empty slot's space in the row.
                itemView.setVisibility(View.INVISIBLE);
            } else {
                Context context = itemView.getContext();
                String name = stock.name;
                nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

                changeView.setText(QuoteFormatter.formatChangeRate(stock.changeRatio, stock.changeRatio));
                changeView.setTextColor(QuoteStyles.getColorByValue(context, stock.changeRatio));

                countView.setText(stock.stockNum + "家");

                // Reference comparison against the outer selection decides which slot gets the
                // highlighted background.
                if (selected == quote) {
                    itemView.setBackgroundResource(DrawableIds.market_surge_decode_top_selected_bg);
                } else {
                    itemView.setBackgroundColor(Color.TRANSPARENT);
                }
                itemView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (quote != null) {
                // setData updates selected and refreshes both adapters. The index is stored so
                // that the next reload reselects the same position.
                setData(quote);
                selectedIndex = position;
            }
        }
    }

    private class SurgeExchangeAdapter extends UPExchangeView.ExchangeAdapter {

        @Override
        public boolean isEmpty() {
            // With no selection the exchange view is told it has no content.
            return selected == null;
        }

        @Override
        public void bindHolder(@NonNull UPExchangeView.ExchangeHolder holder, int position) {
            ((SurgeExchangeHolder) holder).bind(selected);
        }

        @Override
        public UPExchangeView.ExchangeHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            // The viewType from the exchange view is passed on to the holder.
            return new SurgeExchangeHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_surge_decode_exchange_item, parent, false), viewType);
        }
    }

    private static class SurgeExchangeHolder extends UPExchangeView.ExchangeHolder implements View.OnClickListener {

        private TextView nameView;
        private View leftView;
        private View middleView;
        private View rightView;

        private StockQuote quote;

        SurgeExchangeHolder(@NonNull View itemView, int type) {
            super(itemView, type);

            nameView = itemView.findViewById(IdRes.market_surge_decode_theme_name);

            leftView = itemView.findViewById(IdRes.market_surge_decode_stock_left);

            middleView = itemView.findViewById(IdRes.market_surge_decode_stock_middle);

            rightView = itemView.findViewById(IdRes.market_surge_decode_stock_right);

            itemView.findViewById(IdRes.market_surge_decode_theme_more).setOnClickListener(this);
        }

        @Override
        public void markInactive() {
            super.markInactive();
        }

        @Override
        public void markActive() {
            super.markActive();
        }

        public void bind(StockQuote stock) {
            // Remembered so the theme "more" button can open the screen for this quote's code.
            quote = stock;
            String name = stock == null ? null : stock.driveEvent;
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

            List<StockData> datas = stock == null ? null : stock.relatedStocks;

            // Each of the three slot views lazily creates its IndexHolder and keeps it in the
            // view's tag, so later binds reuse it.
            IndexHolder indexHolder = (IndexHolder) leftView.getTag();
            if (indexHolder == null) {
                indexHolder = new IndexHolder(leftView);
                leftView.setTag(indexHolder);
            }
            // Related stocks 0, 1 and 2 fill the left, middle and right slots. With only one
            // related stock, the middle and right slots get null and turn invisible.
            indexHolder.bind(datas != null && datas.size() > 0 ? datas.get(0) : null);

            indexHolder = (IndexHolder) middleView.getTag();
            if (indexHolder == null) {
                indexHolder = new IndexHolder(middleView);
                middleView.setTag(indexHolder);
            }
            indexHolder.bind(datas != null && datas.size() > 1 ? datas.get(1) : null);

            indexHolder = (IndexHolder) rightView.getTag();
            if (indexHolder == null) {
                indexHolder = new IndexHolder(rightView);
                rightView.setTag(indexHolder);
            }
            indexHolder.bind(datas != null && datas.size() > 2 ? datas.get(2) : null);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.market_surge_decode_theme_more) {
                // With no quote bound this passes null, the same call the card's own "more" button
                // makes.
                AppRouter.openSurgeDecode(v.getContext(), quote == null ? null : quote.code);
            }
        }
    }

    private static class IndexHolder implements View.OnClickListener {

        private View rootView;
        private TextView nameView;
        private TextView rankView;

        private StockData stockData;

        IndexHolder(View itemView) {
            rootView = itemView;

            nameView = itemView.findViewById(IdRes.market_surge_decode_stock_name);

            rankView = itemView.findViewById(IdRes.market_surge_decode_stock_rank);

            itemView.setOnClickListener(this);
        }

        public void bind(StockData data) {
            stockData = data;

            if (data == null) {
                rootView.setVisibility(View.INVISIBLE);
            } else {
                // The stock name is looked up by market and code, not taken from the response. A
                // failed lookup or an empty masked name shows "--".
                StockBase stockBase = MarketApi.fetchStock(rootView.getContext(), data.market, data.code);
                String name = AppUtils.maskSensitive(stockBase == null ? null : stockBase.name);

                nameView.setText(TextUtils.isEmpty(name) ? "--" : name);

                // continueBoard 0 shows "大涨" and 1 shows "首板". Any other value shows the count
                // before "连板", so 3 gives "3连板".
                if (data.continueBoard == 0) {
                    rankView.setText("大涨");
                } else if (data.continueBoard == 1) {
                    rankView.setText("首板");
                } else {
                    rankView.setText(data.continueBoard + "连板");
                }

                rootView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Only clicks on the slot root with bound data open the stock page.
            if (v == rootView && stockData != null) {
                AppRouter.openStock(v.getContext(), stockData.market, stockData.code);
            }
        }
    }
}
