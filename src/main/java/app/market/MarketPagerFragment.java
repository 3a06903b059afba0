/*
 * Hosts the market tabs in a ViewPager, building one page per channel config and mapping each
 * channelId to a fragment type. Routing stores a tab key in the static pendingTabKey, which
 * initView or the next loadData(1) consumes to select that page. A config-change broadcast
 * rebuilds the pages at once when resumed, or sets configChanged so that loadData(1) rebuilds them
 * later. The page-visibility callbacks are forwarded to every page.
 */
package app.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import config.ChannelHelper;
import app.common.AppRouter;
import app.common.AppUtils;
import app.config.AppConfig2;
import app.mask.MaskAnchorListener;
import app.res.IdRes;
import app.res.LayoutRes;
import app.stat.TeachStatManager;
import app.ui3.BaseFragment;
import app.ui3.ChildPageFragment;

import com.velrodor.base.ui.widget.UPTabLayout;
import com.velrodor.common.mask.UPMaskAnchorView;
import com.velrodor.common.mask.UPMaskView;
import com.velrodor.common.widget.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class MarketPagerFragment extends BaseFragment implements View.OnClickListener, MaskAnchorListener {
    private UPTabLayout tabLayout;
    private ViewPager viewPager;
    private UPMaskView maskView;

    /**
     * Copy of the channel list the pages were last built from; reloadConfig compares new loads
     * against it.
     */
    private List<AppConfig2.Channel> marketConfigs = new ArrayList<>();
    private boolean configChanged = false;

    /**
     * Static, so a route recorded before any instance exists, or while none is shown, is still
     * applied by the next initView or loadData(1).
     */
    private static String pendingTabKey;

    private BaseFragment[] pages;

    /**
     * Clears the key whether or not a page matched, so an unknown key is not retried on every
     * resume.
     */
    private void selectPendingTab() {
        if (!TextUtils.isEmpty(pendingTabKey)) {
            int index = AppUtils.findFragmentIndex(pages, pendingTabKey, -1);
            if (index != -1) {
                // Jumps without the smooth-scroll animation.
                viewPager.setCurrentItem(index,false);
            }
            pendingTabKey = null;
        }
    }

    /**
     * Compares exact classes, so a subclass does not match, and returns the first page of the
     * class or -1 when there are no pages.
     */
    private int indexOfPage(Class<?> clz) {
        if (pages != null) {
            for (int i = 0, l = pages.length; i < l; i++) {
                if (pages[i].getClass() == clz) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Records the key even for unsupported tabs, and accepts the seven page names set in
     * buildPages before deferring any other key to MainTabFragment.
     */
    public static boolean handleTabRoute(String tab, String arg) {
        pendingTabKey = tab;
        if ("global".equals(tab) || "gz".equals(tab) || "hk".equals(tab) || "us".equals(tab) ||
                "etf".equals(tab) || "future".equals(tab) || "other".equals(tab)) {
            return true;
        }
        return MainTabFragment.isSupportedTab(tab, arg);
    }

    /**
     * Channel ids 1 to 9 each create one page type, and configs with any other id are skipped, so
     * pages can be shorter than configs; pages is never null once this method returns.
     */
    private void buildPages(List<AppConfig2.Channel> configs) {
        List<BaseFragment> tempList = new ArrayList<>();
        for (int i = 0; i < configs.size(); i++) {
            AppConfig2.Channel config = configs.get(i);
            BaseFragment base = null;
            if (config.channelId == 1) {
                base = new SectorTabsFragment()
                        .setPageNameChained("global");
            } else if (config.channelId == 2) {
                base = new MainTabFragment()
                        .setPageNameChained("");
            } else if (config.channelId == 3) {
                base = new MarketTabFragment()
                        .setPageNameChained("gz");
            } else if (config.channelId == 4) {
                base = new SectorListFragment()
                        .setPageNameChained("hk");
            } else if (config.channelId == 5) {
                base = new MarketHomeFragment()
                        .setPageNameChained("us");
            } else if (config.channelId == 6) {
                base = new StockListFragment5()
                        .setPageNameChained("etf");
            } else if (config.channelId == 7) {
                base = new MarketExpandableFragment()
                        .setPageNameChained("future");
            } else if (config.channelId == 8) {
                base = new MarketMenuFragment()
                        .setPageNameChained("other");
            } else if (config.channelId == 9) {
                // Channel 9 is the only page built from the config's webUrl instead of a fixed
                // fragment type.
                base = ChildPageFragment.newInstance(config.webUrl);
            }
            if (base != null) {
                // The config name becomes the tab title; setupPager falls back to the page's own
                // name when it is empty.
                base.setPageTitle(config.name);
                tempList.add(base);
            }
        }
        pages = tempList.toArray(new BaseFragment[tempList.size()]);
    }

    private void setupPager() {
        Context context = getContext();
        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(getChildFragmentManager());
        for (BaseFragment page : pages) {
            String title = page.getPageTitle();
            if (TextUtils.isEmpty(title)) {
                title = page.getPageNameFor(context);
            }
            fragmentTabAdapter.addFragment(title, page);
        }
        viewPager.setAdapter(fragmentTabAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        // The tab strip is hidden when only a single page exists.
        tabLayout.setVisibility(pages.length > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds only when the loaded channels differ from marketConfigs by hash, and keeps the user
     * on a page of the same class when one survives. For example, if the user was on
     * MarketHomeFragment at position 4 and the channel with id 1 is removed, it is reselected at
     * position 3.
     */
    private void reloadConfig(Context context) {
        List<AppConfig2.Channel> loadedConfig = ChannelHelper.getChannels(context);
        boolean needRefresh = !AppUtils.equalsByHash(marketConfigs, loadedConfig);
        if (needRefresh) {
            FragmentTabAdapter tabAdapter = (FragmentTabAdapter) viewPager.getAdapter();
            Fragment current = null;
            if (tabAdapter != null) {
                // Read before buildPages replaces the pages, since only the old adapter knows what
                // was on screen.
                current = tabAdapter.getFragment(viewPager.getCurrentItem());
            }
            marketConfigs.clear();
            if (loadedConfig != null) {
                marketConfigs.addAll(loadedConfig);
            }
            // An empty or null load clears marketConfigs but leaves the existing pages and adapter
            // in place.
            if (!marketConfigs.isEmpty()) {
                buildPages(marketConfigs);
                if (pages != null) {
                    setupPager();
                }
                int index = -1;
                if (current != null) {
                    index = indexOfPage(current.getClass());
                }
                if (index != -1) {
                    viewPager.setCurrentItem(index);
                } else {
                    viewPager.setCurrentItem(0);
                }
            }
        }
    }

    // delegated callbacks

    @Override
    public void onPageShow() {
        if (pages != null) {
            for (BaseFragment page : pages) {
                page.onPageShow();
            }
        }
    }

    @Override
    public void onPageHide() {
        if (pages != null) {
            for (BaseFragment page : pages) {
                page.onPageHide();
            }
        }
    }

    @Override
    public void onLocalReceive(Context context, Intent intent) {
        if ("com.velrodor.common.ACTION_CONFIG_CHANGED".equals(intent.getAction())) {
            // Rebuilding while not resumed is deferred, since loadData(1) checks configChanged
            // when the fragment next resumes.
            if (isResumedState()) {
                reloadConfig(context);
            } else {
                configChanged = true;
            }
        }
    }

    // fragment lifecycles

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime rather than its view, so config changes
        // received while the view is gone still set configChanged.
        registerLocalReceiver("com.velrodor.common.ACTION_CONFIG_CHANGED");
    }

    @Override
    public void onDestroy() {
        unregisterLocalReceiver();
        super.onDestroy();
    }

    @Override
    public void onUserVisible(boolean isFragmentVisible) {
        // Visibility changes are passed to the pages only while this fragment is resumed.
        if (isResumedState()) {
            if (pages != null) {
                for (BaseFragment page : pages) {
                    page.onUserVisible(isFragmentVisible);
                }
            }
        }
    }

    @Override
    public void onPauseHook() {
        // Closes the "hqtime001" timing that loadData(1) opens on each resume.
        TeachStatManager.markEnd("hqtime001");
    }

    // fragment delegates

    @Override
    public int getLayoutId() {
        return LayoutRes.app_market_fragment;
    }

    @Override
    public void initView(View rootView) {
        Context context = getContext();
        rootView.findViewById(IdRes.app_global_search).setOnClickListener(this);

        tabLayout = (UPTabLayout) rootView.findViewById(IdRes.app_market_tabs);
        viewPager = (ViewPager) rootView.findViewById(IdRes.app_market_viewpager);
        maskView = (UPMaskView) rootView.findViewById(IdRes.market_mask_view);

        // This local list shadows the field, so the copy below goes through this.marketConfigs.
        List<AppConfig2.Channel> marketConfigs = ChannelHelper.getChannels(context);
        if (marketConfigs != null) {
            this.marketConfigs.addAll(marketConfigs);
        }
        if (!this.marketConfigs.isEmpty()) {
            buildPages(this.marketConfigs);
            if (pages != null) {
                setupPager();
            }

            // The start page is chosen in order: the pending routed key, then the main tab, then
            // the first page.
            int index = -1;
            if (!TextUtils.isEmpty(pendingTabKey)) {
                index = AppUtils.findFragmentIndex(pages, pendingTabKey, -1);
                // Cleared here so that loadData(1) does not select the same key again.
                pendingTabKey = null;
            }
            if (index == -1) {
                index = indexOfPage(MainTabFragment.class); // the main tab is the default page
            }
            if (index == -1) {
                index = 0;
            }
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void loadData(int mode) {
        // Mode 1 applies any route or config change that arrived after initView; other modes do
        // nothing here.
        if (mode == 1) {
            TeachStatManager.markStart("hqtime001");
            selectPendingTab();
            if (configChanged) {
                reloadConfig(getContext());
                configChanged = false;
            }
        }
    }

    // Interface view delegates

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.app_global_search) {
            AppRouter.openSearch(getContext());
        }
    }

    @Override
    public void onAnchorsReady(UPMaskAnchorView[] anchorViews) {
        // Anchors can arrive before initView has found maskView, in which case they are dropped.
        if (maskView != null) {
            maskView.bindAnchors(anchorViews);
        }
    }
}
