/*
 * Shows the member stocks of one selected theme in a sortable table with a fixed left column,
 * loading from the server only the rows around the visible scroll window. loadStockPage requests
 * one ranked page and pads it with null rows up to the total count. On success, loadExtraInfo
 * fetches extended per-stock fields into stockCache, and loadQuotes then fetches live quotes into
 * quoteCache; each step rebinds the table, and the adapter draws every cell from those two caches.
 * Filter switches, the market spinner, the sort tabs, the date picker and the header's theme
 * choice all re-run this chain through reloadAll. Cells are masked whenever the tips view reports
 * no access.
 */
package market.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.market.ui2.SortableColumnAdapter;
import app.market.theme.ThemeAtlasDialog;
import app.ui3.AnchorViewFragment;
import app.ui3.AppConfig2;
import app.ui3.SecretConfig;
import app.ui3.SensitiveTextMasker;
import app.ui3.ThemeDetailDialog;
import config.ChannelHelper;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.compat.ResourceUtils;
import app.configdb.ConfigStore;
import app.fields.FieldRegistry;
import app.fields.MarketIntents;
import app.fields.QuoteFormatter;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.base.utils.ScreenUtils;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import model2.StockData;
import rules.ColorRules;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StockColorDrawableCache;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.theme.ThemeTreeUtil;
import app.tradedate.TradeDateManager;
import app.tree.TreeNodeInfo;
import drawable.BadgeDrawable;
import app.toast.ToastUtil;

import com.velrodor.common.UPRiskEvalDialogAgent;
import com.velrodor.common.showhow.UPShowHowAnchorView;
import com.velrodor.common.widget.DatePickerHelper;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.common.widget.UPImageSwitchView;
import com.velrodor.common.widget.UPMultipleSpinnerView;
import com.velrodor.common.widget.UPNoPrivilegeShareView;
import com.velrodor.common.widget.UPTipsView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.activity.MarketTitleEditActivity;
import com.velrodor.market.view.MarketThemeStockHeaderView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the table's row click listener, as the click listener for the date, detail, tab and
 * privacy views, and as the market spinner's selection listener.
 */
public class ThemeStockFragment extends AnchorViewFragment implements UPFixedColumnView.ItemClickListener<StockData>, View.OnClickListener, UPMultipleSpinnerView.OnSelectionListener {
    /**
     * Static, so the choice between name first and code first in the left column persists across
     * instances of this fragment in the same process; the header title click toggles it and it is
     * passed to setSupportExpand.
     */
    private static boolean showNameFirst = true;
    /**
     * Static sort column field id, which also decides the highlighted tab; 4 is the column
     * rebuildAdapter falls back to when it resets the sort automatically.
     */
    private static int listType = 4;
    /**
     * Sort order given to a newly built adapter; rebuildAdapter rewrites it from the old adapter
     * or resets it to 2.
     */
    public int sortType = 2;
    /**
     * Static spinner state: a fixed prefix, a comma, then the selected item codes joined by '|'.
     * onSelected builds it and initMarketSpinner hands it back to the spinner, so the selection
     * carries over to new instances.
     */
    public static String themeSelection = "";
    /**
     * Set by tab clicks and sort changes; loadStockPage consumes it to restart at offset 0 and to
     * scroll to the top once data arrives.
     */
    private boolean needsReload = false;
    /**
     * Set when access changes, or when a list-type change arrives while the fragment is not
     * resumed; loadData(1) consumes it by rebuilding the adapter with an automatic sort reset.
     */
    private boolean needsRefresh = false;
    /**
     * Becomes true once the user picks a date, which stops loadData(1) from replacing selectedDate
     * with the current trade date.
     */
    private boolean dateChanged = false;

    private UPFixedColumnView<StockData> stockTable;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ThemeStockAdapter adapter;
    private View loadingView;
    private UPEmptyView emptyView;
    /**
     * Page requests use requester with request id 0 and extended-field requests use quickRequester
     * with id 1, the same ids that cancelMainRequests and cancelExtraRequests cancel.
     */
    private MarketRequester requester;
    private MarketRequester quickRequester;
    private TextView filterTitle;
    private View detailButton;
    private View permissionTip;
    private TextView dateText;
    private TextView tabFirst;
    private TextView tabSecond;
    private TextView tabThird;
    private ImageView privacyToggle;

    private MarketThemeStockHeaderView headerView;
    private UPShowHowAnchorView firstShowHowAnchor;
    private UPShowHowAnchorView secondShowHowAnchor;
    private UPTipsView tipsView;
    private UPRiskEvalDialogAgent riskEvalAgent;
    private boolean hasPermission;

    /**
     * pageOffset and pageSize describe the next request, and loadedOffset is the start of the page
     * now in the table, which onItemClick uses to map a tapped row back into that page.
     */
    private int pageOffset = 0;
    private int pageSize = 30;
    private int loadedOffset = 0;
    /**
     * Theme whose member stocks are listed; loadStockPage shows the no-data state while it is
     * null.
     */
    private app.market.data.StockData selectedStock;
    /**
     * Trade date as the integer read by AppUtils.yyyyMMddToMillis; 0 makes the date picker start
     * at the current time.
     */
    private int selectedDate = 0;
    /**
     * Rows of the most recent page only, without the null padding the table receives.
     */
    private List<StockData> stocks = new ArrayList<>();
    /**
     * Extended per-stock data keyed by UPMarketDataCache.quoteKey(market, code); loadExtraInfo
     * fills it and every bind method reads it.
     */
    private SparseArray<StockData> stockCache = new SparseArray<>();

    /**
     * Live quotes under the same key, replaced as a whole on each successful loadQuotes.
     */
    private SparseArray<app.market.data.StockData> quoteCache = new SparseArray<>();
    private StockColorDrawableCache colorScheme = new StockColorDrawableCache();
    private UPMultipleSpinnerView marketSpinner;
    private List<UPImageSwitchView> switchViews = new ArrayList<>();
    /**
     * True while the list is moving; loadStockPage and loadExtraInfo do nothing until it settles.
     */
    private boolean loadingMore = false;

    /**
     * Requests only the window around the visible rows once scrolling stops, and cancels both
     * kinds of request while the list moves, so a fling does not queue a load for every position
     * it passes.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                loadingMore = false;
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                // The window starts five rows above the first visible row and spans ten rows more
                // than are visible. Example: with rows 40 to 52 visible, pageOffset becomes 35 and
                // pageSize 22, so rows 35 to 56 are requested.
                pageOffset = Math.max(0, first - 5);
                pageSize = last - first + 10;
                loadStockPage();
            } else {
                loadingMore = true;
                cancelMainRequests();
                cancelExtraRequests();
            }
        }
    };

    /**
     * Returns paging to the first 30 rows and clears all four per-stock caches. Callers use it
     * when filters or the date change, so values from the previous result set are not bound to the
     * new rows.
     */
    private void resetPaging() {
        pageOffset = 0;
        pageSize = 30;
        loadedOffset = 0;
        stockCache.clear();
        quoteCache.clear();
        nameCache.clear();
        tagCache.clear();
    }

    /**
     * Last non-empty position text and tsybUrl seen for each stock key; loadExtraInfo uses them to
     * fill those fields when a later response leaves them empty.
     */
    private SparseArray<String> nameCache = new SparseArray<>();
    private SparseArray<String> tagCache = new SparseArray<>();

    /**
     * Builds the rank badge drawn after the stock code. Labels longer than two characters get the
     * wider width, fill and border share one color with border width 1, and the bounds are set to
     * the drawable's intrinsic size.
     */
    private BadgeDrawable createBadgeDrawable(Context context, String text) {
        Resources res = getResources();
        int width = res.getDimensionPixelSize(text.length() > 2 ? DimenRes.badgeWidthWide : DimenRes.badgeWidth);
        int height = res.getDimensionPixelSize(DimenRes.badgeHeight);
        int hPad = res.getDimensionPixelSize(DimenRes.badgePadding);
        int vPad = res.getDimensionPixelSize(DimenRes.badgeTextPadding);
        int bgColor = -51906;
        BadgeDrawable drawable = BadgeDrawable.builder()
            .circle().width(width).height(height).padding(hPad).background(bgColor).border(1, bgColor).build()
            .text(text, 0, vPad);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.pageName);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.themeStockFragment;
    }

    @Override
    public void initView(View view) {
        Context context = getContext();
        // selectedDate has to be read before updateDateLabel uses it further down.
        selectedDate = TradeDateManager.getTradeDate(context);
        // Two requesters let one kind of request be cancelled while the other keeps running.
        requester = new MarketRequester(context, 15000);
        quickRequester = new MarketRequester(context, 5000);

        headerView = (MarketThemeStockHeaderView) view.findViewById(IdRes.headerView);
        // pageStock may still be null here; setPageStock repeats this call when the first non-null
        // theme arrives while the fragment is resumed.
        headerView.setData(pageStock);
        headerView.setOnActionListener(new MarketThemeStockHeaderView.OnActionListener() {
            @Override
            public void onStockSelected(app.market.data.StockData stock) {
                selectedStock = stock;
                updatePermissionTip(getContext());
                showLoading();
                reloadAll();
            }

            @Override
            public void onMoreClick() {
                // The atlas dialog needs the page theme, so this click does nothing until one is
                // set.
                if (pageStock != null) {
                    ThemeAtlasDialog.showAtlasForTheme(getChildFragmentManager(), pageStock);
                    TeachStatManager.trackPageView("tstcxqy15");
                }
            }
        });
        getLifecycle().addObserver(headerView);

        permissionTip = view.findViewById(IdRes.permissionTip);
        dateText = (TextView) view.findViewById(IdRes.dateText);
        dateText.setOnClickListener(this);
        detailButton = view.findViewById(IdRes.detailButton);
        detailButton.setOnClickListener(this);
        updateDateLabel(selectedDate);

        tabFirst = (TextView) view.findViewById(IdRes.tabFirst);
        tabSecond = (TextView) view.findViewById(IdRes.tabSecond);
        tabThird = (TextView) view.findViewById(IdRes.tabThird);
        privacyToggle = (ImageView) view.findViewById(IdRes.privacyToggle);
        tabFirst.setOnClickListener(this);
        tabSecond.setOnClickListener(this);
        tabThird.setOnClickListener(this);
        privacyToggle.setOnClickListener(this);
        // The privacy toggle is shown only in live mode; loadData(1) keeps its icon in line with
        // the stored hide-data flag.
        if (SecretConfig.liveMode) {
            privacyToggle.setVisibility(View.VISIBLE);
        }

        initSwitchViews(context, view);

        firstShowHowAnchor = (UPShowHowAnchorView) view.findViewById(IdRes.firstShowHowAnchor);
        secondShowHowAnchor = (UPShowHowAnchorView) view.findViewById(IdRes.secondShowHowAnchor);
        // The two guide anchors forward their taps to the first and second tab.
        firstShowHowAnchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabFirst.performClick();
            }
        });
        secondShowHowAnchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabSecond.performClick();
            }
        });

        tipsView = (UPTipsView) view.findViewById(IdRes.tipsView);
        // This tips view decides access to the table's values: canAccess and getSubscribeTypes
        // both query AppPackages with 13, and onDenied opens the route page for it. Its isReady
        // and checkAndHandle are what the rest of this class uses to mask cells or block taps.
        tipsView.setSubscribeInfo("题材成分股", new UPTipsView.TipsCallback() {
            @Override
            public boolean canAccess(Context ctx) {
                return AppPackages.isAllInstalled(ctx, 13);
            }

            @Override
            public boolean shouldShow() {
                return true;
            }

            @Override
            public void onDenied(Context ctx) {
                AppRouter.openCustomPage(ctx, 13, AppRouter.buildSecondTqlqUrl("31"));
            }

            @Override
            public String[] getSubscribeTypes() {
                return AppPackages.getPackages(ThemeStockFragment.this.getContext(), 13);
            }
        });

        // Access state at creation; onGlobalReceive and loadData(1) compare the current state with
        // it to detect a change.
        hasPermission = tipsView.isReady(context);
        // The risk evaluation agent follows the lifecycle and is told of visibility changes in
        // onUserVisible.
        riskEvalAgent = new UPRiskEvalDialogAgent(context, 1);
        riskEvalAgent.setCallback(new UPRiskEvalDialogAgent.RiskEvalCallback() {
            @Override
            public boolean isRiskEvalRequired(Context ctx) {
                return AppPackages.isAllInstalled(ctx, 13);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public String[] getPermissions(Context ctx) {
                return AppPackages.getPackages(ctx, 13);
            }
        });
        getLifecycle().addObserver(riskEvalAgent);

        UPNoPrivilegeShareView noPrivView = (UPNoPrivilegeShareView) view.findViewById(IdRes.noPrivilegeShareView);
        // The no-privilege share view follows the lifecycle only outside live mode.
        if (!SecretConfig.liveMode) {
            getLifecycle().addObserver(noPrivView);
        }

        stockTable = (UPFixedColumnView<StockData>) view.findViewById(IdRes.stockTable);
        emptyView = (UPEmptyView) view.findViewById(IdRes.emptyView);
        loadingView = view.findViewById(IdRes.loadingView);

        // Scroll paging hooks the table's inner RecyclerView; the cast requires its layout manager
        // to be a LinearLayoutManager.
        recyclerView = stockTable.getListView();
        recyclerView.addOnScrollListener(scrollListener);
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // updateTabSelection reads the adapter's sort column, so the adapter must be built first.
        rebuildAdapter(context, false);
        updateTabSelection();
        initMarketSpinner(view);
    }

    /**
     * Restores both filter switches from ConfigStore, where '1' means checked and '0' is the
     * default, and lets each text label flip its switch.
     */
    private void initSwitchViews(Context context, View view) {
        filterTitle = (TextView) view.findViewById(IdRes.filterTitle);
        filterTitle.setText(AppUtils.maskOrDefault(getResources().getString(StringRes.filterTitle), ""));
        switchViews.add((UPImageSwitchView) view.findViewById(IdRes.switchGz));
        switchViews.add((UPImageSwitchView) view.findViewById(IdRes.switchYl));

        for (UPImageSwitchView sw : switchViews) {
            if (sw.getId() == IdRes.switchGz) {
                String val = ConfigStore.getConfig(context, "theme_stock_switch_gz", "0");
                sw.setChecked("1".equals(val));
            } else if (sw.getId() == IdRes.switchYl) {
                String val = ConfigStore.getConfig(context, "theme_stock_switch_yl", "0");
                sw.setChecked("1".equals(val));
            }

            // A change restarts paging from the top and reloads before it stores the new state for
            // later sessions.
            sw.setCheckedChangeListener(new UPImageSwitchView.CheckedChangeListener() {
                @Override
                public void onCheckedChanged(UPImageSwitchView view, boolean checked) {
                    resetPaging();
                    showLoading();
                    reloadAll();
                    if (sw.getId() == IdRes.switchGz) {
                        ConfigStore.putConfig(context, "theme_stock_switch_gz", checked ? "1" : "0");
                    } else if (sw.getId() == IdRes.switchYl) {
                        ConfigStore.putConfig(context, "theme_stock_switch_yl", checked ? "1" : "0");
                    }
                }
            });
        }

        // A label tap flips only the switch whose id matches that label.
        view.findViewById(IdRes.switchGzLabel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (UPImageSwitchView sw : switchViews) {
                    if (sw.getId() == IdRes.switchGz) {
                        sw.setChecked(!sw.isChecked());
                    }
                }
            }
        });

        view.findViewById(IdRes.switchYlLabel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (UPImageSwitchView sw : switchViews) {
                    if (sw.getId() == IdRes.switchYl) {
                        sw.setChecked(!sw.isChecked());
                    }
                }
            }
        });
    }

    /**
     * Market filter with five fixed entries, or four when the channel hides the 'hideBZ' feature.
     * Each item's last argument is the extra value that loadStockPage sends under filter key 15.
     */
    private void initMarketSpinner(View view) {
        marketSpinner = (UPMultipleSpinnerView) view.findViewById(IdRes.marketSpinner);
        marketSpinner.setAlign(3);
        List<UPMultipleSpinnerView.SpinnerItem> items = new ArrayList<>();
        items.add(new UPMultipleSpinnerView.SpinnerItem("深市主板", "深", true, 15, String.valueOf(6)));
        items.add(new UPMultipleSpinnerView.SpinnerItem("沪市主板", "沪", true, 15, String.valueOf(2)));
        if (!ChannelHelper.isFeatureHidden(getContext(), "hideBZ")) {
            items.add(new UPMultipleSpinnerView.SpinnerItem("北交所", "北", true, 15, String.valueOf(47)));
        }
        items.add(new UPMultipleSpinnerView.SpinnerItem("科创板", "科", true, 15, String.valueOf(27)));
        items.add(new UPMultipleSpinnerView.SpinnerItem("创业板", "创", true, 15, String.valueOf(80)));
        marketSpinner.setOnItemClickListener(this);
        // themeSelection restores the previous selection.
        marketSpinner.setData(items, getResources().getDimensionPixelSize(DimenRes.marketSpinnerWidth), themeSelection);
    }

    /**
     * True when at least one filter switch is on, which decides whether loadStockPage sends a
     * field map.
     */
    private boolean isAnySwitchChecked() {
        for (UPImageSwitchView sw : switchViews) {
            if (sw.isChecked()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Receivers registered here are removed again in onDetach.
        registerGlobalReceiver("USER_INFO_CHANGE_ACTION");
        registerLocalReceiver("ACTION_LIST_TITLE_UPDATE");
    }

    @Override
    public void onDetach() {
        unregisterGlobalReceiver();
        unregisterLocalReceiver();
        super.onDetach();
    }

    /**
     * Only records that access changed; the rebuild itself happens in the next loadData(1).
     */
    @Override
    public void onGlobalReceive(Context context, Intent intent) {
        if ("USER_INFO_CHANGE_ACTION".equals(intent.getAction())) {
            boolean ready = tipsView.isReady(context);
            if (hasPermission != ready) {
                needsRefresh = true;
                hasPermission = ready;
            }
        }
    }

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        // Only an intent that carries list_type reaches onListTypeChanged; -1 is the default used
        // when the extra is missing.
        if ("ACTION_LIST_TITLE_UPDATE".equals(intent.getAction())) {
            int type = intent.getIntExtra("list_type", -1);
            if (type != -1) {
                onListTypeChanged(type);
            }
        }
    }

    /**
     * Ignored unless resumed. Otherwise it refreshes the tips state and shows the detail button
     * only with access.
     */
    @Override
    public void onUserVisible(boolean isVisibleToUser) {
        if (!isResumedState()) {
            return;
        }
        Context context = getContext();
        tipsView.refreshState(context);
        boolean ready = tipsView.isReady(context);
        detailButton.setVisibility(ready ? View.VISIBLE : View.GONE);
        if (riskEvalAgent != null) {
            riskEvalAgent.onFocusChanged(isVisibleToUser);
        }
    }

    /**
     * Joins the selected codes into themeSelection. Example: codes a and b give the prefix
     * followed by ',a|b'; an empty list leaves only the prefix and the comma.
     */
    @Override
    public void onSelected(List<UPMultipleSpinnerView.SpinnerItem> list) {
        String stockSelected = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                stockSelected += list.get(i).code;
            } else {
                stockSelected += list.get(i).code + "|";
            }
        }
        themeSelection = "up_multiple_spinner_selected_theme_stock," + stockSelected;
        // Any market change restarts paging from offset 0.
        resetPaging();
        showLoading();
        reloadAll();
    }

    @Override
    public void setPageStock(app.market.data.StockData pageStock) {
        // Computed before super.setPageStock replaces this.pageStock. Only the first change from
        // null to a theme seeds selectedStock; later calls leave the user's header choice alone.
        boolean firstSet = this.pageStock == null && pageStock != null;
        super.setPageStock(pageStock);
        if (firstSet) {
            // selectedStock gets its own instance built from the page stock.
            selectedStock = new app.market.data.StockData(pageStock);
            if (isResumedState()) {
                headerView.setData(pageStock);
                updatePermissionTip(getContext());
                reloadAll();
            }
        }
    }

    /**
     * Only list type 22 is handled here, and the parameter shadows the static listType. When the
     * fragment is not resumed and an adapter exists, the rebuild is deferred to loadData(1)
     * through needsRefresh.
     */
    public void onListTypeChanged(int listType) {
        if (22 == listType) {
            if (!isResumedState()) {
                if (adapter != null) {
                    needsRefresh = true;
                }
                return;
            }
            showLoading();
            // autoSort true resets the sort to column 4 with order 2.
            rebuildAdapter(getContext(), true);
            reloadAll();
        }
    }

    @Override
    public void onPauseHook() {
        // Pending requests are dropped on pause; their callbacks also ignore results while not
        // resumed.
        cancelMainRequests();
        cancelExtraRequests();
    }

    /**
     * State 1 checks access and date again and loads the current page. State 2 refreshes the
     * header and restarts both kinds of request, but only while resumed.
     */
    @Override
    public void loadData(int state) {
        if (state == 1) {
            Context context = getContext();
            detailButton.setVisibility(tipsView.isReady(context) ? View.VISIBLE : View.GONE);
            boolean ready = tipsView.isReady(context);
            if (hasPermission != ready) {
                needsRefresh = true;
                hasPermission = ready;
            }
            updatePermissionTip(context);
            tipsView.refreshState(context);
            // Without a user-picked date the list follows the current trade date.
            if (!dateChanged) {
                selectedDate = TradeDateManager.getTradeDate(context);
            }
            if (needsRefresh) {
                showLoading();
                rebuildAdapter(getContext(), true);
            }
            // Cleared whether or not it was set, so one access change leads to one rebuild.
            needsRefresh = false;
            loadStockPage();
            // Guide anchors are shown on every state 1 load.
            showShowHowAnchors(new UPShowHowAnchorView[]{firstShowHowAnchor, secondShowHowAnchor});
            if (SecretConfig.liveMode) {
                privacyToggle.setImageResource(AppConfig2.isThemeStockHideData(context) ? DrawableIds.hideDataOn : DrawableIds.hideDataOff);
            }
        } else if (state == 2 && isResumedState()) {
            MarketThemeStockHeaderView header = headerView;
            if (header != null) {
                header.refresh();
            }
            reloadAll();
        }
    }

    /**
     * Opens the stock pager for the loaded, non-null rows. Padding rows are skipped, so the tapped
     * position is shifted by loadedOffset and clamped into range. Example: a page loaded at offset
     * 20 with 30 rows; tapping row 23 opens index 3, and tapping padding row 80 opens index 29.
     * The tap is tracked even when access is refused.
     */
    @Override
    public void onItemClick(View view, List<StockData> list, int position) {
        if (tipsView.checkAndHandle(view) && list != null && !list.isEmpty()) {
            ArrayList<app.market.data.StockData> stockList = new ArrayList<>();
            for (StockData stock : list) {
                if (stock != null) {
                    app.market.data.StockData item = new app.market.data.StockData(stock.market, stock.code);
                    stockList.add(item);
                }
            }
            if (!stockList.isEmpty()) {
                int index = Math.max(position - loadedOffset, 0);
                index = Math.min(index, stockList.size() - 1);
                MarketIntents.startStockList(getContext(), stockList, index);
            }
        }
        TeachStatManager.trackPageView("tstcxqy02");
    }

    @Override
    public void onClick(View view) {
        Context context = getContext();
        int id = view.getId();
        if (id == IdRes.dateText) {
            showDatePicker(context);
        } else if (id == IdRes.detailButton) {
            if (selectedStock != null) {
                // Opens the full detail list with the current date, sort value and order, the
                // first visible row and 50.
                MarketIntents.startThemeStocks(context, selectedDate, adapter.getColumnSortValue(), adapter.getSortOrder(), layoutManager.findFirstVisibleItemPosition(), 50, selectedStock);
            }
        } else if (id == IdRes.tabFirst) {
            // Each tab sets a fixed sort column and order. Setting needsReload makes the reload
            // start at offset 0 and scroll to the top. The second tab uses order 1 and does not
            // call highlightAnchor.
            listType = 22;
            adapter.setSortColumn(22);
            adapter.setSortOrder(2);
            adapter.updateHeaderIcons();
            adapter.highlightAnchor();
            updateTabSelection();
            needsReload = true;
            reloadAll();
            TeachStatManager.trackPageView("tstcxqy10");
        } else if (id == IdRes.tabSecond) {
            listType = 45;
            adapter.setSortColumn(45);
            adapter.setSortOrder(1);
            adapter.updateHeaderIcons();
            updateTabSelection();
            needsReload = true;
            reloadAll();
            TeachStatManager.trackPageView("tstcxqy11");
        } else if (id == IdRes.tabThird) {
            listType = 7;
            adapter.setSortColumn(7);
            adapter.setSortOrder(2);
            adapter.updateHeaderIcons();
            adapter.highlightAnchor();
            updateTabSelection();
            needsReload = true;
            reloadAll();
        } else if (id == IdRes.privacyToggle) {
            // Flips the stored hide-data flag and rebinds the cells; onBindItemExtra masks values
            // only when this flag and live mode are both on.
            boolean hidden = !AppConfig2.isThemeStockHideData(context);
            privacyToggle.setImageResource(hidden ? DrawableIds.hideDataOn : DrawableIds.hideDataOff);
            AppConfig2.setThemeStockHideData(context, hidden);
            stockTable.refreshData();
        }
    }

    private void showDatePicker(Context context) {
        // 0 means no date has been set yet, so the picker starts at the current time.
        long timeMillis = selectedDate == 0 ? System.currentTimeMillis() : AppUtils.yyyyMMddToMillis(selectedDate);
        DatePickerHelper dialog = new DatePickerHelper(context, timeMillis);
        dialog.setOnDateChangeListener(new DatePickerHelper.OnDateChangeListener() {
            @Override
            public void onDateChanged(DatePicker view, Calendar calendar) {
                // The picked day passes through MarketApi.getTradeDayOrSelf first, so selectedDate
                // holds what that call returns rather than the raw calendar day.
                setSelectedDate(MarketApi.getTradeDayOrSelf(AppUtils.timeMillisToDateKey(calendar.getTimeInMillis()), 0));
            }
        });
        // Dates after the current time cannot be picked.
        dialog.setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * Replaces the adapter and carries the sort over from the old one. With autoSort true it
     * resets to column 4 and order 2. Otherwise it keeps the old column and order, except that
     * column 45 always gets order 1. On the first call there is no old adapter, so the static
     * listType and sortType are used unchanged.
     */
    private void rebuildAdapter(Context context, boolean autoSort) {
        if (adapter != null) {
            listType = autoSort ? 4 : adapter.getSortColumn();
            if (autoSort) {
                sortType = 2;
            } else {
                sortType = listType == 45 ? 1 : adapter.getSortOrder();
            }
        }
        adapter = new ThemeStockAdapter(context);
        adapter.setColumnWidth(ScreenUtils.getColumnWidth(context));
        adapter.setSortColumn(listType);
        adapter.setSortOrder(sortType);
        adapter.setOnSortChangedListener(new SortableColumnAdapter.OnSortChangedListener() {
            @Override
            public void onSortChanged() {
                updateTabSelection();
                needsReload = true;
                reloadAll();
            }
        });
        stockTable.setAdapter(adapter);
        // Whether the left column can expand follows showNameFirst.
        stockTable.setSupportExpand(showNameFirst);
        stockTable.setMaskEnable(true);
        stockTable.setItemClickListener(this);
        stockTable.rebuildLayout(autoSort);
    }

    /**
     * Cancels both kinds of request before starting a new page load, so earlier pending requests
     * do not deliver results on top of the new ones.
     */
    private void reloadAll() {
        cancelMainRequests();
        cancelExtraRequests();
        loadStockPage();
    }

    /**
     * Binds rows from stockCache and quoteCache and uses the row item only for market and code, so
     * padding rows and stocks without cached data show fallback text. Column 0 is the fixed left
     * cell; columns from index 1 on are value cells found by their Integer tag.
     */
    private class ThemeStockAdapter extends SortableColumnAdapter<StockData> implements View.OnClickListener {
        /**
         * Field ids of the visible columns from FieldRegistry for list 22; index 0 is the fixed
         * left column.
         */
        private int[] columnIds;

        @Override
        public void onBindExpandView(View itemView, StockData item, int position) {
            // Only the first row hosts the guide anchor.
            if (position == 0) {
                ThemeStockFragment.this.showShowHowAnchors(new UPShowHowAnchorView[]{(UPShowHowAnchorView) itemView});
            }
        }

        ThemeStockAdapter(Context context) {
            columnIds = FieldRegistry.getVisibleFields(context, 22);
            // Falls back to all available fields when no visible set is stored.
            if (columnIds == null || columnIds.length == 0) {
                columnIds = FieldRegistry.getAvailableFields(context, 22);
            }
        }

        @Override
        public void initSortMap(Map<Integer, Integer> map) {
            map.put(4, 4);
            map.put(11, 74);
            map.put(2, 3);
            map.put(3001, 177);
            map.put(74, 75);
            map.put(60, 22);
            map.put(91, 18);
            map.put(61, 23);
            map.put(3, 106);
            map.put(22, 107);
            map.put(46, 9);
            map.put(7, 59);
            map.put(99, 136);
            map.put(100, 137);
            map.put(8, 60);
            map.put(5, 62);
            map.put(17, 61);
            map.put(13, 57);
            map.put(14, 58);
            map.put(12, 5);
            map.put(16, 56);
            map.put(19, 64);
            map.put(10, 73);
            map.put(40, 66);
            map.put(41, 68);
            map.put(20, 65);
            map.put(45, 49);
            map.put(104, 144);
        }

        @Override
        public void onBindMaskView(View tagCell, StockData item) {
            TextView tvTag = (TextView) tagCell.findViewById(IdRes.tagText);
            Context ctx = tagCell.getContext();
            StockData cached = item == null ? null : stockCache.get(UPMarketDataCache.quoteKey(item.market, item.code));
            String tag = cached == null ? null : cached.position;
            if (!TextUtils.isEmpty(tag)) {
                // Example: 'a\n\n\nb\n' becomes 'a\nb'.
                tag = tag.replaceAll("\n+", "\n").trim();
            }
            tag = SensitiveTextMasker.getInstance(ctx).maskText(tag);
            tag = AppUtils.replaceSensitiveWords(ctx, tag);
            tvTag.setTag(IdRes.tagTextKey, tag);
            tvTag.setTag(IdRes.tagStockKey, cached);
            if (TextUtils.isEmpty(tag)) {
                tagCell.setVisibility(View.GONE);
            } else {
                tvTag.setText(ThemeStockFragment.this.getString(StringRes.tagFormat, tag));
                tagCell.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBindItemView(View cell, StockData item, int position) {
            Context context = ThemeStockFragment.this.getContext();
            UPAutoSizeTextView tvName = (UPAutoSizeTextView) cell.findViewById(IdRes.stockName);
            TextView tvCode = (TextView) cell.findViewById(IdRes.stockCode);
            ImageView ivQuality = (ImageView) cell.findViewById(IdRes.qualityIcon);
            if (!tipsView.isReady(context)) {
                tvName.setText("****");
                tvName.setTextColor(colorScheme.getPrimaryColor(context));
                tvCode.setText("******");
                ivQuality.setVisibility(View.GONE);
                return;
            } else {
                StockData cached = item == null ? null : stockCache.get(UPMarketDataCache.quoteKey(item.market, item.code));
                String name = AppUtils.maskSensitive(cached == null ? null : cached.name);
                tvName.setText(TextUtils.isEmpty(name) ? "--" : name);
                boolean highlight = item != null && ColorRules.isHighlighted(context, item.market, item.code);
                tvName.setTextColor(highlight ? colorScheme.getSecondaryColor(context) : colorScheme.getPrimaryColor(context));
                String code = item == null ? null : item.code;
                code = TextUtils.isEmpty(code) ? "-" : code;
                tvCode.setText(AppUtils.maskOrDefault(code, "******"));
                BadgeDrawable badge = null;
                if (cached != null && cached.posRank > 0) {
                    String label = QuoteFormatter.getDragonName(cached.posRank);
                    if (!TextUtils.isEmpty(label)) {
                        badge = createBadgeDrawable(context, label);
                    }
                }
                // Passing null when there is no badge clears any badge left on a recycled view.
                tvCode.setCompoundDrawablesWithIntrinsicBounds(null, null, badge, null);
                int quality = cached == null ? 0 : cached.tcFlagLevel;
                // tcFlagLevel 3 shows the first icon and tags the view 1, and level 1 shows the
                // other icon and tags it 3; onClick reads that tag to choose the toast.
                if (quality == 3) {
                    ivQuality.setImageResource(DrawableIds.qualityIconOne);
                    ivQuality.setTag(1);
                    ivQuality.setVisibility(View.VISIBLE);
                } else if (quality == 1) {
                    ivQuality.setImageResource(DrawableIds.qualityIconThree);
                    ivQuality.setTag(3);
                    ivQuality.setVisibility(View.VISIBLE);
                } else {
                    ivQuality.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onBindItemExtra(View cell, final StockData item, int position) {
            Context context = ThemeStockFragment.this.getContext();
            StockData cached = item == null ? null : stockCache.get(UPMarketDataCache.quoteKey(item.market, item.code));
            final app.market.data.StockData quote = item == null ? null : quoteCache.get(UPMarketDataCache.quoteKey(item.market, item.code));
            // Starts at 1 because column 0 is the left cell.
            for (int i = 1; i < columnIds.length; i++) {
                int fid = columnIds[i];
                // createRightMaskView tagged each column with its boxed fid, and findViewWithTag
                // compares tags with equals, so the boxed value here matches it.
                View col = cell.findViewWithTag(fid);
                UPAutoSizeTextView tv = (UPAutoSizeTextView) col.findViewById(IdRes.columnValue);
                if (!tipsView.isReady(context)) {
                    if (fid == 91) {
                        TextView tvTag = (TextView) col.findViewById(IdRes.columnTagText);
                        if (tvTag != null) {
                            tvTag.setText("******");
                        }
                    } else if (tv != null) {
                        tv.setText("******");
                        tv.setTextColor(colorScheme.getPrimaryTextColorValue(context));
                    }
                } else {
                    int textColor = QuoteStyles.getFlatColor(context);
                    String text = "-";
                    if (fid == 4) {
                        // Change, price and turnover use live quotes only when the selected date
                        // is the current trade date; for any other date they use the values in
                        // stockCache.
                        if (selectedDate == TradeDateManager.getTradeDate(context)) {
                            if (quote != null) {
                                text = QuoteFormatter.formatChangeRate(quote.changeRatio, quote.changeRatio);
                                textColor = QuoteStyles.getColorByValue(context, quote.changeRatio);
                            }
                        } else if (cached != null) {
                            text = QuoteFormatter.formatChangeRate(cached.chg, cached.chg);
                            textColor = QuoteStyles.getColorByValue(context, cached.chg);
                        }
                    } else if (fid == 11) {
                        if (quote != null) {
                            text = NumberFormatter.formatAmount(quote.totalMarketValue);
                            textColor = colorScheme.getPrimaryTextColorValue(context);
                        }
                    } else if (fid == 2) {
                        if (selectedDate == TradeDateManager.getTradeDate(context)) {
                            if (quote != null) {
                                text = QuoteStyles.formatValue(quote.nowPrice, 2);
                                textColor = QuoteStyles.getColorByValue(context, quote.changeRatio);
                            }
                        } else if (cached != null) {
                            text = QuoteStyles.formatValue(cached.price, 2);
                            textColor = QuoteStyles.getColorByValue(context, cached.chg);
                        }
                    } else if (fid == 3001) {
                        if (cached != null && cached.extData != null) {
                            // The value is divided by 100 before formatRate, while the color uses
                            // the undivided value, which has the same sign.
                            text = NumberFormatter.formatRate(cached.extData.hisAucChg / 100.0d, true);
                            textColor = QuoteStyles.getColorByValue(context, cached.extData.hisAucChg);
                        }
                    } else if (fid == 74) {
                        if (quote != null && quote.extraTexts != null) {
                            // Reads the entry at key 100 of the quote's extra texts; an empty
                            // entry keeps '-'.
                            String extraText = quote.extraTexts.get(100);
                            if (!TextUtils.isEmpty(extraText)) {
                                text = extraText;
                                textColor = colorScheme.getPrimaryTextColorValue(context);
                            }
                        }
                    } else if (fid == 60) {
                        // Times of 0 or less stay '-'.
                        if (cached != null && cached.firstFBTime > 0) {
                            text = AppUtils.formatHhmmss(cached.firstFBTime);
                            textColor = colorScheme.getPrimaryTextColorValue(context);
                        }
                    } else if (fid == 61) {
                        if (cached != null && cached.lastFBTime > 0) {
                            text = AppUtils.formatHhmmss(cached.lastFBTime);
                            textColor = colorScheme.getPrimaryTextColorValue(context);
                        }
                    } else if (fid == 91) {
                        // Column 91 writes to its tag text view instead of tv and stores the
                        // cached entry on it for the click handler in createRightMaskView. '--'
                        // with a null tag makes that click do nothing.
                        TextView tvTag2 = (TextView) col.findViewById(IdRes.columnTagText);
                        if (tvTag2 != null) {
                            if (cached != null && cached.ztReason != null) {
                                tvTag2.setText(cached.ztReason);
                                tvTag2.setTag(cached);
                            } else {
                                tvTag2.setText("--");
                                tvTag2.setTag(null);
                            }
                        }
                    } else if (fid == 3) {
                        if (quote != null) {
                            text = NumberFormatter.formatFixedSigned(quote.changeValue, 2, true);
                            textColor = QuoteStyles.getColorByValue(context, quote.changeValue);
                        }
                    } else if (fid == 22) {
                        if (cached != null) {
                            text = QuoteFormatter.formatChangeRate(cached.market10DayChg, cached.market10DayChg);
                            textColor = QuoteStyles.getColorByValue(context, cached.market10DayChg);
                        }
                    } else if (fid == 46) {
                        if (cached != null) {
                            // Starts from the default text and flat color. buy is checked before
                            // sell, and a matching cell with neither above 0 keeps the default.
                            text = ThemeStockFragment.this.getString(StringRes.continuousDefault);
                            textColor = QuoteStyles.getFlatColor(context);
                            if (cached.bsList != null && !cached.bsList.isEmpty()) {
                                // only the first cell of type 1255 counts
                                for (model2.DriveItem.Cell cellVal : cached.bsList) {
                                    if (cellVal != null && cellVal.type == 1255) {
                                        if (cellVal.buy > 0) {
                                            text = ThemeStockFragment.this.getString(StringRes.continuousUpFormat, cellVal.days);
                                            textColor = QuoteStyles.getUpColor(context);
                                        } else if (cellVal.sell > 0) {
                                            text = ThemeStockFragment.this.getString(StringRes.continuousDownFormat, cellVal.days);
                                            textColor = QuoteStyles.getDownColor(context);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (fid == 7) {
                        if (quote != null && quote.prices != null) {
                            text = NumberFormatter.formatAmount(quote.prices.mainNetInflow);
                            textColor = QuoteStyles.getColorByValue(context, quote.prices.mainNetInflow);
                        }
                    } else if (fid == 99) {
                        if (quote != null && quote.prices != null) {
                            text = NumberFormatter.formatAmount(quote.prices.netInflow3Day);
                            textColor = QuoteStyles.getColorByValue(context, quote.prices.netInflow3Day);
                        }
                    } else if (fid == 100) {
                        if (quote != null && quote.prices != null) {
                            text = NumberFormatter.formatAmount(quote.prices.netInflow5Day);
                            textColor = QuoteStyles.getColorByValue(context, quote.prices.netInflow5Day);
                        }
                    } else if (fid == 8) {
                        if (quote != null && quote.prices != null) {
                            text = NumberFormatter.formatRate(quote.prices.mainNetRatio, true);
                            textColor = QuoteStyles.getColorByValue(context, quote.prices.mainNetRatio);
                        }
                    } else if (fid == 5) {
                        if (quote != null) {
                            text = NumberFormatter.formatPercent(quote.upSpeed);
                            textColor = QuoteStyles.getColorByValue(context, quote.upSpeed);
                        }
                    } else if (fid == 17) {
                        if (quote != null) {
                            text = NumberFormatter.formatDecimal(quote.volumeRatio, 2);
                            textColor = QuoteFormatter.getTrendColor(context, quote.volumeRatio);
                        }
                    } else if (fid == 13) {
                        if (quote != null) {
                            text = NumberFormatter.formatAmount(quote.tradeVolume);
                            textColor = colorScheme.getPrimaryTextColorValue(context);
                        }
                    } else if (fid == 14) {
                        if (quote != null) {
                            text = NumberFormatter.formatAmount(quote.tradeValue);
                            textColor = colorScheme.getPrimaryTextColorValue(context);
                        }
                    } else if (fid == 12) {
                        if (selectedDate == TradeDateManager.getTradeDate(context)) {
                            if (quote != null) {
                                text = NumberFormatter.formatPercent(quote.turnoverRate);
                                textColor = colorScheme.getPrimaryTextColorValue(context);
                            }
                        } else if (cached != null) {
                            text = NumberFormatter.formatPercent(cached.turnover);
                            textColor = colorScheme.getPrimaryTextColorValue(context);
                        }
                    } else if (fid == 16) {
                        if (quote != null) {
                            text = NumberFormatter.formatPercent(quote.amplitude);
                            textColor = colorScheme.getPrimaryTextColorValue(context);
                        }
                    } else if (fid == 19) {
                        if (quote != null) {
                            text = QuoteFormatter.formatSignedValue(context, quote.pe);
                            textColor = colorScheme.getPrimaryTextColorValue(context);
                        }
                    } else if (fid == 10) {
                        if (quote != null) {
                            text = NumberFormatter.formatAmount(quote.circulationMarketValue);
                            textColor = colorScheme.getPrimaryTextColorValue(context);
                        }
                    } else if (fid == 40) {
                        if (quote != null) {
                            text = NumberFormatter.formatAmount(quote.duration);
                            textColor = colorScheme.getPrimaryTextColorValue(context);
                        }
                    } else if (fid == 41) {
                        if (quote != null) {
                            text = NumberFormatter.formatDecimal(quote.lastPosition, 2);
                            textColor = colorScheme.getPrimaryTextColorValue(context);
                        }
                    } else if (fid == 20) {
                        if (quote != null) {
                            text = QuoteFormatter.formatPercent(quote.pb);
                            textColor = colorScheme.getPrimaryTextColorValue(context);
                        }
                    } else if (fid == 104) {
                        if (cached != null) {
                            text = TextUtils.isEmpty(cached.companyType) ? "--" : cached.companyType;
                        }
                        // Column 104 always uses the primary color, even when there is no cached
                        // entry.
                        textColor = colorScheme.getPrimaryTextColorValue(context);
                    }

                    // tv is null when the column layout has no value view; such columns skip this
                    // step.
                    if (tv != null) {
                        if (!tipsView.isReady(context)) {
                            tv.setText("******");
                            tv.setTextColor(colorScheme.getPrimaryTextColorValue(context));
                        } else {
                            // With hide-data on in live mode, every value except columns 22 and 4
                            // becomes asterisks while keeping its computed color.
                            if (AppConfig2.isThemeStockHideData(context)
                                    && SecretConfig.liveMode
                                    && fid != 22
                                    && fid != 4) {
                                text = "******";
                            }
                            tv.setText(text);
                            tv.setTextColor(textColor);
                        }
                    }
                }
            }
        }

        /**
         * Header views for columns 22 and 7, recorded in createPlaceholderView so highlightAnchor
         * can pass the one for the current sort column to setMaskView.
         */
        private View rankHeader;
        private View detailHeader;

        /**
         * Does nothing for other sort columns or before the header row has been built.
         */
        void highlightAnchor() {
            int column = getSortColumn();
            if (column == 22) {
                if (rankHeader != null) {
                    stockTable.setMaskView(rankHeader, false);
                }
            } else if (column == 7) {
                if (detailHeader != null) {
                    stockTable.setMaskView(detailHeader, false);
                }
            }
        }

        @Override
        public View createItemLeftView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.itemLeft, parent, false);
            // Quality icon taps go to the adapter's onClick, which reads the tag set during
            // binding.
            view.findViewById(IdRes.qualityIcon).setOnClickListener(this);
            view.setLayoutParams(loadData(columnIds[0]));
            return view;
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(LayoutRes.itemHeader, parent, false);
            TextView title = (TextView) view.findViewById(IdRes.headerTitle);
            int fid = columnIds[0];
            String label = FieldRegistry.getFieldLabel(context, 22, fid);
            title.setText(label);
            if (showNameFirst) {
                title.setText(StringRes.headerNameFirst);
                title.setTextColor(ResourceUtils.getColor(context, ResourceIds.headerExpandedText));
                title.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.headerExpanded, 0, 0, 0);
            } else {
                title.setText(StringRes.headerCodeFirst);
                title.setTextColor(ResourceUtils.getColor(context, ResourceIds.headerCollapsedText));
                title.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.headerCollapsed, 0, 0, 0);
            }
            title.setOnClickListener(this);
            ImageView settingBtn = (ImageView) view.findViewById(IdRes.headerSetting);
            // The column settings button is shown only with access and opens the title editor for
            // list 22.
            settingBtn.setVisibility(tipsView.isReady(context) ? View.VISIBLE : View.GONE);
            settingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ThemeStockFragment.this.getContext(), MarketTitleEditActivity.class);
                    intent.putExtra("type", 22);
                    ThemeStockFragment.this.startActivity(intent);
                }
            });
            view.setLayoutParams(loadData(columnIds[0]));
            return view;
        }

        @Override
        public View createExpandView(Context context, View holderView) {
            UPShowHowAnchorView anchor = new UPShowHowAnchorView(context);
            anchor.setNodeId("ltgg");
            anchor.setAdjustMargin(false);
            anchor.setAlpha(0.0f);
            anchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holderView.performClick();
                }
            });
            return anchor;
        }

        @Override
        public View createPlaceholderView(Context context) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int fid = columnIds[i];
                TextView tv = (TextView) inflater.inflate(LayoutRes.columnHeader, null);
                if (fid == 22) {
                    rankHeader = tv;
                } else if (fid == 7) {
                    detailHeader = tv;
                }
                tv.setText(FieldRegistry.getFieldLabel(context, 22, fid));
                layout.addView(tv, loadData(fid));
                bindHeader(tv, fid);
            }
            // Sort icons are updated after every header has been bound.
            updateHeaderIcons();
            return layout;
        }


        @Override
        public View createRightMaskView(Context context) {
            if (columnIds.length <= 1) {
                return null;
            }
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 1; i < columnIds.length; i++) {
                int fid = columnIds[i];
                View col;
                // Column 91 gets a tappable tag view instead of a plain value view.
                if (fid == 91) {
                    col = inflater.inflate(LayoutRes.columnTag, layout, false);
                    col.findViewById(IdRes.columnTagText).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without access the tips view handles the tap and no dialog opens.
                            if (!tipsView.checkAndHandle(v)) {
                                return;
                            }
                            StockData entry = (StockData) v.getTag();
                            if (entry == null) {
                                return;
                            }
                            showAlarmDialog(context, entry.name, entry.ztReason, entry.code, entry.market);
                        }
                    });
                } else {
                    col = inflater.inflate(LayoutRes.columnValue, layout, false);
                }
                // onBindItemExtra looks the column up by this tag.
                col.setTag(fid);
                layout.addView(col, loadData(fid));
            }
            return layout;
        }

        @Override
        public View createLeftMaskView(Context context) {
            View mask = LayoutInflater.from(context).inflate(LayoutRes.tagMask, null);
            mask.findViewById(IdRes.tagText).setOnClickListener(this);
            return mask;
        }

        @Override
        public View createMaskView(Context context) {
            // The general mask view reuses the left mask layout.
            return createLeftMaskView(context);
        }

        @Override
        public float getColumnWeight(int fieldId) {
            if (fieldId == 13) {
                return 0.28f;
            }
            if (fieldId == 60 || fieldId == 61 || fieldId == 74 || fieldId == 99 || fieldId == 100) {
                return 0.3f;
            }
            if (fieldId == 1 || fieldId == 91 || fieldId == 3001) {
                return 0.32f;
            }
            if (fieldId == 12) {
                return 0.28f;
            }
            return 0.24f;
        }

        @Override
        public void onClick(View view) {
            Context context = ThemeStockFragment.this.getContext();
            int id = view.getId();
            if (id == IdRes.headerTitle) {
                // Rebuilding with autoSort false keeps the current sort while the left column
                // switches between name first and code first.
                showNameFirst = !showNameFirst;
                rebuildAdapter(context, false);
                stockTable.refreshData();
                if (showNameFirst) {
                    TeachStatManager.trackPageView("tstcxqy09");
                } else {
                    TeachStatManager.trackPageView("tstcxqy08");
                }
            } else if (id == IdRes.qualityIcon) {
                // The tag comes from onBindItemView; a view that was never given one shows no
                // toast.
                Integer tag = (Integer) view.getTag();
                if (tag != null) {
                    if (tag == 1) {
                        ToastUtil.makeText(context, StringRes.qualityTipOne, Toast.LENGTH_SHORT).show();
                    } else if (tag == 3) {
                        ToastUtil.makeText(context, StringRes.qualityTipThree, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (id == IdRes.tagText) {
                // Both tags come from onBindMaskView; an empty tag or a missing cached entry opens
                // nothing.
                String tag = (String) view.getTag(IdRes.tagTextKey);
                StockData cached = (StockData) view.getTag(IdRes.tagStockKey);
                if (!TextUtils.isEmpty(tag) && cached != null) {
                    showStockDialog(context, cached, tag);
                }
            }
        }

        private void showStockDialog(Context context, StockData item, String text) {
            MessageDialog dialog = new MessageDialog(context);
            // The title shows the masked name only with access; otherwise a fixed locked title is
            // used.
            if (tipsView.isReady(context)) {
                String name = AppUtils.maskSensitive(item.name);
                dialog.setTitle(ThemeStockFragment.this.getString(StringRes.tagDialogTitle, name));
            } else {
                dialog.setTitleRes(StringRes.tagDialogTitleLocked);
            }
            dialog.setMessage(text);
            dialog.setNegativeTextRes(StringRes.close);
            // The related-detail button appears only when tsybUrl is non-empty and the check
            // for 24 passes.
            if (!TextUtils.isEmpty(item.tsybUrl) && AppPackages.isAllInstalled(context, 24)) {
                dialog.setPositiveText(StringRes.relatedDetail);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRelatedNews(v.getContext(), item);
                    }
                });
            }
            dialog.showOnce(ThemeStockFragment.this.getChildFragmentManager());
        }

        /**
         * An empty name or text falls back to '--'. The positive button opens the single-stock
         * page for the given market and code.
         */
        private void showAlarmDialog(Context context, String name, String text, final String code, final int market) {
            MessageDialog dialog = new MessageDialog(context);
            name = TextUtils.isEmpty(name) ? "--" : AppUtils.replaceSensitiveWords(context, name);
            dialog.setTitle(context.getString(StringRes.alarmDialogTitle, name));
            text = TextUtils.isEmpty(text) ? "--" : text;
            dialog.setMessage(text);
            dialog.setNegativeTextRes(StringRes.close);
            dialog.setPositiveText(StringRes.viewStock);
            dialog.setPositiveListener(view -> openStockPage(context, market, code, view));
            dialog.showOnce(ThemeStockFragment.this.getChildFragmentManager());
        }

        private static void openStockPage(Context context, int market, String code, View view) {
            app.market.data.StockData stock = new app.market.data.StockData(market, code);
            MarketIntents.startSingleStock(context, stock);
        }

        /**
         * Opens the detail dialog with the item's tsybUrl, which showStockDialog already required
         * to be non-empty.
         */
        private void openRelatedNews(Context context, StockData item) {
            String name = TextUtils.isEmpty(item.name) ? "--" : item.name;
            ThemeDetailDialog.ThemeInfo2 theme = new ThemeDetailDialog.ThemeInfo2(name, item.market, item.code, item.tsybUrl);
            ThemeDetailDialog.newInstance(theme, ThemeStockFragment.this.getChildFragmentManager(), "tccfg-zyld");
        }
    }

    /**
     * Requests one page of theme members for selectedStock and selectedDate, with the active
     * filters and the adapter's sort, then rebuilds the table data. It does nothing while the list
     * scrolls; the scroll listener calls it again once the list is idle.
     */
    private void loadStockPage() {
        if (selectedStock == null) {
            showNoData();
            return;
        }
        if (loadingMore) {
            return;
        }
        // Captured before the request so the callback knows whether to scroll to the top.
        final boolean scrollToTop = needsReload;
        if (scrollToTop) {
            pageOffset = 0;
            needsReload = false;
        }
        final int requestOffset = pageOffset;
        QueryParams params = new QueryParams();
        params.setSingleId(6);
        params.setLabel(selectedStock.code);
        // selectedDate is sent as the limit value; loadExtraInfo sends it the same way.
        params.setLimit(selectedDate);
        if (isAnySwitchChecked()) {
            HashMap<Integer, Integer> switchFilters = new HashMap<>();
            for (UPImageSwitchView sw : switchViews) {
                if (sw.isChecked()) {
                    if (sw.getId() == IdRes.switchGz) {
                        // The gz switch adds filter 9 = 1 and the yl switch adds filter 10 = 0;
                        // both can be active at once.
                        switchFilters.put(9, 1);
                        continue;
                    }
                    if (sw.getId() == IdRes.switchYl) {
                        switchFilters.put(10, 0);
                    }
                }
            }
            params.setFieldMap(switchFilters);
        }
        if (!marketSpinner.getSelectedData().isEmpty()) {
            HashMap marketFilters = new HashMap<>();
            List<String> values = new ArrayList<>();
            for (int i = 0; i < marketSpinner.getSelectedData().size(); i++) {
                values.add(String.valueOf(marketSpinner.getSelectedData().get(i).extra));
            }
            // The selected market extras go under key 15 as a single String array.
            marketFilters.put(15, values.toArray(new String[0]));
            params.setValueMap(marketFilters);
        }
        params.setFlags(adapter.getColumnSortValue());
        params.setMode(adapter.getSortOrder());
        params.setStart(requestOffset);
        // The end value carries pageSize, the row count from the scroll listener, or 30 after
        // resetPaging.
        params.setEnd(pageSize);
        requester.requestStockExtDetail(0, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                // Results that arrive after pause are dropped.
                if (!isResumedState()) {
                    return;
                }
                // a newer page request has replaced this one
                if (requestOffset != pageOffset) {
                    return;
                }
                if (result.isSuccessful()) {
                    // Pending extended-field requests belong to the previous page, so they are
                    // cancelled before the caches are rebuilt.
                    cancelExtraRequests();
                    List<StockData> list = result.getThemeStockRankExtList();
                    int total = result.getTotalCount();
                    // Keeps cached extended data only for stocks that are still in the new page.
                    refreshStockCache(list);
                    stocks.clear();
                    if (list != null) {
                        stocks.addAll(list);
                    }
                    // Clamps the offset so the page fits within the total. Example: a total of 100
                    // with 25 rows at offset 20 keeps 20; a total of 30 with 25 rows gives min(20,
                    // 5) = 5.
                    pageOffset = Math.min(pageOffset, total - stocks.size());
                    pageOffset = Math.max(pageOffset, 0);
                    // rows outside the loaded page are filled with null placeholders
                    List<StockData> data = new ArrayList<>();
                    for (int i = 0; i < requestOffset; i++) {
                        data.add(null);
                    }
                    if (!stocks.isEmpty()) {
                        data.addAll(stocks);
                    }
                    // Example: offset 20, 25 rows and a total of 100 give 20 leading nulls, the 25
                    // rows and 55 trailing nulls. The row count then equals the total and each row
                    // sits at its server position.
                    int remaining = total - data.size();
                    if (remaining > 0) {
                        for (int i = 0; i < remaining; i++) {
                            data.add(null);
                        }
                    }
                    stockTable.setData(data);
                    if (scrollToTop) {
                        recyclerView.scrollToPosition(0);
                    }
                    // An empty table shows the no-data state; otherwise extended fields, and after
                    // them quotes, are fetched.
                    if (stockTable.getItemCount() == 0) {
                        showNoData();
                    } else {
                        showContent();
                        loadExtraInfo();
                    }
                    // Recorded only on success, for onItemClick.
                    loadedOffset = requestOffset;
                } else if (stockTable.getItemCount() == 0) {
                    showNetworkError();
                } else {
                    showContent();
                }
            }
        });
    }

    /**
     * Fetches quotes for the loaded page with a fixed field list, replaces quoteCache only on
     * success and then rebinds. It is called at the end of loadExtraInfo's callback.
     */
    private void loadQuotes(Context context) {
        if (stocks.isEmpty()) {
            return;
        }
        QueryParams params = new QueryParams();
        params.setFieldIds(new int[]{7, 60, 6, 9, 41, 81, 82, 67, 66, 4, 5, 23, 8, 61, 123});
        for (StockData stock : stocks) {
            if (stock != null) {
                params.addField(stock.market, stock.code);
            }
        }
        MarketApi.requestStockHq(context, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccessful()) {
                    quoteCache.clear();
                    List<app.market.data.StockData> list = result.getQuoteList();
                    if (list != null && !list.isEmpty()) {
                        for (app.market.data.StockData quote : list) {
                            if (quote != null) {
                                quoteCache.put(UPMarketDataCache.quoteKey(quote.market, quote.code), quote);
                            }
                        }
                    }
                    stockTable.refreshData();
                }
            }
        });
    }

    /**
     * Builds a new cache holding only earlier entries for stocks in list; new stocks get no entry
     * until loadExtraInfo stores one. A null or empty list empties the cache.
     */
    private void refreshStockCache(List<StockData> list) {
        SparseArray<StockData> cache = new SparseArray<>();
        if (list != null && !list.isEmpty()) {
            for (StockData stock : list) {
                if (stock != null) {
                    int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                    StockData cached = stockCache.get(key);
                    if (cached != null) {
                        cache.put(key, cached);
                    }
                }
            }
        }
        stockCache = cache;
    }

    private void cancelExtraRequests() {
        quickRequester.cancel(1);
    }

    private void cancelMainRequests() {
        requester.cancel(0);
    }

    /**
     * Requests extended fields for every loaded row and stores each returned stock in stockCache.
     * Afterwards it calls loadQuotes whether or not this request succeeded.
     */
    private void loadExtraInfo() {
        if (selectedStock == null) {
            return;
        }
        // Skipped while scrolling or when the page is empty; quotes are then not fetched either.
        if (!loadingMore && !stocks.isEmpty()) {
            QueryParams params = new QueryParams();
            params.setSingleId(6);
            params.setLabel(selectedStock.code);
            params.setLimit(selectedDate);
            for (StockData stock : stocks) {
                params.addField(stock.market, stock.code);
            }
            params.setFieldIds(new int[]{2, 4, 3, 22, 18, 23, 107, 9, 5, 49, 93, 144, 177});
            quickRequester.requestStockExt(1, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet result) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (result.isSuccessful()) {
                        List<StockData> list = result.getStockList();
                        if (list != null && !list.isEmpty()) {
                            Map extraMap = new HashMap<>();
                            for (StockData stock : list) {
                                if (stock != null) {
                                    int key = UPMarketDataCache.quoteKey(stock.market, stock.code);
                                    stockCache.put(key, stock);
                                    // An empty position or tsybUrl is refilled from the last value
                                    // seen for that stock, so these texts remain when a response
                                    // leaves them out.
                                    if (!TextUtils.isEmpty(stock.position)) {
                                        nameCache.put(key, stock.position);
                                    } else {
                                        stock.position = nameCache.get(key);
                                    }
                                    if (!TextUtils.isEmpty(stock.tsybUrl)) {
                                        tagCache.put(key, stock.tsybUrl);
                                    } else {
                                        stock.tsybUrl = tagCache.get(key);
                                    }
                                    // The positionMd5 and tsybUrlMd5 values are collected under
                                    // fields 49 and 93 for each 'market|code' key and passed to
                                    // quickRequester.updateVolumeMap for request id 1.
                                    Map extraFields = new HashMap<>();
                                    extraFields.put(49, stock.positionMd5);
                                    extraFields.put(93, stock.tsybUrlMd5);
                                    extraMap.put(stock.market + "|" + stock.code, extraFields);
                                }
                            }
                            stockTable.refreshData();
                            quickRequester.updateVolumeMap(1, extraMap);
                        }
                    }
                    // Runs after both success and failure, but not after pause.
                    loadQuotes(getContext());
                }
            });
        }
    }

    /**
     * These four helpers switch the screen between the table, the empty or error view and the
     * loading view.
     */
    private void showContent() {
        stockTable.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showNoData() {
        stockTable.setVisibility(View.GONE);
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        stockTable.setVisibility(View.GONE);
        // The retry button shows loading and restarts both kinds of request.
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.retry), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                reloadAll();
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        stockTable.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void updateDateLabel(int date) {
        long millis = AppUtils.yyyyMMddToMillis(date);
        // A date that AppUtils.yyyyMMddToMillis turns into 0 is shown as '--'.
        if (millis != 0L) {
            dateText.setText(AppUtils.slashDateFormat.format(new Date(millis)));
        } else {
            dateText.setText("--");
        }
    }

    /**
     * Ignores an unchanged date. Otherwise it marks the date as user-chosen, resets paging and
     * caches, and reloads only while resumed; when not resumed, dateChanged keeps the new date for
     * the next loadData(1).
     */
    private void setSelectedDate(int date) {
        if (selectedDate != date) {
            selectedDate = date;
            dateChanged = true;
            resetPaging();
            updateDateLabel(date);
            if (isResumedState()) {
                showLoading();
                reloadAll();
            }
        }
    }

    /**
     * The tip is hidden only when the theme tree entry for the selected theme's code has hidesTip
     * set; with no theme or no entry it is shown.
     */
    private void updatePermissionTip(Context context) {
        app.market.data.StockData theme = selectedStock;
        if (theme == null) {
            permissionTip.setVisibility(View.VISIBLE);
        } else {
            TreeNodeInfo node = ThemeTreeUtil.getEntryByKey(context, theme.code);
            if (node != null && node.hidesTip) {
                permissionTip.setVisibility(View.GONE);
            } else {
                permissionTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Also copies the adapter's sort column into the static listType. The third tab counts as
     * selected only for column 7 with order 2, while the first two tabs depend on the column
     * alone.
     */
    private void updateTabSelection() {
        listType = adapter.getSortColumn();
        tabFirst.setSelected(listType == 22);
        tabSecond.setSelected(listType == 45);
        tabThird.setSelected(listType == 7 && adapter.getSortOrder() == 2);
    }
}
