/*
 * Shows broadcast records in a marquee: showItems inflates one row per Profile2, chooses which of
 * the row's three text slots appear from viewType and the full flag, and passes the rows to
 * marqueeView. Record text is built as HTML by buildItemText from the profile's style or theme. A
 * null or empty list keeps the rows already shown if an earlier call had items, and otherwise
 * shows one default row. setViewType must be called before showItems, because the rows are not
 * rebuilt when the type changes.
 */
package com.velrodor.market.qinniu.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppRouter;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

import com.velrodor.common.widget.UPMarqueeView;

import model2.Profile2;

import com.velrodor.base.utils.NumberFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 滚动播报记录的view
 */
public class MarketRecordBroadcastView extends LinearLayout implements View.OnClickListener {
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    private UPMarqueeView marqueeView;
    private int viewType;
    /**
     * Last non-empty list passed to showItems; it is used only to decide whether an empty call
     * shows the default row.
     */
    private List<Profile2> items;

    public MarketRecordBroadcastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketRecordBroadcastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LayoutRes.boradcast_record_layout, this);
        marqueeView = (UPMarqueeView) findViewById(IdRes.marquee);
        findViewById(IdRes.more).setOnClickListener(this);
    }

    /**
     * 显示profile2对象列表
     */
    public void showItems(List<Profile2> list, boolean full) {
        final List<View> views = new ArrayList<View>();
        if (list != null && !list.isEmpty()) {
            items = list;
            for(int i=0;i<list.size();i++){
                Profile2 profile2 = list.get(i);
                View view = LayoutInflater.from(getContext()).inflate(LayoutRes.broadcast_marquee_item, this, false);
                TextView item1 = (TextView) view.findViewById(IdRes.marquee_text1);
                TextView item2 = (TextView) view.findViewById(IdRes.marquee_text2);
                TextView item3 = (TextView) view.findViewById(IdRes.marquee_text3);
                // For type 1, a full row shows only item3; otherwise item1 holds the text and an
                // INVISIBLE item2 keeps its space.
                if (viewType == 1) {
                    item1.setVisibility(full ? GONE : VISIBLE);
                    item2.setVisibility(full ? GONE : INVISIBLE);
                    item3.setVisibility(full ? VISIBLE : GONE);
                    item1.setText(Html.fromHtml(buildItemText(profile2)));
                    item3.setText(Html.fromHtml(buildItemText(profile2)));
                }else if(viewType == 0){
                    item1.setVisibility(VISIBLE);
                    item2.setVisibility(INVISIBLE);
                    item3.setVisibility(GONE);
                    item1.setText(Html.fromHtml(buildItemText(profile2)));
                } else {
                    item1.setVisibility(VISIBLE);
                    item2.setVisibility(VISIBLE);
                    item3.setVisibility(GONE);
                    item1.setText(profile2.summary);
                    item2.setText(Html.fromHtml(buildItemText(profile2)));
                }
                views.add(view);
            }
        } else if (items == null || items.isEmpty()) {
            View view = LayoutInflater.from(getContext()).inflate(LayoutRes.broadcast_marquee_item, this, false);
            TextView item1 = (TextView) view.findViewById(IdRes.marquee_text1);
            TextView item2 = (TextView) view.findViewById(IdRes.marquee_text2);
            TextView item3 = (TextView) view.findViewById(IdRes.marquee_text3);
            // The default row follows the same slot choice as type 1: the full layout uses item3,
            // and every other case uses item1.
            if (full && viewType == 1) {
                item1.setVisibility(GONE);
                item2.setVisibility(GONE);
                item3.setVisibility(VISIBLE);
                item3.setText(getDefaultText());
            } else {
                item1.setVisibility(VISIBLE);
                item2.setVisibility(INVISIBLE);
                item3.setVisibility(GONE);
                item1.setText(getDefaultText());
            }
            views.add(view);
        }
        // An empty row list skips setViews, so the current marquee content remains.
        if (!views.isEmpty()) {
            marqueeView.setViews(views);
        }
    }

    /**
     * Style takes precedence over theme, and when both are missing the result is an empty string.
     * The string resource receives the summary, the hold days and the formatted rangeRise wrapped
     * in a font color tag, so the result is HTML for Html.fromHtml.
     */
    private String buildItemText(Profile2 profile2) {
        String ret = "";
        if (profile2.style != null) {
            ret = getContext().getString(StringRes.mg_capital_record_item_tip, profile2.summary,
                    "" + profile2.style.holdDays,
                    "<font color=\"#F71828\">" + NumberFormatter.format(profile2.style.rangeRise, false) + "</font>");
        } else if (profile2.theme != null) {
            ret = getContext().getString(StringRes.mg_capital_record_item_tip, profile2.summary,
                    "" + profile2.theme.holdDays,
                    "<font color=\"#F71828\">" + NumberFormatter.format(profile2.theme.rangeRise, false) + "</font>");
        }
        return ret;
    }

    /**
     * Type 0 has its own default text, and every other type shares the second one.
     */
    private String getDefaultText() {
        return viewType == 0 ? getContext().getString(StringRes.mg_capital_record_default_text50) :
                getContext().getString(StringRes.mg_capital_record_default_text);
    }

    @Override
    public void onClick(View v) {
        // Only the more button is registered with this listener; type 0 opens one record key and
        // every other type opens the other.
        if (v.getId() == IdRes.more) {
            if (viewType == 0) {
                AppRouter.openMarketRecord(getContext(), "ltjjzjb");
            } else {
                AppRouter.openMarketRecord(getContext(), "hhbzjb");
            }

        }
    }

    public void setViewType(int type) {
        this.viewType = type;
    }
}
