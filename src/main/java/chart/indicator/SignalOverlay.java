/*
 * Draws trading-signal overlays on a trend chart: bitmap markers, dashed price lines with circles
 * and a vertical double arrow, and boxed price labels, all driven by the GameState found in
 * sparseItems for each visible row's rank. Every drawChart first draws a toggle icon at the
 * bottom-right and records its bounds in touchArea, which onPress and onMove then hit-test and
 * drawMenuIcon uses for its placement. Touching the toggle opens SettingsPopup, whose buttons flip
 * the two drawing preferences and either notify the SettingsListener or call callback.onReset.
 * menuIconDrawn tracks whether the guide icon appeared in the last frame, and onDismiss uses it to
 * persist that the guide has been shown.
 */
package chart.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.Dimen;
import com.velrodor.sdk.marketui.Id;
import com.velrodor.sdk.marketui.Layout2;
import com.velrodor.sdk.marketui.MarketUiPrefs;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.MarketUiResourceIdsExtra;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

import app.chart4.ChartRenderer;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.GestureListener;
import app.chart.QuoteFormatter;
import app.chart.SessionUtils;
import model2.GameState;
import model2.Metrics;
import app.async.LoaderCache;
import ui.popup.SafePopupWindow;
import app.compat.ResourceUtils;
import app.util.MathUtils;
import com.velrodor.base.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SignalOverlay extends ChartRenderer<Metrics> implements UPMarketUIStockTrendView.SubElementListener, GestureListener {
    /**
     * Chart-local bounds of the toggle icon, cleared and reset on each drawChart.
     */
    private final RectF touchArea = new RectF();
    private final View anchorView;
    private final Rect anchorRect;
    private final Path linePath = new Path();
    /**
     * Reused output buffer for View.getLocationOnScreen.
     */
    private final int[] anchorLocation = new int[2];
    private final int upColor;
    private final int upTextColor;
    private final int downColor;
    private final int downTextColor;
    private int textSize, textPadding, labelMargin;
    private int iconMargin;
    private int circleRadius;
    private int arrowSize;

    private final DecimalFormat priceFormat = new DecimalFormat("#.00");
    private Bitmap upMarkerBitmap;
    private Bitmap downMarkerBitmap;
    private Bitmap hookMarkerBitmap;

    /**
     * Supplies Icon objects for drawMarkers, which returns every one it takes after drawing; its
     * loader only makes blank Icons.
     */
    private LoaderCache<ChartRenderer2.Icon> markerPool;

    /**
     * Stays null unless the callback is a ChartRenderer2; onMove uses it for the header height.
     */
    private ChartRenderer2 trendLayer;

    private Bitmap menuIconBitmap; // 菜单图标
    /**
     * Set only by drawChart, to false at the start and to true when the guide icon is drawn.
     */
    private boolean menuIconDrawn = false;

    private SettingsListener listener; // Listener to notify settings changes

    public SignalOverlay(Context context, ChartRenderer.Callback callback, int scale, Rect anchorRect, View anchorView) {
        super(context, callback, scale);
        this.anchorRect = anchorRect;
        this.anchorView = anchorView;

        if (callback instanceof ChartRenderer2) {
            this.trendLayer = (ChartRenderer2) callback;
        }

        upColor = ResourceUtils.getColor(context, MarketUiResourceIds.signalUpColor);
        upTextColor = ResourceUtils.getColor(context, MarketUiResourceIds.signalUpTextColor);

        downColor = ResourceUtils.getColor(context, MarketUiResourceIds.signalDownColor);
        downTextColor = ResourceUtils.getColor(context, MarketUiResourceIds.signalDownTextColor);

        Resources res = context.getResources();
        textSize = res.getDimensionPixelSize(Dimen.signalLabelTextSize);
        textPadding = res.getDimensionPixelSize(Dimen.signalLabelPadding);
        labelMargin = res.getDimensionPixelSize(Dimen.signalLabelMargin);

        iconMargin = res.getDimensionPixelSize(Dimen.signalIconMargin);
        circleRadius = res.getDimensionPixelSize(Dimen.signalCircleRadius);
        arrowSize = res.getDimensionPixelSize(Dimen.signalArrowSize);

        markerPool = new LoaderCache<>(200, new LoaderCache.Loader<ChartRenderer2.Icon>() {
            @Override
            public ChartRenderer2.Icon load() {
                return new ChartRenderer2.Icon();
            }
        });
    }

    /**
     * Set the listener for settings changes.
     */
    public void setListener(SettingsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss() {
        // Marks the guide as shown only if it was visible in the last frame, so a dismiss that the
        // guide never preceded leaves the preference alone.
        if (menuIconDrawn) {
            MarketUiPrefs.setQl1hTckxGuideHasShown(context, true);
        }
    }

    @Override
    public boolean onPress(float x, float y) {
        // Touches arrive in anchor coordinates; subtracting the anchor rect's origin makes them
        // comparable with touchArea.
        x -= anchorRect.left;
        y -= anchorRect.top;
        return touchArea.contains(x, y);
    }

    @Override
    public boolean isMenuShown(float x, float y) {
        // Ignores the coordinates and reports only whether the guide icon was drawn last frame.
        return menuIconDrawn;
    }

    @Override
    public void onMove(float x, float y) {
        x -= anchorRect.left;
        y -= anchorRect.top;
        if (touchArea.contains(x, y) &&
                anchorView != null) {
            // The popup is full-size, so its container's top margin must be an absolute offset:
            // the anchor's screen y minus the status bar, plus the trend header height, plus the
            // toggle's bottom edge, which puts the container just below the toggle.
            int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
            anchorView.getLocationOnScreen(anchorLocation);
            int top = anchorLocation[1] - statusBarHeight;
            if (trendLayer != null) {
                top += trendLayer.headerBounds.height();
            }
            int y1 = (int) (top + touchArea.bottom);
            // The container's right margin equals the icon's right inset.
            int x1 = iconMargin;
            SettingsPopup popup = new SettingsPopup(context);
            popup.setMargins(y1, x1);
            popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void onTouchUp(float x, float y) {

    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float barWidth, double pixelRatio, int width, int height) {
        // Reset before drawing so a frame that skips the toggle leaves no stale hit area.
        touchArea.setEmpty();
        menuIconDrawn = false;
        // Must run before drawMenuIcon, which positions itself from touchArea.
        drawToggleIcon(canvas, paint, width, height);

        // Markers, lines and labels need both the rows and their per-rank details; with either
        // empty, only the icons are drawn.
        if (!items.isEmpty() && sparseItems.size() > 0) {
            drawMarkers(canvas, paint, barWidth, pixelRatio, width, height);
            drawSignalLines(canvas, paint, barWidth, pixelRatio, width, height);
            drawTextLabels(canvas, paint, barWidth, pixelRatio, width, height);
        }

        if (!MarketUiPrefs.isQl1hTckxGuideHasShown(context)) {
            drawMenuIcon(canvas, paint);
            menuIconDrawn = true;
        }
    }

    @Override
    public void setOverlays(List<Metrics> overlays) {
        super.setOverlays(overlays);
        // Unlike BollIndicator, a null list leaves items empty rather than keeping the old rows.
        items.clear();
        if (overlays != null) {
            items.addAll(overlays);
        }
    }

    // 绘制开关图标左侧的菜单图标
    private void drawMenuIcon(Canvas canvas, Paint paint) {
        if (menuIconBitmap == null) {
            menuIconBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.signalGuide);
        }
        // 图标绘制在 touchArea 的左侧
        float x = touchArea.left - iconMargin - menuIconBitmap.getWidth();
        float y = touchArea.centerY() - menuIconBitmap.getHeight() / 2f;
        canvas.drawBitmap(menuIconBitmap, x, y, paint);
    }

    // --- 独立的绘制方法 ---

    private void drawMarkers(Canvas canvas, Paint paint, float barWidth, double pixelRatio, int width, int height) {
        float xShift = barWidth / 2f;
        double valueMax = callback.getMaxValue();
        int startIndex = callback.getDisplayStartIndex();
        int endIndex = callback.getDisplayEndIndex();

        // Markers are collected first and drawn together by SessionUtils.drawBitmapMarkers, which
        // receives the chart width and height.
        List<ChartRenderer2.Icon> bitmapMarkers = new ArrayList<>();

        for (int i = startIndex; i < endIndex; i++) {
            Metrics item = items.get(i);
            if (item == null) continue;

            GameState detail = sparseItems.get(item.rank);
            if (detail == null || detail.cosmetics == null) continue;

            // Bars are counted from the first visible index, so i == startIndex lands at x =
            // xShift.
            float x = (i - startIndex) * barWidth + xShift;
            float topY = (float) ((valueMax - item.ratioY) * pixelRatio);
            float bottomY = (float) ((valueMax - item.ratioZ) * pixelRatio);

            // An up marker is queued when MathUtils.isEmpty reports value4 as not empty; it
            // records the bar's top and bottom y from ratioY and ratioZ.
            if (!MathUtils.isEmpty(new double[]{detail.cosmetics.value4})) {
                ChartRenderer2.Icon marker = markerPool.get();
                if (upMarkerBitmap == null) {
                    upMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.signalMarkerUp);
                }
                marker.bitmap = upMarkerBitmap;
                marker.x = x;
                marker.color = QuoteFormatter.getUpColor(context);
                marker.above = true;
                marker.lineY = topY;
                marker.edgeY = bottomY;
                bitmapMarkers.add(marker);
            }

            // The buy value (value4) and the close value (value5) are each wrapped in a one-element
            // array for the same MathUtils.isEmpty check.
            double[] close = new double[]{detail.cosmetics.value5};
            if (!MathUtils.isEmpty(close)) {
                ChartRenderer2.Icon marker = markerPool.get();
                if (downMarkerBitmap == null) {
                    downMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.signalMarkerDown);
                }
                marker.bitmap = downMarkerBitmap;
                marker.x = x;
                marker.color = QuoteFormatter.getDownColor(context);
                marker.above = false;
                marker.lineY = topY;
                marker.edgeY = bottomY;
                bitmapMarkers.add(marker);
            } else if (i - 1 >= 0) {
                Metrics prevItem = items.get(i - 1);
                if (prevItem != null) {
                    GameState prevDetail = sparseItems.get(prevItem.rank);
                    if (prevDetail != null && prevDetail.cosmetics != null && !MathUtils.isEmpty(new double[]{prevDetail.cosmetics.value4})) {
                        if (hookMarkerBitmap == null) {
                            hookMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.signalMarkerHook);
                        }
                        // Centered horizontally on the bar and drawn immediately at bottomY,
                        // unlike the pooled markers.
                        float hookX = x - hookMarkerBitmap.getWidth() / 2f;
                        canvas.drawBitmap(hookMarkerBitmap, hookX, bottomY, paint);
                    }
                }
            }
        }

        SessionUtils.drawBitmapMarkers(canvas, paint, width, height, bitmapMarkers);

        // Returns every pooled marker once drawing is done, so the Icon objects are reused on the
        // next frame.
        for (ChartRenderer2.Icon marker : bitmapMarkers) {
            markerPool.put(marker);
        }
    }

    private void drawSignalLines(Canvas canvas, Paint paint, float barWidth, double pixelRatio, int width, int height) {
        float xShift = barWidth / 2f;
        double valueMax = callback.getMaxValue();
        int startIndex = callback.getDisplayStartIndex();
        int endIndex = callback.getDisplayEndIndex();

        for (int i = startIndex; i < endIndex; i++) {
            Metrics item = items.get(i);
            if (item == null) continue;

            GameState detail = sparseItems.get(item.rank);
            if (detail == null || detail.cosmetics == null) continue;

            float originX = (i - startIndex) * barWidth + xShift;

            double valueA = detail.cosmetics.value1;
            double valueB = detail.cosmetics.value2;
            double valueC = detail.cosmetics.value3;

            // A bar needs at least one positive level among value1, value2 and value3 to get any
            // line.
            if (valueA <= 0 && valueB <= 0 && valueC <= 0) continue;

            // A positive value1 is replaced by the midpoint of the previous and current ratioW
            // when a previous row exists; for example ratioW 10.0 and 10.4 give 10.2.
            if (valueA > 0 && i - 1 >= 0) {
                Metrics prevItem = items.get(i - 1);
                if (prevItem != null) {
                    valueA = (prevItem.ratioW + item.ratioW) / 2;
                }
            }

            float yA = (float) ((valueMax - valueA) * pixelRatio);
            float yB = (float) ((valueMax - valueB) * pixelRatio);
            float yC = (float) ((valueMax - valueC) * pixelRatio);

            int nextHitIndex = findNextSignalIndex(i, endIndex);
            // Lines extend left when fewer than 5 bars remain before endIndex; for example
            // endIndex 140 and i = 137 give "left".
            String lineDirection = (endIndex - i < 5) ? "left" : "right";
            float xB;
            if (lineDirection.equals("left")) {
                // Five bars back from this bar; with startIndex 100 and i = 137 that is bar 32, at
                // 32 * barWidth + xShift.
                xB = (i - startIndex - 5) * barWidth + xShift;
            } else if (nextHitIndex != -1) {
                xB = (i - startIndex + 5) * barWidth + xShift;
                // At least 5 bars to the right, stretched to the next flagged bar; with startIndex
                // 100, i = 110 and a hit at 120, 15 bars loses to 20 bars.
                xB = Math.max(xB, (nextHitIndex - startIndex) * barWidth + xShift);
            } else {
                // With no later flagged bar, the line runs to the right edge of the chart.
                xB = width;
            }

            drawSignalLine(canvas, paint, originX, xB, xShift, valueA, valueB, valueC, yA, yB, yC, lineDirection);
        }
    }

    private void drawSignalLine(Canvas canvas, Paint paint,
                                float xA, float xB, float xShift,
                                double valueA, double valueB, double valueC,
                                float yA, float yB, float yC, String lineDirection) {
        // The horizontal level lines are dashed; the arrow part below is drawn solid.
        paint.setPathEffect(DrawCache.dashEffect);
        paint.setStrokeWidth(3f);

        if (valueB > 0) {
            paint.setColor(upColor);
            canvas.drawLine(xA, yB, xB, yB, paint);
        }

        if (valueA > 0 || valueC > 0) {
            // When the value1 level and value3 coincide, only one line and circle are drawn, in
            // downColor, at the value3 height.
            if (MathUtils.isEqual(valueA, valueC)) {
                paint.setColor(downColor);
                canvas.drawLine(xA, yC, xB, yC, paint);
                // The circle marks the signal bar's end of the line; its radius is multiplied by
                // scale.
                canvas.drawCircle(xA, yC, circleRadius * scale, paint);
            } else {
                if (valueA > 0) {
                    paint.setColor(upColor);
                    canvas.drawLine(xA, yA, xB, yA, paint);
                    canvas.drawCircle(xA, yA, circleRadius * scale, paint);
                }
                if (valueC > 0) {
                    paint.setColor(downColor);
                    canvas.drawLine(xA, yC, xB, yC, paint);
                    canvas.drawCircle(xA, yC, circleRadius * scale, paint);
                }
            }
        }

        // Clears the dash so the arrows and any later use of this paint draw solid lines.
        paint.setPathEffect(null);
        // Equal heights leave no vertical span between the two levels.
        if (yA == yB) return;
        paint.setColor(upColor);
        float xSFix, lineWidth;
        linePath.reset();
        // The arrow sits midway along the line; lineWidth subtracts xShift going left and adds it
        // going right.
        if (lineDirection.equals("left")) {
            float width = xA - xB;
            xSFix = xA - width / 2f;
            lineWidth = width - xShift;
        } else {
            float width = xB - xA;
            xSFix = xA + width / 2f;
            lineWidth = width + xShift;
        }
        // Drawn only when the value1 level lies more than 20 pixels below the value2 level and the
        // line is more than 20 pixels wide: an arrowhead at yB pointing up, a shaft, and an
        // arrowhead at yA pointing down.
        if (yA - yB > 20f && lineWidth > 20f) {
            linePath.moveTo(xSFix, yB);
            linePath.lineTo(xSFix - arrowSize, yB + arrowSize);
            linePath.lineTo(xSFix + arrowSize, yB + arrowSize);
            linePath.close();
            canvas.drawPath(linePath, paint);
            canvas.drawLine(xSFix, yB, xSFix, yA, paint);
            linePath.reset();
            linePath.moveTo(xSFix, yA);
            linePath.lineTo(xSFix + arrowSize, yA - arrowSize);
            linePath.lineTo(xSFix - arrowSize, yA - arrowSize);
            linePath.close();
            canvas.drawPath(linePath, paint);
        }
    }

    private void drawTextLabels(Canvas canvas, Paint paint, float barWidth, double pixelRatio, int width, int height) {
        float xShift = barWidth / 2f;
        double valueMax = callback.getMaxValue();
        List<ChartRenderer2.Series> seriesList = new ArrayList<>();

        // Labels are built only when the Jcx preference is on; otherwise an empty list is still
        // handed to SessionUtils.drawTextLabels.
        if (MarketUiPrefs.isQl1hDrawJcx(context)) {
            int startIndex = callback.getDisplayStartIndex();
            int endIndex = callback.getDisplayEndIndex();

            for (int i = startIndex; i < endIndex; i++) {
                Metrics item = items.get(i);
                if (item == null) continue;

                GameState detail = sparseItems.get(item.rank);
                if (detail == null || detail.cosmetics == null) continue;

                float x = (i - startIndex) * barWidth + xShift;
                float topY = (float) ((valueMax - item.ratioY) * pixelRatio);
                float bottomY = (float) ((valueMax - item.ratioZ) * pixelRatio);

                double valueA = detail.cosmetics.value1;
                double valueB = detail.cosmetics.value2;
                double valueC = detail.cosmetics.value3;

                // value1 is averaged below exactly as in drawSignalLines so the label text matches
                // the drawn line.
                if (valueA <= 0 && valueB <= 0 && valueC <= 0) continue;

                if (valueA > 0 && i - 1 >= 0) {
                    Metrics prevItem = items.get(i - 1);
                    if (prevItem != null) {
                        valueA = (prevItem.ratioW + item.ratioW) / 2;
                    }
                }

                // Labels exist only for value2 and value3, so a bar with only value1 gets none.
                if (valueB <= 0 && valueC <= 0) continue;

                ChartRenderer2.Series series = new ChartRenderer2.Series();
                series.x = x;
                // The labels stack down from the bar's bottom, or up from its top when there is
                // no room below.
                series.base = bottomY;
                series.limit = topY;

                if (valueB > 0) {
                    ChartRenderer2.Label label = new ChartRenderer2.Label();
                    // Shows the range from the averaged value1 to value2; DecimalFormat "#.00"
                    // always gives two decimals, so 10.2 prints as "10.20" and 0.5 as ".50".
                    label.text = "低吸：" + priceFormat.format(valueA) + "-" + priceFormat.format(valueB);
                    // drawTextLabels draws the leader in textColor, fills the box with fillColor
                    // and draws its border and text in strokeColor.
                    label.boxHeight = labelMargin;
                    label.padding = textPadding;
                    label.textSize = textSize;
                    label.strokeColor = upTextColor;
                    label.textColor = label.fillColor = upColor;
                    series.labels.add(label);
                }

                if (valueC > 0) {
                    ChartRenderer2.Label label = new ChartRenderer2.Label();
                    label.text = "防守：" + priceFormat.format(valueC);
                    // drawTextLabels draws the leader in textColor, fills the box with fillColor
                    // and draws its border and text in strokeColor.
                    label.boxHeight = labelMargin;
                    label.padding = textPadding;
                    label.textSize = textSize;
                    label.strokeColor = downTextColor;
                    label.textColor = label.fillColor = downColor;
                    series.labels.add(label);
                }

                seriesList.add(series);
            }
        }

        SessionUtils.drawTextLabels(context, canvas, paint, width, height, seriesList);
    }

    private void drawToggleIcon(Canvas canvas, Paint paint, int width, int height) {
        // The toggle shows as on when either drawing preference is enabled.
        boolean isSelected = MarketUiPrefs.isQl1hDrawTckx(context) || MarketUiPrefs.isQl1hDrawJcx(context);
        // Decoded on every frame, unlike the marker bitmaps, which are decoded once and kept.
        Bitmap checkedBitmap = BitmapFactory.decodeResource(context.getResources(),
                isSelected ? Color2.signalToggleOn : Color2.signalToggleOff);

        float iconX = width - checkedBitmap.getWidth() - iconMargin;
        float iconY = height - checkedBitmap.getHeight() - iconMargin;
        // Hit area matches the bitmap placed at the bottom-right, inset by iconMargin on both
        // axes.
        touchArea.set(iconX, iconY, iconX + checkedBitmap.getWidth(), iconY + checkedBitmap.getHeight());

        canvas.drawBitmap(checkedBitmap, iconX, iconY, paint);
    }

    /**
     * Returns the first row after startIndex and before endIndex whose details have flag1 set,
     * skipping rows without details, or -1 if none.
     */
    private int findNextSignalIndex(int startIndex, int endIndex) {
        int nextSignalIndex = -1;
        for (int i = startIndex + 1; i < endIndex; i++) {
            Metrics item = items.get(i);
            if (item == null) continue;

            GameState detail = sparseItems.get(item.rank);
            if (detail == null || detail.cosmetics == null) continue;

            if (detail.cosmetics.flag1) {
                nextSignalIndex = i;
                break;
            }
        }
        return nextSignalIndex;
    }

    // --- SettingsPopup Inner Class ---

    public interface SettingsListener {
        /**
         * Called only after the Tckx preference is flipped; the Jcx toggle calls callback.onReset
         * instead.
         */
        void onSettingChanged();
    }

    /**
     * Reads and writes the same two MarketUiPrefs flags that drawToggleIcon and drawTextLabels
     * read.
     */
    private class SettingsPopup extends SafePopupWindow implements View.OnClickListener {
        private View container; // Reference to the container layout

        public SettingsPopup(Context context) {
            View contentView = LayoutInflater.from(context).inflate(Layout2.signalSettingsPopup, null);
            container = contentView.findViewById(Id.signalSettingsContainer);

            TextView tckxView = (TextView) contentView.findViewById(Id.signalSettingsTckx);
            TextView jcxView = (TextView) contentView.findViewById(Id.signalSettingsJcx);

            // Each button's selected state mirrors its preference when the popup is created.
            tckxView.setSelected(MarketUiPrefs.isQl1hDrawTckx(context));
            jcxView.setSelected(MarketUiPrefs.isQl1hDrawJcx(context));

            tckxView.setOnClickListener(this);
            jcxView.setOnClickListener(this);
            // Clicks on the root view land in onClick too, where they only dismiss.
            contentView.setOnClickListener(this);

            setContentView(contentView);
            // Covers the whole window with a transparent background, so a tap anywhere outside the
            // container reaches the root and dismisses.
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setOutsideTouchable(true);
            setAnimationStyle(MarketUiResourceIdsExtra.signalSettingsAnimation);
        }

        /**
         * Edits the container's layout params in place; they must be FrameLayout.LayoutParams, and
         * onMove calls this before showAtLocation so the margins apply at layout.
         */
        public void setMargins(int topMargin, int rightMargin) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
            params.topMargin = topMargin;
            params.rightMargin = rightMargin;
        }

        @Override
        public void onClick(View view) {
            // Flips the stored flag rather than setting it, so each tap toggles it.
            if (view.getId() == Id.signalSettingsTckx) {
                MarketUiPrefs.setQl1hDrawTckx(context, !MarketUiPrefs.isQl1hDrawTckx(context));
                if (listener != null) {
                    listener.onSettingChanged();
                }
            } else if (view.getId() == Id.signalSettingsJcx) {
                MarketUiPrefs.setQl1hDrawJcx(context, !MarketUiPrefs.isQl1hDrawJcx(context));
                // Calls onReset on the callback after the flag flips.
                callback.onReset();
            }
            // Every click, on a button or on the background, closes the popup.
            dismiss();
        }
    }
}
