package app.market.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPackages;
import app.common.AppRouter;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.widget.DividerDecoration;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.view.MarketStatusView;

import app.api.RequestApi;

import java.util.List;

import listeners.ActionListener;
import listeners.StatusListener;

import news.model.ExtraItem;
import news.model.NewsItem;
import news.model.NewsPageResult;
import news.model.StockResult;

import app.stat.TeachStatManager;

import app.res.BasePullRefreshFragment;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

import app.user.GroupManager;
import user.UserManager;

import app.optional.model.AccountInfo;
import account.UserInfo2;

import app.toast.ToastUtil;

import app.listing.TabbedItemAdapter;

public class MarketListFragment extends BasePullRefreshFragment implements View.OnClickListener {

    private static final int MSG_HIDE_TIP = 0;

    private int sectionId;

    private ViewGroup tabContainer;
    private LinearLayout tabLayout;
    private UPPullToRefreshRecyclerView refreshView;
    private View tipView;
    private TextView tipText;
    private View loadingView;
    private UPEmptyView noLoginView;
    private UPEmptyView errorEmptyView;
    private UPEmptyView emptyView;
    private MarketStatusView specialEmptyView;

    private TabbedItemAdapter adapter;
    private FooterAdapter footerAdapter;
    private ConcatAdapter concatAdapter;
    private boolean footerAdded;

    private ExtraItem selectedTab = null;
    private boolean loadFailed = false;
    private boolean loading = false;
    private boolean pendingRefresh = false;
    private SparseArray<StockResult> pageCache = new SparseArray<>();
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_TIP) {
                tipView.setVisibility(View.GONE);
            }
            return true;
        }
    });

    public static MarketListFragment newInstance(int sectionId) {
        MarketListFragment fragment = new MarketListFragment();
        fragment.sectionId = sectionId;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.list_fragment;
    }

    @Override
    public void initViews(View root) {
        tabContainer = root.findViewById(IdRes.tab_container);
        tabLayout = root.findViewById(IdRes.tab_layout);
        refreshView = root.findViewById(IdRes.refresh_view);
        tipView = root.findViewById(IdRes.tip_view);
        tipText = root.findViewById(IdRes.tip_text);
        loadingView = root.findViewById(IdRes.loading_view);
        noLoginView = root.findViewById(IdRes.login_view);
        errorEmptyView = root.findViewById(IdRes.group_empty_view);

        Context context = getContext();
        Resources resources = getResources();

        emptyView = new UPEmptyView(context);
        emptyView.setTitle(StringRes.empty_title);
        emptyView.setImageResource(DrawableIds.empty_image);
        specialEmptyView = new MarketStatusView(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        specialEmptyView.setLayoutParams(params);
        specialEmptyView.setData(null);

        noLoginView.setButtonClickListener(this);
        errorEmptyView.setButtonClickListener(this);
        if (sectionId == 517) {
            refreshView.setEmptyView(specialEmptyView);
        } else {
            refreshView.setEmptyView(emptyView);
        }
        refreshView.setMode(UPPullToRefreshBase.Mode.BOTH);
        RecyclerView list = refreshView.getRefreshableView();
        list.setLayoutManager(new LinearLayoutManager(context) {
            // Exceptions thrown while laying out children are ignored
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception ignored) {
                }
            }
        });
        list.addItemDecoration(new DividerDecoration(context, resources.getDimensionPixelSize(DimenRes.divider_height)));

        refreshView.setOnRefreshListener(this);

        adapter = new TabbedItemAdapter(context, sectionId, new TabbedItemAdapter.ActiveStateProvider() {
            @Override
            public boolean isActive() {
                return isPageVisible();
            }
        });
        if (sectionId == 517) {
            footerAdapter = new FooterAdapter();
            concatAdapter = new ConcatAdapter(adapter);
            list.setAdapter(concatAdapter);
        } else {
            list.setAdapter(adapter);
        }
    }

    @Override
    public void loadData() {
        if (sectionId == 19) {
            TeachStatManager.trackEnd("");
        } else if (sectionId == 20) {
            TeachStatManager.trackEnd("");
        } else if (sectionId == 21) {
            TeachStatManager.trackEnd("");
        }
    }

    @Override
    public void onSelected(int from) {
        if (from == 1) {
            if (pendingRefresh) {
                reload();
                pendingRefresh = false;
            } else if (adapter.getItemCount() == 0) {
                reload();
            }
        } else if (from == 2) {
            Context context = getContext();
            UserInfo2 user = UserManager.getUser(context);
            if (user == null) {
                refreshView.onRefreshComplete();
                showLoginPrompt();
            } else {
                List<AccountInfo> accounts = GroupManager.getAccounts(context);
                if (accounts != null && !accounts.isEmpty()) {
                    adapter.prefetchDetails(20);
                    StockResult result = pageCache.get(tabId(selectedTab));
                    String title = result != null ? result.getTitle() : "";
                    if (sectionId == 517) {
                        if (ensurePermission()) {
                            requestList(context, user.uid, 0, title);
                        }
                    } else {
                        requestList(context, user.uid, 0, title);
                    }
                } else {
                    refreshView.onRefreshComplete();
                    showErrorState();
                }
            }
        }
    }

    private void reload() {
        Context context = getContext();
        pageCache.clear();
        adapter.clearAll();
        UserInfo2 user = UserManager.getUser(context);
        if (user == null) {
            showLoginPrompt();
        } else {
            List<AccountInfo> accounts = GroupManager.getAccounts(context);
            if (accounts != null && !accounts.isEmpty()) {
                showLoading();
                if (sectionId == 20) {
                    loadTabs(user.uid, 2);
                } else if (sectionId == 21) {
                    loadTabs(user.uid, 1);
                } else if (sectionId == 19) {
                    requestList(context, user.uid, 0, "-1");
                } else if (sectionId == 517) {
                    if (ensurePermission()) {
                        requestList(context, user.uid, 0, "-1");
                    }
                }
            } else {
                showErrorState();
            }
        }
    }

    private void loadTabs(final String key, int category) {
        final Context context = getContext();
        RequestApi.queryColumnInfo(context, category, new StatusListener() {
            @Override
            public void onStatus(NewsPageResult result) {
                if (isPageVisible()) {
                    if (result.isSuccess()) {
                        tabLayout.removeAllViews();
                        List<ExtraItem> list = result.getExtras();
                        if (list != null && !list.isEmpty()) {
                            for (int i = 0; i < list.size(); i++) {
                                TextView view = (TextView) LayoutInflater.from(context).inflate(LayoutRes.list_tab_item, tabLayout, false);
                                ExtraItem item = list.get(i);
                                if (i == 0) {
                                    selectedTab = item;
                                    view.setSelected(true);
                                    adapter.setSelectedIndex(tabId(selectedTab));
                                }
                                view.setText(item.text);
                                view.setTag(item);
                                view.setOnClickListener(tabClickListener);
                                tabLayout.addView(view);
                            }
                        }
                    }
                    if (tabLayout.getChildCount() > 1) {
                        tabContainer.setVisibility(View.VISIBLE);
                    } else {
                        tabContainer.setVisibility(View.GONE);
                    }
                    requestList(context, key, 0, "-1");
                }
            }
        });
    }

    private void requestList(Context context, final String key, final int mode, final String title) {
        loading = true;
        RequestApi.queryColumnNews(context, key, sectionId, "", mode, 500, selectedTab, title, new ActionListener() {
            @Override
            public void onAction(StockResult result) {
                if (isPageVisible()) {
                    boolean end = true;
                    if (result == null || !result.isSuccess()) {
                        loadFailed = true;
                        showNetworkError();
                        ToastUtil.fromRes(context, StringRes.load_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        loadFailed = false;
                        if (TextUtils.equals(result.getTitle(), title)) {
                            showCountTip(0);
                        } else {
                            List<String> keywords = result.getKeywords();
                            int tabId = tabId(selectedTab);
                            if (keywords == null || keywords.isEmpty()) {
                                adapter.setItems(null, tabId);
                                showEmptyState();
                            } else {
                                loadItems(result, 0);
                                adapter.setTags(tabId, result.getStocks());
                                end = false;
                            }
                        }
                    }
                    if (end) {
                        refreshView.onRefreshComplete();
                        loading = false;
                    }
                }
            }
        });
    }

    private void loadItems(StockResult result, final int mode) {
        Context context = getContext();
        String[] stocks = new String[0];
        List<String> keywords = result.getKeywords();
        if (mode == 0) {
            if (keywords != null && !keywords.isEmpty()) {
                int count = Math.min(keywords.size(), 20);
                stocks = new String[count];
                for (int i = 0; i < count; i++) {
                    stocks[i] = keywords.get(i);
                }
            }
        } else {
            int total = keywords == null ? 0 : keywords.size();
            List<NewsItem> items = adapter.getItems(tabId(selectedTab));
            int curr = items == null ? 0 : items.size();
            if (curr < total) {
                int count = Math.min(total - curr, 20);
                stocks = new String[count];
                for (int i = curr; i < curr + count; i++) {
                    stocks[i - curr] = keywords.get(i);
                }
            }
        }
        if (stocks.length == 0) {
            ToastUtil.fromText(context, getString(StringRes.no_more_data), Toast.LENGTH_SHORT).show();
            loading = false;
            refreshView.onRefreshComplete();
            if (concatAdapter != null && !footerAdded) {
                footerAdded = true;
                concatAdapter.addAdapter(footerAdapter);
            }
        } else {
            if (concatAdapter != null && footerAdded) {
                footerAdded = false;
                concatAdapter.removeAdapter(footerAdapter);
            }
            UserInfo2 user = UserManager.getUser(context);
            final String key = user != null ? user.getToken() : "";
            loading = true;
            RequestApi.queryNewsByStocks(context, key, sectionId, stocks, "-1", new StatusListener() {
                @Override
                public void onStatus(NewsPageResult info) {
                    if (isPageVisible()) {
                        if (info == null || !info.isSuccess()) {
                            loadFailed = true;
                            showNetworkError();
                        } else {
                            int tabId = tabId(selectedTab);
                            if (mode == 0) {
                                pageCache.put(tabId, result);
                            }
                            List<NewsItem> news = info.getNewsList();
                            if (news == null) {
                                if (mode == 1) {
                                    ToastUtil.fromText(context, getString(StringRes.no_more_data), Toast.LENGTH_SHORT).show();
                                }
                                showEmptyState();
                            } else {
                                showListWithData();
                                if (mode == 0) {
                                    List<NewsItem> newsList = adapter.getItems(tabId);
                                    adapter.setItems(news, tabId);
                                    showCountTip(findIndexOf(news, newsList));
                                } else {
                                    adapter.appendItems(news, mode, tabId);
                                }
                            }
                        }
                        refreshView.onRefreshComplete();
                        loading = false;
                    }
                }
            });
            if (concatAdapter != null && !footerAdded && stocks.length < 20) {
                footerAdded = true;
                concatAdapter.addAdapter(footerAdapter);
            }
        }
    }

    private int findIndexOf(List<NewsItem> target, List<NewsItem> source) {
        int index = target.size();
        if (source != null && !source.isEmpty()) {
            String date = source.get(0).newsId;
            for (int i = 0; i < index; i++) {
                if (TextUtils.equals(target.get(i).newsId, date)) {
                    return i;
                }
            }
        }
        return index;
    }

    private boolean ensurePermission() {
        boolean result = true;
        if (!AppPackages.isAllInstalled(getContext(), 16)) {
            result = false;
            specialEmptyView.showContent();
        }
        if (!result) {
            showListOnly();
            refreshView.onRefreshComplete();
        }
        return result;
    }

    private int tabId(ExtraItem item) {
        return item == null ? -1 : item.type;
    }

    private void showLoginPrompt() {
        refreshView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        noLoginView.setVisibility(View.VISIBLE);
        errorEmptyView.setVisibility(View.GONE);
        specialEmptyView.hideAll();
        loadingView.setVisibility(View.GONE);
    }

    private void showErrorState() {
        refreshView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        noLoginView.setVisibility(View.GONE);
        errorEmptyView.setVisibility(View.VISIBLE);
        specialEmptyView.hideAll();
        loadingView.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        if (adapter.getItemCount() <= 0) {
            refreshView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
            if (sectionId == 517) {
                emptyView.setVisibility(View.GONE);
                specialEmptyView.showRetry();
            } else {
                specialEmptyView.hideAll();
                emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
            }
            noLoginView.setVisibility(View.GONE);
            errorEmptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showNetworkError() {
        if (adapter.getItemCount() <= 0) {
            refreshView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
            if (sectionId == 517) {
                emptyView.setVisibility(View.GONE);
                specialEmptyView.showEmpty(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryLoad();
                    }
                });
            } else {
                specialEmptyView.hideAll();
                emptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryLoad();
                    }
                });
            }
            noLoginView.setVisibility(View.GONE);
            errorEmptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showCountTip(int count) {
        if (count > 0) {
            tipText.setText(getString(StringRes.new_count_tip, count));
        } else {
            tipText.setText(getString(StringRes.no_new_tip));
        }
        tipView.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(MSG_HIDE_TIP, 1500);
    }

    private void showListWithData() {
        refreshView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        noLoginView.setVisibility(View.GONE);
        errorEmptyView.setVisibility(View.GONE);
        specialEmptyView.hideAll();
        loadingView.setVisibility(View.GONE);
    }

    private void showListOnly() {
        refreshView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        noLoginView.setVisibility(View.GONE);
        errorEmptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        refreshView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        noLoginView.setVisibility(View.GONE);
        errorEmptyView.setVisibility(View.GONE);
        specialEmptyView.hideAll();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshBase) {
        StockResult result = pageCache.get(tabId(selectedTab));
        if (result != null) {
            if (sectionId == 517) {
                if (ensurePermission()) {
                    loadItems(result, 1);
                }
            } else {
                loadItems(result, 1);
            }
        } else {
            refreshBase.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        if (v == noLoginView) {
            AppRouter.openLogin(context);
        } else if (v == errorEmptyView) {
            AppRouter.openSearch(context);
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading && !refreshView.isRefreshing()) {
                ExtraItem item = (ExtraItem) v.getTag();
                if (item != null && item != selectedTab) {
                    selectedTab = item;

                    int count = tabLayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        tabLayout.getChildAt(i).setSelected(false);
                    }
                    v.setSelected(true);
                    adapter.setSelectedIndex(tabId(selectedTab));

                    refreshView.setRefreshing();

                    if (sectionId == 20) {
                        TeachStatManager.trackWithParams("", new String[]{item.text});
                    } else if (sectionId == 21) {
                        TeachStatManager.trackWithParams("", new String[]{item.text});
                    }
                }
            }
        }
    };

    public void onResumeRefresh() {
        if (isPageVisible()) {
            reload();
        } else {
            pendingRefresh = true;
        }
    }

    public void refreshWhenAttached() {
        if (isPageVisible()) {
            reload();
        } else {
            pendingRefresh = true;
        }
    }

    public void retryLoad() {
        if (!isPageVisible()) {
            return;
        }
        if (loadFailed) {
            reload();
        }
    }

    private class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(LayoutRes.list_footer, parent, false);
            return new FooterHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FooterHolder(View v) {
            super(v);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            AppRouter.openMarketInfo(v.getContext());
        }
    }
}
