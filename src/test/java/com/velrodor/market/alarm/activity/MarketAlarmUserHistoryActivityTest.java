/*
 * Covers the user's alarm history screens. The first test reads the fragment in the content
 * container before and after the radio group's stock sort is checked. Both are
 * MarketAlarmUserHistoryFragment but not the same instance, so switching the sort puts a new
 * fragment in place. The second opens the single-stock history with a stock under the data extra
 * and checks its title is the stock title string formatted with the name; without that extra the
 * activity finishes during create. tearDown logs out after each test.
 */
package com.velrodor.market.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velrodor.market.MarketResources;
import com.velrodor.market.alarm.model.MarketAlarmSettingsData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class MarketAlarmUserHistoryActivityTest {

    @After
    public void tearDown() {
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void showsTheMessagesByTimeFirstAndSwitchesToByStock() {
        UserManager.login(RuntimeEnvironment.getApplication(), "13800000000", "secret", null);
        ShadowLooper.idleMainLooper();
        MarketAlarmUserHistoryActivity activity = Robolectric.buildActivity(MarketAlarmUserHistoryActivity.class).setup().get();
        // The fragment transaction is posted, so the looper is idled before the container is read.
        ShadowLooper.idleMainLooper();
        Fragment byTime = activity.getSupportFragmentManager().findFragmentById(MarketResources.id.up_market_alarm_content_main);
        assertTrue(byTime instanceof MarketAlarmUserHistoryFragment);

        // Checking the stock button through the group is what triggers the switch, and the idle
        // below then runs the swap.
        activity.<android.widget.RadioGroup>findViewById(MarketResources.id.up_market_alarm_his_radio_group).check(com.velrodor.market.R.id.up_market_alarm_his_sort_stock);
        ShadowLooper.idleMainLooper();
        Fragment byStock = activity.getSupportFragmentManager().findFragmentById(MarketResources.id.up_market_alarm_content_main);
        assertTrue(byStock instanceof MarketAlarmUserHistoryFragment);
        assertNotSame(byTime, byStock);
    }

    @Test
    public void stockHistoryNamesTheStockAndClosesWithoutOne() {
        UserManager.login(RuntimeEnvironment.getApplication(), "13800000000", "secret", null);
        ShadowLooper.idleMainLooper();
        MarketAlarmSettingsData stock = new MarketAlarmSettingsData();
        stock.market = 1;
        stock.code = "600000";
        stock.name = "PF Bank";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketAlarmStockHistoryActivity.class);
        intent.putExtra("data", stock);
        MarketAlarmStockHistoryActivity activity = Robolectric.buildActivity(MarketAlarmStockHistoryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        TextView title = activity.findViewById(MarketResources.id.up_market_title_view);
        // The expected title comes from the same format string with the name, so the test does not
        // depend on the string's wording.
        assertEquals(activity.getString(MarketResources.string.up_market_alarm_stock_his_title, "PF Bank"), title.getText().toString());

        Intent none = new Intent(RuntimeEnvironment.getApplication(), MarketAlarmStockHistoryActivity.class);
        // With no data extra, only create is run and the screen is already finishing.
        assertTrue(Robolectric.buildActivity(MarketAlarmStockHistoryActivity.class, none).create().get().isFinishing());
    }
}
