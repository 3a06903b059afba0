package advisor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import advisor.im.ResourceIds;
import app.live2.EnterGroupInfo;
import app.message4.MessageInfo;
import app.message4.TextMessage2;
import com.velrodor.market.activity.StandInScreens;
import fendaren.ListenerRegistry;
import fendaren.MessageBatcher;

/** The "teacher only" tab of a group: a group whose teacher has said nothing shows the empty page; a teacher's message shows with the filter button. */
@RunWith(RobolectricTestRunner.class)
public class TeacherMessageFragmentTest {

    @Test
    public void aGroupWithoutTeacherMessagesShowsTheEmptyPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TeacherMessageFragment fragment = TeacherMessageFragment.newInstance(1, "g100", "g100", "价值投资圈", "advisor01",
                new MessageBatcher(activity, "g100"), new EnterGroupInfo());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View empty = fragment.getView().findViewById(ResourceIds.empty_view);
        for (int i = 0; i < 1000 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("只看老师", fragment.getEmptyText(activity));
    }

    /** With a teacher's message listed, the filter button under the list has room and opens the filter menu. */
    @Test
    public void theFilterButtonOpensItsMenu() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TeacherMessageFragment fragment = TeacherMessageFragment.newInstance(1, "g100", "g100", "价值投资圈", "advisor01",
                new MessageBatcher(activity, "g100"), new EnterGroupInfo());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        MessageInfo said = new MessageInfo();
        said.conversationId = "advisor01";
        said.message = new TextMessage2();
        said.message.content = "今日策略";
        ListenerRegistry.dispatch(1, "g100", said);
        View filter = fragment.getView().findViewById(ResourceIds.filter_button);
        StandInScreens.waitFor(() -> filter.getVisibility() == View.VISIBLE);
        StandInScreens.tap(activity, filter);
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }
}
