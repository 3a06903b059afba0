/*
 * Draws four bars for the net money flow (in minus out) of super-large, large, medium and small
 * orders. Positive bars rise above a horizontal baseline in the up color, negative bars hang below
 * it in the down color, and each bar has a value and a label. initResource must run before
 * setData, which otherwise throws, and it picks large or normal dimensions. onMeasure centers the
 * four-bar group horizontally. setData computes the net values and their range, and onDraw scales
 * the bars to that range.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.chart4.DrawCache;
import app.common.QuoteStyles;
import com.velrodor.base.utils.NumberFormatter;
import app.res.ArrayRes;
import app.res.DimenRes;
import app.res.ResourceIds;
import model2.Blank;

public class MarketStockMoneyBarView extends View {

    private int mBarHeight;
    private int mBarWidth;
    private int mBarTopPadding;
    private int mBarGap;
    private int mLineOffset;
    private int mLineColor;
    private int mTextSize;
    private int mLabelTextSize;
    private int mTextColor;

    //柱状图组左侧起始偏移
    private float mAllDrawWidth;

    private String[] labels;
    /**
     * Net values in label order: super-large, large, medium, small.
     */
    private float[] mVolumes = new float[4];
    /**
     * Both extremes start from 0, so the drawn range always includes the baseline: maxVolume is at
     * least 0 and minVolume at most 0.
     */
    private float maxVolume;
    private float minVolume;

    private Paint mBarPaint;

    public MarketStockMoneyBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The large variant uses the *_large dimensions and a 1px baseline, the normal one a 2px
     * baseline. If the view is already laid out, the start offset is recomputed because bar width
     * and gap may have changed.
     */
    public void initResource(boolean large) {
        if (large) {
            mBarHeight = getResources().getDimensionPixelSize(DimenRes.money_bar_height_large);
            mBarWidth = getResources().getDimensionPixelSize(DimenRes.money_bar_width_large);
            mBarTopPadding = getResources().getDimensionPixelSize(DimenRes.money_bar_top_padding_large);
            mBarGap = getResources().getDimensionPixelSize(DimenRes.money_bar_gap_large);
            mTextSize = getResources().getDimensionPixelSize(DimenRes.money_bar_value_text_size_large);
            mLabelTextSize = getResources().getDimensionPixelSize(DimenRes.money_bar_label_text_size_large);
            labels = getResources().getStringArray(ArrayRes.money_bar_labels_large);
            mLineOffset = 1;
        } else {
            mBarHeight = getResources().getDimensionPixelSize(DimenRes.money_bar_height);
            mBarWidth = getResources().getDimensionPixelSize(DimenRes.money_bar_width);
            mBarTopPadding = getResources().getDimensionPixelSize(DimenRes.money_bar_top_padding);
            mBarGap = getResources().getDimensionPixelSize(DimenRes.money_bar_gap);
            mTextSize = getResources().getDimensionPixelSize(DimenRes.money_bar_value_text_size);
            mLabelTextSize = getResources().getDimensionPixelSize(DimenRes.money_bar_label_text_size);
            labels = getResources().getStringArray(ArrayRes.money_bar_labels);

            mLineOffset = 2;
        }
        mTextColor = getResources().getColor(ResourceIds.money_text);
        mLineColor = getResources().getColor(ResourceIds.money_axis_line);
        if (getWidth() > 0) {
            computeStartOffset(getWidth());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //以最大值和最小值之分来算一个比例
        float volumeSub = maxVolume - minVolume;
        // When every value is 0, nothing is drawn, not even the baseline or the labels.
        if (volumeSub == 0) {
            return;
        }
        // Pixels per unit of money. Example: max 300, min -100 and a bar height of 200px give 200
        // / 400 = 0.5.
        float volumeScale = mBarHeight / volumeSub;


        //坐标线
        float barLineHeight = volumeScale * (maxVolume) + mBarTopPadding;
        // The baseline sits at scale × max plus the top padding; with the example that is 150px
        // below the padding, so the 300 bar reaches the padding and the -100 bar ends 50px below
        // the baseline.
        mBarPaint.setColor(mLineColor);
        canvas.drawRect(getPaddingLeft(), barLineHeight, getWidth() - getPaddingRight(),barLineHeight + mLineOffset,mBarPaint);

        float startLeft = mAllDrawWidth + getPaddingLeft();
        for (int i = 0; i < mVolumes.length; i++) {
            float barHeight = volumeScale * mVolumes[i];
            // The absolute value is formatted; the sign is shown only by color and by which side
            // of the baseline the bar is on.
            String text = NumberFormatter.formatAmount(Math.abs(mVolumes[i]));
            // Texts longer than 6 characters drop their first dot and the digits after it, e.g.
            // "12345.67" becomes "12345".
            if(text.length() > 6) {
                text = text.replaceFirst("\\.[0-9]+", "");
            }

            mBarPaint.setTextSize(mTextSize);
            // A reused scratch Rect that each getTextBounds call overwrites, so its size always
            // belongs to the text measured last.
            Rect rect = DrawCache.tempRect;
            mBarPaint.getTextBounds(text, 0, text.length(), rect);
            // The value text is centered over the bar and sits 9px above its top.
            if (mVolumes[i] > 0) {
                mBarPaint.setColor(QuoteStyles.getUpColor(getContext()));
                canvas.drawRect(startLeft, barLineHeight - barHeight, startLeft + mBarWidth,  barLineHeight, mBarPaint);
                canvas.drawText(text, startLeft + (mBarWidth - rect.width()) / 2,  barLineHeight - barHeight - 9, mBarPaint);
            } else if (mVolumes[i] < 0) {
                mBarPaint.setColor(QuoteStyles.getDownColor(getContext()));
                canvas.drawRect(startLeft, barLineHeight,  startLeft + mBarWidth, barLineHeight - barHeight, mBarPaint);
                canvas.drawText(text, startLeft + (mBarWidth - rect.width()) / 2,  barLineHeight - barHeight + rect.height() + 5, mBarPaint);
            } else {
                mBarPaint.setColor(QuoteStyles.getFlatColor(getContext()));
                canvas.drawText(text, startLeft + (mBarWidth - rect.width()) / 2,  barLineHeight - barHeight + rect.height() + 5, mBarPaint);
            }
            mBarPaint.setTextSize(mLabelTextSize);
            mBarPaint.getTextBounds(labels[i], 0, labels[i].length(), rect);
            mBarPaint.setColor(mTextColor);
            // Labels are centered under each bar slot, half a text height above the view's bottom
            // edge.
            canvas.drawText(labels[i], startLeft + (mBarWidth - rect.width()) / 2,  getHeight() - (rect.height()/2), mBarPaint);

            startLeft += mBarWidth + mBarGap;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onDraw uses this paint, which is created only here, when the view is inflated from
        // layout XML.
        mBarPaint = new Paint();
        mBarPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        computeStartOffset(getMeasuredWidth());
    }

    /**
     * Centers the group of four bars and three gaps. Example: width 400, no padding, bar width 40
     * and gap 30 give (400 - 160 - 90) / 2 = 75.
     */
    private void computeStartOffset(int width) {
        mAllDrawWidth = (width - getPaddingLeft() - getPaddingRight() - (mBarWidth * 4) - (mBarGap * 3)) / 2.0f;
    }

    public void setData(Blank money) {
        // Null input keeps the previous values and does not redraw.
        if(money == null ) return;
        if(labels==null){
            throw new RuntimeException("must do initResource first !");
        }

        //超大单
        mVolumes[0]=(float) (money.superLargeIn - money.superLargeOut);
        //大单
        mVolumes[1]=(float) (money.largeIn - money.largeOut);
        //中单
        mVolumes[2]=(float) (money.mediumIn - money.mediumOut);
        //小单
        mVolumes[3]=(float) (money.smallIn - money.smallOut);

        // Example: values {300, -100, 50, 0} give max 300 and min -100. Zero falls into the else
        // branch and leaves min unchanged.
        maxVolume = 0;
        minVolume = 0;
        for (float volume : mVolumes) {
            if (volume > 0) {
                maxVolume = Math.max(maxVolume, volume);
            } else {
                minVolume = Math.min(minVolume, volume);
            }
        }
        invalidate();
    }
}
