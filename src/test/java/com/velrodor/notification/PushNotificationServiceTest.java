/*
 * Checks the path of a tapped notification while the app is closed. The click intent resolves to
 * PushNotificationService, the service starts LaunchActivity, the launch screen starts
 * MainActivity, and the main screen starts the screen for the message's URL. Each activity or
 * service is driven by hand, and every next start is read from the application's shadow.
 */
package com.velrodor.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.push4.AlertMessage;

import com.velrodor.market.activity.MarketAINiuSanActivity;
import com.velrodor.teach.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import com.velrodor.common.CommonUtils;
import java.time.Duration;

/** A tapped notification's URL goes through the main screen: with it closed the app is launched and the launcher's main screen opens the URL. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationServiceTest {

    @Test
    public void notificationClickOpensItsUrlThroughTheMainScreen() throws Exception {
        // Resets the market clients so the screen opened at the end starts without clients left
        // over from an earlier test.
        com.velrodor.sdk.market.internal.MarketClients.reset();
        Application app = RuntimeEnvironment.getApplication();
        // sPendingUrl is static, so a URL left by an earlier test is cleared before this one
        // queues its own.
        com.velrodor.teach.MainActivity.sPendingUrl.clear();
        AlertMessage message = new AlertMessage();
        message.url = "velrodor://ainiusan/main";
        Intent click = new Intent("com.velrodor.notification.android.ACTION_NOTIFICATION_CLICK");
        click.setPackage(app.getPackageName());
        click.putExtra("data", message);
        // The click action, limited to this package, must resolve to the service through the
        // manifest, not just start it directly.
        assertEquals(PushNotificationService.class.getName(),
                app.getPackageManager().resolveService(click, 0).serviceInfo.name);

        // Runs onCreate and one onStartCommand with start id 1, the way the system would deliver
        // the click.
        Robolectric.buildService(PushNotificationService.class, click).create().startCommand(0, 1);
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());

        CommonUtils.setLaunchCount(app, 7); // past the first-run intro pages
        Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        // Moves the main looper's clock ahead by one second, so the launch screen's delayed start
        // of the main screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ActivityController<com.velrodor.teach.MainActivity> main = Robolectric.buildActivity(
                com.velrodor.teach.MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The start that the main screen makes after handling the queued URL.
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketAINiuSanActivity.class.getName(),
                app.getPackageManager().resolveActivity(routed, 0).activityInfo.name);
        main.get().finish();
        // Drives the main screen through the rest of its lifecycle so it does not stay alive after
        // the test.
        main.pause().stop().destroy();
    }
}
