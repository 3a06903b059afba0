/*
 * Each test starts a local TAF server in setUp and points DeviceInfo at it, so the lists load from
 * that server. startHome then walks from LaunchActivity to MainActivity and returns the home
 * pager. Lists fill asynchronously, so waitFor and the inline loops poll the main looper with
 * short sleeps. tearDown finishes the main screen that startHome stored in main, so every test
 * must call startHome or tearDown fails on a null controller.
 */
package com.velrodor.teach.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.common.CommonUtils;
import com.velrodor.teach.LaunchActivity;
import com.velrodor.teach.MainActivity;
import com.velrodor.teach.R;
import com.velrodor.teach.home.adapter.TeachHomeIndexAdapter;
import com.velrodor.teach.home.data.HomeIndexData;
import com.velrodor.taf.protocol.STJ.AppIndexFlowData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.taf.DeviceInfo;
import standin.TafStandInServer;

/** Shown in the home page from the program's start, the recommend and video tabs load their lists from the teach servant. */
@RunWith(RobolectricTestRunner.class)
public class TeachHomeIndexFragmentTest {
    /**
     * A fresh server for each test, stopped in tearDown.
     */
    private TafStandInServer server;
    /**
     * Set by startHome and read by tearDown.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = TafStandInServer.start();
        // The manual address overrides the configured one, so every request goes to the server
        // started above.
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
    }

    @After
    public void tearDown() {
        // the main screen marks the program as launched until it finishes
        main.get().finish();
        main.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void recommendTabShownAtStartShowsCourseSectionsAndFlow() throws Exception {
        ViewPager pager = startHome();
        // Position 0 of the home pager is the recommend tab.
        TeachHomeIndexFragment page = (TeachHomeIndexFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);

        RecyclerView list = ((UPPullToRefreshRecyclerView) page.getView().findViewById(R.id.teach_home_index_pull_to_refresh_view)).getRefreshableView();
        // the course with its stock pool, the fine-course and live sections, then 5 flow rows
        waitFor(list, 8);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        assertEquals(HomeIndexData.TYPE_WXZF, adapter.getItemViewType(0));
        assertEquals(HomeIndexData.TYPE_JPK, adapter.getItemViewType(1));
        assertEquals(HomeIndexData.TYPE_LIVE, adapter.getItemViewType(2));
        // Flow rows start at position 3; which of them are notes or ads follows the server's flow
        // data, here a note at 3 and an ad at 5.
        assertEquals(HomeIndexData.TYPE_NOTE, adapter.getItemViewType(3));
        assertEquals(HomeIndexData.TYPE_AD, adapter.getItemViewType(5));
        assertEquals(View.GONE, page.getView().findViewById(R.id.teach_home_index_progress_bar).getVisibility());

        TeachHomeIndexAdapter indexAdapter = (TeachHomeIndexAdapter) adapter;
        // A holder built and bound outside layout lets the row be checked whether or not the list
        // laid it out.
        TeachHomeIndexAdapter.TeachHomeIndexBaseHolder note = indexAdapter.createViewHolder(list, HomeIndexData.TYPE_NOTE);
        indexAdapter.bindViewHolder(note, 3);
        TextView title = note.itemView.findViewById(R.id.teach_home_index_note_title);
        assertEquals("今日市场笔记", title.getText().toString());

        // the course row carries the stock pool once the stock list has come
        TeachHomeIndexAdapter.TeachHomeIndexBaseHolder course = indexAdapter.createViewHolder(list, HomeIndexData.TYPE_WXZF);
        // The stock list arrives separately, so row 0 is rebound up to 1000 times, about 10
        // seconds, until the stock layout turns visible.
        for (int i = 0; i < 1000; i++) {
            indexAdapter.bindViewHolder(course, 0);
            if (course.itemView.findViewById(R.id.teach_home_index_stock_layout).getVisibility() == View.VISIBLE) {
                break;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, course.itemView.findViewById(R.id.teach_home_index_stock_layout).getVisibility());
        TextView stockName = course.itemView.findViewById(R.id.teach_home_index_stock1).findViewById(R.id.teach_home_index_stock_name);
        assertEquals(false, stockName.getText().toString().isEmpty());
    }

    /** A pull-up whose page fails (network) and the next pull-up ask the same page: from 20, as the first page holds 20. */
    @Test
    public void pullUpAfterAFailedPageAsksThatPageAgain() throws Exception {
        // The handler runs on the server's thread while the test reads the list, hence a
        // thread-safe list.
        java.util.List<Integer> starts = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The registered handler is kept so the replacement can delegate to it.
        TafStandInServer.Function flow = server.function("getAppIndexFlowData");
        server.register("getAppIndexFlowData", (request, response) -> {
            int start = request.get("stReq", new com.velrodor.taf.protocol.STJ.GetAppIndexFlowDataReq()).iStart;
            starts.add(start);
            // The second request, the first pull-up, fails; the initial load and the retry pass
            // through.
            if (starts.size() == 2) {
                throw new java.io.IOException("network dropped");
            }
            flow.call(request, response);
        });
        ViewPager pager = startHome();
        TeachHomeIndexFragment page = (TeachHomeIndexFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView list = ((UPPullToRefreshRecyclerView) page.getView().findViewById(R.id.teach_home_index_pull_to_refresh_view)).getRefreshableView();
        waitFor(list, 8);
        // each answer ends in a toast: the network error, then no more rows (the stand-in's flow is one page)
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        // Each pull waits for its own toast, count toasts+pull, so the next pull starts only after
        // the previous request is answered and requests never overlap.
        for (int pull = 1; pull <= 2; pull++) {
            page.onPullUpToRefresh(null);
            for (int i = 0; i < 1000 && org.robolectric.shadows.ShadowToast.shownToastCount() < toasts + pull; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // 0 for the first page, then 20 twice: the failed offset is asked again instead of
        // advancing to 40.
        assertEquals(java.util.Arrays.asList(0, 20, 20), starts);
    }

    /** A note whose image field holds only the separator binds with the image row hidden. */
    @Test
    public void noteWithOnlyASeparatorForImagesShowsNoImageRow() throws Exception {
        ViewPager pager = startHome();
        TeachHomeIndexFragment page = (TeachHomeIndexFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView list = ((UPPullToRefreshRecyclerView) page.getView().findViewById(R.id.teach_home_index_pull_to_refresh_view)).getRefreshableView();
        TeachHomeIndexAdapter.TeachHomeIndexBaseHolder note = ((TeachHomeIndexAdapter) list.getAdapter()).createViewHolder(list, HomeIndexData.TYPE_NOTE);
        HomeIndexData item = new HomeIndexData();
        item.flowData = new AppIndexFlowData();
        item.flowData.sTitle = "今日市场笔记";
        // A lone "|" separator yields no image address.
        item.flowData.sImgUrl = "|";
        // Binding a hand-built item needs no server data.
        note.bindView(item);
        assertEquals(View.GONE, note.itemView.findViewById(R.id.teach_home_index_note_image_container).getVisibility());
    }

    @Test
    public void videoTabClickedShowsTheVideos() throws Exception {
        ViewPager pager = startHome();
        ViewGroup tabLayout = pager.getRootView().findViewById(R.id.teach_home_tab);
        ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0)).getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TeachHomeVideoFragment page = (TeachHomeVideoFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(5);

        RecyclerView list = ((UPPullToRefreshRecyclerView) page.getView().findViewById(R.id.teach_video_pull_to_refresh_view)).getRefreshableView();
        // The server's video data gives exactly 2 rows.
        waitFor(list, 2);
        assertEquals(View.GONE, page.getView().findViewById(R.id.teach_video_progress_bar).getVisibility());
        // A positive height shows the list was laid out inside its tab.
        assertTrue(list.getHeight() > 0);
    }

    /** The launcher, past the intro, then the main screen it starts, which opens on the home tab. */
    private ViewPager startHome() {
        // A launch count of 7 takes the launcher past its first-run intro pages.
        CommonUtils.setLaunchCount(RuntimeEnvironment.getApplication(), 7);
        // The manifest's launch intent starts the launcher as the home screen would.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        // One second lets the launcher's delayed step start the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Kept in the field so tearDown can finish it.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(launch).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get().findViewById(R.id.up_base_ui_nested_scroll_id_content);
    }

    /**
     * Polls up to 1000 times, about 10 seconds, for the count. It then idles 20 more times, about
     * 200 ms, so late extra rows arrive before the exact check; a list that overshoots fails
     * instead of passing.
     */
    private static void waitFor(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getItemCount());
    }
}
