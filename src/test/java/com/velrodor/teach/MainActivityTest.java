/*
 * Checks that the watchlist link from SchemeUrlHandler resolves to MainActivity and opens it on
 * tab 2, the market fragment. The second test points the app at a server from TafStandInServer and
 * adds one stock to the optional group. It opens the same link and waits for the stock's name to
 * appear, then lays the screen out and checks that the name and code are drawn whole. Its finally
 * block finishes the activity, removes the stocks, stops the server and resets the market clients.
 */
package com.velrodor.teach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrodor.market.MarketMainFragment;
import com.velrodor.teach.widget.TeachTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ui3.SchemeUrlHandler;

/** The watchlist link (openurl ZXG, the market tab route) opens the main screen on its market tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void marketRouteOpensTheMarketTab() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = SchemeUrlHandler.buildIntent(app, "openurl://?fun=ZXG");
        // Resolving through the package manager checks that the manifest routes this intent to
        // MainActivity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        TeachTabHost tabs = controller.get().findViewById(R.id.main_tab);
        assertEquals(2, tabs.getCurrentTab());
        assertTrue(tabs.getCurrentFragment() instanceof MarketMainFragment);
        controller.get().finish();
        controller.pause().stop().destroy();
    }

    /** The watchlist link opens the watchlist, whose rows show each stock's name and code whole beside its quote (text measured as drawn). */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void watchlistRowsShowTheNameAndCodeWhole() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        standin.TafStandInServer server = standin.TafStandInServer.start();
        ActivityController<MainActivity> controller = null;
        try {
            app.taf.DeviceInfo.setManualAddress(context, server.url());
            com.velrodor.sdk.market.internal.MarketClients.reset();
            app.user.GroupManager.addOptional(context, 1, "600519", "贵州茅台", null);
            controller = Robolectric.buildActivity(MainActivity.class, SchemeUrlHandler.buildIntent(context, "openurl://?fun=ZXG")).setup();
            View screen = controller.get().getWindow().getDecorView();
            TextView name = null;
            // Polls up to 1000 times, 10 ms apart (about ten seconds), running the main looper
            // each time so the server's answers are handled there. It stops as soon as a TextView
            // with the name id shows the added stock's name.
            for (int i = 0; i < 1000 && name == null; i++) {
                Thread.sleep(10);
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                name = findText(screen, R.id.up_market_name, "贵州茅台");
            }
            // Lays the decor view out at exactly 1080x1920, because view heights are only
            // meaningful after layout, and in native graphics mode they come from the text as
            // drawn.
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            // The name's grandparent is taken as the row cell, which also holds the code view.
            View cell = (View) name.getParent().getParent();
            TextView code = cell.findViewById(R.id.up_market_code);
            assertEquals("600519", code.getText().toString());
            assertTrue(name.getHeight() >= name.getLineHeight());
            assertTrue(code.getHeight() >= code.getLineHeight());
            // The code's bottom is relative to its parent, so the parent's top is added to place
            // it in the cell's coordinates; that sum must not exceed the cell's height.
            assertTrue(code.getBottom() + ((View) code.getParent()).getTop() <= cell.getHeight());
        } finally {
            if (controller != null) {
                controller.get().finish();
                controller.pause().stop().destroy();
            }
            app.user.GroupManager.deleteStocks(context, app.user.GroupManager.getAccounts(context), null);
            server.stop();
            com.velrodor.sdk.market.internal.MarketClients.reset();
        }
    }

    /**
     * Searches depth first and returns the first TextView whose id and text both match, or null.
     * Rows in a list can share an id, so matching on the id alone could return another row.
     */
    private static TextView findText(View view, int id, String text) {
        if (view.getId() == id && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
