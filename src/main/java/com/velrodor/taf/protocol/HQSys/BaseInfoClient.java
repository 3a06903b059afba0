/*
 * Builds typed remote calls for three operations of one named service and turns each reply into a
 * small result holder. A client keeps an application context and a service name, and passes both
 * to every request it creates along with the caller's request struct. Each request subclass fixes
 * its operation name in its constructor. In writeRequest it puts the struct into the outgoing
 * packet under a key. In readResponse it reads an integer result code and a response struct back
 * from the reply packet. Sending and scheduling are handled by remote.Request.
 */
package com.velrodor.taf.protocol.HQSys;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

/**
 * TAF服务客户端。
 */
public final class BaseInfoClient {
    /**
     * Holds the application context, not the one passed in, so a long-lived client does not keep a
     * shorter-lived context such as an activity reachable.
     */
    private final Context appContext;
    private final String serviceName;

    public BaseInfoClient(Context context, String serviceName) {
        this.appContext = context.getApplicationContext();
        this.serviceName = serviceName;
    }

    public GetCommInfoRequest createCommInfoRequest(HCommInfoReq request) {
        return new GetCommInfoRequest(appContext, serviceName, request);
    }

    public IndexServerAddrRequest createIndexServerAddrRequest(HIndexServerAddrReq request) {
        return new IndexServerAddrRequest(appContext, serviceName, request);
    }

    public ServerListRequest createServerListRequest(HServerListReq request) {
        return new ServerListRequest(appContext, serviceName, request);
    }

    public static final class GetCommInfoRequest extends remote.Request<CommInfoResult> {
        private final HCommInfoReq request;

        public GetCommInfoRequest(Context context, String serviceName, HCommInfoReq request) {
            // The third argument is the remote operation name; renaming it changes which server
            // method is called, so it must match the service's interface exactly.
            super(context, serviceName, "getCommInfo");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket wup) {
            // The key is the parameter name the server reads the struct from; a mismatch means the
            // server never sees the request data.
            wup.put("stReq", request);
        }

        @Override
        public CommInfoResult readResponse(WupPacket wup) {
            // Result code comes first, then the response; a new HCommInfoRsp is handed to get on
            // each call, so results never share a response object.
            return new CommInfoResult(wup.getInt("", 0), wup.get("stRsp", new HCommInfoRsp()));
        }
    }

    public static final class CommInfoResult {
        public final int resultCode;
        public final HCommInfoRsp response;

        public CommInfoResult(int resultCode, HCommInfoRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    public static final class IndexServerAddrRequest extends remote.Request<IndexServerAddrResult> {
        private final HIndexServerAddrReq request;

        public IndexServerAddrRequest(Context context, String serviceName, HIndexServerAddrReq request) {
            // The operation name is "indexServerList", which differs from the factory and class
            // names, so search for this string when tracing server logs.
            super(context, serviceName, "indexServerList");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket wup) {
            // Unlike the other two operations here, this one sends its struct under "req", while
            // its reply is still read from "stRsp".
            wup.put("req", request);
        }

        @Override
        public IndexServerAddrResult readResponse(WupPacket wup) {
            return new IndexServerAddrResult(wup.getInt("", 0), wup.get("stRsp", new HIndexServerAddrRsp()));
        }
    }

    public static final class IndexServerAddrResult {
        public final int resultCode;
        public final HIndexServerAddrRsp response;

        public IndexServerAddrResult(int resultCode, HIndexServerAddrRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    public static final class ServerListRequest extends remote.Request<ServerListResult> {
        private final HServerListReq request;

        public ServerListRequest(Context context, String serviceName, HServerListReq request) {
            // Sends to "serverList" with the same "stReq"/"stRsp" key pair as getCommInfo.
            super(context, serviceName, "serverList");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket wup) {
            wup.put("stReq", request);
        }

        @Override
        public ServerListResult readResponse(WupPacket wup) {
            return new ServerListResult(wup.getInt("", 0), wup.get("stRsp", new HServerListRsp()));
        }
    }

    public static final class ServerListResult {
        public final int resultCode;
        public final HServerListRsp response;

        public ServerListResult(int resultCode, HServerListRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }
}
