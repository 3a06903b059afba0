/*
 * Robolectric test of the watchlist row's "more" popup, shown for the second of two stocks. It
 * reads the text of each child of the action list, checks that text against the expected labels,
 * then clicks the multi-select entry. The listener writes the stock it receives into a one-element
 * array that the assertions then read. The steps must run in order: show, then read the content
 * view, then click.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data2.StockQuote;
import app.optional.model.AccountInfo;
import app.res.IdRes;

/** The watchlist row's "more" menu: the actions offered for a row and picking one. */
@RunWith(RobolectricTestRunner.class)
public class MoreActionsPopupTest {

    @Test
    public void offersTheRowsActionsAndHandsOnTheSelectedStock() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The two stocks differ in their first constructor argument (1 and 0) as well as in code
        // and name.
        StockQuote first = new StockQuote(new AccountInfo(1, "600000", "浦发银行", 0));
        StockQuote last = new StockQuote(new AccountInfo(0, "000001", "平安银行", 0));
        List<StockQuote> items = new ArrayList<>(Arrays.asList(first, last));
        // An anonymous class can only capture effectively final locals, so a one-element array
        // carries the stock out of onSelect.
        final StockQuote[] picked = new StockQuote[1];
        MoreActionsPopup popup = new MoreActionsPopup(activity);
        // The index 1 points at last in items, which is why the selected stock must be last and
        // not first.
        popup.show(activity.getWindow().getDecorView(), null, items, 1, null, 0, new MoreActionsPopup.Listener() {
            @Override
            public void onSelect(StockQuote stock) {
                picked[0] = stock;
            }

            @Override
            public void onChanged() {
            }
        });
        assertTrue(popup.isShowing());

        ViewGroup list = popup.getContentView().findViewById(IdRes.moreActionsList);
        List<String> labels = new ArrayList<>();
        // If no label matches, select stays null; the labels assertion runs before the click, so a
        // missing entry fails there with the full list shown.
        View select = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child is cast to TextView, so any other kind of child in the list throws
            // ClassCastException.
            String label = ((TextView) list.getChildAt(i)).getText().toString();
            labels.add(label);
            if (label.equals("多选")) {
                select = list.getChildAt(i);
            }
        }
        // the last row can go to the top or up, not down
        assertEquals(Arrays.asList("添加到分组", "置顶", "上移", "多选", "备注"), labels);

        // One click both reports the row's stock to onSelect and dismisses the popup, which the
        // next two assertions check.
        select.performClick();
        assertSame(last, picked[0]);
        assertFalse(popup.isShowing());
    }
}
