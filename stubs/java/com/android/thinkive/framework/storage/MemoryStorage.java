package com.android.thinkive.framework.storage;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the brokerage H5 framework's in-memory store (not on Maven Central): values shared by the process. */
public class MemoryStorage {
    private static final Map<String, String> DATA = new HashMap<>();

    public String loadData(String key) {
        synchronized (DATA) {
            return DATA.get(key);
        }
    }
}
