/*
 * Builds GetLatestData request tasks from one application context and name fixed at construction.
 * fetchLatestData wraps a LatestDataReq in a task that puts it into the packet under stReq.
 * parseResponse pairs the reply's return code with its decoded stRsp as a LatestDataResult.
 */
package com.velrodor.taf.protocol.HQExtend;

import android.content.Context;

import com.velrodor.taf.wup.UniPacket;

import request.Request;

public final class LatestDataClient {
    private final Context context;
    private final String name;

    public static final class LatestDataTask extends Request<LatestDataResult> {
        private final LatestDataReq request;

        @Override
        public void buildRequest(UniPacket packet) {
            packet.put("stReq", this.request);
        }

        @Override
        public LatestDataResult parseResponse(UniPacket packet) {
            return new LatestDataResult(packet.getInt("", 0), packet.get("stRsp", new LatestDataRsp()));
        }

        public LatestDataTask(Context context, String name, LatestDataReq request) {
            super(context, name, "GetLatestData");
            this.request = request;
        }
    }

    /**
     * Both fields are final and set only in the constructor, so a result cannot be repointed after
     * parsing, though the response can still be changed through its own public fields.
     */
    public static final class LatestDataResult {
        public final int returnCode;
        public final LatestDataRsp response;

        public LatestDataResult(int returnCode, LatestDataRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public LatestDataClient(Context context, String name) {
        this.context = context.getApplicationContext();
        this.name = name;
    }

    public LatestDataTask fetchLatestData(LatestDataReq latestDataReq) {
        return new LatestDataTask(this.context, this.name, latestDataReq);
    }
}
