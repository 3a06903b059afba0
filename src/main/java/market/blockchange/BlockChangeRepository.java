/*
 * Fetches block-change records and lead-block lists from a remote BlkChangesClient service and
 * hands each answer to a Callback on the main thread. The public static fetch methods go through a
 * lazily created shared ApiClient. ApiClient builds the protocol request, enqueues it and turns
 * the response into a BlockQueryResult with toBlockChanges or toLeadBlocks. It then posts that
 * result through a main-looper Handler. A result is dispatched for every response, failed ones
 * included, so callers tell success apart with BlockQueryResult.isSuccess.
 */
package market.blockchange;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velrodor.taf.protocol.HQExtend.BlkChangesClient;
import com.velrodor.taf.protocol.HQExtend.FBlkChangesReq;
import com.velrodor.taf.protocol.HQExtend.FBlkChangesRsp;
import com.velrodor.taf.protocol.HQExtend.FLeadBlkReq;
import com.velrodor.taf.protocol.HQExtend.FLeadBlkRsp;
import com.velrodor.taf.protocol.HQExtend.SBlockChange;
import com.velrodor.taf.protocol.HQExtend.SLeadBlkInfo;
import com.velrodor.taf.protocol.HQExtend.StockInfo;

import rpc.Request;
import rpc.Response;
import rpc.ResponseCallback;

import app.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 指定条件板块异动的数据仓库
 *
 */
public class BlockChangeRepository {

    /**
     * Copies each protocol record field by field into a new BlockChange, keeping input order. The
     * array must not be null, or the for-each loop throws NullPointerException; the caller in this
     * file passes only a non-empty vecData.
     */
    public static List<BlockChange> toBlockChanges(SBlockChange[] blockChanges) {
        List<BlockChange> list = new ArrayList<>();
        for (SBlockChange blockChange : blockChanges) {
            BlockChange bean = new BlockChange();
            bean.market = blockChange.shtMarket;
            bean.code = blockChange.sCode;
            bean.time = blockChange.iTime;
            bean.type = blockChange.eType;
            bean.rise = blockChange.fRise;
            bean.name = blockChange.sName;
            bean.blockType = blockChange.iBlockType;
            bean.date = blockChange.iDate;
            bean.key = blockChange.lKey;
            bean.copywriting = blockChange.sCopywriting;
            StockInfo[] vLeadStocks = blockChange.vLeadStocks;
            // A null or empty vLeadStocks leaves leadStocks null rather than an empty array; with
            // three lead stocks, an array of three new LeadStock objects is filled in the same
            // order.
            if (vLeadStocks != null && vLeadStocks.length > 0) {
                bean.leadStocks = new BlockChange.LeadStock[vLeadStocks.length];
                for (int i = 0; i < blockChange.vLeadStocks.length; i++) {
                    bean.leadStocks[i] = new BlockChange.LeadStock();
                    bean.leadStocks[i].market = blockChange.vLeadStocks[i].iMarket;
                    bean.leadStocks[i].code = blockChange.vLeadStocks[i].sCode;
                    bean.leadStocks[i].name = blockChange.vLeadStocks[i].sName;
                    bean.leadStocks[i].rise = blockChange.vLeadStocks[i].fRise;
                }
            }

            list.add(bean);
        }
        return list;
    }

    /**
     * Makes the same one-to-one, order-keeping copy for lead-block infos; a null array throws, and
     * the caller in this file passes only a non-empty one.
     */
    public static List<LeadBlock> toLeadBlocks(SLeadBlkInfo[] leadBlkInfos) {
        List<LeadBlock> list = new ArrayList<>();
        for (SLeadBlkInfo leadBlkInfo : leadBlkInfos) {
            LeadBlock leadBlock = new LeadBlock();
            leadBlock.name = leadBlkInfo.sName;
            leadBlock.code = leadBlkInfo.sCode;
            leadBlock.market = leadBlkInfo.iMarket;
            leadBlock.type = leadBlkInfo.eType;
            leadBlock.time = leadBlkInfo.iTime;
            leadBlock.date = leadBlkInfo.iDate;
            leadBlock.blockType = leadBlkInfo.iBlockType;

            list.add(leadBlock);
        }
        return list;
    }

    public interface Callback {
        void onResult(BlockQueryResult result);
    }


    /**
     * 指定条件板块异动的Api客户端，依赖于BlkChangesClient
     *
     */
    private static class ApiClient {
        /**
         * volatile makes the double-checked locking in getInstance publish a fully built client to
         * other threads.
         */
        private static volatile ApiClient instance;

        private com.velrodor.taf.protocol.HQExtend.BlkChangesClient client;
        /**
         * Bound to the main looper, so dispatch delivers every callback on the main thread,
         * whatever thread the RPC answer arrives on.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        private ApiClient(Context context) {
            client = new com.velrodor.taf.protocol.HQExtend.BlkChangesClient(context, "hq_block_change");
        }

        /**
         * Created once. The context of the first call goes through AppContext.get, and the
         * contexts of later calls are ignored.
         */
        private static ApiClient getInstance(Context context) {
            if (instance == null) {
                synchronized (ApiClient.class) {
                    if (instance == null) {
                        instance = new ApiClient(AppContext.get(context));
                    }
                }
            }
            return instance;
        }

        void requestBlockChanges(int iDate, int eType, int iWantNum, long offsetKey, int blockCategory, final Callback callback) {
            FBlkChangesReq request = new FBlkChangesReq();
            request.iDate = iDate;
            request.eType = eType;
            request.iBlkLeadStockNum = 4;
            request.iWantNum = iWantNum;
            request.offsetKey = offsetKey;
            request.blockCategory = blockCategory;
            request.direction = 0;
            // The callback always builds a result. With a null or unsuccessful response the code
            // stays at its nonzero default. With a returnCode of 0 but no vecData, the result
            // counts as successful, yet getBlockChanges returns null.
            client.fetchBlkChanges(request).enqueue(new ResponseCallback<BlkChangesClient.BlkChangesResult>() {
                @Override
                public void onResponse(Request<BlkChangesClient.BlkChangesResult> request, Response<BlkChangesClient.BlkChangesResult> response) {
                    BlockQueryResult result = new BlockQueryResult();
                    if (response != null && response.isSuccess() && response.data != null) {
                        BlkChangesClient.BlkChangesResult blkChangesResult = response.data;
                        result.setCode(blkChangesResult.returnCode);
                        if (blkChangesResult.returnCode == 0 && blkChangesResult.response != null && blkChangesResult.response.vecData != null
                                && blkChangesResult.response.vecData.length > 0) {
                            result.setBlockChanges(toBlockChanges(blkChangesResult.response.vecData));
                        }
                    }

                    dispatch(callback, result);
                }
            });
        }

        void requestLeadBlocks(int date, int blockCategory, final Callback callback) {
            FLeadBlkReq request = new FLeadBlkReq();
            request.iDate = date;
            request.blockCategory = blockCategory;

            // Handles the response the same way as requestBlockChanges: only a returnCode of 0
            // with a non-empty vecData sets the lead-block list.
            client.fetchLeadBlk(request).enqueue(new ResponseCallback<BlkChangesClient.LeadBlkResult>() {
                @Override
                public void onResponse(Request<BlkChangesClient.LeadBlkResult> request, Response<BlkChangesClient.LeadBlkResult> response) {
                    BlockQueryResult result = new BlockQueryResult();
                    if (response != null && response.isSuccess() && response.data != null) {
                        BlkChangesClient.LeadBlkResult leadBlkResult = response.data;
                        result.setCode(leadBlkResult.returnCode);
                        if (leadBlkResult.returnCode == 0 && leadBlkResult.response != null && leadBlkResult.response.vecData != null
                                && leadBlkResult.response.vecData.length > 0) {
                            result.setLeadBlocks(toLeadBlocks(leadBlkResult.response.vecData));
                        }
                    }

                    dispatch(callback, result);
                }
            });
        }

        /**
         * A null callback drops the result. Otherwise the result is posted, so onResult runs on a
         * later main-loop turn even when the answer already arrived on the main thread.
         */
        private void dispatch(final Callback callback, final BlockQueryResult result) {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }
    }

    /**
     * 访问指定类型板块异动数据
     *
     * @param date           交易日期
     * @param type           异动类型
     * @param wantNum        客户想要的条数
     * @param offsetKey      起始偏移的key
     * @param blockCategory  板块类别
     * @param callback       请求数据回调
     */
    public static void fetchBlockChanges(Context context, final int date, final int type, final int wantNum, final long offsetKey, final int blockCategory, final Callback callback) {
        // Returns at once; the answer arrives later through callback.
        ApiClient.getInstance(context).requestBlockChanges(date, type, wantNum, offsetKey, blockCategory, callback);
    }

    /**
     * 访问指定日期和类别的板块列表
     *
     * @param date           交易日期
     * @param blockCategory  板块类别
     * @param callback       请求数据回调
     */
    public static void fetchLeadBlocks(Context context, final int date, final int blockCategory, Callback callback) {
        ApiClient.getInstance(context).requestLeadBlocks(date, blockCategory, callback);
    }

}
