package com.velrodor.news.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DateFormats;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.base.ui.recyclerview.UPDividerItemDecoration;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.news.R;
import com.velrodor.news.adapter.NewsRecommListAdapter;
import com.velrodor.sdk.news.NewsApi;
import com.velrodor.sdk.news.callback.NewsListCallback;
import com.velrodor.sdk.news.model.NewsItem;
import com.velrodor.sdk.news.model.NewsListResult;
import user.UserManager;
import account.UserInfo;

import java.util.Date;
import java.util.List;

public class NewsRecommendFragment extends NewsBaseFragment implements Handler.Callback, NewsRecommListAdapter.RefreshCallback {

    private static final int REQ_NUM = 10;

    private static final int MSG_HIDE_FLOAT_LAYOUT = 0;
    private static final int MSG_SHOW_FLOAT_LAYOUT = 1;

    private UPPullToRefreshRecyclerView mRefreshView;
    private NewsRecommListAdapter mAdapter;
    private final Handler mHandler = new Handler(this);
    private long mLastShowTimestamp;
    private String mVersion;
    private String mUid;
    private TextView mFloatView;

    private View mLoadingView;
    private UPEmptyView mEmptyView;
    private int mFloatViewMarginTop;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_news_common_list_fragment;
    }

    @Override
    public void initView(View parentView) {
        mLoadingView = parentView.findViewById(R.id.up_news_progress_bar);
        mFloatView = (TextView) parentView.findViewById(R.id.up_news_float_text_tv);

        mEmptyView = new UPEmptyView(getContext());

        mRefreshView = (UPPullToRefreshRecyclerView) parentView.findViewById(R.id.up_news_pull_to_refresh_view);
        mRefreshView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_END);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setEmptyView(mEmptyView);
        RecyclerView recyclerView = mRefreshView.getRefreshableView();
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new UPDividerItemDecoration(getContext(), getResources().getDimensionPixelSize(R.dimen.up_base_ui_item_padding_left)));
        mAdapter = new NewsRecommListAdapter(getContext(), this);
        mAdapter.setUid(getUid());
        recyclerView.setAdapter(mAdapter);
        mFloatViewMarginTop = getResources().getDimensionPixelSize(R.dimen.up_news_float_view_margin_top);

        showLoadingView();
    }

    @Override
    public void startRefreshData(int requestType) {
        boolean refresh = requestType != 1;
        boolean addList = mAdapter.getItemCount() == 0;
        if (requestType == 1) {
            mLastShowTimestamp = System.currentTimeMillis();
            refresh |= addList;
        }
        String uid = getUid();
        if (!uid.equals(mUid)) {
            mVersion = null;
            mAdapter.clear();
            mAdapter.setUid(uid);
            addList = true;
            refresh = true;
        }
        if (refresh) {
            EventTracker.trackRefresh("");
            if (addList) {
                showLoadingView();
            }
            getRecommendList(0, "-1", requestType == 2);
        }
    }

    @Override
    public void stopRefreshData() {
        if (mLastShowTimestamp > 0) {
            long diff = System.currentTimeMillis() - mLastShowTimestamp;
            EventTracker.trackStay("", DateFormats.DATE_FORMAT.format(new Date()), (int) (diff / 1000));
            mLastShowTimestamp = 0;
        }
    }

    @Override
    public void refreshLatestMsg() {
        // 滚动到顶部并下拉刷新列表
        if (mRefreshView.getFirstVisiblePosition() > 3) {
            mRefreshView.getRefreshableView().scrollToPosition(3);
        }
        mRefreshView.getRefreshableView().smoothScrollToPosition(0);
        mRefreshView.getRefreshableView().post(new Runnable() {
            @Override
            public void run() {
                mRefreshView.setMode(UPPullToRefreshBase.Mode.BOTH);
                mRefreshView.setRefreshing();
                mRefreshView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_END);
            }
        });
    }

    @Override
    public void onNetworkAvailable() {
        if (mEmptyView.getVisibility() == View.VISIBLE) {
            showLoadingView();

            getRecommendList(0, "-1", false);
        }
    }

    @NonNull
    private String getUid() {
        UserInfo userInfo = UserManager.getUserInfo(getContext());
        return userInfo != null ? userInfo.getUserId() : "";
    }

    private void getRecommendList(final int loadType, String version, final boolean showErrorToast) {
        final boolean loadMore = loadType != 0;
        final boolean isEmpty = mAdapter.getItemCount() == 0;
        final int requestType = isEmpty && !loadMore ? 1 : loadType;
        mUid = getUid();
        NewsApi.getRecommendNewsList(getContext(), mUid, loadMore ? "1" : "0", requestType, REQ_NUM, version, new NewsListCallback() {
            @Override
            public void onResult(NewsListResult result) {
                if (!isAdded()) {
                    return;
                }
                if (result != null && result.isSuccess()) {
                    List<NewsItem> newsList = result.getList();
                    if (newsList != null && !newsList.isEmpty()) {
                        showRecyclerView();
                        if (mVersion == null || loadMore) {
                            mVersion = result.getVersion();
                        }
                        if (!loadMore) {
                            newsList = removeDuplicateMsg(newsList);
                            showFloatView(newsList.size());
                        }
                        mAdapter.addDataList(newsList, loadMore);
                    } else {
                        if (isEmpty) {
                            showEmptyView();
                        }
                        if (loadMore) {
                            Toast.makeText(getContext(), getString(R.string.up_common_none_data_tip), Toast.LENGTH_SHORT).show();
                        } else {
                            showFloatView(0);
                        }
                    }
                } else {
                    if (isEmpty) {
                        showErrorView();
                    }
                    if (showErrorToast) {
                        Toast.makeText(getContext(), R.string.up_common_network_error_toast, Toast.LENGTH_SHORT).show();
                    }
                }
                mRefreshView.onRefreshComplete();
            }
        });
    }

    private List<NewsItem> removeDuplicateMsg(List<NewsItem> newsList) {
        List<NewsItem> listData = newsList;
        if (mAdapter.getDataList().size() > 0) {
            String id = ((NewsItem) mAdapter.getDataList().get(0)).id;
            int pos = -1;
            for (int i = listData.size() - 1; i >= 0 ; i--) {
                String newId = listData.get(i).id;
                if (id.equals(newId)) {
                    pos = i;
                    break;
                }
            }
            if (pos >= 0) {
                listData = listData.subList(0, pos);
            }
        }
        return listData;
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        getRecommendList(1, mVersion, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_SHOW_FLOAT_LAYOUT) {
            showFloatView();
        } else if (msg.what == MSG_HIDE_FLOAT_LAYOUT) {
            mFloatView.setVisibility(View.GONE);
        }
        return true;
    }

    private void showFloatView(int size) {
        if (isActive()) {
            if (size > 0) {
                mFloatView.setText(getString(R.string.up_news_recommend_float_text, size));
            } else {
                mFloatView.setText(R.string.up_news_float_text_none);
            }
            mFloatView.setVisibility(View.GONE);
            mHandler.removeMessages(MSG_HIDE_FLOAT_LAYOUT);
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_FLOAT_LAYOUT, 1000);
        }
    }

    private void showFloatView() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mFloatView, "Alpha", 0f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mFloatView, "TranslationY", -mFloatViewMarginTop, 0f);
        animatorSet.playTogether(alphaAnimator, animator);
        animatorSet.setDuration(400);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mFloatView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_FLOAT_LAYOUT, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    private void showErrorView() {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefreshData(0);
            }
        });
    }

    private void showEmptyView() {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
    }

    private void showLoadingView() {
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void showRecyclerView() {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }
}
