/*
 * Turns the configuration that ConfigManager holds into filtered lists of tabs, sections, market
 * channels, home tabs, topic tabs and privilege groups, and parses the XML configuration text into
 * an AppConfig2. Most list getters share one pattern: read the configured list, fall back to a
 * built-in default when it is null or empty, then keep only entries whose id is on a fixed
 * whitelist. Some ids also need a feature flag, a non-empty webUrl, installed packages or licensed
 * items. parseConfig swaps every ampersand for a placeholder token before parsing, and
 * unescapeAmpersand turns that token back into an ampersand in text read from the result.
 */
package config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import app.util.AppContext;
import app.common.AppPackages;
import app.log2.LogReporter;
import up.config.ConfigManager;
import app.config.AppConfig2;
import app.ui3.DrawableRes;
import app.io.IoUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import user.UserManager;

import account.UserInfo2;

/**
 * Every member is static and keeps no state of its own, so each call reads ConfigManager again and
 * reflects its current lists.
 */
public class ChannelHelper {

    /**
     * Runs before the XML parser sees the text, because a bare ampersand is not well-formed XML
     * and would make parsing fail; unescapeAmpersand reverses the swap.
     */
    private static String escapeAmpersand(String xmlData) {
        if (TextUtils.isEmpty(xmlData)) return xmlData;
        // XML中的&需要先替换掉
        if (xmlData.contains("&")) {
            // Every ampersand is replaced, including those that start an entity such as &amp;, so
            // the parser sees the token rather than a decoded character; "&" has no special regex
            // meaning, so replaceAll matches it literally.
            xmlData = xmlData.replaceAll("&", "UExSKBWpftGtwNnkawLN");
        }
        return xmlData;
    }

    // ==== 顶部页签列表
    public static List<AppConfig2.Site> getTabItems(Context context) {
        // The "hideBZ" feature flag decides both the default tab set and whether site 6 survives
        // the filter below.
        boolean hideInvest = isFlagEnabled(context, "hideBZ");

        List<AppConfig2.Site> items = new ArrayList<>();
        // The default list is used only when the configured list is null or empty; a configured
        // list with no whitelisted ids still yields an empty result.
        List<AppConfig2.Site> infos = ConfigManager.getInstance(context).getMenus();
        if (infos == null || infos.isEmpty()) {
            infos = defaultTabItems(hideInvest);
        }

        // The default list is never empty, so this return only guards the configured case.
        if (infos == null || infos.isEmpty()) return items;

        for (AppConfig2.Site info : infos) {
            if (info == null) continue;
            // && binds tighter than ||, so the hideInvest and webUrl conditions apply only to ids
            // 6 and 9; for example, a configured site 9 with an empty webUrl is dropped, and ids
            // outside 1 to 9 are always dropped.
            if (info.siteId == 1 /* 沪深京 */
                    || info.siteId == 3 /* 板块 */
                    || info.siteId == 4 /* 竞价 */
                    || info.siteId == 5 /* 打板 */
                    || info.siteId == 6 && !hideInvest /* 北证 */
                    || info.siteId == 7 /* 科创板 */
                    || info.siteId == 8 /* 创业板 */
                    || info.siteId == 9 && !TextUtils.isEmpty(info.webUrl)) {
                items.add(info);
            }else if (info.siteId == 2/* 特色题材 */) {
                // Site 2 is kept only when AppPackages reports every package in set 13 installed,
                // and this holds for the default list too.
                if (AppPackages.isAllInstalled(context, 13)) {
                    items.add(info);
                }
            }
        }
        return items;
    }

    /**
     * 构建默认的顶部页签
     *
     * @param hideInvest 是否隐藏北证
     */
    private static List<AppConfig2.Site> defaultTabItems(boolean hideInvest) {
        List<AppConfig2.Site> items = new ArrayList<>();
        // The title of site 1 follows the same flag that leaves out site 6 below.
        items.add(new AppConfig2.Site(1, hideInvest ? "沪深" : "沪深京"));
        items.add(new AppConfig2.Site(2, "特色题材"));
        items.add(new AppConfig2.Site(3, "板块"));
        items.add(new AppConfig2.Site(4, "竞价"));
        items.add(new AppConfig2.Site(5, "打板"));
        // With hideInvest true the default list has seven entries; otherwise it has eight.
        if (!hideInvest) items.add(new AppConfig2.Site(6, "北证"));
        items.add(new AppConfig2.Site(7, "科创板"));
        items.add(new AppConfig2.Site(8, "创业板"));
        return items;
    }

    // ==== HOME页标签定义
    private static List<AppConfig2.Section> defaultCategories() {
        // Section 2 and sections 7 to 10 are whitelisted in getCategories but have no default
        // entry, so they appear only when configured.
        List<AppConfig2.Section> items = new ArrayList<>();
        items.add(new AppConfig2.Section(1, null, null));
        items.add(new AppConfig2.Section(3, "题材宝", null));
        items.add(new AppConfig2.Section(4, "投资线索", null));
        items.add(new AppConfig2.Section(5, null, null));
        // Section 6 is the only default built with the four-argument constructor and carries two
        // titles.
        items.add(new AppConfig2.Section(6, "自选监控", "热股推荐", null));
        return items;
    }

    /**
     * Works like getTabItems over ConfigManager groups: ids 1, 2 and 4 to 10 pass unconditionally,
     * and section 3 passes if any one of package sets 13, 15 or 33 is fully installed.
     */
    public static List<AppConfig2.Section> getCategories(Context context) {
        List<AppConfig2.Section> items = new ArrayList<>();
        List<AppConfig2.Section> infos = ConfigManager.getInstance(context).getGroups();
        if (infos == null || infos.isEmpty()) {
            infos = defaultCategories();
        }

        if (infos == null || infos.isEmpty()) return items;

        for (AppConfig2.Section info : infos) {
            if (info == null) continue;
            // No condition here depends on a feature flag or webUrl, so a configured section
            // passes on its id alone.
            if (info.sectionId == 1
                    || info.sectionId == 2
                    || info.sectionId == 4
                    || info.sectionId == 5
                    || info.sectionId == 6
                    || info.sectionId == 7
                    || info.sectionId == 8
                    || info.sectionId == 9
                    || info.sectionId == 10) {
                items.add(info);
            }else if (info.sectionId == 3/* 题材宝 */) {
                // The || checks stop at the first set that reports fully installed.
                if (AppPackages.isAllInstalled(context, 13)
                        || AppPackages.isAllInstalled(context, 15)
                        || AppPackages.isAllInstalled(context, 33)) {
                    items.add(info);
                }
            }
        }
        return items;
    }

    // ==== 行情
    public static List<AppConfig2.Channel> getMarkets(Context context) {
        // The same "hideBZ" flag as in getTabItems; here it removes channel 3 from both the
        // default and the configured list.
        boolean hideInvest = isFlagEnabled(context, "hideBZ");

        List<AppConfig2.Channel> items = new ArrayList<>();
        List<AppConfig2.Channel> infos = ConfigManager.getInstance(context).getRules();
        if (infos == null || infos.isEmpty()) {
            infos = defaultMarkets(hideInvest);
        }
        if (infos == null || infos.isEmpty()) return items;

        for (AppConfig2.Channel info : infos) {
            if (info == null) continue;
            // Channels 4 and 5 pass the filter but are not in the default list; channel 9 needs a
            // non-empty webUrl.
            if (info.channelId == 1
                    || info.channelId == 2
                    || info.channelId == 3 && !hideInvest /* 股转 */
                    || info.channelId == 4
                    || info.channelId == 5
                    || info.channelId == 6
                    || info.channelId == 7
                    || info.channelId == 8
                    || info.channelId == 9 && !TextUtils.isEmpty(info.webUrl)) {
                items.add(info);
            }
        }
        return items;
    }

    /**
     * Every default channel passes the getMarkets filter, since channel 3 is added only when
     * hideInvest is false, which is the condition the filter uses.
     */
    private static List<AppConfig2.Channel> defaultMarkets(boolean hideInvest) {
        List<AppConfig2.Channel> items = new ArrayList<>();
        items.add(new AppConfig2.Channel(1, "全球"));
        items.add(new AppConfig2.Channel(2, "A股"));
        if (!hideInvest) items.add(new AppConfig2.Channel(3, "股转"));
        items.add(new AppConfig2.Channel(6, "ETF"));
        items.add(new AppConfig2.Channel(7, "期货"));
        items.add(new AppConfig2.Channel(8, "其他"));
        return items;
    }

    // ==== 首页列表
    private static List<AppConfig2.Menu> defaultHomeTabs() {
        // Each tab pairs a selected drawable with an unselected one; the trailing null fills the
        // constructor's last argument.
        List<AppConfig2.Menu> items = new ArrayList<>();
        items.add(new AppConfig2.Menu(1, "首页",
                DrawableRes.tabHomeSelected, DrawableRes.tabHome, null));
        items.add(new AppConfig2.Menu(2, "行情",
                DrawableRes.tabMarketSelected, DrawableRes.tabMarket, null));
        items.add(new AppConfig2.Menu(3, "题材宝",
                DrawableRes.tabTopicSelected, DrawableRes.tabTopic, null));
        items.add(new AppConfig2.Menu(4, "自选",
                DrawableRes.tabWatchlistSelected, DrawableRes.tabWatchlist, null));
        return items;
    }

    /**
     * Tabs 1 to 4 pass on id alone, tab 5 needs a non-empty webUrl, and tab 6 is shown only when
     * the current user has at least one licensed item.
     */
    public static List<AppConfig2.Menu> getHomeTabs(Context context) {
        List<AppConfig2.Menu> items = new ArrayList<>();
        List<AppConfig2.Menu> infos = ConfigManager.getInstance(context).getPlugins();
        if (infos == null || infos.isEmpty()) {
            infos = defaultHomeTabs();
        }

        if (infos == null || infos.isEmpty()) return items;

        for (AppConfig2.Menu info : infos) {
            if (info == null) continue;
            // Ids outside 1 to 6 are dropped, so adding a new tab id needs a new case here.
            if (info.menuId == 1
                    || info.menuId == 2
                    || info.menuId == 3
                    || info.menuId == 4
                    || info.menuId == 5 && !TextUtils.isEmpty(info.webUrl)) {
                items.add(info);
            }else if (info.menuId == 6) {
                // getLicensedItems is called once for each tab 6 entry; it returns null when there
                // is no user info, which also hides the tab.
                List<AppConfig2.RightsIcon> licensedItems = getLicensedItems(context);
                // 进行权限的判断
                if (licensedItems != null && !licensedItems.isEmpty()) {
                    items.add(info);
                }
            }
        }
        return items;
    }

    /**
     * Returns the enabled value of the first feature entry whose name equals the given name, and
     * false when none matches or the list is null or empty.
     */
    public static boolean isFlagEnabled(Context context, String name) {
        List<AppConfig2.Module> infos = ConfigManager.getInstance(context).getFeatures();
        if (infos != null && !infos.isEmpty()) {
            for (AppConfig2.Module info : infos) {
                if (info == null) continue;
                // name is dereferenced here, so it must be non-null whenever the feature list has
                // a non-null entry; an enabled value of false on the first match ends the search.
                if (name.equals(info.name)) return info.enabled;
            }
        }
        return false;
    }

    /**
     * Returns the url of the first popup page matching a number in nos, or null when nos is empty
     * or nothing matches.
     */
    public static String getConfigValue(Context context, String[] nos) {
        if (nos == null || nos.length == 0) return null;
        List<AppConfig2.Page2> popups = ConfigManager.getInstance(context).getPopups();
        if (popups != null && !popups.isEmpty()) {
            // The outer loop is over nos, so the array order sets priority: with nos {"A","B"} and
            // popups listed as B then A, the url of A is returned.
            for (String no : nos) {
                if (TextUtils.isEmpty(no)) continue;
                for (AppConfig2.Page2 popup : popups) {
                    if (popup == null) continue;
                    // TextUtils.equals tolerates a null pageNo, which simply never matches because
                    // empty numbers are skipped above.
                    if (TextUtils.equals(popup.pageNo, no)) {
                        return popup.url;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Linear search that returns the first entrance with a matching id, or null when no entry
     * matches or the list is null or empty.
     */
    public static AppConfig2.Entrance findItemById(Context context, int id) {
        List<AppConfig2.Entrance> infos = ConfigManager.getInstance(context).getSectionList();
        if (infos != null && !infos.isEmpty()) {
            for (AppConfig2.Entrance info : infos) {
                if (info == null) continue;
                if (info.entranceId == id) return info;
            }
        }
        return null;
    }

    /**
     * 获取当前用户有权限的条目，无用户信息时返回 null
     */
    public static List<AppConfig2.RightsIcon> getLicensedItems(Context context) {
        // Without user info the result is null rather than an empty list; getHomeTabs treats both
        // the same.
        UserInfo2 user = UserManager.getUserInfo(context);
        if (user == null) return null;

        List<AppConfig2.RightsIcon> infos = ConfigManager.getInstance(context).getTabList();
        // When the user exists but the tab list is empty, the result is also null; an empty list
        // comes back only when entries exist and none pass.
        if (infos == null || infos.isEmpty()) return null;

        List<AppConfig2.RightsIcon> items = new ArrayList<>();
        for (AppConfig2.RightsIcon info : infos) {
            if (info == null) continue;
            // Entries with an empty itemId are skipped before the package check; the rest are kept
            // if AppPackages reports any one of their rightsIds installed.
            if (!TextUtils.isEmpty(info.itemId)) {
                // 权限检测
                if (AppPackages.isAnyInstalled(context, info.rightsIds)) {
                    items.add(info);
                }
            }
        }
        return items;
    }

    /**
     * 获取题材页签列表
     */
    public static List<AppConfig2.Tab> getTopicItems(Context context) {
        // Same fallback-then-whitelist pattern: tabs 1 to 3 pass on id alone, and tab 4 needs a
        // non-empty webUrl, so it never comes from the default list.
        List<AppConfig2.Tab> items = new ArrayList<>();
        List<AppConfig2.Tab> infos = ConfigManager.getInstance(context).getRuleList();
        if (infos == null || infos.isEmpty()) {
            infos = defaultTopicItems();
        }
        if (infos == null || infos.isEmpty()) return items;

        for (AppConfig2.Tab site : infos) {
            if (site == null) continue;
            if (site.tabId == 1
                    || site.tabId == 2
                    || site.tabId == 3
                    || site.tabId == 4 && !TextUtils.isEmpty(site.webUrl)) {
                items.add(site);
            }
        }
        return items;
    }

    /**
     * All three defaults pass the getTopicItems filter unconditionally.
     */
    private static List<AppConfig2.Tab> defaultTopicItems() {
        List<AppConfig2.Tab> items = new ArrayList<>();
        items.add(new AppConfig2.Tab(1, "题材宝"));
        items.add(new AppConfig2.Tab(2, "题材短线"));
        items.add(new AppConfig2.Tab(3, "擒龙池"));
        return items;
    }

    /**
     * 只保留指定 ID 的条目
     */
    public static List<AppConfig2.FilterGroup> getPrivilegeItems(Context context) {
        // Unlike the other getters there is no default list, so an empty or missing popup list
        // yields an empty result.
        List<AppConfig2.FilterGroup> items = new ArrayList<>();
        List<AppConfig2.FilterGroup> infos = ConfigManager.getInstance(context).getPopupList();
        if (infos == null || infos.isEmpty()) return items;

        for (AppConfig2.FilterGroup site : infos) {
            if (site == null) continue;
            // Order follows the configured list, not the order of the ids written here.
            if (site.groupId == 50008
                    || site.groupId == 50005
                    || site.groupId == 50006
                    || site.groupId == 50007
                    || site.groupId == 1159
                    || site.groupId == 1196) {
                items.add(site);
            }
        }
        return items;
    }

    /**
     * 检查是否有有效数据
     *
     * @param config {@link AppConfig2}
     */
    public static boolean hasContent(AppConfig2 config) {
        // The links check runs only when wupAddress is empty, and it reads links directly, so
        // config.links is expected to be non-null.
        if (config != null) {
            return !TextUtils.isEmpty(config.wupAddress) || !config.links.isEmpty();
        }
        return false;
    }

    /**
     * 解析配置数据
     *
     * @param xmlData XML格式的数据
     */
    public static AppConfig2 parseConfig(Context context, String xmlData) {
        // Empty input returns null without building an object, the same result a parse error
        // gives.
        if (TextUtils.isEmpty(xmlData)) return null;
        // Text values in the returned config keep the placeholder token until a caller passes them
        // through unescapeAmpersand.
        xmlData = escapeAmpersand(xmlData);
        AppConfig2 config = new AppConfig2();
        ByteArrayInputStream stream = null;
        XmlPullParser parser;
        try {
            // getBytes uses the platform default charset, while setInput tells the parser to
            // decode the stream as UTF-8.
            stream = new ByteArrayInputStream(xmlData.getBytes());
            parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            // The app id is read once and passed to parseModules and parseFilters, which are the
            // only parse methods that take it.
            String appId = AppContext.getAppId(context);
            int eventType = parser.getEventType();
            // Each flag marks that the parser is inside one named section: it is set on that
            // section's start tag and cleared on its end tag, and item tags are dispatched by
            // whichever flags are set.
            boolean hasCommon = false;
            boolean hasRights = false;
            boolean hasEntrances = false;
            boolean hasModules = false;
            boolean hasLinks = false;
            boolean hasNotices = false;
            boolean hasFilterGroups = false;
            boolean hasShortcuts = false;
            boolean hasTabs = false;
            boolean hasSection = false;
            boolean hasThemeTab = false;
            boolean hasHqTab = false;
            boolean hasAStockTab = false;
            boolean hasBrokers = false;
            boolean hasFeatures = false;
            boolean hasInject = false;
            boolean hasIcons = false;
            boolean hasUrl = false;
            // Drives a pull loop over every event; only start and end tags matter, and text or
            // other events just advance to parser.next().
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    final String name = parser.getName();
                    // For example, <hqTab><item/></hqTab> sets hasHqTab here, hands the item to
                    // parseMenus below, and the end tag clears the flag.
                    if ("common".equals(name)) {
                        hasCommon = true;
                    } else if ("rights".equals(name)) {
                        hasRights = true;
                    } else if ("stockTrendTab".equals(name)) {
                        hasEntrances = true;
                    } else if ("modulestatus".equals(name)) {
                        hasModules = true;
                    } else if ("homeicon".equals(name)) {
                        hasLinks = true;
                    } else if ("sensitive".equals(name)) {
                        hasNotices = true;
                    } else if ("trendlist".equals(name)) {
                        hasFilterGroups = true;
                    } else if ("mineprivilege".equals(name)) {
                        hasShortcuts = true;
                    } else if ("maintab".equals(name)) {
                        hasTabs = true;
                    } else if ("homeModule".equals(name)) {
                        hasSection = true;
                    } else if ("themeTab".equals(name)) {
                        hasThemeTab = true;
                    } else if ("hqTab".equals(name)) {
                        hasHqTab = true;
                    } else if ("aStockTab".equals(name)) {
                        hasAStockTab = true;
                    } else if ("brokers".equals(name)) {
                        hasBrokers = true;
                    } else if ("feature".equals(name)) {
                        hasFeatures = true;
                    } else if ("inject".equals(name)) {
                        hasInject = true;
                    } else if ("teacherList".equals(name)) {
                        hasIcons = true;
                    } else if ("webWhiteList".equals(name)) {
                        hasUrl = true;
                    }
                    // The flag is set in the same pass, so the common tag itself and every start
                    // tag nested in it reach parseConfigValue with its name, not just item tags.
                    if (hasCommon) {
                        config.parseConfigValue(parser, name);
                    }
                    // Flags are independent, so an item nested inside two open sections is passed
                    // to both parse methods.
                    if (hasRights && "item".equals(name)) {
                        config.parsePages(parser);
                    }
                    if (hasEntrances && "item".equals(name)) {
                        config.parseEntrances(parser);
                    }
                    if (hasModules && "item".equals(name)) {
                        config.parseModules(parser, appId);
                    }
                    if (hasLinks && "item".equals(name)) {
                        config.parseLinks(parser);
                    }
                    if (hasNotices && "item".equals(name)) {
                        config.parseNotices(parser);
                    }
                    // The trendlist section is the only one with two levels: item tags go to
                    // parseFilterGroups and subItem tags to parseFilters.
                    if (hasFilterGroups) {
                        if ("item".equals(name)) {
                            config.parseFilterGroups(parser);
                        }
                        if ("subItem".equals(name)) {
                            config.parseFilters(parser, appId);
                        }
                    }
                    if (hasShortcuts && "item".equals(name)) {
                        config.parseShortcuts(parser);
                    }
                    if (hasTabs && "item".equals(name)) {
                        config.parseTabs(parser);
                    }
                    if (hasSection && "item".equals(name)) {
                        config.parseSections(parser);
                    }
                    if (hasThemeTab && "item".equals(name)) {
                        config.parseChannels(parser);
                    }
                    if (hasHqTab && "item".equals(name)) {
                        config.parseMenus(parser);
                    }
                    if (hasAStockTab && "item".equals(name)) {
                        config.parseSites(parser);
                    }
                    if (hasBrokers && "item".equals(name)) {
                        config.parseBrokers(parser);
                    }
                    if (hasFeatures && "item".equals(name)) {
                        config.parseFeatures(parser);
                    }
                    if (hasInject && "item".equals(name)) {
                        config.parseJsFiles(parser);
                    }
                    if (hasIcons && "item".equals(name)) {
                        config.parseIcons(parser);
                    }
                    if (hasUrl && "item".equals(name)) {
                        config.parseHostUrls(parser);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    final String name = parser.getName();
                    // The end tags mirror the start-tag chain, so a section name added above also
                    // needs its clearing case here, or its flag would stay set for the rest of the
                    // document.
                    if ("common".equals(name)) {
                        hasCommon = false;
                    } else if ("rights".equals(name)) {
                        hasRights = false;
                    } else if ("stockTrendTab".equals(name)) {
                        hasEntrances = false;
                    } else if ("modulestatus".equals(name)) {
                        hasModules = false;
                    } else if ("homeicon".equals(name)) {
                        hasLinks = false;
                    } else if ("sensitive".equals(name)) {
                        hasNotices = false;
                    } else if ("trendlist".equals(name)) {
                        hasFilterGroups = false;
                    } else if ("mineprivilege".equals(name)) {
                        hasShortcuts = false;
                    } else if ("maintab".equals(name)) {
                        hasTabs = false;
                    } else if ("homeModule".equals(name)) {
                        hasSection = false;
                    } else if ("themeTab".equals(name)) {
                        hasThemeTab = false;
                    } else if ("hqTab".equals(name)) {
                        hasHqTab = false;
                    } else if ("aStockTab".equals(name)) {
                        hasAStockTab = false;
                    } else if ("brokers".equals(name)) {
                        hasBrokers = false;
                    } else if ("feature".equals(name)) {
                        hasFeatures = false;
                    } else if ("inject".equals(name)) {
                        hasInject = false;
                    } else if ("teacherList".equals(name)) {
                        hasIcons = false;
                    } else if ("webWhiteList".equals(name)) {
                        hasUrl = false;
                    }
                }
                // The parse methods get the parser positioned on the item's start tag, and the
                // loop resumes from wherever they leave it.
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any exception from the parser or a parse method ends parsing.
            e.printStackTrace();
            Logger.log("[UPConfigDataUtil]parseConfigData error : " + e.getMessage());
            LogReporter.reportLog(context, "UPConfigDataUtil", "parseConfigData error : " + e.getMessage(), null);
            // Everything collected so far is discarded, so a single bad element makes the whole
            // result null.
            return null;
        } finally {
            // Runs on success, on error and on an early return, so the stream is closed in every
            // case.
            IoUtils.closeQuietly(stream);
        }
        return config;
    }

    /**
     * Reverses escapeAmpersand: for example "a=1&b=2" becomes "a=1", the token and "b=2" before
     * parsing, and this returns "a=1&b=2" again.
     */
    public static String unescapeAmpersand(String text) {
        if (TextUtils.isEmpty(text)) return text;
        // 还原解析前替换掉的&
        if (text.contains("UExSKBWpftGtwNnkawLN")) {
            // Any copy of the token in the text becomes an ampersand, even one that was not
            // produced by escapeAmpersand.
            text = text.replaceAll("UExSKBWpftGtwNnkawLN", "&");
        }
        return text;
    }

    // The names other callers use for the members above.
    public static List<AppConfig2.Site> getTabSites(Context context) { return getTabItems(context); }
    public static List<AppConfig2.Section> getSections(Context context) { return getCategories(context); }
    public static List<AppConfig2.Channel> getChannels(Context context) { return getMarkets(context); }
    public static List<AppConfig2.Menu> getMainTabs(Context context) { return getHomeTabs(context); }
    /**
     * Returns the same value as getLicensedItems, including null when there is no user or no tab
     * list.
     */
    public static List<AppConfig2.RightsIcon> getTeachers(Context context) { return getLicensedItems(context); }
    public static List<AppConfig2.Tab> getCatchTabs(Context context) { return getTopicItems(context); }
    public static List<AppConfig2.FilterGroup> getFilterGroups(Context context) { return getPrivilegeItems(context); }
    public static String getChannel(Context context, String[] nos) { return getConfigValue(context, nos); }
    public static boolean isValid(AppConfig2 config) { return hasContent(config); }
    /**
     * Only swaps the placeholder token back to ampersands; it does not otherwise change the text.
     */
    public static String resolveUrl(String text) { return unescapeAmpersand(text); }
    /**
     * Each of the following aliases returns isFlagEnabled unchanged, so isFeatureHidden and
     * isHidden return true exactly when the named feature entry is enabled.
     */
    public static boolean isEnabled(Context context, String name) { return isFlagEnabled(context, name); }
    public static boolean isFeatureEnabled(Context context, String name) { return isFlagEnabled(context, name); }
    public static boolean isChannelEnabled(Context context, String name) { return isFlagEnabled(context, name); }
    public static boolean isFeatureHidden(Context context, String name) { return isFlagEnabled(context, name); }
    public static boolean isHidden(Context context, String name) { return isFlagEnabled(context, name); }
    public static boolean hasFlag(Context context, String name) { return isFlagEnabled(context, name); }
    public static boolean isFlagOn(Context context, String name) { return isFlagEnabled(context, name); }
    public static boolean isFlagSet(Context context, String name) { return isFlagEnabled(context, name); }
    public static boolean isSwitchOn(Context context, String name) { return isFlagEnabled(context, name); }
    public static boolean isSwitchOpen(Context context, String name) { return isFlagEnabled(context, name); }
    public static boolean getBoolean(Context context, String name) { return isFlagEnabled(context, name); }
}
