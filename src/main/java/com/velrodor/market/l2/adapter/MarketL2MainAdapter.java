/*
 * Expandable list adapter for the Level-2 home page, built from two static tables of string
 * resources: one group title per group and one row of child titles per group. Child ids run on
 * across groups, so each child has one flat id for the whole list, and hasStableIds relies on
 * those tables never changing. Every child shows a lock mark whose visibility follows mIsL2; setL2
 * changes the flag and calls notifyDataSetChanged so the rows redraw their locks.
 */
package com.velrodor.market.l2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velrodor.market.R;

/**
 * L2首页的功能列表：第一组是L2数据页（id 0-5），第二组是L2策略（id 6-9）。
 * 子项的id就是MarketL2MainActivity里选页面用的id；没有L2权限时每项显示锁标记。
 */
public class MarketL2MainAdapter extends BaseExpandableListAdapter {
    /**
     * One title per group; its length is the group count and its order must match the rows of
     * CHILD_TITLES.
     */
    private static final int[] GROUP_TITLES = {
            R.string.up_market_l2_main_group_data,
            R.string.up_market_l2_main_group_strategy
    };
    /**
     * Row i holds the children of group i; the first row has 6 entries and the second 4, which
     * gives the ids 0 to 5 and 6 to 9.
     */
    private static final int[][] CHILD_TITLES = {
            {R.string.up_market_l2_eye_title, R.string.up_market_l2_fund_title, R.string.up_market_l2_light_title,
                    R.string.up_market_l2_tractor_title, R.string.up_market_l2_top_level_title, R.string.up_market_l2_main_force_title},
            {R.string.up_market_l2_dyyh_title, R.string.up_market_l2_dyeh_title, R.string.up_market_l2_hjy_title,
                    R.string.up_market_l2_pks_title}
    };

    private final Context mContext;
    /**
     * True when the user holds the Level-2 right; it only decides whether each child's lock is
     * shown.
     */
    private boolean mIsL2;

    public MarketL2MainAdapter(Context context, boolean isL2) {
        mContext = context;
        mIsL2 = isL2;
    }

    public void setL2(boolean isL2) {
        mIsL2 = isL2;
        // The views already on screen keep their old lock state until the list redraws them, which
        // this call triggers.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return GROUP_TITLES.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groupPosition must be 0 or 1; any other value is outside the table.
        return CHILD_TITLES[groupPosition].length;
    }

    @Override
    public String getGroup(int groupPosition) {
        return mContext.getString(GROUP_TITLES[groupPosition]);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return mContext.getString(CHILD_TITLES[groupPosition][childPosition]);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just their positions, and they stay stable because the group table is
        // fixed.
        return groupPosition;
    }

    /** 数据页在前，策略接着编号：第二组第一项是6。 */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within the group plus the sizes of all earlier groups, for
        // example group 1, child 2 gives 2 + 6 = 8.
        long id = childPosition;
        for (int i = 0; i < groupPosition; i++) {
            id += CHILD_TITLES[i].length;
        }
        return id;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; only its title is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.up_market_l2_main_group_view, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.up_market_l2_main_group_title)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.up_market_l2_main_child_view, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.up_market_l2_main_child_title)).setText(getChild(groupPosition, childPosition));
        // Set on every bind, so a recycled row never keeps the lock state of the row it last
        // showed.
        convertView.findViewById(R.id.up_market_l2_main_child_lock).setVisibility(mIsL2 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Locked children stay clickable; what a click does without the right is left to the page
        // that handles it.
        return true;
    }
}
