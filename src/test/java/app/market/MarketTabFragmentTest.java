package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import app.res.IdRes;
import app.taf.DeviceInfo;
import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.StockFile;
import standin.TafStandInServer;

/** The market tab page: its tabs with the second one shown, and the index cards with the server's quotes. */
@RunWith(RobolectricTestRunner.class)
public class MarketTabFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        File dir = folder.getRoot();
        for (File f : new File("stubs/server").listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        // The first card's index, with two days of bars.
        Files.write(new File(dir, "stocks.csv").toPath(), "1,000001,上证指数,0.1\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        Files.write(new File(dir, "history.csv").toPath(), ("1,000001,20261214,3300,3320,3290,3310,1000,1000000\n"
                + "1,000001,20261215,3310,3350,3300,3342.5,1000,1000000\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        server = TafStandInServer.start(dir);
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        MarketClients.reset();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        MarketClients.reset();
    }

    @Test
    public void showsTheTabsTheSecondPageAndTheIndexQuotes() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketTabFragment fragment = new MarketTabFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup tabs = fragment.getView().findViewById(IdRes.market_tab_list);
        assertEquals(11, tabs.getChildCount());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertTrue(fragment.getChildFragmentManager().findFragmentById(IdRes.market_tab_container) instanceof StockListFragment4);

        StockFile.Stock quote = server.stocks.get(1, "000001");
        String expected = NumberFormatter.formatPrice(quote.price(), 2);
        ViewPager pager = fragment.getView().findViewById(IdRes.market_tab_view_pager);
        TextView price = null;
        for (int i = 0; i < 300 && (price == null || !expected.equals(price.getText().toString())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            price = pager.getChildCount() == 0 ? null : pager.getChildAt(0).findViewById(IdRes.stock_card_first).findViewById(IdRes.market_stock_card_price);
        }
        assertEquals("上证指数", ((TextView) pager.getChildAt(0).findViewById(IdRes.market_stock_card_name)).getText().toString());
        assertEquals(expected, price.getText().toString());
    }
}
