/*
 * Shows a market summary panel: a scrollable list of eight fixed rows, each with a label, a
 * current value and a "昨: " extra, above an exchange view that shows the detail page of the
 * selected row. start() sets the running flag and issues four groups of requests. Each group's
 * callback writes into the rows through GatherAdapter setters, and each setter then refreshes the
 * list. stop() clears the flag and cancels requests by tag, so any result that arrives later is
 * dropped. Tapping a row calls setType, which moves the highlight and swaps the detail page. A
 * trade-date broadcast or an ST filter change reloads only the flow data.
 */
package com.velrodor.market.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.Presenter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.stock.model.StockDetail;
import app.tradedate.TradeDateManager;
import app.ui3.BaseFragment;

import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPExchangeView;
import com.velrodor.common.widget.UPHScrollView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import config.ChannelHelper;

import model2.DistributionStat;
import model2.MarketVolume;
import model2.Metrics;

import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteRequests;
import quote.request.QuoteResponse;

import com.velrodor.base.utils.NumberFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the Presenter driven through start/stop/release, and as the filter callback that detail
 * pages built on MarketZDTView report to.
 */
public class MarketHSGatherView extends LinearLayout implements Presenter<BaseFragment>, MarketZDTView.FilterStCallback {
    /**
     * Requests go out with tag 0 for breadth, 1 for northbound and 2 for turnover; the stop*
     * methods cancel by the same tags.
     */
    private MarketRequester fundClient;
    /**
     * Carries the current-date flow request under tag 0, the tag that stopFlowRequests cancels.
     */
    private QuoteRequestManager quoteClient;
    private UPAdapterListView listView;
    private UPExchangeView exchangeView;
    private GatherAdapter listAdapter;
    private PageAdapter exchangeAdapter;
    private UPHScrollView scrollView;

    /**
     * Starts at -1 so the setType(2) call in the constructor always counts as a change and selects
     * the turnover row.
     */
    private int currentType = -1;
    /**
     * Read once from channel config; it selects both the breadth request id and the map key read
     * back, so those two must stay in step.
     */
    private boolean hideBz = false;
    /**
     * Adds an extra field to both flow requests and switches the label of row 7.
     */
    private boolean stFilterEnabled;

    /**
     * Checked first in every response callback, so data that arrives after stop() never reaches
     * the adapter.
     */
    private boolean running = false;

    /**
     * Non-null only while registered; the null checks on both sides keep register and unregister
     * paired across attach and detach cycles.
     */
    private BroadcastReceiver tradeDateReceiver;

    public MarketHSGatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketHSGatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        // Both clients get the same constructor argument; requests made through them can be
        // cancelled by tag.
        quoteClient = new QuoteRequestManager(context, 10000);
        fundClient = new MarketRequester(context, 10000);
        LayoutInflater.from(context).inflate(LayoutRes.market_hs_gather_view, this);
        scrollView = (UPHScrollView) findViewById(IdRes.market_hs_gather_scroll);
        listView = (UPAdapterListView) findViewById(IdRes.market_hs_gather_list);
        exchangeView = (UPExchangeView) findViewById(IdRes.market_hs_gather_exchange);
        listAdapter = new GatherAdapter(context);
        listView.setAdapter(listAdapter);
        exchangeAdapter = new PageAdapter();
        exchangeView.setAdapter(exchangeAdapter);

        hideBz = ChannelHelper.getBoolean(context, "hideBZ");
        // Must come after both adapters exist, since setType notifies the list adapter and hands
        // an item to the page adapter.
        setType(2);
    }

    /**
     * The fragment is ignored; the view needs no wiring before start().
     */
    @Override
    public void init(BaseFragment fragment) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach ties the receiver's lifetime to the
        // window, not to start/stop.
        registerTradeDateReceiver();
    }

    private void registerTradeDateReceiver() {
        // The null check stops a second attach from registering a second receiver.
        if (tradeDateReceiver == null) {
            // Reload the flow data when the trade date changes while running
            tradeDateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts received while stopped are ignored; the next start() reads the
                    // trade date fresh anyway.
                    if ("com.velrodor.common.ACTION_TRADE_DATE_CHANGED".equals(intent.getAction()) && running) {
                        // The pending tag-0 request is cancelled first so its response for the old
                        // date cannot overwrite the reload.
                        stopFlowRequests();
                        loadFlowData();
                    }
                }
            };
            getContext().registerReceiver(tradeDateReceiver, new IntentFilter("com.velrodor.common.ACTION_TRADE_DATE_CHANGED"));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterTradeDateReceiver();
        super.onDetachedFromWindow();
    }

    /**
     * Public and idempotent: after the first call the field is null, so repeat calls do nothing.
     */
    public void unregisterTradeDateReceiver() {
        if (tradeDateReceiver != null) {
            getContext().unregisterReceiver(tradeDateReceiver);
            tradeDateReceiver = null;
        }
    }

    /**
     * Set running before loading, or the callbacks would discard every response.
     */
    @Override
    public void start() {
        running = true;
        loadFlowData();
        loadBreadth();
        loadNorthbound();
        loadTurnover();
        // Lets the exchange view resume its active detail page, matching the pause in stop().
        exchangeView.resume();
    }

    /**
     * Issues two snapshot requests with the same id and filter: one for the current trade date and
     * one for the trade day before it. Only first-page responses are used. The current snapshot
     * fills the values of rows 4 to 8. The previous snapshot fills only the extra of row 8.
     */
    private void loadFlowData() {
        int tradeDate = TradeDateManager.getTradeDate(getContext());
        QueryParams params = new QueryParams();
        params.setSingleId(20);
        params.setLimit(tradeDate);
        if (stFilterEnabled) {
            // With the filter on, both requests carry extra field 1, so today's and yesterday's
            // numbers are filtered the same way.
            params.setExtraFields(new int[]{1});
        }
        quoteClient.requestType5(0, params, new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (!running) {
                    return;
                }
                // Responses other than the first page are ignored, and so is a first page with no
                // category.
                if (response.isFirstPage()) {
                    StockDetail category = response.getCategory();
                    if (category != null) {
                        listAdapter.setQuoteValues(category.snapshot);
                    }
                }
            }
        });
        // A return of -1 means no previous trade day is known; the second request is then skipped
        // and row 8 keeps its old extra.
        int prevDate = MarketApi.getPrevTradeDay(tradeDate, 0);
        if (prevDate != -1) {
            params = new QueryParams();
            params.setSingleId(20);
            params.setLimit(prevDate);
            if (stFilterEnabled) {
                params.setExtraFields(new int[]{1});
            }
            // Sent through the static QuoteRequests rather than quoteClient, so stopFlowRequests
            // does not cancel it; the running check is what drops its late result.
            QuoteRequests.requestType5(getContext(), params, new QuoteCallback() {
                @Override
                public void onResponse(QuoteResponse response) {
                    if (!running) {
                        return;
                    }
                    if (response.isFirstPage()) {
                        StockDetail category = response.getCategory();
                        if (category != null) {
                            listAdapter.setPrevValues(category.snapshot);
                        }
                    }
                }
            });
        }
    }

    /**
     * Requests the rise/fall distribution. Id 5 is used normally and id 4 when hideBz is set, and
     * the callback reads the same key back from the result map.
     */
    private void loadBreadth() {
        QueryParams params = new QueryParams();
        if (!hideBz) {
            params.setSingleId(5);
        } else {
            params.setSingleId(4);
        }
        params.setVersion(2);
        fundClient.requestZDFenbu(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                if (!running) {
                    return;
                }
                if (result.isSuccess()) {
                    Map<Integer, DistributionStat> values = result.getDistributions();
                    if (values != null) {
                        DistributionStat stat = null;
                        if (!hideBz) {
                            if (values.containsKey(5)) {
                                stat = values.get(5);
                            }
                        } else {
                            if (values.containsKey(4)) {
                                stat = values.get(4);
                            }
                        }
                        // A missing key leaves stat null, which clears row 1's value to "--" while
                        // its extra label stays.
                        listAdapter.setBreadthValues(stat);
                    }
                }
            }
        });
    }

    /**
     * Fills row 3 in two steps. A quote request under tag 1 sums the amount of every non-null
     * entry into the row value. A K-line request then reads the first metric of each of the two
     * fields, adds the two, and puts the sum into the row extra.
     */
    private void loadNorthbound() {
        QueryParams params = new QueryParams();
        params.addField(62, "nsgtsum");
        params.addField(62, "nhgtsum");
        fundClient.requestStockHq(1, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                if (!running) {
                    return;
                }
                if (result.isSuccess()) {
                    List<StockData> list = result.getStockList();
                    if (list != null && !list.isEmpty()) {
                        // hk2sz is left at zero here; flowType 0 makes setFlowSummary look only at
                        // hk2sh.
                        double hk2sh = 0, hk2sz = 0;
                        for (StockData stock : list) {
                            if (stock == null) {
                                continue;
                            }
                            hk2sh += stock.amount;
                        }
                        // Writes only the value of row 3; its extra is left for the second request
                        // below.
                        listAdapter.setFlowSummary(0, hk2sh, hk2sz);
                    }
                }
            }
        });
        // The same params object is reused, so the two fields added above are also sent with the
        // K-line request.
        int date = TradeDateManager.getTradeDate(getContext());
        // Rank is set to the previous trade day and batch to the current trade date.
        params.setRank(MarketApi.getPrevTradeDay(date, 0));
        params.setBatch(date);
        MarketApi.requestKLineDataByPeriod(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                if (!running) {
                    return;
                }
                if (result.isSuccess()) {
                    SparseArray<List<Metrics>> values = result.getMetricsByKey();
                    if (values != null && values.size() != 0) {
                        double hk2sh = 0, hk2sz = 0;
                        // Results are keyed by quoteKey(field, name), so the key must be built
                        // from the same 62/name pairs passed to addField.
                        List<Metrics> hk2Cjje = values.get(UPMarketDataCache.quoteKey(62, "nsgtsum"));
                        if (hk2Cjje != null && !hk2Cjje.isEmpty()) {
                            hk2sh = hk2Cjje.get(0).ratioW;
                        }
                        hk2Cjje = values.get(UPMarketDataCache.quoteKey(62, "nhgtsum"));
                        if (hk2Cjje != null && !hk2Cjje.isEmpty()) {
                            hk2sz = hk2Cjje.get(0).ratioW;
                        }
                        // flowType 1 makes setFlowSummary write only the extra. For example, 0.8
                        // and 1.2 give 2.0, which is scaled to 2,000,000 before formatting.
                        listAdapter.setFlowSummary(1, 0, hk2sh + hk2sz);
                    }
                }
            }
        });
    }

    /**
     * Cancels any pending tag-2 request first, so repeated calls leave only one turnover request
     * in flight.
     */
    private void loadTurnover() {
        stopIndexRequests();
        QueryParams params = new QueryParams();
        params.addField(1, "000001");
        params.addField(0, "399001");
        // Requests market volume for the two codes added above and sums the current and previous
        // volumes over all returned entries.
        fundClient.requestMarketVol(2, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                if (!running) {
                    return;
                }
                if (result.isSuccess()) {
                    List<MarketVolume> values = result.getBlockEntries();
                    if (values != null && values.size() > 0) {
                        double cjje = 0, cjje5D = 0;
                        for (MarketVolume stock : values) {
                            if (stock == null) {
                                continue;
                            }
                            // Each step rounds the running sum and the new term to two decimals,
                            // so the total is rounded repeatedly as it grows.
                            cjje = addAmount(cjje, stock.volume);
                            cjje5D = addAmount(cjje5D, stock.preVolume);
                        }
                        // Two zero totals make the row show "--" for both value and extra.
                        listAdapter.setTurnoverValues(cjje, cjje5D);
                    }
                }
            }
        });
    }

    private void stopIndexRequests() {
        fundClient.cancel(2);
    }

    private void stopFlowRequests() {
        quoteClient.cancelRequest(0);
    }

    private void stopBreadthRequests() {
        fundClient.cancel(0);
    }

    private void stopNorthboundRequests() {
        fundClient.cancel(1);
    }

    /**
     * running is cleared before the cancels, so a callback that fires during cancellation is
     * already ignored.
     */
    @Override
    public void stop() {
        running = false;
        stopFlowRequests();
        stopBreadthRequests();
        stopNorthboundRequests();
        stopIndexRequests();
        exchangeView.pause();
    }

    /**
     * Reloads only when the flag really changes. The new label of row 7 is applied when the next
     * current-date snapshot reaches setQuoteValues.
     */
    @Override
    public void onFilterStChanged(boolean stFilter) {
        if (stFilterEnabled != stFilter) {
            stFilterEnabled = stFilter;
            stopFlowRequests();
            loadFlowData();
        }
    }

    /**
     * Only while running: it cancels every tagged request, reissues all four loads, and refreshes
     * the detail page. When stopped it does nothing.
     */
    @Override
    public void release() {
        if (running) {
            stopFlowRequests();
            stopBreadthRequests();
            stopNorthboundRequests();
            stopIndexRequests();
            loadFlowData();
            loadBreadth();
            loadNorthbound();
            loadTurnover();
            exchangeAdapter.notifyChanged();
        }
    }

    /**
     * Does nothing if the type is already selected. Otherwise the list is rebound so
     * RowHolder.bind moves the highlight, and the page adapter gets the matching row.
     */
    private void setType(int type) {
        if (currentType != type) {
            currentType = type;
            listAdapter.notifyChanged();
            // An unknown type makes findItemByType return null, and the page adapter then reports
            // itself empty.
            exchangeAdapter.setItem(listAdapter.findItemByType(type));
        }
    }

    /**
     * Rounds each operand to two decimals (HALF_UP) on the exact binary value, then adds and
     * rounds again. For example, 1.234 + 2.346 gives 1.23 + 2.35 = 3.58.
     */
    public double addAmount(double value1, double value2) {
        BigDecimal bigDecimal1 = new BigDecimal(value1).setScale(2, RoundingMode.HALF_UP);
        BigDecimal bigDecimal2 = new BigDecimal(value2).setScale(2, RoundingMode.HALF_UP);
        return bigDecimal1.add(bigDecimal2).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * One summary row. type is fixed and keys both the list row and the detail page view type.
     * value and extra are rewritten by the adapter setters, and null shows as "--".
     */
    private static class Item {
        public int type;
        public int labelRes;
        public CharSequence value;
        public CharSequence extra;

        Item(int type, int labelRes) {
            this.type = type;
            this.labelRes = labelRes;
        }
    }

    /**
     * Holds the eight rows in display order; every setter finds its rows by type and ends with
     * notifyChanged.
     */
    private class GatherAdapter extends UPAdapterListView.ListAdapter {
        private List<Item> items;
        private ForegroundColorSpan upSpan;
        private ForegroundColorSpan downSpan;

        GatherAdapter(Context context) {
            items = new ArrayList<>();
            items.add(new Item(1, StringRes.market_hs_gather_rise_fall_ratio));
            items.add(new Item(2, StringRes.market_hs_gather_turnover));
            items.add(new Item(3, StringRes.market_hs_gather_northbound));
            items.add(new Item(4, StringRes.market_hs_gather_high_low));
            items.add(new Item(5, StringRes.market_hs_gather_rise_fall));
            items.add(new Item(6, StringRes.market_hs_gather_step));
            // Picks the label from the filter flag as it stands when the adapter is built;
            // setQuoteValues picks it again on each snapshot.
            items.add(new Item(7, stFilterEnabled ? StringRes.market_hs_gather_limit_no_st : StringRes.market_hs_gather_limit));
            items.add(new Item(8, StringRes.market_hs_gather_last_page));

            // One up span and one down span are built here from the quote colours and reused for
            // every coloured string.
            upSpan = new ForegroundColorSpan(QuoteStyles.getUpColor(context));
            downSpan = new ForegroundColorSpan(QuoteStyles.getDownColor(context));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            RowHolder rowHolder = (RowHolder) holder;
            rowHolder.bind(items.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_hs_gather_item, parent, false));
        }

        /**
         * Linear scan over the eight rows; returns null when no row has the type.
         */
        Item findItemByType(int type) {
            for (Item item : items) {
                if (item.type == type) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Multiplies by one million before formatting, so 1.5 becomes 1,500,000.
         */
        double scaleToUnit(double value) {
            return value * 1000000;
        }

        /**
         * flowType 0 writes row 3's value, and a zero hk2sh shows "待披露" in place of a number. Any
         * other flowType writes the extra, and a zero hk2sz clears it.
         */
        void setFlowSummary(int flowType, double hk2sh, double hk2sz) {
            for (Item item : items) {
                if (item.type == 3) {
                    if (flowType == 0) {
                        if (AppUtils.isZero(hk2sh)) {
                            item.value = "待披露";
                        } else {
                            item.value = NumberFormatter.formatAmount(scaleToUnit(hk2sh));
                        }
                    } else {
                        if (AppUtils.isZero(hk2sz)) {
                            item.extra = null;
                        } else {
                            item.extra = "昨: " + NumberFormatter.formatAmount(scaleToUnit(hk2sz));
                        }
                    }
                }
            }
            notifyChanged();
        }

        void setTurnoverValues(double cjje, double cjje5D) {
            for (Item item : items) {
                if (item.type == 2) {
                    // Only both totals being zero clears the row; if just one is zero it is still
                    // shown as a formatted zero.
                    if (cjje == 0 && cjje5D == 0) {
                        item.value = null;
                        item.extra = null;
                    } else {
                        item.value = NumberFormatter.formatAmount(cjje);
                        item.extra = "昨: " + NumberFormatter.formatAmount(cjje5D);
                    }
                }
            }
            notifyChanged();
        }

        /**
         * Formats rise and fall counts as "rise : fall", coloured up and down. For 12 and 7 the
         * text is "12 : 7": the up span covers 0–2, and the down span starts at 2 + 3 = 5 and runs
         * to the end at 6.
         */
        void setBreadthValues(DistributionStat stat) {
            for (Item item : items) {
                if (item.type == 1) {
                    if (stat == null) {
                        item.value = null;
                    } else {
                        String zdNum = String.valueOf(stat.riseCount);
                        String dtNum = String.valueOf(stat.fallCount);
                        SpannableString valueSpannable = new SpannableString(zdNum + " : " + dtNum);
                        valueSpannable.setSpan(upSpan, 0, zdNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        valueSpannable.setSpan(downSpan, zdNum.length() + 3, valueSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        item.value = valueSpannable;
                    }
                    // The extra is set even when stat is null, so the range note stays visible
                    // beside a "--" value.
                    item.extra = "(>5% : <-5%)";
                }
            }
            notifyChanged();
        }

        /**
         * Only row 8 is touched; a null snapshot clears its extra.
         */
        void setPrevValues(StockDetail.Snapshot snapshot) {
            for (Item item : items) {
                if (item.type == 8) {
                    if (snapshot == null) {
                        item.extra = null;
                    } else {
                        item.extra = "昨: " + NumberFormatter.formatPercent(snapshot.ztProfit);
                    }
                }
            }
            notifyChanged();
        }

        /**
         * Fills rows 4 to 8 from one current-date snapshot, and a null snapshot resets each of
         * them to "--". In the slash formats the down span starts one character past the up part:
         * "12/7" gives up 0–2 and down 3–4, and "昨: 12/7" gives up 3–5 and down 6–end.
         */
        void setQuoteValues(StockDetail.Snapshot snapshot) {
            for (Item item : items) {
                if (item.type == 4) {
                    if (snapshot == null) {
                        item.value = null;
                        item.extra = null;
                    } else {
                        item.value = NumberFormatter.formatNumber(snapshot.curZdRatio);
                        item.extra = "昨: " + NumberFormatter.formatNumber(snapshot.preZdRatio);
                    }
                } else if (item.type == 5) {
                    if (snapshot == null) {
                        item.value = null;
                        item.extra = null;
                    } else {
                        String zdNum = String.valueOf(snapshot.daRouNum);
                        String dtNum = String.valueOf(snapshot.daMianNum);
                        SpannableString valueSpannable = new SpannableString(zdNum + "/" + dtNum);
                        valueSpannable.setSpan(upSpan, 0, zdNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        valueSpannable.setSpan(downSpan, zdNum.length() + 1, valueSpannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        item.value = valueSpannable;

                        zdNum = String.valueOf(snapshot.preDaRouNum);
                        dtNum = String.valueOf(snapshot.preDaMianNum);
                        // Colored parts start after the three-character "昨: " prefix
                        SpannableString extraSpannable = new SpannableString("昨: " + zdNum + "/" + dtNum);
                        extraSpannable.setSpan(upSpan, 3, 3 + zdNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        extraSpannable.setSpan(downSpan, 4 + zdNum.length(), extraSpannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        item.extra = extraSpannable;
                    }
                } else if (item.type == 6) {
                    if (snapshot == null) {
                        item.value = null;
                        item.extra = null;
                    } else {
                        item.value = String.valueOf(snapshot.continueBoardNum);
                        item.extra = "昨: " + snapshot.preContinueBoardNum;
                    }
                } else if (item.type == 7) {
                    // The label is refreshed on every snapshot, including a null one, so a filter
                    // change shows up on the next flow response.
                    item.labelRes = stFilterEnabled ? StringRes.market_hs_gather_limit_no_st : StringRes.market_hs_gather_limit;
                    if (snapshot == null) {
                        item.value = null;
                        item.extra = null;
                    } else {
                        String zdNum = String.valueOf(snapshot.curZt);
                        String dtNum = String.valueOf(snapshot.curDt);
                        SpannableString valueSpannable = new SpannableString(zdNum + "/" + dtNum);
                        valueSpannable.setSpan(upSpan, 0, zdNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        valueSpannable.setSpan(downSpan, zdNum.length() + 1, valueSpannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        item.value = valueSpannable;

                        zdNum = String.valueOf(snapshot.preZt);
                        dtNum = String.valueOf(snapshot.preDt);
                        SpannableString extraSpannable = new SpannableString("昨: " + zdNum + "/" + dtNum);
                        extraSpannable.setSpan(upSpan, 3, 3 + zdNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        extraSpannable.setSpan(downSpan, 4 + zdNum.length(), extraSpannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        item.extra = extraSpannable;
                    }
                } else if (item.type == 8) {
                    if (snapshot == null) {
                        item.value = null;
                    } else {
                        // Today's ztProfit fills the value of row 8. setPrevValues fills its "昨: "
                        // extra from the previous-date snapshot.
                        item.value = NumberFormatter.formatPercent(snapshot.ztProfit);
                    }
                }
            }
            notifyChanged();
        }
    }

    /**
     * One list row. It keeps the Item it last bound so that a click can select that row's type.
     */
    private class RowHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private UPAutoSizeTextView labelView;
        private TextView valueView;
        private TextView extraView;
        private View indicator;
        private Item item;
        private View rowView;

        RowHolder(View itemView) {
            super(itemView);
            rowView = itemView.findViewById(IdRes.gather_item_content);
            labelView = (UPAutoSizeTextView) itemView.findViewById(IdRes.gather_item_label);
            valueView = (TextView) itemView.findViewById(IdRes.gather_item_value);
            extraView = (TextView) itemView.findViewById(IdRes.gather_item_extra);
            indicator = itemView.findViewById(IdRes.gather_item_indicator);
            // Each inflated row gets its own runtime id, since every row comes from the same
            // layout with the same ids.
            itemView.setId(View.generateViewId());
            itemView.setOnClickListener(this);
        }

        /**
         * Uses currentType to pick both the background and the indicator visibility. A null item
         * binds as type -1 and so is never highlighted. A missing label, value or extra shows
         * "--".
         */
        void bind(Item item) {
            this.item = item;
            Context context = itemView.getContext();

            int type = item == null ? -1 : item.type;
            if (currentType == type) {
                rowView.setBackgroundResource(DrawableIds.gather_item_selected_bg);
            } else {
                rowView.setBackgroundResource(DrawableIds.gather_item_normal_bg);
            }
            int labelRes = item == null ? 0 : item.labelRes;
            labelView.setText(labelRes == 0 ? "--" : context.getString(labelRes));
            CharSequence value = item == null ? null : item.value;
            valueView.setText(TextUtils.isEmpty(value) ? "--" : value);
            CharSequence extra = item == null ? null : item.extra;
            extraView.setText(TextUtils.isEmpty(extra) ? "--" : extra);
            if (currentType == type) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Does nothing before the first bind. Otherwise it selects this row's type, scrolls the
         * row into view with animation, and records a page-view statistic.
         */
        @Override
        public void onClick(View v) {
            if (item != null) {
                setType(item.type);
                scrollView.scrollToChild(itemView, true);
                TeachStatManager.trackPageView("hqhs016");
            }
        }
    }

    /**
     * Holds at most one Item, the selected row. Its type is the view type, and createHolder turns
     * that type into one of eight detail layouts. Types outside 1 to 8 produce no holder.
     */
    private class PageAdapter extends UPExchangeView.ExchangeAdapter {
        private Item item;

        @Override
        public UPExchangeView.ExchangeHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 1) {
                return new ItemHolder(inflater.inflate(LayoutRes.market_hs_gather_rise_fall_ratio, parent, false), viewType);
            } else if (viewType == 2) {
                return new ItemHolder(inflater.inflate(LayoutRes.market_hs_gather_turnover, parent, false), viewType);
            } else if (viewType == 3) {
                return new ItemHolder(inflater.inflate(LayoutRes.market_hs_gather_northbound, parent, false), viewType);
            } else if (viewType == 4) {
                return new ItemHolder(inflater.inflate(LayoutRes.market_hs_gather_high_low, parent, false), viewType);
            } else if (viewType == 5) {
                return new ItemHolder(inflater.inflate(LayoutRes.market_hs_gather_rise_fall, parent, false), viewType);
            } else if (viewType == 6) {
                return new ItemHolder(inflater.inflate(LayoutRes.market_hs_gather_step, parent, false), viewType);
            } else if (viewType == 7) {
                return new ItemHolder(inflater.inflate(LayoutRes.market_hs_gather_limit, parent, false), viewType);
            } else if (viewType == 8) {
                return new ItemHolder(inflater.inflate(LayoutRes.market_hs_gather_last_page, parent, false), viewType);
            }
            return null;
        }

        @Override
        public boolean isEmpty() {
            return item == null;
        }

        /**
         * Nothing is bound here; each detail layout loads its own data through the ControlListener
         * start/stop calls in ItemHolder.
         */
        @Override
        public void bindHolder(UPExchangeView.ExchangeHolder holder, int viewType) {
        }

        /**
         * Reads the held item directly, so it relies on isEmpty being true whenever no item is
         * set.
         */
        @Override
        public int getViewType() {
            return item.type;
        }

        /**
         * Replacing the item and notifying makes the exchange view ask for the new view type and
         * switch pages.
         */
        void setItem(Item item) {
            this.item = item;
            notifyChanged();
        }
    }

    /**
     * Wraps a detail layout whose root view must implement ControlListener; the cast below fails
     * for any layout that does not.
     */
    private class ItemHolder extends UPExchangeView.ExchangeHolder {
        private ControlListener control;

        ItemHolder(View itemView, int viewType) {
            super(itemView, viewType);
            control = (ControlListener) itemView;
            // Detail pages built on MarketZDTView report ST filter changes back to
            // onFilterStChanged.
            if (control instanceof MarketZDTView) {
                ((MarketZDTView) control).setMarketZDTFilterStCallback(MarketHSGatherView.this);
            }
        }

        /**
         * The page's own requests stop before the holder is marked inactive.
         */
        @Override
        public void markInactive() {
            control.stop();
            super.markInactive();
        }

        /**
         * The page starts loading only after the holder is marked active, the reverse of the order
         * in markInactive.
         */
        @Override
        public void markActive() {
            super.markActive();
            control.start();
        }
    }
}
