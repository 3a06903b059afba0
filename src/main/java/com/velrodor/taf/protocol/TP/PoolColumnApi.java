/*
 * Builds request tasks for the getPoolColumn operation. The facade keeps the application context
 * and app key and hands both, with the caller's request struct, to a new GetPoolColumnTask. That
 * task puts the struct under "stReq" when encoding. When decoding, it pairs the packet's int
 * return code with the "stRsp" struct in a GetPoolColumnResult.
 */
package com.velrodor.taf.protocol.TP;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

import request.Request;

public final class PoolColumnApi {
    private final Context appContext;
    private final String appKey;

    public PoolColumnApi(Context context, String appKey) {
        // Holding the application context rather than the passed one keeps the facade and its
        // tasks from pinning a shorter-lived Context such as an Activity.
        this.appContext = context.getApplicationContext();
        this.appKey = appKey;
    }

    public GetPoolColumnTask getPoolColumn(GetPoolColumnReq request) {
        return new GetPoolColumnTask(this.appContext, this.appKey, request);
    }

    public static final class GetPoolColumnResult {
        public final int returnCode;
        public final GetPoolColumnRsp response;

        public GetPoolColumnResult(int returnCode, GetPoolColumnRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public static final class GetPoolColumnTask extends Request<GetPoolColumnResult> {
        private final GetPoolColumnReq request;

        public GetPoolColumnTask(Context context, String appKey, GetPoolColumnReq request) {
            super(context, appKey, "getPoolColumn");
            this.request = request;
        }

        @Override
        public void encodeRequest(WupPacket out) {
            out.put("stReq", this.request);
        }

        @Override
        public GetPoolColumnResult decodeResponse(WupPacket in) {
            return new GetPoolColumnResult(in.getInt("", 0), in.get("stRsp", new GetPoolColumnRsp()));
        }
    }
}
