/*
 * Draws a single line of text that shrinks toward a minimum size when it is wider than the space
 * it gets, and grows back toward its set size when room returns. onMeasure works out the available
 * width and calls autoSizeText to change the paint's size in steps. It then sizes the view from
 * the measured text and places textBounds inside it by gravity. onDraw only translates to
 * textBounds and draws the text centered in it. The paint's current size carries over from one
 * measure pass to the next, and baselineOffset must be recomputed whenever that size or the
 * typeface changes.
 */
package com.velrodor.sdk.marketui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.velrodor.sdk.marketui.Dimen;
import com.velrodor.sdk.marketui.Styleable;

/**
 * 自适应大小文本显示View
 */
public class UPMarketUIAutoSizeTextView extends View {
    /**
     * Holds the text box in view coordinates after onMeasure; its width is the advance width, and
     * its height is the glyph bounds height plus extraHeight.
     */
    private Rect textBounds = new Rect();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private int gravity = Gravity.LEFT | Gravity.TOP;
    private int textStyle = Typeface.NORMAL;
    /**
     * Target size from setTextSize; autoSizeText never grows past it but may shrink the paint
     * below it.
     */
    private int textSize;
    private int minTextSize;
    private int stepSize;
    private int maxWidth = Integer.MAX_VALUE;
    private int extraHeight;  // 文字区域底部额外增加的高度

    /**
     * Added to the box's vertical middle to get the baseline, so the glyphs sit centered
     * vertically.
     */
    private float baselineOffset;

    public UPMarketUIAutoSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPMarketUIAutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With center alignment, the x passed to drawText is the middle of the text, which
        // drawCenteredText relies on.
        paint.setTextAlign(Paint.Align.CENTER);

        Resources resources = getResources();
        // Read before the attributes are applied, so it is set before any text is measured.
        extraHeight = resources.getDimensionPixelSize(Dimen.auto_size_extra_height);

        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.UPMarketUIAutoSizeTextView, defStyleAttr, 0);
        applyAttributes(resources, a);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!TextUtils.isEmpty(text)) {
            int save = canvas.save();
            canvas.translate(textBounds.left, textBounds.top);

            drawCenteredText(canvas, text, paint);

            canvas.restoreToCount(save);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // An UNSPECIFIED width gives maxWidth; otherwise the smaller of the offered width and
        // maxWidth is used, and then padding comes off. Example: AT_MOST 300, maxWidth 250 and
        // padding 10 on each side leave 230 for the text.
        int availableWidth = widthMode == MeasureSpec.UNSPECIFIED ? maxWidth : Math.min(width, maxWidth);
        availableWidth -= getPaddingLeft() + getPaddingRight();
        autoSizeText(text, availableWidth);

        // Emptied first, so an empty text leaves zero-size bounds and adds nothing to the desired
        // size.
        textBounds.setEmpty();

        if (!TextUtils.isEmpty(text)) {
            int textWidth = (int) paint.measureText(text);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            // 宽度使用实际测量宽度，高度使用bounds的高度加上额外高度
            textBounds.set(0, 0, textWidth, textBounds.height() + extraHeight);
        }

        // For AT_MOST the desired size is clamped to the offered size. Example: 20 of padding in
        // total and text 150 wide want 170; AT_MOST 200 gives 170, and AT_MOST 120 gives 120.
        if (widthMode != MeasureSpec.EXACTLY) {
            int desiredWidth = getPaddingLeft() + getPaddingRight();
            if (!textBounds.isEmpty()) {
                desiredWidth += textBounds.width();
            }
            if (widthMode == MeasureSpec.AT_MOST) {
                width = (int) Math.ceil(Math.min(desiredWidth, width));
            } else {
                width = desiredWidth;
            }
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            int desiredHeight = getPaddingTop() + getPaddingBottom();
            if (!textBounds.isEmpty()) {
                desiredHeight += textBounds.height();
            }
            // The minimum height applies only when the height mode is not EXACTLY.
            desiredHeight = Math.max(desiredHeight, getMinimumHeight());

            if (heightMode == MeasureSpec.AT_MOST) {
                height = (int) Math.ceil(Math.min(desiredHeight, height));
            } else {
                height = desiredHeight;
            }
        }

        // Only TOP, BOTTOM and CENTER_VERTICAL, and LEFT, RIGHT and CENTER_HORIZONTAL, move the
        // box; the centering cases do not subtract padding.
        final int vGravity = gravity & 0xf0;
        final int hGravity = gravity & 0x0f;

        if (vGravity == Gravity.TOP) {
            textBounds.offset(0, getPaddingTop());
        } else if (vGravity == Gravity.BOTTOM) {
            textBounds.offset(0, height - getPaddingBottom() - textBounds.height());
        } else if (vGravity == Gravity.CENTER_VERTICAL) {
            textBounds.offset(0, height / 2 - textBounds.height() / 2);
        }
        if (hGravity == Gravity.LEFT) {
            textBounds.offset(getPaddingLeft(), 0);
        } else if (hGravity == Gravity.RIGHT) {
            textBounds.offset(width - getPaddingRight() - textBounds.width(), 0);
        } else if (hGravity == Gravity.CENTER_HORIZONTAL) {
            textBounds.offset(width / 2 - textBounds.width() / 2, 0);
        }

        setMeasuredDimension(width, height);
    }

    /**
     * 设置自动大小最小文字大小
     *
     * @param minSize 文字最小大小
     */
    public void setAutoSizeMinSize(int minSize) {
        if (minTextSize != minSize) {
            minTextSize = minSize;
            if (!TextUtils.isEmpty(text)) {
                requestLayout();
            }
        }
    }

    /**
     * 设置自动大小文字改变步长
     *
     * @param step 文字改变的步长
     */
    public void setAutoSizeStep(int step) {
        if (stepSize != step) {
            stepSize = step;
            if (!TextUtils.isEmpty(text)) {
                requestLayout();
            }
        }
    }

    /**
     * 设置文字显示位置
     *
     * @param gravity 文字显示位置
     */
    public void setGravity(int gravity) {

        // An axis with no bits set falls back to LEFT or TOP, so CENTER_VERTICAL alone becomes
        // CENTER_VERTICAL | LEFT.
        if ((gravity & 0x0f) == 0) {
            gravity |= Gravity.LEFT;
        }
        if ((gravity & 0xf0) == 0) {
            gravity |= Gravity.TOP;
        }

        if (this.gravity != gravity) {
            this.gravity = gravity;
            if (!TextUtils.isEmpty(text)) {
                requestLayout();
            }
        }
    }

    /**
     * 设置文本最大宽度
     *
     * @param maxWidth 文本最大宽度
     */
    public void setMaxWidth(int maxWidth) {
        if (this.maxWidth != maxWidth) {
            this.maxWidth = maxWidth;
            if (!TextUtils.isEmpty(text)) {
                requestLayout();
            }
        }
    }

    /**
     * 设置文本内容
     *
     * @param text 文本内容
     */
    public void setText(String text) {
        // Null is stored as empty text; an unchanged value requests no layout.
        if (text == null) {
            text = "";
        }
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            // Requests a layout even when the new text is empty, so the view can shrink to its
            // padding.
            requestLayout();
        }
    }

    /**
     * 设置文本颜色
     *
     * @param color 文本颜色
     */
    public void setTextColor(int color) {
        // A color change only redraws, because size and position stay the same.
        if (color != paint.getColor()) {
            paint.setColor(color);
            if (!TextUtils.isEmpty(text)) {
                invalidate();
            }
        }
    }

    /**
     * 设置文本大小
     *
     * @param textSize 文本大小
     */
    public void setTextSize(int textSize) {
        if (this.textSize != textSize) {
            this.textSize = textSize;
            // Sets the paint directly, so the next measure starts from the new target instead of a
            // shrunk size.
            paint.setTextSize(textSize);
            updateBaseline();
            if (!TextUtils.isEmpty(text)) {
                requestLayout();
            }
        }
    }

    /**
     * 设置文字样式
     *
     * @param textStyle 文字样式
     */
    public void setTextStyle(int textStyle) {
        if (this.textStyle != textStyle) {
            this.textStyle = textStyle;
            // Only BOLD selects the bold default typeface; every other style uses the plain
            // default.
            paint.setTypeface(textStyle == Typeface.BOLD ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            updateBaseline();
            if (!TextUtils.isEmpty(text)) {
                requestLayout();
            }
        }
    }

    private void drawCenteredText(Canvas canvas, String text, Paint paint) {
        if (!textBounds.isEmpty()) {
            // x is the box middle because the paint is center-aligned; y is the box middle plus
            // baselineOffset.
            canvas.drawText(text, textBounds.width() / 2F,
                    textBounds.height() / 2F + baselineOffset, paint);
        }
    }

    private void applyAttributes(Resources resources, TypedArray a) {
        // Only attributes present in the XML are visited, so the step and minimum size stay 0 when
        // their attributes are absent; the dimension defaults below apply only when an attribute
        // is present but not positive.
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            final int attr = a.getIndex(i);
            if (attr == Styleable.UPMarketUIAutoSizeTextView_text) {
                setText(a.getString(attr));
            } else if (attr == Styleable.UPMarketUIAutoSizeTextView_textSize) {
                int textSize = a.getDimensionPixelSize(attr, -1);
                if (textSize > 0) {
                    setTextSize(textSize);
                }
            } else if (attr == Styleable.UPMarketUIAutoSizeTextView_textColor) {
                int color = (a.getColor(attr, Color.BLACK));
                setTextColor(color);
            } else if (attr == Styleable.UPMarketUIAutoSizeTextView_autoSizeStep) {
                int step = a.getDimensionPixelSize(attr, -1);
                if (step > 0) {
                    setAutoSizeStep(step);
                } else {
                    setAutoSizeStep(resources.getDimensionPixelSize(Dimen.auto_size_default_step));
                }
            } else if (attr == Styleable.UPMarketUIAutoSizeTextView_autoSizeMinSize) {
                int minSize = a.getDimensionPixelSize(attr, -1);
                if (minSize > 0) {
                    setAutoSizeMinSize(minSize);
                } else {
                    setAutoSizeMinSize(resources.getDimensionPixelSize(Dimen.auto_size_default_min_size));
                }
            } else if (attr == Styleable.UPMarketUIAutoSizeTextView_gravity) {
                // Negative values, including the -1 fallback, leave the gravity unchanged.
                int gravity = a.getInt(attr, -1);
                if (gravity >= 0) {
                    setGravity(gravity);
                }
            } else if (attr == Styleable.UPMarketUIAutoSizeTextView_maxWidth) {
                int maxWidth = a.getDimensionPixelSize(attr, -1);
                if (maxWidth > 0) {
                    setMaxWidth(maxWidth);
                }
            } else if (attr == Styleable.UPMarketUIAutoSizeTextView_textStyle) {
                int textStyle = a.getInteger(attr, -1);
                if (textStyle >= 0) {
                    setTextStyle(textStyle);
                }
            }
        }
    }

    private void autoSizeText(String text, int availableWidth) {
        // Remembered so that the baseline is recomputed only when the size actually changes.
        float oldTextSize = paint.getTextSize();
        if (TextUtils.isEmpty(text)) {
            // Empty text restores the target size, so the next text starts from it.
            paint.setTextSize(textSize);
        } else {
            float textWidth = paint.measureText(text);
            // Text that fits grows only if the paint was shrunk earlier; text exactly as wide as
            // the space keeps its size.
            if (textWidth < availableWidth) {
                // 1. 如果文本宽度小于可用宽度，查看是否需要增大字体
                if (paint.getTextSize() < textSize) {
                    boolean fitSize;
                    do {
                        fitSize = textWidth < availableWidth;
                        if (!fitSize) {
                            break;
                        }
                        float lastTextSize = paint.getTextSize();
                        // Each pass adds stepSize, truncated to int, and stops once the target is
                        // reached. Example: paint 30, step 4, target 40 gives 34, 38, then 40. If
                        // 38 is too wide, the size goes back to 34 and the next pass breaks out,
                        // because the stored width no longer fits.
                        int newTextSize = (int) (lastTextSize + stepSize);
                        if (newTextSize >= textSize) {
                            newTextSize = textSize;
                            fitSize = true;
                        } else {
                            fitSize = false;
                        }
                        paint.setTextSize(newTextSize);

                        // 重新计算文本宽度
                        textWidth = paint.measureText(text);
                        // 如果文本宽度大于可用宽度，则还原到上一个字体大小
                        if (textWidth > availableWidth) {
                            paint.setTextSize(lastTextSize);
                        }
                    } while (!fitSize);
                }
            } else if (textWidth > availableWidth) {
                // 2. 如果文本宽度大于可用宽度，查看是否需要减小字体
                if (paint.getTextSize() > minTextSize) {
                    // Steps down by stepSize while the text is too wide. A step at or below
                    // minTextSize sets minTextSize and stops, even if the text still does not fit.
                    // Example: size 40, step 4, min 30 gives 36, 32, then 28, which is at or below
                    // 30 and so becomes 30. With stepSize 0 nothing changes.
                    while (textWidth > availableWidth && stepSize > 0) {
                        int newTextSize = (int) (paint.getTextSize() - stepSize);
                        if (newTextSize <= minTextSize) {
                            paint.setTextSize(minTextSize);
                            break;
                        }
                        paint.setTextSize(newTextSize);

                        // 重新计算文本宽度
                        textWidth = paint.measureText(text);
                    }
                }
            }
        }
        if (paint.getTextSize() != oldTextSize) {
            updateBaseline();
        }
    }

    private void updateBaseline() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Half the font's full height minus its bottom, so that middle plus offset puts the middle
        // of the top-to-bottom span on the box middle. Example: top -30 and bottom 8 give 19 - 8 =
        // 11.
        baselineOffset = ((fm.bottom - fm.top) / 2f) - fm.bottom;
    }
}
