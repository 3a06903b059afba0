/*
 * Drives the push path under Robolectric. The third-party receiver is called as the push library
 * would call it, and each service it starts is run by hand, because the shadowed application only
 * records startService calls. An opened notification goes first to TAFPushService and then to the
 * app's own PushBaseService subclass, which setUp registers with an ACTION_PUSH_MESSAGE filter so
 * the second start resolves to it. The tests also check that a token is kept under a channel
 * number and that a body which is not JSON starts no further service.
 */
package com.velrodor.taf.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.velrodor.taf.push.model.CmdMessage;
import com.velrodor.taf.push.model.NotifyMessage;
import com.velrodor.taf.push.model.PushMessage;
import com.velrodor.taf.push.third.TAFHuaWeiPushReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What the third-party push receiver hands on reaches the app's PushBaseService and the message store. */
@RunWith(RobolectricTestRunner.class)
public class TafPushTest {

    /** The app's listener: a PushBaseService as an app declares one. */
    public static class AppPushService extends PushBaseService {
        /**
         * Static so the test can read what the service instance was handed, since Robolectric
         * builds that instance itself; setUp clears it before each test.
         */
        static NotifyMessage clicked;

        @Override public void onReceiveMsgList(List<PushMessage> msgList) { }
        @Override public void onReceiveCmdMsg(List<CmdMessage> cmdList) { }
        @Override public void onReceiveNotifyMsg(List<NotifyMessage> msgList) { }
        @Override public void onNotificationClicked(NotifyMessage msg) { clicked = msg; }
    }

    private Application app;
    /**
     * The test writes and reads message rows through this URI, and the opened notification is
     * expected to set the read column of those rows.
     */
    private final Uri messages = Uri.parse("content://com.velrodor.teach.taf.message/messages");

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // After this, getNextStartedService returns only what the receiver starts.
        shadowOf(app).clearStartedServices();   // the services the application started at its onCreate
        AppPushService.clicked = null;
        ComponentName name = new ComponentName(app, AppPushService.class);
        // Without these two shadow entries, the package manager would not resolve the
        // ACTION_PUSH_MESSAGE intent to AppPushService.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(PushBaseService.ACTION_PUSH_MESSAGE));
    }

    /** Runs the service the last startService call named, as the system would. */
    private void runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        // The component's class name picks which class to build. Anything other than
        // TAFPushService is run as AppPushService, the only other service setUp registers.
        if (TAFPushService.class.getName().equals(intent.getComponent().getClassName())) {
            Robolectric.buildIntentService(TAFPushService.class, intent).handleIntent();
        } else {
            Robolectric.buildIntentService(AppPushService.class, intent).handleIntent();
        }
    }

    @Test
    public void openedNotificationReachesTheAppAndIsMarkedRead() {
        ContentValues row = new ContentValues();
        row.put("msg_id", 42);
        row.put("title", "涨停提醒");
        app.getContentResolver().insert(messages, row);

        Bundle extras = new Bundle();
        // Three levels of JSON: the array element's tafmessage is a JSON string, and inside it
        // sExt is itself a JSON string, which reaches the app unparsed as the ext field.
        extras.putString("pushMsg", "[{\"tafmessage\":\"{\\\"iMsgId\\\":42,\\\"bShow\\\":true,\\\"sTitle\\\":\\\"涨停提醒\\\",\\\"sExt\\\":\\\"{\\\\\\\"url\\\\\\\":\\\\\\\"x\\\\\\\"}\\\"}\"}]");
        new TAFHuaWeiPushReceiver().onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, extras);
        runStartedService();   // TAFPushService
        runStartedService();   // the app's PushBaseService

        // clicked is set only in onNotificationClicked, so a non-null value shows that the second
        // service received the notification.
        assertNotNull(AppPushService.clicked);
        assertEquals(42, AppPushService.clicked.msgId);
        assertEquals("涨停提醒", AppPushService.clicked.title);
        assertEquals("{\"url\":\"x\"}", AppPushService.clicked.ext);
        try (Cursor c = app.getContentResolver().query(messages, new String[]{"read"}, "msg_id = 42", null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
    }

    @Test
    public void tokenIsKeptPerChannelAndBadMessagesAreDropped() {
        new TAFHuaWeiPushReceiver().onToken(app, "hw-token", null);
        runStartedService();
        // The token from this receiver is read back under channel number 3.
        assertEquals("hw-token", TAFPushService.getToken(app, 3));

        Bundle extras = new Bundle();
        extras.putString("pushMsg", "[{\"tafmessage\":\"not json\"}]");
        new TAFHuaWeiPushReceiver().onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, extras);
        // Only TAFPushService runs here. Given a body that is not JSON, it starts no further
        // service, so no second intent is queued and no click is delivered.
        runStartedService();
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(AppPushService.clicked);
    }
}
