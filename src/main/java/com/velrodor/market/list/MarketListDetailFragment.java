/*
 * Shows one of several server-sorted stock ranking lists, chosen by the list type given to
 * instance. startRefreshData subscribes through a QuoteMonitor whose monitor id is the list type,
 * and stopRefreshData stops that same id. Titles, cell binding and the server sort field are all
 * picked by list type, with ListColumnBinder doing the per-type work. Because sortData is empty,
 * rows stay in the order the server sends, which getSortColumn and mSortType control.
 */
package com.velrodor.market.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodor.base.utils.NetworkUtil;
import com.velrodor.base.utils.ScreenUtils;
import com.velrodor.market.MarketResources;
import com.velrodor.market.l2.fragment.MarketL2BaseFragment;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;

import java.util.List;

public class MarketListDetailFragment extends MarketL2BaseFragment<StockItem> {
    private int mListType;
    private QuoteMonitor mMonitor;

    /**
     * Records whether the network-error toast has already been shown during the current monitoring
     * run.
     */
    private boolean sIsToastNetError;

    /**
     * mSortType is inherited and set to 2 here, so every list type starts with the same direction.
     */
    public static MarketListDetailFragment instance(int type) {
        MarketListDetailFragment fragment = new MarketListDetailFragment();
        fragment.mListType = type;
        fragment.mSortType = 2;
        return fragment;
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        setEnablePullToRefresh(false);
    }

    @Override
    public int getSortType() {
        return mSortType;
    }

    @Override
    public void startRefreshData(int reqId) {
        if (null == mMonitor) {
            mMonitor = new QuoteMonitor(getContext());
        }
        // getSortColumn turns the inherited mSortColumnIndex into the server field for this list
        // type.
        QueryRequest request = new QueryRequest(0, null);
        request.setSortColumn(getSortColumn());
        request.setSortOrder(mSortType);
        request.setCount(200);
        request.setExtendedData(false);
        // Reset on each start, so at most one toast appears per subscription. It appears only when
        // a response fails while no network is available.
        sIsToastNetError = false;
        // mListType doubles as the monitor id, which lets stopRefreshData stop exactly this
        // subscription.
        mMonitor.startMonitorStockList(mListType, request, new ResultCallback() {
            @Override
            public void onResponse(QueryResult result) {
                if (!sIsToastNetError && !result.isSuccessful() && !NetworkUtil.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), MarketResources.StringRes.up_common_network_error_toast, Toast.LENGTH_SHORT).show();
                    sIsToastNetError = true;
                }
                setDataList(result.getStockDataList(), result.isSuccessful());
            }
        });
    }

    @Override
    public void stopRefreshData() {
        if (mMonitor != null) {
            mMonitor.stopMonitor(mListType);
        }
    }

    @Override
    public String[] getListTitles() {
        String[] stringArray = null;
        // Only types 0, 1, 2, 4 and 5 have title arrays. Any other type returns null.
        switch (mListType) {
            case 0:
                stringArray = getResources().getStringArray(MarketResources.ArrayRes.up_market_list_rise_titles);
                break;
            case 1:
                stringArray = getResources().getStringArray(MarketResources.ArrayRes.up_market_list_upspeed_titles);
                break;
            case 2:
                stringArray = getResources().getStringArray(MarketResources.ArrayRes.up_market_list_turnover_titles);
                break;
            case 4:
                stringArray = getResources().getStringArray(MarketResources.ArrayRes.up_market_list_vol_ratio_titles);
                break;
            case 5:
                stringArray = getResources().getStringArray(MarketResources.ArrayRes.up_market_list_deal_titles);
                break;
            default:
                break;
        }
        return stringArray;
    }

    @Override
    public void updateView(View view, int columnId, StockItem data) {
        TextView textView = (TextView) view;
        Context context = getContext();
        // Each list type binds its cells through its own ListColumnBinder method. Other types
        // leave the view unchanged.
        if (mListType == 0) {
            ListColumnBinder.bindRiseColumn(textView, context, columnId, data);
        } else if (mListType == 1) {
            ListColumnBinder.bindUpSpeedColumn(textView, context, columnId, data);
        } else if (mListType == 2) {
            ListColumnBinder.bindTurnoverColumn(textView, context, columnId, data);
        } else if (mListType == 4) {
            ListColumnBinder.bindVolRatioColumn(textView, context, columnId, data);
        } else if (mListType == 5) {
            ListColumnBinder.bindDealColumn(textView, context, columnId, data);
        }
    }

    @Override
    public void updateFixedView(TextView nameView, TextView codeView, StockItem data) {
        codeView.setText(data.code);
        nameView.setText(data.name);
    }

    @Override
    public ViewGroup.LayoutParams getTitleLayoutParams(int columnId) {
        float width = 4;
        if (columnId == 1) {
            width = 3f;
        } else if (columnId == 2) {
            width = 4f;
        } else if (columnId == 3) {
            width = 3.5f;
        } else if (columnId != 0) {
            width = 4.5f;
        }
        width = width / 14.5f * ScreenUtils.getScreenWidth(getContext());
        return new ViewGroup.LayoutParams((int) width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Goes with the empty sortData below: ordering comes only from the sort field and direction
     * sent in startRefreshData.
     */
    @Override
    public boolean sortDataByRefreshData() {
        return true;
    }

    @Override
    public void sortData(List<StockItem> data, int columnId, int sortType) {

    }

    /**
     * Maps the inherited mSortColumnIndex through the binder for this list type. Types other than
     * 0, 1, 2, 4 and 5 give 0.
     */
    public int getSortColumn() {
        int result = 0;
        if (mListType == 0) {
            result = ListColumnBinder.getRiseSortColumn(mSortColumnIndex);
        } else if (mListType == 1) {
            result = ListColumnBinder.getUpSpeedSortColumn(mSortColumnIndex);
        } else if (mListType == 2) {
            result = ListColumnBinder.getTurnoverSortColumn(mSortColumnIndex);
        } else if (mListType == 4) {
            result = ListColumnBinder.getVolRatioSortColumn(mSortColumnIndex);
        } else if (mListType == 5) {
            result = ListColumnBinder.getDealSortColumn(mSortColumnIndex);
        }
        return result;
    }

}
