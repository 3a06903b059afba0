/*
 * Hosts a minute or five-day trend chart for the page stock, fetching each data series under a
 * request id and caching it in fields so the chart can be rebuilt without fetching again.
 * refreshConfig works out the slot count and the wide flag, then calls applyChartData, which
 * builds fresh renderers and pushes every cache into trendView; the load methods fill the caches
 * and push new data as it arrives. A response is dropped unless the page is resumed. A change made
 * while not resumed only sets pendingReload or pendingRefresh, and loadData(1) acts on these
 * before sending all loads again. setPageStock, reloadAll and onPauseHook cancel the same id set:
 * 0 auction, 1 minute, 2 DDE, 3 main indicator, 4 to 7 sub slots and 8 overlay.
 */
package market.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodor.market.view.MarketStockMinuteTradeView;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

import app.ui3.CallbackBaseActivity;
import app.ui3.SecretConfig;
import app.callback.ResultCallback;
import app.chart4.ChartRenderer2;
import app.common.QuoteStyles;
import app.market.detail.StockTrendTabs;
import app.fields.IndicatorFactory;
import app.fields.LabelHelper;
import app.fields.QuoteFormatter;
import app.fields.QuoteListUtils;
import app.treemap.StockDetailCallback;
import app.index.IndexManager;
import app.index.IndexPrefs;
import app.index.StockInfoCache;
import indicator.Capability;
import indicator.IndicatorConfig;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.data.TypeChecks;
import ixtanex.MarketDatabase;
import app.market.theme.MaskChooseFragment;
import model2.Curve;
import model2.GameState;
import model2.Group2;
import model2.MarketSnapshot;
import model2.Plate;
import model2.RawBlob;
import model2.StockBase;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.tradedate.TradeDateManager;

import java.util.List;

public class StockTrendFragment extends CallbackBaseActivity implements View.OnClickListener, UPMarketUIStockTrendView.SizeChangeListener, MarketStockMinuteTradeView.StateListener {
    /**
     * Request ids for the indicator series of sub-chart slots 0 to 3 on longRequester. Slot i uses
     * SUB_CHART_TYPES[i], which leaves 3 for the main chart's indicator, so slot 2 cancels and
     * loads with id 6.
     */
    private static final int[] SUB_CHART_TYPES = {4, 5, 6, 7};

    private UPMarketUIStockTrendView trendView;
    private ImageView toggleIcon;
    private View sideView;
    private View floatingView;
    private View topBar;
    private TextView nameText;
    private MarketStockMinuteTradeView minuteTradeView;

    /**
     * Carries ids 0 (auction), 1 (minute), 2 (DDE) and 8 (overlay); the indicator ids 3 to 7 go
     * through longRequester.
     */
    private MarketRequester requester;
    private MarketRequester longRequester;
    private StockTrendTabs.StockTrendListener listener;
    /**
     * Set only when the host context implements StockDetailCallback, and cleared in onDetach; the
     * side button does nothing while it is null.
     */
    private StockDetailCallback callback3;
    private MaskChooseFragment maskChooser;

    /**
     * 1 for the minute page, 2 for the five-day page, for which newInstance also sets dataMode to
     * 5; applyChartData passes pageType - 1 to the renderers.
     */
    private int pageType;
    /**
     * Overlay stock picked in maskChooser or restored from MarketDatabase; maskMinuteData holds
     * its merged curves and is reset whenever the key changes.
     */
    private StockData selectedStock;
    private List<Curve> maskMinuteData;
    // 数据缓存
    private MarketSnapshot auctionData;
    /**
     * Merged minute curves of pageStock. The list is null until the first response, and loadDde
     * also uses that null to hold DDE data back.
     */
    private List<Curve> minuteData;
    private List<Group2> ddeData;

    /**
     * Indicator period of the main chart; both applyChartData and the id-3 load read it.
     */
    private int period = 1001;

    /**
     * Indicator period per sub-chart slot. Only the first subCount entries are used, and
     * setSubPeriod ignores indexes of 4 or more.
     */
    private final int[] subPeriods = {2001, 2002, 2001, 2001};

    /**
     * Number of sub-charts shown, read again from IndexPrefs by initView and refreshConfig. It is
     * forced to 1 when Capability supports the page and the stock type is 18.
     */
    private int subCount = 2;

    /**
     * Indicator series keyed by the value passed to loadSubChart as subIndex. Callers pass a
     * period there, so applyChartData can look the series up by period.
     */
    private SparseArray<List<GameState>> subDataMap = new SparseArray<>();

    /**
     * Set when DDE data arrives before any minute data; loadMinuteData applies ddeData after the
     * first markers and then clears the flag.
     */
    private boolean pendingDde = false;
    /**
     * 1, or 5 on the five-day page. It is passed to the merges and appends, and as the end value
     * of a first minute request, and it must be 1 for the mask chooser to show.
     */
    private int dataMode = 1;
    /**
     * Result of LabelHelper.resolveFlag. Auction data is fetched only while it is set, and a
     * change drops both minute caches.
     */
    private boolean wideMode = false;

    /**
     * Derived from the stock's subType in setPageStock, and fed into resolveFlag by refreshConfig.
     */
    private boolean needRefresh = false;
    /**
     * Set when a settings or stock change arrives while not resumed. loadData(1) then runs the
     * full refreshConfig, which takes precedence over pendingRefresh.
     */
    private boolean pendingReload = false;
    private boolean pendingRefresh = false;

    /**
     * Does nothing for the same key, so the cached overlay curves survive repeated calls. On a new
     * key the old curves are dropped before loadMaskData, so the new request starts at index 0
     * with end dataMode instead of merging into the previous stock's list. A null stock hides the
     * name, and loadMaskData then returns early.
     */
    private void setSelectedStock(StockData stock) {
        if (!QuoteStyles.isSameKey(selectedStock, stock)) {
            selectedStock = stock;
            updateStockName();
            maskMinuteData = null;
            trendView.setMaskMinuteData(null);
            cancelMaskRequest();
            loadMaskData();
        }
    }

    // 加载竞价数据
    private void loadAuction() {
        // Auction data is fetched only while wideMode is set. The response is cached so
        // applyChartData can replay it into rebuilt renderers.
        if (pageStock != null && wideMode) {
            requester.requestRtminAuction(0, new QueryParams(pageStock.market, pageStock.code), new DataCallback() {
                @Override
                public void onData(MarketDataSet data) {
                    // Responses that arrive after pause are discarded, and loadData(1) asks for
                    // them again on resume; every callback below follows the same rule.
                    if (!isResumedState()) {
                        return;
                    }
                    if (data.isSuccess()) {
                        auctionData = data.getSnapshot();
                        trendView.setAuctionData(auctionData);
                    }
                }
            });
        }
    }

    // 加载DDE数据
    private void loadDde() {
        if (pageStock == null) {
            return;
        }
        // DDE is needed only when one of the first subCount sub periods is a fund-flow indicator,
        // so setSubPeriod sends this again after each slot change.
        if (!IndicatorFactory.containsFundFlowIndicator(subPeriods, subCount)) {
            return;
        }
        QueryParams params = new QueryParams(pageStock.market, pageStock.code);
        params.setSingleId(100);
        requester.requestStockDdz(2, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccess()) {
                    ddeData = data.getGroups();
                    // The data is held back until minute data exists, and loadMinuteData sets it
                    // after the markers, so the order of the two responses does not matter.
                    if (minuteData == null) {
                        pendingDde = true;
                    } else {
                        trendView.setDDEData(ddeData);
                    }
                }
            }
        });
    }

    // 加载副图数据
    private void loadSubChart(int requestType, final int subIndex) {
        if (pageStock == null) {
            return;
        }
        // When Capability supports this page type, no indicator series is requested at all.
        if (Capability.isSupported(getContext(), pageType)) {
            return;
        }
        Context context = getContext();
        IndicatorConfig.Indicator indicator = IndexManager.getDefineItem(context, subIndex);
        // Cloud indicators come through StockInfoCache and MarketApi rather than longRequester, so
        // requestType is not used on this path.
        if (indicator != null && indicator.isCloudIndex) {
            final int indicatorId = indicator.id;
            StockInfoCache.getInfo(context, indicatorId, new ResultCallback<Plate>() {
                @Override
                public void onResult(Plate plate) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (plate != null) {
                        // The decorator is set first, then the style info and the series for the
                        // same indicatorId are loaded; the day series is added only when the
                        // indicator has K-line overlays.
                        trendView.setDecorator(indicatorId, plate);
                        loadChartInfo(indicatorId);
                        loadSubChartData(indicatorId);
                        if (indicator != null && indicator.klineOverlays != null && indicator.klineOverlays.length > 0) {
                            loadSubDayData(indicatorId);
                        }
                    }
                }
            });
        } else {
            // A local indicator without an action id has no server series, so an id of 0 ends the
            // load.
            int indicatorId = IndicatorFactory.getActionId(subIndex);
            if (indicatorId == 0) {
                return;
            }
            QueryParams params = new QueryParams(pageStock.market, pageStock.code);
            params.setSingleId(indicatorId);
            params.setPeriod(100);
            longRequester.requestIndexByInterval(requestType, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet data) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (data.isSuccess()) {
                        List<GameState> states = data.getStates();
                        // Cached under subIndex so that applyChartData can apply it again after
                        // the renderers are rebuilt.
                        subDataMap.put(subIndex, states);
                        trendView.setIndicatorItems(subIndex, states);
                    }
                }
            });
        }
    }

    private void loadMaskData() {
        if (selectedStock == null) {
            return;
        }
        QueryParams params = new QueryParams(selectedStock.market, selectedStock.code);
        // Whether a cached response may be used depends on the wide flag and on the overlay stock.
        params.setCached(LabelHelper.isEnabledFor(wideMode, selectedStock));
        // Incremental request: with maskMinuteData null, start is 0 and end is dataMode. After a
        // load whose last curve has 241 points, start becomes 240 and end becomes 1.
        params.setStart(getLastIndex(maskMinuteData));
        params.setEnd(getMaskType(maskMinuteData));
        requester.requestMinuteData(8, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccess()) {
                    // Merged before pushing, so the view gets the whole overlay, old days plus new
                    // points.
                    maskMinuteData = QuoteListUtils.mergeTradingDays(maskMinuteData, data.getCurves(), dataMode);
                    trendView.setMaskMinuteData(maskMinuteData);
                    // Uses id 8, the same id as the requestMinuteData call, with the start and end
                    // values taken from the merged list.
                    requester.updateStart(8, getLastIndex(maskMinuteData));
                    requester.updateEnd(8, getMaskType(maskMinuteData));
                }
            }
        });
    }

    private void loadMinuteData() {
        if (pageStock == null) {
            return;
        }
        QueryParams params = new QueryParams(pageStock.market, pageStock.code);
        params.setStart(getLastIndex(minuteData));
        params.setEnd(getMaskType(minuteData));
        requester.requestMinuteData(1, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccess()) {
                    // The newest bar of pageStock is appended after the merge, so the chart
                    // includes the latest quote before the next minute response arrives.
                    minuteData = QuoteListUtils.mergeTradingDays(minuteData, data.getCurves(), dataMode);
                    QuoteListUtils.appendMinuteBar(minuteData, pageStock, dataMode);

                    trendView.setMarkerList(dataMode, minuteData);
                    // DDE data held back by loadDde is applied only now, once the markers exist.
                    if (pendingDde) {
                        trendView.setDDEData(ddeData);
                        pendingDde = false;
                    }
                    // Uses id 1 to match the minute requestMinuteData call.
                    requester.updateStart(1, getLastIndex(minuteData));
                    requester.updateEnd(1, getMaskType(minuteData));
                }
            }
        });
    }

    private void trackDetailEvent() {
        // The first matching type wins, so order matters. pageStock is used without a null check.
        // The only caller is the mask_choose click, and that view is visible only when pageStock is
        // non-null.
        if (QuoteStyles.isType0Or1And5(pageStock.market, pageStock.type)) {
            TeachStatManager.trackPageView("zsxqy012");
        } else if (QuoteStyles.isType6To8(pageStock.type)) {
            TeachStatManager.trackPageView("bkxqy012");
        } else if (QuoteStyles.isType1To4(pageStock.type)) {
            TeachStatManager.trackPageView("ggxqy014");
        }
    }

    /**
     * Each cancel helper pairs with one load: 0 auction, 1 minute, 2 DDE and 8 overlay on
     * requester, and 3 to 7 on longRequester.
     */
    private void cancelAuctionRequest() {
        requester.cancel(0);
    }

    private void cancelDdeRequest() {
        requester.cancel(2);
    }

    private void cancelSubRequest(int requestType) {
        longRequester.cancel(requestType);
    }

    private void cancelMaskRequest() {
        requester.cancel(8);
    }

    private void cancelMinuteRequest() {
        requester.cancel(1);
    }

    /**
     * Shows the mask chooser button and reserves its padding on the current main renderer;
     * renderers built later get the same padding in applyChartData.
     */
    private void updateMainVisibility() {
        if (showsMaskChooser()) {
            floatingView.setVisibility(View.VISIBLE);
            ChartRenderer2 render = trendView.getMainRender();
            if (render != null) {
                render.setRightPadding(getResources().getDimensionPixelSize(DimenRes.mask_choose_padding));
            }
        } else {
            floatingView.setVisibility(View.GONE);
        }
    }

    /**
     * True only for a known pageStock that passes the QuoteStyles market or market-and-type checks
     * with dataMode 1, so the five-day page (dataMode 5) never shows the chooser.
     */
    private boolean showsMaskChooser() {
        return pageStock != null && (QuoteStyles.isType0Or1(pageStock.market) || QuoteStyles.isType7And5(pageStock.market, pageStock.type))
                && dataMode == 1;
    }

    private void updateStockName() {
        if (selectedStock == null) {
            nameText.setVisibility(View.GONE);
        } else {
            // An empty name shows as --, and SecretConfig.liveMode hides real names behind
            // asterisks.
            String name = TextUtils.isEmpty(selectedStock.name) ? "--" : (SecretConfig.liveMode ? "******" : selectedStock.name);
            nameText.setText(name);
            nameText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches nothing: it works out subCount and wideMode again, then rebuilds the renderers from
     * the caches, and callers send the loads.
     */
    private void refreshConfig() {
        Context context = getContext();
        subCount = IndexPrefs.getViceIndexNumber(context, pageType);
        if (Capability.isSupported(getContext(), pageType)) {
            int type = pageStock == null ? 0 : pageStock.type;
            if (type == 18) {
                subCount = 1;
            }
        }
        boolean newWideMode = LabelHelper.resolveFlag(context, pageStock, dataMode, needRefresh);
        // A changed wide flag drops both minute caches, so the next loads start from index 0 with
        // end dataMode instead of merging into data fetched under the other flag.
        if (wideMode != newWideMode) {
            wideMode = newWideMode;
            minuteData = null;
            maskMinuteData = null;
        }
        applyChartData();
    }

    /**
     * Index of the last point in the last curve, used as the start of incremental minute requests.
     * A null or empty list, or a last curve with no points, gives 0; a last curve of 241 points
     * gives 240.
     */
    private int getLastIndex(List<Curve> curves) {
        if (curves == null || curves.isEmpty()) {
            return 0;
        }
        Curve curve = curves.get(curves.size() - 1);
        if (curve.points == null || curve.points.length == 0) {
            return 0;
        }
        return curve.points.length - 1;
    }

    /**
     * End value for the minute requests: dataMode for an empty cache (1, or 5 on the five-day
     * page), and 1 once any curve is cached.
     */
    private int getMaskType(List<Curve> curves) {
        if (curves == null || curves.isEmpty()) {
            return dataMode;
        }
        return 1;
    }

    /**
     * Rebuilds the main and sub renderers from period, subPeriods and the current flags, then
     * replays every cache into the view, so a settings change shows without waiting for new
     * responses. It returns early without pageStock, as happens in initView before the stock
     * arrives.
     */
    private void applyChartData() {
        if (pageStock == null) {
            return;
        }
        Context context = getContext();
        UPMarketUIStockTrendView view = trendView;

        // 创建主图状态
        // The renderers take the chart type of indicator.Capability: page 1 is the minute trend (0), page 2 the five-day one (1).
        ChartRenderer2 mainState = IndicatorFactory.createChartRenderer(context, view, 0, period, pageType - 1);
        // Feature flags are added to each renderer from the indicator's lock and risk checks and
        // from the page. The wide flag goes on the main renderer and on every sub renderer alike.
        if (TypeChecks.isType6To8(pageStock.type) || pageStock.type == 18) {
            mainState.clearFeature(2);
        }
        if (IndicatorFactory.isLocked(context, period)) {
            mainState.addFeature(128);
        }
        if (IndicatorFactory.canCheckRisk(context, period)) {
            mainState.addFeature(549755813888L);
        }
        if (pageType == 1 && QuoteFormatter.isIndexCodeForMarket(pageStock.market, pageStock.code)) {
            mainState.addFeature(262144L);
        }
        if (wideMode) {
            mainState.addFeature(32768L);
        }
        // The mask chooser's room, kept when the renderers are built again.
        if (showsMaskChooser()) {
            mainState.setRightPadding(getResources().getDimensionPixelSize(DimenRes.mask_choose_padding));
        }

        // 创建副图状态
        ChartRenderer2[] subStates = new ChartRenderer2[subCount];
        // Slot i uses subPeriods[i], and subCount comes from refreshConfig or initView.
        for (int i = 0; i < subCount; i++) {
            subStates[i] = IndicatorFactory.createChartRenderer(context, view, i, subPeriods[i], pageType - 1);
            if (IndicatorFactory.isLocked(context, subPeriods[i])) {
                subStates[i].addFeature(128);
            }
            if (IndicatorFactory.canCheckRisk(context, subPeriods[i])) {
                subStates[i].addFeature(549755813888L);
            }
            if (wideMode) {
                subStates[i].addFeature(32768L);
            }
        }

        // 应用状态
        view.setRenders(mainState, subStates);
        view.setData(pageStock);
        view.setAuctionData(auctionData);
        view.setMarkerList(dataMode, minuteData);
        // DDE and indicator caches are replayed only for the periods that need them;
        // subDataMap.get gives null for a period not yet loaded.
        if (IndicatorFactory.containsFundFlowIndicator(subPeriods, subCount)) {
            view.setDDEData(ddeData);
        }
        if (IndicatorFactory.hasActionId(period)) {
            view.setIndicatorItems(period, subDataMap.get(period));
        }
        for (int i = 0; i < subCount; i++) {
            if (IndicatorFactory.hasActionId(subPeriods[i])) {
                view.setIndicatorItems(subPeriods[i], subDataMap.get(subPeriods[i]));
            }
        }
        view.setMaskMinuteData(maskMinuteData);
    }

    /**
     * Page 2 switches dataMode to 5, and any other page keeps 1. The listener is wired to
     * trendView later, in initView.
     */
    public static StockTrendFragment newInstance(int pageType, StockTrendTabs.StockTrendListener listener) {
        StockTrendFragment fragment = new StockTrendFragment();
        fragment.pageType = pageType;
        if (pageType == 2) {
            fragment.dataMode = 5;
        }
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Does nothing for the same period. While resumed, the renderers are rebuilt and only id 3 is
     * sent again; otherwise pendingReload defers a full reload to loadData(1).
     */
    public void setPeriod(int period) {
        if (this.period != period) {
            this.period = period;
            if (isResumedState()) {
                refreshConfig();
                cancelSubRequest(3);
                loadSubChart(3, period);
            } else {
                pendingReload = true;
            }
        }
    }

    // 加载副图日数据
    private void loadSubDayData(final int indicatorId) {
        if (pageStock == null) {
            return;
        }
        // Both rank and batch take the current trade date, and the result goes into the same
        // indicatorId slot of the view as loadSubChartData's result.
        int tradeDate = TradeDateManager.getTradeDate(getContext());
        QueryParams params = new QueryParams(pageStock.market, pageStock.code);
        params.setSingleId(90);
        params.setRank(tradeDate);
        params.setBatch(tradeDate);

        MarketApi.requestRegStockIndex(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccess()) {
                    trendView.setValueAt(indicatorId, data.getGameStates());
                }
            }
        });
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // StateListener callback: the trade switch bar follows the minute trade view's enabled
        // state, and initView starts that view disabled.
        if (topBar != null) {
            topBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    // 加载副图扩展信息
    private void loadChartInfo(int indicatorId) {
        // Styles come from StockInfoCache's shared list and are keyed into trendView by
        // indicatorId.
        StockInfoCache.getList(getContext(), new ResultCallback<SparseArray<RawBlob>>() {
            @Override
            public void onResult(SparseArray<RawBlob> infos) {
                if (!isResumedState()) {
                    return;
                }
                if (infos != null) {
                    trendView.setStyles(indicatorId, infos);
                }
            }
        });
    }

    // 加载副图
    private void loadSubChartData(final int indicatorId) {
        if (pageStock == null) {
            return;
        }
        // The indicator id travels in the total field with period 100, unlike the local path,
        // which uses the single id.
        QueryParams params = new QueryParams(pageStock.market, pageStock.code);
        params.setPeriod(100);
        params.setTotal(indicatorId);

        MarketApi.requestRegStockIndex(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccess()) {
                    trendView.setValueAt(indicatorId, data.getGameStates());
                }
            }
        });
    }

    /**
     * Indexes past the four slots are ignored. A changed slot reloads its own id
     * (SUB_CHART_TYPES[index]) and DDE, since the fund-flow check depends on every used slot.
     */
    public void setSubPeriod(int index, int period) {
        if (index >= subPeriods.length) {
            return;
        }
        if (subPeriods[index] != period) {
            subPeriods[index] = period;
            if (isResumedState()) {
                refreshConfig();
                cancelSubRequest(SUB_CHART_TYPES[index]);
                loadSubChart(SUB_CHART_TYPES[index], period);
                cancelDdeRequest();
                loadDde();
            } else {
                pendingReload = true;
            }
        }
    }

    @Override
    public void onUserVisible(boolean visible) {
        // Replays the caches into rebuilt renderers without fetching; when not resumed,
        // pendingRefresh defers this to loadData(1).
        if (isResumedState()) {
            applyChartData();
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public void setPageStock(StockData data) {
        // Read before super.setPageStock replaces pageStock. Afterwards these could not tell first
        // data or a type change.
        boolean firstData = pageStock == null && data != null;
        int type = pageStock == null ? 0 : pageStock.type;
        int subType = pageStock == null ? 0 : pageStock.subType;
        super.setPageStock(data);

        // Per-update path: the new quote extends the cached minute list, and only a non-empty
        // result replaces it.
        if (isResumedState()) {
            List<Curve> curves = QuoteListUtils.appendMinuteBar(minuteData, data, dataMode);
            if (curves != null && !curves.isEmpty()) {
                minuteData = curves;
                trendView.setMarkerList(dataMode, curves);
            }
        }

        if (trendView != null) {
            trendView.setData(data);
        }
        if (minuteTradeView != null) {
            minuteTradeView.setData(data);
        }
        if (maskChooser != null) {
            maskChooser.setStockInfo(data);
        }
        boolean needLoad = false;
        // First data while resumed: the mask chooser visibility depends on pageStock, and the
        // loads returned early while pageStock was null.
        if (firstData && isResumedState()) {
            updateMainVisibility();
            needLoad = true;
        }

        // A type or subType change works out needRefresh again before refreshConfig reads it
        // through resolveFlag.
        if (data != null && (data.type != type || data.subType != subType)) {
            needRefresh = LabelHelper.isWithinHalfDay(data.subType);
            if (isResumedState()) {
                refreshConfig();
                needLoad = true;
            } else {
                pendingReload = true;
            }
        }

        // Same cancel-then-load sequence as reloadAll, without another refreshConfig. Cancelling
        // uses the current subCount, so the ids match the loop that loads.
        if (needLoad) {
            cancelAuctionRequest();
            cancelMinuteRequest();
            cancelDdeRequest();
            cancelSubRequest(3);
            for (int i = 0; i < subCount; i++) {
                cancelSubRequest(SUB_CHART_TYPES[i]);
            }
            cancelMaskRequest();
            // The trade view is hidden during the reload and shown again once every request is
            // sent.
            minuteTradeView.hide();
            loadAuction();
            loadMinuteData();
            loadDde();
            loadSubChart(3, period);
            for (int i = 0; i < subCount; i++) {
                loadSubChart(SUB_CHART_TYPES[i], subPeriods[i]);
            }
            loadMaskData();
            minuteTradeView.show();
        }
    }

    /**
     * Cancels the same request set that reloadAll and setPageStock use.
     */
    @Override
    public void onPauseHook() {
        cancelAuctionRequest();
        cancelMinuteRequest();
        cancelDdeRequest();
        cancelSubRequest(3);
        for (int i = 0; i < subCount; i++) {
            cancelSubRequest(SUB_CHART_TYPES[i]);
        }
        cancelMaskRequest();
        // Shown again by loadData(1) or by the next reload.
        minuteTradeView.hide();
    }

    @Override
    public void onMainRectChanged(Rect insets) {
        if (topBar != null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) topBar.getLayoutParams();
            // Centres the bar on the insets: bottom minus half the height is the middle, then it
            // moves up half the switch size. With top 100, bottom 300 and size 40, the margin is
            // 180.
            lp.topMargin = insets.bottom - insets.height() / 2 - getResources().getDimensionPixelSize(DimenRes.trade_switch_size) / 2;
            topBar.requestLayout();
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        if (toggleIcon != null) {
            toggleIcon.setImageResource(visible ? DrawableIds.trade_switch_open : DrawableIds.trade_switch_close);
        }
    }

    @Override
    public void onSubRectChanged(int orientation, Rect margins, boolean sideVisible) {
        // Acts only in orientation 0 and only while the side button is shown; initView hides the
        // button on land pages.
        if (orientation == 0 && sideView != null && sideView.getVisibility() == View.VISIBLE) {
            Resources res = getResources();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) sideView.getLayoutParams();
            lp.topMargin = margins.top + res.getDimensionPixelSize(DimenRes.side_button_margin);
            // Right-aligned inside the margins: with right 1080, margin 16 and size 48 the left
            // margin is 1016, and with an offset of 60 it becomes 956 when sideVisible is set.
            lp.leftMargin = margins.right - res.getDimensionPixelSize(DimenRes.side_button_margin) - res.getDimensionPixelSize(DimenRes.side_button_size);
            if (sideVisible) {
                lp.leftMargin -= res.getDimensionPixelSize(DimenRes.side_button_offset);
            }
            sideView.setLayoutParams(lp);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StockDetailCallback) {
            callback3 = (StockDetailCallback) context;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.trade_switch) {
            // The open state is read from the static open field of MarketStockMinuteTradeView and
            // inverted.
            minuteTradeView.setOpen(!MarketStockMinuteTradeView.open);
            trendView.setMode(1);
        } else if (id == IdRes.mask_choose) {
            // Shows the chooser as a child fragment, then records the page-view event for the
            // stock's type.
            maskChooser.showIn(getChildFragmentManager());
            trackDetailEvent();
        } else if (id == IdRes.mask_name) {
            maskChooser.applyMask(null);
        } else if (id == IdRes.side_button) {
            if (callback3 != null) {
                callback3.onRefreshRequested();
            }
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach, so side button clicks no longer reach the old host.
        callback3 = null;
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The view's cache is recycled on stop, while the fragment's own list caches are kept for
        // applyChartData.
        trendView.recycleCache();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.stock_trend_fragment;
    }

    public int getPageType() {
        return pageType;
    }

    @Override
    public String getPageNameFor(Context context) {
        // Page 2 is titled as the five-day trend, and any other page as the minute trend.
        return pageType == 2 ? context.getString(StringRes.five_day_trend_title) : context.getString(StringRes.minute_trend_title);
    }

    public void refreshData() {
        if (isResumedState()) {
            // Redraws only; no request is sent.
            trendView.refresh();
        }
    }

    public void reloadAll() {
        if (isResumedState()) {
            // refreshConfig runs first, so the loops below use the new subCount and the renderers
            // are in place before responses arrive.
            refreshConfig();
            cancelAuctionRequest();
            cancelMinuteRequest();
            cancelDdeRequest();
            cancelSubRequest(3);
            for (int i = 0; i < subCount; i++) {
                cancelSubRequest(SUB_CHART_TYPES[i]);
            }
            cancelMaskRequest();
            minuteTradeView.hide();
            loadAuction();
            loadMinuteData();
            loadDde();
            loadSubChart(3, period);
            for (int i = 0; i < subCount; i++) {
                loadSubChart(SUB_CHART_TYPES[i], subPeriods[i]);
            }
            loadMaskData();
            minuteTradeView.show();
        } else {
            pendingReload = true;
        }
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        // Two requesters: the second, built with 30000, carries the indicator ids 3 to 7.
        requester = new MarketRequester(context);
        longRequester = new MarketRequester(context, 30000);

        boolean landPage = QuoteFormatter.isStockLandPage(context);
        subCount = IndexPrefs.getViceIndexNumber(context, pageType);
        if (Capability.isSupported(getContext(), pageType)) {
            // pageStock may still be null here, so type falls back to 0.
            int type = pageStock == null ? 0 : pageStock.type;
            if (type == 18) {
                subCount = 1;
            }
        }
        trendView = view.findViewById(IdRes.trend_view);
        trendView.setData(pageStock);
        trendView.addModeListener(listener);
        trendView.setClickListener(listener);
        trendView.setLongClickUpdateListener(listener);
        trendView.setSizeChangeListener(this);

        topBar = view.findViewById(IdRes.trade_switch);
        topBar.setOnClickListener(this);
        toggleIcon = view.findViewById(IdRes.trade_switch_icon);
        sideView = view.findViewById(IdRes.side_button);
        // On land pages the side button is hidden and gets no click listener, which also keeps
        // onSubRectChanged from moving it.
        if (landPage) {
            sideView.setVisibility(View.GONE);
        } else {
            sideView.setVisibility(View.VISIBLE);
            sideView.setOnClickListener(this);
        }

        floatingView = view.findViewById(IdRes.mask_choose);
        floatingView.setOnClickListener(this);
        nameText = view.findViewById(IdRes.mask_name);
        nameText.setOnClickListener(this);

        // The chooser lives as long as the view. Picks are saved per page stock in MarketDatabase
        // even when not resumed but are applied only while resumed, and loadData(1) reads the
        // saved pick back.
        maskChooser = new MaskChooseFragment();
        maskChooser.setStockInfo(pageStock);
        maskChooser.setMaskListener(new MaskChooseFragment.OnMaskSelectedListener() {
            @Override
            public void onMaskSelected(StockData stock) {
                if (pageStock != null) {
                    MarketDatabase.putStockOverlap(getContext(), pageStock.market, pageStock.code, stock);
                }
                if (isResumedState()) {
                    setSelectedStock(stock);
                }
            }
        });

        minuteTradeView = view.findViewById(IdRes.minute_trade_view);
        // Starts disabled; onEnabledChanged shows the trade switch bar when the view becomes
        // enabled.
        minuteTradeView.setEnabled(false);
        minuteTradeView.init(getChildFragmentManager(), dataMode);
        minuteTradeView.setCallback(this);
        minuteTradeView.setTrendView(trendView);
        minuteTradeView.setData(pageStock);

        // Builds the renderers if pageStock is already known; otherwise applyChartData returns,
        // and setPageStock drives the first load.
        applyChartData();
    }

    @Override
    public void loadData(int pageAction) {
        // Only pageAction 1 acts, and the overlay pick is restored only on page 1.
        if (pageAction == 1) {
            if (pageType == 1 && pageStock != null) {
                Context ctx = getContext();
                setSelectedStock(MarketDatabase.getStockOverlap(ctx, pageStock.market, pageStock.code));
            }
            updateMainVisibility();
            // refreshConfig ends in applyChartData, so a pending reload covers a pending refresh;
            // both flags are cleared afterwards.
            if (pendingReload) {
                refreshConfig();
            } else if (pendingRefresh) {
                applyChartData();
            }
            pendingReload = false;
            pendingRefresh = false;
            // Unlike reloadAll and setPageStock, nothing is cancelled before these loads.
            loadAuction();
            loadMinuteData();
            loadDde();
            loadSubChart(3, period);
            for (int i = 0; i < subCount; i++) {
                loadSubChart(SUB_CHART_TYPES[i], subPeriods[i]);
            }
            loadMaskData();
            minuteTradeView.show();
        }
    }
}
