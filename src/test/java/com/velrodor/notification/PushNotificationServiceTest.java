package com.velrodor.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.push4.AlertMessage;

import com.velrodor.MainActivity;
import com.velrodor.market.activity.MarketAINiuSanActivity;
import com.velrodor.teach.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A tapped notification's URL goes through the main screen: with it closed the app is launched and the main screen opens the URL. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationServiceTest {

    @Test
    public void notificationClickOpensItsUrlThroughTheMainScreen() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        Application app = RuntimeEnvironment.getApplication();
        AlertMessage message = new AlertMessage();
        message.url = "velrodor://ainiusan/main";
        Intent click = new Intent("com.velrodor.notification.android.ACTION_NOTIFICATION_CLICK");
        click.setPackage(app.getPackageName());
        click.putExtra("data", message);
        assertEquals(PushNotificationService.class.getName(),
                app.getPackageManager().resolveService(click, 0).serviceInfo.name);

        Robolectric.buildService(PushNotificationService.class, click).create().startCommand(0, 1);
        assertEquals(LaunchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketAINiuSanActivity.class.getName(),
                app.getPackageManager().resolveActivity(routed, 0).activityInfo.name);
        main.get().finish();
        main.pause().stop().destroy();
    }
}
