/*
 * Walks from the main screen's tab to the settings screen, unlocks the debug options through the
 * about page, and opens each debug entry; a second test checks the signed-in user-info dialog.
 * Each screen is reached by taking the intent a click started and building the target activity
 * from it. row finds a clickable view by its visible text after forcing a tall layout, and
 * screenOf names the activity an intent would open. tearDown turns the debug switch off again
 * through its static setter, since the taps turn it on.
 */
package com.velrodor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.market.activity.MarketAINiuSanActivity;
import com.velrodor.market.activity.MarketDragonStrategyActivity;
import com.velrodor.market.activity.MarketEyeBackActivity;
import com.velrodor.market.activity.MarketMainOperateActivity;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.secret.SecretActivity;
import com.velrodor.teach.MainActivity;
import com.velrodor.teach.R;
import com.velrodor.teach.widget.TeachTabHost;
import com.velrodor.user.activity.UserUnbindPhoneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.taf.DeviceInfo;
import app.ui3.SecretConfig;
import standin.TafStandInServer;
import user.UserManager;

/**
 * The mine tab's settings item opens the settings screen by its route; five quick taps on the about
 * page's title turn the debug options on, and the settings list then offers the debug screen, whose
 * entries open their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(app, server.url());
        // Each test starts signed out; the user-info test signs in itself.
        UserManager.logout(app, null);
    }

    @After
    public void tearDown() {
        SecretConfig.setSecretConfigEnabled(false);
        UserManager.logout(app, null);
        server.stop();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string, or null when there is none. Contents are compared, so styled text still
     * matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (or grid button) whose text reads {@code text}, laid out on a tall screen; null when none. */
    private static View row(View root, String text) {
        // An 8000-pixel height makes a RecyclerView create rows that would lie below a phone-sized
        // screen. The layout is redone on every call, so a list that changed since the last call
        // is measured again.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
        View view = withText(root, text);
        // Climbs to the first ancestor that is a direct child of a RecyclerView or has a click
        // listener, so performClick hits the row and not the label. For example, a TextView inside
        // a list row returns that row.
        while (view != null && !(view.getParent() instanceof RecyclerView) && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The screen the started intent resolves to, as Android resolves the program's routes. */
    private String screenOf(Intent intent) {
        // Explicit intents name their class; route intents are resolved through the package
        // manager, as the system would resolve them.
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void mineSettingsOpensTheSettingsWhoseDebugScreenOpensItsPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TeachTabHost) main.findViewById(R.id.main_tab)).setCurrentTab(3);
        View mine = main.getWindow().getDecorView();
        StandInScreens.waitFor(() -> row(mine, "设置") != null);
        row(mine, "设置").performClick();
        // Read from the application's shadow, while later clicks are read from the activity that
        // made them.
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), screenOf(route));

        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, route).setup();
        View settings = controller.get().getWindow().getDecorView();
        assertNotNull(row(settings, "清除缓存"));
        assertNotNull(row(settings, "软件升级"));
        // The debug row is absent until the about page unlocks it.
        assertNull(row(settings, "-==调试选项==-"));
        row(settings, "关于").performClick();
        Intent aboutIntent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SettingsAboutActivity.class.getName(), screenOf(aboutIntent));
        Activity about = Robolectric.buildActivity(SettingsAboutActivity.class, aboutIntent).setup().get();
        // The five clicks come with no delay between them; after them the about page must be
        // finishing.
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.settings_about_title).performClick();
        }
        assertTrue(about.isFinishing());

        // Pausing and resuming lets the settings screen refresh its list, and row lays it out
        // again, so the debug row can be found.
        controller.pause().resume();
        row(settings, "-==调试选项==-").performClick();
        Intent debugIntent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SecretActivity.class.getName(), screenOf(debugIntent));
        Activity debug = Robolectric.buildActivity(SecretActivity.class, debugIntent).setup().get();
        String[][] entries = {
                {"ai牛散", MarketAINiuSanActivity.class.getName()},
                {"龙头策略", MarketDragonStrategyActivity.class.getName()},
                {"眼观六路", MarketEyeBackActivity.class.getName()},
                {"主力擒龙", MarketMainOperateActivity.class.getName()},
                {"解绑手机号", UserUnbindPhoneActivity.class.getName()}};
        // The environment switch: the next start reads it (the group chat then offers GroupMessageSendFragment).
        TextView wupEnv = debug.findViewById(R.id.wup_env);
        // The switch toggles: the first click sets the test environment, and the second brings the
        // label back to 生产.
        debug.findViewById(R.id.wup_btn).performClick();
        assertTrue(DeviceInfo.isTestEnv(app));
        assertEquals("WUP -> 测试", wupEnv.getText().toString());
        debug.findViewById(R.id.wup_btn).performClick();
        assertEquals("WUP -> 生产", wupEnv.getText().toString());
        // Each entry is found by its label and tapped. An entry may start its page from the
        // activity or from the application, so both shadows are checked, and the label serves as
        // the assertion message.
        for (String[] entry : entries) {
            row(debug.getWindow().getDecorView(), entry[0]).performClick();
            Intent page = shadowOf(debug).getNextStartedActivity();
            if (page == null) {
                page = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(entry[0], entry[1], screenOf(page));
        }
    }

    /** Signed in as 13800000000, 用户信息 shows the rights data its account carries (user/accounts.txt). */
    @Test
    public void userInfoShowsTheAccountsRightsData() {
        UserManager.login(app, "13800000000", "secret", null);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        row(controller.get().getWindow().getDecorView(), "用户信息").performClick();
        // The account info is read as plain text from the latest dialog's message view.
        String info = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertDialogMessage)).getText().toString();
        assertTrue(info, info.contains("RD : rights-13800000000"));
    }
}
