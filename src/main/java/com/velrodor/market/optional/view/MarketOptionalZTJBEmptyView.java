/*
 * Shows a four-row stock panel filled from a network query. refresh() calls loadData, which asks
 * QueryHelper for four entries. On a successful reply with at least four, it wraps the first four
 * as StockItem objects and passes them to updateItems, which posts to the main looper to show or
 * hide the header and content and bind each ItemHolder. onFinishInflate must run first, because it
 * creates the handler and the four holders that updateItems reads. Tapping the header or a row
 * opens a web page, and a row adds its market and code to the address; the add button starts the
 * add-stock flow.
 */
package com.velrodor.market.optional.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velrodor.common.utils.ColorUtils;
import com.velrodor.common.PageLauncher;
import com.velrodor.market.util.MarketNavigator;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.market.MarketResources;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.QueryHelper;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.data.StockInfo2;

import java.util.ArrayList;
import java.util.List;

public class MarketOptionalZTJBEmptyView extends OptionalBaseView implements View.OnClickListener {

    /**
     * Main-thread handler created in onFinishInflate; while it is still null, results reaching
     * updateItems are dropped.
     */
    private Handler handler;
    private View headerLayout;
    private TextView subtitleView;
    private View contentLayout;

    /**
     * Exactly four row holders in on-screen order; their count is also the minimum number of
     * stocks needed to show the panel.
     */
    private List<ItemHolder> items;

    public MarketOptionalZTJBEmptyView(Context context) {
        super(context);
    }

    public MarketOptionalZTJBEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketOptionalZTJBEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handler = new Handler(Looper.getMainLooper());
        findViewById(MarketResources.id.up_market_empty_add_btn).setOnClickListener(this);

        headerLayout = findViewById(MarketResources.id.up_market_ztjb_header_layout);
        headerLayout.setOnClickListener(this);
        contentLayout = findViewById(MarketResources.id.up_market_ztjb_content_layout);
        subtitleView = findViewById(MarketResources.id.up_market_selection_subtitle);

        // The order of these adds decides placement, since stocks.get(i) is bound to items.get(i).
        items = new ArrayList<>(4);
        items.add(new ItemHolder(findViewById(MarketResources.id.up_market_ztjb_item_view_1)));
        items.add(new ItemHolder(findViewById(MarketResources.id.up_market_ztjb_item_view_2)));
        items.add(new ItemHolder(findViewById(MarketResources.id.up_market_ztjb_item_view_3)));
        items.add(new ItemHolder(findViewById(MarketResources.id.up_market_ztjb_item_view_4)));
    }

    @Override
    public void refresh() {
        loadData(getContext());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == MarketResources.id.up_market_ztjb_header_layout) {
            PageLauncher.open(getContext(), "https://ztjb.example/index.html");
        } else if (view.getId() == MarketResources.id.up_market_empty_add_btn) {
            MarketNavigator.startAddStock(getContext());
        }
    }

    /**
     * UI changes go through the main-looper handler, so views are touched on the main thread
     * whichever thread the callback ran on.
     */
    private void updateItems(final List<StockItem> stocks) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null list (failed or short reply) or fewer stocks than rows hides the
                    // whole panel rather than showing part of it; with more stocks than rows only
                    // the first four are shown.
                    if (stocks == null || stocks.size() < items.size()) {
                        headerLayout.setVisibility(GONE);
                        contentLayout.setVisibility(GONE);
                    } else {
                        headerLayout.setVisibility(VISIBLE);
                        contentLayout.setVisibility(VISIBLE);
                        for (int i = 0; i < items.size(); i++) {
                            ItemHolder itemHolder = items.get(i);
                            StockItem stockItem = stocks.get(i);
                            // Only the first stock's date, held in rank, feeds the subtitle's
                            // update time.
                            if (i == 0) {
                                subtitleView.setText(getContext().getString(MarketResources.string.up_market_optional_ztjb_update_time, formatDate(stockItem.rank)));
                            }
                            itemHolder.bind(stockItem);
                        }
                    }
                }
            });
        }
    }

    // Inserts dots into an eight-digit date, e.g. 20180305 -> 2018.03.05
    private String formatDate(int rawDate) {
        StringBuilder sb = new StringBuilder(10);
        sb.append(rawDate);
        // Numbers with fewer than eight digits, such as 2018035 or 0, give the fixed placeholder
        // instead of dots in the wrong places.
        if (sb.length() < 8) {
            return "0000.00.00";
        }
        sb.insert(4, ".");
        // The second dot goes at 7, not 6, because the first dot has already shifted the month
        // digits one place to the right.
        sb.insert(7, ".");
        return sb.toString();
    }

    private void loadData(Context context) {
        QueryRequest req = new QueryRequest();
        // Asks for four entries, matching the four rows built in onFinishInflate.
        req.setType(4);
        req.setCount(4);
        QueryHelper.requestZTJBList(context, req, new ResultCallback() {
            @Override
            public void onResult(QueryResult queryResult) {
                List<StockInfo2> stockInfo2s = queryResult.getStockInfoList();
                List<StockItem> stockItems = null;
                // A failure, a missing list or fewer than four entries leaves stockItems null,
                // which updateItems turns into a hidden panel.
                if (queryResult.isSuccessful() && stockInfo2s != null && stockInfo2s.size() >= 4) {
                    stockItems = new ArrayList<>(4);
                    for (int i = 0; i < 4; i++) {
                        stockItems.add(new StockItem(stockInfo2s.get(i)));
                    }
                }
                updateItems(stockItems);
            }
        });
    }

    /**
     * Holds the views of one row; the row's content view is its own click target and carries the
     * bound StockItem as its tag.
     */
    private class ItemHolder implements View.OnClickListener {
        View contentView;
        TextView statusView;
        TextView timeView;
        TextView nameView;
        TextView ratioView;

        ItemHolder(View itemView) {
            contentView = itemView.findViewById(MarketResources.id.up_market_ztbj_item_content);
            contentView.setOnClickListener(this);
            statusView = itemView.findViewById(MarketResources.id.up_market_ztjb_item_status);
            timeView = itemView.findViewById(MarketResources.id.up_market_ztjb_item_time);
            nameView = itemView.findViewById(MarketResources.id.up_market_ztjb_item_name);
            ratioView = itemView.findViewById(MarketResources.id.up_market_ztjb_item_ratio);
        }

        void bind(StockItem item) {
            // onClick reads this tag back, so the row opens the page for whichever stock was bound
            // last.
            contentView.setTag(item);
            // A status outside 1 to 3, including the default 0 when extra was missing, leaves the
            // status view as an earlier bind left it.
            if (item.status == 1) {
                statusView.setBackgroundResource(MarketResources.drawable.up_market_optional_ztjb_type_xn);
                statusView.setText(MarketResources.string.up_market_optional_ztjb_status_xn);
            } else if (item.status == 2) {
                statusView.setBackgroundResource(MarketResources.drawable.up_market_optional_ztjb_type_cc);
                statusView.setText(MarketResources.string.up_market_optional_ztjb_status_cc);
            } else if (item.status == 3) {
                statusView.setBackgroundResource(MarketResources.drawable.up_market_optional_ztjb_type_zt);
                statusView.setText(MarketResources.string.up_market_optional_ztjb_status_zt);
            }
            timeView.setText(item.typeName);
            nameView.setText(item.name);
            ratioView.setText(ChangeColors.formatRatio(item.ratio, item.ratio));
            // The text colour is chosen from the same ratio value that is formatted above.
            ratioView.setTextColor(ColorUtils.getChangeColor(getContext(), item.ratio));
        }

        @Override
        public void onClick(View view) {
            StockItem tag = (StockItem) view.getTag();
            StringBuilder sb = new StringBuilder("https://ztjb.example/index.html");
            // Before the first bind the tag is null, so the page opens without stock parameters.
            if (tag != null) {
                sb.append("?stmarket=").append(tag.market).append("&stcode=").append(tag.code);
            }
            PageLauncher.open(getContext(), sb.toString());
        }
    }

    /**
     * Flat copy of one StockInfo2 for binding; rank holds the source's date field, which
     * formatDate turns into the subtitle text.
     */
    public class StockItem {
        public int rank = 0;
        public int market = 0;
        public String code = "";
        public String name;
        public int typeCode = 0;
        public String typeName;
        public int status = 0;
        public double ratio;

        private StockItem(StockInfo2 stockInfo2) {
            rank = stockInfo2.date;
            market = stockInfo2.market;
            code = stockInfo2.code;
            name = stockInfo2.name;
            // With no extra, typeCode, status and ratio stay 0 and typeName stays null, so the row
            // shows empty type text and an unchanged status view.
            if (stockInfo2.extra != null) {
                typeCode = stockInfo2.extra.type;
                typeName = ChangeColors.formatType((short) typeCode);
                status = stockInfo2.extra.status;
                ratio = stockInfo2.extra.ratio;
            }
        }
    }
}
