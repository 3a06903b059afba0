/*
 * Creates one remote call, "getMarketUpdate", for a named service. The client keeps the
 * application context and service name and passes them, along with a JMarketsUpdateReq, to each
 * new request. The request writes that struct under "stReq" and reads back an integer result code
 * and a JMarketsUpdateRsp from "stRsp".
 */
package com.velrodor.taf.protocol.HQSys;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

/**
 * TAF服务客户端。
 */
public final class MarketUpdateClient {
    private final Context appContext;
    private final String serviceName;

    public MarketUpdateClient(Context context, String serviceName) {
        this.appContext = context.getApplicationContext();
        this.serviceName = serviceName;
    }

    public GetMarketUpdateRequest createMarketUpdateRequest(JMarketsUpdateReq request) {
        return new GetMarketUpdateRequest(appContext, serviceName, request);
    }

    public static final class GetMarketUpdateRequest extends remote.Request<MarketUpdateResult> {
        private final JMarketsUpdateReq request;

        public GetMarketUpdateRequest(Context context, String serviceName, JMarketsUpdateReq request) {
            // Fixes the server operation name; it must match the server method.
            super(context, serviceName, "getMarketUpdate");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public MarketUpdateResult readResponse(WupPacket wup) {
            // A new JMarketsUpdateRsp goes to get each time, so results never share a response.
            return new MarketUpdateResult(wup.getInt("", 0), wup.get("stRsp", new JMarketsUpdateRsp()));
        }
    }

    public static final class MarketUpdateResult {
        public final int resultCode;
        public final JMarketsUpdateRsp response;

        public MarketUpdateResult(int resultCode, JMarketsUpdateRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }
}
