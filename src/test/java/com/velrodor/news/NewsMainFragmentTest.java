/*
 * Checks that the news page builds one tab per column with the recommend tab first, and that a
 * column asked for before the page exists is the tab it opens on. Before each test the news
 * clients are reset, a local server is started and the app's manual address is pointed at it;
 * after each test the server is stopped. The test calls goNews first, then attaches the fragment,
 * drains the main looper and reads the ViewPager's adapter and current item.
 */
package com.velrodor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.news.fragment.NewsRecommendFragment;
import com.velrodor.news.fragment.NewsResearchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.taf.DeviceInfo;
import news.service.NewsClients;
import standin.TafStandInServer;

/** The news page: a tab per column, the recommend tab first; goNews opens the asked column's tab. */
@RunWith(RobolectricTestRunner.class)
public class NewsMainFragmentTest {

    /**
     * Local server that answers the app's requests during one test; started in setUp and stopped
     * in tearDown.
     */
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        // Done before the address below is changed, so the news clients start fresh for this
        // test's server.
        NewsClients.reset();
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheColumnsAndOpensTheAskedOne() {
        // Called while no page exists yet, so the asked column has to be kept until the page
        // builds its pager; "study" is expected to end up at position 6.
        NewsMainFragment.goNews("study");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsMainFragment page = new NewsMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Runs the queued main-thread work so the pager's adapter and current item are settled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = page.getView().findViewById(R.id.up_news_view_pager);
        // Nine columns in all, with the recommend title and fragment at position 0.
        assertEquals(9, pager.getAdapter().getCount());
        assertEquals(page.getString(R.string.up_news_title_recommend), pager.getAdapter().getPageTitle(0));
        assertTrue(((com.velrodor.common.widget.UPCommonPagerAdapter) pager.getAdapter()).getItem(0) instanceof NewsRecommendFragment);
        // Position 6 is both the current item and a research fragment, so "study" opened the
        // research column.
        assertEquals(6, pager.getCurrentItem());
        assertTrue(((com.velrodor.common.widget.UPCommonPagerAdapter) pager.getAdapter()).getItem(6) instanceof NewsResearchFragment);
    }
}
