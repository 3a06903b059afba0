/*
 * Checks that UPTabLayout, with tab_tabMode "1" and tab_maxVisibleTabs "2", splits the laid-out
 * width among the visible tabs even when the tabs are created before the layout has a size. The
 * pager offers three pages, but with two visible at a time each tab is expected to be 720 / 2 =
 * 360 pixels wide.
 */
package com.velrodor.base.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.velrodor.teach.R;

@RunWith(RobolectricTestRunner.class)
public class UPTabLayoutTest {
    @Test
    public void fixedTabsBoundBeforeLayoutShareTheLaidOutWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tab_tabMode, "1").addAttribute(R.attr.tab_maxVisibleTabs, "2").build();
        UPTabLayout tabs = new UPTabLayout(activity, attrs);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "Tab " + position;
            }
        });

        // Binding happens before setContentView, so the tabs exist while the layout's width is
        // still zero.
        tabs.setupWithViewPager(pager);
        activity.setContentView(tabs, new FrameLayout.LayoutParams(720, 100));
        // Draining the main looper runs the pending layout pass, so tab widths are final before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Relies on the layout's first child holding a row whose children are the tab views.
        ViewGroup row = (ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0);
        assertEquals(360, row.getChildAt(0).getWidth());
    }
}
