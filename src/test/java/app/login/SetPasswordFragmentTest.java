/*
 * Checks that the set-password screen enables its confirm button only while the typed password is
 * within a length range. The fragment is built through its factory with three string arguments and
 * attached to a bare activity. Each length is then typed into the input and the button state is
 * read straight away.
 */
package app.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.resources.Ids;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordFragmentTest {

    @Test
    public void confirmIsEnabledOnlyForSixToEighteenCharacters() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SetPasswordFragment fragment = SetPasswordFragment.newInstance("13800000000", "123456", "token");
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View root = fragment.getView();
        EditText input = root.findViewById(Ids.passwordInput);
        View confirm = root.findViewById(Ids.newPasswordConfirm);
        // No looper idling follows any setText, so the enabled state must change within setText
        // itself.
        input.setText("12345");
        assertFalse(confirm.isEnabled());
        input.setText("123456");
        assertTrue(confirm.isEnabled());
        // Nineteen characters is one past the upper bound, just as five is one below the lower.
        input.setText("1234567890123456789");
        assertFalse(confirm.isEnabled());
    }
}
