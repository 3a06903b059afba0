/*
 * Shows a header view followed by the MineItem rows of the user's personal page, where adapter
 * position p maps to mDataList index p - 1. Items are hidden rather than removed: login state
 * flips the visible flag of items with id 3 and 4, and a hidden row is bound as GONE with zero
 * height. The UserItemDecoration added in the constructor reads the same list through its
 * callback. It draws thin dividers inside a group and wider gaps between groups. Setters find an
 * item by its id, change it in place, and refresh that row or the whole list.
 */
package com.velrodor.user.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.base.ui.image.ImageLoader;
import user.UserManager;
import com.velrodor.user.R;
import com.velrodor.user.order.MineItem;

import java.util.Iterator;
import java.util.List;

public class UserMineListAdapter extends RecyclerView.Adapter {
    // 头部
    private static final int TYPE_HEADER = 0;
    // 非头部
    private static final int TYPE_NORMAL = 1;

    private Context mContext;
    private List<MineItem> mDataList;
    private boolean mIsLogin;

    private OnItemClickListener mListener;
    private View mHeaderView;

    public UserMineListAdapter(Context context, List<MineItem> dataList, RecyclerView recyclerView, View headerView) {
        mContext = context;
        mDataList = dataList;
        mHeaderView = headerView;
        // Login state is read from UserManager once here; later changes arrive only through
        // setLogin.
        mIsLogin = UserManager.getUser(context) != null;

        // Visibility is set before the decoration is attached, so the first layout already shows
        // or hides the login-only items.
        initDataListVisible(mIsLogin);

        recyclerView.addItemDecoration(new UserItemDecoration(context, new UserItemDecoration.SpaceCallback() {
            @Override
            public boolean isGroupBoundary(int position) {
                // Position 0 is the header, which always gets the wide gap below it.
                if (position == 0) {
                    return true;
                }
                // The callback receives adapter positions, so position - 1 is this row's list
                // index. Positions outside the list, such as -1 for a row being removed, get a
                // thin divider.
                if ((position - 1) < 0 || (position - 1) >= mDataList.size()) {
                    return false;
                }
                if (!mDataList.get(position - 1).visible) {
                    return false;
                }
                // The row is compared with the next visible item, skipping hidden ones, so a
                // hidden item between two groups does not hide the boundary. With group ids [1, 1,
                // 2] all visible, position 1 compares 1 with 1 and gets a divider. Position 2
                // compares 1 with 2 and gets a gap. Position 3 finds no next item, uses 0, and
                // gets a gap.
                int groupId1 = mDataList.get(position - 1).groupId;
                int groupId2;
                int count = position;
                // 查找下一个可见项
                for (; count < mDataList.size(); count++) {
                    if (mDataList.get(count).visible) {
                        break;
                    }
                }
                if (count < mDataList.size()) {
                    groupId2 = mDataList.get(count).groupId;
                } else {
                    groupId2 = 0;
                }
                return groupId1 != groupId2;
            }
        }));
    }

    public void setLogin(boolean isLogin) {
        if (mIsLogin != isLogin) {
            mIsLogin = isLogin;
            initDataListVisible(mIsLogin);
            // Logging out also clears the explain text of the item with id 1, the order item, so
            // its count is no longer shown.
            if (!mIsLogin) {
                // 订单项
                int position = findPositionById(1);
                if (position != -1) {
                    MineItem item = mDataList.get(position);
                    item.explain = null;
                }
            }
            // A full refresh is used because visibility and group boundaries can change for
            // several rows at once.
            notifyDataSetChanged();
        }
    }

    // 仅登录后可见的项
    private void initDataListVisible(boolean isVisible) {
        for (MineItem item : mDataList) {
            if (item.id == 3 || item.id == 4) {
                item.visible = isVisible;
            }
        }
    }

    /**
     * The given items are inserted just before the item with id 5, which moves that item and all
     * later ones down the list.
     */
    public void addADItem(List<MineItem> list) {
        int position = findPositionById(5);
        mDataList.addAll(position, list);
        notifyDataSetChanged();
    }

    public void removeADItem() {
        if (mDataList != null && !mDataList.isEmpty()) {
            // Removal goes through the iterator so the list can change while it is walked; every
            // item with id 12 is removed.
            Iterator<MineItem> it = mDataList.iterator();
            while (it.hasNext()) {
                MineItem item = it.next();
                // 广告项
                if (item.id == 12) {
                    it.remove();
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setOrderListCount(Integer count) {
        int position = findPositionById(1);
        if (position != -1) {
            MineItem item = mDataList.get(position);
            // A count of 0 shows an empty string; otherwise the count is formatted into the
            // resource string. The refreshed row is position + 1 because the header holds adapter
            // position 0.
            item.explain = count.intValue() != 0 ? mContext.getString(R.string.up_user_order_uncomplete_count, count) : "";
            notifyItemChanged(position + 1);
        }
    }

    public void setRiskLevel(String question) {
        int position = findPositionById(4);
        if (position != -1) {
            MineItem item = mDataList.get(position);
            item.explain = question;
            notifyItemChanged(position + 1);
        }
    }

    private int findPositionById(int id) {
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (id == mDataList.get(i).id) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Takes an adapter position, not a list index, so callers pass positions from 1 upward.
     */
    public MineItem getItem(int position) {
        return mDataList.get(position - 1);
    }

    @Override
    public int getItemCount() {
        return mDataList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder;
        // Without a header view, position 0 gets an inflated item layout, which onBindViewHolder
        // never fills. Only item rows get the click listener.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new MyViewHolder(mHeaderView);
        } else {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.up_user_mine_list_item, parent, false);
            holder = new MyViewHolder(itemView);
            itemView.setOnClickListener(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }

        MyViewHolder viewHolder = (MyViewHolder) holder;

        MineItem item = getItem(position);
        viewHolder.setVisible(item.visible);

        viewHolder.title.setText(item.title);
        if (item.id != 12) {
            // Items other than id 12 name a drawable resource in icon, looked up by name in the
            // app package. Items with id 12 hold an image source passed to ImageLoader.
            int resId = mContext.getResources().getIdentifier(item.icon, "drawable", mContext.getPackageName());
            viewHolder.icon.setImageResource(resId);
        } else {
            if (!TextUtils.isEmpty(item.icon)) {
                ImageLoader.load(mContext, item.icon).into(viewHolder.icon);
            } else {
                // Clearing the icon keeps a recycled holder from showing a previous row's image.
                viewHolder.icon.setImageBitmap(null);
            }
        }
        viewHolder.explain.setText(item.explain);
        viewHolder.explain.setTextColor(item.explainColor);

        viewHolder.flag.setVisibility(item.hideFlag ? View.GONE : View.VISIBLE);
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView title;
        private TextView explain;
        private View flag;

        private MyViewHolder(View itemView) {
            super(itemView);
            // The header view is not searched for these child views, so its holder leaves all four
            // fields null.
            if (itemView != mHeaderView) {
                icon = (ImageView) itemView.findViewById(R.id.up_user_mine_list_icon_iv);
                title = (TextView) itemView.findViewById(R.id.up_user_mine_list_title_tv);
                explain = (TextView) itemView.findViewById(R.id.up_user_mine_list_explain_tv);
                flag = itemView.findViewById(R.id.up_user_mine_list_flag);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (mListener != null && position >= 0) {
                // The position passed is the adapter position, one more than the item's index in
                // dataList.
                mListener.onItemClick(mDataList, position);
            }
        }

        void setVisible(boolean visible) {
            // Layout params are touched only when visibility actually changes. A hidden row is
            // both GONE and zero height, so it takes no space and UserItemDecoration skips it.
            // Showing a row restores the standard item height.
            if (visible != (itemView.getVisibility() == View.VISIBLE)) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (visible) {
                    layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.up_user_mine_item_height);
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    itemView.setVisibility(View.GONE);
                    layoutParams.height = 0;
                }
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * 点击事件
         * @param dataList       数据列表
         * @param position       位置
         */
        void onItemClick(List<MineItem> dataList, int position);
    }
}
