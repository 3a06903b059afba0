/*
 * Loads trade calendars for three markets covering 400 days either side of today, passes each
 * market's entries to UPMarketDataCache and saves the whole response to a file. start() checks the
 * file first: an existing file is always loaded into the cache, and a network request goes out
 * only if the file is missing or older than 12 hours. HttpFallbackSender delivers the outcome to
 * onSuccess or onFailure, which post back to the handler, where the cache is filled and the file
 * rewritten; failures retry every minute.
 */
package app.market.service;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import app.lansarel.StructFileCache;
import app.market.network.HttpFallbackSender;
import app.quote2.LogUtil;
import app.quote2.RequestHeaders;
import com.velrodor.sdk.market.internal.MarketRequest;
import com.velrodor.sdk.market.internal.MarketRequestBuilder;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.taf.protocol.HQSys.GetMarketTradeCaleReq;
import com.velrodor.taf.protocol.HQSys.GetMarketTradeCaleRsp;
import com.velrodor.taf.protocol.HQSys.HQSysRequestFactory;
import com.velrodor.taf.protocol.HQSys.MarketTradeCaleUnit;
import com.velrodor.taf.protocol.HQSys.TradeCale;

import rpc.Response;
import app.util.DateFormats;

import java.io.File;
import java.util.Date;
import java.util.Map;

public class TradeCalendarService extends MarketService implements HttpFallbackSender.SendCallback {

    /**
     * Constant initializers make these final fields compile-time constants, so they can be used as
     * case labels in handleMessage.
     */
    private final int msgRequest = 0;
    private final int msgResult = 1;
    private final int msgLoadCache = 2;
    private final HQSysRequestFactory protocolClient;
    private final StructFileCache<GetMarketTradeCaleRsp> calendarCache;
    public TradeCalendarService(Context context, Looper looper) {
        super(context, looper);
        protocolClient = MarketRequestBuilder.defaultHqClient(context);
        calendarCache = new StructFileCache<>(context.getFilesDir(), "up_sdk_market_calendar_v2.dat");
    }

    /**
     * When the file exists it queues a cache load even if a refresh follows. Returns false only
     * when the file was modified less than 12 hours (43,200,000 ms) ago; for example, a file
     * written 13 hours ago is both loaded and refreshed.
     */
    private boolean needsRefresh() {
        File calendarFile = new File(context.getFilesDir(), "up_sdk_market_calendar_v2.dat");
        if (calendarFile.exists()) {
            postMessageDelayed(msgLoadCache, null, 0);
            if (System.currentTimeMillis() - calendarFile.lastModified() < 43200000L) {
                return false;
            }
        } else {
            return true;
        }
        return true;
    }

    /**
     * A null map does nothing, and markets with a null or empty array are skipped.
     */
    private void saveTradeCalendar(GetMarketTradeCaleRsp response) {
        if (response.mapTradeCale != null) {
            for (Map.Entry<Short, TradeCale[]> entry : response.mapTradeCale.entrySet()) {
                short key = entry.getKey();
                TradeCale[] values = entry.getValue();
                if (values != null && values.length > 0) {
                    UPMarketDataCache.putTradeCalendar(key, values);
                }
            }
        }
    }

    private void requestTradeCalendar() {
        LogUtil.logInfo(context, "UPMarketCalendarService", "---requestTradeCalendar---");
        GetMarketTradeCaleReq request = new GetMarketTradeCaleReq();
        request.stHeader = RequestHeaders.buildHeader(context);
        request.stHeader.eCompress = 0;
        // Both bounds are cast to int for the request units, and all three units share the same
        // range.
        int startDate = (int) DateFormats.getDaysBefore(new Date(), 400);
        int endDate = (int) DateFormats.getDaysAfter(new Date(), 400);
        MarketTradeCaleUnit unitSH = new MarketTradeCaleUnit((short) 0, startDate, endDate);
        MarketTradeCaleUnit unitSZ = new MarketTradeCaleUnit((short) 2, startDate, endDate);
        MarketTradeCaleUnit unitHKS = new MarketTradeCaleUnit((short) 64, startDate, endDate);

        request.vMarketUnit = new MarketTradeCaleUnit[]{unitSH, unitSZ, unitHKS};
        MarketRequest marketRequest = new MarketRequest(protocolClient.newMarketTradeCaleRequest(request));
        // Returns before the result; it arrives later through onSuccess or onFailure.
        HttpFallbackSender.sendRequest(context, marketRequest, this);
    }

    private void postMessageDelayed(int message, Object object, long delayMillis) {
        handler.removeMessages(message);
        Message msg = handler.obtainMessage(message, object);
        handler.sendMessageDelayed(msg, delayMillis);
    }

    @Override
    public void onFailure(MarketRequest request, int errCode, Throwable throwable) {
        LogUtil.logError(context, "UPMarketCalendarService", "---onFailure--- failed: errCode=" + errCode + ", error=" + (throwable == null ? "null" : throwable.getMessage()));
        state = 3;
        // Removing any pending msgRequest first keeps a single retry queued.
        postMessageDelayed(msgRequest, null, 60000);
    }

    @Override
    public void onSuccess(MarketRequest request, Response response, boolean b) {
        HQSysRequestFactory.MarketTradeCaleResult marketTradeCaleResult = (HQSysRequestFactory.MarketTradeCaleResult) response.data;
        if (marketTradeCaleResult.response != null && marketTradeCaleResult.resultCode == 0) {
            LogUtil.logInfo(context, "UPMarketCalendarService", "---onResponse--- success");
            postMessageDelayed(msgResult, marketTradeCaleResult.response, 0);
            state = 2;
        } else {
            LogUtil.logError(context, "UPMarketCalendarService", "---onResponse--- failed: _ret=" + marketTradeCaleResult.resultCode);
            state = 3;
            postMessageDelayed(msgRequest, null, 60000);
        }
    }

    @Override
    public void start() {
        if (isLoading()) return;
        // With a fresh file no request is sent and state is left as it was.
        if (!needsRefresh()) return;
        state = 1;
        postMessageDelayed(msgRequest, null, 0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case msgRequest: {
                requestTradeCalendar();
                break;
            }
            case msgResult: {
                GetMarketTradeCaleRsp response = (GetMarketTradeCaleRsp) msg.obj;
                saveTradeCalendar(response);

                // Written after the in-memory cache is filled; the new modified time restarts the
                // 12-hour window checked by needsRefresh.
                calendarCache.save(response);
                break;
            }
            case msgLoadCache: {
                GetMarketTradeCaleRsp response = calendarCache.load(new GetMarketTradeCaleRsp());
                // A null load result is skipped.
                if (response != null) {
                    saveTradeCalendar(response);
                }
                break;
            }
        }
        return true;
    }
}
