/*
 * Builds GarlaZo protocol requests and returns each one as a PendingRequest that has not been sent
 * yet. Each builder creates a fresh request object, stamps its header through
 * RequestHeaders.buildHeader, copies chosen QueryParams values into protocol fields, then asks a
 * newly made GarlaZoRequestFactory for the matching call object. The factory's service name
 * depends only on whether AppConfig2 reports the teach app. QueryParams accessors are reused
 * across builders: getLimit usually carries a date, getStart and getEnd a position and count,
 * getRank and getBatch a date range, and getSortOrder a sub-command or type. Only marketTrendMulti
 * writes back into the QueryParams it receives.
 */
package app.dramezo;

import android.content.Context;

import com.velrodor.taf.protocol.GarlaZo.FBatchStkDataReq;
import com.velrodor.taf.protocol.GarlaZo.FBatchSubDragonHeadStockReq;
import com.velrodor.taf.protocol.GarlaZo.FBlkBasicDataReq;
import com.velrodor.taf.protocol.GarlaZo.FBlkChangesReq;
import com.velrodor.taf.protocol.GarlaZo.FBlkDazhangjieduHeadPageReq;
import com.velrodor.taf.protocol.GarlaZo.FBlkLYBReq;
import com.velrodor.taf.protocol.GarlaZo.FBlkStkDataReq;
import com.velrodor.taf.protocol.GarlaZo.FBlockSimpleInfo;
import com.velrodor.taf.protocol.GarlaZo.FCaUnuActTypeDataReq;
import com.velrodor.taf.protocol.GarlaZo.FCatchBullStkReq;
import com.velrodor.taf.protocol.GarlaZo.FHisFactorReq;
import com.velrodor.taf.protocol.GarlaZo.FHotPointBlkStkReq;
import com.velrodor.taf.protocol.GarlaZo.FLastCaActChanceStkReq;
import com.velrodor.taf.protocol.GarlaZo.FLeadBlkReq;
import com.velrodor.taf.protocol.GarlaZo.FMarketTrendReq;
import com.velrodor.taf.protocol.GarlaZo.FMultiCaUnuActTypeDataReq;
import com.velrodor.taf.protocol.GarlaZo.FNumOfCaUnuActTypeStkReq;
import com.velrodor.taf.protocol.GarlaZo.FRelatedBlkLYBOfStkReq;
import com.velrodor.taf.protocol.GarlaZo.FStkLYBOfBlkReq;
import com.velrodor.taf.protocol.GarlaZo.FStockPoolReq;
import com.velrodor.taf.protocol.GarlaZo.FStockSEHisReq;
import com.velrodor.taf.protocol.GarlaZo.FSubDragonHeadBlkInfo;
import com.velrodor.taf.protocol.GarlaZo.FSubNewStockReq;
import com.velrodor.taf.protocol.GarlaZo.FTrendDataType;
import com.velrodor.taf.protocol.GarlaZo.FUltraShortStkNewReq;
import com.velrodor.taf.protocol.GarlaZo.FUltraShortStkPoolLYBReq;
import com.velrodor.taf.protocol.GarlaZo.FUltraShortTermStkReq;
import com.velrodor.taf.protocol.GarlaZo.FUltraShtLastZtStkReq;
import com.velrodor.taf.protocol.GarlaZo.FZDPanKouInfoReq;
import com.velrodor.taf.protocol.GarlaZo.FZTAllTagTypeReq;
import com.velrodor.taf.protocol.GarlaZo.FZTModelStockReq;
import com.velrodor.taf.protocol.GarlaZo.FZTTrendStockReq;
import com.velrodor.taf.protocol.GarlaZo.GarlaZoRequestFactory;
import com.velrodor.taf.protocol.GarlaZo.StockInfo;

import java.util.ArrayList;
import java.util.List;

import app.market.data.MarketApi;
import app.market.data.QueryParams;
import app.quote2.RequestHeaders;
import app.ui3.AppConfig2;
import quote.request.QuoteCallback;

/**
 * Static builders for GarlaZo requests. Each one stamps the header from RequestHeaders.buildHeader,
 * fills fields from QueryParams and wraps the result in a PendingRequest. No two builders here
 * pass the same first argument, so each request kind keeps its own id.
 */
class GarlaZoRequests  {
    /**
     * Sends one trend entry with the fixed trend code 13 and date type 0, dated by the trade day
     * that MarketApi.getTradeDayOrSelf derives from the limit. Only the first element of getIds is
     * read, as the filter type; when getIds is null the filter keeps the request's default value.
     */
    static PendingRequest marketTrendDaily(Context context, QueryParams queryParams, QuoteCallback callback) {
        FMarketTrendReq req = new FMarketTrendReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        req.vecType = new FTrendDataType[1];
        req.vecType[0] = new FTrendDataType();
        req.vecType[0].iDate = MarketApi.getTradeDayOrSelf(queryParams.getLimit(), 0);
        req.vecType[0].eTrend = 13;
        req.vecType[0].eDate = 0;
        if (queryParams.getIds() != null) {
            req.vecType[0].eFilterType = queryParams.getIds()[0];
        }
        return new PendingRequest(29, createFactory(context).newMarketTrendVec(req), req, queryParams, callback);
    }

    /**
     * Sends only the first stock key; any further fields in QueryParams are ignored. Rank and
     * batch become the start and end dates. Each is written only when positive, so rank 0 with
     * batch 5 sets iEndDate alone and leaves iStartDate at its default.
     */
    static PendingRequest stockSeHistory(Context context, QueryParams queryParams, QuoteCallback callback) {
        FStockSEHisReq req = new FStockSEHisReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        if (queryParams.getFieldCount() > 0) {
            req.stStock = new StockInfo();
            // The field id is narrowed to the short set code the protocol expects, so an id above
            // 32767 would wrap on the cast.
            req.stStock.shtSetcode = (short) queryParams.getFieldId(0);
            req.stStock.sCode = queryParams.getKeyAt(0);
        }
        if (queryParams.getRank() > 0) {
            req.iStartDate = queryParams.getRank();
        }
        if (queryParams.getBatch() > 0) {
            req.iEndDate = queryParams.getBatch();
        }
        return new PendingRequest(37, createFactory(context).newStockStormEyeHistory(req), req, queryParams, callback);
    }

    /**
     * Carries nothing but the header. queryParams is only forwarded to PendingRequest with the
     * callback.
     */
    static PendingRequest subNewStock(Context context, QueryParams queryParams, QuoteCallback callback) {
        FSubNewStockReq req = new FSubNewStockReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        return new PendingRequest(9, createFactory(context).newSubNewStock(req), req, queryParams, callback);
    }

    /**
     * Block type 0 and a lead stock count of 2 are fixed here. The first id picks the change type.
     */
    static PendingRequest blockChanges(Context context, QueryParams queryParams, QuoteCallback callback) {
        FBlkChangesReq req = new FBlkChangesReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        req.eType = queryParams.getFirstId();
        req.iBlockType = 0;
        req.iBlkLeadStockNum = 2;
        // The raw limit is sent as the date, with no getTradeDayOrSelf step here.
        req.iDate = queryParams.getLimit();
        // The start position is copied even when it is 0 or negative, while the wanted count is
        // set only for a positive end, so end 0 leaves iWantNum at its default.
        req.iPos = queryParams.getStart();
        if (queryParams.getEnd() > 0) {
            req.iWantNum = queryParams.getEnd();
        }
        return new PendingRequest(2, createFactory(context).newBlkChanges(req), req, queryParams, callback);
    }

    /**
     * Header only; no QueryParams value reaches the request.
     */
    static PendingRequest ultraShortLastZtStock(Context context, QueryParams queryParams, QuoteCallback callback) {
        FUltraShtLastZtStkReq req = new FUltraShtLastZtStkReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        return new PendingRequest(14, createFactory(context).newUltraShortLastZTStock(req), req, queryParams, callback);
    }

    /**
     * A limit of 0 or below is clamped to 0 before being sent as nDate, with no trade-day
     * conversion.
     */
    static PendingRequest ultraShortNew(Context context, QueryParams queryParams, QuoteCallback callback) {
        FUltraShortStkNewReq req = new FUltraShortStkNewReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        req.nDate = queryParams.getLimit() > 0 ? queryParams.getLimit() : 0;
        // Type code 0 selects eDPType 1 and every other code selects 0. For example, type code 2
        // gives eDPType 0.
        if (queryParams.getTypeCode() == 0) {
            req.eDPType = 1;
        } else {
            req.eDPType = 0;
        }
        return new PendingRequest(20, createFactory(context).newUltraShortStock(req), req, queryParams, callback);
    }

    /**
     * Header only; no QueryParams value reaches the request.
     */
    static PendingRequest ultraShortTermStock(Context context, QueryParams queryParams, QuoteCallback callback) {
        FUltraShortTermStkReq req = new FUltraShortTermStkReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        return new PendingRequest(10, createFactory(context).newUltraShortTermStock(req), req, queryParams, callback);
    }

    static PendingRequest ztModelStock(Context context, QueryParams queryParams, QuoteCallback callback) {
        FZTModelStockReq req = new FZTModelStockReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        // getEnd is copied with no positive check, so 0 or a negative count goes to the server
        // unchanged.
        req.iCount = queryParams.getEnd();
        return new PendingRequest(8, createFactory(context).newZTModelStock(req), req, queryParams, callback);
    }

    static PendingRequest ztTrendStock(Context context, QueryParams queryParams, QuoteCallback callback) {
        FZTTrendStockReq req = new FZTTrendStockReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        // Same unchecked copy of getEnd as ztModelStock, but routed through the trend factory
        // method under its own id.
        req.iCount = queryParams.getEnd();
        return new PendingRequest(6, createFactory(context).newZTTrendStock(req), req, queryParams, callback);
    }

    /**
     * Builds one StockInfo per QueryParams field, in field order, so field i becomes vecStk[i].
     * With no fields, vecStk is left unset rather than sent as an empty array.
     */
    static PendingRequest panKouInfo(Context context, QueryParams queryParams, QuoteCallback callback) {
        FZDPanKouInfoReq req = new FZDPanKouInfoReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        if (queryParams.getFieldCount() > 0) {
            req.vecStk = new StockInfo[queryParams.getFieldCount()];
            for (int i = 0; i < queryParams.getFieldCount(); i++) {
                req.vecStk[i] = new StockInfo();
                req.vecStk[i].shtSetcode = (short) queryParams.getFieldId(i);
                req.vecStk[i].sCode = queryParams.getKeyAt(i);
            }
        }
        return new PendingRequest(31, createFactory(context).newZTPanKouInfo(req), req, queryParams, callback);
    }

    /**
     * A new factory is made on every call and never cached. The teach app gets its own service
     * name; every other build uses the plain one. Both branches pass the same context.
     */
    private static GarlaZoRequestFactory createFactory(Context context) {
        if (AppConfig2.isTeachApp(context)) {
            return new GarlaZoRequestFactory(context, "hq_garlazo_guniuniu");
        } else {
            return new GarlaZoRequestFactory(context, "hq_garlazo");
        }
    }

    /**
     * Stock keys are filled exactly as in panKouInfo. The limit is sent as iDate only when
     * positive and is not converted to a trade day.
     */
    static PendingRequest batchStockData(Context context, QueryParams queryParams, QuoteCallback callback) {
        FBatchStkDataReq req = new FBatchStkDataReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        if (queryParams.getFieldCount() > 0) {
            req.vecStk = new StockInfo[queryParams.getFieldCount()];
            for (int i = 0; i < queryParams.getFieldCount(); i++) {
                req.vecStk[i] = new StockInfo();
                req.vecStk[i].shtSetcode = (short) queryParams.getFieldId(i);
                req.vecStk[i].sCode = queryParams.getKeyAt(i);
            }
        }
        if (queryParams.getLimit() > 0) {
            req.iDate = queryParams.getLimit();
        }
        return new PendingRequest(36, createFactory(context).newBatchStockData(req), req, queryParams, callback);
    }

    /**
     * Fills the same FMultiCaUnuActTypeDataReq as the other call-auction builders, then adds sort
     * field, sort type and paging. The end date is set only for a positive limit, and the type
     * list only when getIds is non-null and non-empty.
     */
    static PendingRequest multiCaActTypeSorted(Context context, QueryParams queryParams, QuoteCallback callback) {
        FMultiCaUnuActTypeDataReq req = new FMultiCaUnuActTypeDataReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        if (queryParams.getLimit() > 0) {
            req.iEndDate = queryParams.getLimit();
        }
        int[] ids = queryParams.getIds();
        if (ids != null && ids.length > 0) {
            req.vecType = ids;
        }
        // Type code 2 is the only value that clears bHasRight; any other code leaves the request
        // default in place.
        if (queryParams.getTypeCode() == 2) {
            req.bHasRight = false;
        }
        // Flags 1 through 11 each pick one server-side sort column name. Any other flag, including
        // 0, leaves sSortField unset. For example, flags 4 with mode 1 asks for sorting on
        // "dNowChgRatio" with iSortType 1.
        int code = queryParams.getFlags();
        if (code == 1) {
            req.sSortField = "dOpenPrice";
        } else if (code == 2) {
            req.sSortField = "dOpenChgRatio";
        } else if (code == 3) {
            req.sSortField = "dOpenAmount";
        } else if (code == 4) {
            req.sSortField = "dNowChgRatio";
        } else if (code == 5) {
            req.sSortField = "dPreCallAmoutRatio";
        } else if (code == 6) {
            req.sSortField = "dTurnOver";
        } else if (code == 7) {
            req.sSortField = "dFloatValue";
        } else if (code == 8) {
            req.sSortField = "dPreAmout";
        } else if (code == 9) {
            req.sSortField = "dCaUnuAmount";
        } else if (code == 10) {
            req.sSortField = "dClosePrice";
        } else if (code == 11) {
            req.sSortField = "iTimes";
        }

        // Only mode 1 sets iSortType; other modes keep the default sort type.
        if (queryParams.getMode() == 1) {
            req.iSortType = 1;
        }

        // Start and end act as paging offset and page size, each sent only when positive.
        if (queryParams.getStart() > 0) {
            req.iStartPos = queryParams.getStart();
        }
        if (queryParams.getEnd() > 0) {
            req.iWantNum = queryParams.getEnd();
        }
        return new PendingRequest(35, createFactory(context).newStockCaUnuActData(req), req, queryParams, callback);
    }

    /**
     * Unlike multiCaActTypeSorted, the date test is non-zero rather than positive, so a negative
     * limit is still written to iEndDate. This builder sends no sorting or paging fields.
     */
    static PendingRequest caActTypeData(Context context, QueryParams queryParams, QuoteCallback callback) {
        FMultiCaUnuActTypeDataReq req = new FMultiCaUnuActTypeDataReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        int date = queryParams.getLimit();
        if (date != 0) {
            req.iEndDate = date;
        }
        int[] ids = queryParams.getIds();
        if (ids != null && ids.length > 0) {
            req.vecType = ids;
        }
        if (queryParams.getTypeCode() == 2) {
            req.bHasRight = false;
        }
        return new PendingRequest(17, createFactory(context).newAllCallAuctionData(req), req, queryParams, callback);
    }

    /**
     * Same as caActTypeData, plus iSubCmd taken from getSortOrder. The sub-command is copied as
     * is, so -1 is sent as -1 here, whereas caActTypePreDay and numOfCaActTypeStock skip -1.
     */
    static PendingRequest caActTypeSubData(Context context, QueryParams queryParams, QuoteCallback callback) {
        FMultiCaUnuActTypeDataReq req = new FMultiCaUnuActTypeDataReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        int date = queryParams.getLimit();
        if (date != 0) {
            req.iEndDate = date;
        }
        int[] ids = queryParams.getIds();
        if (ids != null && ids.length > 0) {
            req.vecType = ids;
        }
        // The sub-command is assigned after the type list and before the bHasRight check; these
        // fields do not depend on one another.
        req.iSubCmd = queryParams.getSortOrder();
        if (queryParams.getTypeCode() == 2) {
            req.bHasRight = false;
        }
        return new PendingRequest(23, createFactory(context).newAllCallAuctionData(req), req, queryParams, callback);
    }

    /**
     * Header only; no QueryParams value reaches the request.
     */
    static PendingRequest lastCaActChanceStock(Context context, QueryParams queryParams, QuoteCallback callback) {
        FLastCaActChanceStkReq req = new FLastCaActChanceStkReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        return new PendingRequest(21, createFactory(context).newLastCaAuctChanceStk(req), req, queryParams, callback);
    }

    /**
     * Asks for a count of previous days instead of an end date: getEnd becomes iPreDayNum only
     * when positive, and no iEndDate is set.
     */
    static PendingRequest caActTypePreDay(Context context, QueryParams queryParams, QuoteCallback callback) {
        FMultiCaUnuActTypeDataReq req = new FMultiCaUnuActTypeDataReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        int[] ids = queryParams.getIds();
        if (ids != null && ids.length > 0) {
            req.vecType = ids;
        }
        int num = queryParams.getEnd();
        if (num > 0) {
            req.iPreDayNum = num;
        }

        if (queryParams.getTypeCode() == 2) {
            req.bHasRight = false;
        }
        // -1 means no sub-command; in that case iSubCmd keeps its default.
        int subCmd = queryParams.getSortOrder();
        if (subCmd != -1) {
            req.iSubCmd = subCmd;
        }
        return new PendingRequest(22, createFactory(context).newAllCallAuctionData(req), req, queryParams, callback);
    }

    /**
     * The type is always 1 here; caActTypeSingle takes the type from getSortOrder instead.
     */
    static PendingRequest caActType(Context context, QueryParams queryParams, QuoteCallback callback) {
        FCaUnuActTypeDataReq req = new FCaUnuActTypeDataReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        req.eType = 1;
        return new PendingRequest(15, createFactory(context).newCaUnuActTypeData(req), req, queryParams, callback);
    }

    /**
     * Splits the ids into a want-all flag and an explicit type list before building the request.
     */
    static PendingRequest numOfCaActTypeStock(Context context, QueryParams queryParams, QuoteCallback callback) {
        FNumOfCaUnuActTypeStkReq req = new FNumOfCaUnuActTypeStkReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        List<Integer> types = new ArrayList<>();
        int[] ids = queryParams.getIds();
        if (ids != null && ids.length > 0) {
            // Id 1000000 sets bWantAll and is not added to the list, id 1 is dropped, and every
            // other id is kept in order with duplicates preserved. For example, ids {1, 1000000,
            // 5, 7} give bWantAll true and vecType {5, 7}.
            for (int id : ids) {
                if (id == 1000000) {
                    req.bWantAll = true;
                } else if (id != 1) {
                    types.add(id);
                }
            }
        }

        // The boxed list is copied into the int[] field the request uses. When every id was
        // filtered out, vecType stays unset.
        if (!types.isEmpty()) {
            req.vecType = new int[types.size()];
            for (int j = 0; j < types.size(); j++) {
                req.vecType[j] = types.get(j);
            }
        }

        int subCmd = queryParams.getSortOrder();
        if (subCmd != -1) {
            req.iSubCmd = subCmd;
        }
        return new PendingRequest(18, createFactory(context).newNumOfCallAuctionStk(req), req, queryParams, callback);
    }

    /**
     * getSortOrder supplies the type; -1 leaves eType at the request default.
     */
    static PendingRequest caActTypeSingle(Context context, QueryParams queryParams, QuoteCallback callback) {
        FCaUnuActTypeDataReq req = new FCaUnuActTypeDataReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        int type = queryParams.getSortOrder();
        if (type != -1) {
            req.eType = type;
        }
        return new PendingRequest(16, createFactory(context).newCaUnuActTypeData(req), req, queryParams, callback);
    }

    /**
     * The array is sized to the field count before the check, so zero fields send an empty array
     * instead of leaving vecBlk unset as other builders do. iCmd is fixed at 1.
     */
    static PendingRequest blockBasicData(Context context, QueryParams queryParams, QuoteCallback callback) {
        FBlkBasicDataReq req = new FBlkBasicDataReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        req.vecBlk = new StockInfo[queryParams.getFieldCount()];
        req.iCmd = 1;
        for (int i = 0, length = queryParams.getFieldCount(); i < length; i++) {
            req.vecBlk[i] = new StockInfo();
            req.vecBlk[i].shtSetcode = (short) queryParams.getFieldId(i);
            req.vecBlk[i].sCode = queryParams.getKeyAt(i);
        }
        return new PendingRequest(19, createFactory(context).newBlockBasicData(req), req, queryParams, callback);
    }

    /**
     * Always sends exactly one subject, built from the first field's id and key.
     */
    static PendingRequest subDragonHeadStock(Context context, QueryParams queryParams, QuoteCallback callback) {
        FBatchSubDragonHeadStockReq req = new FBatchSubDragonHeadStockReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        req.vecSubject = new FSubDragonHeadBlkInfo[1];
        req.vecSubject[0] = new FSubDragonHeadBlkInfo();
        req.vecSubject[0].blk = new StockInfo();
        req.vecSubject[0].blk.shtSetcode = (short) queryParams.getFieldId(0);
        req.vecSubject[0].blk.sCode = queryParams.getKeyAt(0);
        return new PendingRequest(7, createFactory(context).newBatchSubDragonHeadStock(req), req, queryParams, callback);
    }

    /**
     * Only the first block is sent even when more fields are present. The two-argument StockInfo
     * constructor receives the same narrowed id and key that other builders assign field by field.
     */
    static PendingRequest blockStockData(Context context, QueryParams queryParams, QuoteCallback callback) {
        FBlkStkDataReq req = new FBlkStkDataReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        if (queryParams.getFieldCount() > 0) {
            req.vecBlk = new StockInfo[1];
            req.vecBlk[0] = new StockInfo((short) queryParams.getFieldId(0), queryParams.getKeyAt(0));
        }
        // The end date is the raw limit, written only when positive.
        if (queryParams.getLimit() > 0) {
            req.iEndDate = queryParams.getLimit();
        }
        return new PendingRequest(32, createFactory(context).newBlockStockData(req), req, queryParams, callback);
    }

    /**
     * Header only; no QueryParams value reaches the request.
     */
    static PendingRequest catchBullStock(Context context, QueryParams queryParams, QuoteCallback callback) {
        FCatchBullStkReq req = new FCatchBullStkReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        return new PendingRequest(12, createFactory(context).newCatchBullStock(req), req, queryParams, callback);
    }

    /**
     * The only input is the end date, taken from a positive limit.
     */
    static PendingRequest blockDazhangjieHeadPage(Context context, QueryParams queryParams, QuoteCallback callback) {
        FBlkDazhangjieduHeadPageReq req = new FBlkDazhangjieduHeadPageReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        if (queryParams.getLimit() > 0) {
            req.iEndDate = queryParams.getLimit();
        }
        return new PendingRequest(34, createFactory(context).newDazhangjieduHeadPage(req), req, queryParams, callback);
    }

    /**
     * The first id selects the factor type. Rank and batch give the start and end dates when
     * positive, and retry gives the day count, falling back to 1 when not positive.
     */
    static PendingRequest hisFactorFiltered(Context context, QueryParams queryParams, QuoteCallback callback) {
        FHisFactorReq req = new FHisFactorReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        req.eHisFactorType = queryParams.getFirstId();
        if (queryParams.getRank() > 0) {
            req.nStartDate = queryParams.getRank();
        }
        if (queryParams.getBatch() > 0) {
            req.nEndDate = queryParams.getBatch();
        }
        req.nDayNum = queryParams.getRetry() > 0 ? queryParams.getRetry() : 1;
        // A non-zero limit overrides rank, batch and retry. Start and end both become
        // getTradeDayOrSelf(limit, 0), and nDayNum drops to 0.
        if (queryParams.getLimit() != 0) {
            req.nStartDate = MarketApi.getTradeDayOrSelf(queryParams.getLimit(), 0);
            req.nEndDate = req.nStartDate;
            req.nDayNum = 0;
        }

        // Only the first extra field is used, as the filter type; this filter and the factory
        // method are the only ways this builder differs from hisFactor.
        if (queryParams.getExtraFields() != null && queryParams.getExtraFields().length > 0) {
            req.eFilterType = queryParams.getExtraFields()[0];
        }
        return new PendingRequest(5, createFactory(context).newHisFactorData(req), req, queryParams, callback);
    }

    /**
     * Same date logic as hisFactorFiltered, without the filter, and built through
     * newHisFactorDataV2. For example, rank 0, batch 0, retry 0 and limit 0 send nDayNum 1 with
     * both dates at their defaults.
     */
    static PendingRequest hisFactor(Context context, QueryParams queryParams, QuoteCallback callback) {
        FHisFactorReq req = new FHisFactorReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        req.eHisFactorType = queryParams.getFirstId();
        if (queryParams.getRank() > 0) {
            req.nStartDate = queryParams.getRank();
        }
        if (queryParams.getBatch() > 0) {
            req.nEndDate = queryParams.getBatch();
        }
        req.nDayNum = queryParams.getRetry() > 0 ? queryParams.getRetry() : 1;
        // A non-zero limit overrides the range: both dates become the converted trade day and
        // nDayNum becomes 0.
        if (queryParams.getLimit() != 0) {
            req.nStartDate = MarketApi.getTradeDayOrSelf(queryParams.getLimit(), 0);
            req.nEndDate = req.nStartDate;
            req.nDayNum = 0;
        }
        return new PendingRequest(33, createFactory(context).newHisFactorDataV2(req), req, queryParams, callback);
    }

    static PendingRequest stockPool(Context context, QueryParams queryParams, QuoteCallback callback) {
        FStockPoolReq req = new FStockPoolReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        // The first id becomes the stock pool type.
        int id = queryParams.getFirstId();
        req.eStockType = id;
        // Unlike most date fields here, iDate is always written, even for limit 0, using whatever
        // getTradeDayOrSelf returns for that input.
        req.iDate = MarketApi.getTradeDayOrSelf(queryParams.getLimit(), 0);
        // The wanted count and starting index are sent only when positive.
        if (queryParams.getEnd() > 0) {
            req.iWantNum = queryParams.getEnd();
        }
        if (queryParams.getStart() > 0) {
            req.iBeg = queryParams.getStart();
        }
        return new PendingRequest(4, createFactory(context).newStockPool(req), req, queryParams, callback);
    }

    /**
     * Ignores QueryParams: tag type 3 and type classification are fixed.
     */
    static PendingRequest ztAllTagType(Context context, QueryParams queryParams, QuoteCallback callback) {
        FZTAllTagTypeReq req = new FZTAllTagTypeReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        req.eTagType = 3;
        req.bIsNeedTypeClassify = true;
        return new PendingRequest(24, createFactory(context).newAllTagType(req), req, queryParams, callback);
    }

    /**
     * Header only; no QueryParams value reaches the request.
     */
    static PendingRequest hotPointBlockStock(Context context, QueryParams queryParams, QuoteCallback callback) {
        FHotPointBlkStkReq req = new FHotPointBlkStkReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        return new PendingRequest(11, createFactory(context).newHotPointBlkStock(req), req, queryParams, callback);
    }

    /**
     * Block type 0 is fixed; the date is the only variable input.
     */
    static PendingRequest leadBlock(Context context, QueryParams queryParams, QuoteCallback callback) {
        FLeadBlkReq req = new FLeadBlkReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        req.iBlockType = 0;
        // Raw limit, not passed through getTradeDayOrSelf.
        req.iDate = queryParams.getLimit();
        return new PendingRequest(3, createFactory(context).newLeadBlkByDate(req), req, queryParams, callback);
    }

    static PendingRequest blockLyb(Context context, QueryParams queryParams, QuoteCallback callback) {
        FBlkLYBReq req = new FBlkLYBReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        // Only null is checked here, so an empty id array is still sent as vecBlkType.
        int[] ids = queryParams.getIds();
        if (ids != null) {
            req.vecBlkType = ids;
        }
        // The date is written only when positive and is not converted to a trade day; the two LYB
        // builders below follow the same rule.
        int date = queryParams.getLimit();
        if (date > 0) {
            req.iDate = date;
        }
        return new PendingRequest(25, createFactory(context).newBlockLYBData(req), req, queryParams, callback);
    }

    static PendingRequest stockLybOfBlock(Context context, QueryParams queryParams, QuoteCallback callback) {
        FStkLYBOfBlkReq req = new FStkLYBOfBlkReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        if (queryParams.getFieldCount() > 0) {
            req.blk = new FBlockSimpleInfo();
            // FBlockSimpleInfo takes an int market, so the field id is sent without the short cast
            // used for StockInfo.
            req.blk.iMarket = queryParams.getFieldId(0);
            req.blk.sCode = queryParams.getKeyAt(0);
        }
        int date = queryParams.getLimit();
        if (date > 0) {
            req.iDate = date;
        }
        return new PendingRequest(26, createFactory(context).newStkLYBOfBlockData(req), req, queryParams, callback);
    }

    /**
     * Sends the first stock key, when one exists, and a positive date.
     */
    static PendingRequest relatedBlockLybOfStock(Context context, QueryParams queryParams, QuoteCallback callback) {
        FRelatedBlkLYBOfStkReq req = new FRelatedBlkLYBOfStkReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        if (queryParams.getFieldCount() > 0) {
            req.stk = new StockInfo();
            req.stk.shtSetcode = (short) queryParams.getFieldId(0);
            req.stk.sCode = queryParams.getKeyAt(0);
        }
        int date = queryParams.getLimit();
        if (date > 0) {
            req.iDate = date;
        }
        return new PendingRequest(27, createFactory(context).newRelatedBlockLYBOfStkData(req), req, queryParams, callback);
    }

    static PendingRequest ultraShortStkPoolLyb(Context context, QueryParams queryParams, QuoteCallback callback) {
        FUltraShortStkPoolLYBReq req = new FUltraShortStkPoolLYBReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        // Negative or zero limits are clamped to 0. The type list always has exactly one element,
        // taken from the first id.
        req.nDate = queryParams.getLimit() > 0 ? queryParams.getLimit() : 0;
        req.vecType = new int[]{queryParams.getFirstId()};
        return new PendingRequest(28, createFactory(context).newLYBOfUltraShortStock(req), req, queryParams, callback);
    }

    /**
     * Builds one FTrendDataType per id, in id order. All entries share the single trade day
     * converted from the limit.
     */
    static PendingRequest marketTrendMulti(Context context, QueryParams queryParams, QuoteCallback callback) {
        FMarketTrendReq req = new FMarketTrendReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        req.vecType = new FTrendDataType[queryParams.getIds().length];
        int date = MarketApi.getTradeDayOrSelf(queryParams.getLimit(), 0);
        for (int i = 0; i < queryParams.getIds().length; i++) {
            int type = queryParams.getIds()[i];
            FTrendDataType trendDataType = new FTrendDataType();
            // getSortOrder is read again on each pass because the branch below can change it.
            int dateType = queryParams.getSortOrder();
            // A sort order of -1 is rewritten to 0 on the shared QueryParams, and that entry's
            // eDate keeps its default. Later passes then read 0 and set eDate to 0, and the
            // caller's QueryParams keeps 0 after the call returns.
            if (dateType == -1) {
                queryParams.setSortOrder(0);
            } else {
                trendDataType.eDate = dateType;
            }
            trendDataType.eTrend = type;
            trendDataType.iDate = date;
            // getBatch is used as the date only when getTradeDayOrSelf gave 0. A non-zero converted
            // date always wins.
            if (date == 0 && queryParams.getBatch() > 0) {
                trendDataType.iDate = queryParams.getBatch();
            }

            // A first extra field, when present, becomes the filter for every entry. Otherwise
            // only trend type 7 gets filter 3. For example, ids {7, 9} with no extra fields give
            // entry 0 filter 3 and leave entry 1 at its default.
            if (queryParams.getExtraFields() != null && queryParams.getExtraFields().length > 0) {
                trendDataType.eFilterType = queryParams.getExtraFields()[0];
            } else if (type == 7) {
                trendDataType.eFilterType = 3;
            }
            req.vecType[i] = trendDataType;
        }
        return new PendingRequest(1, createFactory(context).newMarketTrendVec(req), req, queryParams, callback);
    }

    /**
     * Same single-entry layout as marketTrendDaily, but with trend code 14 and the date type taken
     * from getRetry. The bOriNetBuy flag is set, and the request goes out under its own id.
     */
    static PendingRequest marketTrendOriNetBuy(Context context, QueryParams queryParams, QuoteCallback callback) {
        FMarketTrendReq req = new FMarketTrendReq();
        req.stHeader = RequestHeaders.buildHeader(context);
        req.vecType = new FTrendDataType[1];
        req.vecType[0] = new FTrendDataType();
        req.vecType[0].iDate = MarketApi.getTradeDayOrSelf(queryParams.getLimit(), 0);
        req.vecType[0].eTrend = 14;
        req.vecType[0].eDate = queryParams.getRetry();
        // Only the first id is read, as the filter; a null id array leaves the filter at its
        // default.
        if (queryParams.getIds() != null) {
            req.vecType[0].eFilterType = queryParams.getIds()[0];
        }
        req.vecType[0].bOriNetBuy = true;
        return new PendingRequest(30, createFactory(context).newMarketTrendVec(req), req, queryParams, callback);
    }
}
