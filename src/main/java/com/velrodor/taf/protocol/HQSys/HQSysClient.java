/*
 * Builds remote calls for four price-alarm operations on one servant. Each method wraps its
 * request in an anonymous TafCall bound to the stored application context, the servant name and a
 * method name string. The call puts the request into the outgoing packet in writeParams and turns
 * the reply packet into a small immutable result in readResponse. Nothing is sent here; when the
 * packet is filled and read depends on how TafCall drives these two hooks.
 */
package com.velrodor.taf.protocol.HQSys;

import android.content.Context;

import com.velrodor.taf.rpc.TafCall;
import com.velrodor.taf.wup.WupPacket;

/**
 * Builds one call per remote price-alarm method of the servant given to the constructor. Each call
 * sends its request under "stReq"; the reply carries the return code under "" and, where there is
 * one, the body under "stRsp".
 */
public final class HQSysClient {
    private final Context context;
    private final String servantName;

    public HQSysClient(Context context, String servantName) {
        // Only the application context is kept, so the client holds no reference to a short-lived
        // context passed in; a null context throws a NullPointerException here.
        this.context = context.getApplicationContext();
        this.servantName = servantName;
    }

    public static final class SubPriceAlarmResponse {
        public final int ret;

        public SubPriceAlarmResponse(int ret) {
            this.ret = ret;
        }
    }

    public static final class BatchDelSubResponse {
        public final int ret;

        public BatchDelSubResponse(int ret) {
            this.ret = ret;
        }
    }

    /**
     * Pairs the return code with the decoded body; rsp is whatever get returns for "stRsp" when
     * handed a fresh empty HGetUsrAllSubRsp as its fallback.
     */
    public static final class GetUsrAllSubResponse {
        public final int ret;
        public final HGetUsrAllSubRsp rsp;

        public GetUsrAllSubResponse(int ret, HGetUsrAllSubRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class GetSubInfoResponse {
        public final int ret;
        public final HGetSubInfoRsp rsp;

        public GetSubInfoResponse(int ret, HGetSubInfoRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public TafCall<SubPriceAlarmResponse> subPriceAlarm(final HSubPriceAlarmReq req) {
        // req is captured by the anonymous class rather than placed in a packet here, so it is put
        // under "stReq" only when writeParams runs, in whatever state it has then.
        return new TafCall<SubPriceAlarmResponse>(context, servantName, "subPriceAlarm") {
            @Override
            public void writeParams(WupPacket packet) {
                packet.put("stReq", req);
            }

            @Override
            public SubPriceAlarmResponse readResponse(WupPacket packet) {
                return new SubPriceAlarmResponse(packet.getInt("", 0));
            }
        };
    }

    public TafCall<BatchDelSubResponse> batchDelSub(final HBatchDelSubReq req) {
        return new TafCall<BatchDelSubResponse>(context, servantName, "batchDelSub") {
            @Override
            public void writeParams(WupPacket packet) {
                packet.put("stReq", req);
            }

            @Override
            public BatchDelSubResponse readResponse(WupPacket packet) {
                return new BatchDelSubResponse(packet.getInt("", 0));
            }
        };
    }

    public TafCall<GetUsrAllSubResponse> getUsrAllSub(final HGetUsrAllSubReq req) {
        return new TafCall<GetUsrAllSubResponse>(context, servantName, "getUsrAllSub") {
            @Override
            public void writeParams(WupPacket packet) {
                packet.put("stReq", req);
            }

            @Override
            public GetUsrAllSubResponse readResponse(WupPacket packet) {
                // A new empty HGetUsrAllSubRsp is created on each readResponse and passed to get
                // as the fallback for "stRsp"; 0 is likewise the fallback given to getInt for the
                // return code.
                return new GetUsrAllSubResponse(packet.getInt("", 0), packet.get("stRsp", new HGetUsrAllSubRsp()));
            }
        };
    }

    public TafCall<GetSubInfoResponse> getSubInfo(final HGetSubInfoReq req) {
        return new TafCall<GetSubInfoResponse>(context, servantName, "getSubInfo") {
            @Override
            public void writeParams(WupPacket packet) {
                packet.put("stReq", req);
            }

            @Override
            public GetSubInfoResponse readResponse(WupPacket packet) {
                return new GetSubInfoResponse(packet.getInt("", 0), packet.get("stRsp", new HGetSubInfoRsp()));
            }
        };
    }
}
