/*
 * Checks ThunderExplosionDialog built from a StockData whose riskData map pairs flag bits with
 * texts, shown with showIfAbsent and read back through its view and its fragment tag. The first
 * test checks the numbered text, the hidden detail view and that confirm removes the fragment. The
 * second checks that a showing dialog is restored by the fragment manager after the activity is
 * re-created.
 */
package app.market.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;

import app.res.IdRes;
import app.res.StringRes;
import model2.StockData;

/** The risk-flag dialog numbers each flag's label and text, and its confirm button closes it. */
@RunWith(RobolectricTestRunner.class)
public class ThunderExplosionDialogTest {

    @Test
    public void listsFlagsNumberedAndClosesOnConfirm() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockData stock = new StockData();
        // A LinkedHashMap keeps insertion order, so the numbering 1 then 2 in the expected text
        // follows the order of the puts.
        stock.riskData = new LinkedHashMap<>();
        stock.riskData.put(1, "first");
        // 268435456 is 1 << 28, which is why this entry's label is thunder_flag_bit28, while key 1
        // (bit 0) gets thunder_flag_bit0.
        stock.riskData.put(268435456, "second");

        ThunderExplosionDialog dialog = new ThunderExplosionDialog(activity, true);
        dialog.setFlagText(stock);
        dialog.showIfAbsent(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        // Entries are numbered from 1 with the 、 mark. Label and text are split by a newline and
        // entries by a blank line, with nothing after the last entry.
        String expected = "1、" + activity.getString(StringRes.thunder_flag_bit0) + "\nfirst\n\n"
                + "2、" + activity.getString(StringRes.thunder_flag_bit28) + "\nsecond";
        assertEquals(expected, ((TextView) root.findViewById(IdRes.thunder_explosion_content)).getText().toString());
        assertEquals(View.GONE, root.findViewById(IdRes.thunder_explosion_detail).getVisibility());

        root.findViewById(IdRes.thunder_explosion_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MarketThunderExplosionDialog"));
    }

    /** The showing dialog comes back when its activity is re-created, as on rotation. */
    @Test
    public void showingDialogSurvivesTheActivityBeingRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        StockData stock = new StockData();
        stock.riskData = new LinkedHashMap<>();
        stock.riskData.put(1, "first");
        ThunderExplosionDialog dialog = new ThunderExplosionDialog(controller.get(), false);
        dialog.setFlagText(stock);
        dialog.showIfAbsent(controller.get().getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the tag is checked, because the restored fragment is a new instance made by the
        // fragment manager, not the dialog object built above.
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("MarketThunderExplosionDialog"));
    }
}
