/*
 * Draws the main candlestick pane of a K-line chart and the legend row for its selected bar.
 * setSegments turns Metrics rows into KlineItem bars with optional moving averages, setLines
 * builds a comparison series keyed by toKey, and reset recomputes the visible price range that
 * every draw step uses to turn prices into y. The flag bits tested in buildIndicators pick one
 * main indicator renderer, or up to two in the hasFlagBit31 case, and getItemCount tests the same
 * flags to choose the id that gates setDecorator, setStyles and setDataAt. onDrawBase draws the
 * grid, the indicator layers, the bars, the gap boxes, the MA lines, the dates and the comparison
 * candles in that order. Per-date side data comes in through setPoints, setDataAt and fillParams
 * and goes back out through fillExtras.
 */
package chart6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.velrodor.sdk.marketui.MarketUiPrefs;
import com.velrodor.sdk.marketui.R;
import com.velrodor.sdk.marketui.view.UPMarketUIConceptView;

import app.chart.CommonUtils;
import app.chart.IndicatorMath;
import app.chart.QuoteFormatter;
import app.chart.SessionUtils;
import app.chart.TextMasker;
import app.chart4.ChartRenderer2.ChartCallback;
import app.chart4.ChartRenderer2.QuoteItem;
import app.chart4.ChartRenderer;
import app.chart4.DrawCache;
import app.chart4.GestureListener;
import app.chart4.IndicatorConfigs;
import app.chart4.ResourceCache;
import app.util.MathUtils;
import com.velrodor.base.utils.NumberFormatter;
import app.market.data.StockData;
import app.compat.ResourceUtils;
import app.common.AppPackages;
import chart.indicator.BitmapMarkerRenderer;
import chart.indicator.BitmapMarkerSeries;
import chart.indicator.BollIndicator;
import chart.indicator.BollIndicator2;
import chart.indicator.BuySellIndicator;
import chart.indicator.DualLineMarkerSeries;
import chart.indicator.DualLineSeries;
import chart.indicator.KlineMarkerOverlay;
import chart.indicator.KlineSignalOverlay;
import chart.indicator.LabelSeries;
import chart.indicator.LineChart;
import chart.indicator.LineIndexDrawer;
import chart.indicator.LineSeriesRenderer;
import chart.indicator.LongShortIndicator;
import chart.indicator.MaSignalRenderer;
import chart.indicator.MainIndexDrawer;
import chart.indicator.MarkerIndicator;
import chart.indicator.MarkerRenderer;
import chart.indicator.RiseFallBarSeries;
import chart.indicator.SeasonKLineRenderer;
import chart.indicator.SignalMarkerRenderer;
import chart.indicator.SignalMarkerSeries;
import chart.indicator.SignalOverlay;
import chart.indicator.TradeSignalSeries;
import chart.indicator.TripleLineRenderer;
import chart.indicator.ValueLabelRenderer;
import chart.indicator.VolumeRatioSeries;
import indicator.Capability;
import indicator.IndexHolder;
import indicator.IndicatorConfig;
import model2.Counter;
import model2.GameState;
import model2.Group2;
import model2.Metrics;
import model2.Plate;
import model2.RawBlob;
import model2.StockBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KlineMainRender extends BaseChart<KlineMainRender.KlineItem> {

    /**
     * Filled once by buildIndicators in the constructor. Every lifecycle call is passed on to each
     * renderer in list order. The first-match loops in drawContent2, drawInfoText and the two
     * getters return the earliest renderer that qualifies, so the order in which renderers are
     * added matters.
     */
    private final ArrayList<ChartRenderer> indicators = new ArrayList<>();
    /**
     * Filled with GameState.level as the key, but drawBars and drawInfoText look it up by
     * KlineItem.date. A bar finds its state only when those two values are the same number.
     */
    private final SparseArray<GameState> klineIndexMap = new SparseArray<>();
    /**
     * Maps the zt code taken from GameState.rank.value1 to the bar colour used by
     * drawBarWithLabel. Codes 4 to 6 share one colour. For a code with no entry,
     * SparseIntArray.get returns 0.
     */
    private final SparseIntArray colorMap = new SparseIntArray(); // K线标注颜色
    /**
     * Only codes 4 to 6 have text. For codes 1 to 3, get returns null and drawBarWithLabel draws
     * the bar without a label.
     */
    private final SparseArray<String> labelMap = new SparseArray<>(); // K线标注文字
    /**
     * Keyed by Counter.date. createDetail reads it to fill the limit counters of the long-press
     * panel, and setDataAt and fillParams refill it.
     */
    private final SparseArray<Counter> hisZtMap = new SparseArray<>();

    /**
     * Height in pixels of the concept view, set through setOffset. When it is above 0, onDrawBase
     * shifts the whole plot down by this amount and shortens the plot by the same amount.
     */
    private int offsetY;
    /**
     * Highest high of the comparison bars inside the visible window. drawCandles uses it with
     * minLow as that series' own scale. It stays at the -Double.MAX_VALUE sentinel when no
     * comparison bar is visible.
     */
    private double maxHigh;
    private double minLow;
    /**
     * Data indexes of the visible bars holding the highest high and the lowest low, found by
     * reset. drawBars checks each bar index against them so drawHighLowLabels labels only those
     * two bars.
     */
    private int maxHighIndex;
    private int minLowIndex;
    /**
     * Loaded once in the constructor. Its open flags and periods decide which of ma1 to ma6
     * buildItem computes, reset counts, drawMaLines draws and drawInfoText lists.
     */
    private final IndicatorConfigs.MaExtConfig config;
    /**
     * Comparison bars keyed by toKey. drawCandles and reset look up each main bar's key here, so
     * the two series line up by date (and time in packed mode), not by index.
     */
    private Map<Long, KlineItem> compareMap = new HashMap<>();

    /**
     * Used as the indicator id by getItemCount when hasFlagBit37 is set, and passed to
     * MainIndexDrawer.
     */
    private int type;

    /**
     * Same as the full constructor with type 0.
     */
    public KlineMainRender(Context context, ChartCallback callback, int privileges, int position, long seed) {
        this(context, callback, privileges, position, seed, 0);
    }

    /**
     * Calls super first, then builds the indicator list from the flag bits. After that it loads
     * the MA config with isScrollable() (always true here) and the default id 3001, and fills the
     * colour and label tables used for bars that carry a zt code.
     */
    public KlineMainRender(Context context, ChartCallback callback, int privileges, int position, long seed, int type) {
        super(context, callback, privileges, seed);
        this.type = type;
        buildIndicators(privileges, position, type);
        config = IndicatorConfigs.loadMaExtConfig(context, isScrollable(), position, 3001);
        colorMap.put(1, ResourceUtils.getColor(context, R.color.quote_chart_limit_up_indicator_color));
        colorMap.put(2, ResourceUtils.getColor(context, R.color.quote_chart_limit_down_indicator_color));
        colorMap.put(3, ResourceUtils.getColor(context, R.color.quote_chart_limit_open_indicator_color));
        colorMap.put(4, ResourceUtils.getColor(context, R.color.quote_chart_his_limit_up_indicator_color));
        colorMap.put(5, ResourceUtils.getColor(context, R.color.quote_chart_his_limit_up_indicator_color));
        colorMap.put(6, ResourceUtils.getColor(context, R.color.quote_chart_his_limit_up_indicator_color));
        labelMap.put(4, context.getString(R.string.quote_chart_pierce_limit_up_one_flat));
        labelMap.put(5, context.getString(R.string.quote_chart_pierce_limit_up));
        labelMap.put(6, context.getString(R.string.quote_chart_pierce_limit_down));
    }

    /**
     * In packed-key mode, date and time together form the key. Otherwise the key is the date
     * alone, so two comparison bars on the same date collide in compareMap and the one put later
     * wins.
     */
    private long toKey(KlineItem item) {
        return Capability.isPackedKeyMode(getPosition()) ?
                SessionUtils.packKeyInt(item.date, item.time) : item.date;
    }

    /**
     * Clears the list, then adds the renderer for the first flag found set in this fixed order of
     * priority. If no flag matches, the list stays empty: drawContent2 then falls back to
     * drawBars, and drawInfoText to the MA legend.
     */
    private void buildIndicators(int privileges, int position, int type) {
        indicators.clear();
        if (hasFlagBit4()) {
            indicators.add(new KlineSignalOverlay(context, this, privileges));
        } else if (hasFlagBit5()) {
            indicators.add(new RiseFallBarSeries(context, this, privileges));
        } else if (hasFlagBit6()) {
            indicators.add(new TradeSignalSeries(context, this, privileges));
        } else if (hasFlagBit9()) {
            indicators.add(new ValueLabelRenderer(context, this, privileges));
        } else if (hasFlagBit10()) {
            indicators.add(new BollIndicator(context, this, privileges, position));
        } else if (hasFlagBit11()) {
            indicators.add(new BitmapMarkerSeries(context, this, privileges));
        } else if (hasFlagBit12()) {
            indicators.add(new TripleLineRenderer(context, this, privileges));
        } else if (hasFlagBit13()) {
            indicators.add(new VolumeRatioSeries(context, this, privileges));
        } else if (hasFlagBit14()) {
            indicators.add(new DualLineSeries(context, this, privileges));
        } else if (hasFlagBit17()) {
            indicators.add(new SignalMarkerRenderer(context, this, privileges));
        } else if (hasFlagBit21()) {
            indicators.add(new BuySellIndicator(context, this, privileges));
        } else if (hasFlagBit24()) {
            indicators.add(new BollIndicator2(context, this, privileges, position));
        } else if (hasFlagBit19()) {
            indicators.add(new LabelSeries(context, this, privileges));
        } else if (hasFlagBit20()) {
            indicators.add(new MarkerIndicator(context, this, privileges));
        } else if (hasFlagBit23()) {
            indicators.add(new MarkerRenderer(context, this, privileges));
        } else if (hasFlagBit22()) {
            indicators.add(new LineSeriesRenderer(context, this, privileges, plotBounds));
        } else if (hasFlagBit25()) {
            indicators.add(new DualLineMarkerSeries(context, this, privileges));
        } else if (hasFlagBit28()) {
            indicators.add(new KlineMarkerOverlay(context, this, privileges, plotBounds));
        } else if (hasFlagBit30()) {
            indicators.add(new LongShortIndicator(context, this, privileges));
        } else if (hasFlagBit29()) {
            indicators.add(new SignalMarkerSeries(context, this, privileges));
        } else if (hasFlagBit31()) {
            // KlineMarkerOverlay is added only when this preference is on, and it goes ahead of
            // SignalOverlay. getVolumeIndicator finds it only in that case.
            if (MarketUiPrefs.isQl1hDrawTckx(context)) {
                indicators.add(new KlineMarkerOverlay(context, this, privileges, plotBounds, false));
            }
            // SignalOverlay gets the callback as a View only when the callback is one; otherwise
            // it gets null.
            indicators.add(new SignalOverlay(context, this, privileges, plotBounds, callback instanceof View ? (View) callback : null));
        } else if (hasFlagBit32()) {
            indicators.add(new MaSignalRenderer(context, this, privileges));
        } else if (hasFlagBit33()) {
            indicators.add(new BitmapMarkerRenderer(context, this, privileges));
        } else if (hasFlagBit34()) {
            indicators.add(new LineIndexDrawer(context, this, privileges, position));
        } else if (hasFlagBit35()) {
            indicators.add(new LineChart(context, this, privileges));
        } else if (hasFlagBit37()) {
            indicators.add(new MainIndexDrawer(context, this, privileges, type));
        } else if (hasFlagBit38()) {
            indicators.add(new SeasonKLineRenderer(context, this, privileges));
        }
    }

    /**
     * True for the default id 3001. For any other id it returns the drawMALine setting that
     * IndexHolder holds for that id, and false when IndexHolder has none. reset and buildItem call
     * it for each bar, so it runs the whole getItemCount chain every time.
     */
    private boolean isSpecialMode() {
        int itemCount = getItemCount();
        if (itemCount == 3001) {
            return true;
        }
        IndicatorConfig.Indicator indicator = IndexHolder.getIndicator(itemCount);
        if (indicator != null) {
            return indicator.drawMALine;
        }
        return false;
    }

    /**
     * Builds one bar. position is the size of prices, and the caller has already added this bar's
     * close to prices, so the first bar has position 1. An MA is computed only once position
     * reaches its period: with period 5, bars 1 to 4 keep ma at 0.0 and bar 5 gets the first value
     * from the closes gathered so far.
     */
    private KlineItem buildItem(Metrics metrics, double prevClose, List<Double> prices) {
        KlineItem item = new KlineItem();
        item.position = prices.size();
        item.date = metrics.rank;
        item.time = metrics.flag;
        item.price = prevClose;
        item.volume = metrics.stampA;
        item.amount = metrics.ratioV;
        item.turnover = metrics.stampB;
        item.changeRate = metrics.ratioT;
        item.open = metrics.ratioX;
        item.close = metrics.ratioW;
        item.high = metrics.ratioY;
        item.low = metrics.ratioZ;
        // MAs are computed only when isSpecialMode holds, so with other indicator ids the ma
        // fields stay 0 and reset, drawMaLines and drawInfoText leave them alone.
        if (isSpecialMode()) {
            if (config.open1 && item.position >= config.ma1Period) {
                item.ma1 = IndicatorMath.average(prices, config.ma1Period);
            }
            if (config.open2 && item.position >= config.ma2Period) {
                item.ma2 = IndicatorMath.average(prices, config.ma2Period);
            }
            if (config.open3 && item.position >= config.ma3Period) {
                item.ma3 = IndicatorMath.average(prices, config.ma3Period);
            }
            if (config.open4 && item.position >= config.ma4Period) {
                item.ma4 = IndicatorMath.average(prices, config.ma4Period);
            }
            if (config.open5 && item.position >= config.ma5Period) {
                item.ma5 = IndicatorMath.average(prices, config.ma5Period);
            }
            if (config.open6 && item.position >= config.ma6Period) {
                item.ma6 = IndicatorMath.average(prices, config.ma6Period);
            }
        }
        return item;
    }

    /**
     * Draws the left, bottom and right edges of the date strip below the plot. The strip's height
     * is unusedBounds.height(). The top edge is left open because it lies on the plot's bottom.
     */
    private void drawBorder(Canvas canvas, Paint paint, float viewWidth, int viewHeight) {
        canvas.drawLine(0, viewHeight, 0, viewHeight + unusedBounds.height(), paint);
        canvas.drawLine(0, viewHeight + unusedBounds.height(), viewWidth, viewHeight + unusedBounds.height(), paint);
        canvas.drawLine(viewWidth, viewHeight, viewWidth, viewHeight + unusedBounds.height(), paint);
    }

    /**
     * Marks price gaps that later bars never closed. For each visible bar except the last, it
     * scans every later bar in data, including bars beyond the visible window, for their highest
     * high and lowest low. The bar qualifies when its high is below every later low, or its low is
     * above every later high. The box runs from that bar's wick end to the nearest later extreme
     * and reaches the right edge of the view.
     */
    private void drawHighlightBoxes(Canvas canvas, Paint paint, float candleWidth, double topMargin, int viewWidth) {
        float halfWidth = candleWidth / 2;
        List<RectF> highlightBoxes = new ArrayList<>();
        int startIdx = getDisplayStartIndex();
        int endIdx = getDisplayEndIndex();
        for (int i = startIdx; i < endIdx; i++) {
            if (i != endIdx - 1) {
                KlineItem item = data.get(i);
                float candleTop = (float) ((maxValue - Math.max(item.open, item.close)) * topMargin);
                float candleBottom = (float) ((maxValue - Math.min(item.open, item.close)) * topMargin);
                float priceHigh = (float) ((maxValue - item.high) * topMargin);
                float priceLow = (float) ((maxValue - item.low) * topMargin);
                // Sentinels for the scan over later bars, so that the first later bar always
                // replaces both values.
                double prevHigh = -Double.MAX_VALUE, prevLow = Double.MAX_VALUE;
                for (int j = i + 1; j < data.size(); j++) {
                    KlineItem item2 = data.get(j);
                    prevHigh = Math.max(prevHigh, item2.high);
                    prevLow = Math.min(prevLow, item2.low);
                }
                RectF rectF = new RectF();
                // Starts at the centre of the next bar, since the gap opens after this bar. For
                // example, with i at startIdx and candleWidth 10, left is 1 * 10 + 5 = 15.
                float left = (i - startIdx + 1) * candleWidth + halfWidth;
                // Example: the bar's high is 10 and the lowest later low is 10.5, so the box spans
                // the prices 10 to 10.5.
                if (item.high < prevLow) {
                    // 之后各K线最低价均高于当日最高价，向上缺口未回补
                    priceHigh = priceHigh < candleTop ? priceHigh : candleTop;
                    rectF.set(left, priceHigh, viewWidth, (float) ((maxValue - prevLow) * topMargin));
                    highlightBoxes.add(rectF);
                } else if (item.low > prevHigh) {
                    // 之后各K线最高价均低于当日最低价，向下缺口未回补
                    priceLow = priceLow > candleBottom ? priceLow : candleBottom;
                    rectF.set(left, priceLow, viewWidth, (float) ((maxValue - prevHigh) * topMargin));
                    highlightBoxes.add(rectF);
                }
            }
        }
        // Boxes are gathered in index order, so keeping the last three keeps the gaps nearest the
        // right edge. A box less than 2 px tall would hardly show, so it is drawn as a line
        // through its centre instead.
        if (!highlightBoxes.isEmpty()) {
            // 如果数组过多，只显示最近的几个
            if (highlightBoxes.size() > 3) {
                // 最后三个
                highlightBoxes = highlightBoxes.subList(highlightBoxes.size() - 3, highlightBoxes.size());
            }
            paint.setColor(ChartColors.getGapColor(context));
            paint.setStyle(Paint.Style.FILL);
            for (RectF rect : highlightBoxes) {
                // 距离太近，画线
                if (Math.abs(rect.bottom - rect.top) < 2) {
                    canvas.drawLine(rect.left, rect.centerY(), rect.right, rect.centerY(), paint);
                } else {
                    canvas.drawRect(rect, paint);
                }
            }
        }
    }

    /**
     * Draws a horizontal shaft of length moveDistance from (x, y) and two strokes forming the
     * head. With right true the tip is at x + moveDistance, otherwise at x - moveDistance. The
     * stroke width of 3 stays set on the shared paint after it returns.
     */
    private void drawArrow(Canvas canvas, float x, float y, boolean right, Paint paint) {
        int moveDistance = ResourceCache.getPixelSize8(context);
        int arrowWidth = ResourceCache.getPixelSize9(context);
        int arrowHalfHeight = ResourceCache.getPixelSize10(context);
        paint.setStrokeWidth(3);
        if (right) {
            canvas.drawLine(x, y, x + moveDistance, y, paint);
            canvas.drawLine(x + moveDistance - arrowWidth, y - arrowHalfHeight, x + moveDistance, y, paint);
            canvas.drawLine(x + moveDistance - arrowWidth, y + arrowHalfHeight, x + moveDistance, y, paint);
        } else {
            canvas.drawLine(x, y, x - moveDistance, y, paint);
            canvas.drawLine(x - moveDistance + arrowWidth, y - arrowHalfHeight, x - moveDistance, y, paint);
            canvas.drawLine(x - moveDistance + arrowWidth, y + arrowHalfHeight, x - moveDistance, y, paint);
        }
    }

    /**
     * Draws the price label and arrow for the bar with the visible highest high and for the bar
     * with the lowest low. drawBars calls it for every bar, and it does nothing for the others.
     * High, Top, Low and Bottom are y values: the wick ends and the edges of the body.
     */
    private void drawHighLowLabels(Canvas canvas, int dataIndex, KlineItem item, float x, float High, float Top,
                                   float Low, float Bottom, int viewWidth, Paint paint) {
        if (dataIndex == maxHighIndex) {
            // moveDistance doubles when the high's y matches the body top, which means there is no
            // upper shadow.
            float moveDistance = (MathUtils.isClose(High, Top, 0) ? 2 : 1) * ResourceCache.getPixelSize7(context);
            int margin = ResourceCache.getPixelSize8(context);
            String highText = NumberFormatter.formatPrice(item.high, callback.getPrecise());
            String highText2 = null;
            StockBase stock = indicator;
            // When there is no stock, or the market and category checks in QuoteFormatter match,
            // the text is shown as formatted. Otherwise it goes through TextMasker. The low label
            // below applies the same rule with the test reversed.
            if (stock == null || QuoteFormatter.isSpecialChange(stock.market, stock.category) || QuoteFormatter.isCodeTwentyEight(indicator.category)) {
                highText2 = highText;
            } else {
                highText2 = TextMasker.transform(highText);
            }
            float textLength = paint.measureText(highText2);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Subtracting the midpoint of the font's top and bottom centres the text on y. For
            // example, with top -20 and bottom 5 the baseline is High + 7.5.
            float baseline = High - (fontMetrics.bottom + fontMetrics.top) / 2f;
            // The label normally sits to the right. Example: x 300, text 60, margin 8,
            // moveDistance 10 and viewWidth 360 give 300 + 60 + 8 + 20 = 388, which reaches past
            // 360, so the arrow and text move to the left of the bar.
            if (x + textLength + margin + moveDistance * 2 >= viewWidth) {
                drawArrow(canvas, x - moveDistance - margin, High, true, paint);
                canvas.drawText(highText2, x - margin - textLength - moveDistance * 2, baseline, paint);
            } else {
                drawArrow(canvas, x + moveDistance + margin, High, false, paint);
                canvas.drawText(highText2, x + margin + moveDistance * 2, baseline, paint);
            }
        }
        if (dataIndex == minLowIndex) {
            float moveDistance = (MathUtils.isClose(Low, Bottom, 0) ? 2 : 1) * ResourceCache.getPixelSize7(context);
            int margin = ResourceCache.getPixelSize8(context);
            String lowText = NumberFormatter.formatPrice(item.low, callback.getPrecise());
            StockBase stock = indicator;
            if (stock != null && !QuoteFormatter.isSpecialChange(stock.market, stock.category) && !QuoteFormatter.isCodeTwentyEight(indicator.category)) {
                lowText = TextMasker.transform(lowText);
            }
            float textLength = paint.measureText(lowText);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            float baseline = Low - (fontMetrics.bottom + fontMetrics.top) / 2f;
            // The low label prefers the left side and switches to the right only when its start
            // would be at or before x = 0.
            float textStart = x - margin - textLength - moveDistance * 2;
            if (textStart > 0) {
                drawArrow(canvas, x - moveDistance - margin, Low, true, paint);
                canvas.drawText(lowText, textStart, baseline, paint);
            } else {
                drawArrow(canvas, x + moveDistance + margin, Low, false, paint);
                canvas.drawText(lowText, x + margin + moveDistance * 2, baseline, paint);
            }
        }
    }

    /**
     * Connects each MA from one bar centre to the next. x starts at half a candle width. The
     * previous points are stored for every bar, whether or not the MA exists there.
     */
    private void drawMaLines(Canvas canvas, Paint paint, float candleWidth, double topMargin) {
        PointF prevMa1 = new PointF();
        PointF prevMa2 = new PointF();
        PointF prevMa3 = new PointF();
        PointF prevMa4 = new PointF();
        PointF prevMa5 = new PointF();
        PointF prevMa6 = new PointF();
        paint.setStrokeWidth(3);
        int startIdx = getDisplayStartIndex();
        int endIdx = getDisplayEndIndex();
        float x = candleWidth / 2;
        for (int i = startIdx; i < endIdx; i++) {
            KlineItem item = data.get(i);
            float ma1Y = (float) ((maxValue - item.ma1) * topMargin);
            float ma2Y = (float) ((maxValue - item.ma2) * topMargin);
            float ma3Y = (float) ((maxValue - item.ma3) * topMargin);
            float ma4Y = (float) ((maxValue - item.ma4) * topMargin);
            float ma5Y = (float) ((maxValue - item.ma5) * topMargin);
            float ma6Y = (float) ((maxValue - item.ma6) * topMargin);
            // 从第二根K线起与前一点连线
            if (i > startIdx) {
                if (config.open1 && item.position > config.ma1Period) {
                    paint.setColor(ChartColors.getMa1Color(context));
                    canvas.drawLine(prevMa1.x, prevMa1.y, x, ma1Y, paint);
                }
                if (config.open2 && item.position > config.ma2Period) {
                    paint.setColor(ChartColors.getMa2Color(context));
                    canvas.drawLine(prevMa2.x, prevMa2.y, x, ma2Y, paint);
                }
                if (config.open3 && item.position > config.ma3Period) {
                    paint.setColor(ChartColors.getMa3Color(context));
                    canvas.drawLine(prevMa3.x, prevMa3.y, x, ma3Y, paint);
                }
                if (config.open4 && item.position > config.ma4Period) {
                    paint.setColor(ChartColors.getMa4Color(context));
                    canvas.drawLine(prevMa4.x, prevMa4.y, x, ma4Y, paint);
                }
                if (config.open5 && item.position > config.ma5Period) {
                    paint.setColor(ChartColors.getMa5Color(context));
                    canvas.drawLine(prevMa5.x, prevMa5.y, x, ma5Y, paint);
                }
                if (config.open6 && item.position > config.ma6Period) {
                    paint.setColor(ChartColors.getMa6Color(context));
                    canvas.drawLine(prevMa6.x, prevMa6.y, x, ma6Y, paint);
                }
            }
            prevMa1.set(x, ma1Y);
            prevMa2.set(x, ma2Y);
            prevMa3.set(x, ma3Y);
            prevMa4.set(x, ma4Y);
            prevMa5.set(x, ma5Y);
            prevMa6.set(x, ma6Y);
            x += candleWidth;
        }
    }

    /**
     * Fixes the drawing order. The grid comes first. Then each renderer's drawSeries layer, then
     * the bars, drawn either by the first renderer that supports zoom or by drawBars. The x
     * centres they return refill the positions field. Gap boxes, MA lines, each renderer's
     * drawChart layer, the dates and the comparison candles follow, so later steps sit on top.
     */
    private void drawContent2(Canvas canvas, Paint paint, int viewWidth, int viewHeight) {
        positions.clear();
        // candleWidth is the horizontal space per bar. topMargin is pixels per price unit: every y
        // in this pane is (maxValue - price) * topMargin.
        float candleWidth = getSpacing(viewWidth);
        double topMargin = getScale(viewHeight);
        drawVerticalGrid(canvas, paint, viewWidth, viewHeight);
        drawHorizontalGrid(canvas, paint, viewWidth, viewHeight);

        for (ChartRenderer indicator : indicators) {
            // Alpha is reset before each renderer so that one renderer's alpha does not carry over
            // to the next.
            paint.setAlpha(0xFF);
            indicator.drawSeries(canvas, paint, candleWidth, topMargin, viewWidth, viewHeight);
        }
        List<Float> positions = null;
        ChartRenderer proportional = null;
        for (ChartRenderer indicator : indicators) {
            if (indicator.supportsZoom()) {
                proportional = indicator;
                break;
            }
        }
        if (proportional != null) {
            positions = proportional.computeValues(canvas, paint, candleWidth, topMargin, viewWidth, viewHeight);
        } else {
            positions = drawBars(canvas, paint, candleWidth, topMargin, viewWidth);
        }
        if (positions != null) {
            this.positions.addAll(positions);
        }

        if (hasFlagBit27()) {
            drawHighlightBoxes(canvas, paint, candleWidth, topMargin, viewWidth);
        }
        if (isSpecialMode()) {
            drawMaLines(canvas, paint, candleWidth, topMargin);
        }
        for (ChartRenderer indicator : indicators) {
            if (indicator instanceof SignalOverlay) {
                // Only SignalOverlay gets the current scale before it draws its foreground.
                indicator.setScale(scale);
            }
            paint.setAlpha(0xFF);
            indicator.drawChart(canvas, paint, candleWidth, topMargin, viewWidth, viewHeight);
        }
        drawTimeLabels(canvas, paint, viewWidth, viewHeight);
        drawCandles(canvas, paint, candleWidth, viewHeight);
    }

    /**
     * Draws comparison bars on their own scale, viewHeight / (maxHigh - minLow), so the series
     * fills the full height whatever the main range is. Example: maxHigh 12, minLow 8 and
     * viewHeight 400 give 100 px per unit, so a high of 11 sits at y 100. A zero range gives scale
     * 0.
     */
    private void drawCandles(Canvas canvas, Paint paint, float candleWidth, int viewHeight) {
        double priceRange = maxHigh - minLow;
        double scale = priceRange != 0 ? viewHeight / priceRange : 0.00f;
        RectF bodyRect = new RectF();
        float k = ChartColors.getBarGap(context);
        float halfWidth = candleWidth / 2;
        paint.setStrokeWidth(2);

        int startIdx = getDisplayStartIndex();
        int endIdx = getDisplayEndIndex();
        float x = 0;
        for (int i = startIdx; i < endIdx; i++) {
            KlineItem item = data.get(i);
            // x moves on for every main bar, even when no comparison bar has the same key, so each
            // comparison candle stays over the main bar with the same key.
            KlineItem item2 = compareMap.get(toKey(item));
            if (item2 != null) {
                float candleTop = (float) ((maxHigh - Math.max(item2.open, item2.close)) * scale);
                float candleBottom = (float) ((maxHigh - Math.min(item2.open, item2.close)) * scale);
                float priceHigh = (float) ((maxHigh - item2.high) * scale);
                float priceLow = (float) ((maxHigh - item2.low) * scale);
                paint.setColor(ChartColors.getCompareColor(context));
                if (candleBottom - candleTop < 2) {
                    canvas.drawLine(x + k / 2, (candleTop + candleBottom) / 2, x + candleWidth - k / 2, (candleTop + candleBottom) / 2, paint);
                } else {
                    // A falling comparison bar is filled and a rising or flat one is outlined. The
                    // style goes back to FILL afterwards so that later draws are not outlines.
                    if (item2.open > item2.close) {
                        bodyRect.set(x + k / 2, candleTop, x + candleWidth - k / 2, candleBottom);
                        canvas.drawRect(bodyRect, paint);
                    } else {
                        paint.setStyle(Paint.Style.STROKE);
                        bodyRect.set(x + k / 2, candleTop, x + candleWidth - k / 2, candleBottom);
                        canvas.drawRect(bodyRect, paint);
                        paint.setStyle(Paint.Style.FILL);
                    }
                }
                if (priceHigh < candleTop) {
                    // 有上影线
                    canvas.drawLine(x + halfWidth, priceHigh, x + halfWidth, candleTop, paint);
                }
                if (priceLow > candleBottom) {
                    canvas.drawLine(x + halfWidth, candleBottom, x + halfWidth, priceLow, paint);
                }
            }
            x += candleWidth;
        }
    }

    /**
     * Sets offsetY from the listeners in bindViewListeners.
     */
    static void setOffset(KlineMainRender render, int offset) {
        render.offsetY = offset;
    }

    /**
     * Draws the plain candles and returns the x centre of each visible bar for the positions list.
     * x starts at the left edge of the first visible bar and moves by candleWidth each step.
     */
    private List<Float> drawBars(Canvas canvas, Paint paint, float candleWidth, double topMargin, int viewWidth) {
        boolean isHisZt = hasFlagBit16();

        RectF bodyRect = new RectF();
        float k = ChartColors.getBarGap(context);
        float halfWidth = candleWidth / 2;
        paint.setStrokeWidth(2);

        List<Float> positions = new ArrayList<>();
        int startIdx = getDisplayStartIndex();
        int endIdx = getDisplayEndIndex();
        float x = 0;
        for (int i = startIdx; i < endIdx; i++) {
            KlineItem item = data.get(i);
            float candleTop = (float) ((maxValue - Math.max(item.open, item.close)) * topMargin);
            float candleBottom = (float) ((maxValue - Math.min(item.open, item.close)) * topMargin);
            float priceHigh = (float) ((maxValue - item.high) * topMargin);
            float priceLow = (float) ((maxValue - item.low) * topMargin);

            // The colour is set again for each bar from close against open, because the label text
            // and the zt branch change the paint's colour.
            paint.setColor(QuoteFormatter.getChangeColor(context, item.close, item.open));

            bodyRect.set(x + k / 2, candleTop, x + candleWidth - k / 2, candleBottom);

            // The zt code is looked up only when hasFlagBit16 is set, and it stays 0 when there is
            // no state, or no rank, for the bar's date.
            int zt = 0;
            if (isHisZt) {
                GameState state = klineIndexMap.get(item.date);
                if (state != null) {
                    GameState.TimedFlags rank = state.rank;
                    if (rank != null) {
                        zt = rank.value1;
                    }
                }
            }
            if (zt != 0) {
                // A bar with a code gets the coloured, labelled style only when this AppPackages
                // check passes; otherwise it is drawn as a normal candle.
                if (AppPackages.isAllInstalled(context, 31)) {
                    // 画标志
                    drawBarWithLabel(canvas, paint, viewWidth, bodyRect, halfWidth, x, candleTop, candleBottom, priceHigh, priceLow, zt);
                } else {
                    // 画K线
                    drawCandleBody(canvas, paint, bodyRect, halfWidth, x, item, candleTop, candleBottom, priceHigh, priceLow);
                }
            } else {
                // 画K线
                drawCandleBody(canvas, paint, bodyRect, halfWidth, x, item, candleTop, candleBottom, priceHigh, priceLow);
            }
            // The text size and colour for the high and low labels are set after the bar is drawn,
            // so the bar itself keeps its change colour.
            paint.setTextSize(ResourceCache.getPixelSize20(context));
            paint.setColor(ChartColors.getTextColor(context));
            float candleCenterX = x + halfWidth;
            drawHighLowLabels(canvas, i, item, candleCenterX, priceHigh, candleTop, priceLow, candleBottom, viewWidth, paint);
            positions.add(candleCenterX);
            x += candleWidth;
        }
        return positions;
    }

    /**
     * Draws a bar with a nonzero zt code. It fills the body in the code's colour and adds a black
     * outline, then restores the colour and style. The label from labelMap is centred under the
     * low wick and moved so that it fits between 0 and viewWidth.
     */
    private void drawBarWithLabel(Canvas canvas, Paint paint, int viewWidth, RectF bodyRect, float halfWidth, float x,
                                  float candleTop, float candleBottom, float priceHigh, float priceLow, int zt) {
        String labelText = labelMap.get(zt);
        paint.setColor(colorMap.get(zt));
        if (candleBottom - candleTop < 2) {
            canvas.drawLine(bodyRect.left, bodyRect.centerY(), bodyRect.right, bodyRect.centerY(), paint);
        } else {
            // 填充后加黑色描边
            canvas.drawRect(bodyRect, paint);
            final int oldColor = paint.getColor();
            paint.setColor(0xFF000000);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(bodyRect, paint);
            paint.setColor(oldColor);
            paint.setStyle(Paint.Style.FILL);
        }
        if (priceHigh < candleTop) {
            // 有上影线
            canvas.drawLine(x + halfWidth, priceHigh, x + halfWidth, candleTop, paint);
        }
        if (priceLow > candleBottom) {
            canvas.drawLine(x + halfWidth, candleBottom, x + halfWidth, priceLow, paint);
        }
        if (labelText != null) {
            paint.setTextSize(ResourceCache.getPixelSize20(context));
            paint.setColor(ChartColors.getTextColor(context));
            // Overwrites the shared DrawCache.tempRect to measure the label.
            Rect bounds = DrawCache.tempRect;
            paint.getTextBounds(labelText, 0, labelText.length(), bounds);
            float drawX = x + halfWidth - bounds.width() / 2f;
            // Example: x 0, halfWidth 5 and a label 40 px wide give drawX -15, which is moved to
            // 0. The text baseline sits the label's height plus 8 px below the low wick.
            if (drawX < 0) {
                drawX = 0;
            } else if (drawX + bounds.width() > viewWidth) {
                drawX = viewWidth - bounds.width();
            }
            canvas.drawText(labelText, drawX, priceLow + bounds.height() + 8f, paint);
        }
    }

    /**
     * A body less than 2 px tall is drawn as a line through its centre. A falling bar is filled
     * and a rising or flat bar is outlined. Wicks are drawn only where the high or low lies beyond
     * the body.
     */
    private void drawCandleBody(Canvas canvas, Paint paint, RectF bodyRect, float halfWidth, float x, KlineItem item, float candleTop, float candleBottom, float priceHigh, float priceLow) {
        if (candleBottom - candleTop < 2) {
            canvas.drawLine(bodyRect.left, bodyRect.centerY(), bodyRect.right, bodyRect.centerY(), paint);
        } else {
            if (item.open > item.close) {
                canvas.drawRect(bodyRect, paint);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(bodyRect, paint);
                paint.setStyle(Paint.Style.FILL);
            }
        }
        if (priceHigh < candleTop) {
            // 有上影线
            canvas.drawLine(x + halfWidth, priceHigh, x + halfWidth, candleTop, paint);
        }
        if (priceLow > candleBottom) {
            canvas.drawLine(x + halfWidth, candleBottom, x + halfWidth, priceLow, paint);
        }
    }

    /**
     * Splits the width into three columns and draws only the two inner lines. A width of 300 gives
     * lines at x 100 and 200; the edges are left to the border.
     */
    private void drawVerticalGrid(Canvas canvas, Paint paint, int viewWidth, int viewHeight) {
        float columnWidth = viewWidth / 3f;
        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(1);
        for (int i = 0; i < 4; i++) {
            float x = i * columnWidth;
            if (i > 0 && i < 3) {
                canvas.drawLine(x, 0, x, viewHeight, paint);
            }
        }
    }

    /**
     * Draws a single line at half the height. The top and bottom edges are skipped.
     */
    private void drawHorizontalGrid(Canvas canvas, Paint paint, int viewWidth, int viewHeight) {
        float rowHeight = viewHeight / 2f;
        paint.setColor(ChartColors.getGridColor(context));
        paint.setStrokeWidth(1);
        for (int i = 0; i < 3; i++) {
            float y = i * rowHeight;
            if (i > 0 && i < 2) {
                canvas.drawLine(0, y, viewWidth, y, paint);
            }
        }
    }

    /**
     * Labels the first, last and middle visible bars with their formatted dates in the strip below
     * the plot. The middle index is (endIdx + startIdx) / 2, so 10 to 31 gives 20. With very few
     * bars the middle index can equal the first or last, and then the earlier branch wins.
     */
    private void drawTimeLabels(Canvas canvas, Paint paint, float viewWidth, int viewHeight) {
        int startIdx = getDisplayStartIndex();
        int endIdx = getDisplayEndIndex();

        paint.setColor(ChartColors.getTextColor(context));
        paint.setTextSize(ResourceCache.getPixelSize21(context));
        paint.setStyle(Paint.Style.FILL);

        Rect tempRect = DrawCache.tempRect;
        paint.getTextBounds("0", 0, 1, tempRect);
        // The baseline centres the height of a "0" in the strip's height. The text is drawn at
        // viewHeight plus this value, just below the plot.
        float textBaseline = (unusedBounds.height() + tempRect.height()) / 2f;

        for (int i = startIdx; i < endIdx; i++) {
            KlineItem item = data.get(i);
            if (item != null) {
                if (i == startIdx) {
                    String left = CommonUtils.formatDate(item.date);
                    if (!TextUtils.isEmpty(left)) {
                        canvas.drawText(left, 2, viewHeight + textBaseline, paint);
                    }
                } else if (i == endIdx - 1) {
                    String right = CommonUtils.formatDate(item.date);
                    if (!TextUtils.isEmpty(right)) {
                        canvas.drawText(right, viewWidth - paint.measureText(right) - 2, viewHeight + textBaseline, paint);
                    }
                } else if (i == (endIdx + startIdx) / 2) {
                    String center = CommonUtils.formatDate(item.date);
                    if (!TextUtils.isEmpty(center)) {
                        canvas.drawText(center, viewWidth / 2f - paint.measureText(center) / 2f, viewHeight + textBaseline, paint);
                    }
                }
            }
        }
    }

    /**
     * Builds the legend row. onDrawContent passes the view width as selectedX, so the row
     * describes the bar that indexOfItem returns for that x. An index below 0 gives no bar, and
     * every value then shows "--".
     */
    private void drawInfoText(Canvas canvas, Paint paint, int selectedX) {
        final int index = indexOfItem(data, selectedX);
        KlineItem item = index < 0 ? null : data.get(index);

        // The precision drops to 1 when hasFlagBit16 is set. Otherwise the callback supplies it.
        int precise = hasFlagBit16() ? 1 : callback.getPrecise();
        ChartRenderer.LabelSet labelSet = null;
        // The first renderer that returns labels owns the row. Only when none does is the MA
        // legend built here.
        for (ChartRenderer renderer : indicators) {
            labelSet = renderer.getLabels(index, precise);
            if (labelSet != null) {
                break;
            }
        }

        String[] labels = null;
        int[] labelColors = null;
        Bitmap[] labelIcons = null;
        if (labelSet == null) {
            if (isSpecialMode()) {
                List<String> labelArray = new ArrayList<>();
                List<Integer> labelColorArray = new ArrayList<>();
                if (config.open1) {
                    String value = "--";
                    if (item != null && item.position >= config.ma1Period) {
                        value = NumberFormatter.formatPrice(item.ma1, precise);
                    }
                    // Each entry reads as the period, a colon and the value, such as 5:12.34. It
                    // shows "--" until the bar has at least that many closes.
                    labelArray.add(config.ma1Period + ":" + value);
                    labelColorArray.add(ChartColors.getMa1Color(context));
                }
                if (config.open2) {
                    String value = "--";
                    if (item != null && item.position >= config.ma2Period) {
                        value = NumberFormatter.formatPrice(item.ma2, precise);
                    }
                    labelArray.add(config.ma2Period + ":" + value);
                    labelColorArray.add(ChartColors.getMa2Color(context));
                }
                if (config.open3) {
                    String value = "--";
                    if (item != null && item.position >= config.ma3Period) {
                        value = NumberFormatter.formatPrice(item.ma3, precise);
                    }
                    labelArray.add(config.ma3Period + ":" + value);
                    labelColorArray.add(ChartColors.getMa3Color(context));
                }
                if (config.open4) {
                    String value = "--";
                    if (item != null && item.position >= config.ma4Period) {
                        value = NumberFormatter.formatPrice(item.ma4, precise);
                    }
                    labelArray.add(config.ma4Period + ":" + value);
                    labelColorArray.add(ChartColors.getMa4Color(context));
                }
                if (config.open5) {
                    String value = "--";
                    if (item != null && item.position >= config.ma5Period) {
                        value = NumberFormatter.formatPrice(item.ma5, precise);
                    }
                    labelArray.add(config.ma5Period + ":" + value);
                    labelColorArray.add(ChartColors.getMa5Color(context));
                }
                if (config.open6) {
                    String value = "--";
                    if (item != null && item.position >= config.ma6Period) {
                        value = NumberFormatter.formatPrice(item.ma6, precise);
                    }
                    labelArray.add(config.ma6Period + ":" + value);
                    labelColorArray.add(ChartColors.getMa6Color(context));
                }
                labels = labelArray.toArray(new String[0]);
                labelColors = CommonUtils.toIntArray(labelColorArray);
            }
        } else {
            labels = labelSet.labels;
            labelColors = labelSet.colors;
            labelIcons = labelSet.icons;
        }

        // With hasFlagBit16, two counter strings built from the rank of the bar's GameState are
        // added to whatever labels were chosen above. Each shows "--" when there is no rank.
        if (hasFlagBit16()) {
            GameState state = item != null ? klineIndexMap.get(item.date) : null;
            GameState.TimedFlags rank = state != null ? state.rank : null;

            String[] stockHisZt = new String[]{
                    context.getString(R.string.quote_chart_select_counter_his_continue_zt, rank == null ? "--" : NumberFormatter.formatNumber(rank.value2, precise, false)),
                    context.getString(R.string.quote_chart_select_counter_his_zt, rank == null ? "--" : NumberFormatter.formatNumber(rank.value3, precise, false))
            };
            int[] stockHisZtColor = new int[]{
                    QuoteFormatter.getUpColor(context),
                    QuoteFormatter.getDownColor(context)
            };
            labels = CommonUtils.concatArrays(labels, stockHisZt);
            labelColors = CommonUtils.concatInts(labelColors, stockHisZtColor);
        }

        // K线主图
        super.drawTextRowWithIcons(canvas, paint, labels, labelColors, labelIcons);
    }

    /**
     * Returns the date of the bar found at the plot's right edge, or -1 when there is none.
     */
    public int getDateAtPlotEnd() {
        KlineItem item = findItemAt(data, plotBounds.width());
        return item == null ? -1 : item.date;
    }

    @Override
    public String formatAxisLabel(float y, int viewHeight) {
        // Reverses the price-to-y mapping: y 0 gives maxValue and y viewHeight gives minValue.
        // Example: max 20, min 10, height 200 and y 50 give 20 - 10 * 0.25 = 17.5.
        double price = maxValue - (maxValue - minValue) * y / viewHeight;
        return NumberFormatter.formatPrice(price, callback.getPrecise());
    }

    @Override
    public int getItemCount() {
        if (hasFlagBit4()) {
            return 3022;
        } else if (hasFlagBit5()) {
            return 3023;
        } else if (hasFlagBit6()) {
            return 3017;
        } else if (hasFlagBit9()) {
            return 3013;
        } else if (hasFlagBit10()) {
            return 3014;
        } else if (hasFlagBit11()) {
            return 3006;
        } else if (hasFlagBit12()) {
            return 3020;
        } else if (hasFlagBit13()) {
            return 3018;
        } else if (hasFlagBit14()) {
            return 3019;
        } else if (hasFlagBit17()) {
            return 3009;
        } else if (hasFlagBit21()) {
            return 3005;
        } else if (hasFlagBit24()) {
            return 3012;
        } else if (hasFlagBit19()) {
            return 3015;
        } else if (hasFlagBit20()) {
            return 3016;
        } else if (hasFlagBit23()) {
            return 3010;
        } else if (hasFlagBit22()) {
            return 3011;
        } else if (hasFlagBit25()) {
            return 3021;
        } else if (hasFlagBit28()) {
            return 3002;
        } else if (hasFlagBit30()) {
            return 3008;
        } else if (hasFlagBit29()) {
            return 3007;
        } else if (hasFlagBit31()) {
            return 3004;
        } else if (hasFlagBit32()) {
            return 3003;
        } else if (hasFlagBit33()) {
            return 3024;
        } else if (hasFlagBit34()) {
            return 3025;
        } else if (hasFlagBit35()) {
            return 3026;
        } else if (hasFlagBit38()) {
            return 3027;
        } else if (hasFlagBit37()) {
            return type;
        }
        return 3001;
    }

    /**
     * Returns the visible span less one, capped at the last data index. With start 10, end 40 and
     * 100 bars it gives min(29, 99) = 29. No data gives 0.
     */
    public int getVisibleCount2() {
        if (data.isEmpty()) {
            return 0;
        } else {
            int startIdx = getDisplayStartIndex();
            int endIdx = getDisplayEndIndex();

            return Math.min(endIdx - startIdx - 1, data.size() - 1);
        }
    }

    /**
     * Both listeners set offsetY to the concept view's height when the view is visible and taller
     * than 0, and to 0 otherwise. They then call onReset, so the shifted plot height used by
     * onDrawBase follows the view.
     */
    public void bindViewListeners(UPMarketUIConceptView view) {
        view.setVisibleChangeListener(new UPMarketUIConceptView.VisibleChangeListener() {
            @Override
            public void onVisibilityChanged(UPMarketUIConceptView view, int visibility) {
                if (visibility == View.VISIBLE && view.getHeight() > 0) {
                    KlineMainRender.setOffset(KlineMainRender.this, view.getHeight());
                } else {
                    KlineMainRender.setOffset(KlineMainRender.this, 0);
                }
                onReset();
            }
        });
        view.setSizeChangeListener(new UPMarketUIConceptView.SizeChangeListener() {
            @Override
            public void onSizeChanged(UPMarketUIConceptView view, int w, int h) {
                if (view.getVisibility() == View.VISIBLE && h > 0) {
                    KlineMainRender.setOffset(KlineMainRender.this, h);
                } else {
                    KlineMainRender.setOffset(KlineMainRender.this, 0);
                }
                onReset();
            }
        });
    }

    @Override
    public QuoteItem createDetail(int selectedX) {
        // A QuoteItem is returned even when no bar lies under selectedX, with only its type, unit
        // type and precision filled in.
        final KlineItem item = findItemAt(data, selectedX);
        QuoteItem quoteItem = new QuoteItem(getPosition());
        quoteItem.type = getPosition();
        quoteItem.unitType = indicator != null ? indicator.unitType : 0;
        quoteItem.precision = callback.getPrecise();
        if (item != null) {
            quoteItem.date = item.date;
            quoteItem.time = item.time;
            quoteItem.prevClose = item.price;
            quoteItem.volume = item.volume;
            quoteItem.amount = (long) item.amount;
            quoteItem.turnover = item.turnover;
            quoteItem.change = item.changeRate;
            quoteItem.open = item.open;
            quoteItem.close = item.close;
            quoteItem.high = item.high;
            quoteItem.low = item.low;
            // The long-press panel's cells: the bar's close, its mean price (amount over volume in
            // shares, lots x 100), volume (the turnover cell divides it by the total shares) and amount.
            quoteItem.marketType = indicator != null ? indicator.marketType : 0;
            quoteItem.settlePrice = item.close;
            // Example: an amount of 1,000,000 over 500 lots gives 1,000,000 / 500 / 100 = 20. A
            // volume of 0 gives 0 instead of dividing.
            quoteItem.averagePrice = item.volume > 0 ? item.amount / item.volume / 100 : 0;
            quoteItem.holdShares = item.volume;
            quoteItem.inAmount = item.amount;
            // The limit counters are filled only when hisZtMap holds a record for the bar's date.
            final Counter hisZt = hisZtMap.get(item.date);
            if (hisZt != null) {
                quoteItem.ztCount = hisZt.ztCount;
                quoteItem.ztDays = hisZt.ztDays;
                quoteItem.ztTime = hisZt.ztTime;
            }
        }
        return quoteItem;
    }

    @Override
    public boolean isSticky() {
        return true;
    }

    /**
     * Also passed to loadMaExtConfig when the constructor loads the MA settings.
     */
    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public void trimRecords(int cutoff) {
        if (!isPriceMode()) {
            return;
        }
        for (ChartRenderer renderer : indicators) {
            renderer.onIndexChanged(cutoff);
        }
    }

    @Override
    public void reset() {
        if (data.isEmpty()) {
            return;
        }
        double oldMax = this.maxValue;
        double oldMin = this.minValue;
        maxValue = maxHigh = -Double.MAX_VALUE;
        minValue = minLow = Double.MAX_VALUE;
        int startIdx = getDisplayStartIndex();
        int endIdx = getDisplayEndIndex();
        double highValue = -Double.MAX_VALUE;
        double lowValue = Double.MAX_VALUE;
        for (int i = startIdx; i < endIdx; i++) {
            final KlineItem item = data.get(i);
            final KlineItem item2 = compareMap.get(toKey(item));
            // Strict > keeps the first bar with the highest high, while <= below keeps the last
            // bar with the lowest low. Lows of 9, 8 and 8 at indexes 3, 4 and 5 give minLowIndex
            // 5.
            if (item.high > highValue) {
                highValue = item.high;
                maxHighIndex = i;
            }
            if (item.low <= lowValue) {
                lowValue = item.low;
                minLowIndex = i;
            }
            maxValue = Math.max(maxValue, item.high);
            minValue = Math.min(minValue, item.low);
            if (item2 != null) {
                maxHigh = Math.max(maxHigh, item2.high);
                minLow = Math.min(minLow, item2.low);
            }
            // MA values widen the range only when they exist for the bar, so a line never runs
            // outside the pane.
            if (isSpecialMode()) {
                if (config.open1 && item.position >= config.ma1Period) {
                    maxValue = Math.max(maxValue, item.ma1);
                    minValue = Math.min(minValue, item.ma1);
                }
                if (config.open2 && item.position >= config.ma2Period) {
                    maxValue = Math.max(maxValue, item.ma2);
                    minValue = Math.min(minValue, item.ma2);
                }
                if (config.open3 && item.position >= config.ma3Period) {
                    maxValue = Math.max(maxValue, item.ma3);
                    minValue = Math.min(minValue, item.ma3);
                }
                if (config.open4 && item.position >= config.ma4Period) {
                    maxValue = Math.max(maxValue, item.ma4);
                    minValue = Math.min(minValue, item.ma4);
                }
                if (config.open5 && item.position >= config.ma5Period) {
                    maxValue = Math.max(maxValue, item.ma5);
                    minValue = Math.min(minValue, item.ma5);
                }
                if (config.open6 && item.position >= config.ma6Period) {
                    maxValue = Math.max(maxValue, item.ma6);
                    minValue = Math.min(minValue, item.ma6);
                }
            }
        }

        // Each renderer may widen the range with the bounds it returns from onReset. A null return
        // leaves the range as it is.
        for (ChartRenderer renderer : indicators) {
            ChartRenderer.Bounds bounds = renderer.onReset();
            if (bounds != null) {
                maxValue = Math.max(maxValue, bounds.maxValue);
                minValue = Math.min(minValue, bounds.minValue);
            }
        }

        // Pads both ends by 8% of the range, and by at least 0.01 so that a flat range still has
        // height. A range of 10 to 20 becomes 9.2 to 20.8.
        double k = Math.max((maxValue - minValue) * 0.08, 0.01);
        maxValue += (float) k;
        minValue -= (float) k;

        // The callback fires only when the padded range actually moved, so redraws that leave it
        // unchanged do not call it again.
        if (!MathUtils.isEqual(oldMax, maxValue) ||
                !MathUtils.isEqual(oldMin, minValue)) { // max或min的值已更新，则执行回调
            callback.onRangeChanged(maxValue, minValue);
        }
    }

    /**
     * Draws only the frame of the date strip, using the full view height passed in, not one
     * shifted by offsetY.
     */
    @Override
    public void drawOverlay(Canvas canvas, Paint paint, final int viewWidth, final int viewHeight) {
        drawBorder(canvas, paint, viewWidth, viewHeight);
    }

    @Override
    public void onDrawBase(Canvas canvas, Paint paint, int viewWidth, final int viewHeight) {
        // save and restore keep the translation from reaching later draws. The plot height is
        // reduced by offsetY so that the content still ends at the same bottom.
        if (offsetY > 0) {
            canvas.save();
            canvas.translate(0, offsetY);
            drawContent2(canvas, paint, viewWidth, viewHeight - offsetY);
            canvas.restore();
        } else {
            drawContent2(canvas, paint, viewWidth, viewHeight);
        }
    }

    @Override
    public void onDrawContent(Canvas canvas, Paint paint, final int viewWidth, final int viewHeight) {
        // The legend row is drawn only while isVisible() holds.
        if (isVisible()) {
            drawInfoText(canvas, paint, viewWidth);
        }
    }

    @Override
    public void fillParams(HashMap<String, Object> params) {
        // Reads the lists that fillExtras writes under the same keys. A missing or empty list
        // leaves the current map as it is, unlike setPoints and setDataAt, which clear first. A
        // value that is not a List throws ClassCastException.
        List<GameState> klineIndices = (List<GameState>) params.get("kline_main_render_kline_index");
        if (klineIndices != null && !klineIndices.isEmpty()) {
            klineIndexMap.clear();
            for (GameState gameState : klineIndices) {
                klineIndexMap.put(gameState.level, gameState);
            }
        }
        List<Counter> hisZt = (List<Counter>) params.get("kline_main_render_his_zt");
        if (hisZt != null && !hisZt.isEmpty()) {
            hisZtMap.clear();
            for (Counter counter : hisZt) {
                hisZtMap.put(counter.date, counter);
            }
        }
        for (ChartRenderer renderer : indicators) {
            renderer.restoreState(params);
        }
    }

    @Override
    public void fillExtras(HashMap<String, Object> outExtras) {
        // Writes each map as a list only when it holds entries, in SparseArray key order. Each
        // renderer then adds its own state to the same map.
        if (klineIndexMap.size() > 0) {
            List<GameState> klineIndices = new ArrayList<>();
            for (int i = 0; i < klineIndexMap.size(); i++) {
                GameState gameState = klineIndexMap.valueAt(i);
                klineIndices.add(gameState);
            }
            outExtras.put("kline_main_render_kline_index", klineIndices);
        }
        if (hisZtMap.size() > 0) {
            List<Counter> hisZt = new ArrayList<>();
            for (int i = 0; i < hisZtMap.size(); i++) {
                Counter counter = hisZtMap.valueAt(i);
                hisZt.add(counter);
            }
            outExtras.put("kline_main_render_his_zt", hisZt);
        }
        for (ChartRenderer renderer : indicators) {
            renderer.saveState(outExtras);
        }
    }

    @Override
    public void setDecorator(int indicatorId, Plate detail) {
        // Ignored unless the id is the one getItemCount returns for this chart. setStyles and
        // setDataAt apply the same check.
        if (indicatorId != getItemCount()) {
            return;
        }
        for (ChartRenderer renderer : indicators) {
            renderer.setDetail(indicatorId, detail);
        }
    }

    @Override
    public void setStyles(int indicatorId, SparseArray<RawBlob> map) {
        if (indicatorId != getItemCount()) {
            return;
        }
        for (ChartRenderer renderer : indicators) {
            renderer.setMarkers(indicatorId, map);
        }
    }

    @Override
    public void setValueAt(int indicatorId, Object output) {
        // Unlike setDecorator and setStyles, every id is passed on, and each renderer decides
        // whether it applies.
        for (ChartRenderer renderer : indicators) {
            renderer.setExtra(indicatorId, output);
        }
    }

    @Override
    public void setSeries(List<Group2> lines) {
        // The base class handles the lines first, then each renderer receives them.
        super.setSeries(lines);
        for (ChartRenderer renderer : indicators) {
            renderer.setLines(lines);
        }
    }

    @Override
    public boolean setIndicator(StockData indicator) {
        // Each renderer receives the stock before the base call, and the base call's result is
        // returned.
        for (ChartRenderer renderer : indicators) {
            renderer.setRange(indicator);
        }
        return super.setIndicator(indicator);
    }

    @Override
    public boolean hasSameCount(int level, List<GameState> items) {
        // When the base returns false, nothing is passed on and the range is not recomputed.
        // Otherwise the renderers get the items and reset runs.
        if (!super.hasSameCount(level, items)) {
            return false;
        }
        for (ChartRenderer renderer : indicators) {
            renderer.setData(items);
        }
        reset();
        return true;
    }

    @Override
    public void setDataAt(int level, Object output) {
        if (level != getItemCount()) {
            return;
        }
        // Cleared as soon as the id matches, so a null or empty output still drops the old
        // counters.
        hisZtMap.clear();
        List<Counter> hisZt = (List<Counter>) output;
        if (hisZt == null || hisZt.isEmpty()) {
            return;
        }
        for (Counter counter : hisZt) {
            hisZtMap.put(counter.date, counter);
        }
    }

    @Override
    public void setSegments(List<Metrics> metrics) {
        super.setSegments(metrics);
        if (metrics == null) {
            return;
        }
        data.clear();
        double prevClose = 0;
        List<Double> prices = new ArrayList<>();
        int startIdx = 0;
        for (int i = startIdx; i < metrics.size(); i++) {
            Metrics metric = metrics.get(i);
            // Each close is added before buildItem, so the MAs for a bar include that bar's own
            // close.
            prices.add(metric.ratioW);
            if (i == 0) {
                // The first bar's previous close is the stock's preClose when the bar is on its
                // tradeDate, and otherwise the bar's own open. Each later bar uses the close of
                // the row before it: closes 10 and 11 give the second bar a price of 10.
                if (indicator != null && metric.rank == indicator.tradeDate) {
                    prevClose = indicator.preClose;
                } else {
                    prevClose = metric.ratioX;
                }
            } else {
                prevClose = metrics.get(i - 1).ratioW;
            }
            KlineItem item = buildItem(metric, prevClose, prices);
            data.add(item);
        }
        for (ChartRenderer renderer : indicators) {
            renderer.setOverlays(metrics);
        }
        trimRecords(5);
        reset();
    }

    @Override
    public void setPoints(List<GameState> flags) {
        // Cleared first, so a null list removes every state. Entries are keyed by level, and a
        // duplicate level keeps the last one.
        klineIndexMap.clear();
        if (flags != null) {
            for (GameState gameState : flags) {
                klineIndexMap.put(gameState.level, gameState);
            }
        }
        reset();
    }

    /**
     * Returns the first renderer that implements GestureListener and accepts the press. onPress is
     * called in list order, and renderers after the one that accepts are not asked.
     */
    public GestureListener findHitIndicator(float x, float y) {
        for (ChartRenderer renderer : indicators) {
            if (renderer instanceof GestureListener) {
                GestureListener gestureListener = (GestureListener) renderer;
                if (gestureListener.onPress(x, y)) {
                    return gestureListener;
                }
            }
        }
        return null;
    }

    @Override
    public void setLines(List<Metrics> lines) {
        compareMap.clear();
        if (lines == null) {
            return;
        }
        double prevClose = 0;
        List<Double> prices = new ArrayList<>();
        int startIdx = 0;
        for (int i = startIdx; i < lines.size(); i++) {
            Metrics line = lines.get(i);
            prices.add(line.ratioW);
            KlineItem item = buildItem(line, prevClose, prices);
            compareMap.put(toKey(item), item);
        }
        reset();
    }

    public SignalOverlay getCandleIndicator() {
        // Returns null unless hasFlagBit31 put a SignalOverlay into the list.
        SignalOverlay target = null;
        for (ChartRenderer renderer : indicators) {
            if (renderer instanceof SignalOverlay) {
                target = (SignalOverlay) renderer;
                break;
            }
        }
        return target;
    }

    public KlineMarkerOverlay getVolumeIndicator() {
        // Returns the first KlineMarkerOverlay, present with hasFlagBit28, or with hasFlagBit31
        // when the preference is on. Otherwise it returns null.
        KlineMarkerOverlay target = null;
        for (ChartRenderer renderer : indicators) {
            if (renderer instanceof KlineMarkerOverlay) {
                target = (KlineMarkerOverlay) renderer;
                break;
            }
        }
        return target;
    }

    /**
     * One bar. position counts bars from 1. price holds the previous close. ma1 to ma6 stay 0.0
     * unless buildItem computed them, so every reader checks position against the period before
     * using them.
     */
    static final class KlineItem {
        int date;
        int position;
        short time;
        long volume;
        double amount;
        double changeRate;
        double price;
        long turnover;
        double high;
        double low;
        double open;
        double close;
        double ma1;
        double ma2;
        double ma3;
        double ma4;
        double ma5;
        double ma6;
    }
}
