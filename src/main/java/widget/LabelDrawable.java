/*
 * Draws text centred on a filled rounded rectangle with an optional border, sized from the text
 * unless the builder fixes width or height. The builder gathers options through many chained
 * aliases; every build form ends in buildRoundRect, which passes the chosen corner radius to a
 * constructor chain. That chain first makes a paint from the builder to measure the text, then
 * fixes the size, then radius, fill and paints. Sizes, border width and radius are copied into
 * final fields, so later builder changes leave a built drawable alone.
 */
package widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.ShapeDrawable;

import java.util.Arrays;

import drawable.BadgeDrawable;

/**
 * A rounded rectangle with centred text and an optional border, as built by app.common.AppUtils.
 */
public class LabelDrawable extends BadgeDrawable {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int width;
    private final int height;
    private final int borderWidth;
    /**
     * Corner radius for the border, matching the radius given to the shape.
     */
    private final float radius;

    protected LabelDrawable(Builder builder, String text, int color, int radius) {
        // The measuring paint is made here and passed down, as a constructor cannot hold a local
        // before this(...).
        this(builder, text, color, radius, textPaint(builder));
    }

    private LabelDrawable(Builder builder, String text, int color, int radius, Paint measure) {
        // Unset sizes come from the text: a width of 30.2 rounds up to 31, plus 2 * paddingH of 8
        // gives 47; a glyph height of 28.2 gives 29 plus 2 * paddingV.
        this(builder, text, color, radius, builder.width > 0 ? builder.width
                        : (int) Math.ceil(measure.measureText(text)) + 2 * builder.paddingH,
                builder.height > 0 ? builder.height
                        : (int) Math.ceil(measure.descent() - measure.ascent()) + 2 * builder.paddingV);
    }

    private LabelDrawable(Builder builder, String text, int color, int radius, int width, int height) {
        // Round shapes take half the height, by integer division, so a height of 29 gives corners
        // of 14.
        super(new RoundRectShape(radii(builder.round ? height / 2 : radius), null, null));
        this.text = text;
        this.width = width;
        this.height = height;
        this.borderWidth = builder.borderWidth;
        this.radius = builder.round ? height / 2 : radius;
        // A colour of 0 takes the builder's background, which itself defaults to transparent.
        getPaint().setColor(color != 0 ? color : builder.background);
        // set copies the builder's colour and size into the final paint field.
        textPaint.set(textPaint(builder));
        textPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(builder.borderWidth);
        borderPaint.setColor(builder.borderColor);
    }

    private static Paint textPaint(Builder builder) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(builder.textColor);
        if (builder.fontSize > 0) {
            paint.setTextSize(builder.fontSize);
        }
        return paint;
    }

    private static float[] radii(int radius) {
        float[] r = new float[8];
        Arrays.fill(r, radius);
        return r;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        RectF r = new RectF(getBounds());
        if (borderWidth > 0) {
            // Insetting by half the stroke keeps the whole border inside the bounds; both insets
            // are equal, so the text centre does not move.
            r.inset(borderWidth / 2f, borderWidth / 2f);
            canvas.drawRoundRect(r, radius, radius, borderPaint);
        }
        // Moving the baseline by half of descent plus ascent centres the glyphs vertically.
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
        /**
         * -1 means unset: width and height are measured, fontSize keeps the paint's default size,
         * radius falls back. textColor -1 is opaque white; borderWidth 0 draws no border;
         * background 0 is transparent.
         */
        private int width = -1;
        private int height = -1;
        private int fontSize = -1;
        private int textColor = -1;
        private int borderWidth;
        private int borderColor;
        private int paddingH;
        private int paddingV;
        private int radius = -1;
        private int background;
        private boolean round;

        /**
         * beginConfig, config, useDefaults, done, build() and endConfig change nothing and only
         * return the builder.
         */
        public Builder beginConfig() {
            return this;
        }

        public Builder config() {
            return this;
        }

        public Builder useDefaults() {
            return this;
        }

        /**
         * round and radius() clear each other, so whichever is called last decides the corners.
         */
        public Builder withRoundShape() {
            round = true;
            return this;
        }

        public Builder rounded() {
            return withRoundShape();
        }

        public Builder circle() {
            return withRoundShape();
        }

        public Builder done() {
            return this;
        }

        public Builder build() {
            return this;
        }

        public Builder textSize(int textSize) {
            return fontSize(textSize);
        }

        public Builder withTextColor(int textColor) {
            return textColor(textColor);
        }

        public Builder padding(int padding) {
            // Only the horizontal padding is set, added to both sides; withPadding,
            // paddingHorizontal and paddingLeft do the same.
            paddingH = padding;
            return this;
        }

        public Builder withPadding(int padding) {
            return padding(padding);
        }

        public Builder paddingHorizontal(int padding) {
            return padding(padding);
        }

        public Builder paddingLeft(int padding) {
            return padding(padding);
        }

        public Builder paddingVertical(int padding) {
            // Added to both top and bottom; paddingTop does the same.
            paddingV = padding;
            return this;
        }

        public Builder paddingTop(int padding) {
            return paddingVertical(padding);
        }

        public Builder radius(int radius) {
            this.radius = radius;
            round = false;
            return this;
        }

        public Builder cornerRadius(int radius) {
            return radius(radius);
        }

        public Builder background(int color) {
            background = color;
            return this;
        }

        public Builder backgroundColor(int color) {
            return background(color);
        }

        public Builder fillColor(int color) {
            return background(color);
        }

        public Builder border(int width, int color) {
            return withBorder(width, color);
        }

        public Builder stroke(int width, int color) {
            return withBorder(width, color);
        }

        public Builder endConfig() {
            return this;
        }

        public Builder width(int width) {
            // Zero or negative keeps the measured width.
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
            // The radius argument is used as given; round still overrides it.
            return new LabelDrawable(this, text, color, radius);
        }

        /** The badge in the builder's radius (square corners when none is set); the third value of the three-value forms is the radius. */
        public LabelDrawable build(String text, int color) {
            // An unset builder radius of -1 becomes 0, so corners are square unless round is set.
            return buildRoundRect(text, color, Math.max(radius, 0));
        }

        public LabelDrawable build(String text, int color, int radius) {
            // A radius set on the builder wins: radius(6) then build(t, c, 10) gives 6.
            return buildRoundRect(text, color, this.radius >= 0 ? this.radius : radius);
        }

        public LabelDrawable buildRect(String text, int color) {
            // Radius 0, though round still gives half the height.
            return buildRoundRect(text, color, 0);
        }

        public LabelDrawable create(String text, int color) {
            // create, createBadge, text and withText are aliases of the two build forms.
            return build(text, color);
        }

        public LabelDrawable create(String text, int color, int radius) {
            return build(text, color, radius);
        }

        public LabelDrawable createBadge(String text, int color) {
            return build(text, color);
        }

        public LabelDrawable text(String text, int color, int radius) {
            return build(text, color, radius);
        }

        public LabelDrawable withText(String text, int color, int radius) {
            return build(text, color, radius);
        }
    }
}
