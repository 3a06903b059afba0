package com.velrodor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.permission.PermissionsActivity;
import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** The row of the settings list whose title reads {@code title}. */
    private static View row(Activity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.settings_recycle);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void rowsOpenTheAboutAndPermissionScreens() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        View about = row(activity, "关于");
        assertNotNull(about);
        about.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsAboutActivity.class.getName(), next.getComponent().getClassName());
        Activity aboutActivity = Robolectric.buildActivity(SettingsAboutActivity.class, next).setup().get();
        TextView version = aboutActivity.findViewById(R.id.settings_about_version_name);
        assertTrue(version.getText().toString().contains("V"));

        row(activity, "系统权限管理").performClick();
        assertEquals(PermissionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
