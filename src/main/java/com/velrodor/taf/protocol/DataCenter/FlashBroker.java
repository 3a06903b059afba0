/*
 * Builds request tasks for two calls of one servant. Each task names its remote function and turns
 * the reply packet into a small result that holds the return code and the decoded body. A broker
 * keeps only the application context and the app key, and hands both to every task it makes.
 */
package com.velrodor.taf.protocol.DataCenter;

import android.content.Context;

import com.velrodor.taf.wup.UniPacket;

import request.Request;

/**
 * The news flash servant under its service name: the tabs of the flash page (getFlashTags) and
 * one page of a tab's items (getFlashList). Each task puts its request under "req" and reads the
 * return code from "" and the body from "rsp".
 */
public final class FlashBroker {
    private final String appKey;
    private final Context context;

    public FlashBroker(Context context, String appKey) {
        // The application context is kept instead of the one passed in, so a long-held broker does
        // not keep an activity alive.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    public FlashTagTask getFlashTags() {
        return new FlashTagTask(this.context, this.appKey);
    }

    public FlashListTask getFlashList(FlashListReq req) {
        return new FlashListTask(this.context, this.appKey, req);
    }

    public static final class FlashTagResult {
        public final int resultCode;
        public final FlashTagRsp response;

        public FlashTagResult(int resultCode, FlashTagRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    public static final class FlashListResult {
        public final int resultCode;
        public final FlashListRsp response;

        public FlashListResult(int resultCode, FlashListRsp response) {
            this.resultCode = resultCode;
            this.response = response;
        }
    }

    public static final class FlashTagTask extends Request<FlashTagResult> {

        public FlashTagTask(Context context, String appKey) {
            // Passes the function name getFlashTags, with the context and key, to the Request
            // base.
            super(context, appKey, "getFlashTags");
        }

        /**
         * Puts nothing, because the tag call sends no request struct.
         */
        @Override // request.Request
        public void fillRequest(UniPacket request) {
        }

        @Override // request.Request
        public FlashTagResult parseResponse(UniPacket response) {
            // An absent return code reads as 0, and the fresh FlashTagRsp is given as the
            // prototype the body is decoded into.
            return new FlashTagResult(response.getInt("", 0), response.get("rsp", new FlashTagRsp()));
        }
    }

    public static final class FlashListTask extends Request<FlashListResult> {
        private final FlashListReq req;

        public FlashListTask(Context context, String appKey, FlashListReq req) {
            super(context, appKey, "getFlashList");
            // Only the reference is kept, so changes made to req before fillRequest runs are what
            // gets sent.
            this.req = req;
        }

        @Override // request.Request
        public void fillRequest(UniPacket request) {
            request.put("req", this.req);
        }

        @Override // request.Request
        public FlashListResult parseResponse(UniPacket response) {
            return new FlashListResult(response.getInt("", 0), response.get("rsp", new FlashListRsp()));
        }
    }
}
