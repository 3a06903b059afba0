/*
 * Wraps a single remote call, reportToken, as a Request task bound to the factory's application
 * context and key. Its encode writes the request under stReq. Its decode reads the int return code
 * and a ReportTokenRsp under stRsp into a final result holder.
 */
package com.velrodor.taf.protocol.Push;

import android.content.Context;

import com.velrodor.taf.wup.WupStream;

import request.Request;

public final class TokenRequestFactory {
    private final Context appContext;
    private final String appKey;

    public TokenRequestFactory(Context context, String appKey) {
        // The application context is kept so the factory does not pin a shorter-lived context.
        this.appContext = context.getApplicationContext();
        this.appKey = appKey;
    }

    public ReportTokenTask reportToken(ReportTokenReq req) {
        return new ReportTokenTask(appContext, appKey, req);
    }

    public static final class ReportTokenResult {
        public final int ret;
        public final ReportTokenRsp rsp;

        public ReportTokenResult(int ret, ReportTokenRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class ReportTokenTask extends Request<ReportTokenResult> {
        private final ReportTokenReq req;

        public ReportTokenTask(Context context, String appKey, ReportTokenReq req) {
            // reportToken is the remote function name this task is sent under.
            super(context, appKey, "reportToken");
            this.req = req;
        }

        @Override
        public void encode(WupStream stream) {
            stream.put("stReq", this.req);
        }

        @Override
        public ReportTokenResult decode(WupStream stream) {
            int ret = stream.getInt("", 0);
            // A new ReportTokenRsp is passed as the default on each decode.
            ReportTokenRsp rsp = stream.get("stRsp", new ReportTokenRsp());
            return new ReportTokenResult(ret, rsp);
        }
    }
}
