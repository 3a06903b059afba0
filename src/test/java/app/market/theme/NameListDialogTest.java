/*
 * Gives NameListDialog a title and a two-entry list whose second entry is null, shows it through
 * showIfAbsent, then reads back the title and both rows. The value text is compared against
 * NumberFormatter.format instead of a literal, so the test follows whatever format that helper
 * produces.
 */
package app.market.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.data.model.AnalysisData;
import app.res.IdRes;
import com.velrodor.base.utils.NumberFormatter;

/** The name list shows its title and one row per item, its name and value; a missing item reads "--". */
@RunWith(RobolectricTestRunner.class)
public class NameListDialogTest {

    @Test
    public void showsTitleAndOneRowPerItem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AnalysisData.Item item = new AnalysisData.Item();
        item.name = "龙头";
        item.value = 1.5;
        NameListDialog dialog = new NameListDialog();
        dialog.setTitle("名单");
        // The null entry still produces a row, and that row's name reads "--".
        dialog.setItems(Arrays.asList(item, null), 3);
        dialog.showIfAbsent(activity.getSupportFragmentManager());
        // The dialog's view exists only after the queued fragment transaction runs on the main
        // looper here.
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        assertEquals("名单", ((TextView) root.findViewById(IdRes.name_list_title)).getText().toString());
        ViewGroup list = root.findViewById(IdRes.name_list_view);
        assertEquals(2, list.getChildCount());
        assertEquals("龙头", ((TextView) list.getChildAt(0).findViewById(IdRes.name_item_name)).getText().toString());
        assertEquals(NumberFormatter.format(1.5), ((TextView) list.getChildAt(0).findViewById(IdRes.name_item_value)).getText().toString());
        assertEquals("--", ((TextView) list.getChildAt(1).findViewById(IdRes.name_item_name)).getText().toString());
    }
}
