/*
 * Keeps the broker list from the app config as a map keyed by broker id and an ordered list of the
 * same ids. Both are rebuilt when the first instance is created, when a local config-changed
 * broadcast arrives, and on each reload call. Every static accessor goes through getInstance, so
 * the first call with any context creates the instance, registers the receiver and applies the
 * brokers. Plain lookups return an empty string for an unknown id, while getBroker and
 * getCurrentBrokerKey fall back to the first configured id. It also sends encode requests through
 * an EncodeService and returns the result on the main thread.
 */
package com.velrodor.trade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velrodor.taf.protocol.AT.EncodeReq;
import com.velrodor.taf.protocol.AT.EncodeService;
import com.velrodor.trade.finclip.FinManager;

import finlog.FinLogger;

import up.config.ConfigManager;

import app.config.AppConfig2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uh.Request;
import uh.Response;
import uh.ResponseCallback;

import app.util.AppContext;
import com.velrodor.base.utils.ThreadUtils;

/**
 * 交易相关配置数据管理器
 */
public class TradeConfigManager {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a partly constructed instance.
     */
    private static volatile TradeConfigManager instance;
    /**
     * Set once by registerReceiver; its null check there stops a second registration.
     */
    private BroadcastReceiver receiver;
    /**
     * Filled only by applyBrokerList together with brokerKeys. A duplicate brokerId keeps the last
     * entry here but appears twice in brokerKeys.
     */
    private final Map<String, AppConfig2.Broker> brokerMap = new HashMap<>();
    /**
     * Broker ids in config order. Index 0 is the fallback used by getBroker and
     * getCurrentBrokerKey.
     */
    private final List<String> brokerKeys = new ArrayList<>();
    /**
     * Built in the constructor and used only by requestEncode.
     */
    private EncodeService configClient;

    private TradeConfigManager(Context ctx) {
        configClient = new EncodeService(AppContext.get(ctx), "trade_config_gt");
        registerReceiver(ctx);
        // The config already loaded is handed on now; later changes come through the receiver.
        refreshFromNetwork(ctx);
    }

    /**
     * Receives whether an encode response body arrived, plus the encrypted string, which is empty
     * when it did not; requestEncode always delivers it on the main thread.
     */
    public interface EncodeCallback {
        void onResult(boolean b, String str);
    }

    /**
     * The first caller's context builds the instance, which also registers the config-change
     * receiver exactly once and takes the brokers of the config loaded then.
     */
    private static TradeConfigManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (TradeConfigManager.class) {
                if (instance == null) {
                    instance = new TradeConfigManager(ctx);
                }
            }
        }
        return instance;
    }


    /**
     * Stored under "trade_config", the first place getCurrentBrokerKey looks; apply() writes to
     * disk asynchronously.
     */
    static void saveBrokerKey(Context ctx, String broker) {
        ctx.getSharedPreferences("trade_config", Context.MODE_MULTI_PROCESS).edit()
                .putString("broker_key", broker)
                .apply();
    }

    private static String getBrokerKeyPref(Context ctx) {
        return ctx.getSharedPreferences("trade_config", Context.MODE_MULTI_PROCESS).getString("broker_key", "");
    }

    /**
     * Looks in "trade_config" first, then in "current_trade_config", then replaces an id the
     * config does not know with the first configured one. For example, stored "b9" with keys
     * ["a1","b2"] gives "a1". With no brokers configured, the stored value is returned as is,
     * possibly "".
     */
    static String getCurrentBrokerKey(Context ctx) {
        String broker = getBrokerKeyPref(ctx);
        if (TextUtils.isEmpty(broker)) {
            SharedPreferences pref = ctx.getSharedPreferences("current_trade_config", Context.MODE_MULTI_PROCESS);
            broker = pref.getString("broker_key", "");
        }
        if (!getInstance(ctx).brokerMap.containsKey(broker) && !getInstance(ctx).brokerKeys.isEmpty()) {
            broker = getInstance(ctx).brokerKeys.get(0);
        }
        return broker;
    }

    /**
     * The result is null only when the key is unknown and no brokers are configured. A null key is
     * also unknown to the HashMap and falls back.
     */
    static AppConfig2.Broker getBroker(Context ctx, String broker) {
        String key = broker;
        // unknown keys fall back to the first configured broker
        if (!getInstance(ctx).brokerMap.containsKey(key)) {
            if (!getInstance(ctx).brokerKeys.isEmpty()) {
                key = getInstance(ctx).brokerKeys.get(0);
            }
        }
        return getInstance(ctx).brokerMap.get(key);
    }

    /**
     * Unlike getBroker there is no fallback: an unknown id gives "". A known broker whose field is
     * null returns null, which the has* helpers treat like empty.
     */
    static String getIpoUrl(Context ctx, String broker) {
        AppConfig2.Broker item = getInstance(ctx).brokerMap.get(broker);
        return item == null ? "" : item.ipoUrl;
    }

    static String getBrokerName(Context ctx, String broker) {
        AppConfig2.Broker item = getInstance(ctx).brokerMap.get(broker);
        return item == null ? "" : item.title;
    }

    static String getAppId(Context ctx, String broker) {
        AppConfig2.Broker item = getInstance(ctx).brokerMap.get(broker);
        return item == null ? "" : item.tradeAppId;
    }

    static String getOpenAccountUrl(Context ctx, String broker) {
        AppConfig2.Broker item = getInstance(ctx).brokerMap.get(broker);
        return item == null ? "" : item.openUrl;
    }

    static String getTradeUrl(Context ctx, String broker) {
        AppConfig2.Broker item = getInstance(ctx).brokerMap.get(broker);
        return item == null ? "" : item.mainUrl;
    }

    static String getMarginUrl(Context ctx, String broker) {
        AppConfig2.Broker item = getInstance(ctx).brokerMap.get(broker);
        return item == null ? "" : item.marginUrl;
    }

    /**
     * Returns the internal list itself, so a caller holding it sees it cleared and refilled on
     * each refresh.
     */
    static List<String> getBrokerKeys(Context ctx) {
        return getInstance(ctx).brokerKeys;
    }

    /**
     * Each has* helper uses the same exact-id lookup as its getter, so an unknown id reports false
     * even when getBroker would fall back to a broker.
     */
    static boolean hasOpenAccountUrl(Context ctx, String broker) {
        return !TextUtils.isEmpty(getOpenAccountUrl(ctx, broker));
    }

    static boolean hasTradeUrl(Context ctx, String broker) {
        return !TextUtils.isEmpty(getTradeUrl(ctx, broker));
    }

    static boolean hasIpoUrl(Context ctx, String broker) {
        return !TextUtils.isEmpty(getIpoUrl(ctx, broker));
    }

    static boolean hasMarginUrl(Context ctx, String broker) {
        return !TextUtils.isEmpty(getMarginUrl(ctx, broker));
    }

    /**
     * A null list leaves the previous brokers in place and returns false. A non-null list, even an
     * empty one, replaces everything. Null entries and entries with an empty brokerId are skipped.
     */
    private boolean applyBrokerList(Context ctx, List<AppConfig2.Broker> brokers) {
        if (brokers != null) {
            brokerMap.clear();
            brokerKeys.clear();
            for (AppConfig2.Broker b : brokers) {
                if (b != null && !TextUtils.isEmpty(b.brokerId)) {
                    brokerMap.put(b.brokerId, b);
                    brokerKeys.add(b.brokerId);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The receiver is registered with LocalBroadcastManager, so only broadcasts sent inside this
     * app process reach it.
     */
    private void registerReceiver(final Context ctx) {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("com.velrodor.common.ACTION_CONFIG_CHANGED".equals(intent.getAction())) {
                        // Uses the context given to the receiver, not the one captured at
                        // registration.
                        refreshFromNetwork(context);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.velrodor.common.ACTION_CONFIG_CHANGED");
            LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver, filter);
        }
    }

    /**
     * Because the first getInstance also applies the config, a reload that creates the instance
     * applies it twice.
     */
    public static void reload(Context ctx) {
        getInstance(ctx).refreshFromNetwork(ctx);
    }

    /**
     * The brokers of the current config are applied on every call; FinManager is handed them only
     * while it reports not initialized.
     */
    public void refreshFromNetwork(final Context ctx) {
        // Even a null list is passed on to FinManager, although applyBrokerList ignores it.
        List<AppConfig2.Broker> brokers = ConfigManager.getInstance(ctx).getBanners();
        applyBrokerList(ctx, brokers);
        if (FinManager.isNotInitialized(ctx)) {
            FinManager.initWithConfigs(ctx, brokers);
        }
    }

    public static void requestEncodeStr(Context ctx, String channelId, String data, EncodeCallback callback) {
        getInstance(ctx).requestEncode(channelId, data, callback);
    }

    /**
     * Sends the request asynchronously; the callback is invoked once per response and must not be
     * null.
     */
    private void requestEncode(String channelId, String data, final EncodeCallback callback) {
        EncodeReq req = new EncodeReq();
        req.channelId = channelId;
        req.encodeType = 1;
        req.encodeData = data;
        configClient.newTask(req).enqueue(new ResponseCallback<EncodeService.EncodeResult>() {
            @Override
            public void onResponse(Request<EncodeService.EncodeResult> request, Response<EncodeService.EncodeResult> response) {
                // Success means only that the result and encodeRsp are present. The encrypted
                // field itself may still be null, and the error is logged either way.
                final boolean isSuccessful = response.result != null && response.result.encodeRsp != null;
                final String encodeStr = response.result != null && response.result.encodeRsp != null ? response.result.encodeRsp.encrypted : "";
                FinLogger.log("requestEncodeStr: isSuccessful=" + isSuccessful + ", msg=" + response.error);
                // The result is posted to the main thread so callers can update views from
                // onResult.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(isSuccessful, encodeStr);
                    }
                });
            }
        });
    }
}
