package com.velrodor.teach.home.fragment;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.base.ui.recyclerview.UPDividerItemDecoration;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.news.fragment.NewsBaseFragment;
import com.velrodor.taf.protocol.STJ.VideoInfo;
import com.velrodor.teach.R;
import com.velrodor.teach.home.data.TeachHomeResponse;
import com.velrodor.teach.home.adapter.TeachHomeVideoAdapter;

import java.util.Arrays;

public class TeachHomeVideoFragment extends NewsBaseFragment implements UPPullToRefreshBase.OnRefreshListener {
    private static final int PAGE_SIZE = 20;

    private UPPullToRefreshRecyclerView mRefreshView;
    private View mLoadingView;
    private UPEmptyView mEmptyView;
    private TeachHomeVideoAdapter mAdapter;

    private int mPageNum = 0;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.teach_home_video_fragment;
    }

    @Override
    public void initView(View rootView) {
        mLoadingView = rootView.findViewById(R.id.teach_video_progress_bar);
        mEmptyView = new UPEmptyView(getContext());

        mRefreshView = (UPPullToRefreshRecyclerView) rootView.findViewById(R.id.teach_video_pull_to_refresh_view);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setEmptyView(mEmptyView);
        mRefreshView.setMode(UPPullToRefreshBase.Mode.DISABLED);

        RecyclerView listView = mRefreshView.getRefreshableView();
        listView.setBackgroundColor(Color.WHITE);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new TeachHomeVideoAdapter();
        listView.setAdapter(mAdapter);
        listView.addItemDecoration(new UPDividerItemDecoration(getContext(), getResources().getDimensionPixelSize(R.dimen.up_base_ui_item_padding_left)));

        showLoadingView();
    }

    @Override
    public void startRefreshData(int pullWay) {
        if (pullWay == 2) {
            getVideoList(true);
        } else if (pullWay == 1) {
            if (mAdapter.getItemCount() == 0) {
                getVideoList(true);
            }
            EventTracker.track("");
        }
    }

    @Override
    public void stopRefreshData() {
        // 无操作
    }

    @Override
    public void onNetworkAvailable() {
        if (mAdapter.getItemCount() == 0) {
            getVideoList(true);
        }
    }

    private void getVideoList(final boolean refresh) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (refresh) {
            mPageNum = 0;
        } else {
            ++mPageNum;
        }
        TeachHomeResponse.requestVideoList(getContext(), mPageNum * PAGE_SIZE, PAGE_SIZE, new TeachHomeResponse.Callback() {
            @Override
            public void onResponse(TeachHomeResponse resp) {
                if (isAdded()) {
                    if (refresh) {
                        if (resp.isSuccessful()) {
                            VideoInfo[] videos = resp.getVideoList();
                            if (videos != null && videos.length > 0) {
                                mAdapter.setVideoList(Arrays.asList(videos));
                            }
                            checkEmptyData();
                        } else {
                            showErrorView();
                        }
                    } else {
                        if (resp.isSuccessful()) {
                            VideoInfo[] videos = resp.getVideoList();
                            if (videos != null && videos.length != 0) {
                                mAdapter.addVideoList(Arrays.asList(videos));
                            } else {
                                Toast.makeText(context, R.string.teach_home_video_data_none, Toast.LENGTH_SHORT).show();
                            }
                            checkEmptyData();
                        } else {
                            Toast.makeText(context, R.string.up_common_network_error_toast, Toast.LENGTH_SHORT).show();
                            mPageNum--;
                        }
                    }

                    if (mRefreshView.isRefreshing()) {
                        mRefreshView.onRefreshComplete();
                    }
                }
            }
        });
    }

    private void checkEmptyData() {
        if (mAdapter.getItemCount() == 0) {
            showEmptyView();
            mRefreshView.setMode(UPPullToRefreshBase.Mode.DISABLED);
        } else {
            showRecyclerView();
            mRefreshView.setMode(UPPullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        getVideoList(false);
    }

    private void showErrorView() {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmptyView.getVisibility() == View.VISIBLE) {
                    showLoadingView();
                    getVideoList(true);
                }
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
