/*
 * Draws one line of text whose size steps down or up so that its width fits the space offered
 * during measurement. onMeasure works out the usable width from the spec, mMaxWidth, padding and
 * mRightMargin, then calls fitTextSize to move the paint size between mAutoSizeMinSize and
 * mTextSize. It then stores the text box in mTextBounds and shifts it by gravity inside the final
 * size. onDraw translates to that box and draws the text centered in it, using the baseline shift
 * that updateTextMetrics keeps current. Most setters store a changed value and request a layout
 * only when there is text, so the box is rebuilt on the next measure.
 */
package com.velrodor.common.widget;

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

import app.ui3.AppStyleables;
import app.ui3.DimenRes;

/**
 * 名称：自动调整文本大小的文本View
 */
public class UPAutoSizeTextView extends View {
    /**
     * Text to draw; setText stores an empty string instead of null.
     */
    private String mText;

    /**
     * Floor for shrinking; when the next step would reach or pass it, fitTextSize sets the paint
     * to exactly this size even if the text still overflows.
     */
    private int mAutoSizeMinSize;
    /**
     * Pixels added or removed per fit step; zero or less makes both fit loops jump straight to
     * their limit. Stays zero unless the attribute or setter supplies a value.
     */
    private int mAutoSizeStep;
    /**
     * setGravity fills in a missing horizontal or vertical part with LEFT or TOP, so both axes are
     * always set.
     */
    private int mGravity = Gravity.LEFT | Gravity.TOP;
    /**
     * Upper limit on the fit width, combined with the width spec in onMeasure.
     */
    private int mMaxWidth = Integer.MAX_VALUE;
    /**
     * Width kept free on the right and subtracted from the fit width.
     */
    private int mRightMargin;
    /**
     * Preferred size in pixels; growing never goes above it, while the paint's own size may be
     * smaller after a shrink.
     */
    private int mTextSize;
    private int mTextStyle = Typeface.NORMAL;
    /**
     * After onMeasure, the text box in view coordinates. Its width comes from measureText and its
     * height from the glyph bounds plus extraHeight. It is empty when there is no text.
     */
    private Rect mTextBounds = new Rect();
    /**
     * Added to the box's vertical middle to get the drawing baseline.
     */
    private float mTextBaselineOffset;
    private Paint mTextPaint;
    /**
     * Pixels added to the measured glyph height so ascenders and descenders have room in the box.
     */
    private int extraHeight;

    public UPAutoSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPAutoSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Center alignment is needed because drawCenteredText passes the box's horizontal middle
        // as the x position.
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        Resources resources = getResources();

        // Read before the attributes are applied, since measurement uses it as soon as text is
        // set.
        extraHeight = resources.getDimensionPixelSize(DimenRes.auto_size_text_extra_height);

        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.UPAutoSizeTextView, defStyleAttr, 0);
        applyAttributes(resources, a);
        a.recycle();
    }

    /**
     * Visits only the attributes that are actually present, in the order the TypedArray reports
     * them, and routes each one through its public setter. A non-positive text size or max width
     * is ignored. A non-positive step or min size falls back to the resource default.
     */
    private void applyAttributes(Resources resources, TypedArray a) {
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            if (attr == AppStyleables.UPAutoSizeTextView_text) {
                setText(a.getString(attr));
            } else if (attr == AppStyleables.UPAutoSizeTextView_textSize) {
                // The default of -1 turns an unreadable value into a skipped one.
                int textSize = a.getDimensionPixelSize(attr, -1);
                if (textSize > 0) {
                    setTextSize(textSize);
                }
            } else if (attr == AppStyleables.UPAutoSizeTextView_textColor) {
                int textColor = a.getColor(attr, Color.BLACK);
                setTextColor(textColor);
            } else if (attr == AppStyleables.UPAutoSizeTextView_autoSizeStep) {
                int autoSizeStep = a.getDimensionPixelSize(attr, -1);
                if (autoSizeStep > 0) {
                    setAutoSizeStep(autoSizeStep);
                } else {
                    setAutoSizeStep(resources.getDimensionPixelSize(DimenRes.auto_size_text_default_step));
                }
            } else if (attr == AppStyleables.UPAutoSizeTextView_autoSizeMinSize) {
                int autoSizeMinSize = a.getDimensionPixelSize(attr, -1);
                if (autoSizeMinSize > 0) {
                    setAutoSizeMinSize(autoSizeMinSize);
                } else {
                    setAutoSizeMinSize(resources.getDimensionPixelSize(DimenRes.auto_size_text_default_min_size));
                }
            } else if (attr == AppStyleables.UPAutoSizeTextView_gravity) {
                int gravity = a.getInt(attr, -1);
                if (gravity >= 0) {
                    setGravity(gravity);
                }
            } else if (attr == AppStyleables.UPAutoSizeTextView_maxWidth) {
                int maxWidth = a.getDimensionPixelSize(attr, -1);
                if (maxWidth > 0) {
                    setMaxWidth(maxWidth);
                }
            } else if (attr == AppStyleables.UPAutoSizeTextView_textStyle) {
                int textStyle = a.getInteger(attr, -1);
                if (textStyle >= 0) {
                    setTextStyle(textStyle);
                }
            }
        }
    }

    /**
     * onDraw has already translated the canvas to the box's top-left corner, so (width/2,
     * height/2) is the box's middle. Adding mTextBaselineOffset turns that middle into a baseline.
     * Nothing is drawn for an empty box.
     */
    private void drawCenteredText(Canvas canvas, String text, Paint paint) {
        if (!mTextBounds.isEmpty()) {
            canvas.drawText(text, mTextBounds.width() / 2.0f, mTextBounds.height() / 2.0f + mTextBaselineOffset, paint);
        }
    }

    /**
     * 自动合适字体的尺寸
     *
     * @param text     文本内容
     * @param maxWidth 文本宽度约束
     */
    private void fitTextSize(String text, int maxWidth) {
        // The starting size is kept so that font metrics are recomputed only when the fit actually
        // changes the size.
        float oldTextSize = mTextPaint.getTextSize();
        if (TextUtils.isEmpty(text)) {
            mTextPaint.setTextSize(mTextSize);
        } else {
            // Three cases follow. Text narrower than maxWidth may grow toward mTextSize. Text
            // wider may shrink toward the minimum. Text of exactly maxWidth keeps its size.
            float textWidth = mTextPaint.measureText(text);
            if (textWidth < maxWidth) {
                if (mTextPaint.getTextSize() < mTextSize) {
                    boolean exit;
                    // Growth example with mTextSize 40, current size 30, step 4 and maxWidth 200.
                    // 34 measures 170 and 38 measures 190, and both are kept. 42 reaches 40, so
                    // the loop is clamped to 40 and marked to exit. If 40 measures 210, the size
                    // goes back to 38.
                    do {
                        if (!(textWidth < maxWidth)) {
                            break;
                        }
                        float textSize = mTextPaint.getTextSize();
                        int newTextSize = (int) (textSize + mAutoSizeStep);
                        exit = false;
                        if (newTextSize >= mTextSize || mAutoSizeStep <= 0) {
                            exit = true;
                            newTextSize = mTextSize;
                        }
                        mTextPaint.setTextSize(newTextSize);
                        textWidth = mTextPaint.measureText(text);
                        // Going back keeps the last size that fit. textWidth still holds the
                        // overflowing width, so the check at the top of the loop ends it on the
                        // next pass.
                        if (textWidth > maxWidth) {
                            mTextPaint.setTextSize(textSize);
                        }
                    } while (!exit);
                }
            } else if (textWidth > maxWidth && mTextPaint.getTextSize() > mAutoSizeMinSize) {
                while (textWidth > maxWidth) {
                    int newTextSize = (int) (mTextPaint.getTextSize() - mAutoSizeStep);
                    if (newTextSize <= mAutoSizeMinSize || mAutoSizeStep <= 0) {
                        mTextPaint.setTextSize(mAutoSizeMinSize);
                        break;
                    } else {
                        mTextPaint.setTextSize(newTextSize);
                        textWidth = mTextPaint.measureText(text);
                    }
                }
            }
        }
        // Only a real size change pays for new font metrics.
        if (mTextPaint.getTextSize() != oldTextSize) {
            updateTextMetrics();
        }
    }

    /**
     * 更新文本的尺量
     */
    private void updateTextMetrics() {
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Half the full line height minus bottom is the distance from the line's vertical middle
        // down to the baseline. For example, top -40 and bottom 10 give 25 - 10 = 15.
        mTextBaselineOffset = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
    }

    /**
     * 获取文本内容
     *
     * @return 返回文本内容
     */
    public String getText() {
        return mText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!TextUtils.isEmpty(mText)) {
            // save and restoreToCount keep the translation from reaching any later drawing on this
            // canvas.
            int saveCount = canvas.save();
            canvas.translate(mTextBounds.left, mTextBounds.top);
            drawCenteredText(canvas, mText, mTextPaint);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * The text size is fitted first, because both the box and the wrap size depend on it. The view
     * size is chosen next. The box is then placed by gravity using that final size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wmode = MeasureSpec.getMode(widthMeasureSpec);
        int hmode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // 确定字体的尺寸
        int maxWidth = (wmode == MeasureSpec.UNSPECIFIED ? mMaxWidth : Math.min(width, mMaxWidth))
                - getPaddingLeft() - getPaddingRight() - mRightMargin;
        // Under UNSPECIFIED only mMaxWidth limits the fit; otherwise the smaller of spec size and
        // mMaxWidth does. For example, spec 300, no max, padding 10 and 10, and margin 20 leave
        // 260.
        fitTextSize(mText, maxWidth);
        // Cleared so that empty text leaves an empty box, which the sizing and drawing code both
        // treat as nothing to show.
        mTextBounds.setEmpty();
        if (!TextUtils.isEmpty(mText)) {
            int textWidth = (int) mTextPaint.measureText(mText);
            mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
            int textHeight = mTextBounds.height();
            // set replaces the glyph bounds, which can have a negative top, with a box at the
            // origin, ready for the gravity offsets below.
            mTextBounds.set(0, 0, textWidth, textHeight + extraHeight);
        }

        // For wrap sizes the width is padding plus box width, capped at the spec size under
        // AT_MOST.
        if (wmode != MeasureSpec.EXACTLY) {
            int w = getPaddingLeft() + getPaddingRight();
            if (!mTextBounds.isEmpty()) {
                w += mTextBounds.width();
            }
            if (wmode == MeasureSpec.AT_MOST) {
                width = (int) Math.ceil(Math.min(w, width));
            } else {
                width = w;
            }
        }
        if (hmode != MeasureSpec.EXACTLY) {
            int h = getPaddingTop() + getPaddingBottom();
            if (!mTextBounds.isEmpty()) {
                h += mTextBounds.height();
            }
            // The height also respects the view's minimum height, which the width does not.
            h = Math.max(h, getMinimumHeight());
            if (hmode == MeasureSpec.AT_MOST) {
                height = (int) Math.ceil(Math.min(h, height));
            } else {
                height = h;
            }
        }
        // 确定文本的位置
        int vgravity = mGravity & 0xf0;
        // 0xf0 picks the vertical bits of Gravity and 0x0f the horizontal ones. Values such as
        // FILL_VERTICAL match no branch and leave the box at offset 0 on that axis.
        int hgravity = mGravity & 0xf;
        if (vgravity == Gravity.TOP) {
            mTextBounds.offset(0, getPaddingTop());
        } else if (vgravity == Gravity.BOTTOM) {
            // BOTTOM and RIGHT use the final measured size, so the box touches the inner edge even
            // when the view is larger than the text.
            mTextBounds.offset(0, height - getPaddingBottom() - mTextBounds.height());
        } else if (vgravity == Gravity.CENTER_VERTICAL) {
            // Integer halving rounds an odd difference down.
            mTextBounds.offset(0, height / 2 - mTextBounds.height() / 2);
        }
        if (hgravity == Gravity.LEFT) {
            mTextBounds.offset(getPaddingLeft(), 0);
        } else if (hgravity == Gravity.RIGHT) {
            mTextBounds.offset(width - getPaddingRight() - mTextBounds.width(), 0);
        } else if (hgravity == Gravity.CENTER_HORIZONTAL) {
            mTextBounds.offset(width / 2 - mTextBounds.width() / 2, 0);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 设置最小的文本尺寸
     *
     * @param autoSizeMinSize 最小的文本尺寸
     */
    public void setAutoSizeMinSize(int autoSizeMinSize) {
        if (mAutoSizeMinSize != autoSizeMinSize) {
            mAutoSizeMinSize = autoSizeMinSize;
            // Layout is requested only with text present, because the fit and the box matter only
            // when something is drawn.
            if (!TextUtils.isEmpty(mText)) {
                requestLayout();
            }
        }
    }

    /**
     * 设置自动调整字体尺寸的步长
     *
     * @param autoSizeStep 自动调整字体尺寸的步长
     */
    public void setAutoSizeStep(int autoSizeStep) {
        if (mAutoSizeStep != autoSizeStep) {
            mAutoSizeStep = autoSizeStep;
            if (!TextUtils.isEmpty(mText)) {
                requestLayout();
            }
        }
    }

    /**
     * 设置文本的对齐方式
     *
     * @param gravity 文本的对齐方式
     */
    public void setGravity(int gravity) {
        // A gravity without a horizontal or vertical part gets LEFT or TOP added. For example,
        // CENTER_VERTICAL alone becomes CENTER_VERTICAL|LEFT.
        if ((gravity & 0xf) == 0) {
            gravity |= Gravity.LEFT;
        }
        if ((gravity & 0xf0) == 0) {
            gravity |= Gravity.TOP;
        }
        if (mGravity != gravity) {
            mGravity = gravity;
            if (!TextUtils.isEmpty(mText)) {
                requestLayout();
            }
        }
    }

    /**
     * 设置最大宽度
     *
     * @param maxWidth 最大宽度
     */
    public void setMaxWidth(int maxWidth) {
        if (mMaxWidth != maxWidth) {
            mMaxWidth = maxWidth;
            if (!TextUtils.isEmpty(mText)) {
                requestLayout();
            }
        }
    }

    /**
     * 设置与右侧View之间的边距
     *
     * @param rightMargin 与右侧View之间的边距
     */
    public void setRightMargin(int rightMargin) {
        if (mRightMargin != rightMargin) {
            mRightMargin = rightMargin;
            if (!TextUtils.isEmpty(mText)) {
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
        // After this mapping mText is never null, and the equality check compares plain strings.
        // This setter always requests layout and also redraws, because the text itself changed.
        if (text == null) {
            text = "";
        }
        if (!TextUtils.equals(mText, text)) {
            mText = text;

            requestLayout();
            invalidate();
        }
    }

    /**
     * 设置文本的颜色
     *
     * @param color 文本的颜色
     */
    public void setTextColor(int color) {
        // Color does not affect measurement, so a repaint is enough.
        if (color == mTextPaint.getColor()) {
            return;
        }
        mTextPaint.setColor(color);
        if (!TextUtils.isEmpty(mText)) {
            invalidate();
        }
    }

    /**
     * 设置文本的尺寸
     *
     * @param textSize 文本的尺寸
     */
    public void setTextSize(int textSize) {
        if (mTextSize != textSize) {
            mTextSize = textSize;
            // The paint jumps to the new preferred size right away, and the next fitTextSize
            // shrinks or grows from there.
            mTextPaint.setTextSize(mTextSize);
            updateTextMetrics();
            if (!TextUtils.isEmpty(mText)) {
                requestLayout();
            }
        }
    }

    /**
     * 设置文本的样式
     *
     * @param textStyle 文本的样式
     */
    public void setTextStyle(int textStyle) {
        if (mTextStyle != textStyle) {
            mTextStyle = textStyle;
            // Only BOLD selects the bold default typeface; every other style value uses the plain
            // default. A new typeface changes the font metrics, so the baseline shift is
            // recomputed.
            Typeface tf = mTextStyle == Typeface.BOLD ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
            mTextPaint.setTypeface(tf);
            updateTextMetrics();
            if (!TextUtils.isEmpty(mText)) {
                requestLayout();
            }
        }
    }
}
