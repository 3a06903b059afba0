/*
 * Draws horizontal reference lines, one per configured overlay, at values read from the latest
 * indicator state, and lists those values in the label row. setExtra keeps only the last state of
 * the list sent for this drawer's id. drawChart reads each overlay's key from that state and draws
 * a line from the left edge to the last entry's x, with the overlay title beside it. The entries
 * from setAnnotations only set how many points there are, and so where the lines end.
 */
package app.chart.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import app.chart.CommonUtils;
import app.chart.QuoteFormatter;
import app.chart4.ChartRenderer;
import app.chart4.DrawCache;
import indicator.IndicatorConfig;
import model2.Curve;
import model2.GameState;
import app.quote2.MapValues;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 价格线标签绘制器
 */
public class ValueLabelDrawer extends ChartRenderer<ValueLabelDrawer.LabelEntry> {
    private GameState latestData;
    /**
     * Each overlay gives a value key, an optional colour string and a title. Their order sets the
     * order of the labels.
     */
    private IndicatorConfig.KlineOverlay[] labels;
    private int indexId;

    public ValueLabelDrawer(Context context, Callback callback, int mode, int id, IndicatorConfig.KlineOverlay[] labels) {
        super(context, callback, mode);
        this.indexId = id;
        this.labels = labels;
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float textSize, double mapScale, int width, int height) {
        if (labels == null || labels.length == 0) {
            return;
        }

        GameState data = latestData;
        // Drawing needs overlays, a latest state with values, and at least one entry. Otherwise
        // nothing is drawn.
        if (data == null || data.values == null || items.isEmpty()) {
            return;
        }

        paint.setStrokeWidth(3.0f);
        double maxValue = callback.getMaxValue();
        double minValue = callback.getMinValue();

        // Every line ends at the x of the last entry. For example, 50 entries at 8 px each end at
        // x = 392.
        float endX = (items.size() - 1) * textSize;
        for (IndicatorConfig.KlineOverlay label : labels) {
            if (label == null || TextUtils.isEmpty(label.key)) {
                continue;
            }
            double value = MapValues.getDoubleByKey(latestData.values, label.key);
            // Values outside the current range are skipped. Values equal to the max or the min are
            // still drawn.
            if (value > maxValue || value < minValue) {
                continue;
            }

            // An empty colour string falls back to the no-data colour. Otherwise the string is
            // parsed as a colour.
            int color = TextUtils.isEmpty(label.color) ? QuoteFormatter.getNoDataColor(context) : Color.parseColor(label.color);
            float y = (float) ((maxValue - value) * mapScale);
            drawLabel(canvas, paint, color, 0, endX, y, label.title, width, height);
        }
    }

    private void drawLabel(Canvas canvas, Paint paint, int color, float startX, float endX, float y, String text, int width, int height) {
        paint.setColor(color);
        canvas.drawLine(startX, y, endX, y, paint);

        if (TextUtils.isEmpty(text)) {
            text = "--";
        }

        int length = text.length();
        Rect rect = DrawCache.tempRect;
        paint.getTextBounds(text, 0, length, rect);
        // Right-aligns the text to the end of the line and clamps it at the left edge, so a 60 px
        // wide title with endX 40 starts at 0. In the top half the text sits below the line, with
        // its baseline one text height plus 2 dp down. Otherwise its baseline sits 2 dp above the
        // line.
        float textLeft = endX - rect.width();
        canvas.drawText(text, textLeft < 0 ? 0 : textLeft, y < (float) height / 2 ? y + rect.height() + ScreenUtils.dp(2) : y - ScreenUtils.dp(2), paint);
    }

    @Override
    public LabelSet getLabels(int index, int precision) {
        // The index is not used. Labels always show the latest state's values as title:value, or
        // title:-- when there is no state or no key.
        String[] titles = null;
        int[] colors = null;

        if (labels != null && labels.length > 0) {
            List<String> titleList = new ArrayList<>();
            List<Integer> colorList = new ArrayList<>();
            for (IndicatorConfig.KlineOverlay label : labels) {
                if (label == null) {
                    continue;
                }

                if (this.latestData == null || this.latestData.values == null || TextUtils.isEmpty(label.key)) {
                    titleList.add(label.title + ":--");
                } else {
                    double value = MapValues.getDoubleByKey(this.latestData.values, label.key);
                    String valueText = NumberFormatter.format(value, precision);
                    titleList.add(label.title + ":" + valueText);
                }
                if (TextUtils.isEmpty(label.color)) {
                    colorList.add(QuoteFormatter.getNoDataColor(context));
                } else {
                    colorList.add(Color.parseColor(label.color));
                }
            }

            titles = titleList.toArray(new String[0]);
            // The two lists grow together, so entry i of each belongs to the same overlay. With no
            // overlays, both arrays stay null.
            colors = CommonUtils.toIntArray(colorList);
        }

        return new LabelSet(titles, colors);
    }

    @Override
    public void onIndexChanged(int count) {
        // Flags the last count entries, and a count above the size flags all of them.
        int min = Math.max(0, items.size() - count);
        for (int i = min; i < items.size(); i++) {
            LabelEntry entry = items.get(i);
            entry.needsRefresh = true;
        }
    }

    @Override
    public void setExtra(int id, Object data) {
        if (indexId != id) {
            return;
        }

        // Cleared first, so a null or empty list leaves no latest state and drawChart draws
        // nothing.
        latestData = null;
        // Extra data for this id is treated as a list of GameState, and its last element is taken
        // as the latest.
        List<GameState> list = (List<GameState>) data;
        if (list != null && !list.isEmpty()) {
            latestData = list.get(list.size() - 1);
        }
    }

    @Override
    public void setAnnotations(int id, List<Curve> curves) {
        // Entries are cleared before the null check, so a null or empty list leaves none.
        items.clear();
        if (curves == null || curves.isEmpty()) {
            return;
        }

        for (Curve line : curves) {
            if (line == null || line.points == null) {
                continue;
            }

            for (Curve.Point point : line.points) {
                LabelEntry entry = new LabelEntry();
                entry.date = point.value6;
                entry.time = point.value1;
                items.add(entry);
            }
        }
    }

    static final class LabelEntry {
        int date;
        short time;
        boolean needsRefresh;
    }
}
