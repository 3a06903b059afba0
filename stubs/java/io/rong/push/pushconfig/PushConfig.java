/*
 * Vendor push settings written straight into a single PushConfig held by the builder, so build
 * returns that same object on every call, and builder calls made afterwards still change it.
 */
package io.rong.push.pushconfig;

/**
 * Stand-in for the Rong push SDK's vendor configuration (the SDK is not on Maven Central): which
 * vendor pushes are on, with their app ids and keys.
 */
public class PushConfig {
    boolean fcm;
    boolean huawei;
    boolean vivo;
    boolean honor;
    String miAppId;
    String miAppKey;
    String meizuAppId;
    String meizuAppKey;
    String oppoAppKey;
    String oppoAppSecret;

    public static class Builder {
        private final PushConfig config = new PushConfig();

        public Builder enableFCM(boolean enable) {
            config.fcm = enable;
            return this;
        }

        public Builder enableHWPush(boolean enable) {
            config.huawei = enable;
            return this;
        }

        public Builder enableVivoPush(boolean enable) {
            config.vivo = enable;
            return this;
        }

        public Builder enableHonorPush(boolean enable) {
            config.honor = enable;
            return this;
        }

        public Builder enableMiPush(String appId, String appKey) {
            config.miAppId = appId;
            config.miAppKey = appKey;
            return this;
        }

        public Builder enableMeiZuPush(String appId, String appKey) {
            config.meizuAppId = appId;
            config.meizuAppKey = appKey;
            return this;
        }

        public Builder enableOppoPush(String appKey, String appSecret) {
            config.oppoAppKey = appKey;
            config.oppoAppSecret = appSecret;
            return this;
        }

        public PushConfig build() {
            return config;
        }
    }
}
