/*
 * Starts a TafStandInServer, points DeviceInfo at it, resets the process-wide clients and opens
 * MainActivity from the app's scheme URL. Each test then polls the view tree for the
 * MarketInfoView card until the expected text appears. The first test checks a clue's stock
 * together with its change rate; the second finds the page showing the current clue and checks
 * that its background is opaque. Each finally block takes the activity down to destroyed, stops
 * the server and resets the clients again, so later tests do not reuse them.
 */
package com.velrodor.market.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.MainActivity;
import com.velrodor.sdk.market.internal.MarketClients;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import app.taf.DeviceInfo;
import app.ui3.SchemeUrlHandler;
import standin.TafStandInServer;

/**
 * The home link's clue card pages the stand-in's newest clues (getXSData), each with its stocks and
 * their change rate as quoted (五粮液 +10.00%, not its +16.42 change read as a rate).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketInfoViewTest {

    @Test
    public void homeLinkShowsTheCluesWithTheirStocksChangeRates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server starts outside the try, so a failure to start skips the cleanup, which would
        // otherwise stop a server that never ran.
        TafStandInServer server = TafStandInServer.start();
        ActivityController<MainActivity> main = null;
        try {
            DeviceInfo.setManualAddress(app, server.url());
            resetClients();
            Intent intent = SchemeUrlHandler.buildIntent(app, "velrodor://main/page");
            // This confirms that the scheme URL resolves to MainActivity before the activity is
            // built from it.
            assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            main = Robolectric.buildActivity(MainActivity.class, intent).setup();
            String texts = "";
            // Polls up to 1000 times at 10 ms, about ten seconds. The sleep gives network threads
            // time to answer, and idle() runs the work they post to the main thread. The loop
            // stops once any '%' appears, meaning a rate was rendered.
            for (int i = 0; i < 1000 && !texts.contains("%"); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                // The card is searched for afresh each round, because it may only be added to the
                // tree after data arrives.
                View card = find(main.get().getWindow().getDecorView());
                texts = card == null ? "" : texts(card);
            }
            // texts() puts '|' before each TextView's text in tree order, so this pattern requires
            // the clue title, the stock name and its rate to be adjacent TextViews in that order.
            assertTrue(texts, texts.contains("|白酒龙头连续涨停|五粮液|+10.00%|"));
        } finally {
            // main stays null if setup() threw, and then there is no activity to tear down.
            if (main != null) {
                main.get().finish();
                // Drives the activity through pause, stop and destroy; the idle that follows runs
                // any work posted during those calls.
                main.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            }
            server.stop();
            resetClients();
        }
    }

    /** The next clue cards slide under the current one (the first), which hides their words behind its own opaque ground. */
    @Test
    public void currentClueCardHidesTheCardsUnderIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TafStandInServer server = TafStandInServer.start();
        ActivityController<MainActivity> main = null;
        try {
            DeviceInfo.setManualAddress(app, server.url());
            resetClients();
            main = Robolectric.buildActivity(MainActivity.class, SchemeUrlHandler.buildIntent(app, "velrodor://main/page")).setup();
            String texts = "";
            View card = null;
            // Polls, as in the first test, until the text 锂电池订单饱满 appears on the card.
            for (int i = 0; i < 1000 && !texts.contains("锂电池订单饱满"); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                card = find(main.get().getWindow().getDecorView());
                texts = card == null ? "" : texts(card);
            }
            ViewGroup pager = card.findViewById(res.R.id.marketInfoViewPager);
            View current = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Any page whose texts contain the clue title is taken; if more than one matches,
                // the last one wins.
                if (texts(pager.getChildAt(i)).contains("|白酒龙头连续涨停|")) current = pager.getChildAt(i);
            }
            android.graphics.drawable.Drawable ground = current.getBackground();
            // OPAQUE means the drawable covers every pixel it draws. The drawable itself is the
            // failure message.
            assertTrue(String.valueOf(ground), ground != null && ground.getOpacity() == android.graphics.PixelFormat.OPAQUE);
        } finally {
            if (main != null) {
                main.get().finish();
                main.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            }
            server.stop();
            resetClients();
        }
    }

    /**
     * A depth-first search that returns the first MarketInfoView in child order, or null if none
     * exists.
     */
    private static View find(View v) {
        if (v instanceof MarketInfoView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Depth-first, each TextView adds '|' and then its text, so a layout holding TextViews "a" and
     * "b" yields "|a|b". Other views add only their children's text.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append('|').append(((TextView) v).getText());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The market, quote and theme clients, the theme cache (the main screen's start asks the theme client with its application) and the trade date manager live for the process with a test's application and address. */
    private static void resetClients() throws Exception {
        MarketClients.reset();
        app.quote.QuoteClients.reset();
        // Sets the static field named instance on each class to null. The field.set call takes
        // null as its target because the field is static, and getDeclaredField throws if a class
        // has no such field.
        for (String client : new String[]{"theme2.ThemeApi$ThemeClient", "theme.ThemeCache", "app.tradedate.TradeDateManager"}) {
            Field field = Class.forName(client).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
