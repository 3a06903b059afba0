/*
 * Gives the tools process read and write access to main-process data over a bound AIDL interface,
 * and hosts the main-side binder. getInstance builds one shared manager whose constructor binds to
 * the MainService action only when ProcessUtils.isToolsProcess holds; onServiceConnected stores
 * the proxy. Each fetch, check or save method then makes one synchronous remote call and turns a
 * null proxy or a RemoteException into a logged default. MainService's binder reads the static
 * context set by attachContext, answering with empty or null defaults until it is set.
 */
package com.velrodor.common.ipc;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import app.common.AppPackages;
import app.common.LogUtils;
import app.common.ProcessUtils;

import com.velrodor.teach.aidl.IMainServiceManager;

import java.util.ArrayList;
import java.util.List;

import app.configdb.ConfigStore;

import org.json.JSONObject;

import app.user.GroupManager;

import app.optional.model.AccountInfo;

import app.config.AppConfig2;

import share.ShareInfoStore;

import up.config.ConfigManager;

import config.ChannelHelper;

import app.util.AppContext;

public class UPToolsIPCManager {

    /**
     * Created lazily by getInstance with double-checked locking; volatile so another thread never
     * sees a half-built manager.
     */
    private static volatile UPToolsIPCManager instance;

    /**
     * Null until onServiceConnected runs, and always null in a process where the constructor did
     * not bind.
     */
    private IMainServiceManager mainManager;

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mainManager = IMainServiceManager.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private UPToolsIPCManager(Context context) {
        // Skips binding outside the tools process, so callers there only ever get the defaults.
        if (ProcessUtils.isToolsProcess(context)) {
            // 可通信
            Intent intent = new Intent("com.velrodor.teach.UPToolsIPCManager.MainService");
            intent.setPackage(context.getPackageName());
            // setPackage limits the target to this app's package; BIND_AUTO_CREATE creates the
            // service if it is not running.
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    public static void attachContext(Context context) {
        // MainService's binder methods check this field and return defaults while it is null, so
        // this must run before they can answer with real data.
        MainService.context = AppContext.getAppContext(context);
    }

    public static UPToolsIPCManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UPToolsIPCManager.class) {
                if (instance == null) {
                    // The first caller's context is the one used to bind; later contexts are
                    // ignored.
                    instance = new UPToolsIPCManager(context);
                }
            }
        }

        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }


    /**
     * 取自选股列表
     */
    public List<String> fetchAllOptionals() {
        // Returns null both when unbound and when the service has no codes; entries are
        // "market|code" strings built by MainService.
        if (mainManager != null) {
            List<String> list = null;
            try {
                list = mainManager.getAllOptionals();
            } catch (RemoteException e) {
                LogUtils.log("UPToolsIPCManager invoke exception : " + e.getMessage());
            }

            return list;

        } else {
            LogUtils.log("UPToolsIPCManager mManager == null");
        }

        return null;
    }

    /**
     * 取配置数据
     *
     * @param key 属性键
     * @return 出错时为空字符串
     */
    public String fetchConfig(String key, String defValue) {
        if (mainManager != null) {
            String value = "";
            try {
                // The remote value is returned as given; the empty-string fallback covers only an
                // unbound proxy or a RemoteException.
                value = mainManager.getConfig(key, defValue);
            } catch (RemoteException e) {
                LogUtils.log("UPToolsIPCManager invoke exception : " + e.getMessage());
            }

            return value;

        } else {
            LogUtils.log("UPToolsIPCManager mManager == null");
        }

        return "";
    }

    /**
     * 取功能项Json数据
     *
     * @param id 功能ID
     * @return 出错时为空字符串
     */
    public String fetchFeatureInfo(int id) {
        if (mainManager != null) {
            String url = "";
            try {
                // The result is the JSON object string built by getFeatureInfo below, or empty.
                url = mainManager.getFeatureInfo(id);
            } catch (RemoteException e) {
                LogUtils.log("UPToolsIPCManager invoke exception : " + e.getMessage());
            }

            return url;
        } else {
            LogUtils.log("UPToolsIPCManager mManager == null");
        }

        return "";
    }

    /**
     * 取Web白名单域名列表
     */
    public List<String> fetchWebWhiteHosts() {
        if (mainManager != null) {
            List<String> list = null;
            try {
                list = mainManager.getWebWhiteHostList();
            } catch (RemoteException e) {
                LogUtils.log("UPToolsIPCManager invoke exception : " + e.getMessage());
            }

            return list;

        } else {
            LogUtils.log("UPToolsIPCManager mManager == null");
        }

        return null;
    }

    /**
     * 单个权限检测
     */
    public boolean checkRights(int id) {
        if (mainManager != null) {
            boolean has = false;
            try {
                // The service maps the id to package names and checks them with
                // AppPackages.isAnyInstalled.
                has = mainManager.hasRights(id);
            } catch (RemoteException e) {
                LogUtils.log("UPToolsIPCManager invoke exception : " + e.getMessage());
            }

            return has;

        } else {
            LogUtils.log("UPToolsIPCManager mManager == null");
        }

        return false;
    }

    /**
     * 权限检测
     */
    public boolean checkRightsWithIds(String[] pkgs) {
        if (mainManager != null) {
            boolean has = false;
            try {
                // The names go straight to AppPackages.isAnyInstalled on the service side, with no
                // mapping step.
                has = mainManager.hasRightsWithIds(pkgs);
            } catch (RemoteException e) {
                LogUtils.log("UPToolsIPCManager invoke exception : " + e.getMessage());
            }

            return has;

        } else {
            LogUtils.log("UPToolsIPCManager mManager == null");
        }

        return false;
    }


    /**
     * 是否开启支付客服(payCS)
     *
     * @return true-开的，false-关的
     */
    public boolean isPayCsOpen() {
        if (mainManager != null) {
            boolean isOpen = false;
            try {
                isOpen = mainManager.isPayCSOpen();
            } catch (RemoteException e) {
                LogUtils.log("UPToolsIPCManager invoke exception : " + e.getMessage());
            }

            return isOpen;

        } else {
            LogUtils.log("UPToolsIPCManager mManager == null");
        }

        return false;
    }

    /**
     * 保存配置数据
     *
     * @return true-调用成功，false-失败
     */
    public boolean saveConfig(String key, String jsonValue) {
        if (mainManager != null) {
            boolean isOpen = false;
            try {
                // true means only that the call returned without a RemoteException; the service
                // side writes nothing while its context is null.
                mainManager.setConfig(key, jsonValue);
                isOpen = true;
            } catch (RemoteException e) {
                LogUtils.log("UPToolsIPCManager invoke exception : " + e.getMessage());
            }

            return isOpen;

        } else {
            LogUtils.log("UPToolsIPCManager mManager == null");
        }

        return false;
    }

    public static class MainService extends Service {

        /**
         * Set by attachContext and read by every binder method below.
         */
        public static Context context;

        private Binder binder = new IMainServiceManager.Stub() {

            @Override
            public List<String> getAllOptionals() throws RemoteException {
                if (context != null) {
                    List<AccountInfo> list = GroupManager.getOptionals(context);
                    if (list != null && !list.isEmpty()) {
                        List<String> codes = new ArrayList<>();
                        for (AccountInfo info : list) {
                            if (info != null) {
                                // Example: market 1 and code "600000" give "1|600000". Null
                                // entries are skipped, and a missing or empty list gives null
                                // rather than an empty list.
                                codes.add(info.market + "|" + info.code);
                            }
                        }

                        return codes;
                    }
                }

                return null;
            }

            @Override
            public String getConfig(String key, String defValue) throws RemoteException {
                if (context != null) {
                    return ConfigStore.getConfig(context, key, defValue);
                }

                return "";
            }

            @Override
            public String getEnvId() throws RemoteException {
                if (context != null) {
                    // Answers with ConfigManager's md5 value, or empty while context is null.
                    return ConfigManager.getInstance(context).getMd5();
                }

                return "";
            }

            @Override
            public String getFeatureInfo(int id) throws RemoteException {
                if (context != null) {
                    AppConfig2.Feature feature = ShareInfoStore.getFeature(context, id);
                    if (feature != null) {
                        try {
                            // Keys written: id, name, rightsIds, noRightsUrl, share. rightsIds
                            // joins the ids with '|', e.g. {3, 7} gives "3|7".
                            JSONObject json = new JSONObject();
                            json.put("id", feature.featureId);
                            json.put("name", feature.name);
                            // 权限Id
                            String rightsId = null;
                            if (feature.rightIds != null && feature.rightIds.length > 0) {
                                rightsId = TextUtils.join("|", feature.rightIds);
                            }
                            // "" stands in for null because JSONObject.put with a null value
                            // removes the key instead of writing it.
                            json.put("rightsIds", rightsId != null ? rightsId : "");
                            json.put("noRightsUrl", feature.noRightsUrl);
                            json.put("share", feature.share);

                            return json.toString();
                        } catch (Exception e) {
                        }
                    }
                }

                return "";
            }

            @Override
            public List<String> getWebWhiteHostList() throws RemoteException {
                if (context != null) {
                    // The host list comes from ConfigManager.getTags.
                    return ConfigManager.getInstance(context).getTags();
                }

                return null;
            }

            @Override
            public boolean hasRights(int rightsId) throws RemoteException {
                if (context != null) {
                    // No package names for this id means false, without any install check.
                    String[] ids = AppPackages.getPackages(context, rightsId);
                    if (ids != null && ids.length > 0) {
                        return AppPackages.isAnyInstalled(context, ids);
                    }
                }

                return false;
            }

            @Override
            public boolean hasRightsWithIds(String[] pkgs) throws RemoteException {
                if (context != null) {
                    // pkgs is passed on with no null or empty check here.
                    return AppPackages.isAnyInstalled(context, pkgs);
                }

                return false;
            }

            @Override
            public boolean isPayCSOpen() throws RemoteException {
                if (context != null) {
                    // Reads the channel switch named "payCS".
                    return ChannelHelper.isSwitchOpen(context, "payCS");
                }

                return false;
            }

            @Override
            public void setConfig(String key, String value) throws RemoteException {
                if (context != null) {
                    // While context is null the write is silently dropped, yet the caller's
                    // saveConfig still returns true.
                    ConfigStore.putConfig(context, key, value);
                }
            }
        };

        @Override
        public IBinder onBind(Intent intent) {
            return binder;
        }
    }

}
