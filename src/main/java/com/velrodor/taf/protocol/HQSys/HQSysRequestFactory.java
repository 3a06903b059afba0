/*
 * Builds one request object per HQSys server call, each a small subclass of Request that carries
 * the function name, the shared context and access key, and the caller's request body. The factory
 * captures the application context and an access key once, then passes both unchanged to every
 * request it creates. A request keeps its body until fillRequest writes it into a WupPacket.
 * decodeResponse turns the reply packet into an immutable result that pairs an int code with a
 * typed response body. Nearly every request type maps to its own function name, except
 * L2ListRequest, which two factory methods reuse with different names.
 */
package com.velrodor.taf.protocol.HQSys;

import android.content.Context;
import com.velrodor.taf.wup.WupPacket;
import request.Request;

/**
 * Creates the HQSys requests. Each request writes its body under "stReq" and reads
 * the return code (key "") and the response body under "stRsp".
 */
public final class HQSysRequestFactory {
    /**
     * The factory keeps the application context rather than the context passed in, so a factory
     * that lives a long time does not keep an Activity or other short-lived context reachable.
     * Every request gets this same object.
     */
    private final Context appContext;
    /**
     * Stored as given, with no check for null or empty, and passed unchanged to each request's
     * Request constructor, so all requests from one factory go out under a single key.
     */
    private final String accessKey;

    /**
     * A null context fails here with a NullPointerException from getApplicationContext, before any
     * request can be built.
     */
    public HQSysRequestFactory(Context context, String accessKey) {
        // Only this derived context is kept; the caller's context is dropped once the constructor
        // returns.
        appContext = context.getApplicationContext();
        this.accessKey = accessKey;
    }

    /**
     * Each factory method builds a new request on every call and caches nothing. The req argument
     * is stored by reference, not copied, so changes the caller makes to it before fillRequest
     * runs are what gets written.
     */
    public OptionStockRequest newOptionStockRequest(HOptionStockReq req) {
        return new OptionStockRequest(appContext, accessKey, req);
    }

    /**
     * A null req is not rejected here or in the request constructor; it is stored and later handed
     * to wup.put as it is.
     */
    public OptionUnderlyingDictRequest newOptionUnderlyingDictRequest(HOptionUnderlyingDictReq req) {
        return new OptionUnderlyingDictRequest(appContext, accessKey, req);
    }

    public OrderQueueRequest newOrderQueueRequest(HOrderQueueReq req) {
        return new OrderQueueRequest(appContext, accessKey, req);
    }

    public PriceOrderRequest newPriceOrderRequest(HPriceOrderReq req) {
        return new PriceOrderRequest(appContext, accessKey, req);
    }

    public RegStatusRequest newRegStatusRequest(HRegStatusReq req) {
        return new RegStatusRequest(appContext, accessKey, req);
    }

    public RtMinDataRequest newRtMinDataRequest(HRTMinDataReq req) {
        return new RtMinDataRequest(appContext, accessKey, req);
    }

    public ServerInfoRequest newServerInfoRequest(HServerInfoReq req) {
        return new ServerInfoRequest(appContext, accessKey, req);
    }

    public Stock2BlockRequest newStock2BlockRequest(HStock2BlockReq req) {
        return new Stock2BlockRequest(appContext, accessKey, req);
    }

    /**
     * The list variant has its own request, result and response types and its own function name,
     * separate from the single-item StockAH call below.
     */
    public StockAHListRequest newStockAHListRequest(HStockAHListReq req) {
        return new StockAHListRequest(appContext, accessKey, req);
    }

    /**
     * Uses "stockAH" as its function name and HStockAHRsp as its body; it shares nothing with the
     * list call except the key layout.
     */
    public StockAHRequest newStockAHRequest(HStockAHReq req) {
        return new StockAHRequest(appContext, accessKey, req);
    }

    public StockBaseInfoRequest newStockBaseInfoRequest(HStockBaseInfoReq req) {
        return new StockBaseInfoRequest(appContext, accessKey, req);
    }

    public StockDDEBatchRequest newStockDDEBatchRequest(HStockDDEBatchReq req) {
        return new StockDDEBatchRequest(appContext, accessKey, req);
    }

    /**
     * The class is named DDERankRequest, but its function name is "stockDDERank", so searching by
     * class name alone will miss the server name.
     */
    public DDERankRequest newDDERankRequest(HDDERankReq req) {
        return new DDERankRequest(appContext, accessKey, req);
    }

    public StockDDZRequest newStockDDZRequest(HStockDDZReq req) {
        return new StockDDZRequest(appContext, accessKey, req);
    }

    public StockHqRequest newStockHqRequest(HStockHqReq req) {
        return new StockHqRequest(appContext, accessKey, req);
    }

    public TickDataRequest newTickDataRequest(HTickDataReq req) {
        return new TickDataRequest(appContext, accessKey, req);
    }

    public TransDataRequest newTransDataRequest(HTransDataReq req) {
        return new TransDataRequest(appContext, accessKey, req);
    }

    /**
     * Of the three Type2Stock-style calls (plain, simple, custom), each has its own request type
     * and function name, but all three decode into HType2StockRsp.
     */
    public Type2StockRequest newType2StockRequest(HType2StockReq req) {
        return new Type2StockRequest(appContext, accessKey, req);
    }

    /**
     * The simple variant sends HType2StockSimpleReq but its result holds the same HType2StockRsp
     * as the full call, so one response handler can serve both.
     */
    public Type2StockSimpleRequest newType2StockSimpleRequest(HType2StockSimpleReq req) {
        return new Type2StockSimpleRequest(appContext, accessKey, req);
    }

    public UserLoginRequest newUserLoginRequest(HUserLoginReq req) {
        return new UserLoginRequest(appContext, accessKey, req);
    }

    public VolPriceRequest newVolPriceRequest(HVolPriceReq req) {
        return new VolPriceRequest(appContext, accessKey, req);
    }

    /**
     * WarrantHk here and HkWarrant further down are distinct calls, with different request types,
     * response types and function names ("warrantHk" vs "hkWarrant"); do not merge them.
     */
    public WarrantHkRequest newWarrantHkRequest(HWarrantHkReq req) {
        return new WarrantHkRequest(appContext, accessKey, req);
    }

    public Block2StockRequest newBlock2StockRequest(HBlock2StockReq req) {
        return new Block2StockRequest(appContext, accessKey, req);
    }

    /**
     * The function name is "blockTsLevel", in a different word order from the class and method
     * names.
     */
    public TsBlockLevelRequest newTsBlockLevelRequest(HTsBlockLevelReq req) {
        return new TsBlockLevelRequest(appContext, accessKey, req);
    }

    public BrokerQueueRequest newBrokerQueueRequest(HBrokerQueueReq req) {
        return new BrokerQueueRequest(appContext, accessKey, req);
    }

    /**
     * Takes HCustomType2StockReq but, like Type2StockSimpleRequest, yields HType2StockRsp, so a
     * change to that response type affects all three Type2Stock-style calls.
     */
    public CustomType2StockRequest newCustomType2StockRequest(HCustomType2StockReq req) {
        return new CustomType2StockRequest(appContext, accessKey, req);
    }

    public DxjlRequest newDxjlRequest(HDxjlReq req) {
        return new DxjlRequest(appContext, accessKey, req);
    }

    public FXDataRequest newFXDataRequest(HFXDataReq req) {
        return new FXDataRequest(appContext, accessKey, req);
    }

    public FutureNameListRequest newFutureNameListRequest(HFutureNameListReq req) {
        return new FutureNameListRequest(appContext, accessKey, req);
    }

    public IntervalRequest newIntervalRequest(HIntervalReq req) {
        return new IntervalRequest(appContext, accessKey, req);
    }

    /**
     * This pair uses GetMarketTradeCaleReq and GetMarketTradeCaleRsp, which lack the H prefix the
     * other bodies carry.
     */
    public MarketTradeCaleRequest newMarketTradeCaleRequest(GetMarketTradeCaleReq req) {
        return new MarketTradeCaleRequest(appContext, accessKey, req);
    }

    public MarketVolRequest newMarketVolRequest(HMarketVolReq req) {
        return new MarketVolRequest(appContext, accessKey, req);
    }

    public PeriodRequest newPeriodRequest(HPeriodReq req) {
        return new PeriodRequest(appContext, accessKey, req);
    }

    public QXInfoRequest newQXInfoRequest(HQXInfoReq req) {
        return new QXInfoRequest(appContext, accessKey, req);
    }

    public RtminAuctionRequest newRtminAuctionRequest(HRtminAuctionReq req) {
        return new RtminAuctionRequest(appContext, accessKey, req);
    }

    /**
     * The method says Fund while the request class says Funds; the function name built inside is
     * "getSNFundsData".
     */
    public SNFundsDataRequest newSNFundDataRequest(HSNFundDataReq req) {
        return new SNFundsDataRequest(appContext, accessKey, req);
    }

    public SNNetDataRequest newSNNetDataRequest(HSNNetDataReq req) {
        return new SNNetDataRequest(appContext, accessKey, req);
    }

    public YYDataRequest newYYDataRequest(HYYDataReq req) {
        return new YYDataRequest(appContext, accessKey, req);
    }

    /** Written from its callers (see HL2ListReq): the tree holds no Level-2 protocol. */
    public L2ListRequest newL2ListRequest(HL2ListReq req) {
        // Sends with function name "getL2List". The same L2ListRequest class serves the next
        // method, and only the function name passed in tells the two calls apart.
        return new L2ListRequest(appContext, accessKey, "getL2List", req);
    }

    /**
     * Same request and result types as newL2ListRequest, only with "getL2OrderList" as the
     * function name, so callers get an L2ListResult either way and must know which call they made.
     */
    public L2ListRequest newL2OrderListRequest(HL2ListReq req) {
        return new L2ListRequest(appContext, accessKey, "getL2OrderList", req);
    }

    /** Written from its caller (see HRzrqReq): the tree holds no margin trading protocol. */
    public RzrqRequest newRzrqRequest(HRzrqReq req) {
        // Sends under the function name "getRzrq" and returns RzrqResult with an HRzrqRsp body.
        return new RzrqRequest(appContext, accessKey, req);
    }

    public ZDFenbuRequest newZDFenbuRequest(HZDFenbuReq req) {
        return new ZDFenbuRequest(appContext, accessKey, req);
    }

    /**
     * The batch call ("hisMinBatch") and the single call below ("hisRtMinute") have separate
     * request, response and result types.
     */
    public HisMinBatchRequest newHisMinBatchRequest(HHisMinBatchReq req) {
        return new HisMinBatchRequest(appContext, accessKey, req);
    }

    public HisMinuteRequest newHisMinuteRequest(HHisMinuteReq req) {
        return new HisMinuteRequest(appContext, accessKey, req);
    }

    public HkWarrantRequest newHkWarrantRequest(HHkWarrantReq req) {
        return new HkWarrantRequest(appContext, accessKey, req);
    }

    /**
     * The by-period variant ("kLineDataByPeriod") is a separate call from plain kLineData, with
     * its own body types.
     */
    public KLineDataByPeriodRequest newKLineDataByPeriodRequest(HKLineDataByPeriodReq req) {
        return new KLineDataByPeriodRequest(appContext, accessKey, req);
    }

    public KLineDataRequest newKLineDataRequest(HKLineDataReq req) {
        return new KLineDataRequest(appContext, accessKey, req);
    }

    /**
     * MFlowRank goes out as "mfRank", and the next method's call goes out as "mfRankSimp".
     */
    public MFlowRankRequest newMFlowRankRequest(HMFlowRankReq req) {
        return new MFlowRankRequest(appContext, accessKey, req);
    }

    /**
     * The method and request type say Sim while the request class, result and response types say
     * Simp; all of them belong to the "mfRankSimp" call.
     */
    public MFRankSimpRequest newMFRankSimRequest(HMFRankSimReq req) {
        return new MFRankSimpRequest(appContext, accessKey, req);
    }

    /**
     * OptStockHqExReq and OptStockHqExRsp have no H prefix, unlike the option calls around them.
     */
    public OptStockHqExRequest newOptStockHqExRequest(OptStockHqExReq req) {
        return new OptStockHqExRequest(appContext, accessKey, req);
    }

    public OptionBaseInfoRequest newOptionBaseInfoRequest(HOptionBaseInfoReq req) {
        return new OptionBaseInfoRequest(appContext, accessKey, req);
    }

    /**
     * Holds the caller's body until fillRequest and decodes with the function name "optionStock".
     * Like every request here, it is final, and its only state is the body reference set in the
     * constructor.
     */
    public final static class OptionStockRequest extends Request<OptionStockResult> {
        private final HOptionStockReq request;

        public OptionStockRequest(Context context, String accessKey, HOptionStockReq request) {
            // The third argument is the function name this request is sent under; the base Request
            // keeps it together with the context and key.
            super(context, accessKey, "optionStock");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            // Writes the stored reference, not a copy, so any field the caller changed after
            // construction is what goes into the packet.
            wup.put("stReq", request);
        }

        @Override
        public OptionStockResult decodeResponse(WupPacket wup) {
            // A fresh HOptionStockRsp is built for every decode and passed as the second argument
            // of get, so no decoded body object is reused across calls; the int read beside it
            // uses 0 as its fallback.
            return new OptionStockResult(wup.getInt("", 0), wup.get("stRsp", new HOptionStockRsp()));
        }
    }

    /**
     * Immutable pair: both fields are final and public, and the object adds no checks, so a caller
     * must look at resultCode itself before trusting response.
     */
    public final static class OptionStockResult {
        /**
         * Read by getInt with a fallback of 0; the request code does not interpret this value.
         */
        public final int resultCode;
        public final HOptionStockRsp response;

        public OptionStockResult(int resultCode, HOptionStockRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Sends its body under "optionUnderlyingDict" and decodes an HOptionUnderlyingDictRsp.
     */
    public final static class OptionUnderlyingDictRequest extends Request<OptionUnderlyingDictResult> {
        private final HOptionUnderlyingDictReq request;

        public OptionUnderlyingDictRequest(Context context, String accessKey, HOptionUnderlyingDictReq request) {
            super(context, accessKey, "optionUnderlyingDict");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public OptionUnderlyingDictResult decodeResponse(WupPacket wup) {
            return new OptionUnderlyingDictResult(wup.getInt("", 0), wup.get("stRsp", new HOptionUnderlyingDictRsp()));
        }
    }

    /**
     * Same code-plus-body shape as every other result class here, typed to
     * HOptionUnderlyingDictRsp.
     */
    public final static class OptionUnderlyingDictResult {
        public final int resultCode;
        public final HOptionUnderlyingDictRsp response;

        public OptionUnderlyingDictResult(int resultCode, HOptionUnderlyingDictRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "orderQueue"; body types HOrderQueueReq and HOrderQueueRsp.
     */
    public final static class OrderQueueRequest extends Request<OrderQueueResult> {
        private final HOrderQueueReq request;

        public OrderQueueRequest(Context context, String accessKey, HOrderQueueReq request) {
            super(context, accessKey, "orderQueue");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public OrderQueueResult decodeResponse(WupPacket wup) {
            return new OrderQueueResult(wup.getInt("", 0), wup.get("stRsp", new HOrderQueueRsp()));
        }
    }

    public final static class OrderQueueResult {
        public final int resultCode;
        public final HOrderQueueRsp response;

        public OrderQueueResult(int resultCode, HOrderQueueRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "priceOrder"; decodes into HPriceOrderRsp.
     */
    public final static class PriceOrderRequest extends Request<PriceOrderResult> {
        private final HPriceOrderReq request;

        public PriceOrderRequest(Context context, String accessKey, HPriceOrderReq request) {
            super(context, accessKey, "priceOrder");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public PriceOrderResult decodeResponse(WupPacket wup) {
            return new PriceOrderResult(wup.getInt("", 0), wup.get("stRsp", new HPriceOrderRsp()));
        }

    }

    public final static class PriceOrderResult {
        public final int resultCode;
        public final HPriceOrderRsp response;

        public PriceOrderResult(int resultCode, HPriceOrderRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "regStatus"; decodes into HRegStatusRsp.
     */
    public final static class RegStatusRequest extends Request<RegStatusResult> {
        private final HRegStatusReq request;

        public RegStatusRequest(Context context, String accessKey, HRegStatusReq request) {
            super(context, accessKey, "regStatus");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public RegStatusResult decodeResponse(WupPacket wup) {
            return new RegStatusResult(wup.getInt("", 0), wup.get("stRsp", new HRegStatusRsp()));
        }
    }

    public final static class RegStatusResult {
        public final int resultCode;
        public final HRegStatusRsp response;

        public RegStatusResult(int resultCode, HRegStatusRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "rtMinData". Its body types are spelled HRTMinData with capital T, while the
     * class and factory method use RtMinData.
     */
    public final static class RtMinDataRequest extends Request<RtMinDataResult> {
        private final HRTMinDataReq request;

        public RtMinDataRequest(Context context, String accessKey, HRTMinDataReq request) {
            super(context, accessKey, "rtMinData");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public RtMinDataResult decodeResponse(WupPacket wup) {
            return new RtMinDataResult(wup.getInt("", 0), wup.get("stRsp", new HRTMinDataRsp()));
        }
    }

    public final static class RtMinDataResult {
        public final int resultCode;
        public final HRTMinDataRsp response;

        public RtMinDataResult(int resultCode, HRTMinDataRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "serverInfo"; decodes into HServerInfoRsp.
     */
    public final static class ServerInfoRequest extends Request<ServerInfoResult> {
        private final HServerInfoReq request;

        public ServerInfoRequest(Context context, String accessKey, HServerInfoReq request) {
            super(context, accessKey, "serverInfo");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public ServerInfoResult decodeResponse(WupPacket wup) {
            return new ServerInfoResult(wup.getInt("", 0), wup.get("stRsp", new HServerInfoRsp()));
        }
    }

    public final static class ServerInfoResult {
        public final int resultCode;
        public final HServerInfoRsp response;

        public ServerInfoResult(int resultCode, HServerInfoRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "stock2Block"; Block2StockRequest further down is a separate call with its own
     * types.
     */
    public final static class Stock2BlockRequest extends Request<Stock2BlockResult> {
        private final HStock2BlockReq request;

        public Stock2BlockRequest(Context context, String accessKey, HStock2BlockReq request) {
            super(context, accessKey, "stock2Block");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public Stock2BlockResult decodeResponse(WupPacket wup) {
            return new Stock2BlockResult(wup.getInt("", 0), wup.get("stRsp", new HStock2BlockRsp()));
        }
    }

    public final static class Stock2BlockResult {
        public final int resultCode;
        public final HStock2BlockRsp response;

        public Stock2BlockResult(int resultCode, HStock2BlockRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "stockAH"; decodes a single HStockAHRsp.
     */
    public final static class StockAHRequest extends Request<StockAHResult> {
        private final HStockAHReq request;

        public StockAHRequest(Context context, String accessKey, HStockAHReq request) {
            super(context, accessKey, "stockAH");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public StockAHResult decodeResponse(WupPacket wup) {
            return new StockAHResult(wup.getInt("", 0), wup.get("stRsp", new HStockAHRsp()));
        }
    }

    public final static class StockAHResult {
        public final int resultCode;
        public final HStockAHRsp response;

        public StockAHResult(int resultCode, HStockAHRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "stockAHList"; decodes HStockAHListRsp.
     */
    public final static class StockAHListRequest extends Request<StockAHListResult> {
        private final HStockAHListReq request;

        public StockAHListRequest(Context context, String accessKey, HStockAHListReq request) {
            super(context, accessKey, "stockAHList");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public StockAHListResult decodeResponse(WupPacket wup) {
            return new StockAHListResult(wup.getInt("", 0), wup.get("stRsp", new HStockAHListRsp()));
        }
    }

    public final static class StockAHListResult {
        public final int resultCode;
        public final HStockAHListRsp response;

        public StockAHListResult(int resultCode, HStockAHListRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "stockBaseInfo"; decodes into HStockBaseInfoRsp.
     */
    public final static class StockBaseInfoRequest extends Request<StockBaseInfoResult> {
        private final HStockBaseInfoReq request;

        public StockBaseInfoRequest(Context context, String accessKey, HStockBaseInfoReq request) {
            super(context, accessKey, "stockBaseInfo");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public StockBaseInfoResult decodeResponse(WupPacket wup) {
            return new StockBaseInfoResult(wup.getInt("", 0), wup.get("stRsp", new HStockBaseInfoRsp()));
        }
    }

    public final static class StockBaseInfoResult {
        public final int resultCode;
        public final HStockBaseInfoRsp response;

        public StockBaseInfoResult(int resultCode, HStockBaseInfoRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "stockDDEBatch"; DDERankRequest below is a separate call.
     */
    public final static class StockDDEBatchRequest extends Request<StockDDEBatchResult> {
        private final HStockDDEBatchReq request;

        public StockDDEBatchRequest(Context context, String accessKey, HStockDDEBatchReq request) {
            super(context, accessKey, "stockDDEBatch");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public StockDDEBatchResult decodeResponse(WupPacket wup) {
            return new StockDDEBatchResult(wup.getInt("", 0), wup.get("stRsp", new HStockDDEBatchRsp()));
        }
    }

    public final static class StockDDEBatchResult {
        public final int resultCode;
        public final HStockDDEBatchRsp response;

        public StockDDEBatchResult(int resultCode, HStockDDEBatchRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * The class drops the "stock" prefix, but the function name it sends keeps it as
     * "stockDDERank".
     */
    public final static class DDERankRequest extends Request<DDERankResult> {
        private final HDDERankReq request;

        public DDERankRequest(Context context, String accessKey, HDDERankReq request) {
            super(context, accessKey, "stockDDERank");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public DDERankResult decodeResponse(WupPacket wup) {
            return new DDERankResult(wup.getInt("", 0), wup.get("stRsp", new HDDERankRsp()));
        }
    }

    public final static class DDERankResult {
        public final int resultCode;
        public final HDDERankRsp response;

        public DDERankResult(int resultCode, HDDERankRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "stockDDZ"; decodes into HStockDDZRsp.
     */
    public final static class StockDDZRequest extends Request<StockDDZResult> {
        private final HStockDDZReq request;

        public StockDDZRequest(Context context, String accessKey, HStockDDZReq request) {
            super(context, accessKey, "stockDDZ");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public StockDDZResult decodeResponse(WupPacket wup) {
            return new StockDDZResult(wup.getInt("", 0), wup.get("stRsp", new HStockDDZRsp()));
        }
    }

    public final static class StockDDZResult {
        public final int resultCode;
        public final HStockDDZRsp response;

        public StockDDZResult(int resultCode, HStockDDZRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "stockHq"; decodes into HStockHqRsp.
     */
    public final static class StockHqRequest extends Request<StockHqResult> {
        private final HStockHqReq request;

        public StockHqRequest(Context context, String accessKey, HStockHqReq request) {
            super(context, accessKey, "stockHq");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public StockHqResult decodeResponse(WupPacket wup) {
            return new StockHqResult(wup.getInt("", 0), wup.get("stRsp", new HStockHqRsp()));
        }
    }

    public final static class StockHqResult {
        public final int resultCode;
        public final HStockHqRsp response;

        public StockHqResult(int resultCode, HStockHqRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "tickData"; decodes into HTickDataRsp.
     */
    public final static class TickDataRequest extends Request<TickDataResult> {
        private final HTickDataReq request;

        public TickDataRequest(Context context, String accessKey, HTickDataReq request) {
            super(context, accessKey, "tickData");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public TickDataResult decodeResponse(WupPacket wup) {
            return new TickDataResult(wup.getInt("", 0), wup.get("stRsp", new HTickDataRsp()));
        }
    }

    public final static class TickDataResult {
        public final int resultCode;
        public final HTickDataRsp response;

        public TickDataResult(int resultCode, HTickDataRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "transData"; decodes into HTransDataRsp.
     */
    public final static class TransDataRequest extends Request<TransDataResult> {
        private final HTransDataReq request;

        public TransDataRequest(Context context, String accessKey, HTransDataReq request) {
            super(context, accessKey, "transData");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public TransDataResult decodeResponse(WupPacket wup) {
            return new TransDataResult(wup.getInt("", 0), wup.get("stRsp", new HTransDataRsp()));
        }
    }

    public final static class TransDataResult {
        public final int resultCode;
        public final HTransDataRsp response;

        public TransDataResult(int resultCode, HTransDataRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "type2Stock"; HType2StockRsp is also the response body for the simple and
     * custom variants.
     */
    public final static class Type2StockRequest extends Request<Type2StockResult> {
        private final HType2StockReq request;

        public Type2StockRequest(Context context, String accessKey, HType2StockReq request) {
            super(context, accessKey, "type2Stock");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public Type2StockResult decodeResponse(WupPacket wup) {
            return new Type2StockResult(wup.getInt("", 0), wup.get("stRsp", new HType2StockRsp()));
        }
    }

    public final static class Type2StockResult {
        public final int resultCode;
        public final HType2StockRsp response;

        public Type2StockResult(int resultCode, HType2StockRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "type2StockSimple". The request body type is its own, but decoding reuses
     * HType2StockRsp.
     */
    public final static class Type2StockSimpleRequest extends Request<Type2StockSimpleResult> {
        private final HType2StockSimpleReq request;

        public Type2StockSimpleRequest(Context context, String accessKey, HType2StockSimpleReq request) {
            super(context, accessKey, "type2StockSimple");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public Type2StockSimpleResult decodeResponse(WupPacket wup) {
            // The fresh instance here is an HType2StockRsp, matching the field type in
            // Type2StockSimpleResult; changing one without the other will not compile.
            return new Type2StockSimpleResult(wup.getInt("", 0), wup.get("stRsp", new HType2StockRsp()));
        }
    }

    /**
     * Carries HType2StockRsp, the same body type as Type2StockResult and CustomType2StockResult.
     */
    public final static class Type2StockSimpleResult {
        public final int resultCode;
        public final HType2StockRsp response;

        public Type2StockSimpleResult(int resultCode, HType2StockRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "userLogin". Like the other requests, it gets the factory's access key through
     * the base constructor, and only the HUserLoginReq body is written to the packet.
     */
    public final static class UserLoginRequest extends Request<UserLoginResult> {
        private final HUserLoginReq request;

        public UserLoginRequest(Context context, String accessKey, HUserLoginReq request) {
            super(context, accessKey, "userLogin");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public UserLoginResult decodeResponse(WupPacket wup) {
            return new UserLoginResult(wup.getInt("", 0), wup.get("stRsp", new HUserLoginRsp()));
        }
    }

    public final static class UserLoginResult {
        public final int resultCode;
        public final HUserLoginRsp response;

        public UserLoginResult(int resultCode, HUserLoginRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "volPrice"; decodes into HVolPriceRsp.
     */
    public final static class VolPriceRequest extends Request<VolPriceResult> {
        private final HVolPriceReq request;

        public VolPriceRequest(Context context, String accessKey, HVolPriceReq request) {
            super(context, accessKey, "volPrice");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public VolPriceResult decodeResponse(WupPacket wup) {
            return new VolPriceResult(wup.getInt("", 0), wup.get("stRsp", new HVolPriceRsp()));
        }
    }

    public final static class VolPriceResult {
        public final int resultCode;
        public final HVolPriceRsp response;

        public VolPriceResult(int resultCode, HVolPriceRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "warrantHk". It is distinct from HkWarrantRequest, which sends "hkWarrant"
     * with HHkWarrantReq.
     */
    public final static class WarrantHkRequest extends Request<WarrantHkResult> {
        private final HWarrantHkReq request;

        public WarrantHkRequest(Context context, String accessKey, HWarrantHkReq request) {
            super(context, accessKey, "warrantHk");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public WarrantHkResult decodeResponse(WupPacket wup) {
            return new WarrantHkResult(wup.getInt("", 0), wup.get("stRsp", new HWarrantHkRsp()));
        }

    }

    public final static class WarrantHkResult {
        public final int resultCode;
        public final HWarrantHkRsp response;

        public WarrantHkResult(int resultCode, HWarrantHkRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "getRtminAuction"; this and several later calls carry a "get" prefix in the
     * server name that the class name lacks.
     */
    public final static class RtminAuctionRequest extends Request<RtminAuctionResult> {
        private final HRtminAuctionReq request;

        public RtminAuctionRequest(Context context, String accessKey, HRtminAuctionReq request) {
            super(context, accessKey, "getRtminAuction");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public RtminAuctionResult decodeResponse(WupPacket wup) {
            return new RtminAuctionResult(wup.getInt("", 0), wup.get("stRsp", new HRtminAuctionRsp()));
        }
    }

    public final static class RtminAuctionResult {
        public final int resultCode;
        public final HRtminAuctionRsp response;

        public RtminAuctionResult(int resultCode, HRtminAuctionRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "getSNFundsData". It takes HSNFundDataReq and decodes HSNFundDataRsp, both
     * spelled Fund rather than Funds.
     */
    public final static class SNFundsDataRequest extends Request<SNFundsDataResult> {
        private final HSNFundDataReq request;

        public SNFundsDataRequest(Context context, String accessKey, HSNFundDataReq request) {
            super(context, accessKey, "getSNFundsData");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public SNFundsDataResult decodeResponse(WupPacket wup) {
            return new SNFundsDataResult(wup.getInt("", 0), wup.get("stRsp", new HSNFundDataRsp()));
        }
    }

    public final static class SNFundsDataResult {
        public final int resultCode;
        public final HSNFundDataRsp response;

        public SNFundsDataResult(int resultCode, HSNFundDataRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /** The two Level-2 list functions take the same request and answer the same list. */
    public final static class L2ListRequest extends Request<L2ListResult> {
        private final HL2ListReq request;

        /**
         * Unlike every other request here, the function name is a parameter rather than a literal.
         * The factory supplies "getL2List" or "getL2OrderList", and a null or other name is passed
         * through to Request without a check.
         */
        public L2ListRequest(Context context, String accessKey, String funcName, HL2ListReq request) {
            super(context, accessKey, funcName);
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public L2ListResult decodeResponse(WupPacket wup) {
            // Both function names decode the same way into HL2ListRsp, so the body layout must be
            // the same for both calls for this to hold.
            return new L2ListResult(wup.getInt("", 0), wup.get("stRsp", new HL2ListRsp()));
        }
    }

    /**
     * Shared by both Level-2 list calls; nothing in the result records which function name
     * produced it.
     */
    public final static class L2ListResult {
        public final int resultCode;
        public final HL2ListRsp response;

        public L2ListResult(int resultCode, HL2ListRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "getRzrq"; decodes into HRzrqRsp.
     */
    public final static class RzrqRequest extends Request<RzrqResult> {
        private final HRzrqReq request;

        public RzrqRequest(Context context, String accessKey, HRzrqReq request) {
            super(context, accessKey, "getRzrq");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public RzrqResult decodeResponse(WupPacket wup) {
            return new RzrqResult(wup.getInt("", 0), wup.get("stRsp", new HRzrqRsp()));
        }
    }

    public final static class RzrqResult {
        public final int resultCode;
        public final HRzrqRsp response;

        public RzrqResult(int resultCode, HRzrqRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "getSNNetData"; decodes into HSNNetDataRsp.
     */
    public final static class SNNetDataRequest extends Request<SNNetDataResult> {
        private final HSNNetDataReq request;

        public SNNetDataRequest(Context context, String accessKey, HSNNetDataReq request) {
            super(context, accessKey, "getSNNetData");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public SNNetDataResult decodeResponse(WupPacket wup) {
            return new SNNetDataResult(wup.getInt("", 0), wup.get("stRsp", new HSNNetDataRsp()));
        }
    }

    public final static class SNNetDataResult {
        public final int resultCode;
        public final HSNNetDataRsp response;

        public SNNetDataResult(int resultCode, HSNNetDataRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "getZDFenBu", with a capital B that the class and body type names (Fenbu) do
     * not have.
     */
    public final static class ZDFenbuRequest extends Request<ZDFenbuResult> {
        private final HZDFenbuReq request;

        public ZDFenbuRequest(Context context, String accessKey, HZDFenbuReq request) {
            super(context, accessKey, "getZDFenBu");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public ZDFenbuResult decodeResponse(WupPacket wup) {
            return new ZDFenbuResult(wup.getInt("", 0), wup.get("stRsp", new HZDFenbuRsp()));
        }
    }

    public final static class ZDFenbuResult {
        public final int resultCode;
        public final HZDFenbuRsp response;

        public ZDFenbuResult(int resultCode, HZDFenbuRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }


    /**
     * Function name "getMarketVol"; decodes into HMarketVolRsp.
     */
    public final static class MarketVolRequest extends Request<MarketVolResult> {
        private final HMarketVolReq request;

        public MarketVolRequest(Context context, String accessKey, HMarketVolReq request) {
            super(context, accessKey, "getMarketVol");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public MarketVolResult decodeResponse(WupPacket wup) {
            return new MarketVolResult(wup.getInt("", 0), wup.get("stRsp", new HMarketVolRsp()));
        }
    }

    public final static class MarketVolResult {
        public final int resultCode;
        public final HMarketVolRsp response;

        public MarketVolResult(int resultCode, HMarketVolRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }


    /**
     * Function name "block2Stock"; it is the counterpart of Stock2BlockRequest, with separate
     * types.
     */
    public final static class Block2StockRequest extends Request<Block2StockResult> {
        private final HBlock2StockReq request;

        public Block2StockRequest(Context context, String accessKey, HBlock2StockReq request) {
            super(context, accessKey, "block2Stock");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public Block2StockResult decodeResponse(WupPacket wup) {
            return new Block2StockResult(wup.getInt("", 0), wup.get("stRsp", new HBlock2StockRsp()));
        }
    }

    public final static class Block2StockResult {
        public final int resultCode;
        public final HBlock2StockRsp response;

        public Block2StockResult(int resultCode, HBlock2StockRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "blockTsLevel", in a different word order from the class; decodes into
     * HTsBlockLevelRsp.
     */
    public final static class TsBlockLevelRequest extends Request<TsBlockLevelResult> {
        private final HTsBlockLevelReq request;

        public TsBlockLevelRequest(Context context, String accessKey, HTsBlockLevelReq request) {
            super(context, accessKey, "blockTsLevel");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public TsBlockLevelResult decodeResponse(WupPacket wup) {
            return new TsBlockLevelResult(wup.getInt("", 0), wup.get("stRsp", new HTsBlockLevelRsp()));
        }
    }

    public final static class TsBlockLevelResult {
        public final int resultCode;
        public final HTsBlockLevelRsp response;

        public TsBlockLevelResult(int resultCode, HTsBlockLevelRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "brokerQueue"; decodes into HBrokerQueueRsp.
     */
    public final static class BrokerQueueRequest extends Request<BrokerQueueResult> {
        private final HBrokerQueueReq request;

        public BrokerQueueRequest(Context context, String accessKey, HBrokerQueueReq request) {
            super(context, accessKey, "brokerQueue");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public BrokerQueueResult decodeResponse(WupPacket wup) {
            return new BrokerQueueResult(wup.getInt("", 0), wup.get("stRsp", new HBrokerQueueRsp()));
        }
    }

    public final static class BrokerQueueResult {
        public final int resultCode;
        public final HBrokerQueueRsp response;

        public BrokerQueueResult(int resultCode, HBrokerQueueRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "customType2Stock". Its decode step reuses HType2StockRsp rather than a custom
     * response type.
     */
    public final static class CustomType2StockRequest extends Request<CustomType2StockResult> {
        private final HCustomType2StockReq request;

        public CustomType2StockRequest(Context context, String accessKey, HCustomType2StockReq request) {
            super(context, accessKey, "customType2Stock");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public CustomType2StockResult decodeResponse(WupPacket wup) {
            // Uses HType2StockRsp as the fresh instance, which has to match the field type in
            // CustomType2StockResult.
            return new CustomType2StockResult(wup.getInt("", 0), wup.get("stRsp", new HType2StockRsp()));
        }
    }

    /**
     * Same body type as Type2StockResult, so code written for one can read the other's response.
     */
    public final static class CustomType2StockResult {
        public final int resultCode;
        public final HType2StockRsp response;

        public CustomType2StockResult(int resultCode, HType2StockRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "dxjl"; decodes into HDxjlRsp.
     */
    public final static class DxjlRequest extends Request<DxjlResult> {
        private final HDxjlReq request;

        public DxjlRequest(Context context, String accessKey, HDxjlReq request) {
            super(context, accessKey, "dxjl");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public DxjlResult decodeResponse(WupPacket wup) {
            return new DxjlResult(wup.getInt("", 0), wup.get("stRsp", new HDxjlRsp()));
        }
    }

    public final static class DxjlResult {
        public final int resultCode;
        public final HDxjlRsp response;

        public DxjlResult(int resultCode, HDxjlRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "getFXData"; decodes into HFXDataRsp.
     */
    public final static class FXDataRequest extends Request<FXDataResult> {
        private final HFXDataReq request;

        public FXDataRequest(Context context, String accessKey, HFXDataReq request) {
            super(context, accessKey, "getFXData");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public FXDataResult decodeResponse(WupPacket wup) {
            return new FXDataResult(wup.getInt("", 0), wup.get("stRsp", new HFXDataRsp()));
        }
    }

    public final static class FXDataResult {
        public final int resultCode;
        public final HFXDataRsp response;

        public FXDataResult(int resultCode, HFXDataRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "getFutureNameList"; decodes into HFutureNameListRsp.
     */
    public final static class FutureNameListRequest extends Request<FutureNameListResult> {
        private final HFutureNameListReq request;

        public FutureNameListRequest(Context context, String accessKey, HFutureNameListReq request) {
            super(context, accessKey, "getFutureNameList");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public FutureNameListResult decodeResponse(WupPacket wup) {
            return new FutureNameListResult(wup.getInt("", 0), wup.get("stRsp", new HFutureNameListRsp()));
        }
    }

    public final static class FutureNameListResult {
        public final int resultCode;
        public final HFutureNameListRsp response;

        public FutureNameListResult(int resultCode, HFutureNameListRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "getInterval"; PeriodRequest below is a separate call with "getPeriod".
     */
    public final static class IntervalRequest extends Request<IntervalResult> {
        private final HIntervalReq request;

        public IntervalRequest(Context context, String accessKey, HIntervalReq request) {
            super(context, accessKey, "getInterval");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public IntervalResult decodeResponse(WupPacket wup) {
            return new IntervalResult(wup.getInt("", 0), wup.get("stRsp", new HIntervalRsp()));
        }
    }

    public final static class IntervalResult {
        public final int resultCode;
        public final HIntervalRsp response;

        public IntervalResult(int resultCode, HIntervalRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "getMarketTradeCale". Its request and response types carry a Get prefix
     * instead of the H prefix.
     */
    public final static class MarketTradeCaleRequest extends Request<MarketTradeCaleResult> {
        private final GetMarketTradeCaleReq request;

        public MarketTradeCaleRequest(Context context, String accessKey, GetMarketTradeCaleReq request) {
            super(context, accessKey, "getMarketTradeCale");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public MarketTradeCaleResult decodeResponse(WupPacket wup) {
            return new MarketTradeCaleResult(wup.getInt("", 0), wup.get("stRsp", new GetMarketTradeCaleRsp()));
        }
    }

    public final static class MarketTradeCaleResult {
        public final int resultCode;
        public final GetMarketTradeCaleRsp response;

        public MarketTradeCaleResult(int resultCode, GetMarketTradeCaleRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "getPeriod"; decodes into HPeriodRsp. It is unrelated in code to
     * KLineDataByPeriodRequest.
     */
    public final static class PeriodRequest extends Request<PeriodResult> {
        private final HPeriodReq request;

        public PeriodRequest(Context context, String accessKey, HPeriodReq request) {
            super(context, accessKey, "getPeriod");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public PeriodResult decodeResponse(WupPacket wup) {
            return new PeriodResult(wup.getInt("", 0), wup.get("stRsp", new HPeriodRsp()));
        }
    }

    public final static class PeriodResult {
        public final int resultCode;
        public final HPeriodRsp response;

        public PeriodResult(int resultCode, HPeriodRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "getQXInfo"; decodes into HQXInfoRsp.
     */
    public final static class QXInfoRequest extends Request<QXInfoResult> {
        private final HQXInfoReq request;

        public QXInfoRequest(Context context, String accessKey, HQXInfoReq request) {
            super(context, accessKey, "getQXInfo");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public QXInfoResult decodeResponse(WupPacket wup) {
            return new QXInfoResult(wup.getInt("", 0), wup.get("stRsp", new HQXInfoRsp()));
        }
    }

    public final static class QXInfoResult {
        public final int resultCode;
        public final HQXInfoRsp response;

        public QXInfoResult(int resultCode, HQXInfoRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "getYYData"; decodes into HYYDataRsp.
     */
    public final static class YYDataRequest extends Request<YYDataResult> {
        private final HYYDataReq request;

        public YYDataRequest(Context context, String accessKey, HYYDataReq request) {
            super(context, accessKey, "getYYData");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public YYDataResult decodeResponse(WupPacket wup) {
            return new YYDataResult(wup.getInt("", 0), wup.get("stRsp", new HYYDataRsp()));
        }
    }

    public final static class YYDataResult {
        public final int resultCode;
        public final HYYDataRsp response;

        public YYDataResult(int resultCode, HYYDataRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "hisMinBatch"; decodes into HHisMinBatchRsp.
     */
    public final static class HisMinBatchRequest extends Request<HisMinBatchResult> {
        private final HHisMinBatchReq request;

        public HisMinBatchRequest(Context context, String accessKey, HHisMinBatchReq request) {
            super(context, accessKey, "hisMinBatch");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public HisMinBatchResult decodeResponse(WupPacket wup) {
            return new HisMinBatchResult(wup.getInt("", 0), wup.get("stRsp", new HHisMinBatchRsp()));
        }
    }

    public final static class HisMinBatchResult {
        public final int resultCode;
        public final HHisMinBatchRsp response;

        public HisMinBatchResult(int resultCode, HHisMinBatchRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * The function name is "hisRtMinute" although the class is HisMinuteRequest; decodes into
     * HHisMinuteRsp.
     */
    public final static class HisMinuteRequest extends Request<HisMinuteResult> {
        private final HHisMinuteReq request;

        public HisMinuteRequest(Context context, String accessKey, HHisMinuteReq request) {
            super(context, accessKey, "hisRtMinute");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public HisMinuteResult decodeResponse(WupPacket wup) {
            return new HisMinuteResult(wup.getInt("", 0), wup.get("stRsp", new HHisMinuteRsp()));
        }
    }

    public final static class HisMinuteResult {
        public final int resultCode;
        public final HHisMinuteRsp response;

        public HisMinuteResult(int resultCode, HHisMinuteRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "hkWarrant". It is distinct from WarrantHkRequest ("warrantHk"), and each uses
     * its own body types.
     */
    public final static class HkWarrantRequest extends Request<HkWarrantResult> {
        private final HHkWarrantReq request;

        public HkWarrantRequest(Context context, String accessKey, HHkWarrantReq request) {
            super(context, accessKey, "hkWarrant");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public HkWarrantResult decodeResponse(WupPacket wup) {
            return new HkWarrantResult(wup.getInt("", 0), wup.get("stRsp", new HHkWarrantRsp()));
        }
    }

    public final static class HkWarrantResult {
        public final int resultCode;
        public final HHkWarrantRsp response;

        public HkWarrantResult(int resultCode, HHkWarrantRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "kLineData"; decodes into HKLineDataRsp.
     */
    public final static class KLineDataRequest extends Request<KLineDataResult> {
        private final HKLineDataReq request;

        public KLineDataRequest(Context context, String accessKey, HKLineDataReq request) {
            super(context, accessKey, "kLineData");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public KLineDataResult decodeResponse(WupPacket wup) {
            return new KLineDataResult(wup.getInt("", 0), wup.get("stRsp", new HKLineDataRsp()));
        }
    }

    public final static class KLineDataResult {
        public final int resultCode;
        public final HKLineDataRsp response;

        public KLineDataResult(int resultCode, HKLineDataRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "kLineDataByPeriod"; decodes into HKLineDataByPeriodRsp, separate from the
     * plain K-line response.
     */
    public final static class KLineDataByPeriodRequest extends Request<KLineDataByPeriodResult> {
        private final HKLineDataByPeriodReq request;

        public KLineDataByPeriodRequest(Context context, String accessKey, HKLineDataByPeriodReq request) {
            super(context, accessKey, "kLineDataByPeriod");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public KLineDataByPeriodResult decodeResponse(WupPacket wup) {
            return new KLineDataByPeriodResult(wup.getInt("", 0), wup.get("stRsp", new HKLineDataByPeriodRsp()));
        }
    }

    public final static class KLineDataByPeriodResult {
        public final int resultCode;
        public final HKLineDataByPeriodRsp response;

        public KLineDataByPeriodResult(int resultCode, HKLineDataByPeriodRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * The function name is the short "mfRank", not derived from the MFlowRank class name; decodes
     * into HMFlowRankRsp.
     */
    public final static class MFlowRankRequest extends Request<MFlowRankResult> {
        private final HMFlowRankReq request;

        public MFlowRankRequest(Context context, String accessKey, HMFlowRankReq request) {
            super(context, accessKey, "mfRank");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public MFlowRankResult decodeResponse(WupPacket wup) {
            return new MFlowRankResult(wup.getInt("", 0), wup.get("stRsp", new HMFlowRankRsp()));
        }
    }

    public final static class MFlowRankResult {
        public final int resultCode;
        public final HMFlowRankRsp response;

        public MFlowRankResult(int resultCode, HMFlowRankRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "mfRankSimp". The request type is spelled HMFRankSimReq and the response type
     * HMFRankSimpRsp.
     */
    public final static class MFRankSimpRequest extends Request<MFRankSimpResult> {
        private final HMFRankSimReq request;

        public MFRankSimpRequest(Context context, String accessKey, HMFRankSimReq request) {
            super(context, accessKey, "mfRankSimp");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public MFRankSimpResult decodeResponse(WupPacket wup) {
            return new MFRankSimpResult(wup.getInt("", 0), wup.get("stRsp", new HMFRankSimpRsp()));
        }
    }

    public final static class MFRankSimpResult {
        public final int resultCode;
        public final HMFRankSimpRsp response;

        public MFRankSimpResult(int resultCode, HMFRankSimpRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "optStockHqEx"; the body types have no H prefix.
     */
    public final static class OptStockHqExRequest extends Request<OptStockHqExResult> {
        private final OptStockHqExReq request;

        public OptStockHqExRequest(Context context, String accessKey, OptStockHqExReq request) {
            super(context, accessKey, "optStockHqEx");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public OptStockHqExResult decodeResponse(WupPacket wup) {
            return new OptStockHqExResult(wup.getInt("", 0), wup.get("stRsp", new OptStockHqExRsp()));
        }
    }

    public final static class OptStockHqExResult {
        public final int resultCode;
        public final OptStockHqExRsp response;

        public OptStockHqExResult(int resultCode, OptStockHqExRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Function name "optionBaseInfo"; decodes into HOptionBaseInfoRsp.
     */
    public final static class OptionBaseInfoRequest extends Request<OptionBaseInfoResult> {
        private final HOptionBaseInfoReq request;

        public OptionBaseInfoRequest(Context context, String accessKey, HOptionBaseInfoReq request) {
            super(context, accessKey, "optionBaseInfo");
            this.request = request;
        }

        @Override
        public void fillRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public OptionBaseInfoResult decodeResponse(WupPacket wup) {
            return new OptionBaseInfoResult(wup.getInt("", 0), wup.get("stRsp", new HOptionBaseInfoRsp()));
        }
    }

    /**
     * Last of the result holders, with the same two final fields and no logic beyond storing them.
     */
    public final static class OptionBaseInfoResult {
        public final int resultCode;
        public final HOptionBaseInfoRsp response;

        public OptionBaseInfoResult(int resultCode, HOptionBaseInfoRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }
}
