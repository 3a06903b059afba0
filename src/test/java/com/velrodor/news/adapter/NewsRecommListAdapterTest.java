/*
 * Binds one research row through the adapter and checks the text of its source line. The item is
 * built by hand with one linked stock and a price range of 10 to 12. It is added to the adapter,
 * and a holder is created and bound the same way a RecyclerView would do it.
 */
package com.velrodor.news.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrodor.news.R;
import com.velrodor.sdk.news.model.NewsItem;
import com.velrodor.sdk.news.model.NewsLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsRecommListAdapterTest {

    @Test
    public void researchRowSourceEndsWithItsExpectedPriceRange() {
        Context context = RuntimeEnvironment.getApplication();
        NewsLink stock = new NewsLink();
        stock.name = "贵州茅台";
        stock.code = "600519";
        NewsItem item = new NewsItem();
        item.id = "r1";
        item.title = "研报";
        // The item type the test treats as a research report; the price-range text is expected for
        // this type.
        item.type = 2;
        item.name = "某证券";
        item.stocks = Arrays.asList(stock);
        item.priceRange = new NewsItem.PriceRange();
        item.priceRange.low = 10;
        item.priceRange.high = 12;
        NewsRecommListAdapter adapter = new NewsRecommListAdapter(context, null);
        adapter.addDataList(new ArrayList<>(Arrays.asList(item)), true);

        // The view type comes from position 0, so the holder gets the layout that the adapter
        // picks for this item.
        NewsRecommListAdapter.NewsRecommendViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        TextView source = holder.itemView.findViewById(R.id.up_news_recommend_source);
        // Expected text: the source name, the stock's name and code, then the price string
        // resource filled with "10.00~12.00", where low 10 and high 12 are each shown with two
        // decimals and joined by a tilde.
        assertEquals("某证券 贵州茅台 600519 " + context.getString(R.string.up_news_recommend_stock_price, "10.00~12.00"),
                source.getText().toString());
    }
}
