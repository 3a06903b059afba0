/*
 * Feeds MarketStockLightView a StockData and a ShareParams through onReceive, in an intent that
 * carries them under "data" and "other". The view is then laid out, and the test checks which
 * sections show and how many children they hold. One test gives five highlights and one news item;
 * the other gives no highlights, three news items and one notice.
 */
package com.velrodor.market.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.geometry.ShareParams;
import app.market.data.StockData;
import app.res.IdRes;
import app.res.StringRes;

/** The stock light share card reads the related-info page's share extras: at most three highlights, then news and notices. */
@RunWith(RobolectricTestRunner.class)
public class MarketStockLightViewTest {

    /**
     * Lays the view out at an exact width of 1080 and an unspecified height, so children are
     * measured before they are counted.
     */
    private static MarketStockLightView receive(Activity activity, ShareParams params) {
        MarketStockLightView view = new MarketStockLightView(activity, null);
        activity.setContentView(view);
        StockData stock = new StockData(1, "600000");
        stock.name = "Bank";
        view.onReceive(activity, new Intent().putExtra("data", stock).putExtra("other", params));
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    private static ShareParams.ShareNews news(String title) {
        ShareParams.ShareNews n = new ShareParams.ShareNews();
        n.title = title;
        return n;
    }

    @Test
    public void highlightsAreCappedAtThreeAndNewsGoToTheGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareParams params = new ShareParams();
        // Five highlight stocks go in, but only three tags are expected to come out.
        for (int i = 0; i < 5; i++) {
            ShareParams.ShareStock s = new ShareParams.ShareStock();
            s.name = "S" + i;
            params.stockList.add(s);
        }
        params.newsList.add(news("N0"));
        MarketStockLightView view = receive(activity, params);

        assertEquals("Bank", ((TextView) view.findViewById(IdRes.stock_light_name)).getText().toString());
        assertEquals(3, ((ViewGroup) view.findViewById(IdRes.stock_light_tag_list)).getChildCount());
        // With highlights present and a single news item, the topic layout and the list stay
        // hidden and the news shows in the grid.
        assertEquals(View.GONE, view.findViewById(IdRes.stock_light_topic_layout).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(IdRes.stock_light_item_grid).getVisibility());
        assertEquals(View.GONE, view.findViewById(IdRes.stock_light_item_list).getVisibility());
    }

    @Test
    public void withoutHighlightsNewsAndNoticesListThreeRowsUnderTheFullCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareParams params = new ShareParams();
        params.newsList.add(news("N0"));
        params.newsList.add(news("N1"));
        params.newsList.add(news("N2"));
        ShareParams.ShareNoticeItem notice = new ShareParams.ShareNoticeItem();
        notice.title = "R0";
        params.reportList.add(notice);
        MarketStockLightView view = receive(activity, params);

        assertEquals(View.GONE, view.findViewById(IdRes.stock_light_tag_layout).getVisibility());
        ViewGroup list = view.findViewById(IdRes.stock_light_item_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Three news items and one notice make four entries, but the list shows only three rows.
        assertEquals(3, list.getChildCount());
        assertEquals("N0", ((TextView) list.getChildAt(0).findViewById(IdRes.item_title)).getText().toString());
        // The title is formatted with the full count: three news items plus one notice gives 4.
        assertEquals(activity.getString(StringRes.stock_light_count, 4),
                ((TextView) view.findViewById(IdRes.stock_light_item_title)).getText().toString());
    }
}
