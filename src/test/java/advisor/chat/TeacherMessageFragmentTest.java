/*
 * Hosts TeacherMessageFragment in a plain activity with commitNow, built for group g100 with
 * advisor01 as the teacher id, and feeds it messages through ListenerRegistry.dispatch. Each test
 * polls a view's visibility, by hand or through StandInScreens.waitFor, before acting. The four
 * tests cover the empty page, the filter button, the filter popup, and a pull refresh cut short by
 * detaching the fragment.
 */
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
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.market.activity.StandInScreens;
import fendaren.ListenerRegistry;
import fendaren.MessageBatcher;

/** The "teacher only" tab of a group: a group whose teacher has said nothing shows the empty page; a teacher's message shows with the filter button. */
@RunWith(RobolectricTestRunner.class)
public class TeacherMessageFragmentTest {

    @Test
    public void aGroupWithoutTeacherMessagesShowsTheEmptyPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is built for type 1 and group g100 with advisor01 as the teacher, and a
        // MessageBatcher on the same group is passed in.
        TeacherMessageFragment fragment = TeacherMessageFragment.newInstance(1, "g100", "g100", "价值投资圈", "advisor01",
                new MessageBatcher(activity, "g100"), new EnterGroupInfo());
        // commitNow creates the view at once, so getView() is usable on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View empty = fragment.getView().findViewById(ResourceIds.empty_view);
        // Up to 1000 polls at 10 ms, about 10 seconds, idling the main looper so loading can
        // finish and show the empty view.
        for (int i = 0; i < 1000 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The empty text the fragment reports is the tab's own label.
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
        // Dispatched with type 1 and group g100 to match the fragment's arguments, and with
        // conversationId advisor01, the teacher id, so the message counts as the teacher's.
        said.message.content = "今日策略";
        ListenerRegistry.dispatch(1, "g100", said);
        View filter = fragment.getView().findViewById(ResourceIds.filter_button);
        // The filter button is waited for before the tap, since the message is listed only after
        // dispatch has been handled.
        StandInScreens.waitFor(() -> filter.getVisibility() == View.VISIBLE);
        StandInScreens.tap(activity, filter);
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** At a phone's size the filter list opens under its button on screen, and a tap on 过滤助教 there filters the tab. */
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @Test
    public void theFilterListOpensOnScreenAndFilters() {
        // The qualifiers give 360 by 640 dp at xxhdpi, three pixels per dp, which makes 1080 by
        // 1920 px, the size the popup window is measured and laid out at below.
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
        android.widget.PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // The popup's root is measured and laid out by hand at the screen size, so its rows get
        // real positions and sizes.
        View window = popup.getContentView().getRootView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        java.util.ArrayList<View> rows = new java.util.ArrayList<>();
        window.findViewsWithText(rows, "过滤助教", View.FIND_VIEWS_WITH_TEXT);
        View row = rows.get(0);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The row must lie wholly inside 0..1080 by 0..1920 and have a non-zero height, so that it
        // is on screen and can be tapped.
        assertTrue(at[0] >= 0 && at[0] + row.getWidth() <= 1080 && at[1] >= 0 && at[1] + row.getHeight() <= 1920 && row.getHeight() > 0);
        long t = android.os.SystemClock.uptimeMillis();
        // The tap aims at the row's centre; for example, a row at x 40 that is 200 px wide is hit
        // at x 140.
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        // A down event and an up event 50 ms later at the same point make a tap on the row.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        // The popup is dismissed by hand before the check, and a selected filter button shows that
        // the filter took effect.
        popup.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(filter.isSelected());
    }

    /** A pull for older messages answered after the tab was left ends its refresh, so the list can be pulled again. */
    @Test
    public void aPullAnsweredAfterTheTabIsLeftEnds() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TeacherMessageFragment fragment = TeacherMessageFragment.newInstance(1, "g100", "g100", "价值投资圈", "advisor01",
                new MessageBatcher(activity, "g100"), new EnterGroupInfo());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View empty = fragment.getView().findViewById(ResourceIds.empty_view);
        StandInScreens.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        MessageInfo said = new MessageInfo();
        said.conversationId = "advisor01";
        said.receivedTime = 1700000000000L;
        said.message = new TextMessage2();
        said.message.content = "今日策略";
        ListenerRegistry.dispatch(1, "g100", said);
        UPPullToRefreshBase list = fragment.getView().findViewById(ResourceIds.refresh_list);
        StandInScreens.waitFor(() -> list.getVisibility() == View.VISIBLE);
        // Starts a pull refresh, then detaches the fragment at once with commitNow, so the refresh
        // is answered after the tab is left.
        list.setRefreshing();
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // The list is expected to leave the refreshing state even though its fragment is detached.
        StandInScreens.waitFor(() -> !list.isRefreshing());
    }
}
