/*
 * Wraps single View, Resources and BitmapFactory calls so that callers share one entry point; each
 * method needs a non-null view or context and adds no checks of its own.
 */
package com.velrodor.base.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

/** View helpers that work the same on every API level. */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /** Tints the view's background in one colour. */
    public static void setBackgroundTint(View view, int color) {
        view.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public static Drawable getDrawable(Context context, int id) {
        // Passing the context's theme lets theme attributes inside the drawable resolve against
        // that theme.
        return context.getResources().getDrawable(id, context.getTheme());
    }

    public static Bitmap loadBitmap(Context context, int id) {
        // BitmapFactory returns null when the resource cannot be decoded.
        return BitmapFactory.decodeResource(context.getResources(), id);
    }
}
