package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.velrodor.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.ProductListFragment;
import app.common.AppRouter;
import static org.robolectric.Shadows.shadowOf;

/** The theme persona screen shows the stock named by its link with its themes list, and closes without a stock. */
@RunWith(RobolectricTestRunner.class)
public class MarketThemePersonaActivityTest {

    /** The stock's stand-in themes: 贵州茅台 is in 白酒, under 大消费, with their day change and drives, and its main products. */
    @Test
    public void showsTheLinkedStocksThemesAndClosesWithoutAStock() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            AppRouter.openThemePersona(RuntimeEnvironment.getApplication(), 1, "600519", "贵州茅台");
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MarketThemePersonaActivity.class.getName(),
                    RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            MarketThemePersonaActivity activity = screens.start(MarketThemePersonaActivity.class, intent);
            assertEquals("贵州茅台的题材画像", ((TextView) activity.findViewById(R.id.theme_persona_title)).getText().toString());
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.theme_persona_container) instanceof ProductListFragment);
            screens.assertShows(activity, "|大消费|+4.25%|");
            // The main products of the stand-in's latest report, by product, each row in sight.
            screens.assertShows(activity, "|茅台酒|");
            assertEquals(3, StandInScreens.shownRows(activity, (android.view.ViewGroup) activity.findViewById(R.id.productsListView)));
        }

        Intent noStock = new Intent(RuntimeEnvironment.getApplication(), MarketThemePersonaActivity.class).putExtra("setcode", 1);
        assertTrue(Robolectric.buildActivity(MarketThemePersonaActivity.class, noStock).setup().get().isFinishing());
    }

    /** On a phone 贵州茅台's drive-event row (白酒龙头放量 提价预期升温) is as high as its text's lines, so it reads whole. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void driveEventRowHoldsItsWholeTextOnAPhone() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            AppRouter.openThemePersona(RuntimeEnvironment.getApplication(), 1, "600519", "贵州茅台");
            MarketThemePersonaActivity activity = screens.start(MarketThemePersonaActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            screens.assertShows(activity, "|白酒龙头放量 提价预期升温|");
            TextView event = activity.findViewById(R.id.issue_event_text);
            assertTrue(event.getHeight() >= event.getLayout().getHeight() + event.getCompoundPaddingTop() + event.getCompoundPaddingBottom());
        }
    }
}
