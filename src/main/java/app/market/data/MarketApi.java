package app.market.data;

import android.content.Context;

import com.velrodor.sdk.market.internal.MarketService;
import com.velrodor.sdk.market.internal.StockSearchHelper;
import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.List;

import model2.StockBase;

/**
 * 统一 API 门面
 * 提供简洁的静态方法调用接口
 */
public final class MarketApi {

    // ========== 动作常量 ==========
    public static final int ACTION82 = 82;
    /**
     * These are the action codes passed to MarketService.query as the request type, and all values
     * are distinct. Changing a value changes which request the service receives, not just the
     * local name.
     */
    public static final int ACTION2 = 2;
    public static final int ACTION78 = 78;
    public static final int ACTION86 = 86;
    public static final int ACTION4 = 4;
    public static final int ACTION18 = 18;
    public static final int ACTION32 = 32;
    public static final int ACTION97 = 97;
    public static final int ACTION6 = 6;
    public static final int ACTION48 = 48;
    public static final int ACTION12 = 12;
    public static final int ACTION13 = 13;
    public static final int ACTION14 = 14;
    public static final int ACTION60 = 60;
    public static final int ACTION74 = 74;
    public static final int ACTION_QUOTE = 75;
    public static final int ACTION65 = 65;
    public static final int ACTION103 = 103;
    public static final int ACTION_KLINE = 3;
    public static final int ACTION92 = 92;
    public static final int ACTION67 = 67;
    public static final int ACTION66 = 66;
    public static final int ACTION76 = 76;
    public static final int ACTION95 = 95;
    public static final int ACTION94 = 94;
    public static final int ACTION90 = 90;
    public static final int ACTION91 = 91;
    public static final int ACTION87 = 87;
    public static final int ACTION89 = 89;
    public static final int ACTION88 = 88;
    public static final int ACTION104 = 104;
    public static final int ACTION79 = 79;
    public static final int ACTION112 = 112;
    public static final int ACTION107 = 107;
    public static final int ACTION56 = 56;
    public static final int ACTION69 = 69;
    public static final int ACTION70 = 70;
    public static final int ACTION100 = 100;
    public static final int ACTION98 = 98;
    public static final int ACTION99 = 99;
    public static final int ACTION80 = 80;
    public static final int ACTION109 = 109;
    public static final int ACTION108 = 108;
    public static final int ACTION111 = 111;
    public static final int ACTION55 = 55;
    public static final int ACTION43 = 43;
    public static final int ACTION71 = 71;
    public static final int ACTION22 = 22;
    public static final int ACTION96 = 96;

    /**
     * Every requestCodeN method passes context, params and callback unchanged to
     * MarketService.query, together with the constant whose value is N. No argument is checked
     * here, and results arrive through the callback rather than as a return value.
     */
    public static void requestCode82(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION82, params, callback);
    }

    /**
     * This is the only request that builds its own parameters. period becomes the first
     * QueryParams argument, and the second argument is null.
     */
    public static void requestCode2(Context context, int period, DataCallback callback) {
        MarketService.query(context, ACTION2, new QueryParams(period, null), callback);
    }

    public static void requestCode78(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION78, params, callback);
    }

    public static void requestCode86(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION86, params, callback);
    }

    public static void requestCode4(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION4, params, callback);
    }

    public static void requestCode18(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION18, params, callback);
    }

    public static void requestCode32(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION32, params, callback);
    }

    public static void requestCode97(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION97, params, callback);
    }

    public static void requestCode6(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION6, params, callback);
    }

    public static void requestCode48(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION48, params, callback);
    }

    public static void requestCode12(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION12, params, callback);
    }

    public static void requestCode13(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION13, params, callback);
    }

    public static void requestCode14(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION14, params, callback);
    }

    public static void requestCode60(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION60, params, callback);
    }

    public static void requestCode74(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION74, params, callback);
    }

    /**
     * Sends 75 through ACTION_QUOTE, in the same shape as the other requests.
     */
    public static void requestCode75(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_QUOTE, params, callback);
    }

    public static void requestCode65(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION65, params, callback);
    }

    public static void requestCode103(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION103, params, callback);
    }

    /**
     * Sends 3 through ACTION_KLINE.
     */
    public static void requestCode3(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_KLINE, params, callback);
    }

    public static void requestCode92(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION92, params, callback);
    }

    public static void requestCode67(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION67, params, callback);
    }

    public static void requestCode66(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION66, params, callback);
    }

    public static void requestCode76(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION76, params, callback);
    }

    public static void requestCode95(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION95, params, callback);
    }

    public static void requestCode94(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION94, params, callback);
    }

    public static void requestCode90(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION90, params, callback);
    }

    /**
     * Returns whatever the data cache's fillQuotes returns for the given stocks and params;
     * nothing is sent to the service.
     */
    public static <T extends StockBase> QueryParams mergeQuotes(List<T> stocks, QueryParams params) {
        return UPMarketDataCache.fillQuotes(stocks, params);
    }

    public static void requestCode91(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION91, params, callback);
    }

    /**
     * Returns MarketService.getCacheRemaining for the period, unchanged.
     */
    public static long getLastUpdate(Context context, int period) {
        return MarketService.getCacheRemaining(context, period);
    }

    public static void requestCode87(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION87, params, callback);
    }

    /**
     * Same as loadShortTableWithFlag with flag 0.
     */
    public static short[][] loadShortTable(Context context, int type, String account, int level) {
        return MarketService.getPeriod(context, type, account, level, 0);
    }

    public static void requestCode89(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION89, params, callback);
    }

    public static short[][] loadShortTableWithFlag(Context context, int type, String account, int level, int flag) {
        return MarketService.getPeriod(context, type, account, level, flag);
    }

    public static void requestCode88(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION88, params, callback);
    }

    /**
     * Forwards year and month unchanged to MarketService.getNextTradeDay.
     */
    public static int convertCode(int year, int month) {
        return MarketService.getNextTradeDay(year, month);
    }

    public static void requestCode104(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION104, params, callback);
    }

    /**
     * Forwards year and month unchanged to MarketService.getPrevTradeDay.
     */
    public static int convertFlag(int year, int month) {
        return MarketService.getPrevTradeDay(year, month);
    }

    public static void requestCode79(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION79, params, callback);
    }

    /**
     * Forwards to MarketService.getTradeDayOrSelf, with the second argument passed as period.
     */
    public static int convertLevel(int year, int period) {
        return MarketService.getTradeDayOrSelf(year, period);
    }

    public static void requestCode112(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION112, params, callback);
    }

    public static StockData fetchStock(Context context, int marketCode, String symbol) {
        return StockSearchHelper.findStock(context, marketCode, symbol);
    }

    public static void requestCode107(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION107, params, callback);
    }

    /**
     * Passes -1 as the market code to fetchStock.
     */
    public static StockData fetchStockDefault(Context context, String symbol) {
        return fetchStock(context, -1, symbol);
    }

    public static void requestCode56(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION56, params, callback);
    }

    public static List<StockData> fetchStockList(Context context, String query) {
        return StockSearchHelper.searchAllStocks(context, query);
    }

    /**
     * Calls updateCredentials with three null values and false.
     */
    public static void refreshAll(Context context) {
        MarketService.updateCredentials(context, null, null, null, false);
    }

    /**
     * Same as searchStocksPaged with sortDesc true and page -1.
     */
    public static List<StockData> searchStocks(Context context, String query, boolean includeOtc, String includeBj) {
        return StockSearchHelper.searchStocks(context, query, includeOtc, includeBj, true, -1);
    }

    /**
     * includeBj is a String and is passed through unchanged.
     */
    public static List<StockData> searchStocksPaged(Context context, String keyword, boolean includeOtc,
            String includeBj, boolean sortDesc, int page) {
        return StockSearchHelper.searchStocks(context, keyword, includeOtc, includeBj, sortDesc, page);
    }

    public static void requestCode69(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION69, params, callback);
    }

    public static void requestCode70(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION70, params, callback);
    }

    public static void requestCode100(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION100, params, callback);
    }

    public static void requestCode98(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION98, params, callback);
    }

    public static void requestCode99(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION99, params, callback);
    }

    public static void requestCode80(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION80, params, callback);
    }

    public static void requestCode109(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION109, params, callback);
    }

    public static void requestCode108(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION108, params, callback);
    }

    public static void requestCode111(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION111, params, callback);
    }

    public static void requestCode55(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION55, params, callback);
    }

    public static void requestCode43(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION43, params, callback);
    }

    public static void requestCode71(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION71, params, callback);
    }

    public static void requestCode22(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION22, params, callback);
    }

    public static void requestCode96(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION96, params, callback);
    }

}
