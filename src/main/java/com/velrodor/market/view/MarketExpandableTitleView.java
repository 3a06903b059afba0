/*
 * Title bar that shows and hides a separate content view bound through bindContent. Clicking the
 * bar flips the content between VISIBLE and GONE, swaps the arrow background and reports the new
 * state along with the bound tag. Clicks on the more icon and the ad text are passed on as
 * onChildClick with the child's id. The children exist only after onFinishInflate, so the setters
 * need an inflated view, and the expanded state is read from the content's visibility rather than
 * stored.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;

public class MarketExpandableTitleView extends RelativeLayout implements View.OnClickListener {
    private TextView titleText;
    private TextView adText;
    private View moreIcon;
    private View arrowIcon;
    private View contentView;
    private Object tag;
    private ExpandListener listener;

    public MarketExpandableTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return contentView != null && contentView.getVisibility() == View.VISIBLE;
    }

    /**
     * The arrow is not updated here; it changes only on clicks, so its initial look comes from the
     * layout.
     */
    public void bindContent(View content, Object tag, ExpandListener listener) {
        contentView = content;
        this.tag = tag;
        this.listener = listener;
    }

    /**
     * The else branch covers moreIcon and adText, the only other views given this listener.
     * Without bound content, bar clicks do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == this) {
            if (contentView != null) {
                boolean isExpand = contentView.getVisibility() != View.VISIBLE;
                contentView.setVisibility(isExpand ? View.VISIBLE : View.GONE);
                arrowIcon.setBackgroundResource(isExpand ? DrawableIds.market_expandable_title_expanded : DrawableIds.market_expandable_title_collapsed);
                if (listener != null) {
                    listener.onExpandChanged(tag, isExpand);
                }
            }
        } else {
            if (listener != null) {
                listener.onChildClick(tag, v.getId());
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(LayoutRes.market_expandable_title_view, this, true);
        arrowIcon = findViewById(IdRes.market_expandable_title_arrow);
        titleText = (TextView) findViewById(IdRes.market_expandable_title_text);
        moreIcon = findViewById(IdRes.market_expandable_title_more);
        adText = (TextView) findViewById(IdRes.market_expandable_title_ad);

        setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        adText.setOnClickListener(this);

        setBackgroundResource(DrawableIds.market_expandable_title_bg);
    }

    public void setTitle(String str) {
        titleText.setText(str);
    }

    /**
     * Null or empty text hides the ad label.
     */
    public void setAdText(String text) {
        adText.setText(text);
        adText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setMoreIconVisibility(int visibility) {
        moreIcon.setVisibility(visibility);
    }

    public interface ExpandListener {
        void onExpandChanged(Object tag, boolean isExpand);

        void onChildClick(Object tag, int childId);
    }
}
