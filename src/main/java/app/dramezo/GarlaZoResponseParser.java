/*
 * Stateless static parsers that sit between the GarlaZo request factory's result wrappers and the
 * app's QuoteResponse model; each one is matched to one request kind and is handed that request's
 * PendingRequest together with its typed result. After the null check, the actual field mapping is
 * delegated to MarketDataConverter, and the parser decides which QuoteResponse slot receives the
 * converted data, so the same slot, such as hot stocks or category, is reused by unrelated
 * responses. Some parsers also read request parameters (sort order, first id, data type) or cast
 * req.jceStruct to a concrete request class, which requires the caller to pair each result with
 * the request that produced it. One parser writes a value back into the request struct, and ctx is
 * used only for logging.
 */
package app.dramezo;

import android.content.Context;
import android.util.SparseArray;

import app.garlazo.GarlaZoLogger;
import app.garlazo.MarketDataConverter;
import app.stock.model.StockDetail;
import app.stock.model.StockQuote;
import app.stock.model.TrendData;
import quote.request.QuoteResponse;

import com.velrodor.taf.protocol.GarlaZo.FMarketTrendReq;
import com.velrodor.taf.protocol.GarlaZo.FStockPoolRsp;
import com.velrodor.taf.protocol.GarlaZo.FUltraShtLastZtStkReq;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns each GarlaZo service result into a QuoteResponse for the PendingRequest it answers. Every
 * parser follows one rule: a null result.response logs result.code at debug level and returns
 * QuoteResponse(req, -3), so callers see the same -3 for every failure and the server code appears
 * only in the log. Otherwise a fresh QuoteResponse(req) is filled from the payload, and success is
 * logged at info level.
 */
class GarlaZoResponseParser {

    /**
     * Merges several stock pools into one flat list: each pool's vecStock is converted with that
     * pool's own date, non-null lists are appended in pool order, and the merged list becomes the
     * hot stocks. For example, pools yielding 3 and 2 quotes give 5 hot stocks and a sort type of
     * 5. When vecStockPoolRsp is null, the response has no hot stocks, total or sort type set at
     * all.
     */
    static QuoteResponse parseBatchFPStockPoolDataRsp(Context ctx, PendingRequest req,
                                                      GarlaZoRequestFactory.BatchStockPoolResult result) {
        // The null test must come before any read of result.response, because every later line
        // dereferences it.
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseBatchFPStockPoolDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseBatchFPStockPoolDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        if (result.response.vecStockPoolRsp != null) {
            // A single accumulator across all pools, so quotes keep the server's pool order and
            // are not grouped or sorted here.
            List<StockQuote> merged = new ArrayList<>();
            for (FStockPoolRsp rsp : result.response.vecStockPoolRsp) {
                List<StockQuote> quotes = MarketDataConverter.buildZdStocks(
                        rsp.vecStock,
                        rsp.iDate
                );
                // A pool whose conversion returns null adds no quotes, but the loop still takes
                // its date on the next line.
                if (quotes != null) {
                    merged.addAll(quotes);
                }
                // Runs once per pool, so the total slot ends up holding the last pool's date. With
                // dates A then B, total is B, even if B's pool contributed no quotes. An empty
                // vecStockPoolRsp never reaches this line, so total stays unset.
                resp.setTotal(rsp.iDate);
            }

            resp.setHotStocks(merged);
            // The sort-type slot carries the merged count, not a server value. An empty pool list
            // gives 0 here, while a null pool list skips this line entirely.
            resp.setSortType(merged.size());
        }

        return resp;
    }

    /**
     * Builds one TrendData header from the trend vectors and picks a date for the total slot. The
     * payload's own date is preferred, and the request's first trend type date is used otherwise.
     */
    static QuoteResponse parseMarketTrendRsp(Context ctx, PendingRequest req,
                                             GarlaZoRequestFactory.MarketTrendVecResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseMarketTrendRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseMarketTrendRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        // Unlike the price/volume and the other MarketTrendVecResult parser below, which pass 0,
        // this one passes the request's sort order into the converter.
        TrendData trends = MarketDataConverter.buildMarketTrend(req.params.getSortOrder(), result.response.vecData);
        resp.setHeader(trends);

        // A date of 0 counts as missing, the same as a null TrendData, and both cases fall through
        // to the request-based date.
        if (trends != null && trends.date != 0) {
            resp.setTotal(trends.date);
        } else {
            // no date in the trend data: use the date of the first requested trend type
            FMarketTrendReq trendReq = (FMarketTrendReq) req.jceStruct;
            // With a null or empty vecType the total slot is left unset rather than defaulted.
            if (trendReq.vecType != null && trendReq.vecType.length > 0) {
                resp.setTotal(trendReq.vecType[0].iDate);
            }
        }

        return resp;
    }

    /**
     * Block change entries go to the indexes slot; vecData is handed to the converter as is, so
     * its null handling is the converter's.
     */
    static QuoteResponse parseSubjectChangeRsp(Context ctx, PendingRequest req,
                                               GarlaZoRequestFactory.BlkChangesResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseSubjectChangeRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseSubjectChangeRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        resp.setIndexes(MarketDataConverter.buildBlockChanges(result.response.vecData));
        return resp;
    }

    /**
     * The converter turns the dated block data into a map, which is stored as the stocks-by-code
     * slot.
     */
    static QuoteResponse parseBlkBasicDataRsp(Context ctx, PendingRequest req,
                                              GarlaZoRequestFactory.BlockBasicDataResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseBlkBasicDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseBlkBasicDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        resp.setStocksByCode(MarketDataConverter.buildBlockBasicMap(result.response.vecDateData));
        return resp;
    }

    /**
     * The converter writes straight into resp, so which slots this response carries is decided
     * inside fillBlockStocks, not here.
     */
    static QuoteResponse parseBlockStockRsp(Context ctx, PendingRequest req,
                                            GarlaZoRequestFactory.BlockStockDataResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseBlockStockRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseBlockStockRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        MarketDataConverter.fillBlockStocks(resp, result.response.vecDateBlkStk);
        return resp;
    }

    /**
     * Hot-point block stocks are converted and stored in the components slot.
     */
    static QuoteResponse parseHotBlockDataRsp(Context ctx, PendingRequest req,
                                              GarlaZoRequestFactory.HotPointBlkStockResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseHotBlockDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseHotBlockDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        resp.setComponents(MarketDataConverter.buildHotPointBlocks(result.response.vecHotPointBlkStk));
        return resp;
    }

    /**
     * Leading blocks are converted and stored in the sectors slot.
     */
    static QuoteResponse parseLeadSubjectRsp(Context ctx, PendingRequest req,
                                             GarlaZoRequestFactory.LeadBlkResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseLeadSubjectRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseLeadSubjectRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        resp.setSectors(MarketDataConverter.buildLeadBlocks(result.response.vecData));
        return resp;
    }

    /**
     * Converted stocks go to the hot stocks slot, but unlike the stock-pool parsers no total or
     * sort type is set.
     */
    static QuoteResponse parseZTTrendStockRsp(Context ctx, PendingRequest req,
                                              GarlaZoRequestFactory.ZTTrendStockResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseZTTrendStockRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseZTTrendStockRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        List<StockQuote> ztStocks = MarketDataConverter.buildZtStocks(result.response.vecStock);
        resp.setHotStocks(ztStocks);
        return resp;
    }

    /**
     * The subject list is turned into an index map and stored in the code-index slot.
     */
    static QuoteResponse parseBlockDragonHeadDataRsp(Context ctx, PendingRequest req,
                                                     GarlaZoRequestFactory.SubDragonHeadStockResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseBlockDragonHeadDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseBlockDragonHeadDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        resp.setCodeIndex(MarketDataConverter.buildDragonHeadIndexMap(result.response.vecSubject));
        return resp;
    }

    /**
     * The whole response object is passed, so fillDazhangBlocks can read any of its fields and
     * fill several slots of resp.
     */
    static QuoteResponse parseFPDZPoolHeadRsp(Context ctx, PendingRequest req,
                                              GarlaZoRequestFactory.DazhangjieduHeadPageResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseFPDZPoolHeadRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseFPDZPoolHeadRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        MarketDataConverter.fillDazhangBlocks(resp, result.response);
        return resp;
    }

    /**
     * The request's first id and sort order are both passed to the history-factor builder, and its
     * result becomes the category. The same payload can therefore produce different categories for
     * requests with different parameters.
     */
    static QuoteResponse parseFPHisFactorDataRsp(Context ctx, PendingRequest req,
                                                 GarlaZoRequestFactory.HisFactorDataResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseFPHisFactorDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseFPHisFactorDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        resp.setCategory(MarketDataConverter.buildHisFactor(
                req.params.getFirstId(),
                req.params.getSortOrder(),
                result.response.vecHisFactorData
        ));
        return resp;
    }

    /**
     * Must stay in step with parseFPHisFactorDataRsp, since both feed the category through
     * buildHisFactor with the request's factor type (its first id) and day offset.
     */
    static QuoteResponse parseFPHisFactorDataV2Rsp(Context ctx, PendingRequest req,
                                                   GarlaZoRequestFactory.HisFactorDataV2Result result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseFPHisFactorDataV2Rsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseFPHisFactorDataV2Rsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        // The argument order is the same as in the first version: first id, then sort order, then
        // the vector.
        resp.setCategory(MarketDataConverter.buildHisFactor(
                req.params.getFirstId(),
                req.params.getSortOrder(),
                result.response.vecHisFactorData
        ));
        return resp;
    }

    /**
     * Unlike the batch parser, the sort type here is the server's iSize rather than a count of
     * converted quotes, and there is only one date to use for the total.
     */
    static QuoteResponse parseFPStockPoolDataRsp(Context ctx, PendingRequest req,
                                                 GarlaZoRequestFactory.StockPoolResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseFPStockPoolDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseFPStockPoolDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        // buildZdStocks is called even when vecStock is null, so the hot stocks slot may get
        // whatever the converter returns for null.
        List<StockQuote> quotes = MarketDataConverter.buildZdStocks(result.response.vecStock, result.response.iDate);
        resp.setHotStocks(quotes);
        resp.setSortType(result.response.iSize);

        // The total takes the date only when the stock vector exists; otherwise it stays unset,
        // although hot stocks and sort type were already written.
        if (result.response.vecStock != null) {
            resp.setTotal(result.response.iDate);
        }

        return resp;
    }

    /**
     * The whole block payload is handed to fillBlockLyb, which fills resp itself.
     */
    static QuoteResponse parseLybBlockDataRsp(Context ctx, PendingRequest req,
                                              GarlaZoRequestFactory.BlockLYBDataResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseLybBlockDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseLybBlockDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        MarketDataConverter.fillBlockLyb(resp, result.response);
        return resp;
    }

    /**
     * The whole per-stock payload is handed to fillStockLyb, which fills resp itself.
     */
    static QuoteResponse parseLybStkBlockDataRsp(Context ctx, PendingRequest req,
                                                 GarlaZoRequestFactory.StkLYBOfBlockResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseLybStkBlockDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseLybStkBlockDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        MarketDataConverter.fillStockLyb(resp, result.response);
        return resp;
    }

    /**
     * The converter reads the whole ultra-short payload, and its output is stored in the
     * unchanged-stocks slot.
     */
    static QuoteResponse parseLybUltraShortStockRsp(Context ctx, PendingRequest req,
                                                    GarlaZoRequestFactory.LYBOfUltraShortStockResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseLybUltraShortStockRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseLybUltraShortStockRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        resp.setUnchangedStocks(MarketDataConverter.buildUltraShortPoolLyb(result.response));
        return resp;
    }

    /**
     * The whole related-block payload is handed to fillRelatedBlkLyb, which fills resp itself.
     */
    static QuoteResponse parseLybStkHandicapDataRsp(Context ctx, PendingRequest req,
                                                    GarlaZoRequestFactory.RelatedBlockLYBOfStkResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseLybStkHandicapDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseLybStkHandicapDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        MarketDataConverter.fillRelatedBlkLyb(resp, result.response);
        return resp;
    }

    /**
     * Tag classify types go through copyTagClassifies and are stored in the tags slot.
     */
    static QuoteResponse parseGetAllZTTagTypesRsp(Context ctx, PendingRequest req,
                                                  GarlaZoRequestFactory.AllTagTypeResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseGetAllZTTagTypesRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseGetAllZTTagTypesRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        resp.setTags(MarketDataConverter.copyTagClassifies(result.response.vecClassifyType));
        return resp;
    }

    /**
     * The pan-kou info vector is turned into a map and stored in the sorted-stocks slot.
     */
    static QuoteResponse parseZtPanKouRsp(Context ctx, PendingRequest req,
                                          GarlaZoRequestFactory.ZTPanKouInfoResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseZtPanKouRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseZtPanKouRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        resp.setSortedStocks(MarketDataConverter.buildPanKouMap(result.response.vecFZDPanKouInfo));
        return resp;
    }

    /**
     * Model info entries are converted and stored in the relations slot.
     */
    static QuoteResponse parseZTModelDataRsp(Context ctx, PendingRequest req,
                                             GarlaZoRequestFactory.ZTModelStockResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseZTModelDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseZTModelDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        resp.setRelations(MarketDataConverter.buildZtModels(result.response.vecModelInfo));
        return resp;
    }

    /**
     * The request's data type is passed to the converter along with the pool struct, so the
     * category depends on both.
     */
    static QuoteResponse parseUltraShortStockRsp(Context ctx, PendingRequest req,
                                                 GarlaZoRequestFactory.UltraShortStockResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseUltraShortStockRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseUltraShortStockRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        resp.setCategory(MarketDataConverter.buildUltraShortPool(req.params.getDataType(), result.response.stUltraStkPool));
        return resp;
    }

    /**
     * Besides filling the hot stocks, this parser has a side effect: it copies the server's
     * refresh time into the request struct.
     */
    static QuoteResponse parseUltraShortLastZTStockRsp(Context ctx, PendingRequest req,
                                                       GarlaZoRequestFactory.UltraShortLastZTStockResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseUltraShortLastZTStockRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseUltraShortLastZTStockRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        List<StockQuote> quotes = MarketDataConverter.buildUltraShortLastZt(result.response.vecStk);
        resp.setHotStocks(quotes);

        // keep the server's refresh time on the request
        FUltraShtLastZtStkReq param = (FUltraShtLastZtStkReq) req.jceStruct;
        // Because this mutates req.jceStruct in place, anything that reads or reuses this
        // request's struct afterwards sees the server's time. The failure path returns before this
        // line, so on failure the old value is kept.
        param.lRefreshTime = result.response.lRefreshTime;
        return resp;
    }

    /**
     * Shares its result type with parseMarketTrendRsp, but always passes 0 to the converter and
     * never sets a total.
     */
    static QuoteResponse parsePriceVolTrendRsp(Context ctx, PendingRequest req,
                                               GarlaZoRequestFactory.MarketTrendVecResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parsePriceVolTrendRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parsePriceVolTrendRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        TrendData trends = MarketDataConverter.buildMarketTrend(0, result.response.vecData);
        resp.setHeader(trends);
        return resp;
    }

    /**
     * The three stock vectors are converted separately and stored under the keys 3, 4 and 5 of one
     * SparseArray. A null vector leaves its key absent, so readers must expect get to return null.
     * If only vecZtStk is present, the array has one entry, under key 5.
     */
    static QuoteResponse parseCatchBullDataRsp(Context ctx, PendingRequest req,
                                               GarlaZoRequestFactory.CatchBullStockResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseCatchBullDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseCatchBullDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        // The array is always stored on resp, even when all three vectors are null and it stays
        // empty.
        SparseArray<List<StockQuote>> sort = new SparseArray<>();

        if (result.response.vecFbStk != null) {
            List<StockQuote> quotes = MarketDataConverter.buildZtStocks(result.response.vecFbStk);
            sort.put(3, quotes);
        }

        if (result.response.vecSnStk != null) {
            List<StockQuote> quotes = MarketDataConverter.buildZtStocks(result.response.vecSnStk);
            sort.put(4, quotes);
        }

        if (result.response.vecZtStk != null) {
            List<StockQuote> quotes = MarketDataConverter.buildZtStocks(result.response.vecZtStk);
            sort.put(5, quotes);
        }

        resp.setStocksByGroup(sort);
        return resp;
    }

    /**
     * Uses the same result type as parseBidTypeDataRsp but sends the vector through a different
     * builder into the summary slot.
     */
    static QuoteResponse parseBidTrendDataRsp(Context ctx, PendingRequest req,
                                              GarlaZoRequestFactory.CaUnuActTypeDataResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseBidTrendDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseBidTrendDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        resp.setSummary(MarketDataConverter.buildIndexPriceData(result.response.vecCaUnuAct));
        return resp;
    }

    /**
     * The whole count payload goes to buildCallAuctionNumMap, and the resulting map fills the
     * name-index slot.
     */
    static QuoteResponse parseBidTypeDataCountRsp(Context ctx, PendingRequest req,
                                                  GarlaZoRequestFactory.NumOfCallAuctionStkResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseBidTypeDataCountRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseBidTypeDataCountRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        resp.setNameIndex(MarketDataConverter.buildCallAuctionNumMap(result.response));
        return resp;
    }

    /**
     * The same call-auction vector as in parseBidTrendDataRsp is converted to stock entries and
     * stored in the top-stocks slot.
     */
    static QuoteResponse parseBidTypeDataRsp(Context ctx, PendingRequest req,
                                             GarlaZoRequestFactory.CaUnuActTypeDataResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseBidTypeDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseBidTypeDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        resp.setTopStocks(MarketDataConverter.buildCaUnuActStocks(result.response.vecCaUnuAct));
        return resp;
    }

    /**
     * Follows parsePriceVolTrendRsp exactly: the sort argument is always 0, the header is set, and
     * no total is set.
     */
    static QuoteResponse parseCyreNexTrendRsp(Context ctx, PendingRequest req,
                                                GarlaZoRequestFactory.MarketTrendVecResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseCyreNexTrendRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseCyreNexTrendRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        TrendData trend = MarketDataConverter.buildMarketTrend(0, result.response.vecData);
        resp.setHeader(trend);
        return resp;
    }

    /**
     * The whole per-stock auction payload is handed to fillStockChance, which fills resp itself.
     */
    static QuoteResponse parseBidAuctionData2Rsp(Context ctx, PendingRequest req,
                                                 GarlaZoRequestFactory.StockCaUnuActDataResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseBidAuctionData2Rsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseBidAuctionData2Rsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        MarketDataConverter.fillStockChance(resp, result.response);
        return resp;
    }

    /**
     * Is one of three parsers for AllCallAuctionDataResult. This one and parseBidBlockDataRsp pass
     * the whole payload to different fill methods, while parseBidRecordDataRsp reads only its
     * vector.
     */
    static QuoteResponse parseBidAuctionDataRsp(Context ctx, PendingRequest req,
                                                GarlaZoRequestFactory.AllCallAuctionDataResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseBidAuctionDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseBidAuctionDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        MarketDataConverter.fillCaUnuActChance(resp, result.response);
        return resp;
    }

    /**
     * Takes the same payload type as parseBidAuctionDataRsp, but fillBlockChance decides which
     * slots of resp get block-level data.
     */
    static QuoteResponse parseBidBlockDataRsp(Context ctx, PendingRequest req,
                                              GarlaZoRequestFactory.AllCallAuctionDataResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseBidBlockDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseBidBlockDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        MarketDataConverter.fillBlockChance(resp, result.response);
        return resp;
    }

    /**
     * The whole last-chance payload is converted and stored in the falling-stocks slot.
     */
    static QuoteResponse parseBidChanceNoticeDataRsp(Context ctx, PendingRequest req,
                                                     GarlaZoRequestFactory.LastCaAuctChanceStkResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseBidChanceNoticeDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseBidChanceNoticeDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        resp.setFallingStocks(MarketDataConverter.buildLastChanceStocks(result.response));
        return resp;
    }

    /**
     * The request's list type (its first id, 16 or 20) is passed into the record builder, so the
     * same payload can yield different pinned stocks for different requests.
     */
    static QuoteResponse parseBidRecordDataRsp(Context ctx, PendingRequest req,
                                               GarlaZoRequestFactory.AllCallAuctionDataResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseBidRecordDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseBidRecordDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        // The first id goes in as the first argument, ahead of the vector, and the result fills
        // the pinned-stocks slot.
        resp.setPinnedStocks(MarketDataConverter.buildRecordStocks(req.params.getFirstId(), result.response.vecCaUnuAct));
        return resp;
    }

    /**
     * The whole batch payload is handed to fillBatchStockData, which fills resp itself.
     */
    static QuoteResponse parseBatchStockDataRsp(Context ctx, PendingRequest req,
                                                GarlaZoRequestFactory.BatchStkDataResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseBatchStockDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseBatchStockDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        MarketDataConverter.fillBatchStockData(resp, result.response);
        return resp;
    }

    /**
     * Sub-new stock entries are converted and stored in the hot stocks slot, with no total or sort
     * type.
     */
    static QuoteResponse parseSubNewStockRsp(Context ctx, PendingRequest req,
                                             GarlaZoRequestFactory.SubNewStockResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseSubNewStockRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseSubNewStockRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        List<StockQuote> quotes = MarketDataConverter.buildSubNewStocks(result.response.vecStk);
        resp.setHotStocks(quotes);
        return resp;
    }

    /**
     * Unlike parseUltraShortStockRsp, which lets the converter build the category, this parser
     * wraps the converted pool data in a new StockDetail itself.
     */
    static QuoteResponse parseUSTStockDataRsp(Context ctx, PendingRequest req,
                                              GarlaZoRequestFactory.UltraShortTermStockResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseUSTStockDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseUSTStockDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        // A fresh StockDetail is made for each response, and only its index field is set here.
        StockDetail cxts = new StockDetail();
        cxts.index = MarketDataConverter.buildUltraShortPoolData(result.response.stUltraStkPool);
        resp.setCategory(cxts);
        return resp;
    }

    /**
     * The whole history payload is handed to fillStormEyeHistory, which fills resp itself.
     */
    static QuoteResponse parseStormEyeHistoryDataRsp(Context ctx, PendingRequest req,
                                                     GarlaZoRequestFactory.StockStormEyeHistoryResult result) {
        if (result.response != null) {
            GarlaZoLogger.logInfo(ctx, "---parseStormEyeHistoryDataRsp--- success", req);
        } else {
            GarlaZoLogger.logDebug(ctx, "---parseStormEyeHistoryDataRsp--- failed: _ret=" + result.code, req);
            return new QuoteResponse(req, -3);
        }

        QuoteResponse resp = new QuoteResponse(req);
        MarketDataConverter.fillStormEyeHistory(resp, result.response);
        return resp;
    }
}
