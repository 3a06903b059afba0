package com.velrodor.sdk.market.internal;

import android.content.Context;
import android.util.SparseArray;

/**
 * Keeps the cached answers of a request type alive while they are read: each read of a type's
 * remaining cache time (MarketService.getCacheRemaining) renews its deadline by the keep-alive
 * time the server last gave for it.
 */
final class KeepAliveManager {
    private final Context context;
    private final SparseArray<Long> keepAlive = new SparseArray<>();
    private boolean started;

    KeepAliveManager(Context context) {
        this.context = context;
    }

    void start() {
        started = true;
    }

    // The keep-alive time of a type, as UPMarketDataCache.setExpireTime received it.
    synchronized void setKeepAlive(int type, long keepAliveMs) {
        keepAlive.put(type, keepAliveMs);
    }

    synchronized void refresh(int type) {
        Long ms = keepAlive.get(type);
        if (started && ms != null && UPMarketDataCache.getExpireRemaining(type) > 0) {
            UPMarketDataCache.setExpireTime(type, ms);
        }
    }
}
