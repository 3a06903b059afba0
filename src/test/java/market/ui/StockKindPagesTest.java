package market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.market.theme.ThunderExplosionDialog;
import app.res.IdRes;
import app.taf.DeviceInfo;
import app.ui3.SchemeUrlHandler;
import com.velrodor.market.stock.MarketStockActivity;
import com.velrodor.sdk.market.internal.MarketClients;
import news.service.NewsClients;
import res.R;
import standin.TafStandInServer;

/**
 * The stock page opened by the stock route for each kind the stand-in's data holds: its lower tab
 * is the one the category of the server's base info opens (9 a fund's lists, 18 a coin's, 19 money
 * flow, 28 the theme tabs), and a stock with risk warnings shows the risk icon, whose dialog lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class StockKindPagesTest {

    private TafStandInServer server;
    private ActivityController<MarketStockActivity> page;

    @Before
    public void startServer() throws Exception {
        resetSavedTabs();
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        MarketClients.reset();
        NewsClients.reset();
    }

    @After
    public void stopServer() throws Exception {
        if (page != null) page.pause().stop().destroy();
        server.stop();
        MarketClients.reset();
        resetSavedTabs();
    }

    /** The stock pages keep the tab last opened per kind of page for the process. */
    private static void resetSavedTabs() throws Exception {
        java.lang.reflect.Field saved = app.market.detail.FactorTabController.class.getDeclaredField("savedTabIndexes");
        saved.setAccessible(true);
        saved.set(null, new int[((int[]) saved.get(null)).length]);
    }

    /** Opens the stock route as the app's links do; fails unless it reaches the stock page. */
    private MarketStockActivity open(int market, String code) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = SchemeUrlHandler.buildIntent(context, "velrodor://market/stock?setcode=" + market + "&code=" + code + "&current=0");
        assertEquals(MarketStockActivity.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        page = Robolectric.buildActivity(MarketStockActivity.class, intent).setup();
        return page.get();
    }

    /** Waits up to 10 s for the page's lower tab to be of the kind; returns it. */
    private Fragment lowerTab(int market, String code, Class<?> kind) throws InterruptedException {
        MarketStockActivity activity = open(market, code);
        Fragment tab = null;
        for (int i = 0; i < 1000 && !kind.isInstance(tab); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment detail = find(activity.getSupportFragmentManager(), app.treemap.StockDetailFragment.class);
            tab = detail == null ? null : detail.getChildFragmentManager().findFragmentById(R.id.detail_fragment_frame_layout);
        }
        return tab;
    }

    private static Fragment find(FragmentManager manager, Class<?> kind) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = kind.isInstance(fragment) ? fragment : find(fragment.getChildFragmentManager(), kind);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void fundOpensOnItsLists() throws Exception {
        assertTrue(lowerTab(1, "510300", StockListFragment.class) instanceof StockListFragment);
    }

    /** Waits up to 10 s for the page's two lower tabs; the first is the news list; opens the second and returns it. */
    private Fragment secondTab(int market, String code) throws InterruptedException {
        MarketStockActivity activity = open(market, code);
        Fragment detail = null;
        com.velrodor.market.view.MarketFragmentTabHost tabs = null;
        for (int i = 0; i < 1000 && (tabs == null || tabs.getTabCount() != 2
                || detail.getChildFragmentManager().findFragmentById(R.id.detail_fragment_frame_layout) == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            detail = find(activity.getSupportFragmentManager(), app.treemap.StockDetailFragment.class);
            tabs = detail == null || detail.getView() == null ? null : detail.getView().findViewById(R.id.detail_fragment_tab_host);
        }
        tabs.getTabView(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.getChildFragmentManager().findFragmentById(R.id.detail_fragment_frame_layout) instanceof NewsListFragment);
        tabs.getTabView(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return detail.getChildFragmentManager().findFragmentById(R.id.detail_fragment_frame_layout);
    }

    @Test
    public void coinsSecondTabIsItsIntroduction() throws Exception {
        assertTrue(secondTab(18, "BTC") instanceof CoinIntroFragment);
    }

    @Test
    public void issueOpensOnItsMoneyFlow() throws Exception {
        assertTrue(lowerTab(1, "732001", MoneyFlowTabsFragment.class) instanceof MoneyFlowTabsFragment);
    }

    @Test
    public void repoOpensOnItsThemeTabs() throws Exception {
        assertTrue(lowerTab(1, "204001", ThemeStockFragment.class) instanceof ThemeStockFragment);
    }

    @Test
    public void riskIconListsTheStocksWarnings() throws Exception {
        MarketStockActivity activity = open(0, "000002");
        // The header is built anew when the base info's category comes: the icon is looked up each
        // time, until it holds the warnings its click shows.
        View icon = activity.findViewById(R.id.up_icon_tag);
        for (int i = 0; i < 1000 && (icon == null || !icon.isShown() || icon.getTag() == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            icon = activity.findViewById(R.id.up_icon_tag);
        }
        assertTrue(icon.isShown());
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ThunderExplosionDialog dialog = (ThunderExplosionDialog) find(activity.getSupportFragmentManager(), ThunderExplosionDialog.class);
        String text = ((TextView) dialog.getView().findViewById(IdRes.thunder_explosion_content)).getText().toString();
        // risks.csv's two warnings of 000002, numbered.
        assertTrue(text, text.contains("1、") && text.contains("前三季度归母净利润亏损") && text.contains("2、") && text.contains("一年内到期债务规模较大"));
    }
}
