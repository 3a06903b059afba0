/*
 * An ImageSpan that draws its drawable vertically centred on the text around it and sizes the line
 * to fit.
 */
package span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * CenteredImageSpan - 居中显示的ImageSpan
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                    int start, int end, float x,
                    int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The midpoint of the baseline-relative ascent and descent, minus half the bounds' bottom.
        // With y 100, ascent -30, descent 10 and bottom 20, the midpoint is 90 and the drawable
        // spans 80 to 100.
        int transY = (y + fm.ascent + y + fm.descent) / 2 - d.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            int centerY = fontHeight / 4;
            int halfDrHeight = drHeight / 2;

            // The drawable's centre is placed fontHeight/4 above the baseline. With fontHeight 40
            // and drHeight 20, ascent becomes -20 and bottom becomes 0, and the width returned is
            // rect.right.
            fm.ascent = -(halfDrHeight + centerY);
            fm.top = fm.ascent;
            fm.bottom = halfDrHeight - centerY;
            fm.descent = fm.bottom;
        }
        return rect.right;
    }
}
