package advisor.chat;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import advisor.im.ResourceIds;
import app.live2.EnterGroupInfo;
import fendaren.MessageBatcher;

/** The group's file tab lists the group's file messages; a group without any shows the empty page. */
@RunWith(RobolectricTestRunner.class)
public class FendaRenFragmentTest {

    @Test
    public void aGroupWithoutFilesShowsTheEmptyPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FendaRenFragment fragment = FendaRenFragment.newInstance("文件", 1, "g100", "RC:FileMsg", "g100", "价值投资圈", "advisor01",
                new MessageBatcher(activity, "g100"), new EnterGroupInfo());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View empty = fragment.getView().findViewById(ResourceIds.chatEmptyView);
        for (int i = 0; i < 300 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("文件", fragment.getEmptyText(activity));
    }
}
