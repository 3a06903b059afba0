package com.velrodor.sdk.advisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.live2.EnterGroupInfo;
import app.taf.TafConfigStore;
import standin.TafStandInServer;
import user.UserManager;

/** The relay to a private chat enters the group on the (stand-in) group server and opens the chat with it. */
@RunWith(RobolectricTestRunner.class)
public class AdvisorPrivateChatWrapActivityTest {
    private TafStandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Cleared before the server starts and its address is saved, so the group calls of this
        // test go to this test's server.
        app.group.GroupClients.reset();
        server = TafStandInServer.start();
        new TafConfigStore(context).saveDebugAddress(server.url());
        UserManager.login(context, "13800005555", "secret", null);
        // Runs the login work posted to the main thread before any screen opens.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        server.stop();
        UserManager.logout(context, null);
    }

    @Test
    public void opensThePrivateChatWithTheEnteredGroup() throws Exception {
        Intent intent = new Intent(context, AdvisorPrivateChatWrapActivity.class)
                .putExtra("targetId", "advisor01")
                .putExtra("groupId", "g100");
        AdvisorPrivateChatWrapActivity activity = Robolectric.buildActivity(AdvisorPrivateChatWrapActivity.class, intent).setup().get();
        // The group answer arrives asynchronously, so this polls at most 1000 times at 10 ms,
        // about 10 s. Each pass idles the main looper so the answer can be delivered and the relay
        // can finish.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Fails here if the 10 s ran out before the relay finished.
        assertTrue(activity.isFinishing());
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvisorPrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        EnterGroupInfo group = chat.getParcelableExtra("data");
        assertEquals("价值投资圈", group.groupName);
    }
}
