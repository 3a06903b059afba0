/*
 * Creates typed remote calls for eight operations of one named service and wraps each reply in a
 * small result holder. The client stores the application context and the service name, and each
 * factory method passes them, plus the caller's request struct, to a new request object. Each
 * request fixes its operation name in its constructor. writeRequest puts the struct into the
 * packet under a key, and readResponse reads an integer result code and a response struct back.
 * The key pair varies by operation: some use "stReq"/"stRsp", others "req"/"rsp", so keys must be
 * copied from the matching server definition.
 */
package com.velrodor.taf.protocol.HQSys;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

/**
 * TAF服务客户端。
 */
public final class MarketDataClient {
    /**
     * Application context rather than the caller's, so a long-lived client does not hold a
     * short-lived context.
     */
    private final Context appContext;
    private final String serviceName;

    public MarketDataClient(Context context, String serviceName) {
        this.appContext = context.getApplicationContext();
        this.serviceName = serviceName;
    }

    public BlockChangesRequest createBlockChangesRequest(BlockChangesReq request) {
        return new BlockChangesRequest(appContext, serviceName, request);
    }

    public DxjlByDateRequest createDxjlByDateRequest(SGetDxjlByDateReq request) {
        return new DxjlByDateRequest(appContext, serviceName, request);
    }

    public IndexByDateRequest createIndexByDateRequest(SGetIndexByDateReq request) {
        return new IndexByDateRequest(appContext, serviceName, request);
    }

    public IndexByIntervalRequest createIndexByIntervalRequest(SGetIndexByIntervalReq request) {
        return new IndexByIntervalRequest(appContext, serviceName, request);
    }

    public L2DynamicRequest createL2DynamicRequest(SGetL2DynamicReq request) {
        return new L2DynamicRequest(appContext, serviceName, request);
    }

    public LeadBlockRequest createLeadBlockRequest(LeadBlockReq request) {
        return new LeadBlockRequest(appContext, serviceName, request);
    }

    /**
     * Takes the same request type as createIndexByDateRequest but targets a different operation,
     * so one SGetIndexByDateReq can be sent to either.
     */
    public StkPoolStatisRequest createStkPoolStatisRequest(SGetIndexByDateReq request) {
        return new StkPoolStatisRequest(appContext, serviceName, request);
    }

    public StockAdjustmentRequest createStockAdjustmentRequest(StockAdjustmentReq request) {
        return new StockAdjustmentRequest(appContext, serviceName, request);
    }

    public static final class BlockChangesRequest extends remote.Request<BlockChangesResult> {
        private final BlockChangesReq request;

        public BlockChangesRequest(Context context, String serviceName, BlockChangesReq request) {
            // Operation name sent to the server; it must match the server method exactly.
            super(context, serviceName, "getBlkChangesDX");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket wup) {
            // Block changes use the "stReq"/"stRsp" key pair.
            wup.put("stReq", request);
        }

        @Override
        public BlockChangesResult readResponse(WupPacket wup) {
            return new BlockChangesResult(wup.getInt("", 0), wup.get("stRsp", new BlockChangesRsp()));
        }
    }

    public static final class DxjlByDateRequest extends remote.Request<DxjlByDateResult> {
        private final SGetDxjlByDateReq request;

        public DxjlByDateRequest(Context context, String serviceName, SGetDxjlByDateReq request) {
            // Operation name sent to the server for this query.
            super(context, serviceName, "getDxjlByDate");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket wup) {
            // This operation and the three after it use "req"/"rsp" instead of the "st"-prefixed
            // keys.
            wup.put("req", request);
        }

        @Override
        public DxjlByDateResult readResponse(WupPacket wup) {
            // The reply struct is read under "rsp", with a new SGetDxjlByDateRsp passed in each
            // call.
            return new DxjlByDateResult(wup.getInt("", 0), wup.get("rsp", new SGetDxjlByDateRsp()));
        }
    }

    public static final class IndexByDateRequest extends remote.Request<IndexByDateResult> {
        private final SGetIndexByDateReq request;

        public IndexByDateRequest(Context context, String serviceName, SGetIndexByDateReq request) {
            // The operation name carries a "New" suffix, and the reply type is SGetIndexRsp rather
            // than a date-specific type, so both must change together if the server method
            // changes.
            super(context, serviceName, "getIndexByDateNew");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket wup) {
            wup.put("req", request);
        }

        @Override
        public IndexByDateResult readResponse(WupPacket wup) {
            // The result code comes first, then the response object.
            return new IndexByDateResult(wup.getInt("", 0), wup.get("rsp", new SGetIndexRsp()));
        }
    }

    public static final class IndexByIntervalRequest extends remote.Request<IndexByIntervalResult> {
        private final SGetIndexByIntervalReq request;

        public IndexByIntervalRequest(Context context, String serviceName, SGetIndexByIntervalReq request) {
            // Pairs with SGetIndexByIntervalNewRsp in readResponse; name and reply type belong to
            // the same server method.
            super(context, serviceName, "getIndexByIntervalNew");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket wup) {
            wup.put("req", request);
        }

        @Override
        public IndexByIntervalResult readResponse(WupPacket wup) {
            return new IndexByIntervalResult(wup.getInt("", 0), wup.get("rsp", new SGetIndexByIntervalNewRsp()));
        }
    }

    public static final class L2DynamicRequest extends remote.Request<L2DynamicResult> {
        private final SGetL2DynamicReq request;

        public L2DynamicRequest(Context context, String serviceName, SGetL2DynamicReq request) {
            // Sends to getL2DynamicData using the "req"/"rsp" keys.
            super(context, serviceName, "getL2DynamicData");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket wup) {
            wup.put("req", request);
        }

        @Override
        public L2DynamicResult readResponse(WupPacket wup) {
            return new L2DynamicResult(wup.getInt("", 0), wup.get("rsp", new SGetL2DynamicRsp()));
        }
    }

    public static final class LeadBlockRequest extends remote.Request<LeadBlockResult> {
        private final LeadBlockReq request;

        public LeadBlockRequest(Context context, String serviceName, LeadBlockReq request) {
            // Lead-block data returns to the "stReq"/"stRsp" key pair, unlike the four operations
            // above.
            super(context, serviceName, "getLeadBlkByDateDX");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public LeadBlockResult readResponse(WupPacket wup) {
            return new LeadBlockResult(wup.getInt("", 0), wup.get("stRsp", new LeadBlockRsp()));
        }
    }

    public static final class StkPoolStatisRequest extends remote.Request<StkPoolStatisResult> {
        private final SGetIndexByDateReq request;

        public StkPoolStatisRequest(Context context, String serviceName, SGetIndexByDateReq request) {
            // Reuses SGetIndexByDateReq as input while the reply is an SGetStkPoolStatisRsp, so
            // the request shape is shared with getIndexByDateNew but the result is not.
            super(context, serviceName, "getStkPoolStatisData");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket wup) {
            wup.put("req", request);
        }

        @Override
        public StkPoolStatisResult readResponse(WupPacket wup) {
            return new StkPoolStatisResult(wup.getInt("", 0), wup.get("rsp", new SGetStkPoolStatisRsp()));
        }
    }

    public static final class StockAdjustmentRequest extends remote.Request<StockAdjustmentResult> {
        private final StockAdjustmentReq request;

        public StockAdjustmentRequest(Context context, String serviceName, StockAdjustmentReq request) {
            super(context, serviceName, "getStockAdjustment");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket wup) {
            // Stock adjustment uses "stReq"/"stRsp".
            wup.put("stReq", request);
        }

        @Override
        public StockAdjustmentResult readResponse(WupPacket wup) {
            return new StockAdjustmentResult(wup.getInt("", 0), wup.get("stRsp", new StockAdjustmentRsp()));
        }
    }

    /**
     * Each result class pairs the integer result code with the response struct. Both are public
     * final, so a holder never changes after construction. The response object itself is not made
     * immutable.
     */
    public static final class StockAdjustmentResult {
        public final int resultCode;
        public final StockAdjustmentRsp response;

        public StockAdjustmentResult(int resultCode, StockAdjustmentRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Holds the outcome of getStkPoolStatisData as a code and SGetStkPoolStatisRsp pair.
     */
    public static final class StkPoolStatisResult {
        public final int resultCode;
        public final SGetStkPoolStatisRsp response;

        public StkPoolStatisResult(int resultCode, SGetStkPoolStatisRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    public static final class LeadBlockResult {
        public final int resultCode;
        public final LeadBlockRsp response;

        public LeadBlockResult(int resultCode, LeadBlockRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    public static final class L2DynamicResult {
        public final int resultCode;
        public final SGetL2DynamicRsp response;

        public L2DynamicResult(int resultCode, SGetL2DynamicRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    public static final class IndexByIntervalResult {
        public final int resultCode;
        public final SGetIndexByIntervalNewRsp response;

        public IndexByIntervalResult(int resultCode, SGetIndexByIntervalNewRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    /**
     * Its response field is SGetIndexRsp, matching the type read in
     * IndexByDateRequest.readResponse.
     */
    public static final class IndexByDateResult {
        public final int resultCode;
        public final SGetIndexRsp response;

        public IndexByDateResult(int resultCode, SGetIndexRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    public static final class DxjlByDateResult {
        public final int resultCode;
        public final SGetDxjlByDateRsp response;

        public DxjlByDateResult(int resultCode, SGetDxjlByDateRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    public static final class BlockChangesResult {
        public final int resultCode;
        public final BlockChangesRsp response;

        public BlockChangesResult(int resultCode, BlockChangesRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }
}
