/*
 * Shows a level-2 "tractor" list in which each row carries a price, a change ratio and buy-side
 * and sell-side count, volume and amount figures, filling the hooks of the generic list base
 * class. startRefreshData makes one request of type 1 and passes the returned list and success
 * flag to setDataList. updateView then writes the text of columns 1 to 8, onCreateView gives the
 * buy and sell columns fixed colors, and getTitleLayoutParams sizes each column from the screen
 * width. sortData reorders the list in place on the device, using the column and direction it is
 * given.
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
import com.velrodor.market.MarketResources;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.quote.QueryApi;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.quote.data.TractorItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MarketL2TractorFragment extends MarketL2BaseFragment<TractorItem> {
    @Override
    public void startRefreshData(int reqId) {
        QueryRequest request = new QueryRequest();
        request.setType(1);
        // The callback passes the list together with the success flag, so a failed response also
        // reaches setDataList, with isSuccessful false.
        QueryApi.requestTractorList(getContext(), request, new ResultCallback() {
            @Override
            public void onResponse(QueryResult result) {
                setDataList(result.getTractorDataList(), result.isSuccessful());
            }
        });
    }

    @Override
    public String[] getListTitles() {
        return getResources().getStringArray(MarketResources.ArrayRes.up_market_l2_tractor_list_titles);
    }

    @Override
    public void updateView(View view, int columnId, TractorItem data) {
        // The cast needs onCreateView to produce a TextView for every column, which its own cast
        // to TextView also assumes.
        TextView textView = (TextView) view;
        Context context = getContext();
        // Column 0 is not handled here. Price and change ratio both take their color from
        // changeRatio, so the two cells always share one color.
        if (columnId == 1) {
            textView.setText(NumberFormatter.format(data.nowPrice, 2));
            textView.setTextColor(ColorUtils.getChangeColor(context, data.changeRatio));
        } else if (columnId == 2) {
            textView.setText(NumberFormatter.formatPercent(data.changeRatio, true));
            textView.setTextColor(ColorUtils.getChangeColor(context, data.changeRatio));
        } else if (columnId == 3) {
            // Columns 3 to 8 set only text; their color stays the rise or fall color set once in
            // onCreateView.
            textView.setText(String.valueOf(data.buyInfo.count));
        } else if (columnId == 4) {
            textView.setText(String.valueOf(data.buyInfo.volume));
        } else if (columnId == 5) {
            textView.setText(NumberFormatter.formatWithUnit(data.buyInfo.amount, 1));
        } else if (columnId == 6) {
            textView.setText(String.valueOf(data.sellInfo.count));
        } else if (columnId == 7) {
            textView.setText(String.valueOf(data.sellInfo.volume));
        } else if (columnId == 8) {
            textView.setText(NumberFormatter.formatWithUnit(data.sellInfo.amount, 1));
        }
    }

    @Override
    public void updateFixedView(TextView nameView, TextView codeView, TractorItem data) {
        codeView.setText(data.code);
        nameView.setText(data.name);
    }

    @Override
    public ViewGroup.LayoutParams getTitleLayoutParams(int columnId) {
        // Column widths are relative weights out of 14.5 screen-width units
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
        // Example: on a 1080-pixel-wide screen, column 1 gets 3 / 14.5 * 1080 = 223.4, which the
        // int cast below truncates to 223 pixels.
        width = width / 14.5f * ScreenUtils.getScreenWidth(getContext());
        return new ViewGroup.LayoutParams((int) width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, int columnId) {
        TextView textView = (TextView) super.onCreateView(context, parent, columnId);
        // Buy columns 3 to 5 get the rise color and sell columns 6 to 8 the fall color. Any other
        // column keeps whatever the base view set.
        switch (columnId) {
            case 3:
            case 4:
            case 5:
                textView.setTextColor(ColorUtils.getRiseColor(context));
                break;
            case 6:
            case 7:
            case 8:
                textView.setTextColor(ColorUtils.getFallColor(context));
                break;
        }
        return textView;
    }

    @Override
    public void sortData(List<TractorItem> data, final int columnId, final int sortType) {
        // A null list is left alone. Collections.sort reorders the caller's list in place.
        if (data != null) {
            Collections.sort(data, new Comparator<TractorItem>() {
                @Override
                public int compare(TractorItem data1, TractorItem data2) {
                    // A column outside 1 to 8 leaves result at 0 for every pair, and because
                    // Collections.sort is stable the current order is kept.
                    int result = 0;
                    if (columnId == 1) {
                        result = DateFormatter.compareDoubles(data1.nowPrice, data2.nowPrice);
                    } else if (columnId == 2) {
                        result = DateFormatter.compareDoubles(data1.changeRatio, data2.changeRatio);
                    } else if (columnId == 3) {
                        result = data1.buyInfo.count - data2.buyInfo.count;
                    } else if (columnId == 4) {
                        result = DateFormatter.compareValues(data1.buyInfo.volume, data2.buyInfo.volume);
                    } else if (columnId == 5) {
                        result = DateFormatter.compareDoubles(data1.buyInfo.amount, data2.buyInfo.amount);
                    } else if (columnId == 6) {
                        result = data1.sellInfo.count - data2.sellInfo.count;
                    } else if (columnId == 7) {
                        result = DateFormatter.compareValues(data1.sellInfo.volume, data2.sellInfo.volume);
                    } else if (columnId == 8) {
                        result = DateFormatter.compareDoubles(data1.sellInfo.amount, data2.sellInfo.amount);
                    }
                    // sortType 1 keeps the ascending comparison. Any other value negates it, so
                    // for example 2 gives descending order.
                    return sortType == 1 ? result : -result;
                }
            });
        }
    }
}
