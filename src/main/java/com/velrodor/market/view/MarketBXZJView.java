/*
 * Shows fund-flow charts in two tabs, today and history, and feeds a MarketCyreNexView from
 * several data requests. resume and pause set the shared active flag, every response callback
 * drops its result while active is false, and pause stops both polling loaders. setTabIndex
 * switches the fund parameters, restyles the tabs, stops polling and, if active, calls
 * refreshData. refreshData always sends one history request, then either starts minute and
 * current-flow polling on the today tab or sends a one-shot K-line request on the history tab. The
 * current-flow response also fills the summary text line.
 */
package com.velrodor.market.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velrodor.base.utils.UPNumberUtil;
import com.velrodor.common.cyrenex.data.api.CyreNexApi;
import com.velrodor.common.cyrenex.data.api.CyreNexCallback;
import com.velrodor.common.cyrenex.data.api.CyreNexLoader;
import com.velrodor.common.cyrenex.data.api.CyreNexResult;
import com.velrodor.common.cyrenex.data.api.model.CyreNexData;
import com.velrodor.common.util.ColorUtil;
import com.velrodor.datasdk.market.KLineApi;
import com.velrodor.datasdk.market.KLineCallback;
import com.velrodor.datasdk.market.KLineLoader;
import com.velrodor.datasdk.market.KLineRequest;
import com.velrodor.datasdk.market.KLineResult;
import com.velrodor.datasdk.market.model.TimeSeriesItem;
import com.velrodor.marketmodule.ColorRes;
import com.velrodor.marketmodule.DrawableRes;
import com.velrodor.marketmodule.IdRes;
import com.velrodor.marketmodule.LayoutRes;
import com.velrodor.marketmodule.StringRes;
import com.velrodor.marketmodule.util.DataMerge;

import java.util.List;

/**
 * 北向资金View，分今日和历史两个标签页
 */
public class MarketBXZJView extends LinearLayout implements View.OnClickListener, ViewLifecycle {

    /**
     * Polls minute data under key 0; it is started in loadMinuteData and stopped in
     * cancelMinuteLoad.
     */
    private KLineLoader klineLoader;

    private TextView[] tabViews = new TextView[2];

    /**
     * Starts at -1 so the constructor's setTabIndex(0) gets past the same-index guard and applies
     * tab 0's styling and parameters.
     */
    private int tabIndex = -1;

    /**
     * Set only by resume and pause; every response callback checks it, so results that arrive
     * after pause are discarded.
     */
    private boolean active = false;

    /**
     * Sent with the history request; setTabIndex sets type 1 and days 0 for the today tab, and
     * type 0 and days 2 for the history tab.
     */
    private int fundType = 1;
    private int fundDays = 0;
    private CyreNexLoader cyreNexLoader;

    private MarketCyreNexView cyreNexView;
    private TextView fundSummaryView;
    private TextView dateLabel;
    private TextView valueLabel;
    private TextView changeLabel;
    private View divider;

    /**
     * Accumulated minute series: each poll result is merged into it, and the index of its last
     * point becomes the next poll's start index.
     */
    private List<TimeSeriesItem> minuteData;

    public MarketBXZJView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketBXZJView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        klineLoader = new KLineLoader(context);
        cyreNexLoader = new CyreNexLoader(context, 60 * 1000);

        LayoutInflater.from(context).inflate(LayoutRes.marketBxzjView, this);
        fundSummaryView = findViewById(IdRes.bxzjSummary);
        tabViews[0] = findViewById(IdRes.bxzjTodayTab);
        tabViews[1] = findViewById(IdRes.bxzjHistoryTab);

        cyreNexView = findViewById(IdRes.bxzjCyreNexView);
        dateLabel = findViewById(IdRes.bxzjDate);
        divider = findViewById(IdRes.bxzjDivider);
        valueLabel = findViewById(IdRes.bxzjValue);
        changeLabel = findViewById(IdRes.bxzjChange);
        cyreNexView.bindLabels(dateLabel, valueLabel, changeLabel);

        for (TextView v : tabViews) {
            v.setOnClickListener(this);
        }

        // active is still false here, so this call only styles the tabs and sets the fund
        // parameters; the first data request waits for resume.
        setTabIndex(0);
    }

    /**
     * Returns the index of the last point in the last item's points array, or 0 when the list or
     * those points are null or empty; for example, a last item with 241 points yields 240.
     */
    private int getLastValidIndex(List<TimeSeriesItem> data) {
        if (data != null && !data.isEmpty()) {
            TimeSeriesItem.MinutePoint[] items = data.get(data.size() - 1).points;
            if (items != null && items.length != 0) {
                return items.length - 1;
            }
        }
        return 0;
    }

    @Override
    public void pause() {
        active = false;

        cancelMinuteLoad();
        cancelCyreNexLoad();
    }

    @Override
    public void resume() {
        active = true;

        // Reloads for whichever tab is current, because pause stopped the pollers.
        refreshData();
    }

    @Override
    public void onClick(View v) {
        // A click on the tab that is already selected still reaches setTabIndex but returns at its
        // same-index guard.
        if (v == tabViews[0]) {
            setTabIndex(0);
        } else if (v == tabViews[1]) {
            setTabIndex(1);
        }
    }

    /**
     * A one-shot request for 60 K-line records starting at index 0, sent only on the history tab;
     * its callback checks active but not the tab.
     */
    private void loadKLine() {
        KLineRequest req = new KLineRequest();
        req.setStock(1, "000001");
        req.setStartIndex(0);
        req.setWantNum(60);
        KLineApi.requestKLine(getContext(), req, new KLineCallback() {
            @Override
            public void onResponse(KLineResult result) {
                if (!active) {
                    return;
                }
                if (result.isSuccessful()) {
                    cyreNexView.setKLineData(result.getKLineData());
                }
            }
        });
    }

    private void loadCyreNexHistory() {
        KLineRequest req = new KLineRequest();
        req.setFundType(fundType);
        req.setFundDays(fundDays);
        // Captured so the callback can compare it with the tab current at response time; a
        // response for a tab the user has since left is ignored.
        final int requestTabIndex = tabIndex;
        CyreNexApi.requestCyreNex(getContext(), req, new CyreNexCallback() {
            @Override
            public void onResponse(CyreNexResult result) {
                if (!active || requestTabIndex != tabIndex) {
                    return;
                }
                if (result.isSuccessful()) {
                    // The tab captured when the request was sent decides where the data goes.
                    if (requestTabIndex == 0) {
                        cyreNexView.setLastCyreNexData(result.getData());
                    } else {
                        cyreNexView.set60DaysCyreNexData(result.getData());
                    }
                }
            }
        });
    }

    private void refreshData() {
        // The history request goes out on both tabs; the callback picks the chart setter by the
        // captured tab.
        loadCyreNexHistory();
        if (tabIndex == 0) {
            loadMinuteData();
            loadCurrentCyreNex();
        } else {
            loadKLine();
        }
    }

    private void loadMinuteData() {
        KLineRequest req = new KLineRequest();
        req.setStock(1, "000001");
        // Starting from the last known point makes each poll ask only for the newest data; before
        // any data arrives the start index is 0.
        req.setStartIndex(getLastValidIndex(minuteData));
        req.setWantNum(1);
        // Key 0 ties this poll to the stop(0) call in cancelMinuteLoad.
        klineLoader.startMinute(0, req, new KLineCallback() {
            @Override
            public void onResponse(KLineResult result) {
                if (!active) {
                    return;
                }
                if (result.isSuccessful()) {
                    // The merged list replaces minuteData, is drawn, and then supplies the start
                    // index for the next poll.
                    minuteData = DataMerge.mergeMinuteData(minuteData, result.getMinuteData(), 1);
                    cyreNexView.setMinuteData(minuteData);
                    // 下次轮询从最新一个数据点开始
                    klineLoader.setStartIndex(0, getLastValidIndex(minuteData));
                }
            }
        });
    }

    private void loadCurrentCyreNex() {
        KLineRequest req = new KLineRequest();
        // The current figures always use type 0 and days 0, independent of the tab's fundType and
        // fundDays.
        req.setFundType(0);
        req.setFundDays(0);
        // Key 0 matches the stop(0) in cancelCyreNexLoad.
        cyreNexLoader.start(0, req, new CyreNexCallback() {
            @Override
            public void onResponse(CyreNexResult result) {
                if (!active) {
                    return;
                }
                if (result.isSuccessful()) {
                    cyreNexView.setCurrentCyreNexData(result.getData());
                    // The same response feeds both the chart and the summary text.
                    updateFundSummary(result.getData());
                }
            }
        });
    }

    private void cancelMinuteLoad() {
        // Called from pause and setTabIndex, so minute polling ends on both pause and a tab
        // switch.
        klineLoader.stop(0);
    }

    private void cancelCyreNexLoad() {
        cyreNexLoader.stop(0);
    }

    private void updateTabStyle() {
        if (tabIndex == 0) {
            tabViews[0].setTextColor(ContextCompat.getColor(getContext(), ColorRes.tabTextSelected));
            tabViews[0].setBackgroundResource(DrawableRes.tabBgSelected);
            tabViews[1].setTextColor(ContextCompat.getColor(getContext(), ColorRes.tabTextNormal));
            // Clearing the background removes the selected drawable from the tab that is no longer
            // chosen.
            tabViews[1].setBackground(null);

            // The divider shows only on the today tab, and the chart view is told which mode it is
            // in.
            divider.setVisibility(VISIBLE);
            cyreNexView.setIsToday(true);
        } else {
            tabViews[0].setTextColor(ContextCompat.getColor(getContext(), ColorRes.tabTextNormal));
            tabViews[0].setBackground(null);
            tabViews[1].setTextColor(ContextCompat.getColor(getContext(), ColorRes.tabTextSelected));
            tabViews[1].setBackgroundResource(DrawableRes.tabBgSelected);

            divider.setVisibility(GONE);
            cyreNexView.setIsToday(false);
        }
    }

    private void setTabIndex(int index) {
        // Selecting the same tab again does nothing, so its loads are not cancelled and restarted.
        if (tabIndex == index) {
            return;
        }
        tabIndex = index;
        if (tabIndex == 0) {
            fundType = 1;
            fundDays = 0;
        } else {
            fundType = 0;
            fundDays = 2;
        }
        updateTabStyle();
        // Stopping both pollers before refreshing keeps the old tab's polls from delivering more
        // data; the history request is not cancelled and is filtered instead by its captured tab
        // index.
        cancelMinuteLoad();
        cancelCyreNexLoad();
        // While paused, only state and style change, and resume loads the data later.
        if (active) {
            refreshData();
        }
    }

    private void updateFundSummary(CyreNexData data) {
        CyreNexData.CyreNexEntry lastEntry = null;
        // Only the newest entry is summarized; a null data object or a null or empty entry list
        // hides the summary.
        if (data != null && data.entries != null && !data.entries.isEmpty()) {
            lastEntry = data.entries.get(data.entries.size() - 1);
        }
        if (lastEntry == null) {
            fundSummaryView.setVisibility(GONE);
        } else {
            Context context = getContext();
            String totalValue = UPNumberUtil.format(lastEntry.total, 2) + "亿";
            int totalValueColor = ColorUtil.getChangeColor(context, lastEntry.total);
            // Any change that is not positive, including zero, is worded with 减少 followed by its
            // absolute value; for example, -3.456 gives 减少 plus the two-decimal form of 3.456.
            String diffValue = (lastEntry.change > 0 ? "增加" : "减少") + UPNumberUtil.format(Math.abs(lastEntry.change), 2) + "亿";
            int diffValueColor = ColorUtil.getChangeColor(context, lastEntry.change);
            // Both coloured values are wrapped in font tags and passed as the two format arguments
            // of the summary string, which Html.fromHtml then renders.
            String textStr = context.getString(StringRes.cyreNexSummary, "<font color=" + totalValueColor + ">" + totalValue + "</font>", "<font color=" + diffValueColor + ">" + diffValue + "</font>");
            fundSummaryView.setText(Html.fromHtml(textStr));
            fundSummaryView.setVisibility(VISIBLE);
        }
    }
}
