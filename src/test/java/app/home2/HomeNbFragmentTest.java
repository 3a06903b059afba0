package app.home2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.taf.DeviceInfo;
import standin.TafStandInServer;

/** The forum feed page lists the posts of the forum servant. */
@RunWith(RobolectricTestRunner.class)
public class HomeNbFragmentTest {

    @Test
    public void feedShowsThePosts() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            resetForumClient();
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            HomeNbFragment page = HomeNbFragment.newInstance(null, "牛吧", null);
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

            RecyclerView list = page.getView().findViewById(R.id.home_list_nb_list);
            for (int i = 0; i < 1000 && list.getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.VISIBLE, list.getVisibility());
            // three posts, fewer than a page of five, so no "more" footer
            assertEquals(3, list.getAdapter().getItemCount());
            assertEquals(View.GONE, page.getView().findViewById(R.id.home_list_nb_empty_view).getVisibility());
        } finally {
            server.stop();
            resetForumClient();
        }
    }

    /** The forum client keeps the application (and so the server address) it was made with. */
    private static void resetForumClient() throws Exception {
        Field f = Class.forName("app.forum.ForumRepository$ForumClient").getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }
}
