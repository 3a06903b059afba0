/*
 * Answers a one-shot query for the blocks a stock belongs to. It builds an HStock2BlockReq from
 * the request's first stock and sends it through HQSysRequestFactory to hq_basichq. It then hands
 * exactly one QueryResult to the callback: failure on any error, or the returned block quotes
 * converted by QueryClient.toItems.
 */
package com.velrodor.sdk.market;

import android.content.Context;

import com.velrodor.taf.protocol.HQSys.HQSysRequestFactory;
import com.velrodor.taf.protocol.HQSys.HStock2BlockReq;
import com.velrodor.taf.protocol.HQSys.HeaderInfo;

import rpc.Request;
import rpc.Response;
import rpc.ResponseCallback;

/**
 * One-shot block queries of the HQ servant (hq_basichq): the blocks a stock (the request's first)
 * belongs to (stock2Block), as the block list of the result.
 */
public final class MarketApi {

    private MarketApi() {
    }

    public static void requestStockBlocks(Context context, QueryRequest request, final ResultCallback callback) {
        // An empty request fails at once with CODE_FAILED, and no network call is made.
        if (request.size() == 0) {
            callback.onResult(QueryResult.failure(QuoteMonitor.CODE_FAILED));
            return;
        }
        // Only the first stock is used, and any further stocks in the request are ignored.
        StockItem stock = request.getStocks().get(0);
        HStock2BlockReq req = new HStock2BlockReq();
        req.stHeader = new HeaderInfo();
        // setCode is narrowed to short for the header's market field.
        req.stHeader.shtMarket = (short) stock.setCode;
        req.sStockCode = stock.code;
        new HQSysRequestFactory(context, "hq_basichq").newStock2BlockRequest(req).enqueue(new ResponseCallback<HQSysRequestFactory.Stock2BlockResult>() {
            @Override
            public void onResponse(Request<HQSysRequestFactory.Stock2BlockResult> r, Response<HQSysRequestFactory.Stock2BlockResult> response) {
                // Transport failure, a non-zero server result code and a missing response body all
                // map to the same CODE_FAILED result.
                if (!response.isSuccessful() || response.data.resultCode != 0 || response.data.response == null) {
                    callback.onResult(QueryResult.failure(QuoteMonitor.CODE_FAILED));
                } else {
                    // Code 0 marks success, and cache false marks data fresh from the servant.
                    callback.onResult(new QueryResult(0, false, QueryClient.toItems(response.data.response.vBlock), null));
                }
            }
        });
    }
}
