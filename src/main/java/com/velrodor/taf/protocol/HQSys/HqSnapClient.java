/*
 * Creates one remote call, "getHqSnap", for a named service. The client stores the application
 * context and service name and passes both, plus the caller's HHqSnapReq, to each new request. The
 * request writes that struct under "stReq", then reads an integer result code and an HHqSnapRsp
 * from "stRsp" into an HqSnapResult.
 */
package com.velrodor.taf.protocol.HQSys;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

/**
 * TAF服务客户端。
 */
public final class HqSnapClient {
    private final Context appContext;
    private final String serviceName;

    public HqSnapClient(Context context, String serviceName) {
        this.appContext = context.getApplicationContext();
        this.serviceName = serviceName;
    }

    public HqSnapRequest createHqSnapRequest(HHqSnapReq request) {
        return new HqSnapRequest(appContext, serviceName, request);
    }

    public static final class HqSnapRequest extends remote.Request<HqSnapResult> {
        private final HHqSnapReq request;

        public HqSnapRequest(Context context, String serviceName, HHqSnapReq request) {
            // Fixes the operation name; it must match the server method exactly.
            super(context, serviceName, "getHqSnap");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public HqSnapResult readResponse(WupPacket wup) {
            // A new HHqSnapRsp goes to get on each call, so each result has its own response
            // object.
            return new HqSnapResult(wup.getInt("", 0), wup.get("stRsp", new HHqSnapRsp()));
        }
    }

    public static final class HqSnapResult {
        public final int resultCode;
        public final HHqSnapRsp response;

        public HqSnapResult(int resultCode, HHqSnapRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }
}
