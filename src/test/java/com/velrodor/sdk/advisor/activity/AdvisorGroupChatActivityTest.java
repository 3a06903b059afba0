package com.velrodor.sdk.advisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import advisor.GroupMessageSendFragment;
import advisor.chat.GroupChatFragment;
import advisor.im.PushSettings;
import advisor.im.ResourceIds;
import android.widget.TextView;
import app.taf.TafConfigStore;
import standin.TafStandInServer;
import user.UserManager;

/** The group chat screen enters its group on the (stand-in) group server. */
@RunWith(RobolectricTestRunner.class)
public class AdvisorGroupChatActivityTest {
    private TafStandInServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // GroupApi keeps the client of the first caller for the process: start each test anew
        app.group.GroupClients.reset();
        server = TafStandInServer.start();
        new TafConfigStore(context).saveDebugAddress(server.url());
        UserManager.login(context, "13800005555", "secret", null);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        server.stop();
        UserManager.logout(context, null);
    }

    private AdvisorGroupChatActivity open(String groupId, int viewId) throws InterruptedException {
        Intent intent = new Intent(context, AdvisorGroupChatActivity.class).putExtra("targetId", groupId);
        AdvisorGroupChatActivity activity = Robolectric.buildActivity(AdvisorGroupChatActivity.class, intent).setup().get();
        for (int i = 0; i < 1000 && activity.findViewById(viewId).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void aMemberEntersTheGroupAndSeesItsChat() throws Exception {
        AdvisorGroupChatActivity activity = open("g100", ResourceIds.contentView);
        for (int i = 0; i < 1000 && !(activity.getSupportFragmentManager().findFragmentById(ResourceIds.tabContent) instanceof GroupChatFragment); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(((TextView) activity.findViewById(ResourceIds.titleView)).getText().toString().startsWith("价值投资圈"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(ResourceIds.tabContent) instanceof GroupChatFragment);
        // The report button shows only under push restriction.
        assertEquals(View.GONE, activity.findViewById(ResourceIds.groupSendButton).getVisibility());
    }

    /** Under push restriction (a test-environment start, UPApplication) the group chat shows its send button with a word; it opens the sample message sender. */
    @Test
    public void theRestrictedSendButtonCarriesAWord() throws Exception {
        PushSettings.pushRestricted = true;
        try {
            AdvisorGroupChatActivity activity = open("g100", ResourceIds.groupSendButton);
            TextView send = activity.findViewById(ResourceIds.groupSendButton);
            assertEquals("发送", send.getText().toString());
            send.performClick();
            ShadowLooper.idleMainLooper();
            GroupChatFragment chat = (GroupChatFragment) activity.getSupportFragmentManager().findFragmentById(ResourceIds.tabContent);
            assertTrue(chat.getChildFragmentManager().getFragments().get(0) instanceof GroupMessageSendFragment);
        } finally {
            PushSettings.pushRestricted = false;
        }
    }

    @Test
    public void aGroupThatCannotBeEnteredShowsTheRetryPageOrClosesWithoutAGroup() throws Exception {
        AdvisorGroupChatActivity activity = open("g999", ResourceIds.emptyView);
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.emptyView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ResourceIds.contentView).getVisibility());

        assertTrue(Robolectric.buildActivity(AdvisorGroupChatActivity.class).setup().get().isFinishing());
    }
}
