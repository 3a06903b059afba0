/*
 * Header row for a price curve: shows the stock name, the curve's last price, the change rate from
 * its first point, and an up or down arrow, with price and rate coloured by the change. Clicking
 * the row toggles a set of linked views between shown and hidden and swaps the expand or collapse
 * icon to match.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.market.data.StockData;
import app.fields.QuoteFormatter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import com.velrodor.base.utils.NumberFormatter;

import model2.Curve;

import java.util.List;

public class MarketBidTrendTitleView extends RelativeLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView valueView;
    private TextView percentView;
    private ImageView arrowView;
    private ImageView iconView;

    /** 关联View的可见性，默认收起 */
    private int visibility = View.GONE;
    /** 关联的View */
    private View[] extraViews;

    public MarketBidTrendTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketBidTrendTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(LayoutRes.market_bid_trend_title_view, this);
        titleView = findViewById(IdRes.market_bid_trend_title_name);
        valueView = findViewById(IdRes.market_bid_trend_title_value);
        percentView = findViewById(IdRes.market_bid_trend_title_percent);
        arrowView = findViewById(IdRes.market_bid_trend_title_arrow);
        iconView = findViewById(IdRes.market_bid_trend_title_expand);

        setOnClickListener(this);
    }

    /**
     * 刷新当前view的状态
     */
    private void refreshState() {
        if (visibility == View.VISIBLE) {
            iconView.setImageResource(DrawableIds.market_trend_collapse_icon);
        } else {
            iconView.setImageResource(DrawableIds.market_trend_expand_icon);
        }

        // Linked views take visibility directly, so they start hidden until the first click; with
        // no linked views only the icon changes.
        if (extraViews != null) {
            for (View v : extraViews) {
                v.setVisibility(visibility);
            }
        }
    }

    /**
     * 设置收起展开的View
     * @param views 关联的View
     */
    public void setLinkedViews(View... views) {
        extraViews = views;
        // Applied at once so newly linked views match the current expanded or collapsed state.
        refreshState();
    }

    /**
     * 设置数据
     * @param sq 实时行情
     * @param points 走势图的数据
     */
    public void bindData(StockData sq, List<Curve.Point> points) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // The first point serves as the base price and the last as the current one: for points
        // priced 10.00 through 10.50, change is 0.50 and the ratio passed on is 0.05.
        double preClose = 0, change = 0;
        Curve.Point lastPoint = null;
        if (points != null && !points.isEmpty()) {
            lastPoint = points.get(points.size() - 1);
            preClose = points.get(0).price;
        }

        // With no points both texts stay "-", change stays 0, and that 0 sets the colour and
        // arrow.
        String value = "-";
        String rate = "-";
        if (lastPoint != null) {
            double lastPrice = lastPoint.price;
            change = lastPrice - preClose;
            value = NumberFormatter.format(lastPrice, 2);
            // A zero base leaves the rate as "-" instead of dividing by zero.
            if (!AppUtils.isZero(preClose)) {
                rate = QuoteFormatter.formatChangeRate(change / preClose, change);
            }
        }

        int color = QuoteStyles.getColorByValue(context, change);
        titleView.setText(sq == null || TextUtils.isEmpty(sq.name) ? "--" : sq.name);

        valueView.setText(value);
        valueView.setTextColor(color);

        percentView.setText(rate);
        percentView.setTextColor(color);

        // A compare result of 0 hides the arrow; only a positive or negative result shows one.
        int changeCompare = AppUtils.compareWithEpsilon(change, 0);
        if (changeCompare > 0) {
            arrowView.setImageResource(DrawableIds.market_trend_rise_arrow);
            arrowView.setVisibility(View.VISIBLE);
        } else if (changeCompare < 0) {
            arrowView.setImageResource(DrawableIds.market_trend_fall_arrow);
            arrowView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each click flips between VISIBLE and GONE; INVISIBLE is never used.
        visibility = visibility == View.VISIBLE ? View.GONE : View.VISIBLE;
        refreshState();
    }
}
