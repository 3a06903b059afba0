/*
 * Per-instance lazy cache of theme colors and drawables for showing rise, fall and flat values.
 * Each getter loads its resource on the first call and returns the same value afterwards.
 * Drawables and gradients use null as the "not loaded" marker, while colors use 0, so a color
 * resource that resolves to 0 is looked up again on every call. The two translucent colors are
 * derived from getPrimaryColor and getSecondaryColor.
 */
package app.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import app.common.AppUtils;
import app.compat.ResourceUtils;
import app.util.MathUtils;

/**
 * 领域相关颜色{@link Drawable}的缓存
 */
public final class StockColorDrawableCache {

    private Drawable flatDrawable;
    private Drawable fallDrawable;
    private Drawable riseDrawable;

    private int primaryColor, secondaryColor, accentColor;
    private int primaryTextColor;
    private int semiTranslucentColor;
    private int translucentColor;
    private int semiTranslucentColorCache;
    private GradientDrawable leftGradient;
    private GradientDrawable rightGradient;

    /**
     * Chooses by the sign of MathUtils.compare against 0: 0.5 gives the rise drawable, -0.5 the
     * fall drawable, and 0 the flat one.
     */
    public Drawable getChangeDrawable(Context context, double value) {
        int sign = MathUtils.compare(value, 0d);
        if (sign > 0) {
            return getRiseDrawable(context);
        } else if (sign < 0) {
            return getFallDrawable(context);
        } else {
            return getFlatDrawable(context);
        }
    }

    /**
     * Every caller gets the same Drawable object, so a bounds, alpha or state change made for one
     * view applies to every view using it.
     */
    public Drawable getFlatDrawable(Context context) {
        if (flatDrawable == null) {
            flatDrawable = ResourceUtils.getDrawable(context, DrawableIds.flat);
        }
        return flatDrawable;
    }

    public Drawable getFallDrawable(Context context) {
        if (fallDrawable == null) {
            fallDrawable = ResourceUtils.getDrawable(context, DrawableIds.fall);
        }
        return fallDrawable;
    }

    public Drawable getRiseDrawable(Context context) {
        if (riseDrawable == null) {
            riseDrawable = ResourceUtils.getDrawable(context, DrawableIds.rise);
        }
        return riseDrawable;
    }

    /**
     * Loads the same resource id as getPrimaryColor but caches it in a separate field.
     */
    public int getPrimaryTextColorValue(Context context) {
        if (primaryTextColor == 0) {
            primaryTextColor = ResourceUtils.getColor(context, ResourceIds.primary);
        }
        return primaryTextColor;
    }

    /**
     * Gradient from color 0 to the gradient resource color, with alpha 26 of 255 applied to the
     * whole drawable. It is built once with the resources of the first context passed in.
     */
    public Drawable getLeftGradient(Context context) {
        if (leftGradient == null) {
            leftGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0, ResourceUtils.getColor(context, ResourceIds.gradient)});
            leftGradient.setAlpha(26);
        }
        return leftGradient;
    }

    public int getSecondaryTextColor(Context context) {
        if (secondaryColor == 0) {
            secondaryColor = ResourceUtils.getColor(context, ResourceIds.secondary);
        }
        return secondaryColor;
    }

    public int getAccentColor(Context context) {
        if (accentColor == 0) {
            accentColor = ResourceUtils.getColor(context, ResourceIds.accent);
        }
        return accentColor;
    }

    /**
     * Built like the left gradient but ends in the accent color.
     */
    public Drawable getRightGradient(Context context) {
        if (rightGradient == null) {
            rightGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0, ResourceUtils.getColor(context, ResourceIds.accent)});
            rightGradient.setAlpha(26);
        }
        return rightGradient;
    }

    /**
     * Applies alpha argument 0x4d (77 of 255) to the cached primary color; the result is computed
     * once.
     */
    public int getTranslucentTextColor(Context context) {
        if (translucentColor == 0) {
            translucentColor = AppUtils.withAlpha(getPrimaryColor(context), 0x4d);
        }
        return translucentColor;
    }

    /**
     * Applies alpha 0x99 (153 of 255) to getSecondaryColor's value and caches the result in its
     * own field.
     */
    public int getSemiTranslucentTextColor(Context context) {
        if (semiTranslucentColorCache == 0) {
            semiTranslucentColorCache = AppUtils.withAlpha(getSecondaryColor(context), 0x99);
        }
        return semiTranslucentColorCache;
    }

    public int getPrimaryColor(Context context) {
        if (primaryColor == 0) {
            primaryColor = ResourceUtils.getColor(context, ResourceIds.primary);
        }
        return primaryColor;
    }

    /**
     * Caches the plain secondary color in semiTranslucentColor; getSecondaryTextColor loads the
     * same id into secondaryColor, so the two caches fill separately.
     */
    public int getSecondaryColor(Context context) {
        if (semiTranslucentColor == 0) {
            semiTranslucentColor = ResourceUtils.getColor(context, ResourceIds.secondary);
        }
        return semiTranslucentColor;
    }
}
