/*
 * Hosts a two-tab chart panel. The tabs switch the type of the embedded MarketDRDMDataView, and
 * the data view reports the selected point back through onPointSelected, which fills a heading
 * line and one or two colored value lines. Tab 0 maps to type 1 and tab 1 to type 2. The current
 * type decides how the point key is formatted and whether the extra line is shown. start and stop
 * pass straight through to the data view. Both value lines come from the same span layout: the
 * first value gets the up color and the second gets the down color.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import app.fields.QuoteFormatter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

public class MarketDRDMView extends LinearLayout implements View.OnClickListener, ControlListener, MarketDRDMDataView.Callback
{
    /**
     * Entries 0 and 1 match the tab indices passed to setTabIndex, and onClick compares the
     * clicked view by identity against them.
     */
    private TextView[] tabViews = new TextView[2];
    private MarketDRDMDataView dataView;
    private View loadingView;
    private TextView priceText;
    private TextView summaryText;
    private TextView extraText;
    private ForegroundColorSpan upColorSpan;
    private ForegroundColorSpan downColorSpan;

    /**
     * Starts at -1 so the constructor's setTabIndex(0) passes the change check and pushes the
     * initial type to the data view.
     */
    private int tabIndex = -1;
    private boolean refreshing = false;

    public MarketDRDMView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MarketDRDMView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(LayoutRes.market_drdm_view, this);
        tabViews[0] = (TextView) findViewById(IdRes.market_drdm_tab_first);
        tabViews[1] = (TextView) findViewById(IdRes.market_drdm_tab_second);
        for (TextView tabView : tabViews) {
            tabView.setOnClickListener(this);
        }
        dataView = (MarketDRDMDataView) findViewById(IdRes.market_drdm_data_view);
        dataView.setCallback(this);
        loadingView = findViewById(IdRes.market_drdm_loading);
        priceText = (TextView) findViewById(IdRes.market_drdm_time);
        summaryText = (TextView) findViewById(IdRes.market_drdm_summary);
        extraText = (TextView) findViewById(IdRes.market_drdm_extra);
        // Both spans are created once and reused for every string that buildSummaryText and
        // buildExtraText build.
        upColorSpan = new ForegroundColorSpan(QuoteStyles.getUpColor(context));
        downColorSpan = new ForegroundColorSpan(QuoteStyles.getDownColor(context));

        // Runs after the data view and its callback are wired, so the first setType goes to a data
        // view that already reports back to this object.
        setTabIndex(0);
    }

    @Override
    public void start()
    {
        refreshing = true;
        dataView.start();
    }

    @Override
    public void stop()
    {
        refreshing = false;
        dataView.stop();
    }

    @Override
    public void setCrosshairActive(boolean active)
    {
        loadingView.setVisibility(active ? VISIBLE : GONE);
    }

    @Override
    public void onPointSelected(MarketDRDMDataView.DataPoint point)
    {
        Context context = getContext();
        // Type 1 narrows the key to short and formats it as a time, shows negative values as "--",
        // and shows all four values. Any other type formats the key as a date, prints the two
        // primary values even when they are negative, and hides the extra line. A null point turns
        // every field into "--".
        if (dataView.getType() == 1) {
            priceText.setText(point == null ? "--" : QuoteFormatter.formatTime((short) point.key));
            String mainValue = point != null && point.primaryA >= 0 ? String.valueOf(point.primaryA) : "--";
            String llValue = point != null && point.primaryB >= 0 ? String.valueOf(point.primaryB) : "--";
            summaryText.setText(buildSummaryText(context, mainValue, llValue));

            String allValue = point != null && point.secondaryA >= 0 ? String.valueOf(point.secondaryA) : "--";
            String rxValue = point != null && point.secondaryB >= 0 ? String.valueOf(point.secondaryB) : "--";
            extraText.setText(buildExtraText(context, allValue, rxValue));
            extraText.setVisibility(VISIBLE);
        } else {
            priceText.setText(point == null ? "--" : AppUtils.formatDateSlash(point.key));
            String mainValue = point != null ? String.valueOf(point.primaryA) : "--";
            String llValue = point != null ? String.valueOf(point.primaryB) : "--";
            summaryText.setText(buildSummaryText(context, mainValue, llValue));
            extraText.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == tabViews[0]) {
            setTabIndex(0);
        } else if (v == tabViews[1]) {
            setTabIndex(1);
        }
    }

    private void setTabIndex(int index)
    {
        // Clicking the already selected tab does nothing, so setType is not called again for the
        // same type.
        if (tabIndex != index) {
            tabIndex = index;
            updateTabColors();
            // Tab 0 selects type 1 and tab 1 selects type 2, the same values onPointSelected
            // branches on.
            dataView.setType(index == 0 ? 1 : 2);
        }
    }

    private void updateTabColors()
    {
        // Any index other than 0 highlights the second tab.
        if (tabIndex == 0) {
            tabViews[0].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.text_tab_selected));
            tabViews[0].setBackgroundResource(DrawableIds.bg_tab_selected);
            tabViews[1].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.text_tab_normal));
            tabViews[1].setBackground(null);
        } else {
            tabViews[0].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.text_tab_normal));
            tabViews[0].setBackground(null);
            tabViews[1].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.text_tab_selected));
            tabViews[1].setBackgroundResource(DrawableIds.bg_tab_selected);
        }
    }

    /**
     * Assumes the formatted string places mainValue at character 5 and llValue one character after
     * it, running to the end. For mainValue "12", the up span covers 5 to 7 and the down span runs
     * from 8 to the end. If the format string changes, these offsets must change with it.
     */
    private SpannableString buildSummaryText(Context context, String mainValue, String llValue)
    {
        SpannableString spannableString = new SpannableString(context.getString(StringRes.market_drdm_summary_format, mainValue, llValue));
        spannableString.setSpan(upColorSpan, 5, 5 + mainValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(downColorSpan, 5 + mainValue.length() + 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Same layout rule as buildSummaryText: allValue starts at character 5 and rxValue follows
     * after a one-character gap.
     */
    private SpannableString buildExtraText(Context context, String allValue, String rxValue)
    {
        SpannableString spannableString = new SpannableString(context.getString(StringRes.market_drdm_extra_format, allValue, rxValue));
        spannableString.setSpan(upColorSpan, 5, 5 + allValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(downColorSpan, 5 + allValue.length() + 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
