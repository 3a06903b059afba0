/*
 * Attaches TradeHomeFragment to a bare Robolectric activity and checks two things: the
 * open-account entry shows only when TradeConfigManager reports an opening address for the current
 * broker key, and tapping the broker switch starts TradeBrokersActivity. MarketClients is reset
 * after each test so later tests start from its reset state.
 */
package com.velrodor.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.velrodor.sdk.market.internal.MarketClients;
import com.velrodor.teach.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The trade home shows its header and opens the broker picker from the switch. */
@RunWith(RobolectricTestRunner.class)
public class TradeHomeFragmentTest {

    @After
    public void tearDown() throws Exception {
        // Runs even when an assertion fails, so a failed test leaves nothing in MarketClients for
        // the next one.
        MarketClients.reset();
    }

    @Test
    public void switchOpensTheBrokerPicker() {
        // setup() takes the activity through create, start and resume, so the fragment is added to
        // a live container.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TradeHomeFragment fragment = new TradeHomeFragment();
        // commitNow adds the fragment synchronously, so getView below already returns its root.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs any work posted to the main looper while the fragment was created, so the checks
        // see the settled view.
        shadowOf(Looper.getMainLooper()).idle();
        View root = fragment.getView();

        // The expectation comes from TradeConfigManager rather than a fixed value, so the check
        // holds for whichever broker is current: an address gives VISIBLE, none gives GONE.
        boolean offers = TradeConfigManager.hasOpenAccountUrl(activity, TradeConfigManager.getCurrentBrokerKey(activity));
        assertEquals(offers ? View.VISIBLE : View.GONE, root.findViewById(R.id.tr_home_ipo_new_tv).getVisibility());

        root.findViewById(R.id.tr_home_broker_switch_tv).performClick();
        // The shadow records the intent instead of launching it; if the click started nothing this
        // is null and the next line throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TradeBrokersActivity.class.getName(), started.getComponent().getClassName());
    }
}
