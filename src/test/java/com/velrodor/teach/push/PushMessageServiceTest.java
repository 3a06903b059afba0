package com.velrodor.teach.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velrodor.taf.push.PushBaseService;
import com.velrodor.taf.push.model.NotifyMessage;
import com.velrodor.teach.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A pushed notify message is shown in the notification bar; tapping it starts the app to open its page. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageServiceTest {

    @Test
    public void notifyMessageIsShownAndItsTapOpensTheApp() {
        PushMessageService service = Robolectric.buildService(PushMessageService.class).create().get();
        NotifyMessage msg = new NotifyMessage();
        msg.msgId = 42;
        msg.show = true;
        msg.title = "盘前提醒";
        msg.content = "今日新股申购";
        msg.ext = "{\"type\":3,\"url\":\"velrodor://news?type=calendar\",\"st\":100}";
        ArrayList<NotifyMessage> list = new ArrayList<>();
        list.add(msg);
        Intent push = new Intent(PushBaseService.ACTION_PUSH_MESSAGE);
        push.putExtra("EXTRA_NOTIFY_LIST", list);
        service.onHandleIntent(push);

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(42);
        assertNotNull(shown);
        assertEquals("盘前提醒", shadowOf(shown).getContentTitle().toString());

        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        service.onHandleIntent(click);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(service).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), started.getComponent().getClassName());
    }
}
