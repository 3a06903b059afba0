package com.velrodor.teach.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.common.webview.UPWebViewFragment;
import com.velrodor.teach.R;
import com.velrodor.teach.TeachConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The course tab: its web page loads the course address, without the web page's own title bar, and takes the tab's height. */
@RunWith(RobolectricTestRunner.class)
public class TeachCourseFragmentTest {

    @Test
    public void loadsTheCoursePageWithoutItsToolbar() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TeachCourseFragment fragment = new TeachCourseFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        UPWebViewFragment web = (UPWebViewFragment) fragment.getChildFragmentManager().findFragmentById(R.id.teach_course_contain_layout);
        assertEquals(TeachConfig.COURSE_URL, web.getCurrentUrl());
        assertEquals(View.GONE, web.getView().findViewById(R.id.uphybrid_toolbar).getVisibility());
        // On a phone's screen the web page takes the height below the refresh line.
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        assertTrue(web.getView().findViewById(R.id.uphybrid_web_container).getHeight() > 1000);
    }
}
