package com.velrodor.sdk.market.internal;

import java.lang.reflect.Field;

import app.dramezo.FingerprintDispatcher;
import app.market.network.HttpFallbackSender;

/**
 * The market service, its HTTP client, the quote subscriptions and the cache lifetimes are kept for the whole
 * process and outlive a test's server and application; tests that send market requests clear them.
 */
public final class MarketClients {

    public static void reset() throws Exception {
        reset(MarketService.class, "instance");
        reset(SubscriptionManager.class, "instance");
        reset(SubscriptionManager.class, "extendedInstance");
        reset(HttpFallbackSender.class, "httpClient");
        reset(FingerprintDispatcher.class, "mInstance");
        // The cache lifetimes that the interval answers (getInterval) set outlive the test as well.
        Field expireTimes = UPMarketDataCache.class.getDeclaredField("expireTimes");
        expireTimes.setAccessible(true);
        ((android.util.SparseArray<?>) expireTimes.get(null)).clear();
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
