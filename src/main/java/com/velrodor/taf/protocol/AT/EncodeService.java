/*
 * Builds encodeData requests for a given service name: newTask wraps an EncodeReq in an
 * EncodeTask, which puts it into the outgoing packet under "req" and turns the reply into an
 * EncodeResult holding the packet's return code and its "rsp" struct.
 */
package com.velrodor.taf.protocol.AT;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

import request.Request;

/**
 * 数据加密服务
 */
public final class EncodeService {
    private final Context appContext;
    private final String serviceName;

    public EncodeService(Context context, String service) {
        // Keeps the application context instead of the caller's, so a task does not hold on to a
        // shorter-lived context such as an Activity.
        this.appContext = context.getApplicationContext();
        this.serviceName = service;
    }

    public EncodeTask newTask(EncodeReq request) {
        return new EncodeTask(appContext, serviceName, request);
    }

    public static final class EncodeTask extends Request<EncodeResult> {

        private final EncodeReq request;

        public EncodeTask(Context context, String service, EncodeReq request) {
            super(context, service, "encodeData");
            this.request = request;
        }

        @Override
        public void putParams(WupPacket wup) {
            wup.put("req", request);
        }

        @Override
        public EncodeResult parseResponse(WupPacket wup) {
            int retCode = wup.getInt("", 0);
            EncodeRsp encodeRsp = wup.getStruct("rsp", new EncodeRsp());
            return new EncodeResult(retCode, encodeRsp);
        }
    }

    public static final class EncodeResult {
        public final int retCode;
        public final EncodeRsp encodeRsp;

        public EncodeResult(int retCode, EncodeRsp encodeRsp) {
            this.retCode = retCode;
            this.encodeRsp = encodeRsp;
        }
    }
}
