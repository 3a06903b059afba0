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
        Field instance = MarketService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            // Its work thread ends first: a late answer on it would make a new service with the ended test's application.
            Field handler = MarketService.class.getDeclaredField("handler");
            handler.setAccessible(true);
            android.os.Looper looper = ((android.os.Handler) handler.get(instance.get(null))).getLooper();
            looper.quit();
            looper.getThread().join(5000);
        }
        reset(MarketService.class, "instance");
        reset(SubscriptionManager.class, "instance");
        reset(SubscriptionManager.class, "extendedInstance");
        // Made now with this test's application: one made on demand could take a late caller's ended application, and its address.
        Field httpClient = HttpFallbackSender.class.getDeclaredField("httpClient");
        httpClient.setAccessible(true);
        httpClient.set(null, rpc.TafRequestClient.create(org.robolectric.RuntimeEnvironment.getApplication(), 3, "UPMarketHttpNetwork"));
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
