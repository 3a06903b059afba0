/*
 * Turns finished RPC calls into QuoteResponse objects and hands them to each request's
 * QuoteCallback on the Android main thread. onSuccess branches on PendingRequest.type, casts
 * response.data to the result class that type expects and calls the matching GarlaZoResponseParser
 * method; onFailure builds an error response instead. Some types go straight to postResult, while
 * others first pass through deliverResult, which may fetch stock base info through MarketApi, or
 * through enrichWithQuotes, which may issue a type 19 request through FingerprintDispatcher. In
 * those two-step paths the parsed QuoteResponse is held by the callback and posted only after the
 * second call answers.
 */
package app.dramezo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.AllCallAuctionDataResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.AllTagTypeResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.BatchStkDataResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.BatchStockPoolResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.BlkChangesResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.BlockBasicDataResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.BlockLYBDataResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.BlockStockDataResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.CaUnuActTypeDataResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.CatchBullStockResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.DazhangjieduHeadPageResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.HisFactorDataResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.HisFactorDataV2Result;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.HotPointBlkStockResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.LYBOfUltraShortStockResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.LastCaAuctChanceStkResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.LeadBlkResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.MarketTrendVecResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.NumOfCallAuctionStkResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.RelatedBlockLYBOfStkResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.StkLYBOfBlockResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.StockCaUnuActDataResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.StockPoolResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.StockStormEyeHistoryResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.SubDragonHeadStockResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.SubNewStockResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.UltraShortLastZTStockResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.UltraShortStockResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.UltraShortTermStockResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.ZTModelStockResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.ZTPanKouInfoResult;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory.ZTTrendStockResult;

import app.garlazo.GarlaZoComparators;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.stock.model.StockQuote;
import filelog.FileLogger;
import quote.request.QuoteCallback;
import quote.request.QuoteResponse;
import rpc.Response;

import java.util.List;

/**
 * Parses responses and dispatches results to listeners on the main thread.
 * Handles the { type x } -> { parse -> deliver } pattern for all known request types.
 */
final class ResponseDispatcher {

    /**
     * Built once on the main Looper, so posts from any calling thread run on the UI thread in the
     * order they were posted.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * A null listener drops the result without posting. The listener always runs later from the
     * main queue, never inside this call, so code after postResult must not expect the callback to
     * have run yet.
     */
    private static void postResult(final QuoteResponse result, final QuoteCallback listener) {
        if (listener != null) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(result);
                }
            });
        }
    }

    /**
     * Logs the code, the message of error when one is given, and pending.toString(), then posts a
     * QuoteResponse built from pending and errCode. pending must be non-null; error may be null.
     */
    static void onFailure(Context context, PendingRequest pending, int errCode, Throwable error) {
        FileLogger.error(context, "UPMarketFP", "---onFailure---: errCode=" + errCode + (error != null ? ", error=" + error.getMessage() : "") + pending.toString());
        postResult(new QuoteResponse(pending, errCode), pending.listener);
    }

    /**
     * Each branch casts response.data to the class its type expects, so data of another class
     * throws ClassCastException here, before anything is posted. A type with no branch falls
     * through and posts nothing, so its listener is never called.
     */
    static void onSuccess(final Context context, final PendingRequest pending, Response response) {
        final int type = pending.type;

        if (type == 1) {
            postResult(GarlaZoResponseParser.parseMarketTrendRsp(context, pending, (MarketTrendVecResult) response.data), pending.listener);
        } else if (type == 2) {
            postResult(GarlaZoResponseParser.parseSubjectChangeRsp(context, pending, (BlkChangesResult) response.data), pending.listener);
        } else if (type == 3) {
            postResult(GarlaZoResponseParser.parseLeadSubjectRsp(context, pending, (LeadBlkResult) response.data), pending.listener);
        } else if (type == 4) {
            // The last deliverResult argument asks for the hot stock list to be sorted by the
            // params flags and mode; types 4, 9, 11, 12 and 13 pass true.
            QuoteResponse result = GarlaZoResponseParser.parseFPStockPoolDataRsp(context, pending, (StockPoolResult) response.data);
            deliverResult(context, result, pending, true);
        } else if (type == 5) {
            QuoteResponse result = GarlaZoResponseParser.parseFPHisFactorDataRsp(context, pending, (HisFactorDataResult) response.data);
            // Results for first id 3 are completed by a second request before delivery
            if (pending.params.getFirstId() == 3) {
                enrichWithQuotes(context, result, pending, pending.listener);
            } else {
                postResult(result, pending.listener);
            }
        } else if (type == 6) {
            QuoteResponse result = GarlaZoResponseParser.parseZTTrendStockRsp(context, pending, (ZTTrendStockResult) response.data);
            // false means no sort, neither after a quote fetch nor when the fetch is skipped.
            deliverResult(context, result, pending, false);
        } else if (type == 7) {
            QuoteResponse result = GarlaZoResponseParser.parseBlockDragonHeadDataRsp(context, pending, (SubDragonHeadStockResult) response.data);
            // Types 1 to 3, 7, 10 and 15 to 37 post their parsed result directly, with no quote
            // merge and no sort.
            postResult(result, pending.listener);
        } else if (type == 8) {
            QuoteResponse result = GarlaZoResponseParser.parseZTModelDataRsp(context, pending, (ZTModelStockResult) response.data);
            deliverResult(context, result, pending, false);
        } else if (type == 9) {
            QuoteResponse result = GarlaZoResponseParser.parseSubNewStockRsp(context, pending, (SubNewStockResult) response.data);
            deliverResult(context, result, pending, true);
        } else if (type == 10) {
            // RequestFactory.create throws for 10 and 13, so pending requests of these two types
            // are not produced by that method.
            QuoteResponse result = GarlaZoResponseParser.parseUSTStockDataRsp(context, pending, (UltraShortTermStockResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 11) {
            QuoteResponse result = GarlaZoResponseParser.parseHotBlockDataRsp(context, pending, (HotPointBlkStockResult) response.data);
            deliverResult(context, result, pending, true);
        } else if (type == 12) {
            QuoteResponse result = GarlaZoResponseParser.parseCatchBullDataRsp(context, pending, (CatchBullStockResult) response.data);
            deliverResult(context, result, pending, true);
        } else if (type == 13) {
            QuoteResponse result = GarlaZoResponseParser.parseBatchFPStockPoolDataRsp(context, pending, (BatchStockPoolResult) response.data);
            deliverResult(context, result, pending, true);
        } else if (type == 14) {
            QuoteResponse result = GarlaZoResponseParser.parseUltraShortLastZTStockRsp(context, pending, (UltraShortLastZTStockResult) response.data);
            deliverResult(context, result, pending, false);
        } else if (type == 15) {
            // Types 15 and 16 both carry CaUnuActTypeDataResult, as 17, 22 and 23 share
            // AllCallAuctionDataResult and 1, 29 and 30 share MarketTrendVecResult; only the type
            // number picks the parser.
            QuoteResponse result = GarlaZoResponseParser.parseBidTrendDataRsp(context, pending, (CaUnuActTypeDataResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 16) {
            QuoteResponse result = GarlaZoResponseParser.parseBidTypeDataRsp(context, pending, (CaUnuActTypeDataResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 23) {
            QuoteResponse result = GarlaZoResponseParser.parseBidBlockDataRsp(context, pending, (AllCallAuctionDataResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 17) {
            QuoteResponse result = GarlaZoResponseParser.parseBidAuctionDataRsp(context, pending, (AllCallAuctionDataResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 18) {
            QuoteResponse result = GarlaZoResponseParser.parseBidTypeDataCountRsp(context, pending, (NumOfCallAuctionStkResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 19) {
            QuoteResponse result = GarlaZoResponseParser.parseBlkBasicDataRsp(context, pending, (BlockBasicDataResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 20) {
            QuoteResponse result = GarlaZoResponseParser.parseUltraShortStockRsp(context, pending, (UltraShortStockResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 21) {
            QuoteResponse result = GarlaZoResponseParser.parseBidChanceNoticeDataRsp(context, pending, (LastCaAuctChanceStkResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 22) {
            QuoteResponse result = GarlaZoResponseParser.parseBidRecordDataRsp(context, pending, (AllCallAuctionDataResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 24) {
            QuoteResponse result = GarlaZoResponseParser.parseGetAllZTTagTypesRsp(context, pending, (AllTagTypeResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 25) {
            QuoteResponse result = GarlaZoResponseParser.parseLybBlockDataRsp(context, pending, (BlockLYBDataResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 26) {
            QuoteResponse result = GarlaZoResponseParser.parseLybStkBlockDataRsp(context, pending, (StkLYBOfBlockResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 27) {
            QuoteResponse result = GarlaZoResponseParser.parseLybStkHandicapDataRsp(context, pending, (RelatedBlockLYBOfStkResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 28) {
            QuoteResponse result = GarlaZoResponseParser.parseLybUltraShortStockRsp(context, pending, (LYBOfUltraShortStockResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 29) {
            QuoteResponse result = GarlaZoResponseParser.parsePriceVolTrendRsp(context, pending, (MarketTrendVecResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 30) {
            QuoteResponse result = GarlaZoResponseParser.parseCyreNexTrendRsp(context, pending, (MarketTrendVecResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 31) {
            QuoteResponse result = GarlaZoResponseParser.parseZtPanKouRsp(context, pending, (ZTPanKouInfoResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 32) {
            QuoteResponse result = GarlaZoResponseParser.parseBlockStockRsp(context, pending, (BlockStockDataResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 33) {
            QuoteResponse result = GarlaZoResponseParser.parseFPHisFactorDataV2Rsp(context, pending, (HisFactorDataV2Result) response.data);
            postResult(result, pending.listener);
        } else if (type == 34) {
            QuoteResponse result = GarlaZoResponseParser.parseFPDZPoolHeadRsp(context, pending, (DazhangjieduHeadPageResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 35) {
            QuoteResponse result = GarlaZoResponseParser.parseBidAuctionData2Rsp(context, pending, (StockCaUnuActDataResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 36) {
            QuoteResponse result = GarlaZoResponseParser.parseBatchStockDataRsp(context, pending, (BatchStkDataResult) response.data);
            postResult(result, pending.listener);
        } else if (type == 37) {
            QuoteResponse result = GarlaZoResponseParser.parseStormEyeHistoryDataRsp(context, pending, (StockStormEyeHistoryResult) response.data);
            postResult(result, pending.listener);
        }
    }

    /**
     * Called only for type 5 with first id 3. Collects the market and code of every block in the
     * parsed category's hotBlocks into new QueryParams, requests data for them, copies matching
     * fields onto the same StockQuote objects, sorts and then posts. With no category or no
     * hotBlocks nothing is requested and the result is posted as parsed.
     */
    private static void enrichWithQuotes(Context context, final QuoteResponse result, final PendingRequest pending, final QuoteCallback originalListener) {
        QueryParams fpParams = null;
        if (result.getCategory() != null && result.getCategory().hotBlocks != null) {
            fpParams = new QueryParams();
            for (StockQuote quote : result.getCategory().hotBlocks) {
                // Each hot block adds one market and code field, in list order.
                fpParams.addField(quote.market, quote.code);
            }
        }
        if (fpParams != null) {
            // 19 is the number RequestFactory maps to blockBasicData; the callback keeps result
            // and pending so the response is finished only when this answer comes back.
            FingerprintDispatcher.fetchFingerprint(context, 19, fpParams, new QuoteCallback() {
                @Override
                public void onResult(QuoteResponse fpResult) {
                    // A reply that is not the first page, or has no code map, skips the copy, but
                    // the blocks are still sorted and the result is still posted, so the listener
                    // still gets an answer.
                    if (fpResult.isFirstPage() && fpResult.getStocksByCode() != null) {
                        for (StockQuote quote : result.getCategory().hotBlocks) {
                            // The key must use the same quoteKey(market, code) scheme that keys
                            // the fingerprint map. Stocks not found in it are left as they are.
                            StockQuote fpQuote = fpResult.getStocksByCode().get(UPMarketDataCache.quoteKey(quote.market, quote.code));
                            if (fpQuote != null) {
                                // The fingerprint data: what parseBlkBasicDataRsp reads for a block.
                                quote.changeRatio = fpQuote.changeRatio;
                                quote.driveEvent = fpQuote.driveEvent;
                                quote.totalNum = fpQuote.totalNum;
                                quote.wxNum = fpQuote.wxNum;
                                quote.ztNum = fpQuote.ztNum;
                                quote.levelCount = fpQuote.levelCount;
                            }
                        }
                    }
                    // Sorting runs after the copy, on the original request's flags and mode,
                    // whether or not any block was updated.
                    GarlaZoComparators.sortByField(result.getCategory().hotBlocks, pending.params.getFlags(), pending.params.getMode());
                    postResult(result, originalListener);
                }
            });
        } else {
            // Without blocks to look up, the result is posted unsorted.
            postResult(result, originalListener);
        }
    }

    /**
     * Posts result either at once or after a stock base info fetch. mergeQuotes gets the data list
     * for pending.type together with params, and QueryParams it returns drive the fetch in
     * executeAndDeliver; a null return, or type code 2, posts without fetching. pending.params
     * must be non-null.
     */
    private static void deliverResult(Context context, final QuoteResponse result, final PendingRequest pending, final boolean sortAfterQuotes) {
        QueryParams mergedQuotes = null;
        // Type code 2 skips the quote request
        if (pending.params.getTypeCode() != 2) {
            mergedQuotes = MarketApi.mergeQuotes(selectDataList(pending.type, result), pending.params);
        }
        if (mergedQuotes != null) {
            executeAndDeliver(context, mergedQuotes, result, pending, sortAfterQuotes);
        } else {
            // Without a fetch the sort flag is honoured directly, but only on the hot stock list
            // and only when it exists; for example type 4 with type code 2 sorts its hot stocks
            // and then posts.
            if (sortAfterQuotes && result.getHotStocks() != null) {
                GarlaZoComparators.sortByField(result.getHotStocks(), pending.params.getFlags(), pending.params.getMode());
            }
            postResult(result, pending.listener);
        }
    }

    /**
     * Picks the list of the parsed result that quote merging works on. Every type that reaches
     * deliverResult (4, 6, 8, 9, 11, 12, 13, 14) has a branch; any other type gets null.
     */
    private static List selectDataList(int type, QuoteResponse result) {
        if (type == 4 || type == 6 || type == 9 || type == 13 || type == 14) {
            return result.getHotStocks();
        } else if (type == 8) {
            return result.getRelations();
        } else if (type == 11) {
            return result.getComponents();
        } else if (type == 12) {
            return result.flattenGroups();
        }
        return null;
    }

    /**
     * Requests base info for quoteParams and posts result from the callback whatever the fetch
     * outcome, so a failed fetch still delivers the parsed data.
     */
    private static void executeAndDeliver(Context context, QueryParams quoteParams, final QuoteResponse result, final PendingRequest pending, final boolean sortAfterMerge) {
        MarketApi.requestStockBaseInfo(context, quoteParams, new DataCallback() {
            @Override
            public void onData(MarketDataSet quoteResult) {
                // A failed fetch skips this second merge but not the sort or the post below.
                if (quoteResult.isSuccessful()) {
                    MarketApi.mergeQuotes(selectDataList(pending.type, result), pending.params);
                }
                if (sortAfterMerge) {
                    int type = pending.type;
                    // Only types 4 and 9 are sorted here even when sortAfterMerge is true, so for
                    // 11, 12 and 13 the order left by the parser is posted on this path.
                    if (type == 4 || type == 9) {
                        GarlaZoComparators.sortByField(result.getHotStocks(), pending.params.getFlags(), pending.params.getMode());
                    }
                }
                postResult(result, pending.listener);
            }
        });
    }

}
