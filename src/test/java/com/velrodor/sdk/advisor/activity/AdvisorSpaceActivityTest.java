package com.velrodor.sdk.advisor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import advisor.im.ResourceIds;
import app.taf.TafConfigStore;
import app.ui3.SchemeUrlHandler;
import com.velrodor.common.webview.UPWebViewFragment;
import com.velrodor.sdk.advisor.view.AdvisorHeaderExpandLayout;
import standin.TafStandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdvisorSpaceActivityTest {

    @Test
    public void closesWithoutAnAdvisorId() {
        // The id parameter is present but empty.
        Intent intent = SchemeUrlHandler.buildIntent(RuntimeEnvironment.getApplication(), "openurl://?fun=NR&id=");
        // The link resolves through the package manager to AdvisorSpaceActivity, so the test
        // covers the link's routing as well as the screen.
        assertEquals(AdvisorSpaceActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Only create() runs, so the finish and the toast must both happen while the screen is
        // being created.
        Activity activity = Robolectric.buildActivity(AdvisorSpaceActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        assertEquals("老师ID不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** An advisor's link opens the space with the advisor's profile and its tabs, each the web page of its address. */
    @Test
    public void anAdvisorsLinkShowsTheAdvisorAndItsWebTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        app.group.GroupClients.reset();
        TafStandInServer server = TafStandInServer.start();
        try {
            new TafConfigStore(context).saveDebugAddress(server.url());
            Intent intent = SchemeUrlHandler.buildIntent(context, "openurl://?fun=NR&id=advisor01");
            Activity activity = Robolectric.buildActivity(AdvisorSpaceActivity.class, intent).setup().get();
            ViewPager pager = activity.findViewById(ResourceIds.advisor_tab_view_pager);
            for (int i = 0; i < 1000 && pager.getAdapter() == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("王老师", ((TextView) activity.findViewById(ResourceIds.advisor_txt_name)).getText().toString());
            // the follow button reads its state, as the advisor's card does
            assertEquals("+ 关注", ((TextView) activity.findViewById(ResourceIds.advisor_btn_follow)).getText().toString());
            PagerAdapter tabs = pager.getAdapter();
            // Three tabs are expected, and the one shown first is titled "直播".
            assertEquals(3, tabs.getCount());
            assertEquals("直播", tabs.getPageTitle(pager.getCurrentItem()).toString());
            assertTrue(((androidx.fragment.app.FragmentPagerAdapter) tabs).getItem(0) instanceof UPWebViewFragment);
            // no action bar lies over the page's own bar: a finger on 返回 closes the space
            com.velrodor.market.activity.StandInScreens.tap(activity, activity.findViewById(ResourceIds.advisor_btn_back));
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** A swipe that scrolls the header up and ends while it moves leaves the next tap on a tab working. */
    @Test
    public void aTabTapAfterASwipeEndedDuringTheHeaderScrollSelectsTheTab() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        app.group.GroupClients.reset();
        TafStandInServer server = TafStandInServer.start();
        try {
            new TafConfigStore(context).saveDebugAddress(server.url());
            Intent intent = SchemeUrlHandler.buildIntent(context, "openurl://?fun=NR&id=advisor01");
            Activity activity = Robolectric.buildActivity(AdvisorSpaceActivity.class, intent).setup().get();
            ViewPager pager = activity.findViewById(ResourceIds.advisor_tab_view_pager);
            // Same wait as in the test above: the pager's adapter marks the advisor's data as
            // loaded.
            for (int i = 0; i < 1000 && pager.getAdapter() == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            View window = activity.getWindow().getDecorView();
            // Fixes the window at 1080x1920 px so the touch coordinates below land on known views;
            // x 540 is the middle column.
            window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            window.layout(0, 0, 1080, 1920);
            AdvisorHeaderExpandLayout header = activity.findViewById(ResourceIds.advisor_header_layout);
            int[] at = new int[2];
            activity.findViewById(ResourceIds.advisor_top_view).getLocationInWindow(at);
            // the finger lifts while the header is still scrolling up
            long t = SystemClock.uptimeMillis();
            // Down 100 px below the top of the top view, a move 200 px up 20 ms later, and up at
            // 40 ms make a fast upward swipe. The finger leaves while the header is still moving.
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, at[1] + 100, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 540, at[1] - 100, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 540, at[1] - 100, 0));
            finishScroll(header);
            // A scrollY above 0 shows the header went up under the swipe.
            assertTrue(header.getScrollY() > 0);
            // a tap on the profile brings the header back down
            com.velrodor.market.activity.StandInScreens.tap(activity, activity.findViewById(ResourceIds.advisor_layout_profile));
            finishScroll(header);
            // 0 means the header is fully back down, so the tab strip sits where the tap below
            // expects it.
            assertEquals(0, header.getScrollY());

            // Picks the tab that is not current: 1 when the pager shows 0, otherwise 0, so a
            // working tap must change the current item.
            int other = pager.getCurrentItem() == 0 ? 1 : 0;
            ArrayList<View> tab = new ArrayList<>();
            // Finds the tab's view inside the tab layout by its title text, as a finger would see
            // it.
            activity.findViewById(ResourceIds.advisor_tab_layout).findViewsWithText(tab, pager.getAdapter().getPageTitle(other), View.FIND_VIEWS_WITH_TEXT);
            com.velrodor.market.activity.StandInScreens.tap(activity, tab.get(0));
            assertEquals(other, pager.getCurrentItem());
        } finally {
            server.stop();
        }
    }

    /**
     * Advances the main looper by 300 ms of posted work. It then calls computeScroll, the method a
     * drawing pass would call, twice, so the header takes up the position its scroll has reached.
     */
    private static void finishScroll(AdvisorHeaderExpandLayout header) {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        header.computeScroll();
        header.computeScroll();
    }
}
