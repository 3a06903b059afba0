/*
 * Shows one of two item lists, chosen by mType (TYPE_ATTACK or TYPE_RETREAT), in the base
 * fragment's sortable table. startRefreshData loads the items for that type with
 * MarketL2DataLoader, fills them with quotes through requestStockHq and hands them to setDataList,
 * which sorts them with sortData and shows them. The type also decides the page title and the
 * colour of columns 3 and 4, and it is kept in the arguments so a re-created instance keeps it.
 */
package com.velrodor.market.l2.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.velrodor.market.l2.model.MarketL2EyeItem;
import com.velrodor.market.l2.MarketL2Quote;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MarketL2EyeFragment extends MarketL2BaseFragment<MarketL2EyeItem> {
    /**
     * Either TYPE_ATTACK or TYPE_RETREAT; set by newInstance and restored from the arguments in
     * onCreate.
     */
    private int mType;

    public static final int TYPE_ATTACK = 0;
    public static final int TYPE_RETREAT = 1;

    public static MarketL2EyeFragment newInstance(int type) {
        MarketL2EyeFragment fragment = new MarketL2EyeFragment();
        // The field is set directly as well, and onCreate uses it as the fallback when arguments
        // are missing.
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
    public ViewGroup.LayoutParams getTitleLayoutParams(int position) {
        float weight;
        switch (position) {
            case 0:
                weight = 4;
                break;
            case 1:
            case 2:
                weight = 3.5f;
                break;
            default:
                weight = 3;
                break;
            case 5:
                weight = 3.5f;
                break;
            case 3:
                weight = 2.5f;
                break;
        }
        final int width = (int) (weight / 13.5f * ScreenUtils.getScreenWidth(getContext()));
        return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public String[] getListTitles() {
        return getResources().getStringArray(R.array.up_market_l2_eye_list_titles);
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent, int position) {
        TextView itemView = (TextView) super.onCreateView(context, parent, position);
        // Columns 3 and 4 get a fixed colour at creation: the rise colour for TYPE_ATTACK, the
        // fall colour otherwise.
        if (position == 3 || position == 4) {
            itemView.setTextColor(mType == TYPE_ATTACK ? ColorUtils.getRiseColor(context) : ColorUtils.getFallColor(context));
        }
        return itemView;
    }

    @Override
    public void updateFixedView(TextView nameView, TextView codeView, MarketL2EyeItem item) {
        nameView.setText(item.name);
        codeView.setText(item.code);
    }

    @Override
    public void updateView(View view, int position, MarketL2EyeItem item) {
        TextView itemView = (TextView) view;
        Context context = getContext();
        switch (position) {
            case 1:
                itemView.setText(NumberFormatter.format(item.nowPrice, item.precise));
                itemView.setTextColor(ColorUtils.getChangeColor(context, item.change));
                break;
            case 2:
                itemView.setText(ChangeColors.formatChangeRatio(item.changeRatio, item.change));
                itemView.setTextColor(ColorUtils.getChangeColor(context, item.change));
                break;
            case 3:
                itemView.setText(String.valueOf(item.count));
                break;
            case 4:
                itemView.setText(NumberFormatter.format(item.volume, 0));
                break;
            case 5:
                // A rate of exactly 0 takes the fall colour; the value is shown with 2 decimals.
                itemView.setTextColor(item.rate > 0.0 ? ColorUtils.getRiseColor(context): ColorUtils.getFallColor(context));
                itemView.setText(NumberFormatter.format(item.rate, 2));
                break;
        }
    }

    @Override
    public void startRefreshData(int level) {
        // mIsRequesting blocks overlapping loads and is cleared only when the quote callback runs.
        if (!mIsRequesting) {
            mIsRequesting = true;
            // Loader type 0 for TYPE_ATTACK, 1 for anything else.
            MarketL2DataLoader.load(getContext(), mType == TYPE_ATTACK ? 0 : 1, new MarketL2DataLoader.LoadCallback() {
                @Override
                public void onLoad(MarketL2Quote quote) {
                    // Passed on as refreshData: after a failed load the held rows stay, and the
                    // error view shows only if there are none.
                    final boolean showLoading = quote.isSuccess();
                    Map<String, MarketL2EyeItem> l2Items = quote.getDataMap();
                    requestStockHq(l2Items, new DataCallback<MarketL2EyeItem>() {
                        @Override
                        public void onDataLoaded(List<MarketL2EyeItem> dataList) {
                            mIsRequesting = false;
                            setDataList(dataList, showLoading);
                        }
                    });
                }
            });
        }
    }

    @Override
    public String getFragmentTitle(Context context) {
        // Returns null for any type other than the two constants.
        return mType == TYPE_ATTACK ? context.getString(R.string.up_market_l2_eye_attack_title): (mType ==  TYPE_RETREAT ? context.getString(R.string.up_market_l2_eye_retreat_title): null);
    }

    @Override
    public void sortData(final List<MarketL2EyeItem> list, final int sortColumn, final int sortOrder) {
        if (list == null) {
            return ;
        }
        Collections.sort(list, new Comparator<MarketL2EyeItem>() {
            @Override
            public int compare(MarketL2EyeItem lhs, MarketL2EyeItem rhs) {
                int result = 0;
                if (sortColumn == 1) {
                    result = DateFormatter.compareDouble(lhs.nowPrice, rhs.nowPrice);
                } else if (sortColumn == 2) {
                    result = DateFormatter.compareDouble(lhs.changeRatio, rhs.changeRatio);
                } else if (sortColumn == 3) {
                    result = DateFormatter.compareInt(lhs.count, rhs.count);
                } else if (sortColumn == 4) {
                    result = DateFormatter.compareDouble(lhs.volume, rhs.volume);
                } else if (sortColumn == 5) {
                    result = DateFormatter.compareDouble(lhs.rate, rhs.rate);
                }
                return sortOrder != 1 ? -result : result;
            }
        });
    }
}
