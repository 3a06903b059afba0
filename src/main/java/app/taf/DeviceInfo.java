package app.taf;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velrodor.taf.login.Address;

import java.util.List;
import java.util.UUID;

/**
 * The device and install as TAF knows them, kept by TafConfigStore: the GUID, the XUA (the app's
 * sign string), the channel, the environment (0 production; pre and test read other addresses)
 * and the addresses set by hand or by config. Several callers ask for one value under different
 * names; those names are listed beside it.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    private static TafConfigStore store(Context context) {
        return new TafConfigStore(context);
    }

    /** Gives the device its GUID the first time. */
    public static void init(Context context) {
        TafConfigStore store = store(context);
        byte[] guid = store.loadGuid();
        if (guid == null || guid.length == 0) {
            store.saveGuid(UUID.randomUUID().toString().replace("-", "").getBytes());
        }
    }

    /** Forgets the device's GUID; the next init gives it a new one. */
    public static void clearDeviceInfo(Context context, Runnable callback) {
        store(context).saveGuid(new byte[0]);
        if (callback != null) {
            callback.run();
        }
    }

    public static String getGuid(Context context) {
        byte[] guid = store(context).loadGuid();
        return guid != null ? new String(guid) : "";
    }

    public static String getDeviceGuid(Context context) { return getGuid(context); }
    public static String getDeviceId(Context context) { return getGuid(context); }
    public static String getClientId(Context context) { return getGuid(context); }

    public static byte[] getVGuid(Context context) {
        return getGuid(context).getBytes();
    }

    public static String getXua(Context context) {
        return store(context).buildSignHeader();
    }

    public static String getSXua(Context context) { return getXua(context); }
    public static String getClientAgent(Context context) { return getXua(context); }

    /** The XUA for a URL's query string. */
    public static String buildXua(Context context) {
        return store(context).buildSign();
    }

    public static boolean isTestEnv(Context context) {
        return store(context).getEnv() != 0;
    }

    public static boolean isTestEnvironment(Context context) { return isTestEnv(context); }
    public static boolean isTestMode(Context context) { return isTestEnv(context); }
    public static boolean isFormalEnv(Context context) { return !isTestEnv(context); }

    /** Takes effect for what reads the config after it: test env 2, else production. */
    public static void setTestEnv(Context context, boolean test) {
        store(context).setEnv(test ? 2 : 0);
    }

    /** The channel the app runs under now. */
    public static String getChannel(Context context) {
        return store(context).loadCurrentChannel();
    }

    public static String getChannelCode(Context context) { return getChannel(context); }
    public static String getUmengChannel(Context context) { return getChannel(context); }

    public static void setChannel(Context context, String channel) {
        store(context).saveCurrentChannel(channel);
    }

    /** The channel of the first install. */
    public static String getStoredChannel(Context context) {
        return store(context).loadChannel();
    }

    public static void setStoredChannel(Context context, String channel) {
        store(context).saveChannel(channel);
    }

    public static String getToken(Context context) {
        byte[] token = store(context).loadToken();
        return token != null ? new String(token) : "";
    }

    public static String getPublicIp(Context context) {
        return store(context).loadPublicIp();
    }

    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getClientVersion(Context context) { return getVersion(context); }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    public static String getDeviceModel(Context context) { return getModel(context); }

    /** The address set by hand on the debug screen; TAF requests go there first. */
    public static String getManualAddress(Context context) {
        return store(context).loadDebugAddress();
    }

    public static void setManualAddress(Context context, String address) {
        store(context).saveDebugAddress(address);
    }

    public static String getConfigAddress(Context context) {
        return store(context).loadSpecifiedAddress(1);
    }

    public static void setConfigAddress(Context context, String address) {
        store(context).saveSpecifiedAddress(1, address);
    }

    /** The first configured address of that type, or null. */
    public static String getDefaultAddress(Context context, int type) {
        List<Address> addresses = store(context).getAddresses();
        if (addresses != null) {
            for (Address address : addresses) {
                if (address.type == type && !TextUtils.isEmpty(address.address)) {
                    return address.address;
                }
            }
        }
        return null;
    }

    /** The team (module) the app reports under. */
    public static String getTeamId(Context context) {
        return store(context).getModule();
    }

    /** The XUA as the bytes of the statistics upload header. */
    public static byte[] getHeaders(Context context) {
        return getXua(context).getBytes();
    }

    /** Live (production) mode, as opposed to the test environment. */
    public static boolean isLiveMode(Context context) { return isFormalEnv(context); }

    public static String getDeviceTag(Context context) {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    public static String getAppTag(Context context) {
        return context.getPackageName();
    }

    public static void setCachedConfig(Context context, String address) { setConfigAddress(context, address); }

    private static final java.util.Map<String, String> extras = new java.util.HashMap<>();

    /** Extra values of the user's requests (EXT_KEY_UID, EXT_KEY_UTYPE ...). */
    public static void setExtras(Context context, java.util.Map<String, String> values) {
        synchronized (extras) {
            extras.clear();
            if (values != null) {
                extras.putAll(values);
            }
        }
    }
}
