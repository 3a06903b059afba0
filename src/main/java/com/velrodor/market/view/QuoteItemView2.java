/*
 * Draws a quote tile as a custom View. setData takes a RankedRect, derives up to three text lines
 * and an optional tag, and sets the background color from the formatted change value. On each
 * draw, the fit methods shrink each paint's text size until its text fits, storing the measured
 * bounds in shared static Rects. drawContent then picks a three-, two- or one-line layout by
 * comparing those heights with the view height. Taps go to an OnItemClickListener with the bound
 * data, and a pressed view is drawn at half alpha.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.fields.QuoteFormatter;
import app.geometry.RankedRect;
import app.res.DimenRes;
import com.velrodor.base.utils.NumberFormatter;

public class QuoteItemView2 extends View implements View.OnClickListener {

    /**
     * Sizes in pixels, read from dimension resources; primaryTextSize and secondaryTextSize are
     * overwritten with the shrunk values on each draw, so later draws start from the smaller size
     * rather than the resource value.
     */
    private int              primaryTextSize;
    private int              secondaryTextSize;
    /**
     * Lower bound for shrinkTextToFit; because the loop steps by 6, a final size can end up to 5
     * below this value.
     */
    private int              minTextSize;
    /**
     * Subtracted once from the full width and height as the usable area in every fit and layout
     * check, not applied per side.
     */
    private int              padding;
    private int              lineSpacing;

    /**
     * Set by setData; drawContent may replace them with truncated "..." versions, which then
     * persist until the next setData.
     */
    private String           primaryText;
    private String           secondaryText;
    private String           tertiaryText;

    private RankedRect         itemData;
    private OnItemClickListener itemClickListener;

    private Paint            primaryPaint;
    private Paint            secondaryPaint;
    private Paint            tertiaryPaint;

    private Paint            tagPaint;

    private String           tagText;

    /**
     * Static, so shared by every instance of this view and holding only the latest measurement;
     * when a text is empty its fit method returns early and leaves the Rect with whatever was
     * measured before.
     */
    private static final Rect  firstTextBounds  = new Rect();

    private static final Rect  secondTextBounds = new Rect();
    private static final Rect  thirdTextBounds  = new Rect();

    public QuoteItemView2(Context context) {
        this(context, null);
    }

    public QuoteItemView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuoteItemView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        primaryTextSize = context.getResources().getDimensionPixelSize(DimenRes.itemPrimaryTextSize);
        secondaryTextSize = context.getResources().getDimensionPixelSize(DimenRes.itemSecondaryTextSize);
        minTextSize = context.getResources().getDimensionPixelSize(DimenRes.itemMinTextSize);
        padding = context.getResources().getDimensionPixelSize(DimenRes.itemPadding);
        lineSpacing = context.getResources().getDimensionPixelSize(DimenRes.itemLineSpacing);

        // All four paints are anti-aliased and drawn in the same color; their sizes are set later
        // by the fit methods and the tag code.
        primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tertiaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        primaryPaint.setColor(0xffffffff);
        secondaryPaint.setColor(0xffffffff);
        tertiaryPaint.setColor(0xffffffff);
        tagPaint.setColor(0xffffffff);
        // Registering itself as click listener also makes the view clickable, which is what lets
        // drawableStateChanged see the pressed state.
        setOnClickListener(this);
    }

    private void drawContent(Canvas canvas) {
        // The fits must run first: they refresh the static bounds that the height checks and
        // centering below read.
        fitPrimaryTextSize();
        fitSecondaryTextSize();
        fitTertiaryTextSize();
        // Example: view height 200, padding 20, line heights 40, 30 and 30 sum to 100, which is
        // under 180, so all three lines are drawn.
        if (getThreeRectHeight() < getHeight() - padding) {
            if (TextUtils.isEmpty(primaryText) || TextUtils.isEmpty(secondaryText) || TextUtils.isEmpty(tertiaryText)) {
                // Returning here also skips the tag drawing at the end of this method.
                return;
            }
            if (firstTextBounds.width() > this.getWidth() - padding) {
                // Keeps the first 3 characters plus "...", e.g. "ABCDEFG" becomes "ABC...", and
                // re-measures so centering uses the new width; the other lines keep 6 and 4
                // characters.
                primaryText = primaryText.substring(0, primaryText.length() > 3 ? 3 : primaryText.length()) + "...";
                primaryPaint.getTextBounds(primaryText, 0, primaryText.length(), firstTextBounds);
            }
            if (secondTextBounds.width() > this.getWidth() - padding) {
                secondaryText = secondaryText.substring(0, secondaryText.length() > 6 ? 6 : secondaryText.length()) + "...";
                secondaryPaint.getTextBounds(secondaryText, 0, secondaryText.length(), secondTextBounds);
            }
            if (thirdTextBounds.width() > this.getWidth() - padding) {
                tertiaryText = tertiaryText.substring(0, tertiaryText.length() > 4 ? 4 : tertiaryText.length()) + "...";
                tertiaryPaint.getTextBounds(tertiaryText, 0, tertiaryText.length(), thirdTextBounds);
            }
            // drawText takes y as the baseline. With height 200, heights 40, 30, 30 and padding
            // 20: (200 - 100 + 20) / 2 = 60.
            final int firstTopY = (this.getHeight() - firstTextBounds.height() - secondTextBounds.height()
                    - thirdTextBounds.height() + padding) / 2;
            final int secondTopY = firstTopY + firstTextBounds.height() + lineSpacing;
            final int thirdTopY = secondTopY + thirdTextBounds.height() + lineSpacing;
            // Each line is centered horizontally: width 160 and text width 100 give x = 30.
            canvas.drawText(primaryText, (getWidth() - firstTextBounds.width()) / 2, firstTopY, primaryPaint);
            canvas.drawText(secondaryText, (getWidth() - secondTextBounds.width()) / 2, secondTopY, secondaryPaint);
            canvas.drawText(tertiaryText, (getWidth() - thirdTextBounds.width()) / 2, thirdTopY, tertiaryPaint);
        } else if (getTwoRectHeight() < getHeight() - padding) {
            if (TextUtils.isEmpty(primaryText) || TextUtils.isEmpty(secondaryText)) {
                return;
            }
            if (firstTextBounds.width() > this.getWidth() - padding) {
                primaryText = primaryText.substring(0, primaryText.length() > 3 ? 3 : primaryText.length()) + "...";
                primaryPaint.getTextBounds(primaryText, 0, primaryText.length(), firstTextBounds);
            }
            if (secondTextBounds.width() > this.getWidth() - padding) {
                secondaryText = secondaryText.substring(0, secondaryText.length() > 6 ? 6 : secondaryText.length()) + "...";
                secondaryPaint.getTextBounds(secondaryText, 0, secondaryText.length(), secondTextBounds);
            }
            // Here padding is added outside the halving: height 200, heights 40 and 30, padding 20
            // give 20 + (200 - 70) / 2 = 85.
            final int firstTopY = padding + (this.getHeight() - firstTextBounds.height() - secondTextBounds.height()) / 2;
            final int secondTopY = firstTopY + firstTextBounds.height() + lineSpacing;
            canvas.drawText(primaryText, (getWidth() - firstTextBounds.width()) / 2, firstTopY, primaryPaint);
            canvas.drawText(secondaryText, (getWidth() - secondTextBounds.width()) / 2, secondTopY, secondaryPaint);
        } else {
            if (TextUtils.isEmpty(primaryText)) {
                return;
            }
            if (firstTextBounds.width() > this.getWidth() - padding) {
                primaryText = primaryText.substring(0, primaryText.length() > 3 ? 3 : primaryText.length()) + "...";
                primaryPaint.getTextBounds(primaryText, 0, primaryText.length(), firstTextBounds);
            }
            // Example: height 200, text height 40, padding 20 give 20 + 80 = 100.
            final int firstTopY = padding + (this.getHeight() - firstTextBounds.height()) / 2;
            canvas.drawText(primaryText, (getWidth() - firstTextBounds.width()) / 2, firstTopY, primaryPaint);
        }
        // Tag label in the top-left corner on a gradient background
        if (!TextUtils.isEmpty(tagText)) {
            // The tag uses the smaller of the two current sizes and is measured into
            // firstTextBounds, so that Rect holds the tag's bounds until the next fit.
            tagPaint.setTextSize(Math.min(primaryTextSize, secondaryTextSize));
            tagPaint.getTextBounds(tagText, 0, tagText.length(), firstTextBounds);
            // The horizontal gradient spans the badge: tag width 50 gives an 86-pixel-wide rect,
            // with height text height plus 12.
            tagPaint.setShader(new LinearGradient(0, 0, firstTextBounds.width()+12+24, 0, Color.parseColor("#FF8111"),
                    Color.parseColor("#FFDD32"), Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, firstTextBounds.width()+12+24, firstTextBounds.height()+12, tagPaint);
            // Clearing the shader makes the tag text draw in the paint's plain color over the
            // gradient.
            tagPaint.setShader(null);
            // Text starts 18 pixels in, with its baseline at the text height plus 4.
            canvas.drawText(tagText, 12+6, firstTextBounds.height()+6 - 2, tagPaint);
        }
    }

    /**
     * Starts from secondaryTextSize and writes the result back to it, so the secondary and
     * tertiary lines share one size field; running after fitSecondaryTextSize, it can lower the
     * secondary size for the next draw.
     */
    private void fitTertiaryTextSize() {
        if (TextUtils.isEmpty(tertiaryText)) {
            return;
        }
        tertiaryPaint.setTextSize(secondaryTextSize);
        tertiaryPaint.getTextBounds(tertiaryText, 0, tertiaryText.length(), thirdTextBounds);
        secondaryTextSize = shrinkTextToFit(tertiaryText, secondaryTextSize, thirdTextBounds, tertiaryPaint);
    }


    private void fitPrimaryTextSize() {
        if (TextUtils.isEmpty(primaryText)) {
            return;
        }
        primaryPaint.setTextSize(primaryTextSize);
        primaryPaint.getTextBounds(primaryText, 0, primaryText.length(), firstTextBounds);
        primaryTextSize = shrinkTextToFit(primaryText, primaryTextSize, firstTextBounds, primaryPaint);
    }

    private void fitSecondaryTextSize() {
        if (TextUtils.isEmpty(secondaryText)) {
            return;
        }
        secondaryPaint.setTextSize(secondaryTextSize);
        secondaryPaint.getTextBounds(secondaryText, 0, secondaryText.length(), secondTextBounds);
        secondaryTextSize = shrinkTextToFit(secondaryText, secondaryTextSize, secondTextBounds, secondaryPaint);
    }

    // Lowers the text size in steps of 6 until the text fits the width and a fifth of the height
    private int shrinkTextToFit(String secondaryText, int secondaryTextSize, Rect secondaryTextBounds, Paint secondaryPaint) {
        // Parameters shadow the fields; the caller's Rect is re-measured in place. Example: height
        // 270, padding 20 allow text height 50; sizes go 48, 42, 36, 30, 24, 18 with minTextSize
        // 20 if none fits, stopping at 18.
        while (secondaryTextSize > minTextSize) {
            if (secondaryTextBounds.width() <= getWidth() - padding
                    && secondaryTextBounds.height() <= (getHeight() - padding) / 5) {
                break;
            }
            secondaryTextSize -= 6;
            secondaryPaint.setTextSize(secondaryTextSize);
            secondaryPaint.getTextBounds(secondaryText, 0, secondaryText.length(), secondaryTextBounds);
        }
        return secondaryTextSize;
    }

    /**
     * Reads itemData, so it must run after itemData is set; the "%" is stripped before parsing
     * with Float.valueOf.
     */
    private int getItemColor() {
        int bgColor = Color.parseColor("#585E69");
        String result = QuoteFormatter.formatChangeOrDash(itemData.extentX, itemData.extentY, itemData.margin);
        if (result.contains("%")) {
            result = result.replace("%", "");
        }

        if (!TextUtils.isEmpty(result)) {
            try {
                float change = Float.valueOf(result);
                // The sign comes from the string: "-0.00" parses to -0.0, which is not below 0, so
                // it gets the default color.
                if (result.startsWith("-")) {
                    if(change < -5f){
                        bgColor = Color.parseColor("#269a59");
                    }else if(change < -2f && change >= -5f){
                        bgColor = Color.parseColor("#2aad64");
                    }else if(change < 0f && change >= -2f){
                        bgColor = Color.parseColor("#30c873");
                    }else {
                        bgColor = Color.parseColor("#585E69");
                    }
                } else {
                    // Example: "3.2%" becomes 3.2, which lands in the 2-to-below-5 bucket; zero
                    // lands in the default branch.
                    if(change > 0f && change < 2f){
                        bgColor = Color.parseColor("#fb5f5f");
                    }else if(change >= 2f && change < 5f){
                        bgColor = Color.parseColor("#d84a4a");
                    }else if(change >= 5f){
                        bgColor = Color.parseColor("#bd3939");
                    }else {
                        bgColor = Color.parseColor("#585E69");
                    }
                }
            } catch (Exception e) {
                bgColor = Color.parseColor("#585E69");
            }
        }
        return bgColor;
    }

    private int getThreeRectHeight() {
        // These sums include neither lineSpacing nor padding; drawContent subtracts padding only
        // from the height it compares against.
        return getTwoRectHeight() + thirdTextBounds.height();
    }

    private int getTwoRectHeight() {
        return firstTextBounds.height() + secondTextBounds.height();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean pressed = false;
        int[] states = getDrawableState();
        if (states != null) {
            for (int state : states) {
                if (state == android.R.attr.state_pressed) {
                    pressed = true;
                    break;
                }
            }
        }
        // The whole view, background included, is drawn at half alpha while pressed and at full
        // alpha otherwise.
        setAlpha(pressed ? 0.5f : 1f);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until both setData and setOnItemClick have been called.
        if (itemData != null && itemClickListener != null) {
            itemClickListener.onItemClick(itemData);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first setData only the background is drawn.
        if (itemData == null) {
            return;
        }
        drawContent(canvas);
    }

    public void setData(RankedRect data) {
        // Must be assigned before getItemColor below, which reads it; data itself must be non-null
        // because its fields are read directly.
        itemData = data;
        // A null text becomes "", which drawContent treats as nothing to draw.
        primaryText = data.text == null ? "" : data.text;
        secondaryText = NumberFormatter.format(data.originX);
        // The third line and the background color are both derived from this same formatted change
        // string.
        tertiaryText = QuoteFormatter.formatChangeOrDash(itemData.extentX, itemData.extentY, itemData.margin);
        tagText = data.hint;
        setBackgroundColor(getItemColor());
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(RankedRect data);
    }

}
