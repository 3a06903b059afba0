/*
 * Builds batch sensitive-word filter calls for one named server. filterBatch wraps a
 * WordsFilterBatchReq in a WordsFilterBatchCall, which writes it under "req" and parses the reply
 * into a WordsFilterBatchResult holding an int code and a WordsFilterBatchRsp read from "rsp". The
 * public method is named filterBatch, but the operation name sent with the call is
 * "filterBatchEx".
 */
package com.velrodor.taf.protocol.Comm;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

import network.Request;

/**
 * 接口协议文件
 */
public final class WordsFilterBatchApi {

    private final Context appContext;
    private final String serverName;

    public WordsFilterBatchApi(Context context, String serverName) {
        // The application context is taken instead of the given one, so no short-lived context is
        // held.
        this.appContext = context.getApplicationContext();
        this.serverName = serverName;
    }

    /**
     * 批量敏感词过滤
     */
    public WordsFilterBatchCall filterBatch(WordsFilterBatchReq req) {
        return new WordsFilterBatchCall(appContext, serverName, req);
    }

    /**
     * 敏感词过滤回包
     */
    public static final class WordsFilterBatchResult {
        // 错误

        public final int ret;
        // 过滤的词

        public final WordsFilterBatchRsp rsp;

        public WordsFilterBatchResult(int ret, WordsFilterBatchRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class WordsFilterBatchCall extends Request<WordsFilterBatchResult> {

        private final WordsFilterBatchReq req;

        public WordsFilterBatchCall(Context context, String name, WordsFilterBatchReq req) {
            // The operation string is "filterBatchEx", not the Java method name filterBatch.
            super(context, name, "filterBatchEx");
            this.req = req;
        }

        @Override
        public void writeRequest(WupPacket oos) {
            oos.put("req", req);
        }

        @Override
        public WordsFilterBatchResult parseResponse(WupPacket ios) {
            // ret falls back to 0. An empty WordsFilterBatchRsp, whose vo is null, is the fallback
            // when "rsp" is missing.
            return new WordsFilterBatchResult(ios.getInt("", 0), ios.get("rsp", new WordsFilterBatchRsp()));
        }

    }
}
