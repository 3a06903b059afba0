package com.velrodor.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.theme.SearchDialog;
import app.res.IdRes;
import app.res.Ids;
import app.theme.ThemeTreeCache;

/**
 * The theme library page, opened as its block card opens it, shows the themes as bubbles with their change; its search
 * finds a theme of the theme tree by its name, and the theme searched for opens its atlas (dated today, the theme's tree with each theme's change).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketThemeRepoActivityTest {

    @Test
    public void searchedThemeOpensItsAtlas() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketThemeRepoActivity.class);
        try (StandInScreens screens = new StandInScreens()) {
            MarketThemeRepoActivity activity = screens.start(MarketThemeRepoActivity.class, intent);
            assertFalse(activity.isFinishing());
            // Its bubbles: the themes of list type 122 today, 白酒 with its members' mean price change of the last day.
            screens.assertShows(activity, "|白酒|-4.38|");
            activity.findViewById(Ids.market_theme_repo_search).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            SearchDialog search = (SearchDialog) activity.getSupportFragmentManager().getFragments().get(0);
            EditText input = search.getView().findViewById(IdRes.theme_search_input);
            RecyclerView results = search.getView().findViewById(IdRes.theme_search_result_list);
            StandInScreens.waitFor(() -> ThemeTreeCache.fetchNodeList(activity) != null);

            input.setText("白酒");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            StandInScreens.waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() == 1);
            results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            results.layout(0, 0, 1080, 1920);
            assertEquals("白酒", ((TextView) results.getChildAt(0).findViewById(IdRes.theme_search_item_name)).getText().toString());

            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment atlas = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("theme_atlas_dialog");
            String today = ((TextView) atlas.getDialog().findViewById(IdRes.themeAtlasDate)).getText().toString();
            assertEquals(2, today.split(" ").length);
            screens.assertShows(atlas.getDialog().getWindow(), "|大消费|+4.25%|白酒|+4.25%|");
        }
    }
}
