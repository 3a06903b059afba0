/*
 * Runs the launcher under Robolectric with the launch intent the manifest declares. With the
 * launch count past the intro, LaunchActivity starts MainActivity and finishes, and the main tab
 * host shows four tabs and switches to the mine fragment on a click. With the count at zero, the
 * splash flag cleared and nobody signed in, the intro's last page shows a login view laid out
 * inside the pager.
 */
package com.velrodor.teach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.velrodor.common.CommonUtils;
import com.velrodor.teach.home.fragment.TeachHomeFragment;
import com.velrodor.teach.mine.TeachMineFragment;
import com.velrodor.teach.widget.TeachTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import user.UserManager;

/** The launcher screen goes on to the main screen, which shows its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void launcherEntersMainWhichShowsItsTabs() {
        // past the first-run intro pages
        CommonUtils.setLaunchCount(RuntimeEnvironment.getApplication(), 7);
        // Because the intent comes from the package manager, the next assert also checks that the
        // manifest names LaunchActivity as the launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        // Runs every main-looper task that falls due within one second, including the launcher's
        // start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());

        // Robolectric only records startActivity, so the recorded intent is used here to build
        // MainActivity by hand.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        TeachTabHost tabs = main.findViewById(R.id.main_tab);
        assertEquals(4, tabs.getTabCount());
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(tabs.getCurrentFragment() instanceof TeachHomeFragment);

        tabs.getTabAt(3).performClick();
        // Idling lets any work posted by the click finish before the current tab is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, tabs.getCurrentTab());
        assertTrue(tabs.getCurrentFragment() instanceof TeachMineFragment);
        assertTrue(tabs.getTabAt(3).isSelected());

        main.finish();
        controller.pause().stop().destroy();
    }

    /** A first run ends its intro on the login page, whose buttons are on screen. */
    @Test
    public void firstRunIntroEndsOnTheLoginPageWithItsButtons() throws Exception {
        // a process shows the splash once: this run is a new process's first start
        java.lang.reflect.Field shown = LaunchActivity.class.getDeclaredField("sSplashShown");
        shown.setAccessible(true);
        // The static flag outlives a single activity, so a value left by another test could skip
        // the splash; it is reset through reflection because the test cannot set it directly.
        shown.set(null, false);
        // the login page is the last intro page only while nobody is signed in
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        CommonUtils.setLaunchCount(RuntimeEnvironment.getApplication(), 0);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = launch.findViewById(R.id.view_pager);
        // Jumps straight to the last intro page without a scroll, and the idle that follows lets
        // that page lay out before it is measured.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View login = launch.findViewById(R.id.launch_introduce_page_login);
        assertTrue(login.isShown());
        assertTrue(login.getHeight() > 0);
        // The login view must fit inside the pager: it needs a positive height, and its bottom
        // must not pass the pager's height.
        assertTrue(login.getBottom() <= pager.getHeight());
    }
}
