/*
 * Draws a radio button as a filled color circle inside a stroked ring, replacing the standard
 * button drawable. A color of 0 is drawn as a checkerboard cut to a circle. Checking or unchecking
 * runs a 200 ms animator whose progress grows or shrinks both radii, and each animation frame
 * redraws the view. Fill and stroke colors come from styled attributes, and setColor can change
 * the fill later.
 */
package graffiti;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RadioButton;

import app.ui3.AppStyleables;

public class ColorRadioButton extends RadioButton implements ValueAnimator.AnimatorUpdateListener {
    private ValueAnimator animator;

    /**
     * Animation position from 0 (unchecked) to 1 (checked); it drives both radii.
     */
    private float progress = 0f;
    private int color = Color.WHITE;
    private int strokeColor = Color.WHITE;
    /**
     * One paint shared by every drawing step, so each step sets its own style, width and color.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorRadioButton(Context context) {
        // Goes through the three-argument constructor, which also runs init.
        this(context, null, 0);
    }

    public ColorRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    // Draws a checkerboard swatch, then clears everything outside the outer circle.
    private void drawMosaic(Canvas canvas, float cx, float cy, float size) {
        float r = outerRadius(size);
        // Splits the circle's diameter into a 5x5 grid. Each row is one line whose stroke width
        // equals a cell, centered on the row, so every segment paints one square.
        float mosaicSize = r * 2 / 5;
        paint.setStrokeWidth(mosaicSize);
        float left = cx - r;
        float top = cy - r;
        for (int i = 0; i < 5; i++) {
            float y = top + mosaicSize * (i + 0.5f);
            for (int j = 0; j < 5; j++) {
                float x = left + mosaicSize * j;
                paint.setColor((i + j) % 2 == 0 ? Color.WHITE : Color.BLACK);
                canvas.drawLine(x, y, x + mosaicSize, y, paint);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        // A ring of stroke width cx around radius r + cx/2 spans from r outward to r + cx and
        // clears the corners left outside the circle.
        paint.setStrokeWidth(cx);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawCircle(cx, cy, r + cx / 2, paint);
        // Restores a normal transfer mode and stroke width so later draws on the shared paint are
        // not cleared.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setStrokeWidth(5f);
    }

    private float innerRadius(float size) {
        // Grows from 0.7 to 0.75 of the half-size; with a half-size of 40 that is 28 to 30 px.
        return size * (0.7f + progress * 0.050000012f);
    }

    private float outerRadius(float size) {
        // Grows from 0.7 to 0.9 of the half-size, for example 28 to 36 px at 40, so the gap
        // between fill and ring opens while checked.
        return size * (0.7f + progress * 0.19999999f);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, AppStyleables.colorRadioButton);
        this.color = array.getColor(AppStyleables.colorRadioButtonColor, Color.WHITE);
        this.strokeColor = array.getColor(AppStyleables.colorRadioButtonStrokeColor, Color.WHITE);
        array.recycle();
        // Removes the standard radio indicator; draw paints the swatch instead.
        setButtonDrawable(null);
        paint.setColor(color);
        paint.setStrokeWidth(5f);
        // A software layer gives the view its own bitmap, so the CLEAR pass in drawMosaic erases
        // only this view's pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private ValueAnimator getAnimator() {
        // Built on first use and reused, so reverse runs back from wherever the last run left the
        // progress.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(this);
            animator.setDuration(200L);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        return animator;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int width = getWidth();
        int height = getHeight();
        float cx = width / 2f;
        float cy = height / 2f;
        // The swatch scales to the smaller half-dimension, so it stays circular in non-square
        // views.
        float radius = Math.min(cx, cy);
        canvas.save();
        paint.setStyle(Paint.Style.FILL);
        // A color of 0 is shown as a checkerboard swatch.
        if (color == Color.TRANSPARENT) {
            drawMosaic(canvas, cx, cy, radius);
        } else {
            paint.setStrokeWidth(5f);
            paint.setColor(color);
            canvas.drawCircle(cx, cy, innerRadius(radius), paint);
        }

        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, outerRadius(radius), paint);
        canvas.restore();
    }

    public int getColor() {
        return color;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.progress = (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        // Animates only on a real state change, so repeated calls with the same value do not
        // restart the animation.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed) {
            ValueAnimator animator = getAnimator();
            if (checked) {
                animator.start();
            } else {
                animator.reverse();
            }
        }
    }

    public void setColor(int color) {
        this.color = color;
        // Updates the paint immediately, though draw also resets the color before each fill.
        paint.setColor(this.color);
    }

    public ColorRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }
}
