package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.ShareFragment;
import app.res.IdRes;
import app.res.Ids;
import app.ui3.SchemeUrlHandler;
import com.velrodor.market.stock.MarketStockActivity;

/** The theme table page, opened by the theme button of a theme's (category 28) stock page with the quote it hands on: titled with it, hosting its table. */
@RunWith(RobolectricTestRunner.class)
public class MarketThemeTableStyleActivityTest {

    @Test
    public void themeStockPagesThemeButtonOpensItsThemeTable() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            SchemeUrlHandler.openUrl(RuntimeEnvironment.getApplication(), "velrodor://market/stock?setcode=1&code=204001");
            Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MarketStockActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(route, 0).activityInfo.name);
            MarketStockActivity stock = screens.start(MarketStockActivity.class, route);
            View button = stock.findViewById(IdRes.stock_tab_theme);
            StandInScreens.waitFor(() -> button.isShown() && button.getHeight() > 0);
            button.performClick();
            Intent intent = shadowOf(stock).getNextStartedActivity();
            assertEquals(MarketThemeTableStyleActivity.class.getName(), intent.getComponent().getClassName());
            MarketThemeTableStyleActivity activity = screens.start(MarketThemeTableStyleActivity.class, intent);
            assertEquals("GC001", ((TextView) activity.findViewById(Ids.market_theme_table_style_title)).getText().toString());
            assertTrue(activity.getSupportFragmentManager().findFragmentById(Ids.market_theme_table_style_content) instanceof ShareFragment);
        }
    }
}
