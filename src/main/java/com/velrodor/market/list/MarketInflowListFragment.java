/*
 * Shows a capital-inflow ranking in which each row has a price, a change, and net-inflow amount
 * and ratio for the main, big, mid and small flows. Sorting is done by the server. sortData turns
 * the tapped column into a server sort field, saves it with the direction in mSortColumn and
 * mSortType, and calls startRefreshData, which subscribes through a QuoteMonitor with those
 * values. onResume also restarts the subscription, and stopRefreshData stops it. The monitor
 * always uses id 0 for both starting and stopping.
 */
package com.velrodor.market.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.market.MarketResources;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.l2.fragment.MarketL2BaseFragment;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.StockItem;
import com.velrodor.sdk.quote.data.InflowItem;

import java.util.List;

public class MarketInflowListFragment extends MarketL2BaseFragment<InflowItem> {
    /**
     * The three defaults agree with one another: column 2, which getDefaultSortColumnIndex also
     * returns, maps to server field 100 in sortData. Order 2 is sent as the initial direction.
     */
    private int mSortType = 2;
    private int mSortColumn = 100;
    private int mCurrentColumn = 2;

    /**
     * Created on the first startRefreshData and reused afterwards, so later calls restart
     * monitoring on the same object.
     */
    private QuoteMonitor mMonitor;

    @Override
    public void onResume() {
        super.onResume();
        // Each resume subscribes again with the current mSortColumn and mSortType, so a sort
        // chosen earlier is kept.
        startRefreshData(0);
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        setEnablePullToRefresh(false);
    }

    @Override
    public void startRefreshData(int reqId) {
        if (null == mMonitor) {
            mMonitor = new QuoteMonitor(getContext());
        }
        QueryRequest request = new QueryRequest();
        request.setSortColumn(mSortColumn);
        request.setSortOrder(mSortType);
        // Asks for at most 200 rows, already sorted by the server, with extended data turned on.
        request.setCount(200);
        request.setExtendedData(true);
        // Monitor id 0 must match the id that stopRefreshData passes to stopMonitor.
        mMonitor.startMonitorInflowList(0, request, new ResultCallback() {
            @Override
            public void onResponse(QueryResult result) {
                setDataList(result.getInflowDataList(), result.isSuccessful());
            }
        });
    }

    @Override
    public int getDefaultSortColumnIndex() {
        return 2;
    }

    @Override
    public void stopRefreshData() {
        // mMonitor is only created in startRefreshData, so it may still be null here.
        if (null != mMonitor) {
            mMonitor.stopMonitor(0);
        }
    }

    @Override
    public String[] getListTitles() {
        return getResources().getStringArray(MarketResources.ArrayRes.up_market_list_inflow_titles);
    }

    @Override
    public void updateView(View view, int columnId, InflowItem data) {
        TextView textView = (TextView) view;
        Context context = getContext();
        // Columns 2, 5, 7 and 9 show net-inflow amounts, and 4, 6, 8 and 10 show net ratios, for
        // the main, big, mid and small flows in that order. Column 3 shows the combined change
        // text. Column 0 and any other id leave the view untouched.
        switch (columnId) {
            case 1:
                textView.setText(NumberFormatter.format(data.nowPrice, 2));
                textView.setTextColor(ColorUtils.getChangeColor(context, data.change));
                break;
            case 2:
                setMainNetInText(textView, data.mainFlow.netIn);
                break;
            case 3:
                textView.setText(ChangeColors.formatChangeText(data.change, data.changeRatio));
                textView.setTextColor(ColorUtils.getChangeColor(getContext(), data.changeRatio));
                break;
            case 4:
                setMainNetRatio(textView, data.mainFlow.netRatio);
                break;
            case 5:
                setMainNetInText(textView, data.bigFlow.netIn);
                break;
            case 6:
                setMainNetRatio(textView, data.bigFlow.netRatio);
                break;
            case 7:
                setMainNetInText(textView, data.midFlow.netIn);
                break;
            case 8:
                setMainNetRatio(textView, data.midFlow.netRatio);
                break;
            case 9:
                setMainNetInText(textView, data.smallFlow.netIn);
                break;
            case 10:
                setMainNetRatio(textView, data.smallFlow.netRatio);
                break;
            default:
                break;
        }
    }

    /**
     * Color and text both come from the same value, so a cell's color follows the value shown in
     * that cell.
     */
    private void setMainNetInText(TextView textView, double amount) {
        textView.setTextColor(ColorUtils.getChangeColor(getContext(), amount));
        textView.setText(NumberFormatter.formatAmount(amount));
    }

    private void setMainNetRatio(TextView textView, double ratio) {
        textView.setTextColor(ColorUtils.getChangeColor(getContext(), ratio));
        textView.setText(NumberFormatter.formatPercent(ratio, true));
    }

    @Override
    public void updateFixedView(TextView nameView, TextView codeView, InflowItem data) {
        codeView.setText(data.code);
        nameView.setText(data.name);
    }

    /**
     * Only setCode and code are copied into item. Every other field of item is left as it was.
     */
    @Override
    public void updateMarketData(InflowItem data, StockItem item) {
        item.setCode = data.setCode;
        item.code = data.code;
    }

    @Override
    public ViewGroup.LayoutParams getTitleLayoutParams(int columnId) {
        // Columns 2, 5, 7 and 9 get 4.5, columns 1 and 3 get 3.5, and the rest get 4. Example: on
        // a 1080-pixel screen, 4.5 / 15.5 * 1080 = 313.5, which becomes 313 pixels.
        float width = 4;
        if (columnId == 1) {
            width = 3.5f;
        } else if (columnId == 2) {
            width = 4.5f;
        } else if (columnId == 3) {
            width = 3.5f;
        } else if (columnId == 5) {
            width = 4.5f;
        } else if (columnId == 7) {
            width = 4.5f;
        } else if (columnId == 9) {
            width = 4.5f;
        }
        width = width / 15.5f * ScreenUtils.getScreenWidth(getContext());
        return new ViewGroup.LayoutParams((int) width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, int columnId) {
        return super.onCreateView(context, parent, columnId);
    }

    @Override
    public void sortData(List<InflowItem> data, int columnId, int sortType) {
        // If neither column nor direction has changed, the call does nothing. The data list passed
        // in is never reordered here.
        if (mCurrentColumn != columnId || mSortType != sortType) {
            mCurrentColumn = columnId;
            mSortType = sortType;
            // Sorting is done by the server: map the column to its sort field and reload
            switch (columnId) {
                case 1:
                    mSortColumn = 6;
                    break;
                case 2:
                    mSortColumn = 100;
                    break;
                case 3:
                    mSortColumn = 1;
                    break;
                case 4:
                    mSortColumn = 101;
                    break;
                case 5:
                    mSortColumn = 102;
                    break;
                case 6:
                    mSortColumn = 103;
                    break;
                case 7:
                    mSortColumn = 104;
                    break;
                case 8:
                    mSortColumn = 105;
                    break;
                case 9:
                    mSortColumn = 106;
                    break;
                case 10:
                    mSortColumn = 107;
                    break;
                default:
                    // Unknown columns fall back to field 100, the same field as column 2 and the
                    // initial default.
                    mSortColumn = 100;
                    break;
            }
            // Reloads instead of sorting locally. The new request reads the mSortColumn and
            // mSortType just stored.
            startRefreshData(0);
        }
    }

}
