/*
 * Draws a minute chart built from MarketVolume maps and shows the figures for one time point in
 * bound text views, with a long-press crosshair for inspecting points. setView binds the labels
 * and must run before setData. setData merges per-time values across all inputs, turns them into
 * running totals with a difference and a ratio against basePrice, picks the latest item, then
 * fills the header summary and the value axis range. MinuteChartRenderer pulls its series and
 * bounds back through the DataSource2 getters, while CrosshairTracker receives touch positions and
 * reports selection changes. The view switches between FOLLOW, which shows the latest item, and
 * IDLE, which shows the item under the crosshair and is scheduled to return to FOLLOW 5000 ms
 * after the finger lifts.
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

import chart.MinuteChartRenderer;

import model2.MarketVolume;

import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MarketCJEMinuteView extends View implements View.OnLongClickListener, CrosshairTracker.GraphCallback,
        CrosshairTracker.OnSelectionChangeListener, MinuteChartRenderer.DataSource2 {
    /**
     * IDLE is the crosshair mode entered by a long press; FOLLOW, the initial state, keeps the
     * labels on the latest item.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_FOLLOW = 2;

    private final String logTag;
    private int state = STATE_FOLLOW;
    /**
     * Set by setData and cleared by reset; restoreRunnable only switches back to FOLLOW while it
     * is true.
     */
    private boolean dataReady = false;

    private TextView headerPriceText;
    private TextView headerChangeText;
    private TextView headerPercentText;
    private TextView latestPriceText;
    private TextView averageText;
    private TextView changeText;
    private TextView percentText;

    /**
     * Merged items in ascending time order, each holding running totals; the renderer reads this
     * list and crosshair indexes select from it.
     */
    private List<MinuteItem> items = new ArrayList<>();
    /**
     * Per-time items built while merging in setData; after accumulation it holds the same objects
     * as items.
     */
    private Map<Integer, MinuteItem> itemsByTime = new HashMap<>();
    /**
     * Per-time sums of every input's volumes map, time 780 included; only updateSummary reads it.
     */
    private Map<Integer, Double> auxByTime = new HashMap<>();
    /**
     * Last time key read from an amounts map, or -1 when no input carried amounts; used to choose
     * selectedItem.
     */
    private int lastTime = -1;
    /**
     * Item shown in FOLLOW state; stays null when setData finds no items.
     */
    private MinuteItem selectedItem;
    /**
     * Ratio bounds for the renderer; once any item exists, setData clamps them so that zero lies
     * between them.
     */
    private double maxRatio;
    private double minRatio;
    /**
     * Top of the value axis, never below 1.0E12 after updateAxisRange.
     */
    private double axisMax;
    /**
     * Seeds axisMax; updateSummary sets it to averageValue, otherwise it stays at the lowest
     * double so it cannot raise the axis.
     */
    private double maxValue;
    private double averageValue;
    /**
     * Chooses the index windows in updateSummary; written by setTradeStatus.
     */
    public boolean inAuctionPhase;
    private MinuteChartRenderer chartRenderer;
    private CrosshairTracker crosshair;

    public MarketCJEMinuteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Connects the crosshair so it reports positions and selection changes back here, and hands
     * the crosshair and this data source to the renderer; the text views stay unbound until
     * setView.
     */
    public MarketCJEMinuteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        logTag = "MarketCJEMinuteView";
        setOnLongClickListener(this);
        crosshair = new CrosshairTracker(this);
        crosshair.setSelectionListener(this);
        chartRenderer = new MinuteChartRenderer(context, crosshair, this);
    }

    /**
     * Sums auxByTime in time order over two windows, each of size minus two entries, with the open
     * window one position earlier than the other. For five entries in auction phase, indices 1 to
     * 3 and 0 to 2 are summed; otherwise 2 to 4 and 1 to 3. Both sums are divided by 60 and
     * rounded to two decimals, then the header shows the first sum, its difference from the
     * second, and calcRatio of the two.
     */
    private void updateSummary() {
        if (!auxByTime.isEmpty()) {
            TreeMap<Integer, Double> sortedAux = new TreeMap<>(auxByTime);
            double sumAuction = 0.0D;
            double sumOpen = 0.0D;
            int i = 0;
            // The summed index windows depend on the trading phase
            for (Map.Entry<Integer, Double> entry : sortedAux.entrySet()) {
                Double value = entry.getValue();
                // In either phase, fewer than three entries leave both sums at zero.
                if (inAuctionPhase) {
                    if (i > 0 && i < sortedAux.size() - 1) {
                        sumAuction = addOrSubtract(sumAuction, value, 1);
                    }
                    if (i < sortedAux.size() - 2) {
                        sumOpen = addOrSubtract(sumOpen, value, 1);
                    }
                } else {
                    if (i > 1 && i < sortedAux.size()) {
                        sumAuction = addOrSubtract(sumAuction, value, 1);
                    }
                    if (i > 0 && i < sortedAux.size() - 1) {
                        sumOpen = addOrSubtract(sumOpen, value, 1);
                    }
                }
                i++;
            }

            // A zero sum leaves averageValue at the zero set by setData and maxValue at its
            // lowest-double start.
            if (sumAuction != 0.0D) {
                averageValue = new BigDecimal(sumAuction / 60.0D).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                maxValue = averageValue;
            }

            if (sumOpen != 0.0D) {
                sumOpen = new BigDecimal(sumOpen / 60.0D).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            }

            // With averageValue 10.50 and sumOpen 10.00, change is 0.50 and percent is 0.05; a
            // zero on either side makes percent 0.
            double change = addOrSubtract(averageValue, sumOpen, 0);
            double percent = calcRatio(averageValue, sumOpen, sumOpen);
            showSummary(averageValue, change, percent);
        } else {
            // Without volume data the header receives zeros.
            showSummary(0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Takes the largest of the selected item's running amount, basePrice and maxValue, floored at
     * 1.0E12, so a basePrice of 5 and amounts of 3.0E11 still give an axis of 1.0E12; then
     * requests a redraw.
     */
    private void updateAxisRange(double basePrice) {
        double latestAmount = 0.0D;
        if (selectedItem != null) {
            latestAmount = selectedItem.amount;
        }
        axisMax = Math.max(latestAmount, basePrice);
        axisMax = Math.max(maxValue, axisMax);
        if (axisMax < 1.0E12D) {
            axisMax = 1.0E12D;
        }
        invalidate();
    }

    /**
     * Rounds both operands to two decimals half-up before adding (type 1) or subtracting (any
     * other type). new BigDecimal(double) takes the exact binary value, so 1.25 stays 1.25 and
     * 2.375 becomes 2.38, giving 3.63 for a sum and -1.13 for a difference.
     */
    public double addOrSubtract(double num1, double num2, final int type) {
        BigDecimal first = new BigDecimal(num1).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal second = new BigDecimal(num2).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal result;
        if (type == 1) {
            result = first.add(second).setScale(2, BigDecimal.ROUND_HALF_UP);
        } else {
            result = first.subtract(second).setScale(2, BigDecimal.ROUND_HALF_UP);
        }

        return result.doubleValue();
    }

    /**
     * Rebuilds every series from scratch, so each call replaces earlier data rather than adding to
     * it. A null or empty list leaves no items and zeros in the header. The labels must already be
     * bound by setView.
     */
    public void setData(final List<MarketVolume> minuteVolumes, double basePrice) {
        dataReady = true;
        items.clear();
        itemsByTime.clear();
        auxByTime.clear();
        selectedItem = null;
        lastTime = -1;
        axisMax = 0.0D;
        // The ratio bounds start inverted so that the first item sets them.
        minRatio = Double.MAX_VALUE;
        maxRatio = -1.7976931348623157E308D;
        maxValue = -1.7976931348623157E308D;
        averageValue = 0.0D;

        if (minuteVolumes != null && !minuteVolumes.isEmpty()) {
            for (MarketVolume item : minuteVolumes) {
                if (item == null) {
                    continue;
                }
                // preVolumes feed refAmount, summed per time across all inputs; an item created
                // here keeps hasAmount false until an amounts entry for the same time arrives.
                if (item.preVolumes != null && !item.preVolumes.isEmpty()) {
                    Map<Integer, Double> aux1Map = new TreeMap<>(item.preVolumes);
                    for (Map.Entry<Integer, Double> entry : aux1Map.entrySet()) {
                        // Key 780 is dropped from preVolumes and amounts but kept in volumes.
                        if (entry.getKey() == 780) {
                            continue;
                        }

                        Map<Integer, MinuteItem> byTime = itemsByTime;
                        Integer time = entry.getKey();
                        Double value = entry.getValue();
                        MinuteItem minuteItem;

                        if (byTime.containsKey(time)) {
                            minuteItem = byTime.get(time);
                            if (minuteItem != null) {
                                minuteItem.refAmount = addOrSubtract(minuteItem.refAmount, value, 1);
                            }
                        } else {
                            minuteItem = new MinuteItem();
                            minuteItem.time = time;
                            minuteItem.refAmount = value;
                        }

                        itemsByTime.put(time, minuteItem);
                    }
                }

                // amounts feed amount and mark the item as having data. Each map is walked in
                // ascending order, so lastTime ends as the largest key other than 780 in the last
                // input that supplies one.
                if (item.amounts != null && !item.amounts.isEmpty()) {
                    Map<Integer, Double> aux2Map = new TreeMap<>(item.amounts);
                    for (Map.Entry<Integer, Double> entry : aux2Map.entrySet()) {
                        if (entry.getKey() == 780) {
                            continue;
                        }
                        Integer time = entry.getKey();
                        Double value = entry.getValue();
                        MinuteItem minuteItem;

                        if (itemsByTime.containsKey(time)) {
                            minuteItem = itemsByTime.get(time);
                            if (minuteItem != null) {
                                minuteItem.amount = addOrSubtract(minuteItem.amount, value, 1);
                                minuteItem.hasAmount = true;
                            }
                        } else {
                            minuteItem = new MinuteItem();
                            minuteItem.time = time;
                            minuteItem.amount = value;
                            minuteItem.hasAmount = true;
                        }

                        itemsByTime.put(time, minuteItem);
                        lastTime = time;
                    }
                }

                // volumes go only to auxByTime, summed per time.
                if (item.volumes != null && !item.volumes.isEmpty()) {
                    Map<Integer, Double> auxMap = new TreeMap<>(item.volumes);
                    for (Map.Entry<Integer, Double> entry : auxMap.entrySet()) {
                        Double value;
                        Integer time = entry.getKey();
                        value = entry.getValue();
                        if (auxByTime.containsKey(time)) {
                            Double prevValue = auxByTime.get(time);
                            if (prevValue != null) {
                                value = addOrSubtract(prevValue, value, 1);
                            }
                        }
                        auxByTime.put(time, value);
                    }
                }
            }
        }

        if (!itemsByTime.isEmpty()) {
            MinuteItem prevItem = null;
            TreeMap<Integer, MinuteItem> sortedItems = new TreeMap<>(itemsByTime);
            // Accumulate values over time and derive difference and ratio
            for (Map.Entry<Integer, MinuteItem> entry : sortedItems.entrySet()) {
                MinuteItem value = entry.getValue();
                if (value == null) {
                    continue;
                }

                // prevItem already holds running totals, so per-minute amounts 2, 3, 1 become 2,
                // 5, 6; items without amounts still carry the totals forward but get diff and
                // ratio 0.
                if (prevItem != null) {
                    value.amount = addOrSubtract(value.amount, prevItem.amount, 1);
                    value.refAmount = addOrSubtract(value.refAmount, prevItem.refAmount, 1);
                }
                // diff is amount minus refAmount and ratio is diff over basePrice, so a diff of
                // 1.50 with a basePrice of 30 gives 0.05.
                value.diff = value.hasAmount
                        ? addOrSubtract(value.amount, value.refAmount, 0)
                        : 0.0D;
                value.ratio = value.hasAmount
                        ? diffRatio(value.diff, basePrice)
                        : 0.0D;
                itemsByTime.put(entry.getKey(), value);

                // Clamping against 0 keeps zero inside the ratio range; items without amounts
                // contribute only that zero.
                if (value.hasAmount) {
                    maxRatio = Math.max(Math.max(maxRatio, value.ratio), 0.0D);
                    minRatio = Math.min(Math.min(minRatio, value.ratio), 0.0D);
                } else {
                    maxRatio = Math.max(maxRatio, 0.0D);
                    minRatio = Math.min(minRatio, 0.0D);
                }

                items.add(value);
                prevItem = value;
            }

            // When no input had amounts, an empty item is selected, so the amount, change and
            // percent labels show dashes.
            if (lastTime == -1) {
                selectedItem = new MinuteItem();
            } else {
                selectedItem = itemsByTime.get(lastTime);
            }
        }

        // In IDLE the crosshair owns the labels, so only FOLLOW shows the new latest item.
        if (selectedItem != null && state == STATE_FOLLOW) {
            showItem(selectedItem);
        }

        updateSummary();
        updateAxisRange(basePrice);
    }

    /**
     * Nothing is drawn before data arrives or before onSizeChanged gives the renderer a non-empty
     * chart rect. Time labels are drawn with the origin at the chart's bottom-left, price lines
     * and the cross line with it at the top-left, and the rest in view coordinates.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }

        if (chartRenderer.getChartRect().isEmpty()) {
            return;
        }

        Rect chartRect = chartRenderer.getChartRect();
        Rect bottomRect = chartRenderer.getBottomRect();

        canvas.save();
        canvas.translate(chartRect.left, chartRect.bottom);
        chartRenderer.drawTimeLabels(canvas, bottomRect);
        canvas.restore();

        canvas.save();
        canvas.translate(chartRect.left, chartRect.top);
        chartRenderer.drawPriceLines(canvas, chartRect);
        canvas.restore();

        chartRenderer.drawUnitLabel(canvas, chartRect);
        // Y-axis labels appear only when the earliest item has amounts.
        if (items.get(0) != null && items.get(0).hasAmount) {
            chartRenderer.drawYAxisLabels(canvas, chartRect);
        }

        chartRenderer.drawLimitLines(canvas, chartRect, axisMax, averageValue);
        chartRenderer.drawAxisLines(canvas, chartRect);

        // The cross line is drawn only in IDLE.
        if (state == STATE_IDLE) {
            canvas.save();
            canvas.translate(chartRect.left, chartRect.top);
            chartRenderer.drawCrossLine(canvas, chartRect);
            canvas.restore();
        }
    }

    /**
     * True from a long press until the gesture ends or a new one starts; while it is true,
     * onTouchEvent consumes every event.
     */
    private boolean longPressing = false;

    /**
     * A long press enters IDLE. The parent stops intercepting so that moves reach the crosshair,
     * and the labels switch to the item under the touch; returning true consumes the long click.
     */
    @Override
    public boolean onLongClick(View v) {
        longPressing = true;
        disallowParentIntercept(true);
        setState(STATE_IDLE);
        selectLatestItem();
        return true;
    }

    /**
     * The chart always has 240 equal slots whatever the data size, so a width of 480 gives slots
     * of 2 pixels.
     */
    @Override
    public float getItemWidth(float width) {
        return width / 240.0F;
    }

    @Override
    public int getTotalNum() {
        return 240;
    }

    @Override
    public int getDataSize() {
        return items.size();
    }

    /**
     * The renderer's price range is the ratio range computed in setData.
     */
    @Override
    public double getMinPrice() {
        return minRatio;
    }

    @Override
    public double getMaxPrice() {
        return maxRatio;
    }

    /**
     * The volume range is axisMax from updateAxisRange.
     */
    @Override
    public double getMaxVolume() {
        return axisMax;
    }

    @Override
    public List<MinuteItem> getMinuteItems() {
        return items;
    }

    @Override
    public Rect getGraphRect() {
        return chartRenderer.getChartRect();
    }

    /**
     * Renderer bounds are recomputed only for a non-zero size, so an empty layout keeps the
     * previous chart rect.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (width > 0 && height > 0) {
            chartRenderer.updateBounds(this);
        }
    }

    /**
     * Pointer whose coordinates drive the crosshair, or -1 when no gesture is active.
     */
    private int activePointerId = -1;

    /**
     * Feeds the coordinates of one tracked pointer to the crosshair; a move or lift whose pointer
     * id cannot be found is logged and skipped.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    Log.d(logTag, "Invalid pointerId=" + activePointerId + " in onTouchEvent()");
                    break;
                }
                crosshair.onTouch(event.getX(pointerIndex), event.getY(pointerIndex));
                break;
            }
            // A lift passes the final position, then shares the cancel handling below.
            case MotionEvent.ACTION_UP: {
                final int pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    Log.d(logTag, "Invalid pointerId=" + activePointerId + " in onTouchEvent()");
                    break;
                }
                crosshair.onTouch(event.getX(pointerIndex), event.getY(pointerIndex));
            }
            // fall through
            case MotionEvent.ACTION_CANCEL: {
                longPressing = false;
                activePointerId = -1;
                // Ending a touch in IDLE schedules restoreRunnable 5000 ms later; a new touch
                // cancels it through setState.
                if (state == STATE_IDLE) {
                    postDelayed(restoreRunnable, 5000);
                }
                break;
            }
            // A second finger takes over tracking.
            case MotionEvent.ACTION_POINTER_DOWN: {
                activePointerId = event.getPointerId(actionIndex);
                crosshair.onTouch(event.getX(actionIndex), event.getY(actionIndex));
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Hand tracking over to the remaining pointer
                if (activePointerId == event.getPointerId(actionIndex)) {
                    // The other of the first two indices takes over, so a tracked pointer lifted
                    // at index 2 or higher hands over to index 0.
                    int newIndex = actionIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    crosshair.onTouch(event.getX(newIndex), event.getY(newIndex));
                }
                break;
            }
            // A new gesture leaves IDLE, so the labels return to the latest item until another
            // long press.
            case MotionEvent.ACTION_DOWN: {
                if (state == STATE_IDLE) {
                    setState(STATE_FOLLOW);
                }

                activePointerId = event.getPointerId(actionIndex);
                crosshair.onTouch(event.getX(actionIndex), event.getY(actionIndex));
                longPressing = false;
            }
        }

        // While a long press is active, every event is consumed here; otherwise the base View
        // handles the event, which is where long clicks are detected.
        return longPressing || super.onTouchEvent(event);
    }

    /**
     * The change text gets its plus prefix from the sign of percent, not of change, and all three
     * header texts are colored by percent.
     */
    public void showSummary(double value, double change, double percent) {
        if (MathUtils.isInvalid(value)) {
            headerPriceText.setText("--");
        } else {
            headerPriceText.setText(NumberFormatter.formatPrice(value));
        }

        if (MathUtils.isInvalid(change)) {
            headerChangeText.setText("--");
        } else {
            headerChangeText.setText(sign(percent) + NumberFormatter.formatPrice(change));
        }

        headerPercentText.setText(NumberFormatter.formatPercent(percent, true));
        headerPriceText.setTextColor(QuoteStyles.getColorByValue(getContext(), percent));
        headerChangeText.setTextColor(QuoteStyles.getColorByValue(getContext(), percent));
        headerPercentText.setTextColor(QuoteStyles.getColorByValue(getContext(), percent));
    }

    /**
     * Does nothing when the view has no parent.
     */
    private void disallowParentIntercept(boolean disallowIntercept) {
        final ViewParent viewParent = getParent();

        if (viewParent != null) {
            viewParent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * Clearing dataReady first keeps a later restoreRunnable from changing state; resetToLatest
     * then returns to FOLLOW.
     */
    public void reset() {
        dataReady = false;
        resetToLatest();
    }

    /**
     * Fills the row labels from one item; amount, change and percent show dashes when hasAmount is
     * false, and colors follow ratio.
     */
    public void showItem(final MinuteItem minuteItem) {
        if (minuteItem.hasAmount) {
            latestPriceText.setText(NumberFormatter.formatPrice(minuteItem.amount));
        } else {
            latestPriceText.setText("--");
        }

        if (MathUtils.isInvalid(minuteItem.refAmount)) {
            averageText.setText("--");
        } else {
            averageText.setText(NumberFormatter.formatPrice(minuteItem.refAmount));
        }

        if (minuteItem.hasAmount) {
            changeText.setText(sign(minuteItem.ratio) + NumberFormatter.formatPrice(minuteItem.diff));
        } else {
            changeText.setText("--");
        }

        if (minuteItem.hasAmount) {
            percentText.setText(NumberFormatter.formatPercent(minuteItem.ratio, true));
        } else {
            percentText.setText("--");
        }

        latestPriceText.setTextColor(QuoteStyles.getColorByValue(getContext(), minuteItem.ratio));
        percentText.setTextColor(QuoteStyles.getColorByValue(getContext(), minuteItem.ratio));
        changeText.setTextColor(QuoteStyles.getColorByValue(getContext(), minuteItem.ratio));
    }

    /**
     * Status codes 6 to 9 and 15 select the auction-phase windows; only updateSummary reads the
     * flag, so a change takes effect on the next setData.
     */
    public void setTradeStatus(int status) {
        inAuctionPhase = status == 6 || status == 7 || status == 8 || status == 9 || status == 15;
    }

    /**
     * Binds the four row labels and the three header labels from the given container; it must run
     * before setData or any touch that updates labels.
     */
    public void setView(View view) {
        latestPriceText = view.findViewById(IdRes.itemAmount);
        changeText = view.findViewById(IdRes.itemDiff);
        percentText = view.findViewById(IdRes.itemRatio);
        averageText = view.findViewById(IdRes.itemRefAmount);

        headerPriceText = view.findViewById(IdRes.summaryAverage);
        headerChangeText = view.findViewById(IdRes.summaryDiff);
        headerPercentText = view.findViewById(IdRes.summaryRatio);
    }

    /**
     * Adds a plus only for values above zero beyond the epsilon; zero and negative values get no
     * prefix.
     */
    private String sign(double value) {
        return AppUtils.compareWithEpsilon(value, 0.0d) > 0 ? "+" : "";
    }

    /**
     * Computes (factor minus offset) over denominator, with inputs rounded to two decimals and the
     * result to six; any zero input gives 0. For 105, 100 and 100 the result is 0.05.
     */
    public static double calcRatio(double factor, double offset, double denominator) {
        if (AppUtils.isZero(factor) || AppUtils.isZero(offset) || AppUtils.isZero(denominator)) {
            return 0.0d;
        }
        BigDecimal currentBd = new BigDecimal(factor).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal openBd = new BigDecimal(offset).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal yaClosingBd = new BigDecimal(denominator).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal diff = currentBd.subtract(openBd).setScale(2, BigDecimal.ROUND_HALF_UP);
        return diff.divide(yaClosingBd, 6, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Returns diff / denominator to six decimals, with inputs at two decimals, or 0 for a zero
     * divisor.
     */
    private static double diffRatio(double diff, double denominator) {
        // The divisor is rounded before the zero check, so a basePrice of 0.004 becomes 0.00 and
        // yields 0.
        BigDecimal divisor = new BigDecimal(denominator).setScale(2, BigDecimal.ROUND_HALF_UP);
        if (divisor.signum() == 0) {
            return 0.0d;
        }
        BigDecimal diffBd = new BigDecimal(diff).setScale(2, BigDecimal.ROUND_HALF_UP);
        return diffBd.divide(divisor, 6, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Shows the item at the crosshair index. A touch left of the view origin maps to index 0, and
     * an index outside items leaves the labels unchanged.
     */
    private void selectLatestItem() {
        int index = crosshair.getSelectedIndex();

        if (crosshair.getTouchPoint().x < 0) {
            index = 0;
        }

        if (index >= 0 && index < items.size()) {
            MinuteItem indexItem = items.get(index);

            if (indexItem == null) {
                MinuteItem emptyItem = new MinuteItem();
                showItem(emptyItem);
            } else {
                showItem(indexItem);
            }
        }

    }

    /**
     * In IDLE the labels follow the crosshair and the cross line is redrawn; in FOLLOW they stay
     * on the latest item, or on an empty item when there is none.
     */
    @Override
    public void onSelectionChanged(int from, int to) {
        if (state == STATE_IDLE) {
            selectLatestItem();
            invalidate();
        } else if (selectedItem != null) {
            showItem(selectedItem);
        } else {
            MinuteItem emptyItem = new MinuteItem();
            showItem(emptyItem);
        }
    }

    /**
     * Setting the current state does nothing. A real change cancels a pending restore and redraws
     * so that the cross line appears or disappears, and entering FOLLOW shows the latest item.
     */
    public void setState(int newState) {
        if (state != newState) {
            removeCallbacks(restoreRunnable);

            this.state = newState;
            invalidate();

            if (selectedItem != null && state == STATE_FOLLOW) {
                showItem(selectedItem);
            }
        }
    }

    /**
     * Unlike setState, it cancels the pending restore even when the view is already in FOLLOW.
     */
    private void resetToLatest() {
        removeCallbacks(restoreRunnable);

        if (state != STATE_FOLLOW) {
            state = STATE_FOLLOW;
            invalidate();

            if (selectedItem != null) {
                showItem(selectedItem);
            }
        }
    }

    /**
     * Posted when a touch ends in IDLE; it returns to FOLLOW only while data is loaded.
     */
    private final Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            if (dataReady) {
                setState(STATE_FOLLOW);
            }
        }
    };

    /**
     * One time point after setData: amount and refAmount are running totals, diff is their
     * difference, and ratio is diff over basePrice; hasAmount marks that an amounts entry existed
     * for this time.
     */
    public static class MinuteItem {
        public int time;
        public double amount;
        public double refAmount;
        public double diff;
        public double ratio;
        public boolean hasAmount;
    }
}
