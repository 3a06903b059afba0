/*
 * Builds the detail tabs for one quote entry, hosts them in a MarketFragmentTabHost, and routes
 * page lifecycle calls to whichever tab is current. bind must run first. It picks the fragment
 * list from the entry's market, category and type, and turns any pending deep-link key into a
 * saved index. It then sets up the host and the tab indicators. Selected tabs are remembered per
 * kind of page in a static array shared by every instance, so reopening the same kind of page
 * returns to the last tab. A tab switch reaches onTabSelected, which saves the position, restyles
 * the indicators, shows the fragment, pushes the current entry to it and records a page-view stat.
 */
package app.market.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.AppPackages;
import app.common.QuoteStyles;
import app.market.ThemeStocksFragment;
import app.market.data.StockData;
import app.res.R;
import app.stat.TeachStatManager;
import app.ui.PageFragment;
import app.ui3.BaseFragment;
import app.ui3.BaseWebFragment;
import app.ui3.CallbackBaseActivity;
import com.velrodor.base.utils.ScreenUtils;

import com.velrodor.common.mask.UPMaskAnchorView;
import com.velrodor.common.widget.UPDotBadgeView;
import com.velrodor.market.view.MarketFragmentTabHost;

import java.util.ArrayList;
import java.util.List;

import market.ui.CoinIntroFragment;
import market.ui.DetailTabFragment;
import market.ui.EtfFragment;
import market.ui.FinanceRankFragment;
import market.ui.MarketListFragment;
import market.ui.MarketOverviewFragment;
import market.ui.MarketWebFragment;
import market.ui.MoneyFlowTabsFragment;
import market.ui.NewsListFragment;
import market.ui.RelatedInfoFragment;
import market.ui.StockDetailFragment2;
import market.ui.StockListFragment;
import market.ui.StockNewsFragment;
import market.ui.StockNoticeFragment;
import market.ui.StockSummaryFragment;
import market.ui.TabContainerFragment;
import market.ui.ThemeStockFragment;

public final class FactorTabController implements MarketFragmentTabHost.TabChangedListener {
    /**
     * Static deep-link key set by setPendingFactor before a page is built. The next bind on any
     * controller consumes it once through restoreTabFromPending and clears it, even when no tab
     * matches.
     */
    private static String pendingFactorTab = null;
    // Last selected tab for each kind of factor page, indexed by factorTabIndex.
    private static int[] savedTabIndexes = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    private final Fragment ownerFragment;
    private final Context context;

    private MarketFragmentTabHost tabHost;
    private StockData factorInfo;
    /**
     * Tab fragments in display order, set by bind. A tab position from the host indexes straight
     * into this array, so most methods need bind to have run first.
     */
    private Fragment[] fragments;

    private boolean paused = false;
    /**
     * Slot in savedTabIndexes for the kind of page chosen in bind. 0 is the fallback when no
     * branch adds a tab.
     */
    private int factorTabIndex = 0;

    public FactorTabController(Fragment ownerFragment) {
        this.ownerFragment = ownerFragment;
        this.context = ownerFragment.getContext();
    }

    /**
     * Returns the position of the first tab whose page name, resolved with the given context,
     * equals tabName. Fragments that are neither BaseFragment nor BaseWebFragment never match.
     * Returns -1 before bind or when nothing matches.
     */
    public int findTabIndex(Context context, String tabName) {
        Fragment[] tabFragments = this.fragments;
        if (tabFragments != null) {
            for (int i = 0; i < tabFragments.length; ++i) {
                Fragment fragment = tabFragments[i];
                if (fragment instanceof BaseFragment ? TextUtils.equals(tabName, ((BaseFragment) fragment).getPageNameFor(context))
                        : fragment instanceof BaseWebFragment && TextUtils.equals(tabName, ((BaseWebFragment) fragment).getPageNameFor(context))) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onTabSelected(int position) {
        // The selection is stored and shown before the stat is recorded for the same position.
        recordTabSelection(position);
        trackTabStats(position);
    }

    /**
     * Branch order matters: market 8 or category 18 is taken first and never reaches the later
     * checks. Each branch sets its own factorTabIndex (0..12), which is the slot in
     * savedTabIndexes.
     */
    public void bind(View rootView, StockData info) {
        this.factorInfo = info;
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        if (info.market == 8 || info.category == 18) {
            fragmentList.add(new NewsListFragment());
            // Category 18 gets CoinIntroFragment as its second tab. Market 8 with any other
            // category gets StockSummaryFragment.
            fragmentList.add((factorInfo.category == 18 ? new CoinIntroFragment() : new StockSummaryFragment()));
            factorTabIndex = 5;
        } else if (QuoteStyles.isType0Or1(info.market)) {
            if (info.category == 5) {
                // The theme-stocks tab is added only when package 37 is installed. The overview
                // tab therefore sits at position 0 or 1, and the saved index for slot 4 shifts
                // with it.
                if (AppPackages.isAllInstalled(context, 37)) {
                    fragmentList.add(ThemeStocksFragment.newInstance(false));
                }
                fragmentList.add(new MarketOverviewFragment());
                factorTabIndex = 4;
            } else if (QuoteStyles.isType6To8(info.category)) {
                fragmentList.add(new TabContainerFragment());
                factorTabIndex = 3;
            } else if (QuoteStyles.isType1To4(info.category)) {
                // RelatedInfoFragment leads the list when any of packages 13, 17 or 18 is
                // installed, which moves every later tab by one. The list holds six or seven tabs
                // before the category check below.
                if (AppPackages.isAllInstalled(context, 13)
                        || AppPackages.isAllInstalled(context, 17)
                        || AppPackages.isAllInstalled(context, 18)
                        ) {
                    fragmentList.add(new RelatedInfoFragment());
                }
                fragmentList.add(new StockDetailFragment2());
                fragmentList.add(MarketWebFragment.newInstance(1, factorInfo));
                fragmentList.add(new DetailTabFragment());
                fragmentList.add(MarketWebFragment.newInstance(2, factorInfo));
                fragmentList.add(new StockNoticeFragment());
                fragmentList.add(new StockNewsFragment());

                // Only these categories add the type-4 web tab and use slot 1; the rest use slot
                // 2. The two lists differ by one tab, so each keeps its own saved position.
                if (QuoteStyles.isType1Or3Or19(factorInfo.category)) {
                    fragmentList.add(MarketWebFragment.newInstance(4, factorInfo));
                    factorTabIndex = 1;
                } else {
                    factorTabIndex = 2;
                }
            } else if (info.category == 19) {
                fragmentList.add(new MoneyFlowTabsFragment());
                fragmentList.add(new NewsListFragment());
                factorTabIndex = 8;
            } else if (info.category == 28) {
                // Without package 13 nothing is added here, so the empty-list fallback below
                // replaces slot 11 with slot 0.
                if (AppPackages.isAllInstalled(context, 13)) {
                    fragmentList.add(new ThemeStockFragment());
                    fragmentList.add(new FinanceRankFragment());
                    fragmentList.add(new EtfFragment());
                }
                factorTabIndex = 11;
            } else if (info.category == 9) {
                fragmentList.add(new StockListFragment());
                fragmentList.add(new MarketListFragment());
                fragmentList.add(MarketWebFragment.newInstance(5, factorInfo));
                factorTabIndex = 12;
            }
        } else if (info.type == 2) {
            fragmentList.add(new NewsListFragment());
            fragmentList.add(new StockNoticeFragment());
            fragmentList.add(MarketWebFragment.newInstance(2, factorInfo));
            fragmentList.add(MarketWebFragment.newInstance(3, factorInfo));
            fragmentList.add(new StockNewsFragment());
            factorTabIndex = 6;
        } else if (QuoteStyles.isType13To15(info.type)) {
            fragmentList.add(new NewsListFragment());
            fragmentList.add(MarketWebFragment.newInstance(2, factorInfo));
            factorTabIndex = 7;
        } else if (info.type == 47) {
            fragmentList.add(new StockNoticeFragment());
            factorTabIndex = 9;
        } else if (QuoteStyles.isType7(info.type)) {
            if (QuoteStyles.isType7And5(info.type, info.category)) {
                if (AppPackages.isAllInstalled(context, 37)) {
                    fragmentList.add(ThemeStocksFragment.newInstance(false));
                }
                fragmentList.add(new MarketOverviewFragment());
            } else {
                if (AppPackages.isAllInstalled(context, 13)
                        || AppPackages.isAllInstalled(context, 17)
                        || AppPackages.isAllInstalled(context, 18)
                        ) {
                    fragmentList.add(new RelatedInfoFragment());
                }
                fragmentList.add(new StockNoticeFragment());
            }
            factorTabIndex = 10;
        }

        // Reached when no branch matched or a branch added nothing, such as category 28 without
        // package 13. A single news tab under slot 0 keeps fragments non-empty, which buildTabs
        // and getCurrentFragment rely on.
        if (fragmentList.isEmpty()) {
            fragmentList.add(new NewsListFragment());
            factorTabIndex = 0;
        }

        fragments = fragmentList.toArray(new Fragment[0]);

        // Must run after fragments is set, because it searches that array. It must also run before
        // buildTabs, which reads the slot it may write.
        restoreTabFromPending();

        tabHost = (MarketFragmentTabHost) rootView.findViewById(R.id.detail_fragment_tab_host);
        // The host receives a separate array in the same order, so its tab positions match indexes
        // into fragments.
        tabHost.setup(ownerFragment.getChildFragmentManager(), R.id.detail_fragment_frame_layout, copyFragments());
        tabHost.setOnTabChangedListener(this);
        // buildTabs shows the saved tab through showTab directly rather than onTabSelected, so
        // this path does not call trackTabStats for the first tab.
        buildTabs();
    }

    // Turns the pending tab key into a saved tab index for the current kind of factor page.
    private void restoreTabFromPending() {
        Class<?> targetClass = null;
        // webType is read only when the target is MarketWebFragment.
        int webType = 0;
        if (pendingFactorTab != null) {
            if ("alarm".equals(pendingFactorTab)) {
                targetClass = DetailTabFragment.class;
                webType = 0;
            } else if ("event".equals(pendingFactorTab)) {
                targetClass = MarketWebFragment.class;
                webType = 1;
            } else if ("dna".equals(pendingFactorTab)) {
                targetClass = MarketWebFragment.class;
                webType = 2;
            } else if ("handicap".equals(pendingFactorTab)) {
                targetClass = StockDetailFragment2.class;
            } else if ("znyz".equals(pendingFactorTab)) {
                targetClass = RelatedInfoFragment.class;
            } else if ("cfg".equals(pendingFactorTab)) {
                // Without factorInfo the category counts as 0, which selects TabContainerFragment.
                int tcPage = factorInfo == null ? 0 : factorInfo.category;
                if (tcPage == 28) {
                    targetClass = ThemeStockFragment.class;
                } else {
                    targetClass = TabContainerFragment.class;
                }
            }
        }
        // Cleared before any match is tried, so an unknown key, or one with no matching tab, is
        // dropped rather than kept for a later bind.
        pendingFactorTab = null;

        if (targetClass == null) {
            return;
        }

        // The loop does not stop at a match, so when several tabs share the target class and web
        // type the last one wins. Example: the alarm key on a slot 1 page with RelatedInfoFragment
        // present finds DetailTabFragment at index 3 (Related 0, StockDetail2 1, web type 1 at 2)
        // and saves 3 into slot 1.
        for (int i = 0; i < fragments.length; ++i) {
            // Exact class comparison, so subclasses of the target never match.
            if (fragments[i].getClass() == targetClass) {
                if (targetClass == MarketWebFragment.class) {
                    int type = ((MarketWebFragment) fragments[i]).getType();
                    if (type == webType) {
                        savedTabIndexes[factorTabIndex] = i;
                    }
                } else {
                    savedTabIndexes[factorTabIndex] = i;
                }
            }
        }
    }

    public static void setPendingFactor(String target) {
        // Static and shared, so whichever controller binds next reads this key.
        pendingFactorTab = target;
    }

    private void trackTabStats(int position) {
        // Checks run in order and instanceof also matches subclasses, so a fragment that fits
        // several types is counted only under the first. Web tabs of type 3 or 5 record nothing,
        // and neither does any fragment without a branch.
        Fragment fragment = fragments[position];
        if (fragment instanceof ThemeStocksFragment) {
            TeachStatManager.trackPageView("zsxqy023");
        } else if (fragment instanceof MarketOverviewFragment) {
            TeachStatManager.trackPageView("zsxqy024");
        } else if (fragment instanceof StockDetailFragment2) {
            TeachStatManager.trackPageView("ggxqy025");
        } else if (fragment instanceof DetailTabFragment) {
            TeachStatManager.trackPageView("ggxqy026");
        } else if (fragment instanceof MarketWebFragment) {
            int type = ((MarketWebFragment) fragment).getType();
            if (type == 1) {
                TeachStatManager.trackPageView("ggxqy035");
            } else if (type == 2) {
                TeachStatManager.trackPageView("ggxqy042");
            } else if (type == 4) {
                TeachStatManager.trackPageView("ggxqy056");
            }
        } else if (fragment instanceof StockNoticeFragment) {
            TeachStatManager.trackPageView("ggxqy045");
        } else if (fragment instanceof StockNewsFragment) {
            TeachStatManager.trackPageView("ggxqy054");
        } else if (fragment instanceof NewsListFragment) {
            TeachStatManager.trackPageView("ggxqy055");
        } else if (fragment instanceof RelatedInfoFragment) {
            TeachStatManager.trackPageView("ggxqy069");
        } else if (fragment instanceof PageFragment) {
            TeachStatManager.trackPageView("tstcxqy16");
        }
    }

    private void showTab(int position) {
        // Indicators are restyled before the switch. notifyCurrentFragment reads the host's
        // current tab, so it must follow setCurrentTab.
        updateTabStyles(position);

        Log.e("========", "showFragment: ---------------- " + position);
        tabHost.setCurrentTab(position);
        notifyCurrentFragment();
    }

    private void notifyCurrentFragment() {
        // Only the visible tab receives the entry. Other tabs get it when showTab later makes them
        // current, and fragments of neither type get nothing.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseWebFragment) {
            ((BaseWebFragment) fragment).setWebCallback(factorInfo);
        } else if (fragment instanceof CallbackBaseActivity) {
            ((CallbackBaseActivity) fragment).setPageStock(factorInfo);
        }
    }

    private void recordTabSelection(int position) {
        // Writes only the slot for this kind of page, so other kinds keep their own last tab.
        savedTabIndexes[factorTabIndex] = position;
        Log.e("========", "doTabChanged: -------------- " + position + "  posAtGlobalFactorTab " + factorTabIndex);
        showTab(position);
    }

    private void buildTabs() {
        // One indicator is built per fragment, in order, labelled with the fragment's page name,
        // or "--" when it is neither a BaseFragment nor a BaseWebFragment.
        View[] tabViews = new View[fragments.length];
        for (int i = 0; i < fragments.length; ++i) {
            UPDotBadgeView tabView = (UPDotBadgeView) LayoutInflater.from(context).inflate(R.layout.market_tab_indicator, null);
            TextView textView = (TextView) ((UPMaskAnchorView) tabView.findViewById(R.id.indicator_text_container)).findViewById(R.id.indicator_text_view);
            Fragment fragment = fragments[i];
            if (fragment instanceof BaseFragment) {
                textView.setText(((BaseFragment) fragment).getPageNameFor(context));
            } else if (fragment instanceof BaseWebFragment) {
                textView.setText(((BaseWebFragment) fragment).getPageNameFor(context));
            } else {
                textView.setText("--");
            }
            // With exactly two tabs, each divider is inset on both sides by the dim_17 size.
            if (fragments.length == 2) {
                Resources res = context.getResources();
                int panding = res.getDimensionPixelSize(R.dimen.dim_17);
                View divider = tabView.findViewById(R.id.indicator_divider_view);
                ((ViewGroup.MarginLayoutParams) divider.getLayoutParams()).leftMargin = panding;
                ((ViewGroup.MarginLayoutParams) divider.getLayoutParams()).rightMargin = panding;
            }
            tabViews[i] = tabView;
            if (fragment instanceof RelatedInfoFragment) {
                tabView.setNodeId("02");
            }
        }
        // More than six tabs go to the host as scrollable tabs, with 6 and the screen width passed
        // along; six or fewer are fixed tabs. Example: a slot 1 page with RelatedInfoFragment has
        // eight tabs and takes the scrollable path.
        if (fragments.length > 6) {
            tabHost.initScrollableTabs(tabViews, 6, ScreenUtils.getScreenWidth(context));
        } else {
            tabHost.initFixedTabs(tabViews);
        }
        // The saved index may come from a page whose list was longer. Example: slot 2 with
        // RelatedInfoFragment has seven tabs and may save 6. If the packages are later missing,
        // the list has six tabs, so 6 is out of range and is reset to 0 both here and in the
        // shared array.
        int index = savedTabIndexes[factorTabIndex];
        if (index < 0 || index >= fragments.length) {
            savedTabIndexes[factorTabIndex] = 0;
            index = 0;
        }
        showTab(index);
    }

    public void onPageShown() {
        // Only BaseFragment tabs are told; web tabs get no show call.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onPageShow();
        }
    }

    public void onPageHidden() {
        // Like onPageShown, only a BaseFragment tab is told it is no longer visible.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onUserVisible(false);
        }
    }

    public void updateFactor(StockData info) {
        // The tab list is not rebuilt, so if the new entry has a different market, category or
        // type the old tabs stay until bind runs again.
        this.factorInfo = info;
        notifyCurrentFragment();
    }

    public void refreshTabs() {
        // Clears only the host's fragments. This controller's fragments array and the saved
        // indexes stay as they are.
        tabHost.removeAllFragments();
    }

    private void updateTabStyles(int position) {
        // The chosen indicator is selected and bold, and its divider shows only when there is more
        // than one tab. All other indicators are plain with no divider, and a position outside the
        // tab range leaves every tab unselected.
        int tabCount = tabHost.getTabCount();
        for (int i = 0; i < tabCount; ++i) {
            View indicatorView = tabHost.getTabView(i);
            TextView indicatorText = (TextView) indicatorView.findViewById(R.id.indicator_text_view);
            View dividerView = indicatorView.findViewById(R.id.indicator_divider_view);
            if (i == position) {
                indicatorText.setSelected(true);
                indicatorText.setTypeface(Typeface.DEFAULT_BOLD);
                dividerView.setVisibility(tabCount > 1 ? View.VISIBLE : View.GONE);
            } else {
                indicatorText.setSelected(false);
                indicatorText.setTypeface(Typeface.DEFAULT);
                dividerView.setVisibility(View.GONE);
            }
        }
    }

    public void onPageAction() {
        // Both fragment kinds get the same loadData(2) call for the current tab.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            (( BaseFragment) fragment).loadData(2);
        } else if (fragment instanceof  BaseWebFragment) {
            ((BaseWebFragment) fragment).loadData(2);
        }
    }

    public void onPageRefresh() {
        // BaseFragment tabs use their own refresh hook, while web tabs fall back to loadData(2).
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onPageRefresh();
        } else if (fragment instanceof BaseWebFragment) {
            ((BaseWebFragment) fragment).loadData(2);
        }
    }

    public void markPaused() {
        paused = true;
    }

    public void clearPaused() {
        paused = false;
    }

    public void onVisibilityChanged(boolean isVisibleToUser) {
    }

    private Fragment getCurrentFragment() {
        // Relies on bind having run, and on the host's positions matching the order of fragments.
        return fragments[tabHost.getCurrentTab()];
    }

    private Fragment[] copyFragments() {
        // Shallow copy: a new array holding the same fragment objects.
        Fragment[] copy = new Fragment[fragments.length];
        System.arraycopy(fragments, 0, copy, 0, copy.length);
        return copy;
    }
}
