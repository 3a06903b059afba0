/*
 * Opens the theme-wheel unlock sheet through showUnlockDialog and finds it by the tag
 * unlockThemeWheel. Once pending transactions have run and the looper is idle, it checks the title
 * text. It also checks that the list container holds two child views and that the dismiss control
 * removes the fragment.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.ui3.R;

/** The theme-wheel unlock sheet: its title, one row per way to unlock, and the dismiss control. */
@RunWith(RobolectricTestRunner.class)
public class ThemeWheelDialogTest {

    @Test
    public void unlockSheetShowsBothOptionsAndDismisses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        ThemeWheelDialog.showUnlockDialog(activity, fm);
        // showUnlockDialog only queues the fragment; both steps are needed before the tag lookup
        // and getView work.
        fm.executePendingTransactions();
        ShadowLooper.idleMainLooper();

        ThemeWheelDialog dialog = (ThemeWheelDialog) fm.findFragmentByTag("unlockThemeWheel");
        TextView title = dialog.getView().findViewById(R.id.theme_wheel_dialog_title);
        assertEquals("解锁题材轮动周期表", title.getText().toString());
        ViewGroup list = dialog.getView().findViewById(R.id.theme_wheel_dialog_list);
        // Two children: one row for each way to unlock.
        assertEquals(2, list.getChildCount());

        dialog.getView().findViewById(R.id.theme_wheel_dialog_dismiss).performClick();
        // The dismiss is a transaction too, so it has to run before the tag can be found gone.
        fm.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        assertNull(fm.findFragmentByTag("unlockThemeWheel"));
    }
}
