/*
 * Draws a sub-chart that, for each displayed Metrics item, looks up a GameState by the item's rank
 * and plots its sockets values: value1 as a bar from the zero line in five colour bands, and
 * value2 and value3 as two polylines with a marker where value4 or value5 is positive. setSegments
 * and hasSameCount fill the data list and the itemsById map, and both end with reset, which
 * rescans the displayed range to set maxValue and minValue. onDrawBase draws the grid, bars and
 * lines from the base class's slot spacing and scale. onDrawContent draws the value rows for the
 * item found at the given width, plus the max and min axis labels. Every vertical position uses y
 * = (maxValue - v) * scale, so larger values sit higher.
 */
package chart6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.SparseArray;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import model2.GameState;
import model2.Metrics;
import app.compat.ResourceUtils;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.List;

public class BarGradientChart extends BaseChart<Metrics> {

    /**
     * Keyed by GameState.level when hasSameCount rebuilds it, and read with Metrics.rank in reset
     * and drawing; an item with no entry is skipped.
     */
    private final SparseArray<GameState> itemsById= new SparseArray<>();

    // Start and end offsets of the five gradient bands, as fractions of the bar height
    private float[][] barRatios=new float[][]{
        new float[]{0.05f,0.15f},
        new float[]{0.20f,0.35f},
        new float[]{0.40f,0.55f},
        new float[]{0.60f,0.75f},
        new float[]{0.80f,0.95f}
    };
    /**
     * Five resource colours per direction: index i paints band i, and for short bars indices 4 and
     * 0 are the gradient's two ends.
     */
    private int[] upColors;
    private int[] downColors;

    private int upLineColor;
    private int downLineColor;

    /**
     * Reused for every bar and marker bound so drawing allocates no rectangles; tmpRect holds one
     * band at a time.
     */
    private RectF barRect=new RectF();
    private RectF tmpRect=new RectF();

    /**
     * End points of the previous segment, kept across loop iterations so each new vertex joins the
     * last item that had data, bridging any skipped items.
     */
    private PointF lastUpperPoint=new PointF();
    private PointF lastLowerPoint=new PointF();

    public BarGradientChart(Context context, ChartRenderer2.ChartCallback callback, int color) {
        super(context, callback, color, 0L);
        // Colours are resolved from resources once, at construction, and reused by every draw.
        upColors=new int[]{
                ResourceUtils.getColor(context, MarketUiResourceIds.upBarColor1),
                ResourceUtils.getColor(context, MarketUiResourceIds.upBarColor2),
                ResourceUtils.getColor(context, MarketUiResourceIds.upBarColor3),
                ResourceUtils.getColor(context, MarketUiResourceIds.upBarColor4),
                ResourceUtils.getColor(context, MarketUiResourceIds.upBarColor5)
        };
        downColors=new int[]{
                ResourceUtils.getColor(context, MarketUiResourceIds.downBarColor1),
                ResourceUtils.getColor(context, MarketUiResourceIds.downBarColor2),
                ResourceUtils.getColor(context, MarketUiResourceIds.downBarColor3),
                ResourceUtils.getColor(context, MarketUiResourceIds.downBarColor4),
                ResourceUtils.getColor(context, MarketUiResourceIds.downBarColor5)
        };

        upLineColor= ResourceUtils.getColor(context, MarketUiResourceIds.upLineColor);
        downLineColor= ResourceUtils.getColor(context,MarketUiResourceIds.downLineColor);
    }

    /**
     * Paints one bar whose rect already has top above bottom; isUpBar says which edge is the zero
     * line, bottom for up bars and top for down bars, and colour bands are measured from the
     * opposite edge, the bar's tip.
     */
    private void drawBars(Canvas canvas,Paint paint,RectF rect,boolean isUpBar) {
        paint.setStyle(Paint.Style.FILL);
        // Bars shorter than 10 px get one vertical gradient instead of bands, running from colour
        // 4 at the zero-line edge to colour 0 at the tip.
        if(rect.bottom-rect.top<10.0f) {
            float cx=rect.centerX();
            Shader shader= null;
            if(isUpBar) {
                shader=new LinearGradient(cx,rect.bottom,cx,rect.top,new int[]{upColors[4],upColors[0]},null,Shader.TileMode.CLAMP);
            }
            else {
                shader=new LinearGradient(cx,rect.top,cx,rect.bottom,new int[]{downColors[4],downColors[0]},null,Shader.TileMode.CLAMP);
            }
            paint.setShader(shader);
            canvas.drawRect(rect,paint);
            // The shader has to be cleared because while one is set it overrides setColor and
            // would tint the next band, line or dot.
            paint.setShader(null);
            return;
        }
        // Each band spans its two ratios of the height from the tip; e.g. height 100 with ratios
        // 0.40 and 0.55 gives a band 40 to 55 px from the tip, and the slices between bands stay
        // unpainted.
        float height=rect.height();
        if(isUpBar) {
            for(int i=0;i<barRatios.length;++i) {
                tmpRect.set(rect.left, rect.top + barRatios[i][0] * height, rect.right, rect.top + barRatios[i][1] * height);
                paint.setColor(upColors[i]);
                canvas.drawRect(tmpRect, paint);
            }
        }
        else {
            for(int i=0;i<barRatios.length;++i) {
                // Down bars measure from rect.bottom, moving up the screen as the ratio grows, so
                // band 0 sits at the bottom tip.
                tmpRect.set(rect.left, rect.bottom - barRatios[i][0] * height, rect.right, rect.bottom - barRatios[i][1] * height);
                paint.setColor(downColors[i]);
                canvas.drawRect(tmpRect, paint);
            }
        }
    }

    /**
     * Builds two value rows for the item that findItemAt returns for width; each row shows "--"
     * when that item, its state or its sockets are missing.
     */
    private void drawValueLabels(Canvas canvas, Paint paint, int width) {
        Metrics item = findItemAt(data, width);
        GameState current = null;
        if (item != null) {
            current = itemsById.get(item.rank);
        }
        int precise=Settings.getPrecise();
        String lines[]=new String[]{
                "XYS1:"+(current!=null && current.sockets!=null? NumberFormatter.format(current.sockets.value2,precise):"--"),
                "XYS2:"+(current!=null&&current.sockets!=null? NumberFormatter.format(current.sockets.value3,precise):"--")
        };
        Bitmap markers[]=null;
        // Row i uses lineColors[i] and markers[i]; the colours are the same ones drawLines uses
        // for the two polylines.
        int lineColors[]=new int[]{
                upLineColor,downLineColor
        };
        Bitmap upMarker=null;
        Bitmap downMarker=null;
        // A marker slot is filled only when value4 or value5 is positive and otherwise stays null;
        // unlike drawLines, both markers can show at once.
        if(current!=null&&current.sockets!=null) {
            if(current.sockets.value4>0.0) {
                upMarker= ChartColors.getUpMarker(context);
            }
            if(current.sockets.value5>0.0) {
                downMarker=ChartColors.getDownMarker(context);
            }
        }
        markers=new Bitmap[]{
                upMarker,downMarker
        };
        super.drawTextRowWithIcons(canvas,paint,lines,lineColors,markers);
    }

    /**
     * For each displayed item with sockets data, draws its value1 bar and the next vertex of the
     * value2 and value3 polylines; zoom is the slot width per item and scale turns value units
     * into pixels.
     */
    private void drawLines(Canvas canvas, Paint paint, float zoom, double scale) {
        // Each bar is inset from its slot by half of getZoom() on both sides.
        float bothLeft = getZoom();
        float spacing = zoom / 2;
        paint.setStrokeWidth(3);
        int start = getDisplayStartIndex();
        int end = getDisplayEndIndex();
        boolean isFirst = true;
        for (int i = start; i < end; i++) {
            Metrics item = data.get(i);
            if (item == null) {
                continue;
            }
            GameState state = itemsById.get(item.rank);
            if (state == null || state.sockets == null) {
                continue;
            }
            // Positions are relative to the first displayed index, so index start maps to x = 0;
            // e.g. zoom 20 and i = start + 3 give left 60 and center 70.
            float center = (i - start) * zoom + spacing;
            float left = (i - start) * zoom;
            float targetPrice = (float) ((maxValue - state.sockets.value1) * scale);
            float zeroPrice = (float) ((maxValue - 0) * scale);
            // A y above the zero line means value1 is positive, so the bar rises from zero;
            // otherwise it hangs down from zero.
            if(targetPrice<zeroPrice) {
                barRect.set(left+bothLeft/2,targetPrice,left+zoom-bothLeft/2,zeroPrice);
                drawBars(canvas,paint,barRect,true);
            }
            else {
                barRect.set(left+bothLeft/2,zeroPrice,left+zoom-bothLeft/2,targetPrice);
                drawBars(canvas,paint,barRect,false);
            }
            double maxPrice = maxValue;
            float upPrice = (float) ((maxPrice - state.sockets.value2) * scale);
            float downPrice = (float) ((maxPrice - state.sockets.value3) * scale);
            // The first plotted item has no previous point to join, so each line starts with a
            // dot; drawBars has already left the paint in FILL style, so the dot is filled.
            if (isFirst) {
                isFirst = false;
                paint.setColor(upLineColor);
                canvas.drawCircle(center, upPrice, 1.5f, paint);
                paint.setColor(downLineColor);
                canvas.drawCircle(center, downPrice, 1.5f, paint);

            } else {
                paint.setColor(upLineColor);
                canvas.drawLine(lastUpperPoint.x, lastUpperPoint.y, center, upPrice, paint);
                paint.setColor(downLineColor);
                canvas.drawLine(lastLowerPoint.x, lastLowerPoint.y, center, downPrice, paint);
            }
            lastUpperPoint.set(center, upPrice);
            lastLowerPoint.set(center, downPrice);
            // At most one marker per item: a positive value4 puts the up marker just above the
            // value2 point, and only otherwise a positive value5 puts the down marker just below
            // the value3 point. barRect serves only for the bitmap's top-left corner.
            if(state.sockets.value4>0.0) {
                Bitmap marker=ChartColors.getUpMarker(context);
                barRect.set(center-marker.getWidth()/2.0f,upPrice-marker.getHeight(),center+marker.getWidth()/2.0f,upPrice);
                canvas.drawBitmap(marker,barRect.left,barRect.top,paint);
            }
            else if(state.sockets.value5>0.0) {
                Bitmap marker=ChartColors.getDownMarker(context);
                barRect.set(center-marker.getWidth()/2.0f,downPrice,marker.getWidth()/2.0f+center,marker.getHeight()+downPrice);
                canvas.drawBitmap(marker,barRect.left,barRect.top,paint);
            }
        }
    }

    /**
     * Splits the width into thirds and draws only the two inner vertical lines; e.g. width 300
     * gives lines at x = 100 and 200, none at the edges.
     */
    private void drawGridLines(Canvas canvas, Paint paint, int width, int height) {
        float zoom = width / 3.0f;
        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(1);
        for (int i = 0; i < 4; i++) {
            float x = i * zoom;
            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0, x, height, paint);
            }
        }
    }

    /**
     * Prints maxValue near the top and minValue near the bottom, both inset by margin; the top
     * baseline is lowered by the height of a "0" glyph, measured into the shared
     * DrawCache.tempRect, so the text stays inside the view.
     */
    private void drawAxisLabels(Canvas canvas, Paint paint, int width, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        Rect bounds=DrawCache.tempRect;
        paint.getTextBounds("0",0,1,bounds);
        int margin = ResourceCache.getPixelSize18(context);
        int precise= Settings.getPrecise();
        String text = NumberFormatter.format(maxValue,precise);
        canvas.drawText(text, margin, bounds.height()+margin, paint);

        text = NumberFormatter.format(minValue,precise);
        canvas.drawText(text, margin, height - margin, paint);
    }

    /**
     * Maps a y pixel linearly back to a value, y = 0 giving maxValue and y = height giving
     * minValue; e.g. max 10, min 2, height 200 and y 50 give 10 - 8 * 50 / 200 = 8.
     */
    @Override
    public String formatAxisLabel(float y, int height) {
        double value = maxValue - (maxValue - minValue) * y / height;
        return NumberFormatter.format(value, Settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        return 4021;
    }

    /**
     * Recomputes the range from value1, value2 and value3 of the displayed items only; with no
     * data it returns early and the previous range is kept.
     */
    @Override
    public void reset() {
        if (data.isEmpty()) {
            return;
        }
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        int start = getDisplayStartIndex();
        int end = getDisplayEndIndex();
        for (int i = start; i < end; i++) {
            Metrics item = data.get(i);
            if (item == null) {
                continue;
            }
            GameState state = itemsById.get(item.rank);
            if (state == null || state.sockets == null) {
                continue;
            }
            maxValue = MathUtils.maxOf(maxValue, state.sockets.value2, state.sockets.value3,state.sockets.value1);
            minValue = MathUtils.minOf(minValue, state.sockets.value2, state.sockets.value3,state.sockets.value1);
        }
        // If no displayed item had sockets data, both bounds fall back to 0.
        if (MathUtils.isEqual(maxValue, -Double.MAX_VALUE)) {
            maxValue = 0;
        }
        if (MathUtils.isEqual(minValue, Double.MAX_VALUE)) {
            minValue = 0;
        }
        // Pads the range on each side by 8% of its span, at least 0.01; e.g. max 10 and min 2 give
        // diff 0.64 and a range of 1.36 to 10.64, while an all-zero range becomes -0.01 to 0.01.
        float diff = (float) Math.max((maxValue - minValue) * 0.08, 0.01);
        maxValue += diff;
        minValue -= diff;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawValueLabels(canvas, paint, width);
        drawAxisLabels(canvas, paint, width, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        // Spacing and scale are read once so the grid, bars and lines share one slot width and one
        // value-to-pixel factor.
        float zoom = getSpacing(width);
        double scale = getScale(height);
        drawGridLines(canvas, paint, width, height);
        drawLines(canvas, paint, zoom, scale);
    }

    /**
     * The state map is rebuilt and the range recomputed only when the base check passes; on false
     * the old map and range stay. A null list empties the map, a null element throws on
     * item.level, and for duplicate levels the later state wins.
     */
    @Override
    public boolean hasSameCount(int level, List<GameState> states) {
        if (!super.hasSameCount(level, states)) {
            return false;
        }
        itemsById.clear();
        if (states != null) {
            for (GameState item : states) {
                itemsById.put(item.level, item);
            }
        }
        reset();
        return true;
    }

    /**
     * The base class sees the segments first; then the local data list is replaced by them,
     * trimRecords(5) runs, and reset recomputes the range against the new items.
     */
    @Override
    public void setSegments(List<Metrics> segments) {
        super.setSegments(segments);
        data.clear();
        if (segments != null) {
            data.addAll(segments);
        }

        trimRecords(5);
        reset();
    }
}
