/*
 * Shows a theme-rotation grid in which each column is one trading-date Section and each of its 30
 * slots shows one ranked Comment2 entry with a metric value. loadData asks
 * MarketApi.requestTsCycle for a window of sections, reverses the list and pads it with null
 * placeholders up to the total count. The result goes to the tips view, the bottom view and the
 * column view. When the first slot holds today's section, loadQuotes fills quoteMap with live
 * quotes, and cells for that date show those values instead of the stored scores. When scrolling
 * stops, the window is moved to the first visible column and reloaded; the spinners change the
 * index code or metric, which clears all data and reloads. The adapter draws cells and selection
 * from the shared columnList, quoteMap, selectedCode and highlightedDate.
 */
package com.velrodor.market.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import config.ChannelHelper;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.common.ScreenshotShare;
import app.compat.ResourceUtils;
import app.dialog2.ThemeWheelDialog;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.theme.StockRankDialog;
import app.market.ui2.SpinnerAdapters;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import share.ShareManager;
import app.toast.ToastUtil;
import app.tradedate.TradeDateManager;
import app.ui3.SchemeUrlHandler;
import app.ui3.SecretConfig;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import model2.StockData.Comment2;
import model2.StockData.Section;

import com.velrodor.base.ui.recyclerview.UPLinearLayoutManager;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.alvenia.view.UPAlveNiaAnchorView;
import com.velrodor.common.alvenia.view.UPAlveNiaContainerView;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPSpinnerView;
import com.velrodor.common.widget.fixedview.UPFixedHColumnView;
import com.velrodor.market.view.MarketThemeWheelBottomView;
import com.velrodor.market.view.MarketThemeWheelTipsView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 行情题材轮动
 */
public class MarketThemeWheelActivity extends BaseActivity implements View.OnClickListener, MarketThemeWheelTipsView.ValueViewListener {
    /**
     * Static, so it lasts across instances of this screen in the same process; once set, only the
     * guide button can open the guide again.
     */
    private static boolean guideShown;
    private UPAlveNiaContainerView alveNiaContainerView;
    private UPAlveNiaAnchorView alveNiaAnchorView;
    private View contentView;
    private UPEmptyView emptyView;
    private View loadingView;
    private View landEntryView;
    private MarketThemeWheelTipsView tipsView;
    private View guideButtonView;
    private View shareButtonView;
    private View shareEntryView;
    private MarketThemeWheelBottomView bottomView;
    private UPFixedHColumnView<Section> columnView;
    private RecyclerView listView;
    private UPLinearLayoutManager layoutManager;

    /**
     * One slot per position in the column list, sized to the server's total count. Slots outside
     * the loaded window hold null, so list positions line up with indexes here.
     */
    private List<Section> columnList = new ArrayList<Section>();
    /**
     * Up to 10 consecutive sections from the latest response, starting at the section whose date
     * equals selectedDate; this is what the guide dialog ranks.
     */
    private List<Section> stockList = new ArrayList<Section>();
    /**
     * Live quotes keyed by UPMarketDataCache.quoteKey(market, code); it is filled only for the
     * section whose date is today's trade date.
     */
    private SparseArray<StockData> quoteMap = new SparseArray<StockData>();
    private MarketRequester dataClient;
    private StockRankDialog guideDialog;

    private ThemeColumnAdapter adapter;
    private String indexCode = "9999900000"; // 指数代码
    private int metricType = 4; // 指标类型
    /**
     * The callback in loadData also compares this value with the start it captured, so a response
     * for an older window is dropped.
     */
    private int startIndex = 0; // 下标
    /**
     * Starts at 10 for the first load; it becomes 20 once a scroll has settled.
     */
    private int pageSize = 10; // 数量
    private String selectedCode = null;
    /**
     * Set as a side effect of findCodeAt to the date of the section whose first entry became the
     * selection.
     */
    private int selectedDate = 0;
    /**
     * Set by loadQuotes and cleared to 0 by cancelRequest, so cells show stored scores until a
     * fresh quote request for today is under way.
     */
    private int highlightedDate; // 需要高亮的日期

    private boolean scrolling = false;
    private int scrollPosition = 0;
    /**
     * Reloads only after the list settles rather than on every scroll frame, and cancels the quote
     * request as soon as movement starts.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                // If the first visible position is 12, startIndex becomes 7 and the next request
                // starts five columns before the first visible one.
                int position = layoutManager.findFirstVisibleItemPosition();
                layoutManager.findLastVisibleItemPosition();
                scrollPosition = position;
                startIndex = Math.max(0, position - 5);
                pageSize = 20;
                // With an empty list the position is NO_POSITION (-1); the offsets are not pushed,
                // but loadData still runs with startIndex max(0, -6) = 0.
                if (position != RecyclerView.NO_POSITION) {
                    tipsView.setOffset(position);
                    bottomView.setOffset(position);
                }
                loadData();
            } else {
                // Only the quote request on dataClient is cancelled here; a window request still
                // in flight is dropped later by the start check in loadData.
                scrolling = true;
                cancelRequest();
            }
        }
    };

    /**
     * 设置指标类型
     *
     * @param type 指标类型
     */
    private void setMetricType(int type) {
        // Acts only on a real change: the bottom view takes the new column and all data is
        // cleared. It reloads at once only while resumed, because onResume loads anyway.
        if (metricType != type) {
            metricType = type;
            bottomView.setColumn(type);
            reset();
            if (resumed) {
                showLoading();
                cancelRequest();
                loadData();
            }
        }
    }

    /**
     * The parameter holds the index code chosen in the category spinner. Like setMetricType, it
     * clears all data and reloads only while resumed.
     */
    private void setIndexCode(String period) {
        if (!TextUtils.equals(indexCode, period)) {
            indexCode = period;
            reset();
            if (resumed) {
                showLoading();
                cancelRequest();
                loadData();
            }
        }
    }

    /**
     * The bottom view's date is pushed even when the code is unchanged, because findCodeAt can
     * pick the same code on another date. The grid is redrawn only when the code changes and the
     * screen is resumed.
     */
    private void setSelectedCode(String code) {
        bottomView.setDate(selectedDate);
        if (!TextUtils.equals(selectedCode, code)) {
            selectedCode = code;
            tipsView.setCode(code);
            bottomView.setCode(code);
            if (resumed) {
                columnView.requestRefresh();
            }
        }
    }

    /**
     * Shares a capture of the whole decor view. The same timestamp goes into the router path and
     * the share data, so both refer to one capture.
     */
    private void share() {
        Window window = getWindow();
        if (window != null) {
            long shareTime = System.currentTimeMillis();
            String path = AppRouter.buildThemeRotiPath(this, shareTime);
            ShareManager.share(this, 1,
                    ScreenshotShare.createShareData(this, "题材轮动", path, shareTime, window.getDecorView()), new ShareManager.ShareListener() {
                        @Override
                        public void onStart(int channel) {
                        }

                        @Override
                        public void onComplete(int channel) {
                            // The share callback can arrive after the screen is gone, so no toast
                            // is shown once it is destroyed.
                            if (destroyed)
                                return;
                            ToastUtil.makeText(MarketThemeWheelActivity.this, StringRes.share_success, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(int channel) {
                            if (destroyed)
                                return;
                            // On failure it first checks whether the sharing client is installed,
                            // and shows a different message when it is not.
                            if (!ShareManager.isClientInstalled(MarketThemeWheelActivity.this)) {
                                ToastUtil.makeText(MarketThemeWheelActivity.this, StringRes.share_app_not_installed, Toast.LENGTH_SHORT).show();
                            } else {
                                ToastUtil.makeText(MarketThemeWheelActivity.this, StringRes.share_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * The dialog is created once and reused; its capture action shares this screen. guideShown is
     * set only when showRankList reports true.
     */
    private void showGuide() {
        if (guideDialog == null) {
            guideDialog = new StockRankDialog(this);
            guideDialog.setOnRankClickListener(new StockRankDialog.RankClickListener() {
                @Override
                public void onCapture(View view) {
                    share();
                }
            });
        }
        if (guideDialog.showRankList(stockList)) {
            guideShown = true;
        }
    }

    /**
     * showContent, showEmpty, showNetworkError and showLoading each leave just one of content,
     * empty and loading visible.
     */
    private void showContent() {
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        contentView.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        contentView.setVisibility(View.GONE);
        // The retry action runs the same steps as a spinner change: show loading, cancel the quote
        // request, then reload the current window.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.app_market_common_network_error), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                cancelRequest();
                loadData();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Requests live quotes only for a section dated today's trade date, and only if it has
     * entries. highlightedDate is set before the request, so cells for that date wait for quoteMap
     * data.
     */
    private void loadQuotes(Section section) {
        if (section == null)
            return;
        if (section.index != TradeDateManager.getTradeDate(this))
            return;
        List<Comment2> list = section.comments;
        if (list == null || list.isEmpty())
            return;
        highlightedDate = section.index;
        QueryParams params = new QueryParams();
        for (Comment2 comment : section.comments) {
            params.addField(comment.market, comment.code);
        }
        // The field ids are passed to the quote request as they stand.
        params.setFieldIds(new int[]{7, 57, 58, 59, 56});
        // Uses request id 0, the same id that cancelRequest cancels, so scrolling or pausing stops
        // this request.
        dataClient.requestStockHq(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                // Responses after onPause are ignored. On success the grid is redrawn even when no
                // stocks come back.
                if (!resumed)
                    return;
                if (dataSet.isSuccessful()) {
                    List<StockData> dataList = dataSet.getStocks();
                    if (dataList != null && !dataList.isEmpty()) {
                        for (StockData data : dataList) {
                            if (data != null) {
                                quoteMap.put(UPMarketDataCache.quoteKey(data.market, data.code), data);
                            }
                        }
                    }
                    columnView.requestRefresh();
                }
            }
        });
    }

    private void cancelRequest() {
        // Clearing the highlight makes cells fall back to stored scores, since quotes for a
        // cancelled request may be missing.
        highlightedDate = 0;
        dataClient.cancel(0);
    }

    /**
     * The check AppPackages.isAllInstalled(this, 15) switches between two layouts. When true, the
     * grid scrolls and the land, bottom and anchor views are shown. When false, only the tips view
     * and share entry are shown, and scrolling is locked both ways. It runs on every resume, so a
     * change made elsewhere takes effect on return.
     */
    private void updatePermissionView() {
        if (AppPackages.isAllInstalled(this, 15)) {
            tipsView.setVisibility(View.GONE);
            landEntryView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            // The guide button also depends on SecretConfig.hideBestTheme, even in the full
            // layout.
            guideButtonView.setVisibility(SecretConfig.hideBestTheme ? View.GONE : View.VISIBLE);
            alveNiaAnchorView.setVisibility(View.VISIBLE);
            layoutManager.setScrollEnabled(true);
            columnView.setCanVerticalMove(true);
            shareEntryView.setVisibility(View.GONE);
            alveNiaContainerView.attachAnchor(alveNiaAnchorView);
        } else {
            tipsView.setVisibility(View.VISIBLE);
            landEntryView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            guideButtonView.setVisibility(View.GONE);
            alveNiaAnchorView.setVisibility(View.GONE);
            layoutManager.setScrollEnabled(false);
            columnView.setCanVerticalMove(false);
            shareEntryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The selection is cleared first, which pushes the current selectedDate to the bottom view.
     * startIndex and scrollPosition are kept, so the next load asks for the same window.
     */
    private void reset() {
        setSelectedCode(null);
        columnList.clear();
        stockList.clear();
        quoteMap.clear();
    }

    /**
     * Prefers the section at the given position. If that slot is a null placeholder or has no
     * first entry, it scans from the start for the first section that has one. For example, with
     * window 7..26 and position 3 (a null slot), it returns the first code of the section at 7. It
     * sets selectedDate to the section it picks; if none qualifies, it returns null and leaves
     * selectedDate unchanged.
     */
    private String findCodeAt(int position) {
        if (!columnList.isEmpty()) {
            if (position >= 0 && position < columnList.size()) {
                Section section = columnList.get(position);
                if (section != null) {
                    Comment2 comment2;
                    if (section.comments != null && !section.comments.isEmpty() && (comment2 = section.comments.get(0)) != null) {
                        selectedDate = columnList.get(position).index;
                        return comment2.code;
                    }
                }
            }
            for (int index = 0, size = columnList.size(); index < size; index++) {
                Section section = columnList.get(index);
                if (section != null) {
                    Comment2 comment2;
                    if (section.comments != null && !section.comments.isEmpty() && (comment2 = section.comments.get(0)) != null) {
                        selectedDate = columnList.get(index).index;
                        return comment2.code;
                    }
                }
            }
        }
        return null;
    }

    private void initAdapter() {
        adapter = new ThemeColumnAdapter();
        columnView.setAdapter(adapter);
        // Views are built once here; later loads only replace the data and request refreshes.
        columnView.rebuildViews(false);
    }

    private void loadData() {
        // The window start is captured so the callback can tell whether a newer window was asked
        // for meanwhile.
        final int start = startIndex;
        // The mode, single id, end and flags set below are passed to the request as they stand,
        // with metricType as the flags and pageSize through setRetry.
        QueryParams params = new QueryParams(1, indexCode); // 用户自选指数代码
        params.setFlags(metricType); // 用户选择指标类型
        params.setMode(2);
        params.setSingleId(1);
        params.setStart(start);
        params.setRetry(pageSize);
        params.setEnd(30);
        MarketApi.requestTsCycle(this, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (destroyed)
                    return;
                // Drops the response if a settled scroll has since moved startIndex, so an older
                // window cannot overwrite a newer one.
                if (start != startIndex)
                    return;
                if (dataSet.isSuccessful()) {
                    // Stops any quote request for the previous data and clears the highlight
                    // before the list is rebuilt.
                    cancelRequest();
                    List<Section> list = dataSet.getSections();
                    if (list != null && !list.isEmpty()) {
                        // The server order is reversed before the sections are placed into
                        // columnList.
                        Collections.reverse(list);
                    }
                    int totalCount = dataSet.getTotalCount();
                    // Keeps the window inside the total. With total 40, 20 sections and startIndex
                    // 25, it becomes min(25, 20) = 20, so the window ends at 40. A total smaller
                    // than the list size gives a negative value, which the next line lifts to 0.
                    startIndex = Math.min(startIndex, totalCount - (list == null ? 0 : list.size()));
                    startIndex = Math.max(startIndex, 0);
                    // Padding makes the list as long as the total. For example, startIndex 5, 20
                    // sections and total 40 give 5 leading nulls, 20 sections and 15 trailing
                    // nulls, 40 slots in all.
                    columnList.clear();
                    for (int i = 0; i < startIndex; i++) {
                        columnList.add(null);
                    }
                    if (list != null) {
                        columnList.addAll(list);
                    }
                    int left = totalCount - columnList.size();
                    if (left > 0) {
                        for (int i = 0; i < left; i++) {
                            columnList.add(null);
                        }
                    }
                    tipsView.setData(columnList);
                    bottomView.setData(columnList);
                    columnView.setData(columnList);
                    // Picks the selection from the column at the last settled scroll position,
                    // which also sets selectedDate for the stockList step below.
                    String code = findCodeAt(scrollPosition);
                    stockList.clear();
                    if (list != null) {
                        int index = 0;
                        // The loop does not break, so the last section matching selectedDate wins;
                        // with no match it starts at 0. With 20 sections and a match at 15,
                        // stockList gets sections 15 to 19.
                        for (int i = 0; i < list.size(); i++) {
                            if (selectedDate == list.get(i).index) {
                                index = i;
                            }
                        }
                        stockList.addAll(list.subList(index, Math.min(list.size(), index + 10)));
                    }
                    // The guide opens by itself only on a response for the first window, with the
                    // full layout available, and once per process.
                    if (start == 0 && AppPackages.isAllInstalled(MarketThemeWheelActivity.this, 15) && !guideShown) {
                        showGuide();
                    }
                    // The list can be empty only when no sections came back and the total is 0 or
                    // less, because padding otherwise fills it.
                    if (columnList.isEmpty()) {
                        showEmpty();
                    } else {
                        setSelectedCode(code);
                        // Only slot 0 is passed, so live quotes load only when the window starts
                        // at 0 and that section is dated today; a null placeholder makes
                        // loadQuotes return at once.
                        loadQuotes(columnList.get(0));
                        showContent();
                    }
                } else {
                    // A failed request keeps any data already shown; the error screen replaces it
                    // only when nothing has loaded.
                    if (columnList.isEmpty()) {
                        showNetworkError();
                    }
                }
            }
        });
    }

    /**
     * Formats one value for the tips view. The position argument is compared with highlightedDate,
     * so it is treated as a section date. Metric 4 shows the live change ratio, or score / 100 (a
     * score of 250 gives 2.5). Metric 42 shows the live limit-up count, or the score cut to an
     * int, always in the up color. Metric 79 shows the live share of rising stocks, or the score
     * as it is. Any other metric, a null entry or a missing quote gives "-" in the flat color.
     */
    @Override
    public void onValueChanged(final UPAutoSizeTextView view, final int position, Comment2 comment2) {
        int color = QuoteStyles.getFlatColor(this);
        String text = null;
        final boolean needHighlight = position == highlightedDate;
        if (metricType == 4) {
            if (comment2 != null) {
                if (needHighlight) {
                    StockData stockData = quoteMap.get(UPMarketDataCache.quoteKey(comment2.market, comment2.code));
                    if (stockData != null) {
                        text = NumberFormatter.formatPercent(stockData.changeRatio, true);
                        color = QuoteStyles.getColorByValue(this, stockData.changeRatio);
                    }
                } else {
                    text = NumberFormatter.formatPercent(comment2.score / 100.0, true);
                    color = QuoteStyles.getColorByValue(this, comment2.score / 100.0);
                }
            }
        } else if (metricType == 42) {
            if (comment2 != null) {
                if (needHighlight) {
                    StockData stockData = quoteMap.get(UPMarketDataCache.quoteKey(comment2.market, comment2.code));
                    if (stockData != null) {
                        text = String.valueOf(stockData.limitUpNum);
                        color = QuoteStyles.getUpColor(this);
                    }
                } else {
                    text = String.valueOf((int) comment2.score);
                    color = QuoteStyles.getUpColor(this);
                }
            }
        } else if (metricType == 79) {
            if (comment2 != null) {
                if (needHighlight) {
                    StockData stockData = quoteMap.get(UPMarketDataCache.quoteKey(comment2.market, comment2.code));
                    if (stockData != null) {
                        // The 1.0f factor forces a floating-point division. For example, upNum
                        // 3, downNum 1 and equalNum 1 give 3 / 5 = 0.6.
                        double d = stockData.upNum * 1.0f / (stockData.upNum + stockData.downNum + stockData.equalNum);
                        text = NumberFormatter.formatPercent(d, true);
                        color = QuoteStyles.getColorByValue(this, d);
                    }
                } else {
                    text = NumberFormatter.formatPercent(comment2.score, true);
                    color = QuoteStyles.getColorByValue(this, comment2.score);
                }
            }
        }
        view.setText(TextUtils.isEmpty(text) ? "-" : text);
        view.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches clicks by view id; ids not listed here are ignored.
        if (id == IdRes.base_testing_fragment_marketThemeWheel_finishButton_view) {
            finish();
        } else if (id == IdRes.base_testing_fragment_marketThemeWheel_createSchemeButton_view) {
            // Opens a fixed help article through the scheme handler.
            SchemeUrlHandler.openUrl(this, "https://cdn.example/front/2022/9/project-helpCenter/prod/index.html#/detail?articleId=14127");
        } else if (id == IdRes.base_testing_fragment_marketThemeWheel_searchButton_view) {
            AppRouter.openSearch(this);
        } else if (id == IdRes.base_testing_fragment_marketThemeWheel_landButton_view) {
            startActivity(new Intent(this, MarketThemeWheelLandActivity.class));
        } else if (id == IdRes.base_testing_fragment_marketThemeWheel_guide_view) {
            showGuide();
        } else if (id == IdRes.base_testing_fragment_marketThemeWheel_share_view) {
            share();
        } else if (id == IdRes.base_testing_fragment_marketThemeWheel_shareEntry_view) {
            // When the channel flag "shareLx" is off, the entry opens a custom page; when it is
            // on, it shows the unlock dialog.
            if (!ChannelHelper.isEnabled(this, "shareLx")) {
                AppRouter.openCustomPage(this, 15, AppRouter.buildSecondTqlqUrl("35"));
            } else {
                ThemeWheelDialog.showUnlockDialog(this, getSupportFragmentManager());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar color is set before the content view is inflated.
        setStatusBarColor(ResourceUtils.getColor(this, ResourceIds.app_common_color_title_brand));
        setContentView(LayoutRes.base_testing_activity_market_theme_wheel);

        dataClient = new MarketRequester(this, 5000);

        findViewById(IdRes.base_testing_fragment_marketThemeWheel_finishButton_view).setOnClickListener(this);
        findViewById(IdRes.base_testing_fragment_marketThemeWheel_createSchemeButton_view).setOnClickListener(this);
        findViewById(IdRes.base_testing_fragment_marketThemeWheel_searchButton_view).setOnClickListener(this);
        UPSpinnerView spinnerView = (UPSpinnerView) findViewById(IdRes.base_testing_fragment_marketThemeWheel_indexSpinnerView);
        // The category spinner starts at item 0; its choices reach setIndexCode.
        spinnerView.applySource(new SpinnerAdapters.CategorySpinnerAdapter(this, new SpinnerAdapters.CategorySelectListener() {
            @Override
            public void onCategorySelected(String value) {
                setIndexCode(value);
            }
        }), 0);
        UPSpinnerView periodSpinnerView = (UPSpinnerView) findViewById(IdRes.base_testing_fragment_marketThemeWheel_periodSpinnerView);
        periodSpinnerView.setAdapter(new SpinnerAdapters.PeriodSpinnerAdapter(this, new SpinnerAdapters.PeriodSelectListener() {
            @Override
            public void onPeriodSelected(int period) {
                setMetricType(period);
            }
        }));
        contentView = findViewById(IdRes.base_testing_fragment_marketThemeWheel_content_view);
        emptyView = (UPEmptyView) findViewById(IdRes.base_testing_fragment_marketThemeWheel_empty_view);
        loadingView = findViewById(IdRes.base_testing_fragment_marketThemeWheel_loading_view);
        landEntryView = findViewById(IdRes.base_testing_fragment_marketThemeWheel_landButton_view);
        landEntryView.setOnClickListener(this);
        tipsView = (MarketThemeWheelTipsView) contentView.findViewById(IdRes.base_testing_fragment_marketThemeWheel_tips_view);
        tipsView.bindFragmentManager(this);
        tipsView.setValueViewListener(this);
        bottomView = (MarketThemeWheelBottomView) contentView.findViewById(IdRes.base_testing_fragment_marketThemeWheel_bottom_view);
        bottomView.setFragmentManager(getSupportFragmentManager());
        // Gives the bottom view the starting metric; after this, setMetricType keeps it in step.
        bottomView.setColumn(metricType);
        guideButtonView = contentView.findViewById(IdRes.base_testing_fragment_marketThemeWheel_guide_view);
        guideButtonView.setOnClickListener(this);
        shareButtonView = contentView.findViewById(IdRes.base_testing_fragment_marketThemeWheel_share_view);
        shareButtonView.setOnClickListener(this);
        // The share button is hidden in live mode, whatever the install check in
        // updatePermissionView decides.
        shareButtonView.setVisibility(SecretConfig.liveMode ? View.GONE : View.VISIBLE);
        shareEntryView = contentView.findViewById(IdRes.base_testing_fragment_marketThemeWheel_shareEntry_view);
        shareEntryView.setOnClickListener(this);
        alveNiaContainerView = (UPAlveNiaContainerView) findViewById(IdRes.base_testing_fragment_marketThemeWheel_alveNiaContainer_view);
        alveNiaAnchorView = (UPAlveNiaAnchorView) findViewById(IdRes.base_testing_fragment_marketThemeWheel_alveNia_view);
        // List
        columnView = (UPFixedHColumnView<Section>) contentView.findViewById(IdRes.base_testing_fragment_marketThemeWheel_listView);
        listView = columnView.getListView();
        // The cast requires the column view's list to use UPLinearLayoutManager; the scroll
        // listener and updatePermissionView both rely on it.
        layoutManager = (UPLinearLayoutManager) listView.getLayoutManager();
        listView.addOnScrollListener(scrollListener);
        initAdapter();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Skips restoring view state.
    }

    @Override
    protected void onResume() {
        // The layout is set for the install state before loading, and each resume reloads the
        // current window.
        super.onResume();
        updatePermissionView();
        loadData();
        tipsView.setActive(true);
        bottomView.setActive(true);
    }

    @Override
    protected void onPause() {
        // The quote request is cancelled before the child views are made inactive, so no late
        // quote redraws a paused screen.
        cancelRequest();
        tipsView.setActive(false);
        bottomView.setActive(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guide dialog exists only if showGuide ran; dismissing it here stops it from
        // outliving the screen.
        if (guideDialog != null) {
            guideDialog.dismissDialog();
        }
    }

    /**
     * Each column has a fixed part holding the date and a scrolling part holding 30 cells. The
     * header lists ranks 1 to 30, and the first three ranks have their own tag colors. Cells read
     * the activity's selection, highlight and quote state directly.
     */
    public class ThemeColumnAdapter extends UPFixedHColumnView.HColumnAdapter<Section> implements View.OnClickListener {

        @Override
        public View createFixedView(Context context, ViewGroup parent) {
            View view = new View(context);
            // The -2 passed here is a code for createLayoutParams: a quarter of the screen width
            // by 25dp.
            view.setLayoutParams(createLayoutParams(-2));
            return view;
        }

        @Override
        public View createScrollView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.base_testing_item_market_theme_wheel, parent, false);
            view.setLayoutParams(createLayoutParams(-2));
            return view;
        }

        @Override
        public View createHeaderView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            // Runs i from 1 to 30, giving one header tag per cell in the row footer.
            for (int i = 1; i < 31; i++) {
                View view = LayoutInflater.from(context).inflate(LayoutRes.base_testing_item_market_theme_wheel_header, null);
                TextView textView = (TextView) view.findViewById(IdRes.base_testing_item_market_theme_wheel_tagView);
                if (i == 1) {
                    textView.setBackgroundResource(DrawableIds.base_testing_ic_market_theme_wheel_brand_tag);
                } else if (i == 2) {
                    textView.setBackgroundResource(DrawableIds.base_testing_ic_market_theme_wheel_red_tag);
                } else if (i == 3) {
                    textView.setBackgroundResource(DrawableIds.base_testing_ic_market_theme_wheel_orange_tag);
                } else {
                    textView.setBackgroundResource(DrawableIds.base_testing_ic_market_theme_wheel_blue_tag);
                }
                textView.setText(String.valueOf(i));
                layout.addView(view, createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT));
            }
            return layout;
        }

        @Override
        public View createRowFooter(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 0; i < 30; i++) {
                View view = inflater.inflate(LayoutRes.base_testing_item_market_theme_wheel_full, layout, false);
                // The integer tag i is how bindScrollRow finds each cell with findViewWithTag.
                view.setTag(i);
                view.setOnClickListener(this);
                layout.addView(view, createLayoutParams(i));
            }
            return layout;
        }

        public float getColumnWidthRatio() {
            // On a 1080px-wide screen each column is 270px wide.
            return 0.25f;
        }

        /**
         * The argument is a code, not a position: MATCH_PARENT (-1) gives a 35dp by 65dp header
         * cell, -2 gives a quarter-width by 25dp cell, and any other value, such as a row index 0
         * to 29, gives a quarter-width by 65dp cell.
         */
        protected ViewGroup.LayoutParams createLayoutParams(int position) {
            if (position == LinearLayout.LayoutParams.MATCH_PARENT) {
                return new ViewGroup.LayoutParams(ScreenUtils.dpToPx(35), ScreenUtils.dpToPx(65));
            } else if (position == -2) {
                return new ViewGroup.LayoutParams((int) (ScreenUtils.getScreenWidth(MarketThemeWheelActivity.this) * getColumnWidthRatio()), ScreenUtils.dpToPx(25));
            }
            return new ViewGroup.LayoutParams((int) (ScreenUtils.getScreenWidth(MarketThemeWheelActivity.this) * getColumnWidthRatio()), ScreenUtils.dpToPx(65));
        }

        @Override
        public void bindFixedRow(View fixedRowView, Section item, int position) {
            if (fixedRowView != null) {
                TextView textView = (TextView) fixedRowView;
                // A null placeholder formats date 0; if that yields an empty string, "-" is shown.
                int tradeDate = item == null ? 0 : item.index;
                String date = AppUtils.formatDateFull(tradeDate);
                textView.setText(TextUtils.isEmpty(date) ? "-" : date);
            }
        }

        @Override
        public void bindScrollRow(View scrollRowView, Section item, int position) {
            if (scrollRowView == null)
                return;
            Context context = scrollRowView.getContext();
            int defaultColor = ResourceUtils.getColor(context, ResourceIds.app_common_color_brand);
            int defaultTextColor = ResourceUtils.getColor(context, ResourceIds.app_market_common_plate_item_text_color);
            for (int i = 0; i < 30; i++) {
                Comment2 comment2 = null;
                String text = null;
                int backgroundColor = defaultColor;
                int textColor = defaultTextColor;
                View view = scrollRowView.findViewWithTag(i);
                TextView nameView = (TextView) view.findViewById(IdRes.base_testing_item_market_theme_wheel_name_view);
                TextView valueView = (TextView) view.findViewById(IdRes.base_testing_item_market_theme_wheel_value_view);
                if (item != null && item.comments != null && item.comments.size() > i) {
                    comment2 = item.comments.get(i);
                }
                // the selected stock is drawn on a colored background with white text
                boolean selected = false;
                // The match is by code alone, so the selected stock is marked in every column
                // where it appears. Within the palette, slot i takes colors[i] and white text;
                // from the last palette index on, it takes the last color but keeps the default
                // text color.
                if (comment2 != null && TextUtils.equals(selectedCode, comment2.code)) {
                    if (i < SpinnerAdapters.colors.length - 1) {
                        backgroundColor = SpinnerAdapters.colors[i];
                        selected = true;
                    } else {
                        backgroundColor = SpinnerAdapters.colors[SpinnerAdapters.colors.length - 1];
                    }
                }
                String name = comment2 == null ? null : comment2.text;
                if (selected) {
                    textColor = Color.WHITE;
                }
                int color = QuoteStyles.getFlatColor(context);
                // Only cells of the section dated highlightedDate use quoteMap. The value rules
                // follow onValueChanged, except that a selected cell's value is drawn in white.
                boolean needHighlight = item != null && item.index == highlightedDate;
                if (metricType == 4) {
                    if (comment2 != null) {
                        if (needHighlight) {
                            StockData stockData = quoteMap.get(UPMarketDataCache.quoteKey(comment2.market, comment2.code));
                            if (stockData != null) {
                                text = NumberFormatter.formatPercent(stockData.changeRatio, true);
                                color = QuoteStyles.getColorByValue(context, stockData.changeRatio);
                            }
                        } else {
                            text = NumberFormatter.formatPercent(comment2.score / 100.0, true);
                            color = QuoteStyles.getColorByValue(context, comment2.score / 100.0);
                        }
                    }
                    if (selected) {
                        color = Color.WHITE;
                    }
                } else if (metricType == 42) {
                    if (comment2 != null) {
                        if (needHighlight) {
                            StockData stockData = quoteMap.get(UPMarketDataCache.quoteKey(comment2.market, comment2.code));
                            if (stockData != null) {
                                text = String.valueOf(stockData.limitUpNum);
                            }
                        } else {
                            text = String.valueOf((int) comment2.score);
                        }
                    }
                    color = selected ? Color.WHITE : QuoteStyles.getUpColor(context);
                } else if (metricType == 79) {
                    if (comment2 != null) {
                        if (needHighlight) {
                            StockData stockData = quoteMap.get(UPMarketDataCache.quoteKey(comment2.market, comment2.code));
                            if (stockData != null) {
                                double d = stockData.upNum * 1.0f / (stockData.upNum + stockData.downNum + stockData.equalNum);
                                text = NumberFormatter.formatPercent(d, true);
                                color = QuoteStyles.getColorByValue(context, d);
                            }
                        } else {
                            text = NumberFormatter.formatPercent(comment2.score, true);
                            color = QuoteStyles.getColorByValue(context, comment2.score);
                        }
                    }
                    if (selected) {
                        color = Color.WHITE;
                    }
                }
                if (valueView != null) {
                    valueView.setText(TextUtils.isEmpty(text) ? "-" : text);
                    valueView.setTextColor(color);
                    valueView.setVisibility(View.VISIBLE);
                }
                if (nameView != null) {
                    // Names are passed through replaceSensitiveWords before they are shown.
                    name = AppUtils.replaceSensitiveWords(context, name);
                    nameView.setText(TextUtils.isEmpty(name) ? "-" : name);
                    nameView.setTextColor(textColor);
                }
                view.setBackgroundColor(backgroundColor);
                // The CellTag is stored under the view's id as key, so the plain integer tag used
                // by findViewWithTag is kept.
                view.setTag(view.getId(), new CellTag(comment2, item == null ? 0 : item.index));
            }
        }

        @Override
        public void onClick(View v) {
            // Only cells that hold an entry change the selection; clicks on empty slots are
            // ignored.
            if (v.getId() == IdRes.base_testing_item_market_theme_wheel_full_root_view) {
                CellTag tag = (CellTag) v.getTag(v.getId());
                if (tag != null && tag.stock != null) {
                    setSelectedCode(tag.stock.code);
                }
            }
        }
    }

    /**
     * Pairs a cell's entry with its section date; placeholder sections give date 0, and empty
     * slots give a null stock.
     */
    public class CellTag {
        public Comment2 stock;
        public int date;

        public CellTag(Comment2 stock, int date) {
            this.stock = stock;
            this.date = date;
        }
    }
}
