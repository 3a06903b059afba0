/*
 * Draws a daily turnover bar chart across 61 fixed slots and keeps three external labels showing a
 * value, an amount and an average. setData folds a list of MarketVolume records into two keyed
 * maps. The minute entries are summed per key and made cumulative to derive ratio, which colours
 * the first label. The daily entries become the chart points, their maximum and a 60-divisor
 * average. CjeChartPainter pulls these back through the DataSource getters and draws from onDraw,
 * while CrosshairTracker takes touch positions and reports selection changes. A long press
 * switches to an interactive state that draws a crosshair, and lifting the finger schedules a
 * return to idle after five seconds.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import app.common.AppUtils;
import app.common.QuoteStyles;

import app.res.IdRes;

import chart.CjeChartPainter;

import model2.MarketVolume;

import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 成交额日线的View
 */
public class MarketCJESixtyDayView extends View implements CjeChartPainter.DataSource, CrosshairTracker.GraphCallback, CrosshairTracker.OnSelectionChangeListener, View.OnLongClickListener {

    /**
     * Log tag used when the tracked pointer cannot be found during a touch event.
     */
    private final String tag = "MarketCJESixtyDayView";

    /**
     * Set by setData and cleared by stopRefresh; resetRunnable only returns to idle while it is
     * true.
     */
    private boolean loaded = false; // 是否已经拿到数据

    // 总尺寸
    private final int MAX_NUM = 61;

    /**
     * Only these two states exist and state starts idle; STATE_INTERACT makes onDraw add the
     * crosshair and makes onSelectionChanged redraw instead of refreshing labels.
     */
    private static final int STATE_IDLE = 2;
    private static final int STATE_INTERACT = 1;

    // 坐标背景
    private CjeChartPainter renderer;
    // 触摸指示器
    private int state = STATE_IDLE;

    // 手势跟踪
    private CrosshairTracker touchTracker;

    // 数据
    private List<SixtyDayPoint> points = new ArrayList<>();
    // 分时累计的数据
    private Map<Integer, SixtyDayPoint> priceMap = new HashMap<>();
    // 日线的数据
    private Map<Integer, SixtyDayPoint> volumeMap = new HashMap<>();
    // 最大值
    private double maxValue;
    /**
     * Holds setData's first number argument and is shown as-is in priceLabel; a value MathUtils
     * marks invalid shows as --.
     */
    private double prevClose;
    // 成交额
    private double amount;
    // 基准值
    private double baseValue;
    // 涨跌幅
    private double ratio;
    // 均值
    private double avgValue;
    // 左边的label
    private String startTime;
    // 右边的label
    private String endTime;

    /**
     * -1 means no minute amounts were seen. Otherwise it is the largest key, other than 780, of
     * the last item whose amounts is non-empty. That entry drives ratio.
     */
    private int lastKey = -1;

    /**
     * Found by setView in the enclosing layout, not inside this view, and null until setView runs,
     * so setView must run before setData or an idle selection change.
     */
    private TextView priceLabel;
    private TextView amountLabel;
    private TextView averageLabel;

    /**
     * Set only by setTradeStatus; setData reads it to choose which dates form the average and
     * onDraw reads it to pick the bar argument, so a change shows only after the next setData or
     * redraw.
     */
    public boolean suspended;

    public MarketCJESixtyDayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The tracker is built before the painter because the painter takes it. Registering the
     * long-click listener also makes the view long-clickable, which is what lets View.onTouchEvent
     * detect the press.
     */
    public MarketCJESixtyDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnLongClickListener(this);

        touchTracker = new CrosshairTracker(this);
        touchTracker.setSelectionListener(this);

        renderer = new CjeChartPainter(context, touchTracker, this);
    }

    /**
     * Posted 5000 ms after the finger lifts in interactive state; setState removes it on any state
     * change, resetToIdle removes it unconditionally, and it does nothing once stopRefresh has
     * cleared loaded.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            if (loaded) {
                setState(STATE_IDLE);
            }
        }
    };

    @Override
    public List<SixtyDayPoint> getItems() {
        // Returns the field itself, which setData clears and refills, so the painter sees new
        // points on its next draw.
        return points;
    }

    @Override
    public double getMax() {
        // Stays -Double.MAX_VALUE when setData produced no points; otherwise it is at least
        // baseValue.
        return maxValue;
    }

    @Override
    public double getAverage() {
        // Stays 0 until setData computes a non-zero sum of the averaged dates.
        return avgValue;
    }

    @Override
    public int getDataSize() {
        return points.size();
    }

    @Override
    public Rect getGraphRect() {
        // onDraw uses the same rectangle and skips drawing while it is empty.
        return renderer.getContentRect();
    }

    @Override
    public int getTotalNum() {
        return MAX_NUM;
    }

    @Override
    public float getItemWidth(float graphWidth) {
        // The slot count is fixed at 61 whatever the number of points, so a 610-pixel graph gives
        // 10-pixel slots even with fewer points.
        return graphWidth / (float) MAX_NUM;
    }

    @Override
    public void onSelectionChanged(int prev, int current) {
        // While the crosshair shows, a redraw is enough; when idle, the external labels are
        // refreshed instead. prev and current are not read.
        if (state == STATE_INTERACT) {
            invalidate();
        } else {
            refreshLabels();
        }
    }

    /**
     * Unlike setState, this removes the pending reset even when already idle, and it redraws only
     * if the state actually changed.
     */
    private void resetToIdle() {
        removeCallbacks(resetRunnable);

        if (state != STATE_IDLE) {
            state = STATE_IDLE;
            invalidate();
        }
    }

    /**
     * The label values come from the fields set by setData, not from the selected bar; only the
     * first label is coloured, by the sign-based colour of ratio.
     */
    private void refreshLabels() {
        if (MathUtils.isInvalid(prevClose)) {
            priceLabel.setText("--");
        } else {
            priceLabel.setText(NumberFormatter.format(prevClose));
        }
        priceLabel.setTextColor(QuoteStyles.getColorByValue(getContext(), ratio));

        if (MathUtils.isInvalid(amount)) {
            amountLabel.setText("--");
        } else {
            amountLabel.setText(NumberFormatter.format(amount));
        }

        if (MathUtils.isInvalid(avgValue)) {
            averageLabel.setText("--");
        } else {
            averageLabel.setText(NumberFormatter.format(avgValue));
        }
    }

    /**
     * One record type serves both maps: minute entries in priceMap use code, value, total and
     * valid, while daily entries in volumeMap and points use date and value.
     */
    public static class SixtyDayPoint {
        // 日期
        public int date;
        // 对比的累计值
        public double total;
        // 累计值
        public double value;

        // 当前值是否是有效的
        public boolean valid;
        // 分时的时间
        public int code;
    }

    /**
     * 设置成交额数据
     */
    public void setData(List<MarketVolume> volumes, double preClose, double close, double volume) {
        loaded = true;

        volumeMap.clear();
        priceMap.clear();
        points.clear();

        // Every derived field is reset so nothing carries over from an earlier call; starting
        // maxValue at -Double.MAX_VALUE lets any point exceed it.
        lastKey = -1;
        maxValue = -Double.MAX_VALUE;
        prevClose = preClose;
        baseValue = close;
        amount = volume;
        ratio = 0;
        avgValue = 0;

        // 数据准备
        if (volumes != null && !volumes.isEmpty()) {
            // The same key appearing in several records is merged into one point, and each
            // addition is rounded to 2 places by addOrSubtract.
            for (MarketVolume item : volumes) {
                if (item != null) {
                    // 分时对比数据
                    if (item.preVolumes != null && !item.preVolumes.isEmpty()) {
                        // The TreeMap copy visits keys in ascending order; key 780 is left out of
                        // both minute maps.
                        Map<Integer, Double> li = new TreeMap<>(item.preVolumes);
                        for (Map.Entry<Integer, Double> entry : li.entrySet()) {
                            if (entry.getKey() == 780) {
                                continue;
                            }
                            int key = entry.getKey();
                            double value = entry.getValue();
                            SixtyDayPoint dayItem;
                            if (priceMap.containsKey(key)) {
                                dayItem = priceMap.get(key);
                                if (dayItem != null) {
                                    // An existing key has this pre-volume added to total; a new
                                    // key starts a point whose total is this value and whose valid
                                    // flag stays false.
                                    dayItem.total = addOrSubtract(dayItem.total, value, 1);
                                }
                            } else {
                                dayItem = new SixtyDayPoint();
                                dayItem.code = entry.getKey();
                                dayItem.total = value;
                            }
                            priceMap.put(key, dayItem);
                        }
                    }

                    // 分时数据
                    if (item.amounts != null && !item.amounts.isEmpty()) {
                        // lastKey is overwritten for every accepted key, so a later record with
                        // amounts replaces what an earlier record left.
                        Map<Integer, Double> nm = new TreeMap<>(item.amounts);
                        for (Map.Entry<Integer, Double> entry : nm.entrySet()) {
                            if (entry.getKey() == 780) {
                                continue;
                            }
                            int key = entry.getKey();
                            double value = entry.getValue();
                            SixtyDayPoint dayItem;
                            if (priceMap.containsKey(key)) {
                                dayItem = priceMap.get(key);
                                if (dayItem != null) {
                                    dayItem.value = addOrSubtract(dayItem.value, value, 1);
                                    // valid marks keys that amounts contributed to. Keys
                                    // found only in preVolumes stay invalid, and their
                                    // ratio is 0.
                                    dayItem.valid = true;
                                }
                            } else {
                                dayItem = new SixtyDayPoint();
                                dayItem.code = entry.getKey();
                                dayItem.value = value;
                                dayItem.valid = true;
                            }
                            priceMap.put(key, dayItem);
                            lastKey = key;
                        }
                    }

                    // 日线数据
                    if (item.volumes != null && !item.volumes.isEmpty()) {
                        // Daily keys are stored as date and are not filtered for 780; the same
                        // date across records is summed.
                        Map<Integer, Double> nm = new TreeMap<>(item.volumes);
                        for (Map.Entry<Integer, Double> entry : nm.entrySet()) {
                            int key = entry.getKey();
                            double value = entry.getValue();
                            SixtyDayPoint dayItem;
                            if (volumeMap.containsKey(key)) {
                                dayItem = volumeMap.get(key);
                                if (dayItem != null) {
                                    dayItem.value = addOrSubtract(dayItem.value, value, 1);
                                }
                            } else {
                                dayItem = new SixtyDayPoint();
                                dayItem.date = entry.getKey();
                                dayItem.value = value;
                            }
                            volumeMap.put(key, dayItem);
                        }
                    }
                }
            }
        }
        // Converts per-key amounts into running totals in ascending key order: keys 1, 2, 3
        // holding values 5, 3, 2 become 5, 8, 10, and total accumulates the same way. Points with
        // valid false still take part and carry the running value forward.
        if (!priceMap.isEmpty()) {
            Map<Integer, SixtyDayPoint> li = new TreeMap<>(priceMap);
            SixtyDayPoint beforeItem = null;
            for (Map.Entry<Integer, SixtyDayPoint> entry : li.entrySet()) {
                SixtyDayPoint item = entry.getValue();
                if (item != null) {
                    if (beforeItem != null) {
                        item.value = addOrSubtract(item.value, beforeItem.value, 1);
                        item.total = addOrSubtract(item.total, beforeItem.total, 1);
                    }
                    priceMap.put(entry.getKey(), item);
                    beforeItem = item;
                }
            }
            // Compares the running amount with the running pre-volume at lastKey, divided by
            // amount: value 120, total 100 and amount 400 give 20 / 400 = 0.05. ratio stays 0 if
            // no amounts were seen.
            if (lastKey != -1) {
                SixtyDayPoint dayItem = priceMap.get(lastKey);
                ratio = (dayItem != null && dayItem.valid) ? calcRatio(dayItem.value, dayItem.total, amount) : 0;
            }
        }

        // The earliest date is skipped, so 62 dates yield 61 points filling the 61 slots. When not
        // suspended, the sum skips the first kept date (i == 1) and covers dates 2 to 61; when
        // suspended, it covers dates 1 to 60 and leaves the last date out of the sum while still
        // adding it to points. Both give 60 summed values in that case.
        if (!volumeMap.isEmpty()) {
            Map<Integer, SixtyDayPoint> temp = new TreeMap<>(volumeMap);

            int i = 0;
            double items = 0;
            for (Map.Entry<Integer, SixtyDayPoint> entry : temp.entrySet()) {
                if (i == 0) {
                    i++;
                    continue;
                }
                SixtyDayPoint item = entry.getValue();
                if (item != null) {
                    points.add(item);
                    // Including baseValue in every comparison keeps it inside the scale once any
                    // point exists.
                    maxValue = Math.max(baseValue, Math.max(maxValue, item.value));

                    if (suspended || i != 1) {
                        if (suspended && i == temp.size() - 1) {
                            break;
                        }
                        items = addOrSubtract(items, item.value, 1);
                    }
                }

                i++;
            }
            // The divisor is fixed at 60, whatever the count, so a sum of 1200.00 gives 20.00. A
            // zero sum leaves avgValue at 0.
            if (items != 0) {
                avgValue = new BigDecimal(items / 60.0).setScale(2, RoundingMode.HALF_UP).doubleValue();
            }
        }

        // With no points, startTime and endTime keep their earlier text, and onDraw then draws
        // nothing.
        if (!points.isEmpty()) {
            startTime = AppUtils.formatDateMonthDay(points.get(0).date);
            endTime = AppUtils.formatDateMonthDay(points.get(points.size() - 1).date);
        }

        // Labels change at once; the chart changes on the next draw.
        refreshLabels();
        invalidate();
    }

    /**
     * Each operand is rounded to 2 places HALF_UP before adding (flag 1) or subtracting (any other
     * flag), and the result is rounded again, so 10.004 plus 0.004 gives 10.00 rather than 10.01.
     */
    public double addOrSubtract(double a, double b, int flag) {
        BigDecimal b1 = new BigDecimal(a).setScale(2, RoundingMode.HALF_UP);
        BigDecimal b2 = new BigDecimal(b).setScale(2, RoundingMode.HALF_UP);
        return (flag == 1 ? b1.add(b2).setScale(2, RoundingMode.HALF_UP) : b1.subtract(b2).setScale(2, RoundingMode.HALF_UP)).doubleValue();
    }

    /**
     * 计算 (current - pre) / close，current 或 close 为0时返回0
     */
    public static double calcRatio(double current, double pre, double close) {
        // A zero current or close yields 0, which also avoids dividing by a zero close. A zero pre
        // still gives a ratio.
        if (AppUtils.isZero(current) || AppUtils.isZero(close)) {
            return 0;
        }
        // Inputs are rounded to 2 places and the quotient is kept to 6, so current 130, pre 100
        // and close 900 give 30 / 900 = 0.033333.
        BigDecimal current1 = new BigDecimal(current).setScale(2, RoundingMode.HALF_UP);
        BigDecimal pre1 = new BigDecimal(pre).setScale(2, RoundingMode.HALF_UP);
        BigDecimal close1 = new BigDecimal(close).setScale(2, RoundingMode.HALF_UP);
        return current1.subtract(pre1).setScale(2, RoundingMode.HALF_UP).divide(close1, 6, RoundingMode.HALF_UP).doubleValue();
    }

    public void stopRefresh() {
        // Clearing loaded first turns any still-pending reset into a no-op; resetToIdle also
        // removes it and hides the crosshair. The points themselves are kept.
        loaded = false;
        resetToIdle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without points or while the content rectangle has no size.
        if (points.isEmpty()) {
            return;
        }
        if (renderer.getContentRect().isEmpty()) {
            return;
        }
        Rect aaRect = renderer.getContentRect();
        Rect xAxisRect = renderer.getXAxisRect();

        renderer.drawBorder(canvas, aaRect);

        // 画底部的刻度和标签
        canvas.save();
        // The origin moves to the content rectangle's bottom-left for the edge labels and to its
        // top-left for the bars and crosshair; each save/restore pair undoes the shift for the
        // calls after it.
        canvas.translate(aaRect.left, aaRect.bottom);
        renderer.drawEdgeLabels(canvas, xAxisRect, startTime, endTime);
        canvas.restore();

        // 画柱子内容
        canvas.save();
        canvas.translate(aaRect.left, aaRect.top);
        // When suspended, baseValue is passed to drawBars in place of 0.
        renderer.drawBars(canvas, aaRect, suspended ? baseValue : 0);
        canvas.restore();

        // 画Y标签
        renderer.drawAxisLabels(canvas);
        renderer.drawAverageLine(canvas);
        // The crosshair is drawn last, on top of the bars, labels and average line, and only in
        // interactive state.
        if (state == STATE_INTERACT) {
            // 画十字交叉线
            canvas.save();
            canvas.translate(aaRect.left, aaRect.top);
            renderer.drawCrossHair(canvas, aaRect, avgValue);
            canvas.restore();
        }
    }

    /**
     * Stops the parent from intercepting the rest of this gesture, so drags keep reaching this
     * view while the crosshair is shown.
     */
    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long click; longPressed makes onTouchEvent report the
        // following events as handled until the finger lifts.
        longPressed = true;
        disallowParentIntercept(true);
        setState(STATE_INTERACT);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Layout is skipped for a zero width or height, leaving the painter's earlier rectangles
        // in place.
        if (w > 0 && h > 0) {
            renderer.layoutRects(this);
        }
    }

    private boolean longPressed = false;
    /**
     * The single pointer whose position feeds the tracker, or -1 when no gesture is active.
     */
    private int pointerId = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        // Exactly one pointer drives the tracker: a new finger takes over on ACTION_POINTER_DOWN,
        // and if the tracked finger lifts, the other of indices 0 and 1 takes over.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A fresh touch hides any crosshair left from an earlier long press, and setState
                // cancels its pending reset.
                if (state == STATE_INTERACT) {
                    setState(STATE_IDLE);
                }

                int actionIndex = event.getActionIndex();
                pointerId = event.getPointerId(actionIndex);

                touchTracker.onTouch(event.getX(actionIndex), event.getY(actionIndex));
                longPressed = false;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                int actionIndex = event.getActionIndex();
                pointerId = event.getPointerId(actionIndex);
                touchTracker.onTouch(event.getX(actionIndex), event.getY(actionIndex));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(pointerId);
                if (index != -1) {
                    touchTracker.onTouch(event.getX(index), event.getY(index));
                } else {
                    Log.d(tag, "Invalid pointerId=" + pointerId + " in onTouchEvent()");
                    break;
                }
                break;
            }
            // ACTION_CANCEL skips the final position and goes straight to clearing the gesture.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                int index;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    index = event.findPointerIndex(pointerId);
                    if (index != -1) {
                        touchTracker.onTouch(event.getX(index), event.getY(index));
                    } else {
                        Log.d(tag, "Invalid pointerId=" + pointerId + " in onTouchEvent()");
                        break;
                    }
                }

                longPressed = false;
                pointerId = -1;

                // Keeps the crosshair up for 5000 ms after lifting; an ACTION_DOWN before then
                // returns to idle at once.
                if (state == STATE_INTERACT) {
                    postDelayed(resetRunnable, 5000);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int actionIndex = event.getActionIndex();
                if (pointerId == event.getPointerId(actionIndex)) {
                    // With two fingers down, index 0 lifting hands over to index 1, and the
                    // reverse.
                    int newPointerIndex = (actionIndex == 0 ? 1 : 0);
                    pointerId = event.getPointerId(newPointerIndex);
                    touchTracker.onTouch(event.getX(newPointerIndex), event.getY(newPointerIndex));
                }
                break;
            }
        }
        // Because of the short-circuit, super.onTouchEvent only runs while no long press is
        // active; it is what detects the long press, and afterwards events count as handled
        // without reaching it.
        handled |= longPressed || super.onTouchEvent(event);
        return handled;
    }

    public void setState(int newState) {
        // Setting the current state again does nothing; a real change cancels a pending reset and
        // redraws.
        if (state != newState) {
            removeCallbacks(resetRunnable);

            state = newState;
            invalidate();
        }
    }

    /**
     * 设置交易状态
     */
    public void setTradeStatus(int tradeStatus) {
        // Five status codes count as suspended and any other clears it; nothing is recomputed or
        // redrawn here.
        suspended = ((tradeStatus == 6) || (tradeStatus == 7) || (tradeStatus == 8) || (tradeStatus == 9) || (tradeStatus == 15));
    }

    public void setView(View view) {
        // The given view is searched, not this chart, so it must be the layout holding the three
        // labels; MarketCJEView passes itself.
        priceLabel = view.findViewById(IdRes.cje_sixty_day_value);
        amountLabel = view.findViewById(IdRes.cje_sixty_day_amount);
        averageLabel = view.findViewById(IdRes.cje_sixty_day_average);
    }
}
