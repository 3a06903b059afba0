/*
 * Shows up to four rings, each with a name and a change ratio, for the stocks returned by
 * MarketApi.requestType2Stock, plus a count of cached theme tree nodes. start sets active and runs
 * refreshData, which updates the count and requests the stock list; that callback replaces stocks
 * and calls requestQuotes, which asks the requester under id 0 for quotes on those stocks. Quotes
 * are cached in quoteMap by quoteKey, and both the ring redraw and the ring click look stocks up
 * there. stop cancels id 0, clears active so late callbacks are ignored, and stops each ring's
 * scrolling.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.theme.ThemeAtlasDialog;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.theme.ThemeTreeCache;
import app.tree.TreeNode;
import com.velrodor.base.utils.NumberFormatter;

import com.velrodor.common.widget.UPCircleTextView;
import com.velrodor.market.activity.MarketThemeRepoActivity;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 题材股圆环
 *
 */
public class MarketSpecBlockCircleTSTCKView extends LinearLayout implements View.OnClickListener {
    private TextView          countView;
    /**
     * Four rings; ring i shows stocks.get(i), so only the first four stocks are ever drawn.
     */
    private UPCircleTextView[] circleViews  = new UPCircleTextView[4];

    private FragmentManager fragmentManager;

    private MarketRequester refreshTimer;
    /**
     * Quote cache keyed by UPMarketDataCache.quoteKey(market, code); entries are only added or
     * overwritten, so a stock keeps its last received quote.
     */
    private SparseArray<StockData> quoteMap = new SparseArray<>();

    /**
     * Stocks from the last successful list response, in ring order.
     */
    private List<StockData> stocks = new ArrayList<>();

    /**
     * Set by start and cleared by stop; both response callbacks return early while it is false.
     */
    private boolean active = false;

    public MarketSpecBlockCircleTSTCKView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketSpecBlockCircleTSTCKView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(LayoutRes.market_spec_block_circle_tstck_view, this);
        countView = (TextView) findViewById(IdRes.circle_tstck_count);
        countView.setOnClickListener(this);
        findViewById(IdRes.circle_tstck_more).setOnClickListener(this);
        circleViews[0] = (UPCircleTextView) findViewById(IdRes.circle_tstck_first);
        circleViews[1] = (UPCircleTextView) findViewById(IdRes.circle_tstck_second);
        circleViews[2] = (UPCircleTextView) findViewById(IdRes.circle_tstck_third);
        circleViews[3] = (UPCircleTextView) findViewById(IdRes.circle_tstck_fourth);
        // Every ring starts with the flat colours and "--" texts until a quote arrives for it.
        for (int i = 0; i < circleViews.length; ++i) {
            circleViews[i].setBGColor(colorOf(getContext(), 0));
            circleViews[i].setRatioColor(QuoteStyles.getFlatColor(getContext()));
            circleViews[i].setTexts("--", "--");
            // Captures a copy of i so each listener knows its own ring index.
            final int position = i;
            circleViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 圆环可能多于已加载的题材数
                    if (stocks.isEmpty() || position >= stocks.size()) {
                        return;
                    }
                    StockData bs = stocks.get(position);
                    // Reads the cached quote rather than the list entry, so a ring tapped before
                    // its quote arrives does nothing.
                    StockData basicStock = bs == null ? null : quoteMap.get(UPMarketDataCache.quoteKey(bs.market, bs.code));
                    if (basicStock != null) {
                        StockData stock = new StockData(basicStock.market, basicStock.code);
                        stock.name = basicStock.name;
                        ThemeAtlasDialog.showAtlasForTheme(fragmentManager, stock);
                    }
                }
            });
        }

        // Requester used for the quote request under id 0; built with 20 * 1000 (20000) as its
        // second argument.
        refreshTimer = new MarketRequester(context, 20 * 1000);
    }

    private void refreshData() {
        List<TreeNode> list = ThemeTreeCache.fetchNodeList(getContext());
        // A null list counts as 0 and hides the count view; for example, 7 nodes show the view
        // with 7 put into the format string.
        int count = list == null ? 0 : list.size();
        countView.setVisibility(count > 0 ? VISIBLE : GONE);
        countView.setText(String.format(getResources().getString(StringRes.circle_tstck_count_format), count));

        // Cancels the quote request for the old list before asking for a new one.
        cancelRequest();
        QueryParams qp = new QueryParams();
        qp.setSingleId(122);
        qp.setEnd(4);
        qp.setFlags(1);
        qp.setMode(2);
        MarketApi.requestType2Stock(getContext(), qp, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!active)
                    return;
                if (data.isSuccessful()) {
                    // The list is replaced only on success; on failure the old stocks and rings
                    // stay.
                    stocks.clear();
                    List<StockData> ts = data.getStockList();
                    if (null != ts) {
                        stocks.addAll(ts);
                    }
                    // Quotes are requested only after the list arrives, because the query fields
                    // are built from stocks.
                    requestQuotes();
                }
            }
        });
    }

    private void requestQuotes() {
        QueryParams qp = new QueryParams();
        for (StockData s : stocks) {
            if (s != null) {
                qp.addField(s.market, s.code);
            }
        }

        // With no non-null stocks there is nothing to ask for, so no request goes out and the
        // rings keep their current state.
        if (qp.getFieldCount() == 0) {
            return;
        }

        refreshTimer.requestStockHq(0, qp, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!active)
                    return;
                if (data.isSuccessful()) {
                    List<StockData> quotes = data.getStockList();
                    // A missing or empty quote list leaves every ring untouched.
                    if (null == quotes || quotes.isEmpty()) {
                        return;
                    }
                    for (StockData s : quotes) {
                        if (s != null) {
                            quoteMap.put(UPMarketDataCache.quoteKey(s.market, s.code), s);
                        }
                    }
                    // Caps the redraw at four rings: 6 stocks fill rings 0 to 3, while 2 stocks
                    // fill rings 0 and 1 and leave rings 2 and 3 as they were.
                    int len = Math.min(stocks.size(), 4);
                    for (int i = 0; i < len; ++i) {
                        StockData s = stocks.get(i);
                        // Looks the stock up in the cache rather than in this response, so a stock
                        // absent from this response still shows an earlier quote.
                        StockData q = s == null ? null : quoteMap.get(UPMarketDataCache.quoteKey(s.market, s.code));
                        if (q != null) {
                            circleViews[i].setBGColor(colorOf(getContext(), q.change));
                            circleViews[i].setRatioColor(QuoteStyles.getColorByValue(getContext(), q.change));

                            // The name goes through replaceSensitiveWords before display, and an
                            // empty result shows "--".
                            String name = AppUtils.replaceSensitiveWords(getContext(), q.name);
                            circleViews[i].setTexts(TextUtils.isEmpty(name) ? "--" : name, NumberFormatter.formatRatio(q.changeRatio, false));
                        } else {
                            circleViews[i].setBGColor(colorOf(getContext(), 0));
                            circleViews[i].setRatioColor(QuoteStyles.getFlatColor(getContext()));
                            circleViews[i].setTexts("--", "--");
                        }
                    }
                }
            }
        });
    }

    private void cancelRequest() {
        refreshTimer.cancel(0);
    }

    /**
     * Returns 0 for a null context; otherwise compareWithEpsilon against 0.0 picks the up, down or
     * flat background, so 0.5 gives up, -0.2 gives down, and values it treats as equal to zero
     * give flat. Colours come from this view's resources, not from the context argument.
     */
    public int colorOf(Context context, double value) {
        if (null == context) {
            return 0;
        }
        int ret = AppUtils.compareWithEpsilon(value, 0.0);
        if (ret > 0) {
            return getResources().getColor(ResourceIds.circle_up_bg);
        } else if (ret < 0) {
            return getResources().getColor(ResourceIds.circle_down_bg);
        } else {
            return getResources().getColor(ResourceIds.circle_flat_bg);
        }
    }

    /**
     * Runs refreshData without setting active, so results are applied only if start ran earlier
     * and stop has not run since.
     */
    public void refresh() {
        refreshData();
    }

    public void start() {
        active = true;
        refreshData();
    }

    /**
     * Cancels quote id 0 before clearing active; the list request is not cancelled, but its
     * callback returns early once active is false.
     */
    public void stop() {
        cancelRequest();
        active = false;
        for (int i = 0; i < circleViews.length; ++i) {
            circleViews[i].stopScroll();
        }
    }

    /**
     * Both the count text and the more view open MarketThemeRepoActivity.
     */
    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (v.getId() == IdRes.circle_tstck_count
                || v.getId() == IdRes.circle_tstck_more) {
            Intent intent = new Intent(context, MarketThemeRepoActivity.class);
            context.startActivity(intent);
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
