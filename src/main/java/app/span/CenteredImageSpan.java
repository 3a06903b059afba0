/*
 * Draws an image span so its middle lines up with the middle of the surrounding text. getSize also
 * widens the line metrics to make room for the drawable.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan in the center (vertically) of a text line
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Text middle is the average of the ascent and descent lines. For example, baseline y=100,
        // ascent -30, descent 10 gives 90; a drawable 20 high is then moved to 80 and covers
        // 80–100.
        int transY = ((y + fm.descent + y + fm.ascent) / 2) - b.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Example: font height 40 and drawable height 20 give centerY 0 and ascent -20, so the
            // line reserves 20 pixels above the baseline and none below.
            int centerY = drHeight / 2 - fontHeight / 4;

            fm.ascent = -drHeight / 2 - fontHeight / 4;
            fm.descent = centerY;
            fm.top = fm.ascent;
            fm.bottom = centerY;
        }
        // The span width is the right edge of the drawable's bounds.
        return rect.right;
    }
}
