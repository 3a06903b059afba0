package textstyle;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import io.noties.markwon.utils.ColorUtils;
import io.noties.markwon.utils.Dip;

import java.util.Arrays;
import java.util.Locale;

/**
 * Paint settings and size values, created with {@link Builder}.
 */
public class TextStyle {

    /**
     * Multipliers for heading levels 1 to 6. Example: a 16px paint at level 5 becomes 16 × 0.83 =
     * 13.28px.
     */
    private static final float[] DEFAULT_HEADING_SCALES = new float[] { 2f, 1.5f, 1.17f, 1f, 0.83f, 0.67f };

    protected final int textColor;
    protected final int textSize;
    protected final Typeface textTypeface;
    protected final boolean underline;
    protected final int linkColor;
    protected final int backgroundColor;
    protected final int borderColor;
    protected final int textSpacing;
    protected final int borderWidth;
    protected final int headingColor;
    protected final int tableBorderColor;
    protected final int tableHeaderColor;
    protected final Typeface headingTypeface;
    protected final int headingTextSize;
    protected final int quoteWidth;
    protected final int quoteColor;
    protected final Typeface headingLevelTypeface;
    protected final int baseSize;
    protected final float[] headingScales;
    protected final int indent;
    protected final int dividerWidth;
    protected final int dividerColor;
    protected final int maxWidth;

    /**
     * A color or size of 0 means not set, so fully transparent black cannot be chosen as an
     * explicit color.
     */
    protected TextStyle(Builder builder) {
        this.linkColor = builder.linkColor;
        this.underline = builder.underline;
        this.baseSize = builder.baseSize;
        this.indent = builder.indent;
        this.backgroundColor = builder.backgroundColor;
        this.borderColor = builder.borderColor;
        this.borderWidth = builder.borderWidth;
        this.maxWidth = builder.maxWidth;
        this.textColor = builder.textColor;
        this.headingColor = builder.headingColor;
        this.tableBorderColor = builder.tableBorderColor;
        this.tableHeaderColor = builder.tableHeaderColor;
        this.textSpacing = builder.textSpacing;
        this.textTypeface = builder.textTypeface;
        this.headingTypeface = builder.headingTypeface;
        this.textSize = builder.textSize;
        this.headingTextSize = builder.headingTextSize;
        this.quoteWidth = builder.quoteWidth;
        this.quoteColor = builder.quoteColor;
        this.headingLevelTypeface = builder.headingLevelTypeface;
        this.headingScales = builder.headingScales;
        this.dividerColor = builder.dividerColor;
        this.dividerWidth = builder.dividerWidth;
    }

    @NonNull
    public static Builder createBuilder(@NonNull Context context) {
        final Dip sizes = Dip.create(context);
        return new Builder()
                .setLineSpacing(sizes.toPx(8))
                .setBaseSize(sizes.toPx(24))
                .setIndent(sizes.toPx(4))
                .setBorderWidth(sizes.toPx(1))
                .setQuoteWidth(sizes.toPx(1))
                .setDividerWidth(sizes.toPx(4));
    }

    /**
     * Applies the background color, or the paint color with alpha 25 if none is configured.
     *
     * @param paint Paint that will be configured
     */
    public void applyBackground(@NonNull Paint paint) {
        int color = backgroundColor;
        // The fallback is derived from the paint's current color, so the result depends on what
        // color the paint already has.
        if (color == 0) color = ColorUtils.applyAlpha(paint.getColor(), 25);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    /**
     * Apply style that is used to print heading
     *
     * @param paint Paint that will be configured
     */
    public void applyHeading(@NonNull Paint paint) {
        // The heading color falls back to the text color. If both are 0, the paint keeps its
        // color.
        final int color = headingColor != 0 ? headingColor : textColor;
        if (color != 0) {
            paint.setColor(color);
        }
        final Typeface typeface = headingTypeface != null ? headingTypeface : textTypeface;
        if (typeface != null) {
            paint.setTypeface(typeface);
            final int sz = headingTextSize > 0 ? headingTextSize : textSize;
            if (sz > 0) {
                paint.setTextSize(sz);
            }
        } else {
            paint.setTypeface(Typeface.MONOSPACE);
            final int sz = headingTextSize > 0 ? headingTextSize : textSize;
            if (sz > 0) {
                paint.setTextSize(sz);
            } else {
                // Every call shrinks the paint's current size, so calling twice compounds: 20px
                // becomes 17.4px and then 15.138px.
                paint.setTextSize(paint.getTextSize() * 0.87f);
            }
        }
    }

    /**
     * Apply style that is used to print body text
     *
     * @param paint Paint that will be configured
     */
    public void applyText(@NonNull Paint paint) {
        if (textColor != 0) {
            paint.setColor(textColor);
        }
        if (textTypeface != null) {
            paint.setTypeface(textTypeface);
            if (textSize > 0) {
                paint.setTextSize(textSize);
            }
        } else {
            paint.setTypeface(Typeface.MONOSPACE);
            if (textSize > 0) {
                paint.setTextSize(textSize);
            } else {
                // Same compounding as in applyHeading: reapplying to one paint keeps shrinking the
                // text.
                paint.setTextSize(paint.getTextSize() * 0.87f);
            }
        }
    }

    /**
     * Apply style that is used to mark the vertical bar for block quotes
     *
     * @param paint Paint that will be configured
     */
    public void applyQuote(@NonNull Paint paint) {
        int color = quoteColor;
        if (color == 0) color = ColorUtils.applyAlpha(paint.getColor(), 75);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // A negative width (-1 is the Builder default) leaves the paint's stroke width untouched.
        if (quoteWidth >= 0) {
            paint.setStrokeWidth(quoteWidth);
        }
    }

    /**
     * Apply style for headings of a given level
     *
     * @param p     Paint that will be configured
     * @param level heading level, starting at 1
     */
    public void applyHeadingLevel(@NonNull Paint p, int level) {
        if (headingLevelTypeface == null) {
            // Without a level typeface, bold is faked on the current typeface.
            p.setFakeBoldText(true);
        } else {
            p.setTypeface(headingLevelTypeface);
        }
        float[] scales = this.headingScales;
        if (scales == null) {
            scales = DEFAULT_HEADING_SCALES;
        }
        // Level must be between 1 and the number of scales. Higher levels throw here, and 0 or
        // less fails on the array index.
        if (scales == null || scales.length < level) {
            throw new IllegalStateException(String.format(Locale.US, "Supplied heading level: %d is invalid, " +
                    "where configured heading sizes are: `%s`", level, Arrays.toString(scales)));
        }
        final float scale = scales[level - 1];
        // The scale multiplies the size already on the paint, so the base text size must be
        // applied first.
        p.setTextSize(p.getTextSize() * scale);
    }

    /**
     * Apply style for printing links.
     */
    public void applyLink(@NonNull Paint paint) {
        paint.setUnderlineText(underline);
        if (linkColor != 0) {
            paint.setColor(linkColor);
        } else if (paint instanceof TextPaint) {
            // A plain Paint with no link color keeps its current color.
            paint.setColor(((TextPaint) paint).linkColor);
        }
    }

    /**
     * Apply style for printing links.
     *
     * @param p instance of {@link TextPaint} that will be configured
     */
    public void applyLinkText(@NonNull TextPaint p) {
        p.setUnderlineText(underline);
        if (linkColor != 0) {
            p.setColor(linkColor);
        } else {
            p.setColor(p.linkColor);
        }
    }

    /**
     * Apply style for printing borders
     *
     * @param p paint that will be configured
     */
    public void applyBorder(@NonNull Paint p) {
        int color = borderColor;
        if (color == 0) {
            color = p.getColor();
        }
        p.setColor(color);
        // A width of 0 keeps the paint's current stroke width.
        if (borderWidth != 0) {
            p.setStrokeWidth(borderWidth);
        }
    }

    /**
     * Apply style for printing horizontal divider
     *
     * @param p paint that will be configured
     */
    public void applyDivider(@NonNull Paint p) {
        int color = dividerColor;
        if (color == 0) {
            color = ColorUtils.applyAlpha(p.getColor(), 25);
        }
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        // A negative width leaves the stroke width unchanged. Otherwise the same rule as
        // applyQuote applies.
        if (dividerWidth >= 0) {
            p.setStrokeWidth(dividerWidth);
        }
    }

    /**
     * Get size configured previously using {@link Builder#setBaseSize(int)} . Size is used as
     * starting point for {@link #getIndent()} and {@link #getMaxWidth(int)}.
     *
     * @return value of 'base size'
     */
    public int getBaseSize() {
        return baseSize;
    }

    /**
     * Get size of an indent. By default it is 1/4 of {@link #getBaseSize()}, but can be configured using
     * {@link Builder#setIndent(int)}
     *
     * @return number of pixels used as indent
     */
    public int getIndent() {
        // if indent is not configured explicitly we
        // use 1/4 of the available base size as an indentation
        return indent == 0 ? (int) (baseSize * .25f + .5f) : indent;
    }

    /**
     * Half of the smaller of base size and {@code widthMax}, or the configured max width
     * if it is set and not larger than that.
     *
     * @param widthMax number of pixels that is available
     * @return width in pixels
     */
    public int getMaxWidth(int widthMax) {
        // Example: baseSize 100 and widthMax 300 give 50. A maxWidth of 40 returns 40, and a
        // maxWidth of 60 returns 50.
        widthMax = Math.min(baseSize, widthMax) / 2;
        if (this.maxWidth == 0 || this.maxWidth > widthMax) {
            return widthMax;
        }
        return this.maxWidth;
    }

    /**
     * Get table border color (if any configured)
     *
     * @param paint paint to be used as a default
     * @return yield color that can be used to print borders of the table
     */
    public int getTableBorderColor(@NonNull Paint paint) {
        int tableBorderColor = this.tableBorderColor;
        if (tableBorderColor == 0) {
            tableBorderColor = ColorUtils.applyAlpha(paint.getColor(), 25);
        }
        return tableBorderColor;
    }

    /**
     * Get color used to print header cells in the table
     *
     * @param paint paint to be used as a default
     * @return color to be used to print header cells
     */
    public int getTableHeaderColor(@NonNull Paint paint) {
        int tableHeaderColor = this.tableHeaderColor;
        if (tableHeaderColor == 0) {
            // Fallback order: header color, then table border color, then a color derived from the
            // paint.
            tableHeaderColor = this.tableBorderColor;
        }
        if (tableHeaderColor == 0) {
            tableHeaderColor = ColorUtils.applyAlpha(paint.getColor(), 25);
        }
        return tableHeaderColor;
    }

    /**
     * Get spacing in pixels. Use configuration method
     * {@link Builder#setLineSpacing(int)} or default values from {@link #createBuilder(Context)}
     * to set up this number
     *
     * @return number of pixels to be used as a spacing
     */
    public int getLineSpacing() {
        return textSpacing;
    }

    /**
     * Style builder that provides methods for style configuration.
     */
    public static class Builder {

        private int textColor;
        private int textSize;
        private Typeface textTypeface;
        private int linkColor;
        private boolean underline = true;
        private int backgroundColor;
        private int borderColor;
        private int textSpacing;
        private int borderWidth;
        private int headingColor;
        private int tableBorderColor;
        private int tableHeaderColor;
        private Typeface headingTypeface;
        private int headingTextSize;
        /**
         * -1 marks the width as not set, which is why the apply methods check for >= 0.
         */
        private int quoteWidth = -1;
        private int quoteColor;
        private Typeface headingLevelTypeface;
        private float[] headingScales;
        private int baseSize;
        private int indent;
        private int dividerWidth = -1;
        private int dividerColor;
        private int maxWidth;

        /**
         * Package-private, so outside code gets a Builder only through createBuilder.
         */
        Builder() {}

        /**
         * Set size (in pixels) that will be used to render border
         */
        @NonNull
        public Builder setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        /**
         * Set color that will be used to render table borders
         */
        @NonNull
        public Builder setTableBorderColor(@ColorInt int color) {
            this.tableBorderColor = color;
            return this;
        }

        @NonNull
        public Builder setLineSpacing(int spacing) {
            this.textSpacing = spacing;
            return this;
        }

        @NonNull
        public Builder setTextColor(@ColorInt int color) {
            this.textColor = color;
            return this;
        }

        public Builder setQuoteWidth(int quoteWidth) {
            this.quoteWidth = quoteWidth;
            return this;
        }

        @NonNull
        public Builder setDividerWidth(int dividerSize) {
            this.dividerWidth = dividerSize;
            return this;
        }

        @NonNull
        public Builder setBaseSize(int baseSize) {
            this.baseSize = baseSize;
            return this;
        }

        @NonNull
        public Builder setIndent(int indent) {
            this.indent = indent;
            return this;
        }

        @NonNull
        public TextStyle build() {
            return new TextStyle(this);
        }
    }
}
