/*
 * Shows one news list type, chosen by the "news_type" argument, in a pull-to-refresh list.
 * initView first shows the rows cached by NewsDbManager. dealQueryNewsDB then starts a network
 * refresh at once if the fragment is active, or defers it through mShouldRefreshData until
 * startRefreshData runs. Pull-down and pull-up both go through getBriefList, whose callback merges
 * banners and news into the adapter, caches up to 20 rows after a pull-down, switches between the
 * loading, empty and error views, and shows a count of new items for 1.5 seconds. A Handler
 * carries the cached result and the timed hide onto the thread that created it.
 */
package com.velrodor.news.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.base.ui.recyclerview.UPDividerItemDecoration;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.news.NewsResources;
import com.velrodor.news.adapter.NewsCommonListAdapter;
import com.velrodor.sdk.news.NewsApi;
import com.velrodor.sdk.news.callback.NewsListCallback;
import com.velrodor.sdk.news.db.NewsDbManager;
import user.UserManager;
import account.UserInfo;

import news.model.NewsItem;
import news.model.NewsPageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 分列表通用页
 */
public class NewsCommonListFragment extends NewsBaseFragment implements Handler.Callback, UPPullToRefreshBase.OnRefreshListener {
    private static final int MSG_HIDE_FLOAT_LAYOUT = 0;
    private static final int MSG_QUERY_NEWS_DB = 1;

    private UPPullToRefreshRecyclerView mRefreshView;
    private TextView mFloatText;
    private View mLoadingView;
    private UPEmptyView mEmptyView;

    /**
     * List type sent to the server, used as the database key and handed to the adapter. It is set
     * in onCreate and setArguments, so it must be known before initView creates the adapter.
     */
    private int mListType = 0;
    private Handler mHandler;
    private NewsCommonListAdapter mAdapter;
    private boolean mAutoRefreshing;
    private boolean mShouldRefreshData;
    private boolean mRequestFailed;
    /**
     * Taken from the last result with data through getNextCursor and sent with later pull
     * requests. It stays "-1" until then, and the network retry always sends "-1".
     */
    private String mBannerVersion = "-1";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mListType = savedInstanceState.getInt("news_type");
        }
    }

    @Override
    public int getFragmentLayoutId() {
        return NewsResources.Layout.up_news_common_list_fragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            // The argument is read when it is set rather than in onCreate, so mListType is filled
            // even before the fragment is created.
            mListType = args.getInt("news_type");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("news_type", mListType);
    }

    @Override
    public void initView(View rootView) {
        mRefreshView = (UPPullToRefreshRecyclerView) rootView.findViewById(NewsResources.Id.up_news_pull_to_refresh_view);
        mFloatText = (TextView) rootView.findViewById(NewsResources.Id.up_news_float_text_tv);
        mLoadingView = rootView.findViewById(NewsResources.Id.up_news_progress_bar);
        Context context = getContext();
        mEmptyView = new UPEmptyView(context);
        mRefreshView.setEmptyView(mEmptyView);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setMode(UPPullToRefreshBase.Mode.BOTH);
        mAdapter = new NewsCommonListAdapter(context, mListType);
        RecyclerView listView = mRefreshView.getRefreshableView();
        listView.setBackgroundColor(Color.WHITE);
        UPDividerItemDecoration dividerItemDecoration = new UPDividerItemDecoration(context, getResources().getDimensionPixelSize(NewsResources.Dimen.up_base_ui_item_padding_left));
        listView.setAdapter(mAdapter);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.addItemDecoration(dividerItemDecoration);
        // The handler must exist before getDataFromDB, because the read callback posts to it. It
        // binds to the thread running initView, so messages are handled there.
        mHandler = new Handler(this);
        getDataFromDB();
        // The loading view can be shown after getDataFromDB because the cached result arrives as a
        // posted message, which is handled only after this method returns.
        showLoadingView();
    }

    @Override
    public void startRefreshData(int refreshType) {
        if (mAdapter != null) {
            mAdapter.onStart();
        }
        if (mShouldRefreshData) {
            mShouldRefreshData = false;
            mAutoRefreshing = true;
            mRefreshView.setRefreshing();
        }
    }

    @Override
    public void stopRefreshData() {
        mAutoRefreshing = false;
        if (mAdapter != null) {
            mAdapter.onStop();
        }
    }

    @Override
    public void onNetworkAvailable() {
        // The loading view replaces the error view only while the empty view is showing; if rows
        // are on screen, the list stays. The retry fetches the newest page with banner version
        // "-1" instead of mBannerVersion.
        if (mRequestFailed && mEmptyView.getVisibility() == View.VISIBLE) {
            showLoadingView();
        }
        if (mRequestFailed) {
            getBriefList(mListType, "-1", 0, 20, "-1");
        }
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        // Pull-down asks for the newest 20 items: lastId "-1", refresh type 0, and the stored
        // banner version.
        getBriefList(mListType, "-1", 0, 20, mBannerVersion);
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        List<NewsItem> list = mAdapter.getNewsListData();
        // Pull-up pages on from the id of the last row shown, with refresh type 1. When the list
        // is empty it sends "-1", so the result replaces the list instead of extending it.
        String lastId = (list != null && !list.isEmpty()) ? list.get(list.size() - 1).newsId : "-1";
        getBriefList(mListType, lastId, 1, 20, mBannerVersion);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE_FLOAT_LAYOUT:
                mFloatText.setVisibility(View.GONE);
                break;
            case MSG_QUERY_NEWS_DB:
                dealQueryNewsDB(msg);
                break;
        }
        // Returns true for every message, unknown codes included.
        return true;
    }

    private void getDataFromDB() {
        NewsDbManager.getInstance(getContext()).readRecord(mListType, new NewsDbManager.ReadRecordListener() {
            @Override
            public void onReadRecord(NewsPageResult result) {
                // The result goes through mHandler so it reaches dealQueryNewsDB on the handler's
                // thread before any view is touched.
                mHandler.obtainMessage(MSG_QUERY_NEWS_DB, result).sendToTarget();
            }
        });
    }

    /**
     * Whether a result replaces or extends the list depends only on lastId being "-1". refreshType
     * decides the no-data toast, the caching, the new-item text, and the mode passed to
     * addNewsListData.
     */
    private void getBriefList(int type, String lastId, final int refreshType, int listSize, String bannerVersion) {
        UserInfo userInfo = UserManager.getUserInfo(getContext());
        // Without a logged-in user, an empty id is sent.
        String uid = userInfo != null ? userInfo.getUserId() : "";
        NewsApi.requestBriefList(getContext(), uid, type, lastId, refreshType, listSize, bannerVersion, new NewsListCallback() {
            @Override
            public void onResult(NewsPageResult result) {
                if (isAdded()) {
                    // Row count before this result is merged. It decides whether the empty view or
                    // the error view should cover the screen.
                    int curDataCount = mAdapter.getItemCount();
                    int newCount = 0;
                    if (result != null && result.isSuccess()) {
                        mRequestFailed = false;
                        // A result counts as data when either its news list or its banner list is
                        // non-empty, so banners alone are enough.
                        if ((result.getNewsList() != null && !result.getNewsList().isEmpty()) || (result.getBannerList() != null && !result.getBannerList().isEmpty())) {
                            showRecyclerView();
                            mBannerVersion = result.getNextCursor();
                            if (result.getBannerList() != null) {
                                mAdapter.setNewsBannerData(result.getBannerList());
                                NewsDbManager.getInstance(getContext()).saveRecord(mListType, result.getBannerList(), true);
                            }
                            List<NewsItem> newsList = result.getNewsList();
                            newCount = newsList == null ? 0 : newsList.size();
                            // New items are those ahead of the current first row in the fresh
                            // list. With current first id "A" and fresh ids [X, Y, A, B], the loop
                            // stops at 2, so 2 are new. If "A" is absent, every fresh item counts,
                            // and with nothing shown yet the whole result counts.
                            if (TextUtils.equals(lastId, "-1")) {
                                List<NewsItem> curNewsList = mAdapter.getNewsListData();
                                if (curNewsList != null && !curNewsList.isEmpty()) {
                                    String curFirstNewsId = curNewsList.get(0).newsId;
                                    if (newsList != null && !newsList.isEmpty()) {
                                        int i;
                                        for (i = 0; i < newsList.size(); i++) {
                                            if (TextUtils.equals(newsList.get(i).newsId, curFirstNewsId)) {
                                                break;
                                            }
                                        }
                                        newCount = i;
                                    } else {
                                        newCount = 0;
                                    }
                                }
                                mAdapter.setNewsListData(newsList);
                            } else {
                                mAdapter.addNewsListData(newsList, refreshType);
                            }
                            // Only type 0 results rewrite the cache, which keeps at most the first
                            // 20 rows: 35 rows saves 20, and 7 rows saves all 7. These rows are
                            // saved with false, while the banners above are saved with true.
                            if (refreshType == 0) {
                                // 缓存列表前20条数据
                                List<NewsItem> list = mAdapter.getNewsListData();
                                if (list != null && !list.isEmpty()) {
                                    int dataSize = list.size() >= 20 ? 20 : list.size();
                                    List<NewsItem> cacheList = new ArrayList<>(dataSize);
                                    for (int i = 0; i < dataSize; i++) {
                                        cacheList.add(list.get(i));
                                    }
                                    NewsDbManager.getInstance(getContext()).saveRecord(mListType, cacheList, false);
                                }
                            }
                        } else {
                            // An empty page from a type 1 request shows a no-data toast. The empty
                            // view covers the screen only if nothing was shown before.
                            if (refreshType == 1) {
                                Toast.makeText(getContext(), getString(NewsResources.StringRes.up_common_none_data_tip), Toast.LENGTH_SHORT).show();
                            }
                            if (curDataCount == 0) {
                                showEmptyView();
                            }
                        }
                        // Every successful type 0 result shows the new-item text, using the "none"
                        // text when newCount is 0.
                        if (refreshType == 0) {
                            showFloatLayout(newCount);
                        }
                    } else {
                        // This flag is what lets onNetworkAvailable and the error button retry.
                        mRequestFailed = true;
                        if (curDataCount == 0) {
                            showErrorView();
                        }
                        Toast.makeText(getContext(), NewsResources.StringRes.up_common_network_error_toast, Toast.LENGTH_SHORT).show();
                    }
                    // While attached, the indicator is closed and the auto-refresh flag cleared on
                    // success and on failure alike.
                    mRefreshView.onRefreshComplete();
                    mAutoRefreshing = false;
                }
            }
        });
    }

    private void showFloatLayout(int count) {
        // Nothing is shown while inactive. Each display queues its own hide message 1500 ms later.
        if (isActive()) {
            if (count > 0) {
                mFloatText.setText(getString(NewsResources.StringRes.up_news_float_text, count));
            } else {
                mFloatText.setText(getString(NewsResources.StringRes.up_news_float_text_none));
            }
            mFloatText.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_FLOAT_LAYOUT, 1500);
        }
    }

    private void dealQueryNewsDB(Message msg) {
        // A null cache result still reaches the refresh step below.
        if (msg.obj != null) {
            NewsPageResult newsResult = (NewsPageResult) msg.obj;
            if ((newsResult.getBannerList() != null && !newsResult.getBannerList().isEmpty())
                    || (newsResult.getNewsList() != null && !newsResult.getNewsList().isEmpty())) {
                showRecyclerView();
                mAdapter.setNewsBannerData(newsResult.getBannerList());
                mAdapter.setNewsListData(newsResult.getNewsList());
            }
        }
        // mAutoRefreshing keeps a second refresh from starting while one runs. When the fragment
        // is not active, the refresh waits for startRefreshData through mShouldRefreshData.
        if (!mAutoRefreshing) {
            if (isActive()) {
                mAutoRefreshing = true;
                mRefreshView.setRefreshing();
            } else {
                mShouldRefreshData = true;
            }
        }
    }

    private void showErrorView() {
        mLoadingView.setVisibility(View.GONE);
        // The retry button calls onNetworkAvailable, which shows the loading view and refetches
        // because mRequestFailed is set.
        mEmptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNetworkAvailable();
            }
        });
    }

    private void showEmptyView() {
        mEmptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        mLoadingView.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void showRecyclerView() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }
}
