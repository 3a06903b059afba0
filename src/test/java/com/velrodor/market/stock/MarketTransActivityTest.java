/*
 * Exercises MarketTransActivity and its pages against a TafStandInServer. Each test starts its own
 * server, points DeviceInfo at it and resets MarketClients, then stops the server in a finally
 * block. The first and third tests open the activity through MarketIntents.startTrans from a bare
 * FragmentActivity, read back the started intent and inspect the ViewPager. The second test
 * recreates a host that holds a TransactionListFragment. Quote checks poll the header until it
 * equals the server's price formatted to two decimals.
 */
package com.velrodor.market.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.lang.reflect.Field;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.configdb.ConfigStore;
import app.fields.MarketIntents;
import app.market.data.StockData;
import app.res.IdRes;
import app.taf.DeviceInfo;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.base.utils.NumberFormatter;
import standin.TafStandInServer;
import up.config.ConfigManager;
import market.ui.Level2TradeFragment;
import market.ui.TransactionListFragment;

/** The transaction details page of a stock, opened the way the detail page opens it, and its Level-2 page behind the Level-2 right. */
@RunWith(RobolectricTestRunner.class)
public class MarketTransActivityTest {

    @Test
    public void opensOnTheStocksTransactionsUnderItsQuote() throws Exception {
        // The finally block stops this server even when an assertion fails, so no server carries
        // over to the next test.
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            // Drops any clients built against an earlier test's server.
            MarketClients.reset();
            FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // The third argument is passed through as the detail page passes it; the resulting
            // pager must hold 2 pages with a shown TransactionListFragment at position 0.
            MarketIntents.startTrans(from, new StockData(1, "600000"), "cjmx");
            MarketTransActivity activity = Robolectric.buildActivity(MarketTransActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            assertFalse(activity.isFinishing());
            ViewPager pager = activity.findViewById(IdRes.trans_view_pager);
            assertEquals(2, pager.getAdapter().getCount());
            // Asks the adapter for the object at position 0 so its view can be checked directly.
            Object page = pager.getAdapter().instantiateItem(pager, 0);
            assertTrue(page instanceof TransactionListFragment && ((TransactionListFragment) page).getView().isShown());
            // The header shows the stock's price from its quote.
            String price = NumberFormatter.formatDecimal(server.stocks.get(1, "600000").price(), 2);
            TextView priceText = ((TransactionListFragment) page).getView().findViewById(IdRes.trans_l1_price);
            // Polls up to 1000 times, 10 ms apart, because the quote arrives asynchronously.
            // contentEquals compares the expected string against the view's CharSequence as it is.
            for (int i = 0; i < 1000 && !price.contentEquals(priceText.getText()); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(price, priceText.getText().toString());
            // Beside it, its turnover of stocks.csv as a percent.
            assertEquals(String.format(java.util.Locale.US, "%.2f%%", server.stocks.get(1, "600000").turnover),
                    ((TextView) ((TransactionListFragment) page).getView().findViewById(IdRes.trans_l1_extra)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /** Made anew by the system (a turned screen, a restored process), the transactions page keeps its stock: its header shows the price again. */
    @Test
    public void aPageMadeAnewKeepsItsStock() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
            // The "trans" tag lets the restored copy be found after recreate. newInstance must
            // keep the stock where a fragment rebuilt by the system can read it again.
            screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, TransactionListFragment.newInstance(new StockData(1, "600000")), "trans").commitNow();
            // recreate destroys and rebuilds the activity from saved state, so the lookup below
            // returns a rebuilt fragment rather than the instance added above.
            screen.recreate();
            TransactionListFragment page = (TransactionListFragment) screen.get().getSupportFragmentManager().findFragmentByTag("trans");
            String price = NumberFormatter.formatDecimal(server.stocks.get(1, "600000").price(), 2);
            TextView priceText = page.getView().findViewById(IdRes.trans_l1_price);
            for (int i = 0; i < 1000 && !price.contentEquals(priceText.getText()); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(price, priceText.getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void level2TabOpensTheLevel2PageAskingForTheRight() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        // ConfigManager's static "instance" field is cleared by reflection so that getInstance
        // builds a new manager from the config written below.
        Field config = ConfigManager.class.getDeclaredField("instance");
        config.setAccessible(true);
        try {
            // The stored config names the right that opens Level-2 (feature 1); the user holds none.
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            // Writes the stored config "up_app_v_config_and". Its wupAddress is this server's URL,
            // and its feature item 1 names rightsIds "l2.right".
            ConfigStore.putConfigFile(RuntimeEnvironment.getApplication(), "up_app_v_config_and", "1", "md5", "<config><common><wupAddress>"
                    + server.url() + "</wupAddress></common><feature><item id=\"1\" name=\"Level-2\" rightsIds=\"l2.right\"/></feature></config>");
            // The clearing must follow the write; an instance cached earlier would keep the old
            // feature list.
            config.set(null, null);
            // Confirms that feature 1 was indexed from the written config before the activity
            // relies on it.
            assertTrue(ConfigManager.getInstance(RuntimeEnvironment.getApplication()).getIndexedItems().get(1) != null);
            FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // Opened with this third argument, the pager's current item must be the
            // Level2TradeFragment.
            MarketIntents.startTrans(from, new StockData(1, "600000"), "zbcj");
            MarketTransActivity activity = Robolectric.buildActivity(MarketTransActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
            ViewPager pager = activity.findViewById(IdRes.trans_view_pager);
            Object page = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
            assertTrue(page instanceof Level2TradeFragment);
            // The page offers the right instead of the trades, and asks for none.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            assertTrue(((Level2TradeFragment) page).getView().findViewById(IdRes.trans_l2_permission).isShown());
        } finally {
            server.stop();
            // The config store lives for the process: the next tests load the bundled config.
            ConfigStore.removeConfigFile(RuntimeEnvironment.getApplication(), "up_app_v_config_and");
            // Cleared again after the file is removed, so the next getInstance rebuilds its config
            // rather than reusing this one.
            config.set(null, null);
        }
    }
}
