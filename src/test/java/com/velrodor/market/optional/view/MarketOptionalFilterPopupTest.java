package com.velrodor.market.optional.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrodor.MainActivity;
import com.velrodor.MainTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.market.optional.MarketOptionalFragment;
import app.res.IdRes;
import app.taf.DeviceInfo;
import app.ui3.SchemeUrlHandler;
import com.velrodor.sdk.market.internal.MarketClients;
import standin.TafStandInServer;

/**
 * The watchlist tab's filter button (the catch link's main screen, its watchlist tab) opens the filter popup with worded
 * reset and confirm buttons; confirm is enabled once a type is picked, and confirming closes the popup and marks the
 * filter button selected.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketOptionalFilterPopupTest {

    @Test
    public void filterButtonOpensThePopupAndConfirmMarksTheFilter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TafStandInServer server = TafStandInServer.start();
        MarketClients.reset();
        DeviceInfo.setManualAddress(app, server.url());
        SchemeUrlHandler.openUrl(app, "velrodor://catch/main");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainTabHost tabs = main.get().findViewById(com.velrodor.teach.R.id.main_tab);
        tabs.setCurrentTab(tabs.indexOfTab(MarketOptionalFragment.class));
        shadowOf(Looper.getMainLooper()).idle();

        android.view.View filter = tabs.getCurrentFragment().getView().findViewById(IdRes.up_market_optional_filter);
        filter.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup instanceof MarketOptionalFilterPopup && popup.isShowing());
        TextView confirm = popup.getContentView().findViewById(IdRes.optional_filter_confirm);
        assertEquals("确定", confirm.getText().toString());
        assertEquals("重置", ((TextView) popup.getContentView().findViewById(IdRes.optional_filter_reset)).getText().toString());
        assertFalse(confirm.isEnabled());

        ViewGroup types = popup.getContentView().findViewById(IdRes.type_grid);
        types.getChildAt(2).performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertFalse(popup.isShowing());
        assertTrue(filter.isSelected());

        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        MarketClients.reset();
    }
}
