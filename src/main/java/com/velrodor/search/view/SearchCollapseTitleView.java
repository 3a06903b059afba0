/*
 * Header row that flips a collapsed flag on each click, swaps the arrow image to match and reports
 * the new state to an optional listener.
 */
package com.velrodor.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import searchui.DrawableIds;
import app.market.ui3.ViewIds;

/**
 * Collapse title view.
 * It has a title and an arrow icon; when clicked,
 * the collapse state toggles and the icon changes.
 * It also has a callback to notify collapse state changes.
 */
public class SearchCollapseTitleView extends ConstraintLayout implements View.OnClickListener {

    private TextView titleView;
    private ImageView arrowView;
    /**
     * Starts expanded, so the first click collapses the view and shows the collapsed arrow.
     */
    private boolean collapsed = false;

    private OnCollapseChangedListener listener;

    public SearchCollapseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // Toggled before the image and listener updates, so both see the new state.
        collapsed = !collapsed;
        arrowView.setImageResource(collapsed? DrawableIds.collapsedArrow : DrawableIds.expandedArrow);

        if (listener != null) {
            listener.onCollapseChanged(this, collapsed);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up only once inflation finishes; setTitle before this point has
        // no titleView to use.
        titleView = (TextView) findViewById(ViewIds.collapseTitle);
        arrowView = (ImageView) findViewById(ViewIds.collapseArrow);
        setOnClickListener(this);
    }

    public void setOnCollapseChangedListener(OnCollapseChangedListener listener) {
        this.listener = listener;
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * Receives the title view itself and the state after the toggle.
     */
    public interface OnCollapseChangedListener {
        public void onCollapseChanged(View titleView, boolean collapsed);
    }
}
