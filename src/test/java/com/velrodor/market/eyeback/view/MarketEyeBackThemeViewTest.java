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

import app.taf.DeviceInfo;
import res.R;
import standin.TafStandInServer;

/** The eye screen's theme table loads when the screen comes to the front: the top three ranked rows, named from the detail answer. */
@RunWith(RobolectricTestRunner.class)
public class MarketEyeBackThemeViewTest {

    @After
    public void tearDown() throws Exception {
        MarketClients.reset();
    }

    @Test
    public void showsTheTopThreeRowsWithTheirDetailNames() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            MarketEyeBackActivity activity = Robolectric.buildActivity(MarketEyeBackActivity.class).setup().get();
            View theme = activity.findViewById(R.id.eye_main_position);
            UPFixedColumnView2<?> table = theme.findViewById(R.id.main_column_wstk_theme);
            for (int i = 0; i < 1000 && !(table.getItemCount() > 0 && !"--".equals(name(theme))); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(3, table.getItemCount());
            assertNotEquals("--", name(theme));
            assertEquals(View.VISIBLE, table.getVisibility());
            assertEquals(View.GONE, theme.findViewById(R.id.indicatoe_progress_container).getVisibility());
        } finally {
            server.stop();
        }
    }

    private static String name(View theme) {
        UPAutoSizeTextView name = theme.findViewById(R.id.item_theme_stock_name);
        return name == null ? "--" : name.getText();
    }
}
