/*
 * Draws a circular radar of concentric rings split into equal sectors, one per Industry. Each
 * sector's name sits outside the rings, and each child Stock is drawn as a dot at the sector's
 * middle angle. A dot's distance from the centre and its colour come from its low value relative
 * to the smallest and largest low over all stocks; its size comes from its open value. setData
 * resets state, gathers that range and starts a main-looper Handler that turns a 60-degree
 * gradient wedge while trading is on. Every onDraw rebuilds the sector paths, label hit boxes and
 * dot list that onTouchEvent tests, so touches match the last drawn frame.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.common.AppUtils;
import app.data.model.Industry;
import app.data.model.Industry.Stock;
import app.ui3.ColorIds;
import app.ui3.DimenRes;
import app.ui3.DrawableRes;
import com.velrodor.base.utils.ScreenUtils;

/**
 * @Desc: AI智能牛散雷达视图
 */
public class UPAIBullScatteringRadarView extends View {
    /**
     * Sectors in draw order; an index here matches the same index in labels.
     */
    private List<Industry> items = new ArrayList<>();
    private List<LabelHolder> labels = new ArrayList<>();
    /**
     * Rebuilt on every drawPoints pass in centre-relative coordinates and read only by touch hit
     * tests.
     */
    private List<ScatterPoint> points = new ArrayList<>();
    private final int pointLimit = 100;
    public RadarCallback callback;
    /**
     * -1 means no sector is highlighted; set on touch and reset by setData.
     */
    private int selectedIndex = -1;
    private ScatterPoint selectedPoint;
    private boolean pressed;

    private float centerSize;
    private float innerRingSize;
    private float middleRingSize;
    private float outerRingSize;
    private float labelGap;

    private int centerColor;
    private int innerRingColor;
    private int middleRingColor;
    private int outerRingColor;
    private int selectedColor;

    private Paint basePaint;
    private Paint sweepPaint;
    private Paint pointPaint;

    /**
     * Half of the measured square side; drawing code translates the canvas by it to put the origin
     * at the ring centre.
     */
    private float radius;
    /**
     * Range of Stock.low over all stocks, set in setData; it stays at -MAX and MAX when there are
     * no stocks.
     */
    private double maxValue;
    private double minValue;
    private LinearGradient sweepGradient;
    private int[] gradientColors = new int[]{
            Color.parseColor("#1A948AFF"),
            Color.parseColor("#80948AFF"),
            Color.parseColor("#FF948AFF")};
    private Bitmap centerIcon;
    /**
     * Square around the outer ring in view coordinates, set in onMeasure; used by the sweep arc,
     * the sector paths and the touch pre-check.
     */
    private RectF ringBounds = new RectF();
    private Path sweepPath = new Path();
    /**
     * Start angle of the wedge in degrees; canvas angles run clockwise from the positive x axis.
     */
    private float sweepAngle = 0;
    private float sweepStep = 5;
    private final float sweepSpan = 60;
    private Handler handler;
    /**
     * When false, the sweep is neither drawn nor animated.
     */
    private boolean trading = true;

    private boolean isTrading() {
        return trading;
    }

    private float half(float v) {
        return (float) (v * 0.5);
    }

    /**
     * 绘制散点
     */
    private void drawPoints(Canvas canvas) {
        points.clear();
        canvas.save();
        canvas.translate(radius, radius);
        float itemAngle = getItemAngle();
        // Radial room for dots, from the edge of the centre disc to the edge of the outer ring;
        // pointDistance scales within it and adds the centre radius back.
        float min = half(outerRingSize) - half(centerSize);
        for (int i = 0; i < items.size(); i++) {
            Industry series = items.get(i);
            // Middle angle of sector i; with 4 items itemAngle is 90, so sector 1's dots all lie
            // at 135 degrees and differ only in distance.
            float a = i * itemAngle + itemAngle / 2f;
            if (null == series || null == series.children || series.children.isEmpty()) {
                continue;
            }
            for (int j = 0; j < series.children.size(); j++) {
                Stock stock = series.children.get(j);
                if (null == stock) {
                    continue;
                }
                // 0 at the lowest low and 1 at the highest; when every low is equal this is 0/0,
                // which gives NaN, and pointDistance and pointColor override that case.
                double per = (stock.low - minValue) / (maxValue - minValue);
                //散点大小
                float size = pointSize(stock);

                //散点距离
                float distance = pointDistance(per, min, size);

                //散点位置
                float plusAngle = a;
                float px = (float) (distance * Math.cos(Math.toRadians(plusAngle)));
                float py = (float) (distance * Math.sin(Math.toRadians(plusAngle)));
                //绘制
                pointPaint.setColor(pointColor(per));
                // With the round cap set in the constructor, a point of this stroke width is a
                // disc of diameter size; that is why the hit radius is size / 2.
                pointPaint.setStrokeWidth(size);
                canvas.drawPoint(px, py, pointPaint);
                //添加
                ScatterPoint point = new ScatterPoint(px, py, size / 2f, stock, series);
                points.add(point);
            }
        }
        canvas.restore();
    }

    /**
     * Scales per into 0..min, then nudges it by half the dot size to keep dots off the centre disc
     * and inside the outer edge. For min 100 and size 20: per 0.05 gives 5, pushed out to 15; per
     * 0.95 gives 95, which is within 10 of the edge and pulled in to 85; per 0 gives 20. When max
     * equals min every dot sits at min / 2. The centre radius is added last.
     */
    private float pointDistance(double per, float min, float size) {
        float distance = (float) (per * min);
        if (0 == distance) {
            distance = size;
        }
        if (distance < size / 2f) {
            distance = distance + size / 2f;
        }
        if (Math.abs(distance - min) < size / 2f) {
            distance = distance - size / 2f;
        }
        if (AppUtils.isEqual(maxValue, minValue)) {
            distance = min / 2f;
        }
        return distance + half(centerSize);
    }

    /**
     * Picks 7 to 11 dp by open, with band limits of 10,000,000, 25,000,000, 50,000,000 and
     * 100,000,000. All comparisons are strict, so an open exactly on a limit, zero or negative
     * falls through to 11 dp, as do values above the top band.
     */
    private float pointSize(Industry.Stock stock) {
        double open = stock.open;
        if (open > 0 && open < 10000 * 1000) {
            return ScreenUtils.dpToPx(7);
        } else if (open > 10000 * 1000 && open < 10000 * 2500) {
            return ScreenUtils.dpToPx(8);
        } else if (open > 10000 * 2500 && open < 10000 * 5000) {
            return ScreenUtils.dpToPx(9);
        } else if (open > 10000 * 5000 && open < 10000 * 10000) {
            return ScreenUtils.dpToPx(10);
        } else {
            return ScreenUtils.dpToPx(11);
        }
    }

    /**
     * Five bands of width 0.2 over per, with the upper bound inclusive, so 0.8 lands in the second
     * band. Per at or below 0.2, and NaN, take the last colour. Equal max and min give every dot
     * one fixed colour.
     */
    private int pointColor(double per) {
        if (AppUtils.isEqual(maxValue, minValue)) {
            return 0xFFFFBEF2;
        }
        if (per > 0.8 && per <= 1.0) {
            return 0xFFFF6437;
        } else if (per > 0.6 && per <= 0.8) {
            return 0xFFFFA94D;
        } else if (per > 0.4 && per <= 0.6) {
            return 0x7DFFBEF2;
        } else if (per > 0.2 && per <= 0.4) {
            return 0x7DFFF49F;
        } else {
            return 0x7DC1FFA5;
        }
    }

    /**
     * 绘制指标标签
     */
    private void drawLabels(Canvas canvas) {
        canvas.save();
        canvas.translate(radius, radius);
        basePaint.setTextSize(getTextSize());
        float itemAngle = getItemAngle();
        // Labels sit labelGap beyond the outer ring, at each sector's middle angle.
        float len = half(outerRingSize) + labelGap;
        for (int i = 0; i < items.size(); i++) {
            Industry item = items.get(i);
            float a = i * itemAngle + itemAngle / 2f;
            float x = (float) (len * Math.cos(Math.toRadians(a)));
            float y = (float) (len * Math.sin(Math.toRadians(a)));
            // Passes the sector's start angle, not its middle, so drawLabel's offsets and the
            // sector path both key on where the sector begins.
            drawLabel(canvas, item.name, x, y, i * itemAngle, i);
        }
        canvas.restore();
    }

    private float getTextSize() {
        if (items.size() >= 10) {
            return ScreenUtils.dpToPx(12);
        } else {
            return ScreenUtils.dpToPx(13);
        }
    }

    /**
     * 绘制指标文字
     */
    private void drawLabel(Canvas canvas, String value, float x, float y, float angle, int index) {
        Rect rect = new Rect();
        basePaint.getTextBounds(value, 0, value.length(), rect);
        //文字居中偏移
        Paint.FontMetrics metrics = basePaint.getFontMetrics();
        // Half of ascent plus descent is negative; subtracting it moves the baseline down so the
        // text is vertically centred on y.
        float offset = (metrics.ascent + metrics.descent) / 2f;

        // Sector paths and hit regions therefore exist only after the first draw and follow the
        // current ringBounds.
        labels.get(index).buildSector(value, ringBounds, angle, getItemAngle());

        //偏移
        if (angle >= 90 && angle <= 270) {
            if (angle >= 240) {
                x = x - 0.8f * rect.width();
            } else if (angle <= 120) {
                x = x - 0.8f * rect.width();
            } else {
                x = x - rect.width();
            }
        } else if (angle >= 60 && angle <= 90) {
            x = x - 0.3f * rect.width();
        } else if (angle >= 270 && angle <= 300) {
            x = x - 0.3f * rect.width();
        }
        if (angle >= 240 && angle <= 300) {
            y = y - 0.5f * rect.height();
        } else if (angle >= 60 && angle <= 120) {
            y = y + 0.5f * rect.height();
        }
        y = y - offset;

        if (selectedIndex == index) {
            basePaint.setColor(0xFF958BFF);
        } else {
            basePaint.setColor(0xFFBCBCBC);
        }
        LabelHolder holder = labels.get(index);
        // The hit box is stored in the same centre-relative space, which is why onTouchEvent
        // subtracts radius before testing it.
        holder.layout(x, y - rect.height() / 2f, rect);
        canvas.drawText(value, x, y, basePaint);
    }

    /**
     * 绘制选中
     */
    private void drawSelection(Canvas canvas) {
        if (labels.isEmpty()) {
            return;
        }
        if (selectedIndex == -1) {
            return;
        }
        // Relies on drawLabels having built the sector path earlier in the same onDraw; the wedge
        // is painted over the rings.
        if (labels.size() > selectedIndex) {
            basePaint.setColor(selectedColor);
            canvas.drawPath(labels.get(selectedIndex).sectorPath, basePaint);
        }
    }

    private float getItemAngle() {
        // Degrees per sector; 6 items give 60.
        return 360 / (float) items.size();
    }

    /**
     * 绘制中心点
     */
    private void drawCenter(Canvas canvas) {
        basePaint.setColor(centerColor);
        canvas.drawCircle(radius, radius, half(centerSize), basePaint);

        int width = centerIcon.getWidth();
        int height = centerIcon.getHeight();
        // Centres the icon on the ring centre, over the filled centre disc.
        canvas.drawBitmap(centerIcon, radius - width / 2f, radius - height / 2f, basePaint);
    }

    /**
     * 绘制圆环
     */
    private void drawRings(Canvas canvas) {
        // The outer circle is filled first and each smaller circle is painted over it, which
        // leaves three coloured bands.
        basePaint.setStyle(Paint.Style.FILL);
        basePaint.setColor(outerRingColor);
        canvas.drawCircle(radius, radius, half(outerRingSize), basePaint);

        basePaint.setColor(middleRingColor);
        canvas.drawCircle(radius, radius, half(middleRingSize), basePaint);

        basePaint.setColor(innerRingColor);
        canvas.drawCircle(radius, radius, half(innerRingSize), basePaint);
    }

    /**
     * 绘制扫描区域
     */
    private void drawSweep(Canvas canvas) {
        double outerRingRadius = half(outerRingSize);
        //渐变起止角度
        double a, b;
        a = sweepAngle;
        // The 60 matches sweepSpan, so the gradient runs along the chord from the wedge's start
        // edge to its end edge and the three gradientColors spread in the direction of sweep.
        b = sweepAngle + 60;

        float x1 = (float) (outerRingRadius * Math.cos(Math.toRadians(a)) + radius);
        float y1 = (float) (outerRingRadius * Math.sin(Math.toRadians(a)) + radius);
        float x2 = (float) (outerRingRadius * Math.cos(Math.toRadians(b)) + radius);
        float y2 = (float) (outerRingRadius * Math.sin(Math.toRadians(b)) + radius);

        sweepGradient = new LinearGradient(x1, y1, x2, y2, gradientColors, new float[]{0.1f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        sweepPaint.setShader(sweepGradient);
        sweepPath.reset();
        sweepPath.moveTo(radius, radius);
        sweepPath.arcTo(ringBounds, sweepAngle, sweepSpan);
        sweepPath.close();
        canvas.drawPath(sweepPath, sweepPaint);
        // A new gradient is needed each frame because the angle moves; clearing the shader keeps
        // it off sweepPaint afterwards.
        sweepGradient = null;
        sweepPaint.setShader(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters. drawLabels also builds the paths that drawSelection paints. The
        // selection, dots and sweep are layered over the rings, and the centre disc and icon go
        // last, covering the inner tip of the sweep.
        super.onDraw(canvas);

        //绘制背景
        drawRings(canvas);

        //绘制指标
        drawLabels(canvas);

        //绘制选中区域
        drawSelection(canvas);

        //绘制散点
        drawPoints(canvas);

        //绘制扫描区域
        if (!items.isEmpty() && isTrading()) {
            drawSweep(canvas);
        }

        //绘制中心
        drawCenter(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Ignores the spec modes and takes the smaller size as a square; specs of 400 by 300 give
        // 300 by 300 and a radius of 150.
        int size = Math.min(widthSize, heightSize);
        setMeasuredDimension(size, size);
        radius = half(size);
        float start = getMeasuredWidth() / 2f - outerRingSize / 2f;
        float top = start;
        float bottom = start + outerRingSize;
        // Passing bottom as right works because left equals top, giving a square of side
        // outerRingSize centred in the view.
        ringBounds.set(start, top, bottom, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击触摸
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();

            selectedIndex = -1;

            selectedPoint = null;

            //点击扇区
            if (isInsideRing(x, y)) {
                for (int i = 0; i < labels.size(); i++) {
                    LabelHolder holder = labels.get(i);
                    if (holder.hitRegion.contains((int) x, (int) y)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }

            //点击指标区域
            for (int i = 0; i < labels.size(); i++) {
                LabelHolder holder = labels.get(i);
                if (null == holder || null == holder.hitBounds) {
                    continue;
                }
                if (!holder.hitBounds.contains(x - radius, y - radius)) {
                    continue;
                }
                if (callback != null) {
                    callback.onItemClicked(holder.series);
                }
                break;
            }

            //点击散点
            if (!points.isEmpty()) {
                // Points are in last-draw order, so among overlapping dots the one drawn earliest
                // is chosen.
                for (ScatterPoint point : points) {
                    if (null == point) {
                        continue;
                    }
                    //判断手指是否在小圆点的范围内
                    double distance = Math.sqrt(Math.pow(x - radius - point.x, 2) + Math.pow(y - radius - point.y, 2));
                    //如果手指的坐标在小圆点中点位置到小圆点尺寸尺寸取半的范围内
                    if (distance <= point.radius) {
                        selectedPoint = point;
                        break;
                    }
                }
            }
            if (callback != null) {
                callback.onPointSelected(selectedPoint);
            }
            pressed = true;

        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            pressed = false;
        }
        // Redraws on each event while pressed so a new sector highlight shows; returning true
        // keeps the gesture, so the up or cancel that clears pressed arrives.
        if (pressed) {
            invalidate();
        }
        return pressed || super.onTouchEvent(event);
    }

    private boolean isInsideRing(float x, float y) {
        return x > ringBounds.left
                && x < ringBounds.right
                && y > ringBounds.top
                && y < ringBounds.bottom;
    }

    public UPAIBullScatteringRadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPAIBullScatteringRadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = context.getResources();
        centerSize = res.getDimensionPixelSize(DimenRes.radarCenterSize);
        innerRingSize = res.getDimensionPixelSize(DimenRes.radarInnerRingSize);
        middleRingSize = res.getDimensionPixelSize(DimenRes.radarMiddleRingSize);
        outerRingSize = res.getDimensionPixelSize(DimenRes.radarOuterRingSize);
        labelGap = res.getDimensionPixelSize(DimenRes.radarLabelGap);

        centerColor = res.getColor(ColorIds.radarCenterColor);
        innerRingColor = res.getColor(ColorIds.radarInnerRingColor);
        middleRingColor = res.getColor(ColorIds.radarMiddleRingColor);
        outerRingColor = res.getColor(ColorIds.radarOuterRingColor);
        selectedColor = res.getColor(ColorIds.radarSelectedColor);

        centerIcon = BitmapFactory.decodeResource(res, DrawableRes.radarCenterIcon);

        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);

        // frameCallback is a field initializer, which runs before this constructor body, so it is
        // already set here.
        handler = new Handler(Looper.getMainLooper(), frameCallback);
    }

    public void setAINiuSanCallback(RadarCallback callback) {
        this.callback = callback;
    }

    public void setData(List<Industry> seriesList) {
        // Removes queued frames first, so repeated calls never run two frame loops at once.
        stopAnimation();
        sweepAngle = 0;
        // Starting max at the lowest double and min at the highest lets the first stock set both.
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        selectedIndex = -1;

        items.clear();
        labels.clear();
        points.clear();

        if (null != seriesList && !seriesList.isEmpty()) {
            items.addAll(seriesList);
        }
        //整理数据
        if (!items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                Industry holder = items.get(i);
                // A holder is added for every item, even one with no stocks, so labels and items
                // keep the same indices.
                labels.add(new LabelHolder(holder));
                if (holder.children == null || holder.children.isEmpty()) {
                    continue;
                }
                for (int j = 0; j < holder.children.size(); j++) {
                    Stock item = holder.children.get(j);
                    if (null == item) {
                        continue;
                    }
                    maxValue = Math.max(item.low, maxValue);
                    minValue = Math.min(item.low, minValue);
                }
            }
        }
        if (callback != null) {
            // Any earlier selected dot belonged to the old data, so the listener is told nothing
            // is selected.
            callback.onPointSelected(null);
        }
        invalidate();
        if (!items.isEmpty() && isTrading()) {
            startAnimation();
        }
    }

    public void setTrading(boolean trading) {
        // Acts only on a change. Turning on restarts the sweep if there is data, and turning off
        // removes pending frames. Both cases redraw, so the sweep appears or disappears.
        if (this.trading != trading) {
            this.trading = trading;
            if (isTrading()) {
                if (!items.isEmpty()) {
                    startAnimation();
                }
            } else {
                stopAnimation();
            }
            invalidate();
        }
    }

    public void startAnimation() {
        // Rebuilds the handler if stop() released it; only the first frame is queued here, and
        // frameCallback queues every later one.
        if (null == handler) {
            handler = new Handler(Looper.getMainLooper(), frameCallback);
        }
        handler.sendEmptyMessageDelayed(0, 100);
    }

    public void stopAnimation() {
        if (handler != null) {
            // Keeps the handler for reuse, unlike stop(), which also drops it.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private final Handler.Callback frameCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // 5 degrees per 100 ms tick makes a full turn about every 7.2 s; past 360 it wraps, so
            // 365 becomes 5.
            sweepAngle += sweepStep;
            if (sweepAngle > 360) {
                sweepAngle -= 360;
            }
            invalidate();
            handler.sendEmptyMessageDelayed(0, 100);
            return true;
        }
    };

    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Per-sector state built during drawing. hitBounds is the label's tap area in centre-relative
     * coordinates; sectorPath and hitRegion are the wedge over the outer ring in view coordinates.
     */
    private static class LabelHolder {
        public Industry series;
        public RectF hitBounds;
        public Region hitRegion = new Region();
        public String label;
        public RectF sectorBounds;
        public Path sectorPath;
        public Region clipRegion;

        public LabelHolder(Industry series) {
            this.series = series;
        }

        public void layout(float x, float y, Rect rect) {
            if (null == hitBounds) {
                hitBounds = new RectF();
            }
            // Pads the text box by a tenth of the text width on the left and on the top.
            hitBounds.set(x - 0.1F * rect.width(), y - 0.1F * rect.width(), x + rect.width(), y + rect.height() / 2F);
        }

        public void buildSector(String value, RectF bounds, float angle, float sweep) {
            label = value;
            sectorBounds = bounds;
            if (null == sectorPath) {
                sectorPath = new Path();
            }
            sectorPath.reset();
            // Forms a closed wedge from the ring centre along the arc; Region.setPath needs a clip
            // region, so the wedge is clipped to the ring's square to produce hitRegion.
            sectorPath.moveTo(bounds.centerX(), bounds.centerY());
            sectorPath.arcTo(bounds, angle, sweep);
            sectorPath.close();
            if (null == clipRegion) {
                clipRegion = new Region();
            }
            clipRegion.set((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            hitRegion.setPath(sectorPath, clipRegion);
        }
    }

    /**
     * One drawn dot, handed to RadarCallback; x and y are relative to the ring centre, and radius
     * is half the dot's drawn size.
     */
    public static class ScatterPoint {
        public final float x;
        public final float y;
        public final double radius;
        public Stock stock;
        public Industry series;

        public ScatterPoint(float x, float y, double radius, Stock stock, Industry series) {
            this.x = x;
            this.y = y;
            this.radius = radius;
            this.stock = stock;
            this.series = series;
        }
    }

    /**
     * onItemClicked reports a tapped label's Industry. onPointSelected reports the tapped dot, or
     * null when a touch hits none and after setData.
     */
    public interface RadarCallback {
        void onItemClicked(Industry series);

        void onPointSelected(ScatterPoint point);
    }
}
