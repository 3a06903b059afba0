package app.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.group.GroupClients;
import app.res.IdRes;
import app.ui3.SchemeUrlHandler;
import com.velrodor.MainActivity;
import com.velrodor.common.widget.UPAutoSizeTextView;
import com.velrodor.common.widget.fixedview.UPFixedColumnView;
import com.velrodor.market.activity.StandInScreens;
import standin.StockFile;

/**
 * The market link's kcb page (special id 52, asked with the common-type flag off) lists the 科创板 stocks
 * of categories.csv (27), not those of category 52 (港股通), each with its volume ratio in its column 17.
 */
@RunWith(RobolectricTestRunner.class)
public class StockListFragment4Test {

    @Test
    public void kcbPageShowsEachStocksVolumeRatio() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (StandInScreens screens = new StandInScreens()) {
            SchemeUrlHandler.openUrl(app, "velrodor://catch/main?tab=period&type=kcb");
            Intent intent = shadowOf(app).getNextStartedActivity();
            // The link must route to MainActivity and not to a screen of its own.
            assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            MainActivity main = screens.start(MainActivity.class, intent);
            StockFile.Stock stock = screens.server().stocks.get(1, "688981");
            // Formatted with Locale.US and two decimals to match the column's text; a ratio of
            // 1.234 would be expected as "1.23".
            String ratio = String.format(java.util.Locale.US, "%.2f", stock.liangBi());
            StandInScreens.waitFor(() -> {
                // The page may not exist yet on early polls, so a null result just means polling
                // again.
                StockListFragment4 page = find(main.getSupportFragmentManager());
                if (page == null) {
                    return false;
                }
                RecyclerView rows = ((UPFixedColumnView<?>) page.getView().findViewById(IdRes.Bn)).getListView();
                // The rows are laid out here so they exist as children before they are read.
                StandInScreens.shownRows(main, rows);
                for (int r = 0; r < rows.getChildCount(); r++) {
                    View row = rows.getChildAt(r);
                    // The name and the ratio must match on the same row; a row with the right name
                    // but another ratio keeps the wait going.
                    if (stock.name.equals(String.valueOf(((UPAutoSizeTextView) row.findViewById(IdRes.qh)).getText()))
                            && ratio.equals(String.valueOf(((UPAutoSizeTextView) row.findViewWithTag(17).findViewById(IdRes.W3)).getText()))) {
                        return true;
                    }
                }
                return false;
            });
        } finally {
            // The main screen's config, group, forum and brief clients keep its state for the process.
            GroupClients.reset();
            // Each listed static field is set to null by reflection so the next test builds a
            // fresh instance. setAccessible lets the write succeed whatever the field's access.
            for (java.lang.reflect.Field field : new java.lang.reflect.Field[]{up.config.ConfigManager.class.getDeclaredField("instance"),
                    Class.forName("app.forum.ForumRepository$ForumClient").getDeclaredField("sInstance"),
                    Class.forName("briefs.PreMarketBriefRepo").getDeclaredField("instance")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    private static StockListFragment4 find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            // Only a visible StockListFragment4 counts. Any other fragment is searched depth first
            // through its own children, and the first hit in manager order wins.
            StockListFragment4 found = fragment instanceof StockListFragment4 && fragment.isVisible() ? (StockListFragment4) fragment
                    : find(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        // Null means no fragment in this manager's tree qualifies.
        return null;
    }
}
