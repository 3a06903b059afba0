/*
 * Builds tasks for the checkWhitelistExist operation from the stored application context and app
 * key. A task stores the caller's request struct and writes it under "stReq" when encoded. On
 * decode, it wraps the int return code and the "stRsp" struct in a CheckWhitelistExistResult.
 */
package com.velrodor.taf.protocol.TP;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

import request.Request;

public final class WhitelistApi {
    private final Context appContext;
    private final String appKey;

    public WhitelistApi(Context context, String appKey) {
        // Keeping the application context avoids tying the facade and its tasks to a short-lived
        // caller Context such as an Activity.
        this.appContext = context.getApplicationContext();
        this.appKey = appKey;
    }

    public CheckWhitelistExistTask checkWhitelistExist(CheckWhitelistExistReq request) {
        return new CheckWhitelistExistTask(this.appContext, this.appKey, request);
    }

    public static final class CheckWhitelistExistResult {
        public final int returnCode;
        public final CheckWhitelistExistRsp response;

        public CheckWhitelistExistResult(int returnCode, CheckWhitelistExistRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public static final class CheckWhitelistExistTask extends Request<CheckWhitelistExistResult> {
        private final CheckWhitelistExistReq request;

        public CheckWhitelistExistTask(Context context, String appKey, CheckWhitelistExistReq request) {
            super(context, appKey, "checkWhitelistExist");
            this.request = request;
        }

        @Override
        public void encodeRequest(WupPacket out) {
            out.put("stReq", this.request);
        }

        @Override
        public CheckWhitelistExistResult decodeResponse(WupPacket in) {
            // A new empty CheckWhitelistExistRsp is passed with the "stRsp" key; returnCode is the
            // int read with 0 as the second argument.
            return new CheckWhitelistExistResult(in.getInt("", 0), in.get("stRsp", new CheckWhitelistExistRsp()));
        }
    }
}
