/*
 * Builds typed request objects for seven operations of one service, each bound to this client's
 * context and app key. Every operation pairs a Request subclass with a Result holder of the return
 * code and the response struct. Each request overrides encodeRequest, which stores its struct
 * under "stReq". It also overrides decodeResponse, which reads the integer return code under the
 * empty key with 0 as the default and the reply struct under "stRsp".
 */
package com.velrodor.taf.protocol.SpecialTheme;

import android.content.Context;
import com.velrodor.taf.wup.WupPacket;

public final class SpecialThemeClient {
    /**
     * Both fields are fixed at construction and passed unchanged into every request that the
     * create methods build.
     */
    private final String appKey;
    private final Context context;

    /**
     * Result holders expose only final fields set in the constructor, so the return code and
     * response reference cannot be reassigned after decoding.
     */
    public static final class RecentDayThemeResult {
        public final int returnCode;
        public final GetRecentDayThemeRsp response;

        public RecentDayThemeResult(int returnCode, GetRecentDayThemeRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public static final class RecentDayThemeRequest extends tafclient.Request<RecentDayThemeResult> {
        private final GetRecentDayThemeReq req;

        public RecentDayThemeRequest(Context context, String appKey, GetRecentDayThemeReq req) {
            // The third constructor argument is the operation name. It is the only thing that
            // tells apart operations sharing request and response types.
            super(context, appKey, "getRecentDayTheme");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket encoder) {
            // The request struct held by this object goes into the packet under "stReq". The
            // decode side of every operation in this client uses the matching key "stRsp".
            encoder.put("stReq", req);
        }

        @Override
        public RecentDayThemeResult decodeResponse(WupPacket decoder) {
            // Each call builds a new empty GetRecentDayThemeRsp and hands it to get with the key
            // "stRsp". The return code comes from the empty key and is 0 when that key is missing.
            return new RecentDayThemeResult(decoder.getInt("", 0), decoder.get("stRsp", new GetRecentDayThemeRsp()));
        }
    }

    public static final class TSDataNewThemeResult {
        public final int returnCode;
        public final HTSDataRsp response;

        public TSDataNewThemeResult(int returnCode, HTSDataRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public static final class TSDataNewThemeRequest extends tafclient.Request<TSDataNewThemeResult> {
        private final HTSDataReq req;

        public TSDataNewThemeRequest(Context context, String appKey, HTSDataReq req) {
            // This shares HTSDataReq and HTSDataRsp with TSDataRequest. Only the name differs,
            // getTSDataNewTheme versus getTSData, so swapping the two raises no type error.
            super(context, appKey, "getTSDataNewTheme");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket encoder) {
            encoder.put("stReq", req);
        }

        @Override
        public TSDataNewThemeResult decodeResponse(WupPacket decoder) {
            // Decodes into HTSDataRsp, the same type that TSDataResult carries, so replies from
            // either operation are read the same way.
            return new TSDataNewThemeResult(decoder.getInt("", 0), decoder.get("stRsp", new HTSDataRsp()));
        }
    }

    public static final class TSDataResult {
        public final int returnCode;
        public final HTSDataRsp response;

        public TSDataResult(int returnCode, HTSDataRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public static final class TSDataRequest extends tafclient.Request<TSDataResult> {
        private final HTSDataReq req;

        public TSDataRequest(Context context, String appKey, HTSDataReq req) {
            super(context, appKey, "getTSData");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket encoder) {
            encoder.put("stReq", req);
        }

        @Override
        public TSDataResult decodeResponse(WupPacket decoder) {
            return new TSDataResult(decoder.getInt("", 0), decoder.get("stRsp", new HTSDataRsp()));
        }
    }

    public static final class TSRankResult {
        public final int returnCode;
        public final HTSRankRsp response;

        public TSRankResult(int returnCode, HTSRankRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public static final class TSRankRequest extends tafclient.Request<TSRankResult> {
        private final HTSRankReq req;

        public TSRankRequest(Context context, String appKey, HTSRankReq req) {
            // getTSRank pairs HTSRankReq with HTSRankRsp; its decode follows the same "stReq",
            // empty key and "stRsp" pattern as the other operations.
            super(context, appKey, "getTSRank");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket encoder) {
            encoder.put("stReq", req);
        }

        @Override
        public TSRankResult decodeResponse(WupPacket decoder) {
            return new TSRankResult(decoder.getInt("", 0), decoder.get("stRsp", new HTSRankRsp()));
        }
    }

    public static final class ThemeLTResult {
        public final int returnCode;
        public final HLTThemeRsp response;

        public ThemeLTResult(int returnCode, HLTThemeRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public static final class ThemeLTRequest extends tafclient.Request<ThemeLTResult> {
        private final HLTThemeReq req;

        public ThemeLTRequest(Context context, String appKey, HLTThemeReq req) {
            // getThemeLT is the only operation here whose request and response types are named
            // HLTTheme rather than after the operation.
            super(context, appKey, "getThemeLT");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket encoder) {
            encoder.put("stReq", req);
        }

        @Override
        public ThemeLTResult decodeResponse(WupPacket decoder) {
            return new ThemeLTResult(decoder.getInt("", 0), decoder.get("stRsp", new HLTThemeRsp()));
        }
    }

    public static final class XSDataResult {
        public final int returnCode;
        public final HXSDataRsp response;

        public XSDataResult(int returnCode, HXSDataRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public static final class XSDataRequest extends tafclient.Request<XSDataResult> {
        private final HXSDataReq req;

        public XSDataRequest(Context context, String appKey, HXSDataReq req) {
            super(context, appKey, "getXSData");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket encoder) {
            encoder.put("stReq", req);
        }

        @Override
        public XSDataResult decodeResponse(WupPacket decoder) {
            return new XSDataResult(decoder.getInt("", 0), decoder.get("stRsp", new HXSDataRsp()));
        }
    }

    public static final class XSRankResult {
        public final int returnCode;
        public final HXSRankRsp response;

        public XSRankResult(int returnCode, HXSRankRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public static final class XSRankRequest extends tafclient.Request<XSRankResult> {
        private final HXSRankReq req;

        public XSRankRequest(Context context, String appKey, HXSRankReq req) {
            // getXSRank sends an HXSRankReq, whose tags 0 to 4 carry column, sort, start, count
            // and header. The HXSRankRsp rows and end flag come back in the response field of
            // XSRankResult.
            super(context, appKey, "getXSRank");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket encoder) {
            encoder.put("stReq", req);
        }

        @Override
        public XSRankResult decodeResponse(WupPacket decoder) {
            // The empty HXSRankRsp passed here is built on every decode, so no response object is
            // shared between calls.
            return new XSRankResult(decoder.getInt("", 0), decoder.get("stRsp", new HXSRankRsp()));
        }
    }

    public SpecialThemeClient(Context context, String appKey) {
        // Storing the application context rather than the caller's keeps the client and its
        // requests from holding a short-lived context such as an Activity. A null context throws
        // NullPointerException at this call.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    /**
     * Each create method builds a new request on every call. Requests share nothing but the
     * context and app key copied from this client.
     */
    public RecentDayThemeRequest createRecentDayThemeRequest(GetRecentDayThemeReq req) {
        return new RecentDayThemeRequest(this.context, this.appKey, req);
    }

    public TSDataNewThemeRequest createTSDataNewThemeRequest(HTSDataReq req) {
        return new TSDataNewThemeRequest(this.context, this.appKey, req);
    }

    public TSDataRequest createTSDataRequest(HTSDataReq req) {
        return new TSDataRequest(this.context, this.appKey, req);
    }

    public TSRankRequest createTSRankRequest(HTSRankReq req) {
        return new TSRankRequest(this.context, this.appKey, req);
    }

    public ThemeLTRequest createThemeLTRequest(HLTThemeReq req) {
        return new ThemeLTRequest(this.context, this.appKey, req);
    }

    public XSDataRequest createXSDataRequest(HXSDataReq req) {
        return new XSDataRequest(this.context, this.appKey, req);
    }

    public XSRankRequest createXSRankRequest(HXSRankReq req) {
        return new XSRankRequest(this.context, this.appKey, req);
    }
}
