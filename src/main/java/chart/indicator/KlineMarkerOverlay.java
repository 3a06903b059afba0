/*
 * Draws filled boxes over a kline chart, one for each marker segment that spans a range of bar
 * ranks, and stacks one name label for each hit above or below its box; taps on those labels
 * become a selection. Segments arrive through setExtra or restoreState and bars through
 * setOverlays. Each drawChart rebuilds the per-bar column slots and the label hit map. onDown
 * tests the touch against the label rectangles recorded by the last frame drawn, and onClick then
 * passes the selection to the SelectListener. While the one-time guide arrow is drawn over a
 * label, touches only record that the guide was shown.
 */
package chart.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;

import app.async.LoaderCache;
import app.chart4.ChartRenderer;
import app.chart4.DrawCache;

import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.Dimen;
import com.velrodor.sdk.marketui.MarketUiPrefs;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

import model2.Metrics;
import model2.TradeItem;

import app.compat.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class KlineMarkerOverlay extends ChartRenderer<Metrics> implements UPMarketUIStockTrendView.SubElementListener {

    /**
     * Stays null until setListener is called; onClick checks for null before reporting.
     */
    private SelectListener listener;
    /**
     * The three caches are built in the constructor with a size of 200; drawChart hands back every
     * object taken during the previous frame.
     */
    private LoaderCache<RectF> rectPool;
    private LoaderCache<Selection> selectionPool;
    private LoaderCache<ColumnSlot> slotPool;
    private boolean autoFocus = true;
    private List<MarkerSegment> segments = new ArrayList<>();
    /**
     * A LinkedHashMap keeps labels in the order they were drawn, so onDown can walk it backwards
     * and hit the label painted last, which is on top.
     */
    private Map<RectF, Selection> hitRects = new LinkedHashMap<>();
    /**
     * Set by onDown and read while drawing: drawLabel compares it to each hit by item identity,
     * and drawChart compares it to each segment by segment identity.
     */
    private Selection selected;
    private Bitmap upArrowBitmap;
    private Bitmap downArrowBitmap;
    private int textColor;
    private int selectedTextColor;
    private int bgColor;
    private int selectedBgColor;
    private int borderColor;
    private int highlightBorderColor;
    private int fillColor;
    private int highlightFillColor;
    private int boxHeight;
    private int horizontalPadding;
    private int textSize;
    private int gap;
    private int arrowOffset;
    /**
     * Keyed by bar rank, not by list index, so segments can look up their end columns directly by
     * startRank and endRank.
     */
    private SparseArray<ColumnSlot> columnSlots = new SparseArray<>();
    /**
     * Its left and top are subtracted from touch coordinates in onDown, which turns them into the
     * overlay's own drawing space.
     */
    private Rect bounds;
    /**
     * Cleared at the start of each drawChart and set again only when the guide arrow is actually
     * drawn.
     */
    private boolean focusShown = false;

    /**
     * Guide arrow enabled by default.
     */
    public KlineMarkerOverlay(Context context, Callback callback, int barType, Rect bounds) {
        this(context, callback, barType, bounds, true);
    }

    /**
     * Colours and pixel sizes are resolved once here, so the draw methods do no resource lookups
     * apart from lazily decoding bitmaps.
     */
    public KlineMarkerOverlay(Context context, Callback callback, int barType, Rect bounds, boolean autoFocus) {
        super(context, callback, barType);
        this.bounds = bounds;
        this.autoFocus = autoFocus;
        textColor = ResourceUtils.getColor(context, MarketUiResourceIds.labelText);
        selectedTextColor = ResourceUtils.getColor(context, MarketUiResourceIds.labelSelectedText);
        bgColor = ResourceUtils.getColor(context, MarketUiResourceIds.labelBackground);
        selectedBgColor = ResourceUtils.getColor(context, MarketUiResourceIds.labelSelectedBackground);
        borderColor = ResourceUtils.getColor(context, MarketUiResourceIds.segmentBorder);
        highlightBorderColor = ResourceUtils.getColor(context, MarketUiResourceIds.segmentHighlightBorder);
        fillColor = ResourceUtils.getColor(context, MarketUiResourceIds.segmentFill);
        highlightFillColor = ResourceUtils.getColor(context, MarketUiResourceIds.segmentHighlightFill);
        Resources res = context.getResources();
        boxHeight = res.getDimensionPixelSize(Dimen.labelHeight);
        horizontalPadding = res.getDimensionPixelSize(Dimen.labelHorizontalPadding);
        textSize = res.getDimensionPixelSize(Dimen.labelTextSize);
        gap = res.getDimensionPixelSize(Dimen.labelGap);
        arrowOffset = res.getDimensionPixelSize(Dimen.guideArrowOffset);
        rectPool = new LoaderCache<>(200, new LoaderCache.Loader<RectF>() {
            @Override
            public RectF load() {
                return new RectF();
            }
        });
        selectionPool = new LoaderCache<>(200, new LoaderCache.Loader<Selection>() {
            @Override
            public Selection load() {
                return new Selection();
            }
        });
        slotPool = new LoaderCache<>(200, new LoaderCache.Loader<ColumnSlot>() {
            @Override
            public ColumnSlot load() {
                return new ColumnSlot();
            }
        });
    }

    private void drawArrow(Canvas canvas, Paint paint, int width, int height, RectF rect) {
        // Point at the label from whichever side has more room
        if (rect.top > height - rect.bottom) {
            // Each arrow bitmap is decoded on first use and reused on later frames.
            if (upArrowBitmap == null) {
                upArrowBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.guideArrowUp);
            }
            // Both arrows are placed arrowOffset pixels left of the label's centre.
            float arrowLeft = rect.centerX() - arrowOffset;
            // The up arrow's bottom edge sits on the label's top edge; the down arrow below hangs
            // from the label's bottom edge.
            float arrowTop = rect.top - upArrowBitmap.getHeight();
            canvas.drawBitmap(upArrowBitmap, arrowLeft, arrowTop, paint);
        } else {
            if (downArrowBitmap == null) {
                downArrowBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.guideArrowDown);
            }
            float arrowLeft = rect.centerX() - arrowOffset;
            float arrowTop = rect.bottom;
            canvas.drawBitmap(downArrowBitmap, arrowLeft, arrowTop, paint);
        }
    }

    /**
     * Centres a box on (startX, startY) that is boxHeight tall and as wide as the text plus
     * padding on both sides. It moves the box back inside [0, width], records it as a hit
     * rectangle and paints it. Example: text 40 px wide with padding 8 gives a box 56 px wide; at
     * startX 20 it spans -8..48 and is shifted right by 8 to 0..56.
     */
    private void drawLabel(Canvas canvas, Paint paint, int width, String text, float startX, float startY, MarkerSegment segment, TradeItem.TsLevelHit item) {
        paint.setTextSize(textSize);
        int textLength = text.length();
        // A shared scratch Rect; getTextBounds overwrites it, and its width is read again when the
        // text is placed.
        Rect textBounds = DrawCache.tempRect;
        paint.getTextBounds(text, 0, textLength, textBounds);
        float rectTop = startY - boxHeight / 2f;
        float rectBottom = startY + boxHeight / 2f;
        float boxWidth = textBounds.width() + horizontalPadding * 2f;
        float rectLeft = startX - boxWidth / 2f;
        float rectRight = startX + boxWidth / 2f;
        // Every coordinate is set on the next line, so values left over from an earlier frame
        // never leak into the box.
        RectF rect = rectPool.get();
        rect.set(rectLeft, rectTop, rectRight, rectBottom);
        // Keep the label inside the horizontal bounds of the chart
        if (rect.left < 0) {
            rect.offset(-rect.left, 0);
        } else if (rect.right > width) {
            rect.offset(width - rect.right, 0);
        }
        Selection selection = selectionPool.get();
        selection.segment = segment;
        selection.item = item;
        // The entry stays valid until the next drawChart returns the rectangle and the Selection
        // to their caches.
        hitRects.put(rect, selection);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent from startY puts the
        // baseline where the text's glyphs are centred vertically on startY.
        float ty = (fm.ascent + fm.descent) / 2;
        // An unselected label gets a background, a 1 px border and normal text. A selected label
        // gets the selected background and text colours and no border.
        if (selected == null || selected.item != item) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bgColor);
            canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(borderColor);
            canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            canvas.drawText(text, rect.centerX() - textBounds.width() / 2f, startY - ty, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(selectedBgColor);
            canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(selectedTextColor);
            canvas.drawText(text, rect.centerX() - textBounds.width() / 2f, startY - ty, paint);
        }
    }

    /**
     * The stored edges are inset by halfWidth, and each side is pushed back out here. The drawn
     * box therefore begins at the start column's x and ends at the end column's right edge. The
     * paint is left in FILL style afterwards.
     */
    private void drawSegment(Canvas canvas, Paint paint, MarkerSegment segment) {
        if (segment.highlighted) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(highlightFillColor);
            canvas.drawRect(segment.left - segment.halfWidth, segment.top - segment.halfWidth, segment.right + segment.halfWidth, segment.bottom + segment.halfWidth, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(highlightBorderColor);
            canvas.drawRect(segment.left - segment.halfWidth, segment.top - segment.halfWidth, segment.right + segment.halfWidth, segment.bottom + segment.halfWidth, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawRect(segment.left - segment.halfWidth, segment.top - segment.halfWidth, segment.right + segment.halfWidth, segment.bottom + segment.halfWidth, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(borderColor);
            canvas.drawRect(segment.left - segment.halfWidth, segment.top - segment.halfWidth, segment.right + segment.halfWidth, segment.bottom + segment.halfWidth, paint);
        }
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawLabels(Canvas canvas, Paint paint, int width, int height, MarkerSegment segment) {
        drawSegment(canvas, paint, segment);
        // The segment box is still drawn when it has no hits; only the labels are skipped.
        if (segment.hits == null || segment.hits.isEmpty()) {
            return;
        }
        // Counts null hits too, although they are skipped when drawing. Example: 3 hits, boxHeight
        // 20 and gap 4 give 72 px.
        int totalSize = segment.hits.size() * (boxHeight + gap);
        // Stack labels away from the segment; flip direction when there is not enough room
        if (segment.labelsAbove) {
            float anchorY = segment.top;
            // With labelsAbove and top at 60, 72 px does not fit, so the else branch stacks the
            // labels downward from the segment's top edge.
            if (totalSize < anchorY) {
                for (TradeItem.TsLevelHit item : segment.hits) {
                    if (item == null) {
                        continue;
                    }
                    String text = TextUtils.isEmpty(item.name) ? "--" : item.name;
                    // Each label centre lies one gap plus half a box beyond the anchor, and the
                    // anchor then moves one full step, so labels never overlap.
                    float y = anchorY - gap - boxHeight / 2f;
                    float x = (segment.left + segment.right) / 2;
                    drawLabel(canvas, paint, width, text, x, y, segment, item);
                    anchorY -= (gap + boxHeight);
                }
            } else {
                for (TradeItem.TsLevelHit item : segment.hits) {
                    if (item == null) {
                        continue;
                    }
                    String text = TextUtils.isEmpty(item.name) ? "--" : item.name;
                    float y = anchorY + gap + boxHeight / 2f;
                    float x = (segment.left + segment.right) / 2;
                    drawLabel(canvas, paint, width, text, x, y, segment, item);
                    anchorY += (gap + boxHeight);
                }
            }
        } else {
            // Mirrors the branch above: labels go downward from the bottom edge when they fit
            // under it, and upward from it otherwise.
            float anchorY = segment.bottom;
            if (totalSize < height - anchorY) {
                for (TradeItem.TsLevelHit item : segment.hits) {
                    if (item == null) {
                        continue;
                    }
                    String text = TextUtils.isEmpty(item.name) ? "--" : item.name;
                    float y = anchorY + gap + boxHeight / 2f;
                    float x = (segment.left + segment.right) / 2;
                    drawLabel(canvas, paint, width, text, x, y, segment, item);
                    anchorY += (gap + boxHeight);
                }
            } else {
                for (TradeItem.TsLevelHit item : segment.hits) {
                    if (item == null) {
                        continue;
                    }
                    String text = TextUtils.isEmpty(item.name) ? "--" : item.name;
                    float y = anchorY - gap - boxHeight / 2f;
                    float x = (segment.left + segment.right) / 2;
                    drawLabel(canvas, paint, width, text, x, y, segment, item);
                    anchorY -= (gap + boxHeight);
                }
            }
        }
    }

    /**
     * Returns null for any index outside items, so callers can reject display indices that run
     * past the data.
     */
    private Metrics itemAt(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick() {
        // While the guide arrow is visible, a click only stores that the guide was shown, which
        // drawChart checks before drawing it again; no selection is reported.
        if (focusShown) {
            MarketUiPrefs.setTckxGuideHasShown(context, true);
            return;
        }
        if (selected == null || selected.segment == null || selected.item == null) {
            return;
        }
        if (listener != null) {
            // The segment's endRank is passed as the id.
            listener.onSelect(selected.item, selected.segment.endRank);
        }
    }

    @Override
    public void onScroll(float dx, float dy) {
    }

    @Override
    public boolean onDown(float x, float y) {
        // Consumes the touch without changing the selection while the guide is shown.
        if (focusShown) {
            return true;
        }
        x -= bounds.left;
        y -= bounds.top;
        Selection oldSelected = selected;
        selected = null;
        // Walks a copy of the entries from the end, so the most recently drawn label wins where
        // labels overlap, including labels of the highlighted segment, which is drawn last.
        ListIterator<Map.Entry<RectF, Selection>> iter = new ArrayList<>(hitRects.entrySet()).listIterator(hitRects.size());
        while (iter.hasPrevious()) {
            Map.Entry<RectF, Selection> entry = iter.previous();
            if (entry.getKey().contains(x, y)) {
                Selection value = entry.getValue();
                // A fresh Selection is made because the recorded one goes back to its cache on the
                // next frame and would be reused.
                selected = new Selection(value.segment, value.item);
                return true;
            }
        }
        // onReset fires only when a tap misses every label and there was a selection before.
        if (oldSelected != null && selected == null) {
            callback.onReset();
        }
        return false;
    }

    @Override
    public void onUp(float x, float y) {
    }

    @Override
    public void drawChart(Canvas canvas, Paint paint, float itemWidth, double util, int width, int height) {
        // Return the previous frame's objects to their pools
        for (Map.Entry<RectF, Selection> entry : hitRects.entrySet()) {
            rectPool.put(entry.getKey());
            selectionPool.put(entry.getValue());
        }
        hitRects.clear();
        for (int i = 0; i < columnSlots.size(); i++) {
            slotPool.put(columnSlots.valueAt(i));
        }
        columnSlots.clear();
        // Without this reset, onDown and onClick would keep acting as if the arrow were still
        // shown after a frame that no longer draws it.
        focusShown = false;
        if (items.isEmpty()) {
            return;
        }
        float zoom = callback.getZoom();
        int startIndex = callback.getDisplayStartIndex();
        // The display end index is exclusive, hence minus one to reach the last visible bar.
        int endIndex = callback.getDisplayEndIndex() - 1;
        Metrics startItem = itemAt(startIndex);
        Metrics endItem = itemAt(endIndex);
        if (startItem == null || endItem == null) {
            return;
        }
        List<MarkerSegment> filterSegments = new ArrayList<>();
        int minRank = Integer.MAX_VALUE;
        int maxRank = -Integer.MAX_VALUE;
        for (MarkerSegment segment : segments) {
            if (segment == null) {
                continue;
            }
            // Keeps segments whose rank range overlaps the visible ranks. Example: with visible
            // ranks 100..150, a segment 90..105 is kept and a segment 151..160 is dropped.
            if (segment.endRank < startItem.rank || segment.startRank > endItem.rank) {
                continue;
            }
            minRank = Math.min(minRank, segment.startRank);
            maxRank = Math.max(maxRank, segment.endRank);
            filterSegments.add(segment);
        }
        if (filterSegments.isEmpty()) {
            return;
        }
        // Extend the scanned range to the bars just outside the visible segments' ranks
        int sa = 0;
        // Scans left from the first visible bar to the first bar ranked below minRank, so that
        // segments starting off screen still get a start column. If no such bar exists, sa stays
        // 0.
        for (int i = startIndex; i >= 0; i--) {
            Metrics item = items.get(i);
            if (item == null) {
                continue;
            }
            if (item.rank < minRank) {
                sa = i;
                break;
            }
        }
        int sb = items.size() - 1;
        // Same scan to the right for a bar ranked above maxRank; if none is found, sb stays at the
        // last bar.
        for (int i = endIndex; i < items.size(); i++) {
            Metrics item = items.get(i);
            if (item == null) {
                continue;
            }
            if (item.rank > maxRank) {
                sb = i;
                break;
            }
        }
        for (int i = sa; i <= sb; i++) {
            Metrics item = items.get(i);
            if (item == null) {
                continue;
            }
            // Values map to screen y as (max - value) * util, so larger values sit higher. ratioY
            // gives the column's top and ratioZ its bottom.
            float rankY = (float) ((callback.getMaxValue() - item.ratioY) * util);
            float rankZ = (float) ((callback.getMaxValue() - item.ratioZ) * util);
            ColumnSlot slot = slotPool.get();
            slot.index = i;
            // Measured from the first visible bar, so columns left of the screen get negative x.
            slot.x = (i - startIndex) * itemWidth;
            slot.yTop = rankY;
            slot.yBottom = rankZ;
            columnSlots.put(item.rank, slot);
        }
        List<MarkerSegment> visibles = new ArrayList<>();
        for (int i = 0; i < filterSegments.size(); i++) {
            MarkerSegment segment = filterSegments.get(i);
            // Order is the position among the overlapping segments, counted before those without
            // columns are skipped; label-side alternation uses it.
            segment.order = i;
            // The half width comes from the current zoom, so the box outline grows with zoom.
            segment.halfWidth = zoom / 2f;
            segment.highlighted = selected != null && selected.segment == segment;
            ColumnSlot startSlot = columnSlots.get(segment.startRank);
            ColumnSlot endSlot = columnSlots.get(segment.endRank);
            if (startSlot == null || endSlot == null) {
                continue;
            }
            segment.left = startSlot.x + segment.halfWidth;
            segment.right = endSlot.x + itemWidth - segment.halfWidth;
            segment.top = Float.MAX_VALUE;
            segment.bottom = -Float.MAX_VALUE;
            // Only bars both inside the segment and on screen set its vertical extent: the
            // smallest column top and the largest column bottom.
            for (int j = Math.max(startSlot.index, startIndex); j <= Math.min(endSlot.index, endIndex); j++) {
                Metrics item = items.get(j);
                if (item == null) {
                    continue;
                }
                ColumnSlot slot = columnSlots.get(item.rank);
                if (slot == null) {
                    continue;
                }
                segment.top = Math.min(segment.top, slot.yTop);
                segment.bottom = Math.max(segment.bottom, slot.yBottom);
            }
            visibles.add(segment);
        }
        // Alternate label sides between neighbouring segments
        boolean labelsAbove = false;
        for (int i = 0; i < visibles.size(); i++) {
            MarkerSegment segment = visibles.get(i);
            if (i == 0) {
                // The first visible segment puts its labels on the side with more room. Later
                // segments take the same side when their order is even and the opposite side when
                // it is odd, so a skipped segment can leave two neighbours on the same side.
                labelsAbove = segment.top > height - segment.bottom;
                segment.labelsAbove = labelsAbove;
            } else if (segment.order % 2 == 0) {
                segment.labelsAbove = labelsAbove;
            } else {
                segment.labelsAbove = !labelsAbove;
            }
        }
        // The highlighted segment is drawn last so it stays on top
        MarkerSegment selectedSegment = null;
        for (int i = 0; i < visibles.size(); i++) {
            MarkerSegment segment = visibles.get(i);
            if (segment.highlighted) {
                selectedSegment = segment;
                continue;
            }
            drawLabels(canvas, paint, width, height, segment);
        }
        if (selectedSegment != null) {
            drawLabels(canvas, paint, width, height, selectedSegment);
        }
        // The guide is offered only when autoFocus is on and the guide has not been recorded as
        // shown. It goes to the first visible segment whose centre lies strictly between a quarter
        // and nine-sixteenths of the width: 200..450 px for an 800 px chart.
        if (autoFocus && !MarketUiPrefs.isTckxGuideHasShown(context) && !visibles.isEmpty()) {
            float startX = width / 4f;
            float endX = width * 9f / 16;
            MarkerSegment guideSegment = null;
            for (MarkerSegment segment : visibles) {
                float x = (segment.left + segment.right) / 2;
                if (x > startX && x < endX) {
                    guideSegment = segment;
                    break;
                }
            }
            RectF guideRect = null;
            if (guideSegment != null) {
                // Points at the first label recorded for that segment; a segment that drew no
                // labels gets no arrow.
                for (Map.Entry<RectF, Selection> entry : hitRects.entrySet()) {
                    if (entry.getValue().segment == guideSegment) {
                        guideRect = entry.getKey();
                        break;
                    }
                }
                if (guideRect != null) {
                    drawArrow(canvas, paint, width, height, guideRect);
                    focusShown = true;
                }
            }
        }
    }

    @Override
    public void restoreState(HashMap<String, Object> data) {
        // A missing or empty saved list leaves the current segments untouched.
        List<MarkerSegment> lastSegments = (List<MarkerSegment>) data.get("kline_tckx_overlay");
        if (lastSegments != null && !lastSegments.isEmpty()) {
            segments.clear();
            segments.addAll(lastSegments);
        }
    }

    @Override
    public void saveState(HashMap<String, Object> data) {
        if (!segments.isEmpty()) {
            // A new list is stored, so later changes to segments do not alter the saved copy.
            data.put("kline_tckx_overlay", new ArrayList<>(segments));
        }
    }

    @Override
    public void setExtra(int id, Object obj) {
        // Only id 3002 is handled; any other id is ignored.
        switch (id) {
            // Segment list update
            case 3002: {
                // The old segments are cleared first, so a null list leaves the overlay with no
                // segments.
                segments.clear();
                List<TradeItem> items = (List<TradeItem>) obj;
                if (items != null) {
                    for (TradeItem item : items) {
                        if (item != null) {
                            segments.add(new MarkerSegment(item));
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void setOverlays(List<Metrics> items) {
        // items is then refilled with the given bars; a null list leaves it empty.
        super.setOverlays(items);
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Links a drawn label to its segment and hit; the no-argument form is for the cache, which
     * fills it later.
     */
    private static class Selection {
        MarkerSegment segment;
        TradeItem.TsLevelHit item;

        public Selection() {
        }

        public Selection(MarkerSegment segment, TradeItem.TsLevelHit item) {
            this.segment = segment;
            this.item = item;
        }
    }

    /**
     * Screen geometry of one bar for the current frame: its index in items, its x left edge
     * relative to the first visible bar, and its top and bottom y.
     */
    private static class ColumnSlot {
        int index;
        float x;
        float yTop;
        float yBottom;
    }

    /**
     * Wraps a TradeItem: it copies the ranks and shares the hits list. The layout fields are
     * recomputed by every drawChart.
     */
    public static class MarkerSegment extends TradeItem {
        int order;
        boolean labelsAbove;
        float left;
        float top;
        float right;
        float bottom;
        float halfWidth;
        boolean highlighted = false;

        public MarkerSegment(TradeItem src) {
            startRank = src.startRank;
            endRank = src.endRank;
            hits = src.hits;
        }
    }

    public interface SelectListener {
        void onSelect(TradeItem.TsLevelHit item, int id);
    }
}
