/*
 * Runs one combined search for the latest keyword and spreads the reply across several collapsible
 * preview sections, each backed by its own adapter with a fixed item cap. Keyword changes,
 * `refresh`, `loadData(1)` and the retry button all lead into `search`. When the reply is current
 * and valid, `search` fills every adapter, picks a focused item and switches between the content,
 * empty, error and progress views. The fields `keyword`, `currentKeyword`, `focusItem` and
 * `focusType` are shared across these paths, and comparing the two keyword fields decides whether
 * a new request is sent. `initView` must run before any search path, because it creates every
 * adapter those paths touch.
 */
package com.velrodor.search;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.common.widget.UPAdapterListView2;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.search.manager.SearchResult;
import com.velrodor.search.manager.UPSearchRequest;
import com.velrodor.search.view.SearchCollapseTitleView;

import app.ui3.SecretConfig;
import app.item.DetailHolder;
import app.item.FundHolder;
import app.item.ImageItemViewHolder;
import app.item.PriceHolder;
import app.item.QuoteHolder;
import app.item.TitleViewHolder;
import app.search.listener.SearchCallback;
import app.market.data.StockData;
import ui.input.StockNameMasker;
import app.market.ui3.SearchThemeLayouts;
import app.market.ui3.SearchThemeStrings;
import app.market.ui3.ViewIds;
import search.result.AdviserInfo;
import search.result.SearchItem;
import app.common.AppPackages;
import app.common.AppRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab of search. Shows a short preview of each result type in its own collapsible section,
 * each with a "more" link that switches the host to that type's filter. `keyword` holds the query
 * whose results are on screen; `currentKeyword` holds the query most recently asked for.
 */
public class SearchHomeFragment2 extends SearchBaseFragment {

    private View contentView2;
    private UPEmptyView emptyView;
    private View progressView;

    private StockSectionAdapter stockAdapter;
    private VideoSectionAdapter videoAdapter;
    private ForumSectionAdapter forumAdapter;
    private NewsSectionAdapter newsAdapter;
    private BlockSectionAdapter blockAdapter;
    private InfoSectionAdapter articleAdapter;
    private HistoryAdapter historyAdapter;
    private ArticleSectionAdapter infoAdapter;

    /**
     * Passing null to each adapter empties it and hides its section container, so `getResultCount`
     * returns 0 right after this call.
     */
    private void clearResults() {
        stockAdapter.setData(null);
        videoAdapter.setData(null);
        forumAdapter.setData(null);
        newsAdapter.setData(null);
        blockAdapter.setData(null);
        articleAdapter.setData(null);
        historyAdapter.setHistory(null);
        infoAdapter.setData(null);
    }

    /**
     * Sums the items each adapter holds, not the rows on screen, so a collapsed section still
     * counts and so does a section hidden in live mode. After a successful reply the sum chooses
     * between the empty view and the content; after a failed one it decides whether the network
     * error is shown.
     */
    private int getResultCount() {
        int count = stockAdapter.getDataCount() + videoAdapter.getDataCount() + forumAdapter.getDataCount()
                + newsAdapter.getDataCount() + blockAdapter.getDataCount() + articleAdapter.getDataCount()
                + historyAdapter.getCount() + infoAdapter.getDataCount();
        return count;
    }

    /**
     * The query most recently asked for. `search` checks each reply against it, and the retry
     * button reads it at click time.
     */
    private String currentKeyword;
    /**
     * After a successful reply this holds the first item of the first non-empty section, checked
     * in the order stock, video, forum, news, history. `focusType` names that section with the
     * same number its more link passes to `onFilterSelected`, or -1 when no section supplied an
     * item. Only a successful reply resets these two fields.
     */
    private Object focusItem;
    int focusType;

    Object getFocusItem() {
        return focusItem;
    }

    /**
     * The host is assigned straight to the field rather than through fragment arguments. The
     * section adapters read it for their item holders and more links, and they skip the filter
     * call when it is null.
     */
    static SearchHomeFragment2 newInstance(SearchHost host) {
        SearchHomeFragment2 fragment = new SearchHomeFragment2();
        fragment.host = host;
        return fragment;
    }

    /**
     * An empty or null keyword never reaches the search manager: it is stored as the shown
     * keyword, every section is cleared and the content view is shown without sections. For
     * example, with `keyword` null and `currentKeyword` "", `TextUtils.equals` is false, so this
     * branch runs once, and after that the two fields match and no further search is sent.
     */
    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
            clearResults();
            showContent();
            return;
        }
        UPSearchRequest request = new UPSearchRequest();
        request.reqType = UPSearchRequest.ReqType.ALL;
        // Requests the home preview for the types from `getTypes(0)` with a page size of 5. The
        // section caps in `setData`, five for stocks and three elsewhere, then trim whatever comes
        // back.
        request.dataTypes = getTypes(0);
        request.pageSize = 5;
        request.query = keyword;
        getSearchManager().search(request, new SearchCallback() {
            @Override
            public void onSearch(UPSearchRequest request, SearchResult result) {
                // Replies that arrive while the fragment is not resumed are dropped. `keyword`
                // stays unchanged, so `refresh` or `loadData` will search again later.
                if (!isResumedState()) {
                    return;
                }
                // A reply is applied only if its query still matches the latest keyword. For
                // example, typing "ab" and then "abc" sends two requests; if the "ab" reply
                // arrives after `currentKeyword` became "abc", it is dropped and the screen waits
                // for the "abc" reply.
                final String queryKeyword = request.query;
                if (!TextUtils.equals(queryKeyword, currentKeyword)) {
                    return;
                }
                if (result.allValid) {
                    // `keyword` is recorded only on success. This is what lets `refresh`,
                    // `loadData` and `onKeywordChanged` skip a repeat search for the same text.
                    SearchHomeFragment2.this.keyword = queryKeyword;
                    // These are reset before the sections are filled, so the first section with
                    // data claims the focus and every later check leaves it alone.
                    focusItem = null;
                    focusType = -1;
                    // the first non-empty section supplies the focused item
                    stockAdapter.setData(StockNameMasker.filterResults(queryKeyword, result.stocks));
                    // Stock results pass through `StockNameMasker.filterResults` with the query
                    // before `setData` caps them at five, and this count is read after both steps.
                    if (stockAdapter.getDataCount() > 0 && focusItem == null) {
                        if (focusType == -1) {
                            focusItem = stockAdapter.getItem(0);
                            focusType = 1;
                        }
                    }
                    videoAdapter.setData(result.getGroupItems(2));
                    if (videoAdapter.getDataCount() > 0 && focusItem == null) {
                        if (focusType == -1) {
                            focusItem = videoAdapter.getItem(0);
                            focusType = 4;
                        }
                    }
                    forumAdapter.setData(result.getGroupItems(1));
                    if (forumAdapter.getDataCount() > 0 && focusItem == null) {
                        if (focusType == -1) {
                            focusItem = forumAdapter.getItem(0);
                            focusType = 5;
                        }
                    }
                    newsAdapter.setData(result.getGroupItems(5));
                    if (newsAdapter.getDataCount() > 0 && focusItem == null) {
                        if (focusType == -1) {
                            focusItem = newsAdapter.getItem(0);
                            focusType = 6;
                        }
                    }
                    // The block, info and article sections are filled here but never supply the
                    // focused item.
                    blockAdapter.setData(result.news);
                    articleAdapter.setData(result.getGroupItems(3));
                    infoAdapter.setData(result.getGroupItems(11));

                    // History is filled, and can claim the focus, only when this check passes. It
                    // is checked last, so it supplies the focus only if stock, video, forum and
                    // news are all empty.
                    if (AppPackages.isAllInstalled(getContext(), 14)) {
                        historyAdapter.setHistory(result.getGroupItems(7));
                        if (historyAdapter.getCount() > 0 && focusItem == null) {
                            if (focusType == -1) {
                                focusItem = historyAdapter.getItem(0);
                                focusType = 7;
                            }
                        }
                    }

                    if (getResultCount() == 0) {
                        showEmpty();
                    } else {
                        showContent();
                    }
                } else {
                    // Clearing `keyword` makes the next `refresh` or `loadData` retry the
                    // same query.
                    SearchHomeFragment2.this.keyword = null;
                    // When earlier results are still held, no error view is shown and those
                    // results stay in the adapters.
                    if (getResultCount() == 0) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    /**
     * Each show method sets all three state views, so no earlier state is left behind when
     * switching.
     */
    private void showContent() {
        contentView2.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        contentView2.setVisibility(View.GONE);
        emptyView.showWithTitle(UPEmptyView.UPEmptyType.UPEmptyTypeData, getString(SearchThemeStrings.emptyDataText));
        progressView.setVisibility(View.GONE);
    }

    /**
     * Progress is hidden here; the retry button shows it again itself before searching.
     */
    private void showNetworkError() {
        contentView2.setVisibility(View.GONE);
        // The retry reads `currentKeyword` when clicked, so it searches the latest text, not necessarily
        // the query that failed.
        emptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                search(currentKeyword);
            }
        });
        progressView.setVisibility(View.GONE);
    }

    private void showProgress() {
        contentView2.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Searches only when the results on screen belong to a different query than the one last asked
     * for. For example, after a failed request `keyword` is null and any non-null `currentKeyword`
     * triggers a search.
     */
    @Override
    public void refresh() {
        if (isResumedState()) {
            if (!TextUtils.equals(keyword, currentKeyword)) {
                showProgress();
                search(currentKeyword);
            }
        }
    }

    @Override
    public void onUserVisible(boolean visible) {
        // The `visible` flag is not read. Every call while resumed re-checks which history header
        // to show, so a change in the install check since the last call is picked up.
        if (!isResumedState()) {
            return;
        }
        historyAdapter.updateActions();
    }

    @Override
    public void onKeywordChanged(String keyword) {
        // While the fragment is not resumed, the new text is not stored in `currentKeyword`
        // either. `loadData(1)` later takes the keyword from `getKeyword()` instead.
        if (!isResumedState()) {
            return;
        }
        currentKeyword = keyword;
        if (!TextUtils.equals(this.keyword, keyword)) {
            // Unlike `refresh`, no progress view is shown, so the current results stay
            // visible until the reply arrives.
            search(currentKeyword);
        }
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public int getLayoutId() {
        return SearchThemeLayouts.homeLayout;
    }

    @Override
    public String getPageNameFor(Context context) {
        // The name is resolved with the context passed in, not the fragment's own context.
        return context.getString(SearchThemeStrings.pageNameRes);
    }

    @Override
    public void initView(View view) {
        // These are the three state views that the show methods switch between.
        contentView2 = view.findViewById(ViewIds.resultContent);
        emptyView = view.findViewById(ViewIds.resultEmptyView);
        progressView = view.findViewById(ViewIds.resultProgress);

        LinearLayout contentView = view.findViewById(ViewIds.resultSections);
        // CHANGING animates the section list when a child changes size without being added or
        // removed, for example when a section collapses or its row count changes.
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        contentView.setLayoutTransition(transition);

        View stockContainer = view.findViewById(ViewIds.stockSection);
        SearchCollapseTitleView stockTitleView = stockContainer.findViewById(ViewIds.stockTitle);
        View stockMoreView = stockContainer.findViewById(ViewIds.stockMore);
        UPAdapterListView2 stockListView = stockContainer.findViewById(ViewIds.stockList);
        // Each section adapter sets its own title and wires its collapse and more-link listeners
        // in its constructor, so the title and more views must exist inside the container before
        // this call.
        stockAdapter = new StockSectionAdapter(stockContainer, stockTitleView, stockMoreView);
        stockListView.setAdapter(stockAdapter);

        View videoContainer = view.findViewById(ViewIds.videoSection);
        SearchCollapseTitleView videoTitleView = videoContainer.findViewById(ViewIds.videoTitle);
        View videoMoreView = videoContainer.findViewById(ViewIds.videoMore);
        UPAdapterListView2 videoListView = videoContainer.findViewById(ViewIds.videoList);
        videoAdapter = new VideoSectionAdapter(videoContainer, videoTitleView, videoMoreView);
        videoListView.setAdapter(videoAdapter);

        View forumContainer = view.findViewById(ViewIds.forumSection);
        SearchCollapseTitleView forumTitleView = forumContainer.findViewById(ViewIds.forumTitle);
        View forumMoreView = forumContainer.findViewById(ViewIds.forumMore);
        UPAdapterListView2 forumListView = forumContainer.findViewById(ViewIds.forumList);
        forumAdapter = new ForumSectionAdapter(forumContainer, forumTitleView, forumMoreView);
        forumListView.setAdapter(forumAdapter);

        View newsContainer = view.findViewById(ViewIds.newsSection);
        SearchCollapseTitleView newsTitleView = newsContainer.findViewById(ViewIds.newsTitle);
        View newsMoreView = newsContainer.findViewById(ViewIds.newsMore);
        UPAdapterListView2 newsListView = newsContainer.findViewById(ViewIds.newsList);
        newsAdapter = new NewsSectionAdapter(newsContainer, newsTitleView, newsMoreView);
        newsListView.setAdapter(newsAdapter);

        View blockContainer = view.findViewById(ViewIds.blockSection);
        SearchCollapseTitleView blockTitleView = blockContainer.findViewById(ViewIds.blockTitle);
        View blockMoreView = blockContainer.findViewById(ViewIds.blockMore);
        UPAdapterListView2 blockListView = blockContainer.findViewById(ViewIds.blockList);
        blockAdapter = new BlockSectionAdapter(blockContainer, blockTitleView, blockMoreView);
        blockListView.setAdapter(blockAdapter);

        View infoContainer = view.findViewById(ViewIds.infoSection);
        SearchCollapseTitleView infoTitleView = infoContainer.findViewById(ViewIds.infoTitle);
        View infoMoreView = infoContainer.findViewById(ViewIds.infoMore);
        UPAdapterListView2 infoListView = infoContainer.findViewById(ViewIds.infoList);
        // The info container is driven by `InfoSectionAdapter`, held in the field
        // `articleAdapter`. The article container below is driven by `ArticleSectionAdapter`, held
        // in `infoAdapter`. Follow the adapter class, not the field name, when changing a section.
        articleAdapter = new InfoSectionAdapter(infoContainer, infoTitleView, infoMoreView);
        infoListView.setAdapter(articleAdapter);

        View historyContainer = view.findViewById(ViewIds.historySection);
        UPAdapterListView2 historyListView = historyContainer.findViewById(ViewIds.historyList);
        // History receives no title or more view here; its adapter finds its headers, more link
        // and open button inside the container itself.
        historyAdapter = new HistoryAdapter(historyContainer);
        historyListView.setAdapter(historyAdapter);

        View articleContainer = view.findViewById(ViewIds.articleSection);
        SearchCollapseTitleView articleTitleView = articleContainer.findViewById(ViewIds.articleTitle);
        View articleMoreView = articleContainer.findViewById(ViewIds.articleMore);
        UPAdapterListView2 articleListView = articleContainer.findViewById(ViewIds.articleList);
        infoAdapter = new ArticleSectionAdapter(articleContainer, articleTitleView, articleMoreView);
        articleListView.setAdapter(infoAdapter);
    }

    @Override
    public void loadData(int type) {
        // Only type 1 is handled, and any other value does nothing. Stock rows are rebound and the
        // history header is re-checked even when no new search follows; the keyword is then taken
        // from `getKeyword()`.
        if (type == 1) {
            stockAdapter.notifyDataSetChanged();
            historyAdapter.updateActions();
            currentKeyword = getKeyword();
            if (!TextUtils.equals(this.keyword, currentKeyword)) {
                showProgress();
                search(currentKeyword);
            }
        }
    }

    /**
     * Shared base for the capped preview sections. It keeps at most the cap's worth of items,
     * hides the whole container when it holds none, and shows the more link only when the list was
     * cut and the section is expanded. It also reports zero rows while collapsed. Subclasses
     * supply the cap, the title, the holder type and the filter their more link selects.
     */
    private abstract static class SectionAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        protected List<T> items;
        /**
         * True only when the last list given to `setData` was longer than the cap and was cut.
         */
        private boolean hasMore;
        private View container;
        private View moreView;
        /**
         * Changed only through the title view's collapse listener wired in the constructor.
         */
        private boolean collapsed;

        SectionAdapter(View container, SearchCollapseTitleView titleView, View moreView) {
            items = new ArrayList<>();
            hasMore = false;
            collapsed = false;
            this.container = container;
            // The abstract `getTitleRes` is called from this constructor, before subclass fields
            // are set. Every subclass shown returns a constant, so none of them depend on their
            // own fields here.
            titleView.setTitle(getTitleRes());
            titleView.setOnCollapseChangedListener(new SearchCollapseTitleView.OnCollapseChangedListener() {
                @Override
                public void onCollapseChanged(View view, boolean collapsed) {
                    setCollapsed(collapsed);
                }
            });
            this.moreView = moreView;
            this.moreView.setOnClickListener(this);
        }

        /**
         * For example, seven stocks against a cap of five set `hasMore`, so the link is visible
         * until the user collapses the section; three items against a cap of three never show it.
         */
        private void updateVisibility() {
            if (!hasMore || collapsed) {
                moreView.setVisibility(View.GONE);
            } else {
                moreView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * An out-of-range position, including any position on an empty list, returns null instead
         * of throwing. `search` calls this with 0 only after checking the count.
         */
        T getItem(int position) {
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        /**
         * Counts held items whatever the collapse state, unlike `getItemCount`.
         */
        public int getDataCount() {
            return items.size();
        }

        @Override
        public int getItemCount() {
            // Collapsing reports zero rows without discarding items, so expanding restores them
            // without a new search.
            return collapsed ? 0 : items.size();
        }

        void setCollapsed(boolean collapsed) {
            this.collapsed = collapsed;
            updateVisibility();
            // A full refresh is used because the row count jumps between zero and the item count.
            notifyDataSetChanged();
        }

        /**
         * Replaces every held item; a null list is treated like an empty one and hides the
         * section.
         */
        void setData(List<T> list) {
            final Context context = container.getContext();
            items.clear();
            hasMore = false;
            if (list != null) {
                // A cap of zero or less would disable truncation; every subclass shown returns 3
                // or 5.
                int limit = getItemLimit();
                if (limit > 0 && list.size() > limit) {
                    // Only the first `limit` entries are kept, and `addAll` below copies them into
                    // the adapter's own list.
                    list = list.subList(0, limit);
                    hasMore = true;
                }
                if (SecretConfig.liveMode) {
                    // In live mode the kept entries that are `SearchItem` instances go to
                    // `StockNameMasker.cacheStockNames`, and entries of any other type are
                    // skipped.
                    List<SearchItem> itemList = new ArrayList<>();
                    for (T item : list) {
                        if (item instanceof SearchItem) {
                            itemList.add((SearchItem) item);
                        }
                    }
                    StockNameMasker.cacheStockNames(context, itemList);
                }
                items.addAll(list);
            }
            if (items.isEmpty()) {
                container.setVisibility(View.GONE);
            } else {
                // in live mode the forum and news sections stay hidden
                if (SecretConfig.liveMode && (container.getId() == ViewIds.forumSection || container.getId() == ViewIds.newsSection)) {
                    container.setVisibility(View.GONE);
                } else {
                    container.setVisibility(View.VISIBLE);
                }
            }
            // This runs after `hasMore` is recomputed, so the more link matches the new list.
            updateVisibility();
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * Only the more view registers this adapter as its click listener, so every click that
         * arrives here is a more-link click.
         */
        @Override
        public void onClick(View v) {
            onMoreClick(v);
        }

        abstract int getItemLimit();

        abstract int getTitleRes();

        abstract void bindItem(RecyclerView.ViewHolder holder, int position);

        abstract void onMoreClick(View view);

        /**
         * The view type is ignored. Each section creates one holder type and its `bindItem` casts
         * back to that same type, so the two overrides must change together.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        abstract RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int type);
    }

    /**
     * Stock preview capped at five rows of `StockData`, bound through `FundHolder`. Its more link
     * selects filter 1, the same number `search` stores in `focusType` for a stock focus.
     */
    private class StockSectionAdapter extends SectionAdapter<StockData> {

        StockSectionAdapter(View container, SearchCollapseTitleView titleView, View moreView) {
            super(container, titleView, moreView);
        }

        @Override
        int getItemLimit() {
            return 5;
        }

        @Override
        int getTitleRes() {
            return SearchThemeStrings.stockTitle;
        }

        @Override
        void bindItem(RecyclerView.ViewHolder holder, int position) {
            ((FundHolder) holder).bind(items.get(position));
        }

        @Override
        void onMoreClick(View view) {
            if (host != null) {
                host.onFilterSelected(1);
            }
        }

        @Override
        RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int type) {
            return new FundHolder(LayoutInflater.from(parent.getContext()).inflate(SearchThemeLayouts.fundLayout, parent, false), host);
        }
    }

    /**
     * Video preview capped at three rows bound through `PriceHolder`. Its more link selects filter
     * 4, matching the video `focusType`.
     */
    private class VideoSectionAdapter extends SectionAdapter<SearchItem> {

        VideoSectionAdapter(View container, SearchCollapseTitleView titleView, View moreView) {
            super(container, titleView, moreView);
        }

        @Override
        int getItemLimit() {
            return 3;
        }

        @Override
        int getTitleRes() {
            return SearchThemeStrings.videoTitle;
        }

        @Override
        void bindItem(RecyclerView.ViewHolder holder, int position) {
            ((PriceHolder) holder).bind(items.get(position));
        }

        @Override
        void onMoreClick(View view) {
            if (host != null) {
                host.onFilterSelected(4);
            }
        }

        @Override
        RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int type) {
            return new PriceHolder(LayoutInflater.from(parent.getContext()).inflate(SearchThemeLayouts.priceLayout, parent, false), host);
        }
    }

    /**
     * Forum preview capped at three rows bound through `PriceHolder`. Its more link selects filter
     * 5, matching the forum `focusType`.
     */
    private class ForumSectionAdapter extends SectionAdapter<SearchItem> {

        ForumSectionAdapter(View container, SearchCollapseTitleView titleView, View moreView) {
            super(container, titleView, moreView);
        }

        @Override
        int getItemLimit() {
            return 3;
        }

        @Override
        int getTitleRes() {
            return SearchThemeStrings.forumTitle;
        }

        @Override
        void bindItem(RecyclerView.ViewHolder holder, int position) {
            ((PriceHolder) holder).bind(items.get(position));
        }

        @Override
        void onMoreClick(View view) {
            if (host != null) {
                host.onFilterSelected(5);
            }
        }

        @Override
        RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int type) {
            return new PriceHolder(LayoutInflater.from(parent.getContext()).inflate(SearchThemeLayouts.priceLayout, parent, false), host);
        }
    }

    /**
     * News preview capped at three rows. It shares `PriceHolder` with video and forum but inflates
     * `priceRowLayout`, and its more link selects filter 6, matching the news `focusType`.
     */
    private class NewsSectionAdapter extends SectionAdapter<SearchItem> {

        NewsSectionAdapter(View container, SearchCollapseTitleView titleView, View moreView) {
            super(container, titleView, moreView);
        }

        @Override
        int getItemLimit() {
            return 3;
        }

        @Override
        int getTitleRes() {
            return SearchThemeStrings.newsTitle;
        }

        @Override
        void bindItem(RecyclerView.ViewHolder holder, int position) {
            ((PriceHolder) holder).bind(items.get(position));
        }

        @Override
        void onMoreClick(View view) {
            if (host != null) {
                host.onFilterSelected(6);
            }
        }

        @Override
        RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int type) {
            return new PriceHolder(LayoutInflater.from(parent.getContext()).inflate(SearchThemeLayouts.priceRowLayout, parent, false), host);
        }
    }

    /**
     * Block preview filled from `result.news` as `AdviserInfo` items bound through `QuoteHolder`,
     * capped at three. Its more link selects filter 2, the same filter as the info section.
     */
    private class BlockSectionAdapter extends SectionAdapter<AdviserInfo> {

        BlockSectionAdapter(View container, SearchCollapseTitleView titleView, View moreView) {
            super(container, titleView, moreView);
        }

        @Override
        int getItemLimit() {
            return 3;
        }

        @Override
        int getTitleRes() {
            return SearchThemeStrings.blockTitle;
        }

        @Override
        void bindItem(RecyclerView.ViewHolder holder, int position) {
            ((QuoteHolder) holder).bind(items.get(position));
        }

        @Override
        void onMoreClick(View view) {
            if (host != null) {
                host.onFilterSelected(2);
            }
        }

        @Override
        RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int type) {
            return new QuoteHolder(LayoutInflater.from(parent.getContext()).inflate(SearchThemeLayouts.quoteLayout, parent, false), host);
        }
    }

    /**
     * Info preview filled from group 3 and bound through `ImageItemViewHolder`, capped at three.
     * Its more link selects filter 2.
     */
    private class InfoSectionAdapter extends SectionAdapter<SearchItem> {

        InfoSectionAdapter(View container, SearchCollapseTitleView titleView, View moreView) {
            super(container, titleView, moreView);
        }

        @Override
        int getItemLimit() {
            return 3;
        }

        @Override
        int getTitleRes() {
            return SearchThemeStrings.infoTitle;
        }

        @Override
        void bindItem(RecyclerView.ViewHolder holder, int position) {
            ((ImageItemViewHolder) holder).bind(items.get(position));
        }

        @Override
        void onMoreClick(View view) {
            if (host != null) {
                host.onFilterSelected(2);
            }
        }

        @Override
        RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int type) {
            return new ImageItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(SearchThemeLayouts.imageLayout, parent, false), host);
        }
    }

    /**
     * Article preview filled from group 11 and bound through `DetailHolder`, capped at three. Its
     * more link selects filter 11.
     */
    private class ArticleSectionAdapter extends SectionAdapter<SearchItem> {

        ArticleSectionAdapter(View container, SearchCollapseTitleView titleView, View moreView) {
            super(container, titleView, moreView);
        }

        @Override
        int getItemLimit() {
            return 3;
        }

        @Override
        int getTitleRes() {
            return SearchThemeStrings.articleTitle;
        }

        @Override
        void bindItem(RecyclerView.ViewHolder holder, int position) {
            ((DetailHolder) holder).bind(items.get(position));
        }

        @Override
        void onMoreClick(View view) {
            if (host != null) {
                host.onFilterSelected(11);
            }
        }

        @Override
        RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int type) {
            return new DetailHolder(LayoutInflater.from(parent.getContext()).inflate(SearchThemeLayouts.detailLayout, parent, false), host);
        }
    }

    /**
     * History section with its own cap of three and two alternative headers: `loginTipView`, which
     * holds the collapse title and more link, and `openTipView`, which holds an open button.
     * Unlike `SectionAdapter`, it sets no title and caches stock names for every non-null list,
     * not only in live mode.
     */
    private class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        private List<SearchItem> items;
        private boolean hasMore;
        private View container;
        private View loginTipView;
        private View openTipView;
        private View moreView;
        private boolean collapsed;

        HistoryAdapter(View container) {
            items = new ArrayList<>();
            hasMore = false;
            this.container = container;
            this.collapsed = false;
            // The collapse title and the more link both sit inside this header, so hiding the
            // header hides them too.
            loginTipView = container.findViewById(ViewIds.historyHeader);
            SearchCollapseTitleView collapseTitleView = loginTipView.findViewById(ViewIds.historyTitle);
            collapseTitleView.setOnCollapseChangedListener(new SearchCollapseTitleView.OnCollapseChangedListener() {
                @Override
                public void onCollapseChanged(View view, boolean collapsed) {
                    setTitleCollapsed(collapsed);
                }
            });
            moreView = loginTipView.findViewById(ViewIds.historyMore);
            moreView.setOnClickListener(this);
            openTipView = container.findViewById(ViewIds.historyOpenTip);
            // The adapter listens to both the more link and the open button, and `onClick` tells
            // them apart.
            openTipView.findViewById(ViewIds.historyOpenButton).setOnClickListener(this);
        }

        private void updateVisibility() {
            if (!hasMore || collapsed) {
                moreView.setVisibility(View.GONE);
            } else {
                moreView.setVisibility(View.VISIBLE);
            }
        }

        SearchItem getItem(int position) {
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        int getCount() {
            return items.size();
        }

        /**
         * Collapsing works as in `SectionAdapter`: the row count drops to zero but the items are
         * kept.
         */
        void setTitleCollapsed(boolean collapsed) {
            this.collapsed = collapsed;
            updateVisibility();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return collapsed ? 0 : items.size();
        }

        void setHistory(List<SearchItem> list) {
            items.clear();
            hasMore = false;
            if (list != null) {
                // The cap of three is fixed here rather than supplied by a subclass. For example,
                // five history items keep the first three and set `hasMore`.
                if (list.size() > 3) {
                    list = list.subList(0, 3);
                    hasMore = true;

                }
                StockNameMasker.cacheStockNames(getContext(), list);
                items.addAll(list);
            }
            if (items.isEmpty()) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
                // This call comes only after the container is made visible, because
                // `updateActions` returns early for a hidden container.
                updateActions();
            }
            updateVisibility();
            notifyDataSetChanged();
        }

        void updateActions() {
            // A hidden container is left as it is. The header is chosen again when `setHistory`
            // shows the container, or when `onUserVisible` or `loadData` calls this method.
            if (container.getVisibility() != View.VISIBLE) {
                return;
            }
            // Exactly one header is shown: the one with the title and more link when the check
            // passes, otherwise the open tip.
            if (AppPackages.isAllInstalled(getContext(), 14)) {
                loginTipView.setVisibility(View.VISIBLE);
                openTipView.setVisibility(View.GONE);
            } else {
                loginTipView.setVisibility(View.GONE);
                openTipView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Rows are bound through `TitleViewHolder`, the only holder type `onCreateViewHolder`
         * creates.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TitleViewHolder) holder).bind(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(SearchThemeLayouts.historyLayout, parent, false), host);
        }

        @Override
        public void onClick(View v) {
            // The more link asks the host for filter 7, and the open button opens a custom page
            // through `AppRouter`. A click on any other view does nothing, and a null host makes
            // the more link do nothing.
            Context context = v.getContext();
            if (v == moreView) {
                if (host != null) {
                    host.onFilterSelected(7);
                }
                return;
            }

            if (v.getId() == ViewIds.historyOpenButton) {
                AppRouter.openCustomPage(context, 14, AppRouter.buildSecondTqlqUrl("31"));
                return;
            }
        }
    }
}
