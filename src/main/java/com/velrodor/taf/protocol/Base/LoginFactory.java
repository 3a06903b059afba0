/*
 * Creates login calls bound to one application Context and app key. LoginCall sends its LoginReq
 * under key "i" and reads a LoginRsp under "o" together with an int return code.
 */
package com.velrodor.taf.protocol.Base;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

import network.Request;

public final class LoginFactory {
    public static final class LoginCall extends Request<LoginResult> {
        private final LoginReq request;

        public LoginCall(Context context, String appKey, LoginReq request) {
            super(context, appKey, "login");
            this.request = request;
        }

        @Override
        public void putRequestParams(WupPacket requestWrapper) {
            // The keys "i" here and "o" in parseResponse differ from the "req" and "rsp" keys that
            // the other Call classes use.
            requestWrapper.put("i", request);
        }

        @Override
        public LoginResult parseResponse(WupPacket responseWrapper) {
            return new LoginResult(responseWrapper.getInt("", 0),
                responseWrapper.get("o", new LoginRsp()));
        }
    }

    /**
     * Immutable result; response is whatever get returned for "o", with a fresh LoginRsp passed as
     * its second argument.
     */
    public static final class LoginResult {
        public final int returnCode;
        public final LoginRsp response;

        public LoginResult(int returnCode, LoginRsp response) {
            this.returnCode = returnCode;
            this.response = response;
        }
    }

    private final Context context;
    private final String appKey;

    /**
     * Holds the application Context rather than the given one; a null context throws
     * NullPointerException.
     */
    public LoginFactory(Context context, String appKey) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    public LoginCall login(LoginReq req) {
        return new LoginCall(context, appKey, req);
    }
}
