package com.velrodor.market.view.helper;

import android.content.Context;

import com.velrodor.market.R;

/** The smaller value text sizes of the trend extra view, for values too long for the base size. */
public final class TrendTextSizes {

    private TrendTextSizes() {
    }

    /** For values of 8 characters. */
    public static int getLongValueTextSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.up_market_stock_trend_long_value_text_size);
    }

    /** For values over 8 characters. */
    public static int getExtraLongValueTextSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.up_market_stock_trend_extra_long_value_text_size);
    }
}
