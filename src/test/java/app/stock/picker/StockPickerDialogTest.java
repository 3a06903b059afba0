/*
 * Shows StockPickerDialog with two stocks, the first preselected, and checks what its confirm
 * listener receives. The show helper builds an activity, passes the list and the starting stock,
 * and wires the listener to write into the confirmed array. It then shows the dialog and runs the
 * transaction and the looper, so the dialog's view exists. One test binds and clicks the second
 * row before confirming; the other confirms at once and expects no callback.
 */
package app.stock.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.sdk.marketui.Id;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import model2.StockData;

/** The theme picker: a confirm reports the row the user checked, and only when it differs from the starting one. */
@RunWith(RobolectricTestRunner.class)
public class StockPickerDialogTest {

    /**
     * Only market, code and name are set, and the name copies the code.
     */
    private static StockData theme(String code) {
        StockData stock = new StockData();
        stock.market = 1;
        stock.code = code;
        stock.name = code;
        return stock;
    }

    /**
     * A one-element array lets the lambda write the reported stock, because a lambda can only
     * capture effectively final variables. It starts null, and JUnit makes a fresh test instance
     * for each test method.
     */
    private final StockData[] confirmed = new StockData[1];

    private StockPickerDialog show(StockData first, StockData second) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockPickerDialog dialog = new StockPickerDialog();
        dialog.setStocks(Arrays.asList(first, second), first);
        dialog.setOnConfirmListener(selected -> confirmed[0] = selected);
        dialog.show(activity.getSupportFragmentManager(), "picker");
        // Runs the show transaction now, so getView is non-null when the caller looks up views.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void confirmReportsTheNewlyCheckedRow() {
        StockData first = theme("A1");
        StockData second = theme("B2");
        StockPickerDialog dialog = show(first, second);
        RecyclerView list = dialog.getView().findViewById(Id.picker_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(2, adapter.getItemCount());
        // The test never lays out the list, so it creates a holder of view type 0 and binds it to
        // position 1 by hand.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 1);
        // Clicking this holder's item view checks the second row.
        row.itemView.performClick();
        dialog.getView().findViewById(Id.picker_confirm).performClick();
        assertSame(second, confirmed[0]);
    }

    @Test
    public void confirmWithoutChangeReportsNothing() {
        StockPickerDialog dialog = show(theme("A1"), theme("B2"));
        dialog.getView().findViewById(Id.picker_confirm).performClick();
        // Confirming while the starting row is still checked leaves confirmed[0] null.
        assertNull(confirmed[0]);
    }
}
