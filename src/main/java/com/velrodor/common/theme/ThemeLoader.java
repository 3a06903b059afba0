package com.velrodor.common.theme;

import android.content.Context;

/**
 * Loads a theme block's stocks (with their theme roles) by the block's code. No servant function
 * of the market data layer answers a theme's stocks by block code, so every load answers failed.
 */
public final class ThemeLoader {

    public interface Callback {
        void onResult(ThemeResult result);
    }

    private ThemeLoader() {
    }

    public static void load(Context context, String code, Callback callback) {
        callback.onResult(new ThemeResult(-1, null));
    }
}
