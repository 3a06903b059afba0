/*
 * Sets up an embedded applet SDK (FinAppClient) and opens applets in it by store id and applet id.
 * One process-wide instance holds the application context and an init state. The state goes from
 * NONE to PROCESSING when init is submitted. It then becomes INITIALIZED on success, or falls back
 * to NONE on error so a later call can try again. initWithConfigs turns the broker list into store
 * configs and starts the SDK. startApplet2 builds start params and passes them to
 * startAppletWithParams, which sends the request to the SDK. After a successful init,
 * LoginSuccessApi is registered as an extension web API.
 */
package com.velrodor.trade.finclip;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import app.config.AppConfig2.Broker;
import app.ui3.SecretConfig;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppConfig;
import com.syvonix.lib.applet.client.FinStoreConfig;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest;
import com.syvonix.xlog.XLogLevel;
import com.velrodor.trade.TradeConfigManager;
import filelog.FileLogger;
import finlog.FinLogger;
import app.util.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinManager {

    /**
     * Created lazily and shared by every static helper, so the context given on the first call is
     * the one kept.
     */
    private static FinManager instance;
    private Context context;

    /**
     * Gates initFinApp and is read by isNotInitialized. It is written later from the asynchronous
     * SDK callbacks.
     */
    private UPTradeFinState state = UPTradeFinState.NONE;

    public FinManager(Context context) {
        this.context = AppContext.getAppContext(context);
    }

    /**
     * Double-checked creation. Once the instance exists, later calls ignore their context
     * argument.
     */
    public static FinManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TradeConfigManager.class) {
                if (instance == null) {
                    instance = new FinManager(context);
                }
            }
        }
        return instance;
    }

    public static void initWithConfigs(Context context, List<Broker> list) {
        getInstance(context).initFinApp(list);
    }

    /**
     * Delegates to the SDK, which reports whether the current process is the one it runs applets
     * in.
     */
    public static boolean isFinAppProcess(Application application) {
        if (FinAppClient.INSTANCE.isFinAppProcess(application)) {
            return true;
        }
        return false;
    }

    /**
     * 主进程
     */
    public static boolean isMainProcess(Context context) {
        // By Android convention, the default process is named after the package, so this is true
        // only there.
        return TextUtils.equals(AppContext.getProcessName(context),
                context.getPackageName());
    }

    /**
     * Also true after a failed init, because onError resets the state. It is false while init is
     * still running.
     */
    public static boolean isNotInitialized(Context context) {
        return getInstance(context).state == UPTradeFinState.NONE;
    }

    /**
     * @param finConfigs 多次调用初始化，只会生效一次
     */
    public void initFinApp(List<Broker> finConfigs) {
        // Each guard returns quietly: other processes, an empty list, and a repeat call while
        // PROCESSING or INITIALIZED all do nothing.
        if (!isMainProcess(context)) {
            return;
        }

        if (finConfigs == null || finConfigs.isEmpty()) {
            return;
        }

        if (state != UPTradeFinState.NONE) {
            return;
        }

        List<FinStoreConfig> storeConfigs = new ArrayList<>();
        for (int i = 0; i < finConfigs.size(); i++) {
            Broker itemConfig = finConfigs.get(i);
            if (itemConfig == null) {
                continue;
            }
            // Entries without a key or secret are dropped. For example, a list of three with one
            // null entry and one missing its secret yields one store config.
            if (TextUtils.isEmpty(itemConfig.sdkKey) || TextUtils.isEmpty(itemConfig.sdkSecret)) {
                continue;
            }
            // Optional fields that are null are passed to the SDK as empty strings.
            FinStoreConfig storeConfig = new FinStoreConfig(itemConfig.sdkKey != null ? itemConfig.sdkKey : "",
                    itemConfig.sdkSecret != null ? itemConfig.sdkSecret : "",
                    itemConfig.apiServer != null ? itemConfig.apiServer : "",
                    itemConfig.apmServer != null ? itemConfig.apmServer : "",
                    itemConfig.extraInfo != null ? itemConfig.extraInfo : "",
                    itemConfig.fingerprint != null ? itemConfig.fingerprint : "",
                    "SM",
                    false);
            storeConfigs.add(storeConfig);
        }

        // When every entry was dropped, the state stays NONE, so a later call with usable configs
        // can still start the SDK.
        if (storeConfigs.isEmpty()) {
            FileLogger.debug(context, "UPTradeFinManager", "config is empty");
            return;
        }
        FinLogger.log("init fin config, size" + storeConfigs.size());

        // Set before the asynchronous init so that calls arriving while it runs stop at the state
        // guard.
        state = UPTradeFinState.PROCESSING;

        FinAppConfig.UIConfig uiConfig = new FinAppConfig.UIConfig();
        uiConfig.setNavigationBarTitleTextLayoutGravity(Gravity.CENTER);
        // Debug mode and logging are on only when SecretConfig.isFormalEnv is false. The user
        // agent takes the form "GPT/<versionName>(miniprogram;<deviceModel>)".
        FinAppConfig appConfig = new FinAppConfig.Builder()
                .setDebugMode(!SecretConfig.isFormalEnv)
                .setEnableLog(!SecretConfig.isFormalEnv)
                .setUiConfig(uiConfig)
                .setEnableXLogConsole(true)
                .setLogLevel(XLogLevel.LEVEL_VERBOSE)
                .setDisableTbs(true)
                .setBindAppletWithMainProcess(true)
                .setFinStoreConfigs(storeConfigs)
                .setCustomWebViewUserAgent("GPT/" + AppContext.getVersionName(context) + "(miniprogram;" + AppContext.getDeviceModel(context) + ")")
                .build();
        FinAppClient.INSTANCE.init((Application) context, appConfig, new FinCallback<Object>() {
            @Override
            public void onError(int code, String msg) {

                // Going back to NONE lets the next initFinApp call run the whole setup again.
                state = UPTradeFinState.NONE;

                FinLogger.log("onError: SDK初始化失败" + code + "-" + msg);
            }

            @Override
            public void onProgress(int code, String msg) {
                FinLogger.log("onProgress: " + code + "-" + msg);
            }

            @Override
            public void onSuccess(Object info) {
                // Only this success path registers LoginSuccessApi, so applets can call it only
                // after a successful init.
                state = UPTradeFinState.INITIALIZED;

                FinLogger.log("init onSuccess: SDK成功" + info);

                //注册登录成功的回调
                FinAppClient.INSTANCE.getExtensionWebApiManager().registerApi(new LoginSuccessApi(context));
            }
        });
    }

    /**
     * Both ids are required here. The page argument is sent as "path" and the path argument as
     * "query"; empty ones are left out, so the map may be empty.
     */
    public void startApplet2(Context ctx, String storeId, String appletId, String page, String path) {
        if (TextUtils.isEmpty(appletId) || TextUtils.isEmpty(storeId)) {
            return;
        }

        Map<String, String> startParams = new HashMap<>();
        if (!TextUtils.isEmpty(page)) {
            startParams.put("path", page);
        }
        if (!TextUtils.isEmpty(path)) {
            startParams.put("query", path);
        }

        startAppletWithParams(ctx, storeId, appletId, startParams);
    }

    /**
     * @param storeId  商城id（公司id）
     * @param appletId 小程序id
     */
    public void startAppletWithParams(Context ctx, String storeId, String appletId, Map<String, String> startParams) {
        //参数检查
        if (TextUtils.isEmpty(appletId)) {
            // Only appletId is required at this level; a null or empty storeId is sent as "".
            return;
        }

        // The callback only writes to the logs, and the caller learns nothing of the result.
        FinCallback<String> callback = new FinCallback<String>() {
            @Override
            public void onSuccess(String s) {
                FileLogger.error(context, "UPTradeFinManager", "startApplet onSuccess: " + s);
            }

            @Override
            public void onError(int code, String msg) {
                FileLogger.error(context, "UPTradeFinManager", "startApplet onError: code=" + code + " msg=" + msg);

                FinLogger.log("startApplet onError: code=" + code + " msg=" + msg);
            }

            @Override
            public void onProgress(int code, String msg) {
                FileLogger.error(context, "UPTradeFinManager", "startApplet onProgress: code=" + code + " msg=" + msg);
            }
        };

        // The request is marked single-process and carries the start params built by the caller.
        FinAppClient.INSTANCE.getAppletApiManager().startApplet(ctx,
                IFinAppletRequest.Companion.fromAppId(TextUtils.isEmpty(storeId) ? "" : storeId, appletId)
                        .setStartParams(startParams)
                        .setSingleProcess(true), callback);

    }
}
