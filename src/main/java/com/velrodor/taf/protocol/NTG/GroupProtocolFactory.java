/*
 * Builds typed request objects for a set of remote operations and decodes their replies into small
 * result holders. The factory keeps one application context and one app key and hands both to
 * every request it creates, together with the caller's request struct and an operation string
 * unique to each request class. Each request class writes its struct into the outgoing WupPacket
 * under "stReq". Each parseResponse reads back an integer under the empty key plus a response
 * struct under "stRsp", and wraps both in the matching result class. The factory methods only
 * construct requests; encodeRequest and parseResponse are overrides invoked from outside this
 * file.
 */
package com.velrodor.taf.protocol.NTG;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

import request.Request;

/**
 * Jce协议构造工具类
 *
 */
public final class GroupProtocolFactory {
    /**
     * Application-scoped context passed to every request this factory creates; set once in the
     * constructor and never reassigned.
     */
    private final Context appContext;
    /**
     * Passed unchanged to every request's base constructor; the factory never reads or checks it
     * itself, so whatever value was given, null included, is forwarded.
     */
    private final String appKey;

    /**
     * The context must not be null, because getApplicationContext is called on it at once; appKey
     * is stored as given without any check.
     */
    public GroupProtocolFactory(Context appContext, String appKey) {
        // Keeping the application context instead of the caller's context means a long-held
        // factory does not keep an Activity or Service context reachable, since requests receive
        // only this value.
        this.appContext = appContext.getApplicationContext();
        this.appKey = appKey;
    }

    /**
     * Creates a new request on each call with no caching, so two calls with the same req yield two
     * independent request objects that share that one req instance.
     */
    public EnterGroupByAppRequest enterGroupByApp(EnterGroupByAppReq req) {
        return new EnterGroupByAppRequest(this.appContext, this.appKey, req);
    }

    /**
     * Immutable pair built by parseResponse: code is the integer read under the empty key and rsp
     * the decoded response struct. Every result class below has this same shape and differs only
     * in the response type.
     */
    public static final class EnterGroupByAppResult {
        public final int code;
        public final EnterGroupByAppRsp rsp;

        public EnterGroupByAppResult(int code, EnterGroupByAppRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * The req reference is kept, not a copy, and is only read when encodeRequest runs, so changes
     * the caller makes to it after construction but before encoding are what gets written.
     */
    public static final class EnterGroupByAppRequest extends Request<EnterGroupByAppResult> {
        private final EnterGroupByAppReq req;

        public EnterGroupByAppRequest(Context context, String appKey, EnterGroupByAppReq req) {
            super(context, appKey, "enterGroupByApp");
            this.req = req;
        }

        /**
         * The whole request struct goes under the single key "stReq"; every request class here
         * uses that same key, and only the struct type differs between them.
         */
        @Override
        public void encodeRequest(WupPacket requestData) {
            requestData.put("stReq", this.req);
        }

        @Override
        public EnterGroupByAppResult parseResponse(WupPacket requestData) {
            // Both arguments to get and getInt are evaluated eagerly: a new EnterGroupByAppRsp is
            // allocated on every parse even when "stRsp" is present, and 0 is the fallback
            // supplied for the code. Because the instance is new each time, no default object is
            // reused between parses or between results.
            return new EnterGroupByAppResult(requestData.getInt("", 0), requestData.get("stRsp", new EnterGroupByAppRsp()));
        }
    }

    /**
     * Same construction pattern as the method above, bound to the followTg operation; the returned
     * request only carries the data until something outside this class encodes it.
     */
    public FollowTgRequest followTg(FollowTgReq req) {
        return new FollowTgRequest(this.appContext, this.appKey, req);
    }

    public static final class FollowTgResult {
        public final int code;
        public final FollowTgRsp rsp;

        public FollowTgResult(int code, FollowTgRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Encodes FollowTgReq under "stReq" and decodes FollowTgRsp from "stRsp"; it passes followTg
     * as its operation string.
     */
    public static final class FollowTgRequest extends Request<FollowTgResult> {
        private final FollowTgReq req;

        public FollowTgRequest(Context context, String appKey, FollowTgReq req) {
            super(context, appKey, "followTg");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket requestData) {
            requestData.put("stReq", this.req);
        }

        @Override
        public FollowTgResult parseResponse(WupPacket requestData) {
            return new FollowTgResult(requestData.getInt("", 0), requestData.get("stRsp", new FollowTgRsp()));
        }
    }

    /**
     * Builds the getGnnRecommendContent request; the stored application context and key are
     * supplied here, so callers never pass a context per request.
     */
    public GetGnnRecommendContentRequest getGnnRecommendContent(GetGnnRecommendContentReq req) {
        return new GetGnnRecommendContentRequest(this.appContext, this.appKey, req);
    }

    public static final class GetGnnRecommendContentResult {
        public final int code;
        public final GetGnnRecommendContentRsp rsp;

        public GetGnnRecommendContentResult(int code, GetGnnRecommendContentRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Sends GetGnnRecommendContentReq as "stReq" and yields GetGnnRecommendContentResult; like
     * every request class here, it is final and holds no state beyond the req reference.
     */
    public static final class GetGnnRecommendContentRequest extends Request<GetGnnRecommendContentResult> {
        private final GetGnnRecommendContentReq req;

        public GetGnnRecommendContentRequest(Context context, String appKey, GetGnnRecommendContentReq req) {
            super(context, appKey, "getGnnRecommendContent");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket requestData) {
            requestData.put("stReq", this.req);
        }

        @Override
        public GetGnnRecommendContentResult parseResponse(WupPacket requestData) {
            return new GetGnnRecommendContentResult(requestData.getInt("", 0), requestData.get("stRsp", new GetGnnRecommendContentRsp()));
        }
    }

    /**
     * Builds the getGroupRightByApp request; a null req is not rejected here but is stored and
     * later handed to requestData.put as is.
     */
    public GetGroupRightByAppRequest getGroupRightByApp(GetGroupRightByAppReq req) {
        return new GetGroupRightByAppRequest(this.appContext, this.appKey, req);
    }

    public static final class GetGroupRightByAppResult {
        public final int code;
        public final GetGroupRightByAppRsp rsp;

        public GetGroupRightByAppResult(int code, GetGroupRightByAppRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * parseResponse pairs the empty-key integer with a GetGroupRightByAppRsp decoded from "stRsp".
     */
    public static final class GetGroupRightByAppRequest extends Request<GetGroupRightByAppResult> {
        private final GetGroupRightByAppReq req;

        public GetGroupRightByAppRequest(Context context, String appKey, GetGroupRightByAppReq req) {
            super(context, appKey, "getGroupRightByApp");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket requestData) {
            requestData.put("stReq", this.req);
        }

        @Override
        public GetGroupRightByAppResult parseResponse(WupPacket requestData) {
            return new GetGroupRightByAppResult(requestData.getInt("", 0), requestData.get("stRsp", new GetGroupRightByAppRsp()));
        }
    }

    /**
     * Builds the getTgDetailBatch request around the caller's GetTgDetailBatchReq without
     * inspecting or copying its contents.
     */
    public GetTgDetailBatchRequest getTgDetailBatch(GetTgDetailBatchReq req) {
        return new GetTgDetailBatchRequest(this.appContext, this.appKey, req);
    }

    public static final class GetTgDetailBatchResult {
        public final int code;
        public final GetTgDetailBatchRsp rsp;

        public GetTgDetailBatchResult(int code, GetTgDetailBatchRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Its result type GetTgDetailBatchResult exposes the code and a GetTgDetailBatchRsp as public
     * final fields, so a parsed result cannot be reassigned afterwards.
     */
    public static final class GetTgDetailBatchRequest extends Request<GetTgDetailBatchResult> {
        private final GetTgDetailBatchReq req;

        public GetTgDetailBatchRequest(Context context, String appKey, GetTgDetailBatchReq req) {
            super(context, appKey, "getTgDetailBatch");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket requestData) {
            requestData.put("stReq", this.req);
        }

        @Override
        public GetTgDetailBatchResult parseResponse(WupPacket requestData) {
            return new GetTgDetailBatchResult(requestData.getInt("", 0), requestData.get("stRsp", new GetTgDetailBatchRsp()));
        }
    }

    /**
     * Builds the getTgTab request; each call allocates a new request even when given the same req.
     */
    public GetTgTabRequest getTgTab(GetTgTabReq req) {
        return new GetTgTabRequest(this.appContext, this.appKey, req);
    }

    public static final class GetTgTabResult {
        public final int code;
        public final GetTgTabRsp rsp;

        public GetTgTabResult(int code, GetTgTabRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Encodes GetTgTabReq and decodes GetTgTabRsp using the shared "stReq" and "stRsp" keys.
     */
    public static final class GetTgTabRequest extends Request<GetTgTabResult> {
        private final GetTgTabReq req;

        public GetTgTabRequest(Context context, String appKey, GetTgTabReq req) {
            super(context, appKey, "getTgTab");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket requestData) {
            requestData.put("stReq", this.req);
        }

        @Override
        public GetTgTabResult parseResponse(WupPacket requestData) {
            return new GetTgTabResult(requestData.getInt("", 0), requestData.get("stRsp", new GetTgTabRsp()));
        }
    }

    /**
     * Builds the getToken request from a GetTokenReq, bound to this factory's context and key.
     */
    public GetTokenRequest getToken(GetTokenReq req) {
        return new GetTokenRequest(this.appContext, this.appKey, req);
    }

    public static final class GetTokenResult {
        public final int code;
        public final GetTokenRsp rsp;

        public GetTokenResult(int code, GetTokenRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * The code and the decoded GetTokenRsp arrive together in one GetTokenResult, so callers read
     * both from a single object.
     */
    public static final class GetTokenRequest extends Request<GetTokenResult> {
        private final GetTokenReq req;

        public GetTokenRequest(Context context, String appKey, GetTokenReq req) {
            super(context, appKey, "getToken");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket requestData) {
            requestData.put("stReq", this.req);
        }

        @Override
        public GetTokenResult parseResponse(WupPacket requestData) {
            return new GetTokenResult(requestData.getInt("", 0), requestData.get("stRsp", new GetTokenRsp()));
        }
    }

    /**
     * Builds the pushGroupContent request from the caller's PushGroupContentReq.
     */
    public PushGroupContentRequest pushGroupContent(PushGroupContentReq req) {
        return new PushGroupContentRequest(this.appContext, this.appKey, req);
    }

    public static final class PushGroupContentResult {
        public final int code;
        public final PushGroupContentRsp rsp;

        public PushGroupContentResult(int code, PushGroupContentRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Apart from its struct types, only the operation string passed to super sets this request
     * apart from its siblings.
     */
    public static final class PushGroupContentRequest extends Request<PushGroupContentResult> {
        private final PushGroupContentReq req;

        public PushGroupContentRequest(Context context, String appKey, PushGroupContentReq req) {
            super(context, appKey, "pushGroupContent");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket requestData) {
            requestData.put("stReq", this.req);
        }

        @Override
        public PushGroupContentResult parseResponse(WupPacket requestData) {
            return new PushGroupContentResult(requestData.getInt("", 0), requestData.get("stRsp", new PushGroupContentRsp()));
        }
    }

    /**
     * Builds the queryVideosByApp request; it is separate from the two queryVideoAndCourse
     * variants below, which use other operation strings and structs.
     */
    public QueryVideosByAppRequest queryVideosByApp(QueryVideosByAppReq req) {
        return new QueryVideosByAppRequest(this.appContext, this.appKey, req);
    }

    public static final class QueryVideosByAppResult {
        public final int code;
        public final QueryVideosByAppRsp rsp;

        public QueryVideosByAppResult(int code, QueryVideosByAppRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Decodes QueryVideosByAppRsp from "stRsp" into a QueryVideosByAppResult.
     */
    public static final class QueryVideosByAppRequest extends Request<QueryVideosByAppResult> {
        private final QueryVideosByAppReq req;

        public QueryVideosByAppRequest(Context context, String appKey, QueryVideosByAppReq req) {
            super(context, appKey, "queryVideosByApp");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket requestData) {
            requestData.put("stReq", this.req);
        }

        @Override
        public QueryVideosByAppResult parseResponse(WupPacket requestData) {
            return new QueryVideosByAppResult(requestData.getInt("", 0), requestData.get("stRsp", new QueryVideosByAppRsp()));
        }
    }

    /**
     * Builds the setGroupMsgRead request from a SetGroupMsgReadReq.
     */
    public SetGroupMsgReadRequest setGroupMsgRead(SetGroupMsgReadReq req) {
        return new SetGroupMsgReadRequest(this.appContext, this.appKey, req);
    }

    public static final class SetGroupMsgReadResult {
        public final int code;
        public final SetGroupMsgReadRsp rsp;

        public SetGroupMsgReadResult(int code, SetGroupMsgReadRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * The response is still parsed into a SetGroupMsgReadRsp even when the caller only needs the
     * code.
     */
    public static final class SetGroupMsgReadRequest extends Request<SetGroupMsgReadResult> {
        private final SetGroupMsgReadReq req;

        public SetGroupMsgReadRequest(Context context, String appKey, SetGroupMsgReadReq req) {
            super(context, appKey, "setGroupMsgRead");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket requestData) {
            requestData.put("stReq", this.req);
        }

        @Override
        public SetGroupMsgReadResult parseResponse(WupPacket requestData) {
            return new SetGroupMsgReadResult(requestData.getInt("", 0), requestData.get("stRsp", new SetGroupMsgReadRsp()));
        }
    }

    /**
     * Builds the queryVideoAndCourseTab request; its operation string differs from the next
     * operation's only by the Tab suffix, so the two are easy to swap by mistake when editing.
     */
    public QueryVideoAndCourseTabRequest queryVideoAndCourseTab(QueryVideoAndCourseTabReq req) {
        return new QueryVideoAndCourseTabRequest(this.appContext, this.appKey, req);
    }

    public static final class QueryVideoAndCourseTabResult {
        public final int code;
        public final QueryVideoAndCourseTabRsp rsp;

        public QueryVideoAndCourseTabResult(int code, QueryVideoAndCourseTabRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Carries QueryVideoAndCourseTabReq out and QueryVideoAndCourseTabRsp back under the usual
     * keys.
     */
    public static final class QueryVideoAndCourseTabRequest extends Request<QueryVideoAndCourseTabResult> {
        private final QueryVideoAndCourseTabReq req;

        public QueryVideoAndCourseTabRequest(Context context, String appKey, QueryVideoAndCourseTabReq req) {
            super(context, appKey, "queryVideoAndCourseTab");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket requestData) {
            requestData.put("stReq", this.req);
        }

        @Override
        public QueryVideoAndCourseTabResult parseResponse(WupPacket requestData) {
            return new QueryVideoAndCourseTabResult(requestData.getInt("", 0), requestData.get("stRsp", new QueryVideoAndCourseTabRsp()));
        }
    }

    /**
     * Builds the queryVideoAndCourse request, the variant without the Tab suffix.
     */
    public QueryVideoAndCourseRequest queryVideoAndCourse(QueryVideoAndCourseReq req) {
        return new QueryVideoAndCourseRequest(this.appContext, this.appKey, req);
    }

    public static final class QueryVideoAndCourseResult {
        public final int code;
        public final QueryVideoAndCourseRsp rsp;

        public QueryVideoAndCourseResult(int code, QueryVideoAndCourseRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Uses the queryVideoAndCourse operation string with QueryVideoAndCourseReq and
     * QueryVideoAndCourseRsp.
     */
    public static final class QueryVideoAndCourseRequest extends Request<QueryVideoAndCourseResult> {
        private final QueryVideoAndCourseReq req;

        public QueryVideoAndCourseRequest(Context context, String appKey, QueryVideoAndCourseReq req) {
            super(context, appKey, "queryVideoAndCourse");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket requestData) {
            requestData.put("stReq", this.req);
        }

        @Override
        public QueryVideoAndCourseResult parseResponse(WupPacket requestData) {
            return new QueryVideoAndCourseResult(requestData.getInt("", 0), requestData.get("stRsp", new QueryVideoAndCourseRsp()));
        }
    }

    /**
     * Builds the getMyGroup request from a GetMyGroupReq.
     */
    public GetMyGroupRequest getMyGroup(GetMyGroupReq req) {
        return new GetMyGroupRequest(this.appContext, this.appKey, req);
    }

    public static final class GetMyGroupResult {
        public final int code;
        public final GetMyGroupRsp rsp;

        public GetMyGroupResult(int code, GetMyGroupRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Decodes GetMyGroupRsp from "stRsp" and pairs it with the empty-key integer in a
     * GetMyGroupResult.
     */
    public static final class GetMyGroupRequest extends Request<GetMyGroupResult> {
        private final GetMyGroupReq req;

        public GetMyGroupRequest(Context context, String appKey, GetMyGroupReq req) {
            super(context, appKey, "getMyGroup");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket requestData) {
            requestData.put("stReq", this.req);
        }

        @Override
        public GetMyGroupResult parseResponse(WupPacket requestData) {
            return new GetMyGroupResult(requestData.getInt("", 0), requestData.get("stRsp", new GetMyGroupRsp()));
        }
    }

    /**
     * Builds the setGroupConfig request from a SetGroupConfigReq.
     */
    public SetGroupConfigRequest setGroupConfig(SetGroupConfigReq req) {
        return new SetGroupConfigRequest(this.appContext, this.appKey, req);
    }

    public static final class SetGroupConfigResult {
        public final int code;
        public final SetGroupConfigRsp rsp;

        public SetGroupConfigResult(int code, SetGroupConfigRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Encodes SetGroupConfigReq under "stReq" with setGroupConfig as the operation string.
     */
    public static final class SetGroupConfigRequest extends Request<SetGroupConfigResult> {
        private final SetGroupConfigReq req;

        public SetGroupConfigRequest(Context context, String appKey, SetGroupConfigReq req) {
            super(context, appKey, "setGroupConfig");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket requestData) {
            requestData.put("stReq", this.req);
        }

        @Override
        public SetGroupConfigResult parseResponse(WupPacket requestData) {
            return new SetGroupConfigResult(requestData.getInt("", 0), requestData.get("stRsp", new SetGroupConfigRsp()));
        }
    }

    /**
     * Builds the setGroupUserGag request from a SetGroupUserGagReq.
     */
    public SetGroupUserGagRequest setGroupUserGag(SetGroupUserGagReq req) {
        return new SetGroupUserGagRequest(this.appContext, this.appKey, req);
    }

    public static final class SetGroupUserGagResult {
        public final int code;
        public final SetGroupUserGagRsp rsp;

        public SetGroupUserGagResult(int code, SetGroupUserGagRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Decodes SetGroupUserGagRsp into SetGroupUserGagResult under the usual keys.
     */
    public static final class SetGroupUserGagRequest extends Request<SetGroupUserGagResult> {
        private final SetGroupUserGagReq req;

        public SetGroupUserGagRequest(Context context, String appKey, SetGroupUserGagReq req) {
            super(context, appKey, "setGroupUserGag");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket requestData) {
            requestData.put("stReq", this.req);
        }

        @Override
        public SetGroupUserGagResult parseResponse(WupPacket requestData) {
            return new SetGroupUserGagResult(requestData.getInt("", 0), requestData.get("stRsp", new SetGroupUserGagRsp()));
        }
    }

    /**
     * Builds the queryUserGag request; it uses its own operation string and struct types, separate
     * from setGroupUserGag above.
     */
    public QueryUserGagRequest queryUserGag(QueryUserGagReq req) {
        return new QueryUserGagRequest(this.appContext, this.appKey, req);
    }

    public static final class QueryUserGagResult {
        public final int code;
        public final QueryUserGagRsp rsp;

        public QueryUserGagResult(int code, QueryUserGagRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Encodes QueryUserGagReq and decodes QueryUserGagRsp, passing queryUserGag as its operation
     * string.
     */
    public static final class QueryUserGagRequest extends Request<QueryUserGagResult> {
        private final QueryUserGagReq req;

        public QueryUserGagRequest(Context context, String appKey, QueryUserGagReq req) {
            super(context, appKey, "queryUserGag");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket requestData) {
            requestData.put("stReq", this.req);
        }

        @Override
        public QueryUserGagResult parseResponse(WupPacket requestData) {
            return new QueryUserGagResult(requestData.getInt("", 0), requestData.get("stRsp", new QueryUserGagRsp()));
        }
    }

    /**
     * Builds the setMsgStatus request from a SetMsgStatusReq.
     */
    public SetMsgStatusRequest setMsgStatus(SetMsgStatusReq req) {
        return new SetMsgStatusRequest(this.appContext, this.appKey, req);
    }

    public static final class SetMsgStatusResult {
        public final int code;
        public final SetMsgStatusRsp rsp;

        public SetMsgStatusResult(int code, SetMsgStatusRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Decodes SetMsgStatusRsp from "stRsp" into a SetMsgStatusResult.
     */
    public static final class SetMsgStatusRequest extends Request<SetMsgStatusResult> {
        private final SetMsgStatusReq req;

        public SetMsgStatusRequest(Context context, String appKey, SetMsgStatusReq req) {
            super(context, appKey, "setMsgStatus");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket requestData) {
            requestData.put("stReq", this.req);
        }

        @Override
        public SetMsgStatusResult parseResponse(WupPacket requestData) {
            return new SetMsgStatusResult(requestData.getInt("", 0), requestData.get("stRsp", new SetMsgStatusRsp()));
        }
    }

    /**
     * Builds the request for the operation string passed in the constructor below, wrapping the
     * caller's NeedConnect struct.
     */
    public NeedConnectRongCloudRequest needConnectRongCloud(NeedConnectRongCloudReq req) {
        return new NeedConnectRongCloudRequest(this.appContext, this.appKey, req);
    }

    public static final class NeedConnectRongCloudResult {
        public final int code;
        public final NeedConnectRongCloudRsp rsp;

        public NeedConnectRongCloudResult(int code, NeedConnectRongCloudRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    /**
     * Follows the same stReq/stRsp pattern; only its operation string and its Req and Rsp types
     * differ from the others.
     */
    public static final class NeedConnectRongCloudRequest extends Request<NeedConnectRongCloudResult> {
        private final NeedConnectRongCloudReq req;

        public NeedConnectRongCloudRequest(Context context, String appKey, NeedConnectRongCloudReq req) {
            super(context, appKey, "needConnectRongCloud");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket requestData) {
            requestData.put("stReq", this.req);
        }

        @Override
        public NeedConnectRongCloudResult parseResponse(WupPacket requestData) {
            return new NeedConnectRongCloudResult(requestData.getInt("", 0), requestData.get("stRsp", new NeedConnectRongCloudRsp()));
        }
    }

    /**
     * Builds the request for the last operation here, wrapping the caller's MarkRongSendFailedReq.
     */
    public MarkRongSendFailedRequest markRongSendFailed(MarkRongSendFailedReq req) {
        return new MarkRongSendFailedRequest(this.appContext, this.appKey, req);
    }

    public static final class MarkRongSendFailedResult {
        public final int code;
        public final MarkRongSendFailedRsp rsp;

        public MarkRongSendFailedResult(int code, MarkRongSendFailedRsp rsp) {
            this.code = code;
            this.rsp = rsp;
        }
    }

    public static final class MarkRongSendFailedRequest extends Request<MarkRongSendFailedResult> {
        private final MarkRongSendFailedReq req;

        public MarkRongSendFailedRequest(Context context, String appKey, MarkRongSendFailedReq req) {
            super(context, appKey, "markRongSendFailed");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket requestData) {
            requestData.put("stReq", this.req);
        }

        @Override
        public MarkRongSendFailedResult parseResponse(WupPacket requestData) {
            // As with every parse here, the result is never null: a new MarkRongSendFailedRsp is
            // always constructed for the lookup, and the code falls back to the supplied 0.
            return new MarkRongSendFailedResult(requestData.getInt("", 0), requestData.get("stRsp", new MarkRongSendFailedRsp()));
        }
    }
}
