/*
 * Creates Request tasks for three user-related remote calls, all sharing the factory's application
 * context and key. Each task writes its request struct under stReq. It decodes an int return code
 * plus a response struct under stRsp into an immutable result. The factory method names and the
 * remote function names differ, so callers must go by the string passed to super.
 */
package com.velrodor.taf.protocol.Push;

import android.content.Context;

import com.velrodor.taf.wup.WupStream;

import request.Request;

public final class UserRequestFactory {
    private final Context appContext;
    private final String appKey;

    public UserRequestFactory(Context context, String appKey) {
        // Storing the application context avoids keeping a caller's Activity alive through the
        // factory.
        this.appContext = context.getApplicationContext();
        this.appKey = appKey;
    }

    /**
     * Returns a fresh task on every call; the req object is shared, not copied.
     */
    public RegisterTokenTask registerToken(RegisterTokenReq req) {
        return new RegisterTokenTask(appContext, appKey, req);
    }

    public AllUserInfoRWTask allUserInfoRW(AllUserInfoRWReq req) {
        return new AllUserInfoRWTask(appContext, appKey, req);
    }

    public UserTimeFreqTask userTimeFreq(UserTimeFreqReq req) {
        return new UserTimeFreqTask(appContext, appKey, req);
    }

    public static final class RegisterTokenResult {
        public final int ret;
        public final RegisterTokenRsp rsp;

        public RegisterTokenResult(int ret, RegisterTokenRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class RegisterTokenTask extends Request<RegisterTokenResult> {
        private final RegisterTokenReq req;

        public RegisterTokenTask(Context context, String appKey, RegisterTokenReq req) {
            // The task built by registerToken is sent under the remote name getToken.
            super(context, appKey, "getToken");
            this.req = req;
        }

        @Override
        public void encode(WupStream stream) {
            stream.put("stReq", this.req);
        }

        @Override
        public RegisterTokenResult decode(WupStream stream) {
            // ret comes from the empty-key entry with 0 as default, and the response from stRsp
            // with a fresh instance as default.
            int ret = stream.getInt("", 0);
            RegisterTokenRsp rsp = stream.get("stRsp", new RegisterTokenRsp());
            return new RegisterTokenResult(ret, rsp);
        }
    }

    public static final class AllUserInfoRWResult {
        public final int ret;
        public final AllUserInfoRWRsp rsp;

        public AllUserInfoRWResult(int ret, AllUserInfoRWRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class AllUserInfoRWTask extends Request<AllUserInfoRWResult> {
        private final AllUserInfoRWReq req;

        public AllUserInfoRWTask(Context context, String appKey, AllUserInfoRWReq req) {
            // allUserInfoRW sends its request as userInfoReadWriteExt.
            super(context, appKey, "userInfoReadWriteExt");
            this.req = req;
        }

        @Override
        public void encode(WupStream stream) {
            stream.put("stReq", this.req);
        }

        @Override
        public AllUserInfoRWResult decode(WupStream stream) {
            int ret = stream.getInt("", 0);
            AllUserInfoRWRsp rsp = stream.get("stRsp", new AllUserInfoRWRsp());
            return new AllUserInfoRWResult(ret, rsp);
        }
    }

    public static final class UserTimeFreqResult {
        public final int ret;
        public final UserTimeFreqRsp rsp;

        public UserTimeFreqResult(int ret, UserTimeFreqRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class UserTimeFreqTask extends Request<UserTimeFreqResult> {
        private final UserTimeFreqReq req;

        public UserTimeFreqTask(Context context, String appKey, UserTimeFreqReq req) {
            // userTimeFreq sends its request as userTimeFreqReadWrite.
            super(context, appKey, "userTimeFreqReadWrite");
            this.req = req;
        }

        @Override
        public void encode(WupStream stream) {
            stream.put("stReq", this.req);
        }

        @Override
        public UserTimeFreqResult decode(WupStream stream) {
            int ret = stream.getInt("", 0);
            UserTimeFreqRsp rsp = stream.get("stRsp", new UserTimeFreqRsp());
            return new UserTimeFreqResult(ret, rsp);
        }
    }
}
