package com.velrodor.news.fragment;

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
import com.velrodor.news.R;
import com.velrodor.news.adapter.NewsNoticeAdapter;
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
 * 新闻列表子页面Fragment
 */
public class NewsNoticeFragment extends NewsBaseFragment implements Handler.Callback, View.OnClickListener,
        UPPullToRefreshBase.OnRefreshListener {

    /**
     * Handler消息类型
     */
    private static final int MSG_SHOW_FLOAT_LAYOUT = 0;
    private static final int MSG_QUERY_NEWS_DB = 1;

    private int mListType = 0;
    private UPPullToRefreshRecyclerView mPullToRefreshView;
    private TextView mFloatText;
    private View mLoadingView;
    private View mErrorView;
    private View mEmptyView;

    private NewsNoticeAdapter mAdapter;
    private Handler mHandler;
    private boolean mRequestFailed;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mListType = savedInstanceState.getInt("news_type");
        }
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.up_news_common_list_fragment;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        if (args != null) {
            mListType = args.getInt("news_type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("news_type", mListType);
    }

    @Override
    public void initView(View parentView) {
        mPullToRefreshView = (UPPullToRefreshRecyclerView) parentView.findViewById(R.id.up_news_pull_to_refresh_view);
        mFloatText = (TextView) parentView.findViewById(R.id.up_news_float_text_tv);
        mLoadingView = parentView.findViewById(R.id.up_news_progress_bar);
        mErrorView = parentView.findViewById(R.id.up_news_error_view);
        mEmptyView = parentView.findViewById(R.id.up_news_empty_view);

        mErrorView.setOnClickListener(this);
        mPullToRefreshView.setOnRefreshListener(this);

        mAdapter = new NewsNoticeAdapter(getContext(), mListType);

        mPullToRefreshView.setMode(UPPullToRefreshBase.Mode.BOTH);
        RecyclerView recyclerView = mPullToRefreshView.getRefreshableView();
        UPDividerItemDecoration dividerItem = new UPDividerItemDecoration(getContext());
        dividerItem.setDividerColor(getResources().getColor(R.color.up_base_ui_divider_color));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(dividerItem);

        mHandler = new Handler(this);

        showLoadingView();

        getDataFromDB();
    }

    @Override
    public void startRefreshData(int requestType) {
    }

    @Override
    public void stopRefreshData() {
    }

    @Override
    public void onNetworkAvailable() {
        if (mErrorView.getVisibility() == View.VISIBLE) {
            showLoadingView();
        }

        if (mRequestFailed) {
            String lastId = "-1";
            getBriefList(mListType, lastId, 0, 20, "-1");
        }
    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        List<NewsItem> newsItems = mAdapter.getNewsListData();
        String lastId = newsItems != null && !newsItems.isEmpty() ? newsItems.get(0).newsId : "-1";
        getBriefList(mListType, lastId, 0, 20, "-1");
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        List<NewsItem> newsItems = mAdapter.getNewsListData();
        String lastId = newsItems != null && !newsItems.isEmpty() ? newsItems.get(newsItems.size() - 1).newsId : "-1";
        getBriefList(mListType, lastId, 1, 20, "-1");
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_FLOAT_LAYOUT:
                mFloatText.setVisibility(View.GONE);
                break;
            case MSG_QUERY_NEWS_DB:
                dealQueryNewsDB(msg);
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == mErrorView) {
            onNetworkAvailable();
        }
    }

    private void getDataFromDB() {
        NewsDbManager.getInstance(getContext()).readRecord(mListType, new NewsDbManager.ReadRecordListener() {
            @Override
            public void onReadRecord(NewsPageResult result) {
                mHandler.obtainMessage(MSG_QUERY_NEWS_DB, result).sendToTarget();
            }
        });
    }

    private void getBriefList(int listType, final String lastId, final int type, int limit, String version) {
        UserInfo userInfo = UserManager.getUserInfo(getContext());
        String uid = userInfo != null ? userInfo.getUserId() : "";
        NewsApi.requestBriefList(getContext(), uid, listType, lastId, type, limit, version, new NewsListCallback() {
            @Override
            public void onResult(NewsPageResult result) {

                int newsSize = 0;
                if (result != null && result.isSuccess()) {
                    mRequestFailed = false;
                    if (result.getNewsList() != null && !result.getNewsList().isEmpty()) {
                        showRecyclerView();

                        List<NewsItem> gatherList = result.getNewsList();

                        if (TextUtils.equals(lastId, "-1")) {
                            List<NewsItem> newsItems = mAdapter.getNewsListData();
                            if (newsItems != null && !newsItems.isEmpty()) {
                                int i = 0;
                                boolean unFind = true;
                                String lastTempId = newsItems.get(0).newsId;
                                if (gatherList != null && !gatherList.isEmpty()) {
                                    for (i = 0; i < gatherList.size(); ++i) {
                                        if (TextUtils.equals(gatherList.get(i).newsId, lastTempId)) {
                                            newsSize = i;
                                            unFind = false;
                                            break;
                                        }
                                    }
                                    if (unFind) {
                                        newsSize = 0;
                                    }
                                }
                            }
                            mAdapter.setNewsListData(gatherList);
                        } else {
                            newsSize = gatherList == null ? 0: gatherList.size();
                            mAdapter.addNewsListData(gatherList, type);
                        }

                        if (type == 0) {
                            List<NewsItem> newsItems = mAdapter.getNewsListData();
                            if (newsItems != null && !newsItems.isEmpty()) {
                                int saveSize = newsItems.size() >= 20 ? 20 : newsItems.size();
                                List<NewsItem> saveList = new ArrayList<>(saveSize);
                                for (int i = 0; i < saveSize; ++i) {
                                    saveList.add(newsItems.get(i));
                                }
                                NewsDbManager.getInstance(getContext()).saveRecord(mListType, saveList, false);
                            }
                        }
                    } else {
                        if (type == 1 && isAdded()) {
                            Toast.makeText(getContext(),
                                    getString(R.string.up_common_none_data_tip),  Toast.LENGTH_SHORT).show();
                        }
                        if (mPullToRefreshView.getVisibility() != View.VISIBLE) {
                            showEmptyView();
                        }
                    }

                    if (type == 0) {
                        showFloatLayout(newsSize);
                    }
                } else {
                    mRequestFailed = true;
                    showErrorView();
                }

                if (mPullToRefreshView.isRefreshing()) {
                    mPullToRefreshView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 显示顶部刷新提示的浮层，一段时间后自动隐藏
     *
     * @param size 刷新了多少条
     */
    private void showFloatLayout(int size) {
        if (isAdded()) {
            if (size > 0) {
                mFloatText.setText(getString(R.string.up_news_float_text, size));
            } else {
                mFloatText.setText(getString(R.string.up_news_float_text_none));
            }

            mFloatText.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_FLOAT_LAYOUT,1500);
        }
    }

    private void dealQueryNewsDB(Message msg) {
        if (msg.obj != null) {
            NewsPageResult result = (NewsPageResult) msg.obj;
            if (result.getNewsList() != null && !result.getNewsList().isEmpty()) {
                showRecyclerView();
                mAdapter.setNewsListData(result.getNewsList());
            }
        }

        String lastId = "-1";
        getBriefList(mListType, lastId, 0, 20, "-1");
    }

    private void showErrorView() {
        if (mEmptyView.getVisibility() == View.VISIBLE || mPullToRefreshView.getVisibility() == View.VISIBLE) {
            return;
        }
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        mErrorView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mPullToRefreshView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    private void showLoadingView() {
        mErrorView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mPullToRefreshView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    private void showRecyclerView() {
        mErrorView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mPullToRefreshView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
    }
}
