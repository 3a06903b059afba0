package app.market.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.IdRes;
import app.res.StringRes;

/**
 * The theme's stock progress dialog, as the eye-back lists open it from a theme cell (shown here
 * with the cell's call): titled by the theme; no niu san server answers, so it ends on its empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class NameProgressDialogTest {

    @Test
    public void titledByTheThemeAndEmptyWithoutAnswer() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NameProgressDialog dialog = new NameProgressDialog();
        dialog.setTitle(activity.getString(StringRes.theme_progress_title, "算力"));
        dialog.setQuery((short) 1, "880001", 0);
        dialog.showIfAbsent(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        assertEquals(activity.getString(StringRes.theme_progress_title, "算力"), ((TextView) root.findViewById(IdRes.name_progress_title)).getText().toString());
        View empty = root.findViewById(IdRes.name_progress_empty);
        for (int i = 0; i < 1000 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, root.findViewById(IdRes.name_progress_loading).getVisibility());
    }
}
