/*
 * Shows a full-screen panel where the user picks a kind and two numeric ranges, and hands the
 * result back only when Confirm is pressed. Two QuoteFilter objects are kept: baseFilter holds the
 * last confirmed values and filter is the working copy the widgets edit. Each show copies
 * baseFilter into filter and pushes it into the widgets. The type and seek callbacks then write
 * every change back into filter and recompute the button states. Confirm copies filter into
 * baseFilter, notifies the listener and dismisses; closing any other way leaves baseFilter
 * untouched, so the next show starts from the last confirmed values.
 */
package com.velrodor.market.optional.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.common.widget.UPRegionSeekView;

import app.data2.QuoteFilter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import res.StyleRes;

import app.ui3.SchemeUrlHandler;

import ui.popup.SafePopupWindow;

/**
 * 自选股筛选Popup
 * 
 */
public class MarketOptionalFilterPopup extends SafePopupWindow implements View.OnClickListener {
    private MarketOptionalTypeView typeView;
    private TextView priceRangeText;
    private UPRegionSeekView priceSeekView;
    private TextView volumeRangeText;
    private UPRegionSeekView volumeSeekView;
    private TextView resetButton;
    private TextView confirmButton;

    /**
     * Last confirmed values; only Confirm changes them, and they are the reference that decides
     * whether Confirm is enabled.
     */
    private QuoteFilter baseFilter = new QuoteFilter();
    /**
     * Working values edited by the widgets. This same instance is what getFilter returns and what
     * the listener receives, so later edits show through any kept reference.
     */
    private QuoteFilter filter = new QuoteFilter();

    private OnFilterConfirmListener listener;

    public MarketOptionalFilterPopup(Context context) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.market_optional_filter_popup, null);
        view.findViewById(IdRes.optional_filter_close).setOnClickListener(this);
        view.findViewById(IdRes.optional_filter_course).setOnClickListener(this);
        view.findViewById(IdRes.optional_filter_price_video).setOnClickListener(this);
        view.findViewById(IdRes.optional_filter_volume_video).setOnClickListener(this);

        typeView = (MarketOptionalTypeView) view.findViewById(IdRes.optional_filter_type);
        typeView.setOptionalTypeChangeListener(new MarketOptionalTypeView.OnOptionalTypeChangeListener() {
            @Override
            public void onTypeChanged(int type) {
                filter.kind = type;
                refreshButtons();
            }
        });

        priceRangeText = (TextView) view.findViewById(IdRes.optional_filter_price_text);
        priceSeekView = (UPRegionSeekView) view.findViewById(IdRes.optional_filter_price_seek);
        priceSeekView.setSeekChangeListener(new UPRegionSeekView.SeekChangeListener() {
            @Override
            public void onSeekChanged(UPRegionSeekView view, int valueA, int valueB) {
                Context context = view.getContext();
                filter.lowA = valueA;
                filter.highA = valueB;
                // When isRangeAZero reports true the label shows "--"; otherwise the two values
                // are formatted through the range string, e.g. 5 and 20 fill its two slots.
                if (filter.isRangeAZero()) {
                    priceRangeText.setText("--");
                } else {
                    priceRangeText.setText(context.getString(StringRes.optional_filter_range, valueA, valueB));
                }
                refreshButtons();
            }
        });
        volumeRangeText = (TextView) view.findViewById(IdRes.optional_filter_volume_text);
        volumeSeekView = (UPRegionSeekView) view.findViewById(IdRes.optional_filter_volume_seek);
        volumeSeekView.setSeekChangeListener(new UPRegionSeekView.SeekChangeListener() {
            @Override
            public void onSeekChanged(UPRegionSeekView view, int valueA, int valueB) {
                Context context = view.getContext();
                filter.lowB = valueA;
                filter.highB = valueB;
                if (filter.isRangeBZero()) {
                    volumeRangeText.setText("--");
                } else {
                    volumeRangeText.setText(context.getString(StringRes.optional_filter_range, valueA, valueB));
                }
                refreshButtons();
            }
        });

        resetButton = (TextView) view.findViewById(IdRes.optional_filter_reset);
        confirmButton = (TextView) view.findViewById(IdRes.optional_filter_confirm);
        resetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, a transparent background drawable and outside-touchable together let a tap
        // outside the content or the back key dismiss the popup; on older platform versions
        // PopupWindow ignores outside touches when it has no background.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setAnimationStyle(StyleRes.popup_animation);
    }

    /**
     * Pushes an empty QuoteFilter into the widgets only; filter itself changes through the
     * widgets' change callbacks, not here.
     */
    private void resetFilter() {
        applyFilter(new QuoteFilter());
    }

    /**
     * Reset is enabled while any value is non-zero. Confirm is enabled only when the working
     * values differ from the last confirmed ones, so unchanged values cannot be confirmed.
     */
    private void refreshButtons() {
        resetButton.setEnabled(!filter.isAllZero());
        confirmButton.setEnabled(filter.differsFrom(baseFilter));
    }

    private void applyFilter(QuoteFilter usedFilter) {
        typeView.setSelectedType(usedFilter.kind);
        priceSeekView.setValues(usedFilter.lowA, usedFilter.highA);
        volumeSeekView.setValues(usedFilter.lowB, usedFilter.highB);
    }

    public QuoteFilter getFilter() {
        return filter;
    }

    public void setListener(OnFilterConfirmListener theListener) {
        listener = theListener;
    }

    /**
     * Order matters: filter is reset from baseFilter before the widgets are loaded, so edits
     * discarded at the previous opening are dropped, and the buttons are refreshed last to match.
     * The anchor only supplies the window; the popup is placed at the top-left with no offset.
     */
    public void show(View anchor) {
        filter.copyFrom(baseFilter);
        applyFilter(filter);
        refreshButtons();
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int id = v.getId();
        // Close and each learning link dismiss without touching baseFilter; Reset keeps the popup
        // open.
        if (id == IdRes.optional_filter_close) {
            dismiss();
        } else if (id == IdRes.optional_filter_course) {
            SchemeUrlHandler.openUrl(context, "https://learn.example/course/index?id=43");
            dismiss();
        } else if (id == IdRes.optional_filter_price_video) {
            SchemeUrlHandler.openUrl(context, "https://learn.example/course/detail/video?id=847");
            dismiss();
        } else if (id == IdRes.optional_filter_volume_video) {
            SchemeUrlHandler.openUrl(context, "https://learn.example/course/detail/video?id=848");
            dismiss();
        } else if (id == IdRes.optional_filter_reset) {
            resetFilter();
        } else if (id == IdRes.optional_filter_confirm) {
            // The working values become the new base before the callback runs, so the object
            // passed to the listener already equals baseFilter.
            baseFilter.copyFrom(filter);
            if (listener != null) {
                listener.onFilterConfirmed(filter);
            }
            dismiss();
        }
    }

    public interface OnFilterConfirmListener {
        void onFilterConfirmed(QuoteFilter filter);
    }
}
