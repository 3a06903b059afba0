/*
 * Builds request tasks for three pre-market brief operations: the latest brief, one brief's
 * detail, and a page of briefs. Each factory method creates a new task from the stored application
 * context and app key plus the caller's request struct; tasks share nothing else. Every task
 * writes its request under "stReq". On decode, it wraps the packet's int return code and its
 * "stRsp" struct in an immutable result holder for that operation.
 */
package com.velrodor.taf.protocol.TP;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

import request.Request;

public final class PreMarketBriefApi {
    private final Context appContext;
    private final String appKey;

    public PreMarketBriefApi(Context context, String appKey) {
        // The application context is stored so tasks created later do not hold on to an Activity
        // or other short-lived Context.
        this.appContext = context.getApplicationContext();
        this.appKey = appKey;
    }

    /**
     * Each call returns a fresh task that keeps the request struct by reference, so changing the
     * struct before encodeRequest runs changes what is put into the packet.
     */
    public GetLatestPreMarketBriefTask getLatestPreMarketBrief(GetLatestPreMarketBriefReq request) {
        return new GetLatestPreMarketBriefTask(this.appContext, this.appKey, request);
    }

    public GetPreMarketBriefDetailTask getPreMarketBriefDetail(GetPreMarketBriefDetailReq request) {
        return new GetPreMarketBriefDetailTask(this.appContext, this.appKey, request);
    }

    public GetPreMarketBriefPageTask getPreMarketBriefPage(GetPreMarketBriefPageReq request) {
        return new GetPreMarketBriefPageTask(this.appContext, this.appKey, request);
    }

    /**
     * Pairs the return code with the decoded response; both fields are final and set only by the
     * constructor.
     */
    public static final class GetLatestPreMarketBriefResult {
        public final int returnCode;
        public final GetLatestPreMarketBriefRsp response;

        public GetLatestPreMarketBriefResult(int returnCode, GetLatestPreMarketBriefRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    /**
     * The third super argument names the operation; each task in this file passes its own distinct
     * name.
     */
    public static final class GetLatestPreMarketBriefTask extends Request<GetLatestPreMarketBriefResult> {
        private final GetLatestPreMarketBriefReq request;

        public GetLatestPreMarketBriefTask(Context context, String appKey, GetLatestPreMarketBriefReq request) {
            super(context, appKey, "getLatestPreMarketBrief");
            this.request = request;
        }

        @Override
        public void encodeRequest(WupPacket out) {
            out.put("stReq", this.request);
        }

        @Override
        public GetLatestPreMarketBriefResult decodeResponse(WupPacket in) {
            // The return code is read as an int with 0 as the second argument, the same value
            // RET_CODE uses for success; the response is taken from "stRsp" with a new empty
            // GetLatestPreMarketBriefRsp passed along.
            return new GetLatestPreMarketBriefResult(in.getInt("", 0), in.get("stRsp", new GetLatestPreMarketBriefRsp()));
        }
    }

    public static final class GetPreMarketBriefDetailResult {
        public final int returnCode;
        public final GetPreMarketBriefDetailRsp response;

        public GetPreMarketBriefDetailResult(int returnCode, GetPreMarketBriefDetailRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public static final class GetPreMarketBriefDetailTask extends Request<GetPreMarketBriefDetailResult> {
        private final GetPreMarketBriefDetailReq request;

        public GetPreMarketBriefDetailTask(Context context, String appKey, GetPreMarketBriefDetailReq request) {
            super(context, appKey, "getPreMarketBriefDetail");
            this.request = request;
        }

        @Override
        public void encodeRequest(WupPacket out) {
            out.put("stReq", this.request);
        }

        @Override
        public GetPreMarketBriefDetailResult decodeResponse(WupPacket in) {
            return new GetPreMarketBriefDetailResult(in.getInt("", 0), in.get("stRsp", new GetPreMarketBriefDetailRsp()));
        }
    }

    public static final class GetPreMarketBriefPageResult {
        public final int returnCode;
        public final GetPreMarketBriefPageRsp response;

        public GetPreMarketBriefPageResult(int returnCode, GetPreMarketBriefPageRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    public static final class GetPreMarketBriefPageTask extends Request<GetPreMarketBriefPageResult> {
        private final GetPreMarketBriefPageReq request;

        public GetPreMarketBriefPageTask(Context context, String appKey, GetPreMarketBriefPageReq request) {
            super(context, appKey, "getPreMarketBriefPage");
            this.request = request;
        }

        @Override
        public void encodeRequest(WupPacket out) {
            // Only the request struct is written, under "stReq"; decodeResponse reads the reply
            // from the matching "stRsp" key.
            out.put("stReq", this.request);
        }

        @Override
        public GetPreMarketBriefPageResult decodeResponse(WupPacket in) {
            return new GetPreMarketBriefPageResult(in.getInt("", 0), in.get("stRsp", new GetPreMarketBriefPageRsp()));
        }
    }
}
