/*
 * Shows a sortable table of stocks with signal-light alerts in one of two directions, chosen by
 * the type given to newInstance. A refresh asks MarketL2DataLoader for the light list, using
 * request code 4 for TYPE_UP and 5 otherwise. It then passes the list's stocks to requestStockHq
 * for quotes and hands the LightItem list to setDataList, together with the first response's cache
 * flag. Columns 6 to 9 are star-rating cells, and the other columns are text cells from the base
 * class. onCreateView, updateView, sortData and getTitleLayoutParams all branch on the same column
 * index, so they must stay in step.
 */
package com.velrodor.market.l2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.common.utils.DateFormatter;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.R;
import com.velrodor.market.l2.MarketL2DataLoader;
import com.velrodor.market.l2.model.LightItem;
import com.velrodor.market.l2.MarketL2Quote;
import com.velrodor.market.l2.view.StarRatingView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 信号灯信号页面
 */
public class MarketL2LightFragment extends MarketL2BaseFragment<LightItem> {
    public static final int TYPE_UP = 0;
    public static final int TYPE_DOWN = 1;

    /**
     * newInstance sets this field and also stores it in the arguments. onCreate reads it back
     * through typeArgument, because a recreated fragment keeps only its arguments and its field
     * starts at 0, which is TYPE_UP.
     */
    private int mType;

    public static MarketL2LightFragment newInstance(int type) {
        MarketL2LightFragment fragment = new MarketL2LightFragment();
        fragment.mType = type;
        fragment.setArguments(typeArguments(type));
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = typeArgument(mType);
    }

    @Override
    public void startRefreshData(int requestId) {
        // mIsRequesting is cleared only when the quote list arrives in onDataLoaded, so refreshes
        // made during a load are ignored rather than stacked.
        if (!mIsRequesting) {
            mIsRequesting = true;
            MarketL2DataLoader.requestLightData(getContext(), mType == TYPE_UP ? 4 : 5, new MarketL2DataLoader.LoadCallback() {
                @Override
                public void onLoaded(MarketL2Quote quote) {
                    final boolean isCache = quote.isCache();
                    requestStockHq(quote.getLightStocks(), new DataCallback<LightItem>() {
                        @Override
                        public void onDataLoaded(List<LightItem> list) {
                            mIsRequesting = false;
                            setDataList(list, isCache);
                        }
                    });
                }
            });
        }
    }

    @Override
    public String[] getListTitles() {
        return getResources().getStringArray(R.array.up_market_l2_light_list_titles);
    }

    @Override
    public View onCreateView(Context context, ViewGroup container, int index) {
        View itemView;
        switch (index) {
            // Columns 6 to 9 become right-aligned StarRatingView cells with the standard item
            // padding on the right. updateView casts exactly these indexes to StarRatingView, so
            // both index sets must match.
            case 6:
            case 7:
            case 8:
            case 9:
                StarRatingView ratingView = new StarRatingView(context);
                ratingView.setGravity(Gravity.RIGHT);
                int padding = getResources().getDimensionPixelSize(R.dimen.up_market_base_item_padding);
                ratingView.setPadding(0, 0, padding, 0);
                itemView = ratingView;
                break;
            default:
                itemView = super.onCreateView(context, container, index);
                break;
        }
        return itemView;
    }

    @Override
    public void updateView(View view, int index, LightItem item) {
        Context context = getContext();
        // Each branch casts the view to the type onCreateView built for that index: TextView for 1
        // to 5 and StarRatingView for 6 to 9.
        if (index == 1) {
            ((TextView) view).setText(NumberFormatter.format(item.nowPrice, item.precise));
            ((TextView) view).setTextColor(ColorUtils.getChangeColor(context, item.changeValue));
        } else if (index == 2) {
            ((TextView) view).setText(ChangeColors.formatChangeRatio(item.changeRatio, item.changeValue));
            ((TextView) view).setTextColor(ColorUtils.getChangeColor(context, item.changeValue));
        } else if (index == 3) {
            ((TextView) view).setText(item.signalTime);
        } else if (index == 4) {
            int textId;
            if (mType == TYPE_UP) {
                // A warningType of 1 selects the first label of each pair, and any other value
                // selects the second. The pair used depends on the list direction, so the same
                // warningType reads differently in the two lists.
                textId = item.warningType == 1 ? R.string.up_market_l2_light_up_warning : R.string.up_market_l2_light_rocket_warning;
            } else {
                textId = item.warningType == 1 ? R.string.up_market_l2_light_down_warning : R.string.up_market_l2_light_high_down_warning;
            }
            ((TextView) view).setText(textId);
        } else if (index == 5) {
            ((TextView) view).setText(String.valueOf(item.signalCount));
        } else if (index == 6) {
            ((StarRatingView) view).setStarNumber(item.firstStarNumber);
        } else if (index == 7) {
            ((StarRatingView) view).setStarNumber(item.secondStarNumber);
        } else if (index == 8) {
            ((StarRatingView) view).setStarNumber(item.thirdStarNumber);
        } else if (index == 9) {
            ((StarRatingView) view).setStarNumber(item.fourthStarNumber);
        }
    }

    @Override
    public void updateFixedView(TextView fixedView1, TextView fixedView2, LightItem item) {
        fixedView1.setText(item.name);
        fixedView2.setText(item.code);
    }

    @Override
    public void sortData(List<LightItem> list, final int column, final int sort) {
        // A null list is left untouched. The stable sort keeps the current order for equal rows,
        // and for every row when the column is 0 or unmatched, since the result stays 0. For
        // example, with column 5 and sort 1, a signalCount of 2 comes before 5; any other sort
        // value puts 5 first.
        if (list != null) {
            Collections.sort(list, new Comparator<LightItem>() {
                @Override
                public int compare(LightItem lhs, LightItem rhs) {
                    int result = 0;
                    if (column == 1) {
                        result = DateFormatter.compareDouble(lhs.nowPrice, rhs.nowPrice);
                    } else if (column == 2) {
                        result = DateFormatter.compareDouble(lhs.changeRatio, rhs.changeRatio);
                    } else if (column == 3) {
                        // Signal times compare as strings, which matches time order only when
                        // every value shares one fixed-width format. signalTime must be non-null
                        // for this column.
                        result = lhs.signalTime.compareTo(rhs.signalTime);
                    } else if (column == 4) {
                        // Column 4 sorts by the numeric warningType, not by the label text that
                        // updateView shows for it.
                        result = DateFormatter.compareValue(lhs.warningType, rhs.warningType);
                    } else if (column == 5) {
                        result = DateFormatter.compareValue(lhs.signalCount, rhs.signalCount);
                    } else if (column == 6) {
                        result = DateFormatter.compareValue(lhs.firstStarNumber, rhs.firstStarNumber);
                    } else if (column == 7) {
                        result = DateFormatter.compareValue(lhs.secondStarNumber, rhs.secondStarNumber);
                    } else if (column == 8) {
                        result = DateFormatter.compareValue(lhs.thirdStarNumber, rhs.thirdStarNumber);
                    } else if (column == 9) {
                        result = DateFormatter.compareValue(lhs.fourthStarNumber, rhs.fourthStarNumber);
                    }
                    // 1 为升序，其余为降序
                    return sort == 1 ? result : -result;
                }
            });
        }
    }

    @Override
    public String getFragmentTitle(Context context) {
        // Any type other than TYPE_UP or TYPE_DOWN leaves the title null.
        String title = null;
        switch (mType) {
            case TYPE_UP:
                title = context.getString(R.string.up_market_l2_light_up_title);
                break;
            case TYPE_DOWN:
                title = context.getString(R.string.up_market_l2_light_down_title);
                break;
        }
        return title;
    }

    @Override
    public ViewGroup.LayoutParams getTitleLayoutParams(int index) {
        // Rates are shares of a 14-unit screen width. Index 5 and every index past the named
        // cases, including the star columns 6 to 9, get 3.5. On a 1080-pixel screen, index 1 gives
        // 3 / 14 × 1080 ≈ 231.4, truncated to 231, and index 0 gives 4 / 14 × 1080 ≈ 308.6,
        // truncated to 308.
        float rate;
        switch (index) {
            case 1:
                rate = 3f;
                break;
            case 2:
            case 3:
                rate = 3.5f;
                break;
            case 0:
            case 4:
                rate = 4f;
                break;
            case 5:
            default:
                rate = 3.5f;
                break;
        }

        // 按屏幕宽度的比例计算列宽
        int width = (int) (rate / 14f * ScreenUtils.getScreenWidth(getContext()));
        return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
