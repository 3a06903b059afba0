package com.velrodor.sdk.market;

import android.content.Context;

import com.velrodor.sdk.market.entity.StockInfo2;

import java.util.ArrayList;
import java.util.List;

/**
 * One-shot stock list query: the list of the request (ranked by its order, as many as it wants) is
 * sent once and its first result goes to the callback, each stock as a StockInfo2 with its quote.
 */
public final class MarketClient {

    private MarketClient() {
    }

    public static void requestStockList(Context context, QueryRequest request, final ResultCallback callback) {
        final QuoteMonitor monitor = new QuoteMonitor(context);
        monitor.startStockRank(0, request, new ResultCallback() {
            @Override
            public void onResult(QueryResult result) {
                monitor.stop(0);
                List<StockInfo2> stocks = new ArrayList<>();
                for (StockItem item : result.getStockList()) {
                    StockInfo2 stock = new StockInfo2();
                    stock.setCode = item.setCode;
                    stock.code = item.code;
                    stock.name = item.name;
                    stock.quote = item;
                    stocks.add(stock);
                }
                callback.onResult(new QueryResult(result.getCode(), result.isCache(), stocks, null));
            }
        });
    }
}
