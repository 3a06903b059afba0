/*
 * Draws a chart pane over the visible index window with two lines and a row of icons: one line
 * from each item's market value2 divided by 100, scaled to maxValue/minValue, and a second line
 * from RenderPoint.valueB, scaled to its own range maxValue4/minValue4. Signal icons from each
 * item's auction codes are stacked up from the bottom edge. Items in data are joined to GameState
 * records in stockItems and to RenderPoint records through Metrics.rank. hasSameCount, setSegments
 * and setValueAt refill that data and then call reset, which recomputes both ranges and rebuilds
 * visibleData. The draw methods read those ranges, so reset has to run after any data change and
 * before drawing.
 */
package chart6;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.GameState;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SignalRenderer extends BaseChart<Metrics> {


    /**
     * Filled in hasSameCount with GameState.level as the key, but looked up everywhere with
     * Metrics.rank; each call replaces the whole map.
     */
    private final SparseArray<GameState> stockItems = new SparseArray<>();

    /**
     * Every render point from fillParams or setValueAt, keyed by RenderPoint.key; SparseArray
     * keeps keys ascending, which the backward scan in findRenderData depends on.
     */
    private final SparseArray<SignalRenderer.RenderPoint> renderData = new SparseArray<>();
    /**
     * The subset of renderData for the visible window, keyed by rank and rebuilt only in reset;
     * until reset runs it can describe an older window.
     */
    private final SparseArray<SignalRenderer.RenderPoint> visibleData = new SparseArray<>();

    private int lineColor = -492751;

    /**
     * Range of valueB over visibleData, kept apart from maxValue/minValue so the second line gets
     * its own vertical scale and its own labels on the right edge.
     */
    private double maxValue4;
    private double minValue4;

    private int axisColor = -3657224;

    public SignalRenderer(Context context, ChartRenderer2.ChartCallback callback, int type) {
        super(context, callback, type, 0);
    }

    /**
     * Builds the point list in three passes: at most one point from the nearest item before the
     * window that has market data, every such point inside the window, and at most one after it.
     * The line therefore runs off both edges instead of stopping at the first and last visible
     * item, and the point before the window has a negative x. y is (maxValue - value2/100) *
     * scale, so maxValue sits at y 0; maxValue 12, value2 1150 and scale 20 give y = 0.5 * 20 =
     * 10.
     */
    private void drawCurveLine(Canvas canvas, Paint paint, float segmentWidth, double scale) {
        float controllerWidth = getZoom();
        float centerX = (segmentWidth + controllerWidth) / 2.0f;
        // Recycle the points of the previous frame
        for (PointF pt : points) {
            pointPool.add(pt);
        }
        // The old points went back to the pool above, so pop() reuses them and a steady frame
        // allocates no new PointF.
        points.clear();
        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        // Walks left from the item just before the window and breaks at the first one with market
        // data.
        for (int i = startIndex - 1; i >= 0; i--) {
            Metrics metrics = data.get(i);
            GameState stock = metrics != null ? stockItems.get(metrics.rank) : null;
            GameState.MixedStats kline = stock != null ? stock.market : null;
            if (kline == null) {
                continue;
            }
            float x = (i - startIndex) * segmentWidth + centerX;
            float y = (float)((maxValue - kline.value2 / 100.0f) * scale);
            PointF point;
            if (pointPool.isEmpty()) {
                point = new PointF();
            } else {
                point = pointPool.pop();
            }
            point.set(x, y);
            points.add(point);
            break;
        }
        for (int i = startIndex; i < endIndex; i++) {
            Metrics metrics = data.get(i);
            GameState stock = metrics != null ? stockItems.get(metrics.rank) : null;
            GameState.MixedStats kline = stock != null ? stock.market : null;
            if (kline == null) {
                continue;
            }
            float x = (i - startIndex) * segmentWidth + centerX;
            float y = (float)((maxValue - kline.value2 / 100.0f) * scale);
            PointF point;
            if (pointPool.isEmpty()) {
                point = new PointF();
            } else {
                point = pointPool.pop();
            }
            point.set(x, y);
            points.add(point);
        }
        // Mirrors the first pass on the right side of the window.
        for (int i = endIndex; i < data.size(); i++) {
            Metrics metrics = data.get(i);
            GameState stock = metrics != null ? stockItems.get(metrics.rank) : null;
            GameState.MixedStats kline = stock != null ? stock.market : null;
            if (kline == null) {
                continue;
            }
            float x = (i - startIndex) * segmentWidth + centerX;
            float y = (float)((maxValue - kline.value2 / 100.0f) * scale);
            PointF point;
            if (pointPool.isEmpty()) {
                point = new PointF();
            } else {
                point = pointPool.pop();
            }
            point.set(x, y);
            points.add(point);
            break;
        }
        paint.setColor(lineColor);
        paint.setStrokeWidth(3.0f);
        // Consecutive points are joined, so an item with no market data leaves no gap; with fewer
        // than two points nothing is drawn.
        for (int i = 0; i < points.size(); i++) {
            PointF pt = points.get(i);
            if (i > 0) {
                PointF pt1 = points.get(i - 1);
                canvas.drawLine(pt1.x, pt1.y, pt.x, pt.y, paint);
            }
        }
    }

    /**
     * For each visible item with auction codes, maps the codes through mapIconTypes and stacks up
     * to four bitmaps upward from canvasHeight, each centered on the item's x. Each icon's top is
     * placed at y minus two thirds of its height, and then y moves up by half its height, so the
     * stacked icons overlap. Type 0 entries are skipped and not counted; the sort in mapIconTypes
     * puts them first. Each type is decoded once and kept in iconCache. A type with no matching
     * branch stays null and is skipped.
     */
    private void drawIconBitmaps(Canvas canvas, Paint paint, float segmentWidth, int canvasHeight) {
        float controllerWidth = getZoom();
        float centerX = (segmentWidth + controllerWidth) / 2.0f;
        Resources resources = context.getResources();
        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        for (int i = startIndex; i < endIndex; i++) {
            Metrics metrics = data.get(i);
            GameState stock = metrics != null ? stockItems.get(metrics.rank) : null;
            GameState.IntArrayStats topic = stock != null ? stock.auction : null;
            if (topic == null) {
                continue;
            }
            float x = (i - startIndex) * segmentWidth + centerX;
            float y = canvasHeight;
            int[] types = mapIconTypes(topic.data1);
            int drawIndex = 0;
            if (types != null) {
                for (int j = 0; j < types.length; j++) {
                    if (drawIndex >= 4) {
                        break;
                    }
                    int type = types[j];
                    if (type == 0) {
                        continue;
                    }
                    Bitmap bitmap = iconCache.get(type);
                    if (bitmap == null) {
                        if (type == 1) {
                            bitmap = BitmapFactory.decodeResource(resources, Color2.signalIcon1);
                        } else if (type == 2) {
                            bitmap = BitmapFactory.decodeResource(resources, Color2.signalIcon2);
                        } else if (type == 3) {
                            bitmap = BitmapFactory.decodeResource(resources, Color2.signalIcon3);
                        } else if (type == 10) {
                            bitmap = BitmapFactory.decodeResource(resources, Color2.signalIcon10);
                        } else if (type == 4) {
                            bitmap = BitmapFactory.decodeResource(resources, Color2.signalIcon4);
                        } else if (type == 5) {
                            bitmap = BitmapFactory.decodeResource(resources, Color2.signalIcon5);
                        } else if (type == 6) {
                            bitmap = BitmapFactory.decodeResource(resources, Color2.signalIcon6);
                        } else if (type == 7) {
                            bitmap = BitmapFactory.decodeResource(resources, Color2.signalIcon7);
                        } else if (type == 8) {
                            bitmap = BitmapFactory.decodeResource(resources, Color2.signalIcon8);
                        } else if (type == 9) {
                            bitmap = BitmapFactory.decodeResource(resources, Color2.signalIcon9);
                        }
                    }
                    if (bitmap != null) {
                        iconCache.put(type, bitmap);
                        int iconWidth = bitmap.getWidth();
                        int iconHeight = bitmap.getHeight();
                        canvas.drawBitmap(bitmap, x - iconWidth / 2.0f, y - iconHeight * 2.0f / 3.0f, paint);
                        y = y - iconHeight / 2.0f;

                        drawIndex++;
                    }
                }
            }
        }
    }

    /**
     * Joins valueB of the visible render points, so maxValue4 maps to y 0 and minValue4 to y
     * scale. It returns early on an empty range so the division cannot be by zero. onDrawBase
     * passes canvasHeight as scale, so the range fills the full height. For example, range 2 to 6
     * with scale 400 gives a factor of 100, and valueB 5 lands at y 100. lastPoint is shared and
     * reset on each call, and the first flag keeps the first point from being joined to it.
     */
    private void drawTrendLine(Canvas canvas, Paint paint, float segmentWidth, double scale) {

        if (MathUtils.isEqual(maxValue4, minValue4)) {
            return;
        }
        double factor2 = scale / (maxValue4 - minValue4);
        float controllerWidth = getZoom();
        float centerX = (segmentWidth + controllerWidth) / 2.0f;
        paint.setColor(axisColor);
        paint.setStrokeWidth(3.0f);
        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        boolean first = true;
        lastPoint.set(0, 0);
        for (int i = startIndex; i < endIndex; i++) {
            Metrics metrics = data.get(i);
            RenderPoint topic = metrics != null ? visibleData.get(metrics.rank) : null;
            if (topic == null) {
                continue;
            }
            float x = (i - startIndex) * segmentWidth + centerX;
            float y = (float)((maxValue4 - topic.valueB) * factor2);
            if (first) {
                first = false;
            } else {
                canvas.drawLine(lastPoint.x, lastPoint.y, x, y, paint);
            }
            lastPoint.set(x, y);
        }
    }

    /**
     * Builds four labels for one item: the amount stamp1*value4 and the rate value2/100 from
     * market data, then valueA and valueB from the render point, with "--" where data is missing.
     * When settings.isReady() is false, the market values come from the last visible item that has
     * market data. The render point still belongs to the item found by findItemAt. The first two
     * labels use lineColor and the last two use axisColor, matching the two lines.
     */
    private void drawInfoText(Canvas canvas, Paint paint, int canvasWidth) {
        Metrics metrics = findItemAt(data, canvasWidth);
        RenderPoint point = metrics != null ? visibleData.get(metrics.rank) : null;
        if (!settings.isReady()) {
            metrics = findLastValidItem();
        }
        GameState stock = metrics != null ? stockItems.get(metrics.rank) : null;
        GameState.MixedStats kline = stock != null ? stock.market : null;

        String[] texts = new String[]{
                context.getString(MarketUiStrings.amountValue, kline == null ? "--" : NumberFormatter.formatAmount(kline.stamp1 * kline.value4)),
                context.getString(MarketUiStrings.rateValue, kline == null ? "--" : NumberFormatter.formatDecimal(kline.value2 / 100.0f)),
                context.getString(MarketUiStrings.signalValue, point == null ? "--" : NumberFormatter.formatAmount(point.valueA)),
                context.getString(MarketUiStrings.rateValue, point == null ? "--" : NumberFormatter.formatDecimal(point.valueB))
        };
        int[] colors = new int[]{ lineColor, lineColor, axisColor, axisColor };
        super.drawTextRow(canvas, paint, texts, colors);
    }

    /**
     * The height of "0" is measured once and used as the baseline offset, so the top labels sit
     * inside the padding. The left edge shows the market range. The right edge shows the render
     * range, but only when visibleData has entries, and each string is right-aligned by measuring
     * it.
     */
    private void drawAxisLabels(Canvas canvas, Paint paint, int canvasWidth, int canvasHeight) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(uiHelper.getAxisTextColor(context));
        Rect bounds = DrawCache.tempRect;
        String text = "0";
        paint.getTextBounds(text, 0, text.length(), bounds);
        int padding = ResourceCache.getPixelSize18(context);
        text = NumberFormatter.formatDecimal(maxValue);
        canvas.drawText(text, padding, padding + bounds.height(), paint);
        text = NumberFormatter.formatDecimal(minValue);
        canvas.drawText(text, padding, canvasHeight - padding, paint);
        if (visibleData.size() > 0) {
            text = NumberFormatter.formatDecimal(maxValue4);
            canvas.drawText(text, canvasWidth - padding - paint.measureText(text), padding + bounds.height(), paint);
            text = NumberFormatter.formatDecimal(minValue4);
            canvas.drawText(text, canvasWidth - padding - paint.measureText(text), canvasHeight - padding, paint);
        }
    }

    // Latest render point whose key is not after the given key
    private RenderPoint findRenderData(int key) {
        // Scanning from the highest key down returns the greatest key not above key; keys 10, 20,
        // 30 with key 25 give the point at 20. It returns null when the array is empty or every
        // key is larger.
        for (int i = renderData.size() - 1; i >= 0; i--) {
            int pos = renderData.keyAt(i);
            if (pos <= key) {
                return renderData.valueAt(i);
            }
        }
        return null;
    }

    /**
     * Backward scan of the visible window; returns null when no visible item has market data.
     */
    private Metrics findLastValidItem() {
        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        for (int i = endIndex - 1; i >= startIndex; i--) {
            Metrics metric = data.get(i);
            GameState stock = metric != null ? stockItems.get(metric.rank) : null;
            if (stock != null && stock.market != null) {
                return metric;
            }
        }
        return null;
    }

    // Maps raw signal codes to icon types, sorted ascending; unknown codes become 0
    private static int[] mapIconTypes(int[] raw) {
        if (raw == null || raw.length == 0) {
            return null;
        }

        // Codes map one to one, except that code 4 becomes type 10 and codes 5 to 10 are
        // reordered; any other code becomes 0. For example, {8, 1, 99} becomes {5, 1, 0} and then
        // sorts to {0, 1, 5}, so icons stack in type order rather than input order.
        int[] dst = new int[raw.length];
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] == 1) {
                dst[i] = 1;
            } else if (raw[i] == 2) {
                dst[i] = 2;
            } else if (raw[i] == 3) {
                dst[i] = 3;
            } else if (raw[i] == 4) {
                dst[i] = 10;
            } else if (raw[i] == 5) {
                dst[i] = 4;
            } else if (raw[i] == 8) {
                dst[i] = 5;
            } else if (raw[i] == 9) {
                dst[i] = 6;
            } else if (raw[i] == 10) {
                dst[i] = 7;
            } else if (raw[i] == 6) {
                dst[i] = 8;
            } else if (raw[i] == 7) {
                dst[i] = 9;
            } else {
                dst[i] = 0;
            }
        }
        Arrays.sort(dst);
        return dst;
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        return(NumberFormatter.formatDecimal(maxValue - (maxValue - minValue) * y / height));
    }

    @Override
    public int getItemCount() {
        return 4025;
    }

    @Override
    public void reset() {
        if (data.isEmpty()) {
            return;
        }
        this.maxValue = -Double.MAX_VALUE;
        this.minValue = Double.MAX_VALUE;
        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        for (int i = startIndex - 1; i >= 0; i--) {
            Metrics metrics = data.get(i);
            GameState stock = metrics != null ? stockItems.get(metrics.rank) : null;
            if (stock == null || stock.market == null) {
                continue;
            }
            this.maxValue = Math.max(this.maxValue, stock.market.value2 / 100.0f);
            this.minValue = Math.min(this.minValue, stock.market.value2 / 100.0f);
            break;
        }
        for (int i = startIndex; i < endIndex; i++) {
            Metrics metrics = data.get(i);
            GameState stock = metrics != null ? stockItems.get(metrics.rank) : null;
            if (stock == null || stock.market == null) {
                continue;
            }
            this.maxValue = Math.max(this.maxValue, stock.market.value2 / 100.0f);
            this.minValue = Math.min(this.minValue, stock.market.value2 / 100.0f);
        }
        for (int i = endIndex; i < data.size(); i++) {
            Metrics metrics = data.get(i);
            GameState stock = metrics != null ? stockItems.get(metrics.rank) : null;
            if (stock == null || stock.market == null) {
                continue;
            }
            this.maxValue = Math.max(this.maxValue, stock.market.value2 / 100.0f);
            this.minValue = Math.min(this.minValue, stock.market.value2 / 100.0f);
            break;
        }
        if (MathUtils.isEqual(this.maxValue, -Double.MAX_VALUE)) {
            this.maxValue = 0;
        }
        if (MathUtils.isEqual(this.minValue, Double.MAX_VALUE)) {
            this.minValue = 0;
        }
        if (MathUtils.isEqual(this.maxValue, this.minValue)) {
            this.maxValue += 0.05;
            this.minValue = Math.max(this.minValue - 0.05, 0);
        }

        // visibleData is filled through findRenderData, so an item with no exact key takes the
        // nearest earlier render point, and one point can appear under several ranks.
        this.maxValue4 = -Double.MAX_VALUE;
        this.minValue4 = Double.MAX_VALUE;
        this.visibleData.clear();
        boolean foundRenderRecord = false;
        for (int i = startIndex; i < endIndex; i++) {
            Metrics metrics = data.get(i);
            SignalRenderer.RenderPoint topic = metrics != null ? findRenderData(metrics.rank) : null;
            if (topic == null) {
                continue;
            }
            visibleData.put(metrics.rank, topic);
            this.maxValue4 = Math.max(this.maxValue4, topic.valueB);
            this.minValue4 = Math.min(this.minValue4, topic.valueB);
            if (!foundRenderRecord) {
                foundRenderRecord = true;
            }
        }
        // With no render point both bounds become 0, and the check below widens them to 0 to 0.05.
        if (!foundRenderRecord) {
            this.maxValue4 = this.minValue4 = 0f;
        }
        if (MathUtils.isEqual(this.maxValue4, this.minValue4)) {
            this.maxValue4 += 0.05;
            this.minValue4 = Math.max(this.minValue4 - 0.05, 0);
        }

    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int canvasWidth, int canvasHeight) {
        drawInfoText(canvas, paint, canvasWidth);
        drawAxisLabels(canvas, paint, canvasWidth, canvasHeight);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int canvasWidth, int canvasHeight) {
        float segmentWidth = getSpacing(canvasWidth);
        double scale = getScale(canvasHeight);
        drawCurveLine(canvas, paint, segmentWidth, scale);
        drawIconBitmaps(canvas, paint, segmentWidth, canvasHeight);
        drawTrendLine(canvas, paint, segmentWidth, canvasHeight);
    }

    @Override
    public void fillParams(HashMap<String, Object> params) {
        List<RenderPoint> items = (List<RenderPoint>)params.get("kline_sjzb_render");
        if (items == null || items.isEmpty()) {
            return;
        }
        renderData.clear();
        for (RenderPoint item : items) {
            renderData.put(item.key, item);
        }
    }

    @Override
    public void fillExtras(HashMap<String, Object> extras) {
        if (renderData.size() > 0) {
            List<RenderPoint> items = new ArrayList<>();
            for (int i = 0; i < renderData.size(); i++) {
                items.add(renderData.valueAt(i));
            }
            extras.put("kline_sjzb_render", items);
        }
    }

    @Override
    public void setValueAt(int index, Object value) {
        if (index != getItemCount()) {
            return;
        }
        List<RenderPoint> items = (List<RenderPoint>)value;
        renderData.clear();
        if (items != null) {
            for (RenderPoint item : items) {
                renderData.put(item.key, item);
            }
        }
        reset();
    }

    @Override
    public boolean hasSameCount(int level, List<GameState> items) {
        if (!super.hasSameCount(level, items)) {
            return false;
        }
        stockItems.clear();
        for (GameState item : items) {
            stockItems.put(item.level, item);
        }
        reset();
        return true;
    }

    @Override
    public void setSegments(List<Metrics> segments) {
        super.setSegments(segments);
        data.clear();
        if (segments != null) {
            data.addAll(segments);
        }
        reset();
    }


    /**
     * Spare PointF objects that drawCurveLine reuses between frames; points holds the current
     * frame's line.
     */
    private LinkedList<PointF> pointPool = new LinkedList<>();
    private List<PointF> points = new ArrayList<>();
    private PointF lastPoint = new PointF();
    /**
     * Decoded icons keyed by icon type, so each resource is decoded once per renderer.
     */
    private SparseArray<Bitmap> iconCache = new SparseArray<>();

    /**
     * key is matched against Metrics.rank; valueA only appears as text, while valueB is both drawn
     * and used for the second range.
     */
    public static class RenderPoint {
        public int key;
        public double valueA;
        public double valueB;
    }
}
