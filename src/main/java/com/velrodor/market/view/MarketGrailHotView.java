/*
 * Draws a heat gauge: a blurred outline path, a column of eleven ticks, two rows of text and a
 * trend mask for the progress value. onSizeChanged derives all geometry from the view height,
 * builds the path, ticks and mask, and lays out the labels; onDraw paints them in that order, so
 * the mask ends on top. setProgress ignores changes of 0.01 or less; otherwise it passes the value
 * to the mask, rewrites the value label and lays the labels out again. The nested TextItem class
 * measures, places and draws each piece of text.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.res.DimenRes;
import app.res.StringRes;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 热度显示的view
 *
 */
public class MarketGrailHotView extends View {

    /**
     * Filled by TrendMaskDrawer.buildPath on a size change; until then it is empty and onDraw
     * skips it.
     */
    private Path mPath = new Path();
    private Paint mStrokePaint;
    private Paint mFillPaint;
    /**
     * Null until the first size change, so notifyProgress and onDraw skip it before then.
     */
    private TrendMaskDrawer mTrendMask;
    private float mProgress;
    private NumberFormat mNumberFormat;

    /**
     * Parallel to mRects: each color paints the rectangle with the same index.
     */
    private List<Integer> mColors = new ArrayList<>();
    private List<Rect> mRects = new ArrayList<>();
    /**
     * Rows from top to bottom; row 1, item 0 is the value label that updateLabel rewrites.
     */
    private List<TextItem[]> mTexts = new ArrayList<>();

    public MarketGrailHotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketGrailHotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The blur mask filter set on the outline paint needs software rendering.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        mNumberFormat = NumberFormat.getNumberInstance();
        // At most two decimals, so 3.14159 shows as "3.14".
        mNumberFormat.setMaximumFractionDigits(2);

        mStrokePaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setColor(0xFFCCD3DE);
        mStrokePaint.setStyle(Paint.Style.FILL);

        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);

        Resources resources = getResources();
        int titleColor = 0xCC060708;
        int hotColor = 0xFFF71828;
        int hotSize = resources.getDimensionPixelSize(DimenRes.grailHotTitleSize);
        int redSize = resources.getDimensionPixelSize(DimenRes.grailHotValueSize);
        int redPadding = resources.getDimensionPixelSize(DimenRes.grailHotValuePaddingTop);
        int grayColor = 0xFFF71828;
        int waitSize = resources.getDimensionPixelSize(DimenRes.grailHotSuffixSize);
        int waitPadding = resources.getDimensionPixelSize(DimenRes.grailHotSuffixPaddingLeft);

        TextItem item = new TextItem();
        item.setColor(titleColor);
        item.setTextSize(hotSize);
        item.setBold(true);
        item.setText(context.getString(StringRes.grailHotTitle));

        // Starts as "-" until a progress arrives; its top margin only adds to its row's height
        // because items sit on the row's bottom edge.
        TextItem item1 = new TextItem();
        item1.setColor(hotColor);
        item1.setTextSize(redSize);
        item1.setText("-");
        item1.setMargins(0, redPadding, 0, 0);

        TextItem item2 = new TextItem();
        item2.setColor(grayColor);
        item2.setTextSize(waitSize);
        item2.setText(context.getString(StringRes.grailHotSuffix));
        item2.setMargins(waitPadding, 0, 0, 0);

        mTexts.add(new TextItem[]{item});
        mTexts.add(new TextItem[]{item1, item2});
    }

    /**
     * Eleven ticks step = height / 10 apart with integer division, so height 205 gives step 20 and
     * the last tick at top + 200. Ticks 0, 5 and 10 span 0 to radius in the opaque color; the rest
     * are short, end at radius and use a lower alpha. No ticks are built when bottom <= top.
     */
    private void buildTicks(int top, int bottom, int radius, int mainLength, int thickness) {
        mRects.clear();
        mColors.clear();

        if (bottom <= top) {
            return;
        }
        int height = bottom - top;
        int step = height / 10;
        for (int i = 0; i < 11; ++i) {
            int y = top + i * step;
            Rect rect;
            if (i % 5 == 0) {
                rect = new Rect(0, y, radius, y + thickness);
                mColors.add(0xFFCCD3DE);
            } else {
                rect = new Rect(radius - mainLength, y, radius, y + thickness);
                mColors.add(0x99CCD3DE);
            }
            mRects.add(rect);
        }
    }

    // 各行文字在给定区域内水平、垂直居中排列
    private void layoutLabels(int left, int top, int right, int bottom) {
        // The first pass sums each row's widths and takes its tallest item; the second pass
        // centers the block.
        int totalHeight = 0;
        int maxWidth = 0;

        List<int[]> sizes = new ArrayList<>();
        for (TextItem[] items : mTexts) {
            int w = 0;
            int h = 0;
            for (TextItem item : items) {
                item.measure();
                w += item.getTotalWidth();
                if (h < item.getTotalHeight()) {
                    h = item.getTotalHeight();
                }
            }
            totalHeight += h;
            if (maxWidth < w) {
                maxWidth = w;
            }
            sizes.add(new int[]{w, h});
        }

        // For top 0, bottom 200 and a total height of 80, the first row starts at y = 60.
        int offsetY = (top + bottom) / 2 - totalHeight / 2;

        for (int i = 0; i < mTexts.size(); ++i) {
            TextItem[] items = mTexts.get(i);
            int[] size = sizes.get(i);
            // Each row is centered on its own width, so rows of different widths share a center
            // line.
            int itemLeft = (left + right) / 2 - size[0] / 2;
            for (TextItem item : items) {
                item.layout(itemLeft, offsetY, size[1]);
                itemLeft += item.getTotalWidth();
            }
            offsetY += size[1];
        }
    }

    private void notifyProgress() {
        if (mTrendMask != null) {
            mTrendMask.update(mProgress);
        }
    }

    private void updateLabel() {
        TextItem item = mTexts.get(1)[0];
        // Below 0.01 the placeholder "-" is shown instead of a number.
        item.setText(mProgress < 0.01 ? "-" : mNumberFormat.format(mProgress));

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // The label area starts a quarter of the height from the left, matching onSizeChanged,
        // which keeps the text clear of the ticks.
        layoutLabels(viewHeight / 4, 0, viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mPath.isEmpty()) {
            canvas.drawPath(mPath, mStrokePaint);
        }
        for (int i = 0; i < mRects.size(); ++i) {
            mFillPaint.setColor(mColors.get(i));
            canvas.drawRect(mRects.get(i), mFillPaint);
        }
        for (TextItem[] items : mTexts) {
            for (TextItem item : items) {
                item.draw(canvas);
            }
        }
        if (mTrendMask != null) {
            mTrendMask.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Everything scales from h; for h = 200, padding is 40, the outline spans 10..50 by
        // 10..190 with dent 10, the ticks span y 18..140 with radius 15, short length 10 and
        // thickness 1, and the mask rect is 15,15,45,185 with corner 5.
        int padding = h / 5;

        int left = padding / 4;
        int top = padding / 4;
        int right = 5 * padding / 4;
        int bottom = h - padding / 4;
        int side = right - left;
        int dent = side / 4;
        TrendMaskDrawer.buildPath(mPath, left, top, right, bottom, dent);

        // The blur radius is padding / 6 (6 px for h = 200), drawn outside the shape only.
        mStrokePaint.setMaskFilter(new BlurMaskFilter(padding / 6, BlurMaskFilter.Blur.OUTER));

        int rectTop = top + 5 * padding / 24;
        int mainPadding = 3 * padding / 8;
        int subLength = 2 * mainPadding / 3;
        int height = mainPadding / 10;
        buildTicks(rectTop, bottom - 5 * padding / 4, mainPadding, subLength, height);

        int maskPadding = padding / 8;
        Rect maskRect = new Rect(left + maskPadding, top + dent - dent / 2, right - maskPadding, bottom - maskPadding);
        // A new mask is made on each size change, then given the current progress at once so it
        // matches before the next draw.
        mTrendMask = TrendMaskDrawer.create(maskRect, dent / 2);

        notifyProgress();

        layoutLabels(h / 4, 0, w, h);
    }

    /**
     * 设置当前热度进度
     *
     * @param progress 热度进度值
     */
    public void setProgress(float progress) {
        // A change of 0.01 or less is ignored; from 0.5 a call with 0.505 does nothing, and so
        // does a first call with 0 because the field starts at 0.
        if (Math.abs(progress - mProgress) > 0.01) {
            mProgress = progress;
            notifyProgress();
            updateLabel();
            invalidate();
        }
    }

    /**
     * Used in the order measure, then layout, then draw; layout fills frame from the sizes that
     * measure stored.
     */
    private static class TextItem {
        private String text;
        private int marginLeft;
        private int marginTop;
        private int marginRight;
        private int marginBottom;
        private int textWidth;
        private int textHeight;
        private Rect frame = new Rect();
        private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private int textBaseline;
        /**
         * Shared by all instances, so measure copies the bounds out before any other item
         * measures.
         */
        private static Rect sTextBounds = new Rect();

        void draw(Canvas canvas) {
            // textBaseline is half of ascent plus descent, so the glyphs center on the frame; with
            // ascent -30 and descent 8 the baseline sits 11 px below the frame center.
            canvas.drawText(text, frame.left, frame.centerY() - textBaseline, textPaint);
        }

        int getTotalHeight() {
            return textHeight + marginTop + marginBottom;
        }

        int getTotalWidth() {
            return textWidth + marginLeft + marginRight;
        }

        void layout(int cellLeft, int cellTop, int cellHeight) {
            int l = cellLeft + marginLeft;
            // Items are aligned to the bottom of the cell minus the bottom margin, so the items in
            // a row share one bottom line.
            int t = cellTop + cellHeight - marginBottom - textHeight;
            int r = l + textWidth;
            int b = t + textHeight;
            frame.set(l, t, r, b);
        }

        void measure() {
            // The placeholder "-" is measured as "8" so that it takes a digit's box and the row
            // keeps its height.
            String content = "-".equals(text) ? "8" : text;

            textPaint.getTextBounds(content, 0, content.length(), sTextBounds);
            textWidth = sTextBounds.width();
            textHeight = sTextBounds.height();
        }

        void setBold(boolean enable) {
            textPaint.setFakeBoldText(enable);
        }

        void setColor(int color) {
            textPaint.setColor(color);
        }

        void setMargins(int l, int t, int r, int b) {
            marginLeft = l;
            marginTop = t;
            marginRight = r;
            marginBottom = b;
        }

        void setText(String s) {
            text = s;
        }

        void setTextSize(float size) {
            textPaint.setTextSize(size);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // The cast applies to the sum before the integer division, so -22 gives -11;
            // setTextSize must come before measure and draw for this to be set.
            textBaseline = (int) (fontMetrics.ascent + fontMetrics.descent) / 2;
        }
    }
}
