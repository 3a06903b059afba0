/*
 * Keeps one news list per tab index and shows only the selected tab's list in a RecyclerView, with
 * every row built by the single holder class picked by the constructor's view type. When a tab's
 * items arrive through setItems or appendItems, loadDetails trims each item's related stocks and
 * starts one asynchronous quote request for all the distinct stocks it found. The replies are
 * cached per tab under cacheKey(market, code), and the holders read that cache in
 * BaseHolder.bindFields. Read state is kept separately: loadKeys loads the read news ids into
 * enabledKeys, holders colour titles from that set, and a click marks an item read and reloads the
 * set. Tags set with setTags steer which stock loadDetails keeps, so they must be in place before
 * the items are loaded to have any effect.
 */
package app.listing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppRouter;
import app.common.AppUtils;
import app.common.DateUtils;
import app.common.QuoteStyles;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.news.ReadNewsStore;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.span.CenteredImageSpan;
import app.ui3.SchemeUrlHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import hashing.KeyBuilder;
import news.model.NewsItem;
import news.model.StockItem;
import news.model.TagItem;

import app.compat.ResourceUtils;

import drawable.BadgeDrawable;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ThreadUtils;

public class TabbedItemAdapter extends RecyclerView.Adapter<TabbedItemAdapter.BaseHolder> {
    private final Context context;
    /**
     * Fixed for the adapter's lifetime; getItemViewType returns it for every position, so all rows
     * of every tab share one holder class.
     */
    private final int viewType;
    /**
     * Stays -1 until setSelectedIndex is called, so until then every per-tab lookup uses key -1
     * and finds data only if a caller stored something under -1.
     */
    private int selectedIndex = -1;
    /**
     * Tab index to that tab's live news list; appendItems grows the stored list in place and
     * getItems hands out the same object.
     */
    private SparseArray<List<NewsItem>> itemsByTab = new SparseArray<>(3);
    /**
     * Tab index to preferred stocks; pickPrimaryTag reads the entry of the currently selected tab.
     */
    private SparseArray<List<StockItem>> tagsByTab = new SparseArray<>(3);
    /**
     * Tab index to a map from cacheKey to quote data, filled by the quote callbacks and read in
     * bindFields; setItems empties a tab's map before it requests fresh quotes.
     */
    private SparseArray<SparseArray<StockData>> detailsByTab = new SparseArray<>();
    /**
     * Ids of news already read; null until the first loadKeys result arrives, and isKeyEnabled
     * treats null as "nothing read".
     */
    private Set<String> enabledKeys;
    /**
     * Asked before any callback-driven redraw, so replies that arrive while the host is inactive
     * update the cache without calling notifyDataSetChanged.
     */
    private TabbedItemAdapter.ActiveStateProvider activeChecker;
    /**
     * Shared by every adapter instance; cacheKey resets it before each use, so one key never
     * carries state from an earlier call.
     */
    private static final KeyBuilder hasher = KeyBuilder.create();

    /**
     * loadKeys starts here, so the first binds may colour every title as unread until the read ids
     * come back and trigger a redraw.
     */
    public TabbedItemAdapter(Context context, int viewType, ActiveStateProvider activeStateProvider) {
        this.context = context;
        this.viewType = viewType;
        this.activeChecker = activeStateProvider;
        loadKeys();
    }

    /**
     * Works on the given items in place and returns the same list. For list type 517 it leaves the
     * stock list whole and registers only the first stock of type 100. For any other item it cuts
     * the stocks down to the one from pickPrimaryTag. It then requests quotes for all registered
     * stocks. Example: item A has stocks [X, Y] and item B has [X]; with no preferred tags both
     * are cut to [X], and one query field is sent for X.
     */
    private List<NewsItem> loadDetails(final int tab, List<NewsItem> list) {
        if (list != null && !list.isEmpty()) {
            // Keyed by cacheKey, so a stock shared by several items is queried only once.
            SparseArray<StockItem> array = new SparseArray<>();
            for (NewsItem newsItem : list) {
                List<StockItem> stockList = newsItem.stocks;
                if (stockList != null) {
                    // Items of this type keep all their stocks because WideItemHolder later sorts
                    // them by stock type 100, 101 and 102.
                    if (newsItem.listType == 517) {
                        for (StockItem stockItem : stockList) {
                            if (stockItem.stockType == 100) {
                                // 缓存所有标签类型的ID，便于后续整理TAG的显示
                                int key = cacheKey(stockItem.market, stockItem.stockCode);
                                array.put(key, stockItem);
                                // Only the first type-100 stock is registered, which is the same
                                // stock WideItemHolder picks as its primary one.
                                break;
                            }
                        }
                    } else {
                        // The choice is read before the clear below, since newsItem.stocks is the
                        // same list object as stockList; the item ends up with at most that one
                        // stock.
                        StockItem tagItem = pickPrimaryTag(stockList);
                        newsItem.stocks.clear();
                        if (tagItem != null) {
                            newsItem.stocks.add(tagItem);

                            // 缓存所有标签类型的ID，便于后续整理TAG的显示
                            int key = cacheKey(tagItem.market, tagItem.stockCode);
                            array.put(key, tagItem);
                        }
                    }
                }
            }
            // Nothing to query, so no request is made; the items may still have been cut down
            // above.
            if (array.size() == 0) {
                return list;
            }

            QueryParams queryParams = new QueryParams();
            for (int i = 0; i < array.size(); i++) {
                StockItem tagItem = array.valueAt(i);
                queryParams.addField(tagItem.market, tagItem.stockCode);
            }

            // 获取所有股票详情数据
            MarketApi.requestStockHq(context, queryParams, new DataCallback() {
                @Override
                public void onData(MarketDataSet data) {
                    // A failed or empty reply returns early and leaves whatever quotes were
                    // already cached for the tab.
                    if (!data.isSuccess()) return;
                    List<StockData> stocks = data.getStocks();
                    if (stocks == null || stocks.isEmpty()) return;

                    // 缓存所有股票信息，便于后续整理展示
                    SparseArray<StockData> detailMap = detailsByTab.get(tab);
                    // A missing map means nothing is cached for the tab yet, for example after
                    // clearAll, so a new map is built and stored below.
                    if (detailMap == null) detailMap = new SparseArray<>();

                    for (StockData stockData : stocks) {
                        int key = cacheKey(stockData.market, stockData.code);
                        detailMap.put(key, stockData);
                    }
                    // Writes to the tab captured when the request was made, so a reply lands in
                    // the right tab even if the user has since switched tabs.
                    detailsByTab.put(tab, detailMap);

                    // Redraws only when the host is active and this tab is on screen; otherwise
                    // the cached quotes are picked up at the next bind.
                    if (activeChecker.isActive()) {
                        if (tab == selectedIndex) {notifyDataSetChanged();}
                    }
                }
            });
        }
        return list;
    }

    /**
     * Starts with the first stock and switches to the first stock, in the item's own order, that
     * also appears in the selected tab's preferred list, matched by StockItem.equals. Example:
     * stocks [A, B] with targets [B] gives B; with no targets it gives A.
     */
    private StockItem pickPrimaryTag(List<StockItem> stocks) {
        if (stocks == null || stocks.isEmpty()) return null;

        StockItem primary = stocks.get(0);
        // Reads the preferences of selectedIndex, not of the tab being loaded, so items loaded for
        // a tab that is not selected follow another tab's preferences.
        List<StockItem> targets = tagsByTab.get(selectedIndex);
        if (targets != null && !targets.isEmpty()) {
            for (StockItem stock : stocks) {
                if (targets.contains(stock)) {
                    primary = stock;
                    break;
                }
            }
        }
        return primary;
    }

    /**
     * True only if the id is in the loaded read set; a null or empty set makes every item count as
     * unread.
     */
    private boolean isKeyEnabled(String newsId) {
        if (enabledKeys != null && !enabledKeys.isEmpty()) {
            return enabledKeys.contains(newsId);
        }
        return false;
    }

    /**
     * Called from the constructor and after each markRead. The result replaces enabledKeys with a
     * fresh set. A redraw is then posted to the main thread, but only if the selected tab has
     * items to show.
     */
    private void loadKeys() {
        ReadNewsStore.getInstance(context).queryReadIdsOnMain(new ReadNewsStore.ReadIdsCallback() {
            @Override
            public void onResult(List<String> ids) {
                // A new set is built each time, so ids removed from the store also drop out here.
                enabledKeys = new HashSet<>(ids);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        List<NewsItem> items = itemsByTab.get(selectedIndex);
                        if (items == null || items.isEmpty()) return;
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Turns a market id and a code into one int. The same pair always gives the same key, which is
     * how quote replies (market, code) are matched to news stocks (market, stockCode) in
     * bindFields.
     */
    private static int cacheKey(int marketId, String stockCode) {
        hasher.reset();
        hasher.appendInt(marketId);
        hasher.appendString(stockCode);
        int result = hasher.build().value();
        return result;
    }

    @Override
    public int getItemCount() {
        // Counts only the selected tab, so switching tabs changes the whole visible list.
        List<NewsItem> items = itemsByTab.get(selectedIndex);
        return (items == null) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.viewType;
    }

    /**
     * Creates the tab's list on first use. A pos of 0 puts the new items in front and any other
     * pos puts them at the end. Example: stored [c, d] plus [a, b] gives [a, b, c, d] with pos 0
     * and [c, d, a, b] otherwise. A redraw follows even when nothing was added or the tab is not
     * selected.
     */
    public void appendItems(List<NewsItem> list, int pos, int tab) {
        List<NewsItem> target = itemsByTab.get(tab);
        if (target == null) {
            target = new ArrayList<>();
            itemsByTab.put(tab, target);
        }

        if (list != null && !list.isEmpty()) {
            // Stocks are cut down and quotes requested before the items join the list; the tab's
            // existing quote cache is kept, unlike in setItems.
            List<NewsItem> targetList = loadDetails(tab, list);
            if (pos == 0) {
                target.addAll(0, targetList);
            } else {
                target.addAll(targetList);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Drops items, preferences and quotes for every tab, but keeps selectedIndex and the read set.
     */
    public void clearAll() {
        itemsByTab.clear();
        tagsByTab.clear();
        detailsByTab.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the stored list itself or null, so changes made by the caller show up in the adapter
     * without a notify.
     */
    public List<NewsItem> getItems(int tab) {
        return itemsByTab.get(tab);
    }

    @Override
    public void onBindViewHolder(TabbedItemAdapter.BaseHolder holder, int position) {
        List<NewsItem> items = itemsByTab.get(selectedIndex);
        // Positions outside the current list bind null, and every holder then shows its
        // placeholder texts.
        NewsItem newsItem = (items == null || position < 0 || position >= items.size()) ? null : items.get(position);
        holder.bind(newsItem);
    }

    @Override
    public TabbedItemAdapter.BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 19) {
            return new CompactItemHolder(inflater.inflate(LayoutRes.newsCompactItem, parent, false));
        } else if (viewType == 20) {
            return new SimpleItemHolder(inflater.inflate(LayoutRes.newsSimpleItem, parent, false));
        } else if (viewType == 21) {
            return new DetailItemHolder(inflater.inflate(LayoutRes.newsDetailItem, parent, false));
        } else if (viewType == 517) {
            return new WideItemHolder(inflater.inflate(LayoutRes.newsWideItem, parent, false));
        }
        return new CompactItemHolder(inflater.inflate(LayoutRes.newsCompactItem, parent, false));
    }

    /**
     * Setting the same index again does nothing, which avoids a needless full redraw.
     */
    public void setSelectedIndex(int index) {
        if (selectedIndex != index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces a tab's items. The tab's quote cache is emptied first, so quotes for stocks that
     * are no longer listed are not shown. A null list is stored as null, which makes that tab
     * count as empty.
     */
    public void setItems(List<NewsItem> list, int tabIndex) {
        SparseArray<StockData> detailMap = detailsByTab.get(tabIndex);
        if (detailMap == null) {
            detailsByTab.put(tabIndex, new SparseArray<StockData>());
        } else {
            detailMap.clear();
        }

        List<NewsItem> parsedList = loadDetails(tabIndex, list);
        itemsByTab.put(tabIndex, parsedList);
        // Other tabs' lists change silently; they are drawn when setSelectedIndex switches to
        // them.
        if (selectedIndex == tabIndex) {
            notifyDataSetChanged();
        }
    }

    /**
     * Affects only later loadDetails calls, and only while this tab is the selected one; items
     * already loaded keep the stock chosen for them earlier.
     */
    public void setTags(int tab, List<StockItem> list) {
        tagsByTab.put(tab, list);
        if (selectedIndex == tab) {
            notifyDataSetChanged();
        }
    }

    /**
     * Requests quotes for the first stock of each of the first maxPrefetch items in the selected
     * tab and merges the replies into that tab's cache. Example: a limit of 5 on a list of 3
     * covers all 3 items. A limit of 0 or less covers none, so the method returns at the empty
     * check.
     */
    public void prefetchDetails(int maxPrefetch) {
        // Captured so the reply is cached under the tab that was selected when the request
        // started.
        int tabIndex = selectedIndex;
        List<NewsItem> list = itemsByTab.get(tabIndex);
        if (list != null && !list.isEmpty()) {
            // 预先读取前 maxPrefetch 条做为热点数据列表
            SparseArray<StockItem> hotArray = new SparseArray();
            int end = Math.min(list.size(), maxPrefetch);
            for (int i = 0; i < end; ++i) {
                NewsItem news = list.get(i);
                if (news.stocks != null && ! news.stocks.isEmpty()) {
                    // After loadDetails, an item of a type other than 517 holds only its chosen
                    // stock, so index 0 is that stock.
                    StockItem item = news.stocks.get(0);
                    int key = cacheKey(item.market, item.stockCode);
                    hotArray.put(key, item);
                }
            }
            if (hotArray.size() == 0) {
                return;
            }

            QueryParams params = new QueryParams();
            for (int i = 0; i < hotArray.size(); ++i) {
                StockItem item = hotArray.valueAt(i);
                params.addField(item.market, item.stockCode);
            }

            // 获取所有股票详情数据
            MarketApi.requestStockHq(context, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet data) {
                    if (!data.isSuccess()) return;
                    List<StockData> stocks = data.getStocks();
                    if (stocks == null || stocks.isEmpty()) return;

                    // 缓存所有股票信息，便于后续整理展示
                    SparseArray<StockData> detailMap = detailsByTab.get(tabIndex);
                    // Same cache merge as in loadDetails: create the map if it is missing, add the
                    // quotes, then store it back under the captured tab.
                    if (detailMap == null) detailMap = new SparseArray<>();

                    for (StockData stockData : stocks) {
                        int key = cacheKey(stockData.market, stockData.code);
                        detailMap.put(key, stockData);
                    }
                    detailsByTab.put(tabIndex, detailMap);

                    if (activeChecker.isActive()) {
                        if (tabIndex == selectedIndex) {notifyDataSetChanged();}
                    }
                }
            });
        }
    }


    /**
     * One chip in the wide row's tag strip; the bound stock is stored on the view so onClick reads
     * it from the clicked view.
     */
    private class TagHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;

        TagHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.tagName);
            titleView.setOnClickListener(this);
        }

        public void bindTag(StockItem item) {
            // A null item returns early, leaving the text and tag from the view's previous bind.
            if (item == null) return;

            titleView.setText(item.stockName);
            titleView.setTag(item);
        }

        @Override
        public void onClick(View v) {
            // The tag is null on a chip that was never bound, so nothing opens.
            StockItem item = (StockItem) v.getTag();
            if (item != null)
                AppRouter.openStock(context, item.market, item.stockCode);
        }
    }


    /**
     * Holds its own copy of the tags, so WideItemHolder can clear and refill its reused tagList
     * without changing rows already handed to this adapter.
     */
    private class TagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<StockItem> tags = new ArrayList<>();

        public void setTags(List<StockItem> items) {
            // Cleared first, so a null or empty input leaves zero chips.
            tags.clear();
            if (items != null && !items.isEmpty()) {
                tags.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder tagHolder, int position) {
            // The cast holds because onCreateViewHolder below only ever creates TagHolder.
            StockItem item = tags.get(position);
            ((TagHolder)tagHolder).bindTag(item);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new TagHolder(inflater.inflate(LayoutRes.newsTagItem, parent, false));
        }
    }


    /**
     * Row for view type 517. Its primary stock is the first of type 100, and stocks of type 101 or
     * 102 become clickable chips in a nested list.
     */
    public class WideItemHolder extends BaseHolder implements View.OnClickListener {
        private NewsItem item;
        private StockItem primaryTag;
        private TextView newsTitleView;
        private RecyclerView tagRecycler;
        private TextView timeView;
        private List<StockItem> tagList = new ArrayList<>();
        private TagListAdapter tagAdapter;

        WideItemHolder(View itemView) {
            super(itemView);
            itemView.findViewById(IdRes.stockArea).setOnClickListener(this);
            newsTitleView = itemView.findViewById(IdRes.wideTitle);
            tagRecycler = itemView.findViewById(IdRes.wideTagList);
            timeView = itemView.findViewById(IdRes.wideTime);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(NewsItem newsItem) {
            this.item = newsItem;
            // Emptied on every bind so a recycled holder does not keep the previous item's chips.
            this.tagList.clear();

            // 提取出所有标签信息
            if (newsItem != null && newsItem.stocks != null && !newsItem.stocks.isEmpty()) {
                // Reset before the scan so a row without a type-100 stock shows the placeholder
                // instead of the previous item's stock.
                primaryTag = null;
                for (StockItem stockItem : newsItem.stocks) {
                    if (stockItem.stockType == 100) {
                        if (primaryTag == null) {
                            primaryTag = stockItem;
                        }
                    } else if (stockItem.stockType == 101 || stockItem.stockType == 102) {
                        tagList.add(stockItem);
                    }
                }
            } else {
                primaryTag = null;
            }
            // Unlike the other holders, this one passes the news item through, so only this row
            // can hide the change value for station 2256.
            bindFields(primaryTag, newsItem);

            String title = (newsItem == null) ? null : newsItem.title;
            if (TextUtils.isEmpty(title)) {title = "--";}
            newsTitleView.setText(title);
            if (newsItem != null) {
                // 根据状态设置对应的标题颜色
                boolean isItemRead = isKeyEnabled(newsItem.newsId);
                // Read titles get the colour loaded from titleRead and unread ones the colour from
                // titleUnread.
                newsTitleView.setTextColor(isItemRead ? getActiveColor() : getInactiveColor());
            } else {
                newsTitleView.setTextColor(getInactiveColor());
            }

            // 检查Tag列表并创建对应的View列表
            List<StockItem> items = tagList;
            if (items != null && ! items.isEmpty()) {
                // A new chip adapter is built on every bind; an empty chip list detaches the
                // adapter so no old chips remain.
                tagAdapter = new TagListAdapter();
                tagRecycler.setAdapter(tagAdapter);
                tagAdapter.setTags(tagList);
            } else {
                tagRecycler.setAdapter(null);
            }

            // Passes the raw timestamp to DateUtils.formatDateSmart, whereas the other rows
            // multiply it by 1000 before calling AppUtils.formatSmartDateDefault.
            String subTitle = (newsItem == null) ? null : DateUtils.formatDateSmart(newsItem.timestamp);
            if (TextUtils.isEmpty(subTitle)) {
                subTitle = "-";
            }
            timeView.setText(subTitle);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.stockArea) {
                if (primaryTag != null) {
                    AppRouter.openStock(TabbedItemAdapter.this.context, primaryTag.market, primaryTag.stockCode);
                }
            } else {
                if (item != null) {
                    SchemeUrlHandler.openUrl(TabbedItemAdapter.this.context, item.toUrl);

                    // 更新阅读状态
                    if (!isKeyEnabled(item.newsId)) {
                        ReadNewsStore.getInstance(TabbedItemAdapter.this.context).markRead(item.newsId);
                        // Reloading the read set after markRead makes the title switch to the read
                        // colour once the query returns.
                        loadKeys();
                    }
                }
            }
        }
    }


    /**
     * Row for view type 21; it shows a coloured title badge, a state label, an expected price
     * line, the source and the time.
     */
    public class DetailItemHolder extends BaseHolder implements View.OnClickListener {
        private NewsItem item;
        private TextView newsTitleView;
        private StockItem primaryTag;
        private View dividerView;
        private TextView priceView;
        private TextView rangeView;
        private TextView dateView;
        private TextView statView;
        private GradientDrawable badgeBackground;
        private int paddingPx;

        DetailItemHolder(View itemView) {
            super(itemView);
            itemView.findViewById(IdRes.stockArea).setOnClickListener(this);
            newsTitleView = itemView.findViewById(IdRes.newsTitle);
            dividerView = itemView.findViewById(IdRes.detailInfoBar);
            priceView = itemView.findViewById(IdRes.stateLabel);
            rangeView = itemView.findViewById(IdRes.priceRange);
            dateView = itemView.findViewById(IdRes.newsSource);
            statView = itemView.findViewById(IdRes.newsTime);
            itemView.setOnClickListener(this);

            // mutate gives this holder its own copy of the drawable, so setting the stroke colour
            // for one row does not recolour other users of the same resource.
            this.paddingPx = context.getResources().getDimensionPixelSize(DimenRes.badgePadding);
            Drawable drawable = ResourceUtils.getDrawable(context, DrawableIds.stateBadgeBackground);
            if (drawable instanceof GradientDrawable) {
                this.badgeBackground = (GradientDrawable)drawable.mutate();
            }
        }

        @Override
        public void bind(NewsItem newsItem) {
            this.item = newsItem;

            // 分析关联股票(第一个为目标股票)
            if (newsItem != null && newsItem.stocks != null && !newsItem.stocks.isEmpty()) {
                // The first related stock is used; after loadDetails it is the only one.
                primaryTag = newsItem.stocks.get(0);
            } else {
                primaryTag = null;
            }
            bindTagInfo(primaryTag);

            // 解析出对应的标签信息
            String tagText = null;
            Integer tagColor = Color.BLACK;
            Resources res = context.getResources();
            if (newsItem == null || newsItem.tags == null) {

            } else {
                // The loop never breaks, so when several type-2 tags have known values the last
                // one wins. Example: values 1 then 3 give the third badge. Unknown values leave
                // the earlier result.
                for (TagItem tagItem : newsItem.tags) {
                    if (tagItem.tagType == 2) {
                        if (tagItem.tagValue == 1) {
                            tagText = res.getString(StringRes.titleBadge1);
                            tagColor = ResourceUtils.getColor(this.context, ResourceIds.badgeHighlight);
                        } else if (tagItem.tagValue == 2) {
                            tagText = res.getString(StringRes.titleBadge2);
                            tagColor = ResourceUtils.getColor(this.context, ResourceIds.badgeAccent);
                        } else if (tagItem.tagValue == 3) {
                            tagText = res.getString(StringRes.titleBadge3);
                            tagColor = ResourceUtils.getColor(this.context, ResourceIds.badgeNotice);
                        } else if (tagItem.tagValue == 4) {
                            tagText = res.getString(StringRes.titleBadge4);
                            tagColor = ResourceUtils.getColor(this.context, ResourceIds.badgeNeutral);
                        } else if (tagItem.tagValue == 5) {
                            tagText = res.getString(StringRes.titleBadge5);
                            tagColor = ResourceUtils.getColor(this.context, ResourceIds.badgeNeutral);
                        }
                    }
                }
            }

            String stateText = null;
            Integer stateColor = Color.BLACK;
            // Same rule for type-3 tags: the last recognised value sets the state text and colour,
            // and if none matches the label stays hidden.
            if (newsItem != null && newsItem.tags != null) {
                for (TagItem tagItem : newsItem.tags) {
                    if (tagItem.tagType == 3) {
                        if (tagItem.tagValue == 5) {
                            stateText = res.getString(StringRes.stateLabel5);
                            stateColor = ResourceUtils.getColor(this.context, ResourceIds.badgeHighlight);
                        } else if (tagItem.tagValue == 1) {
                            stateText = res.getString(StringRes.stateLabel1);
                            stateColor = ResourceUtils.getColor(this.context, ResourceIds.badgeHighlight);
                        } else if (tagItem.tagValue == 2) {
                            stateText = res.getString(StringRes.stateLabel2);
                            stateColor = ResourceUtils.getColor(this.context, ResourceIds.titleRead);
                        } else if (tagItem.tagValue == 3) {
                            stateText = res.getString(StringRes.stateLabel3);
                            stateColor = ResourceUtils.getColor(this.context, ResourceIds.badgeNeutral);
                        }
                    }
                }
            }

            // 统一处理标题相关信息
            String title = (newsItem == null) ? null : newsItem.title;
            if (TextUtils.isEmpty(title)) {title = "--";}
            if (TextUtils.isEmpty(tagText)) {
                newsTitleView.setText(title);
            } else {
                // The badge is drawn as an image with white text on the tag colour, and its bounds
                // are set to its natural size so the span can measure it.
                BadgeDrawable drawable = BadgeDrawable.builder().withRoundShape()
                        .withPadding(this.paddingPx).withTextColor(Color.WHITE).build().create(tagText, tagColor);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                // The leading "0" is only a placeholder character: the image span set on index 0
                // to 1 draws the badge in its place, and the space keeps the badge apart from the
                // title.
                String temp = "0" + " " + title;
                SpannableString spannableString = new SpannableString(temp);
                CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                spannableString.setSpan(imageSpan, 0, 1, 1);
                newsTitleView.setText(spannableString);
            }
            if (newsItem != null) {
                // 根据状态设置对应的标题颜色
                boolean isItemRead = isKeyEnabled(newsItem.newsId);
                newsTitleView.setTextColor(isItemRead ? getActiveColor() : getInactiveColor());
            } else {
                newsTitleView.setTextColor(getInactiveColor());
            }

            // 判断是否展示股票状态信息
            if (TextUtils.isEmpty(stateText)) {
                priceView.setVisibility(View.GONE);
            } else {
                priceView.setText(stateText);
                priceView.setTextColor(stateColor);
                if (this.badgeBackground != null) {
                    // The same background object is reused across this holder's binds; each bind
                    // sets its 1-pixel stroke to the current state colour.
                    this.badgeBackground.setStroke(1, stateColor);
                    priceView.setBackground(this.badgeBackground);
                }
                priceView.setVisibility(View.VISIBLE);
            }

            // 判断是否显示预测价格
            float startRange = 0;
            float endRange = 0;
            if (newsItem != null && newsItem.price != null) {
                startRange = newsItem.price.lowPrice;
                endRange = newsItem.price.highPrice;
            }
            // The range is hidden when low is above high or both are 0. Equal values show one
            // price and anything else shows both. Example: 0 and 5 shows the range 0 to 5, and 5
            // and 5 shows the single price 5.
            if (startRange > endRange || (startRange == 0 && endRange == 0)) {
                rangeView.setVisibility(View.GONE);
            } else if (startRange == endRange) {
                rangeView.setText(res.getString(StringRes.expectedPrice, startRange));
                rangeView.setVisibility(View.VISIBLE);
            } else {
                rangeView.setText(res.getString(StringRes.expectedPriceRange, startRange, endRange));
                rangeView.setVisibility(View.VISIBLE);
            }

            // 根据上下内容的变化, 显示或隐藏分割线
            if (priceView.getVisibility() == View.GONE && rangeView.getVisibility() == View.GONE) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }

            // 统一处理信息来源及时间等信息
            String source = (newsItem == null) ? null : newsItem.source;
            String dateText = TextUtils.isEmpty(source) ? "-" : source;
            dateView.setText(dateText);

            // The 1000L factor makes the product a long, so it cannot overflow even if timestamp
            // is an int.
            String statDate = (newsItem == null) ? null : AppUtils.formatSmartDateDefault(newsItem.timestamp * 1000L);
            statDate = TextUtils.isEmpty(statDate) ? "-" : statDate;
            statView.setText(statDate);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.stockArea) {
                if (primaryTag != null) {
                    AppRouter.openStock(TabbedItemAdapter.this.context, primaryTag.market, primaryTag.stockCode);
                }
            } else {
                if (item != null) {
                    SchemeUrlHandler.openUrl(TabbedItemAdapter.this.context, item.toUrl);

                    // 更新阅读状态
                    if (!isKeyEnabled(item.newsId)) {
                        ReadNewsStore.getInstance(TabbedItemAdapter.this.context).markRead(item.newsId);
                        loadKeys();
                    }
                }
            }
        }
    }


    /**
     * Row for view type 20. Type-1 tags give a title badge, a type-6 tag gives extra text from its
     * title, and an entry under key 14 in tagMap shows a mark view.
     */
    public class SimpleItemHolder extends BaseHolder implements View.OnClickListener {
        private NewsItem item;
        private TextView newsTitleView;
        private StockItem primaryTag;
        private TextView summaryView;
        private View dividerView;
        private TextView extraTextView;
        private TextView dateView;
        private int paddingPx;

        SimpleItemHolder(View itemView) {
            super(itemView);
            itemView.findViewById(IdRes.stockArea).setOnClickListener(this);
            newsTitleView = itemView.findViewById(IdRes.newsTitle);
            summaryView = itemView.findViewById(IdRes.newsSummary);
            dividerView = itemView.findViewById(IdRes.extraMark);
            extraTextView = itemView.findViewById(IdRes.extraText);
            dateView = itemView.findViewById(IdRes.newsTime);
            itemView.setOnClickListener(this);

            this.paddingPx = context.getResources().getDimensionPixelSize(DimenRes.badgePadding);
        }

        @Override
        public void bind(NewsItem newsItem) {
            this.item = newsItem;

            // 分析关联股票(第一个为目标股票)
            if (newsItem != null && newsItem.stocks != null && !newsItem.stocks.isEmpty()) {
                primaryTag = newsItem.stocks.get(0);
            } else {
                primaryTag = null;
            }
            bindTagInfo(primaryTag);

            // 解析出对应的标签信息
            String tagText = null, dicText = null;
            Integer tagColor = Color.BLACK;
            Resources res = context.getResources();
            if (newsItem == null || newsItem.tags == null) {

            } else {
                // Neither branch breaks, so the last matching type-1 tag sets the badge and the
                // last type-6 tag sets the extra text.
                for (TagItem tagItem : newsItem.tags) {
                    if (tagItem.tagType == 1) {
                        if (tagItem.tagValue == 2) {
                            tagText = res.getString(StringRes.simpleBadge2);
                            tagColor = ResourceUtils.getColor(this.context, ResourceIds.badgeHighlight);
                        } else if (tagItem.tagValue == 4) {
                            tagText = res.getString(StringRes.simpleBadge4);
                            tagColor = ResourceUtils.getColor(this.context, ResourceIds.badgeNeutral);
                        }
                    } else if (tagItem.tagType == 6) {
                        dicText = tagItem.title;
                    }
                }
            }

            // 统一处理标题相关信息
            boolean isNegative = false;
            if (newsItem != null && newsItem.tagMap != null) {
                // Only the presence of a non-null value under key 14 is checked; what the value
                // holds is not used.
                if (newsItem.tagMap.get(14) != null) {isNegative = true;}
            }

            String title = (newsItem == null) ? null : newsItem.title;
            if (TextUtils.isEmpty(title)) {title = "--";}
            if (TextUtils.isEmpty(tagText)) {
                newsTitleView.setText(title);
            } else {
                BadgeDrawable drawable = BadgeDrawable.builder().withRoundShape()
                        .withPadding(this.paddingPx).withTextColor(Color.WHITE).build().create(tagText, tagColor);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                String temp = "0" + " " + title;
                SpannableString spannableString = new SpannableString(temp);
                CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                spannableString.setSpan(imageSpan, 0, 1, 1);
                newsTitleView.setText(spannableString);
            }
            if (newsItem != null) {
                // 根据状态设置对应的标题颜色
                boolean isItemRead = isKeyEnabled(newsItem.newsId);
                newsTitleView.setTextColor(isItemRead ? getActiveColor() : getInactiveColor());
            } else {
                newsTitleView.setTextColor(getInactiveColor());
            }

            String summary = (newsItem == null) ? null : newsItem.summary;
            if (TextUtils.isEmpty(summary)) {
                summaryView.setVisibility(View.GONE);
            } else {
                summaryView.setText(summary);
                summaryView.setVisibility(View.VISIBLE);
            }

            // 控制辅助信息的显示
            if (isNegative) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(dicText)) {
                extraTextView.setVisibility(View.GONE);
            } else {
                extraTextView.setText(dicText);
                extraTextView.setVisibility(View.VISIBLE);
            }

            // 统一处理时间信息
            String dateText = (newsItem == null) ? null : AppUtils.formatSmartDateDefault(newsItem.timestamp * 1000L);
            dateView.setText(TextUtils.isEmpty(dateText) ? "-" : dateText);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.stockArea) {
                if (primaryTag != null) {
                    AppRouter.openStock(TabbedItemAdapter.this.context, primaryTag.market, primaryTag.stockCode);
                }
            } else {
                if (item != null) {
                    SchemeUrlHandler.openUrl(TabbedItemAdapter.this.context, item.toUrl);

                    // 更新阅读状态
                    if (!isKeyEnabled(item.newsId)) {
                        ReadNewsStore.getInstance(TabbedItemAdapter.this.context).markRead(item.newsId);
                        loadKeys();
                    }
                }
            }
        }
    }


    /**
     * Row for view type 19 and for any unknown view type; it shows the title, the source, the time
     * and the shared stock quote fields.
     */
    public class CompactItemHolder extends BaseHolder implements View.OnClickListener {
        private NewsItem item;
        private TextView newsTitleView;
        private StockItem primaryTag;
        private TextView dateView;
        private TextView sourceView;

        CompactItemHolder(View itemView) {
            super(itemView);
            itemView.findViewById(IdRes.stockArea).setOnClickListener(this);
            newsTitleView = itemView.findViewById(IdRes.newsTitle);
            sourceView = itemView.findViewById(IdRes.newsSource);
            dateView = itemView.findViewById(IdRes.newsTime);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(NewsItem newsItem) {
            this.item = newsItem;

            // 分析关联股票(第一个为目标股票)
            if (newsItem != null && newsItem.stocks != null && !newsItem.stocks.isEmpty()) {
                // The first related stock, if any, drives the quote fields and the stock-area
                // click.
                primaryTag = newsItem.stocks.get(0);
            } else {
                primaryTag = null;
            }
            bindTagInfo(primaryTag);

            // 统一处理标题相关信息
            String title = (newsItem == null) ? null : newsItem.title;
            if (TextUtils.isEmpty(title)) {title = "--";}
            newsTitleView.setText(title);
            if (newsItem != null) {
                // 根据状态设置对应的标题颜色
                boolean isItemRead = isKeyEnabled(newsItem.newsId);
                newsTitleView.setTextColor(isItemRead ? getActiveColor() : getInactiveColor());
            } else {
                newsTitleView.setTextColor(getInactiveColor());
            }

            // 统一处理信息来源及时间等信息
            String source = (newsItem == null) ? null : newsItem.source;
            String dateText = TextUtils.isEmpty(source) ? "-" : source;
            sourceView.setText(dateText);

            String statDate = (newsItem == null) ? null : AppUtils.formatSmartDateDefault(newsItem.timestamp * 1000L);
            statDate = TextUtils.isEmpty(statDate) ? "-" : statDate;
            dateView.setText(statDate);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.stockArea) {
                if (primaryTag != null) {
                    AppRouter.openStock(TabbedItemAdapter.this.context, primaryTag.market, primaryTag.stockCode);
                }
            } else {
                if (item != null) {
                    SchemeUrlHandler.openUrl(TabbedItemAdapter.this.context, item.toUrl);

                    // 更新阅读状态
                    if (!isKeyEnabled(item.newsId)) {
                        ReadNewsStore.getInstance(TabbedItemAdapter.this.context).markRead(item.newsId);
                        loadKeys();
                    }
                }
            }
        }
    }


    /**
     * Base for all four rows. Every row layout must contain the four stock view ids found here,
     * because bindFields writes to them on each bind. The read and unread colours are resolved
     * once per holder.
     */
    public abstract class BaseHolder extends RecyclerView.ViewHolder {
        /**
         * Taken from the item view and hiding the adapter's field of the same name inside holder
         * code, which is why the click handlers name TabbedItemAdapter.this.context explicitly.
         */
        protected Context context;
        private TextView titleView;
        private TextView subtitleView;
        private TextView valueView;
        private TextView changeView;
        private int inactiveColor;
        private int activeColor;

        BaseHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            this.titleView = itemView.findViewById(IdRes.stockName);
            this.subtitleView = itemView.findViewById(IdRes.stockCode);
            this.valueView = itemView.findViewById(IdRes.stockValue);
            this.changeView = itemView.findViewById(IdRes.stockChange);
            this.activeColor = ResourceUtils.getColor(context, ResourceIds.titleRead);
            this.inactiveColor = ResourceUtils.getColor(context, ResourceIds.titleUnread);
        }

        public abstract void bind(NewsItem newsItem);

        int getActiveColor() {
            return activeColor;
        }

        int getInactiveColor() {
            return inactiveColor;
        }

        /**
         * Passes no news item, so the station-2256 rule in bindFields never applies to rows that
         * bind through here.
         */
        void bindTagInfo(StockItem stock) {
            bindFields(stock, null);
        }

        /**
         * A null stock shows "--" with the other three fields blank. Otherwise it shows the name
         * and code and looks up the quote in the selected tab's cache by cacheKey. valueView
         * receives the change ratio and changeView the price; with no cached quote both are
         * blanked.
         */
        void bindFields(StockItem stock, NewsItem news) {
            if (stock == null) {
                titleView.setText("--");
                subtitleView.setText(null);
                valueView.setText(null);
                changeView.setText(null);
            } else {
                titleView.setText(stock.stockName);
                subtitleView.setText(stock.stockCode);

                StockData data = null;
                // Uses selectedIndex, which matches the tab onBindViewHolder reads its items from.
                SparseArray<StockData> detailMap = detailsByTab.get(selectedIndex);
                if (detailMap != null) {
                    int key = cacheKey(stock.market, stock.stockCode);
                    data = detailMap.get(key);
                }

                if (data != null) {
                    double updownPct = data.changeRatio;
                    double price = data.nowPrice;

                    // One color, chosen from the change, is used for both the change text and the
                    // price text.
                    int colorId = QuoteStyles.getColorByValue(context, updownPct);
                    // Hiding the view here, rather than only clearing its text, takes it out of
                    // the row's layout for items of that station.
                    if (news != null && news.stationId == 2256) {
                        // 栏目 2256 不显示此项
                        valueView.setText(null);
                        valueView.setVisibility(View.GONE);
                    } else {
                        // The change is shown as a percent with two decimals.
                        String updownText = NumberFormatter.formatChangeRatio(updownPct, true);
                        valueView.setText(updownText);
                        valueView.setTextColor(colorId);
                        valueView.setVisibility(View.VISIBLE);
                    }

                    String priceText = NumberFormatter.formatPrice(price);
                    changeView.setText(priceText);
                    changeView.setTextColor(colorId);
                } else {
                    valueView.setText(null);
                    changeView.setText(null);
                }
            }
        }
    }


    /**
     * Supplied by the host; returning false stops quote replies from forcing a redraw while the
     * list is not active.
     */
    public interface ActiveStateProvider {
        boolean isActive();
    }
}
