/*
 * Turns the response objects returned by the market, extend and indicator services into
 * MarketDataSet objects tied to the MarketRequest that asked for them. Every parse method has the
 * same shape. When the call failed, it logs the failure with the service's return code and returns
 * a set carrying status -3 and no data. Otherwise it logs success, creates a set bound to the
 * request and fills one or more of its fields through QuoteConverter or ProtocolConverter. Some
 * methods read request.params (first id, keys, ids, field ids, period, version) to decide how to
 * convert. A few also write into UPMarketDataCache, while the class keeps no state of its own, so
 * the methods can be called in any order.
 */
package com.velrodor.sdk.market.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.quote2.LogUtil;
import app.quote2.ProtocolConverter;
import app.quote2.QuoteConverter;
import app.quote2.RequestHeaders;
import app.quote2.SearchTextUtils;
import app.quote2.SortUtils;
import app.player2.PlayerSettings;

import com.velrodor.taf.protocol.HQExtend.CYQClient;
import com.velrodor.taf.protocol.HQExtend.LatestDataClient;
import com.velrodor.taf.protocol.HQSys.HQSysRequestFactory;
import com.velrodor.taf.protocol.IndicatorSys.IndexService;
import com.velrodor.taf.protocol.HQSys.HisStockZtClient;
import com.velrodor.taf.protocol.HQExtend.HQExtendRequestFactory;
import com.velrodor.taf.protocol.IndicatorSys.IndicatorSysApi;
import com.velrodor.taf.protocol.HQSys.HqSnapClient;
import com.velrodor.taf.protocol.IndicatorSys.StockService;
import com.velrodor.taf.protocol.HQSys.MarketDataClient;
import com.velrodor.taf.protocol.HQSys.StockFactorClient;
import com.velrodor.taf.protocol.HQSys.HOptionBaseInfo;
import com.velrodor.taf.protocol.HQSys.HStockBaseInfo;
import com.velrodor.taf.protocol.HQSys.HType2StockRsp;
import com.velrodor.taf.protocol.HQSys.SIndexNew;
import com.velrodor.taf.protocol.IndicatorSys.StockIndexData;
import com.velrodor.taf.protocol.IndicatorSys.StockPoolPreviewRsp;

import model2.DdeRank;
import model2.GameState;
import model2.MarketDataSnapshot;
import model2.Profile2;
import model2.Statistics;
import app.market.data.StockStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包名：com.velrodor.sdk.market.internal
 */
final class MarketResponseParser {
    /**
     * Converts the vAHStock array of an AH list response into the set's AH stock list. A null
     * response means the call failed: it is logged with resultCode, and the caller gets a status
     * -3 set with no list, so callers must check the status before reading the list.
     */
    static MarketDataSet parseAHStockListRsp(Context context, MarketRequest request, HQSysRequestFactory.StockAHListResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseAHStockListRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseAHStockListRsp--- success", request);

        // The one-argument constructor is used on success, so the set carries the constructor's
        // default status rather than the service's resultCode.
        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setAHStockList(QuoteConverter.toAhStockList(result.response.vAHStock));
        return dataSet;
    }

    /**
     * Converts a batch DDE response into DDE rank items and, when the request asks for it, sorts
     * them on the client before storing them. The sort uses the request's flags and mode, so the
     * order the server returned is replaced only in that case.
     */
    static MarketDataSet parseBatchDDEData(Context context, MarketRequest request, HQSysRequestFactory.StockDDEBatchResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseBatchDDEData--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseBatchDDEData--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        List<DdeRank> items = QuoteConverter.toDdeRankList(result.response.vStockDDE);
        // A flags value of zero or below means no sorting: for example, flags 0 keeps the items in
        // server order, while a positive flags value is handed with the mode to SortUtils. The
        // list is sorted in place before it is stored, so the set always receives the final order.
        if (request.params.getFlags() > 0) {
            SortUtils.sortItems(items, request.params.getFlags(), request.params.getMode());
        }
        dataSet.setDdeRanks(items);
        return dataSet;
    }

    /**
     * Turns a response of K-line data by period into the set's batch K-line array. The whole
     * response is passed to the converter, not a single field, so any grouping of several stocks
     * or periods is left to QuoteConverter.toKLineArray.
     */
    public static MarketDataSet parseBatchKLineDataRsp(Context context, MarketRequest request, HQSysRequestFactory.KLineDataByPeriodResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseBatchKLineDataRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseBatchKLineDataRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setBatchKLineData(QuoteConverter.toKLineArray(result.response));
        return dataSet;
    }

    /**
     * Builds two results from one batch index response: indicator states grouped by stock, and
     * profiles from the last-signal preview. Each part is filled only when its own source is
     * present, so a caller may receive either part, both or neither on a successful set.
     */
    public static MarketDataSet parseBatchStockIndexDataRsp(Context context, MarketRequest request, IndexService.RegStockIndexBatchResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseBatchStockIndexDataRsp--- failed: _ret=" + result.retCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseBatchStockIndexDataRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        // When vData is null, setGameStates is never called, so the set keeps whatever default it
        // has for game states rather than an empty array.
        StockIndexData[] datas = result.rsp.vData;
        if (datas != null) {
            // The array is keyed by the int that UPMarketDataCache.quoteKey derives from market
            // and code. If two entries share a market and code, the later put replaces the earlier
            // list.
            SparseArray<List<GameState>> stockIndexData = new SparseArray<>();
            for (StockIndexData stockIndex : datas) {
                // Entries without a stock or with an empty code are skipped, because no cache key
                // could be formed for them.
                if (stockIndex == null || stockIndex.stock == null || TextUtils.isEmpty(stockIndex.stock.sCode)) {
                    continue;
                }
                QueryParams params = request.params;
                // Without request params there is no first id to convert with, so no entries are
                // added, but the empty array is still stored on the set.
                if (params != null) {
                    List<GameState> indexData = ProtocolConverter.stockIndexBatchItems(context, params.getFirstId(), stockIndex);
                    // Null or empty conversions are not stored, so every key present in the array
                    // maps to at least one GameState.
                    if (indexData != null && !indexData.isEmpty()) {
                        stockIndexData.put(UPMarketDataCache.quoteKey(stockIndex.stock.shtMarket, stockIndex.stock.sCode), indexData);
                    }
                }
            }
            dataSet.setGameStates(stockIndexData);
        }
        // The preview part is independent of vData: a response with signals but no index data
        // still yields profiles, as long as request params are present.
        StockPoolPreviewRsp previewRsp = result.rsp.lastSignalRsp;
        if(previewRsp != null) {
            QueryParams params = request.params;
            if (params != null) {
                // Profiles are converted with the same first id as the index states, so both
                // halves of the result describe the same indicator.
                dataSet.setProfiles(ProtocolConverter.stockIndexSparseMap(context, params.getFirstId(), previewRsp));
            }
        }
        return dataSet;
    }

    /**
     * Collects the stock lists that a block-to-stock response returns per key, in the order of the
     * request's keys, and tags each stock with the key it came from. The map lookup uses the
     * request's key list, so this method requires request.params to be set and to hold keys.
     */
    static MarketDataSet parseBlock2StockRsp(Context context, MarketRequest request, HQSysRequestFactory.Block2StockResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseBlock2StockRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseBlock2StockRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        // An empty or missing map leaves setStocks uncalled, so such a response gives a set with
        // no stock list at all rather than an empty one.
        if(result.response.mStockList != null && result.response.mStockList.size() > 0) {
            List<StockData> datas = new ArrayList<>();
            int keyCount = request.params.getKeys().size();
            for(int i = 0; i < keyCount; i++) {
                // The loop count comes from the request's key list, and each lookup uses the
                // request's key at the same position. The i-th request key therefore selects the
                // entry, and a key with no entry in the map is skipped.
                HType2StockRsp stockRsp = result.response.mStockList.get(request.params.getKeyAt(i));
                if(stockRsp == null) {
                    continue;
                }
                // Example: with keys ["a", "b"] where the map holds only "b", the "a" step is
                // skipped and the result holds b's stocks, each labelled "b".
                List<StockData> typeDatas = QuoteConverter.toQuoteList(stockRsp.vStock);
                if(typeDatas != null) {
                    for(StockData data : typeDatas) {
                        // The label is written onto each converted item, so downstream code can
                        // split the merged list back by key.
                        data.label = request.params.getKeyAt(i);
                    }
                    datas.addAll(typeDatas);
                }
                // The total is set only for a single-key request, and only when that key had an
                // entry, because with several keys one server count can't describe the merged
                // list. For example, one key with iTotalNum 250 gives total 250, while two keys
                // leave the total unset.
                if(request.params.getKeys() != null && request.params.getKeys().size() == 1) {
                    dataSet.setTotal(stockRsp.iTotalNum);
                }
            }
            dataSet.setStocks(datas);
        }
        return dataSet;
    }

    /**
     * Converts a block level response into the set's stock blocks; the whole response goes to the
     * converter.
     */
    public static MarketDataSet parseBlockGradeListRsp(Context context, MarketRequest request, HQSysRequestFactory.TsBlockLevelResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseBlockGradeListRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseBlockGradeListRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setStockBlocks(QuoteConverter.toBlockLevelList(result.response));
        return dataSet;
    }

    /**
     * Builds the CW report rows and copies the server's iTotal as the set's total. The total comes
     * from the response rather than from the number of converted rows, so it can be larger than
     * one page of rows, which callers use for paging.
     */
    public static MarketDataSet parseCWReportDataRsp(Context context, MarketRequest request, HQExtendRequestFactory.CwReportDataResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "-parseCWReportDataRsp- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }

        LogUtil.logInfo(context, "-parseCWReportDataRsp- suc", request);
        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setCwReportData(QuoteConverter.toReportDataList(result.rsp));
        dataSet.setTotal(result.rsp.iTotal);
        return dataSet;
    }

    /**
     * Converts a report-period response into the set's CW report period list.
     */
    public static MarketDataSet parseCWReportPeriodRsp(Context context, MarketRequest request, HQExtendRequestFactory.CwPeriodResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "-parseCWReportPeriodRsp- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }

        LogUtil.logInfo(context, "-parseCWReportPeriodRsp- suc", request);
        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setCwReportPeriod(QuoteConverter.toPeriodList(result.rsp));
        return dataSet;
    }

    /**
     * Turns a category-to-stock response into a quote list plus the server's iTotalNum total. The
     * total describes the whole category on the server, not the size of vStock, so it can be
     * larger than the list.
     */
    static MarketDataSet parseCategory2StockRsp(Context context, MarketRequest request, HQSysRequestFactory.Type2StockResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseCategory2StockRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseCategory2StockRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setStockList(QuoteConverter.toQuoteList(result.response.vStock));
        dataSet.setTotal(result.response.iTotalNum);
        return dataSet;
    }

    /**
     * Converts a draw-line configuration response into the map stored as the cloud index config.
     */
    public static MarketDataSet parseCloudIndexConfigRsp(Context context, MarketRequest request, IndexService.DrawLineConfigResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "-parseCloudIndexConfigRsp- failed: _ret=" + result.retCode, request);
            return new MarketDataSet(request, -3);
        }

        LogUtil.logInfo(context, "-parseCloudIndexConfigRsp- suc", request);
        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setCloudIndexConfig(QuoteConverter.toDrawlineMap(result.rsp));
        return dataSet;
    }

    /**
     * Converts the vIconData array of an index icon response into the cloud index icon map.
     */
    public static MarketDataSet parseCloudIndexIconRsp(Context context, MarketRequest request, IndexService.IndexIconResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "-parseCloudIndexIconRsp- failed: _ret=" + result.retCode, request);
            return new MarketDataSet(request, -3);
        }

        LogUtil.logInfo(context, "-parseCloudIndexIconRsp- suc", request);
        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setCloudIndexIcons(QuoteConverter.toIconMap(result.rsp.vIconData));
        return dataSet;
    }

    /**
     * Converts a current-time response into the set's timing info. Only the failure check reads
     * the result code; a successful set carries no code from the server.
     */
    static MarketDataSet parseCurTimeRsp(Context context, MarketRequest request, HQExtendRequestFactory.CurTimeResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseCurTimeRsp--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseCurTimeRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setTiming(QuoteConverter.toTimeInfo(result.rsp));
        return dataSet;
    }

    /**
     * Same conversion as the category request, quote list from vStock and total from iTotalNum,
     * but for a custom type-to-stock response type.
     */
    static MarketDataSet parseCustomType2StockRsp(Context context, MarketRequest request, HQSysRequestFactory.CustomType2StockResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseCustomType2StockRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseCustomType2StockRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setStockList(QuoteConverter.toQuoteList(result.response.vStock));
        dataSet.setTotal(result.response.iTotalNum);
        return dataSet;
    }

    /**
     * Converts the vDDERank array into DDE ranks. Unlike the batch DDE parser, no client-side sort
     * is applied, so the server order is kept.
     */
    static MarketDataSet parseDDERankDataRsp(Context context, MarketRequest request, HQSysRequestFactory.DDERankResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseDDERankDataRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseDDERankDataRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setDdeRanks(QuoteConverter.toDdeRankList(result.response.vDDERank));
        return dataSet;
    }

    /**
     * Converts the vDxjl array into large-order items, stored on the set as summaries.
     */
    static MarketDataSet parseDXJLRsp(Context context, MarketRequest request, HQSysRequestFactory.DxjlResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseDXJLRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseDXJLRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setSummaries(QuoteConverter.toLargeOrderList(result.response.vDxjl));
        return dataSet;
    }

    /**
     * ProtocolConverter.directionScores receives the set as well as the response, so it can write
     * into the set before its return value is stored as dividends.
     */
    public static MarketDataSet parseDirectionScoreRsp(Context context, MarketRequest request, IndicatorSysApi.DirectionScoreResponse result){
        if (result.response == null) {
            LogUtil.logError(context, "-parseDirectionScoreRsp- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }

        LogUtil.logInfo(context, "-parseDirectionScoreRsp- suc", request);
        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setDividends(ProtocolConverter.directionScores(dataSet, result.response));
        return dataSet;
    }

    /**
     * QuoteConverter.fillDrivePool writes straight into the set instead of returning a value.
     * Request params are optional here: without them the field ids passed are null.
     */
    static MarketDataSet parseDzPoolRsp(Context context, MarketRequest request, HQExtendRequestFactory.DzPoolResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseDzPoolRsp--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseDzPoolRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        QueryParams params = request.params;
        QuoteConverter.fillDrivePool(dataSet, result.rsp, params == null ? null : params.getFieldIds());
        return dataSet;
    }

    /**
     * envScores also receives the data set, so any fields it writes are filled before its result
     * is stored as margins.
     */
    public static MarketDataSet parseEnvScoreRsp(Context context, MarketRequest request, IndicatorSysApi.EnvScoreResponse result){
        if (result.response == null) {
            LogUtil.logError(context, "-parseEnvScoreRsp- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }

        LogUtil.logInfo(context, "-parseEnvScoreRsp- suc", request);
        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setMargins(ProtocolConverter.envScores(dataSet, result.response));
        return dataSet;
    }

    /**
     * The AI auction evaluation is converted with access to the set, and the result is stored as
     * the candle.
     */
    public static MarketDataSet parseEvaluationRsp(Context context, MarketRequest request, IndicatorSysApi.AiAucEvaluationResponse result){
        if (result.response == null) {
            LogUtil.logError(context, "-parseEvaluationRsp- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }

        LogUtil.logInfo(context, "-parseEvaluationRsp- suc", request);
        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setCandle(ProtocolConverter.aucEvaluation(dataSet, result.response));
        return dataSet;
    }

    /**
     * Converts the mListName map into the set's key values, using the short-key map conversion.
     */
    static MarketDataSet parseFutureNameList(Context context, MarketRequest request, HQSysRequestFactory.FutureNameListResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseFutureNameList--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseFutureNameList--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setKeyValues(QuoteConverter.toShortKeyMap(result.response.mListName));
        return dataSet;
    }

    /**
     * Converts the vecData of a lead-block response into the set's pairs.
     */
    static MarketDataSet parseGNNLeadSubjectDataRsp(Context context, MarketRequest request, MarketDataClient.LeadBlockResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseGNNLeadSubjectDataRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseGNNLeadSubjectDataRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setPairs(ProtocolConverter.toLeadBlocks(result.response.vecData));
        return dataSet;
    }

    /**
     * Converts the vecData of a block-change response into the set's item lists.
     */
    static MarketDataSet parseGNNSubjectChangeDataRsp(Context context, MarketRequest request, MarketDataClient.BlockChangesResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseGNNSubjectChangeDataRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseGNNSubjectChangeDataRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setItemLists(ProtocolConverter.toBlockChanges(result.response.vecData));
        return dataSet;
    }

    /**
     * Unlike most parsers, the success set is built with the service's code as its status. A
     * non-null rsp that arrives with a non-zero code therefore passes that code on to the caller,
     * while fillLimitBoard fills the set.
     */
    static MarketDataSet parseGetLBPoolDataRsp(Context context, MarketRequest request, HQExtendRequestFactory.LbStockResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseGetLBPoolDataRsp--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseGetLBPoolDataRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request, result.code);
        QuoteConverter.fillLimitBoard(dataSet, result.rsp);
        return dataSet;
    }

    /**
     * Pool statistics follow the same pattern: the status comes from result.code, and the
     * converted stats are stored as bounds.
     */
    static MarketDataSet parseGetPoolStatRsp(Context context, MarketRequest request, HQExtendRequestFactory.PoolStatResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseGetPoolStatRsp--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseGetPoolStatRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request, result.code);
        dataSet.setBounds(QuoteConverter.convertPoolStats(result.rsp));
        return dataSet;
    }

    /**
     * Warrants are converted with the request's first id, so request.params must be present on
     * this path.
     */
    static MarketDataSet parseHKWarrantRsp(Context context, MarketRequest request, HQSysRequestFactory.HkWarrantResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseHKWarrantRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseHKWarrantRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setStocks(QuoteConverter.convertWarrants(request.params.getFirstId(), result.response.vStock));
        return dataSet;
    }

    /**
     * Converts the vData of a history-period response into the set's stock list.
     */
    static MarketDataSet parseHisPeriodData(Context context, MarketRequest request, HQExtendRequestFactory.HisPeriodDataResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseHisPeriodData--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseHisPeriodData--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setStockList(QuoteConverter.toHistoryPeriods(result.rsp.vData));
        return dataSet;
    }

    /**
     * Reads one hot-stock response twice, once as the hot stock list and once as the profile list,
     * so both views come from the same server snapshot.
     */
    public static MarketDataSet parseHotStockListRsp(Context context, MarketRequest request, StockService.HotStockResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseHotStockListRsp--- failed: _ret=" + result.retCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseHotStockListRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setHotStockList(QuoteConverter.convertHotStocks(result.rsp));
        dataSet.setProfileList(QuoteConverter.convertHotStockProfiles(result.rsp));
        return dataSet;
    }

    /**
     * The only parser that judges success by the return code instead of a non-null payload: any
     * retCode other than 0 gives status -3. A zero code gives an empty set with the default
     * status, which serves only as an acknowledgement.
     */
    static MarketDataSet parseIndexHeartBeatRsp(Context context, MarketRequest request, IndexService.IndexHeartResult result) {
        if (result.retCode != 0) {
            LogUtil.logError(context, "---parseIndexHeartBeatRsp--- failed: _ret=" + result.retCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseIndexHeartBeatRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        return dataSet;
    }

    /**
     * Converts registered index stocks into the Profile2 list using the request's first id, so
     * request.params is required here.
     */
    static MarketDataSet parseIndexStockListRegRsp(Context context, MarketRequest request, IndexService.RegIndexResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseIndexStockListRegRsp--- failed: _ret=" + result.retCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseIndexStockListRegRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setProfile2List(ProtocolConverter.regIndexStockList(context, request.params.getFirstId(), result.rsp));
        return dataSet;
    }

    /**
     * Builds one Profile2 list per requested id and stores each under its id. The first id also
     * sets the flat Profile2 list and, when the server has an entry for it, the in, out and total
     * stock counts.
     */
    static MarketDataSet parseIndexStockListRsp(Context context, MarketRequest request, MarketDataClient.IndexByDateResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseIndexStockListRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseIndexStockListRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        // With no ids the profile map is never set. An empty ids array instead stores an empty map
        // and leaves the flat list and counts untouched.
        if(request.params.getIds() != null) {
            SparseArray<List<Profile2>> stockDataSparseArray = new SparseArray<>();
            int[] ids = request.params.getIds();
            for(int i = 0; i < ids.length; i++) {
                // Each id is converted from the same mData map with the request's sort order. A
                // null conversion is left out of the map but is still passed to setProfile2List
                // when it belongs to the first id.
                List<Profile2> typeDatas = ProtocolConverter.regPoolStocks(ids[i], request.params.getSortOrder(), result.response.mData);
                if(typeDatas != null) {
                    stockDataSparseArray.put(ids[i], typeDatas);
                }
                // Example: ids {12, 34} put lists under 12 and 34, but the flat list and the
                // counts come only from the entry found with RequestHeaders.toIndexKey(12).
                if(i == 0) {
                    dataSet.setProfile2List(typeDatas);
                    if(result.response.mData != null) {
                        // The map is keyed by toIndexKey of the id, not by the raw id, so the same
                        // conversion must be used on both sides.
                        SIndexNew prStockIndexNew = result.response.mData.get(RequestHeaders.toIndexKey(ids[i]));
                        if (prStockIndexNew != null) {
                            dataSet.setInStockNum(prStockIndexNew.iInStkNum);
                            dataSet.setOutStockNum(prStockIndexNew.iOutStkNum);
                            dataSet.setTotal(prStockIndexNew.iTotalStkNum);
                        }
                    }
                }
            }
            dataSet.setProfile2ByKey(stockDataSparseArray);
        }
        return dataSet;
    }

    /**
     * Converts the level-2 dynamic response as a whole into the set's L2 dynamic data.
     */
    public static MarketDataSet parseL2DynamicDataRsp(Context context, MarketRequest request, MarketDataClient.L2DynamicResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseL2DynamicDataRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseL2DynamicDataRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setL2DynamicData(QuoteConverter.convertL2Dynamic(result.response));
        return dataSet;
    }

    /**
     * Converts the vData of a large-order-by-date response into short line quotes, stored as the
     * set's links.
     */
    static MarketDataSet parseL2PoolRsp(Context context, MarketRequest request, MarketDataClient.DxjlByDateResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseL2PoolRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseL2PoolRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setLinks(QuoteConverter.toShortLineQuotes(result.response.vData));
        return dataSet;
    }

    /**
     * Converts the index stocks with optional field ids, then exposes both the whole list and its
     * first item. An empty or null list leaves the single theme stock unset, but the list itself
     * is still stored, even when it is null.
     */
    static MarketDataSet parseLtgzIndexStockList(Context context, MarketRequest request, HQExtendRequestFactory.IndexTc2StockResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseLtgzIndexStockList--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseLtgzIndexStockList--- success", request);

        QueryParams params = request.params;
        int[] fieldIds = params == null ? null : params.getFieldIds();
        List<StockStats> datas = QuoteConverter.convertIndexStocks(result.rsp, fieldIds);
        MarketDataSet dataSet = new MarketDataSet(request);
        if(datas != null && !datas.isEmpty()) {
            // The first item is stored separately so that callers needing only the top entry don't
            // have to index into the list.
            dataSet.setThemeStock(datas.get(0));
        }
        dataSet.setThemeStockList(datas);
        return dataSet;
    }

    static MarketDataSet parseMainIndexDirTree(Context context, MarketRequest request, IndexService.IndexDirTreeResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseMainIndexDirTree--- failed: _ret=" + result.retCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseMainIndexDirTree--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setIndexDirTree(QuoteConverter.convertIndexDirTree(result.rsp));
        return dataSet;
    }

    /**
     * Merges three arrays of one response into a single map under the fixed keys "tstc", "tcld"
     * and "dzjd". Each putRecommends call fills the shared map, so the keys must differ for all
     * three groups to survive.
     */
    static MarketDataSet parseMainTSTCRsp(Context context, MarketRequest request, HQExtendRequestFactory.TsRecommendResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseMainTSTCRsp--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseMainTSTCRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        HashMap<String, List<StockStats>> stockList = new HashMap<>();
        QuoteConverter.putRecommends(stockList, "tstc", result.rsp.vTS);
        QuoteConverter.putRecommends(stockList, "tcld", result.rsp.vSB);
        QuoteConverter.putRecommends(stockList, "dzjd", result.rsp.vDZ);
        dataSet.setThemeStockMap(stockList);
        return dataSet;
    }

    /**
     * The status type comes from the request's first field id and is passed with the server's
     * lMarketTime and vTypeStatus. This means request.params must hold at least one field id.
     */
    static MarketDataSet parseMarketStatusRsp(Context context, MarketRequest request, HQSysRequestFactory.RegStatusResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseMarketStatusRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseMarketStatusRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        int type = request.params.getFieldId(0);
        dataSet.setMarketStatus(QuoteConverter.toTypeStatus(type, result.response.lMarketTime, result.response.vTypeStatus));
        return dataSet;
    }

    /**
     * Converts the market volume response into block entries through ProtocolConverter.
     */
    public static MarketDataSet parseMarketVoleRsp(Context context, MarketRequest request, HQSysRequestFactory.MarketVolResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "-parseMarketVoleRsp- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }

        LogUtil.logInfo(context, "-parseMarketVoleRsp- suc", request);
        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setBlockEntries(ProtocolConverter.marketVolumes(result.response));
        return dataSet;
    }

    /**
     * Converts optional-stock quotes with both the context and the full request params, so the
     * converter can shape each stock by what the request asked for.
     */
    static MarketDataSet parseOptStockRsp(Context context, MarketRequest request, HQSysRequestFactory.OptStockHqExResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseOptStockRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseOptStockRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setStocks(QuoteConverter.convertOptionalStocks(context, request.params, result.response.vOptStockHqEx));
        return dataSet;
    }

    /**
     * Used for its cache side effect. Option base infos are grouped by market into maps keyed by
     * code plus market and handed to UPMarketDataCache, while the returned set carries no data of
     * its own.
     */
    public static MarketDataSet parseOptionBaseInfoRsp(Context context, MarketRequest request, HQSysRequestFactory.OptionBaseInfoResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseOptionBaseInfoRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseOptionBaseInfoRsp--- success", request);
        // A null or empty vBaseInfo skips the cache update entirely, so existing cached maps are
        // not replaced with empty ones.
        if(result.response.vBaseInfo != null && result.response.vBaseInfo.length > 0) {
            SparseArray<Map<String, MarketDataSnapshot>> cache = new SparseArray<>();
            for (HOptionBaseInfo info : result.response.vBaseInfo) {
                MarketDataSnapshot snapshot = QuoteConverter.convertOptionBaseInfo(info);
                if(snapshot != null) {
                    // Maps are created lazily per market. For example, two infos with market 1
                    // share one map, and a third with market 2 gets its own map.
                    Map<String, MarketDataSnapshot> mSnapshotMap = cache.get(snapshot.market);
                    if(mSnapshotMap == null) {
                        mSnapshotMap = new HashMap<>();
                        cache.put(snapshot.market, mSnapshotMap);
                    }
                    // The key joins code and market with an underscore, such as code "600000" in
                    // market 1 becoming "600000_1". A repeated key keeps only the last snapshot.
                    mSnapshotMap.put(snapshot.code + "_" + snapshot.market, snapshot);
                }
            }
            // The whole per-market array is handed over once, after all infos are converted.
            UPMarketDataCache.putCalendarMaps(cache);
        }
        MarketDataSet dataSet = new MarketDataSet(request);
        return dataSet;
    }

    /**
     * Converts the vStock array of an option stock response into the set's stock list, with no
     * total.
     */
    public static MarketDataSet parseOptionStockListRsp(Context context, MarketRequest request, HQSysRequestFactory.OptionStockResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseOptionStockListRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseOptionStockListRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setStockList(QuoteConverter.toQuoteList(result.response.vStock));
        return dataSet;
    }

    /**
     * Underlying dictionaries are converted with the request's field id list, which selects which
     * entries of mapDict become stocks.
     */
    public static MarketDataSet parseOptionUnderlyingListRsp(Context context, MarketRequest request, HQSysRequestFactory.OptionUnderlyingDictResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseOptionUnderlyingListRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseOptionUnderlyingListRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setStocks(QuoteConverter.convertUnderlyingDicts(request.params.getFieldIdList(), result.response.mapDict));
        return dataSet;
    }

    /**
     * fillIndexPoolBatch writes the pool results straight into the set, keyed by the request's
     * first id.
     */
    public static MarketDataSet parseRegPoolNewRsp(Context context, MarketRequest request, IndexService.IndexPoolResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "-parseRegPoolNewRsp- failed: _ret=" + result.retCode, request);
            return new MarketDataSet(request, -3);
        }

        LogUtil.logInfo(context, "-parseRegPoolNewRsp- suc", request);
        MarketDataSet dataSet = new MarketDataSet(request);
        ProtocolConverter.fillIndexPoolBatch(dataSet, request.params.getFirstId(), result.rsp);
        return dataSet;
    }

    /**
     * Fills the registered pool with the request's own total, then records the server's count.
     * Because setTotal runs after the fill, the set ends with the server's iTotalNum as its total.
     */
    static MarketDataSet parseRegPoolRsp(Context context, MarketRequest request, IndexService.RegPoolResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseRegPoolRsp--- failed: _ret=" + result.retCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseRegPoolRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        ProtocolConverter.fillRegPool(context, dataSet, request.params.getTotal(), result.rsp);
        dataSet.setTotal(result.rsp.iTotalNum);
        return dataSet;
    }

    /**
     * Builds the related AH item together with the response's premium rate and stores it as the AH
     * stock list.
     */
    static MarketDataSet parseRelatedAHStockRsp(Context context, MarketRequest request, HQSysRequestFactory.StockAHResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseRelatedAHStockRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseRelatedAHStockRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setAHStockList(QuoteConverter.toAhPremiumList(result.response.stItem, result.response.fPremiumRate));
        return dataSet;
    }

    /**
     * Converts the funds response into the set's SN funds data.
     */
    static MarketDataSet parseSNFundsData(Context context, MarketRequest request, HQSysRequestFactory.SNFundsDataResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseSNFundsData--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseSNFundsData--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setSnFundsData(QuoteConverter.convertCyreNex(result.response));
        return dataSet;
    }

    /**
     * Converts the net response into the set's SN net data.
     */
    static MarketDataSet parseSNNetData(Context context, MarketRequest request, HQSysRequestFactory.SNNetDataResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseSNNetData--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseSNNetData--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setSnNetData(QuoteConverter.convertNorthNet(result.response));
        return dataSet;
    }

    /**
     * The blocks a stock belongs to arrive in vBlock and are stored through the same quote-list
     * conversion as stocks.
     */
    static MarketDataSet parseStock2BlockRsp(Context context, MarketRequest request, HQSysRequestFactory.Stock2BlockResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStock2BlockRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStock2BlockRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setStockList(QuoteConverter.toQuoteList(result.response.vBlock));
        return dataSet;
    }

    /**
     * Converts the K-line theme addition response into the set's stock-add-theme data.
     */
    static MarketDataSet parseStockAddThemeData(Context context, MarketRequest request, HQExtendRequestFactory.KlineAddTcResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseStockAddThemeData--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockAddThemeData--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setStockAddThemeData(QuoteConverter.convertKlineAddTC(result.rsp));
        return dataSet;
    }

    /**
     * Converts the snapshot response into the set's snapshot. The V2 parser below fills the same
     * field from minute auction data, so a caller reads one field whichever source answered.
     */
    static MarketDataSet parseStockAuctionData(Context context, MarketRequest request, HqSnapClient.HqSnapResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockAuctionData--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockAuctionData--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setSnapshot(QuoteConverter.convertHqSnap(result.response));
        return dataSet;
    }

    /**
     * Converts minute auction data into the snapshot field that parseStockAuctionData also fills.
     */
    static MarketDataSet parseStockAuctionDataV2(Context context, MarketRequest request, HQSysRequestFactory.RtminAuctionResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockAuctionDataV2--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockAuctionDataV2--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setSnapshot(QuoteConverter.toAuctionMinute(result.response));
        return dataSet;
    }

    /**
     * Converts each base info to PlayerSettings, adds it to the returned list and also puts it
     * into UPMarketDataCache. Infos that convert to null are skipped in both places.
     */
    static MarketDataSet parseStockBaseInfoRsp(Context context, MarketRequest request, HQSysRequestFactory.StockBaseInfoResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockBaseInfoRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockBaseInfoRsp--- success", request);
        // The list is created before the checks, so a successful response with no infos yields an
        // empty list rather than null.
        List<PlayerSettings> dataSetList = new ArrayList<>();
        if(result.response.vStockInfo != null && result.response.vStockInfo.length > 0) {
            for (HStockBaseInfo info : result.response.vStockInfo) {
                PlayerSettings mStockBaseInfo = QuoteConverter.toStockBaseInfo(info);
                if (mStockBaseInfo != null) {
                    UPMarketDataCache.putQuote(QuoteConverter.toStockBaseInfo(info));
                    dataSetList.add(mStockBaseInfo);
                }
            }
        }

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setPlayerSettings(dataSetList);
        return dataSet;
    }

    /**
     * Converts the broker queue into the set's broker queue data.
     */
    static MarketDataSet parseStockBrokerQueueRsp(Context context, MarketRequest request, HQSysRequestFactory.BrokerQueueResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockBrokerQueueRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockBrokerQueueRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setBrokerQueueData(QuoteConverter.toBrokerQueue(result.response.brokerQueue));
        return dataSet;
    }

    /**
     * Converts the vData of a latest-data response into the stock change list. This result type
     * reports failure through returnCode.
     */
    static MarketDataSet parseStockChangeRsp(Context context, MarketRequest request, LatestDataClient.LatestDataResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockChangeRsp--- failed: _ret=" + result.returnCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockChangeRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setStockChangeList(QuoteConverter.toLatestAnomalies(result.response.vData));
        return dataSet;
    }

    /**
     * The chip distribution conversion needs the context and receives the whole response.
     */
    static MarketDataSet parseStockChipDistributionRsp(Context context, MarketRequest request, CYQClient.CYQResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockChipDistributionRsp--- failed: _ret=" + result.returnCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockChipDistributionRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setChipDataList(QuoteConverter.toChipDataList(context, result.response));
        return dataSet;
    }

    /**
     * Converts the vDDZData array into money-flow items stored as groups.
     */
    static MarketDataSet parseStockDDERsp(Context context, MarketRequest request, HQSysRequestFactory.StockDDZResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockDDERsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockDDERsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setGroups(QuoteConverter.toMoneyFlowList(result.response.vDDZData));
        return dataSet;
    }

    /**
     * Builds a single minute series for one date from iDate, the reference close dClose and the
     * minute points. The real-time parser below uses the same conversion.
     */
    static MarketDataSet parseStockDateMinuteDataRsp(Context context, MarketRequest request, HQSysRequestFactory.HisMinuteResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockDateMinuteDataRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockDateMinuteDataRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setCurves(QuoteConverter.toSingleMinuteSeries(result.response.iDate, result.response.dClose, result.response.vMinuteData));
        return dataSet;
    }

    /**
     * Factor items are built from mapFactor with the request's ids, so only the factors for those
     * ids are expected in the result.
     */
    static MarketDataSet parseStockFactorDataRsp(Context context, MarketRequest request, StockFactorClient.StockFactorResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockFactorDataRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockFactorDataRsp--- success", request);

        List<GameState> datas = ProtocolConverter.buildFactorItems(context, result.response.mapFactor, request.params.getIds());
        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setStates(datas);
        return dataSet;
    }

    /**
     * Batch history minutes come as maps of minute data and close prices, which are converted
     * together into the set's curves.
     */
    static MarketDataSet parseStockHisMinuteDataRsp(Context context, MarketRequest request, HQSysRequestFactory.HisMinBatchResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockHisMinuteDataRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockHisMinuteDataRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setCurves(QuoteConverter.toMinuteSeriesMap(result.response.mMinData, result.response.mClose, true));
        return dataSet;
    }

    /**
     * Converts the history response into the set's history ZT data.
     */
    static MarketDataSet parseStockHisZTData(Context context, MarketRequest request, HisStockZtClient.HisStockZtResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseStockHisZTData--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockHisZTData--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setHisZtData(QuoteConverter.convertHisZt(result.rsp));
        return dataSet;
    }

    /**
     * Success is logged only after the set is built, so the log line can carry the set's
     * describe() text. That line is logged without the request.
     */
    static MarketDataSet parseStockHqRsp(Context context, MarketRequest request, HQSysRequestFactory.StockHqResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockHqRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setStockList(QuoteConverter.toQuoteList(result.response.vStockHq));
        LogUtil.logInfo(context, "---parseStockHqRsp--- success:" + SearchTextUtils.toLogText(dataSet.describe()), null);
        return dataSet;
    }

    /**
     * The request's period picks one of three ProtocolConverter conversions, all keyed by the
     * first id. For example, period 101 uses rtminItems, period 6 uses rtminSignalItems and period
     * 3 falls through to otherIndexItems.
     */
    static MarketDataSet parseStockIndexRegRsp(Context context, MarketRequest request, IndexService.RegStockIndexResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseStockIndexRegRsp--- failed: _ret=" + result.retCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockIndexRegRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        List<GameState> datas;
        int period = request.params.getPeriod();
        if (period == 100 || period == 101) {
            datas = ProtocolConverter.rtminItems(context, request.params.getFirstId(), result.rsp);
        } else if (period == 4 || period == 5 || period == 6 || period == 7 || period == 8) {
            datas = ProtocolConverter.rtminSignalItems(context, request.params.getFirstId(), result.rsp);
        } else {
            datas = ProtocolConverter.otherIndexItems(context, request.params.getFirstId(), result.rsp);
        }
        dataSet.setStates(datas);
        return dataSet;
    }

    /**
     * Converts the vData intervals into indicator states with the request's first id.
     */
    static MarketDataSet parseStockIndexRsp(Context context, MarketRequest request, MarketDataClient.IndexByIntervalResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockIndexRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockIndexRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        List<GameState> datas = ProtocolConverter.buildIndexItems(request.params.getFirstId(), result.response.vData);
        dataSet.setStates(datas);
        return dataSet;
    }

    /**
     * Converts the vAnalyData array into the set's K-line list.
     */
    static MarketDataSet parseStockKLineDataRsp(Context context, MarketRequest request, HQSysRequestFactory.KLineDataResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockKLineDataRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockKLineDataRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setKLineList(QuoteConverter.toKLineList(result.response.vAnalyData));
        return dataSet;
    }

    /**
     * Reads the money flow of the first quote only, choosing the field by the request's first id:
     * 5 takes st10MinMF, 6 takes st30MinMF, 7 takes st60MinMF, and any other id, zero included,
     * takes stMF.
     */
    static MarketDataSet parseStockMoneyFlowRsp(Context context, MarketRequest request, HQSysRequestFactory.StockHqResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockMoneyFlowRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockMoneyFlowRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        // A null or empty quote array leaves the blank field unset, because there is no first
        // element to read.
        if (result.response.vStockHq != null && result.response.vStockHq.length > 0) {
            if(request.params.getFirstId() == 5) {
                dataSet.setBlank(QuoteConverter.convertMoneyFlow(result.response.vStockHq[0].st10MinMF));
            } else if(request.params.getFirstId() == 6) {
                dataSet.setBlank(QuoteConverter.convertMoneyFlow(result.response.vStockHq[0].st30MinMF));
            } else if(request.params.getFirstId() == 7) {
                dataSet.setBlank(QuoteConverter.convertMoneyFlow(result.response.vStockHq[0].st60MinMF));
            } else {
                dataSet.setBlank(QuoteConverter.convertMoneyFlow(result.response.vStockHq[0].stMF));
            }
        }
        return dataSet;
    }

    /**
     * The rank list is set only when vMFlowRank has items, but the total is always copied.
     * iTotalSize is narrowed to int, so a value beyond Integer.MAX_VALUE would keep only its low
     * 32 bits.
     */
    static MarketDataSet parseStockMoneyRankRsp(Context context, MarketRequest request, HQSysRequestFactory.MFlowRankResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockMoneyRankRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockMoneyRankRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        if (result.response.vMFlowRank != null && result.response.vMFlowRank.length > 0) {
            dataSet.setFlagIndicators(QuoteConverter.toFlowRankList(result.response.vMFlowRank));
        }
        dataSet.setTotal((int) result.response.iTotalSize);
        return dataSet;
    }

    /**
     * Combines the top and last rank arrays into one money-rank-top value.
     */
    static MarketDataSet parseStockMoneyRankTopRsp(Context context, MarketRequest request, HQSysRequestFactory.MFRankSimpResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockMoneyRankTopRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockMoneyRankTopRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setMoneyRankTop(QuoteConverter.convertRankData(result.response.vTop, result.response.vLast));
        return dataSet;
    }

    /**
     * Converts the vOrderData array into order books.
     */
    static MarketDataSet parseStockOrderQueueRsp(Context context, MarketRequest request, HQSysRequestFactory.OrderQueueResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockOrderQueueRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockOrderQueueRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setOrderBooks(QuoteConverter.convertOrderQueues(result.response.vOrderData));
        return dataSet;
    }

    /**
     * Converts the adjustment response into index constituent batches.
     */
    static MarketDataSet parseStockPoolAdjustData(Context context, MarketRequest request, MarketDataClient.StockAdjustmentResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockPoolAdjustData--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockPoolAdjustData--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setBatches(QuoteConverter.toIndexConstituents(result.response));
        return dataSet;
    }

    /**
     * Converts the preview batch into the Profile2 list; no request params are read.
     */
    static MarketDataSet parseStockPoolPreviewList(Context context, MarketRequest request, IndexService.StockPoolPreviewBatchResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseStockPoolPreviewList--- failed: _ret=" + result.retCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockPoolPreviewList--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setProfile2List(ProtocolConverter.poolPreviewBatchItems(context, result.rsp));
        return dataSet;
    }

    /**
     * The statistic is built from mData for the request's first id before the set is created, so
     * request.params must be present here.
     */
    static MarketDataSet parseStockPoolStatDataRsp(Context context, MarketRequest request, MarketDataClient.StkPoolStatisResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockPoolStatDataRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockPoolStatDataRsp--- success", request);

        Statistics poolStat = ProtocolConverter.buildStatItem(result.response.mData, request.params.getFirstId());

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setStatistics(poolStat);
        return dataSet;
    }

    /**
     * Converts the volume-price response into the set's portfolio.
     */
    static MarketDataSet parseStockPriceAmountRsp(Context context, MarketRequest request, HQSysRequestFactory.VolPriceResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockPriceAmountRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockPriceAmountRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setPortfolio(QuoteConverter.convertVolPrice(result.response));
        return dataSet;
    }

    /**
     * Converts the price-order response into the set's balance.
     */
    static MarketDataSet parseStockPriceOrderRsp(Context context, MarketRequest request, HQSysRequestFactory.PriceOrderResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockPriceOrderRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockPriceOrderRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setBalance(QuoteConverter.convertPriceOrder(result.response));
        return dataSet;
    }

    /**
     * Converts the vInfo array into XDR infos, stored as indicators.
     */
    static MarketDataSet parseStockQXDataRsp(Context context, MarketRequest request, HQSysRequestFactory.QXInfoResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockQXDataRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockQXDataRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setIndicators(QuoteConverter.toXdrInfos(result.response.vInfo));
        return dataSet;
    }

    /**
     * Stores the server date, the extended rank list built with optional field ids, and stock
     * details derived from that list. The details are read back from the set, so
     * setStockRankExtList must run first or the details would be built from an empty value.
     */
    static MarketDataSet parseStockRankExtRsp(Context context, MarketRequest request, HQExtendRequestFactory.StockExtResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseStockRankExtRsp--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockRankExtRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        // lDate is narrowed to int with a cast, so the set keeps only its low 32 bits.
        dataSet.setDate((int) result.rsp.lDate);
        QueryParams params = request.params;
        dataSet.setStockRankExtList(QuoteConverter.toExtendList(result.rsp, params == null ? null : params.getFieldIds()));
        // The watchlist reads the same rows as its stock details.
        dataSet.setStockDetails(QuoteConverter.toQuoteDetails(dataSet.getStockRankExtList()));
        return dataSet;
    }

    /**
     * fillExtRank writes the rank results straight into the set.
     */
    static MarketDataSet parseStockRankRsp(Context context, MarketRequest request, HQExtendRequestFactory.StockExtRankResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseStockRankRsp--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockRankRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        QuoteConverter.fillExtRank(dataSet, result.rsp);
        return dataSet;
    }

    /**
     * Same single-series conversion as the date-minute parser, fed with the real-time vRTMinData
     * points.
     */
    static MarketDataSet parseStockRtMinuteDataRsp(Context context, MarketRequest request, HQSysRequestFactory.RtMinDataResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockRtMinuteDataRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockRtMinuteDataRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setCurves(QuoteConverter.toSingleMinuteSeries(result.response.iDate, result.response.dClose, result.response.vRTMinData));
        return dataSet;
    }

    /**
     * Converts the stock-to-theme path response into nodes.
     */
    static MarketDataSet parseStockThemeData(Context context, MarketRequest request, HQExtendRequestFactory.Stock2TsPathResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseStockThemeData--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockThemeData--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setNodes(QuoteConverter.convertPathNodes(result.rsp));
        return dataSet;
    }

    /**
     * Converts the vTickData array into the set's dimensions.
     */
    static MarketDataSet parseStockTickDataRsp(Context context, MarketRequest request, HQSysRequestFactory.TickDataResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockTickDataRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockTickDataRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setDimensions(QuoteConverter.toTickList(result.response.vTickData));
        return dataSet;
    }

    /**
     * The whole transaction response goes to the converter, and the result is stored as counters.
     */
    static MarketDataSet parseStockTransDataRsp(Context context, MarketRequest request, HQSysRequestFactory.TransDataResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseStockTransDataRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockTransDataRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setCounters(QuoteConverter.toTransactionList(result.response));
        return dataSet;
    }

    /**
     * Converts a batch factor response into labels keyed by name.
     */
    static MarketDataSet parseStockZNFactorBatchRsp(Context context, MarketRequest request, StockService.StockZNFactorBatchResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseStockZNFactorBatchRsp--- failed: _ret=" + result.retCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockZNFactorBatchRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setLabelsByName(QuoteConverter.toLabelMap(result.rsp));
        return dataSet;
    }

    /**
     * A single factor response fills two fields: the factor data and the share data.
     */
    static MarketDataSet parseStockZNFactorRsp(Context context, MarketRequest request, StockService.StockZNFactorResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseStockZNFactorRsp--- failed: _ret=" + result.retCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseStockZNFactorRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setZnFactorData(QuoteConverter.toFactorInfo(result.rsp));
        // The stock page's related-info tab and flipper read it as share data.
        dataSet.setShareData(QuoteConverter.toShareData(result.rsp));
        return dataSet;
    }

    /**
     * The status is the service's code, as in the limit-board parser. Cycles are converted once
     * and reused to build the sections, so both fields describe the same list, and the server's
     * iTotal is stored as the total.
     */
    static MarketDataSet parseTSCycleRsp(Context context, MarketRequest request, HQExtendRequestFactory.TsCycleResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseTSCycleRsp--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseTSCycleRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request, result.code);
        List<app.quote2.ExtendData.CycleData> cycles = QuoteConverter.toCycleList(result.rsp);
        dataSet.setTsCycleList(cycles);
        dataSet.setSections(QuoteConverter.toSections(cycles));
        dataSet.setTotal(result.rsp.iTotal);
        return dataSet;
    }

    /**
     * Converts the index data with optional field ids; null params mean null field ids.
     */
    static MarketDataSet parseTcqdIndexData(Context context, MarketRequest request, HQExtendRequestFactory.IndexDataResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseTcqdIndexData--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseTcqdIndexData--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        QueryParams params = request.params;
        dataSet.setTcqdIndexData(QuoteConverter.convertIndexData(result.rsp, params == null ? null : params.getFieldIds()));
        return dataSet;
    }

    /**
     * Converts the index theme list with optional field ids, the same way as the index data
     * parser.
     */
    static MarketDataSet parseTcqdIndexThemeList(Context context, MarketRequest request, HQExtendRequestFactory.IndexTcResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseTcqdIndexThemeList--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseTcqdIndexThemeList--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        QueryParams params = request.params;
        dataSet.setTcqdThemeList(QuoteConverter.convertIndexTcData(result.rsp, params == null ? null : params.getFieldIds()));
        return dataSet;
    }

    /**
     * Converts the theme-level K-line response into trade items.
     */
    static MarketDataSet parseThemeKLineData(Context context, MarketRequest request, StockService.TsLevelKLineResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseThemeKLineData--- failed: _ret=" + result.retCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseThemeKLineData--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setTradeItems(QuoteConverter.convertTsLevelKLines(result.rsp));
        return dataSet;
    }

    /**
     * One theme info response fills four fields: persona data, dealers, stock details and flags.
     */
    static MarketDataSet parseThemePersonaData(Context context, MarketRequest request, HQExtendRequestFactory.Stock2TsInfoResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseThemePersonaData--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseThemePersonaData--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setThemePersonaData(QuoteConverter.convertTsInfoUnits(result.rsp));
        dataSet.setDealers(QuoteConverter.convertDriveNodes(result.rsp));
        // The stock page's related-info tab reads the same as stock details with their flags.
        dataSet.setDetails(QuoteConverter.toStockDetails(result.rsp));
        dataSet.setFlags(QuoteConverter.toFlags(result.rsp));
        return dataSet;
    }

    /**
     * Stores the server's iTotal as the total together with the converted rank records.
     */
    static MarketDataSet parseThemeRankData(Context context, MarketRequest request, HQExtendRequestFactory.TsRankInfoResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseThemeRankData--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseThemeRankData--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setTotal(result.rsp.iTotal);
        dataSet.setThemeRankList(QuoteConverter.toRankRecords(result.rsp));
        return dataSet;
    }

    /**
     * Stores iTotal as the total and the extend records, built with optional field ids.
     */
    static MarketDataSet parseThemeStockRankExtDetail(Context context, MarketRequest request, HQExtendRequestFactory.StockExtDetailResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseThemeStockRankExtDetail--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseThemeStockRankExtDetail--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setTotal(result.rsp.iTotal);
        QueryParams params = request.params;
        dataSet.setThemeStockRankExtList(QuoteConverter.toExtendRecords(result.rsp, params == null ? null : params.getFieldIds()));
        return dataSet;
    }

    /**
     * Converts the strong stock response into the set's theme strong stock list.
     */
    static MarketDataSet parseThemeStrongStock(Context context, MarketRequest request, HQExtendRequestFactory.TcStrongStockResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseThemeStrongStock--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseThemeStrongStock--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setThemeStrongStockList(QuoteConverter.toStrongStocks(result.rsp));
        return dataSet;
    }

    /**
     * Builds the theme tree from the response through ProtocolConverter.buildStockTree.
     */
    public static MarketDataSet parseThemeTreeRsp(Context context, MarketRequest request, HQExtendRequestFactory.TcTreeResult result){
        if (result.rsp == null) {
            LogUtil.logError(context, "-parseThemeTreeRsp- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }

        LogUtil.logInfo(context, "-parseThemeTreeRsp- suc", request);
        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setThemeTree(ProtocolConverter.buildStockTree(result.rsp));
        return dataSet;
    }

    /**
     * Same quote-list-plus-total conversion as the category parsers, for the simple type-to-stock
     * response.
     */
    static MarketDataSet parseType2StockRsp(Context context, MarketRequest request, HQSysRequestFactory.Type2StockSimpleResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseType2StockRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseType2StockRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setStockList(QuoteConverter.toQuoteList(result.response.vStock));
        dataSet.setTotal(result.response.iTotalNum);
        return dataSet;
    }

    /**
     * Converts the stStock field of a warrant response into the stock list.
     */
    static MarketDataSet parseWarrantRelatedStockRsp(Context context, MarketRequest request, HQSysRequestFactory.WarrantHkResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseWarrantRelatedStockRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseWarrantRelatedStockRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setStockList(QuoteConverter.toWarrantList(result.response.stStock));
        return dataSet;
    }

    /**
     * Converts the win-effect response into the set's win effect data.
     */
    static MarketDataSet parseWinEffectRsp(Context context, MarketRequest request, HQExtendRequestFactory.WinEffectResult result) {
        if (result.rsp == null) {
            LogUtil.logError(context, "---parseWinEffectRsp--- failed: _ret=" + result.code, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseWinEffectRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setWinEffectData(QuoteConverter.toWinEffect(result.rsp));
        return dataSet;
    }

    /**
     * The FX list conversion takes the request's first field id and its first id, so
     * request.params must supply both.
     */
    public static MarketDataSet parseXSBFXStockListRsp(Context context, MarketRequest request, HQSysRequestFactory.FXDataResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseXSBFXStockListRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseXSBFXStockListRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setXsbFxStockList(QuoteConverter.toFxInfoList(request.params.getFieldId(0), result.response.vData, request.params.getFirstId()));
        return dataSet;
    }

    /**
     * The tender offer conversion takes the request's first field id with the vData array.
     */
    public static MarketDataSet parseXSBYYStockListRsp(Context context, MarketRequest request, HQSysRequestFactory.YYDataResult result) {
        if (result.response == null) {
            LogUtil.logError(context, "---parseXSBYYStockListRsp--- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "---parseXSBYYStockListRsp--- success", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setXsbYyStockList(QuoteConverter.toTenderOfferList(request.params.getFieldId(0), result.response.vData));
        return dataSet;
    }

    /**
     * Converts the configuration response into the set's sector board.
     */
    public static MarketDataSet parseXnModeRsp(Context context, MarketRequest request, IndicatorSysApi.XmtCfgInfoResponse result) {
        if (result.response == null) {
            LogUtil.logError(context, "-parseXnModeRsp- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }
        LogUtil.logInfo(context, "-parseXnModeRsp- suc", request);

        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setSectorBoard(ProtocolConverter.xmtConfig(result.response));
        return dataSet;
    }
    /**
     * xnModeStocks receives the set as well, so it can write into it before its result is stored
     * as reports.
     */
    public static MarketDataSet parseXnModeStockRsp(Context context, MarketRequest request, IndicatorSysApi.XnModeStockResponse result) {
        if (result.response == null) {
            LogUtil.logError(context, "-parseXnModeStockRsp- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }

        LogUtil.logInfo(context, "-parseXnModeStockRsp- suc", request);
        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setReports(ProtocolConverter.xnModeStocks(dataSet, result.response));
        return dataSet;
    }

    /**
     * xnModeZjbStocks also receives the set, and its result is stored as secondary reports.
     */
    public static MarketDataSet parseXnModeZJBRsp(Context context, MarketRequest request, IndicatorSysApi.XnModeZjbResponse result){
        if (result.response == null) {
            LogUtil.logError(context, "-parseXnModeZJBRsp- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }

        LogUtil.logInfo(context, "-parseXnModeZJBRsp- suc", request);
        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setSecondaryReports(ProtocolConverter.xnModeZjbStocks(dataSet, result.response));
        return dataSet;
    }

    /**
     * The distribution map is built with the request's version, so the same response can convert
     * differently depending on the version the request carries.
     */
    public static MarketDataSet parseZDFenBuRsp(Context context, MarketRequest request, HQSysRequestFactory.ZDFenbuResult result){
        if (result.response == null) {
            LogUtil.logError(context, "-parseZDFenBuRsp- failed: _ret=" + result.resultCode, request);
            return new MarketDataSet(request, -3);
        }

        LogUtil.logInfo(context, "-parseZDFenBuRsp- suc", request);
        MarketDataSet dataSet = new MarketDataSet(request);
        dataSet.setDistributions(QuoteConverter.toDistributionMap(result.response, request.params.getVersion()));
        return dataSet;
    }
}
