/*
 * Builds getCYQ request tasks from one application context and name fixed at construction.
 * newCYQRequest wraps a CYQReq in a CYQTask. The task writes the CYQReq into the packet under
 * stReq, then turns the reply's return code and stRsp struct into a CYQResult.
 */
package com.velrodor.taf.protocol.HQExtend;

import android.content.Context;

import com.velrodor.taf.wup.UniPacket;

import request.Request;

public final class CYQClient {
    private final Context context;
    private final String name;

    public static final class CYQTask extends Request<CYQResult> {
        private final CYQReq request;

        @Override
        public void buildRequest(UniPacket packet) {
            packet.put("stReq", this.request);
        }

        @Override
        public CYQResult parseResponse(UniPacket packet) {
            return new CYQResult(packet.getInt("", 0), packet.get("stRsp", new CYQRsp()));
        }

        public CYQTask(Context context, String name, CYQReq request) {
            super(context, name, "getCYQ");
            this.request = request;
        }
    }

    public static final class CYQResult {
        public final int returnCode;
        public final CYQRsp response;

        public CYQResult(int returnCode, CYQRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public CYQClient(Context context, String name) {
        this.context = context.getApplicationContext();
        this.name = name;
    }

    /**
     * Creates and returns the task without doing anything else with it; the request is held by
     * reference, so edits made before the packet is built are included.
     */
    public CYQTask newCYQRequest(CYQReq cYQReq) {
        return new CYQTask(this.context, this.name, cYQReq);
    }
}
