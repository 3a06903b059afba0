package com.velrodor.teach.home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrodor.common.PageLauncher;
import com.velrodor.taf.protocol.STJ.AppIndexVideoInfo;
import com.velrodor.teach.R;
import com.velrodor.teach.home.data.HomeIndexData;
import com.velrodor.teach.home.view.TeachHomeIndexJPKView;

/**
 * 精选页列表ListView的精品课Holder
 *
 */
public class TeachHomeIndexJPKHolder extends TeachHomeIndexAdapter.TeachHomeIndexBaseHolder implements View.OnClickListener {
    private TeachHomeIndexJPKView mView1;
    private TeachHomeIndexJPKView mView2;
    private TeachHomeIndexJPKView mView3;
    private String mIndexUrl;

    public static TeachHomeIndexAdapter.TeachHomeIndexBaseHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new TeachHomeIndexJPKHolder(inflater.inflate(R.layout.teach_home_index_jpk_item_view, parent, false));
    }

    private TeachHomeIndexJPKHolder(View itemView) {
        super(itemView);

        itemView.findViewById(R.id.teach_home_index_jpk_title).setOnClickListener(this);
        mView1 = (TeachHomeIndexJPKView) itemView.findViewById(R.id.teach_home_index_jpk_view1);
        mView2 = (TeachHomeIndexJPKView) itemView.findViewById(R.id.teach_home_index_jpk_view2);
        mView3 = (TeachHomeIndexJPKView) itemView.findViewById(R.id.teach_home_index_jpk_view3);
    }

    @Override
    public void bindView(HomeIndexData dataItem) {
        boolean isInvalid = dataItem == null || dataItem.videoInfos == null || dataItem.videoInfos.length == 0;
        if (isInvalid) {
            mIndexUrl = null;
            setVisible(false);
        } else {
            AppIndexVideoInfo[] videoInfos = dataItem.videoInfos;
            mView1.setData(videoInfos[0]);
            mView2.setData(videoInfos.length > 1 ? videoInfos[1] : null);
            mView3.setData(videoInfos.length > 2 ? videoInfos[2] : null);
            mIndexUrl = videoInfos[0].sIndexPageUrl;
            setVisible(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(mIndexUrl)) {
            PageLauncher.open(context, mIndexUrl);
        }
    }
}
