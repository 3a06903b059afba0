/*
 * Checks that MarketEditTitleActivity finishes during setup when it has no type extra. Given type
 * 1, it must instead host a ShortcutListFragment in its edit container.
 */
package com.velrodor.market.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velrodor.teach.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.ShortcutListFragment;

@RunWith(RobolectricTestRunner.class)
public class MarketEditTitleActivityTest {

    @Test
    public void editsTheShortcutsOfItsTypeAndClosesWithoutOne() {
        // With no extras at all, the activity finishes before setup returns.
        assertTrue(Robolectric.buildActivity(MarketEditTitleActivity.class).setup().get().isFinishing());

        // The int extra under the key type is what keeps the activity open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketEditTitleActivity.class).putExtra("type", 1);
        MarketEditTitleActivity activity = Robolectric.buildActivity(MarketEditTitleActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.edit_content) instanceof ShortcutListFragment);
    }
}
