/*
 * Makes tasks for two functions of one servant, getUserInviteUserCount and shareStat, each bound
 * to the application context and servant name given once at construction. Each task puts its
 * request struct into the outgoing WupPacket under stReq. The invite-count task reads back a
 * return code plus the GetUserInviteUserCountRsp under stRsp, while the share task reads only the
 * code. Creating a task sends nothing by itself.
 */
package com.velrodor.taf.protocol.CRM;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

import request.Request;

/**
 * Client of the user-relation servant: how many users a user has invited to a business, and the
 * report of a share.
 */
public final class UserRelationAgent {
    private final Context appContext;
    private final String servantName;

    public UserRelationAgent(Context context, String servantName) {
        // Keeps the application-wide context, so the component passed in is not held by the tasks.
        this.appContext = context.getApplicationContext();
        this.servantName = servantName;
    }

    public GetUserInviteUserCountTask getUserInviteUserCount(GetUserInviteUserCountReq req) {
        return new GetUserInviteUserCountTask(appContext, servantName, req);
    }

    public ShareStatTask shareStat(ShareStatReq req) {
        return new ShareStatTask(appContext, servantName, req);
    }

    public static final class GetUserInviteUserCountResponse {
        public final int ret;
        public final GetUserInviteUserCountRsp rsp;

        public GetUserInviteUserCountResponse(int ret, GetUserInviteUserCountRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    /**
     * Holds only the return code, since ShareStatTask decodes nothing else.
     */
    public static final class ShareStatResponse {
        public final int ret;

        public ShareStatResponse(int ret) {
            this.ret = ret;
        }
    }

    public static final class GetUserInviteUserCountTask extends Request<GetUserInviteUserCountResponse> {
        private final GetUserInviteUserCountReq req;

        public GetUserInviteUserCountTask(Context context, String servantName, GetUserInviteUserCountReq req) {
            super(context, servantName, "getUserInviteUserCount");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket out) {
            out.put("stReq", this.req);
        }

        @Override
        public GetUserInviteUserCountResponse decodeResponse(WupPacket in) {
            // 0 and a fresh GetUserInviteUserCountRsp are passed as fallbacks. A fresh one has
            // null data, so reading count needs a null check.
            return new GetUserInviteUserCountResponse(in.getInt("", 0), in.get("stRsp", new GetUserInviteUserCountRsp()));
        }
    }

    public static final class ShareStatTask extends Request<ShareStatResponse> {
        private final ShareStatReq req;

        public ShareStatTask(Context context, String servantName, ShareStatReq req) {
            super(context, servantName, "shareStat");
            this.req = req;
        }

        @Override
        public void encodeRequest(WupPacket out) {
            out.put("stReq", this.req);
        }

        @Override
        public ShareStatResponse decodeResponse(WupPacket in) {
            // Only the return code is read; any stRsp entry in the reply is not read.
            return new ShareStatResponse(in.getInt("", 0));
        }
    }
}
