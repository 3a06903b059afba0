/*
 * Shows one stock's name, code, price and amount, plus up to three related stock tags, up to three
 * topics and a list or grid of news and report items, all read from an Intent. onReceive stores
 * the stock from the "data" extra and the ShareParams from the "other" extra, fills in a missing
 * name, and redraws everything through updateViews. Separately, start and stop toggle the visible
 * flag, and start asks MarketApi for profile data whose callback feeds showLimitStatus. The loaded
 * flag stops repeat requests after the first success. Each nested adapter copies the list it is
 * given and rebinds through its holder type.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.QuoteStyles;
import com.velrodor.base.utils.NumberFormatter;
import app.geometry.ShareParams;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.compat.ResourceUtils;

import com.velrodor.common.widget.AdapterViewGroup;
import com.velrodor.common.widget.UPAdapterGridView;
import com.velrodor.common.widget.UPAdapterListView;

import model2.Profile2;
import model2.StockBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Works as a ControlReceiver: the host delivers content through onReceive and drives the request
 * lifecycle through start and stop.
 */
public class MarketStockLightView extends FrameLayout implements ControlReceiver {
    /**
     * Set only by onReceive; requestData does nothing while this is null, so a start before the
     * first onReceive requests nothing.
     */
    private StockData stock;

    /**
     * Becomes true only after a successful, visible callback. Until then, every start sends a new
     * request.
     */
    private boolean loaded = false;
    /**
     * True between start and stop; the data callback discards results that arrive while this is
     * false.
     */
    private boolean visible = false;

    private TextView nameText;
    private TextView changeText;
    private TextView rateText;
    private TextView codeText;
    private TextView limitText;

    private View tagContainer;
    private NameListAdapter tagAdapter;
    private View detailContainer;
    private TextView detailTitle;
    private DetailListAdapter detailAdapter;

    private View itemContainer;
    private TextView itemTitle;
    private UPAdapterListView itemListView;
    private ItemListAdapter itemListAdapter;
    private UPAdapterGridView itemGridView;
    private GridItemAdapter itemGridAdapter;

    public MarketStockLightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this FrameLayout and wires one adapter to each of the four list or
     * grid views. All the adapter fields are therefore non-null once construction ends.
     */
    public MarketStockLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_stock_light_view, this);

        nameText = findViewById(IdRes.stock_light_name);
        changeText = findViewById(IdRes.stock_light_change);
        rateText = findViewById(IdRes.stock_light_price);
        codeText = findViewById(IdRes.stock_light_code);
        limitText = findViewById(IdRes.stock_light_limit);

        tagContainer = findViewById(IdRes.stock_light_tag_layout);
        UPAdapterListView tagListView = findViewById(IdRes.stock_light_tag_list);
        tagAdapter = new NameListAdapter();
        tagListView.setAdapter(tagAdapter);

        detailContainer = findViewById(IdRes.stock_light_topic_layout);
        detailTitle = findViewById(IdRes.stock_light_topic_title);
        UPAdapterListView detailListView = findViewById(IdRes.stock_light_topic_list);
        detailAdapter = new DetailListAdapter();
        detailListView.setAdapter(detailAdapter);

        itemContainer = findViewById(IdRes.stock_light_item_layout);
        itemTitle = findViewById(IdRes.stock_light_item_title);
        itemListView = findViewById(IdRes.stock_light_item_list);
        itemListAdapter = new ItemListAdapter();
        itemListView.setAdapter(itemListAdapter);
        itemGridView = findViewById(IdRes.stock_light_item_grid);
        itemGridAdapter = new GridItemAdapter();
        itemGridView.setAdapter(itemGridAdapter);
    }

    /**
     * Draws the quote header, then three sections. Stock tags and topics are each capped at the
     * first three entries and hidden when empty. The news/report section shows a list of at most
     * three when both earlier sections are empty, and a grid of every entry otherwise. A null
     * stockData shows "--" placeholders, and a null param hides all three sections.
     */
    private void updateViews(Context context, StockData stockData, ShareParams param) {
        if (stockData == null) {
            nameText.setText("--");
            changeText.setText("--");
            changeText.setBackgroundColor(QuoteStyles.getFlatColor(context));
            rateText.setText("--");
            rateText.setTextColor(QuoteStyles.getFlatColor(context));
            codeText.setText("--");
        } else {
            nameText.setText(TextUtils.isEmpty(stockData.name) ? "--" : stockData.name);
            // The chip shows the formatted amount, not the change, but its background color comes
            // from stockData.change, the same value that colors the price.
            changeText.setText(NumberFormatter.formatAmount(stockData.amount, true));
            changeText.setBackgroundColor(QuoteStyles.getColorByValue(context, stockData.change));
            rateText.setText(QuoteStyles.formatValue(stockData.price, stockData.precision));
            rateText.setTextColor(QuoteStyles.getColorByValue(context, stockData.change));
            codeText.setText(!TextUtils.isEmpty(stockData.code) ? stockData.code : "--");
        }
        // A fresh list is built because the adapters copy what they receive, so handing them a
        // subList view of param.stockList is enough.
        List<ShareParams.ShareStock> shareStocks = new ArrayList<>();
        if (param != null && param.stockList != null && !param.stockList.isEmpty()) {
            // Keeps only the first three; with five stocks, entries 0 to 2 are shown and 3 and 4
            // are dropped.
            if (param.stockList.size() > 3) {
                shareStocks.addAll(param.stockList.subList(0, 3));
            } else {
                shareStocks.addAll(param.stockList);
            }
        }
        if (shareStocks.isEmpty()) {
            tagContainer.setVisibility(GONE);
        } else {
            tagContainer.setVisibility(VISIBLE);
            tagAdapter.setItems(shareStocks);
        }

        List<ShareParams.ShareTopic> shareTopics = new ArrayList<>();
        if (param != null && param.topicList != null && !param.topicList.isEmpty()) {
            if (param.topicList.size() > 3) {
                shareTopics.addAll(param.topicList.subList(0, 3));
            } else {
                shareTopics.addAll(param.topicList);
            }
        }
        if (shareTopics.isEmpty()) {
            detailContainer.setVisibility(GONE);
        } else {
            detailContainer.setVisibility(VISIBLE);
            // The count in the title is the capped size, so five topics still show 3 here.
            detailTitle.setText(context.getString(StringRes.stock_light_count, shareTopics.size()));
            detailAdapter.setItems(shareTopics);
        }

        // Which news/report layout is used depends only on whether either of the two sections
        // above has content.
        if (shareStocks.isEmpty() && shareTopics.isEmpty()) {
            List<ListItem> list = new ArrayList<>();
            if (param != null && param.newsList != null && !param.newsList.isEmpty()) {
                for (int i = 0; i < param.newsList.size(); i++) {
                    ShareParams.ShareNews news = param.newsList.get(i);
                    // News entries get an empty tag, so ThreeTextHolder hides their tag view.
                    // Their text is the title, their value the content, and detail carries the
                    // url.
                    list.add(new ListItem("", news.title, news.content, news.url));
                }
            }
            if (param != null && param.reportList != null && !param.reportList.isEmpty()) {
                for (int i = 0; i < param.reportList.size(); i++) {
                    ShareParams.ShareNoticeItem noticeItem = param.reportList.get(i);
                    // Report entries are added after every news entry, with the source as tag and
                    // the date as value.
                    list.add(new ListItem(noticeItem.source, noticeItem.title, noticeItem.date, noticeItem.url));
                }
            }
            if (list.isEmpty()) {
                itemContainer.setVisibility(GONE);
            } else {
                itemContainer.setVisibility(VISIBLE);
                itemListView.setVisibility(VISIBLE);
                itemGridView.setVisibility(GONE);
                // Unlike the topic title, this count is the full size: with 5 news and 2 reports
                // the title says 7 while only three rows appear.
                itemTitle.setText(context.getString(StringRes.stock_light_count, list.size()));
                // subList is a view of list, but ItemListAdapter.setItems copies it into its own
                // list.
                List<ListItem> temp = list.size() > 3 ? list.subList(0, 3) : list;
                itemListAdapter.setItems(temp);
            }
        } else {
            // Built the same way as the list branch, news first and then reports, but here every
            // entry goes to the grid with no cap.
            List<ListItem> list = new ArrayList<>();
            if (param != null && param.newsList != null && !param.newsList.isEmpty()) {
                for (int i = 0; i < param.newsList.size(); i++) {
                    ShareParams.ShareNews news = param.newsList.get(i);
                    list.add(new ListItem("", news.title, news.content, news.url));
                }
            }
            if (param != null && param.reportList != null && !param.reportList.isEmpty()) {
                for (int i = 0; i < param.reportList.size(); i++) {
                    ShareParams.ShareNoticeItem noticeItem = param.reportList.get(i);
                    list.add(new ListItem(noticeItem.source, noticeItem.title, noticeItem.date, noticeItem.url));
                }
            }
            if (list.isEmpty()) {
                itemContainer.setVisibility(GONE);
            } else {
                itemContainer.setVisibility(VISIBLE);
                itemListView.setVisibility(GONE);
                // The list and grid share itemContainer and itemTitle, so each branch shows one
                // and hides the other.
                itemGridView.setVisibility(VISIBLE);
                itemTitle.setText(context.getString(StringRes.stock_light_count, list.size()));
                itemGridAdapter.setItems(list);
            }
        }
    }

    /**
     * Returns null both when MarketApi finds no stock and when the found stock has an empty name.
     */
    private String queryStockName(Context context, int market, String code) {
        StockBase stock = MarketApi.fetchStock(context, market, code);
        if (stock != null && !TextUtils.isEmpty(stock.name)) {
            return stock.name;
        }
        return null;
    }

    /**
     * Asks for profile data for the current stock only, with the batch keyed to today's date from
     * the system clock. The result is delivered asynchronously to the DataCallback.
     */
    private void requestData() {
        if (stock == null) {
            return;
        }
        QueryParams queryParams = new QueryParams();
        queryParams.setSingleId(73);
        queryParams.setBatch(AppUtils.timeMillisToDateKey(System.currentTimeMillis()));
        queryParams.setEnd(1);
        // The market and code pair is the only field added, so the callback's profile array is
        // expected to hold this one stock.
        queryParams.addField(stock.market, stock.code);
        MarketApi.requestRegStockIndexBatch(getContext(), queryParams, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // stop may have run before the reply arrived; the result is dropped and loaded
                // stays false, so the next start requests again.
                if (!visible) {
                    return;
                }
                // A failed result leaves loaded false and the limit text unchanged, so the next
                // start retries.
                if (dataSet.isSuccess()) {
                    showLimitStatus(MarketStockLightView.this.getContext(), dataSet.getProfiles());
                    loaded = true;
                }
            }
        });
    }

    /**
     * Only the first entry of the array is used. When the array is null or empty, the limit text
     * is hidden.
     */
    private void showLimitStatus(Context context, SparseArray<Profile2> profileArray) {
        if (profileArray != null && profileArray.size() != 0) {
            // The default is the "none" label in the flat color with the normal background, and it
            // is used when the profile or its bounds are null.
            Profile2 profile = profileArray.valueAt(0);
            String label = context.getString(StringRes.stock_light_limit_none);
            int color = QuoteStyles.getFlatColor(context);
            int bgResId = DrawableIds.limit_normal_bg;
            if (profile != null && profile.bounds != null) {
                // buy is checked first, so when both buy and sell are set the up label wins. In
                // both cases bounds.days is formatted into the string.
                if (profile.bounds.buy) {
                    label = context.getString(StringRes.stock_light_limit_up, profile.bounds.days);
                    color = QuoteStyles.getUpColor(context);
                    bgResId = DrawableIds.limit_up_bg;
                } else if (profile.bounds.sell) {
                    label = context.getString(StringRes.stock_light_limit_down, profile.bounds.days);
                    color = QuoteStyles.getDownColor(context);
                    bgResId = DrawableIds.limit_down_bg;
                }
            }
            // The label comes from string resources; it is hidden only if the chosen resource
            // string is empty.
            if (TextUtils.isEmpty(label)) {
                limitText.setVisibility(GONE);
            } else {
                limitText.setText(label);
                limitText.setTextColor(color);
                limitText.setBackgroundResource(bgResId);
                limitText.setVisibility(VISIBLE);
            }
        } else {
            limitText.setVisibility(GONE);
        }
    }

    /**
     * Sets visible before requesting, so the callback for this request is not discarded.
     */
    @Override
    public void start() {
        visible = true;
        if (!loaded) {
            requestData();
        }
    }

    /**
     * Pending requests are not cancelled; their results are ignored through the visible check.
     */
    @Override
    public void stop() {
        visible = false;
    }

    /**
     * Replaces the stock on every call, so a later start queries the new stock if nothing has
     * loaded yet. A missing "other" extra gives a null param, and updateViews then hides every
     * section.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        stock = intent.getParcelableExtra("data");
        ShareParams param = (ShareParams) intent.getSerializableExtra("other");
        // queryStockName runs synchronously within onReceive; when it returns null, the name stays
        // empty and the header shows "--".
        if (stock != null && TextUtils.isEmpty(stock.name)) {
            // stock name may be empty, we need to query name again.
            String name = queryStockName(context, stock.market, stock.code);
            stock.name = name;
        }
        // Called even when stock is null, which puts placeholders in the header.
        updateViews(context, stock, param);
    }

    /**
     * Adapter for the stock tag list. It keeps its own copy of the items, so later changes to the
     * caller's list do not affect it.
     */
    private static class NameListAdapter extends UPAdapterListView.ListAdapter {
        private List<ShareParams.ShareStock> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((NameHolder) holder).bindItem(items.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NameHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_stock_light_tag_item, parent, false));
        }

        /**
         * Clears before copying, so a null list empties the adapter. notifyChanged then lets the
         * list view rebind.
         */
        void setItems(List<ShareParams.ShareStock> stocks) {
            items.clear();
            if (stocks != null) {
                items.addAll(stocks);
            }
            notifyChanged();
        }
    }

    /**
     * One tag row that shows the stock name, or "--" when the item or its name is null or empty.
     */
    private static class NameHolder extends UPAdapterListView.ListViewHolder {
        private TextView nameView;

        NameHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.stock_light_tag_name);
        }

        public void bindItem(ShareParams.ShareStock item) {
            String name = item == null ? null : item.name;
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
        }
    }

    /**
     * Adapter for the topic rows; updateViews hands it at most three topics.
     */
    private static class DetailListAdapter extends UPAdapterListView.ListAdapter {
        private List<ShareParams.ShareTopic> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((DetailHolder) holder).bindItem(items.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DetailHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_stock_light_topic_item, parent, false));
        }

        void setItems(List<ShareParams.ShareTopic> topics) {
            items.clear();
            if (topics != null) {
                items.addAll(topics);
            }
            notifyChanged();
        }
    }

    /**
     * Holder for one topic row. The field names do not follow the view ids: tagsView is bound to
     * item_title and titleView to item_value.
     */
    private static class DetailHolder extends UPAdapterListView.ListViewHolder {
        private TextView tagsView;
        private TextView titleView;
        private TextView flagView;
        private TextView countView;
        private LinearLayout tagsLayout;

        DetailHolder(View itemView) {
            super(itemView);
            tagsView = itemView.findViewById(IdRes.item_title);
            titleView = itemView.findViewById(IdRes.item_value);
            flagView = itemView.findViewById(IdRes.item_flag);
            countView = itemView.findViewById(IdRes.item_count);
            tagsLayout = itemView.findViewById(IdRes.item_extra_layout);
        }

        /**
         * Joins the topic's stock names with "-", e.g. three stocks A, B and C give "A-B-C". A
         * name is drawn in the highlight color when some flag has the same key and a type equal to
         * item.rank, the rank that RelatedInfoFragment copies from the topic row.
         */
        public void bindItem(ShareParams.ShareTopic item) {
            Context context = itemView.getContext();
            // A null item is handled throughout this method: tags and title show "--", the count
            // is hidden, and tagsLayout is shown.
            if (item == null || item.stocks == null || item.stocks.isEmpty()) {
                tagsView.setText("--");
            } else {
                SpannableStringBuilder stockTag = new SpannableStringBuilder();
                int highlightColor = ResourceUtils.getColor(context, ResourceIds.highlight);
                for (int i = 0; i < item.stocks.size(); i++) {
                    boolean match = false;
                    ShareParams.ShareTopicStock stock = item.stocks.get(i);
                    // An empty flags list skips the inner search, so no name is highlighted.
                    if (!item.flags.isEmpty()) {
                        for (ShareParams.ShareFlag flag : item.flags) {
                            if (flag.code.equals(stock.code) && flag.type == item.rank) {
                                match = true;
                                break;
                            }
                        }
                    }
                    String name = AppUtils.replaceSensitiveWords(context, item.stocks.get(i).name);
                    if (match) {
                        SpannableString ss = new SpannableString(name);
                        int len = ss.length();
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(highlightColor);
                        // The span covers the whole name, from 0 to its length, so the full name
                        // is highlighted.
                        ss.setSpan(colorSpan, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        stockTag.append(ss);
                    } else {
                        stockTag.append(name);
                    }
                    // The dash is added only between names, never after the last one: two names A
                    // and B give "A-B".
                    if (i != item.stocks.size() - 1) {
                        stockTag.append("-");
                    }
                }
                // If every name is empty, the joined text can still contain only dashes, which are
                // not empty, so "--" appears only when the builder is completely empty.
                tagsView.setText(TextUtils.isEmpty(stockTag) ? "--" : stockTag);
            }
            // The topic name, or "--" when missing, is placed into the topic_title_format string.
            String title = item == null ? null : item.topicName;
            if (TextUtils.isEmpty(title)) {
                title = "--";
            }
            titleView.setText(context.getString(StringRes.topic_title_format, title));
            if (item != null) {
                // The count line combines item.stockName with item.count, and it is hidden
                // whenever count is 0.
                countView.setText(context.getString(StringRes.topic_count_format, item.stockName, item.count));
                countView.setTextColor(QuoteStyles.getUpColor(context));
                countView.setVisibility(item.count == 0 ? GONE : VISIBLE);
            } else {
                countView.setVisibility(GONE);
            }
            if (item != null) {
                flagView.setVisibility(item.hasFlag ? VISIBLE : GONE);
            }
            // For a real item, the row with the flag and count stays visible if at least one of
            // them has something to show.
            if (item == null || item.hasFlag || item.count != 0) {
                tagsLayout.setVisibility(VISIBLE);
            } else {
                tagsLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Adapter for the list layout of news and report items; updateViews passes it at most three.
     */
    private static class ItemListAdapter extends UPAdapterListView.ListAdapter {
        private List<ListItem> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            ((ThreeTextHolder) holder).bindItem(items.get(position));
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThreeTextHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_stock_light_list_item, parent, false));
        }

        void setItems(List<ListItem> topics) {
            items.clear();
            if (topics != null) {
                items.addAll(topics);
            }
            notifyChanged();
        }
    }

    /**
     * Holder for one news or report row: title, an optional tag, and a value line.
     */
    private static class ThreeTextHolder extends UPAdapterListView.ListViewHolder {
        private TextView titleView;
        private TextView tagView;
        private TextView valueView;

        ThreeTextHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.item_title);
            tagView = itemView.findViewById(IdRes.item_tag);
            valueView = itemView.findViewById(IdRes.item_value);
        }

        public void bindItem(ListItem item) {
            String title = item == null ? null : item.text;
            titleView.setText(TextUtils.isEmpty(title) ? "--" : title);
            String tag = item == null ? null : item.tag;
            // News items carry an empty tag and so hide this view; report items show their source
            // here.
            if (TextUtils.isEmpty(tag)) {
                tagView.setVisibility(GONE);
            } else {
                tagView.setText(tag);
                tagView.setVisibility(VISIBLE);
            }
            String value = item == null ? null : item.value;
            valueView.setText(TextUtils.isEmpty(value) ? "--" : value);
        }
    }

    /**
     * One row of the news/report section. tag, text and value are displayed by the holders, and
     * detail holds the url taken from the news or report entry.
     */
    public final class ListItem {
        public String tag;
        public String text;
        public String value;
        public String detail;

        public ListItem(String tag, String text, String value, String detail) {
            this.tag = tag;
            this.text = text;
            this.value = value;
            this.detail = detail;
        }
    }

    /**
     * Grid adapter used when stock tags or topics are present; it shows every news and report item
     * passed to it.
     */
    private static class GridItemAdapter extends AdapterViewGroup.Adapter {
        private List<ListItem> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void bindViewHolder(AdapterViewGroup.ViewHolder holder, int position) {
            ((TextItemHolder) holder).bindItem(items.get(position));
        }

        @Override
        public AdapterViewGroup.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
            return new TextItemHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_stock_light_grid_item, parent, false));
        }

        /**
         * Both null and empty input leave the adapter empty, and notifyChanged runs in every case.
         */
        public void setItems(List<ListItem> newItems) {
            items.clear();
            if (newItems != null && !newItems.isEmpty()) {
                items.addAll(newItems);
            }
            notifyChanged();
        }
    }

    /**
     * Grid cell that shows only the item's text, which is the news or report title, or "--" when
     * it is empty.
     */
    private static class TextItemHolder extends AdapterViewGroup.ViewHolder {
        private TextView textView;

        public TextItemHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(IdRes.stock_light_grid_text);
        }

        public void bindItem(ListItem item) {
            String text = item == null ? null : item.text;
            textView.setText(TextUtils.isEmpty(text) ? "--" : text);
        }
    }
}
