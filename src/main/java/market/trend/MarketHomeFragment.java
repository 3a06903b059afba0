/*
 * Shows a market home screen made of three parts: six presenter modules, an info panel filled by a
 * news request, and a strip of ranking tabs for one trade date, with day stepping and a date
 * picker. initView builds the views and a first set of tabs from the tertiary codes. loadData then
 * starts the modules and sends the info and ranking requests; load 1 is the first load and load 2
 * a pull-to-refresh. The chosen date lives in currentDate: openStockPage decides whether a
 * requested date may be shown, switchDate stores it and pushes it into every tab page, and
 * loadRankings fetches per-category totals for that date and may rebuild the tabs. Every response
 * is dropped unless the fragment is resumed.
 */
package market.trend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.RequestApi;
import app.callback.Presenter;
import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import config.ChannelHelper;
import app.market.QuoteListFragment2;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.permission3.PermissionUtils;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.tradedate.TradeDateManager;
import app.ui3.BaseFragment;
import app.ui3.SchemeUrlHandler;
import app.ui3.SecretConfig;
import app.ui3.UrlConstants;
import user.UserManager;
import account.UserInfo2;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.base.ui.widget.UPNestedScrollLayout;
import com.velrodor.common.share.UPLongImageShareActivity;
import com.velrodor.common.widget.DatePickerHelper;
import com.velrodor.common.widget.UPFragmentTabHost;
import listeners.StatusListener;
import model2.StockData;
import news.model.NewsPageResult;
import up.config.ConfigManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MarketHomeFragment extends BaseFragment implements UPFragmentTabHost.OnTabChangedListener, View.OnClickListener {

    private UPNestedScrollLayout scrollContent;
    private View infoPanel;
    private TextView infoTitleText, infoDescText;

    private UPFragmentTabHost tabHost;
    private HomeTabAdapter tabAdapter;

    private TextView prevDayButton;
    private TextView nextDayButton;
    private TextView dateLabel;

    /**
     * Trade date as an int date key; it is converted with yyyyMMddToMillis for the picker. It
     * stays 0 when findLatestDate finds no positive date.
     */
    private int currentDate;
    /**
     * Bounds from the last successful pool-stat response. findRankItem reads them when a tab is
     * bound, to show its count.
     */
    private List<StockData.Bounds> rankItems = new ArrayList<>();
    /**
     * Category-15 subtypes that currently have their own tabs. loadRankings compares each response
     * against this list to decide whether the tab list must be rebuilt.
     */
    private List<Integer> selectedStocks = new ArrayList<>();
    /**
     * The six module views found in initView. They are started on the first load, released on
     * refresh and stopped on pause.
     */
    private List<Presenter<BaseFragment>> tabPages = new ArrayList<>();
    /**
     * Tab selected after every tab rebuild; nothing here changes it from 0.
     */
    private int defaultTabIndex = 0;

    /**
     * Handles a date asked for by the prev/next buttons or the picker. It acts only when the
     * selected tab is a QuoteListFragment2. getTradeDayOrSelf gives the trade date for the
     * request. If the page may be shown, the date goes to switchDate; otherwise the selected
     * page's name is opened as a URL, with a fixed page as fallback when the name is empty.
     */
    private void openStockPage(Context context, int date) {
        int canonicalDate = MarketApi.getTradeDayOrSelf(date, 0);
        Fragment fragment = tabHost.getSelectFragment();
        if (fragment instanceof QuoteListFragment2) {
            QuoteListFragment2 pageFragment = (QuoteListFragment2) fragment;
            boolean isAllInstalled = true;
            // The page's permission is only checked when both dates are stale; otherwise the converted date is used
            if (PermissionUtils.isStale(context, canonicalDate)) {
                if (PermissionUtils.isStale(context, date)) {
                    isAllInstalled = AppPackages.isAllInstalled(context, PermissionUtils.toPermissionId(pageFragment.getCategory()));
                }
            } else {
                date = canonicalDate;
            }
            if (isAllInstalled) {
                switchDate(context, date);
            } else {
                String pageName = pageFragment == null ? null : pageFragment.getPageNameFor(context);
                if (TextUtils.isEmpty(pageName)) {
                    pageName = "https://cdn.stockapp.example/acm/202004/dxlshkh5/index.html";
                }
                SchemeUrlHandler.openUrl(context, pageName);
            }
        }

    }

    /**
     * Matches a tab page to its rank item by category id. Several category-15 items can exist, one
     * per subtype, so for id 15 the item's ext must also equal the page's subtype. Returns the
     * first match, or null, in which case bindView hides the count.
     */
    private StockData.Bounds findRankItem(QuoteListFragment2 fragment) {
        for (StockData.Bounds item : rankItems) {
            if (item != null && item.id == fragment.getCategory()) {
                if (item.id != 15 || item.ext == fragment.getSubType()) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Returns the trade day before today's date key. It returns -1 when today's key is not
     * positive, and initView then leaves currentDate at 0.
     */
    private int findLatestDate() {
        int date = AppUtils.currentDateKey();
        return date > 0 ? MarketApi.getPrevTradeDay(date, 0) : -1;
    }

    /**
     * Asks for pool statistics limited to currentDate, with one triple per ranking category
     * (second values 0, 1, 7, 10, 11, 13, 14 and 15). Category 15 is the one split into subtype
     * tabs below.
     */
    private void loadRankings() {
        QueryParams params = new QueryParams();
        params.setLimit(currentDate);
        params.addTriple(1, 0, 0);
        params.addTriple(1, 1, 0);
        params.addTriple(1, 7, 0);
        params.addTriple(1, 10, 0);
        params.addTriple(1, 11, 0);
        params.addTriple(1, 13, 0);
        params.addTriple(1, 14, 0);
        params.addTriple(1, 15, 0);
        MarketApi.requestPoolStat(getContext(), params, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (isResumedState()) {
                    // A failed response leaves the tabs and counts as they were.
                    if (data.isSuccessful()) {
                        // rankItems is replaced before any tab is rebound, so the counts shown
                        // always come from this response.
                        rankItems.clear();
                        List<Integer> subTypes = new ArrayList<>();
                        List<StockData.Bounds> list = data.getBounds();
                        if (list != null) {
                            rankItems.addAll(list);
                            for (StockData.Bounds item : list) {
                                if (item != null && item.id == 15) {
                                    int subType = item.ext;
                                    // Only positive ext values get a subtype tab.
                                    if (subType > 0) {
                                        subTypes.add(subType);
                                    }
                                }
                            }
                        }

                        // The tabs are rebuilt only when the subtype list changed. Otherwise
                        // notifyDataChanged rebinds the existing tab views, so their counts pick
                        // up the new rankItems.
                        if (!AppUtils.hashListsEqual(selectedStocks, subTypes, false)) {
                            selectedStocks.clear();
                            selectedStocks.addAll(subTypes);
                            Context context = getContext();
                            List<Fragment> fragments = new ArrayList<>();
                            int[] keys = PermissionUtils.getTertiaryCodes();
                            // Tab order is the first tertiary code, then one tab per category-15
                            // subtype, then the remaining codes. Example: codes {a, b, c} and
                            // subtypes {3, 5} give a, 15/3, 15/5, b, c, leaving out any page whose
                            // hasPermission is false.
                            QuoteListFragment2 firstPage = QuoteListFragment2.newBuilder().setCategory(keys[0]).setTradeDate(currentDate).setNeedPermission(PermissionUtils.isStale(context, currentDate)).build();
                            if (firstPage.hasPermission(context)) {
                                fragments.add(firstPage);
                            }

                            for (int subType : selectedStocks) {
                                QuoteListFragment2 item = QuoteListFragment2.newBuilder().setCategory(15).setSubType(subType).setTradeDate(currentDate).setNeedPermission(PermissionUtils.isStale(context, currentDate)).build();
                                if (item.hasPermission(context)) {
                                    fragments.add(item);
                                }
                            }

                            for (int i = 1; i < keys.length; i++) {
                                QuoteListFragment2 item = QuoteListFragment2.newBuilder().setCategory(keys[i]).setTradeDate(currentDate).setNeedPermission(PermissionUtils.isStale(context, currentDate)).build();
                                if (item.hasPermission(context)) {
                                    fragments.add(item);
                                }
                            }

                            // setFragments replaces the array and rebuilds the tab views; the
                            // selection is then reset to the default tab.
                            tabAdapter.setFragments(fragments.toArray(new Fragment[0]));
                            tabHost.setSelectTabIndex(defaultTabIndex);
                        } else {
                            tabAdapter.notifyDataChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Hidden when the channel flag is off. Otherwise it requests news with the user's uid, or an
     * empty string when there is no user. The last cursor becomes the title and the next cursor
     * the description, with a default string when the description is empty. An empty title hides
     * the panel; a failed response leaves the panel as it was.
     */
    private void loadInfoPanel() {
        Context context = getContext();
        if (!ChannelHelper.isEnabled(context, "functionDesc")) {
            infoPanel.setVisibility(View.GONE);
        } else {
            UserInfo2 userInfo = UserManager.getUserInfo(context);
            RequestApi.fetchNewsDetailByCode(context, userInfo == null ? "" : userInfo.uid, 510, "-2", new StatusListener() {
                @Override
                public void onStatus(NewsPageResult status) {
                    if (isResumedState()) {
                        if (status.isSuccess()) {
                            String cursor = status.getLastCursor();
                            if (TextUtils.isEmpty(cursor)) {
                                infoPanel.setVisibility(View.GONE);
                            } else {
                                infoTitleText.setText(cursor);
                                // The selected state is recorded here so shareScreenshot can clear
                                // and restore it around the capture.
                                infoTitleText.setSelected(true);
                                cursor = status.getNextCursor();
                                if (TextUtils.isEmpty(cursor)) {
                                    infoDescText.setText(StringRes.info_desc_default);
                                } else {
                                    infoDescText.setText(cursor);
                                    infoDescText.setSelected(true);
                                }

                                infoPanel.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Without both storage permissions it shows the permission dialog and does nothing else.
     * Otherwise it captures the whole inner height of the scroll content, not just the visible
     * part, as an RGB_565 bitmap, saves it as a PNG in the external cache and opens the long-image
     * share screen with its path. Any exception is printed and swallowed, and the text selection
     * states are restored either way.
     */
    private void shareScreenshot(Activity activity) {
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (!app.common.PermissionUtils.hasPermissions(activity, permissions)) {
            app.common.PermissionUtils.showPermissionDialog(activity, getResources().getString(StringRes.permission_storage_title), getResources().getString(StringRes.permission_storage_message), permissions);
        } else {
            // The selected state of both texts is cleared during drawing and put back afterwards,
            // so the capture shows them unselected.
            boolean selectInfoTitle = infoTitleText.isSelected();
            if (selectInfoTitle) {
                infoTitleText.setSelected(false);
            }

            boolean selectInfoDesc = infoDescText.isSelected();
            if (selectInfoDesc) {
                infoDescText.setSelected(false);
            }

            Bitmap bitmap = Bitmap.createBitmap(scrollContent.getWidth(), scrollContent.getInnerHeight(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bitmap);
            scrollContent.draw(c);
            // The file name is fixed, so each share overwrites the previous screenshot.
            File cacheFile = new File(activity.getExternalCacheDir(), "screenshot_share.png");
            if (cacheFile.exists()) {
                cacheFile.delete();
            }

            try {
                FileOutputStream fos = new FileOutputStream(cacheFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } finally {
                    // Closing in finally releases the stream even when compress or flush throws.
                    fos.close();
                }

                Intent intent = new Intent(activity, UPLongImageShareActivity.class);
                intent.putExtra("path", cacheFile.getAbsolutePath());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            infoTitleText.setSelected(selectInfoTitle);
            infoDescText.setSelected(selectInfoDesc);
        }
    }

    /**
     * The local currentDate is the server time in milliseconds, and this.currentDate is the field.
     * The picker opens on the field's date, or on server time while the field is 0, and cannot go
     * past server time.
     */
    private void showDatePicker(Context context) {
        long currentDate = TradeDateManager.getServerTimeMillis(context);
        DatePickerHelper helper = new DatePickerHelper(context, this.currentDate == 0 ? currentDate : AppUtils.yyyyMMddToMillis(this.currentDate));
        helper.setOnDateChangeListener(new DatePickerHelper.OnDateChangeListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, Calendar calendar) {
                // The picked day goes through openStockPage, so picker dates follow the same
                // permission rules as the day buttons.
                openStockPage(getContext(), AppUtils.timeMillisToDateKey(calendar.getTimeInMillis()));
            }
        });
        helper.setMaxDate(currentDate);
        Fragment fragment = tabHost.getSelectFragment();
        if (fragment instanceof QuoteListFragment2) {
            QuoteListFragment2 pageFragment = (QuoteListFragment2) fragment;
            // Without the page's permission only the last 30 days can be picked
            if (!AppPackages.isAllInstalled(context, PermissionUtils.toPermissionId(pageFragment.getCategory()))) {
                // 30L * 24 * 60 * 60 * 1000 = 2,592,000,000 ms. This is larger than
                // Integer.MAX_VALUE (2,147,483,647), so the long literal keeps the product from
                // overflowing.
                helper.setMinDate(currentDate - 30L * 24 * 60 * 60 * 1000);
            }
        }

        helper.show();
    }

    /**
     * Does nothing when the date is unchanged. Otherwise it updates the labels and buttons, clears
     * selectedStocks so the next ranking response is compared against an empty list, and hands the
     * date and its stale flag to every tab page. Rankings are reloaded only while resumed.
     */
    private void switchDate(Context context, int newDate) {
        if (currentDate != newDate) {
            currentDate = newDate;
            selectedStocks.clear();
            updateDateControls(newDate);
            if (tabAdapter != null) {
                Fragment[] fragments = tabAdapter.getFragments();
                if (fragments != null) {
                    boolean isStaleQuote = PermissionUtils.isStale(context, newDate);
                    for (Fragment fragment : fragments) {
                        // The cast holds because every fragment this adapter receives is built as
                        // a QuoteListFragment2.
                        QuoteListFragment2 page = (QuoteListFragment2) fragment;
                        page.setTradeDate(currentDate, isStaleQuote);
                    }
                }
            }

            if (isResumedState()) {
                loadRankings();
            }
        }

    }

    /**
     * Prev is enabled when a previous trade day exists (result > 0). Next is enabled only when a
     * next trade day exists and is not after today's date key, so the user cannot step into the
     * future.
     */
    private void updateDateControls(int date) {
        dateLabel.setText(AppUtils.formatDateMonthDay(date));
        prevDayButton.setEnabled(MarketApi.getPrevTradeDay(date, 0) > 0);
        int nextDate = MarketApi.getNextTradeDay(date, 0);
        nextDayButton.setEnabled(nextDate > 0 && nextDate <= AppUtils.currentDateKey());
    }

    /**
     * Stops every module and ends the timer that loadData(1) started.
     */
    @Override
    public void onPauseHook() {
        for (Presenter<BaseFragment> page : tabPages) {
            page.stop();
        }

        TeachStatManager.markEnd("qntime001");
    }

    @Override
    public void onTabChanged(int index, boolean user) {
    }

    /**
     * Dispatches by view id. The two info buttons open a configured URL, falling back to a fixed
     * one when the config value is empty. In live mode, share opens the home page instead of
     * sharing, and sharing needs an Activity context. The day buttons send the neighbouring trade
     * day through openStockPage.
     */
    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        int id = v.getId();
        if (id == IdRes.help_button) {
            SchemeUrlHandler.openUrl(context, "https://cdn.stockapp.example/project/gnnhelpcenter20200924/cnt_md/tsgn-hjzqtzmk.html");
        } else if (id == IdRes.info_help) {
            String url = ConfigManager.getInstance(context).getWup();
            SchemeUrlHandler.openUrl(context, TextUtils.isEmpty(url) ? "https://cdn.stockapp.example/project/gnnhelpcenter20200924/cnt_md/hsjhelp.html" : url);
        } else if (id == IdRes.info_more) {
            String url = ConfigManager.getInstance(context).getKeys();
            SchemeUrlHandler.openUrl(context, TextUtils.isEmpty(url) ? UrlConstants.featuredFuncThreeUrl : url);
        } else if (id == IdRes.rank_help) {
            SchemeUrlHandler.openUrl(context, "https://cdn.stockapp.example/project/gnnhelpcenter20200924/cnt_md/tsgn-cddpzmk.html?search=1");
        } else if (id == IdRes.rank_more) {
            AppRouter.openWatchList(context, null);
        } else if (id == IdRes.share_button) {
            if (SecretConfig.liveMode) {
                AppRouter.openHomePage(context);
            } else if (context instanceof Activity) {
                shareScreenshot((Activity) context);
            }
        } else if (id == IdRes.date_label) {
            showDatePicker(context);
            TeachStatManager.trackPageView("qncdgc001");
        } else if (id == IdRes.prev_day) {
            // A missing previous or next day is normally unreachable here, because
            // updateDateControls disables that button.
            openStockPage(context, MarketApi.getPrevTradeDay(currentDate, 0));
        } else if (id == IdRes.next_day) {
            openStockPage(context, MarketApi.getNextTradeDay(currentDate, 0));
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.market_home_fragment;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.market_home_title);
    }

    /**
     * Must run before loadData, because the request callbacks use tabHost, tabAdapter and the info
     * views set here. The six module views are cast to Presenter and given this fragment through
     * init. The first tabs come only from the tertiary codes; subtype tabs are added later by
     * loadRankings.
     */
    @Override
    public void initView(View view) {
        Context context = getContext();
        UPPullToRefreshNestedScrollLayout refreshLayout = view.findViewById(IdRes.refresh_view);
        refreshLayout.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
        setRefreshView(refreshLayout);
        scrollContent = refreshLayout.getRefreshableView();
        infoPanel = view.findViewById(IdRes.info_panel);
        infoPanel.findViewById(IdRes.info_help).setOnClickListener(this);
        infoPanel.findViewById(IdRes.info_more).setOnClickListener(this);
        infoTitleText = (TextView) infoPanel.findViewById(IdRes.info_title);
        infoDescText = (TextView) infoPanel.findViewById(IdRes.info_desc);
        view.findViewById(IdRes.help_button).setOnClickListener(this);
        tabPages.add((Presenter) view.findViewById(IdRes.module_first));
        tabPages.add((Presenter) view.findViewById(IdRes.module_second));
        tabPages.add((Presenter) view.findViewById(IdRes.module_third));
        tabPages.add((Presenter) view.findViewById(IdRes.module_fourth));
        tabPages.add((Presenter) view.findViewById(IdRes.module_fifth));
        tabPages.add((Presenter) view.findViewById(IdRes.module_sixth));
        for (Presenter<BaseFragment> page : tabPages) {
            page.init(this);
        }

        view.findViewById(IdRes.rank_help).setOnClickListener(this);
        view.findViewById(IdRes.rank_more).setOnClickListener(this);
        tabHost = (UPFragmentTabHost) view.findViewById(IdRes.rank_tab_host);
        tabHost.setup(getChildFragmentManager(), IdRes.rank_tab_content);
        tabHost.setOnTabChangedListener(this);
        tabHost.setTabAdapter(tabAdapter = new HomeTabAdapter());
        prevDayButton = (TextView) view.findViewById(IdRes.prev_day);
        dateLabel = (TextView) view.findViewById(IdRes.date_label);
        nextDayButton = (TextView) view.findViewById(IdRes.next_day);
        prevDayButton.setOnClickListener(this);
        dateLabel.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);
        view.findViewById(IdRes.share_button).setOnClickListener(this);
        // currentDate stays 0 when no latest date is found, and updateDateControls then runs with
        // 0.
        int date = findLatestDate();
        if (date > 0) {
            currentDate = date;
        }

        updateDateControls(currentDate);
        List<Fragment> fragments = new ArrayList<>();
        for (int key : PermissionUtils.getTertiaryCodes()) {
            QuoteListFragment2 item = QuoteListFragment2.newBuilder().setCategory(key).setTradeDate(currentDate).setNeedPermission(PermissionUtils.isStale(context, currentDate)).build();
            if (item.hasPermission(context)) {
                fragments.add(item);
            }
        }

        tabAdapter.setFragments(fragments.toArray(new Fragment[0]));
        tabHost.setSelectTabIndex(defaultTabIndex);
    }

    /**
     * Load 1 starts timing, starts the modules and sends both requests. Load 2 releases the
     * modules, sends the requests again and ends the refresh right away without waiting for the
     * responses.
     */
    @Override
    public void loadData(int load) {
        if (load == 1) {
            TeachStatManager.markStart("qntime001");
            TeachStatManager.trackEnd("qn");
            for (Presenter<BaseFragment> page : tabPages) {
                page.start();
            }

            loadInfoPanel();
            loadRankings();
            TeachStatManager.trackEnd("dxsy");
        } else if (load == 2) {
            for (Presenter<BaseFragment> page : tabPages) {
                page.release();
            }

            loadInfoPanel();
            loadRankings();
            finishRefresh();
        }
    }

    /**
     * Holds the current tab pages; the array is null until the first setFragments call.
     */
    private class HomeTabAdapter extends UPFragmentTabHost.TabAdapter {
        private Fragment[] fragments;

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(LayoutRes.market_home_tab_item, parent, false);
        }

        /**
         * The title is the page name, or "--" when it is empty. The count appears only when a
         * matching rank item has a positive total. The selected tab gets bold text and a visible
         * indicator.
         */
        @Override
        public void bindView(View view, int index, int select) {
            TextView titleView = (TextView) view.findViewById(IdRes.rank_tab_title);
            TextView subTitleView = (TextView) view.findViewById(IdRes.rank_tab_count);
            View indicatorView = view.findViewById(IdRes.rank_tab_indicator);
            Context context = view.getContext();
            QuoteListFragment2 fragment = (QuoteListFragment2) fragments[index];
            String title = fragment.getPageNameFor(context);
            if (TextUtils.isEmpty(title)) {
                title = "--";
            }

            titleView.setText(title);
            StockData.Bounds item = findRankItem(fragment);
            if (item != null && item.total > 0) {
                subTitleView.setText(String.valueOf(item.total));
                subTitleView.setVisibility(View.VISIBLE);
            } else {
                subTitleView.setVisibility(View.GONE);
            }

            if (index == select) {
                titleView.setSelected(true);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                titleView.setSelected(false);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                indicatorView.setVisibility(View.GONE);
            }
        }

        void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
            updateTabs();
        }
    }
}
