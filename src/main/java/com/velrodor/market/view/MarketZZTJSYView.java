/*
 * Hosts two tabs, the chart view and a cursor info panel inside a vertical layout inflated from
 * LayoutRes.marketZztjsyView. Tab 0 switches the chart to minute mode and tab 1 to day mode. start
 * and stop are passed straight to the chart view. The chart calls back into showCursorData and
 * setLoadingVisible, which fill and toggle the panel while its cursor is shown.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fields.QuoteFormatter;
import app.common.AppUtils;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.compat.ResourceUtils;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

public class MarketZZTJSYView extends LinearLayout implements View.OnClickListener, ControlListener, MarketZZTJSYDataView.DataViewCallback {

    /**
     * Index 0 is the minute tab and index 1 the day tab. onClick and updateTabColors rely on this
     * order.
     */
    private TextView[] tabViews = new TextView[2];

    private MarketZZTJSYDataView dataView;

    private View loadingView;

    private TextView valueText;
    private TextView changeText;
    private TextView extraText;

    /**
     * Starts at -1 so the setTabIndex(0) in the constructor passes its change check and sets
     * minute mode.
     */
    private int tabIndex = -1;
    private boolean running = false;

    public MarketZZTJSYView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketZZTJSYView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(LayoutRes.marketZztjsyView, this);

        tabViews[0] = (TextView) findViewById(IdRes.minuteTab);
        tabViews[1] = (TextView) findViewById(IdRes.dayTab);

        for (TextView tabView : tabViews) {
            tabView.setOnClickListener(this);
        }

        dataView = (MarketZZTJSYDataView) findViewById(IdRes.dataView);
        dataView.setCallback(this);
        loadingView = findViewById(IdRes.cursorInfoLayout);

        valueText = (TextView) findViewById(IdRes.cursorTimeText);
        changeText = (TextView) findViewById(IdRes.cursorValueText);
        extraText = (TextView) findViewById(IdRes.cursorAvgText);

        // Runs before start, so the chart only records the type here and loads once start is
        // called.
        setTabIndex(0);
    }

    private void updateTabColors() {
        // Exactly one tab gets the selected colour and background, and the other has its
        // background removed.
        if (tabIndex == 0) {
            tabViews[0].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.tabSelectedTextColor));
            tabViews[0].setBackgroundResource(DrawableIds.tabSelectedBackground);

            tabViews[1].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.tabNormalTextColor));
            tabViews[1].setBackground(null);
        } else {
            tabViews[0].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.tabNormalTextColor));
            tabViews[0].setBackground(null);

            tabViews[1].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.tabSelectedTextColor));
            tabViews[1].setBackgroundResource(DrawableIds.tabSelectedBackground);
        }
    }

    private void setTabIndex(int index) {
        if (tabIndex != index) {
            tabIndex = index;
            updateTabColors();

            // Tab 0 maps to TYPE_MINUTE and any other index to TYPE_DAY.
            dataView.setType(index == 0 ? MarketZZTJSYDataView.TYPE_MINUTE : MarketZZTJSYDataView.TYPE_DAY);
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
    public void setLoadingVisible(boolean visible) {
        // loadingView is the cursor info layout. It shows while the chart is in cursor state and
        // is GONE otherwise.
        loadingView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void showCursorData(MarketZZTJSYDataView.DataPoint point) {
        Context context = getContext();

        // The chart type decides the format: minute points show time, price and average, and day
        // points show date and price only.
        int type = dataView.getType();
        if (type == MarketZZTJSYDataView.TYPE_MINUTE) {
            // valueText receives the time. A null point shows "--" in all three fields.
            String time = point == null ? "--" : QuoteFormatter.formatTime((short) point.timeCode);
            valueText.setText(time);

            String price = "--";
            if (point != null && !MathUtils.isEqual(point.price, MarketZZTJSYDataView.DataPoint.UNDEFINED)) {
                price = NumberFormatter.format(point.price);
            }
            changeText.setText(context.getString(StringRes.valueFormat, price));

            String avgPrice = "--";
            if (point != null && !MathUtils.isEqual(point.avgPrice, MarketZZTJSYDataView.DataPoint.UNDEFINED)) {
                avgPrice = NumberFormatter.format(point.avgPrice);
            }
            extraText.setText(context.getString(StringRes.avgValueFormat, avgPrice));
            extraText.setVisibility(VISIBLE);
        } else {
            // Day points always have price set from the response, so only null is checked here.
            String time = point == null ? "--" : AppUtils.formatDateSlash(point.timeCode);
            valueText.setText(time);

            String price = "--";
            if (point != null) {
                price = NumberFormatter.format(point.price);
            }
            changeText.setText(context.getString(StringRes.valueFormat, price));
            // The average field is hidden in day mode because day points carry no avgPrice.
            extraText.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the two tab views. Any other view is ignored.
        if (v == tabViews[0]) {
            setTabIndex(0);
        } else if (v == tabViews[1]) {
            setTabIndex(1);
        }
    }
}
