/*
 * Shows a stock's daily money-flow history as a trend chart of recent entries, plus one-, five-
 * and twenty-day totals under the latest entry's date. setTrendData copies the list, then
 * updateSummary fills the texts and refreshTrendView hands the newest pageSize entries to the
 * chart. The prev and next buttons shrink or widen that window in steps of 30 entries. setData
 * passes the stock to the chart and keeps it for the detail link, which opens only once a stock is
 * set. The page methods keep pageSize equal to pageIndex * 30.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

import chart.TrendChart2;
import app.common.QuoteStyles;
import app.ui3.SchemeUrlHandler;
import model2.GameState;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.market.data.StockData;
import app.util.DateFormats;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MarketStockMoneyView extends LinearLayout implements View.OnClickListener {
    /**
     * Month/day output pattern used by formatDate, shared by all instances.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.CHINA);

    private TextView dateText;
    private TextView dayChangeText;
    private TextView fiveDayText;
    private TextView twentyDayText;
    private ImageView prevButton;
    private ImageView nextButton;
    private UPMarketUIStockTrendView trendView;
    private StockData stockData;
    /**
     * Window size in entries, kept at pageIndex * 30 by the page methods; it starts at one page of
     * 30.
     */
    private int pageIndex = 1;
    private int pageSize = 30;
    /**
     * Own copy of the trend entries in order, newest last; both the summary and the chart read
     * from its tail.
     */
    private List<GameState.SizedStats> trendList = new ArrayList<>();

    public MarketStockMoneyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketStockMoneyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutRes.market_stock_money_view, this);
        findViewById(IdRes.stock_money_detail).setOnClickListener(this);
        dayChangeText = findViewById(IdRes.stock_money_day_value);
        fiveDayText = findViewById(IdRes.stock_money_five_day_value);
        twentyDayText = findViewById(IdRes.stock_money_twenty_day_value);
        nextButton = findViewById(IdRes.stock_money_next);
        prevButton = findViewById(IdRes.stock_money_prev);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        findViewById(IdRes.stock_money_help).setOnClickListener(this);
        dateText = findViewById(IdRes.stock_money_date);
        trendView = findViewById(IdRes.stock_money_trend);
        TrendChart2 trendChart = new TrendChart2(context, trendView);
        trendView.setRenders(trendChart);
        int leftPadding = getResources().getDimensionPixelOffset(DimenRes.stock_money_trend_left);
        int topPadding = getResources().getDimensionPixelOffset(DimenRes.stock_money_trend_top);
        int totalPadding = getResources().getDimensionPixelOffset(DimenRes.stock_money_padding_horizontal);
        // The chart width comes from the screen, not from the view's measured width, which is not
        // known yet in the constructor; the rect is then inset by the left padding on both sides.
        // E.g. screen 1080 with horizontal padding 40 gives width 1000, and left padding 30 gives
        // a rect from 30 to 970; its bottom is the trend height less the chart view's bottom
        // padding.
        int width = ScreenUtils.getScreenWidth(context) - totalPadding * 2;
        trendView.setRects(0, new Rect(leftPadding, topPadding, width - leftPadding, getResources().getDimensionPixelSize(DimenRes.stock_money_trend_height) - trendView.getPaddingBottom()), null, null);
    }

    /**
     * Reformats an int date through the compact parser into month/day; returns null when parsing
     * fails or yields no date, which updateSummary shows as "--".
     */
    private static String formatDate(int dateInt) {
        try {
            String dateStr = String.valueOf(dateInt);
            Date date = DateFormats.compactDateFormat.parse(dateStr);
            if (date != null) {
                return dateFormat.format(date);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Passes the last pageSize entries to the chart's first series, or all of them when fewer
     * exist. E.g. 75 entries with pageSize 60 give start 15, so entries 15 to 74 are drawn; an
     * empty list sends an empty series.
     */
    private void refreshTrendView() {
        List<GameState.SizedStats> subList = new ArrayList<>();
        int size = trendList.size();
        if (!trendList.isEmpty()) {
            int start = Math.max(0, size - pageSize);
            for (int i = start; i < size; i++) {
                GameState.SizedStats item = trendList.get(i);
                subList.add(item);
            }
        }
        trendView.setValueAt(0, subList);
    }

    /**
     * Fills the date label from the newest entry and the three totals from the last 1, 5 and 20
     * money values. A total is computed only when the list holds at least that many entries;
     * otherwise it stays "--". Positive totals get a leading "+", e.g. last five values 1, -2, 3,
     * 4, -1 sum to 5 and are shown with "+".
     */
    private void updateSummary() {
        Context context = getContext();
        // Returns without updating anything when no context is available.
        if (context == null) {
            return;
        }

        String dateStr = null;
        if (!trendList.isEmpty()) {
            GameState.SizedStats lastItem = trendList.get(trendList.size() - 1);
            dateStr = formatDate(lastItem.date);
        }
        dateText.setText(context.getString(StringRes.stock_money_date_format, TextUtils.isEmpty(dateStr) ? "--" : dateStr));

        String dayValue = "--";
        String fiveDayValue = "--";
        String twentyDayValue = "--";
        double dayNumberValue = 0.0;
        double fiveDayNumberValue = 0.0;
        double twentyDayNumberValue = 0.0;
        if (!trendList.isEmpty()) {
            GameState.SizedStats lastItem = trendList.get(trendList.size() - 1);
            double dayNetInflow = lastItem.money;
            dayNumberValue = dayNetInflow;
            dayValue = NumberFormatter.formatNumber(dayNumberValue, 2, true);
            if (dayNumberValue > 0) {
                dayValue = "+" + dayValue;
            }
            if (trendList.size() >= 5) {
                double fiveDaySum = 0.0;
                for (int i = trendList.size() - 5; i < trendList.size(); i++) {
                    fiveDaySum += trendList.get(i).money;
                }
                fiveDayNumberValue = fiveDaySum;
                fiveDayValue = NumberFormatter.formatNumber(fiveDaySum, 2, true);
                if (fiveDaySum > 0) {
                    fiveDayValue = "+" + fiveDayValue;
                }
            }
            if (trendList.size() >= 20) {
                double twentyDaySum = 0.0;
                for (int i = trendList.size() - 20; i < trendList.size(); i++) {
                    twentyDaySum += trendList.get(i).money;
                }
                twentyDayNumberValue = twentyDaySum;
                twentyDayValue = NumberFormatter.formatNumber(twentyDaySum, 2, true);
                if (twentyDaySum > 0) {
                    twentyDayValue = "+" + twentyDayValue;
                }
            }
        }
        dayChangeText.setText(dayValue);
        fiveDayText.setText(fiveDayValue);
        twentyDayText.setText(twentyDayValue);

        // Colours come from the numeric values, so a field left at "--" gets the colour for 0.0.
        int dayColor = QuoteStyles.getColorByValue(context, dayNumberValue);
        int fiveDayColor = QuoteStyles.getColorByValue(context, fiveDayNumberValue);
        int twentyDayColor = QuoteStyles.getColorByValue(context, twentyDayNumberValue);
        dayChangeText.setTextColor(dayColor);
        fiveDayText.setTextColor(fiveDayColor);
        twentyDayText.setTextColor(twentyDayColor);
    }

    /**
     * Shrinks the window by 30 entries, down to a floor of one page. The previous button is
     * disabled only when pressed at that floor, and the next button is re-enabled whenever the
     * window shrinks.
     */
    private void showPreviousPage() {
        if (pageSize > 30) {
            nextButton.setEnabled(true);
            pageSize = --pageIndex * 30;
            refreshTrendView();
        } else {
            prevButton.setEnabled(false);
        }
    }

    /**
     * Widens the window by 30 entries while it is smaller than the list. E.g. with 75 entries,
     * presses go 30, 60, 90, and at 90 all 75 show because start is clamped to 0; the next press
     * finds 90 not below 75 and disables the button.
     */
    private void showNextPage() {
        if (pageSize < trendList.size()) {
            prevButton.setEnabled(true);
            pageSize = ++pageIndex * 30;
            refreshTrendView();
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        int id = view.getId();
        if (id == IdRes.stock_money_help) {
            SchemeUrlHandler.openUrl(context, "https://cdn.market.example/project/gnnhelpcenter20200924/cnt_md/tsgn-bxzjrhk.html?search=1");
        } else if (id == IdRes.stock_money_prev) {
            showPreviousPage();
        } else if (id == IdRes.stock_money_next) {
            showNextPage();
        } else if (id == IdRes.stock_money_detail && stockData != null) {
            // The path encodes market 0 as 1 and any other market as 2, followed by the stock code
            // and name.
            SchemeUrlHandler.openUrl(context, "https://i.market.example/hsgt/stockDetailList/" + (stockData.market == 0 ? 1 : 2) + "/" + stockData.code + "/" + stockData.name);
        }
    }

    public void setData(StockData data) {
        this.stockData = data;
        trendView.setData(data);
    }

    /**
     * Replaces the stored entries (null clears them) and redraws. The window size is not reset, so
     * the current page setting carries over to the new list.
     */
    public void setTrendData(List<GameState.SizedStats> trendList) {
        this.trendList.clear();
        if (trendList != null) {
            this.trendList.addAll(trendList);
        }
        updateSummary();
        refreshTrendView();
    }
}
