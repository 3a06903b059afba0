package app.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.res.IdRes;
import app.taf.DeviceInfo;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

/**
 * The supervision feed page as its activity hosts it: four list sections under a refresh view
 * that pulls both ways; pulling up asks for the next page with the loader shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketFeedFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        File dir = folder.getRoot();
        for (File f : new File("stubs/server").listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        server = TafStandInServer.start(dir);
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
        MarketClients.reset();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        MarketClients.reset();
    }

    @Test
    public void showsTheSectionedListAndPullsUpTheNextPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketFeedFragment fragment = new MarketFeedFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        UPPullToRefreshBase refresh = fragment.getView().findViewById(IdRes.marketFeedRefreshLayout);
        assertEquals(UPPullToRefreshBase.Mode.BOTH, refresh.getMode());
        RecyclerView list = fragment.getView().findViewById(IdRes.marketFeedList);
        assertEquals(4, ((ConcatAdapter) list.getAdapter()).getAdapters().size());

        View loading = fragment.getView().findViewById(IdRes.marketFeedLoading);
        fragment.onPullUpToRefresh(refresh);
        assertEquals(View.VISIBLE, loading.getVisibility());
    }
}
