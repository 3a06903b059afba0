/*
 * Draws a single row of name and value pairs spread across the view's width, with names in a base
 * colour and values in their own colour. setItemList copies the items. Once the width is known,
 * adjustTextSize may shrink the text, and calculateSpacing measures every label into mLeftWidths
 * and mRightWidths and works out the gap between items. onMeasure runs that measuring when it has
 * not been done yet. onDraw uses the stored widths and gap and draws nothing until they exist.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velrodor.common.util.TypefaceUtils;
import app.chart4.DrawCache;
import com.velrodor.market.MarketResources;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.view.helper.TrendTextSizes;

import java.util.ArrayList;
import java.util.List;

/**
 * 市场个股走势图扩展信息视图
 */
public class MarketStockTrendExtraView extends View {

    private final int mBaseTextColor;

    private final List<TrendItem> mItems = new ArrayList<>();

    private float mItemSpacing;

    private int mMaxTextHeight;
    private Paint mPaint;

    /**
     * Per item: the name width plus 3 pixels (0 without a name) and the value width, in the same
     * order as mItems.
     */
    private final ArrayList<Integer> mLeftWidths = new ArrayList<>();
    private final ArrayList<Integer> mRightWidths = new ArrayList<>();

    private final boolean mShowSimple;

    public MarketStockTrendExtraView(Context context) {
        this(context, null);
    }

    public MarketStockTrendExtraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBaseTextColor = getResources().getColor(MarketResources.color.up_market_stock_trend_base_text_color);
        // When true, adjustTextSize never changes the text size.
        mShowSimple = ChangeColors.isEnabled(context);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mPaint.setTypeface(TypefaceUtils.getTypeface(getContext()));

        mPaint.setTextSize(getResources().getDimensionPixelSize(MarketResources.dimen.up_market_stock_trend_big_text_size));
    }

    /**
     * 设置显示数据
     *
     * @param items 显示数据
     */
    public void setItemList(List<TrendItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        // Uses the current width; before layout it is 0 and the measuring is left to onMeasure.
        adjustTextSize(getWidth());
        invalidate();
    }

    private void adjustTextSize(int measuredWidth) {
        if (measuredWidth != 0 && !mItems.isEmpty()) {
            if (!mShowSimple) {
                // Only the last item's value decides the size: longer than 8 characters uses the
                // extra-long size, exactly 8 uses the long size, and shorter keeps the current
                // size. Nothing here restores the constructor's size, so a smaller size stays for
                // later lists.
                String value = mItems.get(mItems.size() - 1).value;
                if (value.length() > 8) {
                    mPaint.setTextSize(TrendTextSizes.getExtraLongValueTextSize(getContext()));
                } else if (value.length() > 7) {
                    mPaint.setTextSize(TrendTextSizes.getLongValueTextSize(getContext()));
                }
            }
            calculateSpacing(measuredWidth);
        }
    }

    private void calculateSpacing(int measuredWidth) {
        mLeftWidths.clear();
        mRightWidths.clear();

        // Becomes the tallest name or value bound across all items, used for the baseline in
        // onDraw.
        mMaxTextHeight = Integer.MIN_VALUE;
        for (int i = 0; i < mItems.size(); i++) {
            TrendItem item = mItems.get(i);
            if (item.name != null) {
                mPaint.getTextBounds(item.name, 0, item.name.length(), DrawCache.tempRect);
                mLeftWidths.add(DrawCache.tempRect.width() + 3);
                mMaxTextHeight = Math.max(mMaxTextHeight, DrawCache.tempRect.height());
            } else {
                mLeftWidths.add(0);
            }

            // Every item needs a non-null value; only name may be null.
            mPaint.getTextBounds(item.value, 0, item.value.length(), DrawCache.tempRect);
            mRightWidths.add(DrawCache.tempRect.width());

            mMaxTextHeight = Math.max(mMaxTextHeight, DrawCache.tempRect.height());
        }

        int contentWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
        int itemWidthTotal = 0;
        for (int i = 0; i < mRightWidths.size(); i++) {
            itemWidthTotal += mLeftWidths.get(i);
            itemWidthTotal += mRightWidths.get(i);
        }
        // Integer division spreads the leftover width evenly between items and drops any
        // remainder. Example: content 300, labels totalling 238 and four items give 62 / 3 = 20
        // pixels per gap. A single item gets no gap, and labels wider than the content give a
        // negative gap so items overlap.
        mItemSpacing = mRightWidths.size() > 1 ? (contentWidth - itemWidthTotal) / (mRightWidths.size() - 1) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures only while no widths exist, so later measures keep the widths from the last
        // setItemList that had a known width.
        if (mRightWidths.isEmpty()) {
            adjustTextSize(getMeasuredWidth());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mItems.isEmpty() || mRightWidths.isEmpty()) {
            return;
        }

        int baseX = getPaddingLeft();
        // Centres the tallest text vertically, in whole pixels.
        int baseY = (getHeight() + mMaxTextHeight) / 2;
        for (int i = 0; i < mItems.size(); i++) {
            TrendItem item = mItems.get(i);
            if (item.name != null) {
                mPaint.setColor(mBaseTextColor);
                canvas.drawText(item.name, baseX, baseY, mPaint);
                baseX += mLeftWidths.get(i);
            }

            // A colour of 0 means the base colour is used, so a fully transparent value colour
            // cannot be drawn.
            if (item.color != 0) {
                mPaint.setColor(item.color);
            } else {
                mPaint.setColor(mBaseTextColor);
            }
            canvas.drawText(item.value, baseX, baseY, mPaint);

            baseX += mRightWidths.get(i) + mItemSpacing;
        }
    }

    public static class TrendItem {
        String name;
        String value;
        int color;

        /**
         * 构造函数
         *
         * @param name  项名称
         * @param value 项值
         * @param color 项值颜色
         */
        public TrendItem(String name, String value, int color) {
            super();
            this.name = name;
            this.value = value;
            this.color = color;
        }
    }
}
