package market.trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.common.widget.UPFragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.market.QuoteListFragment;
import app.res.IdRes;
import app.res.StringRes;
import app.taf.DeviceInfo;
import standin.TafStandInServer;

/** The market trend page: one tab per period page, titled by the page, and a tap switches the tab. */
@RunWith(RobolectricTestRunner.class)
public class MarketTrendFragmentTest {

    @Test
    public void periodTabsAreTitledAndSwitch() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            MarketTrendFragment page = new MarketTrendFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            shadowOf(Looper.getMainLooper()).idle();

            UPFragmentTabHost tabHost = page.getView().findViewById(IdRes.trend_tab_host);
            List<View> titles = new ArrayList<>();
            collect(tabHost, IdRes.trend_tab_title, titles);
            assertEquals(3, titles.size());
            assertEquals(activity.getString(StringRes.page_title_mode_1), ((TextView) titles.get(0)).getText().toString());
            assertEquals(activity.getString(StringRes.page_title_mode_3), ((TextView) titles.get(2)).getText().toString());
            assertEquals(0, tabHost.getSelectTabIndex());

            View tab = titles.get(1);
            while (!tab.hasOnClickListeners()) {
                tab = (View) tab.getParent();
            }
            tab.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, tabHost.getSelectTabIndex());
            assertTrue(((ViewGroup) ((QuoteListFragment) page.getChildFragmentManager().findFragmentById(IdRes.trend_tab_content)).getView().findViewById(IdRes.column_view)).getChildCount() > 0);
        } finally {
            server.stop();
        }
    }

    private static void collect(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, out);
            }
        }
    }
}
