/*
 * A quote item view for market index buttons that supplies its own layout and draws a light
 * vertical divider along its right edge. It also expands single-character index abbreviations into
 * full names and swaps the arrow icon when the item expands or collapses.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.market.data.StockData;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.LayoutRes;

/**
 * 大盘指数按钮View
 */
public class MarketStockIndexButtonView extends QuoteItemView {

    private Paint linePaint;
    private float linePadding;

    public MarketStockIndexButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketStockIndexButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setColor(0xffe7e7e7);
        // Inset applied to both ends of the divider.
        this.linePadding = getResources().getDimensionPixelSize(DimenRes.index_button_line_padding);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.market_stock_index_button_view;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the divider over the children; it runs at x = width from
        // linePadding down to height - linePadding.
        super.dispatchDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        canvas.drawLine(width, linePadding, width, height - linePadding, linePaint);
    }

    @Override
    protected void setNameText(String text) {
        // Only the three listed abbreviations are replaced; any other text, including null, passes
        // through unchanged.
        if ("沪".equals(text)) {
            text = "上证指数";
        } else if ("深".equals(text)) {
            text = "深证指数";
        } else if ("创".equals(text)) {
            text = "创业板指";
        }
        super.setNameText(text);
    }

    @Override
    public void onExpandChanged(boolean isExpand, StockData data) {
        if (isExpand) {
            arrowView.setImageResource(DrawableIds.index_arrow_expanded);
        } else {
            arrowView.setImageResource(DrawableIds.index_arrow_collapsed);
        }
    }

}
