/*
 * Logs out first, then attaches LottieIntroFragment for "intro.json" and checks that the animation
 * view shows while the status panel is hidden. After two seconds of main-looper time the animation
 * view is gone, the panel shows, and AppConfig2 records the guide animation as ended. The panel's
 * icon is the new-user image, and clicking it starts an activity.
 */
package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.ui3.AppConfig2;
import user.UserManager;

/** The animated intro page plays once, then shows the status panel whose icon leads a new user to sign in. */
@RunWith(RobolectricTestRunner.class)
public class LottieIntroFragmentTest {

    @Test
    public void animationEndsOnTheStatusPanelWhoseIconOpensTheLogin() {
        // Logged out, so the panel shows its new-user state.
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LottieIntroFragment page = LottieIntroFragment.newInstance("intro.json");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        View lottie = root.findViewById(R.id.launch_introduce_page_lottie);
        View status = root.findViewById(R.id.launch_lottie_status_layout);
        assertEquals(View.VISIBLE, lottie.getVisibility());
        assertEquals(View.GONE, status.getVisibility());

        // Moves the main looper's clock forward two seconds, which the test expects to be enough
        // for the animation to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, lottie.getVisibility());
        assertEquals(View.VISIBLE, status.getVisibility());
        assertTrue(AppConfig2.isGuideAnimatorEnd(host));

        ImageView icon = root.findViewById(R.id.launch_lottie_status_image);
        assertEquals(R.drawable.main_lottie_new_user_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        // getNextStartedActivity is non-null only if the click started an activity.
        assertNotNull(shadowOf(host).getNextStartedActivity());
    }
}
