/*
 * Builds the market home page: a row of index buttons above a one-line intraday trend chart, a
 * tappable top ad image, a pop-up ad and a tab host of child list fragments. initView wires the
 * views, builds the index buttons from resource arrays and creates the tab fragments. loadData
 * fetches one quote summary whose per-index point lists feed the chart for the selected button, so
 * switching buttons redraws from that stored summary without a new request. Page callbacks are
 * forwarded to the child fragments only while resumed, and a successful payment broadcast triggers
 * the same refresh. Network callbacks return early unless the fragment is resumed.
 */
package app.market;

import android.animation.LayoutTransition;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ad.AdCallback;
import app.ad.AdCallback2;
import app.ad.AdLoader;
import app.ad.AdPrefs;
import app.ad.AdRemoteClient;
import app.ad.AdResponse;
import app.ad.AdResult;
import app.common.AppPackages;
import app.common.AppUtils;
import app.imageload.ImageRequestBuilder;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.res.ArrayRes;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.stock.model.TrendData;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;

import chart.SingleLineChart;

import model2.Curve;

import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteResponse;

import ui.dialog.base.PriorityDialogManager;

import app.util.DateFormats;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.base.ui.widget.UPNestedScrollLayout;
import com.velrodor.common.ad.UPADMaterial;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.market.view.MarketBidTrendTitleView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 行情主界面
 */

public class MarketHomeFragment2 extends BaseFragment implements View.OnClickListener, UPFragmentTabHost.OnTabChangedListener {

    /**
     * Latest summary from loadStockData; updateStockTrend looks up the selected index in its
     * indexPrices map, and it stays null until a first-page response arrives.
     */
    private TrendData stockData;
    /**
     * Time the pop-up ad request began; shouldShowPopup rejects a result that arrives more than
     * 5000 ms after it.
     */
    private long lastRequestTime;
    /**
     * Set once the pop-up ad request has been made, so later loads with from == 1 skip it for this
     * fragment instance.
     */
    private boolean popupShown = false;

    /**
     * Static so it can be set before this fragment exists; initTabs or applyPendingTab uses it and
     * then clears it to null, so a requested tab is applied once.
     */
    private static String pendingTab;

    /**
     * 设置在行情某个 tab 显示
     *
     * @param tab 子页面名称
     * @return 总是返回 {@code true}
     */
    public static boolean setPendingTab(String tab) {
        pendingTab = tab;
        return true;
    }

    private void applyPendingTab() {
        // Handles a fragment whose tabs already exist: called from loadData(1), while initTabs
        // handles a tab requested before creation.
        if (!TextUtils.isEmpty(pendingTab)) {
            // The page names assigned in initTabs are "chance", "block", "action" and "trying";
            // the first two exist only when their package check passes, so tab positions shift
            // from device to device.
            int index = AppUtils.findFragmentIndex(tabAdapter.getFragments(), pendingTab, 0);
            tabHost.switchToTab(index, true);
            pendingTab = null;
        }
    }

    /**
     * One entry per index button, in resource order; buildTabViews tags each button with its entry
     * and tabClickListener maps a click back to its position here.
     */
    private List<StockData> tabItems = new ArrayList<>();
    // 数据接口
    private QuoteRequestManager dataLoader;
    // 支付结果广播接收器
    private BroadcastReceiver payReceiver;
    // 广告加载器
    private AdLoader adLoader;

    // 分时图标题
    private MarketBidTrendTitleView bidTrendTitle;
    // 标签容器
    private LinearLayout tabContainer;
    // 分时图
    private UPMarketUIStockTrendView trendView;
    // 广告图
    private ImageView adImage;
    // 标签页容器
    private UPFragmentTabHost tabHost;
    // 标签适配器
    private TabAdapter tabAdapter;
    // 标签按钮
    private TextView[] tabViews;
    // 当前选择的标签
    private int selectedTab = -1;

    /**
     * Order matters: loadTabItems must fill tabItems before buildTabViews creates one button per
     * item, buildTabViews ends in selectTab(0) which needs tabViews, and initTabs assigns
     * tabAdapter, which the onPage callbacks read.
     */
    @Override
    public void initView(View rootView) {
        final Context context = getContext();
        final Resources rs = getResources();

        adLoader = new AdLoader(context);
        loadTabItems(rs);

        bidTrendTitle = rootView.findViewById(IdRes.market_bid_trend_title);
        tabContainer = rootView.findViewById(IdRes.market_index_tab_container);
        trendView = rootView.findViewById(IdRes.market_bid_trend_view);
        adImage = rootView.findViewById(IdRes.market_ad_image);
        tabHost = rootView.findViewById(IdRes.market_tab_host);

        initPullRefresh(rootView);
        bidTrendTitle.setLinkedViews(tabContainer, trendView, rootView.findViewById(IdRes.market_bid_trend_linked_view));
        trendView.setRenders(new SingleLineChart(context, trendView));
        {
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int paddingH = rs.getDimensionPixelSize(DimenRes.market_bid_trend_padding);
            int paddingB = rs.getDimensionPixelSize(DimenRes.market_bid_trend_height);
            // Drawing area for the chart: with a 1080 px screen and 30 px padding it spans x 30 to
            // 1050 and runs from the top down to the trend height dimension.
            Rect topPadding = new Rect(paddingH, 0, screenWidth - paddingH, paddingB);
            trendView.setRects(0, topPadding, null, null);
        }

        buildTabViews(context, rs);

        adImage.setOnClickListener(this);
        initTabs(context);
        dataLoader = new QuoteRequestManager(context, 3000);
    }

    @Override
    public int getLayoutId() {
        // Its own layout: market_home_fragment lays out the trend home page's cards.
        return LayoutRes.market_home_fragment2;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.market_home_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        if (context != null) {
            // The receiver is registered here and removed in onDestroy, so it lives for the whole
            // fragment, not just while resumed.
            registerPayReceiver(context);
        }
    }

    @Override
    public void onDestroy() {
        Context context = getContext();
        if (context != null) {
            unregisterPayReceiver(context);
        }
        super.onDestroy();
    }

    @Override
    public void onPageRefresh() {
        if (isResumedState()) {
            // Forwards to every child that is a BaseFragment, but only while resumed; a refresh
            // from the payment receiver while paused is dropped.
            Fragment[] fragments = tabAdapter.getFragments();
            if (fragments != null) {
                for (Fragment f : fragments) {
                    if (f instanceof BaseFragment) {
                        ((BaseFragment) f).onPageRefresh();
                    }
                }
            }
        }
    }

    @Override
    public void onPageShow() {
        if (isResumedState()) {
            // Same forwarding rule as onPageRefresh, for page-show events.
            Fragment[] fragments = tabAdapter.getFragments();
            if (fragments != null) {
                for (Fragment f : fragments) {
                    if (f instanceof BaseFragment) {
                        ((BaseFragment) f).onPageShow();
                    }
                }
            }
        }
    }

    @Override
    public void onUserVisible(boolean visible) {
        if (isResumedState()) {
            // Same rule again; the visibility flag is passed through unchanged.
            Fragment[] fragments = tabAdapter.getFragments();
            if (fragments != null) {
                for (Fragment f : fragments) {
                    if (f instanceof BaseFragment) {
                        ((BaseFragment) f).onUserVisible(visible);
                    }
                }
            }
        }
    }

    @Override
    public void onTabChanged(int position, boolean manualSelected) {}

    @Override
    public void loadData(int from) {
        // from == 1 runs the initial set: index data, top ad, a one-time pop-up ad, a stat event
        // and any pending tab. from == 2 cancels and restarts only the index request under id 0,
        // reloads only the selected child tab, and ends with finishRefresh to reset the
        // pull-to-refresh control.
        if (from == 1) {
            Context context = getContext();
            // 加载指数数据
            loadStockData();
            // 加载广告图
            loadTopAd(context);
            // 加载弹窗广告
            if(!popupShown){
                loadPopupAd(context);
                popupShown = true;
            }

            TeachStatManager.trackEnd("hqjj");

            applyPendingTab();
        } else if (from == 2) {
            // 重新加载指数数据
            cancelStockData();
            loadStockData();
            // 重新加载列表数据
            Fragment f = tabHost.getSelectFragment();
            if (f instanceof BaseFragment) {
                ((BaseFragment) f).loadData(2);
            }
            // 重置刷新控件的状态
            finishRefresh();
        }
    }

    @Override
    public void onPauseHook() {
        // Stops the index request when paused; its callback also checks isResumedState, so a late
        // response is ignored either way.
        cancelStockData();
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        if (v == adImage) {
            // The tag is the material stored by loadTopAd; it stays null until an ad is shown, so
            // a click before that does nothing.
            UPADMaterial material = (UPADMaterial) v.getTag();
            if (material != null) {
                SchemeUrlHandler.openUrl(context, material.url);
            }
        }
    }

    private void initPullRefresh(View rootView) {
        UPPullToRefreshNestedScrollLayout scrollLayout = rootView.findViewById(IdRes.market_refresh_layout);
        setRefreshView(scrollLayout);

        UPNestedScrollLayout nestedScrollLayout = (UPNestedScrollLayout) scrollLayout.getRefreshableView();
        // A CHANGING transition animates size changes of the scroll content, such as the ad image
        // switching between GONE and VISIBLE.
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);
        nestedScrollLayout.setLayoutTransition(transition);
    }

    private void loadTabItems(Resources rs) {
        // The four arrays are read in parallel by index, so the code, name and subtitle arrays
        // need at least as many entries as the market array; title and name both take the name
        // entry.
        int[] marketCodes = rs.getIntArray(ArrayRes.market_index_markets);
        String[] stockCodes = rs.getStringArray(ArrayRes.market_index_codes);
        String[] stockNames = rs.getStringArray(ArrayRes.market_index_names);
        String[] udfs = rs.getStringArray(ArrayRes.market_index_subtitles);
        for (int i = 0; i < marketCodes.length; i++) {
            StockData data = new StockData(marketCodes[i], stockCodes[i]);
            data.title = stockNames[i];
            data.name = stockNames[i];
            data.subtitle = udfs[i];
            tabItems.add(data);
        }
    }

    private void initTabs(Context context) {
        List<BaseFragment> fragments = new ArrayList<>();
        // The first two tabs are added only when AppPackages.isAllInstalled passes for their
        // argument, so the tab list has two, three or four entries.
        if (AppPackages.isAllInstalled(context, 11)) {
            BidListFragment f = new BidListFragment();
            fragments.add(f.setPageNameChained("chance"));
        }
        // 板块
        if (AppPackages.isAllInstalled(context, 20)) {
            fragments.add(new MarketFragment().setPageNameChained("block"));
        }
        fragments.add(new FundFlowTabFragment().setPageNameChained("action"));
        StockListFragment listFragment = StockListFragment.newInstance(6, 1, StringRes.market_stock_list_tab_title);
        listFragment.setPageNameChained("trying");
        fragments.add(listFragment);

        // Tab fragments are hosted in the market_tab_content container through the child fragment
        // manager; setFragments triggers updateTabs to rebuild the tab views.
        tabHost.setup(getChildFragmentManager(), IdRes.market_tab_content);
        tabHost.setOnTabChangedListener(this);
        tabHost.setTabAdapter(tabAdapter = new TabAdapter());
        tabAdapter.setFragments(fragments.toArray(new BaseFragment[0]));
        int pos = 0;
        // A tab requested through setPendingTab before this fragment was built is selected here
        // and cleared; otherwise the first tab is shown.
        if (!TextUtils.isEmpty(pendingTab)) {
            pos = AppUtils.findFragmentIndex(tabAdapter.getFragments(), pendingTab, 0);
            pendingTab = null;
        }
        tabHost.switchToTab(pos, true);
    }

    private void buildTabViews(Context context, Resources rs) {
        LinearLayout container = tabContainer;
        tabViews = new TextView[tabItems.size()];
        // One LayoutParams object is shared by every button, so all buttons get the same fixed
        // width and height.
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                rs.getDimensionPixelSize(DimenRes.market_index_tab_width),
                rs.getDimensionPixelSize(DimenRes.market_index_tab_height)
        );
        for (int i = 0; i < tabItems.size(); i++) {
            StockData data = tabItems.get(i);
            TextView textView = new TextView(context);
            textView.setLayoutParams(lps);
            textView.setBackgroundResource(DrawableIds.market_index_tab_bg);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(rs.getColorStateList(ResourceIds.market_index_tab_text_color));
            textView.setText(data.title);
            // The tag carries the StockData so tabClickListener and updateStockTrend can tell
            // which index a button stands for.
            textView.setTag(data);
            textView.setOnClickListener(tabClickListener);
            tabViews[i] = textView;
            container.addView(textView);
        }
        // selectedTab starts at -1, so this first call always passes the change check and draws
        // the chart for index 0.
        selectTab(0);
    }

    private void loadTopAd(final Context context) {
        AdRemoteClient.fetchAds(context, AdPrefs.MARKET_TOP_AD_POSITION, new AdCallback() {
            @Override
            public void onResponse(AdResponse response) {
                // Responses that arrive after the fragment leaves the resumed state are dropped.
                if (!isResumedState()) {
                    return;
                }
                // If the response is not ok, the image keeps its current visibility and tag.
                if (response.isOk()) {
                    UPADMaterial material = response.firstMaterial();
                    if (material == null) {
                        adImage.setVisibility(View.GONE);
                    } else {
                        // The same placeholder is shown while loading and on error; the tag is set
                        // so onClick can open the material's url.
                        ImageRequestBuilder.loadUrl(getContext(), material.image)
                                .error(DrawableIds.market_ad_placeholder)
                                .placeholder(DrawableIds.market_ad_placeholder)
                                .into(adImage);
                        adImage.setTag(material);
                        adImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void loadPopupAd(final Context context) {
        // Recorded before the request so shouldShowPopup can measure how long the response took.
        lastRequestTime = System.currentTimeMillis();
        adLoader.loadFromNetwork(AdPrefs.MARKET_POPUP_AD_POSITION, new AdCallback2() {
            @Override
            public void onResult(AdResult adResult) {
                if (!isResumedState()) {
                    return;
                }
                Context context = getContext();
                if (adResult.isSuccess()) {
                    UPADMaterial material = adResult.material;
                    // A pop-up needs both the material and its downloaded image file.
                    if (material == null || adResult.imageFile == null) {
                        return;
                    }
                    if (!shouldShowPopup(context, material)) {
                        return;
                    }
                    AdPopupFragment popup = new AdPopupFragment();
                    popup.setMaterial(adResult);
                    // The pop-up is shown only if PriorityDialogManager grants it; only then are
                    // both show times saved, so a refused pop-up does not start the one-hour or
                    // next-day limits.
                    if (PriorityDialogManager.acquire(popup)) {
                        popup.showPopup(getChildFragmentManager());
                        long now = System.currentTimeMillis();
                        AdPrefs.savePositionShowTime(context, adResult.material.position, now);
                        AdPrefs.saveShowTime(context, adResult.material, now);
                    }
                }
            }
        });
    }

    /**
     * Three checks in order: the response came within 5000 ms of the request, at least 3,600,000
     * ms have passed since any ad was shown at this position, and the current time has reached
     * DateFormats.getNextDayStart of this material's last show time. Example: a response at
     * request time plus 6000 ms fails the first check, and a position shown 30 minutes ago
     * (1,800,000 ms) fails the second.
     */
    private boolean shouldShowPopup(Context context, UPADMaterial material) {
        long now = System.currentTimeMillis();
        if (now - lastRequestTime > 5000) {
            // 5 秒内请求到的广告有效
            return false;
        }
        if (now - AdPrefs.getPositionShowTime(context, material.position) < 3600_000) {
            // 两次广告显示时间间隔至少 1 小时
            return false;
        }
        long lastShowTime = AdPrefs.getShowTime(context, material);
        // A show time of 0 skips the day check.
        if (lastShowTime != 0) {
            // 加载行情时间跨天才显示
            long nextDay = DateFormats.getNextDayStart(new Date(lastShowTime));
            if (now < nextDay) {
                return false;
            }
        }
        return true;
    }

    // 标签点击事件
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StockData data = (StockData) v.getTag();
            if (data != null) {
                // indexOf finds the tagged entry's position in tabItems, which matches the
                // button's index in tabViews.
                selectTab(tabItems.indexOf(data));
            }
        }
    };

    // 加载股票数据
    private void loadStockData() {
        // Id 0 is the one cancelRequest(0) targets; only a first-page response replaces the
        // summary, and the chart for the selected index is then redrawn.
        dataLoader.requestType15(0, new QueryParams(), new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                if (!isResumedState()) {
                    return;
                }
                if (response.isFirstPage()) {
                    stockData = response.getSummary();
                    updateStockTrend();
                }
            }
        });
    }

    // 取消请求股票数据
    private void cancelStockData() {
        dataLoader.cancelRequest(0);
    }

    // 切换当前标签
    private void selectTab(int position) {
        // Choosing the current button again does nothing; otherwise exactly one button is marked
        // selected and the chart redraws.
        if (selectedTab != position) {
            selectedTab = position;
            for (int i = 0; i < tabViews.length; i++) {
                if (i == position) {
                    tabViews[i].setSelected(true);
                } else {
                    tabViews[i].setSelected(false);
                }
            }
            updateStockTrend();
        }
    }

    // 更新分时图
    private void updateStockTrend() {
        // Points are looked up in the summary under UPMarketDataCache.quoteKey of the index's
        // market and code; before any summary arrives they stay null, and the title and chart get
        // the index without points.
        StockData data = (StockData) tabViews[selectedTab].getTag();
        List<Curve.Point> points = null;
        if (data != null && stockData != null && stockData.indexPrices != null) {
            points = stockData.indexPrices.get(UPMarketDataCache.quoteKey(data.market, data.code));
        }

        bidTrendTitle.bindData(data, points);
        trendView.setData(data);
        trendView.setBidMinuteData(points);
    }

    private void registerPayReceiver(Context context) {
        // The null check keeps one receiver per fragment; unregisterPayReceiver nulls it so a
        // later register can create a new one.
        if (payReceiver == null) {
            payReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("UPPay.ACTION_PAY_FINISHED".equals(intent.getAction())) {
                        // Only a result extra of 0 refreshes; a missing extra reads as -1 and is
                        // ignored.
                        int payResult = intent.getIntExtra("UPPay.EXTRA_RESULT", -1);
                        if (payResult == 0) {
                            onPageRefresh();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("UPPay.ACTION_PAY_FINISHED");
            context.registerReceiver(payReceiver, filter);
        }
    }

    private void unregisterPayReceiver(Context context) {
        if (payReceiver != null) {
            context.unregisterReceiver(payReceiver);
            payReceiver = null;
        }
    }

    /**
     * 行情列表 Tab 适配器
     */
    private static class TabAdapter extends UPFragmentTabHost.TabAdapter {
        private BaseFragment[] fragments;

        /**
         * Stores the array as given and calls updateTabs so the host rebuilds its tab views.
         */
        void setFragments(BaseFragment[] fragments) {
            this.fragments = fragments;
            updateTabs();
        }

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup container) {
            // Its own tab layout: market_tab_item is the text-only tab of MarketTabFragment.
            return LayoutInflater.from(container.getContext()).inflate(LayoutRes.market_home2_tab_item, container, false);
        }

        @Override
        public void bindView(View view, int position, int currentPosition) {
            Context context = view.getContext();

            // With no fragments set, the tab title shows "--".
            BaseFragment fragment = fragments == null ? null : fragments[position];

            TextView textView = view.findViewById(IdRes.market_tab_title);
            View lineView = view.findViewById(IdRes.market_tab_indicator);

            textView.setText(fragment == null ? "--" : fragment.getPageNameFor(context));
            // The current tab is marked selected, set bold and shows its indicator line; every
            // other tab is plain and its line is GONE.
            if (position == currentPosition) {
                textView.setSelected(true);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                lineView.setVisibility(View.VISIBLE);
            } else {
                textView.setSelected(false);
                textView.setTypeface(Typeface.DEFAULT);
                lineView.setVisibility(View.GONE);
            }
        }
    }

}
