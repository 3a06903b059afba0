package market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.IdRes;
import user.UserManager;

/**
 * The level-2 trade page (the trade screen names its tab but builds only the trade list, so it is
 * hosted plainly): without its package it asks for it, and a signed-out user's tap goes to sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Level2TradeFragmentTest {

    @Test
    public void unpaidPageAsksForThePackageAndSignsInFirst() throws Exception {
        com.velrodor.sdk.market.internal.MarketClients.reset();
        UserManager.logout(RuntimeEnvironment.getApplication(), null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Level2TradeFragment page = new Level2TradeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        View root = page.getView();
        assertEquals("--", ((TextView) root.findViewById(IdRes.trans_l2_name)).getText().toString());
        View permission = root.findViewById(IdRes.trans_l2_permission);
        assertEquals(View.VISIBLE, permission.getVisibility());
        permission.findViewById(IdRes.trans_l2_permission_button).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(login), login != null && login.toUri(0).contains("login"));
    }
}
