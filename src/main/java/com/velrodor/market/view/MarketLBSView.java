/*
 * Hosts the chart view under two tabs, minute and day, and shows the values of the point under the
 * crosshair. Tab clicks set the index, which restyles the tabs and switches the chart type. As the
 * chart's DataCallback it fills three labels from the selected sample and toggles a loading view.
 * start and stop are forwarded to the chart.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppUtils;
import app.compat.ResourceUtils;
import app.fields.QuoteFormatter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

/**
 * 大盘实时数据
 *
 */
public class MarketLBSView extends LinearLayout implements View.OnClickListener, ControlListener, MarketLBSDataView.DataCallback {

    private MarketLBSDataView dataView;
    private View loadingView;

    private TextView primaryLabel;
    private TextView secondaryLabel;
    private TextView tertiaryLabel;

    //tab list
    private TextView[] tabs = new TextView[2];
    /**
     * -1 so the constructor's setTabIndex(0) applies styles and sets the chart type.
     */
    private int tabIndex = -1;

    private boolean active = false;

    public MarketLBSView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketLBSView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutRes.market_lbs_view, this);
        // 日期切换
        this.tabs[0] = findViewById(IdRes.market_lbs_tab_minute);
        this.tabs[1] = findViewById(IdRes.market_lbs_tab_day);
        for (TextView tab : this.tabs) {
            tab.setOnClickListener(this);
        }
        this.dataView = findViewById(IdRes.market_lbs_data_view);
        this.dataView.setCallback(this);
        this.loadingView = findViewById(IdRes.market_lbs_loading_view);
        this.primaryLabel = findViewById(IdRes.market_lbs_time);
        this.secondaryLabel = findViewById(IdRes.market_lbs_value);
        this.tertiaryLabel = findViewById(IdRes.market_lbs_second_value);
        // Sets the chart to minutes without loading, since the chart stays inactive until start().
        setTabIndex(0);
    }

    private void updateTabStyles() {
        if (this.tabIndex == 0) {
            this.tabs[0].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.market_lbs_tab_selected_color));
            this.tabs[0].setBackgroundResource(DrawableIds.market_lbs_tab_selected_bg);
            this.tabs[1].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.market_lbs_tab_normal_color));
            this.tabs[1].setBackground(null);
        } else {
            this.tabs[0].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.market_lbs_tab_normal_color));
            this.tabs[0].setBackground(null);
            this.tabs[1].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.market_lbs_tab_selected_color));
            this.tabs[1].setBackgroundResource(DrawableIds.market_lbs_tab_selected_bg);
        }
    }

    /**
     * Tab 0 selects the minute chart and any other index the day chart; re-selecting the current
     * tab does nothing.
     */
    private void setTabIndex(int tabIndex) {
        if (this.tabIndex != tabIndex) {
            this.tabIndex = tabIndex;
            updateTabStyles();
            this.dataView.setType(this.tabIndex == 0 ? MarketLBSDataView.TYPE.MINUTE : MarketLBSDataView.TYPE.DAY);
        }
    }

    @Override
    public void start() {
        this.active = true;
        this.dataView.start();
    }

    @Override
    public void stop() {
        this.active = false;
        this.dataView.stop();
    }

    @Override
    public void setLoading(boolean isLoading) {
        this.loadingView.setVisibility(isLoading ? VISIBLE : GONE);
    }

    //数据点
    @Override
    public void onSampleSelected(MarketLBSDataView.StockSample sample) {
        Context context = getContext();
        if (this.dataView.getType() == MarketLBSDataView.TYPE.MINUTE) {
            this.primaryLabel.setText(sample == null ? "--" : QuoteFormatter.formatTime((short) sample.time));
            this.secondaryLabel.setText(context.getString(StringRes.market_lbs_value_format, sample == null || sample.price < 0 ? "--" : String.valueOf(sample.price)));
            this.tertiaryLabel.setText(context.getString(StringRes.market_lbs_second_value_format, sample == null || sample.auxValue < 0 ? "--" : String.valueOf(sample.auxValue)));
            this.tertiaryLabel.setVisibility(VISIBLE);
        } else {
            this.primaryLabel.setText(sample == null ? "--" : AppUtils.formatDateSlash(sample.time));
            this.secondaryLabel.setText(context.getString(StringRes.market_lbs_value_format, sample == null ? "--" : String.valueOf(sample.price)));
            this.tertiaryLabel.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == this.tabs[0]) {
            setTabIndex(0);
        } else if (view == this.tabs[1]) {
            setTabIndex(1);
        }
    }
}
