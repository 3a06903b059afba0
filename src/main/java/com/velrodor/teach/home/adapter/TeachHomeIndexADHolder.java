package com.velrodor.teach.home.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrodor.base.ui.image.ImageLoader;
import com.velrodor.common.PageLauncher;
import com.velrodor.taf.protocol.STJ.AppIndexFlowData;
import com.velrodor.teach.R;
import com.velrodor.teach.home.data.HomeIndexData;

/**
 * 精选页列表ListView的广告Holder
 *
 */
public class TeachHomeIndexADHolder extends TeachHomeIndexAdapter.TeachHomeIndexBaseHolder implements View.OnClickListener {
    private ImageView mImage;
    private AppIndexFlowData mDataItem;

    public static TeachHomeIndexAdapter.TeachHomeIndexBaseHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new TeachHomeIndexADHolder(inflater.inflate(R.layout.teach_home_index_ad_item_view, parent, false));
    }

    private TeachHomeIndexADHolder(View itemView) {
        super(itemView);

        mImage = (ImageView) itemView.findViewById(R.id.teach_home_index_ad_image);
        mImage.setOnClickListener(this);
    }

    @Override
    public void bindView(HomeIndexData data) {
        boolean isInvalid = data == null || data.flowData == null;
        if (isInvalid) {
            mDataItem = null;
            setVisible(false);
        } else {
            mDataItem = data.flowData;
            if (TextUtils.isEmpty(mDataItem.sImgUrl)) {
                mImage.setImageResource(R.drawable.home_default_img);
            } else {
                ImageLoader.load(context, mDataItem.sImgUrl).placeholder(R.drawable.home_default_img).error(R.drawable.home_default_img).into(mImage);
            }
            setVisible(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (mDataItem != null && !TextUtils.isEmpty(mDataItem.sLinkUrl)) {
            PageLauncher.open(context, mDataItem.sLinkUrl);
        }
    }
}
