/*
 * Builds request tasks for three live-video operations: querying live sessions, querying VIP
 * products and subscribing to a live session. Each factory method pairs the stored application
 * context and app key with the caller's request struct in a new task. Tasks encode the struct
 * under "stReq". On decode, they put the packet's int return code and the "stRsp" struct into an
 * operation-specific result holder.
 */
package com.velrodor.taf.protocol.TP;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

import request.Request;

public final class TgVideoApi {
    private final Context appContext;
    private final String appKey;

    public TgVideoApi(Context context, String appKey) {
        // The application context is kept so that tasks do not retain a short-lived Context passed
        // by the caller.
        this.appContext = context.getApplicationContext();
        this.appKey = appKey;
    }

    public QueryTgVideoLiveTask queryTgVideoLive(QueryTgVideoLiveReq request) {
        return new QueryTgVideoLiveTask(this.appContext, this.appKey, request);
    }

    public QueryTgVipProductTask queryTgVipProduct(QueryTgVipProductReq request) {
        return new QueryTgVipProductTask(this.appContext, this.appKey, request);
    }

    /**
     * Returns a task only; this class does not send it, and each call creates a separate task for
     * the given request.
     */
    public SubscribeVideoLiveTask subscribeVideoLive(SubscribeVideoLiveReq request) {
        return new SubscribeVideoLiveTask(this.appContext, this.appKey, request);
    }

    public static final class QueryTgVideoLiveResult {
        public final int returnCode;
        public final QueryTgVideoLiveRsp response;

        public QueryTgVideoLiveResult(int returnCode, QueryTgVideoLiveRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public static final class QueryTgVideoLiveTask extends Request<QueryTgVideoLiveResult> {
        private final QueryTgVideoLiveReq request;

        public QueryTgVideoLiveTask(Context context, String appKey, QueryTgVideoLiveReq request) {
            super(context, appKey, "queryTgVideoLive");
            this.request = request;
        }

        @Override
        public void encodeRequest(WupPacket out) {
            out.put("stReq", this.request);
        }

        @Override
        public QueryTgVideoLiveResult decodeResponse(WupPacket in) {
            // The int is read with 0 as its second argument, the value RET_CODE defines as
            // success; a new empty QueryTgVideoLiveRsp is passed with the "stRsp" key.
            return new QueryTgVideoLiveResult(in.getInt("", 0), in.get("stRsp", new QueryTgVideoLiveRsp()));
        }
    }

    public static final class QueryTgVipProductResult {
        public final int returnCode;
        public final QueryTgVipProductRsp response;

        public QueryTgVipProductResult(int returnCode, QueryTgVipProductRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public static final class QueryTgVipProductTask extends Request<QueryTgVipProductResult> {
        private final QueryTgVipProductReq request;

        public QueryTgVipProductTask(Context context, String appKey, QueryTgVipProductReq request) {
            super(context, appKey, "queryTgVipProduct");
            this.request = request;
        }

        @Override
        public void encodeRequest(WupPacket out) {
            out.put("stReq", this.request);
        }

        @Override
        public QueryTgVipProductResult decodeResponse(WupPacket in) {
            // The decoded QueryTgVipProductRsp carries its own ret and message fields, separate
            // from the packet-level code stored in returnCode.
            return new QueryTgVipProductResult(in.getInt("", 0), in.get("stRsp", new QueryTgVipProductRsp()));
        }
    }

    /**
     * Immutable pair of return code and response for subscribeVideoLive; the constructor is the
     * only place the fields are set.
     */
    public static final class SubscribeVideoLiveResult {
        public final int returnCode;
        public final SubscribeVideoLiveRsp response;

        public SubscribeVideoLiveResult(int returnCode, SubscribeVideoLiveRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public static final class SubscribeVideoLiveTask extends Request<SubscribeVideoLiveResult> {
        private final SubscribeVideoLiveReq request;

        public SubscribeVideoLiveTask(Context context, String appKey, SubscribeVideoLiveReq request) {
            super(context, appKey, "subscribeVideoLive");
            this.request = request;
        }

        @Override
        public void encodeRequest(WupPacket out) {
            out.put("stReq", this.request);
        }

        @Override
        public SubscribeVideoLiveResult decodeResponse(WupPacket in) {
            // SubscribeVideoLiveRsp likewise has its own ret at tag 0, so callers see both the
            // packet code and the response's code.
            return new SubscribeVideoLiveResult(in.getInt("", 0), in.get("stRsp", new SubscribeVideoLiveRsp()));
        }
    }
}
