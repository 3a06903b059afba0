/*
 * Shows a paged news list for the signed-in user's optional stocks, with three tabs that filter
 * it. Loading has two stages: getNewsIdList asks for the tab's full id list, then getNewsList
 * fetches the news items 20 ids at a time. Each tab's id response is cached in mNewsIdListRspList,
 * and its title is sent back as lastId so an unchanged list can be detected. The show*View helpers
 * switch between login, no-optional, loading, empty/error and list states. A float banner reports
 * how many items are new and is hidden by a delayed Handler message.
 */
package com.velrodor.market.optional.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.base.ui.recyclerview.UPDividerItemDecoration;
import com.velrodor.common.util.Navigator;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.R;
import com.velrodor.market.optional.adapter.MarketOptionalNewsAdapter;
import com.velrodor.sdk.news.NewsApi;
import com.velrodor.sdk.news.callback.NewsIdListCallback;
import com.velrodor.sdk.news.callback.NewsListCallback;
import com.velrodor.sdk.user.OptionalListener;
import user.UserManager;
import com.velrodor.sdk.user.entity.OptionalStock;
import account.UserInfo;

import java.util.List;

import app.user.GroupManager;
import news.model.NewsItem;
import news.model.NewsPageResult;
import news.model.StockResult;

/**
 * 大市场自选栏目下的资讯页面
 */
public class MarketOptionalNewsFragment extends MarketBaseFragment implements Handler.Callback, View.OnClickListener, OptionalListener.OnOptionalDataChangeListener {
    /**
     * Message id whose handling in handleMessage hides the float banner.
     */
    private static final int MSG_SHOW_FLOAT_LAYOUT = 0;

    private View mContentView;
    private UPEmptyView mEmptyView;
    private View mLoadingView;
    private UPEmptyView mLoginView;
    private UPEmptyView mNoOptionalView;
    private UPPullToRefreshRecyclerView mPullToRefreshView;
    private View mFloatContentView;
    private MarketOptionalNewsAdapter mAdapter;
    private Handler mHandler;
    private TextView mFloatText;

    /**
     * Passed unchanged as newsType to both NewsApi calls.
     */
    private int mNewsType = 18;
    /**
     * Tab views keyed by their view id; the capacity of 3 matches the three tabs added in
     * initView.
     */
    private SparseArray<View> mTypeViewList = new SparseArray<>(3);

    /**
     * Id of the selected tab view, which also serves as the tab key for the adapter and the
     * response cache.
     */
    private int mTagTypeId = R.id.up_market_optional_news_type_all;
    /**
     * Last successful id-list response per tab id, stored only after its first page of news has
     * loaded; pull-up paging reads the id list from here.
     */
    private SparseArray<StockResult> mNewsIdListRspList = new SparseArray<>(3);

    // 数据是否改变 (true until the first load)
    private boolean mDataChanged = true;
    // 请求是否失败
    private boolean mRequestFailed;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_market_news_optional_list_fragment;
    }

    @Override
    public void initView(View v) {
        mHandler = new Handler(this);
        mPullToRefreshView = (UPPullToRefreshRecyclerView) v.findViewById(R.id.up_news_pull_to_refresh_view);
        mFloatContentView = v.findViewById(R.id.up_news_update_float_content_view);
        mContentView = v.findViewById(R.id.up_market_news_optional_content);
        mFloatText = (TextView) v.findViewById(R.id.up_news_float_text_tv);
        mLoadingView = v.findViewById(R.id.up_news_progress_bar);
        mEmptyView = (UPEmptyView) v.findViewById(R.id.up_news_empty_view);
        // Lets the pull-to-refresh view use mEmptyView for its empty and error state.
        mPullToRefreshView.setEmptyView(mEmptyView);
        mLoginView = (UPEmptyView) v.findViewById(R.id.up_news_login_layout);
        mLoginView.setButtonClickListener(this);
        mNoOptionalView = (UPEmptyView) v.findViewById(R.id.up_news_no_optional_layout);
        mNoOptionalView.setButtonClickListener(this);

        Context context = getContext();
        mAdapter = new MarketOptionalNewsAdapter(context);
        // BOTH enables pull-down, which re-queries the ids, and pull-up, which loads the next
        // page; this fragment handles both callbacks.
        mPullToRefreshView.setMode(UPPullToRefreshBase.Mode.BOTH);
        RecyclerView recyclerView = mPullToRefreshView.getRefreshableView();
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new UPDividerItemDecoration(context, context.getResources().getDimensionPixelSize(R.dimen.up_base_ui_item_padding_left)));
        mPullToRefreshView.setOnRefreshListener(this);

        // 初始化Tab点击事件
        addTypeView(v, R.id.up_market_optional_news_type_all);
        addTypeView(v, R.id.up_market_optional_news_type_good);
        addTypeView(v, R.id.up_market_optional_news_type_bad);
    }

    private void addTypeView(View v, int id) {
        View view = v.findViewById(id);
        // Only the tab whose id equals mTagTypeId starts selected, so the "all" tab is selected by
        // default.
        view.setSelected(id == mTagTypeId);
        view.setOnClickListener(this);
        mTypeViewList.put(id, view);
    }

    private void refreshOptionalView() {
        // Clearing the cache makes every tab's next request send "-1", so a fresh load is never
        // treated as unchanged.
        mNewsIdListRspList.clear();
        mAdapter.clear();
        mAdapter.setTagTypeId(mTagTypeId);

        UserInfo userInfo = UserManager.getUserInfo(getContext());
        if (userInfo == null) {
            showLoginView();
        } else if (GroupManager.getOptionals(getContext()) == null || GroupManager.getOptionals(getContext()).isEmpty()) {
            showNoOptionalView();
        } else {
            showLoadingView();
            // The first request sends "-1" because there is no cached title to compare against
            // yet.
            getNewsIdList(mTagTypeId, mNewsType, 0, "-1");
        }
    }

    @Override
    public void startRefreshData(int refreshType) {
        // Reloads only when the optional list changed while the fragment was inactive, on the
        // first call (mDataChanged starts true), or after a failed request.
        if (mDataChanged || mRequestFailed) {
            refreshOptionalView();
            mDataChanged = false;
        }
    }

    @Override
    public void stopRefreshData() {

    }

    @Override
    public void onNetworkAvailable() {
        // The loading state replaces the error view only when it is the one showing; a list that
        // is still visible is left in place during the retry.
        if (mRequestFailed && mEmptyView.getVisibility() == View.VISIBLE) {
            showLoadingView();
        }
        if (mRequestFailed) {
            getNewsIdList(mTagTypeId, mNewsType, 0, "-1");
        }
    }

    @Override
    public void onClick(View v) {
        // The login and no-optional views are UPEmptyView buttons registered in initView; any
        // other click comes from a tab.
        if (v == mLoginView) {
            Navigator.openLogin(getContext());
        } else if (mNoOptionalView == v){
            Navigator.openStockSelect(getContext());
        } else if (v.getId() == R.id.up_market_optional_news_type_all || v.getId() == R.id.up_market_optional_news_type_good || v.getId() == R.id.up_market_optional_news_type_bad) {
            if (v.getId() != mTagTypeId) {
                // The old tab is deselected before mTagTypeId changes, because it is looked up by
                // the current id.
                mTypeViewList.get(mTagTypeId).setSelected(false);
                mTypeViewList.get(v.getId()).setSelected(true);
                mTagTypeId = v.getId();
                mAdapter.setTagTypeId(mTagTypeId);
                // The adapter keeps data per tab, so a tab visited before shows its cached items
                // at once while the refresh runs.
                if (mAdapter.getItemCount() > 0) {
                    showRecyclerView();
                }
                StockResult response = mNewsIdListRspList.get(mTagTypeId);
                // The cached title is sent as lastId; if the server returns the same title, the
                // list is kept and only the "nothing new" banner appears.
                getNewsIdList(mTagTypeId, mNewsType, 0, response != null ? response.getTitle() : "-1");
            }
        }
    }

    @Override
    public void onOptionalDataChange(List<OptionalStock> stockList) {
        // While inactive, the change is only recorded; startRefreshData reloads when the fragment
        // becomes active again.
        if (isActive()) {
            refreshOptionalView();
            mDataChanged = false;

        } else {
            mDataChanged = true;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_SHOW_FLOAT_LAYOUT) {
            mFloatContentView.setVisibility(View.GONE);
        }
        // Returns true so the message counts as handled.
        return true;
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        StockResult response = mNewsIdListRspList.get(mTagTypeId);
        getNewsIdList(mTagTypeId, mNewsType, 0, response != null ? response.getTitle() : "-1");
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        StockResult response = mNewsIdListRspList.get(mTagTypeId);
        // Without a cached id list there is nothing to page through, so the pull-up spinner is
        // simply stopped.
        if (response != null) {
            getNewsList(mTagTypeId, mNewsType, response, 1);
        } else {
            refreshView.onRefreshComplete();
        }
    }

    /**
     * type is a tab view id, mapped to the request tag as follows: "all" maps to 0, "good" maps to
     * 2 and "bad" maps to 4. flag and lastId are passed through to NewsApi.getNewsIdList.
     */
    private void getNewsIdList(final int type, final int newsType, int flag, final String lastId) {
        final UserInfo userInfo = UserManager.getUserInfo(getContext());
        // The user may have signed out since the view was built, so the login state is checked
        // again and the refresh spinner is stopped.
        if (userInfo == null) {
            showLoginView();
            mPullToRefreshView.onRefreshComplete();
        } else {
            int tag = 0;
            if (type == R.id.up_market_optional_news_type_good) {
                tag = 2;
            } else if (type == R.id.up_market_optional_news_type_bad) {
                tag = 4;
            }
            NewsApi.getNewsIdList(getContext(), userInfo.getUserId(), newsType, "-1", flag, 500,
                    tag, lastId, new NewsIdListCallback() {
                        @Override
                        public void onResult(StockResult response) {
                            // The callback can arrive after the fragment is detached, when
                            // getContext and the views can no longer be used.
                            if (!isAdded()) {
                                return;
                            }
                            // A response for a tab the user has since left is ignored, but the
                            // spinner below is still stopped.
                            if (mTagTypeId == type) {
                                if (response == null || !response.isSuccess()) {
                                    mRequestFailed = true;
                                    showErrorView();
                                    Toast.makeText(getContext(), R.string.up_common_network_error_toast, Toast.LENGTH_SHORT).show();

                                } else {
                                    mRequestFailed = false;
                                    // The response title works as a list marker: if it equals the
                                    // lastId that was sent, the id list is unchanged, so the
                                    // banner shows its "none" text and no news is refetched.
                                    if (TextUtils.equals(response.getTitle(), lastId)) {
                                        showFloatLayout(0);

                                    } else {
                                        List<String> idList = response.getKeywords();
                                        if (idList == null || idList.isEmpty()) {
                                            // Clears this tab's adapter data so that
                                            // showEmptyView, which acts only on an empty adapter,
                                            // does show.
                                            mAdapter.setNewsListData(null, type);
                                            showEmptyView();

                                        } else {
                                            getNewsList(type, newsType, response, 0);
                                            // Stock info is set at once, while the first page of
                                            // news loads asynchronously.
                                            mAdapter.setStockInfoList(response.getStocks(), type);
                                        }
                                    }
                                }
                            }
                            mPullToRefreshView.onRefreshComplete();
                        }
                    });
        }
    }

    /**
     * loadType 0 loads the first page and replaces the tab's list; loadType 1 appends the next
     * page. Each page has at most 20 ids, taken from the response's keyword list starting at the
     * adapter's current size.
     */
    private void getNewsList(final int type, int newsType, final StockResult response, final int loadType) {
        String[] idArr = new String[0];
        List<String> idList = response.getKeywords();
        int count = idList == null ? 0 : idList.size();
        if (loadType == 0) {
            if (idList != null && !idList.isEmpty()) {
                // For example, with 45 ids the first page takes ids 0 to 19.
                int length = Math.min(idList.size(), 20);
                idArr = new String[length];
                for (int i = 0; i < length; i++) {
                    idArr[i] = idList.get(i);
                }
            }
        } else {
            List<NewsItem> newsList = mAdapter.getNewsListData(type);
            int size = newsList == null ? 0 : newsList.size();
            // Continuing the example, with 20 items loaded min(25, 20) = 20 takes ids 20 to 39.
            // Next time 5 remain, ids 40 to 44. After that size equals count, so idArr stays empty
            // and the "no data" toast is shown.
            if (size < count) {
                int length = Math.min(count - size, 20);
                idArr = new String[length];
                for (int i = size; i < size + length; i++) {
                    idArr[i - size] = idList.get(i);
                }
            }
        }
        if (idArr.length == 0) {
            Toast.makeText(getContext(), getString(R.string.up_market_news_none_data_tip), Toast.LENGTH_SHORT).show();
            mPullToRefreshView.onRefreshComplete();
        } else {
            UserInfo userInfo = UserManager.getUserInfo(getContext());
            // Falls back to an empty user id if the user signed out after the ids were fetched.
            String userId = userInfo != null ? userInfo.getUserId() : "";
            NewsApi.getNewsList(getContext(), userId, newsType, idArr, "-1", new NewsListCallback() {
                @Override
                public void onResult(NewsPageResult newsResponse) {
                    if (!isAdded()) {
                        return;
                    }
                    if (newsResponse == null || !newsResponse.isSuccess()) {
                        showErrorView();

                    } else {
                        if (loadType == 0) {
                            // The id response is cached only when its first page succeeds, so
                            // later pull-ups page through the same id list that page came from.
                            mNewsIdListRspList.put(type, response);
                        }
                        if (newsResponse.getNewsList() == null) {
                            // On a pull-up, a null list means no more items, so a toast is shown;
                            // showEmptyView changes the screen only if the adapter is empty.
                            if (loadType == 1) {
                                Toast.makeText(getContext(), getString(R.string.up_market_news_none_data_tip), Toast.LENGTH_SHORT).show();
                            }
                            showEmptyView();
                        } else {
                            showRecyclerView();
                            List<NewsItem> newList = newsResponse.getNewsList();
                            if (loadType == 0) {
                                // The old list is read before it is replaced so that getNewSize
                                // can count the items ahead of the previous top item.
                                List<NewsItem> oldList = mAdapter.getNewsListData(type);
                                mAdapter.setNewsListData(newList, type);
                                showFloatLayout(getNewSize(newList, oldList));
                            } else {
                                mAdapter.addNewsListData(newList, loadType, type);
                            }
                        }
                    }
                    mPullToRefreshView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Counts items that come before the old first item. For example, with old first id B and new
     * list [A, B, C] it returns 1. If the old list is empty, or B is not in the new list, it
     * returns the new list's size.
     */
    private int getNewSize(List<NewsItem> newList, List<NewsItem> oldList) {
        int size = newList.size();
        if (oldList == null || oldList.isEmpty()) {
            return size;
        }
        String firstId = oldList.get(0).newsId;
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(newList.get(i).newsId, firstId)) {
                return i;
            }
        }
        return size;
    }

    private void showFloatLayout(int count) {
        if (isAdded()) {
            if (count > 0) {
                // A positive count shows the count text; zero, the unchanged-list case and lists
                // with no new top item all show the "none" text.
                mFloatText.setText(getString(R.string.up_market_news_float_text, count));
            } else {
                mFloatText.setText(getString(R.string.up_market_news_float_text_none));
            }
            mFloatContentView.setVisibility(View.VISIBLE);
            // The banner hides itself 1500 ms later through handleMessage.
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_FLOAT_LAYOUT, 1500);
        }
    }

    private void showLoginView() {
        // Clearing the adapter means the error and empty helpers behave as for a first load after
        // the user signs in.
        mAdapter.clear();
        mLoginView.setVisibility(View.VISIBLE);
        mNoOptionalView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
    }

    private void showNoOptionalView() {
        mAdapter.clear();
        mNoOptionalView.setVisibility(View.VISIBLE);
        mLoginView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mContentView.setVisibility(View.GONE);
    }

    private void showErrorView() {
        // Error and empty states replace the screen only when nothing is listed, so a failed
        // refresh keeps the items already shown.
        if (mAdapter.getItemCount() <= 0) {
            mEmptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The retry button reuses the network-available path, which retries only while
                    // mRequestFailed is set.
                    onNetworkAvailable();
                }
            });
            mLoadingView.setVisibility(View.GONE);
            mNoOptionalView.setVisibility(View.GONE);
            mLoginView.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyView() {
        if (mAdapter.getItemCount() <= 0) {
            mContentView.setVisibility(View.VISIBLE);
            mNoOptionalView.setVisibility(View.GONE);
            mLoginView.setVisibility(View.GONE);
            mEmptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
            // The pull-to-refresh view stays visible so the user can pull down to retry from the
            // empty state.
            mPullToRefreshView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void showLoadingView() {
        mContentView.setVisibility(View.VISIBLE);
        mNoOptionalView.setVisibility(View.GONE);
        mLoginView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void showRecyclerView() {
        // Hides every other state and leaves mPullToRefreshView showing its list.
        mContentView.setVisibility(View.VISIBLE);
        mNoOptionalView.setVisibility(View.GONE);
        mLoginView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }
}
