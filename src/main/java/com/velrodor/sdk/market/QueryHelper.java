/*
 * Answers a one-shot query for the limit-up gene (ZTJB) stock pool. It sends a RegPoolReq built
 * from the request's type and count to the index servant index_data_app. From the reply it takes
 * only the last entry of the per-day pool data and turns each pooled entry into a StockInfo2. That
 * list goes to the callback as a single QueryResult.
 */
package com.velrodor.sdk.market;

import android.content.Context;

import com.velrodor.sdk.market.data.StockInfo2;
import com.velrodor.taf.protocol.IndicatorSys.GetPoolRsp;
import com.velrodor.taf.protocol.IndicatorSys.IndexService;
import com.velrodor.taf.protocol.IndicatorSys.RegPoolReq;
import com.velrodor.taf.protocol.IndicatorSys.SIndexDataNew;

import java.util.ArrayList;
import java.util.List;

import app.quote2.RequestHeaders;
import rpc.Request;
import rpc.Response;
import rpc.ResponseCallback;

/**
 * One-shot list queries outside the quote monitor's kinds: the limit-up gene (ZTJB) stock list,
 * the stock pool of the request's type from the index servant (index_data_app, getPool), its
 * latest day's stocks with the date they are listed under, as many as asked.
 */
public final class QueryHelper {

    private QueryHelper() {
    }

    public static void requestZTJBList(Context context, QueryRequest request, final ResultCallback callback) {
        RegPoolReq req = new RegPoolReq();
        // The header comes from RequestHeaders.headerBasic, unlike the HQ queries, which send a
        // bare HeaderInfo.
        req.stHeader = RequestHeaders.headerBasic(context);
        // The request's type selects the pool, and its count is used as the page's wanted number.
        req.iType = request.getType();
        req.iSepPageWantNum = request.getCount();
        new IndexService(context, "index_data_app").pool(req).enqueue(new ResponseCallback<IndexService.IndexPoolResult>() {
            @Override
            public void onResponse(Request<IndexService.IndexPoolResult> r, Response<IndexService.IndexPoolResult> response) {
                // Transport failure, a non-zero retCode or a missing body all give CODE_FAILED.
                if (!response.isSuccessful() || response.data.retCode != 0 || response.data.rsp == null) {
                    callback.onResult(QueryResult.failure(QuoteMonitor.CODE_FAILED));
                    return;
                }
                List<StockInfo2> stocks = new ArrayList<>();
                GetPoolRsp[] days = response.data.rsp.vDateData;
                // Only the last element of vDateData is used. With no days, or no pool data in
                // that day, the loop runs over an empty array and the result is an empty
                // successful list.
                GetPoolRsp day = days != null && days.length > 0 ? days[days.length - 1] : null;
                for (SIndexDataNew data : day != null && day.vPoolData != null ? day.vPoolData : new SIndexDataNew[0]) {
                    StockInfo2 stock = new StockInfo2();
                    stock.market = data.shtMarket;
                    stock.code = data.sCode;
                    stock.name = data.sName;
                    // An entry's own date wins when it is non-zero. Otherwise the day's date is
                    // used, so an entry with date 0 under day 20240105-style dates inherits the
                    // day's value.
                    stock.date = data.iDate != 0 ? data.iDate : day.iDate;
                    stocks.add(stock);
                }
                callback.onResult(new QueryResult(0, false, stocks, null));
            }
        });
    }
}
