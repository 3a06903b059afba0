package com.velrodor.market.eyeback.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView2;
import com.velrodor.market.activity.MarketEyeBackActivity;
import com.velrodor.sdk.market.internal.MarketClients;

import app.res.IdRes;
import app.taf.DeviceInfo;
import standin.TafStandInServer;
import res.R;

/** The eye screen's rise-speed card loads when the screen comes to the front: the top five ranked stocks, named from their quotes. */
@RunWith(RobolectricTestRunner.class)
public class MarketEyeBackFiveMinuteSpeedViewTest {

    @After
    public void tearDown() throws Exception {
        MarketClients.reset();
    }

    @Test
    public void showsTheTopFiveStocksWithTheirQuoteNames() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            MarketEyeBackActivity activity = Robolectric.buildActivity(MarketEyeBackActivity.class).setup().get();
            View card = activity.findViewById(R.id.quick_sell);
            UPFixedColumnView2<?> table = card.findViewById(IdRes.speed_table);
            for (int i = 0; i < 1000 && !(table.getItemCount() > 0 && !"--".equals(name(card))); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(5, table.getItemCount());
            assertNotEquals("--", name(card));
            assertEquals(View.GONE, card.findViewById(IdRes.speed_loading_view).getVisibility());
        } finally {
            server.stop();
        }
    }

    private static String name(View card) {
        UPAutoSizeTextView name = card.findViewById(IdRes.stock_name);
        return name == null ? "--" : name.getText();
    }
}
