/*
 * A collapsible section: the constructor inflates a header holding a title, a hint and an arrow
 * above a content LinearLayout, and single-view addView calls place children into that content
 * area. Tapping the header toggles the content between VISIBLE and GONE and swaps the arrow icon
 * and hint text to match. The title comes from the styleable attribute or from setTitle.
 */
package com.velrodor.market.alarm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.StyleableRes;

public class MarketPriceAlarmExpandView extends RelativeLayout implements View.OnClickListener {
    private LinearLayout contentView;
    private ImageView arrowView;
    private TextView titleView;
    private TextView expandHintView;

    public MarketPriceAlarmExpandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketPriceAlarmExpandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(LayoutRes.price_alarm_expand_view, this);
        titleView = (TextView) findViewById(IdRes.expand_title);
        expandHintView = (TextView) findViewById(IdRes.expand_hint);
        arrowView = (ImageView) findViewById(IdRes.expand_arrow);
        contentView = (LinearLayout) findViewById(IdRes.expand_content);
        findViewById(IdRes.expand_header).setOnClickListener(this);

        // The title attribute is optional; when it is missing or empty, the title text from the
        // inflated layout is kept.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.market_price_alarm_expand_view, defStyle, 0);
        String title = ta.getString(StyleableRes.market_price_alarm_expand_view_market_price_alarm_expand_view_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        ta.recycle();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Only this one-argument overload goes to the content area; the other addView overloads still
     * add to the RelativeLayout itself.
     */
    @Override
    public void addView(View view) {
        contentView.addView(view);
    }

    @Override
    public void removeAllViews() {
        // Clears only the content area; the header stays in place.
        contentView.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        // The toggle reads the content's current visibility, so the starting state comes from the
        // inflated layout.
        if (contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.GONE);
            arrowView.setImageResource(DrawableIds.ic_expand);
            expandHintView.setText(StringRes.price_alarm_expand);
        } else {
            contentView.setVisibility(View.VISIBLE);
            arrowView.setImageResource(DrawableIds.ic_collapse);
            expandHintView.setText(StringRes.price_alarm_collapse);
        }
    }
}
