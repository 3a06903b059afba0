/*
 * Shows an index detail view as a full-screen popup over an activity and tells that view when it
 * appears and disappears. The constructor builds the content and wires the outside area and the
 * close button to dismiss. show() places the popup on the activity's decor view and then calls
 * onShow on the expand view, while dismiss() calls onHide before closing, so the two calls stay
 * paired. updateHqData passes new quote data straight to the expand view.
 */
package com.velrodor.market.stock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrodor.market.optional.view.MarketOptionalIndexExpandView;

import app.market.data.StockData;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

import ui.popup.SafePopupWindow;

/**
 * 指数详情的浮动层
 */
public class OptionalIndexPopup extends SafePopupWindow implements View.OnClickListener {
    private MarketOptionalIndexExpandView expandView;

    OptionalIndexPopup(Context context) {
        // The layout is inflated without a parent, so its root layout size params are ignored; the
        // popup's own width and height are set to MATCH_PARENT below.
        View view = LayoutInflater.from(context).inflate(LayoutRes.optionalIndexPopup, null);
        view.findViewById(IdRes.optionalIndexOutside).setOnClickListener(this);
        view.findViewById(IdRes.optionalIndexClose).setOnClickListener(this);
        expandView = (MarketOptionalIndexExpandView) view.findViewById(IdRes.optionalIndexExpandView);
        // The handicap part of the expand view is switched off for this popup.
        expandView.setHandicapEnable(false);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(StringIds.popupAnimation);
    }

    public void show(Activity parent) {
        // NO_GRAVITY with offsets 0, 0 puts the full-size popup at the window's top-left corner.
        showAtLocation(parent.getWindow().getDecorView(), android.view.Gravity.NO_GRAVITY, 0, 0);
        if (expandView != null) {
            expandView.onShow();
        }
    }

    public void updateHqData(StockData data) {
        if (expandView != null) {
            expandView.setHqData(data);
        }
    }

    @Override
    public void dismiss() {
        if (expandView != null) {
            expandView.onHide();
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.optionalIndexOutside || id == IdRes.optionalIndexClose) {
            dismiss();
        }
    }
}
