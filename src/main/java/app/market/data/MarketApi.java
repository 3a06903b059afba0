/*
 * Gives callers one static entry point to the market data layer. The class holds no state of its
 * own, and every method only forwards to MarketService, StockSearchHelper or UPMarketDataCache.
 * Each request method pairs one ACTION constant with a call to MarketService.query, so a caller
 * picks a request by method name and gets the reply later through DataCallback.onData. The other
 * methods return values directly: trade periods and cache time from MarketService, trade-day
 * stepping from its static date helpers, stock lookup and search from StockSearchHelper, and quote
 * merging from UPMarketDataCache. This class requires no call order.
 */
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
    public static final int ACTION_TS_RECOMMEND = 82;
    /**
     * The action codes are declared in no numeric order, and no two share a value. Within this
     * class each is sent by exactly one request method, so a new request needs both an unused code
     * and its own method.
     */
    public static final int ACTION_REG_STATUS = 2;
    public static final int ACTION_POOL_STAT = 78;
    public static final int ACTION_SN_NET_DATA = 86;
    public static final int ACTION_TYPE2_STOCK = 4;
    public static final int ACTION_STOCK_DDZ = 18;
    public static final int ACTION_STOCK_FACTOR = 32;
    public static final int ACTION_HIS_STOCKZT = 97;
    /**
     * ACTION_STOCK_HQ (6) and ACTION_STOCK_HQ_SINGLE (13) are separate codes. Their request
     * methods take the same QueryParams type and differ only in which code reaches
     * MarketService.query.
     */
    public static final int ACTION_STOCK_HQ = 6;
    public static final int ACTION_REG_STOCK_INDEX = 48;
    /**
     * ACTION_KLINE_DATA (12) is distinct from ACTION_KLINE_DATA_BY_PERIOD (69) and
     * ACTION_STOCK_TS_LEVEL_KLINE (90), and each of the three has its own request method.
     */
    public static final int ACTION_KLINE_DATA = 12;
    public static final int ACTION_STOCK_HQ_SINGLE = 13;
    public static final int ACTION_MF_RANK = 14;
    public static final int ACTION_STOCK_ADJUSTMENT = 60;
    public static final int ACTION_STOCK_EXT_RANK = 74;
    /**
     * Sent only by requestStockExt; no method carries the QUOTE name, and there is no
     * ACTION_STOCK_EXT constant.
     */
    public static final int ACTION_QUOTE = 75;
    public static final int ACTION_REG_POOL_BY_TYPE = 65;
    /**
     * ACTION_REG_POOL (103) and ACTION_REG_POOL_BY_TYPE (65) go through requestRegPool and
     * requestRegPoolByType. Neither method adds a type argument itself; any type has to be carried
     * in QueryParams.
     */
    public static final int ACTION_REG_POOL = 103;
    public static final int ACTION_STOCK_BASE_INFO = 3;
    /**
     * ACTION_STOCK2_TS_PATH (92) and ACTION_STOCK2_TS_INFO (91) are sent by requestStock2TsPath
     * and requestStock2TsInfo respectively.
     */
    public static final int ACTION_STOCK2_TS_PATH = 92;
    /**
     * The batch and single factor codes (67 and 66) differ by one but are sent by separate
     * methods. The batch form takes no list argument here, only QueryParams.
     */
    public static final int ACTION_STK_ZN_FACTOR_BATCH = 67;
    public static final int ACTION_STK_ZN_FACTOR = 66;
    public static final int ACTION_TS_CYCLE = 76;
    /**
     * ACTION_INDEX_DATA (95), ACTION_INDEX_TC5 (94), ACTION_INDEX_TC2_STOCK (96) and
     * ACTION_INDEX_BY_DATE (22) are four separate index codes, each with its own request method.
     */
    public static final int ACTION_INDEX_DATA = 95;
    public static final int ACTION_INDEX_TC5 = 94;
    public static final int ACTION_STOCK_TS_LEVEL_KLINE = 90;
    public static final int ACTION_STOCK2_TS_INFO = 91;
    public static final int ACTION_TS_RANK_INFO = 87;
    public static final int ACTION_STOCK_EXT_DETAIL = 89;
    public static final int ACTION_TC_STRONG_STOCK = 88;
    public static final int ACTION_TC_TREE = 104;
    public static final int ACTION_WIN_EFFECT = 79;
    public static final int ACTION_XMT_CFG_INFO = 112;
    public static final int ACTION_XN_MODE_STOCK = 107;
    public static final int ACTION_YY_DATA = 56;
    public static final int ACTION_KLINE_DATA_BY_PERIOD = 69;
    /**
     * Batch counterpart of ACTION_REG_STOCK_INDEX (48). Like every other request here, the batch
     * form still takes a single QueryParams.
     */
    public static final int ACTION_REG_STOCK_INDEX_BATCH = 70;
    public static final int ACTION_CW_PERIOD = 100;
    public static final int ACTION_DRAW_LINE_CONFIG = 98;
    public static final int ACTION_INDEX_ICON = 99;
    public static final int ACTION_DZ_POOL = 80;
    /**
     * ACTION_DIRECTION_SCORE (109) and ACTION_ENV_SCORE (108) are adjacent in value but are sent
     * by separate methods, requestDirectionScore and requestEnvScore.
     */
    public static final int ACTION_DIRECTION_SCORE = 109;
    public static final int ACTION_ENV_SCORE = 108;
    public static final int ACTION_AI_AUC_EVALUATION = 111;
    public static final int ACTION_FX_DATA = 55;
    public static final int ACTION_BLOCK_CHANGES = 43;
    public static final int ACTION_HOT_STOCK = 71;
    public static final int ACTION_INDEX_BY_DATE = 22;
    public static final int ACTION_INDEX_TC2_STOCK = 96;

    /**
     * Every request method passes context, params and callback unchanged to
     * MarketService.query, together with the ACTION constant of its request. No argument is checked
     * here, and results arrive through the callback rather than as a return value.
     */
    public static void requestTsRecommend(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_TS_RECOMMEND, params, callback);
    }

    /**
     * This is the only request that builds its own parameters. market becomes the first
     * QueryParams argument, and the second argument is null.
     */
    public static void requestRegStatus(Context context, int market, DataCallback callback) {
        // A new QueryParams(market, null) is built on every call, so through this method a caller
        // cannot supply any other parameter for this request.
        MarketService.query(context, ACTION_REG_STATUS, new QueryParams(market, null), callback);
    }

    public static void requestPoolStat(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_POOL_STAT, params, callback);
    }

    public static void requestSnNetData(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_SN_NET_DATA, params, callback);
    }

    public static void requestType2Stock(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_TYPE2_STOCK, params, callback);
    }

    public static void requestStockDdz(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_STOCK_DDZ, params, callback);
    }

    public static void requestStockFactor(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_STOCK_FACTOR, params, callback);
    }

    public static void requestHisStockzt(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_HIS_STOCKZT, params, callback);
    }

    public static void requestStockHq(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_STOCK_HQ, params, callback);
    }

    public static void requestRegStockIndex(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_REG_STOCK_INDEX, params, callback);
    }

    public static void requestKLineData(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_KLINE_DATA, params, callback);
    }

    public static void requestStockHqSingle(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_STOCK_HQ_SINGLE, params, callback);
    }

    public static void requestMfRank(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_MF_RANK, params, callback);
    }

    public static void requestStockAdjustment(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_STOCK_ADJUSTMENT, params, callback);
    }

    public static void requestStockExtRank(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_STOCK_EXT_RANK, params, callback);
    }

    /**
     * Sends ACTION_QUOTE (75), not ACTION_STOCK_EXT_RANK (74) or ACTION_STOCK_EXT_DETAIL (89). The
     * three extension-named methods each send a different code.
     */
    public static void requestStockExt(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_QUOTE, params, callback);
    }

    public static void requestRegPoolByType(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_REG_POOL_BY_TYPE, params, callback);
    }

    public static void requestRegPool(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_REG_POOL, params, callback);
    }

    /**
     * Sends 3 through ACTION_STOCK_BASE_INFO.
     */
    public static void requestStockBaseInfo(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_STOCK_BASE_INFO, params, callback);
    }

    public static void requestStock2TsPath(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_STOCK2_TS_PATH, params, callback);
    }

    public static void requestStkZnFactorBatch(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_STK_ZN_FACTOR_BATCH, params, callback);
    }

    public static void requestStkZnFactor(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_STK_ZN_FACTOR, params, callback);
    }

    public static void requestTsCycle(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_TS_CYCLE, params, callback);
    }

    public static void requestIndexData(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_INDEX_DATA, params, callback);
    }

    public static void requestIndexTc5(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_INDEX_TC5, params, callback);
    }

    public static void requestStockTsLevelKLine(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_STOCK_TS_LEVEL_KLINE, params, callback);
    }

    public static <T extends StockBase> QueryParams mergeQuotes(List<T> stocks, QueryParams params) {
        // Delegates to UPMarketDataCache.fillQuotes and returns its result; this method neither
        // reads nor changes stocks or params itself. The bound T extends StockBase lets a
        // List<StockData> pass in, since StockData extends StockBase. Unlike the request methods,
        // it needs no Context and returns its result instead of calling back.
        return UPMarketDataCache.fillQuotes(stocks, params);
    }

    public static void requestStock2TsInfo(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_STOCK2_TS_INFO, params, callback);
    }

    public static long getCacheRemaining(Context context, int period) {
        // period is forwarded unchanged to MarketService.getCacheRemaining, and the long it
        // returns is handed back as is. This class keeps no cache of its own.
        return MarketService.getCacheRemaining(context, period);
    }

    public static void requestTsRankInfo(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_TS_RANK_INFO, params, callback);
    }

    /**
     * Same as getTradePeriodWithOffset with offset 0.
     */
    public static short[][] getTradePeriod(Context context, int marketId, String stockCode, int level) {
        return MarketService.getPeriod(context, marketId, stockCode, level, 0);
    }

    public static void requestStockExtDetail(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_STOCK_EXT_DETAIL, params, callback);
    }

    public static short[][] getTradePeriodWithOffset(Context context, int marketId, String stockCode, int level, int offset) {
        // Returns the array from MarketService.getPeriod without copying it, so changes the caller
        // makes reach that same array object.
        return MarketService.getPeriod(context, marketId, stockCode, level, offset);
    }

    public static void requestTcStrongStock(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_TC_STRONG_STOCK, params, callback);
    }

    /**
     * Forwards date and type unchanged to MarketService.getNextTradeDay.
     */
    public static int getNextTradeDay(int date, int type) {
        return MarketService.getNextTradeDay(date, type);
    }

    public static void requestTcTree(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_TC_TREE, params, callback);
    }

    /**
     * Forwards date and type unchanged to MarketService.getPrevTradeDay.
     */
    public static int getPrevTradeDay(int date, int type) {
        return MarketService.getPrevTradeDay(date, type);
    }

    public static void requestWinEffect(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_WIN_EFFECT, params, callback);
    }

    /**
     * Forwards date and type unchanged to MarketService.getTradeDayOrSelf.
     */
    public static int getTradeDayOrSelf(int date, int type) {
        return MarketService.getTradeDayOrSelf(date, type);
    }

    public static void requestXmtCfgInfo(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_XMT_CFG_INFO, params, callback);
    }

    public static StockData fetchStock(Context context, int marketCode, String symbol) {
        // marketCode and symbol go unchanged to StockSearchHelper.findStock, and whatever
        // StockData it returns, null included, is passed straight back.
        return StockSearchHelper.findStock(context, marketCode, symbol);
    }

    public static void requestXnModeStock(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_XN_MODE_STOCK, params, callback);
    }

    public static StockData fetchStockDefault(Context context, String symbol) {
        // Calls fetchStock with marketCode -1, so fetchStockDefault(ctx, s) gives the same result
        // as fetchStock(ctx, -1, s). How -1 is treated is decided inside findStock.
        return fetchStock(context, -1, symbol);
    }

    public static void requestYyData(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_YY_DATA, params, callback);
    }

    public static List<StockData> fetchStockList(Context context, String query) {
        // Uses searchAllStocks, a different helper method from the one that searchStocks and
        // searchStocksPaged share. query is passed unchanged.
        return StockSearchHelper.searchAllStocks(context, query);
    }

    public static void refreshAll(Context context) {
        // Calls MarketService.updateCredentials with null for its three object arguments and false
        // for the last. This call is the method's only action.
        MarketService.updateCredentials(context, null, null, null, false);
    }

    public static List<StockData> searchStocks(Context context, String query, boolean includeOtc, String includeBj) {
        // Fixes sortDesc to true and page to -1, so searchStocks(ctx, q, false, b) makes the same
        // helper call as searchStocksPaged(ctx, q, false, b, true, -1).
        return StockSearchHelper.searchStocks(context, query, includeOtc, includeBj, true, -1);
    }

    public static List<StockData> searchStocksPaged(Context context, String keyword, boolean includeOtc,
            String includeBj, boolean sortDesc, int page) {
        // Every argument is passed through unchanged and in the same order. includeBj is a String,
        // not a boolean, and is given to the helper as is.
        return StockSearchHelper.searchStocks(context, keyword, includeOtc, includeBj, sortDesc, page);
    }

    public static void requestKLineDataByPeriod(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_KLINE_DATA_BY_PERIOD, params, callback);
    }

    public static void requestRegStockIndexBatch(Context context, QueryParams params, DataCallback callback) {
        // Uses the same QueryParams type as requestRegStockIndex; only the code changes, to 70.
        MarketService.query(context, ACTION_REG_STOCK_INDEX_BATCH, params, callback);
    }

    public static void requestCwPeriod(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_CW_PERIOD, params, callback);
    }

    public static void requestDrawLineConfig(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_DRAW_LINE_CONFIG, params, callback);
    }

    public static void requestIndexIcon(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_INDEX_ICON, params, callback);
    }

    public static void requestDzPool(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_DZ_POOL, params, callback);
    }

    public static void requestDirectionScore(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_DIRECTION_SCORE, params, callback);
    }

    public static void requestEnvScore(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_ENV_SCORE, params, callback);
    }

    public static void requestAiAucEvaluation(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_AI_AUC_EVALUATION, params, callback);
    }

    public static void requestFxData(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_FX_DATA, params, callback);
    }

    public static void requestBlockChanges(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_BLOCK_CHANGES, params, callback);
    }

    public static void requestHotStock(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_HOT_STOCK, params, callback);
    }

    public static void requestIndexByDate(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_INDEX_BY_DATE, params, callback);
    }

    public static void requestIndexTc2Stock(Context context, QueryParams params, DataCallback callback) {
        MarketService.query(context, ACTION_INDEX_TC2_STOCK, params, callback);
    }

}
