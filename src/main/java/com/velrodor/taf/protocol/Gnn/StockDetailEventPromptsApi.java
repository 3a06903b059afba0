/*
 * Builds requests for the getStockDetailEventPrompts call. The api object keeps an application
 * context and a servant name, and createRequest wraps a request object in a task. The task puts
 * the request into the packet under "stReq" and unpacks the reply into a Result that holds a
 * return code and the response.
 */
package com.velrodor.taf.protocol.Gnn;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

import request.Request;

public final class StockDetailEventPromptsApi {
    private final Context appContext;
    private final String servantName;

    public static final class Result {
        public final int returnCode;
        public final GetStockDetailEventPromptsRsp response;

        public Result(int returnCode, GetStockDetailEventPromptsRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public static final class StockDetailEventPromptsTask extends Request<Result> {
        private final GetStockDetailEventPromptsReq request;

        public StockDetailEventPromptsTask(Context context, String servantName, GetStockDetailEventPromptsReq request) {
            super(context, servantName, "getStockDetailEventPrompts");
            this.request = request;
        }

        @Override
        public void encodeRequest(WupPacket packet) {
            packet.put("stReq", this.request);
        }

        @Override
        public Result decodeResponse(WupPacket packet) {
            // Each lookup is given a fallback: 0 for the return code and a new empty response
            // object for "stRsp".
            return new Result(packet.getInt("", 0), packet.get("stRsp", new GetStockDetailEventPromptsRsp()));
        }
    }

    public StockDetailEventPromptsApi(Context context, String servantName) {
        // Only the application context is kept, so the api and its tasks do not hold on to the
        // context passed in.
        this.appContext = context.getApplicationContext();
        this.servantName = servantName;
    }

    public StockDetailEventPromptsTask createRequest(GetStockDetailEventPromptsReq request) {
        return new StockDetailEventPromptsTask(this.appContext, this.servantName, request);
    }
}
