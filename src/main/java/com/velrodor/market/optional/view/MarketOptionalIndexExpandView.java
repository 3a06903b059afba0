/*
 * Shows the expanded index panel of the watchlist page: up to three index tabs from GroupCache, a
 * minute trend chart for the selected index, an optional clickable block-change row, and six
 * label/value rows drawn straight onto the canvas. Three flags gate the work. The active flag is
 * set by onShow and onHide, attached follows the window, and visibility is checked too. An index
 * switch made while inactive is only stored and its UI reset is deferred to the next onShow.
 * loadKlines requests minute data under request id 1, merges it into klines and feeds the chart,
 * then fetches block info when the handicap row is visible. setHqData supplies the quote that
 * drawInfo paints.
 */
package com.velrodor.market.optional.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.AppRouter;
import app.common.QuoteStyles;

import app.compat.ResourceUtils;

import app.fields.QuoteFormatter;
import app.fields.QuoteListUtils;

import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;

import app.market.optional.GroupCache;

import app.res.ColorRes;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;

import app.stat.TeachStatManager;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import chart.PriceVolumeChart;

import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

import model2.Curve;
import model2.ItemList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 自选页面指数详情页面：展开股指的详情页面
 */
public class MarketOptionalIndexExpandView extends LinearLayout implements View.OnClickListener, GroupCache.GroupListener {

    private UPMarketUIStockTrendView trendView;
    private View contentView;
    private TextView priceView;
    private TextView nameView;
    private TextView rateView;
    private ViewGroup handicapView;

    /**
     * Maps each tab TextView to the cached StockData it selects. The constructor fills at most
     * three entries, and refreshIndexTabs matches them to currentIndex by reference.
     */
    private Map<TextView, StockData> viewIndexMap = new HashMap<>();

    private Paint borderPaint;
    private Paint labelPaint;
    private Paint valuePaint;

    /**
     * Scratch arrays of six, one slot per drawn row, reused by drawInfo for both the label pass
     * and the value pass.
     */
    private String[] labels = new String[6];
    private int[] colors = new int[6];
    private float[] positions = new float[6];

    /**
     * The active flag is switched by onShow and onHide. The attached flag lets async callbacks
     * drop results after detach. The pendingUpdate flag records an index change whose tab and
     * quote reset waits for onShow.
     */
    private boolean active = false;
    private boolean attached = false;
    private boolean pendingUpdate = false;

    private StockData currentIndex;
    /**
     * Quote for currentIndex only. It is cleared on every index switch, and drawInfo paints dashes
     * while it is null.
     */
    private StockData hqData; // 行情
    private List<Curve> klines; // K线

    /**
     * Reset to 0 at the start of each loadKlines. The callback sets it from the first curve's
     * count when newer data arrives.
     */
    private long lastTime;
    /**
     * Converts between yyyyMMdd integers and millisecond timestamps in toTimestamp and toDateInt.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    /**
     * Every request goes out under id 1, which is the id that cancelLoad, updateStart and
     * setMarkerList use.
     */
    private MarketRequester dataLoader;

    public MarketOptionalIndexExpandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketOptionalIndexExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_optional_index_expand_view, this);

        trendView = findViewById(IdRes.trend_view);
        contentView = findViewById(IdRes.info_content);
        priceView = findViewById(IdRes.handicap_price);
        nameView = findViewById(IdRes.handicap_name);
        rateView = findViewById(IdRes.handicap_rate);
        handicapView = findViewById(IdRes.handicap_layout);

        Resources resources = getResources();

        // Only the first three cached stocks get a tab; any further entries are ignored. Each
        // cached StockData object has its decimals set to 2 in place.
        List<StockData> groupStocks = GroupCache.getAll(context);
        for (int i = 0; i < groupStocks.size(); i++) {
            StockData s = groupStocks.get(i);
            s.decimals = 2;
            if (i == 0) {
                TextView tabView = findViewById(IdRes.index_tab_first);
                tabView.setText(s.name);
                tabView.setOnClickListener(this);
                viewIndexMap.put(tabView, s);
            } else if (i == 1) {
                TextView tabView = findViewById(IdRes.index_tab_second);
                tabView.setText(s.name);
                tabView.setOnClickListener(this);
                viewIndexMap.put(tabView, s);
            } else if (i == 2) {
                TextView tabView = findViewById(IdRes.index_tab_third);
                tabView.setText(s.name);
                tabView.setOnClickListener(this);
                viewIndexMap.put(tabView, s);
            }
        }

        // The active flag is still false here, so setIndexData only stores currentIndex and sets
        // pendingUpdate without touching dataLoader, which does not exist yet. It must run before
        // trendView.setData(currentIndex).
        StockData indexStock = GroupCache.getCurrent(context);
        setIndexData(indexStock);

        // Later group changes arrive through onGroupChanged, which goes through the same
        // setIndexData path.
        GroupCache.register(context, this);

        // Long press is disabled; a plain click on the chart reaches onClick and opens the stock
        // detail.
        trendView.setOnLongClickListener(null);
        trendView.setOnClickListener(this);

        trendView.setRenders(new PriceVolumeChart(context, trendView));
        trendView.setData(currentIndex);

        int trendHeight = resources.getDimensionPixelSize(DimenRes.index_trend_height);
        int trendLeftMargin = resources.getDimensionPixelSize(DimenRes.index_trend_margin_left);
        int trendRightMargin = resources.getDimensionPixelSize(DimenRes.index_trend_margin_right);
        // The chart width is the screen width minus both side margins. For example, a 1080 px
        // screen with 30 px margins gives a 1020 px wide area whose height is index_trend_height.
        Rect caculateBounds = new Rect(0, 0, ScreenUtils.getScreenWidth(context) - trendLeftMargin - trendRightMargin, trendHeight);
        trendView.setRects(0, caculateBounds, null, null);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(resources.getColor(ColorRes.border));
        borderPaint.setStyle(Paint.Style.STROKE);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(resources.getColor(ColorRes.text_secondary));
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // This color is only a starting value, because drawTexts overwrites it with the per-row
        // color on each value pass.
        valuePaint.setColor(0xFFF54646);

        float textSize = (float) resources.getDimensionPixelSize(DimenRes.index_info_text_size);
        labelPaint.setTextSize(textSize);
        valuePaint.setTextSize(textSize);

        // Created last. Nothing earlier in the constructor uses it, because setIndexData with
        // active false skips cancelLoad.
        dataLoader = new MarketRequester(context);
    }

    @Override
    public void onGroupChanged(StockData stockBase) {
        setIndexData(stockBase);
    }

    /**
     * 设置指数数据
     *
     * @param indexData 指数数据
     */
    private void setIndexData(StockData indexData) {
        // A null index or the same object as currentIndex is ignored, which makes repeated
        // notifications for one index a no-op.
        if (indexData != null && currentIndex != indexData) {
            if (!active || getVisibility() != VISIBLE) {
                currentIndex = indexData;
            } else {
                // Cancels the in-flight request for the old index before reloading. The callback
                // does not check which index it belongs to, so a late response could otherwise
                // merge old data.
                cancelLoad();
                currentIndex = indexData;
                loadKlines();
            }
            // When active, the tab highlight, stale quote and chart markers are reset now.
            // Otherwise pendingUpdate makes onShow do the same reset later.
            if (active) {
                // 刷新新股指的tab标签
                refreshIndexTabs();
                // 清空报价
                if (hqData != null) {
                    hqData = null;
                    invalidate();
                }
                // Passing null clears the chart's curve list for id 1 until the new minute data
                // arrives.
                trendView.setMarkerList(1, null);
            } else {
                pendingUpdate = true;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the border lines and info text paint over them.
        super.dispatchDraw(canvas);
        int contentLeft = contentView.getLeft();
        int contentBottom = contentView.getBottom();
        // 绘制边框
        canvas.drawLine(0, 0, getWidth(), 0, borderPaint);
        canvas.drawLine(contentLeft, 0, contentLeft, contentBottom, borderPaint);
        canvas.drawLine(0, contentBottom, getWidth(), contentBottom, borderPaint);

        drawInfo(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        if (id == IdRes.handicap_layout) {
            TeachStatManager.trackPageView("zx006");
            AppRouter.openSubject(context, "change");
        } else if (id == IdRes.index_tab_first) {
            TeachStatManager.trackPageView("zx005-沪");
            // The tab's StockData is applied locally first and then stored as the selection. If
            // GroupCache.select notifies listeners, the reference check in setIndexData turns the
            // echo into a no-op.
            StockData tabIndex = viewIndexMap.get((TextView) v);
            setIndexData(tabIndex);
            GroupCache.select(context, tabIndex);
        } else if (id == IdRes.index_tab_second) {
            TeachStatManager.trackPageView("zx005-深");
            StockData tabIndex = viewIndexMap.get((TextView) v);
            setIndexData(tabIndex);
            GroupCache.select(context, tabIndex);
        } else if (id == IdRes.index_tab_third) {
            TeachStatManager.trackPageView("zx005-创");
            StockData tabIndex = viewIndexMap.get((TextView) v);
            setIndexData(tabIndex);
            GroupCache.select(context, tabIndex);
        } else if (id == IdRes.trend_view) {
            AppRouter.openStock(context, currentIndex.market, currentIndex.code);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before super so any minute-data or block-info callback that arrives afterwards
        // returns early.
        attached = false;
        super.onDetachedFromWindow();
    }

    /**
     * 当前页面获取焦点时，需要调用该方法
     */
    public void onShow() {
        // Must be set before loadKlines, which refuses to load while inactive.
        active = true;
        loadKlines();
        // Applies the UI reset deferred by setIndexData while the view was inactive.
        if (pendingUpdate) {
            // 刷新新股指的tab标签
            refreshIndexTabs();
            // 清空报价
            if (hqData != null) {
                hqData = null;
                invalidate();
            }
            trendView.setMarkerList(1, null);
            pendingUpdate = false;
        }
    }

    /**
     * 当前页面失去焦点时，需要调用该方法
     */
    public void onHide() {
        active = false;
        // Stops the pending minute-data request so no chart update arrives while hidden.
        cancelLoad();
    }

    /**
     * 设置盘口是否支持点击
     *
     * @param enable 盘口是否支持点击
     */
    public void setHandicapEnable(boolean enable) {
        // Handicap visibility also decides whether a finished minute-data load goes on to call
        // loadIndexInfo.
        if (enable) {
            handicapView.setOnClickListener(this);
            handicapView.setVisibility(View.VISIBLE);
        } else {
            handicapView.setOnClickListener(null);
            handicapView.setVisibility(View.GONE);
        }
    }


    public void setHqData(StockData hqData) {
        // Quotes are ignored while GONE, and only a quote whose market and code both match
        // currentIndex is kept. Both objects must be non-null.
        if (getVisibility() == View.GONE) {
            return;
        }
        if (hqData.market == currentIndex.market
                && TextUtils.equals(hqData.code, currentIndex.code)) {
            this.hqData = hqData;
            invalidate();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a real visibility change cancels the pending request. The load restarts only if the
        // view is active and now VISIBLE.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            cancelLoad();
            if (active && visibility == VISIBLE) {
                loadKlines();
            }
        }
    }

    public void cancelLoad() {
        dataLoader.cancel(1);
    }

    public void loadKlines() {
        // Loads only when active, VISIBLE and an index is set; otherwise it does nothing.
        if (active && getVisibility() == VISIBLE && currentIndex != null) {
            // Resetting lastTime and clearing klines makes every call a full reload.
            // getLastDataIndex then sees an empty list and returns 0 as the start.
            lastTime = 0;
            if (klines != null) {
                klines.clear();
            }
            QueryParams queryParams = new QueryParams(currentIndex.market, currentIndex.code);
            queryParams.setStart(getLastDataIndex(klines));
            if (lastTime > 0) {
                queryParams.setLimit(toDateInt(lastTime));
            }
            dataLoader.requestMinuteData(1, queryParams, new DataCallback() {
                @Override
                public void onData(MarketDataSet data) {
                    // Results arriving after detach are dropped. A failed result is ignored too
                    // and leaves the chart unchanged.
                    if (!attached) {
                        return;
                    }
                    if (data.isSuccess()) {
                        List<Curve> newKlines = data.getCurves();
                        // When the first new curve has a larger count than the first old curve,
                        // that count is parsed as yyyyMMdd into lastTime. Parse failure returns 0
                        // and keeps the previous value.
                        if (isNewerThan(klines, newKlines)) {
                            long klineTime = toTimestamp(newKlines.get(0).count);
                            if (klineTime > 0) {
                                lastTime = klineTime;
                            }
                        }
                        // The merged list replaces klines and is pushed to the chart. updateStart
                        // records the last point index so the requester can continue from it.
                        klines = QuoteListUtils.mergeTradingDays(klines, newKlines, 1);
                        trendView.setMarkerList(1, klines);
                        dataLoader.updateStart(1, getLastDataIndex(klines));
                        if (handicapView.getVisibility() == VISIBLE) {
                            loadIndexInfo();
                        }
                    }

                }
            });
        }

    }

    private boolean isNewerThan(List<Curve> oldCurves, List<Curve> newCurves) {
        // Returns false when either list is null or empty, so a first load never counts as newer.
        return oldCurves != null && !oldCurves.isEmpty() && newCurves != null && !newCurves.isEmpty() && oldCurves.get(0).count < newCurves.get(0).count;
    }

    /**
     * Returns 0 when the digits do not parse as yyyyMMdd.
     */
    private long toTimestamp(int date) {
        try {
            return dateFormat.parse(String.valueOf(date)).getTime();
        } catch (ParseException ignored) {
        }
        return 0;
    }

    /**
     * Returns 0 if the formatted date cannot be parsed as an int.
     */
    private int toDateInt(long time) {
        try {
            return Integer.parseInt(dateFormat.format(new Date(time)));
        } catch (NumberFormatException ignored) {
        }
        return 0;
    }

    /**
     * Requests block changes with single id 0 and end 1. The first ItemList is shown; an empty or
     * null list clears the row; a failed request leaves it as it was.
     */
    private void loadIndexInfo() {
        if (getContext() == null) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setSingleId(0);
        params.setEnd(1);

        MarketApi.requestBlockChanges(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet marketDataSet) {
                if (attached) {
                    if (marketDataSet.isSuccess()) {
                        List<ItemList> infos = marketDataSet.getItemLists();
                        if (infos != null && !infos.isEmpty()) {
                            showQuote(infos.get(0));
                        } else {
                            showQuote(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the index of the last point in the last curve, for example 240 for a curve with 241
     * points. It returns 0 for a null or empty list or when there are no points.
     */
    private int getLastDataIndex(List<Curve> klines) {
        if (klines != null && !klines.isEmpty()) {
            Curve.Point[] prices = klines.get(klines.size() - 1).points;
            if (prices != null && prices.length != 0) {
                return prices.length - 1;
            }
        }
        return 0;
    }

    /**
     * 刷新股指的tab标签
     */
    private void refreshIndexTabs() {
        Context context = getContext();
        for (Map.Entry<TextView, StockData> entry : viewIndexMap.entrySet()) {
            TextView tabView = entry.getKey();
            StockData tabIndex = entry.getValue();
            // Reference equality: a tab counts as selected only when its StockData is the same
            // object as currentIndex.
            if (tabIndex == currentIndex) {
                tabView.setSelected(true);
                tabView.setTextColor(ResourceUtils.getColor(context, ColorRes.text_primary));
            } else {
                tabView.setSelected(false);
                tabView.setTextColor(ResourceUtils.getColor(context, ColorRes.text_secondary));
            }
        }
    }

    private void showQuote(ItemList info) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Shows info.height formatted as hour:minute, the name, and a limit label built from
        // info.width; a null info clears all three views.
        if (info != null) {
            priceView.setText(QuoteFormatter.formatHourMinute(info.height));
            nameView.setText(info.name);
            QuoteFormatter.bindLimitLabel(context, rateView, info.width);
        } else {
            priceView.setText(null);
            nameView.setText(null);
            rateView.setText(null);
        }
    }

    /**
     * 绘制股指信息
     *
     * @param canvas 画布
     */
    private void drawInfo(Canvas canvas) {
        Context context = getContext();
        Resources resources = getResources();
        // The origin is contentView's padded top-left corner. The top padding is already inside
        // top, so only the bottom padding is subtracted below.
        int left = contentView.getLeft() + contentView.getPaddingLeft();
        int top = contentView.getTop() + contentView.getPaddingTop();

        int right = contentView.getRight();
        int rightPadding = contentView.getPaddingRight();

        int bottom = contentView.getBottom();
        int bottomPadding = contentView.getPaddingBottom();

        // Splits the content height into six equal rows, for example top 20, bottom 260 and bottom
        // padding 20 give 220 / 6 ≈ 36.7 px per row.
        float step = (bottom - bottomPadding - top) / 6f;

        // Translating makes every text coordinate relative to the content origin; restoreToCount
        // undoes it at the end.
        int saved = canvas.save();
        canvas.translate(left, top);

        labels[0] = resources.getString(StringRes.index_label_high);
        labels[1] = resources.getString(StringRes.index_label_close);
        labels[2] = resources.getString(StringRes.index_label_amount);
        labels[3] = resources.getString(StringRes.index_label_up);
        labels[4] = resources.getString(StringRes.index_label_flat);
        labels[5] = resources.getString(StringRes.index_label_down);

        Paint.FontMetrics labelMetrics = labelPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean centers the text on
        // the row middle. For example, ascent -28 and descent 7 give a baseline of step/2 + 10.5.
        float labelBase = (step / 2) - (labelMetrics.ascent + labelMetrics.descent) / 2;

        positions[0] = labelBase;
        positions[1] = labelBase + step;
        positions[2] = labelBase + 2 * step;
        positions[3] = labelBase + 3 * step;
        positions[4] = labelBase + 4 * step;
        positions[5] = labelBase + 5 * step;
        // The colors argument is null, so every label keeps labelPaint's secondary text color.
        drawTexts(canvas, labels, null, 0, positions, labelPaint);

        int red = QuoteStyles.getUpColor(context);
        int grey = resources.getColor(ColorRes.text_primary);
        int green = QuoteStyles.getDownColor(context);

        // Without a quote every value is a dash, and the colors stay fixed by row.
        if (hqData == null) {
            labels[0] = "-";
            labels[1] = "-";
            labels[2] = "-";
            labels[3] = "-";
            labels[4] = "-";
            labels[5] = "-";
            colors[0] = red;
            colors[1] = green;
            colors[2] = grey;
            colors[3] = red;
            colors[4] = grey;
            colors[5] = green;
        } else {
            labels[0] = NumberFormatter.formatPrice(hqData.highPrice, hqData.precision);
            labels[1] = NumberFormatter.formatPrice(hqData.nowPrice, hqData.precision);
            labels[2] = NumberFormatter.formatAmount(hqData.tradeValue);
            labels[3] = String.valueOf(hqData.upNum);
            labels[4] = String.valueOf(hqData.equalNum);
            labels[5] = String.valueOf(hqData.downNum);
            // High and latest prices are colored by comparing them with preClose; the up, flat and
            // down counts keep fixed colors.
            colors[0] = QuoteStyles.getColorOrFlat(context, hqData.highPrice, hqData.preClose);
            colors[1] = QuoteStyles.getColorOrFlat(context, hqData.nowPrice, hqData.preClose);
            colors[2] = grey;
            colors[3] = red;
            colors[4] = grey;
            colors[5] = green;
        }

        Paint.FontMetrics valueMetrics = valuePaint.getFontMetrics();
        float valueBase = (step / 2) - (valueMetrics.ascent + valueMetrics.descent) / 2;

        String maxString = resources.getString(StringRes.index_label_high);
        Rect bounds = new Rect();
        labelPaint.getTextBounds(maxString, 0, maxString.length(), bounds);
        // The value column starts after the measured width of the high label plus a margin, so all
        // six values line up in one column.
        int marginLeft = resources.getDimensionPixelSize(DimenRes.index_info_value_margin) + bounds.width();

        positions[0] = valueBase;
        positions[1] = valueBase + step;
        positions[2] = valueBase + 2 * step;
        positions[3] = valueBase + 3 * step;
        positions[4] = valueBase + 4 * step;
        positions[5] = valueBase + 5 * step;

        // The labels array now holds the values, reusing the same six slots as the label pass.
        drawTexts(canvas, labels, colors, marginLeft, positions, valuePaint);

        canvas.restoreToCount(saved);
    }

    private void drawTexts(Canvas canvas, String[] texts, int[] colors, int x, float[] ys, Paint paint) {
        // With colors present, each row sets the paint color, and the last row's color stays on
        // the paint afterwards.
        for (int i = 0; i < texts.length; i++) {
            if (colors != null) {
                paint.setColor(colors[i]);
            }
            canvas.drawText(texts[i], x, ys[i], paint);
        }
    }
}
