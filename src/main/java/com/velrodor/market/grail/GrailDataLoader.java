/*
 * Two one-shot loads for the grail page, each answering its Callback once with a QueryResult. load
 * asks the market service for the quote of market 1, code "000001", and turns the first stock of
 * the answer into a DpfxInfo of name, formatted price and formatted change. loadRzrq sends an
 * empty-headed request to the "hq_basichq" servant and copies each returned day into an RZRQData
 * list. Both report a failed load as QueryResult.failure(QuoteMonitor.CODE_FAILED), and both
 * answer on whatever thread the underlying callback runs on.
 */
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
import com.velrodor.taf.protocol.HQSys.HQSysRequestFactory;
import com.velrodor.taf.protocol.HQSys.HRzrqData;
import com.velrodor.taf.protocol.HQSys.HRzrqReq;
import com.velrodor.taf.protocol.HQSys.HeaderInfo;

import java.util.ArrayList;
import java.util.List;

import rpc.Request;
import rpc.Response;
import rpc.ResponseCallback;

/**
 * One-shot loads of the grail page: the 大盘分析 title from the Shanghai composite index's quote
 * (market service), and the market's margin trading (融资融券) balances by day, oldest first, from
 * the HQ servant (hq_basichq, getRzrq).
 */
public final class GrailDataLoader {

    /**
     * Receives the single answer of a load; on success its data is a DpfxInfo (load) or a List of
     * RZRQData (loadRzrq).
     */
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
                // A successful answer with no stocks counts as a failure too, so the get(0) below
                // always has an element.
                if (!result.isSuccessful() || list.isEmpty()) {
                    callback.onResult(QueryResult.failure(QuoteMonitor.CODE_FAILED));
                    return;
                }
                // Only the first stock is read; any further stocks in the answer are ignored.
                StockItem index = list.get(0);
                DpfxInfo info = new DpfxInfo();
                info.indexName = index.name;
                // The price is shown with the stock's own precision, for example 3052.476 with
                // precise 2 gives the two-decimal text.
                info.indexValue = NumberFormatter.formatPrice(index.nowPrice, index.precise);
                info.indexChange = ChangeColors.formatChangeRatio(index.changeRatio, index.changeValue);
                // The DpfxInfo travels as the result's data argument, where the caller reads it
                // back.
                callback.onResult(new QueryResult(0, false, null, info));
            }
        });
    }

    public static void loadRzrq(Context context, final Callback callback) {
        HRzrqReq req = new HRzrqReq();
        // The header is sent empty; only the servant name given to the factory selects the target.
        req.stHeader = new HeaderInfo();
        new HQSysRequestFactory(context, "hq_basichq").newRzrqRequest(req).enqueue(new ResponseCallback<HQSysRequestFactory.RzrqResult>() {
            @Override
            public void onResponse(Request<HQSysRequestFactory.RzrqResult> r, Response<HQSysRequestFactory.RzrqResult> response) {
                // The checks run in this order so that data and response are only read after the
                // call succeeded and the servant returned code 0.
                if (!response.isSuccessful() || response.data.resultCode != 0 || response.data.response.vData == null) {
                    callback.onResult(QueryResult.failure(QuoteMonitor.CODE_FAILED));
                    return;
                }
                // An empty vData still succeeds with an empty list; days keep the order the
                // servant sent them in, with no sorting here.
                List<RZRQData> days = new ArrayList<>();
                for (HRzrqData d : response.data.response.vData) {
                    RZRQData day = new RZRQData();
                    day.date = d.iDate;
                    day.financeBalance = d.dFinanceBalance;
                    day.securityBalance = d.dSecurityBalance;
                    days.add(day);
                }
                // The list is handed over as the result's data, so the caller casts it back to
                // List of RZRQData.
                callback.onResult(new QueryResult(0, false, null, days));
            }
        });
    }
}
