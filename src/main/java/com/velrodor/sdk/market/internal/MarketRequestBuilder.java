/*
 * Turns a QueryParams description of a market-data query into a ready MarketRequest for one of
 * several remote services. Each static builder creates a protocol request struct and fills its
 * header or client info through RequestHeaders. It then copies positions, counts, markets, codes,
 * sort settings and encoded field bitmaps out of the params. The filled struct goes to a client
 * bound to a servant name, and the client's result is wrapped with an integer, the struct, the
 * params and the callback. Builders share no mutable state except the static date formatter used
 * for the login timestamp.
 */
package com.velrodor.sdk.market.internal;

import android.content.Context;
import android.text.TextUtils;

import com.velrodor.taf.protocol.HQExtend.CYQReq;
import com.velrodor.taf.protocol.HQExtend.HCWPeriodReq;
import com.velrodor.taf.protocol.HQExtend.HCWReportDataReq;
import com.velrodor.taf.protocol.HQExtend.HCurTimeReq;
import com.velrodor.taf.protocol.HQExtend.HDZPoolReq;
import com.velrodor.taf.protocol.HQExtend.HHisPeriodDataReq;
import com.velrodor.taf.protocol.HQExtend.HIndexDataReq;
import com.velrodor.taf.protocol.HQExtend.HIndexTC2StockReq;
import com.velrodor.taf.protocol.HQExtend.HIndexTCReq;
import com.velrodor.taf.protocol.HQExtend.HKlineAddTCReq;
import com.velrodor.taf.protocol.HQExtend.HLBStockReq;
import com.velrodor.taf.protocol.HQExtend.HPoolData;
import com.velrodor.taf.protocol.HQExtend.HPoolStatReq;
import com.velrodor.taf.protocol.HQExtend.HStock2TSInfoReq;
import com.velrodor.taf.protocol.HQExtend.HStock2TSPathReq;
import com.velrodor.taf.protocol.HQExtend.HStockExtDetailReq;
import com.velrodor.taf.protocol.HQExtend.HStockExtRankReq;
import com.velrodor.taf.protocol.HQExtend.HStockExtReq;
import com.velrodor.taf.protocol.HQExtend.HStockID;
import com.velrodor.taf.protocol.HQExtend.HStockInfo;
import com.velrodor.taf.protocol.HQExtend.HTCStrongStockReq;
import com.velrodor.taf.protocol.HQExtend.HTCTreeReq;
import com.velrodor.taf.protocol.HQExtend.HTSCycleReq;
import com.velrodor.taf.protocol.HQExtend.HTSRankInfoReq;
import com.velrodor.taf.protocol.HQExtend.HTSRecommendReq;
import com.velrodor.taf.protocol.HQExtend.HWinEffectReq;
import com.velrodor.taf.protocol.HQExtend.LatestDataReq;
import com.velrodor.taf.protocol.HQSys.BlockChangesReq;
import com.velrodor.taf.protocol.HQSys.HBlock2StockReq;
import com.velrodor.taf.protocol.HQSys.HBrokerQueueReq;
import com.velrodor.taf.protocol.HQSys.HCustomType2StockReq;
import com.velrodor.taf.protocol.HQSys.HDDERankReq;
import com.velrodor.taf.protocol.HQSys.HDxjlReq;
import com.velrodor.taf.protocol.HQSys.HFXDataReq;
import com.velrodor.taf.protocol.HQSys.HFutureNameListReq;
import com.velrodor.taf.protocol.HQSys.HHisMinBatchReq;
import com.velrodor.taf.protocol.HQSys.HHisMinuteReq;
import com.velrodor.taf.protocol.HQSys.HHkWarrantReq;
import com.velrodor.taf.protocol.HQSys.HHqSnapReq;
import com.velrodor.taf.protocol.HQSys.HKLineDataByPeriodReq;
import com.velrodor.taf.protocol.HQSys.HKLineDataReq;
import com.velrodor.taf.protocol.HQSys.HMFRankSimReq;
import com.velrodor.taf.protocol.HQSys.HMFlowRankReq;
import com.velrodor.taf.protocol.HQSys.HMarketTypeData;
import com.velrodor.taf.protocol.HQSys.HMarketVolReq;
import com.velrodor.taf.protocol.HQSys.HOptionBaseInfoReq;
import com.velrodor.taf.protocol.HQSys.HOptionStockReq;
import com.velrodor.taf.protocol.HQSys.HOptionUnderlyingDictReq;
import com.velrodor.taf.protocol.HQSys.HOrderQueueReq;
import com.velrodor.taf.protocol.HQSys.HPriceOrderReq;
import com.velrodor.taf.protocol.HQSys.HQXInfoReq;
import com.velrodor.taf.protocol.HQSys.HRTMinDataReq;
import com.velrodor.taf.protocol.HQSys.HRegStatusReq;
import com.velrodor.taf.protocol.HQSys.HRtminAuctionReq;
import com.velrodor.taf.protocol.HQSys.HSNFundDataReq;
import com.velrodor.taf.protocol.HQSys.HSNNetDataReq;
import com.velrodor.taf.protocol.HQSys.HStock2BlockReq;
import com.velrodor.taf.protocol.HQSys.HStockAHListReq;
import com.velrodor.taf.protocol.HQSys.HStockAHReq;
import com.velrodor.taf.protocol.HQSys.HStockBaseInfoReq;
import com.velrodor.taf.protocol.HQSys.HStockDDEBatchReq;
import com.velrodor.taf.protocol.HQSys.HStockDDZReq;
import com.velrodor.taf.protocol.HQSys.HStockDatePeriod;
import com.velrodor.taf.protocol.HQSys.HStockFactorReq;
import com.velrodor.taf.protocol.HQSys.HStockHqReq;
import com.velrodor.taf.protocol.HQSys.HStockUnique;
import com.velrodor.taf.protocol.HQSys.HTickDataReq;
import com.velrodor.taf.protocol.HQSys.HTransDataReq;
import com.velrodor.taf.protocol.HQSys.HTsBlockLevelReq;
import com.velrodor.taf.protocol.HQSys.HType2StockReq;
import com.velrodor.taf.protocol.HQSys.HType2StockSimpleReq;
import com.velrodor.taf.protocol.HQSys.HUserLoginReq;
import com.velrodor.taf.protocol.HQSys.HVolPriceReq;
import com.velrodor.taf.protocol.HQSys.HWarrantHkReq;
import com.velrodor.taf.protocol.HQSys.HYYDataReq;
import com.velrodor.taf.protocol.HQSys.HZDFenbuReq;
import com.velrodor.taf.protocol.HQSys.HisStockztReq;
import com.velrodor.taf.protocol.HQSys.LeadBlockReq;
import com.velrodor.taf.protocol.HQSys.OptStockHqExReq;
import com.velrodor.taf.protocol.HQSys.SGetDxjlByDateReq;
import com.velrodor.taf.protocol.HQSys.SGetIndexByDateReq;
import com.velrodor.taf.protocol.HQSys.SGetIndexByIntervalReq;
import com.velrodor.taf.protocol.HQSys.SGetL2DynamicReq;
import com.velrodor.taf.protocol.HQSys.Stock;
import com.velrodor.taf.protocol.HQSys.StockAdjustmentReq;
import com.velrodor.taf.protocol.IndicatorSys.AiAucEvaluationReq;
import com.velrodor.taf.protocol.IndicatorSys.DirectionScoreReq;
import com.velrodor.taf.protocol.IndicatorSys.EnvScoreReq;
import com.velrodor.taf.protocol.IndicatorSys.GetDrawLineConfigReq;
import com.velrodor.taf.protocol.IndicatorSys.GetIndexIconReq;
import com.velrodor.taf.protocol.IndicatorSys.HotStockReq;
import com.velrodor.taf.protocol.IndicatorSys.IndexBusTypeInfo;
import com.velrodor.taf.protocol.IndicatorSys.IndexDirTreeReq;
import com.velrodor.taf.protocol.IndicatorSys.IndexHeartReq;
import com.velrodor.taf.protocol.IndicatorSys.IndexStockInfo;
import com.velrodor.taf.protocol.IndicatorSys.RegIndexReq;
import com.velrodor.taf.protocol.IndicatorSys.RegPoolReq;
import com.velrodor.taf.protocol.IndicatorSys.RegStockIndexBatchReq;
import com.velrodor.taf.protocol.IndicatorSys.RegStockIndexReq;
import com.velrodor.taf.protocol.IndicatorSys.StkZNFactorBatchReq;
import com.velrodor.taf.protocol.IndicatorSys.StkZNFactorReq;
import com.velrodor.taf.protocol.IndicatorSys.StockInfo;
import com.velrodor.taf.protocol.IndicatorSys.StockPoolPreviewBatchReq;
import com.velrodor.taf.protocol.IndicatorSys.StockTsLevelKLineReq;
import com.velrodor.taf.protocol.IndicatorSys.XmtCfgInfoReq;
import com.velrodor.taf.protocol.IndicatorSys.XnModeStockReq;
import com.velrodor.taf.protocol.IndicatorSys.XnModeZjbReq;

import bits.BitmaskEncoder;
import bits.SelectedIndices;
import app.address.DebugConfig;
import app.quote2.ModeDirectionParser;
import app.quote2.RequestHeaders;
import app.market.data.DataCallback;
import app.market.data.QueryParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The type Market request builder.
 */
public final class MarketRequestBuilder {
    /**
     * Shared formatter for the login request's client timestamp. It is static, so every call to
     * buildUserLogin formats through this single instance, using a 24-hour pattern and
     * Locale.CHINA.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    static {
        // The static block pins the zone, so the timestamp reads as Asia/Shanghai wall-clock time
        // whatever the device's default zone is.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    // servant name: request override, then debug setting, then configured default, then "hq_basichq"
    private static com.velrodor.taf.protocol.HQSys.HQSysRequestFactory hqClient(Context context, QueryParams params) {
        // Starts as null so that, when params is null or does not ask for a custom servant, the
        // first TextUtils.isEmpty check falls through to the debug setting.
        String servantName = null;
        if (params != null && params.useCustomServant()) {
            servantName = params.getTotalServant();
        }
        // TextUtils.isEmpty is true for both null and the empty string, so each fallback runs when
        // the previous source gave either. A blank configured name therefore never reaches the
        // factory.
        if (TextUtils.isEmpty(servantName)) {
            servantName = DebugConfig.getBasicHqServantName(context);
        }
        if (TextUtils.isEmpty(servantName)) {
            servantName = StockTypeUtils.getDefaultServant(context);
        }
        if (TextUtils.isEmpty(servantName)) {
            servantName = "hq_basichq";
        }
        // A new factory is built on every call and nothing is cached, so a changed debug or
        // default setting takes effect on the next request that is built.
        return new com.velrodor.taf.protocol.HQSys.HQSysRequestFactory(context, servantName);
    }


    /**
     * Indicator client on the fixed servant "lhauc". It is used by buildXmtCfgInfo,
     * buildXnModeZjb, buildXnModeStock, buildAiAucEvaluation, buildDirectionScore and
     * buildEnvScore.
     */
    private static com.velrodor.taf.protocol.IndicatorSys.IndicatorSysApi lhaucClient(Context context) {
        return new com.velrodor.taf.protocol.IndicatorSys.IndicatorSysApi(context, "lhauc");
    }

    /**
     * Resolves the servant with no params, so the request override step is skipped and only the
     * debug, default and "hq_basichq" fallbacks decide. Builders that call this instead of
     * hqClient(context, params) never consult a custom servant set in their params.
     */
    public static com.velrodor.taf.protocol.HQSys.HQSysRequestFactory defaultHqClient(Context context) {
        return hqClient(context, null);
    }

    /**
     * Snapshot client on the fixed servant "hq_snapL1", used only by buildHqSnap.
     */
    private static com.velrodor.taf.protocol.HQSys.HqSnapClient snapL1Client(Context context) {
        return new com.velrodor.taf.protocol.HQSys.HqSnapClient(context, "hq_snapL1");
    }

    /**
     * Factor client on "index_zn_factor". It serves buildStkZnFactorBatch, buildStkZnFactor,
     * buildStockTsLevelKLine and buildHotStock.
     */
    private static com.velrodor.taf.protocol.IndicatorSys.StockService indexZnFactorClient(Context context) {
        return new com.velrodor.taf.protocol.IndicatorSys.StockService(context, "index_zn_factor");
    }

    /**
     * Index service on "index_data_app". It sits behind the pool and index registration builders,
     * the preview batch, draw line config, heart, dir tree and icon requests.
     */
    private static com.velrodor.taf.protocol.IndicatorSys.IndexService indexDataClient(Context context) {
        return new com.velrodor.taf.protocol.IndicatorSys.IndexService(context, "index_data_app");
    }

    /**
     * Extended quote factory on the fixed servant "stockextapp". The builders that set
     * RequestHeaders.headerExt send through it, as does buildHisPeriodData.
     */
    private static com.velrodor.taf.protocol.HQExtend.HQExtendRequestFactory stockExtClient(Context context) {
        return new com.velrodor.taf.protocol.HQExtend.HQExtendRequestFactory(context, "stockextapp");
    }

    private static com.velrodor.taf.protocol.HQExtend.LatestDataClient stockAnomalyClient(Context context) {
        // A configured anomaly servant wins, and a null or empty one falls back to
        // "stock_anomaly". A new client is created per call; buildLatestData is its user.
        String servantName = StockTypeUtils.getAnomalyServant(context);
        if (!TextUtils.isEmpty(servantName)) {
            return new com.velrodor.taf.protocol.HQExtend.LatestDataClient(context, servantName);
        }
        return new com.velrodor.taf.protocol.HQExtend.LatestDataClient(context, "stock_anomaly");
    }

    private static com.velrodor.taf.protocol.HQExtend.CYQClient chipClient(Context context) {
        // Chip client on the fixed servant "hq_chip", used by buildCyq.
        return new com.velrodor.taf.protocol.HQExtend.CYQClient(context, "hq_chip");
    }

    private static com.velrodor.taf.protocol.HQSys.MarketDataClient indexSgetClient(Context context) {
        // Same pattern as stockAnomalyClient: the configured index servant is used first, and
        // "ic_index" is used when that is null or empty.
        String servantName = StockTypeUtils.getIndexServant(context);
        if (!TextUtils.isEmpty(servantName)) {
            return new com.velrodor.taf.protocol.HQSys.MarketDataClient(context, servantName);
        }
        return new com.velrodor.taf.protocol.HQSys.MarketDataClient(context, "ic_index");
    }

    private static com.velrodor.taf.protocol.HQSys.StockFactorClient factorQueryClient(Context context) {
        // Factor query client on "factor_query", used only by buildStockFactor.
        return new com.velrodor.taf.protocol.HQSys.StockFactorClient(context, "factor_query");
    }

    private static com.velrodor.taf.protocol.HQSys.HisStockZtClient stockHisClient(Context context) {
        // History client on "hq_stock_his", used only by buildHisStockzt.
        return new com.velrodor.taf.protocol.HQSys.HisStockZtClient(context, "hq_stock_his");
    }

    /**
     * Build user login market request.
     *
     * @param context  the context
     * @param vUserId  the v user id
     * @param vToken   the v token
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildUserLogin(Context context, byte[] vUserId, byte[] vToken, DataCallback callback) {
        HUserLoginReq req = new HUserLoginReq();
        // headerSimple takes only the context, so the login header does not depend on any market
        // id.
        req.stHeader = RequestHeaders.headerSimple(context);
        // The encryption type is fixed at 1. The user id and token bytes below are set exactly as
        // the caller passes them.
        req.shtEncryptType = 1;
        req.vUserId = vUserId;
        req.vToken = vToken;
        // Only the "hks" platform sets eAuthType to 2, and every other platform keeps the struct's
        // default. The literal is compared first, so a null platform simply fails the test instead
        // of throwing.
        if ("hks".equals(StockTypeUtils.getPlatform(context))) {
            req.eAuthType = 2;
        }
        // The client time comes from the shared Shanghai-zone formatter. For example, a call made
        // at noon Shanghai time yields a string ending in " 12:00:00".
        req.sCltTime = dateFormat.format(new Date());
        // Login passes null for params, so the resulting MarketRequest carries no query
        // parameters. It always goes through the default servant chain.
        return new MarketRequest(1, defaultHqClient(context).newUserLoginRequest(req), req, null, callback);
    }

    /**
     * Build RegStatus request market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildRegStatus(Context context, QueryParams params, DataCallback callback) {
        HRegStatusReq req = new HRegStatusReq();
        // The header is chosen from the first market id and nothing else is filled, so params
        // needs at least one field entry.
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        return new MarketRequest(2, defaultHqClient(context).newRegStatusRequest(req), req, params, callback);
    }

    /**
     * Build stock base info market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildStockBaseInfo(Context context, QueryParams params, DataCallback callback) {
        HStockBaseInfoReq req = new HStockBaseInfoReq();
        req.stHeader = RequestHeaders.headerSimple(context);
        // One HStockUnique is built per field entry, index by index: getFieldId(i) gives the
        // market and getKeyAt(i) the code. Market ids are narrowed to short, so a value above
        // 32767 wraps; for example, 40000 becomes -25536. With zero fields the array is empty
        // rather than null.
        req.vStock = new HStockUnique[params.getFieldCount()];
        for (int i = 0, C = params.getFieldCount(); i < C; ++i) {
            req.vStock[i] = new HStockUnique();
            req.vStock[i].shtSetcode = (short) params.getFieldId(i);
            req.vStock[i].sCode = params.getKeyAt(i);
        }
        // Unlike defaultHqClient, hqClient here honours a custom servant requested through params.
        return new MarketRequest(3, hqClient(context, params).newStockBaseInfoRequest(req), req, params, callback);
    }

    /**
     * Build stock hq market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildStockHq(Context context, QueryParams params, DataCallback callback) {
        HStockHqReq req = new HStockHqReq();
        req.stHeader = RequestHeaders.headerSimple(context);
        // The quote data kind derives from the first id together with the type code, and pushFlag
        // turns the data type into the push setting.
        req.eHqData = RequestHeaders.hqDataType(params.getFirstId(), params.getTypeCode());
        req.ePushFlag = RequestHeaders.pushFlag(params.getDataType());
        req.vStock = new HStockUnique[params.getFieldCount()];
        for (int i = 0, c = params.getFieldCount(); i < c; i++) {
            req.vStock[i] = new HStockUnique();
            req.vStock[i].shtSetcode = (short) params.getFieldId(i);
            req.vStock[i].sCode = params.getKeyAt(i);
        }
        // Requested field ids are packed into vBitmap by BitmaskEncoder.encodeBits. When the array
        // is null or empty, vBitmap keeps the struct's default. Every bitmap step in this class
        // follows the same guard.
        if (params.getFieldIds() != null && params.getFieldIds().length > 0) {
            req.vBitmap = BitmaskEncoder.encodeBits(params.getFieldIds());
        }
        return new MarketRequest(6, hqClient(context, params).newStockHqRequest(req), req, params, callback);
    }

    /**
     * Single-stock variant of buildStockHq. It reads only index 0 of the fields and keys, so any
     * extra entries are ignored. It uses hqDataSingle, which takes only the first id and no type
     * code.
     */
    static MarketRequest buildStockHqSingle(Context context, QueryParams params, DataCallback callback) {
        HStockHqReq req = new HStockHqReq();
        req.stHeader = RequestHeaders.headerSimple(context);
        req.eHqData = RequestHeaders.hqDataSingle(params.getFirstId());
        req.vStock = new HStockUnique[1];
        req.vStock[0] = new HStockUnique();
        req.vStock[0].shtSetcode = (short) params.getFieldId(0);
        req.vStock[0].sCode = params.getKeyAt(0);
        req.ePushFlag = RequestHeaders.pushFlag(params.getDataType());
        if (params.getFieldIds() != null && params.getFieldIds().length > 0) {
            req.vBitmap = BitmaskEncoder.encodeBits(params.getFieldIds());
        }
        // Uses the same HStockHqReq struct and client method as buildStockHq, but is wrapped with
        // 13 instead of 6.
        return new MarketRequest(13, hqClient(context, params).newStockHqRequest(req), req, params, callback);
    }

    /**
     * Build KLine data market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildKLineData(Context context, QueryParams params, DataCallback callback) {
        HKLineDataReq req = new HKLineDataReq();
        // The header is picked from the first market, and only the first key is sent as the code.
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.sCode = params.getKeyAt(0);
        // The start position and wanted count are narrowed to short. A zero or negative end leaves
        // shtWantNum at its default, so only a positive end sets a count.
        req.shtStartxh = (short) params.getStart();
        if (params.getEnd() > 0) {
            req.shtWantNum = (short) params.getEnd();
        }
        // eLineType is mapped from the first id, while the adjustment mode comes straight from
        // getDepth with no mapping.
        req.eLineType = RequestHeaders.lineType(params.getFirstId());
        req.eQxMode = params.getDepth();
        // bSameUnit is always true for this request.
        req.bSameUnit = true;
        if (params.getLimit() > 0) {
            // getLimit is scaled by 10000 into a long; for example, a limit of 5 becomes 50000.
            // The long literal makes the multiplication happen in long arithmetic, so large limits
            // do not overflow int. A limit of zero or below leaves lDate unset.
            req.lDate = params.getLimit() * 10000L;
        }
        if (params.isAllowEmpty()) {
            // allowEmpty switches the response type to 1; otherwise the default stays.
            req.shtTypeRsp = 1;
        }
        return new MarketRequest(12, hqClient(context, params).newKLineDataRequest(req), req, params, callback);
    }

    /**
     * Batch K-line request over a date range for several stocks at once. It is always sent with
     * line type 0 and bXRXDFlag false, whatever the params hold.
     */
    static MarketRequest buildKLineDataByPeriod(Context context, QueryParams params, DataCallback callback) {
        HKLineDataByPeriodReq req = new HKLineDataByPeriodReq();
        req.stHeader = RequestHeaders.headerSimple(context);
        // Here getFieldIdList holds the market of each stock and getKeys the matching code, index
        // by index. keys must have at least as many entries as fields, or keys.get(i) throws
        // IndexOutOfBoundsException.
        List<Integer> fields = params.getFieldIdList();
        List<String> keys = params.getKeys();
        // A null field list counts as zero stocks, in which case vStockDatePeriod is never
        // created.
        int size = fields == null ? 0 : fields.size();
        if (size > 0) {
            req.vStockDatePeriod = new HStockDatePeriod[size];
            for (int i = 0; i < size; i++) {
                HStockDatePeriod info = new HStockDatePeriod();
                info.stStock = new HStockUnique(fields.get(i).shortValue(), keys.get(i));
                // Every stock shares the same range: getRank is the start date, getBatch the end
                // date and getEnd the count. For example, rank 100, batch 200 and end 30 give each
                // entry 100, 200 and 30.
                info.iStartDate = params.getRank();
                info.iEndDate = params.getBatch();
                info.iNum = params.getEnd();
                req.vStockDatePeriod[i] = info;
            }
        }
        req.eLineType = 0;
        req.bXRXDFlag = false;
        // params is passed as null here, so the MarketRequest does not carry the query parameters
        // even though they were read to build the struct.
        return new MarketRequest(69, hqClient(context, params).newKLineDataByPeriodRequest(req), req, null, callback);
    }

    static MarketRequest buildStock2BlockRequest(Context context, QueryParams params, DataCallback callback) {
        HStock2BlockReq req = new HStock2BlockReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.sStockCode = params.getKeyAt(0);
        // Sorting is set only when flags is positive: the column is mapped from flags and the
        // order from mode. With flags at 0, both eColumn and eSort keep their defaults, so mode
        // alone has no effect. The same guard appears in the other list builders.
        if (params.getFlags() > 0) {
            req.eColumn = RequestHeaders.column(params.getFlags());
            req.eSort = RequestHeaders.sortOrder(params.getMode());
        }
        if (params.getEnd() > 0) {
            req.iWantNum = params.getEnd();
        }
        // The data kind, push flag and bitmap follow the same rules as in buildStockHq.
        req.eHqData = RequestHeaders.hqDataType(params.getFirstId(), params.getTypeCode());
        req.ePushFlag = RequestHeaders.pushFlag(params.getDataType());
        if (params.getFieldIds() != null && params.getFieldIds().length > 0) {
            req.vBitmap = BitmaskEncoder.encodeBits(params.getFieldIds());
        }
        return new MarketRequest(23, hqClient(context, params).newStock2BlockRequest(req), req, params, callback);
    }

    /**
     * Build mf rank market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildMfRank(Context context, QueryParams params, DataCallback callback) {
        HMFlowRankReq req = new HMFlowRankReq();
        req.stHeader = RequestHeaders.headerSimple(context);
        if (params.getFlags() > 0) {
            // Money-flow ranking maps its column through flowColumn rather than column.
            req.eColumn = RequestHeaders.flowColumn(params.getFlags());
            req.eSort = RequestHeaders.sortOrder(params.getMode());
        }
        // There are two modes. If there is at least one field and the first key is non-empty, the
        // request names those stocks explicitly; otherwise it asks for a ranked page of a business
        // type. A blank first key therefore switches the whole request to ranking, even if later
        // keys are filled.
        if (params.getFieldCount() > 0 && !TextUtils.isEmpty(params.getKeyAt(0))) {
            req.vStock = new HStockUnique[params.getFieldCount()];
            for (int i = 0, C = params.getFieldCount(); i < C; i++) {
                req.vStock[i] = new HStockUnique();
                req.vStock[i].shtSetcode = (short) params.getFieldId(i);
                req.vStock[i].sCode = params.getKeyAt(i);
            }
        } else {
            // In ranking mode, the business type is derived from the first id and the first
            // market. The page uses start and a positive end, both narrowed to short.
            req.eBussType = RequestHeaders.stockType(params.getFirstId(), params.getFieldId(0));
            req.shtStartxh = (short) params.getStart();
            if (params.getEnd() > 0) {
                req.shtWantNum = (short) params.getEnd();
            }
        }
        return new MarketRequest(14, hqClient(context, params).newMFlowRankRequest(req), req, params, callback);
    }

    /**
     * Order queue for one stock: the first market picks the header, the first key is the code, and
     * the data type sets the push behaviour.
     */
    static MarketRequest buildOrderQueue(Context context, QueryParams params, DataCallback callback) {
        HOrderQueueReq req = new HOrderQueueReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.sCode = params.getKeyAt(0);
        req.ePushFlag = RequestHeaders.pushFlag(params.getDataType());
        return new MarketRequest(15, hqClient(context, params).newOrderQueueRequest(req), req, params, callback);
    }

    /**
     * Build dde rank market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildDdeRank(Context context, QueryParams params, DataCallback callback) {
        HDDERankReq req = new HDDERankReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.shtStartxh = (short) params.getStart();
        if (params.getEnd() > 0) {
            req.shtWantNum = (short) params.getEnd();
        }
        // The domain is the stock type derived from the first id and market, narrowed to short.
        req.shtDomain = (short) RequestHeaders.stockType(params.getFirstId(), params.getFieldId(0));
        if (params.getFlags() > 0) {
            // DDE ranking maps its column through ddeColumn.
            req.eColumn = RequestHeaders.ddeColumn(params.getFlags());
            req.eSort = RequestHeaders.sortOrder(params.getMode());
        }
        // Sent through defaultHqClient, so a custom servant in params is not consulted here.
        return new MarketRequest(45, defaultHqClient(context).newDDERankRequest(req), req, params, callback);
    }

    /**
     * Build block stocks market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildBlockStocks(Context context, QueryParams params, DataCallback callback) {
        HBlock2StockReq req = new HBlock2StockReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        // The start position is an int here, so no short narrowing applies, unlike the shtStartxh
        // builders.
        req.iStartPos = params.getStart();
        if (params.getFlags() > 0) {
            req.eColumn = RequestHeaders.column(params.getFlags());
            req.eSort = RequestHeaders.sortOrder(params.getMode());
        }
        if (params.getEnd() > 0) {
            req.iWantNum = params.getEnd();
        }
        req.eHqData = RequestHeaders.hqDataType(params.getFirstId(), params.getTypeCode());
        // Each key becomes a block code. Only the first market id is used, and only to pick the
        // header.
        req.vBlockCode = new String[params.getFieldCount()];
        for (int i = 0; i < params.getFieldCount(); i++) {
            req.vBlockCode[i] = params.getKeyAt(i);
        }
        if (params.getFieldIds() != null && params.getFieldIds().length > 0) {
            req.vBitmap = BitmaskEncoder.encodeBits(params.getFieldIds());
        }
        req.ePushFlag = RequestHeaders.pushFlag(params.getDataType());
        // Identical to buildBlock2Stock in every field; only the first number differs, 5 here and
        // 106 there.
        return new MarketRequest(5, hqClient(context, params).newBlock2StockRequest(req), req, params, callback);
    }

    /**
     * Build block stocks market request under its own command.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildBlock2Stock(Context context, QueryParams params, DataCallback callback) {
        HBlock2StockReq req = new HBlock2StockReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.iStartPos = params.getStart();
        if (params.getFlags() > 0) {
            req.eColumn = RequestHeaders.column(params.getFlags());
            req.eSort = RequestHeaders.sortOrder(params.getMode());
        }
        if (params.getEnd() > 0) {
            req.iWantNum = params.getEnd();
        }
        req.eHqData = RequestHeaders.hqDataType(params.getFirstId(), params.getTypeCode());
        req.vBlockCode = new String[params.getFieldCount()];
        for (int i = 0; i < params.getFieldCount(); i++) {
            req.vBlockCode[i] = params.getKeyAt(i);
        }
        if (params.getFieldIds() != null && params.getFieldIds().length > 0) {
            req.vBitmap = BitmaskEncoder.encodeBits(params.getFieldIds());
        }
        req.ePushFlag = RequestHeaders.pushFlag(params.getDataType());
        // Same struct, fields and client method as buildBlockStocks, so a change to one builder
        // usually needs the same change in the other.
        return new MarketRequest(106, hqClient(context, params).newBlock2StockRequest(req), req, params, callback);
    }

    /**
     * Build type 2 stock market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildType2Stock(Context context, QueryParams params, DataCallback callback) {
        HType2StockReq req = new HType2StockReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.iStartPos = params.getStart();
        if (params.getFlags() > 0) {
            req.eColumn = RequestHeaders.column(params.getFlags());
            req.eSort = RequestHeaders.sortOrder(params.getMode());
        }
        if (params.getEnd() > 0) {
            req.iWantNum = params.getEnd();
        }
        // Extra ids become the category filter. getExtraIds must not be null, since its size is
        // read without a check; an empty list gives an empty array.
        List<Integer> filterTypes = params.getExtraIds();
        req.vCategory = new int[filterTypes.size()];
        for (int i = 0; i < filterTypes.size(); i++) {
            req.vCategory[i] = filterTypes.get(i);
        }
        int[] type = params.getIds();
        List<Integer> market = params.getFieldIdList();
        // Markets and type ids are paired by index and cut to the shorter list. For example, three
        // ids with two markets give two entries. If either side is empty, vMarketType is not set
        // at all.
        int count = Math.min(type.length, market.size());
        if (count > 0) {
            req.vMarketType = new HMarketTypeData[count];
            for (int i = 0; i < count; i++) {
                int m = market.get(i);
                req.vMarketType[i] = new HMarketTypeData((short) m, (short) type[i]);
            }
        }
        // hqDataList maps only the type code, unlike hqDataType, which also uses the first id.
        req.eHqData = RequestHeaders.hqDataList(params.getTypeCode());
        req.ePushFlag = RequestHeaders.pushFlag(params.getDataType());
        if (params.getFieldIds() != null && params.getFieldIds().length > 0) {
            req.vBitmap = BitmaskEncoder.encodeBits(params.getFieldIds());
        }
        return new MarketRequest(64, hqClient(context, params).newType2StockRequest(req), req, params, callback);
    }

    /**
     * Build simple type 2 stock market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildType2StockSimple(Context context, QueryParams params, DataCallback callback) {
        HType2StockSimpleReq req = new HType2StockSimpleReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        // The business type comes from the first id and the first market, while vType below is a
        // type list derived from the first id alone.
        req.eBussType = RequestHeaders.stockType(params.getFirstId(), params.getFieldId(0));
        req.iStartPos = params.getStart();
        if (params.getFlags() > 0) {
            req.eColumn = RequestHeaders.column(params.getFlags());
            req.eSort = RequestHeaders.sortOrder(params.getMode());
        }
        if (params.getEnd() > 0) {
            req.iWantNum = params.getEnd();
        }
        req.eHqData = RequestHeaders.hqDataType(params.getFirstId(), params.getTypeCode());
        req.ePushFlag = RequestHeaders.pushFlag(params.getDataType());
        req.vType = RequestHeaders.typeList(params.getFirstId());
        if (params.getFieldIds() != null && params.getFieldIds().length > 0) {
            req.vBitmap = BitmaskEncoder.encodeBits(params.getFieldIds());
        }
        return new MarketRequest(4, hqClient(context, params).newType2StockSimpleRequest(req), req, params, callback);
    }

    /**
     * Build custom type 2 stock market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildCustomType2Stock(Context context, QueryParams params, DataCallback callback) {
        HCustomType2StockReq req = new HCustomType2StockReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        // customType maps the first id to the list type. No sort column is set for this request,
        // whatever flags holds.
        req.iType = RequestHeaders.customType(params.getFirstId());
        req.iStartPos = params.getStart();
        req.eHqData = RequestHeaders.hqDataType(params.getFirstId(), params.getTypeCode());
        if (params.getEnd() > 0) {
            req.iWantNum = params.getEnd();
        }
        if (params.getFieldIds() != null && params.getFieldIds().length > 0) {
            req.vBitmap = BitmaskEncoder.encodeBits(params.getFieldIds());
        }
        return new MarketRequest(44, hqClient(context, params).newCustomType2StockRequest(req), req, params, callback);
    }

    /**
     * Build brokerQueue info market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildBrokerQueue(Context context, QueryParams params, DataCallback callback) {
        HBrokerQueueReq req = new HBrokerQueueReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        // The stock goes in as a single HStockUnique built from the first market and key, and the
        // same market also selects the header.
        req.stock = new HStockUnique();
        req.stock.shtSetcode = (short) params.getFieldId(0);
        req.stock.sCode = params.getKeyAt(0);
        req.ePushFlag = RequestHeaders.pushFlag(params.getDataType());
        return new MarketRequest(20, hqClient(context, params).newBrokerQueueRequest(req), req, params, callback);
    }

    /**
     * Build stock ahlist market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildStockAhList(Context context, QueryParams params, DataCallback callback) {
        HStockAHListReq req = new HStockAHListReq();
        req.stHeader = RequestHeaders.headerSimple(context);
        // Paging narrows start and a positive end to short. Sorting uses ahColumn and is set only
        // when flags is positive.
        req.shtStartxh = (short) params.getStart();
        if (params.getEnd() > 0) {
            req.shtWantNum = (short) params.getEnd();
        }
        if (params.getFlags() > 0) {
            req.eColumn = RequestHeaders.ahColumn(params.getFlags());
            req.eSort = RequestHeaders.sortOrder(params.getMode());
        }
        return new MarketRequest(21, hqClient(context, params).newStockAHListRequest(req), req, params, callback);
    }

    /**
     * Build stock ah market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildStockAh(Context context, QueryParams params, DataCallback callback) {
        HStockAHReq req = new HStockAHReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        // Only the code is set in the body; the first market is used just for the header.
        req.sCode = params.getKeyAt(0);
        return new MarketRequest(24, hqClient(context, params).newStockAHRequest(req), req, params, callback);
    }

    public static MarketRequest buildZDFenbu(Context context, QueryParams params, DataCallback callback) {
        HZDFenbuReq req = new HZDFenbuReq();
        req.stHeader = RequestHeaders.headerSimple(context);
        req.ePushFlag = RequestHeaders.pushFlag(params.getDataType());
        // Each id is narrowed to short into vecType. getIds must not be null, because its length
        // is read directly. Values outside the short range wrap; for example, 70000 becomes 4464.
        req.vecType = new short[params.getIds().length];
        for (int i = 0; i < params.getIds().length; i++) {
            req.vecType[i] = (short) params.getIds()[i];
        }
        // The version number from params is sent as the width field, narrowed to short.
        req.shtWitdh = (short) params.getVersion();
        // Public, and always routed through the default servant chain.
        return new MarketRequest(102, defaultHqClient(context).newZDFenbuRequest(req), req, params, callback);
    }

    /**
     * Build qxinfo market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildQxInfo(Context context, QueryParams params, DataCallback callback) {
        HQXInfoReq req = new HQXInfoReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        // The stock list is set only when at least one field exists and the first key is
        // non-empty. Otherwise vStock keeps its default, and the first market reaches the request
        // only through the header.
        if (params.getFieldCount() > 0 && !TextUtils.isEmpty(params.getKeyAt(0))) {
            req.vStock = new HStockUnique[params.getFieldCount()];
            for (int i = 0, C = params.getFieldCount(); i < C; i++) {
                req.vStock[i] = new HStockUnique();
                req.vStock[i].shtSetcode = (short) params.getFieldId(i);
                req.vStock[i].sCode = params.getKeyAt(i);
            }
        }
        return new MarketRequest(62, hqClient(context, params).newQXInfoRequest(req), req, params, callback);
    }

    /**
     * Build price order market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildPriceOrder(Context context, QueryParams params, DataCallback callback) {
        HPriceOrderReq req = new HPriceOrderReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.sCode = params.getKeyAt(0);
        req.ePushFlag = RequestHeaders.pushFlag(params.getDataType());
        // Uses hqClient with params, while buildVolPrice, which has the same shape, always uses
        // defaultHqClient.
        return new MarketRequest(16, hqClient(context, params).newPriceOrderRequest(req), req, params, callback);
    }

    /**
     * Build vol price market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildVolPrice(Context context, QueryParams params, DataCallback callback) {
        HVolPriceReq req = new HVolPriceReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.sCode = params.getKeyAt(0);
        req.ePushFlag = RequestHeaders.pushFlag(params.getDataType());
        // Same fields as buildPriceOrder but always routed through defaultHqClient.
        return new MarketRequest(50, defaultHqClient(context).newVolPriceRequest(req), req, params, callback);
    }

    /**
     * Build future name list market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildFutureNameList(Context context, QueryParams params, DataCallback callback) {
        HFutureNameListReq req = new HFutureNameListReq();
        // The array is sized by getFieldCount but filled from getFieldIdList, so the list must not
        // be longer than that count. A shorter list leaves the trailing slots at zero.
        req.vMarket = new short[params.getFieldCount()];
        List<Integer> markets = params.getFieldIdList();
        for (int i = 0; i < markets.size(); i++) {
            int market = markets.get(i);
            req.vMarket[i] = (short) market;
        }
        return new MarketRequest(63, defaultHqClient(context).newFutureNameListRequest(req), req, params, callback);
    }

    /**
     * Build stock ext market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildStockExt(Context context, QueryParams params, DataCallback callback) {
        HStockExtReq req = new HStockExtReq();
        req.stHeader = RequestHeaders.headerExt(context);
        // A non-zero limit becomes lDate, so negative limits are sent too. The group and count are
        // sent only when positive, and the label only when non-empty.
        if (params.getLimit() != 0) {
            req.lDate = params.getLimit();
        }
        // The first id is sent as the request type with no mapping.
        req.iType = params.getFirstId();
        if (params.getGroup() > 0) {
            req.iId = params.getGroup();
        }
        if (params.getCount() > 0) {
            req.iExt = params.getCount();
        }
        if (!TextUtils.isEmpty(params.getLabel())) {
            req.sExt = params.getLabel();
        }
        if (params.getFieldCount() > 0) {
            // Markets are assigned without a cast, so no short narrowing happens here, unlike the
            // HStockUnique builders. Zero fields leave vStock unset.
            req.vStock = new HStockInfo[params.getFieldCount()];
            for (int i = 0, C = req.vStock.length; i < C; i++) {
                req.vStock[i] = new HStockInfo();
                req.vStock[i].market = params.getFieldId(i);
                req.vStock[i].code = params.getKeyAt(i);
            }
        }
        int[] bitmap = params.getFieldIds();
        if (bitmap != null && bitmap.length > 0) {
            req.vBitmap = BitmaskEncoder.encodeBits(bitmap);
        }
        // The MD5 map and the request map are copied over only when non-null, so a null in params
        // leaves the struct's defaults in place.
        if (params.getVolumeMap() != null) {
            req.mapMd5 = params.getVolumeMap();
        }
        if (params.getNameMap() != null) {
            req.mapReq = params.getNameMap();
        }
        return new MarketRequest(75, stockExtClient(context).newStockExtRequest(req), req, params, callback);
    }

    /**
     * Build block changes market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildBlockChanges(Context context, QueryParams params, DataCallback callback) {
        BlockChangesReq req = new BlockChangesReq();
        req.stHeader = RequestHeaders.headerSimple(context);
        // The first id is sent as eType with no mapping. The block type is fixed at 0 and
        // iBlkLeadStockNum at 3.
        req.eType = params.getFirstId();
        req.iBlockType = 0;
        req.iBlkLeadStockNum = 3;
        // The date comes from getLimit as is, zero included, and the start comes from getStart.
        req.iDate = params.getLimit();
        req.iPos = params.getStart();
        if (params.getEnd() > 0) {
            req.iWantNum = params.getEnd();
        }
        return new MarketRequest(43, indexSgetClient(context).createBlockChangesRequest(req), req, params, callback);
    }

    /**
     * Build stock adjustment market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildStockAdjustment(Context context, QueryParams params, DataCallback callback) {
        StockAdjustmentReq req = new StockAdjustmentReq();
        // This family of index requests carries client info instead of a header.
        req.stClientInfo = RequestHeaders.clientInfo(context);
        req.iFormulaId = RequestHeaders.busType(params.getFirstId());
        // The period is fixed at 7, and the formula id is derived from the first id.
        req.shtPeriod = 7;
        req.uiStartPos = params.getStart();
        req.uiWantNum = params.getEnd();
        // A wanted count of zero or below is raised to 1, so at least one item is always
        // requested; for example, an end of -5 sends 1.
        if (req.uiWantNum <= 0) {
            req.uiWantNum = 1;
        }
        return new MarketRequest(60, indexSgetClient(context).createStockAdjustmentRequest(req), req, params, callback);
    }

    /**
     * Index-by-date request reduced to a single business type taken from the first id. It is sent
     * through the pool statistics call of the index client.
     */
    static MarketRequest buildStockSGetSimple(Context context, QueryParams params, DataCallback callback) {
        SGetIndexByDateReq req = new SGetIndexByDateReq();
        req.stClientInfo = RequestHeaders.clientInfo(context);
        // Only the first id is used, but the null check is made on the whole id array.
        if (params.getIds() != null) {
            req.eType = new int[]{RequestHeaders.busType(params.getFirstId())};
        }
        req.iDataType = RequestHeaders.dataType(params.getFirstId());
        // The date range is sent only when both the start (rank) and the end (batch) are non-zero.
        // If either is zero, both stay unset.
        if (params.getRank() != 0 && params.getBatch() != 0) {
            req.uiStartDate = params.getRank();
            req.uiEndDate = params.getBatch();
        }
        return new MarketRequest(41, indexSgetClient(context).createStkPoolStatisRequest(req), req, params, callback);
    }

    /**
     * Build index by date request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildIndexByDate(Context context, QueryParams params, DataCallback callback) {
        SGetIndexByDateReq req = new SGetIndexByDateReq();
        req.stClientInfo = RequestHeaders.clientInfo(context);
        if (params.getIds() != null) {
            // eType and the query condition map are filled in the same loop, one step per id. Each
            // id maps to a business type, and its sort-order condition is merged into the single
            // map. When getIds is null, neither is created.
            req.eType = new int[params.getIds().length];

            req.mQueryCondition = new HashMap<String, String>();
            for (int i = 0; i < params.getIds().length; i++) {
                req.eType[i] = RequestHeaders.busType(params.getIds()[i]);
                Map<String, String> order = RequestHeaders.queryCondition(params.getIds()[i], params.getSortOrder());
                // putAll overwrites existing keys, so when two ids produce the same condition key,
                // the later id's value wins. An empty condition adds nothing.
                if (!order.isEmpty()) {
                    req.mQueryCondition.putAll(order);
                }
            }
        }
        // dataType still uses only the first id, even when several ids are sent.
        req.iDataType = RequestHeaders.dataType(params.getFirstId());
        if (params.getRank() != 0 && params.getBatch() != 0) {
            req.uiStartDate = params.getRank();
            req.uiEndDate = params.getBatch();
        }
        if (params.getEnd() > 0) {
            req.iNum = params.getEnd();
        }
        // getRetry is sent as the trade-date count, and only when positive.
        if (params.getRetry() > 0) {
            req.iTradeDateNum = params.getRetry();
        }
        // Sorting is set only for positive flags, with sortType from mode and sortField from
        // flags.
        if (params.getFlags() > 0) {
            req.iSortType = RequestHeaders.sortType(params.getMode());
            req.sSortField = RequestHeaders.sortField(params.getFlags());
        }
        return new MarketRequest(22, indexSgetClient(context).createIndexByDateRequest(req), req, params, callback);
    }

    /**
     * Build dxjl sget data by type request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildDxjlByDate(Context context, QueryParams params, DataCallback callback) {
        SGetDxjlByDateReq req = new SGetDxjlByDateReq();
        req.stClientInfo = RequestHeaders.clientInfo(context);
        // Besides the client info, only the dxjl type mapped from the first id is sent.
        req.eType = RequestHeaders.dxjlType(params.getFirstId());
        return new MarketRequest(17, indexSgetClient(context).createDxjlByDateRequest(req), req, params, callback);
    }

    /**
     * Build kline add tc request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildKlineAddTc(Context context, QueryParams params, DataCallback callback) {
        HKlineAddTCReq req = new HKlineAddTCReq();
        req.stHeader = RequestHeaders.headerExt(context);
        // The stock is set only when at least one field exists; otherwise the stock keeps its
        // default.
        if (params.getFieldCount() > 0) {
            req.stock = new HStockID();
            req.stock.market = params.getFieldId(0);
            req.stock.code = params.getKeyAt(0);
        }
        return new MarketRequest(93, stockExtClient(context).newKlineAddTcRequest(req), req, params, callback);
    }

    /**
     * Build hqMin request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildRtMinData(Context context, QueryParams params, DataCallback callback) {
        HRTMinDataReq req = new HRTMinDataReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.sCode = params.getKeyAt(0);
        req.iStartPos = params.getStart();
        // bAuction takes the value of params.isCached(); buildHisMinBatch and buildOptStockHqEx
        // use the same pairing.
        req.bAuction = params.isCached();
        return new MarketRequest(9, hqClient(context, params).newRtMinDataRequest(req), req, params, callback);
    }

    /**
     * Build hisMin request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildHisMinute(Context context, QueryParams params, DataCallback callback) {
        HHisMinuteReq req = new HHisMinuteReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.sCode = params.getKeyAt(0);
        // The date comes from getLimit and the start position from getStart, both sent as given.
        req.iDate = params.getLimit();
        req.iStartPos = params.getStart();
        return new MarketRequest(11, hqClient(context, params).newHisMinuteRequest(req), req, params, callback);
    }

    /**
     * Build rtmin auction request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildRtminAuction(Context context, QueryParams params, DataCallback callback) {
        HRtminAuctionReq req = new HRtminAuctionReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.sCode = params.getKeyAt(0);
        req.ePushFlag = RequestHeaders.pushFlag(params.getDataType());
        return new MarketRequest(73, defaultHqClient(context).newRtminAuctionRequest(req), req, params, callback);
    }

    /**
     * Build hisMinBatch market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildHisMinBatch(Context context, QueryParams params, DataCallback callback) {
        HHisMinBatchReq req = new HHisMinBatchReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.sCode = params.getKeyAt(0);
        req.iDate = params.getLimit();
        // getEnd is sent as iNum without a positive check, so zero goes out as zero.
        req.iNum = params.getEnd();
        req.bAuction = params.isCached();
        return new MarketRequest(10, hqClient(context, params).newHisMinBatchRequest(req), req, params, callback);
    }

    /**
     * Build hispoerioddata market request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildHisPeriodData(Context context, QueryParams params, DataCallback callback) {
        HHisPeriodDataReq req = new HHisPeriodDataReq();
        // The start and end come from rank and batch without checks. Stocks are set only when
        // fields exist, with markets assigned without narrowing.
        req.iStart = params.getRank();
        req.iEnd = params.getBatch();
        if (params.getFieldCount() > 0) {
            req.vStock = new HStockInfo[params.getFieldCount()];
            for (int i = 0; i < req.vStock.length; i++) {
                req.vStock[i] = new HStockInfo();
                req.vStock[i].market = params.getFieldId(i);
                req.vStock[i].code = params.getKeyAt(i);
            }
        }
        return new MarketRequest(84, stockExtClient(context).newHisPeriodDataRequest(req), req, params, callback);
    }

    static MarketRequest buildTransData(Context context, QueryParams params, DataCallback callback) {
        HTransDataReq req = new HTransDataReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.sCode = params.getKeyAt(0);
        // The start position is fixed at -1 rather than taken from params, and the wanted count is
        // getEnd as is.
        req.iStatPos = -1;
        req.iWantNum = params.getEnd();
        req.ePushFlag = RequestHeaders.pushFlag(params.getDataType());
        return new MarketRequest(8, hqClient(context, params).newTransDataRequest(req), req, params, callback);
    }

    /**
     * Tick data for one stock. Paging follows the same rules as buildKLineData: short narrowing,
     * and a count only when end is positive.
     */
    static MarketRequest buildTickData(Context context, QueryParams params, DataCallback callback) {
        HTickDataReq req = new HTickDataReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.sCode = params.getKeyAt(0);
        req.shtStartxh = (short) params.getStart();
        if (params.getEnd() > 0) {
            req.shtWantNum = (short) params.getEnd();
        }
        req.ePushFlag = RequestHeaders.pushFlag(params.getDataType());
        return new MarketRequest(7, hqClient(context, params).newTickDataRequest(req), req, params, callback);
    }

    static MarketRequest buildDzPool(Context context, QueryParams params, DataCallback callback) {
        HDZPoolReq req = new HDZPoolReq();
        req.stHeader = RequestHeaders.headerExt(context);
        if (params.getLimit() > 0) {
            req.iDate = params.getLimit();
        }
        if (params.getFieldIds() != null && params.getFieldIds().length > 0) {
            req.vBitmap = BitmaskEncoder.encodeBits(params.getFieldIds());
        }
        // bOnlyStat follows params.isValid(). The date is sent only when positive, and the bitmap
        // only when ids exist.
        req.bOnlyStat = params.isValid();
        return new MarketRequest(80, stockExtClient(context).newDzPoolRequest(req), req, params, callback);
    }

    static MarketRequest buildLatestData(Context context, QueryParams params, DataCallback callback) {
        LatestDataReq req = new LatestDataReq();
        // The type is the first id with no mapping, and the count is sent only when positive.
        req.eType = params.getFirstId();
        if (params.getEnd() > 0) {
            req.iWantNum = params.getEnd();
        }
        return new MarketRequest(57, stockAnomalyClient(context).fetchLatestData(req), req, params, callback);
    }

    static MarketRequest buildHqSnap(Context context, QueryParams params, DataCallback callback) {
        HHqSnapReq req = new HHqSnapReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.sCode = params.getKeyAt(0);
        // The start time, end time and count are fixed values rather than read from params, so
        // every snapshot request asks for the same window and a count of 500.
        req.iStartTime = 91500;
        req.iEndTime = 92500;
        req.iWantNum = 500;
        return new MarketRequest(59, snapL1Client(context).createHqSnapRequest(req), req, params, callback);
    }

    /**
     * Build dxjlRequest.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildDxjl(Context context, QueryParams params, DataCallback callback) {
        HDxjlReq req = new HDxjlReq();
        req.stHeader = RequestHeaders.headerSimple(context);
        if (params.getEnd() > 0) {
            // A positive end is sent negated; for example, an end of 20 becomes an iNumEx of -20.
            // A zero or negative end leaves the field unset.
            req.iNumEx = -params.getEnd();
        }
        // IncreaseMode is always true.
        req.IncreaseMode = true;

        // getFieldIdList must not be null here. Both arrays are sized by that list, but vStock
        // entries are filled only when the key list has the same size. Otherwise vStock is sent
        // holding null entries while vMarket is still filled.
        if (params.getFieldIdList().size() > 0) {
            req.vMarket = new short[params.getFieldIdList().size()];
            req.vStock = new HStockUnique[params.getFieldIdList().size()];
            List<Integer> market = params.getFieldIdList();
            for (int i = 0; i < market.size(); i++) {
                int m = market.get(i);
                req.vMarket[i] = (short) m;
                if (params.getFieldIdList().size() == params.getKeys().size()) {
                    req.vStock[i] = new HStockUnique(req.vMarket[i], params.getKeyAt(i));
                }
            }
        }

        // default types unless the request names its own
        int[] types = SelectedIndices.indices;
        // A non-empty id array replaces the default list entirely rather than adding to it. A null
        // or empty one keeps SelectedIndices.indices.
        if (params.getIds() != null && params.getIds().length > 0) {
            types = params.getIds();
        }

        // Each type is narrowed to short, so values outside the short range wrap.
        req.vType = new short[types.length];
        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            req.vType[i] = (short) type;
        }

        return new MarketRequest(58, defaultHqClient(context).newDxjlRequest(req), req, params, callback);
    }

    /**
     * Build stock DDE batch request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildStockDdeBatch(Context context, QueryParams params, DataCallback callback) {
        HStockDDEBatchReq req = new HStockDDEBatchReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        // Every field becomes one stock, and the first market also selects the header. This
        // request always uses the default servant chain.
        req.vStock = new HStockUnique[params.getFieldCount()];
        for (int i = 0, c = params.getFieldCount(); i < c; i++) {
            req.vStock[i] = new HStockUnique();
            req.vStock[i].shtSetcode = (short) params.getFieldId(i);
            req.vStock[i].sCode = params.getKeyAt(i);
        }
        return new MarketRequest(46, defaultHqClient(context).newStockDDEBatchRequest(req), req, params, callback);
    }

    /**
     * Build stock DDZ request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildStockDdz(Context context, QueryParams params, DataCallback callback) {
        HStockDDZReq req = new HStockDDZReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.sCode = params.getKeyAt(0);
        req.shtStartxh = (short) params.getStart();
        if (params.getEnd() > 0) {
            req.shtWantNum = (short) params.getEnd();
        }
        // ddzType maps the first id. Paging follows the same short-narrowing rules as the other
        // shtStartxh builders.
        req.eType = RequestHeaders.ddzType(params.getFirstId());
        return new MarketRequest(18, hqClient(context, params).newStockDDZRequest(req), req, params, callback);
    }

    /**
     * Build MFRankSimRequest.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildMfRankSim(Context context, QueryParams params, DataCallback callback) {
        HMFRankSimReq req = new HMFRankSimReq();
        req.stHeader = RequestHeaders.headerSimple(context);
        // The rank type is fixed at 6. The stock type is derived from the first id and first
        // market, and the count is getEnd with no check.
        req.eRankType = 6;
        req.eStockType = RequestHeaders.stockType(params.getFirstId(), params.getFieldId(0));
        req.iNum = params.getEnd();
        return new MarketRequest(28, hqClient(context, params).newMFRankSimRequest(req), req, params, callback);
    }

    /**
     * Build HKWarrantRequest or Hk_warrent_send by type.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildHkWarrant(Context context, QueryParams params, DataCallback callback) {
        HHkWarrantReq req = new HHkWarrantReq();
        // The header market is fixed at 2 instead of coming from params, and the first id is sent
        // as eType with no mapping.
        req.stHeader = RequestHeaders.headerForMarket(context, 2);
        req.sCode = params.getKeyAt(0);
        req.eType = params.getFirstId();
        return new MarketRequest(27, hqClient(context, params).newHkWarrantRequest(req), req, params, callback);
    }

    /**
     * Build WarrantHkRequest.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildWarrantHk(Context context, QueryParams params, DataCallback callback) {
        HWarrantHkReq req = new HWarrantHkReq();
        // Again uses a fixed header market of 2, with only the first key taken from params.
        req.stHeader = RequestHeaders.headerForMarket(context, 2);
        req.sCode = params.getKeyAt(0);
        return new MarketRequest(29, hqClient(context, params).newWarrantHkRequest(req), req, params, callback);
    }

    /**
     * Build LeadBlock request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildLeadBlock(Context context, QueryParams params, DataCallback callback) {
        LeadBlockReq req = new LeadBlockReq();
        req.stHeader = RequestHeaders.headerSimple(context);
        // The block type is fixed at 0, and the date is getLimit as is.
        req.iBlockType = 0;
        req.iDate = params.getLimit();
        return new MarketRequest(42, indexSgetClient(context).createLeadBlockRequest(req), req, params, callback);
    }

    /**
     * Build stock_by_ext_rank_request Request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildStockExtRank(Context context, QueryParams params, DataCallback callback) {
        HStockExtRankReq req = new HStockExtRankReq();
        req.stHeader = RequestHeaders.headerExt(context);
        if (params.getLimit() != 0) {
            req.lDate = params.getLimit();
        }
        req.iType = params.getFirstId();
        if (params.getGroup() > 0) {
            req.iId = params.getGroup();
        }
        if (params.getCount() > 0) {
            req.iExt = params.getCount();
        }
        if (!TextUtils.isEmpty(params.getLabel())) {
            req.sExt = params.getLabel();
        }
        // The filter list and all flag maps are assigned directly from params, null included.
        // buildStockExt, by contrast, guards its maps against null.
        req.vFilterType = params.getExtraFields();
        req.mapIncFlag = params.getFieldMap();
        req.mapIncFlag2 = params.getValueMap();
        req.mapExcluFlag = params.getIndexMap();
        req.mapReq = params.getNameMap();
        // Here flags and mode are sent as column and sort with no mapping and no positive check,
        // unlike the quote builders that translate them through RequestHeaders.
        req.eColumn = params.getFlags();
        req.eSort = params.getMode();
        // Paging uses plain ints: the start and the size (getEnd) are sent as is.
        req.iStart = params.getStart();
        req.iSize = params.getEnd();
        return new MarketRequest(74, stockExtClient(context).newStockExtRankRequest(req), req, params, callback);
    }

    /**
     * Build lb_stock_request Request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildLbStock(Context context, QueryParams params, DataCallback callback) {
        HLBStockReq req = new HLBStockReq();
        req.stHeader = RequestHeaders.headerExt(context);
        // The date is sent only when positive, while the start and size pass through unchanged.
        if (params.getLimit() > 0) {
            req.iDate = params.getLimit();
        }
        req.iStart = params.getStart();
        req.iSize = params.getEnd();
        return new MarketRequest(77, stockExtClient(context).newLbStockRequest(req), req, params, callback);
    }

    /**
     * Build pool_stat Request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildPoolStat(Context context, QueryParams params, DataCallback callback) {
        HPoolStatReq req = new HPoolStatReq();
        req.stHeader = RequestHeaders.headerExt(context);
        if (params.getLimit() > 0) {
            req.iDate = params.getLimit();
        }
        // Each triple becomes one HPoolData from its three ints, with null as the fourth argument.
        // A null triple leaves a null slot at that index, so vPool always has the list's length. A
        // null or empty list leaves vPool unset.
        List<QueryParams.IntTriple> poolList = params.getTriples();
        if (poolList != null && !poolList.isEmpty()) {
            req.vPool = new HPoolData[poolList.size()];
            for (int i = 0; i < poolList.size(); i++) {
                QueryParams.IntTriple temp = poolList.get(i);
                if (temp != null) {
                    req.vPool[i] = new HPoolData(temp.first, temp.second, temp.third, null);
                }
            }
        }
        return new MarketRequest(78, stockExtClient(context).newPoolStatRequest(req), req, params, callback);
    }

    /**
     * Build L2DYNAMIC Request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    public static MarketRequest buildL2Dynamic(Context context, QueryParams params, DataCallback callback) {
        SGetL2DynamicReq req = new SGetL2DynamicReq();
        // The time and page size come from limit and end, and the two filter maps are taken from
        // params as they are.
        req.iTime = params.getLimit();
        req.iPageSize = params.getEnd();
        req.mapFilterType = params.getParamMap();
        req.mapNeedType = params.getAltParamMap();
        return new MarketRequest(68, indexSgetClient(context).createL2DynamicRequest(req), req, params, callback);
    }

    /**
     * Build SGETINDEXBYINTERVAL Request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildIndexByInterval(Context context, QueryParams params, DataCallback callback) {
        SGetIndexByIntervalReq req = new SGetIndexByIntervalReq();
        req.stClientInfo = RequestHeaders.clientInfo(context);
        // The market is narrowed to short, and the start and count come from start and end.
        req.shtMarket = (short) params.getFieldId(0);
        req.sCode = params.getKeyAt(0);
        req.uiStartNum = params.getStart();
        req.ushtNum = params.getEnd();
        req.eType = RequestHeaders.busType(params.getFirstId());
        // getDepth is narrowed to short for shtTQ, and ePeriod is mapped from the period.
        req.shtTQ = (short) params.getDepth();
        req.ePeriod = RequestHeaders.periodType(params.getPeriod());
        return new MarketRequest(19, indexSgetClient(context).createIndexByIntervalRequest(req), req, params, callback);
    }

    /**
     * Build XMT_CFG_INFO Request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    public static MarketRequest buildXmtCfgInfo(Context context, QueryParams params, DataCallback callback) {
        XmtCfgInfoReq req = new XmtCfgInfoReq();
        req.stHeader = RequestHeaders.headerBasic(context);
        // The tag string is set as sDvId only when non-empty; otherwise the struct's default
        // stays.
        String dvIds = params.getTag();
        if (!TextUtils.isEmpty(dvIds)) {
            req.sDvId = dvIds;
        }
        return new MarketRequest(112, lhaucClient(context).xmtCfgInfo(req), req, params, callback);
    }

    /**
     * Build XNMODE_ZJB Request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    public static MarketRequest buildXnModeZjb(Context context, QueryParams params, DataCallback callback) {
        XnModeZjbReq req = new XnModeZjbReq();
        req.stHeader = RequestHeaders.headerBasic(context);
        req.date = params.getLimit();
        // The date and the environment list pass through. When the extra string array is present,
        // it is parsed into the first kind of directions.
        req.vEnv = params.getEnvs();

        QueryParams.StringArrayBox obj = params.getExtra();
        if (obj != null) {
            req.vDirection = ModeDirectionParser.parseType1Directions(obj.values);
        }
        // getIds is sent as the mode list with no mapping.
        req.vXnMode = params.getIds();
        return new MarketRequest(110, lhaucClient(context).xnModeZjb(req), req, params, callback);
    }

    /**
     * Build mode_stock_request Request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    public static MarketRequest buildXnModeStock(Context context, QueryParams params, DataCallback callback) {
        XnModeStockReq req = new XnModeStockReq();
        req.stHeader = RequestHeaders.headerBasic(context);
        req.date = params.getLimit();
        req.vEnv = params.getEnvs();

        QueryParams.StringArrayBox obj = params.getExtra();
        if (obj != null) {
            req.vDirection = ModeDirectionParser.parseType1Directions(obj.values);
            // The same string values are parsed three times, once per direction kind, each by its
            // own ModeDirectionParser method. A null extra leaves all three unset.
            req.vGydDirection = ModeDirectionParser.parseType2Directions(obj.values);
            req.vQcDirection = ModeDirectionParser.parseType3Directions(obj.values);
        }
        req.vXnMode = params.getIds();
        // Column, sort, start and count pass through with no mapping or checks.
        req.eColumn = params.getFlags();
        req.eSort = params.getMode();
        req.nStart = params.getStart();
        req.nNum = params.getEnd();
        return new MarketRequest(107, lhaucClient(context).xnModeStock(req), req, params, callback);
    }


    /**
     * Build aiaucevaluatin Request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    public static MarketRequest buildAiAucEvaluation(Context context, QueryParams params, DataCallback callback) {
        AiAucEvaluationReq req = new AiAucEvaluationReq();
        req.stHeader = RequestHeaders.headerBasic(context);
        req.date = params.getLimit();
        return new MarketRequest(111, lhaucClient(context).aiAucEvaluation(req), req, params, callback);
    }

    /**
     * Build Directionscore Request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    public static MarketRequest buildDirectionScore(Context context, QueryParams params, DataCallback callback) {
        DirectionScoreReq req = new DirectionScoreReq();
        req.stHeader = RequestHeaders.headerBasic(context);
        // Same single-date shape as buildAiAucEvaluation and buildEnvScore; only the client method
        // and the number differ.
        req.date = params.getLimit();
        return new MarketRequest(109, lhaucClient(context).directionScore(req), req, params, callback);
    }

    /**
     * Build envscore Request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    public static MarketRequest buildEnvScore(Context context, QueryParams params, DataCallback callback) {
        EnvScoreReq req = new EnvScoreReq();
        req.stHeader = RequestHeaders.headerBasic(context);
        req.date = params.getLimit();
        return new MarketRequest(108, lhaucClient(context).envScore(req), req, params, callback);
    }

    /**
     * Build stockzn_factor_bath Request.
     */
    static MarketRequest buildStkZnFactorBatch(Context context, QueryParams params, DataCallback callback) {
        StkZNFactorBatchReq req = new StkZNFactorBatchReq();
        req.stHeader = RequestHeaders.headerBasic(context);
        // The stock list is built only when the first key is non-empty. In that case every field
        // becomes a StockInfo with its market narrowed to short.
        if (!TextUtils.isEmpty(params.getKeyAt(0))) {
            req.vecStk = new StockInfo[params.getFieldCount()];
            for (int i = 0, c = params.getFieldCount(); i < c; i++) {
                req.vecStk[i] = new StockInfo();
                req.vecStk[i].shtSetcode = (short) params.getFieldId(i);
                req.vecStk[i].sCode = params.getKeyAt(i);
            }
        }
        // A first id of 1 sends index type 360, and 2 sends 0. Any other id leaves iIndexType at
        // its default, since the switch has no default branch.
        switch (params.getFirstId()) {
            case 1:
                req.iIndexType = 360;
                break;
            case 2:
                req.iIndexType = 0;
                break;
        }
        return new MarketRequest(67,
                indexZnFactorClient(context).stockZNFactorBatch(req),
                req,
                params,
                callback);
    }

    /**
     * Build stockzn_factor Request.
     */
    static MarketRequest buildStkZnFactor(Context context, QueryParams params, DataCallback callback) {
        StkZNFactorReq req = new StkZNFactorReq();
        req.stHeader = RequestHeaders.headerBasic(context);
        // A single stock from index 0, set only when at least one field exists.
        if (params.getFieldCount() > 0) {
            req.stk = new StockInfo();
            req.stk.shtSetcode = (short) params.getFieldId(0);
            req.stk.sCode = params.getKeyAt(0);
        }
        return new MarketRequest(66,
                indexZnFactorClient(context).stockZNFactor(req),
                req,
                params,
                callback);
    }

    /**
     * Build stock ts level kline Request.
     */
    static MarketRequest buildStockTsLevelKLine(Context context, QueryParams params, DataCallback callback) {
        StockTsLevelKLineReq req = new StockTsLevelKLineReq();
        req.stHeader = RequestHeaders.headerBasic(context);
        if (params.getFieldCount() > 0) {
            req.stk = new StockInfo();
            req.stk.shtSetcode = (short) params.getFieldId(0);
            req.stk.sCode = params.getKeyAt(0);
        }
        return new MarketRequest(90, indexZnFactorClient(context).tsLevelKLine(req), req, params, callback);
    }


    /**
     * Build reg_pool_request Request.
     */
    public static MarketRequest buildRegPool(Context context, QueryParams params, DataCallback callback) {
        RegPoolReq req = new RegPoolReq();
        req.stHeader = RequestHeaders.headerBasic(context);
        // The business type is fixed at 2 in all five Reg builders of this class.
        req.eBusType = 2;
        // These pool requests map the data type through poolPushFlag, not pushFlag.
        req.ePushFlag = RequestHeaders.poolPushFlag(params.getDataType());
        // A positive total overrides the mapped type; for example, a total of 12 sends 12 whatever
        // the first id is. Otherwise busType maps the first id.
        req.iType = (params.getTotal() > 0) ? params.getTotal() : RequestHeaders.busType(params.getFirstId());
        req.iStartDate = params.getRank();
        req.iEndDate = params.getBatch();
        req.iSepPageStartPos = params.getStart();
        // An end of 0 becomes -1. Any other value, negative ones included, is sent as is.
        req.iSepPageWantNum = params.getEnd() == 0 ? -1 : params.getEnd();
        // The data type code is derived from getSortOrder.
        req.eDataType = RequestHeaders.dataTypeCode(params.getSortOrder());
        // The sort field and the sort type go together: mode is sent only when a non-empty sort
        // field is present.
        if (!TextUtils.isEmpty(params.getSortField())) {
            req.sSortField = params.getSortField();
            req.iSortType = params.getMode();
        }
        return new MarketRequest(103, indexDataClient(context).pool(req), req, params, callback);
    }

    /**
     * Build reg_index_request Request.
     */
    static MarketRequest buildRegIndex(Context context, QueryParams params, DataCallback callback) {
        RegIndexReq req = new RegIndexReq();
        req.stHeader = RequestHeaders.headerBasic(context);
        req.eBusType = 2;
        req.ePushFlag = RequestHeaders.poolPushFlag(params.getDataType());
        // Unlike buildRegPool, there is no total override here; the type always comes from
        // busType.
        req.iType = RequestHeaders.busType(params.getFirstId());
        req.iDate = params.getLimit();
        return new MarketRequest(47, indexDataClient(context).regIndex(req), req, params, callback);
    }

    /**
     * Build reg pool by type Request.
     */
    static MarketRequest buildRegPoolByType(Context context, QueryParams params, DataCallback callback) {
        RegPoolReq req = new RegPoolReq();
        req.stHeader = RequestHeaders.headerBasic(context);
        req.eBusType = 2;
        req.ePushFlag = RequestHeaders.poolPushFlag(params.getDataType());

        // these pool types are sent unchanged
        if (params.getFirstId() != 50008 && params.getFirstId() != 1146 && params.getFirstId() != 50005
                && params.getFirstId() != 50006 && params.getFirstId() != 50007
                && params.getFirstId() != 1159 && params.getFirstId() != 1196) {
            // Ids outside that list follow buildRegPool's rule of total over busType. For example,
            // a first id of 1146 is sent as 1146 even when total is positive.
            req.iType = (params.getTotal() > 0) ? params.getTotal() : RequestHeaders.busType(params.getFirstId());
        } else {
            req.iType = params.getFirstId();
        }

        req.iStartDate = params.getRank();
        req.iEndDate = params.getBatch();
        req.iStartPos = params.getStart();
        // Here getEnd becomes iWantNum, and the separate-page count comes from getMaxCount.
        // buildRegPool instead derives iSepPageWantNum from getEnd.
        req.iWantNum = params.getEnd();
        req.eDataType = RequestHeaders.dataTypeCode(params.getSortOrder());
        req.iSepPageWantNum = params.getMaxCount();
        if (!TextUtils.isEmpty(params.getSortField())) {
            req.sSortField = params.getSortField();
            req.iSortType = params.getMode();
        }
        return new MarketRequest(65, indexDataClient(context).regPool(req), req, params, callback);
    }

    /**
     * Build reg_stock_batch_request Request.
     */
    static MarketRequest buildRegStockIndexBatch(Context context, QueryParams params, DataCallback callback) {

        RegStockIndexBatchReq req = new RegStockIndexBatchReq();
        req.stHeader = RequestHeaders.headerBasic(context);
        req.eBusType = 2;
        req.iType = RequestHeaders.busType(params.getFirstId());
        List<Integer> marketList = params.getFieldIdList();
        List<String> keys = params.getKeys();
        // Same pairing as buildKLineDataByPeriod: markets come from getFieldIdList and codes from
        // getKeys, index by index. The key list must be at least as long as the market list, and a
        // null market list leaves vStock unset.
        int size = marketList == null ? 0 : marketList.size();
        if (size > 0) {
            req.vStock = new IndexStockInfo[size];
            for (int i = 0; i < size; i++) {
                IndexStockInfo info = new IndexStockInfo();
                info.shtMarket = marketList.get(i).shortValue();
                info.sCode = keys.get(i);
                req.vStock[i] = info;
            }
        }
        req.iStartDate = params.getRank();
        req.iEndDate = params.getBatch();
        req.iWantNum = params.getEnd();
        return new MarketRequest(70, indexDataClient(context).regStockIndexBatch(req), req, params, callback);
    }

    /**
     * Build reg_stock_poolIndex_request Request.
     */
    static MarketRequest buildRegStockIndex(Context context, QueryParams params, DataCallback callback) {

        RegStockIndexReq req = new RegStockIndexReq();
        req.stHeader = RequestHeaders.headerBasic(context);
        req.eBusType = 2;
        req.ePushFlag = RequestHeaders.poolPushFlag(params.getDataType());
        // Uses the same total-over-busType rule as buildRegPool.
        if (params.getTotal() > 0) {
            req.iType = params.getTotal();
        } else {
            req.iType = RequestHeaders.busType(params.getFirstId());
        }
        req.ePeriodType = RequestHeaders.periodType(params.getPeriod());
        req.stock = new IndexStockInfo();
        req.stock.shtMarket = (short) params.getFieldId(0);
        req.stock.sCode = params.getKeyAt(0);
        req.iStartDate = params.getRank();
        req.iEndDate = params.getBatch();
        // The minute-data start and end come from getStartTime and getEndTime, separately from the
        // date range above.
        req.iMdRtminStartDate = params.getStartTime();
        req.iMdRtminEndDate = params.getEndTime();

        int period = params.getPeriod();

        // The nested test is simply a period between 4 and 8 inclusive. Only then, and only for a
        // first id of 83, is bRealTimeCalcAll set true. For example, period 3 with id 83 leaves it
        // at its default.
        if (((period == 4 || period == 5) || (period == 6 || period == 7)) || (period == 8)) {
            if (params.getFirstId() == 83) {
                req.bRealTimeCalcAll = true;
            }
        }

        // The params value map is passed on as mapParams.
        req.mapParams = params.getValues();
        return new MarketRequest(48, indexDataClient(context).regStockIndex(req), req, params, callback);
    }

    /**
     * Build stock_factor_query_request Request.
     */
    static MarketRequest buildStockFactor(Context context, QueryParams params, DataCallback callback) {
        HStockFactorReq req = new HStockFactorReq();
        // headerFactor is used only by this builder in this class.
        req.stHeader = RequestHeaders.headerFactor(context);
        req.shtMarket = (short) params.getFieldId(0);
        req.strCode = params.getKeyAt(0);

        // Each id is mapped through factorType, keeping the order. A null id array leaves
        // vFactorType unset.
        int[] ids = params.getIds();
        if (ids != null) {
            req.vFactorType = new int[ids.length];
            for (int i = 0; i < ids.length; i++) {
                req.vFactorType[i] = RequestHeaders.factorType(ids[i]);
            }
        }

        req.iStartDate = params.getRank();
        req.iEndDate = params.getBatch();

        return new MarketRequest(32, factorQueryClient(context).createStockFactorRequest(req), req, params, callback);
    }

    /**
     * Build market_vol_request Request.
     */
    public static MarketRequest buildMarketVol(Context context, QueryParams params, DataCallback callback) {

        HMarketVolReq req = new HMarketVolReq();
        req.stHeader = RequestHeaders.headerSimple(context);
        // The guard checks getFieldCount, but the array is sized and filled from getFieldIdList,
        // so the two must agree.
        if (params.getFieldCount() > 0) {
            req.vMarket = new short[params.getFieldIdList().size()];
            for (int i = 0; i < params.getFieldIdList().size(); i++) {
                req.vMarket[i] = params.getFieldIdList().get(i).shortValue();
            }
        }

        // bRtmin follows isDirty, and the count is getEnd as is.
        req.bRtmin = params.isDirty();
        req.iWantNum = params.getEnd();
        return new MarketRequest(105, defaultHqClient(context).newMarketVolRequest(req), req, params, callback);
    }


    /**
     * Build stock_ext_detail_request Request.
     */
    static MarketRequest buildStockExtDetail(Context context, QueryParams params, DataCallback callback) {

        HStockExtDetailReq req = new HStockExtDetailReq();
        req.stHeader = RequestHeaders.headerExt(context);
        if (params.getLimit() != 0) {
            req.lDate = params.getLimit();
        }

        req.iType = params.getFirstId();
        if (params.getGroup() > 0) {
            req.iId = params.getGroup();
        }
        if (params.getCount() > 0) {
            req.iExt = params.getCount();
        }
        if (!TextUtils.isEmpty(params.getLabel())) {
            req.sExt = params.getLabel();
        }

        // Column and sort pass through with no mapping or check, as in buildStockExtRank.
        req.eColumn = params.getFlags();
        req.eSort = params.getMode();

        req.iStart = params.getStart();
        req.iSize = params.getEnd();

        // The filter list and both maps are assigned directly, null included. This builder does
        // not set mapIncFlag2 or an exclusion map.
        req.vFilterType = params.getExtraFields();
        req.mapIncFlag = params.getFieldMap();
        req.mapReq = params.getNameMap();


        int[] bitmap = params.getFieldIds();
        if (bitmap != null && bitmap.length > 0) {
            req.vBitmap = BitmaskEncoder.encodeBits(bitmap);
        }
        return new MarketRequest(89, stockExtClient(context).newStockExtDetailRequest(req), req, params, callback);
    }


    /**
     * Build tc_strong_stock_request Request.
     */
    static MarketRequest buildTcStrongStock(Context context, QueryParams params, DataCallback callback) {
        HTCStrongStockReq req = new HTCStrongStockReq();
        req.stHeader = RequestHeaders.headerExt(context);
        req.sCode = params.getKeyAt(0);
        // iCount is fixed at 0, and only the first key is sent, without a market.
        req.iCount = 0;
        int[] bitmap = params.getFieldIds();
        if (bitmap != null && bitmap.length > 0) {
            req.vBitmap = BitmaskEncoder.encodeBits(params.getFieldIds());
        }
        return new MarketRequest(88, stockExtClient(context).newTcStrongStockRequest(req), req, params, callback);
    }

    /**
     * Build POOL_PREVIEW request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildStockPoolPreviewBatch(Context context, QueryParams params, DataCallback callback) {
        StockPoolPreviewBatchReq req = new StockPoolPreviewBatchReq();
        req.stHeader = RequestHeaders.headerBasic(context);

        if (params.getIds() != null) {
            // Each id becomes an IndexBusTypeInfo holding its mapped business type, with a
            // business type of 2.
            req.vType = new IndexBusTypeInfo[params.getIds().length];
            for (int i = 0; i < params.getIds().length; i++) {
                req.vType[i] = new IndexBusTypeInfo();
                req.vType[i].iType = RequestHeaders.busType(params.getIds()[i]);
                req.vType[i].eBusType = 2;
            }
        }
        // With a non-empty first key, the preview type is 1 and each stock is encoded as the
        // market, a pipe, then the code; for example, market 1 and key "A1" give "1|A1". Otherwise
        // the preview type is 0 and no stock list is sent.
        if (params.getFieldCount() > 0 && !TextUtils.isEmpty(params.getKeyAt(0))) {
            req.ePreviewType = 1;
            req.vStock = new String[params.getFieldCount()];
            for (int i = 0, c = params.getFieldCount(); i < c; i++) {
                req.vStock[i] = params.getFieldId(i) + "|" + params.getKeyAt(i);
            }
        } else {
            req.ePreviewType = 0;
        }
        return new MarketRequest(61, indexDataClient(context).stockPoolPreviewBatch(req), req, params, callback);
    }

    /**
     * Build index data request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildIndexData(Context context, QueryParams params, DataCallback callback) {
        HIndexDataReq req = new HIndexDataReq();
        req.stHeader = RequestHeaders.headerExt(context);
        if (params.getFieldCount() > 0) {
            req.stock = new HStockID();
            req.stock.market = params.getFieldId(0);
            req.stock.code = params.getKeyAt(0);
        }
        // The type is fixed at 2, and the start and end dates are sent only when positive.
        req.iType = 2;
        if (params.getRank() > 0) {
            req.iStartDate = params.getRank();
        }
        if (params.getBatch() > 0) {
            req.iEndDate = params.getBatch();
        }
        int[] bitmap = params.getFieldIds();
        if (bitmap != null && bitmap.length > 0) {
            req.vBitmap = BitmaskEncoder.encodeBits(bitmap);
        }
        return new MarketRequest(95, stockExtClient(context).newIndexDataRequest(req), req, params, callback);
    }

    /**
     * Extended index request for one optional stock plus a bitmap. buildIndexTc2Stock has the same
     * shape on a different struct and number.
     */
    static MarketRequest buildIndexTc5(Context context, QueryParams params, DataCallback callback) {
        HIndexTCReq req = new HIndexTCReq();
        req.stHeader = RequestHeaders.headerExt(context);
        if (params.getFieldCount() > 0) {
            req.stock = new HStockID();
            req.stock.market = params.getFieldId(0);
            req.stock.code = params.getKeyAt(0);
        }

        int[] bitmap = params.getFieldIds();
        if (bitmap != null && bitmap.length > 0) {
            req.vBitmap = BitmaskEncoder.encodeBits(bitmap);
        }

        return new MarketRequest(94, stockExtClient(context).newIndexTcRequest(req), req, params, callback);
    }

    static MarketRequest buildIndexTc2Stock(Context context, QueryParams params, DataCallback callback) {
        HIndexTC2StockReq req = new HIndexTC2StockReq();

        req.stHeader = RequestHeaders.headerExt(context);
        if (params.getFieldCount() > 0) {
            req.stock = new HStockID();
            req.stock.market = params.getFieldId(0);
            req.stock.code = params.getKeyAt(0);
        }
        int[] bitmap = params.getFieldIds();
        if (bitmap != null && bitmap.length > 0) {
            req.vBitmap = BitmaskEncoder.encodeBits(bitmap);
        }
        return new MarketRequest(96, stockExtClient(context).newIndexTc2StockRequest(req), req, params, callback);
    }

    static MarketRequest buildTsBlockLevel(Context context, QueryParams params, DataCallback callback) {
        HTsBlockLevelReq req = new HTsBlockLevelReq();
        req.stHeader = RequestHeaders.headerSimple(context);
        // Always sends an empty block-code array, never null. From params it reads only what
        // hqClient uses for the servant override.
        req.vBlockCode = new String[0];
        return new MarketRequest(72, hqClient(context, params).newTsBlockLevelRequest(req), req, params, callback);
    }

    /**
     * Build FXDATA request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    public static MarketRequest buildFxData(Context context, QueryParams params, DataCallback callback) {
        HFXDataReq req = new HFXDataReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        // The first market goes both into the header and into shtMarket.
        req.shtMarket = (short) params.getFieldId(0);
        // The stock list is built only when the first key is non-empty, so a query with a market
        // but no code sends just the market.
        if (!TextUtils.isEmpty(params.getKeyAt(0))) {
            req.vStock = new HStockUnique[params.getFieldCount()];
            for (int i = 0, C = params.getFieldCount(); i < C; i++) {
                req.vStock[i] = new HStockUnique();
                req.vStock[i].shtSetcode = (short) params.getFieldId(i);
                req.vStock[i].sCode = params.getKeyAt(i);
            }
        }
        return new MarketRequest(55, defaultHqClient(context).newFXDataRequest(req), req, params, callback);
    }

    /**
     * Build YYDATA request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    public static MarketRequest buildYyData(Context context, QueryParams params, DataCallback callback) {
        HYYDataReq req = new HYYDataReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.shtMarket = (short) params.getFieldId(0);
        if (!TextUtils.isEmpty(params.getKeyAt(0))) {
            req.vStock = new HStockUnique[params.getFieldCount()];
            for (int i = 0, C = params.getFieldCount(); i < C; i++) {
                req.vStock[i] = new HStockUnique();
                req.vStock[i].shtSetcode = (short) params.getFieldId(i);
                req.vStock[i].sCode = params.getKeyAt(i);
            }
        }
        // Same construction as buildFxData, on a different struct and number.
        return new MarketRequest(56, defaultHqClient(context).newYYDataRequest(req), req, params, callback);
    }

    /**
     * Build SN fund data request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildSnFundData(Context context, QueryParams params, DataCallback callback) {
        HSNFundDataReq req = new HSNFundDataReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.ePushFlag = RequestHeaders.pushFlag(params.getDataType());
        return new MarketRequest(85, defaultHqClient(context).newSNFundDataRequest(req), req, params, callback);
    }

    /**
     * Build SN net data request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildSnNetData(Context context, QueryParams params, DataCallback callback) {
        HSNNetDataReq req = new HSNNetDataReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.ePushFlag = RequestHeaders.pushFlag(params.getDataType());
        // The net-buy flag (false) and the start position (0) are fixed. Only the header market
        // and the push flag come from params.
        req.bNetBuy = false;
        req.iStartPos = 0;
        return new MarketRequest(86, defaultHqClient(context).newSNNetDataRequest(req), req, params, callback);
    }

    /**
     * Build option base info request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    public static MarketRequest buildOptionBaseInfo(Context context, QueryParams params, DataCallback callback) {
        HOptionBaseInfoReq req = new HOptionBaseInfoReq();
        // The header market is first translated by optionMarket, so the header may carry a
        // different market id than the one passed in.
        req.stHeader = RequestHeaders.headerForMarket(context, RequestHeaders.optionMarket(params.getFieldId(0)));
        return new MarketRequest(52, defaultHqClient(context).newOptionBaseInfoRequest(req), req, params, callback);
    }

    /**
     * Build option stock request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    public static MarketRequest buildOptionStock(Context context, QueryParams params, DataCallback callback) {
        HOptionStockReq req = new HOptionStockReq();
        req.stHeader = RequestHeaders.headerForMarket(context, RequestHeaders.optionMarket(params.getFieldId(0)));
        req.eHqData = RequestHeaders.hqDataType(params.getFirstId(), params.getTypeCode());
        // The underlying market and code are the first field as given, not translated, while the
        // header uses the translated option market.
        req.usUnderlyingMarket = params.getFieldId(0);
        req.sUnderlyingCode = params.getKeyAt(0);
        if (params.getEnd() > 0) {
            req.iWantNum = params.getEnd();
        }
        if (params.getFlags() > 0) {
            req.eColumn = RequestHeaders.column(params.getFlags());
            req.eSort = RequestHeaders.sortOrder(params.getMode());
        }
        // The contract type is sent only when non-empty.
        if (!TextUtils.isEmpty(params.getContractType())) {
            req.sContractType = params.getContractType();
        }
        if (params.getFieldIds() != null && params.getFieldIds().length > 0) {
            req.vBitmap = BitmaskEncoder.encodeBits(params.getFieldIds());
        }
        return new MarketRequest(53, defaultHqClient(context).newOptionStockRequest(req), req, params, callback);
    }

    /**
     * Build option underlying dict request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    public static MarketRequest buildOptionUnderlyingDict(Context context, QueryParams params, DataCallback callback) {
        HOptionUnderlyingDictReq req = new HOptionUnderlyingDictReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        // Same sizing rule as buildFutureNameList: the array is sized by the field count and
        // filled from the list, here as int without narrowing.
        req.vecMarket = new int[params.getFieldCount()];
        List<Integer> markets = params.getFieldIdList();
        for (int i = 0; i < markets.size(); i++) {
            req.vecMarket[i] = markets.get(i);
        }
        return new MarketRequest(54, defaultHqClient(context).newOptionUnderlyingDictRequest(req), req, params, callback);
    }

    /**
     * Build option stock hq request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildOptStockHqEx(Context context, QueryParams params, DataCallback callback) {
        OptStockHqExReq req = new OptStockHqExReq();
        req.stHeader = RequestHeaders.headerSimple(context);
        req.vStock = new HStockUnique[params.getFieldCount()];
        for (int i = 0, c = params.getFieldCount(); i < c; i++) {
            req.vStock[i] = new HStockUnique();
            req.vStock[i].shtSetcode = (short) params.getFieldId(i);
            req.vStock[i].sCode = params.getKeyAt(i);
        }
        req.ePushFlag = RequestHeaders.pushFlag(params.getDataType());
        // isDelay maps to 1 or 0. The auction flag follows isCached and rtmin inclusion follows
        // isRtMinIncluded, and the quote type is narrowed to short.
        req.iDelayFlag = params.isDelay() ? 1 : 0;
        req.bAuction = params.isCached();
        req.bRtMin = params.isRtMinIncluded();
        req.iStartPos = params.getStart();
        req.shtType = (short) params.getHqType();
        return new MarketRequest(26, hqClient(context, params).newOptStockHqExRequest(req), req, params, callback);
    }

    /**
     * Build history limit-up request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildHisStockzt(Context context, QueryParams params, DataCallback callback) {
        HisStockztReq req = new HisStockztReq();
        req.stHeader = RequestHeaders.headerSimple(context);
        if (params.getFieldCount() > 0) {
            req.vInfo = new Stock[params.getFieldCount()];
            for (int i = 0; i < params.getFieldCount(); i++) {
                // Each Stock is built through its constructor from a short market and the code.
                req.vInfo[i] = new Stock((short) params.getFieldId(i), params.getKeyAt(i));
            }
        }
        // The start and end dates come from rank and batch and are sent only when positive.
        if (params.getRank() > 0) {
            req.startDate = params.getRank();
        }
        if (params.getBatch() > 0) {
            req.endDate = params.getBatch();
        }
        return new MarketRequest(97, stockHisClient(context).hisStockZt(req), req, params, callback);
    }

    /**
     * Build chip (CYQ) request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildCyq(Context context, QueryParams params, DataCallback callback) {
        CYQReq req = new CYQReq();
        req.stHeader = RequestHeaders.headerForMarket(context, params.getFieldId(0));
        req.shtMarket = (short) params.getFieldId(0);
        req.sCode = params.getKeyAt(0);
        // The simple chip flag comes from params, the date and count are sent only when positive,
        // and eType is fixed at 1.
        req.bSimpleChip = params.isSimpleChip();
        if (params.getLimit() > 0) {
            req.iDate = params.getLimit();
        }
        if (params.getEnd() > 0) {
            req.iNum = params.getEnd();
        }
        req.eType = 1;
        return new MarketRequest(51, chipClient(context).newCYQRequest(req), req, params, callback);
    }

    /**
     * BuildCwPeriodRequest request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    public static MarketRequest buildCwPeriod(Context context, QueryParams params, DataCallback callback) {
        HCWPeriodReq req = new HCWPeriodReq();
        req.stHeader = RequestHeaders.headerExt(context);
        return new MarketRequest(100, stockExtClient(context).newCwPeriodRequest(req), req, params, callback);
    }

    /**
     * BuildTcTreeRequest.
     *
     * @param context the context
     * @param params  the params
     * @return the market request
     */
    public static MarketRequest buildTcTree(Context context, QueryParams params, DataCallback callback) {
        HTCTreeReq req = new HTCTreeReq();
        req.stHeader = RequestHeaders.headerExt(context);
        if (params.getFieldCount() > 0) {
            // The HStockID is built through its two-argument constructor from the first market and
            // key, and only when a field exists.
            req.stock = new HStockID(params.getFieldId(0), params.getKeyAt(0));
        }
        if (params.getLimit() > 0) {
            req.iDate = params.getLimit();
        }
        params.getPageSpec();

        return new MarketRequest(104, stockExtClient(context).newTcTreeRequest(req), req, params, callback);
    }

    /**
     * Build draw line config request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    public static MarketRequest buildDrawLineConfig(Context context, QueryParams params, DataCallback callback) {
        GetDrawLineConfigReq req = new GetDrawLineConfigReq();
        req.stHeader = RequestHeaders.headerBasic(context);
        // The code list is set as vFids only when non-null.
        if (params.getCodes() != null) {
            req.vFids = params.getCodes();
        }
        return new MarketRequest(98, indexDataClient(context).drawLineConfig(req), req, params, callback);
    }

    /**
     * Build index_heart request.
     *
     * @param context the context
     * @return MarketRequest
     */
    public static MarketRequest buildIndexHeart(Context context) {
        IndexHeartReq req = new IndexHeartReq();
        req.stHeader = RequestHeaders.headerBasic(context);
        // Takes no params or callback, and passes both to MarketRequest as null.
        return new MarketRequest(49, indexDataClient(context).indexHeart(req), req, null, null);
    }

    /**
     * Build index dir tree request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildIndexDirTree(Context context, QueryParams params, DataCallback callback) {
        IndexDirTreeReq req = new IndexDirTreeReq();
        // The parent id and the date pass through from params unchanged.
        req.pid = params.getParentId();
        req.nDate = params.getLimit();
        req.stHeader = RequestHeaders.headerBasic(context);
        return new MarketRequest(83, indexDataClient(context).indexDirTree(req), req, params, callback);
    }


    /**
     * Build index icon request.
     */
    public static MarketRequest buildIndexIcon(Context context, QueryParams params, DataCallback callback) {
        GetIndexIconReq req = new GetIndexIconReq();
        req.stHeader = RequestHeaders.headerBasic(context);
        // The server time is divided by 1000 with long integer division; for example, 1234567
        // becomes 1234.
        req.iUpdateTime = params.getServerTime() / 1000L;
        return new MarketRequest(99, indexDataClient(context).indexIcon(req), req, params, callback);
    }

    /**
     * Build TS_CYCLE request.
     */
    static MarketRequest buildTsCycle(Context context, QueryParams params, DataCallback callback) {
        HTSCycleReq req = new HTSCycleReq();
        req.stHeader = RequestHeaders.headerExt(context);

        // getKeyAt(0) is used as the block id with no field-count check before it.
        req.sBlockId = params.getKeyAt(0);
        req.eColumn = params.getFlags();
        req.eSort = params.getMode();
        req.iReqType = params.getFirstId();
        // Request type 0 sends a date and a positive size from getRetry. Any other type sends a
        // start position and the negated retry as the size; for example, a retry of 10 becomes
        // -10. In both branches the count is getEnd.
        if (req.iReqType == 0) {
            req.lDate = params.getLimit();
            req.iSize = params.getRetry();
            req.iCount = params.getEnd();

        } else {
            req.iStart = params.getStart();
            req.iSize = -params.getRetry();
            req.iCount = params.getEnd();
        }
        return new MarketRequest(76, stockExtClient(context).newTsCycleRequest(req), req, params, callback);
    }

    /**
     * Build stock 2 TS info request.
     */
    static MarketRequest buildStock2TsInfo(Context context, QueryParams params, DataCallback callback) {
        HStock2TSInfoReq req = new HStock2TSInfoReq();
        req.stHeader = RequestHeaders.headerExt(context);
        if (params.getFieldCount() > 0) {
            req.stock = new HStockID();
            req.stock.market = params.getFieldId(0);
            req.stock.code = params.getKeyAt(0);
        }
        return new MarketRequest(91, stockExtClient(context).newStock2TsInfoRequest(req), req, params, callback);
    }

    /**
     * Build stock 2 TS path request.
     */
    static MarketRequest buildStock2TsPath(Context context, QueryParams params, DataCallback callback) {
        HStock2TSPathReq req = new HStock2TSPathReq();
        req.stHeader = RequestHeaders.headerExt(context);
        if (params.getFieldCount() > 0) {
            req.stock = new HStockID();
            req.stock.market = params.getFieldId(0);
            req.stock.code = params.getKeyAt(0);
        }
        // Same shape as buildStock2TsInfo, on a different struct and number.
        return new MarketRequest(92, stockExtClient(context).newStock2TsPathRequest(req), req, params, callback);
    }

    /**
     * Build TsRecommend request.
     */
    static MarketRequest buildTsRecommend(Context context, QueryParams params, DataCallback callback) {
        HTSRecommendReq req = new HTSRecommendReq();
        req.stHeader = RequestHeaders.headerExt(context);
        // Only the date from getLimit is set on the struct.
        req.iDate = params.getLimit();
        params.getSortSpec();
        return new MarketRequest(82, stockExtClient(context).newTsRecommendRequest(req), req, params, callback);
    }

    /**
     * Build cur time request.
     */
    static MarketRequest buildCurTime(Context context, QueryParams params, DataCallback callback) {
        HCurTimeReq req = new HCurTimeReq();
        req.stHeader = RequestHeaders.headerExt(context);
        return new MarketRequest(81, stockExtClient(context).newCurTimeRequest(req), req, params, callback);
    }

    /**
     * Build TS_RANK_INFO request.
     */
    static MarketRequest buildTsRankInfo(Context context, QueryParams params, DataCallback callback) {
        HTSRankInfoReq req = new HTSRankInfoReq();
        req.stHeader = RequestHeaders.headerExt(context);
        if (params.getFieldCount() > 0) {
            req.stock = new HStockID(params.getFieldId(0), params.getKeyAt(0));
        }
        req.iType = params.getFirstId();
        req.iStart = params.getStart();
        req.iSize = params.getEnd();
        req.iStartDate = params.getRank();
        req.iEndDate = params.getBatch();
        req.eColumn = params.getFlags();
        // bOnlyTop follows isSorted, and iRspControl takes getSize. The dates come from rank and
        // batch, and the paging from start and end.
        req.bOnlyTop = params.isSorted();
        req.iRspControl = params.getSize();
        return new MarketRequest(87, stockExtClient(context).newTsRankInfoRequest(req), req, params, callback);
    }

    /**
     * Build HotStock request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildHotStock(Context context, QueryParams params, DataCallback callback) {
        HotStockReq req = new HotStockReq();
        req.stHeader = RequestHeaders.headerBasic(context);
        // A negative start switches to random selection and leaves the offset unset; a zero or
        // positive start becomes the offset. For example, a start of -1 gives bRand true, and a
        // start of 10 gives an iOfst of 10.
        if (params.getStart() < 0) {
            req.bRand = true;
        } else {
            req.iOfst = params.getStart();
        }
        req.iWantNum = params.getEnd();
        return new MarketRequest(71, indexZnFactorClient(context).hotStock(req), req, params, callback);
    }

    /**
     * Build win effect request.
     *
     * @param context  the context
     * @param params   the params
     * @param callback the callback
     * @return the market request
     */
    static MarketRequest buildWinEffect(Context context, QueryParams params, DataCallback callback) {
        HWinEffectReq req = new HWinEffectReq();
        req.stHeader = RequestHeaders.headerExt(context);
        if (params.getLimit() > 0) {
            req.iDate = params.getLimit();
        }
        // The size is getEnd with no check, and the filter list and three flag maps are taken
        // directly from params.
        req.iSize = params.getEnd();
        req.vFilterType = params.getExtraFields();
        req.mapIncFlag = params.getFieldMap();
        req.mapIncFlag2 = params.getValueMap();
        req.mapExcluFlag = params.getIndexMap();
        return new MarketRequest(79, stockExtClient(context).newWinEffectRequest(req), req, params, callback);
    }

    public static MarketRequest buildCwReportData(Context context, QueryParams params, DataCallback callback) {
        HCWReportDataReq req = new HCWReportDataReq();
        req.stHeader = RequestHeaders.headerExt(context);
        // The type is fixed at 6. When any field exists, the first key becomes sExt.
        req.iType = 6;
        if (params.getFieldCount() > 0) {
            req.sExt = params.getKeyAt(0);
        }
        req.vFilterType = params.getExtraFields();
        req.eColumn = params.getFlags();
        req.eSort = params.getMode();
        req.iStart = params.getStart();
        req.iSize = params.getEnd();
        int[] bitmap = params.getFieldIds();
        if (bitmap != null && bitmap.length > 0) {
            req.vBitmap = BitmaskEncoder.encodeBits(bitmap);
        }
        req.mapIncFlag = params.getFieldMap();
        if (params.getNameMap() != null) {
            req.mapReq = params.getNameMap();
        }
        // The report date comes from getLimit with no check. The MD5 map, like the request map
        // above, is set only when non-null, while mapIncFlag is assigned even when null.
        req.reportDate = params.getLimit();
        if (params.getVolumeMap() != null) {
            req.mapMd5 = params.getVolumeMap();
        }
        return new MarketRequest(101, stockExtClient(context).newCwReportDataRequest(req), req, params, callback);
    }
}
