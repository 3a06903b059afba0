/*
 * Robolectric test that builds an intent from a market route with SchemeUrlHandler, checks it
 * resolves to MainActivity, and starts MainActivity with it against a TafStandInServer. It reads
 * the variety strip's names and polls the world gold list until its rows appear. The route's
 * choice is held in static fields of MarketHqMainFragment and MarketMainFragment. Besides stopping
 * the activity and server, the finally block clears those fields by reflection.
 */
package com.velrodor.market.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.market.MarketMainFragment;
import com.velrodor.market.R;
import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.teach.MainActivity;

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
 * The market route with an empty type opens the gold-exchange page: its variety strip is named from
 * resources, and its world list ranks the stand-in's list type 9 (pools.csv's London metals) by change.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketSHJFragmentTest {

    @Test
    public void marketRouteOpensTheGoldPageWithTheWorldMetals() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TafStandInServer server = TafStandInServer.start();
        ActivityController<MainActivity> main = null;
        try {
            DeviceInfo.setManualAddress(context, server.url());
            MarketClients.reset();
            Intent intent = SchemeUrlHandler.buildIntent(context, "velrodor://market/main?type=");
            // Resolving through the package manager checks that the manifest routes this intent to
            // MainActivity before the activity is started with it.
            assertEquals(MainActivity.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            main = Robolectric.buildActivity(MainActivity.class, intent).setup();
            View root = main.get().getWindow().getDecorView();
            ViewGroup strip = root.findViewById(R.id.up_market_variety_content);
            String[] names = context.getResources().getStringArray(R.array.up_market_shj_variety_names);
            assertEquals(names[2], ((TextView) strip.getChildAt(2).findViewById(R.id.h_three_child_line1)).getText().toString());

            View world = root.findViewById(R.id.up_market_world_gold_list);
            String texts = "";
            // Each pass rebuilds the string from the world list alone, and the loop stops once
            // "伦敦金" appears or after about 10 s.
            for (int i = 0; i < 1000 && !texts.contains("伦敦金"); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                texts = texts(world);
            }
            // The four metals, the biggest riser (伦敦铝, +4.43%) first.
            assertTrue(texts, texts.startsWith("|伦敦铝|AH|2540.60|") && texts.contains("|伦敦金|XAU|2606.81|"));
        } finally {
            if (main != null) {
                // Teardown runs finish, then the lifecycle calls, then an idle, so the work they
                // queue runs before the server stops.
                main.get().finish();
                main.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            }
            server.stop();
            MarketClients.reset();
            forget(MarketHqMainFragment.class, "sForceShowFragment");
            forget(MarketMainFragment.class, "sForeShowItem");
        }
    }

    /** The route's page is kept for the process; later tests start from none. */
    private static void forget(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on type itself. set(null, null) works on a
        // static field, where the first null stands for the absent instance.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Puts '|' before each shown TextView's text: views "伦敦铝", "AH", "2540.60" give
        // "|伦敦铝|AH|2540.60", so startsWith checks the first row's first cells.
        if (v instanceof TextView && v.isShown()) sb.append('|').append(((TextView) v).getText());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
