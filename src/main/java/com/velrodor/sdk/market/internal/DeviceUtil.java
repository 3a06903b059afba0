package com.velrodor.sdk.market.internal;

import android.content.Context;
import android.util.SparseArray;

import model2.ServerEndpoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Built-in defaults behind the market caches: the fallback server list per address type, the
 * default trading periods and the sub types a field id spans. The app ships no fixed servers (they
 * come from the stored list or the debug address), no fixed periods (MarketService then uses its
 * 9:30-11:30, 13:00-15:00 default) and no multi sub types, so the lookups give empty or null.
 */
final class DeviceUtil {
    /** One list per type; the same instance is returned each time, so priority edits stay. */
    private static final SparseArray<List<ServerEndpoint>> serverLists = new SparseArray<>();

    private DeviceUtil() {
    }

    static List<ServerEndpoint> getServerList(Context context, int type) {
        synchronized (serverLists) {
            List<ServerEndpoint> list = serverLists.get(type);
            if (list == null) {
                list = new ArrayList<>();
                serverLists.put(type, list);
            }
            return list;
        }
    }

    static short[][] getDefaultPeriod(int marketId) {
        return null;
    }

    static short[][] loadDefaultPeriod(String key) {
        return null;
    }

    static short[] getSubTypes(int fieldId) {
        return null;
    }
}
