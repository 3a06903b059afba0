/*
 * Shows a holding trend chart with paging buttons and a one-line summary of the latest holding
 * record. setTrendData copies the list into trendData, then updateSummary builds the date and
 * coloured HTML summary from the newest entries, and refreshTrendView hands the chart the newest
 * pageSize entries. The previous and next buttons change pageIndex and pageSize, which together
 * set how many of the newest records the chart receives. setData passes stock data straight to the
 * chart.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chart.TrendChart;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;
import app.common.QuoteStyles;
import app.market.data.StockData;
import model2.GameState;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.ui3.SchemeUrlHandler;
import app.util.DateFormats;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 持仓数据视图：持仓走势图与持仓摘要，走势图按每页30条翻页
 */
public class MarketStockHoldView extends LinearLayout implements View.OnClickListener {

    private ImageView nextButton;
    private ImageView prevButton;
    private TextView dateText;
    private TextView valueText;
    private UPMarketUIStockTrendView trendView;

    /**
     * The paging methods keep pageSize equal to pageIndex * 30. It is the count of newest records
     * the chart receives, so raising it widens the window back in time rather than shifting it.
     */
    private int pageIndex = 1;
    private int pageSize = 30;

    /**
     * Owned copy of the last list passed to setTrendData; the summary treats its final element as
     * the latest record.
     */
    private List<GameState.MixedStats> trendData = new ArrayList<>();

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.CHINA);

    public MarketStockHoldView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketStockHoldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(LayoutRes.market_stock_hold_view, this);

        nextButton = findViewById(IdRes.hold_next);
        prevButton = findViewById(IdRes.hold_prev);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);

        findViewById(IdRes.hold_help).setOnClickListener(this);
        findViewById(IdRes.hold_more).setOnClickListener(this);

        dateText = findViewById(IdRes.hold_date);
        valueText = findViewById(IdRes.hold_value);

        trendView = findViewById(IdRes.hold_trend);
        trendView.setRenders(new TrendChart(context, trendView));
        int leftPadding = getResources().getDimensionPixelOffset(DimenRes.hold_trend_left);
        int topPadding = getResources().getDimensionPixelOffset(DimenRes.hold_trend_top);
        int rightPadding = getResources().getDimensionPixelOffset(DimenRes.hold_trend_right);
        // The chart bottom is the configured height less the chart's own bottom padding, so the
        // drawing rect stays above the padded area.
        int trendHeight = (getResources().getDimensionPixelSize(DimenRes.hold_trend_height) - trendView.getPaddingBottom());
        int totalWidth = ScreenUtils.getScreenWidth(context);
        // Used as the right edge of the chart rect; for example a 1080 px screen with left 40 and
        // right 20 gives 1080 - 40 - 40 = 1000.
        int contentWidth = totalWidth - leftPadding - rightPadding * 2;

        trendView.setRects(0, new Rect(leftPadding, topPadding, contentWidth, trendHeight), null, null);
    }

    /**
     * Parses the integer through DateFormats.DATE_NUMBER_FORMAT and reformats it as month/day. It
     * returns null when parsing fails or yields null, which updateSummary turns into "--".
     */
    private static String formatDate(int dateInt) {
        try {
            Date date = DateFormats.DATE_NUMBER_FORMAT.parse(String.valueOf(dateInt));
            if (date != null) {
                return dateFormat.format(date);
            }
        } catch (Exception e) {
            // Do nothing
        }
        return null;
    }

    /**
     * Copies the newest pageSize records into a fresh list for series 0. With 75 records and
     * pageSize 30 the start is 45, giving indices 45 to 74; with pageSize 90 the start clamps to
     * 0, so all 75 are shown. An empty trendData clears the chart.
     */
    private void refreshTrendView() {
        List<GameState.MixedStats> data = new ArrayList<>();
        if (!trendData.isEmpty()) {
            int size = trendData.size();
            int start = Math.max(0, size - pageSize);
            for (int i = start; i < size; i++) {
                data.add(trendData.get(i));
            }
        }
        trendView.setValueAt(0, data);
    }

    /**
     * Picks the richest template the data allows: the base one, the five-record one once more than
     * 5 records exist, and the thirty-record one once more than 30 exist. Each later choice
     * replaces summaryStr.
     */
    private void updateSummary() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        String dateStr = null;
        Spanned summaryStr = null;
        if (!trendData.isEmpty()) {
            String riseText = context.getString(StringRes.hold_increase);
            String fallText = context.getString(StringRes.hold_decrease);
            GameState.MixedStats last = trendData.get(trendData.size() - 1);

            dateStr = formatDate(last.date);

            // volume is multiplied by 10000.0 before coloring and formatting, here and in both
            // diffs below.
            int startColor = QuoteStyles.getColorByValue(context, last.volume * 10000.0);
            String startStr = NumberFormatter.formatAmount(last.volume * 10000.0, 2);
            int holdColor = QuoteStyles.getColorByValue(context, last.ratio);
            // ratio is divided by 100 before percent formatting, so a ratio of 12.5 is passed as
            // 0.125.
            String holdStr = NumberFormatter.formatPercent(last.ratio / 100.0F);
            summaryStr = Html.fromHtml(context.getString(StringRes.hold_summary,
                "<font color=" + startColor + ">" + startStr + "</font>",
                "<font color=" + holdColor + ">" + holdStr + "</font>"));

            String fiveStartStr = "";
            int fiveStartColor = 0;
            if (trendData.size() > 5) {
                // Compares the latest record with the one five positions earlier; with 7 records
                // that is index 6 against index 1. The sign picks the rise or fall word, and the
                // magnitude is formatted.
                double startDiff = last.volume * 10000.0 - trendData.get(trendData.size() - 6).volume * 10000.0;
                int startDiffColor = QuoteStyles.getColorByValue(context, startDiff);
                String startDiffStr = (startDiff > 0 ? riseText : fallText) + NumberFormatter.formatAmount(Math.abs(startDiff), 2);
                fiveStartStr = startDiffStr;
                fiveStartColor = startDiffColor;

                summaryStr = Html.fromHtml(context.getString(StringRes.hold_summary_5day,
                    "<font color=" + startColor + ">" + startStr + "</font>",
                    "<font color=" + holdColor + ">" + holdStr + "</font>",
                    "<font color=" + startDiffColor + ">" + startDiffStr + "</font>"));
            }

            // Any list longer than 30 also passed the five-record branch, so fiveStartStr and
            // fiveStartColor are already filled when this template uses them; index size - 31 is
            // thirty records before the latest.
            if (trendData.size() > 30) {
                double monStartDiff = last.volume * 10000.0 - trendData.get(trendData.size() - 31).volume * 10000.0;
                int monStartDiffColor = QuoteStyles.getColorByValue(context, monStartDiff);
                String montStartDiffStr = (monStartDiff > 0 ? riseText : fallText) + NumberFormatter.formatAmount(Math.abs(monStartDiff), 2);
                summaryStr = Html.fromHtml(context.getString(StringRes.hold_summary_30day,
                    "<font color=" + startColor + ">" + startStr + "</font>",
                    "<font color=" + holdColor + ">" + holdStr + "</font>",
                    "<font color=" + fiveStartColor + ">" + fiveStartStr + "</font>",
                    "<font color=" + monStartDiffColor + ">" + montStartDiffStr + "</font>"));
            }

        }
        // Both lines fall back to "--" when no data is held or the date could not be parsed.
        dateText.setText(context.getString(StringRes.hold_date_format, TextUtils.isEmpty(dateStr) ? "--" : dateStr));
        valueText.setText(!TextUtils.isEmpty(summaryStr) ? summaryStr : "--");
    }

    public void setData(StockData data) {
        trendView.setData(data);
    }

    /**
     * Replaces the held list, treating null as empty, then refreshes the summary and the chart.
     * pageIndex and pageSize are left as they are, so the current window width carries over to the
     * new list.
     */
    public void setTrendData(List<GameState.MixedStats> data) {
        trendData.clear();
        if (data != null) {
            trendData.addAll(data);
        }
        updateSummary();
        refreshTrendView();
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        int id = v.getId();
        if (id == IdRes.hold_help) {
            SchemeUrlHandler.openUrl(context, "https://help.example/project/gnnhelpcenter20200924/cnt_md/tsgn-bxzjrhk.html?search=1");
        } else if (id == IdRes.hold_more) {
            SchemeUrlHandler.openUrl(context, "https://pro.example/index.html");
        } else if (id == IdRes.hold_prev) {
            showPrevPage();
        } else if (id == IdRes.hold_next) {
            showNextPage();
        }
    }

    /**
     * 显示上一页
     */
    private void showPrevPage() {
        // While the window is wider than one page, this shrinks it by 30 records and re-enables
        // next; for example pageIndex 3 and pageSize 90 become 2 and 60. At the first page it only
        // disables prev.
        if (pageSize > 30) {
            nextButton.setEnabled(true);
            pageSize = (--pageIndex) * 30;
            refreshTrendView();
        } else {
            prevButton.setEnabled(false);
        }
    }

    /**
     * 显示下一页
     */
    private void showNextPage() {
        // Widens the window by 30 records while it still holds fewer records than the list. With
        // 75 records pageSize goes 30, 60, then 90; the next press disables next, since 90 is not
        // below 75.
        if (pageSize < trendData.size()) {
            prevButton.setEnabled(true);
            pageSize = (++pageIndex) * 30;
            refreshTrendView();
        } else {
            nextButton.setEnabled(false);
        }
    }

}
