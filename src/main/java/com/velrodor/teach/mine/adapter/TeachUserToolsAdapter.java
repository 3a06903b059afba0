/*
 * Backs a list of ModuleICON shortcuts: each row shows the icon image and module name, and tapping
 * a row opens its link through PageLauncher. setData replaces the whole content and redraws, and
 * each holder keeps the item it last bound so its click handler knows which link to follow.
 */
package com.velrodor.teach.mine.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.base.ui.image.ImageLoader;
import com.velrodor.common.PageLauncher;
import com.velrodor.taf.protocol.CRM.ModuleICON;
import com.velrodor.teach.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 教育模块“我的”界面快捷工具列表适配器
 */
public class TeachUserToolsAdapter extends RecyclerView.Adapter<TeachUserToolsAdapter.MyHolder> {

    private List<ModuleICON> mDataList = new ArrayList<>();

    /**
     * Clears first, so a null or empty list leaves the adapter empty rather than keeping old
     * entries.
     */
    public void setData(List<ModuleICON> list) {
        mDataList.clear();
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.teach_user_tools_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        holder.bindView(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Static holder that reads its Context from itemView, because it cannot reach the adapter's
     * fields.
     */
    static class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mIcon;
        private TextView mName;

        private ModuleICON mDataItem;

        MyHolder(View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.teach_tools_icon_img);
            mName = itemView.findViewById(R.id.teach_tools_icon_name);

            itemView.setOnClickListener(this);
        }

        void bindView(ModuleICON item) {
            Context context = itemView.getContext();
            mDataItem = item;
            if (item == null) {
                // A null entry still renders, with the default image and no name.
                mIcon.setImageResource(R.drawable.up_common_default_head);
                mName.setText(null);
            } else {
                if (!TextUtils.isEmpty(item.sImgUrl)) {
                    // The default head image serves as placeholder, as load-failure image and,
                    // below, as the image when there is no URL.
                    ImageLoader.with(context, item.sImgUrl)
                            .placeholder(R.drawable.up_common_default_head)
                            .error(R.drawable.up_common_default_head)
                            .into(mIcon);
                } else {
                    mIcon.setImageResource(R.drawable.up_common_default_head);
                }
                // A missing name shows "-", and others are trimmed of surrounding whitespace.
                mName.setText(TextUtils.isEmpty(item.sModuleName) ? "-" : item.sModuleName.trim());
            }
        }

        @Override
        public void onClick(View v) {
            // Rows without a link do nothing when tapped.
            if (mDataItem != null && !TextUtils.isEmpty(mDataItem.sLinkUrl)) {
                PageLauncher.navigate(v.getContext(), mDataItem.sLinkUrl);
            }
        }
    }
}
