package widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.ShapeDrawable;

import java.util.Arrays;

/**
 * A rounded rectangle with centred text and an optional border, as built by app.common.AppUtils.
 */
public class LabelDrawable extends ShapeDrawable {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int width;
    private final int height;
    private final int borderWidth;
    private final float radius;

    protected LabelDrawable(Builder builder, String text, int color, int radius) {
        super(new RoundRectShape(radii(radius), null, null));
        this.text = text;
        this.width = builder.width;
        this.height = builder.height;
        this.borderWidth = builder.borderWidth;
        this.radius = radius;
        getPaint().setColor(color);
        textPaint.setColor(builder.textColor);
        textPaint.setTextSize(builder.fontSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(builder.borderWidth);
        borderPaint.setColor(builder.borderColor);
    }

    private static float[] radii(int radius) {
        float[] r = new float[8];
        Arrays.fill(r, radius);
        return r;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        RectF r = new RectF(getBounds());
        if (borderWidth > 0) {
            r.inset(borderWidth / 2f, borderWidth / 2f);
            canvas.drawRoundRect(r, radius, radius, borderPaint);
        }
        float y = r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, r.centerX(), y, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public static class Builder {
        private int width = -1;
        private int height = -1;
        private int fontSize = -1;
        private int textColor = -1;
        private int borderWidth;
        private int borderColor;

        public Builder beginConfig() {
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder fontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder withBorder(int borderWidth, int borderColor) {
            this.borderWidth = borderWidth;
            this.borderColor = borderColor;
            return this;
        }

        public LabelDrawable buildRoundRect(String text, int color, int radius) {
            return new LabelDrawable(this, text, color, radius);
        }
    }
}
