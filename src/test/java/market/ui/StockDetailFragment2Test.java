package market.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.fields.MarketIntents;
import app.market.data.StockData;
import app.ui3.BaseFragment;
import com.velrodor.market.stock.MarketStockActivity;
import res.R;

/** The lower tabs of the stock page, picked by the stock's category: each page is titled there and the first one is shown. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailFragment2Test {

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void assertTabs(int category, BaseFragment... pages) {
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockData stock = new StockData(1, "600000");
        stock.type = 1;
        stock.category = category;
        MarketIntents.startSingleStock(list, stock);
        MarketStockActivity activity = Robolectric.buildActivity(MarketStockActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> titles = new ArrayList<>();
        texts(activity.findViewById(R.id.detail_fragment_tab_host), titles);
        for (BaseFragment page : pages) {
            assertTrue(titles + " lacks " + page.getPageNameFor(activity), titles.contains(page.getPageNameFor(activity)));
        }
        boolean shown = false;
        for (Fragment host : activity.getSupportFragmentManager().getFragments()) {
            shown |= host instanceof app.treemap.StockDetailFragment
                    && pages[0].getClass().isInstance(host.getChildFragmentManager().findFragmentById(R.id.detail_fragment_frame_layout));
        }
        assertTrue(shown);
    }

    @Test
    public void aShareGetsRelatedInfoSummaryDetailNoticeAndNews() {
        assertTabs(1, new RelatedInfoFragment(), new StockDetailFragment2(), new DetailTabFragment(), new StockNoticeFragment(), new StockNewsFragment());
    }

    @Test
    public void fundsIndexesAndMoneyFlowGetTheirOwnPages() {
        assertTabs(28, new ThemeStockFragment(), new FinanceRankFragment(), new EtfFragment());
        assertTabs(5, new app.market.ThemeStocksFragment(), new MarketOverviewFragment());
        assertTabs(19, new MoneyFlowTabsFragment());
        assertTabs(6, new TabContainerFragment());
    }
}
