package com.velrodor.teach.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.velrodor.notification.NotificationDialogActivity;
import com.velrodor.taf.push.PushBaseService;
import com.velrodor.taf.push.PushSdk;
import com.velrodor.taf.push.TAFPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.push4.AlertMessage;
import app.taf.TafConfigStore;
import bean.MessageItem;
import push.message.MessageHelper;
import push.message.MessageState;
import standin.TafStandInServer;
import user.UserManager;

/**
 * The TAF push connection that the application's start opens hands the signed-in user's new
 * messages to this service, whose listener gives them to the push dispatcher: they are stored in the
 * message list of their type, and the newest is shown (the in-app dialog while the app runs).
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageServiceTest {

    /** The next service started of that class, past the others the start started. */
    private static Intent nextStarted(Application app, Class<?> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && (intent.getComponent() == null || !service.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(app).getNextStartedService();
        }
        return intent;
    }

    @Test
    public void pushedMessagesAreStoredAndTheNewestIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a dialog another test left showing would outrank the push dialog
        java.lang.reflect.Field current = ui.dialog.base.PriorityDialogManager.class.getDeclaredField("current");
        current.setAccessible(true);
        current.set(null, null);
        TafStandInServer server = TafStandInServer.start();
        try {
            new TafConfigStore(app).saveDebugAddress(server.url());
            UserManager.login(app, "13800005555", "secret", null);
            PushSdk.register(app, "13800005555");
            shadowOf(app).clearStartedServices();
            PushSdk.init(app);   // as the application's start does

            Intent connection = nextStarted(app, TAFPushService.class);
            assertNull(connection.getAction());
            Robolectric.buildIntentService(TAFPushService.class, connection).handleIntent();
            Intent batch = nextStarted(app, PushMessageService.class);
            assertEquals(PushBaseService.ACTION_PUSH_MESSAGE, batch.getAction());
            Robolectric.buildIntentService(PushMessageService.class, batch).handleIntent();

            Intent shown = shadowOf(app).getNextStartedActivity();
            assertEquals(NotificationDialogActivity.class.getName(), shown.getComponent().getClassName());
            AlertMessage alert = shown.getParcelableExtra("data");
            assertEquals("浦发银行 价格提醒", alert.title);

            AtomicReference<MessageState> stored = new AtomicReference<>();
            MessageHelper.queryMessageList(app, "13800005555", 11, "alarm", 0, 10, stored::set);
            for (int i = 0; i < 1000 && stored.get() == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            List<MessageItem> list = stored.get().getList();
            assertEquals(2, list.size());
            assertEquals("浦发银行 价格提醒", list.get(0).title);

            // the next start asks only for what came after
            PushSdk.init(app);
            Robolectric.buildIntentService(TAFPushService.class, nextStarted(app, TAFPushService.class)).handleIntent();
            assertNull(nextStarted(app, PushMessageService.class));
        } finally {
            server.stop();
            UserManager.logout(app, null);
        }
    }
}
