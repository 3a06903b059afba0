/*
 * Drives the trend-chart tab strip on a stock detail screen. It builds the chart pages, wires them
 * into a MarketFragmentTabHost, and routes tab taps, chart callbacks and lifecycle calls to the
 * current page and to a StockToolPanel. bindView must run first, because it fills pages, tabHost
 * and the views that almost every other method reads. The chosen tab and the last-tab sub-type
 * live in static fields, so a choice made in one instance becomes the starting point of the next
 * instance built. The last tab opens a sub-type popup rather than switching directly, and an
 * optional extra tab appears only when the entrance config, the quote type and hasLevelPermission
 * allow it.
 */
package app.market.detail;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import config.ChannelHelper;
import app.chart4.ChartRenderer2;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.QuoteStyles;
import app.config.AppConfig2;
import app.fields.QuoteFormatter;
import app.fields.ShortcutUtils;
import app.index.IndexManager;
import indicator.Capability;
import indicator.IndicatorConfig;
import app.market.data.StockData;
import app.market.index.IndexSettingDialog;
import app.market.index.IndexSettingsDialog;
import app.market.index.StockIndexSettingsDialog;
import app.menu2.ListPopupMenu;
import app.permission3.PermissionUtils;
import app.res.ArrayRes;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;
import app.ui3.BottomDialogFragment;
import app.ui3.DeviceInfoUtils;
import app.ui3.SchemeUrlHandler;
import app.ui3.SecretConfig;
import app.ui3.CallbackBaseActivity;
import user.UserManager;
import com.velrodor.base.utils.ScreenUtils;
import market.ui.MarketTrendFragment;
import market.ui.StockTrendFragment;

import com.velrodor.market.view.MarketFragmentTabHost;
import com.velrodor.market.view.MarketStockTrendLongClickView;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票详情页分时Tab控制器。
 *
 * 负责Tab切换、指标弹窗与长按视图的联动。
 */
public final class StockTrendTabs implements MarketFragmentTabHost.TabChangedListener, View.OnClickListener, StockToolPanel.PanelHost {

    /**
     * Taken from the fragment in the constructor and used for every resource lookup, route and
     * popup in this class.
     */
    private final Context context;
    /**
     * Result of the landscape stock page check; it switches chart height sizing, the badge icon
     * and the layout passed to dialogs and the popup.
     */
    private final boolean isTablet;
    private final Fragment fragment;
    /**
     * Indicator panel that has this class as its host; it is told of page type changes through
     * select and reset, and it supplies indicator ids and item lists for the settings dialogs.
     */
    private final StockToolPanel trendController;
    /**
     * Chart pages in tab order, built once in bindView; a tab index from tabHost indexes this
     * array directly, as in getFragment.
     */
    private CallbackBaseActivity[] pages;

    private StockData stockInfo;
    /**
     * Entrance config with id 4. Null is allowed: the enabled flag then does not block the extra
     * tab, and the rights check falls back to the package check with id 31.
     */
    private AppConfig2.Entrance userConfig;

    private MarketFragmentTabHost tabHost;
    private View footerView;
    private TextView actionView;
    private ImageView badgeView;
    private MarketStockTrendLongClickView longClickView;

    /**
     * Index of the last tab, which acts as the sub-type picker; it is 5 without the extra tab and
     * 6 with it.
     */
    private int lastTabIndex;
    /**
     * Index of the extra gated tab: 3 when bindView added it and -1 otherwise, so isSubTabIndex is
     * false for every tab when it is absent.
     */
    private int pendingTabIndex = -1;

    /**
     * 上次选中的子类型索引
     */
    private static int selectedSubIndex = -1;
    /**
     * Copied from the static value when the instance is created, then updated by setSubTypeLabel;
     * refreshOnTabSelected compares the two to detect a sub-type chosen elsewhere.
     */
    private int subTypeIndex = selectedSubIndex;

    /**
     * Remembered tab per layout, shared by all instances. Slot 0 is used when the extra tab is
     * absent and slot 1 when it is present, so the two layouts keep separate positions; both slots
     * start at 0.
     */
    private static final int[] DEFAULT_TAB_SELECTION = new int[2];
    /**
     * Chooses the slot of DEFAULT_TAB_SELECTION; bindView sets it to 1 only when the extra tab is
     * added.
     */
    private int currentPageIndex = 0;

    /**
     * Labels for the last tab, indexed by the sub-type index picked in the popup.
     */
    private String[] subTypeNames;
    /**
     * Created on first use in showSubTypePopup and reused afterwards, so its listener is attached
     * only once.
     */
    private ListPopupMenu subTypePopup;

    /**
     * Set by openTrendPage and cleared by consumePendingType, so it affects only the next
     * bindView.
     */
    private static String pendingTrendType;

    /**
     * Shared by every chart page created in bindView; its callbacks act on whichever current page
     * and views this instance holds.
     */
    private StockTrendListener trendListener = new StockTrendListener() {
        // Opens the indicator dialog with the tapped renderer highlighted, then logs a page-view
        // event chosen by the stock's quote type. The checks run in order, so a stock matching the
        // first gets only the first event, and one matching none logs nothing.
        @Override
        public void onTagClick(ChartRenderer2 renderer, boolean isMain, int indicatorId) {
            showIndexDialog(renderer, isMain, indicatorId);
            if (QuoteStyles.isType0Or1And5(stockInfo.market, stockInfo.category)) {
                TeachStatManager.trackPageView("zsxqy025");
            } else if (QuoteStyles.isType6To8(stockInfo.category)) {
                TeachStatManager.trackPageView("bkxqy023");
            } else if (QuoteStyles.isType1To4(stockInfo.category)) {
                TeachStatManager.trackPageView("ggxqy043");
            }
        }

        // Title taps open the same dialog with no renderer to highlight, and report a stat using
        // the panel's currently selected indicator id.
        @Override
        public void onTitleClick(boolean isMain, int position) {
            showIndexDialog(null, isMain, position);
            reportTrendStat(trendController.getSelectedId(), isMain, position);
        }

        // Prefers the indicator's own rights URL. Only when that is empty and rights ids exist
        // does it open a channel resolved from those ids, with an empty default. An unknown
        // indicator id does nothing.
        @Override
        public void onRightPromptClick(int indicatorId) {
            IndicatorConfig.Indicator indicator = IndexManager.getDefineItem(context, indicatorId);
            if (indicator != null) {
                if (!TextUtils.isEmpty(indicator.rightsUrl)) {
                    SchemeUrlHandler.openUrl(context, indicator.rightsUrl);
                } else {
                    if (indicator.rightsIds != null && indicator.rightsIds.length > 0) {
                        SchemeUrlHandler.openUrl(context, AppPackages.getChannelFromPackages(context, indicator.rightsIds, ""));
                    }
                }
            }
        }

        // Two paths: when the device check fails, the detail URL is opened; when it passes and the
        // indicator's rights ids are held, the general query URL is opened. In either path an
        // empty URL opens nothing.
        @Override
        public void onLeftPromptClick(int indicatorId) {
            IndicatorConfig.Indicator indicator = IndexManager.getDefineItem(context, indicatorId);
            if (indicator != null) {
                if (!DeviceInfoUtils.isAllowed(context)) {
                    String extra = DeviceInfoUtils.queryDetail(context);
                    if (!TextUtils.isEmpty(extra)) {
                        SchemeUrlHandler.openUrl(context, extra);
                    }
                } else if (DeviceInfoUtils.hasPermissions(context, indicator.rightsIds)) {
                    String extra = DeviceInfoUtils.queryString(context, null);
                    if (!TextUtils.isEmpty(extra)) {
                        SchemeUrlHandler.openUrl(context, extra);
                    }
                }
            }

        }

        @Override
        public void onHandlerClick() {
        }

        // Modes 2 and 3 are the long-touch modes. They show the long-press overlay after
        // refreshing its reference view visibility; any other mode hides it.
        @Override
        public void onModeChanged(int position) {
            boolean longTouch = position == 2 || position == 3;
            if (longClickView != null) {
                if (longTouch) {
                    longClickView.updateReferVisible();
                }
                longClickView.setVisibility(longTouch ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onPlotClick(int position) {
        }

        // Quotes are forwarded only while the overlay is visible, so updates that arrive after
        // onModeChanged hid it are dropped.
        @Override
        public void onLongPressUpdate(ChartRenderer2.QuoteItem item) {
            if (longClickView != null && longClickView.getVisibility() == View.VISIBLE) {
                longClickView.setQuote(item, stockInfo);
            }
        }


        // Only a stock trend page reloads on the first plot tap; market trend pages ignore it.
        @Override
        public void onPlotFirstClick() {
            CallbackBaseActivity page = getFragment();
            if (page instanceof StockTrendFragment) {
                ((StockTrendFragment) page).refreshData();
            }
        }

        // Sends a signed-out user to login and a signed-in user to account binding.
        @Override
        public void onTopClick(int position) {
            if (UserManager.getUser(context) == null) {
                AppRouter.openLogin(context);
            } else {
                AppRouter.openBindAccount(context);
            }
        }
    };

    public StockTrendTabs(Fragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.isTablet = QuoteFormatter.isStockLandPage(context);
        // The panel is created here, before bindView, so it already exists for host callbacks; its
        // views are bound later in bindView.
        trendController = new StockToolPanel(context, this);
    }

    // -------------------------------------------------------------------------
    // 初始化
    // -------------------------------------------------------------------------

    public void bindView(View rootView, StockData data) {
        // Order matters here. userConfig must be loaded before hasLevelPermission runs in the
        // extra-tab check, and pages must exist before the tab host is set up. consumePendingType
        // must run before setupTabs so that the first showTab uses the requested tab.
        stockInfo = data;
        userConfig = ChannelHelper.findItemById(context, 4);

        List<CallbackBaseActivity> tabList = new ArrayList<>();
        // Tabs are added in a fixed order of types: 1, 2, 3, then the optional 4, then 5, 6, 7.
        // With the extra tab there are seven pages and the last has index 6; without it there are
        // six and the last has index 5.
        tabList.add(StockTrendFragment.newInstance(1, trendListener));
        tabList.add(StockTrendFragment.newInstance(2, trendListener));
        tabList.add(MarketTrendFragment.newInstance(3, trendListener));
        // 扩展Tab需入口启用、行情类型匹配且具备权限时才显示
        if ((userConfig == null || userConfig.enabled)
                && (data != null && (QuoteStyles.isType1Or3(data.category) || QuoteStyles.isType7And27(data.market, data.category)) && hasLevelPermission())) {
            tabList.add(MarketTrendFragment.newInstance(4, trendListener));
            // Switches to slot 1 of the remembered selection and marks index 3, the position where
            // type 4 was just added, as the gated tab.
            currentPageIndex = 1;
            pendingTabIndex = 3;
        }
        tabList.add(MarketTrendFragment.newInstance(5, trendListener));
        tabList.add(MarketTrendFragment.newInstance(6, trendListener));
        tabList.add(MarketTrendFragment.newInstance(7, trendListener));
        pages = tabList.toArray(new CallbackBaseActivity[0]);
        lastTabIndex = pages.length - 1;
        subTypeNames = context.getResources().getStringArray(ArrayRes.trendSubTypes);
        tabHost = (MarketFragmentTabHost) rootView.findViewById(IdRes.trendTabHost);
        // The tab host receives the pages array and places their fragments in the given container
        // through the child fragment manager.
        tabHost.setup(fragment.getChildFragmentManager(), IdRes.trendContainer, pages);
        tabHost.setOnTabChangedListener(this);
        longClickView = (MarketStockTrendLongClickView) rootView.findViewById(IdRes.trendLongClickView);
        longClickView.setReferView(rootView.findViewById(IdRes.trendReferView));
        actionView = (TextView) rootView.findViewById(IdRes.trendFooterAction);
        footerView = rootView.findViewById(IdRes.trendFooter);
        // The action view may be absent from the layout, so the listener is attached only when it
        // is found.
        if (actionView != null) {
            actionView.setOnClickListener(this);
        }
        adjustChartHeight(rootView);
        updateFooterVisibility(rootView, data);
        trendController.bindView(rootView, data);
        consumePendingType();
        setupTabs();
    }

    private void adjustChartHeight(View rootView) {
        // On tablets the chart container is sized from the shorter screen side minus the top and
        // bottom offsets. For example, a 1200 by 1920 screen with offsets of 200 and 100 gives
        // 1200 - 200 - 100 = 900. On phones shorter than 1920 pixels a fixed dimension is used;
        // taller screens keep the layout's own height.
        int screenHeight = ScreenUtils.getScreenHeight(context);
        if (isTablet) {
            int shortSide = ScreenUtils.getScreenWidth(context);

            int top = screenHeight;
            if (shortSide < screenHeight) {
                top = shortSide;
            }
            int topHeight = context.getResources().getDimensionPixelSize(DimenRes.trendTopOffset);
            int bottomHeight = context.getResources().getDimensionPixelSize(DimenRes.trendBottomOffset);

            View indexMainContainer = rootView.findViewById(IdRes.trendContainer);
            int indexHeight = top - topHeight - bottomHeight;
            indexMainContainer.getLayoutParams().height = indexHeight;
        } else {
            if (screenHeight < 1920) {
                View indexMainContainer = rootView.findViewById(IdRes.trendContainer);
                indexMainContainer.getLayoutParams().height = context.getResources().getDimensionPixelSize(DimenRes.trendChartHeight);
            }
        }
    }

    private void updateFooterVisibility(View rootView, StockData data) {
        // The footer is shown for three quote-type groups, and the first group excludes category
        // 17. Inside the footer, the action button also needs the stockPool channel switch and
        // storage permission. Any other stock, or a null stock, hides the footer.
        if (data != null &&
                ((QuoteStyles.isType0Or1(data.market) && data.category != 17)
                        || QuoteStyles.isType7And5(data.market, data.category)
                        || QuoteStyles.isType7And27(data.market, data.category))) {
            if (footerView != null) {
                boolean visible = ChannelHelper.isEnabled(context, "stockPool") && PermissionUtils.hasStoragePermission(context);
                actionView.setVisibility(visible ? View.VISIBLE : View.GONE);
                footerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (footerView != null) {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Tab 构建与展示
    // -------------------------------------------------------------------------

    private void setupTabs() {
        // Builds one tab view per page. The gated tab gets a lock icon without rights and an arrow
        // with them. The last tab shows the generic more title and a badge instead of its page
        // name, because its label later reflects the chosen sub-type.
        View[] tabViews = new View[pages.length];
        for (int i = 0; i < pages.length; i++) {
            View tabView = LayoutInflater.from(context).inflate(LayoutRes.trendTabItem, null);
            TextView textView = (TextView) tabView.findViewById(IdRes.tabTitle);
            if (isSubTabIndex(i)) {
                if (!hasLevelPermission()) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.tabLockIcon, 0);
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.tabArrowIcon, 0);
                }
            }
            if (isCurrentTab(i)) {
                textView.setText(StringRes.trendMoreTitle);
                badgeView = (ImageView) tabView.findViewById(IdRes.tabBadge);
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setImageResource(isTablet ? DrawableIds.tabBadgeIconLand : DrawableIds.tabBadgeIcon);
            } else {
                textView.setText(pages[i].getPageNameFor(context));
            }
            tabViews[i] = tabView;
        }
        tabHost.setTabReadyListener(new MarketFragmentTabHost.TabReadyListener() {
            @Override
            public void configureTab(int index, LinearLayout.LayoutParams params) {
                // The gated tab gets weight 4 against 3 for each other tab, so it is the widest
                // tab.
                if (isSubTabIndex(index)) {
                    params.weight = 4;
                } else {
                    params.weight = 3;
                }
            }
        });
        tabHost.initFixedTabs(tabViews);
        // Opens the remembered tab for this layout, which is index 0 on first use.
        showTab(DEFAULT_TAB_SELECTION[currentPageIndex]);
    }

    // -------------------------------------------------------------------------
    // Lifecycle 委托
    // -------------------------------------------------------------------------

    /**
     * 返回底部Footer是否可见
     */
    public boolean isFooterVisible() {
        return footerView != null && footerView.getVisibility() == View.VISIBLE;
    }

    /**
     * 重置指标面板并重新加载各页面数据
     */
    public void onResumeRefresh() {
        // The panel is reset to the current page's type before every page reloads, so its
        // indicator state matches the visible tab.
        int subType = getCurrentSubType();
        trendController.reset(subType);
        onDataChanged();
    }

    public void onStopPage() {
        BaseFragment page = getFragment();
        if (page != null) {
            // Only the visible page is told to load with mode 2; other pages are left alone.
            page.loadData(2);
        }
    }

    public void onLeaveTab() {
        BaseFragment page = getFragment();
        if (page != null) {
            page.onUserVisible(false);
        }
    }

    public void resetTabs() {
        tabHost.removeAllFragments();
    }

    public void updateStockInfo(StockData data) {
        // The new stock goes to the panel and to the current page only; other pages receive it
        // when they are shown, through notifyPageChanged in showTab.
        stockInfo = data;
        trendController.updateStock(data);
        notifyPageChanged();
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Bundles are keyed by page position, matching saveState, and a position with no saved
            // bundle passes null to that page. This needs pages, so bindView must have run.
            for (int i = 0; i < pages.length; i++) {
                pages[i].restoreState(savedInstanceState.getBundle("key_" + i));
            }
        }
    }

    public void setFooterHidden(boolean notLive) {
        // Acts only in live mode; outside it the footer keeps the visibility set by
        // updateFooterVisibility.
        if (SecretConfig.liveMode) {
            if (footerView != null) {
                footerView.setVisibility(notLive ? View.GONE : View.VISIBLE);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Tab 切换与刷新
    // -------------------------------------------------------------------------

    public void refreshOnTabSelected() {
        // Compares the host's current tab and this instance's sub-type with the shared static
        // state. If the host already shows the remembered tab and, for the last tab, the sub-type
        // still matches, the page is refreshed in place. Otherwise the remembered tab is switched
        // to again, which also restyles the tabs and relabels the last tab. For example, if
        // another instance chose sub-type 2 while this one holds 1, the second check fails and
        // switchTab runs.
        boolean tabChanged = tabHost.getCurrentTab() == DEFAULT_TAB_SELECTION[currentPageIndex];
        boolean subTypeChanged = !isCurrentTab(DEFAULT_TAB_SELECTION[currentPageIndex]) || subTypeIndex == selectedSubIndex;
        if (tabChanged && subTypeChanged) {
            refreshCurrentPage();
        } else {
            switchTab(DEFAULT_TAB_SELECTION[currentPageIndex]);
        }
    }

    public void onPageDestroyed() {
    }

    private void notifyPageChanged() {
        // Passes the current stock to the visible page only; a page of any other class is skipped.
        CallbackBaseActivity page = getFragment();
        if (page instanceof StockTrendFragment) {
            ((StockTrendFragment) page).setPageStock(stockInfo);
        } else if (page instanceof MarketTrendFragment) {
            ((MarketTrendFragment) page).setPageStock(stockInfo);
        }
    }

    /**
     * Reloads every page, visible or not, so hidden tabs are refreshed too.
     */
    @Override
    public void onDataChanged() {
        for (CallbackBaseActivity page : this.pages) {
            if (page instanceof StockTrendFragment) {
                ((StockTrendFragment) page).reloadAll();
            } else if (page instanceof MarketTrendFragment) {
                ((MarketTrendFragment) page).reloadAll();
            }
        }
    }

    /**
     * Tapping the last tab never switches directly: it opens the sub-type popup, and the switch
     * happens when an item is picked. Tapping the gated tab without rights opens the entrance's
     * no-rights URL, or a fallback custom page when that URL is missing, and the tab stays put.
     * Any other tap switches tabs and is remembered. Index 3 is logged whichever branch runs.
     */
    @Override
    public void onTabSelected(int index) {
        if (index == 3) {
            TeachStatManager.trackPageView("ggxqy049");
        }
        if (isCurrentTab(index)) {
            showSubTypePopup();
        } else if (isSubTabIndex(index) && !hasLevelPermission()) {
            if (userConfig != null && !TextUtils.isEmpty(userConfig.noRightsUrl)) {
                SchemeUrlHandler.openUrl(context, userConfig.noRightsUrl);
            } else {
                AppRouter.openCustomPage(context, 31, AppRouter.buildSecondTqlqUrl("44"));
            }
        } else {
            switchTab(index);
        }
    }

    /**
     * Valid only after bindView, and only while the host's current tab lies within pages.
     */
    @Override
    public CallbackBaseActivity getFragment() {
        return pages[tabHost.getCurrentTab()];
    }

    // -------------------------------------------------------------------------
    // 当前页刷新
    // -------------------------------------------------------------------------

    private void refreshCurrentPage() {
        // The sub-type is applied to the page before the panel is told the page's type, so the
        // panel reads the updated market type when the last tab is showing.
        CallbackBaseActivity page = getFragment();
        if (page instanceof MarketTrendFragment) {
            applySubTypeToPage((MarketTrendFragment) page);
        }
        trendController.select(getCurrentSubType());
    }

    // -------------------------------------------------------------------------
    // 直接跳转与状态管理
    // -------------------------------------------------------------------------

    /**
     * 是否为最后一个Tab（子类型选择Tab）
     */
    private boolean isCurrentTab(int tabIndex) {
        return tabIndex == lastTabIndex;
    }

    /**
     * 是否为需要权限的扩展Tab
     */
    private boolean isSubTabIndex(int tabIndex) {
        return pendingTabIndex != -1 && tabIndex == pendingTabIndex;
    }

    /**
     * 消费待打开的分时类型，更新默认Tab选择
     */
    private void consumePendingType() {
        if (pendingTrendType != null) {
            // Only the remembered slot of the current layout changes: minute selects tab 0, day
            // selects tab 2 and ztkline selects tab 3. Any other type leaves it unchanged.
            if ("minute".equals(pendingTrendType)) {
                DEFAULT_TAB_SELECTION[currentPageIndex] = 0;
            } else if ("day".equals(pendingTrendType)) {
                DEFAULT_TAB_SELECTION[currentPageIndex] = 2;
            } else if ("ztkline".equals(pendingTrendType)) {
                DEFAULT_TAB_SELECTION[currentPageIndex] = 3;
            }
        }
        // Cleared in every case, so a request applies to one page build only.
        pendingTrendType = null;
    }

    public static void openTrendPage(Context context, String type, String index) {
        // The type is stored for the next bindView. A numeric index is applied at once through the
        // shortcut items, using item 1 for minute and item 3 for day; it is ignored for other
        // types or when it is empty or not all digits.
        pendingTrendType = type;
        if (!TextUtils.isEmpty(index) && TextUtils.isDigitsOnly(index)) {
            if ("minute".equals(type)) {
                ShortcutUtils.applyItemById(context, 1, Integer.parseInt(index));
            } else if ("day".equals(type)) {
                ShortcutUtils.applyItemById(context, 3, Integer.parseInt(index));
            }
        }
    }

    private int getCurrentSubType() {
        // Returns the page type for a stock trend page, the market type for a market trend page,
        // and -1 for any other page.
        CallbackBaseActivity page = getFragment();
        if (page instanceof StockTrendFragment) {
            return ((StockTrendFragment) page).getPageType();
        } else if (page instanceof MarketTrendFragment) {
            return ((MarketTrendFragment) page).getMarketType();
        }
        return -1;
    }

    /**
     * 是否具有扩展Tab的权限
     */
    private boolean hasLevelPermission() {
        // Without an entrance config every package for id 31 is required; with one, any of its
        // rightIds is enough.
        return userConfig == null
                ? AppPackages.isAllInstalled(context, 31)
                : AppPackages.isAnyInstalled(context, this.userConfig.rightIds);
    }

    private void showTab(int index) {
        // Styling follows the remembered index rather than the argument. The two are equal on
        // every call in this class, because switchTab stores the index before calling and
        // setupTabs passes the stored value.
        updateTabStyles(DEFAULT_TAB_SELECTION[currentPageIndex]);
        // The host tab must change before refreshCurrentPage and notifyPageChanged, since both
        // read the current page through getFragment.
        tabHost.setCurrentTab(index);
        refreshCurrentPage();
        notifyPageChanged();
    }

    private View currentTabView() {
        return tabHost.getTabView(lastTabIndex);
    }


    // -------------------------------------------------------------------------
    // 指标弹窗 & 统计
    // -------------------------------------------------------------------------

    private void showIndexDialog(ChartRenderer2 renderer, boolean isMain, int position) {
        BottomDialogFragment dialog;
        // The panel's selected id decides the dialog type, and the tapped position resolves to the
        // indicator currently shown there.
        int indicatorId = trendController.getSelectedId();
        int selectedValue = trendController.resolveIdFor(isMain, position);
        // Main-chart taps open one of two main dialogs: the group-two-primary one when the
        // selected id is in that set, otherwise the stock-aware one. Sub-chart taps open the
        // dialog that also receives the position.
        if (isMain) {
            if (Capability.isGroupTwoPrimary(indicatorId)) {
                IndexSettingsDialog d = new IndexSettingsDialog();
                d.setData(indicatorId, selectedValue, trendController.getNormalItems(), isTablet);
                dialog = d;
            } else {
                StockIndexSettingsDialog d = new StockIndexSettingsDialog();
                d.setData(stockInfo, indicatorId, selectedValue, trendController.getNormalItems(), isTablet);
                dialog = d;
            }
        } else {
            IndexSettingDialog d = new IndexSettingDialog();
            d.setParams(indicatorId, position, selectedValue, trendController.getExtraItems(), isTablet);
            dialog = d;
        }
        dialog.show(fragment.getChildFragmentManager(), "index_list_dialog");
        // Title taps pass no renderer, so only tag taps highlight it; the highlight is cleared
        // when the dialog is dismissed.
        if (renderer != null) {
            dialog.setDismissListener(new BottomDialogFragment.DismissListener() {
                @Override
                public void onDismiss(BottomDialogFragment dialog1) {
                    renderer.setSelected(false);
                }
            });
            renderer.setSelected(true);
        }
    }

    private void showSubTypePopup() {
        // When an item is picked, its index is stored in the shared static field and shown as the
        // last tab's label. If the last tab is already showing, the page updates in place;
        // otherwise switchTab moves to it, and its style pass relabels the tab with the same
        // index.
        if (subTypePopup == null) {
            subTypePopup = new ListPopupMenu(context);
            subTypePopup.setListener(new ListPopupMenu.ItemSelectListener() {
                @Override
                public void onSelect(int index) {
                    setSubTypeLabel(selectedSubIndex = index);
                    if (isCurrentTab(tabHost.getCurrentTab())) {
                        refreshCurrentPage();
                        notifyPageChanged();
                    } else {
                        switchTab(lastTabIndex);
                    }
                }
            });
        }
        // Anchored to the last tab view, with this instance's sub-type index passed as the current
        // choice.
        subTypePopup.showAt(currentTabView(), tabHost, subTypeIndex, isTablet);
    }

    private void setSubTypeLabel(int index) {
        // Also updates this instance's sub-type index. -1 restores the generic title; any other
        // index must lie inside subTypeNames.
        subTypeIndex = index;
        ((TextView) currentTabView().findViewById(IdRes.tabTitle)).setText(index < 0 ? context.getString(StringRes.trendMoreTitle) : subTypeNames[index]);
    }

    private void applySubTypeToPage(MarketTrendFragment page) {
        if (!isCurrentTab(tabHost.getCurrentTab())) {
            // 只有子类型选择Tab才应用子类型
            return;
        }
        // Maps the sub-type index to a market type: 1 to 4 give 8 to 11, so 2 gives 9, while 0, -1
        // and any other value give 7.
        if (subTypeIndex == 1) {
            page.setMarketType(8);
        } else if (subTypeIndex == 2) {
            page.setMarketType(9);
        } else if (subTypeIndex == 3) {
            page.setMarketType(10);
        } else if (subTypeIndex == 4) {
            page.setMarketType(11);
        } else {
            page.setMarketType(7);
        }
    }

    private void reportTrendStat(int indicatorId, boolean isMain, int position) {
        // A null stock logs nothing. Otherwise the event id is chosen in three steps: first by
        // quote-type group, in order; then by whether the indicator is group-two-primary or
        // K-line; then by main chart or sub-chart position 0 to 3. Positions outside 0 to 3, other
        // indicator kinds and stocks matching no group log nothing.
        if (stockInfo == null) {
            return;
        }

        if (QuoteStyles.isType0Or1And5(stockInfo.market, stockInfo.category)) {
            if (Capability.isGroupTwoPrimary(indicatorId)) {
                if (isMain) {
                    TeachStatManager.trackPageView("zsxqy013");
                } else {
                    if (position == 0) {
                        TeachStatManager.trackPageView("zsxqy014");
                    } else if (position == 1) {
                        TeachStatManager.trackPageView("zsxqy015");
                    } else if (position == 2) {
                        TeachStatManager.trackPageView("zsxqy016");
                    } else if (position == 3) {
                        TeachStatManager.trackPageView("zsxqy017");
                    }
                }
            } else if (Capability.isKLine(indicatorId)) {
                if (isMain) {
                    TeachStatManager.trackPageView("zsxqy018");
                } else {
                    if (position == 0) {
                        TeachStatManager.trackPageView("zsxqy019");
                    } else if (position == 1) {
                        TeachStatManager.trackPageView("zsxqy020");
                    } else if (position == 2) {
                        TeachStatManager.trackPageView("zsxqy021");
                    } else if (position == 3) {
                        TeachStatManager.trackPageView("zsxqy022");
                    }
                }
            }
        } else if (QuoteStyles.isType6To8(stockInfo.category)) {
            if (Capability.isGroupTwoPrimary(indicatorId)) {
                if (isMain) {
                    TeachStatManager.trackPageView("bkxqy013");
                } else {
                    if (position == 0) {
                        TeachStatManager.trackPageView("bkxqy014");
                    } else if (position == 1) {
                        TeachStatManager.trackPageView("bkxqy015");
                    } else if (position == 2) {
                        TeachStatManager.trackPageView("bkxqy016");
                    } else if (position == 3) {
                        TeachStatManager.trackPageView("bkxqy017");
                    }
                }
            } else if (Capability.isKLine(indicatorId)) {
                if (isMain) {
                    TeachStatManager.trackPageView("bkxqy018");
                } else {
                    if (position == 0) {
                        TeachStatManager.trackPageView("bkxqy019");
                    } else if (position == 1) {
                        TeachStatManager.trackPageView("bkxqy020");
                    } else if (position == 2) {
                        TeachStatManager.trackPageView("bkxqy021");
                    } else if (position == 3) {
                        TeachStatManager.trackPageView("bkxqy022");
                    }
                }
            }
        } else if (QuoteStyles.isType1To4(stockInfo.category)) {
            if (Capability.isGroupTwoPrimary(indicatorId)) {
                if (isMain) {
                    TeachStatManager.trackPageView("ggxqy015");
                } else {
                    if (position == 0) {
                        TeachStatManager.trackPageView("ggxqy016");
                    } else if (position == 1) {
                        TeachStatManager.trackPageView("ggxqy017");
                    } else if (position == 2) {
                        TeachStatManager.trackPageView("ggxqy018");
                    } else if (position == 3) {
                        TeachStatManager.trackPageView("ggxqy019");
                    }
                }
            } else if (Capability.isKLine(indicatorId)) {
                if (isMain) {
                    TeachStatManager.trackPageView("ggxqy020");
                } else {
                    if (position == 0) {
                        TeachStatManager.trackPageView("ggxqy021");
                    } else if (position == 1) {
                        TeachStatManager.trackPageView("ggxqy022");
                    } else if (position == 2) {
                        TeachStatManager.trackPageView("ggxqy023");
                    } else if (position == 3) {
                        TeachStatManager.trackPageView("ggxqy024");
                    }
                }
            }
        }

    }

    // -------------------------------------------------------------------------
    // 事件与用户交互
    // -------------------------------------------------------------------------

    @Override
    public void onClick(View view) {
        // Only the footer action button is handled; it opens openCatchMain with type stock and
        // logs its event.
        Context context = view.getContext();
        if (view.getId() == IdRes.trendFooterAction) {
            AppRouter.openCatchMain(context, "stock", "");
            TeachStatManager.trackPageView("ggxqy048");
        }
    }

    // -------------------------------------------------------------------------
    // Tab 样式更新
    // -------------------------------------------------------------------------

    private void updateTabStyles(int selectedIndex) {
        // Tab 3 uses 13sp and the rest 14sp. The selected tab is bold with its indicator line
        // shown; every other tab is plain with the line hidden.
        for (int i = 0; i < tabHost.getTabCount(); i++) {
            View tabView = tabHost.getTabView(i);
            TextView tabTitle = (TextView) tabView.findViewById(IdRes.tabTitle);
            View bottomLine = tabView.findViewById(IdRes.tabIndicator);
            if (i == 3) {
                tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else {
                tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
            if (i == selectedIndex) {
                tabTitle.setSelected(true);
                tabTitle.setTypeface(Typeface.DEFAULT_BOLD);
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                tabTitle.setSelected(false);
                tabTitle.setTypeface(Typeface.DEFAULT);
                bottomLine.setVisibility(View.GONE);
            }
        }
        // The last tab shows the shared sub-type only while it is selected. Selecting any other
        // tab resets its label to the generic title and sets this instance's sub-type index to -1.
        setSubTypeLabel(isCurrentTab(selectedIndex) ? selectedSubIndex : -1);
    }

    private void switchTab(int index) {
        // Writing the shared slot first makes showTab style the new tab, and lets later instances
        // open on it.
        DEFAULT_TAB_SELECTION[currentPageIndex] = index;
        showTab(index);
    }

    public Bundle saveState() {
        // Each page saves under key_ plus its position; pages that return null are left out.
        Bundle bundle = new Bundle();
        for (int i = 0; i < pages.length; i++) {
            Bundle b = pages[i].saveState();
            if (b != null) {
                bundle.putBundle("key_" + i, b);
            }
        }
        return bundle;
    }

    /**
     * Single listener type given to every chart page, joining the trend view's mode, long-press
     * and click callbacks.
     */
    public interface StockTrendListener extends UPMarketUIStockTrendView.ModeListener,
            UPMarketUIStockTrendView.LongPressListener, UPMarketUIStockTrendView.ClickListener {
    }

}
