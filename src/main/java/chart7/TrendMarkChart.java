/*
 * Draws a two-line band chart from GameState records. hasSameCount stores the records by level
 * when the base check passes, and setMarkerList turns curve points into a list of integer keys
 * (value6). Each key is clamped to the highest stored level before lookup, so keys past the latest
 * record reuse it. onDrawBase fills the area between the value1 and value2 lines, colours each
 * segment by which value is larger, and places up or down marker icons from flag1 and flag2. The
 * content passes print both values for the point findItemAt returns, and the range labels come
 * from reset.
 */
package chart7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;

import app.chart4.ChartRenderer;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import com.velrodor.sdk.marketui.MarketUiDrawables;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.MarketUiStrings;
import model2.Curve;
import model2.GameState;

import app.compat.ResourceUtils;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public final class TrendMarkChart extends BaseChart<Integer> {
    /**
     * Keyed by GameState.level and replaced as a whole in hasSameCount.
     */
    private final SparseArray<GameState> itemsByKey = new SparseArray<>();
    /**
     * 最后一个key
     */
    private Integer lastKey;
    private int topPadding;
    private int bottomPadding;

    /**
     * Icons are decoded on first use in drawAreaLines and reused afterwards.
     */
    private Bitmap upMarker;
    private Bitmap downMarker;

    public TrendMarkChart(Context context, ChartRenderer2.ChartCallback callback, int spacing) {
        super(context, callback, spacing, 0);
        topPadding = ResourceUtils.getDimension(context, MarketUiResourceIds.markTopPadding);
        bottomPadding = ResourceUtils.getDimension(context, MarketUiResourceIds.markBottomPadding);

    }

    @Override
    public void setMarkerList(int type, List<Curve> curveList) {
        super.setMarkerList(type, curveList);
        // A null list keeps the previous keys, unlike an empty list, which clears them.
        if (curveList == null) {
            return;
        }

        data.clear();
        for (Curve curve : curveList) {
            if (curve.points != null) {
                for (Curve.Point p:curve.points)
                {
                    // Only the value6 key of each point is kept; the point itself is not.
                    data.add(p.value6);
                }
            }
        }
        trimRecords(30);
        reset();
    }

    @Override
    public String formatAxisLabel(float y, int drawingAreaHeight) {
        double v = maxValue - (maxValue - minValue) * y / drawingAreaHeight;
        return NumberFormatter.format(v, Settings.getPrecise());
    }

    @Override
    public int getItemCount() {
        return 2012 + 1;
    }

    @Override
    public void drawPanelContent(Canvas canvas, Paint paint, int width, int height) {
        drawTopLabels(canvas, paint, displayData, width);
        drawAxisLabels(canvas, paint, height);

    }

    private void drawTopLabels(Canvas canvas, Paint paint, List<Integer> displayData, int width) {
        // The found key is clamped the same way as in drawing, so the labels match the plotted
        // point.
        Integer key = clampKey(findItemAt(displayData, width));
        GameState state = (key == null ? null : itemsByKey.get(key));

        String[] textArray = new String[2];
        textArray[0] = context.getString(MarketUiStrings.markUpValueFormat, state != null && state.quests != null ? NumberFormatter.format(state.quests.value1, Settings.getPrecise()) : "--");
        textArray[1] = context.getString(MarketUiStrings.markDownValueFormat, state != null && state.quests != null ? NumberFormatter.format(state.quests.value2, Settings.getPrecise()) : "--");
        super.drawTextRow(canvas, paint, textArray, new int[] {ChartColors.getUpColor(context), ChartColors.getDownColor(context)});
    }

    @Override
    public void reset() {
        // With no keys the previous maxValue and minValue stay in effect.
        if (data.isEmpty()) {
            return;
        }

        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        for (Integer key:data)
        {
            GameState state = (key == null ? null : itemsByKey.get(clampKey(key)));

            if (state == null || state.quests == null) {
                continue;
            }

            // The range spans both value1 and value2 of every record that can be found.
            maxValue = MathUtils.maxOf(maxValue, state.quests.value1, state.quests.value2);
            minValue = MathUtils.minOf(minValue, state.quests.value1, state.quests.value2);
        }

        // 如果没有数据，设为默认值
        if ((maxValue == -Double.MAX_VALUE) || (minValue == Double.MAX_VALUE)) {
            maxValue = minValue = 0;
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawTopLabels(canvas, paint, data, width);
        drawAxisLabels(canvas, paint, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        float spacing = getSpacing(width);
        double scale = getScale(height);
        drawGrid(canvas, paint, width, height);
        drawAreaLines(canvas, paint, spacing, scale, width, height);
    }

    @Override
    public boolean hasSameCount(int sessionId, List<GameState> list) {
        if (super.hasSameCount(sessionId, list)) {
            // Only runs when the base class reports the same count; otherwise the stored records
            // and range stay unchanged.
            itemsByKey.clear();
            // 填充最新的数据
            for (GameState item:list)
            {
                itemsByKey.put(item.level, item);
            }

            if (itemsByKey.size()>0) {
                // SparseArray keeps keys in ascending order, so the last index holds the highest
                // level.
                lastKey = itemsByKey.keyAt(itemsByKey.size()-1);
            } else {
                lastKey = null;
            }
            // 重置各项值
            reset();

            return true;
        }
        return false;
    }

    private Integer clampKey(Integer key) {
        // With lastKey 8, key 10 becomes 8 and key 5 stays 5; a null key or null lastKey passes
        // through unchanged.
        return (lastKey == null || key == null ? key : Math.min(key, lastKey));
    }

    private void drawAreaLines(Canvas canvas, Paint paint, float spacing, double scale, int width, int height) {
        ArrayList<ChartRenderer.MarkerInfo> markerInfoList = new ArrayList<>();
        Path areaPath = new Path();
        PointF pre = new PointF();
        PointF preMin = new PointF();
        boolean isFirst = true;

        paint.setStrokeWidth(3);

        for (int i = 0; i < data.size(); i++) {
            Integer key = clampKey(data.get(i));
            GameState state = (key == null ? null : itemsByKey.get(key));

            if (state == null || state.quests == null) {
                continue;
            }

            // x comes from the index in data, so skipped keys leave gaps rather than shifting
            // later points.
            float x = spacing * i;
            float endY = (float) ((maxValue - state.quests.value1) * scale);
            float endMinY = (float) ((maxValue - state.quests.value2) * scale);

            if (isFirst) {
                isFirst = false;
            } else {
                // 填充面积
                areaPath.reset();
                // The quad starts one pixel left of the previous point, so neighbouring quads
                // overlap by that pixel. It runs down the value2 edge and back up to the value1
                // edge.
                areaPath.moveTo(pre.x - 1, pre.y);
                areaPath.lineTo(preMin.x - 1, preMin.y);
                areaPath.lineTo(x, endMinY);
                areaPath.lineTo(x, endY);
                areaPath.close();

                // The fill colour depends only on the current point's values, not the previous
                // one's.
                paint.setColor(state.quests.value1 > state.quests.value2 ? ChartColors.getUpColor(context) : ChartColors.getDownColor(context));
                paint.setAlpha(25);
                canvas.drawPath(areaPath, paint);
                // Full alpha is restored so the two lines drawn next are opaque.
                paint.setAlpha(255);

                // 画线
                paint.setColor(ChartColors.getUpColor(context));
                canvas.drawLine(pre.x, pre.y, x, endY, paint);
                paint.setColor(ChartColors.getDownColor(context));
                canvas.drawLine(preMin.x, preMin.y, x, endMinY, paint);
            }
            pre.set(x, endY);
            preMin.set(x, endMinY);

            // 类型
            ChartRenderer.MarkerInfo markerInfo = null;
            // flag1 is checked first, so a record with both flags gets the up icon.
            if (state.quests.flag1) {
                markerInfo = new ChartRenderer.MarkerInfo(x, topPadding);
                if (upMarker == null) {
                    upMarker = BitmapFactory.decodeResource(context.getResources(), MarketUiDrawables.markUpIcon);
                }
                markerInfo.icon = upMarker;
            } else if (state.quests.flag2) {
                markerInfo = new ChartRenderer.MarkerInfo(x, topPadding);
                if (downMarker == null) {
                    downMarker = BitmapFactory.decodeResource(context.getResources(), MarketUiDrawables.markDownIcon);
                }
                markerInfo.icon = downMarker;
            }

            if (markerInfo != null) {
                // anchorTop is false whenever flag2 is set, even if flag1 chose the up icon.
                markerInfo.anchorTop = !state.quests.flag2;
                markerInfo.bottomY = endY;
                markerInfo.topY = endMinY;
                markerInfoList.add(markerInfo);
            }
        }

        // All markers are passed to ChartRenderer.drawLabels in one call, after every line and
        // area has been drawn.
        ChartRenderer.drawLabels(canvas, paint, width, height, markerInfoList);
    }

    private void drawAxisLabels(Canvas canvas, Paint paint, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getTextColor(context));

        Rect tempRect = DrawCache.tempRect;
        // The digit height places the maxValue label padding pixels below the top; the minValue
        // label sits padding pixels above the bottom.
        paint.getTextBounds("0", 0, 1, tempRect);
        int padding = ResourceCache.getPixelSize18(context);
        canvas.drawText(NumberFormatter.format(maxValue, Settings.getPrecise()), padding, padding + tempRect.height(), paint);
        canvas.drawText(NumberFormatter.format(minValue, Settings.getPrecise()), padding, height - padding, paint);
    }

}
