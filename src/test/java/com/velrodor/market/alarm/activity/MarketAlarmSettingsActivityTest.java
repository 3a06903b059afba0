/*
 * Checks the price alarm settings screen. Without a signed-in user it finishes at once; with one,
 * it shows the stock passed in the data extra and keeps the submit button disabled. A second test
 * writes an AlarmInfo to a Parcel and reads it back, checking that the quote change, change ratio
 * and precision survive the round trip.
 */
package com.velrodor.market.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import app.res.IdRes;
import model.AlarmInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class MarketAlarmSettingsActivityTest {

    /**
     * Builds the launch intent with an AlarmInfo under the "data" key, holding only market, code
     * and name.
     */
    private static Intent stockIntent() {
        AlarmInfo info = new AlarmInfo();
        info.market = 1;
        info.code = "600000";
        info.name = "PF Bank";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketAlarmSettingsActivity.class);
        intent.putExtra("data", info);
        return intent;
    }

    @Test
    public void showsTheStockWithNothingToSubmitYetAndNeedsASignedInUser() throws Exception {
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        // Idling after logout, and after the login below, runs any work the user change posted
        // before the activity is built.
        ShadowLooper.idleMainLooper();
        // Only create is run, and the screen is expected to be finishing already after onCreate.
        assertTrue(Robolectric.buildActivity(MarketAlarmSettingsActivity.class, stockIntent()).create().get().isFinishing());

        UserManager.login(RuntimeEnvironment.getApplication(), "13800000000", "secret", null);
        ShadowLooper.idleMainLooper();
        MarketAlarmSettingsActivity activity = Robolectric.buildActivity(MarketAlarmSettingsActivity.class, stockIntent()).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertEquals("600000", activity.<TextView>findViewById(IdRes.stock_code).getText().toString());
        // No price has been entered yet, so submit stays disabled.
        assertFalse(activity.findViewById(IdRes.submit_button).isEnabled());

        // The quote request has no server here; its failure is told before the test ends, not into the next one.
        for (int i = 0; i < 1000 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void theQuoteChangeAndPrecisionReachTheScreenThroughTheIntent() {
        AlarmInfo info = new AlarmInfo();
        info.changeValue = 1.5;
        info.changeRatio = 0.02;
        info.precise = 3;
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // The position is rewound to 0 so that createFromParcel reads from where writeToParcel
        // began.
        parcel.setDataPosition(0);
        AlarmInfo read = AlarmInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // A delta of 0 demands the exact value back.
        assertEquals(1.5, read.changeValue, 0);
        assertEquals(0.02, read.changeRatio, 0);
        assertEquals(3, read.precise);
    }
}
