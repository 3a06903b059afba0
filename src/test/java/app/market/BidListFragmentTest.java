package app.market;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res.IdRes;
import app.res.StringRes;
import app.ui3.ResourceIds;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;

/**
 * The bidding tab of the market home: its table keeps no fixed header above the list, and the
 * list ends with the bidding tip. The host is started but not resumed, so nothing is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class BidListFragmentTest {

    @Test
    public void tableHasNoFixedHeaderAndEndsWithTheTip() {
        BidListFragment page = new BidListFragment();
        FragmentActivity activity = MlistPages.host(page, false);

        UPFixedColumnView<?> table = page.getView().findViewById(IdRes.bid_column_view);
        assertEquals(View.GONE, table.findViewById(ResourceIds.fixedColumnHeader).getVisibility());
        assertEquals(activity.getString(StringRes.bid_foot_tips), ((TextView) table.getFooterView()).getText().toString());
    }
}
