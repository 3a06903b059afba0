/*
 * Draws a ranking chart over the visible range of the series: each item is matched to a StockData
 * through its rank field, drawn as a bar whose top depends on that entry's rank, and runs of
 * flagged entries are framed by boxes behind the bars. Render data arrives through fillParams or
 * setValueAt, which both rebuild the itemsById lookup that every drawing pass reads. onDrawBase
 * paints the reference line, the boxes and then the bars, so the bars cover the boxes.
 * onDrawContent paints the header row and axis labels. A press on the header tag followed by a
 * move opens a picker dialog, and themeSelecting tracks whether that dialog is open.
 */
package chart6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.FragmentManager;

import app.async.LoaderCache;
import app.chart.QuoteFormatter;
import app.chart4.ChartRenderer2;
import app.chart4.DrawCache;
import app.chart4.GestureListener;
import app.chart4.ResourceCache;
import app.stock.picker.CenterDialogFragment;
import app.stock.picker.StockPickerDialog;

import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.Dimen;
import com.velrodor.sdk.marketui.MarketUiResourceIds;

import model2.Metrics;
import model2.StockData;

import indicator.IndexHolder;
import app.compat.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KlineTcqdView extends BaseChart<Metrics> implements GestureListener {
    private RenderData renderData;
    private FragmentManager fragmentManager;
    private StockPickerDialog.OnConfirmListener themeListener;
    private Bitmap markerBitmap;

    // Vertical value range shown by the chart: [valueOffset, valueMax]
    private int valueOffset = 0;

    /**
     * With ranks clamped to 30 in drawBars, a max of 31 keeps the lowest bar one unit tall instead
     * of collapsing it onto the bottom edge.
     */
    private int valueMax = 31;

    /**
     * Keyed by StockData.id when filled but looked up with Metrics.rank during drawing; an entry
     * that is missing makes the item draw nothing.
     */
    private SparseArray<StockData> itemsById = new SparseArray<>();

    /**
     * One tag reused on every frame; onPress hit-tests against it, so it must keep the bounds from
     * the last drawn row.
     */
    private ChartRenderer2.Tag infoItem = new ChartRenderer2.Tag();

    /**
     * Scratch rect reused for each bar in drawBars.
     */
    private RectF tempRect = new RectF();

    private boolean themeSelecting = false;

    private int rankTextColor;
    private int countTextColor;
    private int topLineColor;
    private int rankMidColor;
    private int rankLowColor;
    private int boxFillColor;
    private int boxStrokeColor;
    private int unusedColor;
    private int markerPadding;

    /**
     * Box rects are taken from this pool while drawing and put back after, so each frame reuses
     * them instead of allocating.
     */
    private LoaderCache<RectF> rectPool;

    public KlineTcqdView(Context context, ChartRenderer2.ChartCallback callback, int chartType) {
        super(context, callback, chartType, 0L);

        rankTextColor = ResourceUtils.getColor(context, MarketUiResourceIds.tcqd_rank_text_color);
        countTextColor = ResourceUtils.getColor(context, MarketUiResourceIds.tcqd_count_text_color);
        topLineColor = ResourceUtils.getColor(context, MarketUiResourceIds.tcqd_top_line_color);
        rankMidColor = ResourceUtils.getColor(context, MarketUiResourceIds.tcqd_rank_mid_color);
        rankLowColor = ResourceUtils.getColor(context, MarketUiResourceIds.tcqd_rank_low_color);
        boxFillColor = ResourceUtils.getColor(context, MarketUiResourceIds.tcqd_box_fill_color);
        boxStrokeColor = ResourceUtils.getColor(context, MarketUiResourceIds.tcqd_box_stroke_color);
        unusedColor = ResourceUtils.getColor(context, MarketUiResourceIds.tcqd_extra_color);

        markerPadding = context.getResources().getDimensionPixelSize(Dimen.tcqd_marker_padding);

        rectPool = new LoaderCache<>(200, new LoaderCache.Loader<RectF>() {
            @Override
            public RectF load() {
                return new RectF();
            }
        });
    }

    /**
     * Maps a pixel offset back to a chart value, truncated to an int: with height 310 and range
     * 31, value 155 gives 31*155/310 = 15.5, printed as "15".
     */
    @Override
    public String formatAxisLabel(float value, int height) {
        return String.valueOf((int) ((valueMax - valueOffset) * value / height));
    }

    @Override
    public int getItemCount() {
        return 4031;
    }

    /**
     * Pixels per value unit; a zero range yields 0 rather than dividing by zero. Example: height
     * 310 over range 31 gives 10.
     */
    @Override
    public double getScale(int height) {
        double vHeight = valueMax - valueOffset;
        return vHeight != 0 ? (double) height / vHeight : 0;
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int width, int height) {
        drawInfoText(canvas, paint, width);
        drawAxisLabels(canvas, paint, width, height);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int width, int height) {
        // Spacing and scale are computed once here and shared by all four passes so bars and boxes
        // line up.
        float spacing = getSpacing(width);

        double scale = getScale(height);

        drawTopLine(canvas, paint, scale, width);
        drawLimitUpBoxes(canvas, paint, spacing, scale, width, height);
        drawLimitDownBoxes(canvas, paint, spacing, scale, width, height);
        drawBars(canvas, paint, spacing, scale, width, height);
    }

    /**
     * A rect under 2 px tall would hardly show when filled, so it is drawn as a horizontal line at
     * its centre. Example: height 40 gives scale 40/31 ≈ 1.29; rank 30 puts the top at 38.7,
     * leaving 1.3 px, so a line is drawn.
     */
    private void drawRectOrLine(Canvas canvas, Paint paint, RectF rect, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        if (rect.bottom - rect.top < 2) {
            float midY = rect.centerY();
            canvas.drawLine(rect.left, midY, rect.right, midY, paint);
        } else {
            canvas.drawRect(rect, paint);
        }
    }

    // Consecutive flagged items are merged into one framed box.
    private void drawLimitUpBoxes(Canvas canvas, Paint paint, float spacing, double scale, int width, int height) {
        // Each item slot is spacing wide, and the bar is narrowed by half the zoom on each side,
        // matching the bars drawn in drawBars.
        float itemWidth = getZoom();
        int step = getDisplayStartIndex();
        int end = getDisplayEndIndex();
        List<RectF> boxList = new ArrayList<>();
        RectF currentBox = null;
        for (int i = step; i < end; i++) {
            Metrics metrics = data.get(i);
            if (metrics != null) {
                // Items with no metrics or no matching entry are skipped without closing the open
                // box, so a gap in the data does not split a run.
                StockData see = itemsById.get(metrics.rank);
                if (see != null) {
                    float startX = spacing * (i - step);
                    // Box height follows boardLevel capped at 30, not rank, so a box can reach
                    // above or below the bars it frames.
                    float startY = (float) ((Math.min(see.boardLevel, 30) - valueOffset) * scale);
                    if (see.limitUpFlag == 1) {
                        if (currentBox == null) {
                            currentBox = rectPool.get();
                            currentBox.left = startX + itemWidth / 2;
                            currentBox.top = startY;
                            currentBox.right = startX + spacing - itemWidth / 2;
                            currentBox.bottom = height;
                        } else {
                            // A larger y is lower on screen, so the box keeps the smallest y seen
                            // in the run, that is its highest point.
                            if (currentBox.top > startY) {
                                currentBox.top = startY;
                            }
                            currentBox.right = startX + spacing - itemWidth / 2;
                        }
                    } else if (currentBox != null) {
                        boxList.add(currentBox);
                        currentBox = null;
                    }
                }
            }
        }
        // A run still open at the last visible item is kept too, otherwise a box touching the
        // right edge would vanish.
        if (currentBox != null) {
            boxList.add(currentBox);
        }

        if (!boxList.isEmpty()) {
            for (RectF boxRect : boxList) {
                // Grows the box by 2 px on every side so the 3 px frame sits just outside the bars
                // it encloses.
                boxRect.inset(-2, -2);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(boxFillColor);
                canvas.drawRect(boxRect, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);
                paint.setColor(boxStrokeColor);
                canvas.drawRect(boxRect, paint);
                // Style goes back to FILL so later passes that only set color still fill their
                // shapes.
                paint.setStyle(Paint.Style.FILL);
            }
        }

        // Rects go back to the pool only after all boxes are drawn.
        if (!boxList.isEmpty()) {
            for (RectF boxRect : boxList) {
                rectPool.put(boxRect);
            }
        }
    }

    // Consecutive flagged items are merged into one framed box.
    private void drawLimitDownBoxes(Canvas canvas, Paint paint, float spacing, double scale, int width, int height) {
        // Same run-merging as drawLimitUpBoxes, driven by limitDownFlag, with the same fill and
        // frame colors.
        float itemWidth = getZoom();
        int step = getDisplayStartIndex();
        int end = getDisplayEndIndex();
        List<RectF> boxList = new ArrayList<>();
        RectF currentBox = null;
        for (int i = step; i < end; i++) {
            Metrics metrics = data.get(i);
            if (metrics != null) {
                StockData see = itemsById.get(metrics.rank);
                if (see != null) {
                    float startX = spacing * (i - step);
                    float startY = (float) ((Math.min(see.boardLevel, 30) - valueOffset) * scale);
                    if (see.limitDownFlag == 1) {
                        if (currentBox == null) {
                            currentBox = rectPool.get();
                            currentBox.left = startX + itemWidth / 2;
                            currentBox.top = startY;
                            currentBox.right = startX + spacing - itemWidth / 2;
                            currentBox.bottom = height;
                        } else {
                            if (currentBox.top > startY) {
                                currentBox.top = startY;
                            }
                            currentBox.right = startX + spacing - itemWidth / 2;
                        }
                    } else if (currentBox != null) {
                        boxList.add(currentBox);
                        currentBox = null;
                    }
                }
            }
        }
        // Closes a run that reaches the right edge of the visible range.
        if (currentBox != null) {
            boxList.add(currentBox);
        }

        if (!boxList.isEmpty()) {
            for (RectF boxRect : boxList) {
                boxRect.inset(-2, -2);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(boxFillColor);
                canvas.drawRect(boxRect, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);
                paint.setColor(boxStrokeColor);
                canvas.drawRect(boxRect, paint);
                paint.setStyle(Paint.Style.FILL);

            }
        }

        if (!boxList.isEmpty()) {
            for (RectF boxRect : boxList) {
                rectPool.put(boxRect);
            }
        }
    }

    private void drawBars(Canvas canvas, Paint paint, float spacing, double scale, int width, int height) {
        float itemWidth = getZoom();
        int step = getDisplayStartIndex();
        int end = getDisplayEndIndex();
        for (int i = step; i < end; i++) {
            Metrics metrics = data.get(i);
            if (metrics != null) {
                StockData see = itemsById.get(metrics.rank);
                if (see != null) {
                    float startX = spacing * (i - step);
                    // Ranks above 30 are all drawn at 30, matching the ">30" bottom label. With
                    // scale 10, rank 5 puts the bar top at y 50 and it runs to the bottom, so a
                    // better rank draws a taller bar.
                    int rank = Math.min(see.rank, 30);
                    float startY = (float) ((rank - valueOffset) * scale);
                    tempRect.set(startX + itemWidth / 2, startY, startX + spacing - itemWidth / 2, height);

                    // Rank 1 or lower uses the reference line color, ranks 2 to 10 the middle
                    // color, and all others the low color.
                    if (rank <= 1) {
                        drawRectOrLine(canvas, paint, tempRect, topLineColor);
                    } else if (rank <= 10) {
                        drawRectOrLine(canvas, paint, tempRect, rankMidColor);
                    } else {
                        drawRectOrLine(canvas, paint, tempRect, rankLowColor);
                    }

                    if (see.hasMarker == 1) {
                        // The marker is centred on the full slot, not on the narrowed bar, and is
                        // hung from the bar's top edge.
                        float markerCx = startX + spacing / 2;
                        drawMarkerIcon(canvas, paint, markerCx, tempRect.top, width, height);
                    }
                }
            }
        }
    }

    private void drawMarkerIcon(Canvas canvas, Paint paint, float cx, float top, int width, int height) {
        // Decoded once on first use and kept for later frames.
        if (markerBitmap == null) {
            markerBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.tcqd_marker);
        }
        float left = cx - markerBitmap.getWidth() / 2f;
        // Clamps the icon so it stays inside [0, height - bitmap height] and is never cut off at
        // the top or bottom.
        if (top < 0) {
            top = 0;
        }
        if (top + markerBitmap.getHeight() > height) {
            top = height - markerBitmap.getHeight();
        }
        canvas.drawBitmap(markerBitmap, left, top, paint);
    }

    private void drawTopLine(Canvas canvas, Paint paint, double scale, int width) {
        // Stroke width 3 is left set on the paint after this call returns.
        paint.setStrokeWidth(3);
        paint.setColor(topLineColor);
        // The reference line sits at value 10; with scale 10 and offset 0 that is y 100. Its label
        // is placed below it, a padding plus one digit's height down.
        float startY = (float) ((10 - valueOffset) * scale);
        canvas.drawLine(0, startY, width, startY, paint);

        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getLabelColor(context));
        Rect tempRect = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, tempRect);
        int startX = ResourceCache.getPixelSize18(context);
        canvas.drawText("上榜线", startX, startY + startX + tempRect.height(), paint);
    }

    private void drawInfoText(Canvas canvas, Paint paint, int width) {
        StockData see = null;
        // The item picked by findItemAt for this width feeds the header; without a match the
        // placeholder texts are shown in the flat color.
        Metrics metrics = findItemAt(data, width);
        if (metrics != null) {
            see = itemsById.get(metrics.rank);
        }
        String[] texts;
        int[] colors;
        if (see != null) {
            // The third text about the ten-day count is added only when that count is positive, so
            // the row has two or three entries.
            if (see.top10Count > 0) {
                texts = new String[]{"涨停:" + see.limitUpInfo, "排名:" + see.rank, String.format("10天上榜%s次", see.top10Count)};
                colors = new int[]{QuoteFormatter.getUpColor(context), rankTextColor, countTextColor};
            } else {
                texts = new String[]{"涨停:" + see.limitUpInfo, "排名:" + see.rank};
                colors = new int[]{QuoteFormatter.getUpColor(context), rankTextColor};
            }
        } else {
            texts = new String[]{"涨停:--", "排名:--"};
            colors = new int[]{QuoteFormatter.getFlatColor(context), rankTextColor};
        }
        // The tag from buildInfoItems goes first in the row, ahead of these texts and colors.
        super.drawRow(canvas, paint, buildInfoItems(), texts, colors, null);
    }

    /**
     * Only the two end labels are drawn: "0" at the top, pushed down by one digit height, and
     * ">30" at the bottom.
     */
    private void drawAxisLabels(Canvas canvas, Paint paint, int width, int height) {
        paint.setTextSize(ResourceCache.getPixelSize29(context));
        paint.setColor(ChartColors.getLabelColor(context));
        Rect tempRect = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, tempRect);
        int startX = ResourceCache.getPixelSize18(context);
        canvas.drawText("0", startX, tempRect.height() + startX, paint);
        canvas.drawText(">30", startX, height - startX, paint);
    }

    /**
     * The unlock check passes this chart's item count to IndexHolder.
     */
    private ChartRenderer2.Tag[] buildInfoItems() {
        boolean unlocked = IndexHolder.isUnlocked(context, getItemCount());
        infoItem.text = null;
        if (renderData != null) {
            if (renderData.selected != null) {
                infoItem.text = renderData.selected.name;
            }
        }
        // Empty names show "--", a locked chart masks the name, and an unlocked name is cut to 6
        // characters, so "ABCDEFGH" shows as "ABCDEF".
        if (TextUtils.isEmpty(infoItem.text)) {
            infoItem.text = "--";
        } else if (!unlocked) {
            infoItem.text = "******";
        } else if (infoItem.text.length() > 6) {
            infoItem.text = infoItem.text.substring(0, 6);
        }
        if (unlocked) {
            // The icon is decoded on each call and shows the expanded image while the dialog is
            // open; locked charts get no icon.
            infoItem.icon = BitmapFactory.decodeResource(context.getResources(), themeSelecting ? Color2.tcqd_theme_expanded : Color2.tcqd_theme_collapsed);
        } else {
            infoItem.icon = null;
        }
        return new ChartRenderer2.Tag[]{infoItem};
    }

    @Override
    public boolean onPress(float x, float y) {
        // Returns true only when the press lands on the header tag as last laid out by
        // drawInfoText.
        return infoItem.contains(x, y);
    }

    @Override
    public void onMove(float x, float y) {
        // Does nothing until setThemeDialog has supplied a FragmentManager and render data exists,
        // and does nothing while locked.
        if (renderData != null && fragmentManager != null && IndexHolder.isUnlocked(context, getItemCount())) {
            showThemeDialog(renderData.items, renderData.selected, fragmentManager);
        }
    }

    private void showThemeDialog(List<StockData> themeItems, StockData selectedTheme, FragmentManager fm) {
        StockPickerDialog dialog = new StockPickerDialog();
        dialog.setStocks(themeItems, selectedTheme);
        dialog.setOnConfirmListener(themeListener);
        // On dismissal the flag is cleared and onReset is called again so the header returns to
        // the collapsed icon.
        dialog.setDismissListener(new CenterDialogFragment.DismissListener() {
            @Override
            public void onDialogDismiss(CenterDialogFragment df) {
                themeSelecting = false;
                onReset();
            }
        });
        dialog.show(fm, "tcqd_theme_select_dialog");
        // The flag is set after show and onReset follows, so the next header draw uses the
        // expanded icon.
        themeSelecting = true;
        onReset();
    }

    @Override
    public void fillParams(HashMap<String, Object> map) {
        // A missing key leaves the current render data and lookup untouched; a present one
        // replaces both.
        RenderData renderData = (RenderData) map.get("kline_tcqd_render");
        if (renderData != null) {
            this.renderData = renderData;
            itemsById.clear();
            if (renderData.displayItems != null) {
                for (StockData displayData : renderData.displayItems) {
                    // Duplicate ids keep only the last entry, since put replaces the earlier
                    // value.
                    itemsById.put(displayData.id, displayData);
                }
            }
        }
    }

    @Override
    public void fillExtras(HashMap<String, Object> map) {
        // Writes back under the same key that fillParams reads, so the data can be restored later.
        if (renderData != null) {
            map.put("kline_tcqd_render", renderData);
        }
    }

    /**
     * Unlike fillParams, a null value here clears both the render data and the lookup.
     */
    @Override
    public void setValueAt(int index, Object obj) {
        switch (index) {
            case 4031:
                renderData = (RenderData) obj;
                itemsById.clear();
                if (renderData != null) {
                    if (renderData.displayItems != null) {
                        for (StockData displayData : renderData.displayItems) {
                            itemsById.put(displayData.id, displayData);
                        }
                    }
                }
                break;
        }
    }

    public void setThemeDialog(FragmentManager fm, StockPickerDialog.OnConfirmListener confirmListener) {
        this.fragmentManager = fm;
        this.themeListener = confirmListener;
    }

    /**
     * The list is copied into this.data after the base call, then trimRecords(5) runs on the copy.
     */
    @Override
    public void setSegments(List<Metrics> data) {
        super.setSegments(data);
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        trimRecords(5);
    }

    /**
     * Holder passed in through the params map: items feeds the picker dialog, displayItems fills
     * the lookup that drawing reads, and selected names the header.
     */
    public static class RenderData {
        public List<StockData> items = new ArrayList<>();
        public List<StockData> displayItems = new ArrayList<>();
        public StockData selected;

        /**
         * A null list leaves displayItems empty.
         */
        public void setDisplayItems(List<StockData> list) {
            displayItems.clear();
            if (list != null) {
                displayItems.addAll(list);
            }
        }

        // Keeps the current selection if it is still in the list, else selects the first item.
        public void setItems(List<StockData> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            if (selected == null) {
                if (!items.isEmpty()) {
                    selected = items.get(0);
                }
            } else {
                if (!items.isEmpty()) {
                    boolean hasSelect = false;
                    for (StockData data : items) {
                        // Entries are matched by market and symbol, not by identity, so a fresh
                        // list with equal entries keeps the selection.
                        if (data.market == selected.market && TextUtils.equals(data.symbol, selected.symbol)) {
                            hasSelect = true;
                            break;
                        }
                    }
                    if (!hasSelect) {
                        selected = items.get(0);
                    }
                } else {
                    // An empty or null list clears the selection, and the header then shows "--".
                    selected = null;
                }
            }
        }
    }
}
