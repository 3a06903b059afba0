package com.velrodor.sdk.market;

import android.content.Context;

import com.velrodor.sdk.market.model.MainForceItem;
import com.velrodor.sdk.quote.data.TractorItem;
import com.velrodor.taf.protocol.HQSys.HL2ListReq;
import com.velrodor.taf.protocol.HQSys.HL2Stock;
import com.velrodor.taf.protocol.HQSys.HQSysRequestFactory;
import com.velrodor.taf.protocol.HQSys.HeaderInfo;

import java.util.ArrayList;
import java.util.List;

import rpc.Request;
import rpc.Response;
import rpc.ResponseCallback;

/**
 * Level-2 list queries (type 1 tractor, 2 top level, 3 main force) of the Level-2 servant
 * (hq_level2, getL2OrderList), a paid service: the right to it is checked where the lists are
 * opened (MarketL2MainActivity). The tractor and top-level lists come as TractorItems, the main
 * force list as MainForceItems; the servant's percents become fractions. A served list comes marked
 * as kept (cache), which the top-level and main-force lists read as new data.
 */
public final class QueryService {

    private QueryService() {
    }

    public static void requestL2List(Context context, final QueryRequest request, final ResultCallback callback) {
        HL2ListReq req = new HL2ListReq();
        req.stHeader = new HeaderInfo();
        req.iType = request.getType();
        new HQSysRequestFactory(context, "hq_level2").newL2OrderListRequest(req).enqueue(new ResponseCallback<HQSysRequestFactory.L2ListResult>() {
            @Override
            public void onResponse(Request<HQSysRequestFactory.L2ListResult> r, Response<HQSysRequestFactory.L2ListResult> response) {
                if (!response.isSuccessful() || response.data.resultCode != 0 || response.data.response.vStock == null) {
                    callback.onResult(QueryResult.failure(QuoteMonitor.CODE_FAILED));
                } else {
                    callback.onResult(new QueryResult(0, true, toItems(request.getType(), response.data.response.vStock), null));
                }
            }
        });
    }

    static List<?> toItems(int type, HL2Stock[] stocks) {
        List<Object> items = new ArrayList<>();
        for (HL2Stock s : stocks) {
            if (type == 3) {
                MainForceItem item = new MainForceItem();
                item.setCode = s.shtMarket;
                item.code = s.sCode;
                item.name = s.sName;
                item.nowPrice = s.dNowPrice;
                item.changeRatio = s.dChgRatio / 100;
                item.buyStats.count = s.iBuyCount;
                item.buyStats.amount = s.dBuyAmount;
                item.sellStats.count = s.iSellCount;
                item.sellStats.amount = s.dSellAmount;
                items.add(item);
            } else {
                TractorItem item = new TractorItem();
                item.setCode = s.shtMarket;
                item.code = s.sCode;
                item.name = s.sName;
                item.nowPrice = s.dNowPrice;
                item.changeRatio = s.dChgRatio / 100;
                item.buyInfo.count = s.iBuyCount;
                item.buyInfo.volume = s.lBuyVolume;
                item.buyInfo.amount = s.dBuyAmount;
                item.sellInfo.count = s.iSellCount;
                item.sellInfo.volume = s.lSellVolume;
                item.sellInfo.amount = s.dSellAmount;
                items.add(item);
            }
        }
        return items;
    }
}
