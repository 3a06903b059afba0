package com.velrodor.common.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface that the market views draw their figures in. The app ships no font of its own for
 * them, so it is the system's default, made once and shared.
 */
public final class TypefaceUtils {

    private static Typeface typeface;

    private TypefaceUtils() {
    }

    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }
        return typeface;
    }
}
