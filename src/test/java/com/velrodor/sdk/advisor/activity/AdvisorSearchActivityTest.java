/*
 * Logs a user in and stores one search keyword for group g200 under that user's id, then opens the
 * search screen for the same group. The saved keyword should be the single suggestion, laid out
 * with a height, and a tap on it fills the search field. Without the "data" extra the screen is
 * expected to finish at once; the user is logged out last.
 */
package com.velrodor.sdk.advisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import advisor.im.ResourceIds;
import advisor.storage.ChatHistoryStore;
import app.chat.util.AppUtils;
import app.live2.EnterGroupInfo;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class AdvisorSearchActivityTest {

    /** The group's saved keywords are offered; tapping one puts it in the search field. */
    @Test
    public void offersSavedKeywordsOrClosesWithoutItsGroup() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        UserManager.login(app, "13800000000", "secret", response -> { });
        ShadowLooper.idleMainLooper();
        // The 1 and "g200" match the "type" and "targetId" extras below, and the user id is read
        // after login. That makes this record the one the screen lists.
        ChatHistoryStore.getInstance(app).saveSearchRecord(AppUtils.getCurrentUserId(app), 1, "g200", 1000L, "茅台");
        Intent intent = new Intent(app, AdvisorSearchActivity.class)
                .putExtra("type", 1)
                .putExtra("targetId", "g200")
                .putExtra("data", new EnterGroupInfo());
        AdvisorSearchActivity activity = Robolectric.buildActivity(AdvisorSearchActivity.class, intent).setup().get();
        ViewGroup suggestions = activity.findViewById(ResourceIds.search_history_list);
        assertEquals(1, suggestions.getChildCount());
        TextView keyword = (TextView) suggestions.getChildAt(0);
        assertEquals("茅台", keyword.getText().toString());
        // The height is read only after the main looper idles, when the layout pass has given the
        // suggestion its size.
        ShadowLooper.idleMainLooper();
        assertTrue(keyword.getHeight() > 0);

        keyword.performClick();
        assertEquals("茅台", ((EditText) activity.findViewById(ResourceIds.search_input)).getText().toString());

        // "type" and "targetId" stay, so only the missing group info can make the second screen
        // finish.
        intent.removeExtra("data");
        assertTrue(Robolectric.buildActivity(AdvisorSearchActivity.class, intent).setup().get().isFinishing());
        UserManager.logout(app, null);
    }
}
