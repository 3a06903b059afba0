/*
 * Opens the market tab through its link, taps 其他 and then 北证A股 in the visible menu page, and
 * checks that the started intent asks for business 117. It starts that ranking screen and walks
 * categories.csv. For each row in category 117 it waits until the code in the fourth field is
 * shown, then looks for that stock's name and its two-decimal price among the auto-size cells. At
 * least one such row must exist.
 */
package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.velrodor.MainActivity;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.market.activity.MarketRiseFallActivity;
import com.velrodor.market.activity.StandInScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.StockFile;

/**
 * The market tab's other page (其他), reached from the market link: its 北证A股 board opens the rise/fall
 * ranking of category 117, the 北证 stocks of categories.csv, with their prices.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketMenuFragmentTest {

    @Test
    public void bzBoardOpensTheRankingOfItsStocks() throws Exception {
        try (StandInScreens screens = new StandInScreens()) {
            MainActivity main = MarketTab.open(screens);
            MarketTab.tap(main.getWindow().getDecorView(), "其他");
            // shown searches nested child fragments as well, since the menu page sits inside the
            // tab's own fragments.
            MarketTab.tap(MarketTab.shown(main.getSupportFragmentManager().getFragments(), MarketMenuFragment.class).getView(), "北证A股");
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(117, next.getIntExtra("business", 0));
            MarketRiseFallActivity ranking = screens.start(MarketRiseFallActivity.class, next);

            int shown = 0;
            for (String line : Files.readAllLines(Paths.get("stubs/server/categories.csv"), StandardCharsets.UTF_8)) {
                String[] r = line.split(",");
                if (!r[0].equals("117")) continue;
                // assertShows waits for the code to appear, so the reads below see rows that are
                // already filled.
                screens.assertShows(ranking, "|" + r[3] + "|");
                StockFile.Stock stock = screens.server().stocks.get(0, r[3]);
                String cells = autoSizeTexts(ranking.getWindow().getDecorView());
                assertTrue(cells, cells.contains("|" + stock.name + "|"));
                // The scrolling cells hold the row's values, not the header's titles.
                assertTrue(cells, cells.contains("|" + String.format("%.2f", stock.price()) + "|"));
                shown++;
            }
            // Without this check, a file with no 117 rows would let the test pass having checked
            // nothing.
            assertTrue(shown > 0);
        }
    }

    /**
     * Walks the views depth-first: each UPAutoSizeTextView adds "|text" and every call closes with
     * "|". Two such cells A and B under one group give "|A||B||", so each value stays enclosed as
     * "|A|".
     */
    private static String autoSizeTexts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof UPAutoSizeTextView) sb.append('|').append(((UPAutoSizeTextView) v).getText());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(autoSizeTexts(((ViewGroup) v).getChildAt(i)));
        return sb.append('|').toString();
    }
}
