package com.velrodor.sdk.advisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import advisor.im.ResourceIds;
import app.taf.TafConfigStore;
import standin.TafStandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdvisorGroupChatActivityTest {

    /** Entering a group the group service does not answer shows the retry page in place of the chat tabs. */
    @Test
    public void showsTheRetryPageWhenTheGroupCannotBeEnteredOrClosesWithoutAGroup() throws Exception {
        // the stand-in server serves no group entry
        TafStandInServer server = TafStandInServer.start();
        new TafConfigStore(RuntimeEnvironment.getApplication()).saveDebugAddress(server.url());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvisorGroupChatActivity.class)
                .putExtra("targetId", "g300");
        AdvisorGroupChatActivity activity = Robolectric.buildActivity(AdvisorGroupChatActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && activity.findViewById(ResourceIds.emptyView).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        server.stop();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.emptyView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ResourceIds.contentView).getVisibility());

        assertTrue(Robolectric.buildActivity(AdvisorGroupChatActivity.class).setup().get().isFinishing());
    }
}
