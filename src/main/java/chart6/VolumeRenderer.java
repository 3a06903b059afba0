/*
 * Draws one bar per visible item from a zero baseline, upward for non-negative volume and downward
 * for negative, plus two inner grid lines and a value label for one item. Highlighted rising bars
 * get highlightColor and a mark bitmap at the baseline. setSegments fills data with Metrics.rank
 * values, and hasSameCount builds bars from each GameState's housing data, keyed by level. Both
 * then call reset, which recomputes a range that always includes zero; drawVolumeBars scales
 * against that range.
 */
package chart6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;

import app.chart.QuoteFormatter;
import app.chart4.ChartRenderer2;
import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.GameState;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.List;

public class VolumeRenderer extends BaseChart<Integer> {

    /**
     * Keyed by GameState.level, looked up with the rank values held in data.
     */
    private final SparseArray<VolumeBar> bars = new SparseArray<>();

    private int riseColor = QuoteFormatter.getUpColor(context);

    private int fallColor = QuoteFormatter.getDownColor(context);

    private int highlightColor;

    private Bitmap markBitmap;

    public VolumeRenderer(Context context, ChartRenderer2.ChartCallback callback, int type) {
        super(context, callback, type, 0);
        this.highlightColor = context.getResources().getColor(MarketUiResourceIds.highlightBar);
        this.markBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.volumeMark);
    }

    /**
     * The icon is chosen by the sign of the volume, and the number uses the precision from
     * settings.
     */
    private void drawValueLabels(Canvas canvas, Paint paint, int width) {
        Integer level = findItemAt(data, width);
        VolumeBar bar = level != null ? bars.get(level) : null;
        Bitmap iconBitmap = null;
        if (bar != null) {
            if (bar.volume < 0) {
                iconBitmap = uiHelper.getDecodedBitmap6(context);
            } else {
                iconBitmap = uiHelper.getDecodedBitmap5(context);
            }
        }
        String[] texts = new String[]{
                context.getString(MarketUiStrings.volumeValue, bar == null ? "--" : NumberFormatter.formatPrecise(bar.volume, settings.getPrecise()))
        };
        int[] colors = new int[]{ uiHelper.getAttrValue45(context) };
        Bitmap[] iconBitmaps = new Bitmap[]{ iconBitmap };
        super.drawTextRowWithIcons(canvas, paint, texts, colors, iconBitmaps);
    }

    /**
     * reset keeps minValue at or below 0, so baseY works out to maxValue * scale, the y of zero.
     * With max 500, min -100 and scale 0.4, baseY is 200; volume 250 spans 200 to 100, and volume
     * -100 spans 200 to 240. x advances by one slot even when a bar is missing, so positions stay
     * aligned with the other panes. Each bar is inset by zoom/2 on both sides.
     */
    private void drawVolumeBars(Canvas canvas, Paint paint, float segmentWidth, int canvasHeight) {
        double scale = getScale(canvasHeight);
        RectF rect = new RectF();
        float baseY = (float) ((maxValue - Math.max(minValue, 0)) * scale);
        float zoom = getZoom();
        paint.setStrokeWidth(2.0f);
        int startIndex = getDisplayStartIndex();
        int endIndex = getDisplayEndIndex();
        float x = 0;
        for (int i = startIndex; i < endIndex; i++) {
            Integer level = data.get(i);
            VolumeBar bar = level != null ? bars.get(level) : null;
            if (bar == null) {
                x = x + segmentWidth;
                continue;
            }
            paint.setStyle(Paint.Style.FILL);
            if (bar.volume >= 0.0) {
                float barHeight = (float) (bar.volume * scale);
                paint.setColor(bar.highlighted ? highlightColor : riseColor);
                rect.set(x + zoom / 2.0f, baseY, x + segmentWidth - zoom / 2.0f, baseY - barHeight);
                canvas.drawRect(rect, paint);
            } else if (bar.volume < 0.0) {
                paint.setColor(fallColor);
                rect.set(x + zoom / 2.0f, baseY, x + segmentWidth - zoom / 2.0f, baseY - (float) (bar.volume * scale));
                canvas.drawRect(rect, paint);
            }
            x = x + segmentWidth;
        }
        x = 0;
        // Marks are drawn in a second pass so no later bar covers them. Each mark's top is moved
        // up when needed so the whole mark stays inside the canvas height.
        for (int i = startIndex; i < endIndex; i++) {
            Integer level = data.get(i);
            VolumeBar bar = level != null ? bars.get(level) : null;
            if (bar == null) {
                x = x + segmentWidth;
                continue;
            }
            float offsetY = baseY;
            if (markBitmap.getHeight() + baseY > canvasHeight) {
                offsetY = canvasHeight - markBitmap.getHeight();
            }
            if (bar.highlighted) {
                canvas.drawBitmap(markBitmap, x + segmentWidth / 2.0f - markBitmap.getWidth() / 2.0f, offsetY, paint);
            }
            x = x + segmentWidth;
        }
    }

    /**
     * Splits the width into thirds and draws only the two inner lines; width 300 puts them at x
     * 100 and 200.
     */
    private void drawGridLines(Canvas canvas, Paint paint, int length, int height) {
        float intervalX = length / 3.0f;
        paint.setColor(chartColors.getGridLineColor(context));
        paint.setStrokeWidth(1.0f);
        for (int i = 0; i < 4; i++) {
            float x = i * intervalX;
            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0, x, height, paint);
            }
        }
    }

    @Override
    public String formatAxisLabel(float y, int height) {
        return NumberFormatter.formatPrecise(maxValue - (maxValue - minValue) * y / height, settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        return 4007;
    }

    @Override
    public void reset() {
        if (data.isEmpty()) {
            return;
        }
        this.minValue = 0;
        this.maxValue = 0;
        int first = getDisplayStartIndex();
        int last = getDisplayEndIndex();
        for (int i = first; i < last; i++) {
            Integer level = data.get(i);
            VolumeBar metrics = level != null ? bars.get(level) : null;
            if (metrics != null) {
                maxValue = MathUtils.max(maxValue, metrics.volume);
                minValue = MathUtils.min(minValue, metrics.volume);
            }
        }

    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int canvasWidth, int canvasHeight) {
        drawValueLabels(canvas, paint, canvasWidth);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int canvasWidth, int canvasHeight) {
        float segmentWidth = getSpacing(canvasWidth);
        drawGridLines(canvas, paint, canvasWidth, canvasHeight);
        drawVolumeBars(canvas, paint, segmentWidth, canvasHeight);
    }

    @Override
    public boolean hasSameCount(int level, List<GameState> items) {
        if (!super.hasSameCount(level, items)) {
            return false;
        }
        bars.clear();
        for (GameState item : items) {
            if (item == null || item.housing == null) {
                continue;
            }
            bars.put(item.level, new VolumeBar(item.housing.value1, item.housing.flag1));
        }
        reset();
        return true;
    }

    @Override
    public void setSegments(List<Metrics> segments) {
        super.setSegments(segments);
        if (segments == null) {
            return;
        }
        data.clear();
        for (Metrics segment : segments) {
            data.add(segment.rank);
        }
        trimRecords(5);
        reset();
    }

    /**
     * One bar's signed volume and whether it takes the highlight color and mark.
     */
    final class VolumeBar {
        double volume;
        boolean highlighted;

        public VolumeBar(double volume, boolean highlighted) {
            this.volume = volume;
            this.highlighted = highlighted;
        }
    }
}
