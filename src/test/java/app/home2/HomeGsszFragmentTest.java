package app.home2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.group.GroupClients;
import app.taf.DeviceInfo;
import standin.TafStandInServer;

/** A course tab's page shows the videos of its tag in a grid. */
@RunWith(RobolectricTestRunner.class)
public class HomeGsszFragmentTest {

    @Test
    public void gridShowsTheTagsVideos() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            // The group client keeps the server address it was made with.
            GroupClients.reset();
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            HomeGsszFragment page = HomeGsszFragment.newInstance(1, "视频", 7, null);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

            ViewGroup grid = page.getView().findViewById(R.id.home_list_gssz_list);
            for (int i = 0; i < 1000 && grid.getChildCount() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the page asks for two
            assertEquals(2, grid.getChildCount());
            assertEquals(View.VISIBLE, grid.getVisibility());
            assertEquals("均线实战精讲", ((TextView) grid.getChildAt(0).findViewById(R.id.home_list_gsszsp_title_view)).getText().toString());
        } finally {
            server.stop();
            GroupClients.reset();
        }
    }
}
