package com.syvonix.lib.applet.client;

import com.syvonix.xlog.XLogLevel;

import java.util.List;

/**
 * Stand-in for the mini-program engine's start options (the engine is not rebuilt here): the
 * builder keeps what it is given.
 */
public final class FinAppConfig {
    public boolean debugMode;
    public boolean enableLog;
    public UIConfig uiConfig;
    public boolean enableXLogConsole;
    public XLogLevel logLevel;
    public boolean disableTbs;
    public boolean bindAppletWithMainProcess;
    public List<FinStoreConfig> finStoreConfigs;
    public String customWebViewUserAgent;

    public static final class UIConfig {
        public int navigationBarTitleTextLayoutGravity;

        public void setNavigationBarTitleTextLayoutGravity(int gravity) {
            this.navigationBarTitleTextLayoutGravity = gravity;
        }
    }

    public static final class Builder {
        private final FinAppConfig config = new FinAppConfig();

        public Builder setDebugMode(boolean debugMode) {
            config.debugMode = debugMode;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            config.enableLog = enableLog;
            return this;
        }

        public Builder setUiConfig(UIConfig uiConfig) {
            config.uiConfig = uiConfig;
            return this;
        }

        public Builder setEnableXLogConsole(boolean enable) {
            config.enableXLogConsole = enable;
            return this;
        }

        public Builder setLogLevel(XLogLevel level) {
            config.logLevel = level;
            return this;
        }

        public Builder setDisableTbs(boolean disableTbs) {
            config.disableTbs = disableTbs;
            return this;
        }

        public Builder setBindAppletWithMainProcess(boolean bind) {
            config.bindAppletWithMainProcess = bind;
            return this;
        }

        public Builder setFinStoreConfigs(List<FinStoreConfig> configs) {
            config.finStoreConfigs = configs;
            return this;
        }

        public Builder setCustomWebViewUserAgent(String userAgent) {
            config.customWebViewUserAgent = userAgent;
            return this;
        }

        public FinAppConfig build() {
            return config;
        }
    }
}
