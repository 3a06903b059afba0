/*
 * One test: goHome stores the wanted tab before the fragment exists, and the fragment applies it
 * when it comes up, so goHome must run before the fragment is added. The pager is then read from
 * the fragment's view.
 */
package com.velrodor.teach.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page holds its seven tabs and opens on the one a link asked for. */
@RunWith(RobolectricTestRunner.class)
public class TeachHomeFragmentTest {

    @Test
    public void linkedTabIsShownOnResume() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The tab is named by a string; "video" is the one expected at index 5 of the 7 pages.
        TeachHomeFragment.goHome("video");
        TeachHomeFragment page = TeachHomeFragment.newInstance(null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = page.getView().findViewById(R.id.up_base_ui_nested_scroll_id_content);
        assertEquals(7, pager.getAdapter().getCount());
        // The current item equals the linked tab's index rather than the default first page.
        assertEquals(5, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.teach_home_video_tab_text), pager.getAdapter().getPageTitle(5).toString());
        // The adapter's item for that position is checked by type, so the title and the page
        // agree.
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(5) instanceof TeachHomeVideoFragment);
    }
}
