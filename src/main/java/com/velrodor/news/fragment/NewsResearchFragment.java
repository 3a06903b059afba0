/*
 * Shows a tabbed news list that switches between list types 31, 32 and 33, keeping each type's
 * items in an in-memory map. Loading a type first uses that map, otherwise reads a stored record
 * through NewsDbManager, whose listener posts to mHandler; the handler shows the stored items and
 * then always asks NewsApi for the newest page. Network responses merge into the map, save up to
 * 20 items back to storage on refreshes, and update the adapter only if their type is still the
 * selected tab. Four show methods switch which of the loading, error, empty or list views is
 * visible.
 */
package com.velrodor.news.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息栏目研报页面
 */
public class NewsResearchFragment extends NewsBaseFragment implements Handler.Callback, View.OnClickListener,
        UPPullToRefreshBase.OnRefreshListener {
    /**
     * Message codes handled by handleMessage through mHandler: one hides the float text, the other
     * carries a stored record read for a list type.
     */
    private static final int MSG_HIDE_FLOAT_LAYOUT = 0;
    private static final int MSG_QUERY_NEWS_DB = 1;

    /**
     * Tab list type requested from outside through setResearchType; -1 means none. onCreate or
     * onResume applies it once and resets it to -1.
     */
    private static int sForceShowType = -1;

    private UPPullToRefreshRecyclerView mPullToRefreshRecyclerView;
    private TextView mFloatText;
    private NewsCommonListAdapter mAdapter;

    private Handler mHandler;
    private View mEmptyView;
    private View mLoadingView;

    /**
     * Selected tab's list type; the default 31 matches the first tab in onClick, and the value is
     * saved and restored under "news_type".
     */
    private int mListType = 31;
    /**
     * Cursor sent with pull requests; starts at "-1" and is replaced by the next cursor of each
     * non-empty successful response for the visible tab.
     */
    private String mBannerVersion = "-1";
    private UPEmptyView mErrorView;
    /**
     * Per list type cache filled by both storage reads and network responses; each list is created
     * once per type and then changed in place.
     */
    private Map<Integer, List<NewsItem>> mDataMap = new HashMap<>();
    /**
     * Set when a request for the visible tab fails and cleared on any successful response;
     * onNetworkAvailable retries only while it is set.
     */
    private boolean mRequestFailed;

    /**
     * 设置信息栏目中研报的tab类型
     *
     * @param type tab类型
     */
    public static void setResearchType(int type) {
        sForceShowType = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A restored type takes precedence; a pending sForceShowType is then left untouched
            // here and applied later by onResume.
            mListType = savedInstanceState.getInt("news_type");
        } else if (sForceShowType >= 0) {
            mListType = sForceShowType;
            sForceShowType = -1;
        }
    }

    @Override
    public int getFragmentLayoutId() {
        return NewsResources.Layout.up_news_common_list_fragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("news_type", mListType);
    }

    @Override
    public void initView(View view) {
        mPullToRefreshRecyclerView = (UPPullToRefreshRecyclerView) view.findViewById(NewsResources.Id.up_news_pull_to_refresh_view);
        mFloatText = (TextView) view.findViewById(NewsResources.Id.up_news_float_text_tv);
        mLoadingView = view.findViewById(NewsResources.Id.up_news_progress_bar);
        mErrorView = (UPEmptyView) view.findViewById(NewsResources.Id.up_news_error_view);
        mEmptyView = view.findViewById(NewsResources.Id.up_news_empty_view);

        mErrorView.setButtonClickListener(this);
        mPullToRefreshRecyclerView.setOnRefreshListener(this);

        Context context = getContext();
        // Tab views inside the adapter report clicks to this fragment's onClick, which maps them
        // to list types.
        mAdapter = new NewsCommonListAdapter(context, mListType);
        mAdapter.setTabClickListener(this);

        // BOTH enables pull-down and pull-up, which call onPullDownToRefresh and onPullUpToRefresh
        // respectively.
        mPullToRefreshRecyclerView.setMode(UPPullToRefreshBase.Mode.BOTH);

        RecyclerView recyclerView = mPullToRefreshRecyclerView.getRefreshableView();
        recyclerView.setBackgroundColor(Color.WHITE);
        UPDividerItemDecoration itemDecoration = new UPDividerItemDecoration(context, context.getResources().getDimensionPixelSize(NewsResources.Dimen.up_base_ui_item_padding_left));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(itemDecoration);

        // Storage reads post to this handler, so it runs dealQueryNewsDB on the looper of the
        // thread that called initView.
        mHandler = new Handler(this);

        // The loading view stays until a stored record or network response switches to the list,
        // empty or error view.
        showLoadingView();
        loadDataByListType(mListType);
    }

    @Override
    public void startRefreshData(int refreshType) {
        // Only starts and stops the adapter; data requests come from initView, pulls, tab changes
        // and network recovery.
        if (mAdapter != null) {
            mAdapter.onStart();
        }
    }

    @Override
    public void stopRefreshData() {
        if (mAdapter != null) {
            mAdapter.onStop();
        }
    }

    @Override
    public void onNetworkAvailable() {
        if (mErrorView.getVisibility() == View.VISIBLE) {
            showLoadingView();
        }

        if (mRequestFailed) {
            // Retries the newest page of the current tab with banner version "-1".
            getBriefList(mListType, "-1", 0, 20, "-1");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        forceShowTypeIfNecessary();
    }

    private void forceShowTypeIfNecessary() {
        // Applies a type requested through setResearchType while this fragment already existed,
        // and clears it so it is applied once.
        if (sForceShowType >= 0) {
            changeTab(sForceShowType);
            sForceShowType = -1;
        }
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        // lastId "-1" with loadType 0 requests the newest 20 items, which replace the cached list
        // in onResponse.
        getBriefList(mListType, "-1", 0, 20, mBannerVersion);
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        List<NewsItem> datas = mAdapter.getNewsListData();
        // With an empty list lastId falls back to "-1", so the response takes the replacing branch
        // instead of appending.
        String lastId = datas != null && !datas.isEmpty() ? datas.get(datas.size() - 1).newsId : "-1";
        getBriefList(mListType, lastId, 1, 20, mBannerVersion);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE_FLOAT_LAYOUT:
                mFloatText.setVisibility(View.GONE);
                break;
            case MSG_QUERY_NEWS_DB:
                dealQueryNewsDB(msg.arg1, (NewsPageResult) msg.obj);
                break;
        }
        // Returning true marks every message as handled, including unknown codes.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == NewsResources.Id.up_news_tab_layout1) {
            changeTab(31);

        } else if (v.getId() == NewsResources.Id.up_news_tab_layout2) {
            changeTab(32);

        } else if (v.getId() == NewsResources.Id.up_news_tab_layout3) {
            changeTab(33);

        } else if (v == mErrorView) {
            onNetworkAvailable();
        }
    }

    private void changeTab(int listType) {
        // Switches the adapter before loading so data delivered for this type is shown under the
        // new tab.
        mListType = listType;
        mAdapter.setListType(mListType);
        loadDataByListType(mListType);
    }

    private void loadDataByListType(int listType) {
        List<NewsItem> datas = mDataMap.get(listType);
        // An empty cached list counts as missing, so storage is read again for that type.
        if (datas == null || datas.isEmpty()) {
            getDataFromDB(listType);
        } else {
            mAdapter.setNewsListData(datas);
        }
    }

    private void getDataFromDB(final int listType) {
        NewsDbManager.getInstance(getContext()).readRecord(listType, new NewsDbManager.ReadRecordListener() {
            @Override
            public void onReadRecord(NewsPageResult result) {
                // arg1 carries the list type because the listener receives only the result.
                mHandler.obtainMessage(MSG_QUERY_NEWS_DB, listType, 0, result).sendToTarget();
            }
        });
    }

    /**
     * 获取列表数据
     *
     * @param listType   列表类型
     * @param lastId     最后一条数据id("-1"表示获取最新)
     * @param loadType   0-刷新；1-加载更多
     * @param reqCount   请求数量
     * @param bannerVer  banner版本号
     */
    private void getBriefList(final int listType, final String lastId, final int loadType, int reqCount, String bannerVer) {
        UserInfo user = UserManager.getUser(getContext());
        String uid = user != null ? user.getUid() : "";

        NewsApi.requestBriefList(getContext(), uid, listType, lastId, loadType, reqCount, bannerVer, new NewsListCallback() {
            @Override
            public void onResponse(NewsPageResult result) {
                int listCount = 0;
                // A null result or one not reporting success goes to the failure branch below.
                if (result != null && result.isSuccess()) {
                    mRequestFailed = false;

                    // A success with neither news nor banner items is treated as empty data.
                    if ((result.getNewsList() != null && !result.getNewsList().isEmpty()) || (result.getBannerList() != null && !result.getBannerList().isEmpty())) {
                        List<NewsItem> oldDatas = mDataMap.get(listType);
                        if (oldDatas == null) {
                            oldDatas = new ArrayList<>();
                            mDataMap.put(listType, oldDatas);
                        }

                        List<NewsItem> newDatas = result.getNewsList();
                        if (newDatas != null && !newDatas.isEmpty()) {
                            listCount = newDatas.size();
                            // A refresh from the top replaces the cached list; updateCount counts
                            // new items ahead of the previously first cached item. Example: cached
                            // first id "A" and response ids [X, Y, A, B] give updateCount 2; if
                            // "A" is absent all returned items count as new.
                            if (TextUtils.equals(lastId, "-1")) {
                                int updateCount = listCount;
                                if (!oldDatas.isEmpty()) {
                                    String oldFirstId = oldDatas.get(0).newsId;
                                    for (int i = 0; i < newDatas.size(); i++) {
                                        if (TextUtils.equals(newDatas.get(i).newsId, oldFirstId)) {
                                            updateCount = i;
                                            break;
                                        }
                                    }
                                }
                                oldDatas.clear();
                                oldDatas.addAll(newDatas);
                                listCount = updateCount;
                            } else {
                                // With a lastId other than "-1", loadType 0 prepends and loadType
                                // 1 appends. Example: pull-up with cached [A, B] and response [C,
                                // D] gives [A, B, C, D].
                                if (loadType == 0) {
                                    oldDatas.addAll(0, newDatas);
                                } else {
                                    oldDatas.addAll(newDatas);
                                }
                            }
                        }

                        // Only refreshes persist, and only the first 20 cached items; with 35
                        // cached, indices 0 to 19 are saved, as news records (false) rather than
                        // banners (true).
                        if (loadType == 0 && !oldDatas.isEmpty()) {
                            int size = oldDatas.size() >= 20 ? 20 : oldDatas.size();
                            List<NewsItem> dbDatas = new ArrayList<>(size);
                            for (int i = 0; i < size; i++) {
                                dbDatas.add(oldDatas.get(i));
                            }

                            NewsDbManager.getInstance(getContext()).saveRecord(listType, dbDatas, false);
                        }

                        // The map is updated for every type, but the views only for the tab still
                        // selected when the response arrives.
                        if (mListType == listType) {
                            showRecyclerView();

                            mBannerVersion = result.getNextCursor();
                            if (result.getBannerList() != null) {
                                mAdapter.setNewsBannerData(result.getBannerList());

                                NewsDbManager.getInstance(getContext()).saveRecord(listType, result.getBannerList(), true);
                            }
                            mAdapter.setNewsListData(oldDatas);
                        }

                    } else {
                        if (mListType == listType) {
                            // The no-more-data toast appears only for load-more, and only while
                            // attached so getString can resolve.
                            if (loadType == 1 && isAdded()) {
                                Toast.makeText(getContext(), getString(NewsResources.StringRes.up_common_none_data_tip), Toast.LENGTH_SHORT).show();
                            }

                            // Keeps an already visible list instead of replacing it with the empty
                            // view.
                            if (mPullToRefreshRecyclerView.getVisibility() != View.VISIBLE) {
                                showEmptyView();
                            }
                        }
                    }

                    if (loadType == 0) {
                        // listCount is the new-item count for a top refresh, the returned size
                        // otherwise, and 0 for an empty response.
                        showFloatLayout(listCount);
                    }
                } else {
                    // Failures for a tab no longer selected change no views and leave
                    // mRequestFailed as it was.
                    if (mListType == listType) {
                        mRequestFailed = true;
                        showErrorView();

                        if (getContext() != null) {
                            Toast.makeText(getContext(), NewsResources.StringRes.up_common_network_error_toast, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // 刷新完成
                if (mPullToRefreshRecyclerView.isRefreshing()) {
                    // Reached on success and failure alike, so the pull indicator stops after
                    // every response.
                    mPullToRefreshRecyclerView.onRefreshComplete();
                }
            }
        });
    }

    private void showFloatLayout(int count) {
        // Skips the message when detached, since getString needs an attached fragment.
        if (isAdded()) {
            if (count > 0) {
                mFloatText.setText(getString(NewsResources.StringRes.up_news_float_text, count));
            } else {
                mFloatText.setText(getString(NewsResources.StringRes.up_news_float_text_none));
            }
            mFloatText.setVisibility(View.VISIBLE);
            // Hides the float text 1500 ms later through MSG_HIDE_FLOAT_LAYOUT.
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_FLOAT_LAYOUT, 1500);
        }
    }

    private void dealQueryNewsDB(int listType, NewsPageResult result) {
        if (isAdded()) {
            // Records with banners but no news still switch to the list view and set the banner
            // data.
            if (result != null && ((result.getBannerList() != null && !result.getBannerList().isEmpty()) || (result.getNewsList() != null && !result.getNewsList().isEmpty()))) {
                List<NewsItem> datas = mDataMap.get(listType);
                if (datas == null) {
                    datas = new ArrayList<>();
                    mDataMap.put(listType, datas);
                }

                if (result.getNewsList() != null && !result.getNewsList().isEmpty()) {
                    // Appends stored items to whatever the map already holds for this type.
                    datas.addAll(result.getNewsList());
                }

                if (listType == mListType) {
                    showRecyclerView();

                    mAdapter.setNewsBannerData(result.getBannerList());
                    mAdapter.setNewsListData(datas);
                }
            }
            // Runs after every storage read, even a null or empty one, using the type that was
            // read rather than the selected tab.
            getBriefList(listType, "-1", 0, 20, "-1");
        }
    }

    private void showErrorView() {
        // An error only replaces the loading view; cached items or the empty view stay visible
        // after a failed request.
        if (mEmptyView.getVisibility() != View.VISIBLE && mPullToRefreshRecyclerView.getVisibility() != View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyView() {
        mErrorView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mPullToRefreshRecyclerView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        mErrorView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mPullToRefreshRecyclerView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void showRecyclerView() {
        mErrorView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mPullToRefreshRecyclerView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
    }
}
