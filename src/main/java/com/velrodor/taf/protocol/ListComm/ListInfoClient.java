/*
 * Builds calls for the remote function queryListInfo. ListInfoClient keeps an application context
 * and a key, and each query wraps one QueryListInfoReq in a new QueryListInfoCall. That call puts
 * the request into a WupPacket under the key stReq. On decoding, it packs an integer result code
 * and the QueryListInfoRsp found under stRsp into a QueryListInfoResponse.
 */
package com.velrodor.taf.protocol.ListComm;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

import network.Request;

/**
 * List info client.
 */
public final class ListInfoClient {
    private final Context appContext;
    private final String appKey;

    /**
     * Create a client.
     *
     * @param context Context.
     * @param appKey App key.
     */
    public ListInfoClient(Context context, String appKey) {
        // Keeps only the application context, so a short-lived context such as an Activity passed
        // here is not held by the client.
        this.appContext = context.getApplicationContext();
        this.appKey = appKey;
    }

    /**
     * query
     */
    public QueryListInfoCall query(QueryListInfoReq stReq) {
        // Returns a new call object on every invocation and sends nothing itself; the call stores
        // a reference to stReq rather than building its own request.
        return new QueryListInfoCall(this.appContext, this.appKey, stReq);
    }

    /**
     * queryListInfo Response
     */
    public final static class QueryListInfoResponse {
        public final int ret;
        public final QueryListInfoRsp rsp;

        public QueryListInfoResponse(int ret, QueryListInfoRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    /**
     * queryListInfo function
     */
    public final static class QueryListInfoCall extends Request<QueryListInfoResponse> {
        private final QueryListInfoReq request;

        public QueryListInfoCall(Context context, String appKey, QueryListInfoReq request) {
            // Hands the context, the key and the function name string queryListInfo to Request.
            super(context, appKey, "queryListInfo");
            this.request = request;
        }

        @Override
        public void encodeRequest(WupPacket requestPacket) {
            // The request struct is stored under stReq, while decodeResponse reads the reply under
            // a different key, stRsp.
            requestPacket.put("stReq", this.request);
        }

        @Override
        public QueryListInfoResponse decodeResponse(WupPacket responsePacket) {
            // The response struct is fetched under stRsp with a fresh QueryListInfoRsp as the
            // second argument, and the result code comes from getInt with 0 as its second
            // argument.
            return new QueryListInfoResponse(
                    responsePacket.getInt("", 0),
                    responsePacket.get("stRsp", new QueryListInfoRsp()));
        }
    }
}
