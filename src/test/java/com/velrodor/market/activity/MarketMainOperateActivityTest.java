/*
 * Follows AppRouter.openOperateList to MarketMainOperateActivity and checks it with data served
 * through StandInScreens. The flipper must show the newest pick, and one pick's ratio must be its
 * rise from the pick day's close to the current price. Clicking the flipper layout must start an
 * intent with the path record and the type query zlcpzjb, and the back view must finish the
 * activity.
 */
package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.AppRouter;
import app.res.IdRes;

/** The main-operate list, opened by the app's operate-list link; its news strip opens the operate record board. */
@RunWith(RobolectricTestRunner.class)
public class MarketMainOperateActivityTest {

    /** The flipper shows the stand-in's main operate picks (index_picks.csv), the newest first, each with its rise since picked. */
    @Test
    public void linkOpensTheListAndItsRecordBoard() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openOperateList(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MarketMainOperateActivity.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        try (StandInScreens screens = new StandInScreens()) {
            MarketMainOperateActivity activity = screens.start(MarketMainOperateActivity.class, intent);
            screens.assertShows(activity, "|宁德时代|2026/12/15|");
            // Each pick's rise since its pick day's close, as a percent: 招商银行's, picked on 2026-12-14.
            standin.StockFile.Stock cmb = screens.server().stocks.get(1, "600036");
            // The pick-day close is the close of the stock's bar on that day in the server's data.
            double pick = cmb.barOn(20261214).close;
            // The rise is (price − close) / close × 100 to two places, placed into the flipper's
            // ratio string; for example, a close of 40.00 and a price of 41.00 give 2.50%.
            String ratio = activity.getString(app.res.StringRes.main_operate_flipper_ratio, String.format(java.util.Locale.US, "%.2f%%", (cmb.price() - pick) / pick * 100));
            android.widget.Adapter picks = ((android.widget.AdapterViewFlipper) activity.findViewById(IdRes.main_operate_flipper)).getAdapter();
            StringBuilder shown = new StringBuilder();
            // Each item view is built straight from the adapter, because the flipper shows only
            // one item at a time. Entries are joined as title, space, ratio and a bar, so a single
            // contains check covers every pick.
            for (int i = 0; i < picks.getCount(); i++) {
                android.view.View item = picks.getView(i, null, activity.findViewById(IdRes.main_operate_flipper));
                shown.append(((android.widget.TextView) item.findViewById(IdRes.flipper_item_title)).getText()).append(' ')
                        .append(((android.widget.TextView) item.findViewById(IdRes.flipper_item_ratio)).getText()).append('|');
            }
            // The joined text is the assertion message, so a failure prints every pick that was
            // built.
            assertTrue(shown.toString(), shown.toString().contains("招商银行 " + ratio + "|"));
            activity.findViewById(IdRes.main_operate_flipper_layout).performClick();
            Intent record = shadowOf(activity).getNextStartedActivity();
            // substring(1) drops the leading slash of the path.
            assertEquals("record", record.getData().getPath().substring(1));
            assertEquals("zlcpzjb", record.getData().getQueryParameter("type"));

            activity.findViewById(IdRes.main_operate_back).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
