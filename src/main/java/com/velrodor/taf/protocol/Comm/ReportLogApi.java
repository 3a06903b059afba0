/*
 * Builds log-report calls for one named server. reportToFile wraps a ReportLogReq in a
 * ReportLogCall, which serializes it under "stReq" and turns the reply into a ReportLogResult made
 * of an int code and the "stRsp" body. Every call shares the application context and server name
 * captured when this object is constructed.
 */
package com.velrodor.taf.protocol.Comm;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

import network.Request;

/**
 * 接口协议文件
 */
public final class ReportLogApi {

    private final Context appContext;
    private final String serverName;

    public ReportLogApi(Context context, String serverName) {
        // Only the application context is retained, so this object can live longer than the
        // caller's screen.
        this.appContext = context.getApplicationContext();
        this.serverName = serverName;
    }

    /**
     * 日志收集,日志写到文件
     */
    public ReportLogCall reportToFile(ReportLogReq req) {
        return new ReportLogCall(appContext, serverName, req);
    }

    /**
     * 日志收集,日志写到文件返回
     */
    public static final class ReportLogResult {
        // 错误码
        public final int ret;
        // 返回消息
        public final ReportLogRsp rsp;

        public ReportLogResult(int ret, ReportLogRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class ReportLogCall extends Request<ReportLogResult> {

        // 日志上报,日志写到文件
        private final ReportLogReq req;

        public ReportLogCall(Context context, String name, ReportLogReq req) {
            // The operation name "reportToFile" matches the public method name and is fixed for
            // every call.
            super(context, name, "reportToFile");
            this.req = req;
        }

        @Override
        public void writeRequest(WupPacket oos) {
            oos.put("stReq", req);
        }

        @Override
        public ReportLogResult parseResponse(WupPacket ios) {
            // 0 is the fallback for ret, and an empty ReportLogRsp is the fallback when "stRsp" is
            // absent.
            return new ReportLogResult(ios.getInt("", 0), ios.get("stRsp", new ReportLogRsp()));
        }

    }
}
