package app.belnono;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.IdRes;
import app.res.StringRes;
import com.velrodor.common.widget.UPEmptyView;
import app.taf.DeviceInfo;
import standin.TafStandInServer;

@RunWith(RobolectricTestRunner.class)
public class BelnoNoDialogTest {
    private TafStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(RuntimeEnvironment.getApplication(), server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unansweredEnvironmentListShowsTheNetworkErrorAndClearedSelectionIsReported() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BelnoNoDialog dialog = new BelnoNoDialog();
        dialog.setMarketType(1);
        dialog.setSelectedIds(new int[]{7, 3});
        final int[][] reported = {null};
        dialog.setSelectionListener(ids -> reported[0] = ids);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dialog).commitNow();
        View root = dialog.getView();
        UPEmptyView emptyView = root.findViewById(IdRes.emptyView);
        for (int i = 0; i < 300 && emptyView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The stand-in server has no environment scores: nothing was loaded, so the error view asks for a retry.
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        assertEquals(View.GONE, root.findViewById(IdRes.columnView).getVisibility());
        assertEquals(activity.getString(StringRes.networkErrorTip), emptyView.getTitleView().getText().toString());

        // The same ids in another order are no change; a cleared selection is reported, empty.
        dialog.onDismiss();
        assertNull(reported[0]);
        dialog.clearSelection();
        dialog.onDismiss();
        assertArrayEquals(new int[0], reported[0]);
    }
}
