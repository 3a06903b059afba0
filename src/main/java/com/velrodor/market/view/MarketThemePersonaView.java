/*
 * A FrameLayout that shows a stock's theme persona: a title built from the stock's name, a list of
 * up to ten theme entries, an optional link row and a products view. onReceive must run first,
 * because it takes the stock from the intent extra "data" and every load method returns early
 * while that stock is null. start then sends three asynchronous requests (themes, blocks and
 * trend), and each callback drops its result when stop has cleared the visible flag. The
 * dataLoaded and trendLoaded flags keep later start calls from repeating requests that already
 * gave data, and the list area switches between list, empty, error and loading states.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velrodor.common.widget.UPAdapterListView2;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.activity.MarketFakeShareActivity;

import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.ui2.AlternatingRowAdapter;
import app.quote.QuoteInfo;
import app.quote.QuoteRequests;
import app.quote.ResultCallback;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.SchemeUrlHandler;
import model2.StockBase;
import theme2.ThemeApi;
import theme2.ThemeResult;
import theme2.ThemeSource;
import theme2.ThemeStock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 题材画像视图
 */
public class MarketThemePersonaView extends FrameLayout implements ControlReceiver, View.OnClickListener {

    private TextView titleView;
    private UPAdapterListView2 listView;
    private UPEmptyView emptyView;
    private View loadingView;

    private AlternatingRowAdapter adapter;
    private FragmentManager fragmentManager;

    private View feedbackView;
    private TextView feedbackText;

    private MarketMainProductsView productsView;

    /**
     * Set by onReceive; loadThemes, loadTrend and loadBlocks all return early while it is null.
     */
    private StockData stock;
    /**
     * Theme entries after filtering, handed to the adapter and capped at ten in loadThemes.
     */
    private List<model2.StockData> themes = new ArrayList<>();
    /**
     * Set only after a successful theme response, so start sends the theme request again on each
     * call until one succeeds.
     */
    private boolean dataLoaded = false;
    /**
     * Set only in loadTrend's callback, yet it gates both loadBlocks and loadTrend in start, so
     * both are sent again on each start until that callback sets it.
     */
    private boolean trendLoaded = false;
    /**
     * True between start and stop; every request callback checks it first and returns when the
     * view is stopped.
     */
    private boolean visible = false;

    public MarketThemePersonaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketThemePersonaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.marketThemePersona, this);

        titleView = findViewById(IdRes.personaTitle);
        listView = findViewById(IdRes.personaList);
        emptyView = findViewById(IdRes.personaEmpty);
        loadingView = findViewById(IdRes.personaLoading);

        adapter = new AlternatingRowAdapter();
        listView.setAdapter(adapter);

        feedbackView = findViewById(IdRes.personaFeedback);
        feedbackText = findViewById(IdRes.personaFeedbackText);

        productsView = findViewById(IdRes.personaProducts);

        // Only the link row is routed to this view's onClick; list-row clicks go through the click
        // handler that onReceive gives the adapter.
        feedbackView.setOnClickListener(this);
    }

    /**
     * Returns the name from MarketApi.fetchStock, or null when no stock comes back or its name is
     * empty; onReceive shows "--" for a null result.
     */
    private String queryStockName(Context context, int market, String code) {
        StockBase stock = MarketApi.fetchStock(context, market, code);
        if (stock != null && !TextUtils.isEmpty(stock.name)) {
            return stock.name;
        }
        return null;
    }

    /**
     * Requests the theme entries for the current stock, then filters and reshapes each entry's
     * orders before it reaches the adapter.
     */
    private void loadThemes() {
        if (stock == null) {
            return;
        }
        QueryParams params = new QueryParams(stock.market, stock.code);
        MarketApi.requestStock2TsInfo(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (!visible) {
                    return;
                }
                if (dataSet.isSuccess()) {
                    // The list is cleared only on success; a failed response keeps any earlier
                    // list and shows the error view only when no entries had loaded.
                    themes.clear();
                    List<model2.StockData> items = dataSet.getThemePersonaData();
                    if (items != null && !items.isEmpty()) {
                        for (model2.StockData item : items) {
                            if (item == null) {
                                continue;
                            }
                            // Entries without orders are dropped entirely and never reach the
                            // list.
                            if (item.orders == null || item.orders.isEmpty()) {
                                continue;
                            }

                            for (model2.StockData.Order order : item.orders) {
                                if (order == null) {
                                    continue;
                                }
                                // An order with zero or one node is skipped here, but its entry is
                                // still added below.
                                if (order.nodes == null || order.nodes.size() <= 1) {
                                    continue;
                                }
                                // 去除与个股代码相同的节点
                                for (Iterator<model2.StockData.Node> it = order.nodes.iterator(); it.hasNext(); ) {
                                    model2.StockData.Node node = it.next();
                                    if (TextUtils.equals(item.code, node.code)) {
                                        it.remove();
                                        break;
                                    }
                                }
                                // Reverses the remaining nodes in place; e.g. nodes [A, X, B],
                                // where X has the entry's code, become [A, B] and then [B, A].
                                Collections.reverse(order.nodes);
                            }
                            themes.add(item);
                        }
                    }
                    // Keeps the first ten entries in response order; e.g. 14 qualifying entries
                    // become 10.
                    if (themes.size() > 10) {
                        themes = themes.subList(0, 10);
                    }

                    adapter.setItems(themes);

                    if (themes.isEmpty()) {
                        showEmpty();
                    } else {
                        showList();
                    }

                    dataLoaded = true;
                } else if (themes.isEmpty()) {
                    showError();
                }
            }
        });
    }

    private void loadTrend() {
        if (stock == null) {
            return;
        }
        // Loads the quote for the current stock and passes its count and deals to the products
        // view.
        QuoteRequests.loadByIdAndKey(getContext(), stock.market, stock.code, new ResultCallback() {
            @Override
            public void onResult(QuoteInfo quote) {
                if (!visible) {
                    return;
                }
                // The products view is filled, and trendLoaded set, only when quote.isNone()
                // returns true; otherwise the next start requests again.
                if (quote.isNone()) {
                    productsView.setData(quote.getCount(), quote.getDeals());
                    trendLoaded = true;
                }
            }
        });
    }

    private void loadBlocks() {
        if (stock == null) {
            return;
        }
        List<StockData> data = new ArrayList<>();
        data.add(new StockData(stock.market, stock.code));
        // Asks for theme data for a one-element list holding the current stock, with the type
        // array {7}.
        ThemeApi.getTsData(getContext(), null, data, new int[]{7}, new ThemeSource() {
            @Override
            public void setListener(ThemeResult result) {
                if (!visible) {
                    return;
                }
                if (result.isSuccess()) {
                    final List<ThemeStock> stocks = result.getThemes();
                    String url = null;
                    String title = null;
                    if (stocks != null && !stocks.isEmpty()) {
                        // Only the first returned entry is read: its zyldUrl becomes the link
                        // row's tag and its non-empty subtitle the row's text.
                        ThemeStock stock = stocks.get(0);
                        if (stock != null) {
                            url = stock.zyldUrl;
                            if (!TextUtils.isEmpty(stock.subtitle)) {
                                title = stock.subtitle;
                            }
                        }
                    }
                    // The row and its text are shown or hidden independently, by URL and by title.
                    if (TextUtils.isEmpty(url)) {
                        feedbackView.setVisibility(GONE);
                    } else {
                        // The tag is read back in onClick to open the URL.
                        feedbackView.setTag(url);
                        feedbackView.setVisibility(VISIBLE);
                    }
                    if (TextUtils.isEmpty(title)) {
                        feedbackText.setVisibility(GONE);
                    } else {
                        feedbackText.setText(title);
                        feedbackText.setVisibility(VISIBLE);
                    }
                }
            }
        });
    }

    private void showList() {
        listView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    private void showEmpty() {
        listView.setVisibility(GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(GONE);
    }

    private void showError() {
        listView.setVisibility(GONE);
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getContext().getString(StringRes.emptyNetworkTip),
                null, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoading();
                        loadThemes();
                    }
                });
        loadingView.setVisibility(GONE);
    }

    private void showLoading() {
        listView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void start() {
        // Each load is repeated only when its flag shows no earlier data, so restarting an already
        // loaded view sends nothing.
        visible = true;
        if (!dataLoaded) {
            loadThemes();
        }
        if (!trendLoaded) {
            loadBlocks();
            loadTrend();
        }
    }

    @Override
    public void stop() {
        // Pending requests keep running; their callbacks see visible as false and return without
        // touching the views.
        visible = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 在分享页中使用其自身的FragmentManager
        if (context instanceof MarketFakeShareActivity) {
            // The share activity's own FragmentManager is passed to the adapter; other contexts
            // leave the adapter's manager as it was.
            fragmentManager = ((MarketFakeShareActivity) context).getSupportFragmentManager();
            adapter.setFragmentManager(fragmentManager);
        }
        // With no "data" extra the stock becomes null, the title and click handler keep their
        // earlier values and later loads do nothing.
        this.stock = intent.getParcelableExtra("data");
        if (this.stock != null) {
            if (TextUtils.isEmpty(this.stock.name)) {
                // A missing name is filled in on the stock object itself, so it is set only once
                // per received stock.
                this.stock.name = queryStockName(context, this.stock.market, this.stock.code);
            }
            String stockName = TextUtils.isEmpty(this.stock.name) ? "--" : this.stock.name;
            titleView.setText(stockName + "的题材画像");

            adapter.setClickHandler(this.stock);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.personaFeedback) {
            String url = (String) v.getTag();
            // An empty or missing tag opens nothing; the tag is set only when loadBlocks found a
            // URL.
            if (!TextUtils.isEmpty(url)) {
                SchemeUrlHandler.openUrl(getContext(), url);
            }
        }
    }
}
