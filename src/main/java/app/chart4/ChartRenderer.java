/*
 * Defines the base class for chart renderers: a subclass must implement drawChart, while the other
 * hooks do nothing or return null unless overridden. The Callback passed to the constructor
 * supplies the viewport and the enabled flag. The mode fixed at construction decides how setData
 * indexes GameState items: into sparseItems by a single int, or into timeItems by a packed level
 * and tier key. The static drawLabels places each marker icon below or above its anchor point,
 * keeps it inside the canvas width, and joins it to the point with a dashed line drawn through the
 * shared scratch objects in DrawCache.
 */
package app.chart4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.SparseArray;

import app.chart.SessionUtils;
import app.market.data.StockData;
import indicator.Capability;
import model2.Curve;
import model2.GameState;
import model2.Group2;
import model2.Metrics;
import model2.Plate;
import model2.RawBlob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Renderer contract for chart variants.
 */
public abstract class ChartRenderer<T> {
    /** Shared presentation callbacks and current viewport snapshot. */
    public static interface Callback {
        /**
         * In this class only isEnabled is read, by isReady. The other members are left to
         * subclasses and callers.
         */
        boolean isEnabled();
        int getDisplayStartIndex();
        int getDisplayEndIndex();
        double getMaxValue();
        double getMinValue();
        float getZoom();
        int getPrecise();
        void onReset();
    }

    public final Context context;
    public final ResourceCache helper = new ResourceCache();
    public final Callback callback;
    public final ArrayList<T> items = new ArrayList<>();
    /**
     * Starts at 1 and changes only through setScale. drawChart and the other draw methods receive
     * their own scale argument, separate from this field.
     */
    public float scale = 1f;
    public StockData range;
    /**
     * Has no setter, so the keying scheme setData uses stays the same for the renderer's lifetime.
     */
    private int mode;
    /**
     * Filled by setData in the single-key modes, keyed by item.level or item.tier.
     */
    public final SparseArray<GameState> sparseItems = new SparseArray<>();
    /**
     * Filled by setData in the pair-keyed modes, keyed by SessionUtils.packKeyInt(level, tier).
     */
    public final Map<Long, GameState> timeItems = new HashMap<>();

    public ChartRenderer(Context context, Callback callback, int mode) {
        // Failing here means callback is never null afterwards, so the rest of the class can call
        // it without checks.
        if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null !");
        }
        this.context = context;
        this.callback = callback;
        this.mode = mode;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * The base returns null, so callers must treat a null Bounds as a valid answer.
     */
    public Bounds onReset() {
        return null;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns null unless a subclass overrides it, so callers must handle a missing LabelSet.
     */
    public LabelSet getLabels(int start, int end) {
        return null;
    }

    public boolean supportsZoom() {
        return false;
    }

    /**
     * True only while the callback reports itself enabled.
     */
    public boolean isReady() {
        return callback != null && callback.isEnabled();
    }

    public void onIndexChanged(int index) {}

    public void saveState(HashMap<String, Object> bag) {}

    public void restoreState(HashMap<String, Object> bag) {}

    public void setDetail(int index, Plate plate) {}

    public void setMarkers(int index, SparseArray<RawBlob> list) {}

    public void setExtra(int index, Object object) {}

    public void setLines(List<Group2> lines) {}

    public void setRange(StockData range) {
        this.range = range;
    }

    public void setData(List<GameState> list) {
        // Both maps are cleared first, so each call replaces the previous data rather than merging
        // with it. A null list leaves both maps empty.
        sparseItems.clear();
        timeItems.clear();
        if (list == null) {
            return;
        }

        for (GameState item : list) {
            // Each item goes into exactly one map. For example, in a level-keyed mode that is not
            // pair-keyed, an item with level 7 is stored at sparseItems key 7, and a later item
            // with level 7 replaces it. The same last-one-wins rule applies to timeItems keys.
            if (Capability.isLevelKeyed(mode)) {
                if(Capability.isLevelPairKeyed(mode)) {
                    timeItems.put(SessionUtils.packKeyInt(item.level, item.tier), item);
                } else {
                    sparseItems.put(item.level, item);
                }
            } else {
                if(Capability.isTierPairKeyed(mode)) {
                    timeItems.put(SessionUtils.packKeyInt(item.level, item.tier), item);
                }else {
                    sparseItems.put(item.tier, item);
                }
            }
        }
    }

    public void setOverlays(List<Metrics> items) {}

    public void setAnnotations(int group, List<Curve> items) {}

    /**
     * The only method a subclass is required to implement.
     */
    public abstract void drawChart(Canvas canvas, Paint paint, float scale, double segments, int pointsPerSegment, int maxPoints);

    public void drawSeries(Canvas canvas, Paint paint, float scale, double segments, int pointsPerSegment, int maxPoints) {
    }

    public List<Float> computeValues(Canvas canvas, Paint paint, float scale, double segments, int pointsPerSegment, int maxPoints) {
        return null;
    }

    /**
     * Each marker must have a non-null icon, and topY and bottomY must be set before this call,
     * because the icon's size and position are read unguarded.
     */
    public static void drawLabels(Canvas canvas, Paint paint, int width, int height, final List<MarkerInfo> list) {
        {
            if (list != null && !list.isEmpty()) {
                for (MarkerInfo mf : list) {
                    // The icon is drawn 23 px below topY, or 23 px above bottomY. If there is no
                    // room on the chosen side, anchorTop is flipped on the marker itself, so the
                    // flip carries over to later draws. For example, with height 400, topY 350 and
                    // an icon 40 px high, 50 is less than 63, so the icon moves above bottomY.
                    if (mf.anchorTop) {
                        if (height - mf.topY < mf.icon.getHeight() + 23) {
                            mf.anchorTop = false;
                        }
                    } else {
                        if (mf.bottomY < mf.icon.getHeight() + 23) {
                            mf.anchorTop = true;
                        }
                    }
                    // The icon is centred on mf.x and then clamped into [0, width - iconWidth].
                    // For example, with x = 10 and icon width 30 the left edge would be -5, so it
                    // becomes 0. The leader line then slants from mf.x to the icon's centre at 15.
                    float x = mf.x - mf.icon.getWidth() / 2f;
                    if (x < 0) {
                        x = 0;
                    } else if (x + mf.icon.getWidth() > width) {
                        x = width - mf.icon.getWidth();
                    }
                    if (mf.anchorTop) {
                        canvas.drawBitmap(mf.icon, x, mf.topY + 23, paint);
                    } else {
                        canvas.drawBitmap(mf.icon, x, mf.bottomY - 23 - mf.icon.getHeight(), paint);
                    }
                    // The static scratch path is reset for each marker, so this method must not
                    // run in parallel with other users of DrawCache.tempPath.
                    Path tempPath = DrawCache.tempPath;
                    tempPath.reset();
                    if (mf.anchorTop) {
                        tempPath.moveTo(mf.x, mf.topY);
                        tempPath.lineTo(x + mf.icon.getWidth() / 2f, mf.topY + 23);
                    } else {
                        tempPath.moveTo(mf.x, mf.bottomY);
                        tempPath.lineTo(x + mf.icon.getWidth() / 2f, mf.bottomY - 23);
                    }
                    // The path effect and the FILL style are restored after the stroke, but the
                    // marker colour stays on the paint when the method returns.
                    paint.setColor(MarkerInfo.getColor(mf));
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setPathEffect(DrawCache.dashEffect);
                    canvas.drawPath(tempPath, paint);
                    paint.setPathEffect(null);
                    paint.setStyle(Paint.Style.FILL);
                }
            }
        }
    }

    /** Label payload: texts, colors and optional icons. */
    public static class LabelSet {
        public String[] labels;
        public int[] colors;
        public Bitmap[] icons;

        public LabelSet(final String[] labels, final int[] colors) {
            this.labels = labels;
            this.colors = colors;
        }

        public LabelSet(final String[] labels, final int[] colors, Bitmap[] icons) {
            this.labels = labels;
            this.colors = colors;
            this.icons = icons;
        }
    }

    /**
     * The colour is private and read only through getColor. The x, topY, bottomY and icon fields
     * are set directly by whoever builds the list.
     */
    public static class MarkerInfo {
        static int getColor(MarkerInfo mi) {
            return mi.color;
        }

        public float x;
        public float topY, bottomY;
        private int color;
        public Bitmap icon;
        /**
         * Starts as true. drawLabels may flip it, and the flipped value then becomes the starting
         * side for the next draw.
         */
        public boolean anchorTop = true;

        public MarkerInfo(float x, int color) {
            this.x = x;
            this.color = color;
        }
    }

    public static class Bounds {
        /**
         * Plain mutable holder. Because onReset in this class returns null, an instance exists
         * only when a subclass creates one.
         */
        public double minValue;
        public double maxValue;

        /** Every renderer hands the maximum first, as IndicatorMath.minMax returns it. */
        public Bounds(double maxValue, double minValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
        }
    }
}
