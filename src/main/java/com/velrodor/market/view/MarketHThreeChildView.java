/*
 * Lays out up to three column views side by side and lets callers fill them by column index.
 * addColumns or addColumnsStyled must run first, because they inflate the columns. Each column has
 * four text lines, addressed by view type 0 to 3. Every setter looks the column up with getChildAt
 * and does nothing when that index has no child. The text setters also do nothing when the view
 * type is outside 0 to 3.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.QuoteStyles;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;

public class MarketHThreeChildView extends LinearLayout {
    public MarketHThreeChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Maps view type 0 to 3 to the column's four text lines; any other type, or a missing column,
     * yields null.
     */
    private TextView getColumnView(int columnIndex, int viewType) {
        View columnLayout = getChildAt(columnIndex);
        if (columnLayout != null) {
            if (viewType == 0) {
                return columnLayout.findViewById(IdRes.h_three_child_line1);
            } else if (viewType == 1) {
                return columnLayout.findViewById(IdRes.h_three_child_line2);
            } else if (viewType == 2) {
                return columnLayout.findViewById(IdRes.h_three_child_line3);
            } else if (viewType == 3) {
                return columnLayout.findViewById(IdRes.h_three_child_line4);
            }
        }
        return null;
    }

    public void addColumns(int columnCount, boolean singleBackground) {
        addColumnsStyled(columnCount, singleBackground, false, false);
    }

    public void addColumnsStyled(int columnCount, boolean singleBackground, boolean smallValueText,
            boolean smallExtraText) {
        // Requests above three are capped, and the weight sum equals the capped count, so asking
        // for 5 builds 3 columns with a weight sum of 3. Columns are appended, so a second call
        // adds more children rather than replacing them.
        int count = Math.min(columnCount, 3);
        setWeightSum(count);
        int columnPadding = getContext().getResources().getDimensionPixelSize(DimenRes.h_three_child_margin);
        int smallValueTextSize = getContext().getResources().getDimensionPixelSize(DimenRes.h_three_child_small_text_size);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            // Inflating with this as parent but not attached gives LinearLayout layout params,
            // which the margin code below casts to.
            View columnLayout = layoutInflater.inflate(LayoutRes.market_h_three_child_item, this, false);
            // Each column gets a left margin, so with the extra right margin on the last one,
            // three columns have four equal gaps.
            if (singleBackground) {
                columnLayout.setBackgroundResource(DrawableIds.column_bg_flat);
                LinearLayout.LayoutParams columnLp = (LayoutParams) columnLayout.getLayoutParams();
                columnLp.leftMargin = columnPadding;
                // 加上最后右边的margin
                if (i == count - 1) {
                    columnLp.rightMargin = columnPadding;
                }
            } else {
                columnLayout.setBackgroundResource(DrawableIds.column_bg_plain);
            }
            if (smallValueText) {
                TextView smallText = columnLayout.findViewById(IdRes.h_three_child_line3);
                smallText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallValueTextSize);
            }
            if (smallExtraText) {
                TextView smallText = columnLayout.findViewById(IdRes.h_three_child_line4);
                smallText.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallValueTextSize);
            }
            addView(columnLayout);
        }
    }

    public void setColumnColor(int columnIndex, double value) {
        View columnLayout = getChildAt(columnIndex);
        if (columnLayout != null) {
            // The sign comes from an epsilon comparison with zero, so values within its tolerance
            // get the flat background.
            int sign = AppUtils.compareWithEpsilon(value, 0.0);
            if (sign > 0) {
                columnLayout.setBackgroundResource(DrawableIds.column_bg_rise);
            } else if (sign < 0) {
                columnLayout.setBackgroundResource(DrawableIds.column_bg_fall);
            } else {
                columnLayout.setBackgroundResource(DrawableIds.column_bg_flat);
            }
        }
    }

    public void setColumnTag(int columnIndex, Object tag, OnClickListener onClickListener) {
        View columnLayout = getChildAt(columnIndex);
        if (columnLayout != null) {
            columnLayout.setTag(tag);
            columnLayout.setOnClickListener(onClickListener);
        }
    }

    public void setColumnText(int columnIndex, int viewType, String text) {
        TextView textView = getColumnView(columnIndex, viewType);
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setColumnTextColor(int columnIndex, int viewType, double value) {
        TextView textView = getColumnView(columnIndex, viewType);
        if (textView != null) {
            textView.setTextColor(QuoteStyles.getColorByValue(getContext(), value));
        }
    }
}
