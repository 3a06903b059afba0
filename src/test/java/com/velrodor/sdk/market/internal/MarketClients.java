package com.velrodor.sdk.market.internal;

import java.lang.reflect.Field;

import app.dramezo.FingerprintDispatcher;
import app.market.network.HttpFallbackSender;

/**
 * The market service, its HTTP client and the quote subscriptions are kept for the whole process and outlive a
 * test's server and application; tests that send market requests clear them.
 */
public final class MarketClients {

    public static void reset() throws Exception {
        reset(MarketService.class, "instance");
        reset(SubscriptionManager.class, "instance");
        reset(SubscriptionManager.class, "extendedInstance");
        reset(HttpFallbackSender.class, "httpClient");
        reset(FingerprintDispatcher.class, "mInstance");
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
