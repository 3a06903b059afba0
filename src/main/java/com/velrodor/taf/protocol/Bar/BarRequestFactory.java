/*
 * Builds request objects for three remote operations (getList, getClass and addComment), each
 * bound to one application Context and app key. Each Call subclass of Request passes its operation
 * name to the superclass. Its putRequestParams puts the request struct into a WupPacket under
 * "req". Its parseResponse pairs the int read by getInt with the struct read under "rsp" in an
 * immutable result object. The factory keeps no per-call state, and every method returns a fresh
 * Call, so one factory can create any number of calls.
 */
package com.velrodor.taf.protocol.Bar;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

import network.Request;

public final class BarRequestFactory {

    /**
     * Call for getList; the request struct is fixed at construction and handed to the packet as-is
     * each time putRequestParams runs.
     */
    public static final class GetListCall extends Request<GetListResult> {

        private final GetListReq request;

        public GetListCall(Context context, String appKey, GetListReq request) {
            super(context, appKey, "getList");
            this.request = request;
        }

        @Override
        public void putRequestParams(WupPacket requestWrapper) {
            requestWrapper.put("req", request);
        }

        @Override
        public GetListResult parseResponse(WupPacket responseWrapper) {
            // A new empty GetListRsp is passed to get as its second argument beside the "rsp" key,
            // and 0 is passed beside the return-code key; both results go straight into the result
            // object.
            return new GetListResult(responseWrapper.getInt("", 0),
                responseWrapper.get("rsp", new GetListRsp()));
        }
    }

    /**
     * Immutable pairing of return code and decoded response; both fields are final and set once in
     * the constructor.
     */
    public static final class GetListResult {

        public final int returnCode;
        public final GetListRsp response;

        public GetListResult(int returnCode, GetListRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    /**
     * Same shape as GetListCall, differing only in the operation name passed to super and the
     * request and response types.
     */
    public static final class GetClassCall extends Request<GetClassResult> {

        private final GetClassReq request;

        public GetClassCall(Context context, String appKey, GetClassReq request) {
            super(context, appKey, "getClass");
            this.request = request;
        }

        @Override
        public void putRequestParams(WupPacket requestWrapper) {
            requestWrapper.put("req", request);
        }

        @Override
        public GetClassResult parseResponse(WupPacket responseWrapper) {
            return new GetClassResult(responseWrapper.getInt("", 0),
                responseWrapper.get("rsp", new GetClassRsp()));
        }
    }

    public static final class GetClassResult {

        public final int returnCode;
        public final GetClassRsp response;

        public GetClassResult(int returnCode, GetClassRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    /**
     * Same shape as the other two calls; only the operation name "addComment" and the AddComment
     * types change.
     */
    public static final class AddCommentCall extends Request<AddCommentResult> {

        private final AddCommentReq request;

        public AddCommentCall(Context context, String appKey, AddCommentReq request) {
            super(context, appKey, "addComment");
            this.request = request;
        }

        @Override
        public void putRequestParams(WupPacket requestWrapper) {
            requestWrapper.put("req", request);
        }

        @Override
        public AddCommentResult parseResponse(WupPacket responseWrapper) {
            return new AddCommentResult(responseWrapper.getInt("", 0),
                responseWrapper.get("rsp", new AddCommentRsp()));
        }
    }

    public static final class AddCommentResult {

        public final int returnCode;
        public final AddCommentRsp response;

        public AddCommentResult(int returnCode, AddCommentRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    private final Context context;
    private final String appKey;

    /**
     * Stores context.getApplicationContext() rather than the Context passed in, so the factory and
     * every call it builds hold the application-wide Context and not, for example, an Activity. A
     * null context throws NullPointerException here.
     */
    public BarRequestFactory(Context context, String appKey) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    public GetListCall getList(GetListReq req) {
        return new GetListCall(context, appKey, req);
    }

    /**
     * Overloads Object.getClass() by taking a GetClassReq parameter; the inherited no-argument
     * getClass() is unaffected, but callers must pass the request to reach this method.
     */
    public GetClassCall getClass(GetClassReq req) {
        return new GetClassCall(context, appKey, req);
    }

    public AddCommentCall addComment(AddCommentReq req) {
        return new AddCommentCall(context, appKey, req);
    }
}
