/*
 * Hosts the market ranking screen: a vertical strip of tab labels, and a frame that holds one of
 * six list fragments. Clicking a label saves its index in mCurrentPosition, then selectTypeItem
 * restyles all labels and swaps in the fragment at that same index. Only the shown child is set
 * active, and only while this host is active. Refresh calls from outside are forwarded to the
 * current child.
 */
package com.velrodor.market.list;

import android.graphics.Typeface;
import androidx.fragment.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.market.MarketBaseFragment;
import com.velrodor.market.MarketResources;
import com.velrodor.market.l2.fragment.MarketL2BaseFragment;

public class MarketListFragment extends MarketBaseFragment implements View.OnClickListener {

    private LinearLayout mTypeLayout;
    private int mSelectColor;
    private int mNormalColor;
    private float mSelectTextSize;
    private float mNormalTextSize;

    private int mCurrentPosition;

    /**
     * Label i opens mFragments[i], so the title array must list its entries in this order, and it
     * must not have more than six entries.
     */
    private MarketL2BaseFragment[] mFragments = {MarketListDetailFragment.instance(0),
            new MarketInflowListFragment(),
            MarketListDetailFragment.instance(1),
            MarketListDetailFragment.instance(2),
            MarketListDetailFragment.instance(4),
            MarketListDetailFragment.instance(5)};

    @Override
    public int getFragmentLayoutId() {
        return MarketResources.LayoutRes.up_market_list_fragment;
    }

    @Override
    public void initView(View root) {
        // Colors and text sizes must be loaded before initListTypeLayout, which uses the normal
        // color and size for every new label.
        mTypeLayout = (LinearLayout) root.findViewById(MarketResources.IdRes.up_market_list_type_layout);
        mSelectColor = getResources().getColor(MarketResources.ColorRes.up_common_selected_color);
        mNormalColor = getResources().getColor(MarketResources.ColorRes.up_common_secondary_color);
        mSelectTextSize = getResources().getDimensionPixelSize(MarketResources.DimenRes.up_market_activity_action_text_size);
        mNormalTextSize = getResources().getDimensionPixelSize(MarketResources.DimenRes.up_market_stock_trend_tab_title_selected_size);
        initListTypeLayout();
        // mCurrentPosition starts at 0, so the first call highlights the first label and shows the
        // first list.
        selectTypeItem();
    }

    private void initListTypeLayout() {
        int height = getResources().getDimensionPixelSize(MarketResources.DimenRes.up_market_base_item_height);
        String[] titles = getResources().getStringArray(MarketResources.ArrayRes.up_market_list_type_name);
        for (int i = 0; i < titles.length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(params);
            textView.setBackgroundResource(MarketResources.DrawableRes.up_common_item_selector);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(mNormalColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNormalTextSize);
            textView.setText(titles[i]);
            textView.setOnClickListener(this);
            textView.setTag(i);
            mTypeLayout.addView(textView);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer index set in initListTypeLayout. Clicking the label that is
        // already selected does nothing.
        int tag = (int) v.getTag();
        if (mCurrentPosition != tag) {
            mCurrentPosition = tag;
            selectTypeItem();
        }
    }

    /**
     * Every label is restyled, not only the old and new ones, so exactly one is shown as selected.
     */
    private void selectTypeItem() {
        if (mTypeLayout != null) {
            for (int i = 0; i < mTypeLayout.getChildCount(); i++) {
                TextView childView = (TextView) mTypeLayout.getChildAt(i);
                if (i == mCurrentPosition) {
                    childView.setTextColor(mSelectColor);
                    childView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectTextSize);
                    childView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    childView.setTextColor(mNormalColor);
                    childView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNormalTextSize);
                    childView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
        }
        replaceFragment(mCurrentPosition);
    }

    private void replaceFragment(int index) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(MarketResources.IdRes.up_market_list_frame_layout, mFragments[index]);
        transaction.commit();
        for (int i = 0; i < mFragments.length; i++) {
            // Every other child is set inactive, and the shown one is set active only if this host
            // is itself active.
            mFragments[i].setActiveState(i == index && mIsActiveState);
        }
    }

    @Override
    public void startRefreshData(int reqId) {
        // Only the visible child is refreshed.
        mFragments[mCurrentPosition].startRefreshData(reqId);
    }

    @Override
    public void stopRefreshData() {
        // Stopping marks the current child inactive instead of calling its stopRefreshData.
        mFragments[mCurrentPosition].setActiveState(false);
    }
}
