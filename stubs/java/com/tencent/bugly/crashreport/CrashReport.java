/*
 * Stand-in for the Bugly crash-report SDK (Maven Central serves it only as an AAR, which this build cannot
 * take): no crash service is rebuilt. It keeps what the app hands it (app id, user id, user data) and logs
 * caught exceptions; nothing is uploaded.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static final Map<String, String> userData = new HashMap<>();
    private static String appId;
    private static String userId;
    private static boolean developmentDevice;

    public static class UserStrategy {
        private String deviceId;
        private boolean anrMonitor;
        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
        }

        public UserStrategy setDeviceID(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public UserStrategy setEnableANRCrashMonitor(boolean enable) {
            this.anrMonitor = enable;
            return this;
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
            return this;
        }
    }

    public static void initCrashReport(Context context, String id, boolean debug, UserStrategy strategy) {
        appId = id;
    }

    public static void setIsDevelopmentDevice(Context context, boolean development) {
        developmentDevice = development;
    }

    public static void setUserId(Context context, String id) {
        userId = id;
    }

    public static void putUserData(Context context, String key, String value) {
        synchronized (userData) {
            userData.put(key, value);
        }
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "caught exception (user " + userId + ")", throwable);
    }
}
