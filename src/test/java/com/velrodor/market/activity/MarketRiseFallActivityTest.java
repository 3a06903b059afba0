package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fields.MarketIntents;
import app.res.IdRes;
import app.res.StringRes;
import app.ui3.SchemeUrlHandler;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import org.robolectric.RuntimeEnvironment;
import standin.StockFile;

/** The rise/fall ranking, opened the way the market pages open it; a bond list (category 57, the convertible bonds of categories.csv) shows each bond's volume ratio in its column 17. */
@RunWith(RobolectricTestRunner.class)
public class MarketRiseFallActivityTest {

    private static MarketRiseFallActivity open(boolean rise, String title) {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // open always passes 0 for the category argument, where the bond test passes 57.
        MarketIntents.startRiseFall(from, rise, 0, title);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(MarketRiseFallActivity.class, intent).setup().get();
    }

    @Test
    public void titleIsTheGivenOneOrTheDirectionsOwn() {
        MarketRiseFallActivity named = open(true, "涨幅榜");
        // A page that is not finishing has accepted the intent that startRiseFall built.
        assertFalse(named.isFinishing());
        assertEquals("涨幅榜", ((TextView) named.findViewById(IdRes.titleText)).getText().toString());

        // With a null title, the title comes from the fall string resource.
        MarketRiseFallActivity fall = open(false, null);
        assertEquals(fall.getString(StringRes.titleFall), ((TextView) fall.findViewById(IdRes.titleText)).getText().toString());
    }

    /** The rise link (openurl ZDF) opens the rise list through its route's type. */
    @Test
    public void riseLinkOpensTheRiseList() {
        // buildIntent only builds the intent, so the test resolves it and starts the activity
        // itself.
        Intent intent = SchemeUrlHandler.buildIntent(RuntimeEnvironment.getApplication(), "openurl://?fun=ZDF&id=0&ex1=1");
        assertEquals(MarketRiseFallActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MarketRiseFallActivity rise = Robolectric.buildActivity(MarketRiseFallActivity.class, intent).setup().get();
        assertEquals(rise.getString(StringRes.titleRise), ((TextView) rise.findViewById(IdRes.titleText)).getText().toString());
    }

    @Test
    public void bondListShowsEachBondsVolumeRatio() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            MarketIntents.startRiseFall(from, true, 57, null);
            MarketRiseFallActivity bonds = screens.start(MarketRiseFallActivity.class, shadowOf(from).getNextStartedActivity());
            StockFile.Stock bond = screens.server().stocks.get(1, "113050");
            // %.2f rounds to two decimals, so a ratio of 1.234 is expected to show as "1.23".
            String ratio = String.format("%.2f", bond.liangBi());
            StandInScreens.waitFor(() -> {
                RecyclerView rows = ((UPFixedColumnView<?>) bonds.findViewById(IdRes.fixedColumnView)).getListView();
                // The list is measured and laid out at 1080×1920 on every poll, so that rows bound
                // since the last try become children that can be read.
                rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 1080, 1920);
                // No child yet makes the check false, and waitFor tries again.
                View row = rows.getChildCount() == 0 ? null : rows.getChildAt(0);
                // The column is found by an Integer tag of 17; findViewWithTag compares tags with
                // equals, so a tag of any other type would not match.
                return row != null && bond.name.equals(String.valueOf(((UPAutoSizeTextView) row.findViewById(IdRes.nameText)).getText()))
                        && ratio.equals(String.valueOf(((UPAutoSizeTextView) row.findViewWithTag(17).findViewById(IdRes.valueText)).getText()));
            });
        }
    }
}
