/*
 * Tests AijdDialog both through the app's real path and by showing it directly. The first test
 * resets the cached market clients and the brief repository, starts a local TafStandInServer and
 * points the app at it, then opens the must-read screen through AppRouter. It then waits for the
 * briefs to load, clicks a row's AI button and reads the dialog's text. The other two tests call
 * AijdDialog.show on a plain FragmentActivity. They check that the Markdown is rendered and that
 * the text is still there after the activity is recreated.
 */
package teach.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;
import com.velrodor.home.activity.HomePreDiskMustReadInfoActivity;
import com.velrodor.sdk.market.internal.MarketClients;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.common.AppRouter;
import app.taf.DeviceInfo;
import briefs.PreMarketBriefRepo;
import home.feed.PreDiskListAdapter;
import standin.TafStandInServer;

/** The AI reading sheet: a pre-market brief's AI button shows the brief's insight, a brief not opened yet too; Markdown content is rendered, the marks gone and the bold kept as a style. */
@RunWith(RobolectricTestRunner.class)
public class AijdDialogTest {

    @Test
    public void aBriefsAiButtonShowsItsInsight() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MarketClients.reset();
        // the brief servant's client is kept for the process with the address it was made with
        java.lang.reflect.Field repo = PreMarketBriefRepo.class.getDeclaredField("instance");
        repo.setAccessible(true);
        // Setting the static field to null makes the next use build a new repository, and so a new
        // client, after the address below is set.
        repo.set(null, null);
        TafStandInServer server = TafStandInServer.start();
        try {
            // Every request from here on goes to the local server started above, which serves the
            // brief data.
            DeviceInfo.setManualAddress(app, server.url());
            AppRouter.openPreDiskMustRead(app);
            Intent route = shadowOf(app).getNextStartedActivity();
            // Resolving the Intent through the package manager checks that the route really maps
            // to this activity.
            assertEquals(HomePreDiskMustReadInfoActivity.class.getName(), app.getPackageManager().resolveActivity(route, 0).activityInfo.name);
            HomePreDiskMustReadInfoActivity activity = Robolectric.buildActivity(HomePreDiskMustReadInfoActivity.class, route).setup().get();
            RecyclerView list = ((UPPullToRefreshRecyclerView) activity.findViewById(R.id.home_pre_disk_must_read_info_refresh_view)).getRefreshableView();
            PreDiskListAdapter adapter = (PreDiskListAdapter) list.getAdapter();
            // Waits at most 200 rounds of 50 ms, about 10 seconds, running main-looper tasks each
            // round, because the briefs arrive from a background request; it stops once row 0
            // exists and carries an insight.
            for (int i = 0; i < 200 && (adapter.getItemCount() == 0 || adapter.getItem(0).getInsight() == null); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // The older brief, not opened: its insight comes with its detail.
            PreDiskListAdapter.InfoViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
            adapter.bindViewHolder(row, 1);
            row.itemView.findViewById(R.id.home_pre_disk_must_read_info_item_ai).performClick();
            // The click shows the dialog only after the brief's detail has arrived, so this waits,
            // with the same bounds, for a fragment under the dialog's tag.
            for (int i = 0; i < 200 && activity.getSupportFragmentManager().findFragmentByTag("home_pqjd_aijd_dialog") == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // Running pending transactions and then idling the looper makes sure the dialog's view
            // exists before it is read.
            activity.getSupportFragmentManager().executePendingTransactions();
            shadowOf(Looper.getMainLooper()).idle();

            AijdDialog dialog = (AijdDialog) activity.getSupportFragmentManager().findFragmentByTag("home_pqjd_aijd_dialog");
            TextView text = dialog.getView().findViewById(R.id.home_aijd_dialog_text);
            // premarket_briefs.csv's insight of pmb-20261214
            assertEquals("银行股估值处于低位，关注浦发银行的修复节奏。", text.getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void showsRenderedMarkdown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AijdDialog dialog = AijdDialog.show("**盘前要点** 两市成交放量", activity.getSupportFragmentManager(), "aijd");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = dialog.getView().findViewById(R.id.home_aijd_dialog_text);
        // The asterisks are gone from the shown text, which starts with the 4-character heading.
        assertEquals("盘前要点 两市成交放量", text.getText().toString());
        Spanned spanned = (Spanned) text.getText();
        // Characters 0 to 4 are the heading that was wrapped in **; a bold StyleSpan is a
        // MetricAffectingSpan, so any such span there shows the bold was kept.
        assertTrue(spanned.getSpans(0, 4, MetricAffectingSpan.class).length > 0);
    }

    @Test
    public void keepsItsContentWhenRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        AijdDialog.show("两市成交放量", controller.get().getSupportFragmentManager(), "aijd");
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation builds a new activity, and the fragment manager restores the dialog as a new
        // instance found only by its tag, so the text must come from what the fragment saves.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        AijdDialog dialog = (AijdDialog) controller.get().getSupportFragmentManager().findFragmentByTag("aijd");
        TextView text = dialog.getView().findViewById(R.id.home_aijd_dialog_text);
        assertEquals("两市成交放量", text.getText().toString());
    }
}
