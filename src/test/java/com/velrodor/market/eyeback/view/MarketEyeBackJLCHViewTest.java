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
import com.velrodor.common.widget.UPSimpleTabHost;
import com.velrodor.common.widget.fixedview.UPFixedColumnView2;
import com.velrodor.market.activity.MarketEyeBackActivity;
import com.velrodor.sdk.market.internal.MarketClients;

import app.res.IdRes;
import app.taf.DeviceInfo;
import standin.TafStandInServer;

/**
 * The eye screen's pool card, dragon tab: the tab shows its page, whose pool rows load with the
 * screen and take their names from the detail answer.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketEyeBackJLCHViewTest {

    @After
    public void tearDown() throws Exception {
        MarketClients.reset();
    }

    @Test
    public void dragonTabListsThePoolNamedFromTheDetails() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            MarketEyeBackActivity activity = Robolectric.buildActivity(MarketEyeBackActivity.class).setup().get();
            View pool = activity.findViewById(res.R.id.infoflow);
            View dragon = pool.findViewById(IdRes.eye_back_pool_dragon);
            assertEquals(View.GONE, dragon.getVisibility());
            ((UPSimpleTabHost) pool.findViewById(IdRes.eye_back_pool_tab_host)).setCurrentTab(3);
            assertEquals(View.VISIBLE, dragon.getVisibility());

            UPFixedColumnView2<?> table = dragon.findViewById(IdRes.fixed_column_view);
            for (int i = 0; i < 500 && (table.getItemCount() == 0 || "--".equals(name(dragon))); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(5, table.getItemCount());
            assertNotEquals("--", name(dragon));
        } finally {
            server.stop();
        }
    }

    private static String name(View page) {
        UPAutoSizeTextView name = page.findViewById(IdRes.stock_name);
        return name == null ? "--" : name.getText();
    }
}
