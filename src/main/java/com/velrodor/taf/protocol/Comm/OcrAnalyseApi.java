/*
 * Builds OCR analysis calls for one named server. analyse wraps an OCRReq in an OcrAnalyseCall,
 * which writes it under the "req" key of a WupPacket and reads the reply back as an
 * OcrAnalyseResult holding an int code and the "rsp" body. The keys here are "req" and "rsp", not
 * the "stReq" and "stRsp" used by the other APIs in this package.
 */
package com.velrodor.taf.protocol.Comm;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

import network.Request;

/**
 * 接口协议文件
 */
public final class OcrAnalyseApi {

    private final Context appContext;
    private final String serverName;

    public OcrAnalyseApi(Context context, String serverName) {
        // Only the application context is stored, so calls never keep a reference to the caller's
        // own context.
        this.appContext = context.getApplicationContext();
        this.serverName = serverName;
    }

    /**
     * ocr分析
     */
    public OcrAnalyseCall analyse(OCRReq req) {
        return new OcrAnalyseCall(appContext, serverName, req);
    }

    /**
     * ocr分析返回
     */
    public static final class OcrAnalyseResult {
        // 错误码
        public final int ret;
        // ocr分析回包
        public final OCRRsp rsp;

        public OcrAnalyseResult(int ret, OCRRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class OcrAnalyseCall extends request.Request<OcrAnalyseResult> {

        // ocr分析
        private final OCRReq req;

        public OcrAnalyseCall(Context context, String name, OCRReq req) {
            // "analy" is the fixed operation name passed to the base class along with the context
            // and server name.
            super(context, name, "analy");
            this.req = req;
        }

        @Override
        public void writeRequest(WupPacket oos) {
            oos.put("req", req);
        }

        @Override
        public OcrAnalyseResult parseResponse(WupPacket ios) {
            // ret uses 0 as its fallback, and a new empty OCRRsp stands in when the reply has no
            // "rsp" entry.
            return new OcrAnalyseResult(ios.getInt("", 0), ios.get("rsp", new OCRRsp()));
        }

    }
}
