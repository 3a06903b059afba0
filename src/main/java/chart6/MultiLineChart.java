/*
 * Draws a ratio series as a thick line together with four threshold lines looked up by rank, plus
 * a level label for the entry under the touch position. setSegments copies the segments into data.
 * hasSameCount rebuilds pointCache from GameState entries keyed by level whenever the base class
 * reports a match. reset sizes the vertical range over the visible segments and their cached
 * thresholds, and writes each visible segment's ratioW into the matching LevelPoint, which
 * getLevelText later reads. Because of that write, labels depend on reset having run after both
 * the segments and the cache were last set.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.MarketUiIntResources;
import model2.GameState;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.List;

/**
 * 多线图.
 */
public class MultiLineChart extends BaseChart<Metrics> {
    /**
     * Threshold sets keyed by level; segments look them up by their rank field, so a rank with no
     * entry gets only the main line.
     */
    private final SparseArray<LevelPoint> pointCache = new SparseArray<LevelPoint>();
    /**
     * Colors for the ratio line and the four threshold lines; in the label row the ratio's slot
     * uses the rise color, not firstLineColor.
     */
    private int firstLineColor = -583640;
    private int secondLineColor = -16733581;
    private int thirdLineColor = -6710887;
    private int fourthLineColor = -19177;
    private int fifthLineColor = -3657224;
    /**
     * Last drawn position of each line, kept between segments so that each draw joins the previous
     * point to the new one.
     */
    private PointF firstPoint = new PointF();
    private PointF secondPoint = new PointF();
    private PointF thirdPoint = new PointF();
    private PointF fourthPoint = new PointF();
    private PointF fifthPoint = new PointF();

    /**
     * 构造函数.
     *
     * @param context  上下文
     * @param callback 回调对象
     * @param type     图表类型
     */
    public MultiLineChart(Context context, ChartRenderer2.ChartCallback callback, int type) {
        super(context, callback, type, 0);
    }

    @Override
    public int getItemCount() {
        return 4026;
    }

    @Override
    public void reset() {
        if (data.isEmpty()) {
            return;
        }
        this.maxValue = -Double.MAX_VALUE;
        this.minValue = Double.MAX_VALUE;
        for (int i = getDisplayStartIndex(), size = getDisplayEndIndex(); i < size; i++) {
            Metrics segment = data.get(i);
            if (segment != null) {
                this.maxValue = MathUtils.max(this.maxValue, segment.ratioW);
                this.minValue = MathUtils.min(this.minValue, segment.ratioW);
                // Side effect: the cached LevelPoint takes this segment's ratioW, and if several
                // visible segments share a rank, the last one wins.
                LevelPoint point = pointCache.get(segment.rank);
                if (point != null) {
                    point.value = segment.ratioW;
                    // Threshold values join the range so that every threshold line stays inside
                    // the plot.
                    this.maxValue = MathUtils.max(this.maxValue, point.threshold1, point.threshold2, point.threshold3, point.threshold4);
                    this.minValue = MathUtils.min(this.minValue, point.threshold1, point.threshold2, point.threshold3, point.threshold4);
                }
            }
        }
        // Each bound falls back to 0 on its own when no visible segment is non-null.
        if (this.maxValue == -Double.MAX_VALUE) {
            this.maxValue = 0;
        }
        if (this.minValue == Double.MAX_VALUE) {
            this.minValue = 0;
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int w, int h) {
        drawInfoLabels(canvas, paint, w);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int w, int h) {
        float spacing = getSpacing(w);
        double scale = getScale(h);

        drawGridLines(canvas, paint, w, h);
        drawAxisLabels(canvas, paint, h);
        drawLines(canvas, paint, spacing, scale);
    }

    @Override
    public String formatAxisLabel(float y, int h) {
        return NumberFormatter.format(maxValue - ((maxValue - minValue) * y) / h, Settings.getPrecise());
    }

    @Override
    public boolean hasSameCount(int count, List<GameState> data) {
        // The cache is rebuilt only when the base check succeeds, and the reset afterwards
        // refreshes the range and LevelPoint values from the new cache.
        boolean result = super.hasSameCount(count, data);
        if (result) {
            pointCache.clear();
            for (int i = 0; i < data.size(); i++) {
                GameState info = data.get(i);
                if (info != null && info.spells != null) {
                    GameState.FiveStats ratios = info.spells;
                    // The constructor takes value4 first, so threshold4 holds value4 and so on
                    // down to threshold1 holding value1.
                    pointCache.put(info.level, new LevelPoint(ratios.value4, ratios.value3, ratios.value2, ratios.value1));
                }
            }
            reset();
        }
        return result;
    }

    @Override
    public void setSegments(List<Metrics> segments) {
        super.setSegments(segments);
        this.data.clear();
        // Null or empty input leaves data empty, and reset then returns without touching the
        // range.
        if (segments != null && !segments.isEmpty()) {
            this.data.addAll(segments);
        }
        reset();
    }

    private void drawInfoLabels(Canvas canvas, Paint paint, int w) {
        Metrics segment = findItemAt(data, w);
        LevelPoint point = ((segment != null) ? pointCache.get(segment.rank) : null);
        // With no segment or no cached point every label is a placeholder in the flat color;
        // otherwise the level text comes first, followed by threshold4 down to threshold1.
        String[] labels = (point == null) ? (new String[]{"--", "--", "--", "--", "--"}) : (new String[]{getLevelText(point), NumberFormatter.format(point.threshold4, Settings.getPrecise()), NumberFormatter.format(point.threshold3, Settings.getPrecise()), NumberFormatter.format(point.threshold2, Settings.getPrecise()), NumberFormatter.format(point.threshold1, Settings.getPrecise())});
        int[] colors = (point == null) ? (new int[]{ChartColors.getFlatColor(context), ChartColors.getFlatColor(context), ChartColors.getFlatColor(context), ChartColors.getFlatColor(context), ChartColors.getFlatColor(context)}) : (new int[]{ChartColors.getRiseColor(context), secondLineColor, thirdLineColor, fourthLineColor, fifthLineColor});
        super.drawTextRow(canvas, paint, labels, colors);
    }

    private void drawLines(Canvas canvas, Paint paint, float spacing, double scale) {
        // x 只在遇到非空数据时前进
        float x = spacing / 2;
        boolean first = true;
        boolean firstRank = true;
        for (int i = getDisplayStartIndex(), size = getDisplayEndIndex(); i < size; i++) {
            Metrics metrics = data.get(i);
            if (metrics != null) {
                // Pixel row of the ratio is maxValue minus ratioW, scaled, so higher values lie
                // nearer the top.
                float ratiow = (float) ((maxValue - metrics.ratioW) * scale);
                // The first non-null segment only records its point; later ones draw from the
                // stored point.
                if (first) {
                    first = false;
                } else {
                    paint.setStrokeWidth(4.5f);
                    paint.setColor(firstLineColor);

                    canvas.drawLine(firstPoint.x, firstPoint.y, x, ratiow, paint);
                }
                firstPoint.set(x, ratiow);

                // Threshold lines track firstRank separately, so a segment without a cache entry
                // is bridged from the last segment that had one.
                LevelPoint point = pointCache.get(metrics.rank);
                if (point != null) {
                    float ratio4 = (float) ((maxValue - point.threshold4) * scale);
                    float ratio3 = (float) ((maxValue - point.threshold3) * scale);
                    float ratio2 = (float) ((maxValue - point.threshold2) * scale);
                    float ratio1 = (float) ((maxValue - point.threshold1) * scale);
                    if (firstRank) {
                        firstRank = false;
                    } else {
                        // Threshold lines use a thinner stroke than the 4.5 ratio line.
                        paint.setStrokeWidth(3.0f);
                        paint.setColor(secondLineColor);
                        canvas.drawLine(secondPoint.x, secondPoint.y, x, ratio4, paint);

                        paint.setColor(thirdLineColor);
                        canvas.drawLine(thirdPoint.x, thirdPoint.y, x, ratio3, paint);

                        paint.setColor(fourthLineColor);
                        canvas.drawLine(fourthPoint.x, fourthPoint.y, x, ratio2, paint);

                        paint.setColor(fifthLineColor);
                        canvas.drawLine(fifthPoint.x, fifthPoint.y, x, ratio1, paint);
                    }
                    secondPoint.set(x, ratio4);
                    thirdPoint.set(x, ratio3);
                    fourthPoint.set(x, ratio2);
                    fifthPoint.set(x, ratio1);
                }
                x += spacing;
            }
        }
    }

    /**
     * Divides the width into thirds and draws only the two inner lines.
     */
    private void drawGridLines(Canvas canvas, Paint paint, int w, int h) {
        float spacing = w / 3.0f;
        paint.setColor(ChartColors.getGridLineColor(context));
        paint.setStrokeWidth(1);
        for (int i = 0; i < 4; ++i) {
            float x = spacing * i;
            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0, x, h, paint);
            }
        }
    }

    private void drawAxisLabels(Canvas canvas, Paint paint, int h) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getAxisTextColor(context));
        Rect rect = DrawCache.tempRect;
        // The digit height puts the top label's baseline one margin plus a text height below the
        // top.
        paint.getTextBounds("0", 0, 1, rect);
        int margin = ResourceCache.getPixelSize18(context);
        canvas.drawText(NumberFormatter.format(maxValue, Settings.getPrecise()), margin, rect.height() + margin, paint);
        canvas.drawText(NumberFormatter.format(minValue, Settings.getPrecise()), margin, h - margin, paint);
    }

    private String getLevelText(LevelPoint point) {
        if (point == null) {
            return "";
        }
        // value is the ratioW written by reset; 0 means either no visible segment wrote it or the
        // ratio is zero, and both give an empty label.
        double value = point.value;
        if (value == 0) {
            return "";
        }
        // The string array needs at least six entries, one for each branch below.
        String[] texts = context.getResources().getStringArray(MarketUiIntResources.levelTexts);
        String text;
        // 按阈值从高到低依次比较
        if (value >= point.threshold1) {
            text = texts[0];
        } else if (value >= point.threshold2) {
            text = texts[1];
        } else if (value >= point.threshold3) {
            text = texts[2];
        } else if (value >= point.threshold4) {
            text = texts[3];
        } else if (value >= point.threshold5) {
            text = texts[4];
        } else {
            text = texts[5];
        }
        return text;
    }

    /**
     * Thresholds for one level, plus the latest ratio written by reset.
     */
    static final class LevelPoint {
        double threshold4;
        double threshold3;
        double threshold2;
        double threshold1;
        double threshold5;
        double value;

        public LevelPoint(double threshold4, double threshold3, double threshold2, double threshold1) {
            this.threshold4 = threshold4;
            this.threshold3 = threshold3;
            this.threshold2 = threshold2;
            this.threshold1 = threshold1;
        }
    }
}
