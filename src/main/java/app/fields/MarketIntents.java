/*
 * Opens market screens by packing arguments into Intent extras and calling startActivity on the
 * given context. Most methods target MarketMultiStockActivity and differ by the "type" string they
 * send, while the rest open single-purpose activities. Stock lists are trimmed before being
 * parceled. Optional lists keep their first 200 items, detail lists keep a window of up to 50
 * around the selected item, and stock lists keep a window of up to 200 around the chosen index.
 * startSingleStock and startStockListAt both hand off to startStockList.
 */
package app.fields;

import android.content.Context;
import android.content.Intent;

import app.common.AppRouter;
import app.geometry.RankedRect;
import app.market.data.StockData;
import theme2.ThemeStock;

import com.velrodor.market.activity.MarketMultiStockActivity;
import com.velrodor.market.activity.MarketOptionalEditActivity;
import com.velrodor.market.activity.MarketRiseFallActivity;
import com.velrodor.market.activity.MarketStockDataActivity;
import com.velrodor.market.activity.MarketThemeAtlasActivity;
import com.velrodor.market.activity.MarketWrapActivity;
import com.velrodor.market.money.MarketZJFYConstituentActivity;
import com.velrodor.market.stock.MarketStockActivity;
import com.velrodor.market.stock.MarketTransActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情页面跳转
 */
public final class MarketIntents {

    /**
     * Parameters and extra keys do not line up by name: column is sent as "date", level as
     * "column" and page as "start". The receiving activity reads by key, so the keys must stay as
     * they are.
     */
    public static void startMainOperateStocks(Context context, int column, int level, int order, int page, int size, int[] codes) {
        Intent intent = new Intent(context, MarketMultiStockActivity.class);
        intent.putExtra("type", "mainoperate");
        intent.putExtra("date", column);
        intent.putExtra("column", level);
        intent.putExtra("order", order);
        intent.putExtra("start", page);
        intent.putExtra("size", size);
        intent.putExtra("id_list", codes);
        context.startActivity(intent);
    }

    /**
     * Uses the same key mapping as startMainOperateStocks, but sends no id list.
     */
    public static void startMelveriaStocks(Context context, int column, int level, int order, int page, int size) {
        Intent intent = new Intent(context, MarketMultiStockActivity.class);
        intent.putExtra("type", "melveria");
        intent.putExtra("date", column);
        intent.putExtra("column", level);
        intent.putExtra("order", order);
        intent.putExtra("start", page);
        intent.putExtra("size", size);
        context.startActivity(intent);
    }

    /**
     * The index is sent as "business". The ids, columns and orders arrays go out as "id_list",
     * "title_list" and "url_list", and the int parameters shift keys the same way as in
     * startMainOperateStocks.
     */
    public static void startJcdpStocks(Context context, int index, int column, int level, int order, int page, int size, int[] ids, String[] columns, String[] orders) {
        Intent intent = new Intent(context, MarketMultiStockActivity.class);
        intent.putExtra("type", "jcdp");
        intent.putExtra("business", index);
        intent.putExtra("date", column);
        intent.putExtra("column", level);
        intent.putExtra("order", order);
        intent.putExtra("start", page);
        intent.putExtra("size", size);
        intent.putExtra("id_list", ids);
        intent.putExtra("title_list", columns);
        intent.putExtra("url_list", orders);
        context.startActivity(intent);
    }

    /**
     * Sends the same extras as startJcdpStocks; only the "type" value differs.
     */
    public static void startGjdpStocks(Context context, int index, int column, int level, int order, int page, int size, int[] ids, String[] columns, String[] orders) {
        Intent intent = new Intent(context, MarketMultiStockActivity.class);
        intent.putExtra("type", "gjdp");
        intent.putExtra("business", index);
        intent.putExtra("date", column);
        intent.putExtra("column", level);
        intent.putExtra("order", order);
        intent.putExtra("start", page);
        intent.putExtra("size", size);
        intent.putExtra("id_list", ids);
        intent.putExtra("title_list", columns);
        intent.putExtra("url_list", orders);
        context.startActivity(intent);
    }

    /**
     * The "data" extra is added only for a non-empty list, so a null or empty list opens the
     * screen without it. The list is copied into a new ArrayList because
     * putParcelableArrayListExtra takes an ArrayList. A 250-item list sends its first 200 items.
     */
    public static void startOptionalStocks(Context context, int index, List<StockData> list) {
        Intent intent = new Intent(context, MarketMultiStockActivity.class);
        intent.putExtra("type", "optional");
        intent.putExtra("business", index);
        if (list != null && !list.isEmpty()) {
            // 最多传递前200条
            intent.putParcelableArrayListExtra("data",
                    list.size() > 200 ? new ArrayList<>(list.subList(0, 200)) : new ArrayList<>(list));
        }
        context.startActivity(intent);
    }

    /**
     * The data argument is dereferenced without a null check. Its market goes as "setCode", its
     * isLgt flag as "isLGT", and column as "date".
     */
    public static void startStockData(Context context, StockData data, int column) {
        Intent intent = new Intent(context, MarketStockDataActivity.class);
        intent.putExtra("setCode", data.market);
        intent.putExtra("code", data.code);
        intent.putExtra("isLGT", data.isLgt);
        intent.putExtra("date", column);
        context.startActivity(intent);
    }

    /**
     * Here each int parameter goes to the key of the same name, and the StockData travels as a
     * parcelable "data" extra.
     */
    public static void startThemeStocks(Context context, int date, int column, int order, int page, int size, StockData data) {
        Intent intent = new Intent(context, MarketMultiStockActivity.class);
        intent.putExtra("type", "themestock");
        intent.putExtra("date", date);
        intent.putExtra("column", column);
        intent.putExtra("order", order);
        intent.putExtra("start", page);
        intent.putExtra("size", size);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Sends the same extras as startJcdpStocks, with the "type" value "trend".
     */
    public static void startTrendStocks(Context context, int index, int column, int level, int order, int page, int size, int[] ids, String[] columns, String[] orders) {
        Intent intent = new Intent(context, MarketMultiStockActivity.class);
        intent.putExtra("type", "trend");
        intent.putExtra("business", index);
        intent.putExtra("date", column);
        intent.putExtra("column", level);
        intent.putExtra("order", order);
        intent.putExtra("start", page);
        intent.putExtra("size", size);
        intent.putExtra("id_list", ids);
        intent.putExtra("title_list", columns);
        intent.putExtra("url_list", orders);
        context.startActivity(intent);
    }

    /**
     * A null data returns without navigating. A list longer than 50 is cut to the range from
     * index-25 to index+25. With 100 items and data at 60, that is subList(35, 85), or 50 items;
     * with data at 90 it is subList(65, 100). If data is not in the list, indexOf gives -1 and
     * only the first 24 items remain.
     */
    public static void startStockDetail(Context context, ThemeStock data, List<ThemeStock> list) {
        if (data == null) {
            return;
        }
        if (list != null && !list.isEmpty()) {
            if (list.size() > 50) {
                int i = list.indexOf(data);
                list = list.subList(Math.max(0, i - 25), Math.min(i + 25, list.size()));
            }
        }
        // The id array stays null for a null or empty list. Otherwise it holds each remaining
        // item's lastId in list order, and it is passed with the selected item's own lastId and
        // type.
        long[] lArr = null;
        if (list != null && !list.isEmpty()) {
            lArr = new long[list.size()];
            for (int i = 0; i < list.size(); i++) {
                lArr[i] = list.get(i).lastId;
            }
        }
        AppRouter.openClueInfo(context, data.lastId, lArr, data.type);
    }

    /**
     * Field-to-key mapping: code is sent as "code", kind as "setcode" and text (the name) as "name".
     */
    public static void startConstituent(Context context, RankedRect data) {
        Intent intent = new Intent(context, MarketZJFYConstituentActivity.class);
        intent.putExtra("name", data.text);
        intent.putExtra("setcode", data.kind);
        intent.putExtra("code", data.code);
        context.startActivity(intent);
    }

    /**
     * The title is sent under "type", and the int desc is sent under "data".
     */
    public static void startOptionalEdit(Context context, String title, int desc) {
        Intent intent = new Intent(context, MarketOptionalEditActivity.class);
        intent.putExtra("type", title);
        intent.putExtra("data", desc);
        context.startActivity(intent);
    }

    /**
     * "business" is sent only for a positive index and "title" only for a non-null title.
     * Otherwise the activity finds those extras absent.
     */
    public static void startRiseFall(Context context, boolean rise, int index, String title) {
        Intent intent = new Intent(context, MarketRiseFallActivity.class);
        intent.putExtra("type", rise);
        if (index > 0) {
            intent.putExtra("business", index);
        }
        if (title != null) {
            intent.putExtra("title", title);
        }
        context.startActivity(intent);
    }

    /**
     * Wraps one item in a one-element list and opens it at index 0.
     */
    public static void startSingleStock(Context context, StockData data) {
        if (data == null) {
            return;
        }
        ArrayList<StockData> list = new ArrayList<>(1);
        list.add(data);
        startStockList(context, list, 0);
    }

    /**
     * Does nothing for a null or empty list. Above 200 items it keeps the range newIndex-100 to
     * newIndex+100 and rebases the index. With 500 items and index 300, it sends subList(200, 400)
     * with index 100. With index 30, it sends subList(0, 130) and the index stays 30.
     */
    public static void startStockList(Context context, ArrayList<StockData> data, int newIndex) {
        if (data != null && !data.isEmpty()) {
            if (data.size() > 200) {
                data = new ArrayList<>(data.subList(Math.max(0, newIndex - 100), Math.min(newIndex + 100, data.size())));
                newIndex = Math.min(100, newIndex);
            }
            Intent intent = new Intent(context, MarketStockActivity.class);
            intent.putParcelableArrayListExtra("data", data);
            intent.putExtra("default", newIndex);
            context.startActivity(intent);
        }
    }

    /**
     * Null entries are dropped, and nothing opens if none remain. The start index is page minus
     * size, clamped to the list. Page 7 with size 5 gives 2, and page 3 with size 5 gives 0. With
     * 3 items, page 10 and size 2 give 8, which is clamped to 2.
     */
    public static void startStockListAt(Context context, List<StockData> data, int page, int size) {
        if (data == null) {
            return;
        }
        ArrayList<StockData> list = new ArrayList<>();
        for (StockData item : data) {
            if (item != null) {
                list.add(item);
            }
        }
        if (list.isEmpty()) {
            return;
        }
        int ret = Math.min(Math.max(page - size, 0), list.size() - 1);
        MarketIntents.startStockList(context, list, ret);
    }

    /**
     * The sign is sent as "setcode", title as "name", egnite as "date" and desc as "column".
     */
    public static void startThemeAtlas(Context context, int sign, String code, String title, int egnite, int desc) {
        Intent intent = new Intent(context, MarketThemeAtlasActivity.class);
        intent.putExtra("setcode", sign);
        intent.putExtra("code", code);
        intent.putExtra("name", title);
        intent.putExtra("date", egnite);
        intent.putExtra("column", desc);
        context.startActivity(intent);
    }

    /**
     * A null data is ignored. The title is sent as the "tab" extra alongside the parcelable stock.
     */
    public static void startTrans(Context context, StockData data, String title) {
        if (data == null) {
            return;
        }
        Intent intent = new Intent(context, MarketTransActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("tab", title);
        context.startActivity(intent);
    }

    /**
     * The format value is sent under the "business" key.
     */
    public static void startWrap(Context context, int format) {
        Intent intent = new Intent(context, MarketWrapActivity.class);
        intent.putExtra("business", format);
        context.startActivity(intent);
    }
}
