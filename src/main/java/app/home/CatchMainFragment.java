/*
 * Hosts a tab strip of market pages and shows only the tabs the current user's permissions allow.
 * initView reads the tab list from ChannelHelper, passes it through filterByPermission, turns it
 * into child fragments in buildTabs and picks the first selected tab. refreshTabs runs the same
 * steps again on page show, on becoming visible, on loadData(1) and on a config-change broadcast,
 * and rebuilds only when the filtered list differs. The static pendingTabClass carries a requested
 * tab from resolveTarget to the next initView or loadData(1), which uses it once and clears it.
 * Tab selection works by fragment class, so each class can be targeted only at its first position.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import config.ChannelHelper;
import app.common.AppRouter;
import app.common.AppUtils;
import app.config.AppConfig2;
import app.imageload.ImageRequestBuilder;
import app.mask.MaskAnchorListener;
import app.market.MarketOverviewFragment;
import app.permission3.PermissionUtils;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;
import app.ui3.BaseWebFragment;
import app.ui3.ChildPageFragment;

import com.velrodor.common.mask.UPMaskAnchorView;
import com.velrodor.common.mask.UPMaskView;
import com.velrodor.common.widget.UPDotBadgeView;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.teach.R;

import java.util.ArrayList;
import java.util.List;

import market.trend.MainTabFragment;
import market.trend.MarketHomeFragment;

public class CatchMainFragment extends BaseFragment implements View.OnClickListener, MaskAnchorListener {

    /**
     * Gets the anchor views that bindView hands over through onAnchorsReady; may be null, which
     * onAnchorsReady checks for.
     */
    private UPMaskView maskView;
    private UPFragmentTabHost tabHost;
    /**
     * Created in initView; methods that read it must not run before initView.
     */
    private CatchTabAdapter tabAdapter;

    /**
     * Its visibility is set only by updatePoolButton, from a feature flag and the user's level.
     */
    private ImageView poolButton;

    /** 列表项 */
    private List<AppConfig2.Tab> items = new ArrayList<>();

    /** 待切换的标签 */
    private static Class<?> pendingTabClass;

    /**
     * 按权限过滤列表项
     */
    private List<AppConfig2.Tab> filterByPermission(Context context, List<AppConfig2.Tab> items) {
        // A null or empty input gives null rather than an empty list, so callers must check for
        // null; a non-empty input always gives a new list, possibly empty.
        if (items != null && !items.isEmpty()) {
            List<AppConfig2.Tab> infos = new ArrayList<>();
            for (AppConfig2.Tab item : items) {
                // Null entries are dropped silently, so the result can be shorter than the input
                // even for a user with every permission.
                if (item == null) {
                    continue;
                }
                // Each of tabIds 1, 2 and 3 needs its own PermissionUtils check; for example, ids
                // [1, 4] for a user who is not premium give [4].
                if (item.tabId == 1) {
                    if (PermissionUtils.isPremiumUser(context)) {
                        infos.add(item);
                    }
                } else if (item.tabId == 2) {
                    if (PermissionUtils.isAdvancedUser(context)) {
                        infos.add(item);
                    }
                } else if (item.tabId == 3) {
                    if (PermissionUtils.isSeniorUser(context)) {
                        infos.add(item);
                    }
                } else {
                    // Any other tabId is kept for every user, including ids that buildTabs later
                    // turns into no fragment.
                    infos.add(item);
                }
            }
            return infos;
        } else {
            return null;
        }
    }

    /**
     * Applies a target that resolveTarget recorded while this fragment already existed; it has no
     * effect when nothing is pending.
     */
    private void selectPendingTab() {
        if (pendingTabClass != null) {
            int position = indexOfFragmentClass(pendingTabClass);
            if (position != -1) {
                tabHost.setSelectTabIndex(position);
            }
            // The request is dropped even when no tab of that class exists, so a missing target
            // does not carry over to a later rebuild.
            pendingTabClass = null;
        }
    }

    /**
     * Returns the position of the first fragment of exactly this class, or -1 when there is none
     * or the adapter has no fragments yet.
     */
    private int indexOfFragmentClass(Class<?> clazz) {
        Fragment[] fragments = tabAdapter.getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.length; i++) {
                // The == comparison means a subclass instance does not match its parent class.
                if (fragments[i].getClass() == clazz) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Static, so it can run before any instance exists; it records the tab to open in
     * pendingTabClass and returns whether the target was recognised.
     */
    public static boolean resolveTarget(String fragment, String index, String date) {
        boolean result = true;
        // A "market" fragment wins over any index value; otherwise the index chooses the tab, and
        // an unknown index sets nothing and returns false.
        if ("market".equals(fragment)) {
            pendingTabClass = MarketOverviewFragment.class;
        } else if (TextUtils.equals(index, "trend")) {
            pendingTabClass = MainTabFragment.class;
            // For "trend", the return value comes from MainTabFragment.acceptTabCode(date), so the
            // tab can still be queued while the method returns false.
            result = MainTabFragment.acceptTabCode(date);
        } else if (TextUtils.equals(index, "shortterm") || TextUtils.equals(index, "garlazo")) {
            pendingTabClass = MarketHomeFragment.class;
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onAnchorsReady(UPMaskAnchorView[] views) {
        if (maskView != null) {
            maskView.bindAnchors(views);
        }
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        int id = v.getId();
        // The pool button and the search button share this listener and are told apart by view id.
        if (id == R.id.up_market_qn_pool_btn) {
            AppRouter.openCatchStock(context);
        } else if (id == R.id.up_market_qn_search_btn) {
            AppRouter.openSearch(context);
            TeachStatManager.trackPageView("qn001");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregisterLocalReceiver in onDestroy. onLocalReceive filters on this same
        // action.
        registerLocalReceiver("com.velrodor.common.ACTION_CONFIG_CHANGED");
    }

    @Override
    public void onDestroy() {
        unregisterLocalReceiver();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.catch_main_fragment;
    }

    @Override
    public void initView(View root) {
        Context context = getContext();

        maskView = root.findViewById(R.id.up_market_qn_mask_view);

        tabHost = root.findViewById(R.id.up_market_qn_tab);
        // setup must come before setTabAdapter so the host knows its child FragmentManager and
        // container before any tab is added.
        tabHost.setup(getChildFragmentManager(), R.id.up_market_qn_container);
        tabHost.setTabAdapter(tabAdapter = new CatchTabAdapter());
        tabHost.setOnTabChangedListener(new UPFragmentTabHost.OnTabChangedListener() {
            @Override
            public void onTabChanged(int index, boolean smooth) {
                Fragment[] fragments = tabAdapter.getFragments();
                if (fragments != null) {
                    // The index is used directly in the current fragments array, so the listener
                    // expects the host to report positions from that same array.
                    Fragment fragment = fragments[index];
                    if (fragment instanceof MainTabFragment) {
                        TeachStatManager.trackPageView("qnqs");
                    } else if (fragment instanceof MarketOverviewFragment) {
                        TeachStatManager.trackPageView("tstc");
                        TeachStatManager.trackEnd("tstc");
                    }
                }
            }
        });

        // The same read-and-filter steps that refreshTabs uses; items starts empty here, so the
        // first build always happens when the filter keeps any tab.
        List<AppConfig2.Tab> tabs = ChannelHelper.getCatchTabs(context);
        List<AppConfig2.Tab> infos = filterByPermission(context, tabs);
        if (infos != null) {
            items.addAll(infos);
        }
        if (!items.isEmpty()) {
            buildTabs(items);

            // Selection order is the pending target, then the first MarketOverviewFragment, then
            // position 0; for example, with no pending target and fragments [MarketHome,
            // MarketOverview], position becomes 1.
            int position = -1;
            if (pendingTabClass != null) {
                position = indexOfFragmentClass(pendingTabClass);
                // Cleared here as well, so a later loadData(1) does not apply the same request
                // again.
                pendingTabClass = null;
            }
            if (position == -1) {
                position = indexOfFragmentClass(MarketOverviewFragment.class);
            }
            if (position == -1) {
                position = 0;
            }
            tabHost.setSelectTabIndex(position);
        }

        poolButton = root.findViewById(R.id.up_market_qn_pool_btn);
        poolButton.setOnClickListener(this);
        // The pool icon is loaded at creation, but updatePoolButton decides whether it is visible.
        ImageRequestBuilder.loadResource(context, R.drawable.up_market_catch_pool_iv).into(poolButton);

        root.findViewById(R.id.up_market_qn_search_btn).setOnClickListener(this);
    }

    @Override
    public void onPageShow() {
        // Forwards the show event to each child that is a BaseFragment or BaseWebFragment; other
        // fragment types get nothing.
        if (isResumedState()) {
            Fragment[] fragments = tabAdapter.getFragments();
            // The adapter array stays null until the first setFragments, so an empty array stands
            // in to make the loop safe.
            for (Fragment fragment : fragments != null ? fragments : new Fragment[0]) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onPageShow();
                } else if (fragment instanceof BaseWebFragment) {
                    ((BaseWebFragment) fragment).onPageShow();
                }
            }
        }
        // After the children are notified, the pool button and tab list are checked again, since
        // permissions or config may have changed while the page was hidden.
        if (isResumedState()) {
            Context context = getContext();
            updatePoolButton(context);
            refreshTabs(context);
        }
    }

    @Override
    public void loadData(int loadType) {
        if (loadType == 1) {
            // The pending tab is applied before refreshTabs, so if the list is rebuilt,
            // refreshTabs keeps that tab by its class.
            selectPendingTab();
            Context context = getContext();
            updatePoolButton(context);
            refreshTabs(context);
        }
    }

    @Override
    public void onPauseHook() {
    }

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Ignores other actions and does nothing while not resumed; the next page show or visible
        // event catches up.
        if ("com.velrodor.common.ACTION_CONFIG_CHANGED".equals(action) && isResumedState()) {
            updatePoolButton(context);
            refreshTabs(context);
        }
    }

    @Override
    public void onUserVisible(boolean visible) {
        // Only BaseFragment children get the visibility change, unlike onPageShow, which also
        // reaches BaseWebFragment.
        if (isResumedState()) {
            Fragment[] fragments = tabAdapter.getFragments();
            for (Fragment fragment : fragments != null ? fragments : new Fragment[0]) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).onUserVisible(visible);
                }
            }
        }
        // The refresh runs only on becoming visible, not on hiding.
        if (visible) {
            if (isResumedState()) {
                Context context = getContext();
                updatePoolButton(context);
                refreshTabs(context);
            }
        }
    }

    private void updatePoolButton(Context context) {
        // Both conditions must hold: the "stockPool" feature flag and isSeniorUser; either one
        // false hides the button with GONE, which also frees its layout space.
        boolean visible = ChannelHelper.isFeatureEnabled(context, "stockPool");
        if (visible) {
            visible = PermissionUtils.isSeniorUser(context);
            if (visible) {
                poolButton.setVisibility(View.VISIBLE);
            } else {
                poolButton.setVisibility(View.GONE);
            }
        } else {
            poolButton.setVisibility(View.GONE);
        }
    }

    /**
     * Makes a new fragment instance for each tab on every call, so child state is not carried
     * across rebuilds.
     */
    private void buildTabs(List<AppConfig2.Tab> items) {
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            AppConfig2.Tab item = items.get(i);
            BaseFragment fragment = null;
            if (item.tabId == 1) {
                fragment = new MarketOverviewFragment();
            } else if (item.tabId == 2) {
                fragment = new MarketHomeFragment();
            } else if (item.tabId == 3) {
                fragment = new MainTabFragment();
            } else if (item.tabId == 4) {
                // TabId 4 opens a web page from the item's webUrl; any other unknown id makes no
                // tab.
                fragment = ChildPageFragment.newInstance(item.webUrl);
            }
            // Skipped items leave gaps, so a fragment's position can differ from its item's
            // position: ids [1, 5, 3] give [MarketOverview, MainTab].
            if (fragment != null) {
                fragment.setPageTitle(item.name);
                fragments.add(fragment);
            }
        }
        // setFragments also calls updateTabs, so the strip is redrawn at once.
        tabAdapter.setFragments(fragments.toArray(new Fragment[0]));
    }

    private void refreshTabs(Context context) {
        List<AppConfig2.Tab> tabs = ChannelHelper.getCatchTabs(context);
        List<AppConfig2.Tab> infos = filterByPermission(context, tabs);
        // Compares the lists with AppUtils.equalsByHash; when they match, nothing changes and the
        // current tab and child state stay.
        if (!AppUtils.equalsByHash(items, infos)) {
            // The selected fragment is taken before the rebuild, since buildTabs replaces every
            // instance.
            Fragment selectFragment = tabHost.getSelectFragment();
            items.clear();
            if (infos != null) {
                items.addAll(infos);
            }
            if (!items.isEmpty()) {
                buildTabs(items);

                int position;
                if (selectFragment != null) {
                    // The old selection is found again by class, so a tab that lost its permission
                    // falls back to position 0.
                    position = indexOfFragmentClass(selectFragment.getClass());
                } else {
                    position = -1;
                }
                if (position != -1) {
                    tabHost.setSelectTabIndex(position);
                } else {
                    tabHost.setSelectTabIndex(0);
                }
            } else {
                // An empty filtered list clears the strip instead of keeping tabs the user may no
                // longer use.
                tabAdapter.setFragments(new Fragment[0]);
            }
        }
    }

    /**
     * Holds the current child fragments and draws each tab view.
     */
    private class CatchTabAdapter extends UPFragmentTabHost.TabAdapter {

        /**
         * Null until the first setFragments; getFragments callers handle that case.
         */
        private Fragment[] fragments;

        @Override
        public Fragment[] getFragments() {
            return fragments;
        }

        @Override
        public View createView(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return inflater.inflate(R.layout.up_market_qn_tab_view, parent, false);
        }

        @Override
        public void bindView(View view, int position, int selectPosition) {
            // The root of up_market_qn_tab_view, as inflated in createView, must be a
            // UPDotBadgeView, or this cast throws.
            UPDotBadgeView badgeView = (UPDotBadgeView) view;

            UPMaskAnchorView appTabMask = view.findViewById(R.id.up_market_qn_mask_anchor);
            TextView titleView = view.findViewById(R.id.up_common_badge_anchor_view);

            Context context = view.getContext();
            Fragment fragment = fragments[position];
            String nodeId;
            // Only the MarketOverviewFragment tab gets a badge node id; every other tab has its id
            // reset to null, since tab views may be bound again for another position.
            if (fragment instanceof MarketOverviewFragment) {
                nodeId = "0704";
            } else {
                nodeId = null;
            }
            badgeView.setNodeId(nodeId);

            // Only a MainTabFragment tab gets an anchor node id, and it is handed to the mask view
            // straight away.
            if (fragment instanceof MainTabFragment) {
                appTabMask.setNodeId("10306");
                onAnchorsReady(new UPMaskAnchorView[]{appTabMask});
            } else {
                appTabMask.setNodeId(null);
            }

            // The title goes through AppUtils.maskSubstring with AppUtils.symbol before display,
            // and an empty result shows "--".
            String title = AppUtils.maskSubstring(titleFor(context, fragment), AppUtils.symbol);
            titleView.setText(TextUtils.isEmpty(title) ? "--" : title);

            // The selected tab is marked selected and bold; the others are reset, because each
            // bind can reuse a view.
            if (position == selectPosition) {
                titleView.setSelected(true);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                titleView.setSelected(false);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        /**
         * Uses the title set in buildTabs, falls back to getPageNameFor, and returns null for
         * fragments that are not BaseFragment.
         */
        private String titleFor(Context context, Fragment fragment) {
            if (fragment instanceof BaseFragment) {
                String title = ((BaseFragment) fragment).getPageTitle();
                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
                return ((BaseFragment) fragment).getPageNameFor(context);
            }
            return null;
        }

        void setFragments(Fragment[] fragments) {
            this.fragments = fragments;
            // Replacing the array does not change the selection; callers choose a tab after
            // calling this.
            updateTabs();
        }
    }
}
