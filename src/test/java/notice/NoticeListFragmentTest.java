package notice;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class NoticeListFragmentTest {

    @Test
    public void signedOutShowOffersLoginInsteadOfList() {
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NoticeListFragment fragment = NoticeListFragment.newInstance(0, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.onPageShow();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.notice_list_view).getVisibility());
        assertEquals("所有", fragment.getPageNameFor(activity));
    }
}
