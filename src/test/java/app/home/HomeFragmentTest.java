/*
 * Adds a HomeFragment under the tag "home" and recreates the activity, as the system does on a
 * rotation. It then finds the restored fragment by the same tag, calls onScrolled on it and checks
 * that it has a view.
 */
package app.home;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.ui3.StatusBarTinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** Recreated by the system (as after a rotation), the home tab resumes and follows a scroll. */
    @Test
    public void recreatedHomeTabResumes() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeFragment.newInstance(new StatusBarTinter(activity)), "home").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity, and the fragment manager brings the
        // fragment back under its tag.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        HomeFragment fragment = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentByTag("home");
        // onScrolled(50, 200) runs on the restored instance, so anything it uses must have been
        // set up again after recreation.
        fragment.onScrolled(50, 200);
        assertNotNull(fragment.getView());
    }
}
