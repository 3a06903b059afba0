/*
 * Draws a compact K-line preview over a dashed line along the top of the content. Each Metrics
 * item becomes one bar, a thirtieth of the content width wide, scaled to the range found by
 * updateRange. A signal marker and a right-aligned signal caption are added for the current index
 * type. Data comes in through setKLineDataList, setItems and setIndexData, each of which triggers
 * a redraw, and onSizeChanged fixes the padded content rectangle that onDraw needs. Index types
 * 73, 46 and 65 select which GameState and Profile2 fields are read, and the dashed drawing steps
 * put back the fill style and clear the path effect on the shared Paint.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import app.chart.QuoteFormatter;
import app.chart4.DrawCache;
import app.chart4.ResourceCache;
import app.common.AppPackages;
import app.common.QuoteStyles;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.StringRes;

import model2.GameState;
import model2.Metrics;
import model2.Profile2;

import java.util.ArrayList;
import java.util.List;

public class MarketKLinePreViewView extends View {

    private Paint paint;
    private TextPaint textPaint;
    /**
     * Kept so caption text can sit with its descenders just above the content top.
     */
    private float textDescent;
    private Path path;
    private int lineColor;
    private int lineWidth;
    private PathEffect dashEffect;
    private RectF barRect;
    /**
     * Padded drawing area; it stays empty until onSizeChanged sees a positive size, and onDraw
     * draws nothing while it is empty.
     */
    private Rect contentRect;
    private int indexType;
    private Profile2 indexData;
    /**
     * Signal items keyed by GameState.level and looked up by Metrics.rank in drawBars.
     */
    private SparseArray<GameState> indexItems;
    private List<Metrics> klineList;
    /**
     * Set by updateRange from the ratioY maximum and ratioZ minimum of klineList.
     */
    private double maxValue, minValue;
    private Bitmap topMarkerLow, topMarkerHigh, bottomMarkerLow, bottomMarkerHigh;

    public MarketKLinePreViewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketKLinePreViewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        klineList = new ArrayList<>();
        indexItems = new SparseArray<>();
        markerHelper = new ResourceCache();
        contentRect = new Rect();
        path = new Path();
        lineColor = 0xffCFCFCF;
        barRect = new RectF();
        Resources resources = getResources();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(resources.getDimensionPixelSize(DimenRes.klinePreviewTextSize));
        textDescent = textPaint.getFontMetrics().descent;
        lineWidth = resources.getDimensionPixelSize(DimenRes.klinePreviewLineWidth);
        int lineLength = resources.getDimensionPixelSize(DimenRes.klinePreviewDashLength);
        int lineSpacing = resources.getDimensionPixelSize(DimenRes.klinePreviewDashGap);
        dashEffect = new DashPathEffect(new float[]{lineLength, lineSpacing}, 0);
        // Decoded once: the two top bitmaps serve buy markers and the two bottom bitmaps serve
        // sell markers, as chosen in drawBars.
        topMarkerLow = BitmapFactory.decodeResource(resources, DrawableIds.klineMarkerUpTop);
        topMarkerHigh = BitmapFactory.decodeResource(resources, DrawableIds.klineMarkerUpBottom);
        bottomMarkerLow = BitmapFactory.decodeResource(resources, DrawableIds.klineMarkerDownTop);
        bottomMarkerHigh = BitmapFactory.decodeResource(resources, DrawableIds.klineMarkerDownBottom);
    }

    /**
     * Dashed line across the full width at y 0 of the translated canvas, the top edge of the
     * content; height is not used. Style and path effect are restored because the same paint then
     * fills the bars.
     */
    private void drawBaseline(Canvas canvas, Paint paint, int width, int height) {
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(dashEffect);
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Only the last entry of mkBars is drawn, so at most one marker appears, belonging to the
     * rightmost bar that had a signal.
     */
    private void drawMarkers(Canvas canvas, Paint paint, int width, int height, List<MarkerBar> mkBars) {
        if (mkBars != null && !mkBars.isEmpty()) {
            int mkCount = mkBars.size();
            for (int mkIndex = 0; mkIndex < mkCount; mkIndex++) {
                if (mkIndex >= mkCount - 1) {
                    MarkerBar mk = mkBars.get(mkIndex);
                    Bitmap markerRes = mk.marker;
                    int markerWidth = markerRes.getWidth(), markerHeight = markerRes.getHeight();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setPathEffect(DrawCache.dashEffect);
                    // Centres the bitmap on the bar and clamps it inside the view. For example,
                    // width 300, marker width 20 and bar centre 5 give -5, clamped to 0; centre
                    // 295 gives 285, clamped to 280.
                    float x = mk.x - markerWidth / 2.f;
                    if (x < 0) {
                        x = 0;
                    } else if (x + markerWidth > width) {
                        x = width - markerWidth;
                    }
                    if (mk.markerBelow) {
                        canvas.drawBitmap(markerRes, x, height - markerHeight, paint);
                    } else {
                        canvas.drawBitmap(markerRes, x, 0, paint);
                    }
                    // Dashed connector from the bar's end to the near edge of the bitmap: from the
                    // body bottom to the marker's top when below, and from the body top to the
                    // marker's bottom when above.
                    Path tmp = DrawCache.tempPath;
                    tmp.reset();
                    if (mk.markerBelow) {
                        tmp.moveTo(mk.x, mk.bottom);
                        tmp.lineTo(x + markerWidth / 2.f, height - markerHeight);
                    } else {
                        tmp.moveTo(mk.x, mk.top);
                        tmp.lineTo(x + markerWidth / 2.f, markerHeight);
                    }
                    // The colour is set after the bitmap is drawn, so it applies to the connector.
                    paint.setColor(mk.color);
                    canvas.drawPath(tmp, paint);
                    paint.setPathEffect(null);
                    paint.setStyle(Paint.Style.FILL);
                }
            }
        }
    }

    /**
     * Picks one caption from indexData for the current index type and draws it right-aligned, with
     * its baseline at top minus the descent, so it falls in the top padding above the content; buy
     * wins over sell.
     */
    private void drawIndexText(Canvas canvas, TextPaint paint, int width, int top) {
        Context c = getContext();
        Profile2 idxData = indexData;
        String text = null;
        int color = QuoteStyles.getFlatColor(c);
        // Type 73 always has a caption, defaulting to the no-signal string in the flat colour.
        // Types 46 and 65 draw nothing unless a buy or sell flag is set, and any other type draws
        // nothing.
        if (indexType == 73) {
            text = c.getString(StringRes.klineIndexNoSignal);
            color = QuoteStyles.getFlatColor(c);
            if (idxData != null && idxData.bounds != null) {
                Profile2.Flags b = idxData.bounds;
                if (b.buy) {
                    text = c.getString(StringRes.klineIndexUpSignal, b.days);
                    color = QuoteStyles.getUpColor(c);
                } else if (b.sell) {
                    text = c.getString(StringRes.klineIndexDownSignal, b.days);
                    color = QuoteStyles.getDownColor(c);
                }
            }
        } else if (indexType == 46) {
            if (idxData != null && idxData.theme != null) {
                Profile2.Bits theme = idxData.theme;
                if (theme.buy) {
                    text = c.getString(StringRes.klineUpSignal, theme.days);
                    color = QuoteStyles.getUpColor(c);
                } else if (theme.sell) {
                    text = c.getString(StringRes.klineDownSignal, theme.days);
                    color = QuoteStyles.getDownColor(c);
                }
            }
        } else if (indexType == 65) {
            if (idxData != null && idxData.margin != null && AppPackages.isAllInstalled(c, 22)) {
                Profile2.Panel margin = idxData.margin;
                if (margin.buy) {
                    text = c.getString(StringRes.klineUpSignal, margin.days);
                    color = QuoteStyles.getUpColor(c);
                } else if (margin.sell) {
                    text = c.getString(StringRes.klineDownSignal, margin.days);
                    color = QuoteStyles.getDownColor(c);
                }
            }
        }

        if (!TextUtils.isEmpty(text)) {
            float txtWidth = paint.measureText(text);
            paint.setColor(color);
            canvas.drawText(text, width - txtWidth, top - textDescent, paint);
        }
    }

    private void drawContent(Canvas canvas, int width, int height) {
        drawBaseline(canvas, paint, width, height);
        drawBars(canvas, paint, width, height);
    }

    private void drawBars(Canvas canvas, Paint paint, int width, int height) {
        // Bar geometry example: width 300 gives bars 10 px wide with 2.5 px cut from each side,
        // leaving a 5 px body; bars past the thirtieth start beyond the width.
        float barWidth = barWidth(width);
        double ratio = scaleY(height);
        float left = 0;
        float barPadding = barWidth / 2;
        float space = barPadding / 2;
        float top, bottom;
        Context c = getContext();
        barRect.set(0, 0, 0, 0);
        List<MarkerBar> markerBars = new ArrayList<>();
        for (int index = 0; index < klineList.size(); index++) {
            Metrics item = klineList.get(index);
            // Y grows downward from maxValue. For example, max 12, min 10 and height 100 give a
            // ratio of 50, so a bar between 11 and 11.5 spans y 25 to 50. When max equals min the
            // ratio is 0 and every bar collapses onto y 0.
            top = (float) ((maxValue - Math.max(item.ratioX, item.ratioW)) * ratio);
            bottom = (float) ((maxValue - Math.min(item.ratioX, item.ratioW)) * ratio);
            paint.setColor(QuoteFormatter.getChangeColor(c, item.ratioW, item.ratioX));
            barRect.set(left + space, top, left + barWidth - space, bottom);
            // Bodies under 2 px are drawn as a horizontal line so flat bars stay visible.
            if ((bottom - top) < 2) {
                canvas.drawLine(barRect.left, barRect.centerY(), barRect.right, barRect.centerY(), paint);
            } else {
                canvas.drawRect(barRect, paint);
            }
            // 是否需要显示指示标记
            GameState indexItem = indexItems.get(item.rank);
            // The first flag asks for a buy-style marker and the second for a sell-style one; when
            // both are set, the first wins.
            boolean indexSymbolBoolean = false;
            boolean indexSymbolBoolean2 = false;
            if (indexItem != null) {
                if (indexType == 73) {
                    GameState.FlaggedCount flags = indexItem.buffs;
                    if (flags != null) {
                        indexSymbolBoolean = flags.buy;
                        indexSymbolBoolean2 = flags.sell;
                    }
                } else if (indexType == 46) {
                    GameState.PairSwitch pair = indexItem.pvp;
                    if (pair != null) {
                        indexSymbolBoolean = pair.buy;
                        indexSymbolBoolean2 = pair.sell;
                    }
                } else if (indexType == 65) {
                    // Type 65 markers also depend on AppPackages.isAllInstalled(c, 22), as its
                    // caption does.
                    if (AppPackages.isAllInstalled(c, 22)) {
                        GameState.QuadFlags marginItem = indexItem.events;
                        if (marginItem != null) {
                            indexSymbolBoolean = marginItem.bpoint;
                            indexSymbolBoolean2 = marginItem.sell;
                        }
                    }
                }
            }
            MarkerBar markerBar = null;
            if (indexSymbolBoolean) {
                int aColor = markerHelper.getAttrValue32(c);
                markerBar = new MarkerBar(barRect.centerX(), aColor, top, bottom);
                // A buy marker normally sits above the bar, but moves below when the bar top is
                // closer to the view top than the marker is tall.
                if (top < topMarkerLow.getHeight()) {
                    markerBar.markerBelow = true;
                    markerBar.marker = topMarkerHigh;
                } else {
                    markerBar.markerBelow = false;
                    markerBar.marker = topMarkerLow;
                }
            } else if (indexSymbolBoolean2) {
                int aColor = markerHelper.getAttrValue34(c);
                markerBar = new MarkerBar(barRect.centerX(), aColor, top, bottom);
                // A sell marker normally sits below the bar, but moves above when there is less
                // room under the bar than the marker is tall.
                if ((height - bottom) < bottomMarkerHigh.getHeight()) {
                    markerBar.markerBelow = false;
                    markerBar.marker = bottomMarkerLow;
                } else {
                    markerBar.markerBelow = true;
                    markerBar.marker = bottomMarkerHigh;
                }
            }
            if (markerBar != null) {
                markerBars.add(markerBar);
            }
            left += barWidth;
        }
        drawMarkers(canvas, paint, width, height, markerBars);
    }

    /**
     * Fixed at 30 bars across the content width.
     */
    private float barWidth(int width) {
        return 1f * width / 30f;
    }

    /**
     * Pixels per unit of value; returns 0 when the range is flat, so nothing divides by zero.
     */
    private double scaleY(int height) {
        double subtractVal = maxValue - minValue;
        if (subtractVal == 0) {
            return 0;
        }
        return height / subtractVal;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bars are drawn with the origin at the content's top-left. The caption is shifted only
        // horizontally, so its y is in view coordinates and lands above the content.
        if (!this.contentRect.isEmpty()) {
            int saveCount = canvas.save();
            canvas.translate(contentRect.left, contentRect.top);
            drawContent(canvas, contentRect.width(), contentRect.height());
            canvas.restoreToCount(saveCount);

            saveCount = canvas.save();
            canvas.translate(contentRect.left, 0);
            drawIndexText(canvas, textPaint, contentRect.width(), contentRect.top);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size leaves the previous content rectangle in place.
        if ((w > 0) && (h > 0)) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int right = w - getPaddingRight();
            int bottom = h - getPaddingBottom();
            contentRect.set(left, top, right, bottom);
        }
    }

    /**
     * Rescans all items for the range and redraws; with an empty list the bounds stay at the
     * sentinel extremes, but no bar is drawn.
     */
    public void updateRange() {
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;
        int count = klineList.size();
        double kLineMax, kLineMin;
        for (int index = 0; index < count; index++) {
            Metrics item = klineList.get(index);
            kLineMax = item.ratioY;
            kLineMin = item.ratioZ;
            maxValue = Math.max(maxValue, kLineMax);
            minValue = Math.min(minValue, kLineMin);
        }
        invalidate();
    }

    public void setIndexData(Profile2 ind) {
        indexData = ind;
        invalidate();
    }

    /**
     * Copies the items into the view's own list, so later changes to the caller's list do not
     * show; null leaves it empty.
     */
    public void setKLineDataList(List<Metrics> kLineDataList) {
        klineList.clear();
        if (kLineDataList != null) {
            klineList.addAll(kLineDataList);
        }
        updateRange();
    }

    /**
     * Items are keyed by date (level), so a later item of the same date replaces an earlier one; null
     * clears them all.
     */
    public void setItems(int indexType, List<GameState> items) {
        this.indexType = indexType;
        indexItems.clear();
        if (items != null) {
            for (GameState item : items) {
                indexItems.put(item.level, item);
            }
        }
        invalidate();
    }

    /**
     * One pending marker: the bar centre x, the connector colour, the bar body's top and bottom,
     * and the bitmap with its placement as chosen in drawBars.
     */
    private static class MarkerBar {
        float x;
        int color;
        boolean markerBelow = true;
        float top;
        float bottom;
        Bitmap marker;

        MarkerBar(float xValue, int cor, float topValue, float btmValue) {
            x = xValue;
            color = cor;
            top = topValue;
            bottom = btmValue;
        }
    }

    /**
     * Supplies the buy and sell marker colours through getAttrValue32 and getAttrValue34; created
     * in the constructor.
     */
    public ResourceCache markerHelper;
}
