/*
 * Builds request tasks for a family of remote calls. The factory holds one application context and
 * one service key, and copies both into a new task for each call, along with the caller's request
 * struct. Each task subclasses Request and passes a fixed name string to its constructor. Its
 * encode writes the request struct under the tag stReq. Its decode reads an int and then a
 * response struct under stRsp, and wraps the pair in a small holder whose fields are final. The
 * factory never runs, queues or caches a task; it only returns it, so sending, threading and
 * lifetime belong to the caller and to Request.
 */
package com.velrodor.taf.protocol.GarlaZo;

import android.content.Context;

import com.velrodor.taf.wup.WupStream;

import request.Request;

/**
 * 复盘接口工程，封装接口请求过程
 *
 */
public final class GarlaZoRequestFactory {

    /**
     * Taken from getApplicationContext in the constructor, so the factory and each task it creates
     * hold the process-wide context and not the Activity or Service passed in, which could
     * otherwise be kept alive past its own lifecycle.
     */
    private final Context appContext;
    /**
     * Passed unchanged as the second argument of each task's Request constructor. Nothing here
     * checks it, so a null or wrong key reaches every task this factory builds.
     */
    private final String serviceKey;

    /**
     * The context passed in must not be null, because getApplicationContext is called on it at
     * once and would throw a NullPointerException. serviceKey is stored with no check at all.
     */
    public GarlaZoRequestFactory(Context context, String serviceKey) {
        this.appContext = context.getApplicationContext();
        this.serviceKey = serviceKey;
    }

    /**
     * Each new method returns a fresh task on every call, so one task object is tied to one
     * request struct. Tasks share nothing but the context and service key held by this factory.
     */
    public ZTModelStockTask newZTModelStock(FZTModelStockReq req) {
        return new ZTModelStockTask(appContext, serviceKey, req);
    }

    public ZTPanKouInfoTask newZTPanKouInfo(FZDPanKouInfoReq req) {
        return new ZTPanKouInfoTask(appContext, serviceKey, req);
    }

    public ZTTrendStockTask newZTTrendStock(FZTTrendStockReq req) {
        return new ZTTrendStockTask(appContext, serviceKey, req);
    }

    /**
     * The request type is FMarketTrendReq, but the task decodes an FMarketTrendVecRsp, so here the
     * request and response struct names do not mirror each other.
     */
    public MarketTrendVecTask newMarketTrendVec(FMarketTrendReq req) {
        return new MarketTrendVecTask(appContext, serviceKey, req);
    }

    public StockPoolTask newStockPool(FStockPoolReq req) {
        return new StockPoolTask(appContext, serviceKey, req);
    }

    public BatchStkDataTask newBatchStockData(FBatchStkDataReq req) {
        return new BatchStkDataTask(appContext, serviceKey, req);
    }

    /**
     * The method name keeps the Batch prefix, which the task and result classes drop; the request
     * struct type FBatchSubDragonHeadStockReq keeps it as well.
     */
    public SubDragonHeadStockTask newBatchSubDragonHeadStock(FBatchSubDragonHeadStockReq req) {
        return new SubDragonHeadStockTask(appContext, serviceKey, req);
    }

    /**
     * This method and newStockCaUnuActData take the same FMultiCaUnuActTypeDataReq, so the same
     * struct can be sent to either. The two tasks differ only in the name string and in the
     * response type their decode reads.
     */
    public AllCallAuctionDataTask newAllCallAuctionData(FMultiCaUnuActTypeDataReq req) {
        return new AllCallAuctionDataTask(appContext, serviceKey, req);
    }

    public AllTagTypeTask newAllTagType(FZTAllTagTypeReq req) {
        return new AllTagTypeTask(appContext, serviceKey, req);
    }

    public BlkChangesTask newBlkChanges(FBlkChangesReq req) {
        return new BlkChangesTask(appContext, serviceKey, req);
    }

    public BlockBasicDataTask newBlockBasicData(FBlkBasicDataReq req) {
        return new BlockBasicDataTask(appContext, serviceKey, req);
    }

    public BlockLYBDataTask newBlockLYBData(FBlkLYBReq req) {
        return new BlockLYBDataTask(appContext, serviceKey, req);
    }

    public BlockStockDataTask newBlockStockData(FBlkStkDataReq req) {
        return new BlockStockDataTask(appContext, serviceKey, req);
    }

    /**
     * Takes the single-type FCaUnuActTypeDataReq, yet its result carries the same
     * FCaUnuActTypeDataRsq response type as newAllCallAuctionData.
     */
    public CaUnuActTypeDataTask newCaUnuActTypeData(FCaUnuActTypeDataReq req) {
        return new CaUnuActTypeDataTask(appContext, serviceKey, req);
    }

    public CatchBullStockTask newCatchBullStock(FCatchBullStkReq req) {
        return new CatchBullStockTask(appContext, serviceKey, req);
    }

    public DazhangjieduHeadPageTask newDazhangjieduHeadPage(FBlkDazhangjieduHeadPageReq req) {
        return new DazhangjieduHeadPageTask(appContext, serviceKey, req);
    }

    /**
     * newHisFactorData and newHisFactorDataV2 take the same FHisFactorReq and decode the same
     * FHisFactorRsp. Only the name string given to Request tells them apart, so which one to call
     * is left to the caller.
     */
    public HisFactorDataTask newHisFactorData(FHisFactorReq req) {
        return new HisFactorDataTask(appContext, serviceKey, req);
    }

    public HisFactorDataV2Task newHisFactorDataV2(FHisFactorReq req) {
        return new HisFactorDataV2Task(appContext, serviceKey, req);
    }

    public HotPointBlkStockTask newHotPointBlkStock(FHotPointBlkStkReq req) {
        return new HotPointBlkStockTask(appContext, serviceKey, req);
    }

    public LYBOfUltraShortStockTask newLYBOfUltraShortStock(FUltraShortStkPoolLYBReq req) {
        return new LYBOfUltraShortStockTask(appContext, serviceKey, req);
    }

    public LastCaAuctChanceStkTask newLastCaAuctChanceStk(FLastCaActChanceStkReq req) {
        return new LastCaAuctChanceStkTask(appContext, serviceKey, req);
    }

    /**
     * The method name adds ByDate to match the name string getLeadBlkByDate, while the task and
     * result classes are named only LeadBlk.
     */
    public LeadBlkTask newLeadBlkByDate(FLeadBlkReq req) {
        return new LeadBlkTask(appContext, serviceKey, req);
    }

    /**
     * The request type is FNumOfCaUnuActTypeStkReq, but decode reads FNumOfCallAuctionStkRsp, so
     * the two sides of this call are named differently.
     */
    public NumOfCallAuctionStkTask newNumOfCallAuctionStk(FNumOfCaUnuActTypeStkReq req) {
        return new NumOfCallAuctionStkTask(appContext, serviceKey, req);
    }

    public RelatedBlockLYBOfStkTask newRelatedBlockLYBOfStkData(FRelatedBlkLYBOfStkReq req) {
        return new RelatedBlockLYBOfStkTask(appContext, serviceKey, req);
    }

    public StkLYBOfBlockTask newStkLYBOfBlockData(FStkLYBOfBlkReq req) {
        return new StkLYBOfBlockTask(appContext, serviceKey, req);
    }

    public StockCaUnuActDataTask newStockCaUnuActData(FMultiCaUnuActTypeDataReq req) {
        return new StockCaUnuActDataTask(appContext, serviceKey, req);
    }

    public StockStormEyeHistoryTask newStockStormEyeHistory(FStockSEHisReq req) {
        return new StockStormEyeHistoryTask(appContext, serviceKey, req);
    }

    public SubNewStockTask newSubNewStock(FSubNewStockReq req) {
        return new SubNewStockTask(appContext, serviceKey, req);
    }

    public UltraShortLastZTStockTask newUltraShortLastZTStock(FUltraShtLastZtStkReq req) {
        return new UltraShortLastZTStockTask(appContext, serviceKey, req);
    }

    /**
     * newUltraShortStock and newUltraShortTermStock take different request types, but both decode
     * into FUltraShortTermStkRsp, each wrapped in its own result class.
     */
    public UltraShortStockTask newUltraShortStock(FUltraShortStkNewReq req) {
        return new UltraShortStockTask(appContext, serviceKey, req);
    }

    public UltraShortTermStockTask newUltraShortTermStock(FUltraShortTermStkReq req) {
        return new UltraShortTermStockTask(appContext, serviceKey, req);
    }

    /**
     * Holds what BatchStkDataTask.decode read: code is the int taken first from the stream, and
     * response is the struct read under stRsp. Both fields are final, so the holder cannot change
     * after decode builds it, though the response object it points to is not frozen by this class.
     */
    public static final class BatchStkDataResult {
        public final int code;
        public final FBatchStkDataRsp response;

        public BatchStkDataResult(int code, FBatchStkDataRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Sends one FBatchStkDataReq and yields a BatchStkDataResult. Like the other tasks here, it
     * gives Request only a name string, an encode step and a decode step.
     */
    public static final class BatchStkDataTask extends Request<BatchStkDataResult> {
        /**
         * Kept by reference and not copied, so any change the caller makes to the struct before
         * encode runs is what gets written.
         */
        private final FBatchStkDataReq request;

        public BatchStkDataTask(Context context, String serviceKey, FBatchStkDataReq request) {
            // The third argument is the name string that, with the request type, sets this task
            // apart from its siblings. This one, batchStockData, has no get prefix, as with
            // stockPool, marketTrendVec and batchSubDragonHeadStock.
            super(context, serviceKey, "batchStockData");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            // Writes the whole request struct under the tag stReq; decode looks for the reply
            // under the matching tag stRsp.
            stream.write("stReq", request);
        }

        @Override
        public BatchStkDataResult decode(WupStream stream) {
            // Java evaluates arguments from left to right, so readInt runs before readStruct and
            // the int is taken from the stream first. A new empty FBatchStkDataRsp is handed to
            // readStruct, and whatever it returns becomes response.
            return new BatchStkDataResult(stream.readInt("", 0), stream.readStruct("stRsp", new FBatchStkDataRsp()));
        }
    }

    /**
     * Unlike the other result holders, its fields are not final and it has no constructor, so a
     * new instance starts with code 0 and response null until the fields are assigned.
     */
    public static final class BatchStockPoolResult {
        public int code;
        public FBatchStockPoolRsp response;
    }

    /**
     * Result holder for SubDragonHeadStockTask. As with the other holders, code and response are
     * set once in the constructor and cannot be replaced.
     */
    public static final class SubDragonHeadStockResult {
        public final int code;
        public final FSubDragonHeadStockRsp response;

        public SubDragonHeadStockResult(int code, FSubDragonHeadStockRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Built by newBatchSubDragonHeadStock; apart from its name string and struct types, it follows
     * the same stReq and stRsp pattern as the other tasks.
     */
    public static final class SubDragonHeadStockTask extends Request<SubDragonHeadStockResult> {
        private final FBatchSubDragonHeadStockReq request;

        public SubDragonHeadStockTask(Context context, String serviceKey, FBatchSubDragonHeadStockReq request) {
            super(context, serviceKey, "batchSubDragonHeadStock");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public SubDragonHeadStockResult decode(WupStream stream) {
            // The response struct FSubDragonHeadStockRsp has no Batch prefix, even though the
            // request struct FBatchSubDragonHeadStockReq does.
            return new SubDragonHeadStockResult(stream.readInt("", 0), stream.readStruct("stRsp", new FSubDragonHeadStockRsp()));
        }
    }

    /**
     * Shares the response type FCaUnuActTypeDataRsq with CaUnuActTypeDataResult, so code that
     * handles one response can handle the other, though the two holders are separate classes.
     */
    public static final class AllCallAuctionDataResult {
        public final int code;
        public final FCaUnuActTypeDataRsq response;

        public AllCallAuctionDataResult(int code, FCaUnuActTypeDataRsq response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Takes the multi-type request struct that StockCaUnuActDataTask also takes. It decodes
     * FCaUnuActTypeDataRsq, while that task decodes FStockCaUnuActDataRsq.
     */
    public static final class AllCallAuctionDataTask extends Request<AllCallAuctionDataResult> {
        private final FMultiCaUnuActTypeDataReq request;

        public AllCallAuctionDataTask(Context context, String serviceKey, FMultiCaUnuActTypeDataReq request) {
            super(context, serviceKey, "getAllCallAuctionData");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public AllCallAuctionDataResult decode(WupStream stream) {
            // The struct read here is the same type CaUnuActTypeDataTask reads, so both results
            // can be handled by the same response-reading code.
            return new AllCallAuctionDataResult(stream.readInt("", 0), stream.readStruct("stRsp", new FCaUnuActTypeDataRsq()));
        }
    }

    public static final class AllTagTypeResult {
        public final int code;
        public final FZTAllTagTypeRsp response;

        public AllTagTypeResult(int code, FZTAllTagTypeRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Sends FZTAllTagTypeReq with the name getAllTagType; it takes no part in the shared-type
     * pairings found among the other tasks.
     */
    public static final class AllTagTypeTask extends Request<AllTagTypeResult> {
        private final FZTAllTagTypeReq request;

        public AllTagTypeTask(Context context, String serviceKey, FZTAllTagTypeReq request) {
            super(context, serviceKey, "getAllTagType");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public AllTagTypeResult decode(WupStream stream) {
            // code is stored as read, and this class never checks it, so telling success from
            // failure is left to whoever gets the result.
            return new AllTagTypeResult(stream.readInt("", 0), stream.readStruct("stRsp", new FZTAllTagTypeRsp()));
        }
    }

    public static final class BlkChangesResult {
        public final int code;
        public final FBlkChangesRsp response;

        public BlkChangesResult(int code, FBlkChangesRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * The name string getBlkChanges and both struct types use the Blk spelling, which is worth
     * knowing when searching for related structs.
     */
    public static final class BlkChangesTask extends Request<BlkChangesResult> {
        private final FBlkChangesReq request;

        public BlkChangesTask(Context context, String serviceKey, FBlkChangesReq request) {
            super(context, serviceKey, "getBlkChanges");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public BlkChangesResult decode(WupStream stream) {
            return new BlkChangesResult(stream.readInt("", 0), stream.readStruct("stRsp", new FBlkChangesRsp()));
        }
    }

    public static final class BlockBasicDataResult {
        public final int code;
        public final FBlkBasicDataRsp response;

        public BlockBasicDataResult(int code, FBlkBasicDataRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * The class name spells Block out, while its structs FBlkBasicDataReq and FBlkBasicDataRsp use
     * Blk, so a search by one spelling will miss the other.
     */
    public static final class BlockBasicDataTask extends Request<BlockBasicDataResult> {
        private final FBlkBasicDataReq request;

        public BlockBasicDataTask(Context context, String serviceKey, FBlkBasicDataReq request) {
            super(context, serviceKey, "getBlockBasicData");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public BlockBasicDataResult decode(WupStream stream) {
            return new BlockBasicDataResult(stream.readInt("", 0), stream.readStruct("stRsp", new FBlkBasicDataRsp()));
        }
    }

    public static final class BlockLYBDataResult {
        public final int code;
        public final FBlkLYBRsp response;

        public BlockLYBDataResult(int code, FBlkLYBRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Pairs with BlockBasicDataTask and BlockStockDataTask in naming: the class says Block, the
     * structs FBlkLYBReq and FBlkLYBRsp say Blk.
     */
    public static final class BlockLYBDataTask extends Request<BlockLYBDataResult> {
        private final FBlkLYBReq request;

        public BlockLYBDataTask(Context context, String serviceKey, FBlkLYBReq request) {
            super(context, serviceKey, "getBlockLYBData");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public BlockLYBDataResult decode(WupStream stream) {
            return new BlockLYBDataResult(stream.readInt("", 0), stream.readStruct("stRsp", new FBlkLYBRsp()));
        }
    }

    public static final class BlockStockDataResult {
        public final int code;
        public final FBlkStkDataRsp response;

        public BlockStockDataResult(int code, FBlkStkDataRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Not the same call as BatchStkDataTask. This one sends FBlkStkDataReq under the name
     * getBlockStockData, while that one sends FBatchStkDataReq under batchStockData.
     */
    public static final class BlockStockDataTask extends Request<BlockStockDataResult> {
        private final FBlkStkDataReq request;

        public BlockStockDataTask(Context context, String serviceKey, FBlkStkDataReq request) {
            super(context, serviceKey, "getBlockStockData");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public BlockStockDataResult decode(WupStream stream) {
            return new BlockStockDataResult(stream.readInt("", 0), stream.readStruct("stRsp", new FBlkStkDataRsp()));
        }
    }

    public static final class CaUnuActTypeDataResult {
        public final int code;
        public final FCaUnuActTypeDataRsq response;

        public CaUnuActTypeDataResult(int code, FCaUnuActTypeDataRsq response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * The single-type version of the call-auction request. Its response type matches
     * AllCallAuctionDataTask, but its request type is FCaUnuActTypeDataReq and not the multi-type
     * struct.
     */
    public static final class CaUnuActTypeDataTask extends Request<CaUnuActTypeDataResult> {
        private final FCaUnuActTypeDataReq request;

        public CaUnuActTypeDataTask(Context context, String serviceKey, FCaUnuActTypeDataReq request) {
            super(context, serviceKey, "getCaUnuActTypeData");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public CaUnuActTypeDataResult decode(WupStream stream) {
            return new CaUnuActTypeDataResult(stream.readInt("", 0), stream.readStruct("stRsp", new FCaUnuActTypeDataRsq()));
        }
    }

    public static final class CatchBullStockResult {
        public final int code;
        public final FCatchBullStkRsp response;

        public CatchBullStockResult(int code, FCatchBullStkRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * The class name spells Stock out, while its structs FCatchBullStkReq and FCatchBullStkRsp use
     * Stk.
     */
    public static final class CatchBullStockTask extends Request<CatchBullStockResult> {
        private final FCatchBullStkReq request;

        public CatchBullStockTask(Context context, String serviceKey, FCatchBullStkReq request) {
            super(context, serviceKey, "getCatchBullStock");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public CatchBullStockResult decode(WupStream stream) {
            return new CatchBullStockResult(stream.readInt("", 0), stream.readStruct("stRsp", new FCatchBullStkRsp()));
        }
    }

    public static final class DazhangjieduHeadPageResult {
        public final int code;
        public final FBlkDazhangjieduHeadPageRsp response;

        public DazhangjieduHeadPageResult(int code, FBlkDazhangjieduHeadPageRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Its structs carry a Blk prefix, FBlkDazhangjieduHeadPageReq and FBlkDazhangjieduHeadPageRsp,
     * which neither the class name nor the name string getDazhangjieduHeadPage has.
     */
    public static final class DazhangjieduHeadPageTask extends Request<DazhangjieduHeadPageResult> {
        private final FBlkDazhangjieduHeadPageReq request;

        public DazhangjieduHeadPageTask(Context context, String serviceKey, FBlkDazhangjieduHeadPageReq request) {
            super(context, serviceKey, "getDazhangjieduHeadPage");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public DazhangjieduHeadPageResult decode(WupStream stream) {
            return new DazhangjieduHeadPageResult(stream.readInt("", 0), stream.readStruct("stRsp", new FBlkDazhangjieduHeadPageRsp()));
        }
    }

    /**
     * Has the same field types as HisFactorDataV2Result, but is a separate class, so the two
     * cannot be assigned to each other.
     */
    public static final class HisFactorDataResult {
        public final int code;
        public final FHisFactorRsp response;

        public HisFactorDataResult(int code, FHisFactorRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Its request and response types are the same as HisFactorDataV2Task's; only the name string
     * getHisFactorData differs.
     */
    public static final class HisFactorDataTask extends Request<HisFactorDataResult> {
        private final FHisFactorReq request;

        public HisFactorDataTask(Context context, String serviceKey, FHisFactorReq request) {
            super(context, serviceKey, "getHisFactorData");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public HisFactorDataResult decode(WupStream stream) {
            return new HisFactorDataResult(stream.readInt("", 0), stream.readStruct("stRsp", new FHisFactorRsp()));
        }
    }

    public static final class HisFactorDataV2Result {
        public final int code;
        public final FHisFactorRsp response;

        public HisFactorDataV2Result(int code, FHisFactorRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Differs from HisFactorDataTask only by the V2 suffix in its name string and class names; it
     * encodes and decodes the same struct types.
     */
    public static final class HisFactorDataV2Task extends Request<HisFactorDataV2Result> {
        private final FHisFactorReq request;

        public HisFactorDataV2Task(Context context, String serviceKey, FHisFactorReq request) {
            super(context, serviceKey, "getHisFactorDataV2");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public HisFactorDataV2Result decode(WupStream stream) {
            return new HisFactorDataV2Result(stream.readInt("", 0), stream.readStruct("stRsp", new FHisFactorRsp()));
        }
    }

    public static final class HotPointBlkStockResult {
        public final int code;
        public final FHotPointBlkStkRsp response;

        public HotPointBlkStockResult(int code, FHotPointBlkStkRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * The class name says Stock, while its structs FHotPointBlkStkReq and FHotPointBlkStkRsp say
     * Stk.
     */
    public static final class HotPointBlkStockTask extends Request<HotPointBlkStockResult> {
        private final FHotPointBlkStkReq request;

        public HotPointBlkStockTask(Context context, String serviceKey, FHotPointBlkStkReq request) {
            super(context, serviceKey, "getHotPointBlkStock");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public HotPointBlkStockResult decode(WupStream stream) {
            return new HotPointBlkStockResult(stream.readInt("", 0), stream.readStruct("stRsp", new FHotPointBlkStkRsp()));
        }
    }

    public static final class LYBOfUltraShortStockResult {
        public final int code;
        public final FUltraShortStkPoolLYBRsp response;

        public LYBOfUltraShortStockResult(int code, FUltraShortStkPoolLYBRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Its request type FUltraShortStkPoolLYBReq names a stock pool, unlike the ultra-short tasks
     * further down, which take FUltraShtLastZtStkReq, FUltraShortStkNewReq and
     * FUltraShortTermStkReq.
     */
    public static final class LYBOfUltraShortStockTask extends Request<LYBOfUltraShortStockResult> {
        private final FUltraShortStkPoolLYBReq request;

        public LYBOfUltraShortStockTask(Context context, String serviceKey, FUltraShortStkPoolLYBReq request) {
            super(context, serviceKey, "getLYBOfUltraShortStock");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public LYBOfUltraShortStockResult decode(WupStream stream) {
            return new LYBOfUltraShortStockResult(stream.readInt("", 0), stream.readStruct("stRsp", new FUltraShortStkPoolLYBRsp()));
        }
    }

    public static final class LastCaAuctChanceStkResult {
        public final int code;
        public final FLastCaActChanceStkRsq response;

        public LastCaAuctChanceStkResult(int code, FLastCaActChanceStkRsq response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * The name string uses LastCaAuct, while the structs use LastCaAct, so searching by one
     * spelling will miss the other.
     */
    public static final class LastCaAuctChanceStkTask extends Request<LastCaAuctChanceStkResult> {
        private final FLastCaActChanceStkReq request;

        public LastCaAuctChanceStkTask(Context context, String serviceKey, FLastCaActChanceStkReq request) {
            super(context, serviceKey, "getLastCaAuctChanceStk");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public LastCaAuctChanceStkResult decode(WupStream stream) {
            // The response struct is spelled FLastCaActChanceStkRsq, with Rsq and not Rsp, and
            // must be referenced exactly that way.
            return new LastCaAuctChanceStkResult(stream.readInt("", 0), stream.readStruct("stRsp", new FLastCaActChanceStkRsq()));
        }
    }

    public static final class LeadBlkResult {
        public final int code;
        public final FLeadBlkRsp response;

        public LeadBlkResult(int code, FLeadBlkRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Built by newLeadBlkByDate; the ByDate part appears only in that method name and in the name
     * string.
     */
    public static final class LeadBlkTask extends Request<LeadBlkResult> {
        private final FLeadBlkReq request;

        public LeadBlkTask(Context context, String serviceKey, FLeadBlkReq request) {
            super(context, serviceKey, "getLeadBlkByDate");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public LeadBlkResult decode(WupStream stream) {
            return new LeadBlkResult(stream.readInt("", 0), stream.readStruct("stRsp", new FLeadBlkRsp()));
        }
    }

    public static final class NumOfCallAuctionStkResult {
        public final int code;
        public final FNumOfCallAuctionStkRsp response;

        public NumOfCallAuctionStkResult(int code, FNumOfCallAuctionStkRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Sends FNumOfCaUnuActTypeStkReq but reads FNumOfCallAuctionStkRsp, so the request struct and
     * the response struct use different wording for the same call.
     */
    public static final class NumOfCallAuctionStkTask extends Request<NumOfCallAuctionStkResult> {
        private final FNumOfCaUnuActTypeStkReq request;

        public NumOfCallAuctionStkTask(Context context, String serviceKey, FNumOfCaUnuActTypeStkReq request) {
            super(context, serviceKey, "getNumOfCallAuctionStk");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public NumOfCallAuctionStkResult decode(WupStream stream) {
            return new NumOfCallAuctionStkResult(stream.readInt("", 0), stream.readStruct("stRsp", new FNumOfCallAuctionStkRsp()));
        }
    }

    public static final class RelatedBlockLYBOfStkResult {
        public final int code;
        public final FRelatedBlkLYBOfStkRsp response;

        public RelatedBlockLYBOfStkResult(int code, FRelatedBlkLYBOfStkRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Its name string ends in Data, getRelatedBlockLYBOfStkData, though the class name does not;
     * newRelatedBlockLYBOfStkData uses the Data form too.
     */
    public static final class RelatedBlockLYBOfStkTask extends Request<RelatedBlockLYBOfStkResult> {
        private final FRelatedBlkLYBOfStkReq request;

        public RelatedBlockLYBOfStkTask(Context context, String serviceKey, FRelatedBlkLYBOfStkReq request) {
            super(context, serviceKey, "getRelatedBlockLYBOfStkData");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public RelatedBlockLYBOfStkResult decode(WupStream stream) {
            return new RelatedBlockLYBOfStkResult(stream.readInt("", 0), stream.readStruct("stRsp", new FRelatedBlkLYBOfStkRsp()));
        }
    }

    public static final class StkLYBOfBlockResult {
        public final int code;
        public final FStkLYBOfBlkRsp response;

        public StkLYBOfBlockResult(int code, FStkLYBOfBlkRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Like RelatedBlockLYBOfStkTask, its name string and factory method end in Data,
     * getStkLYBOfBlockData, while the class name drops it.
     */
    public static final class StkLYBOfBlockTask extends Request<StkLYBOfBlockResult> {
        private final FStkLYBOfBlkReq request;

        public StkLYBOfBlockTask(Context context, String serviceKey, FStkLYBOfBlkReq request) {
            super(context, serviceKey, "getStkLYBOfBlockData");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public StkLYBOfBlockResult decode(WupStream stream) {
            return new StkLYBOfBlockResult(stream.readInt("", 0), stream.readStruct("stRsp", new FStkLYBOfBlkRsp()));
        }
    }

    public static final class StockCaUnuActDataResult {
        public final int code;
        public final FStockCaUnuActDataRsq response;

        public StockCaUnuActDataResult(int code, FStockCaUnuActDataRsq response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Takes the same FMultiCaUnuActTypeDataReq as AllCallAuctionDataTask, but decodes
     * FStockCaUnuActDataRsq, so sending the same struct to both gives differently typed results.
     */
    public static final class StockCaUnuActDataTask extends Request<StockCaUnuActDataResult> {
        private final FMultiCaUnuActTypeDataReq request;

        public StockCaUnuActDataTask(Context context, String serviceKey, FMultiCaUnuActTypeDataReq request) {
            super(context, serviceKey, "getStockCaUnuActData");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public StockCaUnuActDataResult decode(WupStream stream) {
            return new StockCaUnuActDataResult(stream.readInt("", 0), stream.readStruct("stRsp", new FStockCaUnuActDataRsq()));
        }
    }

    public static final class StockPoolResult {
        public final int code;
        public final FStockPoolRsp response;

        public StockPoolResult(int code, FStockPoolRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Decodes FStockPoolRsp into StockPoolResult; the mutable BatchStockPoolResult holder is not
     * produced by this task.
     */
    public static final class StockPoolTask extends Request<StockPoolResult> {
        private final FStockPoolReq request;

        public StockPoolTask(Context context, String serviceKey, FStockPoolReq request) {
            // stockPool is one of the name strings without a get prefix.
            super(context, serviceKey, "stockPool");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public StockPoolResult decode(WupStream stream) {
            return new StockPoolResult(stream.readInt("", 0), stream.readStruct("stRsp", new FStockPoolRsp()));
        }
    }

    public static final class StockStormEyeHistoryResult {
        public final int code;
        public final FStockSEHisRsp response;

        public StockStormEyeHistoryResult(int code, FStockSEHisRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Sends FStockSEHisReq and reads FStockSEHisRsp. Only the class name, the result holder and
     * the name string use the longer StormEyeHistory wording.
     */
    public static final class StockStormEyeHistoryTask extends Request<StockStormEyeHistoryResult> {
        private final FStockSEHisReq request;

        public StockStormEyeHistoryTask(Context context, String serviceKey, FStockSEHisReq request) {
            super(context, serviceKey, "getStockStormEyeHistory");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public StockStormEyeHistoryResult decode(WupStream stream) {
            return new StockStormEyeHistoryResult(stream.readInt("", 0), stream.readStruct("stRsp", new FStockSEHisRsp()));
        }
    }

    public static final class SubNewStockResult {
        public final int code;
        public final FSubNewStockRsp response;

        public SubNewStockResult(int code, FSubNewStockRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Reads FSubNewStockRsp with the name getSubNewStock. Its request and response names mirror
     * each other, unlike several tasks here.
     */
    public static final class SubNewStockTask extends Request<SubNewStockResult> {
        private final FSubNewStockReq request;

        public SubNewStockTask(Context context, String serviceKey, FSubNewStockReq request) {
            super(context, serviceKey, "getSubNewStock");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public SubNewStockResult decode(WupStream stream) {
            return new SubNewStockResult(stream.readInt("", 0), stream.readStruct("stRsp", new FSubNewStockRsp()));
        }
    }

    public static final class UltraShortLastZTStockResult {
        public final int code;
        public final FUltraShtLastZtStkRsp response;

        public UltraShortLastZTStockResult(int code, FUltraShtLastZtStkRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Its structs shorten the name to FUltraShtLastZtStkReq and FUltraShtLastZtStkRsp, while the
     * class and name string use UltraShortLastZT.
     */
    public static final class UltraShortLastZTStockTask extends Request<UltraShortLastZTStockResult> {
        private final FUltraShtLastZtStkReq request;

        public UltraShortLastZTStockTask(Context context, String serviceKey, FUltraShtLastZtStkReq request) {
            super(context, serviceKey, "getUltraShortLastZTStock");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public UltraShortLastZTStockResult decode(WupStream stream) {
            return new UltraShortLastZTStockResult(stream.readInt("", 0), stream.readStruct("stRsp", new FUltraShtLastZtStkRsp()));
        }
    }

    public static final class UltraShortStockResult {
        public final int code;
        public final FUltraShortTermStkRsp response;

        public UltraShortStockResult(int code, FUltraShortTermStkRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Despite its name, this task reads FUltraShortTermStkRsp, the same struct
     * UltraShortTermStockTask reads. Only the request type FUltraShortStkNewReq and the name
     * getUltraShortStock tell them apart.
     */
    public static final class UltraShortStockTask extends Request<UltraShortStockResult> {
        private final FUltraShortStkNewReq request;

        public UltraShortStockTask(Context context, String serviceKey, FUltraShortStkNewReq request) {
            super(context, serviceKey, "getUltraShortStock");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public UltraShortStockResult decode(WupStream stream) {
            // The reply type here matches UltraShortTermStockTask, so code that handles
            // FUltraShortTermStkRsp can serve both results.
            return new UltraShortStockResult(stream.readInt("", 0), stream.readStruct("stRsp", new FUltraShortTermStkRsp()));
        }
    }

    public static final class UltraShortTermStockResult {
        public final int code;
        public final FUltraShortTermStkRsp response;

        public UltraShortTermStockResult(int code, FUltraShortTermStkRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Sends FUltraShortTermStkReq and shares its response struct with UltraShortStockTask, so
     * their results differ only in holder class and in the call that produced them.
     */
    public static final class UltraShortTermStockTask extends Request<UltraShortTermStockResult> {
        private final FUltraShortTermStkReq request;

        public UltraShortTermStockTask(Context context, String serviceKey, FUltraShortTermStkReq request) {
            super(context, serviceKey, "getUltraShortTermStock");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public UltraShortTermStockResult decode(WupStream stream) {
            return new UltraShortTermStockResult(stream.readInt("", 0), stream.readStruct("stRsp", new FUltraShortTermStkRsp()));
        }
    }

    public static final class ZTModelStockResult {
        public final int code;
        public final FZTModelStockRsp response;

        public ZTModelStockResult(int code, FZTModelStockRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Sends FZTModelStockReq under the name getZTModelStock and reads FZTModelStockRsp, with
     * request and response names that mirror each other.
     */
    public static final class ZTModelStockTask extends Request<ZTModelStockResult> {
        private final FZTModelStockReq request;

        public ZTModelStockTask(Context context, String serviceKey, FZTModelStockReq request) {
            super(context, serviceKey, "getZTModelStock");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public ZTModelStockResult decode(WupStream stream) {
            return new ZTModelStockResult(stream.readInt("", 0), stream.readStruct("stRsp", new FZTModelStockRsp()));
        }
    }

    public static final class ZTPanKouInfoResult {
        public final int code;
        public final FZDPanKouInfoRsq response;

        public ZTPanKouInfoResult(int code, FZDPanKouInfoRsq response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * The request FZDPanKouInfoReq and response FZDPanKouInfoRsq carry ZD where the class and name
     * string say ZT, and the response ends in Rsq and not Rsp.
     */
    public static final class ZTPanKouInfoTask extends Request<ZTPanKouInfoResult> {
        private final FZDPanKouInfoReq request;

        public ZTPanKouInfoTask(Context context, String serviceKey, FZDPanKouInfoReq request) {
            super(context, serviceKey, "getZTPanKouInfo");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public ZTPanKouInfoResult decode(WupStream stream) {
            return new ZTPanKouInfoResult(stream.readInt("", 0), stream.readStruct("stRsp", new FZDPanKouInfoRsq()));
        }
    }

    public static final class ZTTrendStockResult {
        public final int code;
        public final FZTTrendStockRsp response;

        public ZTTrendStockResult(int code, FZTTrendStockRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Sends FZTTrendStockReq under getZTTrendStock; its decode follows the same int-then-stRsp
     * order as the rest.
     */
    public static final class ZTTrendStockTask extends Request<ZTTrendStockResult> {
        private final FZTTrendStockReq request;

        public ZTTrendStockTask(Context context, String serviceKey, FZTTrendStockReq request) {
            super(context, serviceKey, "getZTTrendStock");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public ZTTrendStockResult decode(WupStream stream) {
            return new ZTTrendStockResult(stream.readInt("", 0), stream.readStruct("stRsp", new FZTTrendStockRsp()));
        }
    }

    public static final class MarketTrendVecResult {
        public final int code;
        public final FMarketTrendVecRsp response;

        public MarketTrendVecResult(int code, FMarketTrendVecRsp response) {
            this.code = code;
            this.response = response;
        }
    }

    /**
     * Built by newMarketTrendVec. Its name string marketTrendVec has no get prefix, and its
     * request type lacks the Vec that its response type FMarketTrendVecRsp has.
     */
    public static final class MarketTrendVecTask extends Request<MarketTrendVecResult> {
        private final FMarketTrendReq request;

        public MarketTrendVecTask(Context context, String serviceKey, FMarketTrendReq request) {
            super(context, serviceKey, "marketTrendVec");
            this.request = request;
        }

        @Override
        public void encode(WupStream stream) {
            stream.write("stReq", request);
        }

        @Override
        public MarketTrendVecResult decode(WupStream stream) {
            // The int is read before the stRsp struct, because Java evaluates the constructor
            // arguments from left to right. Both reads go into one final holder, so a caller sees
            // the code and the response together or not at all.
            return new MarketTrendVecResult(stream.readInt("", 0), stream.readStruct("stRsp", new FMarketTrendVecRsp()));
        }
    }

}
