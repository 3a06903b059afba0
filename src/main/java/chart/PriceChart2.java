/*
 * Draws an intraday price chart: a price line across the upper part of the area, volume bars along
 * the bottom colored by price direction, boxed labels pinned to the minutes that have markers, and
 * a row of text plus top captions. setMarkerList turns each Curve's points into PricePoint items
 * and sets a price range centered on the curve's scale value. setValueAt fills the marker map
 * keyed by minute, and the draw methods read both. drawAxisLabels stores labelHeight, which
 * drawMarkers uses as the highest y a label may reach. Each helper sets its own paint color, width
 * and text settings before it draws.
 */
package chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.res.DimenRes;
import app.res.StringRes;
import com.velrodor.base.utils.NumberFormatter;
import chart7.BaseChart;
import model2.Curve;
import model2.Pair;

import java.util.List;

public class PriceChart2 extends BaseChart<PriceChart2.PricePoint> {

    private int labelTextSize;
    private int labelGap;
    private int textGap;
    private int infoOffset;
    /**
     * Relative distance from the scale value to the top of the price range, written as a percent
     * by drawAxisLabels.
     */
    private double changeRate;


    /**
     * Marker pairs keyed by minute of day. SparseArray keeps its keys in ascending order, and both
     * findLabel and the choice of the highlighted marker depend on that order.
     */
    private SparseArray<Pair> markers= new SparseArray<>();
    private int markerRadius;
    private int markerPadding;
    /**
     * Height of the top caption row, set by drawAxisLabels; drawMarkers keeps labels from rising
     * above it.
     */
    private int labelHeight;
    /**
     * Bounds of the label drawn last, used to push the next label clear of it; it is emptied at
     * the start of each drawMarkers pass.
     */
    private RectF labelRect = new RectF();
    /**
     * Largest volume found in setMarkerList; every bar is scaled against it.
     */
    private long maxVolume;

    public PriceChart2(Context context, ChartRenderer2.ChartCallback callback) {
        super(context, callback, 1,0);

        Resources res = context.getResources();
        markerRadius = res.getDimensionPixelSize(DimenRes.markerRadius);
        markerPadding = res.getDimensionPixelSize(DimenRes.markerPadding);
        labelGap = res.getDimensionPixelSize(DimenRes.markerLabelGap);
        infoOffset = res.getDimensionPixelOffset(DimenRes.infoOffset);
        textGap = res.getDimensionPixelSize(DimenRes.infoTextGap);
        labelTextSize = res.getDimensionPixelSize(DimenRes.markerTextSize);

    }


    /**
     * Copies the fields the chart uses out of a Curve.Point. prevPrice carries the comparison
     * price for the first bar of a curve, and first marks that bar.
     */
    private PricePoint toPoint(Curve.Point point, double prevPrice, boolean first){
        PricePoint item = new PricePoint();
        item.first = first;
        item.timeKey = point.value1;
        item.volume = point.stamp1;
        item.price = point.value2;
        item.dateKey = point.value6;
        item.prevPrice = prevPrice;
        return item;
    }



    @Override
    public String formatAxisLabel(float position, int height) {
        double range = maxValue - minValue;
        return NumberFormatter.formatPrice(maxValue-(range*position)/((height*0.78571427f)),settings.getPrecise());
    }

    @Override
    public void drawGrid(Canvas canvas, Paint paint, int width, int height) {

        // Without a segment table there is no time layout to divide, so no lines are drawn.
        if (segments2 == null) {
            return;
        }

        paint.setColor(chartColors.getGridColor(context));
        paint.setStrokeWidth(1.0f);

        float spacing = getSpacing(width);
        float offset = 0.0f;

        // Runs one step past the last segment so the offset covers every segment. Lines are drawn
        // only at inner boundaries, never at x 0 or at the right end. With segments
        // [0,120],[120,240] and spacing 2, the single line falls at x 240.
        int size = segments2.length+1;
        for (int i = 0; i < size; i++) {
            if (i > 0 && i < size-1) {
                canvas.drawLine(offset, 0.0f, offset, height, paint);
            }
            if (i < segments2.length) {
                offset += (segments2[i][1] - segments2[i][0]) * spacing;
            }
        }
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawInfoRow(canvas, paint, width, height);
        drawAxisLabels(canvas, paint, width);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {

        float spacing = getSpacing(width);

        drawGrid(canvas, paint, width, height);
        drawGridLines(canvas, paint, width, height);



        // The price line and the markers share this upper price area. The grid and the volume bars
        // get the full height, so the bars rise from the bottom edge.
        int priceHeight = (int)(height * 0.78571427f);

        drawPriceLine(canvas, paint, spacing, priceHeight);
        drawVolumeBars(canvas, paint, spacing, height);
        drawMarkers(canvas, paint, spacing, width, priceHeight);
    }

    /**
     * Joins consecutive points from left to right, one spacing step apart, with y measured down
     * from maxValue; the first point only sets lastPoint. positions is cleared and refilled with
     * one x per data item, in data order.
     */
    private void drawPriceLine(Canvas canvas, Paint paint, float spacing, int height) {
        double scale = getScale(height);
        PointF lastPoint = new PointF();
        float offset = 0.0f;
        float yMin = Float.MAX_VALUE;
        paint.setColor(chartColors.getLineColor(context));
        paint.setStrokeWidth(2.5f);
        positions.clear();
        int size = data.size();

        for (int i=0; i < size; i++) {
            PricePoint point = data.get(i);
            float y = (float) ((maxValue - point.price) * scale);
            yMin = Math.min(yMin, y);
            if (i > 0) {
                canvas.drawLine(lastPoint.x, lastPoint.y, offset, y, paint);
            }
            lastPoint.set(offset, y);

            positions.add(offset);
            offset += spacing;
        }
    }

    private void drawVolumeBars(Canvas canvas, Paint paint, float spacing, int height) {
        paint.setStrokeWidth(2.0f);
        // A bar may reach at most 40 percent of the full height, scaled by volume/maxVolume.
        // Volume 500 against a maximum of 1000 at height 700 draws a bar 140 pixels tall from the
        // bottom.
        int maxSize = (int)(height * 0.4f);
        float offset = 0.0f;

        double prevPrice = 0;
        for (int i=0; i <data.size(); i++) {
            PricePoint point = data.get(i);
            // At the first point of each curve the comparison price resets to that point's
            // prevPrice. The first bar is therefore colored against the curve's scale value, not
            // against the last price of the previous curve.
            if (point.first) {
                prevPrice = point.prevPrice;
            }
            int color = QuoteStyles.getColorByChange(context, point.price, prevPrice);
            paint.setColor(color);
            prevPrice = point.price;
            canvas.drawLine(offset, height-(float)(maxSize*point.volume)/maxVolume, offset, height, paint);
            offset += spacing;
        }
    }

    /**
     * Draws a dot at each point whose minute has a marker, then a boxed label joined to the dot by
     * a leader line. The label goes above or below the dot and is moved off the previous label if
     * they touch.
     */
    private void drawMarkers(Canvas canvas, Paint paint, float spacing, int width, int height) {
        double scale = getScale(height);
        float offset = 0.0f;
        int yPadding = markerPadding/2;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(labelTextSize);
        paint.setStrokeWidth(1);
        // labels alternate between above and below the price line
        boolean flip = true;

        // The marker with the largest key is highlighted: it gets a solid box with white text,
        // while the others get an outline with a background fill.
        Pair last = null;
        int size = markers.size();
        if (size > 0) {
            last = markers.valueAt(size-1);
        }

        labelRect.setEmpty();
        for (int i=0; i < data.size(); i++) {
            PricePoint point = data.get(i);
            // Looks up the point's short timeKey among the int keys built in setValueAt.
            Pair marker = markers.get(point.timeKey);
            if (marker != null && !TextUtils.isEmpty(marker.first)) {
                if (marker.mass != point.group) {
                    // Skips a marker whose group differs from its point's group.
                    offset += spacing;
                    continue;
                }
                float y = (float) ((maxValue - point.price) * scale);
                boolean highlight = last == marker;
                int color = markerColor(marker.height);
                paint.setColor(color);
                canvas.drawCircle(offset, y, markerRadius, paint);
                float textWidth = paint.measureText(marker.first);
                // First box edges around the dot; yPadding is half the padding and adds room
                // below.
                float top = y - markerRadius - markerPadding;
                float bottom = y + markerRadius + markerPadding + yPadding;
                float left = offset;
                float right = left + textWidth + labelGap;

                // A label that would run past the right edge is flipped so that it ends at the dot
                // instead of starting there.
                if (right >= width) {
                    right = offset;
                    left -= textWidth+labelGap;
                }

                // && binds tighter than ||, so the label goes above when it is its turn and there
                // is room under the caption row, or whenever placing it below would pass the
                // bottom of the price area.
                if (flip && top > labelHeight+yPadding || bottom > height) {
                    top = Math.max(top - markerPadding, labelHeight);
                    bottom = top + markerPadding;
                    // If the new box touches the previous one, it moves above that box, but never
                    // higher than labelHeight.
                    if (intersects(left, top, right, bottom, labelRect)) {
                        top = Math.max(labelRect.top - markerPadding - yPadding, labelHeight);
                        bottom = top + markerPadding;
                    }
                    canvas.drawLine(offset, y, offset, bottom, paint);
                } else {
                    // Below the dot: the box starts just under the dot and is clamped so it stays
                    // inside the price area.
                    top = Math.min(y + markerRadius + markerPadding, height - markerPadding);
                    bottom = top + markerPadding;
                    // If it overlaps the previous label, it moves under that label, again clamped
                    // to the bottom.
                    if (intersects(left, top, right, bottom, labelRect)) {
                        top = Math.min(labelRect.bottom + yPadding, height - markerPadding);
                        bottom = top + markerPadding;
                    }
                    canvas.drawLine(offset, y, offset, top, paint);
                }
                // Stored before the inset below, so the next overlap test and the text centering
                // use the full outline.
                labelRect.set(left, top, right, bottom);

                if (!highlight) {
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawRect(left, top, right, bottom, paint);
                    // Shrinks the box by one pixel on each side so the background fill leaves the
                    // stroked outline visible.
                    left++;
                    top++;
                    right--;
                    bottom--;
                    paint.setColor(chartColors.getBackgroundColor(context));
                }
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(left, top, right, bottom, paint);

                paint.setColor(highlight ? Color.WHITE : color);
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                // Baseline that centers the font's full top-to-bottom extent inside the box.
                float center = (labelRect.bottom + labelRect.top - fm.bottom - fm.top) / 2;
                canvas.drawText(marker.first, labelRect.centerX(), center, paint);
                // Only labels that are actually drawn toggle flip, so skipped markers do not break
                // the alternation.
                flip = !flip;
            }
            offset += spacing;
        }

        // Puts back left alignment, which the other text helpers draw with.
        paint.setTextAlign(Paint.Align.LEFT);
    }



    /**
     * Writes the time, price and marker label of the point returned by findItemAt, on a row below
     * the chart. If no point is found, a blank PricePoint shows zero values.
     */
    private void drawInfoRow(Canvas canvas, Paint paint, int width, int height) {
        PricePoint point = findItemAt(data, width);
        if (point == null) {
            point = new PricePoint();
        }

        int labelPadding = ResourceCache.getPixelSize28(context);
        int textPadding = ResourceCache.getPixelSize27(context);
        int radius = ResourceCache.getPixelSize26(context);
        // Dot color for each entry; index 0 is never read because the first text has no dot.
        int[] states = new int[] {0, chartColors.getLineColor(context), QuoteStyles.getUpColor(context)};
        String[] infos = new String[] {
                context.getString(StringRes.infoTime, QuoteFormatter.formatTime(point.timeKey)),
                context.getString(StringRes.infoPrice, NumberFormatter.formatPrice(point.price, settings.getPrecise())),
                context.getString(StringRes.infoMarker, findLabel(point.group, point.timeKey))
        };

        int x = infoOffset;
        int y = 0;
        paint.setTextSize(ResourceCache.getPixelSize19(context));
        for (int i=0; i< 3; i++) {
            String info = infos[i];
            int size = info.length();
            Rect rect = DrawCache.tempRect;
            paint.getTextBounds(info, 0, size, rect);
            // The baseline is computed once from the first string's bounds, so all three texts
            // share one row.
            if (y == 0) {
                y = height + rect.height() + textGap;
            }
            // The second and third texts each get a colored dot before them, vertically centered
            // on the text height.
            if (i != 0) {
                x += radius;
                paint.setColor(states[i]);
                canvas.drawCircle(x, height + textGap+rect.height()/2.0f+4, radius, paint);
                x += radius+textPadding;
            }
            paint.setColor(chartColors.getTextColor(context));
            canvas.drawText(info, x, y, paint);
            // Moves right past this text plus a gap, ready for the next entry.
            x += rect.width()+labelPadding;
        }
    }

    /**
     * Draws maxValue at top left and changeRate as a percent at top right, both in the up color.
     * Both use a baseline taken from the percent text's height, and that height plus padding
     * becomes labelHeight.
     */
    private void drawAxisLabels(Canvas canvas, Paint paint, int width) {

        paint.setTextSize(ResourceCache.getPixelSize29(context));
        String change = NumberFormatter.formatPercent(changeRate, true);

        int size = change.length();
        Rect rect = DrawCache.tempRect;
        paint.getTextBounds(change, 0, size, rect);

        int padding = ResourceCache.getPixelSize18(context);

        paint.setColor(QuoteStyles.getUpColor(context));
        canvas.drawText(NumberFormatter.formatPrice(maxValue, settings.getPrecise()), padding, rect.height()+padding, paint);

        canvas.drawText(change, width-rect.width()-padding, rect.height()+padding, paint);

        labelHeight = rect.height()+padding;
    }

    private void drawGridLines(Canvas canvas, Paint paint, int width, int height) {
        float middle = height / 2.0f;
        paint.setColor(chartColors.getGridColor(context));
        paint.setStrokeWidth(1);
        canvas.drawLine(0.0f, middle, width, middle, paint);
        canvas.drawLine(0.0f, height, width, height, paint);
    }


    @Override
    public void setValueAt(int index, Object value) {
        // Replaces every marker; a null list just empties the map. For example, depth 143000
        // becomes 1430, then 14*60+30 = 870. Two pairs that map to the same minute keep only the
        // later one.
        List<Pair> list = (List<Pair>) value;
        markers.clear();;
        if (list != null) {
            for (Pair pair : list) {
                // drop the last two digits, then turn hhmm into minutes
                int minutes = pair.depth / 100;
                int timeKey = 60 * (minutes / 100) + (minutes % 100);
                markers.put(timeKey, pair);
            }
        }
    }


    /**
     * Uses the exact minute if it is present. Otherwise it takes the nearest marker before that
     * minute, scanning the sorted keys until the first key at or past timeKey. Returns "--" when
     * there is no such marker or the marker belongs to another group.
     */
    private String findLabel(int group, int timeKey){
        Pair pair = markers.get(timeKey);
        if (pair == null) {
            for (int i=0; i < markers.size(); i++) {
                if (markers.keyAt(i) >= timeKey) {
                    break;
                }
                pair = markers.valueAt(i);
            }
        }
        return pair == null || pair.mass != group ? "--" : pair.first;
    }


    /**
     * Flag value 5 selects the down color; every other value gets the up color.
     */
    private int markerColor(int flag) {
        return flag == 5 ? QuoteStyles.getDownColor(context) :
                QuoteStyles.getUpColor(context);
    }

    /**
     * Edges are inclusive, so boxes that only share a border still count as intersecting.
     */
    private boolean intersects(float left, float top, float right, float bottom, RectF rect) {
        boolean horizontal = right >= rect.left && left <= rect.right;
        boolean vertical = bottom >= rect.top && top <= rect.bottom;
        return horizontal && vertical;
    }



    /**
     * Rebuilds data from every curve in turn and sets the price range and change rate from the new
     * data.
     */
    @Override
    public void setMarkerList(int depth, List<Curve> items) {
        super.setMarkerList(depth, items);
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        maxVolume = 0;
        data.clear();

        double scale = 0;
        if (items != null) {
            for (Curve curve : items) {
                // scale ends up as the last curve's value. It centers the range, and toPoint
                // receives it as each point's prevPrice.
                scale = curve.scale;
                if (curve.points != null) {
                    boolean first = true;
                    for (int j=0; j < curve.points.length; j++) {
                        Curve.Point point = curve.points[j];
                        PricePoint item1 = toPoint(point, scale, first);
                        item1.group = curve.count;
                        maxValue = Math.max(maxValue, point.value2);
                        minValue = Math.min(minValue, point.value2);
                        maxVolume = Math.max(maxVolume, point.stamp1);
                        data.add(item1);
                        first = false;
                    }
                }
            }
        }

        // With no points at all, the range first collapses to scale before it is widened.
        if (maxValue == -Double.MAX_VALUE || minValue == Double.MAX_VALUE) {
            minValue = scale;
            maxValue = scale;
        }

        // Makes the range symmetric about scale. With scale 10, max 10.5 and min 9.8, diff is 0.5
        // and the range becomes 9.5 to 10.5.
        double diff = Math.max(Math.abs(maxValue - scale), Math.abs(scale-minValue));
        maxValue = scale + diff;
        minValue = scale - diff;
        // A range too narrow to tell apart at the display precision is widened by a fixed small
        // margin on each side, so the range is never flat.
        if (AppUtils.isEqualScaled(maxValue, minValue, settings.getPrecise())){
            maxValue = scale+0.05000000074505806;
            minValue = scale-0.05000000074505806;
        }

        // Skipped when scale is 0, which leaves the previous changeRate in place. In the example
        // above, (10.5-10)/10 gives 0.05.
        if (scale != 0) {
            changeRate = (maxValue-scale)/scale;
        }


    }



    /**
     * Values copied per point from a Curve.Point, plus the curve's count as group; a marker is
     * shown or named only when its mass matches this group.
     */
    static final class PricePoint {
        double price;
        long volume;
        short timeKey;
        double dateKey;
        double prevPrice;
        boolean first;
        int group;
    }
}
