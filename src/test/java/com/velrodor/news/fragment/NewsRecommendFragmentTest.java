/*
 * Checks the recommend tab. Once active, it shows five recommended items newest first. A pull-up
 * past the held version shows a no-data toast, and a refresh that brings nothing newer leaves the
 * list as it is and sets the "none" float text. Before each test the news clients are reset and
 * the app's manual address is pointed at a local server. Each test waits for items by sleeping and
 * draining the main looper.
 */
package com.velrodor.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.news.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.taf.DeviceInfo;
import news.service.NewsClients;
import standin.TafStandInServer;

/** The recommend tab: once active it shows the recommend servant's news, newest first. */
@RunWith(RobolectricTestRunner.class)
public class NewsRecommendFragmentTest {

    /**
     * Local server for the current test; started in setUp and stopped in tearDown.
     */
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        // Done before the address is changed, so the news clients start fresh for this test's
        // server.
        NewsClients.reset();
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void activePageShowsTheRecommendedNews() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsRecommendFragment page = new NewsRecommendFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The page is marked active after it is attached; going by the class comment, that is what
        // starts the first load.
        page.setActiveState(true);
        RecyclerView list = ((UPPullToRefreshRecyclerView) page.getView().findViewById(R.id.up_news_pull_to_refresh_view)).getRefreshableView();
        // Waits only for the first items to arrive, then checks that all five came in one reply.
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page.getView().findViewById(R.id.up_news_progress_bar).getVisibility());
        // Exact specs of 480 by 2000 pixels make the list lay out its rows from the top, so child
        // 1 is the second newest item.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // The second newest carries no tag, so its title shows as it is.
        TextView title = list.getChildAt(1).findViewById(R.id.up_news_recommend_intro);
        assertEquals("招商银行零售业务持续增长", title.getText().toString());

        // A pull-up asks for the page after the held version: there is none, which a toast says.
        page.onPullUpToRefresh(null);
        // The toast is posted once the empty reply is handled, so the test waits for it instead of
        // reading it at once.
        for (int i = 0; i < 1000 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(page.getString(R.string.up_common_none_data_tip), ShadowToast.getTextOfLatestToast());
        // The empty page adds nothing, and the count stays at five.
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void refreshWithNothingNewerAddsNoItem() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsRecommendFragment page = new NewsRecommendFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setActiveState(true);
        RecyclerView list = ((UPPullToRefreshRecyclerView) page.getView().findViewById(R.id.up_news_pull_to_refresh_view)).getRefreshableView();
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, list.getAdapter().getItemCount());

        // The stand-in answers a refresh with the same newest page, whose first item is the one on top.
        TextView floatText = page.getView().findViewById(R.id.up_news_float_text_tv);
        // Cleared so the loop below can tell when the refresh has written its result.
        floatText.setText("");
        // Starts a refresh directly rather than through a pull-down gesture.
        page.startRefreshData(0);
        for (int i = 0; i < 1000 && floatText.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With nothing newer than the top item, the float text reports that there is no new news,
        // and no item is added.
        assertEquals(page.getString(R.string.up_news_float_text_none), floatText.getText().toString());
        assertEquals(5, list.getAdapter().getItemCount());
    }
}
