/*
 * Draws an indicator panel for the visible window: each Metrics entry's rank selects a GameState,
 * whose value1, value2 and value3 are drawn as three coloured polylines and whose value4 or value5
 * is drawn as a rise- or fall-coloured bar from zero. setSegments replaces the data and
 * hasSameCount replaces the state map, and both end by calling reset, which recomputes maxValue
 * and minValue over the visible window. The drawing methods and formatAxisLabel all read those
 * bounds, so reset must run after any change to data, states or the window before the next draw.
 * onDrawBase draws the grid, bars and lines; onDrawContent draws the legend and the top and bottom
 * value labels.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.MarketColors;
import app.compat.ResourceUtils;
import java.util.List;
import model2.GameState;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

public class TrendChart extends BaseChart<Metrics> {

  /**
   * Filled under GameState.level but read with Metrics.rank; a state with an already stored level
   * replaces the earlier one.
   */
  private final SparseArray<GameState> indicatorMap = new SparseArray<>();

  /**
   * Reused for every bar in drawLines, so drawing allocates no rectangles.
   */
  private RectF barRect = new RectF();
  private int colorTrend;
  private int colorOverSell;
  private int colorBottom ;

  /**
   * Previous line end points of the three series, carried between loop passes in drawLines; in
   * each call they are set at the first drawn entry before any line reads them.
   */
  private PointF lastK = new PointF();
  private PointF lastD = new PointF();
  private PointF lastJ = new PointF();


  public TrendChart(Context context, ChartRenderer2.ChartCallback chartCallback, int maxWindowSize) {
      super(context, chartCallback, maxWindowSize, 0L);
      colorOverSell = ResourceUtils.getColor(context, MarketColors.overSellColor);
      colorTrend = ResourceUtils.getColor(context, MarketColors.trendColor);
      colorBottom = ResourceUtils.getColor(context, MarketColors.bottomColor);
  }

  @Override
  public int getItemCount() {
    return 4023;
  }

  @Override
  public void reset() {
    // With no data the bounds keep their previous values.
    if (data.isEmpty()) {
      return;
    }

    int start = getDisplayStartIndex();
    int end = getDisplayEndIndex();

    // Opposite extremes, so the first value found replaces them; if no visible entry has a state
    // with runes they survive and are turned into 0 below.
    maxValue = -Double.MAX_VALUE;
    minValue = Double.MAX_VALUE;

    for (int i = start; i < end; i++) {
      Metrics segment = data.get(i);
      if (segment != null) {
          GameState state = indicatorMap.get(segment.rank);
          if (state != null && state.runes != null) {
              // All five rune values take part, so the bars (value4, value5) and the lines (value1
              // to value3) fit in one range.
              maxValue = MathUtils.maxOfFive(maxValue, state.runes.value1, state.runes.value2, state.runes.value4,state.runes.value5, state.runes.value3);
              minValue = MathUtils.minOfArray(minValue, new double[]{state.runes.value1, state.runes.value2, state.runes.value4,state.runes.value5, state.runes.value3});
          }

      }
    }

    if (MathUtils.isEqual(maxValue, -Double.MAX_VALUE)) {
      maxValue = 0;
    }

    if (MathUtils.isEqual(minValue, Double.MAX_VALUE)) {
        minValue = 0;
    }


    // maxValue、minValue处加边距
    double maxPadding = (maxValue - minValue) * 0.08d;
    // The padding is 8% of the range, at least 0.01, and is cast to float before being added to
    // both ends. For example, max 100 and min 20 give 6.4, so the bounds become 106.4 and 13.6. An
    // empty window gives 0.01 and -0.01, so the range is never zero.
    maxPadding = Math.max(maxPadding, 0.01);
    maxValue += (float) maxPadding;
    minValue -= (float) maxPadding;
  }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        // Both read maxValue, minValue and settings, so they show the state from the last reset.
        drawLegend(canvas, paint, width);
        drawLabels(canvas, paint, width, height);
    }

  @Override
  public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
    // drawLines maps a value v to the y position (maxValue - v) * scale.
    float spacing = getSpacing(width);
    double scale = getScale(height);


    // The grid is drawn first, so the bars and lines paint over it.
    drawGrid(canvas, paint, width, height);
    drawLines(canvas, paint, spacing, scale);

  }

    @Override
    public boolean hasSameCount(int shift, List<GameState> states) {
        // When the base check fails, the state map and the bounds stay untouched.
        if (!super.hasSameCount(shift, states)) {
            return false;
        }

        //update new data
        indicatorMap.clear();
        // A null list leaves the map empty, so the legend shows "--" for every value and drawLines
        // draws nothing.
        if (states != null) {
            for (GameState state : states) {
                indicatorMap.put(state.level, state);
            }
        }

        // Recomputes the bounds, because the states behind each entry have changed.
        reset();

        return true;
    }

    @Override
    public void setSegments(List<Metrics> segments) {
        // The base call runs first; data is then refilled from the list, and a null list only
        // empties it.
        super.setSegments(segments);

        data.clear();
        if (segments != null) {
            data.addAll(segments);
        }

        // reset runs after trimming, so the bounds cover only the records that are kept.
        trimRecords(5);

        reset();
    }


    private void drawLegend(Canvas canvas, Paint paint, int width) {


        // When no entry is found, or its rank has no state with runes, each value shows "--". Only
        // value1, value2 and value3 are listed, in the same colours as their lines.
        Metrics segment = findItemAt(data, width);
        GameState state = segment != null ? indicatorMap.get(segment.rank) : null;

        int precise = settings.getPrecise();
        drawTextRow(canvas, paint, new String[]{
                "\u8d8b\u52bf\u7ebf:" + ((state != null && state.runes != null) ? NumberFormatter.formatFixed(state.runes.value1, precise) : "--"),
                "\u8d85\u5356\u4fe1\u53f7:" + ((state != null && state.runes != null) ? NumberFormatter.formatFixed(state.runes.value2, precise) : "--"),
                "\u5e95\u90e8\u8f6c\u52bf:" + ((state != null && state.runes != null) ? NumberFormatter.formatFixed(state.runes.value3, precise) : "--")
        }, new int[]{colorTrend, colorOverSell, colorBottom});
    }

    private void drawBar(Canvas canvas, Paint paint, RectF rect, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        // A bar under 2 pixels tall is drawn as a horizontal line through its centre instead; the
        // line uses the stroke width of 3 that drawLines sets.
        if (rect.bottom - rect.top < 2) {

            float centerY = rect.centerY();
            canvas.drawLine(rect.left, centerY, rect.right, centerY, paint);

        } else {
            canvas.drawRect(rect, paint);
        }
    }

    /**
     * 画指标
     */
    private void drawLines(Canvas canvas, Paint paint, float spacing, double scaleY) {
        // Half the zoom is cut from each side of an entry's slot, which leaves a gap between
        // neighbouring bars.
        float margin = getZoom() / 2;
        float halfSpacing = spacing / 2;

        paint.setStrokeWidth(3);
        boolean first = true;

        int start = getDisplayStartIndex();
        int end = getDisplayEndIndex();

        // Skipped entries do not reset first, so the lines join across them.
        for (int i = start; i < end; i++) {
            Metrics segment = data.get(i);
            if (segment == null ) {
                continue;
            }
            GameState state = indicatorMap.get(segment.rank);
            if (state == null || state.runes == null) {
                continue;
            }

            // x is measured from the window start. Each entry owns one slot of width spacing, and
            // its line points sit at the slot centre.
            float startX = (i - start) * spacing;
            float stopX = startX + spacing;
            float centerX = startX + halfSpacing;

            // value4 is used when both it and value5 are positive. The bar runs from zero to the
            // value: with maxValue 10, scaleY 5 and value4 4, startY is 30 and stopY is 50. The
            // comparison puts the smaller y first, as the rectangle's top.
            if (state.runes.value4 > 0) {
                float startY = (float) ((maxValue - state.runes.value4) * scaleY);
                float stopY = (float) ((maxValue - 0) * scaleY);

                if (startY < stopY) {
                    barRect.set(startX + margin, startY, stopX - margin, stopY);
                } else {
                    barRect.set(startX + margin, stopY, stopX - margin, startY);
                }

                drawBar(canvas, paint, barRect, chartColors.getRiseColor(context));
            } else if (state.runes.value5 > 0) {
                float startY = (float) ((maxValue - state.runes.value5) * scaleY);
                float stopY = (float) ((maxValue - 0) * scaleY);

                if (startY < stopY) {
                    barRect.set(startX + margin, startY, stopX - margin, stopY);
                } else {
                    barRect.set(startX + margin, stopY, stopX - margin, startY);
                }

                drawBar(canvas, paint, barRect, chartColors.getFallColor(context));
            }


            // Uses the same mapping as the bars: maxValue sits at y 0, and larger values are drawn
            // higher.
            float maxy = (float) ((maxValue - state.runes.value1) * scaleY);
            float mayD = (float) ((maxValue - state.runes.value2) * scaleY);
            float mayJ = (float) ((maxValue - state.runes.value3) * scaleY);

            // After the first entry, each series gets a segment from its previous point. The first
            // entry gets only a dot of radius 1.5, so a window with a single entry still shows its
            // values.
            if (!first) {
                paint.setColor(colorTrend);
                canvas.drawLine(lastK.x, lastK.y, centerX, maxy, paint);

                paint.setColor(colorOverSell);
                canvas.drawLine(lastD.x, lastD.y, centerX, mayD, paint);

                paint.setColor(colorBottom);
                canvas.drawLine(lastJ.x, lastJ.y, centerX, mayJ, paint);

            } else {
                first = false;

                paint.setColor(colorTrend);
                canvas.drawCircle(centerX, maxy, 1.5f, paint);

                paint.setColor(colorOverSell);
                canvas.drawCircle(centerX, mayD, 1.5f, paint);

                paint.setColor(colorBottom);
                canvas.drawCircle(centerX, mayJ, 1.5f, paint);
            }

            lastK.set(centerX, maxy);
            lastD.set(centerX, mayD);
            lastJ.set(centerX, mayJ);

        }
    }

    private void drawGrid(Canvas canvas, Paint paint, int width, int height) {

        // Splits the width into thirds; only i = 1 and i = 2 draw, giving two vertical lines, at x
        // 100 and 200 for a width of 300.
        float spacing = width / 3f;

        paint.setColor(chartColors.getGridColor(context));
        paint.setStrokeWidth(1);
        for (int i = 0; i < 4; i++) {
            float x = spacing * i;

            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0, x, height, paint);
            }
        }
    }


    private void drawLabels(Canvas canvas, Paint paint, int width, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(chartColors.getTextColor(context));
        // The shared DrawCache.tempRect is overwritten here; the bounds of "0" give the text
        // height used to place the top label.
        final Rect rect = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, rect);
        int padding = ResourceCache.getPixelSize18(context);

        int precise = settings.getPrecise();

        // maxValue is drawn one text height plus padding below the top edge, and minValue is drawn
        // padding above the bottom edge.
        canvas.drawText(
                NumberFormatter.formatFixed(maxValue, precise), padding, rect.height() + padding, paint);
        canvas.drawText(NumberFormatter.formatFixed(minValue, precise), padding, height - padding, paint);
    }


    @Override
    public String formatAxisLabel(float y, int height) {
      // Maps y linearly from maxValue at 0 to minValue at height: with bounds 106.4 and 13.6 and a
      // height of 200, y 50 gives 106.4 - 92.8 * 0.25 = 83.2.
      return NumberFormatter.formatFixed(maxValue - (maxValue - minValue) * y /height, settings.getPrecise());
    }
}
