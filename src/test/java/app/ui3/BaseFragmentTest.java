/*
 * Hosts a BaseFragment subclass whose view holds a pull-to-refresh list, and checks when
 * BaseFragment calls loadData. ListFragment records each source passed to loadData, and in
 * initView it registers its list with setRefreshView. The start helper commits the fragment into
 * an activity and idles the looper. The tests expect one load of source 1 on start and a load of
 * source 2 after a long pull down. A short pull, the disabled mode and an offline refresh must add
 * none, and finishRefresh must end the refreshing state.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshBase;
import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class ListFragment extends BaseFragment {
        /**
         * Sources in call order; the tests compare its toString, for example [1, 2].
         */
        final List<Integer> loads = new ArrayList<>();
        UPPullToRefreshRecyclerView list;

        @Override
        public int getLayoutId() {
            return LayoutRes.childPageFragment;
        }

        @Override
        public void initView(View contentView) {
            // The list is added in code to the layout's root view, and the cast means that root
            // must be a FrameLayout.
            list = new UPPullToRefreshRecyclerView(contentView.getContext());
            ((FrameLayout) contentView).addView(list, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // PULL_FROM_START is the mode the pull-down tests rely on; one test later switches it
            // to DISABLED.
            list.setMode(UPPullToRefreshBase.Mode.PULL_FROM_START);
            // Registers the list with the base class, which is where the pull and offline
            // behaviour under test comes from.
            setRefreshView(list);
        }

        @Override
        public void loadData(int source) {
            loads.add(source);
        }

        @Override
        public void onPauseHook() {
        }
    }

    private ListFragment start() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListFragment fragment = new ListFragment();
        // commitNow adds the fragment synchronously, and the idle then runs anything posted while
        // it resumes, which is when the first load is expected.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Sends one down event, ten moves in equal steps 10 ms apart and an up event at +120 ms, all
     * at x = 50. For example, a drag from 100 to 700 moves 60 px per step.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void resumeLoadsThenPullDownReloadsUntilFinished() {
        ListFragment fragment = start();
        assertEquals("[1]", fragment.loads.toString());

        drag(fragment.list, 100, 700);
        assertTrue(fragment.list.isRefreshing());
        assertEquals("[1, 2]", fragment.loads.toString());

        fragment.finishRefresh();
        assertFalse(fragment.list.isRefreshing());
    }

    @Test
    public void shortPullOrDisabledModeDoesNotRefresh() {
        ListFragment fragment = start();
        // A 30 px pull in total must be too short to start a refresh.
        drag(fragment.list, 100, 130);
        assertFalse(fragment.list.isRefreshing());

        // With the mode DISABLED, even the long pull must not call loadData again.
        fragment.list.setMode(UPPullToRefreshBase.Mode.DISABLED);
        drag(fragment.list, 100, 700);
        assertEquals("[1]", fragment.loads.toString());
    }

    @Test
    public void offlinePullEndsAtOnceWithToast() {
        ListFragment fragment = start();
        ConnectivityManager cm = (ConnectivityManager) fragment.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check see the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        // setRefreshing starts a refresh from code. While offline it must end at once, without
        // calling loadData, and show the network toast.
        fragment.list.setRefreshing();
        assertFalse(fragment.list.isRefreshing());
        assertEquals("[1]", fragment.loads.toString());
        assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
    }
}
