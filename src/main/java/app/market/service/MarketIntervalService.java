/*
 * Polls the quote server for the trading interval of each market set code and keeps the result in
 * UPMarketDataCache. requestSetCode queues a handler message whose what is the set code.
 * handleMessage sends the interval request through HttpFallbackSender with this object as the
 * callback. Each success or failure callback then schedules the next message for the same code, so
 * every started code keeps its own cycle of request, answer and reschedule. start does nothing, so
 * polling begins only through requestSetCode.
 */
package app.market.service;

import android.content.Context;
import android.os.Looper;
import android.util.SparseBooleanArray;

import app.market.network.HttpFallbackSender;
import rpc.Response;
import app.quote2.LogUtil;
import app.quote2.RequestHeaders;

import com.velrodor.sdk.market.internal.MarketRequest;
import com.velrodor.sdk.market.internal.MarketRequestBuilder;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.taf.protocol.HQSys.HIntervalReq;
import com.velrodor.taf.protocol.HQSys.HQSysRequestFactory;

public final class MarketIntervalService extends MarketService
        implements HttpFallbackSender.SendCallback {

    private final HQSysRequestFactory quoteProtocol;
    /**
     * Set codes whose cycle has begun. Entries are only ever set to true and never removed, so a
     * second requestSetCode for the same code returns at once while the callbacks keep that code's
     * cycle going.
     */
    private final SparseBooleanArray pendingCodes = new SparseBooleanArray();

    public MarketIntervalService(Context context, Looper looper) {
        super(context, looper);
        quoteProtocol = MarketRequestBuilder.defaultHqClient(context);
    }

    public void requestSetCode(int setCode) {
        if (isPending(setCode)) {
            return;
        }
        pendingCodes.put(setCode, true);
        // The first request goes out at once; every later one is timed by onSuccess or onFailure.
        scheduleRequest(setCode, 0);
    }

    @Override
    public void start() {
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // The what field carries the set code, as queued by scheduleRequest.
        int setCode = msg.what;
        sendIntervalRequest(setCode);
        return true;
    }

    private boolean isPending(int setCode) {
        return pendingCodes.get(setCode, false);
    }

    private void sendIntervalRequest(int setCode) {
        LogUtil.logInfo(context, "UPMarketIntervalService", "---requestNextInterval--- setCode="+setCode);
        HIntervalReq request = new HIntervalReq();
        // The header holds the set code, and both callbacks read it back from the request body as
        // stHeader.shtMarket to know which code to reschedule.
        request.stHeader =  RequestHeaders.marketHeader(context, setCode);

        MarketRequest marketRequest = new MarketRequest(0, quoteProtocol.newIntervalRequest(request), request, null, null);
        HttpFallbackSender.sendRequest(context, marketRequest, this);
    }

    private void scheduleRequest(int setCode, long delayTime) {
        // Dropping any queued message for this code first keeps at most one pending request per
        // code, so a reschedule replaces an earlier one instead of adding to it.
        handler.removeMessages(setCode);
        android.os.Message msg = handler.obtainMessage(setCode);
        handler.sendMessageDelayed(msg, delayTime);
    }

    @Override
    public void onFailure(MarketRequest req, int id, Throwable error) {
        HIntervalReq request = (HIntervalReq) req.body;
        // The code comes back as a short and widens to int when it is passed to scheduleRequest.
        short setCode = request.stHeader.shtMarket;
        LogUtil.logError(context, "UPMarketIntervalService",
                "---onFailure--- failed: setCode=" + setCode + ", errCode=" + id
                        + ", error=" + (error == null ? "null" : error.getMessage()));

        // Any failure retries the same code after one minute.
        scheduleRequest(setCode, 60 * 1000);
    }

    @Override
    public void onSuccess(MarketRequest req, Response response, boolean cache) {

        HIntervalReq request = (HIntervalReq) req.body;
        short setCode = request.stHeader.shtMarket;

        HQSysRequestFactory.IntervalResult result = (HQSysRequestFactory.IntervalResult) response.data;
        long delayInterval;
        if (result.response != null) {
            LogUtil.logInfo(context, "UPMarketIntervalService", "---onResponse--- success: setCode="+setCode
                    +", _ret = " + result.resultCode + ", bTrading=" + result.response.bTrading + ", lInterval=" + result.response.lInterval);

            // While the market is trading the cache expiry is 0; otherwise it is lInterval seconds
            // in milliseconds, so lInterval 30 gives 30000.
            long expireTime = result.response.bTrading ? 0 : result.response.lInterval * 1000;
            UPMarketDataCache.setExpireTime(setCode, expireTime);
            UPMarketDataCache.setCalendarVersion(setCode, result.response.iSequence);

            final long lInterval = result.response.lInterval;
            // The next poll follows the server's interval only when that interval is positive and
            // resultCode is 0. For example, lInterval 30 with code 0 polls again after 30 s, while
            // lInterval 0 or a non-zero code falls back to ten minutes (600000 ms).
            if (lInterval > 0 && result.resultCode == 0) {
                delayInterval = lInterval * 1000;
            } else {
                delayInterval = 10 * 60 * 1000;
            }

            scheduleRequest(setCode, delayInterval);
        } else {
            // A result without a response body retries after one minute, the same as a failure.
            LogUtil.logError(context, "UPMarketIntervalService", "---onResponse--- failed: _ret="+result.resultCode);
            scheduleRequest(setCode, 60 * 1000);
        }
    }
}
