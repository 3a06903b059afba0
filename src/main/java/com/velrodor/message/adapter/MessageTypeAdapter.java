/*
 * Binds message groups to RecyclerView rows showing an unread badge, avatar, name, time and
 * summary, and reports taps and long presses by row position through two listeners. The
 * constructor attaches an item decoration to the given RecyclerView that separates rows by
 * comparing each row's groupId with the next row's. Rows in the same group get a thin line, a
 * change of group gets a taller gap, and the last row gets nothing. update replaces the list, sets
 * the optional empty view and rebinds everything, which also recomputes the decorations.
 */
package com.velrodor.message.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.base.ui.image.ImageLoader;
import com.velrodor.message.R;
import com.velrodor.message.widget.MessageBadgeLayout;

import app.message.TimeTextFormatter;
import bean.MessageType;

import java.util.List;

/**
 * 消息分组列表的Adapter.
 */
public class MessageTypeAdapter extends RecyclerView.Adapter<MessageTypeAdapter.MyHolder> implements View.OnClickListener, View.OnLongClickListener {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<MessageType> mDataList;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private MessageTypeLongClickListener mOnLongClickListener;
    private View mEmptyView;

    /**
     * The decoration reads this adapter's list through getItemCount and getGroupId, so its
     * separators follow whatever update last supplied.
     */
    public MessageTypeAdapter(Context context, RecyclerView recyclerView) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        recyclerView.addItemDecoration(new MyItemDecoration(context));
    }

    public void update(List<MessageType> dataList) {
        mDataList = dataList;
        emptyDataCheck();
        notifyDataSetChanged();
    }

    /**
     * Does nothing until setEmptyView has been called.
     */
    private void emptyDataCheck() {
        if (mEmptyView != null) {
            if (mDataList == null || mDataList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    public MessageType getItem(int position) {
        // Returns null instead of throwing for a missing list or an out-of-range position.
        return mDataList != null && position >= 0 && position < getItemCount() ? mDataList.get(position) : null;
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnLongClickListener(MessageTypeLongClickListener listener) {
        mOnLongClickListener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(mLayoutInflater.inflate(R.layout.up_message_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        MessageType info = mDataList.get(position);
        if (info != null) {
            // Example: newCount 150 shows "99+", 7 shows "7", and 0 hides the badge.
            if (info.newCount == 0) {
                holder.mBadgeLayout.hideBadge();
            } else if (info.newCount > 99) {
                holder.mBadgeLayout.showText("99+");
            } else {
                holder.mBadgeLayout.showText(info.newCount + "");
            }

            // Without an avatar URL the default head image is set directly, replacing any image
            // left from an earlier binding of this recycled row.
            if (!TextUtils.isEmpty(info.avatar)) {
                ImageLoader.load(mContext, info.avatar)
                        .placeholder(R.drawable.up_message_default_head)
                        .error(R.drawable.up_message_default_head)
                        .into(holder.mIconImageView);
            } else {
                holder.mIconImageView.setImageResource(R.drawable.up_message_default_head);
            }

            holder.mTitleTextView.setText(info.name);
            // A time of 0 means no time and clears the text.
            if (info.time == 0) {
                holder.mTimeTextView.setText(null);
            } else {
                holder.mTimeTextView.setText(TimeTextFormatter.formatTime(mContext, info.time));
            }
            holder.mDescTextView.setText(info.summary);

            // Both click handlers read this tag back as the adapter position.
            holder.mRootLayout.setTag(position);
            holder.mRootLayout.setOnClickListener(this);
            holder.mRootLayout.setOnLongClickListener(this);
        }
    }

    /**
     * Returns null outside the list range; TextUtils.equals counts two nulls as equal.
     */
    private String getGroupId(int position) {
        return position >= 0 && position < getItemCount() ? mDataList.get(position).groupId : null;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public void onClick(View v) {
        // A missing tag or listener makes the tap do nothing.
        Integer position = (Integer) v.getTag();
        if (mOnItemClickListener != null && position != null) {
            mOnItemClickListener.onItemClick(null, v, position, 0);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Integer position = (Integer) v.getTag();
        if (mOnLongClickListener != null && position != null) {
            mOnLongClickListener.onLongClick(position);
        }
        // Always returns true, consuming the long press even when no listener is set, so no click
        // follows it.
        return true;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private LinearLayout mRootLayout;
        private MessageBadgeLayout mBadgeLayout;
        private ImageView mIconImageView;
        private TextView mTitleTextView;
        private TextView mTimeTextView;
        private TextView mDescTextView;

        MyHolder(View itemView) {
            super(itemView);
            mRootLayout = itemView.findViewById(R.id.up_message_ll_root);
            mBadgeLayout = itemView.findViewById(R.id.up_message_mbl_icon);
            mIconImageView = itemView.findViewById(R.id.up_message_iv_icon);
            mTitleTextView = itemView.findViewById(R.id.up_message_tv_title);
            mTimeTextView = itemView.findViewById(R.id.up_message_tv_time);
            mDescTextView = itemView.findViewById(R.id.up_message_tv_desc);
        }
    }

    /**
     * 长按Item的回调.
     */
    public interface MessageTypeLongClickListener {
        /**
         * Receives the adapter position of the long-pressed row.
         */
        void onLongClick(int position);
    }

    /**
     * Decides each row from getDecorationType: TYPE_NONE reserves no space, TYPE_DIVIDER reserves
     * mDividerHeight below the row and draws nothing there, and TYPE_LINE reserves mLineHeight and
     * paints it in onDraw.
     */
    private class MyItemDecoration extends RecyclerView.ItemDecoration {
        private static final int TYPE_NONE = 1;
        private static final int TYPE_LINE = 2;
        private static final int TYPE_DIVIDER = 3;

        private Paint mWhitePaint;
        private Paint mGrayPaint;
        private int mLineHeight;
        private int mLinePadding;
        private int mDividerHeight;

        MyItemDecoration(Context context) {
            mWhitePaint = new Paint();
            mWhitePaint.setAntiAlias(true);
            mWhitePaint.setColor(Color.WHITE);
            mWhitePaint.setStyle(Paint.Style.FILL);

            mGrayPaint = new Paint();
            mGrayPaint.setAntiAlias(true);
            mGrayPaint.setColor(ContextCompat.getColor(context, R.color.up_base_ui_divider_color));
            mGrayPaint.setStyle(Paint.Style.FILL);

            // The line is one pixel tall at any screen density, while the padding and divider
            // height come from dimension resources.
            mLineHeight = 1;
            mLinePadding = context.getResources().getDimensionPixelOffset(R.dimen.up_message_pading);
            mDividerHeight = context.getResources().getDimensionPixelOffset(R.dimen.up_message_divider_height);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                // Only TYPE_LINE rows are painted; a divider gap shows whatever lies behind the
                // RecyclerView.
                if (view.getVisibility() != View.GONE && getDecorationType(parent.getChildAdapterPosition(view)) == TYPE_LINE) {
                    int left = parent.getPaddingLeft();
                    int right = parent.getMeasuredWidth() - parent.getPaddingRight();
                    // The line starts at the row's bottom edge, inside the mLineHeight space
                    // reserved by getItemOffsets.
                    int top = view.getBottom();
                    int bottom = top + mLineHeight;
                    // The first mLinePadding pixels are painted white, so the gray line looks
                    // inset from the left edge.
                    c.drawRect(left, top, left + mLinePadding, bottom, mWhitePaint);
                    c.drawRect(left + mLinePadding, top, right, bottom, mGrayPaint);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A GONE row gets no offsets set here.
            if (view.getVisibility() != View.GONE) {
                int position = parent.getChildAdapterPosition(view);
                int type = getDecorationType(position);
                if (type == TYPE_NONE) {
                    outRect.set(0, 0, 0, 0);
                } else if (type == TYPE_DIVIDER) {
                    outRect.set(0, 0, 0, mDividerHeight);
                } else {
                    outRect.set(0, 0, 0, mLineHeight);
                }
            }
        }

        private int getDecorationType(int position) {
            // Example with groupIds A, A, B: position 0 gets TYPE_LINE, position 1 gets
            // TYPE_DIVIDER because B differs, and position 2, the last row, gets TYPE_NONE.
            return position == getItemCount() - 1 ? TYPE_NONE : (!TextUtils.equals(getGroupId(position), getGroupId(position + 1)) ? TYPE_DIVIDER : TYPE_LINE);
        }
    }
}
