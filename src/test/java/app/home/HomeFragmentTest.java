package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.teach.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.home2.HomeListFragment;
import app.ui3.StatusBarTinter;
import com.velrodor.sdk.market.internal.MarketClients;
import app.taf.DeviceInfo;
import standin.TafStandInServer;
import user.UserManager;

/** The home tab holds the home list under its title bar; the search box opens the search route. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private TafStandInServer server;

    /** The sections' requests go to the stand-in server. */
    @Before
    public void setUp() throws Exception {
        MarketClients.reset();
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
    }

    /** The market and group clients made here keep this test's address; later tests start from none. */
    @After
    public void tearDown() throws Exception {
        server.stop();
        MarketClients.reset();
        app.group.GroupClients.reset();
    }

    @Test
    public void holdsTheHomeListAndSearchOpensSearch() throws Exception {
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment page = HomeFragment.newInstance(new StatusBarTinter(activity));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.getChildFragmentManager().findFragmentById(R.id.home_content_view) instanceof HomeListFragment);
        page.getView().findViewById(R.id.home_search_view).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("velrodor", started.getData().getScheme());
        assertEquals("/search", started.getData().getPath());
    }
}
