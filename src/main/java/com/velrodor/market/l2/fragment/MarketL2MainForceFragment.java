/*
 * Shows a sortable table of main-force buy and sell statistics per stock. A refresh makes one
 * QueryService.requestL2List call with request type 3 and passes the result's data list and cache
 * flag straight to setDataList. There is no in-flight flag and no second quote request. Columns 3
 * and 4 hold buy count and amount, and columns 5 and 6 hold sell count and amount. onCreateView
 * fixes their colours once, and updateView then sets only their text.
 */
package com.velrodor.market.l2.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.common.utils.DateFormatter;
import com.velrodor.market.R;
import com.velrodor.sdk.market.model.MainForceItem;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.QueryService;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 主力流向页面。
 */
public class MarketL2MainForceFragment extends MarketL2BaseFragment<MainForceItem> {
    @Override
    public void startRefreshData(int requestId) {
        // Every call builds and sends a new request, even while an earlier one is pending, and
        // each result is handed to setDataList when it arrives.
        QueryRequest request = new QueryRequest();
        request.setType(3);
        QueryService.requestL2List(getContext(), request, new ResultCallback() {
            @Override
            public void onResult(QueryResult queryResult) {
                setDataList(queryResult.getDataList(), queryResult.isCache());
            }
        });
    }

    @Override
    public String[] getListTitles() {
        return getResources().getStringArray(R.array.up_market_l2_main_force_list_titles);
    }

    @Override
    public void updateView(View view, int index, MainForceItem item) {
        TextView itemVIew = (TextView) view;
        Context context = getContext();
        if (index == 1) {
            // Price always uses two decimals, whatever the stock. Both price and change ratio take
            // their colour from changeRatio.
            itemVIew.setText(NumberFormatter.format(item.nowPrice, 2));
            itemVIew.setTextColor(ColorUtils.getChangeColor(context, item.changeRatio));
        } else if (index == 2) {
            itemVIew.setText(NumberFormatter.formatPercent(item.changeRatio, true));
            itemVIew.setTextColor(ColorUtils.getChangeColor(context, item.changeRatio));
        } else if (index == 3) {
            // Buy and sell counts and amounts are printed raw with String.valueOf, without the
            // number formatting used for price and ratio.
            itemVIew.setText(String.valueOf(item.buyStats.count));
        } else if (index == 4) {
            itemVIew.setText(String.valueOf(item.buyStats.amount));
        } else if (index == 5) {
            itemVIew.setText(String.valueOf(item.sellStats.count));
        } else if (index == 6) {
            itemVIew.setText(String.valueOf(item.sellStats.amount));
        }
    }

    @Override
    public void updateFixedView(TextView fixedView1, TextView fixedView2, MainForceItem item) {
        fixedView1.setText(item.name);
        fixedView2.setText(item.code);
    }

    @Override
    public ViewGroup.LayoutParams getTitleLayoutParams(int index) {
        // Rates are shares of a 14.5-unit screen width, and index 4 onward gets 4.5. On a
        // 1080-pixel screen, index 4 gives 4.5 / 14.5 × 1080 ≈ 335.2, truncated to 335 pixels.
        float rate;
        switch (index) {
            case 1:
                rate = 3f;
                break;
            case 3:
                rate = 3.5f;
                break;
            case 0:
            case 2:
                rate = 4f;
                break;
            default:
                rate = 4.5f;
                break;
        }

        // 按屏幕宽度的比例计算列宽
        int width = (int) (rate / 14.5f * ScreenUtils.getScreenWidth(getContext()));
        return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(Context context, ViewGroup container, int index) {
        TextView itemView = (TextView) super.onCreateView(context, container, index);
        // Buy columns get the rise colour and sell columns the fall colour. Other indexes keep the
        // base class styling.
        switch (index) {
            case 3:
            case 4:
                itemView.setTextColor(ColorUtils.getRiseColor(context));
                break;
            case 5:
            case 6:
                itemView.setTextColor(ColorUtils.getFallColor(context));
                break;
        }
        return itemView;
    }

    @Override
    public void sortData(List<MainForceItem> list, final int column, final int sort) {
        // A null list is left untouched. The stable sort keeps the current order when the column
        // is 0 or unmatched. Counts are ordered by plain subtraction, and amounts through
        // compareValue.
        if (list != null) {
            Collections.sort(list, new Comparator<MainForceItem>() {
                @Override
                public int compare(MainForceItem lhs, MainForceItem rhs) {
                    int result = 0;
                    if (column == 1) {
                        result = DateFormatter.compareDouble(lhs.nowPrice, rhs.nowPrice);
                    } else if (column == 2) {
                        result = DateFormatter.compareDouble(lhs.changeRatio, rhs.changeRatio);
                    } else if (column == 3) {
                        result = lhs.buyStats.count - rhs.buyStats.count;
                    } else if (column == 4) {
                        result = DateFormatter.compareValue(lhs.buyStats.amount, rhs.buyStats.amount);
                    } else if (column == 5) {
                        result = lhs.sellStats.count - rhs.sellStats.count;
                    } else if (column == 6) {
                        result = DateFormatter.compareValue(lhs.sellStats.amount, rhs.sellStats.amount);
                    }
                    // 1 为升序，其余为降序
                    return sort == 1 ? result : -result;
                }
            });
        }
    }
}
