package com.velrodor.market.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velrodor.sdk.market.StockItem;

import app.market.data.StockData;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the market screens from the market pages with the extras each screen reads: the stock
 * detail takes the list ("data", as the StockData it reads) and the shown index ("default"), the
 * rise/fall list its direction ("type"), business type ("business") and title, the plate list its
 * "type" query.
 */
public final class MarketNavigator {

    private static final String PACKAGE = "com.velrodor.market.";

    private MarketNavigator() {
    }

    private static Intent intent(Context context, String className) {
        Intent intent = new Intent();
        intent.setClassName(context, PACKAGE + className);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The stock detail of list[index]; the user pages through the rest of the list. */
    public static void startStockActivity(Context context, List<StockItem> list, int index) {
        if (context == null || list == null || list.isEmpty()) {
            return;
        }
        Intent intent = intent(context, "stock.MarketStockActivity");
        ArrayList<StockData> data = new ArrayList<>();
        for (StockItem item : list) {
            StockData stock = new StockData(item.setCode, item.code);
            stock.name = item.name;
            data.add(stock);
        }
        intent.putParcelableArrayListExtra("data", data);
        intent.putExtra("default", index);
        start(context, intent);
    }

    public static void gotoStockDetail(Context context, List<StockItem> list, int index) {
        startStockActivity(context, list, index);
    }

    public static void gotoStockDetail(Context context, StockItem stock) {
        if (stock != null) {
            startStockActivity(context, java.util.Collections.singletonList(stock), 0);
        }
    }

    /** The plate list of one plate type (1 industry, 2 concept, 3 region, 4 all), on the board's tab of that name. */
    public static void gotoBlockList(Context context, int type) {
        if (context == null) {
            return;
        }
        Intent intent = intent(context, "activity.MarketBlockActivity");
        intent.setData(Uri.parse("market://block?type=" + new String[]{"hot", "industry", "concept", "region", "all"}[type]));
        start(context, intent);
    }

    /** The rise (true) or fall list of a business type under a title. */
    public static void startRiseFallActivity(Context context, boolean rise, int business, String title) {
        if (context == null) {
            return;
        }
        Intent intent = intent(context, "activity.MarketRiseFallActivity");
        intent.putExtra("type", rise);
        intent.putExtra("business", business);
        intent.putExtra("title", title);
        start(context, intent);
    }

    public static void gotoRankList(Context context, boolean rise, int business, String title) {
        startRiseFallActivity(context, rise, business, title);
    }

    public static void gotoSearch(Context context) {
        if (context != null) {
            start(context, intent(context, "activity.MarketSearchActivity"));
        }
    }

    public static void openSearch(Context context) {
        gotoSearch(context);
    }

    /** Adding a stock to the optional list starts from the search. */
    public static void gotoAddOptional(Context context) {
        gotoSearch(context);
    }

    public static void startAddStock(Context context) {
        gotoSearch(context);
    }

    /** The thousand-level trade list of the stock ("data"). */
    public static void gotoThousandTrade(Context context, StockItem data) {
        if (context == null || data == null) {
            return;
        }
        Intent intent = intent(context, "stock.MarketThousandActivity");
        // The screen reads the share as the quote list's StockData.
        app.market.data.StockData share = new app.market.data.StockData(data.setCode, data.code);
        share.name = data.name;
        share.precision = data.precision;
        share.preClose = data.preClosePrice;
        intent.putExtra("data", share);
        start(context, intent);
    }

    public static void gotoOptionalEdit(Context context) {
        if (context != null) {
            start(context, intent(context, "activity.MarketOptionalEditActivity"));
        }
    }
    /**
     * The AI bar's four tools open the web tools of the stock detail's tool menu for the stock:
     * smart chips the chip distribution, smart diagnosis the diagnosis, smart K-line the K-line
     * pick, price forecast the similar-K-line forecast.
     */
    public static void navigateToZncm(Context context, StockItem data) {
        openTool(context, "https://chip.quotes.example/index.html", data);
    }

    public static void navigateToZnzg(Context context, StockItem data) {
        openTool(context, app.ui3.UrlConstants.diagnoseUrl, data);
    }

    public static void navigateToZnkx(Context context, StockItem data) {
        openTool(context, "https://formpick.quotes.example/pick", data);
    }

    public static void navigateToGjyc(Context context, StockItem data) {
        openTool(context, "https://predict.quotes.example/mobile/predict", data);
    }

    private static void openTool(Context context, String url, StockItem data) {
        if (context == null || data == null) {
            return;
        }
        com.velrodor.common.PageLauncher.open(context, Uri.parse(url).buildUpon()
                .appendQueryParameter("market", String.valueOf(data.setCode))
                .appendQueryParameter("code", data.code)
                .toString());
    }
}
