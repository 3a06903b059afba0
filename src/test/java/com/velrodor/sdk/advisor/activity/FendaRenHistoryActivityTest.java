/*
 * Robolectric starts FendaRenHistoryActivity from an intent carrying a type, a target id, an
 * EnterGroupInfo and a start time. It checks that the title shows the group's name, that a
 * GroupChatFragment sits in the container and that, once laid out, the container and the chat
 * input both have height. It then checks that the same intent without the group extra makes the
 * activity finish at once.
 */
package com.velrodor.sdk.advisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

import advisor.chat.GroupChatFragment;
import advisor.im.ResourceIds;
import app.live2.EnterGroupInfo;

@RunWith(RobolectricTestRunner.class)
public class FendaRenHistoryActivityTest {

    /** Opened as a search result opens it: the group's name is the title and its chat page is shown. */
    @Test
    public void showsTheGroupChatHistoryOrClosesWithoutItsGroup() {
        EnterGroupInfo group = new EnterGroupInfo();
        group.groupName = "价值投资圈";
        group.tgUpName = "advisor01";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FendaRenHistoryActivity.class)
                .putExtra("type", 1)
                .putExtra("targetId", "g100")
                .putExtra("data", group)
                .putExtra("startTime", 1700000000000L);
        FendaRenHistoryActivity activity = Robolectric.buildActivity(FendaRenHistoryActivity.class, intent).setup().get();
        assertEquals("价值投资圈", ((TextView) activity.findViewById(ResourceIds.titleText)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer) instanceof GroupChatFragment);
        // Layout and fragment work posted to the main looper must run before heights are read;
        // without idling here the views could still measure zero.
        ShadowLooper.idleMainLooper();
        // the chat page fills the screen under the bar, its input at the bottom
        assertTrue(activity.findViewById(ResourceIds.fragmentContainer).getHeight() > 0);
        assertTrue(activity.findViewById(ResourceIds.chatInputView).getHeight() > 0);

        // The same intent is reused with only the data extra removed, so the finish can be put
        // down to the missing group and not to any other extra.
        intent.removeExtra("data");
        assertTrue(Robolectric.buildActivity(FendaRenHistoryActivity.class, intent).setup().get().isFinishing());
    }
}
