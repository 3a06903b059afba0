/*
 * Checks the SMS-code step that the find-password activity places in its container. It checks that
 * the hint layout is shown and that the next button waits for both a mobile number and a code. It
 * also checks that the dial button starts an ACTION_DIAL intent, which Robolectric's shadow
 * records instead of launching.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velrodor.user.activity.UserFindPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.resources.Ids;

@RunWith(RobolectricTestRunner.class)
public class SmsCodeFragmentTest {

    @Test
    public void findPasswordStepNeedsMobileAndCodeAndOffersTheServiceLine() {
        FragmentActivity activity = Robolectric.buildActivity(UserFindPasswordActivity.class).setup().get();
        // The activity's own setup places this fragment, so the test reads it from the container
        // instead of adding it.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(Ids.user_find_password_container);
        assertTrue(fragment instanceof SmsCodeFragment);
        View root = fragment.getView();
        assertEquals(View.VISIBLE, root.findViewById(Ids.smsHintLayout).getVisibility());

        View next = root.findViewById(Ids.smsNextButton);
        // The mobile field is a wrapper view, and the editable text box is its inner userEditInput
        // child.
        EditText mobile = root.findViewById(Ids.smsMobileInput).findViewById(Ids.userEditInput);
        EditText code = root.findViewById(Ids.smsCodeInput);
        mobile.setText("13800000000");
        // A mobile number alone must not be enough to enable next.
        assertFalse(next.isEnabled());
        code.setText("123456");
        assertTrue(next.isEnabled());

        root.findViewById(Ids.smsDialButton).performClick();
        // getNextStartedActivity returns the intent that the click passed to startActivity.
        Intent dial = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }
}
