/*
 * Turns each completed market query into a MarketDataSet and delivers it to the request's
 * DataCallback on the Android main thread. dispatchResponse picks a MarketResponseParser method by
 * the integer request.type and casts response.data to the result class for that type. Most types
 * are posted straight back. A few go through handleResult, which fills quotes from
 * UPMarketDataCache, sends a type 3 query for anything the fill reports as missing, optionally
 * sorts, and then attaches per-stock snapshots from the calendar map; fetchCacheThenRequest loads
 * that map with a type 52 query when it is empty. Type 9 responses may add one type 10 query whose
 * curves are prepended, and failures come back as a data set holding only the error code.
 */
package com.velrodor.sdk.market.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.quote2.LogUtil;
import app.quote2.QuoteConverter;
import app.quote2.RequestHeaders;
import app.quote2.SortUtils;
import com.velrodor.taf.protocol.HQExtend.CYQClient;
import com.velrodor.taf.protocol.HQExtend.HQExtendRequestFactory;
import com.velrodor.taf.protocol.HQExtend.LatestDataClient;
import com.velrodor.taf.protocol.HQSys.HisStockZtClient;
import com.velrodor.taf.protocol.HQSys.HqSnapClient;
import com.velrodor.taf.protocol.HQSys.HQSysRequestFactory;
import com.velrodor.taf.protocol.HQSys.MarketDataClient;
import com.velrodor.taf.protocol.HQSys.StockFactorClient;
import com.velrodor.taf.protocol.IndicatorSys.IndexService;
import com.velrodor.taf.protocol.IndicatorSys.IndicatorSysApi;
import com.velrodor.taf.protocol.IndicatorSys.StockService;
import model2.Curve;
import model2.MarketDataSnapshot;
import rpc.Response;

import java.util.List;
import java.util.Map;

/**
 * 行情请求分发器：根据 reqType 解析响应并回调结果
 */
final class MarketRequestDispatcher {
    /**
     * Created once when the class loads and bound to the main Looper, so every callback posted
     * from this class runs on the UI thread, whichever thread produced the response or failure.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sends failures down the same main-thread path as successes, so callers only need onData to
     * see both outcomes. Example: errCode 5 with a null error logs "---onFailure---: errCode=5";
     * with an error whose message is "timeout" it logs "---onFailure---: errCode=5,
     * error=timeout".
     */
    static void handleFailure(Context context, MarketRequest request, int errCode, Throwable error) {
        // The error clause is built only for a non-null Throwable, so a failure reported without
        // an exception does not throw a NullPointerException while logging.
        String errorMsg = "---onFailure---: errCode=" + errCode + (error != null ? (", error=" + error.getMessage()) : "");
        LogUtil.logError(context, errorMsg, request);
        // The data set wraps the original request, which lets postCallback copy the request's
        // cacheTag onto it before onData runs.
        MarketDataSet dataSet = new MarketDataSet(request, errCode);
        postCallback(dataSet, request.callback);
    }

    /**
     * Picks the parser for request.type and one of five delivery routes: a direct postCallback,
     * handleCachedResult, handleResult with sorting (type 44 only), fetchCacheThenRequest (type 53
     * only), or paging (type 9 only). Each branch casts response.data to the class that type
     * expects. If the data does not match its type, a ClassCastException is thrown before any
     * callback runs.
     */
    @SuppressWarnings("unchecked")
    static void dispatchResponse(Context context, MarketRequest request, Response response) {
        int reqType = request.type;
        if (reqType == 2) {
            HQSysRequestFactory.RegStatusResult result = (HQSysRequestFactory.RegStatusResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseMarketStatusRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 3) {
            // Type 3 is also the query that requestAndUpdateCache sends for quotes missing from
            // the cache. Its own response is posted directly, with no cache handling of its own.
            HQSysRequestFactory.StockBaseInfoResult result = (HQSysRequestFactory.StockBaseInfoResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockBaseInfoRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 4) {
            HQSysRequestFactory.Type2StockSimpleResult result = (HQSysRequestFactory.Type2StockSimpleResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseType2StockRsp(context, request, result);
            // This branch and the other handleCachedResult branches (types 5, 6, 14, 26, 28, 64
            // and 106) let UPMarketDataCache fill quotes first. They may also wait on a type 3
            // query and a type 52 query before the callback fires.
            handleCachedResult(context, dataSet, request);
        } else if (reqType == 5) {
            HQSysRequestFactory.Block2StockResult result = (HQSysRequestFactory.Block2StockResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseBlock2StockRsp(context, request, result);
            handleCachedResult(context, dataSet, request);
        } else if (reqType == 23) {
            HQSysRequestFactory.Stock2BlockResult result = (HQSysRequestFactory.Stock2BlockResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStock2BlockRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 6) {
            HQSysRequestFactory.StockHqResult result = (HQSysRequestFactory.StockHqResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockHqRsp(context, request, result);
            handleCachedResult(context, dataSet, request);
        } else if (reqType == 7) {
            HQSysRequestFactory.TickDataResult result = (HQSysRequestFactory.TickDataResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockTickDataRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 8) {
            HQSysRequestFactory.TransDataResult result = (HQSysRequestFactory.TransDataResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockTransDataRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 9) {
            HQSysRequestFactory.RtMinDataResult result = (HQSysRequestFactory.RtMinDataResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockRtMinuteDataRsp(context, request, result);
            // Example: an end of 3 sends one extra type 10 query with end 2, while an end of 1 or
            // 0 posts at once. The type 10 branch below posts directly and never pages, so a type
            // 9 response leads to at most one extra page here.
            if (request.params.getEnd() > 1) {
                fetchRemainingPages(context, dataSet, request);
            } else {
                postCallback(dataSet, request.callback);
            }
        } else if (reqType == 10) {
            // Type 10 is also the query fetchRemainingPages sends. It is always posted directly,
            // which keeps paging from chaining further.
            HQSysRequestFactory.HisMinBatchResult result = (HQSysRequestFactory.HisMinBatchResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockHisMinuteDataRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 11) {
            HQSysRequestFactory.HisMinuteResult result = (HQSysRequestFactory.HisMinuteResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockDateMinuteDataRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 12) {
            HQSysRequestFactory.KLineDataResult result = (HQSysRequestFactory.KLineDataResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockKLineDataRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 62) {
            HQSysRequestFactory.QXInfoResult result = (HQSysRequestFactory.QXInfoResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockQXDataRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 13) {
            // Type 13 receives the same StockHqResult class as type 6 but uses a different parser.
            // It is posted directly, so it skips the cache fill that type 6 goes through.
            HQSysRequestFactory.StockHqResult result = (HQSysRequestFactory.StockHqResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockMoneyFlowRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 14) {
            HQSysRequestFactory.MFlowRankResult result = (HQSysRequestFactory.MFlowRankResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockMoneyRankRsp(context, request, result);
            // For type 14, selectListByType hands getPrimaryStocks, not getStocks, to the cache
            // fill.
            handleCachedResult(context, dataSet, request);
        } else if (reqType == 15) {
            HQSysRequestFactory.OrderQueueResult result = (HQSysRequestFactory.OrderQueueResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockOrderQueueRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 16) {
            HQSysRequestFactory.PriceOrderResult result = (HQSysRequestFactory.PriceOrderResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockPriceOrderRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 17) {
            MarketDataClient.DxjlByDateResult result = (MarketDataClient.DxjlByDateResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseL2PoolRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 18) {
            HQSysRequestFactory.StockDDZResult result = (HQSysRequestFactory.StockDDZResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockDDERsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 19) {
            MarketDataClient.IndexByIntervalResult result = (MarketDataClient.IndexByIntervalResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockIndexRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 22) {
            MarketDataClient.IndexByDateResult result = (MarketDataClient.IndexByDateResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseIndexStockListRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 20) {
            HQSysRequestFactory.BrokerQueueResult result = (HQSysRequestFactory.BrokerQueueResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockBrokerQueueRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 21) {
            HQSysRequestFactory.StockAHListResult result = (HQSysRequestFactory.StockAHListResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseAHStockListRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 24) {
            HQSysRequestFactory.StockAHResult result = (HQSysRequestFactory.StockAHResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseRelatedAHStockRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 26) {
            HQSysRequestFactory.OptStockHqExResult result = (HQSysRequestFactory.OptStockHqExResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseOptStockRsp(context, request, result);
            // Type 26 goes through the cached path and uses getStocks for the fill.
            handleCachedResult(context, dataSet, request);
        } else if (reqType == 27) {
            HQSysRequestFactory.HkWarrantResult result = (HQSysRequestFactory.HkWarrantResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseHKWarrantRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 28) {
            HQSysRequestFactory.MFRankSimpResult result = (HQSysRequestFactory.MFRankSimpResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockMoneyRankTopRsp(context, request, result);
            // For type 28, selectListByType hands getSecondaryStocks to the cache fill.
            handleCachedResult(context, dataSet, request);
        } else if (reqType == 29) {
            HQSysRequestFactory.WarrantHkResult result = (HQSysRequestFactory.WarrantHkResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseWarrantRelatedStockRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 32) {
            StockFactorClient.StockFactorResult result = (StockFactorClient.StockFactorResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockFactorDataRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 41) {
            MarketDataClient.StkPoolStatisResult result = (MarketDataClient.StkPoolStatisResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockPoolStatDataRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 42) {
            MarketDataClient.LeadBlockResult result = (MarketDataClient.LeadBlockResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseGNNLeadSubjectDataRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 43) {
            MarketDataClient.BlockChangesResult result = (MarketDataClient.BlockChangesResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseGNNSubjectChangeDataRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 44) {
            HQSysRequestFactory.CustomType2StockResult result = (HQSysRequestFactory.CustomType2StockResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseCustomType2StockRsp(context, request, result);
            // The only branch that passes needSort true. Stocks are sorted by the request's flags
            // and mode after the quote fill and before calendar snapshots are attached.
            handleResult(context, dataSet, request, true);
        } else if (reqType == 45) {
            HQSysRequestFactory.DDERankResult result = (HQSysRequestFactory.DDERankResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseDDERankDataRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 46) {
            HQSysRequestFactory.StockDDEBatchResult result = (HQSysRequestFactory.StockDDEBatchResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseBatchDDEData(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 47) {
            IndexService.RegIndexResult result = (IndexService.RegIndexResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseIndexStockListRegRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 48) {
            IndexService.RegStockIndexResult result = (IndexService.RegStockIndexResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockIndexRegRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 49) {
            IndexService.IndexHeartResult result = (IndexService.IndexHeartResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseIndexHeartBeatRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 50) {
            HQSysRequestFactory.VolPriceResult result = (HQSysRequestFactory.VolPriceResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockPriceAmountRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 51) {
            CYQClient.CYQResult result = (CYQClient.CYQResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockChipDistributionRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 52) {
            // Type 52 is also the query fetchCacheThenRequest sends to load the calendar map. Its
            // own response is posted directly.
            HQSysRequestFactory.OptionBaseInfoResult result = (HQSysRequestFactory.OptionBaseInfoResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseOptionBaseInfoRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 53) {
            HQSysRequestFactory.OptionStockResult result = (HQSysRequestFactory.OptionStockResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseOptionStockListRsp(context, request, result);
            // Type 53 skips the quote fill and goes straight to attaching calendar snapshots. If
            // the map for its market type is empty, a type 52 query loads it first.
            fetchCacheThenRequest(context, dataSet, request);
        } else if (reqType == 54) {
            HQSysRequestFactory.OptionUnderlyingDictResult result = (HQSysRequestFactory.OptionUnderlyingDictResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseOptionUnderlyingListRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 55) {
            HQSysRequestFactory.FXDataResult result = (HQSysRequestFactory.FXDataResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseXSBFXStockListRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 56) {
            HQSysRequestFactory.YYDataResult result = (HQSysRequestFactory.YYDataResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseXSBYYStockListRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 57) {
            LatestDataClient.LatestDataResult result = (LatestDataClient.LatestDataResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockChangeRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 58) {
            HQSysRequestFactory.DxjlResult result = (HQSysRequestFactory.DxjlResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseDXJLRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 59) {
            HqSnapClient.HqSnapResult result = (HqSnapClient.HqSnapResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockAuctionData(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 60) {
            MarketDataClient.StockAdjustmentResult result = (MarketDataClient.StockAdjustmentResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockPoolAdjustData(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 61) {
            IndexService.StockPoolPreviewBatchResult result = (IndexService.StockPoolPreviewBatchResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockPoolPreviewList(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 63) {
            HQSysRequestFactory.FutureNameListResult result = (HQSysRequestFactory.FutureNameListResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseFutureNameList(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 64) {
            HQSysRequestFactory.Type2StockResult result = (HQSysRequestFactory.Type2StockResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseCategory2StockRsp(context, request, result);
            // Type 64 uses the same cached route as type 4 but parses a different result class,
            // Type2StockResult instead of Type2StockSimpleResult.
            handleCachedResult(context, dataSet, request);
        } else if (reqType == 65) {
            IndexService.RegPoolResult result = (IndexService.RegPoolResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseRegPoolRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 66) {
            StockService.StockZNFactorResult result = (StockService.StockZNFactorResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockZNFactorRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 67) {
            StockService.StockZNFactorBatchResult result = (StockService.StockZNFactorBatchResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockZNFactorBatchRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 68) {
            MarketDataClient.L2DynamicResult result = (MarketDataClient.L2DynamicResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseL2DynamicDataRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 69) {
            HQSysRequestFactory.KLineDataByPeriodResult result = (HQSysRequestFactory.KLineDataByPeriodResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseBatchKLineDataRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 70) {
            IndexService.RegStockIndexBatchResult result = (IndexService.RegStockIndexBatchResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseBatchStockIndexDataRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 71) {
            StockService.HotStockResult result = (StockService.HotStockResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseHotStockListRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 72) {
            HQSysRequestFactory.TsBlockLevelResult result = (HQSysRequestFactory.TsBlockLevelResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseBlockGradeListRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 73) {
            HQSysRequestFactory.RtminAuctionResult result = (HQSysRequestFactory.RtminAuctionResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockAuctionDataV2(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 74) {
            HQExtendRequestFactory.StockExtRankResult result = (HQExtendRequestFactory.StockExtRankResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockRankRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 75) {
            HQExtendRequestFactory.StockExtResult result = (HQExtendRequestFactory.StockExtResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockRankExtRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 76) {
            HQExtendRequestFactory.TsCycleResult result = (HQExtendRequestFactory.TsCycleResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseTSCycleRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 77) {
            HQExtendRequestFactory.LbStockResult result = (HQExtendRequestFactory.LbStockResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseGetLBPoolDataRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 78) {
            HQExtendRequestFactory.PoolStatResult result = (HQExtendRequestFactory.PoolStatResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseGetPoolStatRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 79) {
            HQExtendRequestFactory.WinEffectResult result = (HQExtendRequestFactory.WinEffectResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseWinEffectRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 80) {
            HQExtendRequestFactory.DzPoolResult result = (HQExtendRequestFactory.DzPoolResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseDzPoolRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 81) {
            HQExtendRequestFactory.CurTimeResult result = (HQExtendRequestFactory.CurTimeResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseCurTimeRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 82) {
            HQExtendRequestFactory.TsRecommendResult result = (HQExtendRequestFactory.TsRecommendResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseMainTSTCRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 83) {
            IndexService.IndexDirTreeResult result = (IndexService.IndexDirTreeResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseMainIndexDirTree(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 84) {
            HQExtendRequestFactory.HisPeriodDataResult result = (HQExtendRequestFactory.HisPeriodDataResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseHisPeriodData(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 85) {
            HQSysRequestFactory.SNFundsDataResult result = (HQSysRequestFactory.SNFundsDataResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseSNFundsData(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 86) {
            HQSysRequestFactory.SNNetDataResult result = (HQSysRequestFactory.SNNetDataResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseSNNetData(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 87) {
            HQExtendRequestFactory.TsRankInfoResult result = (HQExtendRequestFactory.TsRankInfoResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseThemeRankData(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 88) {
            HQExtendRequestFactory.TcStrongStockResult result = (HQExtendRequestFactory.TcStrongStockResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseThemeStrongStock(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 89) {
            HQExtendRequestFactory.StockExtDetailResult result = (HQExtendRequestFactory.StockExtDetailResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseThemeStockRankExtDetail(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 90) {
            StockService.TsLevelKLineResult result = (StockService.TsLevelKLineResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseThemeKLineData(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 91) {
            HQExtendRequestFactory.Stock2TsInfoResult result = (HQExtendRequestFactory.Stock2TsInfoResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseThemePersonaData(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 92) {
            HQExtendRequestFactory.Stock2TsPathResult result = (HQExtendRequestFactory.Stock2TsPathResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockThemeData(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 93) {
            HQExtendRequestFactory.KlineAddTcResult result = (HQExtendRequestFactory.KlineAddTcResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockAddThemeData(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 94) {
            HQExtendRequestFactory.IndexTcResult result = (HQExtendRequestFactory.IndexTcResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseTcqdIndexThemeList(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 95) {
            HQExtendRequestFactory.IndexDataResult result = (HQExtendRequestFactory.IndexDataResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseTcqdIndexData(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 96) {
            HQExtendRequestFactory.IndexTc2StockResult result = (HQExtendRequestFactory.IndexTc2StockResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseLtgzIndexStockList(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 97) {
            HisStockZtClient.HisStockZtResult result = (HisStockZtClient.HisStockZtResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseStockHisZTData(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 98) {
            IndexService.DrawLineConfigResult result = (IndexService.DrawLineConfigResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseCloudIndexConfigRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 99) {
            IndexService.IndexIconResult result = (IndexService.IndexIconResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseCloudIndexIconRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 100) {
            HQExtendRequestFactory.CwPeriodResult result = (HQExtendRequestFactory.CwPeriodResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseCWReportPeriodRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 101) {
            HQExtendRequestFactory.CwReportDataResult result = (HQExtendRequestFactory.CwReportDataResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseCWReportDataRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 102) {
            HQSysRequestFactory.ZDFenbuResult result = (HQSysRequestFactory.ZDFenbuResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseZDFenBuRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 103) {
            IndexService.IndexPoolResult result = (IndexService.IndexPoolResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseRegPoolNewRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 104) {
            HQExtendRequestFactory.TcTreeResult result = (HQExtendRequestFactory.TcTreeResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseThemeTreeRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 105) {
            HQSysRequestFactory.MarketVolResult result = (HQSysRequestFactory.MarketVolResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseMarketVoleRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 106) {
            // Type 106 reuses the result class and parser of type 5, and both go through
            // handleCachedResult. Only request.type tells them apart afterwards.
            HQSysRequestFactory.Block2StockResult result = (HQSysRequestFactory.Block2StockResult) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseBlock2StockRsp(context, request, result);
            handleCachedResult(context, dataSet, request);
        } else if (reqType == 107) {
            IndicatorSysApi.XnModeStockResponse result = (IndicatorSysApi.XnModeStockResponse) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseXnModeStockRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 108) {
            IndicatorSysApi.EnvScoreResponse result = (IndicatorSysApi.EnvScoreResponse) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseEnvScoreRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 109) {
            IndicatorSysApi.DirectionScoreResponse result = (IndicatorSysApi.DirectionScoreResponse) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseDirectionScoreRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 110) {
            IndicatorSysApi.XnModeZjbResponse result = (IndicatorSysApi.XnModeZjbResponse) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseXnModeZJBRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 111) {
            IndicatorSysApi.AiAucEvaluationResponse result = (IndicatorSysApi.AiAucEvaluationResponse) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseEvaluationRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else if (reqType == 112) {
            IndicatorSysApi.XmtCfgInfoResponse result = (IndicatorSysApi.XmtCfgInfoResponse) response.data;
            MarketDataSet dataSet = MarketResponseParser.parseXnModeRsp(context, request, result);
            postCallback(dataSet, request.callback);
        } else {
            // Reached for any type not listed above. The exception propagates to whoever called
            // dispatchResponse, and request.callback is never invoked for this request.
            throw new RuntimeException("reqType mismatch, reqType=" + request.type);
        }
    }

    /**
     * Package-visible form of the market-header test, used by requestAndUpdateCache to decide
     * whether calendar snapshots are attached. An empty field id list gives false.
     */
    static boolean shouldUseCache(QueryParams params) {
        return hasCacheableIds(params);
    }

    // 在主线程回调结果
    private static void postCallback(final MarketDataSet dataSet, final DataCallback callback) {
        // With a null callback nothing is posted, and the parsed data set is dropped without any
        // log.
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The tag is copied inside the Runnable, so it takes the value
                    // request.cacheTag holds when the main thread runs it, not when it was posted.
                    // A null data set or request skips the copy, but onData is still called.
                    if (dataSet != null && dataSet.request != null) {
                        dataSet.setCacheTag(dataSet.request.cacheTag);
                    }
                    callback.onData(dataSet);
                }
            });
        }
    }

    /**
     * Scans the field ids in order and returns on the first one RequestHeaders treats as a market
     * header. An empty list, or a list with no such id, gives false.
     */
    private static boolean hasCacheableIds(QueryParams params) {
        for (int fieldId : params.getFieldIdList()) {
            if (RequestHeaders.isMarketHeader(fieldId)) {
                return true;
            }
        }
        return false;
    }

    // 缓存为空时先请求 52 类型数据填充缓存，再附加到结果上
    private static void fetchCacheThenRequest(Context context, final MarketDataSet dataSet, final MarketRequest request) {
        // Computed before the query so the anonymous callback can read the same market type again
        // after the cache has been filled.
        final int marketType = resolveMarketType(request.params);
        Map<String, MarketDataSnapshot> calendarMap = UPMarketDataCache.getCalendarMap(marketType);
        // A null map and an empty map both lead to the type 52 query. Any non-empty map is used as
        // it is, even if it lacks entries for some stocks.
        if (calendarMap == null || calendarMap.size() == 0) {
            // This method returns right after sending the query, and delivery then happens only
            // inside the callback. If that callback never fires, request.callback is never called
            // either.
            MarketService.query(context, 52, new QueryParams(marketType, null), new DataCallback() {
                @Override
                public void onData(MarketDataSet cacheResult) {
                    // Here dataSet gets calendar data only after a successful type 52 query, and is
                    // delivered without it otherwise. The map is re-read because the cache was
                    // filled as a side effect of that query rather than by cacheResult itself.
                    if (cacheResult.isSuccess()) {
                        Map<String, MarketDataSnapshot> itemCodes = UPMarketDataCache.getCalendarMap(marketType);
                        dispatchWithCache(dataSet, itemCodes, request);
                    } else {
                        postCallback(dataSet, request.callback);
                    }
                }
            });
        } else {
            // The map is already populated, so snapshots are attached at once without another
            // round trip.
            dispatchWithCache(dataSet, calendarMap, request);
        }
    }

    /**
     * Shared by every cached branch except type 44. It runs the same fill-then-attach sequence as
     * handleResult, but never sorts.
     */
    private static void handleCachedResult(Context context, MarketDataSet dataSet, MarketRequest request) {
        handleResult(context, dataSet, request, false);
    }

    // 先补全缓存中缺失的行情，再按需排序并附加缓存数据
    private static void handleResult(Context context, MarketDataSet dataSet, MarketRequest request, boolean needSort) {
        QueryParams cacheMissingParams;
        // A type code of 2 skips the quote fill here and also the calendar attach below. Such
        // results are delivered as parsed, apart from the optional sort.
        if (request.params.getTypeCode() != 2) {
            // Which list gets filled depends on the request type, so types 14 and 28 fill their
            // primary or secondary lists instead of getStocks.
            List quoteList = selectListByType(request.type, dataSet);
            // A null return takes the immediate path below. Any non-null QueryParams is sent as a
            // type 3 query by requestAndUpdateCache before the result is delivered.
            cacheMissingParams = UPMarketDataCache.fillQuotes(quoteList, request.params);
        } else {
            cacheMissingParams = null;
        }

        if (cacheMissingParams == null) {
            if (needSort) {
                // Sorting happens before snapshots are attached. If attachCacheData runs, it
                // replaces the list with QuoteConverter.groupByCode of this sorted list.
                SortUtils.sortStocks(dataSet.getStocks(), request.params.getFlags(), request.params.getMode());
            }
            // Snapshots are attached only when some field id is a market header. Otherwise the
            // data set is posted with only the quote fill applied.
            if (hasCacheableIds(request.params) && request.params.getTypeCode() != 2) {
                fetchCacheThenRequest(context, dataSet, request);
            } else {
                postCallback(dataSet, request.callback);
            }
        } else {
            // Sorting and attaching are moved into the type 3 callback. That keeps the order fill,
            // then sort, then attach the same as on the immediate path.
            requestAndUpdateCache(context, cacheMissingParams, dataSet, request, needSort);
        }
    }

    /**
     * Sets each stock's trendData from the map under the key market + "_" + code, then replaces
     * the list with the grouped version. Example: market 1 and code "A1" look up "1_A1", and a
     * stock with no entry gets null, overwriting any earlier trendData. An empty map, or an empty
     * or null list, posts the data set unchanged.
     */
    private static void attachCacheData(MarketDataSet dataSet, Map<String, MarketDataSnapshot> cacheMap, MarketRequest request) {
        if (cacheMap != null && cacheMap.size() != 0) {
            List cacheResult = dataSet.getStocks();
            if (cacheResult != null && cacheResult.size() > 0) {
                for (Object stock : cacheResult) {
                    // Every element is cast to StockData, so a list holding any other type throws
                    // ClassCastException here and nothing is posted.
                    StockData stockData = (StockData) stock;
                    stockData.trendData = cacheMap.get(stockData.market + "_" + stockData.code);
                }
                // Grouping runs only after every stock has its snapshot, so the grouped list
                // carries the attached trendData values.
                dataSet.setStocks(QuoteConverter.groupByCode(cacheResult));
            }
            postCallback(dataSet, request.callback);
        } else {
            postCallback(dataSet, request.callback);
        }
    }

    /**
     * Package-visible entry used by fetchCacheThenRequest, including from inside the type 52
     * callback. It behaves exactly like attachCacheData.
     */
    static void dispatchWithCache(MarketDataSet dataSet, Map<String, MarketDataSnapshot> cacheMap, MarketRequest request) {
        attachCacheData(dataSet, cacheMap, request);
    }

    /**
     * Package-visible wrapper around postCallback, used by the paging and cache-update callbacks
     * to reach the main thread.
     */
    static void deliverResult(MarketDataSet dataSet, DataCallback callback) {
        postCallback(dataSet, callback);
    }

    /**
     * Types 14 and 28 carry their quotes in the primary and secondary lists, and every other type
     * uses getStocks. Sorting and snapshot attachment always use getStocks, so for 14 and 28 only
     * the quote fill touches those other lists.
     */
    private static List selectListByType(int type, MarketDataSet dataSet) {
        if (type == 14) {
            return dataSet.getPrimaryStocks();
        }
        if (type == 28) {
            return dataSet.getSecondaryStocks();
        }
        return dataSet.getStocks();
    }

    /**
     * Returns the market header mapped from the first field id that qualifies. Example: with field
     * ids [a, b] where only b is a market header, the result is getMarketHeader(b). When no id
     * qualifies, the first field id itself is used as the market type.
     */
    private static int resolveMarketType(QueryParams params) {
        for (int fieldId : params.getFieldIdList()) {
            if (RequestHeaders.isMarketHeader(fieldId)) {
                return RequestHeaders.getMarketHeader(fieldId);
            }
        }
        return params.getFieldId(0);
    }

    // 继续请求剩余的历史分时数据，并插入到已有数据之前
    private static void fetchRemainingPages(Context context, final MarketDataSet dataSet, final MarketRequest request) {
        // New curves are inserted into the list returned by getCurves. It is dataSet, not
        // nextResult, that is delivered afterwards.
        final List<Curve> curves = dataSet.getCurves();
        if (curves != null && !curves.isEmpty()) {
            // Only the first field id and first key of the original request are carried over. Any
            // other ids, keys or settings are not copied to the follow-up query.
            QueryParams params = new QueryParams(request.params.getFieldId(0), request.params.getKeyAt(0));
            // The page size matches the earliest curve held so far. Example: a first curve with
            // count 100 gives a limit of 100.
            params.setLimit(curves.get(0).count);
            // Example: an original end of 3 asks for end 2, one step earlier.
            params.setEnd(request.params.getEnd() - 1);
            MarketService.query(context, 10, params, new DataCallback() {
                @Override
                public void onData(MarketDataSet nextResult) {
                    // isSuccess is not checked. Any non-null curve list from the follow-up is
                    // prepended, and a null list delivers the original curves unchanged.
                    if (nextResult.getCurves() != null) {
                        // Inserting at index 0 places the earlier page ahead of the curves that
                        // were already held.
                        curves.addAll(0, nextResult.getCurves());
                    }
                    deliverResult(dataSet, request.callback);
                }
            });
        } else {
            // With no curves there is no count to size a page with, so the parsed result is
            // delivered at once.
            deliverResult(dataSet, request.callback);
        }
    }

    /**
     * Sends the params reported as missing by the cache fill as a type 3 query. Once that query
     * answers, it finishes the same steps handleResult would have run: refill, optional sort, then
     * attach or deliver.
     */
    private static void requestAndUpdateCache(final Context context, QueryParams params, final MarketDataSet dataSet, final MarketRequest request, final boolean needSort) {
        MarketService.query(context, 3, params, new DataCallback() {
            @Override
            public void onData(MarketDataSet cacheResult) {
                // On failure the quotes stay as the first fill left them, and delivery still goes
                // ahead with the partial data.
                if (cacheResult.isSuccess()) {
                    // The fill is repeated with the original request params, not the missing-quote
                    // params. Its return value is ignored, so at most one type 3 query is sent per
                    // response.
                    UPMarketDataCache.fillQuotes(selectQuoteList(request.type, dataSet), request.params);
                }
                if (needSort) {
                    SortUtils.sortStocks(dataSet.getStocks(), request.params.getFlags(), request.params.getMode());
                }

                // Uses the same condition as handleResult, so both paths decide calendar
                // attachment the same way.
                if (shouldUseCache(request.params) && request.params.getTypeCode() != 2) {
                    MarketRequestDispatcher.loadFromCache(context, dataSet, request);
                } else {
                    MarketRequestDispatcher.deliverResult(dataSet, request.callback);
                }
            }
        });
    }

    /**
     * Package-visible wrapper around fetchCacheThenRequest, used by the type 3 callback.
     */
    static void loadFromCache(final Context context, final MarketDataSet dataSet, final MarketRequest request) {
        fetchCacheThenRequest(context, dataSet, request);
    }

    /**
     * Package-visible wrapper around selectListByType. It chooses the same list for the refill as
     * handleResult used for the first fill.
     */
    static List selectQuoteList(int type, MarketDataSet dataSet) {
        return selectListByType(type, dataSet);
    }

}
