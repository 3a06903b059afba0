package com.velrodor.teach.home.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.base.ui.image.ImageLoader;
import com.velrodor.common.PageLauncher;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.teach.R;
import com.velrodor.teach.home.data.HomeIconData;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选页ICON列表的Adapter
 *
 */
public class TeachHomeIconAdapter extends PagerAdapter {

    private static final int PAGE_NUM = 10;

    private List<HomeIconData> mDataList;
    private List<PageHolder> mIconHolderList;
    private Context mContext;

    public TeachHomeIconAdapter(Context context) {
        mDataList = new ArrayList<>();
        mIconHolderList = new ArrayList<>();
        mContext = context;
    }

    public void setData(List<HomeIconData> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        int count = mDataList.size();
        return count / PAGE_NUM + (count % PAGE_NUM > 0 ? 1 : 0);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PageHolder holder = null;
        if (!mIconHolderList.isEmpty()) {
            holder = mIconHolderList.remove(0);
        }
        if (holder == null) {
            holder = new PageHolder(LayoutInflater.from(mContext).inflate(R.layout.teach_home_selection_icon, container, false));
        }
        container.addView(holder.pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        holder.bindPage(mContext, mDataList, position * PAGE_NUM, PAGE_NUM);
        return holder;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (mIconHolderList.size() < 2) {
            mIconHolderList.add((PageHolder) object);
        }
        container.removeView(((PageHolder) object).pageView);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return (view == ((PageHolder) object).pageView);
    }

    static class IconHolder implements View.OnClickListener {

        private View itemView;
        private ImageView iconView;
        private TextView nameView;

        IconHolder(View itemView) {
            this.itemView = itemView;
            this.itemView.setOnClickListener(this);
            iconView = (ImageView) itemView.findViewById(R.id.teach_home_icon_img);
            nameView = (TextView) itemView.findViewById(R.id.teach_home_icon_name);
        }

        void bind(Context context, HomeIconData data) {
            if (data != null) {
                itemView.setTag(data);
                itemView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.imageUrl)) {
                    ImageLoader.load(context, data.imageUrl).placeholder(R.drawable.up_common_circle_default_icon).error(R.drawable.up_common_circle_default_icon).into(iconView);
                } else {
                    int imageRes = R.drawable.up_common_circle_default_icon;
                    if (data.imageRes != 0) {
                        imageRes = data.imageRes;
                    }
                    ImageLoader.load(context, imageRes).into(iconView);
                }

                nameView.setText(data.title);
            } else {
                itemView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                HomeIconData data = (HomeIconData) v.getTag();
                PageLauncher.open(v.getContext(), data.linkUrl);
                EventTracker.track("", new String[] {});
            }
        }
    }

    static class PageHolder {

        View pageView;
        List<IconHolder> iconHolders;

        PageHolder(View pageView) {
            this.pageView = pageView;
            iconHolders = new ArrayList<>(PAGE_NUM);

            iconHolders.add(new IconHolder(pageView.findViewById(R.id.teach_home_icon_1)));
            iconHolders.add(new IconHolder(pageView.findViewById(R.id.teach_home_icon_2)));
            iconHolders.add(new IconHolder(pageView.findViewById(R.id.teach_home_icon_3)));
            iconHolders.add(new IconHolder(pageView.findViewById(R.id.teach_home_icon_4)));
            iconHolders.add(new IconHolder(pageView.findViewById(R.id.teach_home_icon_5)));
            iconHolders.add(new IconHolder(pageView.findViewById(R.id.teach_home_icon_6)));
            iconHolders.add(new IconHolder(pageView.findViewById(R.id.teach_home_icon_7)));
            iconHolders.add(new IconHolder(pageView.findViewById(R.id.teach_home_icon_8)));
            iconHolders.add(new IconHolder(pageView.findViewById(R.id.teach_home_icon_9)));
            iconHolders.add(new IconHolder(pageView.findViewById(R.id.teach_home_icon_10)));
        }

        void bindPage(Context context, List<HomeIconData> dataList, int startIndex, int count) {
            int size = dataList.size();
            int start = Math.min(size, startIndex);
            int end = Math.min(size, startIndex + count);
            for (int i = 0; i < PAGE_NUM; i++) {
                iconHolders.get(i).bind(context, start + i < end ? dataList.get(start + i) : null);
            }
        }
    }
}
