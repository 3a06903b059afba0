package com.velrodor.sdk.advisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

import app.taf.TafConfigStore;
import standin.TafStandInServer;
import user.UserManager;
import app.common.AppRouter;
import static org.robolectric.Shadows.shadowOf;

/** Opening a group by its address first asks the (stand-in) group server for the user's right to it. */
@RunWith(RobolectricTestRunner.class)
public class AdvisorAuthActivityTest {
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

    private AdvisorAuthActivity open(int type, String targetId) {
        AppRouter.openFendaRen(context, type, targetId, targetId, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdvisorAuthActivity.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(AdvisorAuthActivity.class, intent).setup().get();
    }

    @Test
    public void aGroupWithoutTheUsersRightIsRefused() throws Exception {
        AdvisorAuthActivity activity = open(1, "g200");
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        assertEquals("对不起，您没有这个圈子的权限", ShadowToast.getTextOfLatestToast());

        assertTrue(open(2, "g100").isFinishing());
        assertTrue(ShadowToast.showedToast("不支持的会话类型"));
    }
}
