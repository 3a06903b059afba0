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
import app.res.R;

/**
 * The home page's top-ten limit-up list, shown in a plain activity (its trend host is not in the
 * build): the page name and the header columns follow the category.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteListFragment2Test {

    @Before
    @After
    public void resetMarketClients() throws Exception {
        // The page sends its list requests; they must not outlive the test.
        MarketClients.reset();
    }

    @Test
    public void namesThePageAndBuildsTheHeaderOfItsCategory() {
        org.robolectric.android.controller.ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        QuoteListFragment2 fragment = QuoteListFragment2.newBuilder().setCategory(1).setTradeDate(20261215).setNeedPermission(true).build();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.rank_title_category_1), fragment.getPageNameFor(activity));
        // Category 1 reads the column set of list type 3; its first field is the fixed name column.
        int[] fields = FieldRegistry.getVisibleFields(activity, 3);
        assertEquals(FieldRegistry.getFieldLabel(activity, 3, fields[0]), findText(fragment.getView(), FieldRegistry.getFieldLabel(activity, 3, fields[0])));
        // Pausing the page stops its list requests.
        controller.pause().stop().destroy();
    }

    private static String findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return text;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                String found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
