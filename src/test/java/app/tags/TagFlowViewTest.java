package app.tags;

import static org.junit.Assert.assertEquals;

import android.view.View;
import androidx.fragment.app.FragmentActivity;
import app.market.data.StockData;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagFlowViewTest {
    @Test
    public void showsOnlyWithNamedTags() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TagFlowView view = new TagFlowView(activity);
        activity.setContentView(view);
        assertEquals(View.GONE, view.getVisibility());
        StockData data = new StockData();
        data.nodes = new ArrayList<>();
        StockData.Node node = new StockData.Node();
        node.name = "AI";
        data.nodes.add(node);
        view.setData(data);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.setData(null);
        assertEquals(View.GONE, view.getVisibility());
    }
}
