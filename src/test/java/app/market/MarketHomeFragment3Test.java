package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.IdRes;
import app.taf.DeviceInfo;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

/**
 * The market tab with no route opens its main tab on the A-share home, whose first index card
 * shows the Shanghai index as the stand-in server quotes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketHomeFragment3Test {

    @Test
    public void marketTabOpensOnTheHomeWithQuotedIndexCards() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            MarketPagerFragment pager = new MarketPagerFragment();
            MlistPages.host(pager, true);
            MainTabFragment main = (MainTabFragment) pager.getChildFragmentManager().getFragments().get(0);
            MarketHomeFragment3 home = null;
            for (Fragment fragment : main.getChildFragmentManager().getFragments()) {
                if (fragment instanceof MarketHomeFragment3) {
                    home = (MarketHomeFragment3) fragment;
                }
            }
            assertTrue(home.getView().isShown());

            TextView name = home.getView().findViewById(IdRes.shangzheng_stock_card_layout).findViewById(IdRes.market_stock_card_name);
            TextView price = home.getView().findViewById(IdRes.shangzheng_stock_card_layout).findViewById(IdRes.market_stock_card_price);
            for (int i = 0; i < 300 && !"3417.85".equals(price.getText().toString()); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("上证指数", name.getText().toString());
            assertEquals("3417.85", price.getText().toString());
        } finally {
            MlistPages.closeLast();
            server.stop();
            MarketClients.reset();
        }
    }
}
