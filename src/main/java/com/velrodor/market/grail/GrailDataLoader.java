package com.velrodor.market.grail;

import android.content.Context;

import com.velrodor.base.utils.NumberFormatter;
import com.velrodor.market.util.ChangeColors;
import com.velrodor.sdk.market.MarketService;
import com.velrodor.sdk.market.QueryRequest;
import com.velrodor.sdk.market.QueryResult;
import com.velrodor.sdk.market.QuoteMonitor;
import com.velrodor.sdk.market.ResultCallback;
import com.velrodor.sdk.market.StockItem;

import java.util.List;

/**
 * One-shot loads of the grail page: the 大盘分析 title from the Shanghai composite index's quote
 * (market service), and the margin trading (融资融券) balances, which no market query serves, so
 * that load answers failed.
 */
public final class GrailDataLoader {

    public interface Callback {
        void onResult(QueryResult result);
    }

    private GrailDataLoader() {
    }

    public static void load(Context context, final Callback callback) {
        QueryRequest request = new QueryRequest(1, "000001");
        MarketService.requestHq(context, request, new ResultCallback() {
            @Override
            public void onResult(QueryResult result) {
                List<StockItem> list = result.getStockList();
                if (!result.isSuccessful() || list.isEmpty()) {
                    callback.onResult(QueryResult.failure(QuoteMonitor.CODE_FAILED));
                    return;
                }
                StockItem index = list.get(0);
                DpfxInfo info = new DpfxInfo();
                info.indexName = index.name;
                info.indexValue = NumberFormatter.formatPrice(index.nowPrice, index.precise);
                info.indexChange = ChangeColors.formatChangeRatio(index.changeRatio, index.changeValue);
                callback.onResult(new QueryResult(0, false, null, info));
            }
        });
    }

    public static void loadRzrq(Context context, Callback callback) {
        callback.onResult(QueryResult.failure(QuoteMonitor.CODE_FAILED));
    }
}
