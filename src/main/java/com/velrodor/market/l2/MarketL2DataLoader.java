package com.velrodor.market.l2;

import android.content.Context;

import androidx.collection.LongSparseArray;

import com.velrodor.market.l2.model.FundItem;
import com.velrodor.market.l2.model.LightItem;
import com.velrodor.market.l2.model.MarketL2EyeItem;
import com.velrodor.market.l2.model.MarketL2StockItem;
import com.velrodor.market.l2.model.StockQuote;
import com.velrodor.taf.protocol.HQSys.HL2ListReq;
import com.velrodor.taf.protocol.HQSys.HL2Stock;
import com.velrodor.taf.protocol.HQSys.HQSysRequestFactory;
import com.velrodor.taf.protocol.HQSys.HeaderInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import rpc.Request;
import rpc.Response;
import rpc.ResponseCallback;

/**
 * Loads the Level-2 lists: the eye lists (type 0 attack, 1 retreat), the fund lists (tab 2, 3),
 * the signal-light lists (4 up, 5 down) and the strategy lists (DYYH, DYEH, HJY, PKS, all tabs of
 * one at a time), from the Level-2 servant (hq_level2, getL2List), a paid service: the right to it
 * is checked where the lists are opened (MarketL2MainActivity). A served list comes marked as
 * kept (cache), which the fund and light lists read as new data; a failed load answers a failed quote.
 */
public final class MarketL2DataLoader {

    private static final int TYPE_STRATEGY = 6;

    private MarketL2DataLoader() {
    }

    /** Callers override one of the three names; the loader calls onLoaded, which passes it on. */
    public interface LoadCallback {
        default void onLoaded(MarketL2Quote quote) {
            onResult(quote);
        }

        default void onResult(MarketL2Quote quote) {
            onLoad(quote);
        }

        default void onLoad(MarketL2Quote quote) {
        }
    }

    public static void load(Context context, int type, LoadCallback callback) {
        send(context, type, null, callback);
    }

    public static void requestFundData(Context context, int tab, LoadCallback callback) {
        send(context, tab, null, callback);
    }

    public static void requestLightData(Context context, int type, LoadCallback callback) {
        send(context, type, null, callback);
    }

    public static void request(Context context, String strategy, LoadCallback callback) {
        send(context, TYPE_STRATEGY, strategy, callback);
    }

    private static void send(Context context, final int type, final String strategy, final LoadCallback callback) {
        HL2ListReq req = new HL2ListReq();
        req.stHeader = new HeaderInfo();
        req.iType = type;
        req.sStrategy = strategy != null ? strategy : "";
        new HQSysRequestFactory(context, "hq_level2").newL2ListRequest(req).enqueue(new ResponseCallback<HQSysRequestFactory.L2ListResult>() {
            @Override
            public void onResponse(Request<HQSysRequestFactory.L2ListResult> r, Response<HQSysRequestFactory.L2ListResult> response) {
                if (!response.isSuccessful() || response.data.resultCode != 0 || response.data.response.vStock == null) {
                    callback.onLoaded(new MarketL2Quote(false, false));
                    return;
                }
                MarketL2Quote quote = new MarketL2Quote(true, true);
                if (type == TYPE_STRATEGY) {
                    quote.setDataArray(toStrategyTabs(response.data.response.vStock));
                } else {
                    quote.setDataMap(toItems(type, response.data.response.vStock));
                }
                callback.onLoaded(quote);
            }
        });
    }

    /** Each stock of an eye, fund or light list by its code, with its list's figures. */
    static Map<String, MarketL2StockItem> toItems(int type, HL2Stock[] stocks) {
        Map<String, MarketL2StockItem> items = new LinkedHashMap<>();
        for (HL2Stock s : stocks) {
            MarketL2StockItem item;
            if (type <= 1) {
                MarketL2EyeItem eye = new MarketL2EyeItem();
                eye.count = s.iCount;
                eye.volume = s.dVolume;
                eye.rate = s.dRate;
                item = eye;
            } else if (type <= 3) {
                FundItem fund = new FundItem();
                fund.netAmount = s.dNetAmount;
                fund.firstRatio = s.dFirstRatio;
                fund.secondRatio = s.dSecondRatio;
                item = fund;
            } else {
                LightItem light = new LightItem();
                light.signalTime = s.sSignalTime;
                light.warningType = s.iWarningType;
                light.signalCount = s.iSignalCount;
                light.firstStarNumber = s.iStar1;
                light.secondStarNumber = s.iStar2;
                light.thirdStarNumber = s.iStar3;
                light.fourthStarNumber = s.iStar4;
                item = light;
            }
            item.setCode = s.shtMarket;
            item.code = s.sCode;
            items.put(s.sCode, item);
        }
        return items;
    }

    /** A strategy's stocks by tab type, each with its signal and its status under that tab. */
    static LongSparseArray<Map<String, StockQuote>> toStrategyTabs(HL2Stock[] stocks) {
        LongSparseArray<Map<String, StockQuote>> tabs = new LongSparseArray<>();
        for (HL2Stock s : stocks) {
            Map<String, StockQuote> tab = tabs.get(s.iTabType);
            if (tab == null) {
                tab = new LinkedHashMap<>();
                tabs.put(s.iTabType, tab);
            }
            StockQuote quote = new StockQuote();
            quote.setCode = s.shtMarket;
            quote.code = s.sCode;
            quote.signalName = s.sSignalName;
            quote.signalTime = s.sSignalTime;
            quote.extraChangeRatio = s.dExtraChgRatio;
            quote.statusMap.put(s.iTabType, s.iStatus);
            tab.put(s.sCode, quote);
        }
        return tabs;
    }
}
