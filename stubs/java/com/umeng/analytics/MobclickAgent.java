/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent: the versions on Maven Central (7.5.4, 8.0.0) lack the
 * UMAnalyticsConfig start the app calls, and no analytics service is rebuilt. It keeps the started config,
 * the signed-in profile and the page in front; nothing is uploaded.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static UMAnalyticsConfig config;
    private static String profileId;
    private static String resumed;

    public static class UMAnalyticsConfig {
        final Context context;
        final String appKey;
        final String channel;

        public UMAnalyticsConfig(Context context, String appKey, String channel) {
            this.context = context;
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig configure) {
        config = configure;
    }

    public static void onResume(Context context) {
        resumed = context.getClass().getName();
    }

    public static void onPause(Context context) {
        if (context.getClass().getName().equals(resumed)) {
            resumed = null;
        }
    }

    public static void onProfileSignIn(String id) {
        profileId = id;
    }

    public static void onProfileSignOff() {
        profileId = null;
    }
}
