/*
 * Checks, under Robolectric, that a news row built by MarketStockNewsAdapter shows the report
 * price field for an item carrying an ExpectedPrice. The low and high prices are formatted to two
 * decimals, joined by a tilde and placed inside the adapter's price string. The holder is made and
 * bound through the adapter's own createHolder and bindHolder, so the test drives the same path a
 * RecyclerView would.
 */
package com.velrodor.market.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrodor.market.R;
import com.velrodor.taf.protocol.News.ReportPrice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import news.model.ExpectedPrice;
import news.model.NewsItem;

@RunWith(RobolectricTestRunner.class)
public class MarketStockNewsAdapterTest {

    @Test
    public void researchRowShowsItsExpectedPriceRange() {
        Context context = RuntimeEnvironment.getApplication();
        ReportPrice reportPrice = new ReportPrice();
        reportPrice.fLowExpePrice = 10f;
        reportPrice.fHighExpePrice = 12f;
        NewsItem item = new NewsItem();
        item.newsId = "r1";
        item.title = "研报";
        // ExpectedPrice wraps the ReportPrice, so 10f and 12f must come out as 10.00~12.00 in the
        // assertion below.
        item.price = new ExpectedPrice(reportPrice);
        MarketStockNewsAdapter adapter = new MarketStockNewsAdapter(context, 3);
        adapter.setNewsListData(Arrays.asList(item));

        // The parent is a bare FrameLayout, and position 0 binds the single item set above.
        MarketStockNewsAdapter.ViewHolder holder = adapter.createHolder(new FrameLayout(context), 0);
        adapter.bindHolder(holder, 0);
        TextView price = holder.itemView.findViewById(R.id.up_market_news_common_report_price);
        assertEquals(View.VISIBLE, price.getVisibility());
        assertEquals(context.getString(R.string.up_market_news_stock_price, "10.00~12.00"), price.getText().toString());
    }
}
