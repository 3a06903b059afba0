/*
 * Turns each Metrics into a VolumeItem and draws the visible volumes as one polyline, scaled
 * against totalVolume, which reset sets from the visible items. setSegments rebuilds the items and
 * calls reset. The grid, line, legend and top label are all drawn from that state, and
 * formatAxisLabel maps a y position back to a volume on the same scale.
 */
package chart6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.MarketStrings;
import java.util.List;
import model2.Metrics;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

/**
 * 成交量图表
 */
public class VolumeChart3 extends BaseChart<VolumeChart3.VolumeItem> {

    /**
     * Top of the vertical scale: drawVolumeBars divides by it and drawLabels prints it.
     */
    private long totalVolume;

    public VolumeChart3(Context context, ChartRenderer2.ChartCallback chartCallback, int maxWindowSize) {
        super(context, chartCallback, maxWindowSize, 0L);
    }

    @Override
    public int getItemCount() {
      return 4035;
    }

    @Override
    public void reset() {
        // Empty data keeps the previous totalVolume.
        if (data.isEmpty()) {
            return;
        }

        // Starts at zero, then is combined with each visible item's volume through
        // MathUtils.maxLong.
        totalVolume = 0;

        int start = getDisplayStartIndex();
        int end = getDisplayEndIndex();

        for (int i = start; i < end; i++) {
            VolumeItem item = data.get(i);
            totalVolume = MathUtils.maxLong(totalVolume, item.volume);
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawLegend(canvas, paint, width);
        drawLabels(canvas, paint);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);


        drawGrid(canvas, paint, width, height);
        drawVolumeBars(canvas, paint, spacing, height);

    }

    @Override
    public void setSegments(List<Metrics> segments) {
        super.setSegments(segments);

        // A null list returns after the base call and leaves the old items in place.
        if (segments == null) {
            return;
        }

        data.clear();
        for (int i = 0; i < segments.size(); i++) {
            Metrics segment = segments.get(i);
            // Each item's prevClose is the previous segment's ratioW. The first item has no
            // predecessor and uses its own ratioX, so for segments A and B the item for B gets
            // A.ratioW.
            if (i == 0) {
                data.add(toItem(segment, segment.ratioX));
            } else {
                Metrics preSegment = segments.get(i - 1);
                data.add(toItem(segment, preSegment.ratioW));
            }
        }

        reset();
    }

    private VolumeItem toItem(Metrics segment, double preClose) {
        VolumeItem item = new VolumeItem();
        // code is stored as volume, ratioO as high, ratioX as low and ratioW as close.
        item.volume = segment.code;

        item.high = segment.ratioO;
        item.low = segment.ratioX;
        item.close = segment.ratioW;
        item.prevClose = (preClose);

        return item;
    }

    private void drawLegend(Canvas canvas, Paint paint, int width) {
        final String[] descriptions = new String[2];
        final int[] colors = new int[2];

        // When no item is found, both entries show "--"; high is also formatted with the volume
        // formatter.
        VolumeItem item =  findItemAt(data, width);

        descriptions[0] = context.getString(MarketStrings.volumeLabel,
                item == null ? "--" : NumberFormatter.formatVolume(item.volume));
        colors[0] = chartColors.getLabelColor(context);

        descriptions[1] = context.getString(MarketStrings.highLabel,
                item == null ? "--" : NumberFormatter.formatVolume(item.high));
        colors[1] = chartColors.getLabelColor(context);

        drawTextRow(canvas, paint, descriptions, colors);
    }

    private void drawVolumeBars(Canvas canvas, Paint paint, float spacing, int height) {
        PointF lastP = new PointF();
        paint.setStrokeWidth(2);
        paint.setColor(chartColors.getLineColor(context));

        int start = getDisplayStartIndex();
        int end = getDisplayEndIndex();

        // Points sit at slot centres, starting half a spacing from the left edge.
        float x = spacing / 2;
        for (int i = start; i < end; i++) {
            VolumeItem item = data.get(i);

            // height * volume is a long product that is then scaled by totalVolume; a total of
            // zero puts every point on the bottom edge without dividing. For example, height 200,
            // volume 50 and total 100 give y 100, drawn at 200 - 100 = 100 from the top.
            float y = totalVolume == 0 ? 0 : (float) (height * item.volume) / totalVolume;

            // The first point only sets lastP; each later point draws a segment from it.
            if (i > start) {
                canvas.drawLine(lastP.x ,lastP.y,x , height-y,  paint);
            }

            lastP.set(x, height-y);
            x += spacing;
        }

    }

    private void drawGrid(Canvas canvas, Paint paint, int width, int height) {

        // Uses the same split into thirds as TrendChart, drawing two vertical lines.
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


    private void drawLabels(Canvas canvas, Paint paint) {
      String txt = NumberFormatter.formatVolume(totalVolume);

      paint.setTextSize(ResourceCache.getPixelSize29(context));
      paint.setColor(chartColors.getTextColor(context));
      // The bounds of the label text give its height, which places it padding below the top edge.
      final Rect rect = DrawCache.tempRect;
      paint.getTextBounds(txt, 0, txt.length(), rect);
      int padding = ResourceCache.getPixelSize18(context);
      canvas.drawText(
            txt, padding, rect.height() + padding, paint);


    }

    @Override
    public String formatAxisLabel(float y, int height) {
      // Maps y 0 to totalVolume and y height to zero: with a total of 1000 and a height of 200, y
      // 50 gives 750.
      return NumberFormatter.formatVolume(totalVolume * (1 - y / height));
    }

    /**
     * Plain per-entry holder, filled only by toItem.
     */
    final static class VolumeItem {
        long volume;

        double high;
        double low;
        double close;
        double prevClose;
    }
}
