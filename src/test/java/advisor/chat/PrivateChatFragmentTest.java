package advisor.chat;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import advisor.im.ResourceIds;
import user.UserManager;

@RunWith(RobolectricTestRunner.class)
public class PrivateChatFragmentTest {

    @Test
    public void showsTheEmptyStateWithoutStoredChats() {
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PrivateChatFragment fragment = PrivateChatFragment.newInstance(1, "session", "group-1", "cache", "teacher", null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        View view = fragment.getView();
        assertEquals(View.GONE, view.findViewById(ResourceIds.refresh_list).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(ResourceIds.empty_view).getVisibility());
        assertEquals(View.GONE, view.findViewById(ResourceIds.progress_view).getVisibility());
    }
}
