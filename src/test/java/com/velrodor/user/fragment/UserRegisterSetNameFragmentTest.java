/*
 * Checks the nickname step after registration: a signed-in user types a name into the set-name
 * fragment hosted by a bare FragmentActivity, confirm enables only for an accepted length, and
 * saving stores the name on the current user and finishes the host.
 */
package com.velrodor.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;

import com.velrodor.teach.R;
import com.velrodor.user.view.UserEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterSetNameFragmentTest {

    @Test
    public void nameOfTwoToTwelveCharactersIsSavedAndClosesThePage() {
        Context context = RuntimeEnvironment.getApplication();
        UserManager.logout(context, null);
        // A user must be signed in, because the saved nickname is read back from
        // UserManager.getUser.
        UserManager.login(context, "13800007777", "pass123", null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new UserRegisterSetNameFragment()).commitNow();

        UserEditText nameEdit = activity.findViewById(R.id.up_user_register_set_name_edit);
        // One character, "a", leaves confirm disabled; "Tester7", with seven characters, enables
        // it.
        nameEdit.setText("a");
        assertFalse(activity.findViewById(R.id.up_user_register_set_name_confirm_btn).isEnabled());
        nameEdit.setText("Tester7");
        assertTrue(activity.findViewById(R.id.up_user_register_set_name_confirm_btn).isEnabled());
        activity.findViewById(R.id.up_user_register_set_name_confirm_btn).performClick();
        // Saving runs through the main looper, so finishing and the stored nickname are checked
        // only after it drains.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals("Tester7", UserManager.getUser(context).nickName);
        UserManager.logout(context, null);
    }
}
