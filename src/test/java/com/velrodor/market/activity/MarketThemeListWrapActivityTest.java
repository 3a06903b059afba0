package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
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

/** The theme list page opens on the tab its URI names, with the four list tabs. */
@RunWith(RobolectricTestRunner.class)
public class MarketThemeListWrapActivityTest {

    @Test
    public void opensOnTheTabOfItsUri() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://themelist?index=2"));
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
