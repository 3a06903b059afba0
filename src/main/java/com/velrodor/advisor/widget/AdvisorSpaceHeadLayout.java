/*
 * A compound view that inflates its own layout and fills its logo, title, remark, subtitle and id
 * fields from an AdvisorSpaceInfo. The constructor looks up the child views, which setData then
 * writes to.
 */
package com.velrodor.advisor.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import imageloader.ImageLoader;

import advisorcore.Drawables;
import advisorcore.ViewIds;
import advisorcore.LayoutIds;
import advisorcore.Strings;

import advisormodel.AdvisorSpaceInfo;

public class AdvisorSpaceHeadLayout extends LinearLayout {

    private ImageView logoView;
    private TextView titleView;
    private View remarkContainer;
    private TextView remarkView;
    private TextView idView;
    private TextView subtitleView;

    public AdvisorSpaceHeadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvisorSpaceHeadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this view as the root adds the layout's children directly here, so they
        // can then be found by id.
        View.inflate(context, LayoutIds.advisorSpaceHeadLayout, this);
        logoView = findViewById(ViewIds.spaceHeadLogo);
        titleView = (TextView) findViewById(ViewIds.spaceHeadTitle);
        idView = (TextView) findViewById(ViewIds.spaceHeadId);
        remarkContainer = findViewById(ViewIds.spaceHeadRemarkLayout);
        remarkView = (TextView) findViewById(ViewIds.spaceHeadRemark);
        subtitleView = (TextView) findViewById(ViewIds.spaceHeadSubtitle);
    }

    public void setData(AdvisorSpaceInfo data) {
        // Null data leaves every view unchanged, and a null advisor updates only the id line.
        if (data != null) {
            if (data.advisor != null) {
                // An empty logo URL shows the default drawable directly and loads no image.
                if (TextUtils.isEmpty(data.advisor.logoUrl)) {
                    logoView.setImageResource(Drawables.defaultLogo);
                } else {
                    ImageLoader.load(getContext(), data.advisor.logoUrl).into(logoView).placeholder(Drawables.defaultLogo);
                }
                // The advisor name is shown when the title is empty.
                titleView.setText(TextUtils.isEmpty(data.advisor.title) ? data.advisor.name : data.advisor.title);

                // The container and its text are hidden together, so an empty remark takes no
                // space.
                if (TextUtils.isEmpty(data.advisor.remark)) {
                    remarkContainer.setVisibility(View.GONE);
                    remarkView.setVisibility(View.GONE);
                } else {
                    remarkView.setText(data.advisor.remark);
                    remarkContainer.setVisibility(View.VISIBLE);
                    remarkView.setVisibility(View.VISIBLE);
                }

                subtitleView.setText(data.advisor.subtitle);
            }
            // The numeric id is turned into decimal text and inserted into the format string
            // resource.
            idView.setText(getContext().getString(Strings.spaceHeadIdFormat, Long.toString(data.id)));
        }
    }
}
