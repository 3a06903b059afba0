package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.market.MarketSubpageFragment;
import app.market.StockListFragment6;
import app.res.IdRes;
import app.res.StringRes;
import com.velrodor.common.widget.UPFragmentTabHost;
import app.common.AppRouter;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

/** The theme list page opens on the tab its route names, with the four list tabs. */
@RunWith(RobolectricTestRunner.class)
public class MarketThemeListWrapActivityTest {

    @Test
    public void opensOnTheTabOfItsRoute() {
        AppRouter.openBlockTck(RuntimeEnvironment.getApplication(), 2);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarketThemeListWrapActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        MarketThemeListWrapActivity activity = Robolectric.buildActivity(MarketThemeListWrapActivity.class, intent).setup().get();

        MarketSubpageFragment page = (MarketSubpageFragment) activity.getSupportFragmentManager().findFragmentById(IdRes.theme_list_container);
        UPFragmentTabHost tabHost = page.getView().findViewById(IdRes.market_spec_block_tab_host);
        assertEquals(2, tabHost.getSelectTabIndex());
        assertEquals(2, ((StockListFragment6) tabHost.getSelectFragment()).getListType());
        ArrayList<View> found = new ArrayList<>();
        tabHost.findViewsWithText(found, activity.getString(StringRes.list_page_name_1), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        activity.findViewById(IdRes.theme_list_back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
