/*
 * Stores the mode tab board as one JSON string under the melveria_mode_data key of ConfigStore and
 * rebuilds it on load; buildDefaultConfig supplies a hard-coded seven-tab board. saveConfig goes
 * through toJson and loadConfig through parseConfig, which use the same keys: description,
 * noRightsUrl and tabConfigList, whose entries hold modeType, modeName, color and rightsIds. Both
 * directions turn errors into empty results instead of throwing: toJson yields an empty string and
 * parseConfig yields null. An empty stored string serves as the cleared state, so loadConfig
 * returns null for it without parsing.
 */
package lanvitec;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.configdb.ConfigStore;
import model2.StockReport;

/**
 * 模式tab配置缓存工具类
 * 负责加载、保存和构建默认模式tab配置
 */
public class ModeConfigs {
    /**
     * 加载缓存的board配置。
     *
     * @param context 上下文
     * @return board，缓存为空或解析失败时返回null
     */
    public static StockReport.SectorBoard loadConfig(Context context) {
        // A missing key reads back as the empty-string default, which is the same as a cleared
        // cache.
        String configStr = ConfigStore.getConfig(context, "melveria_mode_data", "");
        if (!TextUtils.isEmpty(configStr)) {
            return parseConfig(configStr);
        }
        return null;
    }

    /**
     * 保存board配置到缓存。
     *
     * @param context 上下文
     * @param board   模式board，为null时清空缓存
     */
    public static void saveConfig(Context context, StockReport.SectorBoard board) {
        if (board != null) {
            // If serialisation fails, toJson returns an empty string, so a failed save clears the
            // cache just as passing null does.
            String json = toJson(board);
            ConfigStore.putConfig(context, "melveria_mode_data", json);
        } else {
            ConfigStore.putConfig(context, "melveria_mode_data", "");
        }
    }

    /**
     * 构建默认board配置。
     *
     * @param context 上下文
     * @return 默认board
     */
    public static StockReport.SectorBoard buildDefaultConfig(Context context) {
        StockReport.SectorBoard board = new StockReport.SectorBoard();
        board.description = "1、人气龙低吸：选股范围为近期强势的人气龙头个股。\n" +
                "2、龙头二波：选股范围为前期龙头个股，调整后再次出现启动迹象的个股。\n" +
                "3、断板反包：选股范围为昨日连板断板的个股。\n" +
                "4、竞价反包：选股范围为今日竞价开盘反超昨日阴线的个股。\n" +
                "5、金针反包：选股范围为昨日出现冲高回落的个股。\n" +
                "6、一进二：选股范围是昨天的首板涨停标的。\n" +
                "7、趋势主升：选取市场近期成交量较大且处于上涨趋势的个股，搭配趋势评分，帮助找到突破压力的潜力趋势股！。";
        board.url = "";
        // List order is the tab display order and follows the numbered description; type
        // values are not in that order (3, 4, 6, 2, 5, 1, 7).
        board.newsItems.add(buildPopularDragonDipMode(context));
        board.newsItems.add(buildDragonSecondWaveMode(context));
        board.newsItems.add(buildBoardReboundMode(context));
        board.newsItems.add(buildPriceReboundMode(context));
        board.newsItems.add(buildNeedleReboundMode(context));
        board.newsItems.add(buildOneToTwoMode(context));
        board.newsItems.add(buildTrendRiseMode(context));
        return board;
    }

    /**
     * Every default tab carries two rights ids, the shared 1302 followed by one of its own;
     * colourApp is an ARGB value with full alpha.
     */
    private static StockReport.NewsItem buildPopularDragonDipMode(Context context) {
        StockReport.NewsItem item = new StockReport.NewsItem();
        item.type = 3;
        item.name = "人气龙低吸";
        item.colourApp = 0xFF1B4EA6;
        item.permissions = new String[]{"1302", "1312"};
        return item;
    }

    private static StockReport.NewsItem buildDragonSecondWaveMode(Context context) {
        StockReport.NewsItem item = new StockReport.NewsItem();
        item.type = 4;
        item.name = "龙头二波";
        item.colourApp = 0xFFD428B2;
        item.permissions = new String[]{"1302", "1313"};
        return item;
    }

    private static StockReport.NewsItem buildBoardReboundMode(Context context) {
        StockReport.NewsItem item = new StockReport.NewsItem();
        item.type = 6;
        item.name = "断板反包";
        item.colourApp = 0xFFD48C28;
        item.permissions = new String[]{"1302", "1315"};
        return item;
    }

    private static StockReport.NewsItem buildPriceReboundMode(Context context) {
        StockReport.NewsItem item = new StockReport.NewsItem();
        item.type = 2;
        item.name = "竞价反包";
        item.colourApp = 0xFF6A28D4;
        item.permissions = new String[]{"1302", "1311"};
        return item;
    }

    private static StockReport.NewsItem buildNeedleReboundMode(Context context) {
        StockReport.NewsItem item = new StockReport.NewsItem();
        item.type = 5;
        item.name = "金针反包";
        item.colourApp = 0xFFD46128;
        item.permissions = new String[]{"1302", "1314"};
        return item;
    }

    private static StockReport.NewsItem buildOneToTwoMode(Context context) {
        StockReport.NewsItem item = new StockReport.NewsItem();
        item.type = 1;
        item.name = "一进二";
        item.colourApp = 0xFFD42828;
        item.permissions = new String[]{"1302", "1310"};
        return item;
    }

    private static StockReport.NewsItem buildTrendRiseMode(Context context) {
        StockReport.NewsItem item = new StockReport.NewsItem();
        item.type = 7;
        item.name = "趋势主升";
        item.colourApp = 0xFF7C354E;
        item.permissions = new String[]{"1302", "1363"};
        return item;
    }

    private static String toJson(StockReport.SectorBoard board) {
        // A null board gives the empty string that loadConfig treats as no cache.
        if (board == null) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("description", board.description);
            json.put("noRightsUrl", board.url);
            List<StockReport.NewsItem> tabs = board.newsItems;
            // A null or empty list writes no tabConfigList key, and parseConfig then leaves
            // newsItems empty.
            if (tabs != null && !tabs.isEmpty()) {
                JSONArray array = new JSONArray();
                for (StockReport.NewsItem item : board.newsItems) {
                    // Null tabs are dropped, so the saved list can be shorter than newsItems.
                    if (item == null) {
                        continue;
                    }
                    JSONObject object = new JSONObject();
                    object.put("modeType", item.type);
                    object.put("modeName", item.name);
                    // color is written as the signed int form of the ARGB value, and optInt reads
                    // the same int back.
                    object.put("color", item.colourApp);
                    // Rights ids are joined with a pipe so parseConfig can split them back; a tab
                    // with no ids writes no rightsIds key.
                    if (item.permissions != null && item.permissions.length > 0) {
                        object.put("rightsIds", String.join("|", item.permissions));
                    }
                    array.put(object);
                }
                json.put("tabConfigList", array);
            }
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static StockReport.SectorBoard parseConfig(String json) {
        // Guards direct calls; loadConfig already filters empty input before it calls here.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            StockReport.SectorBoard board = new StockReport.SectorBoard();
            JSONObject root = new JSONObject(json);
            // optString and optInt fill missing keys with an empty string and 0, so a sparse entry
            // still yields a tab.
            board.description = root.optString("description");
            board.url = root.optString("noRightsUrl");
            JSONArray array = root.optJSONArray("tabConfigList");
            // A missing or empty tabConfigList adds no tabs.
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // Array entries that are not objects are skipped, so the loaded list can be
                    // shorter than the stored array.
                    if (object == null) {
                        continue;
                    }
                    StockReport.NewsItem item = new StockReport.NewsItem();
                    item.type = object.optInt("modeType");
                    item.name = object.optString("modeName");
                    item.colourApp = object.optInt("color");
                    // An empty or absent rightsIds leaves permissions as NewsItem set it.
                    // Otherwise "1302|1312" splits back to {"1302", "1312"}; the pipe is escaped
                    // because split takes a regex.
                    String rightsIds = object.optString("rightsIds");
                    if (!TextUtils.isEmpty(rightsIds)) {
                        item.permissions = rightsIds.split("\\|");
                    }
                    board.newsItems.add(item);
                }
            }
            return board;
        } catch (Exception e) {
            return null;
        }
    }
}
