/*
 * Draws trade records as fixed-height rows in five equal-width columns: time or running number,
 * price, side with a lot ratio, and two key columns that merge consecutive rows sharing a key into
 * one boxed cell. setData(StockData) supplies precision, base price and lot size.
 * setData(List<Counters>) rebuilds the rows in reverse input order and totals count, volume, ratio
 * and amount per group key and per fund key. onMeasure sizes the height to the row count,
 * onSizeChanged fixes the content rectangle, and onDraw hands each row to the column painters from
 * top to bottom.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.common.AppUtils;

import app.chart.QuoteFormatter;
import app.chart.SessionUtils;

import model2.Counters;

import com.velrodor.base.utils.NumberFormatter;
import app.util.MathUtils;

import app.market.data.StockData;

import app.res.DimenRes;
import app.res.ResourceIds;

import app.compat.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketTransL2DataView extends View {
    private Rect contentRect = new Rect();
    /**
     * Fractions of the content width per column, in drawing order; they sum to 1.
     */
    private float[] columnWeights = {0.2f, 0.2f, 0.2f, 0.2f, 0.2f};

    private SeqColumn seqColumn;
    private AmountColumn amountColumn;
    private SideColumn sideColumn;
    private GroupColumn groupColumn;
    private FundColumn fundColumn;
    private Paint linePaint;

    private int rowHeight;
    private StockData data;

    private List<TransRow> rows = new ArrayList<>();
    /**
     * Totals cover the whole list rather than one consecutive run, so two separate runs of the
     * same key both show the combined figures.
     */
    private Map<Long, OrderStat> orderStatsByGroup = new HashMap<>();
    private Map<Long, OrderStat> orderStatsByFund = new HashMap<>();
    /**
     * Divisor for each row's ratio; it stays 100 until setData(StockData) supplies a positive lot
     * size.
     */
    private int maxVolume = 100;

    public MarketTransL2DataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketTransL2DataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources res = context.getResources();
        rowHeight = res.getDimensionPixelSize(DimenRes.trans_l2_row_height);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ResourceUtils.getColor(context, ResourceIds.trans_l2_divider));

        seqColumn = new SeqColumn(context);
        amountColumn = new AmountColumn(context);
        sideColumn = new SideColumn(context);
        groupColumn = new GroupColumn(context);
        fundColumn = new FundColumn(context);
    }

    private float columnWidth(int w, int idx) {
        return w * columnWeights[idx];
    }

    /**
     * Column edges accumulate left to right from the weights: with a 500 px content width each
     * column is 100 px, giving seq 0–100, price 100–200, side 200–300, group 300–400 and fund
     * 400–500. Rows must be drawn top to bottom, because the group and fund painters keep a merged
     * cell's top from its first row until its last.
     */
    private void drawRows(Canvas canvas, List<TransRow> rows, Rect bounds) {
        int sc = canvas.save();
        // Translating to the content origin lets every column start its coordinates at 0.
        canvas.translate(bounds.left, bounds.top);

        int w = contentRect.width();
        Context context = getContext();
        // Refreshes precision and base price before any price in this pass is drawn.
        amountColumn.setColumnData(data);

        int size = rows.size();
        float top = 0f;
        for (int i = 0; i < size; ++i) {
            TransRow row = rows.get(i);
            // The neighbours let the key columns detect where a run of equal keys starts and ends.
            TransRow last = i == 0 ? null : rows.get(i - 1);
            TransRow next = i == size - 1 ? null : rows.get(i + 1);

            float seqRight = columnWidth(w, 0) + 0f;
            seqColumn.setBounds(0f, top, seqRight, top + rowHeight);
            seqColumn.drawSeq(context, canvas, row);

            float amountRight = columnWidth(w, 1) + seqRight;
            amountColumn.setBounds(seqRight, top, amountRight, top + rowHeight);
            amountColumn.drawAmount(context, canvas, row);

            float sideRight = amountRight + columnWidth(w, 2);
            sideColumn.setBounds(amountRight, top, sideRight, top + rowHeight);
            sideColumn.drawSide(context, canvas, row);

            float groupRight = sideRight + columnWidth(w, 3);
            groupColumn.setBounds(sideRight, top, groupRight, top + rowHeight);
            groupColumn.drawGroupCell(canvas, row, last, next, orderStatsByGroup);

            float fundWidth = columnWidth(w, 4);
            fundColumn.setBounds(groupRight, top, groupRight + fundWidth, top + rowHeight);
            fundColumn.drawFundCell(canvas, row, last, next, orderStatsByFund);

            top += rowHeight;
            if (i != size - 1) {
                // separator only spans the per-row columns; group and fund cells draw their own boxes
                canvas.drawLine(0f, top, sideRight, top, linePaint);
            }
        }
        canvas.restoreToCount(sc);
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a layout has given the view a nonzero content size.
        if (!rows.isEmpty() && !contentRect.isEmpty()) {
            drawRows(canvas, rows, contentRect);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // Unless the height is exact, it is the padding plus one rowHeight per row: 3 rows of 40
        // px with 8 px padding top and bottom give 136. The width is taken from the spec whatever
        // its mode.
        int ch = modeH == MeasureSpec.EXACTLY ? h : (getPaddingTop() + rowHeight * rows.size() + getPaddingBottom());
        setMeasuredDimension(w, ch);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero width or height leaves the previous content rectangle as it was.
        if (w > 0 && h > 0) {
            Rect content = contentRect;
            content.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        }
    }

    /**
     * Null is ignored. Rows built before this call keep ratios computed with the previous lot
     * size, while price precision and color change on the next draw. Calling this before
     * setData(List) gives ratios based on the new lot size.
     */
    public void setData(StockData data) {
        if (data != null) {
            this.data = data;
            maxVolume = data.lotSize <= 0 ? 100 : data.lotSize;
            {
                invalidate();
            }
        }
    }

    /**
     * Rebuilds rows and both stat maps from scratch, then requests a layout because the row count
     * sets the measured height.
     */
    public void setData(List<Counters> comments) {
        orderStatsByGroup.clear();
        orderStatsByFund.clear();
        rows.clear();
        if (comments != null) {
            int timeStamp = 0;
            int seq = 0;
            // Iterating from the end puts the last input element in the first row.
            for (int i = comments.size() - 1; i >= 0; --i) {
                Counters counters = comments.get(i);
                if (counters != null) {
                    // Volume expressed in lots: volume 500 with lot size 100 gives a ratio of 5.
                    float ratio = counters.stampB * 1f / maxVolume;

                    TransRow row = new TransRow();
                    row.price = counters.amount;
                    row.volume = counters.stampB;
                    row.ratio = ratio;
                    row.side = counters.mode;
                    row.fundKey = counters.stampC;
                    row.groupKey = counters.stampD;

                    // rows sharing a time show a running number instead of the time
                    if (timeStamp == counters.count) {
                        // For records at times T, T, U the rows read formatted T, "2", formatted
                        // U; the counter restarts at 1 with each new time.
                        ++seq;
                        row.seq = String.valueOf(seq);
                    } else {
                        row.seq = SessionUtils.formatHhMmSs(counters.count);
                        timeStamp = counters.count;
                        seq = 1;
                    }

                    OrderStat orderStat = orderStatsByGroup.get(row.groupKey);
                    if (orderStat == null) {
                        orderStatsByGroup.put(row.groupKey, orderStat = new OrderStat(row.groupKey));
                    }
                    ++orderStat.count;
                    orderStat.volume += row.volume;
                    orderStat.ratio += row.ratio;
                    // Amount is each row's volume times its price, summed over the key's rows.
                    orderStat.amount += row.volume * row.price;

                    // The same totals again, keyed by fund.
                    orderStat = orderStatsByFund.get(row.fundKey);
                    if (orderStat == null) {
                        orderStatsByFund.put(row.fundKey, orderStat = new OrderStat(row.fundKey));
                    }
                    ++orderStat.count;
                    orderStat.volume += row.volume;
                    orderStat.ratio += row.ratio;
                    orderStat.amount += row.volume * row.price;

                    rows.add(row);
                }
            }
        }
        requestLayout();
    }

    /**
     * Shared geometry and text paint for one column; drawRows sets the bounds before each cell, so
     * a painter only ever holds the current row's rectangle.
     */
    private static abstract class ColumnBase {
        public float left;
        public float top;
        public float right;
        public float bottom;

        public StockData columnData;
        public Paint textPaint;
        public float baseline;
        public int padding;

        ColumnBase(Context context) {
            Resources resources = context.getResources();

            int textSize = getTextSize(resources);

            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(textSize);

            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Half of ascent plus descent; subtracting it from a cell's vertical center centers
            // the text. With ascent -12 and descent 4 this is -4, so a cell centered at 20 gets
            // its baseline at 24.
            this.baseline = (fm.descent + fm.ascent) / 2;

            padding = resources.getDimensionPixelSize(DimenRes.trans_l2_cell_padding);
        }

        /**
         * Called from the base constructor before the subclass fields are initialised, so
         * implementations should rely only on the given resources.
         */
        abstract int getTextSize(Resources resources);

        void setBounds(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public void setColumnData(StockData data) {
            this.columnData = data;
        }
    }

    private static class SeqColumn extends ColumnBase {

        SeqColumn(Context context) {
            super(context);
            textPaint.setColor(ResourceUtils.getColor(context, ResourceIds.trans_l2_seq_text));
        }

        @Override
        int getTextSize(Resources resources) {
            return resources.getDimensionPixelSize(DimenRes.trans_l2_label_text_size);
        }

        /**
         * Left-aligned at the cell's left edge; a missing or empty label shows "--".
         */
        void drawSeq(Context context, Canvas canvas, TransRow data) {
            String text = data == null ? null : data.seq;
            if (TextUtils.isEmpty(text)) {
                text = "--";
            }
            float x = left;
            float y = (top + bottom) / 2f - baseline;
            canvas.drawText(text, x, y, textPaint);
        }
    }

    private static class AmountColumn extends ColumnBase {
        private int decimals;
        private double baseValue;

        AmountColumn(Context context) {
            super(context);
        }

        @Override
        int getTextSize(Resources resources) {
            return resources.getDimensionPixelSize(DimenRes.trans_l2_text_size);
        }

        @Override
        public void setColumnData(StockData data) {
            super.setColumnData(data);
            // Without stock data, prices use 2 decimals and a base of 0.
            decimals = data == null ? 2 : data.precision;
            baseValue = data == null ? 0 : data.baseValue;
        }

        void drawAmount(Context context, Canvas canvas, TransRow data) {
            double bidPrice = data == null ? 0 : data.price;
            String bidPriceText;
            // An invalid price per MathUtils shows "--" but is still colored by its comparison
            // with the base value.
            if (MathUtils.isInvalid(bidPrice)) {
                bidPriceText = "--";
            } else {
                bidPriceText = NumberFormatter.format(bidPrice, decimals);
            }
            textPaint.setColor(QuoteFormatter.getChangeColor(context, bidPrice, baseValue));
            float textWidth = textPaint.measureText(bidPriceText);
            // Right-aligned to the column's right edge.
            float x = right - textWidth;
            float y = (top + bottom) / 2f - baseline;
            canvas.drawText(bidPriceText, x, y, textPaint);
        }
    }

    private static class SideColumn extends ColumnBase {

        SideColumn(Context context) {
            super(context);
        }

        @Override
        int getTextSize(Resources resources) {
            return resources.getDimensionPixelSize(DimenRes.trans_l2_text_size);
        }

        /**
         * Lays text out from right to left: the side letter sits at the right edge, "S" for mode 1
         * and "B" for mode 2, then the ratio goes padding px to its left. Any other mode draws no
         * letter, so the ratio ends at the right edge minus padding.
         */
        void drawSide(Context context, Canvas canvas, TransRow data) {
            String text;
            byte mode = data == null ? 0 : data.side;
            float x = right;
            float y = (top + bottom) / 2f - baseline;
            if (mode == 1) {
                text = "S";
                x -= textPaint.measureText(text);
                textPaint.setColor(ResourceUtils.getColor(context, ResourceIds.trans_l2_sell));
                canvas.drawText(text, x, y, textPaint);
            } else if (mode == 2) {
                text = "B";
                x -= textPaint.measureText(text);
                textPaint.setColor(ResourceUtils.getColor(context, ResourceIds.trans_l2_buy));
                canvas.drawText(text, x, y, textPaint);
            }
            float ratio = data == null ? 0 : data.ratio;
            String ratioText;
            // A zero ratio, which also covers a missing row or zero volume, shows "--".
            if (ratio == 0f) {
                ratioText = "--";
            } else {
                ratioText = AppUtils.formatAmountWithUnit(ratio, 2);
            }
            float textWidth = textPaint.measureText(ratioText);
            x -= padding + textWidth;
            textPaint.setColor(ResourceUtils.getColor(context, ResourceIds.trans_l2_ratio_text));
            canvas.drawText(ratioText, x, y, textPaint);
        }
    }

    private static class GroupColumn extends ColumnBase {
        private Paint strokePaint;

        private RectF highlightRect = new RectF();
        private Paint fillPaint;

        GroupColumn(Context context) {
            super(context);

            int color = ResourceUtils.getColor(context, ResourceIds.trans_l2_sell);
            textPaint.setColor(color);

            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The fill is the column color passed through AppUtils.withAlpha with 26, so the box
            // tint matches the outline and text.
            fillPaint.setColor(AppUtils.withAlpha(color, 26));
            fillPaint.setStyle(Paint.Style.FILL);

            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setColor(color);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(1);
        }

        @Override
        int getTextSize(Resources resources) {
            return resources.getDimensionPixelSize(DimenRes.trans_l2_label_text_size);
        }

        // consecutive rows with the same key share one cell spanning from the first to the last of them
        void drawGroupCell(Canvas canvas, TransRow data, TransRow last, TransRow next, Map<Long, OrderStat> groupStats) {
            // highlightRect persists between calls: its top is set on a run's first row, and its
            // bottom is set and the cell drawn on the run's last row. With 40 px rows, a run at
            // indices 2 to 4 gets one box from 80 to 200.
            if (data == null) {
                return;
            }
            long groupKey = data.groupKey;

            if (last == null || groupKey != last.groupKey) {
                highlightRect.top = top;
            }
            if (next == null || groupKey != next.groupKey) {
                highlightRect.bottom = bottom;

                OrderStat groupStat = groupStats.get(groupKey);
                // The box appears only for keys seen more than once, while the ratio total is
                // printed for every run, single rows included.
                if (groupStat != null && groupStat.count > 1) {
                    drawHighlight(canvas, groupStat);
                }
                drawRatioText(canvas, groupStat);
            }
        }

        private void drawHighlight(Canvas canvas, OrderStat groupStat) {
            // The fill is added only when the total volume exceeds 120000 or the total amount
            // exceeds 240000; the outline is drawn in either case.
            if (groupStat != null && ((groupStat.volume > 120000) || (groupStat.amount > 240000))) {
                canvas.drawRect(highlightRect, fillPaint);
            }
            canvas.drawRect(highlightRect, strokePaint);
        }

        private void drawRatioText(Canvas canvas, OrderStat groupStat) {
            String text;
            if (groupStat == null) {
                text = "--";
            } else {
                text = AppUtils.formatAmountWithUnit(groupStat.ratio, 2);
            }
            // Centered both ways in the merged box.
            float x = (highlightRect.left + highlightRect.right) / 2f - textPaint.measureText(text) / 2f;
            float y = (highlightRect.top + highlightRect.bottom) / 2f - baseline;
            canvas.drawText(text, x, y, textPaint);
        }

        @Override
        void setBounds(float left, float top, float right, float bottom) {
            super.setBounds(left, top, right, bottom);

            highlightRect.left = left + padding;
            highlightRect.right = right - padding;
        }
    }

    /**
     * Merges and draws cells the same way as GroupColumn, keyed by fund and using the buy color.
     */
    private static class FundColumn extends ColumnBase {
        private Paint strokePaint;

        private RectF highlightRect = new RectF();
        private Paint fillPaint;

        FundColumn(Context context) {
            super(context);

            int color = ResourceUtils.getColor(context, ResourceIds.trans_l2_buy);
            textPaint.setColor(color);

            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(AppUtils.withAlpha(color, 26));
            fillPaint.setStyle(Paint.Style.FILL);

            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setColor(color);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(1);
        }

        @Override
        int getTextSize(Resources resources) {
            return resources.getDimensionPixelSize(DimenRes.trans_l2_label_text_size);
        }

        void drawFundCell(Canvas canvas, TransRow data, TransRow last, TransRow next, Map<Long, OrderStat> fundStats) {
            if (data == null) {
                return;
            }
            long fundKey = data.fundKey;

            if (last == null || fundKey != last.fundKey) {
                highlightRect.top = top;
            }
            if (next == null || fundKey != next.fundKey) {
                highlightRect.bottom = bottom;

                OrderStat fundStat = fundStats.get(fundKey);
                if (fundStat != null && fundStat.count > 1) {
                    drawHighlight(canvas, fundStat);
                }
                drawRatioText(canvas, fundStat);
            }
        }

        private void drawHighlight(Canvas canvas, OrderStat fundStat) {
            if (fundStat != null && ((fundStat.volume > 120000) || (fundStat.amount > 240000))) {
                canvas.drawRect(highlightRect, fillPaint);
            }
            canvas.drawRect(highlightRect, strokePaint);
        }

        private void drawRatioText(Canvas canvas, OrderStat groupStat) {
            String text;
            if (groupStat == null) {
                text = "--";
            } else {
                text = AppUtils.formatAmountWithUnit(groupStat.ratio, 2);
            }
            float x = (highlightRect.left + highlightRect.right) / 2f - textPaint.measureText(text) / 2f;
            float y = (highlightRect.top + highlightRect.bottom) / 2f - baseline;
            canvas.drawText(text, x, y, textPaint);
        }

        @Override
        void setBounds(float left, float top, float right, float bottom) {
            super.setBounds(left, top, right, bottom);

            highlightRect.left = left + padding;
            highlightRect.right = right - padding;
        }
    }

    /**
     * One drawn row; seq holds either a formatted time or a running number within that time.
     */
    private static class TransRow {
        public String seq;
        public byte side;
        public double price;
        public long volume;
        public float ratio;
        public long fundKey;
        public long groupKey;
    }

    /**
     * Totals for one key: rows counted, summed volume, summed ratio, and summed volume times
     * price.
     */
    private static class OrderStat {
        public long key;
        public int count;
        public float ratio;
        public double amount;
        public long volume;

        OrderStat(long key) {
            this.key = key;
        }
    }
}
