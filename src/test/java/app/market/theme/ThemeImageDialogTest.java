/*
 * Drives the stock page end to end. A plain activity starts the single-stock screen through
 * MarketIntents, and the intent it records is used to build MarketStockActivity. A click on the
 * theme button then shows ThemeImageDialog, which is found by its tag before its title and child
 * container are checked.
 */
package app.market.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fields.MarketIntents;
import app.market.ProductListFragment;
import app.market.data.StockData;
import com.velrodor.market.stock.MarketStockActivity;
import res.R;

/** The stock page's theme profile sheet, opened from its button: titled with the stock, hosting its theme list. */
@RunWith(RobolectricTestRunner.class)
public class ThemeImageDialogTest {

    @Test
    public void themeButtonOpensTheProfileOfTheShownStock() {
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockData stock = new StockData(1, "600000");
        stock.name = "浦发银行";
        MarketIntents.startSingleStock(list, stock);
        // The started intent is read back from the launching activity's shadow, so the stock page
        // gets the extras startSingleStock put there, including the name set above.
        MarketStockActivity activity = Robolectric.buildActivity(MarketStockActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.btn_theme_image).performClick();
        // Fragment transactions from the click are posted to the main looper, and idling it lets
        // the dialog attach before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ThemeImageDialog dialog = (ThemeImageDialog) activity.getSupportFragmentManager().findFragmentByTag("theme_persona_dialog");
        assertEquals("浦发银行的题材画像", ((TextView) dialog.getDialog().findViewById(R.id.theme_persona_dialog_title)).getText().toString());
        assertTrue(dialog.getChildFragmentManager().findFragmentById(R.id.theme_persona_dialog_container) instanceof ProductListFragment);
    }
}
