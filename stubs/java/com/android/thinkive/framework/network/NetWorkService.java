package com.android.thinkive.framework.network;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the brokerage H5 framework's network service (not on Maven Central): the cookies its requests carry, by address. */
public final class NetWorkService {
    private static final NetWorkService INSTANCE = new NetWorkService();
    private final Map<String, String> cookies = new HashMap<>();

    private NetWorkService() {
    }

    public static NetWorkService getInstance() {
        return INSTANCE;
    }

    public synchronized void setCookie(String url, String cookie) {
        cookies.put(url, cookie);
    }
}
