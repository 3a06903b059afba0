/*
 * Exposes the calls of an indicator service as typed tasks, each paired with an immutable result,
 * plus a factory that creates them. The factory keeps an application context and app key and
 * passes both, together with a fixed call name, into every task. Each task writes its single
 * request struct under "stReq"; parseResponse reads an integer return code and, for every task
 * except the heartbeat, a response struct under "stRsp". Some request types are reused across
 * calls, so the call name and the response type, not the request type, decide which operation a
 * task performs.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import android.content.Context;

import com.velrodor.taf.wup.UniPacket;

import taf.Request;

/********************指标服务 */
public final class IndexService {

    /**
     * Task for "regStockIndex"; unlike most tasks here, its response is decoded straight into a
     * StockIndexData rather than into a type named after the request.
     */
    public final static class RegStockIndexTask extends Request<RegStockIndexResult> {

        private final RegStockIndexReq request;

        public RegStockIndexTask(Context context, String appKey, RegStockIndexReq request) {
            super(context, appKey, "regStockIndex");
            this.request = request;
        }

        @Override
        public void putParams(UniPacket encoder) {
            encoder.put("stReq", request);
        }

        @Override
        public RegStockIndexResult parseResponse(UniPacket decoder) {
            // retCode falls back to 0, and the fresh StockIndexData passed to get is the type to
            // decode into and the default value.
            return new RegStockIndexResult(decoder.getInt("", 0), decoder.get("stRsp", new StockIndexData()));
        }
    }

    /**
     * Read-only pairing of the return code with the decoded StockIndexData.
     */
    public final static class RegStockIndexResult {

        public final int retCode;
        public final StockIndexData rsp;

        public RegStockIndexResult(int retCode, StockIndexData rsp) {
            this.retCode = retCode;
            this.rsp = rsp;
        }
    }

    /**
     * Batch form of the stock-index call, bound to "regStockIndexBatch" and decoding a
     * RegStockIndexBatchRsp.
     */
    public final static class RegStockIndexBatchTask extends Request<RegStockIndexBatchResult> {

        private final RegStockIndexBatchReq request;

        public RegStockIndexBatchTask(Context context, String appKey, RegStockIndexBatchReq request) {
            super(context, appKey, "regStockIndexBatch");
            this.request = request;
        }

        @Override
        public void putParams(UniPacket encoder) {
            encoder.put("stReq", request);
        }

        @Override
        public RegStockIndexBatchResult parseResponse(UniPacket decoder) {
            return new RegStockIndexBatchResult(decoder.getInt("", 0), decoder.get("stRsp", new RegStockIndexBatchRsp()));
        }
    }

    public final static class RegStockIndexBatchResult {

        public final int retCode;
        public final RegStockIndexBatchRsp rsp;

        public RegStockIndexBatchResult(int retCode, RegStockIndexBatchRsp rsp) {
            this.retCode = retCode;
            this.rsp = rsp;
        }
    }

    /**
     * Task for "regIndex"; its response is read into an IndexSerialData.
     */
    public final static class RegIndexTask extends Request<RegIndexResult> {

        private final RegIndexReq request;

        public RegIndexTask(Context context, String appKey, RegIndexReq request) {
            super(context, appKey, "regIndex");
            this.request = request;
        }

        @Override
        public void putParams(UniPacket encoder) {
            encoder.put("stReq", request);
        }

        @Override
        public RegIndexResult parseResponse(UniPacket decoder) {
            // The empty IndexSerialData supplied here sets the decode type for "stRsp" and acts as
            // the default when reading it.
            return new RegIndexResult(decoder.getInt("", 0), decoder.get("stRsp", new IndexSerialData()));
        }
    }

    public final static class RegIndexResult {

        public final int retCode;
        public final IndexSerialData rsp;

        public RegIndexResult(int retCode, IndexSerialData rsp) {
            this.retCode = retCode;
            this.rsp = rsp;
        }
    }

    /**
     * Task for "getDrawLineConfig", taking a GetDrawLineConfigReq and decoding a
     * GetDrawLineConfigRsp.
     */
    public final static class DrawLineConfigTask extends Request<DrawLineConfigResult> {

        private final GetDrawLineConfigReq request;

        public DrawLineConfigTask(Context context, String appKey, GetDrawLineConfigReq request) {
            super(context, appKey, "getDrawLineConfig");
            this.request = request;
        }

        @Override
        public void putParams(UniPacket encoder) {
            encoder.put("stReq", request);
        }

        @Override
        public DrawLineConfigResult parseResponse(UniPacket decoder) {
            return new DrawLineConfigResult(decoder.getInt("", 0), decoder.get("stRsp", new GetDrawLineConfigRsp()));
        }
    }

    public final static class DrawLineConfigResult {

        public final int retCode;
        public final GetDrawLineConfigRsp rsp;

        public DrawLineConfigResult(int retCode, GetDrawLineConfigRsp rsp) {
            this.retCode = retCode;
            this.rsp = rsp;
        }
    }

    /**
     * Task for "regPool"; it shares RegPoolReq with IndexPoolTask, and the two differ only in call
     * name and response type.
     */
    public final static class RegPoolTask extends Request<RegPoolResult> {

        private final RegPoolReq request;

        public RegPoolTask(Context context, String appKey, RegPoolReq request) {
            super(context, appKey, "regPool");
            this.request = request;
        }

        @Override
        public void putParams(UniPacket encoder) {
            encoder.put("stReq", request);
        }

        @Override
        public RegPoolResult parseResponse(UniPacket decoder) {
            return new RegPoolResult(decoder.getInt("", 0), decoder.get("stRsp", new RegPoolRsp()));
        }
    }

    public final static class RegPoolResult {

        public final int retCode;
        public final RegPoolRsp rsp;

        public RegPoolResult(int retCode, RegPoolRsp rsp) {
            this.retCode = retCode;
            this.rsp = rsp;
        }
    }

    /**
     * Task bound to "getIndexDrawIcon", though the factory method and class use the shorter name
     * indexIcon.
     */
    public final static class IndexIconTask extends Request<IndexIconResult> {

        private final GetIndexIconReq request;

        public IndexIconTask(Context context, String appKey, GetIndexIconReq request) {
            super(context, appKey, "getIndexDrawIcon");
            this.request = request;
        }

        @Override
        public void putParams(UniPacket encoder) {
            encoder.put("stReq", request);
        }

        @Override
        public IndexIconResult parseResponse(UniPacket decoder) {
            return new IndexIconResult(decoder.getInt("", 0), decoder.get("stRsp", new GetIndexIconRsp()));
        }
    }

    public final static class IndexIconResult {

        public final int retCode;
        public final GetIndexIconRsp rsp;

        public IndexIconResult(int retCode, GetIndexIconRsp rsp) {
            this.retCode = retCode;
            this.rsp = rsp;
        }
    }

    /**
     * Sends a RegPoolReq to "getPool" instead of "regPool" and decodes the reply as a
     * GetIndexPoolBatchRsp, so passing the same request object to pool and regPool yields two
     * different calls.
     */
    public final static class IndexPoolTask extends Request<IndexPoolResult> {

        private final RegPoolReq request;

        public IndexPoolTask(Context context, String appKey, RegPoolReq request) {
            super(context, appKey, "getPool");
            this.request = request;
        }

        @Override
        public void putParams(UniPacket encoder) {
            encoder.put("stReq", request);
        }

        @Override
        public IndexPoolResult parseResponse(UniPacket decoder) {
            return new IndexPoolResult(decoder.getInt("", 0), decoder.get("stRsp", new GetIndexPoolBatchRsp()));
        }
    }

    public final static class IndexPoolResult {

        public final int retCode;
        public final GetIndexPoolBatchRsp rsp;

        public IndexPoolResult(int retCode, GetIndexPoolBatchRsp rsp) {
            this.retCode = retCode;
            this.rsp = rsp;
        }
    }

    /**
     * Task for "heartBeat"; the request is still written under "stReq", but no response struct is
     * read.
     */
    public final static class IndexHeartTask extends Request<IndexHeartResult> {

        private final IndexHeartReq request;

        public IndexHeartTask(Context context, String appKey, IndexHeartReq request) {
            super(context, appKey, "heartBeat");
            this.request = request;
        }

        @Override
        public void putParams(UniPacket encoder) {
            encoder.put("stReq", request);
        }

        @Override
        public IndexHeartResult parseResponse(UniPacket decoder) {
            // Only the return code is read, falling back to 0, so a heartbeat result carries
            // nothing else.
            return new IndexHeartResult(decoder.getInt("", 0));
        }
    }

    /**
     * Holds just the return code; there is no rsp field, unlike every other result in this class.
     */
    public final static class IndexHeartResult {

        public final int retCode;

        public IndexHeartResult(int retCode) {
            this.retCode = retCode;
        }
    }

    /**
     * Task for "getIndexDirTree", decoding an IndexDirTreeRsp.
     */
    public final static class IndexDirTreeTask extends Request<IndexDirTreeResult> {

        private final IndexDirTreeReq request;

        public IndexDirTreeTask(Context context, String appKey, IndexDirTreeReq request) {
            super(context, appKey, "getIndexDirTree");
            this.request = request;
        }

        @Override
        public void putParams(UniPacket encoder) {
            encoder.put("stReq", request);
        }

        @Override
        public IndexDirTreeResult parseResponse(UniPacket decoder) {
            return new IndexDirTreeResult(decoder.getInt("", 0), decoder.get("stRsp", new IndexDirTreeRsp()));
        }
    }

    public final static class IndexDirTreeResult {

        public final int retCode;
        public final IndexDirTreeRsp rsp;

        public IndexDirTreeResult(int retCode, IndexDirTreeRsp rsp) {
            this.retCode = retCode;
            this.rsp = rsp;
        }
    }

    /**
     * Task for "stockPoolPreviewBatch", taking a StockPoolPreviewBatchReq and decoding a
     * StockPoolPreviewBatchRsp.
     */
    public final static class StockPoolPreviewBatchTask extends Request<StockPoolPreviewBatchResult> {

        private final StockPoolPreviewBatchReq request;

        public StockPoolPreviewBatchTask(Context context, String appKey, StockPoolPreviewBatchReq request) {
            super(context, appKey, "stockPoolPreviewBatch");
            this.request = request;
        }

        @Override
        public void putParams(UniPacket encoder) {
            encoder.put("stReq", request);
        }

        @Override
        public StockPoolPreviewBatchResult parseResponse(UniPacket decoder) {
            // As in the other tasks, retCode falls back to 0 and the new StockPoolPreviewBatchRsp
            // sets the decode type and default for "stRsp".
            return new StockPoolPreviewBatchResult(decoder.getInt("", 0), decoder.get("stRsp", new StockPoolPreviewBatchRsp()));
        }
    }

    public final static class StockPoolPreviewBatchResult {

        public final int retCode;
        public final StockPoolPreviewBatchRsp rsp;

        public StockPoolPreviewBatchResult(int retCode, StockPoolPreviewBatchRsp rsp) {
            this.retCode = retCode;
            this.rsp = rsp;
        }
    }

    /**
     * Context and key are shared by every task this factory builds.
     */
    private final Context appContext;
    private final String appKey;

    public IndexService(Context context, String appKey) {
        // Keeping the application context means tasks do not hold on to the short-lived context a
        // caller might pass, such as an Activity.
        this.appContext = context.getApplicationContext();
        this.appKey = appKey;
    }

    /**
     * Each factory method returns a new task; none of them share state except the context and key.
     */
    public StockPoolPreviewBatchTask stockPoolPreviewBatch(StockPoolPreviewBatchReq request) {
        return new StockPoolPreviewBatchTask(appContext, appKey, request);
    }

    public IndexDirTreeTask indexDirTree(IndexDirTreeReq request) {
        return new IndexDirTreeTask(appContext, appKey, request);
    }

    public IndexHeartTask indexHeart(IndexHeartReq request) {
        return new IndexHeartTask(appContext, appKey, request);
    }

    /**
     * Builds the "getPool" task; regPool below takes the same request type but builds the
     * "regPool" task.
     */
    public IndexPoolTask pool(RegPoolReq request) {
        return new IndexPoolTask(appContext, appKey, request);
    }

    public IndexIconTask indexIcon(GetIndexIconReq request) {
        return new IndexIconTask(appContext, appKey, request);
    }

    public DrawLineConfigTask drawLineConfig(GetDrawLineConfigReq request) {
        return new DrawLineConfigTask(appContext, appKey, request);
    }

    /**
     * Builds the "regPool" task, whose result carries a RegPoolRsp rather than the batch pool
     * response returned by pool.
     */
    public RegPoolTask regPool(RegPoolReq request) {
        return new RegPoolTask(appContext, appKey, request);
    }

    public RegIndexTask regIndex(RegIndexReq request) {
        return new RegIndexTask(appContext, appKey, request);
    }

    public RegStockIndexBatchTask regStockIndexBatch(RegStockIndexBatchReq request) {
        return new RegStockIndexBatchTask(appContext, appKey, request);
    }

    public RegStockIndexTask regStockIndex(RegStockIndexReq request) {
        return new RegStockIndexTask(appContext, appKey, request);
    }

}
