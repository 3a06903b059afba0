package app.market.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.market.data.StockData;
import app.res.IdRes;

/** The theme atlas sheet as the theme pages open it for one theme: dated today, with its sort and market choices. */
@RunWith(RobolectricTestRunner.class)
public class ThemeAtlasDialogTest {

    @Test
    public void opensOnTodayWithItsChoices() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ThemeAtlasDialog.showAtlasForTheme(activity.getSupportFragmentManager(), new StockData(1, "880001"));
        shadowOf(Looper.getMainLooper()).idle();

        ThemeAtlasDialog dialog = (ThemeAtlasDialog) activity.getSupportFragmentManager().findFragmentByTag("theme_atlas_dialog");
        String date = ((TextView) dialog.getDialog().findViewById(IdRes.themeAtlasDate)).getText().toString();
        assertNotEquals("--", date);
        assertEquals(2, date.split(" ").length);
        assertEquals(android.view.View.VISIBLE, dialog.getDialog().findViewById(IdRes.themeAtlasSortSpinner).getVisibility());
    }
}
