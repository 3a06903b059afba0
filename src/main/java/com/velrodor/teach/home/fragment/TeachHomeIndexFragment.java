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
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.MarketClient;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.taf.protocol.STJ.AppIndexFixedData;
import com.velrodor.taf.protocol.STJ.AppIndexFlowData;
import com.velrodor.taf.protocol.STJ.AppIndexVideoInfo;
import com.velrodor.teach.R;
import com.velrodor.teach.home.data.TeachHomeResponse;
import com.velrodor.teach.home.data.HomeIndexData;
import com.velrodor.teach.home.adapter.TeachHomeIndexAdapter;

import java.util.List;

public class TeachHomeIndexFragment extends NewsBaseFragment implements UPPullToRefreshBase.OnRefreshListener {
    private static final int FLOW_PAGE_SIZE = 20;
    private UPPullToRefreshRecyclerView mRefreshView;
    private View mLoadingView;
    private UPEmptyView mEmptyView;
    private RecyclerView mListView;
    private TeachHomeIndexAdapter mAdapter;
    private int mPageNum = 0;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.teach_home_index_fragment;
    }

    @Override
    public void initView(View view) {
        final Context context = getContext();
        mLoadingView = view.findViewById(R.id.teach_home_index_progress_bar);
        mEmptyView = new UPEmptyView(context);
        mRefreshView = (UPPullToRefreshRecyclerView) view.findViewById(R.id.teach_home_index_pull_to_refresh_view);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setEmptyView(mEmptyView);
        mRefreshView.setMode(UPPullToRefreshBase.Mode.DISABLED);

        mListView = mRefreshView.getRefreshableView();
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new TeachHomeIndexAdapter(context);
        mListView.setAdapter(mAdapter);
        UPDividerItemDecoration dividerDecoration = new UPDividerItemDecoration(context, getResources().getDimensionPixelSize(R.dimen.up_base_ui_item_padding_left));
        mListView.addItemDecoration(dividerDecoration);

        showLoadingView();
    }

    @Override
    public void startRefreshData(int pullWay) {
        if (pullWay == 2) {
            requestData();
        } else if (pullWay == 1) {
            if (mAdapter.getItemCount() == 0) {
                requestData();
            }
            EventTracker.track("");
        }
    }

    @Override
    public void stopRefreshData() {

    }

    @Override
    public void onNetworkAvailable() {
        if (mAdapter.getItemCount() == 0) {
            requestData();
        }
    }

    public void refreshData() {
        mListView.scrollToPosition(0);
        showLoadingView();
        requestData();
    }

    // Loads the video, fixed and flow sections; checkResult acts once all three have finished.
    private void requestData() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        HomeIndexData.resetRequestState();

        TeachHomeResponse.requestIndexVideo(context, new TeachHomeResponse.Callback() {
            @Override
            public void onResponse(TeachHomeResponse resp) {
                if (isAdded()) {
                    if (resp.isSuccessful()) {
                        AppIndexVideoInfo[] videoInfos = resp.getIndexVideoInfos();
                        HomeIndexData data = null;
                        if (videoInfos != null && videoInfos.length > 0) {
                            data = HomeIndexData.fromVideoInfo(videoInfos[0]);
                        }
                        mAdapter.addSanZhaoData(data);
                        if (data != null) {
                            requestStockData(context);
                        }
                        HomeIndexData.markSucceeded(1);
                    }
                    HomeIndexData.markFinished(1);

                    checkResult();
                }
            }
        });

        TeachHomeResponse.requestFixedData(context, new TeachHomeResponse.Callback() {
            @Override
            public void onResponse(TeachHomeResponse resp) {
                if (isAdded()) {
                    if (resp.isSuccessful()) {
                        AppIndexFixedData[] fixedDatas = resp.getFixedData();
                        List<HomeIndexData> list = null;
                        if (fixedDatas != null && fixedDatas.length > 0) {
                            list = HomeIndexData.fromFixedData(fixedDatas);
                        }
                        mAdapter.addFixedData(list);
                        HomeIndexData.markSucceeded(2);
                    }
                    HomeIndexData.markFinished(2);

                    checkResult();
                }
            }
        });

        mPageNum = 0;
        TeachHomeResponse.requestFlowData(context, mPageNum * FLOW_PAGE_SIZE, FLOW_PAGE_SIZE, new TeachHomeResponse.Callback() {
            @Override
            public void onResponse(TeachHomeResponse resp) {
                if (isAdded()) {
                    if (resp.isSuccessful()) {
                        AppIndexFlowData[] flowDatas = resp.getFlowData();
                        List<HomeIndexData> list = null;
                        if (flowDatas != null && flowDatas.length > 0) {
                            list = HomeIndexData.fromFlowData(flowDatas);
                        }
                        mAdapter.addFlowData(list);
                        HomeIndexData.markSucceeded(4);
                    }
                    HomeIndexData.markFinished(4);

                    checkResult();
                }
            }
        });

    }

    private void requestStockData(Context context) {
        final QueryRequest req = new QueryRequest();
        req.setStockType(10);
        req.setWantNum(1000);
        req.setSortOrder(2);
        req.setDateType(4);

        MarketClient.requestStockList(context, req, new ResultCallback() {
            @Override
            public void onResult(QueryResult resp) {
                if (isAdded() && resp.isSuccessful()) {
                    mAdapter.attachStockData(resp.getDataList());
                }
            }
        });
    }

    private void checkResult() {
        if (HomeIndexData.isAllFinished()) {
            if (mRefreshView.isRefreshing()) {
                mRefreshView.onRefreshComplete();
            }

            if (HomeIndexData.isRequestFailed()) {
                showErrorView();
            } else {
                checkEmptyData();
            }
        }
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
        loadMoreData();
    }

    private void loadMoreData() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        TeachHomeResponse.requestFlowData(context, ++mPageNum * FLOW_PAGE_SIZE, FLOW_PAGE_SIZE, new TeachHomeResponse.Callback() {
            @Override
            public void onResponse(TeachHomeResponse resp) {
                if (isAdded()) {
                    if (resp.isSuccessful()) {
                        AppIndexFlowData[] flowDatas = resp.getFlowData();
                        if (flowDatas != null && flowDatas.length > 0) {
                            List<HomeIndexData> list = HomeIndexData.fromFlowData(flowDatas);
                            mAdapter.appendFlowData(list);
                        } else {
                            Toast.makeText(context, R.string.teach_home_index_data_none, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mPageNum--;
                        Toast.makeText(context, R.string.up_common_network_error_toast, Toast.LENGTH_SHORT).show();
                    }

                    if (mRefreshView.isRefreshing()) {
                        mRefreshView.onRefreshComplete();
                    }
                }
            }
        });

    }

    private void showErrorView() {
        mLoadingView.setVisibility(View.GONE);
        mEmptyView.showWithButton(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmptyView.getVisibility() == View.VISIBLE) {
                    showLoadingView();
                    requestData();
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
