/*
 * Draws a candle chart for item id 4032 from a side data set: each visible Metrics row is matched
 * by rank to a GameState whose ranges give that day's prices, flags and markers. The data set
 * arrives as an LtgzData through fillParams or setValueAt, which rebuild the level-keyed lookup.
 * setSegments supplies the row list, and reset then fixes the y range over the visible window for
 * the two draw passes: grid, candles and markers first, then a header row. The header holds two
 * tags showing the selected stock and the active theme; tapping one opens a picker dialog, but
 * only after setDialogDeps has supplied a fragment manager. LtgzData keeps each selection pointing
 * at an entry of its list when that list is replaced.
 */
package chart6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.FragmentManager;

import indicator.IndexHolder;
import app.async.LoaderCache;
import app.chart.QuoteFormatter;
import app.chart.SessionUtils;
import app.chart4.ChartRenderer2;
import app.chart4.GestureListener;
import app.stock.picker.BottomDialogFragment;
import app.stock.picker.CenterDialogFragment;
import app.stock.picker.StockPickerDialog;
import app.stock.picker.StockSearchFragment;
import com.velrodor.base.utils.NumberFormatter;
import app.compat.ResourceUtils;
import com.velrodor.sdk.marketui.Color2;
import com.velrodor.sdk.marketui.MarketUiResourceIds;
import model2.GameState;
import model2.Metrics;
import model2.StockData;
import search.cache.SearchCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LtgzIndicatorView extends BaseChart<Metrics> implements GestureListener {
    /**
     * Keyed by GameState.level and looked up by Metrics.rank. If two items share a level, the
     * later one wins. Rows with no match are skipped when drawing and when finding the range.
     */
    // A day's GameState.ranges: open, close, high and low in value1 to value4, the change in
    // value5, the limit-up streak in value6, the up and down icon marks in value7 and value8, the
    // three limit flags in value9, value10 and value11, and the volume in stamp1.
    private SparseArray<GameState> itemsById = new SparseArray<>();
    /**
     * Reusable marker icons: drawBars takes one for each up or down mark and puts every one back
     * after the markers are drawn.
     */
    private LoaderCache<ChartRenderer2.Icon> pointPool;
    /**
     * Null until setDialogDeps is called; while it is null, onMove opens no dialog.
     */
    private FragmentManager fragmentManager;
    /**
     * Passed unchanged to the StockPickerDialog built in showThemeDialog, which handles the user's
     * choice.
     */
    private StockPickerDialog.OnConfirmListener themeSelectListener;
    /**
     * Passed unchanged to the StockSearchFragment built in showStockDialog.
     */
    private StockSearchFragment.OnStockSelectListener stockSelectListener;
    /**
     * Last LtgzData received. fillParams only replaces it with a non-null entry, while setValueAt
     * may set it to null; the tags, the dialogs and fillExtras all read it.
     */
    private LtgzData dataHolder;
    /**
     * Decoded on first use in drawBars and kept for later frames; downBitmap works the same way.
     */
    private Bitmap upBitmap;
    private Bitmap downBitmap;
    private ChartRenderer2.Tag firstLabel = new ChartRenderer2.Tag(); // 板块选择
    private ChartRenderer2.Tag secondLabel = new ChartRenderer2.Tag(); // 个股选择
    private int flatColor;
    private int downColor;
    private int colorF; // F信号色
    private int colorG; // G信号色
    private int colorH; // H信号色
    private RectF barRect = new RectF();
    /**
     * True while the dialog opened from firstLabel is showing; buildLabels uses it to pick the
     * expanded or collapsed icon for that tag.
     */
    private boolean themeSelected = false;
    /**
     * Same role as themeSelected for secondLabel and the search dialog.
     */
    private boolean stockSelected = false;

    /**
     * Colors are resolved once here. The pool's loader only builds blank icons, because drawBars
     * overwrites every field before use.
     */
    public LtgzIndicatorView(Context context, ChartRenderer2.ChartCallback callback, int startIndex) {
        super(context, callback, startIndex, 0L);
        flatColor = ResourceUtils.getColor(context, MarketUiResourceIds.ltgz_flat_color);
        downColor = ResourceUtils.getColor(context, MarketUiResourceIds.ltgz_down_color);
        colorF = ResourceUtils.getColor(context, MarketUiResourceIds.ltgz_flag_f_color);
        colorG = ResourceUtils.getColor(context, MarketUiResourceIds.ltgz_flag_g_color);
        colorH = ResourceUtils.getColor(context, MarketUiResourceIds.ltgz_flag_h_color);
        pointPool = new LoaderCache<>(200, new LoaderCache.Loader<ChartRenderer2.Icon>() {
            @Override
            public ChartRenderer2.Icon load() {
                return new ChartRenderer2.Icon();
            }
        });
    }

    /**
     * Publishes the current data set under the key that fillParams reads, so it survives a round
     * trip. Nothing is written before any data has arrived.
     */
    @Override
    public void fillExtras(HashMap<String, Object> results) {
        if (dataHolder != null) {
            results.put("kline_ltgz_render", dataHolder);
        }
    }

    /**
     * A missing entry leaves the current data untouched. The lookup is cleared before refilling so
     * levels from an older set do not linger. Unlike setValueAt, this does not recompute the
     * range.
     */
    @Override
    public void fillParams(HashMap<String, Object> data1) {
        LtgzData data = (LtgzData)data1.get("kline_ltgz_render");
        if (data != null) {
            dataHolder = data;
            itemsById.clear();
            if (data.renderItems != null) {
                for (GameState item : data.renderItems) {
                    itemsById.put(item.level, item);
                }
            }
        }
    }

    /**
     * Replaces the row list with a copy of the given one, or an empty list on null. It then
     * applies trimRecords(5) and recomputes the range for the new window.
     */
    @Override
    public void setSegments(List<Metrics> metricses) {
        super.setSegments(metricses);
        data.clear();
        if (metricses != null) {
            data.addAll(metricses);
        }
        trimRecords(5);
        reset();
    }

    /**
     * The grid is drawn first so candles and markers paint over it.
     */
    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int w, int h) {
        float spacing = getSpacing(w);
        double scale = getScale(h);
        drawGrid(canvas, paint, w, h);
        drawBars(canvas, paint, spacing, scale, w, h);
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int w, int h) {
        drawInfo(canvas, paint, w);
    }

    /**
     * Id of this indicator: setValueAt accepts data only under this value, and the tag and dialog
     * checks pass it to IndexHolder.isUnlocked.
     */
    @Override
    public int getItemCount() {
        return 4032;
    }

    /**
     * Only rows between the display start and end indexes that have a matching GameState count,
     * and their value1 to value4 give the extremes. With data empty nothing runs, so the previous
     * bounds stay.
     */
    @Override
    public void reset() {
        if (!data.isEmpty()) {
            maxValue = -Double.MAX_VALUE;
            minValue = Double.MAX_VALUE;
            int start = getDisplayStartIndex();
            int end = getDisplayEndIndex();
            boolean empty = true;
            for (int i = start; i < end; i++) {
                Metrics item = data.get(i);
                if (item != null) {
                    GameState game = itemsById.get(item.rank);
                    if (game != null && game.ranges != null) {
                        maxValue = Math.max(maxValue, game.ranges.value1);
                        maxValue = Math.max(maxValue, game.ranges.value2);
                        maxValue = Math.max(maxValue, game.ranges.value3);
                        maxValue = Math.max(maxValue, game.ranges.value4);
                        minValue = Math.min(minValue, game.ranges.value1);
                        minValue = Math.min(minValue, game.ranges.value2);
                        minValue = Math.min(minValue, game.ranges.value3);
                        minValue = Math.min(minValue, game.ranges.value4);
                        empty = false;
                    }
                }
            }
            // When no visible row matched, both bounds become 0, and the padding below widens them
            // to -0.01 and 0.01.
            if (empty) {
                minValue = 0;
                maxValue = 0;
            }
            // 上下扩大y轴范围
            float padding = (float)Math.max((maxValue - minValue) * 0.08, 0.01);
            // Example: extremes 9.5 and 10.5 give a span of 1.0 and a padding of 0.08, so the
            // range becomes 9.42 to 10.58. The padding never drops below 0.01.
            maxValue += padding;
            minValue -= padding;
        }
    }

    /**
     * Only id 4032 is handled. A null value empties the lookup, so every row is then skipped. The
     * range is recomputed at once because the set of visible candles may have changed.
     */
    @Override
    public void setValueAt(int metricId, Object value) {
        switch (metricId) {
            case 4032:
                dataHolder = (LtgzData) value;
                itemsById.clear();
                if (dataHolder != null && dataHolder.renderItems != null) {
                    for (GameState item : dataHolder.renderItems) {
                        itemsById.put(item.level, item);
                    }
                }
                reset();
                break;
            default:
                break;
        }
    }

    /**
     * Reports true only when the point lies inside one of the two header tags; the dialogs
     * themselves are opened from onMove.
     */
    @Override
    public boolean onPress(float x, float y) {
        if (firstLabel.contains(x, y)) {
            return true;
        }
        if (secondLabel.contains(x, y)) {
            return true;
        }
        return false;
    }

    /**
     * The first tag opens the picker over the stock list, and the second opens the searchable
     * theme picker. Each needs data, a fragment manager and a passing IndexHolder.isUnlocked check
     * for id 4032.
     */
    @Override
    public void onMove(float x, float y) {
        if (firstLabel.contains(x, y)) {
            if (dataHolder != null && fragmentManager != null && IndexHolder.isUnlocked(context, getItemCount())) {
                showThemeDialog(dataHolder.stockList, dataHolder.selectedStock, fragmentManager);
            }
        } else if (secondLabel.contains(x, y)) {
            if (dataHolder != null && fragmentManager != null && IndexHolder.isUnlocked(context, getItemCount())) {
                showStockDialog(dataHolder.themeModel, dataHolder.themeList, dataHolder.pendingTheme, dataHolder.activeTheme, fragmentManager);
            }
        }
    }

    /**
     * Builds the header from the tags, then the change, limit-up streak and volume of the row
     * returned by findItemAt for the width passed in. Dashes stand in when that row has no
     * GameState. Only the change color depends on the data, through value5; streak and volume keep
     * fixed colors.
     */
    private void drawInfo(Canvas canvas, Paint paint, int index) {
        Metrics item = findItemAt(data, index);
        GameState game = item != null ? itemsById.get(item.rank) : null;
        int precision = callback.getPrecise();
        String[] values;
        int[] colors;
        if (game != null && game.ranges != null) {
            values = new String[]{
                    "涨幅:" + NumberFormatter.formatPercent(game.ranges.value5, precision, true),
                    game.ranges.value6 + "连板",
                    "成交量:" + NumberFormatter.formatVolume(game.ranges.stamp1),
            };
            colors = new int[]{
                    QuoteFormatter.getValueColor(context, game.ranges.value5),
                    flatColor,
                    downColor
            };
        } else {
            values = new String[]{
                    "涨幅:--",
                    "--连板",
                    "成交量:--"
            };
            colors = new int[]{
                    QuoteFormatter.getFlatColor(context),
                    flatColor,
                    downColor
            };
        }
        super.drawRow(canvas, paint, buildLabels(), values, colors, null);
    }

    /**
     * Both tags are rebuilt on every draw. When isUnlocked returns false, any name is masked as
     * six asterisks and the icon is removed. When it returns true, names longer than 6 characters
     * are cut to 6, and the icon shows expanded while that tag's dialog is open and collapsed
     * otherwise. A missing or empty name shows as --.
     */
    private ChartRenderer2.Tag[] buildLabels() {
        boolean locked = IndexHolder.isUnlocked(context, getItemCount());
        // 板块选择
        firstLabel.text = null;
        if (dataHolder != null && dataHolder.selectedStock != null) {
            firstLabel.text = dataHolder.selectedStock.name;
        }
        if (TextUtils.isEmpty(firstLabel.text)) {
            firstLabel.text = "--";
        } else if (!locked) {
            firstLabel.text = "******";
        } else if (firstLabel.text.length() > 6) {
            firstLabel.text = firstLabel.text.substring(0, 6);
        }
        if (locked) {
            firstLabel.icon = BitmapFactory.decodeResource(context.getResources(), themeSelected ? Color2.ic_selector_expanded : Color2.ic_selector_collapsed);
        } else {
            firstLabel.icon = null;
        }
        // 个股选择
        secondLabel.text = null;
        if (dataHolder != null && dataHolder.activeTheme != null) {
            secondLabel.text = dataHolder.activeTheme.name;
        }
        if (TextUtils.isEmpty(secondLabel.text)) {
            secondLabel.text = "--";
        } else if (!locked) {
            secondLabel.text = "******";
        } else if (secondLabel.text.length() > 6) {
            secondLabel.text = secondLabel.text.substring(0, 6);
        }
        if (locked) {
            secondLabel.icon = BitmapFactory.decodeResource(context.getResources(), stockSelected ? Color2.ic_selector_expanded : Color2.ic_selector_collapsed);
        } else {
            secondLabel.icon = null;
        }
        return new ChartRenderer2.Tag[]{firstLabel, secondLabel};
    }

    /**
     * The flag is set and onReset called after show so the first tag redraws with the expanded
     * icon. The dismiss listener clears the flag and redraws again.
     */
    private void showThemeDialog(List<StockData> stockDatas, StockData selected, FragmentManager fragmentManager) {
        StockPickerDialog dialog = new StockPickerDialog();
        dialog.setStocks(stockDatas, selected);
        dialog.setOnConfirmListener(themeSelectListener);
        dialog.setDismissListener(new CenterDialogFragment.DismissListener() {
            @Override
            public void onDialogDismiss(CenterDialogFragment centerDialogFragment) {
                themeSelected = false;
                onReset();
            }
        });
        dialog.show(fragmentManager, "ltgz_theme_select_dialog");
        themeSelected = true;
        onReset();
    }

    /**
     * Same open and dismiss pattern as showThemeDialog, using a bottom StockSearchFragment fed the
     * search cache, the theme list, the pending theme and the active theme.
     */
    private void showStockDialog(SearchCache securityModel, List<StockData> stockDatas, StockData stockData, StockData stockData2, FragmentManager fragmentManager) {
        StockSearchFragment fragment = new StockSearchFragment();
        fragment.setSearcher(securityModel);
        fragment.setStocks(stockDatas, stockData, stockData2);
        fragment.setOnStockSelectListener(stockSelectListener);
        fragment.setDismissListener(new BottomDialogFragment.DismissListener() {
            @Override
            public void onDialogDismiss(BottomDialogFragment bottomDialogFragment) {
                stockSelected = false;
                onReset();
            }
        });
        fragment.show(fragmentManager, "ltgz_stock_select_dialog");
        stockSelected = true;
        onReset();
    }

    /**
     * Must run before taps can open dialogs, since onMove checks fragmentManager for null.
     */
    public void setDialogDeps(FragmentManager fragmentManager, StockPickerDialog.OnConfirmListener themeSelectListener, StockSearchFragment.OnStockSelectListener stockSelectListener) {
        this.fragmentManager = fragmentManager;
        this.themeSelectListener = themeSelectListener;
        this.stockSelectListener = stockSelectListener;
    }

    /**
     * Each slot is stride pixels wide, starting at (i - start) * stride. A value v maps to y =
     * (maxValue - v) * scale, and the body is inset by half the bar gap on each side. Rows with
     * all three limit flags at zero use drawBar, and all others use drawLimitBar. Markers are
     * collected first and drawn together after all candles.
     */
    private void drawBars(Canvas canvas, Paint paint, float stride, double scale, int w, int h) {
        float padding = ChartColors.getBarGap(context);
        float halfStride = stride / 2;
        paint.setStrokeWidth(2);
        ArrayList<ChartRenderer2.Icon> icons = new ArrayList<>();
        int start = getDisplayStartIndex();
        int end = getDisplayEndIndex();
        for (int i = start; i < end; i++) {
            Metrics item = data.get(i);
            if (item != null) {
                GameState game = itemsById.get(item.rank);
                if (game == null || game.ranges == null) {
                    continue;
                }
                // Left edge of the slot; the wick and the markers sit halfStride to its right.
                float centerX = (i - start) * stride;
                // Example: maxValue 10.58, scale 100, value1 10 and value2 10.2 give a body top at
                // (10.58 - 10.2) * 100 = 38 and a bottom at 58.
                float yOpen1 = (float)((maxValue - Math.max(game.ranges.value1, game.ranges.value2)) * scale);
                float yClose1 = (float)((maxValue - Math.min(game.ranges.value1, game.ranges.value2)) * scale);
                float yHigh1 = (float)((maxValue - game.ranges.value3) * scale);
                float yLow1 = (float)((maxValue - game.ranges.value4) * scale);
                // The default color is based on value2 against value1; drawLimitBar may replace it
                // with a flag color.
                int color = QuoteFormatter.getChangeColor(context, game.ranges.value2, game.ranges.value1);
                barRect.set(centerX + padding / 2, yOpen1, centerX + stride - padding / 2, yClose1);
                if (game.ranges.value9 == 0 && game.ranges.value10 == 0 && game.ranges.value11 == 0) {
                    drawBar(canvas, paint, barRect, halfStride, centerX, game.ranges, yOpen1, yClose1, yHigh1, yLow1, color);
                } else {
                    drawLimitBar(canvas, paint, barRect, halfStride, centerX, game.ranges, yOpen1, yClose1, yHigh1, yLow1, color);
                }
                // value7 equal to 1 adds an up marker above the candle, and value8 equal to 1 adds
                // a down marker below it. Both record the high and low y of the candle.
                if (game.ranges.value7 == 1) {
                    ChartRenderer2.Icon icon = pointPool.get();
                    if (upBitmap == null) {
                        upBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.ic_ltgz_up_marker);
                    }
                    icon.bitmap = upBitmap;
                    icon.x = centerX + halfStride;
                    icon.color = QuoteFormatter.getUpColor(context);
                    icon.above = true;
                    icon.lineY = yHigh1;
                    icon.edgeY = yLow1;
                    icons.add(icon);
                }
                if (game.ranges.value8 == 1) {
                    ChartRenderer2.Icon icon = pointPool.get();
                    if (downBitmap == null) {
                        downBitmap = BitmapFactory.decodeResource(context.getResources(), Color2.ic_ltgz_down_marker);
                    }
                    icon.bitmap = downBitmap;
                    icon.x = centerX + halfStride;
                    icon.color = QuoteFormatter.getDownColor(context);
                    icon.above = false;
                    icon.lineY = yHigh1;
                    icon.edgeY = yLow1;
                    icons.add(icon);
                }
            }
        }
        // Called after the loop so the markers paint over every candle. The icons go back to the
        // pool only once this call has used them.
        SessionUtils.drawBitmapMarkers(canvas, paint, w, h, icons);
        for (ChartRenderer2.Icon icon : icons) {
            pointPool.put(icon);
        }
    }

    /**
     * Flag color priority is value9, then value10, then value11, each only when positive; when
     * none is positive, the change color passed in stays. Example: value9 0 and value10 2 give
     * colorG.
     */
    private void drawLimitBar(Canvas canvas, Paint paint, RectF candleRect, float dw, float left, GameState.TwelveStats record, float yOpen, float yClose, float yHigh, float yLow, int color2) {
        if (record.value9 > 0) {
            color2 = colorF;
        } else if (record.value10 > 0) {
            color2 = colorG;
        } else if (record.value11 > 0) {
            color2 = colorH;
        }
        // A body under 2 pixels tall is drawn as a horizontal line through its middle so it stays
        // visible.
        if (yClose - yOpen < 2) {
            paint.setColor(color2);
            float midY = candleRect.centerY();
            canvas.drawLine(candleRect.left, midY, candleRect.right, midY, paint);
        } else {
            // 实心填充后加黑色描边
            paint.setColor(color2);
            canvas.drawRect(candleRect, paint);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(candleRect, paint);
            // Style returns to FILL because the paint is shared with the wicks and later drawing.
            paint.setStyle(Paint.Style.FILL);
        }
        // Set again because the outline step left the paint black.
        paint.setColor(color2);
        // The upper wick is drawn only when the high lies above the body top (a smaller y). The
        // lower wick is drawn only when the low lies below the body bottom.
        if (yHigh < yOpen) {
            canvas.drawLine(left + dw, yHigh, left + dw, yOpen, paint);
        }
        if (yLow > yClose) {
            canvas.drawLine(left + dw, yClose, left + dw, yLow, paint);
        }
    }

    /**
     * Ordinary candle in the change color: filled when value1 exceeds value2 and outlined
     * otherwise. Thin bodies and wicks follow the same rules as drawLimitBar.
     */
    private void drawBar(Canvas canvas, Paint paint, RectF candleRect, float dw, float left, GameState.TwelveStats record, float yOpen, float yClose, float yHigh, float yLow, int color) {
        paint.setColor(color);
        if (yClose - yOpen < 2) {
            float midY = candleRect.centerY();
            canvas.drawLine(candleRect.left, midY, candleRect.right, midY, paint);
        } else {
            if (record.value1 > record.value2) {
                canvas.drawRect(candleRect, paint);
            } else {
                // The stroke style is undone right after the outline so later fills on the shared
                // paint stay solid.
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(candleRect, paint);
                paint.setStyle(Paint.Style.FILL);
            }
        }
        if (yHigh < yOpen) {
            canvas.drawLine(left + dw, yHigh, left + dw, yOpen, paint);
        }
        if (yLow > yClose) {
            canvas.drawLine(left + dw, yClose, left + dw, yLow, paint);
        }
    }

    /**
     * Splits the width into thirds and draws only the two inner dividers, at w/3 and 2w/3; the
     * outer edges at i 0 and 3 are skipped.
     */
    private void drawGrid(Canvas canvas, Paint paint, int w, int h) {
        float columnSurface = w / 3.0f;
        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(1);
        for (int i = 0; i < 4; i++) {
            float x = i * columnSurface;
            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0, x, h, paint);
            }
        }
    }

    /**
     * Maps pixel y linearly onto the range: 0 gives maxValue and height gives minValue. Example:
     * range 9.42 to 10.58, height 100 and y 25 give 10.58 - 1.16 * 0.25 = 10.29.
     */
    @Override
    public String formatAxisLabel(float axisY, int height) {
        // 换算y点坐标的实际值
        double value = maxValue - (maxValue - minValue) * axisY / height;
        return NumberFormatter.format(value, callback.getPrecise());
    }

    /**
     * Holds the candle rows, the two option lists, the search cache and the current picks. The
     * setters keep each pick pointing at an entry of its list when that list changes.
     */
    public static class LtgzData {
        public List<StockData> stockList = new ArrayList<>();
        public List<StockData> themeList = new ArrayList<>();
        public SearchCache themeModel = new SearchCache();
        public List<GameState> renderItems = new ArrayList<>();
        public StockData selectedStock;
        public StockData pendingTheme;
        public StockData activeTheme;

        /**
         * Copies into the existing list, so a null argument leaves it empty. The view sees the
         * change only after fillParams or setValueAt rebuilds its lookup.
         */
        public void setRenderItems(List<GameState> mLast) {
            this.renderItems.clear();
            if (mLast != null) {
                this.renderItems.addAll(mLast);
            }
        }

        /**
         * Replaces the theme list and stores stockData as the pending theme, and reset drops the
         * active theme first. With no active theme, the pending one is chosen, or else the first
         * entry. An active theme stays only if an entry has the same market and code; otherwise it
         * is replaced the same way. An empty list clears it. Example: the active theme is missing
         * from the new list and stockData is null, so the first entry becomes active.
         */
        public void setThemeOptions(List<StockData> stockDatas, StockData stockData, boolean reset) {
            this.themeList.clear();
            if (stockDatas != null) {
                this.themeList.addAll(stockDatas);
            }
            this.pendingTheme = stockData;
            if (reset) {
                activeTheme = null;
            }
            if (this.activeTheme == null) {
                if (stockData != null) {
                    activeTheme = stockData;
                } else if (!this.themeList.isEmpty()) {
                    activeTheme = this.themeList.get(0);
                }
            } else if (!this.themeList.isEmpty()) {
                boolean has = false;
                for (StockData item : this.themeList) {
                    if (item.market == activeTheme.market && TextUtils.equals(item.code, activeTheme.code)) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    if (stockData != null) {
                        activeTheme = stockData;
                    } else {
                        activeTheme = this.themeList.get(0);
                    }
                }
            } else {
                activeTheme = null;
            }
            // Rebuilds the search cache from the non-null entries, so the search dialog works on
            // the current theme list.
            List<SearchCache.Security> oldList = new ArrayList<>();
            for (StockData item : themeList) {
                if (item != null) {
                    oldList.add(new SearchCache.Security(item.market, item.code, item.name));
                }
            }
            themeModel.refresh(oldList);
        }

        /**
         * Same rules for the selected stock, without a pending value. It stays when the new list
         * has the same market and code, and otherwise becomes the first entry. An empty list sets
         * it to null.
         */
        public void setStockOptions(List<StockData> stockDatas) {
            this.stockList.clear();
            if (stockDatas != null) {
                this.stockList.addAll(stockDatas);
            }
            if (selectedStock == null) {
                if (!this.stockList.isEmpty()) {
                    selectedStock = this.stockList.get(0);
                }
            } else if (!this.stockList.isEmpty()) {
                boolean has = false;
                for (StockData item : this.stockList) {
                    if (item.market == selectedStock.market && TextUtils.equals(item.code, selectedStock.code)) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    selectedStock = this.stockList.get(0);
                }
            } else {
                selectedStock = null;
            }
        }
    }
}
