/*
 * Holds debug and environment switches as static fields mirrored in the private "secret_config"
 * SharedPreferences file. init loads each key the setters write into its field. Each setter writes
 * its key and then updates the matching field, so other code such as DeviceInfoUtils can read the
 * fields directly. init must run before any setter, since prefs is null until then.
 */
package app.ui3;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.taf.DeviceInfo;

/**
 * 该类提供了用于内部调试的一些配置
 */
public final class SecretConfig {

    /**
     * Null until init runs; a setter called earlier throws inside its try, and the catch leaves
     * both the stored value and the field unchanged.
     */
    private static SharedPreferences prefs;

    public static boolean secretConfigEnabled;//是否启用SecretConfig
    public static boolean advertisementTestEnv;//广告测试环境
    public static boolean debugMode;
    public static boolean screenshotAllowed;
    public static boolean liveMode;

    public static String advisorHost = "";
    public static boolean riskContractDisabled;

    public static boolean pushStatus;
    /**
     * Starts at 1, the same default init uses when the key is absent, so the value is the same
     * before and after init when nothing is stored.
     */
    public static int joinStarStatus = 1;

    public static boolean hideBestTheme;

    // Cached env flag
    public static boolean isFormalEnv;
    /**
     * init sets both fields to the same DeviceInfo.isFormalEnv result.
     */
    public static boolean isFormalEnvCached;

    public static void init(Context context) {
        // Any exception, such as a null context, is swallowed, and fields not yet read keep their
        // declared defaults.
        try {
            prefs = context.getSharedPreferences("secret_config", Context.MODE_PRIVATE);
            isFormalEnvCached = isFormalEnv = DeviceInfo.isFormalEnv(context);
            advertisementTestEnv = prefs.getBoolean("is_advertisement_test_env", false);
            secretConfigEnabled = prefs.getBoolean("enable_secret_config", false);
            advisorHost = prefs.getString("advisor_set_host", "");
            riskContractDisabled = prefs.getBoolean("disable_risk_contract", false);
            pushStatus = prefs.getBoolean("set_push_status", false);
            joinStarStatus = prefs.getInt("set_join_star_status", 1);
            hideBestTheme = prefs.getBoolean("hide_best_theme", false);
            liveMode = prefs.getBoolean("live_mode", false);
            debugMode = prefs.getBoolean("debug_mode", false);
        } catch (Exception e) {
        }
    }

    public static void setAdvertisementTestEnv(boolean advertisementTestEnv) {
        try {
            // apply writes asynchronously, and the field is updated only after the edit call
            // returns without throwing; the other setters follow the same order.
            prefs.edit().putBoolean("is_advertisement_test_env", advertisementTestEnv).apply();
            SecretConfig.advertisementTestEnv = advertisementTestEnv;
        } catch (Exception e) {
        }
    }

    public static void setAdvisorHost(String advisorHost) {
        try {
            // A null or empty host removes the key, so the next init reads the empty default,
            // while the field takes the given value, which may be null.
            if (! TextUtils.isEmpty(advisorHost)) {
                prefs.edit().putString("advisor_set_host", advisorHost).apply();
            } else {
                prefs.edit().remove("advisor_set_host").apply();
            }
            SecretConfig.advisorHost = advisorHost;
        } catch (Exception e) {
        }
    }

    public static void setDebugMode(boolean debugMode) {
        try {
            prefs.edit().putBoolean("debug_mode", debugMode).apply();
            SecretConfig.debugMode = debugMode;
        } catch (Exception e) {
        }
    }

    public static void setRiskContractDisabled(boolean riskContractDisabled) {
        try {
            prefs.edit().putBoolean("disable_risk_contract", riskContractDisabled).apply();
            SecretConfig.riskContractDisabled = riskContractDisabled;
        } catch (Exception e) {
        }
    }

    public static void setSecretConfigEnabled(boolean secretConfigEnabled) {
        try {
            prefs.edit().putBoolean("enable_secret_config", secretConfigEnabled).apply();
            SecretConfig.secretConfigEnabled = secretConfigEnabled;
        } catch (Exception e) {
        }
    }

    public static void setHideBestTheme(boolean hideBestTheme) {
        try {
            prefs.edit().putBoolean("hide_best_theme", hideBestTheme).apply();
            SecretConfig.hideBestTheme = hideBestTheme;
        } catch (Exception e) {
        }
    }

    public static void setJoinStarStatus(int joinStarStatus) {
        try {
            prefs.edit().putInt("set_join_star_status", joinStarStatus).apply();
            SecretConfig.joinStarStatus = joinStarStatus;
        } catch (Exception e) {
        }
    }

    public static void setLiveMode(boolean liveMode) {
        try {
            prefs.edit().putBoolean("live_mode", liveMode).apply();
            SecretConfig.liveMode = liveMode;
        } catch (Exception e) {
        }
    }

    public static void setPushStatus(boolean pushStatus) {
        try {
            prefs.edit().putBoolean("set_push_status", pushStatus).apply();
            SecretConfig.pushStatus = pushStatus;
        } catch (Exception e) {
        }
    }
}
