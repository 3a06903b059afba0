package app.market.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.res.IdRes;

/** Typing a keyword searches after a short pause; with no theme stocks cached the empty state shows, and clear resets it. */
@RunWith(RobolectricTestRunner.class)
public class SearchDialogTest {

    @Test
    public void keywordWithoutMatchesShowsEmptyStateAndClearResets() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchDialog dialog = new SearchDialog();
        dialog.show(activity.getSupportFragmentManager(), "theme_search");
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.getView();
        EditText input = root.findViewById(IdRes.theme_search_input);
        input.setText("zzz");
        assertEquals(View.VISIBLE, root.findViewById(IdRes.theme_search_clear).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        assertEquals(View.GONE, root.findViewById(IdRes.theme_search_result_list).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(IdRes.theme_search_empty_view).getVisibility());

        root.findViewById(IdRes.theme_search_clear).performClick();
        assertTrue(input.getText().toString().isEmpty());
        assertEquals(View.GONE, root.findViewById(IdRes.theme_search_clear).getVisibility());
    }
}
