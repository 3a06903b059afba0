/*
 * Drives a candlestick chart page for one stock. It builds the main and sub-indicator renderers,
 * fetches bars and each indicator's series, and pushes the results into the trend view. Loading
 * starts in loadData(1) or when the first stock is set: loadKLineData fetches bars on slot 0, and
 * a successful reply that changes the bar count, or follows a new request, runs
 * refreshAllIndicators, which restarts the DDE, index, main-indicator and sub-indicator requests
 * over the rank span of the loaded bars. A second stock, currentStock, loads its bars on slot 8 as
 * the mask series. Changes made while not resumed only set pendingReload or pendingRefresh for
 * loadData to replay, and every data reply drops its result once the page is no longer resumed.
 */
package market.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.callback.ResultCallback;
import app.chart.ChartCursor;
import app.chart.ScrollWindow;
import app.chart4.ChartRenderer2;
import app.chart4.ResourceCache;
import chart6.KlineMainRender;
import chart6.KlineTcqdView;
import chart6.LtgzIndicatorView;
import chart.indicator.KlineMarkerOverlay;
import chart.indicator.SignalOverlay;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.QuoteStyles;
import app.fields.IndicatorFactory;
import app.fields.QuoteFormatter;
import app.fields.QuoteListUtils;
import app.index.IndexManager;
import app.index.IndexPrefs;
import app.index.StockInfoCache;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.detail.StockTrendTabs;
import app.market.detail.TrendViewBinder;
import app.treemap.StockDetailCallback;
import app.treemap.StockDetailFragment;
import indicator.Capability;
import app.market.index.IndexItem;
import app.market.theme.MaskChooseFragment;
import app.market.theme.ThemeRankDialog2;
import app.quote.QuoteInfo;
import app.quote.QuoteRequests;
import app.res.ConfigCache;
import app.res.DimenRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.stock.picker.StockPickerDialog;
import app.stock.picker.StockSearchFragment;
import app.ui3.CallbackBaseActivity;
import app.ui3.SchemeUrlHandler;
import app.ui3.SecretConfig;
import app.ui3.ThrottleRunner;
import app.toast.ToastUtil;
import indicator.IndicatorConfig;
import model2.Counter;
import model2.GameState;
import model2.Group2;
import model2.Metrics;
import model2.Plate;
import model2.RawBlob;
import model2.TradeItem;
import market.concept.cache.ConceptCache;
import ixtanex.MarketDatabase;

import com.velrodor.market.setting.MarketIndexSettingActivity;
import com.velrodor.market.stock.MarketStockActivity;
import com.velrodor.market.view.MarketKLineExpandView;
import com.velrodor.market.view.MarketStockGuideView;
import com.velrodor.market.view.MarketStockHisMinuteView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;
import com.velrodor.sdk.marketui.view.UPMarketUIConceptView;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs inside CallbackBaseActivity's hooks (initView, loadData, onPauseHook, onUserVisible) and
 * listens to the trend view for size, pull, scale and range events and to the expand bar's zoom
 * and move buttons. pageStock, the stock of the page, is inherited from the base class;
 * currentStock is a separate stock drawn as the mask series.
 */
public class MarketTrendFragment extends CallbackBaseActivity implements View.OnClickListener, UPMarketUIStockTrendView.SizeChangeListener, UPMarketUIStockTrendView.RefreshListener, MarketKLineExpandView.OnItemClickListener, UPMarketUIStockTrendView.ScaleListener {
    /**
     * Request slots for the sub charts: sub chart i loads on slot subIndicatorTypes[i]. With four
     * entries, every loop over indicatorCount that indexes this array needs indicatorCount at or
     * below 4. The other slots in use are 0 (main bars), 1 (market-4 index series), 2 (DDE), 3
     * (main indicator) and 8 (mask bars).
     */
    private static final int[] subIndicatorTypes = new int[]{4, 5, 6, 7};
    /**
     * elapsedRealtime stamp of the last successful main-bar reply; calcRequestCount turns the time
     * since then into a bar count.
     */
    private long kLineLoadTime;
    /**
     * Same stamp for the mask bars on slot 8.
     */
    private long maskLoadTime;
    /**
     * Stock whose bars are drawn as the mask series over pageStock's chart; null means no mask.
     * Only changeStock replaces it, so the slot-8 request and the name label stay in step with it.
     */
    private StockData currentStock;
    private int marketType;
    /**
     * Indicator id of the main chart; loaded on slot 3 and compared with 3002 and 3004 to decide
     * which marker overlays refreshRenderers attaches.
     */
    private int trendType = 3001;
    /**
     * Indicator id per sub chart. Only the first indicatorCount entries are drawn, and
     * setIndicatorType overwrites entries in place.
     */
    private final int[] indicatorTypes = new int[]{4001, 4002, 4003, 4004, 4007, 4008, 4024, 4025, 4026};
    /**
     * Number of sub charts shown; reread from IndexPrefs for the market type in initView and
     * reloadConfig.
     */
    private int indicatorCount = 2;
    /**
     * Bar period id. calcRequestCount gives 1 a one-day unit and 4 to 8 minute units; period 1
     * also enables the concept helper and the indicator setting button. setMarketType resets it
     * from Capability.forPeriod.
     */
    public int periodType = 1;
    /**
     * Price-adjustment mode from ConfigCache.getFqMode, sent as the request depth. reloadConfig
     * drops both bar series when it changes, because bars fetched under another mode no longer
     * match.
     */
    private int priceMode = 1;
    /**
     * Fund-flow groups from slot 2, kept so refreshRenderers can refill a rebuilt renderer at
     * once.
     */
    private List<Group2> ddeData;
    /**
     * Main bars. Older pages are prepended at index 0, so get(0).rank and the last bar's rank
     * bound every range request. null before the first reply and after any reset, and each loader
     * checks for null or empty before reading ranks.
     */
    private List<Metrics> kLineData;
    /**
     * Bars of currentStock, merged and extended the same way as kLineData.
     */
    private List<Metrics> maskKLineData;
    /**
     * Latest series per indicator id, kept so refreshRenderers can refill the renderers it has
     * just rebuilt without waiting for new replies.
     */
    private SparseArray<List<GameState>> indicatorData = new SparseArray<>();
    /**
     * Trade markers for the 3004 chart. The list is cleared and refilled in place, so the view
     * keeps receiving the same instance under id 3002.
     */
    private List<TradeItem> tradeData = new ArrayList<>();
    /**
     * Concept items keyed by bar rank, replaced by each successful loadPriceDistribution reply;
     * null until the first one.
     */
    private SparseArray<List<UPMarketUIConceptView.ConceptItem>> conceptData = null;
    /**
     * Shared state of the 4031 renderer: the theme list, the picked stock and its display items
     * are filled by separate requests, and the whole object is pushed to the view after each one.
     */
    private KlineTcqdView.RenderData overlayData = new KlineTcqdView.RenderData();
    /**
     * Shared state of the 4032 renderer: stock options, picked stock, theme options, active theme
     * and render items, each filled by its own request chain and pushed whole after each reply.
     */
    private LtgzIndicatorView.LtgzData auxData = new LtgzIndicatorView.LtgzData();
    private UPMarketUIStockTrendView trendView;
    private StockTrendTabs.StockTrendListener stockPanel;
    private ConceptCache chipStore = new ConceptCache();
    /**
     * Built with 1000 ms; onRangeChanged passes its concept reload through it instead of loading
     * on every range event.
     */
    private ThrottleRunner throttler = new ThrottleRunner(1000L);
    /**
     * Set when a change that needs a config reload arrives while not resumed; loadData(1) then
     * runs reloadConfig and clears it.
     */
    private boolean pendingReload = false;
    /**
     * Set by onUserVisible while not resumed; loadData(1) only rebuilds the renderers for it when
     * no reload is pending.
     */
    private boolean pendingRefresh = false;
    /**
     * Cleared when a page of older bars comes back with fewer than 100, after which onPullRight
     * only shows the no-more-data toast. Set again whenever the bars are thrown away.
     */
    private boolean needLoadMask = true;
    /**
     * Cleared when a mask extension comes back shorter than requested, which stops loadMaskKLines;
     * set again when currentStock changes or the bars are thrown away.
     */
    private boolean needLoadMaskMore = true;
    /**
     * Host links set in onAttach and dropped in onDetach; each stays null when the host or parent
     * has another type.
     */
    private MarketStockHisMinuteView hisMinuteView;
    private StockDetailFragment parentCallback;
    private StockDetailCallback hostCallback;
    private MarketKLineExpandView klineExpandView;
    /**
     * Created in initView only in portrait with period 1, so it is null otherwise and every use
     * checks it.
     */
    private TrendViewBinder conceptHelper;
    private View expandButton;
    private TextView nameView;
    private TextView titleView;
    private MarketStockGuideView guideView;
    /**
     * Chooser for the mask stock; its listener in initView saves the pick and calls changeStock.
     */
    private MaskChooseFragment stockActionHelper;
    /**
     * Created in initView; every slotted load and cancel goes through it, so none of them may run
     * before initView.
     */
    private MarketRequester dataRequester;
    /**
     * True until the first period-1 bar reply after loadData(1); that reply tells conceptHelper to
     * update its touch state once.
     */
    private boolean firstLoad = true;
    /**
     * Forces refreshAllIndicators after the next successful bar reply even when merging leaves the
     * count unchanged. Set on each loadKLineData call and cleared after that reply.
     */
    private boolean kLineReloadFlag = false;
    private View conceptButtonRow;
    private View conceptButton;
    private UPMarketUIConceptView conceptView;
    /**
     * Loading view shown while older bars load; onPullRight ignores pulls while it is visible.
     */
    private View expandPanel;
    /**
     * Display arguments received before the trend view exists; initView hands them to the view
     * once it is bound.
     */
    private Bundle displayArgs;

    /**
     * Rereads the sub chart count and the adjustment mode. The renderers are rebuilt before the
     * mode check, so they still receive the old bars; a changed mode then drops both bar series
     * and re-arms both pull flags. Callers must reload the bars afterwards, as reloadAll and
     * loadData do.
     */
    private void reloadConfig() {
        Context context = getContext();
        this.indicatorCount = IndexPrefs.getViceIndexNumber(context, this.marketType);
        refreshRenderers();
        int i = ConfigCache.getFqMode(context);
        if (this.priceMode != i) {
            this.priceMode = i;
            this.kLineData = null;
            this.needLoadMask = true;
            this.maskKLineData = null;
            this.needLoadMaskMore = true;
        }
    }

    // Number of bars to fetch since the last load, capped at 500.
    private int calcRequestCount(List list, long lastLoadTime, int defaultCount) {
        // No bars yet: the caller's full first-page count is used.
        if (list == null || list.isEmpty()) {
            return defaultCount;
        }
        // Under a minute since the last reply only one bar is asked for, whatever the period.
        long interval = SystemClock.elapsedRealtime() - lastLoadTime;
        if (interval < 60000L) {
            return 1;
        }
        long unit = 0;
        if (this.periodType == 1) {
            unit = 86400000L;
        } else if (this.periodType == 4) {
            unit = 60000L;
        } else if (this.periodType == 5) {
            unit = 300000L;
        } else if (this.periodType == 6) {
            unit = 900000L;
        } else if (this.periodType == 7) {
            unit = 1800000L;
        } else if (this.periodType == 8) {
            unit = 3600000L;
        }
        // A period not listed above leaves unit at 0; one bar is requested, which also keeps the
        // division below from dividing by zero.
        if (unit == 0) {
            return 1;
        }
        // Rounds up. Daily period, 2.5 days since the last load (216,000,000 ms): (216,000,000 +
        // 86,399,999) / 86,400,000 = 3 bars. 15-minute period, 2 hours: (7,200,000 + 899,999) /
        // 900,000 = 8 bars. Long gaps stop at 500.
        int n = (int) ((interval + unit - 1L) / unit);
        return Math.min(n, 500);
    }

    /**
     * Opens the setting screen for one indicator id under request code 1, which onActivityResult
     * checks before reloading.
     */
    private void openIndexSettings(Context context, int kind) {
        IndexItem item = IndicatorFactory.createIndicatorState(context, true, 0, kind);
        Intent intent = new Intent(context, MarketIndexSettingActivity.class);
        intent.putExtra("index", item);
        intent.putExtra("landscape", this.trendView.isLandscape());
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The setting screen reports whether any value changed; the renderers then rebuild with them.
        if (requestCode == 1 && data != null && data.getBooleanExtra("index_changed", false)) {
            reloadAll();
        }
    }

    /**
     * Rebuilds the main renderer and one renderer per sub chart, installs them, then refills them
     * from the cached fields (bars, DDE, indicator series, trade markers, mask bars) so the chart
     * does not go blank until new replies come. It reads conceptButtonRow, conceptView, titleView,
     * guideView and conceptButton, so it can only run once initView has bound them, which is why
     * initView calls it last.
     */
    private void refreshRenderers() {
        ChartRenderer2 render;
        Context context = getContext();
        render = IndicatorFactory.createChartRenderer(context, this.trendView, 0, this.trendType, this.marketType);
        // Each check adds one feature value to the main renderer, passed as given; the lock, risk
        // and base checks run again for every sub renderer below.
        if (this.marketType == 4) {
            render.addFeature(65536L);
        }
        if (IndicatorFactory.isLocked(context, this.trendType)) {
            render.addFeature(128L);
        }
        if (IndicatorFactory.canCheckRisk(context, this.trendType)) {
            render.addFeature(549755813888L);
        }
        if (IndicatorFactory.isKlineBaseIndicator(this.trendType)) {
            render.addFeature(67108864L);
        }
        if (ConfigCache.getQuekouStatus(context).equals("1")) {
            render.addFeature(134217728L);
        }
        if (render instanceof KlineMainRender) {
            ((KlineMainRender) render).bindViewListeners(this.conceptView);
        }
        // One renderer per shown sub chart, each built from indicatorTypes[i] at position i, so
        // indicatorCount must stay within indicatorTypes' nine entries.
        ChartRenderer2 renderers[] = new ChartRenderer2[this.indicatorCount];
        for (int i = 0; i < this.indicatorCount; i++) {
            renderers[i] = IndicatorFactory.createChartRenderer(context, this.trendView, i, this.indicatorTypes[i], this.marketType);
            if (IndicatorFactory.isLocked(context, this.indicatorTypes[i])) {
                renderers[i].addFeature(128L);
            }
            if (IndicatorFactory.canCheckRisk(context, this.indicatorTypes[i])) {
                renderers[i].addFeature(549755813888L);
            }
            if (IndicatorFactory.isKlineBaseIndicator(this.indicatorTypes[i])) {
                renderers[i].addFeature(67108864L);
            }
            // Ids 4031 and 4032 are cast to their concrete renderer classes, so the factory must
            // return those classes for them. A pick is written into overlayData or auxData before
            // loading, and the reply handlers read it back from there.
            if (this.indicatorTypes[i] == 4031) {
                ((KlineTcqdView) renderers[i]).setThemeDialog(getChildFragmentManager(), new StockPickerDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(model2.StockData selected) {
                        if (selected != null) {
                            MarketTrendFragment.this.overlayData.selected = selected;
                            MarketTrendFragment.this.loadOverlayData(selected);
                        }
                    }
                });
            } else if (this.indicatorTypes[i] == 4032) {
                ((LtgzIndicatorView) renderers[i]).setDialogDeps(getChildFragmentManager(), new StockPickerDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(model2.StockData selected) {
                        if (selected != null) {
                            MarketTrendFragment.this.auxData.selectedStock = selected;
                            MarketTrendFragment.this.loadIndicatorSet(selected, true);
                        }
                    }
                }, new StockSearchFragment.OnStockSelectListener() {
                    @Override
                    public void onStockSelected(model2.StockData theme) {
                        if (theme != null) {
                            MarketTrendFragment.this.auxData.activeTheme = theme;
                            MarketTrendFragment.this.loadAuxData(theme);
                        }
                    }
                });
            }
        }
        // The overlays below come from the main renderer that is installed here, so they always
        // belong to the current renderer.
        this.trendView.setRenders(render, renderers);
        // Id 3002 attaches only the volume marker overlay; id 3004 attaches it plus the candle
        // signal overlay.
        if (this.trendType == 3002) {
            if (render instanceof KlineMainRender) {
                KlineMarkerOverlay volume = ((KlineMainRender) render).getVolumeIndicator();
                if (volume != null) {
                    this.trendView.addOverlay(volume);
                    volume.setListener(new KlineMarkerOverlay.SelectListener() {
                        @Override
                        public void onSelect(TradeItem.TsLevelHit record, int actionId) {
                            Context activity = MarketTrendFragment.this.getContext();
                            // A tapped marker opens the theme ranking, as a page when
                            // isStockLandPage is true and as a dialog otherwise, then passes the
                            // tapped stock to the mask chooser. When AppPackages.isAllInstalled(…,
                            // 30) is false, a custom page opens instead.
                            if (AppPackages.isAllInstalled(activity, 30)) {
                                if (QuoteFormatter.isStockLandPage(activity)) {
                                    AppRouter.openThemeRank(activity, record.code, record.name, actionId);
                                } else {
                                    ThemeRankDialog2.show(MarketTrendFragment.this.getChildFragmentManager(), new StockData(record.market, record.code), actionId);
                                }
                                StockData stockData = new StockData(record.market, record.code);
                                stockData.name = record.name;
                                MarketTrendFragment.this.stockActionHelper.applyMask(stockData);
                            } else {
                                AppRouter.openCustomPage(activity, 30, AppRouter.buildSecondTqlqUrl("43"));
                            }
                        }
                    });
                }
            }
        } else if (this.trendType == 3004 && (render instanceof KlineMainRender)) {
            KlineMainRender kLineRender = (KlineMainRender) render;
            KlineMarkerOverlay volume = kLineRender.getVolumeIndicator();
            if (volume != null) {
                this.trendView.addOverlay(volume);
                volume.setListener(new KlineMarkerOverlay.SelectListener() {
                    @Override
                    public void onSelect(TradeItem.TsLevelHit record, int actionId) {
                        Context activity = MarketTrendFragment.this.getContext();
                        if (AppPackages.isAllInstalled(activity, 30)) {
                            if (QuoteFormatter.isStockLandPage(activity)) {
                                AppRouter.openThemeRank(activity, record.code, record.name, actionId);
                            } else {
                                ThemeRankDialog2.show(MarketTrendFragment.this.getChildFragmentManager(), new StockData(record.market, record.code), actionId);
                            }
                            StockData stockData = new StockData(record.market, record.code);
                            stockData.name = record.name;
                            MarketTrendFragment.this.stockActionHelper.applyMask(stockData);
                        } else {
                            AppRouter.openCustomPage(activity, 30, AppRouter.buildSecondTqlqUrl("43"));
                        }
                    }
                });
            }
            SignalOverlay marker = kLineRender.getCandleIndicator();
            if (marker != null) {
                this.trendView.addOverlay(marker);
                marker.setListener(new SignalOverlay.SettingsListener() {
                    @Override
                    public void onSettingChanged() {
                        // A settings change rebuilds everything, which also re-attaches the
                        // overlays and refills cached data.
                        refreshRenderers();
                    }
                });
            }
        }
        // Leaves room on the right of the main chart for the mask button while that row is
        // visible; updateExpandButton pads an existing renderer the same way.
        if (this.conceptButtonRow.getVisibility() == View.VISIBLE) {
            render.setRightPadding(getResources().getDimensionPixelSize(DimenRes.maskButtonWidth));
        }
        // Refill from cache. Series are looked up only for ids now shown, so a series kept for an
        // indicator no longer on screen is not pushed.
        this.trendView.setData(pageStock);
        this.trendView.setKLineData(kLineData);
        // DDE data goes in only when a shown sub chart uses a fund-flow indicator.
        if (IndicatorFactory.containsFundFlowIndicator(indicatorTypes, indicatorCount)) {
            this.trendView.setDDEData(ddeData);
        }
        if (IndicatorFactory.hasActionId(trendType)) {
            trendView.setValueAt(trendType, indicatorData.get(trendType));
        }
        // The 3004 chart draws its trade markers under id 3002.
        if (this.trendType == 3004) {
            trendView.setDataAt(3002, tradeData);
        }
        for (int i = 0; i < indicatorCount; i++) {
            if (IndicatorFactory.hasActionId(indicatorTypes[i])) {
                trendView.setValueAt(indicatorTypes[i], indicatorData.get(indicatorTypes[i]));
            }
        }
        this.trendView.setMaskKLineData(maskKLineData);
        // Title and guide follow the main indicator's definition. The title keeps poolUrl as its
        // tag for onClick, and the guide shows until IndexPrefs records it as shown for that id.
        IndicatorConfig.Indicator index = IndexManager.getDefineItem(context, trendType);
        if (index != null && !TextUtils.isEmpty(index.poolName)) {
            titleView.setText(index.poolName);
            titleView.setTag(index.poolUrl);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (index != null && !TextUtils.isEmpty(index.guideText) && !IndexPrefs.isIndexGuideShown(context, index.id)) {
            guideView.setData(index);
            guideView.setVisibility(View.VISIBLE);
        } else {
            guideView.setVisibility(View.GONE);
        }
        // The indicator setting button shows only on period 1, and then only for indicators that
        // take parameters.
        if (periodType == 1) {
            conceptButton.setVisibility(!IndicatorFactory.isParamConfigurable(trendType) ? View.GONE : View.VISIBLE);
        } else {
            conceptButton.setVisibility(View.GONE);
        }
        // Hidden on every rebuild; only updateConceptView shows it again.
        conceptView.setVisibility(View.GONE);
    }

    /**
     * Fetches the 100 bars before the loaded ones (start offset = current count) and prepends
     * them.
     */
    private void loadEarlierKLines(final Context context) {
        if (pageStock == null) {
            return;
        }
        if (kLineData == null || kLineData.isEmpty()) {
            return;
        }
        // Stays visible until the reply, so onPullRight blocks a second pull meanwhile.
        expandPanel.setVisibility(View.VISIBLE);
        QueryParams params = new QueryParams(pageStock.market, pageStock.code);
        params.setSingleId(periodType);
        params.setStart(kLineData.size());
        params.setEnd(100);
        params.setDepth(priceMode);
        // Rank of the oldest bar when sent. If the first bar differs at reply time, the bars were
        // replaced or extended in between and the page would no longer join them, so it is
        // dropped.
        final int firstRank = kLineData.get(0).rank;
        MarketApi.requestKLineData(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                expandPanel.setVisibility(View.GONE);
                if (!isResumedState()) {
                    return;
                }
                if (kLineData == null || kLineData.isEmpty()) {
                    return;
                }
                if (kLineData.get(0).rank != firstRank) {
                    return;
                }
                if (data.isSuccess()) {
                    List<Metrics> list = data.getMetrics();
                    // A missing or short page means history has run out: with 100 asked, a page of
                    // 37 bars clears needLoadMask and later pulls only show the toast.
                    if (list == null || list.size() < 100) {
                        needLoadMask = false;
                    }
                    if (list != null && !list.isEmpty()) {
                        // Prepending shifts every index and widens the rank span, so all indicator
                        // requests restart over the new span.
                        kLineData.addAll(0, list);
                        trendView.setKLineData(kLineData);
                        refreshAllIndicators();
                    }
                } else {
                    // A failure leaves needLoadMask set, so the next pull tries again.
                    ToastUtil.makeText(context, StringRes.loadFailed, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Extends the mask series to 100 bars beyond the current main series, in step with the page
     * loadEarlierKLines asks for in the same pull.
     */
    private void loadMaskKLines(final Context context) {
        if (!needLoadMaskMore) {
            return;
        }
        if (kLineData == null || kLineData.isEmpty()) {
            return;
        }
        if (currentStock == null) {
            return;
        }
        if (maskKLineData == null || maskKLineData.isEmpty()) {
            return;
        }
        // Example: 500 main bars and 450 mask bars give count 600, so 150 bars are asked for from
        // offset 450; a reply of 120 clears needLoadMaskMore.
        int count = kLineData.size() + 100;
        if (maskKLineData.size() >= count) {
            return;
        }
        QueryParams params = new QueryParams(currentStock.market, currentStock.code);
        params.setSingleId(periodType);
        params.setStart(maskKLineData.size());
        final int requested = count - maskKLineData.size();
        params.setEnd(requested);
        params.setDepth(priceMode);
        // Same staleness check as the main series: a changed first bar means the mask series was
        // replaced meanwhile.
        final int firstRank = maskKLineData.get(0).rank;
        MarketApi.requestKLineData(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (maskKLineData == null || maskKLineData.isEmpty()) {
                    return;
                }
                if (maskKLineData.get(0).rank != firstRank) {
                    return;
                }
                if (data.isSuccess()) {
                    List<Metrics> list = data.getMetrics();
                    if (list == null || list.size() < requested) {
                        needLoadMaskMore = false;
                    }
                    if (list != null && !list.isEmpty()) {
                        maskKLineData.addAll(0, list);
                        trendView.setMaskKLineData(maskKLineData);
                    }
                }
            }
        });
    }

    /**
     * Only sets fields; the views and the requester come later in initView, so no load may run
     * before that.
     */
    public static MarketTrendFragment newInstance(int marketType, StockTrendTabs.StockTrendListener listener) {
        MarketTrendFragment fragment = new MarketTrendFragment();
        fragment.marketType = marketType;
        fragment.periodType = Capability.forPeriod(marketType);
        fragment.stockPanel = listener;
        return fragment;
    }

    /**
     * Restarts every request keyed to the bar span: DDE, the market-4 index series, the main
     * indicator on slot 3 and the sub charts on the slots from subIndicatorTypes. Each slot is
     * cancelled before it is reused.
     */
    private void refreshAllIndicators() {
        cancelDdeRequest();
        loadDdeData();
        if (marketType == 4) {
            cancelMinuteRequest();
            loadKLineIndex();
        }
        cancelRequest(3);
        for (int i = 0; i < indicatorCount; i++) {
            cancelRequest(subIndicatorTypes[i]);
        }
        loadIndicatorData(3, trendType, 0);
        for (int i = 0; i < indicatorCount; i++) {
            loadIndicatorData(subIndicatorTypes[i], indicatorTypes[i], i);
        }
        if (pageStock == null) {
            return;
        }
        // The board series is requested only for stock kinds that one of the two QuoteStyles
        // checks accepts.
        if (QuoteStyles.isType1To4(pageStock.type) == false &&
                QuoteStyles.isType7And27(pageStock.market, pageStock.type) == false) {
            return;
        }
        loadBoardIndicator(pageStock);
    }

    /**
     * Fetches a cloud indicator's values for the given rank span and pushes them under the
     * indicator id. It calls MarketApi directly, so no slot cancel stops it; only the resumed
     * check drops its reply.
     */
    private void loadIndicatorRange(final int type, int rankStart, int rankEnd) {
        if (pageStock == null) {
            return;
        }
        QueryParams params = new QueryParams(pageStock.market, pageStock.code);
        params.setPeriod(periodType);
        params.setTotal(type);
        params.setRank(rankStart);
        params.setBatch(rankEnd);
        MarketApi.requestRegStockIndex(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccess()) {
                    trendView.setValueAt(type, data.getStates());
                }
            }
        });
    }

    /**
     * Fetches the style list from StockInfoCache and hands it to the view under the cloud
     * indicator id; a null list leaves the view unchanged.
     */
    private void loadStockTicks(final int indexId) {
        StockInfoCache.getList(getContext(), new ResultCallback<SparseArray<RawBlob>>() {
            @Override
            public void onResult(SparseArray<RawBlob> list) {
                if (!isResumedState()) {
                    return;
                }
                if (list != null) {
                    trendView.setStyles(indexId, list);
                }
            }
        });
    }

    /**
     * Loads concept data for the bars now on screen: the window's first bar and its last one (end
     * is exclusive, hence the -1). A window of 20 to 80 over 100 bars sends the ranks of bars 20
     * and 79; an index outside the list sends rank 0 for that end.
     */
    private void loadPriceDistribution() {
        if (pageStock == null) {
            return;
        }
        if (kLineData == null || kLineData.isEmpty()) {
            return;
        }
        ScrollWindow helper = trendView.getDisplayHelper();
        int startIndex = helper.getStart();
        int start = startIndex >= 0 && startIndex < kLineData.size() ? kLineData.get(startIndex).rank : 0;
        int endIndex = helper.getEnd() - 1;
        int end = endIndex >= 0 && endIndex < kLineData.size() ? kLineData.get(endIndex).rank : 0;
        chipStore.load(getContext(), pageStock, start, end, new ConceptCache.LoadCallback() {
            @Override
            public void onLoaded(ConceptCache.LoadResult result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    // The reply replaces the whole cache, and the panel then redraws for the
                    // touched or last visible bar.
                    conceptData = result.seriesByIndex;
                    updateConceptView();
                }
            }
        });
    }

    /**
     * Loads series 81 for the chosen theme over the full bar rank span into auxData, then pushes
     * auxData to the 4032 renderer.
     */
    private void loadAuxData(model2.StockData theme) {
        if (theme == null) {
            return;
        }
        if (kLineData == null || kLineData.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams(theme.market, theme.code);
        params.setSingleId(81);
        params.setPeriod(periodType);
        params.setRank(kLineData.get(0).rank);
        params.setBatch(kLineData.get(kLineData.size() - 1).rank);
        MarketApi.requestRegStockIndex(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccess()) {
                    auxData.setRenderItems(data.getStates());
                    trendView.setValueAt(4032, auxData);
                }
            }
        });
    }

    /**
     * Loads the theme options of the picked stock. disallowEmpty is true for a fresh user pick and
     * false when a reload restores the saved pick; once the options arrive, the active theme's
     * series reloads too.
     */
    private void loadIndicatorSet(model2.StockData stock, final boolean disallowEmpty) {
        if (stock == null) {
            return;
        }
        QueryParams params = new QueryParams(stock.market, stock.code);
        params.setFieldIds(new int[]{1, 8, 9, 11});
        MarketApi.requestIndexTc2Stock(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                // A reply for a stock no longer picked (a pick made while it was on its way) would
                // put the old stock's themes back, so only the picked stock's reply is taken.
                if (!isResumedState() || stock != auxData.selectedStock) {
                    return;
                }
                if (data.isSuccess()) {
                    auxData.setThemeOptions(data.getStockList(), data.getSelectedStock(), disallowEmpty);
                    trendView.setValueAt(4032, auxData);
                    if (auxData.activeTheme != null) {
                        loadAuxData(auxData.activeTheme);
                    }
                }
            }
        });
    }

    /**
     * Fetches counters over the bar rank span. The reply map is keyed by
     * UPMarketDataCache.quoteKey, so only this stock's entry reaches the main chart, under
     * trendType.
     */
    private void loadBoardIndicator(final StockData stock) {
        if (stock == null) {
            return;
        }
        if (kLineData == null || kLineData.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams(stock.market, stock.code);
        params.setRank(kLineData.get(0).rank);
        params.setBatch(kLineData.get(kLineData.size() - 1).rank);
        MarketApi.requestHisStockzt(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccess()) {
                    SparseArray<List<Counter>> list = data.getCounterMap();
                    if (list != null && list.size() > 0) {
                        trendView.setDataAt(trendType, list.get(UPMarketDataCache.quoteKey(stock.market, stock.code)));
                    }
                }
            }
        });
    }

    /**
     * Fetches display items for the stock picked in the 4031 renderer over the bar rank span.
     */
    private void loadOverlayData(model2.StockData stock) {
        if (stock == null) {
            return;
        }
        if (kLineData == null || kLineData.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams(stock.market, stock.code);
        params.setRank(kLineData.get(0).rank);
        params.setBatch(kLineData.get(kLineData.size() - 1).rank);
        params.setFieldIds(new int[]{17, 18, 20, 15, 19, 21});
        MarketApi.requestIndexData(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccess()) {
                    overlayData.setDisplayItems(data.getTcqdIndexData());
                    trendView.setValueAt(4031, overlayData);
                }
            }
        });
    }

    /**
     * Switches the mask stock. The same key does nothing, so picking the current stock again keeps
     * its bars; otherwise the old series leaves the view and slot 8 restarts for the new stock.
     * For a null stock loadMaskData returns at once, so the mask stays empty.
     */
    private void changeStock(StockData stockData) {
        if (QuoteStyles.isSameKey(currentStock, stockData) == false) {
            currentStock = stockData;
            updateNameText();
            maskKLineData = null;
            needLoadMaskMore = true;
            trendView.setMaskKLineData(null);
            cancelMaskRequest();
            loadMaskData();
        }
    }

    /**
     * Runs only when the main chart or a shown sub chart uses a fund-flow indicator, and asks slot
     * 2 for one point per loaded bar.
     */
    private void loadDdeData() {
        if (pageStock == null) {
            return;
        }
        if (kLineData == null || kLineData.isEmpty()) {
            return;
        }
        if (IndicatorFactory.containsFundFlowIndicator(indicatorTypes, indicatorCount) == false &&
                IndicatorFactory.isFundFlowIndicator(trendType) == false) {
            return;
        }
        QueryParams params = new QueryParams(pageStock.market, pageStock.code);
        params.setSingleId(periodType);
        params.setEnd(kLineData.size());
        dataRequester.requestStockDdz(2, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccess()) {
                    ddeData = data.getGroups();
                    trendView.setDDEData(ddeData);
                }
            }
        });
    }

    /**
     * Starts the request for one chart: id is the request slot, indexId the indicator, and
     * valueIndex the chart position used for the parameter lookup. Cloud indicators, the special
     * ids 4025, 3002, 3004, 4031 and 4032, and three generic request kinds each take their own
     * branch; series replies are stored in indicatorData under indexId and pushed to the view.
     */
    private void loadIndicatorData(final int id, final int indexId, final int valueIndex) {
        if (pageStock == null) {
            return;
        }
        if (kLineData == null || kLineData.isEmpty()) {
            return;
        }
        Context context = getContext();
        IndicatorConfig.Indicator item = IndexManager.getDefineItem(context, indexId);
        // A cloud indicator fetches its plate definition first, then its styles and its values
        // over the rank span captured here.
        if (item != null && item.isCloudIndex) {
            final int finalIndex = item.id;
            // Captured before the async step, so the later range request covers the bars present
            // when this load started.
            final int rankStart = kLineData.get(0).rank;
            final int rankEnd = kLineData.get(kLineData.size() - 1).rank;
            StockInfoCache.getInfo(context, finalIndex, new ResultCallback<Plate>() {
                @Override
                public void onResult(Plate plate) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (plate != null) {
                        trendView.setDecorator(finalIndex, plate);
                        loadStockTicks(finalIndex);
                        loadIndicatorRange(finalIndex, rankStart, rankEnd);
                    }
                }
            });
            // Concept data is loaded only for cloud indicators whose definition asks for the
            // concept panel.
            if (item.showConcept) {
                loadPriceDistribution();
            }
            return;
        }
        // 4025 combines factor ids 103 and 104 on the slot with a list that
        // QuoteListUtils.toMinuteBars builds from the quote's ratings.
        if (indexId == 4025) {
            QueryParams params = new QueryParams(pageStock.market, pageStock.code);
            params.setIds(new int[]{103, 104});
            params.setRank(kLineData.get(0).rank);
            params.setBatch(kLineData.get(kLineData.size() - 1).rank);
            dataRequester.requestStockFactor(id, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet data) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (data.isSuccess()) {
                        List<GameState> list = data.getStates();
                        indicatorData.put(indexId, list);
                        trendView.setValueAt(indexId, list);
                        // The slot is cancelled after the first successful reply. The
                        // requestRegStockIndex branches leave their slot running instead.
                        cancelRequest(id);
                    }
                }
            });
            QuoteRequests.loadByIdAndName(context, pageStock.market, pageStock.code, new app.quote.ResultCallback() {
                @Override
                public void onResult(QuoteInfo item) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (item.isNone()) {
                        trendView.setDataAt(indexId, QuoteListUtils.toMinuteBars(item.getRatings()));
                    }
                }
            });
            return;
        }
        // 3002 needs only trade markers, requested without a rank span.
        if (indexId == 3002) {
            QueryParams params = new QueryParams(pageStock.market, pageStock.code);
            MarketApi.requestStockTsLevelKLine(context, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet data) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (data.isSuccess()) {
                        trendView.setDataAt(indexId, data.getTradeItems());
                    }
                }
            });
            return;
        }
        // 3004 loads three things: the trade markers, copied into tradeData; series 80 over the
        // bar span on the slot; and concept data for the visible window.
        if (indexId == 3004) {
            QueryParams params = new QueryParams(pageStock.market, pageStock.code);
            MarketApi.requestStockTsLevelKLine(context, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet data) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (data.isSuccess()) {
                        tradeData.clear();
                        List<TradeItem> list = data.getTradeItems();
                        if (list != null) {
                            tradeData.addAll(list);
                        }
                        trendView.setDataAt(3002, tradeData);
                    }
                }
            });
            // The params object sent for the trade markers is reused here, with the series id and
            // rank span added, for the slotted series request.
            params.setSingleId(80);
            params.setRank(kLineData.get(0).rank);
            params.setBatch(kLineData.get(kLineData.size() - 1).rank);
            dataRequester.requestRegStockIndex(id, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet data) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (data.isSuccess()) {
                        List<GameState> list = data.getStates();
                        indicatorData.put(indexId, list);
                        trendView.setValueAt(indexId, list);
                    }
                }
            });
            loadPriceDistribution();
            return;
        }
        // 4031 first loads its theme list. A stock picked earlier stays in overlayData, so its
        // display items reload once the list is back.
        if (indexId == 4031) {
            QueryParams params = new QueryParams(pageStock.market, pageStock.code);
            params.setFieldIds(new int[]{13});
            MarketApi.requestIndexTc5(context, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet data) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (data.isSuccess()) {
                        overlayData.setItems(data.getTcqdThemeList());
                        trendView.setValueAt(indexId, overlayData);
                        if (overlayData.selected != null) {
                            loadOverlayData(overlayData.selected);
                        }
                    }
                }
            });
            return;
        }
        // 4032 first loads its stock options, then restores the saved pick with disallowEmpty
        // false.
        if (indexId == 4032) {
            QueryParams params = new QueryParams(pageStock.market, pageStock.code);
            params.setFieldIds(new int[]{13});
            MarketApi.requestIndexTc5(context, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet data) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (data.isSuccess()) {
                        auxData.setStockOptions(data.getTcqdThemeList());
                        trendView.setValueAt(indexId, auxData);
                        if (auxData.selectedStock != null) {
                            loadIndicatorSet(auxData.selectedStock, false);
                        }
                    }
                }
            });
            return;
        }
        // The remaining ids need an action id; an id without one (0) requests nothing.
        final int requestType = IndicatorFactory.getActionId(indexId);
        if (requestType == 0) {
            return;
        }
        // Ids without parameters use the factor request over the bar rank span.
        if (!IndicatorFactory.isParamConfigurable(indexId)) {
            QueryParams params = new QueryParams(pageStock.market, pageStock.code);
            params.setSingleId(requestType);
            params.setRank(kLineData.get(0).rank);
            params.setBatch(kLineData.get(kLineData.size() - 1).rank);
            dataRequester.requestStockFactor(id, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet data) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (data.isSuccess()) {
                        List<GameState> list = data.getStates();
                        indicatorData.put(indexId, list);
                        trendView.setValueAt(indexId, list);
                        cancelRequest(id);
                    }
                }
            });
        } else if (indexId == 3005 ||
                indexId == 3009 ||
                indexId == 3011 ||
                indexId == 3010 ||
                indexId == 4007 ||
                indexId == 4008 ||
                indexId == 3012 ||
                indexId == 4024 ||
                indexId == 4026 ||
                indexId == 3021 ||
                indexId == 3006 ||
                indexId == 3008 ||
                indexId == 4020 ||
                indexId == 4021 ||
                indexId == 4023 ||
                indexId == 3007 ||
                indexId == 4022 ||
                indexId == 4033 ||
                indexId == 3003 ||
                indexId == 3024 ||
                indexId == 4001 ||
                indexId == 4036 ||
                indexId == 3025 ||
                indexId == 3026 ||
                indexId == 3027) {
            // The listed configurable ids send the user's parameters with the rank span. Whether
            // the main-chart or the sub-chart parameter set is used depends on whether the id is
            // the current main indicator.
            QueryParams params = new QueryParams(pageStock.market, pageStock.code);
            params.setSingleId(requestType);
            params.setPeriod(periodType);
            params.setRank(kLineData.get(0).rank);
            params.setBatch(kLineData.get(kLineData.size() - 1).rank);
            boolean currentMain = trendType == indexId;
            params.setValues(IndicatorFactory.getIndicatorParams(context, currentMain, valueIndex, indexId));
            dataRequester.requestRegStockIndex(id, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet data) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (data.isSuccess()) {
                        List<GameState> list = data.getStates();
                        indicatorData.put(indexId, list);
                        trendView.setValueAt(indexId, list);
                    }
                }
            });
        } else {
            // Other configurable ids are asked for by bar count and adjustment mode rather than by
            // rank span.
            QueryParams params = new QueryParams(pageStock.market, pageStock.code);
            params.setSingleId(requestType);
            params.setPeriod(periodType);
            params.setEnd(kLineData.size());
            params.setDepth(priceMode);
            dataRequester.requestIndexByInterval(id, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet data) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (data.isSuccess()) {
                        List<GameState> list = data.getStates();
                        indicatorData.put(indexId, list);
                        trendView.setValueAt(indexId, list);
                        cancelRequest(id);
                    }
                }
            });
        }
    }

    /**
     * Loads main bars on slot 0: 500 the first time, and afterwards only the count
     * calcRequestCount gives for the time since the last reply.
     */
    private void loadKLineData() {
        if (pageStock == null) {
            return;
        }
        QueryParams params = new QueryParams(pageStock.market, pageStock.code);
        params.setSingleId(periodType);
        params.setEnd(calcRequestCount(kLineData, kLineLoadTime, 500));
        params.setDepth(priceMode);
        // Marks the coming reply so indicators restart even if merging leaves the count unchanged.
        kLineReloadFlag = true;
        dataRequester.requestKLineData(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccess()) {
                    kLineLoadTime = SystemClock.elapsedRealtime();
                    int oldSize = kLineData == null ? 0 : kLineData.size();
                    // Every reply, whatever its size, is merged into the kept bars rather than
                    // replacing them, so a one-bar refresh keeps the loaded history.
                    kLineData = QuoteListUtils.mergeIntradayPoints(kLineData, data.getMetrics(), Integer.MAX_VALUE);
                    int newSize = kLineData == null ? 0 : kLineData.size();
                    trendView.setKLineData(kLineData);
                    // A changed count shifts ranges and indices, so every indicator reloads; a
                    // same-size merge skips that except for the first reply after a request.
                    if (oldSize != newSize || kLineReloadFlag) {
                        refreshAllIndicators();
                    }
                    kLineReloadFlag = false;
                    if (periodType == 1) {
                        if (firstLoad) {
                            if (conceptHelper != null) {
                                conceptHelper.updateTouch();
                            }
                            firstLoad = false;
                        }
                    }
                }
                // Runs on failure too. Right after a success the interval is near zero, so the
                // next count is 1; after a failure with no bars kept it stays at the full 500.
                dataRequester.updateEnd(0, calcRequestCount(kLineData, kLineLoadTime, 500));
            }
        });
    }

    /**
     * Loads currentStock's bars on slot 8. The first request asks for the larger of 500 and the
     * main bar count, so the mask can cover the whole main chart: 620 main bars give a first
     * request of 620.
     */
    private void loadMaskData() {
        if (currentStock == null) {
            return;
        }
        int size = kLineData == null ? 0 : kLineData.size();
        final int count = Math.max(size, 500);
        QueryParams params = new QueryParams(currentStock.market, currentStock.code);
        params.setSingleId(periodType);
        params.setEnd(calcRequestCount(maskKLineData, maskLoadTime, count));
        params.setDepth(priceMode);
        dataRequester.requestKLineData(8, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccess()) {
                    maskLoadTime = SystemClock.elapsedRealtime();
                    maskKLineData = QuoteListUtils.mergeIntradayPoints(maskKLineData, data.getMetrics(), Integer.MAX_VALUE);
                    trendView.setMaskKLineData(maskKLineData);
                }
                // As on slot 0, the next count is recomputed from the new stamp, and the same
                // fallback count applies when no mask bars are kept.
                dataRequester.updateEnd(8, calcRequestCount(maskKLineData, maskLoadTime, count));
            }
        });
    }

    /**
     * Called from refreshAllIndicators for market type 4 only: series 55 over the bar span on slot
     * 1, pushed as the view's k-line index data.
     */
    private void loadKLineIndex() {
        if (pageStock == null) {
            return;
        }
        if (kLineData == null || kLineData.isEmpty()) {
            return;
        }

        QueryParams params = new QueryParams(pageStock.market, pageStock.code);
        params.setSingleId(55);
        params.setRank(kLineData.get(0).rank);
        params.setBatch(kLineData.get(kLineData.size() - 1).rank);
        dataRequester.requestRegStockIndex(1, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccess()) {
                    trendView.setKLineIndexData(data.getStates());
                }
            }
        });
    }

    /**
     * Picks one page-view event by stock kind, testing the kinds in this order; a stock that
     * matches none sends no event.
     */
    private void trackPageView() {
        if (QuoteStyles.isType0Or1And5(pageStock.market, pageStock.type)) {
            TeachStatManager.trackPageView("zsxqy012");
        } else if (QuoteStyles.isType6To8(pageStock.type)) {
            TeachStatManager.trackPageView("bkxqy012");
        } else if (QuoteStyles.isType1To4(pageStock.type)) {
            TeachStatManager.trackPageView("ggxqy014");
        }
    }

    /**
     * Slot 2, used by loadDdeData.
     */
    private void cancelDdeRequest() {
        dataRequester.cancel(2);
    }

    /**
     * Cancels whatever request runs on the given slot.
     */
    private void cancelRequest(int id) {
        dataRequester.cancel(id);
    }

    /**
     * Slot 0, the main bars.
     */
    private void cancelKLineRequest() {
        dataRequester.cancel(0);
    }

    /**
     * Slot 8, the mask bars.
     */
    private void cancelMaskRequest() {
        dataRequester.cancel(8);
    }

    /**
     * Slot 1, the market-4 index series.
     */
    private void cancelMinuteRequest() {
        dataRequester.cancel(1);
    }

    /**
     * Shows the concept items of one bar: the touched bar while the cursor is active (the touch
     * index counts from the window start), else the last visible bar. Window start 40 with touch
     * index 5 picks bar 45; with no touch and window end 100 it picks bar 99.
     */
    private void updateConceptView() {
        Context context = getContext();
        if (IndicatorFactory.showsConcept(context, trendType) == false) {
            conceptView.setVisibility(View.GONE);
            return;
        }
        if (IndicatorFactory.isLocked(context, trendType)) {
            conceptView.setVisibility(View.GONE);
            return;
        }
        ScrollWindow helper = trendView.getDisplayHelper();
        int touchIndex = trendView.getTouchIndex();
        Metrics item = null;
        if (kLineData == null || kLineData.isEmpty()) {
            item = null;
        } else if (touchIndex < 0) {
            int i = helper.getEnd() - 1;
            if (i >= 0 && i < kLineData.size()) {
                item = kLineData.get(i);
            }
        } else {
            int i = helper.getStart() + touchIndex;
            if (i >= 0 && i < kLineData.size()) {
                item = kLineData.get(i);
            }
        }
        // Items are looked up by the bar's rank, not its index, because conceptData is keyed by
        // rank; no item for that rank leaves the panel empty and hidden.
        if (item == null || conceptData == null) {
            conceptView.setData(null);
        } else {
            conceptView.setData(conceptData.get(item.rank));
        }
        if (conceptView.isEmpty()) {
            conceptView.setVisibility(View.GONE);
        } else {
            conceptView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The mask button row shows only for stocks that one of the two QuoteStyles checks accepts;
     * the current main renderer then gets right padding for it, as refreshRenderers gives a
     * rebuilt one.
     */
    private void updateExpandButton() {
        boolean i = false;
        if (pageStock != null) {

            if (QuoteStyles.isType0Or1(pageStock.market)) {
                i = true;
            } else if (QuoteStyles.isType7And5(pageStock.market, pageStock.type)) {
                i = true;
            } else {
                i = false;
            }
        }
        if (i) {
            conceptButtonRow.setVisibility(View.VISIBLE);
            ChartRenderer2 kLineRender = trendView.getMainRender();
            if (kLineRender != null) {
                kLineRender.setRightPadding(getResources().getDimensionPixelSize(DimenRes.maskButtonWidth));
            }
        } else {
            conceptButtonRow.setVisibility(View.GONE);
        }
    }

    /**
     * An empty name shows "--", and in SecretConfig.liveMode the name is replaced by asterisks.
     */
    private void updateNameText() {
        if (currentStock == null) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setText(TextUtils.isEmpty(currentStock.name) ? "--" : (SecretConfig.liveMode ? "******" : currentStock.name));
            nameView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Only rebuilds the renderers; while not resumed the rebuild waits for loadData through
     * pendingRefresh.
     */
    @Override
    public void onUserVisible(boolean visible) {
        if (!isResumedState()) {
            pendingRefresh = true;
            return;
        }
        refreshRenderers();
    }

    public int getMarketType() {
        return marketType;
    }

    /**
     * Arguments go straight to the view when it exists and are kept for initView otherwise; null
     * is ignored, so it cannot wipe arguments already kept.
     */
    @Override
    public void onExtra(Bundle args) {
        if (args == null) {
            return;
        }
        if (trendView != null) {
            trendView.setDisplayArguments(args);
        } else {
            displayArgs = args;
        }
    }

    /**
     * Full restart: reread the config, cancel every slot, then reload main and mask bars.
     * Indicator requests follow from the first bar reply through kLineReloadFlag. While not
     * resumed, the work waits for loadData.
     */
    public void reloadAll() {
        if (isResumedState()) {
            reloadConfig();
            cancelKLineRequest();
            cancelDdeRequest();
            cancelMinuteRequest();
            cancelRequest(3);
            for (int i = 0; i < indicatorCount; i++) {
                cancelRequest(subIndicatorTypes[i]);
            }
            cancelMaskRequest();
            loadKLineData();
            loadMaskData();
        } else {
            pendingReload = true;
        }
    }

    @Override
    public void setPageStock(StockData data) {
        // Must be computed before super.setPageStock replaces pageStock. Only the first non-null
        // stock triggers the reload below, and later stock changes only update the helpers.
        boolean changed = pageStock == null && data != null;
        super.setPageStock(data);
        // Helpers that already exist get the stock at once; those created later in initView read
        // pageStock there.
        if (trendView != null) {
            trendView.setData(data);
        }
        if (conceptHelper != null) {
            conceptHelper.updateFactor(data);
        }
        if (stockActionHelper != null) {
            stockActionHelper.setStockInfo(data);
        }
        // The same cancel-and-load sequence as reloadAll, without rereading the config.
        if (changed && isResumedState()) {
            updateExpandButton();
            cancelKLineRequest();
            cancelDdeRequest();
            cancelMinuteRequest();
            cancelRequest(3);
            for (int i = 0; i < indicatorCount; i++) {
                cancelRequest(subIndicatorTypes[i]);
            }
            cancelMaskRequest();
            loadKLineData();
            loadMaskData();
        }
    }

    /**
     * Maps the expand bar's buttons to zoom and cursor moves on the trend view; other ids are
     * ignored.
     */
    @Override
    public void onItemClick(long id) {
        if (id == IdRes.klineZoomIn) {
            trendView.zoomIn();
        } else if (id == IdRes.klineZoomOut) {
            trendView.zoomOut();
        } else if (id == IdRes.klineMoveLeft) {
            trendView.moveCursorPrevious();
        } else if (id == IdRes.klineMoveRight) {
            trendView.moveCursorNext();
        }
    }

    /**
     * A new main indicator rebuilds the renderers and restarts only slot 3; bars, sub charts and
     * DDE keep their requests.
     */
    public void setTrendType(int id) {
        if (trendType != id) {
            trendType = id;
            if (isResumedState()) {
                refreshRenderers();
                cancelRequest(3);
                loadIndicatorData(3, id, 0);
            } else {
                pendingReload = true;
            }
        }
    }

    /**
     * Updates the expand bar's button state at once and leaves the concept load to the throttler.
     * The runnable checks its conditions again when it runs, because the page may have paused or
     * the main indicator changed meanwhile.
     */
    @Override
    public void onRangeChanged(int start, int end, float step, boolean fromPinch) {
        ScrollWindow helper = trendView.getDisplayHelper();
        if (klineExpandView != null) {
            klineExpandView.setIsEnable(helper);
        }
        throttler.throttle(new Runnable() {
            @Override
            public void run() {
                if (!isResumedState()) {
                    return;
                }
                Context context = getContext();
                if (IndicatorFactory.showsConcept(context, trendType) == false) {
                    return;
                }
                if (IndicatorFactory.isLocked(context, trendType)) {
                    return;
                }
                loadPriceDistribution();
            }
        });
    }

    /**
     * A new market means a new period and bars that no longer apply, so every cached series is
     * dropped and every slot restarts. The renderers are rebuilt first, while the caches are
     * empty.
     */
    public void setMarketType(int type) {
        if (marketType != type) {
            marketType = type;
            periodType = Capability.forPeriod(type);
            kLineData = null;
            ddeData = null;
            needLoadMask = true;
            maskKLineData = null;
            needLoadMaskMore = true;
            if (isResumedState()) {
                refreshRenderers();
                cancelKLineRequest();
                cancelDdeRequest();
                cancelMinuteRequest();
                cancelRequest(3);
                for (int i = 0; i < indicatorCount; i++) {
                    cancelRequest(subIndicatorTypes[i]);
                }
                cancelMaskRequest();
                loadKLineData();
                loadMaskData();
            } else {
                pendingReload = true;
            }
        }
    }

    /**
     * Stops every slotted request on pause. Direct MarketApi requests can still reply, but their
     * callbacks drop results while not resumed.
     */
    @Override
    public void onPauseHook() {
        cancelKLineRequest();
        cancelDdeRequest();
        cancelMinuteRequest();
        cancelRequest(3);
        for (int i = 0; i < indicatorCount; i++) {
            cancelRequest(subIndicatorTypes[i]);
        }
        cancelMaskRequest();
    }

    /**
     * Replaces one sub chart's indicator. An index at or past indicatorTypes' nine entries is
     * ignored, and the resumed path also reads subIndicatorTypes, so it needs an index below 4.
     * Only that chart's slot restarts, plus DDE, because fund-flow use may have changed.
     */
    public void setIndicatorType(int index, int id) {
        if (index >= indicatorTypes.length) {
            return;
        }
        if (indicatorTypes[index] != id) {
            indicatorTypes[index] = id;
            if (isResumedState()) {
                refreshRenderers();
                int subId = subIndicatorTypes[index];
                cancelRequest(subId);
                loadIndicatorData(subId, id, index);
                cancelDdeRequest();
                loadDdeData();
            } else {
                pendingReload = true;
            }
        }
    }


    /**
     * Places the expand bar just above the main chart's bottom: the bottom edge minus the bar's
     * height and margin, minus ResourceCache.getPixelSize13 more when the main renderer is sticky.
     */
    @Override
    public void onMainRectChanged(Rect bounds) {
        int offset = 0;
        if (trendView.getMainRender().isSticky()) {
            offset = ResourceCache.getPixelSize13(getContext());
        }
        if (klineExpandView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) klineExpandView.getLayoutParams();
            params.topMargin = bounds.bottom - getResources().getDimensionPixelSize(DimenRes.klineExpandHeight) - getResources().getDimensionPixelSize(DimenRes.klineExpandMargin) - offset;
            klineExpandView.requestLayout();
        }
    }

    @Override
    public void onPullLeft() {
    }

    /**
     * A pull for history is ignored while a page is loading, and shows only a toast once history
     * has run out. Both series are extended together so the mask keeps pace with the main bars.
     */
    @Override
    public void onPullRight() {
        if (expandPanel.getVisibility() == View.VISIBLE) {
            return;
        }
        Context context = getContext();
        if (needLoadMask) {
            loadEarlierKLines(context);
            loadMaskKLines(context);
        } else {
            ToastUtil.makeText(context, StringRes.noMoreData, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only viewId 0 moves the expand button: to that rect's top plus a margin and to its right
     * edge minus two margins, shifted further left in landscape. A missing or hidden button is
     * left as it is.
     */
    @Override
    public void onSubRectChanged(int viewId, Rect bounds, boolean landscape) {
        if (viewId == 0) {
            if (expandButton != null && expandButton.getVisibility() == View.VISIBLE) {
                Resources resources = getResources();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) expandButton.getLayoutParams();
                params.topMargin = bounds.top + resources.getDimensionPixelSize(DimenRes.expandButtonMargin);
                params.leftMargin = bounds.right - resources.getDimensionPixelSize(DimenRes.expandButtonMargin) - resources.getDimensionPixelSize(DimenRes.klineExpandMargin);
                if (landscape) {
                    params.leftMargin -= resources.getDimensionPixelSize(DimenRes.landscapeRightOffset);
                }
                expandButton.setLayoutParams(params);
            }
        }
    }

    /**
     * Each host link is set only when the host activity or parent fragment has the matching type;
     * initView hands them, possibly null, to the concept helper.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MarketStockActivity) {
            this.hisMinuteView = ((MarketStockActivity) context).getHisMinuteView();
        }
        Fragment parent = getParentFragment();
        if (parent instanceof StockDetailFragment) {
            parentCallback = (StockDetailFragment) parent;
        }
        if (context instanceof StockDetailCallback) {
            hostCallback = (StockDetailCallback) context;
        }
    }

    /**
     * maskButton opens the mask chooser and records a page view; maskName passes null to
     * applyMask; expandButton asks the host to refresh and puts the view in mode 1; indexSetting
     * opens the main indicator's settings; indexTitle opens the URL that refreshRenderers stored
     * in its tag.
     */
    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        if (id == IdRes.maskButton) {
            stockActionHelper.showIn(getChildFragmentManager());
            trackPageView();
        } else if (id == IdRes.maskName) {
            stockActionHelper.applyMask(null);
        } else if (id == IdRes.expandButton) {
            if (hostCallback != null) {
                hostCallback.onRefreshRequested();
            }
            trendView.setMode(1);
        } else if (id == IdRes.indexSetting) {
            openIndexSettings(context, trendType);
        } else if (id == IdRes.indexTitle) {
            String url = (String) v.getTag();
            if (TextUtils.isEmpty(url) == false) {
                SchemeUrlHandler.openUrl(context, url);
            }
        }
    }

    /**
     * Drops the host links so none outlives the attachment.
     */
    @Override
    public void onDetach() {
        hisMinuteView = null;
        parentCallback = null;
        hostCallback = null;
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        trendView.recycleCache();
    }

    /**
     * Copies the view's arguments into a new bundle; before the view exists the bundle is empty.
     */
    @Override
    public Bundle getDisplayArguments() {
        Bundle bundle = new Bundle();
        if (trendView != null) {
            bundle.putAll(trendView.getDisplayArguments());
        }
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.trendFragment;
    }

    /**
     * Market types 4, 5 and 6 each have their own title; any other type uses the default.
     */
    @Override
    public String getPageNameFor(Context context) {
        if (marketType == 4) {
            return context.getString(StringRes.trendTitleMarket4);
        }
        if (marketType == 5) {
            return context.getString(StringRes.trendTitleMarket5);
        }
        if (marketType == 6) {
            return context.getString(StringRes.trendTitleMarket6);
        }
        return context.getString(StringRes.trendTitleDefault);
    }

    /**
     * Binds views and listeners, then builds the renderers. The requester comes first because
     * every load and cancel uses it, and refreshRenderers runs last because it reads the row,
     * title, guide, button and concept views bound above.
     */
    @Override
    public void initView(View view) {
        Context context = getContext();
        this.dataRequester = new MarketRequester(context);
        this.indicatorCount = IndexPrefs.getViceIndexNumber(context, this.marketType);
        this.trendView = (UPMarketUIStockTrendView) view.findViewById(IdRes.trend_view);
        this.trendView.setData(pageStock);
        this.trendView.addModeListener(this.stockPanel);
        this.trendView.setClickListener(this.stockPanel);
        this.trendView.setLongClickUpdateListener(this.stockPanel);
        this.trendView.setSizeChangeListener(this);
        this.trendView.setRefreshListener(this);
        this.trendView.setScaleAndDragListener(this);
        // Each cursor move refreshes the concept panel for the newly selected bar.
        this.trendView.setIndexListener(new ChartCursor.IndexListener() {
            @Override
            public void onIndexChanged(int selectedIndex, int offset) {
                updateConceptView();
            }
        });
        this.expandPanel = view.findViewById(IdRes.loadingView);
        boolean landscape = QuoteFormatter.isStockLandPage(context);
        // The concept helper exists only in portrait with period 1.
        if ((landscape == false) && (this.periodType == 1)) {
            conceptHelper = new TrendViewBinder(this.parentCallback, this.hisMinuteView, view);
            conceptHelper.updateFactor(pageStock);
        }
        this.trendView.setSupportDragAndScale(true);
        this.trendView.setDisplayArguments(displayArgs);
        this.klineExpandView = (MarketKLineExpandView) view.findViewById(IdRes.klineExpandView);
        this.expandButton = view.findViewById(IdRes.expandButton);
        // Landscape hides the expand button and bar and gives them no click listeners.
        if (landscape) {
            this.expandButton.setVisibility(View.GONE);
            this.klineExpandView.setVisibility(View.GONE);
        } else {
            this.expandButton.setVisibility(View.VISIBLE);
            this.expandButton.setOnClickListener(this);
            this.klineExpandView.setVisibility(View.VISIBLE);
            this.klineExpandView.setOnItemClickListener(this);
        }
        this.titleView = (TextView) view.findViewById(IdRes.indexTitle);
        this.titleView.setOnClickListener(this);
        this.guideView = (MarketStockGuideView) view.findViewById(IdRes.guideView);
        this.guideView.setLandscape(landscape);
        // Read here so the first bar request uses the current mode; reloadConfig keeps it current
        // later.
        this.priceMode = ConfigCache.getFqMode(context);
        this.conceptButtonRow =  view.findViewById(IdRes.maskButton);
        this.conceptButtonRow.setOnClickListener(this);
        this.nameView = (TextView) view.findViewById(IdRes.maskName);
        this.nameView.setOnClickListener(this);
        this.stockActionHelper = new MaskChooseFragment();
        this.stockActionHelper.setStockInfo(pageStock);
        // A pick is saved for the page stock in MarketDatabase even while paused, and loadData(1)
        // restores it from there; changeStock itself runs only when resumed.
        this.stockActionHelper.setMaskListener(new MaskChooseFragment.OnMaskSelectedListener() {
            @Override
            public void onMaskSelected(StockData data) {
                if (pageStock != null) {
                    MarketDatabase.putStockOverlap(getContext(), pageStock.market, pageStock.code, data);
                }
                if (isResumedState()) {
                    changeStock(data);
                }
            }
        });
        this.conceptButton = view.findViewById(IdRes.indexSetting);
        this.conceptButton.setOnClickListener(this);
        this.conceptView = (UPMarketUIConceptView) view.findViewById(IdRes.conceptView);

        refreshRenderers();
    }

    /**
     * Resume entry for id 1: restore the saved mask stock, show or hide the mask row, then replay
     * deferred work. reloadConfig already rebuilds the renderers, so pendingRefresh matters only
     * when no reload is pending; both flags are cleared before the bars load.
     */
    @Override
    public void loadData(int id) {
        if (id == 1) {
            if (pageStock != null) {
                Context context = getContext();
                StockData data = MarketDatabase.getStockOverlap(context, pageStock.market, pageStock.code);
                changeStock(data);
            }
            updateExpandButton();
            // Set again on each resume, so the next period-1 bar reply updates conceptHelper
            // again.
            firstLoad = true;
            if (pendingReload) {
                reloadConfig();
            } else if (pendingRefresh) {
                refreshRenderers();
            }
            pendingReload = false;
            pendingRefresh = false;
            loadKLineData();
            loadMaskData();
        }
    }

}
