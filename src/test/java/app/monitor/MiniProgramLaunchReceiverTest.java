package app.monitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velrodor.MainActivity;
import com.velrodor.market.activity.MarketAINiuSanActivity;
import com.velrodor.teach.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A launch from the mini program carries a scheme URL: with the main screen not open, the app is
 * launched and the URL waits; the other version's main screen opens it when it resumes.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniProgramLaunchReceiverTest {

    @Test
    public void launchUrlWaitsForTheMainScreenWhichOpensIt() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        Application app = RuntimeEnvironment.getApplication();
        MiniProgramLaunchReceiver.init(app);
        Intent launch = new Intent("com.velrodor.sdk.open.ACTION_LAUNCH_FROM_MINI_PROGRAM");
        launch.setPackage(app.getPackageName());
        launch.putExtra("extraData", "velrodor://ainiusan/main");
        app.sendBroadcast(launch);
        shadowOf(Looper.getMainLooper()).idle();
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
