package com.jalvirex.fxc.open.base.tools;

import android.graphics.drawable.Drawable;

/** Stand-in for the account-opening SDK's picture tools (not on Maven Central). */
public final class PictureUtils {
    private PictureUtils() {
    }

    /** A copy of the drawable tinted with the colour. */
    public static Drawable setDrawableColor(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = drawable.mutate();
        tinted.setTint(color);
        return tinted;
    }
}
