package com.velrodor.market.optional.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.sdk.user.entity.OptionalStock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.taf.DeviceInfo;
import app.user.GroupManager;
import com.velrodor.base.utils.NumberFormatter;
import standin.TafStandInServer;

/** The watchlist page lists the stocks stored in the optional list, newest first, by name and code. */
@RunWith(RobolectricTestRunner.class)
public class MarketOptionalFragmentTest {

    private static void collectNames(View view, List<String> names) {
        if ("name".equals(view.getTag()) && view.isShown()) {
            names.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectNames(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void showsTheStoredOptionalStocksWithTheirQuotes() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TafStandInServer server = TafStandInServer.start();
        DeviceInfo.setManualAddress(activity, server.url());
        GroupManager.deleteStocks(activity, GroupManager.getAccounts(activity), null);
        GroupManager.addOptional(activity, 1, "600000", "浦发银行", null);
        GroupManager.addOptional(activity, 1, "600519", "贵州茅台", null);

        MarketOptionalFragment page = new MarketOptionalFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setActiveState(true);
        // What the watchlist's main page hands on when the optional list changes.
        page.onOptionalDataChange(new ArrayList<OptionalStock>(GroupManager.getAccounts(activity)));
        ShadowLooper.idleMainLooper();

        List<String> names = new ArrayList<>();
        collectNames(page.getView(), names);
        assertEquals(Arrays.asList("贵州茅台", "浦发银行"), names);

        // The quotes come from the market service (the stand-in server) into the rows.
        String price = NumberFormatter.formatDecimal(server.stocks.get(1, "600519").price(), 2);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 300 && !texts.contains(price); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            texts.clear();
            collectTexts(page.getView(), texts);
        }
        server.stop();
        assertTrue(texts.contains(price));
    }
}
