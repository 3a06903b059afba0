/*
 * Keeps debug overrides for server addresses, the basic HQ servant name and a WUP address in
 * AddressStore, with in-memory copies in static fields. Addresses use the text form ip:port@name
 * and are cached per type in a SparseArray guarded by its own lock. A type with no stored address
 * caches an empty ServerEndpoint, so the store is read once per type until reset wipes the store
 * and every cached value.
 */
package app.address;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.velrodor.sdk.market.internal.MarketService;

import model2.ServerEndpoint;

import storage.AddressStore;

public final class DebugConfig {

    private static final SparseArray<ServerEndpoint> addressCache = new SparseArray<ServerEndpoint>();
    private static String basicHqServantName = null;
    private static String wupAddress = null;

    public static void reset(Context context) {
        AddressStore.getInstance(context).clear();
        synchronized (addressCache) {
            addressCache.clear();
        }
        basicHqServantName = null;
        wupAddress = null;
    }

    public static ServerEndpoint getAddress(Context context, int type) {
        ServerEndpoint result;
        synchronized (addressCache) {
            if (addressCache.get(type) == null) {
                String address = AddressStore.getInstance(context).getConfig("debug_address" + type);
                if (!TextUtils.isEmpty(address)) {
                    String[] split = address.split("@");
                    int index = split[0].lastIndexOf(":");
                    String ip = split[0].substring(0, index);
                    String port = split[0].substring(index + 1);
                    addressCache.append(type, new ServerEndpoint(ip, Integer.valueOf(port), split[1], false, type));
                } else {
                    addressCache.append(type, new ServerEndpoint());
                }
            }
            result = addressCache.get(type);
        }
        // Returns null for the empty placeholder and for any entry whose priority differs from the
        // requested type.
        return (!TextUtils.isEmpty(result.ip) && result.priority == type) ? result : null;
    }

    public static String getBasicHqServantName(Context context) {
        if (basicHqServantName == null) {
            basicHqServantName = AddressStore.getInstance(context).getConfig("debug_basichq_servant_name");
            // A missing config is kept as an empty string so later calls skip the store; only
            // reset puts null back.
            if (basicHqServantName == null) {
                basicHqServantName = "";
            }
        }
        return basicHqServantName;
    }

    public static String getWupAddress(Context context) {
        if (wupAddress == null) {
            wupAddress = AddressStore.getInstance(context).getConfig("debug_wup_address");
            if (wupAddress == null) {
                wupAddress = "";
            }
        }
        return wupAddress;
    }

    public static String getAddressText(Context context, int cid) {
        ServerEndpoint serverInfo = MarketService.getStockInfo(context, cid);
        if (serverInfo != null) {
            // Builds the same ip:port@name form that setAddress parses.
            return serverInfo.ip + ":" + serverInfo.port + "@" + serverInfo.serialNumber;
        }
        return null;
    }

    public static boolean setAddress(Context context, String address, int type) {
        synchronized (addressCache) {
            if (TextUtils.isEmpty(address)) {
                AddressStore.getInstance(context).deleteConfig("debug_address" + type);
                // Caching an empty endpoint instead of removing the entry keeps getAddress from
                // reading the deleted config again.
                addressCache.append(type, new ServerEndpoint());
                return true;
            }
            try {
                String[] split = address.split("@");
                int index = split[0].lastIndexOf(":");
                String ip = split[0].substring(0, index);
                String port = split[0].substring(index + 1);
                // The cache takes the new endpoint before it is stored, so it stays even if
                // putConfig returns false. Text without an @ or a colon, or with a non-numeric
                // port, throws inside the try and returns false with nothing changed.
                addressCache.append(type, new ServerEndpoint(ip, Integer.valueOf(port), split[1], false, type));
                return AddressStore.getInstance(context).putConfig("debug_address" + type, address);
            } catch (Exception e) {
                return false;
            }
        }
    }

    public static  void setBasicHqServantName(Context context, String servantName) {
        if (TextUtils.isEmpty(servantName)) {
            AddressStore.getInstance(context).deleteConfig("debug_basichq_servant_name");
            basicHqServantName = "";
        } else {
            AddressStore.getInstance(context).putConfig("debug_basichq_servant_name", servantName);
            basicHqServantName = servantName;
        }
    }
}
