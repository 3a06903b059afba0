/*
 * Builds remote calls for one server function. The API object keeps an application context and
 * module name, and createTask wraps a request struct in a task. The task packs the struct under
 * key "req" and unpacks a return code plus a response struct. Call createTask once per request.
 */
package com.velrodor.taf.protocol.DataCenter;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

public final class AccumulatHoldStockApi {

    private final Context context;
    private final String moduleName;

    public AccumulatHoldStockApi(Context context, String baseURL) {
        // Keeps the application-wide context, not the caller's component, and hands it to every
        // task.
        this.context = context.getApplicationContext();
        moduleName = baseURL;
    }

    public static final class AccumulatHoldStockResult {
        public final int ret;
        public final AccumulatHoldStockRsp rsp;

        public AccumulatHoldStockResult(int ret, AccumulatHoldStockRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class AccumulatHoldStockTask extends request.Request<AccumulatHoldStockResult> {

        private final StockOrgHoldRatioReq req;

        public AccumulatHoldStockTask(Context context, String moduleName, StockOrgHoldRatioReq req) {
            super(context, moduleName, "getAccumulatHoldStock");
            this.req = req;
        }

        @Override
        public void fillRequest(WupPacket data) {
            data.put("req", req);
        }

        @Override
        public AccumulatHoldStockResult parseResponse(WupPacket data) {
            // A fresh empty AccumulatHoldStockRsp is passed as the fallback value for the "rsp"
            // entry, and 0 is the fallback for the return code.
            AccumulatHoldStockResult rst = new AccumulatHoldStockResult(data.getInt("", 0), data.get("rsp", new AccumulatHoldStockRsp()));
            return rst;
        }
    }

    public AccumulatHoldStockTask createTask(StockOrgHoldRatioReq req) {
        return new AccumulatHoldStockTask(context, this.moduleName, req);
    }
}
