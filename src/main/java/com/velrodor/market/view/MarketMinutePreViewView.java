/*
 * Draws a small intraday price curve with a gradient fill, over a dashed previous-close line.
 * setStockData stores the quote and data and derives pointCount from the trading period's minutes.
 * It then calls refreshData, which pulls the points and their price range and invalidates.
 * onSizeChanged stores the padded area, and onDraw translates into it and draws the baseline, then
 * the curve. X spacing divides the width by pointCount, so a day in progress fills only the left
 * part. Y maps maxPrice to the top and minPrice to the bottom.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.chart.QuoteFormatter;
import app.chart.SessionUtils;
import app.common.AppUtils;
import app.chart4.ResourceCache;
import app.market.data.MarketApi;
import app.market.data.StockData;
import model2.Curve;
import app.util.MathUtils;
import app.data2.StockQuote;
import app.res.DimenRes;

/**
 * 小窗口预览界面的View
 *
 */
public class MarketMinutePreViewView extends View {
    private StockData snapshot;                 // 股票快照
    /**
     * 0 means no previous close is known, and drawBaseline then draws nothing.
     */
    private double prevClose = 0;
    private Curve.Point[] points;               // 股票分时图数据
    private double minPrice;                    // 最小价格
    private double maxPrice;                    // 最大价格

    /**
     * The number of x slots across the width; 0 stops drawCurve.
     */
    protected int pointCount;
    private StockQuote stock;                   // 股票

    public ResourceCache style = new ResourceCache();

    private Paint paint;                        // 画笔
    private Path linePath = new Path();         // 昨收线路径
    private int lineColor = 0xFFCFCFCF;         // 昨收线颜色
    private PathEffect dashEffect;              // 虚线样式
    private Path fillPath = new Path();         // 填充部分的路径
    /**
     * Reused across loop steps to carry the previous drawn point into the next line segment.
     */
    private PointF lastPoint = new PointF();    // 上一个点坐标
    /**
     * Stays empty until a positive size arrives, and onDraw skips all drawing while it is empty.
     */
    private Rect contentRect = new Rect();      // 控件布局的Padding区域

    private int strokeWidth;                    // 线的宽度

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public MarketMinutePreViewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param attrs    属性集
     * @param defStyle 样式
     */
    public MarketMinutePreViewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = getResources();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        strokeWidth = res.getDimensionPixelSize(DimenRes.minutePreviewLineWidth);

        int dashSize = res.getDimensionPixelSize(DimenRes.minutePreviewDashLength);
        int gapSize = res.getDimensionPixelSize(DimenRes.minutePreviewDashGap);
        dashEffect = new DashPathEffect(new float[]{dashSize, gapSize}, 0);
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Resets everything first, so a null snapshot or inner snapshot leaves no points and no
        // baseline.
        prevClose = 0;
        if (snapshot != null) {
            prevClose = snapshot.preClose;
        }
        points = (snapshot == null || snapshot.snapshot == null) ? null : snapshot.snapshot.points;
        maxPrice = Double.MIN_VALUE;
        minPrice = Double.MAX_VALUE;
        if (points != null && points.length > 0) {
            // Null points are left out of the range, so they do not move the scale.
            for (Curve.Point point : points) {
                if (point != null) {
                    maxPrice = Math.max(maxPrice, point.price);
                    minPrice = Math.min(minPrice, point.price);
                }
            }
        }
        invalidate();
    }

    /**
     * 设置股票数据
     *
     * @param context 上下文
     * @param stock   股票
     * @param data    股票数据
     */
    public void setStockData(Context context, StockQuote stock, StockData data) {
        this.stock = stock;
        this.snapshot = data;
        if (data != null) {
            // The trading period comes from the data's market, code and category, so pointCount
            // depends on the instrument.
            this.pointCount = SessionUtils.totalMinutes(MarketApi.getTradePeriod(context, data.market, data.code, data.category), true);
        } else {
            this.pointCount = 0;
        }
        refreshData();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!contentRect.isEmpty()) {
            int nSaveCount = canvas.save();
            canvas.translate(contentRect.left, contentRect.top);

            drawContent(canvas, contentRect.width(), contentRect.height());

            canvas.restoreToCount(nSaveCount);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height keeps the previous content area.
        if (w > 0 && h > 0) {
            contentRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        }
    }

    /**
     * 绘制内容
     *
     * @param canvas 画布
     * @param width  宽度
     * @param height 高度
     */
    private void drawContent(Canvas canvas, int width, int height) {
        Paint p = paint;
        drawBaseline(canvas, p, width, height);
        drawCurve(canvas, p, width, height);
    }

    private void drawCurve(Canvas canvas, Paint paint, int width, int height) {
        float xInc;
        // Nothing is drawn without points or with pointCount 0, which also keeps xScale from
        // dividing by zero.
        if (points != null && points.length > 0) {
            if (pointCount == 0) {
                return;
            }
            xInc = xScale(width);
        } else {
            return;
        }

        // A flat range gives a scale of 0, so every point is drawn at y 0.
        double yInc = yScale(height);
        Context context = getContext();
        float x = 0;
        float y;
        float fillY = Float.MAX_VALUE;
        boolean bFirstY = true;
        fillPath.reset();

        // The colour is set only if some point is non-null, from the sign of the quote's change,
        // using 0 when there is no quote.
        for (int i = points.length - 1; i >= 0; --i) {
            if (points[i] != null) {
                paint.setColor(QuoteFormatter.getValueColor(context, stock == null ? 0 : stock.change));
                break;
            }
        }
        // A fixed 2-pixel curve width, separate from strokeWidth, which only the baseline uses.
        paint.setStrokeWidth(2.0f);
        for (Curve.Point point : points) {
            if (point != null) {
                // With max 11, min 9 and height 200, the scale is 100, so price 10 maps to y 100.
                y = (float) ((maxPrice - point.price) * yInc);
                fillY = Math.min(fillY, y);
                if (bFirstY) {
                    // The fill outline starts at the bottom directly below the first valid point.
                    fillPath.moveTo(x, height);
                    bFirstY = false;
                } else {
                    canvas.drawLine(lastPoint.x, lastPoint.y, x, y, paint);
                }
                lastPoint.set(x, y);
                fillPath.lineTo(x, y);
            }
            // x advances for null points too, so later points keep their time slot and the line
            // bridges the gap.
            x += xInc;
        }
        if (!fillPath.isEmpty()) {
            // Drops to the bottom below the last point and closes the outline. The gradient runs
            // from the highest point (smallest y) at alpha 38 down to fully transparent at the
            // bottom.
            fillPath.lineTo(lastPoint.x, height);
            fillPath.close();
            paint.setStyle(Paint.Style.FILL);
            int color = paint.getColor();
            int startColor = AppUtils.withAlpha(color, 38);
            int endColor = AppUtils.withAlpha(color, 0);
            paint.setShader(new LinearGradient(0, fillY, 0, height, startColor, endColor, Shader.TileMode.CLAMP));
            canvas.drawPath(fillPath, paint);
            // Clearing the shader keeps later draws with this shared paint from picking up the
            // gradient.
            paint.setShader(null);
        }
    }

    private double yScale(int height) {
        double priceSub = maxPrice - minPrice;
        return (priceSub != 0) ? (height / priceSub) : 0;
    }

    /**
     * 绘制昨收
     */
    private void drawBaseline(Canvas canvas, Paint paint, int width, int height) {
        // A zero previous close means no baseline.
        if (MathUtils.isZero(prevClose)) {
            return;
        }

        double yInc = yScale(height);
        // Uses the same mapping as the curve: with max 11, min 9, height 200 and previous close
        // 10.5, the line sits at y 50.
        float prevCloseY = (float) ((maxPrice - prevClose) * yInc);

        paint.setColor(lineColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(dashEffect);
        linePath.reset();
        linePath.moveTo(0, prevCloseY);
        linePath.lineTo(width, prevCloseY);
        canvas.drawPath(linePath, paint);

        // Restores the shared paint so the curve drawn next is solid and uses fill style.
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 获取x轴刻度
     */
    private float xScale(int width) {
        // For example, width 240 and pointCount 240 give one pixel per point.
        return 1F * width / pointCount;
    }
}
