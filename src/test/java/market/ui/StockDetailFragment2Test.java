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
import com.velrodor.market.stock.MarketStockActivity;
import res.R;

/** The lower tabs of a share's stock page: related info first and shown, then the summary, detail, notice and news pages. */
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

    @Test
    public void aShareGetsItsFactorTabs() {
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockData stock = new StockData(1, "600000");
        stock.type = 1;
        stock.category = 1;
        MarketIntents.startSingleStock(list, stock);
        MarketStockActivity activity = Robolectric.buildActivity(MarketStockActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> titles = new ArrayList<>();
        texts(activity.findViewById(R.id.detail_fragment_tab_host), titles);
        for (app.ui3.BaseFragment page : new app.ui3.BaseFragment[]{new RelatedInfoFragment(), new StockDetailFragment2(), new DetailTabFragment(), new StockNoticeFragment(), new StockNewsFragment()}) {
            assertTrue(titles + " lacks " + page.getPageNameFor(activity), titles.contains(page.getPageNameFor(activity)));
        }
        boolean shown = false;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            shown |= page instanceof app.treemap.StockDetailFragment
                    && page.getChildFragmentManager().findFragmentById(R.id.detail_fragment_frame_layout) instanceof RelatedInfoFragment;
        }
        assertTrue(shown);
    }
}
