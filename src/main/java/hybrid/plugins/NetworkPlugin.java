/*
 * Reports whether the device is on Wi-Fi, on another network or on none, both on request and as
 * "connectivityChange" events. One system connectivity receiver is shared by all started instances
 * through the static refCount, and it rebroadcasts each system intent as a local broadcast. Every
 * started instance listens for that local action and recomputes its own state. start must run
 * before execute, since start sets connectivityManager, and each start should be matched by one
 * stop.
 */
package hybrid.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import velrodor.hybrid.BasePlugin;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 用于获取网络状态信息的插件，支持以下功能:
 * <ul>
 * <li>获取网络状态信息</li>
 * <li>监听网络状态信息变化</li>
 * </ul>
 */
public class NetworkPlugin extends BasePlugin {
    // number of started instances sharing the single system receiver
    private static int refCount = 0;
    // forwards system connectivity broadcasts as local broadcasts
    private static BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        // Copies the system intent, extras included, and renames only its action, so the copy
        // reaches the receivers registered for the local action.
        @Override public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Intent localIntent = new Intent(intent);
                localIntent.setAction("NetworkPlugin.LOCAL_CONNECTIVITY_ACTION");
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
            }
        }
    };

    private ConnectivityManager connectivityManager;
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Ignores the received intent and queries the current active network, so the event
        // reflects the state at delivery time.
        @Override public void onReceive(Context context, Intent intent) {
            handleNetworkInfo(NetworkPlugin.this, getConnectivityManager(NetworkPlugin.this).getActiveNetworkInfo());
        }
    };
    /**
     * Holds the last payload sent as an event. It is null until the first notification, so that
     * first notification always fires.
     */
    private JSONObject lastInfo = null;

    public NetworkPlugin() {
        super("Network");
    }

    @Override public boolean execute(String callbackId, String action, JSONObject args) throws JSONException {
        Log.d("Network", "callbackId : " + callbackId + " action: " + action);
        Log.d("Network", "args : " + args.toString());
        if (action.equals("getConnectionInfo")) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            JSONObject json = buildInfo(info);
            callbackSuccess(callbackId, json);
        } else {
            return false;
        }
        return true;
    }

    @Override public void start() {
        super.start();
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NetworkPlugin.LOCAL_CONNECTIVITY_ACTION");
        LocalBroadcastManager.getInstance(context).registerReceiver(networkReceiver, intentFilter);
        // Only the first started instance registers the system receiver, and it does so on the
        // application context; later instances only raise the count.
        if (refCount == 0) {
            IntentFilter connectivityFilter = new IntentFilter();
            connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.getApplicationContext().registerReceiver(connectivityReceiver, connectivityFilter);
        }
        refCount++;
    }

    @Override public void stop() {
        super.stop();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(networkReceiver);
        refCount--;
        // The shared system receiver is removed when the last started instance stops. The local
        // receiver is removed for each instance above.
        if (refCount == 0) {
            context.getApplicationContext().unregisterReceiver(connectivityReceiver);
        }
    }

    private JSONObject buildInfo(NetworkInfo info) {
        String networkType = "none";
        // A network that exists but is not connected reports "none", so a mobile network that is
        // still connecting gives {"ret":"none"}.
        if (info != null && info.isConnected()) {
            networkType = getNetworkType(info);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("ret", networkType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private String getNetworkType(NetworkInfo info) {
        if (info != null) {
            // Only the type name decides the label, compared case-insensitively: "WIFI" gives
            // "wifi", while "MOBILE" or any other connected type gives "other".
            if (info.getTypeName().toLowerCase(Locale.US).equals("wifi")) {
                return "wifi";
            } else {
                return "other";
            }
        }
        return "none";
    }

    private void notifyChange(NetworkInfo info) {
        JSONObject json = buildInfo(info);
        // Payloads are compared by their JSON text, so two broadcasts in a row while on Wi-Fi fire
        // only one event.
        if (lastInfo == null || !json.toString().equals(lastInfo.toString())) {
            fireEvent("connectivityChange", json);
            lastInfo = json;
        }
    }

    /**
     * Called by networkReceiver to run notifyChange and read connectivityManager for the enclosing
     * instance.
     */
    static void handleNetworkInfo(NetworkPlugin plugin, NetworkInfo info) {
        plugin.notifyChange(info);
    }

    static ConnectivityManager getConnectivityManager(NetworkPlugin plugin) {
        return plugin.connectivityManager;
    }
}
