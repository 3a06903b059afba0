/*
 * Shows a paged list of fund notices when type is 0 and of news items for any other type, under a
 * single fixed header row. initView stacks the header and list adapters in a ConcatAdapter; pulls
 * and loadData calls go through requestData, which picks loadNotices or loadNews by type. Both
 * loaders share lastKey as a cursor: an empty lastKey means the next result replaces the list, a
 * set one means it is appended. After each page the footer adapter is added or removed, and
 * lastKey is moved to the last item held.
 */
package app.market;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.market.ui2.AnnouncementListAdapter;
import app.market.ui2.PlaceholderAdapter;
import app.api.RequestApi;
import app.api.ResultHolder;
import app.ui3.BaseFragment;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.common.widget.DividerDecoration;
import com.velrodor.common.widget.UPEmptyView;

import listeners.GenericCallback;

import news.model.FundNotice;
import news.model.NewsItem2;



import java.util.List;

public class NewsListFragment extends BaseFragment {
    /**
     * Page size sent with each request and the threshold for the end of data: a page of 30 leaves
     * the footer off, and any shorter page adds it.
     */
    private final int pageSize = 30;

    /**
     * Set only by newInstance; 0 selects notices, header texts and the notice title, and any other
     * value selects news.
     */
    private int type;
    private RecyclerView recyclerView;
    private View progressView;
    private UPEmptyView emptyView;
    private LinearLayoutManager layoutManager;
    private InfoAdapter headerAdapter;
    private AnnouncementListAdapter newsAdapter;
    /**
     * Kept out of concatAdapter at start and added only once a request shows there are no further
     * pages.
     */
    private PlaceholderAdapter footerAdapter;
    private ConcatAdapter concatAdapter;

    // key of the last loaded item, used as the cursor for the next page
    private String lastKey = "";
    /**
     * True whenever the list is dragging or settling; requestData checks it to skip requests while
     * the list moves.
     */
    private boolean scrolling = false;

    /**
     * Writes type straight onto the new instance, so it must be used before the fragment's views
     * are built.
     */
    public static NewsListFragment newInstance(int type) {
        NewsListFragment newsFragment = new NewsListFragment();
        newsFragment.type = type;
        return newsFragment;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_news_list;
    }

    @Override
    public String getPageNameFor(Context context) {
        if (type == 0)
            return context.getString(StringRes.notice_list_title);
        else
            return context.getString(StringRes.news_list_title);
    }

    @Override
    public void onPauseHook() {

    }

    /**
     * Builds the list from the header and news adapters only; the footer joins later, from the
     * load callbacks.
     */
    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(IdRes.recycler_view);
        UPPullToRefreshNestedScrollLayout refreshLayout = view.findViewById(IdRes.refresh_layout);
        // A pull-up requests with the current cursor; a pull-down runs loadData(2), which starts over
        // from the first page.
        refreshLayout.setMode(UPPullToRefreshBase.Mode.BOTH);
        setRefreshView(refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        progressView = view.findViewById(IdRes.progress_view);
        emptyView = view.findViewById(IdRes.empty_view);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(getContext()));
        recyclerView.addOnScrollListener(scrollListener);

        headerAdapter = new InfoAdapter();
        // The adapter receives type too, so it holds notices or news to match the loader that
        // fills it.
        newsAdapter = new AnnouncementListAdapter(type);
        footerAdapter = new PlaceholderAdapter();

        concatAdapter = new ConcatAdapter(headerAdapter, newsAdapter);
        recyclerView.setAdapter(concatAdapter);
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        requestData(getContext());
    }

    @Override
    public void loadData(int loadType) {
        final Context context = getContext();
        if (loadType == 1) {
            if (TextUtils.isEmpty(lastKey)) {
                requestData(context);
            }
        } else if (loadType == 2) {
            lastKey = "";
            if (isResumedState()) {
                requestData(context);
            }
        }
    }

    /**
     * Any state other than idle counts as scrolling, so both dragging and fling settling block
     * requests.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {//停止滚动
                scrolling = false;
            } else {//滚动
                scrolling = true;
            }
        }
    };

    /**
     * Returns without a request while scrolling; otherwise sends it by type, and both paths read
     * lastKey as it stands at call time.
     */
    private void requestData(Context context) {
        if (scrolling) {
            return;
        }
        if (type == 0) {
            loadNotices(context);
        } else {
            loadNews(context);
        }
    }

    /**
     * Fetches one page of notices after lastKey and applies it to newsAdapter's fund list.
     */
    private void loadNotices(final Context context) {
        RequestApi.fetchColumnList(context, null, 1, pageSize, true, lastKey, new GenericCallback<List<FundNotice>>() {
            @Override
            public void onResult(ResultHolder<List<FundNotice>> result) {
                // Results that arrive while the fragment is not resumed are dropped, leaving the
                // adapter, footer and lastKey as they were.
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    final List<FundNotice> list = result.getData();
                    if (list != null && !list.isEmpty()) {
                        // An empty cursor marks the first page: the list is replaced and made
                        // visible; later pages are appended to a list already on screen.
                        if (TextUtils.isEmpty(lastKey)) {
                            newsAdapter.setFunds(list);
                            showList();
                        } else {
                            newsAdapter.addFunds(list);
                        }

                        // a short page means there is no more data: show the footer
                        if (list.size() < pageSize) {
                            concatAdapter.addAdapter(footerAdapter);
                        } else {
                            concatAdapter.removeAdapter(footerAdapter);
                        }
                    } else {
                        // No items on the first page shows the empty state; no items on a later
                        // page means the previous page ended the data exactly, so only the footer
                        // is added.
                        if (TextUtils.isEmpty(lastKey)) {
                            concatAdapter.removeAdapter(footerAdapter);
                            showEmptyState();
                        } else {
                            concatAdapter.addAdapter(footerAdapter);
                        }
                    }
                    // The cursor always comes from the adapter's whole list, not from the new
                    // page: after 30 items and then 12 more, lastKey is the key of item 42 and the
                    // footer is showing.
                    if (!newsAdapter.getFunds().isEmpty()) {
                        lastKey = newsAdapter.getFunds().get(newsAdapter.getFunds().size() - 1).key;
                    }
                } else {
                    // On failure the footer is removed and the network error view replaces the
                    // list, whichever page was asked for.
                    concatAdapter.removeAdapter(footerAdapter);
                    showNetworkError();
                }
                finishRefresh();
            }
        });
    }

    /**
     * Follows loadNotices step for step, but fetches news and uses the adapter's stock list
     * methods.
     */
    private void loadNews(final Context context) {
        RequestApi.fetchMessagePage(context, null, 1, pageSize, true, lastKey, new GenericCallback<List<NewsItem2>>() {
            @Override
            public void onResult(ResultHolder<List<NewsItem2>> result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    final List<NewsItem2> list = result.getData();
                    if (list != null && !list.isEmpty()) {
                        if (TextUtils.isEmpty(lastKey)) {
                            newsAdapter.setStocks(list);
                            showList();
                        } else {
                            newsAdapter.addStocks(list);
                        }

                        // a short page means there is no more data: show the footer
                        if (list.size() < pageSize) {
                            concatAdapter.addAdapter(footerAdapter);
                        } else {
                            concatAdapter.removeAdapter(footerAdapter);
                        }
                    } else {
                        if (TextUtils.isEmpty(lastKey)) {
                            concatAdapter.removeAdapter(footerAdapter);
                            showEmptyState();
                        } else {
                            concatAdapter.addAdapter(footerAdapter);
                        }
                    }
                    if (!newsAdapter.getStocks().isEmpty()) {
                        lastKey = newsAdapter.getStocks().get(newsAdapter.getStocks().size() - 1).key;
                    }
                } else {
                    concatAdapter.removeAdapter(footerAdapter);
                    showNetworkError();
                }
                finishRefresh();
            }
        });
    }

    /**
     * Called only for a non-empty first page, the sole point at which the list is made visible
     * after the empty or error views.
     */
    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
    }

    private void showNetworkError() {
        recyclerView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork);
    }

    /**
     * Inner class, so bindData reads the fragment's current type to choose the header texts.
     */
    class InfoHolder extends RecyclerView.ViewHolder {
        private TextView titleView, summaryView, dateView, sourceView;

        public InfoHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(IdRes.header_title);
            summaryView = itemView.findViewById(IdRes.header_summary);
            dateView = itemView.findViewById(IdRes.header_date);
            sourceView = itemView.findViewById(IdRes.header_source);
        }

        public void bindData() {
            Context context = itemView.getContext();
            // Only the notice header makes the date view visible and fills it.
            if (type == 0) {
                dateView.setVisibility(View.VISIBLE);

                titleView.setText(context.getResources().getString(StringRes.header_title));
                summaryView.setText(context.getResources().getString(StringRes.notice_header_summary));
                dateView.setText(context.getResources().getString(StringRes.notice_header_date));
                sourceView.setText(context.getResources().getString(StringRes.header_source));
            } else {
                titleView.setText(context.getResources().getString(StringRes.header_title));
                summaryView.setText(context.getResources().getString(StringRes.news_header_summary));
                sourceView.setText(context.getResources().getString(StringRes.header_source));
            }
        }
    }

    /**
     * Supplies the header row that sits above the notice or news items in concatAdapter.
     */
    public class InfoAdapter extends RecyclerView.Adapter<InfoHolder> {
        @Override
        public void onBindViewHolder(InfoHolder holder, int position) {
            holder.bindData();
        }

        @Override
        public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InfoHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.news_list_header, parent, false));
        }

        @Override
        public int getItemCount() {
            // Always exactly one row, so the first position in concatAdapter is the header and
            // list items start at the second.
            return 1;
        }
    }
}
