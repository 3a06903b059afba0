package com.velrodor.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppRouter;

/** The account-opening route (a home icon's, AppRouter.openAccountOpening) opens the screen, which lists only brokers that offer opening; its button closes it. */
@RunWith(RobolectricTestRunner.class)
public class TradeOpenAccountActivityTest {

    @Test
    public void listsNoBrokerWithoutAnOpeningAddressAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openAccountOpening(app);
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(TradeOpenAccountActivity.class.getName(), app.getPackageManager().resolveActivity(route, 0).activityInfo.name);
        TradeOpenAccountActivity activity = Robolectric.buildActivity(TradeOpenAccountActivity.class, route).setup().get();
        assertEquals("开户", ((TextView) activity.findViewById(R.id.up_base_title_tv)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.tr_rv);
        int offered = 0;
        for (String key : TradeConfigManager.getBrokerKeys(activity)) {
            if (TradeConfigManager.hasOpenAccountUrl(activity, key)) {
                offered++;
            }
        }
        assertEquals(offered, list.getAdapter().getItemCount());

        activity.findViewById(R.id.tr_open_next_step_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
