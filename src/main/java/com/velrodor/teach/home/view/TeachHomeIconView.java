package com.velrodor.teach.home.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.base.ui.image.ImageLoader;
import com.velrodor.common.PageLauncher;
import com.velrodor.common.analytics.EventTracker;
import com.velrodor.teach.R;
import com.velrodor.teach.home.data.HomeIconData;

public class TeachHomeIconView extends LinearLayout implements View.OnClickListener {
    private ImageView iconImage;
    private TextView nameText;

    public TeachHomeIconView(Context context) {
        this(context, null);
    }

    public TeachHomeIconView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeachHomeIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.teach_home_icon_big_item_view, this, true);
        iconImage = (ImageView) findViewById(R.id.teach_home_icon_img);
        nameText = (TextView) findViewById(R.id.teach_home_icon_name);
        setOnClickListener(this);
    }

    public void setData(HomeIconData data) {
        Context context = getContext();
        if (context != null && data != null) {
            setTag(data);
            if (!TextUtils.isEmpty(data.imageUrl)) {
                ImageLoader.loadUrl(context, data.imageUrl).placeholder(R.drawable.up_common_circle_default_icon).error(R.drawable.up_common_circle_default_icon).into(iconImage);
            } else {
                ImageLoader.loadResource(context, data.imageRes != 0 ? data.imageRes : R.drawable.up_common_circle_default_icon).into(iconImage);
            }
            nameText.setText(data.title);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            HomeIconData data = (HomeIconData) v.getTag();
            PageLauncher.open(v.getContext(), data.linkUrl);
            EventTracker.onEvent("", new String[]{});
        }
    }
}
