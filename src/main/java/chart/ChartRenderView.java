/*
 * Turns a list of curves into one flat series of points and draws it as a line chart, with a
 * header and a price scale, on top of BaseChart. setMarkerList rebuilds the shared data list and
 * the fields maxValue, minValue and the change ratios. Both draw passes read that state, so it
 * must run before drawing for the chart to match the curves. onDrawBase draws the grid, the
 * reference line (landscape only), the value line and the bottom time labels. onDrawContent,
 * shifted by plotBounds.left, draws the header for the point chosen by indexOfItem and the
 * three-level price and percent scale.
 */
package chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;

import app.chart.SessionUtils;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.fields.QuoteFormatter;
import app.market.data.StockData;
import app.market.data.TypeChecks;
import app.res.DimenRes;
import app.res.ResourceIds;
import chart7.BaseChart;
import app.compat.ResourceUtils;
import model2.Curve;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;

import java.util.List;

public final class ChartRenderView extends BaseChart<ChartRenderView.DataPoint> {
    // 上一个绘制点, 用于连接折线
    private final PointF lastPoint = new PointF();
    // 当前指标为空时使用的备用信息
    private StockData fallbackInfo;
    // 最大值的涨幅
    private double maxChangeRatio;
    // 最小值的涨幅
    private double minChangeRatio;
    /**
     * Chooses the layout. When true, the header uses two rows and the middle bottom label shows
     * one time. When false, the header uses one row and the middle label joins two times with a
     * slash.
     */
    private boolean compact = false;

    /**
     * These pixel sizes and colors are read once in the constructor and used only by the header
     * drawing methods.
     */
    private int titleTextSize;
    private int subtitleTextSize;
    private int valueTextSize;
    private int headerOffset;
    private int rowOffset;
    private int columnGap;
    private int minLabelWidth;
    private int rowTextSize;
    private int titleColor;
    private int subtitleColor;
    private int labelColor;

    public ChartRenderView(Context context, ChartRenderer2.ChartCallback callback, int id, boolean compact) {
        // Passes feature flags 3L to the base class, and setIndicator later resets them to 1L or
        // 3L.
        super(context, callback, id, 3L);
        this.compact = compact;

        Resources res = context.getResources();
        titleTextSize = res.getDimensionPixelSize(DimenRes.titleTextSize);
        subtitleTextSize = res.getDimensionPixelSize(DimenRes.subtitleTextSize);
        valueTextSize = res.getDimensionPixelSize(DimenRes.valueTextSize);
        headerOffset = res.getDimensionPixelSize(DimenRes.headerOffset);
        rowOffset = res.getDimensionPixelSize(DimenRes.rowOffset);
        columnGap = res.getDimensionPixelSize(DimenRes.columnGap);
        minLabelWidth = res.getDimensionPixelSize(DimenRes.minLabelWidth);
        rowTextSize = res.getDimensionPixelSize(DimenRes.rowTextSize);

        titleColor = ResourceUtils.getColor(context, ResourceIds.titleColor);
        subtitleColor = ResourceUtils.getColor(context, ResourceIds.subtitleColor);
        labelColor = ResourceUtils.getColor(context, ResourceIds.labelColor);
    }

    @Override
    public void setMarkerList(int countMin, List<Curve> curves) {
        super.setMarkerList(countMin, curves);
        // buildLabels gets the raw curves before data is cleared and rebuilt below.
        buildLabels(curves);
        data.clear();

        // 重新分析价格数据
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        maxChangeRatio = 0;
        minChangeRatio = 0;
        boolean isEmpty = true;
        // This is only the fallback. Each curve that has a non-null points list overwrites it with
        // curve.scale, so points carry their own curve's scale and the ratios below use the last
        // such curve's scale. For example, curves with scale 10 and then 10.5 give ratios relative
        // to 10.5.
        double baseValue = indicator != null ? indicator.baseValue : 0;
        if (curves != null) {
            for (Curve curve : curves) {
                if (curve == null) {
                    continue;
                }
                if (curve.points == null) {
                    continue;
                }
                baseValue = curve.scale;

                // Only the first point of each curve is marked, so both line passes break the line
                // between curves instead of joining them.
                boolean groupStart = true;
                for (Curve.Point point : curve.points) {
                    DataPoint dataPoint = new DataPoint();
                    dataPoint.groupStart = groupStart;
                    // Every point of a curve gets the same tag. The header formats it as a date,
                    // while extra is formatted as a time.
                    dataPoint.tag = curve.count;
                    dataPoint.extra = point.minute;
                    dataPoint.value = point.price;
                    dataPoint.ref = point.average;
                    dataPoint.baseValue = baseValue;

                    data.add(dataPoint);
                    maxValue = Math.max(maxValue, point.price);
                    minValue = Math.min(minValue, point.price);
                    // The reference values are drawn only in landscape, so only then do they widen
                    // the vertical range. Missing ones never do.
                    if (isLandscape() && !MathUtils.isMissing(point.average)) {
                        // 分时均线
                        maxValue = Math.max(maxValue, point.average);
                        minValue = Math.min(minValue, point.average);
                    }
                    // A curve with an empty points list adds nothing, so isEmpty stays true if
                    // every curve is null, lacks points or is empty.
                    if (isEmpty) {
                        isEmpty = false;
                    }
                    groupStart = false;
                }
            }
        }
        // With no points, the range collapses onto the base value and the ratios stay 0.
        if (isEmpty) {
            minValue = baseValue;
            maxValue = baseValue;
            minChangeRatio = 0;
            maxChangeRatio = 0;
        }
        // Widens a range too flat for the current precision by 0.05 on each side, so a flat 10.00
        // becomes roughly 9.95 to 10.05 and the line has height to scale into.
        if (MathUtils.isRangeDegenerate(maxValue, minValue, Settings.getPrecise())) {
            // 无法放大的图形无法显示, 需要调整最大最小值
            maxValue += 0.05f;
            minValue -= 0.05f;
        }
        // The ratios are relative to the base. For example, max 10.5, min 9.8 and base 10 give
        // 0.05 and -0.02. With a missing base both stay 0.
        if (!MathUtils.isMissing(baseValue)) {
            maxChangeRatio = (maxValue - baseValue) / baseValue;
            minChangeRatio = (minValue - baseValue) / baseValue;
        }
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public boolean isSticky() {
        return true;
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        // Both values are computed once and shared by the two line passes, so their points line up
        // on the same x steps and y scale.
        float spacing = getSpacing(width);
        double valueRatio = getScale(height);
        drawGrid(canvas, paint, width, height);
        drawHorizontalGrid(canvas, paint, width, height);
        if (isLandscape()) {
            // This matches setMarkerList, which adds the reference values to the range only in
            // landscape.
            drawPriceLine(canvas, paint, data, spacing, valueRatio);
        }
        if (isVisible2()) {
            // Only when isVisible2 is true is the value line drawn and the positions list
            // refilled.
            drawLineSegments(canvas, paint, data, positions, spacing, valueRatio);
        }
        if (compact) {
            drawBottomLabels(canvas, paint, spacing, width, height);
        } else {
            drawBottomLabelsSlash(canvas, paint, spacing, width, height);
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        // The translation is undone with restoreToCount, so the shift by plotBounds.left applies
        // only to the header and the price scale.
        int saveCount = canvas.save();
        canvas.translate(plotBounds.left, 0);
        drawHeader(canvas, paint, width);
        drawPriceScale(canvas, paint, width, height);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setValueAt(int position, Object value) {
        StockData info = (StockData) value;
        this.fallbackInfo = info;
    }

    @Override
    protected void drawGrid(Canvas canvas, Paint paint, int width, int height) {
        // Draws segments2.length + 1 vertical lines: one at x 0 and one after each segment, spaced
        // by its minute span times spacing. For example, segments 570–690 and 780–900 at spacing 2
        // put lines at 0, 240 and 480.
        if (segments2 == null) {
            return;
        }
        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(1f);

        float spacing = getSpacing(width);
        float startX = 0;
        for (int i = 0; i < segments2.length + 1; i++) {
            canvas.drawLine(startX, 0, startX, height, paint);
            if (i < segments2.length) {
                short[] segment = segments2[i];
                startX += spacing * (segment[1] - segment[0]);
            }
        }
    }

    @Override
    public boolean setIndicator(StockData stockData) {
        // Always returns true. A null indicator, or any type other than 6 to 8 or 18, leaves the
        // flags at 3L.
        super.setIndicator(stockData);
        if (stockData != null) {
            if (TypeChecks.isType6To8(stockData.stockType) || stockData.stockType == 18) {
                setFeatures(1L);
            } else {
                setFeatures(3L);
            }
        } else {
            setFeatures(3L);
        }
        return true;
    }

    /**
     * Draws the ref series, not the value series. A point with a missing ref still advances x but
     * neither draws nor resets isFirst, so the line bridges the gap to the next valid ref in the
     * same group. Null entries are skipped without advancing x.
     */
    private void drawPriceLine(Canvas canvas, Paint paint, List<DataPoint> data, float spacing, double valueRatio) {
        // 折线图. 存在不连续线段的情况, 不能使用 drawLines 绘制
        lastPoint.set(0, 0);
        paint.setColor(ChartColors.getPriceLineColor(context));
        paint.setStrokeWidth(3f);
        // 每组数据的第一个点不与前一点相连
        boolean isFirst = true;
        float px = 0;
        float py;
        for (int i = 0; i < data.size(); i++) {
            DataPoint dataPoint = data.get(i);
            if (dataPoint == null) {
                continue;
            }
            if (dataPoint.groupStart) {
                isFirst = true;
            }
            if (!MathUtils.isMissing(dataPoint.ref)) {
                // y grows downward from maxValue at 0. For example, max 10.5, ref 10.0 and ratio
                // 100 give y 50.
                py = (float) ((maxValue - dataPoint.ref) * valueRatio);
                if (!isFirst) {
                    // 连接上一个点
                    canvas.drawLine(lastPoint.x, lastPoint.y, px, py, paint);
                }
                lastPoint.set(px, py);
                isFirst = false;
            }
            px += spacing;
        }
    }

    /**
     * Draws the value series, with no check for missing values. positions gets one x per non-null
     * point, so its indexes match data only when data holds no nulls.
     */
    private void drawLineSegments(Canvas canvas, Paint paint, List<DataPoint> data, List<Float> positions, float spacing, double valueRatio) {
        lastPoint.set(0, 0);
        paint.setColor(ChartColors.getLineColor(context));
        paint.setStrokeWidth(2.5f);

        positions.clear();
        float px = 0;
        float py;
        for (int i = 0; i < data.size(); i++) {
            DataPoint dataPoint = data.get(i);
            if (dataPoint == null) {
                continue;
            }
            py = (float) ((maxValue - dataPoint.value) * valueRatio);
            // The first point built by setMarkerList always has groupStart set, so the (0,0) reset
            // of lastPoint is never used as a line start.
            if (!dataPoint.groupStart) {
                // 连接上一个点
                canvas.drawLine(lastPoint.x, lastPoint.y, px, py, paint);
            }
            lastPoint.set(px, py);
            positions.add(px);
            px += spacing;
        }
    }

    /**
     * Draws up to three times below the plot. The start of the first segment sits at the left edge
     * and the end of the last segment is right-aligned. When there is more than one segment, the
     * end of the first segment is centred on the boundary between segments.
     */
    private void drawBottomLabels(Canvas canvas, Paint paint, float spacing, int width, int height) {
        // 画底部文字
        if (segments2 == null || segments2.length == 0) {
            return;
        }
        paint.setTextSize(ResourceCache.getLabelTextSize(context));
        paint.setColor(labelColor);
        // Centres the text vertically in the band of height unusedBounds.height() below the plot.
        // Half of descent plus ascent is the offset from the baseline to the text's middle.
        float cy = height + unusedBounds.height() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float offset = (metrics.descent + metrics.ascent) / 2;
        String text;
        float px = 0;
        text = SessionUtils.formatMinutes(segments2[0][0]);
        float py = cy - offset;
        canvas.drawText(text, px, py, paint);

        px = width - paint.measureText(text = SessionUtils.formatMinutes(segments2[segments2.length - 1][1]));
        canvas.drawText(text, px, py, paint);

        if (segments2.length > 1) {
            text = SessionUtils.formatMinutes(segments2[0][1]);
            // The boundary x is the first segment's span times spacing. For example, 570–690 at
            // spacing 2 gives 240, and a label 40 wide starts at 220.
            px = (segments2[0][1] - segments2[0][0]) * spacing - paint.measureText(text) / 2;
            // 对齐中点
            canvas.drawText(text, px, py, paint);
        }
    }

    /**
     * Same layout as drawBottomLabels, except the middle label joins the end of the first segment
     * and the start of the second with a slash.
     */
    private void drawBottomLabelsSlash(Canvas canvas, Paint paint, float spacing, int width, int height) {
        // 画底部文字
        if (segments2 == null || segments2.length == 0) {
            return;
        }
        paint.setTextSize(ResourceCache.getLabelTextSize(context));
        paint.setColor(labelColor);

        float cy = height + unusedBounds.height() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float offset = (metrics.descent + metrics.ascent) / 2;
        String text;
        float px = 0;
        text = SessionUtils.formatMinutes(segments2[0][0]);
        float py = cy - offset;
        canvas.drawText(text, px, py, paint);

        px = width - paint.measureText(text = SessionUtils.formatMinutes(segments2[segments2.length - 1][1]));
        canvas.drawText(text, px, py, paint);

        if (segments2.length > 1) {
            text = SessionUtils.formatMinutes(segments2[0][1]) + "/" + SessionUtils.formatMinutes(segments2[1][0]);

            px = (segments2[0][1] - segments2[0][0]) * spacing - paint.measureText(text) / 2;
            // 对齐中点
            canvas.drawText(text, px, py, paint);
        }
    }

    private void drawHeader(Canvas canvas, Paint paint, int width) {
        int position;
        DataPoint dataPoint;
        double diff;
        double diffValue;
        // A negative index means no point is selected. The header then shows "--" and the sign
        // colour comes from a diff of 0.
        position = indexOfItem(data, width);
        dataPoint = position < 0 ? null : data.get(position);
        if (dataPoint != null) {
            // For example, value 10.2 and base 10 give diff 0.2 and ratio 0.02. A missing base
            // gives ratio 0.
            diff = dataPoint.value - dataPoint.baseValue;
            if (!MathUtils.isMissing(dataPoint.baseValue)) {
                diffValue = diff / dataPoint.baseValue;
            } else {
                diffValue = 0;
            }
        } else {
            diff = 0;
            diffValue = 0;
        }
        // Two decimals are used when no indicator is set.
        int precision = indicator == null ? 2 : indicator.precision;

        if (compact) {
            drawCompactHeader(canvas, paint, dataPoint, diff, diffValue, precision, width);
        } else {
            drawWideHeader(canvas, paint, dataPoint, diff, diffValue, precision, width);
        }
    }

    // 标题与数值分两行绘制
    private void drawCompactHeader(Canvas canvas, Paint paint, DataPoint dataPoint, double diff, double diffValue, int precision, int width) {
        float px = 0;
        // A negative y places the header above the content origin. The first row is at
        // -headerOffset and the info row at -rowOffset.
        float py = -headerOffset;

        // In this mode the selected point's date and time replace the name and subtitle.
        if (Settings.isCompactLabels()) {
            // 紧凑模式: 日期和时间
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(titleTextSize);
            paint.setColor(titleColor);
            String text;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float offset = (metrics.descent + metrics.ascent) / 2;

            // A missing point, a zero tag or an empty formatted result all show "--".
            text = dataPoint != null && dataPoint.tag != 0 ? AppUtils.formatDateFull(dataPoint.tag) : "--";
            if (TextUtils.isEmpty(text)) {
                text = "--";
            }
            canvas.drawText(text, px, py - offset, paint);

            px += paint.measureText(text) + columnGap;

            text = dataPoint != null && dataPoint.extra != 0 ? QuoteFormatter.formatTime(dataPoint.extra) : "--";
            if (TextUtils.isEmpty(text)) {
                text = "--";
            }
            canvas.drawText(text, px, py - offset, paint);
        } else {
            // 标题
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(titleTextSize);
            paint.setColor(titleColor);
            String text;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float offset = (metrics.descent + metrics.ascent) / 2;

            text = getTitle();
            // Names longer than six characters are cut to six plus "...", so "ABCDEFGH" becomes
            // "ABCDEF...".
            if (text.length() > 6) {
                text = text.substring(0, 6) + "...";
            }
            canvas.drawText(text, px, py - offset, paint);
            px += paint.measureText(text) + columnGap;

            // 副标题
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(subtitleTextSize);
            paint.setColor(subtitleColor);
            metrics = paint.getFontMetrics();
            offset = (metrics.descent + metrics.ascent) / 2;

            text = getSubtitle();
            canvas.drawText(text, px, py - offset, paint);
        }

        py = -rowOffset;
        px = 0;
        drawInfoRow(canvas, paint, dataPoint, diff, diffValue, precision, width, px, py);
    }

    // 标题与数值绘制在同一行
    private void drawWideHeader(Canvas canvas, Paint paint, DataPoint dataPoint, double diff, double diffValue, int precision, int width) {
        float px = 0;
        String text;
        // Both the labels and the values share one baseline, centred in a band of headerBounds
        // height above the origin.
        float py = -headerBounds.height() / 2f;
        float offset;
        if (Settings.isCompactLabels()) {
            // 紧凑模式: 日期和时间
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(titleTextSize);
            paint.setColor(titleColor);
            offset = AppUtils.textBaselineOffset(paint);

            text = dataPoint != null && dataPoint.tag != 0 ? AppUtils.formatDateFull(dataPoint.tag) : "--";
            if (TextUtils.isEmpty(text)) {
                text = "--";
            }
            canvas.drawText(text, px, py - offset, paint);

            px += paint.measureText(text) + columnGap;

            text = dataPoint != null && dataPoint.extra != 0 ? QuoteFormatter.formatTime(dataPoint.extra) : "--";
            if (TextUtils.isEmpty(text)) {
                text = "--";
            }
            canvas.drawText(text, px, py - offset, paint);
            px += paint.measureText(text) + columnGap;
        } else {
            // 标题
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(titleTextSize);
            paint.setColor(titleColor);
            offset = AppUtils.textBaselineOffset(paint);

            text = getTitle();
            if (text.length() > 6) {
                text = text.substring(0, 6) + "...";
            }
            canvas.drawText(text, px, py - offset, paint);
            px += paint.measureText(text) + columnGap;

            // 副标题
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(subtitleTextSize);
            paint.setColor(subtitleColor);
            offset = AppUtils.textBaselineOffset(paint);

            text = getSubtitle();
            canvas.drawText(text, px, py - offset, paint);
            px += paint.measureText(text) + columnGap;
        }

        // Short labels still leave the value columns starting at minLabelWidth or later.
        if (px < minLabelWidth) {
            px = minLabelWidth;
        }
        drawInfoRow(canvas, paint, dataPoint, diff, diffValue, precision, width, px, py);
    }

    private void drawInfoRow(Canvas canvas, Paint paint, DataPoint dataPoint, double diff, double diffValue,
                             int precision, int width, float px, float py) {
        // 数值, 涨跌幅, 涨跌值
        paint.setTypeface(Typeface.DEFAULT);
        // The colour follows the sign of diff and applies to all three texts.
        paint.setColor(QuoteStyles.getColorByValue(context, diff));
        String[] texts = new String[3];
        // The order is value, change ratio as a percent, then change amount. A missing point or an
        // empty formatted result gives "--".
        texts[0] = dataPoint == null ? null : NumberFormatter.formatFixed(dataPoint.value, precision);
        texts[1] = dataPoint == null ? "--" : NumberFormatter.formatPercent(diffValue, true);
        texts[2] = dataPoint == null ? "--" : NumberFormatter.formatFixed(diff, precision);
        if (TextUtils.isEmpty(texts[0])) {
            texts[0] = "--";
        }
        if (TextUtils.isEmpty(texts[1])) {
            texts[1] = "--";
        }
        if (TextUtils.isEmpty(texts[2])) {
            texts[2] = "--";
        }

        // 自动缩小文字大小
        float columnSpacing = rowTextSize;
        // The width left after px is passed in. A non-null result gives the text size in x and the
        // gap between columns in y. With null, valueTextSize and a gap of rowTextSize are used.
        ChartRenderer2.Point point = SessionUtils.fitTextSize(paint, texts,
                valueTextSize, rowTextSize, width - px);
        if (point != null) {
            paint.setTextSize(point.x);
            columnSpacing = point.y;
        } else {
            paint.setTextSize(valueTextSize);
        }
        float offset = AppUtils.textBaselineOffset(paint);
        // Each text starts after the previous one's measured width plus the column gap.
        for (String text : texts) {
            canvas.drawText(text, px, py - offset, paint);
            px += paint.measureText(text) + columnSpacing;
        }
    }

    private void drawHorizontalGrid(Canvas canvas, Paint paint, int width, int height) {
        // 横向3条线
        if (segments2 == null) {
            return;
        }

        // The three lines sit at 0, half the height and the full height. Nothing is drawn while
        // segments2 is null.
        float rowHeight = height / 2f;
        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(1f);
        float py;
        for (int i = 0; i < 3; i++) {
            py = i * rowHeight;
            canvas.drawLine(0, py, width, py, paint);
        }
    }

    private void drawPriceScale(Canvas canvas, Paint paint, int width, int height) {
        // 三个纵轴价格
        if (data.isEmpty()) {
            return;
        }
        paint.setTextSize(ResourceCache.getLabelTextSize(context));
        int margin = ResourceCache.getLabelMargin(context);
        // The prices use Settings.getPrecise(), not the indicator's precision used in the header.
        int precision = Settings.getPrecise();

        String maxText = NumberFormatter.formatPercent(maxChangeRatio, true);
        String minText = NumberFormatter.formatPercent(minChangeRatio, true);
        // The ratios are linear in price, so the mean ratio belongs to the mid price drawn beside
        // it.
        String midText = NumberFormatter.formatPercent((maxChangeRatio + minChangeRatio) / 2, true);
        float px;
        float py;

        Rect bounds = DrawCache.tempRect;
        paint.getTextBounds(maxText, 0, maxText.length(), bounds);
        // The height measured from maxText is used for all three rows.
        int textHeight = bounds.height();

        // 涨跌
        paint.setColor(ChartColors.getHighColor(context));
        px = margin;
        py = margin + textHeight;
        canvas.drawText(NumberFormatter.formatFixed(maxValue, precision), px, py, paint);
        px = width - margin - paint.measureText(maxText);
        canvas.drawText(maxText, px, py, paint);

        paint.setColor(ChartColors.getMidColor(context));
        px = margin;
        // This baseline centres the text on the middle. For example, height 200 and text 20 give
        // 110, so the text spans 90 to 110.
        py = (textHeight + height) / 2f;
        canvas.drawText(NumberFormatter.formatFixed((maxValue + minValue) / 2, precision), px, py, paint);
        px = width - margin - paint.measureText(midText);
        canvas.drawText(midText, px, py, paint);

        paint.setColor(ChartColors.getLowColor(context));
        px = margin;
        py = height - margin;
        canvas.drawText(NumberFormatter.formatFixed(minValue, precision), px, py, paint);
        px = width - margin - paint.measureText(minText);
        canvas.drawText(minText, px, py, paint);
    }

    private String getSubtitle() {
        // Uses the indicator's subtitle, then the fallback info's, then "--", so the result is
        // never empty.
        String result = indicator != null && !TextUtils.isEmpty(indicator.subtitle) ? indicator.subtitle : null;
        if (TextUtils.isEmpty(result) && fallbackInfo != null && !TextUtils.isEmpty(fallbackInfo.subtitle)) {
            result = fallbackInfo.subtitle;
        }
        if (TextUtils.isEmpty(result)) {
            result = "--";
        }
        return result;
    }

    private String getTitle() {
        // Uses the indicator's name, then the fallback info's, then "--", so the result is never
        // empty.
        String title = indicator != null && !TextUtils.isEmpty(indicator.name) ? indicator.name : null;
        if (TextUtils.isEmpty(title) && fallbackInfo != null && !TextUtils.isEmpty(fallbackInfo.name)) {
            title = fallbackInfo.name;
        }
        if (TextUtils.isEmpty(title)) {
            title = "--";
        }
        return title;
    }

    @Override
    public String formatAxisLabel(float py, int height) {
        // Maps y linearly from maxValue at 0 to minValue at height. For example, max 10.5, min
        // 9.5, height 200 and y 50 give 10.25.
        double price = maxValue - (maxValue - minValue) * py / height;
        return NumberFormatter.formatFixed(price, Settings.getPrecise());
    }

    static final class DataPoint {
        /**
         * Set only on the first point of each curve, and it breaks both drawn lines there.
         */
        boolean groupStart;
        int tag;
        short extra;
        /**
         * This is the point's price, used by the value line, the range and the header diff.
         */
        double value;
        // 均线
        double ref;
        // 基准值
        double baseValue;
    }
}
