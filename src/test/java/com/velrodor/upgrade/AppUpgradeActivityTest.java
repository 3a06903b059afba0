/*
 * Checks the upgrade prompt two ways. End to end, MainActivity is pointed at a local
 * TafStandInServer through DeviceInfo's manual address and polled until it starts
 * AppUpgradeActivity. Directly, AppUpgradeActivity is built from an intent carrying url, title and
 * desc extras. The first test clears UpgradeChecker's static instance so a new one is built, and
 * its finally block stops the server and overwrites the manual address.
 */
package com.velrodor.upgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velrodor.MainActivity;
import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.common.AppRouter;
import app.taf.DeviceInfo;
import app.upgrade.UpgradeChecker;
import standin.TafStandInServer;

/** The other version's upgrade prompt: its main screen offers the (stand-in) server's release, and a release marked external downloads in the browser. */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeActivityTest {

    @Test
    public void theOtherMainScreenOffersTheServersRelease() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the upgrade client is kept for the process with the address it was made with
        java.lang.reflect.Field checker = UpgradeChecker.class.getDeclaredField("instance");
        // The field is private and static, so reflection opens it and nulling it makes the next
        // use build a new checker.
        checker.setAccessible(true);
        checker.set(null, null);
        TafStandInServer server = TafStandInServer.start();
        try {
            // Set before the main screen is built, which the offer waited for below depends on.
            DeviceInfo.setManualAddress(app, server.url());
            AppRouter.openHomePage(app);
            Intent route = shadowOf(app).getNextStartedActivity();
            // The routed intent is resolved through the package manager, so it must map to
            // MainActivity in the manifest.
            assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(route, 0).activityInfo.name);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, route).setup();
            Intent offer = null;
            // The offer arrives asynchronously: each round sleeps 10 ms of real time, then idles
            // the main looper for 100 ms of scheduled time; 1000 rounds give about 10 s of real
            // waiting before offer is left null.
            for (int i = 0; i < 1000 && offer == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                offer = shadowOf(main.get()).getNextStartedActivity();
            }
            // If no offer came within the rounds, offer is null and this line throws rather than
            // failing an assertion.
            assertEquals(AppUpgradeActivity.class.getName(), offer.getComponent().getClassName());
            AppUpgradeActivity activity = Robolectric.buildActivity(AppUpgradeActivity.class, offer).setup().get();
            assertEquals("发现新版本 9.9.0", ((TextView) activity.findViewById(R.id.upgrade_title)).getText().toString());
            // Finishing and destroying MainActivity keeps its lifecycle from running past the
            // test.
            main.get().finish();
            main.pause().stop().destroy();
        } finally {
            server.stop();
            // Overwrites the server's URL so later tests do not reach the stopped server.
            DeviceInfo.setManualAddress(app, "");
        }
    }

    @Test
    public void externalReleaseOpensInTheBrowser() {
        // The whole string, query parameter included, must come back unchanged as the browser
        // intent's data.
        String url = "https://download.example/app.apk?_external_=true";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppUpgradeActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "发现新版本 9.9.0");
        intent.putExtra("desc", "修复已知问题");
        AppUpgradeActivity activity = Robolectric.buildActivity(AppUpgradeActivity.class, intent).setup().get();
        assertEquals("发现新版本 9.9.0", ((TextView) activity.findViewById(R.id.upgrade_title)).getText().toString());
        // A cancel control is shown next to confirm for this intent.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upgrade_cancel).getVisibility());

        activity.findViewById(R.id.upgrade_confirm).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        // Confirm hands the URL to an ACTION_VIEW intent, checked by action and by exact data
        // string.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }
}
