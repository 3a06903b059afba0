/*
 * Wraps an optional AppConfig2 together with descriptive text fields, and gives null-tolerant read
 * access to the parsed settings. Every getter checks config first. With no config, string getters
 * give "" and collection getters give null. With a config present, they hand back the config's own
 * field, which can still be null for a setting never parsed.
 */
package app.config;

import android.util.SparseArray;

import java.util.List;
import java.util.Map;

public class ConfigAccessor {

    /**
     * Plain descriptive fields that none of the getters read.
     */
    public String code;
    public String title;
    public String detail;
    public String logo;
    public AppConfig2 config;

    public String getWupAddress() {
        // Returns "" only when config is null. A loaded config without a wupAddress element yields
        // null.
        return config != null ? config.wupAddress : "";
    }

    public List<AppConfig2.Site> getSites() {
        // Returns the config's live list, so changes made by callers change the stored
        // configuration.
        return config != null ? config.sites : null;
    }

    public List<AppConfig2.Broker> getBrokers() {
        return config != null ? config.brokers : null;
    }

    public String getEnvId() {
        return config != null ? config.envId : "";
    }

    public SparseArray<AppConfig2.Feature> getFeatures() {
        // The array is keyed by feature id, so look features up with get(id) rather than by
        // position.
        return config != null ? config.features : null;
    }

    public List<AppConfig2.Shortcut> getLinks() {
        return config != null ? config.links : null;
    }

    public List<AppConfig2.Section> getSections() {
        return config != null ? config.sections : null;
    }

    public String getHomeNBaMoreUrl() {
        return config != null ? config.homeNBaMoreUrl : "";
    }

    public List<AppConfig2.Channel> getChannels() {
        return config != null ? config.channels : null;
    }

    public Map<String, String> getJsFiles() {
        return config != null ? config.jsFiles : null;
    }

    public List<AppConfig2.Menu> getMenus() {
        return config != null ? config.menus : null;
    }

    public String getMarketDescUrl() {
        return config != null ? config.marketDescUrl : "";
    }

    public String getMarketDescUsageUrl() {
        return config != null ? config.marketDescUsageUrl : "";
    }

    public List<AppConfig2.Shortcut> getShortcuts() {
        return config != null ? config.shortcuts : null;
    }

    public List<AppConfig2.Module> getModules() {
        return config != null ? config.modules : null;
    }

    public List<AppConfig2.Page2> getPages() {
        return config != null ? config.pages : null;
    }

    public List<AppConfig2.Notice> getNotices() {
        return config != null ? config.notices : null;
    }

    public String getShortDescUrl() {
        return config != null ? config.shortDescUrl : "";
    }

    public String getShortDescUsageUrl() {
        return config != null ? config.shortDescUsageUrl : "";
    }

    public List<AppConfig2.Entrance> getEntrances() {
        return config != null ? config.entrances : null;
    }

    public List<AppConfig2.RightsIcon> getIcons() {
        return config != null ? config.icons : null;
    }

    public String getThemeDescUrl() {
        return config != null ? config.themeDescUrl : "";
    }

    public String getThemeDescUsageUrl() {
        return config != null ? config.themeDescUsageUrl : "";
    }

    public List<AppConfig2.Tab> getTabs() {
        return config != null ? config.tabs : null;
    }

    public List<AppConfig2.FilterGroup> getFilterGroups() {
        return config != null ? config.filterGroups : null;
    }

    public String getVipUrl() {
        return config != null ? config.vipUrl : "";
    }

    public List<String> getHostUrls() {
        return config != null ? config.hostUrls : null;
    }
}
