/*
 * Hosts the app's bottom-tab screen. It builds tabs from the channel's menu list, filtered by user
 * rights, into MainTabHost. It routes deep-link URIs from the launch intent and from new intents
 * to a tab, a dialog or another screen. Broadcasts for login, user info, config and connectivity
 * refresh the shown fragment at once, and rebuild the tabs either immediately when resumed or
 * through flags that onResume consumes. tabItems and the host's fragment and view arrays share one
 * index, so each tab index maps to one menu item for styling. The static mainActive flag and the
 * pendingRoutes stack let routeOrQueue open a URL now or hold it for the next onResume.
 */
package com.velrodor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import app.common.AppRouter;
import app.common.AppUtils;
import app.ui3.BaseFragment;
import com.velrodor.common.analytics.EventTracker;
import app.ui3.SchemeUrlHandler;
import app.ui3.SecretConfig;
import app.ui3.SensitiveTextMasker;
import app.ui3.StatusBarTinter;
import app.ui3.ThemeDetailDialog;
import config.ChannelHelper;
import app.config.AppConfig2;
import app.fields.FieldRegistry;
import app.home.CatchMainFragment;
import app.home.HomeFragment;
import app.home.TeacherFragment;
import app.home.WebFragment;
import app.imageload.ImageRequestBuilder;
import app.index.IndexManager;
import app.res.AppInitializer;
import app.market.MarketPagerFragment;
import com.velrodor.base.utils.NetworkUtil;
import app.market.optional.MarketOptionalFragment;
import app.permission3.PermissionUtils;
import app.push4.PushMessageDispatcher;
import app.compat.ResourceUtils;
import rules.ColorRules;
import cardsearch.StockSearch;
import app.stat.TeachStatManager;
import theme.ThemeCache;
import app.toast.ToastUtil;
import app.upgrade.UpgradeChecker;
import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;

import com.velrodor.common.BaseActivity;
import com.velrodor.common.widget.MessageDialog;
import com.velrodor.common.widget.UPDotBadgeView;
import com.velrodor.teach.R;
import com.velrodor.upgrade.AppUpgradeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MainActivity extends BaseActivity {

    /**
     * Owns the fragment transactions and tab views; every tab index used in this class refers to
     * its arrays.
     */
    private MainTabHost tabHost;
    /**
     * Shared with the home and teacher fragments through their factory methods, and checked on tab
     * changes to undo the tint for other tabs.
     */
    private StatusBarTinter mainHelper;
    /**
     * Kept in the same order as the host's tabs, so getTabItem(i) gives the menu item behind tab
     * view i.
     */
    private List<AppConfig2.Menu> tabItems = new ArrayList<>();
    private View rootView;

    /**
     * Held only so the next handled intent can dismiss it before routing again.
     */
    private ThemeDetailDialog mainDialog;

    /**
     * Last known connectivity, so only a real change in state triggers a page refresh.
     */
    private boolean networkConnected = false;

    /**
     * Fallback tab index for the first load and for reloads whose previous tab class is gone;
     * nothing here changes it from 0.
     */
    private int defaultTab = 0;

    /**
     * Starts at 0, so the first back press always shows the exit hint instead of finishing.
     */
    private long lastBackTime = 0;

    /**
     * Deferred-reload flags: set when a change arrives while not resumed, and consumed and cleared
     * together in onResume.
     */
    private boolean configChanged = false;
    private boolean pendingLoginRefresh = false;
    private boolean pendingUserInfoRefresh = false;
    /**
     * Per instance, so each newly created activity runs the permission and upgrade checks once on
     * its first resume.
     */
    private boolean upgradeChecked = false;

    /**
     * Static so routeOrQueue can tell, without an instance, whether a main screen is alive. It is
     * set in onCreate and cleared only when the activity is finishing.
     */
    private static boolean mainActive;
    /**
     * This is a stack, so the most recently queued URL is opened first, and onResume opens only
     * one per resume. It is the queue of the launcher's main screen, which the callers start when
     * a URL is queued, so that screen opens it.
     */
    private static Stack<String> pendingRoutes = com.velrodor.teach.MainActivity.sPendingUrl;

    /**
     * Bridges tab host events back into the activity for page-view tracking and for restyling tab
     * views and the status bar.
     */
    private MainTabHost.OnTabChangedListener tabChangeListener = new MainTabHost.OnTabChangedListener() {
        // Called from the host's click handler before the tab switch, so it also fires when the
        // already selected tab is tapped again; fragment types without a code are not tracked.
        @Override
        public void onTabClicked(int index) {
            Fragment fragment = tabHost.getTabFragment(index);
            if (fragment instanceof HomeFragment) {
                TeachStatManager.trackPageView("cd001");
            } else if (fragment instanceof MarketOptionalFragment) {
                TeachStatManager.trackPageView("cd002");
            } else if (fragment instanceof MarketPagerFragment) {
                TeachStatManager.trackPageView("cd003");
            } else if (fragment instanceof CatchMainFragment) {
                TeachStatManager.trackPageView("cd004");
            }
        }

        // Called after the host has updated its current index, so getTabFragment(newIndex) is the
        // fragment now shown.
        @Override
        public void onTabSelected(int oldIndex, int newIndex) {
            updateTabViews(oldIndex, newIndex);

            Fragment fragment = tabHost.getTabFragment(newIndex);
            // Home and teacher tabs are left alone here; they are the ones that received
            // mainHelper in setupTabs.
            if (fragment != null && !(fragment instanceof HomeFragment) && !(fragment instanceof TeacherFragment)) {
                // Only resets when a tint is active, so switching between non-home tabs does no
                // repeated status bar work.
                if (mainHelper.isTinted()) {
                    mainHelper.setStatusBarMode(MainActivity.this, false);
                    initStatusBar();

                    if (fragment instanceof WebFragment) {
                        // Posted so the relayout runs after the current transaction and status bar
                        // change have been applied; the destroyed check avoids touching views of a
                        // dead activity.
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!destroyed) {
                                    rootView.requestLayout();
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Initialises app-wide helpers, builds the tab bar, then defers intent routing, and records
     * the network baseline before listening for broadcasts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied from stored preference on each creation, before the layout is inflated, so views
        // are created in the matching theme.
        AppCompatDelegate.setDefaultNightMode(app.ui3.AppConfig2.isNightMode(this) ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

        // Set before any route can be queued or opened, so routeOrQueue sends URLs straight to
        // SchemeUrlHandler from here on.
        mainActive = true;
        // These helpers are set up before setContentView, so fragments created by loadTabs can
        // already rely on them.
        UserManager.init(this);
        AppInitializer.init(this);
        ColorRules.init(this);
        EventTracker.init(this);
        IndexManager.getInstance(this);
        ThemeCache.refresh(this);
        StockSearch.init(this);
        if (SecretConfig.secretConfigEnabled) {
            SensitiveTextMasker.preload(this);
        }

        setContentView(R.layout.main);

        mainHelper = new StatusBarTinter(this);
        rootView = findViewById(R.id.main_root);

        tabHost = (MainTabHost) findViewById(R.id.main_tab);
        // setup must come before loadTabs, because setTabs uses the fragment manager to clear old
        // fragments.
        tabHost.setup(getSupportFragmentManager(), R.id.main_fragment);
        tabHost.setOnTabChangedListener(tabChangeListener);

        loadTabs();

        // Runs after the tabs are built, so indexOfTab can find the target tab, and is posted after
        // loadTabs' default selection, so the target tab is the one left selected.
        tabHost.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    handleIntent(getIntent());
                }
            }
        });

        // Baseline for the connectivity broadcast; captured before registering, so the first
        // broadcast is compared with the real starting state.
        networkConnected = NetworkUtil.isConnected(this);

        // Login and user-info changes rebuild the tabs because filterTabs depends on the user's
        // rights.
        registerBroadcastReceiver(
                "USER_LOGIN_STATE_CHANGE_ACTION",
                "USER_INFO_CHANGE_ACTION",
                ConnectivityManager.CONNECTIVITY_ACTION
        );
        // The config action arrives over the local channel and is handled in
        // onLocalBroadcastReceived, not with the global ones.
        registerLocalReceiver(
                "com.velrodor.common.ACTION_CONFIG_CHANGED"
        );
    }

    /**
     * Clears mainActive only when finishing, so a recreation for a configuration change keeps
     * routing URLs directly.
     */
    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            mainActive = false;
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Opens at most one queued URL, shows restored push messages, then applies any reload deferred
     * while paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dispatchPendingRoute();
        PushMessageDispatcher.restoreAndShow(this);

        // One reload covers all three reasons; reloadTabs itself skips the rebuild when the
        // filtered list is unchanged.
        if (configChanged || pendingLoginRefresh || pendingUserInfoRefresh) {
            reloadTabs();
        }
        // Cleared unconditionally, since the reload above already read the current state for every
        // pending reason.
        configChanged = false;
        pendingLoginRefresh = false;
        pendingUserInfoRefresh = false;

        // The flag is set after both calls start; their results arrive later through callbacks
        // that check destroyed.
        if (!upgradeChecked) {
            refreshPermission();
            checkUpgrade();
            upgradeChecked = true;
        }
    }

    /**
     * Clears mainActive as early as the finishing pause, so URLs arriving during shutdown are
     * queued instead of opened on a closing screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            mainActive = false;
        }
    }

    /**
     * Tabs already exist for a reused instance, so unlike onCreate the intent is routed without
     * posting.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * For the back key, super.onKeyDown is not called; the double-press check below decides when
     * to finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Fragment fragment = tabHost.getCurrentFragment();
            // A web tab that can still go back is left to handle the key; the exit logic runs only
            // otherwise.
            if (!(fragment instanceof WebFragment) || !((WebFragment) fragment).canGoBack()) {
                long t = System.currentTimeMillis();
                // Example: first press at 10000 ms with lastBackTime 0 gives 10000 ≥ 3000, so the
                // hint is shown and 10000 is stored; a second press at 11500 gives 1500 < 3000 and
                // finishes.
                if (t - lastBackTime >= 3000) {
                    ToastUtil.makeText(this, R.string.back_again_exit, Toast.LENGTH_SHORT).show();
                    lastBackTime = t;
                } else {
                    finish();
                }
            }
            // Returned for every back press, including those that only show the hint.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The current fragment is refreshed right away; the tab rebuild waits for onResume when not
     * resumed.
     */
    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        String action = intent.getAction();
        if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(action)) {
            // Only the home tab receives the token flag; other base fragments get a plain
            // onPageShow.
            boolean refreshToken = intent.getBooleanExtra("key_refresh_token", false);
            Fragment fragment = tabHost.getCurrentFragment();
            if (fragment instanceof BaseFragment) {
                if (fragment instanceof HomeFragment) {
                    ((HomeFragment) fragment).refreshContent(refreshToken);
                } else {
                    ((BaseFragment) fragment).onPageShow();
                }
            }
            // A login change can add or remove the rights-gated tab, so the tab list is
            // re-evaluated.
            if (resumed) {
                reloadTabs();
            } else {
                pendingLoginRefresh = true;
            }
        } else if ("USER_INFO_CHANGE_ACTION".equals(action)) {
            boolean isRightChange = intent.getBooleanExtra("isRightChange", false);
            Fragment fragment = tabHost.getCurrentFragment();
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onUserVisible(isRightChange);
            }
            // Only a change in rights can change filterTabs' result, so other profile changes skip
            // the rebuild.
            if (isRightChange) {
                if (resumed) {
                    reloadTabs();
                } else {
                    pendingUserInfoRefresh = true;
                }
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            boolean connected = NetworkUtil.isConnected(context);
            // Repeated broadcasts with the same state do nothing. Example: stored false and now
            // true refreshes the page once and stores true; a second true is ignored.
            if (networkConnected != connected) {
                // Only reconnecting refreshes; losing the network just updates the stored state.
                if (connected) {
                    Fragment fragment = tabHost.getCurrentFragment();
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).onPageRefresh();
                    }
                }

                networkConnected = connected;
            }
        }
    }

    /**
     * Same resumed-or-defer pattern as the global broadcasts, with its own flag.
     */
    @Override
    public void onLocalBroadcastReceived(Context context, Intent intent) {
        if ("com.velrodor.common.ACTION_CONFIG_CHANGED".equals(intent.getAction())) {
            if (resumed) {
                reloadTabs();
            } else {
                configChanged = true;
            }
        }
    }

    /**
     * Queries the server only when no trial right is stored or the stored one has expired.
     */
    private void refreshPermission() {
        if (!app.ui3.AppConfig2.hasTrialRight(this) || app.ui3.AppConfig2.isTrialRightExpired(this)) {
            UserManager.checkTrialRight(this, new ResultCallback<Boolean>() {
                @Override
                public void onResult(ApiResponse<Boolean> response) {
                    // The activity may be gone by the time the callback runs, so nothing is
                    // written then.
                    if (destroyed) return;
                    if (response.isSuccessful()) {
                        Boolean isNormal = response.getData();
                        // Only a successful response with data exactly true grants the right;
                        // false, null or a failed call leave the stored value as it is.
                        if (isNormal != null && isNormal) {
                            app.ui3.AppConfig2.setTrialRight(MainActivity.this, true);
                        }
                    }
                }
            });
        }
    }
    /**
     * Shows the upgrade screen for forced upgrades, and for optional ones when the last stored
     * show time is more than a day old.
     */
    private void checkUpgrade() {
        UpgradeChecker.checkUpgrade(MainActivity.this, new UpgradeChecker.UpgradeCallback() {
            @Override
            public void onUpgradeResult(UpgradeChecker.UpgradeResult result) {
                if (destroyed) return;
                if (result.isSuccess() && result.isAvailable()) {
                    boolean isForceUpdate = result.isForceUpdate();
                    if (!isForceUpdate) {
                        // Optional upgrades are offered at most once a day
                        long t = app.ui3.AppConfig2.getUpgradeShowTime(MainActivity.this);
                        long dur = System.currentTimeMillis() - t;
                        // Example: last shown 25 h ago gives 90,000,000 > 86,400,000 ms, so the
                        // screen opens; at 23 h (82,800,000 ms) it is skipped.
                        isForceUpdate = dur > 86400000L;
                    }
                    if (isForceUpdate) {
                        // The screen receives the server's own force flag, not the local decision,
                        // so an optional upgrade shown after a day still opens as optional.
                        startUpgradeActivity(result.getDownloadUrl(), result.getTitle(), result.getContent(), result.getVersionName(), result.isForceUpdate());
                    }
                }
            }
        });
    }

    /**
     * Pops a single URL; any others stay queued for later resumes.
     */
    private void dispatchPendingRoute() {
        if (!pendingRoutes.empty()) {
            String url = pendingRoutes.pop();
            SchemeUrlHandler.openUrl(this, url);
        }
    }

    /**
     * Returns true when the URL was opened now, and false when it was queued or dropped.
     */
    public static boolean routeOrQueue(Context context, String url) {
        // While a main screen is alive, the URL is opened with the caller's context and never
        // queued.
        if (mainActive) {
            SchemeUrlHandler.openUrl(context, url);
            return true;
        } else {
            // Empty or null URLs are dropped instead of queued, so dispatchPendingRoute never pops
            // one.
            if (!TextUtils.isEmpty(url)) {
                pendingRoutes.push(url);
            }

            return false;
        }
    }

    /**
     * Routes a deep-link URI by host, path and query values. Direct actions are handled first;
     * otherwise a target fragment class is chosen and its tab is selected, with a coming-soon tip
     * when the route can't be served.
     */
    private void handleIntent(Intent intent) {
        // An intent without data, such as a plain launch, leaves the tabs untouched.
        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        final String host = uri.getHost();
        final String path = uri.getPath();
        final String type = uri.getQueryParameter("type");
        final String subType = uri.getQueryParameter("subtype");
        final String tab = uri.getQueryParameter("tab");
        final String subTab = uri.getQueryParameter("subTab");
        final String url = uri.getQueryParameter("url");

        // Any earlier main dialog is closed before every routed URI, even when the new route goes
        // elsewhere.
        dismissMainDialog();

        // A dialog route without a url does nothing beyond the dismissal above.
        if ("main".equals(host) && "/dialog".equals(path)) {
            if (!TextUtils.isEmpty(url)) {
                showMainDialog(url);
            }
        } else if ("catch".equals(host) && "/main".equals(path) && "stock".equals(tab)) {
            AppRouter.openCatchStock(this);
        }  else if ("catch".equals(host) && "/main".equals(path) && "pool".equals(tab)) {
            AppRouter.openPool(this, subTab);
        } else {
            // handled stays true unless a fragment's route check below reports otherwise.
            boolean handled = true;
            // Routes that only switch the tab, whether or not the tab handles the sub route
            boolean onlyTab = false;
            Class fragmentClass = null;
            // Example: host market, path /main, type optional selects the watchlist tab without
            // consulting any route check.
            if ("market".equals(host) && "/main".equals(path) && "optional".equals(type)) {
                onlyTab = true;
                fragmentClass = MarketOptionalFragment.class;
            } else if ("market".equals(host) && "/main".equals(path) && "special".equals(type)){
                onlyTab = true;
                fragmentClass = CatchMainFragment.class;
            } else if ("catch".equals(host) && "/main".equals(path) && "period".equals(tab)) {
                onlyTab = true;
                fragmentClass = MarketPagerFragment.class;
            }

            // Fallback by host alone. Example: host market with any other path or type maps to
            // MarketPagerFragment, whose check then decides handled.
            if (fragmentClass == null) {
                if ("main".equals(host) && "/page".equals(path)) {
                    fragmentClass = HomeFragment.class;
                } else if ("market".equals(host)) {
                    fragmentClass = MarketPagerFragment.class;
                } else if ("catch".equals(host)) {
                    fragmentClass = CatchMainFragment.class;
                } else if ("vip".equals(host)) {
                    fragmentClass = WebFragment.class;
                }
            }

            // These static checks run before the tab switch and may prepare the fragment's
            // sub-route; their result decides whether the route counts as served.
            if (fragmentClass == MarketPagerFragment.class) {
                handled = MarketPagerFragment.handleTabRoute(type, subType);
            } else if (fragmentClass == CatchMainFragment.class) {
                handled = CatchMainFragment.resolveTarget(host, tab, subTab);
            }

            if (fragmentClass != null) {
                // Exact class match against the current tabs, so a tab removed by filterTabs
                // yields -1 here.
                int tabIndex = tabHost.indexOfTab(fragmentClass);
                if (tabIndex != -1) {
                    // Example: host market, path /x, type a, with handleTabRoute returning false:
                    // the tab is not switched and the tip is shown.
                    if (onlyTab || handled) {
                        if (tabHost != null) {
                            tabHost.setCurrentTab(tabIndex);
                        }
                    }

                    // Only-tab routes never show the tip, even when their sub-route check fails.
                    if (!handled && !onlyTab) {
                        showComingSoonTip();
                    }
                } else {
                    // The target tab is not shown in this build
                    showComingSoonTip();
                }
            } else {
                showComingSoonTip();
            }
        }
    }

    /**
     * Builds one fragment and one tab view per menu item and hands both arrays to the host. Both
     * lists grow by exactly one entry per item, so they stay the same length and aligned with
     * tabItems, which setTabs requires before it adds any view.
     */
    private void setupTabs(List<AppConfig2.Menu> list) {
        List<Fragment> fragments = new ArrayList<>();
        List<View> views = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            AppConfig2.Menu item = list.get(i);
            Fragment fragment = null;
            // menuId picks the fragment type; only home and teacher receive the status bar tinter.
            if (item.menuId == 1) {
                fragment = HomeFragment.newInstance(mainHelper);
            } else if (item.menuId == 2) {
                fragment = new MarketPagerFragment();
            } else if (item.menuId == 3) {
                fragment = new CatchMainFragment();
            } else if (item.menuId == 4) {
                fragment = new MarketOptionalFragment();
            } else if (item.menuId == 5) {
                fragment = WebFragment.newInstance(item.webUrl);
            } else if (item.menuId == 6) {
                fragment = TeacherFragment.newInstance(mainHelper);
            }

            fragments.add(fragment);

            // Inflated without attaching, because the host adds it with its own weighted layout
            // params.
            UPDotBadgeView tabView = (UPDotBadgeView) LayoutInflater.from(this).inflate(R.layout.main_tab_item, tabHost.getContainer(), false);
            views.add(tabView);

            // Only the catch tab's badge gets a node id.
            if (fragment instanceof CatchMainFragment) {
                tabView.setNodeId("07");
            }
        }
        // setTabs also removes old non-dialog fragments and resets the current index to -1.
        tabHost.setTabs(fragments.toArray(new Fragment[0]), views.toArray(new View[0]));
    }

    /**
     * Initial tab build. tabItems is refilled from the filtered channel menu, and selection of
     * defaultTab is posted.
     */
    private void loadTabs() {
        tabItems.clear();
        // filterTabs returns null for a missing or empty menu, so the null check keeps tabItems
        // empty in that case.
        List<AppConfig2.Menu> list = filterTabs(ChannelHelper.getMainTabs(this));
        if (list != null) {
            tabItems.addAll(list);
        }
        // With no items nothing is built, and the host keeps no tabs.
        if (!tabItems.isEmpty()) {
            setupTabs(tabItems);

            // Posted so selection runs after setupTabs has finished; the same queue then runs
            // onCreate's intent routing, which can change the selection.
            tabHost.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        selectTabAt(defaultTab);
                    }
                }
            });
        }
    }

    /**
     * Returns null for out-of-range indexes, which updateTabView styles with default icons and
     * placeholder text.
     */
    private AppConfig2.Menu getTabItem(int index) {
        return index >= 0 && index < tabItems.size() ? tabItems.get(index) : null;
    }

    /**
     * Rebuilds the tabs only when the filtered menu differs, and tries to keep the same kind of
     * tab selected.
     */
    private void reloadTabs() {
        List<AppConfig2.Menu> list = filterTabs(ChannelHelper.getMainTabs(this));
        // When the lists match, nothing is rebuilt, so redundant broadcasts or resumes don't reset
        // the fragments.
        if (!AppUtils.equalsByHash(tabItems, list)) {
            tabItems.clear();
            if (list != null) {
                tabItems.addAll(list);
            }

            Class newTabClass = null;
            // Read before setupTabs, which replaces the host's fragments and resets its current
            // index.
            Fragment fragment = tabHost.getCurrentFragment();
            if (fragment != null) {
                newTabClass = fragment.getClass();
            }

            if (!tabItems.isEmpty()) {
                setupTabs(tabItems);
                // Example: the watchlist tab was shown at index 3 and the catch tab was filtered
                // out, so indexOfTab finds it at 2 and 2 is selected; if it is gone, defaultTab is
                // used.
                int tab = defaultTab;
                if (newTabClass != null) {
                    int index = tabHost.indexOfTab(newTabClass);
                    if (index != -1) {
                        tab = index;
                    }
                }
                final int selected = tab;
                tabHost.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed) {
                            selectTabAt(selected);
                        }
                    }
                });
            }
        }
    }

    /**
     * Resets every tab view to unselected before selecting, because setCurrentTab restyles only
     * the old and new tabs. After setTabs the old index is -1, so stale styling on other views
     * would otherwise remain.
     */
    private void selectTabAt(int index) {
        for (int i = 0; i<tabHost.getTabCount(); i++) {
            View tabView = tabHost.getTabView(i);
            if (tabView != null) {
                updateTabView(tabView, getTabItem(i), false);
            }
        }
        // Always triggers a switch after a rebuild, since setTabs left the current index at -1.
        tabHost.setCurrentTab(index);
    }

    /**
     * Restyles only the tabs involved in a change; the bounds checks skip the -1 old index of a
     * first selection.
     */
    private void updateTabViews(int oldTab, int newTab) {
        if (oldTab >= 0 && oldTab < tabHost.getTabCount()) {
            View tabView = tabHost.getTabView(oldTab);
            if (tabView != null) {
                updateTabView(tabView, getTabItem(oldTab), false);
            }
        }

        if (newTab >= 0 && newTab < tabHost.getTabCount()) {
            View tabView = tabHost.getTabView(newTab);
            if (tabView != null) {
                updateTabView(tabView, getTabItem(newTab), true);
            }
        }
    }

    /**
     * Drops null entries and keeps the menuId 3 tab only for users with at least one of the three
     * rights.
     */
    private List<AppConfig2.Menu> filterTabs(List<AppConfig2.Menu> tabs) {
        // Returns null, not an empty list, for missing input; callers treat both as no tabs.
        if (tabs == null || tabs.isEmpty()) {
            return null;
        }
        List<AppConfig2.Menu> filtered = new ArrayList<>();
        for (AppConfig2.Menu tab : tabs) {
            if (tab == null) {
                continue;
            }
            if (tab.menuId == 3) {
                // The catch tab needs one of these rights
                if (PermissionUtils.isPremiumUser(this)
                        || PermissionUtils.isAdvancedUser(this)
                        || PermissionUtils.isSeniorUser(this)) {
                    filtered.add(tab);
                }
            } else {
                filtered.add(tab);
            }
        }
        return filtered;
    }

    /**
     * Styles one tab view from its menu item. Selected items flagged for a big icon use the second
     * container, which has no text. Otherwise the first container shows the icon and name.
     */
    private void updateTabView(View tabView, AppConfig2.Menu item, boolean selected) {
        View container1 = tabView.findViewById(R.id.main_tab_container1);
        View container2 = tabView.findViewById(R.id.main_tab_container2);

        // A null item never uses the big icon layout.
        boolean showBigIcon = item != null && item.clickBigIcon && selected;

        TextView textView = null;
        ImageView imageView;
        if (showBigIcon) {
            container1.setVisibility(View.GONE);
            container2.setVisibility(View.VISIBLE);
            imageView = container2.findViewById(R.id.main_tab_icon);
        } else {
            container1.setVisibility(View.VISIBLE);
            container2.setVisibility(View.GONE);
            imageView = container1.findViewById(R.id.up_common_badge_anchor_view);
            textView = container1.findViewById(R.id.main_tab_text);
        }

        if (item != null) {
            if (selected) {
                // Icon precedence: a bundled resource id, then a remote URL with a placeholder,
                // then the default drawable.
                if (item.selectedIconRes != 0) {
                    imageView.setImageResource(item.selectedIconRes);
                } else {
                    if (!TextUtils.isEmpty(item.selectIconUrl)) {
                        ImageRequestBuilder.loadUrl(this, item.selectIconUrl).placeholder(R.drawable.up_common_main_tab_default_selected).into(imageView);
                    } else {
                        imageView.setImageResource(R.drawable.up_common_main_tab_default_selected);
                    }
                }
            } else {
                if (item.iconRes != 0) {
                    imageView.setImageResource(item.iconRes);
                } else {
                    if (!TextUtils.isEmpty(item.iconUrl)) {
                        ImageRequestBuilder.loadUrl(this, item.iconUrl).placeholder(R.drawable.up_common_main_tab_default_unselected).into(imageView);
                    } else {
                        imageView.setImageResource(R.drawable.up_common_main_tab_default_unselected);
                    }
                }
            }
        } else {
            // Without a menu item, only the default selected or unselected icon is shown.
            if (selected) {
                imageView.setImageResource(R.drawable.up_common_main_tab_default_selected);
            } else {
                imageView.setImageResource(R.drawable.up_common_main_tab_default_unselected);
            }
        }

        // Null in big icon mode, so the name and color are set only in the normal layout; a
        // missing name shows "--".
        if (textView != null) {
            textView.setText(item != null && !TextUtils.isEmpty(item.name) ? item.name : "--");
            textView.setTextColor(ResourceUtils.getColor(this, selected ? R.color.up_main_tab_text_selected_color : R.color.up_main_tab_text_unselected_color));
        }
    }

    /**
     * Starts the upgrade screen 200 ms later.
     */
    private void startUpgradeActivity(final String url, final String title, final String desc, final String verName, final boolean isForced) {
        final Intent intent = new Intent(MainActivity.this, AppUpgradeActivity.class);
        // Needed when starting from a non-activity context; here it puts the upgrade screen in a
        // new task if one is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("verName", verName);
        intent.putExtra("isForced", isForced);

        // Bound to the calling thread's looper; the destroyed check skips the launch if the
        // activity ends within the delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                // Any launch failure is swallowed, so a failed upgrade prompt never crashes the
                // main screen.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    // ignore.
                }
            }
        }, 200);
    }

    /**
     * Creates a new dialog for each call and keeps the reference for dismissMainDialog.
     */
    private void showMainDialog(String url) {
        mainDialog = new ThemeDetailDialog();
        mainDialog.setThemeBrief("全部", url);
        mainDialog.setShowActionIcon(false);
        mainDialog.show(getSupportFragmentManager(), "main-dialog");
    }

    private void dismissMainDialog() {
        if (mainDialog != null) {
            if (mainDialog.isShowing()) {
                mainDialog.dismiss();
            }
            // Cleared even when the dialog was not showing, so a stale instance is never dismissed
            // twice.
            mainDialog = null;
        }
    }

    /**
     * Shown for routes whose target tab is missing or whose sub-route check fails.
     */
    private void showComingSoonTip() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle("功能暂未上线，敬请期待~");
        dialog.setNegativeText("好的");
        dialog.showOnce(getSupportFragmentManager());
    }
}
