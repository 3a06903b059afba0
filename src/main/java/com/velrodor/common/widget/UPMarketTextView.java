/*
 * A text view that applies the typeface from TypefaceUtils. Every constructor chains to the
 * three-argument one, so views inflated from XML and views created in code both get it.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.velrodor.common.util.TypefaceUtils;

/**
 * 使用自定义字体的TextView
 */
public class UPMarketTextView extends AppCompatTextView {

    public UPMarketTextView(Context context) {
        this(context, null);
    }

    public UPMarketTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPMarketTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setTypeface(TypefaceUtils.getTypeface(context));
    }
}
