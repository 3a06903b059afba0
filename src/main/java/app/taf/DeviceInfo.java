package app.taf;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.util.AppContext;

/**
 * What the servers are told about this device and install, kept by TafConfigStore: the GUID
 * (made once, 16 random bytes), the XUA (the sign header of module, version, build and channels),
 * the channel, the environment (0 formal, else test) and the address overrides.
 */
public final class DeviceInfo {

    private static final Map<String, String> extras = new HashMap<>();

    private DeviceInfo() {
    }

    private static TafConfigStore store(Context context) {
        return new TafConfigStore(AppContext.get(context));
    }

    public static void init(Context context) {
        getVGuid(context);
    }

    /** The GUID bytes, made and saved on the first call. */
    public static synchronized byte[] getVGuid(Context context) {
        TafConfigStore store = store(context);
        byte[] guid = store.loadGuid();
        if (guid == null || guid.length == 0) {
            guid = new byte[16];
            new SecureRandom().nextBytes(guid);
            store.saveGuid(guid);
        }
        return guid;
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
        }
        return sb.toString();
    }

    /** The GUID as hex text. */
    public static String getGuid(Context context) { return hex(getVGuid(context)); }
    public static String getDeviceGuid(Context context) { return getGuid(context); }

    public static String getXua(Context context) { return store(context).buildSignHeader(); }
    public static String getSXua(Context context) { return getXua(context); }
    /** The XUA with its values URL-encoded, for a query string. */
    public static String buildXua(Context context) { return store(context).buildSign(); }
    public static String getClientAgent(Context context) { return getXua(context); }
    public static byte[] getHeaders(Context context) { return getXua(context).getBytes(); }

    public static String getToken(Context context) { return hex(store(context).loadToken()); }
    public static String getPublicIp(Context context) { return store(context).loadPublicIp(); }

    public static String getChannel(Context context) { return store(context).loadChannel(); }
    public static void setChannel(Context context, String channel) { store(context).saveChannel(channel == null ? "" : channel); }
    public static String getChannelCode(Context context) { return getChannel(context); }
    public static String getUmengChannel(Context context) { return getChannel(context); }
    public static String getStoredChannel(Context context) { return store(context).loadCurrentChannel(); }
    public static void setStoredChannel(Context context, String channel) { store(context).saveCurrentChannel(channel); }
    public static String getTeamId(Context context) { return store(context).getModule(); }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? getGuid(context) : id;
    }

    public static String getClientId(Context context) { return getDeviceId(context); }
    public static String getModel(Context context) { return Build.MODEL; }
    public static String getDeviceModel(Context context) { return Build.MODEL; }
    public static String getDeviceTag(Context context) { return Build.MANUFACTURER + "_" + Build.MODEL; }
    public static String getAppTag(Context context) { return context.getPackageName(); }
    public static String getVersion(Context context) { return AppContext.getVersionName(context); }
    public static String getClientVersion(Context context) { return getVersion(context); }

    public static boolean isFormalEnv(Context context) { return store(context).getEnv() == 0; }
    public static boolean isTestEnv(Context context) { return !isFormalEnv(context); }
    public static boolean isTestEnvironment(Context context) { return isTestEnv(context); }
    public static boolean isTestMode(Context context) { return isTestEnv(context); }
    public static boolean isLiveMode(Context context) { return isFormalEnv(context); }
    /** Takes effect at the next start (TafConfigStore reads the environment once). */
    public static void setTestEnv(Context context, boolean test) { store(context).setEnv(test ? 1 : 0); }

    /** The manual (debug) TAF address; empty clears it. */
    public static String getManualAddress(Context context) { return store(context).loadDebugAddress(); }
    public static void setManualAddress(Context context, String address) { store(context).saveDebugAddress(address); }
    /** The address given by the config (slot 0 of the specified addresses); empty clears it. */
    public static String getConfigAddress(Context context) { return store(context).loadSpecifiedAddress(0); }
    public static void setConfigAddress(Context context, String address) { store(context).saveSpecifiedAddress(0, address); }
    public static void setCachedConfig(Context context, String address) { setConfigAddress(context, address); }

    /** The first address of the TAF config for the given slot, "" when it has none. */
    public static String getDefaultAddress(Context context, int type) {
        java.util.List<com.velrodor.taf.login.Address> list = store(context).getAddresses();
        return list != null && list.size() > type && list.get(type) != null ? list.get(type).address : "";
    }

    /** Extra values sent with the user's requests (EXT_KEY_UID, EXT_KEY_UTYPE ...). */
    public static void setExtras(Context context, Map<String, String> values) {
        synchronized (extras) {
            extras.clear();
            if (values != null) {
                extras.putAll(values);
            }
        }
    }
}
