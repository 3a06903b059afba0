/*
 * Binds a list of MessageItem entries to RecyclerView rows and keeps two optional outside views in
 * step with the data. The empty view shows and the clear view hides when the list is null or
 * empty, and the reverse otherwise. update replaces the list and add appends to it; both run that
 * check before asking for a full rebind. Each bound row stores its position as a view tag, and the
 * shared click handler passes that position to an AdapterView-style listener.
 */
package com.velrodor.message.adapter;

import android.content.Context;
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

import app.message.TimeTextFormatter;
import bean.MessageItem;

import java.util.List;

/**
 * 消息列表的Adapter.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MyHolder> implements View.OnClickListener {
    private Context mContext;
    private List<MessageItem> mDataList;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private View mEmptyView;
    private View mClearView;

    public MessageListAdapter(Context context) {
        mContext = context;
    }

    /**
     * 更新数据
     *
     * @param dataList 消息数据
     */
    public void update(List<MessageItem> dataList) {
        mDataList = dataList;
        emptyDataCheck();
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param dataList 消息数据
     */
    public void add(List<MessageItem> dataList) {
        // With no list held yet, the given list object itself is adopted, so later add calls
        // append into that same caller-owned list. A null argument when a list is held makes
        // addAll throw NullPointerException.
        if (mDataList == null) {
            mDataList = dataList;
        } else {
            mDataList.addAll(dataList);
        }
        emptyDataCheck();
        notifyDataSetChanged();
    }

    /**
     * 空数据检查
     */
    private void emptyDataCheck() {
        // Either view may be unset; only views passed to setEmptyAndClearView are changed.
        if (mDataList == null || mDataList.isEmpty()) {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
            if (mClearView != null) {
                mClearView.setVisibility(View.GONE);
            }
        } else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
            if (mClearView != null) {
                mClearView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取指定位置的消息
     *
     * @param position 位置
     * @return 消息
     */
    public MessageItem getItem(int position) {
        // Returns null instead of throwing when there is no list or the position is out of range.
        return mDataList != null && position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Call this before update or add so the first check can set the views; views set later keep
     * their visibility until the next data change.
     */
    public void setEmptyAndClearView(View emptyView, View clearView) {
        mEmptyView = emptyView;
        mClearView = clearView;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the item layout's own root
        // layout_width and layout_height.
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.up_message_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // A null entry skips all binding, so a recycled row keeps the content, tag and listener
        // from its previous binding.
        MessageItem info = mDataList.get(position);
        if (info != null) {
            // Every optional field hides its view when empty, so a recycled row never shows a
            // value left from an earlier item.
            if (TextUtils.isEmpty(info.icon)) {
                holder.mHeadImageView.setVisibility(View.GONE);
            } else {
                holder.mHeadImageView.setVisibility(View.VISIBLE);
                ImageLoader.load(mContext, info.icon)
                        .placeholder(R.drawable.up_message_default_head)
                        .error(R.drawable.up_message_default_head)
                        .into(holder.mHeadImageView);
            }
            if (TextUtils.isEmpty(info.title)) {
                holder.mTitleTextView.setVisibility(View.GONE);
            } else {
                holder.mTitleTextView.setVisibility(View.VISIBLE);
                holder.mTitleTextView.setText(info.title);
            }

            if (TextUtils.isEmpty(info.desc)) {
                holder.mDescTextView.setVisibility(View.GONE);
            } else {
                holder.mDescTextView.setVisibility(View.VISIBLE);
                holder.mDescTextView.setText(info.desc);
            }

            if (TextUtils.isEmpty(info.category)) {
                holder.mLabelTextView.setVisibility(View.GONE);
            } else {
                holder.mLabelTextView.setVisibility(View.VISIBLE);
                holder.mLabelTextView.setText(info.category);
            }

            // A sendTime of 0 means no time and clears the text instead of formatting it.
            if (info.sendTime == 0) {
                holder.mTimeTextView.setText(null);
            } else {
                holder.mTimeTextView.setText(TimeTextFormatter.formatTime(mContext, info.sendTime));
            }
            // onClick reads this tag back as the adapter position.
            holder.mRootLayout.setTag(position);
            holder.mRootLayout.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer) v.getTag();
        if (mOnItemClickListener != null && position != null) {
            // There is no AdapterView here, so the listener gets null as the parent and 0 as the
            // id.
            mOnItemClickListener.onItemClick(null, v, position, 0);
        }
    }

    /**
     * Looks up the row's views once per inflated row so binding does not search the layout again.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private LinearLayout mRootLayout;
        private ImageView mHeadImageView;
        private TextView mTitleTextView;
        private TextView mDescTextView;
        private TextView mLabelTextView;
        private TextView mTimeTextView;

        MyHolder(View itemView) {
            super(itemView);
            mRootLayout = itemView.findViewById(R.id.up_message_ll_root);
            mHeadImageView = itemView.findViewById(R.id.up_message_iv_head);
            mTitleTextView = itemView.findViewById(R.id.up_message_tv_title);
            mDescTextView = itemView.findViewById(R.id.up_message_tv_desc);
            mLabelTextView = itemView.findViewById(R.id.up_message_tv_label);
            mTimeTextView = itemView.findViewById(R.id.up_message_tv_time);
        }
    }
}
