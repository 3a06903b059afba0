package com.velrodor.market.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velrodor.market.R;
import com.velrodor.market.activity.MarketBlockActivity;
import com.velrodor.market.view.MarketExpandableTitleView;
import com.velrodor.market.view.MarketFragmentTabHost;
import com.velrodor.teach.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.market.topic.ThemeBoardFragment;
import app.res.IdRes;
import app.ui3.SchemeUrlHandler;

/**
 * The block page, opened by the market tab's block link: four block-type sections titled from resources; tapping a title
 * folds its list away, and a section's "more" opens the block board on that type's tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketBlockFragmentTest {

    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            Fragment found = type.isInstance(f) ? f : f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void sectionsAreTitledFoldAndOpenTheirBoardTab() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, SchemeUrlHandler.buildIntent(app, "velrodor://market/main?type=block")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = find(main.getSupportFragmentManager(), MarketBlockFragment.class).getView();
        String[] titles = app.getResources().getStringArray(R.array.up_market_block_titles);
        MarketExpandableTitleView title = root.findViewById(R.id.up_market_industry_rise_title);
        assertEquals(titles[2], ((TextView) title.findViewById(R.id.market_expandable_title_text)).getText().toString());

        title.performClick();
        assertEquals(View.GONE, root.findViewById(R.id.up_market_industry_rise_list).getVisibility());

        title.findViewById(IdRes.market_expandable_title_more).performClick();
        Intent board = shadowOf(main).getNextStartedActivity();
        MarketBlockActivity activity = Robolectric.buildActivity(MarketBlockActivity.class, board).setup().get();
        ThemeBoardFragment page = (ThemeBoardFragment) activity.getSupportFragmentManager().findFragmentById(res.R.id.block_container);
        MarketFragmentTabHost tabHost = page.getView().findViewById(res.R.id.theme_board_tab_host);
        assertEquals("industry", new String[]{"hot", "all", "concept", "industry", "region"}[tabHost.getCurrentTab()]);
    }
}
