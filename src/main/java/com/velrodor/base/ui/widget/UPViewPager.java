package com.velrodor.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's paging view: a ViewPager under the name its layouts and screens use.
 */
public class UPViewPager extends ViewPager {

    public UPViewPager(Context context) {
        super(context);
    }

    public UPViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
