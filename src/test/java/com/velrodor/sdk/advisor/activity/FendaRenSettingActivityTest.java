/*
 * Robolectric starts FendaRenSettingActivity with a title, a group id and three boolean extras,
 * then reads back the title and the three switch rows in the setting list. It then flips the
 * second row's switch and checks that leaving with back returns RESULT_OK with a true
 * setting_change extra.
 */
package com.velrodor.sdk.advisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import advisor.im.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class FendaRenSettingActivityTest {

    /** The screen shows the group's three switches as handed in, and reports a user's change on back. */
    @Test
    public void showsSwitchesAndReportsChange() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FendaRenSettingActivity.class)
                .putExtra("title", "黄金策略群").putExtra("group_id", "g1")
                .putExtra("group", true).putExtra("count", false).putExtra("private", true);
        FendaRenSettingActivity activity = Robolectric.buildActivity(FendaRenSettingActivity.class, intent).setup().get();

        // The shown title is the title extra with 设置 appended: 黄金策略群 becomes 黄金策略群设置.
        assertEquals("黄金策略群设置", ((TextView) activity.findViewById(ResourceIds.title_text)).getText().toString());
        ViewGroup list = activity.findViewById(ResourceIds.setting_list);
        assertEquals(3, list.getChildCount());
        // Rows follow the extras' order group, count, private: row 0 is on from group=true, and
        // row 1 is off from count=false.
        CompoundButton count = list.getChildAt(1).findViewById(ResourceIds.setting_item_switch);
        assertEquals("是否展示群聊人数", ((TextView) list.getChildAt(1).findViewById(ResourceIds.setting_item_title)).getText().toString());
        assertTrue(((CompoundButton) list.getChildAt(0).findViewById(ResourceIds.setting_item_switch)).isChecked());
        assertFalse(count.isChecked());

        // The switch is set pressed before the click so that the change counts as a user's touch,
        // which is what the screen reports when back is pressed.
        count.setPressed(true);
        count.performClick();
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("setting_change", false));
    }
}
