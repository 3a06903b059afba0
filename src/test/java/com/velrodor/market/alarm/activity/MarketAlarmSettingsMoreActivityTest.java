/*
 * Checks that MarketAlarmSettingsMoreActivity shows its switches from the settings passed under
 * the data extra. On back it returns RESULT_OK with the switch states in a
 * MarketAlarmSettingsData. Type values are keyed by alarm type, where 1.0 shows a switch on and
 * 0.0 off. The returned data holds six types, more than the two given on the way in.
 */
package com.velrodor.market.alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import androidx.appcompat.widget.SwitchCompat;

import com.velrodor.market.MarketResources;
import com.velrodor.market.alarm.model.MarketAlarmSettingsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MarketAlarmSettingsMoreActivityTest {

    @Test
    public void showsTheStockSettingsAndReturnsTheSwitchStatesOnBack() {
        MarketAlarmSettingsData settings = new MarketAlarmSettingsData();
        settings.typeValues = new SparseArray<>();
        // Type 5 drives the notice switch and type 6 the report switch, as the assertions below
        // pair them.
        settings.typeValues.put(5, 1.0);
        settings.typeValues.put(6, 0.0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketAlarmSettingsMoreActivity.class);
        intent.putExtra("data", settings);
        MarketAlarmSettingsMoreActivity activity = Robolectric.buildActivity(MarketAlarmSettingsMoreActivity.class, intent).setup().get();

        SwitchCompat notice = activity.findViewById(MarketResources.id.up_market_price_alarm_setting_notice_switch);
        SwitchCompat report = activity.findViewById(MarketResources.id.up_market_price_alarm_settings_report_switch);
        assertTrue(notice.isChecked());
        assertFalse(report.isChecked());

        report.setChecked(true);
        // The result is read only after back, which finishes the screen.
        activity.findViewById(MarketResources.id.up_market_back_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        MarketAlarmSettingsData result = Shadows.shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertTrue(result.isTypeEnabled(5));
        assertTrue(result.isTypeEnabled(6));
        // Type 49 was never passed in and comes back disabled.
        assertFalse(result.isTypeEnabled(49));
        assertEquals(6, result.typeValues.size());
    }
}
