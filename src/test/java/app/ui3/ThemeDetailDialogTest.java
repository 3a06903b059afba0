/*
 * Shows the theme detail dialog over a bare Robolectric activity, then checks its title, its
 * content fragment and its close button. Each step that commits a fragment change is followed by
 * idling the main looper, because fragment showing and dismissal run as work posted to that
 * looper.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui.PageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The theme dialog: titled after the theme, the theme's page inside, closed by its close button. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDetailDialogTest {

    @Test
    public void showsTheThemePageAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ThemeDetailDialog dialog = ThemeDetailDialog.newInstance(new ThemeDetailDialog.ThemeInfo2("芯片", 7, "BK0001", 28),
                activity.getSupportFragmentManager(), "theme");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        // The expected title is the theme name passed to ThemeInfo2 followed by "板块".
        assertEquals("芯片板块", ((TextView) dialog.getView().findViewById(R.id.up5_ui_theme_title_tv)).getText().toString());
        assertTrue(dialog.getChildFragmentManager().findFragmentById(R.id.up5_ui_theme_content) instanceof PageFragment);

        dialog.getView().findViewById(R.id.up5_ui_theme_title_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the close click and the idle, the dialog fragment is no longer attached to its
        // fragment manager.
        assertFalse(dialog.isAdded());
    }
}
