package com.velrodor.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui3.SchemeUrlHandler;

/**
 * The home icon 开户's route (velrodor://trade/openaccount) opens the screen, which lists the brokers of the
 * loaded (bundled) config, each with its name, and opens a broker's opening address; its button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeOpenAccountActivityTest {

    @Test
    public void listsTheConfigsBrokersAndOpensTheirOpeningAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The config, the broker list and the mini-app manager live for the process with the config of the test that first asked.
        for (Class<?> owner : new Class<?>[]{up.config.ConfigManager.class, TradeConfigManager.class, com.velrodor.trade.finclip.FinManager.class}) {
            java.lang.reflect.Field instance = owner.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        SchemeUrlHandler.openUrl(app, "velrodor://trade/openaccount");
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(TradeOpenAccountActivity.class.getName(), app.getPackageManager().resolveActivity(route, 0).activityInfo.name);
        TradeOpenAccountActivity activity = Robolectric.buildActivity(TradeOpenAccountActivity.class, route).setup().get();
        assertEquals("开户", ((TextView) activity.findViewById(R.id.up_base_title_tv)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.tr_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // up_app_v_config.xml's two brokers, in its order.
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertTrue(first.getHeight() > 0);
        assertEquals("示例证券", ((TextView) first.findViewById(R.id.tr_open_account_broker_name_tv)).getText().toString());
        assertEquals("样板证券", ((TextView) list.getChildAt(1).findViewById(R.id.tr_open_account_broker_name_tv)).getText().toString());

        first.findViewById(R.id.tr_open_account_action_tv).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(opened), opened != null && opened.toUri(0).contains("https://open.broker-one.example/account"));

        activity.findViewById(R.id.tr_open_next_step_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
