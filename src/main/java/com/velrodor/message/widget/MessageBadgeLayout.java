/*
 * Overlays a small badge on a frame that holds inflated children. The badge is either a white bold
 * text pill or a plain dot, placed at the top-right corner. init reads the margins from XML
 * attributes, falling back to dimension resources, and builds both badge views hidden.
 * onFinishInflate then appends them after the inflated children, so they draw on top. showText and
 * hideBadge switch which form is visible, and onLayout places each child by its type rather than
 * by FrameLayout gravity.
 */
package com.velrodor.message.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback2.DimenRes;
import app.callback2.MessageDrawables;
import messageres.MessageStyleables;

/**
 * Badge 组件
 */
public class MessageBadgeLayout extends FrameLayout {
    private View dot;
    private TextView badgeText;

    /**
     * Gap left on the right of ImageView children; half of it also insets the dot from the right
     * edge. Read in init from the horizontalMargin attribute, falling back to
     * badge_horizontal_margin.
     */
    private int horizontalMargin;
    /**
     * Offset of ImageView children from the top; half of it also insets the dot from the top.
     * Falls back to badge_top_margin.
     */
    private int topMargin;

    /**
     * Side length of the square the dot is laid out in; onLayout forces this size whatever the dot
     * measured.
     */
    private int badgeHeight;

    public MessageBadgeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageBadgeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        int defaultHorizontalMargin = getResources().getDimensionPixelSize(DimenRes.badge_horizontal_margin);
        int defaultTopMargin = getResources().getDimensionPixelSize(DimenRes.badge_top_margin);

        final TypedArray a = context.obtainStyledAttributes(attrs, MessageStyleables.MessageBadgeLayout);
        horizontalMargin = a.getDimensionPixelSize(MessageStyleables.MessageBadgeLayout_horizontalMargin, defaultHorizontalMargin);
        topMargin = a.getDimensionPixelSize(MessageStyleables.MessageBadgeLayout_topMargin, defaultTopMargin);
        a.recycle();

        badgeHeight = getResources().getDimensionPixelSize(DimenRes.badge_dot_size);
        int horizontalPadding = getResources().getDimensionPixelSize(DimenRes.badge_text_horizontal_padding);
        int verticalPadding = getResources().getDimensionPixelSize(DimenRes.badge_text_vertical_padding);

        badgeText = new TextView(getContext());
        badgeText.setGravity(Gravity.CENTER);
        badgeText.setBackgroundResource(MessageDrawables.badge_text_bg);
        badgeText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        badgeText.setIncludeFontPadding(false);
        badgeText.setTextColor(Color.WHITE);
        badgeText.setTextSize(10);
        badgeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Both badge views start hidden, so nothing shows until showText is called.
        badgeText.setVisibility(GONE);

        dot = new View(getContext());
        dot.setBackgroundResource(MessageDrawables.badge_dot_bg);
        dot.setVisibility(GONE);
    }

    /**
     * 隐藏 Badge 组件
     */
    public void hideBadge() {
        dot.setVisibility(GONE);
        badgeText.setVisibility(GONE);
        postInvalidate();
    }

    /**
     * 显示 Badge 组件的文本
     *
     * @param text 需要显示的文本
     */
    public void showText(String text) {
        // Null or empty text leaves the badge exactly as it was rather than hiding it; hideBadge
        // does that. Hiding the dot keeps only one badge form visible at a time.
        if (!TextUtils.isEmpty(text)) {
            badgeText.setText(text);
            dot.setVisibility(GONE);
            badgeText.setVisibility(VISIBLE);
            postInvalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added here, after the XML children are inflated, so the badge views come later in child
        // order and are drawn above them.
        addView(badgeText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(dot);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super.onLayout is not called, so child gravity and layout margins are ignored.
        // Coordinates are relative to this view, so r - l is its own width.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof ImageView) {
                // 如果是描述的 ImageView
                child.layout(0, topMargin, r - l - horizontalMargin, b - t);
            } else if (child instanceof TextView) {
                // 如果是文本
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                // Pinned to the top-right corner at its measured size, e.g. a 30x16 text in a
                // 100-wide view spans 70..100 across and 0..16 down.
                child.layout(r - l - width, 0, r - l, height);
            } else {
                // Any child that is neither an ImageView nor a TextView, such as the dot, gets a
                // badgeHeight square inset by half the margins. With width 100, horizontalMargin
                // 20, topMargin 10 and badgeHeight 8 it spans 82..90 across and 5..13 down.
                int left = r - l - badgeHeight - horizontalMargin / 2;
                int top = topMargin / 2;
                child.layout(left, top, r - l - horizontalMargin / 2, top + badgeHeight);
            }
        }
    }
}
