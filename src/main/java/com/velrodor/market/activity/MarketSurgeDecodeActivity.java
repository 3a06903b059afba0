/*
 * Shows the stocks from MarketApi.requestDzPool for one trading day, split into tabs. The tabs are
 * a leading FakeShareFragment, an "全部" list holding every returned stock, and one
 * PriceListFragment for each non-null announcement group. The previous/next buttons and the date
 * picker all go through setDate, which calls loadData while the activity is resumed;
 * pull-to-refresh and the first onResume also call loadData. themeCode comes from the launching
 * URI's "themecode" query parameter and is updated on each tab change, and it decides which tab is
 * selected after every load. The two anchor callbacks pass child anchor views on to the mask and
 * free-VIP overlays.
 */
package com.velrodor.market.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.base.ui.widget.UPNestedScrollLayout;
import com.velrodor.common.BaseActivity;
import com.velrodor.common.alvenia.view.UPAlveNiaAnchorView;
import com.velrodor.common.alvenia.view.UPAlveNiaContainerView;
import com.velrodor.common.mask.UPMaskAnchorView;
import com.velrodor.common.mask.UPMaskView;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.common.widget.UPNoPrivilegeShareView;
import com.velrodor.common.widget.UPTipsView;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import alvenia.AlveNiaAnchorCallback;
import app.market.FakeShareFragment;
import app.market.PriceListFragment;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.mask.MaskAnchorListener;
import model2.Announcement2;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//大涨解码
public class MarketSurgeDecodeActivity extends BaseActivity implements View.OnClickListener, UPPullToRefreshBase.OnRefreshListener, UPFragmentTabHost.OnTabChangedListener, DatePickerDialog.OnDateSetListener, MaskAnchorListener, AlveNiaAnchorCallback {
    private UPPullToRefreshNestedScrollLayout pullRefreshLayout;
    private UPNestedScrollLayout nestedScrollLayout;
    private View linkView;
    private TextView linkTitleView;
    private TextView linkSubtitleView;
    private UPTipsView tipsView;
    private TextView prevDateView;
    private TextView dateView;
    private TextView nextDateView;
    private UPFragmentTabHost tabHost;
    private TabAdapter tabAdapter;
    /**
     * Null until the first successful load. onResume uses null to trigger the first request, and
     * TabAdapter hands this array out directly.
     */
    private Fragment[] tabFragments;
    private UPMaskView maskView;
    private UPAlveNiaContainerView freeVipView;
    /**
     * Fallback tab index after a reload when themeCode matches no tab. Nothing shown here
     * reassigns it from 0.
     */
    private int selectedTabIndex = 0;
    private boolean pendingLoad = false;
    /**
     * Mirrors selectedDate. It seeds the date picker, and onDateSet compares the picked day
     * against it.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Date key of the shown trading day, in the format AppUtils.yyyyMMddToMillis and
     * formatDateMonthDay accept.
     */
    private int selectedDate;
    /**
     * Upper bound for the next-day button. It is set in initView before the first setDate, which
     * reads it.
     */
    private int todayDate;
    /**
     * Stays false until the user picks a date. While it is false, the request and every fragment
     * get 0 instead of selectedDate.
     */
    private boolean dateChanged = false;
    /**
     * setDate only loads when this is true. The setDate call during initView therefore requests
     * nothing, and onResume makes the first request.
     */
    private boolean resumed = false;

    /**
     * Code of the group tab to select after a load. It is null when no group is chosen or the last
     * one was not found.
     */
    private String themeCode;

    /**
     * 加载数据
     */
    private void loadData() {
        final QueryParams params = new QueryParams();
        // Snapshots the date key used for this request so the callback can tell whether the
        // response is still wanted.
        final int requestDate = dateChanged ? selectedDate : 0;
        params.setLimit(requestDate);
        MarketApi.requestDzPool(this, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet dataSet) {
                if (destroyed) {
                    return;
                }
                // Drops stale responses. Suppose a request goes out with key A and the user then
                // moves to key B; when A's response arrives, B no longer matches A, so it is
                // ignored. Before any date change both sides are 0 and always match.
                if (requestDate != (MarketSurgeDecodeActivity.this.dateChanged ? selectedDate : 0)) {
                    return;
                }
                if (dataSet.isSuccessful()) {
                    List<Fragment> fragments = new ArrayList<>();
                    // Fixes the tab order: index 0 is FakeShareFragment, index 1 is the all-stocks
                    // list, and group lists follow in the order getAnnouncements returns them.
                    fragments.add(FakeShareFragment.newInstance(MarketSurgeDecodeActivity.this.dateChanged ? selectedDate : 0));
                    Announcement2 all = new Announcement2();
                    // The synthetic all-stocks entry uses id 0 and takes its items from
                    // getStockDataList instead of from a group.
                    all.id = 0;
                    all.driveName = "全部";
                    all.items = dataSet.getStockDataList();
                    fragments.add(PriceListFragment.newInstance(all, true, MarketSurgeDecodeActivity.this.dateChanged ? selectedDate : 0));
                    List<Announcement2> industries = dataSet.getAnnouncements();
                    if (industries != null) {
                        for (Announcement2 industry : industries) {
                            if (industry != null) {
                                fragments.add(PriceListFragment.newInstance(industry, MarketSurgeDecodeActivity.this.dateChanged ? selectedDate : 0));
                            }
                        }
                    }
                    // The array is replaced before updateTabs so the adapter reads the new
                    // fragments.
                    tabFragments = fragments.toArray(new Fragment[0]);
                    tabAdapter.updateTabs();
                    int tabIndex = selectedTabIndex;
                    boolean found = false;
                    // A matching group code overrides selectedTabIndex. For example, if the fourth
                    // fragment's getStockCode equals themeCode, tab 3 is selected. The
                    // FakeShareFragment at index 0 fails the instanceof test and is never matched.
                    if (!TextUtils.isEmpty(themeCode)) {
                        for (int i = 0; i < tabFragments.length; i++) {
                            Fragment fragment = tabFragments[i];
                            if (fragment instanceof PriceListFragment) {
                                if (TextUtils.equals(themeCode, ((PriceListFragment) fragment).getStockCode())) {
                                    tabIndex = i;
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!found) {
                        // Clears a code no longer present in this day's data so it doesn't keep
                        // steering later reloads.
                        themeCode = null;
                    }
                    tabHost.switchToTab(tabIndex, true);
                } else {
                    ToastUtil.makeText(MarketSurgeDecodeActivity.this, StringRes.requestFailed, Toast.LENGTH_SHORT).show();
                }
                // Runs after both success and failure, so the pull indicator stops either way.
                // Stale responses return earlier and skip it.
                pullRefreshLayout.onRefreshComplete();
            }
        });
    }

    private void showDatePicker(Context context) {
        // Opens the picker on the day held in calendar. Its maximum is the current time, so future
        // days cannot be picked.
        DatePickerDialog dialog = new DatePickerDialog(context, this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        long currentTimeMillis = System.currentTimeMillis();
        AppUtils.setMaxDateCompat(dialog.getDatePicker(), currentTimeMillis);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                // Read before setContentView and initView so the first loadData already knows
                // which group tab to select.
                themeCode = data.getQueryParameter("themecode");
            }
        }
        setContentView(LayoutRes.marketSurgeDecodeActivity);
        initView();
    }

    private void initView() {
        findViewById(IdRes.surgeDecodeBack).setOnClickListener(this);
        findViewById(IdRes.surgeDecodeHelp).setOnClickListener(this);

        todayDate = AppUtils.currentDateKey();

        pullRefreshLayout = (UPPullToRefreshNestedScrollLayout) findViewById(IdRes.surgeDecodePullRefresh);
        // Only pull-from-start is enabled, so onPullUpToRefresh is never needed.
        pullRefreshLayout.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshLayout.setOnRefreshListener(this);

        nestedScrollLayout = pullRefreshLayout.getRefreshableView();
        nestedScrollLayout.setNestedScrollListener(new UPNestedScrollLayout.OnNestedScrollListener() {
            @Override
            public void onScrolled(int scrollY, int maxScrollY) {
                // When the nested layout reaches its bottom while the FakeShareFragment tab is
                // selected, that fragment's anchors are hidden. The null check covers scrolling
                // before the first load.
                if (scrollY == maxScrollY) {
                    if (tabFragments != null) {
                        Fragment fragment = tabFragments[tabHost.getSelectTabIndex()];
                        if (fragment instanceof FakeShareFragment) {
                            ((FakeShareFragment) fragment).hideAnchors();
                        }
                    }
                }
            }
        });

        linkView = findViewById(IdRes.surgeDecodeLink);
        linkTitleView = linkView.findViewById(IdRes.surgeDecodeLinkTitle);
        linkSubtitleView = linkView.findViewById(IdRes.surgeDecodeLinkSubtitle);
        linkView.setOnClickListener(this);

        tipsView = findViewById(IdRes.surgeDecodeTips);
        tipsView.setSubscribeInfo("大涨个股", new UPTipsView.TipsCallback() {
            @Override
            public boolean canAccess(Context context) {
                // Access and the subscribe types both come from AppPackages with the same numeric
                // argument. onDenied opens a custom page with that argument instead.
                return AppPackages.isAllInstalled(context, 33);
            }

            @Override
            public boolean shouldShow() {
                return true;
            }

            @Override
            public void onDenied(Context context) {
                AppRouter.openCustomPage(context, 33, AppRouter.buildSecondTqlqUrl("38"));
            }

            @Override
            public String[] getSubscribeTypes() {
                return AppPackages.getPackages(MarketSurgeDecodeActivity.this, 33);
            }
        });
        // The tips layout is made visible only if the tips view reports ready at creation. Nothing
        // shown here hides it again.
        if (tipsView.isReady(this)) {
            findViewById(IdRes.surgeDecodeTipsLayout).setVisibility(View.VISIBLE);
        }

        prevDateView = findViewById(IdRes.surgeDecodePrevDate);
        dateView = findViewById(IdRes.surgeDecodeDate);
        nextDateView = findViewById(IdRes.surgeDecodeNextDate);
        prevDateView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        nextDateView.setOnClickListener(this);
        // Snaps today to a trading day via getTradeDayOrSelf. selectedDate starts at 0, so setDate
        // applies any non-zero result, but it does not load yet because resumed is false.
        setDate(MarketApi.getTradeDayOrSelf(todayDate, 0));

        tabHost = findViewById(IdRes.surgeDecodeTabHost);
        // setup must run before the adapter is attached. At this point tabFragments is still null.
        tabHost.setup(getSupportFragmentManager(), IdRes.surgeDecodeContent);
        tabHost.setOnTabChangedListener(this);
        tabAdapter = new TabAdapter();
        tabHost.setTabAdapter(tabAdapter);
        tabHost.setSelectTabIndex(selectedTabIndex);

        maskView = findViewById(IdRes.surgeDecodeMask);
        freeVipView = findViewById(IdRes.surgeDecodeFreeVip);

        UPNoPrivilegeShareView noPrivilegeShareView = findViewById(IdRes.noPrivilegeShareView);
        getLifecycle().addObserver(noPrivilegeShareView);
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {

    }

    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        loadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.surgeDecodeBack) {
            finish();
        } else if (id == IdRes.surgeDecodeHelp) { //规则说明
            SchemeUrlHandler.openUrl(this, "https://help.example/front/2022/9/project-helpCenter/prod/index.html#/detail?articleId=14372");
        } else if (id == IdRes.surgeDecodeLink) {
            // The link view's tag holds the URL to open. A null or empty tag does nothing.
            String tag = (String) v.getTag();
            if (!TextUtils.isEmpty(tag)) {
                SchemeUrlHandler.openUrl(this, tag);
            }
        } else if (id == IdRes.surgeDecodeDate) {
            showDatePicker(this);
        } else if (id == IdRes.surgeDecodePrevDate) {  //上一个交易日
            // dateChanged is set before setDate so the request triggered inside it carries the new
            // date instead of 0.
            dateChanged = true;
            int prevDate = MarketApi.getPrevTradeDay(selectedDate, 0);
            setDate(prevDate);
        } else if (id == IdRes.surgeDecodeNextDate) { //下一个交易日
            dateChanged = true;
            int nextDate = MarketApi.getNextTradeDay(selectedDate, 0);
            setDate(nextDate);
        }
    }

    public void setDate(int date) {
        // Picking the already shown date is a no-op and does not reload.
        if (selectedDate != date) {
            selectedDate = date;
            calendar.setTimeInMillis(AppUtils.yyyyMMddToMillis(date));
            dateView.setText(AppUtils.formatDateMonthDay(date));
            // Previous is enabled only while getPrevTradeDay returns a positive key. Next also has
            // to fall on or before todayDate, so on today's trading day next is disabled.
            prevDateView.setEnabled(MarketApi.getPrevTradeDay(date, 0) > 0);
            int nextDate = MarketApi.getNextTradeDay(date, 0);
            nextDateView.setEnabled(nextDate > 0 && nextDate <= todayDate);
            if (resumed) {
                loadData();
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Reacts only when the picked day differs from the shown one. The picked day is snapped to
        // a trading day, so setDate may still do nothing if snapping lands on selectedDate.
        if (calendar.get(Calendar.YEAR) != year || calendar.get(Calendar.MONTH) != month || calendar.get(Calendar.DAY_OF_MONTH) != dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            dateChanged = true;
            setDate(MarketApi.getTradeDayOrSelf(AppUtils.timeMillisToDateKey(calendar.getTimeInMillis()), 0));
        }
    }

    @Override
    public void onAnchorsReady(UPMaskAnchorView[] anchorViews) {
        // Null guard for callbacks that arrive before initView has bound the overlay.
        if (maskView != null) {
            maskView.bindAnchors(anchorViews);
        }
    }

    @Override
    public void onAnchorViews(UPAlveNiaAnchorView[] anchorViews) {
        if (freeVipView != null) {
            freeVipView.attachAnchors(anchorViews);
        }
    }

    @Override
    public void onTabChanged(int index, boolean fromClick) {
        // Tab indexes match tabFragments positions. Choosing a group stores its code so the next
        // reload reselects it, and choosing the FakeShareFragment tab clears the code.
        Fragment fragment = tabFragments[index];
        if (fragment instanceof PriceListFragment) {
            themeCode = ((PriceListFragment) fragment).getStockCode();
        } else {
            themeCode = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed is set before the possible loadData so later date changes load right away. Only
        // the first resume without tabs triggers a request here.
        resumed = true;
        tipsView.refreshState(this);
        if (tabFragments == null) {
            loadData();
        }
        TeachStatManager.trackEnd("dzjd");
    }

    @Override
    protected void onPause() {
        // Cleared before super so date changes made while paused don't issue requests.
        resumed = false;
        super.onPause();
    }

    /**
     * Reads tabFragments live, so updateTabs after a load shows the new tabs.
     */
    private class TabAdapter extends UPFragmentTabHost.TabAdapter {
        @Override
        public Fragment[] getFragments() {
            return tabFragments;
        }

        @Override
        public View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(LayoutRes.marketTabItem, parent, false);
        }

        @Override
        public void bindView(View tab, int position, int selectIndex) {
            TextView titleView = tab.findViewById(IdRes.tabTitle);
            View lineView = tab.findViewById(IdRes.tabIndicator);

            // Every fragment is cast to BaseFragment for its page name. An empty name shows as
            // "--".
            String title = ((BaseFragment)tabFragments[position]).getPageNameFor(tab.getContext());
            titleView.setText(TextUtils.isEmpty(title) ? "--" : title);
            // The selected tab gets bold text and a visible indicator line, while other tabs are
            // normal with the line gone.
            if (position == selectIndex) {
                titleView.setSelected(true);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                lineView.setVisibility(View.VISIBLE);
            } else {
                titleView.setSelected(false);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                lineView.setVisibility(View.GONE);
            }
        }
    }
}
