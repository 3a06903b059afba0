package market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.market.data.StockData;
import app.res.IdRes;

/** The related-stocks dialog: it hosts the stock grid for the given stock under the grid's page name. */
@RunWith(RobolectricTestRunner.class)
public class HostFragmentTest {

    @Test
    public void dialogHostsTheGridUnderItsTitle() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        StockData stock = new StockData();
        stock.market = 1;
        stock.code = "600000";
        HostFragment dialog = new HostFragment();
        dialog.showWithParams(fm, stock, "host");
        fm.executePendingTransactions();
        ShadowLooper.idleMainLooper();

        StockGridFragment grid = (StockGridFragment) dialog.getChildFragmentManager().findFragmentById(IdRes.dialogContent);
        assertTrue(grid.isAdded());
        TextView title = dialog.getView().findViewById(IdRes.dialogTitle);
        assertEquals(grid.getPageNameFor(activity), title.getText().toString());
    }
}
