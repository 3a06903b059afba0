/*
 * Shows a two-tab panel over a MarketZDTDataView and relays what the data view reports. start()
 * and stop() pass through to the data view, each tab picks its data type, and the switch flips its
 * filterSt setting. The data view calls back through onStateChanged, which shows or hides the
 * filter row, and through onEntrySelected, which fills the value lines from the chosen entry.
 * isRefreshing is true between start() and stop(), so a filter change reloads only while running.
 * Counts are coloured with the up and down quote colours.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.compat.ResourceUtils;

import com.velrodor.common.widget.UPSwitchView;

public class MarketZDTView extends LinearLayout implements View.OnClickListener, ControlListener, MarketZDTDataView.Callback {
    public FilterStCallback filterStCallback;

    /**
     * The two tab labels; index 0 is the first tab and maps to data type 1.
     */
    private TextView[] tabViews = new TextView[2];
    /**
     * Starts at -1 so the constructor's setTabIndex(0) differs from it and applies the tab colours
     * and data type 1 on first layout.
     */
    private int tabIndex = -1;
    private MarketZDTDataView dataView;

    private boolean isRefreshing = false;
    private View filterLayout;
    private TextView mainValueView;
    private TextView subValueView;
    private TextView extraValueView;
    private UPSwitchView filterSwitch;

    /**
     * Built once from the up and down quote colours and used by both text builders; primary marks
     * the first count and secondary the second.
     */
    private ForegroundColorSpan primarySpan;
    private ForegroundColorSpan secondarySpan;

    public MarketZDTView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketZDTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(LayoutRes.market_zdt_view, this);

        tabViews[0] = (TextView) findViewById(IdRes.market_zdt_tab_first);
        tabViews[1] = (TextView) findViewById(IdRes.market_zdt_tab_second);
        for (TextView tabView : tabViews) {
            tabView.setOnClickListener(this);
        }
        dataView = (MarketZDTDataView) findViewById(IdRes.market_zdt_data_view);
        dataView.setCallback(this);

        filterLayout = findViewById(IdRes.market_zdt_filter_layout);
        mainValueView = (TextView) findViewById(IdRes.market_zdt_main_value);
        subValueView = (TextView) findViewById(IdRes.market_zdt_sub_value);
        extraValueView = (TextView) findViewById(IdRes.market_zdt_extra_value);
        filterSwitch = (UPSwitchView) findViewById(IdRes.market_zdt_filter_switch);
        filterSwitch.setOnClickListener(this);

        primarySpan = new ForegroundColorSpan(QuoteStyles.getUpColor(context));
        secondarySpan = new ForegroundColorSpan(QuoteStyles.getDownColor(context));
        // Must run after dataView is looked up, because setTabIndex calls dataView.setType.
        setTabIndex(0);
    }

    @Override
    public void start() {
        isRefreshing = true;
        dataView.start();
    }

    @Override
    public void stop() {
        isRefreshing = false;
        dataView.stop();
    }

    @Override
    public void onStateChanged(boolean show) {
        filterLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEntrySelected(MarketZDTDataView.ZdtEntry entry) {
        Context context = getContext();
        // Type 1 treats code as a time of day, cast to short, and fills both value lines, showing
        // "--" for any count below 0. Type 2 treats code as a date and prints counts even when
        // negative. It also hides the extra line, since it has only two values.
        if (dataView.getType() == 1) {
            mainValueView.setText(entry == null ? "--" : QuoteFormatter.formatTime((short) entry.code));
            String value1 = entry == null || entry.value1 < 0 ? "--" : String.valueOf(entry.value1);
            String value2 = entry == null || entry.value2 < 0 ? "--" : String.valueOf(entry.value2);
            subValueView.setText(buildValueText(context, value1, value2));
            String value3 = entry == null || entry.value3 < 0 ? "--" : String.valueOf(entry.value3);
            String value4 = entry == null || entry.value4 < 0 ? "--" : String.valueOf(entry.value4);
            extraValueView.setText(buildExtraText(context, value3, value4));
            extraValueView.setVisibility(View.VISIBLE);
        } else {
            mainValueView.setText(entry == null ? "--" : AppUtils.formatDateSlash(entry.code));
            String value1 = entry == null ? "--" : String.valueOf(entry.value1);
            String value2 = entry == null ? "--" : String.valueOf(entry.value2);
            subValueView.setText(buildValueText(context, value1, value2));
            extraValueView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == tabViews[0]) {
            setTabIndex(0);
        } else if (view == tabViews[1]) {
            setTabIndex(1);
        } else if (view == filterSwitch) {
            // The checked state is flipped here by hand and then read back, so the data view and
            // the listener both get the new state.
            filterSwitch.setChecked(!filterSwitch.isChecked());
            dataView.setFilterSt(filterSwitch.isChecked());
            // restart loading so the new filter takes effect; while stopped, the next start() uses it
            if (isRefreshing) {
                dataView.stop();
                dataView.start();
            }
            // The listener hears of the change after any reload has been restarted.
            if (filterStCallback != null) {
                filterStCallback.onFilterStChanged(filterSwitch.isChecked());
            }
        }
    }

    public void setMarketZDTFilterStCallback(FilterStCallback callback) {
        filterStCallback = callback;
    }

    private void setTabIndex(int index) {
        // A click on the tab already selected changes nothing, so the data view's type is not set
        // again.
        if (tabIndex != index) {
            tabIndex = index;
            updateTabColors();
            // first tab shows data type 1, second tab data type 2
            dataView.setType(tabIndex == 0 ? 1 : 2);
        }
    }

    private void updateTabColors() {
        if (tabIndex == 0) {
            tabViews[0].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.tab_text_selected));
            tabViews[0].setBackgroundResource(DrawableIds.tab_selected_background);
            tabViews[1].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.tab_text_normal));
            tabViews[1].setBackground(null);
        } else {
            tabViews[0].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.tab_text_normal));
            tabViews[0].setBackground(null);
            tabViews[1].setTextColor(ResourceUtils.getColor(getContext(), ResourceIds.tab_text_selected));
            tabViews[1].setBackgroundResource(DrawableIds.tab_selected_background);
        }
    }

    private SpannableString buildValueText(Context context, String value1, String value2) {
        SpannableString spannableString = new SpannableString(context.getString(StringRes.market_zdt_count_format, value1, value2));
        // the format text places value1 at offset 4 and value2 after one separator character
        spannableString.setSpan(primarySpan, 4, value1.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The second span runs from just past the separator to the end of the text. For value1
        // "12", the primary span covers offsets 4 to 6 and the secondary starts at 7. These
        // offsets depend on the format string's prefix length, so editing that resource means
        // moving them.
        spannableString.setSpan(secondarySpan, value1.length() + 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private SpannableString buildExtraText(Context context, String value1, String value2) {
        SpannableString spannableString = new SpannableString(context.getString(StringRes.market_zdt_extra_format, value1, value2));
        // the format text places value1 at offset 5 and value2 after one separator character
        spannableString.setSpan(primarySpan, 5, value1.length() + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Same layout as the count text with a five-character prefix. For value1 "--", the primary
        // span covers offsets 5 to 7 and the secondary starts at 8.
        spannableString.setSpan(secondarySpan, value1.length() + 6, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Told the switch's new checked state after each toggle, once the data view has the new
     * filter.
     */
    public interface FilterStCallback {
        void onFilterStChanged(boolean status);
    }

}
