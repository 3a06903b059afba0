/*
 * Hosts WebFragment in a FragmentActivity and inspects the PageFragment it places in
 * main_web_container. The first test checks that the page holds the address given to newInstance
 * and shows the toolbar. The second checks that a link on a host passed to setInternalHosts loads
 * in the same page. The third checks that, after recreate, the restored tab's page still holds the
 * first address.
 */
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
import org.robolectric.android.controller.ActivityController;

/** The home web tab: its page holds the given address, with the web page's title bar shown. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    @Test
    public void hostsThePageOfItsAddress() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebFragment fragment = WebFragment.newInstance("https://portal.example/home");
        // commitNow plus idling lets WebFragment add its child PageFragment before the child
        // manager is searched.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The page is a child fragment, so it is found through the web tab's child manager, not
        // the activity's.
        PageFragment page = (PageFragment) fragment.getChildFragmentManager().findFragmentById(R.id.main_web_container);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.uphybrid_toolbar).getVisibility());
        assertEquals("https://portal.example/home", page.getCurrentUrl());
    }

    @Test
    public void pageOfAnInternalHostOpensInPlace() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebFragment fragment = WebFragment.newInstance("https://portal.example/home");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        PageFragment page = (PageFragment) fragment.getChildFragmentManager().findFragmentById(R.id.main_web_container);
        // Once the host is listed as internal, openUrl keeps the link in this page, so the current
        // URL becomes the new path.
        page.setInternalHosts(java.util.Collections.singletonList("portal.example"));
        page.openUrl("https://portal.example/news");
        assertEquals("https://portal.example/news", page.getCurrentUrl());
    }

    @Test
    public void recreatedTabStillHostsThePageOfItsAddress() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        WebFragment fragment = WebFragment.newInstance("https://portal.example/home");
        // The "web" tag is what finds the rebuilt tab after recreate.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "web").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // a rotation: the system makes the tab anew, without its address field
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        WebFragment recreated = (WebFragment) controller.get().getSupportFragmentManager().findFragmentByTag("web");
        // The restored page is searched in the recreated tab's own child manager.
        PageFragment page = (PageFragment) recreated.getChildFragmentManager().findFragmentById(R.id.main_web_container);
        assertEquals("https://portal.example/home", page.getCurrentUrl());
    }
}
