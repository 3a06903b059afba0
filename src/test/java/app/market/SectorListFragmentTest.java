package app.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrodor.MainActivity;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.activity.MarketRiseFallActivity;
import com.velrodor.market.activity.StandInScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res.IdRes;

/**
 * The Hong Kong channel of the market tab: four ranking sections, the main board's and GEM's (pools 5 and 6 of
 * pools.csv) rise lists biggest riser first and fall lists biggest faller first; a section's more opens its full
 * rise/fall list, ranked the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class SectorListFragmentTest {

    @Test
    public void sectionsRankTheirBoardAndMoreOpensTheRankedList() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            MainActivity main = MarketTab.open(screens);
            MarketTab.tap(main.getWindow().getDecorView(), "港股");
            // The tab's fragment is attached later on the looper, so the lookup is repeated until
            // it appears.
            StandInScreens.waitFor(() -> MarketTab.shown(main.getSupportFragmentManager().getFragments(), SectorListFragment.class) != null);
            SectorListFragment page = MarketTab.shown(main.getSupportFragmentManager().getFragments(), SectorListFragment.class);
            // All three strings are checked in one wait because the sections fill in separately.
            // Each string fixes row order: the main board fall list reverses the rise list, with
            // -2.66% first and +4.08% last.
            StandInScreens.waitFor(() -> texts(page.getView()).contains("|主板涨幅榜|更多|+4.08%|09988|阿里巴巴-W|88.29|+0.08%|00700|腾讯控股|420.39|-2.66%|00005|汇丰控股|85.31|")
                    && texts(page.getView()).contains("|主板跌幅榜|更多|-2.66%|00005|汇丰控股|85.31|+0.08%|00700|腾讯控股|420.39|+4.08%|09988|阿里巴巴-W|88.29|")
                    && texts(page.getView()).contains("|创业板涨幅榜|更多|+1.85%|08137|洪桥集团|0.55|0.00%|08083|中国有赞|0.12|"));

            // Section 0 is the main board rise list, so its more must open a list ranked biggest
            // riser first.
            page.getView().findViewById(IdRes.id_section_title0).findViewById(IdRes.market_expandable_title_more).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            // Resolving the intent names its target class without starting it.
            assertEquals(MarketRiseFallActivity.class.getName(), main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            MarketRiseFallActivity list = screens.start(MarketRiseFallActivity.class, intent);
            StandInScreens.waitFor(() -> "阿里巴巴-W|腾讯控股|汇丰控股|".equals(names(list)));
        }
    }

    /** The shown texts, each after a "|". */
    private static String texts(View v) {
        // A null, invisible or gone view gives "", so hidden subtrees add nothing to the string.
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        // Empty texts are skipped so that blank cells add no "||".
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).length() > 0) sb.append('|').append(((android.widget.TextView) v).getText());
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The names of the list's shown rows, each followed by "|". */
    private static String names(MarketRiseFallActivity list) {
        RecyclerView rows = ((UPFixedColumnView<?>) list.findViewById(IdRes.fixedColumnView)).getListView();
        // A RecyclerView has children only after measure and layout; a 1080 by 1920 pass lays out
        // the rows that fit that size.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < rows.getChildCount(); r++) {
            sb.append(((UPAutoSizeTextView) rows.getChildAt(r).findViewById(IdRes.nameText)).getText()).append('|');
        }
        return sb.toString();
    }
}
