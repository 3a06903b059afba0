package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

import app.common.AppRouter;
import app.res.IdRes;
import app.res.R;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.sdk.market.internal.MarketService;
import standin.StockFile;

/** The surge decode screen, opened by the app's surge-decode link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketSurgeDecodeActivityTest {

    /**
     * A tab for all surges, then one a drive theme with its count (the stand-in's last day: 平安银行 in 银行, 五粮液 in 白酒).
     * The first tab's list shows its date header and a section a drive, 五粮液 with its boards in a row, its last sealing
     * (trans.csv) and its turnover; a drive's tab lists that drive's stock only, with its market values.
     */
    @Test
    public void linkOpensTheScreen() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppRouter.openSurgeDecode(from, "BK0815");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MarketSurgeDecodeActivity.class.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        try (StandInScreens screens = new StandInScreens()) {
            MarketSurgeDecodeActivity activity = screens.start(MarketSurgeDecodeActivity.class, intent);
            screens.assertShows(activity, "|全部|银行(1)|白酒(1)|");
            RecyclerView sections = activity.findViewById(IdRes.fake_share_list);
            StandInScreens.waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getItemCount() == 3);
            assertEquals(3, StandInScreens.shownRows(activity, sections));
            // the share banner a user who is not signed in gets (the config's shareLx) stands under the pull-to-refresh, in sight
            ViewGroup banner = activity.findViewById(IdRes.noPrivilegeShareView);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals(1, StandInScreens.shownRows(activity, banner));
            screens.assertShows(activity, "|五粮液|2|10:42|" + String.format("%.2f%%", screens.server().stocks.get(0, "000858").turnover) + "|");

            // each market's first keep-alive answer (its calendar version) clears the quote cache; the drive tab's header asks
            // Shanghai's first, which raced the tab's own market values, so both markets answer before the tab opens
            StandInScreens.waitFor(() -> MarketService.getCacheRemaining(activity, 0) > 0 && MarketService.getCacheRemaining(activity, 1) > 0);
            ((View) tab(activity.findViewById(IdRes.surgeDecodeTabHost), "银行(1)").getParent()).performClick();
            StandInScreens.waitFor(() -> activity.findViewById(R.id.pw) != null
                    && ((UPFixedColumnView<?>) activity.findViewById(R.id.pw)).getListView().getAdapter().getItemCount() > 0);
            RecyclerView rows = ((UPFixedColumnView<?>) activity.findViewById(R.id.pw)).getListView();
            assertEquals(1, rows.getAdapter().getItemCount());
            assertEquals(1, StandInScreens.shownRows(activity, rows));
            screens.assertShows(activity, "000001");
            // its market values (columns 10 and 12): its shares of the base info (volume over turnover) at its price
            StockFile.Stock bank = screens.server().stocks.get(0, "000001");
            String value = String.format(Locale.US, "%.2f亿", bank.last().volume * 100 / (bank.turnover / 100) * bank.price() / 1e8);
            StandInScreens.waitFor(() -> StandInScreens.row(rows, "平安银行").matches(".*\\|" + value + "\\|.*\\|" + value + "\\|.*"));
            activity.findViewById(IdRes.surgeDecodeBack).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    private static TextView tab(View v, String title) {
        if (v instanceof TextView && title.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = tab(((ViewGroup) v).getChildAt(i), title);
            if (found != null) return found;
        }
        return null;
    }
}
