/*
 * Answers a one-shot query for a block's member stocks. Only query type 1 with at least one stock
 * is accepted, and the first stock names the block. That stock's set code and code are sent as an
 * HBlock2StockReq to hq_basichq. The reply's per-block map is looked up by the block code, and the
 * member quotes are turned into StockItems by toItems, which MarketApi also uses for its block
 * list.
 */
package com.velrodor.sdk.market;

import android.content.Context;

import com.velrodor.taf.protocol.HQSys.HBlock2StockReq;
import com.velrodor.taf.protocol.HQSys.HQSysRequestFactory;
import com.velrodor.taf.protocol.HQSys.HStockHq;
import com.velrodor.taf.protocol.HQSys.HType2StockRsp;
import com.velrodor.taf.protocol.HQSys.HeaderInfo;

import java.util.ArrayList;
import java.util.List;

import rpc.Request;
import rpc.Response;
import rpc.ResponseCallback;

/**
 * One-shot list queries of the HQ servant (hq_basichq). Query type 1 is a block's member stocks
 * (block2Stock, the block named by the request's first stock) with their quotes; other types have
 * no servant function and answer failed.
 */
public final class QueryClient {

    private QueryClient() {
    }

    public static void requestStockList(Context context, QueryRequest request, final ResultCallback callback) {
        // Any other query type, or an empty request, fails at once with CODE_FAILED and sends
        // nothing.
        if (request.getQueryType() != 1 || request.size() == 0) {
            callback.onResult(QueryResult.failure(QuoteMonitor.CODE_FAILED));
            return;
        }
        final StockItem block = request.getStocks().get(0);
        HBlock2StockReq req = new HBlock2StockReq();
        req.stHeader = new HeaderInfo();
        req.stHeader.shtMarket = (short) block.setCode;
        // The request asks for one block only, so the reply map is expected to hold that block's
        // code as its key.
        req.vBlockCode = new String[]{block.code};
        new HQSysRequestFactory(context, "hq_basichq").newBlock2StockRequest(req).enqueue(new ResponseCallback<HQSysRequestFactory.Block2StockResult>() {
            @Override
            public void onResponse(Request<HQSysRequestFactory.Block2StockResult> r, Response<HQSysRequestFactory.Block2StockResult> response) {
                // Transport failure, a non-zero result code or a missing response all become one
                // CODE_FAILED result.
                if (!response.isSuccessful() || response.data.resultCode != 0 || response.data.response == null) {
                    callback.onResult(QueryResult.failure(QuoteMonitor.CODE_FAILED));
                    return;
                }
                // A missing map or a missing entry for the block yields null here. That becomes an
                // empty but successful list, not a failure.
                HType2StockRsp members = response.data.response.mStockList != null ? response.data.response.mStockList.get(block.code) : null;
                callback.onResult(new QueryResult(0, false, toItems(members != null ? members.vStock : null), null));
            }
        });
    }

    /** The servant's quotes as the screens read them. */
    static List<StockItem> toItems(HStockHq[] quotes) {
        List<StockItem> items = new ArrayList<>();
        // A null array returns an empty list, so callers never receive null.
        if (quotes == null) {
            return items;
        }
        for (HStockHq hq : quotes) {
            StockItem item = new StockItem(hq.shtSetcode, hq.sCode);
            item.name = hq.sName;
            // precise and precision both receive the same decimal count, and likewise
            // price/nowPrice and change/changeValue get the same values, so screens reading either
            // name see one value.
            item.precise = hq.shtPrecise;
            item.precision = hq.shtPrecise;
            // Without the simple-quote part only code, name and precision are set, and the price
            // fields keep their defaults.
            if (hq.stSimHq != null) {
                item.price = hq.stSimHq.fNowPrice;
                item.nowPrice = hq.stSimHq.fNowPrice;
                item.change = hq.stSimHq.fChgValue;
                item.changeValue = hq.stSimHq.fChgValue;
                item.changeRatio = hq.stSimHq.fChgRatio;
                item.preClose = hq.stSimHq.fClose;
            }
            items.add(item);
        }
        return items;
    }
}
