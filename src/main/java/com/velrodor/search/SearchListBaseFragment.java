/*
 * Base class for one search results tab with a pull-to-refresh RecyclerView, an empty/error view
 * and a loading view. Keyword changes, tab loads and refreshes call search(), which sends a page
 * request of 20 and routes the response to the subclass's handleSearchResult. The subclass
 * converts the result into its row type T and calls showResults to replace or append items. The
 * inherited keyword field holds the query whose results are shown, and currentKeyword holds the
 * query the user wants. A new search is issued only when the two differ. initView must run before
 * any search or clear, because it creates resultAdapter.
 */
package com.velrodor.search;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.search.listener.SearchCallback;
import app.market.ui3.SearchThemeColors;
import app.market.ui3.SearchThemeLayouts;
import app.market.ui3.SearchThemeStrings;
import app.ui3.DimenRes;
import app.market.ui3.ViewIds;
import app.ui3.SecretConfig;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.widget.DividerDecoration;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.search.manager.SearchResult;
import com.velrodor.search.manager.UPSearchRequest;
import search.result.SearchItem;
import ui.input.StockNameMasker;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchListBaseFragment<T> extends SearchBaseFragment {
    private UPPullToRefreshRecyclerView pullRefreshView;
    private UPEmptyView emptyView;
    private View loadingView;
    /**
     * Created in initView; clearItems and showResults call it without a null check.
     */
    protected ResultAdapter resultAdapter;

    int searchType;
    private String filter;
    /**
     * The keyword the tab should show; it is compared with the inherited keyword to decide whether
     * a new request is needed.
     */
    private String currentKeyword;
    /**
     * Shared row list read by ResultAdapter and by the subclasses' bind and type methods.
     */
    protected List<T> items = new ArrayList<>();

    private void clearItems() {
        items.clear();
        resultAdapter.notifyDataSetChanged();
    }

    public static SearchListBaseFragment newInstance(int searchType, SearchHost host) {
        return createFragment(searchType, null, host);
    }

    /**
     * Type 1 builds a stock list, type 7 the combined list, and every other type the generic list
     * that switches on searchType itself. The filter is sent as the request tag.
     */
    public static SearchListBaseFragment createFragment(int searchType, String filter, SearchHost host) {
        SearchListBaseFragment fragment;
        if(searchType == 1) {
            fragment = new StockSearchFragment();
        } else if(searchType == 7) {
            fragment = new AllSearchFragment();
        } else {
            fragment = new SearchListFragment();
        }
        fragment.searchType = searchType;
        fragment.filter = filter;
        fragment.host = host;

        return fragment;
    }

    private void search(String keyword, int startNum) {
        // An empty query sends no request: it marks the empty keyword as loaded and empties the
        // list with no status view shown.
        if(TextUtils.isEmpty(keyword)) {
            SearchListBaseFragment.this.keyword = keyword;
            clearItems();
            hideStatusViews();
            return;
        }

        final UPSearchRequest request = new UPSearchRequest();
        request.startNum = startNum;
        request.pageSize = 20;
        request.query = keyword;
        // startNum is the offset of the first result wanted; 0 asks for a first page and replaces
        // the list.
        request.dataTypes = getTypes(searchType);
        if(searchType == 1) {
            request.reqType = UPSearchRequest.ReqType.STOCK;
        } else if(searchType == 7) {
            request.reqType = UPSearchRequest.ReqType.ALL;
        } else {
            request.reqType = UPSearchRequest.ReqType.NEWS;
        }
        request.tag = filter;

        getSearchManager().search(request, new SearchCallback() {
            @Override
            public void onSearch(UPSearchRequest request, SearchResult result) {
                // Responses that arrive after the fragment stopped being resumed are ignored, so
                // views are not touched then.
                if(!isResumedState()) {
                    return;
                }

                // drop results of a keyword that is no longer current
                if(!TextUtils.equals(request.query, currentKeyword)) {
                    return;
                }

                // Paging is inferred from the offset alone, so any request with startNum 0 is
                // treated as a fresh page.
                final boolean isLoadMore = request.startNum > 0;
                boolean isAllValid = result.allValid;
                if (isAllValid) {
                    SearchListBaseFragment.this.keyword = request.query;
                } else if(!isLoadMore) {
                    // Clearing the loaded keyword after a failed first page makes it differ from
                    // currentKeyword, so the next loadData or refresh retries the search.
                    SearchListBaseFragment.this.keyword = null;
                }
                if(isAllValid) {
                    handleSearchResult(request, result, isLoadMore);
                } else if (!isLoadMore || items.isEmpty()) {
                    clearItems();
                    showNetworkErrorView();
                }
                finishRefresh();
            }
        });
    }

    private void hideStatusViews() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showNoDataView() {
        emptyView.showWithTitle(UPEmptyView.UPEmptyType.UPEmptyTypeData, getString(SearchThemeStrings.emptyText));
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkErrorView() {
        // The retry button searches currentKeyword again from offset 0.
        emptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingView();
                search(currentKeyword, 0);
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int type);

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Default single view type; subclasses with several row layouts override it.
     */
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public void refresh() {
        // The stock tab (type 1) is skipped here. Other tabs search again only when the shown
        // results do not match the wanted keyword, for example after a failure.
        if(isResumedState() && searchType != 1) {
            if(!TextUtils.equals(keyword, currentKeyword)) {
                showLoadingView();
                search(currentKeyword, 0);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return SearchThemeLayouts.listLayout;
    }

    @Override
    public String getPageNameFor(Context context) {
        if(searchType == 1) {
            return context.getString(SearchThemeStrings.stockTitle);
        } else if(searchType == 7) {
            return context.getString(SearchThemeStrings.themeTitle);
        } else if(searchType == 4) {
            return context.getString(SearchThemeStrings.newsTitle);
        } else if(searchType == 5) {
            return context.getString(SearchThemeStrings.annTitle);
        } else if(searchType == 6) {
            return context.getString(SearchThemeStrings.reportTitle);
        } else if(searchType == 2) {
            return context.getString(SearchThemeStrings.groupTitle);
        } else if(searchType == 11) {
            return context.getString(SearchThemeStrings.dehydrationTitle);
        }

        return "";
    }

    @Override
    public void initView(View view) {
        final Context context = getContext();
        final Resources res = getResources();
        pullRefreshView = (UPPullToRefreshRecyclerView) view.findViewById(ViewIds.listView);
        emptyView = (UPEmptyView) view.findViewById(ViewIds.emptyView);
        loadingView = view.findViewById(ViewIds.loadingView);

        final RecyclerView recyclerView = pullRefreshView.getRefreshableView();
        DividerDecoration dividerDecoration = null;
        // The stock tab has no paging and a default divider. The combined tab (type 7) has no
        // divider, and other tabs get a themed divider color and size.
        if(searchType == 1) {
            pullRefreshView.setMode(UPPullToRefreshBase.Mode.DISABLED);

            dividerDecoration = new DividerDecoration(context);
        } else {
            pullRefreshView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_END);

            if(searchType != 7) {
                dividerDecoration = new DividerDecoration(context);
                dividerDecoration.setColor(res.getColor(SearchThemeColors.dividerColor));
                dividerDecoration.setDividerSize(res.getDimensionPixelSize(DimenRes.dividerSize));
            }
        }

        if(dividerDecoration != null) {
            recyclerView.addItemDecoration(dividerDecoration);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(resultAdapter = new ResultAdapter());
        setRefreshView(pullRefreshView);
    }

    @Override
    public void loadData(int viewType) {
        // View type 1 triggers loading. Stock and combined tabs redraw their rows first, then any
        // tab whose shown results are outdated searches for the host's current keyword.
        if(viewType == 1) {
            if(searchType == 1 || searchType == 7) {
                resultAdapter.notifyDataSetChanged();
            }

            currentKeyword = getKeyword();
            if(!TextUtils.equals(keyword, currentKeyword)) {
                showLoadingView();
                search(currentKeyword, 0);
            }
        }
    }

    @Override
    public void onPauseHook() {

    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        // Paging only continues the results already shown. If they belong to another keyword, or
        // the last first page failed, the pull gesture is finished without a request.
        if (!TextUtils.equals(keyword, currentKeyword)) {
            refreshView.onRefreshComplete();
            return;
        }
        if(!TextUtils.isEmpty(keyword)) {
            // The offset comes from the subclass's getResultCount, which is counted per subclass
            // and not from the shown row count in every case.
            search(keyword, getResultCount());
        } else {
            finishRefresh();
        }
    }

    @Override
    public void onKeywordChanged(String keyword) {
        // While not resumed the new keyword is not stored, so it is picked up later by loadData
        // through getKeyword.
        if(isResumedState()) {
            currentKeyword = keyword;
            if(!TextUtils.equals(this.keyword, keyword)) {
                search(currentKeyword, 0);
            }
        }
    }

    /**
     * Default offset of 0; the stock tab keeps it, and its pull paging is disabled in initView.
     */
    public int getResultCount() {
        return 0;
    }

    public abstract void handleSearchResult(UPSearchRequest request, SearchResult result, boolean loadMore);

    T getFirstItem() {
        // Returns null when the view is not built yet or the list is empty.
        return resultAdapter != null ? resultAdapter.getItem(0) : null;
    }

    class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        T getItem(int position) {
            // Out-of-range positions give null instead of throwing.
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return getItemType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return SearchListBaseFragment.this.createViewHolder(parent, type);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SearchListBaseFragment.this.bindViewHolder(holder, position);
        }
    }

    /**
     * loadMore false replaces the rows and true appends them; a null list only refreshes the view.
     */
    void showResults(List<T> list, boolean loadMore) {
        if(!loadMore) {
            items.clear();
        }
        if(list!= null) {
            items.addAll(list);
        }
        // An empty list shows the no-data view unless the host is in pick mode, in which case the
        // empty list is shown without it.
        if (items.isEmpty() && !isPickMode()) {
            showNoDataView();
        } else {
            // In live mode, names from the rows that are SearchItem instances are cached; rows of
            // other types are left out.
            if(SecretConfig.liveMode) {
                final List<SearchItem> searchItems = new ArrayList<>();
                for(T t : items) {
                    if(t instanceof SearchItem) {
                        searchItems.add((SearchItem) t);
                    }
                }
                StockNameMasker.cacheStockNames(getContext(), searchItems);
            }
            hideStatusViews();
        }
        resultAdapter.notifyDataSetChanged();
    }
}
