/*
 * Robolectric test of PushChatEventListener.onNotificationMessageClicked with three pushes. An
 * offline group message starts LaunchActivity with a chat link in the "url" extra. An offline
 * private message carrying "{}" leads to the message list link. A push from an admin source is
 * reported handled but starts nothing. Each getNextStartedActivity call takes the next intent from
 * the shadow application's queue, so the checks depend on this order.
 */
package app.push4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.velrodor.teach.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

/** A click on an offline chat notification opens the app on that chat; admin notices lead nowhere. */
@RunWith(RobolectricTestRunner.class)
public class PushChatEventListenerTest {

    @Test
    public void offlineChatClickOpensChat() {
        Application app = RuntimeEnvironment.getApplication();
        PushChatEventListener listener = new PushChatEventListener();
        // The group's target id g7 appears twice in the expected link, as targetId and as groupId,
        // with type=1.
        PushNotificationMessage group = new PushNotificationMessage(RongPushClient.ConversationType.GROUP, "g7", "", "t", "c", "",
                "", PushNotificationMessage.PushSourceType.FROM_OFFLINE_MESSAGE);
        assertTrue(listener.onNotificationMessageClicked(app, PushType.HUAWEI, group));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("velrodor://advisor/chat?type=1&targetId=g7&groupId=g7", started.getStringExtra("url"));

        // A private conversation carrying "{}" yields no chat link; the click falls back to the
        // message main screen instead.
        PushNotificationMessage privateNoGroup = new PushNotificationMessage(RongPushClient.ConversationType.PRIVATE, "u1", "", "t", "c",
                "{}", "", PushNotificationMessage.PushSourceType.FROM_OFFLINE_MESSAGE);
        // Only the started intent is checked here, not the return value.
        listener.onNotificationMessageClicked(app, PushType.HUAWEI, privateNoGroup);
        assertEquals("velrodor://message/main", shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        PushNotificationMessage admin = new PushNotificationMessage(RongPushClient.ConversationType.GROUP, "g7", "", "t", "c", "",
                "", PushNotificationMessage.PushSourceType.FROM_ADMIN);
        // The admin click returns true, and the null that follows also shows that the earlier
        // intents were all consumed.
        assertTrue(listener.onNotificationMessageClicked(app, PushType.HUAWEI, admin));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
