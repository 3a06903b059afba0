/*
 * Shows AddedTipDialog in a bare FragmentActivity for stock 600000 in market 1, and finds it by
 * its fragment tag. showTip makes the dialog attached and its view built before either test
 * touches it. One test moves the looper clock past the auto-close delay. The other test clicks the
 * group button and looks for the picker's tag.
 */
package app.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.market.data.StockData;
import app.ui3.ResourceIds;

import static org.robolectric.Shadows.shadowOf;

/** The "added to watchlist" tip: it closes by itself after three seconds, and its group button opens the group picker. */
@RunWith(RobolectricTestRunner.class)
public class AddedTipDialogTest {

    private FragmentManager showTip() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        StockData stock = new StockData();
        stock.market = 1;
        stock.code = "600000";
        AddedTipDialog.newInstance(fm, stock);
        // newInstance only queues a transaction; the dialog can be found by tag only after the
        // transaction runs and the looper is drained.
        fm.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return fm;
    }

    @Test
    public void tipClosesAfterThreeSeconds() {
        FragmentManager fm = showTip();
        assertNotNull(fm.findFragmentByTag("UPAddedTipDialog"));
        // 3100 ms moves the looper clock just past three seconds, so the delayed close fires
        // without any real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // The close is itself a fragment transaction, so it has to run before the tag lookup can
        // return null.
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("UPAddedTipDialog"));
    }

    @Test
    public void selectGroupOpensTheGroupPicker() {
        FragmentManager fm = showTip();
        AddedTipDialog tip = (AddedTipDialog) fm.findFragmentByTag("UPAddedTipDialog");
        tip.getView().findViewById(ResourceIds.addedTipSelectGroup).performClick();
        fm.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        assertNotNull(fm.findFragmentByTag("UPSelectGroupDialog"));
    }
}
