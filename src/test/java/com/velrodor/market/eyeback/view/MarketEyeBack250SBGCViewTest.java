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

/**
 * The eye screen's pool card, first-board tab (shown first): its pool rows load with the
 * screen and take their names from the detail answer.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketEyeBack250SBGCViewTest {

    @After
    public void tearDown() throws Exception {
        MarketClients.reset();
    }

    @Test
    public void firstBoardTabListsThePoolNamedFromTheDetails() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            MarketClients.reset();
            MarketEyeBackActivity activity = Robolectric.buildActivity(MarketEyeBackActivity.class).setup().get();
            View pool = activity.findViewById(res.R.id.infoflow);
            View firstBoard = pool.findViewById(IdRes.eye_back_pool_first_board);
            assertEquals(View.VISIBLE, firstBoard.getVisibility());

            UPFixedColumnView2<?> table = firstBoard.findViewById(IdRes.column_view);
            for (int i = 0; i < 500 && (table.getItemCount() == 0 || "--".equals(name(firstBoard))); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(5, table.getItemCount());
            assertNotEquals("--", name(firstBoard));
        } finally {
            server.stop();
        }
    }

    private static String name(View page) {
        UPAutoSizeTextView name = page.findViewById(IdRes.stock_name);
        return name == null ? "--" : name.getText();
    }
}
