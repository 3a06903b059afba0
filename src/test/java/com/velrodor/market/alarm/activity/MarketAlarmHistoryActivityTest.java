/*
 * Drives the alarm history screen from the intents that open it. The first test follows the link
 * built by AppRouter.openAlarmHistory, checks that it resolves to MarketAlarmHistoryActivity,
 * launches that intent and reads the selected tab. The second launches a view intent carrying a
 * stock link directly. Both read the selection from UPFragmentTabHost right after setup, so the
 * tab is chosen while the activity is created.
 */
package com.velrodor.market.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.common.widget.UPFragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.AppRouter;
import app.res.IdRes;

/** The alarm history, opened by the app's alarm link on the tab the link names. */
@RunWith(RobolectricTestRunner.class)
public class MarketAlarmHistoryActivityTest {

    @Test
    public void linkOpensHistoryOnItsTab() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openAlarmHistory(from, "znxh");
        // openAlarmHistory only starts an activity, so the intent is taken back from the shadow
        // and the test resolves and launches it itself.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MarketAlarmHistoryActivity.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        MarketAlarmHistoryActivity activity = Robolectric.buildActivity(MarketAlarmHistoryActivity.class, intent).setup().get();
        UPFragmentTabHost tabHost = activity.findViewById(IdRes.alarm_history_tab_host);
        // "znxh" is category 3, the third tab.
        assertEquals(2, tabHost.getSelectTabIndex());

        // The back view finishes the activity instead of navigating elsewhere.
        activity.findViewById(IdRes.alarm_history_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A stock link whose market number is too long for an int opens the history of every stock. */
    @Test
    public void stockLinkWithAnOverlongMarketOpensTheWholeHistory() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // 99999999999 is beyond Integer.MAX_VALUE (2147483647), so the setCode cannot be parsed as
        // an int, and the first tab, index 0, is expected to stay selected.
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("velrodor://alarm/stockhistory?tab=all&setCode=99999999999&code=600000&name=x"),
                from, MarketAlarmHistoryActivity.class);
        MarketAlarmHistoryActivity activity = Robolectric.buildActivity(MarketAlarmHistoryActivity.class, intent).setup().get();
        UPFragmentTabHost tabHost = activity.findViewById(IdRes.alarm_history_tab_host);
        assertEquals(0, tabHost.getSelectTabIndex());
    }
}
