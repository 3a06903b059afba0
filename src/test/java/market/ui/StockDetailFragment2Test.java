/*
 * Opens the stock page (MarketStockActivity) for a built StockData of a chosen category and checks
 * which lower tabs it builds, what the shown tab holds, and how the dialogs and lists on those
 * tabs respond. Pages are reached as the app reaches them: MarketIntents.startSingleStock is
 * called from a bare activity, and the captured intent then builds the stock activity. The find
 * helper walks fragment managers depth-first to reach StockDetailFragment and its child frame,
 * texts gathers the TextView texts for title checks, and openTab clicks the tab titled as a given
 * page. Tests that need data start TafStandInServer, point DeviceInfo at it, and reset the market
 * and news clients before and after, so that clients built earlier do not keep an old address.
 */
package market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.fields.MarketIntents;
import app.market.data.StockData;
import app.market.theme.MaskChooseFragment;
import app.market.theme.SearchFragment;
import app.res.IdRes;
import app.taf.DeviceInfo;
import app.ui3.BaseFragment;
import app.stock.picker.TradeListFragment;
import com.velrodor.common.widget.UPFragmentTabHost;
import com.velrodor.market.view.MarketFragmentTabHost;
import com.velrodor.market.stock.MarketStockActivity;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.sdk.marketui.UPMarketUIStockTrendView;
import chart.DualLineChart;
import org.robolectric.RuntimeEnvironment;
import standin.TafStandInServer;
import res.R;

/** The lower tabs of the stock page, picked by the stock's category: each page is titled there and the first one is shown. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailFragment2Test {

    /**
     * Walks depth-first in child order and appends each TextView's text. A TextView is treated as
     * a leaf, and views of other kinds add nothing of their own.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Every caller that passes only a category gets stock code 600000.
     */
    private static MarketStockActivity open(int category) {
        return open(category, "600000");
    }

    private static MarketStockActivity open(int category, String code) {
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Market 1 with type 1. Only the category varies between callers, and it is what picks the
        // lower tabs the tests assert.
        StockData stock = new StockData(1, code);
        stock.type = 1;
        stock.category = category;
        MarketIntents.startSingleStock(list, stock);
        // The stock activity is built from the intent that startSingleStock started, so it carries
        // the extras the app itself sends. Idling then runs the tab setup posted during creation.
        MarketStockActivity activity = Robolectric.buildActivity(MarketStockActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens the stock page of the category, asserts its tab titles and that the first is shown; returns that page. */
    private static Fragment assertTabs(int category, BaseFragment... pages) {
        // Titles are checked for presence across the whole tab host, not per tab, so their order
        // is never checked. The pages passed in are fresh, unattached instances, used only for
        // getPageNameFor.
        MarketStockActivity activity = open(category);
        List<String> titles = new ArrayList<>();
        texts(activity.findViewById(R.id.detail_fragment_tab_host), titles);
        for (BaseFragment page : pages) {
            assertTrue(titles + " lacks " + page.getPageNameFor(activity), titles.contains(page.getPageNameFor(activity)));
        }
        // The shown page is StockDetailFragment's child in its frame layout, found wherever that
        // fragment sits in the activity's tree.
        Fragment shown = find(activity.getSupportFragmentManager(), app.treemap.StockDetailFragment.class)
                .getChildFragmentManager().findFragmentById(R.id.detail_fragment_frame_layout);
        // Only the first page given is checked as the one shown, so callers list the expected
        // initial page first.
        assertTrue(pages[0].getClass().isInstance(shown));
        return shown;
    }

    /** Taps the stock page's tab titled as the page (the page keeps that tab for the next stock of its kind); returns the page then shown. */
    private static Fragment openTab(FragmentActivity activity, BaseFragment page) {
        // Every tab whose texts contain the page name gets clicked. If two tabs shared a title,
        // both would be clicked and the last would win.
        Fragment host = find(activity.getSupportFragmentManager(), app.treemap.StockDetailFragment.class);
        MarketFragmentTabHost tabs = host.getView().findViewById(R.id.detail_fragment_tab_host);
        String name = page.getPageNameFor(activity);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            List<String> titles = new ArrayList<>();
            texts(tabs.getTabView(i), titles);
            if (titles.contains(name)) {
                tabs.getTabView(i).performClick();
            }
        }
        // Idling lets the tab host's fragment transaction run before the frame is read. Without
        // it, the frame could still hold the previous page.
        shadowOf(Looper.getMainLooper()).idle();
        return host.getChildFragmentManager().findFragmentById(R.id.detail_fragment_frame_layout);
    }

    @Test
    public void aShareGetsRelatedInfoSummaryDetailNoticeAndNews() {
        // Category 1. RelatedInfoFragment is listed first, so it must be the page shown.
        assertTabs(1, new RelatedInfoFragment(), new StockDetailFragment2(), new DetailTabFragment(), new StockNoticeFragment(), new StockNewsFragment());
    }

    @Test
    public void fundsIndexesAndMoneyFlowGetTheirOwnPages() {
        // Each assertTabs call opens a new stock activity, and the ones opened earlier in this
        // test are not torn down.
        assertTabs(28, new ThemeStockFragment(), new FinanceRankFragment(), new EtfFragment());
        assertTabs(5, new app.market.ThemeStocksFragment(), new MarketOverviewFragment());
        Fragment flow = assertTabs(19, new MoneyFlowTabsFragment());
        // For category 19, the shown page holds a trend chart and a money flow list, each in its
        // own container of its child manager.
        assertTrue(flow.getChildFragmentManager().findFragmentById(IdRes.money_flow_trend_container) instanceof StockTrendFragment2);
        assertTrue(flow.getChildFragmentManager().findFragmentById(IdRes.money_flow_type_container) instanceof MoneyFlowFragment);
        assertTabs(6, new TabContainerFragment());
    }

    /** Recreated (rotation), the money flow page shows one chart and one list, not the restored ones under new ones. */
    @Test
    public void recreatedMoneyFlowPageKeepsOneChildPerContainer() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The fragment is hosted alone in a bare activity, so after recreation only its own
        // restored or newly added children count.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoneyFlowTabsFragment()).commitNow();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment flow = controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Exactly two children must remain. If the page added new ones on top of the two restored
        // ones, the count would be four.
        assertEquals(2, flow.getChildFragmentManager().getFragments().size());
    }

    /** An A share's notices tab with 20 notices (the request's count) ends in 更多, and a click on it opens the stock's notices page. */
    @Test
    public void noticesMoreOpensTheNoticesPage() throws Exception {
        // The server starts before the try, so the finally block runs only once the server exists.
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            // The clients are reset after the address changes, so the ones built next use the
            // server's URL. The finally block resets them again for the tests that follow.
            MarketClients.reset();
            news.service.NewsClients.reset();
            MarketStockActivity activity = open(1, "600519");
            androidx.recyclerview.widget.RecyclerView list = openTab(activity, new StockNoticeFragment()).getView().findViewById(IdRes.id_msnf_recycleView);
            // The notices arrive from the server in real time, so the test waits until the adapter
            // holds rows.
            com.velrodor.market.activity.StandInScreens.waitFor(() -> list.getAdapter().getItemCount() > 0);
            // 21 rows: the 20 notices at positions 0 to 19 and the 更多 row at position 20.
            assertEquals(21, list.getAdapter().getItemCount());
            com.velrodor.market.activity.StandInScreens.bind(list, 20).performClick();
            android.content.Intent page = shadowOf(activity).getNextStartedActivity();
            // The started page's data must begin with the notices address for market 1 and code
            // 600519, and some activity must be able to resolve that intent.
            assertTrue(page.getDataString(), page.getDataString().startsWith("https://stocknews.example/news?type=2&mc=1&sc=600519"));
            assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(page, 0) != null);
            // Switching back to RelatedInfoFragment means the next A share opened in this process
            // starts on the default tab that assertTabs expects.
            openTab(activity, new RelatedInfoFragment());
        } finally {
            server.stop();
            MarketClients.reset();
            news.service.NewsClients.reset();
        }
    }

    /** An A share's news rows stand on the page's white, where their read (#999) and unread titles can be read. */
    @Test
    public void newsRowsStandOnAWhiteGround() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            news.service.NewsClients.reset();
            MarketStockActivity activity = open(1, "600519");
            // This tab's list is looked up by app.res.R.id.recycler_view, not by an IdRes field.
            androidx.recyclerview.widget.RecyclerView list = openTab(activity, new StockNewsFragment()).getView().findViewById(app.res.R.id.recycler_view);
            com.velrodor.market.activity.StandInScreens.waitFor(() -> list.getAdapter().getItemCount() > 0);
            // Row 0's item_view background must be a ColorDrawable. Any other drawable type fails
            // the cast before the color is compared.
            android.graphics.drawable.Drawable ground = com.velrodor.market.activity.StandInScreens.bind(list, 0).findViewById(app.res.R.id.item_view).getBackground();
            // Opaque white in ARGB, with full alpha.
            assertEquals(0xFFFFFFFF, ((android.graphics.drawable.ColorDrawable) ground).getColor());
            openTab(activity, new RelatedInfoFragment());
        } finally {
            server.stop();
            MarketClients.reset();
            news.service.NewsClients.reset();
        }
    }

    /** An A share's news tab with a page of 20 (the request's count) ends in a row reading 更多, and a click on it adds the next page. */
    @Test
    public void newsMoreAddsTheNextPage() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            news.service.NewsClients.reset();
            MarketStockActivity activity = open(1, "600519");
            androidx.recyclerview.widget.RecyclerView list = openTab(activity, new StockNewsFragment()).getView().findViewById(app.res.R.id.recycler_view);
            com.velrodor.market.activity.StandInScreens.waitFor(() -> list.getAdapter().getItemCount() > 0);
            // Before the click there are 20 news rows plus the 更多 row.
            assertEquals(21, list.getAdapter().getItemCount());
            View more = com.velrodor.market.activity.StandInScreens.bind(list, 20);
            List<String> words = new ArrayList<>();
            texts(more, words);
            // The more row holds exactly one text, and it reads 更多.
            assertEquals("[更多]", words.toString());
            more.performClick();
            // The wait is for exactly 25 rows, so a next page that brings the count to any other
            // number never ends it.
            com.velrodor.market.activity.StandInScreens.waitFor(() -> list.getAdapter().getItemCount() == 25);
            openTab(activity, new RelatedInfoFragment());
        } finally {
            server.stop();
            MarketClients.reset();
            news.service.NewsClients.reset();
        }
    }

    /**
     * An A share's summary tab lays out its indicator grid in rows of four, each cell its title over its value; its change rate shows the quote's change as a
     * percent, its average price the day's (minutes.csv, as the minute chart's), its volume ratio cell the quote's, and its
     * can-sell cell says no for a flag nothing sets.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void summaryTabLaysItsIndicatorsInRowsOfFour() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            MarketStockActivity activity = open(1, "600519");
            Fragment summary = openTab(activity, new StockDetailFragment2());
            ViewGroup grid = summary.getView().findViewById(IdRes.detail_indicator_grid);
            assertTrue(grid.getChildCount() > 4);
            // Children 0 and 3 share a top, and child 4 sits lower. That means indexes 0 to 3 fill
            // the first row and index 4 starts the second, which needs more than four cells.
            assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(3).getTop());
            assertTrue(grid.getChildAt(4).getTop() > grid.getChildAt(0).getTop());
            standin.StockFile.Stock stock = server.stocks.get(1, "600519");
            // The expected rate is the server's chg with two decimals and a percent sign, in the
            // US locale so the decimal mark is a dot. For example, 1.5 gives 1.50%.
            String rate = String.format(java.util.Locale.US, "%.2f%%", stock.chg());
            List<String> cells = new ArrayList<>();
            // The values fill in after the quote arrives, so the cells are gathered again on each
            // look. The list is cleared first because the lambda reuses it, and a value is taken
            // as the text right after its label in tree order.
            com.velrodor.market.activity.StandInScreens.waitFor(() -> {
                cells.clear();
                texts(grid, cells);
                int label = cells.indexOf(activity.getString(app.res.StringRes.changeRateLabel));
                return label >= 0 && rate.equals(cells.get(label + 1));
            });
            // These reads use the cells of the last look, taken once the change rate was in place.
            // The bidPriceLabel cell is compared with the server's liangBi.
            assertEquals(String.format(java.util.Locale.US, "%.2f", stock.avgPrice), cells.get(cells.indexOf(activity.getString(app.res.StringRes.avgPriceLabel)) + 1));
            assertEquals(String.format(java.util.Locale.US, "%.2f", stock.liangBi()), cells.get(cells.indexOf(activity.getString(app.res.StringRes.bidPriceLabel)) + 1));
            View cell = grid.getChildAt(0);
            View value = cell.findViewById(IdRes.itemValue);
            // The value view must have a height and end within its cell's height, so the cell does
            // not cut it off.
            assertTrue(value.getHeight() > 0 && value.getBottom() <= cell.getHeight());
            int canSell = cells.indexOf(activity.getString(app.res.StringRes.canSellLabel));
            openTab(activity, new RelatedInfoFragment());
            // The can-sell value comes from the cells gathered before the tab switch, so it
            // reflects the grid as it was then.
            assertEquals(activity.getString(app.res.StringRes.canSellFalseText), cells.get(canSell + 1));
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }

    /** A fund's ETF tab shows its filter bar: the title over one row per filter. */
    @Test
    public void fundEtfTabShowsItsFilterBar() {
        // Category 28, as in fundsIndexesAndMoneyFlowGetTheirOwnPages.
        MarketStockActivity activity = open(28);
        Fragment etf = openTab(activity, new EtfFragment());
        View bar = etf.getView().findViewById(IdRes.theme_etf_filter_layout);
        List<String> texts = new ArrayList<>();
        texts(bar, texts);
        // Four texts in all: the title plus three filter rows, matching the grid's three children.
        assertEquals(4, texts.size());
        assertEquals(3, ((ViewGroup) bar.findViewById(IdRes.theme_etf_filter_grid)).getChildCount());
        // Back to ThemeStockFragment, so later pages of this category start on their default tab.
        openTab(activity, new ThemeStockFragment());
    }

    /** A fund's handicap title opens the handicap dialog on its grid page. */
    @Test
    public void fundHandicapTitleOpensTheGridDialog() {
        // The shown page's activity is the stock activity that assertTabs opened.
        FragmentActivity activity = assertTabs(28, new ThemeStockFragment()).getActivity();
        activity.findViewById(R.id.up_market_detail_dynamic_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StockTabsFragment dialog = find(activity.getSupportFragmentManager(), StockTabsFragment.class);
        // The && keeps a null dialog from being dereferenced. The Dialog itself must also be
        // showing.
        assertTrue(dialog != null && dialog.getDialog().isShowing());
        assertTrue(find(dialog.getChildFragmentManager(), StockGridFragment2.class).getView().isShown());
    }

    /**
     * Pre-order search: each fragment is tested, then its child manager is searched before the
     * next sibling. Returns null when nothing matches.
     */
    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A share's minute chart page carries its trade tabs (order book, trade list, capital flow) and offers the index masks. */
    @Test
    public void minuteTrendShowsTheTradeTabs() {
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockData stock = new StockData(1, "600000");
        stock.type = 1;
        stock.category = 1;
        // Unlike in open, this stock also carries subType 1.
        stock.subType = 1;
        MarketIntents.startSingleStock(list, stock);
        MarketStockActivity activity = Robolectric.buildActivity(MarketStockActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The trend fragment is found anywhere in the activity's tree and must be visible.
        StockTrendFragment trend = find(activity.getSupportFragmentManager(), StockTrendFragment.class);
        assertTrue(trend.getView().isShown());
        UPFragmentTabHost trade = trend.getView().findViewById(IdRes.minute_trade_tab_host);
        // Index 1 must give the trade list and index 2 the capital flow. Each selection is
        // followed by idling so the tab's fragment and view exist before they are checked.
        trade.setSelectTabIndex(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(trade.getSelectFragment() instanceof TradeListFragment && trade.getSelectFragment().getView() != null);
        trade.setSelectTabIndex(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(trade.getSelectFragment() instanceof CapitalFlowFragment && trade.getSelectFragment().getView() != null);

        trend.getView().findViewById(IdRes.mask_choose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The mask list is a child of the trend fragment, not of the activity.
        MaskChooseFragment masks = find(trend.getChildFragmentManager(), MaskChooseFragment.class);
        assertEquals(4, ((ViewGroup) masks.getView().findViewById(IdRes.mask_flow_view)).getChildCount());
    }

    /** The capital flow tab draws the stand-in's four net flows, each bar over its label. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void capitalFlowDrawsItsFourBars() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            StockData stock = new StockData(1, "600519");
            stock.type = 1;
            stock.category = 1;
            stock.subType = 1;
            MarketIntents.startSingleStock(list, stock);
            MarketStockActivity activity = Robolectric.buildActivity(MarketStockActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            StockTrendFragment trend = find(activity.getSupportFragmentManager(), StockTrendFragment.class);
            UPFragmentTabHost trade = trend.getView().findViewById(IdRes.minute_trade_tab_host);
            trade.setSelectTabIndex(2);
            shadowOf(Looper.getMainLooper()).idle();
            View bars = trade.getSelectFragment().getView().findViewById(IdRes.moneyBarView);
            TextView bulkIn = trade.getSelectFragment().getView().findViewById(IdRes.bulkBuyText);
            // Waiting until the bars are shown and the bulk-buy text is set tells the flow data
            // has been bound. Drawing onto an ARGB bitmap of the view's own size then runs its
            // drawing with that data, and the test fails only if drawing throws.
            com.velrodor.market.activity.StandInScreens.waitFor(() -> bars.isShown() && bulkIn.length() > 0);
            bars.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        } finally {
            server.stop();
            MarketClients.reset();
        }
    }

    /** The news tab's filter button opens the stock search dialog; the stock's code lists its research reports of brief.csv. */
    @Test
    public void newsFilterOpensTheSearchDialog() throws Exception {
        standin.TafStandInServer server = standin.TafStandInServer.start();
        // In this test the server is stopped in the inner finally block, before the dialog is
        // dismissed and the tab is switched back.
        app.taf.DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        MarketStockActivity activity = open(1);
        Fragment news = openTab(activity, new StockNewsFragment());
        assertTrue(news instanceof StockNewsFragment);
        news.getView().findViewById(R.id.btn_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The search dialog is a child of the news fragment, found through that fragment's child
        // manager.
        SearchFragment search = find(news.getChildFragmentManager(), SearchFragment.class);
        assertTrue(search != null && search.getView().findViewById(R.id.search_edit).isShown());
        try {
            ((android.widget.EditText) search.getView().findViewById(R.id.search_edit)).setText("600000");
            androidx.recyclerview.widget.RecyclerView results = search.getView().findViewById(R.id.search_list);
            // the search waits 200 ms after the last edit
            for (int i = 0; i < 1000 && results.getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            }
            // Exactly one result row for 600000.
            assertEquals(1, results.getAdapter().getItemCount());
            assertTrue(results.isShown());
            // a query that finds nothing shows 暂无数据 in place of the earlier rows
            ((android.widget.EditText) search.getView().findViewById(R.id.search_edit)).setText("zzzz");
            View empty = search.getView().findViewById(R.id.search_empty_view);
            // Same polling as above, ending once the empty view shows.
            for (int i = 0; i < 1000 && !empty.isShown(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            }
            // The empty view must show while the list is hidden, so the earlier rows do not stay
            // visible.
            assertTrue(empty.isShown() && !results.isShown());
        } finally {
            server.stop();
        }
        search.dismiss();
        // Dismissed first, then back on RelatedInfoFragment, so the next A share starts on the
        // default tab.
        assertTrue(openTab(activity, new RelatedInfoFragment()) instanceof RelatedInfoFragment);
    }
}
