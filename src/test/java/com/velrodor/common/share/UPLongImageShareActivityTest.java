package com.velrodor.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.home.activity.HomePreDiskMustReadInfoActivity;
import com.velrodor.market.activity.StandInScreens;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.teach.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.taf.DeviceInfo;
import app.ui3.ResourceIds;
import app.ui3.SchemeUrlHandler;
import briefs.PreMarketBriefRepo;
import res.StringRes;
import standin.TafStandInServer;

/**
 * The long-image share of a pre-market brief: the brief's share button saves its picture and opens
 * the share screen, which shows the picture with the brief's time and saves it to the album.
 */
@RunWith(RobolectricTestRunner.class)
public class UPLongImageShareActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TafStandInServer server;

    /** The brief servant's client is kept for the process with the address it was made with. */
    private static void resetBriefs() throws Exception {
        // Clearing the static field through reflection makes the next lookup create a new
        // repository for the new address.
        java.lang.reflect.Field repo = PreMarketBriefRepo.class.getDeclaredField("instance");
        repo.setAccessible(true);
        repo.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        MarketClients.reset();
        resetBriefs();
        server = TafStandInServer.start();
        DeviceInfo.setManualAddress(app, server.url());
        // Storage permissions are granted up front so the save step can write the picture without
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        resetBriefs();
        MarketClients.reset();
    }

    @Test
    public void briefShareShowsThePictureAndSavesIt() {
        SchemeUrlHandler.openUrl(app, "velrodor://home/prediskmustread");
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomePreDiskMustReadInfoActivity.class.getName(), app.getPackageManager().resolveActivity(route, 0).activityInfo.name);
        Activity briefs = Robolectric.buildActivity(HomePreDiskMustReadInfoActivity.class, route).setup().get();
        RecyclerView list = ((UPPullToRefreshRecyclerView) briefs.findViewById(R.id.home_pre_disk_must_read_info_refresh_view)).getRefreshableView();
        StandInScreens.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Laid out on a phone-sized screen, as the share draws the shown row.
        View root = briefs.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Row 0 is the first brief shown after the layout above.
        View row = list.getChildAt(0);
        row.findViewById(R.id.home_pre_disk_must_read_info_item_share).performClick();
        Intent share = shadowOf(briefs).getNextStartedActivity();
        // The share intent names its screen explicitly, so the test compares the component's class
        // instead of resolving the intent.
        assertEquals(UPLongImageShareActivity.class.getName(), share.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(UPLongImageShareActivity.class, share).setup().get();
        // The time text is already set when setup returns, before the picture has finished
        // loading.
        assertEquals("2026-12-15\u66f4\u65b0", ((TextView) activity.findViewById(ResourceIds.long_image_share_time)).getText().toString());
        // The progress view goes away once loading of the picture ends.
        StandInScreens.waitFor(() -> activity.findViewById(ResourceIds.long_image_share_progress).getVisibility() == View.GONE);
        // The picture decoded: no failure toast (share_image_load_failed), and it is shown.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNotNull(((ImageView) activity.findViewById(ResourceIds.long_image_share_image)).getDrawable());
        activity.findViewById(ResourceIds.long_image_share_save).performClick();
        String saved = activity.getString(StringRes.share_save_success);
        // Saving runs asynchronously; the wait ends when the latest toast is the save-success
        // string.
        StandInScreens.waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(ResourceIds.long_image_share_close).performClick();
        // The close button finishes the share screen.
        assertTrue(activity.isFinishing());
    }
}
