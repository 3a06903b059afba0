/*
 * Builds an in-memory app configuration from XML: each public parse method reads the attributes,
 * or the text, of the element the XmlPullParser is on, checks a required id or name, and appends a
 * small value object to one of the public lists or maps below. The instance is the shared state.
 * Every call adds to it and nothing here clears it, so parsing the same input twice duplicates
 * list entries. Most URL-like attributes pass through decodeUrl before storage, while other text
 * is stored as read. parseFilters attaches to the last group added by parseFilterGroups, so a
 * group must be parsed before its filters.
 */
package app.config;

import android.text.TextUtils;
import android.util.SparseArray;

import app.common.RuleMatcher;

import config.ChannelHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * APP配置
 */
public class AppConfig2 {

    /**
     * A titled group whose filters list is filled afterwards by parseFilters. The no-argument
     * constructor leaves groupId at 0 and title null.
     */
    public static class FilterGroup {
        public int groupId;
        public String title;
        /**
         * Starts empty for every group, so a group with no accepted filters still appears in
         * filterGroups.
         */
        public List<Filter> filters = new ArrayList<>();

        public FilterGroup() {
        }

        public FilterGroup(int groupId, String title) {
            this.groupId = groupId;
            this.title = title;
        }

        @Override
        public int hashCode() {
            // The hash comes from one concatenated string. For example, groupId 3, title "Price"
            // and no filters hash the text "3Price[]". Each Filter adds its toString output, so
            // adding a filter changes the group's hash.
            return (groupId + title + Arrays.toString(filters.toArray(new Filter[0]))).hashCode();
        }
    }

    public static class Filter {
        public String title;
        /**
         * Stays -1 unless the constructor's text is all digits, so -1 marks a missing or
         * non-numeric attribute. The same holds for value.
         */
        public int key = -1;
        public int value = -1;
        /**
         * Null when no rights text was given, otherwise one element per "|"-separated piece.
         */
        public String[] rightsIds;

        public Filter() {
        }

        public Filter(String title, String key, String value, String rightsIds) {
            this.title = title;
            // A negative number such as "-2" fails isDigitsOnly and leaves -1. A digit string too
            // large for an int makes Integer.parseInt throw NumberFormatException out of the
            // constructor.
            if (!TextUtils.isEmpty(key) && TextUtils.isDigitsOnly(key)) {
                this.key = Integer.parseInt(key);
            }
            if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                this.value = Integer.parseInt(value);
            }
            // A "|" separated list becomes an array: "a|b" gives [a, b]. String.split drops
            // trailing empty pieces, so "a|" gives [a]. Null or empty input leaves the array null.
            if (!TextUtils.isEmpty(rightsIds)) {
                if (rightsIds.contains("|")) {
                    this.rightsIds = rightsIds.split("\\|");
                } else {
                    this.rightsIds = new String[]{rightsIds};
                }
            }
        }

        @Override
        public String toString() {
            // FilterGroup.hashCode reaches this through Arrays.toString, so any field added to
            // this text also changes group hashes.
            return "{" +
                    "title=" + title +
                    ", key=" + key +
                    ", value=" + value +
                    ", rightsIds=" + Arrays.toString(rightsIds) +
                    '}';
        }
    }

    public static class Tab {
        public int tabId;
        public String name;
        public String webUrl;

        public Tab() {
        }

        public Tab(int tabId, String name) {
            this(tabId, name, null);
        }

        public Tab(int tabId, String name, String webUrl) {
            this.tabId = tabId;
            this.name = name;
            this.webUrl = webUrl;
        }

        @Override
        public int hashCode() {
            // A null webUrl is concatenated as "null", so Tab(5, "News") hashes the string
            // "5Newsnull".
            return (tabId + name + webUrl).hashCode();
        }
    }

    public static class RightsIcon {
        public String itemId;
        public String name;
        public String iconUrl;
        public String[] rightsIds;

        public RightsIcon() {
        }

        public RightsIcon(String itemId, String name, String iconUrl, String rightsIds) {
            this.itemId = itemId;
            this.name = name;
            this.iconUrl = iconUrl;
            // Splits the "|" list exactly as Filter does, leaving null for empty input.
            if (!TextUtils.isEmpty(rightsIds)) {
                if (rightsIds.contains("|")) {
                    this.rightsIds = rightsIds.split("\\|");
                } else {
                    this.rightsIds = new String[]{rightsIds};
                }
            }
        }

        @Override
        public int hashCode() {
            // Only itemId and name feed the hash; iconUrl and rightsIds have no effect on it.
            return (itemId + name).hashCode();
        }
    }

    public static class Entrance {
        public int entranceId;
        public String name;
        public boolean enabled;
        public String[] rightIds;
        public String noRightsUrl;
        public String url;

        public Entrance(int entranceId, String name, String enabled, String rightIds, String noRightsUrl, String url) {
            this.entranceId = entranceId;
            this.name = name;
            // Only the exact string "1" enables the entrance. Null, "0" or "true" all give false.
            this.enabled = "1".equals(enabled);
            if (!TextUtils.isEmpty(rightIds)) {
                if (rightIds.contains("|")) {
                    this.rightIds = rightIds.split("\\|");
                } else {
                    this.rightIds = new String[]{rightIds};
                }
            }
            this.noRightsUrl = noRightsUrl;
            this.url = url;
        }
    }

    /**
     * pageNo is kept as text; parsePages only checks that it is non-empty.
     */
    public static class Page2 {
        public String pageNo;
        public String url;

        public Page2(String pageNo, String url) {
            this.pageNo = pageNo;
            this.url = url;
        }
    }

    public static class Module {
        public String name;
        public boolean enabled;

        public Module(String name, boolean enabled) {
            this.name = name;
            // parseModules sets this from a status attribute equal to "1".
            this.enabled = enabled;
        }
    }

    public static class Shortcut {
        public String name;
        /**
         * Neither constructor sets position, so it stays 0 unless a caller assigns it.
         */
        public int position;
        public String icon;
        public String flag;
        public String url;
        public String[] rightIds;

        public Shortcut() {
        }

        /**
         * Used for both the links and the shortcuts lists. The rights text is split on "|", as in
         * Filter.
         */
        public Shortcut(String name, String icon, String flag, String url, String rightIds) {
            this.name = name;
            this.icon = icon;
            this.flag = flag;
            this.url = url;
            if (!TextUtils.isEmpty(rightIds)) {
                if (rightIds.contains("|")) {
                    this.rightIds = rightIds.split("\\|");
                } else {
                    this.rightIds = new String[]{rightIds};
                }
            }
        }
    }

    public static class Menu {
        public int menuId;
        public String name;
        public String iconUrl;
        public String selectIconUrl;
        /**
         * True only when the menu element's clickBigIcon attribute is exactly "1".
         */
        public boolean clickBigIcon;
        /** The tab's own selected and unselected icons (drawable ids), 0 when it has none. */
        public int selectedIconRes;
        public int iconRes;
        public String webUrl;

        public Menu() {
        }

        /**
         * This constructor leaves both icon URLs null and clickBigIcon false. The other
         * constructor leaves both icon ids at 0.
         */
        public Menu(int menuId, String name, int selectedIconRes, int iconRes, String webUrl) {
            this.menuId = menuId;
            this.name = name;
            this.selectedIconRes = selectedIconRes;
            this.iconRes = iconRes;
            this.webUrl = webUrl;
        }

        /**
         * parseMenus always uses this constructor.
         */
        public Menu(int menuId, String name, String iconUrl, String selectIconUrl, String webUrl, boolean clickBigIcon) {
            this.menuId = menuId;
            this.name = name;
            this.iconUrl = iconUrl;
            this.selectIconUrl = selectIconUrl;
            this.webUrl = webUrl;
            this.clickBigIcon = clickBigIcon;
        }

        @Override
        public int hashCode() {
            // Icon fields and clickBigIcon do not affect the hash. For example, menuId 2, name
            // "Home" and a null webUrl hash "2Homenull".
            return (menuId + name + webUrl).hashCode();
        }
    }

    public static class Section {
        public int sectionId;
        public String name;
        public String subtitle;
        public String moreUrl;

        public Section() {
        }

        public Section(int sectionId, String name, String moreUrl) {
            // The three-argument form leaves subtitle null.
            this(sectionId, name, null, moreUrl);
        }

        public Section(int sectionId, String name, String subtitle, String moreUrl) {
            this.sectionId = sectionId;
            this.name = name;
            this.subtitle = subtitle;
            this.moreUrl = moreUrl;
        }

        @Override
        public int hashCode() {
            // Null parts appear as "null" in the hashed text, so a section with and without a
            // subtitle hash differently.
            return (sectionId + name + subtitle + moreUrl).hashCode();
        }
    }

    public static class Channel {
        public int channelId;
        public String name;
        public String webUrl;

        public Channel() {
        }

        public Channel(int channelId, String name) {
            this(channelId, name, null);
        }

        public Channel(int channelId, String name, String webUrl) {
            this.channelId = channelId;
            this.name = name;
            this.webUrl = webUrl;
        }

        @Override
        public int hashCode() {
            // Same scheme as Tab: id, name and webUrl concatenated, with null written as "null".
            return (channelId + name + webUrl).hashCode();
        }
    }

    public static class Site {
        public int siteId;
        public String name;
        public String webUrl;

        public Site() {
        }

        public Site(int siteId, String name) {
            this(siteId, name, null);
        }

        public Site(int siteId, String name, String webUrl) {
            this.siteId = siteId;
            this.name = name;
            this.webUrl = webUrl;
        }

        @Override
        public int hashCode() {
            // Same scheme as Channel and Tab.
            return (siteId + name + webUrl).hashCode();
        }
    }

    /**
     * Plain holder filled field by field in parseBrokers. There, only the URL fields pass through
     * decodeUrl; the others keep the raw attribute text.
     */
    public static class Broker {
        public String brokerId;
        public String title;
        public String iconUrl;
        public String mainUrl;
        public String buyUrl;
        public String sellUrl;
        public String openUrl;
        public String transferUrl;
        public String ipoUrl;
        public String marginUrl;
        public String openDesc;
        public String tradeDesc;
        public String extraInfo;
        public String recommend;
        public String tags;
        public String sdkKey;
        public String sdkSecret;
        public String apiServer;
        public String apmServer;
        public String fingerprint;
        public String tradeAppId;
        public String tradeApiServer;
        public String openAppId;
        public String openApiServer;
    }

    public static class Notice {
        public String name;
        public String text;

        public Notice() {
        }

        public Notice(String name, String text) {
            this.name = name;
            this.text = text;
        }
    }

    public static class Feature {
        public int featureId;
        public String name;
        public String[] rightIds;
        public String noRightsUrl;
        public String url;
        public String share;

        public Feature() {
        }

        public Feature(int featureId, String name, String rightIds) {
            // Leaves noRightsUrl, url and share null.
            this(featureId, name, rightIds, null, null, null);
        }

        public Feature(int featureId, String name, String rightIds, String noRightsUrl, String url, String share) {
            this.featureId = featureId;
            this.name = name;
            if (!TextUtils.isEmpty(rightIds)) {
                if (rightIds.contains("|")) {
                    this.rightIds = rightIds.split("\\|");
                } else {
                    this.rightIds = new String[]{rightIds};
                }
            }
            this.noRightsUrl = noRightsUrl;
            this.url = url;
            this.share = share;
        }
    }

    /**
     * Top-level settings filled by parseConfigValue. Each stays null until its element is read.
     */
    public String wupAddress;
    public String envId;

    public String homeNBaMoreUrl = null;

    public String marketDescUsageUrl = null;
    public String marketDescUrl = null;

    public String themeDescUsageUrl = null;
    public String themeDescUrl = null;

    public String shortDescUsageUrl = null;
    public String shortDescUrl = null;

    /**
     * Filled in document order by the parse methods, one entry per accepted element.
     */
    public List<Page2> pages = new ArrayList<>();
    public List<Entrance> entrances = new ArrayList<>();
    public List<Module> modules = new ArrayList<>();
    public List<Shortcut> links = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<FilterGroup> filterGroups = new ArrayList<>();
    public List<Shortcut> shortcuts = new ArrayList<>();
    public List<Menu> menus = new ArrayList<>();
    public List<Section> sections = new ArrayList<>();
    public List<Tab> tabs = new ArrayList<>();
    public List<Channel> channels = new ArrayList<>();
    public List<Site> sites = new ArrayList<>();
    public List<Broker> brokers = new ArrayList<>();
    /**
     * Keyed by feature id, so a later feature with the same id replaces the earlier one.
     */
    public SparseArray<Feature> features = new SparseArray<>();
    /**
     * Maps a domain to its decoded jsFiles value. A repeated domain overwrites the earlier entry.
     */
    public Map<String, String> jsFiles = new HashMap<>();
    public String vipUrl;
    public List<RightsIcon> icons = new ArrayList<>();

    public List<String> hostUrls = new ArrayList<>();

    private static String decodeUrl(String s) {
        // The one place through which URL-like attributes are resolved; its result is stored
        // unchanged.
        return ChannelHelper.resolveUrl(s);
    }

    /**
     * nodeName is the current element's name, passed in by the caller rather than read from the
     * parser.
     */
    public void parseConfigValue(XmlPullParser parser, String nodeName) {
        try {
            // The element's text is the value of the setting named by the element
            if ("wupAddress".equals(nodeName)) {
                // nextText reads the element's text and moves the parser to its end tag. A name
                // matching none of these branches leaves the text unread.
                wupAddress = decodeUrl(parser.nextText());
            } else if ("envId".equals(nodeName)) {
                envId = decodeUrl(parser.nextText());
            } else if ("vipUrl".equals(nodeName)) {
                vipUrl = decodeUrl(parser.nextText());
            } else if ("homeNBaMoreUrl".equals(nodeName)) {
                homeNBaMoreUrl = decodeUrl(parser.nextText());
            } else if ("marketDescUsageUrl".equals(nodeName)) {
                marketDescUsageUrl = decodeUrl(parser.nextText());
            } else if ("marketDescUrl".equals(nodeName)) {
                marketDescUrl = decodeUrl(parser.nextText());
            } else if ("themeDescUsageUrl".equals(nodeName)) {
                themeDescUsageUrl = decodeUrl(parser.nextText());
            } else if ("themeDescUrl".equals(nodeName)) {
                themeDescUrl = decodeUrl(parser.nextText());
            } else if ("shortDescUsageUrl".equals(nodeName)) {
                shortDescUsageUrl = decodeUrl(parser.nextText());
            } else if ("shortDescUrl".equals(nodeName)) {
                shortDescUrl = decodeUrl(parser.nextText());
            }
        } catch (Exception e) {
            // On failure the stack trace is printed and the field keeps its previous value.
            e.printStackTrace();
        }
    }

    public void parseJsFiles(XmlPullParser parser) {
        String domain = parser.getAttributeValue(null, "domain");
        String jsFiles = parser.getAttributeValue(null, "jsFiles");

        // Both attributes must be non-empty. The domain is stored as written and only the file
        // value is decoded.
        if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(jsFiles)) {
            this.jsFiles.put(domain, decodeUrl(jsFiles));
        }
    }

    public void parseChannels(XmlPullParser parser) {
        String channelId = parser.getAttributeValue(null, "id");
        String name = parser.getAttributeValue(null, "name");
        String webUrl = parser.getAttributeValue(null, "webUrl");

        // An entry needs an all-digit id. webUrl is stored without decodeUrl, unlike link URLs.
        if (!TextUtils.isEmpty(channelId) && TextUtils.isDigitsOnly(channelId)) {
            this.channels.add(new Channel(Integer.parseInt(channelId), name, webUrl));
        }
    }

    public void parseSections(XmlPullParser parser) {
        String sectionId = parser.getAttributeValue(null, "id");
        String name = parser.getAttributeValue(null, "name");
        String name2 = parser.getAttributeValue(null, "name2");
        String moreUrl = parser.getAttributeValue(null, "moreUrl");

        if (!TextUtils.isEmpty(sectionId) && TextUtils.isDigitsOnly(sectionId)) {
            // The name2 attribute becomes the section's subtitle, and moreUrl is stored undecoded.
            this.sections.add(new Section(Integer.parseInt(sectionId), name, name2, moreUrl));
        }
    }

    public void parseLinks(XmlPullParser parser) {
        String name = parser.getAttributeValue(null, "name");
        String icon = parser.getAttributeValue(null, "icon");
        String flag = parser.getAttributeValue(null, "flag");
        String url = parser.getAttributeValue(null, "url");
        String rightIds = parser.getAttributeValue(null, "rightIds");

        // Name is the only required attribute. icon, flag and url go through decodeUrl whether or
        // not they were present.
        if (!TextUtils.isEmpty(name)) {
            this.links.add(new Shortcut(name, decodeUrl(icon), decodeUrl(flag), decodeUrl(url), rightIds));
        }
    }

    public void parseFeatures(XmlPullParser parser) {
        String featureId = parser.getAttributeValue(null, "id");
        String name = parser.getAttributeValue(null, "name");
        // This element reads its rights from "rightsIds", while links, entrances and filters read
        // "rightIds".
        String rightIds = parser.getAttributeValue(null, "rightsIds");
        String noRightsUrl = parser.getAttributeValue(null, "noRightsUrl");
        String url = parser.getAttributeValue(null, "url");
        String share = parser.getAttributeValue(null, "share");

        if (!TextUtils.isEmpty(featureId) && TextUtils.isDigitsOnly(featureId)) {
            // SparseArray.put replaces any feature already stored under the same id. share is
            // stored undecoded.
            this.features.put(Integer.parseInt(featureId), new Feature(Integer.parseInt(featureId), name, rightIds, decodeUrl(noRightsUrl), decodeUrl(url), share));
        }
    }

    public void parseSites(XmlPullParser parser) {
        String siteId = parser.getAttributeValue(null, "id");
        String name = parser.getAttributeValue(null, "name");
        String webUrl = parser.getAttributeValue(null, "webUrl");

        if (!TextUtils.isEmpty(siteId) && TextUtils.isDigitsOnly(siteId)) {
            // Same rule as channels: an all-digit id is required, and webUrl is kept as read.
            this.sites.add(new Site(Integer.parseInt(siteId), name, webUrl));
        }
    }

    public void parseTabs(XmlPullParser parser) {
        String tabId = parser.getAttributeValue(null, "id");
        String name = parser.getAttributeValue(null, "name");
        String webUrl = parser.getAttributeValue(null, "webUrl");

        if (!TextUtils.isEmpty(tabId) && TextUtils.isDigitsOnly(tabId)) {
            // Same all-digit id rule as channels and sites.
            this.tabs.add(new Tab(Integer.parseInt(tabId), name, webUrl));
        }
    }

    public void parseBrokers(XmlPullParser parser) {
        String brokerId = parser.getAttributeValue(null, "brokerId");
        String title = parser.getAttributeValue(null, "title");
        String iconUrl = parser.getAttributeValue(null, "iconUrl");
        String mainUrl = parser.getAttributeValue(null, "mainUrl");
        String buyUrl = parser.getAttributeValue(null, "buyUrl");
        String sellUrl = parser.getAttributeValue(null, "sellUrl");
        String openUrl = parser.getAttributeValue(null, "openUrl");
        String transferUrl = parser.getAttributeValue(null, "transferUrl");
        String openDesc = parser.getAttributeValue(null, "openDesc");
        String tradeDesc = parser.getAttributeValue(null, "tradeDesc");
        String recommend = parser.getAttributeValue(null, "recommend");
        String tags = parser.getAttributeValue(null, "tags");
        String sdkKey = parser.getAttributeValue(null, "sdkKey");
        String sdkSecret = parser.getAttributeValue(null, "sdkSecret");
        String apiServer = parser.getAttributeValue(null, "apiServer");
        String apmServer = parser.getAttributeValue(null, "apmServer");
        String fingerprint = parser.getAttributeValue(null, "fingerprint");
        String tradeAppId = parser.getAttributeValue(null, "tradeAppId");
        String tradeApiServer = parser.getAttributeValue(null, "tradeApiServer");
        String openAppId = parser.getAttributeValue(null, "openAppId");
        String openApiServer = parser.getAttributeValue(null, "openApiServer");
        String ipoUrl = parser.getAttributeValue(null, "ipoUrl");
        String marginUrl = parser.getAttributeValue(null, "marginUrl");

        // The Broker is built before brokerId is checked, so an element without brokerId still
        // runs all eight decodeUrl calls before being dropped.
        Broker broker = new Broker();
        broker.brokerId = brokerId;
        broker.title = title;
        broker.iconUrl = decodeUrl(iconUrl);
        broker.mainUrl = decodeUrl(mainUrl);
        broker.buyUrl = decodeUrl(buyUrl);
        broker.sellUrl = decodeUrl(sellUrl);
        broker.openUrl = decodeUrl(openUrl);
        broker.transferUrl = decodeUrl(transferUrl);
        broker.ipoUrl = decodeUrl(ipoUrl);
        broker.marginUrl = decodeUrl(marginUrl);
        broker.openDesc = openDesc;
        broker.tradeDesc = tradeDesc;
        broker.recommend = recommend;
        broker.tags = tags;
        broker.sdkKey = sdkKey;
        broker.sdkSecret = sdkSecret;
        broker.apiServer = apiServer;
        broker.apmServer = apmServer;
        broker.fingerprint = fingerprint;
        broker.tradeAppId = tradeAppId;
        broker.tradeApiServer = tradeApiServer;
        broker.openAppId = openAppId;
        broker.openApiServer = openApiServer;

        if (!TextUtils.isEmpty(brokerId)) {
            this.brokers.add(broker);
        }
    }

    public void parseModules(XmlPullParser parser, String appVersion) {
        String name = parser.getAttributeValue(null, "name");
        String status = parser.getAttributeValue(null, "status");
        String version = parser.getAttributeValue(null, "version");

        // A module without a version rule always applies
        if (!TextUtils.isEmpty(name)) {
            // A module whose version rule does not match appVersion is left out entirely rather
            // than added as disabled. Only a status of "1" sets enabled.
            if (TextUtils.isEmpty(version) || RuleMatcher.matches(appVersion, version)) {
                this.modules.add(new Module(name, "1".equals(status)));
            }
        }
    }

    public void parseEntrances(XmlPullParser parser) {
        String entranceId = parser.getAttributeValue(null, "id");
        String name = parser.getAttributeValue(null, "name");
        String status = parser.getAttributeValue(null, "status");
        String rightIds = parser.getAttributeValue(null, "rightIds");
        String noRightsUrl = parser.getAttributeValue(null, "noRightsUrl");
        String url = parser.getAttributeValue(null, "url");

        if (!TextUtils.isEmpty(entranceId) && TextUtils.isDigitsOnly(entranceId)) {
            // The status text is passed on raw, and Entrance maps only "1" to enabled.
            this.entrances.add(new Entrance(Integer.parseInt(entranceId), name, status, rightIds, decodeUrl(noRightsUrl), decodeUrl(url)));
        }
    }

    public void parseIcons(XmlPullParser parser) {
        String itemId = parser.getAttributeValue(null, "id");
        String name = parser.getAttributeValue(null, "name");
        String iconUrl = parser.getAttributeValue(null, "iconUrl");
        String rightsIds = parser.getAttributeValue(null, "rightsIds");

        // The id stays a string and only has to be non-empty, unlike the numeric ids of channels
        // or tabs.
        if (!TextUtils.isEmpty(itemId)) {
            this.icons.add(new RightsIcon(itemId, name, decodeUrl(iconUrl), rightsIds));
        }
    }

    public void parsePages(XmlPullParser parser) {
        String no = parser.getAttributeValue(null, "no");
        String url = parser.getAttributeValue(null, "url");

        if (!TextUtils.isEmpty(no)) {
            // Only the number is required; the url is decoded even when absent.
            this.pages.add(new Page2(no, decodeUrl(url)));
        }
    }

    public void parseNotices(XmlPullParser parser) {
        try {
            String name = parser.getAttributeValue(null, "name");
            // The text is read before the name check, so the parser moves past the element's
            // content even when the notice is then skipped.
            String text = parser.nextText();

            if (!TextUtils.isEmpty(name)) {
                this.notices.add(new Notice(name, text));
            }
        } catch (Exception e) {
            // A failure in nextText is printed and the notice is not added.
            e.printStackTrace();
        }
    }

    public void parseShortcuts(XmlPullParser parser) {
        String name = parser.getAttributeValue(null, "name");
        String icon = parser.getAttributeValue(null, "icon");
        String flag = parser.getAttributeValue(null, "flag");
        String url = parser.getAttributeValue(null, "url");
        // The privilege attribute fills the Shortcut's rightIds, split on "|".
        String privilege = parser.getAttributeValue(null, "privilege");

        if (!TextUtils.isEmpty(name)) {
            this.shortcuts.add(new Shortcut(name, decodeUrl(icon), decodeUrl(flag), decodeUrl(url), privilege));
        }
    }

    public void parseMenus(XmlPullParser parser) {
        String menuId = parser.getAttributeValue(null, "id");
        String name = parser.getAttributeValue(null, "name");
        String iconUrl = parser.getAttributeValue(null, "iconUrl");
        String selectIconUrl = parser.getAttributeValue(null, "selectIconUrl");
        String webUrl = parser.getAttributeValue(null, "webUrl");
        String clickBigIcon = parser.getAttributeValue(null, "clickBigIcon");

        if (!TextUtils.isEmpty(menuId) && TextUtils.isDigitsOnly(menuId)) {
            // Icon URLs and webUrl are stored undecoded. TextUtils.equals returns false for a
            // missing clickBigIcon attribute, so the flag is true only for the text "1".
            this.menus.add(new Menu(Integer.parseInt(menuId), name, iconUrl, selectIconUrl, webUrl, TextUtils.equals("1", clickBigIcon)));
        }
    }

    public void parseFilterGroups(XmlPullParser parser) {
        String groupId = parser.getAttributeValue(null, "id");
        String title = parser.getAttributeValue(null, "title");

        if (!TextUtils.isEmpty(groupId) && TextUtils.isDigitsOnly(groupId)) {
            // The group starts empty; parseFilters fills the last group added.
            this.filterGroups.add(new FilterGroup(Integer.parseInt(groupId), title));
        }
    }

    public void parseFilters(XmlPullParser parser, String appVersion) {
        String filterTitle = parser.getAttributeValue(null, "filterTitle");
        String filterKey = parser.getAttributeValue(null, "filterKey");
        String filterValue = parser.getAttributeValue(null, "filterValue");
        String rightIds = parser.getAttributeValue(null, "rightIds");
        String minVersion = parser.getAttributeValue(null, "minVersion");

        // A filter belongs to the most recently parsed group
        FilterGroup filterGroup = null;
        if (!this.filterGroups.isEmpty()) {
            filterGroup = this.filterGroups.get(this.filterGroups.size() - 1);
        }

        // With no group parsed yet, the filter is dropped. Otherwise it is added only when
        // minVersion is absent or RuleMatcher.matches accepts appVersion against it.
        if (filterGroup != null) {
            if (TextUtils.isEmpty(minVersion) || RuleMatcher.matches(appVersion, minVersion)) {
                filterGroup.filters.add(new Filter(filterTitle, filterKey, filterValue, rightIds));
            }
        }
    }

    public void parseHostUrls(XmlPullParser parser) {
        String hostUrl = parser.getAttributeValue(null, "hostUrl");

        if (!TextUtils.isEmpty(hostUrl)) {
            // Turn the full-width asterisk into an ASCII wildcard
            hostUrl = hostUrl.replace('＊', '*');
            // Entries keep document order, and duplicates are not removed.
            hostUrls.add(hostUrl);
        }
    }
}
