package market.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.data.StockData;
import app.res.IdRes;
import app.taf.DeviceInfo;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

/** The related-info tab asks for the stock its host hands on by the stock's market (the set code stays unset there). */
@RunWith(RobolectricTestRunner.class)
public class RelatedInfoFragmentTest {

    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        MarketClients.reset();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        MarketClients.reset();
    }

    @Test
    public void showsTheThemesOfTheHandedOnStock() throws Exception {
        RelatedInfoFragment page = new RelatedInfoFragment();
        page.setCallback2(new StockData(1, "600519"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View loading = page.getView().findViewById(IdRes.lv);
        for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The stock's theme section is shown, not the page's empty view.
        assertEquals(View.VISIBLE, page.getView().findViewById(IdRes.bv).getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(IdRes.rv).getVisibility());
    }
}
