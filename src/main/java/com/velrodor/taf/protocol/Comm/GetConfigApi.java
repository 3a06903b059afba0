/*
 * Builds config-fetch calls for one named server. getConfig wraps an HConfigReq in a
 * GetConfigCall. Its writeRequest puts the request into a WupPacket under "stReq", and its
 * parseResponse turns the reply packet into a GetConfigResult that pairs an int code with the
 * "stRsp" body. The context and server name given to the constructor are handed unchanged to every
 * call this object creates.
 */
package com.velrodor.taf.protocol.Comm;

import android.content.Context;

import com.velrodor.taf.wup.WupPacket;

import network.Request;

/**
 * 接口协议文件
 */
public final class GetConfigApi {

    private final Context appContext;
    private final String serverName;

    public GetConfigApi(Context context, String serverName) {
        // Only the application context is kept, so this object does not hold on to whatever
        // shorter-lived context the caller passed in.
        this.appContext = context.getApplicationContext();
        this.serverName = serverName;
    }

    /**
     * 配置拉取
     */
    public GetConfigCall getConfig(HConfigReq req) {
        return new GetConfigCall(appContext, serverName, req);
    }

    /**
     * 配置拉取返回
     */
    public static final class GetConfigResult {
        // 错误码
        public final int ret;
        // 返回信息
        public final HConfigRsp rsp;

        public GetConfigResult(int ret, HConfigRsp rsp) {
            this.ret = ret;
            this.rsp = rsp;
        }
    }

    public static final class GetConfigCall extends Request<GetConfigResult> {

        // 请求信息
        private final HConfigReq req;

        public GetConfigCall(Context context, String name, HConfigReq req) {
            // The operation name "getConfig" is fixed here and passed to the Request base together
            // with the context and server name.
            super(context, name, "getConfig");
            this.req = req;
        }

        @Override
        public void writeRequest(WupPacket oos) {
            oos.put("stReq", req);
        }

        @Override
        public GetConfigResult parseResponse(WupPacket ios) {
            // ret is read with 0 passed as the fallback. A fresh empty HConfigRsp is supplied as
            // the fallback for a reply without "stRsp".
            return new GetConfigResult(ios.getInt("", 0), ios.get("stRsp", new HConfigRsp()));
        }

    }
}
