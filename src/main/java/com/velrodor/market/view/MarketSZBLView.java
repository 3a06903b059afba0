/*
 * Hosts the chart with two tabs and a text panel: tab 0 shows the minute chart (type 1), and tab 1
 * shows the daily chart (type 2). The chart reports back through Callback. This layout shows the
 * panel only during selection and fills it with the selected time and values. start and stop are
 * passed straight to the chart.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppUtils;
import app.fields.QuoteFormatter;
import app.res.DrawableIds;
import res.LayoutIds;
import app.res.ResourceIds;
import res.StringIds;
import res.ViewIds;
import app.compat.ResourceUtils;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

public class MarketSZBLView extends LinearLayout implements View.OnClickListener, ControlListener,
        MarketSZBLDataView.Callback {
    private MarketSZBLDataView dataView;
    private View loadingView;
    private TextView priceText;
    private TextView valueText;
    private TextView changeText;

    // Tab views
    private TextView[] tabViews = new TextView[2];
    /**
     * Starts at -1, so the constructor's setTabIndex(0) counts as a change and sets the chart
     * type.
     */
    private int tabIndex = -1;

    private boolean running = false;

    public MarketSZBLView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketSZBLView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(LayoutIds.market_szbl_view, this);

        tabViews[0] = (TextView) findViewById(ViewIds.szbl_tab_minute);
        tabViews[1] = (TextView) findViewById(ViewIds.szbl_tab_daily);
        for (TextView tv : tabViews) {
            tv.setOnClickListener(this);
        }
        dataView = (MarketSZBLDataView) findViewById(ViewIds.szbl_data_view);
        dataView.setCallback(this);
        loadingView = findViewById(ViewIds.szbl_info_layout);
        priceText = (TextView) findViewById(ViewIds.szbl_time_text);
        valueText = (TextView) findViewById(ViewIds.szbl_value_text);
        changeText = (TextView) findViewById(ViewIds.szbl_second_value_text);

        setTabIndex(0);
    }

    @Override
    public void onClick(View v) {
        if (v == tabViews[0]) {
            setTabIndex(0);
        } else if (v == tabViews[1]) {
            setTabIndex(1);
        }
    }

    private void setTabIndex(int index) {
        // Tapping the current tab does nothing; otherwise the tab colours update and the chart
        // switches mode, which refetches while the chart is started.
        if (tabIndex != index) {
            tabIndex = index;

            updateTabColors();

            dataView.setType(index == 0 ? 1 : 2);
        }
    }

    private void updateTabColors() {
        // One tab gets the selected colour and background, and the other loses its background.
        if (tabIndex == 0) {
            tabViews[0].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.tab_selected_text_color));
            tabViews[0].setBackgroundResource(DrawableIds.tab_selected_bg);

            tabViews[1].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.tab_normal_text_color));
            tabViews[1].setBackground(null);
        } else {
            tabViews[0].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.tab_normal_text_color));
            tabViews[0].setBackground(null);

            tabViews[1].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.tab_selected_text_color));
            tabViews[1].setBackgroundResource(DrawableIds.tab_selected_bg);
        }
    }

    @Override
    public void start() {
        running = true;
        dataView.start();
    }

    @Override
    public void stop() {
        running = false;
        dataView.stop();
    }

    @Override
    public void onInteractionChanged(boolean start) {
        // The panel is shown only while a point is being selected.
        loadingView.setVisibility(start ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPointSelected(MarketSZBLDataView.DataPoint point) {
        // A null point, which happens when the selected minute has no data, shows -- in every
        // field. In minute mode the time is a minute of day, and each missing series shows --. In
        // daily mode the second value line is hidden.
        Context context = getContext();
        String text;
        if (dataView.getType() == 1) {
            text = point == null ? "--" : QuoteFormatter.formatTime((short) point.time);
            priceText.setText(text);

            text = point == null || MathUtils.isEqual(point.value, Double.MIN_VALUE) ? "--" : NumberFormatter.format(point.value);
            valueText.setText(context.getString(StringIds.szbl_value_format, text));

            text = point == null || MathUtils.isEqual(point.secondValue, Double.MIN_VALUE) ? "--" : NumberFormatter.format(point.secondValue);
            changeText.setText(context.getString(StringIds.szbl_second_value_format, text));
            changeText.setVisibility(View.VISIBLE);
        } else {
            text = point == null ? "--" : AppUtils.formatDateSlash(point.time);
            priceText.setText(text);

            text = point == null ? "--" : NumberFormatter.format(point.value);
            valueText.setText(context.getString(StringIds.szbl_value_format, text));

            changeText.setVisibility(View.GONE);
        }
    }
}
