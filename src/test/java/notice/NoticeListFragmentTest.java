/*
 * Drives the alarm-history screen end to end under Robolectric against a local TafStandInServer.
 * Each test resets the alarm clients, points DeviceInfo at the server, signs in and follows
 * AppRouter.openAlarmHistory to the started activity. It then polls the laid-out view tree until
 * the awaited notice row or price appears. Sign-out and server stop run in finally, so a failed
 * assertion leaves neither a signed-in user nor a running server for the next test.
 */
package notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.market.alarm.activity.MarketAlarmHistoryActivity;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.common.AppRouter;
import app.taf.DeviceInfo;
import db.AlarmClients;
import standin.TafStandInServer;
import user.UserManager;

/**
 * The tests alternate sleeping and idling the main looper, so the server's answers get posted to
 * the screen and drawn between checks.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeListFragmentTest {

    /** The alarm link opens the notices of a signed-in user; the first notice shows on screen (under the header when none is from today). */
    @Test
    public void alarmLinkListsTheUsersNoticesOnScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Called before the server starts and before sign-in, so the screen cannot reuse alarm
        // state kept from an earlier test.
        AlarmClients.reset();
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(app, server.url());
            UserManager.login(app, "13800005555", "secret", null);
            AppRouter.openAlarmHistory(app, null);
            // The router only starts an intent, and the test resolves it to confirm it targets
            // MarketAlarmHistoryActivity. It then builds that activity itself from the same
            // intent, so the intent's extras reach the screen.
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(MarketAlarmHistoryActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            MarketAlarmHistoryActivity activity = Robolectric.buildActivity(MarketAlarmHistoryActivity.class, intent).setup().get();
            View screen = activity.getWindow().getDecorView();
            RecyclerView list = null;
            TextView name = null;
            // Polls up to 1000 times with a 10 ms sleep, about ten seconds. Each round lays out a
            // 1080 by 1920 window, because rows only get views after a measure and layout pass,
            // and the loop ends as soon as a stock name view exists.
            for (int i = 0; i < 1000 && name == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
                screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                screen.layout(0, 0, 1080, 1920);
                list = ((UPPullToRefreshRecyclerView) screen.findViewById(R.id.notice_list_view)).getRefreshableView();
                name = list.findViewById(R.id.notice_stock_name);
            }
            // If polling ran out of time, name is still null and this line throws, which fails the
            // test.
            assertTrue(name.getText().length() > 0);
            // findContainingItemView climbs to the row holding the name. A top at or below zero
            // and a bottom within the list's height mean the whole row is on screen, not just
            // attached below the fold.
            View row = list.findContainingItemView(name);
            assertTrue(row.getTop() >= 0 && row.getBottom() <= list.getHeight());
        } finally {
            UserManager.logout(app, null);
            server.stop();
        }
    }

    /** Dragged to its foot, past the header, the list asks the quotes of the notices it shows: the last one's stock shows its price. */
    @Test
    public void draggedToTheFootTheLastNoticeShowsItsPrice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmClients.reset();
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(app, server.url());
            // Reset once the address points at the server and again in finally, so this test's
            // quote requests use fresh market clients, and so does the next test.
            MarketClients.reset();
            UserManager.login(app, "13800005555", "secret", null);
            AppRouter.openAlarmHistory(app, null);
            // Here the started intent goes straight to buildActivity without being resolved, which
            // the first test already covers.
            View screen = Robolectric.buildActivity(MarketAlarmHistoryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().getWindow().getDecorView();
            RecyclerView list = ((UPPullToRefreshRecyclerView) screen.findViewById(R.id.notice_list_view)).getRefreshableView();
            // Laid out 900 px high, the list shows the header and the first notice's quote, then a slow drag up by its height
            java.util.function.IntPredicate priced = position -> {
                screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
                screen.layout(0, 0, 1080, 900);
                View row = list.getLayoutManager().findViewByPosition(position);
                return row != null && row.findViewById(R.id.notice_stock_price).getVisibility() == View.VISIBLE;
            };
            // Position 0 is the header, so this waits for the first notice's quote.
            StandInScreens.waitFor(() -> priced.test(1));
            // Every event shares the down time t, and event times advance 100 ms per step, so the
            // drag is slow.
            long t = android.os.SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, list.getHeight() - 1, 0));
            for (int i = 1; i <= 10; i++) {
                // Ten moves take the finger from the list's bottom edge to its top in tenths of
                // its height; at i = 5 the finger is at half the height.
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 540, list.getHeight() * (10 - i) / 10, 0));
            }
            // The UP comes a full second after the last move and at the same y, so the finger is
            // at rest and no fling carries the list further.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 540, 0, 0));
            // Position 2 is the second notice after the header; being the last visible one means
            // the drag stopped at the list's foot.
            assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
            // This price appears only after the list has asked for the quotes of the notices now
            // shown.
            StandInScreens.waitFor(() -> priced.test(2));
        } finally {
            UserManager.logout(app, null);
            server.stop();
            // Reset again so later tests do not pick up the market clients this test loaded.
            MarketClients.reset();
        }
    }
}
