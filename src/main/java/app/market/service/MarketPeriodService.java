/*
 * Loads the trading-period tables for every market into UPMarketDataCache, either from a server
 * request or from a file cache in the app's files directory. start picks the path from the cache
 * file's age. The handler then either sends the request or reads the file. A good response is
 * posted back to the handler, which applies it to the in-memory cache and then saves it to the
 * file. The inherited state field is set to 1 when a request starts, 2 on a good response and 3 on
 * any failure.
 */
package app.market.service;

import android.content.Context;
import android.os.Looper;

import app.lansarel.StructFileCache;
import app.market.network.HttpFallbackSender;
import rpc.Response;
import app.quote2.LogUtil;
import app.quote2.QuoteConverter;
import app.quote2.RequestHeaders;

import com.velrodor.sdk.market.internal.MarketRequest;
import com.velrodor.sdk.market.internal.MarketRequestBuilder;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.taf.protocol.HQSys.HPeriodReq;
import com.velrodor.taf.protocol.HQSys.HPeriodRsp;
import com.velrodor.taf.protocol.HQSys.HQSysRequestFactory;
import com.velrodor.taf.protocol.HQSys.HTradePeriodTime;
import com.velrodor.taf.protocol.HQSys.HTradeTime;

import java.io.File;
import java.util.Map;

public final class MarketPeriodService  extends MarketService
        implements HttpFallbackSender.SendCallback {

    private final HQSysRequestFactory quoteProtocol;
    /**
     * File cache of the last good response. Its file name must match the one isCacheExpired
     * checks, or the age test would look at a different file.
     */
    private final StructFileCache<HPeriodRsp> periodCache;

    /**
     * Message what codes handled by handleMessage. postMessage clears queued messages with the
     * same code before it sends a new one.
     */
    private final int msgRequest = 0;
    private final int msgStore = 1;
    private final int msgLoadCache = 2;

    public MarketPeriodService(Context context, Looper looper) {
        super(context, looper);
        quoteProtocol = MarketRequestBuilder.defaultHqClient(context);
        periodCache = new StructFileCache<>(context.getFilesDir(), "up_sdk_market_period_v1.dat");
    }

    @Override
    public void start() {
        // When isLoading reports true, start returns without queuing anything.
        if (isLoading()) {
            return;
        }

        // A missing or stale file triggers a network request; otherwise the stored response is
        // applied without contacting the server.
        if (isCacheExpired()) {
            state = 1;
            postMessage(msgRequest, null);
        } else {
            postMessage(msgLoadCache, null);
        }
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        int msgWhat = msg.what;

        if (msgWhat == msgRequest) {
            sendPeriodRequest();
        } else if (msgWhat == msgStore) {
            // msgStore carries the response posted by onSuccess. It is applied to the in-memory
            // cache before it is written to the file.
            HPeriodRsp periodRsp = (HPeriodRsp) msg.obj;
            applyTradePeriods(periodRsp);
            periodCache.save(periodRsp);
        } else if (msgWhat == msgLoadCache) {
            // A null load result leaves the cache unchanged, and no request is sent as a fallback
            // from here.
            HPeriodRsp periodRsp = periodCache.load(new HPeriodRsp());
            if (periodRsp != null) {
                applyTradePeriods(periodRsp);
            }
        }
        return true;
    }

    private boolean isCacheExpired() {
        // This must be the same file name given to StructFileCache in the constructor.
        File file = new File(context.getFilesDir(), "up_sdk_market_period_v1.dat");
        if (!file.exists()) {
            return true;
        }
        // The age comes from the file's last-modified time. If the clock is set back before that
        // time, the age is negative and the file counts as fresh.
        long time = System.currentTimeMillis() - file.lastModified();
        // 3600000 ms is one hour. A file modified 59 minutes ago is reused, and one modified 61
        // minutes ago is fetched again.
        return time >= 3600000L;
    }

    private void applyTradePeriods(HPeriodRsp rsp) {
        // A response with no market entries changes nothing.
        if (rsp.vTime == null || rsp.vTime.isEmpty()) {
            return;
        }
        for (Map.Entry<Short, HTradePeriodTime> entry : rsp.vTime.entrySet()) {
            Short setCode = entry.getKey();
            HTradePeriodTime timeRsp = entry.getValue();
            if (setCode == null || timeRsp == null) {
                continue;
            }

            // Each market first gets its default period list under its own set code. The date and
            // kline-type tables below then add more specific entries.
            UPMarketDataCache.putPeriod(setCode, QuoteConverter.toTradeTimeRanges(timeRsp.vPeriod));

            if (timeRsp.mPeriod != null && timeRsp.mPeriod.size() > 0) {
                for (Map.Entry<Short, HTradeTime[]> periodEntry : timeRsp.mPeriod.entrySet()) {
                    Short date = periodEntry.getKey();
                    HTradeTime[] tradeTimes = periodEntry.getValue();
                    if (date == null || tradeTimes == null) {
                        continue;
                    }
                    // Date-specific periods are stored under a key that
                    // QuoteConverter.encodeDateKey builds from the set code and the date.
                    UPMarketDataCache.putPeriod(QuoteConverter.encodeDateKey(setCode, date),
                            QuoteConverter.toTradeTimeRanges(tradeTimes));
                }
            }

            if (timeRsp.mSubPeriod != null && timeRsp.mSubPeriod.size() > 0) {
                for (Map.Entry<Short, Map<Short, HTradeTime[]>> subPeriodEntry : timeRsp.mSubPeriod.entrySet()) {
                    Short klineType = subPeriodEntry.getKey();
                    Map<Short, HTradeTime[]> periodEntry = subPeriodEntry.getValue();
                    if (periodEntry == null || periodEntry.size() <= 0) {
                        continue;
                    }
                    for (Map.Entry<Short, HTradeTime[]> entry2 : periodEntry.entrySet()) {
                        Short date = entry2.getKey();
                        HTradeTime[] tradeTimes = entry2.getValue();
                        // Unlike the date table, this loop also skips empty trade-time arrays
                        // instead of storing them as empty ranges.
                        if (klineType == null || date == null || tradeTimes == null || tradeTimes.length <= 0) {
                            continue;
                        }
                        UPMarketDataCache.putPeriodByKey(setCode, klineType, date,
                                QuoteConverter.toTradeTimeRanges(tradeTimes));
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(MarketRequest req, int id, Throwable error) {
        LogUtil.logError(context, "UPMarketPeriodService", "---onFailure--- failed: errCode=" + id + ", error=" + (error == null ? "null" : error.getMessage()));
        state = 3;
    }

    @Override
    public void onSuccess(MarketRequest req, Response response, boolean cache) {
        HQSysRequestFactory.PeriodResult result = (HQSysRequestFactory.PeriodResult) response.data;
        if (result.response != null && result.resultCode == 0) {
            LogUtil.logInfo(context, "UPMarketPeriodService", "---onResponse--- success");
            // The response goes through the handler, so applying and saving run on the handler's
            // thread like the other messages.
            postMessage(msgStore, result.response);
            state = 2;
        } else {
            LogUtil.logError(context, "UPMarketPeriodService", "---onResponse--- failed: _ret="+result.resultCode);
            state = 3;
        }
    }

    private void sendPeriodRequest() {
        LogUtil.logInfo(context, "UPMarketPeriodService", "---requestTradePeriod---");

        HPeriodReq request = new HPeriodReq();
        request.stHeader = RequestHeaders.periodHeader(context);
        request.stHeader.eCompress = 0;

        MarketRequest marketRequest = new MarketRequest(quoteProtocol.newPeriodRequest(request));
        HttpFallbackSender.sendRequest(context, marketRequest, this);
    }

    private void postMessage(int msgWhat, Object msgObj) {
        // Removing queued messages with the same what first means a newer post replaces an older
        // one that has not been handled yet. For example, if two stores are posted before either
        // is handled, only the second is applied.
        handler.removeMessages(msgWhat);
        handler.obtainMessage(msgWhat, msgObj).sendToTarget();
    }
}
