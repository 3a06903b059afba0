/*
 * Creates one remote call, "getStockFactor", for a named service. The client stores the
 * application context and service name and passes both, plus an HStockFactorReq, to each new
 * request. The request writes the struct under "stReq" and turns the reply into a
 * StockFactorResult holding an integer result code and the HStockFactorRsp read from "stRsp".
 */
package com.velrodor.taf.protocol.HQSys;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

/**
 * TAF服务客户端。
 */
public final class StockFactorClient {
    private final Context appContext;
    private final String serviceName;

    public StockFactorClient(Context context, String serviceName) {
        // Uses the application context so a long-lived client keeps no short-lived context
        // reachable.
        this.appContext = context.getApplicationContext();
        this.serviceName = serviceName;
    }

    public GetStockFactorRequest createStockFactorRequest(HStockFactorReq request) {
        return new GetStockFactorRequest(appContext, serviceName, request);
    }

    public static final class GetStockFactorRequest extends remote.Request<StockFactorResult> {
        private final HStockFactorReq request;

        public GetStockFactorRequest(Context context, String serviceName, HStockFactorReq request) {
            // Operation name sent to the server; it must match the server method.
            super(context, serviceName, "getStockFactor");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public StockFactorResult readResponse(WupPacket wup) {
            // A new HStockFactorRsp is passed to get on each call.
            return new StockFactorResult(wup.getInt("", 0), wup.get("stRsp", new HStockFactorRsp()));
        }
    }

    public static final class StockFactorResult {
        public final int resultCode;
        public final HStockFactorRsp response;

        public StockFactorResult(int resultCode, HStockFactorRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }
}
