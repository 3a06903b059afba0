/*
 * Resolves the server address in priority order: manual, then configured, then default, with the
 * first two labelled. Setting a manual or config address saves it in DeviceInfo, recomputes the
 * effective address, and compares it with the last one stored in ConfigStore; on a change it
 * stores the new address and logs it. The singleton holds the application context.
 */
package app.ui3;

import android.content.Context;
import android.text.TextUtils;

import app.configdb.ConfigStore;
import app.log2.LogReporter;
import app.taf.DeviceInfo;
import app.util.AppContext;

public class WupAddressManager {
    private static volatile WupAddressManager instance;

    private Context appContext;

    /**
     * A non-empty manual value wins and gets the manual marker. Otherwise a non-empty config value
     * gets the config marker. Otherwise the default is returned unlabelled. A null or empty result
     * becomes "".
     */
    public static String getWupAddress(Context context) {
        String address = DeviceInfo.getManualAddress(context);
        if (!TextUtils.isEmpty(address)) {
            address += "(手动)";
        } else {
            address = DeviceInfo.getConfigAddress(context);
            if (!TextUtils.isEmpty(address)) {
                address += "(配置)";
            } else {
                address = DeviceInfo.getDefaultAddress(context, 1);
            }
        }

        return TextUtils.isEmpty(address) ? "" : address;
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static WupAddressManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WupAddressManager.class) {
                if (instance == null) {
                    instance = new WupAddressManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context so that this long-lived singleton does not hold on to the
     * caller's activity.
     */
    private WupAddressManager(Context context) {
        appContext = AppContext.getAppContext(context);
    }

    /**
     * The stored value includes the label, so moving an identical address from manual to config
     * still counts as a change and is logged.
     */
    private void syncWupAddress() {
        String wupAddress = getWupAddress(appContext);
        String savedWupAddress = ConfigStore.getConfig(appContext, "wup_address", "");
        if (!TextUtils.equals(savedWupAddress, wupAddress)) {
            ConfigStore.putConfig(appContext, "wup_address", wupAddress);
            LogReporter.reportLog(appContext, "UPWUPAddressManager", "wup changed,address=" + wupAddress, null);
        }
    }

    public static void setManualAddress(Context context, String address) {
        WupAddressManager.getInstance(context).saveManualAddress(address);
    }

    /**
     * The address is saved before the sync, because syncWupAddress reads it back through
     * getWupAddress.
     */
    private void saveManualAddress(String address) {
        DeviceInfo.setManualAddress(appContext, address);
        syncWupAddress();
    }

    public static void setConfigAddress(Context context, String address) {
        WupAddressManager.getInstance(context).saveConfigAddress(address);
    }

    private void saveConfigAddress(String address) {
        DeviceInfo.setConfigAddress(appContext, address);
        syncWupAddress();
    }
}
