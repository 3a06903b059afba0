/*
 * Hosts a trend-market screen with a basic tab and, for users whose permission codes allow it, an
 * advanced tab, plus a trade-date stepper, a tag filter popup, a bid notice strip and a monitor
 * view. initView picks the starting trade date, builds the tab fragments with that date and the
 * popup's filter state, and chooses the first tab. Date changes from the buttons or the picker go
 * through handleDateStep, which checks permissions per tab before setSelectedDate pushes the date
 * to every tab. Broadcasts, filter changes and list-title updates are fanned out to all tab
 * fragments. onDestroy stores whether the advanced tab was showing, and initView reads that back
 * when no tab mode is given.
 */
package market.trend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.compat.ResourceUtils;
import app.market.MarketListFragment2;
import app.market.data.MarketApi;
import app.market.data.QueryParams;
import com.velrodor.base.utils.NetworkUtil;
import app.permission3.PermissionUtils;
import app.res.ConfigCache;
import app.res.R;
import app.stat.TeachStatManager;
import app.tags.TagFilterPopup;
import app.tradedate.TradeDateManager;
import app.ui3.AnchorViewFragment;
import app.ui3.BaseFragment;
import app.ui3.PromptHelper;
import app.ui3.SchemeUrlHandler;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.common.mask.UPMaskAnchorView;
import com.velrodor.common.widget.DatePickerHelper;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.market.qinniu.activity.MarketShortWatchActivity;
import com.velrodor.market.qinniu.view.MarketZTMonitorView;
import com.velrodor.market.view.MarketBidNoticeView;
import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteRequests;
import quote.request.QuoteResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Requires initView to have run before any click, broadcast or loadData call, since tabHost,
 * tabAdapter, bidProvider and the views are only assigned there.
 */
public class MarketTabFragment extends AnchorViewFragment implements View.OnClickListener {
    private String tabMode;
    private String entryType;

    private QuoteRequestManager quoteLoader;

    private UPFragmentTabHost tabHost;

    private TrendTabAdapter tabAdapter;

    private int limit;               // 可以选择的最大日期，现在默认最大为当前日期
    /**
     * Stays 0 when initView finds no previous trade day, and showDatePicker then opens on the
     * server time instead.
     */
    private int selectedDate = 0;        // 当前选择的日期

    private ImageView statusIcon;

    private MarketBidNoticeView bidNoticeView;
    private MarketZTMonitorView ztMonitorView;
    private TagFilterPopup bidProvider;

    private TextView prevDayButton;
    private TextView dateLabel;
    private TextView nextDayButton;

    /**
     * Handed to each tab fragment at creation so that tab switches inside them also refresh the
     * short-watch bar.
     */
    private UPFragmentTabHost.OnTabChangedListener tabChangeListener = new UPFragmentTabHost.OnTabChangedListener() {
        @Override
        public void onTabChanged(int index, boolean smooth) {
            updateShortWatchState();
        }
    };

    /**
     * Sets the fields directly on the new instance; the context argument is not read.
     */
    public static MarketTabFragment newInstance(Context context, String tabMode, String entryType) {
        MarketTabFragment f = new MarketTabFragment();
        f.tabMode = tabMode;
        f.entryType = entryType;

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registered here and released in onDetach, so the receivers live for the whole
        // attachment.
        registerGlobalReceiver(ConnectivityManager.CONNECTIVITY_ACTION, "USER_INFO_CHANGE_ACTION", "USER_LOGIN_STATE_CHANGE_ACTION");
        registerLocalReceiver("ACTION_LIST_TITLE_UPDATE");
    }

    @Override
    public void onGlobalReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Reconnecting only refetches the tag classifies, and only while resumed;
            // loadMarketData skips the request once classifies exist.
            if (NetworkUtil.isNetworkAvailable(context) && isResumedState()) {
                loadMarketData();
            }
        } else if ("USER_INFO_CHANGE_ACTION".equals(action) || "USER_LOGIN_STATE_CHANGE_ACTION".equals(action)) {
            if (bidProvider != null) {
                bidProvider.refreshIfShowing(context);
            }
            // After a login or user-info change the popup is refreshed and the basic tab is
            // selected again, if it is present.
            int index = indexOfTab(BasicTabFragment.class);
            if (index != -1) {
                tabHost.setSelectTabIndex(index);
            }
        }
    }

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        if ("ACTION_LIST_TITLE_UPDATE".equals(intent.getAction())) {
            // -1 is the default when the extra is missing, and such intents are ignored; otherwise
            // the sort mode goes to every tab, not just the selected one.
            int listId = intent.getIntExtra("list_type", -1);

            if (listId != -1) {
                Fragment[] fragments = tabAdapter.getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof BasicTabFragment) {
                            ((BasicTabFragment) fragment).setSortMode(listId);
                        } else if (fragment instanceof AdvancedTabFragment) {
                            ((AdvancedTabFragment) fragment).setSortMode(listId);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        Context context = getContext();

        // bidProvider is non-null only once initView ran, so the page-view tracking for each open
        // helper is skipped for a fragment that never built its view.
        if (bidProvider != null) {
            if (ConfigCache.isHelperZtyzOpen(context)) {
                TeachStatManager.trackPageView("qncdgc004");
            }
            if (ConfigCache.isHelperGslybOpen(context)) {
                TeachStatManager.trackPageView("qncdgc003");
            }
            if (ConfigCache.isHelperDzjdOpen(context)) {
                TeachStatManager.trackPageView("qncdgc007");
            }
        }

        // Persists whether the advanced tab is showing; initView reads this flag back when tabMode
        // is empty.
        boolean second = tabHost.getSelectFragment() instanceof AdvancedTabFragment;
        ConfigCache.setCddpGjdp(context, second);

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        unregisterGlobalReceiver();
        unregisterLocalReceiver();

        super.onDetach();
    }

    /**
     * Delegates to launchDetail on whichever tab is selected; any other fragment type is ignored.
     */
    public void refreshCurrentPage() {
        Fragment fragment = tabHost.getSelectFragment();
        if (fragment instanceof BasicTabFragment) {
            ((BasicTabFragment) fragment).launchDetail();
        } else if (fragment instanceof AdvancedTabFragment) {
            ((AdvancedTabFragment) fragment).launchDetail();
        }
    }

    @Override
    public void onPauseHook() {
        // Cancels the pending bid notice request (id 0) and stops the monitor; loadData(1) starts
        // it and loadData(2) resumes it.
        cancelRequests();

        ztMonitorView.stop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.up_market_tab_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(R.string.up_market_main_title);
    }

    @Override
    public void initView(View view) {
        Context context = getContext();

        // The request manager is built before any load so loadBidNoticeData and cancelRequests can
        // use it; its second argument here is 15000.
        quoteLoader = new QuoteRequestManager(context, 15 * 1000);

        // limit is the current date key and caps the next-day button in updateDateLabel.
        limit = AppUtils.currentDateKey();
        // The starting date is the trade day before today; a -1 result leaves selectedDate at 0.
        int defaultDate = MarketApi.getPrevTradeDay(limit, 0);
        if (defaultDate != -1) {
            selectedDate = defaultDate;
        }

        setRefreshView((UPPullToRefreshBase) view.findViewById(R.id.up_common_swipe_refresh_view));

        // The popup must exist before the tabs are built, since each tab takes its current filter
        // state at creation.
        bidProvider = new TagFilterPopup(context, new TagFilterPopup.FilterChangeListener() {
            @Override
            public void onFilterChanged(boolean enable, TagFilterPopup.FilterState state) {
                // Restores the normal icon that toggleStatusIcon swapped for the pressed one when
                // the popup opened.
                statusIcon.setImageResource(R.drawable.up_market_trend_filter_button_drawable);

                // Only an enabled filter is pushed to the tabs; a disabled one leaves the tabs'
                // previous filter in place.
                if (enable) {
                    Fragment[] fragments = tabAdapter.getFragments();
                    if (fragments != null) {
                        for (Fragment fragment : fragments) {
                            if (fragment instanceof BasicTabFragment) {
                                ((BasicTabFragment) fragment).setFilter(state);
                            } else if (fragment instanceof AdvancedTabFragment) {
                                ((AdvancedTabFragment) fragment).setFilter(state);
                            }
                        }
                    }
                }
            }
        });

        tabHost = view.findViewById(R.id.up_market_tab_host);
        tabHost.setup(getChildFragmentManager(), R.id.up_market_tab_content);
        tabHost.setOnTabChangedListener(new UPFragmentTabHost.OnTabChangedListener() {
            @Override
            public void onTabChanged(int index, boolean smooth) {
                updateShortWatchState();
            }
        });
        // tabAdapter is assigned inside this call, so indexOfTab can use it from here on.
        tabHost.setTabAdapter(tabAdapter = new TrendTabAdapter());

        List<Fragment> fragments = new ArrayList<>();
        BasicTabFragment fragment1 = BasicTabFragment.newInstance(entryType, selectedDate, bidProvider.getFilterState(), tabChangeListener);
        fragments.add(fragment1);
        // The advanced tab is only added with permission, so it is index 1 when present and absent
        // otherwise.
        if (PermissionUtils.hasPermissionFromCodes(context)) {
            AdvancedTabFragment fragment2 = AdvancedTabFragment.newInstance(entryType, selectedDate, bidProvider.getFilterState(), tabChangeListener);
            fragments.add(fragment2);
        }
        // setFragments drops null entries and redraws the tab views.
        tabAdapter.setFragments(fragments.toArray(new BaseFragment[0]));

        int defaultTab = -1;
        // A "base" mode, an unknown mode, or "advanced" without permission all end at -1 and so at
        // tab 0; with no mode, the flag saved in onDestroy decides.
        if (!TextUtils.isEmpty(tabMode)) {
            if ("base".equals(tabMode)) {
                defaultTab = -1;
            } else if ("advanced".equals(tabMode) && PermissionUtils.hasPermissionFromCodes(context)) {
                defaultTab = indexOfTab(AdvancedTabFragment.class);
            }
        } else {
            if (ConfigCache.isCddpGjdp(context) && PermissionUtils.hasPermissionFromCodes(context)) {
                defaultTab = indexOfTab(AdvancedTabFragment.class);
            } else {
                defaultTab = -1;
            }
        }
        if (defaultTab == -1) {
            defaultTab = 0;
        }

        // Switches without animation so the first tab shows at once.
        tabHost.switchToTab(defaultTab, false);

        view.findViewById(R.id.up_market_trend_welfare_help).setOnClickListener(this);
        statusIcon = view.findViewById(R.id.up_market_trend_status_icon);
        statusIcon.setOnClickListener(this);
        bidNoticeView = view.findViewById(R.id.up_market_trend_bid_notice_layout);
        bidNoticeView.setOnClickListener(this);
        ztMonitorView = view.findViewById(R.id.up_market_trend_zt_monitorView);

        View dateLayout = view.findViewById(R.id.up_market_date_control);
        prevDayButton = dateLayout.findViewById(R.id.up_market_date_control_prev_button);
        dateLabel = dateLayout.findViewById(R.id.up_market_date_control_select);
        nextDayButton = dateLayout.findViewById(R.id.up_market_date_control_next_button);
        prevDayButton.setOnClickListener(this);
        dateLabel.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);

        // The label and both step buttons must be bound before this call, which sets their text
        // and enabled state.
        updateDateLabel(selectedDate);

        showMaskAnchors(new UPMaskAnchorView[]{view.findViewById(R.id.up_market_welfare_help_mask_anchor)});
    }

    @Override
    public void loadData(int what) {
        Context context = getContext();

        // 1 is the first load, which also starts the monitor and may show a prompt while resumed;
        // 2 is a pull-to-refresh.
        if (what == 1) {
            loadBidNoticeData();
            loadMarketData();
            ztMonitorView.start();
            PromptHelper.showPromptIfNeeded(context, () -> isResumedState());
        } else if (what == 2) {
            // Drops any bid notice request still in flight before issuing a new one under the same
            // id.
            cancelRequests();

            loadBidNoticeData();
            loadMarketData();

            if (ztMonitorView != null) {
                ztMonitorView.resume();
            }

            // Only the selected tab is asked to reload; the other tab keeps its data.
            Fragment fragment = tabHost.getSelectFragment();
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).loadData(2);
            }

            // The refresh indicator is dismissed right away, without waiting for the requests
            // issued above.
            finishRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();

        int id = v.getId();

        if (id == R.id.up_market_trend_welfare_help) {
            // Opens the fixed help page for this screen.
            SchemeUrlHandler.openUrl(context, "https://cdn.market.example/project/helpcenter20200924/cnt_md/tsgn-cddpzmk.html?search=1");

        } else if (id == R.id.up_market_trend_status_icon) {
            // Shows the filter popup anchored on the icon and records a page view.
            toggleStatusIcon(context);

            TeachStatManager.trackPageView("qncdgc006");

        } else if (id == R.id.up_market_trend_bid_notice_layout) {
            AppRouter.openMarketMain(context, "bid");

        }

        // 日期选择
        else if (id == R.id.up_market_date_control_select) {
            showDatePicker(context);
            TeachStatManager.trackPageView("qncdgc001");

        } else if (id == R.id.up_market_date_control_prev_button) {
            // getPrevTradeDay gives the earlier date and getNextTradeDay the later one, matching the
            // buttons' enablement in updateDateLabel.
            int date = MarketApi.getPrevTradeDay(selectedDate, 0);
            // handleDateStep may still refuse the step or snap it to a trade day.
            handleDateStep(context, date);

        } else if (id == R.id.up_market_date_control_next_button) {
            int date = MarketApi.getNextTradeDay(selectedDate, 0);
            handleDateStep(context, date);
        }
    }

    /**
     * Matches the exact runtime class, so subclasses do not count; returns -1 when the class is
     * absent or no fragments are set.
     */
    private int indexOfTab(Class<?> clazz) {
        Fragment[] fragments = tabAdapter.getFragments();

        if (fragments != null) {
            for (int i = 0; i < fragments.length; i++) {
                if (fragments[i].getClass() == clazz) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Resolves a requested date against the selected tab before applying it. For the basic tab, a
     * date is snapped to its getTradeDayOrSelf result unless that result is stale. It stays as asked
     * only when both are stale, and then needs the market's packages installed. The advanced tab
     * always needs the packages and always snaps. Any other tab ignores the step.
     */
    private void handleDateStep(Context context, int date) {
        // The trade-day form of the requested date, used as the snapped target and for the stale
        // check.
        int type = MarketApi.getTradeDayOrSelf(date, 0);

        Fragment fragment = tabHost.getSelectFragment();
        boolean enabled = true;
        MarketListFragment2 optionalFragment = null;
        int targetDate = date;

        if (fragment instanceof BasicTabFragment) {
            optionalFragment = ((BasicTabFragment) fragment).getSelectedFragment();

            if (PermissionUtils.isStale(context, type)) {
                if (PermissionUtils.isStale(context, date)) {
                    // A basic-tab date passes only if the selected list's market has all its
                    // packages installed; a null list fails.
                    enabled = optionalFragment != null && AppPackages.isAllInstalled(context, PermissionUtils.toPermissionId(optionalFragment.getMarketType()));
                }
            } else {
                targetDate = type;
            }
        } else if (fragment instanceof AdvancedTabFragment) {
            optionalFragment = ((AdvancedTabFragment) fragment).getSelectedFragment();
            enabled = optionalFragment != null && AppPackages.isAllInstalled(context, PermissionUtils.toPermissionId(optionalFragment.getMarketType()));
            targetDate = type;
        } else {
            return;
        }

        // A refused step opens the list's permission message, or a fixed fallback page when that
        // message is empty or no list is selected.
        if (!enabled) {
            String url = optionalFragment == null ? null : optionalFragment.getPermissionMessage(context);
            if (TextUtils.isEmpty(url)) {
                url = "https://cdn.market.example/acm/202004/dxlshkh5/index.html";
            }
            SchemeUrlHandler.openUrl(context, url);
        } else {
            setSelectedDate(context, targetDate);
        }
    }

    private void loadMarketData() {
        // Tags are fetched once: after classifies are set, later calls return here.
        if (!bidProvider.isClassifyEmpty()) {
            return;
        }

        QuoteRequests.requestType24(getContext(), new QueryParams(), new QuoteCallback() {
            @Override
            public void onResponse(QuoteResponse response) {
                // Responses that arrive after the fragment left the resumed state are dropped, and
                // only a first-page response replaces the classifies.
                if (!isResumedState()) {
                    return;
                }

                if (response.isFirstPage()) {
                    bidProvider.setClassifies(getContext(), response.getTags());
                }
            }
        });
    }

    private void showDatePicker(Context context) {
        long now = TradeDateManager.getServerTimeMillis(context);
        // The picker opens on the selected date converted to millis, or on the server time when no
        // date was ever set.
        DatePickerHelper helper = new DatePickerHelper(context, selectedDate == 0 ? now : AppUtils.yyyyMMddToMillis(selectedDate));
        helper.setOnDateChangeListener(new DatePickerHelper.OnDateChangeListener() {
            @Override
            public void onDateChanged(DatePicker picker, Calendar calendar) {
                int date = AppUtils.timeMillisToDateKey(calendar.getTimeInMillis());
                handleDateStep(getContext(), date);
            }
        });
        // Dates after the server time cannot be picked.
        helper.setMaxDate(now);
        Fragment fragment = tabHost.getSelectFragment();
        if (fragment instanceof BasicTabFragment) {
            MarketListFragment2 fragment2 = ((BasicTabFragment) fragment).getSelectedFragment();
            if (fragment2 != null && !AppPackages.isAllInstalled(context, PermissionUtils.toPermissionId(fragment2.getMarketType()))) {
                // Without the market's packages the basic tab can only go back 30 days:
                // 30*24*60*60*1000 = 2,592,000,000 ms, which is above the int maximum of
                // 2,147,483,647, hence the long literal; the advanced tab gets no lower bound.
                helper.setMinDate(now - 30 * 24 * 60 * 60 * 1000L);
            }
        }
        helper.show();
    }

    private void toggleStatusIcon(Context context) {
        // Shows the pressed state while the popup is open; the filter listener sets it back on the
        // next filter change.
        statusIcon.setImageResource(R.drawable.up_market_trend_filter_button_pressed_drawable);

        bidProvider.show(context, statusIcon);
    }

    private void loadBidNoticeData() {
        // Without all packages for id 11 the strip is cleared with null instead of requesting
        // data.
        if (!AppPackages.isAllInstalled(getContext(), 11)) {
            bidNoticeView.setData(null);
        } else {
            // Uses request id 0, the same id cancelRequests cancels on pause and refresh.
            quoteLoader.requestType21(0, null, new QuoteCallback() {
                @Override
                public void onResponse(QuoteResponse response) {
                    if (!isResumedState()) {
                        return;
                    }

                    if (response.isFirstPage()) {
                        bidNoticeView.setData(response.getFallingStocks());
                    }
                }
            });
        }
    }

    private void cancelRequests() {
        quoteLoader.cancelRequest(0);
    }

    private void setSelectedDate(Context context, int date) {
        // Setting the current date again does nothing, so repeated steps to the same day do not
        // reload the tabs.
        if (selectedDate != date) {
            selectedDate = date;

            updateDateLabel(date);
            notifyFragmentsDate(context, date);
        }
    }

    private void updateDateLabel(int date) {
        dateLabel.setText(AppUtils.formatDateMonthDay(date));

        // The code treats a result of 0 or less as no earlier trade day, which disables the
        // button.
        prevDayButton.setEnabled(MarketApi.getPrevTradeDay(date, 0) > 0);
        int nextDate = MarketApi.getNextTradeDay(date, 0);
        // The next day also has to be on or before limit, so the stepper cannot move past today.
        nextDayButton.setEnabled(nextDate > 0 && nextDate <= limit);
    }

    private void notifyFragmentsDate(Context context, int date) {
        Fragment[] fragments = tabAdapter.getFragments();

        if (fragments != null) {
            // The stale flag is computed once and sent with the date to every tab, selected or
            // not.
            boolean test = PermissionUtils.isStale(context, date);
            for (Fragment fragment : fragments) {
                if (fragment instanceof BasicTabFragment) {
                    ((BasicTabFragment) fragment).setMarket(date, test);
                } else if (fragment instanceof AdvancedTabFragment) {
                    ((AdvancedTabFragment) fragment).setMarket(date, test);
                }
            }
        }
    }

    private void updateShortWatchState() {
        Context context = getContext();

        // The short-watch bar is shown only when the selected tab has a selected list whose page
        // is accessible; any other case hides it.
        Fragment fragment = tabHost.getSelectFragment();
        boolean enable = false;
        if (fragment instanceof BasicTabFragment) {
            MarketListFragment2 fragment2 = ((BasicTabFragment) fragment).getSelectedFragment();
            enable = fragment2 != null && fragment2.canAccessPage(context);
        } else if (fragment instanceof AdvancedTabFragment) {
            MarketListFragment2 fragment2 = ((AdvancedTabFragment) fragment).getSelectedFragment();
            enable = fragment2 != null && fragment2.canAccessPage(context);
        }

        // Only a MarketShortWatchActivity host has the bar; in any other host the result is not
        // used.
        if (context instanceof MarketShortWatchActivity) {
            ((MarketShortWatchActivity) context).setBarVisible(enable);
        }
    }

    /**
     * Keeps the tab fragment array and draws each tab header, styling it by tab count and
     * selection.
     */
    private static class TrendTabAdapter extends UPFragmentTabHost.TabAdapter {
        private Fragment[] fragments;

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.up_fragment_tab, parent, false);
        }

        @Override
        public void bindView(View v, int index, int selectIndex) {
            View tabLayout = v.findViewById(R.id.up_fragment_tab_layout);
            TextView tabText = v.findViewById(R.id.up_fragment_tab_text);
            View tabMark = v.findViewById(R.id.up_fragment_tab_mark);

            Context context = v.getContext();

            Fragment fragment = fragments[index];
            String title = getTabTitle(context, fragment);
            // A fragment that is not a BaseFragment, or has an empty page name, shows "--".
            tabText.setText(TextUtils.isEmpty(title) ? "--" : title);
            // A lone tab is drawn as a plain 16sp title with no selected state; with two or more,
            // the selected tab gets the selected background and white text at 12sp.
            if (fragments.length == 1) {
                tabLayout.setBackgroundColor(Color.TRANSPARENT);
                tabText.setTextColor(ResourceUtils.getColor(context, R.color.up_fragment_tab_single_text_color));
                tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                if (index == selectIndex) {
                    tabLayout.setBackgroundColor(ResourceUtils.getColor(context, R.color.up_fragment_tab_selected_bg_color));
                    tabText.setTextColor(0xFFFFFFFF);
                } else {
                    tabLayout.setBackgroundColor(ResourceUtils.getColor(context, R.color.up_fragment_tab_normal_bg_color));
                    tabText.setTextColor(ResourceUtils.getColor(context, R.color.up_fragment_tab_normal_text_color));
                }
                tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }

            // The mark is shown only on the advanced tab's header.
            if (fragment instanceof AdvancedTabFragment) {
                tabMark.setVisibility(View.VISIBLE);
            } else {
                tabMark.setVisibility(View.GONE);
            }
        }

        /**
         * Nulls are removed before storing, so indexes from getFragments match the drawn tabs, and
         * the tabs are redrawn right after.
         */
        void setFragments(Fragment[] fragments) {
            this.fragments = AppUtils.removeNulls(fragments);
            updateTabs();
        }

        private String getTabTitle(Context context, Fragment fragment) {
            if (fragment instanceof BaseFragment) {
                return ((BaseFragment) fragment).getPageNameFor(context);
            }

            return null;
        }
    }
}
