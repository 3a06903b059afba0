/*
 * Attaches LoginIntroFragment to a host that records its actions and clicks the two choices in
 * order. It expects two launch actions: null for entering without login, and an intent aimed at
 * UserLoginActivity for the login screen.
 */
package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.teach.R;
import com.velrodor.user.activity.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The login intro page hands each choice to its host: enter without login, or the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginIntroFragmentTest {

    /**
     * Keeps every intent from onLaunchAction in call order, including null.
     */
    public static class Host extends FragmentActivity implements LaunchListener {
        final List<Intent> actions = new ArrayList<>();

        @Override
        public void onLaunchAction(Intent intent) {
            actions.add(intent);
        }
    }

    @Test
    public void choicesGoToTheHost() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        LoginIntroFragment page = new LoginIntroFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();

        // Clicked in this order, so action 0 belongs to the no-login choice and action 1 to the
        // login choice.
        root.findViewById(R.id.launch_introduce_page_no_login).performClick();
        root.findViewById(R.id.launch_introduce_page_other_login).performClick();
        assertEquals(2, host.actions.size());
        assertNull(host.actions.get(0));
        // Checked by the class name of the intent's component.
        assertEquals(UserLoginActivity.class.getName(), host.actions.get(1).getComponent().getClassName());
    }
}
