/*
 * Shows a list of strategy-picked stocks for one strategy type, with change ratios, the latest
 * signal and an established or not-established status. The fragment fetches nothing itself.
 * startRefreshData asks the host activity, when it implements RefreshListener, to refresh with
 * this fragment and its type, and stopRefreshData has nothing to cancel. Columns 1 and 2 are
 * two-line cells inflated from a layout, and column 3 is a plain text status. StockQuote.getStatus
 * takes the type both when column 3 is drawn and when it is sorted.
 */
package com.velrodor.market.l2.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.base.utils.ScreenUtils;
import com.velrodor.common.utils.ColorUtils;
import com.velrodor.common.utils.DateFormatter;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.R;
import com.velrodor.market.l2.model.StockQuote;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * L2策略选股。
 */
public class MarketL2StrategyFragment extends MarketL2BaseFragment<StockQuote> {
    /**
     * newInstance stores the title under this key next to the type arguments, so onCreate can
     * restore mTitle on a recreated fragment.
     */
    private static final String ARG_TITLE = "title";
    private int mType;
    private String mTitle;

    public static MarketL2StrategyFragment newInstance(int type, String title) {
        MarketL2StrategyFragment fragment = new MarketL2StrategyFragment();
        fragment.mType = type;
        fragment.mTitle = title;
        Bundle args = typeArguments(type);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = typeArgument(mType);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getString with a default returns the current mTitle when the key is absent.
            mTitle = args.getString(ARG_TITLE, mTitle);
        }
    }

    public int getType() {
        return mType;
    }

    @Override
    public boolean isMaskEnable() {
        return false;
    }

    @Override
    public int getDefaultSortColumnIndex() {
        // Column 1 is the change-ratio column in sortData.
        return 1;
    }

    @Override
    public void startRefreshData(int requestId) {
        // 数据由宿主 Activity 负责刷新
        FragmentActivity activity = getActivity();
        // When the host is not a RefreshListener, a refresh does nothing.
        if (activity != null && (activity instanceof RefreshListener)) {
            ((RefreshListener) activity).onRefresh(this, mType);
        }
    }

    @Override
    public void stopRefreshData() {
    }

    @Override
    public String[] getListTitles() {
        return getResources().getStringArray(R.array.up_market_strategy_list_titles);
    }

    @Override
    public void updateView(View view, int index, StockQuote item) {
        Context context = getContext();
        if (index == 1) {
            TextView titleView = (TextView) view.findViewById(R.id.up_market_l2_strategy_item_title);
            TextView subtitleView = (TextView) view.findViewById(R.id.up_market_l2_strategy_item_subtitle);
            // An extraChangeRatio of exactly -1 means no value and is shown as "--" in the equal
            // colour. Any other value, including 0, is formatted and coloured from that value
            // itself.
            if (item.extraChangeRatio == -1) {
                subtitleView.setText("--");
                subtitleView.setTextColor(ColorUtils.getEqualColor(context));
            } else {
                subtitleView.setText(ChangeColors.formatChangeRatio(item.extraChangeRatio, item.extraChangeRatio));
                subtitleView.setTextColor(ColorUtils.getChangeColor(context, item.extraChangeRatio));
            }
            titleView.setText(ChangeColors.formatChangeRatio(item.changeRatio, item.changeValue));
            titleView.setTextColor(ColorUtils.getChangeColor(context, item.changeValue));
        } else if (index == 2){
            TextView titleView = (TextView) view.findViewById(R.id.up_market_l2_strategy_item_title);
            TextView subtitleView = (TextView) view.findViewById(R.id.up_market_l2_strategy_item_subtitle);
            titleView.setText(item.signalName);
            subtitleView.setText(item.signalTime);
        } else if (index == 3) {
            TextView itemView = (TextView) view;
            // Only status 2 counts as established; any other status shows the not-established text
            // and colour.
            int status = item.getStatus(mType);
            itemView.setTextColor(ContextCompat.getColor(context, (status == 2 ? R.color.up_market_l2_strategy_established_color : R.color.up_market_l2_strategy_not_established_color)));
            itemView.setText(status == 2 ? R.string.up_market_l2_strategy_status_established : R.string.up_market_l2_strategy_status_not_established);
        }
    }

    @Override
    public void updateFixedView(TextView fixedView1, TextView fixedView2, StockQuote item) {
        fixedView1.setText(item.name);
        fixedView2.setText(item.code);
    }

    @Override
    public View onCreateView(Context context, ViewGroup container, int index) {
        View itemView;
        switch (index) {
            case 1:
            case 2:
                // Columns 1 and 2 hold the two-line title and subtitle view that updateView looks
                // up by id. Inflating with attachToRoot false uses the container only for layout
                // params and returns the view unattached.
                itemView = LayoutInflater.from(context).inflate(R.layout.up_market_l2_strategy_item_view, container, false);
                break;
            default:
                itemView = super.onCreateView(context, container, index);
                break;
        }
        return itemView;
    }

    @Override
    public ViewGroup.LayoutParams getTitleLayoutParams(int index) {
        float rate;
        // The widths 1.6 + 1.9 + 1.6 + 1.5 add up to exactly 6.6, so columns 0 to 3 fill the
        // screen width, and any other index gets width 0. On a 1080-pixel screen, index 1 gives
        // 1.9 / 6.6 × 1080 ≈ 310.9, truncated to 310.
        switch (index) {
            case 1:
                rate = 1.9f;
                break;
            case 3:
                rate = 1.5f;
                break;
            case 0:
            case 2:
                rate = 1.6f;
                break;
            default:
                rate = 0f;
                break;
        }

        // 按屏幕宽度的比例计算列宽
        int width = (int) (rate / 6.6f * ScreenUtils.getScreenWidth(getContext()));
        return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public String getFragmentTitle(Context context) {
        return mTitle;
    }

    @Override
    public void sortData(List<StockQuote> list, final int column, final int sort) {
        if (list != null) {
            Collections.sort(list, new Comparator<StockQuote>() {
                @Override
                public int compare(StockQuote lhs, StockQuote rhs) {
                    int result = 0;
                    if (column == 1) {
                        result = DateFormatter.compareDouble(lhs.changeRatio, rhs.changeRatio);
                    } else if (column == 2) {
                        // Signal times compare as strings, so they must be non-null and share one
                        // format to sort in time order.
                        result = lhs.signalTime.compareTo(rhs.signalTime);
                    } else if (column == 3) {
                        // Status depends on mType, so the same rows can sort differently under
                        // different strategy types.
                        result = DateFormatter.compareValue(lhs.getStatus(mType), rhs.getStatus(mType));
                    }
                    // 1 为升序，其余为降序
                    return sort == 1 ? result : -result;
                }
            });
        }
    }

    /**
     * The host activity implements this and does the data loading; onRefresh receives the
     * requesting fragment and its strategy type.
     */
    public interface RefreshListener {
        void onRefresh(MarketL2StrategyFragment fragment, int type);
    }
}
