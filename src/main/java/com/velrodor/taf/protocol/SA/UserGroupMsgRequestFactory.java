/*
 * Wraps the remote call getUserGroupMsgEx as a Request task tied to the factory's application
 * context and key. encode writes a GetUserMsgExReq under stReq. decode reads the int return code
 * and a GetUsrGroupMsgRsp under stRsp into a final result holder.
 */
package com.velrodor.taf.protocol.SA;

import android.content.Context;

import com.velrodor.taf.wup.WupStream;

import request.Request;

public final class UserGroupMsgRequestFactory {
    private final Context appContext;
    private final String appKey;

    public UserGroupMsgRequestFactory(Context context, String appKey) {
        this.appContext = context.getApplicationContext();
        this.appKey = appKey;
    }

    public UserGroupMsgTask getUserGroupMsgEx(GetUserMsgExReq req) {
        return new UserGroupMsgTask(appContext, appKey, req);
    }

    public static final class UserGroupMsgResult {
        public final int ret;
        public final GetUsrGroupMsgRsp rsp;

        public UserGroupMsgResult(int ret, GetUsrGroupMsgRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class UserGroupMsgTask extends Request<UserGroupMsgResult>{
        private final GetUserMsgExReq req;

        public UserGroupMsgTask(Context context, String appKey, GetUserMsgExReq req) {
            // getUserGroupMsgEx is the function name this task is sent under, the same as the
            // factory method that builds it.
            super(context, appKey, "getUserGroupMsgEx");
            this.req = req;
        }

        @Override
        public void encode(WupStream stream) {
            stream.put("stReq", this.req);
        }

        @Override
        public UserGroupMsgResult decode(WupStream stream) {
            int ret = stream.getInt("", 0);
            // A new response instance is passed as the default each time decode runs.
            GetUsrGroupMsgRsp rsp = stream.get("stRsp", new GetUsrGroupMsgRsp());
            return new UserGroupMsgResult(ret, rsp);
        }
    }
}
