package com.velrodor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velrodor.market.activity.MarketAINiuSanActivity;
import com.velrodor.teach.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import com.velrodor.common.CommonUtils;
import java.time.Duration;

/**
 * The other version's application starts the mini-program launch receiver: a launch URL finds the
 * main screen not open, so the app is launched and the URL waits; the launcher's main screen opens
 * it when it resumes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UPApplication.class)
public class UPApplicationTest {

    @Test
    public void launchUrlWaitsForTheMainScreenWhichOpensIt() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        Application app = RuntimeEnvironment.getApplication();
        com.velrodor.teach.MainActivity.sPendingUrl.clear();
        assertEquals(app, UPApplication.getInstance());
        Intent launch = new Intent("com.velrodor.sdk.open.ACTION_LAUNCH_FROM_MINI_PROGRAM");
        launch.setPackage(app.getPackageName());
        launch.putExtra("extraData", "velrodor://ainiusan/main");
        app.sendBroadcast(launch);
        shadowOf(Looper.getMainLooper()).idle();
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());

        CommonUtils.setLaunchCount(app, 7); // past the first-run intro pages
        Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ActivityController<com.velrodor.teach.MainActivity> main = Robolectric.buildActivity(
                com.velrodor.teach.MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketAINiuSanActivity.class.getName(),
                app.getPackageManager().resolveActivity(routed, 0).activityInfo.name);
        main.get().finish();
        main.pause().stop().destroy();
    }
}
