package com.android.thinkive.framework.config;

/**
 * Stand-in for the brokerage H5 framework's configuration (not on Maven Central): the system
 * values come from the SDK's own configuration file, which the app does not ship, so none is set.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String getSystemConfigValue(String name) {
        return null;
    }
}
