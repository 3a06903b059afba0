package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.ShareFragment;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.Ids;

/** The theme table page, opened with the stock the stock page's theme button hands on: titled with it, hosting its table, whose list spans the row beside its name column and shows each row. */
@RunWith(RobolectricTestRunner.class)
public class MarketThemeTableStyleActivityTest {

    @Test
    public void isTitledWithTheStockAndHostsItsThemeTable() throws Exception {
        StockData stock = new StockData(1, "600000");
        stock.name = "浦发银行";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketThemeTableStyleActivity.class).putExtra("data", stock);
        try (StandInScreens screens = new StandInScreens()) {
            MarketThemeTableStyleActivity activity = screens.start(MarketThemeTableStyleActivity.class, intent);

            assertEquals("浦发银行", ((TextView) activity.findViewById(Ids.market_theme_table_style_title)).getText().toString());
            assertTrue(activity.getSupportFragmentManager().findFragmentById(Ids.market_theme_table_style_content) instanceof ShareFragment);
            RecyclerView list = activity.findViewById(IdRes.tstc_list);
            StandInScreens.waitFor(() -> list.getAdapter().getItemCount() > 0);
            assertEquals(list.getAdapter().getItemCount(), StandInScreens.shownRows(activity, list));
            assertTrue(list.getWidth() > 1080 / 2);
        }
    }
}
