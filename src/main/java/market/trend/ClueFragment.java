/*
 * Shows a pull-to-refresh list of clues loaded in pages from ThemeApi, a flipping header fed by a
 * separate rank request, and a hint banner that points the user at the first unmet requirement.
 * After each successful page it asks for profiles of that page's clues in one batch, then asks for
 * quotes for only the rows currently laid out. Profiles and quotes land in SparseArrays keyed by
 * UPMarketDataCache.quoteKey(market, code), which the row holders read on every bind. Scrolling
 * cancels the quote request and returning to idle issues a new one. Each callback with a body
 * returns early unless the fragment is resumed, and the click handlers walk the same login,
 * package, device, permission and binding chain as refreshHintState.
 */
package market.trend;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPackages;
import app.common.AppRouter;
import app.common.AppUtils;
import app.common.QuoteStyles;
import app.common.ScreenshotShare;

import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;

import app.fields.MarketIntents;
import app.fields.QuoteFormatter;

import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;

import app.stat.TeachStatManager;

import app.ui3.BaseFragment;
import app.ui3.DeviceInfoUtils;
import app.ui3.SchemeUrlHandler;
import app.ui3.SupportChecker;
import app.ui3.UrlConstants;

import theme2.ThemeApi;
import theme2.ThemeResult;
import theme2.ThemeSource;
import theme2.ThemeStock;

import model2.Profile2;
import model2.StockBase;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshNestedScrollLayout;
import com.velrodor.common.widget.UPAdapterListView;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.UPEmptyView;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import share.ShareManager;
import share.ShareContent;
import app.compat.ResourceUtils;
import user.ApiResponse;
import user.ResultCallback3;
import user.UserManager;
import account.UserInfo;
import app.toast.ToastUtil;
import app.util.DateFormats;
import app.util.MathUtils;
import com.velrodor.base.utils.NetworkUtil;
import com.velrodor.base.utils.NumberFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own click listener for the help button, the hint action and the open-account banner
 * and its close button; onClick tells them apart by view id.
 */
public class ClueFragment extends BaseFragment implements View.OnClickListener {
    private TextView hintTitle;
    private TextView hintAction;
    private View hintLayout;
    private View openAccountLayout;
    /**
     * Cycles through the rank items from loadNews; it is hidden when the rank list is empty and
     * only flips when it holds more than one item.
     */
    private AdapterViewFlipper newsFlipper;
    private TextView updateTimeText;
    private RecyclerView clueList;
    private UPEmptyView emptyView;
    private View loadingView;

    private NewsFlipperAdapter newsAdapter;
    private ClueListAdapter clueAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Quote requests go out with request id 0, and cancelQuoteRequests cancels that same id, so at
     * most the latest visible-row request is meant to be live.
     */
    private MarketRequester quoteRequester;

    /**
     * Backing list for clueAdapter, so adapter positions index straight into it. A first-page load
     * clears and refills it, and a load-more appends, so its size is also the next paging offset.
     */
    private List<ThemeStock> clues = new ArrayList<>();
    /**
     * Quotes keyed by quoteKey(market, code) for clues and their stocks. Entries are only added or
     * overwritten, and loadClues never clears this map, so a reload still shows the last known
     * quote until a new response arrives.
     */
    private SparseArray<StockData> quotes = new SparseArray<>();
    /**
     * Profiles keyed like quotes; they supply the day-count tag. Like quotes, entries are merged
     * in and never removed.
     */
    private SparseArray<Profile2> stockExtras = new SparseArray<>();
    /**
     * True while the list is dragging or settling; loadQuotes does nothing while it is set, so
     * flings don't send a request for every frame.
     */
    private boolean scrolling = false;
    /**
     * Result of the binding query in checkAccount. It stays false, and the open-account banner
     * stays eligible, until that query succeeds with true.
     */
    private boolean authorized = false;

    /**
     * Ties quote loading to scrolling: requests run only for rows on screen once the list is at
     * rest.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Idle clears the flag before calling loadQuotes, because loadQuotes returns at once
            // while scrolling is true. Any other state cancels the pending request and blocks new
            // ones until idle.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrolling = false;
                loadQuotes();
            } else {
                scrolling = true;
                cancelQuoteRequests();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Also called with 0, 0 when a layout changes the rows laid out: those rows are quoted.
            loadQuotes();
        }
    };

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_clue;
    }

    @Override
    public String getPageNameFor(Context context) {
        return context.getString(StringRes.clue_page_title);
    }

    /**
     * Called before loadData. It must create quoteRequester and layoutManager here, because the
     * scroll listener, loadQuotes and getVisibleClues use both without null checks.
     */
    @Override
    public void initView(View parent) {
        Context context = getContext();
        Resources resources = getResources();
        quoteRequester = new MarketRequester(context);

        UPPullToRefreshNestedScrollLayout refreshScrollView = (UPPullToRefreshNestedScrollLayout) parent.findViewById(IdRes.refresh_layout);
        // BOTH enables pull-down, which reloads the first page, and pull-up, which appends the
        // next page; see the two refresh callbacks below.
        refreshScrollView.setMode(UPPullToRefreshBase.Mode.BOTH);
        setRefreshView(refreshScrollView);

        hintLayout = parent.findViewById(IdRes.hint_layout);
        hintTitle = (TextView) hintLayout.findViewById(IdRes.hint_title);
        hintAction = (TextView) hintLayout.findViewById(IdRes.hint_action);
        hintAction.setOnClickListener(this);

        openAccountLayout = parent.findViewById(IdRes.open_account_layout);
        openAccountLayout.setOnClickListener(this);
        openAccountLayout.findViewById(IdRes.open_account_close).setOnClickListener(this);

        updateTimeText = (TextView) parent.findViewById(IdRes.update_time);

        newsFlipper = (AdapterViewFlipper) parent.findViewById(IdRes.news_flipper);
        parent.findViewById(IdRes.help_button).setOnClickListener(this);
        // The flipper's item height from resources and a 300 ms duration set up its animation.
        AppUtils.animateFlipperUp(newsFlipper, resources.getDimensionPixelSize(DimenRes.news_flipper_height), 300L);
        newsFlipper.setAdapter(newsAdapter = new NewsFlipperAdapter());

        clueList = (RecyclerView) parent.findViewById(IdRes.clue_list);
        emptyView = (UPEmptyView) parent.findViewById(IdRes.empty_view);
        loadingView = parent.findViewById(IdRes.loading_view);

        // Kept in a field because getVisibleClues reads the first and last laid-out positions from
        // it.
        clueList.setLayoutManager(layoutManager = new LinearLayoutManager(context));
        clueList.setAdapter(clueAdapter = new ClueListAdapter());

        // The listener also fires onScrolled after layout changes, so newly bound rows get quotes
        // without any scrolling.
        clueList.addOnScrollListener(scrollListener);
    }

    /**
     * The hint depends on login, installed packages and device state, which can change while the
     * page is hidden, so it is re-checked each time visibility changes while resumed.
     */
    @Override
    public void onUserVisible(boolean visible) {
        if (isResumedState()) {
            refreshHintState();
        }
    }

    /**
     * Only level 1 does work. News, account binding and the hint refresh every time, but clues
     * load only when the list is empty, so coming back to the page keeps the loaded pages and
     * scroll position.
     */
    @Override
    public void loadData(int level) {
        if (level == 1) {
            refreshHintState();
            loadNews();
            checkAccount();

            if (clues.isEmpty()) {
                loadClues(false);
            }
            TeachStatManager.trackEnd("tzxs");
        }
    }

    /**
     * Pausing drops the in-flight quote request; any late response would be ignored anyway by the
     * isResumedState check.
     */
    @Override
    public void onPauseHook() {
        cancelQuoteRequests();
    }

    /**
     * pullRefresh true means load-more here, not pull-down. It asks for 20 clues starting at the
     * current count: with 40 loaded, the offset is 40. With false the offset is 0 and, on success,
     * the list is replaced.
     */
    private void loadClues(final boolean pullRefresh) {
        // When paging, the offset is the number of clues already loaded
        ThemeApi.getHxsData(getContext(), 0, null, 0, pullRefresh ? clues.size() : 0, 20, new ThemeSource() {
            @Override
            public void setListener(ThemeResult result) {
                // If the fragment is no longer resumed, the result is dropped and finishRefresh is
                // skipped as well.
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    // Cancels the quote request made for the old rows before the list changes;
                    // scheduleQuoteRefresh issues a new one once the new rows are laid out.
                    cancelQuoteRequests();
                    if (pullRefresh) {
                        // The end-of-data toast is only for load-more, and whatever page came back
                        // is still appended below.
                        if (result.isEnd()) {
                            ToastUtil.makeText(getContext(), StringRes.no_more_data, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        clues.clear();
                    }

                    List<ThemeStock> dataList = result.getDataList();
                    if (dataList != null) {
                        clues.addAll(dataList);
                    }
                    clueAdapter.notifyDataSetChanged();
                    // The empty or list state is decided on the whole list, not on the page just
                    // received, so an empty load-more page keeps the list shown.
                    if (clues.isEmpty()) {
                        showEmpty();
                    } else {
                        showList();
                        // Only the page just received is passed on, so earlier pages keep their
                        // profiles and are not re-requested; a null page returns early inside
                        // loadStockExtras.
                        loadStockExtras(dataList);
                        scheduleQuoteRefresh();
                    }
                    // The hint banner is hidden while the list is empty, so it must be
                    // re-evaluated once the list changes.
                    refreshHintState();
                    refreshUpdateTime();
                } else {
                    // A failed request keeps any rows already shown and only shows the network
                    // error when there is nothing to display.
                    if (clues.isEmpty()) {
                        showError();
                    }
                }
                // Runs for success and failure so the pull indicator always stops once a resumed
                // fragment gets a result.
                finishRefresh();
            }
        });
    }

    /**
     * Refreshes the header. Flipping is stopped before the data is swapped and restarted only when
     * there are at least two items. A failed request leaves the flipper as it was.
     */
    private void loadNews() {
        ThemeApi.getHxsRank(getContext(), 0, 0, 3, new ThemeSource() {
            @Override
            public void setListener(ThemeResult result) {
                if (!isResumedState()) {
                    return;
                }
                if (result.isSuccess()) {
                    newsFlipper.stopFlipping();

                    List<ThemeStock> dataList = result.getRankList();
                    newsAdapter.setClues(dataList);

                    int count = newsAdapter.getCount();
                    if (count <= 0) {
                        newsFlipper.setVisibility(View.GONE);
                    } else {
                        newsFlipper.setVisibility(View.VISIBLE);
                        if (count > 1) {
                            newsFlipper.startFlipping();
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs only for a logged-in user with a non-empty openId; otherwise authorized keeps its last
     * value. A successful reply sets it and re-evaluates the banners.
     */
    private void checkAccount() {
        Context context = getContext();
        UserInfo userInfo = UserManager.getUserInfo(context);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.openId)) {
            UserManager.queryWechatBinding(context, userInfo.openId, "YOUR_WX_APP_ID", new ResultCallback3<Boolean>() {
                @Override
                public void onResult(ApiResponse<Boolean> response) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (response.isSuccess()) {
                        authorized = response.getData();
                        refreshHintState();
                    }
                }
            });
        }
    }

    /**
     * Sends one batch request holding one field per clue of the page, tagged with today's date key
     * and with the page size as its end. Returned profiles are merged into stockExtras,
     * overwriting equal keys, and all rows rebind.
     */
    private void loadStockExtras(List<ThemeStock> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        QueryParams queryParams = new QueryParams();
        queryParams.setSingleId(0x49);
        queryParams.setBatch(AppUtils.timeMillisToDateKey(System.currentTimeMillis()));
        queryParams.setEnd(dataList.size());

        for (ThemeStock themeStock : dataList) {
            queryParams.addField(themeStock.market, themeStock.code);
        }

        MarketApi.requestRegStockIndexBatch(getContext(), queryParams, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccess()) {
                    SparseArray<Profile2> stockMap = data.getProfiles();
                    if (stockMap != null) {
                        for (int i = 0; i < stockMap.size(); ++i) {
                            stockExtras.put(stockMap.keyAt(i), stockMap.valueAt(i));
                        }
                        clueAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Posting to the list defers loadQuotes until after the pending layout, so the layout manager
     * reports the rows of the new data rather than stale positions.
     */
    private void scheduleQuoteRefresh() {
        clueList.post(new Runnable() {
            @Override
            public void run() {
                if (isResumedState()) {
                    loadQuotes();
                }
            }
        });
    }

    /**
     * Builds a share link for the clue and shares it with a fixed cover image. Type 1 gets a theme
     * path, type 2 a stock path, and other types keep the default page path. One timestamp is used
     * for both the path and the share data so they agree.
     */
    private void shareClue(final Context context, ThemeStock themeStock) {
        long nowTimeMillis = System.currentTimeMillis();
        String path = "/pages/theme/pages/clueStockInfo/clueStockInfo";
        if (themeStock.type == 1) {
            path = AppRouter.buildClueThemePath(context, themeStock.lastId, themeStock.clueType, themeStock.name, themeStock.market, themeStock.code, nowTimeMillis);
        } else if (themeStock.type == 2) {
            path = AppRouter.buildClueStockPath(context, themeStock.lastId, themeStock.clueType, themeStock.name, themeStock.market, themeStock.code, nowTimeMillis);
        }

        ShareContent shareContent = ScreenshotShare.createShareData(context, themeStock.title, path, nowTimeMillis, null);
        shareContent.image = AppUtils.drawableToPngBytes(context, DrawableIds.clue_share_cover);

        // Toasts from the listener only appear while resumed. onError picks its message by whether
        // the share target app is installed.
        ShareManager.share(context, 1, shareContent, new ShareManager.ShareListener() {
            @Override
            public void onStart(int platform) {

            }

            @Override
            public void onComplete(int platform) {
                if (!isResumedState()) {
                    return;
                }
                ToastUtil.makeText(context, StringRes.share_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int platform) {
                if (!isResumedState()) {
                    return;
                }
                if (!ShareManager.isAppInstalled(context)) {
                    ToastUtil.makeText(context, StringRes.share_app_not_installed, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(context, StringRes.share_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Shows a hint for the first requirement the user has not met yet
    private void refreshHintState() {
        // With no clues both banners are hidden whatever the user state. Otherwise the checks run
        // in a fixed order: login, packages, device (split by isNotAllowed into two titles),
        // permissions, binding, then authorized, which shows the open-account banner instead. The
        // hint_action branch of onClick and hasFullPermission follow the same order, so a change
        // here must be made there too.
        if (clues.isEmpty()) {
            hintLayout.setVisibility(View.GONE);
            openAccountLayout.setVisibility(View.GONE);
        } else {
            Context context = getContext();
            if (UserManager.getUserInfo(context) == null) {
                hintTitle.setText(getString(StringRes.hint_login_title, "投资线索和个股机会"));
                hintTitle.setSelected(true);
                hintAction.setText(StringRes.hint_login_action);
                hintLayout.setVisibility(View.VISIBLE);
                openAccountLayout.setVisibility(View.GONE);
            } else if (!AppPackages.isAllInstalled(context, 16)) {
                hintTitle.setText(getString(StringRes.hint_upgrade_title, "投资线索和个股机会"));
                hintAction.setText(StringRes.hint_upgrade_action);
                hintLayout.setVisibility(View.VISIBLE);
                openAccountLayout.setVisibility(View.GONE);
            } else if (!DeviceInfoUtils.isAllowed(context)) {
                // Only reached when isAllowed is false; isNotAllowed then chooses between the
                // denied title and the check title, while the action text is the same for both.
                boolean notAllowed = DeviceInfoUtils.isNotAllowed(context);
                if (notAllowed) {
                    hintTitle.setText(StringRes.hint_device_denied_title);
                    hintTitle.setSelected(true);
                    hintAction.setText(StringRes.hint_device_action);
                    hintLayout.setVisibility(View.VISIBLE);
                    openAccountLayout.setVisibility(View.GONE);
                } else {
                    hintTitle.setText(StringRes.hint_device_check_title);
                    hintTitle.setSelected(true);
                    hintAction.setText(StringRes.hint_device_action);
                    hintLayout.setVisibility(View.VISIBLE);
                    openAccountLayout.setVisibility(View.GONE);
                }
            } else if (DeviceInfoUtils.hasPermissions(context, AppPackages.getPackages(context, 16))) {
                hintTitle.setText(StringRes.hint_permission_title);
                hintTitle.setSelected(true);
                hintAction.setText(StringRes.hint_permission_action);
                hintLayout.setVisibility(View.VISIBLE);
                openAccountLayout.setVisibility(View.GONE);
            } else if (!SupportChecker.isEnabled(context)) {
                hintTitle.setText(getString(StringRes.hint_bind_title, "投资线索和个股机会"));
                hintTitle.setSelected(true);
                hintAction.setText(StringRes.hint_bind_action);
                hintLayout.setVisibility(View.VISIBLE);
                openAccountLayout.setVisibility(View.GONE);
            } else if (!authorized) {
                hintLayout.setVisibility(View.GONE);
                openAccountLayout.setVisibility(View.VISIBLE);
            } else {
                hintLayout.setVisibility(View.GONE);
                openAccountLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the time of the first clue in the list. An empty list, or a time of 0 or less, shows
     * "--".
     */
    private void refreshUpdateTime() {
        ThemeStock clue = !clues.isEmpty() ? clues.get(0) : null;
        long time = clue == null ? 0 : clue.time;
        updateTimeText.setText(time <= 0 ? "--" : DateFormats.DATE_FORMAT.format(new Date(time)));
    }

    /**
     * Builds one quote request from the visible rows: each clue's own code plus every non-null
     * stock listed under it. For example, 3 visible clues with 2 stocks each give 9 fields.
     * Nothing is sent while scrolling, with no clues, or with no laid-out rows.
     */
    private void loadQuotes() {
        if (scrolling || clues.isEmpty()) {
            return;
        }

        List<ThemeStock> visibleClues = getVisibleClues();
        if (visibleClues.isEmpty()) {
            return;
        }

        QueryParams queryParams = new QueryParams();
        for (ThemeStock clue : visibleClues) {
            queryParams.addField(clue.market, clue.code);

            List<StockData> stocks = clue.stocks;
            if (stocks != null && !stocks.isEmpty()) {
                for (StockData stockData : clue.stocks) {
                    if (stockData != null) {
                        queryParams.addField(stockData.market, stockData.code);
                    }
                }
            }
        }
        // Request id 0 is the one cancelQuoteRequests cancels. On success every returned quote is
        // stored under its key and the whole list rebinds, since one quote can feed a clue row and
        // nested stock rows.
        quoteRequester.requestStockHq(0, queryParams, new DataCallback() {
            @Override
            public void onData(MarketDataSet data) {
                if (!isResumedState()) {
                    return;
                }
                if (data.isSuccess()) {
                    List<StockData> quoteList = data.getStockList();
                    if (quoteList != null && !quoteList.isEmpty()) {
                        for (StockData quote : quoteList) {
                            quotes.put(UPMarketDataCache.quoteKey(quote.market, quote.code), quote);
                        }
                        clueAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void cancelQuoteRequests() {
        quoteRequester.cancel(0);
    }

    /**
     * Returns the clues between the first and last laid-out positions. Either position being
     * NO_POSITION gives an empty list, and indices outside the list are skipped: with positions 2
     * to 5 and 4 clues, only 2 and 3 are returned.
     */
    private List<ThemeStock> getVisibleClues() {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        List<ThemeStock> visibleClues = new ArrayList<>();
        if (firstPosition == RecyclerView.NO_POSITION || lastPosition == RecyclerView.NO_POSITION) {
            return visibleClues;
        }

        for (int i = firstPosition; i <= lastPosition; ++i) {
            if (i >= 0 && i < clues.size()) {
                visibleClues.add(clues.get(i));
            }
        }
        return visibleClues;
    }

    /**
     * The list itself is never hidden; these three methods only switch the empty and loading
     * overlays.
     */
    private void showList() {
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        emptyView.show(UPEmptyView.UPEmptyType.UPEmptyTypeData);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The retry button shows the loading view and reloads the first page, which replaces the list
     * on success.
     */
    private void showError() {
        emptyView.showEmpty(UPEmptyView.UPEmptyType.UPEmptyTypeNetwork, getString(StringRes.network_error_hint), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadClues(false);
            }
        });
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    // True when every requirement for showing stock names is met
    private boolean hasFullPermission(Context context) {
        // Same order as the banner chain in refreshHintState, without the login and authorized
        // steps. It decides whether type-2 clue names and nested stock names are shown or replaced
        // by asterisks.
        if (!AppPackages.isAllInstalled(context, 16)) {
            return false;
        }
        if (!DeviceInfoUtils.isAllowed(context)) {
            return false;
        }
        if (DeviceInfoUtils.hasPermissions(context, AppPackages.getPackages(context, 16))) {
            return false;
        }
        if (!SupportChecker.isEnabled(context)) {
            return false;
        }
        return true;
    }

    /**
     * Pull-down reloads the first page. With no network the indicator is stopped here, because
     * loadClues, which would stop it, is never called.
     */
    @Override
    public void onPullDownToRefresh(UPPullToRefreshBase refreshView) {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            loadClues(false);
        }else{
            ToastUtil.makeText(getContext(), StringRes.network_unavailable, Toast.LENGTH_SHORT).show();
            finishRefresh();
        }
    }

    @Override
    public void onPullUpToRefresh(UPPullToRefreshBase refreshView) {
        // Load-more passes true, which appends the page after the clues already loaded.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            loadClues(true);
        }else{
            ToastUtil.makeText(getContext(), StringRes.network_unavailable, Toast.LENGTH_SHORT).show();
            finishRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        // The hint_action branch re-runs the refreshHintState order, so the button acts on the
        // same requirement the banner names; if every check passes, it does nothing.
        Context context = getContext();
        int id = v.getId();
        if (id == IdRes.help_button) {
            SchemeUrlHandler.openUrl(context, "https://cdn.example/project/gnnhelpcenter20200924/cnt_md/touzixiansuo.html");
        } else if (id == IdRes.hint_action) {
            if (UserManager.getUserInfo(context) == null) {
                AppRouter.openLogin(context);
            } else if (!AppPackages.isAllInstalled(context, 16)) {
                AppRouter.openCustomPage(context, 16, AppRouter.buildSecondTqlqUrl("32"));
            } else if (!DeviceInfoUtils.isAllowed(context)) {
                // An empty address from the query means nothing is opened.
                String downloadUrl = DeviceInfoUtils.queryDetail(context);
                if (!TextUtils.isEmpty(downloadUrl)) {
                    SchemeUrlHandler.openUrl(context, downloadUrl);
                }
            } else if (DeviceInfoUtils.hasPermissions(context, AppPackages.getPackages(context, 16))) {
                String authUrl = DeviceInfoUtils.queryString(context, null);
                if (!TextUtils.isEmpty(authUrl)) {
                    SchemeUrlHandler.openUrl(context, authUrl);
                }
            } else if (!SupportChecker.isEnabled(context)) {
                AppRouter.openBindAccount(context);
            }
        } else if (id == IdRes.open_account_layout) {
            // Needs the user's token array to hold at least two entries: the first is sent as
            // token and the second as sign, appended as query parameters to wxPushUrl. The
            // page-view event is tracked in every branch, including login and upgrade.
            UserInfo userInfo = UserManager.getUserInfo(context);
            if (userInfo == null) {
                AppRouter.openLogin(context);
            } else if (!AppPackages.isAllInstalled(context, 16)) {
                AppRouter.openCustomPage(context, 16, AppRouter.buildSecondTqlqUrl("32"));
            } else {
                String[] userIdAndToken = userInfo.getTokens();
                if (userIdAndToken != null && userIdAndToken.length > 1) {
                    String urlParam = "?token=" + userIdAndToken[0] + "&sign=" + userIdAndToken[1];
                    urlParam += "&wxappid=YOUR_WX_APP_ID";
                    Uri uri = Uri.parse(UrlConstants.wxPushUrl + urlParam);

                    SchemeUrlHandler.openUri(context, uri);
                }
            }
            TeachStatManager.trackPageView("tzxs04");
        } else if (id == IdRes.open_account_close) {
            openAccountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static, so it owns its own list of rank items and cannot reach the fragment's state. getItem
     * returns null out of range, and holders are reused through the view tag.
     */
    private static class NewsFlipperAdapter extends BaseAdapter {
        private List<ThemeStock> clues = new ArrayList<>();

        @Override
        public int getCount() {
            return clues.size();
        }

        @Override
        public ThemeStock getItem(int position) {
            return position >= 0 && position < clues.size() ? clues.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Copies the given items rather than keeping the list. A null or empty argument leaves the
         * adapter with zero items, which loadNews treats as hiding the flipper.
         */
        public void setClues(List<ThemeStock> dataList) {
            clues.clear();
            if (dataList != null && !dataList.isEmpty()) {
                clues.addAll(dataList);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            NewsHeaderHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(LayoutRes.clue_news_item, parent, false);
                holder = new NewsHeaderHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (NewsHeaderHolder) convertView.getTag();
            }
            holder.bind(getItem(position));
            return convertView;
        }
    }

    /**
     * Holds the item shown on screen and the stock its name links to; bind resets both before
     * filling them in.
     */
    private static class NewsHeaderHolder implements View.OnClickListener {
        View itemView;
        private TextView titleView;
        private TextView nameView;
        private TextView changeView;

        private ThemeStock clue;
        private StockData quote;

        NewsHeaderHolder(View view) {
            itemView = view;
            titleView = (TextView) view.findViewById(IdRes.news_title);
            nameView = (TextView) view.findViewById(IdRes.news_stock_name);
            changeView = (TextView) view.findViewById(IdRes.news_stock_change);

            titleView.setOnClickListener(this);
            nameView.setOnClickListener(this);
            itemView.setOnClickListener(this);
            view.findViewById(IdRes.news_more).setOnClickListener(this);
        }

        /**
         * A null item shows "--" for all fields. Type 1 shows the stock with the highest change
         * rate; the strict comparison keeps the first of equal rates, so rates 1.2, 3.4, 3.4 pick
         * the second. Type 2 uses the item's own name, dChg and code. Other types keep a null name
         * and a rate of 0.
         */
        void bind(ThemeStock clue) {
            this.clue = clue;
            this.quote = null;

            Context context = itemView.getContext();
            String name = null;
            double changeRate = 0;
            if (clue == null) {
                titleView.setText("--");
            } else {
                titleView.setText(context.getString(StringRes.news_title_format, DateFormats.formatDate(clue.time), clue.title));
            }

            if (clue != null) {
                if (clue.type == 1) {
                    List<StockData> stocks = clue.stocks;
                    if (stocks != null && !stocks.isEmpty()) {
                        StockData bestStock = null;
                        for (StockData stock : stocks) {
                            if (bestStock == null || bestStock.changeRate < stock.changeRate) {
                                bestStock = stock;
                            }
                        }
                        if (bestStock != null) {
                            name = bestStock.name;
                            changeRate = bestStock.changeRate;
                        }
                        this.quote = bestStock;
                    }
                } else if (clue.type == 2) {
                    name = clue.name;
                    changeRate = clue.dChg;
                    this.quote = new StockData(clue.market, clue.code);
                }
            }
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
            changeView.setText(MathUtils.isInvalid(changeRate) ? "--" : QuoteFormatter.formatChangeRate(changeRate, changeRate));
            changeView.setTextColor(QuoteStyles.getColorByValue(context, changeRate));
        }

        /**
         * The title needs login before it opens the clue, the name opens the stock chosen in bind
         * if there is one, and the row or the more button open the rank list.
         */
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (v == titleView) {
                if (UserManager.getUserInfo(context) == null) {
                    AppRouter.openLogin(context);
                } else if (clue != null) {
                    AppRouter.openClueInfo(context, clue.lastId, null, clue.type);
                }
            } else if (v == nameView) {
                if (quote != null) {
                    AppRouter.openStock(context, quote.market, quote.code);
                }
            } else if (v == itemView || v.getId() == IdRes.news_more) {
                AppRouter.openRankList(context);
            }
        }
    }

    /**
     * Inner class, not static, because it binds straight from the fragment's clues list.
     */
    private class ClueListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ClueViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.clue_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ClueViewHolder) holder).bind(clues.get(position), position);
        }

        @Override
        public int getItemCount() {
            return clues.size();
        }
    }

    /**
     * Binds one clue row: time and icon, name, change, a day-count tag, rise statistics, a remark
     * and a nested stock list. It reads quotes, stockExtras and hasFullPermission from the
     * enclosing fragment.
     */
    private class ClueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView timeView;
        private TextView followButton;
        private UPAutoSizeTextView titleView;
        private TextView priceView;
        private TextView tagView;
        private TextView remarkView;
        private View statsLayout;
        private TextView profitView;
        private TextView ratioView;
        private UPAdapterListView stockList;

        private StockListAdapter stockAdapter;

        private ThemeStock clue;
        private int upColor;
        private int downColor;

        ClueViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(IdRes.clue_icon);
            timeView = (TextView) itemView.findViewById(IdRes.clue_time);
            followButton = (TextView) itemView.findViewById(IdRes.clue_share);
            titleView = (UPAutoSizeTextView) itemView.findViewById(IdRes.clue_name);
            priceView = (TextView) itemView.findViewById(IdRes.clue_change);
            tagView = (TextView) itemView.findViewById(IdRes.clue_tag);
            remarkView = (TextView) itemView.findViewById(IdRes.clue_remark);
            statsLayout = itemView.findViewById(IdRes.clue_stats_layout);
            profitView = (TextView) itemView.findViewById(IdRes.clue_rise_count);
            ratioView = (TextView) itemView.findViewById(IdRes.clue_rise_ratio);
            stockList = (UPAdapterListView) itemView.findViewById(IdRes.clue_stock_list);

            followButton.setOnClickListener(this);
            titleView.setOnClickListener(this);
            priceView.setOnClickListener(this);
            itemView.setOnClickListener(this);

            stockAdapter = new StockListAdapter();
            stockList.setAdapter(stockAdapter);

            // The two time colors are resolved once per holder; bind picks between them by
            // position.
            Context context = itemView.getContext();
            upColor = ResourceUtils.getColor(context, ResourceIds.clue_time_first);
            downColor = ResourceUtils.getColor(context, ResourceIds.clue_time_normal);
        }

        /**
         * A null clue returns early and leaves the views showing whatever they last held.
         */
        public void bind(ThemeStock themeStock, int position) {
            this.clue = themeStock;
            if (clue == null) {
                return;
            }

            Context context = itemView.getContext();
            StockData themeQuote = quotes.get(UPMarketDataCache.quoteKey(clue.market, clue.code));

            // Only the top row gets the first-row color and icon.
            if (position == 0) {
                timeView.setTextColor(upColor);
                icon.setImageResource(DrawableIds.clue_icon_first);
            } else {
                timeView.setTextColor(downColor);
                icon.setImageResource(DrawableIds.clue_icon_normal);
            }
            timeView.setText(AppUtils.formatTimeAgo(context, clue.time));

            // The button label depends only on whether the packages are installed; its click
            // handler adds the login check.
            followButton.setText(AppPackages.isAllInstalled(context, 16) ? StringRes.clue_share_action : StringRes.clue_unlock_action);

            // Type-2 names are masked until every requirement in hasFullPermission is met; other
            // types always show their name.
            if (clue.type == 2 && !hasFullPermission(context)) {
                titleView.setText("******");
            } else {
                titleView.setText(TextUtils.isEmpty(clue.name) ? "--" : clue.name);
            }
            if (themeQuote != null) {
                priceView.setText(QuoteFormatter.formatChangeOrDash(themeQuote.changeRate, themeQuote.prevClose, themeQuote.price));
                priceView.setTextColor(QuoteStyles.getColorByValue(context, themeQuote.changeRate));
            } else {
                priceView.setText("--");
                priceView.setTextColor(QuoteStyles.getFlatColor(context));
            }

            // Starts from the default tag. A profile whose bounds flag "in" switches it to the
            // rising text with the day count, and "out" to the falling text; this is the same for
            // both types. An empty result hides the tag.
            String tagText = context.getString(StringRes.clue_tag_default);
            Profile2 themeStockExtra = stockExtras.get(UPMarketDataCache.quoteKey(clue.market, clue.code));
            if (themeStockExtra != null) {
                Profile2.Flags bounds = themeStockExtra.bounds;
                if (bounds != null) {
                    if (clue.type == 1) {
                        if (bounds.in) {
                            tagText = context.getString(StringRes.clue_tag_rising_days, bounds.days);
                        } else if (bounds.out) {
                            tagText = context.getString(StringRes.clue_tag_falling_days, bounds.days);
                        }
                    } else {
                        if (bounds.in) {
                            tagText = context.getString(StringRes.clue_tag_rising_days, bounds.days);
                        } else if (bounds.out) {
                            tagText = context.getString(StringRes.clue_tag_falling_days, bounds.days);
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(tagText)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setText(tagText);
                tagView.setVisibility(View.VISIBLE);
            }

            // Statistics show only for type-1 clues with a quote. total is colIndex + count +
            // rank, and the ratio is colIndex / total: colIndex 6, count 2, rank 2 give total 10
            // and 0.6. When total is 0 the float division gives NaN or infinity, so "--" is shown
            // instead.
            if (clue.type == 1 && themeQuote != null) {
                int total = themeQuote.colIndex + themeQuote.count + themeQuote.rank;
                String text = context.getString(StringRes.clue_rise_count_format, themeQuote.pageIndex, total);
                SpannableString spannableString = new SpannableString(text);
                // Colors the text from offset 2 to the end so the numbers stand out; this relies
                // on the format string's fixed prefix, and the next span uses offset 3 for the
                // same reason.
                spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, ResourceIds.clue_stats_highlight)), 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                profitView.setText(spannableString);

                String ratio = NumberFormatter.formatPercent(themeQuote.colIndex * 1.0f / total);
                text = context.getString(StringRes.clue_rise_ratio_format, total == 0 ? "--" : ratio);
                spannableString = new SpannableString(text);
                spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(context, ResourceIds.clue_stats_highlight)), 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                ratioView.setText(spannableString);

                statsLayout.setVisibility(View.VISIBLE);
            } else {
                statsLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(clue.title)) {
                remarkView.setText(clue.title);
                remarkView.setVisibility(View.VISIBLE);
            } else {
                remarkView.setVisibility(View.GONE);
            }

            // The nested list is refilled on every bind and hidden when the clue has no stocks.
            stockAdapter.setClue(clue);
            if (stockAdapter.getItemCount() == 0) {
                stockList.setVisibility(View.GONE);
            } else {
                stockList.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            int id = v.getId();
            // Share needs login and the packages; missing either sends the user to login or the
            // upgrade page. The event is tracked even when the clue is null.
            if (id == IdRes.clue_share) {
                if (clue != null) {
                    if (UserManager.getUserInfo(context) == null) {
                        AppRouter.openLogin(context);
                    } else if (!AppPackages.isAllInstalled(context, 16)) {
                        AppRouter.openCustomPage(context, 16, AppRouter.buildSecondTqlqUrl("32"));
                    } else {
                        shareClue(context, clue);
                    }
                }
                TeachStatManager.trackPageView("tzxs05");
            } else if (id == IdRes.clue_name || id == IdRes.clue_change) {
                if (clue != null) {
                    // Type-1 clues open the stock directly. Other types walk the full requirement
                    // chain and open the stock only when every step passes.
                    if (clue.type == 1) {
                        AppRouter.openStock(context, clue.market, clue.code);
                    } else {
                        if (UserManager.getUserInfo(context) == null) {
                            AppRouter.openLogin(context);
                        } else if (!AppPackages.isAllInstalled(context, 16)) {
                            AppRouter.openCustomPage(context, 16, AppRouter.buildSecondTqlqUrl("32"));
                        } else if (!DeviceInfoUtils.isAllowed(context)) {
                            String downloadUrl = DeviceInfoUtils.queryDetail(context);
                            if (!TextUtils.isEmpty(downloadUrl)) {
                                SchemeUrlHandler.openUrl(context, downloadUrl);
                            }
                        } else if (DeviceInfoUtils.hasPermissions(context, AppPackages.getPackages(context, 16))) {
                            String authUrl = DeviceInfoUtils.queryString(context, null);
                            if (!TextUtils.isEmpty(authUrl)) {
                                SchemeUrlHandler.openUrl(context, authUrl);
                            }
                        } else if (!SupportChecker.isEnabled(context)) {
                            AppRouter.openBindAccount(context);
                        } else {
                            AppRouter.openStock(context, clue.market, clue.code);
                        }
                    }
                }
            } else if (v == itemView) {
                if (clue != null) {
                    if (UserManager.getUserInfo(context) == null) {
                        AppRouter.openLogin(context);
                    } else {
                        MarketIntents.startStockDetail(context, clue, clues);
                    }
                }
                TeachStatManager.trackPageView("tzxs01");
            }
        }
    }

    /**
     * The row type comes from the clue type: 2 uses StockRowHolder, which neither masks names nor
     * gates clicks, and anything else uses ClueStockRowHolder. Both inflate the same layout.
     */
    private class StockListAdapter extends UPAdapterListView.ListAdapter {
        private List<StockData> stocks = new ArrayList<>();
        private int type;
        private ThemeStock clue;

        @Override
        public int getItemCount() {
            return stocks.size();
        }

        @Override
        public int getItemViewType(int position) {
            return type;
        }

        @Override
        public void onBindViewHolder(UPAdapterListView.ListViewHolder holder, int position) {
            if (holder instanceof ClueStockRowHolder) {
                ((ClueStockRowHolder) holder).bind(stocks.get(position), clue);
            } else if (holder instanceof StockRowHolder) {
                ((StockRowHolder) holder).bind(stocks.get(position));
            }
        }

        @Override
        public UPAdapterListView.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 2) {
                return new StockRowHolder(inflater.inflate(LayoutRes.clue_stock_item, parent, false));
            } else {
                return new ClueStockRowHolder(inflater.inflate(LayoutRes.clue_stock_item, parent, false));
            }
        }

        /**
         * Copies the clue's stocks into the adapter's own list. A null clue gives type 0 and no
         * rows. The type must be set before notifyChanged so new holders get the matching class.
         */
        public void setClue(ThemeStock clue) {
            this.clue = clue;
            this.type = clue == null ? 0 : clue.type;
            this.stocks.clear();
            if (clue != null) {
                List<StockData> stocks = clue.stocks;
                if (stocks != null) {
                    this.stocks.addAll(stocks);
                }
            }

            notifyChanged();
        }
    }

    /**
     * Stock row for non-type-2 clues. Its name is masked and its click is gated by the same
     * requirement chain, and it keeps the parent clue for the click check.
     */
    private class ClueStockRowHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private UPAutoSizeTextView nameView;
        private TextView priceView;

        private ThemeStock clue;
        private StockData stock;

        ClueStockRowHolder(View itemView) {
            super(itemView);
            nameView = (UPAutoSizeTextView) itemView.findViewById(IdRes.stock_name);
            priceView = (TextView) itemView.findViewById(IdRes.stock_change);
            itemView.setOnClickListener(this);
        }

        void bind(StockData themeStock, ThemeStock clue) {
            this.stock = themeStock;
            this.clue = clue;

            Context context = itemView.getContext();
            // The shared quotes map supplies the live quote; no quote means "--" in the flat
            // color.
            StockBase quote = themeStock != null && quotes != null ? quotes.get(UPMarketDataCache.quoteKey(themeStock.market, themeStock.code)) : null;

            // The name falls back to the quote's name when the row has none, goes through
            // maskSensitive, then becomes "--" if empty, and is fully replaced by asterisks unless
            // hasFullPermission passes.
            String name = themeStock != null ? themeStock.name : null;
            if (TextUtils.isEmpty(name) && quote != null) {
                name = quote.name;
            }
            name = AppUtils.maskSensitive(name);
            name = TextUtils.isEmpty(name) ? "--" : name;
            nameView.setText(hasFullPermission(context) ? name : "******");
            if (quote != null) {
                priceView.setText(QuoteFormatter.formatChangeOrDash(quote.changeRate, quote.prevClose, quote.price));
                priceView.setTextColor(QuoteStyles.getColorByValue(context, quote.changeRate));
            } else {
                priceView.setText("--");
                priceView.setTextColor(QuoteStyles.getFlatColor(context));
            }
        }

        /**
         * Nothing happens without a parent clue. Otherwise the first unmet requirement is opened,
         * and only a user who passes all of them reaches the stock page.
         */
        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (clue != null) {
                if (UserManager.getUserInfo(context) == null) {
                    AppRouter.openLogin(context);
                } else if (!AppPackages.isAllInstalled(context, 16)) {
                    AppRouter.openCustomPage(context, 16, AppRouter.buildSecondTqlqUrl("32"));
                } else if (!DeviceInfoUtils.isAllowed(context)) {
                    String downloadUrl = DeviceInfoUtils.queryDetail(context);
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        SchemeUrlHandler.openUrl(context, downloadUrl);
                    }
                } else if (DeviceInfoUtils.hasPermissions(context, AppPackages.getPackages(context, 16))) {
                    String authUrl = DeviceInfoUtils.queryString(context, null);
                    if (!TextUtils.isEmpty(authUrl)) {
                        SchemeUrlHandler.openUrl(context, authUrl);
                    }
                } else if (!SupportChecker.isEnabled(context)) {
                    AppRouter.openBindAccount(context);
                } else if (stock != null) {
                    AppRouter.openStock(context, stock.market, stock.code);
                }
            }
        }
    }

    /**
     * Stock row for type-2 clues: the name is shown as is and a click opens the stock with no
     * login or permission checks.
     */
    private class StockRowHolder extends UPAdapterListView.ListViewHolder implements View.OnClickListener {
        private UPAutoSizeTextView nameView;
        private TextView priceView;

        private StockData stock;

        StockRowHolder(View itemView) {
            super(itemView);
            nameView = (UPAutoSizeTextView) itemView.findViewById(IdRes.stock_name);
            priceView = (TextView) itemView.findViewById(IdRes.stock_change);
            itemView.setOnClickListener(this);
        }

        /**
         * Like ClueStockRowHolder.bind without masking: the name falls back to the quote's name,
         * then to "--", and the change text comes from the shared quotes map.
         */
        void bind(StockData themeStock) {
            this.stock = themeStock;

            Context context = itemView.getContext();
            StockData quote = themeStock != null && quotes != null ? quotes.get(UPMarketDataCache.quoteKey(themeStock.market, themeStock.code)) : null;

            String name = themeStock != null ? themeStock.name : null;
            if (TextUtils.isEmpty(name) && quote != null) {
                name = quote.name;
            }
            nameView.setText(TextUtils.isEmpty(name) ? "--" : name);
            if (quote == null) {
                priceView.setText("--");
                priceView.setTextColor(QuoteStyles.getFlatColor(context));
            } else {
                priceView.setText(QuoteFormatter.formatChangeOrDash(quote.changeRate, quote.prevClose, quote.price));
                priceView.setTextColor(QuoteStyles.getColorByValue(context, quote.changeRate));
            }
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            if (stock != null) {
                AppRouter.openStock(context, stock.market, stock.code);
            }
        }
    }
}
