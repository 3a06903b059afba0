/*
 * Shows a sortable table of fund stocks in one of two list kinds, chosen by the type given to
 * newInstance. A refresh first asks MarketL2DataLoader for that kind's fund list. It then passes
 * the list's stocks to requestStockHq for quotes and hands the FundItem list to setDataList,
 * together with the cache flag of the first response. The base class drives the table through the
 * overridden hooks, each keyed by the same column index: header titles and widths, cell creation
 * and filling, the fixed name and code pair, and sorting.
 */
package com.velrodor.market.l2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.common.utils.DateFormatter;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.R;
import com.velrodor.market.l2.MarketL2DataLoader;
import com.velrodor.market.l2.model.FundItem;
import com.velrodor.market.l2.MarketL2Quote;
import com.velrodor.base.utils.ScreenUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 基金动向页面。
 */
public class MarketL2FundFragment extends MarketL2BaseFragment<FundItem> {
    public static final int TYPE_GOLD = 0;   // 金牌基金
    public static final int TYPE_DIE = 1;    // 大跌基金

    /**
     * newInstance sets this field and also stores it in the arguments, because a fragment the
     * framework recreates keeps its arguments but not its fields.
     */
    private int mType;

    public static MarketL2FundFragment newInstance(int type) {
        MarketL2FundFragment fragment = new MarketL2FundFragment();
        fragment.mType = type;
        fragment.setArguments(typeArguments(type));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once the arguments are attached, so the type is read again through typeArgument
        // even on a rebuilt instance, whose field starts at 0 (TYPE_GOLD).
        mType = typeArgument(mType);
    }

    @Override
    public ViewGroup.LayoutParams getTitleLayoutParams(int index) {
        // Rates are shares of a 14.5-unit screen width. Columns 0 to 5 add up to 21.5 units, so
        // together they span about 1.48 screen widths.
        float rate;
        switch (index) {
            case 1:
                rate = 3f;
                break;
            case 2:
                rate = 3.5f;
                break;
            case 0:
            case 3:
                rate = 4f;
                break;
            case 4:
            case 5:
                rate = 3.5f;
                break;
            default:
                rate = 3f;
                break;
        }

        // 按屏幕宽度的比例计算列宽
        int width = (int) (rate / 14.5f * ScreenUtils.getScreenWidth(getContext()));
        // Example on a 1080-pixel-wide screen: index 0 gives 4 / 14.5 × 1080 ≈ 297.9, truncated to
        // 297 pixels, and index 1 gives 3 / 14.5 × 1080 ≈ 223.4, truncated to 223.
        return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(Context context, ViewGroup container, int index) {
        TextView itemView = (TextView) super.onCreateView(context, container, index);
        // Columns 4 and 5 get the rise colour once, at creation. updateView only sets their text,
        // so the colour never follows the value.
        if (index == 4 || index == 5) {
            itemView.setTextColor(ColorUtils.getRiseColor(context));
        }
        return itemView;
    }

    @Override
    public void startRefreshData(int requestId) {
        // The flag is cleared only in onDataLoaded, so refresh calls made while a load is in
        // flight are dropped.
        if (!mIsRequesting) {
            // Loader tab 2 serves TYPE_GOLD, and any other type requests tab 3.
            int tab = mType == TYPE_GOLD ? 2 : 3;
            mIsRequesting = true;
            MarketL2DataLoader.requestFundData(getContext(), tab, new MarketL2DataLoader.LoadCallback() {
                @Override
                public void onLoaded(MarketL2Quote quote) {
                    final boolean isCache = quote.isCache();
                    requestStockHq(quote.getFundStocks(), new DataCallback<FundItem>() {
                        @Override
                        public void onDataLoaded(List<FundItem> list) {
                            mIsRequesting = false;
                            setDataList(list, isCache);
                        }
                    });
                }
            });
        }
    }

    @Override
    public String getFragmentTitle(Context context) {
        // Any type other than TYPE_GOLD or TYPE_DIE leaves the title null.
        String title = null;
        switch (mType) {
            case TYPE_GOLD:
                title = context.getString(R.string.up_market_l2_fund_gold_title);
                break;
            case TYPE_DIE:
                title = context.getString(R.string.up_market_l2_fund_die_title);
                break;
        }
        return title;
    }

    @Override
    public String[] getListTitles() {
        return getResources().getStringArray(R.array.up_market_l2_fund_list_titles);
    }

    @Override
    public void updateView(View view, int index, FundItem item) {
        TextView itemView = (TextView) view;
        Context context = getContext();
        if (index == 1) {
            itemView.setText(NumberFormatter.format(item.nowPrice, item.precise));
            itemView.setTextColor(ColorUtils.getChangeColor(context, item.changeValue));
        } else if (index == 2) {
            itemView.setText(ChangeColors.formatChangeRatio(item.changeRatio, item.changeValue));
            itemView.setTextColor(ColorUtils.getChangeColor(context, item.changeValue));
        } else if (index == 3) {
            // Only a strictly positive net amount is drawn in the rise colour; zero and negative
            // amounts both get the fall colour.
            itemView.setTextColor(item.netAmount > 0 ? ColorUtils.getRiseColor(context) : ColorUtils.getFallColor(context));
            itemView.setText(NumberFormatter.formatAmount(item.netAmount, 1));
        } else if (index == 4) {
            itemView.setText(NumberFormatter.format(item.firstRatio, 2).concat("%"));
        } else if (index == 5) {
            itemView.setText(NumberFormatter.format(item.secondRatio, 2).concat("%"));
        }
    }

    @Override
    public void updateFixedView(TextView fixedView1, TextView fixedView2, FundItem item) {
        fixedView1.setText(item.name);
        fixedView2.setText(item.code);
    }

    @Override
    public void sortData(List<FundItem> list, final int column, final int sort) {
        // A null list is left untouched. Collections.sort is stable, so rows that compare equal
        // keep their current order. The same holds for every row when the column is 0 or
        // unmatched, because the result then stays 0.
        if (list != null) {
            Collections.sort(list, new Comparator<FundItem>() {
                @Override
                public int compare(FundItem lhs, FundItem rhs) {
                    int result = 0;
                    if (column == 1) {
                        result = DateFormatter.compareDouble(lhs.nowPrice, rhs.nowPrice);
                    } else if (column == 2) {
                        result = DateFormatter.compareDouble(lhs.changeRatio, rhs.changeRatio);
                    } else if (column == 3) {
                        result = DateFormatter.compareDouble(lhs.netAmount, rhs.netAmount);
                    } else if (column == 4) {
                        result = DateFormatter.compareDouble(lhs.firstRatio, rhs.firstRatio);
                    } else if (column == 5) {
                        result = DateFormatter.compareDouble(lhs.secondRatio, rhs.secondRatio);
                    }
                    // 1 为升序，其余为降序
                    return sort == 1 ? result : -result;
                }
            });
        }
    }
}
