/*
 * Builds three request tasks, one for each of the remote functions getWatchList, getMaybeWatchList
 * and getInquiryLetterList, and pairs each with a result type. Every task takes its request struct
 * at creation and writes it into the outgoing packet under "req" in fillRequest. In parseResponse
 * it reads an int under an empty name plus the reply struct under "rsp". The Request base class
 * receives the context, key and function name from each constructor, and how and when it calls
 * fillRequest and parseResponse is left to it.
 */
package com.velrodor.taf.protocol.CNews;

import android.content.Context;

import com.velrodor.taf.wup.UniPacket;

import request.Request;

public final class WatchListApi {
    private final String appKey;
    private final Context context;

    public WatchListApi(Context context, String appKey) {
        // Keeps the application context rather than the one passed in, so the api object does not
        // hold a short-lived component such as an Activity.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    public WatchListTask createWatchListTask(getWatchListReq req) {
        return new WatchListTask(this.context, this.appKey, req);
    }

    public MaybeWatchListTask createMaybeWatchListTask(getMaybeWatchListReq req) {
        return new MaybeWatchListTask(this.context, this.appKey, req);
    }

    public InquiryLetterListTask createInquiryLetterListTask(getInquiryLetterListReq req) {
        return new InquiryLetterListTask(this.context, this.appKey, req);
    }

    /**
     * Pairs the int read from the reply packet with the decoded getWatchListRsp; that struct
     * carries its own ret field, which is a separate value.
     */
    public static final class WatchListResult {
        public final int ret;
        public final getWatchListRsp rsp;

        public WatchListResult(int retValue, getWatchListRsp rspValue) {
            this.ret = retValue;
            this.rsp = rspValue;
        }
    }

    public static final class MaybeWatchListResult {
        public final int ret;
        public final getMaybeWatchListRsp rsp;

        public MaybeWatchListResult(int retValue, getMaybeWatchListRsp rspValue) {
            this.ret = retValue;
            this.rsp = rspValue;
        }
    }

    public static final class InquiryLetterListResult {
        public final int ret;
        public final getInquiryLetterListRsp rsp;

        public InquiryLetterListResult(int retValue, getInquiryLetterListRsp rspValue) {
            this.ret = retValue;
            this.rsp = rspValue;
        }
    }

    public static final class WatchListTask extends Request<WatchListResult> {
        private final getWatchListReq req;

        public WatchListTask(Context context, String appKey, getWatchListReq req) {
            // The third argument names the remote function; it must match what the server serves,
            // since nothing here checks it.
            super(context, appKey, "getWatchList");
            this.req = req;
        }

        @Override // request.Request
        public void fillRequest(UniPacket request) {
            request.put("req", this.req);
        }

        @Override // request.Request
        public WatchListResult parseResponse(UniPacket response) {
            int retValue = response.getInt("", 0);
            // A new empty getWatchListRsp is handed in as the value to use when the "rsp" entry is
            // missing.
            getWatchListRsp rspValue = response.get("rsp", new getWatchListRsp());
            return new WatchListResult(retValue, rspValue);
        }
    }

    public static final class MaybeWatchListTask extends Request<MaybeWatchListResult> {
        private final getMaybeWatchListReq req;

        public MaybeWatchListTask(Context context, String appKey, getMaybeWatchListReq req) {
            super(context, appKey, "getMaybeWatchList");
            this.req = req;
        }

        @Override // request.Request
        public void fillRequest(UniPacket request) {
            request.put("req", this.req);
        }

        @Override // request.Request
        public MaybeWatchListResult parseResponse(UniPacket response) {
            // Same pattern as WatchListTask: the int under the empty name and the struct under
            // "rsp" are read independently, so either may fall back to its default while the other
            // is present.
            int retValue = response.getInt("", 0);
            getMaybeWatchListRsp rspValue = response.get("rsp", new getMaybeWatchListRsp());
            return new MaybeWatchListResult(retValue, rspValue);
        }
    }

    public static final class InquiryLetterListTask extends Request<InquiryLetterListResult> {
        private final getInquiryLetterListReq req;

        public InquiryLetterListTask(Context context, String appKey, getInquiryLetterListReq req) {
            super(context, appKey, "getInquiryLetterList");
            this.req = req;
        }

        @Override // request.Request
        public void fillRequest(UniPacket request) {
            request.put("req", this.req);
        }

        @Override // request.Request
        public InquiryLetterListResult parseResponse(UniPacket response) {
            int retValue = response.getInt("", 0);
            getInquiryLetterListRsp rspValue = response.get("rsp", new getInquiryLetterListRsp());
            return new InquiryLetterListResult(retValue, rspValue);
        }
    }
}
