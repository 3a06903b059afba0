/*
 * Robolectric tests of the stock remark screen and the all-remarks list it opens. Before each test
 * the user is signed in and has one remark on market 1, code 600000; after each test the user is
 * signed out. Each test starts a screen from an explicit intent or from the intent an AppRouter
 * route or button click queued, then works its views by id. Results that arrive later, such as
 * quotes from the TafStandInServer, are polled with waitFor. storedRemark reads the saved remark
 * back through UserManager.
 */
package com.velrodor.market.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.base.ui.pulltorefresh.UPPullToRefreshRecyclerView;

import app.res.IdRes;
import app.taf.DeviceInfo;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;
import entity.RemarkInfo;
import user.ApiResponse;
import user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import app.common.AppRouter;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarketRemarkActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signInWithARemark() {
        // Sign-in comes before the remark is added, so the remark is stored for this user; a null
        // callback means nothing waits on either answer.
        UserManager.login(context, "13800000000", "secret", null);
        UserManager.addRemark(context, 1, "600000", "watch the breakout", null);
        // Idling runs the work these calls posted to the main looper, so the remark exists before
        // any test opens a screen.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void signOut() {
        // Signing out after each test keeps one test's user and remarks from carrying into the
        // next.
        UserManager.logout(context, null);
    }

    /**
     * Reads the remark for market 1, code 600000 through the same UserManager call the app uses.
     * It returns null if the callback never ran during the idle.
     */
    private RemarkInfo storedRemark() {
        // A lambda cannot assign a local variable, so the callback writes into this one-element
        // array instead.
        final RemarkInfo[] found = new RemarkInfo[1];
        UserManager.getRemark(context, 1, "600000", (ApiResponse<RemarkInfo> response) -> found[0] = response.getData());
        // The callback is delivered on the main looper, so found[0] is set only after this idle.
        ShadowLooper.idleMainLooper();
        return found[0];
    }

    @Test
    public void showsTheStockRemarkForEditingAndSavesTheChange() {
        Intent intent = new Intent(context, MarketRemarkActivity.class);
        intent.putExtra("setcode", 1);
        intent.putExtra("code", "600000");
        intent.putExtra("name", "PF Bank");
        // setup() takes the activity through create, start and resume, so its views exist and its
        // remark lookup has begun.
        MarketRemarkActivity activity = Robolectric.buildActivity(MarketRemarkActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        EditText input = activity.findViewById(IdRes.up_remark_add_input);
        assertEquals("watch the breakout", input.getText().toString());
        // The stock already has a remark from signInWithARemark, so the screen offers the update
        // button rather than the add-confirm button.
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.up_remark_update).getVisibility());
        assertEquals(View.GONE, activity.findViewById(IdRes.up_remark_add_confirm).getVisibility());

        input.setText("sold half");
        // Saving through the update button must both store the new text and finish the screen, as
        // the next two assertions check.
        activity.findViewById(IdRes.up_remark_update).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("sold half", storedRemark().content);
        assertTrue(activity.isFinishing());
    }

    /**
     * The remark route (AppRouter.openRemark) opens the remark of the stock it names, with its quote's change (600000's
     * last bar against the one before in history.csv); "all" lists every remark with the same change.
     */
    @Test
    public void routeOpensTheRemarkOfItsStockAndAllListsTheRemarks() throws Exception {
        TafStandInServer server = TafStandInServer.start();
        try {
            DeviceInfo.setManualAddress(context, server.url());
            MarketClients.reset();
            AppRouter.openRemark(context, 1, "600000", "PF Bank");
            // This takes the intent the route queued on the application, so the next call to
            // getNextStartedActivity will not return it again.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Resolving through the package manager checks that the route's intent reaches this
            // activity, not only that it names it.
            assertEquals(MarketRemarkActivity.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            MarketRemarkActivity activity = Robolectric.buildActivity(MarketRemarkActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            assertEquals("watch the breakout", ((EditText) activity.findViewById(IdRes.up_remark_add_input)).getText().toString());
            TextView change = activity.findViewById(IdRes.up_remark_change_value);
            // The change value comes from a server quote and arrives later, so it is polled rather
            // than asserted once.
            waitFor(() -> "+0.59%".contentEquals(change.getText()));

            activity.findViewById(IdRes.up_remark_all).performClick();
            // The all-remarks screen is built from the intent the "all" click queued on the remark
            // activity.
            MarketAllRemarkActivity all = Robolectric.buildActivity(MarketAllRemarkActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            RecyclerView list = ((UPPullToRefreshRecyclerView) all.findViewById(IdRes.up_all_remark_list)).getRefreshableView();
            // Only the remark added in setup exists, so the adapter holds exactly one item.
            assertEquals(1, list.getAdapter().getItemCount());
            // Passing the screen makes waitFor lay it out on each round. findViewByPosition
            // returns a row only once a layout pass has attached it; with one item, the last
            // position is 0.
            waitFor(() -> {
                View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
                return row != null && "+0.59%".contentEquals(((TextView) row.findViewById(IdRes.up_item_remark_change_value)).getText());
            }, all);
        } finally {
            // The server is stopped and the clients reset even if an assertion fails, so later
            // tests do not keep clients aimed at a stopped server.
            server.stop();
            MarketClients.reset();
        }
    }

    /**
     * The stock page opened on a list's two stocks, swiped to the second once its quote is in: the title's remark
     * button opens that stock's remark under the name its quote gives.
     */
    @Test
    public void stockPageSwipedToTheSecondStockOpensItsRemarkUnderItsName() throws Exception {
        try (com.velrodor.market.activity.StandInScreens screens = new com.velrodor.market.activity.StandInScreens()) {
            // Market codes 1 and 0 pair with the two stock codes by position, and index 0 opens
            // the first of them.
            AppRouter.openStocks(context, java.util.Arrays.asList(1, 0), java.util.Arrays.asList("600519", "000858"), 0);
            MarketStockActivity stock = screens.start(MarketStockActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // The neighbouring page, kept alive beside the first, has its quote.
            waitFor(() -> shows(stock.getWindow().getDecorView(), "五粮液"));
            ((androidx.viewpager.widget.ViewPager) stock.findViewById(IdRes.vp_market)).setCurrentItem(1, true);
            // Idling lets the animated page change settle before the title button is clicked.
            ShadowLooper.idleMainLooper();
            stock.findViewById(IdRes.title_hq_image).performClick();
            // The remark screen opens on the second stock, using the intent the title button
            // queued, so its name and code must be that stock's.
            MarketRemarkActivity remark = screens.start(MarketRemarkActivity.class, shadowOf(stock).getNextStartedActivity());
            assertEquals("五粮液", ((TextView) remark.findViewById(IdRes.up_remark_name)).getText().toString());
            assertEquals("000858", ((TextView) remark.findViewById(IdRes.up_remark_code)).getText().toString());
        }
    }

    /**
     * A depth-first search for a view showing this exact text. Only UPAutoSizeTextView instances
     * are compared; any other view is searched only through its children.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof com.velrodor.common.widget.UPAutoSizeTextView) {
            return text.equals(String.valueOf(((com.velrodor.common.widget.UPAutoSizeTextView) view).getText()));
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The remark page's "all" button lists every stock's remark, one row under another on the screen. */
    @Test
    public void allButtonListsEveryRemarkInRows() {
        // A second remark, on 600519, makes two rows in the list.
        UserManager.addRemark(context, 1, "600519", "hold", null);
        ShadowLooper.idleMainLooper();
        AppRouter.openRemark(context, 1, "600000", "PF Bank");
        MarketRemarkActivity remark = Robolectric.buildActivity(MarketRemarkActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        remark.findViewById(IdRes.up_remark_all).performClick();
        Intent intent = shadowOf(remark).getNextStartedActivity();
        MarketAllRemarkActivity activity = Robolectric.buildActivity(MarketAllRemarkActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        // Rows are counted and placed only after a measure and layout pass, so the screen is given
        // an exact 1080 by 1920 size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        RecyclerView list = ((UPPullToRefreshRecyclerView) activity.findViewById(IdRes.up_all_remark_list)).getRefreshableView();
        assertEquals(2, list.getChildCount());
        // The second row starts at or below the bottom of the first, so the rows do not overlap.
        assertTrue(list.getChildAt(1).getTop() >= list.getChildAt(0).getBottom());
        // The second row ends inside the list's height, so both rows show without scrolling.
        assertTrue(list.getChildAt(1).getBottom() <= list.getHeight());
    }

    /** Deleting all of the typed text brings the word count back to 0. */
    @Test
    public void clearingTheTextCountsZero() {
        Intent intent = new Intent(context, MarketRemarkActivity.class);
        intent.putExtra("setcode", 1);
        intent.putExtra("code", "600000");
        intent.putExtra("name", "PF Bank");
        MarketRemarkActivity activity = Robolectric.buildActivity(MarketRemarkActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        EditText input = activity.findViewById(IdRes.up_remark_add_input);
        // Clearing the text starts from "watch the breakout", the remark setup stored, so the
        // count has to drop from a non-zero value to "0".
        input.setText("");
        assertEquals("0", ((TextView) activity.findViewById(IdRes.up_remark_add_word_count)).getText().toString());
    }

    /** Deleting the only remark from the all list, once confirmed, leaves the no-data view in the list's place. */
    @Test
    public void deletingTheLastRemarkShowsTheNoDataView() {
        AppRouter.openRemark(context, 1, "600000", "PF Bank");
        MarketRemarkActivity remark = Robolectric.buildActivity(MarketRemarkActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        remark.findViewById(IdRes.up_remark_all).performClick();
        MarketAllRemarkActivity activity = Robolectric.buildActivity(MarketAllRemarkActivity.class, shadowOf(remark).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        RecyclerView list = ((UPPullToRefreshRecyclerView) activity.findViewById(IdRes.up_all_remark_list)).getRefreshableView();
        // After layout, child 0 is the only remark's row, and its delete button opens a
        // confirmation dialog.
        list.getChildAt(0).findViewById(IdRes.up_item_remark_delete).performClick();
        // The latest dialog is the confirmation that click opened; the remark is deleted only once
        // its positive button is pressed.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(app.ui3.ResourceIds.alertDialogPositive).performClick();
        ShadowLooper.idleMainLooper();
        // With no remarks left, the load view shows and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.up_load_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(IdRes.up_all_remark_list).getVisibility());
    }

    /** Idles the main looper (laying the screen out, when given) until done holds, at most 10 s, and asserts it. */
    private static void waitFor(BooleanSupplier done, Activity... screen) throws InterruptedException {
        // The condition is checked before each round, so one already true returns at once. Each
        // round of 1000 sleeps 10 ms to give background work time.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling then delivers to the main thread whatever results that background work
            // posted.
            ShadowLooper.idleMainLooper();
            // With no screens passed, the loop only idles; each screen passed is laid out again so
            // newly bound views take their place.
            for (Activity a : screen) {
                View root = a.getWindow().getDecorView();
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 1920);
            }
        }
        // The condition is asserted one last time, so a wait that ran out fails here rather than
        // later.
        assertTrue(done.getAsBoolean());
    }
}
