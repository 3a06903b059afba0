/*
 * Home-screen VIP card that inflates its own layout into this frame and passes clicks on its two
 * buttons to navigation. The first button opens a web page and records a stats event. The second
 * opens a page through RouteHelper.
 */
package com.velrodor.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrodor.teach.R;

import stats.StatsApi;

import utils.RouteHelper;

import web.UrlConstants;
import web.UrlNavigator;

/**
 * 首页VIP的view
 */
public class HomeZXWGVipView extends FrameLayout implements View.OnClickListener {

    private View vipLayout1;
    private TextView vipButton1;

    private View vipLayout2;
    private TextView vipButton2;

    public HomeZXWGVipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeZXWGVipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as the root attaches the layout's children directly under the
        // frame, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.home_list_zxwg_vip_view, this);

        vipLayout1 = findViewById(R.id.home_list_vip_layout1);
        vipButton1 = findViewById(R.id.home_list_vip_button1);

        vipLayout2 = findViewById(R.id.home_list_vip_layout2);
        vipButton2 = findViewById(R.id.home_list_vip_button2);
        vipButton1.setOnClickListener(this);
        vipButton2.setOnClickListener(this);

        setBackgroundResource(R.drawable.home_list_vip_bg);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (context == null) {
            return;
        }

        // Both buttons share this one listener, so they are told apart by identity against the
        // stored fields.
        if (v == vipButton1) {
            UrlNavigator.open(context, UrlConstants.VIP_WEB_URL);
            StatsApi.recordEvent("sy066");
        } else if (v == vipButton2) {
            RouteHelper.openPage(context, 2, UrlConstants.VIP_PAGE_URL);
        }
    }
}
