/*
 * Shows a personal-page list in a RecyclerView as one header row at adapter position 0 followed by
 * the MineItem rows, so adapter position p maps to list index p - 1 throughout (getItem,
 * notifyItemChanged, the spacing callback). Items that need login are hidden rather than removed,
 * by flipping their visible flag, and hidden rows are bound as zero-height GONE views so indexes
 * never shift. Callers feed in login state, a count label and an extra feedback item through the
 * public methods, and row clicks go to one ItemClickListener.
 */
package com.velrodor.teach.mine.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.base.ui.image.ImageLoader;
import user.UserManager;
import com.velrodor.teach.R;
import com.velrodor.teach.mine.data.MineItem;
import com.velrodor.user.adapter.UserItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 教育模块“我的”界面适配器
 */
public class TeachUserMineAdapter extends RecyclerView.Adapter<TeachUserMineAdapter.MyHolder> {

    private static final int TYPE_HEADER = 0;       //头部
    private static final int TYPE_NORMAL = 1;

    private Context mContext;
    private ItemClickListener mListener;
    private View mHeaderView;

    /**
     * Holds its own copy of the list, but the MineItem objects are the caller's, so visibility and
     * explain changes write into those same objects.
     */
    private List<MineItem> mDataList = new ArrayList<>();
    /**
     * Last login state applied to the items; updateLoginStatus compares against it to skip
     * redundant refreshes.
     */
    private boolean mIsLogin;

    public TeachUserMineAdapter(Context context, List<MineItem> list, RecyclerView recyclerView, View headerView) {
        mContext = context;
        if (list != null) {
            mDataList.addAll(list);
        }
        mHeaderView = headerView;
        // Initial visibility comes from whether UserManager currently has user info, so login-only
        // rows start hidden for a logged-out user.
        updateItemVisible(UserManager.getUserInfo(mContext) != null);
        recyclerView.addItemDecoration(new UserItemDecoration(mContext, new UserItemDecoration.SpaceCallback() {
            @Override
            public boolean isGroupBoundary(int pos) {
                // Position 0 is the header, which always counts as a boundary.
                if (pos == 0) {
                    return true;
                }
                int i = pos - 1;
                // Hidden items and positions outside the list never mark a boundary, so spacing
                // follows only what is on screen.
                if (i >= 0 && i < mDataList.size() && mDataList.get(i).visible) {
                    int groupType = mDataList.get(i).groupId;
                    // group of the next visible item, 0 if there is none
                    int nextGroupType = 0;
                    for (int j = i + 1; j < mDataList.size(); j++) {
                        if (mDataList.get(j).visible) {
                            nextGroupType = mDataList.get(j).groupId;
                            break;
                        }
                    }
                    // A visible item ends a group when the next visible item has another groupId.
                    // For visible groups [1, 1, 2], index 0 gives false, index 1 gives true, and
                    // index 2 gives true because no item follows and 0 differs from 2. A last item
                    // with groupId 0 gives false.
                    return groupType != nextGroupType;
                }
                return false;
            }
        }));
    }

    public void updateLoginStatus(boolean isLogin) {
        // Acts only on a real change; a repeated call with the same state does nothing.
        if (mIsLogin != isLogin) {
            updateItemVisible(isLogin);
            notifyDataSetChanged();
            // On logout the count text on item id 1 is cleared, so the old value does not reappear
            // after the next login.
            if (!isLogin) {
                setOrderListCount(0);
            }
        }
    }

    private void updateItemVisible(boolean isLogin) {
        mIsLogin = isLogin;
        for (MineItem item : mDataList) {
            if (item.needLogin) {
                item.visible = isLogin;
            }
        }
    }

    public void setOrderListCount(int count) {
        int pos = findPositionById(1);
        if (pos != -1) {
            MineItem item = mDataList.get(pos);
            // A zero count gives an empty label rather than text showing 0. The item is refreshed
            // at pos + 1 because of the header row.
            item.explain = (count != 0) ? mContext.getString(R.string.up_user_order_uncomplete_count, count) : "";
            notifyItemChanged(pos + 1);
        }
    }

    public void addFeedbackItem(Context context) {
        // The item with id 4 is added only once and only when an item with id 5 exists. It is
        // inserted at id 5's index, so it sits just before that item.
        if (findPositionById(4) == -1) {
            int pos = findPositionById(5);
            if (pos != -1) {
                MineItem item = new MineItem(context);
                item.groupId = 2;
                item.id = 4;
                item.iconName = "teach_user_mine_feedback";
                item.title = mContext.getString(R.string.teach_mine_feedback_text);
                mDataList.add(pos, item);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Linear scan returning the first matching list index (not adapter position), or -1 when no
     * item has the id.
     */
    private int findPositionById(int id) {
        if (!mDataList.isEmpty()) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (id == mDataList.get(i).id) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a list row.
        return position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    private MineItem getItem(int position) {
        return mDataList.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header.
        return mDataList.size() + 1;
    }

    @Override
    @NonNull
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same header view instance is returned for the header type. With no header view,
        // position 0 gets an ordinary item row that onBindViewHolder never binds.
        View view = (viewType == TYPE_HEADER && mHeaderView != null) ? mHeaderView :
                LayoutInflater.from(mContext).inflate(R.layout.teach_mine_item_view, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // The header is not bound here; its content is managed by whoever supplied it.
        if (getItemViewType(position) == TYPE_NORMAL) {
            holder.bindView(getItem(position));
        }
    }

    public interface ItemClickListener {
        void onItemClick(MineItem item);
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mIcon;
        private TextView mTitle;
        private TextView mExplain;
        private View mFlag;

        private MineItem mDataItem;

        private MyHolder(View itemView) {
            super(itemView);
            // The header view gets no child lookups and no click listener, so header clicks never
            // reach ItemClickListener.
            if (itemView != mHeaderView) {
                mIcon = itemView.findViewById(R.id.teach_mine_list_icon_iv);
                mTitle = itemView.findViewById(R.id.teach_mine_list_title_tv);
                mExplain = itemView.findViewById(R.id.teach_mine_list_explain_tv);
                mFlag = itemView.findViewById(R.id.teach_mine_list_flag);
                itemView.setOnClickListener(this);
            }
        }

        public void bindView(MineItem item) {
            mDataItem = item;
            // A null or hidden item still gets a holder but is collapsed, which keeps adapter
            // positions aligned with mDataList.
            if (item != null && item.visible) {
                mTitle.setText(item.title);
                // Icon source order is: remote iconUrl, then a drawable found by the iconName
                // resource name, and otherwise no image.
                if (!TextUtils.isEmpty(item.iconUrl)) {
                    // No placeholder and no error image: the loader shows none unless one is set.
                    ImageLoader.with(mContext, item.iconUrl)
                            .into(mIcon);
                } else if (!TextUtils.isEmpty(item.iconName)) {
                    int draweId = mContext.getResources().getIdentifier(item.iconName, "drawable", mContext.getPackageName());
                    mIcon.setImageResource(draweId);
                } else {
                    mIcon.setImageDrawable(null);
                }
                mExplain.setText(item.explain);
                mExplain.setTextColor(item.explainColor);
                mFlag.setVisibility(item.hideFlag ? View.GONE : View.VISIBLE);
                setVisible(true);
            } else {
                setVisible(false);
            }
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Passes the item from the last bind, which for a hidden row is that hidden item.
                mListener.onItemClick(mDataItem);
            }
        }

        void setVisible(boolean isVisible) {
            // Skips the layout-params update when visibility is already right, because recycled
            // holders are rebound often.
            boolean oldVisible = itemView.getVisibility() == View.VISIBLE;
            if (isVisible != oldVisible) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (isVisible) {
                    // Restores the fixed row height, since hiding set it to 0.
                    params.height = mContext.getResources().getDimensionPixelSize(R.dimen.up_user_mine_item_height);
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    itemView.setVisibility(View.GONE);
                    params.height = 0;
                }
                itemView.setLayoutParams(params);
            }
        }
    }
}
