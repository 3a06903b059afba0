/*
 * Shows the user's rights as name-and-icon cells filled by setData, and reports taps to an
 * OnItemClickListener with the tapped UserRight. The constructor attaches a SpaceItemDecoration to
 * the RecyclerView. It gives every cell bottom spacing and gives the first four cells extra top
 * spacing.
 */
package com.velrodor.user.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.base.ui.image.ImageLoader;
import com.velrodor.sdk.user.entity.UserRight;
import com.velrodor.user.R;

import java.util.List;

/**
 * 我的权益图标显示适配类
 */
public class UserMyRightAdapter extends RecyclerView.Adapter {
    private List<UserRight> mList;

    private Context mContext;

    private OnItemClickListener mListener;

    public UserMyRightAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        recyclerView.addItemDecoration(new SpaceItemDecoration(context));
    }

    public void setData(List<UserRight> list) {
        // The list reference itself is stored, so later changes to that list show only after
        // another refresh.
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public List<UserRight> getData() {
        return mList;
    }

    @Override
    public int getItemCount() {
        // Before setData is called, or after it is given null, the adapter shows no cells.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.up_user_my_rights_item, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        itemView.setOnClickListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        UserRight ir = mList.get(position);
        // A null entry is skipped, which leaves the holder's views as they were.
        if (ir != null) {
            viewHolder.mRightsNameTv.setText(ir.name);
            // The placeholder drawable shows until the icon from iconUrl loads.
            ImageLoader.load(mContext, ir.iconUrl).placeholder(R.drawable.up_user_up_icon_defalut).into(viewHolder.mRightsIconIv);
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView mRightsNameTv;
        final ImageView mRightsIconIv;

        MyViewHolder(View itemView) {
            super(itemView);
            mRightsNameTv = (TextView) itemView.findViewById(R.id.up_user_my_right_item_name_tv);
            mRightsIconIv = (ImageView) itemView.findViewById(R.id.up_user_my_rights_item_icon_iv);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The bounds check skips taps whose position is no longer valid, such as NO_POSITION
            // (-1) during a change, or an index past the end after setData shrank the list.
            if (mListener != null && position >= 0 && position < mList.size()) {
                mListener.onItemClick(mList.get(position), position);
            }
        }
    }

    /**
     * 通过recyclerView设置item之间的space
     */
    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Offsets in pixels, read from dimension resources once when the decoration is created.
         */
        private int mMarginTop;
        private int mMarginBottom;

        SpaceItemDecoration(Context context) {
            mMarginTop = context.getResources().getDimensionPixelSize(R.dimen.up_user_mine_right_icon_margin_top);
            mMarginBottom = context.getResources().getDimensionPixelSize(R.dimen.up_user_mine_right_icon_margin_bottom);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            // 第一行额外留出顶部间距
            if (position < 4) {
                // Positions 0 to 3 get both margins; every later cell gets only the bottom one, so
                // cells stacked below are separated by mMarginBottom alone.
                outRect.set(0, mMarginTop, 0, mMarginBottom);
            } else {
                outRect.set(0, 0, 0, mMarginBottom);
            }
        }
    }

    /**
     * Receives the tapped entry together with its position in the list given to setData.
     */
    public interface OnItemClickListener {
        /**
         * 我的权益图标的点击事件
         *
         * @param right    实体
         * @param position 位置
         */
        void onItemClick(UserRight right, int position);
    }
}
