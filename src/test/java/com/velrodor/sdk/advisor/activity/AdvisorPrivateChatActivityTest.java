/*
 * Builds the private chat screen from an intent with the advisor id, group id "g100" and an
 * EnterGroupInfo under "data". It checks the title and that the container holds the chat fragment.
 * It then builds the screen again from the same intent without "data" and expects it to finish at
 * once.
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
import org.robolectric.RuntimeEnvironment;

import advisor.chat.GroupChatFragment;
import advisor.im.ResourceIds;
import app.live2.EnterGroupInfo;

@RunWith(RobolectricTestRunner.class)
public class AdvisorPrivateChatActivityTest {

    /** The private chat with a group's advisor is titled after the group and shows its chat page. */
    @Test
    public void showsThePrivateChatOfTheGroupOrClosesWithoutIt() {
        EnterGroupInfo group = new EnterGroupInfo();
        group.groupName = "价值投资圈";
        group.tgUpName = "advisor01";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvisorPrivateChatActivity.class)
                .putExtra("targetId", "advisor01")
                .putExtra("groupId", "g100")
                .putExtra("data", group);
        AdvisorPrivateChatActivity activity = Robolectric.buildActivity(AdvisorPrivateChatActivity.class, intent).setup().get();
        // The title is "[私聊]" followed by the groupName set above, so "价值投资圈" reads "[私聊]价值投资圈".
        assertEquals("[私聊]价值投资圈", ((TextView) activity.findViewById(ResourceIds.title_text)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container) instanceof GroupChatFragment);

        // The targetId and groupId stay as they were, so the finish below comes from the missing
        // group info alone.
        intent.removeExtra("data");
        assertTrue(Robolectric.buildActivity(AdvisorPrivateChatActivity.class, intent).setup().get().isFinishing());
    }
}
