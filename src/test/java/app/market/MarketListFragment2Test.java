package app.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fields.FieldRegistry;
import com.velrodor.sdk.market.internal.MarketClients;
import app.res.IdRes;
import app.res.StringRes;

/**
 * The limit-up pool list, shown in a plain activity as nothing hosts it: its page name follows the
 * builder's list type and the table header carries the field columns of that type's list.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketListFragment2Test {

    @Before
    @After
    public void resetMarketClients() throws Exception {
        // The page sends its list requests; they must not outlive the test.
        MarketClients.reset();
    }

    @Test
    public void namesThePageAndBuildsTheHeaderColumnsOfItsListType() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        MarketListFragment2 fragment = MarketListFragment2.newBuilder().setMarketTypeValue(1).setTradeDate(20261215).build();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(StringRes.title_type_1), fragment.getPageNameFor(activity));
        View root = fragment.getView();
        // Market type 1 reads the fields of list type 3; the first is the fixed name column.
        int[] fields = FieldRegistry.getVisibleFields(activity, 3);
        TextView first = root.findViewById(IdRes.column_title);
        assertEquals(FieldRegistry.getFieldLabel(activity, 3, fields[0]), first.getText().toString());
        assertEquals(View.GONE, root.findViewById(IdRes.empty_view).getVisibility());
        // Pausing the page stops its list requests.
        controller.pause().stop().destroy();
    }
}
