package app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.ui.PageFragment;
import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home web tab: its page holds the given address, with the web page's title bar shown. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    @Test
    public void hostsThePageOfItsAddress() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebFragment fragment = WebFragment.newInstance("https://portal.example/home");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        PageFragment page = (PageFragment) fragment.getChildFragmentManager().findFragmentById(R.id.main_web_container);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.uphybrid_toolbar).getVisibility());
        assertEquals("https://portal.example/home", page.getCurrentUrl());
    }
}
