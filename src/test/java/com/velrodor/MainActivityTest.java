package com.velrodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velrodor.market.qinniu.activity.MarketCatchQNGCDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.common.AppRouter;
import app.ui3.SchemeUrlHandler;
import app.ui3.ThemeDetailDialog;
import app.ui3.UrlConstants;

/** The other version's main screen takes its routes: a catch pool link goes on to the pool it names, a dialog link shows its page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void catchPoolRouteOpensThePoolAndDialogRouteShowsItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openCatchMain(app, "pool", "smcd");
        Intent pool = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(pool, 0).activityInfo.name);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, pool).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketCatchQNGCDetailActivity.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertEquals("smcd", next.getData().getQueryParameter("type"));

        Intent dialog = SchemeUrlHandler.buildIntent(app, UrlConstants.ownAppDialogUrl);
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(dialog, 0).activityInfo.name);
        main.newIntent(dialog);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ThemeDetailDialog) main.get().getSupportFragmentManager().findFragmentByTag("main-dialog")).isShowing2());
        main.get().finish();
        main.pause().stop().destroy();
    }
}
