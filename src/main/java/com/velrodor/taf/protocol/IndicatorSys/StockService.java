/*
 * Wraps four calls of a stock data service as typed tasks, each with a matching immutable result,
 * behind a factory holding an application context and app key. Each factory method passes that
 * context and key, plus a fixed call name, into a new task. A task writes its one request struct
 * under "stReq" and, in parseResponse, pairs an integer return code with a response struct decoded
 * under a named key. Callers fill a request struct, get a task from the factory, and read retCode
 * and rsp from the result.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import android.content.Context;

import com.velrodor.taf.wup.UniPacket;

import taf.Request;

/********************股票服务 */
public final class StockService {

    /**
     * Task for "getHotStock", taking a HotStockReq and decoding a HotStockRsp.
     */
    public final static class HotStockTask extends Request<HotStockResult> {

        private final HotStockReq request;

        public HotStockTask(Context context, String appKey, HotStockReq request) {
            super(context, appKey, "getHotStock");
            this.request = request;
        }

        @Override
        public void putParams(UniPacket encoder) {
            encoder.put("stReq", request);
        }

        @Override
        public HotStockResult parseResponse(UniPacket decoder) {
            // retCode falls back to 0, and the new HotStockRsp passed to get is the type to decode
            // into and the default value.
            return new HotStockResult(decoder.getInt("", 0), decoder.get("stRsp", new HotStockRsp()));
        }
    }

    public final static class HotStockResult {

        public final int retCode;
        public final HotStockRsp rsp;

        public HotStockResult(int retCode, HotStockRsp rsp) {
            this.retCode = retCode;
            this.rsp = rsp;
        }
    }

    /**
     * Task bound to "stock2TsLevelKLine", though the factory exposes it as tsLevelKLine.
     */
    public final static class TsLevelKLineTask extends Request<TsLevelKLineResult> {

        private final StockTsLevelKLineReq request;

        public TsLevelKLineTask(Context context, String appKey, StockTsLevelKLineReq request) {
            super(context, appKey, "stock2TsLevelKLine");
            this.request = request;
        }

        @Override
        public void putParams(UniPacket encoder) {
            encoder.put("stReq", request);
        }

        @Override
        public TsLevelKLineResult parseResponse(UniPacket decoder) {
            return new TsLevelKLineResult(decoder.getInt("", 0), decoder.get("stRsp", new StockTsLevelKLineRsp()));
        }
    }

    public final static class TsLevelKLineResult {

        public final int retCode;
        public final StockTsLevelKLineRsp rsp;

        public TsLevelKLineResult(int retCode, StockTsLevelKLineRsp rsp) {
            this.retCode = retCode;
            this.rsp = rsp;
        }
    }

    /**
     * Batch form of the factor call, taking a StkZNFactorBatchReq and bound to
     * "stockZNFactorBatch".
     */
    public final static class StockZNFactorBatchTask extends Request<StockZNFactorBatchResult> {

        private final StkZNFactorBatchReq request;

        public StockZNFactorBatchTask(Context context, String appKey, StkZNFactorBatchReq request) {
            super(context, appKey, "stockZNFactorBatch");
            this.request = request;
        }

        @Override
        public void putParams(UniPacket encoder) {
            encoder.put("stReq", request);
        }

        @Override
        public StockZNFactorBatchResult parseResponse(UniPacket decoder) {
            return new StockZNFactorBatchResult(decoder.getInt("", 0), decoder.get("stRsq", new StkZNFactorBatchRsp()));
        }
    }

    public final static class StockZNFactorBatchResult {

        public final int retCode;
        public final StkZNFactorBatchRsp rsp;

        public StockZNFactorBatchResult(int retCode, StkZNFactorBatchRsp rsp) {
            this.retCode = retCode;
            this.rsp = rsp;
        }
    }

    /**
     * Single-stock form of the factor call, bound to "stockZNFactor" and decoding a
     * StkZNFactorRsp.
     */
    public final static class StockZNFactorTask extends Request<StockZNFactorResult> {

        private final StkZNFactorReq request;

        public StockZNFactorTask(Context context, String appKey, StkZNFactorReq request) {
            super(context, appKey, "stockZNFactor");
            this.request = request;
        }

        @Override
        public void putParams(UniPacket encoder) {
            encoder.put("stReq", request);
        }

        @Override
        public StockZNFactorResult parseResponse(UniPacket decoder) {
            return new StockZNFactorResult(decoder.getInt("", 0), decoder.get("stRsq", new StkZNFactorRsp()));
        }
    }

    public final static class StockZNFactorResult {

        public final int retCode;
        public final StkZNFactorRsp rsp;

        public StockZNFactorResult(int retCode, StkZNFactorRsp rsp) {
            this.retCode = retCode;
            this.rsp = rsp;
        }
    }

    /**
     * Shared by every task built here, so all of them use the same context and key.
     */
    private final Context appContext;
    private final String appKey;

    public StockService(Context context, String appKey) {
        // The application context is stored rather than the caller's, so tasks do not keep a
        // short-lived context such as an Activity alive.
        this.appContext = context.getApplicationContext();
        this.appKey = appKey;
    }

    /**
     * Each call returns a new task built from the shared context and key; the service itself keeps
     * no per-request state.
     */
    public StockZNFactorTask stockZNFactor(StkZNFactorReq request) {
        return new StockZNFactorTask(appContext, appKey, request);
    }

    public StockZNFactorBatchTask stockZNFactorBatch(StkZNFactorBatchReq request) {
        return new StockZNFactorBatchTask(appContext, appKey, request);
    }

    public TsLevelKLineTask tsLevelKLine(StockTsLevelKLineReq request) {
        return new TsLevelKLineTask(appContext, appKey, request);
    }

    public HotStockTask hotStock(HotStockReq request) {
        return new HotStockTask(appContext, appKey, request);
    }
}
