/*
 * Keeps one process-wide parsed configuration in memory, seeds it from cache or the bundled asset
 * when the singleton is built, and refreshes it from the network on request or when connectivity
 * returns. Each network result is checked against the current channel. It then replaces the
 * in-memory accessor, updates WupAddressManager, sends the local ACTION_CONFIG_CHANGED broadcast
 * and is written to cache. The requested flag ties the entry points together: non-forced updates
 * skip the network once a fetch has succeeded, and forced ones clear the flag first.
 */
package up.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.SparseArray;

import app.util.AppContext;
import com.velrodor.base.utils.NetworkUtil;
import app.common.ProcessUtils;
import app.config.AppConfig2;
import app.config.ConfigAccessor;
import app.configdb.ConfigStore;
import config.ClientIds;
import config.Logger;
import app.log2.LogReporter;
import app.ui3.RegChannelManager;
import app.ui3.WupAddressManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;
import java.util.Map;

/**
 * 配置管理器
 */
public final class ConfigManager {
    private Context context; // 上下文
    private BroadcastReceiver networkReceiver; // 网络状态的广播接受者
    /**
     * Set only after a successful response; cleared by forced updates and by clearConfig.
     */
    private boolean requested; // 是否已经获取了数据
    /**
     * Last seen connectivity state; only a change from false to true triggers a refresh.
     */
    private boolean connected; // 网络是否已经连接

    /**
     * Replaced as a whole on load, fetch or clear. The getters read it with no locking and return
     * an empty string or null while it is null.
     */
    private ConfigAccessor config = null; // 配置文件的数据

    // 单例
    private static volatile ConfigManager instance;

    /**
     * Runs once, from getInstance, with the context from AppContext.get; local config is loaded
     * before the network receiver is registered.
     */
    private ConfigManager(Context context) {
        this.requested = false;
        this.connected = false;
        this.context = context;
        loadLocalConfig(context);

        // 监听网络状态变化
        registerNetworkReceiver();
    }

    // 加载本地的配置文件（从本地缓存或文件中）
    private void loadLocalConfig(Context context) {
        // Cache wins over the asset. Only a cache hit is logged, with title reported as version
        // and logo as md5.
        config = ConfigLoader.loadFromCache(context, "up_app_v_config_and");
        if (config == null) {
            config = ConfigLoader.loadFromAssets(context);
        } else {
            Logger.log("[UPNewConfigManager]loadConfigData version=" + config.title + ",md5=" + config.logo + ",wup=" + config.getWupAddress());
            LogReporter.reportLog(this.context, "UPNewConfigManager", "loadConfigData version=" + config.title + ",md5=" + config.logo + ",wup=" + config.getWupAddress(), null);
        }
        // The broadcast goes out only when some parsed config exists, so listeners are not told
        // about an empty start.
        if (config != null && config.config != null) {
            WupAddressManager.setConfigAddress(context, config.config.wupAddress);
            notifyConfigChanged();
        }
    }

    // 注册网络状态的广播接受者
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            // 广播接收
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        boolean online = NetworkUtil.isConnected(context);
                        // Only transitions matter: repeated broadcasts with an unchanged state do
                        // nothing, and going offline just records the new state.
                        if (connected != online) {
                            if (online) {
                                refreshOnReconnect();
                            }
                            connected = online;
                        }
                    }
                }
            };

            // 设置网络状态
            connected = NetworkUtil.isConnected(context);

            // 注册广播（有广播接收者，就需要注册对应的intent-filter）
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // connected was seeded just above, before this registration, so only a later change
            // from that state counts as a reconnect.
            context.registerReceiver(networkReceiver, filter);
        }
    }

    // 请求远程配置文件
    private void requestRemoteConfig() {
        String version = RegChannelManager.getChannel(context);
        // The stored logo travels as the md5 argument of fetch; with no config an empty string is
        // sent.
        String md5 = (config == null) ? "" : config.logo;

        ConfigNetworkManager.fetch(context, "up_app_v_config_and", version, md5, new ConfigNetworkManager.Callback() {
            @Override
            public void onResult(ConfigNetworkManager.Result2 result) {
                String originVersion = result.getVersion();
                String nowVersion = RegChannelManager.getChannel(context);
                // The version in the result is the channel captured when this request started. If
                // the channel changed meanwhile, the response is dropped and requested is left as
                // it was, so a later update can fetch for the new channel.
                if (!TextUtils.equals(originVersion, nowVersion)) {
                    Logger.log("[UPNewConfigManager]requestData inappropriate originVersion=" + originVersion + ",nowVersion=" + nowVersion);
                    LogReporter.reportLog(context, "UPNewConfigManager", "requestData inappropriate originVersion=" + originVersion + ",nowVersion=" + nowVersion, null);
                    return;
                }
                // 配置数据获取成功（更新内存中的配置数据，发送配置变化通知，更新本地缓存数据）
                if (result.isSuccess()) {
                    ConfigAccessor newConfig = result.getConfig();
                    // A successful response may carry no parsed config; the current config and
                    // cache are then left as they are, but requested still becomes true.
                    if (newConfig != null) {
                        Logger.log("[UPNewConfigManager]requestData success version=" + newConfig.title + ",md5=" + newConfig.logo + ",wup=" + newConfig.getWupAddress());
                        LogReporter.reportLog(context, "UPNewConfigManager", "requestData success version=" + newConfig.title + ",md5=" + newConfig.logo + ",wup=" + newConfig.getWupAddress(), null);
                        config = newConfig;
                        if (config.config != null) {
                            // 更新WUP地址并通知配置变化
                            WupAddressManager.setConfigAddress(context, config.config.wupAddress);
                            notifyConfigChanged();
                        }
                        // The cache is written after the in-memory swap and notification, under
                        // the same fixed key used by loadLocalConfig and clearConfig.
                        ConfigLoader.saveToCache(context, "up_app_v_config_and", newConfig);
                    }
                    // 标志：已经从网络接口获取到配置数据
                    requested = true;
                }
            }
        });
    }

    // 初始化
    public static void init(Context context) {
        getInstance(context);
    }

    // 单例
    public static ConfigManager getInstance(Context context) {
        // Double-checked locking on the volatile field. The context of the first caller is passed
        // through AppContext.get, and later callers' contexts are ignored.
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager(AppContext.get(context));
                }
            }
        }
        return instance;
    }

    // 发送配置已改变的本地广播
    private void notifyConfigChanged() {
        // Failures sending the broadcast are swallowed so the load and fetch paths carry on.
        try {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.velrodor.common.ACTION_CONFIG_CHANGED"));
        } catch (Exception e) {
            // 暂时不处理
        }
    }

    // 主进程中请求配置，是否强制请求由ClientIds决定
    public static void requestConfig(Context context) {
        if (ProcessUtils.isMainProcess(context)) {
            // Each public request entry point acts only in the main process; other processes keep
            // whatever loadLocalConfig produced.
            getInstance(context).updateConfig(ClientIds.shouldRefresh());
        }
    }

    // 主进程中强制请求配置
    public static void forceRequestConfig(Context context) {
        if (ProcessUtils.isMainProcess(context)) {
            // forceRequestConfig, forceReloadConfig, forceUpdateConfig and forceFetchConfig all do
            // the same thing: clear requested and fetch.
            getInstance(context).updateConfig(true);
        }
    }

    // 主进程中强制请求配置
    public static void forceReloadConfig(Context context) {
        if (ProcessUtils.isMainProcess(context)) {
            getInstance(context).updateConfig(true);
        }
    }

    // 检查网络连接上时，发送请求重新获取最新的配置数据
    private void refreshOnReconnect() {
        if (ProcessUtils.isMainProcess(context)) {
            // Not forced: after one successful fetch, reconnecting does not hit the network again
            // until something clears requested.
            updateConfig(false);
        }
    }

    // 主进程中强制请求配置
    public static void forceUpdateConfig(Context context) {
        if (ProcessUtils.isMainProcess(context)) {
            getInstance(context).updateConfig(true);
        }
    }

    // 主进程中强制请求配置
    public static void forceFetchConfig(Context context) {
        if (ProcessUtils.isMainProcess(context)) {
            getInstance(context).updateConfig(true);
        }
    }

    // 更新配置（判断标志requested，防止不必要的网络请求）
    private void updateConfig(boolean forceUpdate) {
        // Example: after a success requested is true, so updateConfig(false) returns at once,
        // while updateConfig(true) resets the flag and fetches. After a failure the flag stays
        // false and either call fetches.
        if (forceUpdate) {
            requested = false;
        }
        if (!requested) {
            requestRemoteConfig();
        }
    }

// 以下是配置数据的访问方法

    public String getWup() {
        // Getter names differ from the accessor methods they call; for example, getWup returns
        // getShortDescUsageUrl, not getWupAddress. Check the target before changing a caller.
        return config != null ? config.getShortDescUsageUrl() : "";
    }

    public List<AppConfig2.Entrance> getSectionList() {
        return config != null ? config.getEntrances() : null;
    }

    public List<AppConfig2.RightsIcon> getTabList() {
        return config != null ? config.getIcons() : null;
    }

    public String getTitle() {
        return config != null ? config.getThemeDescUrl() : "";
    }

    public String getSubtitle() {
        return config != null ? config.getThemeDescUsageUrl() : "";
    }

    public List<AppConfig2.Tab> getRuleList() {
        return config != null ? config.getTabs() : null;
    }

    public List<AppConfig2.FilterGroup> getPopupList() {
        return config != null ? config.getFilterGroups() : null;
    }

    public String getNotice() {
        return config != null ? config.getVipUrl() : "";
    }

    public List<String> getTags() {
        return config != null ? config.getHostUrls() : null;
    }

    /**
     * True only when the accessor and its parsed AppConfig2 are both present.
     */
    public boolean hasConfig() {
        return config != null && config.config != null;
    }

    /**
     * Deletes the cached row, drops the in-memory config and clears requested, so the next
     * updateConfig(false) fetches again. Listeners are notified so they see the empty getters.
     */
    public void clearConfig() {
        ConfigStore.removeConfigFile(context, "up_app_v_config_and");
        config = null;
        requested = false;
        notifyConfigChanged();
    }

    public List<AppConfig2.Site> getMenus() {
        return config != null ? config.getSites() : null;
    }

    public List<AppConfig2.Broker> getBanners() {
        return config != null ? config.getBrokers() : null;
    }

    public String getContent() {
        // Returns the raw config text the accessor was parsed from.
        return config != null ? config.detail : "";
    }

    public String getMd5() {
        return config != null ? config.getEnvId() : "";
    }

    public SparseArray<AppConfig2.Feature> getIndexedItems() {
        return config != null ? config.getFeatures() : null;
    }

    public List<AppConfig2.Shortcut> getItems() {
        return config != null ? config.getLinks() : null;
    }

    public List<AppConfig2.Section> getGroups() {
        return config != null ? config.getSections() : null;
    }

    public String getTag() {
        // getTag and getNbMoreUrl return the same accessor value.
        return config != null ? config.getHomeNBaMoreUrl() : "";
    }

    public List<AppConfig2.Channel> getRules() {
        return config != null ? config.getChannels() : null;
    }

    public Map<String, String> getProperties() {
        return config != null ? config.getJsFiles() : null;
    }

    public List<AppConfig2.Menu> getPlugins() {
        return config != null ? config.getMenus() : null;
    }

    public String getUrl() {
        return config != null ? config.getMarketDescUrl() : "";
    }

    public String getNbMoreUrl() {
        return config != null ? config.getHomeNBaMoreUrl() : "";
    }

    public String getHost() {
        return config != null ? config.getMarketDescUsageUrl() : "";
    }

    public List<AppConfig2.Shortcut> getChannels() {
        return config != null ? config.getShortcuts() : null;
    }

    public List<AppConfig2.Module> getFeatures() {
        return config != null ? config.getModules() : null;
    }

    public List<AppConfig2.Page2> getPopups() {
        return config != null ? config.getPages() : null;
    }

    public List<AppConfig2.Notice> getNotices() {
        return config != null ? config.getNotices() : null;
    }

    public String getKeys() {
        return config != null ? config.getShortDescUrl() : "";
    }

}
