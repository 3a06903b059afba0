package com.velrodor.market.eyeback.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.AppRouter;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView2;
import com.velrodor.market.activity.MarketEyeBackActivity;
import com.velrodor.market.activity.StandInScreens;

import res.R;

/**
 * The eye screen, opened by the debug screen's link: its theme table's first tab (category 9999900000) lists the category's top
 * three themes by the day's change (themes.csv: 大消费 and 白酒 +4.25%, 银行 +0.11%), named from the detail answer; its four
 * category tabs show, and the second (9999900001, the level-1 themes) reloads the table with that category's top three.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketEyeBackThemeViewTest {

    @Test
    public void eachTabListsItsCategorysTopThemes() throws Exception {
        AppRouter.openEyeback(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketEyeBackActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        try (StandInScreens screens = new StandInScreens()) {
            MarketEyeBackActivity activity = screens.start(MarketEyeBackActivity.class, intent);
            UPFixedColumnView2<?> table = activity.findViewById(R.id.eye_main_position).findViewById(R.id.main_column_wstk_theme);
            StandInScreens.waitFor(() -> rows(table).equals("大消费 9999910002|白酒 9999920003|银行 9999920001|"));
            RecyclerView tabs = activity.findViewById(R.id.eye_main_position).findViewById(R.id.tab_pars);
            assertEquals(4, StandInScreens.shownRows(activity, tabs));
            tabs.getChildAt(1).findViewById(R.id.item_tab_text).performClick();
            StandInScreens.waitFor(() -> rows(table).equals("大消费 9999910002|大金融 9999910001|地产链 9999910004|"));
        }
    }

    /** Each listed row's name and code. */
    private static String rows(UPFixedColumnView2<?> table) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < table.getListView().getChildCount(); i++) {
            View row = table.getListView().getChildAt(i);
            UPAutoSizeTextView name = row.findViewById(R.id.item_theme_stock_name);
            TextView code = row.findViewById(R.id.item_theme_stock_code);
            sb.append(name == null ? "" : name.getText()).append(' ').append(code == null ? "" : code.getText()).append('|');
        }
        return sb.toString();
    }
}
