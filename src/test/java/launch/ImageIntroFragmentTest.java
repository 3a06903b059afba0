/*
 * Hosts ImageIntroFragment in a FragmentActivity that records each intent passed to
 * onLaunchAction. With type 2 the page shows the given image and a visible enter button, and a
 * click on that button reports a null intent to the host. With type 1 the enter button stays
 * hidden.
 */
package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageIntroFragmentTest {

    /**
     * Public and static so Robolectric can build it as an activity; it implements LaunchListener
     * so the fragment can report to it.
     */
    public static class Host extends FragmentActivity implements LaunchListener {
        final List<Intent> actions = new ArrayList<>();

        @Override
        public void onLaunchAction(Intent intent) {
            actions.add(intent);
        }
    }

    /**
     * commitNow attaches the fragment at once; idling the main looper then runs anything posted
     * during creation before the view is read.
     */
    private View show(Host host, int type) {
        ImageIntroFragment fragment = ImageIntroFragment.newInstance(type, R.drawable.launch_introduce_page1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    @Test
    public void lastPageShowsImageAndEnterReportsToHost() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        View root = show(host, 2);
        ImageView image = root.findViewById(R.id.launch_introduce_page_img);
        // The drawable resource passed to newInstance must be the one shown in the image view.
        assertEquals(R.drawable.launch_introduce_page1, shadowOf(image.getDrawable()).getCreatedFromResId());
        View enter = root.findViewById(R.id.launch_introduce_page_enter);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(1, host.actions.size());
        // The single action is null: enter reports to the host without a target intent.
        assertNull(host.actions.get(0));
    }

    @Test
    public void plainPageKeepsEnterHidden() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        View root = show(host, 1);
        assertEquals(View.GONE, root.findViewById(R.id.launch_introduce_page_enter).getVisibility());
    }
}
