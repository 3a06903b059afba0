/*
 * Builds AppUpgradeActivity from intents made by intent(), which vary only the URL and the forced
 * flag. The forced case drives the full lifecycle and checks the texts and buttons; the empty-URL
 * case runs only onCreate.
 */
package com.velrodor.teach.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upgrade prompt shows the release it is given; a forced one cannot be put off, and none without a URL. */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeActivityTest {

    /**
     * Title and description are fixed, so the assertions can compare against the same strings.
     */
    private static Intent intent(String url, boolean forced) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppUpgradeActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "发现新版本 9.9.0");
        intent.putExtra("desc", "修复已知问题");
        intent.putExtra("isForced", forced);
        return intent;
    }

    @Test
    public void showsTheReleaseAndHidesCancelWhenForced() {
        // setup runs create, start and resume, so the views are inflated and filled.
        AppUpgradeActivity activity = Robolectric.buildActivity(AppUpgradeActivity.class, intent("http://127.0.0.1/a.apk", true)).setup().get();
        assertEquals("发现新版本 9.9.0", ((TextView) activity.findViewById(R.id.upgrade_title)).getText().toString());
        assertEquals("修复已知问题", ((TextView) activity.findViewById(R.id.upgrade_desc)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upgrade_confirm).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.upgrade_cancel).getVisibility());
    }

    @Test
    public void noUrlClosesAtOnce() {
        // Only create is driven, since the activity is expected to finish during onCreate when the
        // URL is empty.
        AppUpgradeActivity activity = Robolectric.buildActivity(AppUpgradeActivity.class, intent("", false)).create().get();
        assertTrue(activity.isFinishing());
    }
}
