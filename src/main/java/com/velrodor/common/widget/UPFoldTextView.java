/*
 * Draws a block of text with StaticLayout, cuts it to a line limit, and draws a tappable suffix
 * label at the right edge of the last shown line. onMeasure rebuilds the layout for the width it
 * is offered through buildLayout. buildLayout picks the folded or expanded form, trims the last
 * line to leave room for the suffix, and stores the suffix bounds. onDraw then paints the layout
 * and any visible suffix inside the padding. onTouchEvent records the press point so that onClick,
 * which runs afterwards, can tell a suffix tap from a text tap, or just toggle expanded when no
 * custom suffix text was given.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ui3.AppStyleables;
import app.ui3.ColorIds;
import ui.StringIds;
import app.compat.ResourceUtils;

public class UPFoldTextView extends View implements View.OnClickListener {
    /**
     * Line limit for the folded form; a negative value keeps every line, and zero makes the view
     * measure to its padding only.
     */
    private int maxLines = -1;
    private float lineSpacingAdd = 0f;
    private float lineSpacingMult = 1.0f;
    /**
     * When true a suffix is drawn even if the text already fits, and with a custom suffix the text
     * then goes through the trimming path instead of the bare ellipsis.
     */
    private boolean alwaysShowSuffix;
    /**
     * Chooses the branch of buildLayout that runs: the full text with expandSuffix, or the cut
     * text with collapseSuffix.
     */
    private boolean expanded = false;
    /**
     * Stays true until a non-empty suffix1Text is read or set. While true, a click toggles
     * expanded instead of reaching the listener.
     */
    private boolean noSuffix = true;
    /**
     * Position of the last ACTION_DOWN in view coordinates, read by onClick for the suffix hit
     * test.
     */
    float touchX = 0;
    float touchY = 0;
    public OnFoldTextClickListener clickListener;
    private TextPaint textPaint;
    private FoldSuffix expandSuffix;
    private FoldSuffix collapseSuffix;
    private CharSequence text;
    /**
     * Layout built by the latest onMeasure and drawn by onDraw; null when there is nothing to
     * draw.
     */
    private Layout layout;

    public UPFoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPFoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        // Both suffixes must exist before readAttributes runs, because setTextSize passes the size
        // on to them.
        collapseSuffix = new FoldSuffix(context, StringIds.collapsedSuffix);
        expandSuffix = new FoldSuffix(context, StringIds.expandedSuffix);
        final TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.UPFoldTextView, defStyle, 0);
        readAttributes(ta);
        ta.recycle();
    }

    /**
     * All four edges are inclusive, so a point on the border counts as inside.
     */
    public boolean containsPoint(float x, float y, RectF r) {
        return x >= r.left && x <= r.right && y >= r.top && y <= r.bottom;
    }

    @Override
    public void onClick(View v) {
        // Without a custom suffix a click only flips between folded and expanded; requestLayout is
        // needed because the height changes.
        if (noSuffix) {
            expanded = !expanded;
            requestLayout();
        } else {
            if (clickListener != null) {
                // Suffix bounds are in layout coordinates, which onDraw shifts by the padding, so
                // the padding is taken off the touch point first; with paddingLeft 16 and touchX
                // 216 the test uses 200. A hidden suffix has empty bounds at the origin, so
                // visible is checked first.
                if (collapseSuffix.visible && containsPoint(touchX - getPaddingLeft(), touchY - getPaddingTop(), collapseSuffix.bounds)) {
                    clickListener.onSuffixClick();
                } else {
                    clickListener.onTextClick();
                }
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        final int modeW = MeasureSpec.getMode(widthMeasureSpec);
        final int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int sizeW = MeasureSpec.getSize(widthMeasureSpec);
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);
        final int maxLines = this.maxLines;
        // Zero lines or no text means no layout, and only the padding is measured.
        if (maxLines != 0 && !TextUtils.isEmpty(text)) {
            // Padding is taken off before building so the text wraps inside it; a negative result
            // is clamped to zero.
            final Layout layout = this.layout = buildLayout(Math.max(0, sizeW - paddingLeft - paddingRight), maxLines);
            if (modeW != MeasureSpec.EXACTLY) {
                int desired = (layout.getLineCount() == 1) ? (int) this.layout.getLineWidth(0) : sizeW;
                desired += paddingLeft + paddingRight;
                if (modeW == MeasureSpec.AT_MOST) {
                    desired = Math.min(sizeW, desired);
                }
                sizeW = desired;
            }
            if (modeH != MeasureSpec.EXACTLY) {
                // The layout height plus vertical padding, capped by the offered size under
                // AT_MOST.
                int desired = this.layout.getHeight() + (paddingTop + paddingBottom);
                if (modeH == MeasureSpec.AT_MOST) {
                    desired = Math.min(desired, sizeH);
                }
                sizeH = desired;
            }
            setMeasuredDimension(sizeW, sizeH);
        } else {
            this.layout = null;
            setMeasuredDimension(paddingLeft + paddingRight, paddingTop + paddingBottom);
        }
    }

    /**
     * Returns the layout to draw for the given inner width and line limit. It starts from the full
     * text and hides both suffixes. It then returns that text whole, returns a plain "... " cut,
     * or builds the expanded or collapsed form with one suffix placed on its line.
     */
    private Layout buildLayout(int wBounds, int lines) {
        Layout layout = makeLayout(text, textPaint, wBounds);
        collapseSuffix.setVisible(false);
        expandSuffix.setVisible(false);
        String s = text.toString();
        // A negative limit, or one past the real count, keeps all lines; maxLines -1 with five
        // wrapped lines gives 5.
        if (lines < 0 || lines > layout.getLineCount()) {
            lines = layout.getLineCount();
        }
        // With a custom suffix and alwaysShowSuffix off, no suffix is drawn: fitting text is
        // returned whole and longer text gets a bare ellipsis.
        if (!noSuffix) {
            if (layout.getLineCount() <= lines) {
                if (!alwaysShowSuffix) {
                    return layout;
                }
                // With alwaysShowSuffix on, fitting text still goes on to get a suffix after its
                // last line.
                lines = layout.getLineCount();
            } else if (!alwaysShowSuffix) {
                // Cuts two characters before the first hidden line and adds "... "; with two lines
                // allowed and line three starting at index 40, characters 0 to 37 are kept.
                int start = layout.getLineStart(lines);
                return makeLayout(s.substring(0, start - 2) + "... ", textPaint, wBounds);
            }
        }
        Rect linebounds = new Rect();
        if (expanded) {
            // If the suffix does not fit after the end of the last line, a newline is appended so
            // the suffix gets a line of its own.
            float right = layout.getLineRight(layout.getLineCount() - 1) + expandSuffix.measureWidth();
            if (right > wBounds) {
                s += "\n";
                layout = makeLayout(s, textPaint, wBounds);
            }
            expandSuffix.setVisible(true);
            int linenum = layout.getLineCount() - 1;
            layout.getLineBounds(linenum, linebounds);
            // Right-aligned to the inner width, spanning the last line vertically.
            expandSuffix.setBounds(wBounds - expandSuffix.measureWidth(), linebounds.top, wBounds, linebounds.bottom);
        } else {
            // Index of the last allowed line; text past it is dropped.
            int linenum = lines - 1;
            int start = layout.getLineStart(linenum);
            int end = layout.getLineEnd(linenum);
            String tempS = s.substring(start, end);
            float textWidth = textPaint.measureText(tempS);
            // Room is kept both for the suffix and for the "... " that may be added before it.
            float suffixWidth = collapseSuffix.measureWidth() + textPaint.measureText("... ");
            if (textWidth + suffixWidth > wBounds) {
                end = findFitIndex(tempS, end, suffixWidth, wBounds);
            }
            // Everything after the trimmed end is dropped, which also removes all lines past the
            // limit.
            s = s.substring(0, end);
            // The ellipsis is added only when some text was cut.
            if (end < text.length()) {
                s += "... ";
                layout = makeLayout(s, textPaint, wBounds);
            } else {
                layout = makeLayout(s, textPaint, wBounds);
            }
            collapseSuffix.setVisible(true);
            // Bounds are read from the rebuilt layout so they match the line as drawn.
            layout.getLineBounds(linenum, linebounds);
            collapseSuffix.setBounds(wBounds - collapseSuffix.measureWidth(), linebounds.top, wBounds, linebounds.bottom);
        }
        return layout;
    }

    // Drops trailing characters until the line plus the suffix fits into maxWidth.
    private int findFitIndex(String s, int end, float suffixWidth, int maxWidth) {
        // Each call drops one character from the line and one from end, so end stays an index into
        // the whole text while s is only the line; a line spanning 50 to 60 that fits after three
        // drops returns 57. An empty line stops the recursion.
        if (textPaint.measureText(s) + suffixWidth > maxWidth && !TextUtils.isEmpty(s)) {
            end--;
            s = s.substring(0, s.length() - 1);
            end = findFitIndex(s, end, suffixWidth, maxWidth);
        }
        return end;
    }

    private StaticLayout makeLayout(CharSequence src, TextPaint paint, int wBounds) {
        StaticLayout layout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // No line limit is set on the layout itself; folding is done by buildLayout. Both
            // branches use the same spacing values and no extra font padding.
            StaticLayout.Builder builder = StaticLayout.Builder
                    .obtain(src, 0, src.length(), paint, wBounds)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(lineSpacingAdd, lineSpacingMult)
                    .setIncludePad(false)
                    .setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE)
                    .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE)
                    .setMaxLines(Integer.MAX_VALUE)
                    .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            }
            layout = builder.build();
        } else {
            // The older constructor takes the multiplier before the added spacing, the reverse
            // order of the builder call.
            layout = new StaticLayout(src, paint, wBounds, Layout.Alignment.ALIGN_NORMAL, lineSpacingMult, lineSpacingAdd, false);
        }
        return layout;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layout != null) {
            int saveCount = canvas.save();
            // The same padding offset that onClick takes off the touch point.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            layout.draw(canvas);
            // buildLayout makes at most one suffix visible, and a hidden suffix draws nothing.
            collapseSuffix.drawSuffix(canvas);
            expandSuffix.drawSuffix(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Walks only the attributes set in XML or the style; text, size and color go through the
     * setters so the suffix sizes follow textSize.
     */
    private void readAttributes(TypedArray ta) {
        final int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            final int attr = ta.getIndex(i);
            if (attr == AppStyleables.maxLines) {
                maxLines = ta.getInt(attr, maxLines);
            } else if (attr == AppStyleables.text) {
                setText(ta.getText(attr));
            } else if (attr == AppStyleables.textSize) {
                setTextSize(ta.getDimensionPixelSize(attr, (int) textPaint.getTextSize()));
            } else if (attr == AppStyleables.textColor) {
                setTextColor(ta.getColor(attr, textPaint.getColor()));
            } else if (attr == AppStyleables.lineSpacingAdd) {
                lineSpacingAdd = ta.getDimensionPixelSize(attr, (int) lineSpacingAdd);
            } else if (attr == AppStyleables.lineSpacingMult) {
                lineSpacingMult = ta.getFloat(attr, lineSpacingMult);
            } else if (attr == AppStyleables.suffix1Text && !TextUtils.isEmpty(ta.getText(attr))) {
                noSuffix = false;
                collapseSuffix.setText((String) ta.getText(attr));
            }
        }
    }

    public void setAlwaysShowSuffix(boolean alwaysShow) {
        alwaysShowSuffix = alwaysShow;
    }

    public void setFakeBoldText(boolean isBold) {
        // A thin stroke with FILL_AND_STROKE thickens each glyph to fake bold without a bold
        // typeface.
        textPaint.setStrokeWidth(isBold ? .7f : 0);
        textPaint.setStyle(isBold ? Paint.Style.FILL_AND_STROKE : Paint.Style.FILL);
    }

    public void setOnUpFoldTextClick(OnFoldTextClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSuffix1Id(int ResId) {
        setSuffix1Text(getResources().getString(ResId));
    }

    public void setSuffix1Text(String text) {
        // Only a non-empty text switches to listener mode, and a later empty text does not switch
        // back.
        if (!TextUtils.isEmpty(text)) {
            noSuffix = false;
        }
        collapseSuffix.setText(text);
        requestLayout();
    }

    public void setText(CharSequence text) {
        // Layout is redone only when the content differs; TextUtils.equals also handles null on
        // either side.
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            requestLayout();
        }
    }

    public void setText(int textID) {
        if (!TextUtils.equals(text, getResources().getString(textID))) {
            text = getResources().getString(textID);
            requestLayout();
        }
    }

    public void setTextColor(int color) {
        // Only a redraw is requested, since color does not change line breaks.
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(size);
        // The suffixes follow the text size so their widths and centring stay matched to the text.
        collapseSuffix.setTextSize(size);
        expandSuffix.setTextSize(size);
        requestLayout();
    }

    /**
     * A label drawn inside a stored rectangle, used for both the fold and the unfold mark.
     */
    private static class FoldSuffix {
        private Paint paint;
        private String text;
        private float baseline;
        private RectF bounds = new RectF();
        private boolean visible = false;

        FoldSuffix(Context context, int textID) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ResourceUtils.getColor(context, ColorIds.foldSuffix));
            computeBaseline();
            text = context.getString(textID);
        }

        private void computeBaseline() {
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Midpoint of ascent and descent relative to the baseline; subtracting it from a box's
            // centre centres the glyphs vertically. Example: ascent -20 and descent 5 give -7.5,
            // so a box centred at 30 draws at 37.5.
            baseline = (fm.descent + fm.ascent) / 2;
        }

        void drawSuffix(Canvas canvas) {
            if (visible) {
                canvas.drawText(text, bounds.left, bounds.centerY() - baseline, paint);
            }
        }

        float measureWidth() {
            return paint.measureText(text);
        }

        void setBounds(float l, float t, float r, float b) {
            bounds.set(l, t, r, b);
        }

        void setVisible(boolean isVisible) {
            visible = isVisible;
            if (!visible) {
                // A hidden suffix gets empty bounds so bounds from an earlier layout are not kept.
                bounds.set(0, 0, 0, 0);
            }
        }

        void setText(String s) {
            text = s;
            computeBaseline();
        }

        void setTextSize(float textSize) {
            paint.setTextSize(textSize);
            computeBaseline();
        }
    }

    public interface OnFoldTextClickListener {
        void onSuffixClick();

        void onTextClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press position is stored; the base class then turns the gesture into the click
        // that reaches onClick.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }
}
