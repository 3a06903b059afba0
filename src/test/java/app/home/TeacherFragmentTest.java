/*
 * Adds a TeacherFragment under the tag "teacher" and recreates the activity, as the system does on
 * a rotation. It then checks that the fragment restored under that tag has a view.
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
public class TeacherFragmentTest {

    /** Recreated by the system (as after a rotation), the teacher tab resumes and shows its view. */
    @Test
    public void recreatedTabResumes() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TeacherFragment.newInstance(new StatusBarTinter(activity)), "teacher").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up through the new activity's fragment manager, since controller.get() returns
        // the rebuilt activity after recreate.
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("teacher").getView());
    }
}
