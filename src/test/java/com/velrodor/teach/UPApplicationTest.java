/*
 * Robolectric tests drive the application's start. The first test finds the two init services the
 * start queued and runs the main one. It then checks, through the binders of the tools-process IPC
 * services, that those services got a context, and runs the tools service to see it record a
 * log-trim time. The second test resets the mini-program receiver's singleton, sends the launch
 * broadcast, and follows the launcher and the main screen until the pending URL is routed. Statics
 * set during the start are cleared in finally blocks or before use, so later tests in the same JVM
 * start clean.
 */
package com.velrodor.teach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velrodor.ToolsInitService;
import com.velrodor.common.CommonUtils;
import com.velrodor.common.ipc.UPToolsIPCManager;
import com.velrodor.market.activity.MarketAINiuSanActivity;
import com.velrodor.sdk.advisor.aidl.IAdvisorMainServiceManager;
import com.velrodor.sdk.advisor.aidl.IFendaRenPushLevelCallback;
import com.velrodor.sdk.advisor.ipc.AdvisorToolsIPCManager;
import com.velrodor.teach.aidl.IMainServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import app.configdb.ConfigStore;
import app.monitor.MiniProgramLaunchReceiver;

/**
 * The program's start: the manifest's application comes up and hands the rest of the start to its init services, the
 * main process's (which gives the tools process's IPC services their context) and the tools process's; it listens for
 * mini-program launches, whose URL waits for the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UPApplicationTest {

    @Test
    public void applicationStartsAndRunsItsInitServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof UPApplication);
        Intent init = nextStartedService(app, AppInitService.class);   // the push service comes first
        // The search resumes where the previous one stopped, because each call consumes the
        // intents it skips. This only succeeds if the tools service was queued after the app init
        // service.
        Intent tools = nextStartedService(app, ToolsInitService.class);
        // handleIntent runs onHandleIntent on the test thread, so whatever it sets is in place
        // before the binders below are queried.
        Robolectric.buildIntentService(AppInitService.class, init).handleIntent();
        try {
            // The value is written through the main process's store, so reading it back over the
            // binder shows the IPC service reaches that store through its context.
            ConfigStore.putConfig(app, "start_key", "start_value");
            // onBind(null) on a created service returns its stub, and asInterface on that local
            // binder hands back the stub itself, so calls run in-process.
            IMainServiceManager main = IMainServiceManager.Stub.asInterface(
                    Robolectric.buildService(UPToolsIPCManager.MainService.class).create().get().onBind(null));
            assertEquals("start_value", main.getConfig("start_key", ""));

            // The one-element array lets the anonymous callback record a result. Null means
            // neither callback ran, and onSuccess stores an empty string so any reply leaves a
            // non-null value.
            final String[] failure = new String[1];
            IAdvisorMainServiceManager.Stub.asInterface(Robolectric.buildService(AdvisorToolsIPCManager.MainService.class)
                    .create().get().onBind(null)).getChatPushLevel(1, "g1", new IFendaRenPushLevelCallback.Stub() {
                @Override
                public void onSuccess(int value) {
                    failure[0] = "";
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    failure[0] = errorMsg;
                }
            });
            // Callbacks posted to the main looper run only when it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(failure[0]);
            // Only the failure that reports a missing context fails the test; any other failure
            // text still passes.
            assertNotEquals("sContext is null", failure[0]);

            Robolectric.buildIntentService(ToolsInitService.class, tools).handleIntent();
            // 0 is the default, so a positive trim time shows ToolsInitService wrote this
            // preference.
            long trimmed = app.getSharedPreferences("up_oom_monitor", Context.MODE_PRIVATE).getLong("last_bugly_log_trim_time", 0);
            assertTrue(trimmed > 0);
        } finally {
            // The static contexts are cleared so later tests do not see this test's application.
            UPToolsIPCManager.MainService.context = null;
            AdvisorToolsIPCManager.MainService.appContext = null;
        }
    }

    @Test
    public void miniProgramLaunchUrlWaitsForTheMainScreenWhichOpensIt() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        Application app = RuntimeEnvironment.getApplication();
        // sPendingUrl is static, so it is cleared to make the URL routed at the end the one this
        // broadcast left.
        MainActivity.sPendingUrl.clear();
        // The start registers the receiver once per process; this JVM's first application kept it, so it is
        // registered again for this test's application.
        Field instance = MiniProgramLaunchReceiver.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the singleton lets init below register the receiver on this test's application.
        instance.set(null, null);
        MiniProgramLaunchReceiver.init(app);
        Intent launch = new Intent("com.velrodor.sdk.open.ACTION_LAUNCH_FROM_MINI_PROGRAM");
        // Limiting the broadcast to this package keeps delivery to the receivers this application
        // registered.
        launch.setPackage(app.getPackageName());
        launch.putExtra("extraData", "velrodor://ainiusan/main");
        app.sendBroadcast(launch);
        // Broadcast delivery is posted to the main looper; idling it runs the receiver, which
        // starts LaunchActivity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());

        CommonUtils.setLaunchCount(app, 7); // past the first-run intro pages
        Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        // Advancing the clock one second lets the launcher's delayed step start the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent routed = shadowOf(app).getNextStartedActivity();
        // The routed intent is resolved through the manifest, so an implicit intent still names
        // the activity it would open.
        assertEquals(MarketAINiuSanActivity.class.getName(), app.getPackageManager().resolveActivity(routed, 0).activityInfo.name);
        main.get().finish();
        // The main screen is finished and driven to destroyed so it does not outlive the test.
        main.pause().stop().destroy();
    }

    /**
     * Consumes started-service intents in order until one names the given class, and fails once
     * the queue runs out. Skipped intents are gone for later calls.
     */
    private static Intent nextStartedService(Application app, Class<?> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !service.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        assertNotNull(intent);
        return intent;
    }
}
