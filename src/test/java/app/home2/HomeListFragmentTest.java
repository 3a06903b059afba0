package app.home2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.teach.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import app.home3.HomeGsszView;
import app.home3.HomeZxdtView;
import com.velrodor.sdk.market.internal.MarketClients;
import app.taf.DeviceInfo;
import standin.TafStandInServer;
import user.UserManager;

/** The home list builds one view per configured section; the watchlist section asks a signed-out user to sign in. */
@RunWith(RobolectricTestRunner.class)
public class HomeListFragmentTest {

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
    public void defaultSectionsAndSignInTip() throws Exception {
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeListFragment page = new HomeListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // the config's icon, topic, info, exchange, watchlist, video, forum and pre-market sections, then the footer
        ViewGroup content = page.getView().findViewById(R.id.home_list_content_view);
        assertEquals(9, content.getChildCount());
        assertTrue(content.getChildAt(4) instanceof HomeZxdtView);
        View zxdt = content.getChildAt(4);
        assertEquals(View.VISIBLE, zxdt.findViewById(R.id.home_list_zxdt_login_container).getVisibility());
        assertEquals(activity.getString(R.string.home_list_zxdt_login_text1),
                ((TextView) zxdt.findViewById(R.id.home_list_zxdt_login_text)).getText().toString());

        // the recommended rows are request 71's hot stocks (picked at random), each with its quote's change and, when it is
        // in a theme of themes.csv, that theme's drive as its reason
        for (int i = 0; i < 500 && (zxdt.findViewById(R.id.home_list_zxdt_rg_ratio) == null
                || "--".equals(((TextView) zxdt.findViewById(R.id.home_list_zxdt_rg_ratio)).getText().toString())); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals("--", ((TextView) zxdt.findViewById(R.id.home_list_zxdt_rg_ratio)).getText().toString());
        String name = ((TextView) zxdt.findViewById(R.id.home_list_zxdt_rg_name)).getText().toString();
        String themes = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/themes.csv")), "UTF-8");
        boolean themed = false;
        for (standin.StockFile.Stock stock : server.stocks.stocks) {
            themed |= stock.name.equals(name) && themes.contains(stock.market + ":" + stock.code);
        }
        assertEquals(themed, !"--".equals(((TextView) zxdt.findViewById(R.id.home_list_zxdt_rg_reason)).getText().toString()));
    }

    /** The video section's 更多 opens the teach home on its video list, the app's page of videos. */
    @Test
    public void videoSectionMoreOpensTheVideoList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeListFragment page = new HomeListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = page.getView().findViewById(R.id.home_list_content_view);
        assertTrue(content.getChildAt(5) instanceof HomeGsszView);
        content.getChildAt(5).findViewById(R.id.home_list_gssz_more).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.velrodor.teach.MainActivity", activity.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        assertEquals("video", opened.getData().getQueryParameter("type"));
    }
}
