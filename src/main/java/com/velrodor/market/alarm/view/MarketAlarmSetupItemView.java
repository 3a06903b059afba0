/*
 * Draws short alarm setup descriptions as single lines of text on a two-column grid inside one
 * custom View. setData maps each key of a SparseArray to a SetupItem with localized text, drops
 * keys with no text, and requests a layout. onMeasure then calls layoutItems with the spec width
 * to place every item and derives the wrap height from the last row. onDraw paints each item at
 * its stored point, giving types 1 to 4 a two-color rendering. Positions are rebuilt on every
 * measure, and drawing is skipped unless there is exactly one position per item.
 */
package com.velrodor.market.alarm.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import res.ColorRes;
import app.res.DimenRes;
import app.res.StringRes;

import app.compat.ResourceUtils;

public class MarketAlarmSetupItemView extends View {
    private TextPaint textPaint;

    private int textColor;
    /**
     * Full line height from the font metrics (bottom minus top), used as the height of each row.
     */
    private float lineHeight;
    /**
     * Vertical gap added between consecutive rows.
     */
    private float lineSpacing;

    /**
     * Null when setData found nothing to show, which makes layoutItems and onDraw do nothing.
     */
    private SetupItem[] items;

    /**
     * One point per item: x is the left edge and y the bottom of its line, not the baseline.
     */
    private PointF[] positions;

    public MarketAlarmSetupItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketAlarmSetupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = getResources();

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(res.getDimensionPixelSize(DimenRes.abb_text_13));
        textColor = ResourceUtils.getColor(context, ColorRes.color_text_primary);

        lineHeight = measureFontHeight(textPaint);
        lineSpacing = res.getDimensionPixelSize(DimenRes.abb_line_space_12);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The spec size is used as the width in every measure mode, and positions are recomputed
        // here before any draw.
        layoutItems(widthSize);

        if (heightMode != MeasureSpec.EXACTLY) {
            int height = 0;
            if (positions != null && positions.length > 0) {
                // Height runs from the top padding to the bottom of the last row. Example:
                // paddingTop 10, lineHeight 20, spacing 12 and two rows put the last y at 62,
                // giving 52 plus both paddings.
                height = (int) positions[positions.length - 1].y - getPaddingTop();
            }
            heightSize = height + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setData(SparseArray<Double> data) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Entries are read in SparseArray key order, which is ascending by type, so display order
        // follows the type numbers, not the order of the branches below.
        if (data != null && data.size() != 0) {
            List<SetupItem> items = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                int type = data.keyAt(i);
                Double value = data.get(type);
                SetupItem item = new SetupItem(type);
                // Types 1 to 4, 60 and 155 format the value into their string; the other listed
                // types ignore it. An unlisted type leaves text null and is dropped by the
                // emptiness check.
                if (type == 1) {
                    item.text = context.getString(StringRes.alarm_setup_item_1, value);
                } else if (type == 2) {
                    item.text = context.getString(StringRes.alarm_setup_item_2, value);
                } else if (type == 3) {
                    item.text = context.getString(StringRes.alarm_setup_item_3, value);
                } else if (type == 4) {
                    item.text = context.getString(StringRes.alarm_setup_item_4, value);
                } else if (type == 106) {
                    item.text = context.getString(StringRes.alarm_setup_item_106);
                } else if (type == 1005) {
                    item.text = context.getString(StringRes.alarm_setup_item_1005);
                } else if (type == 1006) {
                    item.text = context.getString(StringRes.alarm_setup_item_1006);
                } else if (type == 1001) {
                    item.text = context.getString(StringRes.alarm_setup_item_1001);
                } else if (type == 1002) {
                    item.text = context.getString(StringRes.alarm_setup_item_1002);
                } else if (type == 22) {
                    item.text = context.getString(StringRes.alarm_setup_item_22);
                } else if (type == 23) {
                    item.text = context.getString(StringRes.alarm_setup_item_23);
                } else if (type == 28) {
                    item.text = context.getString(StringRes.alarm_setup_item_28);
                } else if (type == 29) {
                    item.text = context.getString(StringRes.alarm_setup_item_29);
                } else if (type == 24) {
                    item.text = context.getString(StringRes.alarm_setup_item_24);
                } else if (type == 25) {
                    item.text = context.getString(StringRes.alarm_setup_item_25);
                } else if (type == 42) {
                    item.text = context.getString(StringRes.alarm_setup_item_42);
                } else if (type == 5) {
                    item.text = context.getString(StringRes.alarm_setup_item_5);
                } else if (type == 6) {
                    item.text = context.getString(StringRes.alarm_setup_item_6);
                } else if (type == 45) {
                    item.text = context.getString(StringRes.alarm_setup_item_45);
                } else if (type == 1004) {
                    item.text = context.getString(StringRes.alarm_setup_item_1004);
                } else if (type == 1003) {
                    item.text = context.getString(StringRes.alarm_setup_item_1003);
                } else if (type == 43) {
                    item.text = context.getString(StringRes.alarm_setup_item_43);
                } else if (type == 44) {
                    item.text = context.getString(StringRes.alarm_setup_item_44);
                } else if (type == 150) {
                    item.text = context.getString(StringRes.alarm_setup_item_150);
                } else if (type == 104) {
                    item.text = context.getString(StringRes.alarm_setup_item_104);
                } else if (type == 152) {
                    item.text = context.getString(StringRes.alarm_setup_item_152);
                } else if (type == 11) {
                    item.text = context.getString(StringRes.alarm_setup_item_11);
                } else if (type == 12) {
                    item.text = context.getString(StringRes.alarm_setup_item_12);
                } else if (type == 13) {
                    item.text = context.getString(StringRes.alarm_setup_item_13);
                } else if (type == 60) {
                    item.text = context.getString(StringRes.alarm_setup_item_60, value);
                } else if (type == 36) {
                    item.text = context.getString(StringRes.alarm_setup_item_36);
                } else if (type == 37) {
                    item.text = context.getString(StringRes.alarm_setup_item_37);
                } else if (type == 75) {
                    item.text = context.getString(StringRes.alarm_setup_item_75);
                } else if (type == 1007) {
                    item.text = context.getString(StringRes.alarm_setup_item_1007);
                } else if (type == 155) {
                    item.text = context.getString(StringRes.alarm_setup_item_155, value);
                }
                if (!TextUtils.isEmpty(item.text)) {
                    items.add(item);
                }
            }
            // An input in which no entry produced text is treated the same as null or empty data.
            if (items.isEmpty()) {
                this.items = null;
            } else {
                this.items = items.toArray(new MarketAlarmSetupItemView.SetupItem[items.size()]);
            }
        } else {
            this.items = null;
        }
        // The new items are only placed once measuring runs layoutItems again.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Context context = getContext();
        if (context == null || items == null || positions == null) {
            return;
        }
        int count = items.length;
        // Guards against positions left from a different item count, for example after setData and
        // before the next measure.
        if (positions.length != count) {
            return;
        }
        // Stored y is the bottom of the line, so subtracting the descent gives the baseline that
        // drawText expects.
        float fontDescent = getFontDescent();

        int coloredIndex = ResourceUtils.getColor(context, ColorRes.color_common_colored_index);
        int colorSecondaryColor = ResourceUtils.getColor(context, ColorRes.color_text_secondary);
        for (int i = 0; i < count; i++) {
            SetupItem item = items[i];
            PointF pointF = positions[i];
            float x = pointF.x;
            float y = pointF.y - fontDescent;
            String text = item.text;
            if (!TextUtils.isEmpty(text)) {
                switch (item.type) {
                    case 1:
                    case 3: {
                        // Types 1 and 3 color the text from character 5 onward with the
                        // colored-index color, and types 2 and 4 use the secondary text color.
                        // Their formatted strings must be at least five characters long for the
                        // substring in drawHighlightText to succeed.
                        drawHighlightText(canvas, text, 5, coloredIndex, x, y);
                        break;
                    }
                    case 2:
                    case 4: {
                        drawHighlightText(canvas, text, 5, colorSecondaryColor, x, y);
                        break;
                    }
                    default: {
                        textPaint.setColor(textColor);
                        canvas.drawText(text, x, y, textPaint);
                        break;
                    }
                }
            }
        }
    }

    private float getFontDescent() {
        Paint.FontMetrics fmi = textPaint.getFontMetrics();
        return fmi.descent;
    }

    // Draws the first "start" characters in the default color and the rest in highlightColor.
    private void drawHighlightText(Canvas canvas, String text, int start, int highlightColor, float x, float y) {
        // start must not exceed text.length(), or substring throws.
        String startText = text.substring(0, start);
        textPaint.setColor(textColor);
        canvas.drawText(startText, x, y, textPaint);
        // Moving x by the prefix's measured width makes the highlighted part continue right where
        // the prefix ends.
        x += textPaint.measureText(startText);
        textPaint.setColor(highlightColor);
        canvas.drawText(text, start, text.length(), x, y, textPaint);
    }

    private float measureFontHeight(Paint textPaint) {
        TextPaint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // top is negative in font metrics, so bottom minus top is the full line height including
        // extra space beyond ascent and descent.
        return fontMetrics.bottom - fontMetrics.top;
    }

    // Lays the items out in two columns; an item wider than a column spans several.
    private void layoutItems(int width) {
        // Cleared first so that with no items onDraw sees null positions and draws nothing.
        this.positions = null;
        if (items == null) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        // Each column is half the width left after padding. Example: width 400 with padding 20 on
        // each side gives columns 180 wide.
        float itemWidth = (width - paddingLeft - paddingRight) * 1.0f / 2;
        int count = items.length;

        PointF[] pointFs = new PointF[count];
        float x = paddingLeft;
        // The first row's y is the bottom of the line below the top padding, truncated to a whole
        // pixel.
        float y = (int) (paddingTop + lineHeight);
        // Number of columns already used in the current row; it may exceed 2 after a very wide
        // item, which forces the next item onto a new row.
        int number = 0;
        for (int i = 0; i < count; i++) {
            SetupItem item = items[i];
            float textWidth = textPaint.measureText(item.text != null ? item.text : "");
            if (textWidth > itemWidth) {
                // Columns spanned. For example, text 250 wide with 180 columns gives n = 2. It
                // stays in the row only if the row is empty or number + n ≤ 2. Otherwise it starts
                // a new row.
                int n = (int) Math.ceil(textWidth / itemWidth);
                if (number == 0 || number + n - 1 < 2) {
                    pointFs[i] = new PointF(x, y);
                    x += itemWidth * n;
                    number += n;
                } else {
                    // A wide item that starts a new row already uses n columns there, and x moves
                    // past all of them.
                    number = n;
                    y += lineHeight + lineSpacing;
                    pointFs[i] = new PointF(paddingLeft, y);
                    x = paddingLeft + itemWidth * n;
                }
            } else if (number < 2) {
                pointFs[i] = new PointF(x, y);
                x += itemWidth;
                number++;
            } else {
                // The row is full, so y moves down by one line plus the spacing and the item takes
                // the first column.
                y += lineHeight + lineSpacing;
                pointFs[i] = new PointF(paddingLeft, y);
                x = paddingLeft + itemWidth;
                number = 1;
            }
        }
        this.positions = pointFs;
    }

    /**
     * type picks the drawing style in onDraw; text stays null for types setData does not
     * recognize.
     */
    private static class SetupItem {
        int type;
        String text;

        SetupItem(int type) {
            this.type = type;
        }
    }
}
