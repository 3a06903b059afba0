package com.velrodor.market.optional.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * Base of the watchlist page's empty views: the page calls onShow each time one comes into view,
 * and the view reloads what it shows.
 */
public abstract class OptionalBaseView extends FrameLayout {

    public OptionalBaseView(Context context) {
        super(context);
    }

    public OptionalBaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionalBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void refresh();

    public void onShow() {
        refresh();
    }
}
