/*
 * Builds typed call objects for six remote operations that share one servant name and the
 * application context. Each factory method pairs a request struct with a nested Call class. The
 * Call names its operation in the super constructor, writes the request into a WupPacket under the
 * key stReq in writeRequest, and in parseResponse reads an int result code and the stRsp struct
 * into a matching Response holder. The six Call and Response pairs differ only in their struct
 * types and their operation name.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

public final class IndicatorSysApi {
    /**
     * Holds the application context rather than the argument, so a short-lived Context such as an
     * Activity is not kept by this object or by the calls it creates.
     */
    private final Context appContext;
    /**
     * Passed unchanged to every call. It is not checked here, so one instance serves exactly one
     * servant name.
     */
    private final String servantName;

    /**
     * A null context throws NullPointerException here, because getApplicationContext is called at
     * once.
     */
    public IndicatorSysApi(Context context, String servantName) {
        this.appContext = context.getApplicationContext();
        this.servantName = servantName;
    }

    /**
     * Returns a new call on each invocation. The request is stored by reference, not copied, so
     * changes made to it before writeRequest runs are what goes into the packet.
     */
    public EnvScoreCall envScore(EnvScoreReq request) {
        return new EnvScoreCall(appContext, servantName, request);
    }

    public DirectionScoreCall directionScore(DirectionScoreReq request) {
        return new DirectionScoreCall(appContext, servantName, request);
    }

    public AiAucEvaluationCall aiAucEvaluation(AiAucEvaluationReq request) {
        return new AiAucEvaluationCall(appContext, servantName, request);
    }

    public XmtCfgInfoCall xmtCfgInfo(XmtCfgInfoReq request) {
        return new XmtCfgInfoCall(appContext, servantName, request);
    }

    public XnModeStockCall xnModeStock(XnModeStockReq request) {
        return new XnModeStockCall(appContext, servantName, request);
    }

    public XnModeZjbCall xnModeZjb(XnModeZjbReq request) {
        return new XnModeZjbCall(appContext, servantName, request);
    }

    /**
     * Call for the getEnvScore operation. The five other Call classes repeat this pattern and
     * change only the operation name and the struct types.
     */
    public static final class EnvScoreCall extends requests.Request<EnvScoreResponse> {
        private final EnvScoreReq request;

        public EnvScoreCall(Context context, String servantName, EnvScoreReq request) {
            // The third argument is the operation name. It is a literal spelled out here rather
            // than derived from the class or method name.
            super(context, servantName, "getEnvScore");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket os) {
            // The request goes under stReq, and parseResponse reads the reply under stRsp. These
            // keys are the same in all six calls.
            os.put("stReq", request);
        }

        @Override
        public EnvScoreResponse parseResponse(WupPacket is) {
            // Reads the result code with 0 as the second argument to getInt, and the stRsp struct
            // with a new EnvScoreRsp as the second argument to get. That object is built on every
            // parse rather than kept in a static field.
            return new EnvScoreResponse(is.getInt("", 0), is.get("stRsp", new EnvScoreRsp()));
        }
    }

    /**
     * Holder pairing the int result code with the parsed reply. Both fields are final, but the
     * EnvScoreRsp they point to can still be changed by callers.
     */
    public static final class EnvScoreResponse {
        public final int resultCode;
        public final EnvScoreRsp response;

        public EnvScoreResponse(int resultCode, EnvScoreRsp rsp) {
            this.resultCode = resultCode;
            this.response = rsp;
        }
    }

    public static final class DirectionScoreCall extends requests.Request<DirectionScoreResponse> {
        private final DirectionScoreReq request;

        public DirectionScoreCall(Context context, String servantName, DirectionScoreReq request) {
            super(context, servantName, "getDirectionScore");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket os) {
            os.put("stReq", request);
        }

        @Override
        public DirectionScoreResponse parseResponse(WupPacket is) {
            return new DirectionScoreResponse(is.getInt("", 0), is.get("stRsp", new DirectionScoreRsp()));
        }
    }

    public static final class DirectionScoreResponse {
        public final int resultCode;
        public final DirectionScoreRsp response;

        public DirectionScoreResponse(int resultCode, DirectionScoreRsp rsp) {
            this.resultCode = resultCode;
            this.response = rsp;
        }
    }

    public static final class AiAucEvaluationCall extends requests.Request<AiAucEvaluationResponse> {
        private final AiAucEvaluationReq request;

        public AiAucEvaluationCall(Context context, String servantName, AiAucEvaluationReq request) {
            super(context, servantName, "getAiAucEvaluation");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket os) {
            os.put("stReq", request);
        }

        @Override
        public AiAucEvaluationResponse parseResponse(WupPacket is) {
            return new AiAucEvaluationResponse(is.getInt("", 0), is.get("stRsp", new AiAucEvaluationRsp()));
        }
    }

    public static final class AiAucEvaluationResponse {
        public final int resultCode;
        public final AiAucEvaluationRsp response;

        public AiAucEvaluationResponse(int resultCode, AiAucEvaluationRsp rsp) {
            this.resultCode = resultCode;
            this.response = rsp;
        }
    }

    public static final class XmtCfgInfoCall extends requests.Request<XmtCfgInfoResponse> {
        private final XmtCfgInfoReq request;

        public XmtCfgInfoCall(Context context, String servantName, XmtCfgInfoReq request) {
            // Here the operation name does not follow the class name: XmtCfgInfoCall passes
            // getXnModeTagConfigInfo to super, so searching for the class name will not find this
            // string.
            super(context, servantName, "getXnModeTagConfigInfo");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket os) {
            os.put("stReq", request);
        }

        @Override
        public XmtCfgInfoResponse parseResponse(WupPacket is) {
            return new XmtCfgInfoResponse(is.getInt("", 0), is.get("stRsp", new XmtCfgInfoRsp()));
        }
    }

    public static final class XmtCfgInfoResponse {
        public final int resultCode;
        public final XmtCfgInfoRsp response;

        public XmtCfgInfoResponse(int resultCode, XmtCfgInfoRsp rsp) {
            this.resultCode = resultCode;
            this.response = rsp;
        }
    }

    public static final class XnModeStockCall extends requests.Request<XnModeStockResponse> {
        private final XnModeStockReq request;

        public XnModeStockCall(Context context, String servantName, XnModeStockReq request) {
            super(context, servantName, "getXnModeStock");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket os) {
            os.put("stReq", request);
        }

        @Override
        public XnModeStockResponse parseResponse(WupPacket is) {
            return new XnModeStockResponse(is.getInt("", 0), is.get("stRsp", new XnModeStockRsp()));
        }
    }

    public static final class XnModeStockResponse {
        public final int resultCode;
        public final XnModeStockRsp response;

        public XnModeStockResponse(int resultCode, XnModeStockRsp rsp) {
            this.resultCode = resultCode;
            this.response = rsp;
        }
    }

    public static final class XnModeZjbCall extends requests.Request<XnModeZjbResponse> {
        private final XnModeZjbReq request;

        public XnModeZjbCall(Context context, String servantName, XnModeZjbReq request) {
            super(context, servantName, "getXnModeZjb");
            this.request = request;
        }

        @Override
        public void writeRequest(WupPacket os) {
            os.put("stReq", request);
        }

        @Override
        public XnModeZjbResponse parseResponse(WupPacket is) {
            return new XnModeZjbResponse(is.getInt("", 0), is.get("stRsp", new XnModeZjbRsp()));
        }
    }

    public static final class XnModeZjbResponse {
        public final int resultCode;
        public final XnModeZjbRsp response;

        public XnModeZjbResponse(int resultCode, XnModeZjbRsp rsp) {
            this.resultCode = resultCode;
            this.response = rsp;
        }
    }
}
