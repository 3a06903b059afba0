/*
 * Paints a tab's background and, while the drawable's state includes checked, a fixed-size
 * indicator bar centered along the bottom edge. The bar's color and size come from resources once,
 * in the constructor. The drawable is stateful: onStateChange records the checked flag and asks
 * for a redraw, and draw reads that flag on the next pass.
 */
package ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.resources.Colors;
import app.resources.Dimens;
import app.compat.ResourceUtils;

/**
 * 功能介绍: tab栏的被选择指示条
 */

public class SelectedBarDrawable extends Drawable {
    private Context context;
    private final Paint paint;
    private int indicatorWidth, indicatorHeight;
    private boolean checked = false;

    public SelectedBarDrawable(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ResourceUtils.getColor(context, Colors.tabIndicator));
        Resources resources = context.getResources();
        indicatorWidth = resources.getDimensionPixelSize(Dimens.tabIndicatorWidth);
        indicatorHeight = resources.getDimensionPixelSize(Dimens.tabIndicatorHeight);
    }

    @Override
    public int getOpacity() {
        // Always translucent, whatever the paint's alpha or the colors resolve to.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // A null state array counts as unchecked. Otherwise inArray scans for the checked
        // attribute, so its position in the array does not matter.
        checked = state != null && inArray(state, android.R.attr.state_checked);
        invalidateSelf();
        return super.onStateChange(state);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        invalidateSelf(); // 变化时重绘
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public void draw(Canvas canvas) {
        // The background is drawn without the paint, so setAlpha and setColorFilter do not affect
        // it. drawColor fills the whole clip, not only the bounds.
        canvas.drawColor(ResourceUtils.getColor(context, Colors.tabBackground));
        if (checked) {
            // 画指示条
            Rect rect = getBounds();
            // For example, bounds of 0..200 wide with bottom 48, width 40 and height 6 give l=80,
            // r=120, t=42, b=48. A width larger than the bounds spills past both sides.
            int l = rect.centerX() - indicatorWidth / 2;
            int t = rect.bottom - indicatorHeight;
            int r = l + indicatorWidth;
            int b = t + indicatorHeight;
            canvas.drawRect(l, t, r, b, paint);
        }
    }

    private static boolean inArray(int[] states, int val) {
        for (int state : states) {
            if (state == val) {
                return true;
            }
        }
        return false;
    }
}
