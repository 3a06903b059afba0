package app.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.velrodor.MainActivity;
import com.velrodor.MainTabHost;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.market.activity.StandInScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.res.R;
import app.ui3.SchemeUrlHandler;
import market.ui.HostFragment;

/**
 * The catch tab's short-term theme page (题材短线) lists its first rank (category 1) in a QuoteListFragment2: a row's
 * concept column (47) shows the stock's industry block (blocks.csv, as the reply's field 63 carries it) and its tap
 * opens the block dialog (HostFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteListFragment2Test {

    @Test
    public void conceptColumnShowsTheIndustryAndOpensItsDialog() throws Exception {
        // the short-term tab needs feature 15's right (an installed package): this test holds it
        android.content.pm.PackageInfo right = new android.content.pm.PackageInfo();
        right.packageName = "TCLD";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(right);
        try (StandInScreens screens = new StandInScreens()) {
            SchemeUrlHandler.openUrl(RuntimeEnvironment.getApplication(), "velrodor://catch/main");
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            MainActivity main = screens.start(MainActivity.class, intent);
            ((MainTabHost) main.findViewById(com.velrodor.teach.R.id.main_tab)).getTabView(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MarketTab.tap(main.getWindow().getDecorView(), "题材短线");
            StandInScreens.waitFor(() -> MarketTab.shown(main.getSupportFragmentManager().getFragments(), QuoteListFragment2.class) != null);
            QuoteListFragment2 page = MarketTab.shown(main.getSupportFragmentManager().getFragments(), QuoteListFragment2.class);
            // 浦发银行's row: its theme column (48) 股份制银行, its concept column its industry block 银行.
            MarketTab.assertShows(main, page, "|浦发银行|600000|6.87|+0.59%|股份制银行|银行|");
            java.util.List<View> cells = new java.util.ArrayList<>();
            tagged(page.getView(), 47, cells);
            UPAutoSizeTextView concept = cells.get(0).findViewById(R.id.item_click_text);
            assertEquals("银行", concept.getText());
            concept.performClick();
            page.getChildFragmentManager().executePendingTransactions();
            assertTrue(page.getChildFragmentManager().findFragmentByTag("GarlaZoList") instanceof HostFragment);
        }
    }

    /** The views tagged with the column, in the order shown (the rows' cells). */
    private static void tagged(View v, int column, java.util.List<View> out) {
        if (Integer.valueOf(column).equals(v.getTag())) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) tagged(((ViewGroup) v).getChildAt(i), column, out);
    }
}
