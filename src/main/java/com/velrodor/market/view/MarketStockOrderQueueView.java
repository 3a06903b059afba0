/*
 * Draws one side's queued order volumes as a grid of cells that wraps to the view width, with at
 * most 50 cells. setOrderQueue stores the volumes and the side colour and requests a layout.
 * onMeasure derives the column and row counts and the height from the cell size, and onDraw draws
 * each cell's volume row by row in a style chosen by the cell's status. A handler switches
 * blinkState on and off every 250 ms for a run of messages, which makes some statuses flash.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import model2.OrderBook;
import app.common.QuoteStyles;
import app.res.DimenRes;
import app.res.ResourceIds;
import app.compat.ResourceUtils;
import com.velrodor.base.utils.NumberFormatter;

public class MarketStockOrderQueueView extends View {
    private Paint paint;
    private int normalColor;
    private int alertColor;
    private int resetColor;
    private int accentColor;
    private int itemWidth;        // 每个方块的宽度
    private int itemHeight;       // 每个方块的高度
    private int barHeight;
    private int gap;              // 方块之间的间距
    private int columnCount;      // 列数
    private int rowCount;         // 行数
    private int itemCount;        // 方块的个数
    private int blinkState;       // 闪动的状态
    private OrderBook.Level[] items;
    private Rect cellRect = new Rect();
    /**
     * Each message with arg2 up to 4 applies arg1 as the blink state and queues the opposite
     * state, with arg2 one higher, 250 ms later; a message with arg2 above 4 ends the run with
     * state 0. A run started with arg2 0 applies five states before resetting. Every message
     * triggers a redraw.
     */
    private Handler blinkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg2 <= 4) {
                blinkState = msg.arg1;
                Message nextMsg = obtainMessage();
                nextMsg.arg2 = ++msg.arg2;
                nextMsg.arg1 = blinkState == 0 ? 1 : 0;
                sendMessageDelayed(nextMsg, 250);
            } else {
                blinkState = 0;
            }
            invalidate();
        }
    };

    public MarketStockOrderQueueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        itemWidth = getResources().getDimensionPixelSize(DimenRes.order_queue_item_width);
        itemHeight = getResources().getDimensionPixelSize(DimenRes.order_queue_item_height);
        barHeight = getResources().getDimensionPixelSize(DimenRes.order_queue_bar_height);
        gap = getResources().getDimensionPixelSize(DimenRes.order_queue_item_gap);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getResources().getDimensionPixelSize(DimenRes.order_queue_text_size));
        resetColor = 0xffffffff;
        accentColor = ResourceUtils.getColor(context, ResourceIds.order_queue_highlight);
        alertColor = ResourceUtils.getColor(context, ResourceIds.order_queue_alert);
    }

    /** The queued order volumes of one side (type 1 buy, 2 sell), drawn in that side's colour. */
    public void setOrderQueue(int type, long[] orders) {
        // Any type other than 1 gets the down colour. Each volume becomes a new level, and its
        // status is whatever a new level starts with.
        normalColor = type == 1 ? QuoteStyles.getUpColor(getContext()) : QuoteStyles.getDownColor(getContext());
        items = new OrderBook.Level[orders == null ? 0 : orders.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = new OrderBook.Level();
            items[i].volume = orders[i];
        }
        // Only the first 50 volumes are counted for layout and drawing; the rest are kept but
        // never shown.
        itemCount = getMaxCount();
        requestLayout();
        invalidate();
    }

    private int getMaxCount() {
        int itemCount = items != null ? items.length : 0;
        return Math.min(itemCount, 50);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items == null) {
            return;
        }
        boolean blinkAlt = blinkState == 1;
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < columnCount; col++) {
                int index = row * columnCount + col;
                if (index >= itemCount) {
                    return;
                }
                OrderBook.Level item = items[index];
                int left = col * (itemWidth + gap);
                int top = row * itemHeight;
                paint.setColor(normalColor);
                // Flags are reset for each cell so that a strike-through set for one cell does not
                // carry over to the next.
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                // Per status: 1 is hidden in the off phase and drawn in the alert colour in the on
                // phase; 2 adds an outlined bar in the on phase; 3 is hidden in the off phase and
                // struck through in the on phase; 4 draws a filled bar with white text on it; 5
                // uses the accent colour. Any other status draws plain text in the side colour.
                if (item.status == 1) {
                    if (!blinkAlt) {
                        continue;
                    }
                    paint.setColor(alertColor);
                } else if (item.status == 2) {
                    if (blinkAlt) {
                        paint.setStyle(Paint.Style.STROKE);
                        // The bar is a band barHeight tall, centred in the cell; e.g. itemHeight
                        // 40 and barHeight 24 give a band from 8 to 32 below the cell top.
                        cellRect.set(left, top + (itemHeight - barHeight) / 2, left + itemWidth, top + (itemHeight + barHeight) / 2);
                        canvas.drawRect(cellRect, paint);
                        // Style goes back to FILL so this cell's text and later cells are filled.
                        paint.setStyle(Paint.Style.FILL);
                    }
                } else if (item.status == 5) {
                    paint.setColor(accentColor);
                } else if (item.status == 3) {
                    if (!blinkAlt) {
                        continue;
                    }
                    paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                } else if (item.status == 4) {
                    paint.setStyle(Paint.Style.FILL);
                    cellRect.set(left, top + (itemHeight - barHeight) / 2, left + itemWidth, top + (itemHeight + barHeight) / 2);
                    canvas.drawRect(cellRect, paint);
                    paint.setColor(resetColor);
                }
                cellRect.set(left, top, left + itemWidth, top + itemHeight);
                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                // Centres the text vertically: the baseline is placed so that the font's top and
                // bottom lie equally far from the cell's middle.
                int baseline = (cellRect.bottom + cellRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(NumberFormatter.formatVolume(item.volume), cellRect.centerX(), baseline, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (items == null) {
            setMeasuredDimension(width, 0);
        } else {
            // Counts the columns that fit when each cell except the last is followed by a gap.
            // E.g. width 340, itemWidth 60 and gap 10 give 350 / 70 = 5 columns, and 12 cells then
            // need 3 rows. Rows have no gap between them. With zero columns, rowCount keeps its
            // previous value.
            columnCount = (width + gap) / (itemWidth + gap);
            if (columnCount > 0) {
                rowCount = itemCount / columnCount + (itemCount % columnCount > 0 ? 1 : 0);
            }
            int measuredHeight = rowCount * itemHeight;
            setMeasuredDimension(width, measuredHeight);
            // Also redraws explicitly when the measured height equals the current height.
            if (getHeight() == measuredHeight) {
                invalidate();
            }
        }
    }

}
