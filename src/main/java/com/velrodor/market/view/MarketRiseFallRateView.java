/*
 * Draws a bar split into three coloured segments for the rise, flat and fall counts, each labelled
 * with its count in white. setCounts stores the numbers and requests a redraw. onDraw computes the
 * segment widths and draws the bar and the text with the paint made in onFinishInflate.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velrodor.common.utils.ColorUtils;
import com.velrodor.common.util.TypefaceUtils;
import app.chart4.DrawCache;
import com.velrodor.market.MarketResources;

/**
 * 市场上涨下跌统计视图
 */
public class MarketRiseFallRateView extends View {

    /**
     * Set only through setCounts; all three start at zero, which draws three equal segments.
     */
    private int mRiseCount;
    private int mFallCount;
    private int mFlatCount;

    private Paint mPaint;

    @SuppressWarnings("unused")
    public MarketRiseFallRateView(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public MarketRiseFallRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置股票涨跌统计数据
     *
     * @param riseCount  上涨的数目
     * @param flatCount  持平的数目
     * @param fallCount  下跌的数目
     */
    public void setCounts(int riseCount, int flatCount, int fallCount) {
        mRiseCount = riseCount;
        mFlatCount = flatCount;
        mFallCount = fallCount;
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mPaint.setTypeface(TypefaceUtils.getTypeface(getContext()));

        // Text size comes from a dimension resource; the colour is set per segment in onDraw.
        mPaint.setTextSize(getResources().getDimensionPixelSize(MarketResources.dimen.up_market_rise_fall_rate_text_size));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Nothing is drawn until the view has a size.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        float riseWidth;
        float flatWidth;
        float fallWidth;
        int totalCount = mRiseCount + mFlatCount + mFallCount;
        final float padding = 0.125f;
        // 三段各保留padding的最小宽度，剩余部分按数目比例分配
        final float weight = 1 - 3 * padding;
        if (totalCount == 0) {
            riseWidth = flatWidth = fallWidth = viewWidth / 3f;
        } else {
            // Each segment gets an eighth of the width plus its share of the other five eighths.
            // Example: width 400 with counts 6, 2, 2 gives rise 400 × (0.125 + 0.625 × 0.6) = 200,
            // and flat and fall 100 each, filling the width. The float weight makes the division
            // float, so small counts are not truncated.
            riseWidth = viewWidth * (padding + weight * mRiseCount / totalCount);
            flatWidth = viewWidth * (padding + weight * mFlatCount / totalCount);
            fallWidth = viewWidth * (padding + weight * mFallCount / totalCount);
        }

        mPaint.setColor(ColorUtils.getRiseColor(getContext()));
        canvas.drawRect(0, 0, riseWidth, viewHeight, mPaint);

        mPaint.setColor(ColorUtils.getFlatColor(getContext()));
        canvas.drawRect(riseWidth, 0, riseWidth + flatWidth, viewHeight, mPaint);

        mPaint.setColor(ColorUtils.getFallColor(getContext()));
        canvas.drawRect(riseWidth + flatWidth, 0, riseWidth + flatWidth + fallWidth, viewHeight, mPaint);

        mPaint.setColor(Color.WHITE);
        String riseCountStr = String.valueOf(mRiseCount);
        // DrawCache.tempRect is a shared Rect, so it is measured again right before each
        // use.
        mPaint.getTextBounds(riseCountStr, 0, riseCountStr.length(), DrawCache.tempRect);
        // Adding the text height to the view height and halving places the baseline so the digits
        // sit roughly centred vertically; the rise label's height is used for all three labels.
        float baseY = (viewHeight + DrawCache.tempRect.height()) / 2f;
        // Each label is centred horizontally within its own segment.
        canvas.drawText(riseCountStr, (riseWidth - DrawCache.tempRect.width()) / 2f, baseY, mPaint);
        String flatCountStr = String.valueOf(mFlatCount);
        mPaint.getTextBounds(flatCountStr, 0, flatCountStr.length(), DrawCache.tempRect);
        canvas.drawText(flatCountStr, riseWidth - 1 + (flatWidth - DrawCache.tempRect.width()) / 2f, baseY, mPaint);
        String fallCountStr = String.valueOf(mFallCount);
        mPaint.getTextBounds(fallCountStr, 0, fallCountStr.length(), DrawCache.tempRect);
        canvas.drawText(fallCountStr, riseWidth - 1 + flatWidth + (fallWidth - DrawCache.tempRect.width()) / 2f, baseY, mPaint);
    }
}
