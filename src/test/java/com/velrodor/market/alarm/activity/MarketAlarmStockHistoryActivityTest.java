/*
 * Signs a user in, opens MarketAlarmStockHistoryActivity for one stock passed as
 * MarketAlarmSettingsData under data, and taps its bottom view. The intent that tap started is
 * then launched as MarketAlarmSettingsActivity. The settings screen must stay open and show the
 * same stock code, so the stock carries from one screen's extra to the next. tearDown logs out so
 * no later test starts signed in.
 */
package com.velrodor.market.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.velrodor.market.alarm.model.MarketAlarmSettingsData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.res.IdRes;
import com.velrodor.market.R;
import user.UserManager;

/** A stock's alarm history, opened as the watchlist's alarm mark opens it, leads to that stock's alarm settings. */
@RunWith(RobolectricTestRunner.class)
public class MarketAlarmStockHistoryActivityTest {

    @After
    public void tearDown() {
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void bottomButtonOpensTheStocksSettings() {
        UserManager.login(RuntimeEnvironment.getApplication(), "13800000000", "secret", null);
        // Idling runs the work the login posted before the screens are built, since the settings
        // screen finishes without a signed-in user.
        ShadowLooper.idleMainLooper();
        MarketAlarmSettingsData data = new MarketAlarmSettingsData();
        data.market = 1;
        data.code = "600000";
        data.name = "浦发银行";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketAlarmStockHistoryActivity.class);
        intent.putExtra("data", data);
        MarketAlarmStockHistoryActivity history = Robolectric.buildActivity(MarketAlarmStockHistoryActivity.class, intent).setup().get();

        history.findViewById(R.id.up_market_alarm_stock_his_bottom).performClick();
        // The bottom view's click only starts an activity, so its intent is taken from the shadow
        // and launched here.
        MarketAlarmSettingsActivity settings = Robolectric.buildActivity(MarketAlarmSettingsActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        assertFalse(settings.isFinishing());
        assertEquals("600000", settings.<TextView>findViewById(IdRes.stock_code).getText().toString());
    }
}
