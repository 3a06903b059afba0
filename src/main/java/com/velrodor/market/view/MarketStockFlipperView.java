/*
 * Shows a strip of rotating cards with news, events, alerts and disclosures for the current stock,
 * and opens a detail dialog when a card is tapped. Lifecycle callbacks and visibility changes call
 * refresh(), which starts several independent requests. Each request callback passes its result to
 * one setter on FlipperAdapter; the setter skips unchanged data and otherwise calls rebuild() to
 * reassemble the card list in a fixed order. Every callback drops its result while the view is not
 * resumed. Tapping any card's close button records the time in a static field and clears all
 * cards, and refresh() then starts no requests for the rest of that day.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.api.RequestApi;
import app.api.ResultHolder;
import app.callback.DataConsumer;
import app.callback.DataHolder;
import app.callback.VisibilityListener;
import geo.TimeRange;
import app.common.AppRouter;
import app.common.AppPackages;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.theme.StockDynamicsDialog;
import app.quote.QuoteInfo;
import app.quote.QuoteRequests;
import app.quote.ResultCallback;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.stock.message.EventPromptLoader;
import app.tradedate.TradeDateManager;
import app.ui3.BaseFragment;
import app.ui3.SecretConfig;
import app.ui3.SensitiveTextMasker;
import app.ui3.ViewHolderBaseAdapter;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.fixedview.UPFixedHScrollView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.taf.protocol.Gnn.GetStockDetailEventPromptsRsp;
import com.velrodor.taf.protocol.Gnn.StockDetailEventPromptsApi;
import db.AlarmApi;
import db.AlarmResult;
import listeners.GenericCallback;
import model.Settings;
import model2.ShareData;
import app.quote2.ExtendData;
import news.model.FundNotice;
import news.model.NewsIdResult;
import news.model.NewsItem2;
import app.util.DateFormats;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stock翻页View
 */
public class MarketStockFlipperView extends FrameLayout implements DataConsumer<BaseFragment>, VisibilityListener, LifecycleObserver, DataHolder<StockData> {

    /**
     * Time of the last close-button tap, shared by every instance because it is static; it starts
     * at 0L, so isExpired() is false until a card has been closed.
     */
    private static Long lastClickTime = 0L;

    /**
     * Rotates through the cards that FlipperAdapter builds; rebuild() stops it before changing the
     * list and starts it again only when cards remain.
     */
    private AdapterViewFlipper flipper;
    private FlipperAdapter adapter;

    /**
     * Child fragment manager of the host fragment, set in accept(); each card's tap handler passes
     * it to StockDynamicsDialog.show, so accept() must run before a card is tapped.
     */
    private FragmentManager fragmentManager;

    /**
     * Stock whose cards are shown; each loader returns early while it is null, and getMarketCode()
     * reads its code.
     */
    private StockData stockInfo;

    private StockActionListener actionListener;
    /**
     * True between ON_RESUME and ON_PAUSE; every request callback checks it and discards late
     * results after a pause, and refreshes from setData() and onShownChanged() only happen while
     * it is true.
     */
    private boolean resumed = false;

    /**
     * Receives taps on entries inside StockDynamicsDialog and chooses the action from the entry's
     * viewType, which FlipperAdapter sets from its TYPE_ constants.
     */
    private StockDynamicsDialog.OnStockClickListener itemClickListener = new StockDynamicsDialog.OnStockClickListener() {
        @Override
        public void onStockClick(FlipItem item) {
            // Type 1 is the disclosure list card, which only shows a fixed tip through the
            // listener.
            if (item.viewType == 1) {
                if (actionListener != null) {
                    actionListener.onPrompt(getContext().getString(StringRes.market_flipper_disclosure_tip));
                }
            } else if (item.viewType == 2) {
                if (item.code != -1) {
                    if (actionListener != null) {
                        actionListener.onPrompt(getPromptText(getContext(), item.code));
                    }
                    TeachStatManager.trackPageView("ggxqy059");
                }
            } else if (item.viewType == 3) {
                AppRouter.openSurgeDecode(getContext(), null);
                if (!isExpired()) {
                    loadLatestNews(getContext());
                }
            } else if (item.viewType == 4 || item.viewType == 5 || item.viewType == 7) {
                AppRouter.openRegulatoryInfo(getContext(), "zdjx");
            } else if (item.viewType == 6) {
                AppRouter.openRegulatoryInfo(getContext(), "wxh");
            }
        }
    };

    /**
     * Delegates with a default style attribute of 0, so layout inflation and adapter setup live
     * only in the three-argument constructor.
     */
    public MarketStockFlipperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this FrameLayout, then wires the flipper to a new FlipperAdapter;
     * nothing is requested until a lifecycle or data event calls refresh().
     */
    public MarketStockFlipperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_stock_flipper_view, this);

        flipper = (AdapterViewFlipper) findViewById(IdRes.market_flipper);
        // Passes the flipper, its height dimension and 300L to AppUtils.animateFlipperUp before
        // the adapter is attached.
        AppUtils.animateFlipperUp(flipper, getResources().getDimensionPixelSize(DimenRes.market_flipper_height), 300L);
        adapter = new FlipperAdapter();
        flipper.setAdapter(adapter);
    }

    /**
     * Refreshes when the view becomes visible, but only while resumed; hiding the view does
     * nothing, and results keep arriving until onPause.
     */
    @Override
    public void onShownChanged(boolean isVisible) {
        if (isVisible && resumed) {
            refresh();
        }
    }

    /**
     * Observed through the Lifecycle annotations, so this view must be registered as an observer
     * for resumed to change; after this, all pending callbacks discard their results.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        resumed = false;
    }

    /**
     * Sets resumed before refresh() so that the callbacks of the requests started here are not
     * discarded.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        resumed = true;
        refresh();
    }

    /**
     * Refreshes only when the category changes, with null counted as 0. For example, null to
     * category 2 refreshes, while switching between two stocks that are both category 1 only
     * replaces stockInfo and the old cards stay until the next resume or show.
     */
    @Override
    public void setData(StockData data) {
        int oldMarket = stockInfo == null ? 0 : stockInfo.category;
        int newMarket = data == null ? 0 : data.category;
        stockInfo = data;
        if (oldMarket != newMarket && resumed) {
            refresh();
        }
    }

    /**
     * Keeps the host fragment's child fragment manager for the detail dialog; it is never cleared.
     */
    @Override
    public void accept(BaseFragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
    }

    /**
     * The listener receives tip texts from itemClickListener and a callback each time the
     * disclosure list card is bound; null disables both.
     */
    public void setActionListener(StockActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Starts every loader at once; their callbacks can finish in any order, and rebuild() puts the
     * cards in a fixed order no matter which result comes first.
     */
    private void refresh() {
        Context context = getContext();
        // Once a card has been closed, no request is started for the rest of that day, so the
        // cleared strip stays hidden.
        if (!isExpired()) {
            loadCalendarEvents(context);
            // Disclosures are requested only when at least one of the AppPackages checks for 13,
            // 17 or 18 passes.
            if (AppPackages.isAllInstalled(context, 13)
                    || AppPackages.isAllInstalled(context, 17)
                    || AppPackages.isAllInstalled(context, 18)) {
                loadDisclosures(context);
            }
            loadEventPrompts(context);
            loadLatestNews(context);
            loadTrend(context);
            loadSecondEvent(context);
            loadRecentEvent(context);
            loadAnnouncement(context);
        }
    }

    /**
     * Requests calendar events for the stock and turns each non-null TimeRange's title into one
     * calendar text card.
     */
    private void loadCalendarEvents(Context context) {
        if (stockInfo == null) {
            return;
        }
        // Builds the filter string by appending the current trade date to "@EVENT_DATE>", after
        // the "@EVENT_BTYPE=17" condition.
        String param = "@EVENT_BTYPE=17,@EVENT_DATE>" + TradeDateManager.getCurrentDate(context);
        QuoteRequests.loadByParams(context, getMarketCode(stockInfo), "SEC_CALE_EVENT_TEN", param, new ResultCallback() {
            @Override
            public void onResult(QuoteInfo quote) {
                if (!resumed) {
                    return;
                }
                // Titles are read only when quote.isNone() is true; an empty or null tag list
                // leaves the current calendar cards as they are.
                if (quote.isNone()) {
                    List<TimeRange> ranges = quote.getTags();
                    if (ranges == null || ranges.isEmpty()) {
                        return;
                    }
                    List<String> texts = new ArrayList<>();
                    for (TimeRange range : ranges) {
                        if (range != null) {
                            texts.add(range.title);
                        }
                    }
                    adapter.setCalendarItems(texts);
                }
            }
        });
    }

    /**
     * Collects tag names, news titles and report titles, in that order, into one list that becomes
     * the single list card.
     */
    private void loadDisclosures(Context context) {
        if (stockInfo == null) {
            return;
        }
        // Uses the market and code of stockInfo as it is when the request starts; the callback
        // does not check whether the stock has changed since.
        QueryParams params = new QueryParams(stockInfo.market, stockInfo.code);
        MarketApi.requestStkZnFactor(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!resumed) {
                    return;
                }
                // On a successful response an empty or null ShareData still calls
                // setDisclosureItems with an empty list, which removes the list card; a failed
                // response changes nothing.
                if (data.isSuccessful()) {
                    ShareData shareData = data.getShareData();
                    List<String> dateList = new ArrayList<>();
                    if (shareData != null) {
                        List<ShareData.TagItem> tagItems = shareData.tags;
                        List<ShareData.NewsItem> newsItems = shareData.newsList;
                        List<ShareData.ReportItem> reportItems = shareData.reportList;
                        // Tag names are added only when the AppPackages check for 13 passes; news
                        // and report titles are added whatever that check returns.
                        if (AppPackages.isAllInstalled(getContext(), 13)
                                && tagItems != null && !tagItems.isEmpty()) {
                            for (ShareData.TagItem item : tagItems) {
                                if (item != null && !TextUtils.isEmpty(item.name)) {
                                    dateList.add(item.name);
                                }
                            }
                        }
                        if (newsItems != null && !newsItems.isEmpty()) {
                            for (ShareData.NewsItem item : newsItems) {
                                if (item != null && !TextUtils.isEmpty(item.title)) {
                                    dateList.add(item.title);
                                }
                            }
                        }
                        if (reportItems != null && !reportItems.isEmpty()) {
                            for (ShareData.ReportItem item : reportItems) {
                                if (item != null && !TextUtils.isEmpty(item.title)) {
                                    dateList.add(item.title);
                                }
                            }
                        }
                    }
                    adapter.setDisclosureItems(dateList);
                }
            }
        });
    }

    /**
     * Builds up to six image-text cards, one each for the summaries and titles in the event-prompt
     * response, with codes 0 to 5 in a fixed order.
     */
    private void loadEventPrompts(Context context) {
        // In SecretConfig.liveMode no event prompts are requested, and the card setter is never
        // called.
        if (SecretConfig.liveMode) {
            return;
        }
        // Only categories for which QuoteStyles.isType1To4 is true get event prompts; the same
        // check guards the other stock-detail loaders below.
        if (stockInfo == null || !QuoteStyles.isType1To4(stockInfo.category)) {
            return;
        }
        EventPromptLoader.fetchEventPrompts(context, stockInfo.code, stockInfo.market, new EventPromptLoader.EventPromptCallback() {
            @Override
            public void onResult(StockDetailEventPromptsApi.Result result) {
                if (!resumed) {
                    return;
                }
                // A null result or response is ignored, leaving the previous event cards in place.
                if (result != null && result.response != null) {
                    GetStockDetailEventPromptsRsp response = result.response;
                    List<FlipItem> items = new ArrayList<>();
                    if (response.stockZTReasonData != null && !TextUtils.isEmpty(response.stockZTReasonData.summary)) {
                        items.add(createItem(0, response.stockZTReasonData.summary));
                    }
                    if (response.stockZlDxData != null && !TextUtils.isEmpty(response.stockZlDxData.summary)) {
                        items.add(createItem(1, response.stockZlDxData.summary));
                    }
                    if (response.stockNoticeData != null && !TextUtils.isEmpty(response.stockNoticeData.title)) {
                        items.add(createItem(2, response.stockNoticeData.title));
                    }
                    if (response.stockResearchData != null && !TextUtils.isEmpty(response.stockResearchData.title)) {
                        items.add(createItem(3, response.stockResearchData.title));
                    }
                    if (response.stockNewsData != null && !TextUtils.isEmpty(response.stockNewsData.title)) {
                        items.add(createItem(4, response.stockNewsData.title));
                    }
                    if (response.stockInteractiveData != null && !TextUtils.isEmpty(response.stockInteractiveData.title)) {
                        items.add(createItem(5, response.stockInteractiveData.title));
                    }
                    // An empty list is not passed on, so a response with no usable fields keeps
                    // the old event cards instead of clearing them.
                    if (!items.isEmpty()) {
                        adapter.setEventItems(items);
                    }
                }
            }
        });
    }

    /**
     * Every event card uses viewType 2, which selects ImageTextHolder; the type argument is stored
     * as code and chooses the icon and the tap tip.
     */
    private FlipItem createItem(int type, String text) {
        FlipItem result = new FlipItem(2);
        result.code = type;
        result.text = text;
        return result;
    }

    /**
     * Fetches extended data for the stock and passes only the first entry to setNewsItem(), with
     * the stock name as title and ztReason as the displayed text.
     */
    private void loadLatestNews(Context context) {
        if (stockInfo == null || !QuoteStyles.isType1To4(stockInfo.category)) {
            return;
        }
        QueryParams params = new QueryParams(stockInfo.market, stockInfo.code);
        // Single id 7, group 65 and field ids 2, 18 and 93 are passed as they stand to
        // MarketApi.requestStockExt.
        params.setSingleId(7);
        params.setGroup(65);
        params.setFieldIds(new int[]{2, 18, 93});
        MarketApi.requestStockExt(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!resumed) {
                    return;
                }
                if (data.isSuccessful()) {
                    List<ExtendData> dataList = data.getStockRankExtList();
                    if (dataList == null || dataList.isEmpty()) {
                        return;
                    }
                    ExtendData item = dataList.get(0);
                    // stockInfo is checked again because setData() may have set it to null while
                    // the request was running.
                    if (item != null && stockInfo != null) {
                        adapter.setNewsItem(stockInfo.name, item.ztReason, item);
                    }
                }
            }
        });
    }

    /**
     * Maps an event card code to its tip string: 0 and 1 share the reason tip, 2 to 5 each have
     * their own, and any other value gives an empty string.
     */
    private String getPromptText(Context context, int code) {
        String text;
        if (code == 0 || code == 1) {
            text = context.getString(StringRes.market_flipper_event_reason_tip);
        } else if (code == 2) {
            text = context.getString(StringRes.market_flipper_event_notice_tip);
        } else if (code == 3) {
            text = context.getString(StringRes.market_flipper_event_research_tip);
        } else if (code == 4) {
            text = context.getString(StringRes.market_flipper_event_news_tip);
        } else if (code == 5) {
            text = context.getString(StringRes.market_flipper_event_interactive_tip);
        } else {
            text = "";
        }
        return text;
    }

    /**
     * Shows the first result of RequestApi.queryNewsList as the card set by setTopicItem, using
     * its title as text and its id as extraText.
     */
    private void loadRecentEvent(Context context) {
        if (stockInfo == null || !QuoteStyles.isType1To4(stockInfo.category)) {
            return;
        }
        RequestApi.queryNewsList(context, stockInfo.code, null, 0, 3, new GenericCallback<List<NewsIdResult>>() {
            @Override
            public void onResult(ResultHolder<List<NewsIdResult>> result) {
                if (!resumed) {
                    return;
                }
                if (result.isSuccess()) {
                    List<NewsIdResult> newsItems = result.getData();
                    if (newsItems == null || newsItems.isEmpty()) {
                        return;
                    }
                    // Only the first entry is used; a null first entry or an empty list leaves the
                    // existing card unchanged.
                    NewsIdResult news = newsItems.get(0);
                    if (news != null) {
                        adapter.setTopicItem(news.title, news.id);
                    }
                }
            }
        });
    }

    /**
     * Shows the first message from RequestApi.fetchMessages as the card set by setHotItem, using
     * its note as text and its key as extraText.
     */
    private void loadSecondEvent(Context context) {
        if (stockInfo == null || !QuoteStyles.isType1To4(stockInfo.category)) {
            return;
        }
        RequestApi.fetchMessages(context, stockInfo.code, new GenericCallback<List<NewsItem2>>() {
            @Override
            public void onResult(ResultHolder<List<NewsItem2>> result) {
                if (!resumed) {
                    return;
                }
                if (result.isSuccess()) {
                    List<NewsItem2> newsItems = result.getData();
                    if (newsItems == null || newsItems.isEmpty()) {
                        return;
                    }
                    NewsItem2 news = newsItems.get(0);
                    if (news != null) {
                        adapter.setHotItem(news.note, news.key);
                    }
                }
            }
        });
    }

    /**
     * Shows the first entry from RequestApi.fetchColumns as the card set by setTrendItem, using
     * its title as text and its infoId as extraText.
     */
    private void loadTrend(Context context) {
        if (stockInfo == null || !QuoteStyles.isType1To4(stockInfo.category)) {
            return;
        }
        RequestApi.fetchColumns(context, stockInfo.code, new GenericCallback<List<FundNotice>>() {
            @Override
            public void onResult(ResultHolder<List<FundNotice>> result) {
                if (!resumed) {
                    return;
                }
                if (result.isSuccess()) {
                    List<FundNotice> newsItems = result.getData();
                    if (newsItems == null || newsItems.isEmpty()) {
                        return;
                    }
                    FundNotice news = newsItems.get(0);
                    if (news != null) {
                        adapter.setTrendItem(news.title, news.infoId);
                    }
                }
            }
        });
    }

    /**
     * Turns the first anomaly entry from AlarmApi into the notice card; any failure or empty
     * result returns before the adapter is touched.
     */
    private void loadAnnouncement(Context context) {
        if (stockInfo == null || !QuoteStyles.isType1To4(stockInfo.category)) {
            return;
        }
        AlarmApi.queryAnomalyStocks(context, stockInfo.market, stockInfo.code, new AlarmApi.Callback() {
            @Override
            public void onResult(AlarmResult result) {
                if (!resumed) {
                    return;
                }
                if (!result.isSuccess()) {
                    return;
                }

                List<Settings> stockList = result.getAnomalyStocks();
                if (stockList == null || stockList.isEmpty()) {
                    return;
                }

                Settings item = stockList.get(0);
                if (item == null) {
                    return;
                }

                // Reads the context again inside the callback, because the outer context parameter
                // is not used here.
                Context context = getContext();
                CharSequence text;
                // When enabled is true a fixed string is shown; otherwise the format string is
                // filled with the formatted amount, the count and the formatted price.
                if (item.enabled) {
                    text = context.getString(StringRes.market_flipper_alarm_simple);
                } else {
                    String buyText = NumberFormatter.format(item.amount);
                    String countText = NumberFormatter.format(item.price);
                    text = context.getString(StringRes.market_flipper_alarm_format, buyText, item.count, countText);
                    // The span is added only when the formatted amount is not empty; otherwise the
                    // plain formatted string is used.
                    if (!TextUtils.isEmpty(buyText)) {
                        SpannableString ss = new SpannableString(text);
                        int color = QuoteStyles.getColorByValue(context, item.amount);
                        // Colours buyText.length() characters starting at offset 6, so this relies
                        // on the format string placing the amount there. The colour comes from the
                        // sign or size of item.amount through QuoteStyles.
                        ss.setSpan(new ForegroundColorSpan(color), 6, 6 + buyText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        text = ss;
                    }
                }
                // index and text are stored in the notice card's timeValue and extraCode and take
                // part in its duplicate check.
                adapter.setPromptItem(text, item.index, item.text);
            }
        });
    }

    /**
     * True when DateFormats.isSameDay reports that the last close tap and now fall on the same
     * day; refresh() and the type-3 tap skip loading while it is true.
     */
    private boolean isExpired() {
        return DateFormats.isSameDay(lastClickTime, System.currentTimeMillis());
    }

    /**
     * Appends a suffix chosen by the market: 0 gives ".SZ", 1 gives ".SH", 7 gives ".BJ". For
     * example, market 1 and code "600000" give "600000.SH", and any other market returns the bare
     * code. The market comes from the argument and the code from stockInfo.
     */
    private String getMarketCode(StockData stock) {
        String result = stockInfo.code;
        if (stock.market == 0) {
            result = stockInfo.code + ".SZ";
        } else if (stock.market == 1) {
            result = stockInfo.code + ".SH";
        } else if (stock.market == 7) {
            result = stockInfo.code + ".BJ";
        }
        return result;
    }

    /**
     * One card in the strip. viewType picks the holder, and the other fields are filled
     * differently per type, for example items only for the list card and subText for the type-3
     * card.
     */
    public static class FlipItem {
        public int viewType;
        public CharSequence text;
        public String subText;
        public String extraText;
        public String extraCode;
        public int code;
        public int timeValue;
        public int timeValue2;
        public List<String> items;

        FlipItem(int viewType) {
            this.viewType = viewType;
        }

        /**
         * Combines code with the text (or "-" when text is empty) through
         * UPMarketDataCache.quoteKey; equals is not overridden, so two equal hashes do not make
         * two items equal.
         */
        @Override
        public int hashCode() {
            return UPMarketDataCache.quoteKey(code, TextUtils.isEmpty(text) ? "-" : text.toString());
        }
    }

    /**
     * Holder for one row of the disclosure list; the inflated row view itself must be the
     * TextView.
     */
    private static class TextHolder extends UPAdapterListView.ListViewHolder {
        TextHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }

        private TextView textView;

        /**
         * Shows "--" for null or empty text so that a row never looks blank.
         */
        public void bindText(String text) {
            textView.setText(TextUtils.isEmpty(text) ? "--" : text);
        }
    }

    /**
     * Backs the list inside the list card and keeps its own copy of the strings, so later changes
     * to the caller's list are not shown until setItems is called again.
     */
    private static class StringListAdapter extends UPAdapterListView.ListAdapter {
        private List<String> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TextHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_stock_flipper_list_text, parent, false));
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            TextHolder textHolder = (TextHolder) holder;
            textHolder.bindText(items.get(position));
        }

        /**
         * Copies the given strings into the existing list instead of keeping the caller's list;
         * null leaves the list empty. notifyChanged() then redraws the rows.
         */
        public void setItems(List<String> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyChanged();
        }
    }

    /**
     * Holder for the event-prompt cards (viewType 2); both the text and the close button are
     * routed to onClick.
     */
    private class ImageTextHolder extends ViewHolderBaseAdapter.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView valueView;

        ImageTextHolder(View itemView) {
            super(itemView, 2);
            iconView = (ImageView) itemView.findViewById(IdRes.flipper_item_icon);
            valueView = (TextView) itemView.findViewById(IdRes.flipper_item_text);
            valueView.setOnClickListener(this);
            itemView.findViewById(IdRes.flipper_item_close).setOnClickListener(this);
        }

        /**
         * Chooses the icon from code 0 to 5 and clears it for any other code or a null item, then
         * shows the text after masking, with "--" for empty input.
         */
        public void bind(FlipItem item) {
            int code = item == null ? -1 : item.code;
            if (code == 0) {
                iconView.setImageResource(DrawableIds.ic_market_flipper_zt_reason);
            } else if (code == 1) {
                iconView.setImageResource(DrawableIds.ic_market_flipper_zl_dx);
            } else if (code == 2) {
                iconView.setImageResource(DrawableIds.ic_market_flipper_notice);
            } else if (code == 3) {
                iconView.setImageResource(DrawableIds.ic_market_flipper_research);
            } else if (code == 4) {
                iconView.setImageResource(DrawableIds.ic_market_flipper_news);
            } else if (code == 5) {
                iconView.setImageResource(DrawableIds.ic_market_flipper_interactive);
            } else {
                iconView.setImageDrawable(null);
            }

            CharSequence text = item == null ? null : item.text;
            if (TextUtils.isEmpty(text)) {
                valueView.setText("--");
            } else {
                // The masked text is checked again, so if masking returns an empty string the card
                // shows "--".
                text = SensitiveTextMasker.getInstance(MarketStockFlipperView.this.getContext()).maskText(text.toString());
                valueView.setText(!TextUtils.isEmpty(text) ? text : "--");
            }
        }

        /**
         * A tap on the text opens the dialog with the adapter's live card list. A tap on close
         * records the time in the shared static field and empties every card, not just this one.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.flipper_item_text) {
                StockDynamicsDialog.show(fragmentManager, stockInfo, adapter.getItems(), itemClickListener);
            } else if (v.getId() == IdRes.flipper_item_close) {
                lastClickTime = System.currentTimeMillis();
                adapter.clearAll();
            }
        }
    }

    /**
     * Holder for viewTypes 4 to 7, which share one layout and differ only in the icon chosen once
     * in the constructor.
     */
    private class ActionViewHolder extends ViewHolderBaseAdapter.ViewHolder implements View.OnClickListener {
        private TextView titleView;

        ActionViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            ImageView iconView = (ImageView) itemView.findViewById(IdRes.flipper_action_icon);
            // The icon is fixed per viewType at creation time; any other viewType hides it.
            if (viewType == 4) {
                iconView.setImageResource(DrawableIds.ic_market_flipper_trend);
                iconView.setVisibility(VISIBLE);
            } else if (viewType == 5) {
                iconView.setImageResource(DrawableIds.ic_market_flipper_hot);
                iconView.setVisibility(VISIBLE);
            } else if (viewType == 6) {
                iconView.setImageResource(DrawableIds.ic_market_flipper_topic);
                iconView.setVisibility(VISIBLE);
            } else if (viewType == 7) {
                iconView.setImageResource(DrawableIds.ic_market_flipper_prompt);
                iconView.setVisibility(VISIBLE);
            } else {
                iconView.setVisibility(GONE);
            }
            titleView = (TextView) itemView.findViewById(IdRes.flipper_action_text);
            titleView.setOnClickListener(this);
            itemView.findViewById(IdRes.flipper_action_close).setOnClickListener(this);
        }

        /**
         * Shows item.text, or "--" when it is missing.
         */
        public void bind(FlipItem item) {
            CharSequence text = item == null ? null : item.text;
            titleView.setText(TextUtils.isEmpty(text) ? "--" : text);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.flipper_action_text) {
                StockDynamicsDialog.show(fragmentManager, stockInfo, adapter.getItems(), itemClickListener);
            } else if (v.getId() == IdRes.flipper_action_close) {
                lastClickTime = System.currentTimeMillis();
                adapter.clearAll();
            }
        }
    }

    /**
     * Holder for the type-3 card; unlike the other holders it shows subText, not text, because
     * setNewsItem() puts the stock name in text and the displayed value in subText.
     */
    private class ActionTextHolder extends ViewHolderBaseAdapter.ViewHolder implements View.OnClickListener {
        private TextView titleView;

        ActionTextHolder(View itemView) {
            super(itemView, FlipperAdapter.TYPE_DRAGON_TIGER);
            ImageView iconView = (ImageView) itemView.findViewById(IdRes.flipper_item_icon);
            iconView.setImageResource(DrawableIds.ic_market_flipper_stock_news);
            titleView = (TextView) itemView.findViewById(IdRes.flipper_item_text);
            titleView.setOnClickListener(this);
            itemView.findViewById(IdRes.flipper_item_close).setOnClickListener(this);
        }

        public void bind(FlipItem item) {
            CharSequence text = item == null ? null : item.subText;
            titleView.setText(TextUtils.isEmpty(text) ? "--" : text);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.flipper_item_text) {
                StockDynamicsDialog.show(fragmentManager, stockInfo, adapter.getItems(), itemClickListener);
            } else if (v.getId() == IdRes.flipper_item_close) {
                lastClickTime = System.currentTimeMillis();
                adapter.clearAll();
            }
        }
    }

    /**
     * Holder for the calendar text cards (type 8), which always show the calendar icon.
     */
    private class PlainTextHolder extends ViewHolderBaseAdapter.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView textView;

        PlainTextHolder(View itemView) {
            super(itemView, FlipperAdapter.TYPE_TEXT);
            iconView = (ImageView) itemView.findViewById(IdRes.flipper_item_icon);
            textView = (TextView) itemView.findViewById(IdRes.flipper_item_text);
            textView.setOnClickListener(this);
            itemView.findViewById(IdRes.flipper_item_close).setOnClickListener(this);
        }

        /**
         * The icon is set on every bind, not in the constructor.
         */
        public void bind(FlipItem item) {
            iconView.setImageResource(DrawableIds.ic_market_flipper_calendar);

            CharSequence text = item == null ? null : item.text;
            textView.setText(TextUtils.isEmpty(text) ? "--" : text);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.flipper_item_text) {
                StockDynamicsDialog.show(fragmentManager, stockInfo, adapter.getItems(), itemClickListener);
            } else if (v.getId() == IdRes.flipper_item_close) {
                lastClickTime = System.currentTimeMillis();
                adapter.clearAll();
            }
        }
    }

    /**
     * Holder for the list card. UPFixedHScrollView is given the content view, which also takes the
     * taps that open the dialog.
     */
    private class ListHolder extends ViewHolderBaseAdapter.ViewHolder implements View.OnClickListener {
        private StringListAdapter listAdapter;

        ListHolder(View itemView) {
            super(itemView, 1);
            View itemViewOnly = itemView.findViewById(IdRes.flipper_list_content);
            itemViewOnly.setOnClickListener(this);
            UPFixedHScrollView fixedView = (UPFixedHScrollView) itemView.findViewById(IdRes.flipper_list_scroll);
            fixedView.setItemView(itemViewOnly);
            UPAdapterListView listView = (UPAdapterListView) itemView.findViewById(IdRes.flipper_list_view);
            listAdapter = new StringListAdapter();
            listView.setAdapter(listAdapter);
            itemView.findViewById(IdRes.flipper_list_close).setOnClickListener(this);
        }

        /**
         * Replaces the list rows and then notifies the listener, so onDataUpdated fires on every
         * bind of this card, including repeat binds during flipping.
         */
        public void bind(FlipItem flipItem) {
            listAdapter.setItems(flipItem == null ? null : flipItem.items);
            if (actionListener != null) {
                actionListener.onDataUpdated();
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.flipper_list_content) {
                StockDynamicsDialog.show(fragmentManager, stockInfo, adapter.getItems(), itemClickListener);
            } else if (v.getId() == IdRes.flipper_list_close) {
                lastClickTime = System.currentTimeMillis();
                adapter.clearAll();
            }
        }
    }

    /**
     * Keeps the latest result of each loader in its own field and merges them into items in
     * rebuild(); the flipper reads only items.
     */
    private class FlipperAdapter extends ViewHolderBaseAdapter {
        private static final int TYPE_LIST = 1;
        private static final int TYPE_IMAGE_TEXT = 2;
        private static final int TYPE_DRAGON_TIGER = 3;
        private static final int TYPE_COLLECT = 4;
        private static final int TYPE_HOT = 5;
        private static final int TYPE_SURGE = 6;
        private static final int TYPE_NOTICE = 7;
        private static final int TYPE_TEXT = 8;

        /**
         * items is what the flipper shows and what the dialog receives; extraItems holds the
         * event-prompt cards and eventTexts the calendar strings.
         */
        private List<FlipItem> items = new ArrayList<>();
        private List<FlipItem> extraItems = new ArrayList<>();
        private List<String> eventTexts = new ArrayList<>();

        /**
         * Each field holds one optional card; null means the card is left out of the next
         * rebuild().
         */
        private FlipItem tagItem;
        private FlipItem dragonTigerItem;
        private FlipItem noticeItem;
        private FlipItem researchItem;
        private FlipItem interactiveItem;
        private FlipItem flashItem;

        /**
         * Inflates a layout and holder for each viewType; types 2, 3 and 8 share the text layout,
         * types 4 to 7 share the action layout, and any other type returns null.
         */
        @Override
        public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            Context context = parent.getContext();
            if (viewType == TYPE_LIST) {
                itemView = LayoutInflater.from(context).inflate(LayoutRes.market_stock_flipper_list_item, parent, false);
                return new ListHolder(itemView);
            } else if (viewType == TYPE_IMAGE_TEXT) {
                itemView = LayoutInflater.from(context).inflate(LayoutRes.market_stock_flipper_text_item, parent, false);
                return new ImageTextHolder(itemView);
            } else if (viewType == TYPE_DRAGON_TIGER) {
                itemView = LayoutInflater.from(context).inflate(LayoutRes.market_stock_flipper_text_item, parent, false);
                return new ActionTextHolder(itemView);
            } else if (viewType == TYPE_COLLECT || viewType == TYPE_HOT || viewType == TYPE_SURGE || viewType == TYPE_NOTICE) {
                itemView = LayoutInflater.from(context).inflate(LayoutRes.market_stock_flipper_action_item, parent, false);
                return new ActionViewHolder(itemView, viewType);
            } else if (viewType == TYPE_TEXT) {
                itemView = LayoutInflater.from(context).inflate(LayoutRes.market_stock_flipper_text_item, parent, false);
                return new PlainTextHolder(itemView);
            } else {
                return null;
            }
        }

        /**
         * Binds by holder class rather than viewType; ActionTextHolder is tested before
         * ActionViewHolder, and a null item is handled by each bind method.
         */
        @Override
        public void bindViewHolder(ViewHolder holder, int position) {
            FlipItem item = getItem(position);
            if (holder instanceof ListHolder) {
                ((ListHolder) holder).bind(item);
            } else if (holder instanceof ImageTextHolder) {
                ((ImageTextHolder) holder).bind(item);
            } else if (holder instanceof ActionTextHolder) {
                ((ActionTextHolder) holder).bind(item);
            } else if (holder instanceof ActionViewHolder) {
                ((ActionViewHolder) holder).bind(item);
            } else if (holder instanceof PlainTextHolder) {
                ((PlainTextHolder) holder).bind(item);
            }
        }

        /**
         * Returns the stored viewType, or -1 when the position is out of range.
         */
        @Override
        public int getItemViewType(int position) {
            FlipItem item = getItem(position);
            return item == null ? -1 : item.viewType;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns null for positions outside items instead of throwing.
         */
        @Override
        public FlipItem getItem(int position) {
            if (position < 0 || position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        /**
         * Returns the live list, so the dialog sees the same list that rebuild() clears and
         * refills.
         */
        public List<FlipItem> getItems() {
            return items;
        }

        /**
         * The card counts as unchanged only when text, code and subText all match; empty text
         * removes the card and still rebuilds.
         */
        void setPromptItem(CharSequence text, int code, String subText) {
            if (noticeItem != null && TextUtils.equals(noticeItem.text, text) && noticeItem.timeValue == code && TextUtils.equals(noticeItem.extraCode, subText)) {
                return;
            }
            if (!TextUtils.isEmpty(text)) {
                noticeItem = new FlipItem(TYPE_NOTICE);
                noticeItem.text = text;
                noticeItem.timeValue = code;
                noticeItem.extraCode = subText;
            } else {
                noticeItem = null;
            }
            rebuild();
        }

        void setNewsItem(String title, String subText, ExtendData item) {
            // The dedup check compares only subText and tag. A change in code, market or type
            // alone does not replace the card. item must be non-null because item.tsybUrl is read.
            if (dragonTigerItem != null
                    && TextUtils.equals(dragonTigerItem.subText, subText)
                    && TextUtils.equals(dragonTigerItem.extraText, item.tsybUrl)) {
                return;
            }
            // An empty subText removes the card, because subText is the value ActionTextHolder
            // shows.
            if (!TextUtils.isEmpty(subText)) {
                dragonTigerItem = new FlipItem(TYPE_DRAGON_TIGER);
                dragonTigerItem.text = title;
                dragonTigerItem.subText = subText;
                dragonTigerItem.extraText = item.tsybUrl;
                dragonTigerItem.extraCode = item.code;
                dragonTigerItem.timeValue = item.market;
                dragonTigerItem.timeValue2 = item.type;
            } else {
                dragonTigerItem = null;
            }
            rebuild();
        }

        /**
         * A null list skips the update and still rebuilds with the existing cards; a list that
         * AppUtils.hashListsEqual reports as equal to the current one returns without rebuilding.
         */
        void setEventItems(List<FlipItem> flipItems) {
            if (flipItems != null) {
                if (AppUtils.hashListsEqual(extraItems, flipItems, false)) {
                    return;
                }
                extraItems.clear();
                extraItems.addAll(flipItems);
            }
            rebuild();
        }

        /**
         * Text and title together decide whether the card changed; empty text removes it.
         */
        void setTopicItem(String text, String title) {
            if (flashItem != null && TextUtils.equals(flashItem.text, text) && TextUtils.equals(flashItem.extraText, title)) {
                return;
            }
            if (!TextUtils.isEmpty(text)) {
                flashItem = new FlipItem(TYPE_SURGE);
                flashItem.text = text;
                flashItem.extraText = title;
            } else {
                flashItem = null;
            }
            rebuild();
        }

        /**
         * Same rule as setTopicItem for the hot card.
         */
        void setHotItem(String text, String title) {
            if (interactiveItem != null && TextUtils.equals(interactiveItem.text, text) && TextUtils.equals(interactiveItem.extraText, title)) {
                return;
            }
            if (!TextUtils.isEmpty(text)) {
                interactiveItem = new FlipItem(TYPE_HOT);
                interactiveItem.text = text;
                interactiveItem.extraText = title;
            } else {
                interactiveItem = null;
            }
            rebuild();
        }

        /**
         * Same rule as setEventItems: a null list only rebuilds, and a changed list replaces all
         * calendar texts.
         */
        void setCalendarItems(List<String> texts) {
            if (texts != null) {
                if (AppUtils.hashListsEqual(eventTexts, texts, false)) {
                    return;
                }
                eventTexts.clear();
                eventTexts.addAll(texts);
            }
            rebuild();
        }

        /**
         * Same rule as setTopicItem for the card stored in researchItem.
         */
        void setTrendItem(String text, String title) {
            if (researchItem != null && TextUtils.equals(researchItem.text, text) && TextUtils.equals(researchItem.extraText, title)) {
                return;
            }
            if (!TextUtils.isEmpty(text)) {
                researchItem = new FlipItem(TYPE_COLLECT);
                researchItem.text = text;
                researchItem.extraText = title;
            } else {
                researchItem = null;
            }
            rebuild();
        }

        /**
         * Unlike the other list setters this one keeps the caller's list in tagItem.items; a null
         * or empty list removes the card, even when it was already null.
         */
        void setDisclosureItems(List<String> texts) {
            if (tagItem != null && AppUtils.hashListsEqual(tagItem.items, texts, false)) {
                return;
            }
            if (texts != null && !texts.isEmpty()) {
                tagItem = new FlipItem(TYPE_LIST);
                tagItem.items = texts;
            } else {
                tagItem = null;
            }
            rebuild();
        }

        /**
         * Called from every close button; it drops every card and the calendar and event lists,
         * and rebuild() then hides the whole view.
         */
        void clearAll() {
            tagItem = null;
            dragonTigerItem = null;
            noticeItem = null;
            researchItem = null;
            interactiveItem = null;
            flashItem = null;
            extraItems.clear();
            eventTexts.clear();
            rebuild();
        }

        /**
         * Rebuilds items in a fixed order: calendar texts, notice, list, type 3, the card in
         * researchItem, the card in interactiveItem, the card in flashItem, then event prompts.
         */
        private void rebuild() {
            // Flipping is stopped before the list changes, so the flipper does not advance while
            // the adapter is being refilled.
            flipper.stopFlipping();
            items.clear();
            // A new FlipItem is made for each calendar string on every rebuild, so these cards are
            // not reused between rebuilds.
            if (!eventTexts.isEmpty()) {
                for (String text : eventTexts) {
                    FlipItem item = new FlipItem(TYPE_TEXT);
                    item.text = text;
                    items.add(item);
                }
            }
            if (noticeItem != null) {
                items.add(noticeItem);
            }
            if (tagItem != null) {
                items.add(tagItem);
            }
            if (dragonTigerItem != null) {
                items.add(dragonTigerItem);
            }
            if (researchItem != null) {
                items.add(researchItem);
            }
            if (interactiveItem != null) {
                items.add(interactiveItem);
            }
            if (flashItem != null) {
                items.add(flashItem);
            }
            if (!extraItems.isEmpty()) {
                items.addAll(extraItems);
            }
            notifyDataSetChanged();
            // With no cards the whole view is set to GONE; otherwise it is shown and flipping
            // restarts.
            if (items.isEmpty()) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
                flipper.startFlipping();
            }
        }
    }

    /**
     * Callbacks to the host: onDataUpdated after the list card is bound, and onPrompt with a tip
     * text from a dialog entry tap.
     */
    public interface StockActionListener {

        void onDataUpdated();

        void onPrompt(String text);
    }
}
