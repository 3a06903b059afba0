/*
 * Backs the settings RecyclerView with a list of SettingItem objects, each parsed from a JSON
 * string. The setters find the first item of a given type, change its fields and refresh the whole
 * list. Each view holder binds the title, the explain text and a new-version marker, and forwards
 * taps to the one OnItemClickListener given to the constructor. The constructor stores the list
 * reference itself, so the caller and the adapter share the same item objects.
 */
package com.velrodor.teach.settings.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.common.CacheUtils;
import com.velrodor.teach.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UTG's setting item list.
 */
public class TeachSettingAdapter extends RecyclerView.Adapter<TeachSettingAdapter.UTGSettingsHolder> {

    /**
     * Receives the item behind a tapped row; the view holder's click handler calls it.
     */
    public interface OnItemClickListener {
        void onItemClick(SettingItem item);
    }

    private List<SettingItem> mDataList;

    private OnItemClickListener mItemClickListener;

    public TeachSettingAdapter(List<SettingItem> dataList, OnItemClickListener clickListener) {
        mItemClickListener = clickListener;
        mDataList = dataList;
    }

    /**
     * 设置缓存大小
     *
     * @param cacheSize 缓存大小
     */
    public void setCacheSize(long cacheSize) {
        // Only the first item of type 1 is updated; if there is none, nothing changes and no
        // refresh happens.
        for (SettingItem settingItem : mDataList) {
            //type == 1是清除缓存
            if (settingItem.type == 1) {
                settingItem.cacheSize = cacheSize;
                // The formatted size replaces the explain text, so once a size is set this item no
                // longer shows the explain value from its JSON.
                settingItem.explain = CacheUtils.formatFileSize(cacheSize);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 设置存在新版本标记
     *
     * @param hasNewVersion true表示版本有更新
     */
    public void setNewVersionTag(boolean hasNewVersion) {
        // Only the first item of type 2 gets the flag; bindData turns the flag into the visibility
        // of the new-version marker.
        for (SettingItem settingItem : mDataList) {
            if (settingItem.type == 2) {
                settingItem.hasNewVersion = hasNewVersion;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 当前版本号
     *
     * @param versionCode 版本号
     */
    public void setVersionCode(CharSequence versionCode) {
        for (SettingItem settingItem : mDataList) {
            //type == 2是检查新版本
            if (settingItem.type == 2) {
                // Overwrites the explain text that the JSON supplied for the type 2 item, in the
                // same way setCacheSize does for type 1.
                settingItem.explain = versionCode;
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public UTGSettingsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.teach_settings_item_view, parent, false);
        return new UTGSettingsHolder(view);
    }

    @Override
    public void onBindViewHolder(TeachSettingAdapter.UTGSettingsHolder holder, int position) {
        holder.bindData(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    class UTGSettingsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mTitleTv;
        private TextView mNewTv;
        private TextView mExplainTv;

        private UTGSettingsHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mTitleTv = (TextView) itemView.findViewById(R.id.teach_settings_title_tv);
            mNewTv = (TextView) itemView.findViewById(R.id.teach_settings_tip_iv);
            mExplainTv = (TextView) itemView.findViewById(R.id.teach_settings_explain_tv);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the click happens, not when the row was bound, and
            // NO_POSITION is skipped so mDataList.get never receives -1.
            int position = getAdapterPosition();
            if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mItemClickListener.onItemClick(mDataList.get(position));
            }
        }

        void bindData(SettingItem settingItem) {
            mTitleTv.setText(settingItem.title);
            // GONE rather than INVISIBLE, so the marker takes up no space when there is no new
            // version.
            mNewTv.setVisibility(settingItem.hasNewVersion ? View.VISIBLE : View.GONE);
            mExplainTv.setText(settingItem.explain);
        }
    }

    public static class SettingItem {

        public long cacheSize;
        public int type;
        public String title;
        public CharSequence explain;
        public boolean hasNewVersion;

        /**
         * Missing keys fall back to the opt defaults: 0 for type and an empty string for title and
         * explain. Text that is not a JSON object leaves every field at its Java default, and type
         * 0 matches none of the setters.
         */
        public SettingItem(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                this.type = jsonObject.optInt("type");
                this.title = jsonObject.optString("title");
                this.explain = jsonObject.optString("explain");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
