/*
 * Abstract base for time-based sub-charts that lays out a single-session or multi-day grid and can
 * reserve a fixed-width strip on the left for a value panel. setIndicator and setMarkerList drive
 * loadSegments. It fetches the session segments once per instrument type and derives sectionCount
 * from their total minutes. pointCount and sectionCount together fix getSpacing, which the grid,
 * touch mapping and subclass drawing all share. When the left-panel feature bit is set, draw
 * shifts the plot right by labelWidth, and touch lookups split on whether the touch x falls inside
 * that strip. labelWidth is recomputed whenever expanded flips.
 */
package chart7;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.chart.SessionUtils;
import app.chart4.ChartRenderer;
import app.chart4.ChartRenderer2;
import app.market.data.MarketApi;
import app.market.data.StockData;

import com.velrodor.sdk.marketui.Dimen;

import model2.Curve;
import model2.Group2;
import model2.StockBase;

import java.util.ArrayList;
import java.util.List;

/**********************************************
 * 带Y坐标的曲线图组件
 *
 * 		|		|		|		|
 *  ---------------------------------
 * 		|		|		|		|
 *  ---------------------------------
 * 		|		|		|		|
 *  ---------------------------------
 * 		|		|		|		|
 *  ---------------------------------
 *
 *
 *
 */

public abstract class BaseChart<T> extends ChartRenderer2<T> implements ChartRenderer.Callback {

    /**
     * Each row is a [start, end] pair read as minutes; null means not loaded, and loadSegments
     * reloads only after setIndicator sets it back to null.
     */
    protected short[][] segments2;	// 要显示交易时段;
    protected int sectionCount;	// 根据显示交易时间段计算出来的点数;
    protected int pointCount;	// 分时图显示的天数;
    protected int labelWidth;	// Y轴坐标宽度;
    /**
     * Selects the expanded dimension for labelWidth; only toggleExpanded changes it.
     */
    private boolean expanded = false;
    protected final List<String> labels = new ArrayList<>();	// 分时图显示的日期或时间;

    /**
     * updateLabelWidth runs after super so it can read the inherited context and callback.
     */
    public BaseChart(Context context, ChartRenderer2.ChartCallback chartCallback, int style, long feature) {
        super(context, chartCallback, style, feature);
        updateLabelWidth();
    }
    /**
     * Maps an x offset to the nearest entry of the inherited coordinates list, which must be
     * ascending. Returns -1 when the list is empty and clamps to the first or last index outside
     * its range; otherwise it returns the closer of the two bracketing points. Example:
     * coordinates [0, 10, 20] and offset 14 fall in (10, 20]; 14 <= 15, so index 1 is returned,
     * while 16 gives 2.
     */
    private int findValueIndex(float offset){
        ArrayList<Float> coordinates = this.coordinates;
        if(coordinates.isEmpty()){
            return -1;
        }
        int count = coordinates.size();
        if(count == 1){
            return 0;
        }

        if(offset <= coordinates.get(0)){ // 超出左边马克点最大范围;
            return 0;
        }

        if(offset >= coordinates.get(count - 1)){ // 超出右边马克点最大范围;
            return count - 1;
        }

        for(int i = 0; i < count - 1; i++){
            float p1 = coordinates.get(i);
            float p2 = coordinates.get(i + 1);
            if(offset > p1 && offset <= p2){
                // 取距离更近的点;
                return offset <= p1 + (p2 - p1)/2? i : i + 1;
            }
        }

        // Reached only when no bracket matches, such as a NaN offset or unsorted coordinates.
        return -1;

    }
    /**
     * Picks one of four dimension resources: the alt pair when callback.isEnabled() is true, and
     * within each pair the expanded variant when expanded is set.
     */
    private void updateLabelWidth() {
        Resources resources = context.getResources();
        if(callback.isEnabled()) {
            labelWidth = resources.getDimensionPixelSize(expanded ?  Dimen.label_width_alt_expanded: Dimen.label_width_alt);
        } else {
            labelWidth = resources.getDimensionPixelSize(expanded ? Dimen.label_width_expanded : Dimen.label_width);
        }
    }
    /**
     * Drops the trailing run of points whose flag1 is set, from the last curve only, by replacing
     * its points array with a shorter copy. The caller's Curve object is changed in place. It is
     * skipped when points <= 1. Example: flags [false, true, true] give removeStartIndex 1, so one
     * point remains.
     */
    private void trimTrailingSegments(int points,List<Curve> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        if (points <= 1) {
            return;
        }

        Curve data = list.get(list.size() -1);
        Curve.Point[] segments = data.points;
        if (segments == null || segments.length <= 0) {
            return;
        }

        int removeStartIndex = -1;
        // Scans backwards: removeStartIndex keeps the lowest index of the unbroken flagged tail,
        // and the first unflagged point ends the scan.
        for (int i = segments.length - 1; i >= 0; i--) {
            Curve.Point p =data.points[i];
            if(p.flag1){
                removeStartIndex = i;
            }else{
                break;
            }
        }

        // If every point is flagged, removeStartIndex is 0 and the array becomes empty.
        if(removeStartIndex >= 0){
            Curve.Point[] newPoints = new  Curve.Point[removeStartIndex];
            System.arraycopy(data.points,0,newPoints,0,removeStartIndex);
            data.points = newPoints;
        }

    }

    @Override
    public float getZoom() {
        return 0;
    }
    @Override
    public double getMaxValue() {
        return maxValue;
    }

    @Override
    public double getMinValue() {
        return minValue;
    }

    @Override
    public int getPrecise() {
        return callback.getPrecise();
    }

    @Override
    public int getDisplayStartIndex() {
        return 0;
    }

    @Override
    public int getDisplayEndIndex() {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return super.isVolumeMode();
    }

    @Override
    public void onReset() {
        callback.refresh();
    }

    /**
     * With the left panel, the strip of width labelWidth gets only a background, and the base
     * drawing is shifted right and narrowed by labelWidth. restoreToCount undoes the translation,
     * so the hint or prompt drawn afterwards uses unshifted coordinates.
     */
    @Override
    public void draw(Canvas canvas, Paint paint, int width, int height) {
        if (hasLeftPanel()) {
            drawBackground(canvas, paint, labelWidth, height);

            int save = canvas.save();
            canvas.translate(labelWidth, 0);	// 绘制到曲线组件左侧空余出Y轴坐标效果;
            onDrawBase(canvas, paint, width - labelWidth, height);
            canvas.restoreToCount(save);
        } else {
            onDrawBase(canvas, paint, width, height);
        }
        // Mode hints are drawn last so they sit on top of the chart.
        if (isVolumeMode()) {
            drawEmptyHint(canvas, paint);
        } else if (isIndexMode()) {
            drawActionPrompt(canvas, paint);
        }

    }

    /**
     * Trimming runs before annotations is stored, so later readers such as getLastSegmentCount and
     * setSeries see the shortened last curve. The segment load does nothing while segments2 is
     * still set.
     */
    @Override
    public  void setMarkerList(int count,List<Curve> list) {
        trimTrailingSegments(count,list);
        this.pointCount = count;
        this.annotations = list;
        if(indicator != null){
            loadSegments(indicator.market, indicator.code, indicator.type, indicator.subType, count, 0);
        }
    }

    /**
     * Returns the x of the data point nearest the current touch, or -1. Inside the strip it snaps
     * to coordinates. Past the strip it converts the offset beyond labelWidth using the narrowed
     * spacing, then adds labelWidth back so the result is in full-view x. The index is clamped to
     * the chosen list's last entry.
     */
    @Override
    public float getPositionAt(int px) {
        float offset = callback.getTouchX() - plotBounds.left;
        float left = 0;
        int index;
        List<Float> list;
        if (hasLeftPanel()) {
            if (offset <= labelWidth) {
                index = findValueIndex(offset);
                list = coordinates;
            } else {
                index = toIndex(offset - labelWidth, getSpacing(px - labelWidth));
                list = positions;
                left = labelWidth;
            }
        } else {
            index = toIndex(offset, getSpacing(px));
            list = positions;
        }
        if(index >=0 && !list.isEmpty()) {
            return left + list.get(Math.min(index, list.size() - 1));
        }
        return -1;
    }

    /**
     * Draws vertical separators only. Multi-day charts use pointCount equal columns with a line at
     * each inner boundary; for example, pointCount 3 and width 300 give lines at 100 and 200.
     * Single-day charts advance x by each segment's minute length times the point spacing and draw
     * a line between adjacent segments, not at the outer edges.
     */
    protected void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        if (segments2 == null) {
            return;
        }

        paint.setColor(chartColors.getGridColor(context));
        paint.setStrokeWidth(1);

        if (pointCount > 1) { // 日分钟图;
            float spacing = width / (float)pointCount;
            float x = 0;
            for (int i = 0; i < pointCount; i++) {
                if (i > 0) {
                    canvas.drawLine(x, 0, x, height, paint);
                }
                x += spacing;
            }
        } else {
            float pixel = getSpacing(width);
            float x = 0;
            // One extra iteration lets x reach the end of the last segment; at i == size - 1 that
            // right edge is reached but not drawn.
            for (int i = 0, size = segments2.length + 1; i < size; i++) {
                // 带左侧面板时跳过第一条分隔线;
                if (i > 0 && (i < size - 1) && !(hasLeftPanel() && i == 1)) {
                    canvas.drawLine(x, 0, x, height, paint);
                }
                if (i < segments2.length) {
                    short[] data = segments2[i];
                    x += (data[1] - data[0]) * pixel;
                }
            }
        }
    }

    /**
     * Converts minutes into a fraction of SessionUtils.spanLength() * 60; for example, if that
     * product is 240, then 60 minutes gives 0.25.
     */
    public float scaleMinutes(int minutes) {
        return minutes * 1.0f / (SessionUtils.spanLength() * 60);
    }

    /**
     * Maps the touch x to an index into list, clamped to its last element. A negative index from
     * toIndex or findValueIndex falls back to the last item instead of -1.
     */
    @Override
    public int indexOfItem(List<T> list, int position) {
        if (list == null || list.isEmpty()) {
            return -1;
        }

        float offset = callback.getTouchX() - plotBounds.left;
        int index;
        if (hasLeftPanel()) {
            if (position == labelWidth) {
                index = findValueIndex(offset);
            } else {
                index = toIndex(offset - labelWidth, getSpacing(position));
            }
        } else {
            index = toIndex(offset, getSpacing(position));
        }
        if (index < 0) {
            return list.size() - 1;
        }
        return Math.min(index, list.size() - 1);
    }

    public ChartRenderer2.QuoteItem getPopupItem(int width) {
        return null;
    }

    /**
     * Returns the length of the last curve's points array, or 0 when there are no annotations or
     * the array is null; setSeries computes the same count.
     */
    public int getLastSegmentCount() {
        if (annotations == null || annotations.isEmpty()) {
            return 0;
        }
        Curve.Point[] segments = annotations.get(annotations.size() - 1).points;
        return segments == null ? 0 : segments.length;
    }

    /**
     * Gives the pixel gap between adjacent points, with pointCount * (sectionCount + 1) - 1 gaps
     * spanning the width. Example: pointCount 1 and sectionCount 240 give 240 gaps, so a width of
     * 480 yields 2 pixels per point.
     */
    @Override
    public float getSpacing(int width) {
        return width / (float) (pointCount*(sectionCount+1) - 1);
    }

    /**
     * Shortcut for loadSegments with variant 0.
     */
    protected void initSegments(int code, String text, int type, int points, int max) {
        loadSegments(code, text, type, 0, points, max);
    }

    /**
     * Inside the left strip, the panel's popup item is returned, which getPopupItem gives as null
     * unless a subclass overrides it. Otherwise idx is shifted left by labelWidth before
     * createDetail.
     */
    @Override
    public ChartRenderer2.QuoteItem getDetailForIndex(int idx) {
        if (hasLeftPanel()) {
            float offset = callback.getTouchX() - plotBounds.left;
            if (offset <= labelWidth) {
                return getPopupItem(labelWidth);
            } else {
                return createDetail(idx - labelWidth);
            }
        } else {
            return createDetail(idx);
        }
    }
    /**
     * Runs once per segments2 lifetime. sectionCount becomes the segments' total minutes plus max,
     * and labels is cleared so buildLabels rebuilds the session labels.
     */
    protected void loadSegments(int code, String text, int type, int variant, int points, int max) {
        if (segments2 != null) {
            return;
        }

        // A points value of 0 or 1 counts as the current day and is passed to totalMinutes.
        boolean today = points <= 1;	// 是否为当日;
        segments2 = MarketApi.getTradePeriodWithOffset(context, code, text, type, variant);

        sectionCount = SessionUtils.totalMinutes(segments2, today) + max;

        labels.clear();
    }

    /**
     * Multi-day charts get one month-day label per curve, rebuilt on every call. Single-day charts
     * build session labels once, only while labels is empty. For segments A and B this gives three
     * labels: A start, "A end/B start" and B end.
     */
    protected void buildLabels(List<Curve> annotations) {
        if (pointCount > 1) { // 日分钟图;
            labels.clear();
            if(annotations != null){
                for (Curve mark : annotations) {
                    labels.add(SessionUtils.formatMonthDay(mark.count));
                }
            }
        } else if (segments2 != null && labels.isEmpty()) {
            StringBuilder time = new StringBuilder();
            for (int i = 0; i < segments2.length; i++) {
                if (i == 0) {
                    labels.add(SessionUtils.formatMinutes(segments2[i][0]));
                } else {
                    time.append("/");
                    time.append(SessionUtils.formatMinutes(segments2[i][0]));
                    labels.add(time.toString());
                    time.setLength(0);
                }

                if (i == segments2.length - 1) {
                    labels.add(SessionUtils.formatMinutes(segments2[i][1]));
                } else {
                    time.append(SessionUtils.formatMinutes(segments2[i][1]));
                }
            }
        }
    }


    /**
     * Each feature predicate tests one bit of features, and the masked value must equal the mask
     * exactly.
     */
    boolean hasLeftPanel() {
        return (features & 0x8000L) == 0x8000L;
    }



    public boolean isLandscape() {
        return (features & 2L) == 2L;
    }

    boolean isMarked() {
        return (features & 0x1000000000L) == 0x1000000000L;
    }

    public boolean isVisible2() {
        return (features & 1L) == 1L;
    }

    boolean isSelected() {
        return (features & 4L) == 4L;
    }

    boolean isHighlighted() {
        return (features & 0x40000L) == 0x40000L;
    }

    boolean isPinned() {
        return (features & 0x100L) == 0x100L;
    }

    /**
     * Recomputes labelWidth immediately so the next draw and touch mapping use the new strip
     * width.
     */
    public void toggleExpanded() {
        expanded = !expanded;
        updateLabelWidth();
    }

    public void drawPanelContent(Canvas canvas, Paint paint, int width, int height) {
        drawTextRow(canvas, paint, null, null);
    }

    /**
     * Alpha is reset to opaque afterwards so later drawing with the shared paint is not left
     * translucent.
     */
    public void drawBackground(Canvas canvas, Paint paint, int width, int height) {
        paint.setColor(chartColors.getBackgroundColor(context));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setAlpha(255);
    }

    /**
     * Claims the touch only when it lies from plotBounds.left up to labelWidth horizontally and
     * within plotBounds vertically.
     */
    @Override
    public boolean handleTouch(float x, float y) {
        return x >= plotBounds.left && x <= labelWidth && y >= plotBounds.top && y <= plotBounds.bottom;
    }

    /**
     * count is the last annotation curve's length, the same value getLastSegmentCount returns.
     */
    @Override
    public void setSeries(List<Group2> items) {
        int count = 0;
        if (annotations != null && !annotations.isEmpty()) {
            Curve.Point[] segments =annotations.get(annotations.size() - 1).points;
            if (segments != null) {
                count = segments.length;
            }
        }
        // A copy is sized, so the caller's flows (shared by the renders, looked up by minute) keep every minute.
        super.fillItems(items != null ? new ArrayList<>(items) : null, count);
    }

    /**
     * Clears segments2 when the instrument type changes or the indicator is removed, so
     * loadSegments fetches new segments. The reload runs only once setMarkerList has set a
     * positive pointCount.
     */
    @Override
    public boolean setIndicator(StockData indicator) {
        if(indicator != null) {
            StockBase old = this.indicator;
            if(old != null && old.type != indicator.type) {
                segments2 = null;
            }
        }else{
            segments2 = null;
        }
        if (pointCount > 0 && indicator != null) {
            loadSegments(indicator.market, indicator.code, indicator.type, indicator.subType, pointCount, 0);
        }

        return super.setIndicator(indicator);
    }

    /**
     * Uses the same strip split as touch mapping. A touch inside the strip draws panel content at
     * labelWidth; otherwise subclass content is drawn at the width minus the strip. Without the
     * left panel, or while callback is not ready, the full width is used.
     */
    @Override
    public void drawContent(Canvas canvas, Paint paint, int width, int height) {
        if (hasLeftPanel() && callback.isReady()) {
            float offset = callback.getTouchX() - plotBounds.left;
            if (offset <= labelWidth) {
                drawPanelContent(canvas, paint, labelWidth, height);
            } else {
                onDrawContent(canvas, paint, width - labelWidth, height);
            }
        } else {
            onDrawContent(canvas, paint, width, height);
        }
    }


}
