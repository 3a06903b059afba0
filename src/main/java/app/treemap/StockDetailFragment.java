/*
 * Shows one stock's detail page: a child header fragment, a related-stock view, a tab host used
 * only for category 28, a trend presenter (StockTrendTabs) and, outside the compact layout, a
 * factor presenter (FactorTabController). initView builds the views and presenters from pageStock.
 * loadData(1) then requests the quote, and its callback passes the new stock through
 * applyStockData to the child fragment, the data views, both presenters and the listener, then
 * loads related stocks once. loadData(2) cancels and reissues every request. Request ids 1, 2 and
 * 3 pair each request with its cancel call. Rights broadcasts rebuild the presenters at once when
 * resumed, or defer the rebuild to the next loadData(1).
 */
package app.treemap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleObserver;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.base.ui.widget.UPNestedScrollLayout;
import com.velrodor.common.mask.UPMaskAnchorView;
import com.velrodor.common.showhow.UPShowHowAnchorView;
import com.velrodor.market.stock.MarketStockActivity;
import com.velrodor.market.view.MarketRelatedStockView;
import com.velrodor.market.view.MarketSizeChangeConstraintLayout;
import com.velrodor.market.view.MarketStockFlipperView;
import com.velrodor.market.view.MarketStockHisMinuteView;
import com.velrodor.market.view.MarketStockInvestLogicView;
import com.velrodor.market.view.MarketStockTabHost;

import app.callback.DataConsumer;
import app.callback.DataHolder;
import app.callback.VisibilityListener;
import app.fields.QuoteFormatter;
import app.fields.QuoteListUtils;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.market.detail.FactorTabController;
import app.market.detail.StockTrendTabs;
import model2.AhPremium;
import model2.StockBase;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.ui3.AnchorViewFragment;
import app.ui3.AppConfig2;
import app.ui3.SecretConfig;

import java.util.ArrayList;
import java.util.List;

public class StockDetailFragment extends AnchorViewFragment implements View.OnClickListener, MarketStockTabHost.OnTabChangeListener {

    /**
     * Static, so it is shared by every instance: the tab last chosen in any detail page is the one
     * updateTabVisibility reopens in the next.
     */
    private static int tabIndex = 1;
    /**
     * Created in initView; request id 1 is the quote, 2 the AH lookup and 3 the related snapshot,
     * matching the cancel calls in unsubscribeQuote and unsubscribeAll.
     */
    private MarketRequester dataLoader;
    private market.ui.StockDetailFragment childFragment;
    /**
     * Set in onCreate; it picks the layout and skips the related, tab, flipper and
     * factor-presenter setup, which leaves those fields null.
     */
    private boolean useCompactLayout;
    private UPNestedScrollLayout nestedScrollLayout;
    private ViewGroup scrollContainer;
    private MarketRelatedStockView relatedStockView;
    private MarketStockTabHost tabHost;
    private MarketStockHisMinuteView hisMinuteView;
    private MarketStockInvestLogicView investLogicView;
    private UPShowHowAnchorView investShowHowAnchor;
    private UPShowHowAnchorView showHowAnchor;
    private View secondaryPanel;
    private StockDetailCallback listener;
    private StockTrendTabs optionsPresenter;
    private FactorTabController presenter;
    /**
     * Views that take the stock through DataHolder, DataConsumer, LifecycleObserver or
     * VisibilityListener; initView removes their observers before clearing the list, so a rebuild
     * leaves no stale observer registered.
     */
    private List<View> dynamicViews = new ArrayList<>();
    /**
     * The bundle last given to onExtra, replayed into each new trend presenter.
     */
    private Bundle savedViewState;
    private ImageView toggleImage;
    private UPMaskAnchorView tabMaskAnchor;
    private UPMaskAnchorView fallbackMaskAnchor;
    private UPMaskAnchorView investMaskAnchor;
    /**
     * Set when a rights broadcast arrives while not resumed; loadData(1) consumes it by rebuilding
     * both presenters.
     */
    private boolean pendingRightRefresh = false;
    /**
     * Makes loadRelatedStocks run once per subscription; unsubscribeAll clears it so the next call
     * loads again.
     */
    private boolean relatedLoaded = false;

    /**
     * Maps flipper prompt text to a factor tab; a negative index means no match and nothing
     * happens. On a match it selects that tab and then scrolls the nested layout to its bottom.
     */
    private void selectFlipperItem(Context context, String text) {
        FactorTabController factorTabController = presenter;
        if (factorTabController != null) {
            int position = factorTabController.findTabIndex(context, text);
            if (position >= 0) {
                presenter.onTabSelected(position);

                if (nestedScrollLayout != null) {
                    nestedScrollLayout.scrollToBottom();
                }


            }
        }
    }

    /**
     * The compact layout never gets a factor presenter, so presenter stays null there and every
     * other use checks it. An existing presenter gets refreshTabs before it is replaced, and the
     * new one starts with the current resumed state.
     */
    private void initPresenter(View containerId) {
        if (useCompactLayout) {
            return;
        }
        if (presenter != null) {
            presenter.refreshTabs();
        }
        presenter = new FactorTabController(this);
        presenter.bind(containerId, pageStock);
        presenter.onVisibilityChanged(isResumedState());
    }

    /**
     * Unlike initPresenter this has no compact-layout exit, so after initView the trend presenter
     * always exists; several callers use it without a null check. Each new instance replays
     * savedViewState and the stored trend-hidden setting.
     */
    private void initOptionsPresenter(View containerId) {
        if (optionsPresenter != null) {
            optionsPresenter.resetTabs();
        }
        optionsPresenter = new StockTrendTabs(this);
        optionsPresenter.bindView(containerId, pageStock);
        optionsPresenter.restoreState(savedViewState);
        optionsPresenter.setFooterHidden(AppConfig2.isHideStockTrendView(containerId.getContext()));
    }

    /**
     * The stock is set on the field, not in the arguments; onCreate keeps it when there is neither
     * saved state nor arguments, and onSaveInstanceState stores it for recreation.
     */
    public static StockDetailFragment newInstance(StockData sd) {
        StockDetailFragment fragment = new StockDetailFragment();
        fragment.pageStock = sd;
        return fragment;
    }

    /**
     * Does nothing for a null stock. Responses that arrive while not resumed are dropped; a
     * successful one applies the first stock and then tries to load related stocks.
     */
    private void requestQuote() {
        if (pageStock != null) {
            dataLoader.requestStockHq(1, new QueryParams(pageStock.market, pageStock.code), new DataCallback() {
                @Override
                public void onData(MarketDataSet result) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (result.isSuccess()) {
                        applyStockData(result.firstStock());
                        loadRelatedStocks();
                    }
                }
            });
        }
    }

    /**
     * Needs the related view, which is found only outside the compact layout, plus a stock with
     * attributes. For example, attributes [kind 4, kind 3 for X, kind 3 for Y] give one AH request
     * holding this stock's own market and code, and one snapshot request for X and Y.
     */
    private void loadRelatedStocks() {
        if (relatedStockView == null || pageStock == null || relatedLoaded) {
            return;
        }
        List<StockBase.StockAttribute> attrs = pageStock.attributes;
        if (attrs == null || attrs.isEmpty()) {
            return;
        }
        // Set before either request is sent, and even when neither query gets a field, so later
        // quote responses do not re-request until unsubscribeAll resets it.
        relatedLoaded = true;
        QueryParams detailParams = new QueryParams();
        QueryParams snapshotParams = new QueryParams();
        for (StockBase.StockAttribute attr : attrs) {
            if (attr.kind == 4) {
                detailParams.addField(pageStock.market, pageStock.code);
            } else if (attr.kind == 3) {
                snapshotParams.addField(attr.market, attr.code);
            }
        }
        if (detailParams.getFieldCount() > 0) {
            dataLoader.requestStockAh(2, detailParams, new DataCallback() {
                @Override
                public void onData(MarketDataSet result) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (result.isSuccess()) {
                        // The AH counterpart of this stock, as parseRelatedAHStockRsp hands it
                        // back: the H-share side, else the A-share side, with the premium rate.
                        List<AhPremium> summaries = result.getAHStockList();
                        StockData relatedStock = null;
                        // Only the first summary is used; an empty list, or one whose first entry
                        // has neither side, leaves the related view untouched.
                        if (summaries != null && !summaries.isEmpty()) {
                            AhPremium summary = summaries.get(0);
                            AhPremium.Item pos = summary.hItem != null ? summary.hItem : summary.aItem;
                            if (pos != null) {
                                relatedStock = new StockData();
                                relatedStock.code = pos.code;
                                relatedStock.market = pos.market;
                                relatedStock.name = pos.name;
                                relatedStock.price = pos.nowPrice;
                                relatedStock.changeRatio = pos.changeRatio;
                                relatedStock.change = pos.changeValue;
                                // The premium rate goes into pivot, because StockData has no field
                                // of its own for it here.
                                relatedStock.pivot = summary.premiumRate;
                            }
                        }
                        if (relatedStock != null) {
                            List<StockData> list = new ArrayList<>();
                            list.add(relatedStock);
                            // Slot 1 holds the single AH counterpart and slot 2 holds the snapshot
                            // list from request 3.
                            relatedStockView.updateItems(1, list);
                        }
                    }
                }
            });
        }
        if (snapshotParams.getFieldCount() > 0) {
            dataLoader.requestStockHq(3, snapshotParams, new DataCallback() {
                @Override
                public void onData(MarketDataSet result) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (result.isSuccess()) {
                        List<StockData> list = result.getStockList();
                        if (list != null && !list.isEmpty()) {
                            relatedStockView.updateItems(2, list);
                        }
                    }
                }
            });
        }
    }

    private void unsubscribeQuote() {
        dataLoader.cancel(1);
    }

    /**
     * Cancels the AH and snapshot requests and clears relatedLoaded, so the next call to
     * loadRelatedStocks issues them again.
     */
    private void unsubscribeAll() {
        dataLoader.cancel(2);
        dataLoader.cancel(3);
        relatedLoaded = false;
    }

    /**
     * Reads the old category before the field is replaced; a null stock counts as category 0. Only
     * a category change re-evaluates the tab host and rebuilds the factor presenter. For example,
     * going from category 28 to any other category hides the tab host.
     */
    private void applyStockData(StockData sd) {
        int oldType = pageStock == null ? 0 : pageStock.category;
        int newType = sd == null ? 0 : sd.category;
        pageStock = sd;
        // Relies on initView having created the child fragment and the trend presenter.
        childFragment.setPageStock(pageStock);
        for (View view : dynamicViews) {
            if (view instanceof DataHolder) {
                ((DataHolder) view).setData(pageStock);
            }
        }
        optionsPresenter.updateStockInfo(pageStock);
        if (oldType != newType) {
            updateTabVisibility();
            // Rebuilds the factor presenter for the new category from the current content view.
            initPresenter(contentView);
        }
        if (listener != null) {
            listener.onDataChanged(pageStock);
        }
        // Runs after any rebuild above, so a newly bound presenter also receives the new factor
        // data.
        if (presenter != null) {
            presenter.updateFactor(pageStock);
        }
    }

    /**
     * The tab host is shown only for category 28 and reopens the tab in tabIndex. The mask
     * anchor shown matches whichever state applies.
     */
    private void updateTabVisibility() {
        // In the compact layout tabHost is null, so neither visibility nor a mask anchor is
        // applied.
        if (tabHost != null) {
            if (pageStock != null && pageStock.category == 28) {
                tabHost.setCurrentTab(tabIndex);
                tabHost.setVisibility(View.VISIBLE);
                tabHost.setData(pageStock);
                showMaskAnchors(tabMaskAnchor);
            } else {
                tabHost.setVisibility(View.GONE);
                showMaskAnchors(fallbackMaskAnchor);
            }
        }
    }

    @Override
    public void onPageShow() {
        if (presenter != null) {
            presenter.onPageShown();
        }
    }

    @Override
    public void onPageHide() {
        if (presenter != null) {
            presenter.onPageRefresh();
        }
    }

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        // An index-setting change only refreshes the trend presenter, while a rights change or
        // kick-off rebuilds both presenters, at once when resumed and otherwise on the next
        // loadData(1).
        if ("ACTION_INDEX_SETTING_CHANGED".equals(intent.getAction())) {
            if (optionsPresenter != null) {
                optionsPresenter.onResumeRefresh();
            }
        } else if ("ACTION_USER_RIGHT_CHANGED".equals(intent.getAction()) || "ACTION_L2_KICK_OFF".equals(intent.getAction())) {
            if (isResumedState()) {
                initOptionsPresenter(contentView);
                initPresenter(contentView);
            } else {
                pendingRightRefresh = true;
            }
        }
    }

    @Override
    public void onUserVisible(boolean visible) {
        // Only hiding is handled; becoming visible is covered by loadData.
        if (visible) {
            return;
        }
        if (presenter != null) {
            presenter.onPageHidden();
        }
        if (optionsPresenter != null) {
            optionsPresenter.onLeaveTab();
        }
    }

    @Override
    public void onExtra(Bundle extra) {
        // Kept so every later initOptionsPresenter can replay it as well as the current presenter.
        savedViewState = extra;
        if (optionsPresenter != null) {
            optionsPresenter.restoreState(savedViewState);
        }
    }

    @Override
    public void onPauseHook() {
        // Cancels all three requests and resets relatedLoaded, so the next loadData(1) starts
        // related loading afresh.
        unsubscribeQuote();
        unsubscribeAll();
        optionsPresenter.onPageDestroyed();
        if (presenter != null) {
            presenter.clearPaused();
        }
    }

    @Override
    public void onTabChanged(int tabType) {
        // Index 0 is the invest-logic tab, matching the order of the texts set in initView. It
        // shows that anchor and hides the secondary panel; any other index does the reverse. Each
        // branch records its own page view.
        tabIndex = tabType;
        if (tabType == 0) {
            investShowHowAnchor.setVisibility(View.VISIBLE);
            showShowHowAnchors(investShowHowAnchor);
            secondaryPanel.setVisibility(View.GONE);

            TeachStatManager.trackPageView("tstcxqy06");
        } else {
            investShowHowAnchor.setVisibility(View.GONE);
            secondaryPanel.setVisibility(View.VISIBLE);
            TeachStatManager.trackPageView("tstcxqy05");
        }
    }

    /**
     * Finds scrollContainer's offset inside the scroll content by adding its top to the top of
     * each ancestor below nestedScrollLayout. For example, a container top of 120 inside a group
     * whose top is 300, directly under the scroll layout, gives 420.
     */
    public void syncScrollOffset() {
        if (!isAdded()) return;
        if (nestedScrollLayout == null && scrollContainer == null) return;
        View child = scrollContainer;
        // Sum the container's top offsets up to the scroll layout
        int scrollY = child.getTop();
        ViewParent p = child.getParent();
        // The walk also stops at a null or non-ViewGroup parent, so the sum covers only the
        // ancestors it reached.
        while (p != nestedScrollLayout && p != null && p instanceof ViewGroup) {
            scrollY += ((ViewGroup) p).getTop();
            p = p.getParent();
        }
        nestedScrollLayout.smoothScrollTo(scrollY);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The minute view comes only from a MarketStockActivity host and the listener only from a
        // host implementing the callback; onDetach clears both.
        if (context instanceof MarketStockActivity) {
            hisMinuteView = ((MarketStockActivity) context).getHisMinuteView();
        }

        if (context instanceof StockDetailCallback) {
            listener = (StockDetailCallback) context;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Settings and title clicks are wired only in the compact layout, and the trend toggle
        // only in live mode.
        if(id == IdRes.settingsButton){
            if(listener != null){
                listener.onSettingsClicked();
            }
        }else if(id == IdRes.titleView){
            if(listener != null){
                listener.onTitleClick();
            }
        }else if (id == IdRes.trendToggleButton) {
            boolean hidden = AppConfig2.isHideStockTrendView(v.getContext());
            // Uses the value setHideStockTrendView returns to drive the icon, the container and
            // the footer, so all three follow the stored setting.
            hidden = AppConfig2.setHideStockTrendView(v.getContext(), !hidden);
            toggleImage.setImageResource(hidden ? DrawableIds.trendHiddenIcon : DrawableIds.trendShownIcon);
            scrollContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
            optionsPresenter.setFooterHidden(hidden);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over arguments; with neither, the value from newInstance
        // stays.
        if (savedInstanceState != null) {
            pageStock = savedInstanceState.getParcelable("data");
        } else if (getArguments() != null) {
            pageStock = getArguments().getParcelable("data");
        }
        useCompactLayout = QuoteFormatter.isStockLandPage(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so broadcasts are handled only while
        // the view exists.
        registerLocalReceiver("ACTION_INDEX_SETTING_CHANGED", "ACTION_USER_RIGHT_CHANGED", "ACTION_L2_KICK_OFF");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterLocalReceiver();
    }

    @Override
    public void onDetach() {
        hisMinuteView = null;
        listener = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("data", pageStock);
    }
    @Override
    public Bundle getDisplayArguments() {
        // Returns the trend presenter's state, or null before initView has built it.
        if(optionsPresenter != null ){
           return  optionsPresenter.saveState();
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return useCompactLayout ? LayoutRes.stockDetailCompactLayout : LayoutRes.stockDetailLayout;
    }
    @Override
    public void initView(View contentView) {
        // Observers of the previous views are removed before the list is cleared; otherwise a
        // repeated initView would leave them attached to the lifecycle.
        for (View view : dynamicViews) {
            if (view instanceof LifecycleObserver) {
                getLifecycle().removeObserver((LifecycleObserver) view);
            }
        }
        dynamicViews.clear();
        Context ctx = getContext();
        // Resolved before any view or presenter is bound, since they all read pageStock.
        pageStock = QuoteListUtils.enrichStock(ctx, pageStock);
        dataLoader = new MarketRequester(ctx);
        refreshView = (UPPullToRefreshBase) contentView.findViewById(IdRes.pullToRefreshView);
        if (refreshView instanceof UPPullToRefreshNestedScrollLayout) {
            nestedScrollLayout = ((UPPullToRefreshNestedScrollLayout) refreshView).getRefreshableView();
            // Reports whether the scroll position is above the header height. With a header height
            // of 400, scrollY 250 reports true and 450 reports false; a height of 0 sends nothing.
            nestedScrollLayout.setNestedScrollListener(new UPNestedScrollLayout.OnNestedScrollListener() {
                @Override
                public void onScrolled(int scrollY, int scrollRange) {
                    if (childFragment != null) {
                        int threshold = childFragment.getHeaderHeight();
                        if (threshold > 0 && listener != null) {
                            listener.onScrolledAboveLimit(scrollY < threshold);
                        }
                    }
                }
            });
        }
        childFragment = new market.ui.StockDetailFragment();
        childFragment.setParentFragment(getChildFragmentManager());
        childFragment.setPageStock(pageStock);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(IdRes.headerFragmentContainer, childFragment);
        // Allowing state loss keeps initView from throwing if it runs after the state has been
        // saved.
        transaction.commitAllowingStateLoss();
        // The compact branch wires only two click targets; the remaining view fields stay null,
        // which the null checks elsewhere rely on.
        if (useCompactLayout) {
            contentView.findViewById(IdRes.settingsButton).setOnClickListener(this);
            contentView.findViewById(IdRes.titleView).setOnClickListener(this);
        } else {
            relatedStockView = (MarketRelatedStockView) contentView.findViewById(IdRes.relatedStockView);
            scrollContainer = (ViewGroup) contentView.findViewById(IdRes.scrollContainer);
            showHowAnchor = (UPShowHowAnchorView) contentView.findViewById(IdRes.flipperAnchor);
            // In live mode the flipper is hidden and never added to dynamicViews, and the trend
            // toggle below is shown instead.
            if(SecretConfig.liveMode){
                showHowAnchor.setVisibility(View.GONE);
            }else {
                showHowAnchor.setVisibility(View.VISIBLE);
                MarketStockFlipperView flipperView = (MarketStockFlipperView) contentView.findViewById(IdRes.flipperView);
                flipperView.setActionListener(new MarketStockFlipperView.StockActionListener() {
                    @Override
                    public void onPrompt(String text) {
                        selectFlipperItem(getContext(), text);
                    }

                    @Override
                    public void onDataUpdated() {
                        showShowHowAnchors(showHowAnchor);
                    }
                });
                ((MarketSizeChangeConstraintLayout) contentView.findViewById(IdRes.sizeChangeLayout)).setSizeChangeListener((width, height) -> {
                    if (hisMinuteView != null && hisMinuteView.isVisibleToUser()) {
                        showHowAnchor.post(() -> syncScrollOffset());
                    }

                });
                dynamicViews.add(flipperView);
            }
            tabHost = (MarketStockTabHost) contentView.findViewById(IdRes.tabHost);
            tabHost.setTabTexts(new String[]{getString(StringRes.investLogicTabText), getString(StringRes.secondaryTabText)});
            tabHost.setCallback(this);
            investShowHowAnchor = (UPShowHowAnchorView) contentView.findViewById(IdRes.investLogicAnchor);
            investLogicView = (MarketStockInvestLogicView) investShowHowAnchor.findViewById(IdRes.investLogicView);
            investLogicView.setData(pageStock);
            investShowHowAnchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    investLogicView.onTextClick();
                }
            });
            // These data views, together with the flipper outside live mode, get the stock through
            // applyStockData and the loop below.
            dynamicViews.add(contentView.findViewById(IdRes.firstDataView));
            dynamicViews.add(contentView.findViewById(IdRes.secondDataView));
            dynamicViews.add(investLogicView);
            dynamicViews.add(contentView.findViewById(IdRes.lastDataView));
            secondaryPanel = contentView.findViewById(IdRes.secondaryPanel);
            tabMaskAnchor = (UPMaskAnchorView) contentView.findViewById(IdRes.tabMaskAnchor);
            fallbackMaskAnchor = (UPMaskAnchorView) contentView.findViewById(IdRes.fallbackMaskAnchor);
            investMaskAnchor = (UPMaskAnchorView) contentView.findViewById(IdRes.investMaskAnchor);
            if(SecretConfig.liveMode){
                toggleImage = (ImageView) contentView.findViewById(IdRes.trendToggleButton);
                toggleImage.setOnClickListener(this);
                toggleImage.setVisibility(View.VISIBLE);
                boolean hidden = AppConfig2.isHideStockTrendView(contentView.getContext());
                toggleImage.setImageResource(hidden ? DrawableIds.trendHiddenIcon : DrawableIds.trendShownIcon);
                scrollContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
            }
        }
        // Each view that takes a consumer receives this fragment, and each lifecycle observer is
        // registered so the next initView can remove it.
        for (View view : dynamicViews) {
            if (view instanceof DataConsumer) {
                ((DataConsumer) view).accept(this);
            }
            if (view instanceof LifecycleObserver) {
                getLifecycle().addObserver((LifecycleObserver) view);
            }
        }
        // The presenters are built last, after pageStock is enriched and the views they bind to
        // are found.
        setRefreshView(refreshView);
        initOptionsPresenter(contentView);
        initPresenter(contentView);
    }

    @Override
    public void loadData(int why) {
        // Reason 1 shows the page and starts the quote; reason 2 cancels and reissues every
        // request and ends with finishRefresh.
        if (why == 1) {
            if (listener != null) {
                listener.onDataChanged(pageStock);
                // The scroll callback fires only on scrolling, so the current position is pushed
                // to the listener here once.
                if (nestedScrollLayout != null && childFragment != null) {
                    int scrollY = nestedScrollLayout.getScrollY();
                    int threshold = childFragment.getHeaderHeight();
                    if (threshold > 0) {
                        listener.onScrolledAboveLimit(scrollY < threshold);
                    }
                }
            }
            // Re-applied so the static tabIndex, possibly changed by another instance, is
            // reopened.
            updateTabVisibility();
            // Performs the presenter rebuild that onLocalReceive deferred while not resumed.
            if (pendingRightRefresh) {
                initOptionsPresenter(contentView);
                initPresenter(contentView);
                pendingRightRefresh = false;
            }
            requestQuote();
            optionsPresenter.refreshOnTabSelected();
            if (presenter != null) {
                presenter.markPaused();
            }
            // The invest mask anchor is shown only when the secondary panel and the trend footer
            // are both visible.
            if (secondaryPanel != null && secondaryPanel.getVisibility() == View.VISIBLE && optionsPresenter.isFooterVisible()) {
                showMaskAnchors(investMaskAnchor);
            }
        } else if (why == 2) {
            for (View view : dynamicViews) {
                if (view instanceof VisibilityListener) {
                    ((VisibilityListener) view).onShownChanged(true);
                }
            }
            // unsubscribeAll resets relatedLoaded, so loadRelatedStocks below reloads with the
            // current stock at once; when the new quote arrives, its own call is then skipped.
            unsubscribeQuote();
            unsubscribeAll();
            requestQuote();
            loadRelatedStocks();
            optionsPresenter.onStopPage();
            if (presenter != null) {
                presenter.onPageAction();
            }
            finishRefresh();
        }
    }
}
