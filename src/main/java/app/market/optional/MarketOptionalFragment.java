/*
 * Watchlist main page: builds one child page per local optional group from GroupManager, or one
 * default page when there are none, and binds them to the ViewPager and tab layout. The header
 * (edit/compare text, add and share buttons, filter icon, guide mask) follows the current page's
 * display state and the account's stock list. loadData(1) runs the full on-show refresh and
 * onPauseHook undoes it, while loadData(2) reloads only the current page. Account changes, local
 * broadcasts and filter confirmations are passed to every child page, and cloud group info can
 * raise a sync dialog.
 */
package app.market.optional;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.common.AppPackages;
import app.common.AppRouter;
import app.data2.QuoteFilter;
import app.data2.StockQuote;
import app.fields.MarketIntents;
import app.market.data.StockData;
import app.market.theme.ChoiceListDialog;
import app.market.theme.PromoDialog;
import app.market.theme.TipDialog;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;
import app.ui3.PromptHelper;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.common.mask.UPMaskAnchorView;
import com.velrodor.common.mask.UPMaskView;
import com.velrodor.common.widget.FragmentTabAdapter;
import com.velrodor.market.optional.view.MarketOptionalEventView;
import com.velrodor.market.optional.view.MarketOptionalFilterPopup;
import com.velrodor.market.optional.view.MarketOptionalFuncView;
import com.velrodor.market.optional.view.MarketOptionalIndexButtonView;
import com.velrodor.market.optional.view.MarketOptionalIndexExpandView;
import com.velrodor.market.optional.view.MarketOptionalLoginView;
import com.velrodor.market.view.MarketBidNoticeView;
import com.velrodor.market.view.QuoteItemView;

import java.util.ArrayList;
import java.util.List;

import app.io.Logger2;

import quote.request.QuoteCallback;
import quote.request.QuoteRequestManager;
import quote.request.QuoteResponse;

import com.velrodor.common.widget.AlertDialogWrapper;
import app.toast.ToastUtil;

import app.user.AccountListener;
import app.user.GroupLoadCallback;
import app.user.GroupManager;
import app.user.ResultCallback2;
import user.UserManager;

import app.optional.model.AccountInfo;
import app.optional.model.OptionalGroup;
import account.UserInfo3;

/**
 * 自选主页面
 */
public class MarketOptionalFragment extends BaseFragment
        implements AccountListener, View.OnClickListener, ViewPager.OnPageChangeListener, PromptHelper.ActiveCheck {

    private TextView editText;
    private View addButton;
    private View shareButton;
    private View maskAnchorView;
    private UPTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView filterIcon;
    private MarketBidNoticeView bidNoticeView;
    private MarketOptionalEventView eventView;
    private UPMaskView maskView;
    /**
     * Child pages in tab order, so an index here is also a ViewPager position; replaced as a whole
     * by rebuildPages.
     */
    private optional.MarketOptionalFragment[] pageFragments;
    private MarketOptionalFilterPopup groupPopup;

    /**
     * Non-null groups the pages were built from; refreshGroupsIfChanged compares it with
     * GroupManager's list to decide on a rebuild.
     */
    private List<OptionalGroup> groups = new ArrayList<>();
    /**
     * Set only in onAccountChanged, from whether the account's stock list is empty; it starts
     * true, so the share button stays hidden until the first account callback.
     */
    private boolean emptyGroups = true;

    /**
     * Non-null while the sync dialog is open; both buttons clear it, so a later fetchGroupInfo may
     * ask again.
     */
    private AlertDialogWrapper confirmDialog;

    /**
     * Carries the bid notice request; cancelLoad cancels id 0, the same id refreshNotice uses.
     */
    private QuoteRequestManager timer;

    private MarketOptionalFuncView funcView;
    private MarketOptionalLoginView loginView;
    private MarketOptionalIndexButtonView indexButtonView;
    private MarketOptionalIndexExpandView indexExpandView;

    private int currentIndex;
    /**
     * Set when a list title update arrives while the page is not resumed; refreshGroupsIfChanged
     * consumes and clears it.
     */
    private boolean pendingRefresh = false;
    /**
     * Last display state read from the current page: 2 shows the exit-compare text and makes
     * exportStocks send visible stocks, 1 shows the edit text, 0 hides it and disables the event
     * view.
     */
    private int currentMode = 0;

    @Override
    public int getLayoutId() {
        return LayoutRes.up_market_fragment_optional_main;
    }

    /**
     * Views are looked up first because rebuildPages, at the end, needs viewPager and tabLayout to
     * be assigned.
     */
    @Override
    public void initView(View view) {
        final Context context = getContext();

        editText = view.findViewById(IdRes.up_market_optional_edit);
        editText.setOnClickListener(this);
        addButton = view.findViewById(IdRes.up_market_optional_add);
        addButton.setOnClickListener(this);
        shareButton = view.findViewById(IdRes.up_market_optional_to_stocks);
        shareButton.setOnClickListener(this);

        view.findViewById(IdRes.quote_layout_search).setOnClickListener(this);
        maskAnchorView = view.findViewById(IdRes.up_market_optional_mask_anchor);
        tabLayout = view.findViewById(IdRes.up_market_optional_tab_layout);
        viewPager = view.findViewById(IdRes.up_market_optional_view_pager);
        view.findViewById(IdRes.up_market_optional_manage).setOnClickListener(this);
        filterIcon = view.findViewById(IdRes.up_market_optional_filter);
        filterIcon.setOnClickListener(this);
        bidNoticeView = view.findViewById(IdRes.up_market_bid_notice_view);
        bidNoticeView.setOnClickListener(this);
        eventView = view.findViewById(IdRes.up_market_optional_event_view);

        UPPullToRefreshBase refreshView = view.findViewById(IdRes.up_market_optional_refresh_view);
        setRefreshView(refreshView);

        timer = new QuoteRequestManager(context, 15000);

        funcView = view.findViewById(IdRes.up_market_optional_func_view);
        indexExpandView = view.findViewById(IdRes.up_market_optional_index_expand_view);
        if (AppPackages.isAllInstalled(context, 37)) {
            indexExpandView.setHandicapEnable(true);
        }

        indexButtonView = view.findViewById(IdRes.up_market_optional_index_button_view);
        indexButtonView.setVisible(true);
        // Expanding shows the expand view and logs one stat, collapsing hides it and logs another;
        // each quote update is passed on to the expand view.
        indexButtonView.setCallback(new QuoteItemView.ExpandCallback() {
            @Override
            public void onExpandChange(boolean expand) {
                indexExpandView.setVisibility(expand ? View.VISIBLE : View.GONE);
                if (expand) {
                    TeachStatManager.trackPageView("zx003");
                } else {
                    TeachStatManager.trackPageView("zx004");
                }
            }

            @Override
            public void onQuoteUpdated(StockData s) {
                indexExpandView.setHqData(s);
            }
        });

        loginView = view.findViewById(IdRes.up_market_optional_login_view);
        maskView = view.findViewById(IdRes.up_market_optional_mask_view);

        rebuildPages();

        PromoDialog.showWithCooldown(context);
    }

    @Override
    public void loadData(int what) {
        // In the full refresh, refreshGroupsIfChanged must run before updateTitleMode, because the
        // title reads its state from the page at currentIndex in the possibly rebuilt array.
        if (what == 1) {
            final Context context = getContext();
            refreshGroupsIfChanged();
            updateTitleMode();
            updateGroupEmptyView();
            updateLayoutVisibility(context);
            funcView.onShow();
            eventView.start();
            loginView.onShow();
            refreshNotice();

            PromptHelper.showPromptIfNeeded(context, this);

            indexButtonView.show();
            indexExpandView.onShow();

            fetchGroupInfo(context);

            TeachStatManager.trackEnd("zx");
            TeachStatManager.markStart("zxtime001");
            TipDialog.maybeShow(context);
        } else if (what == 2) {
            // finishRefresh runs even when no page exists at currentIndex.
            optional.MarketOptionalFragment fragment = getPageFragment(currentIndex);
            if (fragment != null) {
                fragment.loadData(2);
            }
            finishRefresh();
        }
    }

    @Override
    public void onPageShow() {
        // Each view and the page array are null-checked, so this tolerates being called before
        // initView has assigned them.
        if (pageFragments != null) {
            for (optional.MarketOptionalFragment fragment : pageFragments) {
                fragment.onPageShow();
            }
        }

        if (isResumedState()) {
            updateGroupEmptyView();
        }
        if (funcView != null) {
            funcView.reloadIfVisible();
        }
        if (loginView != null) {
            loginView.refreshIfActive();
        }
    }

    @Override
    public void onPageHide() {
        if (pageFragments != null) {
            for (optional.MarketOptionalFragment fragment : pageFragments) {
                fragment.onPageHide();
            }
        }
    }

    /**
     * Reverses loadData(1): cancels the notice request, stops the child views, closes the filter
     * popup and ends the timing mark started there; funcView is used without a null check, so
     * initView must have run.
     */
    @Override
    public void onPauseHook() {
        cancelLoad();
        funcView.onHide();
        eventView.stop();
        loginView.onHide();

        indexButtonView.hide();
        indexExpandView.onHide();

        dismissPopup();

        TeachStatManager.markEnd("zxtime001");
    }

    /**
     * Both before the request and in its callback an open dialog stops the flow, and the callback
     * also stops when the page is no longer resumed, since the result arrives asynchronously.
     */
    private void fetchGroupInfo(Context context) {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            // 对话框显示中，不再请求
            return;
        }

        final Context ctx = context;
        GroupManager.requestGroupInfo(context, new GroupLoadCallback() {
            @Override
            public void onGroupsLoaded(List<AccountInfo> cloudGroups) {
                if (!isResumedState()) {
                    return;
                }
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    return;
                }
                showSyncDialog(ctx, cloudGroups);
            }
        });
    }

    /**
     * A pending refresh forces a rebuild; otherwise only entry identity (id, name, extra by
     * position) is compared. Both lists empty means no rebuild; one empty or sizes differing means
     * rebuild; e.g. local [A,B] against cached [A,C] rebuilds at index 1.
     */
    private void refreshGroupsIfChanged() {
        boolean needRebuild = false;
        if (pendingRefresh) {
            needRebuild = true;
            pendingRefresh = false;
        } else {
            Context context = getContext();
            List<OptionalGroup> localGroups = GroupManager.getOptionalGroups(context);
            int localGroupSize = localGroups != null ? localGroups.size() : 0;
            int groupSize = groups != null ? groups.size() : 0;
            // 主要比较条目有没有变化，不关心其他属性的变化
            if (localGroupSize != 0 || groupSize != 0) {
                if (localGroupSize <= 0 || groupSize <= 0 || localGroupSize != groupSize) {
                    needRebuild = true;
                } else {
                    for (int i = 0; i < localGroupSize; i++) {
                        OptionalGroup localItem = localGroups.get(i);
                        OptionalGroup oldItem = groups.get(i);
                        if (localItem.id != oldItem.id
                                || !TextUtils.equals(localItem.name, oldItem.name)
                                || !TextUtils.equals(localItem.extra, oldItem.extra)) {
                            needRebuild = true;
                            break;
                        }
                    }
                }
            }
        }

        if (needRebuild) {
            rebuildPages();
        }
    }

    private void dismissPopup() {
        if (groupPopup != null && groupPopup.isShowing()) {
            groupPopup.dismiss();
        }
    }

    /**
     * Returns null when the array is missing or index is past its end.
     */
    private optional.MarketOptionalFragment getPageFragment(int index) {
        if (pageFragments != null && pageFragments.length > index) {
            return pageFragments[index];
        }
        return null;
    }

    /**
     * Falls back to 0 when there is no page or the page has no group.
     */
    private int getCurrentGroupId() {
        optional.MarketOptionalFragment pageFragment = getPageFragment(currentIndex);
        OptionalGroup group;
        if (pageFragment != null && ((group = pageFragment.getOptionalGroup()) != null)) {
            return group.id;
        }
        return 0;
    }

    /**
     * Only in mode 2 are the current page's visible quotes turned into market/code pairs; in other
     * modes an empty list is sent, and with no page at all the id is -1 and the list null.
     */
    private void exportStocks(Context context) {
        optional.MarketOptionalFragment pageFragment = getPageFragment(currentIndex);
        if (pageFragment != null) {
            List<StockData> selectedData = new ArrayList<>();
            if (currentMode == 2) {
                // 添加当前页展示的数据
                List<StockQuote> visibleDataList = pageFragment.getVisibleStocks();
                if (visibleDataList != null && !visibleDataList.isEmpty()) {
                    for (StockQuote data : visibleDataList) {
                        if (data != null) {
                            StockData sd = new StockData(data.market, data.code);
                            selectedData.add(sd);
                        }
                    }
                }
            }
            MarketIntents.startOptionalStocks(context, pageFragment.getOptionalGroup().id, selectedData);
        } else {
            MarketIntents.startOptionalStocks(context, -1, null);
        }
    }

    private void rebuildPages() {
        final Context context = getContext();

        List<OptionalGroup> optionalGroups = GroupManager.getOptionalGroups(context);
        // groups is cleared and refilled here, so it never includes the default group created
        // below; an account with no groups therefore keeps groups empty and compares as unchanged.
        groups.clear();

        if (optionalGroups != null) {
            for (OptionalGroup og : optionalGroups) {
                if (og != null) {
                    groups.add(og);
                }
            }
        }
        List<optional.MarketOptionalFragment> fragments = new ArrayList<>();
        for (OptionalGroup g : groups) {
            fragments.add(optional.MarketOptionalFragment.newInstance(g));
        }
        if (fragments.isEmpty()) {
            OptionalGroup defGroup = new OptionalGroup();
            defGroup.name = getString(StringRes.up_market_optional_default_group);
            fragments.add(optional.MarketOptionalFragment.newInstance(defGroup));
        }

        pageFragments = fragments.toArray(new optional.MarketOptionalFragment[0]);
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager());
        for (optional.MarketOptionalFragment f : pageFragments) {
            adapter.addFragment(f.getPageNameFor(context), f);
        }
        // The selection always returns to the first tab after a rebuild, since the old index may
        // no longer exist.
        currentIndex = 0;
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(currentIndex);
        // Removing before adding keeps repeated rebuilds from registering this listener more than
        // once.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);

        // 记录分组名称列表
        StringBuilder sb = new StringBuilder();
        // Logs the group names as "[a,b,c]"; the default page's name is not included because it is
        // not in groups.
        sb.append("[");
        for (int i = 0; i < groups.size(); i++) {
            sb.append(groups.get(i).name);
            if (i != groups.size() - 1) {
                sb.append(",");
            }
        }
        sb.append("]");
        Logger2.log(context, "MarketOptionalMainFragment", sb.toString());
    }

    /**
     * A confirmed filter is pushed to every page, not only the visible one.
     */
    private void notifyPages() {
        if (pageFragments != null) {
            for (optional.MarketOptionalFragment fragment : pageFragments) {
                fragment.onFilterChanged();
            }
        }
    }

    /**
     * Public entry that updates the header only while resumed.
     */
    public void refreshTitleMode() {
        if (isResumedState()) {
            updateTitleMode();
        }
    }

    private void cancelLoad() {
        timer.cancelRequest(0);
    }

    /**
     * The add button is hidden when GroupManager reports no stocks for the account.
     */
    private void updateGroupEmptyView() {
        List<AccountInfo> infos = GroupManager.getStockList(getContext());
        boolean emptyStocks = infos == null || infos.isEmpty();
        addButton.setVisibility(emptyStocks ? View.GONE : View.VISIBLE);
    }

    /**
     * The share button depends on emptyGroups, and the expand view follows the index button's
     * checked state only when there are stocks.
     */
    private void updateLayoutVisibility(Context context) {
        shareButton.setVisibility(emptyGroups ? View.GONE : View.VISIBLE);
        if (!emptyGroups) {
            indexExpandView.setVisibility(indexButtonView.isChecked() ? View.VISIBLE : View.GONE);
        }

        // 无自选股且最多一个分组，或未登录时，隐藏引导视图
        int count = pageFragments == null ? 0 : pageFragments.length;
        // The mask is hidden with no stocks and at most one page, or with no logged-in account;
        // e.g. no stocks, two pages and a login still show it.
        if ((emptyGroups && count <= 1) || UserManager.getLoginAccount(context) == null) {
            maskAnchorView.setVisibility(View.GONE);
        } else {
            maskAnchorView.setVisibility(View.VISIBLE);
            // This local shadows the addButton field; it is the mask target view and must be a
            // UPMaskAnchorView for the cast to succeed.
            View addButton = contentView.findViewById(IdRes.up_market_optional_mask_target);
            UPMaskAnchorView anchorView = (UPMaskAnchorView) addButton;
            showMasks(new UPMaskAnchorView[]{anchorView});
        }
    }

    public void showMasks(UPMaskAnchorView[] anchors) {
        if (maskView != null) {
            maskView.bindAnchors(anchors);
        }
    }

    /**
     * With no page at currentIndex the previous currentMode is kept rather than reset.
     */
    private void updateTitleMode() {
        optional.MarketOptionalFragment pageFragment = getPageFragment(currentIndex);
        if (pageFragment != null) {
            currentMode = pageFragment.getDisplayState();
        }
        if (currentMode == 2) {
            editText.setText(StringRes.up_market_optional_exit_compare);
            editText.setVisibility(View.VISIBLE);
        } else if (currentMode == 1) {
            editText.setText(StringRes.up_market_optional_edit_text);
            editText.setVisibility(View.VISIBLE);
        } else {
            editText.setVisibility(View.GONE);
        }
        eventView.setEnabled(currentMode != 0 && UserManager.getLoginAccount(getContext()) != null);
    }

    @Override
    public boolean isActive() {
        return isResumedState();
    }

    /**
     * Returns null until the popup has been created by a filter click.
     */
    public QuoteFilter getPopupSelection() {
        return groupPopup == null ? null : groupPopup.getFilter();
    }

    /**
     * The popup is created once and reused; the listener marks the filter icon selected unless
     * every filter value is zero, then notifies all pages.
     */
    private void showGroupPopup(Activity activity, View anchorView) {
        if (groupPopup == null) {
            groupPopup = new MarketOptionalFilterPopup(activity);
            groupPopup.setListener(new MarketOptionalFilterPopup.OnFilterConfirmListener() {
                @Override
                public void onFilterConfirmed(QuoteFilter filter) {
                    filterIcon.setSelected(!filter.isAllZero());
                    notifyPages();
                }
            });
        }
        if (!groupPopup.isShowing()) {
            groupPopup.show(anchorView);
        }
    }

    @Override
    public void onClick(View v) {
        final Context context = getContext();
        int viewId = v.getId();
        if (viewId == IdRes.up_market_optional_add) {
            ChoiceListDialog.showIfNeeded(context);
        } else if (viewId == IdRes.up_market_optional_edit) {
            // Leaving compare mode resets the page's sort, then updateTitleMode reads the new
            // state back from the page instead of assuming it; in mode 0 the edit click does
            // nothing.
            if (currentMode == 2) {
                editText.setText(StringRes.up_market_optional_edit_text);
                optional.MarketOptionalFragment fragment = getPageFragment(currentIndex);
                if (fragment != null) {
                    fragment.resetSortAndRefresh(context);
                }
                updateTitleMode();
            } else if (currentMode == 1){
                MarketIntents.startOptionalEdit(context, "edit", getCurrentGroupId());
                TeachStatManager.trackPageView("zx001");
            }
        } else if (viewId == IdRes.quote_layout_search) {
            // 搜索
            AppRouter.openSearch(context);
            TeachStatManager.trackPageView("zx002");
        } else if (viewId == IdRes.up_market_optional_manage) {
            TeachStatManager.trackPageView("zx014");
            MarketIntents.startOptionalEdit(context, "group", getCurrentGroupId());
        } else if (viewId == IdRes.up_market_optional_filter) {
            // The popup needs an Activity, so a non-Activity context skips it while the stat is
            // still logged.
            if (context instanceof Activity) {
                showGroupPopup((Activity)context, v);
            }
            TeachStatManager.trackPageView("zx024");
        } else if (viewId == IdRes.up_market_bid_notice_view) {
            AppRouter.openMarketMain(context, "bid");
        } else if (viewId == IdRes.up_market_optional_to_stocks) {
            exportStocks(context);
        }
    }

    /**
     * Without the check at isAllInstalled(context, 11) the notice is cleared; otherwise request 0
     * is sent, and only a first-page response received while resumed updates the view.
     */
    private void refreshNotice() {
        if (!AppPackages.isAllInstalled(getContext(), 11)) {
            bidNoticeView.setData(null);
        } else {
            timer.requestType21(0, null,
                    new QuoteCallback() {
                @Override
                public void onResponse(QuoteResponse resp) {
                    if (!isResumedState()) {
                        return;
                    }
                    if (resp.isFirstPage()) {
                        bidNoticeView.setData(resp.getFallingStocks());
                    }
                }
            });
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button; confirm syncs the cloud
     * groups and toasts failed for -1, rejected for -2 and success for any other result, skipped
     * when not resumed. Cancel calls syncGroups with null groups and no callback.
     */
    private void showSyncDialog(final Context context, final List<AccountInfo> cloudGroups) {
        confirmDialog = new AlertDialogWrapper(context);
        confirmDialog.setCancelable(false);
        confirmDialog.setTitle(getString(StringRes.up_market_optional_sync_title));
        confirmDialog.setPositiveButton(getString(StringRes.up_market_optional_sync_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog = null;
                GroupManager.syncGroups(context, cloudGroups, new ResultCallback2() {
                    @Override
                    public void onResult(int ret) {
                        if (!isResumedState()) {
                            return;
                        }
                        int strId = StringRes.up_market_optional_sync_success;
                        if (ret == -1) {
                            strId = StringRes.up_market_optional_sync_failed;
                        } else if (ret == -2) {
                            strId = StringRes.up_market_optional_sync_rejected;
                        }
                        ToastUtil.makeText(context, strId, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        confirmDialog.setNegativeButton(getString(StringRes.up_market_optional_sync_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog = null;
                GroupManager.syncGroups(context, null, null);
            }
        });
        confirmDialog.show();
    }

    /**
     * Registrations made here are undone in onDestroy before super.onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getContext();
        GroupManager.addAccountListener(context, this);
        registerLocalReceiver("ACTION_LIST_TITLE_UPDATE",
                "ACTION_RECOMMEND_STOCK_READY");
    }

    @Override
    public void onDestroy() {
        Context context = getContext();
        GroupManager.removeAccountListener(context, this);
        unregisterLocalReceiver();
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Updating currentIndex first lets updateTitleMode read the newly selected page.
     */
    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        updateTitleMode();
        TeachStatManager.trackPageView("zx015");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * emptyGroups is recomputed on every call, but the page rebuild and layout update run only
     * while resumed; every existing page is told its stock data changed either way.
     */
    @Override
    public void onAccountChanged(List<AccountInfo> info) {
        Context context = getContext();
        List<AccountInfo> infos = GroupManager.getStockList(context);
        emptyGroups = infos == null || infos.isEmpty();
        if (funcView != null) {
            funcView.refreshFollow();
        }
        if (isResumedState()) {
            refreshGroupsIfChanged();
            updateLayoutVisibility(context);
        }
        if (pageFragments != null) {
            for (optional.MarketOptionalFragment fragment : pageFragments) {
                fragment.onStockDataChanged();
            }
        }
    }

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only list_type 1 triggers a rebuild, done at once when resumed, otherwise deferred
        // through pendingRefresh to the next loadData(1) or account change.
        if ("ACTION_LIST_TITLE_UPDATE".equals(action)) {
            int type = intent.getIntExtra("list_type", -1);
            if (type == 1) {
                if (isResumedState()) {
                    rebuildPages();
                } else {
                    // 不在前台时，延迟到下次刷新时重建
                    pendingRefresh = true;
                }
            }
        } else if ("ACTION_RECOMMEND_STOCK_READY".equals(action)) {
            if (pageFragments != null) {
                for (optional.MarketOptionalFragment fragment : pageFragments) {
                    fragment.onEmptyRefresh();
                }
            }
        }
    }
}
