/*
 * Signs out, asks the app router to open the mine screen and takes the intent it started on the
 * application, which must resolve to the mine activity. The activity is then built from that same
 * intent, and the main looper is idled. The test checks that the container holds the mine fragment
 * and that the nickname line shows the sign-in text.
 */
package com.velrodor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppRouter;
import user.UserManager;
import app.home.MineFragment;

/** The other version's mine screen, opened by its route (the home and teacher pages' mine button): signed out, its name line offers the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    @Test
    public void signedOutOffersSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        UserManager.logout(app, null);
        AppRouter.openMine(app);
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), app.getPackageManager().resolveActivity(route, 0).activityInfo.name);
        MineActivity activity = Robolectric.buildActivity(MineActivity.class, route).setup().get();
        // Lets any fragment work posted during setup run, so that findFragmentById sees the
        // committed fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mine_container) instanceof MineFragment);
        TextView name = activity.findViewById(R.id.user_mine_nickname);
        // The expected text is read from the string resource rather than written as a literal, so
        // the check follows whatever that resource holds.
        assertEquals(activity.getString(R.string.up_user_click_login_text), name.getText().toString());
    }
}
