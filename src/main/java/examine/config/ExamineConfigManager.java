/*
 * Keeps a per-module map of channel lists that decides whether a module may run on the current
 * device channel. The constructor fills the map from a locally stored JSON string, and
 * refreshConfig asks a remote request for a new one. A valid reply replaces the map and the stored
 * copy. isModuleAllowed and isAllowed only read the map, so until a refresh reply arrives they use
 * the cached rules.
 */
package examine.config;

import android.content.Context;
import android.text.TextUtils;

import app.common.LogUtils;
import app.configdb.ConfigStore;
import app.quote.QuoteInfo;
import app.quote.QuoteRequests;
import app.quote.ResultCallback;
import app.taf.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppContext;

public final class ExamineConfigManager {

    /**
     * Volatile so the double-checked lock in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile ExamineConfigManager instance;
    private Context appContext;
    /**
     * Module name to a comma-separated channel list, shared by parseConfig, the refresh callback
     * and isAllowed.
     */
    private Map<String, String> moduleChannels = new HashMap<>();

    private ExamineConfigManager(Context context) {
        this.appContext = AppContext.get(context);
        loadCachedConfig(appContext);
    }

    private void loadCachedConfig(Context context) {
        // A missing entry reads as the empty default, which leaves the map empty so every module
        // is allowed.
        String config = ConfigStore.getConfig(context, "examine_config", "");
        if (!TextUtils.isEmpty(config)) {
            parseConfig(config, moduleChannels);
        }
    }

    /**
     * Only the context of the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static ExamineConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ExamineConfigManager.class) {
                if (instance == null) {
                    instance = new ExamineConfigManager(context);
                }
            }
        }
        return instance;
    }

    public static boolean isModuleAllowed(Context context, String moduleName) {
        return getInstance(context).isAllowed(moduleName);
    }

    // Expects a JSON array of {"module": ..., "channel": ...} entries.
    private void parseConfig(String jsonStr, Map<String, String> targetMap) {
        // A later entry for the same module overwrites an earlier one:
        // [{"module":"a","channel":"x"},{"module":"a","channel":"y"}] leaves a mapped to "y".
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject element = jsonArray.optJSONObject(i);
                    // Elements that are not objects, or that lack a module or a channel, are
                    // skipped without stopping the loop.
                    if (element != null) {
                        String module = element.optString("module");
                        String channel = element.optString("channel");
                        if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(channel)) {
                            targetMap.put(module, channel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Text that is not a JSON array throws in the constructor, so the target map is left
            // unchanged.
            return;
        }
    }

    private void requestExamineData() {
        QuoteRequests.loadByName(appContext, "GNN_EXAMINE", new ResultCallback() {
            @Override
            public void onResult(QuoteInfo info) {
                if (info.isNone()) {
                    String newConfig = info.getTitle();
                    LogUtils.log("[UPRawConfigManager]requestExamineData success config=" + newConfig);
                    // A response that is not a JSON array is ignored, keeping the current map and
                    // cache. Otherwise the map is cleared, refilled and the response cached.
                    if (!TextUtils.isEmpty(newConfig)) {
                        try {
                            new JSONArray(newConfig);
                        } catch (Exception e) {
                            LogUtils.log("[UPRawConfigManager]requestExamineData invalid config");
                            return;
                        }
                    }
                    // An empty reply skips the JSON check above and still reaches here, so it
                    // clears every rule and stores an empty cache.
                    moduleChannels.clear();
                    parseConfig(newConfig, moduleChannels);
                    // Caching after the parse means the next start uses this reply through
                    // loadCachedConfig.
                    ConfigStore.putConfig(appContext, "examine_config", newConfig);
                } else {
                    LogUtils.log("[UPRawConfigManager]requestExamineData failed retCode="
                             + info.getType());
                }
            }
        });
    }

    public static void refreshConfig(Context context) {
        // Returns at once; the map changes only when the request's callback runs.
        getInstance(context).refreshCachedConfig();
    }

    private void refreshCachedConfig() {
        requestExamineData();
    }

    // A module is blocked when the current channel appears in its configured channels.
    public boolean isAllowed(String moduleName) {
        if (!TextUtils.isEmpty(moduleName)) {
            String allowedChannels = moduleChannels.get(moduleName);
            if (!TextUtils.isEmpty(allowedChannels)) {
                String currentChannel = DeviceInfo.getChannel(appContext);
                // Matches whole comma-separated entries. Configured "huawei,xiaomi" blocks the
                // current channel "huawei", but not "hua". A null, empty or unknown module, or one
                // with an empty channel value, is always allowed.
                for (String channel : allowedChannels.split(",")) {
                    // Only configured entries are trimmed, so " huawei" in the list matches the
                    // channel "huawei".
                    if (channel.trim().equals(currentChannel)) {
                        return false;
                    }
                }
                // No entry matched the current channel, so the module is allowed.
                return true;
            }
        }
        return true;
    }
}
