/*
 * Draws a bar chart of GameState records, looking up each record by the integer key held at each
 * slot of data. setSegments fills data with each Metrics rank, and hasSameCount fills barMap with
 * GameStates keyed by level. Both end by calling reset, which recomputes minValue and maxValue
 * over the visible window. Drawing maps a value v to y = (maxValue - v) * scaleY. onDrawBase draws
 * the grid and then the bars, and onDrawContent draws the info row for the item found at the given
 * width and the top and bottom axis labels. Nothing is drawn for a slot until both data and barMap
 * hold a matching key with a non-null combat.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.GameState;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.List;

public class CandleChart extends BaseChart<Integer> {

    /**
     * Maps the integer stored in data to its GameState. It is rebuilt in hasSameCount with level
     * as the key, so if two states share a level, the one put last wins.
     */
    private final SparseArray<GameState> barMap = new SparseArray<>();
    /**
     * A single RectF reused for every bar rectangle, so drawing allocates nothing per slot.
     */
    private RectF barRect = new RectF();

    /**
     * These initializers run after the BaseChart constructor returns, so the inherited context is
     * already set when the colors are resolved. Each color is read once per chart instance.
     */
    private int pointColor = context.getResources().getColor(com.velrodor.sdk.marketui.MarketUiResourceIds.pointColor);
    private int barColor = context.getResources().getColor(com.velrodor.sdk.marketui.MarketUiResourceIds.barColor);
    private int upBarColor = context.getResources().getColor(com.velrodor.sdk.marketui.MarketUiResourceIds.upBarColor);
    private int downBarColor = context.getResources().getColor(com.velrodor.sdk.marketui.MarketUiResourceIds.downBarColor);
    private int lineUpColor = context.getResources().getColor(com.velrodor.sdk.marketui.MarketUiResourceIds.lineUpColor);
    private int lineDownColor = context.getResources().getColor(com.velrodor.sdk.marketui.MarketUiResourceIds.lineDownColor);
    private int circleColorA = context.getResources().getColor(com.velrodor.sdk.marketui.MarketUiResourceIds.circleColorA);
    private int circleColorB = context.getResources().getColor(com.velrodor.sdk.marketui.MarketUiResourceIds.circleColorB);

    /**
     * Five rise/fall pairs, A to E, shade the five stacked rectangles in drawCandles; the sign of
     * the change in value8 picks rise or fall.
     */
    private int riseColorA = context.getResources().getColor(com.velrodor.sdk.marketui.MarketUiResourceIds.riseColorA);
    private int fallColorA = context.getResources().getColor(com.velrodor.sdk.marketui.MarketUiResourceIds.fallColorA);

    private int riseColorB = context.getResources().getColor(com.velrodor.sdk.marketui.MarketUiResourceIds.riseColorB);
    private int fallColorB = context.getResources().getColor(com.velrodor.sdk.marketui.MarketUiResourceIds.fallColorB);

    private int riseColorC = context.getResources().getColor(com.velrodor.sdk.marketui.MarketUiResourceIds.riseColorC);
    private int fallColorC = context.getResources().getColor(com.velrodor.sdk.marketui.MarketUiResourceIds.fallColorC);

    private int riseColorD = context.getResources().getColor(com.velrodor.sdk.marketui.MarketUiResourceIds.riseColorD);
    private int fallColorD = context.getResources().getColor(com.velrodor.sdk.marketui.MarketUiResourceIds.fallColorD);

    private int riseColorE = context.getResources().getColor(com.velrodor.sdk.marketui.MarketUiResourceIds.riseColorE);
    private int fallColorE = context.getResources().getColor(com.velrodor.sdk.marketui.MarketUiResourceIds.fallColorE);

    public CandleChart(Context context, ChartRenderer2.ChartCallback callback, int segType) {
        super(context, callback, segType, 0);
    }

    /**
     * Uses findItemAt to pick the data key for the given width and looks up its GameState. A
     * missing key, state or combat yields "--" in the first four entries. The fourth entry shows
     * value4 under the up label when value4 is positive, otherwise value5 under the down label.
     * The last two entries are null unless value6 or value7 is positive.
     */
    private void drawInfoTexts(Canvas canvas, Paint paint, int width) {
        Integer time = findItemAt(data, width);
        GameState gameState = time != null ? barMap.get(time) : null;
        String[] texts = new String[]{
                context.getString(MarketUiStrings.lowLabel, gameState != null && gameState.combat != null ? NumberFormatter.format(gameState.combat.value1, settings.getPrecise()) : "--"),
                context.getString(MarketUiStrings.highLabel, gameState != null && gameState.combat != null ? NumberFormatter.format(gameState.combat.value2, settings.getPrecise()) : "--"),
                context.getString(MarketUiStrings.barPriceLabel, gameState != null && gameState.combat != null ? NumberFormatter.format(gameState.combat.value3, settings.getPrecise()) : "--"),
                gameState != null && gameState.combat != null ?
                        (gameState.combat.value4 > 0 ?
                                context.getString(MarketUiStrings.upPriceLabel, NumberFormatter.format(gameState.combat.value4, settings.getPrecise())) :
                                context.getString(MarketUiStrings.downPriceLabel, NumberFormatter.format(gameState.combat.value5, settings.getPrecise()))) :
                        context.getString(MarketUiStrings.upPriceLabel, "--"),
                gameState != null && gameState.combat != null && gameState.combat.value6 > 0 ?
                        context.getString(MarketUiStrings.circlePriceALabel, NumberFormatter.format(gameState.combat.value6, settings.getPrecise())) :
                        null,
                gameState != null && gameState.combat != null && gameState.combat.value7 > 0 ?
                        context.getString(MarketUiStrings.circlePriceBLabel, NumberFormatter.format(gameState.combat.value7, settings.getPrecise())) :
                        null
        };

        // One color per text entry keeps the two arrays the same length; every entry gets the same
        // info-text color.
        int[] colors = new int[texts.length];
        for (int k = 0; k < colors.length; k++) {
            colors[k] = ChartColors.getInfoTextColor(context);
        }
        super.drawTextRow(canvas, paint, texts, colors);
    }

    /**
     * For each visible index, the slot starts at x = (i - startIndex) * candleWidth and its center
     * is half a slot further. For example, with maxValue 110, v 100 and scaleY 2, the value is
     * drawn at y = 20, so larger values sit higher. Slots with no state are skipped, but they
     * still take up their width.
     */
    private void drawCandles(Canvas canvas, Paint linePaint, float candleWidth, double scaleY) {
        // The zoom value is used as a horizontal inset: the stacked rectangles run from startX +
        // lineWidth/2 to startX + candleWidth - lineWidth/2.
        float lineWidth = getZoom();
        float candleWidth0 = candleWidth / 2;
        linePaint.setStrokeWidth(2.f); // TODO: rid of hard code

        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            Integer time = data.get(i);
            GameState gameState = time != null ? barMap.get(time) : null;
            if (gameState == null || gameState.combat == null) {
                continue;
            }

            float startX = (i - startIndex) * candleWidth;
            float highY = (float)((maxValue - gameState.combat.value2) * scaleY);
            float lowY = (float)((maxValue - gameState.combat.value1) * scaleY);
            linePaint.setColor(pointColor);
            // value2 and value1 are marked as points at the slot center, with value2 at highY and
            // value1 at lowY.
            canvas.drawPoint(startX + candleWidth0, highY, linePaint);
            canvas.drawPoint(startX + candleWidth0, lowY, linePaint);

            if (gameState.combat.value3 > 0) {
                float circleY = (float) ((maxValue - gameState.combat.value3) * scaleY);
                // The bar is 10 px tall, starting at the value's y. It spans from the previous
                // slot's center to this slot's right edge. On the first visible slot it starts at
                // its own center instead, so it does not reach left of x = 0. For example, with
                // candleWidth 20 and the fourth visible slot, startX is 60 and the bar spans
                // 50..80.
                barRect.set(i == startIndex ? startX + candleWidth0 : startX + candleWidth0 - candleWidth, circleY, startX + candleWidth, circleY + 10);
                linePaint.setColor(barColor);
                canvas.drawRect(barRect, linePaint);
            }

            // Only drawn when both this state and the previous one have a positive value4, so a
            // lone positive value draws nothing. The i > 0 check keeps data.get(i - 1) in range.
            if (i > 0) {
                GameState gameStatePre = data.get(i - 1) != null ? barMap.get(data.get(i - 1)) : null;
                if (gameStatePre != null && gameStatePre.combat != null && gameState.combat.value4 > 0 && gameStatePre.combat.value4 > 0) {
                    float upBarY = (float) ((maxValue - gameState.combat.value4) * scaleY);
                    barRect.set(i == startIndex ? startX + candleWidth0 : startX + candleWidth0 - candleWidth, upBarY, startX + candleWidth, upBarY + 10);
                    linePaint.setColor(upBarColor);
                    canvas.drawRect(barRect, linePaint);
                }
            }

            if (i > 0) {
                GameState gameStatePre = data.get(i - 1) != null ? barMap.get(data.get(i - 1)) : null;
                if (gameStatePre != null && gameStatePre.combat != null && gameState.combat.value5 > 0 && gameStatePre.combat.value5 > 0) {
                    float downBarY = (float) ((maxValue - gameState.combat.value5) * scaleY);
                    barRect.set(i == startIndex ? startX + candleWidth0 : startX + candleWidth0 - candleWidth, downBarY, startX + candleWidth, downBarY + 10);
                    linePaint.setColor(downBarColor);
                    canvas.drawRect(barRect, linePaint);
                }
            }

            // The threshold is on the absolute index, not on the position in the window. The
            // vertical segment from value9 to value10 uses lineUpColor when value9 is larger.
            if (i >= 2) {
                float lineUp = (float)((maxValue - gameState.combat.value9) * scaleY);
                float lineDown = (float)((maxValue - gameState.combat.value10) * scaleY);
                linePaint.setColor(gameState.combat.value9 > gameState.combat.value10 ? lineUpColor : lineDownColor);
                canvas.drawLine(startX + candleWidth0, lineUp, startX + candleWidth0, lineDown, linePaint);

                if (gameState.combat.value6 > 0) {
                    float circleA = (float) ((maxValue - gameState.combat.value6) * scaleY);
                    linePaint.setColor(circleColorA);
                    canvas.drawCircle(startX + candleWidth0, circleA, 5, linePaint);
                }

                if (gameState.combat.value7 > 0) {
                    float circleB = (float) ((maxValue - gameState.combat.value7) * scaleY);
                    linePaint.setColor(circleColorB);
                    canvas.drawCircle(startX + candleWidth0, circleB, 5, linePaint);
                }
            }

            // last is the change in value8 from the previous state, or value8 itself if that state
            // is missing. Five rectangles run from value8 back toward value8 - f * last for f =
            // 1.0, 0.8, 0.6, 0.4 and 0.2. Each is drawn over the last, giving shaded bands from A
            // at the far end to E next to value8. For example, going from 100 to 110 gives last =
            // 10 and ends at 100, 102, 104, 106 and 108. If last is 0, the fall colors are used.
            if (i >= 3) {
                GameState gameStatePre = data.get(i - 1) != null ? barMap.get(data.get(i - 1)) : null;
                double last = gameState.combat.value8 - (gameStatePre != null && gameStatePre.combat != null ? gameStatePre.combat.value8 : 0);
                float bar0 = (float)((maxValue - gameState.combat.value8) * scaleY);
                float bar1 = (float)((maxValue - (gameState.combat.value8 - 1.0 * last)) * scaleY);
                float bar2 = (float)((maxValue - (gameState.combat.value8 - 0.8 * last)) * scaleY);
                float bar3 = (float)((maxValue - (gameState.combat.value8 - 0.6 * last)) * scaleY);
                float bar4 = (float)((maxValue - (gameState.combat.value8 - 0.4 * last)) * scaleY);
                float bar5 = (float)((maxValue - (gameState.combat.value8 - 0.2 * last)) * scaleY);
                linePaint.setColor(last > 0 ? riseColorA : fallColorA);
                canvas.drawRect(startX + (lineWidth/2), bar0, startX + candleWidth - (lineWidth/2), bar1, linePaint);
                linePaint.setColor(last > 0 ? riseColorB : fallColorB);
                canvas.drawRect(startX + (lineWidth/2), bar0, startX + candleWidth - (lineWidth/2), bar2, linePaint);
                linePaint.setColor(last > 0 ? riseColorC : fallColorC);
                canvas.drawRect(startX + (lineWidth/2), bar0, startX + candleWidth - (lineWidth/2), bar3, linePaint);
                linePaint.setColor(last > 0 ? riseColorD : fallColorD);
                canvas.drawRect(startX + (lineWidth/2), bar0, startX + candleWidth - (lineWidth/2), bar4, linePaint);
                linePaint.setColor(last > 0 ? riseColorE : fallColorE);
                canvas.drawRect(startX + (lineWidth/2), bar0, startX + candleWidth - (lineWidth/2), bar5, linePaint);
            }
        }
    }

    /**
     * Splits the width into three equal columns and draws only the two inner dividers; i = 0 and i
     * = 3 are the edges and are skipped. For example, a width of 300 gives lines at x = 100 and x
     * = 200.
     */
    private void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        float sw = width / 3f;

        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(1f); // TODO: rid of hard code
        for (int i = 0; i < 4; i++) {
            float x = sw * i;
            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0, x, height, paint);
            }
        }
    }

    /**
     * Draws maxValue at the top left and minValue at the bottom left. The height of "0" is
     * measured so the top baseline sits at glyph height plus padding, which keeps the digits
     * inside the top edge. The shared DrawCache.tempRect is overwritten by this measurement.
     */
    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        final Rect bound = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, bound);
        int padding = ResourceCache.getPixelSize18(context);
        canvas.drawText(NumberFormatter.format(maxValue, settings.getPrecise()), padding, bound.height() + padding, paint);
        canvas.drawText(NumberFormatter.format(minValue, settings.getPrecise()), padding, height - padding, paint);
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        // Inverts the drawing map linearly, so y = 0 gives maxValue and y = height gives minValue.
        // For example, with max 110, min 90, height 200 and y 50: 110 - 50 * 20 / 200 = 105.
        double value = maxValue - y * (maxValue - minValue) / height;
        return NumberFormatter.format(value, settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        return 4029;
    }

    @Override
    public void reset() {
        // Returns early and leaves the previous bounds untouched until both data and barMap hold
        // entries.
        if (data.isEmpty() || barMap.size() == 0) {
            return;
        }

        // Both bounds start at 0, so the computed range always includes 0.
        minValue = maxValue = 0;
        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            Integer time = data.get(i);
            GameState gameState = time != null ? barMap.get(time) : null;
            if (gameState == null || gameState.combat == null) {
                continue;
            }

            // The upper bound takes value2 and the lower bound takes value1, and both also take
            // value3, value4, value5, value9 and value10.
            maxValue = MathUtils.max(maxValue, gameState.combat.value2, gameState.combat.value3, gameState.combat.value4, gameState.combat.value5, gameState.combat.value9, gameState.combat.value10);
            minValue = MathUtils.min(minValue, gameState.combat.value1, gameState.combat.value3, gameState.combat.value4, gameState.combat.value5, gameState.combat.value9, gameState.combat.value10);
            // Also widens the range by the previous record's value8, which is what the stacked
            // rectangles use as their reference.
            if (i > 0) {
                GameState gameStatePre = data.get(i - 1) != null ? barMap.get(data.get(i - 1)) : null;
                if (gameStatePre != null && gameStatePre.combat != null) {
                    if (gameStatePre.combat.value8 < gameState.combat.value8) {
                        maxValue = Math.max(maxValue, gameStatePre.combat.value8);
                        minValue = Math.min(minValue, gameStatePre.combat.value8);
                    } else {
                        maxValue = Math.max(maxValue, gameStatePre.combat.value8);
                        minValue = Math.min(minValue, gameStatePre.combat.value8);
                    }
                }
            }
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawInfoTexts(canvas, paint, width);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float candleWidth = getSpacing(width);
        double scaleY = getScale(height);
        // The grid is drawn first so the bars paint over it.
        drawGrid(canvas, paint, width, height);
        drawCandles(canvas, paint, candleWidth, scaleY);
    }

    @Override
    public boolean hasSameCount(int index, List<GameState> gameStates) {
        // If the base check fails, barMap keeps its old contents and false is returned without a
        // reset.
        boolean hasData = super.hasSameCount(index, gameStates);
        if (!hasData) {
            return false;
        }

        // Cleared first so that keys from an earlier list do not remain once the new list is
        // loaded.
        barMap.clear();
        for (GameState gameState : gameStates) {
            barMap.put(gameState.level, gameState);
        }

        reset();
        return true;
    }

    @Override
    public void setSegments(List<Metrics> segments) {
        super.setSegments(segments);
        // A null list leaves data as it was; the superclass has still received the call.
        if (segments == null) {
            return;
        }

        // Rebuilds data with one rank per segment, in list order.
        data.clear();
        for (Metrics segment : segments) {
            data.add(segment.rank);
        }
        trimRecords(5);
        reset();
    }
}
