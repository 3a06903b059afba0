/*
 * Turns three remote methods into TafCall objects bound to one context and one servant name. Each
 * factory method captures the caller's request in an anonymous TafCall. That call's writeParams
 * puts the request into the packet, and its readResponse pairs the return code with a decoded body
 * in a small immutable holder. No state is shared across calls except the context and servant name
 * fixed at construction.
 */
package com.velrodor.taf.protocol.HQExtend;

import android.content.Context;

import com.velrodor.taf.rpc.TafCall;
import com.velrodor.taf.wup.WupPacket;

/**
 * Builds one call per remote alarm-message method of the servant given to the constructor. Each
 * call sends its request under "stReq" and reads the return code under "" and the body under
 * "stRsp".
 */
public final class HQExtendClient {
    private final Context context;
    private final String servantName;

    public HQExtendClient(Context context, String servantName) {
        // Keeping the application context means the client holds no reference to the possibly
        // shorter-lived context that was passed in. A null context throws here.
        this.context = context.getApplicationContext();
        this.servantName = servantName;
    }

    public static final class GetUserMsgResponse {
        public final int ret;
        public final HGetUserMsgRsp rsp;

        public GetUserMsgResponse(int ret, HGetUserMsgRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    /**
     * The stock-message call answers with the same body as the user-message call.
     */
    public static final class GetUserStockMsgResponse {
        public final int ret;
        public final HGetUserMsgRsp rsp;

        public GetUserStockMsgResponse(int ret, HGetUserMsgRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class GetStockSortMsgResponse {
        public final int ret;
        public final HGetStockSortMsgRsp rsp;

        public GetStockSortMsgResponse(int ret, HGetStockSortMsgRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    /**
     * The request reference is captured, not copied, so any change made to req before writeParams
     * runs is what gets sent.
     */
    public TafCall<GetUserMsgResponse> getUserMsg(final HGetUserMsgReq req) {
        return new TafCall<GetUserMsgResponse>(context, servantName, "getUserMsg") {
            @Override
            public void writeParams(WupPacket packet) {
                packet.put("stReq", req);
            }

            @Override
            public GetUserMsgResponse readResponse(WupPacket packet) {
                // A missing return code reads as 0, and a fresh HGetUserMsgRsp is passed in for
                // the body.
                return new GetUserMsgResponse(packet.getInt("", 0), packet.get("stRsp", new HGetUserMsgRsp()));
            }
        };
    }

    public TafCall<GetUserStockMsgResponse> getUserStockMsg(final HGetUserStockMsgReq req) {
        return new TafCall<GetUserStockMsgResponse>(context, servantName, "getUserStockMsg") {
            @Override
            public void writeParams(WupPacket packet) {
                packet.put("stReq", req);
            }

            @Override
            public GetUserStockMsgResponse readResponse(WupPacket packet) {
                // The body is decoded as HGetUserMsgRsp, the same type getUserMsg uses, so both
                // responses carry HUserMsg arrays.
                return new GetUserStockMsgResponse(packet.getInt("", 0), packet.get("stRsp", new HGetUserMsgRsp()));
            }
        };
    }

    public TafCall<GetStockSortMsgResponse> getStockSortMsg(final HGetStockSortMsgReq req) {
        return new TafCall<GetStockSortMsgResponse>(context, servantName, "getStockSortMsg") {
            @Override
            public void writeParams(WupPacket packet) {
                packet.put("stReq", req);
            }

            @Override
            public GetStockSortMsgResponse readResponse(WupPacket packet) {
                // Here the body is decoded as HGetStockSortMsgRsp, which holds an array of
                // HStockSortMsg instead of a flat message array.
                return new GetStockSortMsgResponse(packet.getInt("", 0), packet.get("stRsp", new HGetStockSortMsgRsp()));
            }
        };
    }
}
