/*
 * Draws a daily candlestick chart with 5, 10, 20 and 30 item moving averages over the visible
 * window of data, and lets the user mark a sub-range of items (a period) with two draggable
 * handles. setSegments turns Metrics into KLinePoint items, computing the averages from a running
 * list of closes, then calls reset to derive the value range and clamp the selection to the
 * window. onDrawBase paints grid, candles, averages, the period overlay, the title band and the
 * date axis, and the drawing steps leave behind bar positions and hit rects that the touch methods
 * read. The selection lives in mSelectedIndex (its last item) and mSelectedShowItems (its length),
 * and onScrollDrag, selectStart and selectEnd move one edge while keeping at least SHOW_ITEMS
 * items. Changes to the visible window and to the selection are reported through the listener
 * interfaces.
 */
package chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import app.chart.IndicatorMath;
import app.chart.QuoteFormatter;
import app.chart.SessionUtils;
import app.chart4.ChartRenderer2;
import app.chart4.GestureListener;
import app.chart4.ResourceCache;
import app.common.AppUtils;
import app.res.DrawableIds;
import chart6.BaseChart;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart items are KLinePoint. Selection start is always derived as mSelectedIndex -
 * mSelectedShowItems + 1, so both fields must be updated together.
 */
public class KLineChart extends BaseChart<KLineChart.KLinePoint> implements UPMarketUIStockTrendView.SubElementListener, GestureListener {
    /**
     * Smallest allowed selection length; also the window of the first moving average, which is why
     * reset and drawMovingAverages compare dayIndex against it.
     */
    private static final int SHOW_ITEMS = 5;
    /**
     * Selection length used before any selection exists and restored by clearSelection.
     */
    private static final int DEFAULT_SHOW_ITEMS = 10;
    /**
     * Drag modes: set by onTouchDown, read by onScrollDrag to decide which selection edge follows
     * the finger, cleared by resetTouchMode.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SELECTION_START = 1;
    private static final int TOUCH_SELECTION_END = 2;

    /**
     * Hit area of the start handle in plot-local coordinates. drawPeriodRange rebuilds it each
     * frame and leaves it empty when no selection is drawn, so a touch then matches nothing.
     */
    private RectF mStartRect = new RectF();
    /** The info text and its toggle icon in the title band, which onPress tests. */
    private final Rect mToggleRect = new Rect();
    /**
     * Hit area of the end handle, kept the same way as mStartRect.
     */
    private RectF mEndRect = new RectF();
    private OnIndexRangeListener mIndexRangeListener;
    private OnCrosshairToggleListener mCrosshairListener;
    /**
     * Text shown at the left of the title band; when null or empty, drawInfoBar shows "--" and
     * zeroes mToggleRect.
     */
    private String mInfoText;
    /**
     * Picks the on or off icon in drawInfoBar and is the value onMove reports to the crosshair
     * listener.
     */
    private boolean mToggle = false;
    // Negative inset: enlarges the touch area of the range handles
    private int mStartHandleOffset = -ScreenUtils.dpToPx(5.0f);
    private int mTouchMode = TOUCH_NONE;
    private OnRangeChangedListener mRangeListener;
    /**
     * Visible window last passed to the range listener; reset compares against it so the listener
     * fires only on a change.
     */
    private int mLastDisplayStart;
    private int mLastDisplayEnd;
    /**
     * Data index of the last item of the selected period. Zero means no selection yet: reset then
     * picks the last visible item, and drawPeriodRange draws nothing.
     */
    private int mSelectedIndex;
    /**
     * Number of items in the selection, counted inclusively from its start to mSelectedIndex.
     */
    private int mSelectedShowItems = DEFAULT_SHOW_ITEMS;
    /**
     * Selection start and end last passed to the index listener, used to skip repeated
     * notifications.
     */
    private int mStartIndex;
    private int mEndIndex;
    /**
     * Screen point of the previous item for each average, so each new item draws a segment joined
     * to it. Allocated on first draw and reused.
     */
    private PointF mMA5Point;
    private PointF mMA10Point;
    private PointF mMA20Point;
    private PointF mMA30Point;
    /**
     * Data indexes of the lowest low and highest high in the visible window, set by reset and
     * matched by drawPriceLabels to place the extreme labels.
     */
    private int mMinPriceIndex;
    private int mMaxPriceIndex;
    /**
     * Bitmaps decoded on their first draw and kept for later frames.
     */
    private Bitmap mHandleBitmap;
    private Bitmap mIconOn;
    private Bitmap mIconOff;

    public KLineChart(Context context, ChartRenderer2.ChartCallback callback) {
        super(context, callback, 3, 0L);
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        // Maps a pixel offset from the top to a value, with 0 giving maxValue and height giving
        // minValue. With max 110, min 90, height 200 and y 50: 110 - 20 * 50 / 200 = 105.
        return NumberFormatter.format(maxValue - (maxValue - minValue) * y / height, settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public ChartRenderer2.QuoteItem createDetail(int index) {
        // When no item is found, the detail keeps only its position, sub type and precision.
        KLinePoint point = findItemAt(data, index);
        ChartRenderer2.QuoteItem result = new ChartRenderer2.QuoteItem(getPosition());
        // Sub type falls back to 0 when no indicator is set.
        result.subType = indicator != null ? indicator.category : 0;
        result.precision = settings.getPrecise();
        if (point != null) {
            // buildPoint keeps the previous close in close, open and close in high and low, and
            // the bar's high and low in highValue and lowValue.
            result.date = point.date;
            result.flag = point.flag;
            result.prevClose = point.close;
            result.volume = point.volume;
            result.amount = (long) point.amount;
            result.turnover = point.turnover;
            result.holdShares = (long) point.openInterest;
            result.open = point.high;
            result.close = point.low;
            result.high = point.highValue;
            result.low = point.lowValue;
        }
        return result;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public boolean isSticky() {
        return true;
    }

    // Recomputes the value range of the visible items and clamps the selected period to it
    @Override
    public void reset() {
        // With no data the previous range, extremes and selection are left as they were.
        if (data.isEmpty()) {
            return;
        }
        // Seeds chosen so the first visible item replaces them.
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        double maxPrice = -Double.MAX_VALUE;
        double minPrice = Double.MAX_VALUE;
        boolean hasItems = false;
        // endIndex is exclusive.
        for (int i = startIndex; i < endIndex; i++) {
            KLinePoint point = data.get(i);
            maxValue = Math.max(maxValue, point.highValue);
            minValue = Math.min(minValue, point.lowValue);
            // Strict > keeps the first of several equal highs, while <= below keeps the last of
            // several equal lows; for lows 9, 8, 8 the third item wins.
            if (point.highValue > maxPrice) {
                maxPrice = point.highValue;
                mMaxPriceIndex = i;
            }
            if (point.lowValue <= minPrice) {
                minPrice = point.lowValue;
                mMinPriceIndex = i;
            }
            // An average joins the range only once dayIndex reaches its window; before that
            // buildPoint leaves the field at 0, which would stretch the range down to zero.
            if (point.dayIndex >= SHOW_ITEMS) {
                maxValue = Math.max(maxValue, point.ma5);
                minValue = Math.min(minValue, point.ma5);
            }
            if (point.dayIndex >= 10) {
                maxValue = Math.max(maxValue, point.ma10);
                minValue = Math.min(minValue, point.ma10);
            }
            if (point.dayIndex >= 20) {
                maxValue = Math.max(maxValue, point.ma20);
                minValue = Math.min(minValue, point.ma20);
            }
            if (point.dayIndex >= 30) {
                maxValue = Math.max(maxValue, point.ma30);
                minValue = Math.min(minValue, point.ma30);
            }
            hasItems = true;
        }
        // An empty window (start not below end) gets a 0 to 0.5 range so the scale stays finite.
        if (!hasItems) {
            maxValue = 0.5;
            minValue = 0;
        }
        // Pads by 8% of the span, at least 0.01. A 90 to 110 range gets 1.6 each side, giving 88.4
        // to 111.6; a flat range gets 0.01.
        float padding = (float) Math.max((maxValue - minValue) * 0.08, 0.01);
        maxValue += padding;
        minValue -= padding;
        if (mLastDisplayStart != startIndex || mLastDisplayEnd != endIndex) {
            if (mRangeListener != null) {
                mRangeListener.onRangeChanged(startIndex, endIndex);
            }
            mLastDisplayStart = startIndex;
            mLastDisplayEnd = endIndex;
        }
        // First use selects the last visible item as the period end.
        if (mSelectedIndex == 0) {
            mSelectedIndex = endIndex - 1;
        }
        // Clamps the selection into the window. With window 50 to 100, end 55 and length 10,
        // selStart is 46, so the end moves to 59 and the start to 50.
        int selStart = mSelectedIndex - mSelectedShowItems + 1;
        if (selStart < startIndex) {
            mSelectedIndex = startIndex + mSelectedShowItems - 1;
            selStart = startIndex;
        } else if (selStart + SHOW_ITEMS - 1 > endIndex - 1) {
            selStart = endIndex - SHOW_ITEMS;
        }
        // The end must sit at least SHOW_ITEMS - 1 items after the window start.
        if (mSelectedIndex - SHOW_ITEMS + 1 < startIndex) {
            mSelectedIndex = startIndex + 4;
        } else if (mSelectedIndex > endIndex - 1) {
            mSelectedIndex = endIndex - 1;
            selStart = Math.max(endIndex - 1 - mSelectedShowItems + 1, startIndex);
        }
        // Length is recomputed from the clamped edges, so later drags start from a consistent
        // pair.
        mSelectedShowItems = mSelectedIndex - selStart + 1;
        if (mStartIndex != selStart || mEndIndex != mSelectedIndex) {
            if (mIndexRangeListener != null) {
                mIndexRangeListener.onIndexRangeChanged(selStart, mSelectedIndex);
            }
            mStartIndex = selStart;
            mEndIndex = mSelectedIndex;
        }
    }

    @Override
    public void resetTouchMode() {
        mTouchMode = TOUCH_NONE;
    }

    @Override
    public void onScrollDrag(float x, float y) {
        // Visible window; a drag over an empty window is ignored.
        int start = getDisplayStartIndex();
        int end = getDisplayEndIndex();
        int visibleCount = end - start;
        if (visibleCount <= 0) {
            return;
        }
        float localX = x - plotBounds.left;
        float spacing = getSpacing(plotBounds.width());
        if (spacing <= 0) {
            return;
        }
        // Picks the visible item under the finger. With plot left 20, spacing 10 and x 57, localX
        // is 37 and the item is start + 3.
        int baseIndex = (int) Math.floor(localX / spacing);
        if (baseIndex < 0) {
            baseIndex = 0;
        } else if (baseIndex > visibleCount - 1) {
            baseIndex = visibleCount - 1;
        }
        int selectedIndex = start + baseIndex;
        int selStart = mSelectedIndex - mSelectedShowItems + 1;
        // Dragging the start keeps the end fixed and grows or shrinks the length, never below
        // SHOW_ITEMS. With end 50 and the finger on 48, length 3 becomes 5 and the start 46.
        if (mTouchMode == TOUCH_SELECTION_START) {
            mSelectedShowItems = mSelectedIndex - selectedIndex + 1;
            if (mSelectedShowItems < SHOW_ITEMS) {
                mSelectedShowItems = SHOW_ITEMS;
            }
            selStart = mSelectedIndex - mSelectedShowItems + 1;
        } else if (mTouchMode == TOUCH_SELECTION_END) {
            mSelectedIndex = selectedIndex;
            if (mSelectedIndex - selStart + 1 < SHOW_ITEMS) {
                mSelectedIndex = selStart - 1 + SHOW_ITEMS;
            }
            mSelectedShowItems = mSelectedIndex - selStart + 1;
        }
        // In TOUCH_NONE nothing above changes, so this only fires if the stored range differs.
        if (mStartIndex != selStart || mEndIndex != mSelectedIndex) {
            if (mIndexRangeListener != null) {
                mIndexRangeListener.onIndexRangeChanged(selStart, mSelectedIndex);
            }
            mStartIndex = selStart;
            mEndIndex = mSelectedIndex;
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {

    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        // Order matters: reset must have set maxValue and minValue, drawBars rebuilds positions
        // before drawPeriodRange reads them, drawPeriodRange sets the handle rects used by
        // onTouchDown, and drawInfoBar sets mToggleRect used by onPress. Item y is (maxValue -
        // value) * scale.
        float spacing = getSpacing(width);
        double valuePerPixel = getScale(height);
        drawVerticalGrid(canvas, paint, width, height);
        drawHorizontalGrid(canvas, paint, width, height);
        drawBars(canvas, paint, spacing, valuePerPixel, width);
        drawMovingAverages(canvas, paint, spacing, valuePerPixel);
        drawPeriodRange(canvas, paint, width, height);
        drawInfoBar(canvas, paint, width, height);
        drawDateAxis(canvas, paint, width, height);
    }

    @Override
    public boolean onPress(float x, float y) {
        // Hit test on the title band toggle, widened by 10 px left and right and 15 px above and
        // below.
        Rect frame = mToggleRect;
        return x >= frame.left - 10
                && x <= frame.right + 10
                && y >= frame.top - 15
                && y <= frame.bottom + 15;
    }

    @Override
    public boolean onTouchDown(float x, float y) {
        // Shifts to plot-local coordinates, the space in which drawPeriodRange sets the handle
        // rects.
        x -= plotBounds.left;
        y -= plotBounds.top;
        mTouchMode = TOUCH_NONE;
        // The start handle is tested first, so where the two handles overlap the start wins.
        // Returns true only when a handle is hit.
        if (mStartRect.contains(x, y)) {
            mTouchMode = TOUCH_SELECTION_START;
            return true;
        } else if (mEndRect.contains(x, y)) {
            mTouchMode = TOUCH_SELECTION_END;
            return true;
        }
        return false;
    }

    @Override
    public void onMove(float x, float y) {
        // Reports the toggle state on every move; the coordinates are not used.
        if (mCrosshairListener != null) {
            mCrosshairListener.onCrosshairToggled(mToggle);
        }
    }

    @Override
    public void onLongPress(float x, float y) {

    }


    /**
     * Returns to the no-selection state, so the next reset selects the last visible item with
     * DEFAULT_SHOW_ITEMS items and reports the window and selection again unless they come out as
     * 0 and 0.
     */
    public void clearSelection() {
        mLastDisplayStart = 0;
        mLastDisplayEnd = 0;
        mSelectedIndex = 0;
        mSelectedShowItems = DEFAULT_SHOW_ITEMS;
        mStartIndex = 0;
        mEndIndex = 0;
    }

    /**
     * Only stores the flag; the icon changes on the next draw.
     */
    public void setToggled(boolean toggled) {
        mToggle = toggled;
    }

    @Override
    public void setSegments(List<Metrics> segments) {
        // A null list leaves data empty, and reset then returns early.
        data.clear();
        if (segments != null) {
            List<Double> closes = new ArrayList<>();
            for (int i = 0; i < segments.size(); i++) {
                Metrics segment = segments.get(i);
                // The close is appended before buildPoint, so dayIndex counts this item and the
                // averages include it.
                closes.add(segment.ratioW);
                double base;
                // The first item's base is the indicator's preClose when its tradeDate matches
                // this segment's rank, otherwise the segment's own ratioX; later items use the
                // previous segment's ratioW.
                if (i == 0) {
                    base = indicator != null && segment.rank == indicator.tradeDate ? indicator.preClose : segment.ratioX;
                } else {
                    base = segments.get(i - 1).ratioW;
                }
                data.add(buildPoint(segment, base, closes));
            }
        }
        reset();
    }

    public void setRangeListener(OnRangeChangedListener listener) {
        mRangeListener = listener;
    }

    public void setInfoText(String infoText) {
        mInfoText = infoText;
    }

    public void setCrosshairListener(OnCrosshairToggleListener listener) {
        mCrosshairListener = listener;
    }

    public void setIndexListener(OnIndexRangeListener listener) {
        mIndexRangeListener = listener;
    }

    /**
     * Field roles follow buildPoint: close holds the base value, high and low the open and close,
     * highValue and lowValue the extremes. dayIndex is the 1-based position in the whole series,
     * and each average stays 0 until dayIndex reaches its window.
     */
    static final class KLinePoint {
        int date;
        double high;
        double low;
        double close;
        long volume;
        double amount;
        long turnover;
        short flag;
        double openInterest;
        double ma5;
        double ma10;
        double ma20;
        double ma30;
        double highValue;
        double lowValue;
        int dayIndex;
    }

    private KLinePoint buildPoint(Metrics segment, double baseValue, List<Double> closes) {
        KLinePoint point = new KLinePoint();
        // closes already holds this item's value, so the fifth segment gets dayIndex 5 and is the
        // first with ma5.
        point.dayIndex = closes.size();
        point.date = segment.rank;
        point.flag = segment.flag;
        point.close = baseValue;
        point.volume = segment.stampA;
        point.amount = segment.ratioV;
        point.turnover = segment.stampB;
        point.openInterest = segment.ratioT;
        point.high = segment.ratioX;
        point.low = segment.ratioW;
        point.highValue = segment.ratioY;
        point.lowValue = segment.ratioZ;
        // Each average is computed by IndicatorMath.average over the running close list and its
        // window length.
        if (point.dayIndex >= 5) {
            point.ma5 = IndicatorMath.average(closes, 5);
        }
        if (point.dayIndex >= 10) {
            point.ma10 = IndicatorMath.average(closes, 10);
        }
        if (point.dayIndex >= 20) {
            point.ma20 = IndicatorMath.average(closes, 20);
        }
        if (point.dayIndex >= 30) {
            point.ma30 = IndicatorMath.average(closes, 30);
        }
        return point;
    }

    private void drawArrow(Canvas canvas, float x, float y, boolean left, Paint paint) {
        // Draws a shaft of lineLength from (x, y) with two barbs at its far end; left puts the
        // head at x + lineLength, otherwise at x - lineLength. The stroke width set here stays on
        // the caller's paint.
        int lineLength = ResourceCache.getPixelSize8(context);
        int widthDelta = ResourceCache.getPixelSize9(context);
        int height = ResourceCache.getPixelSize10(context);
        paint.setStrokeWidth(3);
        if (left) {
            canvas.drawLine(x, y, x + lineLength, y, paint);
            canvas.drawLine(x + lineLength - widthDelta, y - height, x + lineLength, y, paint);
            canvas.drawLine(x + lineLength - widthDelta, y + height, x + lineLength, y, paint);
        } else {
            canvas.drawLine(x, y, x - lineLength, y, paint);
            canvas.drawLine(x - lineLength + widthDelta, y - height, x - lineLength, y, paint);
            canvas.drawLine(x - lineLength + widthDelta, y + height, x - lineLength, y, paint);
        }
    }

    private void drawPriceLabels(Canvas canvas, int index, KLinePoint point, float centerX, float highY, float openY, float lowY, float closeY,
                                 int width, Paint textPaint) {
        // Labels only the items holding the visible high and low. The arrow head stops spacing px
        // from the bar centre, and the text sits past the shaft.
        if (index == mMaxPriceIndex) {
            // When isEqual reports highY and openY equal, the label gap doubles.
            int offset = MathUtils.isEqual(highY, openY, 0) ? 2 : 1;
            float spacing = ResourceCache.getPixelSize7(context) * offset;
            int gap = ResourceCache.getPixelSize8(context);
            String text = NumberFormatter.format(point.highValue, settings.getPrecise());
            float textWidth = textPaint.measureText(text);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Baseline that centres the text on highY, using the midpoint of the font's top and
            // bottom.
            float textCenterY = highY - (fontMetricsInt.bottom + fontMetricsInt.top) / 2.0f;
            // The high label goes right of the bar unless it would reach the right edge, then
            // left.
            if (centerX + textWidth + gap + 2 * spacing >= width) {
                drawArrow(canvas, centerX - spacing - gap, highY, true, textPaint);
                canvas.drawText(text, centerX - gap - textWidth - 2 * spacing, textCenterY, textPaint);
            } else {
                drawArrow(canvas, centerX + spacing + gap, highY, false, textPaint);
                canvas.drawText(text, centerX + gap + 2 * spacing, textCenterY, textPaint);
            }
        }
        if (index == mMinPriceIndex) {
            int offset = MathUtils.isEqual(lowY, closeY, 0) ? 2 : 1;
            float spacing = ResourceCache.getPixelSize7(context) * offset;
            int gap = ResourceCache.getPixelSize8(context);
            String text = NumberFormatter.format(point.lowValue, settings.getPrecise());
            float textWidth = textPaint.measureText(text);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            float textCenterY = lowY - (fontMetricsInt.bottom + fontMetricsInt.top) / 2.0f;
            // The low label prefers the left side and moves right when it would cross x = 0.
            if (centerX - gap - textWidth - 2 * spacing > 0) {
                drawArrow(canvas, centerX - spacing - gap, lowY, true, textPaint);
                canvas.drawText(text, centerX - gap - textWidth - 2 * spacing, textCenterY, textPaint);
            } else {
                drawArrow(canvas, centerX + spacing + gap, lowY, false, textPaint);
                canvas.drawText(text, centerX + gap + 2 * spacing, textCenterY, textPaint);
            }
        }
    }

    private void drawMovingAverages(Canvas canvas, Paint paint, float spacing, double valuePerPixel) {
        if (mMA5Point == null) {
            mMA5Point = new PointF();
        }
        if (mMA10Point == null) {
            mMA10Point = new PointF();
        }
        if (mMA20Point == null) {
            mMA20Point = new PointF();
        }
        if (mMA30Point == null) {
            mMA30Point = new PointF();
        }
        // Starts at spacing / 2 so each average point lines up with its candle centre.
        float x = spacing / 2.0f;
        paint.setStrokeWidth(3);
        int start = getDisplayStartIndex();
        int end = getDisplayEndIndex();
        for (int i = start; i < end; i++) {
            KLinePoint point = data.get(i);
            float y5 = (float) ((maxValue - point.ma5) * valuePerPixel);
            float y10 = (float) ((maxValue - point.ma10) * valuePerPixel);
            float y20 = (float) ((maxValue - point.ma20) * valuePerPixel);
            float y30 = (float) ((maxValue - point.ma30) * valuePerPixel);
            // The first visible item only records its points. A segment is drawn when dayIndex is
            // strictly above the window, so the previous item also has a value; dayIndex 6 joins
            // to dayIndex 5, the first with ma5.
            if (i > start) {
                if (point.dayIndex > SHOW_ITEMS) {
                    paint.setColor(chartColors.getMa5Color(context));
                    canvas.drawLine(mMA5Point.x, mMA5Point.y, x, y5, paint);
                }
                if (point.dayIndex > 10) {
                    paint.setColor(chartColors.getMa10Color(context));
                    canvas.drawLine(mMA10Point.x, mMA10Point.y, x, y10, paint);
                }
                if (point.dayIndex > 20) {
                    paint.setColor(chartColors.getMa20Color(context));
                    canvas.drawLine(mMA20Point.x, mMA20Point.y, x, y20, paint);
                }
                if (point.dayIndex > 30) {
                    paint.setColor(chartColors.getMa30Color(context));
                    canvas.drawLine(mMA30Point.x, mMA30Point.y, x, y30, paint);
                }
            }
            mMA5Point.set(x, y5);
            mMA10Point.set(x, y10);
            mMA20Point.set(x, y20);
            mMA30Point.set(x, y30);
            x += spacing;
        }
    }

    private void drawCandle(Canvas canvas, Paint paint, RectF rect, float centerX, float x, KLinePoint point, float openY, float closeY, float highY, float lowY) {
        // A body under 2 px tall is drawn as a horizontal line across its middle.
        if (closeY - openY < 2.0f) {
            float y = rect.centerY();
            canvas.drawLine(rect.left, y, rect.right, y, paint);
        } else if (point.high > point.low) {
            canvas.drawRect(rect, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rect, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        // openY and closeY are the body top and bottom here, so the wicks run from the high to the
        // top and from the bottom to the low.
        if (highY < openY) {
            canvas.drawLine(x + centerX, highY, x + centerX, openY, paint);
        }
        if (lowY > closeY) {
            canvas.drawLine(x + centerX, closeY, x + centerX, lowY, paint);
        }
    }

    private void drawPeriodRange(Canvas canvas, Paint paint, int width, int height) {
        // Cleared first so no stale hit area remains when the selection is not drawn.
        mStartRect.setEmpty();
        mEndRect.setEmpty();
        if (mSelectedIndex == 0) {
            return;
        }
        paint.setStrokeWidth(2);
        int start = getDisplayStartIndex();
        getDisplayEndIndex();
        // Converts the selection to positions relative to the display start, matching the indexes
        // of positions. A selection scrolled out of view draws nothing.
        int selStart = mSelectedIndex - mSelectedShowItems + 1 - start;
        int selEnd = mSelectedIndex - start;
        if (selStart < 0 || selStart >= positions.size() || selEnd < 0 || selEnd >= positions.size()) {
            return;
        }
        float left = positions.get(selStart);
        float right = positions.get(selEnd);
        paint.setColor(0x1aff4d19);
        canvas.drawRect(left, 0, right, height, paint);
        paint.setColor(0xffff4d19);
        canvas.drawLine(left, 0, left, height, paint);
        canvas.drawLine(right, 0, right, height, paint);
        if (mHandleBitmap == null) {
            mHandleBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableIds.rangeHandle);
        }
        // Handle rects are centred on each edge line at mid-height, then enlarged by the negative
        // inset below for easier touch.
        mStartRect.set(left - mHandleBitmap.getWidth() / 2.0f, height / 2.0f - mHandleBitmap.getHeight() / 2.0f, left + mHandleBitmap.getWidth() / 2.0f, height / 2.0f + mHandleBitmap.getHeight() / 2.0f);
        mEndRect.set(right - mHandleBitmap.getWidth() / 2.0f, height / 2.0f - mHandleBitmap.getHeight() / 2.0f, right + mHandleBitmap.getWidth() / 2.0f, height / 2.0f + mHandleBitmap.getHeight() / 2.0f);
        canvas.drawBitmap(mHandleBitmap, mStartRect.left, mStartRect.top, null);
        canvas.drawBitmap(mHandleBitmap, mEndRect.left, mEndRect.top, null);
        mStartRect.inset(mStartHandleOffset, mStartHandleOffset);
        mEndRect.inset(mStartHandleOffset, mStartHandleOffset);
        paint.setTextSize(ResourceCache.getPixelSize19(context));
        int padding = ScreenUtils.dpToPx(5.0f);
        // The count equals the selection length.
        String text = (selEnd - selStart + 1) + "周期";
        float textWidth = paint.measureText(text);
        float center = (left + right) / 2.0f;
        float textX = center - textWidth / 2;
        // Places the label in the header band above the plot, three quarters of the header height
        // up.
        float textY = - headerBounds.height() * 3 / 4.0f - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, textX, textY, paint);
        float leftLineEnd = textX - padding;
        // Dimension lines are drawn only when the text leaves room. With left 100, right 300, text
        // width 40 and padding 5, text starts at 180, so lines run 100 to 175 and 225 to 300.
        if (leftLineEnd > left) {
            float dimensionY = - headerBounds.height() * 3 / 4.0f;
            canvas.drawLine(left, dimensionY, leftLineEnd, dimensionY, paint);
            canvas.drawLine(left, dimensionY - padding, left, dimensionY + padding, paint);
            canvas.drawLine(center + textWidth / 2 + padding, dimensionY, right, dimensionY, paint);
            canvas.drawLine(right, dimensionY - padding, right, dimensionY + padding, paint);
        }
    }

    private void drawDateAxis(Canvas canvas, Paint paint, int width, int height) {
        if (data.isEmpty()) {
            return;
        }
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(chartColors.getLabelColor(context));
        int start = getDisplayStartIndex();
        int end = getDisplayEndIndex();
        // Only the first and last visible dates are drawn, aligned to the left and right of the
        // band below the plot.
        KLinePoint first = data.get(start);
        KLinePoint last = data.get(end - 1);
        // Vertical centre of the band below the plot, turned into a text baseline.
        float centerY = height + unusedBounds.height() / 2.0f - (paint.descent() + paint.ascent()) / 2.0f;
        String startLabel = AppUtils.formatDateFull(first.date);
        String endLabel = AppUtils.formatDateFull(last.date);
        if (!TextUtils.isEmpty(startLabel)) {
            canvas.drawText(startLabel, unusedBounds.left, centerY, paint);
        }
        if (!TextUtils.isEmpty(endLabel)) {
            canvas.drawText(endLabel, unusedBounds.right - paint.measureText(endLabel), centerY, paint);
        }
    }

    private void drawInfoBar(Canvas canvas, Paint paint, int width, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(chartColors.getLabelColor(context));
        int padding = ScreenUtils.dpToPx(8.0f);
        // Row centre a quarter of the header height above the plot.
        float centerY = - headerBounds.height() / 4.0f;
        float baseline = centerY - (paint.descent() + paint.ascent()) / 2;
        if (TextUtils.isEmpty(mInfoText)) {
            canvas.drawText("--", padding, baseline, paint);
            mToggleRect.set(0, 0, 0, 0);
        } else {
            canvas.drawText(mInfoText, padding, baseline, paint);
            // Icon starts half a padding after the text.
            float iconLeft = padding + (paint.measureText(mInfoText) + padding / 2.0f);
            Bitmap icon;
            if (mToggle) {
                if (mIconOn == null) {
                    mIconOn = BitmapFactory.decodeResource(context.getResources(), DrawableIds.iconOn);
                }
                icon = mIconOn;
            } else {
                if (mIconOff == null) {
                    mIconOff = BitmapFactory.decodeResource(context.getResources(), DrawableIds.iconOff);
                }
                icon = mIconOff;
            }
            canvas.drawBitmap(icon, iconLeft, centerY - icon.getHeight() / 2.0f, null);
            float afterIcon = iconLeft + (icon.getWidth() + padding);
            // The toggle rect runs from x 0 to one padding past the icon, and is what onPress
            // tests.
            mToggleRect.set(0, headerBounds.height() / 2, (int) afterIcon, headerBounds.height());
        }
        KLinePoint selected = findItemAt(data, width);
        String[] items = new String[5];
        int[] colors = new int[5];
        items[0] = "日线";
        colors[0] = chartColors.getLabelColor(context);
        // Average values use two decimals, not the chart's precision setting; "--" when no item is
        // found.
        items[1] = "M5:" + (selected == null ? "--" : NumberFormatter.format(selected.ma5, 2));
        colors[1] = chartColors.getMa5Color(context);
        items[2] = "M10:" + (selected == null ? "--" : NumberFormatter.format(selected.ma10, 2));
        colors[2] = chartColors.getMa10Color(context);
        items[3] = "M20:" + (selected == null ? "--" : NumberFormatter.format(selected.ma20, 2));
        colors[3] = chartColors.getMa20Color(context);
        items[4] = "M30:" + (selected == null ? "--" : NumberFormatter.format(selected.ma30, 2));
        colors[4] = chartColors.getMa30Color(context);
        int right = headerBounds.right - padding;
        // layoutItems gets the width right of the toggle rect and returns a text size and spacing
        // for the five labels.
        ChartRenderer2.TextMetrics metrics = SessionUtils.layoutItems(context, paint, items, null, right - mToggleRect.right);
        paint.setTextSize(metrics.textSize);
        baseline = - headerBounds.height() / 4.0f - (paint.descent() + paint.ascent()) / 2;
        int x = right;
        // Items are laid out right to left
        for (int i = 4; i >= 0; i--) {
            float textWidth = paint.measureText(items[i]);
            paint.setColor(colors[i]);
            canvas.drawText(items[i], x - textWidth, baseline, paint);
            x = (int) (x - (textWidth + metrics.spacing));
        }
    }

    private void drawBars(Canvas canvas, Paint paint, float spacing, double valuePerPixel, int width) {
        RectF rect = new RectF();
        // Each item takes spacing px; the body is inset by half the zoom on each side.
        float zoom = getZoom();
        float centerX = spacing / 2.0f;
        paint.setStrokeWidth(2);
        // positions is rebuilt every frame. Entry 0 is the first visible item.
        positions.clear();
        int start = getDisplayStartIndex();
        int end = getDisplayEndIndex();
        float x = 0;
        for (int i = start; i < end; i++) {
            KLinePoint point = data.get(i);
            // Body top and bottom come from the larger and smaller of open and close. With
            // maxValue 111.6, value 101.6 and scale 10, y is 100.
            float open = (float) ((maxValue - Math.max(point.high, point.low)) * valuePerPixel);
            float close = (float) ((maxValue - Math.min(point.high, point.low)) * valuePerPixel);
            float high = (float) ((maxValue - point.highValue) * valuePerPixel);
            float low = (float) ((maxValue - point.lowValue) * valuePerPixel);
            // Colour comes from comparing close with open per buildPoint's mapping.
            paint.setColor(QuoteFormatter.getChangeColor(context, point.low, point.high));
            rect.set(x + zoom / 2.0f, open, x + spacing - zoom / 2.0f, close);
            drawCandle(canvas, paint, rect, centerX, x, point, open, close, high, low);
            paint.setTextSize(ResourceCache.getPixelSize20(context));
            paint.setColor(chartColors.getExtremeColor(context));
            drawPriceLabels(canvas, i, point, x + centerX, high, open, low, close, width, paint);
            // Stores the bar centre; drawPeriodRange indexes these by offset from the display
            // start.
            positions.add(x + centerX);
            x += spacing;
        }
    }

    private void drawVerticalGrid(Canvas canvas, Paint paint, int width, int height) {
        paint.setColor(chartColors.getGridColor(context));
        paint.setStrokeWidth(1);
        // Left and right borders reach up to the middle of the header band.
        canvas.drawLine(0, -headerBounds.height() / 2.0f, 0, height, paint);
        canvas.drawLine(width, -headerBounds.height() / 2.0f, width, height, paint);
    }

    private void drawHorizontalGrid(Canvas canvas, Paint paint, int width, int height) {
        int rows = 4;
        // Four rows give five lines; a height of 200 puts them at 0, 50, 100, 150 and 200.
        float spacing = height / (float) rows;
        int lineWidth = 1;
        paint.setColor(chartColors.getGridColor(context));
        paint.setStrokeWidth(lineWidth);
        canvas.drawLine(0, -headerBounds.height() / 2.0f, width, -headerBounds.height() / 2.0f, paint);
        for (int i = 0; i <= rows; i++) {
            float y = i * spacing;
            canvas.drawLine(0, y, width, y, paint);
        }
    }

    /**
     * Searches only the visible window and returns the first matching date, or -1.
     */
    private int indexOfTime(int time) {
        int start = getDisplayStartIndex();
        int end = getDisplayEndIndex();
        for (int i = start; i < end; i++) {
            if (data.get(i).date == time) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves the selection end to the item with this date while keeping the start. With start 40
     * and a match at 42, the length 3 is raised to 5 and the end becomes 44.
     */
    public void selectEnd(int time) {
        int index = indexOfTime(time);
        if (index == -1) {
            return;
        }
        int selStart = mSelectedIndex - mSelectedShowItems + 1;
        int selEnd = index > getDisplayEndIndex() - 1 ? getDisplayEndIndex() - 1 : index;
        if (selEnd - selStart + 1 < SHOW_ITEMS) {
            selEnd = selStart - 1 + SHOW_ITEMS;
        }
        mSelectedIndex = selEnd;
        mSelectedShowItems = mSelectedIndex - selStart + 1;
        selStart = mSelectedIndex - mSelectedShowItems + 1;
        if (mStartIndex != selStart || mEndIndex != mSelectedIndex) {
            if (mIndexRangeListener != null) {
                mIndexRangeListener.onIndexRangeChanged(selStart, mSelectedIndex);
            }
            mStartIndex = selStart;
            mEndIndex = mSelectedIndex;
        }
    }

    /**
     * Moves the selection start to the item with this date while keeping the end, clamped to the
     * window start and to at most end - SHOW_ITEMS + 1. With end 49 and a match at 47, the start
     * becomes 45.
     */
    public void selectStart(int time) {
        int startIndex = indexOfTime(time);
        if (startIndex == -1) {
            return;
        }
        if (startIndex < getDisplayStartIndex()) {
            startIndex = getDisplayStartIndex();
        }
        if (startIndex > mSelectedIndex - SHOW_ITEMS + 1) {
            startIndex = mSelectedIndex - SHOW_ITEMS + 1;
        }
        mSelectedShowItems = mSelectedIndex - startIndex + 1;
        int selStart = mSelectedIndex - mSelectedShowItems + 1;
        int selEnd = mSelectedIndex;
        if (mStartIndex != selStart || mEndIndex != mSelectedIndex) {
            if (mIndexRangeListener != null) {
                mIndexRangeListener.onIndexRangeChanged(selStart, selEnd);
            }
            mStartIndex = selStart;
            mEndIndex = mSelectedIndex;
        }
    }

    /**
     * Receives the visible window from reset, start inclusive and end exclusive.
     */
    public interface OnRangeChangedListener {
        void onRangeChanged(int startIndex, int endIndex);
    }

    /**
     * Receives the selection start and end, both inclusive.
     */
    public interface OnIndexRangeListener {
        void onIndexRangeChanged(int startIndex, int endIndex);
    }

    /**
     * Receives the toggle state from onMove.
     */
    public interface OnCrosshairToggleListener {
        void onCrosshairToggled(boolean toggled);
    }
}
