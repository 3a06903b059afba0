package com.velrodor.sdk.market.internal;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;

import app.market.service.MarketAddressService;
import app.market.service.MarketCodeService;
import app.market.service.MarketIntervalService;
import app.market.service.MarketPeriodService;
import app.market.service.TradeCalendarService;

/**
 * Keeps MarketService's data services running: start() starts the address, code, trade period,
 * trade calendar and interval services (app.market.service) on their own worker thread, and
 * refresh(type) has the interval service poll that set code's trading interval, which sets the
 * type's cache expiry (UPMarketDataCache.setExpireTime) that getCacheRemaining then reads.
 */
final class KeepAliveManager {
    private final Context context;
    private MarketIntervalService intervalService;

    KeepAliveManager(Context context) {
        this.context = context;
    }

    void start() {
        HandlerThread thread = new HandlerThread("UPMarket_ServiceThread");
        thread.start();
        Looper looper = thread.getLooper();
        intervalService = new MarketIntervalService(context, looper);
        app.market.service.MarketService[] services = {new MarketAddressService(context, looper), new MarketCodeService(context),
                new MarketPeriodService(context, looper), new TradeCalendarService(context, looper), intervalService};
        for (app.market.service.MarketService service : services) {
            service.start();
        }
    }

    void refresh(int type) {
        intervalService.requestSetCode(type);
    }
}
